package com.norrolix.agent.plugin.tpcc;

/**
 * TPC-C scale figures shared by the loader and the transactions.
 */
public interface Tpcc {

	/** 每个仓库的地区数 */
	int DISTRICTS_PER_WAREHOUSE = 10;
	/** 每个地区的客户数 */
	int CUSTOMERS_PER_DISTRICT = 3000;
	/** 商品数(每个仓库的库存数相同) */
	int ITEMS = 100000;
	/** 每个地区装载的订单数; 其中最后900个为新订单 */
	int ORDERS_PER_DISTRICT = 3000;
	int FIRST_NEW_ORDER_ID = 2101;
}
