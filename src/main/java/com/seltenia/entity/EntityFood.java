/*
 * Serializable list-row record of a food item, the element type GetIndexList returns; coordinates,
 * counts and meters are all empty-default strings.
 */
package com.seltenia.entity;

public class EntityFood extends EntityBase{
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String name = "";
	public String style = "";
	public String img = "";
	public String uid = "";
	public String nickname = "";
	public String longitude = "";
	public String latitude = "";
	public String like_num = "";
	public String colour_num = "";
	public String meters = "";
}
