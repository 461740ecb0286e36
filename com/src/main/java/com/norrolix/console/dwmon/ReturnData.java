package com.norrolix.console.dwmon;

/**
* 返回dmmonitor接口信息，返回码
* 
*/
public class ReturnData {
    /**
     * Protected so that subclasses such as DwOpenHistory can set it directly; it stays 0 until it
     * is set.
     */
    protected int returnCode;   //返回码

    /**
     * 获取返回码
     *
     * @return returnCode 返回码
     */
    public int getReturnCode() {
        return returnCode;
    }

    /**
     * 设置返回码
     *
     * @param returnCode 返回码
     */
    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
