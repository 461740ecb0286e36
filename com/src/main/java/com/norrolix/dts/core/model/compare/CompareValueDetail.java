/*
 * Holds one column's value for a compared record in one of three forms chosen by recordType, with
 * noRecordReason giving why the value was not kept. getRecordString packs type, reason and value
 * into one string and fill unpacks it, so the two must stay in step.
 */
package com.norrolix.dts.core.model.compare;

import com.norrolix.dts.core.model.Column;

import java.io.Serializable;

public class CompareValueDetail implements Serializable {

    private static final long serialVersionUID = -7484173857244661577L;

    public static final int RECORD_RAW = 1;

    public static final int RECORD_CMPAREVALUE = 2;

    public static final int RECORD_MD5 = 3;

    /**
     * record colValue,default is RECORD_RAW
     */
    public int recordType = RECORD_RAW;

    /**
     * column info
     */
    private Column column;

    private String compareValue;

    private String rawValue;

    private String md5Value;

    public static final int NO_RECORD_REASON_CLOB = 1;

    public static final int NO_RECORD_REASON_BLOB = 2;

    public static final int NO_RECORD_REASON_TOO_LONG = 3;

    public static final int NO_RECORD_REASON_OBJECT = 4;

    public static final int RECORD_TEXT_MAX_LEN = 1000;

    /**
     * reason that do not record this colValue
     */
    private int noRecordReason = 0;

    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    public String getCompareValue() {
        return compareValue;
    }

    public void setCompareValue(String compareValue) {
        this.compareValue = compareValue;
    }

    public String getRawValue() {
        return rawValue;
    }

    public void setRawValue(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getMd5Value() {
        return md5Value;
    }

    public void setMd5Value(String md5Value) {
        this.md5Value = md5Value;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getNoRecordReason() {
        return noRecordReason;
    }

    public void setNoRecordReason(int noRecordReason) {
        this.noRecordReason = noRecordReason;
    }

    /**
     * CLOB and too-long both show as "<Text>", and zero or any unlisted code shows as "<None>".
     */
    public String getNoRecordReasonStr() {
        switch (this.noRecordReason) {
            case NO_RECORD_REASON_BLOB:
                return "<Binary>";
            case NO_RECORD_REASON_OBJECT:
                return "<Object>";
            case NO_RECORD_REASON_CLOB:
                return "<Text>";
            case NO_RECORD_REASON_TOO_LONG:
                return "<Text>";
            default:
                return "<None>";
        }
    }

    /**
     * The type digit comes first, then the reason digit, then the value; for example type 3,
     * reason 0 and md5 "ab12" give "30ab12", and a null value is written as the text "null".
     */
    public String getRecordString() {
        StringBuilder str = new StringBuilder();

        str.append(this.recordType);
        str.append(this.noRecordReason);
        switch (this.recordType) {
            case RECORD_RAW:
                str.append(this.rawValue);
                break;
            case RECORD_CMPAREVALUE:
                str.append(this.compareValue);
                break;
            case RECORD_MD5:
                str.append(this.md5Value);
                break;
        }

        return str.toString();
    }

    /**
     * Reads the layout getRecordString writes, which works only while type and reason each stay
     * one digit.
     */
    public void fill(String str) {
        // A string shorter than two characters throws StringIndexOutOfBoundsException, and a
        // non-digit reason makes parseInt throw NumberFormatException.
        String value = str.substring(2);
        String type = str.substring(0,1);
        String reason = str.substring(1,2);
        this.noRecordReason = Integer.parseInt(reason);
        // The reason is set before the type is checked, so an unknown type digit updates the
        // reason but leaves recordType and all three values unchanged.
        if(type.equals(String.valueOf(RECORD_RAW))){
            this.recordType = RECORD_RAW;
            this.rawValue = value;
        }
        else if(type.equals(String.valueOf(RECORD_CMPAREVALUE))){
            this.recordType = RECORD_CMPAREVALUE;
            this.compareValue = value;
        }
        else if(type.equals(String.valueOf(RECORD_MD5))){
            this.recordType = RECORD_MD5;
            this.md5Value = value;
        }
    }
}
