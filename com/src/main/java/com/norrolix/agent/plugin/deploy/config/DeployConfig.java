/*
 * Reads the deploy XML into the shared metadata object and writes that metadata back out in the
 * same layout. decodeConfig picks the normal layout (an Eps section) or the redeploy layout
 * (templates at root level plus delete, add and rebuild lists). Both paths decode the service and
 * the mainframes first, then the instances and the checks, then the key, SSL and server packages,
 * and end with afterDecodeEps, which derives groups, archive, MAL, watcher and monitor settings
 * from the full instance set. The checks ask each host through DMAgentClient about writable
 * directories, free ports and existing files, and uploaded server packages are repacked into a
 * per-deploy zip. State is shared through the metaData object and through the static DeployPlugin
 * flags rollback, retryArray and autoRollbackOnFail. Many protected methods are empty or return
 * true here and can be overridden for specific deploy types.
 */
package com.norrolix.agent.plugin.deploy.config;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.deploy.DeployPlugin;
import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.agent.plugin.deploy.model.DeployConstant;
import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployEpInitParam;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.RedeployBackup;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeploySP;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmCssmIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMalIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMonitorIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMonitorIniDBNode;
import com.norrolix.agent.plugin.deploy.model.ini.DmMonitorIniMonNode;
import com.norrolix.agent.plugin.deploy.model.ini.DmTimerIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmWatcherIni;
import com.norrolix.agent.plugin.deploy.model.ini.Timer;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.InstallUtil;
import com.norrolix.common.util.LineBuilder;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import org.dom4j.Element;

/**
 * The type parameter M fixes the metadata subclass. The inherited metaData object is the single
 * shared target: every decode step writes into it, every check reads it, and every encode step
 * serialises it back, so decoding must finish before any check or encode relies on its contents.
 */
public class DeployConfig<M extends DeployMetaData> extends BaseDeployConfig<M> {
	/**
	 * Set once by the constructor. When false, a normal decode skips checkMfsConfig, and
	 * checkEpsConfig does not probe ports on the hosts. The server package check in decodeDmserver
	 * uses its own flag from the DmServers element instead of this field.
	 */
	protected boolean needCheck;

	protected DeployConfig(M metaData, boolean needCheck) {
		super(metaData);
		this.needCheck = needCheck;
	}

	/**
	 * A null root leaves the metadata unchanged. The redeploy flag is read from metaData, so it
	 * must be set before decoding starts; it selects which element layout is expected, matching
	 * the branch in encodeConfig.
	 */
	@Override
	protected void decodeConfig(Element root) throws Exception {
		if (root == null) {
			return;
		}
		if (metaData.isRedeploy()) {
			doDecodeConfigRedeploy(root);
		} else {
			doDecodeConfig(root);
		}
	}

	/**
	 * Order matters here. Mainframes must exist before Ep elements resolve their mainframe by id,
	 * the checks need the decoded instances, DmServers needs the mainframes' bin paths, and
	 * afterDecodeEps needs everything. A missing Service, Mainframes, Eps or DmServers element
	 * ends decoding with an exception.
	 */
	protected void doDecodeConfig(Element root) throws Exception {
		// This is written to a static field on DeployPlugin, so the value holds for the whole
		// plugin rather than for one metadata object; encodeRoot reads the same static field back.
		DeployPlugin.autoRollbackOnFail = getAttributeBool(root, "autoRollbackOnFail");
		// The root name is filled before decodeMfs because every DeployMainframe copies the deploy
		// name from metaData.
		fillAttributeValue(root, "name", metaData);
		fillAttributeValue(root, "archIni", metaData);
		fillAttributeValue(root, "executeId", metaData);
		fillAttributeValue(root, "independentBin", metaData);

		decodeService(root);
		decodeMfs(root);
		decodeEps(root);

		// 如果是回退或者自动重部署不进行主机配置校验
		if (!DeployPlugin.rollback && DeployPlugin.retryArray == null) {
			if (needCheck) {
				checkMfsConfig(metaData.getDeployMainframes());
			}
		}
		// This call is not guarded. The name rules, the DPC rules and the MPP primary count run on
		// every path, and inside checkEpsConfig only the host port probe is skipped for rollback,
		// retry or needCheck false.
		checkEpsConfig(metaData.getDeployMainframes());

		decodeDmKey(root);
		decodeSSL(root);
		// When checkMfsConfig ran, any bin path it did not find on the host has already been
		// cleared, so decodeDmserver treats that mainframe as one that takes an uploaded package.
		decodeDmserver(root);

		// Grouping, archive, MAL and watcher settings depend on every instance and the uploaded
		// servers being decoded, so this must stay last.
		afterDecodeEps();
	}

	/**
	 * The redeploy layout has no Eps element and no autoRollbackOnFail attribute, and clusterId is
	 * read only here. Once the three optional lists are built, the redeploy check, key, SSL,
	 * server packages and afterDecodeEps follow as in a normal decode.
	 */
	protected void doDecodeConfigRedeploy(Element root) throws Exception {
		fillAttributeValue(root, "clusterId", metaData);
		fillAttributeValue(root, "name", metaData);
		fillAttributeValue(root, "archIni", metaData);
		fillAttributeValue(root, "executeId", metaData);
		fillAttributeValue(root, "independentBin", metaData);
		decodeService(root);
		decodeMfs(root);
		// Redeploy reads these templates from the root element rather than from an Eps element.
		decodeInitParamTemplate(root);
		decodeDmIniTemplate(root);
		decodeDmArchIniTemplate(root);
		// This is an empty hook here. It is paired with encodeCustomLabels, so an override of one
		// should match the other.
		decodeCustomLabels(root);
		// 获取要删除的实例
		decodeDeleteEps(root);
		// 获取要新增的实例
		decodeAddEps(root);
		// 获取要重建的实例
		decodeRebuildEps(root);
		// The first flag is true only for a normal run, meaning neither rollback nor automatic
		// retry.
		checkRedeployEpsConfig(!DeployPlugin.rollback && DeployPlugin.retryArray == null, needCheck);
		decodeDmKey(root);
		decodeSSL(root);
		decodeDmserver(root);

		afterDecodeEps();
	}

	/**
	 * Builds one DeployMainframe per Mainframe element and replaces the metadata's list only at
	 * the end, so an exception part-way leaves the earlier list in place. An empty Mainframes
	 * element gives an empty list, which only checkMfsConfig rejects.
	 */
	protected void decodeMfs(Element root) throws Exception {
		logInfo("\u89e3\u6790\u4e3b\u673a\u914d\u7f6e...");

		//解析所有主机，主机不能为空
		Element mfsElement = root.element("Mainframes");
		if (mfsElement == null) {
			throw new Exception("Can't find element 'Mainframes' in file!");
		}

		List<DeployMainframe> mainframes = new ArrayList<>();
		// dom4j returns a raw list here, hence the Object loop variable and the cast; the same
		// pattern recurs in every element loop below.
		for (Object obj : mfsElement.elements("Mainframe")) {
			Element mfElement = (Element) obj;
			//解析主机信息
			DeployMainframe deployMainframe = new DeployMainframe();
			deployMainframe.setDeployName(metaData.getDeployName());
			fillAttributeValue(mfElement, "id", deployMainframe, true);
			fillAttributeValue(mfElement, "name", deployMainframe);
			fillAttributeValue(mfElement, "outerIP", deployMainframe, true);
			fillAttributeValue(mfElement, "port", deployMainframe, true);
			fillAttributeValue(mfElement, "innerIP", deployMainframe, true);

			//获取ip列表
			if (StringUtil.isNotEmpty(getAttributeString(mfElement, "ipList"))) {
				// ipList holds several addresses separated by '/'.
				String[] ips = getAttributeString(mfElement, "ipList").split("/");
				// Each segment becomes one MainframeIp, so "a/b" gives two entries. String.split
				// keeps inner empty strings and drops only trailing ones, so "a//b" gives three
				// entries and "a/" gives one.
				List<MainframeIp> ipList = new ArrayList<>();
				for (String ip : ips) {
					ipList.add(new MainframeIp(ip));
				}
				deployMainframe.setIpList(ipList);
			}

			fillAttributeValue(mfElement, "osName", deployMainframe);

			// OS detection needs the agent to answer; on any failure the OS code falls back to 2
			// and the EL7 flag is left unchanged.
			try {
				// The OS code and the EL7 flag come from two separate agent calls. If getOS
				// succeeds but isEL7 throws, the catch still overwrites the detected OS with the
				// fallback code.
				String ip = deployMainframe.getOuterIp();
				int rmiPort = deployMainframe.getRmiPort();
				deployMainframe.setOs(DMAgentClient.getOS(ip, rmiPort));
				deployMainframe.setEl7(DMAgentClient.isEL7(ip, rmiPort));
			} catch (Throwable e) {
				deployMainframe.setOs(2);
			}

			fillAttributeValue(mfElement, "workingDirectory", deployMainframe);
			fillAttributeValue(mfElement, "needBin", deployMainframe);
			// The trailing separator is stripped with the rule for the detected OS, so the OS must
			// be known before this line.
			deployMainframe.setExistBinPath(CStringUtil.removeEndSeparatorOfPath(
					getAttributeString(mfElement, "binPath"), deployMainframe.isWin()));

			mainframes.add(deployMainframe);
		}

		metaData.setDeployMainframes(mainframes);
	}

	/**
	 * Used only by the normal layout. It requires an Eps element, then decodes the shared
	 * templates, then the instances, and last the DCR config, always in that order.
	 */
	private void decodeEps(Element root) throws Exception {
		logInfo("\u89e3\u6790\u5b9e\u4f8b\u914d\u7f6e...");

		Element epsElement = root.element("Eps");
		if (epsElement == null) {
			throw new Exception("Can't find element 'Eps' in file!");
		}

		// The four initial ports go onto the single shared DeployEpInitParam object before any
		// instance is created.
		decodeInitPorts(epsElement);
		// Templates are decoded before the instances because each Ep refers to them through the
		// @-placeholders.
		decodeInitParamTemplate(epsElement);
		decodeDmIniTemplate(epsElement);
		decodeDmMalIni(epsElement);
		decodeDmArchIniTemplate(epsElement);
		decodeTimerIni(epsElement);
		decodeDmWatcherIniTemplate(epsElement);
		decodeDmDcrIniTemplate(epsElement);
		decodeDmAsvrMalIni(epsElement);

		doDecodeEps(epsElement);

		// Decoded after the instances, unlike the other ini sections, so it can see them.
		decodeDmDcrCfgIni(epsElement);
	}

	/**
	 * Each top-level Ep element becomes a new instance through metaData.createNewEp, which
	 * receives the mainframe, the type, the raft name and the shadow flag. doDecodeEp then fills
	 * in the attributes and child sections. Nested standby Ep elements are handled inside
	 * doDecodeEp, not here.
	 */
	protected void doDecodeEps(Element epsElement) throws Exception {
		for (Object obj : epsElement.elements("Ep")) {
			Element epElement = (Element) obj;
			// Index 0 is the mainframe and index 1 the EpType.
			Object[] mfAndEpType = doDecodeMainframeAndEpType(epElement);

			DeployEp ep = metaData.createNewEp((DeployMainframe) mfAndEpType[0], (EpType) mfAndEpType[1],
					getAttributeString(epElement, "raft"), getAttributeBool(epElement, "shadow"));
			doDecodeEp(epElement, ep);
		}
	}

	/**
	 * Post-processing runs once all instances exist, in this order: default or data-watch
	 * grouping, per-mainframe regrouping, archive settings, MAL links, the watcher ini, and
	 * finally rebuilding the monitor ini. Later steps read the groups an earlier step produced, so
	 * the sequence must be kept.
	 */
	protected void afterDecodeEps() throws Exception {
		//若不需要配置实例类型，生成默认的分组
		List<DeployGroup> groups = new ArrayList<>();
		for (DeployMainframe tmpMainframe : metaData.getDeployMainframes()) {
			// When instance types are not configured and this is not a PS deploy, every instance
			// is forced to PRIMARY and gets its own group, named GRP1, GRP2, ... in mainframe
			// order.
			if (!this.needConfigEpType() && !metaData.isPs()) {
				DeployGroup group = null;
				for (DeployEp deployEp : tmpMainframe.getEpList()) {
					deployEp.setEpType(EpType.PRIMARY);
					group = new DeployGroup();
					// Names are numbered across all mainframes. With two instances on the first
					// mainframe and one on the second, the groups become GRP1, GRP2 and GRP3.
					group.setGroupName("GRP" + (groups.size() + 1));
					group.setPrimaryEp(deployEp);
					groups.add(group);
				}
			}
		}
		// The default groups replace the metadata groups only in this case; otherwise any groups
		// created by doDecodeEp while reading primaries are kept.
		if (!this.needConfigEpType() && !metaData.isPs()) {
			metaData.setDeployGroups(groups);
		}
		if (metaData.isDw()) {
			// Cluster type 2 keeps whatever groups were already built; every other data-watch type
			// replaces them with this single-primary layout.
			if (metaData.getClusterType().getType() != ClusterType.TYPE_MPP) {
				// Clearing first discards the per-primary groups that doDecodeEp created, so only
				// the single group built below survives.
				metaData.setDeployGroups(null);

				// 数据守护的分组比较特殊，不能使用METADATA的分组配置信息
				// 整理数据守护的分组信息，与ep分组无关，只有一个主库 和一个或者多个备库
				List<DeployGroup> groupList = new ArrayList<DeployGroup>(1);
				// One group object is shared by every mainframe, so standbys found before the
				// primary are still attached to it; if no primary exists the group never enters
				// groupList and the deploy groups stay null.
				DeployGroup group = new DeployGroup();
				// Mainframe order does not matter. For example, two realtime standbys on early
				// mainframes and a primary on a later one still end up as GRP1 with one primary
				// and two standbys.
				for (DeployMainframe deployMainframe : metaData.getDeployMainframes()) {
					Iterator<DeployEp> iterator = deployMainframe.getEpList().iterator();
					while (iterator.hasNext()) {
						DeployEp ep = iterator.next();
						if (ep.getEpType() == EpType.PRIMARY) {
							// Data-watch groups allow exactly one primary; a second PRIMARY
							// anywhere across all mainframes aborts decoding.
							if (group.getPrimaryEp() != null) {
								throw new RuntimeException("\u4e0d\u80fd\u914d\u7f6e\u591a\u4e2a\u4e3b\u5e93!");
							}
							group.setGroupName("GRP1");
							group.setPrimaryEp(ep);
							groupList.add(group);
							metaData.setDeployGroups(groupList);
						} else if (ep.getEpType() == EpType.STANDBY_ASYNC
								|| ep.getEpType() == EpType.STANDBY_REALTIME
								|| ep.getEpType() == EpType.STANDBY_TIMELY) {
							// Only the three standby types join the group. Any other type, such as
							// a monitor entry, is left out of it.
							group.addStandbyEp(ep);
						}

						// 从主机的实例列表中移除模式为2的ep
						if (ep.getEpMode() == DeployEp.EP_MODE_RAC) {
							// Removal happens after the grouping step, so a RAC-mode instance can
							// stay in the group while leaving its mainframe's ep list. Removing
							// through the iterator keeps the loop valid.
							iterator.remove();
						}
					}
				}
			}
		}

		// ep按mf整理
		for (DeployMainframe tmpMainframe : metaData.getDeployMainframes()) {
			// Runs for every mainframe after any data-watch regrouping and RAC-mode removal above,
			// so it sees the final ep lists.
			metaData.groupEpByWatch(tmpMainframe);
		}

		// Archive settings can only be derived once the full instance set is known, which is why
		// this runs after grouping.
		if (metaData.isConfigArch()) {
			// 配置归档 , 在各实例确定后才能配置
			for (DeployEp ep : metaData.getDeployEps()) {
				// Every instance returned by getDeployEps is configured. DPC metadata then gets
				// the additional configDmArchIni4addInRaft pass.
				metaData.configDmArchIni(ep);
			}

			if (metaData instanceof DeployDpcMetaData) {
				((DeployDpcMetaData) metaData).configDmArchIni4addInRaft();
			}
		}

		// MAL links are built when bit 4 of the cluster type is set, when the type is exactly 2,
		// or for data watch; for example type 6 matches the bit test, type 2 matches the equality.
		if ((metaData.getClusterType().getType() & ClusterType.TYPE_DSC) == ClusterType.TYPE_DSC
				|| metaData.getClusterType().getType() == ClusterType.TYPE_MPP || metaData.isDw()) {
			// 构造各个节点的MAL关联关系
			metaData.buildMalNodes();
		}

		//关系构建完成后要修改dmwatcher.ini
		if (metaData.isDw()) {
			metaData.configDmWatcherIni();
		}

		if (metaData.isDw()) {
			// 修改默认监视器的mon配置文件
			List<DmMonitorIniMonNode> monNodeList = new ArrayList<DmMonitorIniMonNode>();
			for (DeployDmMonitor monitor : metaData.getDmmonitorList()) {
				if (monitor != null) {
					monNodeList.add(monitor.getMonNode());
				}
			}

			groups = metaData.getDeployGroups();
			for (DeployDmMonitor monitor : metaData.getDmmonitorList()) {
				if (monitor == null) {
					continue;
				}
				DmMonitorIni monitorIni = (DmMonitorIni) monitor.getIni();
				// 组信息需要重新配置
				monitorIni.getDBNodeList().clear();
				// Adds one DB node per group, in the order of the group list. Each node's dw IP
				// list gets one entry per instance returned by the group's getAllEpList.
				for (DeployGroup group : groups) {
					DmMonitorIniDBNode node = new DmMonitorIniDBNode();
					node.setGroupName(group.getGroupName());
					node.setMonInstOguid(group.getOguid() + "");
					for (DeployEp dmEp : group.getAllEpList()) {
						// A DSC group member expands to all of its inner instances joined with
						// '/', e.g. two nodes give "h1:p1/h2:p2" as a single dw IP entry.
						if (dmEp instanceof DeployDscEps) {
							List<DeployEp> racEPs = ((DeployDscEps) dmEp).getEps();
							StringBuffer dwIp = new StringBuffer();
							for (int i = 0; i < racEPs.size(); i++) {
								dwIp.append(racEPs.get(i).getMalHost(metaData.getCommonDmMalIni().getMalNodeList()))
										.append(":").append(racEPs.get(i).getMalDwPort());
								if (i != racEPs.size() - 1) {
									dwIp.append("/");
								}
							}
							node.getMonDwIps().add(dwIp.toString());
						} else {
							// A plain instance gives a single host:port entry. The host is
							// resolved against the common MAL node list and the port comes from
							// malDwPort.
							node.getMonDwIps().add(
									dmEp.getMalHost(metaData.getCommonDmMalIni().getMalNodeList()) + ":" + dmEp.getMalDwPort());
						}
					}
					monitorIni.getDBNodeList().add(node);
				}
				// Every monitor receives the same list of mon nodes, including its own.
				monitorIni.setMonNodeList(monNodeList);
			}
		}
	}


	/**
	 * Optional: without a DeleteEps element nothing is marked for deletion. Each entry resolves
	 * its mainframe and type, is created through metaData.createDeleteEp, and is then passed to
	 * the doDecodeDeleteEp hook.
	 */
	private void decodeDeleteEps(Element root) throws Exception {
		logInfo("\u89e3\u6790\u5f85\u5220\u9664\u5b9e\u4f8b\u914d\u7f6e...");
		Element epsElement = root.element("DeleteEps");
		if (epsElement == null) {
			return;
		}
		for (Object obj : epsElement.elements("DeleteEp")) {
			Element epElement = (Element) obj;

			Object[] mfAndEpType = doDecodeMainframeAndEpType(epElement);

			DeployEp delEp = metaData.createDeleteEp((DeployMainframe) mfAndEpType[0], (EpType) mfAndEpType[1]);
			doDecodeDeleteEp(epElement, delEp);
		}
	}

	/**
	 * Hook for extra attributes of a DeleteEp element; it does nothing here.
	 */
	protected void doDecodeDeleteEp(Element epElement, DeployEp delEp) {
	}

	/**
	 * Optional: without a RebuildEps element nothing is rebuilt. Each entry is created through
	 * metaData.createRebuildEp and then handed to its hook.
	 */
	private void decodeRebuildEps(Element root) throws Exception {
		logInfo("\u89e3\u6790\u5f85\u91cd\u5efa\u5b9e\u4f8b\u914d\u7f6e...");
		Element epsElement = root.element("RebuildEps");
		if (epsElement == null) {
			return;
		}
		for (Object obj : epsElement.elements("RebuildEp")) {
			Element epElement = (Element) obj;

			Object[] mfAndEpType = doDecodeMainframeAndEpType(epElement);
			DeployEp rebuildEp = metaData.createRebuildEp((DeployMainframe) mfAndEpType[0], (EpType) mfAndEpType[1]);
			doDecodeRebuildEp(epElement, rebuildEp);
		}
	}

	/**
	 * Hook for extra attributes of a RebuildEp element; it does nothing here.
	 */
	protected void doDecodeRebuildEp(Element epElement, DeployEp rebuildEp) {
	}

	/**
	 * Optional: without an AddEps element nothing is added. Each entry is created through
	 * metaData.createAddEp and then handed to its hook.
	 */
	private void decodeAddEps(Element root) throws Exception {
		logInfo("\u89e3\u6790\u5f85\u65b0\u589e\u5b9e\u4f8b\u914d\u7f6e...");
		Element epsElement = root.element("AddEps");
		if (epsElement == null) {
			return;
		}
		for (Object obj : epsElement.elements("AddEp")) {
			Element epElement = (Element) obj;

			Object[] mfAndEpType = doDecodeMainframeAndEpType(epElement);

			DeployEp addEp = metaData.createAddEp((DeployMainframe) mfAndEpType[0], (EpType) mfAndEpType[1]);
			doDecodeAddEp(epElement, addEp);
		}
	}

	/**
	 * Hook for extra attributes of an AddEp element; it does nothing here.
	 */
	protected void doDecodeAddEp(Element epElement, DeployEp addEp) {
	}

	/**
	 * The two data-watch ports are read whatever the deploy type, while encodeInitPorts writes
	 * them only for data watch.
	 */
	protected void decodeInitPorts(Element epsElement) {
		fillAttributeValue(epsElement, "initPort", metaData.getDeployEpInitParams());
		fillAttributeValue(epsElement, "initMalPort", metaData.getDeployEpInitParams());
		fillAttributeValue(epsElement, "initMalInstDwPort", metaData.getDeployEpInitParams());
		fillAttributeValue(epsElement, "initMalDwPort", metaData.getDeployEpInitParams());
	}

	protected void decodeInitParamTemplate(Element epsElement) {
		String initParamTemplate = getElementRawText(epsElement, "InitParamTemplate");
		// With no InitParamTemplate element the list holds one empty string, so sameInitParam
		// stays false; only an empty array would set it.
		metaData.setInitParamTemplateList(initParamTemplate.split("\n"));
		metaData.setSameInitParam(
				metaData.getInitParamTemplateList() == null || metaData.getInitParamTemplateList().length == 0);
	}

	protected void decodeDmIniTemplate(Element epsElement) {
		String dmIniTemplate = getElementRawText(epsElement, "DmIniTemplate");
		metaData.setIniTemplateMap(dmIniTemplate.split("\n"));
	}

	/**
	 * Parsed straight into the common MAL ini that all instances share, unlike the per-instance
	 * templates; encodeDmMalIni writes that same object back.
	 */
	protected void decodeDmMalIni(Element epsElement) {
		String dmMalIni = getElementRawText(epsElement, "DmMalIni");
		metaData.getCommonDmMalIni().parse(dmMalIni.split("\n"));
	}

	protected void decodeDmArchIniTemplate(Element epsElement) {
		String dmArchiniTemplate = getElementRawText(epsElement, "DmArchIniTemplate");
		metaData.setArchIniTemplateMap(dmArchiniTemplate.split("\n"));
	}

	/**
	 * An absent or empty TimerIni sets no timer ini on the metadata.
	 */
	private void decodeTimerIni(Element epsElement) {
		String timerIniStr = getElementRawText(epsElement, "TimerIni");
		if (StringUtil.isNotEmpty(timerIniStr)) {
			DmTimerIni timerIni = new DmTimerIni();
			timerIni.setKeyValues(timerIniStr.split("\n"));
			metaData.setTimerIni(timerIni);
		}
	}

	/**
	 * Read only for data watch; other deploy types never touch the watcher template map.
	 */
	protected void decodeDmWatcherIniTemplate(Element epsElement) {
		if (metaData.isDw()) {
			String dmWatcherIniTemplate = getElementRawText(epsElement, "DmWatcherIniTemplate");
			metaData.setWatcherIniTemplateMap(dmWatcherIniTemplate.split("\n"));
		}
	}

	/**
	 * The DCR and ASVR MAL hooks are empty here. decodeEps calls each one at a fixed point, and
	 * the DCR config hook is the one that runs after the instances exist.
	 */
	protected void decodeDmDcrCfgIni(Element epsElement) {
	}

	protected void decodeDmDcrIniTemplate(Element epsElement) {
	}

	protected void decodeDmAsvrMalIni(Element epsElement) {
	}

	/**
	 * Fills one decoded instance according to its type. An enabled MONITOR fills the monitor and
	 * its ini, CSSM fills the DSC cluster monitor, and every other type reads names, ports, init
	 * params and ini sections. In data-watch mode it also groups primaries, sets the timer of
	 * async standbys, and recurses into nested standby Ep elements.
	 */
	protected void doDecodeEp(Element epElement, DeployEp ep) throws Exception {
		if (ep.getEpType() == EpType.MONITOR) {
			boolean enable = getAttributeBool(epElement, "enable");
			if (enable) {
				DeployDmMonitor monitor = (DeployDmMonitor) ep;
				fillAttributeValue(epElement, "workingDirectory", monitor);
				fillAttributeValue(epElement, "needStart", monitor);
				metaData.addMonitor(monitor);

				DmMonitorIni monitorIni = (DmMonitorIni) monitor.getIni();
				fillAttributeValue(epElement, "dwConfirm", monitorIni);
				fillAttributeValue(epElement, "logPath", monitorIni);
				fillAttributeValue(epElement, "logInterval", monitorIni);
				fillAttributeValue(epElement, "logFileSize", monitorIni);
				fillAttributeValue(epElement, "logSpaceLimit", monitorIni);
				// The string is compared by reference with "", so it only takes effect when the
				// same instance is returned; otherwise the int parser is used.
				int monInstNum = getAttributeString(epElement, "monInstNum") == "" ? 1
						: getAttributeInt(epElement, "monInstNum");
				// Only 3 or 5 monitor instances enable the multi-monitor settings; any other count
				// leaves them unset.
				if (monInstNum == 3 || monInstNum == 5) {
					monitorIni.setMonInstNum(monInstNum);
					// The monitor's ini keys are carried by its own element text, not by a child
					// element.
					String text = getElementRawText(epElement);
					monitorIni.parse(text.split("\n"));

					DmMonitorIniMonNode monNode = new DmMonitorIniMonNode();
					fillAttributeValue(epElement, "name", monNode);
					// The mon host comes from the monitor's outer IP rather than from an
					// attribute, and the mon instance id is read from the ini after it has been
					// parsed.
					monNode.setMonHost(monitor.getOuterIp());
					fillAttributeValue(epElement, "port", monNode);
					monNode.setMonInstId(monitorIni.getMonId());
					monitor.setMonNode(monNode);
				}
			} else {
				// A disabled monitor entry clears every monitor added so far, including ones from
				// earlier Ep elements.
				metaData.getDmmonitorList().clear();
			}

		} else if (ep.getEpType() == EpType.CSSM) {
			boolean enable = getAttributeBool(epElement, "enable");
			if (enable) {
				// The cast requires DSC metadata; a CSSM entry under any other metadata type
				// throws ClassCastException.
				DeployDmMonitor cssm = ((DeployDscMetaData) metaData).getCssMonitor();

				fillAttributeValue(epElement, "workingDirectory", cssm);
				fillAttributeValue(epElement, "needStart", cssm);

				DmCssmIni dmCssmIni = (DmCssmIni) cssm.getIni();
				fillAttributeValue(epElement, "logPath", dmCssmIni);
				fillAttributeValue(epElement, "logFileSize", dmCssmIni);
				fillAttributeValue(epElement, "logSpaceLimit", dmCssmIni);
			} else {
				((DeployDscMetaData) metaData).setCssMonitor(null);
			}

		} else {
			// This branch handles ordinary instances, which are every type other than MONITOR and
			// CSSM.
			fillAttributeValue(epElement, "workingDirectory", ep);
			fillAttributeValue(epElement, "name", ep);

			fillAttributeValue(epElement, "port", ep);
			fillAttributeValue(epElement, "malHost", ep);
			fillAttributeValue(epElement, "malPort", ep);
			fillAttributeValue(epElement, "malInstHost", ep);
			// The decoded name is kept as the native name before any later step can change the
			// instance name.
			ep.setNativeInstName(ep.getInstName());

			String initParam = getElementRawText(epElement, "InitParam");
			ep.getDeployDbInitParam().parse(initParam.split("\n"), "@InitParamTemplate",
					metaData.getInitParamTemplateList());
			Map<String, String> userPasswordMap = ep.getDeployDbInitParam().getUserPasswordMap();
			// Without any user in the init params the login falls back to the fixed default
			// account; otherwise the first map entry is used, which depends on the map's iteration
			// order.
			if (userPasswordMap == null || userPasswordMap.isEmpty()) {
				ep.setLoginUserName("SYSDBA");
				ep.setLoginPassword("SYSDBA");
			} else {
				String firstKey = userPasswordMap.keySet().iterator().next();
				String firstValue = userPasswordMap.get(firstKey);
				ep.setLoginUserName(firstKey);
				ep.setLoginPassword(firstValue);
			}

			String dmIni = getElementRawText(epElement, "DmIni");
			ep.getIni().setModifyIniValueMap(dmIni.split("\n"), "@DmIniTemplate", metaData.getIniTemplateMap());

			if (metaData.isConfigArch()) {
				// Read only when archIni is enabled on the root. init(ep) is called after the
				// override values are set, so it sees them.
				String dmArchIni = getElementRawText(epElement, "DmArchIni");
				ep.getDmArchIni().setModifyIniValueMap(dmArchIni.split("\n"), "@DmArchIniTemplate",
						metaData.getArchIniTemplateMap());

				ep.getDmArchIni().init(ep);
			}

			if (metaData.isDw()) {
				// The data-watch ports are read only in data-watch mode.
				fillAttributeValue(epElement, "malInstDwPort", ep);
				fillAttributeValue(epElement, "malDwPort", ep);

				String dmWatcherIni = getElementRawText(epElement, "DmWatcherIni");
				ep.getDmWatcherIni().setModifyIniValueMap(dmWatcherIni.split("\n"), "@DmWatcherIniTemplate",
						metaData.getWatcherIniTemplateMap());

				ep.getDmWatcherIni().init(ep);

				// Each primary starts a new group named from the current count, e.g. the third
				// primary becomes GRP3.
				if (ep.getEpType() == EpType.PRIMARY) {
					// 新增主库，新增GRP
					List<DeployGroup> groupList = metaData.getDeployGroups();
					// A null group list means no primary has been decoded yet.
					if (groupList == null) {
						groupList = new ArrayList<DeployGroup>();
					}
					DeployGroup group = new DeployGroup();
					group.setGroupName("GRP" + (groupList.size() + 1));
					group.setPrimaryEp(ep);
					groupList.add(group);
					metaData.setDeployGroups(groupList);
				} else if (ep.getEpType() == EpType.STANDBY_ASYNC) {
					Timer timer = new Timer();
					// hostEpName is read only for async standbys, matching doEncodeEp, which
					// writes it only for them.
					fillAttributeValue(epElement, "hostEpName", ep);
					timer.setName(getAttributeString(epElement, "timer"));
					if (StringUtil.isEmpty(timer.getName())) {
						throw new RuntimeException("\u5f02\u6b65\u5907\u5e93\u5fc5\u987b\u914d\u7f6e\u5b9a\u65f6\u5668!");
					}
					// An async standby needs both a timer name and a TimerIni section; either
					// missing aborts decoding.
					if (metaData.getTimerIni() == null) {
						throw new RuntimeException("\u914d\u7f6e\u6587\u4ef6\u4e2d\u672a\u914d\u7f6e<TimerIni>\u6807\u7b7e!");
					}
					// The timer body is looked up by the timer's name in the TimerIni section
					// decoded earlier.
					timer.setContent(metaData.getTimerIni().getContentByName(timer.getName()));
					ep.setTimer(timer);
				}

				// Nested Ep elements are the primary's standbys and are decoded recursively; any
				// other type is rejected.
				for (Object obj : epElement.elements("Ep")) {
					Element epSubElement = (Element) obj;

					Object[] mfAndEpType = doDecodeMainframeAndEpType(epSubElement);

					EpType epType = (EpType) mfAndEpType[1];
					if (epType == EpType.STANDBY_MPP || epType == EpType.STANDBY_REALTIME
							|| epType == EpType.STANDBY_TIMELY || epType == EpType.STANDBY_ASYNC) {
						// Sub-instances are created the same way as top-level ones and decoded by
						// this same method, so they can nest further.
						DeployEp subEp = metaData.createNewEp((DeployMainframe) mfAndEpType[0], epType,
								getAttributeString(epSubElement, "raft"), getAttributeBool(epSubElement, "shadow"));
						doDecodeEp(epSubElement, subEp);

						// Standbys are attached to a group only when the parent is a primary.
						if (ep.getEpType() == EpType.PRIMARY) {
							ep.getDeployGroup().addStandbyEp(subEp);
						}
					} else {
						throw new RuntimeException("sub ep type must be standby");
					}
				}
			}
		}
	}

	/**
	 * Expects a Service element, whose enable attribute decides whether the text is parsed at all.
	 * For example, "DmServiceInfix=a DmSPServiceInfix= X=y DmBPServiceInfix=c=d" sets the server
	 * infix to a, skips the empty SP value and the unknown key X, and sets the BP infix to c=d.
	 */
	protected void decodeService(Element root) {
		Element serviceElement = root.element("Service");
		// Service is read without a null check, so the element must be present.
		fillAttributeValue(serviceElement, "enable", metaData);
		if (metaData.isDeployAsService()) {
			// Entries are split on whitespace and then on the first '=', so values may contain '='
			// but not spaces; empty values and unknown keys are ignored.
			String[] kvs = getElementTrimText(serviceElement).split("\\s+");
			for (String kvStr : kvs) {
				String[] kv = kvStr.split("=", 2);
				if (kv.length > 1 && CStringUtil.isNotEmpty(kv[1])) {
					// Keys are matched case-sensitively against the exact names below.
					switch (kv[0]) {
					case "DmCSSServiceInfix":
						metaData.setDmcssServiceInfixName(kv[1]);
						break;
					case "DmCSSMServicePostfix":
						metaData.setDmcssMonitorServicePostfixName(kv[1]);
						break;
					case "DmServiceInfix":
						metaData.setDmserverServiceInfixName(kv[1]);
						break;
					case "DmASMServiceInfix":
						metaData.setDmasmSvrServiceInfixName(kv[1]);
						break;
					case "DmWatcherServiceInfix":
						metaData.setDmwatcherServiceInfixName(kv[1]);
						break;
					case "DmAPServicePostfix":
						metaData.setDmapServicePostfixName(kv[1]);
						break;
					case "DmMPServiceInfix":
						metaData.setMpServiceInfixName(kv[1]);
						break;
					case "DmSPServiceInfix":
						metaData.setSpServiceInfixName(kv[1]);
						break;
					case "DmBPServiceInfix":
						metaData.setBpServiceInfixName(kv[1]);
						break;
					case "DmMonitorServicePostfix":
						metaData.setDmmonitorServicePostfixName(kv[1]);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * The key file text is stored as returned, even when the DmKey element is missing.
	 */
	protected void decodeDmKey(Element root) {
		metaData.setKeyFile(getElementRawText(root, "DmKey"));
	}


	/**
	 * Optional: without an SSL element, the SSL directory, password and display name keep their
	 * current values.
	 */
	protected void decodeSSL(Element root) {
		Element sslElement = root.element("SSL");
		if (sslElement == null) {
			return;
		}
		fillAttributeValue(sslElement, "fileDir", metaData);
		fillAttributeValue(sslElement, "password", metaData);
		fillAttributeValue(sslElement, "displayName", metaData);
	}

	/**
	 * Requires a DmServers element. Each DmServer entry registers an uploaded package either for
	 * one mainframe (mainframeID) or for one OS (osType), and mainframeID wins when both are set.
	 * checkDmserverConfig then validates and repacks the packages and rekeys the zip map by outer
	 * IP.
	 */
	protected void decodeDmserver(Element root) throws Exception {
		logInfo("\u89e3\u6790\u4e0a\u4f20\u7684\u670d\u52a1\u5668\u914d\u7f6e...");
		Element dmserversElement = root.element("DmServers");
		if (dmserversElement == null) {
			throw new Exception("Can't find element 'Dmservers' in file!");
		}

		// This local needCheck comes from the DmServers element and hides the field of the same
		// name.
		boolean needCheck = getAttributeBool(dmserversElement, "needCheck");
		// Type 3 stays when nothing matches, 2 means per-mainframe packages and 1 means per-OS
		// packages; a later entry can overwrite the type set by an earlier one.
		metaData.setUploadServerType(DeployConstant.UPLOAD_TYPE_EXIST);

		for (Object obj : dmserversElement.elements("DmServer")) {
			Element dmserverElement = (Element) obj;

			// Example: mainframeID m1 with file f and no existing bin path registers f under key
			// m1 in the zip map, but its display name and resource id under m1's outer IP.
			String mfId = getAttributeString(dmserverElement, "mainframeID");
			String osType = getAttributeString(dmserverElement, "osType");

			String uploadFile = getAttributeString(dmserverElement, "file");
			String displayFileName = getAttributeString(dmserverElement, "displayName");

			String tmpResPkgId = getAttributeString(dmserverElement, "resPkgId");
			// A missing resPkgId becomes "0"; a non-numeric one makes Long.valueOf throw.
			String resPkgId = StringUtil.isEmpty(tmpResPkgId) ? "0" : tmpResPkgId;

			if (StringUtil.isNotEmpty(mfId)) {
				// A mainframeID that matches no mainframe is skipped without error. Its osType is
				// then ignored too, and the upload type is not changed.
				DeployMainframe deployMainframe = metaData.getDeployMainframes().stream()
						.filter(mf -> StringUtil.equals(mf.getId(), mfId)).findFirst().orElse(null);
				if (deployMainframe != null) {
					// With an existing bin path the package is only registered if that path is
					// missing on the host, and then without a display name or resource id.
					if (StringUtil.isNotEmpty(deployMainframe.getExistBinPath())) {
						if (!DMAgentClient.existFile(deployMainframe.getOuterIp(),
								deployMainframe.getRmiPort(),
								deployMainframe.getExistBinPath(), false)) {
							metaData.getOsServerZipMap().put(deployMainframe.getId(), uploadFile);
						}
					} else {
						metaData.getOsServerZipMap().put(deployMainframe.getId(), uploadFile);
						metaData.getOsServerPathMap().put(deployMainframe.getOuterIp(), displayFileName);
						metaData.getResPkgIdMap().put(deployMainframe.getOuterIp(), Long.valueOf(resPkgId));
					}
					metaData.setUploadServerType(DeployConstant.UPLOAD_TYPE_SELF);
				}
			} else if (StringUtil.isNotEmpty(osType)) {
				// OS keys are lowercased, so "Linux" becomes "linux" and matches getOsTypeName
				// when packages are looked up.
				metaData.getOsServerZipMap().put(osType.toLowerCase(), uploadFile);
				metaData.getOsServerPathMap().put(osType.toLowerCase(), displayFileName);
				metaData.getResPkgIdMap().put(osType.toLowerCase(), Long.valueOf(resPkgId));
				metaData.setUploadServerType(DeployConstant.UPLOAD_TYPE_SAME);
			}
		}

		// Uses the deploy repository path as the temp directory and keeps the uploaded source
		// files.
		checkDmserverConfig(Agent.REPO_PATH_DEPLOY, false, needCheck);
	}

	/**
	 * Returns true unless the cluster type is the MPP type or the deploy is data watch.
	 * afterDecodeEps builds one default group per instance only when this returns false.
	 */
	protected boolean needConfigEpType() {
		if (metaData.getClusterType().getType() != ClusterType.TYPE_MPP && !metaData.isDw()) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts unconditionally here.
	 */
	protected boolean checkConfig() {
		return true;
	}

	/**
	 * Checks each mainframe in turn and throws at the first problem. The working directory must be
	 * non-empty, a valid path for the host OS, writable by the agent, and not a system path,
	 * tested in that order. The method returns true only when every mainframe passes.
	 */
	protected boolean checkMfsConfig(List<DeployMainframe> mainframes) throws Exception {
		logInfo("\u6821\u9a8c\u4e3b\u673a\u914d\u7f6e...");

		if (mainframes == null || mainframes.size() == 0) {
			throw new Exception("\u5fc5\u987b\u914d\u7f6e\u81f3\u5c11\u4e00\u4e2a\u4e3b\u673a!");
		}

		for (DeployMainframe mf : mainframes) {
			if (StringUtil.isEmpty(mf.getWorkDirPath())) {
				throw new Exception(mf.getName() + "\u7684\u5de5\u4f5c\u76ee\u5f55\u4e0d\u80fd\u4e3a\u7a7a!");
			}
			if (!SystemUtil.isValidPath(mf.getWorkDirPath(), mf.isWin())) {
				throw new Exception(mf.getName() + "\u7684\u5de5\u4f5c\u76ee\u5f55\u975e\u6cd5!");
			} else if (!DMAgentClient.canWrite(mf.getOuterIp(), mf.getRmiPort(), mf.getWorkDirPath())) {
				throw new Exception(mf.getName() + "\u5de5\u4f5c\u76ee\u5f55(" + mf.getWorkDirPath() + ")\u6ca1\u6709\u5199\u5165\u6743\u9650!");
			} else if (!DMAgentClient.checkDeployPathForExcludeSystemPath(mf.getOuterIp(), mf.getRmiPort(), mf.getWorkDirPath())) {
				throw new Exception("\u4e0d\u5efa\u8bae\u4f7f\u7528\u6839\u76ee\u5f55\u3001\u7cfb\u7edf\u76ee\u5f55\u6216\u8005\u5176\u4ed6\u7528\u6237\u76ee\u5f55(" + mf.getName() + " - " + mf.getWorkDirPath() + ")\u90e8\u7f72\u96c6\u7fa4!");
			}
			
			// A configured deploy path must be empty on the target host.
			if (StringUtil.isNotEmpty(mf.getDeployPath()) && 
					!DMAgentClient.isEmptyDir(mf.getOuterIp(), mf.getRmiPort(), mf.getDeployPath())) {
				throw new Exception(mf.getName() + "\u90e8\u7f72\u76ee\u5f55(" + mf.getDeployPath() + ")\u5b58\u5728\u6587\u4ef6!");
			}

			if (StringUtil.isNotEmpty(mf.getExistBinPath())) {
				// A failed lookup is handled by MiscUtil; if the file is not found the bin path is
				// cleared so a server package becomes required.
				MiscUtil.execute(() -> {
					if (!DMAgentClient.existFile(mf.getOuterIp(), mf.getRmiPort(),
							mf.getExistBinPath(), false)) {
						mf.setExistBinPath(null);
					}
				});
			}
		}

		return true;
	}

	/**
	 * Walks every instance on every mainframe: it counts MPP primaries, applies the DPC inner-IP
	 * and SP raft-name rules, and checks names across all mainframes with one shared map; ports
	 * are then probed per mainframe. For MPP, a single primary in total throws, while two pass.
	 */
	protected boolean checkEpsConfig(List<DeployMainframe> mainframeList) throws Exception {
		logInfo("\u6821\u9a8c\u5b9e\u4f8b\u914d\u7f6e...");
		int mppPrimaryEpCnt = 0;
		Map<String, DeployEp> instNameMap = new HashMap<>();
		for (DeployMainframe mf : mainframeList) {
			for (DeployEp tmpEp : mf.getEpList()) {
				if (metaData.isMpp() && tmpEp.getEpType() == EpType.PRIMARY) {
					mppPrimaryEpCnt++;
				}
				if (metaData.isDpc()) {
					//DPC需要做额外校验
					if (StringUtil.isEmpty(((DeployDpcEp) tmpEp).getInnerIp())) {
						throw new Exception(tmpEp.getFullName() + "\u7684\u5185\u7f51\u8fde\u63a5IP\u4e0d\u80fd\u4e3a\u7a7a!");
					}
					if (tmpEp.getEpType() == EpType.SP && StringUtil.isEmpty(((DeploySP) tmpEp).getDeployRaft().getName())) {
						throw new Exception(tmpEp.getFullName() + "\u7684RAFT\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a!");
					}
				}
				checkEpNameConfig(tmpEp, instNameMap);
			}

			if (!DeployPlugin.rollback && DeployPlugin.retryArray == null && needCheck) {
				// checkEpPortConfig here only returns true or throws, so this false branch is
				// reached only through an override.
				if (!checkEpPortConfig(mf)) {
					return false;
				}
			}
		}

		// MPP needs at least two primaries across all mainframes.
		if (metaData.isMpp() && mppPrimaryEpCnt < 2) {
			throw new Exception("MPP\u96c6\u7fa4\u4e0d\u80fd\u5c11\u4e8e2\u4e2a\u4e3b\u5e93\u8282\u70b9!");
		}
		// The type check is a hook that accepts everything here.
		return checkEpTypeConfig(mainframeList);
	}

	/**
	 * Redeploy hook: it logs and accepts, and both flags are ignored here.
	 */
	protected boolean checkRedeployEpsConfig(boolean normal, boolean needCheck) throws Exception {
		logInfo("\u6821\u9a8c\u5b9e\u4f8b\u914d\u7f6e...");
		return true;
	}

	/**
	 * Example: a 16-character name passes the length rule and a 17-character name throws. The
	 * directory-name rule depends on the host OS, and a name already used by any earlier instance
	 * throws with both mainframe names.
	 */
	protected boolean checkEpNameConfig(DeployEp tmpEp, Map<String, DeployEp> instNameMap) throws Exception {
		DeployMainframe mf = tmpEp.getDeployMainframe();

		String instName = tmpEp.getInstName();
		if (StringUtil.isEmpty(instName)) {
			throw new Exception("\u5b9e\u4f8b\u540d\u4e0d\u80fd\u4e3a\u7a7a!");
		} else if (instName.length() > 16) {
			throw new Exception("\u5b9e\u4f8b\u540d\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc716\u4e2a\u5b57\u7b26!");
		}

		if (!SystemUtil.isValidDirName(instName, mf.isWin())) {
			if (mf.isWin()) {
				throw new Exception("\u5b9e\u4f8b\u540d\u4e0d\u80fd\u5305\u542b\u7279\u6b8a\u5b57\u7b26(|<>\\?*:/\\\\)!");
			} else {
				throw new Exception("\u5b9e\u4f8b\u540d\u4e0d\u80fd\u5305\u542b\u7279\u6b8a\u5b57\u7b26(/)!");
			}
		}

		// Names must be unique across all mainframes, not just within one.
		if (instNameMap.containsKey(tmpEp.getInstName())) {
			DeployEp oldEp = instNameMap.get(tmpEp.getInstName());
			DeployMainframe oldMainframe = oldEp.getDeployMainframe();
			throw new Exception(mf.getName() + "\u4e0e" + oldMainframe.getName() + "\u5b58\u5728\u76f8\u540c\u7684\u5b9e\u4f8b\u540d\u79f0" + tmpEp.getInstName() + "!");
		} else {
			instNameMap.put(tmpEp.getInstName(), tmpEp);
		}

		return true;
	}

	protected boolean checkEpTypeConfig(List<DeployMainframe> mainframeList) throws Exception {
		return true;
	}

	/**
	 * Works per mainframe. It collects each instance's positive ports and rejects duplicates
	 * within the mainframe and ports the agent reports as in use, then does the same for monitor
	 * mon ports. Example: instances with ports {7001, 0} and {7001} throw on the second 7001,
	 * while the 0 is never checked.
	 */
	protected boolean checkEpPortConfig(DeployMainframe deployMainFrame) throws Exception {
		String deployMainFrameName = deployMainFrame.getName();
		Map<Integer, String> existPortMap = new HashMap<>();

		List<DeployEp> epList = deployMainFrame.getEpList();
		// 检查已配置的port是否有冲突
		for (DeployEp ep : epList) {
			// getPorts and getPortParamNames return parallel arrays for the same flags, so index i
			// names port i in the messages.
			int[] ports = ep.getPorts(metaData.isDb(), metaData.isPs(), metaData.isDw());
			String[] portNames = ep.getPortParamNames(metaData.isDb(), metaData.isPs(), metaData.isDw());
			for (int i = 0; i < ports.length; i++) {
				int port = ports[i];
				// Ports of zero or below are treated as unset and skipped, so they are neither
				// probed nor recorded for conflict checks.
				if (port > 0) {
					String portDesc = ep.getInstName() + "\u7684" + portNames[i];
					// existPortMap is per mainframe only, so the same port on two different
					// mainframes is not a conflict here.
					if (existPortMap.containsKey(port)) {
						throw new Exception(deployMainFrameName + "\u4e0a\u7684" + portDesc + "\u4e0e" + existPortMap.get(port)
								+ "\u51b2\u7a81!");
					}
					// The probe passes the whole ports array, not just the current port, so any
					// hit is reported through the returned index; the array is re-probed once per
					// positive port of the same instance.
					int portIndex = DMAgentClient.isPortUsed(deployMainFrame.getOuterIp(), deployMainFrame.getRmiPort(),
							ports);
					if (portIndex >= 0) {
						String portName = portNames[portIndex];
						throw new Exception(ep.getFullName() + "\u7684" + portName + "\u5df2\u7ecf\u88ab\u5360\u7528!");
					}
					existPortMap.put(port, portDesc);
				}
			}
		}
		// Monitor ports share existPortMap with the instance ports, so a monPort equal to any
		// instance port on the same mainframe is reported as a conflict.
		for (DeployDmMonitor monitor : deployMainFrame.getMonitorList()) {
			DmMonitorIniMonNode node = monitor.getMonNode();
			if (node != null && node.getMonPort() > 0) {
				int port = node.getMonPort();
				String portDesc = node.getMonName() + "\u7684monPort";
				if (existPortMap.containsKey(port)) {
					throw new Exception(deployMainFrameName + "\u4e0a\u7684" + portDesc + "\u4e0e" + (existPortMap.get(port))
							+ "\u51b2\u7a81!");
				}
				boolean portUsed = DMAgentClient.isPortUsed(deployMainFrame.getOuterIp(), deployMainFrame.getRmiPort(),
						port);
				if (portUsed) {
					throw new Exception(portDesc + "\u5df2\u7ecf\u88ab\u5360\u7528!");
				}
				existPortMap.put(port, portDesc);
			}
		}

		return true;
	}

	/**
	 * Asks the agent whether services can be created on the host. It throws with the mainframe
	 * name when they cannot, and otherwise returns true.
	 */
	protected boolean checkServiceConfig(DeployMainframe deployMainFrame) throws Exception {
		//如果需要创建服务，那么需要判断该机器是否支持，不支持的时候需要报错
		if (!DMAgentClient.canCreateService(deployMainFrame.getOuterIp(), deployMainFrame.getRmiPort())) {
			throw new Exception(deployMainFrame.getName() + "\u6ca1\u6709\u521b\u5efa\u670d\u52a1\u6743\u9650!");
		}
		return true;
	}

	protected boolean checkInitConfig() {
		return true;
	}

	/**
	 * Returns the OS key used by osType package entries: win, mac or linux, tested in that order.
	 */
	private String getOsTypeName(DeployMainframe mf) {
		return mf.isWin() ? "win" : (mf.isMac() ? "mac" : "linux");
	}

	/**
	 * Returns the rekeyed map and also stores it in metaData, so after this call the zip map is
	 * keyed by outer IP instead of by mainframe id or OS name. The values stay the original upload
	 * paths, while the repacked archive lives under tempDir. Example: key linux with two linux
	 * mainframes that lack a bin path maps both of their outer IPs to the same file.
	 */
	protected Map<String, String> checkDmserverConfig(String tempDir, boolean deleteSourcePath, boolean needCheck) throws Exception {
		logInfo("\u6821\u9a8c\u4e0a\u4f20\u7684\u670d\u52a1\u5668\u914d\u7f6e...");
		// 校验服务器是否存在
		for (DeployMainframe mf : metaData.getUseMainframes(true)) {
			// A mainframe needing binaries must have a package keyed by its id or its OS name, or
			// an existing bin path.
			if (metaData.getOsServerZipMap().get(mf.getId()) == null
					&& metaData.getOsServerZipMap().get(getOsTypeName(mf)) == null
					&& StringUtil.isEmpty(mf.getExistBinPath()) && mf.needBin()) {
				//没有上传服务器文件且没有配置已经存在的执行码路径
				throw new Exception(
						"mainframe(" + mf.getOuterIp() + ") " + "\u9700\u8981\u914d\u7f6e\u6267\u884c\u7801\u8def\u5f84(mf\u7684bin_path)\u6216\u4e0a\u4f20\u6267\u884c\u7801\u6587\u4ef6\u8def\u5f84(DMSERVER)");
			}
		}

		String deployId = metaData.getDeployId();
		Map<String, String> osServerZipMap = new HashMap<>();
		// An entry whose key matches no mainframe without a bin path is dropped from the result.
		for (Entry<String, String> entry : metaData.getOsServerZipMap().entrySet()) {
			DeployMainframe tmpMf = null;
			for (DeployMainframe mf : metaData.getDeployMainframes()) {
				// Only mainframes without an existing bin path take a package; the first match
				// decides which mainframe's OS is used for validation.
				if (StringUtil.isEmpty(mf.getExistBinPath())
						&& (StringUtil.equals(entry.getKey(), getOsTypeName(mf))
								|| StringUtil.equals(entry.getKey(), mf.getId()))) {
					tmpMf = mf;
					break;
				}
			}
			if (tmpMf != null) {
				String filePath = entry.getValue();
				File uploadFile = new File(filePath);
				// The repacked archive goes to tempDir/deployId/key/server.zip, so an existing one
				// from an earlier run is reused and not rebuilt.
				String zipFilePath = tempDir + SystemUtil.FILE_SEPARATOR + deployId + SystemUtil.FILE_SEPARATOR
						+ entry.getKey() + SystemUtil.FILE_SEPARATOR + "server.zip";
				File newZipFile = new File(zipFilePath);
				// With needCheck false, neither existence nor repacking is checked, and the entry
				// is only rekeyed.
				if (needCheck && !uploadFile.exists() && !newZipFile.exists()) { // 文件不存在的时候
					throw new Exception(uploadFile.getName() + "\u6ca1\u6709\u4e0a\u4f20\u6210\u529f!");
				}
				if (needCheck && !newZipFile.exists()) {
					doCheckDmserverConfig(uploadFile, zipFilePath, tmpMf, deleteSourcePath);
				}

				for (DeployMainframe mf : metaData.getDeployMainframes()) {
					if (StringUtil.isEmpty(mf.getExistBinPath())) {
						if (StringUtil.equals(entry.getKey(), getOsTypeName(mf))
								|| StringUtil.equals(entry.getKey(), mf.getId())) {
							// The resulting map is keyed by outer IP, replacing the id or OS keys
							// of the input map.
							osServerZipMap.put(mf.getOuterIp(), filePath);
						}
					}
				}
			}
		}

		metaData.setOsServerZipMap(osServerZipMap);

		return osServerZipMap;
	}

	/**
	 * Extracts the upload into a temporary bin_<millis> folder beside it, repacks that folder as
	 * the target zip, always removes the folder, and then verifies the required executables for
	 * the target mainframe's OS. Extensions are compared case-insensitively, so .ZIP is accepted;
	 * any other extension throws.
	 */
	private void doCheckDmserverConfig(File uploadFile, String zipFilePath, DeployMainframe tmpMf,
									   boolean deleteSourcePath) throws Exception {
		File newZipFile = new File(zipFilePath);
		String uploadFileExtension = FileUtil.getFileExtension(uploadFile.getPath());
		// 临时解压目录，与上传文件位于同一级目录
		String tempServerDir = uploadFile.getParent() + SystemUtil.FILE_SEPARATOR + "bin_" + System.currentTimeMillis();
		try {
			if (uploadFileExtension.toLowerCase().equals("zip")) {
				ZipUtil.unZip(tempServerDir, uploadFile.getCanonicalPath(), false, false,
						(path, isDirectory) -> {
							if (isDirectory) {
								return null;
							}
							// Zip entries are flattened to bare file names, so files with the same
							// name in different folders overwrite each other.
							if (path.indexOf("/") != -1) {
								path = path.substring(path.lastIndexOf("/") + 1);
							}
							if (path.indexOf("\\") != -1) {
								path = path.substring(path.lastIndexOf("\\") + 1);
							}
							return path;
						});
			} else if (uploadFileExtension.toLowerCase().equals("bin")
					|| uploadFileExtension.toLowerCase().equals("iso")) {
				BiFunction<String, Boolean, String> filter = (path, isDirectory) -> {
					// Only entries under source/bin/ are kept from bin and iso packages, with that
					// prefix removed.
					if (!path.startsWith("source/bin/")) {
						return null;
					}
					return path.substring("source/bin/".length());
				};
				if (uploadFileExtension.toLowerCase().equals("bin")) {
					InstallUtil.unDmBin(tempServerDir, uploadFile.getCanonicalPath(), false, filter);
				} else {
					InstallUtil.unDmIso(tempServerDir, uploadFile.getCanonicalPath(), false, filter);
				}
			} else {
				throw new Exception("\u6587\u4ef6\u7c7b\u578b(" + uploadFileExtension + ")\u9519\u8bef!");
			}
			// The zip is written before the finally block removes the temporary folder, so only
			// the extracted files are deleted.
			ZipUtil.zip(tempServerDir, zipFilePath);
		} finally {
			FileUtil.delete(tempServerDir);
		}
		boolean contain = true;
		List<String> containfiles = new ArrayList<String>();
		// On Windows the required names get an .exe suffix, for example dmserver.exe.
		containfiles.add("dmserver" + (tmpMf.isWin() ? ".exe" : ""));
		if (metaData.isPs()) {
			containfiles.add("dmwatcher" + (tmpMf.isWin() ? ".exe" : ""));
		}

		try {
			// At least dmserver must be present, plus dmwatcher for PS deploys; a read error is
			// reported as a failure to read the file.
			contain = ZipUtil.contain(newZipFile.getCanonicalPath(), containfiles, 2);
		} catch (Exception e) {
			throw new Exception("\u8bfb\u53d6\u6587\u4ef6" + newZipFile.getName() + "\u5931\u8d25!");
		}
		if (!contain) { // 判断是否含有dmserver 或者 dmwatcher
			// Joins the required names with a fixed separator text for the error message, so two
			// names give name1, separator, name2.
			String containFileName = "";
			int k = 0;
			for (String containFile : containfiles) {
				containFileName += containFile;
				k++;
				if (k != containfiles.size()) {
					containFileName += "\u6216\u8005";
				}
			}
			// An archive lacking the required files is deleted so the next run rebuilds it.
			FileUtil.delete(newZipFile);
			throw new Exception(newZipFile.getName() + "\u4e0d\u5305\u542b" + containFileName + "!");
		} else if (deleteSourcePath) {
			// 删除上传文件
			if (newZipFile.exists()) {
				// The uploaded source is removed only when deletion was requested and the repacked
				// zip exists.
				FileUtil.delete(uploadFile);
			}
		}
	}

	/**
	 * Returns {mainframe, type} for any Ep-like element. An unmatched mainframeID or an unknown
	 * type throws an unchecked exception that stops decoding.
	 */
	protected Object[] doDecodeMainframeAndEpType(Element epElement) throws RuntimeException {
		// Matches by the mainframe id; the first match wins when ids repeat.
		DeployMainframe deployMainframe = null;
		String value = getAttributeString(epElement, "mainframeID");
		deployMainframe = findObj(metaData.getDeployMainframes(), mf -> StringUtil.equals(mf.getId(), value));

		if (deployMainframe == null) {
			throw new RuntimeException(
					String.format("Attribute '%s' in element '%s' can't match any mainframe!", "mainframeID", epElement.getName()));
		}

		String typeStr = getAttributeString(epElement, "type");
		EpType epType = null;
		try {
			// The type attribute must match an EpType constant name exactly; anything else,
			// including a missing value, is reported as invalid.
			epType = EpType.valueOf(typeStr);
		} catch (Throwable t) {
			throw new RuntimeException("Invalid ep type: " + typeStr);
		}

		return new Object[]{deployMainframe, epType};
	}

	/**
	 * Returns the first element that matches the predicate, in list order, or null when none
	 * matches or the list is empty.
	 */
	public final <T> T findObj(List<T> list, Predicate<? super T> predicate) {
		return list.stream().filter(predicate).findFirst().orElse(null);
	}

	/**
	 * Writes the root attributes, mainframes, instance sections, service, key, SSL and server
	 * packages in a fixed order. The normal or redeploy layout follows metaData.isRedeploy, so
	 * decodeConfig reads the result back through the same branch.
	 */
	@Override
	protected void encodeConfig(Object rootElement) {
		encodeRoot(rootElement);

		encodeCustomLabels(rootElement);

		Object mainframes = xmlWriter.addChildElement(rootElement, "Mainframes");
		// Only the mainframes returned by getUseMainframes(false) are written.
		for (DeployMainframe mf : metaData.getUseMainframes(false)) {
			encodeMainframe(mainframes, mf);
		}

		// Normal deploys write an Eps section; redeploys write the templates at root level plus
		// delete, add and rebuild lists, matching how decoding reads them.
		if (!metaData.isRedeploy()) {
			Object eps = xmlWriter.addChildElement(rootElement, "Eps");
			encodeInitPorts(eps);
			encodeInitParamTemplate(eps);
			encodeDmDcrCfgIni(eps);
			encodeDmDcrIniTemplate(eps);
			encodeDmIniTemplate(eps);
			encodeDmMalIni(eps);
			encodeDmArchIniTemplate(eps);
			encodeDmWatcherIniTemplate(eps);
			encodeTimerIni(eps);
			encodeDmAsvrMalIni(eps);

			encodeEp(eps);
		} else {
			encodeInitParamTemplate(rootElement);
			encodeDmIniTemplate(rootElement);
			encodeDmArchIniTemplate(rootElement);

			Object deleteEps = xmlWriter.addChildElement(rootElement, "DeleteEps");
			encodeDeleteEp(deleteEps);

			Object addEps = xmlWriter.addChildElement(rootElement, "AddEps");
			encodeAddEp(addEps);

			Object rebuildEpsElement = xmlWriter.addChildElement(rootElement, "RebuildEps");
			encodeRebuildEp(rebuildEpsElement);
		}

		encodeService(rootElement);

		encodeDmKey(rootElement);

		encodeSSL(rootElement);

		encodeDmServers(rootElement);
	}

	/**
	 * The type attribute is formatted by ClusterType.toString, with the flag set only for DSC
	 * metadata marked as ordinary.
	 */
	protected void encodeRoot(Object root) {
		xmlWriter.addAttribute(root, "deployType", metaData.isRedeploy() ? "redeploy" : "deploy");
		xmlWriter.addAttribute(root, "type", ClusterType.toString(metaData.getClusterType(),
				metaData instanceof DeployDscMetaData && ((DeployDscMetaData) metaData).isOrdinaryMetaData()));

		if (metaData.isRedeploy()) {
			// clusterId is written only for redeploy, which is the only path that reads it.
			xmlWriter.addAttribute(root, "clusterId", metaData.getClusterId());
		}
		xmlWriter.addAttribute(root, "name", metaData.getDeployName());
		xmlWriter.addAttribute(root, "archIni", metaData.isConfigArch());
		xmlWriter.addAttribute(root, "independentBin", metaData.isIndependentBin());
		xmlWriter.addAttribute(root, "autoRollbackOnFail", DeployPlugin.autoRollbackOnFail);
	}

	protected void encodeCustomLabels(Object root) {
	}

	protected void decodeCustomLabels(Element root) throws Exception {

	}

	/**
	 * The attribute names match those read by decodeMfs; the name comes from the host name and the
	 * port from the RMI port.
	 */
	private void encodeMainframe(Object root, DeployMainframe mf) {
		Object mainframe = xmlWriter.addChildElement(root, "Mainframe");
		xmlWriter.addAttribute(mainframe, "id", mf.getId());
		xmlWriter.addAttribute(mainframe, "name", mf.getHostName());
		xmlWriter.addAttribute(mainframe, "outerIP", mf.getOuterIp());
		xmlWriter.addAttribute(mainframe, "innerIP", mf.getInnerIp());
		xmlWriter.addAttribute(mainframe, "ipList", mf.getIpsForDisplay());
		xmlWriter.addAttribute(mainframe, "port", mf.getRmiPort());
		xmlWriter.addAttribute(mainframe, "osName", mf.getOsName());
		xmlWriter.addAttribute(mainframe, "workingDirectory", mf.getWorkDirPath());
		xmlWriter.addAttribute(mainframe, "needBin", mf.needBin());
		xmlWriter.addAttribute(mainframe, "binPath", mf.getExistBinPath());
	}

	/**
	 * The data-watch ports are written only for data watch.
	 */
	protected void encodeInitPorts(Object epsElement) {
		DeployEpInitParam iniParam = metaData.getDeployEpInitParams();
		xmlWriter.addAttribute(epsElement, "initPort", iniParam.getDbInitPort());
		xmlWriter.addAttribute(epsElement, "initMalPort", iniParam.getMalInitPort());
		if (metaData.isDw()) {
			xmlWriter.addAttribute(epsElement, "initMalInstDwPort", iniParam.getInitMalInstDwPort());
			xmlWriter.addAttribute(epsElement, "initMalDwPort", iniParam.getInitMalDwPort());
		}
	}

	/**
	 * The element is always created, but gets text only when isSameInitParam is set. The text is
	 * rebuilt from the first instance returned by getDeployEpsForInit and keeps only keys with a
	 * value: [K, V] gives K=V, while [K, ""] is dropped.
	 */
	protected void encodeInitParamTemplate(Object root) {
		Object initParamTemplate = xmlWriter.addChildElement(root, "InitParamTemplate");

		if (metaData.isSameInitParam()) {
			LineBuilder lb = new LineBuilder("\n");
			List<DeployEp> epList = metaData.getDeployEpsForInit();
			if (!epList.isEmpty()) {
				for (String[] kv : epList.get(0).getDeployDbInitParam().getKeyValues(false)) {
					if (kv.length > 1 && StringUtil.isNotEmpty(kv[1])) {
						lb.append(kv[0]).append("=").appendLine(kv[1]);
						// 密码
						if (kv[0].endsWith("_PWD")) {
							// The whole element is marked for encryption as soon as any key ending
							// in _PWD has a value.
							xmlWriter.addAttribute(initParamTemplate, "_EncryptElementText_", "true");
						}
					}
				}
			}
			// The last newline is dropped; an empty builder is assumed to tolerate this.
			lb.deleteLastChar();
			xmlWriter.setElementValue(initParamTemplate, lb.toString());

		}
	}

	/**
	 * An empty or missing template leaves an empty element. Otherwise each non-empty entry becomes
	 * a key=value line, in the map's iteration order.
	 */
	protected void encodeDmIniTemplate(Object root) {
		Object dmIniTemplate = xmlWriter.addChildElement(root, "DmIniTemplate");

		if (metaData.getIniTemplateMap() == null || metaData.getIniTemplateMap().size() == 0) {
			return;
		}

		LineBuilder lb = new LineBuilder("\n");
		for (Entry<String, String> e : metaData.getIniTemplateMap().entrySet()) {
			if (StringUtil.isNotEmpty(e.getValue())) {
				lb.append(e.getKey()).append("=").appendLine(e.getValue());
			}
		}
		lb.deleteLastChar();
		xmlWriter.setElementValue(dmIniTemplate, lb.toString());
	}

	/**
	 * The seven fixed MAL keys are always written first, then every non-empty override. Unlike the
	 * template encoders, the trailing newline is kept.
	 */
	protected void encodeDmMalIni(Object root) {
		Object dmMalIni = xmlWriter.addChildElement(root, "DmMalIni");
		LineBuilder lb = new LineBuilder("\n");
		DmMalIni malIni = metaData.getCommonDmMalIni();
		lb.append("MAL_CHECK_INTERVAL").append('=').appendLine(malIni.getMalCheckInterval());
		lb.append("MAL_CONN_FAIL_INTERVAL").append('=').appendLine(malIni.getMalConnFailInterval());
		lb.append("MAL_LOGIN_TIMEOUT").append('=').appendLine(malIni.getMalLoginTimeout());
		lb.append("MAL_BUF_SIZE").append('=').appendLine(malIni.getMalBufSize());
		lb.append("MAL_SYS_BUF_SIZE").append('=').appendLine(malIni.getMalSysBufSize());
		lb.append("MAL_VPOOL_SIZE").append('=').appendLine(malIni.getMalVpoolSize());
		lb.append("MAL_COMPRESS_LEVEL").append('=').appendLine(malIni.getMalCompressLevel());
		for (Entry<String, String> e : malIni.getModifyIniValueMap().entrySet()) {
			if (StringUtil.isNotEmpty(e.getValue())) {
				lb.append(e.getKey()).append("=").appendLine(e.getValue());
			}
		}
		xmlWriter.setElementValue(dmMalIni, lb.toString());
	}

	protected void encodeDmArchIniTemplate(Object root) {
		Object dmArchIniTemplate = xmlWriter.addChildElement(root, "DmArchIniTemplate");

		if (metaData.getArchIniTemplateMap() == null || metaData.getArchIniTemplateMap().size() == 0) {
			return;
		}

		LineBuilder lb = new LineBuilder("\n");
		for (Entry<String, String> e : metaData.getArchIniTemplateMap().entrySet()) {
			if (StringUtil.isNotEmpty(e.getValue())) {
				lb.append(e.getKey()).append("=").appendLine(e.getValue());
			}
		}
		lb.deleteLastChar();
		xmlWriter.setElementValue(dmArchIniTemplate, lb.toString());
	}

	/**
	 * Two-part entries become key=value lines and one-part entries become bare lines; entries of
	 * any other shape are not written.
	 */
	protected void encodeTimerIni(Object epsElement) {
		Object timerIniElement = xmlWriter.addChildElement(epsElement, "TimerIni");

		if (metaData.getTimerIni() == null) {
			return;
		}

		LineBuilder lb = new LineBuilder("\n");
		for (String[] e : metaData.getTimerIni().getKeyValues()) {
			if (e.length == 2) {
				lb.append(e[0]).append("=").appendLine(e[1]);
			} else if (e.length == 1) {
				lb.appendLine(e[0]);
			}
		}
		lb.deleteLastChar();
		xmlWriter.setElementValue(timerIniElement, lb.toString());
	}

	protected void encodeDmWatcherIniTemplate(Object epsElement) {
		Object dmWatcherIniTemplate = xmlWriter.addChildElement(epsElement, "DmWatcherIniTemplate");

		if (metaData.getWatcherIniTemplateMap() == null || metaData.getWatcherIniTemplateMap().size() == 0) {
			return;
		}

		LineBuilder lb = new LineBuilder("\n");
		for (Entry<String, String> e : metaData.getWatcherIniTemplateMap().entrySet()) {
			if (StringUtil.isNotEmpty(e.getValue())) {
				lb.append(e.getKey()).append("=").appendLine(e.getValue());
			}
		}
		lb.deleteLastChar();
		xmlWriter.setElementValue(dmWatcherIniTemplate, lb.toString());
	}

	protected void encodeDmAsvrMalIni(Object epsElement) {
	}

	protected void encodeDmDcrCfgIni(Object epsElement) {

	}

	protected void encodeDmDcrIniTemplate(Object epsElement) {

	}

	/**
	 * Writes one DeleteEp per instance queued for deletion, with its id, ports, raft, start
	 * command and service settings.
	 */
	protected void encodeDeleteEp(Object delEpsElement) {
		for (DeployEp ep : metaData.getRedeployDelEps()) {
			Object deleteEpElement = xmlWriter.addChildElement(delEpsElement, "DeleteEp");

			// Redeploy lists are cast to the DPC instance type, so they must only hold such
			// instances.
			DeployDpcEp delEp = (DeployDpcEp) ep;
			xmlWriter.addAttribute(deleteEpElement, "id", delEp.getId());
			xmlWriter.addAttribute(deleteEpElement, "mainframeID", delEp.getDeployMainframe().getId());
			xmlWriter.addAttribute(deleteEpElement, "type", delEp.getEpType().toString());
			xmlWriter.addAttribute(deleteEpElement, "name", delEp.getInstName());
			xmlWriter.addAttribute(deleteEpElement, "port", delEp.getInstPort());
			xmlWriter.addAttribute(deleteEpElement, "apPort", delEp.getApPortNum());
			xmlWriter.addAttribute(deleteEpElement, "raft", delEp.getDeployRaft().getName());
			xmlWriter.addAttribute(deleteEpElement, "startCmd", delEp.getStartCmd());
			xmlWriter.addAttribute(deleteEpElement, "serviceName", delEp.getServiceName());
			xmlWriter.addAttribute(deleteEpElement, "autoRestart", delEp.isAutoRestartInDem());
		}
	}

	/**
	 * Add entries carry no id, unlike delete and rebuild entries. InitParam holds the full list or
	 * the placeholder, DmIni lists the non-empty overrides, and DmArchIni is rebuilt from fields
	 * when archiving is on. The same LineBuilder is cleared with setLength(0) between sections.
	 */
	protected void encodeAddEp(Object addEpsElement) {
		for (DeployEp ep : metaData.getRedeployAddEps()) {
			Object addEpElement = xmlWriter.addChildElement(addEpsElement, "AddEp");

			DeployDpcEp addEp = (DeployDpcEp) ep;

			xmlWriter.addAttribute(addEpElement, "mainframeID", addEp.getDeployMainframe().getId());
			xmlWriter.addAttribute(addEpElement, "workingDirectory", addEp.getWorkDirPath(true));
			xmlWriter.addAttribute(addEpElement, "type", addEp.getEpType().toString());
			xmlWriter.addAttribute(addEpElement, "name", addEp.getInstName());
			xmlWriter.addAttribute(addEpElement, "port", addEp.getInstPort());
			xmlWriter.addAttribute(addEpElement, "xmalHost", addEp.getInnerIp());
			xmlWriter.addAttribute(addEpElement, "apPort", addEp.getApPortNum());
			xmlWriter.addAttribute(addEpElement, "raft", addEp.getDeployRaft().getName());
			xmlWriter.addAttribute(addEpElement, "startCmd", addEp.getStartCmd());

			LineBuilder lb = new LineBuilder("\n");

			Object initParamElement = xmlWriter.addChildElement(addEpElement, "InitParam");
			if (!metaData.isSameInitParam()) {
				for (String[] e : ep.getDeployDbInitParam().getDbInitParamsList()) {
					// Empty values are still written as K= so every key in the list is kept.
					lb.append(e[0]).append("=").appendLine(StringUtil.isEmpty(e[1]) ? "" : e[1]);
					// 密码
					if (e[0].endsWith("_PWD") && StringUtil.isNotEmpty(e[1])) {
						// A single password key with a value marks the whole InitParam text for
						// encryption.
						xmlWriter.addAttribute(initParamElement, "_EncryptElementText_", "true");
					}
				}
				lb.deleteLastChar();
			} else {
				lb.append("@InitParamTemplate");
			}
			xmlWriter.setElementValue(initParamElement, lb.toString());

			Object dmIniElement = xmlWriter.addChildElement(addEpElement, "DmIni");
			lb.setLength(0);
			for (Entry<String, String> e : ep.getIni().getModifyIniValueMap().entrySet()) {
				if (StringUtil.isNotEmpty(e.getValue())) {
					lb.append(e.getKey()).append("=").appendLine(e.getValue());
				}
			}
			lb.deleteLastChar();
			xmlWriter.setElementValue(dmIniElement, lb.toString());

			if (metaData.isConfigArch()) {
				Object dmArchIni = xmlWriter.addChildElement(addEpElement, "DmArchIni");
				lb.setLength(0);
				DmArchIni archIni = ep.getDmArchIni();
				lb.append("ARCH_WAIT_APPLY").append('=').appendLine(archIni.getArchWaitApply());
				lb.append("ARCH_RESERVE_TIME").append('=').appendLine(archIni.getArchReserveTime());

				if (metaData.isDsc()) {
					lb.append("ARCH_LOCAL_SHARE").append('=').appendLine(archIni.getArchLocalShare());
				} else {
					// The raft and xmal keys are written only by the DeployDpcConfig and
					// DeployMcopyConfig classes.
					if (this instanceof DeployDpcConfig || this instanceof DeployMcopyConfig) {
						lb.append("XMAL_HB_INTERVAL").append('=').appendLine(archIni.getXmalHbInterval());
						lb.append("RAFT_HB_INTERVAL").append('=').appendLine(archIni.getRaftHbInterval());
						lb.append("RAFT_VOTE_INTERVAL").append('=').appendLine(archIni.getRaftVoteInterval());
						lb.append("RAFT_SELF_ID").append('=').appendLine(archIni.getRaftSelfId());
						// SELF_CENTER_ID is left out when it is zero or negative.
						if (archIni.getSelfCenterId() > 0) {
							lb.append("SELF_CENTER_ID").append('=').appendLine(archIni.getSelfCenterId());
						}
					}
				}

				// A default archive path is written as an empty value so decoding falls back to
				// the default again.
				lb.append("LOCAL_ARCH_DEST").append('=').appendLine(archIni.isDefaultArchPath() ? "" : archIni.getArchDest());
				lb.append("LOCAL_ARCH_FILE_SIZE").append('=').appendLine(archIni.getArchFileSize());
				lb.append("LOCAL_ARCH_SPACE_LIMIT").append('=').appendLine(archIni.getArchSpaceLimit());
				// The last fixed line has no newline, so each following entry starts with
				// appendLine instead.
				lb.append("LOCAL_ARCH_FLUSH_BUF_SIZE").append('=').append(archIni.getArchFlushBufSize());

				if (metaData instanceof DeployDscMetaData && ((DeployDscMetaData) metaData).isConfigArch()
						&& ((DeployDscMetaData) metaData).isConfigRemoteArch()) {
					if (archIni.getRemoteDmArchInis() != null) {
						for (DmArchIni remoteArchIni : archIni.getRemoteDmArchInis()) {
							// Remote keys are prefixed with the remote destination, so destination
							// R1 gives lines such as @R1_ARCH_FILE_SIZE=...
							String prefix = '@' + remoteArchIni.getArchDest() + '_';
							lb.appendLine().append(prefix).append("ARCH_INCOMING_PATH").append('=')
									.append(remoteArchIni.isDefaultArchIncomingPath() ? ""
											: remoteArchIni.getArchIncomingPath());
							lb.appendLine().append(prefix).append("ARCH_FILE_SIZE").append('=')
									.append(remoteArchIni.getArchFileSize());
							lb.appendLine().append(prefix).append("ARCH_SPACE_LIMIT").append('=')
									.append(remoteArchIni.getArchSpaceLimit());
							lb.appendLine().append(prefix).append("ARCH_FLUSH_BUF_SIZE").append('=')
									.append(remoteArchIni.getArchFlushBufSize());
						}
					}
				}
				for (Entry<String, String> e : archIni.getModifyIniValueMap().entrySet()) {
					if (StringUtil.isNotEmpty(e.getValue())) {
						lb.appendLine().append(e.getKey()).append("=").append(e.getValue());
					}
				}
				xmlWriter.setElementValue(dmArchIni, lb.toString());
			}
		}
	}

	/**
	 * Rebuild entries also carry the shadow flag, the raft's primary URL as encrypted DbUrl text,
	 * and the backup source. DmIni and DmArchIni are written from each ini's raw content rather
	 * than rebuilt from fields.
	 */
	protected void encodeRebuildEp(Object rebuildEpsElement) {
		for (DeployEp ep : metaData.getRedeployRebuildEps()) {
			Object rebuildEpElement = xmlWriter.addChildElement(rebuildEpsElement, "RebuildEp");

			DeployDpcEp rebuildEp = (DeployDpcEp) ep;

			xmlWriter.addAttribute(rebuildEpElement, "id", rebuildEp.getId());
			xmlWriter.addAttribute(rebuildEpElement, "mainframeID", rebuildEp.getDeployMainframe().getId());
			xmlWriter.addAttribute(rebuildEpElement, "workingDirectory", rebuildEp.getWorkDirPath(true));
			xmlWriter.addAttribute(rebuildEpElement, "type", rebuildEp.getEpType().toString());
			xmlWriter.addAttribute(rebuildEpElement, "name", rebuildEp.getInstName());
			xmlWriter.addAttribute(rebuildEpElement, "port", rebuildEp.getInstPort());
			xmlWriter.addAttribute(rebuildEpElement, "xmalHost", rebuildEp.getInnerIp());
			xmlWriter.addAttribute(rebuildEpElement, "apPort", rebuildEp.getApPortNum());
			xmlWriter.addAttribute(rebuildEpElement, "raft", rebuildEp.getDeployRaft().getName());
			xmlWriter.addAttribute(rebuildEpElement, "shadow", rebuildEp.isShadow());
			xmlWriter.addAttribute(rebuildEpElement, "startCmd", rebuildEp.getStartCmd());
			xmlWriter.addAttribute(rebuildEpElement, "serviceName", rebuildEp.getServiceName());
			xmlWriter.addAttribute(rebuildEpElement, "autoRestart", rebuildEp.isAutoRestartInDem());

			Object dbUrlElement = xmlWriter.addChildElement(rebuildEpElement, "DbUrl");
			xmlWriter.addAttribute(dbUrlElement, "_EncryptElementText_", "true");
			// An unset primary URL is written as empty text.
			xmlWriter.setElementValue(dbUrlElement, StringUtil.trimToEmpty(rebuildEp.getDeployRaft().getPrimaryUrl()));

			Object backupsetSourceElement = xmlWriter.addChildElement(rebuildEpElement, "BackupsetSource");
			// The cast assumes the writer produces dom4j Element objects.
			doEncodeBackupsetSource((Element) backupsetSourceElement, rebuildEp.getDeployRaft().getBackup());

			LineBuilder lb = new LineBuilder("\n");
			Object initParamElement = xmlWriter.addChildElement(rebuildEpElement, "InitParam");
			if (!metaData.isSameInitParam()) {
				for (String[] e : ep.getDeployDbInitParam().getDbInitParamsList()) {
					lb.append(e[0]).append("=").appendLine(StringUtil.isEmpty(e[1]) ? "" : e[1]);
					// 密码
					if (e[0].endsWith("_PWD") && StringUtil.isNotEmpty(e[1])) {
						xmlWriter.addAttribute(initParamElement, "_EncryptElementText_", "true");
					}
				}
				lb.deleteLastChar();
			} else {
				lb.append("@InitParamTemplate");
			}
			xmlWriter.setElementValue(initParamElement, lb.toString());

			Object dmIniElement = xmlWriter.addChildElement(rebuildEpElement, "DmIni");
			lb.setLength(0);
			xmlWriter.setElementValue(dmIniElement, ep.getIni().getRawContent());

			if (metaData.isConfigArch()) {
				Object dmArchIni = xmlWriter.addChildElement(rebuildEpElement, "DmArchIni");
				lb.setLength(0);
				xmlWriter.setElementValue(dmArchIni, ep.getDmArchIni().getRawContent());
			}
		}
	}

	/**
	 * Writes instances in getDeployEps order. For MPP, STANDBY_MPP and STANDBY_ASYNC entries are
	 * not written at top level, since doEncodeEp writes a data-watch MPP primary's standbys nested
	 * under it; other standby types stay top-level. Monitors follow for data watch.
	 */
	protected void encodeEp(Object epsElement) {
		for (DeployEp ep : metaData.getDeployEps()) {
			// MPP下的备库作为主库的子节点输出
			if (!metaData.isMpp() || !(ep.getEpType() == EpType.STANDBY_MPP || ep.getEpType() == EpType.STANDBY_ASYNC)) {
				Object epElement = xmlWriter.addChildElement(epsElement, "Ep");
				doEncodeEp(epElement, ep);
			}
		}

		if (metaData.isDw()) {
			encodeMonitor(epsElement);
		}
	}

	/**
	 * Mirrors doDecodeEp for ordinary instances: attributes, InitParam, DmIni, an optional
	 * DmArchIni and, for data watch, DmWatcherIni plus nested standbys.
	 */
	protected void doEncodeEp(Object epElement, DeployEp ep) {
		xmlWriter.addAttribute(epElement, "mainframeID", ep.getDeployMainframe().getId());
		xmlWriter.addAttribute(epElement, "workingDirectory", ep.getWorkDirPath(true));
		xmlWriter.addAttribute(epElement, "type", ep.getEpType().toString());
		xmlWriter.addAttribute(epElement, "name", ep.getInstName());
		xmlWriter.addAttribute(epElement, "port", ep.getInstPort());
		xmlWriter.addAttribute(epElement, "malHost", ep.getMalHost());
		xmlWriter.addAttribute(epElement, "malPort", ep.getMalPort());
		xmlWriter.addAttribute(epElement, "malInstHost", ep.getMalInstHost());
		xmlWriter.addAttribute(epElement, "malInstDwPort", ep.getMalInstDwPort());
		xmlWriter.addAttribute(epElement, "malDwPort", ep.getMalDwPort());

		if (ep.getEpType() == EpType.STANDBY_ASYNC) {
			xmlWriter.addAttribute(epElement, "hostEpName", ep.getHostEpName());
			// Assumes every async standby has a timer, which doDecodeEp ensures for the standbys
			// it decodes.
			xmlWriter.addAttribute(epElement, "timer", ep.getTimer().getName());
		}

		LineBuilder lb = new LineBuilder("\n");

		Object initParamElement = xmlWriter.addChildElement(epElement, "InitParam");
		if (!metaData.isSameInitParam()) {
			for (String[] e : ep.getDeployDbInitParam().getDbInitParamsList()) {
				lb.append(e[0]).append("=").appendLine(StringUtil.isEmpty(e[1]) ? "" : e[1]);
				// 密码
				if (e[0].endsWith("_PWD") && StringUtil.isNotEmpty(e[1])) {
					xmlWriter.addAttribute(initParamElement, "_EncryptElementText_", "true");
				}
			}
			// deleteLastChar drops the newline left by the last appendLine.
			lb.deleteLastChar();
		} else {
			// Writes the placeholder that decoding resolves against InitParamTemplate.
			lb.append('@').append("InitParamTemplate");
		}
		xmlWriter.setElementValue(initParamElement, lb.toString());

		Object dmIniElement = xmlWriter.addChildElement(epElement, "DmIni");
		lb.setLength(0);
		for (Entry<String, String> e : ep.getIni().getModifyIniValueMap().entrySet()) {
			if (StringUtil.isNotEmpty(e.getValue())) {
				lb.append(e.getKey()).append("=").appendLine(e.getValue());
			}
		}
		lb.deleteLastChar();
		xmlWriter.setElementValue(dmIniElement, lb.toString());

		if (metaData.isConfigArch()) {
			Object dmArchIni = xmlWriter.addChildElement(epElement, "DmArchIni");
			lb.setLength(0);
			DmArchIni archIni = ep.getDmArchIni();
			lb.append("ARCH_WAIT_APPLY").append('=').appendLine(archIni.getArchWaitApply());
			lb.append("ARCH_RESERVE_TIME").append('=').appendLine(archIni.getArchReserveTime());

			if (metaData.isDsc()) {
				lb.append("ARCH_LOCAL_SHARE").append('=').appendLine(archIni.getArchLocalShare());
			} else {
				if (this instanceof DeployDpcConfig || this instanceof DeployMcopyConfig) {
					lb.append("XMAL_HB_INTERVAL").append('=').appendLine(archIni.getXmalHbInterval());
					lb.append("RAFT_HB_INTERVAL").append('=').appendLine(archIni.getRaftHbInterval());
					lb.append("RAFT_VOTE_INTERVAL").append('=').appendLine(archIni.getRaftVoteInterval());
					lb.append("RAFT_SELF_ID").append('=').appendLine(archIni.getRaftSelfId());
					if (archIni.getSelfCenterId() > 0) {
						lb.append("SELF_CENTER_ID").append('=').appendLine(archIni.getSelfCenterId());
					}
				}
			}

			lb.append("LOCAL_ARCH_DEST").append('=').appendLine(archIni.isDefaultArchPath() ? "" : archIni.getArchDest());
			lb.append("LOCAL_ARCH_FILE_SIZE").append('=').appendLine(archIni.getArchFileSize());
			lb.append("LOCAL_ARCH_SPACE_LIMIT").append('=').appendLine(archIni.getArchSpaceLimit());
			lb.append("LOCAL_ARCH_FLUSH_BUF_SIZE").append('=').append(archIni.getArchFlushBufSize());

			if (metaData instanceof DeployDscMetaData && ((DeployDscMetaData) metaData).isConfigArch()
					&& ((DeployDscMetaData) metaData).isConfigRemoteArch()) {
				if (archIni.getRemoteDmArchInis() != null) {
					for (DmArchIni remoteArchIni : archIni.getRemoteDmArchInis()) {
						String prefix = '@' + remoteArchIni.getArchDest() + '_';
						lb.appendLine().append(prefix).append("ARCH_INCOMING_PATH").append('=')
								.append(remoteArchIni.isDefaultArchIncomingPath() ? "" : remoteArchIni.getArchIncomingPath());
						lb.appendLine().append(prefix).append("ARCH_FILE_SIZE").append('=')
								.append(remoteArchIni.getArchFileSize());
						lb.appendLine().append(prefix).append("ARCH_SPACE_LIMIT").append('=')
								.append(remoteArchIni.getArchSpaceLimit());
						lb.appendLine().append(prefix).append("ARCH_FLUSH_BUF_SIZE").append('=')
								.append(remoteArchIni.getArchFlushBufSize());
					}
				}
			}
			archIni.getArchIniNodeList().forEach(node -> {
				// Per-destination WAIT_APPLY is written only for nodes with a value above -1, so 0
				// is written and -1 is not.
				if (node.getWaitApply() > -1) {
					String prefix = '@' + node.getArchDest() + '_';
					lb.appendLine().append(prefix).append("WAIT_APPLY").append('=').append(node.getWaitApply());
				}
			});
			for (Entry<String, String> e : archIni.getModifyIniValueMap().entrySet()) {
				if (StringUtil.isNotEmpty(e.getValue())) {
					lb.appendLine().append(e.getKey()).append("=").append(e.getValue());
				}
			}
			xmlWriter.setElementValue(dmArchIni, lb.toString());
		}

		if (metaData.isDw()) {
			Object dmWatcherIniElement = xmlWriter.addChildElement(epElement, "DmWatcherIni");
			lb.setLength(0);
			DmWatcherIni watcherIni = ep.getDmWatcherIni();
			// Any DW_MODE other than MANUAL, in any case, is written as AUTO.
			lb.append("DW_MODE").append("=")
					.appendLine(watcherIni.getDwMode().equalsIgnoreCase("MANUAL") ? "MANUAL" : "AUTO");
			lb.append("DW_ERROR_TIME").append("=").appendLine(watcherIni.getDwErrorTime());
			// Requires the instance to belong to a group, whose oguid becomes INST_OGUID.
			lb.append("INST_OGUID").append('=').appendLine(ep.getDeployGroup().getOguid());
			lb.append("INST_RECOVER_TIME").append("=").appendLine(watcherIni.getInstRecoverTime());
			lb.append("INST_ERROR_TIME").append("=").appendLine(watcherIni.getInstErrorTime());
			lb.append("INST_AUTO_RESTART").append("=").appendLine(watcherIni.getInstAutoRestart());
			// A default startup command is written as an empty value.
			lb.append("INST_STARTUP_CMD").append("=")
					.appendLine(watcherIni.isDefaultInstStartCmd() ? "" : watcherIni.getInstStartupCmd());
			lb.append("INST_SERVICE_IP_CHECK").append("=").appendLine(watcherIni.getInstServiceIpCheck());
			lb.append("RLOG_SEND_THRESHOLD").append("=").appendLine(watcherIni.getRlogSendThreshold());
			// The last key is appended without a newline, so the text has no trailing line break.
			lb.append("RLOG_APPLY_THRESHOLD").append("=").append(watcherIni.getRlogApplyThreshold());
			xmlWriter.setElementValue(dmWatcherIniElement, lb.toString());

			// Only MPP primaries write their standbys as nested Ep elements, matching the skip in
			// encodeEp and the nested decode in doDecodeEp.
			if (metaData.isMpp() && ep.isPrimary()) {
				for (DeployEp subEp : ep.getDeployGroup().getStandbyEpList()) {
					Object subEpElement = xmlWriter.addChildElement(epElement, "Ep");
					doEncodeEp(subEpElement, subEp);
				}
			}
		}
	}

	/**
	 * Each non-null monitor becomes an Ep with enable=true; disabled monitors are simply absent,
	 * because decoding a disabled entry clears the list. The MON_ keys go into the element's own
	 * text, which doDecodeEp parses.
	 */
	protected void encodeMonitor(Object epsElement) {
		List<DeployDmMonitor> monitorList = metaData.getDmmonitorList();
		if (monitorList != null) {
			for (DeployDmMonitor monitor : monitorList) {
				if (monitor == null) {
					continue;
				}
				DmMonitorIni monitorIni = (DmMonitorIni) monitor.getIni();
				Object monElement = xmlWriter.addChildElement(epsElement, "Ep");

				xmlWriter.addAttribute(monElement, "mainframeID", monitor.getDeployMainframe().getId());
				xmlWriter.addAttribute(monElement, "workingDirectory", monitor.getWorkDirPath(true));
				xmlWriter.addAttribute(monElement, "type", monitor.getEpType().toString());
				xmlWriter.addAttribute(monElement, "enable", "true");
				xmlWriter.addAttribute(monElement, "needStart", monitor.isNeedStart());

				xmlWriter.addAttribute(monElement, "dwConfirm", monitorIni.getMonDwConfirm());
				xmlWriter.addAttribute(monElement, "logPath", monitorIni.getLogPath());
				xmlWriter.addAttribute(monElement, "logInterval", monitorIni.getLogInterval());
				xmlWriter.addAttribute(monElement, "logFileSize", monitorIni.getLogFileSize());
				xmlWriter.addAttribute(monElement, "logSpaceLimit", monitorIni.getLogSpaceLimit());

				// The multi-monitor attributes depend on the list size being 3 or 5, mirroring
				// monInstNum on decode.
				if (monitorList.size() == 3 || monitorList.size() == 5) {
					xmlWriter.addAttribute(monElement, "monInstNum", monitorIni.getMonInstNum());
					xmlWriter.addAttribute(monElement, "name", monitor.getMonNode().getMonName());
					xmlWriter.addAttribute(monElement, "port", monitor.getMonNode().getMonPort());

					LineBuilder lb = new LineBuilder("\n");
					lb.append("MON_HB_INTERVAL").append("=").appendLine(monitorIni.getHbInterval());
					lb.append("MON_BRO_INTERVAL").append("=").appendLine(monitorIni.getBroInteval());
					lb.append("MON_VOTE_INTERVAL").append("=").appendLine(monitorIni.getVoteInterval());
					lb.append("MON_ID").append("=").appendLine(monitorIni.getMonId());
					lb.append("MON_MID").append("=").appendLine(monitorIni.getMonMid());
					lb.deleteLastChar();
					xmlWriter.setElementValue(monElement, lb.toString());
				}
			}
		}
	}

	/**
	 * All ten service keys are always written, empty when unset. decodeService ignores empty
	 * values, and because it splits on any whitespace, the newlines here read back as separate
	 * entries.
	 */
	private void encodeService(Object root) {
		Object serviceElement = xmlWriter.addChildElement(root, "Service");
		xmlWriter.addAttribute(serviceElement, "enable", metaData.isDeployAsService());
		LineBuilder lb = new LineBuilder("\n");
		lb.append("DmServiceInfix").append('=').appendLine(StringUtil.trimToEmpty(metaData.getDmserverServiceInfixName()));
		lb.append("DmAPServicePostfix").append('=').appendLine(StringUtil.trimToEmpty(metaData.getDmapServicePostfixName()));
		lb.append("DmWatcherServiceInfix").append('=')
				.appendLine(StringUtil.trimToEmpty(metaData.getDmwatcherServiceInfixName()));
		lb.append("DmMonitorServicePostfix").append('=')
				.appendLine(StringUtil.trimToEmpty(metaData.getDmmonitorServicePostfixName()));
		lb.append("DmMPServiceInfix").append('=').appendLine(StringUtil.trimToEmpty(metaData.getMpServiceInfixName()));
		lb.append("DmSPServiceInfix").append('=').appendLine(StringUtil.trimToEmpty(metaData.getSpServiceInfixName()));
		lb.append("DmBPServiceInfix").append('=').appendLine(StringUtil.trimToEmpty(metaData.getBpServiceInfixName()));
		lb.append("DmCSSServiceInfix").append('=').appendLine(StringUtil.trimToEmpty(metaData.getDmcssServiceInfixName()));
		lb.append("DmASMServiceInfix").append('=').appendLine(StringUtil.trimToEmpty(metaData.getDmasmSvrServiceInfixName()));
		lb.append("DmCSSMServicePostfix").append('=')
				.append(StringUtil.trimToEmpty(metaData.getDmcssMonitorServicePostfixName()));
		xmlWriter.setElementValue(serviceElement, lb.toString());
	}

	/**
	 * The element is always present; text is set only for a non-empty key file.
	 */
	private void encodeDmKey(Object root) {
		Object dmKey = xmlWriter.addChildElement(root, "DmKey");
		if (StringUtil.isNotEmpty(metaData.getKeyFile())) {
			xmlWriter.setElementValue(dmKey, metaData.getKeyFile());
		}
	}

	/**
	 * Always writes the SSL element, with empty strings for an unset directory or password.
	 */
	private void encodeSSL(Object root) {
		Object sslElement = xmlWriter.addChildElement(root, "SSL");
		xmlWriter.addAttribute(sslElement, "displayName", metaData.getSslDirDisplayName());
		xmlWriter.addAttribute(sslElement, "fileDir",
				StringUtil.isNotEmpty(metaData.getSslDir()) ? metaData.getSslDir() : "");
		xmlWriter.addAttribute(sslElement, "password",
				StringUtil.isNotEmpty(metaData.getSslPwd()) ? metaData.getSslPwd() : "");
	}

	/**
	 * Mirrors decodeDmserver by upload type, and the existing-bin type writes no DmServer entries.
	 * After checkDmserverConfig the zip map is keyed by outer IP, so mainframes are matched by
	 * outer IP here.
	 */
	private void encodeDmServers(Object root) {
		Object dmServersEle = xmlWriter.addChildElement(root, "DmServers");
		// needCheck is written as false so re-reading this file does not re-validate uploaded
		// packages.
		xmlWriter.setAttribute(dmServersEle, "needCheck", "false");

		// Only the win and linux keys of the path map produce an entry; any other key is not
		// written.
		if (metaData.getUploadServerType() == DeployConstant.UPLOAD_TYPE_SAME) {
			for (Entry<String, String> e1 : metaData.getOsServerPathMap().entrySet()) {
				// Type 1 writes at most one DmServer per OS, using the first zip entry whose key
				// is the outer IP of a mainframe with a matching OS.
				if (e1.getKey().equals("win")) {
					for (Entry<String, String> e2 : metaData.getOsServerZipMap().entrySet()) {
						DeployMainframe mainframe = findObj(metaData.getDeployMainframes(),
								mf -> StringUtil.equals(mf.getOuterIp(), e2.getKey()));

						if (mainframe != null && mainframe.isWin()) {
							Object dmServerEle = xmlWriter.addChildElement(dmServersEle, "DmServer");
							xmlWriter.addAttribute(dmServerEle, "osType", e1.getKey());
							xmlWriter.addAttribute(dmServerEle, "file", e2.getValue());
							xmlWriter.addAttribute(dmServerEle, "displayName", e1.getValue());
							xmlWriter.addAttribute(dmServerEle, "resPkgId",
									String.valueOf(metaData.getResPkgIdMap().get(e1.getKey())));
							break;
						}
					}
				} else if (e1.getKey().equals("linux")) {
					for (Entry<String, String> e2 : metaData.getOsServerZipMap().entrySet()) {
						DeployMainframe mainframe = findObj(metaData.getDeployMainframes(),
								mf -> StringUtil.equals(mf.getOuterIp(), e2.getKey()));

						if (mainframe != null && !mainframe.isWin()) {
							Object dmServerEle = xmlWriter.addChildElement(dmServersEle, "DmServer");
							xmlWriter.addAttribute(dmServerEle, "osType", e1.getKey());
							xmlWriter.addAttribute(dmServerEle, "file", e2.getValue());
							xmlWriter.addAttribute(dmServerEle, "displayName", e1.getValue());
							xmlWriter.addAttribute(dmServerEle, "resPkgId",
									String.valueOf(metaData.getResPkgIdMap().get(e1.getKey())));
							break;
						}
					}
				}
			}
		} else if (metaData.getUploadServerType() == DeployConstant.UPLOAD_TYPE_SELF) {
			for (Entry<String, String> e : metaData.getOsServerZipMap().entrySet()) {
				// An element is added even when no mainframe matches the key, leaving it without
				// attributes.
				Object dmServerEle = xmlWriter.addChildElement(dmServersEle, "DmServer");
				DeployMainframe mainframe = findObj(metaData.getDeployMainframes(), mf -> StringUtil.equals(mf.getOuterIp(), e.getKey()));
				if (mainframe != null) {
					xmlWriter.addAttribute(dmServerEle, "mainframeID", mainframe.getId());
					xmlWriter.addAttribute(dmServerEle, "file", e.getValue());
					xmlWriter.addAttribute(dmServerEle, "displayName", metaData.getOsServerPathMap().get(e.getKey()));
					xmlWriter.addAttribute(dmServerEle, "resPkgId", String.valueOf(metaData.getResPkgIdMap().get(e.getKey())));
				}
			}
		}
	}

	/**
	 * Writes the backup source attributes for the backup type. ONLINE writes the agent, database,
	 * params and folder settings plus an encrypted DbUrl; UPLOAD writes the local file; REMOTE
	 * writes the remote agent and file; OFFLINE writes only the type.
	 */
	protected void doEncodeBackupsetSource(Element backupsetSourceElement, RedeployBackup backup) {
		// A missing backup leaves the BackupsetSource element empty.
		if (backup == null) {
			return;
		}
		xmlWriter.addAttribute(backupsetSourceElement, "type", backup.getType().toString());
		switch (backup.getType()) {
		case ONLINE:
			// 在线备份
			xmlWriter.addAttribute(backupsetSourceElement, "agentOuterIP", backup.getAgentOuterIP());
			xmlWriter.addAttribute(backupsetSourceElement, "agentPort", backup.getAgentPort());
			xmlWriter.addAttribute(backupsetSourceElement, "dbName", backup.getSourceDb());
			xmlWriter.addAttribute(backupsetSourceElement, "backupParams", backup.getBackupParams());
			xmlWriter.addAttribute(backupsetSourceElement, "shareFolder", backup.isShareFolder());
			xmlWriter.addAttribute(backupsetSourceElement, "sharedFolder", backup.getSharedFolder());

			Object dbUrlElement = xmlWriter.addChildElement(backupsetSourceElement, "DbUrl");
			// The database URL is marked for encrypted storage.
			xmlWriter.addAttribute(dbUrlElement, "_EncryptElementText_", "true");
			xmlWriter.setElementValue(dbUrlElement, backup.getDbUrl());
			break;
		case UPLOAD:
			// 导入备份集 -- 上传
			xmlWriter.addAttribute(backupsetSourceElement, "file", backup.getLocalBackupsetPath());
			break;
		case REMOTE:
			// 导入备份集 -- 远程
			xmlWriter.addAttribute(backupsetSourceElement, "agentOuterIP", backup.getRemoteAgentOuterIP());
			xmlWriter.addAttribute(backupsetSourceElement, "agentPort", backup.getRemoteAgentPort());
			xmlWriter.addAttribute(backupsetSourceElement, "file", backup.getRemoteBackupsetPath());
			break;
		case OFFLINE:
		default:
			// 其他类型无需填写
			break;
		}
	}
}
