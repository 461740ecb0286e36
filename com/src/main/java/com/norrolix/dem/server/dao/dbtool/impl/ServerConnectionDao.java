/*
 * Stores database server connections per user in one table. The password is encrypted only when
 * the user chose to save it, and connection properties are kept as a JSON string. Create and
 * modify write the row, then re-read it through getServerConnById and put the caller's plaintext
 * password back on the returned object. Reads skip rows whose flag is not above 0 and decrypt the
 * password only when it was saved and is non-empty. isExitServerConn looks for a conflicting row
 * by user and name.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.server.dao.dbtool.IServerConnectionDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Service
public class ServerConnectionDao extends JdbcDao implements IServerConnectionDao {

    @Override
    public ServerConnection createServerConn(ServerConnection dbConn) {
        String sql = "insert into dem.dbtool_server_conn"
                + "(id,user_id,conn_name,ip,port,username,password,save_pwd,flag, node_type,mpp,global_mpp, props) "
                + "values(?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // The id is generated and set on the passed object before the insert, so the re-read below
        // can find the row.
        dbConn.setId(IdGenerator.generate());
        List<Object> paramList = new ArrayList<Object>();
        paramList.add(dbConn.getId());
        paramList.add(dbConn.getUserId());
        paramList.add(dbConn.getConnName());
        paramList.add(dbConn.getIp());
        paramList.add(dbConn.getPort());
        paramList.add(dbConn.getUserName());
        // An unsaved password is stored as null, and save_pwd records the user's choice.
        if (dbConn.isSavePwd()) {
            paramList.add(StringUtil.encrypt(dbConn.getPassword()));
        } else {
            paramList.add(null);
        }
        paramList.add(dbConn.isSavePwd());
        // flag is set to 1 so the row passes the flag>0 filter used by the reads.
        paramList.add(1);
        paramList.add(dbConn.getType());
        paramList.add(dbConn.isMpp());
        paramList.add(dbConn.isGlobalMpp());
        paramList.add(JsonUtil.toJson(dbConn.getConnProps()));
        update(sql, paramList);

        ServerConnection newConn = getServerConnById(dbConn.getId());
        // The re-read yields null for an unsaved password, so the plaintext from the input is
        // copied onto the result.
        newConn.setPassword(dbConn.getPassword());
        return newConn;
    }

    @Override
    public ServerConnection modifyServerConnection(ServerConnection oldConn, ServerConnection newConn) {
        ServerConnection retConn = null;
        // An id above 0 updates the existing row; otherwise the connection is inserted as new. The
        // update leaves user_id and node_type as they are.
        if (oldConn.getId() > 0) {
            String sql = "update dem.dbtool_server_conn set conn_name=?,ip=?,port=?,username=?,password=?,save_pwd=?,mpp=?,global_mpp=?,props=? where id=?";

            List<Object> paramList = new ArrayList<Object>();
            paramList.add(newConn.getConnName());
            paramList.add(newConn.getIp());
            paramList.add(newConn.getPort());
            paramList.add(newConn.getUserName());
            if (newConn.isSavePwd()) {
                paramList.add(StringUtil.encrypt(newConn.getPassword()));
            } else {
                paramList.add(null);
            }
            paramList.add(newConn.isSavePwd());
            paramList.add(newConn.isMpp());
            paramList.add(newConn.isGlobalMpp());
            paramList.add(JsonUtil.toJson(newConn.getConnProps()));
            paramList.add(oldConn.getId());
            update(sql, paramList);
            retConn = getServerConnById(oldConn.getId());
        } else {
            retConn = createServerConn(newConn);
        }
        // Whichever branch ran, the caller's plaintext password is returned even when it was not
        // stored.
        retConn.setPassword(newConn.getPassword());
        return retConn;
    }

    @Override
    public ServerConnection getServerConnById(long id) {
        ResultSetProcessor<ServerConnection> rsProcessor = new ResultSetProcessor<ServerConnection>() {
            @Override
            public ServerConnection process(ResultSet rs) throws SQLException {
                // A new object is returned even when no row matches, so callers get an empty
                // ServerConnection rather than null.
                ServerConnection conn = new ServerConnection();
                if (rs.next()) {
                    int columnIndex = 1;
                    conn.setId(rs.getLong(columnIndex++));
                    conn.setUserId(rs.getLong(columnIndex++));
                    conn.setConnName(rs.getString(columnIndex++));
                    conn.setIp(rs.getString(columnIndex++));
                    conn.setPort(rs.getInt(columnIndex++));
                    conn.setUserName(rs.getString(columnIndex++));
                    String password = rs.getString(columnIndex++);
                    conn.setSavePwd(rs.getBoolean(columnIndex++));
                    conn.setType(rs.getInt(columnIndex++));
                    conn.setMpp(rs.getBoolean(columnIndex++));
                    conn.setGlobalMpp(rs.getBoolean(columnIndex++));
                    // props is read back from its JSON text into a LinkedHashMap.
                    conn.setConnProps((Map) JsonUtil.fromJson(rs.getString(columnIndex++), LinkedHashMap.class));
                    // Rows loaded from the table are marked as saved configurations.
                    conn.setSaveConfig(true);
                    if (StringUtil.isNotEmpty(password) && conn.isSavePwd()) {
                        conn.setPassword(StringUtil.decrypt(password));
                    } else {
                        conn.setPassword(null);
                    }
                }
                return conn;
            }

        };

        String sql = "select id,user_id,conn_name,ip,port,username,password,save_pwd, node_type,mpp,global_mpp,props from dem.dbtool_server_conn where id=? and flag>0";
        return select(sql, new Object[] { id }, rsProcessor);
    }

    @Override
    public void deleteServerConn(ServerConnection dbConn) {
        // Removes the row outright instead of changing its flag.
        String sql = "delete from dem.dbtool_server_conn where id=?";
        update(sql, new Object[] { dbConn.getId() });
    }

    @Override
    public List<ServerConnection> getServerConns(long userId) {
        ResultSetProcessor<List<ServerConnection>> rsProcessor = new ResultSetProcessor<List<ServerConnection>>() {
            @Override
            public List<ServerConnection> process(ResultSet rs) throws SQLException {
                List<ServerConnection> list = new ArrayList<ServerConnection>();
                // Uses the same column mapping as getServerConnById, but with fixed indices 1 to
                // 12 that match the select list. Results come in ascending id order.
                while (rs.next()) {
                    ServerConnection conn = new ServerConnection();
                    list.add(conn);
                    conn.setId(rs.getLong(1));
                    conn.setUserId(rs.getLong(2));
                    conn.setConnName(rs.getString(3));
                    conn.setIp(rs.getString(4));
                    conn.setPort(rs.getInt(5));
                    conn.setUserName(rs.getString(6));
                    String password = rs.getString(7);
                    conn.setSavePwd(rs.getBoolean(8));
                    conn.setSaveConfig(true);
                    if (StringUtil.isNotEmpty(password) && conn.isSavePwd()) {
                        conn.setPassword(StringUtil.decrypt(password));
                    } else {
                        conn.setPassword(null);
                    }
                    conn.setType(rs.getInt(9));
                    conn.setMpp(rs.getBoolean(10));
                    conn.setGlobalMpp(rs.getBoolean(11));
                    conn.setConnProps((Map) JsonUtil.fromJson(rs.getString(12), LinkedHashMap.class));
                    
                }
                return list;
            }
        };
        String sql = "select id,user_id,conn_name,ip,port,username,password,save_pwd,node_type ,mpp,global_mpp,props from dem.dbtool_server_conn where user_id=? and flag>0 order by id asc";
        return select(sql, new Object[] { userId }, rsProcessor);
    }

    @Override
    public boolean isExitServerConn(ServerConnection oldConn, ServerConnection dbConn) {
        // Returns true as soon as one row matches.
        ResultSetProcessor<Boolean> rsProcessor = new ResultSetProcessor<Boolean>() {
            @Override
            public Boolean process(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    return true;
                }
                return false;
            }
        };
        StringBuilder sql = new StringBuilder();
        sql.append("select 1 from dem.dbtool_server_conn ");
        List<Object> paramList = new ArrayList<Object>();
        if (dbConn != null) {
            sql.append(" where flag>0 ");
            // Excluding the connection being edited lets it keep its own name. For renaming
            // connection 42 of user 7 to "prod", the query becomes flag>0, id != 42, user_id = 7,
            // conn_name = 'prod'.
            if (oldConn != null && oldConn.getId() > 0) {
                sql.append(" and id !=?");
                paramList.add(oldConn.getId());
            }
            // The user_id and conn_name conditions are added only when set, so an unset user or an
            // empty name widens the search.
            if (dbConn.getUserId() > 0) {
                sql.append(" and user_id =?");
                paramList.add(dbConn.getUserId());
            }
            if (StringUtil.isNotEmpty(dbConn.getConnName())) {
                sql.append(" and conn_name=?");
                paramList.add(dbConn.getConnName());
            }
        }

        return select(sql.toString(), paramList, rsProcessor);
    }

}
