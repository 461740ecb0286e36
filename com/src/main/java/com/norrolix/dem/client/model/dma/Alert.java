/*
 * Models one alert configuration: its title, owner, timestamps kept as strings, mail and custom
 * notification flags, and the lists of rules, resources and users it covers. reset overwrites this
 * instance from another alert. getRuleContent, getUserContent and getResContent each render one of
 * those lists as a single string, with items joined by a separator the caller passes in. The three
 * lists are held by reference, so a list given to a setter or picked up by reset stays shared with
 * every other holder.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.shared.DEM;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class Alert implements Serializable {
	private long id;
	private String title;
	private long userID;
	private String userName;
	private String description;
	private String gmtCreate;
	private String gmtModify;
	/** 是否邮件通知，默认是通知*/
	private boolean mailNotify = true;
	/** 是否自定义通知*/
	private boolean customNotify = false;
	private boolean forbidden;

	/**
	 * Set only through setUserForbidden; reset copies neither this flag nor userDelete nor id, so
	 * those keep their old values.
	 */
	private boolean userForbidden;
	private boolean userDelete;
	
	private List<AlertRule> ruleList;
	private List<Resource> resList;
	private List<User> userList;
	
	
	public void setRuleList(List<AlertRule> ruleList) {
		this.ruleList = ruleList;
	}

	public List<AlertRule> getRuleList() {
		return ruleList;
	}

	public void setResList(List<Resource> resList) {
		this.resList = resList;
	}

	public List<Resource> getResList() {
		return resList;
	}

	public void setUserList(List<User> userList) {
		this.userList = userList;
	}

	public List<User> getUserList() {
		return userList;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtModify(String gmtModify) {
		this.gmtModify = gmtModify;
	}

	public String getGmtModify() {
		return gmtModify;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isMailNotify() {
		return mailNotify;
	}

	public void setMailNotify(boolean mailNotify) {
		this.mailNotify = mailNotify;
	}

	public boolean isCustomNotify() {
		return customNotify;
	}

	public void setCustomNotify(boolean customNotify) {
		this.customNotify = customNotify;
	}
    
	/**
	 * Copies every field of newAlert except id, userForbidden and userDelete; the three lists are
	 * assigned by reference, not copied, so later changes to them show through both alerts.
	 */
	public void reset(Alert newAlert){
		this.description = newAlert.getDescription();
		this.gmtCreate = newAlert.getGmtCreate();
		this.gmtModify = newAlert.getGmtModify();
		this.resList = newAlert.getResList();
		this.ruleList = newAlert.getRuleList();
		this.title = newAlert.getTitle();
		this.userID = newAlert.getUserID();
		this.userList = newAlert.getUserList();
		this.userName = newAlert.getUserName();
		this.mailNotify = newAlert.isMailNotify();
		this.customNotify = newAlert.isCustomNotify();
		this.forbidden = newAlert.isForbidden();
	}

	public void setForbidden(boolean forbid) {
		this.forbidden = forbid;
	}

	public boolean isForbidden() {
		return forbidden;
	}
	
	/**
	 * 获取规则内容
	 * @param itemSep 每行之间的分隔符
	 * @return
	 */
	public String getRuleContent(String itemSep){
		// A null or empty rule list yields the empty string rather than null.
		if(ruleList!=null&&ruleList.size()>0){
			int size = ruleList.size();
			AlertRule rule = null;
			StringBuilder sb = new StringBuilder();
			for(int i =0;i<size;i++){
				rule = ruleList.get(i);
				// A rule without a rule item is skipped, but numbering still follows list position
				// i+1, so rules [A, no item, B] give '1. A' then the separator then '3. B'.
				if(rule.getRuleItem()==null){
					continue;
				}
				sb.append(String.valueOf(i+1)+". ");
				// SQL rules print the name, '执行结果' and the operator text, then the separator and
				// the SQL content, so one SQL rule spans two separated parts; items matched by
				// none of the three branches get only their number.
				if(rule.getRuleItem().id==DEM.alertRule.dbSQLUD.id){
					sb.append(String.valueOf(rule.getRuleItem().name)+"执行结果"+rule.getOpAndValue());
					sb.append(itemSep);
					sb.append(rule.getContent());
				}else if(rule.getRuleItem().id==DEM.alertRule.dbTableRowCount.id){
					sb.append(String.valueOf(rule.getRuleItem().name)+rule.getOpAndValue());
				} else if(rule.getRuleItem().id==DEM.alertRule.mfUD.id ){
					sb.append(String.valueOf(rule.getRuleItem().name)+rule.getOpAndValue());
				}
				
				// Appends the separator after every position except the last.
				if(i!=size-1){
					sb.append(itemSep);
				}
			}
			return sb.toString();
		}else{
			return "";
		}
	}
	
	/**
	 * 获取用户信息
	 * @param itemSep 每行之间的分隔符
	 * @return
	 */
	public String getUserContent(String itemSep){
		if(userList!=null&&userList.size()>0){
			int size = userList.size();
			User user = null;
			StringBuilder sb = new StringBuilder();
			for(int i =0;i<size;i++){
				user = userList.get(i);
				// Disabled users keep their login name with '(已禁用)' appended, e.g. users u1 and u2
				// (disabled) with separator ', ' give 'u1, u2(已禁用)'.
				if(user.isForbidden()){
					sb.append(String.valueOf(user.getLoginName())+"(已禁用)");
				}else{
					sb.append(user.getLoginName());
				}
				if(i!=size-1){
					sb.append(itemSep);
				}
			}
			return sb.toString();
		}else{
			return "";
		}
	}
	
	/**
	 * 获取资源相关信息
	 * @param itemSep 每行之间的分隔符
	 * @return
	 */
	public String getResContent(String itemSep){
		if(resList!=null&&resList.size()>0){
			int size = resList.size();
			Resource res = null;
			StringBuilder sb = new StringBuilder();
			for(int i =0;i<size;i++){
				res = resList.get(i);
				// Each resource renders as '[type] - name', e.g. type DB and name main give '[DB]
				// - main'.
				sb.append("["+res.getType()+"] - "+res.getName());
				
				if(i!=size-1){
					sb.append(itemSep);
				}
			}
			return sb.toString();
		}else{
			return "";
		}
	}
	
	public void setUserForbidden(boolean userForbidden) {
		this.userForbidden = userForbidden;
	}

	public boolean isUserForbidden() {
		return userForbidden;
	}

	public void setUserDelete(boolean userDelete) {
		this.userDelete = userDelete;
	}

	public boolean isUserDelete() {
		return userDelete;
	}

	/**
	 * A null title renders as '告警配置:null'.
	 */
	@Override
	public String toString(){
		return "告警配置:"+getTitle();
	}
}
