/*
 * Extends Resource with a monitored process: its host id, command line and restart settings, plus
 * the latest gathered process stat and host info, all as public fields. getLatestTime and
 * getWorkTime derive their times from processStat, and the alive status chooses the status icon.
 * The PROP_* values are bit flags, and PROP_ALL is 1|2|4 = 7.
 */
package com.norrolix.dem.client.model.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.Images;

public class Process extends Resource {

	public String mfId;
	public String command;
	public String description;
	public boolean restart;
	public String restartCommand;
	public String restartUser; // username
    /**
     * reset copies the password string into this object's own wrapper instead of sharing the
     * source's wrapper.
     */
    public CryptFieldModel restartPassword = new CryptFieldModel();

	public static final Integer PROP_NULL = 0;
    public static final Integer PROP_STAT = 1<<0; // process_stat
    public static final Integer PROP_MFINFO = 1<<1; // mainframe_info
    public static final Integer PROP_ALERT_INFO = 1<<2; // 警报
    public static final Integer PROP_ALL = PROP_STAT | PROP_MFINFO | PROP_ALERT_INFO; // 获取所有

    public ProcessStat processStat;
    public MainframeInfo mfInfo;

    public Process() {
        this.setType("Process");
    }

    /**
     * This overloads Resource.reset, so it runs only when the argument's static type is Process.
     * The stat and host info objects are shared with the source, not copied.
     */
    public void reset(Process process) {
		super.reset(process);
		this.mfId = process.mfId;
		this.command = process.command;
		this.description = process.description;
		this.restart = process.restart;
		this.restartCommand = process.restartCommand;
		this.restartUser = process.restartUser;
		this.restartPassword.setFieldStr(process.restartPassword.getFieldStr());
		this.processStat = process.processStat;
		this.mfInfo = process.mfInfo;
	}

    /**
     * 获得进程工作时间(ms) processStat.startTime 为0时，返回0
     */
    public long getWorkTime() {
    	// Example: startTime 1000 and ts 61000 give 60000 ms, while a ts earlier than startTime
    	// yields 0 instead of a negative span.
    	if (processStat == null || processStat.startTime <= 0){ return 0; }
    	long workTime = processStat.ts - processStat.startTime;
    	return workTime > 0 ? workTime : 0;
	}

	public String getLatestTimeStr() {
		long ts = getLatestTime();
		return ts <= 0 ? "" : CDateUtil.getDateTimeString(ts);
	}

	public long getLatestTime() {
		return processStat == null ? 0 : processStat.getTs();
	}

	public String getAliveStatusImg() {
		String img = Images.PROCESS_STATUS;
		switch (getAliveStatus(false)) {
			case ALIVE_STATUS_FAIL :
				img = Images.PROCESS_STATUS_FAIL;
				break;
			case ALIVE_STATUS_UNKNOWN:
				img = Images.PROCESS_STATUS_UNKNOWN;
				break;
			default:
				img = Images.PROCESS_STATUS;
				break;
		}
		return img;
	}

	@Override
	public String toString() {
		return super.toString() + " - " + command;
	}
}
