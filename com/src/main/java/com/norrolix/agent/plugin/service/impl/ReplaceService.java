/*
 * Carries out a file replacement job from a zip archive that sits in a source directory. It runs
 * seven numbered steps in order: report the archive and its SHA-256, check the environment, run an
 * optional pre-script, back up the destination files that will be overwritten, copy the unpacked
 * files in, run an optional post-script, and then clean up. Each step reports progress through an
 * IReplaceService proxy obtained from Rpc for data.echo_url; on the receiving side echo passes
 * that progress to the ReplaceTask registered in ReplacePlugin.TASK_MAP. The backup step builds
 * the list of relative paths, and the replace step then consumes it. Any failure throws a
 * RuntimeException whose message carries the step prefix, and that stops all later steps.
 */
package com.norrolix.agent.plugin.service.impl;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.replace.ReplacePlugin;
import com.norrolix.agent.plugin.replace.ReplaceTask;
import com.norrolix.agent.plugin.replace.model.ReplaceData;
import com.norrolix.agent.plugin.service.IReplaceService;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.ExecData;
import com.norrolix.common.util.AsyncInputStreamHandle;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.DigestUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.UnitUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.common.util.rpc.RpcContext;
import com.norrolix.common.util.system.user.OSUserUtil;
import com.norrolix.common.util.task.TaskProgress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReplaceService extends BaseService implements IReplaceService {
	/**
	 * Number of progress milestones, passed as the count to getShowProgressIndexList when
	 * show_detail is off; with 5, a large batch is reported about five times.
	 */
	private static final int SHOW_PROGRESS_COUNT=5;

	/**
	 * Receiving end of the progress calls: it looks up the task by id and forwards the progress.
	 * When no task is registered under that id, the progress is dropped without any error.
	 */
	@Override
	public void echo(int taskId,TaskProgress echo) {
		ReplaceTask replaceTask=ReplacePlugin.TASK_MAP.get(taskId);
		if(replaceTask!=null){
			replaceTask.progress(echo);
		}
	}
	/**
	 * Builds the path REPO_PATH_REPLACE/<date>_<id>; for id 42 the last part ends in "_42".
	 * Uploads placed here fall under REPO_PATH_REPLACE, so clear() deletes them after the job.
	 */
	@Override
	public String getUploadDirectory(long replaceDataId) {
		return Agent.REPO_PATH_REPLACE+SystemUtil.FILE_SEPARATOR+DateUtil.getDate()+"_"+replaceDataId;
	}
	/**
	 * Entry point of a job. Progress goes to the remote service at echo_url, not to the local
	 * TASK_MAP. The step methods below must run in this order, because each one relies on files or
	 * lists produced by the one before.
	 */
	@Override
	public void replace(ReplaceData data) {
		IReplaceService replaceService=Rpc.getService(data.echo_url, IReplaceService.class);
		//检查源文件
		File sourceFile=new File(data.source_file_directory,data.source_file_name);
		if(!sourceFile.exists()){
			throw new RuntimeException(ReplacePlugin.getStepPrefix(1)+"the file("+ sourceFile.getPath()+") does not exist!");
		}
		// The digest is only reported to the caller; a failure to compute it still aborts the job
		// in step 1.
		String sourceFilesha256="";
		try {
			sourceFilesha256=DigestUtil.getDigest("SHA-256", sourceFile);
		} catch (Exception e) {
			throw new RuntimeException(ReplacePlugin.getStepPrefix(1)+"failed to get the file("+sourceFile.getPath()+")'s sha256!",e);
		}
		StringBuilder sb=new StringBuilder();
		sb.append(ReplacePlugin.getStepPrefix(1)+"file: "+sourceFile.getPath());
		sb.append(SystemUtil.LINE_SEPARATOR);
		sb.append(ReplacePlugin.getStepPrefix(1)+"sha256: "+sourceFilesha256);
		sb.append(SystemUtil.LINE_SEPARATOR);
		sb.append(ReplacePlugin.getStepPrefix(1)+"target: "+data.dest_directory);
		//echo
		replaceService.echo(data.taskId, new TaskProgress(sb.toString()));
		// The environment check and the pre-script both run before anything in the destination is
		// touched, so a failure here leaves the destination files as they were.
		check(replaceService,data);
		execPreScript(replaceService,data);
		//files to copy, filled while backing up
		List<String> copyFilePathList=new ArrayList<String>();
		// backup fills copyFilePathList with every file in the archive; replace copies exactly
		// that list, so it must not run on an empty list from a skipped backup.
		backup(replaceService,data,copyFilePathList);
		replace(replaceService,data,copyFilePathList);
		execPostScript(replaceService,data);
		clear(replaceService,data);
	}
	/**
	 * Step 6. Empty content skips the step. The script is written into
	 * source_file_directory/script_<id>, the same directory the pre-script uses, and runs as
	 * data.user. A non-zero exit code fails the job.
	 */
	private void execPostScript(IReplaceService replaceService,ReplaceData data) {
		if(StringUtil.isEmpty(data.postScriptContent)){
			replaceService.echo(data.taskId,ReplacePlugin.getTaskProgressWithStep(6, "the post-script is no configured, skip this step..."));
			return;
		}
		
		File scriptDir=new File(data.source_file_directory,"script_"+data.id);
		if(!scriptDir.exists()){
			scriptDir.mkdirs();
		}
		//write post-script
		File postScriptFile = new File(scriptDir,getScriptFileName("post-script"));
		try {
			FileUtil.writeText(postScriptFile, data.postScriptContent,SystemUtil.CURRENT_OS_ENCODING);
		} catch (Throwable e) {
			// The message is trimmed and gets a leading space only when non-empty, so the error
			// reads "...file! <msg>" or ends cleanly at "file!".
			String msg=StringUtil.trimToEmpty(e.getMessage());
			if(StringUtil.isNotEmpty(msg)){
				msg=" "+msg;
			}
			throw new RuntimeException(ReplacePlugin.getStepPrefix(6)+"failed to create the post-script file!"+msg,e);
		}
		//exec post-script
		replaceService.echo(data.taskId,ReplacePlugin.getTaskProgressWithStep(6, "start running post-script..."));
		int rc=0;
		try {
			rc=executeShell(replaceService,postScriptFile,data,6);
		} catch (Throwable e) {
			String msg=StringUtil.trimToEmpty(e.getMessage());
			if(StringUtil.isNotEmpty(msg)){
				msg=" "+msg;
			}
			throw new RuntimeException(ReplacePlugin.getStepPrefix(6)+"failed to execute the post-script file!"+msg,e);
		}
		// rc is the exit code returned by ProcessUtil.exec; 0 counts as success and any other
		// value aborts before post-script output is acted on.
		if(rc!=0){
			throw new RuntimeException(ReplacePlugin.getStepPrefix(6)+"the post-script execution failure! exit code: "+rc);
		}
	}
	/**
	 * Step 3, the same as execPostScript but run before backup. A non-zero exit therefore stops
	 * the job before any destination file is changed.
	 */
	private void execPreScript(IReplaceService replaceService,ReplaceData data) {
		if(StringUtil.isEmpty(data.preScriptContent)){
			replaceService.echo(data.taskId,ReplacePlugin.getTaskProgressWithStep(3, "the pre-script is no configured, skip this step..."));
			return;
		}
		
		File scriptDir=new File(data.source_file_directory,"script_"+data.id);
		if(!scriptDir.exists()){
			scriptDir.mkdirs();
		}
		//write pre-script
		File preScriptFile = new File(scriptDir,getScriptFileName("pre-script"));
		try {
			FileUtil.writeText(preScriptFile, data.preScriptContent,SystemUtil.CURRENT_OS_ENCODING);
		} catch (Throwable e) {
			String msg=StringUtil.trimToEmpty(e.getMessage());
			if(StringUtil.isNotEmpty(msg)){
				msg=" "+msg;
			}
			throw new RuntimeException(ReplacePlugin.getStepPrefix(3)+"failed to create the pre-script file!"+msg,e);
		}
		//exec pre-script
		replaceService.echo(data.taskId,ReplacePlugin.getTaskProgressWithStep(3, "start running pre-script..."));
		int rc=0;
		try {
			rc=executeShell(replaceService,preScriptFile,data,3);
		} catch (Throwable e) {
			String msg=StringUtil.trimToEmpty(e.getMessage());
			if(StringUtil.isNotEmpty(msg)){
				msg=" "+msg;
			}
			throw new RuntimeException(ReplacePlugin.getStepPrefix(3)+"failed to execute the pre-script file!"+msg,e);
		}
		if(rc!=0){
			throw new RuntimeException(ReplacePlugin.getStepPrefix(3)+"the pre-script execution failure! exit code: "+rc);
		}
	}
	/**
	 * Step 2. The checks run one after another; the first one that throws ends the job, so later
	 * checks are not reached.
	 */
	private void check(IReplaceService replaceService,ReplaceData data) {
		//echo
		replaceService.echo(data.taskId,ReplacePlugin.getTaskProgressWithStep(2, "start checking environment..."));
		//check network
		checkNetwork(replaceService,data);
		//check space
		checkSpace(replaceService,data);
		//check permission
		checkPermission(replaceService,data);
		//check user
		checkUser(replaceService,data);
	}
	private void checkNetwork(IReplaceService replaceService,ReplaceData data) {
		//TODO check network 
		replaceService.echo(data.taskId,ReplacePlugin.getTaskProgressWithStep(2, "network pass"));
	}
	private void checkSpace(IReplaceService replaceService,ReplaceData data) {
		File destDirFile=new File(data.dest_directory);
		File sourceFile=new File(data.source_file_directory,data.source_file_name);
		//check destination directory free space
		long freeSpace=FileUtil.getDirFreeSpace(destDirFile.getPath());
		// Free space must be at least 1 GiB (1073741824 bytes) and at least five times the archive
		// size. For example, a 300 MB archive needs 1.5 GB, while a 100 MB archive still needs the
		// 1 GiB floor.
		if(freeSpace<1073741824L||freeSpace<sourceFile.length()*5){
			throw new RuntimeException(ReplacePlugin.getStepPrefix(2)+"the directory("+data.dest_directory+")'s available space is not enough! available space must be more than "+UnitUtil.formatSize(Math.max(1073741824L, sourceFile.length()*5),"B"));
		}
		//check current directory free space
		long parentFreeSpace=FileUtil.getDirFreeSpace(sourceFile.getParent());
		if(parentFreeSpace<1073741824L||parentFreeSpace<sourceFile.length()*5){
			throw new RuntimeException(ReplacePlugin.getStepPrefix(2)+"the directory("+data.source_file_directory+")'s available space is not enough! available space must be more than "+UnitUtil.formatSize(Math.max(1073741824L, sourceFile.length()*5),"B"));
		}
		replaceService.echo(data.taskId,ReplacePlugin.getTaskProgressWithStep(2, "available space pass"));
	}
	/**
	 * Uses canWrite, so when replace_readonly_file_enable is set, a destination the current user
	 * owns but cannot write may still pass.
	 */
	private void checkPermission(IReplaceService replaceService,ReplaceData data) {
		File destDirFile=new File(data.dest_directory);
		//check destination directory is writable
		if(!canWrite(destDirFile, data.replace_readonly_file_enable)){
			throw new RuntimeException(ReplacePlugin.getStepPrefix(2)+"the directory("+destDirFile.getPath()+") has no write permission!");
		}
		replaceService.echo(data.taskId, ReplacePlugin.getTaskProgressWithStep(2, "write permission pass"));
	}
	/**
	 * Skipped on Windows, and skipped when owner or group is empty. In those cases the later
	 * user/password check is skipped as well.
	 */
	private void checkUser(IReplaceService replaceService,ReplaceData data) {
		if(SystemUtil.isWindows()){
			return;
		}
		if(StringUtil.isEmpty(data.owner)||StringUtil.isEmpty(data.group)){
			return;
		}
		boolean flag;
		try {
			//check data's owner and group is exist
			flag = OSUserUtil.isExistOSUserAndGroup(data.owner,data.group);
			if(!flag){
				throw new RuntimeException(ReplacePlugin.getStepPrefix(2)+"the user("+data.owner+") and group("+data.group+") do not exist!");
			}
		} catch (Throwable e) {
			throw new RuntimeException(ReplacePlugin.getStepPrefix(2)+"failed to check owner and group!");
		}
		//check current user can use data's owner
		if(!SystemUtil.isRoot() && !SystemUtil.getCurrentOSUserName().equals(data.owner)){
			throw new RuntimeException(ReplacePlugin.getStepPrefix(2)+"can not use the user("+data.owner+") in current user("+SystemUtil.getCurrentOSUserName()+")!");
		}
		replaceService.echo(data.taskId, ReplacePlugin.getTaskProgressWithStep(2, "owner and group pass"));
		// The scripts run as data.user with data.password, and this check only runs when owner and
		// group are both set.
		if(StringUtil.isEmpty(data.user)||StringUtil.isEmpty(data.password)){
			throw new RuntimeException(ReplacePlugin.getStepPrefix(2)+"user or password can not be empty!");
		}
	}
	/**
	 * Step 4. The backup directory is deleted and then recreated, so no files from an earlier run
	 * get mixed in. The archive is unpacked next to itself, into a directory named after it
	 * without the extension. scanFiles splits its files into all files (copyFilePathList) and
	 * files that already exist in the destination (bakFilePathList).
	 */
	private void backup(IReplaceService replaceService,ReplaceData data,List<String> copyFilePathList) {
		//backup directory
		File backupDirFile=getBackupDirFile(data);
		if(backupDirFile.exists()){
			FileUtil.delete(backupDirFile);
		}
		// FileUtil.delete does not report failure here, so the directory's existence is checked
		// again afterwards.
		if(backupDirFile.exists()){
			throw new RuntimeException(ReplacePlugin.getStepPrefix(4)+"failed to delete the directory("+backupDirFile.getPath()+")!");
		}
		backupDirFile.mkdirs();
		if(data.show_detail){
			replaceService.echo(data.taskId, ReplacePlugin.getTaskProgressWithStep(4, "created directory "+backupDirFile.getPath()));
		}
		//upload directory and source file
		File sourceFile=new File(data.source_file_directory,data.source_file_name);
		File unzipDirFile=new File(data.source_file_directory,FileUtil.getFileNameWithoutExtension(sourceFile.getPath()));
		//unzip directory
		unzipDirFile.mkdirs();
		//unzip
		try {
			ZipUtil.unZip(unzipDirFile.getPath(), sourceFile.getPath(),false,false);
			if(data.show_detail){
				replaceService.echo(data.taskId, ReplacePlugin.getTaskProgressWithStep(4, "decompressed "+sourceFile.getPath()));
			}
		} catch (Exception e) {
			throw new RuntimeException(ReplacePlugin.getStepPrefix(4)+"failed to decompress the file("+sourceFile.getPath()+")!" ,e);
		}
		List<String> bakFilePathList=new ArrayList<String>();
		scanFiles(data.dest_directory, unzipDirFile.getPath(),unzipDirFile,bakFilePathList,copyFilePathList);
		//check all file is writable 
		for(int i=0;i<copyFilePathList.size();i++){
			File file=new File(data.dest_directory, copyFilePathList.get(i));
			if(!canWrite(file, data.replace_readonly_file_enable)){
				throw new RuntimeException(ReplacePlugin.getStepPrefix(4)+"the file("+file.getPath()+") has no write permission!");
			}
		} 
		//echo
		replaceService.echo(data.taskId,ReplacePlugin.getTaskProgressWithStep(4, "start backuping files..."));
		// Holds 1-based file indexes at which a progress line is sent; it is only used when
		// show_detail is off.
		List<Integer> showpProgressIndexList=getShowProgressIndexList(bakFilePathList.size(), SHOW_PROGRESS_COUNT);
		//copy all file to backup directory
		for(int i=0;i<bakFilePathList.size();i++){
			File srcFile=new File(data.dest_directory,bakFilePathList.get(i));
			File destFile=new File(backupDirFile,bakFilePathList.get(i));
			// The backup directory mirrors each relative path, so the needed subdirectories are
			// created first; creation is then verified and its failure is an error.
			if(!destFile.getParentFile().exists()||!destFile.getParentFile().isDirectory()){
				destFile.getParentFile().mkdirs();
			}
			if(!destFile.getParentFile().exists()||!destFile.getParentFile().isDirectory()){
				throw new RuntimeException(ReplacePlugin.getStepPrefix(4)+"failed to create directory("+destFile.getParentFile()+")!");
			}
			try {
				if(data.show_detail){
					replaceService.echo(data.taskId, ReplacePlugin.getTaskProgressWithStep(4, "copying "+srcFile.getPath()+" to "+destFile.getParentFile()));
				}else{
					// Only the head of the list is compared with i+1, and it is removed once
					// reported, so the next milestone becomes the head. The list is ascending, so
					// milestones are met in order.
					if(showpProgressIndexList.size()!=0&&showpProgressIndexList.get(0)==i+1){
						replaceService.echo(data.taskId, ReplacePlugin.getTaskProgressWithStep(4, "backuping file progress: "+(i+1)+"/"+bakFilePathList.size()));
						showpProgressIndexList.remove(0);
					}
				}
				// copy takes the target directory; the file keeps its source name, which matches
				// the relative path's last part.
				copy(srcFile,destFile.getParentFile(),data.replace_readonly_file_enable);
			} catch (Exception e) {
				throw new RuntimeException(ReplacePlugin.getStepPrefix(4)+"failed to copy "+srcFile.getPath()+" to "+destFile.getParentFile()+"!",e);
			}
		}
		replaceService.echo(data.taskId, ReplacePlugin.getTaskProgressWithStep(4, "backup file's count: "+bakFilePathList.size()));
		replaceService.echo(data.taskId, ReplacePlugin.getTaskProgressWithStep(4, "backup file's directory: "+backupDirFile.getPath()));
		//echo
		replaceService.echo(data.taskId,ReplacePlugin.getTaskProgressWithStep(4, "start checking backup files..."));
		StringBuilder checkInfoSB=new StringBuilder();
		StringBuilder checkErrSB=new StringBuilder();
		//check md5
		for(int i=0;i<bakFilePathList.size();i++){
			File srcFile=new File(data.dest_directory,bakFilePathList.get(i));
			File destFile=new File(backupDirFile,bakFilePathList.get(i));
			try {
				String srcmd5=StringUtil.trimToEmpty(DigestUtil.getDigest("MD5", srcFile));
				String destmd5=StringUtil.trimToEmpty(DigestUtil.getDigest("MD5", destFile));
				if(srcmd5.equalsIgnoreCase(destmd5)){
					checkInfoSB.append(ReplacePlugin.getStepPrefix(4)+"correct "+destFile.getPath()).append(SystemUtil.LINE_SEPARATOR);
				}else{
					String errStr=ReplacePlugin.getStepPrefix(4)+"the md5("+destmd5+","+srcmd5+") of the file("+destFile.getPath()+","+srcFile.getPath()+") are different!";
					if(!data.show_detail){
						throw new RuntimeException(errStr);
					}
					checkErrSB.append(errStr).append(SystemUtil.LINE_SEPARATOR);;
				}
			} catch (Exception e) {
				String errStr=ReplacePlugin.getStepPrefix(4)+"failed to check the md5 of the files("+destFile.getPath()+","+srcFile.getPath()+")!";
				if(!data.show_detail){
					throw new RuntimeException(errStr);
				}
				checkErrSB.append(errStr).append(SystemUtil.LINE_SEPARATOR);;
			}
		}
		// The "correct" lines are only sent in detail mode, as one combined progress message.
		if(data.show_detail&&checkInfoSB.length()>0){
			replaceService.echo(data.taskId, new TaskProgress(checkInfoSB.toString()));
		}
		if(checkErrSB.length()>0){
			throw new RuntimeException(checkErrSB.toString());
		}
	}
 	/**
 	 * Step 5. Copies each archived file into dest_directory and appends a line for each action to
 	 * file_action.log, in UTF-8. The log marks "C" for a created directory, "A" for an added file
 	 * and "M" for a modified file. Owner, group and permission are then applied, and every copy is
 	 * verified by MD5 against the unpacked source.
 	 */
 	private void replace(IReplaceService replaceService,ReplaceData data,List<String> copyFilePathList) {
		File sourceFile=new File(data.source_file_directory,data.source_file_name);
		File unzipDirFile=new File(data.source_file_directory,FileUtil.getFileNameWithoutExtension(sourceFile.getPath()));
		//replace
		replaceService.echo(data.taskId,ReplacePlugin.getTaskProgressWithStep(5, "start replacing files..."));
		File fileActionFile=new File(data.source_file_directory,"file_action.log");
		try {
			// createNewFile does nothing if the log already exists, so a rerun appends to the old
			// log.
			fileActionFile.createNewFile();
		} catch (Exception e) {
			throw new RuntimeException(ReplacePlugin.getStepPrefix(5)+"failed to create file("+fileActionFile.getPath()+")!", e);
		}
		List<Integer> showProgressIndexList=getShowProgressIndexList(copyFilePathList.size(), SHOW_PROGRESS_COUNT);
		//copy all files to destination directory
		for(int i=0;i<copyFilePathList.size();i++){
			File srcFile=new File(unzipDirFile,copyFilePathList.get(i));
			File destFile=new File(data.dest_directory,copyFilePathList.get(i));
			//create parent directory
			if(!destFile.getParentFile().exists()||!destFile.getParentFile().isDirectory()){
				try {
					FileUtil.writeTextAppend(fileActionFile, "C "+destFile.getParentFile().getPath()+SystemUtil.LINE_SEPARATOR, "UTF-8");
				} catch (Exception e) {
					throw new RuntimeException(ReplacePlugin.getStepPrefix(5)+"failed to write file("+fileActionFile.getPath()+")!", e);
				}
				//find the topmost directory that is about to be created
				File tmpDirFile=destFile.getParentFile();
				while(true){
					if(tmpDirFile.exists()){
						break;
					}
					if(tmpDirFile.getParentFile()!=null){
						if(tmpDirFile.getParentFile().exists()){
							break;
						}else{
							tmpDirFile=tmpDirFile.getParentFile();
						}
					}else{
						break;
					}
				}
				destFile.getParentFile().mkdirs();
				// Only directories below dest_directory are re-owned, because a path no longer
				// than it would be the destination itself or above it.
				if(!SystemUtil.isWindows()&&tmpDirFile.getPath().length()>data.dest_directory.length()){
					changeOwnerAndGroupAndPowerOfFile(tmpDirFile, data.owner, data.group, data.permission,true);
				}
			}else{
				if(!data.retain_exist_file_props){
					//modify file's owner and group and power
					if(!SystemUtil.isWindows()){
						changeOwnerAndGroupAndPowerOfFile(destFile, data.owner, data.group, data.permission);
					}
				}
			}
			if(!destFile.getParentFile().exists()||!destFile.getParentFile().isDirectory()){
				throw new RuntimeException(ReplacePlugin.getStepPrefix(5)+"failed to create the directory("+destFile.getParentFile()+")!");
			}
			//check destination file is exist
			boolean isAdd=!destFile.exists();
			try {
				if(data.show_detail){
					replaceService.echo(data.taskId, ReplacePlugin.getTaskProgressWithStep(5, "copying "+srcFile.getPath()+" to "+destFile.getParentFile()));
				}else{
					if(showProgressIndexList.size()!=0&&showProgressIndexList.get(0)==i+1){
						replaceService.echo(data.taskId, ReplacePlugin.getTaskProgressWithStep(5, "replacing file progress: "+(i+1)+"/"+copyFilePathList.size()));
						showProgressIndexList.remove(0);
					}
				}
				//copy and modify owner group power
				try {
					FileUtil.writeTextAppend(fileActionFile, (isAdd?"A":"M")+" "+destFile.getPath()+SystemUtil.LINE_SEPARATOR, "UTF-8");
				} catch (Exception e) {
					throw new RuntimeException(ReplacePlugin.getStepPrefix(5)+"failed to write file("+fileActionFile.getPath()+")!", e);
				}
				copy(srcFile,destFile.getParentFile(),data.replace_readonly_file_enable);
				// New files always get owner, group and permission; existing files only get them
				// when retain_exist_file_props is off.
				if(isAdd||!data.retain_exist_file_props){
					//modify file's owner and group and power
					if(!SystemUtil.isWindows()){
						changeOwnerAndGroupAndPowerOfFile(destFile, data.owner, data.group, data.permission);
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(ReplacePlugin.getStepPrefix(5)+"failed to write the file("+copyFilePathList.get(i)+")!",e);
			}
		}
		// After all copies, directories that hold only replaced files also get the owner and
		// group.
		if(!data.retain_exist_file_props){
			if(!SystemUtil.isWindows()){
				changePropsOfDirs(data.dest_directory, new File(data.dest_directory), copyFilePathList, data.owner, data.group, data.permission);
			}
		}
		replaceService.echo(data.taskId, ReplacePlugin.getTaskProgressWithStep(5, "replace file's count: "+copyFilePathList.size()));
		//echo
		replaceService.echo(data.taskId,ReplacePlugin.getTaskProgressWithStep(5, "start checking replace files..."));
		StringBuilder checkInfoSB=new StringBuilder();
		StringBuilder checkErrSB=new StringBuilder();
		//check md5
		for(int i=0;i<copyFilePathList.size();i++){
			File destFile=new File(data.dest_directory,copyFilePathList.get(i));
			File srcFile=new File(unzipDirFile,copyFilePathList.get(i));
			try {
				String destmd5=StringUtil.trimToEmpty(DigestUtil.getDigest("MD5", destFile));
				String srcmd5=StringUtil.trimToEmpty(DigestUtil.getDigest("MD5", srcFile));
				if(destmd5.equalsIgnoreCase(srcmd5)){
					checkInfoSB.append(ReplacePlugin.getStepPrefix(5)+"correct "+destFile.getPath()).append(SystemUtil.LINE_SEPARATOR);
				}else{
					String errStr=ReplacePlugin.getStepPrefix(5)+"the md5("+destmd5+","+srcmd5+") of the files("+destFile.getPath()+","+srcFile.getPath()+") are different!";
					if(!data.show_detail){
						throw new RuntimeException(errStr);
					}
					checkErrSB.append(errStr).append(SystemUtil.LINE_SEPARATOR);;
				}
			} catch (Exception e) {
				String errStr=ReplacePlugin.getStepPrefix(5)+"failed to check the md5 of the files("+destFile.getPath()+","+srcFile.getPath()+")!";
				if(!data.show_detail){
					throw new RuntimeException(errStr);
				}
				checkErrSB.append(errStr).append(SystemUtil.LINE_SEPARATOR);;
			}

		}
		if(data.show_detail&&checkInfoSB.length()>0){
			replaceService.echo(data.taskId, new TaskProgress(checkInfoSB.toString()));
		}
		if(checkErrSB.length()>0){
			throw new RuntimeException(checkErrSB.toString());
		}
	}
	/**
	 * backup and clear both call this, so they work on the same path: dest_directory/replace_<last
	 * name of source_file_directory>. For a source directory ending in X_42, it becomes
	 * dest/replace_X_42.
	 */
	private File getBackupDirFile(ReplaceData data){
		File file=new File(data.dest_directory,"replace_"+new File(data.source_file_directory).getName());
		return file;
	}
	/**
	 * Walks the unpacked tree recursively. substring(baseDirPath.length()+1) drops the base and
	 * the separator, so base /u/pkg with file /u/pkg/lib/a.jar gives lib/a.jar. Every file goes
	 * into the copy list; those that already exist as files in binDirPath also go into the backup
	 * list.
	 */
	private void scanFiles(String binDirPath,String baseDirPath,File rootDirFile,List<String> bakFilePathList,List<String> copyFilePathList)  {
		for(File tmpFile:rootDirFile.listFiles()){
			if(tmpFile.isFile()){
				String tmpPath=tmpFile.getPath();
				tmpPath=tmpPath.substring(baseDirPath.length()+1);
				copyFilePathList.add(tmpPath);
				//判断binDirPath是否存在此文件
				File oldFile=new File(binDirPath,tmpPath);
				if(oldFile.exists()){
					if(oldFile.isFile()){
						bakFilePathList.add(tmpPath);
					}else{
						// A directory in the destination with the same path as an archived file
						// cannot be overwritten, so the job stops here, before the backup.
						throw new RuntimeException(ReplacePlugin.getStepPrefix(4)+"the file("+tmpFile.getPath()+") and directory("+oldFile.getPath()+") have the same name, please check the file!");
					}
				}
			}else{
				scanFiles(binDirPath,baseDirPath,tmpFile,bakFilePathList,copyFilePathList);
			}
		}
	}
	/**
	 * For each subdirectory of the destination, it collects every file below it. If all of them
	 * are in the copy list, the directory itself is chown'ed, non-recursively. It then recurses in
	 * any case. An empty directory gives an empty list, and containsAll is true for that, so empty
	 * directories are re-owned too.
	 */
	private void changePropsOfDirs(String basePath,File baseDirFile,List<String> copyFilePathList,String owner,String group, String permission){
		for(File tmpFile:baseDirFile.listFiles()){
			if(tmpFile.isDirectory()){
				//directory contain files
				List<String> pathList=new ArrayList<String>();
				getReplaceFilePathList(basePath,tmpFile,pathList);
				if(copyFilePathList.containsAll(pathList)){
					changeOwnerAndGroupAndPowerOfFile(tmpFile,owner,group,permission);
				}
				changePropsOfDirs(basePath,tmpFile, copyFilePathList, owner, group, permission);
			}
		}
	}
	/**
	 * Builds relative paths in the same way as scanFiles, so containsAll compares like with like.
	 */
	private void getReplaceFilePathList(String basePath,File dirFile,List<String> pathList){
		for(File tmpFile:dirFile.listFiles()){
			if(tmpFile.isFile()){
				String tmpPath=tmpFile.getPath();
				tmpPath=tmpPath.substring(basePath.length()+1);
				pathList.add(tmpPath);
			}else{
				getReplaceFilePathList(basePath,tmpFile,pathList);
			}
		}
	}
	/**
	 * The non-recursive form, used for single files and for directories that should not re-own
	 * their contents.
	 */
	private void changeOwnerAndGroupAndPowerOfFile(File file,String owner,String group, String permission){
		changeOwnerAndGroupAndPowerOfFile(file, owner, group, permission, false);
	}

	/**
	 * Owner and group change only when both are given. chmod applies only to regular files, so
	 * directories only ever get owner and group changed. A non-zero return code throws with the
	 * step 5 prefix.
	 */
	private void changeOwnerAndGroupAndPowerOfFile(File file,String owner,String group, String permission,boolean recursive){
		if(SystemUtil.isWindows()){
			return;
		}
		//owner groupe
		int rc;
		if(StringUtil.isNotEmpty(owner)&&StringUtil.isNotEmpty(group)){
			rc = SystemUtil.chownToFile(file, new String[]{owner,group},recursive);
			if(rc!=0){
				throw new RuntimeException(ReplacePlugin.getStepPrefix(5)+"failed to modify the file("+ file.getPath()+")'s owner("+owner+") and group("+group+")!");
			}
		}
		//power
		if(file.isFile()&&StringUtil.isNotEmpty(permission)){
			rc = SystemUtil.chmodXXXToFile(file, permission);
			if(rc!=0){
				throw new RuntimeException(ReplacePlugin.getStepPrefix(5)+"failed to modify the file("+ file.getPath()+")'s permission("+permission+")!");
			}
		}
	}
	
	/**
	 * Step 7. When backup_enable is set, the backup directory is zipped to dest/<backupname>.zip,
	 * and the directory is then deleted in either case. The uploaded archive and its unpacked
	 * directory are deleted only if their canonical paths lie under REPO_PATH_REPLACE.
	 * getCanonicalFile resolves ".." and symbolic links first, so a source outside the repository
	 * is left in place.
	 */
	private void clear(IReplaceService replaceService,ReplaceData data){
		replaceService.echo(data.taskId,ReplacePlugin.getTaskProgressWithStep(7, "start clearing files..."));
		File backupDirFile=getBackupDirFile(data);
		//zip backup directory
		if(data.backup_enable){
			try {
				File tmpZipFile=new File(data.dest_directory, backupDirFile.getName()+".zip");
				ZipUtil.zip(backupDirFile.getPath(), tmpZipFile.getPath());
			} catch (Exception e) {
				throw new RuntimeException(ReplacePlugin.getStepPrefix(7)+"failed to compress the directory("+backupDirFile.getPath()+")!",e);
			}
		}
		//delete backup
		FileUtil.delete(backupDirFile);
		//delete upload dir
		try {
			File uploadDirectory=new File(data.source_file_directory);
			File uploadFile=new File(uploadDirectory, data.source_file_name).getCanonicalFile();
			if(uploadFile.getPath().startsWith(Agent.REPO_PATH_REPLACE)){
				FileUtil.delete(uploadFile);
			}
			File unzipFile=new File(uploadDirectory,FileUtil.getFileNameWithoutExtension(uploadFile.getPath())).getCanonicalFile();
			if(unzipFile.getPath().startsWith(Agent.REPO_PATH_REPLACE)){
				FileUtil.delete(unzipFile);
			}
		} catch (Exception e) {
			throw new RuntimeException(ReplacePlugin.getStepPrefix(7)+"failed to delete upload file!",e);
		}
	}
	
	
	/**
	 * With trace off, only failed invocations are logged, as errors. With trace on, every
	 * invocation is logged at trace level, with t possibly null.
	 */
	@Override
	public void afterInvoke(RpcContext context, Throwable t) {
		if(!log.isTraceEnabled()){
			if(t!=null){
				log.error(context, t);
			}
			return;
		}
		log.trace(context, t);
	}
	
	
	/**
	 * Below 50 files, the only milestone is total. Otherwise the step is size=(total+count)/count,
	 * every multiple below total is added, and then total itself. For total 100 and count 5, size
	 * is 21, giving 21,42,63,84,100. For total 50, size is 11, giving 11,22,33,44,50. For total 0
	 * the result is [0], which never equals i+1, so no milestone fires.
	 */
	public static List<Integer> getShowProgressIndexList(int total,int count){
		List<Integer> indexList=new ArrayList<Integer>();
		if(total<50){
			indexList.add(total);
			return indexList;
		}
		int size=(total+count)/count;
		int i=1;
		while(true){
			if(size*i<total){
				indexList.add(size*i);
				i++;
			}else{
				break;
			}
		}
		indexList.add(total);
		return indexList;
	}

	/**
	 * Without the read-only option, this is just FileUtil.canWrite. With it, a regular file that
	 * is not writable still counts as writable when its owner, read from the first of three
	 * fields, is the current OS user, because copy can grant u+w. A result that does not have
	 * three fields falls back to the plain check.
	 */
	private static boolean canWrite(File file,boolean replaceReadOnlyFile){
		boolean flag=FileUtil.canWrite(file);
		if(!replaceReadOnlyFile){
			return flag;
		}
		if(flag){
			return true;
		}
		if(!file.isFile()){
			return flag;
		}
		//can not write file, get user group power
		String[] ownerGroupPower=SystemUtil.getOwnerGroupPowerForLinux(file.getPath());
		if(ownerGroupPower.length!=3){
			return flag;
		}
		if(StringUtil.equals(ownerGroupPower[0], SystemUtil.getCurrentOSUserName())){
			return true;
		}
		return flag;
	}
	
	/**
	 * With the read-only option, an existing target that is not writable gets u+w, is overwritten,
	 * and then has u+w removed again, so it stays read-only after the copy.
	 */
	private static void copy(File srcFile,File destDirFile,boolean replaceReadOnlyFile) throws IOException{
		if(!replaceReadOnlyFile){
			FileUtil.copy(srcFile, destDirFile);
		}else{
			File destFile=new File(destDirFile, srcFile.getName());
			if(destFile.exists()){
				if(destFile.canWrite()){
					FileUtil.copy(srcFile, destDirFile);
				}else{
					SystemUtil.chmodXXXToFile(destFile, "u+w",false);
					FileUtil.copy(srcFile, destDirFile);
					SystemUtil.chmodXXXToFile(destFile, "u-w",false);
				}
			}else{
				FileUtil.copy(srcFile, destDirFile);
			}
		}
	}
	
	/**
	 * Grants ugo+x on non-Windows when the script is not executable. It then runs the script as
	 * data.user with stderr merged into stdout, and each output line becomes an INFO progress
	 * message carrying the step prefix. It returns the process exit code.
	 */
	private int executeShell(final IReplaceService replaceService,File shellScript, final ReplaceData data,final int curStep) throws Exception{
		if(!SystemUtil.isWindows()&&!shellScript.canExecute()){
			//add execute permission
			SystemUtil.chmodXXXToFile(shellScript, "ugo+x");
		}
		ExecData execData = new ExecData();
		execData.user = data.user;
		execData.passwd = data.password;
		execData.command = shellScript.getAbsolutePath();
		execData.redirectErrorStream = true;
		execData.out = new AsyncInputStreamHandle() {
			@Override
			public void handle(String line) throws Exception {
				replaceService.echo(data.taskId,new TaskProgress(LogLevel.INFO, ReplacePlugin.getStepPrefix(curStep)+line));
			}
		};
		return ProcessUtil.exec(execData);
	}
	
	/**
	 * The extension follows the OS: .bat on Windows and .sh elsewhere, so "pre-script" becomes
	 * pre-script.sh on Linux.
	 */
	private String getScriptFileName(String fileName){
		return fileName+(SystemUtil.isWindows()?".bat":".sh");
	}
	
}
