/*
 * Holds dmmal.ini link settings with defaults, plus a list of per-instance nodes, and renders them
 * as file rows. getKeyValues reads the link settings and nodes from metaData.getCommonDmMalIni()
 * rather than from this object. It adds MAL_TEMP_PATH for one or all nodes, then the base-class
 * rows, then one [MAL_INSTn] section per node. parse fills the link fields from "KEY=VALUE" lines
 * and passes every other key, in line order, to setModifyIniValueMap.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: dmmal.ini文件对应的参数实体类
 * 
 */
public class DmMalIni extends BaseIni{
	private static final long serialVersionUID = 4286985676337132339L;
	/** MAL检测时间间隔 **/
	private int malCheckInterval = 30;

	/** 判断mal链路断开的时间 **/
	private int malConnFailInterval = 10;
	
	/**MPP/DBLINK等实例间登录时的超时检测间隔**/
	private int malLoginTimeout = 15;

	/** 单个MAL缓存大小
		默认值100 **/
	private long malBufSize = 100;
	
	/**MAL系统总内存大小限制
		默认值0**/
	private long malSysBufSize = 0;
	
	/**MAL系统使用的内存初始大小
		默认值128**/
	private long malVpoolSize = 128;
	
	/**MAL消息压缩等级
	    默认值为0**/
	private int malCompressLevel = 0;

	private String malIniPath;
	/**
	 * Starts empty so loops over the nodes run without a null check; setMalNodeList replaces the
	 * reference outright.
	 */
	private List<DmMalIniNode> malNodeList = new ArrayList<DmMalIniNode>();
	
	/** 当前数据库的rac_id **/
	private String racId;

	public String getMalIniPath() {
		return malIniPath;
	}

	public void setMalIniPath(String malIniPath) {
		this.malIniPath = malIniPath;
	}

	public List<DmMalIniNode> getMalNodeList() {
		return malNodeList;
	}

	public void setMalNodeList(List<DmMalIniNode> malNodeList) {
		this.malNodeList = malNodeList;
	}

	public int getMalCheckInterval() {
		return malCheckInterval;
	}

	public void setMalCheckInterval(int malCheckInterval) {
		this.malCheckInterval = malCheckInterval;
	}

	public int getMalConnFailInterval() {
		return malConnFailInterval;
	}

	public void setMalConnFailInterval(int malConnFailInterval) {
		this.malConnFailInterval = malConnFailInterval;
	}
	
	public void setMalCompressLevel(int malCompressLevel) {
		this.malCompressLevel = malCompressLevel;
	}
	
	public int getMalCompressLevel() {
		return malCompressLevel;
	}

	public int getMalLoginTimeout() {
		return malLoginTimeout;
	}

	public void setMalLoginTimeout(int malLoginTimeout) {
		this.malLoginTimeout = malLoginTimeout;
	}

	public long getMalBufSize() {
		return malBufSize;
	}

	public void setMalBufSize(long malBufSize) {
		this.malBufSize = malBufSize;
	}

	public long getMalSysBufSize() {
		return malSysBufSize;
	}

	public void setMalSysBufSize(long malSysBufSize) {
		this.malSysBufSize = malSysBufSize;
	}

	public long getMalVpoolSize() {
		return malVpoolSize;
	}

	public void setMalVpoolSize(long malVpoolSize) {
		this.malVpoolSize = malVpoolSize;
	}

	public String getRacId() {
		return racId;
	}

	public void setRacId(String racId) {
		this.racId = racId;
	}

	@Override
	public String getIniName() {
		return "dmmal.ini";
	}

	@Override
	public List<String[]> getKeyValues(DeployEp ep, DeployMetaData metaData, boolean containCustom) {
		List<String[]> paramList = new ArrayList<String[]>();
		// metaData must carry a common dmmal config; a null here throws on the first getter call
		// below.
		DmMalIni commonDmMalIni = metaData.getCommonDmMalIni();
		// 参数值从metaData的公共dmmal配置中获取
		paramList.add(new String[] { "MAL_CHECK_INTERVAL", commonDmMalIni.getMalCheckInterval() + "", "MAL链路检测时间间隔" });
		paramList.add(new String[] { "MAL_CONN_FAIL_INTERVAL", commonDmMalIni.getMalConnFailInterval() + "", "判定MAL链路断开的时间" });
		paramList.add(new String[] { "MAL_LOGIN_TIMEOUT", commonDmMalIni.getMalLoginTimeout() + "", "MPP/DBLINK等实例间登录时的超时检测间隔" });
		paramList.add(new String[] { "MAL_BUF_SIZE", commonDmMalIni.getMalBufSize() + "", "单个MAL缓存大小限制" });
		paramList.add(new String[] { "MAL_SYS_BUF_SIZE", commonDmMalIni.getMalSysBufSize() + "", "MAL系统总内存大小限制" });
		paramList.add(new String[] { "MAL_VPOOL_SIZE", commonDmMalIni.getMalVpoolSize() + "", "MAL系统使用的内存初始大小" });
		paramList.add(new String[] { "MAL_COMPRESS_LEVEL", commonDmMalIni.getMalCompressLevel() + "", "MAL消息压缩等级" });

		List<DmMalIniNode> malNodeList = commonDmMalIni.getMalNodeList();
		// ep 是 null 则显示全部节点的 MAL_TEMP_PATH 值
		if(ep == null) {
			for(DmMalIniNode malIniNode:malNodeList) {
				if(CStringUtil.isNotEmpty(malIniNode.getMalTempPath())) {
					paramList.add(new String[] { "MAL_TEMP_PATH(" + malIniNode.getMalInstName() + ")", malIniNode.getMalTempPath(), "临时文件目录" });
				}
			}
		} else {
			for(DmMalIniNode malIniNode:malNodeList) {
				// For a concrete endpoint, only the first node with the same instance name and a
				// non-empty path is used, so at most one MAL_TEMP_PATH row is added.
				if(CStringUtil.equals(malIniNode.getMalInstName(), ep.getInstName())
						&& CStringUtil.isNotEmpty(malIniNode.getMalTempPath())) {
					paramList.add(new String[] { "MAL_TEMP_PATH", malIniNode.getMalTempPath(), "临时文件目录" });
					break;
				}
			}
		}
		// Base rows go before the first section header so they stay in the global part of the file
		// rather than inside a node section.
		paramList.addAll(super.getKeyValues(ep, metaData, containCustom));
		// Section numbers start at 1 and follow list order, so three nodes give [MAL_INST1] to
		// [MAL_INST3].
		int i = 1;
		for (DmMalIniNode malIniNode : malNodeList) {
			// The header row is a one-element array, unlike the three-element key rows, so
			// consumers must handle both shapes.
			paramList.add(new String[] { "[MAL_INST" + i + "]"});
			paramList.add(new String[] { "MAL_INST_NAME", malIniNode.getMalInstName(), "数据库实例名" });
			paramList.add(new String[] { "MAL_HOST", malIniNode.getMalHost(), "MAL IP地址" });
			paramList.add(new String[] { "MAL_PORT", malIniNode.getMalPort(), "MAL监听端口" });
			paramList.add(new String[] { "MAL_INST_HOST", malIniNode.getMalInstHost(), "MAL_INST_NAME实例对外服务的IP地址" });
			paramList.add(new String[] { "MAL_INST_PORT", malIniNode.getMalInstPort(), "MAL_INST_NAME实例服务器监听通讯端口号" });
			// Guard ports are optional per node and written only when set to a non-empty string.
			if (malIniNode.getMalDwPort() != null && malIniNode.getMalDwPort().length() != 0) {
				paramList.add(new String[] { "MAL_DW_PORT", malIniNode.getMalDwPort(),"MAL_INST_NAME实例守护进程的监听端口" });
			}
			if (malIniNode.getMalInstDwPort() != null && malIniNode.getMalInstDwPort().length() != 0) {
				paramList.add(new String[] { "MAL_INST_DW_PORT", malIniNode.getMalInstDwPort(),"节点实例监听守护进程的端口"});
			}
			i++;
		}
		return paramList;
	}

	/**
	 * Each line is trimmed and split at the first "=" only, so "A=b=c" gives key A and value
	 * "b=c". Lines without "=", such as section headers, and lines with an empty value are
	 * skipped. Sizes go through Integer.valueOf before widening to long, so every numeric value
	 * must fit an int, and non-numeric text throws NumberFormatException.
	 */
	public void parse(String[] lines) {
		Map<String, String> modifyIniValues = new LinkedHashMap<String, String>();
		for (String param : lines) {
			String[] keyValues = param.trim().split("=", 2);
			if (keyValues.length >= 2) {
				if(CStringUtil.isEmpty(keyValues[1])) {
					continue;
				}
				String key = keyValues[0].trim();
				String value = keyValues[1].trim();
				// Recognised link keys set a field and continue to the next line; any other key
				// falls through to the map below.
				switch (key) {
				case "MAL_CHECK_INTERVAL":
					setMalCheckInterval(Integer.valueOf(value));
					continue;
				case "MAL_CONN_FAIL_INTERVAL":
					setMalConnFailInterval(Integer.valueOf(value));
					continue;
				case "MAL_LOGIN_TIMEOUT":
					setMalLoginTimeout(Integer.valueOf(value));
					continue;
				case "MAL_BUF_SIZE":
					setMalBufSize(Integer.valueOf(value));
					continue;
				case "MAL_SYS_BUF_SIZE":
					setMalSysBufSize(Integer.valueOf(value));
					continue;
				case "MAL_VPOOL_SIZE":
					setMalVpoolSize(Integer.valueOf(value));
					continue;
				case "MAL_COMPRESS_LEVEL":
					setMalCompressLevel(Integer.valueOf(value));
					continue;
				}
				// A repeated key keeps its first position in the LinkedHashMap but takes the last
				// value.
				modifyIniValues.put(key, value);
			}
		}
		
		// Replaces any earlier modify map with the one built from these lines.
		setModifyIniValueMap(modifyIniValues);
	}
}
