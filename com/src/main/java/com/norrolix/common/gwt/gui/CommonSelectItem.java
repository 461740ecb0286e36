/*
 * Keeps the entry order of a LinkedHashMap value map by replacing each key with a synthetic one,
 * "--" plus a rising character, and recording synthetic-to-original pairs in keyMap. The getters
 * and setters translate between the original keys and the synthetic ones, so callers only ever use
 * the original keys.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 解决选择项有数值且顺序不能更改的问题
 * 通过ASCII码调整顺序: 键依次替换为 "--" 加上从 48 ('0') 开始递增的字符
 */
public class CommonSelectItem extends SelectItem {
	
	/**
	 * Maps each synthetic key to the original key's string form.
	 */
	private Map<String, String> keyMap;
	
	public void setValueMap(Map valueMap) {
		if(valueMap instanceof LinkedHashMap){
			keyMap = new LinkedHashMap<String, String>();
			LinkedHashMap tmpValueMap = new LinkedHashMap();
			int startIndex = 48;
			for (Iterator iterator = valueMap.keySet().iterator(); iterator
					.hasNext();) {
				Object key =  iterator.next();
				// Example: keys "b" and "a" become "--0" and "--1", so "b" still sorts first.
				String tmpKey = new StringBuilder("--").append(String.valueOf((char)startIndex++)).toString();
				keyMap.put(tmpKey, key.toString());
				tmpValueMap.put(tmpKey, valueMap.get(key));
			}
			super.setValueMap(tmpValueMap);
		}else {
			// Other map types are copied into a LinkedHashMap with their keys unchanged.
			super.setValueMap(new java.util.LinkedHashMap(valueMap));
		}
	}
	
	public String getValueAsString() {
		String str =super.getValueAsString();
		if(keyMap!=null && keyMap.size()>0){
			// Returns null if the selected value is not one of the synthetic keys.
			return keyMap.get(str);
		}else{
			return str;
		}
	}
	
	public void setDefaultValue(String defaultValue) {
		if(keyMap!=null&&keyMap.size()>0){
			for (Iterator iterator = keyMap.keySet().iterator(); iterator
					.hasNext();) {
				String key = (String) iterator.next();
				// A linear search by original key; when no entry matches, the value is passed
				// through untranslated.
				if(CStringUtil.equals(keyMap.get(key),defaultValue)){
					super.setDefaultValue(key); return;
				}
			}
			super.setDefaultValue(defaultValue); return;
		}else
			super.setDefaultValue(defaultValue);
	}
	
	public void setValue(String value) {
		if(keyMap!=null&&keyMap.size()>0){
			for (Iterator iterator = keyMap.keySet().iterator(); iterator
					.hasNext();) {
				String key = (String) iterator.next();
				if(CStringUtil.equals(keyMap.get(key),value)){
					super.setValue(key);
					return;
				}
			}
			super.setValue(value);
		}else
			super.setValue(value);
	}
	
	public void setValue(int value) {
		setValue(String.valueOf(value));
	}
	
	/**
	 * Any object, including null, is turned into its String.valueOf form before the lookup.
	 */
	public void setValue(Object value) {
		setValue(String.valueOf(value));
	}
}
