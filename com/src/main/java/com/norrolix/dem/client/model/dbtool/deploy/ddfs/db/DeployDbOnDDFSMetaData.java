/*
 * Builds a DDFS deployment layout and adds new endpoints to it. The parameter factory methods
 * supply a DeployDbOnDDFSInitParam, which createNewEp reads for name prefixes and the starting
 * port. createNewEp picks the endpoint class from the type code. It then gives the endpoint the
 * first numbered name not used on any mainframe and the first free port on its target mainframe,
 * and attaches it to that mainframe. Only one endpoint type is offered for selection, and type
 * labels are delegated to DeployDDFSEp.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ddfs.db;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEpInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCSDb;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSEp;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSEpInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDSS;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * dfs部署数据.
 */
public class DeployDbOnDDFSMetaData extends BaseDeployDDFSMetaData {

    private static final long serialVersionUID = 3129350325055594285L;

    public static final int MIN_DB_NUMBER = 1; // dfs db最小数量
    public static final int MAX_DB_NUMBER = 16; // dfs db最大数量

    public DeployDbOnDDFSMetaData() {
    }

    public DeployDbOnDDFSMetaData(String deployId) {
        super(deployId, 9);
    }

    @Override
    protected DeployEpInitParam createDeployEpInitParam() {
        // createNewEp later casts the result of getDeployEpInitParams to DeployDbOnDDFSInitParam,
        // which relies on this factory returning that class.
        return new DeployDbOnDDFSInitParam();
    }

    @Override
    protected DeployDBInitParam createDeployDBInitParam() {
        return new DeployDBInitParam();
    }

    @Override
    public DeployEp createNewEp(DeployMainframe mainframe, int type) {
        // A type code outside the five handled here leaves dmEp null before setEpType is called.
        // DCS gets no name prefix because it takes the separate branch further down.
        DeployEp dmEp = null;
        String instanceNamePrefix = null;
        if (type == DeployDDFSEp.EP_TYPE_DSS) {
            dmEp = new DeployDSS();
            instanceNamePrefix = ((DeployDDFSEpInitParam) this.getDeployEpInitParams()).getDssInstNamePrefix();
        } else if (type == DeployDDFSEp.EP_TYPE_DB_ON_DDFS) {
            dmEp = new DeployDbOnDDFS();
            instanceNamePrefix = ((DeployDbOnDDFSInitParam) this.getDeployEpInitParams()).getDbOnDDFSInstNamePrefix();
        } else if (type == DeployDDFSEp.EP_TYPE_DCS) {
            dmEp = new DeployDCS();
        } else if (type == DeployDDFSEp.EP_TYPE_DCS_DB) {
            dmEp = new DeployDCSDb();
            instanceNamePrefix = ((DeployDDFSEpInitParam) this.getDeployEpInitParams()).getDcsDbInstNamePrefix();
        } else if (type == DeployDDFSEp.EP_TYPE_DRS) {
            dmEp = new DeployDRS();
            instanceNamePrefix = ((DeployDDFSEpInitParam) this.getDeployEpInitParams()).getDrsInstNamePrefix();
        }
        dmEp.setEpType(type);
        // Names are collected from every mainframe, so instance names are unique across the whole
        // deployment. Ports are collected only from the target mainframe, since port clashes
        // matter only on one host.
        Set<String> instNameSet = new HashSet<String>();
        Set<Integer> instPortSet = new HashSet<Integer>();
        for (DeployMainframe tmpMainframe : this.getDeployMainframes()) {
            List<DeployEp> epList = tmpMainframe.getEpList();
            for (DeployEp tmpDmEp : epList) {
                instNameSet.add(tmpDmEp.getInstName());
            }
        }
        List<DeployEp> epList = mainframe.getEpList();
        for (DeployEp tmpDmEp : epList) {
            instPortSet.add(tmpDmEp.getInstPort());
        }
        String instName = null;
        // Every type except DCS starts its port search at the init parameters' database port. DCS
        // resets it below.
        int instPort = this.getDeployEpInitParams().getDbInitPort();
        if (type != DeployDDFSEp.EP_TYPE_DCS) {
            // Counts up from 1 until prefix plus the aligned number is unused. For example, if
            // prefix+1 and prefix+2 are taken, the endpoint gets prefix+3.
            int i = 1;
            instName = instanceNamePrefix + CStringUtil.getAlignNumString(i, 99);
            while (instNameSet.contains(instName)) {
                i++;
                instName = instanceNamePrefix + CStringUtil.getAlignNumString(i, 99);
            }
        } else {
            // A DCS endpoint gets no instance name and starts from DeployDCS.DCS_DEFAULT_PORT
            // instead.
            instName = null;
            instPort = DeployDCS.DCS_DEFAULT_PORT;
        }
        dmEp.setInstName(instName);
        dmEp.setNativeInstName(instName);
        // Probes upward one port at a time. If the probe passes 65534, it turns around, steps back
        // by one right away, and keeps descending. For example, starting at 7236 with 7236 and
        // 7237 used yields 7238. Starting at 65534 when it is used goes to 65535, then back to
        // 65534, then down to 65533.
        boolean isAscPort = true;
        while (instPortSet.contains(instPort)) {
            instPort += (isAscPort ? 1 : -1);
            if (instPort > 65534) {
                isAscPort = false;
                instPort += (isAscPort ? 1 : -1);
            }
        }
        dmEp.setInstPort(instPort);
        // Attaches the endpoint to the mainframe passed in. The port check covered only that
        // mainframe's existing endpoints.
        mainframe.addEp(dmEp);
        return dmEp;
    }

    @Override
    public LinkedHashMap<String, String> supportEpTypes(boolean containPrimary) {
        // containPrimary is not consulted. The map always holds one entry, keyed "10" and labelled
        // via getEpTypeStr(10).
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put("10", getEpTypeStr(10));
        return valueMap;
    }

    @Override
    public String getEpTypeStr(int epType) {
        // Creates a throwaway DeployDDFSEp only to reuse its type-to-label mapping.
        return new DeployDDFSEp().getEpTypeStr(epType);
    }
}
