/*
 * Holds one node of a query-building tree. The object flag decides whether the node is a database
 * object (schema, name, type) or a column of an object (schema, owning object, column name).
 * Column nodes also carry an alias, a sort order, a relational operator with its value and a
 * logical connector. Each of those settings defaults to the first entry of its option array.
 * getFullName turns the names into a double-quoted qualified SQL name, with each part passed
 * through CSQLUtil.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dts.core.model.BaseModel;

/**
 * 树的节点模型
 *
 */
public class QueryObjectNode extends BaseModel {

    /**
     * ROPTS数组用来存放关系运算符 LOPTS数组用来存放逻辑运算符 ORDERS数组用来存放排序方式
     */
    public static final String[] ROPTS = new String[] { "=", "!=", ">", ">=", "<", "<=", "like", "not like", "is null", "is not null" };
    /**
     * Fields default to index 0 of these arrays, so reordering them changes the defaults: "=",
     * "and" and the first sort order.
     */
    public static final String[] LOPTS = new String[] { "and", "or" };
    public static final String[] ORDERS = new String[] { "默认", "升序", "降序" };

    /**
     * Defaults to an object node, so the no-argument constructor gives an object node whose names
     * are all empty strings.
     */
    private boolean object = true;
    private boolean checked = false;

    private String objectSchemaName = "";
    private String objectName = "";
    private String objectType = "";

    private String columnName = "";
    private String columnObjectName = "";
    private String columnSchemaName = "";
    private String columnAliasName = "";
    private String columnOrder = ORDERS[0];
    private String columnRopts = ROPTS[0];
    /**
     * The literal placeholder used as the comparison value until one is set.
     */
    private String columnRoptValue = "<VALUE>";
    private String columnLopts = LOPTS[0];

    public QueryObjectNode() {
    }

    /**
     * 构造函数传入模式名、对象名、类型/列名、是否为对象。
     *
     * @param comObjSchemaName
     * @param comObjName
     * @param comObjType
     * @param object
     */
    public QueryObjectNode(String comObjSchemaName, String comObjName, String comObjType, boolean object) {
        // The third argument means the object type for object nodes but the column name for column
        // nodes; the other group of fields stays "".
        if (object) {
            objectSchemaName = comObjSchemaName;
            objectName = comObjName;
            objectType = comObjType;
        } else {
            columnSchemaName = comObjSchemaName;
            columnObjectName = comObjName;
            columnName = comObjType;
        }

        this.object = object;
    }

    @Override
    public String toString() {
        // Shows the object name or the column name, depending on the node kind.
        return (isObject() ? objectName : columnName);
    }

    public boolean isObject() {
        return object;
    }

    /**
     * Only flips the flag and moves no values, so after switching, toString and getFullName read
     * the other group of fields, which may still be empty.
     */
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

    // 对象节点以"public"."A"的形式返回，列节点以"public"."A"."a"的形式返回
    public String getFullName() {
        // For example, schema public and object A give "public"."A". Column a of that object gives
        // "public"."A"."a". A column name of "*" stays unquoted, giving "public"."A".*.
        if (object)
            return "\"" + CSQLUtil.processDoubleQuoteOfName(objectSchemaName) + "\".\"" + CSQLUtil.processDoubleQuoteOfName(objectName) + "\"";
        else
            return "\"" + CSQLUtil.processDoubleQuoteOfName(columnSchemaName) + "\".\"" + CSQLUtil.processDoubleQuoteOfName(columnObjectName) + "\"." + ("*".equals(columnName) ? "*" : "\"" + CSQLUtil.processDoubleQuoteOfName(columnName) + "\"");
    }

    // 按参数以"public"."A"或"public"."A"."a"的形式返回
    public String getFullName(boolean object) {
        // Same format as getFullName(), but the kind comes from the parameter rather than the
        // field. The parameter shadows the field, which is why the column name is read through
        // this.
        if (object)
            return "\"" + CSQLUtil.processDoubleQuoteOfName(objectSchemaName) + "\".\"" + CSQLUtil.processDoubleQuoteOfName(objectName) + "\"";
        else
            return "\"" + CSQLUtil.processDoubleQuoteOfName(columnSchemaName) + "\".\"" + CSQLUtil.processDoubleQuoteOfName(columnObjectName) + "\"." + ("*".equals(this.columnName) ? "*" : "\"" + CSQLUtil.processDoubleQuoteOfName(this.columnName) + "\"");
    }
}
