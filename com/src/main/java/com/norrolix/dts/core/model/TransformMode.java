/*
 * Tells whether a transfer's source is selected objects or query SQL.
 */
package com.norrolix.dts.core.model;

public enum TransformMode {
	SELECT_OBJECT, // 从选择对象而来
	INPUT_QUERY; // 输入查询SQL而来
}
