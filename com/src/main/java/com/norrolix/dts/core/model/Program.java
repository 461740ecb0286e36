/*
 * Holds a user program's type, action, argument count, enabled flag, comments and argument list as
 * a transformable model object. mappingDestObject builds a new Program with these values for the
 * destination side. clear resets part of them after the parent's clear, and isFilled reports
 * whether an action has been set.
 */
package com.norrolix.dts.core.model;

import java.util.List;

/**
 * 用户程序。
 *
 */
public class Program extends TransformObject {
    private String  programType;    //用户程序类型。
    private String  programAction;      //用户程序动作。
    private int numberOfArguments;      //用户程序参数的个数。
    private Boolean enabled;            //该用户程序有效标志。
    private String  comments;           //用户程序注释。
    /**
     * The list is stored and returned exactly as given. numberOfArguments is kept separately, and
     * nothing here checks that it matches the list size.
     */
    private List <Argument> programArguments;   //程序参数


    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public String getProgramAction() {
        return programAction;
    }

    public void setProgramAction(String programAction) {
        this.programAction = programAction;
    }

    public int getNumberOfArguments() {
        return numberOfArguments;
    }

    public void setNumberOfArguments(int numberOfArguments) {
        this.numberOfArguments = numberOfArguments;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Copies name and all six Program fields into a new instance. The argument list is passed by
     * reference, so both objects share one list, and a change made through either one is seen by
     * the other.
     */
    @Override
    public TransformObject mappingDestObject() {
        Program program = new Program();
        program.setName(name);
        program.setComments(comments);
        program.setEnabled(enabled);
        program.setNumberOfArguments(numberOfArguments);
        program.setProgramAction(programAction);
        program.setProgramType(programType);
        program.setProgramArguments(programArguments);
        return program;
    }

    /**
     * Runs the parent's clear first, then nulls comments, action and argument list and sets the
     * count to 0. Because programAction is then null, isFilled returns false afterwards.
     */
    @Override
    public void clear() {
        super.clear();
        this.setComments(null);
        this.setNumberOfArguments(0);
        this.setProgramAction(null);
        this.setProgramArguments(null);
    }

    public List<Argument> getProgramArguments() {
        return programArguments;
    }

    public void setProgramArguments(List<Argument> programArguments) {
        this.programArguments = programArguments;
    }

    /**
     * A Program counts as filled once programAction is non-null, whatever the other fields hold.
     */
    @Override
    public boolean isFilled() {
        if (programAction != null) return true;
        return false;
    }

}
