/*
 * Holds the string names used in deploy config XML: A_ constants name attributes, E_ constants
 * name elements and K_ constants name configuration keys. DeployPlugin.deploy reads A_httpUrl,
 * A_deployId, A_executeId, A_deployType and A_type from the root, and BaseDeployConfig.saveConfig
 * writes the first three back. Each value is the exact, case-sensitive text matched in the file,
 * and every shown value equals the part of the constant name after its prefix.
 */
package com.norrolix.agent.plugin.deploy.config;

/**
 * Renaming a constant is safe, but changing its value changes the file format, so config files
 * already written would no longer match.
 */
public class DIIX {

    /**
     * Generic attribute names that several elements can share.
     */
    public static final String A_id = "id";

    public static final String A_name = "name";

    public static final String A_type = "type";

    public static final String A_path = "path";

    /**
     * Root attributes read in DeployPlugin.deploy and also written by saveConfig when saveAll is
     * true.
     */
    public static final String A_deployId = "deployId";

    public static final String A_executeId = "executeId";

    public static final String A_httpUrl = "httpUrl";

    /**
     * Together with A_type, this root attribute is passed to
     * BaseDeployMetaData.createDeployMetaData, so it decides which metadata and config classes are
     * used.
     */
    public static final String A_deployType = "deployType";

    public static final String A_clusterId = "clusterId";

    public static final String A_archIni = "archIni";

    public static final String A_independentBin = "independentBin";

    /**
     * The attribute value is plain text; nothing shown here ties it to the static DeployPlugin
     * flag of the same name.
     */
    public static final String A_autoRollbackOnFail = "autoRollbackOnFail";

    public static final String A_remoteArch = "remoteArch";

    public static final String A_asm = "asm";

    public static final String A_asmPassword = "asmPassword";

    /**
     * A_sharedDisk, A_sharedDiskDirectory and A_shareDisks are three different names, so the
     * spelling must match the file exactly.
     */
    public static final String A_sharedDisk = "sharedDisk";

    public static final String A_sharedDiskDirectory = "sharedDiskDirectory";

    public static final String A_mirror = "mirror";

    public static final String A_needCreateTs = "needCreateTs";

    public static final String A_bpAsBs = "bpAsBs";

    public static final String A_preserveDataFile = "preserveDataFile";

    public static final String A_start = "start";

    public static final String A_service = "service";

    public static final String A_noLog = "noLog";

    public static final String A_forceKill = "forceKill";

    public static final String A_primaryPrior = "primaryPrior";

    public static final String A_outerIP = "outerIP";

    public static final String A_innerIP = "innerIP";

    public static final String A_ipList = "ipList";

    public static final String A_port = "port";

    public static final String A_osName = "osName";

    public static final String A_workingDirectory = "workingDirectory";

    public static final String A_needBin = "needBin";

    public static final String A_binPath = "binPath";

    /**
     * The init-prefixed port names and the unprefixed names such as A_malPort are separate
     * attributes and are not aliases of each other.
     */
    public static final String A_initPort = "initPort";

    public static final String A_initMalPort = "initMalPort";

    public static final String A_initMalInstDwPort = "initMalInstDwPort";

    public static final String A_initMalDwPort = "initMalDwPort";

    public static final String A_initAsmMalPort = "initAsmMalPort";

    public static final String A_initAsmDcrEpPort = "initAsmDcrEpPort";

    public static final String A_initCssDcrEpPort = "initCssDcrEpPort";

    public static final String A_initDcrCheckPort = "initDcrCheckPort";

    public static final String A_initMpPort = "initMpPort";

    public static final String A_initMpApPort = "initMpApPort";

    public static final String A_initMpMpPort = "initMpMpPort";

    public static final String A_initSpPort = "initSpPort";

    public static final String A_initSpApPort = "initSpApPort";

    public static final String A_initBpPort = "initBpPort";

    public static final String A_initBpApPort = "initBpApPort";

    public static final String A_initXmalPort = "initXmalPort";

    public static final String A_auSize = "auSize";

    public static final String A_redoSize = "redoSize";

    public static final String A_shareDisks = "shareDisks";

    /**
     * Short generic names such as size and mode can appear on several kinds of element, so their
     * meaning depends on the element being parsed.
     */
    public static final String A_size = "size";

    public static final String A_redundancy = "redundancy";

    public static final String A_mainframeID = "mainframeID";

    public static final String A_malHost = "malHost";

    public static final String A_malPort = "malPort";

    public static final String A_malInstHost = "malInstHost";

    public static final String A_malInstDwPort = "malInstDwPort";

    public static final String A_malDwPort = "malDwPort";

    public static final String A_dcrVip = "dcrVip";

    public static final String A_asmMalPort = "asmMalPort";

    public static final String A_asmDcrEpPort = "asmDcrEpPort";

    public static final String A_cssDcrEpPort = "cssDcrEpPort";

    public static final String A_dcrCheckPort = "dcrCheckPort";

    public static final String A_dcrEpShmKey = "dcrEpShmKey";

    public static final String A_dcrEpShmSize = "dcrEpShmSize";

    public static final String A_xmalHost = "xmalHost";

    public static final String A_apPort = "apPort";

    public static final String A_mpPort = "mpPort";

    public static final String A_shadow = "shadow";

    public static final String A_raft = "raft";

    public static final String A_bpGrp = "bpGrp";

    public static final String A_xmalPort = "xmalPort";

    public static final String A_hostEpName = "hostEpName";

    public static final String A_timer = "timer";

    public static final String A_enable = "enable";

    public static final String A_needStart = "needStart";

    public static final String A_dwConfirm = "dwConfirm";

    public static final String A_logPath = "logPath";

    public static final String A_logInterval = "logInterval";

    public static final String A_logFileSize = "logFileSize";

    public static final String A_logSpaceLimit = "logSpaceLimit";

    public static final String A_monInstNum = "monInstNum";

    public static final String A_agentOuterIP = "agentOuterIP";

    public static final String A_agentPort = "agentPort";

    public static final String A_iniPath = "iniPath";

    public static final String A_startParam = "startParam";

    public static final String A_serviceName = "serviceName";

    public static final String A_openWatcher = "openWatcher";

    public static final String A_raftId = "raftId";

    public static final String A_displayName = "displayName";

    public static final String A_from = "from";

    public static final String A_to = "to";

    public static final String A_mode = "mode";

    public static final String A_dbName = "dbName";

    public static final String A_backupParams = "backupParams";

    /**
     * A_shareFolder and A_sharedFolder differ by one letter and are distinct attributes; reading
     * with one will not find a value written with the other.
     */
    public static final String A_shareFolder = "shareFolder";

    public static final String A_sharedFolder = "sharedFolder";

    public static final String A_raftSelfId = "raftSelfId";

    public static final String A_selfCenterId = "selfCenterId";

    public static final String A_startCmd = "startCmd";

    public static final String A_autoRestart = "autoRestart";

    public static final String A_shadowIniPath = "shadowIniPath";

    public static final String A_fileDir = "fileDir";

    public static final String A_password = "password";

    public static final String A_needCheck = "needCheck";

	/**
	 * Tab-indented like the rest of the file below this point; the values follow the same
	 * exact-match rule.
	 */
	public static final String A_osType = "osType";

	public static final String A_file = "file";

	public static final String A_resPkgId = "resPkgId";

	public static final String A_modifyType = "modifyType";

	//元素

	public static final String E_Service = "Service";

	/**
	 * Element names begin with a capital letter while attribute names begin in lower case, and
	 * many come in plural and singular forms such as Eps and Ep.
	 */
	public static final String E_DmKey = "DmKey";

	public static final String E_DmServers = "DmServers";

	public static final String E_DmServer = "DmServer";

	public static final String E_Mainframes = "Mainframes";

	public static final String E_Mainframe = "Mainframe";

	public static final String E_Eps = "Eps";

	public static final String E_Ep = "Ep";

	public static final String E_Ini = "Ini";

	public static final String E_InitParamTemplate = "InitParamTemplate";

	public static final String E_AsmDiskGroup = "AsmDiskGroup";

	public static final String E_SysDiskGroup = "SysDiskGroup";

	public static final String E_LogDiskGroup = "LogDiskGroup";

	public static final String E_DataDiskGroup = "DataDiskGroup";

	public static final String E_CustomDiskGroup = "CustomDiskGroup";

	public static final String E_FailGroup = "FailGroup";

	public static final String E_DscDmInit = "DscDmInit";

	public static final String E_DmIniTemplate = "DmIniTemplate";

	public static final String E_DmMalIni = "DmMalIni";

	public static final String E_DmArchIniTemplate = "DmArchIniTemplate";

	public static final String E_TimerIni = "TimerIni";

	public static final String E_DmWatcherIniTemplate = "DmWatcherIniTemplate";

	public static final String E_DmDcrCfgIni = "DmDcrCfgIni";

	public static final String E_DmDcrIniTemplate = "DmDcrIniTemplate";

	public static final String E_DmAsvrMalIni = "DmAsvrMalIni";

	public static final String E_Dsc = "Dsc";

	public static final String E_BackupsetSource = "BackupsetSource";

	public static final String E_InitParam = "InitParam";

	public static final String E_DmIni = "DmIni";

	public static final String E_DmArchIni = "DmArchIni";

	public static final String E_DmWatcherIni = "DmWatcherIni";

	public static final String E_DmDcrIni = "DmDcrIni";

	/**
	 * Delete, Add and Rebuild element names each come in a plural and singular form.
	 */
	public static final String E_DeleteEps = "DeleteEps";

	public static final String E_DeleteEp = "DeleteEp";

	public static final String E_AddEps = "AddEps";

	public static final String E_AddEp = "AddEp";

	public static final String E_RebuildEps = "RebuildEps";

	public static final String E_RebuildEp = "RebuildEp";

	public static final String E_ShadowEp = "ShadowEp";

	public static final String E_ShadowSourceEp = "ShadowSourceEp";

	public static final String E_SSL = "SSL";

	public static final String E_SpUrl = "SpUrl";

	public static final String E_DbUrl = "DbUrl";

	public static final String E_MoveTablespaceBeforeDelete = "MoveTablespaceBeforeDelete";

	public static final String E_MoveTablespaceAfterAdd = "MoveTablespaceAfterAdd";

	public static final String E_Tablespace = "Tablespace";

	public static final String E_AdjustRafts = "AdjustRafts";

	public static final String E_AdjustRaft = "AdjustRaft";

	public static final String E_ShadowRafts = "ShadowRafts";

	public static final String E_ShadowRaft = "ShadowRaft";

	public static final String E_ExistEp = "ExistEp";

	//配置keys
	public static final String K_DmServiceInfix = "DmServiceInfix";

	/**
	 * Key values end in Infix or Postfix, and each key name is matched exactly as written.
	 */
	public static final String K_DmAPServicePostfix = "DmAPServicePostfix";

	public static final String K_DmWatcherServiceInfix = "DmWatcherServiceInfix";

	public static final String K_DmMonitorServicePostfix = "DmMonitorServicePostfix";

	public static final String K_DmMPServiceInfix = "DmMPServiceInfix";

	public static final String K_DmSPServiceInfix = "DmSPServiceInfix";

	public static final String K_DmBPServiceInfix = "DmBPServiceInfix";

	public static final String K_DmCSSServiceInfix = "DmCSSServiceInfix";

	public static final String K_DmASMServiceInfix = "DmASMServiceInfix";

	public static final String K_DmCSSMServicePostfix = "DmCSSMServicePostfix";
}
