/*
 * Serializable user record that Utils stores through DatabaseServer and caches; every field, pwd
 * and reg_time included, is a string defaulting to empty.
 */
package com.seltenia.entity;

public class EntityUserInfo extends EntityBase {
	private static final long serialVersionUID = 1L;
	public String uid= "";
	public String clazz= "";
	public String phone_num= "";
	public String pwd= "";
	public String nickname= "";
	public String header= "";
	public String address= "";
	public String longitude="";
	public String latitude= "";
	public String area_id= "";
	public String city_id= "";
	public String phone= "";
	public String aid= "";
	public String is_t= "";
	public String reg_time= "";
}
