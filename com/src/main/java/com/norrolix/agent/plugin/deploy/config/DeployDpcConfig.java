/*
 * Reads and writes the XML deployment configuration for a cluster of MP, SP and BP instances,
 * adding DPC attributes, raft groups and redeploy sections to the decode and encode hooks of
 * DeployConfig. On a first deployment, doDecodeEp stores each SP or BP raft name on a per-instance
 * placeholder DeployRaft. checkEpTypeConfig then checks instance counts, replaces those
 * placeholders with shared raft groups in the metadata raft list and assigns missing RAFT_SELF_ID
 * values. For redeployment, the delete, add and rebuild decoders leave named placeholders that
 * resolveRafts regroups, and the SP URL is used to query the running cluster when checking is
 * requested. Adjust and shadow rafts come from custom labels and are written back by matching
 * encoders, so decoder and encoder must keep the same element and attribute names.
 */
package com.norrolix.agent.plugin.deploy.config;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.RedeployBackup;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployBP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBpGroup;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEpInitParam;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployMP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.dpc.DeploySP;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIni;
import com.norrolix.agent.plugin.deploy.model.redeploy.Tablespace;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.LineBuilder;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;

/**
 * Every hook here reads or writes this.metaData, the DeployDpcMetaData handed to the constructor.
 * The raft list it holds is appended to by checkEpTypeConfig, resolveRafts, decodeAdjustRafts and
 * decodeShadowRafts, and no method in this class removes rafts from it, so the order in which
 * these hooks run decides what the list contains.
 */
public class DeployDpcConfig extends DeployConfig<DeployDpcMetaData> {

    /**
     * Only forwards the metadata and the check flag to the base class. decodeInitPorts and
     * encodeInitPorts later cast the metadata's port parameters to DeployDpcEpInitParam, so the
     * metadata must already hold that type or those casts throw ClassCastException.
     */
    protected DeployDpcConfig(DeployDpcMetaData metaData, boolean needCheck) {
        super(metaData, needCheck);
    }

    @Override
    protected void doDecodeConfig(Element root) throws Exception {
        // The DPC root attributes are filled before the base decode runs, so base decoding can
        // already see needCreateTs and bpAsBs.
        fillAttributeValue(root, "needCreateTs", metaData);
        fillAttributeValue(root, "bpAsBs", metaData);
        super.doDecodeConfig(root);
    }

    @Override
    protected void doDecodeConfigRedeploy(Element root) throws Exception {
        // Same order as doDecodeConfig: the DPC root attributes are filled first, for the redeploy
        // path.
        fillAttributeValue(root, "needCreateTs", metaData);
        fillAttributeValue(root, "bpAsBs", metaData);
        super.doDecodeConfigRedeploy(root);
    }

    @Override
    protected void decodeInitPorts(Element epsElement) {
        // The base ports are decoded first, then the seven DPC starting ports: port and AP port
        // for MP, SP and BP, plus the MP-to-MP port. encodeInitPorts writes the same seven
        // attribute names, so renaming one here without changing it there breaks round trips.
        super.decodeInitPorts(epsElement);
        DeployDpcEpInitParam epInitParams = (DeployDpcEpInitParam) this.metaData.getDeployEpInitParams();
        fillAttributeValue(epsElement, "initMpPort", epInitParams);
        fillAttributeValue(epsElement, "initMpApPort", epInitParams);
        fillAttributeValue(epsElement, "initMpMpPort", epInitParams);
        fillAttributeValue(epsElement, "initSpPort", epInitParams);
        fillAttributeValue(epsElement, "initSpApPort", epInitParams);
        fillAttributeValue(epsElement, "initBpPort", epInitParams);
        fillAttributeValue(epsElement, "initBpApPort", epInitParams);
    }

    @Override
    protected void doDecodeEp(Element epElement, DeployEp ep) throws Exception {
        // The base decode runs before the type branch below reads ep.getEpType(). xmalHost, apPort
        // and mpPort are read for every type. The raft name goes onto the instance's own
        // DeployRaft only for BP and SP. MPs get no raft name here, because checkEpTypeConfig
        // later gives every MP the shared MP_RAFT group.
        super.doDecodeEp(epElement, ep);
        fillAttributeValue(epElement, "xmalHost", ep);
        fillAttributeValue(epElement, "apPort", ep);
        fillAttributeValue(epElement, "mpPort", ep);
        if (ep.getEpType() == DeployEp.EpType.BP) {
            fillAttributeValue(epElement, "raft", ((DeployBP) ep).getDeployRaft());
            String bpGroupNames = getAttributeString(epElement, "bpGrp");
            // bpGrp may list several group names separated by "/". Each name becomes a
            // DeployBpGroup on the BP's placeholder raft.
            for (String bpGroupName : CStringUtil.splitString(bpGroupNames, "/")) {
                DeployBpGroup bpGroup = new DeployBpGroup();
                bpGroup.setName(bpGroupName);
                ((DeployBP) ep).getDeployRaft().getBpGroupList().add(bpGroup);
            }
            // shadow is read for BP and MP but not for SP. doEncodeEp writes shadow for the same
            // two types, so an SP shadow flag is neither decoded nor encoded.
            fillAttributeValue(epElement, "shadow", ep);
        } else if (ep.getEpType() == DeployEp.EpType.SP) {
            fillAttributeValue(epElement, "raft", ((DeploySP) ep).getDeployRaft());
        } else if (ep.getEpType() == DeployEp.EpType.MP) {
            fillAttributeValue(epElement, "shadow", ep);
        }
    }

    /**
     * 不校验bp组配置,直接返回true
     */
    protected boolean checkBpGroupConfig(List<DeployMainframe> mainframeList) throws Exception {
        // The mainframe list is never read, so any argument, including an empty or null list,
        // passes. BP group names collected from bpGrp are not checked against each other here.
        return true;
    }

    @Override
    protected boolean checkEpTypeConfig(List<DeployMainframe> mainframeList) throws Exception {
        // Walks every instance of every mainframe, sorting them by type into three lists and two
        // name-keyed maps, and rejects unknown types and missing raft names along the way. It then
        // checks the MP replica rules and the overall totals, assigns RAFT_SELF_ID values, and
        // builds one DeployRaft for MP_RAFT, one for each SP raft name and one for each BP raft
        // name. Any broken rule throws an Exception whose message names the instance or group. The
        // method returns true only after every group is built and the raft list is sorted.
        List<DeployDpcEp> mpEpList = new ArrayList<>();
        List<DeployDpcEp> spEpList = new ArrayList<>();
        List<DeployDpcEp> bpEpList = new ArrayList<>();
        // Both maps are keyed by raft group name. They are used during the walk to detect an SP
        // and a BP sharing a name, and afterwards to build one DeployRaft per name.
        Map<String, List<DeployDpcEp>> bpRaftGroupMap = new HashMap<>();
        Map<String, List<DeployDpcEp>> spRaftGroupMap = new HashMap<>();
        // One set is reused for the MP group and then for each BP group. It is cleared before each
        // group, so a RAFT_SELF_ID only has to be unique inside its own raft.
        HashSet<Integer> raftSelfIdSet = new HashSet<>(3);
        // 添加MP的raft组
        DeployRaft mpRaft = new DeployRaft();
        // The MP raft is added to the metadata list before any instance is examined, so it is
        // already present when a later check throws.
        this.metaData.getRaftList().add(mpRaft);
        mpRaft.setName("MP_RAFT");
        for (DeployMainframe tmpMainframe : mainframeList) {
            for (DeployEp ep : tmpMainframe.getEpList()) {

                DeployDpcEp dpcEp = null;
                String spRaftName;
                // Switching on a null type throws NullPointerException in the switch itself
                // instead of reaching the default branch.
                switch (ep.getEpType()) {
                case SP:
                    dpcEp = ((DeployDpcEp) ep);
                    if (spEpList.size() == 1024) {
                        throw new Exception("不能配置超过1024个SP!");
                    }
                    spEpList.add(dpcEp);

                    // An SP's raft at this point is the placeholder that doDecodeEp filled with
                    // the raft attribute. A null raft or an empty name stops the check, naming the
                    // instance.
                    if (dpcEp.getDeployRaft() == null) {
                        throw new Exception("SP" + dpcEp.getInstName() + "的RAFT组不能为空!");
                    }
                    spRaftName = dpcEp.getDeployRaft().getName();
                    if (StringUtil.isEmpty(spRaftName)) {
                        throw new Exception("SP" + dpcEp.getInstName() + "的RAFT组的组名不能为空!");
                    }
                    // SP and BP raft group names must not overlap. Each side checks against the
                    // groups gathered so far, so the clash is reported on whichever instance comes
                    // second.
                    if (bpRaftGroupMap.get(spRaftName) != null && bpRaftGroupMap.get(spRaftName).size() > 0) {
                        throw new Exception("SP" + dpcEp.getInstName() + "的RAFT组的组名与BP" + bpRaftGroupMap.get(spRaftName).get(0).getInstName() + "的RAFT组同名!");
                    }
                    // The list for a name is created the first time that name appears. The put
                    // after add keeps the map pointing at the same list either way.
                    List<DeployDpcEp> sps = spRaftGroupMap.get(spRaftName);
                    if (sps == null) {
                        sps = new ArrayList<>();
                    }
                    sps.add((DeploySP) dpcEp);
                    spRaftGroupMap.put(spRaftName, sps);
                    break;
                case MP:
                    dpcEp = ((DeployDpcEp) ep);
                    // Every MP is given the same MP_RAFT object, replacing any raft it held
                    // before, so every MP ends up in one group whatever the file said.
                    dpcEp.setDeployRaft(mpRaft);
                    if (mpEpList.size() == 9) {
                        // Each MP, SP and BP count is checked before adding the new instance, so
                        // reaching the cap (9 MPs, 1024 SPs or BPs) throws on the next one rather
                        // than allowing one extra.
                        throw new Exception("不能配置超过9个MP!");
                    }
                    mpEpList.add(dpcEp);
                    break;
                case BP:
                    dpcEp = ((DeployDpcEp) ep);
                    if (bpEpList.size() == 1024) {
                        throw new Exception("不能配置超过1024个BP!");
                    }
                    bpEpList.add(dpcEp);
                    // A BP's raft at this point is the placeholder from doDecodeEp, carrying both
                    // the raft name and any bpGrp groups. Those groups are read again when the
                    // shared BP raft is built below.
                    if (dpcEp.getDeployRaft() == null) {
                        throw new Exception("BP" + dpcEp.getInstName() + "的RAFT组不能为空!");
                    }
                    String bpRaftName = dpcEp.getDeployRaft().getName();

                    if (StringUtil.isEmpty(bpRaftName)) {
                        throw new Exception("BP" + dpcEp.getInstName() + "的RAFT组的组名不能为空!");
                    }
                    // Mirror of the SP-side clash check. For example, SP s1 in group R followed by
                    // BP b1 in group R fails on b1, with the message naming s1.
                    if (spRaftGroupMap.get(bpRaftName) != null && spRaftGroupMap.get(bpRaftName).size() > 0) {
                        throw new Exception("BP" + dpcEp.getInstName() + "的RAFT组的组名与SP" + spRaftGroupMap.get(bpRaftName).get(0).getInstName() + "的RAFT组同名!");
                    }
                    List<DeployDpcEp> bps = bpRaftGroupMap.get(bpRaftName);
                    if (bps == null) {
                        bps = new ArrayList<>();
                    }
                    bps.add((DeployBP) dpcEp);
                    bpRaftGroupMap.put(bpRaftName, bps);

                    break;
                default:
                    // Any type other than SP, MP or BP ends the whole check here, naming the
                    // instance whose type must be configured.
                    throw new Exception("请配置实例" + ep.getInstName() + "的类型!");

                }

            }
        }
        // MP replica rules: exactly 1, or an odd count from 3 to 9. For example 1, 3, 5, 7 and 9
        // pass; 2 fails as "fewer than 3" and 4, 6 or 8 fail as "not odd".
        if (mpEpList.size() < 1) {
            throw new Exception("至少需要配置1个MP!");
        } else if (mpEpList.size() > 1 && mpEpList.size() < 3) {
            throw new Exception("MP存在多副本，但副本数少于3!");
        } else if (mpEpList.size() > 9) {
            throw new Exception("MP最多只能配置9个副本!");
        } else if (mpEpList.size() > 1 && mpEpList.size() % 2 == 0) {
            throw new Exception("MP存在多副本，但副本数为" + mpEpList.size() + ",不为奇数!");
        } else {
            // Sorting comes before RAFT_SELF_ID assignment, so the automatically assigned ids
            // follow the comparator order rather than the order in the configuration file.
            mpEpList.sort(DeployDpcEp.DEFAULT_COMPARATOR);
            // mpRaft receives the sorted list itself, so the RAFT_SELF_ID loops below change the
            // same instances that the raft holds.
            mpRaft.setEpList(mpEpList);
            // First pass: only RAFT_SELF_ID values already configured (0 or above) are collected,
            // and a duplicate within the group is rejected before any value is assigned
            // automatically.
            raftSelfIdSet.clear();
            for (DeployEp mp : mpEpList) {
                int raftSelfId = mp.getDmArchIni().getRaftSelfId();
                if (raftSelfId > -1) {
                    if (raftSelfIdSet.contains(raftSelfId)) {
                        throw new Exception(mpRaft.getName() + "组内不能存在相同的RAFT_SELF_ID值:" + raftSelfId);
                    } else {
                        raftSelfIdSet.add(raftSelfId);
                    }
                }
            }
            // Second pass gives each unset instance the smallest free id in 0..31. For example,
            // with configured ids {1} and two unset MPs, they receive 0 and 2. If all 32 ids are
            // taken, the id stays negative.
            mpEpList.forEach(mp -> {
                // 为未配置RAFT_SELF_ID的MP分配未被占用的值
                if (mp.getDmArchIni().getRaftSelfId() < 0) {
                    // The search stops at the first free id, so unset MPs receive ids in
                    // comparator order, each taking the lowest one still open.
                    for (int i = 0; i < 32; i++) {
                        if (!raftSelfIdSet.contains(i)) {
                            mp.getDmArchIni().setRaftSelfId(i);
                            raftSelfIdSet.add(i);
                            break;
                        }
                    }
                }
            });
        }
        // These totals are only checked after the MP rules, so an MP problem is reported first
        // even if SPs or BPs are missing.
        if (spEpList.size() < 1) {
            throw new Exception("至少需要配置1个SP!");
        } else if (bpEpList.size() < 1) {
            throw new Exception("至少需要配置1个BP!");
        }else if (mpEpList.size() + spEpList.size() + bpEpList.size() > 1024) {
            throw new Exception("MP,SP,BP总个数不能超过1024个!");
        }
        // sp初始raft组
        DeployRaft spRaft = null;
        // HashMap iteration order is unspecified, so the order in which SP groups are added here
        // does not matter; the raft list is sorted at the end of the method.
        for (Map.Entry<String, List<DeployDpcEp>> entry : spRaftGroupMap.entrySet()) {
            String spRaftName = entry.getKey();
            // A new DeployRaft is made and added for each SP name. The spRaft variable only
            // carries the most recent one.
            spRaft = new DeployRaft();
            this.metaData.getRaftList().add(spRaft);
            spRaft.setName(spRaftName);
            List<DeployDpcEp> spList = entry.getValue();
            // Each SP raft group may hold exactly one SP. Multiple replicas are rejected.
            if (spList.size() > 1) {
                throw new Exception("SP暂不支持多副本，SP RAFT组" + spRaft.getName() + "存在多副本!");
            }
            // Each SP's placeholder raft is replaced by the group raft added to the metadata list,
            // so afterwards the SP and the list refer to the same object.
            for (DeployDpcEp sp : spList) {
                sp.setDeployRaft(spRaft);
            }
            spRaft.setEpList(spList);
        }
        // bp初始raft组
        DeployRaft bpRaft = null;
        for (Map.Entry<String, List<DeployDpcEp>> entry : bpRaftGroupMap.entrySet()) {
            String bpRaftName = entry.getKey();
            // A BP group containing one BP passes every replica check below, as does one with 3,
            // 5, 7 or 9 BPs.
            bpRaft = new DeployRaft();
            this.metaData.getRaftList().add(bpRaft);
            bpRaft.setName(bpRaftName);
            List<DeployDpcEp> bpList = entry.getValue();
            // BP raft groups follow the same replica rules as MPs: 1, or an odd count from 3 to 9.
            if (bpList.size() > 1 && bpList.size() < 3) {
                throw new Exception("BP RAFT组" + bpRaft.getName() + "存在多副本，但副本数少于3!");
            } else if (bpList.size() > 9) {
                throw new Exception("BP RAFT组" + bpRaft.getName() + "最多只能配置9个副本!");
            } else if (bpList.size() > 1 && bpList.size() % 2 == 0) {
                throw new Exception("BP RAFT组" + bpRaft.getName() + "存在多副本，但副本数为" + bpList.size() + ",不为奇数!");
            }
            // BPs are sorted before the id passes, as MPs are, so assigned ids follow comparator
            // order inside each BP group.
            bpList.sort(DeployDpcEp.DEFAULT_COMPARATOR);
            bpRaft.setEpList(bpList);
            // The id set is cleared for each group, so RAFT_SELF_ID only has to be unique within a
            // raft group, not across groups.
            raftSelfIdSet.clear();
            for (DeployDpcEp bp : bpList) {
                // 一个raft组配置多个bp组
                if (bp.getDeployRaft().getBpGroupList().size() != 0 ) {
                    bpRaft.setBpGroupList(bp.getDeployRaft().getBpGroupList());
                }
                // This replaces the per-BP placeholder raft from decoding with the shared group
                // object. The group list must therefore be read on the line above, before this
                // call.
                bp.setDeployRaft(bpRaft);
                int raftSelfId = bp.getDmArchIni().getRaftSelfId();
                if (raftSelfId > -1) {
                    if (raftSelfIdSet.contains(raftSelfId)) {
                        throw new Exception(bpRaftName + "组内不能存在相同的RAFT_SELF_ID值:" + raftSelfId);
                    } else {
                        raftSelfIdSet.add(raftSelfId);
                    }
                }
            }
            // The same smallest-free-id rule as for MPs, using the set filled for this BP group
            // only. For example, with ids {0, 2} configured, the first unset BP receives 1 and the
            // next receives 3.
            bpList.forEach(bp -> {
                // 为未配置RAFT_SELF_ID的BP分配未被占用的值
                if (bp.getDmArchIni().getRaftSelfId() < 0) {
                    for (int i = 0; i < 32; i++) {
                        if (!raftSelfIdSet.contains(i)) {
                            bp.getDmArchIni().setRaftSelfId(i);
                            raftSelfIdSet.add(i);
                            break;
                        }
                    }
                }
            });
        }
        // The raft list was filled in the order MP_RAFT, SP groups, BP groups. This sort makes the
        // final order depend only on DeployRaft.DEFAULT_COMPARATOR.
        this.metaData.getRaftList().sort(DeployRaft.DEFAULT_COMPARATOR);
        return true;
    }

    /**
     * Regroups the instances being deleted, added and rebuilt by the raft name they were decoded
     * with. Each group gets a new DeployRaft with operation 2 (delete), 1 (add) or 3 (rebuild),
     * and that raft replaces the placeholder on each instance.
     */
    private void resolveRafts() throws Exception {
        // key:RAFT_NAME, value:DEL_LIST
        Map<String, List<DeployDpcEp>> delRaftInstMap = new LinkedHashMap<>(8);
        // LinkedHashMap keeps raft names in the order their first instance appears, so the rafts
        // appended below follow the order of each redeploy list. An empty list adds no rafts.
        for (DeployEp delEp : this.metaData.getRedeployDelEps()) {
            // Deleted, added and rebuilt instances must already carry a raft whose name was
            // decoded. A null raft here would throw.
            final String raftName = ((DeployDpcEp) delEp).getDeployRaft().getName();
            // The capacity of 3 is only an initial size. Any number of instances can share a raft
            // name.
            if (!delRaftInstMap.containsKey(raftName)) {
                delRaftInstMap.put(raftName, new ArrayList<>(3));
            }
            delRaftInstMap.get(raftName).add((DeployDpcEp) delEp);
        }
        // key:RAFT_NAME, value:ADD_LIST
        Map<String, List<DeployDpcEp>> addRaftInstMap = new LinkedHashMap<>(8);
        for (DeployEp addEp : this.metaData.getRedeployAddEps()) {
            final String raftName = ((DeployDpcEp) addEp).getDeployRaft().getName();
            if (!addRaftInstMap.containsKey(raftName)) {
                addRaftInstMap.put(raftName, new ArrayList<>(3));
            }
            addRaftInstMap.get(raftName).add((DeployDpcEp) addEp);
        }
        // key:RAFT_NAME, value:REBUILD_LIST
        Map<String, List<DeployDpcEp>> rebRaftInstMap = new LinkedHashMap<>(8);
        for (DeployEp rebEp : this.metaData.getRedeployRebuildEps()) {
            final String raftName = ((DeployDpcEp) rebEp).getDeployRaft().getName();
            if (!rebRaftInstMap.containsKey(raftName)) {
                rebRaftInstMap.put(raftName, new ArrayList<>(3));
            }
            rebRaftInstMap.get(raftName).add((DeployDpcEp) rebEp);
        }

        // The new rafts reach the metadata by being appended to this list, in the same way the
        // other methods here add to getRaftList(). Delete rafts come first, then add rafts, then
        // rebuild rafts, and no sort follows.
        List<DeployRaft> raftList = this.metaData.getRaftList();

        for (Map.Entry<String, List<DeployDpcEp>> e : delRaftInstMap.entrySet()) {
            // Delete rafts keep the instances in the order they were listed. Only add rafts are
            // sorted below.
            DeployRaft delRaft = new DeployRaft(e.getKey());
            delRaft.setOperation(DeployRaft.OPERATION_DEL);
            delRaft.setEpList(e.getValue());
            for (DeployDpcEp delEp : e.getValue()) {
                delEp.setDeployRaft(delRaft);
            }
            raftList.add(delRaft);
        }
        for (Map.Entry<String, List<DeployDpcEp>> e : addRaftInstMap.entrySet()) {
            DeployRaft addRaft = new DeployRaft(e.getKey());
            addRaft.setOperation(DeployRaft.OPERATION_NEW);
            addRaft.setEpList(e.getValue());
            // Add rafts are sorted with DeployDpcEp.DEFAULT_COMPARATOR after the list is set and
            // before each instance is pointed at the raft.
            addRaft.getEpList().sort(DeployDpcEp.DEFAULT_COMPARATOR);
            for (DeployDpcEp addEp : e.getValue()) {
                addEp.setDeployRaft(addRaft);
            }
            raftList.add(addRaft);
        }
        for (Map.Entry<String, List<DeployDpcEp>> e : rebRaftInstMap.entrySet()) {
            DeployRaft rebRaft = new DeployRaft(e.getKey());
            rebRaft.setOperation(DeployRaft.OPERATION_REBUILD);
            rebRaft.setEpList(e.getValue());
            // This default backup is replaced by the first instance's backup in the loop below; it
            // only remains if the list is empty.
            rebRaft.setBackup(new RedeployBackup());
            for (int i = 0; i < e.getValue().size(); i++) {
                DeployDpcEp ep = e.getValue().get(i);
                // The first rebuilt instance in a group supplies the primary URL and backup
                // source. Every other instance must have a backup equal to it, otherwise the whole
                // group is rejected.
                if (i == 0) {
                    // The primary URL and backup are read from the instance's own placeholder
                    // raft, decoded in doDecodeRebuildEp. setDeployRaft comes last in the loop
                    // body because, once it runs, getDeployRaft() returns rebRaft itself and the
                    // decoded values could no longer be read.
                    rebRaft.setPrimaryUrl(ep.getDeployRaft().getPrimaryUrl());
                    rebRaft.setBackup(ep.getDeployRaft().getBackup());
                } else {
                    // RedeployBackup.equals decides what counts as the same backup source. Every
                    // instance after the first is compared with the first one, not with its
                    // neighbour.
                    if (!rebRaft.getBackup().equals(ep.getDeployRaft().getBackup())) {
                        throw new Exception("RAFT组" + rebRaft.getName() + "组内所有重建实例的备份集来源必须相同!");
                    }
                }
                ep.setDeployRaft(rebRaft);
            }
            raftList.add(rebRaft);
        }
    }

    @Override
    protected boolean checkRedeployEpsConfig(boolean normal, boolean needCheck) throws Exception {
        // The base check runs first, and if it reports false the rafts are not regrouped.
        // resolveRafts runs whether or not needCheck is set, so grouping happens even when no
        // database is contacted. With needCheck, setEnv always runs, while the cluster membership
        // check runs only when normal is true.
        if (!super.checkRedeployEpsConfig(normal, needCheck)) {
            return false;
        }
        resolveRafts();

        if (needCheck) {
            String spUrl = this.metaData.getSpUrl();
            // Loads the DM JDBC driver class so DriverManager can resolve the SP URL.
            Class.forName("dm.jdbc.driver.DmDriver");
            Connection conn = null;
            try {
                // The single-argument getConnection passes only the URL, so any login details must
                // be part of the URL that decodeSpUrl read.
                conn = DriverManager.getConnection(spUrl);
                setEnv(conn);
                if (normal) {
                    doCheckRedeployEpsConfig(conn);
                }
            } finally {
                // The connection is closed even if the environment query or the check throws.
                MiscUtil.close(conn);
            }
        }
        return true;
    }

    /**
     * Reads cluster settings through the SP connection: whether backups use AP, and whether
     * parallel tablespace move is available.
     */
    private void setEnv(Connection conn) throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            boolean needDisableAp = false;
            rs = stmt.executeQuery("SELECT SF_GET_PARA_VALUE(1, 'BAK_USE_AP');");
            // needDisableAp is true only when BAK_USE_AP returns 1. An empty result or any other
            // value leaves it false.
            if (rs.next() && rs.getInt(1) == 1) {
                needDisableAp = true;
            }
            // The first result set is closed before rs is reused for the second query. The finally
            // block closes whatever rs holds last.
            rs.close();
            this.metaData.setNeedDisableAp(needDisableAp);
            // 判断集群是否支持并行迁移表空间
            try {
                // Only whether the query succeeds matters; no row is read. If the view cannot be
                // queried, for any reason, the cluster is recorded as lacking parallel tablespace
                // move.
                rs = stmt.executeQuery("SELECT top 1 1 FROM sys.v$dpc_ts_move");
                this.metaData.setSupportParallelMoveTs(true);
                rs.close();
            } catch (Exception e) {
                this.metaData.setSupportParallelMoveTs(false);
            }
        } finally {
            MiscUtil.close(rs);
            MiscUtil.close(stmt);
        }
    }

    /**
     * Compares the planned delete, rebuild and add instances with the instances the cluster
     * reports in BP rafts. Deleted and rebuilt instances must exist there, and added instances
     * must not.
     */
    private void doCheckRedeployEpsConfig(Connection conn) throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            // key:RAFT_NAME, value:INST_NAME_LIST
            rs = stmt.executeQuery("SELECT raft.NAME, inst.NAME FROM DPC_INSTANCE inst, DPC_BP_RAFT raft WHERE inst.RAFT_ID = raft.RAFT_ID;");
            Map<String, List<String>> raftInstMapInDb = new HashMap<>(16);
            Set<String> instNameSetInDb = new HashSet<>();
            while (rs.next()) {
                String raftName = rs.getString(1);
                String instName = rs.getString(2);
                if (!raftInstMapInDb.containsKey(raftName)) {
                    raftInstMapInDb.put(raftName, new ArrayList<>(3));
                }
                raftInstMapInDb.get(raftName).add(instName);
                // The checks below use only the set of instance names. An instance is found by
                // name alone, whatever raft the database lists it under.
                instNameSetInDb.add(instName);
            }
            rs.close();

            // getRaftList(n) filters by operation: 2 is delete, 3 is rebuild and 1 is add,
            // matching the codes set in resolveRafts.
            for (DeployRaft raft : this.metaData.getRaftList(DeployRaft.OPERATION_DEL)) {
                for (DeployEp delEp : raft.getEpList()) {
                    // Each planned delete must name an instance already in the cluster. The first
                    // one missing stops the check, naming it.
                    if (!instNameSetInDb.contains(delEp.getInstName())) {
                        throw new Exception("待删除实例" + delEp.getInstName() + "不在集群中!");
                    }
                }
            }
            for (DeployRaft raft : this.metaData.getRaftList(DeployRaft.OPERATION_REBUILD)) {
                for (DeployEp rebEp : raft.getEpList()) {
                    if (!instNameSetInDb.contains(rebEp.getInstName())) {
                        throw new Exception("待重建实例" + rebEp.getInstName() + "不在集群中!");
                    }
                }
            }
            for (DeployRaft raft : this.metaData.getRaftList(DeployRaft.OPERATION_NEW)) {
                for (DeployEp addEp : raft.getEpList()) {
                    // Here the test is reversed: an added instance whose name already exists in
                    // the cluster is rejected.
                    if (instNameSetInDb.contains(addEp.getInstName())) {
                        throw new Exception("待新增实例" + addEp.getInstName() + "在集群中已存在!");
                    }
                }
            }
        } finally {
            MiscUtil.close(rs);
            MiscUtil.close(stmt);
        }
    }

    @Override
    protected void encodeRoot(Object root) {
        super.encodeRoot(root);
        // These are the two root flags that doDecodeConfig and doDecodeConfigRedeploy read back,
        // so the attribute names must stay in step.
        this.xmlWriter.addAttribute(root, "needCreateTs", this.metaData.isNeedCreateTs());
        this.xmlWriter.addAttribute(root, "bpAsBs", this.metaData.isBpAsBs());
    }

    @Override
    protected void encodeCustomLabels(Object root) {
        super.encodeCustomLabels(root);
        // Everything below is written only for a redeploy. The sections are SpUrl, the two
        // tablespace containers, AdjustRafts and ShadowRafts, which are the elements
        // decodeCustomLabels looks for.
        if (this.metaData.isRedeploy()) {
            Object spUrlElement = this.xmlWriter.addChildElement(root, "SpUrl");
            // The same _EncryptElementText_ marker is set on each DbUrl element and on an
            // InitParam element that carries a password value.
            this.xmlWriter.addAttribute(spUrlElement, "_EncryptElementText_", "true");
            this.xmlWriter.setElementValue(spUrlElement, this.metaData.getSpUrl());
            // Both tablespace containers are written even when they hold no Tablespace, and
            // decodeMoveTablespace* accepts an empty container as well as a missing one.
            Object beforeDeleteElement = this.xmlWriter.addChildElement(root, "MoveTablespaceBeforeDelete");
            Object afterAddElement = this.xmlWriter.addChildElement(root, "MoveTablespaceAfterAdd");
            this.metaData.getTablespaceList().forEach(ts -> {
                // Every tablespace that is not MOVE_BEFORE_DELETE goes under
                // MoveTablespaceAfterAdd.
                Object e = ts.getType() == Tablespace.Type.MOVE_BEFORE_DELETE ? beforeDeleteElement : afterAddElement;
                Object tsElement = this.xmlWriter.addChildElement(e, "Tablespace");
                this.xmlWriter.addAttribute(tsElement, "name", ts.getName());
                this.xmlWriter.addAttribute(tsElement, "from", ts.getFrom());
                this.xmlWriter.addAttribute(tsElement, "to", ts.getTo());
                // The mode is written with toString and read back through
                // Tablespace.Mode.parseMode, so the two must agree on the text form.
                this.xmlWriter.addAttribute(tsElement, "mode", ts.getMode().toString());
            });

            // The decoder finds each section by element name, so the order of sections here only
            // affects the layout of the file.
            Object adjustRaftsElement = this.xmlWriter.addChildElement(root, "AdjustRafts");
            encodeAdjustRafts(adjustRaftsElement);

            Object shadowRaftsElement = this.xmlWriter.addChildElement(root, "ShadowRafts");
            encodeShadowRafts(shadowRaftsElement);

        }
    }

    @Override
    protected void encodeInitPorts(Object epsElement) {
        // Unlike decodeInitPorts, this override does not call the base method, so this hook writes
        // only these seven attributes. The getter names differ in word order from the attribute
        // names, and it is the attribute names that have to match the decoder.
        DeployDpcEpInitParam initParam = (DeployDpcEpInitParam) this.metaData.getDeployEpInitParams();
        this.xmlWriter.addAttribute(epsElement, "initMpPort", initParam.getMpInitPort());
        this.xmlWriter.addAttribute(epsElement, "initMpApPort", initParam.getMpInitApPort());
        this.xmlWriter.addAttribute(epsElement, "initMpMpPort", initParam.getMpInitMpPort());
        this.xmlWriter.addAttribute(epsElement, "initSpPort", initParam.getSpInitPort());
        this.xmlWriter.addAttribute(epsElement, "initSpApPort", initParam.getSpInitApPort());
        this.xmlWriter.addAttribute(epsElement, "initBpPort", initParam.getBpInitPort());
        this.xmlWriter.addAttribute(epsElement, "initBpApPort", initParam.getBpInitApPort());
    }

    /**
     * Writes only rafts with operation 4, the code decodeAdjustRafts assigns, so the encoded
     * sections can be decoded back into the same kind of raft.
     */
    private void encodeAdjustRafts(Object adjustRaftsElement) {
        for (DeployRaft raft : this.metaData.getRaftList()) {
            if (raft.getOperation() != DeployRaft.OPERATION_ADJUST) {
                continue;
            }
            Object adjustRaftElement = this.xmlWriter.addChildElement(adjustRaftsElement, "AdjustRaft");
            this.xmlWriter.addAttribute(adjustRaftElement, "raft", raft.getName());
            Object dbUrlElement = this.xmlWriter.addChildElement(adjustRaftElement, "DbUrl");
            this.xmlWriter.addAttribute(dbUrlElement, "_EncryptElementText_", "true");
            // decodeAdjustRafts rejects a missing or empty DbUrl, so a raft whose primary URL is
            // unset is written but cannot be decoded again.
            this.xmlWriter.setElementValue(dbUrlElement, raft.getPrimaryUrl());
            RedeployBackup backup = raft.getBackup();
            // BackupsetSource is left out only when the raft has no backup object at all.
            if (backup != null) {
                Object backupsetSourceElement = this.xmlWriter.addChildElement(adjustRaftElement, "BackupsetSource");
                doEncodeBackupsetSource((Element) backupsetSourceElement, backup);
            }
            // ExistEp carries identity, ports, RAFT_SELF_ID and SELF_CENTER_ID only, which are the
            // attributes decodeAdjustRafts reads for existing instances. No ini text is written
            // for them.
            for (DeployDpcEp existEp : raft.getExistEpList()) {
                Object existEpElement = this.xmlWriter.addChildElement(adjustRaftElement, "ExistEp");
                this.xmlWriter.addAttribute(existEpElement, "mainframeID", existEp.getDeployMainframe().getId());
                this.xmlWriter.addAttribute(existEpElement, "type", existEp.getEpType().toString());
                this.xmlWriter.addAttribute(existEpElement, "name", existEp.getInstName());
                this.xmlWriter.addAttribute(existEpElement, "port", existEp.getInstPort());
                this.xmlWriter.addAttribute(existEpElement, "apPort", existEp.getApPortNum());
                if (existEp.getEpType() == DeployEp.EpType.MP) {
                    this.xmlWriter.addAttribute(existEpElement, "mpPort", ((DeployMP) existEp).getMpPort());
                }
                this.xmlWriter.addAttribute(existEpElement, "raftSelfId", existEp.getDmArchIni().getRaftSelfId());
                this.xmlWriter.addAttribute(existEpElement, "selfCenterId", existEp.getDmArchIni().getSelfCenterId());
            }
            // DeleteEp adds id, startCmd, serviceName and autoRestart to the ExistEp set, matching
            // what the DeleteEp decoder reads.
            for (DeployDpcEp delEp : raft.getDelEpList()) {
                Object deleteEpElement = this.xmlWriter.addChildElement(adjustRaftElement, "DeleteEp");
                this.xmlWriter.addAttribute(deleteEpElement, "id", delEp.getId());
                this.xmlWriter.addAttribute(deleteEpElement, "mainframeID", delEp.getDeployMainframe().getId());
                this.xmlWriter.addAttribute(deleteEpElement, "type", delEp.getEpType().toString());
                this.xmlWriter.addAttribute(deleteEpElement, "name", delEp.getInstName());
                this.xmlWriter.addAttribute(deleteEpElement, "port", delEp.getInstPort());
                this.xmlWriter.addAttribute(deleteEpElement, "apPort", delEp.getApPortNum());
                if (delEp.getEpType() == DeployEp.EpType.MP) {
                    this.xmlWriter.addAttribute(deleteEpElement, "mpPort", ((DeployMP) delEp).getMpPort());
                }
                this.xmlWriter.addAttribute(deleteEpElement, "raftSelfId", delEp.getDmArchIni().getRaftSelfId());
                this.xmlWriter.addAttribute(deleteEpElement, "selfCenterId", delEp.getDmArchIni().getSelfCenterId());
                this.xmlWriter.addAttribute(deleteEpElement, "startCmd", delEp.getStartCmd());
                this.xmlWriter.addAttribute(deleteEpElement, "serviceName", delEp.getServiceName());
                this.xmlWriter.addAttribute(deleteEpElement, "autoRestart", delEp.isAutoRestartInDem());
            }
            // AddEp is the only adjust entry that carries InitParam, DmIni and DmArchIni text,
            // because added instances must be initialised from scratch.
            for (DeployDpcEp addEp : raft.getAddEpList()) {
                Object addEpElement = this.xmlWriter.addChildElement(adjustRaftElement, "AddEp");

                this.xmlWriter.addAttribute(addEpElement, "mainframeID", addEp.getDeployMainframe().getId());
                this.xmlWriter.addAttribute(addEpElement, "type", addEp.getEpType().toString());
                this.xmlWriter.addAttribute(addEpElement, "name", addEp.getInstName());
                this.xmlWriter.addAttribute(addEpElement, "port", addEp.getInstPort());
                this.xmlWriter.addAttribute(addEpElement, "xmalHost", addEp.getInnerIp());
                this.xmlWriter.addAttribute(addEpElement, "apPort", addEp.getApPortNum());
                if (addEp.getEpType() == DeployEp.EpType.MP) {
                    this.xmlWriter.addAttribute(addEpElement, "mpPort", ((DeployMP) addEp).getMpPort());
                }
                this.xmlWriter.addAttribute(addEpElement, "raftSelfId", addEp.getDmArchIni().getRaftSelfId());
                this.xmlWriter.addAttribute(addEpElement, "selfCenterId", addEp.getDmArchIni().getSelfCenterId());
                this.xmlWriter.addAttribute(addEpElement, "workingDirectory", addEp.getWorkDirPath(true));

                // One LineBuilder is reused for InitParam, DmIni and DmArchIni, and setLength(0)
                // clears it between sections. Without the reset, each section would also contain
                // the text of the one before.
                LineBuilder lb = new LineBuilder("\n");
                Object initParamElement = this.xmlWriter.addChildElement(addEpElement, "InitParam");
                // If instances share the same init parameters, only the @InitParamTemplate marker
                // is written. The decoder resolves that marker against the template list.
                if (!this.metaData.isSameInitParam()) {
                    // Each entry is a name and value pair, and a null or empty value is written as
                    // an empty right side. For example, {"A", null} becomes the line "A=".
                    for (String[] e : addEp.getDeployDbInitParam().getDbInitParamsList()) {
                        lb.append(e[0]).append("=").appendLine(StringUtil.isEmpty(e[1]) ? "" : e[1]);
                        // A single password parameter with a value is enough to mark the whole
                        // InitParam text for encryption.
                        if (e[0].endsWith("_PWD") && StringUtil.isNotEmpty(e[1])) {
                            this.xmlWriter.addAttribute(initParamElement, "_EncryptElementText_", "true");
                        }
                    }
                    // This removes the trailing line break left by appendLine. An empty parameter
                    // list would leave nothing to remove.
                    lb.deleteLastChar();
                } else {
                    lb.append("@InitParamTemplate");
                }
                this.xmlWriter.setElementValue(initParamElement, lb.toString());

                Object dmIniElement = this.xmlWriter.addChildElement(addEpElement, "DmIni");
                lb.setLength(0);

                // Only ini entries with a value are written. Entries that are empty or null are
                // left out.
                for (Map.Entry<String, String> e : addEp.getIni().getModifyIniValueMap().entrySet()) {
                    if (StringUtil.isNotEmpty(e.getValue())) {
                        lb.append(e.getKey()).append("=").appendLine(e.getValue());
                    }
                }
                // Removes the trailing line break left by appendLine. With no non-empty ini
                // values, there is nothing to remove.
                lb.deleteLastChar();
                this.xmlWriter.setElementValue(dmIniElement, lb.toString());

                Object dmArchIniElement = this.xmlWriter.addChildElement(addEpElement, "DmArchIni");
                lb.setLength(0);
                DmArchIni archIni = addEp.getDmArchIni();
                // The keys are written in this fixed order, one per line. The decoder splits on
                // the line break and merges them through setModifyIniValueMap, so the order does
                // not matter when reading.
                lb.append("ARCH_WAIT_APPLY").append('=').appendLine(archIni.getArchWaitApply());
                lb.append("ARCH_RESERVE_TIME").append('=').appendLine(archIni.getArchReserveTime());
                lb.append("XMAL_HB_INTERVAL").append('=').appendLine(archIni.getXmalHbInterval());
                lb.append("RAFT_HB_INTERVAL").append('=').appendLine(archIni.getRaftHbInterval());
                lb.append("RAFT_VOTE_INTERVAL").append('=').appendLine(archIni.getRaftVoteInterval());
                lb.append("RAFT_SELF_ID").append('=').appendLine(archIni.getRaftSelfId());
                lb.append("SELF_CENTER_ID").append('=').appendLine(archIni.getSelfCenterId());
                // An empty LOCAL_ARCH_DEST is written when the default archive path is used.
                lb.append("LOCAL_ARCH_DEST").append('=').appendLine(archIni.isDefaultArchPath() ? "" : archIni.getArchDest());
                lb.append("LOCAL_ARCH_FILE_SIZE").append('=').appendLine(archIni.getArchFileSize());
                lb.append("LOCAL_ARCH_SPACE_LIMIT").append('=').appendLine(archIni.getArchSpaceLimit());
                // The last entry uses append rather than appendLine, so no trailing line break has
                // to be removed here.
                lb.append("LOCAL_ARCH_FLUSH_BUF_SIZE").append('=').append(archIni.getArchFlushBufSize());
                this.xmlWriter.setElementValue(dmArchIniElement, lb.toString());
            }
        }
    }

    /**
     * Writes only rafts with operation 5, the code decodeShadowRafts assigns. The ini sections are
     * copied as raw content, not rebuilt from maps.
     */
    private void encodeShadowRafts(Object shadowRaftsElement) {
        for (DeployRaft raft : this.metaData.getRaftList()) {
            if (raft.getOperation() != DeployRaft.OPERATION_SHADOW) {
                continue;
            }
            Object shadowRaftElement = this.xmlWriter.addChildElement(shadowRaftsElement, "ShadowRaft");
            this.xmlWriter.addAttribute(shadowRaftElement, "raft", raft.getName());
            RedeployBackup backup = raft.getBackup();
            if (backup != null) {
                Object backupsetSourceElement = this.xmlWriter.addChildElement(shadowRaftElement, "BackupsetSource");
                doEncodeBackupsetSource((Element) backupsetSourceElement, backup);
            }
            // Unlike adjust rafts, a shadow raft keeps all its instances in the single EpList.
            for (DeployDpcEp shadowEp : raft.getEpList()) {
                Object shadowEpElement = this.xmlWriter.addChildElement(shadowRaftElement, "ShadowEp");

                this.xmlWriter.addAttribute(shadowEpElement, "id", shadowEp.getId());
                this.xmlWriter.addAttribute(shadowEpElement, "mainframeID", shadowEp.getDeployMainframe().getId());
                this.xmlWriter.addAttribute(shadowEpElement, "type", shadowEp.getEpType().toString());
                this.xmlWriter.addAttribute(shadowEpElement, "name", shadowEp.getInstName());
                this.xmlWriter.addAttribute(shadowEpElement, "port", shadowEp.getInstPort());
                this.xmlWriter.addAttribute(shadowEpElement, "xmalHost", shadowEp.getInnerIp());
                this.xmlWriter.addAttribute(shadowEpElement, "apPort", shadowEp.getApPortNum());
                if (shadowEp.getEpType() == DeployEp.EpType.MP) {
                    this.xmlWriter.addAttribute(shadowEpElement, "mpPort", ((DeployMP) shadowEp).getMpPort());
                }
                this.xmlWriter.addAttribute(shadowEpElement, "raftSelfId", shadowEp.getDmArchIni().getRaftSelfId());
                this.xmlWriter.addAttribute(shadowEpElement, "selfCenterId", shadowEp.getDmArchIni().getSelfCenterId());
                this.xmlWriter.addAttribute(shadowEpElement, "shadow", shadowEp.isShadow());
                this.xmlWriter.addAttribute(shadowEpElement, "autoRestart", shadowEp.isAutoRestartInDem());
                this.xmlWriter.addAttribute(shadowEpElement, "workingDirectory", shadowEp.getWorkDirPath(true));

                LineBuilder lb = new LineBuilder("\n");
                Object initParamElement = this.xmlWriter.addChildElement(shadowEpElement, "InitParam");
                if (!this.metaData.isSameInitParam()) {
                    for (String[] e : shadowEp.getDeployDbInitParam().getDbInitParamsList()) {
                        lb.append(e[0]).append("=").appendLine(StringUtil.isEmpty(e[1]) ? "" : e[1]);
                        if (e[0].endsWith("_PWD") && StringUtil.isNotEmpty(e[1])) {
                            this.xmlWriter.addAttribute(initParamElement, "_EncryptElementText_", "true");
                        }
                    }
                    lb.deleteLastChar();
                } else {
                    lb.append("@InitParamTemplate");
                }
                this.xmlWriter.setElementValue(initParamElement, lb.toString());

                Object dmIniElement = this.xmlWriter.addChildElement(shadowEpElement, "DmIni");
                lb.setLength(0);
                // DmIni and DmArchIni are written from the raw content that decodeShadowRafts
                // stored, so their text round-trips as it was read rather than being rebuilt from
                // key and value maps.
                this.xmlWriter.setElementValue(dmIniElement, shadowEp.getIni().getRawContent());

                Object dmArchIniElement = this.xmlWriter.addChildElement(shadowEpElement, "DmArchIni");
                lb.setLength(0);
                this.xmlWriter.setElementValue(dmArchIniElement, shadowEp.getDmArchIni().getRawContent());

                // ShadowSourceEp
                DeployDpcEp shadowSrcEp = shadowEp.getShadowSourceEp();
                Object shadowSrcEpElement = this.xmlWriter.addChildElement(shadowEpElement, "ShadowSourceEp");
                this.xmlWriter.addAttribute(shadowSrcEpElement, "id", shadowSrcEp.getId());
                this.xmlWriter.addAttribute(shadowSrcEpElement, "mainframeID", shadowSrcEp.getDeployMainframe().getId());
                this.xmlWriter.addAttribute(shadowSrcEpElement, "type", shadowSrcEp.getEpType().toString());
                this.xmlWriter.addAttribute(shadowSrcEpElement, "name", shadowSrcEp.getInstName());
                this.xmlWriter.addAttribute(shadowSrcEpElement, "port", shadowSrcEp.getInstPort());
                this.xmlWriter.addAttribute(shadowSrcEpElement, "apPort", shadowSrcEp.getApPortNum());
                if (shadowSrcEp.getEpType() == DeployEp.EpType.MP) {
                    this.xmlWriter.addAttribute(shadowSrcEpElement, "mpPort", ((DeployMP) shadowSrcEp).getMpPort());
                }
                this.xmlWriter.addAttribute(shadowSrcEpElement, "raftSelfId", shadowSrcEp.getDmArchIni().getRaftSelfId());
                this.xmlWriter.addAttribute(shadowSrcEpElement, "selfCenterId", shadowSrcEp.getDmArchIni().getSelfCenterId());
                this.xmlWriter.addAttribute(shadowSrcEpElement, "shadow", shadowSrcEp.isShadow());
                this.xmlWriter.addAttribute(shadowSrcEpElement, "startCmd", shadowSrcEp.getStartCmd());
                this.xmlWriter.addAttribute(shadowSrcEpElement, "serviceName", shadowSrcEp.getServiceName());
                this.xmlWriter.addAttribute(shadowSrcEpElement, "autoRestart", shadowSrcEp.isAutoRestartInDem());
                // shadowIniPath is written only for the source instance, not for the ShadowEp
                // itself.
                this.xmlWriter.addAttribute(shadowSrcEpElement, "shadowIniPath", shadowSrcEp.getShadowIniPath());
            }
        }
    }

    @Override
    protected void encodeDmMalIni(Object root) {
        // DPC不编码DmMal.ini
    }

    @Override
    protected void encodeTimerIni(Object root) {
        // DPC不编码DmTimer.ini
    }

    @Override
    protected void encodeDmWatcherIniTemplate(Object root) {
        // DPC不编码DmWatcher.ini模板
    }

    @Override
    protected void doEncodeEp(Object root, DeployEp ep) {
        // The base attributes are written first, then the DPC ones, mirroring doDecodeEp. xmalHost
        // is written from the inner IP and apPort from the AP port number. MPs get mpPort and
        // shadow but no raft attribute, because their raft is always MP_RAFT. SP and BP writes
        // need a non-null raft, which checkEpTypeConfig or resolveRafts sets.
        super.doEncodeEp(root, ep);
        DeployDpcEp dpcEp = (DeployDpcEp) ep;
        this.xmlWriter.addAttribute(root, "xmalHost", dpcEp.getInnerIp());
        this.xmlWriter.addAttribute(root, "apPort", dpcEp.getApPortNum());
        if (ep.getEpType() == DeployEp.EpType.MP) {
            this.xmlWriter.addAttribute(root, "mpPort", ((DeployMP) ep).getMpPort());
            this.xmlWriter.addAttribute(root, "shadow", dpcEp.isShadow());
        } else if (ep.getEpType() == DeployEp.EpType.SP) {
            this.xmlWriter.addAttribute(root, "raft", dpcEp.getDeployRaft().getName());
        } else if (ep.getEpType() == DeployEp.EpType.BP) {
            this.xmlWriter.addAttribute(root, "raft", dpcEp.getDeployRaft().getName());
            // BP group names are joined with "/", the separator doDecodeEp and doDecodeAddEp split
            // on. For example, groups G1 and G2 become "G1/G2".
            StringBuilder sb = new StringBuilder();
            // With one group, no separator is added. With no groups, bpGrp is written as an empty
            // string.
            for (int i = 0; i < dpcEp.getDeployRaft().getBpGroupList().size(); i++) {
                sb.append(dpcEp.getDeployRaft().getBpGroupList().get(i).getName());
                if (i != dpcEp.getDeployRaft().getBpGroupList().size() - 1) {
                    sb.append("/");
                }
            }
            this.xmlWriter.addAttribute(root, "bpGrp", sb.toString());
            this.xmlWriter.addAttribute(root, "shadow", dpcEp.isShadow());
        }
    }

    @Override
    protected void decodeCustomLabels(Element root) throws Exception {
        // The base labels are decoded first, then the five DPC sections, in the order
        // encodeCustomLabels writes them. SpUrl is required, so this hook throws for any file
        // without it. Adjust and shadow rafts are appended to the metadata raft list in file
        // order.
        super.decodeCustomLabels(root);
        decodeSpUrl(root);
        decodeMoveTablespaceBeforeDelete(root);
        decodeMoveTablespaceAfterAdd(root);
        decodeAdjustRafts(root);
        decodeShadowRafts(root);
    }

    private void decodeSpUrl(Element root) throws Exception {
        // The trimmed text is stored, so surrounding whitespace in the file is dropped. Text that
        // is empty after trimming, or a missing element, throws.
        String spUrl = getElementTrimText(root, "SpUrl");
        if (StringUtil.isEmpty(spUrl)) {
            throw new Exception("no SpUrl!");
        }
        this.metaData.setSpUrl(spUrl);
    }

    private void decodeMoveTablespaceBeforeDelete(Element root) throws Exception {
        // A missing container means no tablespaces of this type. Each Tablespace element becomes
        // one entry in the shared tablespace list, which encodeCustomLabels splits by type again.
        Element tablespacesElement = root.element("MoveTablespaceBeforeDelete");
        if (tablespacesElement == null) {
            return;
        }
        for (Object obj : tablespacesElement.elements("Tablespace")) {
            Tablespace ts = new Tablespace(Tablespace.Type.MOVE_BEFORE_DELETE);
            Element tablespaceElement = (Element) obj;
            fillAttributeValue(tablespaceElement, "name", ts);
            fillAttributeValue(tablespaceElement, "from", ts);
            fillAttributeValue(tablespaceElement, "to", ts);
            // A missing mode attribute is passed to parseMode as null.
            ts.setMode(Tablespace.Mode.parseMode(tablespaceElement.attributeValue("mode")));
            this.metaData.getTablespaceList().add(ts);
        }
    }

    private void decodeMoveTablespaceAfterAdd(Element root) throws Exception {
        // Same steps as the before-delete section, with every entry typed MOVE_AFTER_ADD.
        Element tablespacesElement = root.element("MoveTablespaceAfterAdd");
        if (tablespacesElement == null) {
            return;
        }
        for (Object obj : tablespacesElement.elements("Tablespace")) {
            Tablespace ts = new Tablespace(Tablespace.Type.MOVE_AFTER_ADD);
            Element tablespaceElement = (Element) obj;
            fillAttributeValue(tablespaceElement, "name", ts);
            fillAttributeValue(tablespaceElement, "from", ts);
            fillAttributeValue(tablespaceElement, "to", ts);
            ts.setMode(Tablespace.Mode.parseMode(tablespaceElement.attributeValue("mode")));
            this.metaData.getTablespaceList().add(ts);
        }
    }

    /**
     * Each AdjustRaft becomes a raft with operation 4, holding separate lists of existing, added
     * and deleted instances. Only BP and MP instances are accepted.
     */
    private void decodeAdjustRafts(Element root) throws Exception {
        Element adjustRaftsElement = root.element("AdjustRafts");
        if (adjustRaftsElement == null) {
            return;
        }
        for (Object obj : adjustRaftsElement.elements("AdjustRaft")) {
            // The raft name comes from the AdjustRaft element's raft attribute. Each AdjustRaft
            // element yields one new DeployRaft appended at the end, with no regrouping by name.
            DeployRaft raft = new DeployRaft();
            raft.setOperation(DeployRaft.OPERATION_ADJUST);
            // The backup object must exist before doDecodeBackupsetSource, which writes into
            // raft.getBackup().
            raft.setBackup(new RedeployBackup());
            Element adjustRaftElement = (Element) obj;
            fillAttributeValue(adjustRaftElement, "raft", raft);
            Element primaryUrlElement = adjustRaftElement.element("DbUrl");
            // An AdjustRaft must have a non-empty DbUrl. A missing element and empty text are
            // rejected separately.
            if (primaryUrlElement == null) {
                throw new RuntimeException(String.format("Can't find Element '%s' in <%s>!", "DbUrl", "AdjustRaft"));
            }
            String primaryUrl = getElementTrimText(primaryUrlElement);
            if (StringUtil.isEmpty(primaryUrl)) {
                throw new RuntimeException(String.format("Element '%s' can't be empty!", "DbUrl"));
            }
            raft.setPrimaryUrl(primaryUrl);
            Element backupsetSourceElement = adjustRaftElement.element("BackupsetSource");
            if (backupsetSourceElement != null) {
                doDecodeBackupsetSource(backupsetSourceElement, raft);
            }
            // 解析EXIST_EPS
            List<DeployDpcEp> existEps = new ArrayList<>();
            for (Object o : adjustRaftElement.elements("ExistEp")) {
                DeployDpcEp ep = null;
                Element existEpElement = (Element) o;
                // doDecodeMainframeAndEpType returns a pair: the mainframe first and the instance
                // type second. The casts below depend on that order.
                Object[] mfAndEpType = doDecodeMainframeAndEpType(existEpElement);
                DeployMainframe deployMainframe = (DeployMainframe) mfAndEpType[0];
                DeployEp.EpType epType = (DeployEp.EpType) mfAndEpType[1];
                if (epType == DeployEp.EpType.BP) {
                    ep = new DeployBP();
                } else if (epType == DeployEp.EpType.MP) {
                    ep = new DeployMP();
                } else {
                    throw new RuntimeException("AdjustRaft only support BP and MP!");
                }
                // Each adjusted instance points straight at this raft object, unlike the
                // placeholders that resolveRafts later replaces.
                ep.setDeployRaft(raft);
                ep.setEpType(epType);
                ep.setIndependentBin(this.metaData.isIndependentBin());
                ep.setDeployMainframe(deployMainframe);
                // The inner IP is taken from the mainframe. For added instances, the xmalHost
                // attribute read afterwards can then set it from the file.
                ep.setInnerIp(deployMainframe.getInnerIp());
                fillAttributeValue(existEpElement, "name", ep);
                fillAttributeValue(existEpElement, "port", ep);
                fillAttributeValue(existEpElement, "apPort", ep);
                if (ep.getEpType() == DeployEp.EpType.MP) {
                    fillAttributeValue(existEpElement, "mpPort", ep);
                }
                fillAttributeValue(existEpElement, "raftSelfId", ep.getDmArchIni());
                fillAttributeValue(existEpElement, "selfCenterId", ep.getDmArchIni());
                existEps.add(ep);
            }
            raft.setExistEpList(existEps);
            // 解析ADD_EPS
            List<DeployDpcEp> addEps = new ArrayList<>();
            for (Object o : adjustRaftElement.elements("AddEp")) {
                DeployDpcEp ep = null;
                Element addEpElement = (Element) o;
                Object[] mfAndEpType = doDecodeMainframeAndEpType(addEpElement);
                DeployMainframe deployMainframe = (DeployMainframe) mfAndEpType[0];
                DeployEp.EpType epType = (DeployEp.EpType) mfAndEpType[1];
                if (epType == DeployEp.EpType.BP) {
                    ep = new DeployBP();
                    ((DeployBP) ep).setBpAsBs(this.metaData.isBpAsBs());
                } else if (epType == DeployEp.EpType.MP) {
                    ep = new DeployMP();
                } else {
                    throw new RuntimeException("AdjustRaft only support BP and MP!");
                }
                ep.setDeployRaft(raft);
                ep.setEpType(epType);
                ep.setIndependentBin(this.metaData.isIndependentBin());
                ep.setDeployMainframe(deployMainframe);
                ep.setInnerIp(deployMainframe.getInnerIp());
                fillAttributeValue(addEpElement, "name", ep);
                fillAttributeValue(addEpElement, "port", ep);
                fillAttributeValue(addEpElement, "xmalHost", ep);
                fillAttributeValue(addEpElement, "apPort", ep);
                if (ep.getEpType() == DeployEp.EpType.MP) {
                    fillAttributeValue(addEpElement, "mpPort", ep);
                }
                fillAttributeValue(addEpElement, "raftSelfId", ep.getDmArchIni());
                fillAttributeValue(addEpElement, "selfCenterId", ep.getDmArchIni());
                fillAttributeValue(addEpElement, "workingDirectory", ep);

                String initParam = getElementRawText(addEpElement, "InitParam");
                // The InitParam text is split on line breaks, and the @InitParamTemplate marker
                // written by encodeAdjustRafts is resolved against the metadata template list.
                ep.getDeployDbInitParam().parse(initParam.split("\n"), "@InitParamTemplate", this.metaData.getInitParamTemplateList());
                Map<String, String> userPasswordMap = ep.getDeployDbInitParam().getUserPasswordMap();
                // With no user in the init parameters the login defaults to SYSDBA/SYSDBA.
                // Otherwise the first entry of the map is used, so that map's iteration order
                // decides which user is chosen.
                if (userPasswordMap == null || userPasswordMap.isEmpty()) {
                    ep.setLoginUserName("SYSDBA");
                    ep.setLoginPassword("SYSDBA");
                } else {
                    String firstKey = userPasswordMap.keySet().iterator().next();
                    String firstValue = userPasswordMap.get(firstKey);
                    ep.setLoginUserName(firstKey);
                    ep.setLoginPassword(firstValue);
                }

                String dmIni = getElementRawText(addEpElement, "DmIni");
                // DmIni lines are merged through setModifyIniValueMap, the same map
                // encodeAdjustRafts writes back from, with @DmIniTemplate resolved against the ini
                // template map.
                ep.getIni().setModifyIniValueMap(dmIni.split("\n"), "@DmIniTemplate", this.metaData.getIniTemplateMap());

                String dmArchIni = getElementRawText(addEpElement, "DmArchIni");
                ep.getDmArchIni().setModifyIniValueMap(dmArchIni.split("\n"), "@DmArchIniTemplate", this.metaData.getArchIniTemplateMap());
                // init runs after the arch ini values are merged, so it sees the final values.
                ep.getDmArchIni().init(ep);
                addEps.add(ep);
            }
            raft.setAddEpList(addEps);

            // 解析DEL_EPS
            List<DeployDpcEp> delEps = new ArrayList<>();
            for (Object o : adjustRaftElement.elements("DeleteEp")) {
                DeployDpcEp ep = null;
                Element delEpElement = (Element) o;
                Object[] mfAndEpType = doDecodeMainframeAndEpType(delEpElement);
                DeployMainframe deployMainframe = (DeployMainframe) mfAndEpType[0];
                DeployEp.EpType epType = (DeployEp.EpType) mfAndEpType[1];
                if (epType == DeployEp.EpType.BP) {
                    ep = new DeployBP();
                } else if (epType == DeployEp.EpType.MP) {
                    ep = new DeployMP();
                } else {
                    throw new RuntimeException("AdjustRaft only support BP!");
                }
                ep.setDeployRaft(raft);
                ep.setEpType(epType);
                ep.setIndependentBin(this.metaData.isIndependentBin());
                ep.setDeployMainframe(deployMainframe);
                ep.setInnerIp(deployMainframe.getInnerIp());
                // The DeleteEp fields read here mirror the ones encodeAdjustRafts writes,
                // including the id, which ExistEp and AddEp entries do not carry.
                fillAttributeValue(delEpElement, "id", ep);
                fillAttributeValue(delEpElement, "name", ep);
                fillAttributeValue(delEpElement, "port", ep);
                fillAttributeValue(delEpElement, "apPort", ep);
                if (ep.getEpType() == DeployEp.EpType.MP) {
                    fillAttributeValue(delEpElement, "mpPort", ep);
                }
                fillAttributeValue(delEpElement, "raftSelfId", ep.getDmArchIni());
                fillAttributeValue(delEpElement, "selfCenterId", ep.getDmArchIni());
                fillAttributeValue(delEpElement, "startCmd", ep);
                fillAttributeValue(delEpElement, "serviceName", ep);
                fillAttributeValue(delEpElement, "autoRestart", ep);
                delEps.add(ep);
            }
            raft.setDelEpList(delEps);

            // The raft is appended after any rafts already in the list, and no sort follows in
            // this method.
            this.metaData.getRaftList().add(raft);
        }
    }

    private void decodeShadowRafts(Element root) throws Exception {
        Element shadowRaftsElement = root.element("ShadowRafts");
        if (shadowRaftsElement == null) {
            return;
        }
        for (Object obj : shadowRaftsElement.elements("ShadowRaft")) {
            DeployRaft raft = new DeployRaft();
            // Each ShadowRaft element becomes one raft, and a BackupsetSource is optional here
            // just as it is for adjust rafts.
            raft.setOperation(DeployRaft.OPERATION_SHADOW);
            // The backup object must exist before doDecodeBackupsetSource, which fills it.
            raft.setBackup(new RedeployBackup());
            Element shadowRaftElement = (Element) obj;
            fillAttributeValue(shadowRaftElement, "raft", raft);

            Element backupsetSourceElement = shadowRaftElement.element("BackupsetSource");
            if (backupsetSourceElement != null) {
                doDecodeBackupsetSource(backupsetSourceElement, raft);
            }
            // 解析EPS
            List<DeployDpcEp> shadowEps = new ArrayList<>();
            for (Object o : shadowRaftElement.elements("ShadowEp")) {
                DeployDpcEp ep = null;
                Element shadowEpElement = (Element) o;
                Object[] mfAndEpType = doDecodeMainframeAndEpType(shadowEpElement);
                DeployMainframe deployMainframe = (DeployMainframe) mfAndEpType[0];
                DeployEp.EpType epType = (DeployEp.EpType) mfAndEpType[1];
                if (epType == DeployEp.EpType.BP) {
                    ep = new DeployBP();
                    ((DeployBP) ep).setBpAsBs(this.metaData.isBpAsBs());
                } else if (epType == DeployEp.EpType.MP) {
                    ep = new DeployMP();
                } else {
                    throw new RuntimeException("ShadowRaft only support BP and MP!");
                }
                ep.setDeployRaft(raft);
                ep.setEpType(epType);
                ep.setIndependentBin(this.metaData.isIndependentBin());
                ep.setDeployMainframe(deployMainframe);
                ep.setInnerIp(deployMainframe.getInnerIp());
                fillAttributeValue(shadowEpElement, "id", ep);
                fillAttributeValue(shadowEpElement, "name", ep);
                fillAttributeValue(shadowEpElement, "port", ep);
                fillAttributeValue(shadowEpElement, "xmalHost", ep);
                fillAttributeValue(shadowEpElement, "apPort", ep);
                if (ep.getEpType() == DeployEp.EpType.MP) {
                    fillAttributeValue(shadowEpElement, "mpPort", ep);
                }
                fillAttributeValue(shadowEpElement, "raftSelfId", ep.getDmArchIni());
                fillAttributeValue(shadowEpElement, "selfCenterId", ep.getDmArchIni());
                fillAttributeValue(shadowEpElement, "shadow", ep);
                fillAttributeValue(shadowEpElement, "autoRestart", ep);
                fillAttributeValue(shadowEpElement, "workingDirectory", ep);

                // Login details follow the same rule as in the other decoders: SYSDBA/SYSDBA when
                // the init parameters name no user, otherwise the first entry of the user and
                // password map.
                String initParam = getElementRawText(shadowEpElement, "InitParam");
                ep.getDeployDbInitParam().parse(initParam.split("\n"), "@InitParamTemplate", this.metaData.getInitParamTemplateList());
                Map<String, String> userPasswordMap = ep.getDeployDbInitParam().getUserPasswordMap();
                if (userPasswordMap == null || userPasswordMap.isEmpty()) {
                    ep.setLoginUserName("SYSDBA");
                    ep.setLoginPassword("SYSDBA");
                } else {
                    String firstKey = userPasswordMap.keySet().iterator().next();
                    String firstValue = userPasswordMap.get(firstKey);
                    ep.setLoginUserName(firstKey);
                    ep.setLoginPassword(firstValue);
                }
                String dmIni = getElementRawText(shadowEpElement, "DmIni");
                // Shadow instances keep their ini text raw, the same form encodeShadowRafts writes
                // back.
                ep.getIni().setRawContent(dmIni);
                String dmArchIni = getElementRawText(shadowEpElement, "DmArchIni");
                ep.getDmArchIni().setRawContent(dmArchIni);

                DeployDpcEp shadowSourceEp = doDecodeShadowSourceEp(shadowEpElement);
                if (shadowSourceEp == null) {
                    throw new RuntimeException(String.format("<%s> must config <%s>!", "ShadowEp", "ShadowSourceEp"));
                }
                ep.setShadowSourceEp(shadowSourceEp);

                shadowEps.add(ep);
            }
            raft.setEpList(shadowEps);

            this.metaData.getRaftList().add(raft);
        }
    }

    /**
     * Returns null when no ShadowSourceEp element exists. The caller treats that as an error.
     */
    private DeployDpcEp doDecodeShadowSourceEp(Element shadowEpElement) {
        Element element = shadowEpElement.element("ShadowSourceEp");
        if (element == null) {
            return null;
        }
        Object[] mfAndEpType = doDecodeMainframeAndEpType(element);
        DeployMainframe deployMainframe = (DeployMainframe) mfAndEpType[0];
        DeployEp.EpType epType = (DeployEp.EpType) mfAndEpType[1];
        // The source instance is a plain DeployDpcEp rather than a BP or MP subtype, and it is not
        // linked to any raft.
        DeployDpcEp ep = new DeployDpcEp();
        ep.setEpType(epType);
        ep.setDeployMainframe(deployMainframe);
        fillAttributeValue(element, "id", ep);
        fillAttributeValue(element, "name", ep, true);
        fillAttributeValue(element, "port", ep);
        fillAttributeValue(element, "apPort", ep);
        fillAttributeValue(element, "shadow", ep, true);
        fillAttributeValue(element, "startCmd", ep);
        fillAttributeValue(element, "serviceName", ep);
        fillAttributeValue(element, "autoRestart", ep);
        fillAttributeValue(element, "shadowIniPath", ep);
        return ep;
    }

    @Override
    protected void doDecodeDeleteEp(Element epElement, DeployEp delEp) {
        // The base delete decoder is not called here, so only these attributes and the raft name
        // are taken from the element.
        fillAttributeValue(epElement, "id", delEp);
        fillAttributeValue(epElement, "name", delEp);
        fillAttributeValue(epElement, "port", delEp);
        fillAttributeValue(epElement, "apPort", delEp);
        // This placeholder raft only carries the name. resolveRafts later replaces it with the
        // grouped delete raft.
        DeployRaft raft = new DeployRaft(); // RAFT_NAME，后面会用到
        fillAttributeValue(epElement, "raft", raft);
        ((DeployDpcEp) delEp).setDeployRaft(raft);
        fillAttributeValue(epElement, "startCmd", delEp);
        fillAttributeValue(epElement, "serviceName", delEp);
        fillAttributeValue(epElement, "autoRestart", delEp);
    }

    @Override
    protected void doDecodeRebuildEp(Element epElement, DeployEp rebuildEp) {
        // Reads attributes into the instance and the raft name and backup into a placeholder raft.
        // resolveRafts later groups placeholders by name and compares their backups.
        fillAttributeValue(epElement, "id", rebuildEp);
        fillAttributeValue(epElement, "workingDirectory", rebuildEp);
        fillAttributeValue(epElement, "name", rebuildEp);
        fillAttributeValue(epElement, "port", rebuildEp);
        fillAttributeValue(epElement, "xmalHost", rebuildEp);
        fillAttributeValue(epElement, "apPort", rebuildEp);
        fillAttributeValue(epElement, "shadow", rebuildEp);
        // The backup is created here because doDecodeBackupsetSource fills raft.getBackup().
        // resolveRafts compares these backups across instances in the same raft.
        DeployRaft raft = new DeployRaft();
        raft.setBackup(new RedeployBackup());
        fillAttributeValue(epElement, "raft", raft);
        ((DeployDpcEp) rebuildEp).setDeployRaft(raft);
        fillAttributeValue(epElement, "startCmd", rebuildEp);
        fillAttributeValue(epElement, "serviceName", rebuildEp);
        fillAttributeValue(epElement, "autoRestart", rebuildEp);

        Element primaryUrlElement = epElement.element("DbUrl");
        // DbUrl is optional for rebuilt instances. Without it, the primary URL stays unset.
        if (primaryUrlElement != null) {
            String primaryUrl = getElementTrimText(primaryUrlElement);
            raft.setPrimaryUrl(primaryUrl);
        }
        Element backupsetSourceElement = epElement.element("BackupsetSource");
        // SP instances may be rebuilt without a backup source. Every other type must have one.
        if (rebuildEp.getEpType() != DeployEp.EpType.SP) {
            // A non-SP instance without a BackupsetSource stops decoding, naming the instance.
            if (backupsetSourceElement == null) {
                throw new RuntimeException(String.format("RebuildEp(%s) must config <%s>!", rebuildEp.getInstName(), "BackupsetSource"));
            }
            doDecodeBackupsetSource(backupsetSourceElement, raft);
        }

        String initParam = getElementRawText(epElement, "InitParam");
        // The same login rule applies here: with no user in the init parameters the login is
        // SYSDBA/SYSDBA, otherwise it is the first map entry.
        rebuildEp.getDeployDbInitParam().parse(initParam.split("\n"), "@InitParamTemplate", this.metaData.getInitParamTemplateList());
        Map<String, String> userPasswordMap = rebuildEp.getDeployDbInitParam().getUserPasswordMap();
        if (userPasswordMap == null || userPasswordMap.isEmpty()) {
            rebuildEp.setLoginUserName("SYSDBA");
            rebuildEp.setLoginPassword("SYSDBA");
        } else {
            String firstKey = userPasswordMap.keySet().iterator().next();
            String firstValue = userPasswordMap.get(firstKey);
            rebuildEp.setLoginUserName(firstKey);
            rebuildEp.setLoginPassword(firstValue);
        }
        String dmIni = getElementRawText(epElement, "DmIni");
        // A rebuilt instance keeps its DmIni as raw text, while an added instance merges it into
        // key and value pairs.
        rebuildEp.getIni().setRawContent(dmIni);
        // DmArchIni is read only when archive configuration is enabled.
        if (this.metaData.isConfigArch()) {
            String dmArchIni = getElementRawText(epElement, "DmArchIni");
            rebuildEp.getDmArchIni().setRawContent(dmArchIni);
        }
    }

    @Override
    protected void doDecodeAddEp(Element epElement, DeployEp addEp) {
        // Reads attributes into the instance and the raft name into a placeholder raft, along with
        // any bpGrp groups for a BP. resolveRafts regroups added instances by that name.
        fillAttributeValue(epElement, "workingDirectory", addEp);
        fillAttributeValue(epElement, "name", addEp);
        fillAttributeValue(epElement, "xmalHost", addEp);
        fillAttributeValue(epElement, "port", addEp);
        fillAttributeValue(epElement, "apPort", addEp);
        // Placeholder raft holding the raft name and any bpGrp groups. resolveRafts regroups added
        // instances by this name.
        DeployRaft raft = new DeployRaft();
        fillAttributeValue(epElement, "raft", raft);
        ((DeployDpcEp) addEp).setDeployRaft(raft);
        if (addEp.getEpType() == DeployEp.EpType.BP) {
            String bpGroupNames = getAttributeString(epElement, "bpGrp");
            // BP groups are split on "/", the separator doEncodeEp joins with. For example,
            // "G1/G2" becomes two DeployBpGroup entries on the placeholder raft.
            for (String bpGroupName : CStringUtil.splitString(bpGroupNames, "/")) {
                DeployBpGroup bpGroup = new DeployBpGroup();
                bpGroup.setName(bpGroupName);
                ((DeployDpcEp) addEp).getDeployRaft().getBpGroupList().add(bpGroup);
            }
        }
        fillAttributeValue(epElement, "startCmd", addEp);
        // The instance name as written in the configuration is kept, which matters if the name is
        // changed later.
        addEp.setNativeInstName(addEp.getInstName()); // 记录原实例名

        String initParam = getElementRawText(epElement, "InitParam");
        addEp.getDeployDbInitParam().parse(initParam.split("\n"), "@InitParamTemplate", this.metaData.getInitParamTemplateList());
        Map<String, String> userPasswordMap = addEp.getDeployDbInitParam().getUserPasswordMap();
        if (userPasswordMap == null || userPasswordMap.isEmpty()) {
            addEp.setLoginUserName("SYSDBA");
            addEp.setLoginPassword("SYSDBA");
        } else {
            String firstKey = userPasswordMap.keySet().iterator().next();
            String firstValue = userPasswordMap.get(firstKey);
            addEp.setLoginUserName(firstKey);
            addEp.setLoginPassword(firstValue);
        }

        String dmIni = getElementRawText(epElement, "DmIni");
        // DmIni lines are merged with @DmIniTemplate resolved against the ini template map, as in
        // decodeAdjustRafts.
        addEp.getIni().setModifyIniValueMap(dmIni.split("\n"), "@DmIniTemplate", this.metaData.getIniTemplateMap());

        // The arch ini is merged and then initialised only when archive configuration is on.
        // Otherwise the instance keeps whatever DmArchIni it already had.
        if (this.metaData.isConfigArch()) {
            String dmArchIni = getElementRawText(epElement, "DmArchIni");
            addEp.getDmArchIni().setModifyIniValueMap(dmArchIni.split("\n"), "@DmArchIniTemplate",
                    this.metaData.getArchIniTemplateMap());
            addEp.getDmArchIni().init(addEp);
        }
    }

    private void doDecodeBackupsetSource(Element backupsetSourceElement, DeployRaft raft) {
        // check type
        String typeStr = getAttributeString(backupsetSourceElement, "type");
        RedeployBackup.BackupType type;
        try {
            // The type is matched case-insensitively. If the attribute is missing, toUpperCase
            // fails and the same "illegal" message is thrown.
            type = RedeployBackup.BackupType.valueOf(typeStr.toUpperCase());
        } catch (Exception e) {
            throw new RuntimeException(String.format("Type '%s' in <%s> is illegal!", typeStr, "BackupsetSource"));
        }
        raft.getBackup().setType(type);

        // ONLINE needs agentOuterIP, agentPort, dbName and a non-empty DbUrl child element.
        // sharedFolder is required only when shareFolder is true.
        if (type == RedeployBackup.BackupType.ONLINE) {
            // check agentOuterIp
            String agentOuterIp = getAttributeString(backupsetSourceElement, "agentOuterIP");
            if (StringUtil.isEmpty(agentOuterIp)) {
                throw new RuntimeException(String.format("Attribute '%s' in <%s> can't be empty!", "agentOuterIP", "BackupsetSource"));
            }
            // check agentPort
            String agentPortStr = getAttributeString(backupsetSourceElement, "agentPort");
            // The port is first checked as text so that a missing attribute gives a clear message
            // before it is parsed as a number.
            if (StringUtil.isEmpty(agentPortStr)) {
                throw new RuntimeException(String.format("Attribute '%s' in <%s> can't be empty!", "agentPort", "BackupsetSource"));
            }
            int agentPort = getAttributeInt(backupsetSourceElement, "agentPort");
            // check dbName
            String dbName = getAttributeString(backupsetSourceElement, "dbName");
            if (StringUtil.isEmpty(dbName)) {
                throw new RuntimeException(String.format("Attribute '%s' in <%s> can't be empty!", "dbName", "BackupsetSource"));
            }
            // read backupParams
            String backupParams = getAttributeString(backupsetSourceElement, "backupParams");
            // check shareFolder
            boolean shareFolder = getAttributeBool(backupsetSourceElement, "shareFolder");
            String sharedFolder = getAttributeString(backupsetSourceElement, "sharedFolder");
            if (shareFolder && StringUtil.isEmpty(sharedFolder)) {
                throw new RuntimeException(String.format("Attribute '%s' in <%s> can't be empty when '%s' is true!", "sharedFolder",
                        "BackupsetSource", "shareFolder"));
            }
            // check dbUrl
            Element dbUrlElement = backupsetSourceElement.element("DbUrl");
            if (dbUrlElement == null) {
                throw new RuntimeException(String.format("Can't find Element '%s' in <%s>!", "DbUrl", "BackupsetSource"));
            }
            String dbUrl = getElementTrimText(dbUrlElement);
            if (StringUtil.isEmpty(dbUrl)) {
                throw new RuntimeException(String.format("Element '%s' can't be empty!", "DbUrl"));
            }

            // The values are copied only after every ONLINE check passes, so a failing element
            // sets nothing on the backup except its type.
            raft.getBackup().setAgentOuterIP(agentOuterIp);
            raft.getBackup().setAgentPort(agentPort);
            raft.getBackup().setSourceDb(dbName);
            raft.getBackup().setBackupParams(backupParams);
            raft.getBackup().setShareFolder(shareFolder);
            raft.getBackup().setSharedFolder(sharedFolder);
            raft.getBackup().setDbUrl(dbUrl);
        } else if (type == RedeployBackup.BackupType.REMOTE) {
            // check agentOuterIp
            String agentOuterIp = getAttributeString(backupsetSourceElement, "agentOuterIP");
            if (StringUtil.isEmpty(agentOuterIp)) {
                throw new RuntimeException(String.format("Attribute '%s' in <%s> can't be empty!", "agentOuterIP", "BackupsetSource"));
            }
            // check agentPort
            String agentPortStr = getAttributeString(backupsetSourceElement, "agentPort");
            if (StringUtil.isEmpty(agentPortStr)) {
                throw new RuntimeException(String.format("Attribute '%s' in <%s> can't be empty!", "agentPort", "BackupsetSource"));
            }
            int agentPort = getAttributeInt(backupsetSourceElement, "agentPort");
            // check backupsetPath
            String backupsetPath = getAttributeString(backupsetSourceElement, "file");
            if (StringUtil.isEmpty(backupsetPath)) {
                throw new RuntimeException(String.format("Attribute '%s' in <%s> can't be empty!", "file", "BackupsetSource"));
            }

            raft.getBackup().setRemoteAgentOuterIP(agentOuterIp);
            raft.getBackup().setRemoteAgentPort(agentPort);
            raft.getBackup().setRemoteBackupsetPath(backupsetPath);
        } else if (type == RedeployBackup.BackupType.UPLOAD) {
            // check backupsetPath
            String backupsetPath = getAttributeString(backupsetSourceElement, "file");
            if (StringUtil.isEmpty(backupsetPath)) {
                throw new RuntimeException(String.format("Attribute '%s' in <%s> can't be empty!", "file", "BackupsetSource"));
            }

            raft.getBackup().setLocalBackupsetPath(backupsetPath);
        } else if (type == RedeployBackup.BackupType.OFFLINE) {
            // A type that matches none of these four branches passes with only its type set on the
            // backup.
            throw new RuntimeException("Type 'OFFLINE' isn't supported yet.");
        }
    }
}
