/*
 * Holds one database backup set as a serializable bean. It records the set's id, validity, size,
 * device, name, paths, type and range codes, time, and start and end LSN, plus a list of per-file
 * DatabaseBackupsetBkp entries. Besides plain accessors, three display helpers turn the nullable
 * valid flag and the numeric type and range codes into text. Any code outside the known set is
 * shown as its raw number.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;
import java.util.List;

/**
 * 备份集
 */
public class DatabaseBackupset implements Serializable {
	
    /**
     * Fixed serialization version; changing it makes instances serialized with the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = -4207564660478994681L;
    /**
     * id
     */
    private long id;
    
    /**
     * 有效标记
     */
    private Boolean valid; 
    
    /**
     * 备份大小
     */
    private double size; 
    
    /**
     * 备份相关信息
     */
    private List<DatabaseBackupsetBkp> dbBackupsetBkps;
    
    /**
     * 设备类型
     */
    private String deviceType; 

    /**
     * 备份id
     */
    private int backupId; 

    /**
     * 备份的库名
     */
    private String backupName; 

    /**
     * 备份路径
     */
    private String backupPath; 

    /**
     * 备份文件路径
     */
    private String backupDir; 
    
    /**
     * 备份类型
     * 	0：全量备份
     *	1：增量备份
     *	2：表备份
     *	3：归档备份
     */
    private int type;
    
    /**
     * 备份模式
     * 1：库备份
     * 2：表空间备份
     * 3：表级备份
     * 4：归档备份
     */
    private int range;
    
    /**
     * 备份时间
     */
    private String backupTime;
    
    /**
     * 起始lsn
     */
    private long beginLsn;
    
    /**
     * 截至lsn
     */
    private long endLsn;
    
    /**
     * setter ID
     */
    public void setId(long id) {
        this.id = id;
    }
    
    /**
     * getter ID
     */
    public long getId() {
        return id;
    }
    

	/**
	 * Returns the boxed flag as stored, so null stays distinct from false and callers must allow
	 * for it; getValidString shows null as --.
	 */
	public Boolean isValid() {
		return valid;
	}
	
	public void setValid(Boolean valid) {
		this.valid = valid;
	}

	/**
	 * Three-way display where null gives --, true gives Y and false gives N; testing for null
	 * first keeps the ternary from unboxing a null Boolean.
	 */
	public String getValidString(){
		return valid == null ?"--":(valid? "Y":"N") ;
	}
	
	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public List<DatabaseBackupsetBkp> getDbBackupsetBkps() {
		return dbBackupsetBkps;
	}
	
	public void setDbBackupsetBkps(List<DatabaseBackupsetBkp> dbBackupsetBkps) {
		this.dbBackupsetBkps = dbBackupsetBkps;
	}
	
	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public int getBackupId() {
		return backupId;
	}

	public void setBackupId(int backupId) {
		this.backupId = backupId;
	}
	
	public String getBackupName() {
		return backupName;
	}

	public void setBackupName(String backupName) {
		this.backupName = backupName;
	}
	
	public String getBackupPath() {
		return backupPath;
	}

	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}

	public String getBackupDir() {
		return backupDir;
	}

	public void setBackupDir(String backupDir) {
		this.backupDir = backupDir;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) { 
		this.type = type;
	}
	
	/**
	 * Maps the type code to a label; any code other than 0 to 3 is shown as its decimal text, e.g.
	 * 7 gives "7".
	 */
	public String getTypeName(){		 
		switch (type) {
	        case 0:
	            return "基备份";
	        case 1:
	            return "增量备份";
	        case 2:
	            return "表备份";
	        case 3:
	            return "归档备份";
	        default:
	            return Integer.toString(type);
		}
	}
	
	/**
	 * Same scheme for range, whose known codes run 1 to 4; an unset int range is 0, which falls to
	 * default and is shown as "0".
	 */
	public String getRangeName() {
        switch (range) {
        case 1:
            return "库备份";
        case 2:
            return "表空间备份";
        case 3:
            return "表级备份";
        case 4:
            return "归档备份";
        default:
            return Integer.toString(range);
        }
    }
	
	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}


	public String getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(String backupTime) {
		this.backupTime = backupTime;
	}

	public long getBeginLsn() {
		return beginLsn;
	}

	public void setBeginLsn(long beginLsn) {
		this.beginLsn = beginLsn;
	}

	public long getEndLsn() {
		return endLsn;
	}

	public void setEndLsn(long endLsn) {
		this.endLsn = endLsn;
	}
	
}
