/*
 * Holds the option values for a load task: worker thread count, bad-record and log file paths,
 * permitted error count, identity and column-name flags, character set, and reconnect count and
 * timing. It is a plain serializable bean on BaseModel, with no validation in any setter, so range
 * checks are left to whatever code reads these values.
 */
package com.norrolix.dts.core.model;

public class DM7FldrProperty extends BaseModel
{
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after the class
     * changes, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -4690293228933831333L;

    /**导入需要开启事务的任务线程数, 默认-1*/
    private int taskThreadNum = -1;

    /**错误日志文件*/
    private String badFile;

    private String logFile;

    /**允许的最大错误记录条数*/
    private long errorsPermit = -1;

    /**SetIdentity*/
    private boolean setIdentity;

    /**显示列名*/
    private boolean showColumnName;

    /**字符集*/
    private String charSet;

    /**断点续传重连次数*/
    private int reconn;

    /**断点续传单次尝试连接时间*/
    private int reconnTime;

    /**
     * The constructor leaves every field at its initializer: taskThreadNum and errorsPermit are
     * -1, reconn and reconnTime are 0, the strings are null and the flags are false.
     */
    public DM7FldrProperty()
    {

    }

    public int getTaskThreadNum()
    {
        return taskThreadNum;
    }

    public void setTaskThreadNum(int taskThreadNum)
    {
        this.taskThreadNum = taskThreadNum;
    }

    public String getBadFile()
    {
        return badFile;
    }

    public void setBadFile(String badFile)
    {
        this.badFile = badFile;
    }

    public String getLogFile()
    {
        return logFile;
    }

    public void setLogFile(String logFile)
    {
        this.logFile = logFile;
    }

    public long getErrorsPermit()
    {
        return errorsPermit;
    }

    /**
     * Any long is accepted, including negatives; the initial value is -1.
     */
    public void setErrorsPermit(long errorsPermit)
    {
        this.errorsPermit = errorsPermit;
    }

    public boolean isSetIdentity()
    {
        return setIdentity;
    }

    /**
     * The doubled "set" follows the bean naming rule for a boolean field called setIdentity, so
     * property-based binding finds it under that name.
     */
    public void setSetIdentity(boolean setIdentity)
    {
        this.setIdentity = setIdentity;
    }

    public boolean isShowColumnName()
    {
        return showColumnName;
    }

    public void setShowColumnName(boolean showColumnName)
    {
        this.showColumnName = showColumnName;
    }
    public String getCharSet()
    {
        return charSet;
    }

    public void setCharSet(String charSet)
    {
        this.charSet = charSet;
    }

    public int getReconn()
    {
        return reconn;
    }

    /**
     * Stored as given; the value is 0 unless set.
     */
    public void setReconn(int reconn)
    {
        this.reconn = reconn;
    }

    public int getReconnTime()
    {
        return reconnTime;
    }

    /**
     * Stored as given, with no unit conversion or range check; the value is 0 unless set.
     */
    public void setReconnTime(int reconnTime)
    {
        this.reconnTime = reconnTime;
    }
}
