/*
 * Shows a schema's name, owner and description as three property rows, and fetches the schema's
 * DDL text from the schema service into the dialog's DDL view.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.manager.model.Schema;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 模式属性对话框
 */
public class SchemaPropertyDialog extends DatabaseObjectPropertyDialog {
	private Schema schema;

	/**
	 * A single static service proxy is shared by all instances.
	 */
	private static final ISchemaServiceAsync schemaService = (ISchemaServiceAsync) GWT.create(ISchemaService.class);

	public SchemaPropertyDialog(HttpSession httpSession, Schema schema) {
		super(httpSession, schema);
		this.schema = schema;
	}

	@Override
	protected String getDialogImg() {
		return Images.SCHEMA;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "模式";
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] items = new PropertyItem[3];

		items[0] = new PropertyItem("模式名", schema.getName(), "模式名称");
		items[1] = new PropertyItem("模式拥有者", schema.getOwner(), "模式的拥有者");
		items[2] = new PropertyItem("模式描述", schema.getDesc(), "模式描述");

		return items;
	}

	@Override
	protected void buildDDL() {
		// Passes false for the flag that SchemaDialog sets true only in modify mode; on failure,
		// an error dialog is shown and no DDL is set.
		schemaService.buildDDL(httpSession, schema, false, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}
		});
	}
}
