/*
 * Shows a domain's properties as five labelled rows and fetches its CREATE DDL from the server.
 * The overrides supply the rows, the icon and the type name to the base dialog. buildDDL sends the
 * domain through the async domain service and passes the returned text to setDDL, or opens an
 * error dialog if the call fails.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IDomainService;
import com.norrolix.dem.client.service.dbtool.manager.IDomainServiceAsync;
import com.norrolix.manager.model.Domain;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 显示域属性的对话框
 */
public class DomainPropertyDialog extends DatabaseObjectPropertyDialog {

	/**
	 * Typed reference to the same object given to the base constructor; getPropertyItems and
	 * buildDDL read schema, name, type, size, scale, default and constraint from it.
	 */
	private Domain domain; // 当前显示对象

	/**
	 * Created once through GWT.create and shared by every instance of this dialog.
	 */
	private static final IDomainServiceAsync domainService = (IDomainServiceAsync) GWT
			.create(IDomainService.class);

	public DomainPropertyDialog(HttpSession httpSession, Domain domain) {
		super(httpSession, domain);
		this.domain = domain;
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		// Fixed five rows in display order: schema, name, data type, default value, constraint;
		// each row holds a label, a value and a description.
		PropertyItem[] items = new PropertyItem[5];
		items[0] = new PropertyItem("模式名", domain.getSchema().getName(), "该域所属的模式名");
		items[1] = new PropertyItem("域名", domain.getName(), "域的名称");
		// Type, size and scale are combined by CSQLUtil into one type name rather than shown as
		// three rows.
		items[2] = new PropertyItem("数据类型", CSQLUtil.getRealTypeName(domain
				.getDataType(), domain.getSize(), domain.getScale()), "域所指定的数据类型");
		items[3] = new PropertyItem("默认值", domain.getDefaultValue(), "域所指定的默认值");
		items[4] = new PropertyItem("约束", domain.getConstraintValue(), "域所指定的约束");
		return items;
	}

	@Override
	protected String getDialogImg() {
		return Images.DOMAIN;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "域";
	}

	@Override
	protected void buildDDL() {
		// The DDL arrives only when the callback runs; on failure setDDL is never called.
		domainService.buildDomainCreateDDL(httpSession, domain,
				new AsyncCallback<String>() {

					public void onSuccess(String result) {
						setDDL(result);
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取DDL失败", caught);
					}

				});
	}
}
