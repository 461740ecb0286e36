/*
 * Builds one TPC-C transaction object of a chosen kind for a terminal's warehouse and district,
 * runs it on a database connection, and reports it either as a trace screen or as a
 * comma-separated result line. Every kind shares the single TransactionInfo in traInfo, which
 * holds the type, timestamps, rollback flag and error. Callers set the warehouse count and
 * terminal ids, call generateTransaction, then execute, then traceScreen or resultLine. Execution
 * and tracing dispatch on traInfo.transType, so it must match the kind that was generated.
 */
package com.norrolix.agent.plugin.tpcc.trx;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.plugin.tpcc.TpccConnection;
import com.norrolix.agent.plugin.tpcc.model.TransactionInfo;
import com.norrolix.common.log.Log;

import java.sql.Timestamp;
import java.util.Formatter;

/**
 * TpccTransaction.java 生成、执行并跟踪 TPC-C 事务
 */
public class TpccTransaction {

	// 系统相关
	public int numWarehouses = 0;// 仓库数
	public int terminalWarehouse = 0;// 仓库号
	public int terminalDistrict = 0; // 地区号

	/**
	 * Handed to each transaction constructor; execute and both report methods read its type,
	 * timestamps and error from here.
	 */
	public TransactionInfo traInfo = null;// 事务执行状态

	private NewOrder newOrder = null;
	private Payment payment = null;
	private OrderStatus orderStatus = null;
	private StockLevel stockLevel = null;
	private Delivery delivery = null;
	public DeliveryBG deliveryBG = null;

	/**
	 * Static, so trace blocks from all instances are written whole rather than interleaved in the
	 * log.
	 */
	private static Object traceLock = new Object();// 静态锁

	/** 返回结果 */
	private StringBuffer resultSb = new StringBuffer(); //返回结果行
	/**
	 * Writes into resultSb; resultLine formats one line there and then empties the buffer for
	 * reuse.
	 */
	private Formatter resultFmt = new Formatter(resultSb);

	// 构造函数
	public TpccTransaction() {
		traInfo = new TransactionInfo(); //创建TransactionInfo
	}

	/**
	 * Creates only the object for the given type (0 NewOrder up to 5 DeliveryBG) from the current
	 * warehouse count and terminal ids; the other fields keep whatever they held. An unknown type
	 * raises an exception that is caught and printed here, so the call returns normally with
	 * nothing created.
	 */
	public void generateTransaction(int type) {
		switch (type) {
		case 0:
			newOrder = new NewOrder(numWarehouses, terminalWarehouse,
					terminalDistrict, traInfo);
			break;
		case 1:
			payment = new Payment(numWarehouses, terminalWarehouse,
					terminalDistrict, traInfo);
			break;
		case 2:
			orderStatus = new OrderStatus(numWarehouses, terminalWarehouse,
					terminalDistrict, traInfo);
			break;
		case 3:
			stockLevel = new StockLevel(numWarehouses, terminalWarehouse,
					terminalDistrict, traInfo);
			break;
		case 4:
			delivery = new Delivery(numWarehouses, terminalWarehouse,
					terminalDistrict, traInfo);
			break;
		case 5:
			deliveryBG = new DeliveryBG(numWarehouses, terminalWarehouse,
					terminalDistrict, traInfo);
			break;
		default:
			try {
				AgentException.throwException("Unknown transactionInfo.transType " + traInfo.transType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	public boolean execute(Log log, TpccConnection db) throws Exception {

		boolean ret = false;
		traInfo.transStart = System.currentTimeMillis();
		// An unset due time takes the start time, so the due latency in resultLine then equals the
		// run time.
		if (traInfo.transDue == 0) {
			traInfo.transDue = traInfo.transStart;
		}
		// Dispatches on traInfo.transType, not on the argument given to generateTransaction; the
		// matching object must already exist.
		switch (traInfo.transType) {
		case 0:
			ret = newOrder.executeNewOrder(log, db);
			break;
		case 1:
			ret = payment.executePayment(log, db);
			break;
		case 2:
			ret = orderStatus.executeOrderStatus(log, db);
			break;
		case 3:
			ret = stockLevel.executeStockLevel(log, db);
			break;
		case 4:
			ret = delivery.executeDelivery(log, db);
			break;
		case 5:
			ret = deliveryBG.executeDeliveryBG(log, db);
			break;
		default:
			AgentException.throwException("Unknown transactionInfo.transType " + traInfo.transType);
			return false;
		}
		// Reached only when the transaction call returns; if it throws, transEnd keeps its earlier
		// value.
		traInfo.transEnd = System.currentTimeMillis();
		return ret;
	}

	public void traceScreen(Log log) throws Exception {
		StringBuffer sb = new StringBuffer();
		Formatter fmt = new Formatter(sb);
		StringBuffer[] screenSb = new StringBuffer[23];
		Formatter[] screenFmt = new Formatter[23];
		for (int i = 0; i < 23; i++) {
			screenSb[i] = new StringBuffer();
			screenFmt[i] = new Formatter(screenSb[i]);
		}
		if (!log.isTraceEnabled()) {
			fmt.close();
			return;
		}

		if (traInfo.transType < 0 || traInfo.transType > 7) {
			fmt.close();
			AgentException.throwException("Unknown transactionInfo.transType " + traInfo.transType);
		}

		synchronized (traceLock) {
			// transEnd is still zero before execution, so the header reads INPUT then and OUTPUT
			// afterwards.
			fmt.format("==== %s %s ==== Terminal %d,%d "
					+ "=================================================",
					TransactionInfo.transTypeNames[traInfo.transType],
					traInfo.transEnd == 0 ? "INPUT" : "OUTPUT", terminalWarehouse,
					terminalDistrict);

			// Cuts the header to 79 characters; StringBuffer.setLength pads with null characters
			// if it is shorter.
			sb.setLength(79);
			log.trace(sb.toString());

			sb.setLength(0);
			fmt.format("---- Due:   %s",
					traInfo.transDue == 0 ? "N/A" : new Timestamp(traInfo.transDue)
							.toString());
			log.trace(sb.toString());

			sb.setLength(0);
			fmt.format("---- Start: %s",
					traInfo.transStart == 0 ? "N/A" : new Timestamp(traInfo.transStart)
							.toString());
			log.trace(sb.toString());

			sb.setLength(0);
			fmt.format("---- End:   %s",
					traInfo.transEnd == 0 ? "N/A" : new Timestamp(traInfo.transEnd)
							.toString());
			log.trace(sb.toString());

			sb.setLength(0);
			if (traInfo.transError != null) {
				fmt.format("#### ERROR: %s", traInfo.transError);
				log.trace(sb.toString());
				sb.setLength(0);
			}

			fmt.close();
			log.trace("-------------------------------------------------------------------------------");

			// Each transaction writes its own screen lines into the 23 formatters.
			switch (traInfo.transType) {
			case 0:
				newOrder.traceNewOrder(log, screenFmt);
				break;
			case 1:
				payment.tracePayment(log, screenFmt);
				break;
			case 2:
				orderStatus.traceOrderStatus(log, screenFmt);
				break;
			case 3:
				stockLevel.traceStockLevel(log, screenFmt);
				break;
			case 4:
				delivery.traceDelivery(log, screenFmt);
				break;
			case 5:
				deliveryBG.traceDeliveryBG(log, screenFmt);
				break;
			default:
				AgentException.throwException("Unknown transactionInfo.transType " + traInfo.transType);
				break;
			}

			// Each of the 23 lines is clipped to 79 characters and logged, empty ones included.
			for (int i = 0; i < 23; i++) {
				if (screenSb[i].length() > 79)
					screenSb[i].setLength(79);
				log.trace(screenSb[i].toString());
			}
			log
					.trace("-------------------------------------------------------------------------------");
			log.trace("");
		}

	}

	/**
	 * Example: sessionStart 1000, transDue 1500, transStart 1600, transEnd 1750 give 750,250,150
	 * as the first three fields, followed by the type name, rollback flag, skipped deliveries
	 * (type 5 only, otherwise 0) and error flag.
	 */
	public String resultLine(long sessionStart) {

		/*
		 * The format of the result line is
		 * 
		 * Application Iteration: sessionEnd - sessionStart Transaction Due:
		 * transEnd - transDue (start on schedule time) Transaction Start:
		 * transEnd - transStart (real transaction run time) Transaction Type:
		 * transType Transaction Rollback: 1=true, 0=false Transaction Skipped
		 * Delivery Transaction: skippedDeliveries Transaction Error: 1=Error
		 * 0=OK
		 */
		resultFmt.format("%d,%d,%d,%s,%d,%d,%d\n", traInfo.transEnd - sessionStart,
				traInfo.transEnd - traInfo.transDue, traInfo.transEnd - traInfo.transStart,
				TransactionInfo.transTypeNames[traInfo.transType], traInfo.transRbk ? 1 : 0,
				traInfo.transType == 5 ? getSkippedDeliveries() : 0,
				traInfo.transError == null ? 0 : 1);
		String line = this.resultSb.toString();
		// Empties the shared buffer so the next call starts a fresh line.
		this.resultSb.setLength(0);
		return line;
	}

	/**
	 * Counts negative entries among the first ten of delivered_o_id in the background delivery
	 * data, giving 0 to 10; deliveryBG must have been generated.
	 */
	public int getSkippedDeliveries() {
		int numSkipped = 0;
		for (int i = 0; i < 10; i++) {
			if (deliveryBG.getDeliveryBGData().delivered_o_id[i] < 0)
				numSkipped++;
		}
		return numSkipped;
	}

	/**
	 * Read by generateTransaction, so set it before generating a transaction.
	 */
	public void setNumWarehouses(int num) {
		this.numWarehouses = num;
	}
    //设置当前仓库号
	public void setWarehouse(int warehouse) {
		this.terminalWarehouse = warehouse;
	}
	//获取当前仓库号
	public int getWarehouse() {
		return this.terminalWarehouse;
	}
    //设置当前地区号
	public void setDistrict(int district) {
		this.terminalDistrict = district;
	}
    //获取当前地区号
	public int getDistrict() {
		return this.terminalDistrict;
	}
	//获取新订单
	public NewOrder getNewOrder() {
		return newOrder;
	}

	//设置新订单
	public void setNewOrder(NewOrder newOrder) {
		this.newOrder = newOrder;
	}

	public Payment getPayment() {
		return payment;
	}

	public void setPayment(Payment payment) {
		this.payment = payment;
	}

	public OrderStatus getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(OrderStatus orderStatus) {
		this.orderStatus = orderStatus;
	}

	public StockLevel getStockLevel() {
		return stockLevel;
	}

	public void setStockLevel(StockLevel stockLevel) {
		this.stockLevel = stockLevel;
	}

	public Delivery getDelivery() {
		return delivery;
	}

	public void setDelivery(Delivery delivery) {
		this.delivery = delivery;
	}

	public DeliveryBG getDeliveryBG() {
		return this.deliveryBG;
	}

	public void setDeliveryBG(DeliveryBG deliveryBG) {
		this.deliveryBG = deliveryBG;
	}

}
