/*
 * Base thread for periodic monitoring collectors. run loops forever, every 3 seconds calling
 * doRun, which checks the frequency from getGatherFreq and the time since lastTs. When a cycle is
 * due, doRun gathers data and then sends it. Each stage has before and after hooks, and their
 * exceptions are logged and swallowed. A subclass implements doGatherData and must set reqMsg,
 * since nothing is sent while it is null. A null response, with offline saving on, passes the
 * request to the offline processor thread shared by all collectors.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.MiscUtil;

import java.util.Date;

/**
 * 监控数据采集器.
 * 
 */
public abstract class AbstractGather<T> extends AgentThread implements Runnable {

	protected Log log = LogFactory.getLog(this.getClass());
	private static final OfflineProcessor OFFLINE_PROCESSOR = new OfflineProcessor();
	protected static final RestartProcessor RESTART_PROCESSOR = new RestartProcessor();

	static {
		// Both processor threads start once, when the class loads, before any collector can use
		// them.
		OFFLINE_PROCESSOR.start();
		RESTART_PROCESSOR.start();
	}

	protected T data;
	protected ReqMsg reqMsg;
	protected RespMsg respMsg;
	/**
	 * Time of the last attempted cycle in milliseconds; 0 means the first due check always runs.
	 */
	protected long lastTs;
	private long startDelay = 0;

	public AbstractGather() {
		super(true);
	}

	protected String getClassPrefix() {
		return this.getClass().getSimpleName();
	}
	
	/**
	 * 获得采集频率.
	 * @return  频率小于等于0时不进行采集.
	 */
	protected Freq getGatherFreq() {
		return new Freq(new int[1]);
	}
	
	/**
	 * 如果采集的数据无法发送到中心服务，是否保存在本地.
	 */
	public boolean offlineSaveLocal(){
		return Agent.config.gather_offline_save_local.value;
	}
	
	/**
	 * 延迟启动采集线程(单位是毫秒).
	 */
	public void start(long delay) {
		this.startDelay = delay;
		this.start();
	}

	@Override
	public final void run() {
		// The delay applies once, before the first cycle.
		if(startDelay > 0){
			MiscUtil.sleep(startDelay);
		}
		while (true) {
			try {
				// Any throwable is dropped so the thread keeps running.
				doRun();
			} catch (Throwable t) {}
			// Cycles land on 3-second checks. With a frequency of 10 seconds, the checks at 3, 6
			// and 9 seconds are too early, so collection happens about every 12 seconds.
			MiscUtil.sleep(3000);
		}
	}
	
	private final void doRun() {
		Freq freq = getGatherFreq();
		if (freq.freq <= 0) {
			return;
		}
		
		long curTs = System.currentTimeMillis();
		if (!shouldRun(freq, curTs, lastTs)) {
			return;
		}
		
		try {
			gatherData();
			sendData();
		} finally {
			// Set even when gathering or sending throws, so a failed cycle still waits a full
			// period.
			lastTs = curTs;
		}
	}
	
	/**
	 * 判断采集当前类的监控信息是否应该执行
	 */
	protected boolean shouldRun(Freq freq, long curTs, long lastTs) {
		// freq is in seconds and is multiplied by 1000 to compare with millisecond timestamps;
		// when a start date is set, nothing runs until the current time is after it.
		if (freq.startDate == null) {
			// 未配置开始时间
			if (lastTs == 0 || (curTs - lastTs > freq.freq * 1000)) {
				return true;
			}
		} else {
			if (DateUtil.isAfter(new Date(curTs), freq.startDate)) {
				if (lastTs == 0 || (curTs - lastTs > freq.freq * 1000)) {
					return true;
				}
			}
		}
		return false;
	}

	private final void gatherData() {
		try {
			beforeGatherData();
		} catch (Throwable t) {
			log.warn(this.getClassPrefix() + " before gather data fail!", t);
		}
		try {
			// With the default beforeGatherData, a throwing doGatherData leaves data null, and
			// sendData then skips the cycle.
			data = doGatherData();
		} catch (Throwable t) {
			log.warn(this.getClassPrefix() + " gather data fail!", t);
		} finally {
			try {
				afterGatherData();
			} catch (Throwable t) {
				log.warn(this.getClassPrefix() + " after gather data fail!", t);
			}
		}
	}

	@SuppressWarnings("unused")
	protected void beforeGatherData() throws Exception{
		data = null;
	}

	protected abstract T doGatherData() throws Exception;

	@SuppressWarnings("unused")
	protected void afterGatherData() throws Exception{}

	private final void sendData() {
		if (data == null) {
			return;
		}
		try {
			beforeSendData();
		} catch (Throwable t) {
			log.warn(this.getClassPrefix() + " before send data fail!", t);
		}
		// reqMsg is never set in this class; a subclass has to build it, for example in
		// beforeSendData.
		if (reqMsg == null) {
			return;
		}
		try {
			respMsg = doSendData(reqMsg);
		} catch (Throwable t) {
			log.warn(this.getClassPrefix() + " send data fail!", t);
		} finally {
			try {
				afterSendData();
			} catch (Throwable t) {
				log.warn(this.getClassPrefix() + " after send data fail!", t);
			}
		}
	}
	
	@SuppressWarnings("unused")
	protected void beforeSendData() throws Exception{
		// Reset so that a failed send leaves respMsg null, which afterSendData treats as
		// undelivered.
		respMsg = null;
	}
	
	protected RespMsg doSendData(ReqMsg reqMsg) throws Exception{
		return REQ_RESP(reqMsg);
	}
	
	protected void afterSendData() throws Exception{
		if (this.offlineSaveLocal() && respMsg == null){
			OFFLINE_PROCESSOR.process(reqMsg);
		}
	}
	
	/**
	 * 向中心服务发送请求.
	 */
	public final static RespMsg REQ_RESP(ReqMsg msg) throws Exception {
		String center_url = Agent.config.center_url.value;
		String center_servlet = Agent.config.gather_center_servlet.value;
		// Drops one trailing slash from the center URL before adding the servlet path, so "a/" and
		// "/g" give "a/g".
		String url = (center_url.endsWith("/") ? center_url.substring(0, center_url.length() - 1) : center_url) + center_servlet;
		return HttpUtil.request(url, msg, RespMsg.class);
	}
	
	public final static void suppressAutoRestart(String id) {
		// Passes the id to the restart processor's skip list; unsuppressAutoRestart removes it
		// again.
		RESTART_PROCESSOR.skip(id);
	}

	public final static void unsuppressAutoRestart(String id) {
		RESTART_PROCESSOR.unskip(id);
	}
}
