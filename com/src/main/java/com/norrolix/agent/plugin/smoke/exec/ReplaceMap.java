/*
 * Named substitution values, such as the schema, port or user id, kept in a sorted map. Every key
 * passes through checkKey, so "SCHEMA" and "@SCHEMA" name the same entry. Lookups are
 * case-sensitive. Entries are ordered longest key first, so anything that walks entrySet in order
 * sees a longer key before a shorter one that is its prefix.
 */
package com.norrolix.agent.plugin.smoke.exec;

import com.norrolix.agent.AgentException;
import com.norrolix.common.util.StringUtil;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 替换，mapping：key， string-key前面需要加@符号
 */
public class ReplaceMap {
    public static final String KEY_COLUMNNUMS = "@COLUMNNUMS";
    public static final String KEY_FETCHNEXT = "@FETCHNEXT";
    public static final String KEY_PORT = "@PORT";
    public static final String KEY_PWD = "@PWD";
    public static final String KEY_RDM = "@RDM";
    public static final String KEY_RECORDNUMS = "@RECORDNUMS";
    public static final String KEY_SCHEMA = "@SCHEMA";
    public static final String KEY_TIMES = "@TIMES";
    public static final String KEY_UID = "@UID";

    private SortedMap<String, String> innerMap = new TreeMap<>(new Comparator<String>() {
        /**
         * 根据keyname从大到小来排序，当keyname长度相同时再根据名字的asc码来排序
         */
        @Override
        public int compare(String key1, String key2) {
            if (key2.length() != key1.length())
                return key2.length() - key1.length();

            return key2.compareTo(key1);
        }
    });

    /**
     * An existing value under the normalized key is overwritten.
     */
    public void put(String key, String value) throws AgentException {
        key = checkKey(key);
        innerMap.put(key, value);
    }

    public String get(String key) throws AgentException {
        key = checkKey(key);
        return innerMap.get(key);
    }

    public String getOrDefault(String key, String defaultValue) throws AgentException {
        key = checkKey(key);
        return innerMap.getOrDefault(key, defaultValue);
    }

    public String remove(String key) {
        key = checkKey(key);
        return innerMap.remove(key);
    }

    public int size() {
        return innerMap.size();
    }

    /**
     * Returns the map's own live entry view in comparator order, so changes made through it alter
     * this map.
     */
    public Set<Map.Entry<String, String>> entrySet() {
        return innerMap.entrySet();
    }

    private String checkKey(String key) throws AgentException {
        if (StringUtil.isEmpty(key))
            AgentException.throwException("Key of ReplaceMap can not be empty!");

        return key.charAt(0) == '@' ? key : "@" + key;
    }
}
