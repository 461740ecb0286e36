/*
 * Filter type codes 1 to 8 for backup queries; codes 5 to 8 match on name, description, creator id
 * or creator name.
 */
package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

public class BackupFilter extends BaseFilter {
	
	/**
	 * Fixed serialVersionUID, so serialized forms stay compatible across compatible edits of the
	 * class.
	 */
	private static final long serialVersionUID = 7371992468148322623L;

	public static int TYPE_ID = 1;
	
	public static int TYPE_SEARCH = 2;
	
	public static int TYPE_ID_ARR = 3;
	
	public static int TYPE_ENABLE = 4;

	/**按备份名称模糊匹配*/
	public static int TYPE_SEARCH_NAME = 5;
	
	/**按备份描述模糊匹配*/
	public static int TYPE_SEARCH_DESC = 6;
	
	/**按备份创建人ID匹配*/
	public static int TYPE_CREATOR_ID = 7;

	/**按备份创建人名称匹配*/
	public static int TYPE_CREATOR_NAME = 8;

}
