package com.norrolix.agent.plugin.tpcc;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.tpcc.util.TPCCUtil;
import com.norrolix.common.log.Log;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads the initial TPC-C data: the items, then per warehouse its stock, districts, customers,
 * history, orders, order lines and new orders. tpcc_load_workers threads share the warehouses.
 * When tpcc_file_location is set, the rows are written as CSV files there (one per table, null
 * written as tpcc_csv_null_value) instead of into the database.
 */
public class LoadData implements Tpcc {

	private static final int BATCH_SIZE = 1000;

	private Log log;

	public LoadData(Log log) {
		this.log = log;
	}

	public void doLoadData() {
		this.log.info("loading data start");
		long start = System.currentTimeMillis();
		final int warehouses = Agent.config.tpcc_warehouses.value;
		int workers = Math.max(1, Math.min(Agent.config.tpcc_load_workers.value, warehouses));
		String fileLocation = Agent.config.tpcc_file_location.value;
		final FileSink fileSink = StringUtil.isEmpty(fileLocation) ? null : new FileSink(new File(fileLocation));

		// job 0 is the item table, job w (1..warehouses) is warehouse w
		final AtomicInteger nextJob = new AtomicInteger(0);
		final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		List<Thread> threads = new ArrayList<Thread>(workers);
		for (int i = 0; i < workers; i++) {
			Thread thread = new Thread("TpccLoadWorker-" + i) {
				@Override
				public void run() {
					Sink sink = null;
					try {
						sink = fileSink != null ? fileSink : new DbSink(TpccConnection.open(log));
						for (int job; error.get() == null && (job = nextJob.getAndIncrement()) <= warehouses;) {
							if (job == 0) {
								loadItems(sink);
							} else {
								loadWarehouse(sink, job);
							}
							sink.commit();
							log.info(job == 0 ? "items loaded" : "warehouse " + job + " loaded");
						}
					} catch (Throwable t) {
						error.compareAndSet(null, t);
						log.error("loading data fail!", t);
					} finally {
						if (sink != null && sink != fileSink) {
							sink.close();
						}
					}
				}
			};
			threads.add(thread);
			thread.start();
		}
		for (Thread thread : threads) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (fileSink != null) {
			fileSink.close();
		}
		this.log.info("loading data " + (error.get() == null ? "finished" : "failed") + ", escapes: "
				+ (System.currentTimeMillis() - start) + "ms");
	}

	private void loadItems(Sink sink) throws Exception {
		for (int i = 1; i <= ITEMS; i++) {
			sink.row("ITEM", i, TPCCUtil.random(1, 10000), TPCCUtil.randomString(14, 24), money(TPCCUtil.random(100, 10000)),
					TPCCUtil.randomData());
		}
	}

	private void loadWarehouse(Sink sink, int w) throws Exception {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		sink.row("WAREHOUSE", w, TPCCUtil.randomString(6, 10), TPCCUtil.randomString(10, 20), TPCCUtil.randomString(10, 20),
				TPCCUtil.randomString(10, 20), TPCCUtil.randomString(2, 2), TPCCUtil.randomZip(), tax(), new BigDecimal("300000.00"));
		for (int i = 1; i <= ITEMS; i++) {
			Object[] stock = new Object[17];
			stock[0] = i;
			stock[1] = w;
			stock[2] = TPCCUtil.random(10, 100);
			for (int d = 3; d < 13; d++) {
				stock[d] = TPCCUtil.randomString(24, 24);
			}
			stock[13] = 0;
			stock[14] = 0;
			stock[15] = 0;
			stock[16] = TPCCUtil.randomData();
			sink.row("STOCK", stock);
		}
		for (int d = 1; d <= DISTRICTS_PER_WAREHOUSE; d++) {
			sink.row("DISTRICT", d, w, TPCCUtil.randomString(6, 10), TPCCUtil.randomString(10, 20), TPCCUtil.randomString(10, 20),
					TPCCUtil.randomString(10, 20), TPCCUtil.randomString(2, 2), TPCCUtil.randomZip(), tax(), new BigDecimal("30000.00"),
					ORDERS_PER_DISTRICT + 1);
			for (int c = 1; c <= CUSTOMERS_PER_DISTRICT; c++) {
				String last = TPCCUtil.lastName(c <= 1000 ? c - 1 : TPCCUtil.nuRand(255, 0, 999, TPCCUtil.C_LAST_LOAD));
				sink.row("CUSTOMER", c, d, w, TPCCUtil.randomString(8, 16), "OE", last, TPCCUtil.randomString(10, 20),
						TPCCUtil.randomString(10, 20), TPCCUtil.randomString(10, 20), TPCCUtil.randomString(2, 2), TPCCUtil.randomZip(),
						TPCCUtil.randomNumber(16), now, TPCCUtil.random(1, 10) == 1 ? "BC" : "GC", new BigDecimal("50000.00"),
						BigDecimal.valueOf(TPCCUtil.random(0, 5000), 4), new BigDecimal("-10.00"), new BigDecimal("10.00"), 1, 0,
						TPCCUtil.randomString(300, 500));
				sink.row("HISTORY", c, d, w, d, w, now, new BigDecimal("10.00"), TPCCUtil.randomString(12, 24));
			}
			// each customer places exactly one of the orders
			List<Integer> customers = new ArrayList<Integer>(CUSTOMERS_PER_DISTRICT);
			for (int c = 1; c <= CUSTOMERS_PER_DISTRICT; c++) {
				customers.add(c);
			}
			Collections.shuffle(customers);
			for (int o = 1; o <= ORDERS_PER_DISTRICT; o++) {
				boolean delivered = o < FIRST_NEW_ORDER_ID;
				int olCnt = TPCCUtil.random(5, 15);
				sink.row("ORDERS", o, d, w, customers.get(o - 1), now, delivered ? TPCCUtil.random(1, 10) : null, olCnt, 1);
				for (int ol = 1; ol <= olCnt; ol++) {
					sink.row("ORDER_LINE", o, d, w, ol, TPCCUtil.random(1, ITEMS), w, delivered ? now : null, 5,
							delivered ? new BigDecimal("0.00") : money(TPCCUtil.random(1, 999999)), TPCCUtil.randomString(24, 24));
				}
				if (!delivered) {
					sink.row("NEW_ORDER", o, d, w);
				}
			}
		}
	}

	private static BigDecimal money(int cents) {
		return BigDecimal.valueOf(cents, 2);
	}

	private static BigDecimal tax() {
		return BigDecimal.valueOf(TPCCUtil.random(0, 2000), 4);
	}

	/** where the loaded rows go; values are in the column order of table_create.sql */
	private interface Sink {
		void row(String table, Object... values) throws Exception;

		void commit() throws Exception;

		void close();
	}

	/** inserts in batches through one worker's connection, committing after each batch */
	private static class DbSink implements Sink {
		private final TpccConnection db;
		private final Map<String, PreparedStatement> statements = new HashMap<String, PreparedStatement>();
		private final Map<String, Integer> pending = new HashMap<String, Integer>();

		DbSink(TpccConnection db) {
			this.db = db;
		}

		@Override
		public void row(String table, Object... values) throws SQLException {
			PreparedStatement ps = statements.get(table);
			if (ps == null) {
				StringBuilder sql = new StringBuilder("INSERT INTO TPCC.").append(table).append(" VALUES (");
				for (int i = 0; i < values.length; i++) {
					sql.append(i == 0 ? "?" : ", ?");
				}
				ps = db.prepare(sql.append(")").toString());
				statements.put(table, ps);
			}
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.addBatch();
			if (pending.merge(table, 1, Integer::sum) >= BATCH_SIZE) {
				ps.executeBatch();
				db.commit();
				pending.put(table, 0);
			}
		}

		@Override
		public void commit() throws SQLException {
			for (Map.Entry<String, Integer> e : pending.entrySet()) {
				if (e.getValue() > 0) {
					statements.get(e.getKey()).executeBatch();
				}
			}
			pending.clear();
			db.commit();
		}

		@Override
		public void close() {
			db.close();
		}
	}

	/** appends CSV lines to one file per table; shared by all workers */
	private static class FileSink implements Sink {
		private final File dir;
		private final String nullValue = Agent.config.tpcc_csv_null_value.value;
		private final Map<String, BufferedWriter> writers = new HashMap<String, BufferedWriter>();

		FileSink(File dir) {
			this.dir = dir;
		}

		@Override
		public void row(String table, Object... values) throws IOException {
			StringBuilder line = new StringBuilder(256);
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					line.append(',');
				}
				line.append(values[i] == null ? nullValue : values[i]);
			}
			BufferedWriter writer;
			synchronized (writers) {
				writer = writers.get(table);
				if (writer == null) {
					dir.mkdirs();
					writer = Files.newBufferedWriter(new File(dir, table.toLowerCase() + ".csv").toPath(), StandardCharsets.UTF_8);
					writers.put(table, writer);
				}
			}
			synchronized (writer) {
				writer.write(line.append('\n').toString());
			}
		}

		@Override
		public void commit() {
		}

		@Override
		public void close() {
			for (BufferedWriter writer : writers.values()) {
				MiscUtil.close(writer);
			}
		}
	}
}
