/*
 * Base for servlets that write one audit entry per request. service() builds a DemAudit through
 * AuditManager.prepare before dispatching and keeps it in a per-thread slot, so getDEMSession and
 * getConnection can add the database target. After dispatch, update merges the module, operation
 * and user that subclasses stored as request attributes. save then marks success or failure,
 * attaches the SQL collected through SQLContext and hands the entry to AuditListener. Request
 * count and total response time go to DEM.STAT whether or not the request failed. No audit is
 * built when the audit config value is 0 or the servlet path is dma_agent.
 */
package com.norrolix.dem.server.servlet;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.persistence.sql.SQLContext;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.admin.DemAudit;
import com.norrolix.dem.client.model.admin.SqlAudit;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.server.listener.AuditListener;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.web.wrapper.BodyReaderHttpServletRequestWrapper;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

public abstract class BaseServlet extends HttpServlet {
	
	public final static int LOAD_FILE_MAX_COUNT = 1000;
	/** 检查时间间隔(秒) 3600秒=1小时 */
	public final static long LOAD_CHECK_TIME_INTERVAL = 60 * 60;
	
	/** 上次检查时间 */
	public final static String SESSION_ATTR_LAST_CHECK_TIME = "last_check_time";
	public final static String SESSION_ATTR_FILE_MAP = "file_map";
	
	/**
	 * This is an inner instance, so prepare reaches the concrete subclass's getModule,
	 * getOperation and class name.
	 */
	protected final AuditManager AUDIT_MANAGER = new AuditManager();
	/**
	 * Holds the audit of the request running on this thread; it is cleared in service's finally so
	 * a pooled thread does not carry it into the next request.
	 */
	private static final ThreadLocal<DemAudit> CURRENT_AUDIT = new ThreadLocal<DemAudit>();

	private Log log = LogFactory.getLog(BaseServlet.class);

	@Override
	public void service(ServletRequest request, ServletResponse resp) throws ServletException, IOException {
		Throwable error = null;
		long start = System.currentTimeMillis();
		DemAudit requestAudit = null;
		try {
			requestAudit = AUDIT_MANAGER.prepare(request instanceof HttpServletRequest ? (HttpServletRequest)request : null);
			CURRENT_AUDIT.set(requestAudit);
			super.service(request, resp);
		} catch(Throwable e) {
			error = e;
			// The throwable is kept so save can record its message, and it is rethrown so the
			// container still sees the failure.
			throw e;
		} finally {
			// update must run before save, so attributes set during dispatch override the defaults
			// chosen in prepare.
			AUDIT_MANAGER.update(request, requestAudit);
			AUDIT_MANAGER.save(requestAudit, error);
			CURRENT_AUDIT.remove();
			
			DEM.STAT.requestCount += 1;
			DEM.STAT.responseTime += (System.currentTimeMillis() - start);
		}
	}
	
	public class AuditManager {
		
		/**
		 * Returns null when auditing is off; update and save return early on null, so the rest of
		 * the request runs unaudited. The level is 1 when the servlet's operation title matches
		 * SET, otherwise 2.
		 */
		public DemAudit prepare(HttpServletRequest request) {
			String servletPath = request.getServletPath();

			if(DEM.config.audit.value.intValue() == 0
				|| "dma_agent".equalsIgnoreCase(servletPath)) {
				return null;
			}
			
			DemAudit audit = new DemAudit();
			
			audit.setId(IdGenerator.generate());
			audit.setTs(System.currentTimeMillis());
			audit.setModule(Arrays.toString(new String[]{getModule().name()}));
			
			if(StringUtil.equalsIgnoreCase(getOperation().title(), ServiceAnnotation.Operation.SET.title())) {
				audit.setLevel(1);
			} else {
				audit.setLevel(2);
			}
			
			audit.setUserIp(request.getRemoteAddr());
			audit.setClassName(getClass().getName());
			// Only finds a user if one was set on the request before dispatch; update calls
			// setUser again afterwards.
			setUser(request, audit);
			
			if(request instanceof HttpServletRequest) {
				final HttpServletRequest hsr = (HttpServletRequest)request;
				audit.setName(hsr.getRequestURI());
				
				// 获取参数
				Map<String, String[]> paramMap = request.getParameterMap();
				// 参数
				StringBuilder sb = new StringBuilder();
				if(paramMap != null) {
					StringBuilder ps = new StringBuilder("{");
					for(Map.Entry<String, String[]> entry : paramMap.entrySet()) {
						// A length above 1 means an entry already follows the opening brace.
						// Parameters a=1 and b=x,y give "{a=[1], b=[x, y]}".
						if(ps.length() > 1) {
							ps.append(", ");
						}
						ps.append(entry.getKey()).append('=').append(Arrays.toString(entry.getValue()));
					}
					sb.append(ps.append('}').toString()).append(SystemUtil.LINE_SEPARATOR);
				}
				
				// The body is read only through this wrapper type; if reading it fails, the error
				// is logged and the description keeps just the parameters.
				if(request instanceof BodyReaderHttpServletRequestWrapper) {
					String body = "";
					try {
						body = HttpUtil.getRequestBodyString(request);
					} catch (Throwable e) {
						log.error("failed to get request's body!", e);
					}
					if(StringUtil.isNotEmpty(body)) {
						if(sb.length() > 0) {
							sb.append(SystemUtil.LINE_SEPARATOR);
						}
						sb.append(body);
					}
				}
				
				audit.setDescription(sb.toString());
			}
			
			// The SqlAudit is installed as the thread's current SQL context, tied to this audit by
			// id; save reads its statements and removes it.
			SqlAudit sqlAudit = new SqlAudit();
			sqlAudit.setHttpAuditId(audit.getId());
			SQLContext.setCurrentSQL(sqlAudit);
			
			return audit;
		}

		/**
		 * The level changes only for SET (1) or GET (2) titles; any other operation keeps the
		 * level from prepare.
		 */
		public void update(ServletRequest request, DemAudit audit) {
			if(audit == null){
				return;
			}
			
			setUser(request, audit);
			
			Object obj = request.getAttribute(CONTEXT_ATTR_MODULE);
			if(obj != null && obj instanceof DemModule) {
				DemModule module = (DemModule)obj;
				audit.setModule(Arrays.toString(new String[]{module.name()}));
			}

			obj = request.getAttribute(CONTEXT_ATTR_OPERATION);
			if(obj != null && obj instanceof ServiceAnnotation.Operation) {
				ServiceAnnotation.Operation opt = (ServiceAnnotation.Operation)obj;
				if(StringUtil.equals(opt.title(), ServiceAnnotation.Operation.SET.title())) {
					audit.setLevel(1);
				} else if(StringUtil.equals(opt.title(),ServiceAnnotation.Operation.GET.title())) {
					audit.setLevel(2);
				}
			}
		}
		
		/**
		 * The values are overwritten only when the attribute is a User; otherwise the earlier user
		 * id and name stay.
		 */
		private void setUser(ServletRequest request, DemAudit audit) {
			if(audit == null) {
				return;
			}
			
			Object obj = request.getAttribute(CONTEXT_ATTR_USER_OBJ);
			if(obj != null && obj instanceof User) {
				User user = (User)obj;
				audit.setUserId(user.getId());
				audit.setUserName(user.getLoginName());
				return;
			}
			
		}

		/**
		 * The fail message is the throwable's own message, which may be null. Collected statements
		 * are joined with line separators, and the SQL context is removed only when one is
		 * present.
		 */
		public void save(DemAudit audit, Throwable error) {
			if(audit == null) {
				return;
			}
			
			if(error == null) {
				audit.setSuccFlag(true);
			} else {
				audit.setSuccFlag(false);
				audit.setFailMsg(error.getMessage());
			}
			
			if(SQLContext.currentSQL() != null) {
				List<String> sqls = SQLContext.currentSQL().getSqlList();
				if(sqls != null && sqls.size() > 0) {
					audit.setSql(StringUtil.join(sqls.toArray(new String[0]), StringUtil.LINE_SEPARATOR));
				}
				SQLContext.removeCurrentSQL();
			}
			
			AuditListener.addAudit(audit);
		}
		
	}
	
	/**
	 * These keys are shared by the static setters below and by AuditManager, which reads them back
	 * after dispatch.
	 */
	private static final String CONTEXT_ATTR_MODULE = "AUDIT-MODULE";
	private static final String CONTEXT_ATTR_OPERATION = "AUDIT-OPERATION";
	private static final String CONTEXT_ATTR_USER_OBJ = "AUDIT-USER-OBJ";
	
	
	/**
	 * Subclasses call this during handling; AutoLoginServlet uses it to record the auto-login
	 * user.
	 */
	public static void setAuditUserObj(ServletRequest request, User user) {
		request.setAttribute(CONTEXT_ATTR_USER_OBJ, user);
	}

	public static void setAuditDemModule(ServletRequest request, DemModule module) {
		request.setAttribute(CONTEXT_ATTR_MODULE, module);
	}

	public static void setAuditOperation(ServletRequest request, ServiceAnnotation.Operation operation) {
		request.setAttribute(CONTEXT_ATTR_OPERATION, operation);
	}
	
	/**
	 * A new session is connected on each call and registered in SessionContext as current; its
	 * host, port and user are copied into this thread's audit when one exists.
	 */
	public DEMSession getDEMSession() {
		DEMSession session = new DEMSession();
		session.connect();
		
		SessionContext.setCurrentSession(session);
		DemAudit audit = CURRENT_AUDIT.get();

		if(audit != null) {
			audit.setDbIp(session.getHost());
			audit.setDbPort(session.getPort());
			audit.setDbUser(session.getUserName());
		}
		
		return session;
	}
	
	/**
	 * 获取 Database 连接
	 */
	public Connection getConnection(Database db) throws Exception {
		// Fails before anything else when the mark config path is empty; the path is appended to
		// the URL as markConf.
		if(StringUtil.isEmpty(DEM.config.auditrecord_mark_config_path.value)) {
			throw new RuntimeException("Should config auditrecord_mark_config_path in DEM first!");
		}
		DemAudit audit = CURRENT_AUDIT.get();
		
		if(audit != null) {
			audit.setDbIp(db.getOuterIp());
			audit.setDbPort(db.getPort());
			audit.setDbUser(db.getUserName());
		}
		
		// The driver class is loaded by name so DriverManager can resolve the jdbc:dm URL, built
		// from db.getName().
		Class.forName("dm.jdbc.driver.DmDriver");
		return DriverManager.getConnection(
				"jdbc:dm://" + db.getName() + "?markConf=" + DEM.config.auditrecord_mark_config_path.value,
				db.getUserName(),
				db.getPassword());
	}

	/**
	 * Default module for the audit; subclasses override it to change what prepare records.
	 */
	public DemModule getModule() {
		return DemModule.BASE;
	}
	
	/**
	 * Default operation; GET gives audit level 2, so subclasses that change data override it with
	 * SET to get level 1.
	 */
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}
	
	public abstract void noticeSetAuditInfo();
	
	/**
	 * Prefers the cached LoginUser's User for the session's USER-ID. Failing that, a numeric id
	 * gives a User with only its id set. A non-numeric id with no cached user leaves the request
	 * attribute unset.
	 */
	public static void setAuditUserObjBySession(HttpServletRequest request) {
		if(request == null || request.getSession() == null) {
			return;
		}
		
		Object obj = request.getSession().getAttribute("USER-ID");
		String userId = StringUtil.trimToEmpty(obj == null ? "" : obj.toString());
		if(StringUtil.isEmpty(userId)) {
			return;
		}
		
		// 根据 userId 获取 LoginUser 对象，如果对象为空，则按 userId 新建 User
		BaseService.LoginUserManager.LoginUser loginUser = BaseService.LoginUserManager.getInstance().getLoginUser(userId);
		User user = null;
		if(loginUser != null && loginUser.getUser() != null) {
			user = loginUser.getUser();
		} else {
			if(StringUtil.isLong(userId)) {
				user = new User();
				user.setId(Long.valueOf(userId));
			}
		}
		if(user != null) {
			request.setAttribute(CONTEXT_ATTR_USER_OBJ, user);
		}
		
	}

}
