/*
 * Registers each mainframe of the deployment metadata as a host in the database reached through
 * the given MP. For every mainframe it calls a stored procedure with the host name and the
 * mainframe name, then reads back the new row's ID by that name. It fails as soon as one lookup
 * finds no row, and the connection opened at the start is closed whatever happens.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task.empp;

import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployMP;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmServerTask;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployEMppAddMonitorInfoTask extends DeployStartDmServerTask {
    private DeployMP mp;
    private DeployEMppMetaData metaData;

    /**
     * The MP is passed to the parent start task as the instance to connect to, and the metadata
     * supplies the mainframes to register.
     */
    public DeployEMppAddMonitorInfoTask(DeployMP mp, String loginName, String loginPsw,
            String sslFilePath, String sslLoginUrl, DeployEMppMetaData metaData) {
        super(mp, loginName, loginPsw, sslFilePath,
                sslLoginUrl, false, false, null);
        this.mp = mp;
        this.metaData = metaData;
    }

    @Override
    public String getTaskName() {
        return "填充元数据信息";
    }

    @Override
    protected boolean doService() throws Throwable {
        Connection connection = null;
        try {
            // testConnect on the MP opens the one connection that every statement below shares.
            connection = testConnect(mp, true);
            // 填充HOST信息
            List<DeployMainframe> mfList = metaData.getDeployMainframes();
            Map<DeployMainframe, Object> mfMap = new HashMap<>();
            for (DeployMainframe mf : mfList) {
                // The call is built as plain text, so both names go through escapeLiteral; a name
                // ab'c ends up as 'ab''c' inside the call.
                String execSql = new StringBuilder("SP_CREATE_DPC_HOST('")
                        .append(escapeLiteral(mf.getMainframe().getMfInfo().getHostName())).append("', '")
                        .append(escapeLiteral(mf.getMainframe().getName()))
                        .append("');").toString();

                execSql(connection, execSql);
                // host信息添加后更新用到的host id
                SQLTable result = execQuery(connection, "select ID FROM SYS.EMPP_HOST WHERE NAME=?", new Object[] { mf.getMainframe().getName() });
                // A null or empty result means no row exists with that name, so the whole task
                // fails instead of moving on to later mainframes.
                if (result == null || result.getRowCount() <= 0) {
                    throw new Exception("Failed to add host(no record after add)!");
                }

                mfMap.put(mf, result.getRow(0).getValue(1));
            }

            return true;
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    /**
     * String.valueOf turns a null into the text null, and each single quote is doubled so the
     * value stays one SQL string literal.
     */
    private static String escapeLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

}
