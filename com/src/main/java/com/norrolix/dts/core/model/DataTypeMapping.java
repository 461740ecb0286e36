/*
 * Holds one data type mapping rule: a source type with its precision, scale and default value, and
 * a destination type with its own precision, scale, default and a float precisionTimes factor.
 * Beyond the constructors it is plain get/set state. type marks a system or user rule and subType
 * a global or transform one, defaulting to user and global. Precision, scale and precisionTimes
 * start at -1 until a caller sets them.
 */
package com.norrolix.dts.core.model;

public class DataTypeMapping extends BaseModel {
    /**
     * Name of an XML file, held as a constant; no method in this class reads it.
     */
    public static final String FILE_NAME = "datatype.xml";
    private static final long serialVersionUID = 1L;
    /**
     * Decimal kind codes 0 to 2, named for none, precision only, and precision with scale; no
     * field in this class stores one.
     */
    public static final int DECIMAL_TYPE_NONE = 0;
    public static final int DECIMAL_TYPE_PRECISION = 1;
    public static final int DECIMAL_TYPE_PRECISION_SCALE = 2;
    private String sourceDbType;
    private String destDbType;
    private String sourceTypeName;
    private int sourcePrecision = -1;
    private int sourceScale = -1;
    private String sourceDefaultValue;
    private String destTypeName;
    private int destPrecision = -1;
    private int destScale = -1;
    private String destDefaultValue;
    /**
     * Kept as a float, unlike the int precision and scale fields; -1 until set.
     */
    private float destPrecisionTimes = -1f;
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_USER = 2;
    /**
     * Takes TYPE_SYSTEM or TYPE_USER; the setter accepts any int without checking it.
     */
    private int type = TYPE_USER;
    public static final int SUBTYPE_GLOBAL = 1;
    public static final int SUBTYPE_TRANSFORM = 2;
    private int subType = SUBTYPE_GLOBAL;
    private boolean destIsChar;

    /**
     * Leaves every field at its declared default: precision and scale -1, type TYPE_USER, subType
     * SUBTYPE_GLOBAL, destIsChar false.
     */
    public DataTypeMapping(){
    }

    /**
     * The first argument fills sourceDbType while destType fills destTypeName, so sourceTypeName,
     * destDbType, destPrecisionTimes, destIsChar, type and subType keep their field defaults.
     */
    public DataTypeMapping(String sourceType, int sourcePrecision, int sourceScale, String sourceDefault, String destType, int destPrecision, int destScale, String destDefault){
        this.sourceDbType = sourceType;
        this.sourcePrecision = sourcePrecision;
        this.sourceScale = sourceScale;
        this.sourceDefaultValue=sourceDefault;
        this.destTypeName=destType;
        this.destPrecision=destPrecision;
        this.destScale=destScale;
        this.destDefaultValue = destDefault;
    }

    public String getSourceDbType() {
        return sourceDbType;
    }

    public void setSourceDbType(String sourceDbType) {
        this.sourceDbType = sourceDbType;
    }

    public String getDestDbType() {
        return destDbType;
    }

    public void setDestDbType(String destDbType) {
        this.destDbType = destDbType;
    }

    public String getSourceTypeName() {
        return sourceTypeName;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
    }

    public int getSourcePrecision() {
        return sourcePrecision;
    }

    public void setSourcePrecision(int sourcePrecision) {
        this.sourcePrecision = sourcePrecision;
    }

    public int getSourceScale() {
        return sourceScale;
    }

    public void setSourceScale(int sourceScale) {
        this.sourceScale = sourceScale;
    }

    public String getSourceDefaultValue() {
        return sourceDefaultValue;
    }

    public void setSourceDefaultValue(String sourceDefaultValue) {
        this.sourceDefaultValue = sourceDefaultValue;
    }

    public String getDestTypeName() {
        return destTypeName;
    }

    public void setDestTypeName(String destTypeName) {
        this.destTypeName = destTypeName;
    }

    public int getDestPrecision() {
        return destPrecision;
    }

    public void setDestPrecision(int destPrecision) {
        this.destPrecision = destPrecision;
    }

    public int getDestScale() {
        return destScale;
    }

    public void setDestScale(int destScale) {
        this.destScale = destScale;
    }

    public String getDestDefaultValue() {
        return destDefaultValue;
    }

    public void setDestDefaultValue(String destDefaultValue) {
        this.destDefaultValue = destDefaultValue;
    }

    public float getDestPrecisionTimes() {
        return destPrecisionTimes;
    }

    public void setDestPrecisionTimes(float destPrecisionTimes) {
        this.destPrecisionTimes = destPrecisionTimes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public boolean isDestIsChar() {
        return destIsChar;
    }

    public void setDestIsChar(boolean destIsChar) {
        this.destIsChar = destIsChar;
    }

}
