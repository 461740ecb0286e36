/*
 * Wraps SVNKit for the agent. It checks out a repository into a local directory at a given
 * revision or HEAD, and reads the last commit date and revision of either a working-copy path or a
 * repository URL. Each method builds its own SVNClientManager from default options (symlinks
 * enabled) and the given credentials, and disposes of it in finally even when an operation throws.
 */
package com.norrolix.agent.plugin.service.impl;

import com.norrolix.agent.plugin.service.ISvnService;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.FileUtil;

import java.io.File;
import java.rmi.RemoteException;

import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNEvent;
import org.tmatesoft.svn.core.wc.SVNInfo;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNUpdateClient;
import org.tmatesoft.svn.core.wc.SVNWCClient;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/**
 * svn服务接口
 * 
 */
public class SvnService extends BaseService implements ISvnService {
	public String sayHi() throws RemoteException {
		// Returns, for example, "Hi, it's SvnService." for this class.
		return String.format("Hi, it's %s.", this.getClass().getSimpleName());
	}

	@Override
	public long svnCheckout(String svnUrl, String dir, String svnUserName,
			String svnPassword) throws Exception {
		// Revision 0 stands for the latest revision (HEAD).
		return svnCheckout(svnUrl,dir,svnUserName,svnPassword,0);
	}

	@Override
	public long svnCheckout(String svnUrl, String dir, String svnUserName,
			String svnPassword,long revisionNumber) throws Exception {
		long version = 0;
		SVNClientManager clientManager = null;
		// 利用SVNClientManager为版本库操作方法提供所使用的对象。
		try {
			//通过DefaultSVNOptions创建默认的SVN操作选项，true表示支持符号连接。
	        DefaultSVNOptions options = SVNWCUtil.createDefaultOptions(true);
			clientManager = SVNClientManager.newInstance(options,
					svnUserName, svnPassword);
			// 创建并设置事件处理器
			SVNUpdateClient updateClient = clientManager.getUpdateClient();
			// The handler ignores every event and never cancels, so a checkout runs to completion
			// or fails.
			updateClient.setEventHandler(new ISVNEventHandler() {
				public void handleEvent(SVNEvent event, double progress) throws SVNException {
				}
				public void checkCancelled() throws SVNCancelException {
				}
			});
			File destDirFile = new File(dir);
			// Any existing target directory is deleted with all its contents, so each checkout
			// starts from an empty directory.
			if (destDirFile.exists()) {
				FileUtil.delete(destDirFile);
			}
			SVNRevision svnRevison = null;
			if (revisionNumber == 0) {
				//获得版本库中的最新版本
				svnRevison = SVNRevision.HEAD;
			} else {
				svnRevison = SVNRevision.create(revisionNumber);
			}
			// The URL is pegged at HEAD while svnRevison selects the content. The return value is
			// the revision actually checked out, so a request for 0 returns the current HEAD
			// number.
			version = updateClient.doCheckout(
					SVNURL.parseURIDecoded(svnUrl), 
					//svn代码检出到的本地目录
					destDirFile,
					// peggedRevision
					SVNRevision.HEAD,
					svnRevison,
					true // recursive
			);
			clientManager.dispose();
		} finally {
			if (clientManager != null) {
				clientManager.dispose();
			}
		}
		return version;
	}

	/**
	 * 获取本地svn文件的提交信息，版本信息格式：
	 * {版本时间：yyyy-MM-dd，SVN版本号}
	 */
	@Override
	public String[] svnInfoFile(String filePath, String svnUserName,
			String svnPassword) throws Exception {
		SVNClientManager clientManager = null;
		// Element 0 holds the commit date as yyyy-MM-dd and element 1 the committed revision as
		// text; for example, revision 42 becomes "42".
		String[] infoArray = new String[2];
		try {
			//通过DefaultSVNOptions创建默认的SVN操作选项，true表示支持符号连接。
			DefaultSVNOptions options = SVNWCUtil.createDefaultOptions(true);
			clientManager = SVNClientManager.newInstance(options, svnUserName, svnPassword);
			SVNWCClient wcClient =  clientManager.getWCClient();
			// Reads the working-copy metadata of the local path at its WORKING revision; the path
			// must be inside a checkout.
			SVNInfo svnInfo = wcClient.doInfo(new File(filePath), SVNRevision.WORKING);
			infoArray[0] = DateUtil.getDate(svnInfo.getCommittedDate(),
					"yyyy-MM-dd");
			infoArray[1] = svnInfo.getCommittedRevision().getNumber() + "";
			clientManager.dispose();
		} finally {
			if (clientManager != null) {
				clientManager.dispose();
			}
		}
		return infoArray;
	}


	/**
	 * 获取svn地址的提交信息，版本信息格式：
	 * {版本时间：yyyy-MM-dd，SVN版本号}
	 */
	@Override
	public String[] svnInfoUrl(String url, String svnUserName,
			String svnPassword) throws Exception {
		SVNClientManager clientManager = null;
		String[] infoArray = new String[2];
		try {
			// parseURIEncoded expects an already percent-encoded URL, unlike svnCheckout, which
			// uses parseURIDecoded.
			SVNURL  respositoryUrl = SVNURL.parseURIEncoded(url);
			//通过DefaultSVNOptions创建默认的SVN操作选项，true表示支持符号连接。
			DefaultSVNOptions options = SVNWCUtil.createDefaultOptions(true);
			clientManager = SVNClientManager.newInstance(options, svnUserName, svnPassword);
			SVNWCClient wcClient =  clientManager.getWCClient();
			// Queries the repository itself at HEAD, so the result reflects the latest commit that
			// touched the URL, and the credentials must grant read access.
			SVNInfo svnInfo = wcClient.doInfo(respositoryUrl, SVNRevision.HEAD, SVNRevision.HEAD);
			infoArray[0] = DateUtil.getDate(svnInfo.getCommittedDate(),
					"yyyy-MM-dd");
			infoArray[1] = svnInfo.getCommittedRevision().getNumber() + "";
			clientManager.dispose();
		} finally {
			if (clientManager != null) {
				clientManager.dispose();
			}
		}
		return infoArray;
	}
}
