package com.norrolix.agent.plugin.tpcc.trx;

import com.norrolix.agent.plugin.tpcc.Tpcc;
import com.norrolix.agent.plugin.tpcc.TpccConnection;
import com.norrolix.agent.plugin.tpcc.model.TransactionInfo;
import com.norrolix.agent.plugin.tpcc.util.TPCCUtil;
import com.norrolix.common.log.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.Formatter;

/**
 * New-Order: enters an order of 5 to 15 lines for one customer. 1% of the orders name an unused
 * item in their last line and are rolled back.
 */
public class NewOrder {

	private final int wId;
	private final int dId;
	private final int cId;
	private final int[] itemIds;
	private final int[] supplyWIds;
	private final int[] quantities;
	private final TransactionInfo traInfo;

	// output
	private int oId;
	private String cLast;
	private String cCredit;
	private double cDiscount;
	private double wTax;
	private double dTax;
	private double totalAmount;
	private final double[] amounts;

	public NewOrder(int numWarehouses, int terminalWarehouse, int terminalDistrict, TransactionInfo traInfo) {
		this.traInfo = traInfo;
		this.wId = terminalWarehouse;
		this.dId = terminalDistrict;
		this.cId = TPCCUtil.randomCustomerId();
		int olCnt = TPCCUtil.random(5, 15);
		itemIds = new int[olCnt];
		supplyWIds = new int[olCnt];
		quantities = new int[olCnt];
		amounts = new double[olCnt];
		for (int i = 0; i < olCnt; i++) {
			itemIds[i] = TPCCUtil.randomItemId();
			supplyWIds[i] = wId;
			// 1% of the lines are supplied by another warehouse
			if (numWarehouses > 1 && TPCCUtil.random(1, 100) == 1) {
				do {
					supplyWIds[i] = TPCCUtil.random(1, numWarehouses);
				} while (supplyWIds[i] == wId);
			}
			quantities[i] = TPCCUtil.random(1, 10);
		}
		if (TPCCUtil.random(1, 100) == 1) {
			itemIds[olCnt - 1] = Tpcc.ITEMS + 1;
		}
		// stock rows are locked in (warehouse, item) order, so concurrent orders do not deadlock
		for (int i = 1; i < olCnt; i++) {
			for (int j = i; j > 0 && (supplyWIds[j - 1] > supplyWIds[j] || supplyWIds[j - 1] == supplyWIds[j] && itemIds[j - 1] > itemIds[j]); j--) {
				swap(supplyWIds, j);
				swap(itemIds, j);
				swap(quantities, j);
			}
		}
	}

	private static void swap(int[] a, int j) {
		int t = a[j];
		a[j] = a[j - 1];
		a[j - 1] = t;
	}

	public boolean executeNewOrder(Log log, TpccConnection db) throws Exception {
		wTax = num(db.queryExistingRow("SELECT W_TAX FROM TPCC.WAREHOUSE WHERE W_ID = ?", wId)[0]);
		Object[] row = db.queryExistingRow("SELECT D_TAX, D_NEXT_O_ID FROM TPCC.DISTRICT WHERE D_W_ID = ? AND D_ID = ? FOR UPDATE", wId, dId);
		dTax = num(row[0]);
		oId = (int) num(row[1]);
		db.update("UPDATE TPCC.DISTRICT SET D_NEXT_O_ID = D_NEXT_O_ID + 1 WHERE D_W_ID = ? AND D_ID = ?", wId, dId);
		row = db.queryExistingRow("SELECT C_DISCOUNT, C_LAST, C_CREDIT FROM TPCC.CUSTOMER WHERE C_W_ID = ? AND C_D_ID = ? AND C_ID = ?", wId, dId, cId);
		cDiscount = num(row[0]);
		cLast = (String) row[1];
		cCredit = (String) row[2];

		int allLocal = 1;
		for (int supplyWId : supplyWIds) {
			if (supplyWId != wId) {
				allLocal = 0;
			}
		}
		db.update("INSERT INTO TPCC.ORDERS (O_ID, O_D_ID, O_W_ID, O_C_ID, O_ENTRY_D, O_OL_CNT, O_ALL_LOCAL) VALUES (?, ?, ?, ?, ?, ?, ?)",
				oId, dId, wId, cId, new Timestamp(System.currentTimeMillis()), itemIds.length, allLocal);
		db.update("INSERT INTO TPCC.NEW_ORDER (NO_O_ID, NO_D_ID, NO_W_ID) VALUES (?, ?, ?)", oId, dId, wId);

		double sum = 0;
		String distColumn = "S_DIST_" + String.valueOf(100 + dId).substring(1);
		for (int i = 0; i < itemIds.length; i++) {
			row = db.queryRow("SELECT I_PRICE FROM TPCC.ITEM WHERE I_ID = ?", itemIds[i]);
			if (row == null) {
				// the unused item of a 1% order: the whole order is rolled back
				db.rollback();
				traInfo.transRbk = true;
				return true;
			}
			double price = num(row[0]);
			row = db.queryExistingRow("SELECT S_QUANTITY, " + distColumn + " FROM TPCC.STOCK WHERE S_W_ID = ? AND S_I_ID = ? FOR UPDATE",
					supplyWIds[i], itemIds[i]);
			int sQuantity = (int) num(row[0]) - quantities[i];
			if (sQuantity < 10) {
				sQuantity += 91;
			}
			db.update("UPDATE TPCC.STOCK SET S_QUANTITY = ?, S_YTD = S_YTD + ?, S_ORDER_CNT = S_ORDER_CNT + 1, S_REMOTE_CNT = S_REMOTE_CNT + ? WHERE S_W_ID = ? AND S_I_ID = ?",
					sQuantity, quantities[i], supplyWIds[i] == wId ? 0 : 1, supplyWIds[i], itemIds[i]);

			amounts[i] = quantities[i] * price;
			sum += amounts[i];
			db.update("INSERT INTO TPCC.ORDER_LINE (OL_O_ID, OL_D_ID, OL_W_ID, OL_NUMBER, OL_I_ID, OL_SUPPLY_W_ID, OL_QUANTITY, OL_AMOUNT, OL_DIST_INFO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
					oId, dId, wId, i + 1, itemIds[i], supplyWIds[i], quantities[i], money(amounts[i]), row[1]);
		}
		totalAmount = sum * (1 - cDiscount) * (1 + wTax + dTax);
		db.commit();
		return true;
	}

	static double num(Object value) {
		return ((Number) value).doubleValue();
	}

	static BigDecimal money(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
	}

	public void traceNewOrder(Log log, Formatter[] fmt) {
		fmt[0].format("                                    New Order");
		fmt[1].format("Warehouse: %6d  District: %2d  Customer: %4d  Name: %s  Credit: %s", wId, dId, cId, cLast, cCredit);
		fmt[2].format("Order Number: %8d  Number of Lines: %2d  W_tax: %.4f  D_tax: %.4f  Discount: %.4f", oId,
				itemIds.length, wTax, dTax, cDiscount);
		fmt[3].format("Supp_W  Item_Id  Qty  Amount");
		for (int i = 0; i < itemIds.length; i++) {
			fmt[4 + i].format("%6d  %7d  %3d  %8.2f", supplyWIds[i], itemIds[i], quantities[i], amounts[i]);
		}
		fmt[20].format(traInfo.transRbk ? "Execution Status: Item number is not valid" : "Total: %10.2f", totalAmount);
	}
}
