/*
 * Manages sessions with the native storage library DmASMDLL and exposes it as a GWT RPC service.
 * login initialises an instance, allocates and opens a connection, and stores it in a static map
 * keyed by the handle string it returns; most later calls find it through getDmasmDll, which also
 * refreshes a last-access time. A static recycler hook expires ids idle for over an hour through
 * collectionAsmGarbage, which deletes the id's temp directory under the repo path, closes the
 * connection and removes the map entry. processPost sends multipart posts to the upload path,
 * which stages items in that same per-id directory before copying them into storage; other posts
 * take the normal RPC route.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.dem.client.model.dma.AsmObj;
import com.norrolix.dem.client.service.dma.IDmAsmService;
import com.norrolix.dem.server.recycler.GarbageRecycler;
import com.norrolix.dem.server.recycler.Recyclable;
import com.norrolix.dem.server.service.DMAgentServiceClient;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.dmasm.ASMDisk;
import com.norrolix.dmasm.ASMDiskGroup;
import com.norrolix.dmasm.ASMFile;
import com.norrolix.dmasm.DmASMDLL;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.RPCServletUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class DmAsmService extends BaseDmaService implements IDmAsmService{

	/**
	 * Logs under BaseToolService's class name, so messages from this class are filed under that
	 * logger category.
	 */
	private static final Log log = LogFactory.getLog(BaseToolService.class.getName());
	
	/**
	 * Seconds; it is multiplied by 1000 before being compared with millisecond timestamps.
	 */
	private static final int TIME_OUT_INTERVAL = 3600; //过期时间一小时
	
	/**
	 * DM	Storage Management
	 * 最近访问时间记录
	 */
	private static Map<String, Long> dmasmTimeMap = new HashMap<String, Long>();
	
	/**
	 * DM	Storage Management预加载类池
	 */
	private static Map<String, DmASMDLL> dmasmDllMap = new HashMap<String, DmASMDLL>();

	/**
	 * Root of the per-session temp directories; each id uses the subdirectory
	 * dmasmUploadPath/asmId for downloads, uploads and cleanup.
	 */
	private static final String dmasmUploadPath = PathUtil.getDmaAsmRepoPath();
	
	static {
		// The recycler gets two callbacks: getRecycleObjIds reports expired ids, and recycle
		// releases one id.
		GarbageRecycler.registerRecyclable(new Recyclable() {
			@Override
			public void recycle(String id)
			{
				collectionAsmGarbage(id);
			}

			@Override
			public List<String> getRecycleObjIds()
			{
				Iterator<String> deployIdIt = dmasmTimeMap.keySet().iterator();
				List<String> removeDeployIds = new ArrayList<String>();
				Long recordTime = null;
				String deployId = null;
				while (deployIdIt.hasNext())
				{
					deployId = deployIdIt.next();
					recordTime = dmasmTimeMap.get(deployId);
					// An id last touched 3,700,000 ms ago exceeds 3600 * 1000 = 3,600,000 and is
					// reported; one touched 10 minutes ago is not.
					if (System.currentTimeMillis() - recordTime > TIME_OUT_INTERVAL * 1000)
					{
						removeDeployIds.add(deployId);
					}
				}

				return removeDeployIds;
			}
		});
	}
	
	/**
	 * 释放DM StorageManagement资源
	 */
	private static void collectionAsmGarbage(String asmId)
	{
		// 释放DMASM临时文件
		try
		{
			// Canonical containment keeps an id such as "../x" from resolving to a directory
			// outside the repo, which would otherwise be deleted.
			if (isUnder(new File(dmasmUploadPath), new File(dmasmUploadPath + "/" + asmId)))
			{
				FileUtil.delete(dmasmUploadPath + "/" + asmId );
			}
		}
		catch (Exception e)
		{
			log.error("关闭dmasm(" + asmId + ")临时文件失败:" + e.getMessage());
		}
		
		// The instance is read under the class lock, but the native close runs outside it, so
		// other sessions are not blocked during the close.
		DmASMDLL dmasmDll;
		synchronized (DmAsmService.class)
		{
			dmasmDll = dmasmDllMap.get(asmId);
		}
		// Close errors are only logged, so the map entry is still removed below.
		try
		{
			if (null != dmasmDll)
			{
				//关闭连接
				dmasmDll.asm_close_con();
				//关闭类
				dmasmDll.asm_sys_deinit();
			}
		}
		catch (Exception e)
		{
			log.error("关闭dmasm失败:" + e.getMessage());
		}
		
		// Once removed, getDmasmDll throws the "login expired" error for this id.
		removeDmasmDll(asmId);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * stops "/repo2/a" from counting as under "/repo". The base directory itself does not count,
	 * because "/repo" does not start with "/repo/".
	 */
	private static boolean isUnder(File base, File file) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * Locks the time map itself, while the DLL map uses the class monitor.
	 */
	private void recordTime(String id)
	{
		synchronized (dmasmTimeMap)
		{
			dmasmTimeMap.put(id, System.currentTimeMillis());
		}
	}
	
	/**
	 * Records the time before storing, so a new session starts its idle clock at login.
	 */
	private synchronized void putDmasmDllMap(String id, DmASMDLL dmasmDll)
	{
		recordTime(id);
		synchronized (DmAsmService.class)
		{
			dmasmDllMap.put(id, dmasmDll);
		}
	}
	
	/**
	 * The time is written before the lookup, so even an unknown id gets a time entry, which the
	 * recycler later reports as expired.
	 */
	private DmASMDLL getDmasmDll(String id) {
		recordTime(id);
		DmASMDLL asmDll;
		synchronized (DmAsmService.class)
		{
			asmDll = dmasmDllMap.get(id);
		}
		if (asmDll == null)
			throw new ShowableException("登录DMASM系统已失效!请重新登录!");
		return asmDll;
	}
	
	/**
	 * static synchronized locks DmAsmService.class, the same monitor the other map accesses use.
	 */
	private synchronized static void removeDmasmDll(String id) {
		dmasmDllMap.remove(id);
	}
	
	@Override
	public void reLogin(String asmId, String ip, int port, String userName, String password) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		try{
			dmasmDll.asm_connect(userName, password, ip, port);
		}catch(Exception e){
			throw new ShowableException(e.getMessage());
		}
	}

	@Override
	public String login(String ip, int port, String userName,
			String password) {
		// Order matters: the library is initialised, then a connection is allocated, then it
		// connects. A failure at any step triggers the cleanup below.
		DmASMDLL dmasmDll = null;
		long handle = -1;
		try{
			dmasmDll = new DmASMDLL();
			dmasmDll.asm_sys_init();
			handle = dmasmDll.asm_alloc_con();//创建连接
			dmasmDll.asm_connect(userName, password, ip, port);
		}catch(Throwable e){
			// Cleanup errors are swallowed so the original failure is the one reported. This
			// includes the null instance left when the constructor itself failed.
			try{
				dmasmDll.asm_close_con();
				dmasmDll.asm_sys_deinit();
			} catch (Throwable ex2) {
			}
			
			// Walks the cause chain so that a native-library loading error wrapped in another
			// exception still produces the configuration message.
			Throwable cur = e;
			while(cur != null){
				if (cur instanceof UnsatisfiedLinkError 
						|| cur instanceof NoClassDefFoundError){
					throw new ShowableException("类加载失败, 请检查相关配置!\r\n" + cur.getMessage());
				}
				cur = cur.getCause();
			}
			
			throw new ShowableException(e.getMessage());
		}
		// The connection handle in decimal becomes the session id; handle 140234 gives "140234".
		String id = handle + "";
		putDmasmDllMap(id, dmasmDll);
		return id;
	}

	@Override
	public void close(String asmId) {
		collectionAsmGarbage(asmId);
	}

	@Override
	public List<AsmObj> getAsmDiskGroups(String asmId) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		List<AsmObj> objs = new ArrayList<AsmObj>();
		AsmObj asmObj = null;
		try{
			int[] ret = dmasmDll.asm_get_group_id_arr();
			if (ret != null) {
				for(int i = 0; i < ret.length; i++){
					ASMDiskGroup group = dmasmDll.asm_get_group_info_by_id(ret[i]);
					// The id is stored on the group because getAsmDiskByGroup later needs
					// getGroupId from the object the client sends back.
					group.setGroupId(ret[i]);
					asmObj = new AsmObj();
					asmObj.setType(1);	//磁盘组
					asmObj.setDiskGroup(group);
					// Group sizes are multiplied by 1024 twice to get bytes, and the long literals
					// force 64-bit arithmetic. A total of 2048 becomes 2,147,483,648 bytes before
					// formatting.
					asmObj.setSize(FileUtil.getFileSize(group.getTotalSize() * 1024L * 1024L));
					asmObj.setFreeSize(FileUtil.getFileSize(group.getFreeSize() * 1024L * 1024L));
					// Group paths are shown with a leading "+" before the group name.
					asmObj.setPath("+" + group.getGroupName());
					objs.add(asmObj);
				}
			}
		}catch(Exception e){
			throw new ShowableException(e.getMessage());
		}
		return objs;
	}

	@Override
	public List<ASMDisk> getAsmDiskByGroup(String asmId, ASMDiskGroup group) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		List<ASMDisk> disks = new ArrayList<ASMDisk>();
		try{
			// The group must carry the groupId and ndisks that getAsmDiskGroups set; ndisks is
			// passed with the group id to fetch the disk ids.
			int[] ret = dmasmDll.asm_get_disk_id_arr_by_group(group.getGroupId(), group.getNdisks());
			if (ret != null) {
				for(int j = 0; j < ret.length; j++){
					ASMDisk disk = dmasmDll.asm_get_disk_info(group.getGroupId(), ret[j]);
					disks.add(disk);
				}
			}
		}catch(Exception e){
			throw new ShowableException(e.getMessage());
		}
		return disks;
	}

	@Override
	public List<AsmObj> searchFiles(String asmId, String path, String searchStr) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		List<AsmObj> files = new ArrayList<AsmObj>();
		// An empty path searches every disk group, passing each group name without the "+" prefix.
		if (StringUtil.isEmpty(path)){
			int[] ret = dmasmDll.asm_get_group_id_arr();
			if (ret != null) {
				for(int i = 0; i < ret.length; i++){
					ASMDiskGroup group = dmasmDll.asm_get_group_info_by_id(ret[i]);
					files.addAll(doSearchFiles(asmId, group.getGroupName(), searchStr));
				}
			}
		}else{
			files.addAll(doSearchFiles(asmId, path, searchStr));
		}
		return files;
	}
	
	/**
	 * Recursive depth-first search. Each child whose name contains searchStr, ignoring case, is
	 * added with its name replaced by highlighted markup. Directories are searched whether or not
	 * their own name matched. A non-directory path yields an empty list.
	 */
	public List<AsmObj> doSearchFiles(String asmId, String path, String searchStr){
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		List<AsmObj> files = new ArrayList<AsmObj>();
		ASMFile asmfile = null;
		AsmObj asmObj = null;
		try{
			asmfile = dmasmDll.asm_file_attributes_get(path);
			if (asmfile.isDir_flag()){
				ASMFile childFile = dmasmDll.asm_dir_get_first(asmfile.getName());
				while(childFile != null){
					asmObj = new AsmObj();
					asmObj.setType(childFile.isDir_flag() ? 2 : 3);	//2: 目录, 3: 文件
					asmObj.setSize(childFile.isDir_flag() ? "" : FileUtil.getFileSize(childFile.getSize()));
					asmObj.setFreeSize("");
					asmObj.setAsmFile(childFile);
					// The name checked here is the one the AsmObj exposes after setAsmFile.
					if(asmObj.getName().toLowerCase().contains(searchStr.toLowerCase())){
						asmObj.setName(highlight(asmObj.getName(), searchStr));
						files.add(asmObj);
					}
					if(childFile.isDir_flag()){
						files.addAll(doSearchFiles(asmId, childFile.getName(), searchStr));
					}
					// The next entry is fetched with the previous child's handle and the parent
					// directory's name; a null child ends the loop.
					childFile = dmasmDll.asm_dir_get_next(childFile.getDir_handle(), asmfile.getName());
				}
			}
		}catch(Exception e){
			throw new ShowableException(e.getMessage());
		}finally{
			// Runs even when the loop throws, so the handle opened by asm_file_attributes_get is
			// always released.
			if (asmfile != null) {
				try {
					dmasmDll.asm_file_close(asmfile.getDir_handle());
				} catch (Exception e) {
				}
			}
		}
		return files;
		
	}
	
	/**
	 * Wraps every case-insensitive occurrence by recursing on the text after each match. For
	 * "DataDATA" and "data", "Data" is wrapped, then the call on "DATA" wraps that too. An empty
	 * searchStr returns the name unchanged, which also stops endless recursion at index 0.
	 */
	private String highlight(String name, String searchStr){
		int index = name.toLowerCase().indexOf(searchStr.toLowerCase()); 
    	if(index != -1 && searchStr.length() > 0){
    		String start = name.substring(0, index);
    		String key = name.substring(index, index + searchStr.length());
    		String end = name.substring(index + searchStr.length());
    		StringBuffer sb = new StringBuffer();
    		sb.append(start);
    		sb.append(StyleUtil.colorString(key, "#B85450"));
    		sb.append(highlight(end, searchStr));
    		return sb.toString();
    	}
    	return name;
	}
	
	@Override
	public Map<ASMFile, AsmObj[]> getFiles(String asmId, String path) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		List<AsmObj> files = new ArrayList<AsmObj>();
		ASMFile asmfile = null;
		AsmObj asmObj = null;
		try{
			asmfile = dmasmDll.asm_file_attributes_get(path);
			if (asmfile.isDir_flag()){
				ASMFile childFile = dmasmDll.asm_dir_get_first(asmfile.getName());
				while(childFile != null){
					asmObj = new AsmObj();
					asmObj.setType(childFile.isDir_flag() ? 2 : 3);	//2: 目录, 3: 文件
					asmObj.setSize(childFile.isDir_flag() ? "" : FileUtil.getFileSize(childFile.getSize()));
					asmObj.setFreeSize("");
					asmObj.setAsmFile(childFile);
					files.add(asmObj);
					childFile = dmasmDll.asm_dir_get_next(childFile.getDir_handle(), asmfile.getName());
				}
			}else{
				asmObj = new AsmObj();
				asmObj.setType(3);	//文件
				asmObj.setSize(FileUtil.getFileSize(asmfile.getSize()));
				asmObj.setFreeSize("");
				asmObj.setAsmFile(asmfile);
				
				Map<ASMFile, AsmObj[]> map = new HashMap<ASMFile, AsmObj[]>();
				map.put(asmfile, new AsmObj[]{asmObj});
				// The finally block still closes the handle before this early return completes.
				return map;
			}
		}catch(Exception e){
			throw new ShowableException(e.getMessage());
		}finally{
			if (asmfile != null) {
				try {
					dmasmDll.asm_file_close(asmfile.getDir_handle());
				} catch (Exception e) {
				}
			}
		}
 		
 		Map<ASMFile, AsmObj[]> map = new HashMap<ASMFile, AsmObj[]>();
		// Reached only for directories; an empty directory maps to a zero-length array.
		map.put(asmfile, files.toArray(new AsmObj[files.size()]));
		return map;
	}

	@Override
	public void createDiskGroup(String asmId, String name, String path) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		try {
			dmasmDll.asm_create_diskgroup(name, path);
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		}
	}
	
	@Override
	public void addDiskToDiskGroup(String asmId, String name, String path) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		try {
			dmasmDll.asm_add_disk_to_diskgroup(name, path);	
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		}
	}

	/**
	 * The handle returned on creation is closed right away; -1 marks that nothing was opened.
	 */
	@Override
	public void createAsmFile(String asmId, String filePath, long filesize) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		long ret = -1;
		try {
			ret = dmasmDll.asm_file_create(true, filePath, filesize);	
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		} finally {
			if (ret != -1) {
				try {
					dmasmDll.asm_file_close(ret);
				} catch (Exception e) {
				}
			}
		}
		
	}

	/**
	 * The client-supplied handle is closed after the extend whether it succeeds or not, so the
	 * same handle cannot be reused for a later call.
	 */
	@Override
	public void extendFile(String asmId, String fileName, long file_handle,
			long offset, long size) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		try {
			dmasmDll.asm_file_extend(file_handle, offset, size);	
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		} finally {
			try {
				dmasmDll.asm_file_close(file_handle);
			} catch (Exception ex2) {
			}
		}
		
	}

	@Override
	public void truncFile(String asmId, String fileName, long file_handle,
			long size) {
		// As with extendFile, the handle is closed in every case after truncating.
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		try {
			dmasmDll.asm_file_trunc(file_handle, size);
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		} finally {
			try {
				dmasmDll.asm_file_close(file_handle);
			} catch (Exception ex2) {
			}
		}
		
	}

	@Override
	public void createAsmDir(String asmId, String filePath) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		try {
			dmasmDll.asm_dir_create(true, filePath);
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		} 
	}

	/**
	 * Copies the object into the session's temp directory. Anything that is not a plain file is
	 * then zipped to name.zip beside the copy. The result stays there until deleteUploadFile or
	 * collectionAsmGarbage removes it.
	 */
	@Override
	public void downloadAsmFile(String asmId, AsmObj asmObj) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		String path = dmasmUploadPath + SystemUtil.FILE_SEPARATOR + asmId;
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			dmasmDll.asm_file_copy(asmObj.getPath(), path, true);
			//非文件类型打包为zip
			if (asmObj.getType() != 3) {
				ZipUtil.zip(path + SystemUtil.FILE_SEPARATOR
						+ asmObj.getName(), path + SystemUtil.FILE_SEPARATOR
						+ asmObj.getName() + ".zip");
			}
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		} 
	}
	
	/**
	 * Each item is written to the session temp directory under its bare name and then copied to
	 * destPath in storage. The first failure aborts the remaining items.
	 */
	private void doUploadFile(String asmId, String destPath, List<FileItem> uploadItems){
		File file = null;
		try {
		    DmASMDLL dmasmDll = getDmasmDll(asmId);
		    String path = dmasmUploadPath + SystemUtil.FILE_SEPARATOR + asmId;
		    File pathFile = new File(path);
		    pathFile.mkdirs();
		
		    String fileName = "";
		    for (FileItem fileItem : uploadItems) {
		        fileName = fileItem.getName();
		        if (fileName != null) {
		            //截取相对路径
		            int index = fileName.lastIndexOf("/");
		            // Client names may carry a path; "C:\\dir\\a.dat" becomes "a.dat". A separator
		            // at index 0 is left in place because the test is index > 0.
		            if(index > 0){
		            	fileName = fileName.substring(index + 1);
		            }else{
		            	index = fileName.lastIndexOf("\\");
		            	if(index > 0){
		                	fileName = fileName.substring(index + 1);
		                }
		            } 
		        }
		        file = new File(path + "/" + fileName);
		        fileItem.write(file);
		        dmasmDll.asm_file_copy(path + "/" + fileName, destPath, false);
		    }
		    
		} catch (Exception e) {
		    	throw new ShowableException(e.getMessage());
		}finally{
			if(file != null){
				FileUtil.delete(file);
			}
		}
	}
	
	public void uploadFile(HttpServletRequest request) throws Exception {
		getThreadLocalResponse().setContentType("text/html;charset=UTF-8");
		// The encoding is set before the multipart body is parsed so field values decode as UTF-8.
		request.setCharacterEncoding("UTF-8");
		String asmId = StringUtil.trimToEmpty(request.getParameter("asmId"));
		String destPath = StringUtil.trimToEmpty(request.getParameter("destPath"));
		// asmId and destPath come through getParameter, not from the parsed form fields, which
		// getFileItems drops.
		List<FileItem> uploadItems = getFileItems(request);
		doUploadFile(asmId, destPath, uploadItems);
	}
	
	protected List<FileItem> getFileItems(HttpServletRequest request) {
		List<FileItem> newItems = new ArrayList<FileItem>();
        FileItemFactory factory = new DiskFileItemFactory();
        ServletFileUpload upload = new ServletFileUpload(factory);
        // At most 20 files per request, each up to 10 * 1024^3 = 10,737,418,240 bytes. Going over
        // either limit ends up as a ShowableException.
        upload.setFileCountMax(20);
        upload.setFileSizeMax(10L * 1024 * 1024 * 1024);
        try {
            List<FileItem> items = upload.parseRequest(request);
            Iterator<FileItem> it = items.iterator();
            FileItem item = null;
            while (it.hasNext()) {
            	item = it.next();
                // Only file parts are kept; plain form fields are dropped.
                if (!item.isFormField()) {
                    newItems.add(item);
                }
            }
            return newItems;
        } catch (FileUploadException e) {
            throw new ShowableException(e.getMessage());
        }
    }
	
	@Override
	public final void processPost(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException,
			SerializationException {
		
		// Multipart requests skip GWT RPC entirely. Any upload error becomes an HTTP 500 with no
		// RPC payload.
		if(ServletFileUpload.isMultipartContent(request)){
			try {
				uploadFile(request);
			} catch (Exception e) {
				e.printStackTrace();
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			return;
		}
		String responsePayload = null;
	    	// Standard RPC flow: read the body, run the pre hook, dispatch, run the post hook,
	    	// then write.
	    	String requestPayload = readContent(request);
	    	onBeforeRequestDeserialized(requestPayload);
	    	responsePayload = processCall(requestPayload);
	    	onAfterResponseSerialized(responsePayload);
	    	
	    	writeResponse(request, response, responsePayload);
	}
	
	private void writeResponse(HttpServletRequest request,
		      HttpServletResponse response, String responsePayload)
	      throws IOException
	{
	    	// Gzip is used only if the client accepts it and shouldCompressResponse agrees.
	    	boolean gzipEncode = RPCServletUtils.acceptsGzipEncoding(request) && shouldCompressResponse(request, response, responsePayload);

	    	RPCServletUtils.writeResponse(getServletContext(), response, responsePayload, gzipEncode);
	}

	

	@Override
	public void deleteAsmObj(String asmId, AsmObj asmObj) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		try {
			//1: 磁盘组, 2: 目录, 3: 文件
			if (asmObj.getType() == 1) {
				dmasmDll.asm_drop_diskgroup_by_name(asmObj.getName());
			} else if (asmObj.getType() == 2) {
				dmasmDll.asm_dir_delete(asmObj.getPath());
			} else if (asmObj.getType() == 3) {
				dmasmDll.asm_file_delete(asmObj.getPath());
			}
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		}
		
	}
	
	/**
	 * Collects the paths of all disks in every group and takes the shortest parent directory among
	 * them as the scan root. It then lists the files under that root on the host and returns those
	 * not used as disks. For /dev/asm/d1 and /dev/asm/sub/d2 the root is /dev/asm. With no disks,
	 * the scan starts from "".
	 */
	@Override
	public List<String> getNoUsedDisks(String ip, String asmId) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		String asmPath = "";
		try {
			boolean isWindow = DMAgentServiceClient.isWindows(ip);
			int[] ret = dmasmDll.asm_get_group_id_arr();
			List<String> usedPath = new ArrayList<String>();
			if (ret != null) {
				for(int i = 0; i < ret.length; i++){
					ASMDiskGroup group = dmasmDll.asm_get_group_info_by_id(ret[i]);
					int[] disk_id_arr = dmasmDll.asm_get_disk_id_arr_by_group(ret[i], group.getNdisks());
					if(disk_id_arr != null){
						for(int j = 0; j < disk_id_arr.length; j++){
							ASMDisk disk = dmasmDll.asm_get_disk_info(ret[i], disk_id_arr[j]);
							String path = disk.getPath();
							// On Windows, paths are compared in lower case; getNoUsedFiles gets
							// the matching flag as !isWindow.
							usedPath.add(isWindow ? path.toLowerCase() : path);
							int index = path.lastIndexOf("/");
							if(index == -1){
								index = path.lastIndexOf("\\");
							}
							// A disk path with neither separator makes substring throw, and the
							// error is reported as a ShowableException.
							String parent = path.substring(0, index);
							// The shortest length is chosen, not a common prefix, so disks under
							// unrelated directories still yield a single root.
							if(StringUtil.isEmpty(asmPath) || parent.length() < asmPath.length()){
								asmPath = parent;
							}
						}
					}
				}
			}
			return getNoUsedFiles(ip, asmPath, usedPath, !isWindow);
			
		}catch(Exception e){
			throw new ShowableException(e.getMessage());
		}
	}

	private List<String> getNoUsedFiles(String ip,
			String parent, List<String> usedPath, boolean caseSence) {
		try {
			List<String> path = new ArrayList<String>();
			Map<RemoteFile, RemoteFile[]> rfileMap = DMAgentServiceClient.getFiles(ip, parent);
			Set<RemoteFile> rfileSet = rfileMap.keySet(); 
			Iterator<RemoteFile> rfIterator = rfileSet.iterator();
			// Only the first key of the agent's map is read, as the listed directory. An empty map
			// makes next() throw, which is reported as a ShowableException.
			RemoteFile rfile = rfIterator.next();
			if(rfile != null){
				RemoteFile[] files = rfileMap.get(rfile);
				for(RemoteFile file : files){
					if(file.isFile()){
						if(!usedPath.contains(caseSence ? file.getPath() : file.getPath().toLowerCase())){
							path.add(file.getPath());
						}
					}else{
						// Subdirectories are scanned recursively with the same used-path list and
						// case flag.
						path.addAll(getNoUsedFiles(ip, file.getPath(), usedPath, caseSence));
					}
				}
			}
			return path;
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		}
	}

	@Override
	public void deleteUploadFile(String asmId, String asmPath, String fileName) {
		DmASMDLL dmasmDll = getDmasmDll(asmId);
		String path = dmasmUploadPath + SystemUtil.FILE_SEPARATOR + asmId +SystemUtil.FILE_SEPARATOR + fileName;
		try {
			File file = new File(path);
			File baseDir = new File(dmasmUploadPath + SystemUtil.FILE_SEPARATOR + asmId);
			// The local copy is deleted only if it resolves inside this session's directory, so a
			// fileName such as "../x" is skipped. Local errors are ignored so the storage delete
			// still runs.
			if(isUnder(baseDir, file) && file.exists()){
				FileUtil.delete(file);
			}
		} catch (Exception e) {
		}
		try {
			// The storage object is deleted at asmPath/fileName even when no local copy existed.
			dmasmDll.asm_file_delete(asmPath + "/" + fileName);
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		}
		
	}

}
