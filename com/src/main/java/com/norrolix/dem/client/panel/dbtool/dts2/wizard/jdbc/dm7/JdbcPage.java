/*
 * A wizard page that collects a JDBC connection for either the source or the destination side of a
 * transfer and checks it on the server. The user uploads driver jars into the path field. The user
 * can then ask the server for the driver classes in those jars, or for a sample URL. On Next,
 * beforeNextPageShow runs one chain of server calls: find the classes, confirm the chosen class,
 * check the URL, then create a session. Only after all of them succeed is the session stored in
 * the wizard metadata for the page's role. loadConfig and afterCurrentPageShow fill the form back
 * from that stored session.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.jdbc.dm7;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.DriverUploadFileDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizardPage;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.DefaultDataSourcePageConfig;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection page for any JDBC source or destination. The user supplies uploaded driver jars, a
 * driver class, URL, user and password; the page checks them on the server before moving on.
 */
public class JdbcPage extends BasePluginWizardPage {
	/**
	 * The form items are created in doCreatePageLayout, so every method that reads them needs the
	 * layout to have been built first.
	 */
	private TextItem driverPathText;
	private ComboBoxItem driverClassNameCombo;
	private TextItem jdbcURLText;
	private TextItem userNameText;
	private CommonPasswordItem passwordText;
	/**
	 * Server folder for uploaded drivers, chosen by source or destination; set in setSourcePage.
	 */
	private String destPath;
	/**
	 * GWT.create builds the client proxy for the RPC service. Every server call on this page goes
	 * through it and answers on an AsyncCallback.
	 */
	protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);

	/**
	 * The page name goes to the base class. The source or destination role is given later through
	 * setSourcePage.
	 */
	protected JdbcPage(String pageName) {
		super(pageName);
		setDescription("请输入JDBC数据源信息");
	}

	@Override
	public void setSourcePage(boolean isSourcePage) {
		if (isSourcePage) {
			setTitle("数据源");
		} else {
			setTitle("目的");
		}
		super.setSourcePage(isSourcePage);
		// This reads the role back through isSourcePage() rather than using the parameter, so it
		// must stay after super.setSourcePage.
		destPath = DtsHttpSession.getDriverDir(isSourcePage());
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		final DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		form.setColWidths("60", "*", "80");
		form.setPadding(0);
		pageLayout.addMember(form);

		driverPathText = new TextItem();
		driverPathText.setTitle("驱动路径");
		driverPathText.setWrapTitle(false);
		driverPathText.setWidth("*");
		driverPathText.setColSpan(1);
		// The path is disabled, so the user can't type in it; it changes only through the upload
		// dialog or when restored from a saved session.
		driverPathText.setDisabled(true);

		ButtonItem upLoadButton = new ButtonItem();
		upLoadButton.setTitle("上传...");
		upLoadButton.setStartRow(false);
		upLoadButton.setEndRow(false);
		upLoadButton.setColSpan(1);
		upLoadButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String driverPath = driverPathText.getValueAsString();

				// The driver path holds file names joined by ';'. Empty pieces are dropped, so
				// "a.jar;;b.jar" gives [a.jar, b.jar]. oldFiles stays null when the field is
				// empty.
				List<String> oldFiles = null;
				if (CStringUtil.isNotEmpty(driverPath)) {
					oldFiles = new ArrayList<String>();
					String[] paths = driverPath.split(";");
					for (String path : paths) {
						if (CStringUtil.isNotEmpty(path)) {
							oldFiles.add(path);
						}
					}
				}

				// The dialog is given the current file list so it can show it. afterOK replaces
				// the whole field with the list the dialog returns, so files left out of that list
				// drop out of the path.
				new DriverUploadFileDialog(new DefaultDataSourcePageConfig(getWizard()), destPath, oldFiles) {

					@Override
					protected void afterOK(List<String> fileNames) {
						// Joins the chosen files back with ';' and no trailing separator, e.g.
						// [a.jar, b.jar] gives "a.jar;b.jar".
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < fileNames.size(); i++) {
							sb.append(fileNames.get(i));
							if (i != fileNames.size() - 1) {
								sb.append(";");
							}
						}
						// An empty list from the dialog gives "", which leaves the page incomplete
						// in validatePage.
						driverPathText.setValue(sb.toString());
					}
				}.draw();
			}
		});

		driverClassNameCombo = new ComboBoxItem();
		driverClassNameCombo.setTitle("驱动类名");
		driverClassNameCombo.setWrapTitle(false);
		driverClassNameCombo.setWidth("*");
		driverClassNameCombo.setColSpan(1);

		ButtonItem autoFetchDriverClassButton = new ButtonItem();
		autoFetchDriverClassButton.setTitle("自动获取");
		autoFetchDriverClassButton.setStartRow(false);
		autoFetchDriverClassButton.setEndRow(false);
		autoFetchDriverClassButton.setColSpan(1);
		autoFetchDriverClassButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String driverPath = driverPathText.getValueAsString();
				// With no driver files there is nothing to scan, so the click does nothing.
				if (!CStringUtil.isEmpty(driverPath)) {
					// The server is given the upload folder and the ';'-joined file names. Errors
					// come back through onFailure and are shown as a dialog.
					dtsService.getDriverClassNamesFromFile(getDtsModeType(), JdbcPage.this.getMetaData().getPluginId(),
							destPath, driverPath, new AsyncCallback<String[]>() {

								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError(caught.getMessage(), caught);
								}

								@Override
								public void onSuccess(String[] classNames) {
									// An empty result means no driver class was found. Otherwise
									// the first class found becomes the default choice.
									if (classNames.length == 0) {
										SimpleMessageDialog.openError("在指定文件无法找到合适的驱动类!");
									} else {
										// The found classes replace the combo's choices. The user
										// can still type a class that is not in the list, since it
										// is a combo box.
										driverClassNameCombo.setValueMap(classNames);
										driverClassNameCombo.setValue(classNames[0]);
									}
								}
							});
				}
			}
		});

		jdbcURLText = new TextItem();
		jdbcURLText.setTitle("URL");
		jdbcURLText.setWrapTitle(false);
		jdbcURLText.setWidth("*");
		jdbcURLText.setColSpan(1);

		ButtonItem showSampleUrlButton = new ButtonItem();
		showSampleUrlButton.setTitle("示例");
		showSampleUrlButton.setStartRow(false);
		showSampleUrlButton.setEndRow(false);
		showSampleUrlButton.setColSpan(1);
		showSampleUrlButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The class name is read now, before the call returns, so the sample URL matches
				// the class chosen at click time.
				final String driverClassName = driverClassNameCombo.getValueAsString();
				// Unlike the auto-fetch button, this sends the driver path even when it is empty.
				// The server reply decides the result.
				dtsService.getDmTypeFromDriver(getDtsModeType(), getMetaData().getPluginId(),
						destPath, driverPathText.getValueAsString(), new AsyncCallback<String>() {

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError(caught.getMessage(), caught);
							}

							@Override
							public void onSuccess(String dmType) {
								// An empty result from getJdbcURL means no sample exists for this
								// class and DM type.
								String jdbcUrl = getJdbcURL(driverClassName, dmType);
								if (CStringUtil.isNotEmpty(jdbcUrl)) {
									jdbcURLText.setValue(jdbcUrl);
								} else {
									SimpleMessageDialog.openInformation("指定的驱动没有示例URL.");
								}
							}
						});

			}
		});

		userNameText = new TextItem();
		userNameText.setTitle("用户名");
		userNameText.setWrapTitle(false);
		userNameText.setWidth("*");
		// A span of 2 lets these inputs also fill the button column, since they have no button
		// beside them.
		userNameText.setColSpan(2);

		passwordText = new CommonPasswordItem();
		passwordText.setTitle("密码");
		passwordText.setWrapTitle(false);
		passwordText.setWidth("*");
		passwordText.setColSpan(2);

		// The items are placed in this order, so each input is followed by its button on the same
		// row, and user name and password take rows of their own.
		form.setFields(driverPathText, upLoadButton, driverClassNameCombo, autoFetchDriverClassButton, jdbcURLText,
				showSampleUrlButton, userNameText, passwordText);

		// The five items registered here are the same five that validatePage requires to be
		// non-empty.
		setModifyListener(driverPathText);
		setModifyListener(driverClassNameCombo);
		setModifyListener(jdbcURLText);
		setModifyListener(userNameText);
		setModifyListener(passwordText);
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// The driver path is read once here and used by all later calls. The class name, URL and
		// session fields are read later, when each response arrives.
		final String driverPath = driverPathText.getValueAsString();
		dtsService.getDriverClassNamesFromFile(getDtsModeType(), getMetaData().getPluginId(),
				destPath, driverPath, new AsyncCallback<String[]>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(caught.getMessage(), caught);
						// Passing false keeps the wizard on this page.
						callback.execute(false);
					}

					@Override
					public void onSuccess(String[] classNames) {
						final String driverClass = driverClassNameCombo.getValueAsString();
						// Both an empty class list and a class missing from the list give the same
						// error.
						if (classNames.length == 0) {
							SimpleMessageDialog.openError("在指定文件无法找到驱动类" + driverClass + "!");
							callback.execute(false);
							return;
						}
						// The chosen class must match one of the found names exactly, including
						// case. A null choice matches nothing and ends in the same error.
						boolean find = false;
						for (String className : classNames) {
							if (className.equals(driverClass)) {
								find = true;
								break;
							}
						}
						if (!find) {
							SimpleMessageDialog.openError("在指定文件无法找到驱动类" + driverClass + "!");
							callback.execute(false);
							return;
						}

						final String url = jdbcURLText.getValueAsString();
						// The URL is checked with the chosen driver class and jars before any
						// session is created.
						dtsService.checkUrl(getDtsModeType(), getMetaData().getPluginId(), destPath,
								driverPath, driverClass, url, new AsyncCallback<Void>() {

									@Override
									public void onFailure(Throwable caught) {
										SimpleMessageDialog.openError(caught.getMessage(), caught);
										callback.execute(false);
									}

									@Override
									public void onSuccess(Void result) {
										// The session is built from the form values as they are
										// when the URL check answers.
										final DtsHttpSession session = createSession();
										dtsService.createSession(getDtsModeType(), getMetaData().getPluginId(), isSourcePage(),
												session, new AsyncCallback<DtsHttpSession>() {

													@Override
													public void onFailure(Throwable caught) {
														SimpleMessageDialog.openError("创建连接失败!", caught);
														callback.execute(false);
													}

													@Override
													public void onSuccess(DtsHttpSession result) {
														// Only these server-filled fields are copied onto
														// the local session, which keeps the user name,
														// password and driver settings entered on this page.
														session.setCurrentCatalog(result.getCurrentCatalog());
														session.setCurrentSchema(result.getCurrentSchema());
														session.setMpp(result.isMpp());
														session.setSecurity(result.isSecurity());
														session.setRealDbSessionHost(result.getRealDbSessionHost());
														// The session is stored under the page's role, and
														// afterCurrentPageShow reads it back from the same
														// place.
														if (isSourcePage()) {
															getMetaData().setSourceSession(session);
														} else {
															getMetaData().setDestSession(session);
														}
														callback.execute(true);
													}
												});
									}
								});
					}
				});
	}

	/**
	 * Builds a session from the form fields. The database type follows the page role.
	 */
	protected DtsHttpSession createSession() {
		DtsHttpSession newSession = new DtsHttpSession();
		// The database type comes from the plugin's source or destination type, not from the
		// driver, so the same page serves both roles.
		newSession.setDbType(isSourcePage() ? getPluginer().getSourceType() : getPluginer().getDestType());
		newSession.setDriverClass(driverClassNameCombo.getValueAsString());

		String userName = userNameText.getValueAsString();
		String password = passwordText.getValueAsString();

		newSession.setDbSessionUserName(userName);
		newSession.setDbSessionPassword(password);
		newSession.setJdbcURL(jdbcURLText.getValueAsString());
		// The ';'-joined jar list is saved as it stands, so the path field can be restored
		// unchanged later.
		newSession.setCustomDriverPath(driverPathText.getValueAsString());
		return newSession;
	}

	@Override
	public void afterCurrentPageShow() {
		DtsHttpSession oldSession = isSourcePage() ? getMetaData().getSourceSession() : getMetaData().getDestSession();
		if (oldSession != null) {
			driverPathText.setValue(oldSession.getCustomDriverPath());
			jdbcURLText.setValue(oldSession.getJdbcURL());
			driverClassNameCombo.setValue(oldSession.getDriverClass());
			userNameText.setValue(oldSession.getDbSessionUserName());
			passwordText.setValue(oldSession.getDbSessionPassword());
		}
		// Runs whether or not a session was found, so the page's complete state matches whatever
		// the fields now hold.
		validatePage();
	}

	@Override
	protected void loadConfig(final BooleanCallback callBack) {
		dtsService.getSession(getDtsModeType(), getMetaData().getPluginId(), isSourcePage(),
				new AsyncCallback<DtsHttpSession>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("读取配置信息出错!", caught);
						// A read error is shown but still reports true, so the wizard goes on with
						// an empty form instead of stopping.
						callBack.execute(true);
					}

					@Override
					public void onSuccess(DtsHttpSession result) {
						// A null result leaves the metadata as it was, and the form is not
						// pre-filled.
						if (result != null) {
							// 加载
							if (isSourcePage()) {
								getMetaData().setSourceSession(result);
							} else {
								getMetaData().setDestSession(result);
							}
						}
						callBack.execute(true);
					}
				});
	}
	
	@Override
	protected void doSavePage(AsyncCallback<Void> callBack) {
		// The page name sent here must match the name given to the constructor: "Source" or
		// "Destination".
		dtsService.writePage(getDtsModeType(), getMetaData().getPluginId(), isSourcePage() ? "Source" : "Destination",
				callBack);
	}

	@Override
	protected void validatePage() {
		setPageComplete(CStringUtil.isNotEmpty(driverPathText.getValueAsString())
				&& CStringUtil.isNotEmpty(driverClassNameCombo.getValueAsString())
				&& CStringUtil.isNotEmpty(jdbcURLText.getValueAsString())
				&& CStringUtil.isNotEmpty(userNameText.getValueAsString())
				&& CStringUtil.isNotEmpty(passwordText.getValueAsString()));
	}

	/**
	 * Returns a sample URL for the driver class, or "" when there is none. For the DM driver the
	 * sample also depends on dmType; angle-bracket parts are placeholders for the user to replace.
	 */
	private String getJdbcURL(String driverClassName, String dmType) {
		// The result starts as "", so any class not matched below, including null, returns "".
		String jdbcUrl = "";
		// Writing the constant first means a null class name simply fails every test. The DM
		// driver has two samples, chosen by dmType.
		if ("dm.jdbc.driver.DmDriver".equals(driverClassName)
				&& DmVersionShowUtil.getShowDmVersionStr(false).equals(dmType)) {
			jdbcUrl = "jdbc:dm://localhost:5236";
		} else if ("dm.jdbc.driver.DmDriver".equals(driverClassName) && "dm6".equals(dmType)) {
			jdbcUrl = "jdbc:dm://localhost:12345/SYSTEM";
		} else if ("com.microsoft.sqlserver.jdbc.SQLServerDriver".equals(driverClassName)) {
			jdbcUrl = "jdbc:sqlserver://localhost:1433;databasename=master";
		} else if ("com.microsoft.jdbc.sqlserver.SQLServerDriver".equals(driverClassName)) {
			jdbcUrl = "jdbc:microsoft:sqlserver://localhost:1433;databasename=master";
		} else if ("oracle.jdbc.driver.OracleDriver".equals(driverClassName)) {
			jdbcUrl = "jdbc:oracle:thin:@localhost:1521:<ServiceName>";
		} else if ("COM.ibm.db2.jdbc.net.DB2Driver".equals(driverClassName)) {
			jdbcUrl = "jdbc:db2:localhost:<DataBaseName>";
		} else if ("com.ibm.db2.jcc.DB2Driver".equals(driverClassName)) {
			jdbcUrl = "jdbc:db2://localhost:50000/<DataBaseName>";
		} else if ("com.mysql.jdbc.Driver".equals(driverClassName)) {
			jdbcUrl = "jdbc:mysql://localhost:3306/mysql";
		} else if ("org.postgresql.Driver".equals(driverClassName)) {
			jdbcUrl = "jdbc:postgresql://localhost:5432/<DataBaseName>";
		} else if ("com.informix.jdbc.IfxDriver".equals(driverClassName)) {
			jdbcUrl = "jdbc:informix-sqli://localhost:1526/<DataBaseName>:INFORMIXSERVER=<ServiceName>";
		} else if ("sun.jdbc.odbc.JdbcOdbcDriver".equals(driverClassName)) {
			jdbcUrl = "jdbc:odbc:<DataSourceName>";
		}

		return jdbcUrl;
	}
}
