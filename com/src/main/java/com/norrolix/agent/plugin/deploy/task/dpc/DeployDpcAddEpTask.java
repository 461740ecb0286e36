/*
 * Registers a set of endpoints with the database reached through the MP given to the constructor,
 * by issuing stored-procedure calls over one connection. doService first sorts the endpoint list
 * by type into MP, BP and SP lists, and collects the distinct rafts and BP groups those endpoints
 * refer to. It then runs the calls in a fixed order: MP instances, BP rafts, BP instances, BP
 * groups, group-to-raft links, SP rafts, SP instances. Every text value is embedded in the SQL
 * through quoteLiteral.
 */
package com.norrolix.agent.plugin.deploy.task.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployBP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBpGroup;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployMP;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.dpc.DeploySP;
import com.norrolix.agent.plugin.deploy.task.DeployStartDmServerTask;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class DeployDpcAddEpTask extends DeployStartDmServerTask {

    /**
     * Endpoints to register; entries whose type is none of MP, BP or SP are skipped by doService.
     */
    private List<DeployEp> epList;

    public DeployDpcAddEpTask(DeployMP mp, String sslFilePath, String sslLoginUrl, List<DeployEp> epList) {
        super(mp, sslFilePath, sslLoginUrl, false, false, null);
        this.epList = epList;
    }

    @Override
    public String getTaskName() {
        return "注册MP,BP,SP";
    }

    @Override
    protected boolean doService() throws Throwable {
        Connection connection = null;
        try {
            // The connection is opened against the inherited deployEp and closed in the finally
            // block; a failing execSql throws out of doService and skips all later calls.
            connection = testConnect(deployEp, true);
            List<DeployBpGroup> bpGroupList = new ArrayList<DeployBpGroup>();
            List<DeployRaft> bpRaftList = new ArrayList<DeployRaft>();
            List<DeployBP> bpList = new ArrayList<DeployBP>();
            List<DeployRaft> spRaftList = new ArrayList<DeployRaft>();
            List<DeploySP> spList = new ArrayList<DeploySP>();
            List<DeployMP> mpList = new ArrayList<DeployMP>();

            // BP and SP endpoints are cast to their concrete class by their type tag, so a tag
            // that does not match the object's class throws ClassCastException.
            for (DeployEp ep : epList) {
                if (ep.getEpType() == DeployEp.EpType.BP) {
                    DeployBP bp = (DeployBP) ep;
                    bpList.add(bp);
                    DeployRaft bpRaft = bp.getDeployRaft();
                    // Rafts and groups are deduplicated with List.contains, that is by equals, so
                    // several BPs sharing one raft yield one raft entry and one copy of each of
                    // its groups.
                    if (!bpRaftList.contains(bpRaft)) {
                        bpRaftList.add(bpRaft);
                    }
                    List<DeployBpGroup> temBpGroupList = bpRaft.getBpGroupList();
                    for (DeployBpGroup bpGroup : temBpGroupList) {
                        if (!bpGroupList.contains(bpGroup)) {
                            bpGroupList.add(bpGroup);
                        }
                    }
                } else if (ep.getEpType() == DeployEp.EpType.SP) {
                    DeploySP sp = (DeploySP) ep;
                    DeployRaft spRaft = sp.getDeployRaft();
                    spList.add(sp);
                    if (!spRaftList.contains(spRaft)) {
                        spRaftList.add(spRaft);
                    }
                } else if (ep.getEpType() == DeployEp.EpType.MP) {
                    mpList.add((DeployMP) ep);
                }
            }
            // The first argument is NULL because an MP names no raft. With one MP it is registered
            // as 'NORMAL', 1; with two or more, every MP, the first included, is registered as
            // 'STANDBY', 0.
            for (DeployMP mp : mpList) {
                StringBuilder sb = new StringBuilder(" SP_CREATE_DPC_INSTANCE(NULL, '");
                sb.append(quoteLiteral(mp.getInstName())).append("', 'MP', ").append(mp.getApPortNum()).append(", ")
                        .append(mp.getInstPort()).append(", '").append(quoteLiteral(mp.getInnerIp())).append("', '")
                        .append(quoteLiteral(mp.getOuterIp())).append("', '").append(mpList.size() > 1 ? "STANDBY', 0"
                        : "NORMAL', 1").append(", 'MP instance');");
                execSql(connection, sb.toString());
            }

            // BP rafts are created before the BP instances, which pass their raft's name as the
            // first argument.
            for (DeployRaft bpRaft : bpRaftList) {
                StringBuilder sb = new StringBuilder("SP_CREATE_DPC_RAFT('BP', '").append(quoteLiteral(bpRaft.getName()));
                sb.append("');");
                execSql(connection, sb.toString());
            }

            // A BP's mode follows the size of its raft's endpoint list, not of bpList: a raft
            // listing three endpoints makes each of its BPs 'STANDBY', 0, while a raft listing one
            // gives 'NORMAL', 1.
            for (DeployBP bp : bpList) {
                StringBuilder sb = new StringBuilder(" SP_CREATE_DPC_INSTANCE('");
                sb.append(quoteLiteral(bp.getDeployRaft().getName())).append("', '").append(quoteLiteral(bp.getInstName())).append("', 'BP', ")
                        .append(bp.getApPortNum()).append(", ").append(bp.getInstPort()).append(", '")
                        .append(quoteLiteral(bp.getInnerIp())).append("', '").append(quoteLiteral(bp.getOuterIp())).append("', '")
                        .append(bp.getDeployRaft().getEpList().size() > 1 ? "STANDBY', 0" : "NORMAL', 1")
                        .append(", 'BP instance');");
                execSql(connection, sb.toString());
            }

            // Every collected group is created, including one with an empty name; only the linking
            // loop below skips empty names.
            for (DeployBpGroup bpGroup : bpGroupList) {
                StringBuilder sb = new StringBuilder("SP_CREATE_DPC_BP_GROUP('").append(quoteLiteral(bpGroup.getName())).append("', '");
                sb.append(quoteLiteral(bpGroup.getDesc())).append("');");
                execSql(connection, sb.toString());
            }

            // Links each group a raft lists to that raft, once both groups and rafts have been
            // created.
            for (DeployRaft bpRaft : bpRaftList) {
                List<DeployBpGroup> bpgl = bpRaft.getBpGroupList();
                for (DeployBpGroup bpGroup : bpgl) {
                    if (CStringUtil.isEmpty(bpGroup.getName())) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder("SP_BP_GROUP_ADD_RAFT('").append(quoteLiteral(bpGroup.getName()));
                    sb.append("', '").append(quoteLiteral(bpRaft.getName())).append("');");
                    execSql(connection, sb.toString());
                }
            }

            for (DeployRaft spRaft : spRaftList) {
                StringBuilder sb = new StringBuilder("SP_CREATE_DPC_RAFT('SP', '").append(quoteLiteral(spRaft.getName()));
                sb.append("');");
                execSql(connection, sb.toString());
            }

            // SP instances are always registered as 'NORMAL', 1, whatever the size of their raft.
            for (DeploySP sp : spList) {
                StringBuilder sb = new StringBuilder(" SP_CREATE_DPC_INSTANCE('");
                sb.append(quoteLiteral(sp.getDeployRaft().getName())).append("', '").append(quoteLiteral(sp.getInstName())).append("', 'SP', ")
                        .append(sp.getApPortNum()).append(", ").append(sp.getInstPort()).append(", '")
                        .append(quoteLiteral(sp.getInnerIp())).append("', '").append(quoteLiteral(sp.getOuterIp())).append("', 'NORMAL', 1, ")
                        .append("'SP instance');");
                execSql(connection, sb.toString());
            }
        } finally {
            MiscUtil.close(connection);
        }

        return true;
    }

    /**
     * Doubles each single quote so the value stays inside its SQL string literal, e.g. a'b becomes
     * a''b; String.valueOf turns null into the text null. Ports are appended unquoted and never
     * pass through here.
     */
    private static String quoteLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
}
