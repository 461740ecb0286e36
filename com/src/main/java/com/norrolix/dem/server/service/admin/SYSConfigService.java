/*
 * Handles system configuration. It reads and saves the config through the config DAO, checking the
 * resource package storage path before a save. It also runs test sends for SMS through a class
 * named at runtime and for email through DemMailUtil, and encrypts or decrypts API login passwords
 * with a class named in the config. It lists, deletes and clears runtime log files in the
 * directory given by the DEMLogDir system property.
 */
package com.norrolix.dem.server.service.admin;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.DemLog;
import com.norrolix.dem.client.model.admin.DemLogFile;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.client.model.admin.SmsSendResponse;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.service.admin.ISYSConfigService;
import com.norrolix.dem.server.dao.admin.ISYSConfigDao;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.util.DemMailUtil;
import com.norrolix.dem.server.util.IEncryptEngine;
import com.norrolix.dem.server.util.INotify;
import com.norrolix.dem.server.util.Notify;
import com.norrolix.dem.server.util.NotifyUser;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemConfig;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 参数配置服务接口实现
 */
public class SYSConfigService extends BaseService implements ISYSConfigService {

	private ISYSConfigDao configDao = DaoFactory.getDao(ISYSConfigDao.class);
	
	private IUserDao userDao = DaoFactory.getDao(IUserDao.class);
	
	/**
	 * smsUDClass is loaded by name and must implement INotify. Any Throwable, including a failed
	 * class load or a bad cast, is caught and returned as success false with the exception
	 * message. The error is not rethrown.
	 */
	@Override
	public SmsSendResponse smsSendTest(long userId, String smsUDClass, String message, boolean fillOtherData) {
		SmsSendResponse res = new SmsSendResponse();
		try {
			INotify notifyUtil = (INotify)Class.forName(smsUDClass).newInstance();
			Notify notify = new Notify();
			notify.message = message;
			// With fillOtherData false, only the message is set and the other Notify fields stay
			// unset.
			if (fillOtherData) {
				notify.alertName = "这个是测试!!!";
				notify.gmtCreate = DateUtil.getDateTime();
				notify.gmtHappen = DateUtil.getDateTime();
				notify.id = System.currentTimeMillis();
				notify.level = "严重(测试数据)";
				notify.resName = "192.168.1.1(测试数据)";
				notify.resType = "MF(测试数据)";
				notify.ruleName = "主机CPU使用率(测试数据)";
			}
			// The user's email, cell phone and names are copied into a NotifyUser, which is the
			// recipient passed to send.
			User user = userDao.getUserByID(userId);
			NotifyUser notifyUser = new NotifyUser();
			notifyUser.email = user.getEmail();
			notifyUser.id = user.getId();
			notifyUser.loginName = user.getLoginName();
			notifyUser.realName = user.getRealName();
			notifyUser.phone = user.getCellPhone();
			res.setSuccess(notifyUtil.send(notifyUser, notify));
		} catch (Throwable e) {
			res.setSuccess(false);
			res.setMsg("自定义推送测试发送失败:" + e.getMessage());
			log.error("自定义推送测试发送失败!", e);
		}
		return res;
	}

	/**
	 * The engine class is read from api_crypt_class on each call. Any failure, whether from
	 * loading the class or from encrypting or decrypting, is rethrown as a ShowableException
	 * carrying only the original message.
	 */
	@Override
	public String apiLoginPwdCrypt(String pwd, boolean encrypt) {
		try {
			IEncryptEngine crypt = (IEncryptEngine) Class.forName(
					StringUtil.trimToEmpty(DEM.config.api_crypt_class.getValueAsString())).newInstance();
			if (encrypt) {
				return crypt.encrypt(pwd);
			} else {
				return crypt.decrypt(pwd);
			}
		} catch (Throwable t) {
			throw new ShowableException(t.getMessage());
		}
	}

	@Override
	public DemConfig getConfigs(SYSConfigFilter filter) {
		return configDao.getConfig(filter);
	}

	/**
	 * An empty or whitespace path skips all checks. Otherwise the path must be absolute, must
	 * equal its FileUtil.getNewFile form ignoring case, and must name an existing directory. Any
	 * failed check throws before anything is saved.
	 */
	@Override
	public void saveConfigs(DemConfig config) {
		String path = StringUtil.trimToEmpty(config.resource_package_storage_path.value);
		if (StringUtil.isNotEmpty(path)) {
			if (StringUtil.isRelativePath(path)) {
				throw new ShowableException("资源包存储路径不能使用相对路径!");
			}
			String tmpPath = FileUtil.getNewFile(path).getPath();
			if (!StringUtil.equalsIgnoreCase(path, tmpPath)) {
				throw new ShowableException("资源包存储路径非法!");
			}
			File file = new File(tmpPath);
			if (!file.isDirectory()) {
				throw new ShowableException("资源包存储路径不存在!");
			}
		}
		this.configDao.saveConfig(config);
	}

	/**
	 * Sends one message to a single recipient, with the subject fixed to the email push test, and
	 * returns the boolean from DemMailUtil.
	 */
	@Override
	public boolean mailSendTest(String recvAddress, String message) {
		return DemMailUtil.sendEMail(new String[]{recvAddress}, null, "邮件推送测试", message, null);
	}

	/**
	 * Nothing happens when DEMLogDir is unset or blank. Names are checked one at a time, so an
	 * invalid name throws after earlier names in the list have already been handled.
	 */
	@Override
	public void deleteDemLogFiles(List<String> fileNameList) {
		String logDir = StringUtil.trimToEmpty(System.getProperty("DEMLogDir"));
		if (StringUtil.isNotEmpty(logDir)) {
			for (int i = 0; i < fileNameList.size(); i++) {
				String fileName = fileNameList.get(i);
				// only plain file names inside the log directory are allowed
				if (!fileName.startsWith("DEMRunTimeLog") || fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0) {
					throw new ShowableException("删除的日志文件名称(" + fileName + ")为非法!");
				}
				File file = new File(logDir, fileName);
				// The file named exactly DEMRunTimeLog is emptied, not deleted. An IOException
				// from the write is ignored, and so is the boolean returned by delete for rotated
				// files.
				if (fileName.equals("DEMRunTimeLog")) {
					try {
						FileUtil.writeText(file, "");
					} catch (IOException e) {	}
				} else {
					file.delete();
				}
			}
		}
	}

	/**
	 * Counts only regular files in DEMLogDir whose names start with DEMRunTimeLog. totalSize adds
	 * their byte lengths, so with no log directory the total size is formatted from 0.
	 */
	@Override
	public DemLog getDemLogFileInfos() {
		DemLog demLog = new DemLog();
		long totalSize = 0;
		String logDir = StringUtil.trimToEmpty(System.getProperty("DEMLogDir"));
		if (StringUtil.isNotEmpty(logDir)) {
			File demLogDirFile = new File(logDir);
			if (demLogDirFile.exists()) {
				for (File tmpFile : demLogDirFile.listFiles()) {
					if (tmpFile.exists() && tmpFile.isFile() && tmpFile.getName().startsWith("DEMRunTimeLog")) {
						DemLogFile demLogFile = new DemLogFile();
						demLogFile.setLastModifyTime(DateUtil.getDate(tmpFile.lastModified(), "yyyy-MM-dd HH:mm:ss"));
						totalSize += tmpFile.length();
						demLogFile.setSizeStr(StringUtil.formatFileSize(tmpFile.length()));
						demLogFile.setName(tmpFile.getName());
						demLog.getLogFileList().add(demLogFile);
					}
				}
			}
		}
		demLog.setSizeStr(StringUtil.formatFileSize(totalSize));
		return demLog;
	}

	/**
	 * The body is empty, so a call has no effect.
	 */
	@Override
	public void testMessaging() {}

}
