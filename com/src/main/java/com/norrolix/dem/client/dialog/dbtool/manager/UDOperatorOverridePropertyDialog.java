/*
 * Shows the read-only properties of one user-defined operator override and, when showDDLPage
 * allows, a DDL page whose text is fetched from the operator service. The title name is taken from
 * the override's parent operator rather than from the object passed in. getPropertyItems builds a
 * fixed table of eight rows: the id, the parent's schema and name, a system flag, the function
 * schema and name, and both argument types.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorService;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.UDOperatorOverride;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 自定义运算符重载属性界面
 */
public class UDOperatorOverridePropertyDialog extends DatabaseObjectPropertyDialog {
	private UDOperatorOverride udOperatorOverride;
	/**
	 * The service proxy is static, so every instance of this dialog shares one proxy.
	 */
	private static final IUDOperatorServiceAsync udOperatorService = (IUDOperatorServiceAsync) GWT
			.create(IUDOperatorService.class);

	public UDOperatorOverridePropertyDialog(HttpSession httpSession,
			UDOperatorOverride udOperatorOverride) {
		super(httpSession, udOperatorOverride);
		this.udOperatorOverride = udOperatorOverride;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u91cd\u8f7d";
	}

	@Override
	protected String getDatabaseObjectName(DatabaseObject dbObject) {
		// The dbObject argument is ignored; the name comes from the parent operator, which must be
		// set.
		return udOperatorOverride.getParent().getName();
	}

	@Override
	protected String getDialogImg() {
		return Images.SYNONYM;
	}

	@Override
	protected void createDialog() {
		addGeneralPage();
		if (showDDLPage()) {
			addDDLPage();
		}
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		// The array size must stay equal to the eight indexes filled below.
		PropertyItem[] items = new PropertyItem[8];
		items[0] = new PropertyItem("\u7f16\u53f7", udOperatorOverride
				.getId(), "\u8be5\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u91cd\u8f7d\u7684\u7f16\u53f7");
		// This row needs both the parent operator and its schema to be present.
		items[1] = new PropertyItem("\u6a21\u5f0f\u540d", udOperatorOverride.getParent().getSchema().getName(),
				"\u8be5\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u6240\u5c5e\u7684\u6a21\u5f0f");
		items[2] = new PropertyItem("\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u540d", udOperatorOverride
				.getParent().getName(), "\u8be5\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u7684\u540d\u79f0");
		items[3] = new PropertyItem("\u7cfb\u7edf\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26",
				(udOperatorOverride.getType() == 1 ? CStringUtil.strYN[0] : CStringUtil.strYN[1]),
						"\u662f\u5426\u4e3a\u7cfb\u7edf\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u91cd\u8f7d");
		items[4] = new PropertyItem(
				"\u51fd\u6570\u6240\u5c5e\u6a21\u5f0f",
				udOperatorOverride.getFunctionSchemaName(),
						"\u8be5\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u5173\u8054\u51fd\u6570\u6240\u5c5e\u6a21\u5f0f\u540d");
		items[5] = new PropertyItem("\u51fd\u6570\u540d", udOperatorOverride
				.getFunctionName(), "\u8be5\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u5173\u8054\u51fd\u6570\u540d");
		items[6] = new PropertyItem("\u5de6\u64cd\u4f5c\u6570\u7c7b\u578b",
				udOperatorOverride.getLeftArgType(),
						"\u8be5\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u91cd\u8f7d\u7684\u5de6\u64cd\u4f5c\u6570\u7c7b\u578b");
		items[7] = new PropertyItem("\u53f3\u64cd\u4f5c\u6570\u7c7b\u578b",
				udOperatorOverride.getRightArgType(),
						"\u8be5\u81ea\u5b9a\u4e49\u8fd0\u7b97\u7b26\u91cd\u8f7d\u7684\u53f3\u64cd\u4f5c\u6570\u7c7b\u578b");
		return items;
	}

	@Override
	protected void buildDDL() {
		// On failure an error is shown and the DDL text is left unset.
		udOperatorService.getUDOperatorOverrideDDL(httpSession,
				udOperatorOverride, new AsyncCallback<String>() {
					@Override
					public void onSuccess(String result) {
						setDDL(result);
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(
								"\u83b7\u53d6DDL\u5931\u8d25", caught);
					}
				});
	}
}
