/*
 * Holds one machine's gathered agent settings, OS and CPU facts, memory size and addresses, and
 * builds display strings from them. The IP list is the shared state: the suggested-address
 * getters, the name and display helpers and the change check all read it, and each treats a null
 * or empty list as having no addresses. Because setOsName rewrites the os code, an explicit setOs
 * call must come after it to take effect. The machine ID is kept in the inherited resId field, and
 * the resource type and data type are fixed for every instance.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;

import java.util.ArrayList;
import java.util.List;

public class MainframeInfo extends BaseGatherData {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible edits to the
     * class.
     */
    private static final long serialVersionUID = -6871783786459960242L;

    private String agentVersion;
    private int agentServicePort;
    private String agentHome;
    private String hostName;
    private String osName;
    private String osVersion;
    private String osVendor;
    private String osArch;
    private String osDataModel;
    private long memSize;

    private int cpuCount;
    private String cpuDesc;
    private String outerIp;
    private String innerIp;
    private List<MainframeIp> ipList;
    /**
     * Starts false, so isNetChanged returns false until setNetCfg(true) is called.
     */
    private boolean netCfg = false;

    /**
     * setOsName only ever produces OS_WINDOWS or OS_LINUX; the other codes can be stored only
     * through setOs.
     */
    public final static int OS_UNKNOW = -1;
    public final static int OS_WINDOWS = 1;
    public final static int OS_LINUX = 2;
    public final static int OS_SOLARIS = 3;
    public final static int OS_AIX = 4;
    public final static int OS_HP_UX = 5;
    public final static int OS_FREE_BSD = 6;
    public final static int OS_MAC = 7;

    /**
     * Stays Linux until setOsName or setOs changes it.
     */
    private int os = OS_LINUX;// default

    /**
     * Reports a change only when network configuration is enabled and an IP list exists. It
     * returns true as soon as the outer or inner IP is absent from that list.
     */
    public boolean isNetChanged() {
        if (!this.netCfg)
            return false;
        // With nothing to compare against, the addresses are treated as unchanged.
        if(this.ipList==null||this.ipList.size()==0) return false;
        // The outer IP is checked before the inner one, and a null address is passed to the check
        // as it is.
        for(String ip:new String[]{this.outerIp,this.innerIp}){
            if(!MainframeIp.contain(ip, this.ipList))return true;
        }
        return false;
    }

    /**
     * 设置建议对外IP
     *
     * @param suggestOuterIp
     */
    public void setSuggestOuterIp(String suggestOuterIp) {
        // Only the first entry whose name matches is marked outer, and other entries keep their
        // types, so an entry already marked outer earlier in the list still wins in
        // getSuggestOuterIp; with no match the list is left unchanged.
        if (this.ipList == null || this.ipList.size() == 0)
            return;
        for (MainframeIp ip : this.ipList) {
            if (ip.getName().equals(suggestOuterIp)) {
                ip.setType(MainframeIp.TYPE_OUTER);
                return;
            }
        }
    }

    /**
     * 获取建议对外IP
     */
    public String getSuggestOuterIp() {
        if (this.ipList == null || this.ipList.size() == 0)
            return null;
        for (MainframeIp ip : this.ipList) {
            if (ip.getType() == MainframeIp.TYPE_OUTER)
                return ip.getName();
        }
        // With no entry marked outer, the first entry is used: for entries A (inner) and B
        // (unmarked) the result is "A".
        return this.ipList.get(0).getName();
    }

    /**
     * 获取建议对内IP
     *
     */
    public String getSuggestInnerIp() {
        if (this.ipList == null || this.ipList.size() == 0)
            return null;
        for (MainframeIp ip : this.ipList) {
            if (ip.getType() == MainframeIp.TYPE_INNER)
                return ip.getName();
        }
        // The same first-entry fallback as the outer suggestion, so both suggestions can name the
        // same address when neither type is set.
        return this.ipList.get(0).getName();
    }

    /**
     * Always returns a new list, which is empty when there are no IPs.
     */
    public List<String> getIpListName() {
        // Built before the empty check so that even with no IPs the caller gets a fresh list it
        // can add to.
        List<String> nameList = new ArrayList<String>();
        if (this.ipList == null || this.ipList.size() == 0)
            return nameList;
        for (MainframeIp ip : this.ipList) {
            nameList.add(ip.getName());
        }
        return nameList;
    }

    /**
     * Joins names with "/"; for example, two addresses give "a/b" with no trailing separator.
     */
    public String getIpsForDisplay() {
        if (this.ipList == null || this.ipList.size() == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.ipList.size(); i++) {
            sb.append(this.ipList.get(i).getName());
            // The separator is skipped after the last index, which is what prevents a trailing
            // "/".
            if (i != this.ipList.size() - 1)
                sb.append("/");
        }
        return sb.toString();
    }

    /**
     * The host ID is stored as the inherited resource ID, not as a separate field.
     */
    public void setMfId(String mfId) {
        super.resId = mfId;
    }

    public String getMfId() {
        // Returns whatever resId holds, whether it was set through setMfId or directly in the base
        // class.
        return super.resId;
    }


    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getOsName() {
        return osName;
    }

    /**
     * Setting the name also resets the os code. Any name not starting with "Win", including null,
     * becomes Linux, which overrides an earlier setOs call.
     */
    public void setOsName(String osName) {
        this.osName = osName;
        if (osName != null && osName.startsWith("Win")) {
            setOs(OS_WINDOWS);
        } else {
            setOs(OS_LINUX);
        }
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVendor() {
        return osVendor;
    }

    public void setOsVendor(String osVendor) {
        this.osVendor = osVendor;
    }

    public String getOsArch() {
        return osArch;
    }

    public void setOsArch(String osArch) {
        this.osArch = osArch;
    }

    public String getOsDataModel() {
        return osDataModel;
    }

    public void setOsDataModel(String osDataModel) {
        this.osDataModel = osDataModel;
    }


    public int getCpuCount() {
        return cpuCount;
    }

    public void setCpuCount(int cpuCount) {
        this.cpuCount = cpuCount;
    }


    public String getCpuDesc() {
        return cpuDesc;
    }

    public void setCpuDesc(String cpuDesc) {
        this.cpuDesc = cpuDesc;
    }

    /**
     * Null parts are appended as the text "null".
     */
    public String getOsSummary() {
        // Parts are joined with single spaces in the order vendor, name, version, data model,
        // architecture.
        return new StringBuilder().append(this.osVendor)
                .append(" ")
                .append(this.osName)
                .append(" ")
                .append(this.osVersion)
                .append(" ")
                .append(this.osDataModel)
                .append(" ")
                .append(this.osArch).toString();
    }

    public String getCpuSummary() {
        // A description "Xeon" with a count of 8 gives "Xeon x 8"; an unset description gives
        // "null x 8".
        return new StringBuilder().append(this.cpuDesc)
                .append(" x ")
                .append(this.cpuCount)
                .toString();
    }

    public String getHostSummary() {
        return new StringBuilder().append(getHostName())
                .append("(")
                .append(getOuterIp())
                .append(")")
                .toString();
    }


    public long getMemSize() {
        return memSize;
    }

    public void setMemSize(long memSize) {
        this.memSize = memSize;
    }


    @Override
    public String getResType() {
        // A constant that is the same for every instance, independent of any field.
        return "MF";
    }

    @Override
    public int getDataType() {
        return 10;
    }


    public void setOuterIp(String outerIp) {
        this.outerIp = outerIp;
    }

    public String getOuterIp() {
        return outerIp;
    }

    public void setInnerIp(String innerIp) {
        this.innerIp = innerIp;
    }

    public String getInnerIp() {
        return innerIp;
    }

    public List<MainframeIp> getIpList() {
        // Returns the stored list itself, so changes made through it alter the suggestions and the
        // change check.
        return ipList;
    }

    public void setIpList(List<MainframeIp> ipList) {
        // Keeps the caller's list reference rather than a copy, so the caller's later edits are
        // seen here.
        this.ipList = ipList;
    }

    public void setNetCfg(boolean netCfg) {
        this.netCfg = netCfg;
    }

    public boolean isNetCfg() {
        return netCfg;
    }

    public void setOs(int os) {
        // Any int is accepted without checking it against the OS_ constants, and a later setOsName
        // call replaces it.
        this.os = os;
    }

    public int getOs() {
        return os;
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

    public int getAgentServicePort() {
        return agentServicePort;
    }

    public void setAgentServicePort(int agentServicePort) {
        // Stored as given, with no port-range check.
        this.agentServicePort = agentServicePort;
    }

    public String getAgentHome() {
        return agentHome;
    }

    public void setAgentHome(String agentHome) {
        this.agentHome = agentHome;
    }
}
