/*
 * Builds and drives the estimate-options wizard page. The user picks any of three estimate areas
 * (objects, SQL, programs), and each area's checkbox enables its own sub-form.
 * afterCurrentPageShow copies the EstimaterConfigMode held in the wizard metadata into the
 * widgets, then fires change events so the enable/disable and show/hide handlers match the loaded
 * values. beforeNextPageShow validates with check(), writes the widgets back into the same config
 * object and sends the metadata to the server, letting navigation go on only when the server call
 * succeeds. Uploaded SQL, program and driver file lists live in fields while text items show them
 * joined, and protected hooks decide per source type which controls exist.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.estimate.CodeCustomDriverDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.estimate.EstimateCodeConfigDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.estimate.EstimateFilterSqlDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.estimate.SqlFileUploadFileDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ViewSqlDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseConfigPage;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.estimate.EstimaterConfigMode;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Label;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemHoverFormatter;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.DateTimeItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.DoubleClickEvent;
import com.smartgwt.client.widgets.form.fields.events.DoubleClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Wizard page whose three checkbox-gated forms are built once by doCreatePageLayout. The widget
 * fields below are assigned there or in the create helpers, so every other method assumes the
 * layout already exists.
 */
public class BaseEstimateConfigPage extends BaseConfigPage {
	/**
	 * 对象
	 */
	private CheckboxItem objectCheckboxItem;
	/**
	 * Holds the object-type selectors supplied by the base class; it is enabled only while
	 * objectCheckboxItem is checked.
	 */
	private DynamicForm objForm;
	/**
	 * SQL
	 */
	private CheckboxItem sqlCheckboxItem;
	/**
	 * Its value-map keys are "0", "1" and "2", and they are parsed with Integer.parseInt both in
	 * its change handler and when saving, so the keys must stay numeric.
	 */
	private SelectItem sqlFileTypeItem;
	private ButtonItem uploadSqlFileButton;
	private TextItem sqlFilePathText;
	/**
	 * Used only for the text-file type ("0"); its initial value is "$$".
	 */
	private TextItem separatorItem;
	protected SelectItem encodeCombo;
	/**
	 * 程序
	 */
	private CheckboxItem codeCheckboxItem;
	/**
	 * Outer SQL form holding the source radio and a canvas with the nested database/file form.
	 */
	private DynamicForm sqlForm;
	/**
	 * The config keeps only the boolean isSqlFromFile; it is mapped to SQL_FROM_DB or
	 * SQL_FROM_FILE on load and mapped back on save.
	 */
	private RadioGroupItem sqlFormRadioItem;
	private static final String SQL_FROM_DB = "D";
	private static final String SQL_FROM_FILE = "F";

	private DynamicForm codeForm;
	private ButtonItem uploadCodeFileButton;
	private TextItem codeFilePathText;
	/**
	 * Its enabled state, together with useDefaultDriverButtonItem, is how the page records that a
	 * custom driver is in use.
	 */
	private TextItem codeJarPathText;

	/**
	 * Shows either the server-generated collection query or the user's own SELECT when
	 * useCustomSqlCheckItem is checked.
	 */
	private TextItem customSqlTextItem;
	private CheckboxItem useCustomSqlCheckItem;
	/**
	 * Created only when supportDateFilter() returns true; otherwise both stay null, which is why
	 * several methods null-check startDateItem.
	 */
	protected DateTimeItem startDateItem;
	protected DateTimeItem endDateItem;
	/**
	 * Created together with sqlSchemaButton only when supportFilterSql() returns true.
	 */
	protected TextItem sqlSchemaText;
	protected ButtonItem useCustomButtonItem;
	/**
	 * Enabled means a custom driver is selected. beforeNextPageShow reads !isDisabled() as
	 * useCustomDriver, and check() demands a driver path in that case.
	 */
	protected ButtonItem useDefaultDriverButtonItem;

	private ButtonItem sqlSchemaButton;
	protected String customDriverPath = "";
	/**
	 * These lists are the values saved into the config; the text items only display them through
	 * getPathsText. Dialog results replace each list wholesale.
	 */
	private List<String> sqlFilePaths = new ArrayList<String>();
	private List<String> codeFilePaths = new ArrayList<String>();
	private List<String> codeDriverPaths = new ArrayList<String>();

	/**
	 * Only sets the page texts; the widgets are created later by doCreatePageLayout.
	 */
	public BaseEstimateConfigPage() {
		setTitle("评估选项");
		setDescription("配置需要评估的项目");
	}

	/**
	 * Runs each time the page is shown, after the layout exists, and loads the current config into
	 * the widgets.
	 */
	@Override
	public void afterCurrentPageShow() {
		DtsCMetaData metaData = getMetaData();
		EstimaterConfigMode config = (EstimaterConfigMode) metaData.getConfig();
		objectCheckboxItem.setValue(config.isEstimateObject());
		// Fills the base-class object selectors from the config before the change event enables or
		// disables objForm.
		fillSelectTypeComposite();
		objectCheckboxItem.fireEvent(new ChangedEvent(objectCheckboxItem.getJsObj()));
		sqlCheckboxItem.setValue(config.isEstimateSql());
		codeCheckboxItem.setValue(config.isEstimateCode());
		// Maps the boolean to a radio code; for example, isSqlFromFile true gives "F" and false
		// gives "D".
		sqlFormRadioItem.setValue(config.isSqlFromFile() ? SQL_FROM_FILE : SQL_FROM_DB);
		// SQL sub-fields are filled only when SQL estimation is on; otherwise the whole SQL form
		// is disabled and its fields keep their defaults.
		if (sqlCheckboxItem.getValueAsBoolean()) {
			if (config.isSqlFromFile()) {
				sqlFileTypeItem.setValue(config.getSqlFileType());
				if (config.getSqlFilePaths() != null && config.getSqlFilePaths().size() > 0) {
					// The field takes the config's list, so saving writes the same list back
					// unless an upload dialog replaces it.
					this.sqlFilePaths = config.getSqlFilePaths();
					sqlFilePathText.setValue(getPathsText(this.sqlFilePaths));
				}
				if (CStringUtil.isNotEmpty(config.getEncode())) {
					encodeCombo.setValue(config.getEncode());
				}
				separatorItem.setValue(config.getSeparator());
			} else {
				// The custom SQL text item is editable only when the config says a custom query is
				// used.
				useCustomSqlCheckItem.setValue(config.isUseQuerySql());
				customSqlTextItem.setDisabled(!config.isUseQuerySql());
				if (CStringUtil.isNotEmpty(config.getSqlWhereStartDate())) {
					startDateItem.setValue(config.getSqlWhereStartDate());
				}
				if (CStringUtil.isNotEmpty(config.getSqlWhereEndDate())) {
					endDateItem.setValue(config.getSqlWhereEndDate());
				}
				if (config.getSchemaList() != null && config.getSchemaList().size() > 0) {
					sqlSchemaText.setValue(getPathsText(config.getSchemaList()));
				}
				// In custom-query mode the date and schema filters are disabled because they only
				// feed the generated query. The supportFilterSql guard is needed because the
				// schema items are null otherwise.
				if (config.isUseQuerySql()) {
					customSqlTextItem.setValue(config.getQuerySql());
					startDateItem.disable();
					endDateItem.disable();
					if (supportFilterSql()) {
						sqlSchemaButton.disable();
						sqlSchemaText.disable();
					}
				} else {
					// Outside custom mode, asks the server to rebuild the query from the current
					// dates and schema list.
					refreshQuerySqlText();
				}
			}
		} else {
			sqlForm.disable();
		}

		if (config.isEstimateCode()) {
			if (config.getCodeFilePaths() != null && config.getCodeFilePaths().size() > 0) {
				this.codeFilePaths = config.getCodeFilePaths();
				this.codeFilePathText.setValue(getPathsText(this.codeFilePaths));
			}

			// The default-driver button and the jar path are enabled together only for a custom
			// driver; beforeNextPageShow reads this pair back.
			if (config.isUseCustomDriver()) {
				useDefaultDriverButtonItem.enable();
				codeJarPathText.enable();
			} else {
				useDefaultDriverButtonItem.disable();
				codeJarPathText.disable();
			}
			if (config.getCodeDriverPaths() != null && config.getCodeDriverPaths().size() > 0) {
				this.codeDriverPaths = config.getCodeDriverPaths();
				codeJarPathText.setValue(getPathsText(this.codeDriverPaths));
			}
		} else {
			codeForm.disable();
		}
		// 只有源类型为 4 或 3 时才能评估程序
		if (getPluginer().getSourceType() != 4
				&& getPluginer().getSourceType() != 3) {
			// This runs after the config was loaded, so it overrides a stored isEstimateCode of
			// true for other source types.
			codeCheckboxItem.setValue(false);
			codeCheckboxItem.disable();
		}
		// The setValue calls above are not user edits, so the change handlers are fired here to
		// sync the form enabling and the database/file item visibility. validatePage runs last so
		// completion reflects the final checkbox values.
		customSqlTextItem.fireEvent(new ChangedEvent(customSqlTextItem.getJsObj()));
		sqlCheckboxItem.fireEvent(new ChangedEvent(sqlCheckboxItem.getJsObj()));
		codeCheckboxItem.fireEvent(new ChangedEvent(codeCheckboxItem.getJsObj()));
		sqlFormRadioItem.fireEvent(new ChangedEvent(sqlFormRadioItem.getJsObj()));
		objectCheckboxItem.fireEvent(new ChangedEvent(objectCheckboxItem.getJsObj()));
		validatePage();
	}

	/**
	 * Validates first and answers false at once on failure. On success it copies the widgets into
	 * the config, then leaves the final answer to the server call in configConfigPage.
	 */
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		if (!check()) {
			callback.execute(false);
			return;
		}
		DtsCMetaData metaData = getMetaData();
		EstimaterConfigMode config = (EstimaterConfigMode) metaData.getConfig();
		config.setEstimateCode(codeCheckboxItem.getValueAsBoolean());
		config.setEstimateObject(objectCheckboxItem.getValueAsBoolean());
		config.setEstimateSql(sqlCheckboxItem.getValueAsBoolean());
		// setSelectType, from the base class, stores the chosen object types only when object
		// estimation is on.
		if (config.isEstimateObject()) {
			setSelectType();
		}
		if (config.isEstimateSql()) {
			// Converts the radio code back to the boolean; "F" gives true.
			config.setSqlFromFile(sqlFormRadioItem.getValueAsString().equals(SQL_FROM_FILE));
			if (config.isSqlFromFile()) {
				// Parses the selected key, for example "1" becomes 1.
				config.setSqlFileType(Integer.parseInt(sqlFileTypeItem.getValueAsString()));
				config.setSqlFilePaths(sqlFilePaths);
				config.setEncode(encodeCombo.getValueAsString());
				// An empty separator leaves whatever separator the config already had.
				if (CStringUtil.isNotEmpty(separatorItem.getValueAsString())) {
					config.setSeparator(separatorItem.getValueAsString());
				}
			} else {
				config.setUseQuerySql(useCustomSqlCheckItem.getValueAsBoolean());
				// The trimmed query text is saved even when it is the generated one and
				// useQuerySql is false.
				config.setQuerySql(CStringUtil.trim(customSqlTextItem.getValueAsString()));
				if (startDateItem != null) {
					// Dates are stored as strings with the same CDateUtil conversion that
					// refreshQuerySqlText sends to the server.
					config.setSqlWhereStartDate(CDateUtil.getDateString(startDateItem.getValueAsDate(), 2));
					config.setSqlWhereEndDate(CDateUtil.getDateString(endDateItem.getValueAsDate(), 2));
				}
			}
		}
		if (config.isEstimateCode()) {
			config.setCodeFilePaths(codeFilePaths);
			// The enabled default-driver button means a custom driver. Driver paths are saved only
			// then, so choosing the default driver keeps the config's earlier driver paths.
			config.setUseCustomDriver(!useDefaultDriverButtonItem.isDisabled());
			if (config.isUseCustomDriver()) {
				config.setCodeDriverPaths(codeDriverPaths);
			}
		}
		// Navigation proceeds only if the server accepts the metadata.
		configConfigPage(metaData, callback);
	}

	/**
	 * Builds three sections in order, each a checkbox form followed by an indented sub-form. Every
	 * checkbox handler toggles its sub-form and revalidates the page.
	 */
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		objectCheckboxItem = createChecboxItem(pageLayout, "评估对象");
		objectCheckboxItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (objectCheckboxItem.getValueAsBoolean()) {
					objForm.enable();
				} else {
					objForm.disable();
				}
				validatePage();
			}
		});
		objForm = new DynamicForm();
		objForm.setWidth100();
		objForm.setHeight100();
		objForm.setTitleAlign(Alignment.LEFT);
		objForm.setNumCols(2);
		objForm.setPadding(5);
		objForm.setColWidths(100, "*");
		// Object-type items come from the base class; objForm uses two columns, titles at 100 px.
		objForm.setItems(createSelectObjectTypeItem(false, false).toArray(new FormItem[0]));
		pageLayout.addMember(createSubLayout(objForm));

		sqlCheckboxItem = createChecboxItem(pageLayout, "评估SQL");
		sqlCheckboxItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (sqlCheckboxItem.getValueAsBoolean()) {
					sqlForm.enable();
				} else {
					sqlForm.disable();
				}
				validatePage();
			}
		});
		sqlForm = new DynamicForm();
		sqlForm.setWidth("*");
		sqlForm.setHeight100();
		sqlForm.setTitleAlign(Alignment.LEFT);
		sqlForm.setNumCols(4);
		sqlForm.setPadding(5);
		sqlForm.setColWidths(100, 120, "*", 80);
		// createSqlButton also assigns most SQL widget fields, so it must run before any method
		// that reads them.
		sqlForm.setItems(createSqlButton().toArray(new FormItem[0]));
		pageLayout.addMember(createSubLayout(sqlForm));

		codeCheckboxItem = createChecboxItem(pageLayout, "评估程序");
		codeCheckboxItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (codeCheckboxItem.getValueAsBoolean()) {
					codeForm.enable();
				} else {
					codeForm.disable();
				}
				validatePage();
			}
		});
		codeForm = new DynamicForm();
		codeForm.setWidth100();
		codeForm.setHeight100();
		codeForm.setTitleAlign(Alignment.LEFT);
		codeForm.setNumCols(4);
		codeForm.setPadding(5);
		codeForm.setColWidths(100, "*", 140, 90);
		// createCodeItems assigns the program widget fields used by the load, save and check code.
		codeForm.setItems(createCodeItems().toArray(new FormItem[0]));
		pageLayout.addMember(createSubLayout(codeForm));

		// Runs after all three forms exist.
		initSelectTypeItem();
	}

	/**
	 * Each checkbox gets its own 20 px form, added to the layout immediately, so the call order
	 * sets the vertical order. Checkboxes start checked, so a fresh page counts as complete.
	 */
	private CheckboxItem createChecboxItem(VLayout layout, String title) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight(20);
		form.setTitleAlign(Alignment.LEFT);
		form.setPadding(5);
		layout.addMember(form);
		CheckboxItem item = new CheckboxItem();
		item.setTitle(title);
		item.setShowTitle(false);
		item.setWidth("*");
		item.setValue(true);
		form.setItems(item);
		return item;
	}

	/**
	 * An empty 5 px label before the form gives the sub-form its left indent.
	 */
	private HLayout createSubLayout(DynamicForm form) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight(100);
		Label label = new Label();
		label.setWidth("5");
		label.setHeight("100%");
		layout.addMember(label);
		layout.addMember(form);
		return layout;
	}

	/**
	 * Returns the source radio plus a canvas item that wraps a nested form holding both the
	 * database and the file item groups. The radio's change handler shows one group and hides the
	 * other.
	 */
	protected List<FormItem> createSqlButton() {
		List<FormItem> formItems = new ArrayList<FormItem>();
		sqlFormRadioItem = new RadioGroupItem();
		sqlFormRadioItem.setColSpan(4);
		sqlFormRadioItem.setShowTitle(true);
		sqlFormRadioItem.setTitle("SQL采集方式");
		sqlFormRadioItem.setVertical(false);
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		// The database option exists only when supportSqlFormDB() is true, and the default follows
		// it; for example, source type 2 offers only "F" and defaults to "F".
		if (supportSqlFormDB()) {
			valueMap.put(SQL_FROM_DB, "从源库中采集");
		}
		valueMap.put(SQL_FROM_FILE, "从文件中抽取");
		sqlFormRadioItem.setValueMap(valueMap);
		if (supportSqlFormDB()) {
			sqlFormRadioItem.setDefaultValue(SQL_FROM_DB);
		} else {
			sqlFormRadioItem.setDefaultValue(SQL_FROM_FILE);
		}
		sqlFormRadioItem.setWidth("*");
		sqlFormRadioItem.setWrap(false);
		sqlFormRadioItem.setWrapTitle(false);
		formItems.add(sqlFormRadioItem);

		DynamicForm sqlFromForm = new DynamicForm();
		sqlFromForm.setWidth100();
		sqlFromForm.setHeight100();
		sqlFromForm.setNumCols(4);
		sqlFromForm.setColWidths(100, 120, "*", 110);
		// Wrapping the nested form in a CanvasItem gives both item groups their own four-column
		// grid inside sqlForm.
		CanvasItem sqlFormItem = new CanvasItem();
		sqlFormItem.setWidth("*");
		sqlFormItem.setShowTitle(false);
		sqlFormItem.setColSpan(4);
		sqlFormItem.setCanvas(sqlFromForm);
		formItems.add(sqlFormItem);

		final List<FormItem> dbFormItems = new ArrayList<FormItem>();
		customSqlTextItem = new TextItem();
		customSqlTextItem.setTitle("采集的SQL");
		customSqlTextItem.setShowTitle(true);
		customSqlTextItem.setWidth("*");
		customSqlTextItem.setColSpan(2);
		customSqlTextItem.setWrapTitle(false);
		customSqlTextItem.setHint("自定义采集的SQL,返回字段必须为要评估的SQL文本字段");
		customSqlTextItem.setShowHintInField(true);
		// Starts disabled; useCustomSqlCheckItem enables it.
		customSqlTextItem.setDisabled(true);
		customSqlTextItem.setItemHoverFormatter(new FormItemHoverFormatter() {
			@Override
			public String getHoverHTML(FormItem item, DynamicForm form) {
				return (new StringBuilder("自定义采集的SQL,返回字段必须为要评估的SQL文本字段 <br/>" + "例如:指定采集Oracle的SQL为select sql_fulltext from v$sql,"
						+ "其中sql_fulltext为要评估的SQL文本字段 ")).toString();
			}
		});

		customSqlTextItem.addDoubleClickHandler(new DoubleClickHandler() {
			
			@Override
			public void onDoubleClick(DoubleClickEvent event) {
					// Double-clicking opens the current SQL text in a dialog titled "SQL", useful
					// for long statements.
					new ViewSqlDialog(customSqlTextItem.getValueAsString()) {
						
						@Override
						public String getDialogTitle() {
							return "SQL";
						}
					}.draw();				
			}
		});

		dbFormItems.add(customSqlTextItem);
		useCustomSqlCheckItem = new CheckboxItem();
		useCustomSqlCheckItem.setTitle("使用自定义SQL");
		useCustomSqlCheckItem.setColSpan(1);
		useCustomSqlCheckItem.setWidth("*");
		useCustomSqlCheckItem.setShowTitle(false);
		dbFormItems.add(useCustomSqlCheckItem);
		// Toggles the custom SQL text and, when they exist, the date and schema filters in the
		// opposite direction. The null checks cover pages that never create those items.
		useCustomSqlCheckItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				boolean useCustomSql = useCustomSqlCheckItem.getValueAsBoolean();
				customSqlTextItem.setDisabled(!useCustomSql);

				if (startDateItem != null) {
					if (useCustomSql) {
						startDateItem.disable();
						endDateItem.disable();
					} else {
						startDateItem.enable();
						endDateItem.enable();
					}
				}
				if (sqlSchemaText != null) {
					if (useCustomSql) {
						sqlSchemaButton.disable();
						sqlSchemaText.disable();
					} else {
						sqlSchemaButton.enable();
						sqlSchemaText.enable();
					}
				}

				// Leaving custom mode asks the server for the generated query, which overwrites
				// any text the user typed once it arrives.
				if (!useCustomSql) {
					refreshQuerySqlText();
				}
			}
		});
		ButtonItem editSqlItem = new ButtonItem();
		editSqlItem.setTitle("编辑SQL");
		editSqlItem.setColSpan(1);
		editSqlItem.setWidth("*");
		

		// Schema filtering is offered only when supportFilterSql() is true.
		if (supportFilterSql()) {
			sqlSchemaText = new TextItem();
			sqlSchemaText.setTitle("按模式过滤SQL");
			sqlSchemaText.setShowTitle(true);
			sqlSchemaText.setWrapTitle(false);
			sqlSchemaText.setWidth("*");
			sqlSchemaText.setColSpan(2);
			sqlSchemaText.setDisabled(true);
			dbFormItems.add(sqlSchemaText);

			sqlSchemaButton = new ButtonItem();
			sqlSchemaButton.setTitle("选择");
			sqlSchemaButton.setColSpan(1);
			sqlSchemaButton.setWidth(80);
			sqlSchemaButton.setStartRow(false);
			sqlSchemaButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// The chosen schemas are written straight into the config, not only shown,
					// because refreshQuerySqlText reads the schema list from the config.
					EstimateFilterSqlDialog dlg = new EstimateFilterSqlDialog(getDtsModeType(),
							getPluginer().getMetaData().getPluginId()) {
						@Override
						protected void afterOk(List<String> schemaList) {
							((EstimaterConfigMode) getMetaData().getConfig()).setSchemaList(schemaList);
							sqlSchemaText.setValue(getPathsText(schemaList));
							refreshQuerySqlText();
						}
					};
					dlg.draw();
				}
			});
			dbFormItems.add(sqlSchemaButton);
		}

		// Date range items exist only when supportDateFilter() is true.
		if (supportDateFilter()) {
			startDateItem = new DateTimeItem();
			startDateItem.setTitle("开始时间");
			startDateItem.setWidth("100%");
			startDateItem.setAlign(Alignment.CENTER);
			startDateItem.setTextAlign(Alignment.CENTER);
			startDateItem.setWrapTitle(false);
			startDateItem.setColSpan(3);
			startDateItem.setUseTextField(true);
			dbFormItems.add(startDateItem);
			startDateItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					// refreshQuerySqlText itself probes both dates and skips the server call if
					// either cannot be read.
					refreshQuerySqlText();
				}
			});
			endDateItem = new DateTimeItem();
			endDateItem.setTitle("结束时间");
			endDateItem.setWidth("100%");
			endDateItem.setAlign(Alignment.CENTER);
			endDateItem.setTextAlign(Alignment.CENTER);
			endDateItem.setWrapTitle(false);
			endDateItem.setColSpan(3);
			endDateItem.setUseTextField(true);
			dbFormItems.add(endDateItem);
			endDateItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					// Probes the end date; unreadable input returns without refreshing the query.
					try {
						endDateItem.getValueAsDate();
					} catch (Exception e) {
						return;
					}
					refreshQuerySqlText();
				}
			});
		}

		final List<FormItem> fileFormItems = new ArrayList<FormItem>();
		sqlFileTypeItem = new SelectItem();
		sqlFileTypeItem.setTitle("文件类型");
		sqlFileTypeItem.setWidth("*");
		sqlFileTypeItem.setShowTitle(true);
		sqlFileTypeItem.setStartRow(false);
		sqlFileTypeItem.setEndRow(false);
		sqlFileTypeItem.setColSpan(3);
		sqlFileTypeItem.setWrapTitle(false);
		sqlFileTypeItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Per the value map, type 0 is the text-file option. Choosing "1" disables the
				// separator, and the path text is cleared so check() rejects the page until files
				// are uploaded again; the sqlFilePaths list itself is not cleared.
				int type = Integer.parseInt(sqlFileTypeItem.getValueAsString());
				// 只有文本文件使用分隔符
				if (type != 0) {
					separatorItem.disable();
				} else {
					separatorItem.enable();
				}
				sqlFilePathText.setValue("");
			}
		});
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("0", "文本文件");
		map.put("1", "MYBATIS文件");
		map.put("2", "IBATIS文件");
		sqlFileTypeItem.setValueMap(map);
		// Defaults to "0", the first entry.
		sqlFileTypeItem.setDefaultToFirstOption(true);
		fileFormItems.add(sqlFileTypeItem);

		sqlFilePathText = new TextItem();
		sqlFilePathText.setTitle("文件路径");
		sqlFilePathText.setWrapTitle(false);
		sqlFilePathText.setWidth("*");
		sqlFilePathText.setColSpan(2);
		sqlFilePathText.setWrapTitle(false);
		sqlFilePathText.setDisabled(true);
		fileFormItems.add(sqlFilePathText);

		uploadSqlFileButton = new ButtonItem();
		uploadSqlFileButton.setTitle("上传文件");
		uploadSqlFileButton.setWidth("*");
		uploadSqlFileButton.setShowTitle(false);
		uploadSqlFileButton.setStartRow(false);
		uploadSqlFileButton.setEndRow(false);
		uploadSqlFileButton.setWrapTitle(false);
		uploadSqlFileButton.setColSpan(1);
		uploadSqlFileButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// The dialog receives the plugin id, the selected file type and the current paths;
				// afterOK replaces the list and revalidates.
				new SqlFileUploadFileDialog(getMetaData().getPluginId(),
						Integer.parseInt(sqlFileTypeItem.getValueAsString()), sqlFilePaths, getDtsModeType()) {
					@Override
					protected void afterOK(List<String> fileNames) {
						sqlFilePaths = fileNames;
						sqlFilePathText.setValue(getPathsText(fileNames));
						validatePage();
					}
				}.draw();

			}
		});
		fileFormItems.add(uploadSqlFileButton);

		encodeCombo = new SelectItem();
		encodeCombo.setTitle("文件编码");
		encodeCombo.setColSpan(3);
		encodeCombo.setWidth("*");
		encodeCombo.setStartRow(false);
		encodeCombo.setWrapTitle(false);
		encodeCombo.setEndRow(false);
		fileFormItems.add(encodeCombo);
		// LinkedHashSet keeps insertion order, so "UTF-8" is the first option and therefore the
		// default.
		final LinkedHashSet<String> encodings = new LinkedHashSet<String>();
		encodings.add("UTF-8");
		encodings.add("UTF-16");
		encodings.add("GBK");
		encodings.add("GB2312");
		encodings.add("GB18030");
		encodings.add("ISO-8859-1");
		encodeCombo.setValueMap(encodings.toArray(new String[0]));
		encodeCombo.setDefaultToFirstOption(true);

		separatorItem = new TextItem();
		separatorItem.setTitle("分隔符");
		separatorItem.setWrapTitle(false);
		separatorItem.setWidth("*");
		separatorItem.setColSpan(3);
		separatorItem.setDisabled(false);
		separatorItem.setHint("默认为$$");
		separatorItem.setShowHintInField(true);
		separatorItem.setWrapTitle(false);
		// Starts with the same "$$" the hint names as the default.
		separatorItem.setValue("$$");
		fileFormItems.add(separatorItem);
		// Database items go first and file items second, all in one nested form; only visibility
		// separates the two groups.
		List<FormItem> items = new ArrayList<FormItem>();
		items.addAll(dbFormItems);
		items.addAll(fileFormItems);
		sqlFromForm.setItems(items.toArray(new FormItem[0]));
		// For example, "F" hides the custom SQL, date and schema items and shows file type, path,
		// upload, encoding and separator.
		sqlFormRadioItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (SQL_FROM_DB.equals(sqlFormRadioItem.getValueAsString())) {
					for (FormItem item : dbFormItems) {
						item.show();
					}
					for (FormItem item : fileFormItems) {
						item.hide();
					}
				} else {
					for (FormItem item : dbFormItems) {
						item.hide();
					}
					for (FormItem item : fileFormItems) {
						item.show();
					}
				}
			}
		});
		// Fired once so the default choice's group is visible from the start.
		sqlFormRadioItem.fireEvent(new ChangedEvent(sqlFormRadioItem.getJsObj()));
		return formItems;
	}

	/** 数据库是否支持从数据库中抽取sql */
	protected boolean supportSqlFormDB() {
		if (getPluginer().getSourceType() == 9
				|| getPluginer().getSourceType() == 2
				|| getPluginer().getSourceType() == 8) {
			return false;
		}
		return true;
	}

	/**
	 * True only for source type 4.
	 */
	protected boolean supportFilterSql() {
		if (getPluginer().getSourceType() == 4) {
			return true;
		}
		return false;
	}

	/**
	 * Always true here; it is protected so a subclass can omit the date items, which is why
	 * callers null-check them.
	 */
	protected boolean supportDateFilter() {
		return true;
	}

	/**
	 * Lays out, in four columns: path text with upload button; driver path with a spacer; default
	 * and custom driver buttons; and a full-row driver version note.
	 */
	protected List<FormItem> createCodeItems() {
		List<FormItem> formItems = new ArrayList<FormItem>();
		codeFilePathText = new TextItem();
		codeFilePathText.setTitle("文件路径");
		codeFilePathText.setWrapTitle(false);
		codeFilePathText.setWidth("*");
		codeFilePathText.setColSpan(2);
		codeFilePathText.setDisabled(true);
		formItems.add(codeFilePathText);

		uploadCodeFileButton = new ButtonItem();
		uploadCodeFileButton.setTitle("上传文件");
		uploadCodeFileButton.setWidth("*");
		uploadCodeFileButton.setShowTitle(false);
		uploadCodeFileButton.setStartRow(false);
		uploadCodeFileButton.setColSpan(1);
		uploadCodeFileButton.setWrapTitle(false);
		uploadCodeFileButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				new EstimateCodeConfigDialog(getMetaData().getPluginId(), codeFilePaths, getDtsModeType()) {
					@Override
					protected void afterOK(List<String> fileNames) {
						codeFilePaths = fileNames;
						codeFilePathText.setValue(getPathsText(fileNames));
						validatePage();
					}
				}.draw();
			}
		});
		formItems.add(uploadCodeFileButton);

		codeJarPathText = new TextItem();
		codeJarPathText.setTitle("自定义驱动路径");
		codeJarPathText.setWrapTitle(false);
		codeJarPathText.setWidth("*");
		codeJarPathText.setColSpan(2);
		codeJarPathText.setDisabled(true);

		formItems.add(codeJarPathText);

		SpacerItem spacerItem = new SpacerItem();
		spacerItem.setColSpan(2);
		formItems.add(spacerItem);
		useDefaultDriverButtonItem = new ButtonItem();
		useDefaultDriverButtonItem.setStartRow(false);
		useDefaultDriverButtonItem.setEndRow(false);
		useDefaultDriverButtonItem.setWidth("*");
		useDefaultDriverButtonItem.setColSpan(1);
		useDefaultDriverButtonItem.setTitle("使用默认驱动");
		useDefaultDriverButtonItem.setAlign(Alignment.RIGHT);
		// Starts disabled, meaning the default driver is used until a custom one is chosen.
		useDefaultDriverButtonItem.disable();
		useDefaultDriverButtonItem.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Switches back to the default driver. The codeDriverPaths list is kept but is not
				// saved, because useCustomDriver will read false.
				useDefaultDriverButtonItem.disable();
				codeJarPathText.disable();
				validatePage();
			}
		});
		useCustomButtonItem = new ButtonItem();
		useCustomButtonItem.setStartRow(false);
		useCustomButtonItem.setEndRow(false);
		useCustomButtonItem.setWidth("*");
		useCustomButtonItem.setColSpan(1);
		useCustomButtonItem.setAlign(Alignment.RIGHT);
		useCustomButtonItem.setTitle("指定驱动...");

		useCustomButtonItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				CodeCustomDriverDialog customDriverDialog = new CodeCustomDriverDialog(getMetaData().getPluginId(),
						codeDriverPaths, getDtsModeType()) {

					@Override
					protected void afterOK(List<String> fileNames) {
						codeDriverPaths = fileNames;
						// Enabling both the path and the default button marks the custom driver as
						// selected.
						codeJarPathText.enable();
						codeJarPathText.setValue(getPathsText(codeDriverPaths));
						useDefaultDriverButtonItem.enable();
						validatePage();
					}
				};
				customDriverDialog.draw();
			}
		});
		formItems.add(useDefaultDriverButtonItem);
		formItems.add(useCustomButtonItem);
		formItems.add(createDriverVersionItem());
		return formItems;
	}

	@Override
	public IWizardPage getNextPage() {
		if (objectCheckboxItem.getValueAsBoolean()) {
			return super.getNextPage();
		}
		return getWizard().getPage("Summay");
	}

	@Override
	protected void validatePage() {
		if (objectCheckboxItem.getValueAsBoolean() || sqlCheckboxItem.getValueAsBoolean()
				|| codeCheckboxItem.getValueAsBoolean()) {
			setPageComplete(true);
		} else {
			setPageComplete(false);
		}
	}

	/**
	 * Shows a note naming the default driver version only when one is known; otherwise the item is
	 * a blank full-width row.
	 */
	protected StaticTextItem createDriverVersionItem() {
		StaticTextItem item = new StaticTextItem();
		item.setShowTitle(false);
		item.setStartRow(true);
		item.setWidth("*");
		item.setColSpan(4);
		String driverVersion = getDatabaseDriverVersion();
		if (CStringUtil.isNotEmpty(driverVersion)) {
			item.setValue(new StringBuilder("(注:给定的默认驱动版本为").append(driverVersion)
					.append(",建议通过\"指定驱动\"修改为java程序使用的驱动)").toString());
		}
		return item;
	}

	/**
	 * Sends the metadata to the server. On failure it shows the error and answers false, on
	 * success it answers true; the callback decides whether the wizard moves on.
	 */
	protected void configConfigPage(DtsCMetaData metaData, final BooleanCallback callback) {
		dtsService.configConfigPage(getDtsModeType(), metaData.getPluginId(), metaData, new AsyncCallback<Void>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(caught.getMessage(), caught);
				callback.execute(false);
			}

			@Override
			public void onSuccess(Void result) {
				callback.execute(true);
			}
		});
	}

	/**
	 * 获取驱动版本
	 */
	protected String getDatabaseDriverVersion() {
		return getPluginer().getSourceDbDriverVersion();
	}

	/**
	 * Runs the checks in order. The first failure shows a warning, focuses the offending item and
	 * returns false, so only one problem is reported at a time.
	 */
	private boolean check() {
		// checkSelectTypeItem comes from the base class and validates the object selectors.
		if (objectCheckboxItem.getValueAsBoolean() && checkSelectTypeItem() == false) {
			return false;
		}
		if (sqlCheckboxItem.getValueAsBoolean()) {
			if (SQL_FROM_DB.equals(sqlFormRadioItem.getValueAsString())) {
				if (!useCustomSqlCheckItem.getValueAsBoolean()) {
					if (startDateItem != null) {
						Date startDate = null;
						Date endDate = null;
						try {
							// getValueAsDate throws on text it cannot read, which becomes the
							// warning.
							startDate = startDateItem.getValueAsDate();
						} catch (Exception e) {
							SimpleMessageDialog.openWarning("开始时间无效!");
							startDateItem.focusInItem();
							return false;
						}
						try {
							endDate = endDateItem.getValueAsDate();
						} catch (Exception e) {
							SimpleMessageDialog.openWarning("结束时间无效!");
							endDateItem.focusInItem();
							return false;
						}
						// Ordering is compared only when both dates are present; equal times pass.
						if (startDate != null && endDate != null) {
							if (startDate.getTime() > endDate.getTime()) {
								SimpleMessageDialog.openWarning("开始时间大于结束时间!");
								startDateItem.focusInItem();
								return false;
							}
						}
					}
				} else {
					// Trimmed and lower-cased before the prefix test; for example, "  SELECT
					// sql_text FROM v  " becomes "select sql_text from v" and passes.
					String querySql = CStringUtil.trimToEmpty(customSqlTextItem.getValueAsString());
					if (!querySql.toLowerCase().startsWith("select ")) {
						SimpleMessageDialog.openWarning("采集的SQL必须为SELECT语句!");
						customSqlTextItem.focusInItem();
						return false;
					}
				}
			} else {
				// Validates the displayed text rather than sqlFilePaths, so clearing the text on a
				// file-type change blocks Next until a new upload.
				String filePath = CStringUtil.trim(sqlFilePathText.getValueAsString());
				if (CStringUtil.isEmpty(filePath)) {
					SimpleMessageDialog.openWarning("从文件抽取SQL时,文件路径不能为空!");
					sqlFilePathText.focusInItem();
					return false;
				}
			}
		}
		if (codeCheckboxItem.getValueAsBoolean()) {
			String filePath = CStringUtil.trim(codeFilePathText.getValueAsString());
			if (CStringUtil.isEmpty(filePath)) {
				SimpleMessageDialog.openWarning("选择评估程序时,程序的文件路径不能为空!");
				codeFilePathText.focusInItem();
				return false;
			}
			// An enabled default-driver button means a custom driver, which then needs a non-empty
			// driver path.
			if (!useDefaultDriverButtonItem.isDisabled()) {
				if (CStringUtil.isEmpty(CStringUtil.trim(codeJarPathText.getValueAsString()))) {
					SimpleMessageDialog.openWarning("选择评估程序且指定驱动时,驱动的文件路径不能为空!");
					codeJarPathText.focusInItem();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Both dates are probed first, and any exception ends the method without a server call.
	 * Otherwise the server is sent the plugin id, the formatted dates and the schema list from the
	 * config, and the returned query replaces the custom SQL text asynchronously.
	 */
	protected void refreshQuerySqlText() {
		try {
			startDateItem.getValueAsDate();
			endDateItem.getValueAsDate();
		} catch (Exception e) {
			return;
		}
		dtsService.estiamteGetSqlObtainSql(getPluginer().getMetaData().getPluginId(),
				CDateUtil.getDateString(startDateItem.getValueAsDate(), 2),
				CDateUtil.getDateString(endDateItem.getValueAsDate(), 2),
				((EstimaterConfigMode) getMetaData().getConfig()).getSchemaList(), new AsyncCallback<String>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("服务器内部错误", caught);
					}

					@Override
					public void onSuccess(String result) {
						customSqlTextItem.setValue(result);
					}
				});
	}

	/**
	 * Appends ";" after every path; for example, ["a.sql", "b.sql"] gives "a.sql;b.sql;", and an
	 * empty list gives "".
	 */
	private String getPathsText(List<String> filePaths) {
		StringBuilder allFilePath = new StringBuilder();
		for (String filePath : filePaths) {
			allFilePath.append(filePath).append(";");
		}
		return allFilePath.toString();
	}

	@Override
	protected void doFillPage(BaseConfigMode configMode) {
		EstimaterConfigMode thisConfigMode = (EstimaterConfigMode) getMetaData().getConfig();
		EstimaterConfigMode esConfigMode = (EstimaterConfigMode) configMode;
		thisConfigMode.setSelectObjectType(esConfigMode.getSelectObjectType());
		thisConfigMode.setEstimateObject(esConfigMode.isEstimateObject());
		thisConfigMode.setEstimateSql(esConfigMode.isEstimateSql());
		thisConfigMode.setEstimateCode(esConfigMode.isEstimateCode());
		thisConfigMode.setSqlFromFile(esConfigMode.isSqlFromFile());
		thisConfigMode.setQuerySql(esConfigMode.getQuerySql());
		thisConfigMode.setSqlWhereStartDate(esConfigMode.getSqlWhereStartDate());
		thisConfigMode.setSqlWhereEndDate(esConfigMode.getSqlWhereEndDate());
		thisConfigMode.setSqlFileType(esConfigMode.getSqlFileType());
		thisConfigMode.setSqlFilePaths(esConfigMode.getSqlFilePaths());
		thisConfigMode.setEncode(esConfigMode.getEncode());
		thisConfigMode.setSeparator(esConfigMode.getSeparator());
		thisConfigMode.setCodeFilePaths(esConfigMode.getCodeFilePaths());
		thisConfigMode.setUseCustomDriver(esConfigMode.isUseCustomDriver());
		thisConfigMode.setCodeDriverPaths(esConfigMode.getCodeDriverPaths());
		thisConfigMode.setDestDB(esConfigMode.isDestDB());
		thisConfigMode.setSchemaList(esConfigMode.getSchemaList());
		thisConfigMode.setUseQuerySql(esConfigMode.isUseQuerySql());
	}
}
