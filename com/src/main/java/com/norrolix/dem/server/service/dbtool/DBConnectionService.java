/*
 * Opens, tests and closes database sessions on behalf of browser sessions. connect builds a
 * DBSession through connectDB, registers it in DBSessionCenter and makes it the current
 * SessionContext session. It then copies server capabilities, license data, the database record
 * and login history into the HttpSession that is returned to the client. reconnect reuses a
 * registered session and falls back to connect, and disconnect removes a session by id. A
 * "localhost" target is replaced by the requesting client's address, and SSL directories are
 * resolved inside the manager's SSL repository.
 */
package com.norrolix.dem.server.service.dbtool;

import com.norrolix.common.persistence.connection.ConnectionException;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.IDBConnectionService;
import com.norrolix.dem.server.session.DBSession;
import com.norrolix.dem.server.session.DBSessionCenter;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.manager.dao.IDatabaseDao;
import com.norrolix.manager.model.Database;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class DBConnectionService extends BaseToolService implements IDBConnectionService {

    IDatabaseDao databaseDao = DaoFactory.getDao(IDatabaseDao.class);

    /**
     * Puts the HttpSession credentials onto the registered session and reconnects it, returning
     * null on success. If any exception occurs, it falls back to connect, which opens and
     * registers a new session and returns the filled-in HttpSession carrying a new dbSessionId.
     */
    @Override
    public HttpSession reconnect(HttpSession httpSession) {
        try {
            DBSession dbSession = DBSessionCenter.getSession(httpSession.getDbSessionId());
            dbSession.setUserName(httpSession.getDbSessionUserName());
            dbSession.setPassword(httpSession.getDbSessionPassword());
            dbSession.reconnect();
        } catch (Exception e) {
            return connect(httpSession);
        }
        return null;
    }

    @Override
    public HttpSession connect(HttpSession httpSession) {
        return connect(httpSession, databaseDao, getRequestLocalhost());
    }

    /**
     * Static so that it can run without a service instance, given a DAO and the address that
     * should stand in for localhost.
     */
    public static HttpSession connect(HttpSession httpSession, IDatabaseDao databaseDao,
            String requestLocalhost) {
        try {
            DBSession dbSession = connectDB(httpSession, requestLocalhost);
            DBSessionCenter.putSession(dbSession);
            httpSession.setLoginTime(System.currentTimeMillis());
            httpSession.setDbSessionId(dbSession.getId());
            httpSession.setDbSessionUserType(dbSession.getSessionMetaData().getUserType());
            httpSession.setSecurity(dbSession.getServerSeries() == 5 ? true : false);
            // 设置系统权限
            httpSession.setDbSessionPrivFlag(dbSession.getSessionMetaData().isPrivFlag());
            httpSession.setDbSessionIsMpp(dbSession.isMpp());
            httpSession.setDdfs(dbSession.getSessionMetaData().isDdfs());
            httpSession.setDpc(dbSession.isDpc());
            httpSession.setDsc(dbSession.getSessionMetaData().isRac());
            httpSession.setLicenseInfo(dbSession.getLicenseInfo());
            httpSession.setDpcMode(dbSession.getDpcMode());
            // The new session is made current before databaseDao.getDatabase is called just below.
            SessionContext.setCurrentSession(dbSession);
            Database database = databaseDao.getDatabase();
            httpSession.setDatabase(database);
            // getEncryptMsg is invoked reflectively on the connection, and communication counts as
            // encrypted when it returns a positive value or when the session metadata reports
            // encryption.
            int isSsl =
                    (Integer)ReflectUtil.executeMethod(dbSession.getConnection(), "getEncryptMsg");
            httpSession.setCommEncrypt(isSsl > 0 || dbSession.getSessionMetaData().isCommEncrypt());
            Connection conn = dbSession.getConnection();
            if (conn != null) {
                Object obj = null;

                // Login-history values are read reflectively, and a null result leaves the earlier
                // HttpSession value in place. The last-failed IP and time are the exception: they
                // are reset to empty strings, so values left by an earlier connect on the same
                // HttpSession are cleared.
                obj = ReflectUtil.executeMethod(conn, "getLastLoginIP");
                if (obj != null) {
                    httpSession.setLastSuccessIp(obj.toString());
                }
                obj = ReflectUtil.executeMethod(conn, "getLastLoginTime");
                if (obj != null) {
                    httpSession.setLastSuccessTime(obj.toString());
                }

                obj = dbSession.getSessionMetaData().getLastFailedAttemptIp();
                if (obj != null) {
                    httpSession.setLastFailedIp(obj.toString());
                } else {
                    httpSession.setLastFailedIp("");
                }
                obj = dbSession.getSessionMetaData().getLastFailedAttemptTime();
                if (obj != null) {
                    httpSession.setLastFailedTime(obj.toString());
                } else {
                    httpSession.setLastFailedTime("");
                }

                obj = ReflectUtil.executeMethod(conn, "getFailedAttempt");
                if (obj != null) {
                    httpSession.setFailAttemps(obj.toString());
                }

                obj = ReflectUtil.executeMethod(conn, "getGraceTimeRemainder");
                if (obj != null) {
                    httpSession.setPwdGraceTime(obj.toString());
                }

            }
            return httpSession;

        } catch (ConnectionException e) {
            throw e;
        }
    }

    /**
     * Builds and connects a DBSession without registering it, leaving connect to register the
     * session and testConnect to close it.
     */
    private static DBSession connectDB(HttpSession httpSession, String requestLocalhost) {
        DBSession dbSession = null;
        String keyStoreDir = null;
        try {
            dbSession = new DBSession();
            dbSession.setHttpSessionId(httpSession.getId());
            String url = httpSession.getDbSessionJdbcUrl();
            if (StringUtil.isNotEmpty(url)) {
                String lowerUrl = url.toLowerCase();
                String localhostStr = "//localhost:";
                if (lowerUrl.contains(localhostStr)) {
                    url = url.replaceFirst("(?i)" + localhostStr, new StringBuilder("//").append(requestLocalhost)
                            .append(":").toString());
                }
                dbSession.setJdbcURL(url);
            } else {
                String host = httpSession.getDbSessionHost();
                if (StringUtil.equalsIgnoreCase("localhost", host)) {
                    host = requestLocalhost;
                }
                dbSession.setDriverClass("dm.jdbc.driver.DmDriver");
                String jdbcUrl =
                        new StringBuilder("jdbc:dm://").append(host).append(":")
                                .append(StringUtil.trimToEmpty(httpSession.getDbSessionPort()))
                                .append("?dmclient=true").toString();
                if (httpSession.getDbSessionProps() != null
                        && httpSession.getDbSessionProps().size() > 0) {
                    for (Map.Entry<String, String> prop : httpSession.getDbSessionProps().entrySet()) {
                        jdbcUrl =
                                new StringBuilder(jdbcUrl).append("&").append(prop.getKey())
                                        .append("=").append(prop.getValue()).toString();
                    }
                }
                String params = StringUtil.trimToEmpty(httpSession.getDbSessionParams());
                // A leading "&" is added to params only when it is missing, so "&b=2" and "b=2"
                // produce the same URL.
                if (StringUtil.isNotEmpty(params)) {
                    jdbcUrl =
                            new StringBuilder(jdbcUrl).append(
                                    params.startsWith("&") ? params : new StringBuilder("&").append(
                                            params).toString()).toString();
                }
                // realSslDir defaults to the HttpSession id, which is the same name deleteSslFile
                // removes. sslDirPath throws IllegalArgumentException if that name would leave the
                // repository.
                if (StringUtil.isNotEmpty(httpSession.getSslDir())) {
                    if (StringUtil.isEmpty(httpSession.getRealSslDir())) {
                        httpSession.setRealSslDir(httpSession.getId());
                    }
                    keyStoreDir = sslDirPath(String.valueOf(httpSession.getRealSslDir()));
                    jdbcUrl =
                            new StringBuilder(jdbcUrl).append("&sslFilesPath=").append(keyStoreDir)
                                    .toString();
                }
                if (StringUtil.isNotEmpty(httpSession.getSslPwd())) {
                    jdbcUrl =
                            new StringBuilder(jdbcUrl).append("&sslKeystorePass=").append(
                                    httpSession.getSslPwd()).toString();
                }
                // mppLocal is the inverse of the global-MPP flag, so a global MPP session sends
                // mppLocal=false.
                if (httpSession.isMpp()) {
                    jdbcUrl =
                            new StringBuilder(jdbcUrl).append("&mppLocal=").append(
                                    httpSession.isGlobalMpp() ? "false" : "true").toString();
                }
                dbSession.setJdbcURL(jdbcUrl);
                dbSession.setHost(host);
                dbSession.setPort(StringUtil.trimToEmpty(httpSession.getDbSessionPort()));
            }
            // Credentials are trimmed before connecting, in both the explicit-URL branch and the
            // assembled-URL branch.
            dbSession.setUserName(StringUtil.trimToEmpty(httpSession.getDbSessionUserName()));
            dbSession.setPassword(StringUtil.trimToEmpty(httpSession.getDbSessionPassword()));
            dbSession.connect();
            return dbSession;
        } catch (ConnectionException e) {
            throw e;
        }
    }

    @Override
    public List<HttpSession> connect(List<HttpSession> httpSessionList) {
        for (HttpSession httpSession : httpSessionList) {
            connect(httpSession);
        }
        return httpSessionList;
    }

    @Override
    public void disconnect(HttpSession httpSession) {
        long dbSessionId = httpSession.getDbSessionId();
        DBSessionCenter.removeSession(dbSessionId);
    }

    @Override
    public void disconnect(long dbSessionId) {
        DBSessionCenter.removeSession(dbSessionId);
    }

    @Override
    public String testConnect(HttpSession httpSession) {
        DBSession dbSession = null;
        try {
            dbSession = connectDB(httpSession, getRequestLocalhost());
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            MiscUtil.close(dbSession);
        }
        return null;
    }

    @Override
    public void deleteSslFile(HttpSession httpSession) {
        try {
            String sslDir = sslDirPath(String.valueOf(httpSession.getId()));
            FileUtil.delete(sslDir);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns the repository path joined with the name, before normalisation. The name is rejected
     * when its normalised absolute path falls outside the repository or equals it: "../x" and "."
     * both throw, while "abc" yields repo/abc.
     */
    private static String sslDirPath(String name) {
        String repoPath = String.valueOf(PathUtil.getManagerSslRepoPath());
        String dir = new StringBuilder(repoPath).append(SystemUtil.FILE_SEPARATOR).append(name).toString();
        Path base = Paths.get(repoPath).toAbsolutePath().normalize();
        Path target = Paths.get(dir).toAbsolutePath().normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IllegalArgumentException("Invalid SSL directory: " + name);
        }
        return dir;
    }

    /**
     * Reads the client address from the current thread's request, so it works only while an RPC
     * call is being served.
     */
    private String getRequestLocalhost() {
        return HttpUtil.parseClientIp(getThreadLocalRequest());
    }

    @Override
    public boolean checkTimestamp(AutoLoginModel autoLoginModel) {
        long timestamp = autoLoginModel.getTimestamp();
        long validTime = autoLoginModel.getValidTime();
        if (timestamp == 0 && validTime == 0) {
            return true;
        }
        timestamp = timestamp == 0 ? System.currentTimeMillis() : timestamp;
        if ((System.currentTimeMillis() - timestamp) / 1000 <= validTime) {
            return true;
        }
        return false;
    }
}
