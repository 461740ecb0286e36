/*
 * Builds a wizard page for one database type with two tabs: a general form of host, port,
 * authentication type, user name and password, and an advanced form holding an uploaded SSL key
 * archive, its password and an MPP login choice. doCreatePageLayout builds the widgets.
 * afterCurrentPageShow fills them from the stored session or from defaults. resetJdbcURL and
 * createSession copy them into a new session, and resetJdbcURL appends the compression, SSL and
 * MPP options to the JDBC URL as query parameters.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.dialog.UploadProgressDialog;
import com.norrolix.common.gwt.gui.model.UploadProgress;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.LinkedHashMap;

public class Dm7Page extends BaseDatabasePage{
	/**
	 * Holds the authentication type as a string key from "0" to "2"; createSession and
	 * validatePage turn it back into an int with Integer.parseInt.
	 */
	private SelectItem authTypeComboItem;
	/**
	 * The field is disabled, so its value comes only from a successful upload or from the restored
	 * session.
	 */
	private TextItem sslPathItem;

	/**
	 * Copied into the session, and into the URL as sslKeystorePass, only when a key path is also
	 * present.
	 */
	private CommonPasswordItem sslPasswordItem;
	private ButtonItem sslPathButtonItem;
	//MPP登录
	protected CheckboxItem mppBtnItem;
	//全局MPP或局部MPP
	protected RadioGroupItem mppRadioItem;
	
	/**
	 * Radio keys: global becomes mppLocal=false in the JDBC URL and local becomes mppLocal=true,
	 * while the session keeps the choice as a boolean.
	 */
	private static final String MPP_GLOBAL = "global";
	private static final String MPP_LOCAL = "local";
	
	public Dm7Page(final String pageName){
		super(pageName);
	}

	/**
	 * Returns false; setFormItem here also leaves the database combo and refresh button off the
	 * form.
	 */
	protected boolean supportDatabase() {
		return false;
	}

	protected String getDatabaseProductName() {
		return "达梦";
	}
	
	/**
	 * createFormItems must run before setFormItem, which places the items it creates.
	 * addModifyListeners runs last so that authTypeComboItem already exists when its listener is
	 * attached.
	 */
	@Override
	protected void doCreatePageLayout(final VLayout pageLayout) {
		pageLayout.setLayoutMargin(0);
		pageLayout.setBorder("0px");
		
		final TabSet tabSet = new TabSet();
		tabSet.setWidth100();
		tabSet.setHeight100();
		tabSet.setStyleName("border_null");
		tabSet.setPaneContainerClassName("border_null");
		pageLayout.addMember(tabSet);
		final Tab normalTab = new Tab("常规");
		
		final DynamicForm form = new DynamicForm();
		form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(3);
        form.setPadding(5);
        form.setColWidths("80", "*", "60");
        form.setOverflow(Overflow.HIDDEN);

        createFormItems();
        setFormItem(form);
        normalTab.setPane(form);
        
        final Tab advanceTab = new Tab("高级");
        final DynamicForm advanceForm = new DynamicForm();
        advanceForm.setWidth100();
        advanceForm.setHeight100();
        advanceForm.setNumCols(2);
        advanceForm.setPadding(5);
        advanceForm.setColWidths("100","*");
        advanceForm.setTitleAlign(Alignment.LEFT);
        advanceForm.setCellPadding(6);
        advanceForm.setMargin(5);
        advanceForm.setBorder("0px");
        
        // The path field and browse button sit in their own nested form inside an HLayout, so a
        // single CanvasItem can place them on one row of the advanced form.
        final HLayout uploadLayout = new HLayout();
        uploadLayout.setMembersMargin(3);
		final DynamicForm keyFileForm = new DynamicForm();
		keyFileForm.setNumCols(3);
		keyFileForm.setColWidths("*","*","80");
		sslPathItem = new TextItem();
		sslPathItem.setDisabled(true);
		sslPathItem.setShowTitle(false);
		sslPathItem.setWrapTitle(false);
		sslPathItem.setColSpan(2);
		sslPathItem.setWidth("*");
		
		sslPathButtonItem = new ButtonItem();
		sslPathButtonItem.setTitle("浏览");
		sslPathButtonItem.setEndRow(false);
		sslPathButtonItem.setStartRow(false);
		sslPathButtonItem.setWidth("*");
		sslPathButtonItem.setColSpan(1);
		sslPathButtonItem.addClickHandler(new ClickHandler(){
			public void onClick(final ClickEvent event) {
				// Each click builds a new dialog. On success the uploaded name replaces the path
				// field before the dialog's own success handling runs.
				UploadProgressDialog dialog = new UploadProgressDialog(){
					@Override
					protected void afterUploadSuccess(UploadProgress uploadProgress) {
						sslPathItem.setValue(uploadProgress.getName());
						super.afterUploadSuccess(uploadProgress);
					}

					@Override
					protected String getUploadURL() {
						// Any mode other than ESTIMATE or COMPARE is sent as TRANSFORM.
						String typeName = "TRANSFORM";
						if(getDtsModeType() == DtsModeType.ESTIMATE){
							typeName = "ESTIMATE";
						}else if(getDtsModeType() == DtsModeType.COMPARE){
							typeName = "COMPARE";
						}
						StringBuilder sb = new StringBuilder("fileUpload");
				        sb.append("?");
				        sb.append("module");
				        sb.append("=");
				        sb.append(DemModule.DTS.toString());
				        sb.append("&");
				        sb.append("identity");
				        sb.append("=");
				        // The identity value is the encryption of a slash-separated path of mode,
				        // plugin id, side and SSL root path, e.g. COMPARE/<pluginId>/source/<root>
				        // for a source page in compare mode.
				        sb.append(CryptFieldModel.encrypt(typeName+"/"+getMetaData().getPluginId()+"/"+(isSourcePage()?"source":"destination")+"/"+DEM.DTS_SSL_ROOT_PATH));
				        sb.append("&");
			            sb.append("uncompress");
			            sb.append("=");
			            // uncompress=true is sent alongside a file-type list that accepts only zip
			            // archives.
			            sb.append("true");
				        return sb.toString();
					}

					@Override
					protected String[] getFileTypes() {
						return new String[]{"zip"};
					}
		
					@Override
					protected long getFileSizeLimit() {
						return 1024;
					}
				};
				dialog.draw();
			}
		});
		keyFileForm.setFields(sslPathItem,sslPathButtonItem);
		keyFileForm.setCellPadding(0);
		keyFileForm.setWidth("*");
		uploadLayout.addMember(keyFileForm);
		
		final CanvasItem uploaderSSLItem = new CanvasItem();
		uploaderSSLItem.setWidth("*");
		uploaderSSLItem.setHeight(20);
		uploaderSSLItem.setCanvas(uploadLayout);
		uploaderSSLItem.setTitle("SSL密钥文件");
		uploaderSSLItem.setColSpan(2);
		
		sslPasswordItem = new CommonPasswordItem();
		sslPasswordItem.setWidth("*");
		sslPasswordItem.setTitle("SSL验证密码");
		
		//MPP登录
		mppBtnItem = new CheckboxItem();
		mppBtnItem.setTitle("MPP登录");
		mppBtnItem.setShowTitle(false);
		mppBtnItem.setColSpan(1);
		mppBtnItem.setStartRow(false); 
		mppBtnItem.setWidth(80);
		// Keeps the radio group enabled only while the checkbox is ticked. mppRadioItem is
		// assigned just below, which works because the handler runs only on later changes.
		mppBtnItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(final ChangedEvent event) {
				if(mppBtnItem.getValueAsBoolean()){
					mppRadioItem.enable();
				}else{
					mppRadioItem.disable();
				}					
			}					
		});
		mppRadioItem = new RadioGroupItem();
		mppRadioItem.setShowTitle(false);
		mppRadioItem.setStartRow(false);
		final LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put(MPP_GLOBAL, "全局MPP");
		valueMap.put(MPP_LOCAL, "局部MPP");
		mppRadioItem.setValueMap(valueMap);
		// Global is the default. afterCurrentPageShow also sets a value in both of its branches,
		// so the equals check in resetJdbcURL has a string to compare.
		mppRadioItem.setDefaultValue(MPP_GLOBAL);
		mppRadioItem.setVertical(false);
		advanceForm.setFields(uploaderSSLItem,sslPasswordItem,mppBtnItem,mppRadioItem);

		advanceTab.setPane(advanceForm);
		tabSet.setTabs(normalTab,advanceTab);
		addModifyListeners();
	}

	/**
	 * Adds the authentication selector after the base fields; it has no default value, so
	 * afterCurrentPageShow sets one.
	 */
	@Override
	protected void createFormItems(){
		super.createFormItems();
		authTypeComboItem = new SelectItem();
		authTypeComboItem.setTitle("验证方式");
		authTypeComboItem.setColSpan(2);
		authTypeComboItem.setWidth("*");
		final LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("0", "达梦服务器验证");
		valueMap.put("1", "KERBEROS验证");
		valueMap.put("2", "LDAP验证");
		authTypeComboItem.setValueMap(valueMap);
	}
	
	/**
	 * Item order sets the form layout: the auth type sits between port and user name, and no
	 * database combo is added.
	 */
	@Override
	protected void setFormItem(DynamicForm form) {
		form.setItems(hostTextItem, portTextItem, authTypeComboItem,userNameTextItem,
				passwordTextItem, buttonItem, createDriverVersionItem());
	}

	/**
	 * Restores the page from the previous session, or resets it to defaults ("0" auth, no
	 * compression, no SSL, MPP off with global preselected), before the base class runs its own
	 * restore.
	 */
	public void afterCurrentPageShow() {
		final DtsHttpSession oldSession = getSession();
		if(oldSession != null){
			// The session keeps the auth type as an int, so it is turned back into the combo's
			// string key, e.g. 1 becomes "1".
			authTypeComboItem.setValue(oldSession.getAuthType()+"");
			// compressSupportCheckItem is a base-class field that can be null, so every use in
			// this class is guarded.
			if(compressSupportCheckItem!=null){
				compressSupportCheckItem.setValue(oldSession.isCompress());
			}
			sslPathItem.setValue(oldSession.getSslDir());
			sslPasswordItem.setValue(oldSession.getSslPwd());
			mppBtnItem.setValue(oldSession.isSetMpp());
			// setValue does not fire ChangedEvent, so the event is fired by hand; this enables or
			// disables the radio group to match the restored checkbox.
			mppBtnItem.fireEvent(new ChangedEvent(mppBtnItem.getJsObj()));
			mppRadioItem.setValue(oldSession.isGlobalMpp()?MPP_GLOBAL:MPP_LOCAL);
		}else{
			authTypeComboItem.setValue("0");
			if(compressSupportCheckItem!=null){
				compressSupportCheckItem.setValue(false);
			}
			sslPathItem.setValue("");
			sslPasswordItem.setValue("");
			mppBtnItem.setValue(false);
			mppBtnItem.fireEvent(new ChangedEvent(mppBtnItem.getJsObj()));
			mppRadioItem.setValue(MPP_GLOBAL);
		}
		super.afterCurrentPageShow();
	}
	
	@Override
	protected void addModifyListeners() {
		super.addModifyListeners();
		setModifyListener(authTypeComboItem);
	}
	
	@Override
	protected int getDefaultPort() {
		return 5236;
	}

	@Override
	protected String getDefaultUserName() {
		return "SYSDBA";
	}

	/**
	 * Appends this page's options to the URL already held in newSession, in the order compression,
	 * SSL password, MPP. Each step rereads getJdbcURL, so later parameters join with '&'. For
	 * example, a URL u with no '?', with compression on and global MPP, becomes
	 * u?isCompress=true&mppLocal=false.
	 */
	@Override
	protected void resetJdbcURL(final DtsHttpSession newSession) {
		if(compressSupportCheckItem!=null){
			final boolean compress = compressSupportCheckItem.getValueAsBoolean();
			if(compress){
				String jdbcURL = newSession.getJdbcURL();
				// Skips the append when the URL already contains isCompress, so it is not added
				// twice; the compress flag is still stored below.
				if(jdbcURL.indexOf("isCompress")==-1){
					if(jdbcURL.indexOf("?") == -1){
						jdbcURL += "?isCompress=true";
					}else{
						jdbcURL += "&isCompress=true";
					}
					newSession.setJdbcURL(jdbcURL);
				}
			}
			newSession.setCompress(compress);
		}
		
		final String sslDir = sslPathItem.getValueAsString();
		final String sslPwd = sslPasswordItem.getValueAsString();
		// With no key path nothing SSL-related is stored, even if a password was typed. A path
		// without a password is stored but leaves the URL unchanged.
		if(CStringUtil.isNotEmpty(sslDir)){
			newSession.setSslDir(sslDir);
			String jdbcURL = newSession.getJdbcURL();
			if(CStringUtil.isNotEmpty(sslPwd)){
				newSession.setSslPwd(sslPwd);
				jdbcURL += (jdbcURL.indexOf("?") == -1 ? "?" : "&") + "sslKeystorePass="+sslPwd;
			}
			newSession.setJdbcURL(jdbcURL);
		}
		
		// With MPP off, setMpp and globalMpp are left untouched on the new session.
		if(mppBtnItem.getValueAsBoolean()){
			newSession.setSetMpp(true);
			String jdbcURL = newSession.getJdbcURL();
			if(mppRadioItem.getValueAsString().equals(MPP_GLOBAL)){
				newSession.setGlobalMpp(true);
				if(jdbcURL.indexOf("?") == -1){
					jdbcURL += "?mppLocal=false";
				}else{
					jdbcURL += "&mppLocal=false";
				}
			}else{
				newSession.setGlobalMpp(false);
				if(jdbcURL.indexOf("?") == -1){
					jdbcURL += "?mppLocal=true";
				}else{
					jdbcURL += "&mppLocal=true";
				}
			}
			newSession.setJdbcURL(jdbcURL);
		}
	}
	
	/**
	 * With a custom driver only a user name is needed; otherwise host, port and user name must all
	 * be non-empty. Because && binds tighter than ||, an auth type of 3 completes the page in
	 * either branch on its own.
	 */
	@Override
	protected void validatePage() {
		final String value = authTypeComboItem.getValueAsString();
		// parseInt throws on an empty or non-numeric value; afterCurrentPageShow puts a numeric
		// key in the combo.
		final int authType = Integer.parseInt(value);
		final boolean isOSAuth = (authType == 3);
		final boolean useCustomDriver = (!useDefaultDriverButtonItem.isDisabled());
		if(useCustomDriver){
			setPageComplete(CStringUtil.isNotEmpty(userNameTextItem.getValueAsString()) ||
					isOSAuth);
		}else{
			setPageComplete(CStringUtil.isNotEmpty(hostTextItem.getValueAsString()) &&
					CStringUtil.isNotEmpty(portTextItem.getValueAsString()) &&
					CStringUtil.isNotEmpty(userNameTextItem.getValueAsString()) ||
					isOSAuth);
		}
	}

	/**
	 * Extends the base session with the numeric auth type, passed both to setDbSessionUserName
	 * together with the user name and to setAuthType, and with the page's db type.
	 */
	@Override
	protected DtsHttpSession createSession() {
		final DtsHttpSession session =  super.createSession();
		final int authType = Integer.parseInt(authTypeComboItem.getValueAsString());
		final String userName = userNameTextItem.getValueAsString();
		session.setDbSessionUserName(userName, authType);
		session.setAuthType(authType);
		session.setDbType(getDbType());
		return session;
	}
	
	/**
	 * Returns true for the compression option; this class still guards each use of
	 * compressSupportCheckItem against null.
	 */
	@Override
	protected boolean hasComporessButton(){
		return true;
	}
}
