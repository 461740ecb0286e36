package com.norrolix.dem.client.model.dma;

import com.norrolix.dem.client.model.BaseModel;

import java.util.LinkedHashMap;

public class ResourcePkg extends BaseModel {

    private static final long serialVersionUID = -4602999265768350355L;

    private long id;
    private String version;
    private int type;
    private long fileSize;
    private String sha256;
    private long userId;
    private String userName;
    private String desc;
    private String storagePath;
    private String gmtCreate;
    private String gmtModify;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getGmtModify() {
        return gmtModify;
    }

    public void setGmtModify(String gmtModify) {
        this.gmtModify = gmtModify;
    }

    /**
     * Type 3 is the agent package that comes with the system.
     */
    public static String getTypeStr(int type) {
        switch (type) {
        case 1:
            return "数据库";
        case 2:
            return "其他";
        case 3:
            return "代理";
        default:
            return "";
        }
    }

    /**
     * The types by their code as text, for a select item.
     */
    public static LinkedHashMap<String, String> getTypesMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        for (int type = 1; type <= 3; type++) {
            map.put(String.valueOf(type), getTypeStr(type));
        }
        return map;
    }

    public void reset(ResourcePkg pkg) {
        super.reset(pkg);
        this.id = pkg.id;
        this.version = pkg.version;
        this.type = pkg.type;
        this.fileSize = pkg.fileSize;
        this.sha256 = pkg.sha256;
        this.userId = pkg.userId;
        this.userName = pkg.userName;
        this.desc = pkg.desc;
        this.storagePath = pkg.storagePath;
        this.gmtCreate = pkg.gmtCreate;
        this.gmtModify = pkg.gmtModify;
    }
}
