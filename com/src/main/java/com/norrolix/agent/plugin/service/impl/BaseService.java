package com.norrolix.agent.plugin.service.impl;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.rpc.RpcContext;
import com.norrolix.common.util.rpc.RpcService;

import dm.jdbc.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class BaseService implements RpcService {
	
	protected Log log = LogFactory.getLog(getClass().getName());
	
	static {
		try {
			Class.forName("dm.jdbc.driver.DmDriver");
		} catch (Exception e) {
		}
	}

	public void beforeInvoke(RpcContext context) {
		if (!log.isTraceEnabled())
			return;
		log.trace(context);
	}

	public void afterInvoke(RpcContext context, Throwable t) {
		if (!log.isTraceEnabled())
			return;
		log.trace(context, t);
	}
	
	public Connection createConnection(String ip, int port, String user, String password, String params)
			throws SQLException {
		String url = "jdbc:dm://" + ip + ":" + port;
		if (StringUtil.isNotEmpty(params)) {
			url += "?" + params;
		}
		return createConnection(url, user, password);
	}
	
	public Connection createConnection(String url, String user, String password)
			throws SQLException {
		Properties props = new Properties();
        props.setProperty("user", user);
        props.setProperty("password", password);
        props.setProperty("appName", "Agent");
		return DriverManager.getConnection(url, props);
	}
}
