/*
 * Drives the instance-configuration page of a DPC deployment wizard, working on the inherited
 * deploy, metaData and epTable. Adding an instance opens a dialog, then re-sorts that mainframe's
 * instances and reassigns their ports from the initial values in metaData. Leaving the page runs
 * checks in order: the deploy name, the form values written into metaData, empty mainframes
 * dropped, inner IPs, local parameter checks, then an asynchronous remote check. Only when the
 * remote check passes does checkEpType run, and it rebuilds metaData's raft list from the
 * instances' raft names. Any failed step reports through the callback with false and stops.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployBP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEpInitParam;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployMP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.dpc.DeploySP;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dpc.DeployDpcConfigServiceDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dpc.DeployDpcEpAddDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dpc.DeployDpcEpParamConfigDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.DeployEpConfigPage;
import com.smartgwt.client.util.BooleanCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeployDpcEpConfigPage extends DeployEpConfigPage {
    public DeployDpcEpConfigPage(Deploy deploy) {
        super(deploy);
    }

    @Override
    protected boolean needConfigEpType() {
        return true;
    }

    @Override
    protected void createDefaultEps(List<DeployMainframe> mainframeList, Map<String, Mainframe> dbAgentMap) {
        //DPC不需要默认的实例
    }

    @Override
    protected void openEpParamConfigDialog() {
        // The dialog edits metaData directly, so after OK the table re-renders its current
        // elements to show the new values.
        DeployDpcEpParamConfigDialog dlg = new DeployDpcEpParamConfigDialog(metaData) {
            @Override
            protected void okPressed() {
                super.okPressed();
                epTable.refreshElements(epTable.getElements());
            }
        };
        dlg.draw();
    }

    @Override
    protected void onAddEpButtonClick(DeployMainframe selectedMainframe) {
        // The selected DeployMainframe is matched to a Mainframe by outer IP. selectMainframe
        // stays null when nothing is selected or no outer IP matches, and the dialog then gets
        // null.
        Mainframe selectMainframe = null;
        if (selectedMainframe != null) {
            for (Mainframe mf : deploy.getSelectMainframes()) {
                if (mf.getMfInfo().getOuterIp().equals(selectedMainframe.getOuterIp())) {
                    selectMainframe = mf;
                    break;
                }
            }
        }
        DeployDpcEpAddDialog dlg = new DeployDpcEpAddDialog(deploy, selectMainframe) {
            @Override
            protected void afterNewEp(DeployEp newEp, boolean newDeployMainframe) {
                super.afterNewEp(newEp, newDeployMainframe);
                // A new mainframe becomes a new top-level row. For an existing one, all its
                // instance rows are removed so they can be re-added below in sorted order with
                // fresh ports.
                if (newDeployMainframe) {
                    epTable.addElement(newEp.getDeployMainframe());
                } else {
                    epTable.removeElements(newEp.getDeployMainframe().getEpList().toArray());
                }
                //按照SP、MP、BP的顺序排序
                Collections.sort(newEp.getDeployMainframe().getEpList(), new Comparator<DeployEp>() {
                    @Override
                    public int compare(DeployEp o1, DeployEp o2) {
                        int typeSeq = o1.getEpType().compareTo(o2.getEpType());
                        if (typeSeq != 0) {
                            return typeSeq;
                        }
                        return ((DeployDpcEp) o1).getWeightInRaft() - ((DeployDpcEp) o2).getWeightInRaft();
                    }
                });
                //给实例端口赋值
                DeployDpcEpInitParam dmEpInitParams = (DeployDpcEpInitParam) metaData.getDeployEpInitParams();
                // The sets are new on every call, so each instance on this mainframe gets its
                // ports again from the initial values. Numbering is per port kind, and ports are
                // only distinct within this one mainframe. For example, two MPs with an initial
                // port p get p and p+1.
                Set<Integer> mpPortSet = new HashSet<>();
                Set<Integer> mpApPortSet = new HashSet<>();
                Set<Integer> mpMpPortSet = new HashSet<>();
                Set<Integer> spPortSet = new HashSet<>();
                Set<Integer> spApPortSet = new HashSet<>();
                Set<Integer> bpPortSet = new HashSet<>();
                Set<Integer> bpApPortSet = new HashSet<>();
                // The list was sorted above, so ports are handed out in type-then-weight order.
                for (DeployEp ep : newEp.getDeployMainframe().getEpList()) {
                    if (ep.getEpType() == DeployEp.EpType.MP) {
                        ep.setInstPort(getPortNumber(dmEpInitParams.getMpInitPort(), mpPortSet));
                        ((DeployMP) ep).setApPortNum(getPortNumber(dmEpInitParams.getMpInitApPort(), mpApPortSet));
                        ((DeployMP) ep).setMpPort(getPortNumber(dmEpInitParams.getMpInitMpPort(), mpMpPortSet));
                    } else if (ep.getEpType() == DeployEp.EpType.SP) {
                        ep.setInstPort(getPortNumber(dmEpInitParams.getSpInitPort(), spPortSet));
                        ((DeploySP) ep).setApPortNum(getPortNumber(dmEpInitParams.getSpInitApPort(), spApPortSet));
                    } else if (ep.getEpType() == DeployEp.EpType.BP) {
                        ep.setInstPort(getPortNumber(dmEpInitParams.getBpInitPort(), bpPortSet));
                        ((DeployBP) ep).setApPortNum(getPortNumber(dmEpInitParams.getBpInitApPort(), bpApPortSet));
                    }
                    // Each instance is re-added as a child of its mainframe row, which restores
                    // the rows removed above in their new order.
                    epTable.addElement(ep, ep.getDeployMainframe());
                }
                epTable.expandAll();
                epTable.refreshAllElements();
            }

            // Returns the first number from init that existNumbers does not hold, counting upward,
            // and records it in the set. Once the count passes 65534 it restarts at init and
            // counts downward instead. Example: with init 65534 already taken, 65535 is over the
            // limit, so the search resets to 65534 (taken) and returns 65533.
            private int getPortNumber(int init, Set<Integer> existNumbers) {
                boolean isAscPort = true; //端口是递增还是递减
                int i = init;
                while (true) {
                    if (existNumbers.contains(i)) {
                        i = i + (isAscPort ? 1 : -1);
                        if (i > 65534) {
                            i = init;
                            isAscPort = false;
                        }
                        continue;
                    }
                    break;
                }
                existNumbers.add(i);
                return i;
            }
        };
        dlg.draw();
    }

    @Override
    protected CommonTreeTable createTable() {
        return new DeployDpcEpTable(this, this);
    }

    @Override
    public void beforeNextPageShow(BooleanCallback callback) {
        //页面状态检查
        String deployName = null;
        // The name is trimmed before checking and storing, so surrounding spaces never reach
        // metaData.
        deployName = CStringUtil.trimToEmpty(deployNameItem.getValueAsString());
        boolean flag = checkDeployName(deployName);
        if (!flag) {
            callback.execute(false);
            return;
        }

        metaData.setDeployName(deployName);
        // When the page has no as-service item, metaData keeps whatever value it already had.
        if (asServiceItem != null) {
            metaData.setDeployAsService(asServiceItem.getValueAsBoolean());
        }
        ((DeployDpcMetaData) metaData).setNeedCreateTs(needCreateTsItem.getValueAsBoolean());

        List<DeployMainframe> mainFrames = new ArrayList<>();
        // Mainframe rows with no instances are removed from the table and left out of metaData. An
        // instance with an empty inner IP stops the whole step with an error.
        for (Object tmpObj : epTable.getElementList()) {
            if (tmpObj instanceof DeployMainframe) {
                if (((DeployMainframe) tmpObj).getEpList().size() == 0) {
                    epTable.removeElement(tmpObj);
                } else {
                    mainFrames.add((DeployMainframe) tmpObj);
                }
            } else if (tmpObj instanceof DeployDpcEp) {
                if (CStringUtil.isEmpty(((DeployDpcEp) tmpObj).getInnerIp())) {
                    SimpleMessageDialog.openError(((DeployDpcEp) tmpObj).getFullName() + "的连接IP不能为空!");
                    callback.execute(false);
                    return;
                }
            }
        }
        // The mainframe list is stored before the local and remote checks, so metaData holds it
        // even if a later check fails.
        metaData.setDeployMainframes(mainFrames);

        flag = checkEpParamsForLocal(mainFrames, metaData.isPs());
        if (!flag) {
            callback.execute(false);
            return;
        }

        // The remote check is asynchronous, so the final result reaches callback only through the
        // wrapper built by callBackAfterCheckRemote. No group is passed here.
        checkEpParamsForRemote(metaData, callBackAfterCheckRemote(callback, deployName, mainFrames, null));
    }

    @Override
    protected BooleanCallback callBackAfterCheckRemote(BooleanCallback callBack, String deployName,
                                                       List<DeployMainframe> mainFrames, DeployGroup group) {
        // The wrapper yields true only when the remote check passed and checkEpType also passed.
        // Otherwise it yields false.
        return new BooleanCallback() {
            @Override
            public void execute(Boolean value) {
                if (value) {
                    if (!checkEpType(mainFrames)) {
                        callBack.execute(false);
                    } else {
                        callBack.execute(true);
                    }
                } else {//远程校验未通过
                    callBack.execute(false);
                }
            }
        };
    }

    /**
     * 检查各种DPC实例的数量以及SP和BP的RAFT组配置
     *
     * @param mainframeList 待检查的主机列表
     * @return true 通过检查; false 不通过
     */
    @Override
    protected boolean checkEpType(List<DeployMainframe> mainframeList) {
        // Each category list is capped and checked while instances are collected. The two maps
        // group SP and BP instances by the name of the raft they currently reference.
        List<DeployDpcEp> mpEpList = new ArrayList<>();
        List<DeployDpcEp> spEpList = new ArrayList<>();
        List<DeployDpcEp> bpEpList = new ArrayList<>();
        Map<String, List<DeployDpcEp>> bpRaftGroupMap = new HashMap<>();
        Map<String, List<DeployDpcEp>> spRaftGroupMap = new HashMap<>();

        // The raft list is cleared and rebuilt on every call, so pressing Next more than once does
        // not pile up stale rafts. All MP instances share this one raft.
        DeployRaft mpRaft = new DeployRaft();
        ((DeployDpcMetaData) metaData).getRaftList().clear();
        ((DeployDpcMetaData) metaData).getRaftList().add(mpRaft);
        mpRaft.setName("MP_RAFT");
        for (DeployMainframe tempMainframe : mainframeList) {
            for (DeployEp ep : tempMainframe.getEpList()) {
                DeployDpcEp dpcEp = null;
                switch (ep.getEpType()) {
                    case SP:
                        dpcEp = (DeployDpcEp) ep;
                        // The cap is checked before adding, so the 1025th SP fails.
                        if (spEpList.size() == 1024) {
                            SimpleMessageDialog.openError("不能配置超过1024个SP!");
                            return false;
                        }
                        spEpList.add(dpcEp);
                        //SP校验
                        if (dpcEp.getDeployRaft() == null) {
                            SimpleMessageDialog.openError("SP" + dpcEp.getInstName() + "的" + "RAFT组不能为空!");
                            return false;
                        }
                        String spRaftName = dpcEp.getDeployRaft().getName();
                        if (CStringUtil.isEmpty(spRaftName)) {
                            SimpleMessageDialog.openError("SP" + dpcEp.getInstName() + "的" + "RAFT组的组名不能为空!");
                            return false;
                        }
                        // SP and BP raft names must not overlap. The check runs in both branches
                        // because either type may be met first.
                        if (bpRaftGroupMap.get(spRaftName) != null && bpRaftGroupMap.get(spRaftName).size() > 0) {
                            SimpleMessageDialog.openError(
                                    "SP" + dpcEp.getInstName() + "的" + "RAFT组的组名与BP" + bpRaftGroupMap.get(spRaftName).get(0).getInstName()
                                            + "的" + "RAFT组同名!");
                            return false;
                        }
                        List<DeployDpcEp> sps = spRaftGroupMap.get(spRaftName);
                        if (sps == null) {
                            sps = new ArrayList<>();
                        }
                        sps.add((DeploySP) dpcEp);
                        spRaftGroupMap.put(spRaftName, sps);
                        break;
                    case MP:
                        dpcEp = (DeployDpcEp) ep;
                        // The raft is assigned before the count check, and the 10th MP triggers
                        // the error.
                        dpcEp.setDeployRaft(mpRaft);
                        if (mpEpList.size() == 9) {
                            SimpleMessageDialog.openError("不能配置超过9个MP!");
                            return false;
                        }
                        mpEpList.add(dpcEp);
                        break;
                    case BP:
                        dpcEp = (DeployDpcEp) ep;
                        if (bpEpList.size() == 1024) {
                            SimpleMessageDialog.openError("不能配置超过1024个BP!");
                            return false;
                        }
                        bpEpList.add(dpcEp);
                        //BP校验
                        if (dpcEp.getDeployRaft() == null) {
                            SimpleMessageDialog.openError("BP" + dpcEp.getInstName() + "的" + "RAFT组不能为空!");
                            return false;
                        }
                        String bpRaftName = dpcEp.getDeployRaft().getName();
                        if (CStringUtil.isEmpty(bpRaftName)) {
                            SimpleMessageDialog.openError("BP" + dpcEp.getInstName() + "的" + "RAFT组的组名不能为空!");
                            return false;
                        }
                        if (spRaftGroupMap.get(bpRaftName) != null && spRaftGroupMap.get(bpRaftName).size() > 0) {
                            SimpleMessageDialog.openError(
                                    "BP" + dpcEp.getInstName() + "的" + "RAFT组的组名与SP" + spRaftGroupMap.get(bpRaftName).get(0).getInstName() + "的"
                                            + "RAFT组同名!");
                            return false;
                        }
                        List<DeployDpcEp> bps = bpRaftGroupMap.get(bpRaftName);
                        if (bps == null) {
                            bps = new ArrayList<>();
                        }
                        bps.add((DeployBP) dpcEp);
                        bpRaftGroupMap.put(bpRaftName, bps);
                        break;
                    // Any type other than SP, MP or BP counts as not configured.
                    default:
                        SimpleMessageDialog.openError("请配置实例" + ep.getInstName() + "的类型!");
                        return false;
                }
            }
        }
        //MP校验
        if (mpEpList.size() < 1) {
            SimpleMessageDialog.openWarning("至少需要配置1个MP!");
            return false;
        }
        if (mpEpList.size() > 1 && mpEpList.size() < 3) {
            SimpleMessageDialog.openWarning("MP存在多副本，但副本数少于3!");
            return false;
        }
        if (mpEpList.size() > 9) {
            SimpleMessageDialog.openWarning("MP最多只能配置9个副本!");
            return false;
        }
        if (mpEpList.size() > 1 && mpEpList.size() % 2 == 0) {
            SimpleMessageDialog.openWarning("MP存在多副本，但副本数为" + mpEpList.size() + ",不为奇数!");
            return false;
        }
        // At most half of the MPs may be shadows. With 3 MPs, 1 shadow passes (2 ≤ 3) and 2
        // shadows fail (4 > 3).
        if (mpEpList.stream().filter(ep -> ep.isShadow()).count() * 2 > mpEpList.size()) {
            SimpleMessageDialog.openWarning("MP影子库个数不能超过组内半数!");
            return false;
        }
        mpEpList.sort(DeployDpcEp.DEFAULT_COMPARATOR);
        // The raft keeps the sorted list itself as its instance list.
        mpRaft.setEpList(mpEpList);
        //SP和BP校验
        if (spEpList.size() < 1) {
            SimpleMessageDialog.openWarning("至少需要配置1个SP!");
            return false;
        }
        if (bpEpList.size() < 1) {
            SimpleMessageDialog.openWarning("至少需要配置1个BP!");
            return false;
        }
        // The combined cap applies after each category passes its own minimum.
        if (mpEpList.size() + spEpList.size() + bpEpList.size() > 1024) {
            SimpleMessageDialog.openWarning("MP,SP,BP总个数不能超过1024个!");
            return false;
        }

        DeployRaft spRaft = null;
        // Each distinct SP raft name becomes a new DeployRaft, and each such group must hold
        // exactly one SP. The SP then points at the new raft object instead of the one it was
        // grouped by.
        for (Map.Entry<String, List<DeployDpcEp>> entry : spRaftGroupMap.entrySet()) {
            String spRaftName = entry.getKey();
            //校验每个SP RAFT组的实例个数,必须为单副本
            spRaft = new DeployRaft();
            ((DeployDpcMetaData) metaData).getRaftList().add(spRaft);
            spRaft.setName(spRaftName);
            List<DeployDpcEp> spList = entry.getValue();
            if (spList.size() > 1) {
                SimpleMessageDialog.openWarning("SP暂不支持多副本，SP RAFT组" + spRaft.getName() + "存在多副本!");
                return false;
            }
            for (DeployDpcEp sp : spList) {
                sp.setDeployRaft(spRaft);
            }
            spRaft.setEpList(spList);
        }

        DeployRaft bpRaft = null;
        // Each BP raft name becomes a new DeployRaft, with the same size rules as MP: 1, or an odd
        // number from 3 to 9.
        for (Map.Entry<String, List<DeployDpcEp>> entry : bpRaftGroupMap.entrySet()) {
            String bpRaftName = entry.getKey();
            //校验每个BP RAFT组的实例个数
            bpRaft = new DeployRaft();
            ((DeployDpcMetaData) metaData).getRaftList().add(bpRaft);
            bpRaft.setName(bpRaftName);
            List<DeployDpcEp> bpList = entry.getValue();
            if (bpList.size() > 1 && bpList.size() < 3) {
                SimpleMessageDialog.openWarning("BP RAFT组" + bpRaft.getName() + "存在多副本，但副本数少于3!");
                return false;
            }
            if (bpList.size() > 9) {
                SimpleMessageDialog.openWarning("BP RAFT组" + bpRaft.getName() + "最多只能配置9个副本!");
                return false;
            }
            if (bpList.size() > 1 && bpList.size() % 2 == 0) {
                SimpleMessageDialog.openWarning("BP RAFT组" + bpRaft.getName() + "存在多副本，但副本数为" + bpList.size() + ",不为奇数!");
                return false;
            }
            int shadowNum = 0;
            for (DeployDpcEp bp : bpList) {
                // The BP group list is copied from the instance's previous raft object before that
                // raft is replaced. If several members carry a non-empty list, the last one in the
                // list wins.
                if (bp.getDeployRaft().getBpGroupList().size() != 0) {
                    bpRaft.setBpGroupList(bp.getDeployRaft().getBpGroupList());
                }
                bp.setDeployRaft(bpRaft);
                if (bp.isShadow()) {
                    shadowNum++;
                }

            }
            // Shadows may not exceed half the group. For example, 1 shadow in a group of 1 fails
            // (2 > 1).
            if (shadowNum * 2 > bpList.size()) {
                SimpleMessageDialog.openWarning("BP RAFT组" + bpRaft.getName() + "影子库个数不能超过组内半数!");
                return false;
            }
            bpList.sort(DeployDpcEp.DEFAULT_COMPARATOR);
            bpRaft.setEpList(bpList);
        }
        ((DeployDpcMetaData) metaData).getRaftList().sort(DeployRaft.DEFAULT_COMPARATOR);
        metaData.setIndependentBin(independentBinItem.getValueAsBoolean());
        return true;
    }

    @Override
    protected void openConfigServiceDialog() {
        DeployDpcConfigServiceDialog dlg = new DeployDpcConfigServiceDialog(metaData);
        dlg.draw();
    }
}
