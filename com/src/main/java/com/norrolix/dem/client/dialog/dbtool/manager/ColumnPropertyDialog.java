/*
 * Lists one column's details as thirteen name, value and description rows for the property dialog
 * base class, reading most values from the column's SQLColumn. Yes/no values use CStringUtil.strYN
 * entry 0 for yes and entry 1 for no. The two index rows also depend on the owning table's
 * database type. The DDL page is turned off for columns.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.manager.model.Column;

/**
 * 列属性对话框
 */
public class ColumnPropertyDialog extends DatabaseObjectPropertyDialog {

	private Column column;

	/**
	 * 构造函数
	 */
	public ColumnPropertyDialog(HttpSession httpSession, Column column) {
		super(httpSession, column);
		this.column = column;
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		// The array size must match the thirteen indices filled below, so adding a row means
		// raising it.
		PropertyItem[] items = new PropertyItem[13];
		SQLColumn sqlColumn = column.getSqlColumn();
		items[0] = new PropertyItem("列名", column.getName(), "列名");
		items[1] = new PropertyItem("数据类型", sqlColumn.getTypeName(), "列的数据类型");
		items[2] = new PropertyItem("精度", String.valueOf(sqlColumn.getSize()), "列精度");
		items[3] = new PropertyItem("标度", String.valueOf(sqlColumn.getScale()), "列标度");
		items[4] = new PropertyItem("自增列", sqlColumn.isIdentity() ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "是否为自增列");
		items[5] = new PropertyItem("种子", String.valueOf(sqlColumn.getI_seed()), "自增列的种子");
		items[6] = new PropertyItem("增量", String.valueOf(sqlColumn.getI_increment()), "自增列的增量值");
		items[7] = new PropertyItem("虚拟列", sqlColumn.isVisualColumn() ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "是否为虚拟列");
		// The column's default value is what this row shows as the virtual column expression.
		items[8] = new PropertyItem("虚拟列表达式", sqlColumn.getDefaultValue(), "虚拟列表达式");
		// 属性项：是否可创建全文索引
		items[9] = new PropertyItem();
		items[9].setName("可建立全文索引");
		// For database type 13, both index rows are forced to the no value; otherwise CSQLUtil
		// decides from the type name.
		if (column.getTable().getDbType() != 13) {
			items[9].setValue(CSQLUtil.canCreateContextIndex(sqlColumn.getTypeName()) ? CStringUtil.strYN[0] : CStringUtil.strYN[1]);
		} else {
			items[9].setValue(CStringUtil.strYN[1]);
		}
		items[9].setDesc("是否可创建全文索引");
		// 属性项：是否可创建普通索引
		items[10] = new PropertyItem();
		items[10].setName("可建立普通索引");
		if (column.getTable().getDbType() != 13) {
			items[10].setValue(CSQLUtil.canCreateCommonIndex(sqlColumn.getTypeName()) ? CStringUtil.strYN[0] : CStringUtil.strYN[1]);
		} else {
			items[10].setValue(CStringUtil.strYN[1]);
		}
		items[10].setDesc("是否可创建普通索引");
		// 属性项：列加密模式
		StringBuilder info = new StringBuilder(64);
		// Type 0 gives "不加密". Types 1 and 2 show the mode name followed by cipher names in
		// parentheses, and any other type leaves the text empty. Example: type 1 with cipher E,
		// hash cipher H and hash type 0 gives "透明加密(E,H,SALT)".
		switch (sqlColumn.getEnc_type()) {
		case 0:
			info.append("不加密");
			break;
		case 1:// 透明加密
		case 2:// 半透明加密
			info.append(sqlColumn.getEnc_type() == 1 ? "透明加密" : "半透明加密");
			info.append("(");
			info.append(sqlColumn.getEnc_cipher_name());
			if (CStringUtil.isNotEmpty(sqlColumn.getHash_cipher_name())) {
				info.append(",");
				info.append(sqlColumn.getHash_cipher_name());
				info.append(",");
				// 哈希的SALT属性
				info.append(sqlColumn.getHash_type() == 0 ? "SALT" : "NO SALT");
			}
			info.append(")");
			break;
		default:
			break;
		}
		items[11] = new PropertyItem("加密模式", info.toString(), "列的加密模式");

		items[12] = new PropertyItem("注释", sqlColumn.getComment(), "列注释");
		return items;
	}

	@Override
	protected String getDialogImg() {
		return Images.COLUMN;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "列";
	}

	@Override
	protected boolean showDDLPage() {
		return false;
	}
}
