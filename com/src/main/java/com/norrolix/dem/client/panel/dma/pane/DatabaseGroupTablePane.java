/*
 * Shows the tables gathered for a database group and lets the user register a new table across
 * several of the group's databases at once. The constructor points the inherited table filter at
 * the group. The overridden add button first loads the group's schemas, then opens a table-add
 * dialog extended with a resource list, and the actions from getResActions fill and trim that
 * list. The resTable field is shared state: the dialog assigns it when it builds its area, and the
 * add and delete actions, the dialog's validation and its create call all read it afterward.
 * Selecting a single stat row in the left table refreshes the chart.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableStat;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.service.dma.IGroupService;
import com.norrolix.dem.client.service.dma.IGroupServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库组的表面板
 */
public class DatabaseGroupTablePane extends DatabaseTablePane {

	/**
	 * Resource list of the add dialog; it is reassigned each time a dialog builds its area, so it
	 * refers to the latest dialog built.
	 */
	ResourceChooseDialog.ResourceTable resTable;

	IGroupServiceAsync groupService = (IGroupServiceAsync) GWT.create(IGroupService.class);

	Group group;

	public DatabaseGroupTablePane(Group group) {
		super(null);
		this.group = group;
		// The superclass was given null, so the inherited filter is keyed here by the group id
		// instead of by a single resource.
		tableFilter.setResId(group.getId());
		tableFilter.setFilterType(3);
	}

	/**
	 * 左上侧按钮
	 */
	@Override
	protected void createLeftToolStrip(final VLayout vLayout) {
		super.createLeftToolStrip(vLayout);
		addButton.setIcon(Images.ADD_BATCH);
	}

	/**
	 * 表的增加按钮
	 */
	@Override
	protected void addButtonOnClick() {
		// Schemas are fetched for the whole group; a null or empty list shows an error and opens
		// no dialog, as does a failed call.
		groupService.getSchemas(group.getId(), new AsyncCallback<List<Schema>>() {
			@Override
			public void onSuccess(List<Schema> result) {
				if (result == null || result.size() == 0) {
					SimpleMessageDialog.openError("\u83b7\u53d6\u8be5\u6570\u636e\u5e93\u7684\u6a21\u5f0f\u5931\u8d25!");
					return;
				}
				DatabaseTableAddDialog dialog = new DatabaseTableAddDialog(result) {

					// Filled in checkFields and sent in createDatabaseTable. It is cleared before
					// each fill, so it holds only the resources of the latest validation pass.
					private List<Resource> resourceList = new ArrayList<Resource>();

					@Override
					protected int getDialogSize() {
						return 3;
					}

					@Override
					protected void createDialogArea(VLayout parent) {
						super.createDialogArea(parent);
						// Assigned before getResActions is called below; the actions read resTable
						// when clicked, so they act on this table.
						resTable = new ResourceChooseDialog.ResourceTable() {

							@Override
							protected boolean showCheckBox() {
								return false;
							}

							@Override  
							protected boolean showRowNumber() {
								return true;
							}
							
						};
						Layout resLayout = resTable.getLayout(false, false, false, true, "*\u5e94\u7528\u8d44\u6e90", getResActions());
						resLayout.setWidth100();
						resLayout.setHeight(450);
						parent.addMember(resLayout);
					}

					@Override
					public void reloadSchemaTable(Schema schema) {
						// Tables for the chosen schema are listed through the group service, and
						// both outcomes are handed back to the base dialog's hooks.
						groupService.getTables(group.getId(), schema, new AsyncCallback<List<Table>>() {

							@Override
							public void onSuccess(List<Table> tables) {
								afterReloadSchemaTable(tables);
							}

							@Override
							public void onFailure(Throwable caught) {
								afterReloadSchemaTableFailed(caught);
							}
						});

					}

					@Override
					protected boolean checkFields() {
						// Validation fails when no resource has been added; otherwise the elements
						// are copied into resourceList before the base checks run, so the list is
						// filled even if those checks then fail.
						Object[] resObjects = resTable.getElements();
						if (resObjects == null || resObjects.length == 0) {
							SimpleMessageDialog.openError("\u8bf7\u5148\u6307\u5b9a\u5e94\u7528\u8d44\u6e90!");
							resTable.focus();
							return false;
						}
						resourceList.clear();
						for (Object obj : resObjects) {
							resourceList.add((Resource) obj);
						}
						return super.checkFields();
					}

					@Override
					public void createDatabaseTable(DatabaseTable dbTab) {
						// Sends the resources stored by the last checkFields pass with the table
						// definition; if checkFields has not run, the list is empty.
						groupService.createDatabaseGroupTable(resourceList, dbTab, new AsyncCallback<Void>() {
							@Override
							public void onSuccess(Void result) {
								afterCreateDatabaseTable();
							}

							@Override
							public void onFailure(Throwable caught) {
								afterCreateDatabaseTableFailed(caught);
							}
						});
					}
				};
				dialog.draw();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("\u83b7\u53d6\u8be5\u6570\u636e\u5e93\u7684\u6a21\u5f0f\u5931\u8d25!", caught);
			}
		});
	}

	final AbstractAction[] getResActions() {
		AbstractAction addResAction = new AbstractAction() {

			@Override
			public String getActionImage() {
				return Images.ADD;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.ADD_DISABLED;
			}

			@Override
			public String getActionName() {
				return "\u6dfb\u52a0";
			}

			@Override
			public void run() {
				// Resources already in the table form the exclusion list, so the chooser does not
				// offer them twice.
				List<Resource> excludeList = new ArrayList<Resource>();
				Object[] selectedObjects = resTable.getElements();
				if (selectedObjects != null && selectedObjects.length > 0) {
					for (Object obj : selectedObjects) {
						excludeList.add((Resource) obj);
					}
				}
				ResourceChooseDialog resChooseDialog = new ResourceChooseDialog(Typeable.DB_TYPES, excludeList) {

					@Override
					protected boolean exclude(Resource res) {
						// A database is hidden when it belongs to another group or its type is BP
						// or MP; anything else goes to the base exclusion rule.
						if (res instanceof Database) {
							if (!CStringUtil.equals(group.getId(), ((Database) res).getGroup().getId())) {
								return true;
							}
							if ("BP".equals(((Database) res).getType())
									|| "MP".equals(((Database) res).getType())) {
								return true;
							}
						}
						return super.exclude(res);
					}

					@Override
					protected void doChoose(Object[] objects) {
						if (objects == null || objects.length <= 0) {
							return;
						}
						resTable.addResourcesAutoGroup(objects);
					}

				};
				resChooseDialog.draw();
			}
		};

		AbstractAction delResAction = new AbstractAction() {

			@Override
			public String getActionImage() {
				return Images.DELETE;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.DELETE_DISABLED;
			}

			@Override
			public String getActionName() {
				return "\u5220\u9664";
			}

			@Override
			public void run() {
				Object[] selectedElements = resTable.getSelectElements();
				if (selectedElements == null || selectedElements.length <= 0) {
					return;
				}
				// The row to reselect is the one before the first selected row, clamped to the
				// remaining range: removing index 3 of 6 rows selects index 2, and removing index
				// 0 gives -1, clamped to 0.
				int index = 0;
				index = resTable.getElementIndex(selectedElements[0]) - 1;
				resTable.removeElements(selectedElements);
				if (index < 0)
					index = 0;
				if (index > resTable.getElementCount() - 1) {
					index = resTable.getElementCount() - 1;
				}
				resTable.selectElement(index);
			}
		};

		return new AbstractAction[] { addResAction, delResAction };
	}

	/**
	 * 左下表的初始化
	 */
	@Override
	protected void createLeftTable(VLayout vLayout) {
		tableTable = new DatabaseTableStatTable() {

			/**
			 * 分组
			 */
			@Override
			protected int[] getGroupColumns() {
				// New int arrays are zero-filled, so this returns {0} and grouping uses column 0.
				int[] group = new int[1];
				return group;
			}
			
			@Override
			protected CommonTable.CommonGroupValueFunction[] getGroupValueFunction() {
				CommonTable.CommonGroupValueFunction[] valueFunctions = new CommonTable.CommonGroupValueFunction[] { new CommonTable.CommonGroupValueFunction() {
					@Override
					public Object getGroupValue(Object element, CommonTable table) {
						DatabaseTableStat stat = (DatabaseTableStat) element;						
						StringBuilder sb = new StringBuilder();						
						// The group label is instance and resource joined by a dash, e.g. inst1
						// and db1 give "inst1 - db1"; a null instance name prints as "null".
						return sb.append(String.valueOf(stat.getInstName())).append(" - ").append(stat.getResName()).toString();
					}
				}};
				return valueFunctions;
			}
			
		};
		tableTable.setWidth100();
		tableTable.setHeight100();
		tableTable.setWrapCells(true);
		tableTable.setFixedRecordHeights(false);
		tableTable.setStyleName("unBorderTop");

		tableTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			public void onSelectionChanged(SelectionEvent event) {
				Object[] selectElements = tableTable.getSelectElements();
				if (selectElements == null || selectElements.length == 0) {
					return;
				}
				// A multi-row selection leaves tableStat and the chart unchanged; only a single
				// row replaces tableStat before refreshTableChart reads it.
				if (selectElements.length == 1) {
					tableStat = (DatabaseTableStat) selectElements[0];
					refreshTableChart();
				}
			};
		});

		vLayout.addMember(tableTable);

	}
}
