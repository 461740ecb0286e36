/*
 * Shows a form for the host, port, user name, password and optional connection parameters of a
 * dashboard data source, for adding one or editing the one passed in. initDialog copies a given
 * datasource into the items built by createDialogArea, so those items must exist before it runs.
 * checkFields stops at the first blank required field with an error message. Once all four pass,
 * it writes the trimmed values into the datasource, creating one if none was given, so callers
 * read the result from the datasource field after a successful check.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardDataService;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardDataServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 联机大盘配置管理数据源添加/修改对话框
 */
public class DashboardDatasourceDialog extends BaseDialog {

	private TextItem hostItem;
	private TextItem portItem;
	private TextItem userNameItem;
	private CommonPasswordItem passwordItem;
	private TextItem connParamsItem;
	/**
	 * Null when adding. checkFields fills it, or creates it, only after every required field
	 * passes, so a failed check leaves an edited datasource unchanged.
	 */
	protected DashboardDatasource datasource;
	/**
	 * Async RPC proxy obtained through GWT.create from the synchronous interface; it is protected,
	 * so subclasses can reach it.
	 */
	protected IDashboardDataServiceAsync dashboardService = (IDashboardDataServiceAsync) GWT.create(IDashboardDataService.class);

	public DashboardDatasourceDialog(DashboardDatasource datasource) {
		this.datasource = datasource;
	}

	@Override
	protected String getDialogTitle() {
		return "添加数据库";
	}
	
	@Override
	protected String getDialogImg() {
		return Images.DATABASE;
	}
	
	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}

	@Override
	protected void getDialogWidthAndHeight() {
		this.setWidth(340);
		this.setHeight(270);
	}

	@Override
	protected void createDialogArea(VLayout vLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(6);
		form.setMargin(5);
		form.setNumCols(2);
		// Two columns: 80 pixels for the titles, and the rest ("*") for the inputs.
		form.setColWidths(new Object[]{"80", "*"});
		vLayout.addMember(form);

		hostItem = new TextItem();
		hostItem.setTitle("*主机");
		hostItem.setWidth("*");
		hostItem.setColSpan(2);
		
		portItem = new TextItem();
		portItem.setTitle("*端口号");
		// Only digit keystrokes are accepted here; checkFields later tests the port only for being
		// non-blank, so no numeric range is enforced.
		portItem.setKeyPressFilter("[0-9]");
		portItem.setWidth("*");
		portItem.setColSpan(2);
		
		userNameItem = new TextItem();
		userNameItem.setTitle("*用户名");
		userNameItem.setWidth("*");
		userNameItem.setColSpan(2);
		
		passwordItem = new CommonPasswordItem();
		passwordItem.setTitle("*密码");
		passwordItem.setWidth("*");
		passwordItem.setColSpan(2);
		
		connParamsItem = new TextItem();
		connParamsItem.setTitle("连接参数");
		connParamsItem.setWidth("*");
		connParamsItem.setColSpan(2);
		
		form.setItems(new FormItem[]{hostItem, portItem, userNameItem, passwordItem, connParamsItem});
	}

	@Override
	protected void initDialog() {
		// With no datasource, as when adding, the form is left empty.
		if (datasource == null) {
			return;
		}
		
		hostItem.setValue(datasource.ip);
		portItem.setValue(datasource.port);
		userNameItem.setValue(datasource.userName);
		passwordItem.setValue(datasource.password);
		connParamsItem.setValue(datasource.connParams);
	}
	
	@Override
	protected boolean checkFields() {
		// Each required value is trimmed before the empty test, so a value of only spaces counts
		// as missing.
		String host = CStringUtil.trimToEmpty(hostItem.getValueAsString());
		if (CStringUtil.isEmpty(host)) {
			SimpleMessageDialog.openError("主机名不能为空!");
			return false;
		}
		
		String port = CStringUtil.trimToEmpty(portItem.getValueAsString());
		if (CStringUtil.isEmpty(port)) {
			SimpleMessageDialog.openError("端口号不能为空!");
			return false;
		}
		
		String user = CStringUtil.trimToEmpty(userNameItem.getValueAsString());
		if (CStringUtil.isEmpty(user)) {
			SimpleMessageDialog.openError("用户名不能为空!");
			return false;
		}
		
		String password = CStringUtil.trimToEmpty(passwordItem.getValueAsString());
		if (CStringUtil.isEmpty(password)) {
			SimpleMessageDialog.openError("密码不能为空!");
			return false;
		}
		
		// Reached only when host, port, user name and password are all non-blank; when adding, the
		// datasource object is first created here.
		if (datasource == null) {
			datasource = new DashboardDatasource();
		}
		datasource.ip = host;
		datasource.port = port;
		datasource.userName = user;
		datasource.password = password;
		// Connection parameters are optional and are stored trimmed, possibly as an empty string.
		datasource.connParams = CStringUtil.trimToEmpty(connParamsItem.getValueAsString());
		return true;
	}

}
