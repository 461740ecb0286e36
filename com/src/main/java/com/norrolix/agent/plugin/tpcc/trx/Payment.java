package com.norrolix.agent.plugin.tpcc.trx;

import static com.norrolix.agent.plugin.tpcc.trx.NewOrder.money;
import static com.norrolix.agent.plugin.tpcc.trx.NewOrder.num;

import com.norrolix.agent.plugin.tpcc.Tpcc;
import com.norrolix.agent.plugin.tpcc.TpccConnection;
import com.norrolix.agent.plugin.tpcc.model.TransactionInfo;
import com.norrolix.agent.plugin.tpcc.util.TPCCUtil;
import com.norrolix.common.log.Log;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * Payment: a customer pays an amount; the warehouse, district and customer balances are updated
 * and a history row is written. 15% of the customers belong to another warehouse, 60% are chosen
 * by last name.
 */
public class Payment {

	private final int wId;
	private final int dId;
	private final int cWId;
	private final int cDId;
	private int cId;
	private final String cLast;
	private final double amount;

	// output
	private String cFirst;
	private String cCredit;
	private double cBalance;

	public Payment(int numWarehouses, int terminalWarehouse, int terminalDistrict, TransactionInfo traInfo) {
		this.wId = terminalWarehouse;
		this.dId = terminalDistrict;
		if (numWarehouses > 1 && TPCCUtil.random(1, 100) > 85) {
			int w;
			do {
				w = TPCCUtil.random(1, numWarehouses);
			} while (w == wId);
			this.cWId = w;
			this.cDId = TPCCUtil.random(1, Tpcc.DISTRICTS_PER_WAREHOUSE);
		} else {
			this.cWId = wId;
			this.cDId = dId;
		}
		boolean byName = TPCCUtil.random(1, 100) <= 60;
		this.cLast = byName ? TPCCUtil.randomLastName() : null;
		this.cId = byName ? 0 : TPCCUtil.randomCustomerId();
		this.amount = TPCCUtil.random(100, 500000) / 100.0;
	}

	public boolean executePayment(Log log, TpccConnection db) throws Exception {
		db.update("UPDATE TPCC.WAREHOUSE SET W_YTD = W_YTD + ? WHERE W_ID = ?", money(amount), wId);
		String wName = (String) db.queryExistingRow("SELECT W_NAME FROM TPCC.WAREHOUSE WHERE W_ID = ?", wId)[0];
		db.update("UPDATE TPCC.DISTRICT SET D_YTD = D_YTD + ? WHERE D_W_ID = ? AND D_ID = ?", money(amount), wId, dId);
		String dName = (String) db.queryExistingRow("SELECT D_NAME FROM TPCC.DISTRICT WHERE D_W_ID = ? AND D_ID = ?", wId, dId)[0];

		if (cLast != null) {
			cId = customerByName(db, cWId, cDId, cLast);
		}
		Object[] row = db.queryExistingRow("SELECT C_FIRST, C_CREDIT, C_BALANCE, C_DATA FROM TPCC.CUSTOMER WHERE C_W_ID = ? AND C_D_ID = ? AND C_ID = ? FOR UPDATE",
				cWId, cDId, cId);
		cFirst = (String) row[0];
		cCredit = (String) row[1];
		cBalance = num(row[2]) - amount;
		db.update("UPDATE TPCC.CUSTOMER SET C_BALANCE = ?, C_YTD_PAYMENT = C_YTD_PAYMENT + ?, C_PAYMENT_CNT = C_PAYMENT_CNT + 1 WHERE C_W_ID = ? AND C_D_ID = ? AND C_ID = ?",
				money(cBalance), money(amount), cWId, cDId, cId);
		if ("BC".equals(cCredit)) {
			// bad credit: the payment is noted at the front of C_DATA
			String data = cId + " " + cDId + " " + cWId + " " + dId + " " + wId + " " + money(amount) + " | " + row[3];
			db.update("UPDATE TPCC.CUSTOMER SET C_DATA = ? WHERE C_W_ID = ? AND C_D_ID = ? AND C_ID = ?",
					data.length() > 500 ? data.substring(0, 500) : data, cWId, cDId, cId);
		}
		db.update("INSERT INTO TPCC.HISTORY (H_C_ID, H_C_D_ID, H_C_W_ID, H_D_ID, H_W_ID, H_DATE, H_AMOUNT, H_DATA) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				cId, cDId, cWId, dId, wId, new Timestamp(System.currentTimeMillis()), money(amount), wName + "    " + dName);
		db.commit();
		return true;
	}

	/**
	 * The customer in the middle (rounded up) of those with the given last name, ordered by first
	 * name.
	 */
	static int customerByName(TpccConnection db, int wId, int dId, String last) throws SQLException {
		PreparedStatement ps = db.prepare("SELECT C_ID FROM TPCC.CUSTOMER WHERE C_W_ID = ? AND C_D_ID = ? AND C_LAST = ? ORDER BY C_FIRST");
		ps.setInt(1, wId);
		ps.setInt(2, dId);
		ps.setString(3, last);
		List<Integer> ids = new ArrayList<Integer>();
		try (ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				ids.add(rs.getInt(1));
			}
		}
		if (ids.isEmpty()) {
			throw new SQLException("customer with last name " + last + " not found");
		}
		return ids.get((ids.size() - 1) / 2);
	}

	public void tracePayment(Log log, Formatter[] fmt) {
		fmt[0].format("                                     Payment");
		fmt[1].format("Warehouse: %6d  District: %2d", wId, dId);
		fmt[2].format("Customer: %4d  Cust-Warehouse: %6d  Cust-District: %2d", cId, cWId, cDId);
		fmt[3].format("Name: %-16s %-16s  Credit: %s", cFirst, cLast, cCredit);
		fmt[4].format("Amount Paid: %9.2f  New Cust-Balance: %14.2f", amount, cBalance);
	}
}
