/*
 * Serves an agent's file-system requests. It checks and lists paths, moves and zips files, reads
 * and edits text and INI files, and changes ownership when running as root. Chunked transfers are
 * two-phase: a start call opens a stream and stores it under a random UUID in uploadMap or
 * downloadMap, later calls use that id, and a finish call closes and removes it. Listing methods
 * turn java.io.File entries into RemoteFile objects through createRemoteFile, putting directories
 * before other entries. Log methods work out DM log file paths from an endpoint and its ini keys,
 * and updateDmLogFile parses their lines until a finish text appears.
 */
package com.norrolix.agent.plugin.service.impl;

import com.norrolix.agent.plugin.deploy.model.ss.StartStopEp;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.service.IFileService;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.agent.plugin.service.model.RemoteFileFilter;
import com.norrolix.common.osservice.dm.DmOsServiceUtil;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.osservice.dm.log.DmLog;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.common.osservice.dm.log.DmLogUtil;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.DigestUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.common.util.system.user.OSUser;
import com.norrolix.common.util.system.user.OSUserUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileService extends BaseService implements IFileService {
	/**
	 * Upload streams opened by uploadStart, keyed by the returned UUID; upload writes to them and
	 * uploadFinish closes and removes them, so the id must be passed to each later call.
	 */
	private Map<String, OutputStream> uploadMap = new HashMap<String, OutputStream>();
	/**
	 * Download streams opened by downloadStart, keyed by the returned UUID; download reads chunks
	 * from them and downloadFinish closes and removes them.
	 */
	private Map<String, InputStream> downloadMap = new HashMap<String, InputStream>();

	@Override
	public boolean canWrite(String path) throws Exception {
		return FileUtil.canWrite(path);
	}

	@Override
	public boolean canRead(String path) throws Exception {
		return FileUtil.canRead(path);
	}

	/**
	 * A missing path gives false before the permission check is reached.
	 */
	@Override
	public boolean canExecute(String path) throws Exception {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}

		return file.canExecute();
	}

	@Override
	public boolean renameFileName(String filePath, String destFilePath) throws Exception {
		return new File(filePath).renameTo(new File(destFilePath));
	}


	@Override
	public void copyFile(String src, String dest) throws Exception {
		FileUtil.copy(new File(src), new File(dest));
	}


	/**
	 * Returns bare names, not paths, in the order listFiles gives; a missing path or a
	 * non-directory gives an empty list.
	 */
	@Override
	public List<String> list(String dirPath) throws Exception {
		List<String> nameList = new ArrayList<>();
		File dirFile = new File(dirPath);

		if (dirFile.exists() && dirFile.isDirectory()) {
			File[] fileArr = dirFile.listFiles();

			for (int i = 0; i < fileArr.length; i++) {
				nameList.add(fileArr[i].getName());
			}

			return nameList;
		} else {
			return nameList;
		}
	}

	/**
	 * Same contract as the unfiltered list, with entries narrowed by innerList first.
	 */
	@Override
	public List<String> list(String dirPath, final RemoteFileFilter filter) throws Exception {
		List<String> nameList = new ArrayList<>();
		File dirFile = new File(dirPath);

		if (dirFile.exists() && dirFile.isDirectory()) {
			File[] files = innerList(dirFile, filter);

			for (int i = 0; i < files.length; i++) {
				nameList.add(files[i].getName());
			}

			return nameList;
		} else {
			return nameList;
		}

	}

	/**
	 * Filters in two stages: the file-type code narrows by kind, then the name must pass the
	 * prefix test. For example, fileType 2, filterType 2 and value "dm" keep the file
	 * "DMSERVER.ini" but drop the directory "dm_bak".
	 */
	private File[] innerList(File dirFile, final RemoteFileFilter filter) {
		File[] files = dirFile.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				// 2: files only, 3: directories only
				switch (filter.getFilterFileType()) {
				// Kind mismatches are rejected here; matching kinds and any other fileType code
				// fall through to the name test.
				case 2:
					if (!pathname.isFile()) {
						return false;
					}
					break;
				case 3:
					if (!pathname.isDirectory()) {
						return false;
					}
					break;
				default:
					break;
				}

				// 1: starts with, 2: starts with ignoring case
				switch (filter.getFilterType()) {
				case 1:
					return pathname.getName().startsWith(filter.getFilterValue());
				case 2:
					return StringUtil.startWithIgnoreCase(pathname.getName(), filter.getFilterValue());
				// Any filterType other than 1 or 2 rejects every entry, so such a filter always
				// yields an empty result.
				default:
					return false;

				}
			}
		});

		return files;
	}

	@Override
	public void moveFile(String srcFilePath, String destFilePath) throws Exception {
		FileUtil.move(new File(srcFilePath), new File(destFilePath));
	}


	/**
	 * Each name is resolved against srcDirPath; names that do not exist are skipped silently, and
	 * every existing one is moved to the same destFilePath.
	 */
	@Override
	public void moveFiles(String srcDirPath, List<String> fileNameList, String destFilePath) throws Exception {
		for (int i = 0; i < fileNameList.size(); i++) {
			File srcFile = new File(srcDirPath, fileNameList.get(i));
			if (srcFile.exists()) {
				FileUtil.move(srcFile, new File(destFilePath));
			}
		}

	}


	/**
	 * True for a missing path and for a regular file as well; false only for an existing directory
	 * with at least one entry.
	 */
	@Override
	public boolean isEmptyDir(String path) throws Exception {
		File file = new File(path);
		if (file.exists() && file.isDirectory() && file.listFiles().length > 0) {
			return false;
		}
		return true;
	}


	/**
	 * Returns "" instead of throwing when the file is missing, not a regular file, or unreadable;
	 * the encoding is detected from the file itself.
	 */
	@Override
	public String readText(String filePath) throws Exception {
		File file = new File(filePath);
		if (file.exists() && file.isFile() && file.canRead()) {
			String content = FileUtil.readText(file, FileUtil.getFileEncode(file));
			return content;
		}
		return "";
	}


	/**
	 * Returns a zero-length array under the same conditions in which readText returns "".
	 */
	@Override
	public byte[] readBytes(String filePath) throws Exception {
		File file = new File(filePath);
		if (file.exists() && file.isFile() && file.canRead()) {
			return FileUtil.readBytes(file);
		}
		return new byte[0];
	}


	@Override
	public long getDirFreeSpace(String dirPath) throws Exception {
		return FileUtil.getDirFreeSpace(dirPath);
	}

	/**
	 * A null isFile accepts either kind; TRUE requires a regular file and FALSE requires a
	 * directory.
	 */
	@Override
	public boolean existFile(String filePath, Boolean isFile) throws Exception {
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		if (isFile == null) {
			return true;
		}
		if (isFile) {
			if (file.isFile()) {
				return true;
			}
		} else {
			if (file.isDirectory()) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Writes only to an existing regular file; a missing path returns false and no file is
	 * created.
	 */
	@Override
	public boolean writeText(String filePath, String content) throws Exception {
		File file = new File(filePath);
		if (file.exists() && file.isFile() && file.canRead()) {
			FileUtil.writeText(file, content);
			return true;
		}
		return false;
	}


	/**
	 * 格式化路径参数值，去除空格，判断路径是否存在，如果存在，格式化为规范路径
	 */
	@Override
	public Map<String, String> formatPath(Map<String, String> pathMap) throws Exception {
		// Values are replaced in place for existing keys, so the caller's map itself holds the
		// trimmed or canonical paths; for example, an existing "/opt/dm/../dm " becomes "/opt/dm".
		for (String key : pathMap.keySet()) {
			String path = StringUtil.trimToEmpty(pathMap.get(key));
			if (StringUtil.isEmpty(path)) {
				pathMap.put(key, path);
			} else {
				File file = new File(path);
				if (!file.exists()) {
					pathMap.put(key, path);
				} else {
					pathMap.put(key, file.getCanonicalPath());
				}
			}
		}
		return pathMap;
	}


	@Override
	public boolean deleteFile(String filepath) throws Exception {
		return FileUtil.delete(filepath);
	}


	@Override
	public void createFile(String remoteFilePath, String fileContent, String encoding) throws Exception {
		FileUtil.writeText(new File(remoteFilePath), fileContent, encoding);
	}

	/**
	 * As root the user is resolved first, so an unknown user fails before anything is created;
	 * when not root osUser stays null and no chown is attempted.
	 */
	@Override
	public void createFileAndChown(String remoteFilePath, String fileContent, String encoding, String user)
			throws Exception {
		OSUser osUser = null;
		if (SystemUtil.isRoot()) {
			osUser = OSUserUtil.getOSUser(user);
			OSUserUtil.checkOSUserIsNull(osUser);
		}
		// The canonical form is absolute, so getParentFile names a real directory even when
		// remoteFilePath is a bare file name.
		File file = new File(remoteFilePath).getCanonicalFile();
		if (!file.getParentFile().exists()) {
			createDirAndChown(file.getParentFile().getCanonicalPath(), osUser);
		}
		if (!file.exists()) {

			file.createNewFile();
		}
		FileUtil.writeText(file, fileContent, encoding);
		if (SystemUtil.isRoot()) {
			// 授权上传的文件
			chownFileToUser(file.getPath(), osUser);
		}
	}


	@Override
	public void createDir(String remoteDir) throws Exception {
		new File(remoteDir).mkdirs();
	}

	/**
	 * Creates the directory and, as root, hands ownership of the topmost newly created level to
	 * osUser. An existing directory is left untouched.
	 */
	private void createDirAndChown(String remoteDir, OSUser osUser) throws Exception {
		File dirFile = new File(remoteDir).getCanonicalFile();
		if (!dirFile.exists()) {
			// Found before mkdirs, because once the levels exist it can no longer be told which
			// were new. For example, with /a existing and /a/b/c requested, this is /a/b.
			File rooDirFile = getNeedMkRootDir(dirFile);

			// mkdirs returning false is turned into an exception, so no chown runs after a failed
			// create.
			if (!dirFile.mkdirs()) {
				throw new Exception("new folder failed!");
			}
			if (SystemUtil.isRoot()) {
				// 授权新建的目录
				chownFileToUser(rooDirFile.getPath(), osUser);
			}
		}
	}

	@Override
	public void createDirAndChown(String remoteDir, String user) throws Exception {
		OSUser osUser = null;
		if (SystemUtil.isRoot()) {
			osUser = OSUserUtil.getOSUser(user);
			OSUserUtil.checkOSUserIsNull(osUser);
		}
		createDirAndChown(remoteDir, osUser);
	}


	@Override
	public void scp(String remoteFileName, String destIp, String destPath) throws Exception {
		// do nothing;
	}

	@Override
	public void scp(String remoteFileName, String destIp, String destPath, String destFileName) throws Exception {
		// do nothing;
	}

	@Override
	public void scpDir(String remoteDir, String destIp, String destPath) throws Exception {
		// do nothing;
	}


	/**
	 * The directory and the file are created if absent; FileOutputStream truncates an existing
	 * file, so the upload replaces its contents. The returned id drives upload and uploadFinish.
	 */
	@Override
	public String uploadStart(String fileDirectory, String fileName) throws Exception {
		File file = new File(fileDirectory);
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(file, fileName);
		if (!file.exists()) {
			file.createNewFile();
		}

		String uploadId = UUID.randomUUID().toString();
		uploadMap.put(uploadId, new BufferedOutputStream(new FileOutputStream(file)));
		return uploadId;
	}


	/**
	 * Chunks are appended in call order; an id that was never started or was already finished
	 * throws.
	 */
	@Override
	public void upload(String uploadId, byte[] part, int offset, int len) throws Exception {
		OutputStream os = uploadMap.get(uploadId);
		if (os == null) {
			throw new Exception("file has been closed!");
		}

		os.write(part, offset, len);
	}


	@Override
	public void uploadFinish(String uploadId) throws Exception {
		// The finally removes the entry even when close throws, so the id cannot be reused
		// afterwards.
		try {
			uploadMap.get(uploadId).close();
		} finally {
			uploadMap.remove(uploadId);
		}
	}


	/**
	 * Returns {id, file length as a decimal string} so the caller knows the total size before
	 * pulling chunks.
	 */
	@Override
	public String[] downloadStart(String filePath) throws Exception {
		File file = new File(filePath);

		if (!file.exists()) {
			throw new Exception(new StringBuilder("file(").append(filePath).append(") does not exist!").toString());
		}

		InputStream downOS = new BufferedInputStream(new FileInputStream(file));
		String downloadId = UUID.randomUUID().toString();
		downloadMap.put(downloadId, downOS);
		return new String[] { downloadId, String.valueOf(file.length()) };
	}


	/**
	 * Each call reads at most 32 KiB and returns an array trimmed to the bytes actually read; null
	 * means end of stream and that downloadFinish should follow. A read may return fewer bytes
	 * than asked for before the end, so callers must rely on the returned length.
	 */
	@Override
	public byte[] download(String downloadId) throws Exception {
		InputStream os = downloadMap.get(downloadId);
		if (os == null) {
			throw new Exception("file has been closed!");
		}

		byte[] part = new byte[32 * 1024];
		int len = os.read(part);
		if (len > -1) {
			byte[] ret = new byte[len];
			System.arraycopy(part, 0, ret, 0, len);
			return ret;
		}

		return null;
	}


	@Override
	public void downloadFinish(String downloadId) throws Exception {
		// As with uploads, the finally drops the map entry even if close fails.
		try {
			downloadMap.get(downloadId).close();
		} finally {
			downloadMap.remove(downloadId);
		}
	}


	@Override
	public void uploadToRemote(String targetIp, int targetPort, String sourceFile, String destFile) throws Exception {
		// 先删除远程的文件或者文件夹
		DMAgentClient.deleteRemoteFile(targetIp, targetPort, destFile);
		// 远程文件夹不存在则创建文件夹
		DMAgentClient.createDirAndChown(targetIp, targetPort, destFile);
		// Runs after the remote target was deleted and recreated, so the remote tree holds only
		// what is sent from sourceFile.
		DMAgentClient.uploadDirectory(targetIp, targetPort, destFile, new File(sourceFile), null);
	}


	@Override
	public void unZip(String destDir, String zipPath, boolean deleteZip) throws Exception {
		ZipUtil.unZip(destDir, zipPath, deleteZip);
	}


	@Override
	public void unZip(String destDir, String zipPath, boolean deleteZip, boolean ignoreTopOneDir) throws Exception {
		ZipUtil.unZip(destDir, zipPath, deleteZip, ignoreTopOneDir);
	}


	@Override
	public void zip(String srcPath, String zipPath) throws Exception {
		ZipUtil.zip(srcPath, zipPath);
	}

	@Override
	public void zip(File[] files, String zipPath) throws Exception {
		ZipUtil.zip(files, zipPath);
	}


	/**
	 * For a directory its direct children become the archive entries, with no enclosing top
	 * directory; any other path is zipped as a single entry.
	 */
	@Override
	public void zipFile(String fileDirPath, String zipFilePath) throws Exception {
		File file = new File(fileDirPath);

		List<File> fileList = new ArrayList<>();
		if (file.isDirectory()) {
			for (File temp : file.listFiles()) {
				fileList.add(temp);
			}
		} else {
			fileList.add(file);
		}

		ZipUtil.zip(fileList.toArray(new File[0]), zipFilePath);
	}

	/**
	 * Picks only top-level entries, with names compared in lower case: .dbf files, the file named
	 * dm_service.prikey, and .log files larger than 1 MiB (1,048,576 bytes). For example,
	 * SYSTEM.DBF is included but a 500 KB dm.log is not.
	 */
	@Override
	public void zipDmDataFiles(String dataFilePath, String zipFilePath) throws Exception {
		File dataFileDir = new File(dataFilePath);
		if (!dataFileDir.exists() || !dataFileDir.isDirectory()) {
			throw new Exception(
					new StringBuilder("datafile(").append(dataFileDir).append(") does not exist!").toString());
		}
		List<File> dataFileList = new ArrayList<File>();
		for (File dataFile : dataFileDir.listFiles()) {
			String fileName = dataFile.getName().toLowerCase();
			if (fileName.endsWith(".dbf") || fileName.equals("dm_service.prikey")
					|| (fileName.endsWith(".log") && dataFile.length() > 1024 * 1024)) {
				dataFileList.add(dataFile);
			}
		}
		ZipUtil.zip(dataFileList.toArray(new File[0]), zipFilePath);
	}

	/**
	 * Roots are built with isRoot true, so their length is the volume's total space and they carry
	 * no parent.
	 */
	@Override
	public RemoteFile[] listRoots() throws Exception {
		File[] files = File.listRoots();
		if (files == null || files.length <= 0) {
			return new RemoteFile[0];
		}

		RemoteFile[] rfiles = new RemoteFile[files.length];
		for (int i = 0; i < files.length; i++) {
			rfiles[i] = createRemoteFile(files[i], true, false);
		}
		return rfiles;
	}


	/**
	 * No existence check: a missing path still yields a RemoteFile built from whatever File
	 * reports, with one level of parent.
	 */
	@Override
	public RemoteFile getFile(String filePath) throws Exception {
		File parentFile = new File(filePath);
		return createRemoteFile(parentFile, false, true);
	}


	/**
	 * Directories come first, then all other entries, each group in listFiles order. Entries with
	 * a reported length of 0 have their size asked from blockdev; an ordinary empty file stays at
	 * 0 because that command yields no number for it.
	 */
	@Override
	public RemoteFile[] listFiles(String filePath) throws Exception {
		File parentFile = new File(filePath);
		// An existing regular file passes this check; listFiles then returns null and the result
		// is an empty array.
		if (!parentFile.exists()) {
			throw new Exception(new StringBuilder("file(").append(filePath).append(") does not exist!").toString());
		}

		File[] files = parentFile.listFiles();
		if (files == null || files.length <= 0) {
			return new RemoteFile[0];
		}

		RemoteFile rfile = null;
		List<RemoteFile> rfileList = new ArrayList<>(files.length);

		for (File file : files) {
			if (file.isDirectory()) {
				rfile = createRemoteFile(file, false, true);
				rfileList.add(rfile);
			}
		}

		for (File file : files) {
			if (!file.isDirectory()) {
				rfile = createRemoteFile(file, false, true);
				if (rfile.getLength() == 0) {
					rfile.setLength(getRawFileSize(rfile.getPath()));
					rfile.setFileSize(FileUtil.getFileSize(rfile.getLength()));
				}
				rfileList.add(rfile);
			}
		}

		return rfileList.toArray(new RemoteFile[0]);
	}

	/**
	 * Same grouping and size handling as the unfiltered listFiles, applied only to the entries
	 * innerList accepts.
	 */
	@Override
	public RemoteFile[] listFiles(String filePath, RemoteFileFilter filter) throws Exception {
		File parentFile = new File(filePath);
		if (!parentFile.exists()) {
			throw new Exception(new StringBuilder("file(").append(filePath).append(") does not exist!").toString());
		}

		File[] files = innerList(parentFile, filter);
		if (files == null || files.length <= 0) {
			return new RemoteFile[0];
		}

		RemoteFile rfile = null;
		List<RemoteFile> rfileList = new ArrayList<>(files.length);

		for (File file : files) {
			if (file.isDirectory()) {
				rfile = createRemoteFile(file, false, true);
				rfileList.add(rfile);
			}
		}

		for (File file : files) {
			if (!file.isDirectory()) {
				rfile = createRemoteFile(file, false, true);
				if (rfile.getLength() == 0) {
					rfile.setLength(getRawFileSize(rfile.getPath()));
					rfile.setFileSize(FileUtil.getFileSize(rfile.getLength()));
				}
				rfileList.add(rfile);
			}
		}

		return rfileList.toArray(new RemoteFile[0]);
	}

	/**
	 * Runs "blockdev --getsize64 <path>" and parses the first non-empty stdout line as a byte
	 * count. Any failure, such as a missing command, a non-device path or non-numeric output,
	 * gives 0.
	 */
	private long getRawFileSize(String filePath) {
		String sizeStr = "";
		try {
			List<String> commandList = new ArrayList<>();
			commandList.add("blockdev");
			commandList.add("--getsize64");
			commandList.add(filePath);
			Process process = Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// The child's stdin is closed at once, so it never waits for input.
			process.getOutputStream().close();
			while ((sizeStr = br.readLine()) != null) {
				if (StringUtil.isNotEmpty(sizeStr)) {
					break;
				}
			}
			// Waits for the process to exit only after its output has been read.
			process.waitFor();
		} catch (Exception e) {
		}
		long size = 0;
		try {
			if (StringUtil.isNotEmpty(sizeStr)) {
				size = Long.parseLong(sizeStr);
			}
		} catch (Exception e) {
		}
		return size;
	}


	/**
	 * Returns only the subdirectories, each with one parent level filled in.
	 */
	@Override
	public RemoteFile[] listDirectories(String parentPath) throws Exception {
		File parentFile = new File(parentPath);
		if (!parentFile.exists()) {
			throw new Exception(new StringBuilder("file(").append(parentPath).append(") does not exist!").toString());
		}

		File[] files = parentFile.listFiles();
		if (files == null || files.length <= 0) {
			return new RemoteFile[0];
		}

		RemoteFile rfile = null;
		List<RemoteFile> rfileList = new ArrayList<>(files.length);

		for (File file : files) {
			if (file.isDirectory()) {
				rfile = createRemoteFile(file, false, true);
				rfileList.add(rfile);
			}
		}

		return rfileList.toArray(new RemoteFile[0]);
	}


	/**
	 * Deletes a file or an empty directory only; a missing path or a non-empty directory throws
	 * instead of returning false.
	 */
	@Override
	public boolean deleteFile(RemoteFile rfile) throws Exception {
		File file = new File(rfile.getPath());
		if (!file.exists()) {
			throw new Exception(new StringBuilder("file(").append(rfile.getPath()).append(") does not exist!")
					.toString());
		}

		if (file.isDirectory()) {
			File[] cfiles = file.listFiles();
			if (cfiles != null && cfiles.length > 0) {
				throw new Exception(
						new StringBuilder("file(").append(rfile.getPath()).append(") is not empty").toString());
			}
		}

		return file.delete();
	}


	/**
	 * Checks that user can traverse every directory from path up to the root. Windows always
	 * passes, and an unknown user fails.
	 */
	@Override
	public boolean canCdToDir(String path, String user, boolean ignoreNoExistDir) throws Exception {
		//for windows don't use this function 
		if(SystemUtil.getOS()== SystemUtil.OS_WINDOWS) {
			return true;
		}
		boolean flag = OSUserUtil.isExistOSUser(user);
		if (!flag) {
			return false;
		}
		OSUser osUser = OSUserUtil.getOSUser(user);
		OSUserUtil.checkOSUserIsNull(osUser);
		File tmpFile = new File(path);
		// With ignoreNoExistDir set, the walk starts at the nearest existing ancestor; if none
		// exists the result is false.
		if (!tmpFile.exists()) {
			if (!ignoreNoExistDir) {
				return false;
			}
			do {
				if (tmpFile.exists()) {
					break;
				}
				tmpFile = tmpFile.getParentFile();
				if (tmpFile == null) {
					return false;
				}
			} while (tmpFile != null);
		}

		// The loop ends with true once getParentFile returns null after the root has passed.
		do {
			if (tmpFile == null) {
				return true;
			}
			// Expected layout is {owner, group, mode digits such as "755"}; an empty array, as
			// returned on Windows, fails the check.
			String[] ownerAndGroup = getFileOwnerAndGroup(tmpFile.getPath());
			if (ownerAndGroup.length == 0) {
				return false;
			}
			if (ownerAndGroup[0].equals(user)) {
				// Tries the owner digit when the user owns the entry, then the group digit when
				// the group matches, then the others digit; the first with the x bit (odd digit)
				// moves up a level. For example, with mode "750" the owner passes on 7, while a
				// user outside the group hits 0 and gets false.
				if ((Integer.valueOf(ownerAndGroup[2].substring(0, 1)) & 1) == 1) {
					tmpFile = tmpFile.getParentFile();
					continue;
				}
			}
			// 如果属组和用户组一致，并且有x权限，继续检查上级目录
			if (ownerAndGroup[1].equals(osUser.getGroupName())) {
				if ((Integer.valueOf(ownerAndGroup[2].substring(1, 2)) & 1) == 1) {
					tmpFile = tmpFile.getParentFile();
					continue;
				}
			}
			if ((Integer.valueOf(ownerAndGroup[2].substring(2, 3)) & 1) == 1) {
				tmpFile = tmpFile.getParentFile();
				continue;
			}
			return false;
		} while (true);
	}

	/**
	 * Walks up recursively and returns the highest missing directory, that is, the one whose own
	 * parent already exists as a directory.
	 */
	private File getNeedMkRootDir(File dirFile) {
		File parentDirFile = dirFile.getParentFile();
		if (parentDirFile.exists() && parentDirFile.isDirectory()) {
			return dirFile;
		} else {
			dirFile = getNeedMkRootDir(dirFile.getParentFile());
		}
		return dirFile;
	}

	/**
	 * A no-op on Windows, when not root, or for a missing path; a non-zero code from chownToFile
	 * becomes an exception naming the path, user, group and code.
	 */
	private void chownFileToUser(String path, OSUser osUser) throws Exception {
		if (SystemUtil.isWindows()) {
			return;
		}
		if (!SystemUtil.isRoot()) {
			return;
		}
		if (!new File(path).exists()) {
			return;
		}
		OSUserUtil.checkOSUserIsNull(osUser);

		try {
			int ret = SystemUtil.chownToFile(new File(path), new String[] { osUser.getName(), osUser.getGroupName() },
					true);
			if (ret != 0)
				throw new Exception(new StringBuilder("failed to chown the path(").append(path).append(") to ")
						.append(osUser.getName()).append("(").append(osUser.getGroupName()).append("), code : ")
						.append(ret).append("!").toString());
		} catch (Throwable e) {
			throw e;
		}
	}

	@Override
	public void chownFileToUser(String path, String user) throws Exception {
		if (SystemUtil.isWindows()) {
			return;
		}
		if (!SystemUtil.isRoot()) {
			return;
		}
		if (!new File(path).exists()) {
			return;
		}
		OSUser osUser = OSUserUtil.getOSUser(user);
		OSUserUtil.checkOSUserIsNull(osUser);
		chownFileToUser(path, osUser);
	}

	/**
	 * A null file yields a blank RemoteFile. Type 2 means directory and 1 means anything else.
	 * Length is the volume's total space for roots and File.length otherwise, and the readable
	 * size text is set only for regular files and roots.
	 */
	private RemoteFile createRemoteFile(File file, boolean isRoot, boolean initParent) {
		RemoteFile rfile = new RemoteFile();

		if (file == null) {
			return rfile;
		}

		rfile.setName(file.getName());
		// 2: directory, 1: file
		rfile.setType(file.isDirectory() ? 2 : 1);
		rfile.setLastModified(file.lastModified());
		rfile.setLastModifiedDate(DateUtil.getDate(rfile.getLastModified(), "yyyy-MM-dd HH:mm:ss"));
		rfile.setCanRead(file.canRead());
		rfile.setCanWrite(file.canWrite());
		rfile.setCanExecute(file.canExecute());
		rfile.setAbsolutePath(file.getAbsolutePath());
		MiscUtil.execute(() -> rfile.setPath(file.getCanonicalPath()));

		// Roots have an empty name; for example, File("/").getName() is "", so the name becomes
		// the canonical path "/".
		if (StringUtil.isEmpty(rfile.getName())) {
			rfile.setName(rfile.getPath());
		}

		rfile.setRootFile(isRoot);

		if (isRoot) {
			rfile.setLength(file.getTotalSpace());
		} else {
			rfile.setLength(file.length());
		}

		if (file.isFile() || isRoot) {
			rfile.setFileSize(FileUtil.getFileSize(rfile.getLength()));
		}

		// The parent is built with initParent false, so only one ancestor level is attached rather
		// than a chain up to the root.
		if (initParent && file.getParentFile() != null) {
			RemoteFile parent = createRemoteFile(file.getParentFile(), false, false);
			rfile.setParent(parent);
		} else {
			rfile.setParent(null);
		}

		return rfile;
	}


	/**
	 * A missing file or a non-file throws; the whole file is rewritten in its detected encoding.
	 */
	@Override
	public void modifyIniFile(String iniFilePath, Map<String, String> iniValueMap, boolean addWhenNotExist)
			throws Exception {
		File iniFile = new File(iniFilePath);
		if (!iniFile.exists() || !iniFile.isFile()) {
			throw new Exception(new StringBuilder("file(").append(iniFilePath).append(") does not exist!").toString());
		}
		String newContent = replaceIniValue(iniFile, iniValueMap, addWhenNotExist);
		FileUtil.writeText(iniFile, newContent, FileUtil.getFileEncode(iniFile));
	}


	/**
	 * Line keys are upper-cased before lookup, so keys in iniValueMap must be upper case to match.
	 * An empty value gets " value" appended; a value that is only a "#" comment gets the value
	 * placed before it with a tab; otherwise the first non-blank run is replaced. For example,
	 * "PORT_NUM  =  5236   # port" with 5237 becomes "PORT_NUM  =  5237   # port".
	 */
	private String replaceIniValue(File iniFile, Map<String, String> iniValueMap, boolean addWhenNotExist)
			throws Exception {
		StringBuilder content = new StringBuilder();
		String encoding = FileUtil.getFileEncode(iniFile);
		List<String> lineList = new ArrayList<String>();
		lineList = FileUtil.readLines(iniFile, encoding);
		List<String> modifyKeys = new ArrayList<String>();
		for (String line : lineList) {
			int begin = line.indexOf("=");

			if (begin != -1) {
				String tagStr = StringUtil.trimToEmpty(line.substring(0, begin));

				if (iniValueMap.containsKey(tagStr.toUpperCase())) {
					modifyKeys.add(tagStr.toUpperCase());
					// 替换该值，并记录已修改的标签
					if (line.length() == (begin + 1)) {
						line = new StringBuilder(line).append(" ").append(iniValueMap.get(tagStr.toUpperCase()))
								.toString();
					} else {
						String tmpStr = line.substring(begin + 1);
						if (StringUtil.trim(tmpStr).startsWith("#")) {
							tmpStr = new StringBuilder(iniValueMap.get(tagStr.toUpperCase())).append("\t")
									.append(tmpStr).toString();
						} else {
							// quoteReplacement makes "$" and "\" in the new value literal rather
							// than group references.
							tmpStr = tmpStr.replaceFirst("[\\S]+", Matcher.quoteReplacement(iniValueMap.get(tagStr.toUpperCase())));
						}
						line = new StringBuilder(line.substring(0, begin + 1)).append(tmpStr).toString();
					}
				}
			}

			// Every line, including the last, is rejoined with the system line separator, so the
			// file's original separators are not kept.
			content.append(line).append(SystemUtil.LINE_SEPARATOR);
		}
		if (addWhenNotExist) {
			for (Map.Entry<String, String> iniItem : iniValueMap.entrySet()) {
				// Keys never matched on any line are appended as "\t\tKEY\t=\tvalue"; a key whose
				// case differs from upper case never matches a line and always lands here.
				if (!modifyKeys.contains(iniItem.getKey())) {
					content.append("\t\t").append(iniItem.getKey()).append("\t=\t").append(iniItem.getValue())
							.append(SystemUtil.LINE_SEPARATOR);
				}
			}
		}
		modifyKeys.clear();
		return content.toString();
	}

	/**
	 * On every line containing "=", replaces all occurrences of oldStr after the first "=",
	 * including any trailing comment; the key side is never changed. For example, "PATH = /old/dm"
	 * with "/old" to "/new" gives "PATH = /new/dm".
	 */
	@Override
	public void modifyIniFile(String iniFilePath, String oldStr, String newStr) throws Exception {
		File iniFile = new File(iniFilePath);
		if (!iniFile.exists() || !iniFile.isFile()) {
			throw new Exception(new StringBuilder("file(").append(iniFilePath).append(") does not exist!").toString());
		}
		StringBuilder content = new StringBuilder();
		String encoding = FileUtil.getFileEncode(iniFile);
		List<String> lineList = new ArrayList<String>();
		lineList = FileUtil.readLines(iniFile, encoding);
		for (String line : lineList) {
			int begin = line.indexOf("=");

			if (begin != -1) {

				String tmpStr = line.substring(begin + 1);
				// The trim affects only this test; the replacement works on the untrimmed text, so
				// surrounding spaces are kept.
				if (tmpStr.trim().contains(oldStr)) {
					tmpStr = tmpStr.replace(oldStr, newStr);
					line = new StringBuilder(line.substring(0, begin + 1)).append(tmpStr).toString();
				}
			}

			content.append(line).append(SystemUtil.LINE_SEPARATOR);
		}
		FileUtil.writeText(iniFile, content.toString(), FileUtil.getFileEncode(iniFile));
	}


	/**
	 * Blank lines and lines starting with "#" are skipped, and keys are upper-cased. LinkedHashMap
	 * keeps file order; a repeated key takes its later value but keeps its first position.
	 */
	@Override
	public Map<String, String> getKeyValuesFromFile(String iniFilePath, String separtor) throws Exception {
		File file = new File(iniFilePath);
		if (!file.exists()) {
			throw new Exception(new StringBuilder("file(").append(iniFilePath).append(") does not exist!").toString());
		}
		List<String> lineList = FileUtil.readLines(file, FileUtil.getFileEncode(file));
		Map<String, String> keyValueMap = new LinkedHashMap<String, String>();
		for (String lineStr : lineList) {
			lineStr = StringUtil.trimToEmpty(lineStr);
			if (StringUtil.isEmpty(lineStr) || lineStr.charAt(0) == '#') {
				continue;
			}
			String[] keyValue = getKeyValueStrArr(lineStr, separtor);

			if (keyValue.length == 0) {
				continue;
			}
			keyValueMap.put(keyValue[0].toUpperCase(), keyValue[1]);
		}
		return keyValueMap;
	}

	/**
	 * Splits at the first separator and cuts the value at the first "#". A "#" before the
	 * separator drops the line; for example, "PORT_NUM = 5236 # port" gives {"PORT_NUM", "5236"}.
	 * The value starts one character past the separator index, so the separator is treated as a
	 * single character.
	 */
	private String[] getKeyValueStrArr(String lineStr, String separtor) {
		int startIndex = lineStr.indexOf(separtor);
		if (startIndex == -1) {
			return new String[0];
		}
		int endIndex = lineStr.indexOf('#');

		if (endIndex != -1 && endIndex < startIndex) {
			return new String[0];
		}

		String key = StringUtil.trimToEmpty(lineStr.substring(0, startIndex));
		String value = "";
		if (endIndex == -1) {
			value = StringUtil.trimToEmpty(lineStr.substring(startIndex + 1));
		} else {
			value = StringUtil.trimToEmpty(lineStr.substring(startIndex + 1, endIndex));
		}
		return new String[] { key, value };
	}

	@Override
	public String[] getFileOwnerAndGroup(String filePath) throws Exception {
		// Windows yields an empty array, which canCdToDir reads as a failed check.
		if (SystemUtil.getOS() == SystemUtil.OS_WINDOWS) {
			return new String[0];
		}
		return SystemUtil.getOwnerGroupPowerForLinux(filePath);

	}


	/**
	 * On non-Windows systems chmodValue is first converted by getChmodValue before it is applied.
	 */
	@Override
	public void chmodXXXToFileWithDeployUmask(String file, String chmodValue, boolean isDir) throws Exception {
		// do nothing in windows
		if (SystemUtil.getOS() == SystemUtil.OS_WINDOWS) {
			return;
		}
		SystemUtil.chmodXXXToFile(new File(file), SystemUtil.getChmodValue(chmodValue), isDir);
	}

	/**
	 * On Linux the order is: create service scripts next to filePath, chown the parent directory
	 * to user when root, add ug+x recursively, then remove write permission from the bin files.
	 */
	@Override
	public void changeDmBinDirPower(String filePath, String user) throws Exception {
		if (SystemUtil.getOS() == SystemUtil.OS_WINDOWS) {
			boolean flag = SystemUtil.changeBinDirPowerForWindows(filePath);
			if (!flag) {
				throw new Exception(new StringBuilder("change bin (").append(filePath).append(") power failed!")
						.toString());
			}
		} else {
			// linux
			DmOsServiceUtil.createDmServiceScriptFilesForDEM(filePath, new File(filePath).getParent(), true);
			if (SystemUtil.isRoot()) {
				OSUser osUser = OSUserUtil.getOSUser(user);
				OSUserUtil.checkOSUserIsNull(osUser);
				chownFileToUser(new File(filePath).getParent(), osUser);
			}
			SystemUtil.chmodXXXToFile(new File(filePath), "ug+x", true);
			SystemUtil.removeWritePermissionForBinFile(new File(filePath).getPath());

		}
	}

	@Override
	public String getFileSHA256(String filePath) throws Exception {
		// The SHA-256 digest is computed by DigestUtil from the file at filePath.
		return DigestUtil.getDigest("SHA-256", filePath);
	}

	/**
	 * Handles only CSSM and MONITOR endpoints and returns the newest matching log with offset 0,
	 * so reading starts at its beginning. The log directory comes from the ini key, or else the
	 * ini file's own directory. Null is returned for an empty ini path, another type, or no
	 * matching file.
	 */
	@Override
	public List<DmLogFile> getDmMonitorLogFiles(StartStopEp ep) throws Exception {
		DmLogFile dmLogFile = new DmLogFile();
		String iniPath = ep.getIniPath();

		if (StringUtil.isEmpty(iniPath)) {
			return null;
		}

		String logPath = parseLogPathFromIniPath(ep.getType(), iniPath);
		if (StringUtil.isEmpty(logPath)) {
			logPath = new File(iniPath).getParentFile().getCanonicalPath();
		}

		Pattern pattern = null;
		String maxDate = "";
		String maxDateFileName = "";
		int start = 0, end = 0;
		if ("CSSM".equals(ep.getType())) {
			pattern = Pattern.compile("^dmcssm_[0-9]{14}\\.log$");
			// "dmcssm_" is 7 characters, so indexes 7 to 21 take exactly the 14 digits; likewise
			// "dmmonitor_" gives 10 to 24.
			start = 7;
			end = 21;
		} else if ("MONITOR".equals(ep.getType())) {
			pattern = Pattern.compile("^dmmonitor_[0-9]{14}\\.log$");
			start = 10;
			end = 24;
		} else {
			return null;
		}

		for (String fileName : new File(logPath).list()) {
			Matcher matcher = pattern.matcher(fileName);

			if (!matcher.matches()) {
				continue;
			}
			String date = fileName.substring(start, end);
			// Fixed-length digit strings compare lexically in numeric order, so this finds the
			// largest stamp; on a tie the first name seen is kept.
			if (date.compareTo(maxDate) <= 0) {
				continue;
			}
			maxDate = date;
			maxDateFileName = fileName;
		}

		if (StringUtil.isEmpty(maxDateFileName)) {
			return null;
		}
		File logFile = new File(logPath, maxDateFileName);
		dmLogFile.setFilePath(logFile.getCanonicalPath());
		if (logFile.exists()) {
			dmLogFile.setOffset(0L);
			dmLogFile.setEncoding(FileUtil.getFileEncode(logFile));
		}
		List<DmLogFile> dmLogFiles = new ArrayList<DmLogFile>(1);
		dmLogFiles.add(dmLogFile);

		return dmLogFiles;
	}

	/**
	 * Needs a non-empty bin path not starting with "." and an instance name, taken from the
	 * endpoint or read from its ini. Logs are looked up in "log" beside the bin path's parent, for
	 * example /opt/dm/bin gives /opt/dm/log. It always adds the monthly file
	 * "dm_<infix><inst>_<yyyyMM>.log", plus "dm_<inst>.log" for DB types.
	 */
	@Override
	public List<DmLogFile> getDmLogFiles(StartStopEp ep) throws Exception {
		String binPath = null;
		String instName = null;

		if (StringUtil.isNotEmpty(ep.getBinPath()) && !ep.getBinPath().startsWith(".")) {
			binPath = ep.getBinPath();
		}

		if (StringUtil.isNotEmpty(ep.getInstName())) {
			instName = ep.getInstName();
		} else if (StringUtil.isNotEmpty(ep.getIniPath())) {
			instName = parseInstNameFromIniPath(ep.getType(), ep.getIniPath());
		}

		if (StringUtil.isEmpty(binPath)) {
			return null;
		}
		if (StringUtil.isEmpty(instName)) {
			return null;
		}

		File logDirFile = new File(new File(binPath).getParentFile(), "log");

		List<DmLogFile> dmLogFiles = new ArrayList<DmLogFile>(2);
		List<String> logFileNames = new ArrayList<String>(2);
		logFileNames.add(new StringBuilder("dm_").append(getLogFileInfix(ep.getType())).append(instName).append("_")
				.append(DateUtil.getDate(new Date(), "yyyyMM")).append(".log").toString());

		if (Typeable.isDb(ep.getType())) {
			logFileNames.add(
					new StringBuilder("dm_").append(getLogFileInfix(ep.getType())).append(instName).append(".log")
							.toString());
		}

		for (String logFileName : logFileNames) {
			File logFile = new File(logDirFile, logFileName);

			DmLogFile dmLogFile = new DmLogFile();
			dmLogFile.setFilePath(logFile.getCanonicalPath());
			if (logFile.exists()) {
				// The offset is set to the current length, so only lines written after this call
				// are read later; a missing file keeps the DmLogFile defaults.
				dmLogFile.setOffset(logFile.length());
				dmLogFile.setEncoding(FileUtil.getFileEncode(logFile));

			}

			dmLogFiles.add(dmLogFile);
		}

		return dmLogFiles;
	}

	/**
	 * Lines before startTs are skipped. When parseDmLog hands back the previous entry (an identity
	 * check), the line is treated as a continuation and not added again. Scanning stops at the
	 * first line containing a finish text for this start or stop, which also sets the finish flag.
	 * The collected entries replace the file's dmLogs.
	 */
	@Override
	public DmLogFile updateDmLogFile(boolean start, DmLogFile logFile) throws Exception {
		List<String> contentLines = null;

		try {
			contentLines = DmLogUtil.getContents(logFile);
		} catch (Exception e) {
			log.error(e);
			throw e;
		}

		DmLog lastDmLog = null;
		List<DmLog> dmLogs = new ArrayList<>(contentLines.size());
		String[] finishText = DmLogUtil.getFinishText(logFile.getType(), start);
		for (String line : contentLines) {

			DmLog dmLog = DmLogUtil.parseDmLog(logFile.getType(), line, lastDmLog);

			// Skipped lines neither update lastDmLog nor get checked for finish texts.
			if (dmLog.getTs() < logFile.getStartTs()) {
				continue;
			}

			if (dmLog != lastDmLog) {
				dmLogs.add(dmLog);
				lastDmLog = dmLog;
			}

			boolean finished = false;
			for (String text : finishText) {
				if (line.contains(text)) {
					logFile.setFinish(true);
					finished = true;
					break;
				}
			}

			if (finished) {
				break;
			}
		}
		logFile.setDmLogs(dmLogs);
		return logFile;
	}

	/**
	 * Only WATCHER logs carry an infix; every other type yields names like "dm_<inst>_...".
	 */
	private String getLogFileInfix(String type) {
		switch (type) {
		case "WATCHER":
			return "dmwatcher_";
		default:
			return "";
		}
	}

	/**
	 * For WATCHER, the INST_INI value names a database ini that is read again for INSTANCE_NAME;
	 * any failure, including a missing key or file, yields null.
	 */
	private String parseInstNameFromIniPath(String type, String iniPath) {
		try {
			if (Typeable.isDb(type)) {
				return getKeyValuesFromFile(iniPath, "=").get("INSTANCE_NAME");
			} else if ("WATCHER".equals(type)) {
				return parseInstNameFromIniPath("DB", getKeyValuesFromFile(iniPath, "=").get("INST_INI"));
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns CSSM_LOG_PATH or MON_LOG_PATH; null on any error, so the caller falls back to the
	 * ini file's directory.
	 */
	private String parseLogPathFromIniPath(String type, String iniPath) {
		try {
			if ("CSSM".equals(type)) {
				return getKeyValuesFromFile(iniPath, "=").get("CSSM_LOG_PATH");
			} else if ("MONITOR".equals(type)) {
				return getKeyValuesFromFile(iniPath, "=").get("MON_LOG_PATH");
			}

			return null;
		} catch (Exception e) {
			return null;
		}
	}
}
