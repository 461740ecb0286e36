/*
 * Shows a foreign key's properties and its creation DDL, building on DatabaseObjectPropertyDialog.
 * The constructor keeps the key, its owning table, the referencing column names, and the
 * referenced table with its column names. getPropertyItems formats these into seven property rows.
 * buildDDL sends the same values to the table service and hands the returned text to setDDL.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class ForeignKeyPropertyDialog extends DatabaseObjectPropertyDialog {
	/**
	 * A single RPC proxy created by GWT.create and shared by every instance of this dialog.
	 */
	private static final ITableServiceAsync tableService = GWT.create(ITableService.class);
	private ForeignKey foreignKey;
	private Table refTable;
	private Table pkTable;
	private String[] refColumns;
	private String[] pkColumns;
	
	public ForeignKeyPropertyDialog(HttpSession httpSession, ForeignKey fk, String[] refColumns, Table pkTable, String[] pkColumns){
		super(httpSession, fk);
		this.foreignKey = fk;
		this.refTable = foreignKey.getTable();
		this.refColumns = refColumns;
		this.pkTable = pkTable;
		this.pkColumns = pkColumns;
	}
	
	@Override
	protected PropertyItem[] getPropertyItems() {		
		PropertyItem[] items = new PropertyItem[7];
		items[0] = new PropertyItem("表名", foreignKey.getTable().getName(), "外键所属的表的名称");
		items[1] = new PropertyItem("外键名", foreignKey.getName(), "外键的名称");
		
		// 外键列。
		StringBuilder buf = new StringBuilder();
		// Lists the columns as "(A,B)": each name is followed by a comma, and the last comma is
		// deleted before the closing parenthesis is added.
		buf.append("(");
		for(String col:refColumns){
			buf.append(col + ",");		
		}
		buf.deleteCharAt(buf.length()-1);
		buf.append(")");
		items[2] = new PropertyItem("外键列", buf.toString(), "外键列");
		
		// 参照列。
		buf = new StringBuilder();
		// The referenced side is prefixed with the referenced table's full name, followed by its
		// column list in parentheses.
		buf.append(pkTable.getFullName());
		buf.append("(");
		for(String col:pkColumns){
			buf.append(col + ",");		
		}
		buf.deleteCharAt(buf.length()-1);
		buf.append(")");
		items[3] = new PropertyItem("参照列", buf.toString(), "外键所参照的列");

		// 更新删除等操作。
		items[4] = new PropertyItem("更新操作",
				CSQLUtil.getForeignKeyActionName(foreignKey.getUpdateAction(), true), "对该外键更新时所进行的操作");
		items[5] = new PropertyItem("删除操作",
				CSQLUtil.getForeignKeyActionName(foreignKey.getDeleteAction(), false), "对该外键删除时所进行的操作");
		// An enabled constraint shows the first entry of CStringUtil.strYN, and a disabled one
		// shows the second.
		items[6] = new PropertyItem("是否启用", foreignKey.isEnable() ? CStringUtil.strYN[0] : CStringUtil.strYN[1],
				"约束是否启用");
		return items;
	}
	
	@Override
	protected String getDialogImg() {
		return Images.FOREIGN_KEY;
	}
	
	@Override
	protected String getDatabaseObjectTypeName() {
		return "外键";
	}
	
	@Override
	protected void buildDDL() {
		// The DDL is fetched asynchronously; setDDL runs only on success, and a failure shows an
		// error dialog with the cause.
		tableService.buildForeignKeyCreateDDL(httpSession, foreignKey, refTable, refColumns, pkTable, pkColumns, new AsyncCallback<String>() {
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}
			
			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}
		});
	}

}
