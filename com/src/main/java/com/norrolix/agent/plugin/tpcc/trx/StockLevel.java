package com.norrolix.agent.plugin.tpcc.trx;

import static com.norrolix.agent.plugin.tpcc.trx.NewOrder.num;

import com.norrolix.agent.plugin.tpcc.TpccConnection;
import com.norrolix.agent.plugin.tpcc.model.TransactionInfo;
import com.norrolix.agent.plugin.tpcc.util.TPCCUtil;
import com.norrolix.common.log.Log;

import java.util.Formatter;

/**
 * Stock-Level: counts the distinct items of the district's last 20 orders whose stock is below a
 * threshold of 10 to 20.
 */
public class StockLevel {

	private final int wId;
	private final int dId;
	private final int threshold;

	// output
	private int lowStock;

	public StockLevel(int numWarehouses, int terminalWarehouse, int terminalDistrict, TransactionInfo traInfo) {
		this.wId = terminalWarehouse;
		this.dId = terminalDistrict;
		this.threshold = TPCCUtil.random(10, 20);
	}

	public boolean executeStockLevel(Log log, TpccConnection db) throws Exception {
		int nextOId = (int) num(db.queryExistingRow("SELECT D_NEXT_O_ID FROM TPCC.DISTRICT WHERE D_W_ID = ? AND D_ID = ?", wId, dId)[0]);
		lowStock = (int) num(db.queryExistingRow("SELECT COUNT(DISTINCT S_I_ID) FROM TPCC.ORDER_LINE, TPCC.STOCK"
				+ " WHERE OL_W_ID = ? AND OL_D_ID = ? AND OL_O_ID < ? AND OL_O_ID >= ?"
				+ " AND S_W_ID = ? AND S_I_ID = OL_I_ID AND S_QUANTITY < ?", wId, dId, nextOId, nextOId - 20, wId, threshold)[0]);
		db.commit();
		return true;
	}

	public void traceStockLevel(Log log, Formatter[] fmt) {
		fmt[0].format("                                  Stock-Level");
		fmt[1].format("Warehouse: %6d  District: %2d", wId, dId);
		fmt[2].format("Stock Level Threshold: %2d", threshold);
		fmt[3].format("Low Stock: %3d", lowStock);
	}
}
