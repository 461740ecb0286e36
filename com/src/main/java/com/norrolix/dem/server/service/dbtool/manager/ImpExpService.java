/*
 * Runs database import and export jobs through the external dexp and dimp tools, and handles file
 * upload, zipping, directory clearing and log reading for each job's working directory. A job
 * starts in impExp, which stores the command with the password masked and writes a record and a
 * notification through DAOs run inside executeOnDem. An ImpExpRunner then launches the tool on one
 * thread, while a second thread forwards the tool's output to the client as events. Runners stay
 * in the static impExpMap, keyed by job id, until addEvent reports the job finished. Job
 * directories are impExpUploadPath plus the job id, and paths for uploads, clearing, zipping and
 * logs are checked against that root.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ImpExp;
import com.norrolix.dem.client.model.dbtool.manager.ImpExpFilter;
import com.norrolix.dem.client.model.dbtool.manager.ImpExpMessageEvent;
import com.norrolix.dem.client.service.dbtool.manager.IImpExpService;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.dao.dbtool.IImpExpConfigDao;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.manager.model.ExpOption;
import com.google.gwt.user.client.rpc.SerializationException;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.service.EventExecutorService;
import de.novanic.eventservice.service.EventExecutorServiceFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class ImpExpService extends BaseToolService implements IImpExpService
{
    public ImpExpService ()
    {
    	// When CURRENT_OS is 1, the tool names carry the .exe suffix, and checkExpImpExeAndWin
    	// also returns true.
    	if (SystemUtil.CURRENT_OS == 1)
    	{
    		expExePath = "dexp.exe";
    		impExePath = "dimp.exe";
    	}
    	else
    	{
    		expExePath = "dexp";
    		impExePath = "dimp";
    	}
        // A separate ImpExpService from another package builds the command lines, builds the
        // argument lists and waits for tool output; this class wraps it.
        impExpService = new com.norrolix.manager.service.impl.ImpExpService();
    }
    
	/**
	 * Static root shared by all instances; every job directory is this path plus a separator and
	 * the job id.
	 */
	private static String impExpUploadPath = PathUtil.getManagerRepoPath() + SystemUtil.FILE_SEPARATOR + "imp_exp";
	
	private IImpExpConfigDao impExpConfigDao = DaoFactory.getDao(IImpExpConfigDao.class);
	private INotifyCenterDao notifyCenterDao = DaoFactory.getDao(INotifyCenterDao.class);
	
	/**
	 * Taken as a single directory: getExePath appends the tool name to it directly.
	 */
	private String exeOwnerPath = System.getProperty("java.library.path");
	private String expExePath = null;
	private String impExePath = null;
	
	/**
	 * Shared across instances and threads, so put and remove lock on the map itself.
	 */
	private static Map<String, ImpExpRunner> impExpMap = new HashMap<String, ImpExpRunner>();
	
	private com.norrolix.manager.service.impl.ImpExpService impExpService;
	
	public abstract class Executor<T>
    {
        protected abstract T doExecute();
    }
    
    /**
     * Swaps the thread's current session for a freshly connected DEMSession while doExecute runs,
     * so any code inside that reads SessionContext.currentSession() sees the DEM session. The
     * finally block restores the caller's session even if connect or doExecute throws, then closes
     * the DEM session if it was created.
     */
    public Object executeOnDem(Executor<?> exec)
    {
        Session orgSession = SessionContext.currentSession();
        Session demSession = null;
        
        try
        {
            demSession = new DEMSession();
            demSession.connect();
            SessionContext.setCurrentSession(demSession);
            
            return exec.doExecute();
        }
        finally
        {
            SessionContext.setCurrentSession(orgSession);
            
            if (demSession != null)
            {
                demSession.close();
            }
        }
    }
	
	@Override
	public void processPost(HttpServletRequest request, HttpServletResponse response)throws IOException, ServletException, SerializationException
	{
		// Multipart requests are treated as file uploads and never reach the parent handler; any
		// upload failure is printed and answered with HTTP 500.
		if (ServletFileUpload.isMultipartContent(request))
		{
			try
			{
				uploadFile(request);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
  
			return;
		}
		
		super.processPost(request, response);
	}
	
	private void createImpExpOnDem(final ImpExp impExp)
    {
        executeOnDem(new Executor<Void>()
        {
            @Override
            protected Void doExecute()
            {
            	impExpConfigDao.createImpExp(impExp);
                return null;
            }
        });
    }
	
	/**
	 * The id parameter picks the target job directory; a missing id is trimmed to empty. If no
	 * file part is present, doUploadFile returns null and this throws.
	 */
	public void uploadFile(HttpServletRequest request) throws Exception 
	{            
	    getThreadLocalResponse().setContentType("text/html;charset=UTF-8");
	    request.setCharacterEncoding("UTF-8");
	    
	    String id = StringUtil.trimToEmpty(request.getParameter("id"));
	    List<FileItem> uploadItems = getFileItems(request);
	    
	    File demFile = doUploadFile(id, uploadItems);
	    
	    if(demFile == null)
	       throw new ShowableException("上传到dem失败!");    
	}
	
	/**
	 * Returns the last file written, or null when uploadItems is empty. Any failure, including a
	 * rejected path, is rethrown as a ShowableException carrying the original message.
	 */
	private File doUploadFile(String id, List<FileItem> uploadItems)   
    {
	    File file = null;
	    String fileName = null;
	    
		try
		{
			String dir = getImpExpDir(false, id);
			
			// Canonical forms resolve "." and ".." segments, so the prefix check below compares
			// real locations.
			File pathFile = new File(dir).getCanonicalFile(); //确保对于每一种操作系统，目录的路径格式是相同的
			File baseDirFile = new File(impExpUploadPath).getCanonicalFile(); //确保对于每一种操作系统，目录的路径格式是相同的
			
			//防止用户伪造路径，将文件写到非法的目录
			if (!pathFile.toPath().startsWith(baseDirFile.toPath())) //确保文件目录在对应的根目录下
			{
				throw new Exception("the upload file's path(" + pathFile.getPath() + ") is illegal!");
			}
			
			if(!pathFile.exists())
				pathFile.mkdirs();
			
			fileName = "";
			
			// Each file part is written under the same directory; a later part with the same name
			// overwrites an earlier one.
			for (FileItem fileItem : uploadItems) 
			{
				fileName = fileItem.getName();
			
				if (fileName != null) 
				{
					//处理不同操作系统下文件路径的前缀
					int index = fileName.lastIndexOf("/");
							
					// Browsers may send a full client path. "dir/a.dmp" becomes "a.dmp" and
					// "C:\\tmp\\a.dmp" becomes "a.dmp"; a separator at index 0 is left in place.
					if(index > 0)
						fileName = fileName.substring(index + 1);
					else
					{
						index = fileName.lastIndexOf("\\");
								
						if(index > 0)
							fileName = fileName.substring(index + 1);
					}
				}
			
				file = new File(dir + "/" + fileName).getCanonicalFile(); //确保对于每一种操作系统，目录的路径格式是相同的
				
				// Checked again per file, because a name such as "../x.dmp" passes the directory
				// check but resolves outside the root.
				if (!file.toPath().startsWith(baseDirFile.toPath())) //确保文件目录在对应的根目录下
				{
					//防止用户提交伪造的文件，将文件写到非法的目录
					throw new Exception("the upload file's path(" + file.getPath() + ") is illegal!");
				}
			
				fileItem.write(file);
			}
		}
		catch (Exception e) 
		{
			throw new ShowableException(e.getMessage());
		}
		
		return file;
    }
	
	protected List<FileItem> getFileItems(HttpServletRequest request)
	{
		List<FileItem> newItems = new ArrayList<FileItem>();
		
		FileItemFactory factory = new DiskFileItemFactory();
        
        ServletFileUpload upload = new ServletFileUpload(factory);
        // At most 20 file parts per request, each up to 10 GiB (10 * 1024^3 = 10737418240 bytes).
        upload.setFileCountMax(20);
        upload.setFileSizeMax(10L * 1024L * 1024L * 1024L);
        
        try 
        {
			List<FileItem> items = upload.parseRequest(request);
			
			Iterator<FileItem> it = items.iterator();
			
			while(it.hasNext())
			{
				FileItem item = it.next();
				
				if (!item.isFormField())
				{
					//忽略表单字段，而不是文件字段
					newItems.add(item);
				}
			}
		} 
        catch (FileUploadException e) 
		{
			// A parse failure is only printed, so the caller gets an empty list; uploadFile then
			// throws because no file was written.
			e.printStackTrace();
		}
        
        return newItems;
	}
	
    @Override
	public String buildCommand(HttpSession httpSession, ExpOption expOption, boolean exp)
    {
		//http中的请求就是客户端访问DEM的IP
		if (StringUtil.equalsIgnoreCase("localhost", expOption.getHost()))
		{
			// The request comes from the client's browser, so its address stands in for
			// "localhost" as the database host the client means.
			expOption.setHost(HttpUtil.parseClientIp(getThreadLocalRequest()));
		}
		
	    // The exp flag selects both the command form and whether the dexp or dimp name is passed.
	    return impExpService.buildCommand(expOption, exp, exp ? expExePath : impExePath);
	}
	
	@Override
	public boolean checkExpImpExeAndWin(HttpSession httpSession, boolean exp)
	{
		// The tool must sit directly in the java.library.path directory, so an empty property
		// stops the check early.
		if(StringUtil.isEmpty(exeOwnerPath))
			throw new ShowableException("DEM启动没有配置java.library.path参数!");
		
		String exePath = getExePath(exp);
		
		if(!new File(exePath).exists())
			throw new ShowableException("java.library.path路径下不存在" + (exp ? expExePath : impExePath) + "执行程序!");
		
		//本地导入导出时，客户端远程直连时，需校验数据库的认证方式
		Session session = SessionContext.currentSession();
		if (session == null)
		{
			throw new ShowableException("数据库未连接!");
		}
		
		// Sessions with auth type 3 are rejected before any job starts.
		if (session.getAuthType() == 3)
		{
		    throw new ShowableException("操作系统认证方式登录不支持逻辑导入导出!");
		}
		
		
		if(SystemUtil.CURRENT_OS == 1)
			return true;
		else
			return false;
	}
	
	private String getExePath(boolean exp)
	{
		return exeOwnerPath + File.separator + (exp ? expExePath : impExePath);
	}
	
	@Override
	public List<ImpExp> getImpExps(final List<ImpExpFilter> filterList, final long pageSize, final long pageNum)
	{
		Object ret = executeOnDem(new Executor<List<ImpExp>>()
        {
            @Override
            protected List<ImpExp> doExecute()
            {
                // The filter list is passed through; paging is fixed at -1, -1 whatever the caller
                // asked.
                return impExpConfigDao.getImpExps(filterList, -1, -1);
            }
        });
        
        if (ret != null)
        {
            return (List<ImpExp>) ret;
        }
        
        return null;
	}

	/**
	 * Runs on the DEM session; a cancel takes precedence over the successful flag.
	 */
	private void finishImpExp(final String impExpId, final boolean successful, final boolean canceled)
	{
		executeOnDem(new Executor<Void>()
        {
            @Override
            protected Void doExecute()
            {
            	if (canceled)
            	{
                    impExpConfigDao.cancelImpExp(impExpId);
            	}
            	else
            	{
                    impExpConfigDao.finishImpExp(impExpId, successful);
            	}
                
                return null;
            }
        });
	}
	
	@Override
	public void impExp(HttpSession httpSession, ImpExp impExp)
	{
		//http中的请求就是客户端访问DEM的IP
		if (StringUtil.equalsIgnoreCase("localhost", impExp.getExpOption().getHost()))
		{
			impExp.getExpOption().setHost(HttpUtil.parseClientIp(getThreadLocalRequest()));
		}
		
		try 
		{
			// Works on a clone so the stored command shows the placeholders, while the real
			// password and directory stay in the runner's option.
			ExpOption tempExpOption = impExp.getExpOption().clone();
			tempExpOption.setLoginPwd("(PASSWORD)");
			tempExpOption.setDmpDir("(DOWNPATH)");
			
			impExp.setCmd(buildCommand(httpSession, tempExpOption, impExp.isExp()));
			// Failures from here up to the notification are printed and do not stop the job from
			// starting.
			createImpExpOnDem(impExp);
			
			impExp.setTaskStatus(TaskStatus.RUNNING);
			addNotify(impExp);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		addEvent(impExp, 
					(impExp.isExp() ? Messages.getMessage("manager.dialog.imp_exp_dialog.exporting") : Messages.getMessage("manager.dialog.imp_exp_dialog.importing")) 
					+ SystemUtil.LINE_SEPARATOR + SystemUtil.LINE_SEPARATOR,
					false, false);
		
		ImpExpRunner runner = new ImpExpRunner(impExp);
		// run only starts the two threads and returns at once; the runner is registered afterwards
		// so stopImpExp can find it.
		runner.run();
		
		putImpExpRunner(String.valueOf(impExp.getId()), runner);
	}

    private void putImpExpRunner(String impExpId, ImpExpRunner runner)
    {
    	synchronized(impExpMap)
    	{
    		impExpMap.put(impExpId, runner);
    	}
    }
    
    private void removeImpExpRunner(String impExpId)
    {
    	synchronized(impExpMap)
    	{
    		impExpMap.remove(impExpId);
    	}
    }
    
    @Override
    public void stopImpExp(String impExpId)
    {
    	// With no live runner, as after a restart, the stored record is looked up by id and closed
    	// as canceled so its state still changes.
    	ImpExpRunner runner = impExpMap.get(impExpId);
    	if (runner != null)
    	{
    		runner.cancel();
    	}
    	else
    	{
    		List<ImpExpFilter> filterList = new ArrayList<ImpExpFilter>();
    		
    		ImpExpFilter filter = new ImpExpFilter();
    		filter.setFilterType(1);
    		filter.setFilterValue(impExpId);
    		filterList.add(filter);
    		
    		List<ImpExp> impExps = getImpExps(filterList, -1, -1);
    		if (impExps != null && impExps.size() > 0)
    		{
    			addEvent(impExps.get(0), "", true, false, true);
    		}
    	}
    	
    	impExpMap.remove(impExpId);
    }
	
	private void addNotify(final ImpExp impExp)
	{
        executeOnDem(new Executor<Void>()
        {
            @Override
            protected Void doExecute()
            {
            	// The job id is passed for both id arguments; the kind is 3 for export and 2 for
            	// import, with the status ordinal.
            	notifyCenterDao.addTaskNotify(String.valueOf(impExp.getId()), String.valueOf(impExp.getId()), impExp.isExp() ? 3 : 2, impExp.getTaskStatus().ordinal(), "");
                return null;
            }
        });
		
		addNotifyEvent(Arrays.asList(Long.valueOf(impExp.getUserId())), impExp);
	}
	
	/**
	 * Pairs two threads through logQueue. The executing thread feeds it output lines, and the
	 * queue object itself is used as the end marker; the receiving thread turns lines into events
	 * and turns the marker into the final status.
	 */
	class ImpExpRunner
	{
		private String id;
		private ExpOption expOption;
		private boolean exp;
		private boolean fail = false;
		private LinkedBlockingQueue<Object> logQueue = new LinkedBlockingQueue<Object>();
		private ImpExp impExp;
		private volatile Process process;
		private volatile boolean cancel = false;
		
		public ImpExpRunner(ImpExp impExp)
		{
			id = String.valueOf(impExp.getId());
			expOption = impExp.getExpOption();
			exp = impExp.isExp();
			
			this.impExp = impExp;
		}
	    
		/**
		 * The flag is set first, so if the process has not started yet, the executing thread sees
		 * it right after start and destroys the process.
		 */
		public void cancel()
		{
	    	cancel = true;
	    	if (process != null)
	    	{
	    		process.destroy();
	    	}
	    }
		
		public void run()
		{
			new Thread()
			{
				@Override
				public void run()
				{
					setName("DMThread-impExp-receiveMessage");
					
					// Blocks on take until a line or the end marker arrives; the loop also stops
					// once fail is set.
					while(!fail)
					{
						try 
						{
							Object line = logQueue.take();
							// the queue itself is the end-of-output marker
							if(line == logQueue)
							{
								if (cancel)
								{
									addEvent(impExp, "用戶取消", true, false, true);
									
									// A canceled export may leave partial dump files, so its
									// directory is removed.
									if(exp)
									{
										doClearDir(exp, id);
									}
								}
								else
								{
									if(exp)
									{
										try
										{
											String dmpDir = getImpExpDir(true, id);
											String dmpFile = expOption.getDmpFile();
									
											if(StringUtil.isNotEmpty(dmpFile))
											{
												// A dump name starting with %u is checked through
												// its first numbered piece: "%udata.dmp" is looked
												// for as "01data.dmp".
												if(dmpFile.toLowerCase().startsWith("%u")) 
												{
													File file = new File(dmpDir + File.separator + "01" + dmpFile.substring(2));
													if(!file.exists())
													{
														fail = true;
													}
												}
												else
												{
													File file = new File(dmpDir + File.separator + dmpFile);
													if(!file.exists())
													{
														fail = true;
													}
												}
											}
										}
										catch (Exception e)
										{
										}
									}
									
									// A finished export counts as successful only if the expected
									// dump file exists; an import is judged by fail alone.
									addEvent(impExp, "", true, !fail);
								}
								break;
							}
							else
							{
								String str = line + SystemUtil.LINE_SEPARATOR;
								addEvent(impExp, str, false, false);
							}
						} 
						catch (InterruptedException e) 
						{
							// Interruption while waiting ends the job as failed and clears an
							// export's directory.
							fail = true;
							addEvent(impExp, "", true, false);
							
							if(exp)
							{
								doClearDir(exp, id);
							}
							break;
						}
					}
				}
			}.start();
		    
		    new Thread()
		    {
				@Override
				public void run()
				{
					setName("DMThread-impExp-execute");
					
					try
					{
						String dmpDir = getImpExpDir(exp, id);
						
						// For an import, the directory keeps only the chosen dump file and any
						// entry named like the dump dir option; every other entry is deleted, and
						// then any .zip or .rar archive left is unpacked.
						if(!exp)
						{
							File dmpDirFile = new File(dmpDir);
										
							for (File file : dmpDirFile.listFiles())
							{
								if(!file.getName().equals(expOption.getDmpFile()) && !file.getName().equals(expOption.getDmpDir()))
								{
									FileUtil.delete(file);
								}
							}
										
							for (File file : dmpDirFile.listFiles())
							{
								if (file.getName().endsWith(".zip") || file.getName().endsWith(".rar"))
								{
									ZipUtil.unZip(dmpDir, file.getCanonicalPath(), true);
								}
							}
						}
						else
						{
							// An export always starts from an empty, newly created directory.
							doClearDir(exp, id);
							
							File dir = new File(dmpDir);
							if (!dir.exists())
							{
								dir.mkdirs();
							}
						}
						
						// From here on, the tool writes to or reads from the job's own directory,
						// replacing whatever dump directory the client sent.
						expOption.setDmpDir(dmpDir);
	
						ExpOption printOption = expOption.clone();
						printOption.setLoginPwd("(PASSWORD)");
						// Prints the command with only the password masked.
						System.out.println(impExpService.buildCommand(printOption, exp, getExePath(exp)));
						
						String exePath = getExePath(exp);
						
						try 
						{
							List<String> commandList = impExpService.getCommandList(expOption, exp, exePath);
							// One extra fixed argument is appended after the arguments the helper
							// built.
							commandList.add("dummy=N");
							
							ProcessBuilder processBuilder = new ProcessBuilder(commandList.toArray(new String[commandList.size()]));
							// Runs from the directory holding the executable, and stderr is merged
							// into stdout so one stream carries all output.
							processBuilder.directory(new File(exePath).getParentFile());
							processBuilder.redirectErrorStream(true);
							
							process = processBuilder.start();
							if (cancel)
							{
								process.destroy();
							}
							
							// The helper reads the process output into logQueue.
							impExpService.waitImpExpResult(logQueue, exp, process);
						}
						catch (Exception e) 
						{
							throw new ServiceException(e.getMessage(), e);
						}
						finally
						{
							try 
							{
								// The pipes are closed whether the run ended normally or threw.
								if (process != null)
								{
									process.getOutputStream().close();
									process.getInputStream().close();
									process.getErrorStream().close();
								}
							} 
							catch (IOException e) 
							{
								e.printStackTrace();
							}
						}
					}
					catch (Exception e)
					{
						fail = true;
						addEvent(impExp, e.getMessage(), true, false);
						// Puts the end marker in the queue so the receiving thread stops waiting
						// on take after a launch failure.
						logQueue.offer(logQueue);
						
						if(exp)
						{
							doClearDir(exp, id);
						}
					}
				}
		    }.start();
			
		}
	}

	@Override
	public void clearDir(HttpSession httpSession, boolean exp, String id)
	{
	    doClearDir(exp, id);
	}
	
	/**
	 * getFileInBaseDir throws if the directory resolves outside the root, so nothing is deleted in
	 * that case.
	 */
	private void doClearDir(boolean exp, String id)
	{
		String impExpDir = getImpExpDir(exp, id);
		
		getFileInBaseDir(impExpDir);
		
		FileUtil.delete(impExpDir);
	}

	private File getFileInBaseDir(String path)
	{
		try
		{
			File file = new File(path).getCanonicalFile();
			File baseDirFile = new File(impExpUploadPath).getCanonicalFile();
			
			if (!file.toPath().startsWith(baseDirFile.toPath())) //确保文件目录在对应的根目录下
			{
				throw new ShowableException("the file's path(" + file.getPath() + ") is illegal!");
			}
			
			return file;
		}
		catch (IOException e)
		{
			throw new ShowableException(e.getMessage(), e);
		}
	}

	/**
	 * The directory depends only on id: for example, id 42 gives impExpUploadPath/42 for both
	 * import and export.
	 */
	private String getImpExpDir(boolean exp, String id)
	{
		return impExpUploadPath + File.separator + id;
	}
	
	/**
	 * Returns a message when the chosen dump file (exports only) or log file already exists in the
	 * job directory, otherwise null.
	 */
	@Override
	public String existFile(HttpSession httpSession, String id, boolean exp, ExpOption expOption)
	{
		String dmpDir = getImpExpDir(true, id);
		String dmpFile = expOption.getDmpFile();

		if(exp)
		{
			if(StringUtil.isNotEmpty(dmpFile))
			{
				File file = new File(dmpDir + File.separator + dmpFile);
				
				if(file.exists())
				{
					return "导出文件已存在!";
				}
			}
		}
		
		String logFile = expOption.getLogFile();
		
		if(StringUtil.isNotEmpty(logFile))
		{
			File file = new File(dmpDir + File.separator + logFile);
			
			if(file.exists())
			{
				return "日志文件已存在!";
			}
		}
		
		return null;
	}
	
	@Override
	public String zipExportFile(String id, String[] files)
	{
		String dmpDir = getImpExpDir(true, id);
		
		getFileInBaseDir(dmpDir);
		
		String zipFileName = "imp_exp_" + id + ".zip";
		String zipFilePath = dmpDir + File.separator + zipFileName;
		
		List<File> fileList = new ArrayList<File>();
		
		File dmpDirFile = new File(dmpDir);
		File[] allFiles = dmpDirFile.listFiles();
		
		// A name starting with %u matches every file whose name ends with the rest: "%udata.dmp"
		// picks up 01data.dmp, 02data.dmp and so on, each only once. Other names are checked
		// against the root and added only if they exist.
		for (String fileName : files) 
		{
			if(fileName.toLowerCase().startsWith("%u")) 
			{
				for (File file : allFiles)
				{
					if(file.getName().endsWith(fileName.substring(2)) && !fileList.contains(file))
					{
						fileList.add(file);
					}
				}
			}
			else
			{
				File file = getFileInBaseDir(dmpDir + File.separator + fileName);
				if(file.exists())
				{
					fileList.add(file);
				}
			}
		}
		
		try
		{
			ZipUtil.zip(fileList.toArray(new File[]{}), zipFilePath);
		} 
		catch (Exception e)
		{
			throw new ShowableException(e.getMessage(), e);
		}
		
		// Only the archive name is returned; the archive itself sits in the job directory.
		return zipFileName;
	}
	
	@Override
	public List<String> getLogs(String id, String logFileName, boolean exp, int limitCount)
	{
		String dmpDir = getImpExpDir(exp, id);
		File file = getFileInBaseDir(dmpDir + File.separator + logFileName);
		
		List<String> logs = new ArrayList<String>();
		FileInputStream input = null;
		BufferedReader br = null;
		
		if(file.exists())
		{
			try 
			{
				//自动识别文件编码方式
				EncodingDetector detector = new EncodingDetector();
				// The detected index picks the Java charset name used to decode the whole file.
				int result = detector.detectEncoding(file, 1000);
				String encode = EncodingDetector.javaname[result];
				
		        input = new FileInputStream(file);
		        InputStreamReader reader = new InputStreamReader(input, encode);
		        br = new BufferedReader(reader);
				
		        while(true)
		        {
		        	String line = null;
		        	
		        	if((line = br.readLine()) != null)
		        	{
		        		// Keeps a sliding window of the last limitCount lines: with a limit of 3,
		        		// lines a, b, c, d give b, c, d. A negative limit never equals the size,
		        		// so every line is kept.
		        		if(logs.size() == limitCount)
		        		{
		        			logs.remove(0);
		        		}
		        		
		        		logs.add(line);
		        	}
		        	else
		        	{
		        		break;
		        	}
		        }
			} 
			catch (IOException e)
			{
				// A read error is returned as one more log line instead of being thrown.
				logs.add("读取日志失败：" + "/r/n" +  e.getMessage());
			}
			finally
			{
				if (input != null) 
				{
		            try 
					{
						input.close();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
		        }
				
		        if (br != null)
		        {
		            try 
					{
						br.close();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
		        }
			}
		}
		
		return logs;
	}
	
    protected void addEvent(ImpExp impExp, String log, boolean finished, boolean successful)
    {
    	addEvent(impExp, log, finished, successful, false);
    }
	
	/**
	 * A finished event records the result on the DEM session, sets the status (CANCELED, else
	 * FINISHED, or ERROR when not successful), sends the notification and drops the runner. The
	 * message event is then published on the job's domain whether or not the job finished.
	 */
	protected void addEvent(ImpExp impExp, String log, boolean finished, boolean successful, boolean canceled)
	{
		String id = String.valueOf(impExp.getId());
		
		if(finished)
		{
			finishImpExp(id, successful, canceled);
			if (canceled)
			{
				impExp.setTaskStatus(TaskStatus.CANCELED);
			}
			else
			{
				impExp.setTaskStatus(TaskStatus.FINISHED);
				if (!successful)
				{
					impExp.setTaskStatus(TaskStatus.ERROR);
				}
			}
			
			addNotify(impExp);
			
			removeImpExpRunner(id);
		}
		
		ImpExpMessageEvent messageEvent = new ImpExpMessageEvent();
		messageEvent.setLog(log);
		messageEvent.setFinished(finished);
		messageEvent.setSuccessful(successful);
        
        // The job id also serves as the client id that selects the event executor.
        addEvent(id, ImpExpMessageEvent.getDomain(id), messageEvent);
	}
	
	@Override
    protected void addEvent(String clientId, Domain domain, Event event) 
    {
        EventExecutorService eventExecutorService = getEventExecutorService(clientId);
        eventExecutorService.addEvent(domain, event);
    }
    
    @Override
    protected EventExecutorService getEventExecutorService(String clientId) 
    {
        EventExecutorServiceFactory theEventExecutorServiceFactory = EventExecutorServiceFactory.getInstance();
        return theEventExecutorServiceFactory.getEventExecutorService(clientId);
    }
}
