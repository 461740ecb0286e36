/*
 * Registers a set of deployment endpoints with the database reached through one MP. It sorts the
 * endpoints by type and issues DPC system procedure calls in dependency order. doService first
 * splits epList into MPs, BPs and SPs, collecting the distinct BP groups, BP rafts and SP rafts
 * those endpoints point to. It then builds one call text per item, with every text value quoted
 * through escapeLiteral, and runs each call through execSql on the connection opened from the MP
 * given to the constructor.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.empp;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBpGroup;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppEp;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployMP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployRaft;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeploySP;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmServerTask;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the MP, BP and SP endpoints of an EMPP cluster by calling the DPC system procedures
 * over one connection to the given MP.
 */
public class DeployEMppAddEpTask extends DeployStartDmServerTask
{

    private DeployMP mp;
    /**
     * A mixed endpoint list; entries whose type is none of BP, SP or MP are skipped by the sorting
     * loop in doService.
     */
    private List<DeployEp> epList;

    public DeployEMppAddEpTask(DeployMP mp, String loginName, String loginPsw, 
            String sslFilePath, String sslLoginUrl, List<DeployEp> epList)
    {
        // The MP is both handed to the base task and kept in the mp field, which doService uses to
        // open the connection.
        super(mp, loginName, loginPsw, sslFilePath, 
                sslLoginUrl, false, false, null);
        this.mp = mp;
        this.epList = epList;
    }

    @Override
    public String getTaskName()
    {
        return "注册MP,BP,SP";
    }

    @Override
    protected boolean doService() throws Throwable
    {
        Connection connection = null;
        try
        {
            // All registration statements run on this single connection, which the finally block
            // closes even when a statement fails.
            connection = testConnect(mp, true);
            // These lists hold each group and raft once, in the order first met in epList, so the
            // calls follow the input order.
            List<DeployBpGroup> bpGroupList = new ArrayList<DeployBpGroup>();
            List<DeployRaft> bpRaftList = new ArrayList<DeployRaft>();
            List<DeployBP> bpList = new ArrayList<DeployBP>();
            List<DeployRaft> spRaftList = new ArrayList<DeployRaft>();
            List<DeploySP> spList = new ArrayList<DeploySP>();
            List<DeployMP> mpList = new ArrayList<DeployMP>();
            
            // ep types: 22 = BP, 21 = SP, 20 = MP
            for(DeployEp ep : epList)
            {
            
                // The cast in each branch relies on the type code matching the endpoint's
                // subclass; a mismatch throws ClassCastException.
                if(ep.getEpType() == DeployEMppEp.EP_TYPE_BP)
                {
                    DeployBP bp = (DeployBP)ep;
                    DeployRaft bpRaft = bp.getDeployRaft();
                    DeployBpGroup bpGroup = bpRaft.getDeployBpGroup();
                    
                    bpList.add(bp);
                    // Several BPs can share a raft and several rafts can share a group; contains,
                    // which uses the types' equals, keeps each raft and group from being created
                    // twice.
                    if(!bpRaftList.contains(bpRaft))
                        bpRaftList.add(bpRaft);
                    if(!bpGroupList.contains(bpGroup))
                        bpGroupList.add(bpGroup);
                }
                else if(ep.getEpType() == DeployEMppEp.EP_TYPE_SP)
                {
                    DeploySP sp = (DeploySP)ep;
                    DeployRaft spRaft = sp.getDeployRaft();
                    
                    spList.add(sp);
                    if(!spRaftList.contains(spRaft))
                        spRaftList.add(spRaft);
                }
                else if(ep.getEpType() == DeployEMppEp.EP_TYPE_MP)
                {
                    mpList.add((DeployMP)ep);
                }
            }
            
            // MPs are registered first, then BP groups, BP rafts, BP instances, SP rafts and SP
            // instances, because each raft names its group and each instance names its raft.
            for(DeployMP mp : mpList)
            {
                // Inside this loop mp is the list element and shadows the field, and the raft
                // argument is NULL for MPs. With one MP the call ends 'NORMAL', 1; with two or
                // more, every MP, including the one connected to, is registered as 'STANDBY', 0.
                String execSql = new StringBuilder(" SP_CREATE_DPC_INSTANCE(NULL, '")
                .append(escapeLiteral(mp.getInstName())).append("', 'MP', ")
                .append(mp.getApPortNum()).append(", ")
                .append(mp.getInstPort()).append(", '")
                .append(escapeLiteral(mp.getInnerIp())).append("', '")
                .append(mpList.size() > 1 ? "STANDBY', 0" : "NORMAL', 1")
                .append(", 'MP instance');").toString();
                
                execSql(connection, execSql);
            }
            for(DeployBpGroup bpGroup : bpGroupList)
            {
                // Group name and description are both quoted, so a description such as a'b is sent
                // as 'a''b'.
                String execSql = new StringBuilder("SP_CREATE_DPC_BP_GROUP('")
                .append(escapeLiteral(bpGroup.getName())).append("', '")
                .append(escapeLiteral(bpGroup.getDesc())).append("');").toString();
                execSql(connection, execSql);
            }
            
            for(DeployRaft bpRaft : bpRaftList)
            {
                // A BP raft is created under the name of the group it points to, which the
                // previous loop has already registered.
                String execSql = new StringBuilder("SP_CREATE_DPC_RAFT('")
                .append(escapeLiteral(bpRaft.getDeployBpGroup().getName())).append("', 'BP',")
                .append("'").append(escapeLiteral(bpRaft.getName())).append("');").toString();
                execSql(connection, execSql);
            }
            
            for(DeployBP bp : bpList)
            {
                // The mode depends on the size of the raft's own endpoint list, not on bpList: a
                // raft with two endpoints makes each of its BPs 'STANDBY', 0, while a raft with
                // one makes its BP 'NORMAL', 1.
                String execSql = new StringBuilder(" SP_CREATE_DPC_INSTANCE('")
                .append(escapeLiteral(bp.getDeployRaft().getName())).append("', '")
                .append(escapeLiteral(bp.getInstName())).append("', 'BP', ")
                .append(bp.getApPortNum()).append(", ")
                .append(bp.getInstPort()).append(", '")
                .append(escapeLiteral(bp.getInnerIp())).append("', '")
                .append(bp.getDeployRaft().getEpList().size() > 1 ? "STANDBY', 0" : "NORMAL', 1")
                .append(", 'BP instance');").toString();
                
                execSql(connection, execSql);
            }
            
            for(DeployRaft spRaft : spRaftList)
            {
                // SP rafts belong to no BP group, so the group argument is an empty literal.
                String execSql = new StringBuilder("SP_CREATE_DPC_RAFT('', 'SP',")
                .append("'").append(escapeLiteral(spRaft.getName())).append("');").toString();
                execSql(connection, execSql);
            }
            
            for(DeploySP sp : spList)
            {
                // SP instances are registered as 'NORMAL', 1 whatever the size of their raft.
                String execSql = new StringBuilder(" SP_CREATE_DPC_INSTANCE('")
                .append(escapeLiteral(sp.getDeployRaft().getName())).append("', '")
                .append(escapeLiteral(sp.getInstName())).append("', 'SP', ")
                .append(sp.getApPortNum()).append(", ")
                .append(sp.getInstPort()).append(", '")
                .append(escapeLiteral(sp.getInnerIp())).append("', 'NORMAL', 1")
                .append(", 'SP instance');").toString();
                
                execSql(connection, execSql);
            }
        
        }finally {
            if (connection != null)
            {
                connection.close();
            }
        }
        
        // Any exception from a call leaves the method before this line, so true means every
        // registration statement returned.
        return true;
    }

    /**
     * Doubles single quotes so names can sit inside SQL string literals; a null value becomes the
     * text "null".
     */
    private static String escapeLiteral(Object value)
    {
        // For example, it's becomes it''s, and a null description is sent as 'null'.
        return String.valueOf(value).replace("'", "''");
    }

}
