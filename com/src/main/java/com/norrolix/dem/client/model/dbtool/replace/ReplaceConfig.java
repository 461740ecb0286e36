/*
 * Settings for one upgrade target: the config ids it depends on, file owner, group, path and
 * permission, the agent URL, whether to keep existing file attributes, login credentials, and pre-
 * and post-upgrade script text. Every String field except id defaults to "", so those getters
 * return non-null values until a null is set. The user and password are held in CryptFieldModel
 * wrappers and read and written through their field string.
 */
package com.norrolix.dem.client.model.dbtool.replace;

import com.norrolix.common.util.CryptFieldModel;

import java.io.Serializable;

/**
 * 升级配置
 */
public class ReplaceConfig implements Serializable {
	private static final long serialVersionUID = -8659869498048843832L;
	private String id; //Agent上的升级配置ID(MD5值)
	private String dependencyIds = ""; // 当前升级配置依赖的升级配置ID
	private String owner = "";
	private String group = "";
	private String path = "";
	private String permission = "";
	private String agentServiceUrl = "";
	private boolean retainFileProp = true; //是否保留目标文件属性（文件授权、owner、group）
	/**
	 * Both credential holders are created once per instance and never replaced. setUser and
	 * setPassword change the wrapper's content, not the reference.
	 */
	private CryptFieldModel user = new CryptFieldModel();
	private CryptFieldModel password = new CryptFieldModel();
	private String preScriptContent = "";
	private String postScriptContent = "";
	
	public ReplaceConfig() {
		super();
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getAgentServiceUrl() {
		return agentServiceUrl;
	}

	public void setAgentServiceUrl(String agentServiceUrl) {
		this.agentServiceUrl = agentServiceUrl;
	}

	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getPermission() {
		return permission;
	}
	public void setPermission(String permission) {
		this.permission = permission;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getDependencyIds() {
		return dependencyIds;
	}
	public void setDependencyIds(String dependencyIds) {
		this.dependencyIds = dependencyIds;
	}
	public boolean isRetainFileProp() {
		return retainFileProp;
	}
	public void setRetainFileProp(boolean retainFileProp) {
		this.retainFileProp = retainFileProp;
	}
	public String getPreScriptContent() {
		return preScriptContent;
	}
	public void setPreScriptContent(String preScriptContent) {
		this.preScriptContent = preScriptContent;
	}
	public String getPostScriptContent() {
		return postScriptContent;
	}
	public void setPostScriptContent(String postScriptContent) {
		this.postScriptContent = postScriptContent;
	}
	/**
	 * Returns the wrapper's string value, not the CryptFieldModel itself.
	 */
	public String getUser(){
		return user.getFieldStr();
	}
	public void setUser(String user){
		this.user.setFieldStr(user);
	}
	public String getPassword(){
		return password.getFieldStr();		
	}
	/**
	 * The wrapper is created at construction, so this never hits a null holder.
	 */
	public void setPassword(String password){
		this.password.setFieldStr(password);
	}
}
