/*
 * Batches test-run results into the online database on one background thread. The lazily built
 * singleton opens an OnlineSession and looks up the smoke env for the configured id; any setup
 * failure leaves it stopped, so log() then drops everything. log() queues records from caller
 * threads, and run() moves them into a plain list and a core list. run() flushes on a full batch
 * or a poll timeout, and once stop is set it does a final drain and flush before releasing the
 * session.
 */
package com.norrolix.agent.plugin.smoke.online;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.plugin.smoke.SmokeConfig;
import com.norrolix.agent.plugin.smoke.db.DBManager;
import com.norrolix.agent.plugin.smoke.db.model.DB;
import com.norrolix.agent.plugin.smoke.enums.DBType;
import com.norrolix.agent.plugin.smoke.exec.FileProcessor;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.StringUtil;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class OnlineLogProcessor implements Runnable{

	private Log log = LogFactory.getLog(OnlineLogProcessor.class);
	
	private LinkedBlockingQueue<SmokeLog> logQueue = new LinkedBlockingQueue<SmokeLog>();
	
	private long waitTime = 1000l;
	private long batchSize = 1000l;
	/**
	 * Starts true; the constructor clears it, and any setup failure sets it again.
	 */
	private boolean stop = true;
	
	private List<SmokeLog> logList = new LinkedList<SmokeLog>();
	private List<SmokeCoreLog> coreList = new LinkedList<SmokeCoreLog>();
	
	private OnlineSession session;
	private SmokeEnv smokeEnv;
	
	private OnlineLogProcessor(){

		stop = false;
		
		try{
			
			DB db = SmokeConfig.GLOBAL.getDB(DBType.ONLINE.name());
			if(db==null){
				stop();
				log.error("Can not find online DB on configuration.");
				return;
			}
			
			session = OnlineSession.newInstance(db);
			
			smokeEnv = session.getSmokeEnv(SmokeConfig.GLOBAL.id);
			if(smokeEnv==null){
				stop();
				log.error("Can not find online smoke env.");
				return;
			}
			
		}catch(Throwable e){
			stop();
			log.error("Init online log processor failed!", e);
			return;
		}
		
	}

	public void run() {

		SmokeLog smokeLog = null;
		
		while(!stop) {
			
			smokeLog = null;
			
			try{
				
				// With logList full, polling is skipped and the flush below runs at once.
				if(logList.size() < batchSize)
					smokeLog = logQueue.poll(waitTime, TimeUnit.MILLISECONDS);//暂无数据时，等待
				
				// SmokeCoreLog is tested first because it is also a SmokeLog.
				if(smokeLog instanceof SmokeCoreLog)
					coreList.add((SmokeCoreLog)smokeLog);
				else if(smokeLog instanceof SmokeLog)
					logList.add(smokeLog);
				
				// E.g. with batchSize 1000, the 1000th plain log or a one-second timeout falls
				// through to the flush; core logs never fill the batch, so they wait for either.
				if(smokeLog != null && logList.size() < batchSize)
					continue;
				
				doFlushLogs();
				doFlushCores();
				
			} catch (Throwable t) {
				log.error("Log Flush is failed!",t);
			}
			
		}
		
		// After stop is set, queued items get one last flush if a session exists.
		try{
			SmokeLog pending;
			while((pending = logQueue.poll()) != null){
				if(pending instanceof SmokeCoreLog)
					coreList.add((SmokeCoreLog)pending);
				else
					logList.add(pending);
			}
			if(session != null){
				doFlushLogs();
				doFlushCores();
			}
		} catch (Throwable t) {
			log.error("Log Flush is failed!",t);
		}
		
		stop();
	}
	
	public void log(FileProcessor fp){
		
		// Also covers a failed setup, where smokeEnv may be null.
		if(stop) return;
		
		SmokeLog sl = new SmokeLog();
		
		sl.runid = smokeEnv.runid;
		sl.server = (fp.dbSession==null?"":fp.dbSession.db.getServerName());
		sl.message = fp.failedStringBuilder.toString();
		sl.testCase = fp.file.getAbsolutePath();
		sl.status = fp.execResult;
		sl.causeFlag = fp.failReason;
		sl.runTime = fp.runTime;
		sl.gmtTime = new Date(System.currentTimeMillis());
		
		logQueue.add(sl);
		
		// A non-empty core adds a second record with no status, cause or run time.
		if(StringUtil.isNotEmpty(fp.core)){
			
			SmokeCoreLog scl = new SmokeCoreLog();
			
			scl.runid = smokeEnv.runid;
			scl.server = (fp.dbSession==null?"":fp.dbSession.db.getServerName());
			scl.message = fp.failedStringBuilder.toString();
			scl.testCase = fp.file.getAbsolutePath();
			scl.gmtTime = new Date(System.currentTimeMillis());
			
			scl.core = fp.core;
			
			logQueue.add(scl);
		}
		
	}
	
	/**
	 * Built on the first getInstance() call.
	 */
	private static class OnlineLogProcessorHolder{
		
		private static final OnlineLogProcessor instance = new OnlineLogProcessor();
	}
	
	public static OnlineLogProcessor getInstance(){
		return OnlineLogProcessorHolder.instance;
	}
	
	public void setStop(boolean stop) {
		
		this.stop = stop;
	}
	
	private boolean doFlushLogs() throws AgentException{
		
		boolean ret = true;
		// Without a connection, or if the save throws, the list is kept for a later round;
		// doFlushCores works the same way.
		if(!session.checkConnected()) return false;
		
		try { 

			if(logList.size()>0){
				session.saveSmokeLogs(logList);
				logList.clear();
			}
			
		} catch (Throwable e) {
			ret = false;
			log.error("Save smoke log failed!",e);
		}
		
		return ret;
	}
	
	private boolean doFlushCores() throws AgentException{
		
		boolean ret = true;
		if(!session.checkConnected()) return false;
		
		try { 
			
			if(coreList.size()>0){
				session.saveSmokeCoreLogs(coreList);
				coreList.clear();
			}
			
		} catch (Throwable e) {
			ret = false;
			log.error("Save smoke core log failed!",e);
		}
		
		return ret;
	}

	/**
	 * Drops all unsaved items and hands a connected session to DBManager.
	 */
	private void stop(){
		
		stop = true;
		logQueue.clear();
		logList.clear();
		coreList.clear();
		
		if(session != null && session.connected)
			DBManager.getDBManager().setDBSession(session);
	}
	
}
