/*
 * Holds dm.ini parameter values with defaults and turns them into either ordered rows of name,
 * value and Chinese description (getKeyValues) or a flat name-to-value map (toMap). Both methods
 * start with INSTANCE_NAME and PORT_NUM from the endpoint and then branch on EpType. SP adds
 * nothing more, MP/BP add archive and raft-dependent entries, and MCOPY and DB add only ARCH_INI.
 * Any other type gets MAL, archive and timer switches plus either an MPP-only entry or the full
 * guard and redo set. Only getKeyValues appends the base class rows, and fromMap sets no field.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: dm.ini文件对应的参数实体类
 * 
 */
public class DmIni extends BaseIni {
	private static final long serialVersionUID = 8075276444032822758L;

	/** ALTER_MODE_STATUS 是否允许 alter 修改 **/
	public final static int ALTER_MODE_STATUS_NO = 0;
	public final static int ALTER_MODE_STATUS_YES = 1;

	/**
	 * Allowed values for ENABLE_OFFLINE_TS; enableOfflineTs defaults to 1 and is written out as
	 * its plain number.
	 */
	public final static int ENABLE_OFFLINE_TS_YES = 1;
	public final static int ENABLE_OFFLINE_TS_NO = 0;
	public final static int ENABLE_OFFLINE_TS_FORBID_STANDBY = 2;
	
	/** 是否允许手工方式修改数据库模式、状态以及 OGUID(0:否 1:是) **/
	private int alterModeStatus = ALTER_MODE_STATUS_NO;

	/** dmserver err check time **/
	private int dwErrorTime = 60;

	/** dmserver 等待守护进程启动的最大时间 (默认值:0) **/
	private int dwMaxSvrWaitTime = 0;

	/** 归档失败挂起后隔一段时间自动断开所有连接 **/
	private int sessFreeInSuspend = 60;

	/** 待重演日志堆积的内存限制(默认值:1024) **/
	private int redosBufSize = 1024;

	/** 待重演日志缓冲区中允许最多堆积的日志项个数(默认值4096) **/
	private int redosBufNum = 4096;

	/** 待重演日志缓冲区中允许堆积的日志在 REDOS_BUF_SIZE的基础上缓冲的最大时间 **/
	private int redosMaxDelay = 1800;

	/** 备库重演日志预读的日志数。默认值32 **/
	private int redosPreLoad = 32;
	
	/** 是否允许 OFFLINE 表空间 (0:不允许 1:允许) **/
	private int enableOfflineTs = ENABLE_OFFLINE_TS_YES;

	/** 统计最近X次的日志发送信息 **/
	private int rlogSendApplyMon = 64;

	public int getDwErrorTime() {
		return dwErrorTime;
	}

	public void setDwErrorTime(int dwErrorTime) {
		this.dwErrorTime = dwErrorTime;
	}

	public int getAlterModeStatus() {
		return alterModeStatus;
	}

	public void setAlterModeStatus(int alterModeStatus) {
		this.alterModeStatus = alterModeStatus;
	}

	public int getDwMaxSvrWaitTime() {
		return dwMaxSvrWaitTime;
	}

	public void setDwMaxSvrWaitTime(int dwMaxSvrWaitTime) {
		this.dwMaxSvrWaitTime = dwMaxSvrWaitTime;
	}

	public int getSessFreeInSuspend() {
		return sessFreeInSuspend;
	}

	public void setSessFreeInSuspend(int sessFreeInSuspend) {
		this.sessFreeInSuspend = sessFreeInSuspend;
	}

	public int getRedosBufSize() {
		return redosBufSize;
	}

	public void setRedosBufSize(int redosBufSize) {
		this.redosBufSize = redosBufSize;
	}

	public int getRedosBufNum() {
		return redosBufNum;
	}

	public void setRedosBufNum(int redosBufNum) {
		this.redosBufNum = redosBufNum;
	}

	public int getRedosMaxDelay() {
		return redosMaxDelay;
	}

	public void setRedosMaxDelay(int redosMaxDelay) {
		this.redosMaxDelay = redosMaxDelay;
	}

	public int getEnableOfflineTs() {
		return enableOfflineTs;
	}

	public void setEnableOfflineTs(int enableOfflineTs) {
		this.enableOfflineTs = enableOfflineTs;
	}

	public int getRedosPreLoad() {
		return redosPreLoad;
	}

	public void setRedosPreLoad(int redosPreLoad) {
		this.redosPreLoad = redosPreLoad;
	}

	public int getRlogSendApplyMon() {
		return rlogSendApplyMon;
	}

	public void setRlogSendApplyMon(int rlogSendApplyMon) {
		this.rlogSendApplyMon = rlogSendApplyMon;
	}

	@Override
	public List<String[]> getKeyValues(DeployEp ep, DeployMetaData metaData, boolean containCustom) {
		List<String[]> dmIniValues = new ArrayList<String[]>();
		dmIniValues.add(new String[] { "INSTANCE_NAME", ep.getInstName(), "数据库实例名" });
		dmIniValues.add(new String[] { "PORT_NUM", ep.getInstPort() + "", "服务器监听通讯端口号" });

		if (ep.getEpType() == EpType.SP) {
			// 单机环境不需要配置以下参数
		}else if (ep.getEpType() == EpType.MP || ep.getEpType()==EpType.BP) {
			//DPC节点配置以下参数
			dmIniValues.add(new String[] { "ARCH_INI", "1", "Redo日志归档配置开关"});
			// The cast requires every MP or BP endpoint to be a DeployDpcEp; any other class
			// throws ClassCastException here.
			DeployDpcEp deployDpcEp = (DeployDpcEp)ep;
			DeployRaft deployRaft = deployDpcEp.getDeployRaft();
			// ALTER_MODE_STATUS is written as a fixed "0", not from the field. It appears only
			// with more than one raft member or pending additions: an epList of 2 adds it, while
			// an epList of 1 with an empty addEpList omits it.
			if(deployRaft != null && (deployRaft.getEpList().size() > 1 || deployRaft.getAddEpList().size() > 0)) {
				//一主多备DPC多备节点包含该参数
				dmIniValues.add(new String[] { "ALTER_MODE_STATUS", "0", "是否允许手工方式修改数据库模式、状态以及OGUID"});
			}
		}else if (ep.getEpType() == EpType.MCOPY){
			dmIniValues.add(new String[] { "ARCH_INI", "1", "Redo日志归档配置开关"});
		}else if (ep.getEpType() == EpType.DB) {
			dmIniValues.add(new String[] { "ARCH_INI", "1", "Redo日志归档配置开关"});
		} else {
			dmIniValues.add(new String[] { "MAL_INI", "1", "MAL系统配置开关" });
			dmIniValues.add(new String[] { "ARCH_INI", "1", "Redo日志归档配置开关"});
			// 存在定时器配置，打开定时器配置开关
			if (ep.hasTimerIni()) {
				dmIniValues.add(new String[] { "TIMER_INI", "1", "是否启用定时器" });
			}

			// 集群中，若开启了MPP，但未开启ps，则开启mpp_ini
			if (metaData.isMpp() && !metaData.isPs()) {
				dmIniValues.add(new String[] { "MPP_INI", "1", "是否启用MPP系统" });
			} else {
				// 开启守护时配置守护相关参数
				if(metaData.isDw()) {
					dmIniValues.add(new String[] { "DW_INACTIVE_INTERVAL", getDwErrorTime() + "", "服务器认定守护进程未启动的时间" });
				}

				dmIniValues.add(new String[] { "ALTER_MODE_STATUS", getAlterModeStatus() + "", "是否允许手工方式修改数据库模式、状态以及OGUID" });
				
				dmIniValues.add(new String[] { "ENABLE_OFFLINE_TS", getEnableOfflineTs() + "", "是否允许OFFLINE表空间" });
				
				dmIniValues.add(new String[] { "DW_MAX_SVR_WAIT_TIME", getDwMaxSvrWaitTime() + "", "数据库等待守护进程启动的最大时间" });
				
				dmIniValues.add(new String[] { "SESS_FREE_IN_SUSPEND", getSessFreeInSuspend() + "", "归档失败挂起后隔一段时间自动断开所有连接" });

				dmIniValues.add(new String[] { "REDOS_BUF_SIZE", getRedosBufSize() + "", "待重演日志堆积的内存限制" });

				dmIniValues.add(new String[] { "REDOS_BUF_NUM", getRedosBufNum() + "", "待重演日志缓冲区允许堆积的数目限制" });
				
				dmIniValues.add(new String[] { "REDOS_MAX_DELAY", getRedosMaxDelay() + "", "备库重演日志缓冲区的时间限制" });
				
				dmIniValues.add(new String[] { "RLOG_SEND_APPLY_MON", getRlogSendApplyMon() + "", "统计最近X次的日志发送信息" });
				
				// Reaching this with isMpp true means isPs is also true, so MPP_INI is still 1
				// there; otherwise it is written as 0.
				if (metaData.isMpp()) {
					dmIniValues.add(new String[] { "MPP_INI", "1", "是否启用MPP系统" });
				} else {
					dmIniValues.add(new String[] { "MPP_INI", "0", "是否启用MPP系统" });
				}

			}
		}
		// Base rows come last, so type-specific keys are listed before any shared or custom ones.
		dmIniValues.addAll(super.getKeyValues(ep, metaData, containCustom));
		return dmIniValues;
	}

	@Override
	public Map<String, String> toMap(DeployEp ep, DeployMetaData metaData, boolean containCustom) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("INSTANCE_NAME", ep.getInstName());
		param.put("PORT_NUM", ep.getInstPort() + "");

		if (ep.getEpType() == EpType.SP) {
			// 单机环境不需要配置以下参数
		}else if (ep.getEpType() == EpType.MP || ep.getEpType()==EpType.BP) {
			// With a raft of one member or none, an MP/BP map holds only INSTANCE_NAME and
			// PORT_NUM.
			if(((DeployDpcEp) ep).getDeployRaft() != null
					&& ((DeployDpcEp) ep).getDeployRaft().getEpList().size() > 1) {
				param.put("ARCH_INI", "1");
				param.put("ALTER_MODE_STATUS", "0");
			}
		}else if (ep.getEpType() == EpType.MCOPY || ep.getEpType() == EpType.DB){
			param.put("ARCH_INI", "1");
		}else {
			param.put("MAL_INI", "1");
			param.put("ARCH_INI", "1");
			// 存在定时器配置，打开定时器配置开关
			if (ep.hasTimerIni()) {
				param.put("TIMER_INI", "1");
			}

			// 集群中，若开启了MPP，但未开启ps，则开启mpp_ini
			if (metaData.isMpp() && !metaData.isPs()) {
				param.put("MPP_INI", "1");
			} else {
				// 开启守护时配置守护相关参数
				if(metaData.isDw()) {
					param.put("MAL_INST_DW_PORT", ep.getMalInstDwPort() + "");
					param.put("DW_INACTIVE_INTERVAL", getDwErrorTime() + "");
				}

				param.put("ALTER_MODE_STATUS", getAlterModeStatus() + "");
				
				param.put("ENABLE_OFFLINE_TS", getEnableOfflineTs() + "");
				
				param.put("DW_MAX_SVR_WAIT_TIME", getDwMaxSvrWaitTime() + "");
				param.put("SESS_FREE_IN_SUSPEND", getSessFreeInSuspend() + "");

				param.put("REDOS_BUF_SIZE", getRedosBufSize() + "");

				param.put("REDOS_BUF_NUM", getRedosBufNum() + "");
				param.put("REDOS_MAX_DELAY", getRedosMaxDelay() + "");
				
				param.put("RLOG_SEND_APPLY_MON", getRlogSendApplyMon() + "");

				// Only this map carries REDOS_PRE_LOAD; getKeyValues lists no row for it.
				param.put("REDOS_PRE_LOAD", getRedosPreLoad() + "");
				if (metaData.isMpp()) {
					param.put("MPP_INI", "1");
				} else {
					param.put("MPP_INI", "0");
				}
			}
		}

		return param;
	}

	@Override
	public void fromMap(Map<String, String> param) {
		if (param == null || param.size() == 0) {
			return;
		}
		// 暂不解析
	}

	@Override
	public String getIniName() {
		return "dm.ini";
	}

}
