package com.norrolix.console.dwmon;

/**
 * 描述数据守护监视器状态信息的实体对象
 *
 */
public class DwMonInst extends ReturnData{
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
     * 实例名
     */
    private String instName;
    /**
     * 当前与监视器的连接状态
     */
    private String instOkStr;
    /**
     * 当前dmdswatch与DGmonitor打开的连接数目
     */
    private int openCnt;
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
     * 注意：该字段已经弃用
     */
    @Deprecated
    private String primInst;
    /**
     * 全局主库达成状态
     * 注意：该字段已经弃用
     */
    @Deprecated
    private String primMalSta;
    /**
     * 全局主库归档状态
     * 注意：该字段已经弃用
     */
    @Deprecated
    private String primArchSta;
    /**
     * 最前面等待的REALTIME日志序列号
     * 注意：该字段已经弃用
     */
    @Deprecated
    private long flsn;
    /**
     * 最后一个REALTIME站点接收日志序列号
     * 注意：该字段已经弃用
     */
    @Deprecated
    private long clsn;

    /**
     * 最后一个归档成功的日志序列号
     * 注意：该字段已经弃用
     */
    @Deprecated
    private long sslsn;
    /**
     * 已发送的日志信息
     * 注意：该字段已经弃用
     */
    @Deprecated
    private long slsn;
    /**
     * 归档类型
     */
    private String archType;
    /**
     * 归档站点个数
     * 注意：该字段已经弃用
     */
    @Deprecated
    private int archNum;
    /**
     * 全局主库归档类型
     * 注意：该字段已经弃用
     */
    @Deprecated
    private String primArchType;
    /**
     * 全局主库端口
     * 注意：该字段已经弃用
     */
    @Deprecated
    private int instPort;
    /**
     * 异步归档站点个数
     * 注意：该字段已经弃用
     */
    @Deprecated
    private int asyncNum;
    /**
     * 正在应用的任务数
     * 注意：该字段已经弃用
     */
    @Deprecated
    private int applyTskNum;
    /**
     * 正在应用所使用的内存数
     * 注意：该字段已经弃用
     */
    @Deprecated
    private long applyTskMem;

    /**
     * 归档状态
     */
    private String archStatus;

    /**
     * mpp环境下，除控制站点意外的节点个数
     */
    private int epNum;
    /**
     * 数据库唯一序列号
     */
    private int[] epSeqno;

    /**
     * Node names, index-aligned with epSeqno; the array reference is stored as given.
     */
    private String[] epName;

    /**
     * 数据库下的控制节点类型
     */
    private int hpcMaster;

    /**
     * ep节点是否是ok状态
     */
    private int okEpNum;
    /**
     * 检验epNum个数所对应的endpoint是否是ok状态
     */
    private int[] okEpArr;

    /**
     * 获取守护时间
     * @return dwTime 守护时间
     */
    public String getDwTime() {
        return dwTime;
    }

    /**
     * 设置守护时间
     * @param dwTime 设置守护时间
     */
    public void setDwTime(String dwTime) {
        this.dwTime = dwTime;
    }

    /**
     *  获取守护IP
     * @return dwIp 守护IP
     */
    public String getDwIp() {
        return dwIp;
    }

    /**
     * 设置守护IP
     * @param dwIp 设置守护IP
     */
    public void setDwIp(String dwIp) {
        this.dwIp = dwIp;
    }

    /**
     * 获取守护端口
     * @return  dwPort 守护端口
     */
    public int getDwPort() {
        return dwPort;
    }

    /**
     * 设置守护端口
     * @param dwPort 设置守护端口
     */
    public void setDwPort(int dwPort) {
        this.dwPort = dwPort;
    }

    /**
     * 获取守护类型
     * @return dwType 守护类型
     */
    public String getDwType() {
        return dwType;
    }

    /**
     * 设置守护类型
     * @param dwType 设置守护类型
     */
    public void setDwType(String dwType) {
        this.dwType = dwType;
    }

    /**
     * 获取守护运行模式
     * @return dwMode 守护模式
     */
    public String getDwMode() {
        return dwMode;
    }

    /**
     * 设置守护运行模型
     *
     * @param dwMode 设置守护运行模型
     */
    public void setDwMode(String dwMode) {
        this.dwMode = dwMode;
    }

    /**
     * 获取守护异常等待时间
     * @return dwErrTime 守护异常等待时间
     */
    public int getDwErrTime() {
        return dwErrTime;
    }

    /**
     * 设置守护异常等待时间
     * @param dwErrTime 设置守护异常等待时间
     */
    public void setDwErrTime(int dwErrTime) {
        this.dwErrTime = dwErrTime;
    }

    /**
     * 获取当前守护状态
     * @return dwSta 当前守护状态
     */
    public String getDwSta() {
        return dwSta;
    }

    /**
     * 设置当前守护状态
     * @param dwSta 设置当前守护状态
     */
    public void setDwSta(String dwSta) {
        this.dwSta = dwSta;
    }

    /**
     * 获取当前守护分支状态
     * @return dwSubSta  当前守护分支状态
     */
    public String getDwSubSta() {
        return dwSubSta;
    }

    /**
     * 设置当前守护分支状态
     * @param dwSubSta 设置当前守护分支状态
     */
    public void setDwSubSta(String dwSubSta) {
        this.dwSubSta = dwSubSta;
    }

    /**
     * 获取控制台对本地监视器的管理状态
     * @return dwCtlSta 控制台对本地监视器的管理状态
     */
    public String getDwCtlSta() {
        return dwCtlSta;
    }

    /**
     * 设置控制台对本地监视器的管理状态
     * @param dwCtlSta 控制台对本地监视器的管理状态
     */
    public void setDwCtlSta(String dwCtlSta) {
        this.dwCtlSta = dwCtlSta;
    }

    /**
     * 获取实例名
     * @return instName 实例名
     */
    public String getInstName() {
        return instName;
    }

    /**
     * 设置实例名
     * @param instName 实例名
     */
    public void setInstName(String instName) {
        this.instName = instName;
    }

    /**
     * 获取当前与监视器的连接状态
     * @return instOkStr 当前与监视器的连接状态
     */
    public String getInstOkStr() {
        return instOkStr;
    }

    /**
     * 设置当前与监视器的连接状态
     * @param instOkStr 设置当前与监视器的连接状态
     */
    public void setInstOkStr(String instOkStr) {
        this.instOkStr = instOkStr;
    }

    /**
     * 获取 dmdswatch 与 DGmonitor 打开的连接数目
     * @return openCnt dmdswatch 与 DGmonitor 打开的连接数目
     */
    public int getOpenCnt() {
        // Defaults to 0 when never set.
        return openCnt;
    }

    /**
     * 设置 dmdswatch 与 DGmonitor 打开的连接数目
     * @param openCnt 设置 dmdswatch 与 DGmonitor 打开的连接数目
     */
    public void setOpenCnt(int openCnt) {
        this.openCnt = openCnt;
    }

    /**
     * 获取当前实例的模式
     * @return svrMode 获取当前实例的模式
     */
    public String getSvrMode() {
        return svrMode;
    }

    /**
     * 设置当前实例的模式
     * @param svrMode 设置当前实例的模式
     */
    public void setSvrMode(String svrMode) {
        this.svrMode = svrMode;
    }

    /**
     * 获取当前实例的状态
     * @return svrStatus 获取当前实例的状态
     */
    public String getSvrStatus() {
        return svrStatus;
    }

    /**
     * 设置当前实例的状态
     * @param svrStatus 设置当前实例的状态
     */
    public void setSvrStatus(String svrStatus) {
        this.svrStatus = svrStatus;
    }

    /**
     * 获取全局主库名
     * 注意：该方法已经弃用
     * @return primInst 全局主库名
     */
    @Deprecated
    public String getPrimInst() {
        return primInst;
    }

    /**
     * 设置全局主库名
     * 注意：该方法已经弃用
     * @param primInst 设置全局主库名
     */
    @Deprecated
    public void setPrimInst(String primInst) {
        this.primInst = primInst;
    }

    /**
     * 获取全局主库达成状态
     * 注意：该方法已经弃用
     * @return primMalSta 全局主库达成状态
     */
    @Deprecated
    public String getPrimMalSta() {
        return primMalSta;
    }

    /**
     * 设置全局主库达成状态
     * 注意：该方法已经弃用
     * @param primMalSta 设置全局主库达成状态
     */
    @Deprecated
    public void setPrimMalSta(String primMalSta) {
        this.primMalSta = primMalSta;
    }

    /**
     * 获取全局主库归档状态
     * 注意：该方法已经弃用
     * @return primArchSta 全局主库归档状态
     */
    @Deprecated
    public String getPrimArchSta() {
        return primArchSta;
    }

    /**
     * 设置全局主库归档状态
     * 注意：该方法已经弃用
     * @param primArchSta 设置全局主库归档状态
     */
    @Deprecated
    public void setPrimArchSta(String primArchSta) {
        this.primArchSta = primArchSta;
    }

    /**
     *获取最前面等待的REALTIME日志序列号
     * 注意：该方法已经弃用
     * @return flsn 最前面等待的REALTIME日志序列号
     */
    @Deprecated
    public long getFlsn() {
        return flsn;
    }

    /**
     * 设置最前面等待的REALTIME日志序列号
     * 注意：该方法已经弃用
     *
     * @param flsn 设置最前面等待的REALTIME日志序列号
     */
    @Deprecated
    public void setFlsn(long flsn) {
        this.flsn = flsn;
    }

    /**
     * 获取最后一个REALTIME站点接收日志序列号
     * 注意：该方法已经弃用
     * @return clsn 最后一个REALTIME站点接收日志序列号
     */
    @Deprecated
    public long getClsn() {
        return clsn;
    }

    /**
     * 设置最后一个REALTIME站点接收日志序列号
     * 注意：该方法已经弃用
     * @param clsn 设置最后一个REALTIME站点接收日志序列号
     */
    @Deprecated
    public void setClsn(long clsn) {
        this.clsn = clsn;
    }

    /**
     * 获取最后一个归档成功的日志序列号
     * 注意：该方法已经弃用
     * @return sslsn 最后一个归档成功的日志序列号
     */
    @Deprecated
    public long getSslsn() {
        return sslsn;
    }

    /**
     * 设置最后一个归档成功的日志序列号
     * 注意：该方法已经弃用
     * @param sslsn 设置最后一个归档成功的日志序列号
     */
    @Deprecated
    public void setSslsn(long sslsn) {
        this.sslsn = sslsn;
    }

    /**
     * 获取已发送的日志信息
     * 注意：该方法已经弃用
     * @return slsn 已发送的日志信息
     */
    @Deprecated
    public long getSlsn() {
        return slsn;
    }

    /**
     * 设置已发送的日志信息
     * 注意：该方法已经弃用
     * @param slsn 设置已发送的日志信息
     */
    @Deprecated
    public void setSlsn(long slsn) {
        this.slsn = slsn;
    }

    /**
     * 获取归档类型
     * @return archType 归档类型
     */
    public String getArchType() {
        return archType;
    }

    /**
     * 设置归档类型
     * @param archType 设置归档类型
     */
    public void setArchType(String archType) {
        this.archType = archType;
    }

    /**
     * 获取归档站点个数
     * 注意：该方法已经弃用
     * @return archNum 归档站点个数
     */
    @Deprecated
    public int getArchNum() {
        return archNum;
    }

    /**
     * 设置归档站点个数
     * 注意：该方法已经弃用
     * @param archNum 设置归档站点个数
     */
    @Deprecated
    public void setArchNum(int archNum) {
        this.archNum = archNum;
    }

    /**
     * 获取异步归档站点的个数
     * 注意：该方法已经弃用
     * @return asyncNum 异步归档站点个数
     */
    @Deprecated
    public int getAsyncNum() {
        return asyncNum;
    }

    /**
     * 设置异步归档站点的个数
     * 注意：该方法已经弃用
     * @param asyncNum 设置异步归档站点的个数
     */
    @Deprecated
    public void setAsyncNum(int asyncNum) {
        this.asyncNum = asyncNum;
    }

    /**
     * 获取全局主库归档类型
     * 注意：该方法已经弃用
     * @return primArchType 全局主库归档类型
     */
    @Deprecated
    public String getPrimArchType() {
        return primArchType;
    }

    /**
     * 设置全局主库归档类型
     * 注意：该方法已经弃用
     * @param primArchType 设置全局主库归档类型
     */
    @Deprecated
    public void setPrimArchType(String primArchType) {
        this.primArchType = primArchType;
    }

    /**
     * 全局主库端口
     * 注意：该方法已经弃用
     * @return instPort 获取全局主库端口
     */
    @Deprecated
    public int getInstPort() {
        return instPort;
    }

    /**
     * 设置获取全局主库端口
     * 注意：该方法已经弃用
     * @param instPort 获取全局主库端口
     */
    @Deprecated
    public void setInstPort(int instPort) {
        this.instPort = instPort;
    }

    /**
     * 获取正在应用的任务数
     * 注意：该方法已经弃用
     * @return applyTskNum 正在应用的任务数
     */
    @Deprecated
    public int getApplyTskNum() {
        return applyTskNum;
    }

    /**
     * 设置正在应用的任务数
     * 注意：该方法已经弃用
     * @param applyTskNum 设置正在应用的任务数
     */
    @Deprecated
    public void setApplyTskNum(int applyTskNum) {
        this.applyTskNum = applyTskNum;
    }

    /**
     * 获取正在应用所使用的内存数
     * 注意：该方法已经弃用
     * @return applyTskMem 正在应用所使用的内存数
     */
    @Deprecated
    public long getApplyTskMem() {
        return applyTskMem;
    }

    /**
     * 设置正在应用所使用的内存数
     * 注意：该方法已经弃用
     * @param applyTskMem 设置正在应用所使用的内存数
     */
    @Deprecated
    public void setApplyTskMem(long applyTskMem) {
        this.applyTskMem = applyTskMem;
    }

    /**
     * 获取归档状态
     * @return archStatus 获取归档状态
     */
    public String getArchStatus() {
        return archStatus;
    }

    /**
     * 设置归档状态
     * @param archStatus 设置归档状态
     */
    public void setArchStatus(String archStatus) {
        this.archStatus = archStatus;
    }

    /**
     * 获取mpp环境下，除控制站点意外的节点个数
     * @return epNum mpp环境下，除控制站点意外的节点个数
     */
    public int getEpNum() {
        return epNum;
    }

    /**
     * 设置mpp环境下，除控制站点意外的节点个数
     * @param epNum mpp环境下，除控制站点意外的节点个数
     */
    public void setEpNum(int epNum) {
        this.epNum = epNum;
    }

    /**
     * 获取dec中的数据库唯一序列号
     * @return epSeqno  dec中的数据库唯一序列号
     */
    public int[] getEpSeqno() {
        return epSeqno;
    }

    /**
     * 设置dec中的数据库唯一序列号
     * @param epSeqno dec中的数据库唯一序列号
     */
    public void setEpSeqno(int[] epSeqno) {
        this.epSeqno = epSeqno;
    }

    /**
     * 获取dec中的数据库名字
     * @return epName dec中的数据库名字
     */
    public String[] getEpName() {
        return epName;
    }

    /**
     * 设置dec中的数据库名字
     * @param epName dec中的数据库名字
     */
    public void setEpName(String[] epName) {
        this.epName = epName;
    }

    /**
     * 获取数据库下的控制节点类型
     * @return hpcMaster 获取数据库下的控制节点类型
     */
    public int getHpcMaster() {
        // Integer code for the control node type; no value set is defined in this class.
        return hpcMaster;
    }

    /**
     * 设置数据库下的控制节点类型
     * @param hpcMaster 数据库下的控制节点类型
     */
    public void setHpcMaster(int hpcMaster) {
        this.hpcMaster = hpcMaster;
    }

    /**
     * 获取 ep 节点中okEpNum数组
     * @return okEpNum okEpNum
     */
    public int getOkEpNum() {
        // A count despite the javadoc wording; it is not tied to okEpArr.length.
        return okEpNum;
    }

    /**
     * 设置 ep 节点中okEpNum数组
     * @param okEpNum okEpNum数组
     */
    public void setOkEpNum(int okEpNum) {
        this.okEpNum = okEpNum;
    }

    /**
     * 获取 ep 节点中的一些ok状态属性值
     * @return okEpArr 获取 ep 节点中的一些ok状态属性值
     */
    public int[] getOkEpArr() {
        // Returns the internal array reference, with no copy made.
        return okEpArr;
    }

    /**
     * 设置 ep 节点中的一些ok状态属性值
     * @param okEpArr ep 节点中的一些ok状态属性值
     */
    public void setOkEpArr(int[] okEpArr) {
        this.okEpArr = okEpArr;
    }
}
