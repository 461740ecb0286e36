package com.norrolix.dts.plugin.support.task.compare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.model.compare.CompareValueDetail;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.compare.ComparatorMetaData;
import com.norrolix.dts.core.transformer.compare.IComparator;
import com.norrolix.dts.plugin.support.dialect.DmDialect;

class BaseCompareDataTaskTest {

	@Test
	void diffsAfterTheInsertThreadEndedDoNotBlock() throws Exception {
		IComparator comparator = (IComparator) Proxy.newProxyInstance(IComparator.class.getClassLoader(),
				new Class<?>[] { IComparator.class }, (proxy, method, args) -> null);
		BaseCompareDataTask task = new BaseCompareDataTask(comparator, null) {
			@Override
			public String getTaskName() {
				return "compare";
			}

			@Override
			protected void logWarn(String msg, String referObjectName, Throwable t) {
			}

			@Override
			protected void logInfo(String msg) {
			}
		};
		task.batchSize = 1;
		// without a session the insert thread ends at once
		BaseCompareDataTask.DiffInsertTableThread thread = task.new DiffInsertTableThread(null, "S", new Table(),
				new Table(), new Column[0], new Column[0]);
		thread.start();
		thread.join();
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			thread.addDiff(new CompareDiff());
			thread.addDiff(new CompareDiff());
			thread.doStop();
		});
	}

	/** Sampling at 0.5 on tables whose row counts are already known keeps the first row. */
	@Test
	void samplingWithKnownRowCountsKeepsRows() throws Throwable {
		IComparator comparator = (IComparator) Proxy.newProxyInstance(IComparator.class.getClassLoader(),
				new Class<?>[] { IComparator.class }, (proxy, method, args) -> method.getName().endsWith("Dialect") ? new DmDialect() : null);
		CompareItem item = new CompareItem();
		item.setSourceTable(new Table());
		item.setDestTable(new Table());
		item.getSourceTable().setRowCount(100);
		item.getDestTable().setRowCount(100);
		item.getDataConfig().setSampleRate("0.5");
		item.getDataConfig().setCompareDataDetail(false);
		BaseCompareDataTask task = new BaseCompareDataTask(comparator, item);
		task.compareData();
		assertEquals(1, task.sampleFilter(true, 0, 0));
		assertEquals(1, task.sampleFilter(false, 0, 0));
	}

	/** A task caching its diffs under cachePath; every real difference reaches the limit. */
	private static BaseCompareDataTask newTask(String cachePath) {
		IComparator comparator = (IComparator) Proxy.newProxyInstance(IComparator.class.getClassLoader(),
				new Class<?>[] { IComparator.class },
				(proxy, method, args) -> method.getName().equals("getMetaData") ? new ComparatorMetaData((IPluginer) proxy) : null);
		BaseCompareDataTask task = new BaseCompareDataTask(comparator, null) {
			@Override
			public String getTaskName() {
				return "compare";
			}

			@Override
			protected String getBufCachePath(boolean source) {
				return cachePath;
			}

			@Override
			protected CompareDiff buildDiff(int type, CompareObject left, CompareObject right) {
				return new CompareDiff();
			}

			@Override
			protected void doRecordDiff(CompareDiff diff) {
			}

			@Override
			protected boolean toMaxInconsist() {
				stopNormalCompare = true;
				return true;
			}
		};
		task.batchSize = 1;
		return task;
	}

	/** The second pass stopping at the limit lets the diff-file reader end. */
	@Test
	void diffReaderEndsAtTheDifferenceLimit(@TempDir Path dir) throws Throwable {
		BaseCompareDataTask task = newTask(dir + "/c");
		ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
		task.setCompareRunner(pool);
		for (int i = 0; i < 4; i++) {
			CompareObject co = new CompareObject();
			co.setCompareValue("k" + i);
			task.recordDiffToCache(0, co, null);
		}
		task.afterCompare();
		task.startCompare2();
		pool.shutdown();
		assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
	}

	@Test
	void diffThatCannotBeCachedFails(@TempDir Path dir) throws Exception {
		BaseCompareDataTask task = newTask(Files.createFile(dir.resolve("f")) + "/c");
		assertThrows(RuntimeException.class, () -> task.recordDiffToCache(0, new CompareObject(), null));
	}

	@Test
	void nullBitIsReadAsNull() throws Exception {
		ResultSet rs = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class },
				(proxy, method, args) -> method.getName().equals("getShort") ? (short) 0 : method.getName().equals("wasNull"));
		Column bit = new Column();
		bit.setColumnType(Types.BIT);
		assertNull(newTask(null).getValueFromRs(true, null, rs, 1, bit, null, false, null));
	}

	/** A column missing on one side does not shift later values onto the wrong diff-table column. */
	@Test
	void diffValuesBindPastAMissingColumn() throws Exception {
		Column a = new Column();
		a.setColumnName("A");
		Column c = new Column();
		c.setColumnName("C");
		BaseCompareDataTask.DiffInsertTableThread thread = newTask(null).new DiffInsertTableThread(null, "S", new Table(),
				new Table(), new Column[] { a, null, c }, new Column[0]);
		CompareValueDetail[] details = { new CompareValueDetail(), new CompareValueDetail(), new CompareValueDetail() };
		details[0].setRawValue("1");
		details[2].setRawValue("3");
		CompareObject co = new CompareObject();
		co.setDetails(details);
		Map<Object, Object> bound = new HashMap<>();
		PreparedStatement ps = (PreparedStatement) Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(),
				new Class<?>[] { PreparedStatement.class }, (proxy, method, args) -> {
					if (method.getName().equals("setObject"))
						bound.put(args[0], args[1]);
					return null;
				});
		Field columns = thread.getClass().getDeclaredField("sourceCmpColumns");
		columns.setAccessible(true);
		Method bind = thread.getClass().getDeclaredMethod("bindParams", PreparedStatement.class, Column[].class,
				CompareObject.class, int.class);
		bind.setAccessible(true);
		bind.invoke(thread, ps, columns.get(thread), co, 0);
		assertEquals("3", bound.get(3));
	}
}
