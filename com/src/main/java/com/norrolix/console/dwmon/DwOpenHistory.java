package com.norrolix.console.dwmon;

/**
 * 返回open历史信息接口返回的结果。
 * 依次包含主备系统唯一标识，LSN序号，时间戳，主备模式，主库名称，备库名称，主库魔数，备库魔数，归档点个数，
 * 非最优归档点的包流水号，apply的lsn，非最优归档点的APPLY包流水号及归档lsn。
 * 
 */
public class DwOpenHistory extends ReturnData {
    @Deprecated
    private int ctlNum;      //控制个数
    /**
     * All fields hold whatever is set through the setters. Nothing here checks that the array
     * lengths match epNum.
     */
    private String tGuid;    //主备系统唯一标识
    private long rowid;      //LSN序号
    private String time;     //时间戳
    private String sysMode;  //主备模式
    private String pDbName;  //主库名称
    private String cDbName;  //备库名称
    private long pDbMagic;     //主库端魔数
    private long cDbMagic;     //备库端魔数
    /**
     * The number of archive endpoints. The per-endpoint arrays below are expected to line up with
     * it.
     */
    private int epNum;      //归档点个数
    @Deprecated	
    private long[] pkgSeqnoArr;  //非最优归档点的包流水号
    @Deprecated
    private long[] applyLsnArr;  //apply的lsn
    /**
     * This replaces pkgSeqnoArr, and alsnArr replaces applyLsnArr. Read the new pair and leave the
     * deprecated pair aside.
     */
    private long[] aseqArr;	 //非最优归档点的APPLY包流水号
    private long[] alsnArr;		//非最优归档点中对应application节点的归档lsn
    	
    /**
     * 设置控制个数
     *
     * @param   ctlNum   控制个数
     */
    public void setCtlNum(int ctlNum) {
        this.ctlNum = ctlNum;
    }

    /**
     * 获取控制个数
     *
     * @return ctlNum 控制个数
     */
    public int getCtlNum() {
        return ctlNum;
    }

    /**
     * 设置主备系统唯一标识
     *
     * @param   tGuid  主备系统唯一标识
     */
    public void settGuid(String tGuid) {
        this.tGuid = tGuid;
    }

    /**
     * 获取主备系统唯一标识
     *
     * @return tGuid 主备系统唯一标识
     */
    public String gettGuid() {
        return tGuid;
    }

    /**
     * 设置LSN序号
     *
     * @param   rowid  LSN序号
     */
    public void setRowid(long rowid) {
        this.rowid = rowid;
    }

    /**
     * 获取LSN序号
     *
     * @return rowid LSN序号
     */
    public long getRowid() {
        return rowid;
    }

    /**
     * 设置时间戳
     *
     * @param   time   时间戳
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 获取时间戳
     *
     * @return time 时间戳
     */
    public String getTime() {
        return time;
    }

    /**
     * 设置主备模式
     *
     * @param   sysMode  主备模式
     */
    public void setSysMode(String sysMode) {
        this.sysMode = sysMode;
    }

    /**
     * 获取主备模式
     *
     * @return sysMode 主备模式
     */
    public String getSysMode() {
        return sysMode;
    }

    /**
     * 设置主库名称
     *
     * @param   pDbName  主库名称
     */
    public void setpDbName(String pDbName) {
        this.pDbName = pDbName;
    }

    /**
     * 获取主库名称
     *
     * @return pDbName 主库名称
     */
    public String getpDbName() {
        return pDbName;
    }

    /**
     * 设置备库名称
     *
     * @param   cDbName  备库名称
     */
    public void setcDbName(String cDbName) {
        this.cDbName = cDbName;
    }

    /**
     * 获取备库名称
     *
     * @return cDbName 备库名称
     */
    public String getcDbName() {
        return cDbName;
    }

    /**
     * 设置主库端魔数
     *
     * @param   pDbMagic  主库端魔数
     */
    public void setpDbMagic(long pDbMagic) {
        this.pDbMagic = pDbMagic;
    }

    /**
     * 获取主库端魔数
     *
     * @return pDbMagic 主库端魔数
     */
    public long getpDbMagic() {
        return pDbMagic;
    }

    /**
     * 设置备库端魔数
     *
     * @param   cDbMagic  备库端魔数
     */
    public void setcDbMagic(long cDbMagic) {
        this.cDbMagic = cDbMagic;
    }

    /**
     * 获取备库端魔数
     *
     * @return cDbMagic 备库端魔数
     */
    public long getcDbMagic() {
        return cDbMagic;
    }

    /**
     * 设置归档点数量
     *
     * @param   epNum  归档点数量
     */
    public void setEpNum(int epNum) {
        this.epNum = epNum;
    }

    /**
     * 获取归档点数量
     *
     * @return epNum 归档点数量
     */
    public int getEpNum() {
        return epNum;
    }

    /**
     * 设置归档点对应的包流水号数组
     *
     * @param   pkgSeqnoArr  归档点对应的包流水号数组
     */
    public void setPkgSeqnoArr(long[] pkgSeqnoArr) {
        // The array is stored as given and returned as the same reference, so changes made through
        // either side are visible in both.
        this.pkgSeqnoArr = pkgSeqnoArr;
    }

    /**
     * 获取归档点对应的包流水号数组
     *
     * @return pkgSeqnoArr 归档点对应的包流水号数组
     */
    public long[] getPkgSeqnoArr() {
        return pkgSeqnoArr;
    }

    /**
     * 设置归档点对应的apply的lsn号数组
     *
     * @param   applyLsnArr  apply的lsn号数组
     */
    public void setApplyLsnArr(long[] applyLsnArr) {
        this.applyLsnArr = applyLsnArr;
    }

    /**
     * 获取归档点对应的apply的lsn号数组
     *
     * @return applyLsnArr  apply的lsn号数组
     */
    public long[] getApplyLsnArr() {
        return applyLsnArr;
    }

    /**
     * May be null if it was never set.
     */
    public long[] getAseqArr() {
        return aseqArr;
    }

    public void setAseqArr(long[] aseqArr) {
        this.aseqArr = aseqArr;
    }

    public long[] getAlsnArr() {
        return alsnArr;
    }

    /**
     * Stored by reference, as with the other array setters.
     */
    public void setAlsnArr(long[] alsnArr) {
        this.alsnArr = alsnArr;
    }
}
