package com.norrolix.dts.plugin.support.task.compare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareItem;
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
}
