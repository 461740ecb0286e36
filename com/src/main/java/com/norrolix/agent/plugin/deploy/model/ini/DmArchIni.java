/*
 * Holds the dmarch.ini archive settings for one instance and turns them into ini rows. init folds
 * the raw key/value map kept by BaseIni into typed fields. Per-instance keys such as
 * "<x><inst>_ARCH_FILE_SIZE" go to lazily created entries in customRemoteDmArchInis, and every
 * unmatched key goes back into the base map. getKeyValues and getKeyValues4AddInRaft later read
 * those fields and build an ordered list of String arrays. A one-element array is a "[name]"
 * section header, and the others are key, value and, in getKeyValues only, a description. Sections
 * in remoteDmArchInis and archIniNodeList are written from objects set by the caller, because init
 * never fills them.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.mcopy.DeployMcopyEp;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置 dmarch.ini
 */
public final class DmArchIni extends BaseIni {
    private static final long serialVersionUID = -3194186955568788721L;

    /**
     * Values written as ARCH_TYPE. These fields are not final, so an assignment anywhere changes
     * them for every instance, including the default that archType takes.
     */
    public static String ARCH_TYPE_LOCAL = "LOCAL";
    public static String ARCH_TYPE_REALTIME = "REALTIME";
    public static String ARCH_TYPE_ASYNC = "ASYNC";
    public static String ARCH_TYPE_TIMELY = "TIMELY";
    public static String ARCH_TYPE_MARCH = "MARCH";
    public static String ARCH_TYPE_REMOTE = "REMOTE";
    public static String ARCH_TYPE_RAFT = "RAFT";
    public static String ARCH_TYPE_LEARNER = "LEARNER";
    /**
     * Values of ARCH_WAIT_APPLY. archWaitApply starts at 1 (YES) and is written only when the
     * deployment metadata reports DW.
     */
    public static final int ARCH_WAIT_APPLY_NO = 0;
    public static final int ARCH_WAIT_APPLY_YES = 1;


    /** DMDSC集群本地归档是否共享给远程节点作为远程归档 */
    public static final int ARCH_LOCAL_SHARE_NO = 0;
    public static final int ARCH_LOCAL_SHARE_YES = 1;

    /** ARCH_TYPE 默认值 LOCAL */
    private String archType = ARCH_TYPE_LOCAL;

    /** ARCH_WAIT_APPLY 默认值为1 */
    private int archWaitApply = 1;

    /** ARCH_RESERVE_TIME*/
    private long archReserveTime = 0;

    /** XMAL_HB_INTERVAL */
    private int xmalHbInterval = 5;

    /** RAFT_HB_INTERVAL */
    private int raftHbInterval = 150;

    /** RAFT_VOTE_INTERVAL */
    private int raftVoteInterval = 0;

    /** RAFT_SELF_ID */
    private int raftSelfId = -1;

    /** SELF_CENTER_ID */
    private int selfCenterId = 0;

    /** LOCAL_ARCH_DEST */
    private String archDest;

    /** LOCAL_ARCH_FILE_SIZE */
    private int archFileSize = 128;

    /** LOCAL_ARCH_SPACE_LIMIT */
    private long archSpaceLimit = 0;

    /** LOCAL_ARCH_FLUSH_BUF_SIZE */
    private int archFlushBufSize = 0;

    /** ARCH_LOCAL_SHARE */
    private int archLocalShare = 0;

    /** 对应远程归档目标ARCH_DEST在本地存放的归档路径 */
    private String archIncomingPath;

    /**
     * Starts at -1. In init it is set only on remote entries, from a per-instance "_WAIT_APPLY"
     * key parsed with Integer.parseInt.
     */
    private int waitApply = -1;

    /**
     * Used as the text inside the "[...]" header that opens this instance's section in the output
     * rows.
     */
    private String nodeName;

    /** 自定义的归档通道设置, 每个归档一行 */
    private List<DmArchIniNode> archIniNodeList = new ArrayList<>();

    /**
     * true: 未配置 LOCAL_ARCH_DEST, 使用默认路径
     * false: 使用 {@link #archDest} 指定的路径
     */
    private boolean defaultArchPath = true;

    /**
     * 用于指定本地归档日志的存放路径，是否与数据路径处于同一目录
     */
    private boolean samePathWithData = true;

    /** 用于记录 windows 下归档路径 */
    private String winArchDestPath;

    /** 用于记录 linux 下归档路径 */
    private String linuxArchDestPath;

    /**
     * true: 未配置 ARCH_INCOMING_PATH, 使用默认路径
     * false: 使用 {@link #archIncomingPath} 指定的路径
     */
    private boolean defaultArchIncomingPath = true;

    /** 远程归档配置 */
    private DmArchIni[] remoteDmArchInis;

    /**
     * 通过界面传递自定义远程归档配置, key 为从参数名中截取的实例名
     */
    private Map<String, DmArchIni> customRemoteDmArchInis = new HashMap<>();

    /**
     * Must run after BaseIni's modify map is filled and before the rows are built. Each known key
     * is parsed into its field with Integer.valueOf or Long.valueOf, so a non-numeric value throws
     * NumberFormatException out of forEach. In that case the map is not replaced and the fields
     * set before the failure stay set.
     */
    public void init(DeployEp deployEp) {
        // 解析已知参数, 其余参数保留在 modifyIniValueMap 中
        Map<String, String> modifyIniValueMap = new HashMap<>(0);
        // Keys come in the map's own iteration order. Setting the same remote field twice for one
        // instance keeps whichever key comes last.
        getModifyIniValueMap().forEach((key, value) -> {
            switch (key) {
                case "XMAL_HB_INTERVAL":
                    setXmalHbInterval(Integer.valueOf(value));
                    break;
                case "RAFT_HB_INTERVAL":
                    setRaftHbInterval(Integer.valueOf(value));
                    break;
                case "RAFT_VOTE_INTERVAL":
                    setRaftVoteInterval(Integer.valueOf(value));
                    break;
                case "RAFT_SELF_ID":
                    setRaftSelfId(Integer.valueOf(value));
                    break;
                case "SELF_CENTER_ID":
                    setSelfCenterId(Integer.valueOf(value));
                    break;
                // An empty value only marks the default path and leaves archDest as it was. The
                // check at the end of init catches an archDest that was never set.
                case "LOCAL_ARCH_DEST":
                    if (CStringUtil.isNotEmpty(value)) {
                        setDefaultArchPath(false);
                        setArchDest(value);
                    } else {
                        setDefaultArchPath(true);
                    }
                    break;
                case "LOCAL_ARCH_FILE_SIZE":
                    setArchFileSize(Integer.valueOf(value));
                    break;
                case "LOCAL_ARCH_SPACE_LIMIT":
                    setArchSpaceLimit(Long.valueOf(value));
                    break;
                case "LOCAL_ARCH_FLUSH_BUF_SIZE":
                    setArchFlushBufSize(Integer.valueOf(value));
                    break;
                case "ARCH_RESERVE_TIME":
                    setArchReserveTime(Long.valueOf(value));
                    break;
                case "ARCH_LOCAL_SHARE":
                    setArchLocalShare(Integer.valueOf(value));
                    break;
                case "ARCH_WAIT_APPLY":
                    setArchWaitApply(Integer.valueOf(value));
                    break;
                // Keys with a fixed name such as LOCAL_ARCH_FILE_SIZE are matched by the cases
                // above first. Otherwise "LOCAL_ARCH_FILE_SIZE" would match "_ARCH_FILE_SIZE" here
                // at index 5 and make a remote entry named "OCAL".
                default:
                    int i;
                    // The instance name is the text between the first character and the suffix.
                    // For "AINST1_ARCH_FILE_SIZE", indexOf gives 6 and substring(1, 6) is "INST1".
                    // A key that starts with the suffix gives i = 0, and substring(1, 0) throws
                    // StringIndexOutOfBoundsException.
                    if ((i = key.indexOf("_ARCH_INCOMING_PATH")) != -1) {
                        String instName = key.substring(1, i);
                        DmArchIni remote = getCustomRemoteDmArch(instName);
                        if (CStringUtil.isNotEmpty(value)) {
                            remote.setDefaultArchIncomingPath(false);
                            remote.setArchIncomingPath(value);
                        } else {
                            remote.setDefaultArchIncomingPath(true);
                        }
                    } else if ((i = key.indexOf("_ARCH_FILE_SIZE")) != -1) {
                        String instName = key.substring(1, i);
                        DmArchIni remote = getCustomRemoteDmArch(instName);
                        remote.setArchFileSize(Integer.valueOf(value));
                    } else if ((i = key.indexOf("_ARCH_SPACE_LIMIT")) != -1) {
                        String instName = key.substring(1, i);
                        DmArchIni remote = getCustomRemoteDmArch(instName);
                        remote.setArchSpaceLimit(Long.valueOf(value));
                    } else if ((i = key.indexOf("_ARCH_FLUSH_BUF_SIZE")) != -1) {
                        String instName = key.substring(1, i);
                        DmArchIni remote = getCustomRemoteDmArch(instName);
                        remote.setArchFlushBufSize(Integer.valueOf(value));
                    } else if ((i = key.indexOf("_WAIT_APPLY")) != -1) {
                        String instName = key.substring(1, i);
                        DmArchIni remote = getCustomRemoteDmArch(instName);
                        remote.setWaitApply(Integer.parseInt(value));
                    } else {
                        // 普通参数存入 modifyIniValueMap
                        modifyIniValueMap.put(key, value);
                    }
            }
        });
        // The base map is replaced with only the keys no branch took. After this the recognized
        // settings exist only in the typed fields and the remote entries.
        setModifyIniValueMap(modifyIniValueMap);

        // Covers the case where LOCAL_ARCH_DEST was missing from the map, so archDest is still
        // null and the default path flag is forced back to true.
        if (CStringUtil.isEmpty(getArchDest())) {
            setDefaultArchPath(true);
        }
    }

    @Override
    public String getIniName() {
        return "dmarch.ini";
    }

    /**
     * Rows come out in a fixed order: type-specific globals, ARCH_WAIT_APPLY when DW,
     * ARCH_RESERVE_TIME, the base class rows, then the local section, the remote sections and the
     * custom node sections. Each row has three elements: key, value and description.
     */
    @Override
    public List<String[]> getKeyValues(DeployEp ep, DeployMetaData metaData, boolean containCustom) {
        List<String[]> paramList = new ArrayList<>();

        // MP and BP endpoints are cast to DeployDpcEp. The RAFT and XMAL keys are written only
        // when the raft group exists and holds at least two endpoints, so a single-node group gets
        // none of them.
        if (ep.getEpType() == DeployEp.EpType.MP || ep.getEpType() == DeployEp.EpType.BP) {
            if(((DeployDpcEp) ep).getDeployRaft() != null && ((DeployDpcEp) ep).getDeployRaft().getEpList().size() > 1) {
                // 心跳间隔 XMAL_HB_INTERVAL 默认 5
                paramList.add(new String[] {"XMAL_HB_INTERVAL", String.valueOf(getXmalHbInterval()), "XMAL通信心跳校验间隔"});
                // 心跳间隔 RAFT_HB_INTERVAL 默认 150
                paramList.add(new String[] {"RAFT_HB_INTERVAL", String.valueOf(getRaftHbInterval()), "RAFT组内实例通信心跳校验间隔"});
                // 心跳间隔 RAFT_VOTE_INTERVAL 默认 0
                paramList.add(new String[] {"RAFT_VOTE_INTERVAL", String.valueOf(getRaftVoteInterval()), "RAFT组内实例基础投票间隔"});
                // 所在RAFT组的ID RAFT_SELF_ID 默认 -1
                paramList.add(new String[] {"RAFT_SELF_ID", String.valueOf(getRaftSelfId()), "所在RAFT组的ID"});

                // SELF_CENTER_ID 默认 0
                if (getSelfCenterId() > 0 && !((DeployDpcEp) ep).isShadow()) {
                    // SELF_CENTER_ID is skipped at its default of 0 and on a shadow endpoint. For
                    // example, selfCenterId 2 on a non-shadow MP writes "2", and the same value on
                    // a shadow writes nothing.
                    paramList.add(new String[] {"SELF_CENTER_ID", String.valueOf(getSelfCenterId()), "所在数据中心序号"});
                }
            }

        } else if (ep.getEpType() == DeployEp.EpType.MCOPY) {
            // 心跳间隔 XMAL_HB_INTERVAL 默认 5
            paramList.add(new String[] {"XMAL_HB_INTERVAL", String.valueOf(getXmalHbInterval()), "XMAL通信心跳校验间隔"});
            // 心跳间隔 RAFT_HB_INTERVAL 默认 150
            paramList.add(new String[] {"RAFT_HB_INTERVAL", String.valueOf(getRaftHbInterval()), "RAFT组内实例通信心跳校验间隔"});
            // 心跳间隔 RAFT_VOTE_INTERVAL 默认 0
            paramList.add(new String[] {"RAFT_VOTE_INTERVAL", String.valueOf(getRaftVoteInterval()), "RAFT组内实例基础投票间隔"});

            // mcopy 增加
            paramList.add(new String[] {"XMAL_IP", ((DeployMcopyEp) ep).getXmalIp(), "XMAL IP地址"});
            // MCOPY always writes the heartbeat keys with no raft-size check, adds its own XMAL
            // address and port, and checks SELF_CENTER_ID with no shadow test.
            paramList.add(new String[] {"XMAL_PORT", String.valueOf(((DeployMcopyEp) ep).getXmalPortNum()), "XMAL监听端口"});

            // 所在RAFT组的ID RAFT_SELF_ID 默认 -1
            paramList.add(new String[] {"RAFT_SELF_ID", String.valueOf(getRaftSelfId()), "所在RAFT组的ID"});

            // SELF_CENTER_ID 默认 0
            if (getSelfCenterId() > 0) {
                paramList.add(new String[] {"SELF_CENTER_ID", String.valueOf(getSelfCenterId()), "所在数据中心序号"});
            }

        } else if (ep.getEpType() == DeployEp.EpType.DSC) {
            // DSC ARCH_LOCAL_SHARE
            paramList.add(new String[] {"ARCH_LOCAL_SHARE", String.valueOf(getArchLocalShare()), "DMDSC集群本地归档是否共享给远程节点作为远程归档"});
        }

        // 当为DW时，才添加ARCH_WAIT_APPLY配置
        if (metaData.isDw()) {
            // 全局配置，备库收到Redo日志后，是否需要重演完成后再响应主库，默认为1
            paramList.add(new String[] {"ARCH_WAIT_APPLY", String.valueOf(getArchWaitApply()), "全局配置，备库收到Redo日志后，是否需要重演完成后再响应主库"});
        }

        // 归档保留时间 默认 0
        paramList.add(new String[] {"ARCH_RESERVE_TIME", String.valueOf(getArchReserveTime()), "归档日志保留时间"});

        // The base class rows are added before the first "[...]" header row, so they sit with the
        // global keys and not inside a section.
        paramList.addAll(super.getKeyValues(ep, metaData, containCustom));

        // The local section comes before any remote or custom section. Its rows come from the same
        // helper that getKeyValues4AddInRaft uses.
        paramList.addAll(getLocalDmArchIniKeyValues());

        // 远程归档配置
        DmArchIni[] remoteDmarchInis = getRemoteDmArchInis();
        // A null array gives no remote sections. Entries built by init in customRemoteDmArchInis
        // are not read here.
        if (null != remoteDmarchInis) {
            for (DmArchIni remoteDmarchIni : remoteDmarchInis) {
                paramList.add(new String[] {"[" + remoteDmarchIni.getNodeName() + "]"});
                paramList.add(new String[] {"ARCH_TYPE", remoteDmarchIni.getArchType(), "Redo日志归档类型"});
                paramList.add(new String[] {"ARCH_DEST", remoteDmarchIni.getArchDest(), "归档目标"});
                // 单个Redo日志归档文件大小
                paramList.add(new String[] {"ARCH_FILE_SIZE", String.valueOf(remoteDmarchIni.getArchFileSize()), "单个Redo日志归档文件大小"});
                // 归档空间限制
                paramList.add(new String[] {"ARCH_SPACE_LIMIT", String.valueOf(remoteDmarchIni.getArchSpaceLimit()), "Redo日志归档空间限制"});
                // 对应远程归档目标ARCH_DEST在本地存放的归档路径
                paramList.add(new String[] {"ARCH_INCOMING_PATH", String.valueOf(remoteDmarchIni.getArchIncomingPath()), "对应远程归档目标ARCH_DEST在本地存放的归档路径"});
                // ARCH_FLUSH_BUF_SIZE is optional. At 0 or below, the key is left out.
                if (remoteDmarchIni.getArchFlushBufSize() > 0) {
                    // 归档合并刷盘缓存大小
                    paramList.add(new String[] {"ARCH_FLUSH_BUF_SIZE", String.valueOf(remoteDmarchIni.getArchFlushBufSize()),
                            "归档合并刷盘缓存大小"});
                }
            }
        }

        // 自定义的归档通道设置, 每个归档一行
        List<DmArchIniNode> dmArchIniNodes = getArchIniNodeList();
        // Each custom node becomes its own section. Optional keys appear only when their field
        // passes its own test: a non-empty timer name, waitApply above -1, a non-empty IP, destId
        // above -1, and centerId above 0.
        for (int i = 0; i < dmArchIniNodes.size(); i++) {
            DmArchIniNode dmArchIniNode = dmArchIniNodes.get(i);
            paramList.add(new String[] {"[" + dmArchIniNode.getNodeName() + "]"});
            paramList.add(new String[] {"ARCH_TYPE", dmArchIniNode.getArchType(), "Redo日志归档类型"});
            paramList.add(new String[] {"ARCH_DEST", dmArchIniNode.getArchDest(), "归档目标"});
            if (CStringUtil.isNotEmpty(dmArchIniNode.getArchTimerName())) {
                paramList.add(new String[] {"ARCH_TIMER_NAME", dmArchIniNode.getArchTimerName(), "定时器名称"});
            }

            if (dmArchIniNode.getWaitApply() > -1) {
                paramList.add(new String[] {"WAIT_APPLY", String.valueOf(dmArchIniNode.getWaitApply()), "本地配置，备库收到Redo日志后，是否需要重演完成后再响应主库"});
            }

            if (CStringUtil.isNotEmpty(dmArchIniNode.getArchDestIp())) {
                // The port is written only together with a non-empty IP. It is written as is,
                // without a check of its own.
                paramList.add(new String[] {"ARCH_DEST_IP", dmArchIniNode.getArchDestIp(), "归档目标IP地址"});
                paramList.add(new String[] {"ARCH_DEST_PORT", dmArchIniNode.getArchDestPort(), "归档目标监听端口"});
            }

            if (dmArchIniNode.getArchDestId() > -1) {
                paramList.add(new String[] {"ARCH_DEST_ID", String.valueOf(dmArchIniNode.getArchDestId()), "归档目标ID"});
            }

            if (dmArchIniNode.getArchCenterId() > 0) {
                paramList.add(new String[] {"ARCH_CENTER_ID", String.valueOf(dmArchIniNode.getArchCenterId()), "归档目标所在数据中心序号"});
            }
        }

        return paramList;
    }

    
    /**
     * Builds two-element rows with no description, for an instance added to a raft group. For MP
     * or BP, the raft keys are written with no group-size check, and RAFT_LEARNER is always 1.
     * Unlike getKeyValues, this list has no MCOPY or DSC keys, no ARCH_WAIT_APPLY, no base class
     * rows and no remote sections.
     */
    public List<String[]> getKeyValues4AddInRaft(DeployEp ep, DeployMetaData metaData) {
        List<String[]> dmArchIniValues = new ArrayList<>();
        if (ep.getEpType() == DeployEp.EpType.MP || ep.getEpType() == DeployEp.EpType.BP) {

            dmArchIniValues.add(new String[] {"XMAL_HB_INTERVAL", String.valueOf(getXmalHbInterval())});
            dmArchIniValues.add(new String[] {"RAFT_HB_INTERVAL", String.valueOf(getRaftHbInterval())});
            dmArchIniValues.add(new String[] {"RAFT_VOTE_INTERVAL", String.valueOf(getRaftVoteInterval())});
            dmArchIniValues.add(new String[] {"RAFT_SELF_ID", String.valueOf(getRaftSelfId())});
            // The same SELF_CENTER_ID test as in getKeyValues, so the two lists match for a
            // non-shadow endpoint with a center id above 0.
            if (getSelfCenterId() > 0 && !((DeployDpcEp)ep).isShadow()) {
                dmArchIniValues.add(new String[] {"SELF_CENTER_ID", String.valueOf(getSelfCenterId())});
            }
            dmArchIniValues.add(new String[] {"RAFT_LEARNER", String.valueOf(1)});
        }

        // 归档保留时间 默认 0
        dmArchIniValues.add(new String[] {"ARCH_RESERVE_TIME", getArchReserveTime() + ""});

        dmArchIniValues.addAll(getLocalDmArchIniKeyValues());

        // 自定义的归档通道设置, 每个归档一行
        List<DmArchIniNode> dmArchIniNodes = getArchIniNodeList();
        // Writes the same custom node sections as getKeyValues, under the same optional-key tests,
        // but without the description element.
        for (int i = 0; i < dmArchIniNodes.size(); i++) {
            DmArchIniNode dmArchIniNode = dmArchIniNodes.get(i);
            dmArchIniValues.add(new String[] {"[" + dmArchIniNode.getNodeName() + "]"});
            dmArchIniValues.add(new String[] {"ARCH_TYPE", dmArchIniNode.getArchType()});
            dmArchIniValues.add(new String[] {"ARCH_DEST", dmArchIniNode.getArchDest()});
            if (CStringUtil.isNotEmpty(dmArchIniNode.getArchTimerName())) {
                dmArchIniValues.add(new String[] {"ARCH_TIMER_NAME", dmArchIniNode.getArchTimerName()});
            }

            if (dmArchIniNode.getWaitApply() > -1) {
                dmArchIniValues.add(new String[] {"WAIT_APPLY", String.valueOf(dmArchIniNode.getWaitApply())});
            }

            if (CStringUtil.isNotEmpty(dmArchIniNode.getArchDestIp())) {
                dmArchIniValues.add(new String[] {"ARCH_DEST_IP", dmArchIniNode.getArchDestIp()});
                dmArchIniValues.add(new String[] {"ARCH_DEST_PORT", dmArchIniNode.getArchDestPort()});
            }

            if (dmArchIniNode.getArchDestId() > -1) {
                dmArchIniValues.add(new String[] {"ARCH_DEST_ID", String.valueOf(dmArchIniNode.getArchDestId())});
            }

            if (dmArchIniNode.getArchCenterId() > 0) {
                dmArchIniValues.add(new String[] {"ARCH_CENTER_ID", String.valueOf(dmArchIniNode.getArchCenterId())});
            }
        }

        return dmArchIniValues;
    }

    /**
     * 获取本地归档配置
     */
    public List<String[]> getLocalDmArchIniKeyValues() {
        // Builds this instance's own section: a "[nodeName]" header, then type, destination, file
        // size and space limit. archType is LOCAL unless set, and archFileSize is 128 unless set.
        // ARCH_DEST holds archDest as is, which is null when no path was ever set.
        List<String[]> paramList = new ArrayList<>();
        paramList.add(new String[] {"[" + getNodeName() + "]"});
        paramList.add(new String[] {"ARCH_TYPE", getArchType(), "Redo日志归档类型"});
        paramList.add(new String[] {"ARCH_DEST", getArchDest(), "归档目标"});
        // 单个Redo日志文件归档大小
        paramList.add(new String[] {"ARCH_FILE_SIZE", String.valueOf(getArchFileSize()), "单个Redo日志文件归档大小"});
        // 归档空间限制
        paramList.add(new String[] {"ARCH_SPACE_LIMIT", String.valueOf(getArchSpaceLimit()), "Redo日志归档空间限制"});
        // Same rule as for remote sections: a flush buffer size of 0 or below leaves the key out.
        if (getArchFlushBufSize() > 0) {
            // 归档合并刷盘缓存大小
            paramList.add(new String[] {"ARCH_FLUSH_BUF_SIZE", String.valueOf(getArchFlushBufSize()), "归档合并刷盘缓存大小"});
        }

        return paramList;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getArchType() {
        return archType;
    }

    public void setArchType(String archType) {
        this.archType = archType;
    }

    public String getArchDest() {
        return archDest;
    }

    public void setArchDest(String archDest) {
        this.archDest = archDest;
    }

    public int getArchFileSize() {
        return archFileSize;
    }

    public void setArchFileSize(int archFileSize) {
        this.archFileSize = archFileSize;
    }

    public long getArchSpaceLimit() {
        return archSpaceLimit;
    }

    public void setArchSpaceLimit(long archSpaceLimit) {
        this.archSpaceLimit = archSpaceLimit;
    }

    /**
     * Returns the live list, so the caller can add nodes to it directly and they appear in the
     * next call to either key-value builder.
     */
    public List<DmArchIniNode> getArchIniNodeList() {
        return archIniNodeList;
    }

    public void setArchIniNodeList(List<DmArchIniNode> archIniNodeList) {
        this.archIniNodeList = archIniNodeList;
    }

    public int getArchWaitApply() {
        return archWaitApply;
    }

    public void setArchWaitApply(int archWaitApply) {
        this.archWaitApply = archWaitApply;
    }

    public int getWaitApply() {
        return waitApply;
    }

    public void setWaitApply(int waitApply) {
        this.waitApply = waitApply;
    }

    /**
     * True unless init saw a non-empty LOCAL_ARCH_DEST. A later setArchDest does not change it.
     */
    public boolean isDefaultArchPath() {
        return defaultArchPath;
    }

    public void setDefaultArchPath(boolean defaultArchPath) {
        this.defaultArchPath = defaultArchPath;
    }

    public boolean isSamePathWithData() {
        return samePathWithData;
    }

    public void setSamePathWithData(boolean samePathWithData) {
        this.samePathWithData = samePathWithData;
    }

    public String getWinArchDestPath() {
        return winArchDestPath;
    }

    public void setWinArchDestPath(String winArchDestPath) {
        this.winArchDestPath = winArchDestPath;
    }

    public String getLinuxArchDestPath() {
        return linuxArchDestPath;
    }

    public void setLinuxArchDestPath(String linuxArchDestPath) {
        this.linuxArchDestPath = linuxArchDestPath;
    }

    public String getArchIncomingPath() {
        return archIncomingPath;
    }

    public void setArchIncomingPath(String archIncomingPath) {
        this.archIncomingPath = archIncomingPath;
    }

    public boolean isDefaultArchIncomingPath() {
        return defaultArchIncomingPath;
    }

    public void setDefaultArchIncomingPath(boolean defaultArchIncomingPath) {
        this.defaultArchIncomingPath = defaultArchIncomingPath;
    }

    /**
     * Set only by callers. Each entry supplies its nodeName, archType, archDest, file size, space
     * limit, incoming path and flush buffer size for one remote section.
     */
    public DmArchIni[] getRemoteDmArchInis() {
        return remoteDmArchInis;
    }

    public void setRemoteDmArchInis(DmArchIni[] remoteDmArchInis) {
        this.remoteDmArchInis = remoteDmArchInis;
    }

    public int getXmalHbInterval() {
        return xmalHbInterval;
    }

    public void setXmalHbInterval(int xmalHbInterval) {
        this.xmalHbInterval = xmalHbInterval;
    }

    public int getRaftHbInterval() {
        return raftHbInterval;
    }

    public void setRaftHbInterval(int raftHbInterval) {
        this.raftHbInterval = raftHbInterval;
    }

    public int getRaftVoteInterval() {
        return raftVoteInterval;
    }

    public void setRaftVoteInterval(int raftVoteInterval) {
        this.raftVoteInterval = raftVoteInterval;
    }

    public int getRaftSelfId() {
        return raftSelfId;
    }

    @XmlSet("raftSelfId")
    public void setRaftSelfId(int raftSelfId) {
        this.raftSelfId = raftSelfId;
    }

    public int getSelfCenterId() {
        return selfCenterId;
    }

    @XmlSet("selfCenterId")
    public void setSelfCenterId(int selfCenterId) {
        this.selfCenterId = selfCenterId;
    }

    public int getArchFlushBufSize() {
        return archFlushBufSize;
    }

    public void setArchFlushBufSize(int archFlushBufSize) {
        this.archFlushBufSize = archFlushBufSize;
    }

    public long getArchReserveTime() {
        return archReserveTime;
    }

    public void setArchReserveTime(long archReserveTime) {
        this.archReserveTime = archReserveTime;
    }

    public int getArchLocalShare() {
        return archLocalShare;
    }

    public void setArchLocalShare(int archLocalShare) {
        this.archLocalShare = archLocalShare;
    }

    /**
     * Returns the live map that init fills. Changes made through it affect the same entries that
     * init updated.
     */
    public Map<String, DmArchIni> getCustomRemoteDmArchInis() {
        return customRemoteDmArchInis;
    }

    /**
     * Creates and registers an empty DmArchIni the first time a name is seen. Later keys for that
     * name then update the same object. For example, "AINST1_ARCH_FILE_SIZE" followed by
     * "AINST1_ARCH_SPACE_LIMIT" set both fields on one entry under "INST1".
     */
    private DmArchIni getCustomRemoteDmArch(String instName) {
        DmArchIni remote = null;
        if (!customRemoteDmArchInis.containsKey(instName)) {
            remote = new DmArchIni();
            customRemoteDmArchInis.put(instName, remote);
        } else {
            remote = customRemoteDmArchInis.get(instName);
        }

        return remote;
    }
}
