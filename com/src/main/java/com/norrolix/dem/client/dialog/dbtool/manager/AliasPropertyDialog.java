/*
 * Shows an alias's properties by overriding the property-dialog hooks: two rows (the name and the
 * base data type), the alias icon, and the object type label. buildDDL asks the remote alias
 * service for the alias's creation DDL and hands the text to setDDL when the call succeeds, or
 * opens an error dialog when it fails.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IAliasService;
import com.norrolix.dem.client.service.dbtool.manager.IAliasServiceAsync;
import com.norrolix.manager.model.Alias;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 查看别名属性的对话框
 * 
 */
public class AliasPropertyDialog extends DatabaseObjectPropertyDialog {

	/** 别名*/
	private Alias alias ;
	/** 远程服务的代理类 */
	private static final IAliasServiceAsync aliasService = GWT.create(IAliasService.class);

	public AliasPropertyDialog(HttpSession httpSession, Alias alias) {
		super(httpSession, alias);
		// Keeps the Alias-typed reference because getPropertyItems and buildDDL need
		// alias-specific getters and the service call takes an Alias.
		this.alias = alias ;
	}

	/**
	 * 别名常用属性
	 * 
	 */
	@Override
	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] propertyItems = new PropertyItem[2];

		propertyItems[0] = new PropertyItem("别名", alias.getName(), "别名的名称");
		propertyItems[1] = new PropertyItem("基类型", alias.getBaseDataType(), "基础数据类型名");

		return propertyItems;
	}

	@Override
	protected String getDialogImg() {
		return Images.ALIAS;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "别名";
	}

	@Override
	protected void buildDDL() {
		// The call is asynchronous, so the DDL is not set when buildDDL returns; setDDL runs
		// later, inside the callback.
		aliasService.buildAliasCreateDDL(httpSession, alias, new AsyncCallback<String>() {
			public void onSuccess(String ddl) {
				setDDL(ddl);
			}
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}
		});
	}
}
