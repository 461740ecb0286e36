/*
 * Connection page whose form adds a service name field and keeps both the service name and the
 * chosen database in the session. afterCurrentPageShow restores them, createSession stores them,
 * and validatePage requires the service name only when the default driver is in use.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

public class InformixPage extends BaseDatabasePage{
	/**
	 * Created in createFormItems and null before that, hence the null guard in
	 * customDriverChanged.
	 */
	private TextItem serviceItem;
	
	public InformixPage(final String pageName){
		super(pageName);
	}

	@Override
	protected String getDatabaseProductName() {
		return "Informix";
	}

	@Override
	protected int getDefaultPort() {
		return 1526;
	}

	@Override
	protected String getDefaultUserName() {
		return "informix";
	}

	@Override
	protected void createFormItems(){
		super.createFormItems();
		serviceItem = new TextItem();
		serviceItem.setTitle("服务名");
		serviceItem.setColSpan(2);
		serviceItem.setWidth("*");
	}
	
	@Override
	protected void addModifyListeners() {
		super.addModifyListeners();
		setModifyListener(serviceItem);
	}
	
	@Override
	protected void setFormItem(DynamicForm form) {
		form.setItems(hostTextItem,portTextItem, serviceItem,
				userNameTextItem, passwordTextItem, databaseComboItem, refreshDbItem,
				buttonItem, createDriverVersionItem());
		
	}

	/**
	 * With no previous session nothing is reset here, so the fields keep whatever values they
	 * already hold.
	 */
	public void afterCurrentPageShow() {
		final DtsHttpSession oldSession = getSession();
		if(oldSession != null){
			databaseComboItem.setValue(oldSession.getDatabaseName());
			serviceItem.setValue(oldSession.getServiceName());
		}
		super.afterCurrentPageShow();
	}

	@Override
	protected DtsHttpSession createSession() {
		final DtsHttpSession session =  super.createSession();
		session.setDatabaseName(databaseComboItem.getValueAsString());
		session.setServiceName(serviceItem.getValueAsString());
		return session;
	}
	
	@Override
	protected String getDefaultDatabaseName(){
		return "";
	}
	
	/**
	 * With a custom driver only the user name is required; otherwise host, port, service name and
	 * user name must all be non-empty.
	 */
	@Override
	protected void validatePage(){
		final boolean useCustomDriver = (!useDefaultDriverButtonItem.isDisabled());
		if(useCustomDriver){
			setPageComplete(CStringUtil.isNotEmpty(userNameTextItem.getValueAsString()));
		}else{
			setPageComplete(CStringUtil.isNotEmpty(hostTextItem.getValueAsString()) &&
					CStringUtil.isNotEmpty(portTextItem.getValueAsString()) &&
					CStringUtil.isNotEmpty(serviceItem.getValueAsString()) &&
					CStringUtil.isNotEmpty(userNameTextItem.getValueAsString()));
		}
	}
	
	@Override
	protected void customDriverChanged(final boolean useCustomDriver){
		super.customDriverChanged(useCustomDriver);
		if(serviceItem != null){
			// Enabled when the default driver is in use or when useDefaultURL is set.
			GUIUtil.setEnabled(serviceItem, !useCustomDriver || useDefaultURL);
		}
	}
		
	/**
	 * Builds the custom-driver URL from host, port, database and service name. Integer.parseInt
	 * throws NumberFormatException when the port text is empty or not a number.
	 */
	@Override
	protected void getJdbcUrlForCustomDriver(final AsyncCallback<String> callback){
		doGetJdbcURL(hostTextItem.getValueAsString(),
				Integer.parseInt(portTextItem.getValueAsString()),
				databaseComboItem.getValueAsString(),
				serviceItem.getValueAsString(),
				callback);
	}
}
