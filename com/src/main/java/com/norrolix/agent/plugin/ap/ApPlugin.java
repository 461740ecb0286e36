/*
 * Starts the AP plugin by binding a server socket on the configured AP port and handing it to the
 * listener thread. If the bind fails, the error is logged and the whole process exits.
 */
package com.norrolix.agent.plugin.ap;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.ap.handler.ListenHandler;
import com.norrolix.common.util.MiscUtil;

import java.io.IOException;
import java.net.ServerSocket;

/** 外部函数插件
 */
public class ApPlugin extends AbstractPlugin {

	public ApPlugin() {
		super(Type.AP);
	}

	@Override
	protected void doStart() {
		ServerSocket ssoc = null;
		try {
			ssoc = new ServerSocket(Agent.config.ap_port.value);
		} catch (IOException e) {
			log.error("AP port bind fail!", e);
			MiscUtil.sleep(100);
			System.exit(0);
		}
		ListenHandler.getInstance(ssoc, log).start();
		log.info("AP plugin started.");
	}
	
}
