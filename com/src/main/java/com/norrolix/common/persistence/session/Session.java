/*
 * Holds the settings and live JDBC connection of one database login, and answers questions about
 * the server behind it. connect() makes this session current in SessionContext, gets a connection
 * from a new ConnectionManager and records the connect time; close() releases the connection and
 * the manager. Server traits are fetched lazily by querying the open connection. The MPP flag, DPC
 * mode and instance status are queried only when the driver class matches a fixed name, and the
 * metadata only when the connection class has a fixed package prefix. Results are cached in fields
 * guarded by "has done" flags, so each query runs once until a flag is reset, and getStatusMsg
 * builds a localized status line from the cached values.
 */
package com.norrolix.common.persistence.session;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.connection.ConnectionException;
import com.norrolix.common.persistence.connection.ConnectionManager;
import com.norrolix.common.persistence.connection.ConnectionManagerFactory;
import com.norrolix.common.persistence.jdbc.StatementPool;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;

import java.io.Closeable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Identity is the generated id alone: equals and hashCode ignore every other field, so two
 * sessions with the same settings are still different.
 */
public class Session implements Closeable {
    /**
     * Shared by all sessions in the process and changed only by createAnonymousName, so numbering
     * keeps growing across sessions.
     */
    private static int COUNTER = 0;
    /**
     * Assigned once per instance when it is built; clone() builds a new Session, so a copy gets
     * its own id and is not equal to the source.
     */
    private long id = IdGenerator.generate();

    public static final String SYSTEM_USER_SYSDBA = "SYSDBA";
    public static final String SYSTEM_USER_SYSAUDITOR = "SYSAUDITOR";
    public static final String SYSTEM_USER_SYSSSO = "SYSSSO";

    /**
     * Labels are positioned to match the AUTH_TYPE_* constants below: index 0 is server
     * authentication, 1 Kerberos, 2 LDAP and 3 OS, so reordering either breaks the lookup by
     * authType.
     */
    public static final String[] AUTH_TYPES = new String[]{
            Messages.getMessage("common.persistence.session.session.dmverify"),
            Messages.getMessage("common.persistence.session.session.kerberosverify"),
            Messages.getMessage("common.persistence.session.session.ldapverify"),
            Messages.getMessage("common.persistence.session.session.os_verify")
    };

    /**
     * The first entry is a localized auto-match label and the other three are the system user
     * names declared above.
     */
    public static final String[] OS_AUTH_USER_TYPES = new String[] {
            Messages.getMessage("common.persistence.session.session.auto_match"),
            SYSTEM_USER_SYSDBA, SYSTEM_USER_SYSAUDITOR, SYSTEM_USER_SYSSSO
    };

    public static final int AUTH_TYPE_SERVER = 0;
    public static final int AUTH_TYPE_KERBEROS = 1;
    public static final int AUTH_TYPE_LDAP = 2;
    public static final int AUTH_TYPE_OS = 3;

    public static final int LOGIN_OSAUTH_OFF = 0;
    public static final int LOGIN_OSAUTH_DBA = 1;
    public static final int LOGIN_OSAUTH_SSO = 2;
    public static final int LOGIN_OSAUTH_AUDITOR = 3;
    public static final int LOGIN_OSAUTH_AUTOMATCH = 4;

    /**
     * When this is AUTH_TYPE_OS, doGetSessionMetaData replaces userName with the name the server
     * reports, since no name was typed.
     */
    private int authType = AUTH_TYPE_SERVER;

    private int osAuthUserType = LOGIN_OSAUTH_AUTOMATCH;

    private String name;

    private String host;
    private String port;
    private String userName;
    private String password;

    /**
     * isMpp and isDpc are filled lazily by the doGet* queries; isGlobalMpp is only ever set
     * through its setter.
     */
    private boolean isMpp = false;
    private boolean isGlobalMpp = false;
    private boolean isDpc = false;

    private String jdbcURL;
    private String driverClass;
    /**
     * Free-form attribute map behind set, get and remove; setContainer swaps the whole map, so
     * earlier references to the old map stop seeing changes.
     */
    private HashMap<Object, Object> container = new HashMap<Object, Object>();

    private ConnectionManager connectionManager;

    private Connection currentConnection;
    /**
     * Set by connect and reconnect, cleared by close; isConnect combines it with the connection's
     * own closed state.
     */
    private boolean connect = false;

    private boolean isDcp = false;

    /**
     * Only consulted by isTransactionActive when the driver cannot report the transaction state
     * itself.
     */
    private boolean transactionActive = false;
    /**
     * suspend and mount are filled by doGetInstanceStatus from the instance STATUS$ column.
     */
    private boolean suspend;

    private boolean mount;

    private long connectTime;

    private String charSet;

    /**
     * Gates finalize: when false, garbage collection of this object does not close its connection.
     */
    private boolean canClose = true;

    private boolean productEnvironment = false;


    private SessionMetaData sessionMetaData;

    /**
     * Each "has done" flag marks its lazy query as run; the query methods set it before querying
     * and clear it again only when no connection exists, so a later call can retry.
     */
    private boolean hasDoGetInstanceStatus = false;

    private boolean hasDoGetMppFlag = false;

    private boolean hasDoGetDpcFlag = false;

    /**
     * -1 means the series has not been read yet; getServerSeries replaces it on first use.
     */
    private int serverSeries = -1;

    /**
     * Holds one of the DPC_* codes; if the server reports a value outside 0..3 the field keeps
     * whatever it held before.
     */
    private int dpcMode = 0;

    public final static int DPC_NONE = 0;
    public final static int DPC_MP = 1;
    public final static int DPC_BP = 2;
    public final static int DPC_SP = 3;

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOsAuthUserType() {
        return osAuthUserType;
    }

    public void setOsAuthUserType(int osAuthUserType) {
        this.osAuthUserType = osAuthUserType;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The first call runs the MPP query on the connection; later calls return the cached answer
     * until setHasDoGetMppFlag(false).
     */
    public boolean isMpp() {
        if(!hasDoGetMppFlag) {
            doGetMppFlag();
        }
        return isMpp;
    }

    private void getInstanceStatus() {
        if(!hasDoGetInstanceStatus) {
            doGetInstanceStatus();
        }
    }

    public void setMpp(boolean isMpp) {
        this.isMpp = isMpp;
    }

    /**
     * Passing false forces isMpp to query again; passing true together with setMpp lets a caller
     * supply the value and skip the query.
     */
    public void setHasDoGetMppFlag(boolean hasDoGetMppFlag) {
        this.hasDoGetMppFlag = hasDoGetMppFlag;
    }

    /**
     * isDpc and getDpcMode share one flag, so whichever is called first fills both fields with a
     * single query.
     */
    public boolean isDpc() {
        if(!hasDoGetDpcFlag) {
            doGetDpcFlag();
        }
        return isDpc;
    }

    public void setDpc(boolean isDpc) {
        this.isDpc = isDpc;
    }

    public void setHasDoGetDpcFlag(boolean hasDoGetDpcFlag) {
        this.hasDoGetDpcFlag = hasDoGetDpcFlag;
    }

    public int getDpcMode() {
        if(!hasDoGetDpcFlag) {
            doGetDpcFlag();
        }
        return dpcMode;
    }

    public void setDpcMode(int dpcMode) {
        this.dpcMode = dpcMode;
    }

    public boolean isGlobalMpp() {
        return isGlobalMpp;
    }

    public void setGlobalMpp(boolean isGlobalMpp) {
        this.isGlobalMpp = isGlobalMpp;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getHost() {
        if (StringUtil.isEmpty(host) && StringUtil.isNotEmpty(jdbcURL)) {
            host = jdbcURL.substring(jdbcURL.indexOf("//") + 2);
            int index = host.indexOf(':');
            if (index != -1) {
                host = host.substring(0, index);
                return host;
            }
            index = host.indexOf('/');
            if (index != -1) {
                host = host.substring(0, index);
                return host;
            }
            index = host.indexOf('?');
            if (index != -1) {
                host = host.substring(0, index);
                return host;
            }
        }
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * Calls the connection's getSchema reflectively, so it depends on the connection object
     * exposing a method of that name.
     */
    public String getSchema() {
        return (String) ReflectUtil.executeMethod(currentConnection, "getSchema");
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getJdbcURL() {
        return jdbcURL;
    }

    public void setJdbcURL(String jdbcURL) {
        this.jdbcURL = jdbcURL;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public String getCharSet() {
        return charSet;
    }

    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public void set(Object key, Object value) {
        container.put(key, value);
    }

    public Object get(Object key) {
        return container.get(key);
    }

    /**
     * Unlike set and get, removal accepts only String keys.
     */
    public void remove(String key) {
        container.remove(key);
    }


    public long getConnectTime() {
        return connectTime;
    }

    public HashMap<Object, Object> getContainer() {
        return container;
    }

    public void setContainer(HashMap<Object, Object> container) {
        this.container = container;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public void setConnectionManager(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public Connection getCurrentConnection() {
        return currentConnection;
    }

    public void setCurrentConnection(Connection currentConnection) {
        this.currentConnection = currentConnection;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setSessionMetaData(SessionMetaData sessionMetaData) {
        this.sessionMetaData = sessionMetaData;
    }

    /**
     * Each call increments the shared counter before appending it, so the first call in the
     * process gives the label followed by 1, the next followed by 2, whichever session calls.
     */
    public String createAnonymousName() {
        COUNTER++;
        return Messages.getMessage("common.persistence.session.session.nonameconnection") + COUNTER;
    }

    /**
     * This session becomes current in SessionContext before the connection is created. On a
     * ConnectionException the previous current session is restored and the exception rethrown; on
     * success this session stays current. connectTime and connect are set only after the
     * connection is obtained.
     */
    public void connect() {
        Session oldSession = SessionContext.currentSession();
        SessionContext.setCurrentSession(this);
        connectionManager = ConnectionManagerFactory.newConnectionManager();
        try {
            currentConnection = newConnection();
        }
        catch (ConnectionException ce) {
            SessionContext.setCurrentSession(oldSession);
            throw ce;
        }
        connectTime = System.currentTimeMillis();
        connect = true;
    }

    /**
     * Reflectively calls reconnect(String, String) on the existing connection with the stored
     * credentials; unlike connect it neither creates a manager nor touches SessionContext.
     */
    public void reconnect() {
        ReflectUtil.executeMethod(currentConnection, "reconnect", new Class[]{String.class, String.class}, new Object[]{userName, password});
        connectTime = System.currentTimeMillis();
        connect = true;
    }

    /**
     * Overridable hook used by connect; it reads connectionManager, so it must run after that
     * field is assigned.
     */
    protected Connection newConnection() {
        return connectionManager.getConnection();
    }

    /**
     * Always reruns the metadata queries, refreshing the existing object, whereas
     * getSessionMetaData queries only when none exists yet.
     */
    public void resetSessionMetaData() {
         doGetSessionMetaData();
    }
    
    public SessionMetaData getSessionMetaData() {
        if (sessionMetaData == null) {
            doGetSessionMetaData();
        }
        return sessionMetaData;
    }

    /**
     * Creates the holder first, so getSessionMetaData never returns null even without a
     * connection; with no connection or a non-matching driver the holder keeps its defaults. The
     * later steps are four separate try blocks that each swallow SQLException, so a failing query
     * skips only the rest of its own block.
     */
    private void doGetSessionMetaData() {
        if (sessionMetaData == null) {
            sessionMetaData = new SessionMetaData();
        }
        Connection connection = getConnection();
        if (connection == null) {
            return;
        }
        // The reflective getters below exist only on connections from this driver package, so any
        // other driver returns here.
        if (!connection.getClass().getName().startsWith("dm.jdbc")) {
            return;
        }
        sessionMetaData.lastLoginIP = (String) ReflectUtil.executeMethod(connection, "getLastLoginIP");
        sessionMetaData.lastLoginTime = (String) ReflectUtil.executeMethod(connection, "getLastLoginTime");
        sessionMetaData.loginWarningID = (Integer) ReflectUtil.executeMethod(connection, "getLoginWarningID");
        sessionMetaData.graceTimeRemainder = (Integer) ReflectUtil.executeMethod(connection, "getGraceTimeRemainder");
        sessionMetaData.failedAttempts = (Integer) ReflectUtil.executeMethod(connection, "getFailedAttempt");
        sessionMetaData.networkEncypted = (Boolean) ReflectUtil.executeMethod(connection, "getNetworkEncypted");
        sessionMetaData.networkPacketSize = (Integer) ReflectUtil.executeMethod(connection, "getNetworkPacketSize");
        sessionMetaData.connectTimeout = (Integer) ReflectUtil.executeMethod(connection, "getConnectTimeout");
        // A language code of 0 maps to the Chinese label and any other value to the English label.
        sessionMetaData.language = (((Integer)ReflectUtil.executeMethod(connection, "getLanguage")).intValue() == 0) ? Messages.getMessage("common.persistence.session.session.language_zh") : Messages.getMessage("common.persistence.session.session.language_en");
        ResultSet rs;
        Statement stmt = null;
        try {
            stmt = connection.createStatement();
            // Column 1 is the server-side user name, 2 is stored as userType, 3 sets privFlag only
            // when it equals 1, and 4 is the compatible-mode code.
            rs = stmt.executeQuery("select user(), info1, sf_get_priv_flag(), sf_get_para_value(2, 'COMPATIBLE_MODE') from sysobjects where id = uid();");
            if (rs != null && rs.next()) {
            	// Only OS authentication overwrites userName, because the login name then comes
            	// from the server rather than from input.
            	if (this.authType == Session.AUTH_TYPE_OS) {
            		setUserName(rs.getString(1));
            	}
                sessionMetaData.userType = rs.getInt(2);
                sessionMetaData.setPrivFlag(rs.getInt(3) == 1);
                sessionMetaData.setCompatibleMode(rs.getInt(4));
            }
            MiscUtil.close(rs);
            rs = null;
            // First tries the column set with project_name and expired_date; on SQLException it
            // retries with a null project and the expiry_date column. If both fail rs stays null
            // and the license fields keep their values.
            try {
                rs = stmt.executeQuery("select authorized_customer, project_name, expired_date from v$license;");
            } catch (SQLException e) {
                MiscUtil.close(rs);
                try {
                    rs = stmt.executeQuery("select authorized_customer, null, expiry_date from v$license;");
                } catch (SQLException e1) {
                    // ignore
                }
            }
           if (rs != null && rs.next()) {
                sessionMetaData.authorizedCustomer = rs.getString(1);
                sessionMetaData.projectName = rs.getString(2);
                sessionMetaData.expiredDate = rs.getString(3);
            }
            MiscUtil.close(rs);
            // doGetSvi runs its own statement and swallows its own errors, so it cannot abort this
            // block.
            sessionMetaData.svi = doGetSvi();
        } catch (SQLException e) {
            // ignore
        } finally {
            MiscUtil.close(stmt);
        }

        try {
            stmt = connection.createStatement();
            // commEncrypt is only ever set to true here; a blank or null parameter value leaves it
            // as it was.
            rs = stmt.executeQuery("SELECT SF_GET_PARA_STRING_VALUE (1, 'COMM_ENCRYPT_NAME');");
            if (rs.next()) {
                if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(rs.getString(1)))) {
                    sessionMetaData.setCommEncrypt(true);
                }
            }
            rs.close();
        } catch (SQLException e) {
            // ignore
        } finally {
            MiscUtil.close(stmt);
        }

        try {
            stmt = connection.createStatement();
            // Takes the newest row for the current login id from the access history and stores its
            // IP and time as the last failed attempt.
            rs = stmt.executeQuery("select top 1 accpip, TO_DATE(ACCDT, 'YYYY-MM-DD HH24:MI:SS') from SYSACCHISTORIES where loginid = uid order by accdt desc;");
            if (rs.next()) {
                sessionMetaData.setLastFailedAttemptIp(rs.getString(1));
                sessionMetaData.setLastFailedAttemptTime(rs.getString(2));
            }
            rs.close();
        } catch (SQLException e) {
            // ignore
        } finally {
            MiscUtil.close(stmt);
        }
        try {
            stmt = connection.createStatement();
            // Rows may come in any order. Either node parameter above 1 sets rac, and if both are
            // present the row read last decides. DFS_INI turns ddfs on only when it equals 1.
            rs = stmt.executeQuery("select para_name, para_value from v$dm_ini where para_name in ('DSC_NODE', 'RAC_NODE', 'PWD_MIN_LEN', 'DFS_INI');");
            while (rs.next()) {
               String paraName = rs.getString(1);
                if (StringUtil.equals("DSC_NODE", paraName) || StringUtil.equals("RAC_NODE", paraName)) {
                     sessionMetaData.rac = (rs.getInt(2) > 1);
                } else if (StringUtil.equals("PWD_MIN_LEN", paraName)) {
                    sessionMetaData.pwdMinLen = rs.getInt(2);
                } else if (StringUtil.equals("DFS_INI", paraName)) {
                    sessionMetaData.ddfs = rs.getInt(2) == 1;
               }
            }
            rs.close();
            rs = stmt.executeQuery("select dcr_path from v$dcr_info;");
            if (rs.next()) {
                sessionMetaData.racDcrInfo = rs.getString(1);
            }
            rs.close();
            // The query using DSC_SEQNO is tried first; on SQLException it uses RAC_SEQNO instead,
            // and if that also fails the outer catch skips reading the port.
            try {
                rs = stmt.executeQuery("SELECT EP1.EP_PORT FROM V$DCR_EP EP1, V$DCR_EP EP2, V$INSTANCE INST WHERE EP1.SHM_SIZE > 0 AND EP1.EP_SEQNO=INST.DSC_SEQNO AND EP2.EP_NAME=INST.NAME;");
            } catch (SQLException e) {
                // fall back to the RAC_SEQNO column
                MiscUtil.close(rs);
                rs = stmt.executeQuery("SELECT EP1.EP_PORT FROM V$DCR_EP EP1, V$DCR_EP EP2, V$INSTANCE INST WHERE EP1.SHM_SIZE > 0 AND EP1.EP_SEQNO=INST.RAC_SEQNO AND EP2.EP_NAME=INST.NAME;");
            }
            if (rs.next()) {
                sessionMetaData.racAsmPort = rs.getInt(1);
            }
            rs.close();
        } catch (SQLException e) {
            // ignore
        } finally {
            MiscUtil.close(stmt);
        }
    }

    /**
     * Returns true only when the function yields a non-zero value. No row, no connection or any
     * exception gives false.
     */
    protected boolean doGetSvi() {
        Connection connection = getConnection();
        if(connection == null) {
            return false;
        }
        boolean svi = false;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.createStatement();
            rs = stmt.executeQuery("select sf_get_svi();");
            if (rs.next()) {
                svi = rs.getInt(1) != 0;
            } else {
                svi = false;
            }
        } catch (Exception e) {
            svi = false;
        } finally {
            MiscUtil.close(rs);
            MiscUtil.close(stmt);
        }
        return svi;
    }

    /**
     * Marks the query as done before checking the driver, so a non-matching driver is never asked
     * again. Auto-commit is switched off around the query. Only the exact strings SUSPEND and
     * MOUNT set their flags; any other status, or a failed query, leaves both false.
     */
    private void doGetInstanceStatus() {
        hasDoGetInstanceStatus = true;

        if (!"dm.jdbc.driver.DmDriver".equals(driverClass)) {
            return;
        }
        Connection connection = getConnection();
        if(connection == null) {
            hasDoGetInstanceStatus = false;
            return;
        }
        suspend = false;
        mount = false;
        boolean autoCommit = false;
        try {
            autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery("select STATUS$ from SYS.V$INSTANCE");
            if(rs.next()) {
                String status = rs.getString(1);
                suspend = "SUSPEND".equals(status);
                mount = "MOUNT".equals(status);
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException e) {
            //ignore
        } finally {
            // Auto-commit is turned back on only if it was on before and the instance is not
            // suspended; a suspended instance leaves the connection with auto-commit off.
            if (!suspend && autoCommit) {
                try {
                    connection.setAutoCommit(true);
                }
                catch (SQLException e) {
                    //ignore
                }

            }
        }
    }

    /**
     * A parameter value of exactly 1 sets isMpp; no row leaves databaseSeq at -1, which gives
     * false. On SQLException isMpp keeps its prior value, and the flag stays true, so the query is
     * not retried.
     */
    private void doGetMppFlag() {
        hasDoGetMppFlag = true;

        if (!"dm.jdbc.driver.DmDriver".equals(driverClass)) {
            return;
        }
        Connection connection = getConnection();
        if(connection == null) {
            hasDoGetMppFlag = false;
            return;
        }

        boolean autoCommit = false;
        try {
            autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery("select sf_get_para_value(1, 'MPP_INI')");
            int databaseSeq = -1;
            if(rs.next()) {
                databaseSeq = rs.getInt(1);
            }
            setMpp(databaseSeq == 1);
            rs.close();
            stmt.close();
        }
        catch (SQLException e) {
            //ignore
        } finally {
            if (autoCommit) {
                try {
                    connection.setAutoCommit(true);
                }
                catch (SQLException e) {
                    //ignore
                }

            }
        }
    }

    /**
     * Codes 0..3 map one to one onto DPC_NONE..DPC_SP. isDpc is true for any non-zero value, so a
     * value of 5 marks DPC on while dpcMode keeps its old value. With no row neither field
     * changes.
     */
    private void doGetDpcFlag() {
        hasDoGetDpcFlag = true;

        if (!"dm.jdbc.driver.DmDriver".equals(driverClass)) {
            return;
        }
        Connection connection = getConnection();
        if(connection == null) {
            hasDoGetDpcFlag = false;
            return;
        }

        boolean autoCommit = false;
        try {
            autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery("select /*+MPP_LOCAL*/ para_value from v$dm_ini where para_name = 'DPC_MODE';");
            if(rs.next()) {
                int value = rs.getInt(1);
                switch (value) {
                    case 0:
                        setDpcMode(Session.DPC_NONE);
                        break;
                    case 1:
                        setDpcMode(Session.DPC_MP);
                        break;
                    case 2:
                        setDpcMode(Session.DPC_BP);
                        break;
                    case 3:
                        setDpcMode(Session.DPC_SP);
                        break;
                    default:
                        break;
                }
                if(value == 0) {
                    setDpc(false);
                } else {
                    setDpc(true);
                }
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException e) {
            //ignore
        } finally {
            if (autoCommit) {
                try {
                    connection.setAutoCommit(true);
                }
                catch (SQLException e) {
                    //ignore
                }
            }
        }
    }

    public Connection getConnection() {
        return currentConnection;
    }

    /**
     * With no connection object the flag alone decides, so setConnect(true) reports connected even
     * before a connection exists. Otherwise the flag must be set and the connection open, and a
     * SQLException from isClosed counts as disconnected.
     */
    public boolean isConnect() {
        if (currentConnection == null) {
            return connect;
        }
        try {
            if (connect && !currentConnection.isClosed()) {
                return true;
            }
        }
        catch (SQLException e) {
            return false;
        }
        return false;
    }

    /**
     * Read once through the driver's getGlobalServerSeries and cached; the call fails if no
     * connection exists while the cache is still -1.
     */
    public int getServerSeries() {
        if (serverSeries == -1) {
            serverSeries = (Integer) ReflectUtil.executeMethod(getConnection(), "getGlobalServerSeries");
        }
        return serverSeries;
    }

    /**
     * Asks the driver whether the transaction is finished and negates the answer. If that call
     * throws, the code falls back to the flag set by setTransactionActive, which counts only while
     * the session is still connected.
     */
    public boolean isTransactionActive() {
        try {
            return !((Boolean) ReflectUtil.executeMethod(currentConnection, "getTransFinish")).booleanValue();
        } catch (Exception e) {
            if (transactionActive && isConnect()) {
                return true;
            }
            return false;
        }
    }

    public void setTransactionActive(boolean active) {
        transactionActive = active;
    }

    /**
     * isMount and isSuspend trigger the lazy status query the first time either is called.
     */
    public boolean isMount() {
        getInstanceStatus();
        return mount;
    }


    public void setMount(boolean mount) {
        this.mount = mount;
    }

    public boolean isSuspend() {
        getInstanceStatus();
        return suspend;
    }

    public void setSuspend(boolean suspend) {
        this.suspend = suspend;
    }

    /**
     * Reads the suspend field without triggering the status query, so it throws only if isSuspend
     * or setSuspend has already set it. The SQLException is wrapped so callers need not declare
     * it.
     */
    public void assertNotSuspend() {
        if (suspend) {
            throw new RuntimeException(new SQLException(Messages.getMessage("common.persistence.session.session.instancesuspend")));
        }
    }

    /**
     * Flags are cleared before any release. The connection is removed from StatementPool before it
     * is closed, and then the manager is destroyed. Fields are not nulled, so a later isConnect
     * returns false because connect is false, and calling close again repeats these calls.
     */
    public void close() {
        connect = false;
        transactionActive = false;
        if (currentConnection != null) {
            StatementPool.removeConnection(currentConnection);
            MiscUtil.close(currentConnection);
        }
        if (connectionManager != null) {
            connectionManager.destroy();
        }
    }


    public boolean isDcp() {
        return isDcp;
    }


    public void setDcp(boolean isDcp) {
        this.isDcp = isDcp;
    }


    @Override
    public int hashCode() {
        return new Long(id).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Session) {
            Session session = (Session) obj;
            if (this.id == session.id) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void finalize() {
        try {
            if (canClose)
                close();
        }
        catch (Exception e) {
        }
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }


    public boolean isProductEnvironment() {
        return productEnvironment;
    }


    public void setProductEnvironment(boolean productEnvironment) {
        this.productEnvironment = productEnvironment;
    }


    /**
     * Starts from the stored host and port, then prefers the values the connection reports through
     * reflection. A null port from the driver keeps the stored one, but the reported host replaces
     * the stored host even when it is null, and then shows as unset.
     */
    public String getStatusMsg() {

        String host = getHost();
        String port = getPort();

        try {
            host = (String) ReflectUtil.executeMethod(currentConnection, "getHostName");
        }
        catch (Throwable e) {
        }

        try {
            Integer iport = (Integer) ReflectUtil.executeMethod(currentConnection, "getHostPort");
            if (iport != null)
                port = iport.toString();
        }
        catch (Throwable e) {
        }

        // The disconnected case passes connect time 0, which makes the formatter print the
        // unconnected label for every connection-dependent field.
        if (!isConnect()) {
            return getStatusMsg(host, port, getUserName(), 0, false, isMpp, isGlobalMpp, "");
        }
        int isSsl = 0;
        try {
            if (currentConnection != null) {
                // A positive encryption code counts as encrypted; otherwise the
                // communication-encryption flag from the metadata decides.
                isSsl = ((Integer) ReflectUtil.executeMethod(currentConnection, "getEncryptMsg")).intValue();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // Loads the metadata if it is missing, because both the license text and the encryption
        // fallback read it.
        getSessionMetaData();
        // Passes the isMpp and isGlobalMpp fields directly, so the status shows cached values and
        // never starts the MPP query.
        return getStatusMsg(host, port, getUserName(), getConnectTime(), isSsl > 0 ? true : this.sessionMetaData.isCommEncrypt(), isMpp, isGlobalMpp, getLicenseInfo());
    }

    /**
     * Picks one of two localized patterns. Both take host, port, user, connect time and
     * encryption, and end with the license text; the MPP pattern takes the MPP and global MPP
     * flags as two extra arguments before the license. An empty host, port or user prints the
     * unset label, and connectTime of 0 or below prints the unconnected label for every later
     * argument.
     */
    public static String getStatusMsg(String host, String port, String userName, long connectTime, boolean isSslOrSetCommEnCrypt, boolean isMpp, boolean isGlobalMpp, String licenseInfo) {

        String UNSET = Messages.getMessage("common.persistence.session.session.unset");
        String UNCON = Messages.getMessage("common.persistence.session.session.uncon");

        final String MSG_PARTTEN = Messages.getMessage("common.persistence.session.session.statusmessage");
        final String MSG_PARTTEN_NO_MPP = Messages.getMessage("common.persistence.session.session.statusmessage_no_mpp");
        String message = "";

        // When either system property parses as true, the user name is masked with a fixed
        // placeholder.
        if (Boolean.parseBoolean(System.getProperty("DM_BAO_MI_KE_JI", "false")) ||
                Boolean.parseBoolean(System.getProperty("BMJ", "false"))) {
            userName = "……";
        }
        boolean unConn = connectTime <= 0;
        if (!isMpp) {
            message = MessageFormat.format(MSG_PARTTEN_NO_MPP,
                    StringUtil.isEmpty(host) ? UNSET : host,
                    StringUtil.isEmpty(port) ? UNSET : port,
                    StringUtil.isEmpty(userName) ? UNSET : userName,
                    unConn ? UNCON : DateUtil.getDateTime(new Date(connectTime)),
                    unConn ? UNCON : (isSslOrSetCommEnCrypt ? StringUtil.strYN[0] : StringUtil.strYN[1]),
                    unConn ? UNCON : licenseInfo);
        }else {
            message = MessageFormat.format(MSG_PARTTEN,
                    StringUtil.isEmpty(host) ? UNSET : host,
                    StringUtil.isEmpty(port) ? UNSET : port,
                    StringUtil.isEmpty(userName) ? UNSET : userName,
                    unConn ? UNCON : DateUtil.getDateTime(new Date(connectTime)),
                    unConn ? UNCON : (isSslOrSetCommEnCrypt ? StringUtil.strYN[0] : StringUtil.strYN[1]),
                    unConn ? UNCON : (isMpp ? StringUtil.strYN[0] : StringUtil.strYN[1]),
                    unConn ? UNCON : (isGlobalMpp ? StringUtil.strYN[0] : StringUtil.strYN[1]),
                    unConn ? UNCON : licenseInfo);
        }
        return message;
    }


    /**
     * Joins the non-empty license parts into one string. For example, customer A, project P and
     * date D give "A(P) ~ D", while a missing project gives "A ~ D". Without metadata the result
     * is empty.
     */
    public String getLicenseInfo() {
        String licenseInfo = "";
        if(sessionMetaData == null) {
            return licenseInfo;
        }
        if (StringUtil.isNotEmpty(sessionMetaData.authorizedCustomer)) {
            licenseInfo += sessionMetaData.authorizedCustomer;
        }
        if (StringUtil.isNotEmpty(sessionMetaData.projectName)) {
            licenseInfo += "(" + sessionMetaData.projectName + ")";
        }
        if (StringUtil.isNotEmpty(sessionMetaData.expiredDate)) {
            licenseInfo += " ~ " + sessionMetaData.expiredDate;
        }
        return licenseInfo;
    }


    /**
     * Plain holder filled by doGetSessionMetaData, which writes some fields directly and others
     * through setters. databaseName, databaseVersion and serverVersion are filled only through
     * their setters.
     */
    public static class SessionMetaData {
        private int userType;
        private boolean privFlag = false;
        private String lastLoginIP;
        private String lastLoginTime;
        private String databaseName;
        private int loginWarningID;
        private int graceTimeRemainder;
        private String lastFailedAttemptIp;
        private String lastFailedAttemptTime;
        private int failedAttempts;
        private boolean networkEncypted;
        private int networkPacketSize;
        private int connectTimeout;
        private String databaseVersion;
        private String serverVersion;
        private String language;

        /**
         * compatibleMode stores the server's raw parameter value; these constants name the codes 0
         * to 5.
         */
        public final static int COMPATIBLE_MODE_NONE = 0;
        public final static int COMPATIBLE_MODE_SQL92 = 1;
        public final static int COMPATIBLE_MODE_ORCL = 2;
        public final static int COMPATIBLE_MODE_SQLSERVER = 3;
        public final static int COMPATIBLE_MODE_MYSQL = 4;
        public final static int COMPATIBLE_MODE_DM6 = 5;

        private int compatibleMode = COMPATIBLE_MODE_NONE;

        private boolean rac = false;

        private String racDcrInfo;

        private int racAsmPort;

        private String authorizedCustomer;
        private String projectName;
        private String expiredDate;
        /**
         * Holds 9 until a PWD_MIN_LEN row is read from the server parameters.
         */
        private int pwdMinLen = 9;
        private boolean ddfs = false;

        private boolean svi = false;

        private boolean commEncrypt = false;


        public boolean isCommEncrypt() {
            return commEncrypt;
        }

        public void setCommEncrypt(boolean commEncrypt) {
            this.commEncrypt = commEncrypt;
        }

        public String getDatabaseName() {
            return databaseName;
        }

        public void setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
        }

        public String getDatabaseVersion() {
            return databaseVersion;
        }

        public void setDatabaseVersion(String databaseVersion) {
            this.databaseVersion = databaseVersion;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public int getCompatibleMode() {
            return compatibleMode;
        }

        public void setCompatibleMode(int compatibleMode) {
            this.compatibleMode = compatibleMode;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public boolean isPrivFlag() {
            return privFlag;
        }

        public void setPrivFlag(boolean privFlag) {
            this.privFlag = privFlag;
        }

        public String getLastLoginIP() {
            return lastLoginIP;
        }

        public void setLastLoginIP(String lastLoginIP) {
            this.lastLoginIP = lastLoginIP;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public int getLoginWarningID() {
            return loginWarningID;
        }

        public void setLoginWarningID(int loginWarningID) {
            this.loginWarningID = loginWarningID;
        }

        public int getGraceTimeRemainder() {
            return graceTimeRemainder;
        }

        public void setGraceTimeRemainder(int graceTimeRemainder) {
            this.graceTimeRemainder = graceTimeRemainder;
        }

        public String getLastFailedAttemptIp() {
            return lastFailedAttemptIp;
        }

        public void setLastFailedAttemptIp(String lastFailedAttemptIp) {
            this.lastFailedAttemptIp = lastFailedAttemptIp;
        }

        public String getLastFailedAttemptTime() {
            return lastFailedAttemptTime;
        }

        public void setLastFailedAttemptTime(String lastFailedAttemptTime) {
            this.lastFailedAttemptTime = lastFailedAttemptTime;
        }

        public int getFailedAttempts() {
            return failedAttempts;
        }

        public void setFailedAttempts(int failedAttempts) {
            this.failedAttempts = failedAttempts;
        }

        public boolean isNetworkEncypted() {
            return networkEncypted;
        }

        public void setNetworkEncypted(boolean networkEncypted) {
            this.networkEncypted = networkEncypted;
        }

        public int getNetworkPacketSize() {
            return networkPacketSize;
        }

        public void setNetworkPacketSize(int networkPacketSize) {
            this.networkPacketSize = networkPacketSize;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        public void setServerVersion(String serverVersion) {
            this.serverVersion = serverVersion;
        }

        public String getServerVersion() {
            return serverVersion;
        }

        public boolean isRac() {
            return rac;
        }

        public void setRac(boolean rac) {
            this.rac = rac;
        }

        public String getRacDcrInfo() {
            return racDcrInfo;
        }

        public void setRacDcrInfo(String racDcrInfo) {
            this.racDcrInfo = racDcrInfo;
        }

        public int getRacAsmPort() {
            return racAsmPort;
        }

        public void setRacAsmPort(int racAsmPort) {
            this.racAsmPort = racAsmPort;
        }

        public String getAuthorizedCustomer() {
            return authorizedCustomer;
        }

        public void setAuthorizedCustomer(String authorizedCustomer) {
            this.authorizedCustomer = authorizedCustomer;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getExpiredDate() {
            return expiredDate;
        }

        public void setExpiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
        }

        public int getPwdMinLen() {
            return pwdMinLen;
        }

        public void setPwdMinLen(int pwdMinLen) {
            this.pwdMinLen = pwdMinLen;
        }

        public boolean isDdfs() {
            return ddfs;
        }

        public void setDdfs(boolean ddfs) {
            this.ddfs = ddfs;
        }

        public boolean isSvi() {
            return svi;
        }

        public void setSvi(boolean svi) {
            this.svi = svi;
        }
    }

    /**
     * Copies the login settings into a new session with a new id, no connection, an empty
     * container and fresh cache flags. Reading isMpp, isDpc and getDpcMode here may query this
     * session's server first, and getHost may fill the host from the URL. Because the copy's flags
     * start false, its own getters query again once it has a connection.
     */
    public Session clone() {
        Session newSession = new Session();
        newSession.setName(getName());
        newSession.setHost(getHost());
        newSession.setPort(getPort());
        newSession.setUserName(getUserName());
        newSession.setPassword(getPassword());
        newSession.setAuthType(getAuthType());
        newSession.setOsAuthUserType(getOsAuthUserType());
        newSession.setJdbcURL(getJdbcURL());
        newSession.setDriverClass(getDriverClass());
        newSession.setMpp(isMpp());
        newSession.setGlobalMpp(isGlobalMpp());
        newSession.setDpc(isDpc());
        newSession.setDpcMode(getDpcMode());
        return newSession;
    }
}
