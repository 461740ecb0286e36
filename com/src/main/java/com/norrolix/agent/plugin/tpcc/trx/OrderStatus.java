package com.norrolix.agent.plugin.tpcc.trx;

import static com.norrolix.agent.plugin.tpcc.trx.NewOrder.num;

import com.norrolix.agent.plugin.tpcc.TpccConnection;
import com.norrolix.agent.plugin.tpcc.model.TransactionInfo;
import com.norrolix.agent.plugin.tpcc.util.TPCCUtil;
import com.norrolix.common.log.Log;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * Order-Status: reads a customer's balance and the lines of the customer's last order. 60% of the
 * customers are chosen by last name.
 */
public class OrderStatus {

	private final int wId;
	private final int dId;
	private int cId;
	private final String cLast;

	// output
	private String cFirst;
	private double cBalance;
	private int oId;
	private Object oEntryDate;
	private Object oCarrierId;
	private final List<String> lines = new ArrayList<String>();

	public OrderStatus(int numWarehouses, int terminalWarehouse, int terminalDistrict, TransactionInfo traInfo) {
		this.wId = terminalWarehouse;
		this.dId = terminalDistrict;
		boolean byName = TPCCUtil.random(1, 100) <= 60;
		this.cLast = byName ? TPCCUtil.randomLastName() : null;
		this.cId = byName ? 0 : TPCCUtil.randomCustomerId();
	}

	public boolean executeOrderStatus(Log log, TpccConnection db) throws Exception {
		if (cLast != null) {
			cId = Payment.customerByName(db, wId, dId, cLast);
		}
		Object[] row = db.queryExistingRow("SELECT C_FIRST, C_BALANCE FROM TPCC.CUSTOMER WHERE C_W_ID = ? AND C_D_ID = ? AND C_ID = ?", wId, dId, cId);
		cFirst = (String) row[0];
		cBalance = num(row[1]);
		row = db.queryRow("SELECT O_ID, O_ENTRY_D, O_CARRIER_ID FROM TPCC.ORDERS WHERE O_W_ID = ? AND O_D_ID = ? AND O_C_ID = ? ORDER BY O_ID DESC",
				wId, dId, cId);
		if (row != null) {
			oId = (int) num(row[0]);
			oEntryDate = row[1];
			oCarrierId = row[2];
			PreparedStatement ps = db.prepare("SELECT OL_I_ID, OL_SUPPLY_W_ID, OL_QUANTITY, OL_AMOUNT, OL_DELIVERY_D FROM TPCC.ORDER_LINE WHERE OL_W_ID = ? AND OL_D_ID = ? AND OL_O_ID = ? ORDER BY OL_NUMBER");
			ps.setInt(1, wId);
			ps.setInt(2, dId);
			ps.setInt(3, oId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					lines.add(rs.getInt(2) + "  " + rs.getInt(1) + "  " + rs.getInt(3) + "  " + rs.getString(4) + "  " + rs.getString(5));
				}
			}
		}
		db.commit();
		return true;
	}

	public void traceOrderStatus(Log log, Formatter[] fmt) {
		fmt[0].format("                                  Order Status");
		fmt[1].format("Warehouse: %6d  District: %2d", wId, dId);
		fmt[2].format("Customer: %4d  Name: %-16s %-16s  Cust-Balance: %9.2f", cId, cFirst, cLast, cBalance);
		fmt[3].format("Order-Number: %8d  Entry-Date: %s  Carrier-Number: %s", oId, oEntryDate, oCarrierId);
		fmt[4].format("Supply-W  Item-Id  Qty  Amount  Delivery-Date");
		for (int i = 0; i < lines.size() && i < 15; i++) {
			fmt[5 + i].format("%s", lines.get(i));
		}
	}
}
