/*
 * Collects database performance readings and keeps the monitor's per-server settings.
 * getCounterValues pulls raw values from IPerformanceDao and folds them into each Counter's
 * current, average, minimum and maximum. That state lives in the Counter objects, so the caller
 * must pass the same list on each sample for the statistics to build up. getAllIndexes defines the
 * eight indexes whose ukIds drive getIndexValues. getPerformanceConfig reads performance.xml from
 * a folder named by getPerformanceDirName under getMonitorExplorerRootDirPath and matches saved
 * names against getAllIndexes. savePerformanceConfig writes the same layout back, so reader and
 * writer must change together.
 */
package com.norrolix.monitor.service.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.service.Service;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.common.xml.XMLWriter;
import com.norrolix.monitor.dao.IPerformanceDao;
import com.norrolix.monitor.dao.IPerformanceTuningDao;
import com.norrolix.monitor.model.BufferPerformance;
import com.norrolix.monitor.model.Counter;
import com.norrolix.monitor.model.Index;
import com.norrolix.monitor.model.Performance;
import com.norrolix.monitor.model.PerformanceConfig;
import com.norrolix.monitor.service.IPerformanceService;
import com.norrolix.tool.Globals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Service
public class PerformanceService implements IPerformanceService {

	/**
	 * Shared DAO fetched once per service instance; getIndexValues uses it alongside a tuning DAO
	 * that it fetches on each call.
	 */
	IPerformanceDao dao = DaoFactory.getDao(IPerformanceDao.class);

	/**
	 * Updates the counters in place from one fresh sample and returns the raw values the DAO
	 * produced.
	 */
	@Override
	public Double[] getCounterValues(List<Counter> counters, Performance performance, Long siteId) {
		Double[] values = null;
		// Buffer performances are queried by their own id; any other kind reads the stat counters,
		// with an empty string as the second argument.
		if (performance instanceof BufferPerformance) {
			values = dao.getBufferCounterValues(counters, performance.getId(),siteId);
		} else {
			values = dao.getStatCounterValue(counters, "", siteId);
		}
		// One timestamp is shared by all counters in this sample, so their elapsed times agree.
		long newTime = System.currentTimeMillis();
		int len = counters.size();
		for (int i = 0; i < len; i++) {
			Counter c = counters.get(i);
			Double value = 0.0;
			// If the DAO returned fewer values than there are counters, the extra counters get 0.0
			// for this sample.
			if (i < values.length) {
				value = values[i];
			} else {
				value = 0.0;
			}
			// The previous time and raw value are read before being overwritten, because the rate
			// below needs both.
			long oldTime = c.getTime();
			c.setTime(newTime);
			double oldRawValue = c.getRawValue();
			c.setRawValue(value);
			// A counter with zero recorded samples starts its baseline here; the begin time and
			// first raw value feed the long-run average rate.
			boolean isFirstTime = (c.getValueCount() == 0);
			if (isFirstTime) {
				c.setBeginTime(newTime);
				c.setFirstRawValue(value);
			}
			// stat type 1: absolute value, 2: rate per second of the raw value's change
			if (c.getStatType() == 1) {
				c.setValue(value);
				if (isFirstTime) {
					c.setAvgValue(value);
					c.setMaxValue(c.getValue());
					c.setMinValue(c.getValue());
				} else {
					double oldAvgValue = c.getAvgValue();
					int valueCount = c.getValueCount();
					// Incremental mean: with an average of 10 over 3 samples and a new value of
					// 14, the result is (10 * 3 + 14) / 4 = 11.
					double newAvgValue = (oldAvgValue * valueCount + value) / (valueCount + 1);
					c.setAvgValue(newAvgValue);
					c.setMaxValue(Math.max(c.getValue(), c.getMaxValue()));
					c.setMinValue(Math.min(c.getValue(), c.getMinValue()));
				}
			} else if (c.getStatType() == 2) {
				if (isFirstTime) {
					// With no earlier raw value, the first rate sample is reported as 0, and
					// minimum and maximum are left as they were.
					c.setValue(0.0);
					c.setAvgValue(0.0);
				} else {
					long times = (newTime - oldTime);
					// Two samples in the same millisecond would divide by zero, so one millisecond
					// is used instead.
					if (times == 0) {
						times = 1;
					}

					// Change per second, rounded up: raw 5000 and then 8000 two seconds later
					// gives |8000 - 5000| * 1000 / 2000 = 1500.
					double newValue = Math.abs(value - oldRawValue) * 1000.0
							/ times;
					newValue = Math.ceil(newValue);
					c.setValue(newValue);

					// The average is taken over the whole run, from the first raw value and begin
					// time up to now, not as a mean of the per-sample rates.
					double newAvgValue = Math.abs(value - c.getFirstRawValue())
							* 1000 / (newTime - c.getBeginTime());

					c.setAvgValue(newAvgValue);
					
					// A maximum of -1 counts as not yet set, so the first real rate seeds both
					// maximum and minimum.
					if (c.getMaxValue() == -1) {
						c.setMaxValue(c.getValue());
						c.setMinValue(c.getValue());
					} else {
						c.setMaxValue(Math.max(c.getValue(), c.getMaxValue()));
						c.setMinValue(Math.min(c.getValue(), c.getMinValue()));
					}
				}
			}
			// Counted for every stat type, including the first sample, so the next call sees
			// isFirstTime as false. Types other than 1 and 2 only update time, raw value and this
			// count.
			c.increaseValueCount();
		}
		// Returns the DAO's raw array, not the computed rates; its length may differ from the
		// counter list.
		return values;
	}

	/**
	 * Builds eight new Index objects on each call, so callers may change their limits without
	 * affecting other lists. The first argument is the ukId that getIndexValues switches on, and
	 * the name is what performance.xml stores and matches case-insensitively.
	 */
	@Override
	public List<Index> getAllIndexes() {
		List<Index> indexes = new ArrayList<Index>();
		indexes.add(new Index().createIndex(1,"CurrentConnectNum",Messages.getMessage("index.currentectnum.category"), Messages.getMessage("index.currentectnum.displayname"), Messages.getMessage("index.currentectnum.unit"), 0,
				true, true, 1000d, 0d, Messages.getMessage("index.currentectnum.desc"), Messages.getMessage("index.currentectnum.solution")));
		indexes.add(new Index().createIndex(2,"ReceiveBytes",Messages.getMessage("index.ReceiveBytes.category"), Messages.getMessage("index.ReceiveBytes.displayname"), Messages.getMessage("index.ReceiveBytes.unit"), 0,
				true, true, 10000d, 0d, Messages.getMessage("index.ReceiveBytes.desc"), Messages.getMessage("index.ReceiveBytes.solution")));
		indexes.add(new Index().createIndex(3,"SendBytes",Messages.getMessage("index.SendBytes.category"), Messages.getMessage("index.SendBytes.displayname"), Messages.getMessage("index.SendBytes.unit"), 0, true,
				true, 10000d, 0d, Messages.getMessage("index.SendBytes.desc"), Messages.getMessage("index.SendBytes.solution")));
		indexes.add(new Index().createIndex(4,"CPUrate",Messages.getMessage("index.CPUrate.category"), Messages.getMessage("index.CPUrate.displayname"), Messages.getMessage("unit.rate"), 2,
				true, true, 50d, 0d, Messages.getMessage("index.CPUrate.desc"), Messages.getMessage("index.CPUrate.solution")));
		indexes.add(new Index().createIndex(5,"CurrentMemoryPoolSize",Messages.getMessage("index.CurrentMemoryPoolSize.category"), Messages.getMessage("index.CurrentMemoryPoolSize.displayname"),
				Messages.getMessage("index.CurrentMemoryPoolSize.unit"), 0, true, true, 40d, 0d, Messages.getMessage("index.CurrentMemoryPoolSize.desc"),
				Messages.getMessage("index.CurrentMemoryPoolSize.solution")));
		indexes.add(new Index().createIndex(6,"CurrentIoThreadNum",Messages.getMessage("index.CPUrate.category"), Messages.getMessage("monitor.index.iothreadnum.displayname"),
				Messages.getMessage("monitor.index.iothreadnum.unit"), 0, true, true, 50d, 0d, Messages.getMessage("monitor.index.iothreadnum.desc"),
				Messages.getMessage("monitor.index.iothreadnum.solution")));
		indexes.add(new Index().createIndex(7,"ReadDiskBytes",Messages.getMessage("monitor.disk.category"), Messages.getMessage("monitor.index.readDiskBytes.displayname"),
				Messages.getMessage("monitor.index.readDiskBytes.unit"), 0, true, true, (double)Integer.MAX_VALUE, 0d, Messages.getMessage("monitor.index.readDiskBytes.desc"),
				Messages.getMessage("monitor.index.readDiskBytes.solution")));
		indexes.add(new Index().createIndex(8,"WriteDiskBytes",Messages.getMessage("monitor.disk.category"), Messages.getMessage("monitor.index.writeDiskBytes.displayname"),
				Messages.getMessage("monitor.index.writeDiskBytes.unit"), 0, true, true, (double)Integer.MAX_VALUE, 0d, Messages.getMessage("monitor.index.writeDiskBytes.desc"),
				Messages.getMessage("monitor.index.writeDiskBytes.solution")));
		return indexes;
	}

	/**
	 * Loads one server's settings from root/ip_port/performance.xml. A missing folder or file is
	 * not an error; the result then carries only the monitorDb string and PerformanceConfig's own
	 * defaults.
	 */
	@Override
	public PerformanceConfig getPerformanceConfig(String ip, String port) {
		try {
			PerformanceConfig performanceConfig = new PerformanceConfig();
			performanceConfig.setMonitorDb(ip + ":" + port);
			File dir = new File(this.getMonitorExplorerRootDirPath(), this.getPerformanceDirName(ip, port));
			if (!dir.isDirectory()) {
				return performanceConfig;
			}
			File configFile = new File(dir, "performance.xml");
			if (!configFile.isFile()) {
				return performanceConfig;
			}

			XMLReader handler = XMLHandlerFactory.getXMLReader();
			Object doc = handler.parse(configFile);

			// interval is read as a long and left at the default when absent; a non-numeric value
			// throws NumberFormatException.
			String interval = handler.evaluate(doc, "/config/interval");
			if (StringUtil.isNotEmpty(interval)) {
				performanceConfig.setInterval(Long.parseLong(interval));
			}

			// stopTime uses the same yyyy-MM-dd HH:mm:ss pattern that savePerformanceConfig
			// writes; an empty value means no stop time.
			String stopTime = handler.evaluate(doc, "/config/stopTime");
			if (StringUtil.isEmpty(stopTime)) {
				performanceConfig.setStopTime(null);
			} else {
				performanceConfig.setStopTime(DateUtil.parse(stopTime, "yyyy-MM-dd HH:mm:ss"));
			}

			List<Object> nodeList = handler.getNodeList(doc, "/config/indexes/index");
			List<Index> allIndexes = this.getAllIndexes();
			List<Index> indexes = new ArrayList<Index>();
			// Each saved index is matched by name to a fresh definition from getAllIndexes.
			// Unknown names are dropped, and the result keeps the file's order.
			for (Object node : nodeList) {
				String indexName = handler.getAttributeValue(node, "name");
				Index selectedIndex = null;
				for (Index index : allIndexes) {
					if (index.getName().equalsIgnoreCase(indexName)) {
						selectedIndex = index;
						break;
					}
				}
				if (selectedIndex == null) {
					continue;
				}
				// Limits are read only for indexes whose definition allows them; limit attributes
				// on other indexes are ignored.
				if (selectedIndex.hasUpperLimit()) {
					String upperLimit = handler.getAttributeValue(node, "upperLimit");
					if (StringUtil.isEmpty(upperLimit)) {
						// An empty upperLimit means no limit and is stored as Double.MAX_VALUE,
						// the marker that savePerformanceConfig turns back into an empty
						// attribute.
						selectedIndex.setUpperLimit(Double.MAX_VALUE);
					} else {
						selectedIndex.setUpperLimit(Double.parseDouble(upperLimit));
					}
				}
				if (selectedIndex.hasLowerLimit()) {
					String lowerLimit = handler.getAttributeValue(node, "lowerLimit");
					if (StringUtil.isEmpty(lowerLimit)) {
						// An empty lowerLimit becomes Double.MIN_VALUE, the smallest positive
						// double. The writer maps it back to an empty attribute.
						selectedIndex.setLowerLimit(Double.MIN_VALUE);
					} else {
						selectedIndex.setLowerLimit(Double.parseDouble(lowerLimit));
					}
				}
				indexes.add(selectedIndex);
			}
			performanceConfig.setIndexes(indexes.toArray(new Index[indexes.size()]));

			// alertType is required: a missing or non-numeric value throws NumberFormatException,
			// which the ServiceException catch below does not handle. It is a bit set, so 6 turns
			// on both the e-mail and the IP alert.
			int alertType = Integer.parseInt(handler.evaluate(doc, "/config/alert/alertType"));
			performanceConfig.setAlertType(alertType);
			// bit 2: e-mail alert
			if ((alertType & 2) != 0) {
				String smtpServer = handler.evaluate(doc, "/config/alert/smtpServer");
				String senderEmail = handler.evaluate(doc, "/config/alert/senderEmail");
				String senderAccount = handler.evaluate(doc, "/config/alert/senderAccount");
				String smtpAuth = handler.evaluate(doc, "/config/alert/smtpAuth");
				String smtpUser = handler.evaluate(doc, "/config/alert/smtpUser");
				String smtpPassword = handler.evaluate(doc, "/config/alert/smtpPassword");
                                String receiverEmail = handler.evaluate(doc, "/config/alert/receiverEmail");
				performanceConfig.setSmtpServer(smtpServer);
				performanceConfig.setSenderEmail(senderEmail);
                                performanceConfig.setSenderAccount(senderAccount);
				// Boolean.parseBoolean yields true only for the text true in any case; null or
				// anything else gives false.
				performanceConfig.setSmtpAuth(Boolean.parseBoolean(smtpAuth));
				performanceConfig.setSmtpUser(smtpUser);
				// The stored password is encrypted text; decrypting it here pairs with the encrypt
				// call in savePerformanceConfig.
				performanceConfig.setSmtpPassword(StringUtil.decrypt(smtpPassword));
                                performanceConfig.setReceiverEmail(receiverEmail);
			}
			// bit 4: alert sent to an IP address
			if ((alertType & 4) != 0) {
				String ipAddress = handler.evaluate(doc, "/config/alert/ipAddress");
				performanceConfig.setIpAddress(ipAddress);
			}
			return performanceConfig;
		} catch (ServiceException e) {
			// A ServiceException from reading or parsing is wrapped in a new one; other runtime
			// exceptions pass through unchanged.
			throw new ServiceException(e);
		}
	}

	/**
	 * Writes the layout that getPerformanceConfig reads, a config element with interval, stopTime,
	 * indexes and alert children, replacing any existing performance.xml. performanceDirName
	 * should match getPerformanceDirName so the loader finds the file.
	 */
	@Override
	public void savePerformanceConfig(String performanceDirName, PerformanceConfig performanceConfig) {
		XMLWriter saver = XMLHandlerFactory.getXMLWriter();
		Object doc = saver.createDocument();
		Object configElement = saver.addChildElement(doc, "config");

		Object intervalElement = saver.addChildElement(configElement, "interval");
		saver.setElementValue(intervalElement, String.valueOf(performanceConfig.getInterval()));

		// The stopTime element is always written and left empty when there is no stop time, which
		// the reader treats as none.
		Object stopTimeElement = saver.addChildElement(configElement, "stopTime");
		if (performanceConfig.getStopTime() != null) {
			saver.setElementValue(stopTimeElement, DateUtil.getDate(performanceConfig.getStopTime(), "yyyy-MM-dd HH:mm:ss"));
		}
		Object indexesElement = saver.addChildElement(configElement, "indexes");
		Index[] indexes = performanceConfig.getIndexes();
		if (indexes != null) {
			for (Index index : indexes) {
				Object indexElement = saver.addChildElement(indexesElement, "index");
				saver.addAttribute(indexElement, "name", index.getName());
				if (index.hasUpperLimit()) {
					// Double.MAX_VALUE is saved as an empty attribute so the reader restores the
					// no-limit marker; any other value is written with String.valueOf.
					if (index.getUpperLimit() == Double.MAX_VALUE) {
						saver.addAttribute(indexElement, "upperLimit", "");
					} else {
						saver.addAttribute(indexElement, "upperLimit", String.valueOf(index.getUpperLimit()));
					}
				}
				if (index.hasLowerLimit()) {
					if (index.getLowerLimit() == Double.MIN_VALUE) {
						saver.addAttribute(indexElement, "lowerLimit", "");
					} else {
						saver.addAttribute(indexElement, "lowerLimit", String.valueOf(index.getLowerLimit()));
					}
				}
			}
		}

		Object alertElement = saver.addChildElement(configElement, "alert");

		Object alertType = saver.addChildElement(alertElement, "alertType");
		saver.setElementValue(alertType, String.valueOf(performanceConfig.getAlertType()));

		// Mail settings are written only when bit 2 is set, the same test the reader uses before
		// reading them.
		if ((performanceConfig.getAlertType() & 2) != 0) {
			Object smtpServerElement = saver.addChildElement(alertElement, "smtpServer");
			saver.setElementValue(smtpServerElement, performanceConfig.getSmtpServer());

			Object senderEmailElement = saver.addChildElement(alertElement, "senderEmail");
			saver.setElementValue(senderEmailElement, performanceConfig.getSenderEmail());

                        Object senderAccountElement = saver.addChildElement(alertElement, "senderAccount");
                        saver.setElementValue(senderAccountElement, performanceConfig.getSenderAccount());

			Object smtpAuthElement = saver.addChildElement(alertElement, "smtpAuth");
			saver.setElementValue(smtpAuthElement, String.valueOf(performanceConfig.isSmtpAuth()));

			Object smtpUserElement = saver.addChildElement(alertElement, "smtpUser");
			// The smtpUser and smtpPassword elements are always created and stay empty when the
			// value is null.
			if (performanceConfig.getSmtpUser() != null) {
				saver.setElementValue(smtpUserElement, performanceConfig.getSmtpUser());
			}

			Object smtpPasswordElement = saver.addChildElement(alertElement, "smtpPassword");
			if (performanceConfig.getSmtpPassword() != null) {
				// The password is stored encrypted, and the reader decrypts it.
				saver.setElementValue(smtpPasswordElement, StringUtil.encrypt(performanceConfig.getSmtpPassword()));
			}

			Object receiverEmailElement = saver.addChildElement(alertElement, "receiverEmail");
			saver.setElementValue(receiverEmailElement, performanceConfig.getReceiverEmail());
		}
		if ((performanceConfig.getAlertType() & 4) != 0) {
			Object ipAddressElement = saver.addChildElement(alertElement, "ipAddress");
			saver.setElementValue(ipAddressElement, performanceConfig.getIpAddress());
		}

		File dir = new File(this.getMonitorExplorerRootDirPath(), performanceDirName);
		// mkdir creates only this last folder; the root is already created by
		// getMonitorExplorerRootDirPath.
		if (!dir.isDirectory()) {
			dir.mkdir();
		}
		File configFile = new File(dir, "performance.xml");
		// Written as UTF-8 to performance.xml inside that folder.
		saver.write(doc, configFile, "UTF-8");
	}

	/**
	 * Reads the current value of each index by its ukId, keeping the order of the input array.
	 * Unknown ukIds leave 0.0, the array's default.
	 */
	@Override
	public double[] getIndexValues(Index[] indexes) {
		// The tuning DAO is fetched on each call rather than held as a field.
		IPerformanceTuningDao performanceTuningDao = DaoFactory.getDao(IPerformanceTuningDao.class);
		double[] values = new double[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			switch (indexes[i].getUkId()) {
			case 1:
				values[i] = dao.getCurrentConnectNum();// 当前连接数
				break;
			case 2:
				// Receive and send bytes come from columns 0 and 1 of the net-info row. That row
				// is fetched separately for each of the two indexes, and the value's text is
				// parsed as a double.
				values[i] = Double.parseDouble(performanceTuningDao.getNetInfo().getValue(0).toString()); // 接收字节数
				break;
			case 3:
				values[i] = Double.parseDouble(performanceTuningDao.getNetInfo().getValue(1).toString());// 发送字节数
				break;
			case 4:
				values[i] = dao.getStatCounterValueByID(130);// Cpu占用率
				break;
			case 5:
				values[i] = dao.getStatCounterValueByID(111);// 使用内存
				break;
            case 6:
                values[i] = dao.getIoThreadNum();// 当前磁盘读写线程数
                break;
            case 7:
                values[i] = dao.getPhyReadBytes();// 磁盘读字节数
                break;
			case 8:
                values[i] = dao.getPhyWriteBytes();// 磁盘写字节数
                break;
			default:
				break;
			}
		}
		return values;
	}

	/**
	 * Fills only the descriptive fields; time, raw value, statistics and stat type keep the
	 * Counter's own defaults.
	 */
	private Counter createCounter(String id,String name, String displayName, String description, String unit) {
		Counter counter = new Counter();
		counter.setId(id);
		counter.setName(name);
		counter.setDisplayName(displayName);
		counter.setDescription(description);
		counter.setUnit(unit);
		return counter;
	}

	/**
	 * Returns the monitor workspace under Globals.DM_HOME, creating it when missing. The path is
	 * returned even if mkdirs fails, and any Throwable along the way falls back to the user.home
	 * system property.
	 */
	@Override
	public String getMonitorExplorerRootDirPath() {
		try {
			File file = new File(Globals.DM_HOME, "tool/workspace/local/monitor");
			if(!file.exists() || !file.isDirectory()){
				file.mkdirs();
			}
			return file.getPath();
		} catch (Throwable e) {
			return System.getProperty("user.home");
		}
	}

	@Override
	public String getPerformanceDirName(String ip, String port) {
		return ip + "_" + port;
	}

	/**
	 * Returns a new single-counter list on each call, so the running statistics written by
	 * getCounterValues stay with the caller's list.
	 */
	@Override
	public List<Counter> getBufferCounters() {
		List<Counter> counters = new ArrayList<Counter>();
		counters.add(createCounter("1","RAT_HIT", Messages.getMessage("buffer.counter.rathit.name"), Messages.getMessage("buffer.counter.rathit.desc"),
				Messages.getMessage("unit.rate")));
		return counters;
	}

}
