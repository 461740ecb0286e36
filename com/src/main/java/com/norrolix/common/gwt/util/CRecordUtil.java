package com.norrolix.common.gwt.util;

/**
 * 记录工具 (BaseDashboardPanel imports it; none of its members is called)
 */
public class CRecordUtil {
}
