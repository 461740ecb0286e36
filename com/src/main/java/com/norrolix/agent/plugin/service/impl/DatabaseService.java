/*
 * Tests database connections and finds the start script for a DM instance. From the port it
 * locates the DM bin directory, lists the process scripts there, and takes the first script whose
 * base name begins with the OS service prefix for the type and ends with the instance name.
 */
package com.norrolix.agent.plugin.service.impl;

import com.norrolix.agent.plugin.service.IDatabaseService;
import com.norrolix.agent.plugin.service.model.DatabaseEnvironment;
import com.norrolix.common.osservice.dm.DmOsServiceTypeUtil;
import com.norrolix.common.osservice.dm.DmProcessUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.util.List;

public class DatabaseService extends BaseService implements IDatabaseService {

    @Override
    public void testConnect(String dbIp, int dbPort, String dbUser, String dbPassword, String dbParams) throws Exception {
        // Success is signalled only by the absence of an exception; the connection is closed right
        // away, even when creation fails.
        Connection conn = null;
        try {
            conn = createConnection(dbIp, dbPort, dbUser, dbPassword, dbParams);
        } finally {
            MiscUtil.close(conn);
        }
    }

    @Override
    public DatabaseEnvironment getDatabaseEnvironment(String dbIp, int dbPort, String dbUser, String dbPassword, String instName, String type)
            throws Exception {
        DatabaseEnvironment dbEnv = new DatabaseEnvironment();

        // A blank instance name or type, or an unknown bin path, returns an environment whose
        // startCommand was never set.
        if (StringUtil.isEmpty(instName) || StringUtil.isEmpty(type)) {
            return dbEnv;
        }
        String binPath = DmProcessUtil.getDmBinPathByPort(dbPort);
        if (StringUtil.isEmpty(binPath)) {
            return dbEnv;
        }

        List<String> scriptPathList = DmProcessUtil.getDmProcessScriptPathsInBinPath(binPath);
        for (int i = 0; i < scriptPathList.size(); i++) {
            String fileName = FileUtil.getFileNameWithoutExtension(scriptPathList.get(i));
            String scriptPrefixName = DmOsServiceTypeUtil.getOsServiceNamePrefix(type);
            // A script "/x/<prefix>DB1.sh" for instName "DB1" gives startCommand
            // "/x/<prefix>DB1.sh start". Because only the suffix is checked, instName "B1" also
            // matches that file, and the first match in list order wins.
            if (fileName.startsWith(scriptPrefixName) && fileName.endsWith(instName)) {
                dbEnv.startCommand = scriptPathList.get(i) + " start";
                break;
            }
        }

        return dbEnv;
    }

}
