/*
 * Stores one result row as a string map in which every field name carries a type prefix, so
 * string, numeric and time values share one map and each typed getter parses its own kind back.
 * The *Fields methods strip the prefix to recover the names, and the *Values methods read those
 * names back through the typed getters.
 */
package com.norrolix.agent.shared;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SQLRow extends HashMap<String, String> {
    private static final long serialVersionUID = -2106193040760818266L;

    public static final String PREFIX_OF_STRING = "_str-";
    public static final String PREFIX_OF_NUMERIC = "_num-";
    public static final String PREFIX_OF_TIME = "_tim-";
    /**
     * All three prefixes are five characters long, so this one length strips any of them.
     */
    public static final int PREFIX_LENGTH = PREFIX_OF_STRING.length();

    public String putString(String key, String value) {
        return this.put(PREFIX_OF_STRING + key, value);
    }

    /**
     * Stored as Double text, e.g. 3 becomes "3.0".
     */
    public String putNumeric(String key, double value) {
        return this.put(PREFIX_OF_NUMERIC + key, String.valueOf(value));
    }

    /**
     * Stored as epoch milliseconds in decimal text.
     */
    public String putTime(String key, long ms) {
        return this.put(PREFIX_OF_TIME + key, String.valueOf(ms));
    }

    public String getString(String key) {
        return this.get(PREFIX_OF_STRING + key);
    }

    /**
     * Throws if the field is absent or was stored under another prefix, since the null lookup
     * result cannot be parsed.
     */
    public double getNumeric(String key) {
        return Double.valueOf(this.get(PREFIX_OF_NUMERIC + key));
    }

    public long getTime(String key) {
        return Long.valueOf(this.get(PREFIX_OF_TIME + key));
    }

    public List<String> numericFields() {
        List<String> fieldList = new ArrayList<String>();

        Set<String> fields = this.keySet();
        for (String field : fields) {
            if (field.startsWith(PREFIX_OF_NUMERIC)) {
                fieldList.add(field.substring(PREFIX_LENGTH));
            }
        }

        return fieldList;
    }

    /**
     * Values come in the order of numericFields, which follows the map's unspecified iteration
     * order, so the two lists line up only while the row is not modified between calls.
     */
    public List<Double> numericValues() {
        List<Double> valueList = new ArrayList<Double>();

        List<String> fieldList = numericFields();
        for (String field : fieldList) {
            valueList.add(this.getNumeric(field));
        }

        return valueList;
    }

    public List<String> timeFields() {
        List<String> fieldList = new ArrayList<String>();

        Set<String> fields = this.keySet();
        for (String field : fields) {
            if (field.startsWith(PREFIX_OF_TIME)) {
                fieldList.add(field.substring(PREFIX_LENGTH));
            }
        }

        return fieldList;
    }

    public List<Long> timeValues() {
        List<Long> valueList = new ArrayList<Long>();

        List<String> fieldList = timeFields();
        for (String field : fieldList) {
            valueList.add(this.getTime(field));
        }

        return valueList;
    }

    public List<String> stringFields() {
        List<String> fieldList = new ArrayList<String>();

        Set<String> fields = this.keySet();
        for (String field : fields) {
            if (field.startsWith(PREFIX_OF_STRING)) {
                fieldList.add(field.substring(PREFIX_LENGTH));
            }
        }

        return fieldList;
    }

    /**
     * A name stored under two prefixes appears twice in the list; keys without a prefix are
     * skipped.
     */
    public List<String> allFields() {
        List<String> fieldList = new ArrayList<String>();

        Set<String> fields = this.keySet();
        for (String field : fields) {
            if (field.startsWith(PREFIX_OF_STRING) || field.startsWith(PREFIX_OF_NUMERIC) || field.startsWith(PREFIX_OF_TIME)) {
                fieldList.add(field.substring(PREFIX_LENGTH));
            }
        }

        return fieldList;
    }

    /**
     * When one name exists under several prefixes, numeric wins over time and time over string;
     * e.g. putString("a") plus putNumeric("a") returns the Double. Time values come back as a
     * Date, and a name with no prefixed entry falls back to a plain lookup of the raw key.
     */
    public Object getObject(String key) {
        if (this.containsKey(PREFIX_OF_NUMERIC + key)) {
            return this.getNumeric(key);
        } else if (this.containsKey(PREFIX_OF_TIME + key)) {
            return new Date(this.getTime(key));
        } else if (this.containsKey(PREFIX_OF_STRING + key)) {
            return this.getString(key);
        } else {
            return this.get(key);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);

        sb.append("{");

        boolean first = true;
        Set<String> keys = this.keySet();
        for (String key : keys) {
            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }
            // Drops the first PREFIX_LENGTH characters of every key, so prefixed names print bare,
            // e.g. "id: 1.0".
            sb.append(key.substring(PREFIX_LENGTH));
            sb.append(": ");
            sb.append(this.get(key));
        }

        sb.append("}");

        return sb.toString();
    }

}
