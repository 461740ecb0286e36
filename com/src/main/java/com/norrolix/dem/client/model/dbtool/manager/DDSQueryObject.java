/*
 * Represents one node in the data-query tree: either a table or view object, or a column of one. A
 * column node also carries its query settings: sort order, comparison operator, comparison value
 * and the logical link to the next condition. The object flag decides which group of name fields
 * is meaningful, and toString and getFullName both switch on it. Options are stored as the option
 * strings themselves, taken from the three public arrays.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.model.BaseModel;

/**
 * 
 * 类名称：DDSQueryObject  
 * 类描述：数据检索展示的树状列表的列对象信息
 *
 */
@SuppressWarnings("serial")
public class DDSQueryObject extends BaseModel {
	/**
	 * Defaults below take the first entry of each array: "=", "and" and the first order label.
	 */
	public static final String ROPTS[] = { "=", "!=", ">", ">=", "<", "<=", "like", "not like", "is null", "is not null" };
	public static final String LOPTS[] = { "and", "or" };
	public static final String ORDERS[] = { "默认", "升序", "降序" };

	/**
	 * 是否表/视图名
	 */
	private boolean object = true;
	/**
	 * 是否查询
	 */
	private boolean checked = false;
	/**
	 * 对象所属模式名
	 */
	private String objectSchemaName = "";
	/**
	 * 对象名
	 */
	private String objectName = "";
	/**
	 * 对象类型
	 */
	private String objectType = "";
	/**
	 * 列名
	 */
	private String columnName = "";
	/**
	 * 列所属对象名
	 */
	private String columnObjectName = "";
	/**
	 * 列所属模式名
	 */
	private String columnSchemaName = "";
	/**
	 * 列别名
	 */
	private String columnAliasName = "";
	/**
	 * 列排序
	 */
	private String columnOrder = ORDERS[0];
	/**
	 * 列条件关系
	 */
	private String columnRopts = ROPTS[0];
	/**
	 * 列关系符的值
	 */
	private String columnRoptValue = "<VALUE>";
	/**
	 * 条件之间的逻辑关系
	 */
	private String columnLopts = LOPTS[0];

	public DDSQueryObject() {

	}

	/**
	 * With object true, the three arguments fill the object schema, object name and object type.
	 * With false, they fill the column schema, the column's owning object and the column name. The
	 * other group keeps its empty-string defaults.
	 */
	public DDSQueryObject(String schemaName, String objectName, String symbol, boolean object) {
		if (object) {
			this.objectSchemaName = schemaName;
			this.objectName = objectName;
			this.objectType = symbol;
		} else {
			this.columnSchemaName = schemaName;
			this.columnObjectName = objectName;
			this.columnName = symbol;
		}
		this.object = object;
	}

	@Override
	public String toString() {
		// Returns the object name for object nodes and the column name for column nodes, so the
		// text is empty if that name was never set.
		return isObject() ? objectName : columnName;
	}

	public boolean isObject() {
		return object;
	}

	public void setObject(boolean object) {
		this.object = object;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getObjectSchemaName() {
		return objectSchemaName;
	}

	public void setObjectSchemaName(String objectSchemaName) {
		this.objectSchemaName = objectSchemaName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnObjectName() {
		return columnObjectName;
	}

	public void setColumnObjectName(String columnObjectName) {
		this.columnObjectName = columnObjectName;
	}

	public String getColumnSchemaName() {
		return columnSchemaName;
	}

	public void setColumnSchemaName(String columnSchemaName) {
		this.columnSchemaName = columnSchemaName;
	}

	public String getColumnAliasName() {
		return columnAliasName;
	}

	public void setColumnAliasName(String columnAliasName) {
		this.columnAliasName = columnAliasName;
	}

	public String getColumnOrder() {
		return columnOrder;
	}

	public void setColumnOrder(String columnOrder) {
		this.columnOrder = columnOrder;
	}

	public String getColumnRopts() {
		return columnRopts;
	}

	public void setColumnRopts(String columnRopts) {
		this.columnRopts = columnRopts;
	}

	public String getColumnRoptValue() {
		return columnRoptValue;
	}

	public void setColumnRoptValue(String columnRoptValue) {
		this.columnRoptValue = columnRoptValue;
	}

	public String getColumnLopts() {
		return columnLopts;
	}

	public void setColumnLopts(String columnLopts) {
		this.columnLopts = columnLopts;
	}

	public String getFullName() {
		// Each name part goes through CSQLUtil.processDoubleQuoteOfName and is then wrapped in
		// double quotes. Schema S, table T and column C give "S"."T"."C"; a column of * stays
		// unquoted, giving "S"."T".*.
		if (object) {
			return "\"" + CSQLUtil.processDoubleQuoteOfName(objectSchemaName) + "\".\"" + CSQLUtil.processDoubleQuoteOfName(objectName) + "\"";
		} else {
			return "\"" + CSQLUtil.processDoubleQuoteOfName(columnSchemaName) + "\".\"" + CSQLUtil.processDoubleQuoteOfName(columnObjectName) + "\"." + ("*".equals(this.columnName) ? "*" : "\"" + CSQLUtil.processDoubleQuoteOfName(this.columnName) + "\"");
		}
	}

	/**
	 * 获取全限定名
	 * 
	 * @param isObject 表示选中列是表对象还是其他对象
	 * @return String
	*/
	public String getFullName(boolean isObject) {
		// Builds the same output as getFullName(), but the caller picks the object or column form
		// regardless of the stored object flag.
		if (isObject) {
			return "\"" + CSQLUtil.processDoubleQuoteOfName(objectSchemaName) + "\".\"" + CSQLUtil.processDoubleQuoteOfName(objectName) + "\"";
		} else {
			return "\"" + CSQLUtil.processDoubleQuoteOfName(columnSchemaName) + "\".\"" + CSQLUtil.processDoubleQuoteOfName(columnObjectName) + "\"." + ("*".equals(this.columnName) ? "*" : "\"" + CSQLUtil.processDoubleQuoteOfName(this.columnName) + "\"");
		}
	}
}
