/*
 * Serializable comment record; every field, score and dateline included, is a string that defaults
 * to empty rather than null.
 */
package com.seltenia.entity;

public class EntityComment extends EntityBase{
	private static final long serialVersionUID = 1L;
	public String style= "";
	public String id= "";
	public String score= "";
	public String content= "";
	public String uid= "";
	public String nickname= "";
	public String header= "";
	public String dateline= "";
	public String name= "";
}
