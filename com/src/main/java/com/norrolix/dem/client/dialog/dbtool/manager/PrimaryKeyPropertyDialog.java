/*
 * Read-only property view of an existing primary key that lists the owning table, key name, key
 * columns and enabled state. Its DDL page asks the table service for this key's create statement
 * using the given column list. The column names come from the caller and are not fetched here.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.PrimaryKey;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class PrimaryKeyPropertyDialog extends DatabaseObjectPropertyDialog {

	private final static ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
	private PrimaryKey primaryKey;
	private List<String> columnList;

	public PrimaryKeyPropertyDialog(HttpSession httpSession, PrimaryKey primaryKey, List<String> columnList) {
		super(httpSession, primaryKey);
		this.primaryKey = primaryKey;
		this.columnList = columnList;
	}

	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] items = new PropertyItem[4];
		items[0] = new PropertyItem("表名", primaryKey.getTable().getName(), "主键所属的表的名称");
		items[1] = new PropertyItem("主键名", primaryKey.getName(), "主键的名称");
		
		// Columns are joined as "(A,B)". The trailing comma is removed only when there is at least
		// one column, so an empty list gives "()" rather than losing the opening parenthesis.
		StringBuilder buf = new StringBuilder();
		buf.append("(");
		for (String col : columnList) {
			buf.append(col+",");
		}
		if (columnList.size() > 0)
			buf.deleteCharAt(buf.length()-1);
		buf.append(")");
		items[2] = new PropertyItem("主键列", buf.toString(), "主键列");

		items[3] = new PropertyItem("是否启用", primaryKey.isEnable() ? CStringUtil.strYN[0] : CStringUtil.strYN[1], "约束是否启用");

		return items;
	}

	@Override
	protected String getDialogImg() { 
		return Images.PRIMARY_KEY;
	}
	
	@Override
	protected String getDatabaseObjectTypeName() {
		return "主键";
	}
	
	@Override
	protected void buildDDL() {
		// The caller's list is turned into an array in its own order for the RPC.
		tableService.buildPrimaryKeyCreateDDL(httpSession, primaryKey, columnList.toArray(new String[0]), new AsyncCallback<String>() {
			public void onSuccess(String result) { 
				setDDL(result);
			}

			public void onFailure(Throwable caught) { 
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}
		});
	}

}
