/*
 * Registers eleven message resource bases with Messages when the servlet context starts, passing
 * the listener itself as the second argument to each call. All of them sit under the same i18n
 * directory, and nothing is unregistered when the context is destroyed.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.common.i18n.Messages;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 国际化资源的加载
 * 在程序开始处注册相应的国际化资源
 *  
 *
 */
public class MessageI18nListener implements ServletContextListener {
	public MessageI18nListener() {
	}

	/**
	 * Left empty, so the registrations made at startup are not undone at shutdown.
	 */
	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
	}

	@Override
	public void contextInitialized(ServletContextEvent arg0) {
		// Each path is a resource base ending in messages; only the eighth call's base sits
		// directly in the i18n directory rather than in a subfolder.
		Messages.registerResource("/com/norrolix/tool/resource/i18n/base/messages", this);
		Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_chart/messages", this);
		Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_dao/messages", this);
		Messages.registerResource("/com/norrolix/tool/resource/i18n/commons_sql/messages", this);
		Messages.registerResource("/com/norrolix/tool/resource/i18n/manager/messages", this);
		Messages.registerResource("/com/norrolix/tool/resource/i18n/monitor/messages", this);
		Messages.registerResource("/com/norrolix/tool/resource/i18n/isql/messages", this);
		Messages.registerResource("/com/norrolix/tool/resource/i18n/messages", this);
		Messages.registerResource("/com/norrolix/tool/resource/i18n/dts/messages", this);
		Messages.registerResource("/com/norrolix/tool/resource/i18n/serviceviewer/messages", this);
		Messages.registerResource("/com/norrolix/tool/resource/i18n/deploy/messages", this);
	}
}
