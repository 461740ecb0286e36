package com.norrolix.console.backup;

import com.norrolix.JNIUtil;

/**
 * 此类仅支持调用 C 函数 API 执行备份
 */
@Deprecated
public class BackupDLL {
    
    static {
    	// Every native method in this class resolves against these libraries. They are loaded
    	// once, when the class is first initialised and before any native call. Keep the sequence
    	// when adding or moving an entry, because later libraries may link against earlier ones.
    	JNIUtil.loadSSLLibrary();
        JNIUtil.loadLibrary("dmutl");
        JNIUtil.loadLibrary("dmelog");
        JNIUtil.loadLibrary("dmos");
        JNIUtil.loadLibrary("dmmem");
        JNIUtil.loadLibrary("dmcalc");
        JNIUtil.loadLibrary("dmstrt");
        JNIUtil.loadLibrary("dmcpr");
        JNIUtil.loadLibrary("dmcvt");
        JNIUtil.loadLibrary("dmdcr");
        JNIUtil.loadLibrary("dmcyt");
        JNIUtil.loadLibrary("dmcomm");
        JNIUtil.loadLibrary("dmmout");
        JNIUtil.loadLibrary("dmcfg");
        JNIUtil.loadLibrary("dmxmal");
        JNIUtil.loadLibrary("dmuthr");
		// A getOS() value of 1 loads the compression library under the name zlib; every other
		// platform loads it as z.
		if (JNIUtil.getOS() == 1) {
			JNIUtil.loadLibrary("zlib");
		}else{
			JNIUtil.loadLibrary("z");
		}	
        JNIUtil.loadLibrary("dmsys");
        JNIUtil.loadLibrary("dmlic");
        JNIUtil.loadLibrary("dmfil");
        JNIUtil.loadLibrary("dmdta");
        JNIUtil.loadLibrary("dmjson");
        JNIUtil.loadLibrary("dmmal");
        JNIUtil.loadLibrary("dmtimer");
        JNIUtil.loadLibrary("dmrarch");
        JNIUtil.loadLibrary("dmrlog");
        JNIUtil.loadLibrary("dmsbtree");
        JNIUtil.loadLibrary("dmknl");
        JNIUtil.loadLibrary("dmstg");
        JNIUtil.loadLibrary("dmnsort");
        JNIUtil.loadLibrary("dmckpt");
        JNIUtil.loadLibrary("dmbtr");
        JNIUtil.loadLibrary("dmlnk");
        JNIUtil.loadLibrary("dmblb");
        JNIUtil.loadLibrary("dmregex");
        JNIUtil.loadLibrary("dmclientlex");
        // dmobsv is loaded only when the system property DM_BAO_MI_KE_JI parses as true with
        // Boolean.parseBoolean, which ignores case. If the property is absent or holds any other
        // text, the library is skipped.
        if (Boolean.parseBoolean(System.getProperty("DM_BAO_MI_KE_JI","false"))) {
        	JNIUtil.loadLibrary("dmobsv");
        }
        JNIUtil.loadLibrary("dmcrypt");
        JNIUtil.loadLibrary("dmdct");
        JNIUtil.loadLibrary("dmtbl");
        JNIUtil.loadLibrary("dmtrv");
        JNIUtil.loadLibrary("dmscp");
        JNIUtil.loadLibrary("dmbcast");
        JNIUtil.loadLibrary("dmllog");
        JNIUtil.loadLibrary("snappy");
        JNIUtil.loadLibrary("dmshm");
        JNIUtil.loadLibrary("dmvtdsk");
        JNIUtil.loadLibrary("dmasm");
        JNIUtil.loadLibrary("dmasmapi");
        JNIUtil.loadLibrary("dmxmal");
        JNIUtil.loadLibrary("dmdfs");
        JNIUtil.loadLibrary("dmdfi");
        JNIUtil.loadLibrary("dmhfs");
        JNIUtil.loadLibrary("dmredo");
        // dmrtr is loaded only when getOS() returns 1; other platforms skip it.
        if (JNIUtil.getOS() == 1) {
        	JNIUtil.loadLibrary("dmrtr");
        }
        JNIUtil.loadLibrary("dmtrx");
        // The debug library name depends on the platform: dmdbg_dll when getOS() returns 1, dmdbg
        // otherwise.
        if (JNIUtil.getOS() == 1) {
        	JNIUtil.loadLibrary("dmdbg_dll");
        }else{
        	JNIUtil.loadLibrary("dmdbg");
        }
        JNIUtil.loadLibrary("dmmsg");
        JNIUtil.loadLibrary("dmrs");
        JNIUtil.loadLibrary("dmsess");
        JNIUtil.loadLibrary("dmaud");
        JNIUtil.loadLibrary("dmnlssort");
        JNIUtil.loadLibrary("dmwseg");
        JNIUtil.loadLibrary("dmpif");
        JNIUtil.loadLibrary("dmrac");
        JNIUtil.loadLibrary("dmsbt");
		JNIUtil.loadLibrary("dmjson");
		JNIUtil.loadLibrary("dmlogmnr");
		JNIUtil.loadLibrary("dmrps");
		JNIUtil.loadLibrary("dmcti");
		JNIUtil.loadLibrary("dmbifun");
		JNIUtil.loadLibrary("dmbrtsk");
		JNIUtil.loadLibrary("dmde");
		JNIUtil.loadLibrary("dmapx");
        JNIUtil.loadLibrary("dmbak2");
		JNIUtil.loadLibrary("dmopt");
		JNIUtil.loadLibrary("dmrep");
		JNIUtil.loadLibrary("dmbcast2");
		JNIUtil.loadLibrary("dmclientlex");
		JNIUtil.loadLibrary("dmtrc");
		JNIUtil.loadLibrary("dmjob");
        // dcp_dll is loaded only when getOS() returns 1.
        if (JNIUtil.getOS() == 1) {
		    JNIUtil.loadLibrary("dcp_dll");
        }
        JNIUtil.loadLibrary("dmfldr_comm");
        // dmjschdl is loaded only when getOS() returns 1.
        if (JNIUtil.getOS() == 1) {
        	JNIUtil.loadLibrary("dmjschdl");
        }
		JNIUtil.loadLibrary("dmxa");
		// dmexe comes last, so every library listed above is already loaded when it is.
		JNIUtil.loadLibrary("dmexe");
    }

    /**
     * 执行备份
     *
     * @param bakdata BackupData
     */
    public native static void dll_backupdata(BackupData bakdata);

    /**
     * 备份还原输出模块初始化（字符串）
     *
     * @param baknam      byte[]
     * @param lenbaknam   int
     * @param alloc_console int
     * @return int
     */
    public native static int dll_sys_init(byte[] baknam, int lenbaknam, int alloc_console);

    /**
     * 备份还原动态库初始化（字符串）
     *
     * @return int
     */
    public native static int dll_sys_init_ex();

    /**
     * 备份还原输出模块反初始化
     */
    public native static void dll_sys_destroy_ex();

    /**
     * 获取备份库名
     *
     * @param baknam byte[]
     * @return int
     */
    public native static int dll_bak_get_db_name(byte[] baknam);

    /**
     * 备份还原动态库反初始化
     */
    public native static void dll_sys_destroy();

    /**
     * 备份 执行备份
     *
     * @param bakdir    byte[]
     * @param lenbakdir int
     * @param dbname    byte[]
     * @param lendbname int
     * @param tabnam    byte[]
     * @param LenTabnam int
     * @param MirrorPth java.lang.String[]
     * @param SubPath   byte[]
     * @param LenSubPth int
     * @param BakMd     int
     * @param BakLv     int
     * @param IsSync    int
     * @param limrate   byte[]
     * @param LimLen    int
     * @param BackTimeOut   int
     * @param arg11 byte[]
     * @param lentbs    int
     * @param ExecSvr   byte[]
     * @param LenSrv    int
     * @return int
     */
    public native static int dll_bak_exec(byte[] bakdir,
                                          int lenbakdir, byte[] dbname, int lendbname,
                                          byte[] tabnam, int LenTabnam, String[] MirrorPth,
                                          byte[] SubPath, int LenSubPth, int BakMd,
                                          int BakLv, int IsSync,
                                          byte[] limrate, int LimLen, int BackTimeOut,
                                          byte[] arg11, int lentbs, byte[] ExecSvr, int LenSrv);

    /**
     * 备份 获取备份信息
     *
     * @param tabnam    byte[]
     * @param lentab    int
     * @param OldVersion    int
     * @param bakdir    byte[]
     * @param dbname    byte[]
     * @param BackID    byte[]
     * @param About_Nam BackupData
     * @param BakSize   BackupData
     * @param BakDate   BackupData
     * @param Svrnam    byte[]
     * @param UserNam   byte[]
     * @param BakMd BackupData
     * @param BakLv BackupData
     * @param BackFmt   BackupData
     * @param BaseLsn   BackupData
     * @param FirstLsn  BackupData
     * @param LastLsn   BackupData
     * @param BackDcrp  byte[]
     * @param FileNum   BackupData
     * @param QryTimes  BackupData
     * @param DbPgSize  BackupData
     * @param UsdPgNum  BackupData
     * @param filesize  BackupData
     * @param GrpNum    BackupData
     * @param Compress  BackupData
     * @return int
     */
    public native static int dll_bak_info_get(byte[] tabnam, int lentab, int OldVersion, byte[] bakdir, byte[] dbname,
                                              byte[] BackID, BackupData About_Nam, BackupData BakSize,
                                              BackupData BakDate, byte[] Svrnam, byte[] UserNam,
                                              BackupData BakMd, BackupData BakLv, BackupData BackFmt,
                                              BackupData BaseLsn, BackupData FirstLsn, BackupData LastLsn,
                                              byte[] BackDcrp, BackupData FileNum, BackupData QryTimes,
                                              BackupData DbPgSize, BackupData UsdPgNum, BackupData filesize,
                                              BackupData GrpNum, BackupData Compress);

    /**
     * 还原 初始化动态库
     *
     * @param tabnam    byte[]
     * @param lentab    int
     * @param Flag  int
     * @return int
     */
    public native static int dll_res_init(byte[] tabnam, int lentab, int Flag);

    /**
     * 还原 启动还原
     *
     * @return int
     */
    public native static int dll_res_exec();

    /**
     * 还原 还原启动备库
     *
     * @param isArch    int
     * @return int
     */
    public native static int dll_res_exec_by_type(int isArch);

    /**
     * 还原 释放
     */
    public native static void dll_res_release();

    /**
     * 还原 设置备份名
     *
     * @param tabnam    byte[]
     * @param lentab    int
     * @return int
     */
    public native static int dll_res_set_bak_name(byte[] tabnam, int lentab);

    /**
     * 还原 设置备份数据库名
     *
     * @param tabnam    byte[]
     * @param lentab    int
     * @return int
     */
    public native static int dll_res_set_db_name(byte[] tabnam, int lentab);


    /**
     * 还原 设置归档还原路径数量
     *
     * @param ArchDirNum    int
     * @return int
     */
    public native static int dll_res_set_arch_dir_num(int ArchDirNum);

    /**
     * 还原 设置类型还原路径名
     *
     * @param ArchDirID int
     * @param tabnam    byte[]
     * @param lentab    int
     * @return int
     */
    public native static int dll_res_set_arch_dir(int ArchDirID, byte[] tabnam, int lentab);

    /**
     * 还原 设置还原备份路径数量
     *
     * @param BAKDirNum int
     * @return int
     */
    public native static int dll_res_set_bak_dir_num(int BAKDirNum);

    /**
     * 还原 设置还原备份路径名
     *
     * @param BAKDirID  int
     * @param tabnam    byte[]
     * @param lentab    int
     * @return int
     */
    public native static int dll_res_set_bak_dir(int BAKDirID, byte[] tabnam, int lentab);

    /**
     * 还原 设置数据库路径
     *
     * @param dbfil_id  int[]
     * @param db_path   String[]
     * @return int
     */
    public native static int dll_res_set_data_path(int[] dbfil_id, String[] db_path);

    /**
     * 还原 查询需要还原的数据文件个数
     *
     * @param dbname    byte[]
     * @param lendbname int
     * @return int
     */
    public native static int dll_bak_get_db_file_num(byte[] dbname, int lendbname);

    /**
     * 还原 查询归档路径
     *
     * @param paths BackupData
     * @return int
     */
    public native static int dll_arch_dir_get(BackupData paths);

    /**
     * 还原 根据ID 查询需要还原的数据文件参数信息
     *
     * @param FileID    int
     * @param DestPth   BackupData
     * @param MirrorPth byte[]
     * @param isBack    int
     * @param FileSiz   BackupData
     * @return int
     */
    public native static int dll_bak_get_db_file_name(int FileID, BackupData DestPth, byte[] MirrorPth, int isBack, BackupData FileSiz);

    /**
     * 还原 设置归档还原间隔类型
     *
     * @param ArchFlag  int
     */
    public native static void dll_res_set_arch_flag(int ArchFlag);

    /**
     * 还原 设置归档路径
     *
     * @param MirrorPth    byte[]
     * @param lenBakDir int
     * @return int
     */
    public native static int dll_res_set_arch_style(byte[] MirrorPth, int lenBakDir);

    /**
     * 还原 统一设置备份路径
     *
     * @param MirrorPth    byte[]
     * @param lenBakDir int
     * @return int
     */
    public native static int dll_res_set_def_bak_dir(byte[] MirrorPth, int lenBakDir);

    /**
     * 还原 设置更新文件路径
     *
     * @param FileID    int
     * @param FileName  byte[]
     * @param lenBakDir int
     * @return int
     */
    public native static int dll_res_set_file_path(int FileID, byte[] FileName, int lenBakDir);

    /**
     * 还原 设置截至时间
     *
     * @param tarTime   byte[]
     * @param tarTimelen    int
     * @return int
     */
    public native static int dll_res_set_until_time(byte[] tarTime, int tarTimelen);

    /**
     * 还原 设置截至LSN
     *
     * @param til_lsn   byte[]
     * @param lensrv    int
     * @return int
     */
    public native static int dll_res_set_until_lsn(byte[] til_lsn, int lensrv);

    /**
     * 还原 设置密码
     *
     * @param passwd    byte[]
     * @param passwdlen int
     * @return int
     */
    public native static int dll_res_set_password(byte[] passwd, int passwdlen);

    /**
     * 还原 设置并行还原路径
     *
     * @param MirrorIP  byte[]
     * @param lenBakDir int
     * @return int
     */
    public native static int dll_res_set_parallel_dir(byte[] MirrorIP, int lenBakDir);

    /**
     * 备份还原 获取备份路径
     *
     * @param arg   byte[]
     * @param lenf  int
     * @param arg2  BackupData
     * @return int
     */
    public native static int dll_bak_dir_get(byte[] arg, int lenf, BackupData arg2);

    /**
     * 备份还原 设置备份路径
     *
     * @param arg   byte[]
     * @param lenfr int
     * @param arg2  byte[]
     * @param lento int
     * @return int
     */
    public native static int dll_bak_dir_set(byte[] arg, int lenfr, byte[] arg2, int lento);

    /**
     * 备份还原 设置归档目录数组长度
     *
     * @param BackDirCount  int
     * @return int
     */
    public native static int dll_bak_dir_app_num_set(int BackDirCount);

    /**
     * 备份还原 根据归档目录ID设置目录
     *
     * @param iIndex    int
     * @param pDir      byte[]
     * @param lenfr     int
     * @return int
     */
    public native static int dll_bak_dir_app_set_by_id(int iIndex, byte[] pDir, int lenfr);

    /**
     * 备份还原 获取备份数
     *
     * @param tabnam    byte[]
     * @param lentab    int
     * @return int
     */
    public native static int dll_bak_get_num(byte[] tabnam, int lentab);

    /**
     * 备份还原 释放备份历史记录
     *
     * @return int
     */
    public native static int dll_bak_reinit();

    /**
     * 备份还原 检索备份历史记录
     *
     * @param BackIndex int
     * @param tabnam    byte[]
     * @param lentab    int
     * @param bkres BackupData
     * @return int
     */
    public native static int dll_bak_get_by_id(int BackIndex, byte[] tabnam, int lentab, BackupData bkres);

    /**
     * 备份还原 根据备份名获取备份信息
     *
     * @param kpName    byte[]
     * @param BackNamLen    int
     * @param tabnam    byte[]
     * @param lentab    int
     * @param bkres BackupData
     * @return int
     */
    public native static int dll_bak_get_by_name(byte[] kpName, int BackNamLen, byte[] tabnam, int lentab, BackupData bkres);

    /**
     * 备份还原 根据备份名删除备份
     *
     * @param kpName    byte[]
     * @param BackNamLen    int
     * @param tabnam    byte[]
     * @param lentab    int
     * @return int
     */
    public native static int dll_bak_del(byte[] kpName, int BackNamLen, byte[] tabnam, int lentab);

    /**
     * 备份还原 获取数据库名
     *
     * @return int
     */
    public native static int dll_bak_get_db_num();

    /**
     * 备份还原 按顺序获取数据库名
     *
     * @param db_seq    int
     * @param db_nam    BackupData
     * @return int
     */
    public native static int dll_bak_get_nth_db_name(int db_seq, BackupData db_nam);

    /**
     * 备份还原 检查数据库是否有备份信息
     *
     * @param dbname    byte[]
     * @param lendbname int
     * @return int
     */
    public native static int dll_bak_db_has_backup(byte[] dbname, int lendbname);

    /**
     * 备份还原 检测文件是否存在
     *
     * @param NamePth   byte[]
     * @param PathLen   int
     * @return int
     */
    public native static int dll_bak_file_check(byte[] NamePth, int PathLen);

    /**
     * 还原 设置镜像路径个数
     *
     * @param MirrorNum int
     * @return int
     */
    public native static int dll_res_set_n_mirror_path(int MirrorNum);

    /**
     * 还原 根据镜像ID设置镜像路径
     *
     * @param MirrorID  int
     * @param MirrorIP  byte[]
     * @param lenBakDir int
     * @return int
     */
    public native static int dll_res_set_mirror_path(int MirrorID, byte[] MirrorIP, int lenBakDir);

    /**
     * 备份还原 获取备份信息
     *
     * @param tabnam    byte[]
     * @param lentab    int
     * @param OldVersion    int
     * @param bakdir    byte[]
     * @param About_Nam BackupData
     * @param dbname    byte[]
     * @param BakSize   BackupData
     * @param BackID    byte[]
     * @param Svrnam    byte[]
     * @param BakDate   BackupData
     * @param BakMd BackupData
     * @param BakLv BackupData
     * @param BackFmt   BackupData
     * @param BaseLsn   byte[]
     * @param FirstLsn  BackupData
     * @param LastLsn   BackupData
     * @param QryTimes  BackupData
     * @param DbPgSize  BackupData
     * @param UsdPgNum  BackupData
     * @param FileNum   BackupData
     * @param GrpNum    BackupData
     * @param Compress  BackupData
     * @param SvrVerson BackupData
     * @param BackDcrp  byte[]
     * @param IniSndFlag    BackupData
     * @param BakSndTimout  BackupData
     * @param BakSndIO  BackupData
     * @param IniVersion    BackupData
     * @param IsPlus    BackupData
     * @param SndBakMode    BackupData
     * @param ExtInfo   BackupData
     * @param ExtBuf    byte[]
     * @return int
     */
    public native static int dll_bak_info_pub_get(byte[] tabnam, int lentab, int OldVersion, byte[] bakdir, BackupData About_Nam, byte[] dbname,
                                                  BackupData BakSize, byte[] BackID, byte[] Svrnam, BackupData BakDate,
                                                  BackupData BakMd, BackupData BakLv, BackupData BackFmt, byte[] BaseLsn,
                                                  BackupData FirstLsn, BackupData LastLsn, BackupData QryTimes, BackupData DbPgSize,
                                                  BackupData UsdPgNum, BackupData FileNum, BackupData GrpNum,
                                                  BackupData Compress, BackupData SvrVerson, byte[] BackDcrp, BackupData IniSndFlag, BackupData BakSndTimout,
                                                  BackupData BakSndIO, BackupData IniVersion, BackupData IsPlus, BackupData SndBakMode,
                                                  BackupData ExtInfo, byte[] ExtBuf);

    /**
     * 备份还原 获取备份库信息
     *
     * @param tabnam    byte[]
     * @param lentab    int
     * @param OldVersion    int
     * @param bkoff BackupData
     * @param AboutNam  BackupData
     * @param BakSize   BackupData
     * @param BakDate   BackupData
     * @param BaseLsn   byte[]
     * @param BakMd BackupData
     * @param BakLv BackupData
     * @param FirstLsn  BackupData
     * @param LastLsn   BackupData
     * @param IniVersion    BackupData
     * @param FileNum   BackupData
     * @param dbname    byte[]
     * @return int
     */
    public native static int dll_bak_info_dbinfo_get(byte[] tabnam, int lentab, int OldVersion, BackupData bkoff,
                                                     BackupData AboutNam, BackupData BakSize, BackupData BakDate,
                                                     byte[] BaseLsn, BackupData BakMd, BackupData BakLv, BackupData FirstLsn,
                                                     BackupData LastLsn, BackupData IniVersion, BackupData FileNum,
                                                     byte[] dbname);

    /**
     * 备份还原 获取备份表空间信息
     *
     * @param tabnam    byte[]
     * @param lentab    int
     * @param OldVersion    int
     * @param bkoff BackupData
     * @param TSNam byte[]
     * @param TSAboutNam    BackupData
     * @param TSSize    BackupData
     * @param TSBakMd   BackupData
     * @param FileNum   BackupData
     * @param TSID  BackupData
     * @param TSCmpBuf  BackupData
     * @param dbname    byte[]
     * @return int
     */
    public native static int dll_bak_info_tsinfo_get(byte[] tabnam, int lentab, int OldVersion, BackupData bkoff, byte[] TSNam,
                                                     BackupData TSAboutNam, BackupData TSSize, BackupData TSBakMd, BackupData FileNum,
                                                     BackupData TSID, BackupData TSCmpBuf, byte[] dbname);

    /**
     * 备份还原 获取备份表信息
     *
     * @param tabnam    byte[]
     * @param lentab    int
     * @param OldVersion    int
     * @param TabName   byte[]
     * @param TabOwner  byte[]
     * @param bkoff BackupData
     * @param TabSize   BackupData
     * @param TabAbout  BackupData
     * @param TabSch    byte[]
     * @param TabID BackupData
     * @param FileNum   BackupData
     * @param dbname    byte[]
     * @return int
     */
    public native static int dll_bak_info_tabinfo_get(byte[] tabnam, int lentab, int OldVersion, byte[] TabName,
                                                      byte[] TabOwner, BackupData bkoff, BackupData TabSize, BackupData TabAbout,
                                                      byte[] TabSch, BackupData TabID, BackupData FileNum, byte[] dbname);

    /**
     * 还原 设置还原密码
     *
     * @param pwd   byte[]
     * @param lenpwd    int
     * @return int
     */
    public native static int dll_res_set_encrypt(byte[] pwd, int lenpwd);

    /**
     * 备份还原 加密算法接口初始化
     *
     * @return int
     */
    public native static int dll_cyt_init();

    /**
     * 备份还原 加密算法接口去初始化
     *
     * @return int
     */
    public native static int dll_cyt_deinit();

    /**
     * 方法方面去 CIPHER 动态库支持的算法名称
     *
     * @return String[]
     */
    public native static String[] dll_cyt_get_ciphers();

    /**
     * 方法方面去 CIPHER 动态库支持的算法名称
     *
     * @return String[]
     */
    public native static String[] dll_cyt_get_ciphers_ex(int flag);

    /**
     * 方法方面去 HASH 动态库支持的算法名称
     *
     * @return String[]
     */
    public native static String[] dll_cyt_get_hashs();

    /**
     * 方法方面去 HASH 动态库支持的算法名称
     *
     * @return String[]
     */
    public native static String[] dll_cyt_get_hashs_ex(int flag);

    /**
     * 方法方面去 CRYPTO 动态库支持的选项
     *
     * @return String[]
     */
    public native static String[] dll_cyt_get_cryptos();

    /**
     * 获取 支持算法
     *
     * @return java.lang.String[]
     */
    public static String[] getCiphers() {
        // The cipher interface is initialised just for this query and released before returning.
        // This overload passes the native result through unchanged, so callers may receive null.
        dll_cyt_init();
        String[] names = dll_cyt_get_ciphers();
        dll_cyt_deinit();
        return names;
    }
    /**
     * 获取 支持算法
     *
     * @return java.lang.String[]
     */
    public static String[] getCiphers(int flag) {
        dll_cyt_init();
        String[] names = dll_cyt_get_ciphers_ex(flag);
        // A null result becomes an empty array, so callers can read length or iterate without
        // checking for null.
        if(names==null) {
        	names = new String[0];
        }
        dll_cyt_deinit();
        return names;
    }

    /**
     * 获取 hash 算法
     *
     * @return java.lang.String[]
     */
    public static String[] getExternalHashs() {
        // Same pattern as getCiphers(): init, query, deinit. The native result is returned as is
        // and may be null.
        dll_cyt_init();
        String[] names = dll_cyt_get_hashs();
        dll_cyt_deinit();
        return names;
    }

    /**
     * 获取 hash 算法
     *
     * @return java.lang.String[]
     */
    public static String[] getExternalHashs(int flag) {
        dll_cyt_init();
        String[] names = dll_cyt_get_hashs_ex(flag);
        // Null is replaced by an empty array, as in getCiphers(int).
        if(names==null) {
        	names = new String[0];
        }
        dll_cyt_deinit();
        return names;
    }
    /**
     * 获取 证书算法
     *
     * @return java.lang.String[]
     */
    public static String[] getExternalCryptos() {
        // The interface is initialised here for the cryptos query.
        dll_cyt_init();
        String[] names = dll_cyt_get_cryptos();
        // A null result is answered with a new empty array that is returned straight from this
        // branch.
        if(names==null) {
        	return new String[0];
        }
        dll_cyt_deinit();
        return names;
    }

    /**
     * 获取 三种 算法
     *
     * @return java.lang.String[][]
     */
    public static String[][] getExternalCiphersAndHashsAndCryptos() {
        // The layout is fixed: index 0 holds ciphers, index 1 hashes and index 2 cryptos. After
        // return each slot is non-null, though it may be empty.
        String[][] all = new String[3][];

        // One init covers all three queries, with a single deinit at the end.
        dll_cyt_init();

        // The ciphers and hashes queries both receive flag 1.
        all[0] = dll_cyt_get_ciphers_ex(1);
        if(all[0]==null) {
        	all[0] = new String[0];
        }
        all[1] = dll_cyt_get_hashs_ex(1);
        if(all[1]==null) {
        	all[1] = new String[0];
        }
        all[2] = dll_cyt_get_cryptos();
        if(all[2]==null) {
        	all[2] = new String[0];
        }
        // Released only after all three lists have been read.
        dll_cyt_deinit();
        return all;
    }
    
    
    
    /**
     * This entry point triggers the static block, which loads every native library, and then
     * prints the query results. The first two println calls print array references rather than
     * their contents; the loop prints each cipher name.
     */
    public static void main(String[] args) {
    	System.out.println(getExternalCiphersAndHashsAndCryptos());
		System.out.println(getCiphers());
		System.out.println(getCiphers(1).length);
		System.out.println(getExternalHashs(2).length);
		System.out.println(getExternalCryptos().length);
		for(String ss:getCiphers(1)) {
			System.out.println(ss);
		}
	}

}
