/*
 * Holds the parameters used to initialise a database, each with a default value. parse fills the
 * fields from "KEY=VALUE" strings. getKeyValues turns them back into rows with the same keys, and
 * getChineseKeyValues turns them into rows with display labels. getDbInitParamsList builds an
 * unmasked row list once and caches it. mergeDbInitParamsList edits that cached list in place, so
 * it does nothing until getDbInitParamsList has been called. User passwords are stored as
 * CryptFieldModel and exchanged as plain strings through getUserPasswordMap and
 * setUserPasswordMap.
 */
package com.norrolix.agent.plugin.deploy.model;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.CryptFieldModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库参数配置
 */
public class DeployDBInitParam extends BaseModel {

	private static final long serialVersionUID = -4378247113370840188L;

	// 页面检查
	public static final int PAGECHECK_TYPE_NO = 0;// 不启用
	public static final int PAGECHECK_TYPE_SIMPLE = 1; // 简单检查
	public static final int PAGECHECK_TYPE_STRICT = 2; // 严格检查

	// 字符集
	public static final int CHARSET_GB18030 = 0; // gb18030
	public static final int CHARSET_UTF8 = 1; // utf8
	public static final int CHARSET_EUC_KR = 2; // euc_kr

	/**
	 * Keys are the integer constants as strings, for example "1", so getChineseKeyValues can look
	 * up a label with String.valueOf of the field; these static maps are shared by every instance.
	 */
	public static LinkedHashMap<String, String> pageCheckMap = new LinkedHashMap<String, String>();
	public static LinkedHashMap<String, String> charsetMap = new LinkedHashMap<String, String>();

	static {
		pageCheckMap.put(String.valueOf(PAGECHECK_TYPE_NO), "不启用");
		pageCheckMap.put(String.valueOf(PAGECHECK_TYPE_SIMPLE), "简单检查");
		pageCheckMap.put(String.valueOf(PAGECHECK_TYPE_STRICT), "严格检查");
		charsetMap.put(String.valueOf(CHARSET_GB18030), "GB18030");// 0
		charsetMap.put(String.valueOf(CHARSET_UTF8), "UTF-8");// 1
		charsetMap.put(String.valueOf(CHARSET_EUC_KR), "EUC-KR");// 2
	}

	/**
	 * 数据库名 默认DAMENG
	 */
	private String dbName = "NORROLIX";
	/**
	 * 数据文件使用的簇大小 默认16
	 */
	private int extentSize = 16;
	/**
	 * 数据页大小 默认是8
	 */
	private int pageSize = 8;
	/**
	 * 日志文件大小 默认是256
	 */
	private int logSize = 256;

	/**
	 * 设置时区 默认+08:00
	 */
	private String timeZone = "+08:00";
	/**
	 * 页面检查 默认0
	 */
	private int pageCheck = PAGECHECK_TYPE_NO;

	/**
	 * 字符集 默认0
	 */
	private int charset = CHARSET_GB18030;
	/**
	 * 设置USBKEY PIN 默认空
	 */
	private String usbKeyPin = "";

	/**
	 * 大小写敏感 默认true
	 */
	private boolean caseSensitive = true;
	/**
	 * 空格填充模式 默认false
	 */
	private boolean blankPadMode = false;
	/**
	 * VARCHAR类型长度是否以字符为单位 默认false
	 */
	private boolean lengthInCharFlag = false;
	/**
	 * 是否使用改进的字符类型HASH算法 默认true
	 */
	private boolean useNewHash = true;
	/**
	 * 是否开启Oracle兼容包
	 */
	private boolean oraclePackageFlag = true;
	/**
	 * 启用全库加密
	 */
	private boolean encryptFlag = false;
	/**
	 * 加密算法 默认空
	 */
	private String encryptEngine = "";
	/**
	 * PRIV_FLAG 1启用四权分立模式
	 */
	private boolean privFlag = false;
	/**
	 * 各用户密码
	 */
	private Map<String, CryptFieldModel> userPasswordMap = new LinkedHashMap<String, CryptFieldModel>();

	/**
	 * Holds the key/value pairs that parse does not recognise; getKeyValues appends them after all
	 * fixed rows.
	 */
	private List<String[]> customizedParamList = new ArrayList<String[]>();

	// 获取参数列表
	private List<String[]> list;

	/**
	 * Builds a new map on each call, turning every CryptFieldModel back into text through
	 * getFieldStr and keeping insertion order; edits to the result do not reach the stored map.
	 */
	public Map<String, String> getUserPasswordMap() {
		Map<String, String> m = new LinkedHashMap<String, String>(userPasswordMap.size());
		for (Map.Entry<String, CryptFieldModel> e : userPasswordMap.entrySet()) {
			m.put(e.getKey(), e.getValue().getFieldStr());
		}
		return m;
	}

	/**
	 * Replaces the whole stored map rather than merging into it; a null argument fails on size().
	 */
	public void setUserPasswordMap(Map<String, String> userPasswordMap) {
		Map<String, CryptFieldModel> m = new LinkedHashMap<String, CryptFieldModel>(userPasswordMap.size());
		for (Map.Entry<String, String> e : userPasswordMap.entrySet()) {
			m.put(e.getKey(), new CryptFieldModel(e.getValue()));
		}
		this.userPasswordMap = m;
	}

	/**
	 * Expects a two-element array of user name then password; a repeated user name overwrites the
	 * earlier password.
	 */
	public void addUserPasswords(String[] userPasswordPair) {
		this.userPasswordMap.put(userPasswordPair[0], new CryptFieldModel(userPasswordPair[1]));
	}

	/**
	 * For each map entry, the first cached row whose key matches has its value overwritten in
	 * place; otherwise a two-element row is appended. For example, cached
	 * ["PAGE_SIZE","8","数据页大小"] with {PAGE_SIZE=16, FOO=1} becomes ["PAGE_SIZE","16","数据页大小"] plus
	 * a new row ["FOO","1"].
	 */
	public synchronized void mergeDbInitParamsList(Map<String, String> map) {
		if (list == null || map == null) {
			return;
		}
		for (Map.Entry<String, String> e : map.entrySet()) {
			boolean contains = false;
			for (String[] kv : list) {
				if (CStringUtil.equals(kv[0], e.getKey())) {
					contains = true;
					kv[1] = e.getValue();
					break;
				}
			}
			if (!contains) {
				list.add(new String[] { e.getKey(), e.getValue() });
			}
		}

	}

	/**
	 * Built once on first call and never refreshed, so setter or parse changes made afterwards do
	 * not show in the returned list.
	 */
	public synchronized List<String[]> getDbInitParamsList() {
		if (list == null) {
			list = getKeyValues(false);
		}
		return list;
	}

	/**
	 * Fixed rows have three elements (key, value, description), while password and custom rows
	 * have only two. The keys match the cases in parse, so the output can be read back in.
	 */
	public List<String[]> getKeyValues(boolean passwordMask) {
		List<String[]> list = new ArrayList<String[]>(16);
		list.add(new String[] { "DB_NAME", getDbName(), "数据库名" });
		list.add(new String[] { "EXTENT_SIZE", String.valueOf(getExtentSize()), "数据文件使用的簇大小" });
		list.add(new String[] { "PAGE_SIZE", String.valueOf(getPageSize()), "数据页大小" });
		list.add(new String[] { "LOG_SIZE", String.valueOf(getLogSize()), "日志文件大小" });
		list.add(new String[] { "TIME_ZONE", getTimeZone(), "设置时区" });
		list.add(new String[] { "PAGE_CHECK", String.valueOf(getPageCheck()), "页检查模式" });
		list.add(new String[] { "CHARSET", String.valueOf(getCharset()), "字符集" });
		// Masking keeps the length: the PIN "1234" becomes "●●●●". A null PIN is passed through
		// unmasked.
		list.add(new String[] { "USBKEY_PIN", passwordMask && getUsbKeyPin() != null ? CStringUtil.repeat("●", getUsbKeyPin().length()) : getUsbKeyPin(), "设置USEKEY_PIN" });
		list.add(new String[] { "CASE_SENSITIVE", isCaseSensitive() ? "1" : "0", "大小写敏感" });
		list.add(new String[] { "BLANK_PAD_MODE", isBlankPadMode() ? "1" : "0", "空格填充模式" });
		list.add(new String[] { "LENGTH_IN_CHAR", isLengthInCharFlag() ? "1" : "0", "VARCHAR类型长度是否以字符为单位" });
		list.add(new String[] { "USE_NEW_HASH", isUseNewHash() ? "1" : "0", "是否使用改进的字符类型HASH算法" });
		// ENCRYPT_NAME appears only when encryption is on; parse sets that flag again when it
		// reads the key.
		if (isEncryptFlag()) {
			list.add(new String[] { "ENCRYPT_NAME", getEncryptEngine(), "设置全库加密算法" });
		}

		if (isPrivFlag()) {
			list.add(new String[] { "PRIV_FLAG", "1", "设置权限标记" });
		}

		for (Map.Entry<String, String> e : getUserPasswordMap().entrySet()) {
			String key = e.getKey();
			String value = e.getValue();
			// A password row is written only when the password is non-empty, and the SYSDBO row
			// only when privFlag is set. The key gets a "_PWD" suffix, so user SYSDBA yields
			// SYSDBA_PWD.
			if ((isPrivFlag() || !key.equals("SYSDBO")) && value != null && value.length() > 0) {
				list.add(new String[] { key + "_PWD", passwordMask ? CStringUtil.repeat("●", value.length()) : value });
			}
		}

		// The custom row arrays are added as the same objects, so changing a value in a returned
		// row also changes customizedParamList.
		list.addAll(customizedParamList);

		return list;
	}

	/**
	 * simple leaves out the encryption rows, but the PRIV_FLAG row is always present. A page-check
	 * or charset code missing from its map shows as null. Unlike getKeyValues, this also reports
	 * the Oracle package flag.
	 */
	public List<String[]> getChineseKeyValues(boolean simple) {
		List<String[]> strs = new ArrayList<String[]>();
		strs.add(new String[] { "数据库名", getDbName() });
		strs.add(new String[] { "簇大小", getExtentSize() + "" });
		strs.add(new String[] { "页大小", getPageSize() + "" });
		strs.add(new String[] { "日志文件大小", getLogSize() + "" });
		strs.add(new String[] { "时区设置", getTimeZone() + "" });
		strs.add(new String[] { "页面检查", pageCheckMap.get(String.valueOf(getPageCheck())) });
		strs.add(new String[] { "字符集", charsetMap.get(String.valueOf(getCharset())) });
		strs.add(new String[] { "USBKEY-PIN", getUsbKeyPin() == null ? "无" : getUsbKeyPin() });
		strs.add(new String[] { "字符串比较大小写敏感", isCaseSensitive() ? "是" : "否" });
		strs.add(new String[] { "空格填充模式", isBlankPadMode() ? "是" : "否" });
		strs.add(new String[] { "VARCHAR类型以字符为单位", isLengthInCharFlag() ? "是" : "否" });
		strs.add(new String[] { "改进的字符串HASH算法", isUseNewHash() ? "是" : "否" });
		strs.add(new String[] { "开启ORACLE兼容包", isOraclePackageFlag() ? "是" : "否" });

		if (!simple) {
			strs.add(new String[] { "启用全库加密", isEncryptFlag() ? "是" : "否" });
			if (isEncryptFlag()) {
				strs.add(new String[] { "加密算法", this.getEncryptEngine() });
			}
		}
		strs.add(new String[] { "是否四权分立", isPrivFlag() ? "是" : "否" });
		return strs;
	
	}

	/**
	 * 解析参数
	 */
	public void parse(String[] values, String templateName, String[] templateList) {

		// When an entry equals templateName, templateList is parsed first with an empty template
		// list, so nesting stops after one level. The entry itself then goes on to the key=value
		// step and is skipped there if it has no '='.
		for (String kvStr : values) {
			if (kvStr.trim().equals(templateName)) {
				// 模板输出，先解析模板中的参数
				parse(templateList, templateName, new String[0]);
			}

			// A limit of 2 keeps later '=' signs in the value: "A=b=c" gives key A and value
			// "b=c". An empty value is skipped, so the field keeps its earlier value.
			String[] kv = kvStr.trim().split("=", 2);
			if (kv.length < 2 || CStringUtil.isEmpty(kv[1])) {
				continue;
			}
			String key = kv[0].trim();
			String value = kv[1].trim();
			switch (key) {
			case "DB_NAME":
				this.dbName = value;
				break;
			case "EXTENT_SIZE":
				// A non-numeric value throws NumberFormatException, which ends the parse with
				// earlier entries already applied.
				this.extentSize = Integer.valueOf(value);
				break;
			case "PAGE_SIZE":
				this.pageSize = Integer.valueOf(value);
				break;
			case "LOG_SIZE":
				this.logSize = Integer.valueOf(value);
				break;
			case "TIME_ZONE":
				this.timeZone = value;
				break;
			case "PAGE_CHECK":
				this.pageCheck = Integer.valueOf(value);
				break;
			case "CHARSET":
				this.charset = Integer.valueOf(value);
				break;
			case "USBKEY_PIN":
				this.usbKeyPin = value;
				break;
			// Only the exact number 1 means true; "2" and "0" both give false.
			case "CASE_SENSITIVE":
				this.caseSensitive = Integer.valueOf(value) == 1;
				break;
			case "BLANK_PAD_MODE":
				this.blankPadMode = Integer.valueOf(value) == 1;
				break;
			case "LENGTH_IN_CHAR":
				this.lengthInCharFlag = Integer.valueOf(value) == 1;
				break;
			case "USE_NEW_HASH":
				this.useNewHash = Integer.valueOf(value) == 1;
				break;
			// Seeing this key switches encryption on; no key in parse switches it off.
			case "ENCRYPT_NAME":
				this.encryptEngine = value;
				this.setEncryptFlag(true);
				break;
			case "PRIV_FLAG":
				this.privFlag = Integer.valueOf(value) == 1;
				break;
			// Each *_PWD key is stored under the user name without its suffix, the reverse of what
			// getKeyValues does.
			case "SYSDBA_PWD":
				this.addUserPasswords(new String[] { "SYSDBA", value });
				break;
			case "SYSDBO_PWD":
				this.addUserPasswords(new String[] { "SYSDBO", value });
				break;
			case "SYSAUDITOR_PWD":
				this.addUserPasswords(new String[] { "SYSAUDITOR", value });
				break;
			case "SYSSSO_PWD":
				this.addUserPasswords(new String[] { "SYSSSO", value });
				break;
			// Unknown keys are appended every time they are seen, so parsing the same input twice
			// doubles them.
			default:// 不在白名单中的加入自定义参数中去
				this.customizedParamList.add(new String[] { key, value });
			}
		}
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public int getExtentSize() {
		return extentSize;
	}

	public void setExtentSize(int extentSize) {
		this.extentSize = extentSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getLogSize() {
		return logSize;
	}

	public void setLogSize(int logSize) {
		this.logSize = logSize;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public int getPageCheck() {
		return pageCheck;
	}

	public void setPageCheck(int pageCheck) {
		this.pageCheck = pageCheck;
	}

	public int getCharset() {
		return charset;
	}

	public void setCharset(int charset) {
		this.charset = charset;
	}

	public String getUsbKeyPin() {
		return usbKeyPin;
	}

	public void setUsbKeyPin(String usbKeyPin) {
		this.usbKeyPin = usbKeyPin;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public boolean isBlankPadMode() {
		return blankPadMode;
	}

	public void setBlankPadMode(boolean blankPadMode) {
		this.blankPadMode = blankPadMode;
	}

	public boolean isLengthInCharFlag() {
		return lengthInCharFlag;
	}

	public void setLengthInCharFlag(boolean lengthInCharFlag) {
		this.lengthInCharFlag = lengthInCharFlag;
	}

	public boolean isUseNewHash() {
		return useNewHash;
	}

	public void setUseNewHash(boolean useNewHash) {
		this.useNewHash = useNewHash;
	}

	public boolean isOraclePackageFlag() {
		return oraclePackageFlag;
	}

	public void setOraclePackageFlag(boolean oraclePackageFlag) {
		this.oraclePackageFlag = oraclePackageFlag;
	}

	public boolean isEncryptFlag() {
		return encryptFlag;
	}

	public void setEncryptFlag(boolean encryptFlag) {
		this.encryptFlag = encryptFlag;
	}

	public String getEncryptEngine() {
		return encryptEngine;
	}

	public void setEncryptEngine(String encryptEngine) {
		this.encryptEngine = encryptEngine;
	}

	public boolean isPrivFlag() {
		return privFlag;
	}

	public void setPrivFlag(boolean privFlag) {
		this.privFlag = privFlag;
	}

	public List<String[]> getCustomizedParamList() {
		return customizedParamList;
	}

	public void setCustomizedParamList(List<String[]> customizedParamMap) {
		this.customizedParamList = customizedParamMap;
	}

	/**
	 * oraclePackageFlag is not compared, and hashCode is not overridden here. Any of
	 * the compared String fields being null throws a NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof DeployDBInitParam))
			return false;
		DeployDBInitParam o = (DeployDBInitParam) obj;
		boolean flag = this.dbName.equals(o.dbName) && this.extentSize == o.extentSize && this.pageSize == o.pageSize
				&& this.logSize == o.logSize && this.encryptFlag == o.encryptFlag
				&& this.timeZone.equals(o.timeZone) && this.pageCheck == o.pageCheck && this.charset == o.charset
				&& this.usbKeyPin.equals(o.usbKeyPin) && this.caseSensitive == o.caseSensitive
				&& this.blankPadMode == o.blankPadMode && this.lengthInCharFlag == o.lengthInCharFlag
				&& this.useNewHash == o.useNewHash && this.encryptEngine.equals(o.encryptEngine)
				&& this.privFlag == o.privFlag;

		if (!flag) {
			return flag;
		}

		// Password maps are compared by key and by CryptFieldModel.equals, with order ignored.
		if (this.userPasswordMap.size() != o.userPasswordMap.size()) {
			return false;
		}

		for (String key : this.userPasswordMap.keySet()) {
			if (!o.userPasswordMap.containsKey(key)) {
				return false;
			}

			if (!this.userPasswordMap.get(key).equals(o.userPasswordMap.get(key))) {
				return false;
			}
		}
		// Custom rows are compared in order and element by element, so two distinct arrays with
		// equal contents match.
		if (!Arrays.deepEquals(this.customizedParamList.toArray(), o.customizedParamList.toArray())) {
			return false;
		}

		return true;
	}

}
