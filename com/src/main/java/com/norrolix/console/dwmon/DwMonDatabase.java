package com.norrolix.console.dwmon;

/**
 * 描述数据守护站点状态信息的实体对象
 *
 */
public class DwMonDatabase extends ReturnData {
    /**
     * 守护时间
     */
    private String dwTime;
    /**
     * 守护IP
     */
    private String dwIp;
    /**
     * 守护端口
     */
    private int dwPort;
    /**
     * 守护类型
     */
    private String dwType;
    /**
     * 守护运行模式
     */
    private String dwMode;
    /**
     * 守护异常等待时间
     */
    private int dwErrTime;
    /**
     * 当前守护状态
     */
    private String dwSta;
    /**
     * 守护当前分支状态
     */
    private String dwSubSta;
    /**
     * 控制台对本地监视器的管理状态
     */
    private String dwCtlSta;
    /**
     * 当前守护监视的数据库名
     */
    private String dbName;
    /**
     * 数据库状态
     */
    private String dbOkStr;
    /**
     * 当前与DGmonitor的连接状态
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private String instOkStr;
    /**
     * 当前实例的模式
     */
    private String svrMode;
    /**
     * 当前实例的状态
     */
    private String svrStatus;
    /**
     * 全局主库名
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private String primInst;
    /**
     * 全局主库达成状态
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private String primMalSta;
    /**
     *  全局主库归档状态
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private String primArchSta;
    /**
     * 最前面等待的REALTIME日志序列号
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private long flsn;
    /**
     * 最后一个REALTIME站点接收日志序列号
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private long clsn;
    /**
     * 最后一个归档成功的日志序列号
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private long sslsn;
    /**
     * 已发送的日志信息
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private long slsn;
    /**
     * 归档类型
     */
    private String archType;
    /**
     * 归档站点个数
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private int archNum;
    /**
     * 异步归档站点个数
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private int asyncNum;
    /**
     * 主库归档类型
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private String primArchType;
    /**
     * 全局主库端口
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private int instPort;
    /**
     * 正在应用的任务数
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private int applyTskNum;
    /**
     * 正在应用所使用的内存数
     * 注意：已弃用，不推荐使用
     */
    @Deprecated
    private long applyTskMem;
    /**
     * 归档状态
     */
    private String archStatus;
    /**
     * 当前数据守护环境的PMNT魔数
     */
    private long pmntMagic;
    /**
     * 守护数据库MAGIC值
     */
    private long dbMagic;
    /**
     * mpp环境下除控制站点之外的节点个数
     */
    private int epNum;
    /**
     * 数据库唯一序列号
     */
    private int[] epSeqno;

    /**
     * Node names, index-aligned with epSeqno; the setter stores the caller's array as given, and
     * no length check against epNum is made here.
     */
    private String[] epName;

    /**
     * Control node indicator for the shared-storage case; it is a plain int with no range check in
     * this class.
     */
    private int dscCtlNode;

    /**
     * 共享存储站点中dcr配置信息的状态
     */
    private String dscStatus;

    /**
     * epNum个数所对应的endpoint是否是ok状态和break状态
     */
    private int okEpNum;
    /**
     * 检验epNum个数所对应的endpoint是否是ok状态
     */
    private int[] okEpArr;

    /**
     * Count of entries in breakEpArr, kept separately from the array; nothing here keeps the two
     * in step.
     */
    private int breakEpNum;
    /**
     * MPP环境下，prctl通信异常检测里面的节点个数
     */
    private int[] breakEpArr;

    /**
     * Plain accessor; the value is whatever the last setDwTime call stored, or null if none was
     * made.
     */
    public String getDwTime() {
        return dwTime;
    }

    /**
     * 设置守护时间
     *
     * @param dwTime String 类型
     */
    public void setDwTime(String dwTime) {
        this.dwTime = dwTime;
    }

    /**
     * Returns the stored IP text unchanged; no format validation happens in this class.
     */
    public String getDwIp() {
        return dwIp;
    }

    /**
     * 设置守护IP
     *
     * @param dwIp String 类型
     */
    public void setDwIp(String dwIp) {
        this.dwIp = dwIp;
    }

    /**
     * Defaults to 0 when never set, which cannot be told apart from an explicit zero port.
     */
    public int getDwPort() {
        return dwPort;
    }

    /**
     * 设置守护端口
     *
     * @param dwPort int 类型
     */
    public void setDwPort(int dwPort) {
        this.dwPort = dwPort;
    }

    public String getDwType() {
        return dwType;
    }

    /**
     * 设置守护类型
     *
     * @param dwType String 类型
     */
    public void setDwType(String dwType) {
        this.dwType = dwType;
    }

    public String getDwMode() {
        return dwMode;
    }

    /**
     * 设置守护运行模式
     *
     * @param dwMode String 类型
     */
    public void setDwMode(String dwMode) {
        this.dwMode = dwMode;
    }

    /**
     * Defaults to 0 when never set; the unit of the wait time is not fixed by this class.
     */
    public int getDwErrTime() {
        return dwErrTime;
    }

    /**
     * 设置守护异常等待时间
     *
     * @param dwErrTime int 类型
     */
    public void setDwErrTime(int dwErrTime) {
        this.dwErrTime = dwErrTime;
    }

    public String getDwSta() {
        return dwSta;
    }

    /**
     * 设置当前守护状态
     *
     * @param dwSta String 类型
     */
    public void setDwSta(String dwSta) {
        this.dwSta = dwSta;
    }

    public String getDwSubSta() {
        return dwSubSta;
    }

    /**
     * 设置当前守护分支状态
     *
     * @param dwSubSta String 类型
     */
    public void setDwSubSta(String dwSubSta) {
        this.dwSubSta = dwSubSta;
    }

    public String getDwCtlSta() {
        return dwCtlSta;
    }

    /**
     * 设置控制台对本地监视器的管理状态
     *
     * @param dwCtlSta String 类型
     */
    public void setDwCtlSta(String dwCtlSta) {
        this.dwCtlSta = dwCtlSta;
    }

    /**
     * 获取与DGmonitor的连接状态
     * @return 与DGmonitor的连接状态
     */
    public String getInstOkStr() {
        // Deprecated field, still readable; its getter carries no @Deprecated mark, unlike the
        // other deprecated members.
        return instOkStr;
    }

    /**
     * 设置与DGmonitor的连接状态
     *
     * @param instOkStr String 类型
     */
    public void setInstOkStr(String instOkStr) {
        // Setter for a deprecated field; it stores the value without any annotation or check.
        this.instOkStr = instOkStr;
    }

    public String getSvrMode() {
        return svrMode;
    }

    /**
     * 设置当前实例的模式
     *
     * @param svrMode String 类型
     */
    public void setSvrMode(String svrMode) {
        this.svrMode = svrMode;
    }

    public String getSvrStatus() {
        return svrStatus;
    }

    /**
     * 设置当前实例的状态
     *
     * @param svrStatus String 类型
     */
    public void setSvrStatus(String svrStatus) {
        this.svrStatus = svrStatus;
    }

    /**
     * 注意：该方法已弃用，不推荐使用
     * @return 该方法已经弃用
     */
    @Deprecated
    public String getPrimInst() {
        return primInst;
    }

    /**
     * 设置全局主库名
     *
     * @param primInst String 类型
     */
    @Deprecated
    public void setPrimInst(String primInst) {
        this.primInst = primInst;
    }

    /**
     * 注意：该方法已弃用，不推荐使用
     * @return 该方法已经弃用
     */
    @Deprecated
    public String getPrimMalSta() {
        return primMalSta;
    }

    /**
     * 设置全局主库达成状态
     *
     * @param primMalSta String 类型
     */
    @Deprecated
    public void setPrimMalSta(String primMalSta) {
        this.primMalSta = primMalSta;
    }

    /**
     * 注意：该方法已弃用，不推荐使用
     * @return 该方法已经弃用
     */
    @Deprecated
    public String getPrimArchSta() {
        return primArchSta;
    }

    /**
     * 设置全局主库归档状态
     *
     * @param primArchSta String 类型
     */
    @Deprecated
    public void setPrimArchSta(String primArchSta) {
        this.primArchSta = primArchSta;
    }

    /**
     * 注意：该方法已弃用，不推荐使用
     * @return 该方法已经弃用
     */
    @Deprecated
    public long getFlsn() {
        return flsn;
    }

    /**
     * 设置最前面等待的REALTIME日志序列号
     *
     * @param flsn long 类型
     */
    @Deprecated
    public void setFlsn(long flsn) {
        this.flsn = flsn;
    }

    /**
     * 注意：该方法已弃用，不推荐使用
     * @return 该方法已经弃用
     */
    @Deprecated
    public long getClsn() {
        return clsn;
    }

    /**
     * 设置最后一个REALTIME站点接收日志序列号
     *
     * @param clsn long 类型
     */
    @Deprecated
    public void setClsn(long clsn) {
        this.clsn = clsn;
    }

    /**
     * 注意：该方法已弃用，不推荐使用
     * @return 该方法已经弃用
     */
    @Deprecated
    public long getSslsn() {
        return sslsn;
    }

    /**
     * 设置最后一个归档成功的日志序列号
     *
     * @param sslsn long 类型
     */
    @Deprecated
    public void setSslsn(long sslsn) {
        this.sslsn = sslsn;
    }

    /**
     * 注意：该方法已弃用，不推荐使用
     * @return 该方法已经弃用
     */
    @Deprecated
    public long getSlsn() {
        return slsn;
    }

    /**
     * 设置最后一个发送成功的日志序列号
     *
     * @param slsn long 类型
     */
    @Deprecated
    public void setSlsn(long slsn) {
        this.slsn = slsn;
    }

    /**
     * Returns the archive type string as stored; null if never set.
     */
    public String getArchType() {
        return archType;
    }

    /**
     * 归档类型
     * @param archType 归档类型
     */
    public void setArchType(String archType) {
        this.archType = archType;
    }

    /**
     * 注意：该方法已弃用，不推荐使用
     * @return 该方法已经弃用
     */
    @Deprecated
    public int getArchNum() {
        return archNum;
    }

    /**
     * 设置归档站点个数
     *
     * @param archNum int 类型
     */
    @Deprecated
    public void setArchNum(int archNum) {
        this.archNum = archNum;
    }

    /**
     * 注意：该方法已弃用，不推荐使用
     * @return 该方法已经弃用
     */
    @Deprecated
    public int getAsyncNum() {
        return asyncNum;
    }

    /**
     * 设置异步归档站点个数
     *
     * @param asyncNum int 类型
     */
    @Deprecated
    public void setAsyncNum(int asyncNum) {
        this.asyncNum = asyncNum;
    }

    /**
     * 注意：该方法已弃用，不推荐使用
     * @return 该方法已经弃用
     */
    @Deprecated
    public String getPrimArchType() {
        return primArchType;
    }

    /**
     * 设置主库归档类型
     *
     * @param primArchType String 类型
     */
    @Deprecated
    public void setPrimArchType(String primArchType) {
        this.primArchType = primArchType;
    }

    /**
     * 注意：该方法已弃用，不推荐使用
     * @return 该方法已经弃用
     */
    @Deprecated
    public int getInstPort() {
        return instPort;
    }

    /**
     * 设置全局主库端口
     *
     * @param instPort int 类型
     */
    @Deprecated
    public void setInstPort(int instPort) {
        this.instPort = instPort;
    }

    /**
     * 注意：该方法已弃用，不推荐使用
     * @return 该方法已经弃用
     */
    @Deprecated
    public int getApplyTskNum() {
        return applyTskNum;
    }

    /**
     * 设置正在应用的任务数
     *
     * @param applyTskNum int 类型
     */
    @Deprecated
    public void setApplyTskNum(int applyTskNum) {
        this.applyTskNum = applyTskNum;
    }

    /**
     * 注意：该方法已弃用，不推荐使用
     * @return 该方法已经弃用
     */
    @Deprecated
    public long getApplyTskMem() {
        return applyTskMem;
    }

    /**
     * 设置正在应用所使用的内存数
     *
     * @param applyTskMem long 类型
     */
    @Deprecated
    public void setApplyTskMem(long applyTskMem) {
        this.applyTskMem = applyTskMem;
    }

    public String getArchStatus() {
        return archStatus;
    }

    /**
     * 设置归档状态
     *
     * @param archStatus String 类型
     */
    public void setArchStatus(String archStatus) {
        this.archStatus = archStatus;
    }

    /**
     * mpp环境下除控制站点之外的节点个数
     * @return 返回epNum
     */
    public int getEpNum() {
        return epNum;
    }

    /**
     * 设置epName个数
     *
     * @param epNum 节点个数
     */
    public void setEpNum(int epNum) {
        this.epNum = epNum;
    }

    /**
     * 返回数据库唯一序列号
     * @return 返回数据库唯一序列号
     */
    public int[] getEpSeqno() {
        // Returns the internal array itself, so changes made by the caller are seen by this
        // object.
        return epSeqno;
    }

    /**
     * 设置节点的唯一序列号
     *
     * @param epSeqno 节点的唯一序列号
     */
    public void setEpSeqno(int[] epSeqno) {
        // Stores the reference, not a copy; later changes to the passed array show through here.
        this.epSeqno = epSeqno;
    }

    /**
     * Returns the internal array reference; it is null until setEpName is called.
     */
    public String[] getEpName() {
        return epName;
    }

    /**
     * 设置各个节点的名称
     *
     * @param epName 各个节点的名称
     */
    public void setEpName(String[] epName) {
        this.epName = epName;
    }

    /**
     * Count paired with okEpArr; callers must not assume it equals okEpArr.length.
     */
    public int getOkEpNum() {
        return okEpNum;
    }

    /**
     * 设置okep个数，检验epNum个数所对应的endpoint是否是ok状态
     *
     * @param okEpNum okep个数
     */
    public void setOkEpNum(int okEpNum) {
        this.okEpNum = okEpNum;
    }

    /**
     * Returns the internal array reference, with no copy made.
     */
    public int[] getOkEpArr() {
        return okEpArr;
    }

    /**
     * 设置okep，检验epNum个数所对应的endpoint是否是ok状态
     *
     * @param okEpArr okep
     */
    public void setOkEpArr(int[] okEpArr) {
        // Keeps the caller's array reference, so it shares state with the caller.
        this.okEpArr = okEpArr;
    }

    /**
     * 设置当前数据守护环境的pmnt魔数
     * @param pmntMagic long 类型
     */
    public void setPmntMagic(long pmntMagic) {
        this.pmntMagic = pmntMagic;
    }

    /**
     * 获取当前数据守护环境的PMNT魔数
     * @return pmntMagic long 类型
     */
    public long getPmntMagic() {
        // Defaults to 0 when never set.
        return pmntMagic;
    }

    /**
     * 设置守护数据库的MAGIC值
     * @param dbMagic long 类型
     */
    public void setDbMagic(long dbMagic) {
        this.dbMagic = dbMagic;
    }

    /**
     * 获取守护数据库的MAGIC值
     * @return dbMagic long 类型
     */
    public long getDbMagic() {
        return dbMagic;
    }

    /**
     * 设置共享存储中dcr配置状态是否正常
     *
     * @param dscStatus String类型
     */
    public void setDscStatus(String dscStatus) {
        this.dscStatus = dscStatus;
    }

    /**
     * 获取共享存储中dcr配置状态信息
     * @return dscStatus String类型
     */
    public String getDscStatus() {
        return dscStatus;
    }

    /**
     * 设置MPP环境下，prctl通信异常检测里面的节点个数
     * @param breakEpNum MPP环境下，prctl通信异常检测里面的节点数目
     */
    public void setBreakEpNum(int breakEpNum) {
        this.breakEpNum = breakEpNum;
    }

    /**
     * 获取MPP环境下，prctl通信异常检测里面的节点个数
     * @return breakEpNum MPP环境下，prctl通信异常检测里面的节点数目
     */
    public int getBreakEpNum() {
        // Not checked against breakEpArr.length.
        return breakEpNum;
    }

    /**
     * 设置MPP环境下，prctl通信异常检测里面的节点
     * @param breakEpArr MPP环境下，prctl通信异常检测里面的节点
     */
    public void setBreakEpArr(int[] breakEpArr) {
        this.breakEpArr = breakEpArr;
    }

    /**
     * 获取MPP环境下，prctl通信异常检测里面的节点
     * @return breakEpArr MPP环境下，prctl通信异常检测里面的节点
     */
    public int[] getBreakEpArr() {
        // Returns the internal array reference; null if never set.
        return breakEpArr;
    }

    /**
     * 设置当前数据守护监视的数据库的实例名称
     * @param dbName //当前数据守护监视的数据库的实例名称
     */
    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * 获取当前数据守护监视的数据库的实例名称
     * @return dbName String类型
     */
    public String getDbName() {
        return dbName;
    }

    /**
     * 设置数据库状态
     * @param dbOkStr String类型
     */
    public void setDbOkStr(String dbOkStr) {
        this.dbOkStr = dbOkStr;
    }

    /**
     * 获数据库状态
     * @return dbOkStr String类型
     */
    public String getDbOkStr() {
        return dbOkStr;
    }

    /**
     * 设置控制站点
     * @param dscCtlNode int类型
     */
    public void setDscCtlNode(int dscCtlNode) {
        this.dscCtlNode = dscCtlNode;
    }

    /**
     * 获取控制站点
     * @return dscCtlNode int类型
     */
    public int getDscCtlNode() {
        // Returns 0 when never set.
        return dscCtlNode;
    }
}
