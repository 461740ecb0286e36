package com.norrolix.dem.server.service.dbtool.deploy;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCSDb;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDSS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployFD;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.db.DeployDbOnDDFS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.db.DeployDbOnDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeployService extends BaseService implements IDeployService {
	
	
	private static String deployUploadPath = PathUtil.getDeploy1RepoPath();
	
	private String getSectionTitle(String title) {
		StringBuffer sb = new StringBuffer();
		sb.append("========================================================================");
		sb.append(StringUtil.LINE_SEPARATOR);

		sb.append(title);
		sb.append(StringUtil.LINE_SEPARATOR);

		sb.append("========================================================================");
		sb.append(StringUtil.LINE_SEPARATOR);

		return sb.toString();
	}
	
	private String exportDmmonitor(DeployDmMonitor dmmonitor, boolean isRac, boolean deployAsService,
			String dmmonitorServiceName) {
		StringBuffer summary = new StringBuffer();
		// A null monitor yields an empty string, so callers can append the result unconditionally.
		if (dmmonitor != null) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("监视器配置"));
			summary.append("	监视器主机:" + dmmonitor.getDeployMainframe().getHost());
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append("	监视器位置:" + dmmonitor.getDmMonitorIniPath());
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append("	是否启动监视器:" + (dmmonitor.isNeedStart() ? "是" : "否"));
			summary.append(StringUtil.LINE_SEPARATOR);
			if (isRac) {
				if (deployAsService) {
					summary.append("	注册DMCSSM监视器服务:" + dmmonitorServiceName);
					summary.append(StringUtil.LINE_SEPARATOR);
				}
				summary.append(createIni("dmcssm.ini", dmmonitor.getDmMonitorIniKeyValues(), "=", 4));
			} else {
				// Outside RAC, the data-watch monitor service line is shown only when MonDwConfirm
				// equals 1.
				if (deployAsService&&dmmonitor.getDmmonitorIni().getMonDwConfirm()==1) {
					summary.append("	注册数据守护监视器服务:" + dmmonitorServiceName);
					summary.append(StringUtil.LINE_SEPARATOR);
				}
				summary.append(createIni("dmmonitor.ini", dmmonitor.getDmMonitorIniKeyValues(), "=", 4));
			}
		}
		return summary.toString();
	}
	
	private String exportDDFSEp(DeployDDFSMetaData ddfsMetaData) {
		StringBuffer summary = new StringBuffer();

		summary.append(StringUtil.LINE_SEPARATOR);
		summary.append(getSectionTitle("端口规划"));
		exportPortPlan(summary, ddfsMetaData);

		summary.append(StringUtil.LINE_SEPARATOR);
		summary.append(getSectionTitle("FD配置"));

		List<String[]> valueList = new ArrayList<String[]>();
		for (DeployFD fd : ddfsMetaData.getFdList()) {
			valueList.add(new String[] { fd.getName(), fd.getType() });
		}
		summary.append(format2table(new String[] { "名称", "类型" }, valueList));

		List<DeployEp> allEps = ddfsMetaData.getDeployEps();
		// showDcs records that a DCS section has already been written, so it only takes effect
		// when the DCS runs under data watch.
		boolean showDcs = false;
		for (DeployEp deployEp : allEps) {
			if (deployEp.getEpType() == 6) {
				summary.append(getSectionTitle(deployEp.getDisplayInstName(false, true,false)+ "配置"));
				summary.append(createIni("初始化参数", ((DeployDSS) deployEp).getDssConfigKeyValues(), ":", 3));
			} else if (deployEp.getEpType() == 7 ) {
				// with DCS under data watch, only the first DCS section is shown
				if (ddfsMetaData.isDcsIsPs()&&showDcs){
					continue;
				}
				summary.append(getSectionTitle(deployEp.getDisplayInstName(false, true,false)+ "配置"));
				summary.append(createIni("初始化参数", ((DeployDCS) deployEp).getDcsConfigKeyValues(), ":", 3));
				if(ddfsMetaData.isDcsIsPs()){
					showDcs=true;
				}
			} else if (deployEp.getEpType() == 8) {
				summary.append(StringUtil.LINE_SEPARATOR);
				// Mode 1 gets no mode prefix in the title; any other mode is prefixed with its
				// mode text.
				summary.append(getSectionTitle((((DeployDCSDb) deployEp).getMode() == 1 ? "" : ((DeployDCSDb) deployEp).getModeStr()+" ")+deployEp.getDisplayInstName(false, true,false)+ "配置"));
				// Every DCS database instance gets the same init parameters, which come from the
				// shared DCS data-watch metadata and not from the instance itself.
				summary.append(createIni("初始化参数", ddfsMetaData.getDcsDmwatcherMetaData().getDeployDbInitParam().getKeyValues(true), ":", 5));
				if (ddfsMetaData.isDcsIsPs()) {
					summary.append(createIni("dmwatcher.ini配置", deployEp.getDmWatcherIniKeyValues(), "=", 4));
			 	}
			} else if (deployEp.getEpType() == 9 || deployEp.getEpType() == 11) {
				summary.append(StringUtil.LINE_SEPARATOR);
				summary.append(getSectionTitle((deployEp.getEpType() == 9 ? ((DeployDRS) deployEp).getModeStr()+" ": "")+ deployEp.getDisplayInstName(false, true,false) + "配置"));
				summary.append("DRS组名:" + ((DeployDRS) deployEp).getDrsGroup().getGrpName());
				summary.append(StringUtil.LINE_SEPARATOR);
				summary.append(getSeparator());
				summary.append(createIni("drs.ini配置", ((DeployDRS) deployEp).getDrsIniKeyValues(), "=", 3));
			}
		}
		// The monitor section is added only when the DCS runs under data watch, after all endpoint
		// sections.
		if (ddfsMetaData.isDcsIsPs()) {
			summary.append(exportDmmonitor(ddfsMetaData.getDcsDmwatcherMetaData().getDmmonitor(), false,
					ddfsMetaData.getDcsDmwatcherMetaData().isDeployAsService(),
					ddfsMetaData.getDcsDmwatcherMetaData().getDmmonitorServiceName()));
		}

		return summary.toString();
	}
	
	@Override
	public void exportMetadataToTxt(String fileName, DeployMetaData metaData) {
		recordTime(metaData.getDeployId());
		File file = new File(
				deployUploadPath + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() + SystemUtil.FILE_SEPARATOR
						+ fileName);
		File deployDir = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR + metaData.getDeployId());
		// The export path is built from the caller's deployId and fileName, so both the deploy
		// directory and the target file are resolved canonically and must sit strictly inside
		// their parent; ".." segments or symlinks that escape are rejected before anything is
		// deleted or written.
		if (!isWithin(new File(deployUploadPath), deployDir) || !isWithin(deployDir, file)) {
			throw new ShowableException("文件名不合法,无法提供导出!");
		}
		// Any earlier export with the same name is removed first so the text always reflects only
		// this call's metadata.
		FileUtil.delete(file);
		String content = buildExportConent(metaData);
		try {
			FileUtil.writeText(file, content, "UTF-8");
		} catch (IOException e) {
			// A missing parent directory means the deploy directory is gone, which is reported as
			// an expired page rather than as the raw I/O message.
			if (!file.getParentFile().exists())
				throw new ShowableException("页面已过期,无法提供导出!");
			throw new ShowableException(e.getMessage());
		}
	}
	
	/**
	 * Returns true only when file resolves strictly below base. The separator is appended to base
	 * so that a sibling such as "repo2" does not match a base of "repo", and base itself does not
	 * count as within. Any IOException from canonicalisation is treated as outside.
	 */
	private static boolean isWithin(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// A base that already ends with the separator, such as a filesystem root, is used as
			// is so the prefix does not get a doubled separator.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	private void exportDeployEp(StringBuffer summary, DeployMetaData metaData, DeployEp deployEp, int i) {
		// Type 5 is treated as RAC, and the endpoint and metadata are cast to their RAC types
		// below; a mismatched object would throw ClassCastException.
		boolean isRac = metaData.getType() == 5;
		summary.append(StringUtil.LINE_SEPARATOR);
		summary.append(getSectionTitle(deployEp.getDisplayInstName(false, true, false) + "配置"));

		if (metaData.isDeployAsService()) {
			// For types 10 and 11 the service infix depends on the endpoint type, so the metadata
			// is cast to the EMPP metadata.
			if (metaData.getType() == 10||metaData.getType() == 11) {
				summary.append("	注册服务:" + deployEp.getDmService(((DeployEMppMetaData) metaData).getDmserverServiceInfixName(deployEp.getEpType())));
			}else {
				summary.append("	注册达梦数据库实例服务:" + deployEp.getDmService(metaData.getDmserverServiceInfixName()));
			}
			if (metaData.isPs()) {
				summary.append("	注册数据守护服务:" + deployEp.getDmWatcherService(metaData.getDmwatcherServiceInfixName()));
			}
			if (isRac) {
				summary.append("	注册dmcss服务:"
						+ ((DeployRacEp) deployEp).getDmCssService(((DeployRacMetaData) metaData).getDmcssServiceInfixName()));
				summary.append("	注册dmasm服务:"
						+ ((DeployRacEp) deployEp).getDmAsmSvrService(((DeployRacMetaData) metaData).getDmasmSvrServiceInfixName()));
			}
			summary.append(StringUtil.LINE_SEPARATOR);
		}

		if (isRac) {
			summary.append(createIni("dmdcr.ini配置",
					((DeployRacEp) deployEp).getDmDcrIniKeyValues(((DeployRacMetaData) metaData).isUseAsm()), "=", 3));
			// dminit.ini is only shown for the first instance
			if (i == 0) {
				summary.append(createIni("dminit.ini配置", ((DeployRacMetaData) metaData).getDmInitIniKeyValues((DeployRacEp) deployEp), "=",
						4));
			}
			summary.append(createIni("dmmal.ini配置", metaData.getDmMalIniKeyValues(deployEp), "=", 5));
			if (metaData.isConfigArch()) {
				summary.append(createIni("dmarch.ini配置", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), "=", 4));
			}
		} else if(metaData.getType() == 9){
			summary.append(createIni("dminit.ini配置", ((DeployDbOnDDFSMetaData) metaData).getDmInitIniKeyValues((DeployDbOnDDFS)deployEp), "=", 4));
		}else if(metaData.getType() == 10){
			summary.append(createIni("dm.ini配置", deployEp.getDmIniKeyValues(false, metaData.isPs(), true, metaData.versionLargedmwatcher3_0()), "=", 5));
			// Type 22 endpoints get an archive section only when their raft group holds more than
			// one endpoint.
			if(deployEp.getEpType() == 22&&((DeployBP)deployEp).getDeployRaft().getEpList().size()>1) {
				summary.append(createIni("dmarch.ini配置", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), "=", 4));
			}
			if(deployEp.getEpType() == 22||deployEp.getEpType() == 21) {
				summary.append(createIni("mp.ini配置", ((DeployEMppMetaData)metaData).getMpIniKeyValues(), "=", 5));
			}
		} else if(metaData.getType() == 11){
			summary.append(createIni("dm.ini配置", deployEp.getDmIniKeyValues(false, metaData.isPs(), true, metaData.versionLargedmwatcher3_0()), "=", 5));
			summary.append(createIni("dmarch.ini配置", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), "=", 4));
		} else {
			// The first argument to getDmIniKeyValues is true for types 1 and 4, and also for
			// watch types 1 and 4 on watcher 3.0 or later.
			summary.append(createIni(
					"dm.ini配置",
					deployEp.getDmIniKeyValues(metaData.getType() == 1
							|| metaData.getType() == 4
							|| (metaData.versionLargedmwatcher3_0()
									&& (metaData.getDmWatchType() == 1 || metaData
											.getDmWatchType() == 4)), metaData
							.isPs(), true, metaData.versionLargedmwatcher3_0()), "=", 5));
			summary.append(createIni("dmmal.ini配置", metaData.getDmMalIniKeyValues(deployEp), "=", 5));
			if (metaData.isConfigArch()) {
				summary.append(createIni("dmarch.ini配置", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), "=", 4));
			}
			if (deployEp.hasTimerIni()) {
				summary.append(createIni("dmtimer.ini配置", deployEp.getDmTimerIniKeyValues(), "=", 4));
			}

			if (metaData.isPs()) {
				summary.append(createIni("dmwatcher.ini配置", deployEp.getDmWatcherIniKeyValues(), "=", 4));
				// The dmwatcher.ctl section is produced only for watcher versions below 3.0.
				if (!metaData.versionLargedmwatcher3_0()) {
					summary.append(createIni("dmwatcher.ctl配置", deployEp.getDeployGroup().getDmWatcherCtrlKeyValues(), "=", 4));
				}
			}
		}
	}
	
	/**
	 * The shared RAC group configuration is written once. Then every instance gets its own
	 * sections, including dminit.ini, which appears for each instance here but not in
	 * exportDeployEp.
	 */
	private void exportDwV3RacEp(StringBuffer summary, DeployMetaData metaData, DeployRacEps racEps) {
		summary.append(StringUtil.LINE_SEPARATOR);
		summary.append(getSectionTitle(racEps.getEpTypeStr() + racEps.getInstName() + "配置"));
		DeployRacMetaData racMetaData = racEps.getMetaData();
		List<DeployEp> allRacEps = racEps.getEps();

		// With ASM, two extra port columns for ASM MAL and ASM DCR_EP are added to the port table.
		if (racMetaData.isUseAsm()) {
			summary.append(String.format("%s\t\t%s\t\t%s\t\t%s\t\t%s", "实例名", "ASM MAL_PORT", "ASM DCR_EP_PORT",
					"CSS DCR_EP_PORT", "DCR_CHECK_PORT"));
			summary.append(StringUtil.LINE_SEPARATOR);
			for (DeployEp deployEp : allRacEps) {
				summary.append(String.format("%s\t\t%s\t\t%s\t\t%s\t\t%s", deployEp.getInstName(),
						((DeployRacEp) deployEp).getAsmMalPort(), ((DeployRacEp) deployEp).getAsmDcrEpPort(),
						((DeployRacEp) deployEp).getCssDcrEpPort(), ((DeployRacEp) deployEp).getDcrCheckPort()));
				summary.append(StringUtil.LINE_SEPARATOR);
			}
		} else {
			summary.append(String.format("%s\t\t%s\t\t%s", "实例名", "CSS DCR_EP_PORT", "DCR_CHECK_PORT"));
			summary.append(StringUtil.LINE_SEPARATOR);
			for (DeployEp deployEp : allRacEps) {
				summary.append(String.format("%s\t\t%s\t\t%s", deployEp.getInstName(),
						((DeployRacEp) deployEp).getCssDcrEpPort(), ((DeployRacEp) deployEp).getDcrCheckPort()));
				summary.append(StringUtil.LINE_SEPARATOR);
			}
		}

		summary.append(StringUtil.LINE_SEPARATOR);
		summary.append(createIni("dmdcr_cfg.ini配置", racMetaData.getDmDcrCfgIniKeyValues(), "=", 4));
		if (racMetaData.isUseAsm()) {
			summary.append(createIni("dmasvrmal.ini配置", racMetaData.getDmAsvrmalIniKeyValues(null), "=", 5));
		}

		if (!metaData.versionLargedmwatcher3_0()) {
			summary.append(createIni("dmwatcher.ctl配置", racEps.getDeployGroup().getDmWatcherCtrlKeyValues(), "=", 4));
		}

		for (DeployEp deployEp : allRacEps) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle(racEps.getInstName() + "的实例" + deployEp.getInstName() + "配置"));

			if (metaData.isDeployAsService()) {
				summary.append("	注册达梦数据库实例服务:" + deployEp.getDmService(metaData.getDmserverServiceInfixName()));
				if (metaData.isPs()) {
					summary.append("	注册数据守护服务:" + deployEp.getDmWatcherService(metaData.getDmwatcherServiceInfixName()));
				}
				summary.append("	注册dmcss服务:"
						+ ((DeployRacEp) deployEp).getDmCssService(racMetaData.getDmcssServiceInfixName()));
				summary.append("	注册dmasm服务:"
						+ ((DeployRacEp) deployEp).getDmAsmSvrService(racMetaData.getDmasmSvrServiceInfixName()));
				summary.append(StringUtil.LINE_SEPARATOR);
			}

			summary.append(createIni("dmdcr.ini配置",
					((DeployRacEp) deployEp).getDmDcrIniKeyValues(racMetaData.isUseAsm()), "=", 3));
			summary.append(createIni("dminit.ini配置", racMetaData.getDmInitIniKeyValues((DeployRacEp) deployEp), "=",
					4));
			summary.append(createIni("dmmal.ini配置", metaData.getDmMalIniKeyValues(deployEp), "=", 5));
			summary.append(createIni("dmarch.ini配置", deployEp.getDmArchIniKeyValues(racMetaData.getCommonDmArchIni()), "=", 4));
			summary.append(createIni(
					"dm.ini配置",
					deployEp.getDmIniKeyValues(metaData.getType() == 1
							|| metaData.getType() == 4
							|| (metaData.versionLargedmwatcher3_0()
									&& (metaData.getDmWatchType() == 1 || metaData
											.getDmWatchType() == 4)), metaData
							.isPs(), true, metaData.versionLargedmwatcher3_0()), "=", 5));
			// dmmal.ini is written a second time for each instance, so it appears twice in the
			// output.
			summary.append(createIni("dmmal.ini配置", metaData.getDmMalIniKeyValues(deployEp), "=", 5));

			if (deployEp.hasTimerIni()) {
				summary.append(createIni("dmtimer.ini配置", deployEp.getDmTimerIniKeyValues(), "=", 4));
			}

			summary.append(createIni("dmwatcher.ini配置", deployEp.getDmWatcherIniKeyValues(), "=", 4));
		}
	}
	
	/**
	 * Renders key/value pairs with rowCount pairs per line; a single-element entry is written as its own line.
	 */
	private String createIni(String iniName, List<String[]> iniValues, String separator, int rowCount) {
		StringBuffer summary = new StringBuffer();

		if (StringUtil.isNotEmpty(iniName)) {
			summary.append("." + iniName);
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSeparator());
		}
		// i counts the pairs written on the current output line. It is reset after a
		// single-element entry so the next pair starts a fresh line with its indent.
		int i = 0;
		for (String[] iniValue : iniValues) {
			// A one-element entry is output as its own indented line between blank lines. Only
			// index 0 is read, so entries with more than two elements have their extra values
			// ignored.
			if (iniValue.length == 1) {
				summary.append(StringUtil.LINE_SEPARATOR);
				summary.append("	");
				summary.append(iniValue[0]);
				summary.append(StringUtil.LINE_SEPARATOR);
				i = 0;
				continue;
			}
			// The tab indent is written only before the first pair of a line.
			if (i % rowCount == 0) {
				summary.append("	");
			}
			summary.append(iniValue[0]);
			summary.append(" " + separator + " ");
			summary.append(iniValue[1]);

			i++;
			// After every rowCount pairs the line is ended; otherwise a tab separates pairs. For
			// example, with rowCount 3 and five pairs, pairs 1 to 3 form one line, and 4 and 5
			// form a second line ending in a tab, which the final line separator closes.
			if (i % rowCount == 0) {
				summary.append(StringUtil.LINE_SEPARATOR);
			} else {
				summary.append("	");
			}
		}

		summary.append(StringUtil.LINE_SEPARATOR);
		return summary.toString();
	}
		
	private String getSeparator() {
		StringBuffer sb = new StringBuffer();
		sb.append("---------------------------------------------------------------------------------------------------------------------------------");
		sb.append(StringUtil.LINE_SEPARATOR);

		return sb.toString();
	}
	 
}
