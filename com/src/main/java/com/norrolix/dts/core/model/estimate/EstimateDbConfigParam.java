/*
 * Holds database settings for an estimate as string key-value pairs in one map. The typed
 * accessors for version, charset, page size and case sensitivity read and write fixed keys in that
 * same map, so putParam with one of those keys changes what the typed getters return. A nested
 * instance can hold the destination side's settings.
 */
package com.norrolix.dts.core.model.estimate;

import com.norrolix.dts.core.model.BaseModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class EstimateDbConfigParam extends BaseModel {
    public static final String PARAM_VERSION = "dte.dbconfig.version";
    public static final String PARAM_CHARSET = "dte.dbconfig.charset";
    public static final String PARAM_PAGESIZE ="dte.dbconfig.pagesize";
    public static final String PARAM_CASESENSITIVE = "dte.dbcofig.casesensitive";
    /**
     * LinkedHashMap keeps keys in the order they were first put, so getParams iterates in that
     * order; the map itself is returned, so callers can change it.
     */
    private Map<String, String> params = new LinkedHashMap<>();
    private EstimateDbConfigParam destDbConfigParam;

    public String getVersion() {
        return params.get(PARAM_VERSION);
    }

    public void setVersion(String version) {
        this.params.put(PARAM_VERSION, version);
    }

    public String getCharSet() {
        return params.get(PARAM_CHARSET);
    }

    public void setCharSet(String charSet) {
        this.params.put(PARAM_CHARSET, charSet);
    }

    public int getPageSize() {
        // Returns -1 when the key is absent; a stored text that is not an integer, for example
        // "abc" set through putParam, makes Integer.parseInt throw NumberFormatException.
        return params.get(PARAM_PAGESIZE) == null ? -1 : Integer.parseInt(params.get(PARAM_PAGESIZE));
    }

    public void setPageSize(int pageSize) {
        this.params.put(PARAM_PAGESIZE, String.valueOf(pageSize));
    }

    public boolean isCaseSensitive() {
        // An absent key gives false, and Boolean.parseBoolean maps any text other than "true" (in
        // any case) to false, so "yes" yields false.
        return params.get(PARAM_CASESENSITIVE) == null ? false : Boolean.parseBoolean(params.get(PARAM_CASESENSITIVE));
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.params.put(PARAM_CASESENSITIVE, String.valueOf(caseSensitive));
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void putParam(String param, String value) {
        params.put(param, value);
    }

    public EstimateDbConfigParam getDestDbConfigParam() {
        return destDbConfigParam;
    }

    public void setDestDbConfigParam(EstimateDbConfigParam destDbConfigParam) {
        this.destDbConfigParam = destDbConfigParam;
    }
}
