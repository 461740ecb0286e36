/*
 * Turns auto-login request parameters into an AutoLoginModel and hands it to the client page in
 * encrypted form. doPost calls getAutoLoginModelFromRequest, which reads the parameters in a fixed
 * order and throws on the first one that is missing or invalid; that message is shown through
 * auto_login_error.jsp. When parsing succeeds, the trimmed dem_user is recorded as the audit user
 * before the redirect, so the audit written by BaseServlet carries that login name. The static
 * parser is shared with the extended servlet, which passes isEx as true.
 */
package com.norrolix.dem.server.servlet;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.server.util.AutoLoginUtil;
import com.norrolix.dem.shared.DEM;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 自动创建连接接口
 */
@Deprecated
public class AutoLoginServlet extends BaseServlet {
	private Log log = LogFactory.getLog(AutoLoginServlet.class);

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		AutoLoginModel autoLoginModel = null;
		try {
			autoLoginModel = getAutoLoginModelFromRequest(req, false);
		} catch (Exception e) {
			log.error("Failed to auto login!", e);
			
			req.setAttribute("error_msg", e.getMessage());
			RequestDispatcher requestDispatcher = req
				.getRequestDispatcher("auto_login_error.jsp");
			requestDispatcher.forward(req, resp);
			return;
		} finally {
			// The finally block also runs on the error path, but autoLoginModel stays null there,
			// so a user is recorded only after a successful parse.
			if(autoLoginModel != null) {
				String userName = StringUtil
					.trimToEmpty(autoLoginModel.getDem_user());
				User user = new User();
				user.setLoginName(userName);
				
				// The User carries only a login name and no id; for type only_db, dem_user is
				// never read, so the name is empty.
				setAuditUserObj(req, user);
			}
		}
		
		String cryptParam = AutoLoginUtil.encrypt("auto_login_crypt_params", autoLoginModel);
		// sendRedirect请求会转成get请求
		resp.sendRedirect("Dem.html?" + "auto_login_crypt_params" + "=" + cryptParam);
	}

	/**
	 * The rules enforced here are: dem and db need dem_user and dem_pwd; db and only_db need
	 * db_host, db_port, db_user and db_pwd, plus schema_name when DEM.QIYUN2 is set. For example,
	 * type only_db with no dem_user still succeeds. Each value is trimmed before it is checked and
	 * stored.
	 */
	public static AutoLoginModel getAutoLoginModelFromRequest(HttpServletRequest req, boolean isEx) throws Exception {
		AutoLoginModel autoLoginModel = new AutoLoginModel();

		String autoLoginType = StringUtil.trimToEmpty(req.getParameter("auto_login_type"));
		checkAutoLoginParams("auto_login_type", autoLoginType);
		// Matching is case-insensitive, so "DB" is accepted, and the type is stored as the caller
		// sent it.
		if(autoLoginType.equalsIgnoreCase("db") 
				|| autoLoginType.equalsIgnoreCase("dem") 
				|| autoLoginType.equalsIgnoreCase("only_db")) {
			// 合法值：db dem only_db
		} else {
			throw new Exception("自动登录参数错误：参数(auto_login_type)不支持类型" + autoLoginType);
		}
		checkAutoLoginParams("auto_login_type", autoLoginType);
		autoLoginModel.setAuto_login_type(autoLoginType);
		
		if(autoLoginType.equalsIgnoreCase("db")
				|| autoLoginType.equalsIgnoreCase("dem")) {
			// 需要传用户名 & 密码
			String value = StringUtil.trimToEmpty(req.getParameter("dem_user"));
			checkAutoLoginParams("dem_user", value);
			autoLoginModel.setDem_user(value);
			
			value = StringUtil.trimToEmpty(req.getParameter("dem_pwd"));
			checkAutoLoginParams("dem_pwd", value);
			autoLoginModel.setDem_pwd(value);
		}
		
		if(autoLoginType.equalsIgnoreCase("db")
				|| autoLoginType.equalsIgnoreCase("only_db")) {
			// 需要传数据库连接信息
			String value = StringUtil.trimToEmpty(req.getParameter("db_host"));
			checkAutoLoginParams("db_host", value);
			autoLoginModel.setDb_host(value);
			
			value = StringUtil.trimToEmpty(req.getParameter("db_port"));
			checkAutoLoginParams("db_port", value);
			// Port "3306" passes; "80" and "65535" fail the range check, because the bounds are
			// 1024 and 65534 inclusive. A non-integer value such as "abc" fails with the
			// illegal-value message.
			if(StringUtil.isInteger(value)) {
				int port = Integer.parseInt(value);
				if(port < 1024 || port > 65534) {
					throw new Exception("自动登录参数错误：参数(db_port)值(" + value + ")不在范围(1024~65534)之内");
				}
				autoLoginModel.setDb_port(port);
			} else {
				throw new Exception("自动登录参数错误：参数(db_port)值(" + value + ")非法");
			}
			
			value = StringUtil.trimToEmpty(req.getParameter("db_user"));
			checkAutoLoginParams("db_user", value);
			autoLoginModel.setDb_user(value);
			
			value = StringUtil.trimToEmpty(req.getParameter("db_pwd"));
			checkAutoLoginParams("db_pwd", value);
			autoLoginModel.setDb_pwd(value);
			
			if (DEM.QIYUN2) {
				value = StringUtil.trimToEmpty(req.getParameter("schema_name"));
				checkAutoLoginParams("schema_name", value);
				autoLoginModel.setSchame_name(value);
			}
			
		}
		
		// The timestamp is taken at parse time, so it marks when this request was served.
		// valid_time is stored as the given integer, with no unit or range check here.
		if(isEx) {
			// 增加字段：时间戳
			autoLoginModel.setTimestamp(System.currentTimeMillis());
			
			String value = StringUtil.trimToEmpty(req.getParameter("valid_time"));
			checkAutoLoginParams("valid_time", value);
			if(StringUtil.isInteger(value)) {
				autoLoginModel.setValidTime(Integer.parseInt(value));
			} else {
				throw new Exception("自动登录参数错误：参数(valid_time)值非法");
			}
			
		}
		
		return autoLoginModel;
	}

	/**
	 * Callers pass values already trimmed, so a parameter made only of spaces counts as missing,
	 * the same as an absent one. The exception names the parameter so the error page can show
	 * which one failed.
	 */
	public static void checkAutoLoginParams(String param_key, String value) throws Exception {
		if(StringUtil.isEmpty(value)) {
			throw new Exception("自动登录参数错误：参数(" + param_key + ")缺失，或值为空");
		}
	}
	
	@Override
	public void noticeSetAuditInfo() {
	}

}
