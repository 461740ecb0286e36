/*
 * Holds three tab-name and line-number pairs used by the SQL debug editor: a breakpoint position,
 * the position where execution stopped and the line now executing. It is a plain mutable bean with
 * no validation or logic. The line numbers start at 0 and the tab names at null until their
 * setters are called, and each getter returns exactly the last value set.
 */
package com.norrolix.dem.client.codemirror;

public class BreakPointAndStackInfo {
    // 断点信息
    private String breakPointTabName;
    private int breakPointLineNum;
    
    // 停在的断点信息
    private String stackTabName;
    private int stackLineNum;
    
    // 当前执行行的信息
    private String stackNowTabName;
    private int stackNowLineNum;
    
    public String getBreakPointTabName() {
        return breakPointTabName;
    }
    public void setBreakPointTabName(String breakPointTabName) {
        this.breakPointTabName = breakPointTabName;
    }
    public int getBreakPointLineNum() {
        return breakPointLineNum;
    }
    public void setBreakPointLineNum(int breakPointLineNum) {
        this.breakPointLineNum = breakPointLineNum;
    }
    public String getStackTabName() {
        return stackTabName;
    }
    public void setStackTabName(String stackTabName) {
        this.stackTabName = stackTabName;
    }
    public int getStackLineNum() {
        return stackLineNum;
    }
    public void setStackLineNum(int stackLineNum) {
        this.stackLineNum = stackLineNum;
    }
    public String getStackNowTabName() {
        return stackNowTabName;
    }
    public void setStackNowTabName(String stackNowTabName) {
        this.stackNowTabName = stackNowTabName;
    }
    public int getStackNowLineNum() {
        return stackNowLineNum;
    }
    public void setStackNowLineNum(int stackNowLineNum) {
        this.stackNowLineNum = stackNowLineNum;
    }
}
