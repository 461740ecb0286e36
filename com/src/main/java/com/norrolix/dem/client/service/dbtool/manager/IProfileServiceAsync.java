/*
 * Declares the client-side asynchronous calls that read and change profiles over GWT RPC, each
 * taking an HttpSession first and an AsyncCallback last that receives the result or the failure.
 * Reads come as a full list, as a filtered page bounded by startRow and endRow and ordered by an
 * OrderByObject, and as a count that takes the same profileName, exactMatch and isDelDefaultPro
 * filters, so a page and its total can be requested with matching criteria. createProfile,
 * modifyProfile and dropProfile each have a build call returning a String; modifyProfile takes the
 * new profile before the old, while buildModifyProfileDDL takes old before new.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Profile;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * Calls return at once and the value arrives later through the callback's onSuccess; Void
 * callbacks signal only completion or onFailure. Under GWT's async convention, any signature
 * change must keep the matching remote method's arguments in the same order with the callback
 * appended.
 */
public interface IProfileServiceAsync extends IRemoteServiceAsync {

	/**
	 * 获取账户
	 * 
	 * @param callback {@link List}&lt;{@link Profile}&gt;
	 */
	void getProfiles(HttpSession httpSession,AsyncCallback<List<Profile>> callback);

	/**
	 * 分页查询账户
	 * 
	 * @param callback {@link List}&lt;{@link Profile}&gt;
	 */
	public void getProfiles(HttpSession httpSession,String profileName,boolean exactMatch,boolean isDelDefaultPro,long startRow,long endRow,OrderByObject orderByObject,AsyncCallback<List<Profile>> callback);

	/**
	 * 获取账户数量
	 */
	void getProfilesCount(HttpSession httpSession,String profileName,boolean exactMatch,boolean isDelDefaultPro,AsyncCallback<Integer> callback);
	
	/**
	 * 获得所有profile name
	 * @param callback
	 */
	public void getProfileNames(HttpSession httpSession,AsyncCallback<List<String>> callback);
	
	/**
	 * 查看当前profile定义
	 * @param callback
	 */
	public void getProfileDDL(HttpSession httpSession,Profile pro,AsyncCallback<String> callback); 
	
	/**
	 * 创建profile
	 */
	public void createProfile(HttpSession httpSession, Profile profile, AsyncCallback<Void> callback);
	
	/**
	 * 修改profile
	 */
	public void modifyProfile(HttpSession httpSession, Profile profile, Profile oldProfile, AsyncCallback<Void> callback);
	
	/**
	 * 删除profile
	 * @param arDropDefault
	 * @param callback
	 */
	public void dropProfile(HttpSession httpSession,Profile pro,boolean arDropDefault,AsyncCallback<Void> callback);
	
	/**
	 * 拿到新建profile的DDL
	 */
	public void buildCreateProfileDDL(HttpSession httpSession, Profile profile, AsyncCallback<String> callback);
	
	/**
	 * 拿到更改profile的DDL
	 */
	public void buildModifyProfileDDL(HttpSession httpSession, Profile oldPro, Profile newPro, AsyncCallback<String> callback);
	
	/**
	 * 拿到创建profile list的DDL
	 * @param callback
	 */
	public void buildProfileListCreateDDL(HttpSession httpSession, AsyncCallback<String> callback);
	
	/**
	 * 拿到删除profile的DDL
	 * @param pro
	 */
	public void buildDropProfileDDL(HttpSession httpSession, Profile pro, boolean arDropDefault, AsyncCallback<String> callback);
	
	/**
	 * 返回所有属性
	 */
	public void getProfileResourceLimit(HttpSession httpSession, Profile pro, AsyncCallback<List<String[]>> callback);
	
	/**
	 * 拿到删除profile list的DDL
	 * @param callback
	 */
	public void buildProfileListDropDDL(HttpSession httpSession, AsyncCallback<String> callback); 
	
}
