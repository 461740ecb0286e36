/*
 * Base for agent threads that run a fixed before, work, after sequence; subclasses put their loop
 * in doHandler and poll the volatile stop flag, which setStop can change from another thread.
 */
package com.norrolix.agent.plugin.ap.handler;

import com.norrolix.agent.AgentThread;
import com.norrolix.common.log.Log;

public abstract class Handler extends AgentThread {
	protected Log log = null;
	protected volatile boolean stop = false;
	
	public Handler( Log log ) {
		super(true);
		this.log = log;
	}
	
	public void setStop( boolean stop ) {
		this.stop = stop;
	}
	
	public boolean isStop( ) {
		return stop;
	}
	
	/**
	 * Final, so every subclass keeps this order; afterHandler runs even when doHandler throws, but
	 * not when beforeHandler throws.
	 */
	public final void run( ) {
		beforeHandler( );
		
		try {
			doHandler( );		
		} finally {
			afterHandler( );
		}
	}
	
	public void beforeHandler( ) {		
	}
	
	public abstract void doHandler( );
	
	public void afterHandler( ) {		
	}

}
