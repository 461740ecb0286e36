/*
 * Preference holder with no settings of its own: the map getter always returns a new empty
 * HashMap, and the map setter ignores its argument.
 */
package com.norrolix.dem.client.model.dbtool.preference;

import com.norrolix.dem.client.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 其他参数信息
 * </p>
 */
public class OtherPreference extends BaseModel {


    public OtherPreference() {

        PreferenceUtil.initPreference(this);
    }
    public Map<String, String> getOtherPreferenceMap(){
        Map<String, String> pref = new HashMap<>();
        return pref;
    }
    public void setOtherPreferenceMap(Map<String, Object> map){

    }

}
