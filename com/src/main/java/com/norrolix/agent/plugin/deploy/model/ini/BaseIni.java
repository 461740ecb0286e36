/*
 * Base for ini-file models. It keeps custom key/value overrides, parsed from key=value strings
 * with an optional template placeholder, and emits them as rows or as a map only when the caller
 * passes containCustom true. Subclasses supply getIniName and extend getKeyValues; DmCssmIni, for
 * one, appends these rows after its own. fromMap and setValue do nothing here.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.deploy.model.BaseModel;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseIni extends BaseModel {
	private static final long serialVersionUID = -8516560676006542915L;

	/**
	 * Starts as an immutable empty map; the String[] setter replaces it with a new HashMap.
	 */
	private Map<String, String> modifyIniValueMap = Collections.emptyMap();

	public final Map<String, String> getModifyIniValueMap() {
		return modifyIniValueMap;
	}

	public final void setModifyIniValueMap(Map<String, String> modifyIniValueMap) {
		this.modifyIniValueMap = modifyIniValueMap;
	}

	public final void setModifyIniValueMap(String[] value, String templateName, Map<String, String> templateMap){
        // A null or empty array returns early and leaves any earlier map in place.
        if (value == null || value.length == 0) {
            return;
        }

        if (templateMap == null)
            templateMap = Collections.emptyMap();

        modifyIniValueMap = new HashMap<>(value.length + templateMap.size());
        for (String kvStr : value) {
            if (kvStr.trim().equals(templateName)) {
                //填充模板数据
                modifyIniValueMap.putAll(templateMap);
                continue;
            }

            // Splits at the first '=' only, so "A = b=c" gives key A and value b=c. Entries with
            // no '=' are skipped, and later entries overwrite earlier keys, including keys from
            // the template.
            String[] kv = kvStr.trim().split("=", 2);
            if (kv.length >= 2 && !CStringUtil.isEmpty(kv[1]))
            {
                modifyIniValueMap.put(kv[0].trim(), kv[1].trim());
            }
        }

	}

	public List<String[]> getKeyValues(DeployEp ep, DeployMetaData metaData, boolean containCustom){
		List<String[]> iniValues = new ArrayList<String[]>();
		// Returns an empty list when custom rows are excluded or there are none. Otherwise it
		// returns a one-element header row, then key/value pairs in HashMap order, not input
		// order.
		if(!containCustom || modifyIniValueMap == null || modifyIniValueMap.size() < 1)
			return iniValues;
		iniValues.add(new String[]{"# 自定义"+getIniName()+"参数配置"});
		for(Map.Entry<String, String> entry : modifyIniValueMap.entrySet()){
			iniValues.add(new String[]{entry.getKey(), entry.getValue()});
		}
		return iniValues;
	}

	public Map<String, String> toMap(DeployEp ep, DeployMetaData metaData, boolean containCustom){
		Map<String, String> map = new HashMap<>();
		if(!containCustom || modifyIniValueMap == null || modifyIniValueMap.size() < 1)
			return map;
		for(Map.Entry<String, String> entry : modifyIniValueMap.entrySet()){
			// The lookup uses the upper-cased key but stores the key as given. With keys a and A,
			// both survive if a comes first in iteration, while a is dropped if A was stored
			// already.
			if(map.get(entry.getKey().toUpperCase()) == null) {
                map.put(entry.getKey(), entry.getValue());
            }
		}
		return map;
	}

	public void fromMap(Map<String, String> map){

	}

    private String rawContent = "";

    public String getIniName(){
        return  "";
    }

    public void setValue(String str) {
    }

    public String getRawContent() {
        return rawContent;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }
}
