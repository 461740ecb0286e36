/*
 * Lists a synonym's properties read-only and fetches its DDL from the synonym service.
 * getPropertyItems builds five rows for a schema-owned synonym and four for a public one, leaving
 * out the schema row. buildDDL passes the server's text to setDDL.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymService;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymServiceAsync;
import com.norrolix.manager.model.Synonym;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class SynonymPropertyDialog extends DatabaseObjectPropertyDialog {

	private Synonym synonym;
	private static final ISynonymServiceAsync synonymService = GWT.create(ISynonymService.class);

	public SynonymPropertyDialog(HttpSession httpSession, Synonym synonym) {
		super(httpSession, synonym);
		this.synonym = synonym;
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		PropertyItem[] items;
		// Only a non-public synonym reads getSchema(), because a public one is shown without a
		// schema row.
		if (!synonym.isPublic()) {
			items = new PropertyItem[5];
			items[0] = new PropertyItem("模式名", synonym.getSchema().getName(), "该同义词所属的模式");
			items[1] = new PropertyItem("同义词名", synonym.getName(), "同义词的名称");
			// A type of 1 is shown as strYN[0]; any other value is shown as strYN[1].
			items[2] = new PropertyItem("系统同义词", ((synonym.getType() == 1) ? CStringUtil.strYN[0] : CStringUtil.strYN[1]), "是否为系统同义词");
			items[3] = new PropertyItem("对象所属模式", synonym.getObjectSchemaName(), "同义词指向的对象所属模式");
			items[4] = new PropertyItem("对象名", synonym.getObjectName(), "同义词指向的对象名");
		} else {
			items = new PropertyItem[4];
			items[0] = new PropertyItem("同义词名", synonym.getName(), "同义词的名称");
			items[1] = new PropertyItem("系统同义词", ((synonym.getType() == 1) ? CStringUtil.strYN[0] : CStringUtil.strYN[1]), "是否为系统同义词");
			items[2] = new PropertyItem("对象所属模式", synonym.getObjectSchemaName(), "同义词指向的对象所属模式");
			items[3] = new PropertyItem("对象名", synonym.getObjectName(), "同义词指向的对象名");
		}
		return items;
	}

	@Override
	protected String getDialogImg() {
		return Images.SYNONYM;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "同义词";
	}

	protected void buildDDL() {
		synonymService.getDDL(httpSession, synonym, new AsyncCallback<String>() {

			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				// On failure only an error is shown, so the DDL area stays unset.
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}
		});
	}
}
