package com.norrolix.dts.core.model.estimate;

import com.norrolix.dts.core.model.BaseModel;

/**
 * A piece of application code found by the estimate: file, position in it, the code text and
 * the suggestion for the destination database.
 */
public class EstimateCode extends BaseModel {
    private String fileName;
    private String position;
    private String code;
    private String suggestion;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
