/*
 * Streams a stored file to the browser as an attachment and may delete it afterwards. doGet sets
 * the audit user, opens a DEMSession for the request and wraps any failure in a ServletException.
 * The request parameters are checked into a DownloadReqParams, which then drives path resolution:
 * getModuleDownloadPath picks a base directory per module, and getDownloadFilePath builds the file
 * path and checks that it stays under that base. downloadFile writes the headers and bytes and,
 * when del is set, removes the file and its parent directory once that directory is empty.
 */
package com.norrolix.dem.server.servlet;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.server.dao.dma.IResourcePkgDao;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.DemModule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileDownloadServlet extends BaseServlet {

	private static final long				serialVersionUID	= 488685346858356637L;

	/**
	 * Requested response buffer size; the container may choose a larger one, and the copy then
	 * uses that.
	 */
	private static final int				BUF_SIZE			= 32768;

	private static final Log				log					= LogFactory.getLog(FileDownloadServlet.class);

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		setAuditUserObjBySession(request);
		DEMSession session = null;
		try {
			session = getDEMSession();
			doGetInnner(request, response);
		} catch (Throwable t) {
			log.error(t.getMessage(), t);
			throw new ServletException("failed to download file!");
		} finally {
			// The session is closed on every path. It is local to this call, so concurrent
			// requests on this servlet each keep their own session.
			MiscUtil.close(session);
		}
	}

	private void doGetInnner(HttpServletRequest request, HttpServletResponse response) throws Exception {
		response.setCharacterEncoding("UTF-8");
		request.setCharacterEncoding("UTF-8");

		DownloadReqParams reqParams = getDownloadReqParams(request);
		downloadFile(request, response, reqParams);
	}

	/**
	 * Reads and checks the parameters, throwing ServletException on any bad value. demFlag and
	 * delFlag default to true when absent or blank; a present value goes through
	 * Boolean.parseBoolean, so anything but a case-insensitive "true" gives false.
	 */
	private DownloadReqParams getDownloadReqParams(HttpServletRequest request) throws ServletException {
		DownloadReqParams reqParams = new DownloadReqParams();

		String module = StringUtil.trimToEmpty(request.getParameter("module"));
		String identity = StringUtil.trimToEmpty(request.getParameter("identity"));
		String customFileName = StringUtil.trimToEmpty(request.getParameter("customFileName"));
		boolean dem = true;
		String demFlag = StringUtil.trimToEmpty(request.getParameter("demFlag"));
		if (StringUtil.isNotEmpty(demFlag)) {
			dem = Boolean.parseBoolean(demFlag);
		}
		boolean del = true;
		String delFlag = StringUtil.trimToEmpty(request.getParameter("delFlag"));
		if (StringUtil.isNotEmpty(delFlag)) {
			del = Boolean.parseBoolean(delFlag);
		}

		// An unknown module name makes the enum valueOf throw, which doGet reports as a download
		// failure.
		DemModule demModule = DemModule.valueOf(module);
		if (demModule == null) {
			throw new ServletException("module(" + module + ") is illegal!");
		}
		if (StringUtil.isEmpty(identity)) {
			throw new ServletException("identity(" + identity + ") is empty!");
		}
		if (StringUtil.isRelativePath(identity)) {
			throw new ServletException("identity(" + identity + ") contains relative path!");
		}
		if (StringUtil.isRelativePath(customFileName)) {
			throw new ServletException("customFileName(" + customFileName + ") contains relative path!");
		}

		// Resource packages need a numeric identity, because it is later parsed as a package id,
		// and they are never deleted after download; other modules follow delFlag.
		switch (demModule) {
			case RESOURCE_PKG:
				if (!StringUtil.isLong(identity)) {
					throw new ServletException("identity(" + identity + ") is illegal!");
				}
				reqParams.del = false;
				break;
			default:
				reqParams.del = del;
				break;
		}

		reqParams.dem = dem;
		reqParams.module = demModule;
		reqParams.identity = identity;
		reqParams.customFileName = customFileName;

		return reqParams;
	}

	private void downloadFile(HttpServletRequest request, HttpServletResponse response,
			DownloadReqParams reqParams) throws Exception {
		String downloadFilePath = getDownloadFilePath(reqParams);
		File file = FileUtil.getNewFile(downloadFilePath);
		if (!file.exists() || !file.isFile()) {
			throw new ServletException("failed to get file(" + file.getPath() + ")!");
		}

		// The stored file name is used unless customFileName is non-empty, and the chosen name is
		// wrapped in double quotes for the header.
		String downLoadFileName = file.getName();
		if (StringUtil.isNotEmpty(reqParams.customFileName)) {
			downLoadFileName = reqParams.customFileName;
		}
		downLoadFileName = "\"" + downLoadFileName + "\"";

		// Header encoding depends on the user agent. Agents whose header contains MSIE after the
		// first character get the quoted name URL-encoded, so "a b.txt" becomes %22a+b.txt%22.
		// Other agents get its UTF-8 bytes re-read as ISO-8859-1, so the header carries the raw
		// UTF-8 bytes. A missing agent header sends the name unchanged.
		String agent = StringUtil.trimToEmpty(request.getHeader("USER-AGENT"));
		if (StringUtil.isNotEmpty(agent)) {
			if (agent.toUpperCase().indexOf("MSIE") > 0) { // IE
				response.addHeader(
						"Content-Disposition",
						"attachment; filename=" + URLEncoder.encode(downLoadFileName, "UTF-8"));
			} else {
				response.addHeader("Content-Disposition",
						"attachment; filename=" + new String(downLoadFileName.getBytes("UTF-8"), "ISO-8859-1"));
			}
		} else {
			response.addHeader("Content-Disposition", "attachment; filename=" + downLoadFileName);
		}

		// Content-Length is the file size in bytes, read before streaming starts.
		response.addHeader("Content-Length", String.valueOf(file.length()));
		response.setBufferSize(BUF_SIZE);
		// The actual buffer size is read back and used for both the byte array and the
		// BufferedInputStream.
		int bufSize = response.getBufferSize();
		byte[] buffer = new byte[bufSize];
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			int bytes = 0;
			bis = new BufferedInputStream(new FileInputStream(file), bufSize);
			bos = new BufferedOutputStream(response.getOutputStream());
			response.setContentType("application/octet-stream");
			// Copies until read returns -1; both streams are closed in the finally block even when
			// the copy fails.
			while ((bytes = bis.read(buffer, 0, bufSize)) >= 0) {
				bos.write(buffer, 0, bytes);
			}
			bos.flush();
		} finally {
			MiscUtil.close(bis);
			MiscUtil.close(bos);
		}

		// After the copy, the file is deleted, and its parent directory is deleted too when it is
		// empty, lies under the module path and has a longer path. With module path /repo/export,
		// deleting /repo/export/123/x.zip also removes /repo/export/123, while a file directly in
		// /repo/export leaves that directory alone. A parent outside the module path raises
		// ServletException after the file itself has already been removed.
		if (reqParams.del) {
			file.delete();
			File tmpFile = file.getParentFile();
			if (tmpFile.listFiles() != null && tmpFile.listFiles().length == 0) {
				String moduleDownloadPath = getModuleDownloadPath(reqParams);
				if (!tmpFile.getPath().startsWith(moduleDownloadPath)) {
					throw new ServletException("download file's path(" + downloadFilePath + ") is illegal!");
				}
				if (tmpFile.getPath().length() > moduleDownloadPath.length()) {
					tmpFile.delete();
				}
			}
		}
	}

	/**
	 * Builds the full file path under the module base. For resource packages it is base/id/name,
	 * except package id 1, which maps to PathUtil.getAgentFilePath() and skips the prefix check;
	 * other modules append identity to the base. A path that does not start with the base is
	 * rejected.
	 */
	private String getDownloadFilePath(DownloadReqParams reqParams) throws ServletException {
		String moduleDownloadPath = getModuleDownloadPath(reqParams);

		boolean checkModulePath = true;
		String downloadFilePath = "";
		switch (reqParams.module) {
			case RESOURCE_PKG:
				// The package is loaded again here, although getModuleDownloadPath has already
				// loaded it for the base path.
				ResourcePkg resourcePkg = getResourcePkgById(Long.parseLong(reqParams.identity));
				if (resourcePkg.getId() == 1L) {
					downloadFilePath = PathUtil.getAgentFilePath();
					checkModulePath = false;
				} else {
					downloadFilePath = FileUtil.getNewFile(moduleDownloadPath,
							String.valueOf(resourcePkg.getId()) + SystemUtil.FILE_SEPARATOR + resourcePkg.getName())
							.getPath();
				}
				break;
			default:
				downloadFilePath = FileUtil.getNewFile(moduleDownloadPath, reqParams.identity).getPath();
				break;
		}
		if (StringUtil.isEmpty(downloadFilePath)) {
			throw new ServletException("failed to get download file path!");
		}
		if (checkModulePath && !downloadFilePath.startsWith(moduleDownloadPath)) {
			throw new ServletException("download file's path(" + downloadFilePath + ") is illegal!");
		}

		return downloadFilePath;
	}

	/**
	 * Chooses the base directory. Resource packages use the path derived from their stored storage
	 * path; other modules use a folder named after the lowercase module name, under the DEM
	 * repository when dem is true and under the agent repository otherwise.
	 */
	private String getModuleDownloadPath(DownloadReqParams reqParams) throws ServletException {
		String moduleDownloadPath = "";
		switch (reqParams.module) {
			case RESOURCE_PKG:
				ResourcePkg resourcePkg = getResourcePkgById(Long.parseLong(reqParams.identity));
				moduleDownloadPath = FileUtil.getNewFile(
						PathUtil.getResPkgStoragePath(resourcePkg.getStoragePath())).getPath();
				break;
			default:
				if (reqParams.dem) {
					moduleDownloadPath = FileUtil.getNewFile(PathUtil.getRepoPath(),
							reqParams.module.toString().toLowerCase()).getPath();
				} else {
					moduleDownloadPath = FileUtil.getNewFile(PathUtil.getAgentRepoPath(),
							reqParams.module.toString().toLowerCase()).getPath();
				}
				break;
		}
		if (StringUtil.isEmpty(moduleDownloadPath)) {
			throw new ServletException("failed to get module download path!");
		}
		return moduleDownloadPath;
	}

	/**
	 * Loads the package through the DAO with true as its second argument and turns a missing
	 * package into a ServletException that names the id.
	 */
	private ResourcePkg getResourcePkgById(long resPkgId) throws ServletException {
		IResourcePkgDao resourcePkgDao = DaoFactory.getDao(IResourcePkgDao.class);
		ResourcePkg resourcePkg = resourcePkgDao.getResourcePkgById(resPkgId, true);
		if (resourcePkg == null) {
			throw new ServletException("resource package(" + resPkgId + ") does not exist!");
		}
		return resourcePkg;
	}

	/**
	 * Left empty, so downloads add no audit detail of their own.
	 */
	@Override
	public void noticeSetAuditInfo() {
	}

	/**
	 * Checked request values handed from getDownloadReqParams to the path and download methods.
	 */
	class DownloadReqParams implements Serializable {

		private static final long	serialVersionUID	= -2845713398199317244L;

		/**
		 * True selects the DEM repository as the base, false the agent repository; resource
		 * packages ignore it.
		 */
		public Boolean				dem					= true;

		public DemModule	module;

		public String				identity;

		public String				customFileName;

		/**
		 * Whether the file is removed after streaming; always false for resource packages.
		 */
		public boolean				del					= true;
	}
}
