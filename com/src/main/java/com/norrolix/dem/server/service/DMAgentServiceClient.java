package com.norrolix.dem.server.service;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.service.IAgentService;
import com.norrolix.agent.plugin.service.IDatabaseService;
import com.norrolix.agent.plugin.service.IFileService;
import com.norrolix.agent.plugin.service.IServiceAndProcessService;
import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.agent.plugin.service.model.DatabaseEnvironment;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.osservice.dm.DmOsServiceTypeUtil;
import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.dm.model.process.BaseDmProcess;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.rmi.RMIUtil;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class DMAgentServiceClient {
    private static final Log log = LogFactory.getLog(DMAgentServiceClient.class);
    
    /**
     * Upper bound in milliseconds for the polling in startServiceWithCheck. Each failed check adds
     * 1000 ms and the loop throws once the total exceeds 60000, so it gives up after the 61st
     * failed check.
     */
    private static final int MAX_WAIT_TIME = 60000;
    
    /**
     * Each typed getter below only fixes the interface class passed to getDMAgentService. A stub
     * that cannot be resolved therefore surfaces as a ShowableException, never as a null return.
     */
    private static ISystemService getSystemService(String ip){
		return getDMAgentService(ip, ISystemService.class);
	}
	
    private static IFileService getFileService(String ip){
    	return getDMAgentService(ip, IFileService.class);
	}

    private static IServiceAndProcessService getServiceAndProcessService(String ip){
    	return getDMAgentService(ip, IServiceAndProcessService.class);
	}
	
    private static IAgentService getAgentService(String ip){
    	return getDMAgentService(ip, IAgentService.class);
	
	}
    
    private static IDatabaseService getDatabaseService(String ip){
    	return getDMAgentService(ip, IDatabaseService.class);
	
	}

    
    /**
     * Resolves the agent stub and makes one remote call whose result is discarded. Any lookup
     * failure or remote exception reaches the caller, so a normal return means the agent answered.
     */
    public static void testRmi(String ip) throws Exception{
    	IAgentService dmagentService = getAgentService(ip);
    	dmagentService.getAgentId();
    }
    
    private static <T> T getDMAgentService(String ip, Class<T> iservcieClass){
    	ip = StringUtil.trimToEmpty(ip);
		if(ip.toLowerCase().startsWith("rpc://")){
			return getDMAgentServiceByRpcUrl(ip, iservcieClass);
		}else{
			return getDMAgentServiceByHost(ip, iservcieClass);
		}
	}
    
    /**
     * Exceptions from Rpc.getService are printed and swallowed. A null stub and a failed lookup
     * both end in the same ShowableException, built from the connect-failure message key with the
     * URL as its argument.
     */
    private static <T> T getDMAgentServiceByRpcUrl(String rpcUrl, Class<T> iservcieClass){
		T agentService = null;
		try {
			agentService = Rpc.getService(rpcUrl, iservcieClass);
		} catch (Exception e) {
			e.printStackTrace();
		}  
		if (agentService == null){
			throw new ShowableException(Messages.getMessage("deploy.share.mpp_manager_util.connect_server_fail", rpcUrl));
		}
		return agentService;
	}
	
   /**
    * The mainframe lookup needs a database session. The method swaps SessionContext's current
    * session for a fresh DEMSession for the duration of the query and restores the previous
    * session in finally, so a caller already inside a session keeps its own.
    */
   private static <T> T getDMAgentServiceByHost(String ip, Class<T> iservcieClass){
		T agentService = null;
		Session oldSession = SessionContext.currentSession();
		DEMSession demSession= null;
	    try {
	    	demSession= new DEMSession();
			demSession.connect();
			SessionContext.setCurrentSession(demSession);
			
	        IMainframeDao mfDao = DaoFactory.getDao(IMainframeDao.class);

	    	// Builds a single filter of type 5 whose value is the caller's address string, and
	    	// passes it to the mainframe DAO.
	    	List<MainframeFilter> filters = new ArrayList<MainframeFilter>();

	    	MainframeFilter filter = new MainframeFilter();
	    	filter.setFilterType(5);
	    	filter.setFilterValue(ip);
	    	filters.add(filter);

			List<Mainframe> mainframeList = mfDao.getMainframes(0L, 0L, filters, Mainframe.PROP_NULL);
	        // The ShowableExceptions thrown here and below are caught by the outer catch block,
	        // which only prints them. agentService stays null, so the caller sees the generic
	        // connect-failure error at the end of the method instead of these messages.
	        if (mainframeList.size() == 0){
	            log.error(new StringBuilder("查询主机(").append(ip).append(")失败!").toString());
	            throw new ShowableException(new StringBuilder("查询主机(").append(ip).append(")DMAgent信息失败!").toString());
	        }
            Mainframe mainframe = null;
	        // Takes the first record whose isAlive() is true. When several records match the
	        // address, the order returned by the DAO decides which record's port is used.
	        for (int i=0;i<mainframeList.size();i++){
	        	Mainframe tmpMainframe = mainframeList.get(i);
	        	if(tmpMainframe.isAlive()){
	        		mainframe = tmpMainframe;
	        		break;
	        	}
	        }
	        if (mainframe == null){
				log.error(new StringBuilder("未查询到可用的主机(").append(ip).append(")代理!").toString());
				throw new ShowableException(new StringBuilder("未查询到可用的主机(").append(ip).append(")DMAgent!").toString());
	        }
	    
			// The port comes from the stored record, but the RMI host is the caller's original
			// address string, not an address read from the record.
			int rmiPort = mainframe.getMfInfo().getAgentServicePort();
			// RMI lookup failures are printed and swallowed, leaving agentService null for the
			// check after finally.
			try {
				agentService = RMIUtil.getService(ip, rmiPort, iservcieClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    } finally {
			if (demSession != null){
				demSession.close();
			}
			SessionContext.setCurrentSession(oldSession);
		}
        // Single exit check for every failure path above: no stub means a ShowableException naming
        // the address.
        if (agentService == null){
            throw new ShowableException(Messages.getMessage("deploy.share.mpp_manager_util.connect_server_fail", ip));
        }
		return agentService;
	}
	
	public static RemoteFile[] getRootFiles(String ip) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		return dMAgentService.listRoots();
	}
	
	public static boolean canRead(String ip, String path) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		return dMAgentService.canRead(path);
	}
	
	public static boolean canWrite(String ip, String path) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		return dMAgentService.canWrite(path);
	}
	

	/**
	 * Joins directory and name through addFileSepartorToDir. For example, "C:\dm\bin\" and
	 * "dmserver" become "C:\dm\bin/dmserver".
	 */
	public static boolean canExecute(String ip, String dirPath, String fileName) throws Exception {
		String filePath = new StringBuilder(addFileSepartorToDir(dirPath)).append(fileName).toString();
		IFileService dmAgentService = getFileService(ip);
		return dmAgentService.canExecute(filePath);
	}
	
	/**
	 * 检查主机安装目录是否符合要求，即OS用户（当前为dmdba）有读写权限
	 * 
	 * 
	 * @throws Exception
	 */
	public static boolean checkDeployPathForExcludeSystemPath(String ip, String path) throws Exception{
	
		// The checks here reject drive roots and "/" without contacting the agent.
		if(StringUtil.isEmpty(path)) // 输入为空，提示选择或输入符合要求的安装路径
			return false;
	
		// Trailing slashes are stripped first and trailing backslashes second. For example, "C:\"
		// becomes "C:" and "C:\/" becomes "C:"; both then end with ":" and are rejected.
		String removeLastSep = path;
		while(removeLastSep.endsWith("/"))
			removeLastSep = removeLastSep.substring(0, removeLastSep.length()-1);
		while(removeLastSep.endsWith("\\"))
			removeLastSep = removeLastSep.substring(0, removeLastSep.length()-1);
		if(path.endsWith(":") || path.equals("/") || removeLastSep.endsWith(":"))
			return false;
		IFileService dMAgentService = getFileService(ip);
		ISystemService systemService = getSystemService(ip);
		// Windows hosts and non-root agents are tested with a plain canWrite as the agent's own
		// user. A root agent instead asks whether the "dmdba" user can enter the directory.
		if(systemService.isWindows()){
			return dMAgentService.canWrite(path);
		}else{
			if(systemService.isRoot()){
				return dMAgentService.canCdToDir(path, "dmdba", true);
			}else{
				return dMAgentService.canWrite(path);
			}
		}		
	}
	
	
	public static boolean isEmptyDir(String ip, String path) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		return dMAgentService.isEmptyDir(path);		
	}
	
	
	public static boolean isPortUsed(String ip, int port) throws Exception {
		ISystemService dMAgentService = getSystemService(ip);
		return dMAgentService.isPortUsed(port);		
		
	}
	/**
	 * Only RemoteException is turned into -1. Failures to resolve the stub, and any other
	 * exception, still propagate to the caller.
	 */
	public static int isPortUsed(String ip, int[] portArr) throws Exception {
		ISystemService dMAgentService = getSystemService(ip);
		try{
		return dMAgentService.isPortUsed(portArr);
		}catch(RemoteException e){
			return -1;
		}
	}
	public static void execCommands(String ip, String bin, String[] commands) throws Exception{
		IServiceAndProcessService dMAgentService = getServiceAndProcessService(ip);
		dMAgentService.execCommand(bin, commands);		
	}
	
	/**
	 * The destination is created and handed to "dmdba" before extraction. A chown failure after
	 * extraction is ignored, so the unzip still counts as successful.
	 */
	public static void unZip(String ip, String zipFilePath, String desPath, boolean deleteFile) throws Exception {
		IFileService dMAgentService = getFileService(ip);
		dMAgentService.createDirAndChown(desPath, "dmdba");
		dMAgentService.unZip(desPath, zipFilePath, deleteFile);
		// 解压后给dmdba赋权
		try {
			dMAgentService.chownFileToUser(desPath, "dmdba");
		} catch (Exception e) {
			// 失败不处理
		}
	}
	
	public static void zip(String ip, String fileDirPath, String zipFilePath) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		dMAgentService.zip(fileDirPath, zipFilePath);
	}

	public static void zipFile(String ip, String fileDirPath, String zipFilePath) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		dMAgentService.zipFile(fileDirPath, zipFilePath);
	}	
	
	public static boolean uploadFile(String ip, String desDirPath,  File sourceFile) throws Exception{
		return uploadFile(ip, desDirPath, sourceFile, null);
	}
		
	/**
	 * Uses the source file's own name as the remote file name.
	 */
	public static boolean uploadFile(String ip, String desDirPath,   File sourceFile, UploadFileListener uploadFileListener) throws Exception{
		return uploadFile(ip, desDirPath, sourceFile.getName(), sourceFile, uploadFileListener);
	}
	
	/**
	 * Upload protocol: uploadStart returns an id that ties the 32 KB upload chunks and the final
	 * uploadFinish together. The destination directory is created and chowned first, so
	 * uploadStart finds it in place.
	 */
	public static boolean uploadFile(String ip, String desDirPath, String desFileName,  File sourceFile, UploadFileListener uploadFileListener) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		long oldUploaded = 0;			
		long uploaded = 0;			
		long totalSize = sourceFile.length();
		FileInputStream fis = null;
		try{
		    fis = new FileInputStream(sourceFile);
		    
		    //先在目标机器创建目录，将目标文件上传到目标机器
			dMAgentService.createDirAndChown(desDirPath, "dmdba");
			String uploadId = dMAgentService.uploadStart(desDirPath, desFileName);	
			byte[] buffer = new byte[32 * 1024];
			int len = fis.read(buffer);
			while (len > -1){
				dMAgentService.upload(uploadId, buffer, 0,  len);
				len = fis.read(buffer);
				uploaded+= len;
				// Progress is throttled to roughly every 2% of the file. For a 10485760-byte file
				// the threshold is 209715 bytes, so the listener fires after about seven chunks. A
				// file under 50 bytes has a threshold of 0, so every positive step reports.
				if(uploadFileListener != null && ( uploaded - oldUploaded) > ( totalSize / 50L)) {
					uploadFileListener.refreshUploadPercent(uploaded, totalSize);
					oldUploaded = uploaded;
				}
			}
			dMAgentService.uploadFinish(uploadId);	
			// A one-second pause follows uploadFinish before true is returned; an interruption
			// during the pause is ignored.
			try{
				Thread.sleep(1000);
			}catch(Exception e){}
			return true;
		}catch(Exception e){
			// Every failure is rewrapped as a plain Exception that keeps the message and cause, so
			// callers never see the original exception type at the top level.
			throw new Exception(e.getMessage(), e);
		}finally{
			if (fis != null){
				fis.close();
			}			
		}
	}
	
	/**
	 * The local file is opened, which truncates it, before the remote transfer starts, so a failed
	 * download leaves an empty or partial local file.
	 */
	public static boolean downloadFile(String ip,  File destFile, String sourceFilePath) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		long downloaded = 0;			
		FileOutputStream fis = null;
		try{
		    fis = new FileOutputStream(destFile);
		    
		    //从目标机器分块下载文件写入本地
			String[] ret = dMAgentService.downloadStart(sourceFilePath);
			// Only the first element of the array returned by downloadStart is used; it is the id
			// for the download and downloadFinish calls.
			String downloadId = ret[0];
			byte[] buffer = new byte[0];
			int len = 0;
			// Chunks are pulled until the agent returns null. A non-null empty chunk writes
			// nothing but keeps the loop going.
			while (len > -1){
				buffer = dMAgentService.download(downloadId);
				if(buffer!=null){
					len = buffer.length;
					fis.write(buffer, 0, len);
					downloaded+= len;
				}else{
					len = -1;
				}
			}
			dMAgentService.downloadFinish(downloadId);
			return true;
		}catch(Exception e){
			throw new Exception(e.getMessage(), e);
		}finally{
			if (fis != null){
				fis.close();
			}			
		}
	}
	

	public static boolean isProcessExist(String ip, ProcessParams processParams) throws Exception{
		IServiceAndProcessService dMAgentService = getServiceAndProcessService(ip);
		return dMAgentService.isExistProcess(processParams);		
	}
	
	/**
	 * 转换
	 * @param binPath
	 * @param iniFile
	 * @param ctlFile
	 * @param t2c true,从.ini到.ctl；false,从.ctl到.ini
	 * @return
	 * @throws Exception
	 */
	public static boolean dmctlcvt(String ip, String binPath, String iniFile, String ctlFile, boolean t2c, boolean forDwCtl) throws Exception{
		ISystemService systemService= getSystemService(ip);
		// The executable name gets ".exe" only when the agent's getOS() returns 1.
		String dmctlcvtFilePath = new StringBuilder(addFileSepartorToDir(binPath)).append((systemService.getOS() == 1 ? "dmctlcvt.exe" : "dmctlcvt")).toString();		
		List<String> commandList = new ArrayList<String>();
		commandList.add(dmctlcvtFilePath);
		// Builds the argument list. For example, t2c=true and forDwCtl=false with binPath
		// "/opt/dm/bin" give ["/opt/dm/bin/dmctlcvt", "type=2", "src=<iniFile>",
		// "dest=<ctlFile>"]; t2c=false swaps src and dest, and forDwCtl selects types 3 or 4.
		if(t2c){
			if(forDwCtl){
				commandList.add("type=3");
			}else{
				commandList.add("type=2");
			}
			commandList.add(new StringBuilder("src=").append(iniFile).toString());
			commandList.add(new StringBuilder("dest=").append(ctlFile).toString());
		}else{
			if(forDwCtl){
				commandList.add("type=4 ");
			}else{
				commandList.add("type=1");
			}
			commandList.add(new StringBuilder("src=").append(ctlFile).toString());
			commandList.add(new StringBuilder("dest=").append(iniFile).toString());
		}
		IServiceAndProcessService dMAgentService = getServiceAndProcessService(ip);
		// The arguments run with binPath as the first parameter of execCommand. true is returned
		// whenever no exception was thrown, so the result carries no extra information.
		dMAgentService.execCommand(binPath, commandList.toArray(new String[]{}));
		return true;
	}

	public static boolean startRemoteProcess(String ip, ProcessParams processParams, DmProcessScriptProps dmProcessScriptProps) throws Exception{
		IServiceAndProcessService dMAgentService = getServiceAndProcessService(ip);
		return dMAgentService.startDmProcess(processParams,dmProcessScriptProps);
	}
	
	/**
	 * The agent first builds a process description from binPath, exeType and the parameter list,
	 * then derives OS-service parameters from it, then creates the service.
	 */
	public static void regRemoteService(String ip, String serviceName, String binPath, String exeType, ProcessParams params, String depServiceName) throws Exception{
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
        BaseDmProcess dmProcess = dmAgentService.getDmProcess(binPath, exeType, params.getParamList());
        List<String> depServiceList = new ArrayList<String>();
        // An empty depServiceName yields an empty dependency list rather than a list holding an
        // empty name.
        if (StringUtil.isNotEmpty(depServiceName)){
	        depServiceList.add(depServiceName);
        }
		// The service-name prefix for exeType is cut off by length only. serviceName must be at
		// least as long as that prefix, or substring throws; its leading characters are not
		// compared with the prefix.
		OsServiceParams osServiceParams = dmAgentService.getDmOsServiceParams(dmProcess, depServiceList, serviceName.substring(DmOsServiceTypeUtil.getOsServiceNamePrefix(exeType).length()));
        dmAgentService.createDmOsService(osServiceParams, dmProcess, "");		
	}
	
	/**
	 * Returns true once startOsService returns; failures arrive only as exceptions.
	 */
	public static boolean startRemoteService(String ip, String serviceName, boolean isMount) throws Exception{
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
		dmAgentService.startOsService(serviceName);
		return true;
	}

	public static boolean startRemoteService(String ip, String serviceName) throws Exception{
		return startRemoteService(ip, serviceName,false);
	}
	
	public static void stopRemoteService(String ip, String serviceName) throws Exception{
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
		dmAgentService.stopOsService(serviceName);
	}

	public static boolean deleteRemoteFile(String ip, String deleteFilePath) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		return dMAgentService.deleteFile(deleteFilePath);
	}

	public static void moveRemoteFile(String ip, String srcFilePath, String destFilePath) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		dMAgentService.moveFile(srcFilePath, destFilePath);
	}
	
	public static void moveRemoteFiles(String ip, String srcDirPath, List<String> fileNameList, String destFilePath) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		dMAgentService.moveFiles(srcDirPath, fileNameList, destFilePath);		
	}
	
	public static void stopRemoteDmProcess(String ip, ProcessParams processParams, DmProcessScriptProps dmProcessScriptProps) throws Exception{
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
		dmAgentService.stopDmProcess(processParams,dmProcessScriptProps);
	}
	
	/**
	 * Finds the process by command line and exeType. When the pid is not positive, nothing is
	 * stopped and the method returns quietly.
	 */
	public static void stopProcess(String ip, String cmdline, String exeType, Database db) throws Exception{
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
		int pid = dmAgentService.getProcessId(null, null, cmdline, exeType);
		if(pid > 0){
			// 关闭子数据库时先做checkpoint
			if(db != null && db.isDb()){
				try{
					dmAgentService.checkpoint(new StringBuilder("jdbc:dm://").append(db.getOuterIp()).append(":").append(db.getPort()).append("?socketTimeout=").append("10000").append("&").append(StringUtil.trimToEmpty(db.getUrlConnParams(""))).toString(), 
							db.getUserName(), new CryptFieldModel(db.getPassword()));
				}catch (Throwable e){
					// io错误等情况 不再checkpoint
				}
			}
			// When the split start command is recognised as a script start, its first token is
			// handed to stopDmProcess; otherwise the process is killed by pid.
			List<String> startParams = ProcessUtil.splitStartCommand(cmdline);
			if (dmAgentService.isScriptStartCommand(startParams)){
				dmAgentService.stopDmProcess(startParams.get(0));
			}else{
				dmAgentService.stopProcessByPID(pid);
			}
		}
	}
	
	/**
	 * Reports true when no matching process exists; otherwise the result of stopDmProcess is
	 * returned.
	 */
	public static boolean stopProcess(String ip, ProcessParams processParams, DmProcessScriptProps dmProcessScriptProps) throws Exception{
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
		if (dmAgentService.isExistProcess(processParams)){
			return dmAgentService.stopDmProcess(processParams,dmProcessScriptProps);
		}
		return true;
	}
	
	public static void replaceIniValue(String ip, String iniFilePath, Map<String, String> iniValueMap, boolean addWhenNotExist) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		dMAgentService.modifyIniFile(iniFilePath, iniValueMap, addWhenNotExist);		
	}
	
	public static void modifyIniFile(String ip, String iniFilePath, final String oldStr, final String newStr) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		dMAgentService.modifyIniFile(iniFilePath, oldStr, newStr);		
	}
	
	/**
	 * Existence and readability are checked separately before reading, so each failure gets its
	 * own message.
	 */
	public static String getRemoteFileContent(String ip, String filePath) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		if(!dMAgentService.existFile(filePath, true))
			throw new ShowableException(new StringBuilder("文件(").append(filePath).append(")不存在!").toString());
		if(!dMAgentService.canRead(filePath))
			throw new ShowableException(new StringBuilder("文件(").append(filePath).append(")不可读!").toString());
		
		return dMAgentService.readText(filePath);
	}
	
	public static boolean setRemoteFileContent(String ip, String filePath, String content) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		return dMAgentService.writeText(filePath, content);
	}
	
	public static boolean isDirExists(String ip, String dirPath) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		return dMAgentService.existFile(dirPath, false);
	}
	
	public static boolean isFileExists(String ip, String filePath) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		return dMAgentService.existFile(filePath, true);
	}
	
	/**
	 * Builds the path the same way as canExecute and checks it with the file flag set to true.
	 */
	public static boolean isFileExists(String ip,String dirPath,String fileName) throws Exception {
		String filePath = new StringBuilder(addFileSepartorToDir(dirPath)).append(fileName).toString();
		IFileService dMAgentService = getFileService(ip);
		return dMAgentService.existFile(filePath, true);
	}
	
	public static String getRemoteOsTmpDirPath(String ip) throws Exception{
		ISystemService dMAgentService = getSystemService(ip);
		return dMAgentService.getOsTmpDirPath();
	}
	
	public static boolean copyFile(String ip, String src, String dest) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		dMAgentService.copyFile(src, dest);
		return true;
	}

	
	public static void createLinuxStartInstSh(String ip, String shFilePath, String binPath, String iniPath) throws Exception{
		IServiceAndProcessService dMAgentService = getServiceAndProcessService(ip);
		dMAgentService.createLinuxStartInstSh(shFilePath, binPath, iniPath);
	}
	
	/**
	 * Runs an rman "show backupset '<backup>' to '<backup>.txt'" on the host, then reads that text
	 * file back as "key:value" pairs. This method does not delete the .txt file.
	 */
	public static Map<String, String> getBackupInfo(String ip, String binPath, String backupFilePath, String dcrIniPath) throws Exception{
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
    	String dbInfoFilePath = new StringBuilder(String.valueOf(backupFilePath)).append(".txt").toString();
		String sql = new StringBuilder("show backupset '").append(backupFilePath).append("' to '").append(dbInfoFilePath).append("'").toString();
		dmAgentService.execDmRman(binPath, sql, dcrIniPath);
		IFileService fileService = getFileService(ip);
		Map<String, String> map = fileService.getKeyValuesFromFile(dbInfoFilePath, ":");
		
		Map<String, String> newMap = new HashMap<String, String>();
		// Seven known labels are renamed to upper-case keys, compared case-insensitively; any
		// other key is kept as it is. Entries with empty keys are dropped.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if("page check".equalsIgnoreCase(key)){
				key = "PAGE_CHECK";
			}else if("rlog encrypt".equalsIgnoreCase(key)){
				key = "RLOG_ENC_FLAG";
			}else if("length in char".equalsIgnoreCase(key)){
				key = "LENGTH_IN_CHAR";
			}else if("page size".equalsIgnoreCase(key)){
				key = "PAGE_SIZE";
			}else if("extent size".equalsIgnoreCase(key)){
				key = "EXTENT_SIZE";
			}else if("case sensitive".equalsIgnoreCase(key)){
				key = "CASE_SENSITIVE";
			}else if("unicode flag".equalsIgnoreCase(key)){
				key = "UNICODE_FLAG";
			}
			
			if(StringUtil.isNotEmpty(key)){
				// A trailing "KB" unit is removed. For example, "page size" with value "8 KB" ends
				// up as PAGE_SIZE = "8".
				if(value.endsWith("KB"))
					value = StringUtil.trimToEmpty(value.substring(0,  value.lastIndexOf("KB")));
				newMap.put(key, value);
			}
		}
		return newMap;
	}
	
    public static boolean backupDb(String ip, String binPath, String iniPath, String bakfilePath, String dcrIniPath) throws Exception{
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);

        // The statement embeds both paths in single quotes exactly as given, for example "backup
        // database '<ini>' full backupset '<bak>'".
        String backupSql = new StringBuilder("backup database '").append(iniPath).append("' full backupset '").append(bakfilePath).append("'").toString();
        dmAgentService.execDmRman(binPath, backupSql, dcrIniPath);
        return true;
    }
    
    public static boolean restoreDb(String ip, String binPath, String iniPath, String bakfilePath, String dcrIniPath) throws Exception{
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
    	String restoreSql = new StringBuilder("restore database '").append(iniPath).append("' from backupset '").append(bakfilePath).append("'").toString();
    	// Recover runs only after restore succeeds; a recover failure is passed on to the
    	// caller.
    	String recoverSql = new StringBuilder("recover database '").append(iniPath).append("' update db_magic").toString();
    	dmAgentService.execDmRman(binPath, restoreSql, dcrIniPath);
    	dmAgentService.execDmRman(binPath, recoverSql, dcrIniPath);
		return true;
    }
    
    public static boolean renameFileName(String ip,String filePath,String destFilePath) throws Exception {
    	IFileService dMAgentService = getFileService(ip);
    	return dMAgentService.renameFileName(filePath, destFilePath);
    }

    public static void deleteRemoteDMService(String ip, String serviceName, String binPath) throws Exception{
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
		dmAgentService.deleteDmOsService(serviceName,binPath);
    }
    
    public static boolean isServiceProcessExist(String ip, ProcessParams processParams) throws Exception{
    	IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
    	return dmAgentService.isExistProcess(processParams);
    }
    
    /**
     * The stub is resolved outside the try block, so a resolution failure leaves as
     * ShowableException. Only errors from the remote call are wrapped in RuntimeException.
     */
    public static boolean isServiceRunning(String ip, String serviceName){
    	IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
    	try {
			return dmAgentService.isRunningOsService(serviceName);
		} catch (Exception e) {
		 	throw new RuntimeException(e.getMessage(),e);
		}
    }
    
    public static void createFile(String ip, String filePath, String content) throws Exception{
    	IFileService dMAgentService = getFileService(ip);
    	dMAgentService.createFileAndChown(filePath, content, null, "dmdba");
    }
        
    /**
     * Joins parent and name through addFileSepartorToDir and then applies the same write check as
     * the single-path overload.
     */
    public static boolean createNewFolder(String ip, String parentPath, String newFolderName) throws Exception {
    	String filePath = new StringBuilder(addFileSepartorToDir(parentPath)).append(newFolderName).toString();
    	return createNewFolder(ip, filePath);
    }
    
    public static boolean createNewFolder(String ip, String newDirPath) throws Exception {
    	IFileService dMAgentService = getFileService(ip);
    	// Write permission is checked on the new path itself, through a separate stub lookup,
    	// before the directory is created and given to "dmdba".
    	if(!canWrite( ip,  newDirPath )) {
    		throw new ShowableException("该目录没有写入权限！");
    	}
    	dMAgentService.createDirAndChown(newDirPath, "dmdba");
    	return true;
    }
    
    public static List<String> getFileNamesOfDir(String ip, String dirPath) throws Exception {
    	IFileService dMAgentService = getFileService(ip);
    	return dMAgentService.list(dirPath);
    }
    
    /**
     * Removes every trailing backslash and then makes sure the path ends in exactly one forward
     * slash. For example, "a\\" becomes "a/", "a/" is unchanged and "a/\" becomes "a/". A null dir
     * throws NullPointerException.
     */
    private static String addFileSepartorToDir(String dir){
		while(dir.endsWith("\\"))
			dir = dir.substring(0, dir.length()-1); //防止多个
		if(!dir.endsWith("/"))
			dir = new StringBuilder(dir).append("/").toString();
		return dir;
    }
    
    public static String zipDataFiles(String ip, String dataFilePath ) throws Exception{
    	IFileService dMAgentService = getFileService(ip);
    	// The archive is written inside the data directory under a unique name
    	// "dataFile_<id>.zip". The returned path refers to the remote host.
    	String localDbZipFilePath = new StringBuilder(addFileSepartorToDir(dataFilePath)).append("dataFile_").append(IdGenerator.generateStrId()).append(".zip").toString();	
    	dMAgentService.zipDmDataFiles(dataFilePath, localDbZipFilePath);
    	return localDbZipFilePath;
    }
    
    public static void unZipContentFileToDir(String ip,String zipFilePath, String desPath, boolean deleteFile) throws Exception{
        IFileService dMAgentService = getFileService(ip);
        dMAgentService.createDirAndChown(desPath, "dmdba");
        // Same as unZip but passes an extra true flag to the agent, and makes no chown attempt
        // after extraction.
        dMAgentService.unZip(desPath, zipFilePath, deleteFile, true);

    }
    
	/**
	 * Builds a one-entry map keyed by the parent's RemoteFile, with its children as the value,
	 * from two separate remote calls.
	 */
	public static Map<RemoteFile, RemoteFile[]> getFiles(String ip, String parentPath) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		Map<RemoteFile, RemoteFile[]> map = new HashMap<RemoteFile, RemoteFile[]>();
		map.put(dMAgentService.getFile(parentPath), dMAgentService.listFiles(parentPath) );
		return map;
	}

	public static RemoteFile[] listFiles(String ip, String parentPath) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		return dMAgentService.listFiles(parentPath);
	}

	public static RemoteFile getFile(String ip, String path) throws Exception{
		IFileService dMAgentService = getFileService(ip);
		return dMAgentService.getFile(path);
	}
	
	public static Map<RemoteFile, RemoteFile[]> getDirectories(String ip, String parentPath) throws Exception {
		IFileService dMAgentService = getFileService(ip);
		Map<RemoteFile, RemoteFile[]> map = new HashMap<RemoteFile, RemoteFile[]>();
		map.put(dMAgentService.getFile(parentPath), dMAgentService.listDirectories(parentPath) );
		return map;
	}
	
	public static boolean isWindows(String ip) throws Exception{
		ISystemService dmAgentService = getSystemService(ip);
		return dmAgentService.isWindows();
	}
		
	public static boolean isRoot(String ip) throws Exception{
		ISystemService dmAgentService = getSystemService(ip);
		return dmAgentService.isRoot();
	}


	public static Map<String,String> formatPath(String ip,Map<String,String> pathMap) throws Exception {
		IFileService dmAgentService = getFileService(ip);
		return dmAgentService.formatPath(pathMap);
	}
	
	public static void stopProcessByPID(String ip,String pid) throws Exception {
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
		dmAgentService.stopProcessByPID( Integer.parseInt(pid));
	}

	
	public static void changeBinPathPower(String ip,String binPath) throws Exception {
		IFileService fileService = getFileService(ip);
		fileService.changeDmBinDirPower(binPath,"dmdba");
	}

	/**
	 * Reads owner and group, as index 0 and 1 of each array, for three paths: the parent of
	 * binPath (the DM home), binPath itself, and binPath/dmserver. An empty array for any of them
	 * is reported as a lookup failure.
	 */
	public static void checkOwnerAndGroupOfDMBin(String ip,String binPath) throws Exception {
		IFileService fileService = getFileService(ip);
		RemoteFile  remoteFile = fileService.getFile(binPath);
		String[] dmHomeStrArr = fileService.getFileOwnerAndGroup(remoteFile.getParent().getPath());
		String[] binStrArr = fileService.getFileOwnerAndGroup(remoteFile.getPath());
		String[] serverStrArr =  fileService.getFileOwnerAndGroup(new StringBuilder(addFileSepartorToDir(binPath)).append("dmserver").toString());
		if(dmHomeStrArr.length==0 || binStrArr.length==0 ||serverStrArr.length==0)
			throw new Exception(new StringBuilder("获取服务器(").append(binPath).append(")的所有者失败!").toString());
		// The DM home, the bin directory and the dmserver file must share owner and group; the
		// home may not be owned by root, and unless the agent on that host runs as root, the owner
		// must match the agent user.
		if(dmHomeStrArr[0].equals(binStrArr[0]) && dmHomeStrArr[0].equals(serverStrArr[0])){
			if(dmHomeStrArr[1].equals(binStrArr[1]) &&dmHomeStrArr[1].equals(serverStrArr[1])){
				if(dmHomeStrArr[0].equals("root"))
					throw new Exception(new StringBuilder("DM HOM目录(").append(remoteFile.getParent().getPath()).append(")的所有者为root，请更改所有者!").toString());
				// The agent's OS user is fetched only after the ownership checks above pass, and
				// only its first element, the user name, is compared.
				String curUserName = getOsUserNameAndGroupId(ip)[0];
				if(!dmHomeStrArr[0].equals(curUserName) && !curUserName.equals("root"))
					throw new Exception(new StringBuilder("DM HOM目录(").append(remoteFile.getParent().getPath()).append(")的所有者与dmagent启动用户不一致，请更改DM HOME所有者或更换dmagent启动用户!").toString());
				return;
			}else{
				throw new Exception(new StringBuilder("服务器目录(").append(binPath).append(")的所有者不一致!").toString());
			}	
		}else{
			throw new Exception(new StringBuilder("服务器目录(").append(binPath).append(")的所有者不一致!").toString());
		}
	}
	
	/**
	 * Skipped on Windows. Unlike checkOwnerAndGroupOfDMBin, only binPath and its dmserver file are
	 * compared, and a root owner is not rejected here.
	 */
	public static void checkOwnerAndGroupOfDeployBinPath(String ip,String binPath) throws Exception {
		if(isWindows(ip))
			return;
		IFileService fileService = getFileService(ip);
		String[] binArr = fileService.getFileOwnerAndGroup(binPath);
		String[] serverArr = fileService.getFileOwnerAndGroup(new StringBuilder(addFileSepartorToDir(binPath)).append("dmserver").toString());
		if(binArr.length==0 ||serverArr.length==0){
			throw new Exception(new StringBuilder("主机(").append(ip).append(")获取目录").append(binPath).append("的所有者失败!").toString());
		}
		if(binArr[0].equals(serverArr[0]) && binArr[1].equals(serverArr[1])){
			// A root agent accepts any common owner; any other agent user must own binPath itself.
			String curUserName = getOsUserNameAndGroupId(ip)[0];
				if(!curUserName.equals("root") && !binArr[0].equals(curUserName))
					throw new Exception(new StringBuilder("主机(").append(ip).append(")目录").append(binPath).append("的所有者(").append(binArr[0]).append(")与dmagent启动用户(").append(curUserName).append(")不一致!").toString());
					return;
		}else{	
			throw new Exception(new StringBuilder("主机(").append(ip).append(")目录").append(binPath).append("与目录下执行码的所有者不一致!").toString());
		}
	}

	public static boolean createFileRecordFile(String ip, String destDirPath) throws Exception {
		return true;
	}
	
	public static List<String> readFileRecordFile(String ip, String recordFilePath) throws Exception {
		return null;
	}
	
	public static String[] getOwnerAndGroupForLinux(String ip,String filePath) throws Exception{
		IFileService dmAgentService = getFileService(ip);
		return dmAgentService.getFileOwnerAndGroup(filePath);
	}
	
	
	public static String[] getOsUserNameAndGroupId(String ip) throws Exception{
		ISystemService dmAgentService = getSystemService(ip);
		return dmAgentService.getOsUserNameAndGroupId();
	}

	
	public static int getGroupIdOfOsUser(String ip,String userName) throws Exception{
		ISystemService dmAgentService = getSystemService(ip);
		return dmAgentService.getGroupIdOfOsUser(userName);
	}

	
	public static boolean isExistOsUser(String ip, String userName) throws Exception{
		ISystemService dmAgentService = getSystemService(ip);
		return dmAgentService.isExistOsUser(userName);
	}
	
	public static boolean isSudoer(String ip) throws Exception {
		ISystemService dmAgentService = getSystemService(ip);
		return dmAgentService.isSudoer();
	
	}

	public static void createNewAllServiceScriptFiles(String ip, String binPath, String dmHome) throws Exception {
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
		dmAgentService.createDmServiceScriptFilesForDEM(binPath, dmHome, true);
	}
	
	public static void chownToDMDBA(String ip, String path) throws Exception {
		IFileService dmAgentService = getFileService(ip);
		dmAgentService.chownFileToUser(path,"dmdba");
	}
	
	public static boolean deleteFile(String ip, RemoteFile file) throws Exception {
		IFileService dmAgentService = getFileService(ip);
		return dmAgentService.deleteFile(file);
	}
	
	public static boolean deleteFile(String ip, String file) throws Exception {
		IFileService dmAgentService = getFileService(ip);
		return dmAgentService.deleteFile(file);
	}
	
	/**
	 * If the running check throws, the service is treated as not running and a start is attempted.
	 * An already running service returns at once, with no start and no check.
	 */
	public static void startServiceWithCheck(String ip, String serviceName,boolean withCheck) throws Exception {
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
		boolean existService = false;
		try{
			existService = dmAgentService.isRunningOsService(serviceName);
		}catch(Exception e){}
		if(!existService)
			dmAgentService.startOsService(serviceName);
		else
			return;
		if(withCheck){
			int time = 0;
			// Each pass either returns on a running service or throws, so every failure sleeps one
			// second. The last exception is rethrown once the accumulated wait passes
			// MAX_WAIT_TIME, and interruptions of the sleep are ignored.
			for(int count = 0;;count++){	
				try{
					log.info(new StringBuilder("第").append(count).append("次检测").append(serviceName).append("服务是否启动成功...").toString());
					if(dmAgentService.isRunningOsService(serviceName))
						return;
					else 
						throw new Exception(new StringBuilder("无法检测到服务").append(serviceName).append("在运行!").toString());
				}catch(Exception e){
					log.info(new StringBuilder("服务").append(serviceName).append("进程不存在,等待1s...").toString());
					try {
						Thread.sleep(1 * 1000);
					} catch (InterruptedException e1) {}
					time = time + 1000;
					if(time > MAX_WAIT_TIME)
						throw e;
				}
			}
		} 
	}
	
	/**
	 * Returns early when the process already exists. A false from startDmProcess becomes an
	 * exception naming the command line.
	 */
	public static void  startProcessWithCheck(String ip, ProcessParams processParams, DmProcessScriptProps dmProcessScriptProps, boolean withCheck) throws Exception {
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
		if(dmAgentService.isExistProcess(processParams))
			return;
		String cmdLine = ProcessUtil.getProcessCmdLineStr(processParams);
		if(!dmAgentService.startDmProcess(processParams,dmProcessScriptProps))
		throw new Exception(new StringBuilder("启动进程(").append(cmdLine).append(")失败!").toString());
		// The check after start is a single immediate probe with no waiting, unlike the polling in
		// startServiceWithCheck.
		if(withCheck){
			if(!dmAgentService.isExistProcess(processParams))
				throw new Exception(new StringBuilder("启动后,无法检测到(").append(cmdLine).append(")进程在运行,请检测是否启动后退出!").toString());
		}
	}
	
	public static void  startProcessWithCheck(String ip, String cmdline, boolean withCheck) throws Exception {
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
		// A pid that is not positive means no matching process, so only then is the command
		// started; an existing process returns without a check.
		int pid = dmAgentService.getProcessId(null, null, cmdline, null);
		if(pid <= 0)
			dmAgentService.startProcess(cmdline);
		else 
			return;
		if(withCheck){
			pid = dmAgentService.getProcessId(null, null, cmdline, null);
			if(pid <= 0)
				throw new Exception(new StringBuilder("启动后,无法检测到(").append(cmdline).append(")进程在运行,请检测是否启动后退出!").toString());
		}
	}

	
	public static void stopService(String ip,String serviceName, Database db) throws Exception {
    	IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
		// Starts as true, so a failed running check still leads to a checkpoint and a stop
		// attempt. This is the opposite default from startServiceWithCheck.
		boolean existService = true;
		try{
			existService = dmAgentService.isRunningOsService(serviceName);
		}catch(Exception e){}
		if(existService){
			// 关闭子数据库时先做checkpoint
			if(db != null && db.isDb()){
				try{
					dmAgentService.checkpoint(new StringBuilder("jdbc:dm://").append(db.getOuterIp()).append(":").append(db.getPort()).append("?socketTimeout=").append("10000").append("&").append(StringUtil.trimToEmpty(db.getUrlConnParams(""))).toString(), 
							db.getUserName(), new CryptFieldModel(db.getPassword()));
				}catch (Throwable e){
					// io错误等情况 不再checkpoint
				}
			}
			dmAgentService.stopOsService(serviceName);
		}else{
			// A service that reports as not running is an error here rather than a quiet no-op.
			throw new Exception(new StringBuilder(String.valueOf(serviceName)).append("没有启动!").toString());
		}
	}
	
	public static Map<RemoteFile, RemoteFile[]> getRawFiles(String ip, String parentPath) throws Exception{
		return getFiles(ip, parentPath);
	}
	
	public static boolean isRawFileExists(String ip, String filePath) throws Exception {
		IFileService dmAgentService = getFileService(ip);
		// Passes null as the flag that the other helpers set to true for a file or false for a
		// directory.
		return dmAgentService.existFile(filePath,null);
	}
	
	/**
	 * 取服务列表
	 * @param ip
	 * @param filterStr
	 * @param readDesc
	 * @param exeType
	 * @return
	 * @throws Exception
	 */
	public static List<OsServiceParams> 
			 getDmServiceList(String ip,String filterStr,boolean readDesc,String exeType) throws Exception {
		IServiceAndProcessService dmAgentService = getServiceAndProcessService(ip);
		List<OsServiceParams> serviceList = 
				dmAgentService.getDmOsServiceList(exeType,true);
		//过滤服务名（不过滤描述）
		 if(StringUtil.isEmpty(filterStr)) return serviceList;
		 List<OsServiceParams> newServiceList = new ArrayList<OsServiceParams>();
		 for(int i=0;i<serviceList.size();i++){
			 if(serviceList.get(i).getServiceName().toLowerCase().contains(filterStr.toLowerCase()))
				 newServiceList.add(serviceList.get(i)); 
		 }
		 return newServiceList;
	}

	public static boolean isEL7(String ip) throws Exception {
		ISystemService dmAgentService = getSystemService(ip);
		return dmAgentService.isEL7();
	}

	public static String getDbNameFromDmini(String ip,String dmIniPath) throws Exception {
		IFileService dmAgentService = getFileService(ip);
		// Reads the ini file as "key=value" pairs and uses only SYSTEM_PATH. The separator lookup
		// costs one more stub resolution through getOs.
		Map<String, String> keyValueMap = dmAgentService.getKeyValuesFromFile(dmIniPath, "=");
		String systemPath = StringUtil.trimToEmpty(keyValueMap.get("SYSTEM_PATH"));
		if(systemPath == null) return "";
		// The separator is picked by the remote OS, so a path like "/dm/data/NORROLIX" yields
		// "NORROLIX".
		int lastIndexof = systemPath.lastIndexOf(SystemUtil.getFileSeparator(getOs(ip)));
		// No separator gives "", and so does a path ending in a separator: "/dm/data/" yields the
		// empty text after the last "/".
		if(lastIndexof ==-1) return "";
		return systemPath.substring(lastIndexof+1);
	}
	
	public static List<Long> getShmIdList(String ip)throws Exception{
		ISystemService dmAgentService = getSystemService(ip);
		return dmAgentService.getShmIdList();
	}
	
	public static Map<String, String> readIniFile(String ip, String iniFilePath) throws Exception {
		IFileService dmAgentService = getFileService(ip);
		return dmAgentService.getKeyValuesFromFile(iniFilePath, "=");
	}
	
	/**
	 * Asks this host's agent to contact each candidate agent by its outer address and agent port.
	 * The first id returned wins, failures are skipped silently, and null means no candidate
	 * answered or the list was empty.
	 */
	public static String confirmMfId(String ip,List<MainframeInfo> mfInfoList) throws Exception {
		IAgentService agentService = getAgentService(ip);
		for(MainframeInfo mfIno:mfInfoList){
			int rmiPort = mfIno.getAgentServicePort();
			
			try {
				String dmagentId = agentService.getOtherAgentId(mfIno.getOuterIp(),rmiPort);
				return dmagentId;
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	public static List<ProcessData> getProcessDatas(String ip,String cmdFilter, boolean  contains,String separtor) throws Exception {
		IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(ip);
		List<String>  filters = null;
		if(StringUtil.isNotEmpty(cmdFilter))
		{
			filters = new ArrayList<String>();
			// StringTokenizer treats each character of separtor as a delimiter. For example,
			// "dmserver;dmap" with ";" gives the two filters "dmserver" and "dmap".
			if(contains && StringUtil.isNotEmpty(separtor) )
			{
			
			   try{
				   StringTokenizer st = new StringTokenizer(cmdFilter,separtor);
				   while(st.hasMoreTokens()){
					   filters.add(st.nextToken());
				   }
			   }catch(Exception e){
				   filters.add(cmdFilter);
			   }
			}
			else{
				filters.add(cmdFilter);
			}
		}
		  // When no filter text was given, a null array rather than an empty one is sent to the
		  // agent.
		  List<ProcessData> list = serviceAndProcessService.getProcessDatas(false, filters == null ? null : filters.toArray(new String[] {}));
		  return list;
	}

	public static int getOs(String host) throws Exception {
		ISystemService systemService = getSystemService(host);
		return systemService.getOS();
	}

	public static boolean isRunningOsService(String host, String serviceName) throws Exception {
		IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(host);
		return serviceAndProcessService.isRunningOsService(serviceName);
	}

	public static void stopOsService(String host, String serviceName) throws Exception {
		IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(host);
		serviceAndProcessService.stopOsService(serviceName);
	}

	public static void startOsService(String host, String serviceName) throws Exception {
		IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(host);
		serviceAndProcessService.startOsService(serviceName);
	}

	public static void stopProcessByPID(String host, int parseInt) throws Exception {
		IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(host);
		serviceAndProcessService.stopProcessByPID(parseInt);
	}

	public static boolean isExistProcess(String host, ProcessParams processParams) throws Exception {
		IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(host);
		return serviceAndProcessService.isExistProcess(processParams);
	}

	public static boolean canCreateService(String host) throws Exception {
		IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(host);
		return serviceAndProcessService.canCreateService();
	}

	public static boolean getService(String host) throws Exception {
		IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(host);
		return serviceAndProcessService.canCreateService();
	}
	
	public static int getPidByPort(String ip, int port) throws Exception {
		IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(ip);
		int pid = serviceAndProcessService.getPidByPort(port);
		return pid;	
	}
 
	public static String getServiceNameByPid(String ip, int pid) throws Exception {
		IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(ip);
		return serviceAndProcessService.getServiceNameByPid(pid);
	}

	public static List<String> getDmServiceNameList(String ip, String serviceType, int port) throws Exception{
		IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(ip);
		return serviceAndProcessService.getDmServiceNameList(serviceType, port);
	}

	/**
	 * 按照服务或者是按照启动命令获取服务的pid
	 * @param ip
	 * @param serviceName
	 * @param startParam
	 * @param exeType
	 * @param byService
	 * @return
	 * @throws Exception
	 */
	public static int getPid(String ip, String serviceName, String startParam, String exeType, boolean byService)
			throws Exception {
		// byService decides whether the lookup goes by service name or by start command; the other
		// argument is passed as null.
		IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(ip);
		int pid = 0;
		if(byService)
			pid = serviceAndProcessService.getProcessId(null, serviceName, null,exeType);
		else
			pid = serviceAndProcessService.getProcessId(null, null, startParam,exeType);
		return pid;
	}

	public static String getAgentHome(String ip) throws Exception {
		IAgentService agentService = getAgentService(ip);
		return agentService.getAgentHome();
	}

	public static void upgradeAgent(String ip) throws Exception{
		IAgentService agentService = getAgentService(ip);
		agentService.upgradeAgent();
	}

	public static void testConnect(String agentIp, String dbIp, int dbPort, String dbUser, String dbPassword, String dbParams) throws Exception{
		IDatabaseService databaseService = getDatabaseService(agentIp);
		databaseService.testConnect(dbIp, dbPort, dbUser, dbPassword, dbParams);
	}

	public static int testProcess(String agentIp, String command) throws Exception{
		IServiceAndProcessService serviceAndProcessService = getServiceAndProcessService(agentIp);
		List<Map<String, String>> processList = serviceAndProcessService.getProcessList(Arrays.asList(new String[]{command}));
		// Counts processes matching the single command; a null list from the agent counts as 0.
		return processList==null ? 0 : processList.size();
	}

	public static DatabaseEnvironment getDatabaseEnvironment(String dbIp, int dbPort, String dbUser, String dbPassword, String instName, String type) throws Exception{
		// The agent is resolved from the database address itself, so that host must run an agent.
		IDatabaseService databaseService = getDatabaseService(dbIp);
		return databaseService.getDatabaseEnvironment(dbIp, dbPort, dbUser, dbPassword, instName, type);
	}
	
	public static String getScriptPath(String ip, ProcessParams processParams, DmProcessScriptProps dmProcessScriptProps) throws Exception{
		IServiceAndProcessService dMAgentService = getServiceAndProcessService(ip);
		return dMAgentService.getDmProcessScriptPath(processParams,dmProcessScriptProps);
	}

	/**
	 * Each key is an agent address and its value lists the ids for that host. The calls run one
	 * after another, and an exception stops the remaining entries.
	 */
	public static void suppressAutoRestart(Map<String, List<String>> mfDbIds) throws Exception{
		for(Map.Entry<String, List<String>> entry : mfDbIds.entrySet()){		
			getAgentService(entry.getKey()).suppressAutoRestart(entry.getValue().toArray(new String[entry.getValue().size()]));
		}
	}
	
	/**
	 * Receives the byte count uploaded so far and the local source file's length, at the throttled
	 * points chosen in uploadFile.
	 */
	public interface UploadFileListener {		
		public void refreshUploadPercent(long uploaded, long totalSize);		
	}
}
