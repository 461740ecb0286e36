/*
 * Holds the deployment model for a shared-storage database cluster. It keeps the storage mode
 * flags (asm, sharedDisk, mirror), the disk groups, the dm.ini values that all instances share,
 * the dmdcr configuration groups and the common MAL node list for the ASM servers. createNewEp
 * adds instances with a free sequence number, name and ports. initDmDcrCfgIni, initAllEpDmDcrIni,
 * initDmInitIni and buildAsvrMalNodes then fill or reconcile the configuration from the current
 * instance list. Every path generator consults existFileNames, so a path already stored anywhere
 * is never handed out again until the reset methods null it. shallowCopy and fillMetaData share
 * these objects by reference rather than copying them.
 */
package com.norrolix.agent.plugin.deploy.model.dsc;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.agent.plugin.deploy.model.DeployDBInitParam;
import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.DeployEpInitParam;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniEp;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniGrp;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMalIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMalIniNode;
import com.norrolix.agent.plugin.deploy.model.ini.DmRacInitIni;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CMiscUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.CryptFieldModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Extends the base deployment metadata with shared-storage state. Most methods cast deployment
 * instances to DeployDscEp, so they expect only DSC instances in the lists they walk.
 */
public class DeployDscMetaData extends DeployMetaData {
	private static final long serialVersionUID = 4761774221170049505L;
	public static final int SUPPORT_MIN_INST_COUNT = 2;
	public static final int SUPPORT_MAX_INST_COUNT = 16;
	public static final String CONF_FILE_PATH = "data";
	/**
	 * 是否普通类型的元数据
	 */
	private boolean ordinaryMetaData = false; 
	/**
	 * dmdcr.ini文件
	 */
	private DmDcrCfgIni dmDcrCfgIni = new DmDcrCfgIni();
	/**
	 * 实例公用的dm.ini参数
	 */
	private DmRacInitIni commonDmInitIni = new DmRacInitIni();
	// 监视器
	private DeployDmCssMonitor cssMonitor;
	/**
	 * Together these flags pick the storage mode. sharedDisk with asm false is raw-device mode,
	 * where file paths are whole raw files. sharedDisk false simulates shared storage with plain
	 * files under sharedDiskDirectory. Otherwise paths are built on the "+GROUP" ASM disk groups.
	 */
	private boolean asm = true; // 是否是DMASM方式，否则使用路径方式
	private boolean sharedDisk = true; // 是否有共享磁盘
	/**
	 * When set, the default DCR and VTD paths are sharedDiskDirectory itself, with no file name
	 * appended.
	 */
	private boolean mirror = false;
	/**
	 * 共享磁盘目录或则ASM磁盘路径
	 */
	private String sharedDiskDirectory;
	private String shareDiskName;
	/**
	 * Candidate device files that newRawFile hands out. Files larger than the requested size are
	 * tried first, and a file whose path already appears in existFileNames is skipped.
	 */
	private RemoteFile[] rawFiles;// 裸设备文件

	/**
	 * 没有裸设备，线上磁盘管理使用
	 */
	private DiskGroup sysDiskGroup;
	private DiskGroup logDiskGroup;
	private DiskGroup dataDiskGroup;
	/**
	 * Extra disk groups. Their disks and fail-group names also count as taken in existFileNames
	 * and newDiskGroupName.
	 */
	private List<DiskGroup> customizedDiskGroups = new ArrayList<DiskGroup>(0);

	/**
	 * 集群通用的DMASM MAL参数，会根据实例列表补全DMASM节点信息
	 */
	private DmMalIni commonDmAsvrmalIni = new DmMalIni();

	/**
	 * 是否配置本地归档接收端
	 */
	private boolean configRemoteArch = true;

	/**
	 * asm节点密码
	 */
	private CryptFieldModel asmPassword = new CryptFieldModel("123456");

	private boolean showAsmPassword = true;
	// 模拟共享存储时的VTD和DCR磁盘文件名
	public static final String VTD_FILE_NAME = "dmvtdsk.asm";
	public static final String DCR_FILE_NAME = "dmdcr.asm";

	/**
	 * Used by shallowCopy. It keeps only the field initializers, so the system, log and data disk
	 * groups stay null.
	 */
	public DeployDscMetaData() {

	}

	/**
	 * Creates the three standard disk groups. Their names feed getDataAsmDiskStr and
	 * getLogAsmDiskStr, which give "+DMDATA" and "+DMLOG" by default.
	 */
	public DeployDscMetaData(String deployId, ClusterType type, boolean redeploy) {
		super(deployId, type, redeploy);
		sysDiskGroup = new DiskGroup();
		sysDiskGroup.setType(DiskGroup.DISKGROUP_TYPE_SYS);
		sysDiskGroup.setGroupName("SYS");

		logDiskGroup = new DiskGroup();
		logDiskGroup.setType(DiskGroup.DISKGROUP_TYPE_LOG);
		logDiskGroup.setGroupName("DMLOG");

		dataDiskGroup = new DiskGroup();
		dataDiskGroup.setType(DiskGroup.DISKGROUP_TYPE_DATA);
		dataDiskGroup.setGroupName("DMDATA");
	}

	/**
	 * Supplies the DSC-specific init parameters whose port seeds and name prefix createNewEp
	 * reads. In data guard mode the instance name prefix becomes "EP".
	 */
	@Override
	protected DeployEpInitParam createDeployEpInitParam() {
		DeployDscEpInitParam p = new DeployDscEpInitParam();
		if (isDw()) {
			p.setInstNamePrefix("EP");
		}
		return p;
	}

	public String getSharedDiskDirectory() {
		return sharedDiskDirectory;
	}

	@XmlSet("sharedDiskDirectory")
	public void setSharedDiskDirectory(String sharedDiskDirectory) {
		this.sharedDiskDirectory = sharedDiskDirectory;
	}

	public String getShareDiskName() {
		return shareDiskName;
	}

	public void setShareDiskName(String shareDiskName) {
		this.shareDiskName = shareDiskName;
	}

	/**
	 * Collects only DSC-type instances, in mainframe order and then in each mainframe's list
	 * order. Monitors and other instance types are left out.
	 */
	@Override
	public List<DeployEp> getDeployDscEpList() {
		List<DeployEp> allEps = new ArrayList<DeployEp>();
		for (DeployMainframe deployMainframe : getDeployMainframes()) {
			for (DeployEp ep : deployMainframe.getEpList()) {
				if (ep.getEpType() == EpType.DSC) {
					allEps.add(ep);
				}
			}
		}
		return allEps;
	}

	/**
	 * Dispatches on the instance type. MONITOR and any other type go to the superclass. CSSM
	 * creates a monitor, stores it as the single cssMonitor (replacing any earlier one) and
	 * returns it without adding it to the mainframe's list. DSC builds a new instance with a free
	 * sequence number, name and ports and attaches it to the mainframe.
	 */
	@Override
	public DeployEp createNewEp(DeployMainframe mainframe, EpType type, String raftName, boolean shadow) {
		if (type == EpType.MONITOR) {
			return super.createNewEp(mainframe, type, raftName, shadow);
		} else if (type == EpType.CSSM) {
			DeployDmCssMonitor cssm = createDeployDmCssMonitor();
			cssm.setEpType(type);
			cssm.setIndependentBin(isIndependentBin());
			cssm.setDeployMainframe(mainframe);
			setCssMonitor(cssm);
			return cssm;
		} else if (type == EpType.DSC) {

			DeployDscEp dmEp = new DeployDscEp();
			dmEp.setEpType(type);
			dmEp.setIndependentBin(isIndependentBin());
			// 生成默认端口
			Set<String> instNameSet = new HashSet<String>();
			Set<Integer> instPortSet = new HashSet<Integer>();
			Set<Integer> malPortSet = new HashSet<Integer>();
			Set<Integer> asmMalPortSet = new HashSet<Integer>();
			Set<Integer> asmDcrEpPortSet = new HashSet<Integer>();
			Set<Integer> dcrCheckPortSet = new HashSet<Integer>();
			Set<Integer> cssDcrEpPortSet = new HashSet<Integer>();
			Set<Integer> epSeqNoSet = new HashSet<Integer>();

			Set<Integer> malDwPortSet = new HashSet<Integer>();
			Set<Integer> dwPortSet = new HashSet<Integer>();

			// 其他主机
			DeployDscEp epTmp;
			for (DeployMainframe tmpMainframe : getDeployMainframes()) {
				List<DeployEp> epList = tmpMainframe.getEpList();
				for (DeployEp dmTmpEp : epList) {
					// Only DSC instances carry a sequence number. Names of every instance type are
					// collected.
					instNameSet.add(dmTmpEp.getNativeInstName());
					if (dmTmpEp instanceof DeployDscEp) {
						epTmp = (DeployDscEp) dmTmpEp;
						epSeqNoSet.add(epTmp.getEpSeqNo());
					}
				}
			}
			// Instance, MAL and data guard ports come from every instance on this host. The ASM,
			// CSS, DCR and check ports come only from DSC instances, since only they carry those
			// fields.
			List<DeployEp> epList = mainframe.getEpList();
			for (DeployEp dmTmpEp : epList) {
				instPortSet.add(dmTmpEp.getInstPort());
				malPortSet.add(dmTmpEp.getMalPort());
				malDwPortSet.add(dmTmpEp.getMalDwPort());
				dwPortSet.add(dmTmpEp.getMalInstDwPort());
				if (dmTmpEp instanceof DeployDscEp) {
					epTmp = (DeployDscEp) dmTmpEp;
					asmMalPortSet.add(epTmp.getAsmMalPort());
					asmDcrEpPortSet.add(epTmp.getAsmDcrEpPort());
					cssDcrEpPortSet.add(epTmp.getCssDcrEpPort());
					dcrCheckPortSet.add(epTmp.getDcrCheckPort());
				}
			}
			// Takes the smallest non-negative sequence number not in use. For example, used {0, 1,
			// 3} gives 2.
			int epSeqNo = 0;
			while (true) {
				if (epSeqNoSet.contains(epSeqNo)) {
					epSeqNo++;
				} else {
					break;
				}
			}
			dmEp.setEpSeqNo(epSeqNo);
			// The cast relies on the init params having been created by createDeployEpInitParam.
			// newName and newPort are inherited helpers, and each one receives the set of values
			// already in use.
			DeployDscEpInitParam deployRacEpInitParam = (DeployDscEpInitParam) getDeployEpInitParams();
			String instName = newName(null, deployRacEpInitParam.getInstNamePrefix(), 99, instNameSet);
			dmEp.setInstName(instName);
			dmEp.setNativeInstName(instName);
			dmEp.setInstPort(newPort(deployRacEpInitParam.getDbInitPort(), instPortSet));
			// The MAL address uses the host's inner IP, while the instance's MAL host uses the
			// outer IP.
			dmEp.setMalHost(mainframe.getInnerIp());
			dmEp.setMalPort(newPort(deployRacEpInitParam.getMalInitPort(), malPortSet));

			dmEp.setMalInstHost(mainframe.getOuterIp());
			dmEp.setAsmMalPort(newPort(deployRacEpInitParam.getAsmMalInitPort(), asmMalPortSet));
			dmEp.setAsmDcrEpPort(newPort(deployRacEpInitParam.getAsmDcrEpInitPort(), asmDcrEpPortSet));
			dmEp.setCssDcrEpPort(newPort(deployRacEpInitParam.getCssDcrEpInitPort(), cssDcrEpPortSet));
			dmEp.setDcrCheckPort(newPort(deployRacEpInitParam.getDcrCheckInitPort(), dcrCheckPortSet));
			dmEp.setMalDwPort(newPort(deployRacEpInitParam.getInitMalDwPort(), malDwPortSet));
			dmEp.setMalInstDwPort(newPort(deployRacEpInitParam.getInitMalInstDwPort(), dwPortSet));

			// The instance is attached before returning, so the next call sees its name, sequence
			// number and ports as taken.
			mainframe.addEp(dmEp);

			return dmEp;
		}
		return super.createNewEp(mainframe, type, raftName, shadow);
	}

	/**
	 * @return the dmDcrCfgIni
	 */
	public DmDcrCfgIni getDmDcrCfgIni() {
		return dmDcrCfgIni;
	}

	/**
	 * 是否共享磁盘路径的文件
	 * 
	 * @param path
	 * @return
	 */
	public boolean checkPathOnShareDisk(String path) {
		// The separator is appended before the prefix test. With directory "/dmdata",
		// "/dmdata/a.dbf" matches but "/dmdata2/a.dbf" does not. A null path throws.
		if (!path.startsWith(sharedDiskDirectory + getShareDiskFileSepartor())) {
			return false;
		}
		return true;
	}

	/**
	 * 放在共享磁盘上的dm.ini参数
	 * 
	 * @return the commonDmInitIni
	 */
	public DmRacInitIni getCommonDmInitIni() {
		return commonDmInitIni;
	}

	/**
	 * @param commonDmInitIni
	 *            the commonDmInitIni to set
	 */
	public void setCommonDmInitIni(DmRacInitIni commonDmInitIni) {
		this.commonDmInitIni = commonDmInitIni;
	}

	/**
	 * 共享磁盘文件分隔符
	 * 
	 * @return
	 */
	public String getShareDiskFileSepartor() {
		// Without shared disk, this uses the first mainframe's separator, so at least one
		// mainframe must exist. With shared disk, sharedDiskDirectory must be non-null.
		if (!sharedDisk) {
			return getDeployMainframes().get(0).getFileSeparator();
		}
		// The separator is inferred from the directory text. "/..." gives "/", a drive form such
		// as "D:\x" gives a backslash, and anything else falls back to "/".
		if (sharedDiskDirectory.startsWith("/")) {
			return "/";
		} else if (sharedDiskDirectory.contains(":")) {
			return "\\";
		}
		return "/";
	}

	/**
	 * Simulated storage gives the directory plus separator plus dmvtdsk.asm, for example
	 * "/opt/share/dmvtdsk.asm", or the bare directory when mirror is set. Shared storage without
	 * mirror takes a raw file, preferring ones over 200 MB.
	 */
	public String getDefaultDcrVtdPath() {
		if (!sharedDisk) {
			return sharedDiskDirectory + (mirror ? "" : getShareDiskFileSepartor() + VTD_FILE_NAME);
		}
		return mirror ? sharedDiskDirectory : newRawFile(null, 200);
	}

	/**
	 * Same rules as getDefaultDcrVtdPath, but with dmdcr.asm. In raw mode the result is only
	 * reserved once it is stored somewhere existFileNames reads, so two calls before storing can
	 * return the same file.
	 */
	public String getDefaultDcrPath() {
		if (!sharedDisk) {
			return sharedDiskDirectory + (mirror ? "" : getShareDiskFileSepartor() + DCR_FILE_NAME);
		}
		return mirror ? sharedDiskDirectory : newRawFile(null, 200);

	}

	/**
	 * Simulated storage gets the next free diskN.asm file. Shared storage gets a raw file,
	 * preferring ones over 512 MB.
	 */
	public String getDefaultDiskPath() {
		if (!sharedDisk) {
			return newAsmFile(null);
		}
		return newRawFile(null, 512);
	}

	/**
	 * 裸设备方式直接使用传入的路径，否则放在DMASM数据磁盘组下
	 * 
	 * @return
	 */
	public String getDefaultSystemPath(String epDataPath) {
		// Raw-device mode returns the argument unchanged. Otherwise the result sits under the data
		// disk group, for example "+DMDATA/data".
		if (sharedDisk && !asm) {
			return epDataPath;
		}
		return getDataAsmDiskStr() + getShareDiskFileSepartor() + "data";
	}

	/**
	 * 裸设备方式直接使用传入的裸设备文件，否则放在DMASM日志磁盘组下
	 * 
	 * @param epName
	 * @return
	 */
	public String getDefaultLogPath(String epName, int logNo, String rawFile) {
		// Raw mode returns rawFile and ignores epName and logNo. Otherwise epName "DSC0" with
		// logNo 1 and "/" gives "+DMLOG/log/DSC0_log1.log".
		if (sharedDisk && !asm) {
			return rawFile;
		}
		return getLogAsmDiskStr() + getShareDiskFileSepartor() + "log" + getShareDiskFileSepartor() + epName + "_log"
				+ logNo + ".log";
	}

	/**
	 * 重置DcrVtdPath及DMASM组的加载路径
	 * 
	 * @param dmDcrCfgIni
	 */
	public void resetDmDcrCfgIni(DmDcrCfgIni dmDcrCfgIni) {
		// Clears the VTD path and the load paths of ASM-group entries only, keeping the group
		// structure. initDmDcrCfgIni refills any empty VTD and ASM load paths on its next run.
		dmDcrCfgIni.setDcrVtdPath(null);
		List<DmDcrCfgIniGrp> groups = dmDcrCfgIni.getGroups();
		List<DmDcrCfgIniEp> eps;
		if (groups != null && groups.size() > 0) {
			for (DmDcrCfgIniGrp group : groups) {
				if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
					eps = group.getEps();
					if (eps != null) {
						for (DmDcrCfgIniEp dmDcrCfgIniEp : eps) {
							dmDcrCfgIniEp.setDcrEpAsmLoadPath(null);
						}
					}
				}
			}
		}
	}

	/**
	 * 重置裸设备
	 */
	public void resetRawFiles() {
		// Nulls every generated path, so existFileNames stops reserving them and the next init can
		// draw raw files afresh. This covers per-instance DCR paths, the VTD and ASM load paths,
		// shared disks of the log, data and custom groups, the common data file paths and
		// per-instance log paths. The system disk group is left as is.
		List<DeployEp> allDeployEps = getDeployEps();
		DmDcrIni dmDcrIni;
		for (DeployEp deployEp : allDeployEps) {
			dmDcrIni = ((DeployDscEp) deployEp).getDmDcrIni();
			dmDcrIni.setDmDcrPath(null);
		}
		resetDmDcrCfgIni(dmDcrCfgIni);
		if (logDiskGroup != null && logDiskGroup.getDisks() != null) {
			logDiskGroup.clearShareDisk();
		}

		if (dataDiskGroup != null && dataDiskGroup.getDisks() != null) {
			dataDiskGroup.clearShareDisk();
		}
		if (CMiscUtil.isNotEmpty(customizedDiskGroups)) {
			customizedDiskGroups.forEach(diskGroup -> {
				diskGroup.clearShareDisk();
			});
		}
		resetDmInitIni(commonDmInitIni, allDeployEps);
	}

	public void resetDmInitIni(DmRacInitIni commonDmInitIni, List<DeployEp> allDeployEps) {
		// Clears only the file locations. SystemPath, the sizes and the database name stay, so
		// initDmInitIni regenerates the paths under the same parent.
		commonDmInitIni.setMain(null);
		commonDmInitIni.setSystem(null);
		commonDmInitIni.setRoll(null);
		commonDmInitIni.setCtlPath(null);
		commonDmInitIni.setHugePath(null);
		DmRacInitIni dmRacInitIni;
		for (DeployEp deployEp : allDeployEps) {
			dmRacInitIni = ((DeployDscEp) deployEp).getDmInitIni();
			if (dmRacInitIni != null) {
				dmRacInitIni.setLogPaths(null);
			}
		}
	}

	public String newDiskGroupName(List<String> names, int groupType) {
		// Gathers fail-group names from the log, data and custom groups plus any caller names.
		// Fail groups of the system group are not included.
		Set<String> existNames = new HashSet<String>();
		if (logDiskGroup != null) {
			for (DiskGroup group : logDiskGroup.getFailGroups()) {
				existNames.add(group.getGroupName());
			}
		}
		if (dataDiskGroup != null) {
			for (DiskGroup group : dataDiskGroup.getFailGroups()) {
				existNames.add(group.getGroupName());
			}
		}
		if (CMiscUtil.isNotEmpty(customizedDiskGroups)) {
			for (DiskGroup cgroup : customizedDiskGroups) {
				for (DiskGroup group : cgroup.getFailGroups()) {
					existNames.add(group.getGroupName());
				}
			}
		}
		if (names != null) {
			existNames.addAll(names);
		}
		String prefix;
		// Group type 1 uses "log", 2 uses "data" and any other value uses "g". With log0 and log1
		// taken, type 1 yields "log2".
		switch (groupType) {
		case 1:
			prefix = "log";
			break;
		case 2:
			prefix = "data";
			break;
		default:
			prefix = "g";
			break;
		}
		String newName;
		int i = 0;
		while (true) {
			// The name is built before i is incremented, so index 0 is tried first.
			newName = prefix + i;
			i++;
			if (!existNames.contains(newName)) {
				break;
			}
		}
		return newName;
	}

	/**
	 * Gathers every path already assigned to a DCR file, VTD file, shared disk, common data file
	 * or instance log. Path generators use it so the same file is not assigned twice. It expects
	 * getDisks and getFailGroups to return non-null lists.
	 */
	private Set<String> existFileNames() {
		Set<String> existNames = new HashSet<String>();
		// 收集dcr和dcrvtd
		List<DeployEp> allDeployEps = getDeployEps();
		DmDcrIni dmDcrIni;
		for (DeployEp deployEp : allDeployEps) {
			dmDcrIni = ((DeployDscEp) deployEp).getDmDcrIni();
			if (dmDcrIni.getDmDcrPath() != null) {
				existNames.add(dmDcrIni.getDmDcrPath());
			}
		}

		if (dmDcrCfgIni.getDcrVtdPath() != null) {
			existNames.add(dmDcrCfgIni.getDcrVtdPath());
		}

		if (sysDiskGroup != null) {
			for (ShareDisk disk : sysDiskGroup.getDisks()) {
				existNames.add(disk.getDiskPath());
			}
		}
		if (logDiskGroup != null) {
			for (ShareDisk disk : logDiskGroup.getDisks()) {
				existNames.add(disk.getDiskPath());
			}
			for (DiskGroup group : logDiskGroup.getFailGroups()) {
				for (ShareDisk disk : group.getDisks()) {
					existNames.add(disk.getDiskPath());
				}
			}
		}

		if (dataDiskGroup != null) {
			for (ShareDisk disk : dataDiskGroup.getDisks()) {
				existNames.add(disk.getDiskPath());
			}
			for (DiskGroup group : dataDiskGroup.getFailGroups()) {
				for (ShareDisk disk : group.getDisks()) {
					existNames.add(disk.getDiskPath());
				}
			}
		}

		if (CMiscUtil.isNotEmpty(customizedDiskGroups)) {
			for (DiskGroup cgroup : customizedDiskGroups) {
				for (ShareDisk disk : cgroup.getDisks()) {
					existNames.add(disk.getDiskPath());
				}
				for (DiskGroup group : cgroup.getFailGroups()) {
					for (ShareDisk disk : group.getDisks()) {
						existNames.add(disk.getDiskPath());
					}
				}
			}
		}

		// commonDm INI
		if (commonDmInitIni.getMain() != null) {
			existNames.add(commonDmInitIni.getMain());
		}

		if (commonDmInitIni.getSystem() != null) {
			existNames.add(commonDmInitIni.getSystem());
		}
		if (commonDmInitIni.getRoll() != null) {
			existNames.add(commonDmInitIni.getRoll());
		}

		if (commonDmInitIni.getCtlPath() != null) {
			existNames.add(commonDmInitIni.getCtlPath());
		}
		if (commonDmInitIni.getHugePath() != null) {
			existNames.add(commonDmInitIni.getHugePath());
		}
		DmRacInitIni dmRacInitIni;
		// Per-instance redo log paths are reserved as well, so raw files used for logs are not
		// reused for data files.
		for (DeployEp deployEp : allDeployEps) {
			dmRacInitIni = ((DeployDscEp) deployEp).getDmInitIni();
			if (dmRacInitIni != null) {
				List<String> logPaths = dmRacInitIni.getLogPaths();
				if (logPaths != null) {
					for (String logPath : logPaths) {
						existNames.add(logPath);
					}
				}
			}
		}
		return existNames;
	}

	/**
	 * Tries sharedDiskDirectory + separator + "disk<i>.asm" from i = 1 upward. With disk1.asm
	 * taken it returns ".../disk2.asm". The result is not recorded, so callers that need several
	 * distinct files must pass earlier results in names.
	 */
	public String newAsmFile(List<String> names) {
		Set<String> existNames = existFileNames();
		if (names != null) {
			existNames.addAll(names);
		}

		String newName;
		int i = 1;
		while (true) {
			newName = sharedDiskDirectory + getShareDiskFileSepartor() + "disk" + i + ".asm";
			i++;
			if (!existNames.contains(newName)) {
				break;
			}
		}
		return newName;
	}

	/**
	 * 返回生成新的文件名称
	 * 
	 * @param names
	 * @param minSize
	 *            最小文件大小，单位M
	 * @return
	 */
	public String newRawFile(List<String> names, int minSize) {
		Set<String> existNames = existFileNames();
		if (names != null) {
			existNames.addAll(names);
		}

		String newName;
		int i;
		// 优先使用大文件

		if (rawFiles != null) {
			for (RemoteFile rawFile : rawFiles) {
				// minSize * 1024 * 1024 is int arithmetic, so the byte threshold is exact only up
				// to minSize 2047.
				if (!existNames.contains(rawFile.getPath()) && rawFile.getLength() > minSize * 1024 * 1024) {
					return rawFile.getPath();
				}
			}
		}

		if (rawFiles != null) {
			for (RemoteFile rawFile : rawFiles) {
				if (!existNames.contains(rawFile.getPath())) {
					return rawFile.getPath();
				}
			}
		}

		// This pass is reached only when there are no raw files or all are taken. The first unused
		// index wins, for example raw1, raw2 and so on.
		i = 1;
		newName = sharedDiskDirectory + getShareDiskFileSepartor() + "raw" + i;
		while (existNames.contains(newName)) {
			i++;
			newName = sharedDiskDirectory + getShareDiskFileSepartor() + "raw" + i;
		}

		return newName;
	}

	/**
	 * Needs dataDiskGroup to be set. With the default group name this gives "+DMDATA".
	 */
	public String getDataAsmDiskStr() {
		return "+" + dataDiskGroup.getGroupName();
	}

	public String getLogAsmDiskStr() {
		return "+" + logDiskGroup.getGroupName();
	}

	/**
	 * Checks run in order: ordinary metadata uses the base label, then data guard, then simulated
	 * storage with the instance count. The last label gives the node count and whether storage is
	 * ASM or raw/block devices.
	 */
	@Override
	public String getToolName() {

		if (isOrdinaryMetaData()) {
			return super.getToolName();
		}
		if (isDw()) {
			return "数据守护(共享存储)";
		}
		if (!sharedDisk) {
			return "单节点模拟共享存储(" + getDeployEps().size() + "实例)";
		}
		return getDeployEps().size() + "节点" + "共享存储" + "(" + (isAsm() ? "DMASM" : "裸/块设备") + ")";
	}

	/**
	 * Builds rows for the database init tool. A one-element row is a comment line or a "[name]"
	 * section header, and longer rows are key, value and optional description. The instance's own
	 * init params come first, then the shared DSC values, then one section per cluster instance.
	 */
	public List<String[]> getDmInitIniKeyValues(DeployDscEp dscEp) {
		List<String[]> dmDInitIniValues = new ArrayList<String[]>();

		DeployDBInitParam dbInitParams = dscEp.getDeployDbInitParam();

		if (dbInitParams != null) {
			List<String[]> kvList = dbInitParams.getDbInitParamsList();
			if (kvList != null && kvList.size() > 0) {
				dmDInitIniValues.add(new String[] { "# 数据库初始化参数配置" });
			}
			for (String[] kv : kvList) {
				// DB_NAME and LOG_SIZE are skipped here because they are written later from the
				// common ini. Rows with an empty value are dropped, and a description is kept only
				// when it is non-empty. For example, {"PAGE_SIZE","32",""} becomes
				// {"PAGE_SIZE","32"}.
				if (!"DB_NAME".equals(kv[0]) && !"LOG_SIZE".equals(kv[0])) {
					if (kv.length > 2) {
						if (CStringUtil.isNotEmpty(kv[1]) && CStringUtil.isNotEmpty(kv[2])) {
							dmDInitIniValues.add(new String[] { kv[0], kv[1], kv[2] });
						} else if (CStringUtil.isNotEmpty(kv[1])) {
							dmDInitIniValues.add(new String[] { kv[0], kv[1] });
						}
					} else if (kv.length == 2 && CStringUtil.isNotEmpty(kv[1])) {
						dmDInitIniValues.add(new String[] { kv[0], kv[1] });
					}
				}
			}
		}
		dmDInitIniValues.add(new String[] { "# DSC初始化参数配置" });
		dmDInitIniValues.add(new String[] { "DB_NAME", commonDmInitIni.getDbName() + "", "数据库名" });

		if (isConfigArch()) {
			dmDInitIniValues.add(new String[] { "ARCH_FLAG", "1", "初始化时设置dm.ini中的ARCH_INI" });
		}
		// In ASM mode all instances share one system path. Otherwise each instance uses its own.
		if (asm) {
			dmDInitIniValues.add(new String[] { "SYSTEM_PATH", commonDmInitIni.getSystemPath(), "初始化数据库存放的相对路径" });
		} else {
			dmDInitIniValues.add(new String[] { "SYSTEM_PATH", dscEp.getDmInitIni().getSystemPath(), "初始化数据库存放的相对路径" });
		}

		if (CStringUtil.isNotEmpty(commonDmInitIni.getSystem())) {
			dmDInitIniValues
					.add(new String[] { "SYSTEM", commonDmInitIni.getSystem() + "", "SYSTEM.DBF文件相对路径" });
			dmDInitIniValues
					.add(new String[] { "SYSTEM_SIZE", commonDmInitIni.getSystemSize() + "", "SYSTEM.DBF文件大小" });
		}

		if (CStringUtil.isNotEmpty(commonDmInitIni.getRoll())) {
			dmDInitIniValues.add(new String[] { "ROLL", commonDmInitIni.getRoll() + "", "ROLL.DBF文件相对路径" });
			dmDInitIniValues.add(new String[] { "ROLL_SIZE", commonDmInitIni.getRollSize() + "", "ROLL.DBF文件大小" });
		}

		if (CStringUtil.isNotEmpty(commonDmInitIni.getMain())) {
			dmDInitIniValues.add(new String[] { "MAIN", commonDmInitIni.getMain() + "", "MAIN.DBF文件相对路径" });
			dmDInitIniValues.add(new String[] { "MAIN_SIZE", commonDmInitIni.getMainSize() + "", "MAIN.DBF文件大小" });
		}
		if (CStringUtil.isNotEmpty(commonDmInitIni.getCtlPath())) {
			dmDInitIniValues.add(new String[] { "CTL_PATH", commonDmInitIni.getCtlPath() + "", "dm.ctl文件相对路径" });
		}
		if (CStringUtil.isNotEmpty(commonDmInitIni.getHugePath())) {
			dmDInitIniValues
					.add(new String[] { "HUGE_PATH", commonDmInitIni.getHugePath() + "", "MAIN表空间的HUGE数据文件路径" });
		}
		dmDInitIniValues.add(new String[] { "LOG_SIZE", commonDmInitIni.getLogSize() + "", "日志文件大小" });

		dmDInitIniValues.add(new String[] { "DCR_PATH", dscEp.getDmInitIni().getDcrPath() + "", "DCR磁盘路径" });
		dmDInitIniValues.add(new String[] { "DCR_SEQNO", dscEp.getDmInitIni().getDcrSeqno() + "", "连接DMASM节点节点号" });
		dmDInitIniValues.add(new String[] { "AUTO_OVERWRITE", commonDmInitIni.getAutoOverwrite() + "", "是否覆盖所有同名文件" });

		// A section is written for every cluster instance, not only dscEp. CONFIG_PATH joins
		// dscEp's configuration path and separator with each other instance's folder name, so all
		// paths are rooted at the instance being generated. Every instance needs a non-null dm.ini
		// here, so initDmInitIni must have run first.
		List<DeployEp> allDeployEps = getDeployEps();
		DmRacInitIni dmRacInitIni = null;
		for (DeployEp deployEp : allDeployEps) {
			dmRacInitIni = ((DeployDscEp) deployEp).getDmInitIni();
			dmDInitIniValues.add(new String[] { "[" + dmRacInitIni.getEpName() + "]" });
			dmDInitIniValues.add(new String[] { "CONFIG_PATH", dscEp.getConfPath() + dscEp.getDeployMainframe().getFileSeparator()
					+ ((DeployDscEp) deployEp).getEpConfPathName(), "配置文件存放路径" });
			dmDInitIniValues.add(new String[] { "PORT_NUM ", dmRacInitIni.getPortNum() + "", "数据库实例端口号" });
			dmDInitIniValues.add(new String[] { "MAL_HOST", deployEp.getMalHost(getCommonDmMalIni().getMalNodeList()) + "", "MAL系统IP" });

			dmDInitIniValues.add(new String[] { "MAL_PORT", dmRacInitIni.getMalPort() + "", "MAL系统端口号" });

			List<String> logPaths = dmRacInitIni.getLogPaths();
			if (logPaths != null && logPaths.size() > 0) {
				for (String logPath : logPaths) {
					dmDInitIniValues.add(new String[] { "LOG_PATH", logPath, "日志文件地址" });
				}
			}
		}

		return dmDInitIniValues;
	}

	/**
	 * Writes the global MAL settings, then MAL_TEMP_PATH, then custom overrides, then one
	 * [MAL_INSTn] section per node in list order, numbered from 1. With ep null, every node with a
	 * temp path gets a row whose key carries its instance name. Otherwise only the node matching
	 * ep's ASM DCR entry gets one.
	 */
	public List<String[]> getDmAsvrmalIniKeyValues(DeployEp ep) {
		List<String[]> dmMalIniValues = new ArrayList<String[]>();
		dmMalIniValues.add(new String[] { "MAL_CHECK_INTERVAL",
				commonDmAsvrmalIni.getMalCheckInterval() + "", "MAL链路检测时间间隔" });

		dmMalIniValues.add(new String[] { "MAL_CONN_FAIL_INTERVAL",
				commonDmAsvrmalIni.getMalConnFailInterval() + "", "判定MAL链路断开的时间" });

		dmMalIniValues.add(new String[] { "MAL_LOGIN_TIMEOUT", commonDmAsvrmalIni.getMalLoginTimeout() + "",
				"MPP/DBLINK等实例间登录时的超时检测间隔" });
		dmMalIniValues.add(new String[] { "MAL_BUF_SIZE", commonDmAsvrmalIni.getMalBufSize() + "", "单个MAL缓存大小限制" });
		dmMalIniValues.add(
				new String[] { "MAL_SYS_BUF_SIZE", commonDmAsvrmalIni.getMalSysBufSize() + "", "MAL系统总内存大小限制" });
		dmMalIniValues
				.add(new String[] { "MAL_VPOOL_SIZE", commonDmAsvrmalIni.getMalVpoolSize() + "", "MAL系统使用的内存初始化大小" });

		dmMalIniValues.add(new String[] { "MAL_COMPRESS_LEVEL", commonDmAsvrmalIni.getMalCompressLevel() + "", "MAL消息压缩等级" });

		List<DmMalIniNode> malNodeList = commonDmAsvrmalIni.getMalNodeList();

		if (ep == null) {
			for (DmMalIniNode malIniNode : malNodeList) {
				if (CStringUtil.isNotEmpty(malIniNode.getMalTempPath())) {
					dmMalIniValues.add(new String[] { "MAL_TEMP_PATH(" + malIniNode.getMalInstName() + ")",
							malIniNode.getMalTempPath(), "临时文件目录" });
				}
			}
		} else {
			List<DmDcrCfgIniGrp> groups = getDmDcrCfgIni().getGroups();
			DmDcrCfgIniEp dcrEp = null;
			// The labelled break stops at the first ASM-group entry whose instance id equals ep's
			// id.
			x: for (DmDcrCfgIniGrp group : groups) {
				if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
					for (DmDcrCfgIniEp tmpDcrEp : group.getEps()) {
						if (tmpDcrEp.getEpId().equals(ep.getId())) {
							dcrEp = tmpDcrEp;
							break x;
						}
					}
				}
			}
			if (dcrEp != null) {
				// Nodes are matched by MAL instance name against the entry's DCR name, for example
				// ASM0. Nothing is added if no entry or no non-empty temp path is found.
				for (DmMalIniNode malIniNode : malNodeList) {
					if (CStringUtil.equals(malIniNode.getMalInstName(), dcrEp.getDcrEpName())
							&& CStringUtil.isNotEmpty(malIniNode.getMalTempPath())) {
						dmMalIniValues.add(new String[] { "MAL_TEMP_PATH", malIniNode.getMalTempPath(), "临时文件目录" });
						break;
					}
				}
			}
		}

		// 自定义参数
		if (commonDmAsvrmalIni.getModifyIniValueMap().size() != 0) {
			for (Map.Entry<String, String> entry : commonDmAsvrmalIni.getModifyIniValueMap().entrySet()) {
				dmMalIniValues.add(new String[] { entry.getKey(), entry.getValue() + "" });
			}
		}
		int i = 1;
		for (DmMalIniNode malIniNode : malNodeList) {
			dmMalIniValues.add(new String[] { "[MAL_INST" + i + "]" });
			dmMalIniValues.add(new String[] { "MAL_INST_NAME", malIniNode.getMalInstName(), "数据库实例名" });
			dmMalIniValues.add(new String[] { "MAL_HOST", malIniNode.getMalHost(), "MAL IP地址" });
			dmMalIniValues.add(new String[] { "MAL_PORT", malIniNode.getMalPort(), "MAL监听端口" });
			i++;
		}
		return dmMalIniValues;
	}

	public boolean isConfigRemoteArch() {
		return configRemoteArch;
	}

	@XmlSet("remoteArch")
	public void setConfigRemoteArch(boolean configRemoteArch) {
		this.configRemoteArch = configRemoteArch;
	}

	/**
	 * The value is kept in a CryptFieldModel, and the getter returns its field string.
	 */
	public String getAsmPassword() {
		return asmPassword.getFieldStr();
	}

	@XmlSet("asmPassword")
	public void setAsmPassword(String asmPassword) {
		this.asmPassword.setFieldStr(asmPassword);
	}

	public boolean isShowAsmPassword() {
		return showAsmPassword;
	}

	public void setShowAsmPassword(boolean showAsmPassword) {
		this.showAsmPassword = showAsmPassword;
	}

	@Override
	public DmMalIni getCommonDmMalIni() {
		// When a parent metadata exists, its MAL configuration is used, so the two share one
		// object.
		if (getParentMetaData() == null) {
			return super.getCommonDmMalIni();
		}
		return getParentMetaData().getCommonDmMalIni();
	}

	public String getParentPath() {
		// Raw mode returns an empty parent, and initDmInitIni then uses raw files instead of paths
		// built from it.
		if (isSharedDisk() && !isAsm()) {
			return "";
		}
		return commonDmInitIni.getSystemPath();
	}

	/**
	 * Copies the name, ports and current DCR path from the instance and attaches the new ini to
	 * it. Log paths stay null until initDmInitIni fills them.
	 */
	public DmRacInitIni newEpDmInitIni(DeployDscEp ep) {
		DmRacInitIni epDmInitIni = new DmRacInitIni();
		epDmInitIni.setEpName(ep.getInstName());
		epDmInitIni.setMalPort(ep.getMalPort());
		epDmInitIni.setPortNum(ep.getInstPort());
		epDmInitIni.setDcrPath(ep.getDmDcrIni().getDmDcrPath());
		ep.setDmInitIni(epDmInitIni);
		return epDmInitIni;
	}

	/**
	 * Factory used by createNewEp, so a subclass can supply its own monitor type.
	 */
	public DeployDmCssMonitor createDeployDmCssMonitor() {
		return new DeployDmCssMonitor();
	}

	/**
	 * 生成共享磁盘路径
	 * 
	 * @param workDir
	 * @param deployName
	 * @param fileSeparator
	 * @param shareDiskName
	 * @param forShow
	 *            是否生成用于显示的HTML格式
	 * @return
	 */
	public String buildShareDiskPath(String workDir, String deployName, String fileSeparator, String shareDiskName,
			boolean forShow) {
		String path = "";
		if (workDir.endsWith(fileSeparator)) {
			path = workDir + deployName;
		} else {
			path = workDir + fileSeparator + deployName;
		}
		if (shareDiskName.startsWith("/") || shareDiskName.startsWith("\\")) {
			path = path + shareDiskName;
		} else {
			path = path + fileSeparator + shareDiskName;
		}
		if (forShow) {
			path = "<font color=\"#684547\">(" + path + ")" + "</font>";
		}
		return path;
	}

	/**
	 * 按部署名称和实例名生成共享磁盘路径
	 * 
	 * @param racEps
	 * @param shareDiskName
	 * @return
	 */
	public String buildShareDiskPath(DeployDscEps racEps, String shareDiskName) {
		String workDir = racEps.getDscMetaData().getDeployMainframes().get(0).getWorkDirPath();
		String fileSeparator = racEps.getDscMetaData().getDeployMainframes().get(0).getFileSeparator();
		String racName = racEps.getInstName();
		String deployName = getParentMetaData().getDeployName();
		return buildShareDiskPath(workDir, deployName + fileSeparator + racName, fileSeparator, shareDiskName, false);
	}

	/**
	 * Maintains deployEp's remote archive entries, one for each other DSC instance. deployEp must
	 * be in getDeployDscEpList, because the first-time array has exactly size n-1. Entries are
	 * named ARCHIVE_REMOTE1, ARCHIVE_REMOTE2 and so on in list order.
	 */
	public void createRemoteDmArchIni(DeployEp deployEp) {
		List<DeployEp> allEps = getDeployDscEpList();
		DmArchIni archIni = deployEp.getDmArchIni();
		if (archIni.getRemoteDmArchInis() == null) {
			DmArchIni remoteArchInis[] = new DmArchIni[allEps.size() - 1];
			int i = 0;
			for (DeployEp otherEp : allEps) {
				if (deployEp.getId().equals(otherEp.getId())) {
					continue;
				}
				remoteArchInis[i] = new DmArchIni();
				remoteArchInis[i].setArchType(DmArchIni.ARCH_TYPE_REMOTE);
				remoteArchInis[i].setArchDest(otherEp.getInstName());
				remoteArchInis[i].setNodeName("ARCHIVE_REMOTE" + (i + 1));
				DmArchIni customRemoteArchIni = archIni.getCustomRemoteDmArchInis()
						.get(otherEp.getInstName());
				// The default incoming path is computed first and counts as shared only in ASM
				// mode with local-share archiving enabled. A custom entry keyed by the
				// destination's instance name then overrides sizes and limits, and its incoming
				// path if that is not the default.
				remoteArchInis[i].setArchIncomingPath(((DeployDscEp) deployEp).getDefaultArchIncomingPath(
						otherEp.getInstName(), asm && archIni.getArchLocalShare() == DmArchIni.ARCH_LOCAL_SHARE_YES));
				if (customRemoteArchIni != null) {

					remoteArchInis[i].setArchFileSize(customRemoteArchIni.getArchFileSize());
					remoteArchInis[i].setArchSpaceLimit(customRemoteArchIni.getArchSpaceLimit());
					remoteArchInis[i].setArchFlushBufSize(customRemoteArchIni.getArchFlushBufSize());
					if (!customRemoteArchIni.isDefaultArchIncomingPath()) {
						remoteArchInis[i].setArchIncomingPath(customRemoteArchIni.getArchIncomingPath());
					}
				}
				i++;
			}

			archIni.setRemoteDmArchInis(remoteArchInis);

		} else {

			// On later calls, existing entries whose destination still names another instance are
			// kept in their original order. Entries for removed instances are dropped.
			List<DmArchIni> newRemoteDmArchInis = new ArrayList<DmArchIni>();
			boolean find = false;
			for (DmArchIni remoteDmArchIni : archIni.getRemoteDmArchInis()) {
				find = false;
				for (DeployEp deployEp1 : allEps) {
					if (deployEp.getId().equals(deployEp1.getId())) {
						continue;
					}
					if (CStringUtil.equals(remoteDmArchIni.getArchDest(), deployEp1.getInstName())) {
						find = true;
						break;
					}
				}
				if (find) {
					newRemoteDmArchInis.add(remoteDmArchIni);
				}
			}

			// Instances without an entry get a new default one appended. The array is rebuilt
			// after each instance, so after the loop it holds both kept and added entries.
			for (DeployEp otherEp : allEps) {
				find = false;
				if (deployEp.getId().equals(otherEp.getId())) {
					continue;
				}
				for (DmArchIni remoteDmArchIni : newRemoteDmArchInis) {
					if (remoteDmArchIni.getArchDest().equals(otherEp.getInstName())) {
						find = true;
						break;
					}
				}

				if (!find) {
					DmArchIni remoteDmArchIni = new DmArchIni();
					remoteDmArchIni.setArchType(DmArchIni.ARCH_TYPE_REMOTE);
					remoteDmArchIni.setArchDest(otherEp.getInstName());
					if (remoteDmArchIni.isDefaultArchIncomingPath()) {
						remoteDmArchIni.setArchIncomingPath(((DeployDscEp) deployEp).getDefaultArchIncomingPath(
								otherEp.getInstName(), asm && archIni.getArchLocalShare() == DmArchIni.ARCH_LOCAL_SHARE_YES));
					}
					newRemoteDmArchInis.add(remoteDmArchIni);
				}
				archIni.setRemoteDmArchInis(newRemoteDmArchInis.toArray(new DmArchIni[0]));
			}

		}
	}

	/**
	 * Fills each DSC instance's DCR ini: its sequence number, DCR path, CSS MAL path and start
	 * commands.
	 */
	public void initAllEpDmDcrIni() {
		List<DeployEp> allDeployEps = getDeployDscEpList();
		DmDcrIni dmDcrIni;
		String dcrPath = "";
		for (DeployEp deployEp : allDeployEps) {
			dmDcrIni = ((DeployDscEp) deployEp).getDmDcrIni();
			dmDcrIni.setDmDcrSeqno(((DeployDscEp) deployEp).getEpSeqNo());
			if (CStringUtil.isEmpty(dmDcrIni.getDmDcrPath())) {
				// The default is computed only once and shared by all instances. In raw mode a
				// second call would see the first instance's stored path as taken and return
				// another file.
				if (CStringUtil.isEmpty(dcrPath)) {
					dcrPath = getDefaultDcrPath();
				}
				dmDcrIni.setDmDcrPath(dcrPath);
			}
			dmDcrIni.setDmDcrMalPath(((DeployDscEp) deployEp).getDmCssMalIniPath());
			// The ASM start command is regenerated only in ASM mode and only while it is still the
			// default. Outside ASM mode it is cleared. The database start command is regenerated
			// whenever it is the default.
			if (isAsm()) {
				if (dmDcrIni.isDefaultDmDcrAsmStartCmd()) {
					dmDcrIni.setDmDcrAsmStartupCmd(((DeployDscEp) deployEp).getDefaultDmDcrAsmStartCmd(
							isDeployAsService(), ((DeployDscEp) deployEp).getDmAsmSvrService(getDmasmSvrServiceInfixName()),
							mirror));
				}

			} else {
				dmDcrIni.setDmDcrAsmStartupCmd(null);
			}
			if (dmDcrIni.isDefaultDmDcrDbStartCmd()) {
				dmDcrIni.setDmDcrDbStartupCmd(((DeployDscEp) deployEp).getDefaultDmDcrDbStartCmd(isDeployAsService(),
						deployEp.getService(getDmserverServiceInfixName(deployEp.getEpType()), null, null)));
			}
		}
	}

	/**
	 * 更新dmdcr.ini配置中组的关系或新增、删除实例所涉及的对象属性
	 * 
	 * @param racId
	 */
	public void initDmDcrCfgIni(String racId) {
		// Fills an empty VTD path and assigns a random OGUID when it is 0.
		// nextInt(Integer.MAX_VALUE - 1000) gives 0 up to MAX_VALUE - 1001, so the value falls
		// between 1000 and MAX_VALUE - 1.
		if (CStringUtil.isEmpty(dmDcrCfgIni.getDcrVtdPath())) {
			dmDcrCfgIni.setDcrVtdPath(getDefaultDcrVtdPath());
		}
		if (dmDcrCfgIni.getDcrOguid() == 0) {
			Random random = new Random(System.currentTimeMillis());
			dmDcrCfgIni.setDcrOguid(random.nextInt(Integer.MAX_VALUE - 1000) + 1000);
		}

		// If groups already exist they are reconciled with the current instances, and the method
		// returns. Otherwise the CSS, ASM (in ASM mode only) and DB groups are created in that
		// order.
		if (dmDcrCfgIni.getGroups() != null) {
			List<DmDcrCfgIniGrp> groups = dmDcrCfgIni.getGroups();
			List<DeployEp> allDeployEps = getDeployDscEpList();
			DmDcrCfgIniEp dmDcrCfgIniEp;
			boolean exist;
			List<DmDcrCfgIniEp> removeDmDcrCfgIniEps;
			boolean existDcrEpHost;
			List<MainframeIp> ipList;
			DmDcrCfgIniGrp asmGrp = null;
			for (DmDcrCfgIniGrp group : groups) {
				group.setRacId(racId);
				if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
					asmGrp = group;
				}
				removeDmDcrCfgIniEps = new ArrayList<DmDcrCfgIniEp>();
				exist = false;
				for (Iterator iterator = group.getEps().iterator(); iterator.hasNext();) {
					dmDcrCfgIniEp = (DmDcrCfgIniEp) iterator.next();
					exist = false;
					for (DeployEp deployEp : allDeployEps) {
						// Entries are linked to instances by id. Every match refreshes its name
						// and host, and the DB group also takes the sequence number, name, port
						// and check port. CSS and ASM entries take only their own port.
						if (!dmDcrCfgIniEp.getEpId().equals(deployEp.getId())) {
							continue;
						}
						dmDcrCfgIniEp.setEpName(deployEp.getInstName());
						dmDcrCfgIniEp.setEpHost(deployEp.getDeployMainframe().getOuterIp());
						ipList = deployEp.getDeployMainframe().getIpList();
						existDcrEpHost = false;
						if (ipList != null) {
							for (MainframeIp ip : ipList) {
								// A DCR host equal to the name of one of the mainframe's IPs is
								// kept. Otherwise it is reset to the outer IP, but only when the
								// mainframe has an IP list.
								if (CStringUtil.equals(ip.getName(), dmDcrCfgIniEp.getDcrEpHost())) {
									existDcrEpHost = true;
									break;
								}
							}
							if (!existDcrEpHost) {
								dmDcrCfgIniEp.setDcrEpHost(deployEp.getDeployMainframe().getOuterIp());
							}
						}
						if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB) {
							dmDcrCfgIniEp.setDcrEpSeqno(((DeployDscEp) deployEp).getEpSeqNo());
							dmDcrCfgIniEp.setDcrEpName(deployEp.getInstName());
							dmDcrCfgIniEp.setDcrEpHost(deployEp.getDeployMainframe().getOuterIp());
							dmDcrCfgIniEp.setDcrEpPort(deployEp.getInstPort());
							dmDcrCfgIniEp.setDcrCheckPort(((DeployDscEp) deployEp).getDcrCheckPort());

						} else if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS) {
							dmDcrCfgIniEp.setDcrEpPort(((DeployDscEp) deployEp).getCssDcrEpPort());
						} else if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
							dmDcrCfgIniEp.setDcrEpPort(((DeployDscEp) deployEp).getAsmDcrEpPort());
						}
						exist = true;
						break;
					}
					// Unmatched entries are collected and removed after the loop, which avoids
					// changing the list while it is being iterated. Matched ASM entries get the
					// shared directory as their load path if it is empty.
					if (!exist) {
						removeDmDcrCfgIniEps.add(dmDcrCfgIniEp);
					} else if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
						if (CStringUtil.isEmpty(dmDcrCfgIniEp.getDcrEpAsmLoadPath())) {
							dmDcrCfgIniEp.setDcrEpAsmLoadPath(getSharedDiskDirectory());
						}
					}
				}
				group.getEps().removeAll(removeDmDcrCfgIniEps);
				// Instances without an entry get one from newDcrEp. Passing the live list keeps
				// new CSS and ASM names distinct from existing ones.
				List<DeployEp> addDeployEps = new ArrayList<DeployEp>();
				for (DeployEp deployEp : allDeployEps) {
					exist = false;
					for (Iterator iterator = group.getEps().iterator(); iterator.hasNext();) {
						dmDcrCfgIniEp = (DmDcrCfgIniEp) iterator.next();
						if (dmDcrCfgIniEp.getEpId().equals(deployEp.getId())) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						addDeployEps.add(deployEp);
					}
				}

				for (DeployEp addDeployEp : addDeployEps) {
					dmDcrCfgIniEp = newDcrEp(group.getDcrGrpType(), addDeployEp, group.getEps());
					dmDcrCfgIniEp.setGroup(group);
					group.getEps().add(dmDcrCfgIniEp);
				}
				// The group's entry count is set after the removals and additions, so it matches
				// the list size.
				group.setDcrGrpNEp(group.getEps().size());
			}

			// Switching ASM mode on appends an ASM group at the end, and switching it off removes
			// it. The group count is then recomputed.
			if (isAsm()) {
				if (asmGrp == null) {
					asmGrp = addDcrGrp(DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM);
					asmGrp.setRacId(racId);
					groups.add(asmGrp);
				}
			} else {
				if (asmGrp != null) {
					groups.remove(asmGrp);
				}
			}
			dmDcrCfgIni.setDcrNgRP(groups.size());

			return;
		}
		List<DmDcrCfgIniGrp> groups = new ArrayList<DmDcrCfgIniGrp>();
		DmDcrCfgIniGrp cssGrp = addDcrGrp(DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS);
		cssGrp.setRacId(racId);
		groups.add(cssGrp);
		if (isAsm()) {

			DmDcrCfgIniGrp asmGrp = addDcrGrp(DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM);
			asmGrp.setRacId(racId);
			groups.add(asmGrp);
		}
		DmDcrCfgIniGrp dbGrp = addDcrGrp(DmDcrCfgIniGrp.DCR_GRP_TYPE_DB);
		dbGrp.setRacId(racId);
		groups.add(dbGrp);
		dmDcrCfgIni.setGroups(groups);
		dmDcrCfgIni.setDcrNgRP(groups.size());
	}

	/**
	 * 新增一个类型的dcr dsc组
	 * 
	 * @param type
	 */
	protected DmDcrCfgIniGrp addDcrGrp(int type) {
		List<DeployEp> allDeployEps = getDeployDscEpList();
		DmDcrCfgIniGrp group = new DmDcrCfgIniGrp();
		group.setDcrGrpType(type);
		List<DmDcrCfgIniEp> eps = new ArrayList<DmDcrCfgIniEp>();
		group.setDcrGrpNEp(eps.size());
		if (type == DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS) {
			group.setDcrGrpName("GRP_CSS");
		} else if (type == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
			group.setDcrGrpName("GRP_ASM");
		} else if (type == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB) {
			group.setDcrGrpName("GRP_DSC");
		}

		for (DeployEp deployEp : allDeployEps) {
			DmDcrCfgIniEp dmDcrCfgIniEp = newDcrEp(type, deployEp, eps);
			dmDcrCfgIniEp.setGroup(group);
			eps.add(dmDcrCfgIniEp);
		}
		group.setEps(eps);
		group.setDcrGrpNEp(eps.size());
		return group;
	}

	/**
	 * 生成新EP记录
	 * 
	 * @param type
	 * @param deployEp
	 * @param existEps
	 * @return
	 */
	protected DmDcrCfgIniEp newDcrEp(int type, DeployEp deployEp, List<DmDcrCfgIniEp> existEps) {
		DmDcrCfgIniEp dmDcrCfgIniEp = new DmDcrCfgIniEp();
		dmDcrCfgIniEp.setEpId(deployEp.getId());
		dmDcrCfgIniEp.setEpName(deployEp.getInstName());
		dmDcrCfgIniEp.setEpName(deployEp.getInstName());
		dmDcrCfgIniEp.setEpHost(deployEp.getDeployMainframe().getOuterIp());
		if (type == DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS) {
			Set<String> dcrEpNameSet = new HashSet<String>();
			for (DmDcrCfgIniEp existEp : existEps) {
				dcrEpNameSet.add(existEp.getDcrEpName());
			}
			int i = 0;
			String dcrEpName = "CSS" + i;
			while (true) {
				if (!dcrEpNameSet.contains(dcrEpName)) {
					break;
				}
				i++;
				dcrEpName = "CSS" + i;
			}
			dmDcrCfgIniEp.setDcrEpName(dcrEpName);
			dmDcrCfgIniEp.setDcrEpHost(deployEp.getDeployMainframe().getOuterIp());
			dmDcrCfgIniEp.setDcrEpPort(((DeployDscEp) deployEp).getCssDcrEpPort());
		} else if (type == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
			Set<String> dcrEpNameSet = new HashSet<String>();
			for (DmDcrCfgIniEp existEp : existEps) {
				dcrEpNameSet.add(existEp.getDcrEpName());
			}
			int i = 0;
			String dcrEpName = "ASM" + i;
			while (true) {
				if (!dcrEpNameSet.contains(dcrEpName)) {
					break;
				}
				i++;
				dcrEpName = "ASM" + i;
			}
			dmDcrCfgIniEp.setDcrEpName("ASM" + i);
			dmDcrCfgIniEp.setDcrEpHost(deployEp.getDeployMainframe().getOuterIp());
			dmDcrCfgIniEp.setDcrEpPort(((DeployDscEp) deployEp).getAsmDcrEpPort());
			Random random = new Random();
			int shmKey = ((DeployDscEp) deployEp).getDcrEpShmKey();
			// A positive shared-memory key on the instance is kept. Otherwise
			// random.nextInt(93360) gives 0 to 93359, plus the name index i. The size defaults to
			// 10 when the instance value is not positive.
			dmDcrCfgIniEp.setDcrEpShmKey(shmKey > 0 ? shmKey : (random.nextInt(93360) + i));
			int shmSize = ((DeployDscEp) deployEp).getDcrEpShmSize();
			dmDcrCfgIniEp.setDcrEpShmSize(shmSize > 0 ? shmSize : 10);
			dmDcrCfgIniEp.setDcrEpAsmLoadPath(getSharedDiskDirectory());
		} else if (type == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB) {
			dmDcrCfgIniEp.setDcrEpSeqno(((DeployDscEp) deployEp).getEpSeqNo());
			dmDcrCfgIniEp.setDcrEpName(deployEp.getInstName());
			dmDcrCfgIniEp.setDcrEpHost(deployEp.getDeployMainframe().getOuterIp());
			dmDcrCfgIniEp.setDcrEpPort(deployEp.getInstPort());
			dmDcrCfgIniEp.setDcrCheckPort(((DeployDscEp) deployEp).getDcrCheckPort());
		}
		return dmDcrCfgIniEp;
	}

	/**
	 * Syncs the common ASM MAL node list with the ASM group's DCR entries by matching node
	 * instance names to DCR entry names. It expects dmdcr groups and the node list to be non-null,
	 * so initDmDcrCfgIni must run first.
	 */
	public void buildAsvrMalNodes() {
		List<DeployEp> deployEps = getDeployDscEpList();
		List<DmDcrCfgIniGrp> groups = getDmDcrCfgIni().getGroups();
		List<DmDcrCfgIniEp> eps = new ArrayList<DmDcrCfgIniEp>();
		for (DmDcrCfgIniGrp group : groups) {
			if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
				eps.addAll(group.getEps());
			}
		}
		List<DmMalIniNode> nodeList = commonDmAsvrmalIni.getMalNodeList();
		boolean exist;
		DeployEp tmpDeployEp = null;
		List<DmMalIniNode> removeNodeList = new ArrayList<DmMalIniNode>();
		if (nodeList != null && nodeList.size() > 0) {
			for (DmMalIniNode node : nodeList) {
				exist = false;
				for (DmDcrCfgIniEp ep : eps) {
					tmpDeployEp = null;
					for (DeployEp deployEp : deployEps) {
						if (ep.getEpId().equals(deployEp.getId())) {
							tmpDeployEp = deployEp;
							break;
						}
					}
					if (tmpDeployEp == null) {
						break;
					}
					// A matching node gets its host and port refreshed. The host is the instance's
					// MAL host if non-empty, otherwise the mainframe's inner IP. The port is the
					// instance's ASM MAL port. Nodes with no match are collected for removal.
					if (node.getMalInstName().equals(ep.getDcrEpName())) {
						node.setMalHost(CStringUtil.isNotEmpty(tmpDeployEp.getMalHost()) ? tmpDeployEp.getMalHost()
								: tmpDeployEp.getDeployMainframe().getInnerIp());
						node.setMalPort(((DeployDscEp) tmpDeployEp).getAsmMalPort() + "");
						exist = true;
						break;
					}
				}
				if (!exist) {
					removeNodeList.add(node);
				}
			}
		}
		for (DmMalIniNode node : removeNodeList) {
			nodeList.remove(node);
		}
		exist = false;
		tmpDeployEp = null;
		// Entries whose instance still exists but that have no node get a new node appended to the
		// shared list.
		for (DmDcrCfgIniEp ep : eps) {
			tmpDeployEp = null;
			exist = false;
			for (DeployEp deployEp : deployEps) {
				if (ep.getEpId().equals(deployEp.getId())) {
					tmpDeployEp = deployEp;
					break;
				}
			}
			if (tmpDeployEp != null) {
				for (DmMalIniNode node : nodeList) {
					if (node.getMalInstName().equals(ep.getDcrEpName())) {
						exist = true;
						break;
					}
				}
				if (!exist) {
					DmMalIniNode malNode = new DmMalIniNode();
					malNode.setDmMalIni(commonDmAsvrmalIni);
					malNode.setMalInstName(ep.getDcrEpName());
					malNode.setEpName(ep.getEpName());
					malNode.setMalHost(CStringUtil.isNotEmpty(tmpDeployEp.getMalHost()) ? tmpDeployEp.getMalHost()
							: tmpDeployEp.getDeployMainframe().getInnerIp());
					malNode.setMalPort(((DeployDscEp) tmpDeployEp).getAsmMalPort() + "");

					// New nodes start with link magic 0.
					malNode.setMalLinkMagic(0);
					commonDmAsvrmalIni.getMalNodeList().add(malNode);
				}
			}

		}
	}

	/**
	 * Fills empty fields of the common ini first, then each DSC instance's ini, then default log
	 * paths. Fields that are already set are left unchanged.
	 */
	public void initDmInitIni() {
		DmRacInitIni dmRacInitIni = getCommonDmInitIni();
		if (CStringUtil.isEmpty(dmRacInitIni.getSystemPath())) {
			dmRacInitIni.setSystemPath(getDefaultSystemPath(""));
		}

		List<String> rawNames = new ArrayList<String>();
		List<DeployEp> allEps = getDeployDscEpList();
		String newRawFile;
		if (isSharedDisk() && !isAsm()) {
			// 裸设备、非DMASM：存放在共享目录中
			newRawFile = newRawFile(rawNames, 64);
			rawNames.add(newRawFile);
			if (CStringUtil.isEmpty(dmRacInitIni.getMain())) {
				dmRacInitIni.setMain(newRawFile);
			}
			newRawFile = newRawFile(rawNames, 64);
			rawNames.add(newRawFile);
			if (CStringUtil.isEmpty(dmRacInitIni.getSystem())) {
				dmRacInitIni.setSystem(newRawFile);
			}

			newRawFile = newRawFile(rawNames, 64);
			rawNames.add(newRawFile);
			if (CStringUtil.isEmpty(dmRacInitIni.getRoll())) {
				dmRacInitIni.setRoll(newRawFile);
			}
			newRawFile = newRawFile(rawNames, 64);
			rawNames.add(newRawFile);
			if (CStringUtil.isEmpty(dmRacInitIni.getCtlPath())) {
				dmRacInitIni.setCtlPath(newRawFile);
			}
		} else {
			// 非裸设备：存放在系统路径下的数据库目录中
			if (CStringUtil.isEmpty(dmRacInitIni.getMain())) {
				// For example, path "+DMDATA/data" with database NORROLIX gives
				// "+DMDATA/data/NORROLIX/main.dbf".
				dmRacInitIni.setMain(getParentPath() + getShareDiskFileSepartor() + dmRacInitIni.getDbName()
						+ getShareDiskFileSepartor() + "main.dbf");
			}
			// Without raw devices, files go under parent/dbName, for example
			// "+DMDATA/data/NORROLIX/system.dbf".
			if (CStringUtil.isEmpty(dmRacInitIni.getSystem())) {
				dmRacInitIni.setSystem(getParentPath() + getShareDiskFileSepartor() + dmRacInitIni.getDbName()
						+ getShareDiskFileSepartor() + "system.dbf");
			}
			if (CStringUtil.isEmpty(dmRacInitIni.getRoll())) {
				dmRacInitIni.setRoll(getParentPath() + getShareDiskFileSepartor() + dmRacInitIni.getDbName()
						+ getShareDiskFileSepartor() + "roll.dbf");
			}
			if (CStringUtil.isEmpty(dmRacInitIni.getCtlPath())) {
				dmRacInitIni.setCtlPath(getParentPath() + getShareDiskFileSepartor() + dmRacInitIni.getDbName()
						+ getShareDiskFileSepartor() + "dm.ctl");
			}
		}

		DeployDscEp ep;
		DmRacInitIni epDmInitIni;
		for (DeployEp deployEp : allEps) {
			ep = (DeployDscEp) deployEp;
			epDmInitIni = ep.getDmInitIni();
			if (epDmInitIni == null) {
				epDmInitIni = newEpDmInitIni(ep);
			} else {
				// Name, ports and DCR path are recopied from the instance, so changes made through
				// createNewEp or initAllEpDmDcrIni reach the ini.
				epDmInitIni.setEpName(deployEp.getInstName());

				// 从基本配置重新读取
				epDmInitIni.setMalPort(deployEp.getMalPort());
				epDmInitIni.setPortNum(deployEp.getInstPort());
				epDmInitIni.setDcrPath(((DeployDscEp) deployEp).getDmDcrIni().getDmDcrPath());
			}

			// Custom log paths keyed by instance name replace the current ones when non-empty.
			List<String> customLogPaths = dmRacInitIni.getCustomLogPaths().get(deployEp.getInstName());
			if (customLogPaths != null && customLogPaths.size() > 0) {
				epDmInitIni.setLogPaths(customLogPaths);
			}
			if (epDmInitIni.getLogPaths() == null) {
				List<String> logPaths = new ArrayList<String>();
				// Two logs are created by default. Raw mode draws two raw files of at least 512
				// MB, and its log number 0 is ignored. Otherwise the paths become NAME_log1.log
				// and NAME_log2.log under the log disk group.
				for (int i = 1; i <= 2; i++) {
					if (isSharedDisk() && !isAsm()) {
						// 裸设备、非DMASM：存放在共享目录中
						newRawFile = newRawFile(rawNames, 512);
						rawNames.add(newRawFile);
						logPaths.add(getDefaultLogPath(deployEp.getInstName(), 0, newRawFile));
					} else {
						logPaths.add(getDefaultLogPath(deployEp.getInstName(), i, null));
					}
				}
				epDmInitIni.setLogPaths(logPaths);
			}
		}
	}

	/**
	 * 获取css监控ip:port列表
	 * 
	 * @return ip:port
	 */
	public List<String> getCssmIps() {
		// Each CSS-group entry contributes its DCR host, a colon and its DCR port. An empty list
		// results when there is no CSS group.
		List<String> cssmIps = new ArrayList<String>();
		DmDcrCfgIni dmDcrCfgIni = getDmDcrCfgIni();
		for (DmDcrCfgIniGrp group : dmDcrCfgIni.getGroups()) {
			if (group.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS) {
				for (DmDcrCfgIniEp dmDcrCfgIniEp : group.getEps()) {
					cssmIps.add(dmDcrCfgIniEp.getDcrEpHost() + ":" + dmDcrCfgIniEp.getDcrEpPort());
				}
			}
		}
		return cssmIps;
	}

	/**
	 * @return the sysDiskGroup
	 */
	public DiskGroup getSysDiskGroup() {
		return sysDiskGroup;
	}

	/**
	 * @return the logDiskGroup
	 */
	public DiskGroup getLogDiskGroup() {
		return logDiskGroup;
	}

	/**
	 * @return the dataDiskGroup
	 */
	public DiskGroup getDataDiskGroup() {
		return dataDiskGroup;
	}

	/**
	 * Returns the live list, so changes made by the caller affect the path reservation here.
	 */
	public List<DiskGroup> getCustomizedDiskGroup() {
		return customizedDiskGroups;
	}

	/**
	 * @return the rawFiles
	 */
	public RemoteFile[] getRawFiles() {
		return rawFiles;
	}

	/**
	 * @param rawFiles
	 *            the rawFiles to set
	 */
	public void setRawFiles(RemoteFile[] rawFiles) {
		this.rawFiles = rawFiles;
	}

	public boolean isAsm() {
		return asm;
	}

	@XmlSet("asm")
	public void setAsm(boolean asm) {
		this.asm = asm;
	}

	public boolean isMirror() {
		return mirror;
	}

	@XmlSet("mirror")
	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}

	public boolean isSharedDisk() {
		return sharedDisk;
	}

	@XmlSet("sharedDisk")
	public void setSharedDisk(boolean sharedDisk) {
		this.sharedDisk = sharedDisk;
	}

	public DmMalIni getCommonDmAsvrmalIni() {
		return commonDmAsvrmalIni;
	}

	public void setCommonDmAsvrmalIni(DmMalIni commonDmAsvrmalIni) {
		this.commonDmAsvrmalIni = commonDmAsvrmalIni;
	}

	public DeployDmCssMonitor getCssMonitor() {
		return cssMonitor;
	}

	public void setCssMonitor(DeployDmCssMonitor cssMonitor) {
		this.cssMonitor = cssMonitor;
	}

	public boolean isOrdinaryMetaData() {
		return ordinaryMetaData;
	}

	public void setOrdinaryMetaData(boolean ordinaryMetaData) {
		this.ordinaryMetaData = ordinaryMetaData;
	}

	/**
	 * 数据共享操作，浅拷贝，注意防止数据被两个元数据引用修改
	 */
	public DeployDscMetaData shallowCopy() {
		DeployDscMetaData r = new DeployDscMetaData();
		r.clusterType = clusterType;
		r.setDeployMainframes(getDeployMainframes());
		r.setDeployName(getDeployName());
		r.setDeployEpInitParams(getDeployEpInitParams());
		r.setDeployGroups(getDeployGroups());
		r.setInitNewDb(isInitNewDb());
		r.setDeployExistDb(getDeployExistDb());
		r.setCommonDmMalIni(getCommonDmMalIni());
		r.setTimerIni(getTimerIni());

		r.setDeployAsService(isDeployAsService());
		r.setDmserverServiceInfixName(getDmserverServiceInfixName());
		r.setDmapServicePostfixName(getDmapServicePostfixName());
		r.setDmwatcherServiceInfixName(getDmwatcherServiceInfixName());
		r.setDmmonitorServicePostfixName(getDmmonitorServicePostfixName());

		r.setMpServiceInfixName(getMpServiceInfixName());
		r.setSpServiceInfixName(getSpServiceInfixName());
		r.setBpServiceInfixName(getBpServiceInfixName());

		r.setDmcssServiceInfixName(getDmcssServiceInfixName());
		r.setDmasmSvrServiceInfixName(getDmasmSvrServiceInfixName());
		r.setDmcssMonitorServicePostfixName(getDmcssMonitorServicePostfixName());

		r.ps = ps;

		r.setUploadServerType(getUploadServerType());
		r.setOsServerPathMap(getOsServerPathMap());
		r.setResPkgIdMap(getResPkgIdMap());
		r.setOsServerZipMap(getOsServerZipMap());
		r.setDmmonitorList(getDmmonitorList());
		r.setKeyFile(getKeyFile());

		r.setSslDirDisplayName(getSslDirDisplayName());
		r.setSslDir(getSslDir());
		r.setSslPwd(getSslPwd());
		r.setConfigArch(isConfigArch());
		r.setIndependentBin(isIndependentBin());
		r.setDmWatchType(getDmWatchType());
		r.setDeployUserId(getDeployUserId());
		r.setExecuteId(getExecuteId());

		r.dataMap = dataMap;
		r.setSameInitParam(isSameInitParam());
		r.setInitParamTemplateList(getInitParamTemplateList());
		r.setParentMetaData(getParentMetaData());
		r.setIniTemplateMap(getIniTemplateMap());
		r.setArchIniTemplateMap(getArchIniTemplateMap());
		r.setWatcherIniTemplateMap(getWatcherIniTemplateMap());

		r.dmDcrCfgIni = dmDcrCfgIni;
		r.commonDmInitIni = commonDmInitIni;

		r.cssMonitor = cssMonitor;
		r.asm = asm;
		r.mirror = mirror;
		r.sharedDisk = sharedDisk;
		r.sharedDiskDirectory = sharedDiskDirectory;
		r.shareDiskName = shareDiskName;
		r.rawFiles = rawFiles;
		r.sysDiskGroup = sysDiskGroup;
		r.logDiskGroup = logDiskGroup;
		r.dataDiskGroup = dataDiskGroup;
		r.customizedDiskGroups = customizedDiskGroups;

		r.commonDmAsvrmalIni = commonDmAsvrmalIni;
		r.configRemoteArch = configRemoteArch;
		r.asmPassword = asmPassword;
		r.showAsmPassword = showAsmPassword;
		r.ordinaryMetaData = ordinaryMetaData;
		return r;
	}

	/**
	 * Copies the storage fields into target by reference, so both objects then share them.
	 * ordinaryMetaData and the base-class fields keep target's values.
	 */
	public void fillMetaData(DeployDscMetaData target) {
		target.dmDcrCfgIni = dmDcrCfgIni;
		target.commonDmInitIni = commonDmInitIni;

		target.cssMonitor = cssMonitor;
		target.asm = asm;
		target.mirror = mirror;
		target.sharedDisk = sharedDisk;
		target.sharedDiskDirectory = sharedDiskDirectory;
		target.shareDiskName = shareDiskName;
		target.rawFiles = rawFiles;
		target.sysDiskGroup = sysDiskGroup;
		target.logDiskGroup = logDiskGroup;
		target.dataDiskGroup = dataDiskGroup;
		target.customizedDiskGroups = customizedDiskGroups;

		target.commonDmAsvrmalIni = commonDmAsvrmalIni;
		target.configRemoteArch = configRemoteArch;
		target.asmPassword = asmPassword;
		target.showAsmPassword = showAsmPassword;
	}
}
