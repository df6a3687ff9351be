/*
 * Serializable detail record of a food item whose fields are all empty-default strings, plus a
 * list of comments. The list starts empty, so callers can loop over it without a null check, and
 * it holds only Serializable EntityComment entries.
 */
package com.seltenia.entity;

import java.util.ArrayList;

public class EntityFoodDetail extends EntityBase{
	private static final long serialVersionUID = 1L;
	public String id= "";
	public String name= "";
	public String img= "";
	public String style= "";
	public String intro= "";
	public String uid= "";
	public String nickname= "";
	public String address= "";
	public String phone= "";
	public String like_num= "";
	public String colour_num= "";
	public String is_like= "";
	public String is_collect="";
	public String merchant_num= "";
	public String longitude= "";
	public String latitude= "";
	public ArrayList<EntityComment> entityComments= new ArrayList<EntityComment>();
}
