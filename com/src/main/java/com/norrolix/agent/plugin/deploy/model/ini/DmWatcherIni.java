/*
 * Models one dmwatcher.ini: the fields hold default watcher settings, init overwrites them from
 * the base class's map of edited values, and getKeyValues turns them back into rows for writing.
 * Output is built per endpoint. Every endpoint that shares this watcher contributes its own
 * bracketed group section, read from that endpoint's own DmWatcherIni, and the base class's rows
 * follow after all the sections. Watcher types are kept as int codes and converted to and from
 * their text names by getDwTypeStr and getDwTypeByStr, both of which fall back to LOCAL.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * dmwatcher.ini文件编辑类
 */
public class DmWatcherIni extends BaseIni {

	private static final long serialVersionUID = 4800100002796473998L;

	/** 本地守护 */
	public static final int DW_TYPE_LOCAL = 0;
	/** 实时主备 */
	public static final int DW_TYPE_REALTIME = 1;
	/** 及时主备 */
	public static final int DW_TYPE_TIMELY = 2;
	/** MARCH守护类型 */
	public static final int DW_TYPE_MARCH = 3;
	/** 守护集群 */
	public static final int DW_TYPE_GLOBAL = 4;

	/** 手工切换模式 */
	public static final String DW_MODE_MANUAL = "MANUAL";
	/** 自动切换模式 */
	public static final String DW_MODE_AUTO = "AUTO";
	
	/** 默认实例启动命令 */
	public static final String DEFAULT_STARTUP_CMD_STR = "-----";
	
	/**
	 * 实例异常出错时公共服务器上的dmserver是否自动重启
	 */
	public static final int AUTO_RESTART_FALSE = 0;
	public static final int AUTO_RESTART_TRUE = 1;
	
	/**
	 * 实例服务IP检测
	 */
	public static final int INST_SERVICE_IP_CHECK_NO = 0;
	public static final int INST_SERVICE_IP_CHECK_YES = 1;

	/**
	 * 守护模式
	 */
	private int dwType = DW_TYPE_LOCAL;
	
	/**
	 * 切换模式
	 */
	private String dwMode = DW_MODE_MANUAL;// MANUAL or AUTO

	/**
	 * 守护进程故障认定时间
	 */
	private int dwErrorTime = 15; // 单位：秒
	
	/**
	 * 实例故障认定时间
	 */
	private int instErrorTime = 15; // 单位：秒
	
	/**
	 * 数据守护组内的唯一标识码
	 */
	private int instOguid;
	
	/**
	 * 守护数据库dm.ini路径
	 */
	private String instIni = ""; 

	/**
	 * 实例异常出错时公共服务器上的dmserver是否自动重启
	 */
	private int instAutoRestart = AUTO_RESTART_FALSE; 
	
	/**
	 * win和linux的启动命令
	 */
	private String winStartupCmd = ""; 
	private String linuxStartupCmd = ""; 
	
	/**
	 * 实例启动命令
	 */
	private String instStartupCmd; 
	
	/**
	 * 实例服务IP检测机制开关
	 */
	private int instServiceIpCheck = INST_SERVICE_IP_CHECK_NO;
	
	/**
	 * 用来判断是不是默认启动命令
	 */
	private boolean defaultInstStartCmd = true;
	
	/**
	 * 备库故障恢复检测时间间隔。用来指定watcher发现备库故障恢复的检测间隔时长。单位是秒
	 */
	private int instRecoverTime = 60;
	
	/**
	 * 用于指定主库发送日志到备库的时间阈值
	 */
	private int rlogSendThreshold = 0;
	
	/**
	 * 用于指定备库重演日志的时间阈值
	 */
	private int rlogApplyThreshold = 0;
	
	/**
	 * 控制文件名
	 */
	public static final String DM_WATCHER_CTL_NAME = "dmwatcher.ctl";
	
	/**
	 * 初始化编辑
	 */
	public void init(DeployEp deployEp) {
		 // Walks every edited key and copies the known ones into fields; keys are matched
		 // case-sensitively and any other key is skipped. Numeric values go through
		 // Integer.valueOf, so a non-numeric value throws NumberFormatException and stops the loop
		 // with the earlier entries already applied.
		 Iterator<?> it = this.getModifyIniValueMap().entrySet().iterator();
		 while(it.hasNext()){
			 Map.Entry<String, String> e = (Map.Entry<String, String>)it.next();
			 switch(e.getKey()){
			 case "DW_MODE":
				 // Only a value equal to MANUAL, ignoring case, keeps manual mode; anything else,
				 // such as "auto" or "xyz", becomes AUTO.
				 this.setDwMode(e.getValue().equalsIgnoreCase(DW_MODE_MANUAL)?DW_MODE_MANUAL:DW_MODE_AUTO);
				 break;
			 case "DW_ERROR_TIME":
				 this.setDwErrorTime(Integer.valueOf(e.getValue()));
				 break;
			 case "INST_ERROR_TIME":
				 this.setInstErrorTime(Integer.valueOf(e.getValue()));
				 break;
			 case "INST_OGUID":
				 this.setInstOguid(Integer.valueOf(e.getValue()));
				 break;
			 case "INST_AUTO_RESTART":
				 this.setInstAutoRestart(Integer.valueOf(e.getValue()));
				 break;
			 case "INST_RECOVER_TIME":
				 this.setInstRecoverTime(Integer.valueOf(e.getValue()));
				 break;
			 case "INST_STARTUP_CMD":
				 // 指定了启动命令，默认启动命令标志项设置为false
				 if(CStringUtil.isNotEmpty(e.getValue())){
					 // A non-empty command marks the command as user-supplied and stores it.
					 this.setDefaultInstStartCmd(false);
					 this.setInstStartupCmd(e.getValue());
				 }else{
					 // An empty value only resets the flag to default; instStartupCmd keeps
					 // whatever it held before, which is null if it was never set.
					 this.setDefaultInstStartCmd(true);
				 }
				 break;
			 case "INST_SERVICE_IP_CHECK":
				 this.setInstServiceIpCheck(Integer.valueOf(e.getValue()));
				 break;
			 case "RLOG_SEND_THRESHOLD":
				 this.setRlogSendThreshold(Integer.valueOf(e.getValue()));
				 break;
			 case "RLOG_APPLY_THRESHOLD":
				 this.setRlogApplyThreshold(Integer.valueOf(e.getValue()));
				 break;
			 }
		 }
	}

	public int getDwType() {
		return dwType;
	}

	public void setDwType(int dwType) {
		this.dwType = dwType;
	}

	public String getDwMode() {
		return dwMode;
	}

	public void setDwMode(String dwMode) {
		this.dwMode = dwMode;
	}

	public int getDwErrorTime() {
		return dwErrorTime;
	}

	public void setDwErrorTime(int dwErrorTime) {
		this.dwErrorTime = dwErrorTime;
	}

	public int getInstErrorTime() {
		return instErrorTime;
	}

	public void setInstErrorTime(int instErrorTime) {
		this.instErrorTime = instErrorTime;
	}

	public int getInstOguid() {
		return instOguid;
	}

	public void setInstOguid(int instOguid) {
		this.instOguid = instOguid;
	}

	public String getInstIni() {
		return instIni;
	}

	public void setInstIni(String instIni) {
		this.instIni = instIni;
	}

	public int getInstAutoRestart() {
		return instAutoRestart;
	}

	public void setInstAutoRestart(int instAutoRestart) {
		this.instAutoRestart = instAutoRestart;
	}

	public String getInstStartupCmd() {
		return instStartupCmd;
	}

	public void setInstStartupCmd(String instStartupCmd) {
		this.instStartupCmd = instStartupCmd;
	}
	
	public String getWinStartupCmd() {
		return winStartupCmd;
	}

	public void setWinStartupCmd(String winStartupCmd) {
		this.winStartupCmd = winStartupCmd;
	}
	
	public String getLinuxStartupCmd() {
		return linuxStartupCmd;
	}

	public void setLinuxStartupCmd(String linuxStartupCmd) {
		this.linuxStartupCmd = linuxStartupCmd;
	}

	public boolean isDefaultInstStartCmd() {
		return defaultInstStartCmd;
	}

	public void setDefaultInstStartCmd(boolean defaultInstStartCmd) {
		this.defaultInstStartCmd = defaultInstStartCmd;
	}

	public int getInstRecoverTime() {
		return instRecoverTime;
	}
	
	public int getInstServiceIpCheck() {
		return instServiceIpCheck;
	}

	public void setInstServiceIpCheck(int instServiceIpCheck) {
		this.instServiceIpCheck = instServiceIpCheck;
	}

	public void setInstRecoverTime(int instRecoverTime) {
		this.instRecoverTime = instRecoverTime;
	}

	public int getRlogSendThreshold() {
		return rlogSendThreshold;
	}

	public void setRlogSendThreshold(int rlogSendThreshold) {
		this.rlogSendThreshold = rlogSendThreshold;
	}

	public int getRlogApplyThreshold() {
		return rlogApplyThreshold;
	}

	public void setRlogApplyThreshold(int rlogApplyThreshold) {
		this.rlogApplyThreshold = rlogApplyThreshold;
	}

	public String getDwTypeStr() {
		// Maps the int code to the name written as DW_TYPE; a code outside 0 to 4, such as 7, is
		// written as LOCAL.
		switch(dwType){
		case DW_TYPE_LOCAL: return "LOCAL";
		case DW_TYPE_REALTIME: return "REALTIME";
		case DW_TYPE_TIMELY: return "TIMELY";
		case DW_TYPE_MARCH: return "MARCH";
		case DW_TYPE_GLOBAL: return "GLOBAL";
		}
		return "LOCAL";
	}
	
	/**
	 * 将守护类型字符串转换成int值，无法识别时返回本地守护
	 */
	public int getDwTypeByStr(String str) {
		// Null or empty input counts as local guarding, like any unrecognized name.
		if(str == null || str.length() == 0){
			return DW_TYPE_LOCAL;
		}
		// Upper-casing makes the match case-insensitive, so "realtime" yields DW_TYPE_REALTIME
		// (1).
		str = str.toUpperCase();
		if("LOCAL".equals(str)){
			return DW_TYPE_LOCAL;
		}else if("REALTIME".equals(str)){
			return DW_TYPE_REALTIME;
		}else if("TIMELY".equals(str)){
			return DW_TYPE_TIMELY;
		}else if("MARCH".equals(str)){
			return DW_TYPE_MARCH;
		}else if("GLOBAL".equals(str)){
			return DW_TYPE_GLOBAL;
		}
		return DW_TYPE_LOCAL;
	}

	@Override
	public String getIniName() {
		// Fixed name of the file these rows are written to.
		return "dmwatcher.ini";
	}
	
	@Override
	public List<String[]> getKeyValues(DeployEp ep, DeployMetaData meta, boolean contailCustom){
		List<String[]> out = new ArrayList<String[]>();
		// Rows are built from the list of endpoints guarded by the same watcher, not from this
		// instance's fields, so one file holds one group section per endpoint; an empty list
		// yields only the base rows.
		List<DeployEp> epsBySameDmwather = ep.getEpsBySameDmwather();
		// 同一个守护进程守护的各实例分别写入各自的组配置
		for(DeployEp ep_ : epsBySameDmwather){
			out.addAll(this.doGetDmWatcherIniKeyValues(ep_));
		}
		// Base-class rows are appended last so they come after every group section.
		out.addAll(super.getKeyValues(ep, meta, contailCustom));
		return out;
	}
	
	protected List<String[]> doGetDmWatcherIniKeyValues(DeployEp ep) {
		List<String[]> out = new ArrayList<String[]>();
		DmWatcherIni dmwatch = ep.getDmWatcherIni();
		
		// The section header row has one element, the group name in brackets; every row after it
		// is a key, value and comment triple.
		out.add(new String[]{"["+ep.getDeployGroup().getGroupName()+"]"});
		// 守护类型
		out.add(new String[]{"DW_TYPE",dmwatch.getDwTypeStr(),"守护类型"});
		// 切换模式
		out.add(new String[]{"DW_MODE",dmwatch.getDwMode().equalsIgnoreCase(DW_MODE_AUTO)?DW_MODE_AUTO:DW_MODE_MANUAL,"切换模式"});
		// 守护进程故障认定时间
		out.add(new String[]{"DW_ERROR_TIME",String.valueOf(dmwatch.getDwErrorTime()),"守护进程故障认定时间"});
		// 实例故障认定时间
		out.add(new String[]{"INST_ERROR_TIME",String.valueOf(dmwatch.getInstErrorTime()),"数据库故障认定时间"});
		// 本组数据守护组内的唯一标识码
		out.add(new String[]{"INST_OGUID",String.valueOf(ep.getDeployGroup().getOguid()),"数据守护唯一标识码"});
		// 守护数据库dm.ini路径
		out.add(new String[]{"INST_INI",String.valueOf(dmwatch.getInstIni()),"监控数据库dm.ini路径"});
		// 如果是DSC类型的，额外要加入一个dmdcr.ini路径配置
		if (ep instanceof DeployDscEp) {
			// Only DSC endpoints get the extra DCR_INI row, placed right after INST_INI;
			// String.valueOf turns a null path into the text null.
			out.add(new String[] { "DCR_INI", String.valueOf(((DeployDscEp) ep).getDmDcrIniPath()), "dmdcr.ini文件路径" });
		}
		// 实例异常出错时公共服务器上的dmserver是否自动重启
		out.add(new String[]{"INST_AUTO_RESTART",String.valueOf(dmwatch.getInstAutoRestart()),"是否自动重启数据库实例"});
		// 守护实例启动命令
		out.add(new String[]{"INST_STARTUP_CMD",dmwatch.getInstStartupCmd(),"数据库启动命令"});
		// 备库故障恢复检测时间间隔
		out.add(new String[]{"INST_RECOVER_TIME",String.valueOf(dmwatch.getInstRecoverTime()),"备库故障恢复检测时间间隔"});
		// 实例服务IP检测机制开关
		out.add(new String[]{"INST_SERVICE_IP_CHECK",String.valueOf(dmwatch.getInstServiceIpCheck()),"守护进程是否监控实例对外服务"});
		// 用于指定主库发送日志到备库的时间阈值
		out.add(new String[]{"RLOG_SEND_THRESHOLD",String.valueOf(dmwatch.getRlogSendThreshold()),"用于指定主库发送日志到备库的时间阈值"});
		// 用于指定备库重演日志的时间阈值
		out.add(new String[]{"RLOG_APPLY_THRESHOLD",String.valueOf(dmwatch.getRlogApplyThreshold()),"用于指定备库重演日志的时间阈值"});
		
		
		return out;
	}
	
}
