/*
 * Record of a user's nickname, coordinates and meters, all kept as strings.
 */
package com.seltenia.entity;

public class EntityHotWord extends EntityBase{
	public String uid= "";
	public String nickname= "";
	public String longitude= "";
	public String latitude= "";
	public String meters= "";
}
