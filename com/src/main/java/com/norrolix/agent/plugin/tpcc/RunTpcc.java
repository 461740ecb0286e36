package com.norrolix.agent.plugin.tpcc;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.tpcc.model.TransactionInfo;
import com.norrolix.agent.plugin.tpcc.trx.TpccTransaction;
import com.norrolix.agent.plugin.tpcc.util.TPCCUtil;
import com.norrolix.common.log.Log;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs the TPC-C workload: tpcc_terminals terminal threads, each with its own connection, pick
 * transactions by the configured weights until tpcc_run_mins have passed, or, when
 * tpcc_run_trxs_per_terminal is set, until each has run that many. tpcc_limit_trxs_per_min paces
 * the terminals. {@link #doRunTpcc()} returns once the terminals are running; the counters are
 * read while they run.
 */
public class RunTpcc implements Tpcc {

	private Log log;

	private final AtomicLong fastNewOrderCounter = new AtomicLong(0);
	private final AtomicLong transactionCounter = new AtomicLong(0);
	private final AtomicInteger runningTerminals = new AtomicInteger(0);
	private long sessionStartTimestamp;
	private long sessionEndTargetTime = -1;
	private long sessionTargetTransaction = -1;
	private boolean guiEnable;
	private File guiDir;
	private BufferedWriter resultWriter;

	private int numWarehouses;
	private int trxsPerTerminal;
	private long pacing;
	private boolean warehouseFixed;
	private int[] weights;

	public RunTpcc(Log log) {
		this.log = log;
	}

	public void doRunTpcc() {
		numWarehouses = Agent.config.tpcc_warehouses.value;
		int terminals = Agent.config.tpcc_terminals.value;
		long runMins = Agent.config.tpcc_run_mins.value;
		trxsPerTerminal = Agent.config.tpcc_run_trxs_per_terminal.value;
		warehouseFixed = Agent.config.tpcc_terminal_warehouse_fixed.value;
		guiEnable = Agent.config.tpcc_gui_enable.value;
		weights = new int[] { Agent.config.tpcc_new_order_weight.value, Agent.config.tpcc_payment_weight.value,
				Agent.config.tpcc_order_status_weight.value, Agent.config.tpcc_stock_level_weight.value,
				Agent.config.tpcc_delivery_weight.value };
		int limit = Agent.config.tpcc_limit_trxs_per_min.value;
		// each terminal runs limit / terminals transactions a minute
		pacing = limit > 0 ? 60000L * terminals / limit : 0;
		if (numWarehouses <= 0 || terminals <= 0 || (runMins <= 0 && trxsPerTerminal <= 0)) {
			log.error("tpcc_warehouses, tpcc_terminals and one of tpcc_run_mins or tpcc_run_trxs_per_terminal must be positive!");
			return;
		}

		List<TpccConnection> connections = new ArrayList<TpccConnection>(terminals);
		try {
			for (int i = 0; i < terminals; i++) {
				connections.add(TpccConnection.open(log));
			}
			openResultDirectory();
		} catch (Exception e) {
			log.error("tpcc run prepare fail!", e);
			connections.forEach(TpccConnection::close);
			return;
		}

		log.info("tpcc run start, terminals: " + terminals + ", warehouses: " + numWarehouses);
		sessionStartTimestamp = System.currentTimeMillis();
		if (trxsPerTerminal > 0) {
			sessionTargetTransaction = (long) trxsPerTerminal * terminals;
		} else {
			sessionEndTargetTime = sessionStartTimestamp + runMins * 60000L;
		}
		runningTerminals.set(terminals);
		for (int i = 0; i < terminals; i++) {
			Terminal terminal = new Terminal(i, connections.get(i));
			terminal.start();
		}
	}

	private void openResultDirectory() throws IOException {
		if (!Agent.config.tpcc_result_directory.value && !guiEnable) {
			return;
		}
		File resultDir = new File(Agent.REPO_PATH_TPCC, "result_" + DateUtil.getDate("yyyyMMdd_HHmmss"));
		if (guiEnable) {
			guiDir = new File(resultDir, "gui");
			guiDir.mkdirs();
		}
		if (Agent.config.tpcc_result_directory.value) {
			resultDir.mkdirs();
			resultWriter = Files.newBufferedWriter(new File(resultDir, "result.csv").toPath(), StandardCharsets.UTF_8);
			resultWriter.write("elapsed,latency_due,latency,ttype,rbk,dskipped,error" + SystemUtil.LINE_SEPARATOR);
		}
		log.info("tpcc result directory: " + resultDir.getAbsolutePath());
	}

	private int randomTransactionType() {
		int total = 0;
		for (int weight : weights) {
			total += weight;
		}
		int r = TPCCUtil.random(1, Math.max(total, 1));
		int[] types = { TransactionInfo.TT_NEW_ORDER, TransactionInfo.TT_PAYMENT, TransactionInfo.TT_ORDER_STATUS,
				TransactionInfo.TT_STOCK_LEVEL, TransactionInfo.TT_DELIVERY };
		for (int i = 0; i < weights.length; i++) {
			r -= weights[i];
			if (r <= 0) {
				return types[i];
			}
		}
		return TransactionInfo.TT_NEW_ORDER;
	}

	private synchronized void writeResult(String line) {
		if (resultWriter == null) {
			return;
		}
		try {
			resultWriter.write(line);
		} catch (IOException e) {
			log.warn("write tpcc result fail: " + e.getMessage());
		}
	}

	private void terminalEnded() {
		if (runningTerminals.decrementAndGet() > 0) {
			return;
		}
		synchronized (this) {
			MiscUtil.close(resultWriter);
			resultWriter = null;
		}
		long escapes = System.currentTimeMillis() - sessionStartTimestamp;
		log.info(String.format("tpcc run finished, escapes: %dms, transactions: %d, new orders: %d, tpmC: %.2f, tpmTOTAL: %.2f", escapes,
				transactionCounter.get(), fastNewOrderCounter.get(), 60000.0 * fastNewOrderCounter.get() / Math.max(escapes, 1),
				60000.0 * transactionCounter.get() / Math.max(escapes, 1)));
	}

	/** one terminal: runs transactions on its own connection until the session ends */
	private class Terminal extends Thread {
		private final int homeWarehouse;
		private final TpccConnection db;

		Terminal(int id, TpccConnection db) {
			super("TpccTerminal-" + id);
			this.homeWarehouse = id % numWarehouses + 1;
			this.db = db;
		}

		@Override
		public void run() {
			TpccTransaction trx = new TpccTransaction();
			trx.setNumWarehouses(numWarehouses);
			long count = 0;
			long nextDue = System.currentTimeMillis();
			try {
				while ((sessionEndTargetTime == -1 || System.currentTimeMillis() < sessionEndTargetTime)
						&& (trxsPerTerminal <= 0 || count < trxsPerTerminal)) {
					long due = 0;
					if (pacing > 0) {
						MiscUtil.sleep(Math.max(0, nextDue - System.currentTimeMillis()));
						due = nextDue;
						nextDue += pacing;
					}
					trx.setWarehouse(warehouseFixed ? homeWarehouse : TPCCUtil.random(1, numWarehouses));
					trx.setDistrict(TPCCUtil.random(1, DISTRICTS_PER_WAREHOUSE));
					int type = randomTransactionType();
					boolean ok = execute(trx, type, due);
					transactionCounter.incrementAndGet();
					if (type == TransactionInfo.TT_NEW_ORDER && ok) {
						fastNewOrderCounter.incrementAndGet();
					}
					// the queued part of a delivery runs right after it, on the same terminal
					if (type == TransactionInfo.TT_DELIVERY && ok) {
						execute(trx, TransactionInfo.TT_DELIVERY_BG, 0);
					}
					count++;
				}
			} finally {
				db.close();
				terminalEnded();
			}
		}

		private boolean execute(TpccTransaction trx, int type, long due) {
			TransactionInfo info = trx.traInfo;
			info.transType = type;
			info.transDue = due;
			info.transStart = 0;
			info.transEnd = 0;
			info.transRbk = false;
			info.transError = null;
			trx.generateTransaction(type);
			try {
				trx.execute(log, db);
			} catch (Exception e) {
				// the transaction's work so far is not committed by the next one
				db.rollback();
				info.transEnd = System.currentTimeMillis();
				info.transError = e.getMessage() == null ? e.toString() : e.getMessage();
				if (e instanceof SQLException) {
					log.warn(TransactionInfo.transTypeNames[type] + " fail: " + info.transError);
				} else {
					log.error(TransactionInfo.transTypeNames[type] + " fail!", e);
				}
			}
			try {
				if (log.isTraceEnabled()) {
					trx.traceScreen(log);
				}
			} catch (Exception e) {
				log.debug("trace fail", e);
			}
			if (resultWriter != null) {
				writeResult(trx.resultLine(sessionStartTimestamp));
			}
			return info.transError == null;
		}
	}

	public boolean isGuiEnable() {
		return guiEnable;
	}

	public File getGuiDir() {
		return guiDir;
	}

	public long getSessionStartTimestamp() {
		return sessionStartTimestamp;
	}

	public long getSessionEndTargetTime() {
		return sessionEndTargetTime;
	}

	public long getSessionTargetTransaction() {
		return sessionTargetTransaction;
	}

	public AtomicLong getFastNewOrderCounter() {
		return fastNewOrderCounter;
	}

	public AtomicLong getTransactionCounter() {
		return transactionCounter;
	}
}
