/*
 * Describes where and how a distributed file system is deployed. It covers either a new
 * deployment, described by a DeployDDFSMetaData, or an existing one, described by the exist*
 * fields. The newDDFS flag, true by default, decides which of the two sources the host, port, copy
 * count, DRS group, page size and FD-type getters read. In new mode ddfsMetaData must be set
 * before those getters are called, and getMinCopyNum reads it in both modes. Connection details
 * for the existing DCS database and the dfsPath-based paths do not depend on the mode.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRSGroup;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployFD;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * DEM 用于dfs ddfs部署的模型
 */
public class DeployDDFS implements Serializable {

    private static final long serialVersionUID = -4667262711983532755L;

    private DeployDDFSMetaData ddfsMetaData;

    /**
     * Host, port, user and password of the existing DCS database. These are read whatever newDDFS
     * holds.
     */
    private String existDcsDbHost;

    private int existDcsDbPort;

    private String existDcsDbUserName;

    /**
     * Created non-null so that setExistDcsDbPassword can write into it, and the getter can read
     * from it, without a null check.
     */
    private CryptFieldModel existDcsDbPassword = new CryptFieldModel();

    /**
     * Base directory for the derived asmdisks and data paths.
     */
    private String dfsPath;

    private boolean newDDFS = true;


    /*******************-延用-********************/

    private String existDcsHost;

    /**
     * Read only when newDDFS is false. In new mode the port comes from the metadata's DCS.
     */
    private int existDcsPort;

    /**
     * Zero means no explicit choice, and getCopyNum then derives a value from the maximum.
     */
    private int copyNum;

    /**
     * 0 selects the micro count and any other value the great count when the maximum copy number
     * is computed in existing mode.
     */
    private int regionMode = 0;

    /**
     * Used only in existing mode. In new mode the page size comes from the primary-or-normal DCS.
     */
    private int pageSize;

    private boolean existGreadFd;

    private boolean existMicroFd;

    /**
     * Maps each region-mode code, as text, to its display label.
     */
    public static LinkedHashMap<String, String> REGION_MODE_VALUES_MAP = new LinkedHashMap<String, String>();

    static {
        REGION_MODE_VALUES_MAP.put("0", "0(微区)");
        REGION_MODE_VALUES_MAP.put("1", "1(宏区)");
    }

    private List<DeployDRSGroup> existDrsGroups;

    /**
     * Per-mode copy maxima, used only in existing mode.
     */
    public int maxMicroNum;

    public int maxGreatNum;

    /**
     * Maps a trace setting as text to its integer value, 0 or 1.
     */
    public static LinkedHashMap<String, Integer> DFS_TRACE_VALUES_MAP = new LinkedHashMap<String, Integer>();

    static {
        DFS_TRACE_VALUES_MAP.put("0", 0);
        DFS_TRACE_VALUES_MAP.put("1", 1);
    }

    private Map<String, String> modifyDfsIniValueMap;

    public DeployDDFSMetaData getDdfsMetaData() {
        return ddfsMetaData;
    }

    public void setDdfsMetaData(DeployDDFSMetaData ddfsMetaData) {
        this.ddfsMetaData = ddfsMetaData;
    }

    public boolean isNewDDFS() {
        return newDDFS;
    }

    public void setNewDDFS(boolean newDDFS) {
        this.newDDFS = newDDFS;
    }

    /**
     * In new mode this is the inner IP of the metadata's primary-or-normal DCS, or null when there
     * is none. In existing mode it is whatever setExistDcsHost stored.
     */
    public String getDeployDcsHost() {
        if (newDDFS) {
            if (null == ddfsMetaData.getDeployPrimaryOrNormalDCS()) {
                return null;
            } else {
                return ddfsMetaData.getDeployPrimaryOrNormalDCS().getInnerIp();
            }
        } else {
            return existDcsHost;
        }
    }

    public void setExistDcsHost(String existDcsHost) {
        this.existDcsHost = existDcsHost;
    }

    /**
     * Mirrors getDeployDcsHost, except that a missing DCS in new mode yields port 0 rather than
     * null.
     */
    public int getDeployDcsPort() {
        if (newDDFS) {
            if (null == ddfsMetaData.getDeployPrimaryOrNormalDCS()) {
                return 0;
            } else {
                return ddfsMetaData.getDeployPrimaryOrNormalDCS().getInstPort();
            }
        } else {
            return existDcsPort;
        }
    }

    public void setExistDcsPort(int deployDcsPort) {
        this.existDcsPort = deployDcsPort;
    }

    /**
     * With no explicit count, the maximum is capped at 3. A maximum of 5 gives 3, and a maximum of
     * 2 gives 2.
     */
    public int getCopyNum() {
        if (copyNum == 0) {
            int maxCopyNum = getMaxCopyNum();
            return maxCopyNum > 3 ? 3 : maxCopyNum;
        } else {
            return copyNum;
        }
    }

    public void setCopyNum(int copyNum) {
        this.copyNum = copyNum;
    }

    /**
     * Joins with a fixed "/" whatever the host's separator is.
     */
    public String getAsmDiskOnDdfs() {
        return dfsPath + "/asmdisks";
    }

    public String getDataPathOnDdfs() {
        return dfsPath + "/data";
    }

    public String getDfsPath() {
        return dfsPath;
    }

    public void setDfsPath(String dfsPath) {
        this.dfsPath = dfsPath;
    }

    public int getRegionMode() {
        return regionMode;
    }

    public void setRegionMode(int regionMode) {
        this.regionMode = regionMode;
    }

    public String getExistDcsDbHost() {
        return existDcsDbHost;
    }

    public void setExistDcsDbHost(String existDcsDbHost) {
        this.existDcsDbHost = existDcsDbHost;
    }

    public int getExistDcsDbPort() {
        return existDcsDbPort;
    }

    public void setExistDcsDbPort(int existDcsDbPort) {
        this.existDcsDbPort = existDcsDbPort;
    }

    public String getExistDcsDbUserName() {
        return existDcsDbUserName;
    }

    public void setExistDcsDbUserName(String existDcsDbUserName) {
        this.existDcsDbUserName = existDcsDbUserName;
    }

    public String getExistDcsDbPassword() {
        return existDcsDbPassword.getFieldStr();
    }

    public void setExistDcsDbPassword(String password) {
        this.existDcsDbPassword.setFieldStr(password);
    }

    /**
     * New mode asks the metadata for the maximum of the current region mode. Existing mode returns
     * maxMicroNum for mode 0 and maxGreatNum for any other mode.
     */
    public int getMaxCopyNum() {
        if (newDDFS) {
            return ddfsMetaData.getMaxCopyNum(regionMode);
        } else {
            if (regionMode == 0) {
                return maxMicroNum;
            } else {
                return maxGreatNum;
            }
        }
    }

    /**
     * Has no newDDFS branch, so ddfsMetaData must be set even for an existing deployment.
     */
    public int getMinCopyNum() {
        return ddfsMetaData.getMinCopyNum();
    }

    public List<DeployDRSGroup> getDeployDrsGroups() {
        if (newDDFS) {
            return ddfsMetaData.getDeployDRSGroupList();
        } else {
            return existDrsGroups;
        }
    }

    public void setExistDrsGroups(List<DeployDRSGroup> existDrsGroups) {
        this.existDrsGroups = existDrsGroups;
    }

    /**
     * Unlike the host and port getters, there is no null check on the DCS here, so new mode
     * requires a primary-or-normal DCS to exist.
     */
    public int getPageSize() {
        if (newDDFS) {
            return ddfsMetaData.getDeployPrimaryOrNormalDCS().getPageSize();
        } else {
            return pageSize;
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * In new mode this returns true as soon as any FD's type equals "GREAT". Each FD type must be
     * non-null, and an empty list gives false.
     */
    public boolean isExistGreadFd() {
        if (newDDFS) {
            List<DeployFD> fdList = ddfsMetaData.getFdList();
            for (DeployFD fd : fdList) {
                if (fd.getType().equals("GREAT")) {
                    return true;
                }
            }
            return false;
        } else {
            return existGreadFd;
        }
    }

    public void setExistGreadFd(boolean existGreadFd) {
        this.existGreadFd = existGreadFd;
    }

    /**
     * The same scan as isExistGreadFd, but matching the type "MICRO".
     */
    public boolean isExistMicroFd() {
        if (newDDFS) {
            List<DeployFD> fdList = ddfsMetaData.getFdList();
            for (DeployFD fd : fdList) {
                if (fd.getType().equals("MICRO")) {
                    return true;
                }
            }
            return false;
        } else {
            return existMicroFd;
        }
    }

    public void setExistMicroFd(boolean existMicroFd) {
        this.existMicroFd = existMicroFd;
    }

    public int getMaxMicroNum() {
        return maxMicroNum;
    }

    public void setMaxMicroNum(int maxMicroNum) {
        this.maxMicroNum = maxMicroNum;
    }

    public int getMaxGreatNum() {
        return maxGreatNum;
    }

    public void setMaxGreatNum(int maxGreatNum) {
        this.maxGreatNum = maxGreatNum;
    }

    public Map<String, String> getModifyDfsIniValueMap() {
        return modifyDfsIniValueMap;
    }

    public void setModifyDfsIniValueMap(Map<String, String> modifyDfsIniValueMap) {
        this.modifyDfsIniValueMap = modifyDfsIniValueMap;
    }

}
