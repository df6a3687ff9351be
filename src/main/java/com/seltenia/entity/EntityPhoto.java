/*
 * Serializable image record holding an img string and an id.
 */
package com.seltenia.entity;

public class EntityPhoto extends EntityBase{
	private static final long serialVersionUID = 1L;
	public String img="";
	public String id="";
}
