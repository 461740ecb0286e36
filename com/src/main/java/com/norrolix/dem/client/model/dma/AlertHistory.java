/*
 * Records one fired alert: the alert, rule and resource it came from, its level, message,
 * timestamps and state flags. It turns these into the notification texts returned by the
 * overridden BaseNotifyModel methods. The level drives both the notify type and the icon.
 * getMailTitle, getSummary and getNotifyModelTarget assemble display strings from the alert, rule
 * and resource names.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.common.cutil.CStringUtil;

@SuppressWarnings("serial")
public class AlertHistory extends AlertElement{
	
	public static final int VALID_SOLVED = 0;
	public static final int VALID_PENDING = 1;

	private long id;
	private String gmtCreate;
	/**
	 * Hides AlertElement's alertId; the overridden getAlertId and setAlertId read and write this
	 * field, so the inherited private field stays at its default.
	 */
	private long alertId;
	private String alertName;
	private long ruleId;
	/**
	 * Public field with no getter or setter, unlike the other fields.
	 */
	public long monItemId;
	private String ruleName;
	private String resId;
	private String resName;
	private String level;
	private String message;
	private long ts;
	private boolean valid = true;
	private int flag;
	private boolean silence = false;
	
	public String getGmtCreate() {
		return gmtCreate;
	}
	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	public String getAlertName() {
		return alertName;
	}
	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}
	public String getRuleName() {
		return ruleName;
	}
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}
	public String getResName() {
		return resName;
	}
	public void setResName(String resName) {
		this.resName = resName;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * 获取带级别的备注消息
	 * @return
	 */
	public String getMessageWithLevel(){
		return "["+ getLevel() +"]"+getMessage();
	}
	public void setResId(String resId) {
		this.resId = resId;
	}
	public String getResId() {
		return resId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}
	public long getTs() {
		return ts;
	}
	@Override
	public long getAlertId() {
		return alertId;
	}
	@Override
	public void setAlertId(long alertId) {
		this.alertId = alertId;
	}
	public long getRuleId() {
		return ruleId;
	}
	public void setRuleId(long ruleId) {
		this.ruleId = ruleId;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public boolean IsSilence() {
		return silence;
	}
	public void setSilence(boolean silence) {
		this.silence = silence;
	}
	
	/**
	 * Joins the alert name, '[type]resource name' and the rule name with '==>' and ends with '告警',
	 * e.g. 'A==>[DB]db1==>cpu==>告警'; a null part appears as the text 'null'.
	 */
	public String getMailTitle(){
		StringBuilder title = new StringBuilder(128);
		title.append(this.getAlertName());
		title.append("==>");
		title.append("["+this.getResType()+"]"+this.getResName());
		title.append("==>");
		title.append(this.getRuleName());
		title.append("==>");
		title.append("告警");
		return title.toString();
	}
	@Override
	public String getNotifyTime() {
		return getGmtCreate();
	}
	@Override
	public String getNotifyTitle() {
		return "告警";
	}
	@Override
	public String getNotifyMessage() {
		return getMessageWithLevel();
	}
	/**
	 * Uses this class's id field; AlertHistoryNotify overrides this method to return a different
	 * id.
	 */
	@Override
	public String getNotifyModelId() {
		return String.valueOf(id);
	}
	@Override
	public int getNotifyType() {
		// 恢复级别按提示类型通知，其它级别按错误类型通知
		if(CStringUtil.equals(AlertRule.LEVEL_RECOVER, level)){
			return 1;
		}else{
			return 2;
		}
		
	}
	/**
	 * Delegates to AlertRule.getAlertLevelImg, whose switch throws NullPointerException when level
	 * is null and falls back to the level-1 icon for unknown text.
	 */
	@Override
	public String getNotifyTypeImage() {
		return AlertRule.getAlertLevelImg(level);
	}
	/**
	 * Builds three HTML lines separated by '<br/>': type with resource name, rule name, alert
	 * configuration name.
	 */
	@Override
	public String getSummary() {
		StringBuilder builder =  new StringBuilder(128);
		builder.append(getResType()+":");
		builder.append(getResName());
		builder.append("<br/>");
		builder.append("告警规则名:");
		builder.append(getRuleName());
		builder.append("<br/>");
		builder.append("告警配置名:");
		builder.append(getAlertName());
		return builder.toString();
	}
	@Override
	public String getNotifyModelTarget() {
		return "["+getResType()+"]"+getResName();
	}
}
