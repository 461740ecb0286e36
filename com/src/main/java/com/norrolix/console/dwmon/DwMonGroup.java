package com.norrolix.console.dwmon;

/**
 *数据守护中使用的（oguid，站点）信息的实体对象
 *
 */
public class DwMonGroup extends ReturnData {
    /**
     * oguid值(group id)
     */
    private int oguid;
    /**
     * 这个oguid对应的dw站点数
     */
    private int dwNum;
    /**
     * 存放dw站点的ip地址
     */
    private String[] dwIpArray;
    /**
     * 存放dw站点的端口
     */
    private int[] dwPortArray;
    /**
     * dw站点的类型
     */
    private String dwType;
    /**
     * 守护站点的工作模式
     */
    private String dwMode;
    /**
     * 主库名称
     */
    private String primaryName;
    /**
     * 备库数目
     */
    private int splitNum;
    /**
     * 存放备库名称
     */
    private String[] splitNameArray;
    /**
     * 该oguid（group id）下的监视器数目
     * 注意：该属性已弃用
     */
    @Deprecated
    private int instNum;
    /**
     *  存放监视器名称
     * 注意：该属性已弃用
     */
    @Deprecated
    private String[] instNameArray;

    /**
     * 数据库实例名称个数
     */
    private int dbNum;

    /**
     * 数据库实例名称
     */
    private String[] dbNameArray;

    /**
     * 当前dmdswatch连接的监视器个数
     */
    private int localNum;
    /**
     * 当前dmdswatch连接的监视器名称
     */
    private String[] localNameArray;

    /**
     * 获取 oguid 值
     * @return oguid 值
     */
    public int getOguid() {
        // Returns 0 when never set, which matches a real group id of 0.
        return oguid;
    }

    /**
     * 设置 oguid 值
     * @param oguid 设置的 oguid 值
     */
    public void setOguid(int oguid) {
        this.oguid = oguid;
    }

    /**
     * 这个 oguid 对应的 dw 站点数
     * @return dw 站点数
     */
    public int getDwNum() {
        // dwNum is stored on its own; dwIpArray and dwPortArray are expected to line up with it by
        // index, but nothing here enforces that.
        return dwNum;
    }

    /**
     * 设置这个 oguid 对应的 dw 站点数
     * @param dwNum 设置的 dw 站点数
     */
    public void setDwNum(int dwNum) {
        this.dwNum = dwNum;
    }

    /**
     * 获取 dw 站点数对应的 ip 地址
     * @return dw 站点数对应的 ip 地址
     */
    public String[] getDwIpArray() {
        // Index-aligned with dwPortArray; this is the internal reference, not a copy.
        return dwIpArray;
    }

    /**
     *设置 dw 站点数对应的 ip 地址
     *
     * @param dwIpArray 设置的 ip 地址
     */
    public void setDwIpArray(String[] dwIpArray) {
        this.dwIpArray = dwIpArray;
    }

    /**
     * 获取 dw 站点数对应的端口
     * @return 端口数组
     */
    public int[] getDwPortArray() {
        // The entry at index i is the port for dwIpArray[i]; this is the internal reference.
        return dwPortArray;
    }

    /**
     * 设置 dw 站点数对应的端口
     *
     * @param dwPortArray 端口数组
     */
    public void setDwPortArray(int[] dwPortArray) {
        this.dwPortArray = dwPortArray;
    }

    /**
     * 获取 dw 站点的类型
     * @return dw 站点的类型
     */
    public String getDwType() {
        return dwType;
    }

    /**
     * 设置 dw 站点的类型
     * @param dwType 设置的 dw 站点的类型
     */
    public void setDwType(String dwType) {
        this.dwType = dwType;
    }

    /**
     * 获取守护站点的工作模式
     * @return 工作模式
     */
    public String getDwMode() {
        return dwMode;
    }

    /**
     * 取守护站点的工作模式
     *
     * @param dwMode 设置的工作模式
     */
    public void setDwMode(String dwMode) {
        this.dwMode = dwMode;
    }

    /**
     * 获取全局主库名
     * @return 全局主库名
     */
    public String getPrimaryName() {
        return primaryName;
    }

    /**
     * 设置全局主库名称
     * @param primaryName 全局主库名称
     */
    public void setPrimaryName(String primaryName) {
        this.primaryName = primaryName;
    }

    /**
     * 获取备库个数
     * @return 备库个数
     */
    public int getSplitNum() {
        // Count of standby databases, not checked against splitNameArray.length.
        return splitNum;
    }

    /**
     * 设置备库个数
     * @param splitNum 备库个数
     */
    public void setSplitNum(int splitNum) {
        this.splitNum = splitNum;
    }

    /**
     * 获取备库名称
     * @return 备库名称
     */
    public String[] getSplitNameArray() {
        return splitNameArray;
    }

    /**
     * 设置备库名称
     * @param splitNameArray 备库名称
     */
    public void setSplitNameArray(String[] splitNameArray) {
        this.splitNameArray = splitNameArray;
    }

    /**
     * 获取该oguid（group id）下的监视器数目
     * 注意：该方法已经弃用
     * @return 监视器数目
     */
    @Deprecated
    public int getInstNum() {
        return instNum;
    }

    /**
     * 设置该oguid（group id）下的监视器数目
     * 注意：该方法已经弃用
     *
     * @param instNum 监视器数目
     */
    @Deprecated
    public void setInstNum(int instNum) {
        this.instNum = instNum;
    }

    /**
     * 获取该oguid（group id）下监视器的名称
     * 注意：该方法已经弃用
     * @return 监视器名称
     */
    @Deprecated
    public String[] getInstNameArray() {
        return instNameArray;
    }

    /**
     * 设置该oguid（group id）下监视器的名称
     * 注意：该方法已经弃用
     *
     * @param instNameArray 监视器名称
     */
    @Deprecated
    public void setInstNameArray(String[] instNameArray) {
        this.instNameArray = instNameArray;
    }

    /**
     * 获取当前dmdswatch连接的监视器个数
     * @return 监视器个数
     */
    public int getLocalNum() {
        // Separate count, not checked against localNameArray.length.
        return localNum;
    }

    /**
     * 设置当前dmdswatch连接的监视器个数
     *
     * @param localNum 监视器个数
     */
    public void setLocalNum(int localNum) {
        this.localNum = localNum;
    }

    /**
     * 获取当前dmdswatch连接的监视器名称
     * @return 监视器名称
     */
    public String[] getLocalNameArray() {
        return localNameArray;
    }

    /**
     * 设置当前dmdswatch连接的监视器名称
     * @param localNameArray 监视器名称
     */
    public void setLocalNameArray(String[] localNameArray) {
        this.localNameArray = localNameArray;
    }

    /**
     * 获取数据库实例名称个数
     * @return 数据库实例个数
     */
    public int getDbNum() {
        // Separate count, not checked against dbNameArray.length.
        return dbNum;
    }

    /**
     * 设置数据库实例名称个数
     * @param dbNum 数据库实例个数
     */
    public void setDbNum(int dbNum) {
        this.dbNum = dbNum;
    }

    /**
     * 获取数据库实例名称
     * @return 数据库实例名称
     */
    public String[] getDbNameArray() {
        return dbNameArray;
    }

    /**
     * 设置数据库实例名称
     * @param dbNameArray 数据库实例名称
     */
    public void setDbNameArray(String[] dbNameArray) {
        this.dbNameArray = dbNameArray;
    }
}
