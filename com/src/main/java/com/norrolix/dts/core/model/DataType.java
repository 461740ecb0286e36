package com.norrolix.dts.core.model;

/**
 * A data type the database reports (name and java.sql.Types code).
 */
public class DataType extends BaseModel {
    private String typeName;
    private int typeCode;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}
