/*
 * Processes each GWT RPC call made to the DEM server services. processCall decodes the payload,
 * checks the optional request token, reads the method's ServiceAnnotation and checks the caller's
 * permission. It then binds a database or DEM session to the current thread, prepares an audit
 * record, invokes the delegate and encodes the result. Failures become ShowableException responses
 * that the client can display, and the finally block updates call statistics, releases the session
 * and saves the audit. The caller's identity comes from the HTTP session's USER-ID attribute,
 * resolved through the LoginUserManager singleton, which keeps logged-in users in memory and drops
 * them after the configured idle time.
 */
package com.norrolix.dem.server.service;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.persistence.sql.SQLContext;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.Dummy;
import com.norrolix.dem.client.model.admin.DemAudit;
import com.norrolix.dem.client.model.admin.SqlAudit;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.client.model.dbtool.preference.PreferenceFilter;
import com.norrolix.dem.server.dao.dbtool.IPreferenceDao;
import com.norrolix.dem.server.listener.AuditListener;
import com.norrolix.dem.server.session.DBSession;
import com.norrolix.dem.server.session.DBSessionCenter;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.RunMode;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ShowableException;
import com.google.gwt.user.client.rpc.IncompatibleRemoteServiceException;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.RPCRequest;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BaseService extends RemoteServiceServlet {

    protected static final Log log = LogFactory.getLog(BaseService.class.getName());

    protected final boolean PERMISSION_MANAGER_ENABLE = true;

    protected final PermissionManager PERMISSION_MANAGER = new PermissionManager();

    protected final SessionManager SESSION_MANAGER = new SessionManager();

    protected final AuditManager AUDIT_MANAGER = new AuditManager();

    /**
     * Holds the one instance that every BaseService shares, so a login recorded through one
     * service is seen by all the others.
     */
    protected final LoginUserManager LOGIN_USER_MANAGER = LoginUserManager.getInstance();

    /**
     * Runs a fixed pipeline: decode, token, annotation, permission, session, audit, invoke. The
     * order matters because the permission check fails before any session is opened, and the audit
     * record needs the injected session to record the database host. Every failure path returns an
     * encoded failure response instead of throwing, so the client always gets a message it can
     * display.
     */
    @Override
    public final String processCall(String payload) throws SerializationException {
        // Start time for the response-time statistic that the finally block adds up.
        long start = System.currentTimeMillis();
        checkPermutationStrongName();
        String invokeResult = "";
        RPCRequest rpcRequest = null;
        Throwable error = null;

        ServiceAnnotation annotation = null;
        Session session = null;

        DemAudit audit = null;
        try {
            rpcRequest = RPC.decodeRequest(payload, delegate.getClass(), this);
            onAfterRequestDeserialized(rpcRequest);

            // Runs before the annotation lookup, so in HW_TEST mode a request with a bad token is
            // rejected before any service rule is consulted.
            TokenManager.checkToken(getRequest());

            annotation = rpcRequest.getMethod().getAnnotation(ServiceAnnotation.class);
            // Every callable method must carry ServiceAnnotation, because the permission, session
            // and audit steps all read from it.
            if (annotation == null) {
                throw new ShowableException("无法获取请求的接口描述!");
            }
            PERMISSION_MANAGER.check(rpcRequest, annotation);

            // The session is null when the annotation asks for none, when the method receives a
            // list of HttpSession objects, or when a DEM session is requested in TOOL mode.
            session = SESSION_MANAGER.inject(rpcRequest, annotation);
            audit = AUDIT_MANAGER.prepare(rpcRequest, annotation, session);

            // invokeResult keeps its empty initial value on any failure, and AuditManager.save
            // relies on that to mark the call as failed.
            invokeResult = doProcessCall(rpcRequest, session);
            return invokeResult;
        } catch (IncompatibleRemoteServiceException | SerializationException e) {
            error = e;
            log.info(e.getMessage(), e);
            ShowableException showableException = new ShowableException("服务器版本已升级, 请刷新页面重试!");
            // When decoding itself failed there is no serialization policy yet, so the failure is
            // encoded with the default one.
            if (rpcRequest == null) {
                return RPC.encodeResponseForFailure(null, showableException);
            } else {
                return RPC.encodeResponseForFailure(null, showableException, rpcRequest.getSerializationPolicy());
            }
        } catch (ShowableException e) {
            error = e;
            log.info(e.getMessage(), e);
            if (rpcRequest == null) {
                return RPC.encodeResponseForFailure(null, e);
            } else {
                return RPC.encodeResponseForFailure(null, e, rpcRequest.getSerializationPolicy());
            }
        } catch (Throwable t) {
            error = t;
            // Looks first for a ShowableException anywhere in the cause chain, then for a
            // SQLException, then for a JNI or class-loading error, and uses the first one found as
            // the message sent to the client.
            ShowableException showableException = getShowableException(t);
            if (showableException == null) {
                SQLException sqlException = SQLUtil.getSqlException(t);
                if (sqlException != null) {
                    showableException = new ShowableException(sqlException.getMessage());
                }
            }
            if (showableException == null) {
                Throwable jniException = getJniInvokeExeption(t);
                if (jniException != null) {
                    showableException = new ShowableException("JNI或类加载失败, 请检查java.library.path和LD_LIBRARY_PATH相关配置: "
                            + jniException.getMessage());
                }
            }
            // Recognised failures are logged at info level; only unrecognised ones get the generic
            // internal-error message and an error-level log line.
            if (showableException != null) {
                log.info("process remote call fail!", t);
            } else {
                showableException = new ShowableException("服务器内部错误!");
                String ip = "";
                // Reading the client IP sits in its own try block, so a failure there cannot stop
                // the error from being logged and encoded.
                try {
                    ip = HttpUtil.parseClientIp(getRequest());
                } catch (Throwable t1) {
                }
                log.error("process remote(" + ip + ") call fail!", t);
            }
            if (rpcRequest == null) {
                return RPC.encodeResponseForFailure(null, showableException);
            } else {
                return RPC.encodeResponseForFailure(null, showableException, rpcRequest.getSerializationPolicy());
            }
        } finally {
            // Runs on success and on every failure path, so failed calls also count toward
            // requestCount and responseTime.
            DEM.STAT.requestCount++;
            DEM.STAT.responseTime += System.currentTimeMillis() - start;
            // Both the session and the annotation may still be null here when the failure happened
            // early; remove and save return at once on null input.
            SESSION_MANAGER.remove(session, annotation);
            AUDIT_MANAGER.save(audit, rpcRequest, invokeResult, error);
        }
    }

    /**
     * Subclasses can override this to wrap the invocation. The default passes the decoded method,
     * parameters, serialization policy and flags to DEMRPC, with the service delegate as the
     * target.
     */
    protected String doProcessCall(RPCRequest rpcRequest, Session session) throws Throwable {
        return DEMRPC.invokeAndEncodeResponse(delegate, rpcRequest.getMethod(), rpcRequest.getParameters(),
                rpcRequest.getSerializationPolicy(), rpcRequest.getFlags());
    }

    /**
     * Returns its argument unchanged.
     */
    public Dummy dummy(Dummy dummy) {
        return dummy;
    }

    /**
     * Lets the client read the server's clock in milliseconds.
     */
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Copies every attribute, invalidates the session and recreates it, so the request gets a new
     * servlet session whose attributes are the same as before.
     */
    public void resetJSession(HttpServletRequest request) {
        HttpSession session = request.getSession();
        Map<String, Object> tempMap = new HashMap<>();
        Enumeration<String> names = session.getAttributeNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            tempMap.put(name, session.getAttribute(name));
        }

        session.invalidate();

        session = request.getSession();
        for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
            session.setAttribute(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Walks the cause chain from t downward and returns the first UnsatisfiedLinkError or
     * NoClassDefFoundError, or null if the chain has neither.
     */
    public static Throwable getJniInvokeExeption(Throwable t) {
        Throwable t1 = t;
        while (t1 != null) {
            if (t1 instanceof java.lang.UnsatisfiedLinkError || t1 instanceof java.lang.NoClassDefFoundError) {
                return t1;
            }
            t1 = t1.getCause();
        }
        return null;
    }

    /**
     * Returns t itself if it is a ShowableException, otherwise the first ShowableException among
     * its causes, or null.
     */
    private ShowableException getShowableException(Throwable t) {
        ShowableException showableException = null;
        if (t instanceof ShowableException) {
            showableException = (ShowableException) t;
        } else {
            Throwable cause = t.getCause();
            while (cause != null) {
                if (cause instanceof ShowableException) {
                    showableException = (ShowableException) cause;
                    break;
                }
                cause = cause.getCause();
            }
        }
        return showableException;
    }

    /*********
     * 获取http请求对应的用户
     */
    public User getRequestUser() { // 要用这个方法, 必须保证request不为null
        HttpServletRequest req = getRequest();
        Object obj;

        obj = req.getSession().getAttribute("USER-ID");
        // A missing attribute and a blank one are handled alike: both mean no user is logged in.
        String uid = StringUtil.trimToEmpty(obj == null ? "" : obj.toString());
        if (StringUtil.isEmpty(uid)) {
            return null;
        }

        // getUser goes through getLoginUser, so a successful lookup also refreshes the user's
        // last-request time, and a user whose idle time has run out yields null.
        User user = LOGIN_USER_MANAGER.getUser(uid);
        return user;
    }

    /*********
     * 获取http请求对应的用户登录信息
     */
    public LoginUserManager.LoginUser getLoginUser() { // 要用这个方法, 必须保证request不为null
        if (DEM.RUN_MODE == RunMode.TOOL) { // nobody logs in in TOOL mode: its requests get the default preference
            // The object is built fresh on each call and holds no User, only the shared default
            // preference.
            LoginUserManager.LoginUser toolUser = new LoginUserManager.LoginUser();
            toolUser.setPreference(DEM.preference);
            return toolUser;
        }
        HttpServletRequest req = getRequest();
        Object obj;

        obj = req.getSession().getAttribute("USER-ID");
        String uid = StringUtil.trimToEmpty(obj == null ? "" : obj.toString());
        if (StringUtil.isEmpty(uid)) {
            return null;
        }

        return LOGIN_USER_MANAGER.getLoginUser(uid);
    }

    /**
     * Throws when the user is missing, meaning not logged in or expired, or when the account is
     * forbidden.
     */
    protected void checkUser(User user) throws ShowableException {
        if (user == null) {
            throw new ShowableException("用户未登录或已失效!");
        }
        if (user.isForbidden()) {
            throw new ShowableException("此用户已被禁用!");
        }
    }

    /**
     * Request-token check that is active only when DEM.HW_TEST is set. Each request must send a
     * NONCE, a TIMESTAMP and a REQ-TOKEN derived from the two, and a nonce already seen is
     * rejected.
     */
    public static class TokenManager {
        /**
         * Maps each nonce that has been accepted to its timestamp; the entries are what make a
         * repeated nonce fail.
         */
        private static final Map<String, Long> REQ_TOKEN_MAP = new ConcurrentHashMap<>();
        static {
            // The cleanup timer exists only in HW_TEST mode. It first runs after 10 seconds and
            // then every 11 minutes, dropping nonces whose timestamp is more than 10 minutes from
            // now. Such requests already fail the timestamp window, so keeping those nonces is not
            // needed.
            if (DEM.HW_TEST) {
                Timer clearTokenTimer = new Timer();
                clearTokenTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        for (String key : REQ_TOKEN_MAP.keySet()) {
                            long value = REQ_TOKEN_MAP.get(key);
                            if (Math.abs(System.currentTimeMillis() - value) > 1000 * 60 * 10) {
                                REQ_TOKEN_MAP.remove(key);
                            }
                        }
                    }
                }, 10000, 1000 * 60 * 11);
            }
        }

        public static void checkToken(HttpServletRequest request) {
            if (!DEM.HW_TEST) { // 只在HW_TEST模式下启用
                return;
            }
            String nonce = StringUtil.trimToEmpty(request.getHeader("NONCE"));
            // At least four characters are required, because the token loop below reads
            // nonce.charAt(0) to charAt(3) and the last four characters of the timestamp.
            if (StringUtil.isEmpty(nonce) || nonce.length() < 4) {
                throw new ShowableException("TOKEN校验失败!");
            }
            String timestamp = StringUtil.trimToEmpty(request.getHeader("TIMESTAMP"));
            if (StringUtil.isEmpty(timestamp) || !StringUtil.isLong(timestamp) || timestamp.length() < 4) {
                throw new ShowableException("TOKEN校验失败!");
            }
            String token = StringUtil.trimToEmpty(request.getHeader("REQ-TOKEN"));
            if (StringUtil.isEmpty(token)) {
                throw new ShowableException("TOKEN校验失败!");
            }

            // Rejects timestamps more than 10 minutes away from the server clock, in either
            // direction.
            if (Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) > 1000 * 60 * 10) {
                throw new ShowableException("TOKEN时间戳超过有效范围!");
            }

            // Multiplies the character codes of the nonce's first four characters, each paired
            // with a timestamp character taken from the end backwards. For example, nonce "abcd"
            // with a timestamp ending "5678" gives 97*56*98*55*99*54*100*53 = 829570596624000, and
            // REQ-TOKEN must equal that decimal string.
            long value = 1;
            for (int i = 0; i < 4; i++) {
                value = value * nonce.charAt(i) * timestamp.charAt(timestamp.length() - i - 1);
            }

            if (!token.equals(String.valueOf(value))) {
                throw new ShowableException("TOKEN校验失败!");
            }

            // putIfAbsent is atomic on the concurrent map, so of two requests with the same nonce
            // only the first one passes.
            if (REQ_TOKEN_MAP.putIfAbsent(nonce, Long.parseLong(timestamp)) != null) {
                throw new ShowableException("TOKEN校验失败!");
            }
        }
    }

    /**
     * Checks whether the current user may call the requested method, based on the annotation's
     * modules and operation.
     */
    public class PermissionManager {
        public void check(RPCRequest rpcRequest, ServiceAnnotation annotation) {
            // The user is looked up before the early returns, so this refreshes the logged-in
            // user's last-request time even for methods that need no privilege.
            User loginUser = getRequestUser();

            if (!PERMISSION_MANAGER_ENABLE) {
                return;
            }
            // Nobody logs in in TOOL mode, which runs 对象管理 alone (DEM.initRunModules).
            if (!annotation.checkPrivilege() || DEM.RUN_MODE == RunMode.TOOL) {
                return;
            }

            // From here on a logged-in, non-forbidden user is required.
            checkUser(loginUser);

            // A user with no permission object is denied outright. The message names every module
            // of the annotation plus the operation title.
            if (loginUser.getPermission() == null
                    || !loginUser.getPermission().isAllow(annotation.module(), annotation.operation())) {
                throw new ShowableException(StringUtil.format("此用户没有模块[%s]的[%s]权限!",
                        new Object[] { moduleTitle(annotation.module()), annotation.operation().title() }));
            }
        }

        /**
         * Joins the module titles with ", ", for example two modules titled A and B give "A, B";
         * no modules give an empty string.
         */
        private String moduleTitle(DemModule... modules) {
            StringBuilder sb = new StringBuilder(32);
            for (int i = 0; i < modules.length; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(modules[i].title);
            }
            return sb.toString();
        }
    }

    /**
     * Chooses, binds and releases the per-call session according to the annotation's session kind.
     */
    public class SessionManager {

        /**
         * Returns null for annotations asking for no session. DB_SESSION finds the client's
         * database connection, and DEM_SESSION opens a new DEM session.
         */
        Session inject(RPCRequest rpcRequest, ServiceAnnotation annotation) {
            if (annotation == null) {
                return null;
            }
            switch (annotation.session()) {
            case DB_SESSION:
                return injectDBSession(rpcRequest);
            case DEM_SESSION:
                return injectDEMSession();
            default:
                return null;
            }
        }

        /**
         * Only a DEM session is closed here; for a DB session the remove step has no effect, and
         * the connection stays in DBSessionCenter.
         */
        void remove(Session session, ServiceAnnotation annotation) {
            if (session == null || annotation == null) {
                return;
            }
            switch (annotation.session()) {
            case DB_SESSION:
                removeDBSession(session);
                break;
            case DEM_SESSION:
                removeDEMSession(session);
                break;
            default:
                break;
            }
        }

        /**
         * Connects a new DEMSession and makes it the thread's current session. TOOL mode gets no
         * DEM session.
         */
        public Session injectDEMSession() {
            if (DEM.RUN_MODE == RunMode.TOOL) {
                return null;
            }
            DEMSession session = new DEMSession();
            session.connect();
            SessionContext.setCurrentSession(session);
            return session;
        }

        public void removeDEMSession(Session session) {
            MiscUtil.close(session);
        }

        public Session injectDBSession(RPCRequest rpcRequest) {
            return injectDBSession(getHttpSession(rpcRequest));
        }

        /**
         * Accepts whatever getHttpSession found: a list, a single HttpSession, or null.
         */
        public Session injectDBSession(final Object httpSessionObject) {
            @SuppressWarnings("unchecked")
            List<com.norrolix.dem.client.model.HttpSession> httpSessionList = httpSessionObject instanceof List
                    ? (List<com.norrolix.dem.client.model.HttpSession>) httpSessionObject
                    : null;
            // A list of HttpSession objects means the call targets several connections, so no
            // single session is bound and null is returned.
            if (httpSessionList != null) {
                return null;
            }

            com.norrolix.dem.client.model.HttpSession httpSession =
                    httpSessionObject instanceof com.norrolix.dem.client.model.HttpSession ? (com.norrolix.dem.client.model.HttpSession) httpSessionObject
                            : null;
            // Reached when no parameter carries an HttpSession, which means a DB_SESSION method
            // was called without one.
            if (httpSession == null) {
                throw new ShowableException("无法定位数据库连接!");
            }
            // Looks the connection up by the client-supplied session id; an unknown or removed id
            // yields null.
            DBSession session = DBSessionCenter.getSession(httpSession.getDbSessionId());
            if (session == null) {
                // The error is marked as a SQL error with code -6010 and carries the client's
                // HttpSession, so the response identifies which connection was not found.
                ShowableException e = new ShowableException("无法定位数据库连接!");
                e.setSqlException(true);
                e.setErrorCode(-6010);
                e.setHttpSession(httpSession);

                throw e;
            }
            // touch marks the connection as used, and the database name from the request is stored
            // on it before it becomes the thread's current session.
            session.touch();
            session.set("DATABASE", httpSession.getDatabase());
            SessionContext.setCurrentSession(session);
            return session;
        }

        public void removeDBSession(Session session) {
            ;
        }

        /**
         * Scans all parameters and keeps the last match, so if there are several HttpSession
         * arguments the final one wins. A list counts only when it is non-empty and its first
         * element is an HttpSession.
         */
        private Object getHttpSession(RPCRequest rpcRequest) {
            Object httpSessionObject = null;
            Object[] parameters = rpcRequest.getParameters();
            for (Object parameter : parameters) {
                if (parameter != null && parameter instanceof com.norrolix.dem.client.model.HttpSession) {
                    httpSessionObject = (com.norrolix.dem.client.model.HttpSession) parameter;
                }
                if (parameter != null && parameter instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<Object> tmpList = (List<Object>) parameter;
                    if (tmpList.size() > 0 && tmpList.get(0) instanceof com.norrolix.dem.client.model.HttpSession) {
                        httpSessionObject = parameter;
                    }
                }
            }
            return httpSessionObject;
        }

    }

    /**
     * Builds an audit record before the call and completes and queues it afterwards, according to
     * the global audit level and the method's annotation.
     */
    public class AuditManager {
        public DemAudit prepare(RPCRequest rpcRequest, ServiceAnnotation annotation, Session session) {
            // A global audit value of 0 turns auditing off completely.
            if (DEM.config.audit.value == 0) {
                return null;
            }
            if (!annotation.audit()) {
                return null;
            }
            // SET operations need level 1 and all others need level 2. With the config at 1, a SET
            // call is audited (1 < 1 is false) while a non-SET call is skipped (1 < 2); at 2 both
            // are audited.
            int auditLevel = annotation.operation() == ServiceAnnotation.Operation.SET ? 1 : 2;
            if (DEM.config.audit.value < auditLevel) {
                return null;
            }
            DemAudit audit = null;
            try {
                audit = new DemAudit();
                audit.setTs(System.currentTimeMillis());
                audit.setModule(DemModule.BASE.name());
                audit.setLevel(auditLevel);
                // The record starts with the BASE module and the method name as its name; the
                // annotation's values replace both further down.
                audit.setUserIp(HttpUtil.parseClientIp(getRequest()));

                audit.setClassName(delegate.getClass().getName());
                audit.setMethodName(rpcRequest.getMethod().getName());
                audit.setName(audit.getMethodName());

                // Without a bound session, the database details come from the first HttpSession
                // parameter, if there is one.
                if (session == null) {
                    for (Object obj : rpcRequest.getParameters()) {
                        if (obj != null && obj instanceof com.norrolix.dem.client.model.HttpSession) {
                            com.norrolix.dem.client.model.HttpSession httpSession =
                                    (com.norrolix.dem.client.model.HttpSession) obj;
                            String host = httpSession.getDbSessionHost();
                            // A host of "localhost" is replaced by the client's IP address, so the
                            // record shows the actual machine.
                            if (StringUtil.equalsIgnoreCase("localhost", host)) {
                                host = HttpUtil.parseClientIp(getRequest());
                            }
                            audit.setDbIp(host);
                            audit.setDbPort(httpSession.getDbSessionPort());
                            audit.setDbUser(httpSession.getDbSessionUserName());
                            break;
                        }
                    }
                } else {
                    audit.setDbIp(session.getHost());
                    audit.setDbPort(session.getPort());
                    audit.setDbUser(session.getUserName());
                }

                User user = getRequestUser();
                if (user != null) {
                    audit.setUserId(user.getId());
                    audit.setUserName(user.getLoginName());
                } else if (StringUtil.equals(audit.getClassName(), LoginService.class.getName())
                        && StringUtil.equals(audit.getMethodName(), "login")) {
                    // Before login there is no user in the session, so for LoginService.login the
                    // name is taken from the first parameter, when that is a CryptFieldModel with
                    // a non-blank field string.
                    Object[] params = rpcRequest.getParameters();
                    if (params != null && params.length > 0 && params[0] instanceof CryptFieldModel) {
                        CryptFieldModel loginNameFieldModel = (CryptFieldModel) params[0];
                        String loginName = StringUtil.trimToEmpty(loginNameFieldModel.getFieldStr());
                        if (StringUtil.isNotEmpty(loginName)) {
                            audit.setUserName(loginName);
                        }
                    }
                }

                if (annotation != null) {
                    // Records every module of the annotation in Arrays.toString form, for example
                    // "[BASE]".
                    audit.setModule(Arrays.toString(annotation.module()));
                    if (StringUtil.isNotEmpty(annotation.name())) {
                        audit.setName(annotation.name());
                    }
                    // Both the annotation and the config flag must allow it. A SqlAudit linked to
                    // the record's id is put on SQLContext, and save later collects the SQL
                    // statements it gathered.
                    if (annotation.auditSql()) {
                        if (DEM.config.audit_sql.value) {
                            SqlAudit sqlAudit = new SqlAudit();
                            sqlAudit.setHttpAuditId(audit.getId());
                            SQLContext.setCurrentSQL(sqlAudit);
                        }
                    }
                    // Parameters are stored as JSON only when both the annotation and the config
                    // allow it.
                    if (annotation.auditParameter()) {
                        if (DEM.config.audit_parameter.value) {
                            audit.setDescription(JsonUtil.toJson(rpcRequest.getParameters()));
                        }
                    }
                }
            } catch (Throwable t) {
                // Audit failures never fail the call. If the error happens after construction, the
                // partly filled record is still returned and saved.
                log.error("Create audit before process failed!", t);
            }
            return audit;
        }

        /**
         * Completes and queues the record; a null record means auditing was skipped for this call.
         */
        public void save(DemAudit audit, RPCRequest rpcRequest, String invokeResult, Throwable error) {
            if (audit == null) {
                return;
            }
            try {
                // Success is judged from the encoded response text, which contains "OK" for a
                // normal GWT success payload. On failure invokeResult is empty, so the message
                // falls back to the thrown error's message.
                boolean succFlag = StringUtil.trimToEmpty(invokeResult).contains("OK");
                String failMsg = succFlag ? "" : invokeResult;
                if (!succFlag && StringUtil.isEmpty(failMsg) && error != null) {
                    failMsg = error.getMessage();
                }
                audit.setSuccFlag(succFlag);
                audit.setFailMsg(failMsg);

                // Joins the collected SQL statements with line separators and then clears
                // SQLContext, so the next call on this thread starts with no SQL collection.
                if (SQLContext.currentSQL() != null) {
                    List<String> sqls = SQLContext.currentSQL().getSqlList();
                    if (sqls != null && sqls.size() > 0) {
                        audit.setSql(StringUtil.join(sqls.toArray(new String[0]), StringUtil.LINE_SEPARATOR));
                    }
                    SQLContext.removeCurrentSQL();
                }

                // Hands the record to AuditListener instead of writing it here.
                AuditListener.addAudit(audit);
            } catch (Throwable t) {
                log.error("Save audit after process failed!", t);
            }
        }
    }

    /**
     * Process-wide registry of logged-in users, keyed by the user id as a string. The Hashtable
     * synchronizes each single map call.
     */
    public static class LoginUserManager {
        private Log log = LogFactory.getLog(BaseService.class.getName());

        private Map<String, LoginUser> loginUserMap = new Hashtable<String, LoginUser>();

        private LoginUserManager() {

        }

        /**
         * The holder class is initialized on first use, and the JVM's class initialization makes
         * the single instance safe to create from any thread.
         */
        public static LoginUserManager getInstance() {
            return LoginUserManagerHolder.instance;
        }

        private static final class LoginUserManagerHolder {
            private static final LoginUserManager instance = new LoginUserManager();
        }

        /**
         * Loads the user's saved preference and records login time, last-request time and a new
         * token of the form id_generatedId. The token is also set on the User so the caller can
         * return it. Logging in again replaces the previous entry for that id.
         */
        public void afterUserLogin(User user) {
            IPreferenceDao preferenceDao = DaoFactory.getDao(IPreferenceDao.class);
            PreferenceFilter filter = new PreferenceFilter();
            filter.setUserId(user.getId());
            Preference preference = preferenceDao.getPreference(filter);

            LoginUser loginUser = new LoginUser();
            loginUser.user = user;
            loginUser.loginTs = System.currentTimeMillis();
            loginUser.lastReqTs = loginUser.loginTs;
            loginUser.token = user.getId() + "_" + IdGenerator.generateStrId();
            loginUser.preference = preference;
            user.setToken(loginUser.token);
            loginUserMap.put(String.valueOf(user.getId()), loginUser);
        }

        /**
         * Removes the user from the registry, so later requests carrying that id resolve to no
         * user.
         */
        public void afterUserLogout(User user) {
            loginUserMap.remove(String.valueOf(user.getId()));
        }

        /**
         * Goes through getLoginUser, so it only updates users whose session has not expired and
         * also refreshes their last-request time.
         */
        public void afterUserModify(User user) {
            LoginUser loginUser = getLoginUser(String.valueOf(user.getId()));
            if (loginUser != null) {
                loginUser.user = user;
            }
        }

        /**
         * Reloads the preference from the database into the cached entry, so later requests see
         * the new settings.
         */
        public void afterPreferenceModify(User user) {
            LoginUser loginUser = loginUserMap.get(String.valueOf(user.getId()));
            IPreferenceDao preferenceDao = DaoFactory.getDao(IPreferenceDao.class);
            PreferenceFilter filter = new PreferenceFilter();
            filter.setUserId(loginUser.user.getId());
            Preference preference = preferenceDao.getPreference(filter);
            loginUser.setPreference(preference);
        }

        /**
         * Returns null for a blank id, an unknown user, or a user idle too long. With
         * user_keep_alive_time at 1800 the limit is 1,800,000 ms, so a user idle 30 minutes or
         * more counts as logged out; a value of 0 disables expiry.
         */
        public LoginUser getLoginUser(String userId) {
            if (StringUtil.isEmpty(userId)) {
                return null;
            }
            LoginUser loginUser = loginUserMap.get(userId);
            long currentTs = System.currentTimeMillis();

            if (loginUser == null || (DEM.config.user_keep_alive_time.value != 0
                    && currentTs - loginUser.lastReqTs >= DEM.config.user_keep_alive_time.value * 1000)) {
                if (loginUser == null) {
                    log.info("Request user not login. " + " userId:" + StringUtil.trimToEmpty(userId));
                } else {
                    log.info("Request user login invalid. " + " userId:" + StringUtil.trimToEmpty(userId) + "; "
                            + "loginTime:" + (currentTs - loginUser.lastReqTs) + ";" + " invalidTime:"
                            + DEM.config.user_keep_alive_time.value * 1000 + ";");
                }
                return null;
            }

            // Sliding expiry: every successful lookup pushes the idle deadline forward from now.
            loginUser.lastReqTs = currentTs;
            return loginUser;
        }

        public User getUser(String userId) {
            LoginUser loginUser = getLoginUser(userId);
            return loginUser != null ? loginUser.getUser() : null;
        }

        /**
         * Cached state for one logged-in user: the User, login and last-request times in
         * milliseconds, the session token and the loaded preference.
         */
        public static class LoginUser {
            User user;
            long loginTs;
            long lastReqTs;
            String token;
            Preference preference;

            public User getUser() {
                return user;
            }

            public void setUser(User user) {
                this.user = user;
            }

            public long getLoginTs() {
                return loginTs;
            }

            public void setLoginTs(long loginTs) {
                this.loginTs = loginTs;
            }

            public long getLastReqTs() {
                return lastReqTs;
            }

            public void setLastReqTs(long lastReqTs) {
                this.lastReqTs = lastReqTs;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public Preference getPreference() {
                return preference;
            }

            public void setPreference(Preference preference) {
                this.preference = preference;
            }
        }
    }
}
