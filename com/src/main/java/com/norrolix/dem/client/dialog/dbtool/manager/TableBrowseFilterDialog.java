/*
 * Provides a dialog for building the filter, comparison and sort conditions of a table browse
 * view. createDialog builds a condition page, whose editable grid holds one QueryCondition per
 * row, and then a DDL page. initDialog loads the caller's conditions into that grid. checkFields
 * validates the rows and stores them in queryConditions, which buildDDL sends to the browse
 * service to get the SQL text. okPressed hands the same array to the browse table and closes the
 * dialog.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.dbtool.manager.TableBrowsePanel;
import com.norrolix.dem.client.service.dbtool.manager.ITableBrowseService;
import com.norrolix.dem.client.service.dbtool.manager.ITableBrowseServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.QueryCondition;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 * 过滤条件配置窗体
 * 
 * 
 */
public class TableBrowseFilterDialog extends DatabaseObjectDialog {
	/**
	 * Remote service that buildDDL calls to turn the current conditions into SQL text.
	 */
	private ITableBrowseServiceAsync tableBrowseService = GWT.create(ITableBrowseService.class);
	private CommonTable queryConditionTable;
	/**
	 * Conditions supplied by the caller; initDialog shows them in the grid only when they are not
	 * null.
	 */
	private QueryCondition[] orgQueryConditions;
	/**
	 * Written only by checkFields (an empty array when the grid has no rows), so buildDDL and
	 * okPressed use whatever checkFields last stored.
	 */
	private QueryCondition[] queryConditions;
	private TableBrowsePanel.TableBrowseTable tableBrowseTable;

	/**
	 * The table is wrapped in a ToolTreeNode for the base dialog, and later code casts dbObject
	 * back to Table when calling services.
	 */
	public TableBrowseFilterDialog(HttpSession httpSession, Table table,
			QueryCondition[] orgQueryConditions, TableBrowsePanel.TableBrowseTable tableBrowseTable) {
		super(new ToolTreeNode(null, table, httpSession));
		this.orgQueryConditions = orgQueryConditions;
		this.tableBrowseTable = tableBrowseTable;
	}

	protected String getDialogImg() {
		return Images.FILTER;
	}

	protected String getDialogTitle(DatabaseObject dbObj) {
		return "配置过滤条件";
	}

	/**
	 * The condition page is added first, which is why checkFields jumps to page 0 to show an
	 * invalid row.
	 */
	protected void createDialog() {
		addConditionPage();
		addDDLPage();
	}

	private void addConditionPage() {
		DynamicForm conditionForm = newPage("过滤条件");
		conditionForm.setNumCols(1);
		// Every override below switches on the same seven column indexes: 0 display, 1 column
		// name, 2 filter item, 3 comparison, 4 value, 5 relation and 6 order.
		queryConditionTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "显示", "列名", "筛选项", "比较符", "比较值", "关系", "排序" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					return 35;
				} else if (columnIndex == 2) {
					return 60;
				} else if (columnIndex == 5) {
					return 60;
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
			protected Object getColumnValueMap(int columnIndex) {
				// Column 2 picks from the yes/no pair in strYN, while columns 3, 5 and 6 pick from
				// the comparison, relation and order option arrays of QueryCondition.
				if (columnIndex == 2) {
					return CStringUtil.strYN;
				} else if (columnIndex == 3) {
					return QueryCondition.ROPTS;
				} else if (columnIndex == 5) {
					return QueryCondition.LOPTS;
				} else if (columnIndex == 6) {
					return QueryCondition.ORDERS;
				}
				return super.getColumnValueMap(columnIndex);
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				if (columnIndex == 0) {
					return ListGridFieldType.BOOLEAN;
				}
				return ListGridFieldType.TEXT;
			}

			// Comparison, value and relation read as blank for rows that are not filter items,
			// whatever the condition object holds.
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				QueryCondition condition = (QueryCondition) element;
				switch (columnIndex) {
				case 0:
					value = condition.isDisplay();
					break;
				case 1:
					value = condition.getColumnName();
					break;
				case 2:
					value = condition.isConditionItem() ? CStringUtil.strYN[0] : CStringUtil.strYN[1];
					break;
				case 3:
					value = condition.isConditionItem() ? condition.getRopt() : "";
					break;
				case 4:
					value = condition.isConditionItem() ? condition.getValue() : "";
					break;
				case 5:
					value = condition.isConditionItem() ? condition.getLopt() : "";
					break;
				case 6:
					value = condition.getOrder();
					break;
				}
				return value;
			}

			// The column name can never be edited, columns 3 to 5 only while the row is a filter
			// item, and the order only while the row is displayed.
			@Override
			protected boolean canModify(Object element, int columnIndex) {
				boolean canModify = false;
				QueryCondition condition = (QueryCondition) element;
				switch (columnIndex) {
				case 0:
					canModify = true;
					break;
				case 1:
					canModify = false;
					break;
				case 2:
					canModify = true;
					break;
				case 3:
					canModify = condition.isConditionItem();
					break;
				case 4:
					canModify = condition.isConditionItem();
					break;
				case 5:
					canModify = condition.isConditionItem();
					break;
				case 6:
					canModify = condition.isDisplay();
					break;
				}
				return canModify;
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				// A null edit becomes "" and other values are trimmed, so the display checkbox
				// arrives as the string "true" or something else.
				String value = newValue != null ? CStringUtil.trimToEmpty(newValue.toString()) : "";
				QueryCondition condition = (QueryCondition) element;
				switch (columnIndex) {
				case 0:
					// Hiding a row resets its order to ORDERS[0], because the order cell is locked
					// once the row is hidden and could not be changed back.
					if (CStringUtil.equals(value, "true"))
						condition.setDisplay(true);
					else {
						condition.setDisplay(false);
						condition.setOrder(QueryCondition.ORDERS[0]);
					}
					break;
				case 2:
					// Turning a row into a filter item fills any empty comparison or relation with
					// the first option. Turning it off clears comparison, value and relation, so
					// no stale condition survives.
					if (CStringUtil.equals(value, CStringUtil.strYN[0])) {
						condition.setConditionItem(true);
						if (CStringUtil.isEmpty(condition.getRopt())) {
							condition.setRopt(QueryCondition.ROPTS[0]);
						}
						if (CStringUtil.isEmpty(condition.getLopt())) {
							condition.setLopt(QueryCondition.LOPTS[0]);
						}
					} else {
						condition.setConditionItem(false);
						condition.setRopt("");
						condition.setValue("");
						condition.setLopt("");
					}
					break;
				case 3:
					condition.setRopt(value);
					break;
				case 4:
					condition.setValue(value);
					break;
				case 5:
					condition.setLopt(value);
					break;
				case 6:
					condition.setOrder(value);
					break;
				}
			}

		};
		AbstractAction addQueryConditionAction = new AbstractAction() {

			public String getActionName() {
				return "添加";
			}

			public String getActionImage() {
				return Images.ADD;
			}

			public String getActionImageDisabled() {
				return Images.ADD_DISABLED;
			}

			// Fetches the table's columns over RPC and opens a column chooser. An empty or null
			// result opens nothing, and a failure shows an error dialog.
			public void run() {
				ITableServiceAsync tableService = GWT.create(ITableService.class);
				tableService.getColumns(
						httpSession,
						(Table) dbObject,
						false,
						new AsyncCallback<List<Column>>() {
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取表列失败!", caught);
							}

							public void onSuccess(List<Column> result) {
								if (result != null && result.size() > 0) {
									SQLColumn[] sqlColumns = new SQLColumn[result.size()];
									for (int i = 0; i < sqlColumns.length; i++) {
										sqlColumns[i] = result.get(i).getSqlColumn();
									}
									ColumnChooseDialog dialog = new ColumnChooseDialog(sqlColumns, null) {

										protected void onOkPressed() {
											// Names and type names are read in parallel by index,
											// so element i of each describes the same column.
											String[] columnNames = getColumns();
											String[] columnTypeNames = getColumnTypeNames();
											if (columnNames != null && columnNames.length > 0) {
												QueryCondition[] conditions = new QueryCondition[columnNames.length];
												// Each chosen column becomes a fresh condition with
												// only its name and type set. No check is made here
												// for a column that already has a row.
												for (int i = 0; i < columnNames.length; i++) {
													conditions[i] = new QueryCondition();
													conditions[i].setColumnName(columnNames[i]);
													conditions[i].setTypeName(columnTypeNames[i]);
												}
												queryConditionTable.addElements(conditions);
											}

											// The chooser closes whether or not any columns were
											// picked.
											destroy();
										}
									};

									dialog.draw();
								}
							}

						});
			}

		};
		// Puts the grid under a toolbar made of the add action above and the grid's own delete,
		// move-up, move-down and clear actions.
		VLayout queryConditionTableLayout = queryConditionTable.getActionLayout(
				addQueryConditionAction, queryConditionTable.deleteElementAction, queryConditionTable.upElementAction,
				queryConditionTable.downElementAction, AbstractAction.separatorAction,
				queryConditionTable.clearElementAction);
		// Wraps the layout in a form item that fills the page, since the page is a DynamicForm.
		CanvasItem queryConditionTableLayoutCanvas = new CanvasItem();
		queryConditionTableLayoutCanvas.setShowTitle(false);
		queryConditionTableLayoutCanvas.setWidth("*");
		queryConditionTableLayoutCanvas.setHeight("*");
		queryConditionTableLayoutCanvas.setCanvas(queryConditionTableLayout);
		conditionForm.setItems(new FormItem[] { queryConditionTableLayoutCanvas });
	}

	protected void initDialog() {
		if (orgQueryConditions != null) {
			queryConditionTable.setElements(orgQueryConditions);
		}
	}

	protected void buildDDL() {
		// Requests the SQL for page 1, using the configured page size, so the DDL page shows the
		// statement for the first page of results.
		tableBrowseService.buildSql(httpSession, (Table) dbObject, queryConditions,
				DEM.config.dem_page_size.value.intValue(), 1L, new AsyncCallback<String>() {
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("过滤语句获取失败!", caught);
					}

					public void onSuccess(String result) {
						setDDL(result);
					}

				});
	}

	protected void okPressed() {
		// Passes the validated conditions to the browse table for reloading before the dialog is
		// destroyed.
		tableBrowseTable.refresh(queryConditions);
		this.destroy();
	}

	/**
	 * Copies the grid rows in order into queryConditions. It fails on the first row that is a
	 * filter item whose comparison needs a value but has an empty value: that row is selected on
	 * the condition page and an error is shown. For example, a filter row with a comparison that
	 * needs a value and an empty value stops the check there.
	 */
	protected boolean checkFields(boolean check) {
		Object[] elements = queryConditionTable.getElements();
		if (elements == null || elements.length == 0) {
			queryConditions = new QueryCondition[0];
			return true;
		}
		QueryCondition condition = null;
		queryConditions = new QueryCondition[elements.length];
		for (int i = 0; i < elements.length; i++) {
			condition = (QueryCondition) elements[i];
			if (condition.isConditionItem() && condition.hasOptValue()
					&& CStringUtil.isEmpty(condition.getValue())) {
				selectPage(0);
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("比较值不能为空!");
				queryConditionTable.selectElement(condition);
				return false;
			}
			queryConditions[i] = condition;
		}
		return true;
	}

}
