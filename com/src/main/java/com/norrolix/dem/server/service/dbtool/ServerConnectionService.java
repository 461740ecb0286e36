/*
 * Manages a user's stored server connections by forwarding create, modify, delete, list-by-user,
 * lookup-by-id and existence checks to an IServerConnectionDao obtained once from DaoFactory. Only
 * creation translates DAO failures into ShowableException; the other methods pass any exception
 * through unchanged.
 */
package com.norrolix.dem.server.service.dbtool;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.service.dbtool.IServerConnectionService;
import com.norrolix.dem.server.dao.dbtool.IServerConnectionDao;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.shared.ShowableException;

import java.sql.SQLException;
import java.util.List;

public class ServerConnectionService extends BaseDemService implements IServerConnectionService {

    IServerConnectionDao serverConnDao = DaoFactory.getDao(IServerConnectionDao.class);

    @Override
    public ServerConnection createServerConnection(ServerConnection dbConn)
            throws ShowableException {
        try {
            return serverConnDao.createServerConn(dbConn);
        } catch (Exception e) {
            if (e.getCause() instanceof SQLException) {
                SQLException sqle = (SQLException)e.getCause();
                if (sqle.getErrorCode() == -6602) {
                    throw new ShowableException("连接名已存在!");
                }
            }
            throw new ShowableException();
        }
    }

    @Override
    public ServerConnection modifyServerConnection(ServerConnection oldConn,
            ServerConnection newConn) {
        return serverConnDao.modifyServerConnection(oldConn, newConn);
    }

    @Override
    public void deleteServerConn(ServerConnection dbConn) {
        serverConnDao.deleteServerConn(dbConn);
    }

    @Override
    public List<ServerConnection> getServerConns(long userId) {
        return serverConnDao.getServerConns(userId);
    }

    @Override
    public boolean isExitServerConn(ServerConnection oldConn, ServerConnection newConn) {
        return serverConnDao.isExitServerConn(oldConn, newConn);
    }

    @Override
    public ServerConnection getServerConnById(long id) {
        return serverConnDao.getServerConnById(id);
    }

}
