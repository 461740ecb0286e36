/*
 * Turns finished inspection reports and backup results into Notify objects and delivers them
 * through two static unbounded queues: one for mail and one for a configurable notifier class.
 * addInspectNotify and addBackupNotify each open their own session, load the recipients and skip
 * forbidden users. They then build a title and a newline-separated body and enqueue the notify on
 * each channel the config enables. The enqueue methods drop it when the global mail or sms switch
 * is off. At context start two threads begin taking one notify per doRun, blocking until one
 * arrives, and shutdown stops both.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.HtmlUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.UnitUtil;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.server.service.dma.BackupService;
import com.norrolix.dem.server.service.dma.InspectService;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.server.util.DemMailUtil;
import com.norrolix.dem.server.util.INotify;
import com.norrolix.dem.server.util.Notify;
import com.norrolix.dem.server.util.NotifyUser;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.DEM;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 巡检报告及备份结果的通知监听类
 * 
 */
public class NotifyListener implements ServletContextListener {
	private static final Log		log	= LogFactory.getLog(DMAAlertNotifyListener.class);
	// 邮件发送通知队列
	private static LinkedBlockingQueue<Notify>	mailNotifyQueue = new LinkedBlockingQueue<Notify>();
	// 用户自定义的通知队列
	private static LinkedBlockingQueue<Notify>	customNotifyQueue = new LinkedBlockingQueue<Notify>();
	/**
	 * Threads are created in contextInitialized and only stopped in contextDestroyed when they
	 * exist.
	 */
	private MailNotifyThread			mailThread;
	private CustomNotifyThread			customThread;

	public NotifyListener() {
	}

	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
		if (mailThread != null) {
			mailThread.doStop();
			MiscUtil.waitThreadDead(mailThread, 1000);
		}
		if (customThread != null) {
			customThread.doStop();
			MiscUtil.waitThreadDead(customThread, 1000);
		}
	}

	@Override
	public void contextInitialized(ServletContextEvent arg0) {
		mailThread = new MailNotifyThread();
		mailThread.start();
		customThread = new CustomNotifyThread();
		customThread.start();
	}

	/**
	 * Returns early when the config enables neither channel, when no users are linked to the
	 * report's inspect ID, or when all of them are forbidden. Exceptions are logged and not
	 * thrown.
	 */
	public static void addInspectNotify(Inspect inspectCfg, InspectReport report) {
		if (!inspectCfg.isMailNotify() && !inspectCfg.isCustomNotify())
			return;

		DEMSession session = null;
		try {
			session = new DEMSession();
			session.connect();
			SessionContext.setCurrentSession(session);

			// load notify users
			InspectService inspectService = new InspectService();
			List<com.norrolix.dem.client.model.admin.User> userList = inspectService.getInspectConfigUsers(report.getInspectID());
			if (userList == null || userList.size() == 0)
				return;

			// convert to NotifyUser
			List<NotifyUser> notifyUserList = new ArrayList<NotifyUser>();
			for (com.norrolix.dem.client.model.admin.User user : userList) {
				// ignore forbidden user
				if (user.isForbidden())
					continue;
				notifyUserList.add(createNotifyUser(user));
			}
			if (notifyUserList.size() == 0)
				return;
			
			// create notify object
			Notify notify = new Notify();
			notify.id = report.getId();
			notify.resType = "DB";
			notify.userList = notifyUserList;
			notify.gmtCreate = DateUtil.getDate(report.getGmtCreate(), "yyyy-MM-dd HH:mm:ss");
			
			// 添加附件
			Map<File, String> attachFileMap = new HashMap<File, String>(1);
			// The attachment is read from <inspect repo>/<inspectID>_<reportID>/<fileName> and
			// paired with the name inspect_report_<time>.html.
			attachFileMap.put(
					new File(PathUtil.getInspectRepoPath() + SystemUtil.FILE_SEPARATOR
							+ report.getInspectID() + "_" + report.getId(), report.getFileName()),
					"inspect_report_" + DateUtil.getDateTime(report.getGmtCreate()) + ".html");
			notify.attachFileMap = attachFileMap;

			StringBuilder sb = new StringBuilder(128);
			sb.append(report.getInspectName());
			sb.append("==>");
			// The title names the first resource and the total count; an empty resource list
			// throws here and ends in the catch log.
			sb.append("[").append(report.getResList().get(0)).append("]等").append(report.getResList().size());
			sb.append("个数据库");
			sb.append("==>");
			sb.append("巡检完成");
			notify.title = sb.toString();

			sb = new StringBuilder(256);
			// Only the config name is HTML-escaped; the newlines are turned into </br> later, by
			// the mail thread.
			sb.append("巡检配置名  : ").append(HtmlUtil.escapeHtml(report.getInspectName())).append("\n");
			sb.append("巡检对象列表: ").append(Arrays.toString(report.getResList().toArray())).append("\n");
			sb.append("巡检完成时间: ").append(DateUtil.getDateTime(report.getGmtCreate())).append("\n");
			sb.append("详细报告见附件");
			notify.content = sb.toString();

			// add to notify queue
			if (inspectCfg.isMailNotify())
				addMailNotify(notify);
			// Both queues can hold this same object, and the mail thread rewrites its content in
			// place.
			if (inspectCfg.isCustomNotify())
				addCustomNotify(notify);
		}
		catch (Exception e) {
			log.error("Add notify of alert history failed!", e);
		}
		finally {
			MiscUtil.close(session);
		}

	}

	/**
	 * The config is looked up by the id taken from stat through Long.valueOf, and a failed
	 * conversion ends in the catch log. It returns early when the config is missing, has both
	 * channels off, or has no active users.
	 */
	public static void addBackupNotify(String backupID, DatabaseBackupStat stat) {
		DEMSession session = null;
		try {
			long id = Long.valueOf(stat.getBackupID());
			session = new DEMSession();
			session.connect();
			SessionContext.setCurrentSession(session);

			// load notify backup config
			BackupService backupService = new BackupService();
			Backup backup = backupService.getBackupConfigByID(id);
			if (backup == null || (!backup.isMailNotify() && !backup.isCustomNotify()))
				return;
			if (backup.getUserList() == null || backup.getUserList().size() == 0)
				return;

			// convert to NotifyUser
			List<NotifyUser> notifyUserList = new ArrayList<NotifyUser>();
			for (com.norrolix.dem.client.model.admin.User user : backup.getUserList()) {
				// ignore forbidden user
				if (user.isForbidden())
					continue;
				notifyUserList.add(createNotifyUser(user));
			}
			if (notifyUserList.size() == 0)
				return;
			
			// create notify object
			Notify notify = new Notify();
			notify.id = id;
			notify.resType = "DB";
			notify.userList = notifyUserList;
			// The backup's start and end times become the creation and happen times of the notify.
			notify.gmtCreate = stat.getStartTime();
			notify.gmtHappen = stat.getEndTime();

			StringBuilder sb = new StringBuilder(128);
			sb.append(backup.getTitle());
			sb.append("==>");
			sb.append("数据库[").append(stat.getDB()).append("]");
			sb.append("==>");
			sb.append("备份").append(stat.getStatusInfo());
			notify.title = sb.toString();

			sb = new StringBuilder(256);
			sb.append("备份配置名 : ").append(HtmlUtil.escapeHtml(backup.getTitle())).append("\n");
			sb.append("备份对象   : ").append(stat.getDB()).append("\n");
			sb.append("备份状态: ").append(stat.getStatusInfo()).append("\n");
			sb.append("备份开始时间: ").append(stat.getStartTime()).append("\n");
			// The elapsed time comes from stat.getUsedMs, formatted by UnitUtil.formatTimeUsed.
			sb.append("备份耗时    : ").append(UnitUtil.formatTimeUsed(stat.getUsedMs())).append("\n");
			sb.append("备份结束时间: ").append(stat.getEndTime());
			notify.content = sb.toString();

			// add to notify queue
			if (backup.isMailNotify())
				addMailNotify(notify);
			if (backup.isCustomNotify())
				addCustomNotify(notify);
		}
		catch (Exception e) {
			log.error("Add notify of backup failed!", e);
		}
		finally {
			MiscUtil.close(session);
		}
	}

	/**
	 * The mail switch is checked here and again before sending, so turning mail off also stops
	 * notifies that were already queued.
	 */
	public static void addMailNotify(Notify notify) {
		// 邮件通知未开启，直接退出
		if (!DEM.config.mail_enable.value) return;
		// add on an unbounded LinkedBlockingQueue does not block the caller.
		mailNotifyQueue.add(notify);
	}

	public static void addCustomNotify(Notify notify) {
		// 用户自定义未开启，直接退出
		if (!DEM.config.sms_enable.value) return;
		customNotifyQueue.add(notify);
	}

	/**
	 * 邮件通知线程，按队列发送邮件通知
	 * 
	 */
	static class MailNotifyThread extends AbstractListenerThread {
		public MailNotifyThread() {
			setName("DMThread-Mail-Notify");
		}

		@Override
		public String getThreadName() {
			return "DMThread-Mail-Notify";
		}

		@Override
		public void doRun() {
			try {
				// take blocks until a notify is queued; an interrupt while waiting sets the stop
				// flag below.
				Notify notify = mailNotifyQueue.take();
				if (notify == null)
					return;
				
				// get notify users
				List<NotifyUser> userList = notify.userList;
				if (userList == null || userList.size() == 0)
					return;

				mailNotify(notify, userList);
			}
			catch (InterruptedException ie) {
				setStopFlag(true);
			}
			catch (Throwable t) {
				log.error("Alert history notify fail!", t);
			}
		}

		/**
		 * Collects the non-empty email addresses and sends a single mail to all of them. It
		 * returns false when mail is off or no address remains.
		 */
		private Boolean mailNotify(Notify notify, List<NotifyUser> users) {
			// 邮件通知未开启，直接退出
			if (!DEM.config.mail_enable.value || users == null || users.size() == 0)
				return false;

			List<String> mails = new ArrayList<String>(users.size());
			for (NotifyUser user : users) {
				if (StringUtil.isEmpty(user.email))continue;
				mails.add(user.email);
			}
			if (mails.size() == 0)
				return false;
			// Newlines become </br> so the plain-text body shows as separate lines in the HTML
			// mail.
			notify.content = StringUtil.replaceAll(notify.content, "\n", "</br>", true);
			return DemMailUtil.sendEMail(mails.toArray(new String[0]), null, notify.title, notify.content,
					notify.attachFileMap);
		}
	}

	/**
	 * 用户自定义的通知线程，按队列发送通知
	 * 
	 */
	static class CustomNotifyThread extends AbstractListenerThread {
		public CustomNotifyThread() {
			setName("DMThread-Custom-Notify");
		}

		@Override
		public String getThreadName() {
			return "DMThread-Custom-Notify";
		}

		@Override
		public void doRun() {
			try {
				Notify notify = customNotifyQueue.take();
				if (notify == null)
					return;

				// ignore if there is no notify users
				List<NotifyUser> userList = notify.userList;
				if (userList == null || userList.size() == 0)
					return;

				// One call is made per user; a Throwable from one user skips the rest of this
				// notify and is logged below.
				for (NotifyUser user : userList) {
					customNotify(notify, user);
				}
			}
			catch (InterruptedException ie) {
				setStopFlag(true);
			}
			catch (Throwable t) {
				log.error("Alert history notify fail!", t);
			}
		}

		/**
		 * The notifier class named in sms_user_defined_enable_class is loaded and instantiated on
		 * every call, so it needs a no-argument constructor and must implement INotify. A load
		 * failure is logged and returns false.
		 */
		private boolean customNotify(Notify notify, NotifyUser notifyUser) {
			// 自定义通知未开启或者用户为空,直接返回
			if (!DEM.config.sms_enable.value || notifyUser == null)
				return false;

			INotify notifyUtil = null;
			try {
				notifyUtil = (INotify) Class
						.forName(DEM.config.sms_user_defined_enable_class.value).newInstance();
			}
			catch (Throwable t) {
				log.error("load custom notify class [" + DEM.config.sms_user_defined_enable_class.value
						+ "] failed!", t);
				return false;
			}

			// 调用自定义通知类
			return notifyUtil.send(notifyUser, notify);
		}
	}

	/**
	 * Copies id, login name, real name, cell phone and email; the cell phone goes into the phone
	 * field.
	 */
	private static NotifyUser createNotifyUser(com.norrolix.dem.client.model.admin.User user) {
		NotifyUser nuser = new NotifyUser();
		nuser.id = user.getId();
		nuser.loginName = user.getLoginName();
		nuser.realName = user.getRealName();
		nuser.phone = user.getCellPhone();
		nuser.email = user.getEmail();
		return nuser;
	}
}
