package com.norrolix.dts.core.model.compare;

import com.norrolix.dts.core.model.BaseLogData;

/**
 * One difference found by a compare, written to the compare log. type: 0 only in the source,
 * 1 different, 2 only in the destination (others as the compare tasks set them).
 */
public class CompareDiff extends BaseLogData {
    private static final long serialVersionUID = 1L;

    private int type;
    private int objType;
    private String sourceSchema;
    private String source;
    private String destSchema;
    private String dest;
    private CompareObject sourceDetail;
    private CompareObject destDetail;
    private CompareDataConfig dataConfig;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public String getSourceSchema() {
        return sourceSchema;
    }

    public void setSourceSchema(String sourceSchema) {
        this.sourceSchema = sourceSchema;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestSchema() {
        return destSchema;
    }

    public void setDestSchema(String destSchema) {
        this.destSchema = destSchema;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public CompareObject getSourceDetail() {
        return sourceDetail;
    }

    public void setSourceDetail(CompareObject sourceDetail) {
        this.sourceDetail = sourceDetail;
    }

    public CompareObject getDestDetail() {
        return destDetail;
    }

    public void setDestDetail(CompareObject destDetail) {
        this.destDetail = destDetail;
    }

    public CompareDataConfig getDataConfig() {
        return dataConfig;
    }

    public void setDataConfig(CompareDataConfig dataConfig) {
        this.dataConfig = dataConfig;
    }
}
