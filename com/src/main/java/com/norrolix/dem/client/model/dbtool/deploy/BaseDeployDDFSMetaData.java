/*
 * Describes a deployment whose database instances can be placed on DDFS storage, by extending
 * DeployMetaData with a DeployDDFS part. The two-argument constructor builds that part around a
 * child DeployDDFSMetaData that links back to this object. Mainframe selection, work-directory
 * lookup and the mainframe list all consult the child as well. The onDDFS flag and
 * deployDDFS.isNewDDFS() together decide whether the child's mainframes and monitor join
 * getUseMainframes() and how getToolName() labels the plan. getDmInitIniKeyValues() and
 * getDFSIniKeyValues() produce ordered string arrays for dm.ini and dfs.ini, with hosts and ports
 * taken from the instance's DRS group.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRS;
import com.norrolix.dem.client.model.dma.Mainframe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseDeployDDFSMetaData extends DeployMetaData {

	private static final long serialVersionUID = -5400632107944374507L;
	/**
	 * Created only by the two-argument constructor; the no-argument constructor leaves it null.
	 */
	protected DeployDDFS deployDDFS;
	/**
	 * Defaults to true; only when it is true does isNewDDFS() affect the mainframe list and the
	 * tool name.
	 */
	protected boolean onDDFS = true; //是否需要部署在ddfs上


	public BaseDeployDDFSMetaData() {
		super();
	}

	/**
	 * Overrides the parent factory so every new init-parameter object starts with database init
	 * port 7236.
	 */
	@Override
	protected DeployEpInitParam createDeployEpInitParam() {
		DeployEpInitParam deployEpInitParam = new DeployEpInitParam();
		deployEpInitParam.setDbInitPort(7236);
		return deployEpInitParam;
	}

	/**
	 * The child DDFS metadata gets the same deployId and a back-reference to this object, so both
	 * describe one deployment.
	 */
	public BaseDeployDDFSMetaData(String deployId, int type) {
		super(deployId, type);
		deployDDFS = new DeployDDFS();
		DeployDDFSMetaData ddfsMetaData = new DeployDDFSMetaData(deployId);
		ddfsMetaData.setParentMetaData(this);
		deployDDFS.setDdfsMetaData(ddfsMetaData);
	}

	public DeployDDFSMetaData getDdfsMetaData() {
		return deployDDFS.getDdfsMetaData();
	}

	public DeployDDFS getDeployDDFS() {
		return deployDDFS;
	}


	public boolean isOnDDFS() {
		return onDDFS;
	}

	public void setOnDDFS(boolean onDDFS) {
		this.onDDFS = onDDFS;
	}

	/**
	 * The same list object is handed to the child DDFS metadata, so both sides select the same
	 * mainframes.
	 */
	@Override
	public void setSelectMainframes(List<Mainframe> selectMainframes) {
		super.setSelectMainframes(selectMainframes);
		this.getDdfsMetaData().setSelectMainframes(selectMainframes);
	}

	//是否需要部署独立的ddfs
	public boolean needNewDDFS() {
		if (onDDFS && this.deployDDFS.isNewDDFS()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * dfs_path is built as "$" + dfsPath + "/" + dbName, so dfsPath "d1" and database "DB1" give
	 * "$d1/DB1". Host and port come from the group's normal-or-primary DRS only. share_flag comes
	 * from getShareFlag().
	 */
	protected List<String[]> getDDFSDmInitIniKeyValues(DeployEp ep) {
		List<String[]> dmDInitIniValues = new ArrayList<String[]>();

		//DDFS实例配置
		dmDInitIniValues.add(new String[]{"dfs_flag", "1"});
		dmDInitIniValues.add(new String[]{"dfs_path", "$" + this.deployDDFS.getDfsPath() + "/" + ep.getDbName()});
		//DDFS服务器实例信息
		dmDInitIniValues.add(new String[]{"dfs_host", ep.getDrsGroup().getNormalOrPrimaryDrs().getHost()});
		dmDInitIniValues.add(new String[]{"dfs_port", ep.getDrsGroup().getNormalOrPrimaryDrs().getInstPort() + ""});
		dmDInitIniValues.add(new String[]{"dfs_copy_num", this.deployDDFS.getCopyNum() + ""});//ddfs配置
		dmDInitIniValues.add(new String[]{"dfs_db_name", ep.getDfsDbName()});

		dmDInitIniValues.add(new String[]{"share_flag", getShareFlag()});
		dmDInitIniValues.add(new String[]{"region_mode", this.deployDDFS.getRegionMode() + ""});//区域配置

		return dmDInitIniValues;
	}

	/**
	 * A null map, a missing entry or an empty value all fall back to the default. For example, an
	 * override map {DFS_HB_INTERVAL: ""} yields "60".
	 */
	private String getDfsIniParaValue(String paraName, String defaultValue) {
		if (this.deployDDFS.getModifyDfsIniValueMap() == null
				|| this.deployDDFS.getModifyDfsIniValueMap().get(paraName) == null
				|| CStringUtil.isEmpty(this.deployDDFS.getModifyDfsIniValueMap().get(paraName))) {
			return defaultValue;
		} else {
			return this.deployDDFS.getModifyDfsIniValueMap().get(paraName);
		}
	}

	/**
	 * dfs.ini配置
	 */
	public List<String[]> getDFSIniKeyValues(DeployEp ep) {
		// The three tuned heartbeat and switch parameters always come first, either with their
		// override or with the defaults 60, 5 and 2000.
		List<String[]> dmDInitIniValues = new ArrayList<String[]>();

		dmDInitIniValues.add(new String[]{"dfs_copy_num", this.deployDDFS.getCopyNum() + ""});//ddfs配置
		//意外关注的相关配置参数：
		dmDInitIniValues.add(new String[]{"DFS_HB_INTERVAL", getDfsIniParaValue("DFS_HB_INTERVAL", "60")});
		dmDInitIniValues.add(new String[]{"DFS_SWITCH_TIMES", getDfsIniParaValue("DFS_SWITCH_TIMES", "5")});
		dmDInitIniValues.add(new String[]{"DFS_SWITCH_INTERVAL", getDfsIniParaValue("DFS_SWITCH_INTERVAL", "2000")});

		// These three keys were already written above, so they are skipped here to avoid duplicate
		// entries. Every other override is copied as-is.
		if (this.deployDDFS.getModifyDfsIniValueMap() != null) {
			for (Map.Entry<String, String> entry : this.deployDDFS.getModifyDfsIniValueMap().entrySet()) {
				String key = entry.getKey();
				if (!"DFS_HB_INTERVAL".equals(key)
						&& !"DFS_SWITCH_TIMES".equals(key)
						&& !"DFS_SWITCH_INTERVAL".equals(key)) {
					dmDInitIniValues.add(new String[]{key, entry.getValue()});
				}
			}
		}

		//DDFS服务器实例信息
		List<DeployDRS> drses = ep.getDrsGroup().getAllDrsList(false);
		for (DeployDRS drs : drses) {
			if (drs.getMode() != DeployDRS.MODE_NORMAL) {
				dmDInitIniValues.add(new String[]{"[" + drs.getInstName() + "]"});
			}

			dmDInitIniValues.add(new String[]{"dfs_host", drs.getHost()});
			dmDInitIniValues.add(new String[]{"dfs_port", drs.getInstPort() + ""});
		}

		return dmDInitIniValues;
	}

	/**
	 * Returns true as soon as one DRS in the same list is not MODE_NORMAL, which is exactly when
	 * getDFSIniKeyValues() writes section headers.
	 */
	public boolean existPsDeployDRS(DeployEp ep) {
		List<DeployDRS> drses = ep.getDrsGroup().getAllDrsList(false);
		for (DeployDRS drs : drses) {
			if (drs.getMode() != DeployDRS.MODE_NORMAL) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Fed into the share_flag entry of dm.ini.
	 */
	protected String getShareFlag() {
		return "0";
	}


	/**
	 * When a new DDFS is needed, each DDFS mainframe is matched by mainframe id. A match gets the
	 * DDFS instances appended to its entry; otherwise a copy with those instances is added. The
	 * DDFS monitor, if present with a mainframe, is merged the same way through addEp().
	 */
	@Override
	public List<DeployMainframe> getUseMainframes() {
		List<DeployMainframe> mainframes = super.getUseMainframes();
		if (needNewDDFS()) {//需要独立部署DDFS
			DeployMainframe newMainframe = null;
			for (DeployMainframe ddfsMainframe : this.getDdfsMetaData().getDeployMainframes()) {
				DeployMainframe existedTmpMainframe = null;
				for (DeployMainframe tmpMainframe : mainframes) {
					if (tmpMainframe.getMainframe().getId().equals(ddfsMainframe.getMainframe().getId())) {
						existedTmpMainframe = tmpMainframe;
						break;
					}
				}
				if (existedTmpMainframe == null) {
					newMainframe = ddfsMainframe.copy();
					newMainframe.getEpList().addAll(ddfsMainframe.getEpList());
					mainframes.add(newMainframe);
				} else {
					existedTmpMainframe.getEpList().addAll(ddfsMainframe.getEpList());
				}
			}

			if (this.getDdfsMetaData().getDcsDmwatcherMetaData().getDmmonitor() != null
					&& this.getDdfsMetaData().getDcsDmwatcherMetaData().getDmmonitor().getDeployMainframe() != null) {
				DeployMainframe existedTmpMainframe = null;
				for (DeployMainframe tmpMainframe : mainframes) {
					if (tmpMainframe.getMainframe().getId().equals(this.getDdfsMetaData().getDcsDmwatcherMetaData().getDmmonitor().getDeployMainframe().getMainframe().getId())) {
						existedTmpMainframe = tmpMainframe;
						break;
					}
				}
				if (existedTmpMainframe == null) {
					newMainframe = this.getDdfsMetaData().getDcsDmwatcherMetaData().getDmmonitor().getDeployMainframe().copy();
					newMainframe.addEp(this.getDdfsMetaData().getDcsDmwatcherMetaData().getDmmonitor());
					mainframes.add(newMainframe);
				} else {
					existedTmpMainframe.addEp(this.getDdfsMetaData().getDcsDmwatcherMetaData().getDmmonitor());
				}
			}

		}
		return mainframes;
	}

	/**
	 * Appends DFS placement and copy count when onDDFS is set. An existing DFS is also shown with
	 * its host:port.
	 */
	@Override
	public String getToolName() {
		String toolName = super.getToolName();
		if (this.onDDFS) {
			if (this.deployDDFS.isNewDDFS()) {
				return toolName + "(部署在DFS上,副本数:" + deployDDFS.getCopyNum() + ")";
			} else {
				return toolName + "(部署在DFS(" + deployDDFS.getDeployDcsHost() + ":"
						+ deployDDFS.getDeployDcsPort() + ")上,副本数:" + deployDDFS.getCopyNum() + ")";
			}
		}
		return toolName;
	}

	/**
	 * Searched in order: this plan's own mainframes, then the DDFS child's mainframes, then the OS
	 * default. An OS value of 1 selects the Windows path; any other value selects the Linux path.
	 */
	@Override
	public String getDefaultWorkDirPath(Mainframe mf) {
		String workDirPath = "";
		DeployMainframe existDeployMf;
		for (Iterator<DeployMainframe> itMf = this.getDeployMainframes().iterator(); itMf.hasNext(); ) {
			existDeployMf = itMf.next();
			if (mf.getId().equals(existDeployMf.getMainframe().getId())) {
				workDirPath = existDeployMf.getWorkDirPath();
				break;
			}
		}
		if (CStringUtil.isEmpty(workDirPath)) {
			for (Iterator<DeployMainframe> itMf = this.getDdfsMetaData().getDeployMainframes().iterator(); itMf.hasNext(); ) {
				existDeployMf = itMf.next();
				if (mf.getId().equals(existDeployMf.getMainframe().getId())) {
					workDirPath = existDeployMf.getWorkDirPath();
					break;
				}
			}
		}

		if (CStringUtil.isEmpty(workDirPath)) {
			if (mf.getMfInfo().getOs() == 1) {
				workDirPath = this.getDeployEpInitParams().getWinWorkDirPath();
			} else {
				workDirPath = this.getDeployEpInitParams().getLinuxWorkDirPath();
			}
		}

		return workDirPath;
	}

	/**
	 * DB_NAME is written into the init-parameter map itself before the copy, and keys with empty
	 * values are dropped.
	 */
	public List<String[]> getDmInitIniKeyValues(DeployEp ep) {
		List<String[]> dmDInitIniValues = new ArrayList<String[]>();

		DeployDBInitParam dbInitParams = getDeployDbInitParam();
		if (getDeployDbInitParam() != null) {
			Map<String, String> map = dbInitParams.getDbInitParamsMap();
			map.put("DB_NAME", ep.getDbName());//设置为实例名称
			for (String keyStr : map.keySet()) {
				String value = map.get(keyStr);
				if (CStringUtil.isNotEmpty(value)) {
					dmDInitIniValues.add(new String[]{keyStr, value});
				}
			}
			// The SYSDBO password is written only when PRIV_FLAG is "1", and empty passwords are
			// skipped. For example, with PRIV_FLAG "0", ("SYSDBO","x") is left out while
			// ("SYSDBA","p") becomes SYSDBA_PWD=p.
			boolean privFlag = CStringUtil.trimToEmpty(map.get("PRIV_FLAG")).equals("1");

			if (dbInitParams.getUserPasswords() != null) {
				for (String[] userPassword : dbInitParams.getUserPasswords()) {
					if ((privFlag || !userPassword[0].equals("SYSDBO"))
							&& userPassword[1] != null && userPassword[1].length() > 0) {
						dmDInitIniValues.add(new String[]{userPassword[0] + "_PWD", userPassword[1]});
					}
				}
			}
		}
		// system_path and the DDFS entries are appended even when no init parameters are set.
		dmDInitIniValues.add(new String[]{"system_path", ep.getPath()});

		//DDFS相关的dm.ini配置
		dmDInitIniValues.addAll(getDDFSDmInitIniKeyValues(ep));

		return dmDInitIniValues;
	}
}
