/*
 * Request body for creating a user. Each field carries ObjField metadata with a description, a
 * sample value and a required flag; enable, email and phone are marked optional.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.user.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

/**
 * CreateUser.getUser maps these fields into a User. A null enable gives an enabled user, an empty
 * sex falls back to 男, and roleId becomes the id of a new Role. roleId is a primitive long, so it
 * reads as 0 when never set.
 */
@DataObj(name = "用户(User)")
public class CreateUserData implements Serializable
{	
	/**
	 * 登录用户名。
	 */
	@ObjField(desc = "登录用户名。", sampleValue = "user1", method = 2)
	public String loginName;
	
	/**
	 * 真实姓名。
	 */
	@ObjField(desc = "真实姓名。", sampleValue = "张三", method = 2)
	public String realName;
	
	/**
	 * 用户是否启用。
	 */
	@ObjField(desc = "####user@enable", sampleValue = "true", require = false, method = 2)
	public Boolean enable;
	
	/**
	 * 角色ID。
	 */
	@ObjField(desc = "角色ID。", sampleValue = "1", method = 2)
	public long roleId;

	/**
	 * 性别。
	 */
	@ObjField(desc = "####user@sex", sampleValue = "男", method = 2)
	public String sex;
	
	/**
	 * 邮箱。
	 */
	@ObjField(desc = "邮箱。", sampleValue = "x@x.com", require = false, method = 2)
	public String email;
		
	/**
	 * 手机号码。
	 */
	@ObjField(desc = "手机号码。", sampleValue = "139xxxxxxxx", require = false, method = 2)
	public String phone;
	
	/**
	 * 密码。
	 */
	@ObjField(desc = "密码，需进行加密处理。", sampleValue = "xxx", method = 2)
	public String pwd;
}
