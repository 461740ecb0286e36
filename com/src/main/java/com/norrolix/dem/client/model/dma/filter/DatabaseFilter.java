package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

/**
 * Codes 1 to 22 must stay unique, because each one picks a different query condition.
 */
public class DatabaseFilter extends BaseFilter {
	
	/**按MF筛选*/
	public static final int TYPE_MF_ID = 1;
	
	/**按DB筛选*/
	public static final int TYPE_DB_ID = 2;
	
	/**按名称、IP筛选*/
	public static final int TYPE_SEARCH = 3;
	
	/**DB存活检测  */
	public static final int TYPE_DB_ALIVE_CHECK = 4;
	
	/**按DB分组ID筛选*/
	public static final int TYPE_GROUP_ID = 5;

	/**按DB IDarr筛选*/
	public static final int TYPE_DB_ID_ARR = 6;
	
	/**按告警规则ID查询*/
	public static final int TYPE_ALERT_ID = 7;
	
	/**仅查订阅数据库*/
	public static final int TYPE_SUBSCRIPTION = 8;

	/**按DB NAME筛选*/
	public static final int TYPE_DB_NAME = 9;

	/**按DB type筛选*/
	public static final int TYPE_TYPE = 10;

	/**按DB typeArray筛选*/
	public static final int TYPE_TYPE_ARR = 11;
	
	/**按巡查ID查询*/
	public static final int TYPE_INSPECT_ID = 12;
	
	/**按备份集N天的查询*/
	public static final int TYPE_BACKUPSET_DAYS = 13;
	
	/**按归档文件N天的查询*/
	public static final int TYPE_ARCH_FILE_DAYS = 14;
	
	/**
	 * Code 15 must not clash with its neighbours in the sequence.
	 */
	public static final int TYPE_NOT_AFTER_TS = 15;
	
	/**按备份策略ID查询*/
	public static final int TYPE_BACKUP_ID = 16;
	
	/**按DB NAMEarr筛选*/
	public static final int TYPE_DB_NAME_ARR = 17;

	/**排除指定分组ID数组*/
	public static final int TYPE_NOTIN_GROUP_ID_ARR = 18;

	/**按GROUP TYPE筛选*/
	public static final int TYPE_GROUP_TYPE = 19;

	/**按GROUP TYPEarray筛选*/
	public static final int TYPE_GROUP_TYPE_ARR = 20;
	
	/**按UD SQL ID查询*/
	public static final int TYPE_UD_SQL_ID = 21;

	/**按ip_port搜索*/
	public static final int TYPE_SEARCH_IP_PORT = 22;
}
