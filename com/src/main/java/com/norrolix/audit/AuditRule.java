package com.norrolix.audit;

/**
 *<br> Description 审计规则
 */
public class AuditRule {

	
	/**
	 * Regex forms of the separators, escaped for String.split; the _STR forms below are the
	 * literal characters used to join.
	 */
	public static final String SEP_ITEM = "\\|";
	public static final String SEP = "\\&";
	public static final String SEP_1 = "\\#";
	public static final String SEP_2 = "\\-";

	public static final String SEP_ITEM_STR = "|";
	public static final String SEP_STR = "&";
	public static final String SEP_STR_1 = "#";
	public static final String SEP_STR_2 = "-";
	
	/**
	 * ALLOW and FORBID are the values the userType, ipType and dtType fields take.
	 */
	public static final int ALLOW = 0;
	public static final int FORBID = 1;
	/**
	 * Whether the user list allows or forbids, using ALLOW or FORBID.
	 */
	private int userType;
	/**
	 * Whether the IP list allows or forbids.
	 */
	private int ipType;
	/**
	 * Whether the time ranges allow or forbid.
	 */
	private int dtType;
	/**
	 * <br> 名称
	 */
	private String name = "";
	/**
	 * <br> 判定为违规的时间间隔（单位：分钟）
	 */
	private int interval = 0;
	/**
	 * <br> 判定为违规的登录次数
	 */
	private int times = 0;
	/**
	 * <br> 用户
	 */
	private String userStr = "";
	/**
	 * <br> 操作类型，分号分隔，如{CREATE;ALTER}
	 */
	private String optStr = "";
	/**
	 * <br> 允许访问的IP，分号分隔，多个用下划线分隔，如{192.168.1.13;192.168.1.72_192.168.2.13}
	 */
	private String allowIpStr = "";
	/**
	 * <br> 允许访问的时间段，分号分隔，多个用下划线分隔，如{8:0_20:0}
	 */
	private String allowDtStr = "";
	
	public int getUserType(){
		return userType;
	}
	
	public void setUserType(int userType){
		this.userType = userType;
	}
	
	public int getIpType(){
		return ipType;
	}
	
	public void setIpType(int ipType){
		this.ipType = ipType;
	}
	
	public int getDtType(){
		return dtType;
	}
	
	public void setDtType(int dtType){
		this.dtType = dtType;
	}
	
	/**
	 * 
	 * <br> name
	 * @return
	 */
	public String getName() {
		return name;
	}
	/**
	 * 
	 * <br> name
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 
	 * <br> interval
	 * @return
	 */
	public int getInterval() {
		return interval;
	}
	/**
	 * 
	 * <br> interval
	 * @param interval
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}
	/**
	 * 
	 * <br> times
	 * @return
	 */
	public int getTimes() {
		return times;
	}
	/**
	 * 
	 * <br> times
	 * @param times
	 */
	public void setTimes(int times) {
		this.times = times;
	}
	/**
	 * 
	 * <br> optStr
	 * @return
	 */
	public String getOptStr() {
		return optStr;
	}
	/**
	 * 
	 * <br> optStr
	 * @param optStr
	 */
	public void setOptStr(String optStr) {
		this.optStr = optStr;
	}
	/**
	 * 
	 * <br> userStr
	 * @return
	 */
	public String getUserStr() {
		return userStr;
	}
	/**
	 * 
	 * <br> userStr
	 * @param userStr
	 */
	public void setUserStr(String userStr) {
		this.userStr = userStr;
	}
	/**
	 * 
	 * <br> allowIpStr
	 * @return
	 */
	public String getAllowIpStr() {
		return allowIpStr;
	}
	/**
	 * 
	 * <br> allowIpStr
	 * @param allowIpStr
	 */
	public void setAllowIpStr(String allowIpStr) {
		this.allowIpStr = allowIpStr;
	}
	/**
	 * 
	 * <br> allowDtStr
	 * @return
	 */
	public String getAllowDtStr() {
		return allowDtStr;
	}
	/**
	 * 
	 * <br> allowDtStr
	 * @param allowDtStr
	 */
	public void setAllowDtStr(String allowDtStr) {
		this.allowDtStr = allowDtStr;
	}
	/**
	 * @see Object#toString()
	 */
	public String toString() {
		// A null name prints as an empty string.
		return name==null?"":name;
	}
	
}
