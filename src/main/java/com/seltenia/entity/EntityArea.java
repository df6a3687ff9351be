/*
 * Serializable area record: id and name strings, both defaulting to empty.
 */
package com.seltenia.entity;

public class EntityArea extends EntityBase{
	private static final long serialVersionUID = 1L;
	public String id= "";
	public String name= "";
}
