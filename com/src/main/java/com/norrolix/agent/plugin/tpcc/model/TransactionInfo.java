package com.norrolix.agent.plugin.tpcc.model;

public class TransactionInfo {

	/* 成员变量 */
	public int transType;		/* 事务类型 */
	public long transDue;		/* 事务延迟 */
	public long transStart;		/* Start time of transaction */
	public long transEnd;		/* End time of transaction */
	public boolean transRbk;		/* type of rollback */
	public String transError;		/* Transaction Error (ERR_..), NULL if none */
	/**
	 * These codes double as indexes into transTypeNames, so they must stay 0 to 7 in this order.
	 * For example TT_DELIVERY = 4 maps to "DELIVERY".
	 */
	public static final int TT_NEW_ORDER = 0;
	public static final int TT_PAYMENT = 1;
	public static final int TT_ORDER_STATUS = 2;
	public static final int TT_STOCK_LEVEL = 3;
	public static final int TT_DELIVERY = 4;
	public static final int TT_DELIVERY_BG = 5;
	public static final int TT_NONE = 6;
	public static final int TT_DONE = 7;
	/**
	 * Keep this array the same length and order as the TT_ codes above.
	 */
	public static final String[] transTypeNames = {"NEW_ORDER", "PAYMENT", "ORDER_STATUS", "STOCK_LEVEL", "DELIVERY", "DELIVERY_BG", "NONE", "DONE"};
}
