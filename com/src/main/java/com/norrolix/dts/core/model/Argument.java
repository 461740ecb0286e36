package com.norrolix.dts.core.model;

/**
 * Argument of a scheduler program or job.
 */
public class Argument extends BaseModel {
    private int argumentPosition;
    private String argumentName;
    private String argumentType;
    /** Default value (program) or set value (job). */
    private String value;
    private Boolean outArgument;

    public int getArgumentPosition() {
        return argumentPosition;
    }

    public void setArgumentPosition(int argumentPosition) {
        this.argumentPosition = argumentPosition;
    }

    public String getArgumentName() {
        return argumentName;
    }

    public void setArgumentName(String argumentName) {
        this.argumentName = argumentName;
    }

    public String getArgumentType() {
        return argumentType;
    }

    public void setArgumentType(String argumentType) {
        this.argumentType = argumentType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getOutArgument() {
        return outArgument;
    }

    public void setOutArgument(Boolean outArgument) {
        this.outArgument = outArgument;
    }
}
