/*
 * Describes one configuration parameter: its name, several copies of its value, a default,
 * descriptions in two languages, string bounds and an input control type chosen from the
 * CONTROLE_TYPE_ constants. The four constructors fill different subsets of the fields. The
 * remaining fields are reached through public fields or through getters and setters. A separate
 * five-column form (col2 to col6) shares the same class. clone produces a copy whose fields can
 * then be reassigned without touching the original.
 */
package com.norrolix.tool.model;

public class IniItem implements Cloneable {

	//控制类型定义
	/**
	 * 字符串，默认
	 */
	public final static int CONTROLE_TYPE_DEFAULT_STR = 0;
	/**
	 * 大数字，默认类型
	 */
	public final static int CONTROLE_TYPE_DEFAULT_NUMBER = 1;
	/**
	 * 文件夹
	 */
	public final static int CONTROLE_TYPE_DIR = 2;
	/**
	 * 文件
	 */
	public final static int CONTROLE_TYPE_FILE = 3;
	/**
	 * 有可选值的，两项：0、1
	 */
	public final static int CONTROLE_TYPE_COMBOX_TWO = 4;
	/**
	 * 有可选值的，三项：0、1、2
	 */
	public final static int CONTROLE_TYPE_COMBOX_THREE = 5;
	/**
	 * 有可选值的，四项：0、1、2、3
	 */
	public final static int CONTROLE_TYPE_COMBOX_FOUR = 6;
	/**
	 * 有可选值的，五项：0、1、2、3、4
	 */
	public final static int CONTROLE_TYPE_COMBOX_FIVE = 7;
	/**
	 * 有可选值的，两项：1、2
	 */
	public final static int CONTROLE_TYPE_COMBOX_TWO_BAK12 = 8;
	/**
	 * 有可选值的，两项：1、3
	 */
	public final static int CONTROLE_TYPE_COMBOX_TWO_BAK13 = 9;
	/**
	 * 有可选值的，五项：0、1、2、4、8
	 */
	public final static int CONTROLE_TYPE_COMBOX_FIVE_KAB01248 = 10;
	/**
	 * 有可选值的，六项：0、1、2、4、8、12
	 */
	public final static int CONTROLE_TYPE_COMBOX_SIX = 11;
	/**
	 * IP地址
	 */
	public final static int CONTROLE_TYPE_IP = 12;
	/**
	 * 有可选值的，四项：0、1、2、4
	 */
	public final static int CONTROLE_TYPE_COMBOX_FOUR_0124 = 13;

	public String name;
	//内存中的值
	public String value;
	//修改之前的值
	public String old_value;
	//文件系统中的值
	public String sys_value;
	//dmserver.ini文件的值
	public String file_value;
	public String desc;
	public String descEng;
	public String valueDef;
	public int controlType = CONTROLE_TYPE_DEFAULT_STR;
	/**
	 * The bounds are stored as unparsed strings; nothing in this class compares value against
	 * them.
	 */
	public String minValid;
	public String maxValid;
	public String ip;
	public String port;
	/**
	 * col2 through col6 are set only by the five-column constructor and stay null otherwise.
	 */
	public String col2;
	public String col3;
	public String col4;
	public String col5;
	public String col6;
	//位0表示可以动态修改，位1表示需要重启服务器，位2隐藏该参数
	private int properties;
	private String category;
	//配置文件中注释的内容
	public String tip;
	
	//站点ID
	public String siteId;

	/**
	 * Builds a parameter definition with no current value: value is null. category, properties,
	 * tip, ip, port and the col fields keep their defaults (null or 0).
	 */
	public IniItem(String name,	String valueDef,	String desc,	int controlType,	String minValid,	String maxValid,	String descEng){
		this.name = name;
		this.value = null;
		this.desc = desc;
		this.descEng = descEng;
		this.valueDef = valueDef;
		this.controlType = controlType;
		this.minValid = minValid;
		this.maxValid = maxValid;
	}

	/**
	 * Works like the first constructor but also takes the current value. The argument order puts
	 * value before valueDef, so swapping the two stores the default as the current value without
	 * any error.
	 */
	public IniItem(String name, String value, String valueDef, String desc, int controlType, String minValid, String maxValid, String descEng){
		this.name = name;
		this.value = value;
		this.desc = desc;
		this.descEng = descEng;
		this.valueDef = valueDef;
		this.controlType = controlType;
		this.minValid = minValid;
		this.maxValid = maxValid;
	}

	/**
	 * Builds a row from five free-form columns. desc, descEng, valueDef, value and both bounds are
	 * left null, so their getters return null.
	 */
	public IniItem(String name, String col2,String col3, String col4, String col5, String col6, int controlType){
		this.name = name;
		this.col2 = col2;
		this.col3 = col3;
		this.col4 = col4;
		this.col5 = col5;
		this.col6 = col6;
		this.controlType = controlType;
	}
	
	/**
	 * The only constructor that sets category, properties and tip; value stays null until setValue
	 * is called.
	 */
	public IniItem(String name,	String valueDef,	String desc,	int controlType,	String minValid,	String maxValid,	String descEng, String category, int properties, String tip){
		this.name = name;
		this.value = null;
		this.desc = desc;
		this.descEng = descEng;
		this.valueDef = valueDef;
		this.controlType = controlType;
		this.minValid = minValid;
		this.maxValid = maxValid;
		this.properties = properties;
		this.category = category;
		this.tip = tip;
	}

	/**
	 * Returns the raw bit set described at the field. For example, 5 (binary 101) has bits 0 and 2
	 * set and bit 1 clear, so (getProperties() & 2) != 0 is false.
	 */
	public int getProperties() {
		return properties;
	}

	public void setProperties(int properties) {
		this.properties = properties;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSys_value() {
		return sys_value;
	}

	public void setSys_value(String sys_value) {
		this.sys_value = sys_value;
	}

	public String getFile_value() {
		return file_value;
	}

	public void setFile_value(String file_value) {
		this.file_value = file_value;
	}

	/**
	 * Returns only name, so any string rendering of an item shows the parameter name; a null name
	 * makes this return null.
	 */
	@Override
	public String toString(){
		return name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getOld_value() {
		return old_value;
	}

	public void setOld_value(String old_value) {
		this.old_value = old_value;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDescEng() {
		return descEng;
	}

	public void setDescEng(String descEng) {
		this.descEng = descEng;
	}

	public String getValueDef() {
		return valueDef;
	}

	public void setValueDef(String valueDef) {
		this.valueDef = valueDef;
	}

	public int getControlType() {
		return controlType;
	}

	public void setControlType(int controlType) {
		this.controlType = controlType;
	}

	public String getMinValid() {
		return minValid;
	}

	public void setMinValid(String minValid) {
		this.minValid = minValid;
	}

	public String getMaxValid() {
		return maxValid;
	}

	public void setMaxValid(String maxValid) {
		this.maxValid = maxValid;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getSiteId() {
		return siteId;
	}
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	/**
	 * Object.clone copies every field. Because all fields are Strings or ints, reassigning a field
	 * on the copy through a setter leaves the original unchanged.
	 */
	@Override
	public IniItem clone() {
		try {
			return (IniItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

}
