/*
 * Reads and writes the DSC (shared-storage cluster) part of a deployment XML file, filling a
 * DeployDscMetaData on load and writing the same elements back on save. Decoding runs in stages:
 * root flags, init ports, the ASM disk-group template, the DCR and MAL ini texts, then the
 * endpoint list, and finally afterDecodeEps, which fills in defaults and derives values. In DW
 * mode the DSC endpoints are wrapped into one DeployDscEps that carries its own shallow-copied
 * metadata and copied mainframes, and later steps work on that child metadata. Each encode
 * override writes the attributes and "KEY=value" line blocks that the matching decode override
 * reads.
 */
package com.norrolix.agent.plugin.deploy.config;

import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEpInitParam;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DiskGroup;
import com.norrolix.agent.plugin.deploy.model.dsc.ShareDisk;
import com.norrolix.agent.plugin.deploy.model.ini.DmCssmIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniGrp;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMalIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmRacInitIni;
import com.norrolix.agent.plugin.deploy.model.ini.Timer;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.LineBuilder;
import com.norrolix.common.util.StringUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.dom4j.Element;

/**
 * Typed config handler for DSC metadata; the superclass drives the decode and encode order and
 * calls the overridden hooks below.
 */
public class DeployDscConfig extends DeployConfig<DeployDscMetaData> {

	/**
	 * Fixed amount added to a computed log disk size in afterDecodeEps. Example: a log size of 256
	 * and 4 log files give 256 * 4 + 64 = 1088.
	 */
	protected static final int LOG_FILE_SIZE_EXT=64;

	protected DeployDscConfig(DeployDscMetaData metaData, boolean needCheck) {

		super(metaData, needCheck);

	}

	/**
	 * A null root returns before super.decodeConfig runs, so nothing else is decoded in that case.
	 */
	@Override

	protected void decodeConfig(Element root) throws Exception {

		if (root == null) {

			return;

		}

		// These flags are filled before super.decodeConfig is called, so mirror is already set
		// when decodeInitParamTemplate and the encode methods branch on isMirror.
		fillAttributeValue(root, "remoteArch", metaData);

		fillAttributeValue(root, "asm", metaData);

		fillAttributeValue(root, "asmPassword", metaData);

		fillAttributeValue(root, "sharedDisk", metaData);

		// sharedDisk must be filled first, because sharedDiskDirectory is read only when it is
		// true. encodeRoot writes the directory in every case, but it is ignored on load unless
		// sharedDisk is true.
		if (metaData.isSharedDisk()) {

			fillAttributeValue(root, "sharedDiskDirectory", metaData);

		}

		fillAttributeValue(root, "mirror", metaData);

		super.decodeConfig(root);

	}

	@Override

	protected void decodeInitPorts(Element epsElement) {

		super.decodeInitPorts(epsElement);

		// Each cast assumes the superclass created a DeployDscEpInitParam; any other type fails
		// with ClassCastException.
		fillAttributeValue(epsElement, "initAsmMalPort", ((DeployDscEpInitParam) metaData.getDeployEpInitParams()));

		fillAttributeValue(epsElement, "initAsmDcrEpPort", ((DeployDscEpInitParam) metaData.getDeployEpInitParams()));

		fillAttributeValue(epsElement, "initCssDcrEpPort", ((DeployDscEpInitParam) metaData.getDeployEpInitParams()));

		fillAttributeValue(epsElement, "initDcrCheckPort", ((DeployDscEpInitParam) metaData.getDeployEpInitParams()));

	}

	/**
	 * Fills the system, log, data and custom ASM disk groups from the AsmDiskGroup element, then
	 * parses the shared DscDmInit block. Groups whose element is absent keep whatever the metadata
	 * already holds.
	 */
	@Override

	protected void decodeInitParamTemplate(Element epsElement) {

		super.decodeInitParamTemplate(epsElement);

		Element asmDiskGroupElement = epsElement.element("AsmDiskGroup");

		if (asmDiskGroupElement != null) {

			// The system group reads only sizes and disks: no name, no redundancy and no fail
			// groups. encodeInitParamTemplate writes this element only in mirror mode.
			Element sysDiskGroupElement = asmDiskGroupElement.element("SysDiskGroup");

			if (sysDiskGroupElement != null) {

				DiskGroup sysDiskGroup = metaData.getSysDiskGroup();

				fillAttributeValue(sysDiskGroupElement, "auSize", sysDiskGroup);

				fillAttributeValue(sysDiskGroupElement, "redoSize", sysDiskGroup);

				doDecodeShareDisks(sysDiskGroupElement, sysDiskGroup);

			}

			Element logDiskGroupElement = asmDiskGroupElement.element("LogDiskGroup");

			if (logDiskGroupElement != null) {

				DiskGroup logDiskGroup = metaData.getLogDiskGroup();

				logDiskGroup.setGroupName(getAttributeString(logDiskGroupElement, "name"));

				fillAttributeValue(logDiskGroupElement, "redundancy", logDiskGroup);

				fillAttributeValue(logDiskGroupElement, "auSize", logDiskGroup);

				fillAttributeValue(logDiskGroupElement, "redoSize", logDiskGroup);

				// In mirror mode the disks are read only from FailGroup children, and any
				// shareDisks on the group element itself is ignored. Without mirror the group
				// holds its disks directly and FailGroup children are skipped.
				if (metaData.isMirror()) {

					for (Element failGroupElement : logDiskGroupElement.elements("FailGroup")) {

						DiskGroup failGroup = new DiskGroup();

						failGroup.setType(DiskGroup.DISKGROUP_TYPE_FAIL);

						failGroup.setGroupName(getAttributeString(failGroupElement, "name"));

						doDecodeShareDisks(failGroupElement, failGroup);

						logDiskGroup.addFailGroup(failGroup);

					}

				}

				else {

					doDecodeShareDisks(logDiskGroupElement, logDiskGroup);

				}

			}

			Element dataDiskGroupElement = asmDiskGroupElement.element("DataDiskGroup");

			if (dataDiskGroupElement != null) {

				DiskGroup dataDiskGroup = metaData.getDataDiskGroup();

				dataDiskGroup.setGroupName(getAttributeString(dataDiskGroupElement, "name"));

				fillAttributeValue(dataDiskGroupElement, "redundancy", dataDiskGroup);

				fillAttributeValue(dataDiskGroupElement, "auSize", dataDiskGroup);

				fillAttributeValue(dataDiskGroupElement, "redoSize", dataDiskGroup);

				if (metaData.isMirror()) {

					for (Element failGroupElement : dataDiskGroupElement.elements("FailGroup")) {

						DiskGroup failGroup = new DiskGroup();

						failGroup.setType(DiskGroup.DISKGROUP_TYPE_FAIL);

						failGroup.setGroupName(getAttributeString(failGroupElement, "name"));

						doDecodeShareDisks(failGroupElement, failGroup);

						dataDiskGroup.addFailGroup(failGroup);

					}

				}

				else {

					doDecodeShareDisks(dataDiskGroupElement, dataDiskGroup);

				}

			}

			// Each CustomDiskGroup element adds a new group to the customized list, with the same
			// mirror and non-mirror split as the log and data groups.
			for (Element customDiskGroupElement : asmDiskGroupElement.elements("CustomDiskGroup")) {

				DiskGroup customDiskGroup = new DiskGroup();

				metaData.getCustomizedDiskGroup().add(customDiskGroup);

				customDiskGroup.setType(DiskGroup.DISKGROUP_TYPE_CUSTOMIZED);

				customDiskGroup.setGroupName(getAttributeString(customDiskGroupElement, "name"));

				fillAttributeValue(customDiskGroupElement, "redundancy", customDiskGroup);

				fillAttributeValue(customDiskGroupElement, "auSize", customDiskGroup);

				fillAttributeValue(customDiskGroupElement, "redoSize", customDiskGroup);

				if (!metaData.isMirror()) {

					doDecodeShareDisks(customDiskGroupElement, customDiskGroup);

				}

				else {

					for (Element failGroupElement : customDiskGroupElement.elements("FailGroup")) {

						DiskGroup failGroup = new DiskGroup();

						failGroup.setType(DiskGroup.DISKGROUP_TYPE_FAIL);

						failGroup.setGroupName(getAttributeString(failGroupElement, "name"));

						doDecodeShareDisks(failGroupElement, failGroup);

						customDiskGroup.addFailGroup(failGroup);

					}

				}

			}

		}

		// The text is split into lines and parsed into the shared init ini.
		// encodeInitParamTemplate writes it as SYSTEM_PATH through CTL_PATH, plus one
		// @<instName>_LOG_PATHS line per DSC endpoint.
		String dscDminit = getElementRawText(epsElement, "DscDmInit");

		metaData.getCommonDmInitIni().parse(dscDminit.split("\n"));

	}

	/**
	 * Builds one ShareDisk per ';'-separated entry in shareDisks and takes each size from the
	 * parallel size list.
	 */
	private void doDecodeShareDisks(Element groupElement, DiskGroup group) {

		// disks

		String[] size = getAttributeString(groupElement, "size").split(";");

		// String.split turns an empty attribute into a single empty element, so an empty
		// shareDisks still yields one disk with an empty path. afterDecodeEps later gives such a
		// lone log or data disk the default path.
		String[] dataDisks = getAttributeString(groupElement, "shareDisks").split(";");

		for (int i = 0; i < dataDisks.length; i++) {

			ShareDisk disk = new ShareDisk();

			disk.setDiskPath(dataDisks[i]);

			// When there are fewer sizes than disks, the first size is reused. Example: shareDisks
			// "a;b;c" with size "10;20" gives 10, 20 and 10. A size entry that is not an integer,
			// including an empty one, throws NumberFormatException.
			disk.setSize(Integer.parseInt(i < size.length ? size[i] : size[0]));

			group.addShareDisk(disk);

		}

	}

	@Override

	protected void decodeDmDcrCfgIni(Element epsElement) {

		super.decodeDmDcrCfgIni(epsElement);

		// The lines go into the modify map with no template. afterDecodeEps reads the
		// DCR_VTD_PATH, DCR_OGUID, *_GRP_NAME and *_DCR_GRP_DSKCHK_CNT keys from that map.
		String[] dmDcrCfgIniArray = getElementRawText(epsElement, "DmDcrCfgIni").split("\n");

		metaData.getDmDcrCfgIni().setModifyIniValueMap(dmDcrCfgIniArray, null, null);

	}

	@Override

	protected void decodeDmDcrIniTemplate(Element epsElement) {

		super.decodeDmDcrIniTemplate(epsElement);

		String dmDcrIniTemplate = getElementRawText(epsElement, "DmDcrIniTemplate");

		// The template map stored here is the one doDecodeEp merges into each DSC endpoint's
		// DmDcrIni, so it must already be decoded when the endpoints are.
		metaData.setDcrIniTemplateMap(dmDcrIniTemplate.split("\n"));

	}

	@Override

	protected void decodeDmAsvrMalIni(Element epsElement) {

		super.decodeDmAsvrMalIni(epsElement);

		String dmAsvrMalIni = getElementRawText(epsElement, "DmAsvrMalIni");

		// Parsed into the shared MAL ini, which encodeDmAsvrMalIni writes back as seven fixed
		// keys.
		metaData.getCommonDmAsvrmalIni().parse(dmAsvrMalIni.split("\n"));

	}

	/**
	 * Decodes the Dsc element and the plain endpoints. In DW mode it then groups every DSC
	 * endpoint under one DeployDscEps with its own child metadata and mainframes.
	 */
	@Override

	protected void doDecodeEps(Element epsElement) throws Exception {

		Element dscElement = epsElement.element("Dsc");

		EpType epType = null;

		try {

			// A missing or unknown type fails with a RuntimeException that names the raw value.
			// Every Throwable is caught, including one from a null attribute.
			epType = EpType.valueOf(getAttributeString(dscElement, "type"));

		}

		catch (Throwable e) {

			throw new RuntimeException("invalid ep type: " + getAttributeString(dscElement, "type"));

		}

		// An empty name falls back to "dmdsc". That name becomes the child metadata's deploy name
		// and is appended to each copied mainframe's deploy name.
		String dscDeployName = getAttributeString(dscElement, "name");

		if (StringUtil.isEmpty(dscDeployName)) {

			dscDeployName = "dmdsc";

		}

		// The first call decodes the Ep children nested under Dsc, and the second decodes those
		// directly under the endpoints element. This matches encodeEp, which nests DSC endpoints
		// under Dsc and writes all others at the top level.
		super.doDecodeEps(dscElement);

		super.doDecodeEps(epsElement);

		if (metaData.isDw()) {

			// -- begin : support rac

			DeployDscEps racEps = new DeployDscEps();

			racEps.setEpType(epType);

			// An async standby must name a timer and the file must define TimerIni; otherwise a
			// RuntimeException is thrown. The timer's content is looked up by its name there.
			if (epType == EpType.STANDBY_ASYNC) {

				Timer timer = new Timer();

				fillAttributeValue(dscElement, "hostEpName", racEps);

				timer.setName(getAttributeString(dscElement, "timer"));

				if (StringUtil.isEmpty(timer.getName())) {

					throw new RuntimeException("异步备库必须配置定时器!");

				}

				if (metaData.getTimerIni() == null) {

					throw new RuntimeException("配置文件中未配置<TimerIni>标签!");

				}

				timer.setContent(metaData.getTimerIni().getContentByName(timer.getName()));

				racEps.setTimer(timer);

			}

			// Maps each original mainframe to its single copy, so endpoints on the same host share
			// one copied mainframe. LinkedHashMap keeps the order in which hosts are first seen.
			Map<DeployMainframe, DeployMainframe> mainframeMap = new LinkedHashMap<DeployMainframe, DeployMainframe>();

			DeployMainframe newMf = null;

			// The child metadata is a shallow copy linked back to this metadata as its parent, and
			// it shares the same CSS monitor object.
			DeployDscMetaData newRacMetaData = metaData.shallowCopy();

			newRacMetaData.setDeployName(dscDeployName);

			newRacMetaData.setParentMetaData(metaData);

			newRacMetaData.setCssMonitor(metaData.getCssMonitor());

			metaData.setDmmonitorList(metaData.getDmmonitorList());

			racEps.setDscMetaData(newRacMetaData);

			// Only DSC-type endpoints are moved. Example: A and B on mf1 and C on mf2 give two
			// copies, with A and B added to the copy of mf1.
			for (DeployEp ep : metaData.getDeployEps()) {

				if (ep.getEpType() == EpType.DSC) {

					((DeployDscEp) ep).setRacEps(racEps);

					// Each DSC endpoint overwrites the wrapper's watcher instance oguid, so the
					// last DSC endpoint in the list decides the value.
					racEps.getDmWatcherIni().setInstOguid(((DeployDscEp) ep).getDmWatcherIni().getInstOguid());

					DeployMainframe mf = ep.getDeployMainframe();

					if (mainframeMap.containsKey(mf)) {

						newMf = mainframeMap.get(mf);

					}

					else {

						newMf = mf.copy();

						mainframeMap.put(mf, newMf);

					}

					ep.setDeployMainframe(newMf);

					newMf.addEp(ep);

				}

			}

			// Arrays.asList gives a fixed-size list, so later code cannot add or remove mainframes
			// from it.
			newRacMetaData
					.setDeployMainframes(Arrays.asList(mainframeMap.values().toArray(new DeployMainframe[mainframeMap.size()])));

			// The wrapper is attached as one endpoint to the outer metadata's first mainframe.
			// afterDecodeEps and saveConfig find it there through getDeployDscEpsListFromMf and
			// the deploy groups.
			metaData.getDeployMainframes().get(0).addEp(racEps);

			// Nests each copied mainframe's deploy name under the DSC name. Example: "db" with a
			// "/" separator and the name "dmdsc" becomes "db/dmdsc".
			for (DeployMainframe mf : newRacMetaData.getDeployMainframes()) {

				mf.setDeployName(mf.getDeployName() + mf.getFileSeparator() + newRacMetaData.getDeployName());

			}

			//-- end : support rac

		}

	}

	@Override

	protected void doDecodeEp(Element epElement, DeployEp ep) throws Exception {

		super.doDecodeEp(epElement, ep);

		// Only DSC endpoints carry DCR addresses, ports, shared memory settings and a DmDcrIni.
		// The DmDcrIni lines are merged with the template map under the "@DmDcrIniTemplate" key
		// and then initialised from the endpoint.
		if (ep.getEpType() == EpType.DSC) {

			fillAttributeValue(epElement, "dcrVip", ep);

			fillAttributeValue(epElement, "asmMalPort", ep);

			fillAttributeValue(epElement, "asmDcrEpPort", ep);

			fillAttributeValue(epElement, "cssDcrEpPort", ep);

			fillAttributeValue(epElement, "dcrCheckPort", ep);

			fillAttributeValue(epElement, "dcrEpShmKey", ep);

			fillAttributeValue(epElement, "dcrEpShmSize", ep);

			String dmDcrIni = getElementRawText(epElement, "DmDcrIni");

			((DeployDscEp) ep).getDmDcrIni().setModifyIniValueMap(dmDcrIni.split("\n"), "@DmDcrIniTemplate",
					metaData.getDcrIniTemplateMap());

			((DeployDscEp) ep).getDmDcrIni().init(ep);

		}

	}

	/**
	 * Fills in defaults once all endpoints are known, then derives the DCR, MAL, init and CSS
	 * monitor settings. Later steps depend on the earlier ones, so the order matters.
	 */
	@Override

	protected void afterDecodeEps() throws Exception {

		// In DW mode the work targets the child metadata of the first DeployDscEps found on the
		// mainframes, because the DSC endpoints and mainframes were moved there in doDecodeEps.
		DeployDscMetaData racMetaData = metaData;

		if (racMetaData.isDw()) {

			racMetaData = racMetaData.getDeployDscEpsListFromMf().get(0).getDscMetaData();

		}

		// An empty shared-disk directory defaults to an "asmdisks" path. In DW mode it is built
		// from the wrapper endpoint; otherwise it is built from the first mainframe's work
		// directory, separator and deploy name.
		if (StringUtil.isEmpty(racMetaData.getSharedDiskDirectory())) {

			if (racMetaData.isDw()) {

				DeployDscEps ep = metaData.getDeployDscEpsListFromMf().get(0);

				racMetaData.setSharedDiskDirectory(racMetaData.buildShareDiskPath(ep, "asmdisks"));

			}

			else {

				racMetaData.setSharedDiskDirectory(racMetaData.buildShareDiskPath(racMetaData.getDeployMainframes().get(0).getWorkDirPath(),
						racMetaData.getDeployName(), racMetaData.getDeployMainframes().get(0).getFileSeparator(), "asmdisks", false));

			}

		}

		DiskGroup logDiskGroup = racMetaData.getLogDiskGroup();

		// A log group with no disks gets one disk with size -1 and the default path. The -1 marks
		// the size to be computed below.
		if (logDiskGroup.getDisks() == null || logDiskGroup.getDisks().size() == 0) {

			ShareDisk disk = new ShareDisk();

			disk.setSize(-1);

			disk.setDiskPath(racMetaData.getDefaultDiskPath());

			logDiskGroup.addShareDisk(disk);

		}

		// A lone disk with an empty path, for example from an empty shareDisks attribute, gets the
		// default path.
		if (logDiskGroup.getDisks().size() == 1 && StringUtil.isEmpty(logDiskGroup.getDisks().get(0).getDiskPath())) {

			logDiskGroup.getDisks().get(0).setDiskPath(racMetaData.getDefaultDiskPath());

		}

		// The size is computed only for a single disk marked -1. A size of -1 given in the file
		// triggers this as well.
		if (logDiskGroup.getDisks().size() == 1 && logDiskGroup.getDisks().get(0).getSize() == -1) {

			// Counts the log files of every DSC endpoint. An endpoint whose init ini or log path
			// list is null counts as 2. Example: two endpoints with three paths and one unknown
			// give 3 + 2 = 5.
			int logFileCount = 0;

			for (DeployEp ep : racMetaData.getDeployDscEpList()) {

				if (((DeployDscEp) ep).getDmInitIni() != null && ((DeployDscEp) ep).getDmInitIni().getLogPaths() != null)

					logFileCount += ((DeployDscEp) ep).getDmInitIni().getLogPaths().size();

				else

					logFileCount += 2;

			}

			logDiskGroup.getDisks().get(0).setSize(racMetaData.getCommonDmInitIni().getLogSize() * logFileCount + LOG_FILE_SIZE_EXT);

		}

		DiskGroup dataDiskGroup = racMetaData.getDataDiskGroup();

		// The data group gets the same default disk, but its size is left as ShareDisk sets it and
		// is never computed.
		if (dataDiskGroup.getDisks() == null || dataDiskGroup.getDisks().size() == 0) {

			ShareDisk disk = new ShareDisk();

			disk.setDiskPath(racMetaData.getDefaultDiskPath());

			dataDiskGroup.addShareDisk(disk);

		}

		if (dataDiskGroup.getDisks().size() == 1 && StringUtil.isEmpty(dataDiskGroup.getDisks().get(0).getDiskPath())) {

			dataDiskGroup.getDisks().get(0).setDiskPath(racMetaData.getDefaultDiskPath());

		}

		// The DCR config is rebuilt first; values from the file's DmDcrCfgIni block are then laid
		// over it. A missing key keeps the freshly built value.
		racMetaData.initDmDcrCfgIni(null);

		{

			DmDcrCfgIni dmDcrCfgIni = racMetaData.getDmDcrCfgIni();

			Map<String, String> dmDcrCfgIniMap = dmDcrCfgIni.getModifyIniValueMap();

			if (dmDcrCfgIniMap.containsKey("DCR_VTD_PATH"))

				dmDcrCfgIni.setDcrVtdPath(dmDcrCfgIniMap.get("DCR_VTD_PATH"));

			// A present but non-numeric DCR_OGUID or *_DCR_GRP_DSKCHK_CNT throws
			// NumberFormatException from Integer.valueOf.
			dmDcrCfgIni.setDcrOguid(Integer.valueOf(dmDcrCfgIniMap.getOrDefault("DCR_OGUID", String.valueOf(dmDcrCfgIni.getDcrOguid()))));

			// Group types 1, 2 and 3 take the CSS_, ASM_ and DSC_ keys, the same mapping
			// encodeDmDcrCfgIni uses. Any other type is left unchanged.
			for (DmDcrCfgIniGrp grp : dmDcrCfgIni.getGroups()) {

				switch (grp.getDcrGrpType()) {

					case 1: {

						grp.setDcrGrpName(dmDcrCfgIniMap.getOrDefault("CSS_GRP_NAME", grp.getDcrGrpName()));

						grp.setDcrGrpDskchkCnt(Integer.valueOf(
								dmDcrCfgIniMap.getOrDefault("CSS_DCR_GRP_DSKCHK_CNT", String.valueOf(grp.getDcrGrpDskchkCnt()))));

						break;

					}

					case 2: {

						grp.setDcrGrpName(dmDcrCfgIniMap.getOrDefault("ASM_GRP_NAME", grp.getDcrGrpName()));

						grp.setDcrGrpDskchkCnt(Integer.valueOf(
								dmDcrCfgIniMap.getOrDefault("ASM_DCR_GRP_DSKCHK_CNT", String.valueOf(grp.getDcrGrpDskchkCnt()))));

						break;

					}

					case 3: {

						grp.setDcrGrpName(dmDcrCfgIniMap.getOrDefault("DSC_GRP_NAME", grp.getDcrGrpName()));

						grp.setDcrGrpDskchkCnt(Integer.valueOf(
								dmDcrCfgIniMap.getOrDefault("DSC_DCR_GRP_DSKCHK_CNT", String.valueOf(grp.getDcrGrpDskchkCnt()))));

						break;

					}

				}

			}

		}

		// The per-endpoint DCR ini, the MAL nodes and the init ini are built after the superclass
		// step, using the disk and DCR values settled above.
		super.afterDecodeEps();

		racMetaData.initAllEpDmDcrIni();

		racMetaData.buildAsvrMalNodes();

		racMetaData.initDmInitIni();

		// The CSS monitor gets its IPs and the DCR oguid. This must follow the DCR_OGUID override
		// so both files carry the same oguid.
		if (racMetaData.getCssMonitor() != null) {

			DmCssmIni dmCssmIni = ((DmCssmIni) racMetaData.getCssMonitor().getIni());

			dmCssmIni.setCssmCssIps(racMetaData.getCssmIps());

			dmCssmIni.setCssmOguid(racMetaData.getDmDcrCfgIni().getDcrOguid() + "");

		}

	}

	@Override

	public void saveConfig(String filePath, boolean saveAll) throws IOException {

		// In DW mode, fillMetaData is called on each DSC wrapper's child metadata with the outer
		// metadata before the superclass writes the file.
		if (metaData.isDw()) {

			for (DeployGroup deployGroup : metaData.getDeployGroups()) {

				for (DeployEp ep : deployGroup.getAllEpList()) {

					if (ep instanceof DeployDscEps) {

						((DeployDscEps) ep).getDscMetaData().fillMetaData(metaData);

					}

				}

			}

		}

		super.saveConfig(filePath, saveAll);

	}

	@Override

	protected void encodeRoot(Object root) {

		super.encodeRoot(root);

		// These attributes mirror the ones decodeConfig reads.
		xmlWriter.addAttribute(root, "remoteArch", metaData.isConfigRemoteArch());

		xmlWriter.addAttribute(root, "asm", metaData.isAsm());

		xmlWriter.addAttribute(root, "asmPassword", metaData.getAsmPassword());

		xmlWriter.addAttribute(root, "sharedDisk", metaData.isSharedDisk());

		xmlWriter.addAttribute(root, "sharedDiskDirectory", metaData.getSharedDiskDirectory());

		xmlWriter.addAttribute(root, "mirror", metaData.isMirror());

	}

	@Override

	protected void encodeInitParamTemplate(Object root) {

		DeployDscMetaData md = metaData;

		super.encodeInitParamTemplate(root);

		Object asmElement = xmlWriter.addChildElement(root, "AsmDiskGroup");

		// The SysDiskGroup element is written only in mirror mode. Disk paths and sizes are joined
		// with ';' in the same order, which is the form doDecodeShareDisks splits back.
		if (md.isMirror()) {

			Object sysElement = xmlWriter.addChildElement(asmElement, "SysDiskGroup");

			DiskGroup sysDiskGroup = md.getSysDiskGroup();

			xmlWriter.addAttribute(sysElement, "auSize", sysDiskGroup.getAuSize());

			xmlWriter.addAttribute(sysElement, "redoSize", sysDiskGroup.getRedoSize());

			xmlWriter.addAttribute(sysElement, "shareDisks",
					CStringUtil.join(sysDiskGroup.getDisks().stream().map(o -> o.getDiskPath()).toArray(), ";"));

			xmlWriter.addAttribute(sysElement, "size",
					CStringUtil.join(sysDiskGroup.getDisks().stream().map(o -> o.getSize()).toArray(), ";"));

		}

		Object logElement = xmlWriter.addChildElement(asmElement, "LogDiskGroup");

		DiskGroup logDiskGroup = md.getLogDiskGroup();

		xmlWriter.addAttribute(logElement, "name", logDiskGroup.getGroupName());

		// Without mirror, the log group writes only its name and disks. With mirror it writes
		// redundancy, auSize, redoSize and one FailGroup per fail group, and its own disks are not
		// written.
		if (!md.isMirror()) {

			xmlWriter.addAttribute(logElement, "shareDisks",
					CStringUtil.join(logDiskGroup.getDisks().stream().map(o -> o.getDiskPath()).toArray(), ";"));

			xmlWriter.addAttribute(logElement, "size",
					CStringUtil.join(logDiskGroup.getDisks().stream().map(o -> o.getSize()).toArray(), ";"));

		}

		else {

			xmlWriter.addAttribute(logElement, "redundancy", logDiskGroup.getRedundancy());

			xmlWriter.addAttribute(logElement, "auSize", logDiskGroup.getAuSize());

			xmlWriter.addAttribute(logElement, "redoSize", logDiskGroup.getRedoSize());

			logDiskGroup.getFailGroups().forEach(failGroup -> {

				Object failGroupElement = xmlWriter.addChildElement(logElement, "FailGroup");

				xmlWriter.addAttribute(failGroupElement, "name", failGroup.getGroupName());

				xmlWriter.addAttribute(failGroupElement, "shareDisks",
						CStringUtil.join(failGroup.getDisks().stream().map(o -> o.getDiskPath()).toArray(), ";"));

				xmlWriter.addAttribute(failGroupElement, "size",
						CStringUtil.join(failGroup.getDisks().stream().map(o -> o.getSize()).toArray(), ";"));

			});

		}

		Object dataElement = xmlWriter.addChildElement(asmElement, "DataDiskGroup");

		DiskGroup dataDiskGroup = md.getDataDiskGroup();

		xmlWriter.addAttribute(dataElement, "name", dataDiskGroup.getGroupName());

		if (!md.isMirror()) {

			xmlWriter.addAttribute(dataElement, "shareDisks",
					CStringUtil.join(dataDiskGroup.getDisks().stream().map(o -> o.getDiskPath()).toArray(), ";"));

			xmlWriter.addAttribute(dataElement, "size",
					CStringUtil.join(dataDiskGroup.getDisks().stream().map(o -> o.getSize()).toArray(), ";"));

		}

		else {

			xmlWriter.addAttribute(dataElement, "redundancy", dataDiskGroup.getRedundancy());

			xmlWriter.addAttribute(dataElement, "auSize", dataDiskGroup.getAuSize());

			xmlWriter.addAttribute(dataElement, "redoSize", dataDiskGroup.getRedoSize());

			dataDiskGroup.getFailGroups().forEach(failGroup -> {

				Object failGroupElement = xmlWriter.addChildElement(dataElement, "FailGroup");

				xmlWriter.addAttribute(failGroupElement, "name", failGroup.getGroupName());

				xmlWriter.addAttribute(failGroupElement, "shareDisks",
						CStringUtil.join(failGroup.getDisks().stream().map(o -> o.getDiskPath()).toArray(), ";"));

				xmlWriter.addAttribute(failGroupElement, "size",
						CStringUtil.join(failGroup.getDisks().stream().map(o -> o.getSize()).toArray(), ";"));

			});

		}

		// Custom groups follow the same mirror split, one CustomDiskGroup element per entry, in
		// list order.
		for (DiskGroup cusDiskGroup : md.getCustomizedDiskGroup()) {

			Object customElement = xmlWriter.addChildElement(asmElement, "CustomDiskGroup");

			xmlWriter.addAttribute(customElement, "name", cusDiskGroup.getGroupName());

			if (!md.isMirror()) {

				xmlWriter.addAttribute(customElement, "shareDisks",
						CStringUtil.join(cusDiskGroup.getDisks().stream().map(o -> o.getDiskPath()).toArray(), ";"));

				xmlWriter.addAttribute(customElement, "size",
						CStringUtil.join(cusDiskGroup.getDisks().stream().map(o -> o.getSize()).toArray(), ";"));

			}

			else {

				xmlWriter.addAttribute(customElement, "redundancy", cusDiskGroup.getRedundancy());

				xmlWriter.addAttribute(customElement, "auSize", cusDiskGroup.getAuSize());

				xmlWriter.addAttribute(customElement, "redoSize", cusDiskGroup.getRedoSize());

				cusDiskGroup.getFailGroups().forEach(failGroup -> {

					Object failGroupElement = xmlWriter.addChildElement(customElement, "FailGroup");

					xmlWriter.addAttribute(failGroupElement, "name", failGroup.getGroupName());

					xmlWriter.addAttribute(failGroupElement, "shareDisks",
							CStringUtil.join(failGroup.getDisks().stream().map(o -> o.getDiskPath()).toArray(), ";"));

					xmlWriter.addAttribute(failGroupElement, "size",
							CStringUtil.join(failGroup.getDisks().stream().map(o -> o.getSize()).toArray(), ";"));

				});

			}

		}

		Object dscDmInit = xmlWriter.addChildElement(root, "DscDmInit");

		DmRacInitIni racInit = md.getCommonDmInitIni();

		LineBuilder lb = new LineBuilder("\n");

		lb.append("SYSTEM_PATH").append("=").appendLine(racInit.getSystemPath());

		lb.append("SYSTEM").append("=").appendLine(racInit.getSystem());

		lb.append("SYSTEM_SIZE").append("=").appendLine(racInit.getSystemSize());

		lb.append("ROLL").append("=").appendLine(racInit.getRoll());

		lb.append("ROLL_SIZE").append("=").appendLine(racInit.getRollSize());

		lb.append("MAIN").append("=").appendLine(racInit.getMain());

		lb.append("MAIN_SIZE").append("=").appendLine(racInit.getMainSize());

		// CTL_PATH is appended without a trailing line break. Each DSC endpoint line then starts
		// with its own break, so the text never ends with an empty line.
		lb.append("CTL_PATH").append("=").append(racInit.getCtlPath());

		for (DeployEp ep : metaData.getDeployEps()) {

			if (ep.getEpType() != EpType.DSC)

				continue;

			// The per-instance key prefix: an instance named N1 with paths p1 and p2 gives
			// "@N1_LOG_PATHS=p1;p2".
			String prefix = new StringBuilder().append('@').append(ep.getInstName()).append('_').toString();

			lb.appendLine().append(prefix).append("LOG_PATHS").append('=')
				.append(StringUtil.join(((DeployDscEp) ep).getDmInitIni().getLogPaths().toArray(), ";"));

		}

		xmlWriter.setElementValue(dscDmInit, lb.toString());

	}

	@Override

	protected void encodeInitPorts(Object epsElement) {

		super.encodeInitPorts(epsElement);

		// The four init ports are written as attributes on the endpoints element, which
		// decodeInitPorts reads back.
		xmlWriter.addAttribute(epsElement, "initAsmMalPort", ((DeployDscEpInitParam) metaData.getDeployEpInitParams()).getAsmMalInitPort());

		xmlWriter.addAttribute(epsElement, "initAsmDcrEpPort",
				String.valueOf(((DeployDscEpInitParam) metaData.getDeployEpInitParams()).getAsmDcrEpInitPort()));

		xmlWriter.addAttribute(epsElement, "initCssDcrEpPort",
				String.valueOf(((DeployDscEpInitParam) metaData.getDeployEpInitParams()).getCssDcrEpInitPort()));

		xmlWriter.addAttribute(epsElement, "initDcrCheckPort",
				String.valueOf(((DeployDscEpInitParam) metaData.getDeployEpInitParams()).getDcrCheckInitPort()));

	}

	@Override

	protected void encodeDmDcrCfgIni(Object root) {

		super.encodeDmDcrCfgIni(root);

		Object dmDcrCfgIni = xmlWriter.addChildElement(root, "DmDcrCfgIni");

		DmDcrCfgIni ini = metaData.getDmDcrCfgIni();

		LineBuilder lb = new LineBuilder("\n");

		// These keys match the ones afterDecodeEps reads from the DmDcrCfgIni modify map.
		lb.append("DCR_VTD_PATH").append('=').appendLine(ini.getDcrVtdPath());

		lb.append("DCR_OGUID").append('=').appendLine(ini.getDcrOguid());

		for (DmDcrCfgIniGrp grp : ini.getGroups()) {

			switch (grp.getDcrGrpType()) {

				case 1: {

					lb.append("CSS_GRP_NAME=").appendLine(grp.getDcrGrpName());

					lb.append("CSS_DCR_GRP_DSKCHK_CNT=").appendLine(grp.getDcrGrpDskchkCnt());

					break;

				}

				case 2: {

					lb.append("ASM_GRP_NAME=").appendLine(grp.getDcrGrpName());

					lb.append("ASM_DCR_GRP_DSKCHK_CNT=").appendLine(grp.getDcrGrpDskchkCnt());

					break;

				}

				case 3: {

					lb.append("DSC_GRP_NAME=").appendLine(grp.getDcrGrpName());

					lb.append("DSC_DCR_GRP_DSKCHK_CNT=").appendLine(grp.getDcrGrpDskchkCnt());

					break;

				}

			}

		}

		// Removes the last character left after the final group line, so the block ends on its
		// last entry.
		lb.deleteLastChar();

		xmlWriter.setElementValue(dmDcrCfgIni, lb.toString());

	}

	@Override

	protected void encodeDmDcrIniTemplate(Object root) {

		super.encodeDmDcrIniTemplate(root);

		Object dmDcrIniTemplate = xmlWriter.addChildElement(root, "DmDcrIniTemplate");

		// A null or empty template map leaves the DmDcrIniTemplate element present but without a
		// value.
		if (metaData.getDcrIniTemplateMap() != null
				&& metaData.getDcrIniTemplateMap().size() != 0) {

			LineBuilder lb = new LineBuilder("\n");

			// Entries with an empty or null value are skipped, so only set template keys are
			// written back.
			for (Entry<String, String> e : metaData.getDcrIniTemplateMap().entrySet()) {

				// 排除null
				if (StringUtil.isNotEmpty(e.getValue()))
					lb.append(e.getKey()).append("=").appendLine(e.getValue());

			}

			lb.deleteLastChar();

			xmlWriter.setElementValue(dmDcrIniTemplate, lb.toString());

		}

	}

	@Override

	protected void encodeDmAsvrMalIni(Object root) {

		super.encodeDmAsvrMalIni(root);

		Object dmAsvrMalIni = xmlWriter.addChildElement(root, "DmAsvrMalIni");

		LineBuilder lb = new LineBuilder("\n");

		DmMalIni ini = metaData.getCommonDmAsvrmalIni();

		lb.append("MAL_CHECK_INTERVAL").append('=').appendLine(ini.getMalCheckInterval());

		lb.append("MAL_CONN_FAIL_INTERVAL").append('=').appendLine(ini.getMalConnFailInterval());

		lb.append("MAL_LOGIN_TIMEOUT").append('=').appendLine(ini.getMalLoginTimeout());

		lb.append("MAL_BUF_SIZE").append('=').appendLine(ini.getMalBufSize());

		lb.append("MAL_SYS_BUF_SIZE").append('=').appendLine(ini.getMalSysBufSize());

		lb.append("MAL_VPOOL_SIZE").append('=').appendLine(ini.getMalVpoolSize());

		// The last key uses append rather than appendLine, so the block has no trailing line
		// break.
		lb.append("MAL_COMPRESS_LEVEL").append('=').append(ini.getMalCompressLevel());

		xmlWriter.setElementValue(dmAsvrMalIni, lb.toString());

	}

	/**
	 * DSC endpoints go under one Dsc element, other endpoints directly under the endpoints
	 * element, followed by the CSS monitor and, in DW mode, the monitors.
	 */
	@Override

	protected void encodeEp(Object epsElement) {

		Object dscElement = null;

		dscElement = xmlWriter.addChildElement(epsElement, "Dsc");

		// PRIMARY is the default, written before the loop. It is replaced whenever a DSC endpoint
		// is linked to a wrapper, which doDecodeEps does only in DW mode.
		xmlWriter.addAttribute(dscElement, "type", EpType.PRIMARY.toString());

		for (DeployEp ep : metaData.getDeployEps()) {

			if (ep.getEpType() == EpType.DSC) {

				Object epEle = xmlWriter.addChildElement(dscElement, "Ep");

				DeployDscEps eps = ((DeployDscEp) ep).getRacEps();

				if (eps != null) {

					// Every linked endpoint rewrites the same attributes on the shared Dsc
					// element, so the last linked endpoint's wrapper decides the type and name.
					xmlWriter.addAttribute(dscElement, "type", eps.getEpType().toString());

					xmlWriter.addAttribute(dscElement, "name", eps.getDscMetaData().getDeployName());

					// begin rac对dataway的支持

					if (eps.equalsEpType(EpType.STANDBY_ASYNC)) {

						xmlWriter.addAttribute(dscElement, "hostEpName", eps.getHostEpName());

						xmlWriter.addAttribute(dscElement, "timer", eps.getTimer().getName());

						// for standby

					}

					// end

				}

				// DSC endpoints use this class's doEncodeEp, which adds the DCR attributes. Other
				// endpoints call the superclass version directly to skip that cast.
				doEncodeEp(epEle, ep);

			}

			else {

				Object epEle = xmlWriter.addChildElement(epsElement, "Ep");

				super.doEncodeEp(epEle, ep);

			}

		}

		// The CSS monitor is written as a separate top-level Ep of type CSSM, always enabled, with
		// its log settings taken from its ini.
		DeployDmMonitor cssMonitor = metaData.getCssMonitor();

		if (cssMonitor != null) {

			DmCssmIni dmCssmIni = (DmCssmIni) cssMonitor.getIni();

			Object monitorElement = xmlWriter.addChildElement(epsElement, "Ep");

			xmlWriter.addAttribute(monitorElement, "mainframeID", cssMonitor.getDeployMainframe().getId());

			xmlWriter.addAttribute(monitorElement, "workingDirectory", cssMonitor.getWorkDirPath(true));

			xmlWriter.addAttribute(monitorElement, "type", EpType.CSSM.toString());

			xmlWriter.addAttribute(monitorElement, "enable", "true");

			xmlWriter.addAttribute(monitorElement, "needStart", cssMonitor.isNeedStart());

			xmlWriter.addAttribute(monitorElement, "logPath", dmCssmIni.getCssmLogPath());

			xmlWriter.addAttribute(monitorElement, "logFileSize", dmCssmIni.getCssmLogFileSize());

			xmlWriter.addAttribute(monitorElement, "logSpaceLimit", dmCssmIni.getCssmLogSpaceLimt());

		}

		if (metaData.isDw()) {

			encodeMonitor(epsElement);

		}

	}

	@Override

	protected void doEncodeEp(Object root, DeployEp ep) {

		super.doEncodeEp(root, ep);

		// The cast assumes a DSC endpoint; encodeEp calls this method only for those.
		DeployDscEp dscEp = (DeployDscEp) ep;

		xmlWriter.addAttribute(root, "dcrVip", dscEp.getDcrVip());

		xmlWriter.addAttribute(root, "asmMalPort", dscEp.getAsmMalPort());

		xmlWriter.addAttribute(root, "asmDcrEpPort", dscEp.getAsmDcrEpPort());

		xmlWriter.addAttribute(root, "cssDcrEpPort", dscEp.getCssDcrEpPort());

		xmlWriter.addAttribute(root, "dcrCheckPort", dscEp.getDcrCheckPort());

		xmlWriter.addAttribute(root, "dcrEpShmKey", dscEp.getDcrEpShmKey());

		xmlWriter.addAttribute(root, "dcrEpShmSize", dscEp.getDcrEpShmSize());

		DmDcrIni ini = dscEp.getDmDcrIni();

		Object iniElement = xmlWriter.addChildElement(root, "DmDcrIni");

		LineBuilder lb = new LineBuilder("\n");

		lb.append("DMDCR_PATH").append('=').appendLine(ini.getDmDcrPath());

		lb.append("DMDCR_ASM_RESTART_INTERVAL").append('=').appendLine(ini.getDmDcrAsmRestartInterval());

		// A startup command still at its default is written as an empty value, so only a custom
		// command is kept in the file.
		lb.append("DMDCR_ASM_STARTUP_CMD").append('=').appendLine(ini.isDefaultDmDcrAsmStartCmd() ? "" : ini.getDmDcrAsmStartupCmd());

		lb.append("DMDCR_DB_RESTART_INTERVAL").append('=').appendLine(ini.getDmDcrDbRestartInterval());

		lb.append("DMDCR_DB_STARTUP_CMD").append('=').appendLine(ini.isDefaultDmDcrDbStartCmd() ? "" : ini.getDmDcrDbStartupCmd());

		lb.append("DMDCR_AUTO_OPEN_CHECK").append('=').appendLine(ini.getDmdcrAutoOpenCheck());

		// The last key uses append without a line break, as in the other ini blocks.
		lb.append("DMDCR_MESSAGE_CHECK").append('=').append(ini.getDmdcrMessageCheck());

		xmlWriter.setElementValue(iniElement, lb.toString());

	}

}
