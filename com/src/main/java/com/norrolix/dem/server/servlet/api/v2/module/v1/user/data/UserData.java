/*
 * Response shape for a single user, filled by GetUser.getUserData from a User. enable is the
 * inverse of the user's forbidden flag, and roleId comes from the user's role.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.user.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

/**
 * type is an int code; DeleteUsers treats the value 1 as a system user that cannot be deleted.
 */
@DataObj(name = "用户(User)")
public class UserData implements Serializable
{	
	/**
	 * ID。
	 */
	@ObjField(desc = "用户ID。")
	public long id;
	
	/**
	 * 登录用户名。
	 */
	@ObjField(desc = "登录用户名。")
	public String loginName;
	
	/**
	 * 真实姓名。
	 */
	@ObjField(desc = "真实姓名。")
	public String realName;
	
	/**
	 * 性别。
	 */
	@ObjField(desc = "####user@sex")
	public String sex;
	
	/**
	 * 用户是否启用。
	 */
	@ObjField(desc = "####user@enable")
	public Boolean enable;
	
	/**
	 * 角色ID。
	 */
	@ObjField(desc = "角色ID。")
	public long roleId;
	
	/**
	 * 用户类型。
	 */
	@ObjField(desc = "####user@type")
	public int type;
	
	/**
	 * 邮箱。
	 */
	@ObjField(desc = "邮箱。")
	public String email;
	
	/**
	 * 手机号码。
	 */
	@ObjField(desc = "手机号码。")
	public String phone;
	
	/**
	 * 创建时间。
	 */
	@ObjField(desc = "创建时间。")
	public String gmtCreate;
}
