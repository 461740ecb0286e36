package com.norrolix.common.util;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Windows注册表读取。
 */
public class RegistryUtil {

	/**
	 * 注册表项下各值的文本；path形如"HKLM\SYSTEM\..."，项不存在时为空映射。
	 */
	public static Map<String, String> getValues(String path) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		int index = path.indexOf('\\');
		String root = path.substring(0, index).toUpperCase();
		String key = path.substring(index + 1);
		WinReg.HKEY hkey = root.equals("HKLM") || root.equals("HKEY_LOCAL_MACHINE") ? WinReg.HKEY_LOCAL_MACHINE
				: root.equals("HKCU") || root.equals("HKEY_CURRENT_USER") ? WinReg.HKEY_CURRENT_USER
				: root.equals("HKCR") || root.equals("HKEY_CLASSES_ROOT") ? WinReg.HKEY_CLASSES_ROOT
				: root.equals("HKU") || root.equals("HKEY_USERS") ? WinReg.HKEY_USERS : WinReg.HKEY_CURRENT_CONFIG;
		if (!Advapi32Util.registryKeyExists(hkey, key)) {
			return map;
		}
		for (Map.Entry<String, Object> entry : Advapi32Util.registryGetValues(hkey, key).entrySet()) {
			Object value = entry.getValue();
			map.put(entry.getKey(), value instanceof String[] ? String.join(" ", (String[]) value) : String.valueOf(value));
		}
		return map;
	}
}
