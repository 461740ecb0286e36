/*
 * Models the dmdcr.ini file. Its fields are filled from a map of modified key/value pairs by init,
 * then turned back into ordered key/value/description triples by getKeyValues. The ASM entries
 * appear only when the DSC metadata reports ASM. Two check entries are written only when their
 * values pass thresholds. Entries from the base class come after this file's own entries.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DmDcrIni extends BaseIni {

    private static final long serialVersionUID = 7194038109522013283L;
    private String dmDcrPath;
    private int dmDcrSeqno;
    private String dmDcrMalPath;
    /**
     * Zero until init reads a DMDCR_ASM_RESTART_INTERVAL entry; the DB interval below works the
     * same way.
     */
    private int dmDcrAsmRestartInterval = 0;
    private String dmDcrAsmStartupCmd;
    private int dmDcrDbRestartInterval = 0;
    private String dmDcrDbStartupCmd;
    /**
     * Both flags stay true until init meets the matching startup-command key, which turns the flag
     * off as it stores the command.
     */
    private boolean defaultDmDcrAsmStartCmd =true;
    private boolean defaultDmDcrDbStartCmd =true;
    private long dmdcrAutoOpenCheck;
    /**
     * Defaults to 1, which passes the >= 0 test in getKeyValues, so the entry is written unless a
     * negative value is set.
     */
    private int dmdcrMessageCheck =1;

	/**
	 * Keys not listed in the switch are ignored. The numeric keys are parsed with valueOf, so a
	 * non-numeric value throws NumberFormatException and stops the loop, leaving any entries not
	 * yet read unapplied.
	 */
	public void init(DeployEp deployEp) {
    	for (Map.Entry<String, String> e : getModifyIniValueMap().entrySet()) {
			switch (e.getKey()) {
			case "DMDCR_PATH":
				setDmDcrPath(e.getValue());
				break;
			case "DMDCR_ASM_RESTART_INTERVAL":
				setDmDcrAsmRestartInterval(Integer.valueOf(e.getValue()));
				break;
			case "DMDCR_ASM_STARTUP_CMD":
				setDefaultDmDcrAsmStartCmd(false);
				setDmDcrAsmStartupCmd(e.getValue());
				break;
			case "DMDCR_DB_RESTART_INTERVAL":
				setDmDcrDbRestartInterval(Integer.valueOf(e.getValue()));
				break;
			case "DMDCR_DB_STARTUP_CMD":
				setDefaultDmDcrDbStartCmd(false);
				setDmDcrDbStartupCmd(e.getValue());
				break;
			case "DMDCR_AUTO_OPEN_CHECK":
				setDmdcrAutoOpenCheck(Long.valueOf(e.getValue()));
				break;
			case "DMDCR_MESSAGE_CHECK":
				setDmdcrMessageCheck(Integer.valueOf(e.getValue()));
				break;
			}
		}
	}

	public String getDmDcrPath() {
		return dmDcrPath;
	}

	public void setDmDcrPath(String dmDcrPath) {
		this.dmDcrPath = dmDcrPath;
	}

	public int getDmDcrSeqno() {
		return dmDcrSeqno;
	}

	public void setDmDcrSeqno(int dmDcrSeqno) {
		this.dmDcrSeqno = dmDcrSeqno;
	}

	public String getDmDcrMalPath() {
		return dmDcrMalPath;
	}

	public void setDmDcrMalPath(String dmDcrMalPath) {
		this.dmDcrMalPath = dmDcrMalPath;
	}

	public int getDmDcrAsmRestartInterval() {
		return dmDcrAsmRestartInterval;
	}

	public void setDmDcrAsmRestartInterval(int dmDcrAsmRestartInterval) {
		this.dmDcrAsmRestartInterval = dmDcrAsmRestartInterval;
	}

	public String getDmDcrAsmStartupCmd() {
		return dmDcrAsmStartupCmd;
	}

	public void setDmDcrAsmStartupCmd(String dmDcrAsmStartupCmd) {
		this.dmDcrAsmStartupCmd = dmDcrAsmStartupCmd;
	}

	public int getDmDcrDbRestartInterval() {
		return dmDcrDbRestartInterval;
	}

	public void setDmDcrDbRestartInterval(int dmDcrDbRestartInterval) {
		this.dmDcrDbRestartInterval = dmDcrDbRestartInterval;
	}

	public String getDmDcrDbStartupCmd() {
		return dmDcrDbStartupCmd;
	}

	public void setDmDcrDbStartupCmd(String dmDcrDbStartupCmd) {
		this.dmDcrDbStartupCmd = dmDcrDbStartupCmd;
	}
	
	public boolean isDefaultDmDcrAsmStartCmd() {
		return defaultDmDcrAsmStartCmd;
	}

	public void setDefaultDmDcrAsmStartCmd(boolean defaultDmDcrAsmStartCmd) {
		this.defaultDmDcrAsmStartCmd = defaultDmDcrAsmStartCmd;
	}

	public boolean isDefaultDmDcrDbStartCmd() {
		return defaultDmDcrDbStartCmd;
	}

	public void setDefaultDmDcrDbStartCmd(boolean defaultDmDcrDbStartCmd) {
		this.defaultDmDcrDbStartCmd = defaultDmDcrDbStartCmd;
	}
	
	public long getDmdcrAutoOpenCheck() {
		return dmdcrAutoOpenCheck;
	}

	public void setDmdcrAutoOpenCheck(long dmdcrAutoOpenCheck) {
		this.dmdcrAutoOpenCheck = dmdcrAutoOpenCheck;
	}
	
	public int getDmdcrMessageCheck() {
		return dmdcrMessageCheck;
	}

	public void setDmdcrMessageCheck(int dmdcrMessageCheck) {
		this.dmdcrMessageCheck = dmdcrMessageCheck;
	}

	@Override
	public String getIniName() {
		return "dmdcr.ini";
	}

	@Override
	public List<String[]> getKeyValues(DeployEp ep, DeployMetaData metaData, boolean containCustom) {
		List<String[]> paramList = new ArrayList<>();
		paramList.add(new String[] { "DMDCR_PATH", getDmDcrPath(), "DCR磁盘路径" });
		paramList.add(
				new String[] { "DMDCR_SEQNO", String.valueOf(getDmDcrSeqno()), "当前节点序号(用来获取ASM登录信息)" });
		// The metadata must be a DeployDscMetaData, otherwise this cast throws ClassCastException.
		if(((DeployDscMetaData)metaData).isAsm()) {
			paramList.add(new String[] { "DMDCR_MAL_PATH", getDmDcrMalPath(), "dmmal.ini配置文件的路径" });
			// The ASM restart interval is written only together with a non-null ASM startup
			// command. With ASM on but no command, only DMDCR_MAL_PATH is added.
			if(getDmDcrAsmStartupCmd() != null) {
				paramList.add(new String[] { "DMDCR_ASM_RESTART_INTERVAL",
						String.valueOf(getDmDcrAsmRestartInterval()), "DMCSS认定DMASM节点故障重启的时间间隔" });
				paramList.add(new String[] { "DMDCR_ASM_STARTUP_CMD", getDmDcrAsmStartupCmd(),
						"DMCSS认定DMASM节点故障后，执行自动拉起的命令串" });
			}
		}
		paramList.add(
				new String[] { "DMDCR_DB_RESTART_INTERVAL", String.valueOf(getDmDcrDbRestartInterval()), "DMCSS认定DMDSC节点故障重启的时间间隔" });
		// Unlike the ASM pair, the DB restart interval and startup command are always written,
		// even when the command is null.
		paramList.add(new String[] { "DMDCR_DB_STARTUP_CMD", getDmDcrDbStartupCmd(), "DMCSS认定DMDSC节点故障后，执行自动拉起的命令串" });
		// Values under 30 are left out; the default 0 is omitted, while 30 is written as "30".
		if(getDmdcrAutoOpenCheck()>=30) {
			paramList.add(
					new String[] { "DMDCR_AUTO_OPEN_CHECK", String.valueOf(getDmdcrAutoOpenCheck()), "指定时间内如果节点实例未启动，DMCSS会自动将节点踢出集群环境" });
		}
		if(getDmdcrMessageCheck()>=0) {
			paramList.add(
					new String[] { "DMDCR_MESSAGE_CHECK", String.valueOf(getDmdcrMessageCheck()), "是否对CSS通信消息启用通信体校验" });
		}
		// Base-class entries are appended last, so this file's own keys always come first in the
		// list.
		paramList.addAll(super.getKeyValues(ep, metaData, containCustom));
		return paramList;
	}
}
