/*
 * Describes the dmcssm.ini settings and renders them through getKeyValues as rows of key, value
 * and description, followed by the base class's custom rows. The log path row is optional, one
 * CSSM_CSS_IP row is written per address, and the numeric fields are written as decimal strings.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.List;

public class DmCssmIni extends BaseIni {
    private static final long serialVersionUID = -509675720119592468L;
    
    /**
     * A log path equal to this, ignoring case, is left out of the output, as is an empty one.
     */
    public static final String LOG_PATH_DEFAULT = "<-DEFAULT->";
    
    private String cssmOguid;
    /**
     * Has no default, so getKeyValues throws NullPointerException if this was never set.
     */
    private List<String> cssmCssIps;
    private String cssmLogPath;
    /**
     * These defaults are written when nothing sets the fields: 64 for file size, 0 for space
     * limit.
     */
    private int cssmLogFileSize = 64;
    private int cssmLogSpaceLimt = 0;

    public String getCssmOguid() {
        return cssmOguid;
    }

    public void setCssmOguid(String cssmOguid) {
        this.cssmOguid = cssmOguid;
    }
    
    public List<String> getCssmCssIps() {
        return cssmCssIps;
    }
    
    public void setCssmCssIps(List<String> cssmCssIps) {
        this.cssmCssIps = cssmCssIps;
    }

    
    public String getCssmLogPath() {
        return cssmLogPath;
    }

    @XmlSet("logPath")
    public void setCssmLogPath(String cssmLogPath) {
        this.cssmLogPath = cssmLogPath;
    }

    
    public int getCssmLogFileSize() {
        return cssmLogFileSize;
    }

    @XmlSet("logFileSize")
    public void setCssmLogFileSize(int cssmLogFileSize) {
        this.cssmLogFileSize = cssmLogFileSize;
    }


    public int getCssmLogSpaceLimt() {
        return cssmLogSpaceLimt;
    }

    @XmlSet("logSpaceLimit")
    public void setCssmLogSpaceLimt(int cssmLogSpaceLimt) {
        this.cssmLogSpaceLimt = cssmLogSpaceLimt;
    }

    @Override
    public String getIniName(){
        return "dmcssm.ini";
    }
    
    @Override
    public List<String[]> getKeyValues(DeployEp ep, DeployMetaData metaData, boolean containCustom) {
        List<String[]> paramList = new ArrayList<String[]>();
        // Written even when the OGUID is unset, in which case the value cell is null.
        paramList.add(new String[] {"CSSM_OGUID", this.getCssmOguid(), "用于和DMCSS通信校验使用"});
        
        if (CStringUtil.isNotEmpty(this.getCssmLogPath()) && !LOG_PATH_DEFAULT.equalsIgnoreCase(this.getCssmLogPath()))
            paramList.add(new String[] {"CSSM_LOG_PATH", this.getCssmLogPath(), "日志文件路径"});
        paramList.add(new String[] {"CSSM_LOG_FILE_SIZE", String.valueOf(this.getCssmLogFileSize()), "单个日志文件大小"});
        paramList.add(new String[] {"CSSM_LOG_SPACE_LIMIT", String.valueOf(this.getCssmLogSpaceLimt()), "日志总空间大小"});
        
        // The list order is kept, so two IPs give two CSSM_CSS_IP rows in that order.
        for(String cssIp : this.getCssmCssIps()) {
            paramList.add(new String[] {"CSSM_CSS_IP", cssIp, "集群中所有DMCSS所在机器的IP地址，以及DMCSS的监听端口"});
        }

        // Custom rows come last and are two cells wide, after a one-cell header, unlike the
        // three-cell rows above.
        paramList.addAll(super.getKeyValues(ep, metaData, containCustom));

        return paramList;
    }
}
