/*
 * One upgrade task: its id, description, creating user, creation time, a type code from the TYPE_
 * constants and the latest ReplaceExecute run. Static helpers turn a type code into a short label
 * or a longer description. isNewExecute compares the latest run's id with the inherited executeId
 * to tell whether the current execution has started. reset copies another task's state into this
 * one.
 */
package com.norrolix.dem.client.model.dbtool.replace;

import com.norrolix.dem.client.model.TaskNotify;

public class Replace extends TaskNotify {

	private static final long serialVersionUID = -3530796365356929306L;

	public static final int TYPE_UNKNOW=0;//未知
	
	public static final int TYPE_DMSERVER=1; // 数据库执行码
	public static final int TYPE_KEY=2; // 数据库Key文件
	public static final int TYPE_FILES=3; // 通用文件目录	
	
	public static final String DESC = "升级管理";
	private long id;
	// replace描述（从升级介质中取）,描述是对整个升级介质的描述信息
	private String desc; 
	private long userId;
	private String gmtCreate;
	private int type;
	
	private ReplaceExecute lastReplaceExecute;
	
	public Replace() {
		super();
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	@Override
	public long getUserId() {
		return userId;
	}
	@Override
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getGmtCreate() {
		return gmtCreate;
	}
	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getUpgradeTypeStr(){
		return getUpgradeTypeStr(this.type);
	}
	
	/**
	 * Codes 1 to 3 map to labels. TYPE_UNKNOW (0) and any other code fall to the default and yield
	 * an empty string, as getUpgradeTypeDesc does below.
	 */
	public static String getUpgradeTypeStr(int type){
		switch (type) {
		case TYPE_DMSERVER:
			return "数据库";
		case TYPE_KEY:
			return "数据库KEY";
		case TYPE_FILES:
			return "文件";

		default:
			return "";
		}
	}
	
	public static String getUpgradeTypeDesc(int type){
		switch (type) {
		case TYPE_DMSERVER:
			return "数据库执行码升级替换";
		case TYPE_KEY:
			return "数据库Key文件升级替换";
		case TYPE_FILES:
			return "通用的文件目录升级替换";

		default:
			return "";
		}
	}
	
	@Override
	public int getNotifyModelType() {
		// Returns a fixed model-type code for this class.
		return 11;
	}

	public void reset(Replace replace){
		// The parent fields are copied first, and then the fields below are set explicitly.
		// gmtCreate is not among them, so this object keeps its own creation time.
		super.reset(replace);
		setExecuteId(replace.getExecuteId());
		setDesc(replace.getDesc());
		setName(replace.getName());
		setId(replace.getId());
		setUserId(replace.getUserId());
		this.setLastReplaceExecute(replace.getLastReplaceExecute());
		setType(replace.getType());
	}

	public ReplaceExecute getLastReplaceExecute() {
		return lastReplaceExecute;
	}

	public void setLastReplaceExecute(ReplaceExecute lastReplaceExecute) {
		this.lastReplaceExecute = lastReplaceExecute;
	}
	/**
	 * 是否是新任务，即没有执行过任务
	 */
	public boolean isNewExecute(){
		// Short-circuit order checks for null before calling getId. With executeId 8, the result
		// is true for no last run, a last run with id 0 or a last run with id 7, and false only
		// for a last run with id 8.
		if(lastReplaceExecute == null || lastReplaceExecute.getId()==0 || lastReplaceExecute.getId()!=getExecuteId()){
			return true;
		}
		return false;
	}

	
}
