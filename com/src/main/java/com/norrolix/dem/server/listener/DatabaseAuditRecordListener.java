/*
 * Periodically pushes newly added database audit records to a receiver configured as "ip:port".
 * Each record goes over its own TCP connection as one syslog-style line: fixed constants from
 * SyslogDatabaseAuditRecord, a UTC timestamp, a host and process field taken from the database
 * name, and the record as Gson JSON. A single worker thread opens a DEMSession for each pass and
 * runs innerRun. It then closes the socket and the session and sleeps for the configured interval.
 * The buffer, Gson instance and formatter are shared across passes by that one thread.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.audit.AuditRecord;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.buffer.Buffer;
import com.norrolix.dem.client.model.dma.SyslogDatabaseAuditRecord;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.shared.DEM;
import com.google.gson.Gson;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 发送数据库审计记录，每次执行只发送新增的数据库审计记录
 *
 */
public class DatabaseAuditRecordListener implements ServletContextListener {
	private DatabaseAuditRecordThread sendDatabaseAuditRecordThread;
	private Buffer buffer = Buffer.allocate(2048, true, 2);
	private Gson gson = new Gson();
	/**
	 * Milliseconds are followed by a literal "000Z", giving six fractional digits such as
	 * "T08:15:30.123000Z".
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'");
	{
		// The formatter must use UTC for the literal Z suffix to be correct.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		if (this.sendDatabaseAuditRecordThread != null) {
			this.sendDatabaseAuditRecordThread.doStop();
		}
		MiscUtil.waitThreadDead(this.sendDatabaseAuditRecordThread, 1000L);
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		sendDatabaseAuditRecordThread = new DatabaseAuditRecordThread();
		sendDatabaseAuditRecordThread.start();
	}

	class DatabaseAuditRecordThread extends AbstractListenerThread {
		private IDatabaseDao databaseDao;
		private Log log;
		private SocketChannel socketChannel;

		public DatabaseAuditRecordThread() {
			databaseDao = DaoFactory.getDao(IDatabaseDao.class);
			log = LogFactory.getLog(DatabaseAuditRecordThread.class);
		}

		@Override
		public String getThreadName() {
			return "DMThread-Send-AuditRecord";
		}

		/**
		 * One pass per call. The sleep is in finally, so the interval also applies after a failed
		 * pass.
		 */
		@Override
		public void doRun() {
			DEMSession session = null;
			try {
				session = new DEMSession();
				session.connect();
				SessionContext.setCurrentSession(session);
				innerRun();
			} catch (Throwable t) {
				log.error("send database auditrecord error!", t);
			} finally {
				// The field holds the most recently opened channel, so a pass that threw between
				// open and close still releases it.
				MiscUtil.close(socketChannel);
				MiscUtil.close(session);
				try {
					// The configured value is multiplied by 1000 ms, e.g. 5 gives a 5000 ms pause
					// between passes.
					Thread.sleep(1000 * DEM.config.gather_db_audit_record_freq.minValue);
				} catch (InterruptedException e) {
					setStopFlag(true);
				}
			}
		}

		private void innerRun() throws Throwable {
			// An empty receiver address turns sending off; the pass ends without querying the
			// database.
			if (StringUtil.isEmpty(DEM.config.auditrecord_receiver_address.value)) {
				return;
			}
			String[] addressParts = DEM.config.auditrecord_receiver_address.value.split(":");
			if (addressParts == null || addressParts.length != 2 || !StringUtil.isValidIP(addressParts[0]) || !StringUtil.isDigit(addressParts[1])) {
				return;
			}
			List<Object[]> infosList = databaseDao.getDatabaseAuditRecordSendInfos();
			if (infosList == null) {
				return;
			}
			String dbId;
			String dbName;
			List<AuditRecord> auditRecordList;
			for (Object[] infos : infosList) {
				// Each row carries the database id at index 0 and its name at index 1, both as
				// strings.
				dbId = (String) infos[0];
				dbName = (String) infos[1];
				auditRecordList = databaseDao.getDatabaseIncrementAuditRecords(dbId);
				if (auditRecordList == null || auditRecordList.size() == 0) {
					continue;
				}
				for (AuditRecord auditRecord : auditRecordList) {
					// A new connection is opened and closed for every record rather than reused
					// across the batch.
					socketChannel = SocketChannel.open();
					socketChannel.connect(new InetSocketAddress(addressParts[0], Integer.valueOf(addressParts[1])));
					// The shared buffer is reset so bytes from the previous record are not sent
					// again.
					buffer.clear(0);
					//PRI
					buffer.writeBytes(SyslogDatabaseAuditRecord.PRI);
					//VERSION
					buffer.writeBytes(SyslogDatabaseAuditRecord.VERSION);
					//SP
					buffer.writeByte((byte) 0x20);
					//TIMESTAMP
					buffer.writeBytes(dateFormat.format(new Date()).getBytes("UTF-8"));
					//SP
					buffer.writeByte((byte) 0x20);
					//HOSTNAME
					buffer.writeBytes(dbName.substring(0, dbName.indexOf(":")).getBytes("UTF-8"));// 按照审计服务的格式返回hostname
					//SP
					buffer.writeByte((byte) 0x20);
					//APP-NAME
					buffer.writeBytes(SyslogDatabaseAuditRecord.APPNAME);
					//SP
					buffer.writeByte((byte) 0x20);
					//PROCID
					buffer.writeBytes(dbName.getBytes("UTF-8"));// 按照审计服务的格式返回ProcId为数据库实例名
					//SP
					buffer.writeByte((byte) 0x20);
					//MSGID
					buffer.writeBytes(SyslogDatabaseAuditRecord.MSGID);
					//SP
					buffer.writeByte((byte) 0x20);
					//STRUCTURE-DATA
					buffer.writeBytes(SyslogDatabaseAuditRecord.STRUCTUREDDATA);
					//SP
					buffer.writeByte((byte) 0x20);
					//MSG: UTF-8编码的AuditRecord
					buffer.writeBytes(gson.toJson(auditRecord).getBytes("UTF-8"));
					buffer.flush(socketChannel, false);
					socketChannel.close();
				}
			}
		}
	}

	/**
	 * SSSSSS left-pads the millisecond value to six digits, e.g. 123 prints as 000123, unlike the
	 * field formatter's trailing "000".
	 */
	public static void main(String[] args) throws Exception {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");
		System.out.println(dateFormat.format(new Date()));
	}
}
