package com.norrolix.agent.plugin.tpcc.trx;

import com.norrolix.agent.plugin.tpcc.TpccConnection;
import com.norrolix.agent.plugin.tpcc.model.TransactionInfo;
import com.norrolix.agent.plugin.tpcc.util.TPCCUtil;
import com.norrolix.common.log.Log;

import java.util.Formatter;

/**
 * Delivery, the part the terminal waits for: it only queues the delivery for a carrier; the
 * database work is done by {@link DeliveryBG}.
 */
public class Delivery {

	private final int wId;
	private final int carrierId;

	public Delivery(int numWarehouses, int terminalWarehouse, int terminalDistrict, TransactionInfo traInfo) {
		this.wId = terminalWarehouse;
		this.carrierId = TPCCUtil.random(1, 10);
	}

	public boolean executeDelivery(Log log, TpccConnection db) throws Exception {
		return true;
	}

	public void traceDelivery(Log log, Formatter[] fmt) {
		fmt[0].format("                                     Delivery");
		fmt[1].format("Warehouse: %6d", wId);
		fmt[2].format("Carrier Number: %2d", carrierId);
		fmt[3].format("Execution Status: Delivery has been queued");
	}
}
