/*
 * Holds one result from a native call: an int dataValue and a String stringValue, each with a
 * getter and setter, added to ReturnData.
 */
package com.norrolix.console.dwmon;

public class DwMonData extends ReturnData {

    private int dataValue;

    private String stringValue;

    public int getDataValue() {
        return dataValue;
    }

    public void setDataValue(int dataValue) {
        this.dataValue = dataValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

}
