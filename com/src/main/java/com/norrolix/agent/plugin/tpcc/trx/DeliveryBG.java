package com.norrolix.agent.plugin.tpcc.trx;

import static com.norrolix.agent.plugin.tpcc.trx.NewOrder.num;

import com.norrolix.agent.plugin.tpcc.Tpcc;
import com.norrolix.agent.plugin.tpcc.TpccConnection;
import com.norrolix.agent.plugin.tpcc.model.TransactionInfo;
import com.norrolix.agent.plugin.tpcc.util.TPCCUtil;
import com.norrolix.common.log.Log;

import java.sql.Timestamp;
import java.util.Formatter;

/**
 * Delivery, the deferred part: in each district of the warehouse the oldest new order is
 * delivered. A district without new orders is skipped and gets -1 in delivered_o_id.
 */
public class DeliveryBG {

	public static class DeliveryBGData {
		public int[] delivered_o_id = new int[Tpcc.DISTRICTS_PER_WAREHOUSE];
	}

	private final int wId;
	private final int carrierId;
	private final DeliveryBGData data = new DeliveryBGData();

	public DeliveryBG(int numWarehouses, int terminalWarehouse, int terminalDistrict, TransactionInfo traInfo) {
		this.wId = terminalWarehouse;
		this.carrierId = TPCCUtil.random(1, 10);
	}

	public DeliveryBGData getDeliveryBGData() {
		return data;
	}

	public boolean executeDeliveryBG(Log log, TpccConnection db) throws Exception {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (int d = 1; d <= Tpcc.DISTRICTS_PER_WAREHOUSE; d++) {
			data.delivered_o_id[d - 1] = -1;
			Object[] row = db.queryRow("SELECT MIN(NO_O_ID) FROM TPCC.NEW_ORDER WHERE NO_W_ID = ? AND NO_D_ID = ?", wId, d);
			if (row == null || row[0] == null) {
				continue;
			}
			int oId = (int) num(row[0]);
			if (db.update("DELETE FROM TPCC.NEW_ORDER WHERE NO_W_ID = ? AND NO_D_ID = ? AND NO_O_ID = ?", wId, d, oId) == 0) {
				continue;
			}
			int cId = (int) num(db.queryExistingRow("SELECT O_C_ID FROM TPCC.ORDERS WHERE O_W_ID = ? AND O_D_ID = ? AND O_ID = ?", wId, d, oId)[0]);
			db.update("UPDATE TPCC.ORDERS SET O_CARRIER_ID = ? WHERE O_W_ID = ? AND O_D_ID = ? AND O_ID = ?", carrierId, wId, d, oId);
			db.update("UPDATE TPCC.ORDER_LINE SET OL_DELIVERY_D = ? WHERE OL_W_ID = ? AND OL_D_ID = ? AND OL_O_ID = ?", now, wId, d, oId);
			Object sum = db.queryExistingRow("SELECT SUM(OL_AMOUNT) FROM TPCC.ORDER_LINE WHERE OL_W_ID = ? AND OL_D_ID = ? AND OL_O_ID = ?", wId, d, oId)[0];
			db.update("UPDATE TPCC.CUSTOMER SET C_BALANCE = C_BALANCE + ?, C_DELIVERY_CNT = C_DELIVERY_CNT + 1 WHERE C_W_ID = ? AND C_D_ID = ? AND C_ID = ?",
					NewOrder.money(sum == null ? 0 : num(sum)), wId, d, cId);
			data.delivered_o_id[d - 1] = oId;
		}
		db.commit();
		return true;
	}

	public void traceDeliveryBG(Log log, Formatter[] fmt) {
		fmt[0].format("                                    DeliveryBG");
		fmt[1].format("Warehouse: %6d  Carrier Number: %2d", wId, carrierId);
		for (int d = 0; d < Tpcc.DISTRICTS_PER_WAREHOUSE; d++) {
			fmt[2 + d].format("District %02d: delivered order %d", d + 1, data.delivered_o_id[d]);
		}
	}
}
