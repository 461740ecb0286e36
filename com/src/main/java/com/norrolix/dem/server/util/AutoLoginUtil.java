/*
 * Validates, builds and reads the parameter sets used for automatic login, in two layouts chosen
 * by the version value. Version "2" carries an integer auto_login_type plus JSON blocks for DEM
 * login, node and panel targets. Any other version uses flat keys selected by the type word dem,
 * db or only_db. checkAutoLoginParamMap follows the same branches that parseAutoLoginModel reads
 * and rejects bad input with ShowableException messages, so calling it first keeps the version 2
 * numeric fields from failing to parse. encrypt turns a model back into key=value text through
 * getAutoLoginParamsUrl and encrypts it with CryptFieldModel, and in version 1 the URL parameter
 * name decides whether timestamp, valid_time and version belong to the set.
 */
package com.norrolix.dem.server.util;

import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.ShowableException;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动登录参数工具类
 */
public class AutoLoginUtil {
	/** 检查自动登录参数集合参数 */
	public static void checkAutoLoginParamMap(String urlParamName, Map<String, String> map) throws Exception {
		// Only the exact trimmed text "2" selects the version 2 rules; a missing, empty, "1" or
		// any other value falls through to the version 1 branch.
		String vsersion = StringUtil.trimToEmpty(map.get("version"));
		if (vsersion.equals(String.valueOf(2))) {// version = 2
			// 检查 auto_login_type 参数
			String autoLoginTypeStr = StringUtil.trimToEmpty(map.get("auto_login_type"));
			// auto_login_type must be integer text; the canLoginDem, canOpenNode and canOpenPanel
			// tests below then decide from it which JSON blocks are required.
			if (!StringUtil.isInteger(autoLoginTypeStr)) {
				throwParamValueIllegalException("auto_login_type", autoLoginTypeStr);
			}
			// DEM 登录参数检测
			if (AutoLoginModel.canLoginDem(autoLoginTypeStr)) {
				String demParamJson = StringUtil.trimToEmpty(map.get("dem_params"));
				if (StringUtil.isEmpty(demParamJson)) {
					throwParamValueEmptyException("dem_params");
				}
				// Each throw helper always throws, so when the catch runs the method leaves there,
				// and paramMap is never null on the lines after it.
				Map<String, String> paramMap = null;
				try {
					// A parse failure of any kind is caught as Throwable and reported with the
					// parameter name and the parser's message.
					paramMap = getParamMapFromJson(demParamJson);
				} catch (Throwable t) {
					throwTranToJsonException("dem_params", t);
				}
				// DEM 登录- dem_user
				String demUser = StringUtil.trimToEmpty(paramMap.get("dem_user"));
				// The DEM credentials are only checked for presence; a value that is blank after
				// trimming counts as empty.
				if (StringUtil.isEmpty(demUser)) {
					throwAttributeValueEmptyException("dem_user");
				}
				// DEM 登录- dem_pwd
				String demPwd = StringUtil.trimToEmpty(paramMap.get("dem_pwd"));
				if (StringUtil.isEmpty(demPwd)) {
					throwAttributeValueEmptyException("dem_pwd");
				}
			}
			// 跳转节点信息
			if (AutoLoginModel.canOpenNode(autoLoginTypeStr)) {
				// Same pattern as dem_params: node_params is required when the type enables
				// opening a node, and it must be non-blank and parse as JSON.
				String nodeParamJson = StringUtil.trimToEmpty(map.get("node_params"));
				if (StringUtil.isEmpty(nodeParamJson)) {
					throwParamValueEmptyException("node_params");
				}
				Map<String, String> paramMap = null;
				try {
					paramMap = getParamMapFromJson(nodeParamJson);
				} catch (Throwable t) {
					throwTranToJsonException("node_params", t);
				}
				// 节点类型
				String type = StringUtil.trimToEmpty(paramMap.get("type"));
				if (StringUtil.isEmpty(type)) {
					throwAttributeValueEmptyException("type");
				}
				// "manager" is the only node type accepted. It needs the full set of database
				// connection attributes, and schema_name as well when DEM.QIYUN2 is set.
				if (type.equals("manager")) {// 管理节点
					// 检查数据库节点参数
					checkDBParamsForVersion2(paramMap);
					if (DEM.QIYUN2) { // 定制版(模式名称)
						String schemaName = StringUtil.trimToEmpty(paramMap.get("schema_name"));
						if (StringUtil.isEmpty(schemaName)) {
							throwAttributeValueEmptyException("schema_name");
						}
					}
				} else {
					throwAttributeValueIllegalException("type", type);
				}
			}
			// 跳转面板信息
			if (AutoLoginModel.canOpenPanel(autoLoginTypeStr)) {
				String panelParamJson = StringUtil.trimToEmpty(map.get("panel_params"));
				if (StringUtil.isEmpty(panelParamJson)) {
					throwParamValueEmptyException("panel_params");
				}
				Map<String, String> paramMap = null;
				try {
					paramMap = getParamMapFromJson(panelParamJson);
				} catch (Throwable t) {
					throwTranToJsonException("panel_params", t);
				}
				// 面板类型
				String type = StringUtil.trimToEmpty(paramMap.get("type"));
				if (StringUtil.isEmpty(type)) {
					throwAttributeValueEmptyException("type");
				}
				// mpp_dashboard and mpp_awr are the only panel types recognized. mpp_dashboard
				// needs the database attributes plus full_view, mpp_awr needs only serial_number,
				// and any other type is rejected.
				if (type.equals("mpp_dashboard")) {// MPP仪表盘
					// 检查数据库节点参数
					checkDBParamsForVersion2(paramMap);
					// 是否为全屏样式
					String fullView = StringUtil.trimToEmpty(paramMap.get("full_view"));
					if (StringUtil.isEmpty(fullView)) {
						throwAttributeValueEmptyException("full_view");
					}
					// full_view must be exactly "true", so "false" or "TRUE" is rejected as
					// illegal, while a blank value gets the separate empty-value message.
					if (!fullView.equals(Boolean.toString(true))) {
						throwAttributeValueIllegalException("full_view", fullView);
					}
				} else if (type.equals("mpp_awr")) {// MPP-AWR分析
					// 获取 serial_number
					String serialNumber = StringUtil.trimToEmpty(paramMap.get("serial_number"));
					if (StringUtil.isEmpty(serialNumber)) {
						throwAttributeValueEmptyException("serial_number");
					}
				} else {
					throwAttributeValueIllegalException("type", type);
				}
			}
			// 根据 auto_login_type 检查是否包含跳转节点或者面板参数
			if (!AutoLoginModel.canLoginDem(autoLoginTypeStr) && !AutoLoginModel.canOpenNode(autoLoginTypeStr)
					&& !AutoLoginModel.canOpenPanel(autoLoginTypeStr)) {
				// Reached when the type is an integer but enables none of the three actions, which
				// the three blocks above would otherwise let through unchecked.
				throwParamValueIllegalException("auto_login_type", autoLoginTypeStr);
			}

			// 绝对时间戳
			String timestamp = StringUtil.trimToEmpty(map.get("timestamp"));
			// timestamp must parse as a long, and valid_time below must be present and parse as an
			// int; neither is compared with the current time here.
			if (!StringUtil.isLong(timestamp)) {
				throwParamValueIllegalException("timestamp", timestamp);
			}
			// 有效时间
			String validTime = StringUtil.trimToEmpty(map.get("valid_time"));
			if (StringUtil.isEmpty(validTime)) {
				throwParamValueEmptyException("valid_time");
			}
			if (!StringUtil.isInteger(validTime)) {
				throwParamValueIllegalException("valid_time", validTime);
			}
		} else {// version = 1
			// 检测 auto_login_type
			String autoLoginType = StringUtil.trimToEmpty(map.get("auto_login_type"));
			// In version 1 the type must be one of three literal words, so any other value,
			// including an empty one, stops here.
			if (!autoLoginType.equals("dem") && !autoLoginType.equals("db") && !autoLoginType.equals("only_db")) {
				throwParamValueIllegalException("auto_login_type", autoLoginType);
			}
			// 检查基本参数
			if (autoLoginType.equals("dem")) {
				// Each required key goes through throwCheckParamException, which also applies the
				// rules for specific keys, such as the db_port range.
				for (String key : AutoLoginModel.getAutoLoginDEMParams()) {
					throwCheckParamException(map, key);
				}
				// Only these two URL parameter names carry timestamp and valid_time in version 1,
				// matching what getAutoLoginParamsUrl writes and parseAutoLoginModel reads for
				// them.
				if (urlParamName.equals("auto_login_crypt_params_ex")
						|| urlParamName.equals("login_token")) {
					for (String key : AutoLoginModel.getAutoLoginTimeParams()) {
						throwCheckParamException(map, key);
					}
				}
			} else if (autoLoginType.equals("db")) {
				for (String key : AutoLoginModel.getAutoLoginDBParams()) {
					throwCheckParamException(map, key);
				}
				if (urlParamName.equals("auto_login_crypt_params_ex")
						|| urlParamName.equals("login_token")) {
					for (String key : AutoLoginModel.getAutoLoginTimeParams()) {
						throwCheckParamException(map, key);
					}
				}
			} else if (autoLoginType.equals("only_db")) {
				for (String key : AutoLoginModel.getAutoLoginOnlyDBParams()) {
					throwCheckParamException(map, key);
				}
				// When DEM.QIYUN2 is set, the only_db type also requires schema_name.
				if (DEM.QIYUN2) {
					throwCheckParamException(map, "schema_name");
				}
				if (urlParamName.equals("auto_login_crypt_params_ex")
						|| urlParamName.equals("login_token")) {
					for (String key : AutoLoginModel.getAutoLoginTimeParams()) {
						throwCheckParamException(map, key);
					}
				}
			}
			// 检查版本参数
			if (urlParamName.equals("login_token")) {
				// For login_token the version key is mandatory. Version "2" was already routed to
				// the other branch, and throwCheckParamException accepts only "1" here.
				throwCheckParamException(map, "version");
			}
		}
	}

	// 此处只检查 数据库参数
	private static void checkDBParamsForVersion2(Map<String, String> paramMap) throws Exception {
		// 获取 db_host
		String dbHost = StringUtil.trimToEmpty(paramMap.get("db_host"));
		// Works on a decoded JSON block, so its messages say attribute rather than parameter.
		// Host, user and password only need to be non-blank.
		if (StringUtil.isEmpty(dbHost)) {
			throwAttributeValueEmptyException("db_host");
		}
		// 获取 db_port
		String dbPortStr = StringUtil.trimToEmpty(paramMap.get("db_port"));
		if (StringUtil.isEmpty(dbPortStr)) {
			throwAttributeValueEmptyException("db_port");
		}
		if (!StringUtil.isInteger(dbPortStr)) {
			throwAttributeValueIllegalException("db_port", dbPortStr);
		}
		int port = Integer.parseInt(dbPortStr);
		// Ports outside 1024 to 65534 are refused and the range is put in the message. For
		// example, "5432" passes, while "80" gives "error: attribute(db_port) value(80) is not in
		// 1024~65534".
		if (port < 1024 || port > 65534) {
			throwAttributeValueIllegalException("db_port", dbPortStr, "1024~65534");
		}
		// 获取 db_user
		String dbUser = StringUtil.trimToEmpty(paramMap.get("db_user"));
		if (StringUtil.isEmpty(dbUser)) {
			throwAttributeValueEmptyException("db_user");
		}
		// 获取 db_pwd
		String dbPwd = StringUtil.trimToEmpty(paramMap.get("db_pwd"));
		if (StringUtil.isEmpty(dbPwd)) {
			throwAttributeValueEmptyException("db_pwd");
		}
	}

	// 检查单个字段参数是否合法
	private static void throwCheckParamException(Map<String, String> map, String key) throws Exception {
		// Reads the raw map value without trimming, and tells an absent key (missing parameter)
		// apart from a key that is present but empty.
		if (!map.containsKey(key)) {
			throwMissParamException(key);
		}
		String value = map.get(key);
		if (StringUtil.isEmpty(value)) {
			throwParamValueEmptyException(key);
		}
		if (key.equals("db_port")) {
			if (!StringUtil.isInteger(value)) {
				throwParamValueIllegalException(key, value);
			}
			int port = Integer.parseInt(value);
			if (port < 1024 || port > 65534) {
				throwParamValueIllegalException(key, value, "1024~65534");
			}
		}
		if (key.equals("timestamp") && !StringUtil.isLong(value)) {
			throwParamValueIllegalException(key, value);
		}
		if (key.equals("valid_time") && !StringUtil.isInteger(value)) {
			throwParamValueIllegalException(key, value);
		}
		if (DEM.QIYUN2 && key.equals("schema_name")) {
			if (StringUtil.isEmpty(value)) {
				throwParamValueIllegalException(key, value);
			}
		}
		// The version value must read exactly "1", and because value is not trimmed, " 1" fails as
		// well.
		if (key.equals("version") && !value.equals(String.valueOf(1))) {
			throwParamValueIllegalException(key, value);
		}
	}

	/**
	 * 获取自动登录参数字符串
	 * 
	 * @param urlParmaName
	 *            url参数名称(如: auto_login_crypt_params)
	 * @param autoLoginModel
	 *            自动登录参数model
	 * @return 自动登录参数字符串(如: a=1&b=2)
	 */
	private static String getAutoLoginParamsUrl(String urlParmaName, AutoLoginModel autoLoginModel) {
		// Builds the plain text that encrypt encrypts. Keys are fixed literals and values are
		// appended as they stand, so parseAutoLoginModel expects to get back exactly these keys.
		StringBuilder sb = new StringBuilder();
		// Version 2 always writes type, timestamp, valid_time and version. Each JSON block is
		// added only when its map is non-empty, for example
		// "auto_login_type=3&timestamp=…&valid_time=…&version=2&dem_params={…}".
		if (autoLoginModel.getVersion() == 2) {// 版本2
			// auto_login_type
			String autoLoginType = autoLoginModel.getAuto_login_type();
			sb.append("auto_login_type").append("=").append(autoLoginType);
			sb.append("&");
			// timestamp
			sb.append("timestamp").append("=").append(autoLoginModel.getTimestamp()).append("&");
			// valid_time
			sb.append("valid_time").append("=").append(autoLoginModel.getValidTime());
			sb.append("&");
			// version
			sb.append("version").append("=").append(autoLoginModel.getVersion());
			// A null block and an empty block are both left out, and parseAutoLoginModel then
			// leaves the matching model field unset.
			if (autoLoginModel.getDemParams() != null && autoLoginModel.getDemParams().size() > 0) {// 登录dem
				sb.append("&");
				String paramJson = JsonUtil.toJson(autoLoginModel.getDemParams());
				sb.append("dem_params").append("=").append(paramJson);
			}
			if (autoLoginModel.getNodeParams() != null && autoLoginModel.getNodeParams().size() > 0) {// 跳转节点
				sb.append("&");
				String paramJson = JsonUtil.toJson(autoLoginModel.getNodeParams());
				sb.append("node_params").append("=").append(paramJson);
			}
			if (autoLoginModel.getPanelParams() != null && autoLoginModel.getPanelParams().size() > 0) {// 跳转面板
				sb.append("&");
				String paramJson = JsonUtil.toJson(autoLoginModel.getPanelParams());
				sb.append("panel_params").append("=").append(paramJson);
			}
		} else {// 版本1
			// auto_login_type
			String autoLoginType = autoLoginModel.getAuto_login_type();
			sb.append("auto_login_type").append("=").append(autoLoginType);
			// db carries both DEM and database credentials, dem only the DEM pair, and only_db
			// only the database set. Type db therefore yields dem_user, dem_pwd, db_host, db_port,
			// db_user and db_pwd in that order.
			if (autoLoginType.equals("db") || autoLoginType.equals("dem")) {
				// dem_user
				sb.append("&");
				sb.append("dem_user").append("=").append(autoLoginModel.getDem_user()).append("&");
				// dem_pwd
				sb.append("dem_pwd").append("=").append(autoLoginModel.getDem_pwd());
			}
			if (autoLoginType.equals("db") || autoLoginType.equals("only_db")) {
				// db_host
				sb.append("&");
				sb.append("db_host").append("=").append(autoLoginModel.getDb_host()).append("&");
				// db_port
				sb.append("db_port").append("=").append(autoLoginModel.getDb_port()).append("&");
				// db_user
				sb.append("db_user").append("=").append(autoLoginModel.getDb_user()).append("&");
				// db_pwd
				sb.append("db_pwd").append("=").append(autoLoginModel.getDb_pwd());
				// schame_name(定制版)
				if (DEM.QIYUN2) {
					// schema_name is written only when DEM.QIYUN2 is set, mirroring the read in
					// parseAutoLoginModel.
					sb.append("&").append("schema_name").append("=")
							.append(autoLoginModel.getSchame_name());
				}
			}
			// timestamp
			if (urlParmaName.equals("auto_login_crypt_params_ex")
					|| urlParmaName.equals("login_token")) {
				// For auto_login_crypt_params_ex and login_token the text ends with timestamp,
				// valid_time and version. With any other name, such as auto_login_crypt_params,
				// those three keys are left out.
				sb.append("&");
				sb.append("timestamp").append("=").append(autoLoginModel.getTimestamp()).append("&");
				// valid_time
				sb.append("valid_time").append("=").append(autoLoginModel.getValidTime());
			}
			// 版本号
			if (urlParmaName.equals("auto_login_crypt_params_ex")
					|| urlParmaName.equals("login_token")) {
				sb.append("&");
				sb.append("version").append("=").append(autoLoginModel.getVersion());
			}
		}
		return sb.toString();
	}

	/**
	 * 加密
	 * 
	 * @param urlParmaName
	 *            url参数名称(如: auto_login_crypt_params)
	 * @param autoLoginModel
	 *            自动登录参数model
	 * @return 加密字符串
	 */
	public static String encrypt(String urlParmaName, AutoLoginModel autoLoginModel) {
		// Encrypts the key=value text built for this URL parameter name. Parsing later under the
		// same name keeps the version 1 time and version fields in line with what was written.
		return CryptFieldModel.encrypt(getAutoLoginParamsUrl(urlParmaName, autoLoginModel));
	}

	/**
	 * 解析自动登录model
	 * 
	 * @param urlParmaName
	 *            url参数名称(如: auto_login_crypt_params)
	 * @param map
	 *            自动登录参数集合
	 * @return 自动登录参数model
	 */
	public static AutoLoginModel parseAutoLoginModel(String urlParmaName, Map<String, String> map) {
		// Reads the map without validating it, so running checkAutoLoginParamMap first is what
		// lets the version 2 numeric fields parse. Otherwise a non-numeric timestamp would make
		// Long.parseLong throw NumberFormatException.
		AutoLoginModel autoLoginModel = new AutoLoginModel();
		String versionStr = StringUtil.trimToEmpty(map.get("version"));
		if (versionStr.equals(String.valueOf(2))) {// 版本2
			// auto_login_type
			String autoLoginTypeStr = StringUtil.trimToEmpty(map.get("auto_login_type"));
			autoLoginModel.setAuto_login_type(autoLoginTypeStr);
			// timestamp
			String timestampStr = StringUtil.trimToEmpty(map.get("timestamp"));
			// An empty timestamp or valid_time leaves the model field untouched instead of
			// failing.
			if (StringUtil.isNotEmpty(timestampStr)) {
				autoLoginModel.setTimestamp(Long.parseLong(timestampStr));
			}
			// valid_time
			String validTimeStr = StringUtil.trimToEmpty(map.get("valid_time"));
			if (StringUtil.isNotEmpty(validTimeStr)) {
				autoLoginModel.setValidTime(Integer.parseInt(validTimeStr));
			}
			// version
			autoLoginModel.setVersion(Integer.valueOf(versionStr));
			// dem params
			if (AutoLoginModel.canLoginDem(autoLoginTypeStr)) {
				// Each JSON block is read only when the type enables its action, so a dem_params
				// value sent with a type that cannot log in is ignored.
				String paramJson = StringUtil.trimToEmpty(map.get("dem_params"));
				if (StringUtil.isNotEmpty(paramJson)) {
					autoLoginModel.setDemParams(getParamMapFromJson(paramJson));
				}
			}
			// node params
			if (AutoLoginModel.canOpenNode(autoLoginTypeStr)) {
				String paramJson = StringUtil.trimToEmpty(map.get("node_params"));
				if (StringUtil.isNotEmpty(paramJson)) {
					autoLoginModel.setNodeParams(getParamMapFromJson(paramJson));
				}
			}
			// panel params
			if (AutoLoginModel.canOpenPanel(autoLoginTypeStr)) {
				String paramJson = StringUtil.trimToEmpty(map.get("panel_params"));
				if (StringUtil.isNotEmpty(paramJson)) {
					autoLoginModel.setPanelParams(getParamMapFromJson(paramJson));
				}
			}
		} else {// 版本1
			// auto_login_type
			String autoLoginType = StringUtil.trimToEmpty(map.get("auto_login_type"));
			autoLoginModel.setAuto_login_type(autoLoginType);
			// 对基本参数做处理
			if (autoLoginType.equals("db") || autoLoginType.equals("dem")) {
				// dem_user
				autoLoginModel.setDem_user(StringUtil.trimToEmpty(map.get("dem_user")));
				// dem_pwd
				autoLoginModel.setDem_pwd(StringUtil.trimToEmpty(map.get("dem_pwd")));
			}
			// db_port is given to Integer.parseInt without trimming, so the value must be plain
			// integer text.
			if (autoLoginType.equals("db") || autoLoginType.equals("only_db")) {
				// db_host
				autoLoginModel.setDb_host(StringUtil.trimToEmpty(map.get("db_host")));
				// db_port
				autoLoginModel.setDb_port(Integer.parseInt(map.get("db_port")));
				// db_user
				autoLoginModel.setDb_user(StringUtil.trimToEmpty(map.get("db_user")));
				// db_pwd
				autoLoginModel.setDb_pwd(StringUtil.trimToEmpty(map.get("db_pwd")));
				// schame_name(定制版)
				if (DEM.QIYUN2) {
					autoLoginModel.setSchame_name(StringUtil.trimToEmpty(map.get("schema_name")));
				}
			}
			// 附加参数
			// timestamp
			if (urlParmaName.equals("auto_login_crypt_params_ex")
					|| urlParmaName.equals("login_token")) {
				String timestampStr = StringUtil.trimToEmpty(map.get("timestamp"));
				if (StringUtil.isNotEmpty(timestampStr)) {
					autoLoginModel.setTimestamp(Long.parseLong(timestampStr));
				}
				// vaild time
				String validTimeStr = StringUtil.trimToEmpty(map.get("valid_time"));
				if (StringUtil.isNotEmpty(validTimeStr)) {
					autoLoginModel.setValidTime(Integer.parseInt(validTimeStr));
				}
			}
			// 附加参数
			// version
			if (urlParmaName.equals("auto_login_crypt_params_ex")
					|| urlParmaName.equals("login_token")) {
				// version is copied only for the two extended URL names and only when it is
				// present; otherwise the model keeps the version it was built with.
				if (StringUtil.isNotEmpty(versionStr)) {
					autoLoginModel.setVersion(Integer.valueOf(versionStr));
				}
			}
		}

		return autoLoginModel;
	}

	// 将json对象转换为参数集合
	private static Map<String, String> getParamMapFromJson(String paramJson) {
		// Always returns a new map, and an empty input gives an empty map without calling the JSON
		// parser.
		Map<String, String> newParams = new HashMap<>();
		if (StringUtil.isNotEmpty(paramJson)) {
			Map<?, ?> tmpParams = JsonUtil.fromJson(paramJson, Map.class);
			Object keyObj = null;
			Object valueObj = null;
			for (Object key : tmpParams.keySet()) {
				keyObj = key;
				valueObj = tmpParams.get(key);
				String k = "", v = "";
				// Keys and values of any type become text through String.valueOf, and empty keys
				// are skipped. After trimming, two keys that differ only by spaces collapse into
				// one, and the one iterated later wins.
				if (keyObj instanceof String) {
					k = (String) keyObj;
				} else {
					k = String.valueOf(keyObj);
				}
				if (StringUtil.isEmpty(k)) {
					continue;
				}
				if (valueObj instanceof String) {
					v = (String) valueObj;
				} else {
					v = String.valueOf(valueObj);
				}
				newParams.put(StringUtil.trimToEmpty(k), StringUtil.trimToEmpty(v));
			}
			return newParams;
		}
		return newParams;

	}

	// 抛出异常：值为空
	private static void throwParamValueEmptyException(String paramName) throws Exception {
		// Each helper below always throws ShowableException. Parameter messages name top-level map
		// keys and attribute messages name keys inside a JSON block, for example "error:
		// parameter(dem_params) value is empty".
		throw new ShowableException(new StringBuilder("error: parameter(").append(paramName).append(") value is empty").toString());
	}

	// 抛出异常：值非法
	private static void throwParamValueIllegalException(String paramName, String value) throws Exception {
		throw new ShowableException(new StringBuilder("error: parameter(").append(paramName).append(") value(").append(value).append(") is illegal").toString());
	}

	// 抛出异常：值非法2
	private static void throwParamValueIllegalException(String paramName, String value, String range) throws Exception {
		// Range variant, for example "error: parameter(db_port) value(80) is not in 1024~65534".
		throw new ShowableException(new StringBuilder("error: parameter(").append(paramName).append(") value(").append(value).append(") is not in ").append(range).toString());
	}

	// 抛出异常：参数缺失
	private static void throwMissParamException(String paramName) throws Exception {
		throw new ShowableException(new StringBuilder("error: missing parameter(").append(paramName).append(")").toString());
	}

	// 抛出异常：转换为json对象失败
	private static void throwTranToJsonException(String paramName, Throwable t) throws Exception {
		// Adds the cause's message; if the cause has no message, the word null is appended,
		// because that is how StringBuilder appends a null String.
		throw new ShowableException(new StringBuilder("error: parameter(").append(paramName).append(") value failed to convert JSON object, ").append(t.getMessage()).toString());
	}

	// 抛出异常：属性值为空
	private static void throwAttributeValueEmptyException(String paramName) throws Exception {
		throw new ShowableException(new StringBuilder("error: attribute(").append(paramName).append(") value is empty").toString());
	}

	// 抛出异常：属性值非法
	private static void throwAttributeValueIllegalException(String paramName, String value) throws Exception {
		throw new ShowableException(new StringBuilder("error: attribute(").append(paramName).append(") value(").append(value).append(") is illegal").toString());
	}

	// 抛出异常：属性值非法2
	private static void throwAttributeValueIllegalException(String paramName, String value, String range) throws Exception {
		throw new ShowableException(new StringBuilder("error: attribute(").append(paramName).append(") value(").append(value).append(") is not in ").append(range).toString());
	}
}
