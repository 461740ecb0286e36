/*
 * Holds one management-module preference, whether double quotes are added, defaulting to true. Two
 * map methods convert it to and from a map under the key manager.add_double_quote.
 */
package com.norrolix.dem.client.model.dbtool.preference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 性能诊断：管理模块参数信息
 * </p>
 */
public class ManagerPreference implements Serializable{
	private static final long serialVersionUID = -2364487337073635176L;
	public static final String PREFERENCE_MANAGER_ADD_DOUBLE_QUOTE = "manager.add_double_quote";
	private boolean isAddDoubleQuote = true;

    public ManagerPreference() {

        // Runs after the field initializer, so any value PreferenceUtil.initPreference assigns
        // replaces the default true.
        PreferenceUtil.initPreference(this);
    }
	public boolean isAddDoubleQuote() {
		return isAddDoubleQuote;
	}

	public void setAddDoubleQuote(boolean isAddDoubleQuote) {
		this.isAddDoubleQuote = isAddDoubleQuote;
	}

	public Map<String, String> getManagerPreferenceMap(){
		Map<String, String> pref = new HashMap<>();
		pref.put(PREFERENCE_MANAGER_ADD_DOUBLE_QUOTE, String.valueOf(isAddDoubleQuote));
		return pref;
	}

	public void setManagerPreferenceMap(Map<String, Object> map){
		if (map.containsKey(PREFERENCE_MANAGER_ADD_DOUBLE_QUOTE)) {
			// Any value other than "true" (case ignored), null included, sets the flag to false; a
			// missing key leaves it unchanged.
			this.isAddDoubleQuote = Boolean.parseBoolean((String) map.get(PREFERENCE_MANAGER_ADD_DOUBLE_QUOTE));
		}
	}
}
