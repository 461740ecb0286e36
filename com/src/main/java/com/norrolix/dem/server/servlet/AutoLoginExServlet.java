/*
 * Handles auto-login requests that carry a validity period, answering GET exactly like POST. The
 * request is parsed by the parent's static parser with the extended flag set, so the model also
 * gets the current time in milliseconds and the caller's valid_time. A parse failure is logged and
 * its message shown through auto_login_error.jsp. Otherwise the model is encrypted and passed to
 * Dem.html as a query parameter.
 */
package com.norrolix.dem.server.servlet;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.server.util.AutoLoginUtil;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 自动创建连接接口（带时间戳与有效期）
 */
@Deprecated
public class AutoLoginExServlet extends AutoLoginServlet {
	private Log log = LogFactory.getLog(AutoLoginExServlet.class);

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
			autoLoginModel = getAutoLoginModelFromRequest(req, true);
		} catch (Exception e) {
			log.error("Failed to auto login!", e);
			
			req.setAttribute("error_msg", e.getMessage());
			RequestDispatcher requestDispatcher = req
				.getRequestDispatcher("auto_login_error.jsp");
			requestDispatcher.forward(req, resp);
			return;
		} 
		
		// The same key string names both the encryption target and the query parameter, so the
		// page can find the value under auto_login_crypt_params_ex.
		String cryptParam = AutoLoginUtil.encrypt("auto_login_crypt_params_ex", autoLoginModel);
		// sendRedirect请求会转成get请求
		resp.sendRedirect("Dem.html?" + "auto_login_crypt_params_ex" + "=" + cryptParam);
		
	}

}
