/*
 * Accepts connections on one server socket and starts a separate RequestHandler thread for each
 * accepted client, until the stop flag is set. The socket is logged as listening before the loop
 * and closed after it. Only one instance exists per process, created on the first getInstance
 * call.
 */
package com.norrolix.agent.plugin.ap.handler;

import com.norrolix.agent.Agent;
import com.norrolix.common.log.Log;

import dm.jdbc.util.MiscUtil;

import java.net.ServerSocket;

/**
 * 监听线程
 *
 */
public class ListenHandler extends Handler {
	private ServerSocket ssoc = null;
	private static ListenHandler instance = null;
	
	private ListenHandler( ServerSocket ssoc, Log log ) {
		super(log);
		this.ssoc = ssoc;
	}
	
	/**
	 * Only the first call's socket and log are kept; later calls get that same instance and their
	 * arguments are ignored.
	 */
	public static synchronized ListenHandler getInstance( ServerSocket ssoc, Log log ) {
		if (instance==null)
			instance = new ListenHandler(ssoc, log);
		return instance;
	}
	
	public void beforeHandler( ) {
		super.beforeHandler( );
		log.info("AP is listening on port "+Agent.config.ap_port.value+"...");
	}
	
	public void afterHandler( ) {
		super.afterHandler( );
		// Runs after the accept loop ends or throws, so the listening port is released at
		// shutdown.
		MiscUtil.close(ssoc);
	}
	
	public void doHandler( ) {		
		while (!isStop()) {
			try {
				RequestHandler handler = new RequestHandler(ssoc.accept(), log);
				handler.start( );
			} catch ( Throwable t ) {
				log.error( "AP listen handler fail!", t );	
			}
		}
	}
}
