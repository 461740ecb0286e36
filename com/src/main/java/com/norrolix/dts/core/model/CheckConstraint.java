package com.norrolix.dts.core.model;

/**
 * Check constraint of a table: its name and condition text.
 */
public class CheckConstraint extends BaseModel {
    private String name;
    private String checkInfo;
    /** null: not known; true: enabled; false: disabled. */
    private Boolean valid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCheckInfo() {
        return checkInfo;
    }

    public void setCheckInfo(String checkInfo) {
        this.checkInfo = checkInfo;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }
}
