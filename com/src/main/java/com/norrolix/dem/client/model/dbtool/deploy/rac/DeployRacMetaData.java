/*
 * Models the deployment of a database cluster whose instances share storage, and turns that model
 * into rows of key/value pairs for the dcr config, per-instance init and ASM MAL configuration
 * files. createNewEp adds an endpoint with a free sequence number, instance name and six ports.
 * initDmDcrCfgIni, initAllEpDmDcrIni and initDmInitIni then fill in missing defaults. They take
 * paths either from the share-disk directory or, when hasRaw is set, from the rawFiles list
 * through newRawFile. newRawFile treats as taken every path already stored in the model, so
 * resetRawFiles, by clearing those paths, lets them be handed out again. The onDDFS, hasRaw and
 * useAsm flags choose the layout in most path methods.
 */
package com.norrolix.dem.client.model.dbtool.deploy.rac;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDmMonitor;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEpInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniEp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniGrp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmInitIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMalIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMalIniNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Every endpoint in this deployment is cast to DeployRacEp in many methods, so only endpoints made
 * by createNewEp may be added to its mainframes.
 */
public class DeployRacMetaData extends BaseDeployDDFSMetaData {
	public DeployRacMetaData() {
	}

	/**
	 * 部署dmdcr_cfg的配置文件
	 */
	private DmDcrCfgIni dmDcrCfgIni = new DmDcrCfgIni();

	/**
	 * true:表示使用asm true:表示裸设备，为了方便，在此部署工具实现必须二者同时成立
	 */
	private boolean useAsm = true;

	public static final int SUPPORT_MIN_INST_COUNT = 2;

	public static final int SUPPORT_MAX_INST_COUNT = 16;

	/**
	 * 共享盘的路径
	 */
	private String shareDisk;

	/**
	 * 共享盘的名字，根据裸设备情况而定
	 */
	private String shareDiskName;

	/**
	 * 总文件夹下面的配置文件的融合路径
	 */
	public static final String CONF_FILE_PATH = "data";

	/**
	 * 日志盘组
	 */
	private DiskGroup logDiskGroup;

	/**
	 * 数据盘
	 */
	private DiskGroup dataDiskGroup;

	/**
	 * 公共初始化参数
	 */
	private DmInitIni commonDmInitIni = new DmInitIni();

	/**
	 * createNewEp casts getDeployEpInitParams() to this type, so the override must keep returning
	 * DeployRacEpInitParam.
	 */
	@Override
	protected DeployEpInitParam createDeployEpInitParam() {
		return new DeployRacEpInitParam();
	}

	/**
	 * css和asm的后缀名,主要用于windows服务
	 */
	private String dmcssServiceInfixName = "";
	/**
	 * dmasmsvr服务的中缀名称
	 */
	private String dmasmSvrServiceInfixName = "";

	/**
	 * 后缀部分名称
	 */
	private String dmcssMonitorServicePostfixName = "";
	/**
	 * 制定哪些裸设备的文件需要创建的
	 */
	private RemoteFile[] rawFiles;
	/**
	 * 是否清除共享盘文件
	 */
	private boolean clearShareDisks;

	/**
	 * Common MAL settings for the ASM server, rendered by getDmAsvrmalIniKeyValues; kept apart
	 * from the MAL settings returned by getCommonDmMalIni.
	 */
	private DmMalIni commonDmAsvrmalIni = new DmMalIni();

	/**
	 * 配置远程归档列表
	 */
	private boolean configRemoteArch = true;

	public static final String DMCSS_SERVICE_PREFIX = "DmCSSService";
	public static final String DMASMSVR_SERVICE_PREFIX = "DmASMSvrService";
	/**
	 * 监视服务的前缀名称
	 */
	public static final String DMCSSMONITOR_SERVICE_PREFIX = "DmCSSMonitorService";

	/**
	 * asm密码设置
	 */
	private CryptFieldModel asmPassword = new CryptFieldModel("123456");

	/**
	 * 是否显示asm密码
	 */
	private boolean showAsmPassword = true;

	/**
	 * On DDFS this returns the "$"-prefixed directory from getAsmDiskOnDDfsDir instead of the
	 * stored field. getDefaultLogAsmDisk, getDefaultDataAsmDisk, checkPathOnShareDisk and
	 * newRawFile read the field directly and do not see this substitution.
	 */
	public String getShareDisk() {
		if (onDDFS)
			return getAsmDiskOnDDfsDir();
		return shareDisk;
	}

	public void setShareDisk(String shareDisk) {
		this.shareDisk = shareDisk;
	}

	public String getShareDiskName() {
		return shareDiskName;
	}

	public void setShareDiskName(String shareDiskName) {
		this.shareDiskName = shareDiskName;
	}

	public static final String VTD_FILE_NAME = "dmvtdsk.asm";
	public static final String DCR_FILE_NAME = "dmdcr.asm";

	/**
	 * The log group and data group get types 1 and 2 and the names that getLogAsmDiskStr and
	 * getDataAsmDiskStr turn into "+DMLOG" and "+DMDATA". Those strings are the roots of the
	 * default log and system paths.
	 */
	public DeployRacMetaData(String deployId) {
		super(deployId, 5);

		logDiskGroup = new DiskGroup();
		logDiskGroup.setType(1);
		logDiskGroup.setGroupName("DMLOG");

		dataDiskGroup = new DiskGroup();
		dataDiskGroup.setType(2);
		dataDiskGroup.setGroupName("DMDATA");

		this.onDDFS = false;

		this.getCommonDmArchIni().setArchLocalShare(1);
	}

	/**
	 * Instance names and sequence numbers are checked against endpoints on every mainframe, but
	 * the six ports only against endpoints on the given mainframe dm. Two hosts can therefore get
	 * the same port numbers.
	 */
	@Override
	public DeployEp createNewEp(DeployMainframe dm, int type) {
		DeployRacEp dmEp = new DeployRacEp();
		dmEp.setEpType(type);

		// 防止重复名
		Set<String> instNameSet = new HashSet<String>();
		Set<Integer> instPortSet = new HashSet<Integer>();
		Set<Integer> malPortSet = new HashSet<Integer>();
		Set<Integer> asmMalPortSet = new HashSet<Integer>();
		Set<Integer> asmDcrEpPortSet = new HashSet<Integer>();
		Set<Integer> dcrCheckPortSet = new HashSet<Integer>();
		Set<Integer> cssDcrEpPortSet = new HashSet<Integer>();
		Set<Integer> epSeqNoSet = new HashSet<Integer>();
		for (DeployMainframe tmpDm : getDeployMainframes()) {

			for (DeployEp tmpDmEp : tmpDm.getEpList()) {
				instNameSet.add(tmpDmEp.getNativeInstName());
				epSeqNoSet.add(((DeployRacEp) tmpDmEp).getEpSeqNo());
			}
		}
		for (DeployEp tmpDmEp : dm.getEpList()) {
			instPortSet.add(tmpDmEp.getInstPort());
			malPortSet.add(tmpDmEp.getMalPort());
			asmMalPortSet.add(((DeployRacEp) tmpDmEp).getAsmMalPort());
			asmDcrEpPortSet.add(((DeployRacEp) tmpDmEp).getAsmDcrEpPort());
			cssDcrEpPortSet.add(((DeployRacEp) tmpDmEp).getCssDcrEpPort());
			dcrCheckPortSet.add(((DeployRacEp) tmpDmEp).getDcrCheckPort());
		}
		// Picks the smallest sequence number from 0 upward that no endpoint uses; with {0, 1, 3}
		// taken it picks 2.
		int i = 0;
		while (epSeqNoSet.contains(i)) {
			i++;
		}
		dmEp.setEpSeqNo(i);

		// 实例名
		i = 1;
		DeployRacEpInitParam deployRacEpInitParam = (DeployRacEpInitParam) this
				.getDeployEpInitParams();
		// The numeric suffix starts at 1 and rises until the resulting name is not held by any
		// endpoint.
		String instName = deployRacEpInitParam.getInstNamePrefix()
				+ CStringUtil.getAlignNumString(i, 99);
		while (instNameSet.contains(instName)) {
			i++;
			instName = deployRacEpInitParam.getInstNamePrefix()
					+ CStringUtil.getAlignNumString(i, 99);
		}
		dmEp.setInstName(instName);
		dmEp.setNativeInstName(instName);

		// 数据库对外服务端口
		int port = deployRacEpInitParam.getDbInitPort();
		// The search steps upward from the configured start port. Once it passes 65534 it turns
		// around and steps downward for the rest of the loop. With 65534 taken, the port reaches
		// 65535, flips back to 65534 and then tries 65533. The same search is repeated below for
		// the other five ports.
		boolean isAscPort = true;
		while (instPortSet.contains(port)) {
			port += (isAscPort ? 1 : -1);
			if (port > 65534) {
				isAscPort = false;
				port += (isAscPort ? 1 : -1);
			}
		}
		dmEp.setInstPort(port);

		// 数据库MAL服务端口
		port = deployRacEpInitParam.getMalInitPort();
		isAscPort = true;
		while (malPortSet.contains(port)) {
			port += (isAscPort ? 1 : -1);
			if (port > 65534) {
				isAscPort = false;
				port += (isAscPort ? 1 : -1);
			}
		}
		dmEp.setMalPort(port);

		// asm的MAL服务端口
		port = deployRacEpInitParam.getAsmMalInitPort();
		isAscPort = true;
		while (asmMalPortSet.contains(port)) {
			port += isAscPort ? 1 : -1;
			if (port > 65534) {
				isAscPort = false;
				port += (isAscPort ? 1 : -1);
			}
		}
		dmEp.setAsmMalPort(port);

		// asm的dcr监听端口
		port = deployRacEpInitParam.getAsmDcrEpInitPort();
		isAscPort = true;
		while (asmDcrEpPortSet.contains(port)) {
			port += isAscPort ? 1 : -1;
			if (port > 65534) {
				isAscPort = false;
				port += (isAscPort ? 1 : -1);
			}
		}
		dmEp.setAsmDcrEpPort(port);

		// css的dcr监听端口
		port = deployRacEpInitParam.getCssDcrEpInitPort();
		isAscPort = true;
		while (cssDcrEpPortSet.contains(port)) {
			port += isAscPort ? 1 : -1;
			if (port > 65534) {
				isAscPort = false;
				port += (isAscPort ? 1 : -1);
			}
		}
		dmEp.setCssDcrEpPort(port);

		// dcr_check监听端口
		port = deployRacEpInitParam.getDcrCheckInitPort();
		isAscPort = true;
		while (dcrCheckPortSet.contains(port)) {
			port += isAscPort ? 1 : -1;
			if (port > 65534) {
				isAscPort = false;
				port += (isAscPort ? 1 : -1);
			}
		}
		dmEp.setDcrCheckPort(port);

		// The endpoint is attached only after all its values are chosen, so the sets built above
		// never contain it.
		dm.addEp(dmEp);
		return dmEp;
	}

	public DmDcrCfgIni getDmDcrCfgIni() {
		return dmDcrCfgIni;
	}

	/**
	 * 检查该路径是否位于共享盘上
	 */
	public boolean checkPathOnShareDisk(String path) {
		// The separator is part of the prefix, so with shareDisk "/share" the path "/share/a"
		// matches but "/shared/a" does not. Both path and shareDisk must be non-null.
		if (!path.startsWith(shareDisk + this.getShareDiskFileSepartor())) {
			return false;
		}
		return true;
	}

	public DmInitIni getCommonDmInitIni() {
		return commonDmInitIni;
	}

	public void setCommonDmInitIni(DmInitIni commonDmInitIni) {
		this.commonDmInitIni = commonDmInitIni;
	}

	/**
	 * On DDFS the separator is always "/". Without raw devices it is taken from the first
	 * mainframe, so at least one mainframe must exist. With raw devices it is inferred from
	 * shareDisk, which must then be set: "/dev/x" gives "/", "D:\x" gives "\", and anything else
	 * falls back to "/".
	 */
	public String getShareDiskFileSepartor() {
		if (onDDFS)
			return "/";
		if (!hasRaw)
			return this.getDeployMainframes().get(0).getFileSeparator();
		if (shareDisk.startsWith("/")) {
			// 顶格全写了，那肯定就是linux下了
			return "/";
		} else if (shareDisk.contains(":")) {
			// 有个：分号，那肯定是windows了
			return "\\";
		} else
			// 否则还是设置成linux的默认分号
			return "/";
	}

	public String getAsmDiskOnDDfsDir() {
		return "$" + this.deployDDFS.getAsmDiskOnDdfs();
	}

	/**
	 * 非裸设备的是根据共享盘修改，裸设备的就要去列表中分配一个了
	 */
	public String getDefaultDcrVtdPath() {
		// Without raw devices this gives, for example, "/share/dmvtdsk.asm". With raw devices it
		// is the first raw file larger than 200 MB that the model does not yet use.
		if (!hasRaw)
			return getShareDisk() + getShareDiskFileSepartor() + VTD_FILE_NAME;
		else
			return newRawFile(null, 200);
	}

	/**
	 * 非裸设备的是根据共享盘修改，裸设备的就要去列表中分配一个了
	 */
	public String getDefaultDcrPath() {
		// Chosen the same way as the VTD path. In raw mode, two calls return the same file unless
		// the first result has been stored in the model in between.
		if (!hasRaw)
			return getShareDisk() + getShareDiskFileSepartor() + DCR_FILE_NAME;
		else
			return newRawFile(null, 200);
	}

	/**
	 * Built from the stored shareDisk field, giving e.g. "/share/disk1.asm"; raw mode needs a free
	 * raw file larger than 512 MB.
	 */
	public String getDefaultLogAsmDisk() {
		if (!hasRaw)
			return shareDisk + this.getShareDiskFileSepartor() + "disk1.asm";
		else
			return newRawFile(null, 512);
	}

	public String getDefaultDataAsmDisk() {
		if (!hasRaw)
			return shareDisk + this.getShareDiskFileSepartor() + "disk2.asm";
		else
			return newRawFile(null, 512);
	}

	/**
	 * On DDFS, or on raw devices without ASM, the caller's epDataPath is returned unchanged.
	 * Otherwise the result is the data group path, e.g. "+DMDATA" + "/" + "data" = "+DMDATA/data".
	 */
	public String getDefaultSystemPath(String epDataPath) {
		if (onDDFS) {
			return epDataPath;
		}
		if (!hasRaw || useAsm)
			return getDataAsmDiskStr() + this.getShareDiskFileSepartor()
					+ DeployRacMetaData.CONF_FILE_PATH;
		else {
			return epDataPath;
		}
	}

	/**
	 * Outside raw-without-ASM mode, instance EP01 with i=1 gives "+DMLOG/log/EP01_log1.log". In
	 * raw-without-ASM mode, rawFile is returned as passed and i is ignored.
	 */
	public String getDefaultLogPath(String epName, int i, String rawFile) {
		if (!hasRaw || useAsm)
			return getLogAsmDiskStr() + this.getShareDiskFileSepartor() + "log"
					+ this.getShareDiskFileSepartor() + epName + "_log" + i
					+ ".log";
		else {
			return rawFile;
		}

	}

	/**
	 * Works on the given object and clears only the VTD path and the ASM load paths of type-2
	 * group entries. Group structure, ports and names are kept, and initDmDcrCfgIni and newDcrEp
	 * fill the cleared paths again.
	 */
	public void resetDmDcrCfgIni(DmDcrCfgIni dmDcrCfgIni) {
		dmDcrCfgIni.setDcrVtdPath(null);
		List<DmDcrCfgIniGrp> groups = dmDcrCfgIni.getGroups();
		if (groups != null && groups.size() > 0) {
			for (DmDcrCfgIniGrp group : groups) {
				if (group.getDcrGrpType() == 2) {
					List<DmDcrCfgIniEp> eps = group.getEps();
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
	 * 重置所有的裸设备文件
	 */
	public void resetRawFiles() {
		// The paths cleared here follow the paths that newRawFile counts as taken: per-endpoint
		// dcr paths, the VTD and ASM load paths, the disk groups, the common init files and
		// per-endpoint log paths.
		List<DeployEp> allDeployEps = getDeployEps();

		for (DeployEp deployEp : allDeployEps) {
			DmDcrIni dmDcrIni = ((DeployRacEp) deployEp).getDmDcrIni();
			dmDcrIni.setDmDcrPath(null);
		}

		resetDmDcrCfgIni(dmDcrCfgIni);

		// 主要是清空数据其他信息不能清空
		if (this.logDiskGroup != null && this.logDiskGroup.getDisks() != null) {
			// A disk group is cleared only when it already holds a disk list.
			logDiskGroup.clearShareDisk();
		}

		if (this.dataDiskGroup != null && this.dataDiskGroup.getDisks() != null) {
			dataDiskGroup.clearShareDisk();
		}

		resetDmInitIni(commonDmInitIni, allDeployEps);
	}

	/**
	 * Only the file locations are nulled. The system path, sizes and other settings stay, and
	 * endpoints without an init ini are skipped.
	 */
	public void resetDmInitIni(DmInitIni commonDmInitIni,
			List<DeployEp> allDeployEps) {
		commonDmInitIni.setMain(null);
		commonDmInitIni.setSystem(null);
		commonDmInitIni.setRoll(null);
		commonDmInitIni.setCtlPath(null);
		commonDmInitIni.setHugePath(null);

		for (DeployEp deployEp : allDeployEps) {
			DmInitIni dmInitIni = ((DeployRacEp) deployEp).getDmInitIni();
			if (dmInitIni != null) {
				dmInitIni.setLogPaths(null);
			}
		}
	}

	/**
	 * 分配一个新的裸设备文件，进行返回
	 * 
	 * @param names
	 *            已经被分配了的裸设备路径了，不能再次被分配
	 * @param minSize
	 *            单位MB
	 */
	public String newRawFile(List<String> names, int minSize) {
		// Collects every path the model already holds, then returns the first rawFiles entry that
		// is neither taken nor too small. If no such entry exists it makes up a name under
		// shareDisk. Nothing is stored, so a caller must save the result or pass it in names
		// before asking again.
		Set<String> existNames = new HashSet<String>();

		List<DeployEp> allDeployEps = getDeployEps();

		for (DeployEp deployEp : allDeployEps) {
			DmDcrIni dmDcrIni = ((DeployRacEp) deployEp).getDmDcrIni();
			if (dmDcrIni.getDmDcrPath() != null) {
				existNames.add(dmDcrIni.getDmDcrPath());
			}
		}

		if (dmDcrCfgIni.getDcrVtdPath() != null) {
			existNames.add(dmDcrCfgIni.getDcrVtdPath());
		}

		if (logDiskGroup != null && logDiskGroup.getDisks() != null) {
			for (ShareDisk sd : logDiskGroup.getDisks()) {
				existNames.add(sd.getDiskPath());
			}
		}

		if (dataDiskGroup != null && dataDiskGroup.getDisks() != null) {
			for (ShareDisk sd : dataDiskGroup.getDisks()) {
				existNames.add(sd.getDiskPath());
			}
		}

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

		for (DeployEp deployEp : allDeployEps) {
			DmInitIni dmInitIni = ((DeployRacEp) deployEp).getDmInitIni();
			if (dmInitIni != null) {
				List<String> logPaths = dmInitIni.getLogPaths();
				if (logPaths != null) {
					for (String logPath : logPaths) {
						existNames.add(logPath);
					}
				}
			}
		}

		// Lets a caller exclude paths it picked earlier in the same pass but has not stored yet,
		// as initDmInitIni does with rawNames.
		if (names != null) {
			existNames.addAll(names);
		}

		if (rawFiles != null) {
			for (RemoteFile rawFile : rawFiles) {
				if (existNames.contains(rawFile.getPath())) {
					continue;
				}
				// The size must be strictly larger: with minSize 200 the limit is 209715200 bytes,
				// and a file of exactly that length is skipped. The product is an int, so minSize
				// must stay below 2048; callers here pass 64, 200 and 512.
				if (rawFile.getLength() <= minSize * 1024 * 1024) {
					continue;
				}
				return rawFile.getPath();
			}
		}

		// Fallback name: with "/share/raw1" and "/share/raw2" taken this yields "/share/raw3". The
		// name is not checked against rawFiles lengths.
		int i = 1;
		String newName = shareDisk + this.getShareDiskFileSepartor() + "raw"
				+ i;
		while (existNames.contains(newName)) {
			i++;
			newName = shareDisk + this.getShareDiskFileSepartor() + "raw" + i;
		}

		return newName;
	}

	/**
	 * With the constructor's group name this returns "+DMDATA"; getLogAsmDiskStr likewise returns
	 * "+DMLOG".
	 */
	public String getDataAsmDiskStr() {
		return "+" + this.dataDiskGroup.getGroupName();
	}

	public String getLogAsmDiskStr() {
		return "+" + this.logDiskGroup.getGroupName();
	}

	/**
	 * The label reflects the active layout: DDFS with its copy count (and DCS host and port for
	 * the older kind), a simulated cluster when there are no raw devices, or the endpoint count
	 * plus DMASM or raw devices.
	 */
	@Override
	public String getToolName() {
		if (onDDFS) {
			if (deployDDFS.isNewDDFS())
				return "DMDSC(部署在DFS上,副本数:" + deployDDFS.getCopyNum() + ")";
			else
				return "DMDSC(部署在DFS(" + deployDDFS.getDeployDcsHost() + ":"
						+ deployDDFS.getDeployDcsPort() + ")上,副本数:"
						+ deployDDFS.getCopyNum() + ")";
		}
		if (!hasRaw)
			return "单节点模拟DMDSC";
		else
			return getDeployEps().size() + "节点" + "DMDSC" + "("
					+ (useAsm ? "DMASM" : "裸设备") + ")";
	}

	/**
	 * A one-element row is a section header such as "[GRP_CSS]", and a two-element row is a key
	 * and value. Numbers are made strings by appending "", while null strings such as an unset VTD
	 * path are passed through as null. The group list and each group's endpoint list must be
	 * non-null.
	 */
	public List<String[]> getDmDcrCfgIniKeyValues() {
		List<String[]> dmDcrCfgIniValues = new ArrayList<String[]>();
		dmDcrCfgIniValues
				.add(new String[] { "DCR_N_GRP",
						dmDcrCfgIni.getDcrNgRP() + "" });
		dmDcrCfgIniValues.add(new String[] { "DCR_VTD_PATH",
				dmDcrCfgIni.getDcrVtdPath() });
		dmDcrCfgIniValues.add(new String[] { "DCR_OGUID",
				dmDcrCfgIni.getDcrOguid() + "" });

		List<DmDcrCfgIniGrp> groups = dmDcrCfgIni.getGroups();
		for (DmDcrCfgIniGrp group : groups) {
			dmDcrCfgIniValues.add(new String[] { "[" + group.getNodeName()
					+ "]" });
			dmDcrCfgIniValues.add(new String[] { "DCR_GRP_TYPE",
					group.getDcrGrpTypeStr() });
			dmDcrCfgIniValues.add(new String[] { "DCR_GRP_NAME",
					group.getDcrGrpName() });
			dmDcrCfgIniValues.add(new String[] { "DCR_GRP_N_EP",
					group.getDcrGrpNEp() + "" });
			dmDcrCfgIniValues.add(new String[] { "DCR_GRP_DSKCHK_CNT",
					group.getDcrGrpDskchkCnt() + "" });

			List<DmDcrCfgIniEp> eps = group.getEps();

			for (DmDcrCfgIniEp ep : eps) {
				dmDcrCfgIniValues.add(new String[] { "[" + ep.getNodeName()
						+ "]" });
				// The keys depend on group type. Type 1 writes name, host and port. Type 2 adds
				// the shared-memory key and size and the ASM load path. Type 3 writes the sequence
				// number and check port, and writes host only together with a virtual IP.
				if (group.getDcrGrpType() == 1) {
					dmDcrCfgIniValues.add(new String[] { "DCR_EP_NAME",
							ep.getDcrEpName() });
					dmDcrCfgIniValues.add(new String[] { "DCR_EP_HOST",
							ep.getDcrEpHost() });
					dmDcrCfgIniValues.add(new String[] { "DCR_EP_PORT",
							ep.getDcrEpPort() + "" });
				} else if (group.getDcrGrpType() == 2) {
					dmDcrCfgIniValues.add(new String[] { "DCR_EP_NAME",
							ep.getDcrEpName() });
					dmDcrCfgIniValues.add(new String[] { "DCR_EP_SHM_KEY",
							ep.getDcrEpShmKey() + "" });
					dmDcrCfgIniValues.add(new String[] { "DCR_EP_SHM_SIZE",
							ep.getDcrEpShmSize() + "" });
					dmDcrCfgIniValues.add(new String[] { "DCR_EP_HOST",
							ep.getDcrEpHost() });
					dmDcrCfgIniValues.add(new String[] { "DCR_EP_PORT",
							ep.getDcrEpPort() + "" });
					dmDcrCfgIniValues.add(new String[] {
							"DCR_EP_ASM_LOAD_PATH", ep.getDcrEpAsmLoadPath() });

				} else if (group.getDcrGrpType() == 3) {
					dmDcrCfgIniValues.add(new String[] { "DCR_EP_NAME",
							ep.getDcrEpName() });
					dmDcrCfgIniValues.add(new String[] { "DCR_EP_SEQNO",
							ep.getDcrEpSeqno() + "" });
					if (CStringUtil.isNotEmpty(ep.getDcrVip())) {
						dmDcrCfgIniValues.add(new String[] { "DCR_VIP",
								ep.getDcrVip() });
						dmDcrCfgIniValues.add(new String[] { "DCR_EP_HOST",
								ep.getDcrEpHost() });
					}
					dmDcrCfgIniValues.add(new String[] { "DCR_EP_PORT",
							ep.getDcrEpPort() + "" });
					dmDcrCfgIniValues.add(new String[] { "DCR_CHECK_PORT",
							ep.getDcrCheckPort() + "" });
				}
			}
		}

		return dmDcrCfgIniValues;
	}

	/**
	 * Rows come in this order: the user's non-empty init parameters and passwords, then values
	 * from the common init ini and racEp, then one section for every endpoint in the deployment.
	 * CONFIG_PATH in each section is built from racEp's conf path and separator. Every endpoint
	 * must already have a DmInitIni.
	 */
	public List<String[]> getDmInitIniKeyValues(DeployRacEp racEp) {
		List<String[]> dmDInitIniValues = new ArrayList<String[]>();
		// 先放上用户自己设置的
		DeployDBInitParam dbInitParams = this.getDeployDbInitParam();
		if (this.getDeployDbInitParam() != null) {
			Map<String, String> map = dbInitParams.getDbInitParamsMap();
			for (String keyStr : map.keySet()) {
				String value = map.get(keyStr);
				if (CStringUtil.isNotEmpty(value)) {
					dmDInitIniValues.add(new String[] { keyStr, value });
				}
			}

			// The SYSDBO password is written only when PRIV_FLAG is exactly "1" after trimming.
			// Other users' passwords are written whenever they are non-empty, with keys like
			// "SYSDBA_PWD".
			boolean privFlag = CStringUtil
					.trimToEmpty(map.get("PRIV_FLAG")).equals(
							"1") ? true : false;
			if (dbInitParams.getUserPasswords() != null) {
				for (String[] userPassword : dbInitParams.getUserPasswords()) {
					if (privFlag || !userPassword[0].equals("SYSDBO")) {
						// 如果是特权模式配置的密码就全都设置吧
						if (userPassword[1] != null
								&& userPassword[1].length() > 0) {
							dmDInitIniValues
									.add(new String[] {
											userPassword[0] + "_PWD",
											userPassword[1] });
						}
					}
				}
			}
		} else if (isOnDDFS()) {
			dmDInitIniValues.add(new String[] { "PAGE_SIZE",
					this.getDeployDDFS().getPageSize() + "" });
		}

		// 这里肯定是要用公共配置了
		dmDInitIniValues
				.add(new String[] { "DB_NAME", commonDmInitIni.getDbName() + "" });
		if (isConfigArch()) {
			dmDInitIniValues.add(new String[] { "ARCH_FLAG", "1" });
		}
		// With ASM every instance shares the common system path; without ASM each instance writes
		// its own.
		if (useAsm) {
			dmDInitIniValues.add(new String[] { "SYSTEM_PATH",
					commonDmInitIni.getSystemPath() });
		} else {
			dmDInitIniValues.add(new String[] { "SYSTEM_PATH",
					racEp.getDmInitIni().getSystemPath() });
		}
		// File entries are written only when set, so values nulled by resetDmInitIni simply drop
		// out of the output.
		if (CStringUtil.isNotEmpty(commonDmInitIni.getSystem())) {
			dmDInitIniValues.add(new String[] { "SYSTEM",
					commonDmInitIni.getSystem() });
			dmDInitIniValues.add(new String[] { "SYSTEM_SIZE",
					commonDmInitIni.getSystemSize() + "" });
		}
		if (CStringUtil.isNotEmpty(commonDmInitIni.getRoll())) {
			dmDInitIniValues.add(new String[] { "ROLL",
					commonDmInitIni.getRoll() });
			dmDInitIniValues.add(new String[] { "ROLL_SIZE",
					commonDmInitIni.getRollSize() + "" });
		}
		if (CStringUtil.isNotEmpty(commonDmInitIni.getMain())) {
			dmDInitIniValues.add(new String[] { "MAIN",
					commonDmInitIni.getMain() });
			dmDInitIniValues.add(new String[] { "MAIN_SIZE",
					commonDmInitIni.getMainSize() + "" });
		}
		if (CStringUtil.isNotEmpty(commonDmInitIni.getCtlPath())) {
			dmDInitIniValues.add(new String[] { "CTL_PATH",
					commonDmInitIni.getCtlPath() });
		}
		if (CStringUtil.isNotEmpty(commonDmInitIni.getHugePath())) {
			dmDInitIniValues.add(new String[] { "HUGE_PATH",
					commonDmInitIni.getHugePath() });
		}
		dmDInitIniValues.add(new String[] { "LOG_SIZE",
				commonDmInitIni.getLogSize() + "" });
		dmDInitIniValues.add(new String[] { "DCR_PATH",
				racEp.getDmInitIni().getDcrPath() + "" });
		dmDInitIniValues.add(new String[] { "DCR_SEQNO",
				racEp.getDmInitIni().getDcrSeqno() + "" });
		dmDInitIniValues.add(new String[] { "AUTO_OVERWRITE",
				commonDmInitIni.getAutoOverwrite() + "" });

		if (onDDFS) {
			dmDInitIniValues.addAll(getDDFSDmInitIniKeyValues(racEp));
		}

		List<DeployEp> allDeployEps = getDeployEps();
		DmInitIni dmInitIni = null;
		for (DeployEp deployEp : allDeployEps) {
			dmInitIni = ((DeployRacEp) deployEp).getDmInitIni();
			dmDInitIniValues
					.add(new String[] { "[" + dmInitIni.getEpName() + "]" });

			dmDInitIniValues
					.add(new String[] {
							"CONFIG_PATH",
							(racEp.getConfPath()
									+ racEp.getDeployMainframe()
											.getFileSeparator() + ((DeployRacEp) deployEp)
									.getEpConfPathName()) });
			dmDInitIniValues.add(new String[] { "PORT_NUM ",
					dmInitIni.getPortNum() + "" });

			// MAL_HOST is resolved against the node list from getCommonDmMalIni, which is the
			// parent deployment's when one exists.
			dmDInitIniValues.add(new String[] { "MAL_HOST",
					deployEp.getMalHost(getCommonDmMalIni().getMalNodeList())
							+ "" });
			dmDInitIniValues.add(new String[] { "MAL_PORT",
					dmInitIni.getMalPort() + "" });

			List<String> logPaths = dmInitIni.getLogPaths();
			if (logPaths != null && logPaths.size() > 0) {
				for (String logPath : logPaths) {
					dmDInitIniValues.add(new String[] { "LOG_PATH", logPath });
				}
			}
		}

		return dmDInitIniValues;
	}

	public String getDmcssServiceInfixName() {
		return dmcssServiceInfixName;
	}

	public void setDmcssServiceInfixName(String dmcssServiceName) {
		this.dmcssServiceInfixName = dmcssServiceName;
	}

	public String getDmasmSvrServiceInfixName() {
		return dmasmSvrServiceInfixName;
	}

	public void setDmasmSvrServiceInfixName(String dmasmSvrServiceInfixName) {
		this.dmasmSvrServiceInfixName = dmasmSvrServiceInfixName;
	}

	public String getDmcssMonitorServicePostfixName() {
		return dmcssMonitorServicePostfixName;
	}

	public void setDmcssMonitorServicePostfixName(
			String dmcssMonitorServicePostfixName) {
		this.dmcssMonitorServicePostfixName = dmcssMonitorServicePostfixName;
	}

	/**
	 * With an empty or null postfix the deploy name is used instead: postfix "A" gives
	 * "DmCSSMonitorService_A", and no postfix on deployment "D1" gives "DmCSSMonitorService_D1".
	 */
	public String getDmcssMonitorService() {
		if (dmcssMonitorServicePostfixName == null
				|| dmcssMonitorServicePostfixName.length() <= 0) {
			return DMCSSMONITOR_SERVICE_PREFIX + "_" + this.getDeployName();
		}
		return DMCSSMONITOR_SERVICE_PREFIX + "_"
				+ dmcssMonitorServicePostfixName;
	}
	
	public DiskGroup getLogDiskGroup() {
		return logDiskGroup;
	}

	public DiskGroup getDataDiskGroup() {
		return dataDiskGroup;
	}

	public RemoteFile[] getRawFiles() {
		return rawFiles;
	}

	public void setRawFiles(RemoteFile[] rawFiles) {
		this.rawFiles = rawFiles;
	}

	public boolean isClearShareDisks() {
		return clearShareDisks;
	}

	public void setClearShareDisks(boolean clearShareDisks) {
		this.clearShareDisks = clearShareDisks;
	}

	public boolean isUseAsm() {
		return useAsm;
	}

	public void setUseAsm(boolean useAsm) {
		this.useAsm = useAsm;
	}

	/**
	 * When false, the share disk is a plain directory and default paths are built from it; when
	 * true, newRawFile hands out entries from rawFiles.
	 */
	private boolean hasRaw = true;

	public boolean isHasRaw() {
		return hasRaw;
	}

	public void setHasRaw(boolean hasRaw) {
		this.hasRaw = hasRaw;
	}

	public DmMalIni getCommonDmAsvrmalIni() {
		return commonDmAsvrmalIni;
	}

	public void setCommonDmAsvrmalIni(DmMalIni commonDmAsvrmalIni) {
		this.commonDmAsvrmalIni = commonDmAsvrmalIni;
	}

	/**
	 * Writes the global MAL keys, then MAL_TEMP_PATH entries, then one numbered [MAL_INSTn]
	 * section per node from 1. For a null ep, every node with a temp path gets a key suffixed with
	 * its instance name. For a given ep, at most one plain MAL_TEMP_PATH is written. The node list
	 * must be non-null.
	 */
	public List<String[]> getDmAsvrmalIniKeyValues(DeployEp ep) {
		List<String[]> dmMalIniValues = new ArrayList<String[]>();

		dmMalIniValues.add(new String[] { "MAL_CHECK_INTERVAL",
				commonDmAsvrmalIni.getMalCheckInterval() + "" });
		dmMalIniValues.add(new String[] { "MAL_CONN_FAIL_INTERVAL",
				commonDmAsvrmalIni.getMalConnFailInterval() + "" });
		dmMalIniValues.add(new String[] { "MAL_LOGIN_TIMEOUT",
				commonDmAsvrmalIni.getMalLoginTimeout() + "" });
		dmMalIniValues.add(new String[] { "MAL_BUF_SIZE",
				commonDmAsvrmalIni.getMalBufSize() + "" });
		dmMalIniValues.add(new String[] { "MAL_SYS_BUF_SIZE",
				commonDmAsvrmalIni.getMalSysBufSize() + "" });

		dmMalIniValues
				.add(new String[] { "MAL_VPOOL_SIZE",
						commonDmAsvrmalIni.getMalVpoolSize() + "" });

		dmMalIniValues.add(new String[] {
				"MAL_COMPRESS_LEVEL",
				commonDmAsvrmalIni.getMalCompressLevel() + "" });

		List<DmMalIniNode> malNodeList = commonDmAsvrmalIni.getMalNodeList();

		if (ep == null) {
			for (DmMalIniNode malIniNode : malNodeList) {
				if (CStringUtil.isNotEmpty(malIniNode.getMalTempPath())) {
					dmMalIniValues.add(new String[] {
							"MAL_TEMP_PATH(" + malIniNode.getMalInstName()
									+ ")", malIniNode.getMalTempPath() });
				}
			}
		} else {
			// The ep is found in the first type-2 group that holds an entry with its id. That
			// entry's dcr name is then matched against node instance names to pick the temp path.
			// Each entry's epId must be non-null for the equals call.
			List<DmDcrCfgIniGrp> groups = getDmDcrCfgIni().getGroups();
			DmDcrCfgIniEp dcrEp = null;
			for (DmDcrCfgIniGrp group : groups) {
				if (group.getDcrGrpType() != 2) {
					continue;
				}
				for (DmDcrCfgIniEp tmpDcrEp : group.getEps()) {
					if (tmpDcrEp.getEpId().equals(ep.getId())) {
						dcrEp = tmpDcrEp;
						break;
					}
				}
				if (dcrEp == null) {
					continue;
				}
				break;
			}

			if (dcrEp != null) {
				for (DmMalIniNode malIniNode : malNodeList) {
					if (CStringUtil.equals(malIniNode.getMalInstName(),
							dcrEp.getDcrEpName())
							&& CStringUtil.isNotEmpty(malIniNode
									.getMalTempPath())) {
						dmMalIniValues.add(new String[] { "MAL_TEMP_PATH",
								malIniNode.getMalTempPath() });
						break;
					}
				}
			}
		}

		int i = 1;
		for (DmMalIniNode malIniNode : malNodeList) {
			dmMalIniValues.add(new String[] { "[MAL_INST" + i + "]" });

			dmMalIniValues.add(new String[] { "MAL_INST_NAME",
					malIniNode.getMalInstName() });
			dmMalIniValues.add(new String[] { "MAL_HOST",
					malIniNode.getMalHost() });
			dmMalIniValues.add(new String[] { "MAL_PORT",
					malIniNode.getMalPort() });
			i++;
		}
		return dmMalIniValues;
	}

	public boolean isConfigRemoteArch() {
		return configRemoteArch;
	}

	public void setConfigRemoteArch(boolean configRemoteArch) {
		this.configRemoteArch = configRemoteArch;
	}

	public String getAsmPassword() {
		return asmPassword.getFieldStr();
	}

	public void setAsmPassword(String asmPassword) {
		this.asmPassword.setFieldStr(asmPassword);
	}

	public boolean isShowAsmPassword() {
		return showAsmPassword;
	}

	public void setShowAsmPassword(boolean showAsmPassword) {
		this.showAsmPassword = showAsmPassword;
	}

	/**
	 * With a parent deployment present, its MAL configuration is returned, so MAL hosts for this
	 * deployment's init file come from the parent's node list.
	 */
	@Override
	public DmMalIni getCommonDmMalIni() {
		// 有父部署时使用父部署的MAL配置
		if (this.getParentMetaData() == null) {
			return super.getCommonDmMalIni();
		} else {
			return this.getParentMetaData().getCommonDmMalIni();
		}
	}

	/**
	 * Root for the default database files in initDmInitIni. On DDFS it is the "$"-prefixed data
	 * path, on raw devices without ASM it is empty, and otherwise it is the common system path,
	 * e.g. "+DMDATA/data".
	 */
	public String getParentPath() {
		if (onDDFS) {
			return "$" + deployDDFS.getDataPathOnDdfs();
		}
		if (isHasRaw() && !isUseAsm())
			return "";
		else
			return commonDmInitIni.getSystemPath();
	}

	@Override
	protected String getShareFlag() {
		return "1";
	}

	/**
	 * The new ini copies the endpoint's name, MAL port and instance port and is attached to the
	 * endpoint, but it has no log paths until initDmInitIni sets them.
	 */
	public DmInitIni newEpDmInitIni(DeployRacEp ep) {
		DmInitIni epDmInitIni = new DmInitIni();
		epDmInitIni.setEpName(ep.getInstName());
		epDmInitIni.setMalPort(ep.getMalPort());
		epDmInitIni.setPortNum(ep.getInstPort());
		ep.setDmInitIni(epDmInitIni);
		return epDmInitIni;
	}

	@Override
	public DeployDmMonitor createDeployDmMonitor() {
		return new DeployDmCssMonitor();
	}
	
	/**
	 * Joins the parts with exactly one separator after workDir: "/opt/w" or "/opt/w/" with
	 * deployName "d" and shareDiskName "s" both give "/opt/w/d/s". A shareDiskName that already
	 * starts with either slash is appended as is, and forShow wraps the result in colored
	 * parentheses.
	 */
	public String     buildShareDiskPath(String workDir,String deployName,String fileSeparator,String shareDiskName,boolean forShow){
		String path ="";
		if(workDir.endsWith(fileSeparator)){
			path =workDir+deployName;
		}else{
			path =workDir+fileSeparator+deployName;			
		}

		if(shareDiskName.startsWith("/")||shareDiskName.startsWith("\\")){
			path =path+shareDiskName;
		}else{
			path =path+fileSeparator+shareDiskName;
		}
		if(forShow){
			path =StyleUtil.colorString("("+path+")", " #684547");
		}
		return path;
	}
	
	/**
	 * Workdir and separator come from the first mainframe of racEps' metadata, and the deploy name
	 * from this object's parent, which must exist. Parent "P", instance "R" and disk "s" under
	 * "/w" give "/w/P/R/s".
	 */
	public String     buildShareDiskPath(DeployRacEps racEps,String shareDiskName){
		String workDir =racEps.getMetaData().getDeployMainframes().get(0).getWorkDirPath();
		String fileSeparator =racEps.getMetaData().getDeployMainframes().get(0).getFileSeparator();
		String racName =racEps.getInstName();
		String deployName =this.getParentMetaData().getDeployName();	
		return buildShareDiskPath(workDir,deployName+fileSeparator+racName,fileSeparator,shareDiskName,false);
	}	
	
	
	
	/**
	 * The local node is always named ARCHIVE_LOCAL1 and its node list emptied. Remote configs are
	 * renamed ARCHIVE_REMOTE1, ARCHIVE_REMOTE2 and so on in list order, or dropped entirely when
	 * remote archiving is off. In the first case the remote list must be non-null.
	 */
	@Override
	public void configDmArchIni(DeployEp deployEp) {
		DmArchIni dmArchIni = deployEp.getDmArchIni();
		dmArchIni.setArchType(DmArchIni.ARCH_TYPE_LOCAL);
		dmArchIni.setNodeName("ARCHIVE_LOCAL1");
		dmArchIni.getArchIniNodeList().clear();
		if (this.isConfigRemoteArch()) {
			int i = 1;
			for (DmArchIni remoteDmArchIni : deployEp.getDmArchIni()
					.getRemoteDmArchInis()) {
				remoteDmArchIni.setNodeName("ARCHIVE_REMOTE" + i);
				remoteDmArchIni.getArchIniNodeList().clear();
				i++;
			}
		} else {
			deployEp.getDmArchIni().setRemoteDmArchInis(null);
		}
	}

	public void initAllEpDmDcrIni() {
		List<DeployEp> allDeployEps = getDeployEps();
		// The default dcr path is computed at most once, so every endpoint without a path gets the
		// same one; in raw mode that is a single raw file for all of them.
		String dcrPath = "";
		for (DeployEp deployEp : allDeployEps) {
			DmDcrIni dmDcrIni = ((DeployRacEp) deployEp).getDmDcrIni();
			dmDcrIni.setDmDcrSeqno(((DeployRacEp) deployEp).getEpSeqNo());
			if (CStringUtil.isEmpty(dmDcrIni.getDmDcrPath())) {
				if (CStringUtil.isEmpty(dcrPath)) {
					dcrPath = getDefaultDcrPath();
				}
				dmDcrIni.setDmDcrPath(dcrPath);
			}

			dmDcrIni.setDmDcrMalPath(((DeployRacEp) deployEp)
					.getDmCssMalIniPath());

			// Start commands are rewritten only while flagged as default, so user-edited commands
			// survive. The ASM command is cleared whenever ASM is not in use.
			if (isUseAsm()) {
				if (dmDcrIni.isDefaultDmDcrAsmStartCmd()) {
					dmDcrIni.setDmDcrAsmStartupCmd(((DeployRacEp) deployEp)
							.getDefaultDmDcrAsmStartCmd(isDeployAsService(),
									((DeployRacEp) deployEp)
											.getDmAsmSvrService(this.getDmasmSvrServiceInfixName())));
				}
			} else {
				dmDcrIni.setDmDcrAsmStartupCmd(null);
			}

			if (dmDcrIni.isDefaultDmDcrDbStartCmd()) {
				dmDcrIni.setDmDcrDbStartupCmd(((DeployRacEp) deployEp)
						.getDefaultDmDcrDbStartCmd(isDeployAsService(),
								deployEp.getDmService(this
										.getDmserverServiceInfixName())));
			}
		}
	}

	/**
	 * Always operates on this object's own dcr config, which replaces the argument on the first
	 * line. It then syncs existing groups with the current endpoints, or builds the groups from
	 * scratch.
	 */
	public void initDmDcrCfgIni(DmDcrCfgIni dmDcrCfgIni, String racId) {
		dmDcrCfgIni = this.getDmDcrCfgIni();
		if (CStringUtil.isEmpty(dmDcrCfgIni.getDcrVtdPath())) {
			dmDcrCfgIni.setDcrVtdPath(getDefaultDcrVtdPath());
		}
		if (dmDcrCfgIni.getDcrOguid() == 0) {
			Random random = new Random(System.currentTimeMillis());
			// The id lands in 1000..2147483646, so it is never 0 and the zero check above reliably
			// means unset.
			dmDcrCfgIni.setDcrOguid(random.nextInt(2147482647) + 1000);
		}
		if (dmDcrCfgIni.getGroups() != null) {
			List<DmDcrCfgIniGrp> groups = dmDcrCfgIni.getGroups();
			List<DeployEp> allDeployEps = getDeployEps();
			DmDcrCfgIniGrp asmGrp = null;
			for (DmDcrCfgIniGrp group : groups) {
				group.setRacId(racId);
				if (group.getDcrGrpType() == 2) {
					asmGrp = group;
				}
				List<DmDcrCfgIniEp> removeDmDcrCfgIniEps = new ArrayList<DmDcrCfgIniEp>();
				boolean exist = false;
				for (DmDcrCfgIniEp dmDcrCfgIniEp : group.getEps()) {
					exist = false;
					for (DeployEp deployEp : allDeployEps) {
						if (!dmDcrCfgIniEp.getEpId().equals(deployEp.getId())) {
							continue;
						}
						dmDcrCfgIniEp.setEpName(deployEp.getInstName());

						dmDcrCfgIniEp.setEpHost(deployEp.getDeployMainframe()
								.getHost());
						
						// A dcr host that names one of the mainframe's IPs is kept; otherwise it
						// is reset to the mainframe host. When the IP list is null the host is
						// left untouched, and type-3 groups below always reset it.
						List<MainframeIp> ipList =deployEp.getDeployMainframe().getMainframe().getMfInfo().getIpList();
						boolean existDcrEpHost =false;
						if(ipList !=null ){
							for(MainframeIp ip :ipList ){
								if(CStringUtil.equals(ip.getName(), dmDcrCfgIniEp.getDcrEpHost())){
									existDcrEpHost =true;
									break;
								}
							}
							if(!existDcrEpHost){
								dmDcrCfgIniEp.setDcrEpHost(deployEp.getDeployMainframe().getHost());
							}
						}

						if (group.getDcrGrpType() == 3) {
							dmDcrCfgIniEp
									.setDcrEpSeqno(((DeployRacEp) deployEp)
											.getEpSeqNo());
							dmDcrCfgIniEp.setDcrEpName(deployEp.getInstName());
							dmDcrCfgIniEp.setDcrEpHost(deployEp
									.getDeployMainframe().getHost());
							dmDcrCfgIniEp.setDcrEpPort(deployEp.getInstPort());
							dmDcrCfgIniEp
									.setDcrCheckPort(((DeployRacEp) deployEp)
											.getDcrCheckPort());
						} else if (group.getDcrGrpType() == 1) {
							dmDcrCfgIniEp
									.setDcrEpPort(((DeployRacEp) deployEp)
											.getCssDcrEpPort());
						} else if (group.getDcrGrpType() == 2) {
							dmDcrCfgIniEp
									.setDcrEpPort(((DeployRacEp) deployEp)
											.getAsmDcrEpPort());
						}
						exist = true;
						break;
					}
					if (!exist) {
						removeDmDcrCfgIniEps.add(dmDcrCfgIniEp);
					} else {
						// An existing type-2 entry without an ASM load path gets the share disk,
						// which is the DDFS directory when onDDFS is set.
						if(group.getDcrGrpType() == 2 && CStringUtil.isEmpty(dmDcrCfgIniEp.getDcrEpAsmLoadPath())){
							dmDcrCfgIniEp
							.setDcrEpAsmLoadPath(getShareDisk());
						}
					}
				}
				// Stale entries are removed after the loop, because removing during the for-each
				// over the same list would throw ConcurrentModificationException.
				group.getEps().removeAll(removeDmDcrCfgIniEps);
				List<DeployEp> addDeployEps = new ArrayList<DeployEp>();
				for (DeployEp deployEp : allDeployEps) {
					exist = false;
					for (DmDcrCfgIniEp dmDcrCfgIniEp : group.getEps()) {
						if (dmDcrCfgIniEp.getEpId().equals(deployEp.getId())) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						addDeployEps.add(deployEp);
					}
				}
				// Each missing endpoint is given a new entry; passing the live list to newDcrEp
				// keeps its CSS and ASM names unique against entries added just before.
				for (DeployEp addDeployEp : addDeployEps) {
					DmDcrCfgIniEp dmDcrCfgIniEp = newDcrEp(
							group.getDcrGrpType(), addDeployEp, group.getEps());
					dmDcrCfgIniEp.setGroup(group);
					group.getEps().add(dmDcrCfgIniEp);
				}
				group.setDcrGrpNEp(group.getEps().size());
			}
			// A newly needed ASM group is appended after the existing groups here, whereas a fresh
			// build below orders the groups CSS, ASM, DSC.
			if (this.isUseAsm()) {
				if (asmGrp == null) {
					asmGrp = addDcrGrp(2);
					asmGrp.setRacId(racId);
					groups.add(asmGrp);
				}
			} else {
				if (asmGrp != null) {
					groups.remove(asmGrp);
				}
			}
			dmDcrCfgIni.setDcrNgRP(groups.size());
		} else {
			List<DmDcrCfgIniGrp> groups = new ArrayList<DmDcrCfgIniGrp>();
			DmDcrCfgIniGrp cssGrp = addDcrGrp(1);
			cssGrp.setRacId(racId);
			groups.add(cssGrp);
			if (this.isUseAsm()) {
				DmDcrCfgIniGrp asmGrp = addDcrGrp(2);
				asmGrp.setRacId(racId);
				groups.add(asmGrp);
			}
			DmDcrCfgIniGrp dbGrp = addDcrGrp(3);
			dbGrp.setRacId(racId);
			groups.add(dbGrp);
			dmDcrCfgIni.setGroups(groups);
			dmDcrCfgIni.setDcrNgRP(groups.size());
		}
	}

	/**
	 * Types 1, 2 and 3 are named GRP_CSS, GRP_ASM and GRP_DSC; any other type gets no name. One
	 * entry is made per endpoint, in endpoint order.
	 */
	protected DmDcrCfgIniGrp addDcrGrp(int type) {
		List<DeployEp> allDeployEps = getDeployEps();
		DmDcrCfgIniGrp group = new DmDcrCfgIniGrp();
		group.setDcrGrpType(type);
		List<DmDcrCfgIniEp> eps = new ArrayList<DmDcrCfgIniEp>();
		group.setDcrGrpNEp(eps.size());

		if (type == 1)
			group.setDcrGrpName("GRP_CSS");
		else if (type == 2)
			group.setDcrGrpName("GRP_ASM");
		else if (type == 3)
			group.setDcrGrpName("GRP_DSC");

		for (DeployEp deployEp : allDeployEps) {
			DmDcrCfgIniEp dmDcrCfgIniEp = this.newDcrEp(type, deployEp, eps);
			dmDcrCfgIniEp.setGroup(group);
			eps.add(dmDcrCfgIniEp);
		}
		group.setEps(eps);
		group.setDcrGrpNEp(eps.size());
		return group;
	}

	/**
	 * CSS and ASM names take the lowest free number among existEps: with CSS0 and CSS2 present the
	 * new entry gets CSS1. An ASM entry's shared-memory key is random in [i, 93359 + i], its size
	 * is 10 and its load path is the share disk. A type outside 1 to 3 gets only id, name and
	 * host.
	 */
	protected DmDcrCfgIniEp newDcrEp(int type, DeployEp deployEp,
			List<DmDcrCfgIniEp> existEps) {
		DmDcrCfgIniEp dmDcrCfgIniEp = new DmDcrCfgIniEp();
		dmDcrCfgIniEp.setEpId(deployEp.getId());

		dmDcrCfgIniEp.setEpName(deployEp.getInstName());
		dmDcrCfgIniEp.setEpName(deployEp.getInstName());
		dmDcrCfgIniEp.setEpHost(deployEp.getDeployMainframe().getHost());
		if (type == 1) {
			Set<String> dcrEpNameSet = new HashSet<String>();
			for (DmDcrCfgIniEp existEp : existEps) {
				dcrEpNameSet.add(existEp.getDcrEpName());
			}
			int i = 0;
			String dcrEpName = "CSS" + i;
			while (dcrEpNameSet.contains(dcrEpName)) {
				i++;
				dcrEpName = "CSS" + i;
			}

			dmDcrCfgIniEp.setDcrEpName(dcrEpName);
			dmDcrCfgIniEp.setDcrEpHost(deployEp.getDeployMainframe().getHost());
			dmDcrCfgIniEp.setDcrEpPort(((DeployRacEp) deployEp)
					.getCssDcrEpPort());
			return dmDcrCfgIniEp;
		} else if (type == 2) {
			Set<String> dcrEpNameSet = new HashSet<String>();
			for (DmDcrCfgIniEp existEp : existEps) {
				dcrEpNameSet.add(existEp.getDcrEpName());
			}

			int i = 0;
			String dcrEpName = "ASM" + i;
			while (dcrEpNameSet.contains(dcrEpName)) {
				i++;
				dcrEpName = "ASM" + i;
			}

			dmDcrCfgIniEp.setDcrEpName("ASM" + i);
			dmDcrCfgIniEp.setDcrEpHost(deployEp.getDeployMainframe().getHost());
			dmDcrCfgIniEp.setDcrEpPort(((DeployRacEp) deployEp)
					.getAsmDcrEpPort());
			Random random = new Random();
			dmDcrCfgIniEp.setDcrEpShmKey(random.nextInt(93360) + i);
			dmDcrCfgIniEp.setDcrEpShmSize(10);
			dmDcrCfgIniEp.setDcrEpAsmLoadPath(getShareDisk());
			return dmDcrCfgIniEp;
		} else if (type == 3) {
			dmDcrCfgIniEp.setDcrEpSeqno(((DeployRacEp) deployEp).getEpSeqNo());
			dmDcrCfgIniEp.setDcrEpName(deployEp.getInstName());
			dmDcrCfgIniEp.setDcrEpHost(deployEp.getDeployMainframe().getHost());
			dmDcrCfgIniEp.setDcrEpPort(deployEp.getInstPort());
			dmDcrCfgIniEp.setDcrCheckPort(((DeployRacEp) deployEp)
					.getDcrCheckPort());
		}
		return dmDcrCfgIniEp;
	}

	public void initDmInitIni() {

		DmInitIni dmInitIni = getCommonDmInitIni();
		// The system path must be set first, because getParentPath reads it for the default file
		// paths below.
		if (CStringUtil.isEmpty(dmInitIni.getSystemPath())) {
			dmInitIni.setSystemPath(getDefaultSystemPath(""));
		}
		List<String> rawNames = new ArrayList<String>();
		List<DeployEp> allEps = getDeployEps();
		// In raw mode without ASM, four raw files of more than 64 MB are picked in the order main,
		// system, roll, ctl. Each pick is added to rawNames, so later picks skip it even when the
		// slot was already filled and the pick goes unused.
		if (this.isHasRaw() && !isUseAsm()) {
			String newRawFile = newRawFile(rawNames, 64);
			rawNames.add(newRawFile);
			if (CStringUtil.isEmpty(dmInitIni.getMain())) {
				dmInitIni.setMain(newRawFile);
			}
			newRawFile = newRawFile(rawNames, 64);
			rawNames.add(newRawFile);
			if (CStringUtil.isEmpty(dmInitIni.getSystem())) {
				dmInitIni.setSystem(newRawFile);
			}
			newRawFile = newRawFile(rawNames, 64);
			rawNames.add(newRawFile);
			if (CStringUtil.isEmpty(dmInitIni.getRoll())) {
				dmInitIni.setRoll(newRawFile);
			}
			newRawFile = newRawFile(rawNames, 64);
			rawNames.add(newRawFile);
			if (CStringUtil.isEmpty(dmInitIni.getCtlPath())) {
				dmInitIni.setCtlPath(newRawFile);
			}
		} else {
			// Otherwise the files go under the parent path and database name; with parent
			// "+DMDATA/data" and name "DB", main becomes "+DMDATA/data/DB/main.dbf".
			if (CStringUtil.isEmpty(dmInitIni.getMain())) {
				dmInitIni.setMain(getParentPath()
						+ this.getShareDiskFileSepartor()
						+ dmInitIni.getDbName()
						+ this.getShareDiskFileSepartor() + "main.dbf");
			}
			if (CStringUtil.isEmpty(dmInitIni.getSystem())) {
				dmInitIni.setSystem(getParentPath()
						+ this.getShareDiskFileSepartor()
						+ dmInitIni.getDbName()
						+ this.getShareDiskFileSepartor() + "system.dbf");
			}
			if (CStringUtil.isEmpty(dmInitIni.getRoll())) {
				dmInitIni.setRoll(getParentPath()
						+ this.getShareDiskFileSepartor()
						+ dmInitIni.getDbName()
						+ this.getShareDiskFileSepartor() + "roll.dbf");
			}
			if (CStringUtil.isEmpty(dmInitIni.getCtlPath())) {
				dmInitIni.setCtlPath(getParentPath()
						+ this.getShareDiskFileSepartor()
						+ dmInitIni.getDbName()
						+ this.getShareDiskFileSepartor() + "dm.ctl");
			}
		}
		// On DDFS only the per-endpoint name and ports are synced; no log paths are assigned.
		if (isOnDDFS()) {
			for (DeployEp ep : allEps) {
				DmInitIni epDmInitIni = ((DeployRacEp) ep).getDmInitIni();
				if (epDmInitIni == null) {
					epDmInitIni = newEpDmInitIni((DeployRacEp) ep);
				} else {
					epDmInitIni.setEpName(ep.getInstName());
					epDmInitIni.setMalPort(ep.getMalPort());
					epDmInitIni.setPortNum(ep.getInstPort());
				}
			}
			return;
		}
		for (DeployEp ep : allEps) {
			DmInitIni epDmInitIni = ((DeployRacEp) ep).getDmInitIni();
			if (epDmInitIni == null) {
				epDmInitIni = newEpDmInitIni((DeployRacEp) ep);
			} else {
				epDmInitIni.setEpName(ep.getInstName());
				epDmInitIni.setMalPort(ep.getMalPort());
				epDmInitIni.setPortNum(ep.getInstPort());
			}
			// Log paths are added only when none exist: two per endpoint, either raw files of more
			// than 512 MB or "+DMLOG/log/<inst>_log1.log" and "_log2.log".
			if (epDmInitIni.getLogPaths() == null) {
				List<String> logPaths = new ArrayList<String>();
				for (int i = 1; i <= 2; i++) {
					if (isHasRaw() && !isUseAsm()) {
						String newRawFile = newRawFile(rawNames, 512);
						rawNames.add(newRawFile);
						logPaths.add(getDefaultLogPath(ep.getInstName(), 0,
								newRawFile));
					} else {
						logPaths.add(getDefaultLogPath(ep.getInstName(), i,
								null));
					}
				}
				epDmInitIni.setLogPaths(logPaths);
			}
		}
	}

	/**
	 * A child deployment defers to its parent's answer.
	 */
	@Override
	public boolean isNeedSaveConfig() {
		if (this.getParentMetaData() != null) {
			return this.getParentMetaData().isNeedSaveConfig();
		} else
			return super.isNeedSaveConfig();
	}

	/**
	 * Yields "host:port" for every entry in type-1 groups. The groups list must already exist, so
	 * initDmDcrCfgIni has to run first.
	 */
	public List<String> getCssmIps() {
		List<String> cssmIps = new ArrayList<String>();
		DmDcrCfgIni dmDcrCfgIni = this.getDmDcrCfgIni();
		for (DmDcrCfgIniGrp group : dmDcrCfgIni.getGroups()) {
			if (group.getDcrGrpType() == 1) {
				for (DmDcrCfgIniEp dmDcrCfgIniEp : group.getEps()) {
					cssmIps.add(dmDcrCfgIniEp.getDcrEpHost() + ":"
							+ dmDcrCfgIniEp.getDcrEpPort());
				}
			}
		}
		return cssmIps;
	}
}
