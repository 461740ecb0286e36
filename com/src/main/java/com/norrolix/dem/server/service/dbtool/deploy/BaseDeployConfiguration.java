/*
 * Saves the deploy wizard's pages into one XML config file and reads them back into deploy
 * metadata. writePage opens or creates the file under a root deploy element, empties or adds the
 * child element named after the page, and lets a page-specific writer fill it from the metadata
 * before rewriting the whole file. fillPage parses the file again and lets the matching fill
 * method copy attributes and element text back through setters found by reflection. fillPages
 * fills every saved page in the order of IDeployPageConstant.pageIndexMap, because later pages
 * look up mainframes, instances, groups and RAC settings that earlier pages create. Most page
 * writers have a fill counterpart that reads the same element and attribute names, and the runtime
 * flag makes fill methods also rebuild links and derived values.
 */
package com.norrolix.dem.server.service.dbtool.deploy;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.common.xml.XMLWriter;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDDFS;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExistDb;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCSDb;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSEp;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRAS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRSGroup;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDSS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployFD;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBP;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBpDomain;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployBpGroup;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppEp;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployRaft;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeploySP;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmCssmIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniEp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniGrp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmIniForWatch;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmInitIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMalIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMalIniNode;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMonitorIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmWatcherIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DrsIni;
import com.norrolix.dem.client.model.dbtool.deploy.mcopy.DeployMcopyEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployDmCssMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DiskGroup;
import com.norrolix.dem.client.model.dbtool.deploy.rac.ShareDisk;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.IDeployPageConstant;
import com.norrolix.dts.core.config.BaseTransformerConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Keeps no per-page state between calls. Every writePage and fillPage call parses the file anew,
 * so the only state shared across methods is the metadata passed in and the reader and writer
 * fields below.
 */
public class BaseDeployConfiguration {
	protected Log log = LogFactory.getLog(BaseTransformerConfiguration.class);
	/**
	 * The reader and writer work on untyped document and element objects, which is why every
	 * method here passes nodes around as Object.
	 */
	protected XMLReader xmlReader = XMLHandlerFactory.getDom4jXMLReader();
	protected XMLWriter xmlWriter = XMLHandlerFactory.getDom4jXMLWriter();


	/**
	 * configFilePath must name a file inside some directory, because getParentFile() is used
	 * without a null check. The whole document is rewritten on each call, so pages saved earlier
	 * survive only because the existing file is parsed back in first.
	 */
	public void writePage(DeployMetaData metaData, String pageName, String configFilePath) throws Throwable {
		File configFile = new File(configFilePath);
		Object document = null;
		Object rootElement = null;
		// Missing directories are created first so that createNewFile below does not fail on a
		// first save into a fresh workspace.
		if(!configFile.getParentFile().exists()) {
			configFile.getParentFile().mkdirs();
		}
		// DCS, DDFS and RAC pages are saved from metadata nested in the deploy's own; the type
		// stored and compared is that of the outermost metadata, the deploy itself.
		DeployMetaData deployMetaData = metaData;
		while (deployMetaData.getParentMetaData() != null) {
			deployMetaData = deployMetaData.getParentMetaData();
		}
		// A new file starts with a timestamped generated-file comment and a deploy root carrying
		// the deploy id and the outermost metadata's type, which the check below compares against.
		if (!configFile.exists()) {
			configFile.createNewFile();
			document = xmlWriter.createDocument();
			xmlWriter.addComment(document, MessageFormat.format("本文件由DM部署工具生成,请不要手工修改,生成时间{0}.", DateUtil.getDateTime()));
		    rootElement=xmlWriter.addChildElement(document, "deploy");
		    xmlWriter.addAttribute(rootElement, "id", String.valueOf(metaData.getDeployId()));
		    xmlWriter.addAttribute(rootElement, "type", String.valueOf(deployMetaData.getType()));
		} else {// 如果文件存在，则删除旧的节点(即时当前节点也可以删除)
			document = xmlReader.parse(configFile);
			rootElement = xmlReader.getRootElement(document);
		}
		try{
			// If the saved type differs from the outermost metadata's type, for example a file
			// saved as type 5 now saved for type 8, every saved page is dropped so pages of two
			// deploy kinds do not mix. A missing type attribute is skipped by isNotEmpty, and a
			// non-numeric one leaves the pages alone because the parse error is swallowed.
			String type=xmlReader.getAttributeValue(rootElement, "type");
			if(StringUtil.isNotEmpty(type)&&Integer.parseInt(type)!=deployMetaData.getType()){
				xmlWriter.removeChildNodes(rootElement);
			}
		}catch(Exception e){}
		// An existing page element is emptied of attributes and children rather than replaced, so
		// it stays where it was among the root's children; a new page is appended at the end.
		Object pageNode = xmlReader.getNode(rootElement, pageName);
		if (pageNode != null) {
			xmlWriter.removeAttributes(pageNode);
			xmlWriter.removeChildNodes(pageNode);
		} else {
			pageNode = xmlWriter.addChildElement(rootElement, pageName);
		}

		// Dispatch on the page name; each branch writes under pageNode the element and attribute
		// names its counterpart in fillPage reads. An unknown page name leaves an empty page
		// element in the file.
		if ("page_select_dmagent".equals(pageName)) {//选择部署机器页面
			Object selectDmagentsNode = xmlWriter.addChildElement(pageNode, "selectedDmagents");
			// Only host name, outer IP and inner IP are kept per selected mainframe; fillPage
			// rebuilds thin Mainframe objects from them, and fillEpConfigPage later matches
			// mainframes against them by outer IP.
			forEachList( metaData.getSelectMainframes(), mf -> {
				Object selectDmagentNode = xmlWriter.addChildElement(selectDmagentsNode, "selectedDmagent");
				xmlWriter.addAttribute(selectDmagentNode, "ip", mf.getMfInfo().getOuterIp());
				xmlWriter.addAttribute(selectDmagentNode, "hostName", mf.getMfInfo().getHostName());
				xmlWriter.addAttribute(selectDmagentNode, "innerIp", mf.getMfInfo().getInnerIp());
			});
		} else if ("page_ep_config".equals(pageName)||"page_ddfs_ep_config".equals(pageName)) {//环境配置页面
			writeEpConfigPage(metaData, pageNode);
		} else if ("page_data_prepare".equals(pageName)) {//数据准备页面
			writeDataPreparePage(metaData, pageNode);
		} else if ("page_dmmal_ini_config".equals(pageName)) {//mal.ini配置页面
			writeDmMalIni(pageNode,metaData.getCommonDmMalIni());
		} else if ("page_dmarch_ini_config".equals(pageName)) {//dmarch.ini配置页面
			writeDmArchIniConfigPage(metaData, pageNode);
		} else if ("page_dm_ini_config".equals(pageName)) {///dm.ini配置页面
			writeDmIniConfigPage(metaData,pageNode);
		} else if ("page_upload_server".equals(pageName)) {//指定服务器上传的目录页面
			writeUploadServerPage(metaData,pageNode);
		} else if ("page_bp".equals(pageName)) {//设置BP与BP组页面
			writeBpPage(metaData,pageNode);
		} else if ("page_db_on_ddfs".equals(pageName)||"page_db_init".equals(pageName)) {//DDFS创建数据库初始化根据数据库初始化保持一致
			Object initParamObject = xmlWriter.addChildElement(pageNode, "dbInitParam");
			DeployDBInitParam dbInitParam = metaData.getDeployDbInitParam();
			writeDbInitParam(initParamObject, dbInitParam);
			writeDdfsDbInit(metaData, pageNode);
		} else if ("page_ddfs_config".equals(pageName)) {//DDFS配置页面
			writeDdfsConfigPage(metaData,pageNode);
		} else if ("page_dcs".equals(pageName)) {//DCS配置页面
			writeDcsPage(metaData,pageNode);
		} else if ("page_dss".equals(pageName)) {//DSS配置页面
			writeDssPage(metaData,pageNode);
		} else if ("page_drs".equals(pageName)) {//DRS配置页面
			writeDrsPage(metaData,pageNode);
		} else if ("page_group_config".equals(pageName)) {//组配置页面
			writePsPage(metaData,pageNode);
		} else if ("page_dwv3_rac_eps_config".equals(pageName)) {//DW V3集群配置页
			// Writes one racConfig element per RAC instance set, each holding that set's RAC
			// storage summary plus its instance node tree.
			writeDwv3RacConfig(metaData,pageNode,"racConfig",(racEps,racConfigobj)->{
				writeRacMetaData(racConfigobj, racEps.getMetaData());
				writeEpNode(racConfigobj, racEps);
				return null;
			});
		} else if ("page_dmdcr_cfg_ini_config".equals(pageName)) {//集群dmdcr_cfg.ini配置页面

			// Plain RAC metadata writes the cluster settings straight into the page element; any
			// other metadata writes one dmDcrCfgIniConfig element per RAC instance set, taken from
			// that set's own RAC metadata. The next three pages repeat this split.
			if(metaData instanceof  DeployRacMetaData){

				writeDmDcrCfgIniPage((DeployRacMetaData)metaData, pageNode);
			}else{
				writeDwv3RacConfig(metaData,pageNode,"dmDcrCfgIniConfig",(racEps,racConfigobj)->{
					writeDmDcrCfgIniPage(racEps.getMetaData(), racConfigobj);
					return null;
				});
			}
		} else if ("page_dmasvrmal_ini_config".equals(pageName)) {//集群dmasvrmal.ini配置页面
			if(metaData instanceof  DeployRacMetaData){
				writeDmMalIni(pageNode, ((DeployRacMetaData)metaData).getCommonDmAsvrmalIni());
			}else{
				writeDwv3RacConfig(metaData,pageNode,"dmAsvrmalIniConfig",(racEps,racConfigobj)->{
					writeDmMalIni(racConfigobj, racEps.getMetaData().getCommonDmAsvrmalIni());
					return null;
				});
			}
		} else if ("page_dmdcr_ini_config".equals(pageName)) {//集群dmdcr.ini配置页面
			if(metaData instanceof  DeployRacMetaData){
				writeDmDcrIniConfigPage((DeployRacMetaData)metaData, pageNode);
			}else{
				writeDwv3RacConfig(metaData,pageNode,"dmDcrIniConfig",(racEps,racConfigobj)->{
					writeDmDcrIniConfigPage(racEps.getMetaData(), racConfigobj);
					return null;
				});
			}
		} else if ("page_dminit_ini_config".equals(pageName)) {//集群dminit.ini配置页面
			// RAC metadata also gets the DDFS block here, the same block the database-init pages
			// write.
			if(metaData instanceof  DeployRacMetaData){
				writeDmInitIniConfigPage((DeployRacMetaData)metaData, pageNode);
				writeDdfsDbInit(metaData, pageNode);
			}else{
				writeDwv3RacConfig(metaData,pageNode,"dmInitIniConfig",(racEps,racConfigobj)->{
					writeDmInitIniConfigPage(racEps.getMetaData(), racConfigobj);
					return null;
				});
			}
		} else if ("page_dmmonitor_config".equals(pageName)) {//dmmonitor配置页面
			writeDmMonitorConfigPage(metaData, pageNode);
		} else if ("page_dmwatcher_ini_config".equals(pageName)) {//dmwatcher配置页面
			writeDmWatcherIniConfigPage(metaData, pageNode);
		} else if ("PAGE_DCS_DMMAL_INI_CONFIG".equals(pageName)) {//DCS组dmmal.ini配置页面
			writeDmMalIni(pageNode,metaData.getCommonDmMalIni());
		} else if ("PAGE_DCS_DMARCH_INI_CONFIG".equals(pageName)) {//DCS组dmarch.ini配置页面
			writeDmArchIniConfigPage(metaData, pageNode);
		} else if ("PAGE_DCS_DM_INI_CONFIG".equals(pageName)) {//DCS组dm.ini配置页面
			writeDmIniConfigPage(metaData,pageNode);
		} else if ("PAGE_DCS_DMMONITOR_CONFIG".equals(pageName)) {//DCS组dmmonitor配置页面
			writeDmMonitorConfigPage(metaData, pageNode);
		} else if ("PAGE_DCS_DMWATCHER_INI_CONFIG".equals(pageName)) {//DCS组dmwatcher配置页面
			writeDmWatcherIniConfigPage(metaData, pageNode);
		} 
		// The document is serialised as UTF-8 with append off, so the file ends up holding exactly
		// the tree built in memory above.
		xmlWriter.write(document,new FileOutputStream(configFile,false), "UTF-8");
	}

	/**
	 * Writes nothing unless the metadata is DDFS-capable and set to run on DDFS. It then records
	 * copy count, region mode, each instance's DRS group and any non-default archive path, plus
	 * the DDFS ini overrides as JSON; fillDdfsDbInit reads the same layout.
	 */
	private void writeDdfsDbInit(DeployMetaData metaData, Object pageNode) {
		if(metaData instanceof BaseDeployDDFSMetaData){
			if(((BaseDeployDDFSMetaData)metaData).isOnDDFS()) {
				DeployDDFS ddfs=((BaseDeployDDFSMetaData)metaData).getDeployDDFS();
				Object ddfsObj =xmlWriter.addChildElement(pageNode, "ddfs");
				// These go through addAttribute, so if they are integers a value of 0 or -1 is not
				// written and reads back as whatever the DDFS object already holds.
				addAttribute(ddfsObj,"copyNum",ddfs.getCopyNum());
				addAttribute(ddfsObj,"regionMode",ddfs.getRegionMode());
				List<DeployEp> eps=metaData.getDeployEps();
				// Each ep element carries the instance name that fillDdfsDbInit matches on; an
				// instance without a DRS group gets only its name.
				writeArrays(ddfsObj,"epDrs","ep",eps,(epObj,ep)->{
					addAttribute(epObj,"name",ep.getInstName());
					if(ep.getDrsGroup()!=null) {
						addAttribute(epObj,"drsGrp",ep.getDrsGroup().getGrpName());
						if(!ep.getDrsGroup().isDefaultDsArchPath()) {
							addAttribute(epObj,"dsArchPath",ep.getDrsGroup().getDsArchPath());	
						}
					}
					return null;
				});
				// The override map is stored as JSON text only when non-empty, so an empty map
				// reads back as no change to the DDFS object.
				if(ddfs.getModifyDfsIniValueMap()!=null&&ddfs.getModifyDfsIniValueMap().size()>0) {
					Object modifyIniObject = xmlWriter.addChildElement(ddfsObj, "modifyDfsIni");
					xmlWriter.setElementValue(modifyIniObject, JsonUtil.toJson(ddfs.getModifyDfsIniValueMap()));
				}
			}
		}
	}

	/**
	 * Casts the metadata to BaseDeployDDFSMetaData. A new DDFS reuses the environment-page layout
	 * on the nested DDFS metadata, so those attributes sit directly on this page element; an
	 * existing DDFS records only how to reach its DCS database.
	 */
	private void writeDdfsConfigPage(DeployMetaData metaData, Object pageNode) throws Throwable {
		DeployDDFS ddfs=((BaseDeployDDFSMetaData)metaData).getDeployDDFS();
		addAttribute(pageNode, "isNewDDFS",ddfs.isNewDDFS());
		if(ddfs.isNewDDFS()) {
			writeEpConfigPage(((BaseDeployDDFSMetaData)metaData).getDdfsMetaData(),pageNode);
		}else {
			Object existDdfs=xmlWriter.addChildElement(pageNode, "existDDFS");
			addAttribute(existDdfs, "dcsHost",ddfs.getDeployDcsHost());
			addAttribute(existDdfs, "dcsDbHostItem",ddfs.getExistDcsDbHost());
			addAttribute(existDdfs, "dcsDbPort",ddfs.getExistDcsDbPort());
			addAttribute(existDdfs, "dcsDbUserName",ddfs.getExistDcsDbUserName());
			// Stored encrypted with StringUtil.encrypt; fillDdfsConfigPage decrypts it after
			// reading.
			addAttribute(existDdfs, "dcsDbPassword",StringUtil.encrypt(ddfs.getExistDcsDbPassword()));
		}
	}

	/**
	 * Groups are keyed by name and instances by instance name. RAC instance sets are flattened to
	 * their members, since each member has its own dmwatcher settings; fillDmWatcherIniConfigPage
	 * flattens the same way before matching.
	 */
	private void writeDmWatcherIniConfigPage(DeployMetaData metaData, Object pageNode) throws Throwable{
		writeArrays(pageNode, "groups", "group", metaData.getDeployGroups(), (groupObj, group) -> {
			addAttribute(groupObj, "name", group.getGroupName());
			addAttribute(groupObj, "oguid", group.getOguid());
			List<DeployEp> epList = new ArrayList<>();
			forEachList(group.getAllEpList(), ep -> {
				if (ep instanceof DeployRacEps) {
					epList.addAll(((DeployRacEps)ep).getEps());
				} else {
					epList.add(ep);
				}
			});
			writeArrays(groupObj, "eps", "ep", epList, (epObj, ep) -> {
				addAttribute(epObj, "epName", ep.getInstName());
				DmWatcherIni dmWatcherIni =ep.getDmWatchIni();
				Object dmWatcherIniObj=xmlWriter.addChildElement(epObj, "dmwatcherIni");
				writeDmWatcherIni(dmWatcherIniObj,dmWatcherIni);
				return null;
			});
			return null;
		});

	}
	/**
	 * Writes one instance's dmwatcher values as attributes; through addAttribute, null, empty, 0
	 * and -1 values are left out, while Boolean values are written as true or false.
	 */
	private void writeDmWatcherIni(Object dmWatcherIniObj,DmWatcherIni dmWatcherIni) {
		addAttribute(dmWatcherIniObj,"dwType",dmWatcherIni.getDwType());
		addAttribute(dmWatcherIniObj,"dwMode",dmWatcherIni.getDwMode());
		addAttribute(dmWatcherIniObj,"dwErrorTime",dmWatcherIni.getDwErrorTime());
		addAttribute(dmWatcherIniObj,"instErrorTime",dmWatcherIni.getInstErrorTime());
		addAttribute(dmWatcherIniObj,"instAutoRestart",dmWatcherIni.getInstAutoRestart());
		addAttribute(dmWatcherIniObj,"defaultInstStartCmd",dmWatcherIni.isDefaultInstStartCmd());
		if(dmWatcherIni.isDefaultInstStartCmd()) {
			addAttribute(dmWatcherIniObj,"instStartupCmd",dmWatcherIni.getInstStartupCmd());
		}
		addAttribute(dmWatcherIniObj,"instServiceIpCheck",dmWatcherIni.getInstServiceIpCheck());
		addAttribute(dmWatcherIniObj,"instRecoverTime",dmWatcherIni.getInstRecoverTime());
		addAttribute(dmWatcherIniObj,"rlogSendThreshold",dmWatcherIni.getRlogSendThreshold());
		addAttribute(dmWatcherIniObj,"rlogApplyThreshold",dmWatcherIni.getRlogApplyThreshold());

	}
	/**
	 * Writes nothing when no monitor is set; fillDmMonitorConfigPage reads a missing dmmonitor
	 * element as no monitor and clears it.
	 */
	private void writeDmMonitorConfigPage(DeployMetaData metaData, Object pageNode) throws Throwable{
		DeployDmMonitor dmMonitor=metaData.getDmmonitor();
		if(dmMonitor!=null) {
			Object dmMonitorObj=xmlWriter.addChildElement(pageNode, "dmmonitor");
			// The monitor host is saved as a host string with its work directory; the reader
			// rebuilds a thin mainframe holding only these, the host as outer IP.
			addAttribute(dmMonitorObj, "mf", dmMonitor.getDeployMainframe().getHost());
			addAttribute(dmMonitorObj, "mfWorkspace", dmMonitor.getDeployMainframe().getWorkDirPath());
			addAttribute(dmMonitorObj, "needStart", dmMonitor.isNeedStart());
			// A CSS monitor saves its settings under dmCssmIni and any other monitor under
			// dmMonitorIni; the reader chooses the element by the class of the monitor it holds or
			// creates.
			if(dmMonitor instanceof DeployDmCssMonitor) {
				Object dmmonitorIniObj=xmlWriter.addChildElement(dmMonitorObj, "dmCssmIni");
				DmCssmIni dmCssmIni=((DeployDmCssMonitor)dmMonitor).getDmCssmIni();
				addAttribute(dmmonitorIniObj, "logPath", dmCssmIni.getCssmLogPath());
				addAttribute(dmmonitorIniObj, "logFileSize", dmCssmIni.getCssmLogFileSize());
				addAttribute(dmmonitorIniObj, "logSpaceLimit", dmCssmIni.getCssmLogSpaceLimt());
			}else {
				Object dmmonitorIniObj=xmlWriter.addChildElement(dmMonitorObj, "dmMonitorIni");
				DmMonitorIni dmmonitorIni=dmMonitor.getDmmonitorIni();
				addAttribute(dmmonitorIniObj, "monDwConfirm", dmmonitorIni.getMonDwConfirm());
				addAttribute(dmmonitorIniObj, "logPath", dmmonitorIni.getLogPath());
				addAttribute(dmmonitorIniObj, "logInterval", dmmonitorIni.getLogInterval());
				addAttribute(dmmonitorIniObj, "logFileSize", dmmonitorIni.getLogFileSize());
				addAttribute(dmmonitorIniObj, "logSpaceLimt", dmmonitorIni.getLogSpaceLimit());
			}

		}
	}

	/**
	 * Disk groups are written only when ASM is used, each only if set. The common init values
	 * follow, then each instance's redo log paths; every instance is cast to DeployRacEp, so all
	 * instances here must be RAC instances.
	 */
	private void writeDmInitIniConfigPage(DeployRacMetaData metaData, Object pageNode) {
		if(metaData.isUseAsm()){
			Object diskGroupsObj=xmlWriter.addChildElement(pageNode, "diskGroups");
			DiskGroup logGroup=metaData.getLogDiskGroup();
			if(logGroup!=null) {
				Object logGroupObj=xmlWriter.addChildElement(diskGroupsObj, "logDiskGroup");
				writeDiskGroup(logGroupObj,logGroup);
			}
			DiskGroup dataGroup=metaData.getDataDiskGroup();
			if(dataGroup!=null) {
				Object dataGroupObj=xmlWriter.addChildElement(diskGroupsObj, "dataDiskGroup");
				writeDiskGroup(dataGroupObj,dataGroup);
			}
		}
		DmInitIni dmInitIni=metaData.getCommonDmInitIni();
		Object dmInitIniObj=xmlWriter.addChildElement(pageNode, "dmInitIni");
		addAttribute(dmInitIniObj,"dbName",dmInitIni.getDbName());
		addAttribute(dmInitIniObj,"mainSize",dmInitIni.getMainSize());
		addAttribute(dmInitIniObj,"systemSize",dmInitIni.getSystemSize());
		addAttribute(dmInitIniObj,"rollSize",dmInitIni.getRollSize());
		addAttribute(dmInitIniObj,"logSize",dmInitIni.getLogSize());
		// An instance without a DmInitIni still gets an epDmInitIni element with just its name;
		// the reader then finds no logPaths and leaves its paths alone.
		writeArrays(dmInitIniObj,"epDmInitInis","epDmInitIni",metaData.getDeployEps(),(epDmInitIniObj,ep)->{
			addAttribute(epDmInitIniObj,"epName",ep.getInstName());
			if(((DeployRacEp)ep).getDmInitIni()!=null) {
				writeArrays(epDmInitIniObj,"logPaths","logPath",((DeployRacEp)ep).getDmInitIni().getLogPaths(),(logPathObj,logPath)->{
					xmlWriter.setElementValue(logPathObj,logPath);
					return null;
				});
			}
			return null;
		});
	}
	/**
	 * Only each disk's size is saved; fillDiskGroup recreates one ShareDisk per disk element in
	 * the same order.
	 */
	private void writeDiskGroup(Object groupObj,DiskGroup group) {
		addAttribute(groupObj,"groupName",group.getGroupName());
		addAttribute(groupObj,"racId",group.getRacId());
		writeArrays(groupObj,"disks","disk",group.getDisks(),(diskObj,disk)->{
			addAttribute(diskObj,"size",disk.getSize());
			return null;
		});
	}

	/**
	 * Every instance must be a DeployRacEp. A custom start command is written only when its
	 * default flag is false, so a default command never appears in the file.
	 */
	private void writeDmDcrIniConfigPage(DeployRacMetaData metaData, Object pageNode) {
		List<DeployEp> allEps = metaData.getDeployEps();
		writeArrays(pageNode, "epDmDcrInis", "epDmDcrIni", allEps, (epDmDcrIniObject, ep) -> {
			DmDcrIni dmDcrIni = ((DeployRacEp)ep).getDmDcrIni();
			xmlWriter.addAttribute(epDmDcrIniObject, "epName", ep.getInstName());
			addAttribute(epDmDcrIniObject, "dmDcrAsmRestartInterval",dmDcrIni.getDmDcrAsmRestartInterval());
			addAttribute(epDmDcrIniObject, "dmDcrDbRestartInterval",dmDcrIni.getDmDcrDbRestartInterval());
			addAttribute(epDmDcrIniObject, "isDefaultDmDcrAsmStartCmd",dmDcrIni.isDefaultDmDcrAsmStartCmd());
			if(!dmDcrIni.isDefaultDmDcrAsmStartCmd()) {
				addAttribute(epDmDcrIniObject, "dmDcrAsmStartupCmd",dmDcrIni.getDmDcrAsmStartupCmd());
			}
			addAttribute(epDmDcrIniObject, "isDefaultDmDcrDbStartCmd",dmDcrIni.isDefaultDmDcrDbStartCmd());
			if(!dmDcrIni.isDefaultDmDcrDbStartCmd()) {
				addAttribute(epDmDcrIniObject, "dmDcrDbStartupCmd",dmDcrIni.getDmDcrDbStartupCmd());
			}
			addAttribute(epDmDcrIniObject, "dmdcrAutoOpenCheck",dmDcrIni.getDmdcrAutoOpenCheck());
			addAttribute(epDmDcrIniObject, "dmdcrMessageCheck",dmDcrIni.getDmdcrMessageCheck());
			return null;
		});
	}

	/**
	 * Writes the cluster config's OGUID and its groups with their instances; fillDmDcrCfgIniPage
	 * rebuilds the groups from scratch and matches each instance back by epName.
	 */
	private void writeDmDcrCfgIniPage(DeployRacMetaData metaData, Object pageNode) {
		DmDcrCfgIni dcrCfgIni = metaData.getDmDcrCfgIni();
		addAttribute(pageNode, "dcrOguid", dcrCfgIni.getDcrOguid());
		writeArrays(pageNode, "groups", "group", dcrCfgIni.getGroups(), (groupObject, group) -> {
			addAttribute(groupObject, "dcrGrpType",group.getDcrGrpType());
			addAttribute(groupObject, "dcrGrpName",group.getDcrGrpName());
			addAttribute(groupObject, "dcrGrpDskchkCnt",group.getDcrGrpDskchkCnt());
			addAttribute(groupObject, "racId",group.getRacId());
			writeArrays(groupObject, "eps", "ep", group.getEps(), (epObject, ep) -> {
				addAttribute(epObject, "epName",ep.getEpName());
				addAttribute(epObject, "dcrEpName",ep.getDcrEpName());
				addAttribute(epObject, "dcrEpHost",ep.getDcrEpHost());
				addAttribute(epObject, "dcrEpShmKey",ep.getDcrEpShmKey());
				addAttribute(epObject, "dcrEpShmSize",ep.getDcrEpShmSize());
				addAttribute(epObject, "dcrVip",ep.getDcrVip());
				return null;
			});
			return null;
		});
	}
	/**
	 * Writes the list under a nodesName wrapper with one nodeName child per item, then lets
	 * function fill that child. A null or empty list writes no wrapper, which getNodeList reads as
	 * null and forEachList as nothing to do. The child exists before function runs, so a function
	 * that returns early leaves an empty element. The generic result is always null.
	 */
	private <T> T writeArrays(Object parentNode, String nodesName, String nodeName, List<T> list,
			BiFunction<Object, T, Void> function) {
		if (list != null && list.size() > 0) {
			Object listObject = xmlWriter.addChildElement(parentNode, nodesName);
			list.forEach(obj -> {
				Object objObject = xmlWriter.addChildElement(listObject, nodeName);
				function.apply(objObject, obj);
			});
		}
		return null;
	}
	/**
	 * Unlike writeArrays, adds one elementName element per RAC instance set directly under
	 * pageNode, with no wrapper, tagged with its epName; fillDwv3RacConfig reads them by calling
	 * getNodeList with a null wrapper name. The list must not be null.
	 */
	private void writeDwv3RacConfig(DeployMetaData metaData,Object pageNode,String elementName,BiFunction<DeployRacEps,Object, Void> function) throws Throwable {
		List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
		for (DeployRacEps ep : racEpsList) {
			Object racConfigObject = xmlWriter.addChildElement(pageNode, elementName);
			addAttribute(racConfigObject, "epName",ep.getInstName());
			function.apply(ep,racConfigObject);
		}
	};

	/**
	 * Saves group membership by name only: each member's type, instance name and host instance
	 * name, and for a RAC instance set the names of its members. fillPsPage resolves these names
	 * against instances that the environment page has already created.
	 */
	private void writePsPage(DeployMetaData metaData, Object pageNode) throws Throwable {
		List<DeployGroup> deployGroups =metaData.getDeployGroups();
		writeArrays(pageNode, "deployGroups", "deployGroup", deployGroups, (deployGroupObject, deployGroup) -> {
			addAttribute(deployGroupObject, "name",deployGroup.getGroupName());
			List<DeployEp> allEps =deployGroup.getAllEpList();
			writeArrays(deployGroupObject, "deployEps", "deployEp", allEps, (deployEpObject, deployEp) -> {
				addAttribute(deployEpObject, "epType",deployEp.getEpType());
				addAttribute(deployEpObject, "epName",deployEp.getInstName());
				addAttribute(deployEpObject, "hostEpName",deployEp.getHostEpName());
				if(deployEp instanceof DeployRacEps) {
					List<DeployEp> racEps=((DeployRacEps) deployEp).getEps();
					writeArrays(deployEpObject, "deployRacEps", "deployRacEp", racEps, (racEpObject, racEp) -> {
						xmlWriter.addAttribute(racEpObject, "epName", racEp.getInstName());
						return null;
					});
				}
				return null;
			});
			return null;
		});
	}

	/**
	 * Casts to DeployDDFSMetaData. Sizing and thread values come from the primary or normal DCS,
	 * while the database init parameters come from the DCS watcher metadata.
	 */
	private void writeDcsPage(DeployMetaData metaData, Object pageNode) throws Throwable{
		DeployDCS deployDcs=((DeployDDFSMetaData) metaData).getDeployPrimaryOrNormalDCS();
		addAttribute(pageNode, "microSize",deployDcs.getMicroSize());
		addAttribute(pageNode, "greatSize",deployDcs.getGreatSize());
		addAttribute(pageNode, "pageSize",deployDcs.getPageSize());
		addAttribute(pageNode, "memoryPool",deployDcs.getMemoryPool());
		addAttribute(pageNode, "taskThreadNum",deployDcs.getTaskThreadNum());

		Object dbInitParamObj =xmlWriter.addChildElement(pageNode, "dbInitParam");
		writeDbInitParam(dbInitParamObj,((DeployDDFSMetaData) metaData).getDcsDmwatcherMetaData().getDeployDbInitParam());
	}
	/**
	 * FDs are written before DSSes because each DSS refers to its FD by name; fillDssPage rebuilds
	 * the FDs first and links them the same way. Each DSS must have an FD set.
	 */
	private void writeDssPage(DeployMetaData metaData, Object pageNode) throws Throwable{
		List<DeployDSS> dssList=((DeployDDFSMetaData) metaData).getDeployDSSList();
		List<DeployFD> fdList=((DeployDDFSMetaData) metaData).getFdList();
		writeArrays(pageNode, "fds","fd", fdList, (fdObj,fd) -> {
			addAttribute(fdObj, "name",fd.getName());
			addAttribute(fdObj, "type",fd.getType());
			return null;
		});
		writeArrays(pageNode, "dsses","dss", dssList, (dssObj,dss) -> {
			addAttribute(dssObj, "name",dss.getInstName());
			addAttribute(dssObj, "rlogSize",dss.getRlogSize());
			addAttribute(dssObj, "dbfSize",dss.getDbfSize());
			addAttribute(dssObj, "pageCheck",dss.getPageCheck());
			addAttribute(dssObj, "fd",dss.getDeployFd().getName());
			addAttribute(dssObj, "autoRestart",dss.isAutoRestart());
			addAttribute(dssObj, "listenIp",dss.getListenIp());
			if(dss.getModifyIniValueMap()!=null&&dss.getModifyIniValueMap().size()>0) {
				Object modifyIniObject = xmlWriter.addChildElement(dssObj, "modifyIni");
				xmlWriter.setElementValue(modifyIniObject, JsonUtil.toJson(dss.getModifyIniValueMap()));
			}
			return null;
		});

	}
	/**
	 * DRS instances of every group, as returned by getAllDrsList(true), are written as one flat
	 * list keyed by instance name; fillDrsPage gathers them the same way before matching.
	 */
	private void writeDrsPage(DeployMetaData metaData, Object pageNode) throws Throwable{
		List<DeployDRSGroup> groups=((DeployDDFSMetaData) metaData).getDeployDRSGroupList();
		List<DeployDRS> elements=new ArrayList<>();
		for(DeployDRSGroup group:groups) {
			elements.addAll(group.getAllDrsList(true));
		}
		writeArrays(pageNode, "drses","drs", elements, (drsObj,drs) -> {
			DrsIni drsIni=drs.getDrsIni();
			addAttribute(drsObj, "name",drs.getInstName());
			addAttribute(drsObj, "memoryPool",drsIni.getMemoryPool());
			addAttribute(drsObj, "taskThreadNum",drsIni.getTaskThreadNum());
			addAttribute(drsObj, "ioLogMask",drsIni.getIoLogMask());
			addAttribute(drsObj, "localArchSize",drsIni.getLocalArchSize());
			addAttribute(drsObj, "localArchTotalSize",drsIni.getLocalArchTotalSize());
			addAttribute(drsObj, "localArchPath",drsIni.getLocalArchPath());
			addAttribute(drsObj, "bakBufSize",drsIni.getBakBufSize());
			addAttribute(drsObj, "rgnCacheSize",drsIni.getRgnCacheSize());
			addAttribute(drsObj, "archSpaceLimit",drsIni.getArchSpaceLimit());
			addAttribute(drsObj, "memoryExtentSize",drsIni.getMemoryExtentSize());
			addAttribute(drsObj, "memoryTargetSize",drsIni.getMemoryTargetSize());
			addAttribute(drsObj, "archFileSize",drsIni.getArchFileSize());
			addAttribute(drsObj, "localArchBufSize",drsIni.getLocalArchBufSize());
			addAttribute(drsObj, "ehBufSize",drsIni.getEhBufSize());
			addAttribute(drsObj, "flushPageCopyNum",drsIni.getFlushPageCopyNum());
			addAttribute(drsObj, "logQueueSize",drsIni.getLogQueueSize());
			addAttribute(drsObj, "bakKeepPercent",drsIni.getBakKeepPercent());
			addAttribute(drsObj, "compressMode",drsIni.getCompressMode());
			addAttribute(drsObj, "autoRestart",drs.isAutoRestart());
			addAttribute(drsObj, "dfsSwitchTimes",drsIni.getDfsSwitchTimes());
			addAttribute(drsObj, "dfsSwitchInterval",drsIni.getDfsSwitchInterval());
			addAttribute(drsObj, "dfsHbInterval",drsIni.getDfsHbInterval());
			addAttribute(drsObj, "dscSyncCheck",drsIni.getDscSyncCheck());
			// The attribute name immediateResponese is exactly what fillDrsPage reads, so the two
			// sides must be changed together.
			addAttribute(drsObj, "immediateResponese",drsIni.getImmediateResponse());
			return null;
		});
	}

	/**
	 * Casts to DeployEMppMetaData. Saves which BP group each raft uses and which domain each BP
	 * belongs to, by name; fillBpPage applies these names to the rafts and BPs already present.
	 */
	private void writeBpPage(DeployMetaData metaData, Object pageNode) throws Throwable{
		List<DeployRaft> raftList=((DeployEMppMetaData)metaData).getBpRaftList();
		writeArrays(pageNode, "raftBpGroups","raftBpGroup", raftList, (bpGroupObject,raft) -> {
			DeployBpGroup group=raft.getDeployBpGroup();
			addAttribute(bpGroupObject, "raftName",raft.getName());
			addAttribute(bpGroupObject, "bpGroupName",group.getName());
			return null;
		});
		List<DeployBP> bps=((DeployEMppMetaData)metaData).getBpList();
		writeArrays(pageNode, "bpDomains","bpDomain", bps, (bpDomainObject,bp) -> {
			// writeArrays has already added the bpDomain element at this point, so a BP without a
			// domain leaves an empty bpDomain element in the file.
			DeployBpDomain domain =bp.getDeployBpDomain();
			if(domain==null) {//没设置域，则忽略
				return null;
			}
			addAttribute(bpDomainObject, "bp",bp.getInstName());
			addAttribute(bpDomainObject, "bpDomainName",domain.getName());
			return null;
		});
	}

	/**
	 * useSame is written even when false; the server path and zip maps are saved as JSON text in
	 * element bodies.
	 */
	private void writeUploadServerPage(DeployMetaData metaData, Object pageNode) throws Throwable{
		xmlWriter.addAttribute(pageNode, "useSame", String.valueOf(metaData.isUseSameServerPath()));
		Object osServerPathObject = xmlWriter.addChildElement(pageNode, "osServerPath");
		xmlWriter.setElementValue(osServerPathObject, JsonUtil.toJson(metaData.getOsServerPathMap()));
		Object osServerZipObject = xmlWriter.addChildElement(pageNode, "osServerZip");
		xmlWriter.setElementValue(osServerZipObject, JsonUtil.toJson(metaData.getOsServerZipMap()));
	}

	/**
	 * The watch-related dm.ini values are written only when isPs is true; the reader tries them
	 * all and applies only those present. Per-instance ini overrides are added as a JSON map when
	 * there are any.
	 */
	private void writeDmIniConfigPage(DeployMetaData metaData, Object pageNode) throws Throwable{
		List<DeployEp> allEps = metaData.getDeployEps();
		writeArrays(pageNode, "epDmInis", "epDmIni", allEps, (epDmIniObject, ep) -> {
			DmIniForWatch dmIni = ep.getDmIni();
			xmlWriter.addAttribute(epDmIniObject, "epName", ep.getInstName());
			if(metaData.isPs()) {
				xmlWriter.addAttribute(epDmIniObject, "dwErrorTime", String.valueOf(dmIni.getDw_error_time()));
				xmlWriter.addAttribute(epDmIniObject, "alterModeStatus", String.valueOf(dmIni.getAlter_mode_status()));
				xmlWriter.addAttribute(epDmIniObject, "dwMaxSvrWaitTime", String.valueOf(dmIni.getDw_max_svr_wait_time()));
				xmlWriter.addAttribute(epDmIniObject, "sessFreeInSuspend", String.valueOf(dmIni.getSessFreeInSuspend()));
				xmlWriter.addAttribute(epDmIniObject, "redosBufSize", String.valueOf(dmIni.getRedos_buf_size()));
				xmlWriter.addAttribute(epDmIniObject, "redosBufNum", String.valueOf(dmIni.getRedos_buf_num()));
				xmlWriter.addAttribute(epDmIniObject, "redosMaxDelay", String.valueOf(dmIni.getRedos_max_delay()));
				xmlWriter.addAttribute(epDmIniObject, "redosPreLoad", String.valueOf(dmIni.getRedos_pre_load()));
				xmlWriter.addAttribute(epDmIniObject, "enableOfflineTs", String.valueOf(dmIni.getEnableOfflineTs()));
				xmlWriter.addAttribute(epDmIniObject, "rlogSendApplyMon", String.valueOf(dmIni.getRlogSendApplyMon()));
			}
			if(ep.getModifyIniValueMap()!=null&&ep.getModifyIniValueMap().size()>0) {
				Object modifyIniObject = xmlWriter.addChildElement(epDmIniObject, "modifyIni");
				xmlWriter.setElementValue(modifyIniObject, JsonUtil.toJson(ep.getModifyIniValueMap()));
			}
			return null;
		});
	}
	/**
	 * configArch is written in every case; the common archive settings and each instance's
	 * settings follow only when archiving is configured.
	 */
	private void writeDmArchIniConfigPage(DeployMetaData metaData, Object pageNode) throws Throwable{
		DmArchIni commonDmArchIni = metaData.getCommonDmArchIni();
		xmlWriter.addAttribute(pageNode, "configArch", String.valueOf(metaData.isConfigArch()));
		if(metaData.isConfigArch()) {
			Object commonDmArchIniObj = xmlWriter.addChildElement(pageNode, "commonDmArchIni");
			writeEpDmarchIni(null,commonDmArchIni,commonDmArchIniObj);
			List<DeployEp> allEps = metaData.getDeployEps();
			writeArrays(pageNode, "epArchs", "epArch", allEps, (epArchObject, ep) -> {
				DmArchIni archIni = ep.getDmArchIni();
				writeEpDmarchIni(ep,archIni,epArchObject);
				return null;
			});
		}
	}
	/**
	 * A null ep marks the common settings, which get no epName. Paths are written only when not
	 * default and archWaitApply only when not -1; fillEpDmArchIni repeats each condition. Remote
	 * archive entries recurse into nested remoteDmArchIni elements with the same layout.
	 */
	private void writeEpDmarchIni(DeployEp ep,DmArchIni archIni,Object epArchObject) {
		if(ep!=null) {
			xmlWriter.addAttribute(epArchObject, "epName", ep.getInstName());
		}
		xmlWriter.addAttribute(epArchObject, "archFileSize", String.valueOf(archIni.getArchFileSize()));
		xmlWriter.addAttribute(epArchObject, "archSpaceLimit", String.valueOf(archIni.getArchSpaceLimit()));
		xmlWriter.addAttribute(epArchObject, "isDefaultArchPath", String.valueOf(archIni.isDefaultArchPath()));
		if(!archIni.isDefaultArchPath()) {
			xmlWriter.addAttribute(epArchObject, "archDest", archIni.getArchDest());
		}
		if(archIni.getArchWaitApply()!=-1) {
			xmlWriter.addAttribute(epArchObject, "archWaitApply", String.valueOf(archIni.getArchWaitApply()));
		}
		xmlWriter.addAttribute(epArchObject, "isDefaultArchIncomingPath", String.valueOf(archIni.isDefaultArchIncomingPath()));
		if(!archIni.isDefaultArchIncomingPath()) {
			xmlWriter.addAttribute(epArchObject, "archIncomingPath", archIni.getArchIncomingPath());
		}
		addAttribute(epArchObject, "raftHbInterval", archIni.getRaftHbInterval());
		addAttribute(epArchObject, "raftVoteInterval", archIni.getRaftVoteInterval());
		addAttribute(epArchObject, "xmalHbInterval", archIni.getXmalHbInterval());
		if (archIni.getRemoteDmArchInis() != null && archIni.getRemoteDmArchInis().length > 0) {
			Object remotesObject = xmlWriter.addChildElement(epArchObject, "remoteDmArchInis");
			for (DmArchIni dmArchIni : archIni.getRemoteDmArchInis()) {
				Object remoteObject = xmlWriter.addChildElement(remotesObject, "remoteDmArchIni");
				//递归添加异步项节点
				writeEpDmarchIni(ep,dmArchIni,remoteObject);
			}
		}
	}



	/**
	 * Writes the shared MAL values as attributes on parentObject itself and each MAL node under
	 * malNodes; both the dmmal.ini and dmasvrmal.ini pages use this layout.
	 */
	private void writeDmMalIni(Object parentObject,DmMalIni dmMalIni) {
		addAttribute(parentObject, "malCheckInterval", dmMalIni.getMalCheckInterval());
		addAttribute(parentObject, "malConnFailInterval", dmMalIni.getMalConnFailInterval());
		addAttribute(parentObject, "malLoginTimeout", dmMalIni.getMalLoginTimeout());
		addAttribute(parentObject, "malBufSize", dmMalIni.getMalBufSize());
		addAttribute(parentObject, "malSysBufSize", dmMalIni.getMalSysBufSize());
		addAttribute(parentObject, "malVpoolSize", dmMalIni.getMalVpoolSize());
		addAttribute(parentObject, "malCompressLevel", dmMalIni.getMalCompressLevel());
		addAttribute(parentObject, "racId", dmMalIni.getMalCompressLevel());
		List<DmMalIniNode> nodeList = dmMalIni.getMalNodeList();
		writeArrays(parentObject, "malNodes", "malNode", nodeList, (malNodeObject, malIniNode) -> {
			addAttribute(malNodeObject, "malInstName", malIniNode.getMalInstName());
			addAttribute(malNodeObject, "malHost", malIniNode.getMalHost());
			addAttribute(malNodeObject, "malInstHost", malIniNode.getMalInstHost());
			addAttribute(malNodeObject, "malLinkMagic", malIniNode.getMalLinkMagic());
			// An empty temp path is left out, so the reader leaves the node's default in place.
			if(StringUtil.isNotEmpty(malIniNode.getMalTempPath())) {
				addAttribute(malNodeObject, "malTempPath", malIniNode.getMalTempPath());
			}
			addAttribute(malNodeObject, "nodeName", malIniNode.getNodeName());
			addAttribute(malNodeObject, "malPort", malIniNode.getMalPort());
			addAttribute(malNodeObject, "malInstPort", malIniNode.getMalInstPort());
			addAttribute(malNodeObject, "malDwPort", malIniNode.getMalDwPort());
			addAttribute(malNodeObject, "malInstDwPort", malIniNode.getMalInstDwPort());
			return null;
		});
	}
	/**
	 * initNewDb decides which half is written: init parameters for a new database, or the existing
	 * database's host, paths and login for an existing one, with the login password encrypted.
	 * fillDataPreparePage reads the flag first and branches the same way.
	 */
	private void writeDataPreparePage(DeployMetaData metaData, Object pageNode) throws Throwable{
		xmlWriter.addAttribute(pageNode, "initNewDb", String.valueOf(metaData.isInitNewDb()));
		if(metaData.isInitNewDb()) {
			Object initParamObject = xmlWriter.addChildElement(pageNode, "initParam");
			DeployDBInitParam dbInitParam = metaData.getDeployDbInitParam();
			writeDbInitParam(initParamObject,dbInitParam);
		}else {
			DeployExistDb existDb=metaData.getDeployExistDb();
			Object existDbObject=xmlWriter.addChildElement(pageNode, "existDb");
			xmlWriter.addAttribute(existDbObject, "mfIp", existDb.getDeployMainframe().getMainframe().getMfInfo().getOuterIp());
			xmlWriter.addAttribute(existDbObject, "workDirPath", existDb.getDeployMainframe().getWorkDirPath());
			xmlWriter.addAttribute(existDbObject, "dbIniPath", existDb.getDbIniPath());
			if(StringUtil.isNotEmpty(existDb.getDbDcrIniPath())) {//这里可以为空
				xmlWriter.addAttribute(existDbObject, "dbDcrIniPath", existDb.getDbDcrIniPath());
			}
			xmlWriter.addAttribute(existDbObject, "loginUser", metaData.getLoginUserName());
			xmlWriter.addAttribute(existDbObject, "loginPassword", StringUtil.encrypt(metaData.getLoginPassword()));
		}

	}

	/**
	 * Each parameter becomes a child element even when its value is empty, so the element exists
	 * without text and fillElementValue skips it. Numbers and flags go through String.valueOf, so
	 * 0 and false are kept, unlike with addAttribute.
	 */
	private void writeDbInitParam(Object initParamObject,DeployDBInitParam dbInitParam) {
		addElement(initParamObject, "dbName", dbInitParam.getDbName());
		addElement(initParamObject, "extentSize", String.valueOf(dbInitParam.getExtentSize()));
		addElement(initParamObject, "pageSize", String.valueOf(dbInitParam.getPageSize()));
		addElement(initParamObject, "logSize", String.valueOf(dbInitParam.getLogSize()));
		addElement(initParamObject, "timeZone", dbInitParam.getTimeZone());
		addElement(initParamObject, "pageCheck", String.valueOf(dbInitParam.getPageCheck()));
		addElement(initParamObject, "charset", String.valueOf(dbInitParam.getCharset()));
		addElement(initParamObject, "usbKeyPin", dbInitParam.getUsbKeyPin());
		addElement(initParamObject, "keyFile", dbInitParam.getKeyFile());
		addElement(initParamObject, "caseSensitive", String.valueOf(dbInitParam.isCaseSensitive()));
		addElement(initParamObject, "blankPadMode", String.valueOf(dbInitParam.isBlankPadMode()));
		addElement(initParamObject, "lengthInChar", String.valueOf(dbInitParam.isLengthInCharFlag()));
		addElement(initParamObject, "useNewHash", String.valueOf(dbInitParam.isUseNewHash()));
		addElement(initParamObject, "privFlag", String.valueOf(dbInitParam.isPrivFlag()));
		addElement(initParamObject, "oraclePackageFlag", String.valueOf(dbInitParam.isOraclePackageFlag()));
		// The element names entryptFlag and entrypyEngine are exactly what fillDbInitParam reads;
		// change both sides together.
		addElement(initParamObject, "entryptFlag", String.valueOf(dbInitParam.isEncryptFlag()));
		if(StringUtil.isNotEmpty(dbInitParam.getEncryptEngine())) {
			addElement(initParamObject, "entrypyEngine", dbInitParam.getEncryptEngine());
		}
		// Each user row holds the name at index 0 and the password at index 1; the password is
		// encrypted, and the users element is left out when there are no users.
		if(dbInitParam.getUserPasswords() != null && dbInitParam.getUserPasswords().length > 0) {
			Object usersObject = xmlWriter.addChildElement(initParamObject, "users");
			for (int i = 0; i < dbInitParam.getUserPasswords().length; i++) {
				Object userObject = xmlWriter.addChildElement(usersObject, "user");
				xmlWriter.addAttribute(userObject, "name", dbInitParam.getUserPasswords()[i][0]);
				xmlWriter.addAttribute(userObject, "password", StringUtil.encrypt(dbInitParam.getUserPasswords()[i][1]));
			}
		}
	}

	/**
	 * Used by page_ep_config, page_ddfs_ep_config and the new-DDFS case of page_ddfs_config.
	 * Writes the deploy name, the optional service-name settings, type-specific extras, then every
	 * mainframe with its instances.
	 */
	private void writeEpConfigPage(DeployMetaData metaData, Object pageNode) throws Throwable{
		xmlWriter.addAttribute(pageNode, "deployName", String.valueOf(metaData.getDeployName()));
		xmlWriter.addAttribute(pageNode, "asService", String.valueOf(metaData.isDeployAsService()));
		if(metaData.isDeployAsService()) {
			Object serviceObject = xmlWriter.addChildElement(pageNode, "service");
			addAttribute(serviceObject, "dmServerServiceInfixName",metaData.getDmserverServiceInfixName());
			addAttribute(serviceObject, "dmwatcherServiceInfixName",metaData.getDmwatcherServiceInfixName());
			addAttribute(serviceObject, "dmMonitorServicePostfixName",metaData.getDmmonitorServicePostfixName());
			addAttribute(serviceObject, "dmDCSServerServiceInfixName",metaData.getDmDCSServerServiceInfixName());
			addAttribute(serviceObject, "dmDCSServicePostfixName",metaData.getDmDCSServicePostfixName());
			addAttribute(serviceObject, "dmDRSServiceInfixName",metaData.getDmDRSServiceInfixName());
			addAttribute(serviceObject, "dmDRASServiceInfixName",metaData.getDmDRASServiceInfixName());
			addAttribute(serviceObject, "dmDSSServiceInfixName",metaData.getDmDSSServiceInfixName());
			addAttribute(serviceObject, "dmApServicePostfixName",metaData.getDmapServicePostfixName());
			addAttribute(serviceObject, "dmMpServiceInfixName",metaData.getMpServiceInfixName());
			addAttribute(serviceObject, "dmSpServiceInfixName",metaData.getSpServiceInfixName());
			addAttribute(serviceObject, "dmBpServiceInfixName",metaData.getBpServiceInfixName());
			// Type 5 metadata is cast to DeployRacMetaData here and below, so the type number and
			// the class must agree.
			if(metaData.getType()==5) {
				addAttribute(serviceObject, "dmCssServiceInfixName",((DeployRacMetaData)metaData).getDmcssServiceInfixName());
				addAttribute(serviceObject, "dmasmSvrServiceInfixName",((DeployRacMetaData)metaData).getDmasmSvrServiceInfixName());
				addAttribute(serviceObject, "dmcssMonitorServicePostfixName",((DeployRacMetaData)metaData).getDmcssMonitorServicePostfixName());

			}
		}
		if(metaData.getType()==5){
			writeRacMetaData(pageNode,(DeployRacMetaData) metaData);//添加集群概要信息
		}else if(metaData.getType()==8) {
			xmlWriter.addAttribute(pageNode, "dcsIsPs", String.valueOf(((DeployDDFSMetaData) metaData).isDcsIsPs()));
		}
		// Mainframes are identified by outer IP, which fillEpConfigPage uses to swap in the
		// selected mainframe at runtime. Each mainframe's instances are nested under it with their
		// type, which the reader needs to create the right instance class.
		writeArrays(pageNode, "deployMainframes","deployMainframe",metaData.getDeployMainframes(),(deployMfObj,deployMainframe)->{
			xmlWriter.addAttribute(deployMfObj, "mfIp", deployMainframe.getMainframe().getMfInfo().getOuterIp());
			xmlWriter.addAttribute(deployMfObj, "workDirPath", deployMainframe.getWorkDirPath());
			addAttribute(deployMfObj, "mfId", deployMainframe.getMainframe().getId());
			addAttribute(deployMfObj, "deployPath", deployMainframe.getDeployPath());
			addAttribute(deployMfObj, "isEL7", deployMainframe.isEl7());//是否是CENTOS7环境
			addAttribute(deployMfObj, "os", deployMainframe.getMainframe().getMfInfo().getOs());//windows、linux分平台场景
			addAttribute(deployMfObj, "osName", deployMainframe.getMainframe().getMfInfo().getOsName());
			writeArrays(deployMfObj, "deployEps", "deployEp", deployMainframe.getEpList(), (epObj, deployEp) -> {
				writeEpNode(epObj, deployEp);
				return null;
			});
			return null;
		});
	}

	/**
	 * On DDFS only onDdfs is written; otherwise the storage settings follow. The share disk is
	 * saved by name when a name exists, else by path, and fillRacMetaData restores whichever is
	 * present. The ASM password is encrypted.
	 */
	private void writeRacMetaData(Object pageNode,DeployRacMetaData metaData) {
		xmlWriter.addAttribute(pageNode, "onDdfs", String.valueOf(metaData.isOnDDFS()));
		if(!metaData.isOnDDFS()) {
			xmlWriter.addAttribute(pageNode, "useAsm", String.valueOf(metaData.isUseAsm()));
			xmlWriter.addAttribute(pageNode, "hasRaw", String.valueOf(metaData.isHasRaw()));
			if (StringUtil.isNotEmpty(metaData.getShareDiskName())) {
				addAttribute(pageNode, "shareDiskName", metaData.getShareDiskName());
			} else {
				addAttribute(pageNode, "shareDisk", metaData.getShareDisk());
			}
			if (metaData.isUseAsm()) {
				addAttribute(pageNode, "asmPassword", StringUtil.encrypt(metaData.getAsmPassword()));
				addAttribute(pageNode, "showAsmPassword", String.valueOf(metaData.isShowAsmPassword()));
			}
		}
	}

	/**
	 * Writes the fields every instance has, then those of the concrete subclass, tested in order;
	 * a RAC instance set recurses into its members. epType goes in directly, never skipped,
	 * because the reader parses it to create the instance.
	 */
	private void writeEpNode(Object epObj, DeployEp deployEp) {
		xmlWriter.addAttribute(epObj, "epType", String.valueOf(deployEp.getEpType()));
		addAttribute(epObj, "instName", deployEp.getInstName());
		addAttribute(epObj, "nativeInstName", deployEp.getNativeInstName());
		addAttribute(epObj, "instPort", deployEp.getInstPort());
		addAttribute(epObj, "dwPort", deployEp.getDwPort());
		addAttribute(epObj, "malPort", deployEp.getMalPort());
		addAttribute(epObj, "malDwPort", deployEp.getMalDwPort());
		addAttribute(epObj, "hostEpName", deployEp.getHostEpName());
		addAttribute(epObj, "dbName", deployEp.getDbName());
		addAttribute(epObj, "dfsDbName", deployEp.getDfsDbName());
		if (deployEp instanceof DeployRacEp) {
			addAttribute(epObj, "asmMalPort", ((DeployRacEp) deployEp).getAsmMalPort());
			addAttribute(epObj, "asmDcrEpPort", ((DeployRacEp) deployEp).getAsmDcrEpPort());
			addAttribute(epObj, "cssDcrEpPort", ((DeployRacEp) deployEp).getCssDcrEpPort());
			addAttribute(epObj, "dcrCheckPort", ((DeployRacEp) deployEp).getDcrCheckPort());
		}else if(deployEp instanceof DeployRacEps) {
			writeArrays(epObj, "deployRacEps", "deployRacEp", ((DeployRacEps) deployEp).getEps(), (deployRacEpObj, deployEp2) -> {
				writeEpNode(deployRacEpObj, deployEp2);
				return null;
			});
		}else if(deployEp instanceof DeployMcopyEp) {
			addAttribute(epObj, "xmalIp", ((DeployMcopyEp) deployEp).getXmalIp());
			addAttribute(epObj, "xmalPortNum", ((DeployMcopyEp) deployEp).getXmalPortNum());
		}else if (deployEp instanceof DeployEMppEp) {
			addAttribute(epObj, "apPortNum", ((DeployEMppEp) deployEp).getApPortNum());
			addAttribute(epObj, "innerIp", ((DeployEMppEp) deployEp).getInnerIp());
			// SP and BP instances save their raft by name; fillEpConfigPage later regroups
			// instances sharing a raft name under one DeployRaft.
			if(deployEp.getEpType()==DeployEMppEp.EP_TYPE_SP) {
				addAttribute(epObj, "raft", ((DeploySP)deployEp).getDeployRaft().getName());
			}else if(deployEp.getEpType()==DeployEMppEp.EP_TYPE_BP) {
				addAttribute(epObj, "raft", ((DeployBP)deployEp).getDeployRaft().getName());
			}
		}else if (deployEp instanceof DeployDDFSEp) {
			addAttribute(epObj, "innerIp", ((DeployDDFSEp) deployEp).getInnerIp());
			// DRS and DRAS instances are both cast to DeployDRS and save group name and mode; a
			// DCS database saves its mode and its DCS's name, or an empty string when it has none.
			if(deployEp.getEpType()==DeployDDFSEp.EP_TYPE_DRS||deployEp.getEpType()==DeployDDFSEp.EP_TYPE_DRAS) {
				xmlWriter.addAttribute(epObj, "drsGroupName", String.valueOf(((DeployDRS) deployEp).getDrsGroup().getGrpName()));
				xmlWriter.addAttribute(epObj, "drsMode", String.valueOf(((DeployDRS) deployEp).getMode()));
			}else if(deployEp.getEpType()==DeployDDFSEp.EP_TYPE_DCS_DB) {
				xmlWriter.addAttribute(epObj, "dcsDbMode", String.valueOf(((DeployDCSDb) deployEp).getMode()));
				xmlWriter.addAttribute(epObj, "deployDcs", ((DeployDCSDb) deployEp).getDeployDcs()!=null?String.valueOf(((DeployDCSDb) deployEp).getDeployDcs().getInstName()):"");
			}
		}
	}

	/**
	 * Skips null values, values whose text is empty, and Integer or Long values equal to 0 or -1,
	 * treating them as unset. For example an Integer port of 0 writes nothing, and on reading the
	 * setter is not called, so the object keeps its default. Other values, Booleans included, are
	 * written with toString.
	 */
	private void addAttribute(Object node, String attrName, Object attrValue) {
		if (attrValue == null) {
			return;
		}
		if(StringUtil.isEmpty(attrValue.toString())){
			return;
		}
		if (attrValue instanceof Integer
				&& (Integer.parseInt(attrValue.toString()) == 0 || Integer.parseInt(attrValue.toString()) == -1)) {
			return;
		}
		if (attrValue instanceof Long
				&& (Long.parseLong(attrValue.toString()) == 0 || Long.parseLong(attrValue.toString()) == -1)) {
			return;
		}
		xmlWriter.addAttribute(node, attrName, attrValue.toString());
	}

	/**
	 * Creates the child element in every case and sets its text only when the value is non-empty.
	 */
	private void addElement(Object node,String subNodeName,String subNodeValue){
		Object subNodeObject = xmlWriter.addChildElement(node, subNodeName);
		if(StringUtil.isNotEmpty(subNodeValue)){
			xmlWriter.setElementValue(subNodeObject,subNodeValue);
		}
	}


	/**
	 * Refills every saved page into metaData with runtime set, so links and derived values are
	 * rebuilt. A file without pages leaves metaData untouched. The file must exist, since it is
	 * parsed without a check.
	 */
	public void fillPages(DeployMetaData metaData, String configFilePath) throws Throwable {
		File configFile = new File(configFilePath);

		Object document = xmlReader.parse(configFile);
		
		Object rootElement = xmlReader.getRootElement(document);
		List<Object> pageNameNodes = xmlReader.getChildNodes(rootElement);
		if(pageNameNodes == null || pageNameNodes.size() == 0) {			
			return; 
		}
		//对页码名称节点进行排序，避免选择机器在后面的页面被填充前
		pageNameNodes.sort((pageNode1, pageNode2) -> {
	        String pageName1=xmlReader.getElementName(pageNode1);
	        String pageName2=xmlReader.getElementName(pageNode2);
	        Integer index1 = IDeployPageConstant.pageIndexMap.get(pageName1);
	        Integer index2 = IDeployPageConstant.pageIndexMap.get(pageName2);
	        // Pages absent from pageIndexMap compare as smaller and are filled before all indexed
	        // pages; two such pages keep their file order, since List.sort is stable. For example
	        // indexes 3, none, 1 sort to none, 1, 3.
	        if(index1 == null && index2 == null) {
	        	return 0;
	        }else if(index1 == null) {
	        	return -1;
	        }else if(index2 == null) {
	        	return 1;
	        }
	        return index1.compareTo(index2);
		});
		// Each page is filled separately; a failure is printed and the remaining pages are still
		// filled, so metaData can end up partly filled.
		forEachList(pageNameNodes, pageNameNode -> {
			String pageName=xmlReader.getElementName(pageNameNode);			
			try {
				fillPage(metaData, pageName, configFilePath, true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		});
		// The mainframe list is iterated without a null check, so by this point the environment
		// page must have set it.
		List<DeployMainframe> deployMainframes=metaData.getDeployMainframes();
		for(DeployMainframe mainframe:deployMainframes) {
			metaData.groupEpByWatch(mainframe);//第一次分组(需要判断是否有集群实例)
		}
	}
	/**
	 * Parses the file on every call and returns unchanged if the page was never saved. With
	 * runtime false only saved values are copied; with runtime true fill methods also rebuild
	 * links and derive dependent values, so pages they depend on must already be filled, which
	 * fillPages arranges by sorting on pageIndexMap.
	 */
	public void fillPage(DeployMetaData metaData, String pageName, String configFilePath,boolean runtime) throws Throwable {
		File configFile = new File(configFilePath);
		Object document = xmlReader.parse(configFile);
		Object rootElement = xmlReader.getRootElement(document);
		Object pageNode = null;

		pageNode = xmlReader.getNode(rootElement, pageName);
		if (pageNode == null) {
			return;
		}

		// Builds new Mainframe objects holding only outer IP, host name and inner IP, and replaces
		// the selection only when at least one entry was saved.
		if ("page_select_dmagent".equals(pageName)) {
			List<Object> selectDmagentNodeList = getNodeList(pageNode, "selectedDmagents", "selectedDmagent");
			if (selectDmagentNodeList != null && selectDmagentNodeList.size() > 0) {
				List<Mainframe> mfList = new ArrayList<>();
				for (Object selectDmagentNode : selectDmagentNodeList) {
					String ip = xmlReader.getAttributeValue(selectDmagentNode, "ip");
					Mainframe mf = new Mainframe();
					MainframeInfo mfInfo = new MainframeInfo();
					mf.setMfInfo(mfInfo);
					mfInfo.setOuterIp(ip);
					fillAttributeValue(selectDmagentNode, "hostName", mfInfo, "setHostName");
					fillAttributeValue(selectDmagentNode, "innerIp", mfInfo, "setInnerIp");
					mfList.add(mf);
				}
				metaData.setSelectMainframes(mfList);
			}
		} else if ("page_ep_config".equals(pageName)||"page_ddfs_ep_config".equals(pageName)) {
			fillEpConfigPage(metaData, pageNode, runtime);
		} else if ("page_data_prepare".equals(pageName)) {
			fillDataPreparePage(metaData, pageNode, runtime);
		} else if ("page_dmmal_ini_config".equals(pageName)) {
			fillDmMalIni(pageNode, metaData.getCommonDmMalIni(), runtime);
		} else if ("page_dmarch_ini_config".equals(pageName)) {
			fillDmArchIniConfigPage(metaData, pageNode, runtime);
		} else if ("page_dm_ini_config".equals(pageName)) {
			fillDmIniConfigPage(metaData, pageNode, runtime);
		} else if ("page_upload_server".equals(pageName)) {
			fillUploadServerPage(metaData, pageNode, runtime);
		} else if ("page_bp".equals(pageName)) {
			fillBpPage(metaData, pageNode, runtime);
		} else if ("page_db_on_ddfs".equals(pageName) ||"page_db_init".equals(pageName)) {
			// The init parameters are read only when dbInitParam is present; the DDFS block is
			// checked either way.
			Object initParamObject = xmlReader.getNode(pageNode, "dbInitParam");
			if (initParamObject != null) {
				fillDbInitParam(initParamObject, metaData.getDeployDbInitParam(), runtime);
			}
			fillDdfsDbInit(metaData, pageNode, runtime);
		} else if ("page_ddfs_config".equals(pageName)) {
			fillDdfsConfigPage(metaData, pageNode, runtime);
		} else if ("page_dcs".equals(pageName)) {
			fillDcsPage(metaData, pageNode, runtime);
		} else if ("page_dss".equals(pageName)) {
			fillDssPage(metaData, pageNode, runtime);
		}else if ("page_drs".equals(pageName)) {
			fillDrsPage(metaData, pageNode, runtime);
		} else if ("page_group_config".equals(pageName)) {
			fillPsPage(metaData, pageNode, runtime);
		} else if ("page_dwv3_rac_eps_config".equals(pageName)) {
			// After the RAC summary is read, an empty share disk path is built at runtime from the
			// instance set and its share disk name, before the instance nodes are filled.
			fillDwv3RacConfig(metaData, pageNode, "racConfig",(racEps, racConfigObj) -> {
				fillRacMetaData(racConfigObj, racEps.getMetaData(), runtime);
				if (runtime && StringUtil.isEmpty(racEps.getMetaData().getShareDisk())) {
					racEps.getMetaData().setShareDisk(
							racEps.getMetaData().buildShareDiskPath(racEps, racEps.getMetaData().getShareDiskName()));
				}
				fillEpNode(racConfigObj, racEps, runtime);
				return null;
			});
		} else if ("page_dmdcr_cfg_ini_config".equals(pageName)) {
			// Mirrors writePage: RAC metadata is filled from the page element itself, any other
			// metadata from one element per RAC instance set.
			if(metaData instanceof DeployRacMetaData) {
				fillDmDcrCfgIniPage((DeployRacMetaData) metaData, pageNode, runtime);
			}else {
				fillDwv3RacConfig(metaData, pageNode, "dmDcrCfgIniConfig",(racEps, racConfigobj) -> {
					fillDmDcrCfgIniPage(racEps.getMetaData(), racConfigobj, runtime);
					return null;
				});
			}

		} else if ("page_dmasvrmal_ini_config".equals(pageName)) {
			if(metaData instanceof DeployRacMetaData) {
				fillDmMalIni(pageNode, ((DeployRacMetaData) metaData).getCommonDmAsvrmalIni(), runtime);
			}else {
				fillDwv3RacConfig(metaData, pageNode, "dmAsvrmalIniConfig",(racEps, racConfigobj) -> {
					fillDmMalIni(racConfigobj, racEps.getMetaData().getCommonDmAsvrmalIni(), runtime);
					return null;
				});
			}
		} else if ("page_dmdcr_ini_config".equals(pageName)) {
			if(metaData instanceof DeployRacMetaData) {
				fillDmDcrIniConfigPage(metaData, pageNode, runtime);
			}else {
				fillDwv3RacConfig(metaData, pageNode, "dmDcrIniConfig",(racEps, racConfigobj) -> {
					fillDmDcrIniConfigPage(racEps.getMetaData(), racConfigobj, runtime);
					return null;
				});
			}
		} else if ("page_dminit_ini_config".equals(pageName)) {
			// RAC metadata also reads back the DDFS block that writePage saved on this page.
			if(metaData instanceof DeployRacMetaData) {
				fillDmInitIniConfigPage(metaData, pageNode, runtime);
				fillDdfsDbInit(metaData, pageNode, runtime);
			}else {
				fillDwv3RacConfig(metaData, pageNode, "dmInitIniConfig",(racEps, racConfigobj) -> {
					fillDmInitIniConfigPage(racEps.getMetaData(), racConfigobj, runtime);
					return null;
				});
			}
		} else if ("page_dmmonitor_config".equals(pageName)) {
			fillDmMonitorConfigPage(metaData, pageNode, runtime);
		} else if ("page_dmwatcher_ini_config".equals(pageName)) {
			fillDmWatcherIniConfigPage(metaData, pageNode, runtime);
		} else if ("PAGE_DCS_DMMAL_INI_CONFIG".equals(pageName)) {//DCS组dmmal.ini配置页面
			fillDmMalIni(pageNode, getDcsMetaData(metaData).getCommonDmMalIni(), runtime);
		} else if ("PAGE_DCS_DMARCH_INI_CONFIG".equals(pageName)) {//DCS组dmarch.ini配置页面
			fillDmArchIniConfigPage(getDcsMetaData(metaData), pageNode, runtime);
		} else if ("PAGE_DCS_DM_INI_CONFIG".equals(pageName)) {//DCS组dm.ini配置页面
			fillDmIniConfigPage(getDcsMetaData(metaData), pageNode, runtime);
		} else if ("PAGE_DCS_DMMONITOR_CONFIG".equals(pageName)) {//DCS组dmmonitor配置页面
			fillDmMonitorConfigPage(getDcsMetaData(metaData), pageNode, runtime);
		} else if ("PAGE_DCS_DMWATCHER_INI_CONFIG".equals(pageName)) {//DCS组dmwatcher配置页面
			fillDmWatcherIniConfigPage(getDcsMetaData(metaData), pageNode, runtime);
		} 
	}
	/**
	 * The DCS-group pages are saved from the DCS watcher metadata. A whole deploy read back by
	 * fillPages passes its top metadata, so those pages are filled into its DCS watcher metadata.
	 */
	private DeployMetaData getDcsMetaData(DeployMetaData metaData) {
		// BaseDeployDDFSMetaData is tested first because its DCS watcher metadata sits two levels
		// down; any other metadata is returned unchanged.
		if(metaData instanceof BaseDeployDDFSMetaData) {
			return ((BaseDeployDDFSMetaData)metaData).getDdfsMetaData().getDcsDmwatcherMetaData();
		}else if(metaData instanceof DeployDDFSMetaData) {
			return ((DeployDDFSMetaData)metaData).getDcsDmwatcherMetaData();
		}
		return metaData;
	}
	/**
	 * Mirrors writeDdfsDbInit. Instances and DRS groups are found by name among the current
	 * instances and the DDFS object's groups; an entry naming either one that does not exist is
	 * skipped, so those objects must exist before this page is filled.
	 */
	private void fillDdfsDbInit(DeployMetaData metaData,Object pageNode,boolean runtime) {
		if(metaData instanceof BaseDeployDDFSMetaData) {
			if(((BaseDeployDDFSMetaData)metaData).isOnDDFS()) {
				DeployDDFS ddfs=((BaseDeployDDFSMetaData)metaData).getDeployDDFS();
				Object ddfsObj=xmlReader.getNode(pageNode,"ddfs");
				if(ddfsObj!=null) {
					List<DeployEp>eps=metaData.getDeployEps();
					List<DeployDRSGroup> drsGroupList=ddfs.getDeployDrsGroups();
					fillAttributeValue(ddfsObj,"copyNum",ddfs,"setCopyNum");
					fillAttributeValue(ddfsObj,"regionMode",ddfs,"setRegionMode");
					List<Object> epDrsObjs = getNodeList(ddfsObj, "epDrs", "ep");
					forEachList(epDrsObjs, epObj -> {
						String epName = xmlReader.getAttributeValue(epObj, "name");
						DeployEp ep = findObj(eps, ep2 -> {
							return StringUtil.equals(epName,ep2.getInstName());
						});
						if(ep==null) {
							return;
						}
						String drsGrpName = xmlReader.getAttributeValue(epObj, "drsGrp");
						DeployDRSGroup drsGrp = findObj(drsGroupList, drsGrp2 -> {
							return StringUtil.equals(drsGrpName,drsGrp2.getGrpName());
						});
						if(drsGrp==null) {
							return;
						}
						// The instance is linked to the existing group, and its saved archive path
						// is then set on that shared group, so within one group the last non-empty
						// path read wins.
						ep.setDrsGroup(drsGrp);
						fillAttributeValue(epObj,"dsArchPath",ep.getDrsGroup(),"setDsArchPath");
					});
					// The override map is replaced only when JSON text is present.
					String modifyIniValues=xmlReader.getElementValue(ddfsObj, "modifyDfsIni");
					if(StringUtil.isNotEmpty(modifyIniValues)) {
						ddfs.setModifyDfsIniValueMap((Map) JsonUtil.fromJson(modifyIniValues,HashMap.class));
					}
				}
			}
		}
	}
	/**
	 * Copies one attribute into fillObject through the named setter; an absent or empty attribute
	 * leaves the object unchanged.
	 */
	private void fillAttributeValue(Object node, String attrName, Object fillObject, String methodName) {
		String value = xmlReader.getAttributeValue(node, attrName);
		doFillValue(value, fillObject, methodName);
	}
	private void fillElementValue(Object node, String elementName, Object fillObject, String methodName) {
		String value = xmlReader.getElementValue(node, elementName);
		doFillValue(value, fillObject, methodName);
	}
	/**
	 * Finds a public one-parameter method with the given name and calls it, converting the text to
	 * boolean, int or long by the parameter's simple type name; any other parameter type receives
	 * the String itself. For example "8" for a setX(int) calls it with 8, and a boolean setter
	 * gets true only for "true", ignoring case. Non-numeric text for a numeric setter throws
	 * NumberFormatException; with no matching method nothing happens.
	 */
	private void doFillValue(String value, Object fillObject, String methodName) {
		if (StringUtil.isNotEmpty(value)) {
			Method[] methods = fillObject.getClass().getMethods();
			for (Method method : methods) {
				if (methodName.equals(method.getName()) && method.getParameterCount() == 1) {
					Class<?> paramClass = method.getParameterTypes()[0];
					Object newValue = value;
					if (!paramClass.getSimpleName().equals("String")) {
						if (paramClass.getSimpleName().equals("boolean") || paramClass.getSimpleName().equals("Boolean")) {
							newValue = Boolean.parseBoolean(value);
						} else if (paramClass.getSimpleName().equals("int") || paramClass.getSimpleName().equals("Integer")) {
							newValue = Integer.parseInt(value);
						} else if (paramClass.getSimpleName().equals("long") || paramClass.getSimpleName().equals("Long")) {
							newValue = Long.parseLong(value);
						}
					}
					// The loop stops after the first match, so among several one-parameter methods
					// of that name only the first one getMethods returns is called.
					ReflectUtil.executeMethod(method, fillObject, new Object[]{newValue});
					break;
				}
			}
		}
	}

	/**
	 * With a wrapper name, finds that child first and returns its nodeObjectName children; with
	 * null, takes the children straight from parentObject. Returns null when the wrapper is
	 * absent, which forEachList treats as empty.
	 */
	private List<Object> getNodeList(Object parentObject, String nodesObjectName, String nodeObjectName) {
		Object nodesObject = parentObject;
		if (nodesObjectName != null) {
			nodesObject = xmlReader.getNode(parentObject, nodesObjectName);
		}
		if (nodesObject != null) {
			return xmlReader.getNodeList(nodesObject, nodeObjectName);
		}
		return null;
	}
	/**
	 * Rebuilds the deploy's mainframes and instances from scratch and replaces metaData's
	 * mainframe list. At runtime it also attaches the selected mainframes, so page_select_dmagent
	 * must be filled first, and relinks instances that referred to each other by name.
	 */
	private void fillEpConfigPage(DeployMetaData metaData, Object pageNode,boolean runtime) throws Throwable{
		// deployName is set directly from the attribute, whatever it holds, unlike the reflective
		// fills, which skip empty text.
		String deployName = xmlReader.getAttributeValue(pageNode, "deployName");
		metaData.setDeployName(deployName);
		fillAttributeValue(pageNode, "asService", metaData, "setDeployAsService");
		// asService is read first because it decides whether the service element is looked at.
		if (metaData.isDeployAsService()) {
			Object serviceObject = xmlReader.getNode(pageNode, "service");
			if (serviceObject != null) {
				fillAttributeValue(serviceObject,"dmServerServiceInfixName",metaData,"setDmserverServiceInfixName");
				fillAttributeValue(serviceObject,"dmwatcherServiceInfixName",metaData,"setDmwatcherServiceInfixName");
				fillAttributeValue(serviceObject,"dmMonitorServicePostfixName",metaData,"setDmmonitorServicePostfixName");
				fillAttributeValue(serviceObject,"dmDCSServerServiceInfixName",metaData,"setDmDCSServerServiceInfixName");
				fillAttributeValue(serviceObject,"dmDCSServicePostfixName",metaData,"setDmDCSServicePostfixName");
				fillAttributeValue(serviceObject,"dmDRSServiceInfixName",metaData,"setDmDRSServiceInfixName");
				fillAttributeValue(serviceObject,"dmDRASServiceInfixName",metaData,"setDmDRASServiceInfixName");
				fillAttributeValue(serviceObject,"dmDSSServiceInfixName",metaData,"setDmDSSServiceInfixName");
				fillAttributeValue(serviceObject,"dmApServicePostfixName",metaData,"setDmapServicePostfixName");
				fillAttributeValue(serviceObject,"dmMpServiceInfixName",metaData,"setMpServiceInfixName");
				fillAttributeValue(serviceObject,"dmSpServiceInfixName",metaData,"setSpServiceInfixName");
				fillAttributeValue(serviceObject,"dmBpServiceInfixName",metaData,"setBpServiceInfixName");
				if(metaData.getType()==5) {
					fillAttributeValue(serviceObject,"dmCssServiceInfixName",metaData,"setDmcssServiceInfixName");
					fillAttributeValue(serviceObject,"dmasmSvrServiceInfixName",metaData,"setDmasmSvrServiceInfixName");
					fillAttributeValue(serviceObject,"dmcssMonitorServicePostfixName",metaData,"setDmcssMonitorServicePostfixName");
				}
			}
		}
		// Type 5 is read as RAC and type 8 as DDFS metadata, matching the casts in
		// writeEpConfigPage.
		if(metaData.getType()==5){
			fillRacMetaData(pageNode,(DeployRacMetaData) metaData,runtime);//添加集群概要信息
		}else if(metaData.getType()==8) {
			fillAttributeValue(pageNode,"dcsIsPs",metaData,"setDcsIsPs");
		}
		List<Object> deployMfObjs = getNodeList(pageNode, "deployMainframes", "deployMainframe");
		List<DeployMainframe> deployMainframes = new ArrayList<>();
		forEachList(deployMfObjs, deployMfObj -> {
			// Each saved mainframe first becomes a placeholder holding only its outer IP and work
			// directory.
			DeployMainframe deployMainframe = new DeployMainframe();
			Mainframe mainframe=new Mainframe();
			MainframeInfo mfInfo=new MainframeInfo();
			fillAttributeValue(deployMfObj, "mfIp", mfInfo, "setOuterIp");
			mainframe.setMfInfo(mfInfo);
			deployMainframe.setMainframe(mainframe);
			deployMainframes.add(deployMainframe);

			fillAttributeValue(deployMfObj, "workDirPath", deployMainframe, "setWorkDirPath");
			// At runtime the placeholder is replaced by the selected mainframe with the same outer
			// IP, so the mainframe fields below land on that shared object; with no match the
			// placeholder stays. getSelectMainframes must not be null here.
			if(runtime) {
				for (Mainframe selectedMf : metaData.getSelectMainframes()) {
					if (StringUtil.equals(selectedMf.getMfInfo().getOuterIp(), mfInfo.getOuterIp())) {
						deployMainframe.setMainframe(selectedMf);
						break;
					}
				}
				fillAttributeValue(deployMfObj, "mfId", deployMainframe.getMainframe(), "setId");
				fillAttributeValue(deployMfObj, "deployPath", deployMainframe, "setDeployPath");
				fillAttributeValue(deployMfObj, "isEL7", deployMainframe, "setEl7");//是否是CENTOS7环境
				fillAttributeValue(deployMfObj, "os", deployMainframe.getMainframe().getMfInfo(), "setOs");//windows、linux分平台场景
				fillAttributeValue(deployMfObj, "osName", deployMainframe.getMainframe().getMfInfo(), "setOsName");
			}
			List<Object> epObjs = getNodeList(deployMfObj, "deployEps", "deployEp");
			if (epObjs != null && epObjs.size() > 0) {
				int epSeqNo = 0;
				for (Object epObj : epObjs) {
					// epType must be present and numeric because it chooses the instance class
					// through createNewEp; otherwise parseInt throws and this page stops.
					int epType = Integer.parseInt(xmlReader.getAttributeValue(epObj, "epType"));
					DeployEp deployEp = metaData.createNewEp(deployMainframe, epType);
					fillEpNode(epObj, deployEp, runtime);
					// RAC instances are numbered in file order within each mainframe, restarting
					// at 0: two RAC instances on the first mainframe get 0 and 1, one on the next
					// gets 0.
					if(deployEp instanceof DeployRacEp) {
						((DeployRacEp)deployEp).setEpSeqNo(epSeqNo++);	
					}
				}
			}
		});
		// The rebuilt list replaces any earlier mainframes before instances are read back for
		// relinking.
		metaData.setDeployMainframes(deployMainframes);
		List<DeployEp> eps=metaData.getDeployEps();
		// These maps collect instances by raft name or DRS group name, so each name can end up
		// with one shared object.
		Map<String, List<DeployBP>> bpRaftGroupMap=new HashMap<>();
		Map<String, List<DeploySP>> spRaftGroupMap=new HashMap<>();
		Map<String, List<DeployDRS>> groupDrsMap=new HashMap<>();
		for(DeployEp ep:eps) {
			// A DCS database came back holding a placeholder DCS with only the saved name; it is
			// swapped for the DCS instance of that name, and the placeholder stays if none
			// matches.
			if(ep instanceof DeployDCSDb) {
				//这里添加其对应的dcs
				if(((DeployDCSDb) ep).getDeployDcs()!=null) {
					for(DeployEp ep2:eps) {
						if(StringUtil.equals(ep2.getInstName(), ((DeployDCSDb) ep).getDeployDcs().getInstName())&&ep2 instanceof DeployDCS) {
							((DeployDCSDb) ep).setDeployDcs((DeployDCS)ep2);
							break;
						}
					}
				}
			}else if(ep instanceof DeploySP) {
				if(!runtime) {//保存不需要配置关联信息
					break;
				}
				// SP instances are bucketed by the raft name that fillEpNode wrote into each one's
				// own raft object.
				String spRaftName=((DeploySP) ep).getDeployRaft().getName();
				List<DeploySP> sps=spRaftGroupMap.get(spRaftName);
				if(sps==null) {
					sps=new ArrayList<>();
				}
				sps.add((DeploySP)ep);
				spRaftGroupMap.put(spRaftName, sps);
			}else if(ep instanceof DeployBP) {
				if(!runtime) {//保存不需要配置关联信息
					break;
				}
				String bpRaftName=((DeployBP) ep).getDeployRaft().getName();
				List<DeployBP> bps=bpRaftGroupMap.get(bpRaftName);
				if(bps==null) {
					bps=new ArrayList<>();
				}
				bps.add((DeployBP)ep);
				bpRaftGroupMap.put(bpRaftName, bps);
			}else if(ep instanceof DeployDRS) {//将DRS与DRAS都转换成DRS添加到一起
				if(!runtime) {//保存不需要配置关联信息
					break;
				}
				String groupName=((DeployDRS) ep).getDrsGroup().getGrpName();
				List<DeployDRS> drses=groupDrsMap.get(groupName);
				if(drses==null) {
					drses=new ArrayList<>();
				}
				drses.add((DeployDRS)ep);
				groupDrsMap.put(groupName, drses);
			}
		}
		// At runtime each raft name gets one new DeployRaft shared by all its instances, replacing
		// the separate raft objects they held while being read.
		if(runtime) {
			DeployRaft spRaft=null;
			for(Map.Entry<String, List<DeploySP>> entry:spRaftGroupMap.entrySet()) {
				String spRaftName=entry.getKey();
				spRaft=new DeployRaft();
				spRaft.setName(spRaftName);
				List<DeploySP> spList=entry.getValue();
				for(DeploySP sp:spList) {
					sp.setDeployRaft(spRaft);
				}
				spRaft.setEpList(spList);
			}
			DeployRaft bpRaft=null;
			for(Map.Entry<String, List<DeployBP>> entry:bpRaftGroupMap.entrySet()) {
				String bpRaftName=entry.getKey();
				bpRaft=new DeployRaft();
				bpRaft.setName(bpRaftName);
				List<DeployBP> bpList=entry.getValue();
				for(DeployBP bp:bpList) {
					// The new BP raft keeps the BP group of any member whose old raft had one, the
					// last such member winning, so a group set earlier survives the replacement.
					if(bp.getDeployRaft().getDeployBpGroup()!=null) {
						bpRaft.setDeployBpGroup(bp.getDeployRaft().getDeployBpGroup());
					}
					bp.setDeployRaft(bpRaft);
				}
				bpRaft.setEpList(bpList);
			}
			DeployDRSGroup drsGroup=null;
			// Each DRS group name becomes one new DeployDRSGroup, and instances of the parent
			// metadata that point to a group with that name are repointed to it. This block runs
			// only when DRS instances exist, so the cast to DeployDDFSMetaData applies only then.
			for(Map.Entry<String, List<DeployDRS>> entry:groupDrsMap.entrySet()) {
				String groupName=entry.getKey();
				drsGroup=new DeployDRSGroup();
				drsGroup.setGrpName(groupName);
				if(((DeployDDFSMetaData)metaData).getParentMetaData()!=null) {
					List<DeployEp> epList=((DeployDDFSMetaData)metaData).getParentMetaData().getDeployEps();
					for(DeployEp ep:epList) {//填充主站或其他节点
						if(ep.getDrsGroup()!=null&&ep.getDrsGroup().getGrpName().equals(groupName)) {
							ep.setDrsGroup(drsGroup);
						}
					}
				}

				List<DeployDRS> drses=entry.getValue();
				DeployDRS normalDrs=null;
				DeployDRS primaryDrs=null;
				List<DeployDRS> standbyDrsList=new ArrayList<>();
				List<DeployDRAS> deployDrasList=new ArrayList<>();
				for(DeployDRS drs:drses) {
					drs.setDrsGroup(drsGroup);
					// Members are sorted by type and mode: DRAS into the DRAS list, mode 1 as
					// normal, mode 2 as primary, mode 3 into the standbys. A later member with
					// mode 1 or 2 replaces an earlier one.
					if(drs.getEpType()==DeployDDFSEp.EP_TYPE_DRAS) {
						deployDrasList.add((DeployDRAS)drs);
					}else if(drs.getMode()==1) {
						normalDrs=drs;
					}else if(drs.getMode()==2) {
						primaryDrs=drs;
					}else if(drs.getMode()==3) {
						standbyDrsList.add(drs);
					}
					//填充dcs相关信息
					drs.getDrsIni().setDcsIp(((DeployDDFSMetaData)metaData).getDeployPrimaryOrNormalDCS().getInnerIp());
					// Each DRS points at the primary or normal DCS's inner IP and port; when
					// dcsIsPs is set and a standby DCS database exists, the first standby's DCS
					// inner IP becomes the second address.
					if(((DeployDDFSMetaData)metaData).isDcsIsPs()&&((DeployDDFSMetaData)metaData).getDeployStandbyDCSDbs().size()>0) {
						drs.getDrsIni().setDcsIP2(((DeployDDFSMetaData)metaData).getDeployStandbyDCSDbs().get(0).getDeployDcs().getInnerIp());
					}
					drs.getDrsIni().setDcsPort(((DeployDDFSMetaData)metaData).getDeployPrimaryOrNormalDCS().getInstPort());
					// The local archive path is set to an arch folder under the DRS path,
					// overwriting any earlier value; for example /opt/drs1 with separator / gives
					// /opt/drs1/arch.
					drs.getDrsIni().setLocalArchPath(drs.getPath()+drs.getDeployMainframe().getFileSeparator()+"arch");
				}
				// Roles come from the members just sorted; a role with no member is set to null.
				drsGroup.setNormalDrs(normalDrs);
				drsGroup.setPrimaryDrs(primaryDrs);
				drsGroup.setStandbyDrsList(standbyDrsList);
				drsGroup.setDeployDrasList(deployDrasList);
			}
			// The first mainframe is taken without a check, so a RAC deploy needs at least one
			// mainframe here.
			if(metaData.getType()==5&&StringUtil.isEmpty(((DeployRacMetaData)metaData).getShareDisk())) {
				//未配置共享磁盘时按第一台机器构建共享磁盘路径
				DeployMainframe mf = metaData.getDeployMainframes().get(0);
				((DeployRacMetaData)metaData).setShareDisk(((DeployRacMetaData)metaData).buildShareDiskPath(mf.getWorkDirPath(), metaData.getDeployName(), mf.getFileSeparator(),((DeployRacMetaData)metaData).getShareDiskName(), false));
			}


			// Groups are named by running count across mainframes: two instances on the first
			// mainframe and one on the second give GRP1, GRP2 and GRP3. Each instance's type is
			// set to 1, and the new list replaces any groups read earlier.
			if(metaData.getType() == 4) {//每个实例单独构建一个组并设为主实例
				List<DeployGroup> groups = new ArrayList<>();
				for(DeployMainframe tmpMainframe : metaData.getDeployMainframes()) {
					DeployGroup group =null;
					for (DeployEp deployEp : tmpMainframe.getEpList()) {

						deployEp.setEpType(1);
						group = new DeployGroup();
						group.setGroupName("GRP" + (groups.size() + 1));
						group.setPrimaryEp(deployEp);
						groups.add(group);
					}
				}
				metaData.setDeployGroups(groups);
			} 
		}
	}
	/**
	 * Reads back what writeRacMetaData wrote. onDdfs comes first because storage fields were saved
	 * only off DDFS; the share disk path is read only when no name was restored, matching the
	 * writer's either-or, and the ASM password is decrypted after reading.
	 */
	private void fillRacMetaData(Object pageNode, DeployRacMetaData metaData,boolean runtime) {
		fillAttributeValue(pageNode, "onDdfs", metaData, "setOnDDFS");
		if(!metaData.isOnDDFS()) {
			fillAttributeValue(pageNode, "useAsm", metaData, "setUseAsm");
			fillAttributeValue(pageNode, "hasRaw", metaData, "setHasRaw");
			fillAttributeValue(pageNode, "shareDiskName", metaData, "setShareDiskName");
			if (StringUtil.isEmpty(metaData.getShareDiskName())) {
				fillAttributeValue(pageNode, "shareDisk", metaData, "setShareDisk");
			}
			if (metaData.isUseAsm()) {
				fillAttributeValue(pageNode, "asmPassword", metaData, "setAsmPassword");
				if(StringUtil.isNotEmpty(metaData.getAsmPassword())){
					metaData.setAsmPassword(StringUtil.decrypt(metaData.getAsmPassword()));
				}
				fillAttributeValue(pageNode, "showAsmPassword", metaData, "setShowAsmPassword");
			}
		}
		// At runtime a deploy on DDFS has ASM and raw devices turned off and its raw files reset,
		// whatever the file held.
		if (runtime&&metaData.isOnDDFS()) {
			metaData.setUseAsm(false);
			metaData.setHasRaw(false);
			metaData.resetRawFiles();
		}
	}

	/**
	 * Mirrors writeEpNode onto an instance whose class is already chosen. Database names are
	 * restored only at runtime, and RAC members are matched by instance name among the members the
	 * set already holds rather than created.
	 */
	private void fillEpNode(Object epObj, DeployEp deployEp,boolean runtime) {
		fillAttributeValue(epObj, "instName", deployEp, "setInstName");
		fillAttributeValue(epObj, "nativeInstName", deployEp, "setNativeInstName");
		fillAttributeValue(epObj, "instPort", deployEp, "setInstPort");
		fillAttributeValue(epObj, "dwPort", deployEp, "setDwPort");
		fillAttributeValue(epObj, "malPort", deployEp, "setMalPort");
		fillAttributeValue(epObj, "malDwPort", deployEp, "setMalDwPort");
		fillAttributeValue(epObj, "hostEpName", deployEp, "setHostEpName");
		if (runtime ) {
			fillAttributeValue(epObj, "dbName", deployEp, "setDbName");
			fillAttributeValue(epObj, "dfsDbName", deployEp, "setDfsDbName");
		}
		if (deployEp instanceof DeployRacEp) {
			fillAttributeValue(epObj, "asmMalPort", deployEp, "setAsmMalPort");
			fillAttributeValue(epObj, "asmDcrEpPort", deployEp, "setAsmDcrEpPort");
			fillAttributeValue(epObj, "cssDcrEpPort", deployEp, "setCssDcrEpPort");
			fillAttributeValue(epObj, "dcrCheckPort", deployEp, "setDcrCheckPort");
		}else if(deployEp instanceof DeployRacEps) {
			List<DeployEp> racEps = ((DeployRacEps) deployEp).getEps();
			List<Object> deployRacEpObjList = getNodeList(epObj, "deployRacEps", "deployRacEp");
			forEachList(deployRacEpObjList, deployRacEpObj -> {
				String instName = xmlReader.getAttributeValue(deployRacEpObj, "instName");
				DeployEp racEp = findObj(racEps, racEp2 -> {
					return StringUtil.equals(racEp2.getInstName(),instName);
				});
				if(racEp==null) {
					return;
				}
				fillAttributeValue(deployRacEpObj, "asmMalPort", racEp, "setAsmMalPort");
				fillAttributeValue(deployRacEpObj, "asmDcrEpPort", racEp, "setAsmDcrEpPort");
				fillAttributeValue(deployRacEpObj, "cssDcrEpPort", racEp, "setCssDcrEpPort");
				fillAttributeValue(deployRacEpObj, "dcrCheckPort", racEp, "setDcrCheckPort");
			});
		}else if(deployEp instanceof DeployMcopyEp) {
			fillAttributeValue(epObj, "xmalIp", deployEp, "setXmalIp");
			fillAttributeValue(epObj, "xmalPortNum", deployEp, "setXmalPortNum");
		}else if (deployEp instanceof DeployEMppEp) {
			fillAttributeValue(epObj, "apPortNum", deployEp, "setApPortNum");
			fillAttributeValue(epObj, "innerIp", deployEp, "setInnerIp");
			// The raft name goes into the instance's current raft object, which must already
			// exist; at runtime fillEpConfigPage replaces it with a shared raft per name.
			if(deployEp.getEpType()==DeployEMppEp.EP_TYPE_SP) {
				fillAttributeValue(epObj, "raft", ((DeploySP)deployEp).getDeployRaft(), "setName");
			}else if(deployEp.getEpType()==DeployEMppEp.EP_TYPE_BP) {
				fillAttributeValue(epObj, "raft", ((DeployBP)deployEp).getDeployRaft(), "setName");
			}
		}else if (deployEp instanceof DeployDDFSEp) {
			fillAttributeValue(epObj, "innerIp", deployEp, "setInnerIp");
			if(deployEp.getEpType()==DeployDDFSEp.EP_TYPE_DRS||deployEp.getEpType()==DeployDDFSEp.EP_TYPE_DRAS) {			
				// A DRS or DRAS without a group gets a fresh one just to carry the saved group
				// name; at runtime fillEpConfigPage replaces it with one shared group per name.
				if(((DeployDRS)deployEp).getDrsGroup()==null) {
					((DeployDRS)deployEp).setDrsGroup(new DeployDRSGroup());
				}
				fillAttributeValue(epObj, "drsGroupName", ((DeployDRS)deployEp).getDrsGroup(), "setGrpName");
				fillAttributeValue(epObj, "drsMode", deployEp, "setMode");
			}else if(deployEp.getEpType()==DeployDDFSEp.EP_TYPE_DCS_DB) {
				fillAttributeValue(epObj, "dcsDbMode", deployEp, "setMode");
				// The DCS name is written into the placeholder DCS only when the DCS database
				// already holds one.
				if(((DeployDCSDb)deployEp).getDeployDcs()!=null) {
					fillAttributeValue(epObj, "deployDcs", ((DeployDCSDb)deployEp).getDeployDcs(), "setInstName");
				}
			}
		}
	}
	/**
	 * Works on the nested DDFS metadata for a DDFS-capable deploy and otherwise casts the metadata
	 * to DeployDDFSMetaData. Sizes go to the primary or normal DCS and init parameters to the DCS
	 * watcher metadata, where writeDcsPage took them from.
	 */
	private void fillDcsPage(DeployMetaData metaData, Object pageNode,boolean runtime) throws Throwable{
		DeployDDFSMetaData ddfsMetaData=null;
		if(metaData instanceof BaseDeployDDFSMetaData) {
			ddfsMetaData=((BaseDeployDDFSMetaData)metaData).getDdfsMetaData();
		}else {
			ddfsMetaData=(DeployDDFSMetaData)metaData;
		}
		DeployDCS deployDcs=ddfsMetaData.getDeployPrimaryOrNormalDCS();
		fillAttributeValue(pageNode, "microSize",deployDcs,"setMicroSize");
		fillAttributeValue(pageNode, "greatSize",deployDcs,"setGreatSize");
		fillAttributeValue(pageNode, "pageSize",deployDcs,"setPageSize");
		fillAttributeValue(pageNode, "memoryPool",deployDcs,"setMemoryPool");
		fillAttributeValue(pageNode, "taskThreadNum",deployDcs,"setTaskThreadNum");
		Object dbInitParamObj=xmlReader.getNode(pageNode, "dbInitParam");
		if(dbInitParamObj!=null) {
			fillDbInitParam(dbInitParamObj,ddfsMetaData.getDcsDmwatcherMetaData().getDeployDbInitParam(), runtime);
		}
	}
	/**
	 * Rebuilds the FD list from the file, then matches saved DSS entries to existing DSS instances
	 * by name; unmatched entries are skipped.
	 */
	private void fillDssPage(DeployMetaData metaData, Object pageNode,boolean runtime) throws Throwable{
		DeployDDFSMetaData ddfsMetaData=null;
		if(metaData instanceof BaseDeployDDFSMetaData) {
			ddfsMetaData=((BaseDeployDDFSMetaData)metaData).getDdfsMetaData();
		}else {
			ddfsMetaData=(DeployDDFSMetaData)metaData;
		}
		DeployDCS deployDcs=ddfsMetaData.getDeployPrimaryOrNormalDCS();
		List<DeployFD> fdList=new ArrayList<>();
		List<Object> fdObjs = getNodeList(pageNode, "fds", "fd");
		forEachList(fdObjs, fdObj -> {
			DeployFD fd=new DeployFD();
			fillAttributeValue(fdObj, "name",fd,"setName");
			fillAttributeValue(fdObj, "type",fd,"setType");
			// FD size comes from the DCS sizes as they stand now: type GREAT gets greatSize and
			// any other type microSize. The DCS page's saved sizes apply only if it was filled
			// earlier.
			if(StringUtil.equals(fd.getType(),"GREAT")) {
				fd.setSize(deployDcs.getGreatSize());
			}else {
				fd.setSize(deployDcs.getMicroSize());
			}
			fdList.add(fd);
		});
		ddfsMetaData.setFdList(fdList);
		List<DeployDSS> dssList=ddfsMetaData.getDeployDSSList();
		List<Object> dssObjs = getNodeList(pageNode, "dsses", "dss");
		forEachList(dssObjs, dssObj -> {
			String name=xmlReader.getAttributeValue(dssObj, "name");
			DeployDSS dss=findObj(dssList,dss2->{
				return StringUtil.equals(name, dss2.getInstName());
			});
			if(dss==null) {
				return;
			}
			fillAttributeValue(dssObj, "rlogSize",dss,"setRlogSize");
			fillAttributeValue(dssObj, "dbfSize",dss,"setDbfSize");
			fillAttributeValue(dssObj, "pageCheck",dss,"setPageCheck");
			String fdName=xmlReader.getAttributeValue(dssObj, "fd");
			// A DSS whose FD name matches none of the rebuilt FDs gets a null FD.
			DeployFD fd=findObj(fdList,fd2->{
				return StringUtil.equals(fdName, fd2.getName());
			});
			dss.setDeployFd(fd);
			fillAttributeValue(dssObj, "autoRestart",dss,"setAutoRestart");
			fillAttributeValue(dssObj, "listenIp",dss,"setListenIp");
			String modifyIniValues=xmlReader.getElementValue(dssObj, "modifyIni");
			if(StringUtil.isNotEmpty(modifyIniValues)) {
				dss.setModifyIniValueMap((Map) JsonUtil.fromJson(modifyIniValues,HashMap.class));
			}
		});
	}
	/**
	 * Gathers the DRS instances of all groups the way writeDrsPage did and fills each matched
	 * instance's ini values by name; unknown names are skipped.
	 */
	private void fillDrsPage(DeployMetaData metaData, Object pageNode,boolean runtime) throws Throwable{
		DeployDDFSMetaData ddfsMetaData=null;
		if(metaData instanceof BaseDeployDDFSMetaData) {
			ddfsMetaData=((BaseDeployDDFSMetaData)metaData).getDdfsMetaData();
		}else {
			ddfsMetaData=(DeployDDFSMetaData)metaData;
		}
		List<DeployDRSGroup> groups=ddfsMetaData.getDeployDRSGroupList();
		List<DeployDRS> elements=new ArrayList<>();
		for(DeployDRSGroup group:groups) {
			elements.addAll(group.getAllDrsList(true));
		}
		List<Object> drsObjs = getNodeList(pageNode, "drses", "drs");
		forEachList(drsObjs, drsObj -> {
			String name=xmlReader.getAttributeValue(drsObj, "name");
			DeployDRS drs=findObj(elements,drs2->{
				return StringUtil.equals(name, drs2.getInstName());
			});
			if(drs==null) {
				return;
			}
			DrsIni drsIni=drs.getDrsIni();
			fillAttributeValue(drsObj, "memoryPool",drsIni,"setMemoryPool");
			fillAttributeValue(drsObj, "taskThreadNum",drsIni,"setTaskThreadNum");
			fillAttributeValue(drsObj, "ioLogMask",drsIni,"setIoLogMask");
			fillAttributeValue(drsObj, "localArchSize",drsIni,"setLocalArchSize");
			fillAttributeValue(drsObj, "localArchTotalSize",drsIni,"setLocalArchTotalSize");
			fillAttributeValue(drsObj, "localArchPath",drsIni,"setLocalArchPath");
			fillAttributeValue(drsObj, "bakBufSize",drsIni,"setBakBufSize");
			fillAttributeValue(drsObj, "rgnCacheSize",drsIni,"setRgnCacheSize");
			fillAttributeValue(drsObj, "archSpaceLimit",drsIni,"setArchSpaceLimit");
			fillAttributeValue(drsObj, "memoryExtentSize",drsIni,"setMemoryExtentSize");
			fillAttributeValue(drsObj, "memoryTargetSize",drsIni,"setMemoryTargetSize");
			fillAttributeValue(drsObj, "archFileSize",drsIni,"setArchFileSize");
			fillAttributeValue(drsObj, "localArchBufSize",drsIni,"setLocalArchBufSize");
			fillAttributeValue(drsObj, "ehBufSize",drsIni,"setEhBufSize");
			fillAttributeValue(drsObj, "flushPageCopyNum",drsIni,"setFlushPageCopyNum");
			fillAttributeValue(drsObj, "logQueueSize",drsIni,"setLogQueueSize");
			fillAttributeValue(drsObj, "bakKeepPercent",drsIni,"setBakKeepPercent");
			fillAttributeValue(drsObj, "compressMode",drsIni,"setCompressMode");
			fillAttributeValue(drsObj, "autoRestart",drs,"setAutoRestart");
			fillAttributeValue(drsObj, "dfsSwitchTimes",drsIni,"setDfsSwitchTimes");
			fillAttributeValue(drsObj, "dfsSwitchInterval",drsIni,"setDfsSwitchInterval");
			fillAttributeValue(drsObj, "dfsHbInterval",drsIni,"setDfsHbInterval");
			fillAttributeValue(drsObj, "dscSyncCheck",drsIni,"setDscSyncCheck");
			fillAttributeValue(drsObj, "immediateResponese",drsIni,"setImmediateResponse");
		});
	}
	/**
	 * Casts to DeployEMppMetaData only when entries were saved. Raft-to-group names go into a map,
	 * but only the first raft in getBpRaftList with a saved entry has its group renamed, after
	 * getting a default group if it had none. Domain names are applied to BPs by instance name,
	 * creating a domain where absent; BPs without a saved entry are left as they are.
	 */
	private void fillBpPage(DeployMetaData metaData, Object pageNode,boolean runtime) throws Throwable{
		Map<String,String> raftBpGroupNameMap=new HashMap<>();
		List<Object> bpGroupObjects = getNodeList(pageNode, "raftBpGroups", "raftBpGroup");
		forEachList(bpGroupObjects,bgGroupObject->{
			String raftName=xmlReader.getAttributeValue(bgGroupObject, "raftName");
			String bgGroupName1=xmlReader.getAttributeValue(bgGroupObject, "bpGroupName");
			raftBpGroupNameMap.put(raftName, bgGroupName1);
		});
		if(raftBpGroupNameMap.size()>0) {
			List<DeployRaft> raftList=((DeployEMppMetaData)metaData).getBpRaftList();
			DeployRaft raft=findObj(raftList,raft2->{
				return raftBpGroupNameMap.get(raft2.getName())!=null;
			});
			if(raft!=null) {
				String bgGroupName=raftBpGroupNameMap.get(raft.getName());
				DeployBpGroup bpGroup=raft.getDeployBpGroup();
				if(bpGroup==null) {
					bpGroup=newDeployBpGroup(raftList);//直接给一个默认值
					raft.setDeployBpGroup(bpGroup);
				}
				bpGroup.setName(bgGroupName);//直接设置为当前名称
			}
		}
		Map<String,String> bpDomainMap=new HashMap<>();
		List<Object> bpDomainObjects = getNodeList(pageNode, "bpDomains", "bpDomain");
		forEachList(bpDomainObjects,bpDomainObject->{
			String bpName=xmlReader.getAttributeValue(bpDomainObject, "bp");
			String bpDomainName=xmlReader.getAttributeValue(bpDomainObject, "bpDomainName");
			bpDomainMap.put(bpName, bpDomainName);
		});
		if(bpDomainMap.size()>0) {
			List<DeployBP> bps=((DeployEMppMetaData)metaData).getBpList();
			forEachList(bps,bp->{
				String bgDomainName=bpDomainMap.get(bp.getInstName());
				if(bgDomainName==null) {
					return;
				}
				DeployBpDomain domain=bp.getDeployBpDomain();
				if(domain==null) {
					domain=new DeployBpDomain();
					bp.setDeployBpDomain(domain);
				}
				domain.setName(bgDomainName);//直接设置为当前名称
			});
		}
	}
	/**
	 * Reuses the first non-empty group name found among the rafts, else BG_1; for example rafts
	 * whose groups are null and BG_2 give BG_2.
	 */
	private DeployBpGroup newDeployBpGroup(List<DeployRaft> raftList) {
		String newBpGroupName=null;
		for(DeployRaft raft:raftList) {
			if(raft.getDeployBpGroup()!=null) {
				if(StringUtil.isNotEmpty(raft.getDeployBpGroup().getName())) {
					newBpGroupName=raft.getDeployBpGroup().getName();
					break;
				}
			}
		}
		if(newBpGroupName==null) {
			newBpGroupName="BG_1";
		}
		DeployBpGroup newBpGroup=new DeployBpGroup();
		newBpGroup.setName(newBpGroupName);
		newBpGroup.setDesc("BP组");
		return newBpGroup;
	}
	/**
	 * Mirrors writeDbInitParam: empty elements leave values unchanged and passwords are decrypted.
	 * The user array is replaced only when at least one user was saved.
	 */
	private void fillDbInitParam(Object initParamObject, DeployDBInitParam dbInitParam,boolean runtime){
		fillElementValue(initParamObject, "dbName", dbInitParam, "setDbName");
		fillElementValue(initParamObject, "extentSize", dbInitParam, "setExtentSize");
		fillElementValue(initParamObject, "pageSize", dbInitParam, "setPageSize");
		fillElementValue(initParamObject, "logSize", dbInitParam, "setLogSize");
		fillElementValue(initParamObject, "timeZone", dbInitParam, "setTimeZone");
		fillElementValue(initParamObject, "pageCheck", dbInitParam, "setPageCheck");
		fillElementValue(initParamObject, "charset", dbInitParam, "setCharset");
		fillElementValue(initParamObject, "usbKeyPin", dbInitParam, "setUsbKeyPin");
		fillElementValue(initParamObject, "keyFile", dbInitParam, "setKeyFile");
		fillElementValue(initParamObject, "caseSensitive", dbInitParam, "setCaseSensitive");
		fillElementValue(initParamObject, "blankPadMode", dbInitParam, "setBlankPadMode");
		fillElementValue(initParamObject, "lengthInChar", dbInitParam, "setLengthInCharFlag");
		fillElementValue(initParamObject, "useNewHash", dbInitParam, "setUseNewHash");
		fillElementValue(initParamObject, "privFlag", dbInitParam, "setPrivFlag");
		fillElementValue(initParamObject, "oraclePackageFlag", dbInitParam, "setOraclePackageFlag");
		fillElementValue(initParamObject, "entryptFlag", dbInitParam, "setEncryptFlag");
		fillElementValue(initParamObject, "entrypyEngine", dbInitParam, "setEncryptEngine");
		List<String[]> userPasswords = new ArrayList<>();
		List<Object> userObjects = getNodeList(initParamObject, "users", "user");
		forEachList(userObjects, userObject -> {
			String name = xmlReader.getAttributeValue(userObject, "name");
			String pwd = xmlReader.getAttributeValue(userObject, "password");
			if(StringUtil.isNotEmpty(pwd)){
				pwd=StringUtil.decrypt(pwd);
			}
			userPasswords.add(new String[] { name, pwd });
		});
		if(userPasswords.size()>0){
			dbInitParam.setUserPasswords(userPasswords.toArray(new String[0][]));
		}
	}
	/**
	 * initNewDb is read first and picks the half to read, as in writeDataPreparePage. For an
	 * existing database a new DeployExistDb with a placeholder mainframe of only outer IP and work
	 * directory replaces any earlier one, and the login password is decrypted.
	 */
	private void fillDataPreparePage(DeployMetaData metaData, Object pageNode,boolean runtime) throws Throwable{
		fillAttributeValue(pageNode, "initNewDb", metaData, "setInitNewDb");
		if (metaData.isInitNewDb()) {
			Object initParamObject = xmlReader.getNode(pageNode, "initParam");
			if(initParamObject!=null) {
				fillDbInitParam(initParamObject, metaData.getDeployDbInitParam(),runtime);
			}
		} else {
			Object existDbObject=xmlReader.getNode(pageNode, "existDb");
			if(existDbObject!=null) {
				DeployExistDb existDb=new DeployExistDb();
				metaData.setDeployExistDb(existDb);
				DeployMainframe deployMainframe = new DeployMainframe();
				Mainframe mainframe=new Mainframe();
				MainframeInfo mfInfo=new MainframeInfo();
				fillAttributeValue(existDbObject, "mfIp", mfInfo, "setOuterIp");
				mainframe.setMfInfo(mfInfo);
				deployMainframe.setMainframe(mainframe);
				fillAttributeValue(existDbObject, "workDirPath", deployMainframe, "setWorkDirPath");
				existDb.setDeployMainframe(deployMainframe);
				fillAttributeValue(existDbObject, "dbIniPath", existDb, "setDbIniPath");
				fillAttributeValue(existDbObject, "dbDcrIniPath", existDb, "setDbDcrIniPath");
				fillAttributeValue(existDbObject, "loginUser", metaData, "setLoginUserName");
				fillAttributeValue(existDbObject, "loginPassword", metaData, "setLoginPassword");
				if(StringUtil.isNotEmpty(metaData.getLoginPassword())){
					metaData.setLoginPassword(StringUtil.decrypt(metaData.getLoginPassword()));
				}
			}
		}
	}

	/**
	 * Matches each saved entry to an instance by name. The watch-related values are tried for
	 * every instance, but only those present in the file are applied, and the override map is
	 * replaced only when JSON text is present.
	 */
	private void fillDmIniConfigPage(DeployMetaData metaData, Object pageNode,boolean runtime) throws Throwable{
		List<DeployEp> allEps = metaData.getDeployEps();
		List<Object> epDmIniObjects = getNodeList(pageNode, "epDmInis", "epDmIni");
		forEachList(epDmIniObjects, epDmIniObject -> {
			String epName = xmlReader.getAttributeValue(epDmIniObject, "epName");
			DeployEp ep = findObj(allEps, ep2 -> {
				return StringUtil.equals(epName,ep2.getInstName());
			});
			if(ep==null) {
				return;
			}
			DmIniForWatch dmIni = ep.getDmIni();
			fillAttributeValue(epDmIniObject, "dwErrorTime", dmIni, "setDw_error_time");
			fillAttributeValue(epDmIniObject, "alterModeStatus", dmIni, "setAlter_mode_status");
			fillAttributeValue(epDmIniObject, "dwMaxSvrWaitTime", dmIni, "setDw_max_svr_wait_time");
			fillAttributeValue(epDmIniObject, "sessFreeInSuspend", dmIni, "setSessFreeInSuspend");
			fillAttributeValue(epDmIniObject, "redosBufSize", dmIni, "setRedos_buf_size");
			fillAttributeValue(epDmIniObject, "redosBufNum", dmIni, "setRedos_buf_num");
			fillAttributeValue(epDmIniObject, "redosMaxDelay", dmIni, "setRedos_max_delay");
			fillAttributeValue(epDmIniObject, "redosPreLoad", dmIni, "setRedos_pre_load");
			fillAttributeValue(epDmIniObject, "enableOfflineTs", dmIni, "setEnableOfflineTs");
			fillAttributeValue(epDmIniObject, "rlogSendApplyMon", dmIni, "setRlogSendApplyMon");
			String modifyIniValues=xmlReader.getElementValue(epDmIniObject, "modifyIni");
			if(StringUtil.isNotEmpty(modifyIniValues)) {
				ep.setModifyIniValueMap((Map) JsonUtil.fromJson(modifyIniValues,HashMap.class));
			}
		});
	}

	/**
	 * useSame is applied; each of the two maps is replaced only when its JSON text is present.
	 */
	private void fillUploadServerPage(DeployMetaData metaData, Object pageNode,boolean runtime) throws Throwable{
		fillAttributeValue(pageNode, "useSame", metaData, "setUseSameServerPath");
		String osServerPath = xmlReader.getElementValue(pageNode, "osServerPath");
		if (StringUtil.isNotEmpty(osServerPath)) {
			metaData.setOsServerPathMap((Map) JsonUtil.fromJson(osServerPath, HashMap.class));
		}
		String osServerZip = xmlReader.getElementValue(pageNode, "osServerZip");
		if (StringUtil.isNotEmpty(osServerZip)) {
			metaData.setOsServerZipMap((Map) JsonUtil.fromJson(osServerZip, HashMap.class));
		}
	}
	/**
	 * configArch decides whether anything else is read. The common settings are filled into the
	 * shared common object; each per-instance entry is filled after its instance is found by name.
	 */
	private void fillDmArchIniConfigPage(DeployMetaData metaData, Object pageNode,boolean runtime) throws Throwable{
		DmArchIni commonDmArchIni = metaData.getCommonDmArchIni();
		fillAttributeValue(pageNode, "configArch", metaData, "setConfigArch");
		if(metaData.isConfigArch()) {
			Object commonDmArchIniObj = xmlReader.getNode(pageNode, "commonDmArchIni");
			if(commonDmArchIniObj!=null) {
				fillEpDmArchIni(commonDmArchIniObj,metaData,commonDmArchIni,runtime);
			}
			List<Object> epArchObjects = getNodeList(pageNode, "epArchs", "epArch");
			forEachList(epArchObjects, epArchObject -> {
				fillEpDmArchIni(epArchObject,metaData,null,runtime);
			});
		}
	}
	/**
	 * A null archIni marks a per-instance entry: the instance is found by epName, entries with no
	 * match are dropped, and that instance's DmArchIni is filled. With a given archIni no instance
	 * is involved, as for the common settings and remote entries.
	 */
	private void fillEpDmArchIni(Object epArchObject,DeployMetaData metaData,DmArchIni archIni,boolean runtime) {
		String epName = xmlReader.getAttributeValue(epArchObject, "epName");
		DeployEp ep=null;
		if(archIni==null) {
			List<DeployEp> allEps = metaData.getDeployEps();
			ep = findObj(allEps, ep2 -> {
				return StringUtil.equals(epName,ep2.getInstName());
			});
			if(ep==null) {
				return;
			}
			archIni=ep.getDmArchIni();
		}
		fillAttributeValue(epArchObject, "archFileSize", archIni, "setArchFileSize");
		fillAttributeValue(epArchObject, "archSpaceLimit", archIni, "setArchSpaceLimit");
		fillAttributeValue(epArchObject, "isDefaultArchPath", archIni, "setDefaultArchPath");
		// The default flags are filled before these checks, so whether a path is read depends on
		// the flag just restored, the same condition the writer used.
		if(!archIni.isDefaultArchPath()) {
			fillAttributeValue(epArchObject, "archDest", archIni, "setArchDest");
		}
		// archWaitApply is read only when the object's current value is not -1, since the writer
		// left -1 out.
		if(archIni.getArchWaitApply()!=-1) {
			fillAttributeValue(epArchObject, "archWaitApply", archIni, "setArchWaitApply");
		}
		fillAttributeValue(epArchObject, "isDefaultArchIncomingPath", archIni, "setDefaultArchIncomingPath");
		if(!archIni.isDefaultArchIncomingPath()) {
			fillAttributeValue(epArchObject, "archIncomingPath", archIni, "setArchIncomingPath");
		}
		fillAttributeValue(epArchObject, "raftHbInterval",archIni, "setRaftHbInterval");
		fillAttributeValue(epArchObject, "raftVoteInterval",archIni, "setRaftVoteInterval");
		fillAttributeValue(epArchObject, "xmalHbInterval",archIni, "setXmalHbInterval");
		// Each remote entry is filled into a new DmArchIni by recursion; the remote array is
		// replaced only when at least one entry was saved.
		List<DmArchIni> remoteArchInis=new ArrayList<>();
		List<Object> remoteObjects=getNodeList(epArchObject, "remoteDmArchInis", "remoteDmArchIni");
		forEachList(remoteObjects, remoteObject -> {
			DmArchIni remoteArchIni=new DmArchIni();
			fillEpDmArchIni(remoteObject, metaData, remoteArchIni, runtime);
			remoteArchInis.add(remoteArchIni);
		});
		if(remoteArchInis.size()>0) {
			archIni.setRemoteDmArchInis(remoteArchInis.toArray(new DmArchIni[0]));
		}
		// At runtime a matched instance is passed to configDmArchIni, and one using the default
		// path is given its default archive destination.
		if(runtime&&ep!=null) {
			if(metaData.getType()==10&&ep.getEpType()!=2) {
				//部署类型10时只对类型为2的实例配置归档
				return;
			}
			metaData.configDmArchIni(ep);
			if(ep.getDmArchIni().isDefaultArchPath()) {
				ep.getDmArchIni().setArchDest(ep.getDefaultArchDest());
			}
		}
	}
	/**
	 * Builds a new group list and links saved members to instances created earlier by the
	 * environment page, so that page must be filled first. The list is attached to metaData as
	 * soon as the first group exists.
	 */
	private void fillPsPage(DeployMetaData metaData, Object pageNode,boolean runtime) throws Throwable {
		List<DeployGroup> groups=new ArrayList<>();
		List<Object> deployGroupObjects = getNodeList(pageNode, "deployGroups", "deployGroup");
		forEachList(deployGroupObjects, deployGroupObject -> {
			DeployGroup deployGroup=new DeployGroup();
			groups.add(deployGroup);
			metaData.setDeployGroups(groups);
			fillAttributeValue(deployGroupObject, "name", deployGroup, "setGroupName");
			List<Object> deployEpObjects = getNodeList(deployGroupObject, "deployEps", "deployEp");
			forEachList(deployEpObjects, deployEpObject -> {
				List<Object> racEpObjects = getNodeList(deployEpObject, "deployRacEps", "deployRacEp");
				DeployEp deployEp=null;
				List<DeployEp> deployEps=metaData.getDeployEps();
				if(racEpObjects != null && racEpObjects.size() > 0) {//集群服务的情况需要进行构建
					deployEp=new DeployRacEps();
					// A RAC instance set gets fresh RAC metadata for this deploy id and collects
					// the existing instances named in the file, skipping names that match none,
					// before FillEps sets it up.
					DeployRacMetaData racMetaData = new DeployRacMetaData(metaData.getDeployId());
					List<DeployEp> eps=new ArrayList<>();
					for(Object racEpObject:racEpObjects) {
						String epName=xmlReader.getAttributeValue(racEpObject, "epName");
						for(DeployEp deployEp2:deployEps) {
							if(StringUtil.equals(epName, deployEp2.getInstName())) {
								eps.add(deployEp2);
								break;
							}
						}
					}
					((DeployRacEps) deployEp).FillEps(eps, metaData, racMetaData);
				}else {
					// A plain member is read into a throwaway DeployEp; its type and host instance
					// name are then copied onto the existing instance with that name.
					deployEp=new DeployEp();
				}
				fillAttributeValue(deployEpObject, "epType", deployEp, "setEpType");
				if(deployEp instanceof DeployRacEps) {
					// For a RAC instance set the saved epName is the set's name and becomes its
					// metadata's deploy name.
					fillAttributeValue(deployEpObject, "epName", ((DeployRacEps)deployEp).getMetaData(), "setDeployName");
				}else {
					fillAttributeValue(deployEpObject, "epName", deployEp, "setInstName");
				}
				fillAttributeValue(deployEpObject, "hostEpName", deployEp, "setHostEpName");
				//通过名称查找相关的实例配置类型
				DeployEp newEp=null;
				if(deployEp instanceof DeployRacEps) {
					newEp=deployEp;
				}else {
					for(DeployEp deployEp2:deployEps) {
						if(StringUtil.equals(deployEp.getInstName(), deployEp2.getInstName())) {
							deployEp2.setEpType(deployEp.getEpType());
							deployEp2.setHostEpName(deployEp.getHostEpName());
							newEp=deployEp2;
							break;
						}
					}	
				}

				// A member of primary type becomes the group's primary; every other type is added
				// as a standby.
				if(deployEp.getEpType()==DeployEp.EP_TYPE_PRIMARY) {
					deployGroup.setPrimaryEp(newEp);
				}else {
					deployGroup.addStandbyEp(newEp);
				}
			});
		});
	}
	/**
	 * Reads the elements writeDwv3RacConfig put directly under the page, matches each to a RAC
	 * instance set by epName, skips unmatched ones, and hands each match to function.
	 */
	private void fillDwv3RacConfig(DeployMetaData metaData, Object pageNode, String elementName, BiFunction<DeployRacEps,Object, Void> function) throws Throwable {
		List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
		List<Object> racConfigObjects = getNodeList(pageNode, null, elementName);
		forEachList(racConfigObjects, racConfigObject -> {
			String epName = xmlReader.getAttributeValue(racConfigObject, "epName");
			DeployRacEps deployRacEps=findObj(racEpsList, racEps -> {
				return StringUtil.equals(epName, racEps.getInstName());
			});
			if(deployRacEps==null) {
				return;
			}
			function.apply(deployRacEps,racConfigObject);
		});
	};

	/**
	 * Replaces the cluster config's groups with those in the file. Each saved instance is matched
	 * to a deploy instance by name and stores its id; unmatched instances are dropped. The group's
	 * instance count follows the list as it grows, so a group with three matches ends at 3.
	 */
	private void fillDmDcrCfgIniPage(DeployRacMetaData metaData, Object pageNode,boolean runtime) {
		List<DeployEp> allDeployEps = metaData.getDeployEps();
		DmDcrCfgIni dcrCfgIni = metaData.getDmDcrCfgIni();
		fillAttributeValue(pageNode, "dcrOguid", dcrCfgIni, "setDcrOguid");
		List<DmDcrCfgIniGrp> groups=new ArrayList<>();
		dcrCfgIni.setGroups(groups);
		List<Object> groupObjects = getNodeList(pageNode, "groups", "group");
		forEachList(groupObjects, groupObject -> {
			DmDcrCfgIniGrp group=new DmDcrCfgIniGrp();
			groups.add(group);
			fillAttributeValue(groupObject, "dcrGrpType",group, "setDcrGrpType");
			fillAttributeValue(groupObject, "dcrGrpName",group, "setDcrGrpName");
			fillAttributeValue(groupObject, "dcrGrpDskchkCnt",group, "setDcrGrpDskchkCnt");
			fillAttributeValue(groupObject, "racId",group, "setRacId");
			List<DmDcrCfgIniEp> eps =new ArrayList<>();
			List<Object> epObjects = getNodeList(groupObject, "eps", "ep");
			forEachList(epObjects, epObject -> {
				DmDcrCfgIniEp ep=new DmDcrCfgIniEp();
				String epName=xmlReader.getAttributeValue(epObject, "epName");
				DeployEp existDeployEp = findObj(allDeployEps, deployEp2 ->{
					return StringUtil.equals(epName, deployEp2.getInstName());
				});
				if(existDeployEp==null) {
					return;
				}
				ep.setEpId(existDeployEp.getId());
				ep.setGroup(group);
				eps.add(ep);
				// The list is attached only once an instance matches, so a group with no matches
				// keeps whatever list a new group object starts with.
				group.setEps(eps);
				group.setDcrGrpNEp(eps.size());
				fillAttributeValue(epObject, "dcrEpName",ep, "setDcrEpName");
				fillAttributeValue(epObject, "dcrEpHost",ep, "setDcrEpHost");
				fillAttributeValue(epObject, "dcrEpShmKey",ep, "setDcrEpShmKey");
				fillAttributeValue(epObject, "dcrEpShmSize",ep, "setDcrEpShmSize");
				fillAttributeValue(epObject, "dcrVip",ep, "setDcrVip");
			});
		});

		if(runtime) {//初始化DMDCR.INI中组与组内的实例对应信息
			metaData.initDmDcrCfgIni(dcrCfgIni, null);
		}
	}
	/**
	 * Mirrors writeDmMalIni. The new node list replaces the old one once the first node is read,
	 * so a file with no nodes leaves the current list. Node names and ports are restored only at
	 * runtime; otherwise the new nodes keep their defaults.
	 */
	private void fillDmMalIni(Object parentObject,DmMalIni dmMalIni,boolean runtime) {
		fillAttributeValue(parentObject, "malCheckInterval", dmMalIni, "setMalCheckInterval");
		fillAttributeValue(parentObject, "malConnFailInterval", dmMalIni, "setMalConnFailInterval");
		fillAttributeValue(parentObject, "malLoginTimeout", dmMalIni, "setMalLoginTimeout");
		fillAttributeValue(parentObject, "malBufSize", dmMalIni, "setMalBufSize");
		fillAttributeValue(parentObject, "malSysBufSize", dmMalIni, "setMalSysBufSize");
		fillAttributeValue(parentObject, "malVpoolSize", dmMalIni, "setMalVpoolSize");
		fillAttributeValue(parentObject, "malCompressLevel", dmMalIni, "setMalCompressLevel");
		fillAttributeValue(parentObject, "racId", dmMalIni, "setMalCompressLevel");
		List<Object> malNodeObjects = getNodeList(parentObject, "malNodes", "malNode");
		List<DmMalIniNode> nodeList = new ArrayList<DmMalIniNode>();
		forEachList(malNodeObjects, malNodeObject ->{
			DmMalIniNode malIniNode =new DmMalIniNode();
			malIniNode.setDmMalIni(dmMalIni);
			nodeList.add(malIniNode);
			dmMalIni.setMalNodeList(nodeList);
			fillAttributeValue(malNodeObject, "malInstName", malIniNode, "setMalInstName");
			fillAttributeValue(malNodeObject, "malHost", malIniNode, "setMalHost");
			fillAttributeValue(malNodeObject, "malInstHost", malIniNode, "setMalInstHost");
			fillAttributeValue(malNodeObject, "malLinkMagic", malIniNode, "setMalLinkMagic");
			fillAttributeValue(malNodeObject, "malTempPath", malIniNode, "setMalTempPath");
			if(runtime) {				
				fillAttributeValue(malNodeObject, "nodeName", malIniNode, "setNodeName");
				fillAttributeValue(malNodeObject, "malPort", malIniNode, "setMalPort");
				fillAttributeValue(malNodeObject, "malInstPort", malIniNode, "setMalInstPort");
				fillAttributeValue(malNodeObject, "malDwPort", malIniNode, "setMalDwPort");
				fillAttributeValue(malNodeObject, "malInstDwPort", malIniNode, "setMalInstDwPort");
			}
		});
	}

	/**
	 * Every matched instance must be a DeployRacEp. Start commands are offered to the setters in
	 * every case, but the writer saved them only for non-default commands, so absent ones leave
	 * the values unchanged.
	 */
	private void fillDmDcrIniConfigPage(DeployMetaData metaData, Object pageNode,boolean runtime) {
		List<DeployEp> allEps = metaData.getDeployEps();
		List<Object> epDmDcrIniObjects = getNodeList(pageNode, "epDmDcrInis", "epDmDcrIni");
		forEachList(epDmDcrIniObjects, epDmDcrIniObject -> {
			String epName = xmlReader.getAttributeValue(epDmDcrIniObject, "epName");
			DeployEp ep = findObj(allEps, ep2 ->{
				return StringUtil.equals(epName, ep2.getInstName());
			});
			if(ep==null) {
				return;
			}
			DmDcrIni dmDcrIni = ((DeployRacEp)ep).getDmDcrIni();
			fillAttributeValue(epDmDcrIniObject, "dmDcrAsmRestartInterval", dmDcrIni, "setDmDcrAsmRestartInterval");
			fillAttributeValue(epDmDcrIniObject, "dmDcrDbRestartInterval", dmDcrIni, "setDmDcrDbRestartInterval");
			fillAttributeValue(epDmDcrIniObject, "isDefaultDmDcrAsmStartCmd", dmDcrIni, "setDefaultDmDcrAsmStartCmd");
			fillAttributeValue(epDmDcrIniObject, "dmDcrAsmStartupCmd", dmDcrIni, "setDmDcrAsmStartupCmd");
			fillAttributeValue(epDmDcrIniObject, "isDefaultDmDcrDbStartCmd", dmDcrIni, "setDefaultDmDcrDbStartCmd");
			fillAttributeValue(epDmDcrIniObject, "dmDcrDbStartupCmd", dmDcrIni, "setDmDcrDbStartupCmd");
			fillAttributeValue(epDmDcrIniObject, "dmdcrAutoOpenCheck", dmDcrIni, "setDmdcrAutoOpenCheck");
			fillAttributeValue(epDmDcrIniObject, "dmdcrMessageCheck", dmDcrIni, "setDmdcrMessageCheck");	
		});
		if(runtime) {
			((DeployRacMetaData)metaData).initAllEpDmDcrIni();//为每个实例设置集群方式启动DM时需要的参数
		}
	}
	/**
	 * Requires RAC metadata. Disk groups are read only when ASM is on, as restored from an earlier
	 * page. Log paths replace an instance's list when any were saved, skipping empty entries and
	 * creating the instance's DmInitIni if it has none.
	 */
	private void fillDmInitIniConfigPage(DeployMetaData metaData, Object pageNode,boolean runtime) {
		if(((DeployRacMetaData)metaData).isUseAsm()){
			Object diskGroupsObj=xmlReader.getNode(pageNode, "diskGroups");
			if(diskGroupsObj!=null){
				Object logGroupObj=xmlReader.getNode(diskGroupsObj, "logDiskGroup");
				if(logGroupObj!=null) {
					fillDiskGroup(logGroupObj,((DeployRacMetaData)metaData).getLogDiskGroup(),runtime);
				}
				Object dataGroupObj=xmlReader.getNode(diskGroupsObj, "dataDiskGroup");
				if(dataGroupObj!=null) {
					fillDiskGroup(dataGroupObj,((DeployRacMetaData)metaData).getDataDiskGroup(),runtime);
				}
			}
		}
		DmInitIni dmInitIni=((DeployRacMetaData)metaData).getCommonDmInitIni();
		Object dmInitIniObj=xmlReader.getNode(pageNode, "dmInitIni");
		if(dmInitIniObj!=null) {
			fillAttributeValue(dmInitIniObj, "dbName", dmInitIni,"setDbName");
			fillAttributeValue(dmInitIniObj, "mainSize", dmInitIni,"setMainSize");
			fillAttributeValue(dmInitIniObj, "systemSize", dmInitIni,"setSystemSize");
			fillAttributeValue(dmInitIniObj, "rollSize", dmInitIni,"setRollSize");
			fillAttributeValue(dmInitIniObj, "logSize", dmInitIni,"setLogSize");
			List<Object> epDmInitIniObjList=getNodeList(dmInitIniObj, "epDmInitInis", "epDmInitIni");
			List<DeployEp> allEps=metaData.getDeployEps();
			forEachList(epDmInitIniObjList, epDmInitIniObj -> {
				String epName = xmlReader.getAttributeValue(epDmInitIniObj, "epName");
				DeployEp ep=findObj(allEps,ep2->{
					return StringUtil.equals(epName, ep2.getInstName());
				});
				if(ep==null) {
					return;
				}
				List<Object> list1=getNodeList(epDmInitIniObj, "logPaths", "logPath");
				if(list1!=null&&list1.size()>0) {
					List<String> logPathList=new ArrayList<>();
					for(Object logPathObj:list1) {
						String value=xmlReader.getElementValue(logPathObj);
						if(StringUtil.isNotEmpty(value)) {							
							logPathList.add(value);
						}
					}
					if(((DeployRacEp)ep).getDmInitIni()==null) {
						((DeployRacEp)ep).setDmInitIni(((DeployRacMetaData)metaData).newEpDmInitIni((DeployRacEp)ep));
					}
					((DeployRacEp)ep).getDmInitIni().setLogPaths(logPathList);
				}
			});

			
		}
		// At runtime initDmInitIni runs after every saved value is in place.
		if(runtime) {			
			((DeployRacMetaData)metaData).initDmInitIni();
		}
	}
	/**
	 * Clears the group's disks and adds one new ShareDisk per saved disk in file order, each
	 * filled with its saved size.
	 */
	private void fillDiskGroup(Object groupObj,DiskGroup group,boolean runtime) {
		fillAttributeValue(groupObj, "groupName", group,"setGroupName");
		fillAttributeValue(groupObj, "racId", group,"setRacId");
		group.clearShareDisk();
		List<Object> list=getNodeList(groupObj, "disks", "disk");
		forEachList(list, diskObj -> {
			ShareDisk disk=new ShareDisk();
			group.addShareDisk(disk);
			fillAttributeValue(diskObj, "size", disk,"setSize");
		});
	}

	/**
	 * A missing dmmonitor element clears the monitor, matching the writer, which writes nothing
	 * without one. Otherwise the existing monitor is reused or created and given a new placeholder
	 * mainframe holding only the saved host and work directory.
	 */
	private void fillDmMonitorConfigPage(DeployMetaData metaData, Object pageNode,boolean runtime) throws Throwable{
		Object dmMonitorObj=xmlReader.getNode(pageNode, "dmmonitor");
		if(dmMonitorObj!=null) {
			DeployDmMonitor dmMonitor=metaData.getDmmonitor();
			if(dmMonitor==null) {
				dmMonitor=metaData.createDeployDmMonitor();
				metaData.setDmmonitor(dmMonitor);
			}
			DeployMainframe deployMainframe = new DeployMainframe();
			Mainframe mainframe=new Mainframe();
			MainframeInfo mfInfo=new MainframeInfo();
			fillAttributeValue(dmMonitorObj, "mf", mfInfo, "setOuterIp");
			mainframe.setMfInfo(mfInfo);
			deployMainframe.setMainframe(mainframe);
			dmMonitor.setDeployMainframe(deployMainframe);
			fillAttributeValue(dmMonitorObj, "mfWorkspace", deployMainframe, "setWorkDirPath");
			fillAttributeValue(dmMonitorObj, "needStart", dmMonitor, "setNeedStart");
			if(dmMonitor instanceof DeployDmCssMonitor) {
				Object dmmonitorIniObj=xmlReader.getNode(dmMonitorObj, "dmCssmIni");
				DmCssmIni dmCssmIni=((DeployDmCssMonitor)dmMonitor).getDmCssmIni();
				if(dmmonitorIniObj!=null) {
					fillAttributeValue(dmmonitorIniObj, "logPath", dmCssmIni, "setCssmLogPath");
					fillAttributeValue(dmmonitorIniObj, "logFileSize", dmCssmIni, "setCssmLogFileSize");
					fillAttributeValue(dmmonitorIniObj, "logSpaceLimit", dmCssmIni, "setCssmLogSpaceLimt");
				}
				// At runtime a CSS monitor takes its CSS addresses from the RAC metadata and its
				// OGUID, turned into text, from the dmdcr_cfg settings, so the metadata must be
				// RAC and that page must already be filled.
				if(runtime) {
					DmDcrCfgIni dmDcrCfgIni = ((DeployRacMetaData)metaData).getDmDcrCfgIni();
					dmCssmIni.setCssmCssIps(((DeployRacMetaData)metaData).getCssmIps());
					dmCssmIni.setCssmOguid(dmDcrCfgIni.getDcrOguid()+"");
				}
			}else {
				Object dmmonitorIniObj=xmlReader.getNode(dmMonitorObj, "dmMonitorIni");
				if(dmmonitorIniObj!=null) {
					DmMonitorIni dmmonitorIni=dmMonitor.getDmmonitorIni();
					fillAttributeValue(dmmonitorIniObj, "monDwConfirm", dmmonitorIni, "setMonDwConfirm");
					fillAttributeValue(dmmonitorIniObj, "logPath", dmmonitorIni, "setLogPath");
					fillAttributeValue(dmmonitorIniObj, "logInterval", dmmonitorIni, "setLogInterval");
					fillAttributeValue(dmmonitorIniObj, "logFileSize", dmmonitorIni, "setLogFileSize");
					fillAttributeValue(dmmonitorIniObj, "logSpaceLimt", dmmonitorIni, "setLogSpaceLimit");
				}
			}
		}else {
			metaData.setDmmonitor(null);
		}
	}
	/**
	 * Returns the first element matching predicate, or null when none does; list must not be null,
	 * because stream() is called on it directly.
	 */
	private <T> T findObj(List<T> list,Predicate<? super T> predicate){
		List<T> filterList=list.stream().filter(predicate).collect(Collectors.toList());
		if(filterList!=null&&filterList.size()>0) {
			return filterList.get(0);
		}
		return null;
	}
	/**
	 * Runs action on each element in order and treats a null list as empty; the result is always
	 * null.
	 */
	private <T> T forEachList(List<T> list,Consumer<T> action) {
		Optional.ofNullable(list).ifPresent(s->s.stream().forEach(action));
		return null;
	}

	/**
	 * Matches saved groups by name among metaData's groups, so the group page must be filled
	 * first, then matches instances by name within each group after flattening RAC sets the way
	 * the writer did.
	 */
	private void fillDmWatcherIniConfigPage(DeployMetaData metaData, Object pageNode,boolean runtime) throws Throwable{

		List<Object> groupObjList = getNodeList(pageNode, "groups", "group");
		forEachList(groupObjList,groupObj->{
			String grpName=xmlReader.getAttributeValue(groupObj, "name");
			DeployGroup group=findObj(metaData.getDeployGroups(),grp->{
				return StringUtil.equals(grpName, grp.getGroupName());
			});
			if(group==null) {
				return;
			}
			List<DeployEp> epList = new ArrayList<DeployEp>();
			forEachList(group.getAllEpList(),ep->{
				if(ep instanceof DeployRacEps) {
					epList.addAll(((DeployRacEps)ep).getEps());
				}else {
					epList.add(ep);
				}
			});
			// oguid is set only on a group that was matched.
			fillAttributeValue(groupObj, "oguid", group, "setOguid");
			List<Object>  epObjList =getNodeList(groupObj, "eps", "ep");
			forEachList(epObjList,epObj->{
				String epName=xmlReader.getAttributeValue(epObj,"epName");
				DeployEp ep=findObj(epList, ep2 ->{
					return StringUtil.equals(epName, ep2.getInstName());
				});
				if(ep==null) {
					return;
				}
				Object dmWatcherIniObj=xmlReader.getNode(epObj, "dmwatcherIni");
				fillDmWatcherIni(dmWatcherIniObj,ep.getDmWatchIni(),runtime);
				// At runtime a default start command is rebuilt from the instance and the service
				// setting, and the watcher type and ini path are taken from the instance,
				// overriding saved values.
				if(runtime) {
					if(ep.getDmWatchIni().isDefaultInstStartCmd()) {
						ep.getDmWatchIni().setInstStartupCmd(
								ep.getDefaultStartupCmd(metaData.isDeployAsService(), ep.getDmService(metaData.getDmserverServiceInfixName())));
					}
					ep.getDmWatchIni().setDwType(ep.getDwType());
					ep.getDmWatchIni().setInstIni(ep.getDmIniPath());
				}
			});
		});
	}
	/**
	 * The start command is read only when the default flag just restored is true, the same
	 * condition writeDmWatcherIni used.
	 */
	private void fillDmWatcherIni(Object dmWatcherIniObj,DmWatcherIni dmWatcherIni,boolean runtime) {
		fillAttributeValue(dmWatcherIniObj, "dwType", dmWatcherIni,"setDwType");
		fillAttributeValue(dmWatcherIniObj, "dwMode", dmWatcherIni,"setDwMode");
		fillAttributeValue(dmWatcherIniObj, "dwErrorTime", dmWatcherIni,"setDwErrorTime");
		fillAttributeValue(dmWatcherIniObj, "instErrorTime", dmWatcherIni,"setInstErrorTime");
		fillAttributeValue(dmWatcherIniObj, "instAutoRestart", dmWatcherIni,"setInstAutoRestart");
		fillAttributeValue(dmWatcherIniObj, "defaultInstStartCmd",dmWatcherIni,"setDefaultInstStartCmd");
		if(dmWatcherIni.isDefaultInstStartCmd()) {
			fillAttributeValue(dmWatcherIniObj, "instStartupCmd", dmWatcherIni,"setInstStartupCmd");
		}
		fillAttributeValue(dmWatcherIniObj, "instServiceIpCheck", dmWatcherIni,"setInstServiceIpCheck");
		fillAttributeValue(dmWatcherIniObj, "instRecoverTime", dmWatcherIni,"setInstRecoverTime");
		fillAttributeValue(dmWatcherIniObj, "rlogSendThreshold", dmWatcherIni,"setRlogSendThreshold");
		fillAttributeValue(dmWatcherIniObj, "rlogApplyThreshold", dmWatcherIni,"setRlogApplyThreshold");
	}
	/**
	 * isNewDDFS picks the branch, as in writeDdfsConfigPage: a new DDFS fills the nested DDFS
	 * metadata through fillEpConfigPage, and an existing one restores the DCS connection details,
	 * decrypting the password.
	 */
	private void fillDdfsConfigPage(DeployMetaData metaData, Object pageNode,boolean runtime) throws Throwable{
		DeployDDFS ddfs =((BaseDeployDDFSMetaData)metaData).getDeployDDFS();
		fillAttributeValue(pageNode, "isNewDDFS", ddfs, "setNewDDFS");
		if(ddfs.isNewDDFS()) {
			fillEpConfigPage(((BaseDeployDDFSMetaData)metaData).getDdfsMetaData(),pageNode,runtime);
		}else {
			Object existDdfs=xmlReader.getNode(pageNode, "existDDFS");
			if(existDdfs!=null) {
				fillAttributeValue(existDdfs, "dcsHost",ddfs,"setExistDcsHost");
				fillAttributeValue(existDdfs, "dcsDbHostItem",ddfs,"setExistDcsDbHost");
				fillAttributeValue(existDdfs, "dcsDbPort",ddfs,"setExistDcsDbPort");
				fillAttributeValue(existDdfs, "dcsDbUserName",ddfs,"setExistDcsDbUserName");
				fillAttributeValue(existDdfs, "dcsDbPassword",ddfs,"setExistDcsDbPassword");
				if(StringUtil.isNotEmpty(ddfs.getExistDcsDbPassword())){
					ddfs.setExistDcsDbPassword(StringUtil.decrypt(ddfs.getExistDcsDbPassword()));
				}
			}
		}
	}
}
