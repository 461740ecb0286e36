/*
 * User-defined script query conditions. Codes 1 to 5 match id, name by pattern or exactly, script
 * content, or description.
 */
package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

/**
 * 自定义脚本过滤条件
 *
 */
public class UdScriptFilter extends BaseFilter {
	private static final long serialVersionUID = -9077780889579403880L;
	public static final int TYPE_ID = 1;
	public static final int TYPE_NAME_LIKE = 2;
	public static final int TYPE_NAME = 3;
	public static final int TYPE_SCRIPT_CONTENT = 4;
	public static final int TYPE_DESC = 5;
}
