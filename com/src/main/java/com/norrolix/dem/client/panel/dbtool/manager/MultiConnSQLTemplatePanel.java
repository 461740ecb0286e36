/*
 * A SmartGWT panel that lists the current user's multi-connection SQL templates in a paged table
 * and previews the selected one. The preview shows the template's SQL read-only in a CodeMirror
 * editor, next to a table of the databases it targets. Toolbar buttons and the search box drive
 * the template table. The table's count and page loaders build the same filter list and call the
 * async template service, and each page load ends in initSelectedTemplate, which copies the
 * selection into the editor and database table. The handlers share the fields set in createPanel,
 * so the toolbar must exist before the first load reads searchItem. Creating and using templates
 * open a separate SQLEditPanel.
 */
package com.norrolix.dem.client.panel.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TemplateNameAndDescDialog;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.preference.SQLEditPreference;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplate;
import com.norrolix.dem.client.model.dma.MultiConnSQLTemplateDB;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.MultiConnSQLTemplateFilter;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.service.dbtool.manager.IMultiConnSQLTemplateService;
import com.norrolix.dem.client.service.dbtool.manager.IMultiConnSQLTemplateServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

public class MultiConnSQLTemplatePanel extends BaseToolPanel {
	public static final String MULTI_CONN_SQL_TEMPLATE_PANEL_PREFIX = "multi_conn_sql_template_panel_";

	/**
	 * Async RPC proxy made by GWT.create; every server call here (count, page, delete, usage
	 * count) goes through it.
	 */
	private IMultiConnSQLTemplateServiceAsync templateService = GWT
			.create(IMultiConnSQLTemplateService.class);

	private CommonButton refreshButton;

	private CommonButton addTemplateButton;

	/**
	 * Read by both table loaders on every load, so it must be built before the first refreshData.
	 */
	private TextItem searchItem;

	private CommonButton userTemplateButton;

	private MultiConnSQLTemplateTable sqlTemplateTable;

	/**
	 * Shows the databases of the selected template; its elements are replaced on each selection
	 * change.
	 */
	private ResourceChooseDialog.ResourceTable dbTable;

	private HLayout sqlTemplateLayout;

	private CodeMirror codeMirror;

	public String getPanelName() {
		StringBuilder panelName = new StringBuilder();
		panelName.append("SQL多连接查询模板");
		return panelName.toString();
	}

	@Override
	public String getPanelImage() {
		return Images.SQL;
	}

	@Override
	public void createPanel() {
		setMembersMargin(3);
		// Toolbar first: createTemplateTablePanel ends with refreshData(1L), whose loaders read
		// searchItem, which would still be null if this order were swapped.
		createToolStrip();
		createTemplateTablePanel();
	}

	private void createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight("30");
		addMember(toolStrip);

		refreshButton = new CommonButton(1);
		refreshButton.setTitle("刷新");
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Refresh always goes back to page 1, unlike edit and delete, which reload the
				// current page.
				sqlTemplateTable.refreshData(1L);
			}
		});
		toolStrip.addMember(refreshButton);
		toolStrip.addSeparator();

		addTemplateButton = new CommonButton(1);
		addTemplateButton.setTitle("增加模板");
		addTemplateButton.setIcon(Images.ADD);
		addTemplateButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// true opens an editor on a new empty template, so no selection is required.
				openSQLTemplate(true);
			}
		});
		toolStrip.addButton(addTemplateButton);
		toolStrip.addSeparator();

		CommonButton modifyButton = new CommonButton(1);
		modifyButton.setTitle("编辑名称与描述");
		modifyButton.setIcon(Images.EDIT);
		modifyButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				Object selectedObject = sqlTemplateTable.getSelectElement();
				if (selectedObject == null) {
					SimpleMessageDialog.openWarning("请选中需要修改的SQL模板!");
					return;
				}
				MultiConnSQLTemplate multiConnSQLTemplate = (MultiConnSQLTemplate) selectedObject;
				TemplateNameAndDescDialog dialog = new TemplateNameAndDescDialog(
						multiConnSQLTemplate) {
					@Override
					public void updateSQLTemplateInterface(boolean isSuccess) {
						// Reloads the current page whatever isSuccess says, keeping the user where
						// they were.
						sqlTemplateTable.refreshData(sqlTemplateTable
								.getCurPageNumber());
					}
				};
				dialog.draw();
			}
		});
		toolStrip.addMember(modifyButton);
		toolStrip.addSeparator();

		CommonButton deleteButton = new CommonButton(1);
		deleteButton.setTitle("删除");
		deleteButton.setIcon(Images.DELETE);
		deleteButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				deleteSQLTemplates();
			}
		});
		toolStrip.addMember(deleteButton);
		toolStrip.addSeparator();

		searchItem = new CommonSearchItem(1) {

			@Override
			protected void search(String searchString) {
				// The passed string is ignored; the loaders reread searchItem's value, and
				// refreshTemplates restarts at page 1.
				refreshTemplates();
			}
		};
		toolStrip.addFormItem(searchItem);
		toolStrip.addSeparator();

		userTemplateButton = new CommonButton(1);
		userTemplateButton.setTitle("使用模板");
		userTemplateButton.setIcon(Images.SQL);
		toolStrip.addMember(userTemplateButton);
		userTemplateButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				openSQLTemplate(false);
			}
		});

		toolStrip.addFill();
	}

	private void createTemplateTablePanel() {
		sqlTemplateTable = new MultiConnSQLTemplateTable();
		Layout sqlTemplateTableLayout = sqlTemplateTable.getLayout(true, false,
				false, false, null);
		sqlTemplateTableLayout.setWidth100();
		// The template table takes the top half; the lower HLayout holds the database list and the
		// SQL preview.
		sqlTemplateTableLayout.setHeight("50%");
		addMember(sqlTemplateTableLayout);

		// 创建底部对象即连接数据库及查询语句
		HLayout hLayout = new HLayout();
		hLayout.setWidth100();
		hLayout.setAlign(Alignment.RIGHT);
		// The first setAlign sets horizontal alignment, this overload sets vertical.
		hLayout.setAlign(VerticalAlignment.CENTER);
		hLayout.setLayoutMargin(0);
		hLayout.setMembersMargin(3);

		// Anonymous subclass hides the check boxes, since this list only displays the template's
		// databases.
		dbTable = new ResourceChooseDialog.ResourceTable() {
			@Override
			protected boolean showCheckBox() {
				return false;
			}
		};
		Layout dbTableLayout = dbTable.getLayout(false, false, false, false,
				null);
		dbTableLayout.setWidth100();
		dbTableLayout.setHeight100();
		// This later call overrides setWidth100 above, so the database list ends up 40% wide and
		// the editor gets the rest.
		dbTableLayout.setWidth("40%");
		hLayout.addMember(dbTableLayout);

		hLayout.addMember(createSQLTemplatePanel());
		addMember(hLayout);
		// Registered after codeMirror and dbTable exist, because initSelectedTemplate writes to
		// both.
		this.sqlTemplateTable
				.addSelectionChangedHandler(new SelectionChangedHandler() {

					@Override
					public void onSelectionChanged(SelectionEvent event) {
						initSelectedTemplate();
					}
				});

		sqlTemplateTable.refreshData(1L);
	}

	private HLayout createSQLTemplatePanel() {
		sqlTemplateLayout = new HLayout();
		sqlTemplateLayout.setOverflow(Overflow.HIDDEN);
		sqlTemplateLayout.setWidth100();
		sqlTemplateLayout.setHeight100();

		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setPadding(0);
		form.setCellPadding(0);
		form.setBorder("1px solid var(--theme_border_color_default)");

		// The CIDGenerator suffix gives each panel instance its own editor id, so two open panels
		// don't share one.
		codeMirror = new CodeMirror("code_mirror_" + CIDGenerator.generate(),
				new Canvas[] { form, sqlTemplateLayout });
		codeMirror.setShowTitle(false);
		codeMirror.setReLoadCursor(true);

		// Line numbers and active-line highlighting follow the user's SQL edit preference, read
		// once when the panel is built.
		SQLEditPreference sqlEditPreference = DEM.preference
				.getSqlEditPreference();
		codeMirror.setShowLineNum(sqlEditPreference.isShowLineNum());
		codeMirror.setStyleActiveLine(sqlEditPreference.isShowLinghtLine());

		codeMirror.setShowBorder(false);

		codeMirror.setColSpan(2);
		// Read-only preview; the SQL is changed only through SQLEditPanel.
		codeMirror.setReadOnly(true);

		form.setItems(new FormItem[] { codeMirror });
		form.setCanAcceptDrop(true);

		sqlTemplateLayout.addMember(form);
		return sqlTemplateLayout;
	}

	/**
	 * Paged table of templates with three columns: name, number of target databases and
	 * description.
	 */
	class MultiConnSQLTemplateTable extends CommonTable {

		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "名称", "站点数量", "描述" };
		}

		protected Object getColumnWidthCommon(int columnIndex) {
			// Name and count get 200 each and the description "*" takes the remaining width; any
			// other index falls back to the parent.
			switch (columnIndex) {
			case 0:
				return Integer.valueOf(200);
			case 1:
				return Integer.valueOf(200);
			case 2:
				return "*";
			}
			return super.getColumnWidthCommon(columnIndex);
		}

		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			if (columnIndex == 0) {
				return Alignment.CENTER;
			}
			return super.getColumnAlign(columnIndex);
		}

		@Override
		protected Object getColumnText(Object element, int chooseColumnIndex) {
			// Any column index outside 0–2 yields an empty string.
			String value = "";
			MultiConnSQLTemplate multiConnSQLTemplate = (MultiConnSQLTemplate) element;
			switch (chooseColumnIndex) {
			case 0:
				value = multiConnSQLTemplate.getName();
				break;
			case 1:
				// Count of target databases, e.g. a template with three MultiConnSQLTemplateDB
				// entries shows "3".
				value = multiConnSQLTemplate.getTemplateDBList().size() + "";
				break;
			case 2:
				value = multiConnSQLTemplate.getDesc();
				break;
			}
			return value;
		}

		@Override
		protected void getTotalRowCount(final long curPageNumber,
				final boolean reloadData) {
			// Builds the same filters as reloadData; if the two drift apart, the row count and the
			// rows shown will disagree.
			String searchStr = MultiConnSQLTemplatePanel.this.searchItem
					.getValueAsString();
			List<MultiConnSQLTemplateFilter> filters = new ArrayList<MultiConnSQLTemplateFilter>();
			// A type 1 filter carrying the search text is added only when the box is non-empty;
			// the type 2 filter with the current user's id is always added, limiting results to
			// that user.
			if (CStringUtil.isNotEmpty(searchStr)) {
				MultiConnSQLTemplateFilter filter = new MultiConnSQLTemplateFilter();
				filter.setFilterType(1);
				filter.setFilterValue(searchStr);
				filters.add(filter);
			}
			MultiConnSQLTemplateFilter filter = new MultiConnSQLTemplateFilter();
			filter.setFilterType(2);
			filter.setFilterValue(DEM.currentUser.getId() + "");
			filters.add(filter);
			MultiConnSQLTemplatePanel.this.templateService
					.getMultiConnSQLTemplateCount(
							filters,
							new AsyncCallback<Long>() {

								@Override
								public void onSuccess(Long result) {
									afterGetTotalRowCount(result, curPageNumber,
											reloadData);
								}

								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("获取多连接SQL模板失败!",
											caught);
								}
							});
		}

		protected boolean getColumnEscapeHTML(int columnIndex) {
			// Every column escapes HTML, so template names and descriptions render as plain text.
			return true;
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			String searchStr = MultiConnSQLTemplatePanel.this.searchItem
					.getValueAsString();
			List<MultiConnSQLTemplateFilter> filters = new ArrayList<MultiConnSQLTemplateFilter>();
			if (CStringUtil.isNotEmpty(searchStr)) {
				MultiConnSQLTemplateFilter filter = new MultiConnSQLTemplateFilter();
				filter.setFilterType(1);
				filter.setFilterValue(searchStr);
				filters.add(filter);
			}
			MultiConnSQLTemplateFilter filter = new MultiConnSQLTemplateFilter();
			filter.setFilterType(2);
			filter.setFilterValue(DEM.currentUser.getId() + "");
			filters.add(filter);
			MultiConnSQLTemplatePanel.this.templateService
					.getMultiConnSQLTemplates(pageSize, curPageNumber, filters,
							new AsyncCallback<List<MultiConnSQLTemplate>>() {

								@Override
								public void onSuccess(
										List<MultiConnSQLTemplate> result) {
									afterReloadData(result.toArray());
									// Selects the first row of each new page, then calls
									// initSelectedTemplate directly so the preview matches
									// whatever ends up selected, or is cleared if nothing is.
									selectElement(0);
									initSelectedTemplate();
								}

								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("数据库列表获取失败!",
											caught);
								}
							});
		}
	}

	/**
	 * Searching restarts at page 1, since the filtered result may have fewer pages than the
	 * current page number.
	 */
	private void refreshTemplates() {
		sqlTemplateTable.refreshData(1L);
	}

	/**
	 * Shows the selected template's SQL in the editor and its databases in dbTable. With nothing
	 * selected it clears both.
	 */
	public void initSelectedTemplate() {
		Object tmpObject = sqlTemplateTable.getSelectElement();
		if (tmpObject != null) {
			MultiConnSQLTemplate multiConnSQLTemplate = (MultiConnSQLTemplate) tmpObject;
			codeMirror.setText(multiConnSQLTemplate.getSqlTemplate());
			List<MultiConnSQLTemplateDB> templateDBList = multiConnSQLTemplate
					.getTemplateDBList();
			List<Resource> resourceList = new ArrayList<>();
			for (MultiConnSQLTemplateDB templateDB : templateDBList) {
				resourceList.add(templateDB.getDatabase());
			}
			// The database list goes through Resource.adjustResource, and the list it returns is
			// what dbTable shows.
			resourceList = Resource.adjustResource(resourceList);
			dbTable.setElements(resourceList.toArray());
		} else {
			codeMirror.setText("");
			dbTable.removeElements();
		}
	}

	private void deleteSQLTemplates() {
		// Unlike edit and use, delete acts on every selected row.
		Object[] selectedObjects = sqlTemplateTable.getSelectElements();
		if ((selectedObjects == null) || (selectedObjects.length == 0)) {
			SimpleMessageDialog.openWarning("请至少选择一个SQL模板!");
			return;
		}
		// Despite its name, the list holds the whole template objects, and these are what the
		// service receives.
		final List<MultiConnSQLTemplate> sqlTemplateIdList = new ArrayList<MultiConnSQLTemplate>();
		for (Object tmpObject : selectedObjects) {
			MultiConnSQLTemplate tmpMultiConnSQLTemplate = (MultiConnSQLTemplate) tmpObject;
			sqlTemplateIdList.add(tmpMultiConnSQLTemplate);
		}
		SimpleMessageDialog.openQuestion("是否删除所选SQL模板?",
				new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

					@Override
					public void onButtonClick(String buttonId) {
						// Only the button whose id is "是" confirms; any other choice does nothing.
						if (buttonId.equals("是")) {
							MultiConnSQLTemplatePanel.this.templateService
									.deleteMultiConnSQLTemplate(
											sqlTemplateIdList,
											new AsyncCallback<Void>() {

												@Override
												public void onFailure(
														Throwable caught) {
													// On failure only a message is shown and the table
													// is not reloaded.
													SimpleMessageDialog
															.openInformation("删除选中SQL模板失败!");
												}

												@Override
												public void onSuccess(
														Void result) {
													SimpleMessageDialog
															.openInformation("删除选中SQL模板成功!");
													// On success the current page is reloaded so the
													// deleted rows disappear.
													MultiConnSQLTemplatePanel.this.sqlTemplateTable
															.refreshData(MultiConnSQLTemplatePanel.this.sqlTemplateTable
																	.getCurPageNumber());
												}
											});
						}
					}
				});
	}

	/**
	 * For a new template, opens SQLEditPanel with a fresh HttpSession and an empty template.
	 * Otherwise it needs a selection, first asks the server to update that template's usage count,
	 * and opens the editor only when that call succeeds; a failure shows an error and no editor
	 * opens.
	 */
	public void openSQLTemplate(boolean isNew) {
		if (isNew) {
			HttpSession httpSession = new HttpSession();
			SQLEditPanel panel = new SQLEditPanel(httpSession,
					new MultiConnSQLTemplate());
			PanelEngine.openPanel(panel);
		} else {
			Object tmpObject = sqlTemplateTable.getSelectElement();
			if (tmpObject == null) {
				SimpleMessageDialog.openWarning("请选择一个模板!");
				return;
			}
			// Declared final because the anonymous callback below captures it.
			final MultiConnSQLTemplate multiConnSQLTemplate = (MultiConnSQLTemplate) tmpObject;
			templateService.updateTemplateUsedNum(multiConnSQLTemplate.getId(),
					new AsyncCallback<Void>() {

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("更新模板使用次数失败!", caught);
						}

						@Override
						public void onSuccess(Void result) {
							HttpSession httpSession = new HttpSession();
							SQLEditPanel panel = new SQLEditPanel(httpSession,
									multiConnSQLTemplate);
							PanelEngine.openPanel(panel);
						}
					});
		}
	}
}
