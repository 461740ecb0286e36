/*
 * Drives the wizard page where the user spreads database instances over the chosen hosts and sets
 * their names, work directories, ports and, for some cluster kinds, their roles. On show,
 * afterCurrentPageShow matches the stored host list against the hosts picked earlier, adds default
 * instances and loads the tree table. In the table, each host is a parent row with its instances
 * as children, and edits go through the table's modify override. Leaving the page runs
 * beforeNextPageShow: it checks the deploy name, copies the table's hosts into metaData, checks
 * instance counts and local rules, asks the agent service about directories and OS flags, then
 * checks roles or builds groups. The BooleanCallback from the wizard is answered once on every
 * path, and the asynchronous steps answer it from inside their own callbacks.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployConfigServiceDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployEpAddDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployEpParamConfigDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployFastEpAddDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dw.DeployDwEpParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeployEpConfigPage extends CommonDeployPage
{
    /**
     * Tree table whose element array mixes DeployMainframe rows with the DeployEp rows that follow
     * each one, as built by refreshTable; code that scans getElements() must test each element's
     * type.
     */
    protected CommonTreeTable epTable;
    protected TextItem deployNameItem;
    /**
     * Shown only for DPC deployments; afterCurrentPageShow hides it otherwise. Its value is loaded
     * from DeployDpcMetaData there.
     */
    protected CheckboxItem needCreateTsItem;
    protected CheckboxItem independentBinItem;
    /**
     * Is null-checked before use, because createToolStrip is protected and an override need not
     * create it; when present, its changed handler writes straight into metaData.
     */
    protected CheckboxItem asServiceItem;
    protected ButtonItem configServiceItem;

    protected DeployEpConfigPage(Deploy deploy)
    {
        this("page_ep_config", deploy);
    }

    /**
     * Page name and deploy model go to CommonDeployPage, which supplies metaData, deploy and
     * dmagentService; title and description are fixed here.
     */
    protected DeployEpConfigPage(String pageName, Deploy deploy)
    {
        super(pageName, deploy);
        setTitle("实例规划");
        setDescription("配置实例的主机分布,以及划分端口");
    }

    /**
     * Returns false for MPP, DW and single-DB deployments and true for every other kind. The
     * result hides the type and source columns, shifts column indexes in canModify, modify and
     * getColumnEditor, picks the direct-add path in onAddEpButtonClick, and decides whether roles
     * are checked or groups are built on exit.
     */
    protected boolean needConfigEpType()
    {
        if (metaData.isMpp() || metaData.isDw())
        {
            return false;
        }
        else if (metaData.isDb())
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Each failed check answers callBack with false and returns, so the wizard stays on this page.
     * The order matters: the name and host list must be stored in metaData before the count checks
     * and before checkEpParamsForRemote, which reads both from metaData.
     */
    @Override
    public void beforeNextPageShow(BooleanCallback callBack)
    {
        String deployName = null;
        // trimToEmpty gives an empty string for a null value, so checkDeployName always gets a
        // string and an untouched field fails with its empty-name error.
        deployName = CStringUtil.trimToEmpty(deployNameItem.getValueAsString());
        if (!checkDeployName(deployName))
        {
            callBack.execute(false);
            return;
        }
        metaData.setDeployName(deployName);
        if (asServiceItem != null)
        {
            metaData.setDeployAsService(asServiceItem.getValueAsBoolean());
        }

        // The hosts are taken from the table and not from metaData, so hosts and instances added
        // or removed on this page, and the table's row order, become the stored list.
        List<DeployMainframe> deployMainframeList = new ArrayList<DeployMainframe>();
        Object[] objs = epTable.getElements();
        for (Object tmpObj : objs)
        {
            if (tmpObj instanceof DeployMainframe)
            {
                deployMainframeList.add((DeployMainframe) tmpObj);
            }
        }
        metaData.setDeployMainframes(deployMainframeList);

        // The minimum instance counts match the ones createDefaultEps fills in: at least 4 for MPP
        // with DW, and at least 2 for MPP alone or DW alone. Other kinds have no minimum here.
        if (metaData.isMpp() && metaData.isDw())
        {
            if (metaData.getDeployEps().size() < 4)
            {
                SimpleMessageDialog.openError("MPP主备站点不能少于4个!");
                callBack.execute(false);
                return;
            }
        }
        else if (metaData.isMpp())
        {
            if (metaData.getDeployEps().size() < 2)
            {
                SimpleMessageDialog.openError("MPP站点不能少于2个!");
                callBack.execute(false);
                return;
            }
        }
        else if (metaData.isDw())
        {
            if (metaData.getDeployEps().size() < 2)
            {
                SimpleMessageDialog.openError("主备站点不能少于2个!");
                callBack.execute(false);
                return;
            }
        }

        // The dmmonitor list is emptied for every non-DW deployment before validation, so leftover
        // entries do not carry forward.
        if(!metaData.isDw())
        {
            metaData.getDmmonitorList().clear();
        }
        if (!checkEpParamsForLocal(deployMainframeList,metaData.isDw()))
        {
            callBack.execute(false);
            return;
        }
        // The final answer to callBack comes later, from the callback built by
        // callBackAfterCheckRemote once the remote check and OS lookup have finished.
        checkEpParamsForRemote(metaData, (callBackAfterCheckRemote(callBack, deployName, deployMainframeList, null)));
    }

    /**
     * Wraps the wizard callback so that role handling runs only after a successful remote check. A
     * false value is passed straight on. The group parameter is not read here.
     */
    protected BooleanCallback callBackAfterCheckRemote(BooleanCallback callBack, String deployName, List<DeployMainframe> mainframeList, DeployGroup group)
    {
        return new BooleanCallback()
        {
            @Override
            public void execute(Boolean value)
            {
                if (value)
                {
                    // With no role column, MPP without DW turns every instance into a PRIMARY with
                    // its own group. The groups list grows across all hosts, so names run on
                    // across hosts. For example, hosts with 2 and 1 instances give GRP1, GRP2 and
                    // GRP3. Other no-role kinds pass through unchanged.
                    if (needConfigEpType() == false)
                    {
                        List<DeployGroup> groups = new ArrayList<DeployGroup>();
                        for (DeployMainframe tmpMainframe : mainframeList)
                        {
                            if (!metaData.isDw() && metaData.isMpp())
                            {
                                DeployGroup group = null;
                                for (DeployEp deployEp : tmpMainframe.getEpList())
                                {
                                    deployEp.setEpType(DeployEp.EpType.PRIMARY);
                                    group = new DeployGroup();
                                    group.setGroupName("GRP" + (groups.size() + 1));
                                    group.setPrimaryEp(deployEp);
                                    groups.add(group);
                                }
                                // The same list object is stored again after each host, so when
                                // the loop ends metaData holds all of the groups.
                                metaData.setDeployGroups(groups);
                            }
                        }
                    }
                    else
                    {
                        // Deployments whose roles the user sets must pass checkEpType before the
                        // wizard may go on.
                        if (!checkEpType(mainframeList))
                        {
                            callBack.execute(false);
                            return;
                        }
                    }
                    callBack.execute(true);
                    return;
                }
                else
                {
                    callBack.execute(false);
                    return;
                }
            }
        };
    }

    /**
     * Hook that returns false here, so every instance name is checked and must be unique. An
     * override that returns true skips both the name checks and the duplicate check for that
     * instance.
     */
    protected boolean allowNullInstName(DeployEp tmpEp)
    {
        return false;
    }

    /**
     * Checks in host order and stops at the first failure, which has already shown its own error
     * dialog. Names must be unique over all hosts, ports only within one host, and each host needs
     * a valid work directory. The isDw argument is not read in this body.
     */
    protected boolean checkEpParamsForLocal(List<DeployMainframe> mainframeList,boolean isDw)
    {
        Map<String, DeployEp> instNameMap = new HashMap<String, DeployEp>();
        for (DeployMainframe tempMainframe : mainframeList)
        {
            // 检查实例参数
            List<DeployEp> epList = tempMainframe.getEpList();
            for (DeployEp tmpEp : epList)
            {
                if (!allowNullInstName(tmpEp))
                {
                    if (!checkInstName(tmpEp.getInstName()))
                    {
                        return false;
                    }

                    // 检测实例名字是否重复
                    if (instNameMap.containsKey(tmpEp.getInstName()))
                    {
                        DeployEp oldEp = instNameMap.get(tmpEp.getInstName());
                        DeployMainframe oldMainframe = oldEp.getDeployMainframe();
                        SimpleMessageDialog.openError(tempMainframe.getName() + "与" + oldMainframe.getName() + "存在相同的实例名称" + tmpEp.getInstName() + "!");
                        return false;
                    }
                    else
                    {
                        instNameMap.put(tmpEp.getInstName(), tmpEp);
                    }
                }

                if (!checkEpWorkSpace(tmpEp))
                {
                    return false;
                }

                // checkEpPort rescans the whole host each time it is called, so it runs once for
                // every instance on that host, with the same result each time.
                if (!checkEpPort(tempMainframe))
                {
                    return false;
                }
            }

            if (!checkWorkSpace(tempMainframe))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a fresh port-to-description map for one host, so the same port on two different hosts
     * is allowed. For example, if inst1 uses 5236 and inst2 on the same host also asks for 5236,
     * the second port is rejected and the error names the first.
     */
    protected boolean checkEpPort(DeployMainframe deployMainFrame)
    {
        String deployMainFrameName = deployMainFrame.getName();

        Map<Integer, String> existPortMap = new HashMap<Integer, String>();
        DeployEp tmpDmMppEp = null;
        List<DeployEp> epList = deployMainFrame.getEpList();
        for (int i = 0, n = epList.size(); i < n; i++)
        {
            tmpDmMppEp = epList.get(i);
            int[] ports = tmpDmMppEp.getPorts(metaData.isDb(),metaData.isPs(),metaData.isDw());
            String[] portNames = tmpDmMppEp.getPortParamNames(metaData.isDb(),metaData.isDw(),metaData.isDw());
            for (int j = 0; j < ports.length; j++)
            {
                int port = ports[j];
                // A port of -1 means the instance does not use that port in the current deployment
                // kind, so it is skipped and never enters the map.
                if (port == -1)
                {
                    continue;
                }
                if (!doCheckEpPort(deployMainFrameName, existPortMap, tmpDmMppEp.getInstName(), port, portNames[j]))
                {
                    return false;
                }
            }
            
        }
        return true;
    }
    
    /**
     * Stores the deploy name on each host and strips a trailing path separator from the host and
     * instance work directories, using the host's Windows flag to choose the separator. Empty
     * instance directories are left as they are.
     */
    protected void setDeployPath(String deployName,List<DeployMainframe> mainframeList)
    {
        for (DeployMainframe mf : mainframeList)
        {
            mf.setDeployName(deployName);
            mf.setWorkDirPath(CSystemUtil.removeEndSeparatorOfPath(mf.getWorkDirPath(),mf.isWin()));
            for (DeployEp ep : mf.getEpList())
            {
                if(CStringUtil.isNotEmpty(ep.getWorkDirPath(true)))
                {
                    ep.setWorkDirPath(CSystemUtil.removeEndSeparatorOfPath(ep.getWorkDirPath(true),mf.isWin()));
                }
            }
        }

    }

    /**
     * Normalises the paths and then asks the agent service to check every host. It returns true at
     * once; the real result reaches callback only from the asynchronous handlers, as false on an
     * RPC failure or on non-empty directories, and otherwise after getOsInfo.
     */
    protected boolean checkEpParamsForRemote(DeployMetaData metaData, BooleanCallback callback)
    {
        String deployName = metaData.getDeployName();
        List<DeployMainframe> mainframeList = metaData.getDeployMainframes();

        setDeployPath(deployName,mainframeList);
        
        dmagentService.checkDeployEpParamForRemoteV2(mainframeList, metaData.isDb(), metaData.isPs(),metaData.isDw(),metaData.isDeployAsService(), new AsyncCallback<List<String[]>>()
        {
            @Override
            public void onFailure(Throwable throwable)
            {
                SimpleMessageDialog.openError(throwable.getMessage());
                callback.execute(false);
                return;
            }

            @Override
            public void onSuccess(List<String[]> notEmptyDirs)
            {
                // Each entry is read as a pair: element 0 is written before the word for directory
                // and element 1 after it, one line per entry in an HTML message. Any entry at all
                // blocks the step.
                if (notEmptyDirs != null && notEmptyDirs.size() > 0)
                {
                    StringBuffer str = new StringBuffer();
                    str.append("以下目录存在文件:").append("<br/>");
                    for (String[] kv : notEmptyDirs)
                    {
                        str.append(CStringUtil.getHtmlBlankSpace(2)).append(kv[0] + "目录" + kv[1]).append("<br/>");
                    }
                    SimpleMessageDialog.openError(str.toString());
                    callback.execute(false);
                    return;
                }
                getOsInfo(mainframeList,callback);
            }
        });
        return true;
    }
    
    /**
     * 获取操作系统版本信息
     * @param mainframeList
     * @param callback
     */
    protected void getOsInfo(List<DeployMainframe> mainframeList,BooleanCallback callback)
    {
        // Collects one outer IP per host, in list order, so the reply can be matched back by
        // position.
        List<String> hostList = new ArrayList<>(mainframeList.size());
        for(DeployMainframe mf:mainframeList)
        {
            hostList.add(mf.getOuterIp());
        }

        dmagentService.getEl7s(hostList,new AsyncCallback<List<Boolean>>()
        {
            @Override
            public void onFailure(Throwable throwable)
            {
                // A failed lookup does not block the wizard: the OS flags stay as they were and
                // the step succeeds.
                callback.execute(true);
            }

            @Override
            public void onSuccess(List<Boolean> elflags)
            {
                // Flag i is assigned to host i, which relies on the service returning one flag per
                // requested host in the same order.
                int i = 0;
                for (DeployMainframe mainframe : mainframeList)
                {
                    mainframe.setEl7(elflags.get(i));
                    i++;
                }
                callback.execute(true);
            }
        });
    }

    /**
     * Checks run from empty, to length, to character pattern, and only the first failure is shown.
     * The length limit counts bytes from getBytes, not characters, so a name whose characters need
     * several bytes reaches the 16 limit sooner.
     */
    protected boolean checkDeployName(String value)
    {
        if (CStringUtil.isEmpty(value))
        {
            SimpleMessageDialog.openError("部署名称不能为空!");
            return false;
        }
        if (value.getBytes().length > 16)
        {
            SimpleMessageDialog.openError("部署名称长度不能超过16!");
            return false;
        }
        if (!CHtmlUtil.checkDeployName(value))
        {
            SimpleMessageDialog.openError("部署名称只能由字母、数字、下划线组成,且不能以数字开头!");
            return false;
        }
        return true;
    }
    
    /**
     * Unlike checkDeployName, this limit counts characters with length(), so a 16-character name
     * passes. It is public and is also called by the table's modify override when an instance is
     * renamed.
     */
    public boolean checkInstName(String instName)
    {
        if (CStringUtil.isEmpty(instName))
        {
            SimpleMessageDialog.openError("实例名不能为空!");
            return false;
        }
        if (instName.length() > 16)
        {
            SimpleMessageDialog.openError("实例名长度不能超过16个字符!");
            return false;
        }
        if (!CSystemUtil.isValidDbNameAndInstanceName(instName))
        {
            SimpleMessageDialog.openError("实例名只能由_、$、A-Z、a-z、0-9,且第一个字符不能是数字!");
            return false;
        }
        return true;
    }

    /**
     * A host must have a non-empty work directory that isValidPath accepts for the host's Windows
     * or non-Windows flag.
     */
    protected boolean checkWorkSpace(DeployMainframe tempMainframe)
    {
        String workDirPath = tempMainframe.getWorkDirPath();
        if (CStringUtil.isEmpty(workDirPath))
        {
            SimpleMessageDialog.openError(tempMainframe.getName() + "的工作目录不能为空!");
            return false;
        }
        if (!CSystemUtil.isValidPath(workDirPath, tempMainframe.isWin()))
        {
            SimpleMessageDialog.openError(tempMainframe.getName() + "的工作目录非法!");
            return false;
        }
        return true;
    }

    /**
     * An empty instance-level directory is accepted; only a non-empty one is checked, against the
     * Windows flag of the instance's own host.
     */
    protected boolean checkEpWorkSpace(DeployEp ep)
    {
        String workDirPath = ep.getWorkDirPath(true);
        if (CStringUtil.isEmpty(workDirPath))
        {
            return true;
        }
        if (!CSystemUtil.isValidPath(workDirPath, ep.getDeployMainframe().isWin()))
        {
            SimpleMessageDialog.openError(ep.getInstName() + "的工作目录非法!");
            return false;
        }
        return true;
    }

    /**
     * Shared by every port of every instance on one host through existPortMap. The first user of a
     * port is stored as "instance + port name", and any later use of that port fails with both
     * descriptions in the error.
     */
    protected boolean doCheckEpPort(String deployMainFrameName, Map<Integer, String> existPortMap, String instanName, int port, String portName)
    {
        String portDesc = instanName + "的" + portName;
        if (existPortMap.containsKey(port))
        {
            SimpleMessageDialog.openError(deployMainFrameName + "上的" + portDesc + "与" + existPortMap.get(port) + "冲突!");
            return false;
        }
        else
        {
            existPortMap.put(port, portDesc);
        }
        return true;
    }

    /**
     * Checks the user-chosen roles over all hosts. There must be exactly one PRIMARY, at most 8
     * realtime standbys and at most 8 timely standbys. Each async standby needs a source that is
     * not itself, each source may feed at most 8 async standbys, and every named source must be an
     * existing instance. Any other type value, such as one never chosen, is rejected. Returns at
     * the first failure after showing its dialog.
     */
    protected boolean checkEpType(List<DeployMainframe> mainframeList)
    {
        DeployEp primaryEp = null;
        List<DeployEp> realtimeEpList = new ArrayList<DeployEp>();
        List<DeployEp> asyncEpList = new ArrayList<DeployEp>();
        List<DeployEp> timelyEpList = new ArrayList<DeployEp>();
        int epCount = 0;
        List<String> noAsyncEpNames = new ArrayList<String>();
        Map<String, Integer> hostAsyncCountMap = new HashMap<String, Integer>();
        for (DeployMainframe deployMainframe : mainframeList)
        {
            for (DeployEp tmpEp : deployMainframe.getEpList())
            {
                epCount++;
                // Every instance name goes into this list whatever its type, so an async standby
                // may name any instance as its source, including another async standby.
                noAsyncEpNames.add(tmpEp.getInstName());
                switch (tmpEp.getEpType())
                {
                    case PRIMARY:
                        if (primaryEp == null)
                        {
                            primaryEp = tmpEp;
                        }
                        else
                        {
                            SimpleMessageDialog.openError("不能配置多个主库!");
                            return false;
                        }
                        break;
                    case STANDBY_REALTIME:
                        if (realtimeEpList.size() < 8)
                        {
                            realtimeEpList.add(tmpEp);
                        }
                        else
                        {
                            SimpleMessageDialog.openError("不能配置超过8个实时备库!");
                            return false;
                        }
                        break;
                    case STANDBY_ASYNC:
                        if (CStringUtil.isEmpty(tmpEp.getHostEpName()))
                        {
                            SimpleMessageDialog.openError("异步备库" + tmpEp.getInstName() + "需要配置源库!");
                            return false;
                        }
                        if (tmpEp.getHostEpName().equals(tmpEp.getInstName()))
                        {
                            SimpleMessageDialog.openError("异步备库" + tmpEp.getInstName() + "的源库不能为自己!");
                            return false;
                        }
                        // Counts async standbys per source name. For example, the ninth standby
                        // naming the same source makes its count 9 and fails, while the first
                        // eight are accepted.
                        if (hostAsyncCountMap.get(tmpEp.getHostEpName()) == null)
                        {
                            hostAsyncCountMap.put(tmpEp.getHostEpName(), 0);
                        }
                        hostAsyncCountMap.put(tmpEp.getHostEpName(), hostAsyncCountMap.get(tmpEp.getHostEpName()) + 1);
                        if (hostAsyncCountMap.get(tmpEp.getHostEpName()) <= 8)
                        {
                            asyncEpList.add(tmpEp);
                        }
                        else
                        {
                            SimpleMessageDialog.openError(tmpEp.getHostEpName() + "上不能配置超过8个异步备库!");
                            return false;
                        }
                        break;
                    case STANDBY_TIMELY:
                        if (timelyEpList.size() < 8)
                        {
                            timelyEpList.add(tmpEp);
                        }
                        else
                        {
                            SimpleMessageDialog.openError("不能配置超过8个即时备库!");
                            return false;
                        }
                        break;
                    default:
                        SimpleMessageDialog.openError("请配置实例" + tmpEp.getInstName() + "的类型!");
                        return false;
                }
            }
        }

        if (primaryEp == null)
        {
            SimpleMessageDialog.openWarning("没有配置主库!");
            return false;
        }
        if (epCount < 1)
        {
            SimpleMessageDialog.openWarning("数据守护节点不能少于1个!");
            return false;
        }

        // Checked only after the loop, since a source may appear on a later host than the standby
        // that names it.
        for (DeployEp asyncEp : asyncEpList)
        {
            if (!noAsyncEpNames.contains(asyncEp.getHostEpName()))
            {
                SimpleMessageDialog.openError("异步备库" + asyncEp.getInstName() + "对应的源库" + asyncEp.getHostEpName() + "不存在!");
                return false;
            }
        }
        return true;
    }

    /**
     * Loads metaData into the controls and then reconciles the stored hosts with the hosts
     * selected earlier in the wizard, matched by name. Matching hosts are refreshed in place,
     * hosts no longer selected are dropped with their instances, and newly selected agents get new
     * host entries and default instances. The table is then rebuilt.
     */
    @Override
    public void afterCurrentPageShow()
    {
        if (CStringUtil.isNotEmpty(metaData.getDeployName()))
        {
            deployNameItem.setValue(metaData.getDeployName());
        }
        // 只有MPP主备站点集群类型的时候才有
        if (metaData.isMpp() && metaData.isDw())
        {
            metaData.setConfigArch(true);
        }

        if (metaData.isDpc())
        {
            needCreateTsItem.setValue(((DeployDpcMetaData) metaData).isNeedCreateTs());
            independentBinItem.setValue(metaData.isIndependentBin());
        }
        else
        {
            needCreateTsItem.hide();
            independentBinItem.hide();
        }
        if (asServiceItem != null)
        {
            asServiceItem.setValue(metaData.isDeployAsService());
            configServiceItem.enable();
        }

        List<Mainframe> dbAgentList = deploy.getSelectMainframes();
        List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
        // A LinkedHashMap keeps the selection order, so new hosts are appended in the order the
        // agents were picked.
        Map<String, Mainframe> dbAgentMap = new LinkedHashMap<String, Mainframe>();
        for (Mainframe tmpDbAgent : dbAgentList)
        {
            dbAgentMap.put(tmpDbAgent.getName(), tmpDbAgent);
        }
        List<DeployMainframe> removeMainframeLsit = new ArrayList<DeployMainframe>();
        for (DeployMainframe tmpMainframe : mainframeList)
        {
            if (dbAgentMap.containsKey(tmpMainframe.getName()))
            {
                // Removing each matched agent leaves only the agents with no stored host yet,
                // which createDefaultEps then turns into new hosts.
                Mainframe newDbAgent = dbAgentMap.remove(tmpMainframe.getName());
                fillDeployMainframe(tmpMainframe, newDbAgent);
            }
            else
            {
                removeMainframeLsit.add(tmpMainframe);
            }
        }
        // Removal happens in a second pass, because removing from mainframeList while iterating
        // over it would throw a ConcurrentModificationException.
        for (DeployMainframe tmpMainframe : removeMainframeLsit)
        {
            mainframeList.remove(tmpMainframe);
        }

        createDefaultEps(mainframeList, dbAgentMap);
        refreshTable(mainframeList);

        dbAgentMap.clear();
        dbAgentMap = null;
    }

    /**
     * Copies the register-as-service flag from existMetaData, and the service name parts only when
     * that flag is set. When bit value 4 of the cluster type is set, both objects are cast to
     * DeployDscMetaData and three more service name parts are copied, so both must be of that type
     * in that case.
     */
    protected void fillService(DeployMetaData metaData, DeployMetaData existMetaData)
    {
        metaData.setDeployAsService(existMetaData.isDeployAsService());
        if (metaData.isDeployAsService())
        {
            metaData.setDmserverServiceInfixName(existMetaData.getDmserverServiceInfixName());
            metaData.setDmwatcherServiceInfixName(existMetaData.getDmwatcherServiceInfixName());
            metaData.setDmmonitorServicePostfixName(existMetaData.getDmmonitorServicePostfixName());
            metaData.setDmapServicePostfixName(existMetaData.getDmapServicePostfixName());
            metaData.setMpServiceInfixName(existMetaData.getMpServiceInfixName());
            metaData.setSpServiceInfixName(existMetaData.getSpServiceInfixName());
            metaData.setBpServiceInfixName(existMetaData.getBpServiceInfixName());

            if ((metaData.getClusterType().getType() & 4) == 4)
            {
                ((DeployDscMetaData) metaData).setDmcssServiceInfixName(((DeployDscMetaData) existMetaData).getDmcssServiceInfixName());
                ((DeployDscMetaData) metaData).setDmasmSvrServiceInfixName(((DeployDscMetaData) existMetaData).getDmasmSvrServiceInfixName());
                ((DeployDscMetaData) metaData).setDmcssMonitorServicePostfixName(((DeployDscMetaData) existMetaData).getDmcssMonitorServicePostfixName());
            }
        }
    }

    /**
     * Counts the existing instances of the listed types, then tops up to a minimum. The minimum is
     * 4 for MPP with DW, 2 for MPP or DW alone, one per host (kept plus new) for a single DB, and
     * 1 otherwise. New hosts get one DB instance each while the count is short, and any shortfall
     * left is then spread round-robin over all hosts.
     */
    protected void createDefaultEps(List<DeployMainframe> deployMainframeList, Map<String, Mainframe> dbAgentMap)
    {
        int epCount = 0;
        for (DeployMainframe deployMainframe : deployMainframeList)
        {
            for (DeployEp ep : deployMainframe.getEpList())
            {
                if (ep.getEpType() == DeployEp.EpType.DB || ep.getEpType() == DeployEp.EpType.PRIMARY || ep.getEpType() == DeployEp.EpType.STANDBY_MPP || ep.getEpType() == DeployEp.EpType.STANDBY_REALTIME || ep.getEpType() == DeployEp.EpType.STANDBY_ASYNC || ep.getEpType() == DeployEp.EpType.STANDBY_TIMELY || ep.getEpType() == DeployEp.EpType.DSC)
                {
                    epCount++;
                }
            }
        }

        int minEpCount = 1;
        if (metaData.isMpp() && metaData.isDw())
        {
            minEpCount = 4;
        }
        else if (metaData.isMpp() || metaData.isDw())
        {
            minEpCount = 2;
        }
        else if (metaData.isDb())
        {
            // For a single DB the minimum counts every host, so when no instances exist yet each
            // host ends up with exactly one instance from the loop below.
            minEpCount = deployMainframeList.size() + dbAgentMap.size();
        }

        for (Mainframe tmpDbAgent : dbAgentMap.values())
        {
            DeployMainframe deployMainframe = metaData.createDeployMainframe(
                    tmpDbAgent.getId(),
                    tmpDbAgent.getMfInfo().getOuterIp(),
                    tmpDbAgent.getMfInfo().getInnerIp(),tmpDbAgent.getMfInfo().getAgentServicePort(),
                    tmpDbAgent.getMfInfo().getIpList(),
                    tmpDbAgent.getMfInfo().getOs(), tmpDbAgent.getMfInfo().getHostName(), tmpDbAgent.getMfInfo().getOsName());
            deployMainframeList.add(deployMainframe);

            // For example, MPP with DW, one new host and no instances: the host gets one instance
            // here (count 1), then the while loop adds three more to the same host, reaching 4.
            if (epCount < minEpCount)
            {
                addEp(deployMainframe, DeployEp.EpType.DB);
                epCount++;
            }
        }

        // Each pass of the for loop adds at most one instance per host and stops as soon as the
        // minimum is reached, so instances stay spread evenly, with earlier hosts getting any
        // extra.
        while (epCount < minEpCount)
        {
            for (DeployMainframe deployMainframe : deployMainframeList)
            {
                if (epCount >= minEpCount)
                {
                    break;
                }
                addEp(deployMainframe, DeployEp.EpType.DB);
                epCount++;
            }
        }
    }

    /**
     * Flattens the hosts into the table's element array, with each host followed by its instances,
     * and expands every node so that every instance row is visible.
     */
    protected void refreshTable(List<DeployMainframe> mainframeList)
    {
        List<Object> elements = new ArrayList<Object>();
        mainframeList.forEach((mf) ->
        {
            elements.add(mf);
            elements.addAll(mf.getEpList());
        });
        epTable.setElements(elements.toArray());
        epTable.expandAll();
    }

    /**
     * Every instance on this page is created through metaData, passing the host and type.
     */
    protected DeployEp addEp(DeployMainframe mainframe, EpType epType)
    {
        return metaData.createNewEp(mainframe, epType, null, false);
    }

    /**
     * The toolbar is built before the table. createToolStrip creates the checkbox items that
     * afterCurrentPageShow reads, and its click handlers use epTable only later, after the table
     * exists.
     */
    @Override
    protected void doCreatePageLayout(VLayout pageLayout)
    {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(3);
        pageLayout.addMember(form);

        deployNameItem = new TextItem();
        deployNameItem.setTitle("部署名称");
        deployNameItem.setWidth("*");
        deployNameItem.setColSpan(2);
        deployNameItem.setShowHintInField(true);
        deployNameItem.setHint("只能由字母、数字、下划线组成,且不能以数字开头");

        // Hook that puts the deploy-name item into the form; overrides can add more fields.
        createUpForm(form);

        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        createToolStrip(toolStrip);
        pageLayout.addMember(toolStrip);

        epTable = createTable();
        epTable.setWidth100();
        epTable.setHeight100();
        epTable.setStyleName("borderLeftAndRight");
        pageLayout.addMember(epTable);
    }

    public void createUpForm(DynamicForm form)
    {
        form.setFields(new FormItem[] { deployNameItem });
    }

    /**
     * The anonymous table uses nine logical columns: host, work dir, instance name, type, source,
     * then the four ports. When needConfigEpType is false the type and source columns are hidden.
     * canModify and modify then receive indexes from the grid's visible columns and add 2 to
     * anything at 3 or above, so visible column 3 maps to PORT_NUM at 5.
     */
    protected CommonTreeTable createTable()
    {
        return new BaseDeployEpTable(this)
        {
            @Override
            protected String[] getColumnHeaders()
            {
                // Only the header text of column 7 differs between DW and other deployments; the
                // value shown there is always getMalInstDwPort.
                if(metaData.isDw())
                {
                    return new String[] { "主机", "工作目录", "实例名", "实例类型", "源库", "PORT_NUM", "MAL_PORT", "MAL_INST_DW_PORT", "MAL_DW_PORT" };
                }
                else
                {
                    return new String[] { "主机", "工作目录", "实例名", "实例类型", "源库", "PORT_NUM", "MAL_PORT", "DW_PORT", "MAL_DW_PORT" };
                }
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex)
            {
                switch (columnIndex)
                {
                    case 0:
                        return 150;
                    case 1:
                        return "*";
                    case 2:
                        return 180;
                    case 3:
                    case 4:
                        return 120;
                    case 5:
                    case 6:
                        return 100;
                    case 7:
                        // DW gets a wider column 7 to fit its longer header.
                        return metaData.isDw() ? 130 : 100;
                    case 8:
                        return 100;
                    default:
                        return super.getColumnWidthCommon(columnIndex);
                }
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex)
            {
                switch (columnIndex)
                {
                    case 0:
                        return Alignment.LEFT;
                    case 1:
                        return Alignment.LEFT;
                    case 2:
                        return Alignment.LEFT;
                    case 3:
                    case 4:
                        return Alignment.CENTER;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        return Alignment.RIGHT;
                    default:
                        return super.getColumnAlign(columnIndex);
                }
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex)
            {
                // Host rows fall through to the base table, which fills their own columns.
                if (element instanceof DeployEp)
                {
                    DeployEp deployEp = (DeployEp) element;
                    switch (columnIndex)
                    {
                        case 1:
                            return deployEp.getWorkDirPath(true);
                        case 2:
                            return deployEp.getInstName();
                        case 3:
                            return deployEp.getEpTypeStr();
                        case 4:
                            return deployEp.getHostEpName();
                        case 5:
                            return deployEp.getInstPort();
                        case 6:
                            return deployEp.getMalPort();
                        case 7:
                            return deployEp.getMalInstDwPort();
                        case 8:
                            return deployEp.getMalDwPort();
                        default:
                            return null;
                    }
                }
                return super.getColumnText(element, columnIndex);
            }

            @Override
            protected boolean getColumnHidden(int columnIndex)
            {
                // Columns 3 and 4 are hidden when no roles are set, column 6 is hidden for a
                // single DB, and columns 7 and 8 are hidden for a single DB and for MPP without
                // DW.
                if (columnIndex == 3 || columnIndex == 4)
                {
                    if (needConfigEpType() == false)
                    {
                        return true;
                    }
                }
                else if (columnIndex == 6)
                {
                    if (metaData.isDb())
                    {
                        return true;
                    }
                }
                else if (columnIndex == 7 || columnIndex == 8)
                {
                    if (metaData.isDb())
                    {
                        return true;
                    }
                    else if (metaData.isMpp() && !metaData.isDw())
                    {
                        return true;
                    }
                }
                return false;
            }

            @Override
            protected boolean canModify(Object element, int columnIndex)
            {
                // The +2 shift converts a visible index into the logical column numbering used
                // below.
                if (!needConfigEpType() && columnIndex >= 3)
                    columnIndex += 2;
                if (element instanceof DeployMainframe)
                {
                    // On a host row only the work directory can be edited.
                    if (columnIndex == 1)// 工作目录
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
                if (element instanceof DeployEp)
                {
                    // On an instance row every field but the host is editable, except the source,
                    // which is editable only for async standbys.
                    if (columnIndex == 1 || columnIndex == 2 || columnIndex == 3 || columnIndex == 5 || columnIndex == 6 || columnIndex == 7 || columnIndex == 8)
                    {
                        return true;
                    }
                    else if (((DeployEp) element).getEpType() == DeployEp.EpType.STANDBY_ASYNC && columnIndex == 4)
                    {
                        return true;
                    }
                    return false;
                }
                return false;
            }

            @Override
            protected void modify(Object element, int columnIndex, Object newValue)
            {
                if (!(element instanceof DeployEp))
                {
                    return;
                }
                // Host rows return before this, so the shift is applied to instance rows only, in
                // the same way as canModify.
                if (!needConfigEpType() && columnIndex >= 3)
                    columnIndex += 2;

                DeployEp deployEp = (DeployEp) element;
                if (newValue == null)
                {
                    // The error names the column by its header at the shifted logical index.
                    SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
                    return;
                }
                String newText = newValue.toString();
                if (columnIndex == 2) // 实例名
                {
                    newText = newText.trim();
                    if (!checkInstName(newText))
                    {
                        return;
                    }
                    
                    // Async standbys whose source equals the instance's current name are repointed
                    // to the new name first. This must happen before setInstName below, because
                    // the comparison reads the old name.
                    Object[] elements = getElements();
                   
                    for (Object element1 : elements)
                    {
                        if(element1 instanceof DeployEp)
                        {
                            if(((DeployEp)element1).getEpType()== EpType.STANDBY_ASYNC
                                    && CStringUtil.isNotEmpty(((DeployEp)element1).getHostEpName())
                                    && ((DeployEp)element1).getHostEpName().equals(deployEp.getInstName()))
                            {
                                ((DeployEp)element1).setHostEpName(newText);
                                refreshElement(element1);
                            }
                        }
                    }
                    
                    deployEp.setInstName(newText);
                    deployEp.setNativeInstName(newText);
                }
                else if (columnIndex == 3) // 实例类型
                {
                    // A type change to async fills an empty source with the first other instance
                    // in table order. Any other type clears the source, since only async standbys
                    // use one.
                    deployEp.setEpType(deployEp.getEpTypeByStr(newValue.toString()));
                    if (deployEp.getEpType() == EpType.STANDBY_ASYNC)
                    {
                        if (CStringUtil.isEmpty(deployEp.getHostEpName()))
                        {
                            Object[] elements = getElements();
                            for (Object el : elements)
                            {
                                if (el != element && el instanceof DeployEp)
                                {
                                    deployEp.setHostEpName(((DeployEp) el).getInstName());
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        deployEp.setHostEpName(null);
                    }
                }
                else if (columnIndex == 4) // 源库
                {
                    deployEp.setHostEpName(newValue.toString());
                }
                else if (columnIndex == 5) // 数据库端口
                {
                    // The four port branches use the same rule: the text must parse as an integer
                    // through Integer.valueOf, whose NumberFormatException is caught, and must lie
                    // in 1024..65534. Otherwise an error is shown and the value is left unchanged.
                    // For example, 80 or 65535 is rejected and 5236 is stored.
                    int newDbPort = -1;
                    try
                    {
                        newDbPort = Integer.valueOf(newText);
                    }
                    catch (Exception e)
                    {
                        SimpleMessageDialog.openError("请输入有效的数值类型!");
                        return;
                    }

                    if (newDbPort < 1024 || newDbPort > 65534)
                    {
                        SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                        return;
                    }
                    deployEp.setInstPort(newDbPort);
                }
                else if (columnIndex == 6) // 守护端口
                {
                    int newMalPort = -1;
                    try
                    {
                        newMalPort = Integer.valueOf(newText);
                    }
                    catch (Exception e)
                    {
                        SimpleMessageDialog.openError("请输入有效的数值类型!");
                        return;
                    }

                    if (newMalPort < 1024 || newMalPort > 65534)
                    {
                        SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                        return;
                    }
                    deployEp.setMalPort(newMalPort);
                }
                else if (columnIndex == 7) // 实例tcp端口
                {
                    int newInstTcpPort = -1;
                    try
                    {
                        newInstTcpPort = Integer.valueOf(newText);
                    }
                    catch (Exception e)
                    {
                        SimpleMessageDialog.openError("请输入有效的数值类型!");
                        return;
                    }

                    if (newInstTcpPort < 1024 || newInstTcpPort > 65534)
                    {
                        SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                        return;
                    }
                    deployEp.setMalInstDwPort(newInstTcpPort);
                }
                else if (columnIndex == 8) // DW端口
                {
                    int newDwTcpPort = -1;
                    try
                    {
                        newDwTcpPort = Integer.valueOf(newText);
                    }
                    catch (Exception e)
                    {
                        SimpleMessageDialog.openError("请输入有效的数值类型!");
                        return;
                    }

                    if (newDwTcpPort < 1024 || newDwTcpPort > 65534)
                    {
                        SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
                        return;
                    }
                    deployEp.setMalDwPort(newDwTcpPort);
                }
            }

            @Override
            protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context)
            {
                if (columnIndex == 3) // 实例类型
                {
                    SelectItem epTypeItem = new SelectItem();
                    epTypeItem.setShowTitle(false);
                    epTypeItem.setAlign(Alignment.CENTER);
                    epTypeItem.setColSpan(1);
                    // Offers the type names that metaData supports for this deployment.
                    epTypeItem.setValueMap(metaData.supportEpTypeStrs(true));
                    return epTypeItem;
                }
                else if (columnIndex == 4) // 源库
                {
                    DeployEp deployEp = (DeployEp) element;
                    SelectItem epHostNameItem = new SelectItem();
                    epHostNameItem.setShowTitle(false);
                    epHostNameItem.setAlign(Alignment.CENTER);
                    epHostNameItem.setColSpan(1);
                    // The source choices are every other instance in metaData, keyed and labelled
                    // by instance name.
                    List<DeployEp> allDeployEps = metaData.getDeployEps();
                    LinkedHashMap<String, String> otherEpNameMap = new LinkedHashMap<String, String>();
                    String hostName = deployEp.getHostEpName();
                    for (DeployEp tempEp : allDeployEps)
                    {
                        if (tempEp != deployEp)
                        {
                            if (hostName == null)
                            {
                                hostName = tempEp.getInstName();
                            }
                            otherEpNameMap.put(tempEp.getInstName(), tempEp.getInstName());
                        }
                    }
                    epHostNameItem.setValueMap(otherEpNameMap);
                    return epHostNameItem;
                }
                else
                {
                    // For instance rows without role columns, indexes from 5 up are moved down by
                    // 2 before they are passed to the base table's editor lookup, so the base
                    // editor is asked by that lowered index.
                    int newColumnIndex = columnIndex;
                    if (element instanceof DeployEp)
                    {
                        if (needConfigEpType() == false)
                        {
                            if (columnIndex >= 5)
                            {
                                newColumnIndex -= 2;
                            }
                        }
                    }
                    return super.getColumnEditor(element, newColumnIndex, rowNum, context);
                }
            }

        };
    }

    /**
     * Adds the buttons on the left and, after addFill, the checkbox and button form items on the
     * right. The fast-add button appears only for DPC. Every handler looks up epTable or metaData
     * when clicked, not when the toolbar is built.
     */
    protected void createToolStrip(ToolStrip toolStrip)
    {
        CommonButton epConfigBtn = new CommonButton(1);
        epConfigBtn.setTitle("参数配置");
        epConfigBtn.setIcon(Images.CONFIG_EDIT);
        epConfigBtn.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                openEpParamConfigDialog();
            }
        });
        toolStrip.addMember(epConfigBtn);

        CommonButton addEpBtn = new CommonButton(1);
        addEpBtn.setTitle("添加实例");
        addEpBtn.setIcon(Images.ADD);
        addEpBtn.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // 如果选中了当前的主机
                Object[] objs = epTable.getSelectElements();
                // Picks the target host from the first selected row. When that row is an instance,
                // its host is looked up among the table's host rows by outer IP and replaced by
                // that row, or dropped when no row matches.
                DeployMainframe deployMainframe = null;
                if (objs != null && objs.length > 0)
                {
                    if (objs[0] instanceof DeployMainframe)
                    {
                        deployMainframe = (DeployMainframe) objs[0];
                    }
                    else if (objs[0] instanceof DeployEp)
                    {
                        deployMainframe = ((DeployEp) objs[0]).getDeployMainframe();
                        // 这里要校验deployMainframe是否存在，可能选中的深拷贝的主机对象
                        boolean exist = false;
                        for (Object element : epTable.getElements())
                        {
                            if (element instanceof DeployMainframe && deployMainframe.getOuterIp().equals(((DeployMainframe) element).getOuterIp()))
                            {
                                deployMainframe = (DeployMainframe) element;
                                exist = true;
                                break;
                            }
                        }
                        if (!exist)
                        {
                            deployMainframe = null;
                        }

                    }
                }

                // With nothing resolved, the single host is used only when the table shows exactly
                // one host and exactly one agent was selected; otherwise null is passed on and the
                // dialog asks for the host.
                if (deployMainframe == null)
                {
                    // 只有一个主机,就默认使用这个主机
                    List<DeployMainframe> deployMainframes = new ArrayList<DeployMainframe>();
                    for (Object element : epTable.getElements())
                    {
                        if (element instanceof DeployMainframe)
                        {
                            deployMainframes.add((DeployMainframe) element);
                        }
                    }
                    if (deployMainframes.size() == 1 && deploy.getSelectMainframes().size() == 1)
                    {
                        deployMainframe = deployMainframes.get(0);
                    }
                }
                onAddEpButtonClick(deployMainframe);
            }
        });
        toolStrip.addMember(addEpBtn);

        // Fast add appears only for DPC deployments.
        if (metaData.isDpc())
        {
            CommonButton fastAddButton = new CommonButton(1);
            fastAddButton.setTitle("快速添加实例");
            fastAddButton.setIcon(Images.ADD_BATCH);
            fastAddButton.addClickHandler(new ClickHandler()
            {
                @Override
                public void onClick(ClickEvent event)
                {
                    onFastAddEpButtonClick();
                }
            });
            toolStrip.addMember(fastAddButton);
        }

        CommonButton delEpBtn = new CommonButton(1);
        delEpBtn.setTitle("刪除实例");
        delEpBtn.setIcon(Images.DELETE);
        delEpBtn.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                onDelEpButtonClick();
            }
        });
        toolStrip.addMember(delEpBtn);

        toolStrip.addFill();

        needCreateTsItem = new CheckboxItem();
        needCreateTsItem.setTitle("创建混合表空间");
        needCreateTsItem.setTooltip("集群搭建完成后,为BP实例的RAFT组创建默认混合表空间");
        needCreateTsItem.setColSpan(1);
        needCreateTsItem.setWidth("60");
        needCreateTsItem.setStartRow(false);
        needCreateTsItem.setEndRow(false);
        needCreateTsItem.setShowTitle(false);
        toolStrip.addFormItem(needCreateTsItem);

        independentBinItem = new CheckboxItem();
        independentBinItem.setTitle("独立执行码");
        independentBinItem.setTooltip("每个实例将使用单独的一套执行码,与实例数据文件在相同目录");
        independentBinItem.setColSpan(1);
        independentBinItem.setWidth("60");
        independentBinItem.setStartRow(false);
        independentBinItem.setEndRow(false);
        independentBinItem.setShowTitle(false);
        toolStrip.addFormItem(independentBinItem);

        asServiceItem = new CheckboxItem();
        asServiceItem.setTitle("注册服务");
        asServiceItem.setTooltip("dmserver,dmwatcher,确认dmmonitor部署为服务");
        asServiceItem.setColSpan(1);
        asServiceItem.setWidth("60");
        asServiceItem.setStartRow(false);
        asServiceItem.setEndRow(false);
        asServiceItem.setShowTitle(false);
        // The flag is written to metaData as soon as it changes, not in beforeNextPageShow, so the
        // config dialog and the remote check both see the current choice; turning it on also shows
        // an information dialog.
        asServiceItem.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                metaData.setDeployAsService(asServiceItem.getValueAsBoolean());
                if (asServiceItem.getValueAsBoolean())
                {
                    SimpleMessageDialog.openInformation("注册服务-远程代理需有系统管理员权限!");
                }
            }
        });
        toolStrip.addFormItem(asServiceItem);

        configServiceItem = new ButtonItem();
        configServiceItem.setTitle("配置脚本名");
        configServiceItem.setColSpan(1);
        configServiceItem.setWidth("90");
        configServiceItem.setStartRow(false);
        configServiceItem.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler()
        {
            public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event)
            {
                openConfigServiceDialog();
            }
        });
        toolStrip.addFormItem(configServiceItem);
    }

    /**
     * Without role configuration and with a known host, a DB instance is added directly under that
     * host. Otherwise the add dialog opens, preselected with the agent whose outer IP matches the
     * host (null when none matches), and passed whether roles are configured.
     */
    protected void onAddEpButtonClick(DeployMainframe selectedMainframe)
    {
        if (needConfigEpType() == false && selectedMainframe != null)
        {
            epTable.addElement(addEp(selectedMainframe, DeployEp.EpType.DB), selectedMainframe);
            epTable.expandAll();
        }
        else
        {
            Mainframe selectMainframe = null;
            if (selectedMainframe != null)
            {
                for (Mainframe mf : deploy.getSelectMainframes())
                {
                    if (mf.getMfInfo().getOuterIp().equals(selectedMainframe.getOuterIp()))
                    {
                        selectMainframe = mf;
                        break;
                    }
                }
            }

            DeployEpAddDialog dlg = new DeployEpAddDialog(deploy, selectMainframe, needConfigEpType(),null)
            {
                @Override
                protected void afterNewEp(DeployEp newEp, boolean newDeployMainframe)
                {
                    // A host that is new to the table must be added as a row before its instance
                    // can be placed under it.
                    if (newDeployMainframe)
                    {
                        epTable.addElement(newEp.getDeployMainframe());
                    }
                    epTable.addElement(newEp, newEp.getDeployMainframe());
                    epTable.expandAll();
                }
            };
            dlg.draw();
        }
    }

    /**
     * Removes every selected instance row, and host rows are ignored. Each removal also updates
     * the instance's group, moves the selection to a remaining row of the same host, and repoints
     * async standbys that used the removed instance as their source.
     */
    protected void onDelEpButtonClick()
    {
        Object[] elements = epTable.getSelectElements();
        DeployEp removeEp = null;
        for (Object element : elements)
        {
            if (element instanceof DeployEp)
            {
                removeEp = (DeployEp) element;
                
                DeployMainframe mainframe = null;
                // A DSC instance in a DW deployment is matched by outer IP to a host in metaData.
                // It is taken off its own host first, and that matched host is then assigned to
                // the other members of its group or set before the later removal.
                if( (element instanceof DeployDscEp) && (metaData.isDw()))
                {
                    List<DeployMainframe>   deployMainframes=metaData.getDeployMainframes();
                    for(DeployMainframe deployMainframe : deployMainframes )
                    {
                        if(CStringUtil.equals( deployMainframe.getOuterIp(),removeEp.getDeployMainframe().getOuterIp()))
                        {
                            mainframe=deployMainframe;
                            break;
                        }
                    }

                    removeEp.getDeployMainframe().removeEp(removeEp);
                    
                    if(removeEp.getDeployGroup()!=null)
                    {
                        // When the removed instance's set is the group's PRIMARY, every other
                        // instance in the group, with RAC-mode entries opened into their member
                        // instances, moves to the matched host and the whole group is dropped.
                        // Otherwise only its own set's members move and that set is removed from
                        // the group's standbys.
                        if(((DeployDscEp)removeEp).getRacEps().getEpType()==EpType.PRIMARY)
                        {
                            List<DeployEp>  epList=removeEp.getDeployGroup().getAllEpList();
                            for(DeployEp ep: epList)
                            {
                                if(ep.getEpMode()==DeployEp.EP_MODE_RAC)
                                {
                                    List<DeployEp> racEps = ((DeployDscEps) ep).getEps();
                                    for (DeployEp racEp : racEps)
                                    {
                                        if (racEp != removeEp)
                                        {
                                            racEp.setDeployMainframe(mainframe);
                                        }
                                    }
                                    continue;
                                }
                                
                                if(ep!=removeEp)
                                {
                                    ep.setDeployMainframe(mainframe);
                                }
                            }
                            
                            metaData.getDeployGroups().remove(removeEp.getDeployGroup());
                        }
                        else
                        {
                            List<DeployEp> racEps = ((DeployDscEp) removeEp).getRacEps().getEps();
                            for(DeployEp racEp : racEps)
                            {
                                if(racEp != removeEp)
                                {
                                    racEp.setDeployMainframe(mainframe);
                                }
                            }
                            removeEp.getDeployGroup().removeStandbyEp((((DeployDscEp)removeEp).getRacEps()));
                        }
                    }
                }
                else
                {
                    mainframe = removeEp.getDeployMainframe();

                    if(removeEp.getDeployGroup()!=null)
                    {
                        // Removing a PRIMARY removes its whole group from metaData; removing any
                        // other grouped instance only takes it out of the group's standbys.
                        if(removeEp.getEpType()==EpType.PRIMARY)
                        {
                            metaData.getDeployGroups().remove(removeEp.getDeployGroup());
                        }
                        else
                        {
                            removeEp.getDeployGroup().removeStandbyEp(removeEp);
                        }
                    }
                }

                mainframe.removeEp(removeEp);
                epTable.removeElement(removeEp);
                // The first remaining instance of the host is selected, or the host row itself
                // when it has no instances left.
                if (mainframe.getEpList().size() > 0)
                {
                    epTable.selectElement(mainframe.getEpList().get(0));
                }
                else
                {
                    epTable.selectElement(mainframe);
                }

                // 检查是否其它节点是否被依赖了
                Object[] objs = epTable.getElements();
                // Each instance that named the removed one as its source is given the name of the
                // first other instance found by findHostEpName, or null when there is none.
                for (Object obj : objs)
                {
                    if (!obj.equals(removeEp) && obj instanceof DeployEp)
                    {
                        if (CStringUtil.isNotEmpty(((DeployEp) obj).getHostEpName()) && ((DeployEp) obj).getHostEpName().equals(removeEp.getInstName()))
                        {
                            ((DeployEp) obj).setHostEpName(findHostEpName((DeployEp) obj));
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog result replaces the whole host list in metaData and the table is rebuilt from it.
     * An empty result changes nothing.
     */
    protected void onFastAddEpButtonClick()
    {
        new DeployFastEpAddDialog(deploy)
        {
            @Override
            protected void afterOkPressed(List<DeployMainframe> mfList)
            {
                if (mfList.size() > 0)
                {
                    metaData.setDeployMainframes(mfList);
                    refreshTable(metaData.getDeployMainframes());
                }
            }
        }.draw();
    }

    /**
     * DW uses its own parameter dialog, while single DB and MPP share the general one; other kinds
     * get no dialog. After OK, the base okPressed runs first and then every row is refreshed so
     * edited values show.
     */
    protected void openEpParamConfigDialog()
    {
        if (metaData.isDw())
        {
            new DeployDwEpParamConfigDialog(metaData)
            {
                @Override
                protected void okPressed()
                {
                    super.okPressed();
                    epTable.refreshElements(epTable.getElements());
                }
            }.draw();
        }
        else if (metaData.isDb() || metaData.isMpp())
        {
            new DeployEpParamConfigDialog(metaData)
            {
                @Override
                protected void okPressed()
                {
                    super.okPressed();
                    epTable.refreshElements(epTable.getElements());
                }
            }.draw();
        }
    }

    /**
     * Opens the service script-name dialog on the shared metaData.
     */
    protected void openConfigServiceDialog()
    {
        DeployConfigServiceDialog dlg = new DeployConfigServiceDialog(metaData);
        dlg.draw();
    }

    /**
     * Returns the instance name of the first instance row in table order other than dmEp, or null
     * when there is no other instance.
     */
    private String findHostEpName(DeployEp dmEp)
    {
        Object[] objs = epTable.getElements();
        for (Object obj : objs)
        {
            if (obj instanceof DeployEp && obj != dmEp)
            {
                return ((DeployEp) obj).getInstName();
            }
        }
        return null;
    }
    
}
