/*
 * Connection page that adds a service name and an optional connection role to the base form. The
 * service name is kept in the session's database name field. A role is stored only when one other
 * than the default placeholder is chosen.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

import java.util.LinkedHashMap;

public class OraclePage extends BaseDatabasePage{
	
	private TextItem serviceItem;
	private SelectItem roleItem;
	/**
	 * Placeholder first entry of the role list; createSession never stores it as a role.
	 */
	private static final String DEFAULT_ROLE = "<默认>";
	
	public OraclePage(final String pageName){
		super(pageName);
	}
	
	@Override
	protected String getDatabaseProductName() {
		return "Oracle";
	}

	/**
	 * Returns false; setFormItem here also leaves the database combo off the form.
	 */
	@Override
	protected boolean supportDatabase() {
		return false;
	}
	
	@Override
	protected void createFormItems(){
		super.createFormItems();
		serviceItem = new TextItem();
		serviceItem.setTitle("服务名");
		serviceItem.setColSpan(2);
		serviceItem.setWidth("*");
		
		roleItem = new SelectItem();
		roleItem.setTitle("角色");
		roleItem.setColSpan(2);
		roleItem.setWidth("*");
		final LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put(DEFAULT_ROLE, DEFAULT_ROLE);
		valueMap.put("SYSDBA", "SYSDBA");
		valueMap.put("SYSOPER", "SYSOPER");
		valueMap.put("SYSASM", "SYSASM");
		roleItem.setValueMap(valueMap);
		// The placeholder is the first option, so a role list the user never touched means no
		// role.
		roleItem.setDefaultToFirstOption(true);
	}
	
	@Override
	protected void setFormItem(DynamicForm form) {
		form.setItems(hostTextItem, portTextItem, serviceItem, roleItem, userNameTextItem,
				passwordTextItem,  buttonItem, createDriverVersionItem());
	}
	
	@Override
	protected void addModifyListeners() {
		super.addModifyListeners();
		setModifyListener(serviceItem);
	}
	
	/**
	 * Restores service and role from the session, reading the service name back from the database
	 * name field. With no session the service is set to ORCL and the role keeps its default.
	 */
	public void afterCurrentPageShow() {
		final DtsHttpSession oldSession = getSession();
		if(oldSession != null){
			serviceItem.setValue(oldSession.getDatabaseName());
			roleItem.setValue(oldSession.getRole());
		}else{
			serviceItem.setValue("ORCL");
		}
		super.afterCurrentPageShow();
	}
	
	@Override
	protected int getDefaultPort() {
		return 1521;
	}
	
	@Override
	protected String getDefaultUserName() {
		return "SYSTEM";
	}
	
	@Override
	protected DtsHttpSession createSession() {
		final DtsHttpSession session =  super.createSession();
		session.setDatabaseName(serviceItem.getValueAsString());
		final String role = roleItem.getValueAsString();
		// An empty or placeholder role leaves the session's role unset.
		if(CStringUtil.isNotEmpty(role) && !role.equals(DEFAULT_ROLE)){
			session.setRole(role);
		}
		return session;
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
	
}
