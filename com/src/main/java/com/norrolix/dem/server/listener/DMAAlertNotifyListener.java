/*
 * Accepts alert records from any caller into a static blocking queue and drains it with a
 * configured number of worker threads. Each worker opens a DEMSession for one record, saves the
 * record through AlertService and finds the alert's users. It then runs the configured custom
 * notifier for each non-forbidden user and sends one shared mail to all of them. Finally it stores
 * one result string per user ("NO", "SUCC" or an error text) through the alert DAO.
 * contextInitialized starts the workers, and contextDestroyed stops them one by one.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.HtmlUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.server.dao.dma.IAlertDao;
import com.norrolix.dem.server.service.dma.AlertService;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.server.util.DemMailUtil;
import com.norrolix.dem.server.util.INotify;
import com.norrolix.dem.server.util.Notify;
import com.norrolix.dem.server.util.NotifyUser;
import com.norrolix.dem.shared.DEM;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 内置告警通知
 *
 */
public class DMAAlertNotifyListener implements ServletContextListener {
	private static final Log log = LogFactory.getLog(DMAAlertNotifyListener.class);
	/**
	 * Unbounded and static, so every listener instance and every addAlertHistory caller share it.
	 * Producers never wait for space, and workers block in take only while it is empty.
	 */
	private static LinkedBlockingQueue<AlertHistory> alertQueue = new LinkedBlockingQueue<AlertHistory>();
	/**
	 * Filled by contextInitialized and null until then, which is why contextDestroyed checks it.
	 */
	private List<AlertNotifyThread> threadList;

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		if (this.threadList != null && this.threadList.size() > 0) {
			for (AlertNotifyThread thread : this.threadList) {
				thread.doStop();
				MiscUtil.waitThreadDead(thread, 1000L);
			}
		}
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		threadList = new ArrayList<AlertNotifyThread>();
		AlertNotifyThread thread = null;
		// The count comes from configuration. A value of zero or less starts no workers, and
		// queued records then stay in the queue.
		for (int i = 0; i < DEM.config.alert_notify_thread_count.value; i++) {
			thread = new AlertNotifyThread(i);
			threadList.add(thread);
			thread.start();
		}
	}

	class AlertNotifyThread extends AbstractListenerThread {
		public AlertNotifyThread(int id) {
			// The index makes each thread name unique, e.g. "DMThread-Alert-Notify-0" for id 0,
			// while getThreadName returns the common base without the index.
			setName("DMThread-Alert-Notify-" + id);
		}

		@Override
		public String getThreadName() {
			return "DMThread-Alert-Notify";
		}

		@Override
		public void doRun() {
			DEMSession session = null;
			try {
				// The session is opened only after a record arrives, so an idle worker holds no
				// database session.
				AlertHistory alertHistory = alertQueue.take();

				session = new DEMSession();
				session.connect();
				// Binding the session to this thread lets DAOs reached from processAlertHistory
				// find it through SessionContext.
				SessionContext.setCurrentSession(session);
				processAlertHistory(alertHistory);
			} catch (InterruptedException e) {
				// An interrupt while waiting is treated as a stop request, not as an error.
				setStopFlag(true);
			} catch (Throwable t) {
				// Any other failure is logged and the record is dropped; it is not put back on the
				// queue.
				log.error("Alert history notify fail!", t);
			} finally {
				MiscUtil.close(session);
			}
		}
	}

	public static void addAlertHistory(AlertHistory alertHistory) {
		try {
			// put on an unbounded queue does not wait for capacity; if the caller is interrupted
			// the record is logged and lost.
			alertQueue.put(alertHistory);
		} catch (InterruptedException e) {
			log.error("Add alert history fail!", e);
		}
	}

	/**
	 * 处理告警记录
	 * 
	 * @param alertHistory
	 */
	private void processAlertHistory(AlertHistory alertHistory) {

		AlertService alertService = new AlertService();

		// The saved record replaces the argument so later steps use its id. A null result ends
		// processing before any notification or status update.
		alertHistory = alertService.createAlertHistory(alertHistory);
		if (alertHistory == null) {
			return;
		}
		
		List<User> alertUserList = alertService.getAlertUsers(alertHistory.getAlertId());
		// With no users attached to the alert, the stored status is never updated.
		if (alertUserList == null || alertUserList.size() == 0) {
			return;
		}
		List<String> customNotifyInfoList = new ArrayList<String>(alertUserList.size());
		List<Long> userIdList = new ArrayList<Long>(alertUserList.size());
		List<User> notifyUserList = new ArrayList<User>(alertUserList.size());
		// Forbidden users are skipped, so these lists stay aligned with each other but not
		// with alertUserList; entries are appended in order.
		for(int i = 0; i < alertUserList.size(); i++){
			User user = alertUserList.get(i);
			if(!user.isForbidden()){
				notifyUserList.add(user);
				userIdList.add(user.getId());
				customNotifyInfoList.add(customNotify(alertHistory, user));
			}
		}

		// Mail results are indexed by position in notifyUserList, so they line up with userIdList.
		List<String> mailNotifyInfoList = mailNotify(alertHistory, notifyUserList);

		IAlertDao alertDao = DaoFactory.getDao(IAlertDao.class);
		// mailNotifyInfoList, customNotifyInfoList and userIdList all have one entry per
		// non-forbidden user, in the same order.
		alertDao.modifyAlertHistoryStatus(alertHistory.getId(), mailNotifyInfoList, customNotifyInfoList, userIdList);
	}

	/**
	 * 调用自定义通知接口进行告警通知
	 * 
	 * @param alertHistory
	 * @param alertUser
	 */
	private String customNotify(AlertHistory alertHistory, User alertUser) {
		// Returns "NO" when SMS is disabled globally or the user has not chosen custom
		// notification.
		if (!DEM.config.sms_enable.value || !alertUser.isCustomNotify()) {
			return "NO";
		}
		try {
			// The notifier class is named in configuration and loaded and instantiated on every
			// call. A missing class, a wrong type or a failing send all land in the catch below.
			INotify notifyUtil = (INotify) Class.forName(DEM.config.sms_user_defined_enable_class.value).newInstance();
			Notify notify = createNotify(alertHistory, false);
			NotifyUser notifyUser = createNotifyUser(alertUser);
			notifyUtil.send(notifyUser, notify);
			return "SUCC";
		} catch (Throwable t) {
			log.error("custom notify fail", t);
			// The exception message is embedded as is; a null message yields "发送异常: null".
			return String.format("发送异常: %s", t.getMessage());
		}
	}

	/**
	 * 发送邮件通知
	 * 
	 * @param alertHistory
	 * @param alertUsers
	 * @return 每个用户的邮件通知结果
	 */
	private List<String> mailNotify(AlertHistory alertHistory, List<User> alertUsers) {
		List<String> mailNotifyInfoList = new ArrayList<String>(alertUsers.size());
		// Maps a user's index in alertUsers to an address, so results can be written back to the
		// right position after the single send.
		Map<Integer, String> mails = new HashMap<Integer, String>();
		for (int i = 0; i < alertUsers.size(); i++) {
			// Every position starts as "NO", so the result list always has alertUsers.size()
			// entries even when no mail is sent.
			mailNotifyInfoList.add(i, "NO");
			User user = alertUsers.get(i);
			if (DEM.config.mail_enable.value && user.isMailNotify() && !user.isForbidden() && !StringUtil.isEmpty(user.getEmail())) {
				mails.put(i, user.getEmail());
			}
		}
		// Nobody qualifies for mail, so no message is built and every entry stays "NO".
		if (mails.size() == 0) {
			return mailNotifyInfoList;
		}
		String notifyInfo = "SUCC";
		Notify notify = createNotify(alertHistory, true);
		try {
			// All recipients share one message, so a single failure marks every mailed user with
			// the same error text.
			DemMailUtil.sendEMail(mails.values().toArray(new String[0]), null, alertHistory.getMailTitle(), notify.toString(), null);
		} catch (Throwable t) {
			log.error("mail notify fail", t);
			notifyInfo = String.format("发送异常: %s", t.getMessage());
		}
		// Users [A with mail, B without email, C with mail] give keys {0, 2} and the result [SUCC,
		// NO, SUCC].
		for (Integer i : mails.keySet()) {
			mailNotifyInfoList.set(i, notifyInfo);
		}
		return mailNotifyInfoList;
	}

	private NotifyUser createNotifyUser(User user) {
		NotifyUser nuser = new NotifyUser();
		nuser.id = user.getId();
		nuser.loginName = user.getLoginName();
		nuser.realName = user.getRealName();
		nuser.phone = user.getCellPhone();
		nuser.email = user.getEmail();
		return nuser;
	}

	/**
	 * In html mode alertName and the level/message line are escaped and joined with <br/>;
	 * resType, resName and gmtHappen are appended unescaped in both modes.
	 */
	private Notify createNotify(AlertHistory alertHistory, boolean html) {
		Notify notify = new Notify() {
			@Override
			public String toString() {

				StringBuilder content = new StringBuilder(256);
				String value = this.alertName;
				content.append(html ? HtmlUtil.escapeHtml(value) : value);
				content.append(html ? "<br/>" : "\n");

				content.append("告警来源：").append("[" + this.resType + "]" + this.resName);
				content.append(html ? "<br/>" : "\n");

				content.append("告警时间：").append(this.gmtHappen);
				content.append(html ? "<br/>" : "\n");

				value = "[" + this.level + "]" + this.message;
				content.append("告警内容：").append(html ? HtmlUtil.escapeHtml(value) : value);
				content.append(html ? "<br/>" : "\n");
				return content.toString();
			}
		};
		notify.id = alertHistory.getId();
		// getTs() is read as epoch milliseconds and formatted to whole seconds.
		notify.gmtHappen = DateUtil.getDate(new Date(alertHistory.getTs()), "yyyy-MM-dd HH:mm:ss");
		notify.gmtCreate = alertHistory.getGmtCreate();
		notify.alertName = alertHistory.getAlertName();
		notify.ruleName = alertHistory.getRuleName();
		notify.resType = alertHistory.getResType();
		notify.resName = alertHistory.getResName();
		notify.level = alertHistory.getLevel();
		notify.message = alertHistory.getMessage();
		return notify;
	}
}
