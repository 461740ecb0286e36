/*
 * Collects connection settings for one side (source or destination) of a transfer wizard and turns
 * them into a live server session. doCreatePageLayout builds the fields, afterCurrentPageShow
 * fills them from the stored session or from subclass defaults, and beforeNextPageShow snapshots
 * them into a DtsHttpSession. It then obtains a JDBC URL, either the stored custom URL or one
 * generated by the server, and creates the session through dataSourcePageConfig. Custom-driver
 * state is shared through the custom* fields, useDefaultURL and the enabled state of the "use
 * default driver" button. Subclasses shape the form and defaults by overriding the small hook
 * methods that return constants here.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.dbtool.dts2.CustomDriverDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseDataSourcePage;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.estimate.EstimaterConfigMode;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.DataArrivedEvent;
import com.smartgwt.client.widgets.form.fields.events.DataArrivedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

// 这个是数据库类型数据源页面
public class BaseDatabasePage extends BaseDataSourcePage {
	/**
	 * Placeholder entry meaning "no specific database"; createSession leaves the database name
	 * unset when it is selected, and createNoCustomJdbcURL maps it to a null catalog.
	 */
	protected static final String DEFAULT_DATABASE = "<默认>";
	protected TextItem hostTextItem;
	protected TextItem portTextItem;
	protected TextItem userNameTextItem;
	protected CommonPasswordItem passwordTextItem;
	protected ComboBoxItem databaseComboItem;
	protected TextItem databaseTextItem;
	protected CanvasItem buttonItem;// 存放使用默认驱动和指定驱动等按钮
	protected ButtonItem useCustomButtonItem;
	protected ButtonItem useDefaultDriverButtonItem;
	protected ButtonItem refreshDbItem;
	/**
	 * Set only after a successful catalog load, so the data-arrived handler loads the list once;
	 * the refresh button ignores it and always reloads.
	 */
	protected boolean hasGotCatalogs;
	/**
	 * 如果没有自定义驱动的话 就不会改变这两个变量.
	 */
	protected String customDriverClassName = "";
	/**
	 * Empty means no custom URL yet; the custom-driver button then asks the server to build one
	 * from host and port.
	 */
	protected String customURL = "";
	protected String customDriverPath = "";
	// 是否使用服务端生成的默认URL连接数据库
	protected boolean useDefaultURL = true;
	protected ComboBoxItem charsCollectionCombo;
	/**
	 * 创建连接失败时是否弹出错误提示.
	 */
	protected boolean showMessageWhenFailedToNextPage = true;
	protected CheckboxItem destButton;// 估算时是否指定目的库
	/**
	 * 是否使用数据压缩模式.
	 */
	protected CheckboxItem compressSupportCheckItem;

	public BaseDatabasePage(String pageName) {
		super(pageName);
		// Runs during construction, so a subclass override executes before that subclass's own
		// field initializers and should return a constant.
		setDescription("请输入" + getDatabaseProductName() + "数据库信息");
	}

	/**
	 * 创建页面布局.
	 * 
	 * @param pageLayout
	 *            存放页面的布局
	 */
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		// Three columns: title, a stretching field column, and a 60px column used by the refresh
		// button beside the database combo; text items span columns 2 and 3.
		form.setNumCols(3);
		form.setPadding(5);
		form.setColWidths("80", "*", "60");
		form.setOverflow(Overflow.HIDDEN);
		pageLayout.addMember(form);
		// Fields must exist before setFormItem places them and before addModifyListeners attaches
		// to them.
		createFormItems();
		setFormItem(form);

		addModifyListeners();
	}

	protected StaticTextItem createDriverVersionItem() {
		StaticTextItem item = new StaticTextItem();
		item.setShowTitle(false);
		item.setStartRow(true);
		item.setWidth("*");
		item.setColSpan(3);
		final String driverVersion = getDatabaseDriverVersion();
		// With no driver version the item stays in the layout as an empty full-width row.
		if (CStringUtil.isNotEmpty(driverVersion)) {
			item.setValue("(注:给定的默认驱动版本为" + driverVersion
					+ ",建议通过\"指定驱动\"修改为所连接数据库自带的驱动)");
		}
		return item;
	}

	protected String getDatabaseProductName() {
		return "";
	}

	/**
	 * 创建表单元素
	 */
	protected void createFormItems() {
		hostTextItem = new TextItem();
		hostTextItem.setTitle("主机名");
		hostTextItem.setColSpan(2);
		hostTextItem.setWidth("*");

		portTextItem = new TextItem();
		portTextItem.setTitle("端口");
		portTextItem.setColSpan(2);
		portTextItem.setWidth("*");

		userNameTextItem = new TextItem();
		userNameTextItem.setTitle("用户名");
		userNameTextItem.setColSpan(2);
		userNameTextItem.setWidth("*");

		passwordTextItem = new CommonPasswordItem();
		passwordTextItem.setTitle("口令");
		passwordTextItem.setColSpan(2);
		passwordTextItem.setWidth("*");

		// Selects one of three layouts (combo with refresh, plain text, or no database field);
		// fields of the unused branches stay null, which is why later code null-checks them.
		if (supportDatabase()) {
			if (canSelectDatabase()) {
				databaseComboItem = new ComboBoxItem();
				databaseComboItem.setTitle("数据库名");
				databaseComboItem.setWidth("*");
				// 数据到达时, 若尚未获取过数据库列表且页面已完成, 则获取数据库列表.
				databaseComboItem.addDataArrivedHandler(new DataArrivedHandler() {
					@Override
					public void onDataArrived(DataArrivedEvent event) {
						if (!hasGotCatalogs) {
							// Loading catalogs needs a connection, which needs the required fields
							// that validatePage checks.
							if (!isPageComplete()) {// 页面没有完成时不能获取数据库列表.
								return;
							}
							showMessageWhenFailedToNextPage = false;
							getCatalogs();
						}

					}
				});
				refreshDbItem = new ButtonItem();
				refreshDbItem.setStartRow(false);
				refreshDbItem.setTitle("刷新");
				refreshDbItem.setWidth("*");
				refreshDbItem.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						getCatalogs();
					}
				});
			} else {
				databaseTextItem = new TextItem();
				databaseTextItem.setTitle("数据库名");
				databaseTextItem.setColSpan(2);
				databaseTextItem.setWidth("*");
			}
		}

		buttonItem = new CanvasItem();
		buttonItem.setShowTitle(false);
		buttonItem.setColSpan(3);
		buttonItem.setWidth("*");

		final DynamicForm buttonform = new DynamicForm();
		buttonform.setWidth100();
		buttonform.setHeight(30);
		buttonform.setNumCols(4);
		// Four columns, filled by createButtonItems either as checkbox, spacer, two buttons, or as
		// a two-column spacer plus two buttons.
		buttonform.setColWidths("*", "*", "80", "80");
		buttonform.setOverflow(Overflow.HIDDEN);
		buttonform.setLayoutAlign(Alignment.RIGHT);
		buttonItem.setCanvas(buttonform);
		// 设置按钮空间
		buttonform.setItems(createButtonItems());

	}

	/**
	 * 为目标和源页面设置监听器.
	 */
	protected void addModifyListeners() {
		setModifyListener(hostTextItem);
		setModifyListener(portTextItem);
		setModifyListener(userNameTextItem);
		if (supportDatabase()) {
			if (canSelectDatabase()) {
				setModifyListener(databaseComboItem);
			} else {
				setModifyListener(databaseTextItem);
			}
		}

	}

	/**
	 * Host, port and database are disabled only when a custom driver is used with its own URL,
	 * because that URL replaces them; user name and password stay editable. The default-driver
	 * button is enabled exactly when a custom driver is in use, and its enabled state is what
	 * createSession and validatePage read as the custom-driver flag.
	 */
	protected void customDriverChanged(boolean useCustomDriver) {
		GUIUtil.setEnabled(hostTextItem, !useCustomDriver || useDefaultURL);
		GUIUtil.setEnabled(portTextItem, !useCustomDriver || useDefaultURL);
		if (databaseComboItem != null) {
			GUIUtil.setEnabled(databaseComboItem, !useCustomDriver || useDefaultURL);
		}
		if (databaseTextItem != null) {
			GUIUtil.setEnabled(databaseTextItem, !useCustomDriver || useDefaultURL);
		}
		GUIUtil.setEnabled(useDefaultDriverButtonItem, useCustomDriver);
	}

	protected FormItem[] createButtonItems() {

		SpacerItem spacerItem = new SpacerItem();
		spacerItem.setColSpan(2);
		// 设置使用默认驱动按钮
		useDefaultDriverButtonItem = new ButtonItem();
		useDefaultDriverButtonItem.setAlign(Alignment.RIGHT);
		useDefaultDriverButtonItem.setStartRow(false);
		useDefaultDriverButtonItem.setEndRow(false);
		useDefaultDriverButtonItem.setTitle("使用默认驱动");
		useDefaultDriverButtonItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Reverting disables the default-driver button; stored custom driver values are
				// kept but createSession omits the class and path while the button is disabled.
				customDriverChanged(false);
				validatePage();
			}
		});
		// 设置自定义驱动按钮
		useCustomButtonItem = new ButtonItem();
		useCustomButtonItem.setAlign(Alignment.RIGHT);
		useCustomButtonItem.setStartRow(false);
		useCustomButtonItem.setEndRow(false);
		useCustomButtonItem.setTitle("指定驱动...");
		useCustomButtonItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Captured before the asynchronous call so the dialog opens with the URL as it
				// stood when clicked.
				final String url = customURL;
				AsyncCallback<String> callback = new AsyncCallback<String>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取URL失败!", caught);
					}

					@Override
					public void onSuccess(String url) {
						// On OK the dialog's values become the page's custom driver settings, the
						// current server session for this side is closed, and the page is
						// revalidated only after the close succeeds.
						CustomDriverDialog customDriverDialog = new CustomDriverDialog(
								dataSourcePageConfig, DtsHttpSession.getDriverDir(isSourcePage())) {
							@Override
							protected void afterOK(String driverPath, String url,
									boolean isUseDefaultURL, String driverClassName) {
								BaseDatabasePage.this.customDriverPath = driverPath;
								BaseDatabasePage.this.customDriverClassName = driverClassName;
								BaseDatabasePage.this.customURL = url;
								BaseDatabasePage.this.useDefaultURL = isUseDefaultURL;
								BaseDatabasePage.this.customDriverChanged(true);
								BaseDatabasePage.this.doCloseSession(new AsyncCallback<Void>() {
									@Override
									public void onFailure(Throwable caught) {
										SimpleMessageDialog.openError("服务器出错!", caught);
									}

									@Override
									public void onSuccess(Void result) {
										BaseDatabasePage.this.validatePage();
									}
								});

							}
						};
						customDriverDialog.setDriverPath(customDriverPath);
						customDriverDialog.setUrl(url);
						customDriverDialog.setUseDefaultURL(useDefaultURL);
						// Prefills the dialog with the previously chosen class, falling back to
						// this side's default driver class.
						if (CStringUtil.isEmpty(customDriverClassName)) {
							customDriverDialog.setDriverClassName(getDriverClassName());
						} else {
							customDriverDialog.setDriverClassName(customDriverClassName);
						}
						customDriverDialog.draw();
					}
				};
				// 没有自定义URL时根据主机和端口生成URL, 端口为空则不打开对话框.
				if (CStringUtil.isEmpty(url)) {
					// Without a port there is nothing to build a URL from, so the click does
					// nothing.
					try {
						if (CStringUtil.isEmpty(portTextItem.getValueAsString())) {
							return;
						}
					} catch (Exception e) {

					}
					// Integer.parseInt in getJdbcUrlForCustomDriver throws for text such as "abc"
					// or values above 2147483647, such as "99999999999"; the port is then cleared
					// and refocused.
					try {
						getJdbcUrlForCustomDriver(callback);
					} catch (NumberFormatException e) {
						SimpleMessageDialog.openError("请输入有效值范围(0-2147483647)之内的数字");
						portTextItem.setValue("");
						portTextItem.focusInItem();
						return;
					}
				} else {
					callback.onSuccess(url);
				}

			}
		});
		// The compression checkbox takes precedence; the destination checkbox is created only when
		// compression is off.
		if (hasComporessButton()) {
			compressSupportCheckItem = new CheckboxItem();
			compressSupportCheckItem.setTitle("使用数据压缩模式");
			compressSupportCheckItem.setShowTitle(false);
			compressSupportCheckItem.setStartRow(false);
			compressSupportCheckItem.setEndRow(false);
			compressSupportCheckItem.setColSpan(1);
		} else if (hasDestButton()) {
			// 指定目的库选项
			destButton = new CheckboxItem();
			destButton.setTitle("指定目的库");
			destButton.setShowTitle(false);
			destButton.setStartRow(false);
			destButton.setEndRow(false);
			destButton.setColSpan(1);
		}
		// A checkbox occupies the first column, so the spacer shrinks from two columns to one,
		// keeping four columns in total.
		if (hasDestButton() || hasComporessButton()) {
			spacerItem = new SpacerItem();
			spacerItem.setColSpan(1);
		}
		List<FormItem> items = new ArrayList<FormItem>();
		if (hasComporessButton()) {
			items.add(compressSupportCheckItem);
		} else if (hasDestButton()) {
			items.add(destButton);
		}
		items.add(spacerItem);
		items.add(useDefaultDriverButtonItem);
		items.add(useCustomButtonItem);
		return items.toArray(new FormItem[items.size()]);
	}

	/**
	 * 设置表单制定元素
	 * 
	 * @param form
	 *            制定的表单
	 */
	protected void setFormItem(DynamicForm form) {
		if (supportDatabase()) {
			if (canSelectDatabase()) {
				// The refresh button follows the combo on the same row because it does not start a
				// new row.
				form.setItems(hostTextItem, portTextItem, userNameTextItem, passwordTextItem,
						databaseComboItem, refreshDbItem, buttonItem, createDriverVersionItem());
			} else {
				form.setItems(hostTextItem, portTextItem, userNameTextItem, passwordTextItem,
						databaseTextItem, buttonItem, createDriverVersionItem());
			}
		} else {
			form.setItems(hostTextItem, portTextItem, userNameTextItem, passwordTextItem, buttonItem,
					createDriverVersionItem());
		}

	}

	/**
	 * 是否需要填写数据库名
	 */
	protected boolean supportDatabase() {
		return true;
	}

	protected boolean canSelectDatabase() {
		return true;
	}

	@Override
	public void setSourcePage(boolean isSourcePage) {
		// The title names which side of the transfer this page configures.
		if (isSourcePage) {
			setTitle("数据源");
		} else {
			setTitle("目的");
		}
		super.setSourcePage(isSourcePage);
	}

	/**
	 * 获取所有的数据库信息
	 */
	protected void getCatalogs() {
		// The current selection is read before the combo is cleared so it can be restored once the
		// new list arrives.
		final String database = databaseComboItem.getValueAsString();
		showMask("正在获取数据库信息...");
		
		BooleanCallback callBack = new BooleanCallback() {
			@Override
			public void execute(Boolean value) {
				showMessageWhenFailedToNextPage = true;
				if (value) {
					doGetCatalogs(new AsyncCallback<String[]>() {
						@Override
						public void onFailure(Throwable t) {
							SimpleMessageDialog.openError("获取数据库信息失败!", t);
							hideMask();
						}

						@Override
						public void onSuccess(String[] catalogs) {
							hideMask();
							databaseComboItem.clearValue();
							// Insertion order keeps the placeholder entry first; a catalog with
							// the same name overwrites it in place. Example: selection "sales",
							// catalogs {"hr","sales"} gives placeholder, hr, sales with "sales"
							// reselected; a selection of "old" not in the list falls back to the
							// placeholder.
							LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
							valueMap.put(getDefaultDatabaseName(), getDefaultDatabaseName());
							for (String catalog : catalogs) {
								valueMap.put(catalog, catalog);
							}
							databaseComboItem.setValueMap(valueMap);
							if (database == null) {
								databaseComboItem.setValue(getDefaultDatabaseName());
							} else {
								Object value = valueMap.get(database);
								if (value == null) {
									databaseComboItem.setValue(getDefaultDatabaseName());
								} else {
									databaseComboItem.setValue(database);
								}
							}
							hasGotCatalogs = true;
						}
					});
				} else {
					hideMask();
				}
			}
		};
		// 先创建连接, 成功后再获取数据库列表.
		beforeNextPageShow(callBack);
	}

	/**
	 * 创建连接会话, 结果通过callback返回.
	 */
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {

		// In estimate mode the destination flag is written into the config and sent to the server;
		// that call is not awaited, so session creation continues whatever it returns.
		if (hasDestButton()) {
			((EstimaterConfigMode) getMetaData().getConfig()).setDestDB(destButton.getValueAsBoolean());
			dtsService.configConfigPage(getDtsModeType(), getMetaData().getPluginId(), getMetaData(),
					new AsyncCallback<Void>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError(caught.getMessage(), caught);
						}

						@Override
						public void onSuccess(Void result) {
						}
					});
		}

		// Snapshot of the form values at this moment; later edits do not reach this session
		// object.
		final DtsHttpSession session = createSession();
		BooleanCallback createSessionCallback = new BooleanCallback() {
			@Override
			public void execute(Boolean value) {
				if (value) {
					// 由子类按数据库特性调整URL
					resetJdbcURL(session);
					doCreateSession(session, new AsyncCallback<DtsHttpSession>() {
						@Override
						public void onFailure(Throwable caught) {
							if (showMessageWhenFailedToNextPage) {
								SimpleMessageDialog.openError("创建连接失败!", caught);
							}
							callback.execute(false);
						}

						@Override
						public void onSuccess(DtsHttpSession result) {
							// 将创建的Session返回值中的有用部分取出来
							session.setCurrentCatalog(result.getCurrentCatalog());
							session.setCurrentSchema(result.getCurrentSchema());
							session.setMpp(result.isMpp());
							session.setSecurity(result.isSecurity());
							session.setRealDbSessionHost(result.getRealDbSessionHost());
							session.setDatabaseMajorVersion(result.getDatabaseMajorVersion());
							session.setVersion(result.getVersion());
							// 把修改后的Session放入模型.
							setSession(session);
							callback.execute(true);
						}
					});
				} else {
					callback.execute(false);
				}
			}
		};
		// 该按钮可能尚未创建,先判断.
		boolean useCustomDriver = (useDefaultDriverButtonItem == null) ? true
				: !useDefaultDriverButtonItem.isDisabled();
		// A custom URL is used as-is with no server round trip; every other case asks the server
		// for a URL.
		if (useCustomDriver && !useDefaultURL) {
			session.setJdbcURL(customURL);
			createSessionCallback.execute(true);
		} else {
			// 没有开启自定义驱动 或者为使用服务器端的URL时
			createNoCustomJdbcURL(createSessionCallback, session);
		}
	}

	@Override
	public void afterCurrentPageShow() {
		// The stored session for this side takes priority; defaults are used only when none
		// exists.
		DtsHttpSession oldSession = getSession();
		if (oldSession != null) {
			customDriverPath = oldSession.getCustomDriverPath();
			final String server = oldSession.getDbSessionHost();
			final String port = oldSession.getDbSessionPort();
			if (CStringUtil.isNotEmpty(server)) {
				hostTextItem.setValue(server);
			}
			if (CStringUtil.isNotEmpty(port)) {
				portTextItem.setValue(port);
			}
			// A non-null driver path marks the stored session as using a custom driver.
			// useDefaultURL is restored first because customDriverChanged reads it to decide which
			// fields to enable.
			if (customDriverPath != null) {
				useDefaultURL = oldSession.isUseDefaultURL();
				customDriverChanged(true);
				customDriverClassName = oldSession.getDriverClass();
				customURL = oldSession.getJdbcURL();
			} else {
				useDefaultDriverButtonItem.disable();
			}
			userNameTextItem.setValue(oldSession.getDbSessionUserName());
			passwordTextItem.setValue(oldSession.getDbSessionPassword());
			if (supportDatabase()) {
				if (databaseComboItem != null) {
					databaseComboItem.setValue(oldSession.getDatabaseName());
				} else if (databaseTextItem != null) {
					databaseTextItem.setValue(oldSession.getDatabaseName());
				}
			}
		} else {
			// The port default comes from getDefaultPort, which is 0 unless a subclass overrides
			// it.
			hostTextItem.setValue("localhost");
			portTextItem.setValue(getDefaultPort());
			userNameTextItem.setValue(getDefaultUserName());
			useDefaultDriverButtonItem.disable();
			if (supportDatabase()) {
				if (databaseComboItem != null) {
					databaseComboItem.setValue(getDefaultDatabaseName());
				} else if (databaseTextItem != null) {
					databaseTextItem.setValue(getDefaultDatabaseName());
				}
			}
		}
		if (hasDestButton()) {
			destButton.setValue(((EstimaterConfigMode) getMetaData().getConfig()).isDestDB());
		}
		// Recomputes completeness from the freshly restored values.
		validatePage();
	}

	protected int getDefaultPort() {
		return 0;
	}

	protected String getDefaultUserName() {
		return "";
	}

	protected String getDefaultDatabaseName() {
		return DEFAULT_DATABASE;
	}

	protected DtsHttpSession createSession() {
		DtsHttpSession newSession = new DtsHttpSession();
		newSession.setDbType(getDbType());
		// The default-driver button's enabled state is the custom-driver flag; driver class and
		// path are sent only when it is set.
		boolean useCustomDriver = !useDefaultDriverButtonItem.isDisabled();
		if (useCustomDriver) {
			newSession.setDriverClass(customDriverClassName);
		}
		String userName = userNameTextItem.getValueAsString();
		String password = passwordTextItem.getValueAsString();
		newSession.setDbSessionUserName(userName);
		newSession.setDbSessionPassword(password);
		newSession.setDbSessionHost(hostTextItem.getValueAsString());
		newSession.setDbSessionPort(portTextItem.getValueAsString());
		newSession.setUseDefaultURL(useDefaultURL);
		if (useCustomDriver) {
			newSession.setCustomDriverPath(customDriverPath);
		}
		if (supportDatabase()) {
			// Example: combo value "<默认>" leaves the database name unset, while "sales" sets it to
			// "sales". Only one of the two fields is ever non-null.
			if (databaseComboItem != null
					&& !getDefaultDatabaseName().equals(databaseComboItem.getValueAsString())) {
				newSession.setDatabaseName(databaseComboItem.getValueAsString());
			}
			if (databaseTextItem != null
					&& !getDefaultDatabaseName().equals(databaseTextItem.getValueAsString())) {
				newSession.setDatabaseName(databaseTextItem.getValueAsString());
			}
		}
		return newSession;
	}

	/**
	 * 根据主机、端口和数据库名由服务端生成JDBC URL.
	 */
	protected void createNoCustomJdbcURL(final BooleanCallback createSessionCallback,
			DtsHttpSession newSession) {
		// Starts from the subclass default database unless it is the placeholder, then a non-empty
		// session database name wins. Example: default "postgres" with no name set gives
		// "postgres"; the base placeholder with no name gives null.
		String catalog = getDefaultDatabaseName();
		if (catalog.equals(DEFAULT_DATABASE)) {
			catalog = null;
		}
		if (CStringUtil.isNotEmpty(newSession.getDatabaseName())) {
			catalog = newSession.getDatabaseName();
		}
		// Each early exit clears the session URL and reports false, so no session is created and
		// the page does not advance.
		if (CStringUtil.isEmpty(newSession.getDbSessionPort())) {
			SimpleMessageDialog.openError("端口号不能为空");
			portTextItem.focusInItem();
			newSession.setJdbcURL("");
			createSessionCallback.execute(false);
			return;
		}
		int port = -1;
		try {
			// Example: "5432" parses to 5432; "54a" or an overflowing value fails, clears the
			// field and reports false.
			port = Integer.parseInt(newSession.getDbSessionPort());
		} catch (NumberFormatException e) {
			SimpleMessageDialog.openError("端口号无效");
			portTextItem.setValue("");
			portTextItem.focusInItem();
			newSession.setJdbcURL("");
			createSessionCallback.execute(false);
			return;
		}
		doGetJdbcURL(newSession.getDbSessionHost(), port, catalog, newSession.getServiceName(),
				new AsyncCallback<String>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("服务器内部出错!", caught);
						createSessionCallback.execute(false);
					}

					@Override
					public void onSuccess(String result) {
						newSession.setJdbcURL(result);
						createSessionCallback.execute(true);
					}
				});
	}

	/**
	 * 供子类按数据库特性调整JDBC URL.
	 */
	protected void resetJdbcURL(DtsHttpSession newSession) {

	}

	@Override
	protected void validatePage() {
		// With a custom driver only the user name is required, since the URL may come from the
		// driver settings; otherwise host, port and user name must all be non-empty. The password
		// is never required.
		boolean useCustomDriver = !useDefaultDriverButtonItem.isDisabled();
		if (useCustomDriver) {
			setPageComplete(CStringUtil.isNotEmpty(userNameTextItem.getValueAsString()));
		} else {
			setPageComplete(CStringUtil.isNotEmpty(hostTextItem.getValueAsString())
					&& CStringUtil.isNotEmpty(portTextItem.getValueAsString())
					&& CStringUtil.isNotEmpty(userNameTextItem.getValueAsString()));

		}
	}

	/**
	 * 加载页面配置和session信息.
	 */
	@Override
	protected void loadConfig(final BooleanCallback callBack) {
		// The estimate config fill is not awaited and only refreshes the page when a non-null
		// config returns.
		if (hasDestButton()) {
			dtsService.fillPage(getDtsModeType(), getMetaData().getPluginId(), getName(),
					new AsyncCallback<BaseConfigMode>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("读取配置信息出错!", caught);
						}

						@Override
						public void onSuccess(BaseConfigMode result) {
							if (result != null) {
								doFillPage(result);
							}
						}
					});
		}
		doGetSession(new AsyncCallback<DtsHttpSession>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("读取配置信息出错!", caught);
				// Reports true even when loading fails, so the wizard still shows the page and the
				// user can enter values by hand.
				callBack.execute(true);
			}

			@Override
			public void onSuccess(DtsHttpSession result) {
				if (result != null) {
					setSession(result);
				}
				callBack.execute(true);
			}
		});
	}

	/**
	 * 用占位数据库名生成自定义驱动使用的URL, 端口不是数字时抛出NumberFormatException.
	 */
	protected void getJdbcUrlForCustomDriver(AsyncCallback<String> callback) {
		// Passes the literal "<databaseName>" as the database name and no server parameter to the
		// URL builder.
		doGetJdbcURL(hostTextItem.getValueAsString(),
				Integer.parseInt(portTextItem.getValueAsString()), "<databaseName>", null, callback);
	}

	/**
	 * This and the following helpers delegate to dataSourcePageConfig, passing isSourcePage so
	 * source and destination pages keep separate driver settings, sessions and server calls.
	 */
	protected String getDatabaseDriverVersion() {
		return dataSourcePageConfig.getDatabaseDriverVersion(isSourcePage());
	}

	protected long getTaskId() {
		return dataSourcePageConfig.getTaskId();
	}

	protected void setSession(DtsHttpSession session) {
		dataSourcePageConfig.setSession(session, isSourcePage());
	}

	protected DtsHttpSession getSession() {
		return dataSourcePageConfig.getSession(isSourcePage());
	}

	protected int getDbType() {
		return dataSourcePageConfig.getDbType(isSourcePage());
	}

	/**
	 * 按源或目的页面获取默认驱动类名.
	 */
	protected String getDriverClassName() {
		return dataSourcePageConfig.getDriverClassName(isSourcePage());
	}

	@Override
	protected void doSavePage(AsyncCallback<Void> callBack) {
		dataSourcePageConfig.doSavePage(isSourcePage(), callBack);
	}

	protected void doCloseSession(AsyncCallback<Void> callback) {
		dataSourcePageConfig.doCloseSession(isSourcePage(), callback);
	}

	protected void doGetCatalogs(AsyncCallback<String[]> callback) {
		dataSourcePageConfig.doGetCatalogs(isSourcePage(), callback);
	}

	protected void doCreateSession(DtsHttpSession session, AsyncCallback<DtsHttpSession> callback) {
		dataSourcePageConfig.doCreateSession(session, isSourcePage(), callback);
	}

	protected void doGetJdbcURL(String host, int port, String database, String server,
			AsyncCallback<String> callback) {
		dataSourcePageConfig.doGetJdbcURL(host, port, database, server, isSourcePage(), callback);
	}

	protected void doGetSession(AsyncCallback<DtsHttpSession> callback) {
		dataSourcePageConfig.doGetSession(isSourcePage(), callback);
	}

	protected boolean hasComporessButton() {
		return false;
	}

	protected boolean hasDestButton() {
		return false;
	}

	/**
	 * 是否为估算的源页面.
	 */
	protected boolean isEstimateSourcePage() {
		if (getDtsModeType() == DtsModeType.ESTIMATE && isSourcePage()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public IWizardPage getNextPage() {
		// An estimate source page goes straight to the "Config" page unless the destination
		// checkbox is ticked and the config's destination flag is also set.
		if (isEstimateSourcePage()) {
			// 只有估算的源页面才会这样做.
			if (destButton != null && destButton.getValueAsBoolean()
					&& ((EstimaterConfigMode) getMetaData().getConfig()).isDestDB()) {
				return super.getNextPage();
			}

			// When skipping the destination page, any leftover destination session and its config
			// parameters are cleared so they are not used later.
			if (getMetaData().getDestSession() != null) {
				getMetaData().setDestSession(null);
				((EstimaterConfigMode) getMetaData().getConfig()).setDestDbConfigParam(null);
			}
			return getWizard().getPage("Config");
		} else {
			return super.getNextPage();
		}
	}

}
