/*
 * Wizard page where the user builds and edits the list of source/destination object pairs for a
 * comparison job; every edit goes through dtsService and then reloads the object table from its
 * first page. initObjNames fetches per-type name lists for both sides into two maps, which the
 * inline combo-box editors on the source and destination object columns read. Choosing a name in
 * such an editor sends a replace request to the server. A row's action opens a config dialog
 * chosen by item type, and moving to the next page first asks the server for an invalid pair and
 * stops on it.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.dts2.ImportObjectDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.compare.AddCompareObjectDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.compare.BatchAddCompareItemDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.compare.CompareConfigDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.compare.CompareSequenceConfigDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.compare.CompareTableConfigDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseObjectPage;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseCompareObjectPage extends BaseObjectPage {

	protected ButtonItem impCompareObjectItem;

	protected ButtonItem removeAllButton;

	protected ButtonItem removeButton;

	protected ButtonItem addDestButton;

	protected ButtonItem addSourceButton;

	protected ButtonItem batchAddButton;

	protected BaseItem existEmptyCompareObject;

	/**
	 * Source-side object names keyed by item type, replaced as a whole when the server replies; it
	 * starts empty, so an editor opened before the reply arrives offers no names.
	 */
	private Map<Integer, List<String>> sourceObjNamesMap = new HashMap<Integer, List<String>>();

	/**
	 * Destination-side counterpart of sourceObjNamesMap, filled by the same request with the side
	 * flag false.
	 */
	private Map<Integer, List<String>> destObjNamesMap = new HashMap<Integer, List<String>>();

	public BaseCompareObjectPage() {
		setDescription("选择需要对比的对象");
	}

	@Override
	protected void initObjNames() {
		initObjNameMaps(true);
		initObjNameMaps(false);
	}

	/**
	 * Issues one asynchronous request per side; the two calls from initObjNames run independently,
	 * and on failure the map keeps its previous contents and an error dialog is shown.
	 */
	private void initObjNameMaps(final boolean source) {
		dtsService.getObjectNames(DtsModeType.COMPARE, getMetaData().getPluginId(), source, new AsyncCallback<Map<Integer, List<String>>>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("服务器内部错误", caught);
			}

			@Override
			public void onSuccess(Map<Integer, List<String>> result) {
				if (source) {
					sourceObjNamesMap = result;
				} else {
					destObjNamesMap = result;
				}
			}

		});
	}

	@Override
	protected void createTabTopRightButtons(ToolStrip toolStrip) {

		toolStrip.addFormItem(createExportItem());

		final DtsCMetaData cmetaData = getMetaData();
		impCompareObjectItem = new ButtonItem();
		impCompareObjectItem.setStartRow(false);
		impCompareObjectItem.setEndRow(false);
		impCompareObjectItem.setTitle("导入对比对象");
		impCompareObjectItem.setWidth(100);
		impCompareObjectItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The table is reloaded only when the import dialog reports at least one newly
				// selected object; zero or a negative count leaves the page untouched.
				ImportObjectDialog dlg = new ImportObjectDialog(getDtsModeType(), getMetaData().getPluginId()) {

					@Override
					protected void afterOkPressed(long newSelectCount) {
						if (newSelectCount <= 0) {
							return;
						}
						needFill = false;
						needRefresh = false;
						objectTable.refreshData(1);
					}

				};
				dlg.draw();
			}
		});
		toolStrip.addFormItem(impCompareObjectItem);

		removeAllButton = new ButtonItem();
		removeAllButton.setStartRow(false);
		removeAllButton.setEndRow(false);
		removeAllButton.setTitle("移除所有");
		removeAllButton.setWidth(100);
		removeAllButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Passes null instead of a list of items, unlike the single-remove button below,
				// which passes the current selection.
				dtsService.compareRemoveObjects(cmetaData.getPluginId(), null, new AsyncCallback<Void>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("服务器内部错误", caught);
					}

					@Override
					public void onSuccess(Void result) {
						objectTable.refreshData(1);
					}

				});
			}
		});
		toolStrip.addFormItem(removeAllButton);

		removeButton = new ButtonItem();
		removeButton.setStartRow(false);
		removeButton.setEndRow(false);
		removeButton.setTitle("移除");
		removeButton.setWidth(100);
		removeButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// With no selected rows, only a warning is shown and no request is sent; otherwise
				// each selected row is cast to BaseItem and sent in one call.
				Object[] elements = objectTable.getSelectElements();
				List<BaseItem> selected = new ArrayList<BaseItem>();
				if (elements == null || elements.length == 0) {
					SimpleMessageDialog.openWarning("请选择要移除的对比对象!");
					return;
				}
				for (Object element : elements) {
					selected.add((BaseItem) element);
				}
				dtsService.compareRemoveObjects(cmetaData.getPluginId(), selected, new AsyncCallback<Void>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("服务器内部错误", caught);
					}

					@Override
					public void onSuccess(Void result) {
						objectTable.refreshData(1);
					}

				});
			}
		});
		toolStrip.addFormItem(removeButton);

		addDestButton = new ButtonItem();
		addDestButton.setStartRow(false);
		addDestButton.setEndRow(false);
		addDestButton.setTitle("添加目的");
		addDestButton.setWidth(100);
		addDestButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The third argument false marks the destination side; the source button below
				// passes true and otherwise builds the same dialog, including the upper-case flag
				// taken from the pluginer.
				AddCompareObjectDialog dlg = new AddCompareObjectDialog(cmetaData.getPluginId(), cmetaData, false, getPluginer().isDialectAdapterDestObjectNameToUpperCase()) {

					@Override
					public void afterOk() {
						objectTable.refreshData(1);
					}

				};
				dlg.draw();
			}
		});
		toolStrip.addFormItem(addDestButton);

		addSourceButton = new ButtonItem();
		addSourceButton.setStartRow(false);
		addSourceButton.setEndRow(false);
		addSourceButton.setTitle("添加源");
		addSourceButton.setWidth(100);
		addSourceButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				AddCompareObjectDialog dlg = new AddCompareObjectDialog(cmetaData.getPluginId(), cmetaData, true, getPluginer().isDialectAdapterDestObjectNameToUpperCase()) {

					@Override
					public void afterOk() {
						objectTable.refreshData(1);
					}

				};
				dlg.draw();
			}
		});
		toolStrip.addFormItem(addSourceButton);

		batchAddButton = new ButtonItem();
		batchAddButton.setStartRow(false);
		batchAddButton.setEndRow(false);
		batchAddButton.setTitle("批量添加");
		batchAddButton.setWidth(100);
		batchAddButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				BatchAddCompareItemDialog dlg = new BatchAddCompareItemDialog(cmetaData.getPluginId()) {

					@Override
					public void afterOk() {
						objectTable.refreshData(1);
					}

				};
				dlg.draw();
			}
		});
		toolStrip.addFormItem(batchAddButton);
	}

	@Override
	protected String[] doGetColumnHeaders() {
		// Seven headers; index 6 is the action column that doGetColumnActions, doGetColumnType and
		// doGetColumnAlign single out.
		return new String[] { "源模式", "源对象", "目的模式", "目的对象", "源表行数", "目的表行数", "操作" };
	}

	@Override
	protected Object doGetColumnText(Object element, int columnIndex) {
		// Columns 1 and 3 prefix the object name with the item type's icon and two non-breaking
		// spaces when an icon exists, and show nothing when that side has no object; columns 4 and
		// 5 delegate to getTableRowNum; column 6 and any other index yield an empty string, as
		// column 6 is filled by its action.
		CompareItem item = (CompareItem) element;
		switch (columnIndex) {
		case 0:
			return item.getSourceSchema();
		case 1:
			if (item.getSourceObject() != null) {
				String image = IPluginPageConstant.getImg(item.getItemType());
				return (image != null ? StyleUtil.imgHTML(image) + "&nbsp;&nbsp;" : "") + item.getSourceObjectName();
			} else {
				return "";
			}
		case 2:
			return item.getDestSchema();
		case 3:
			if (item.getDestObject() != null) {
				String image = IPluginPageConstant.getImg(item.getItemType());
				return (image != null ? StyleUtil.imgHTML(image) + "&nbsp;&nbsp;" : "") + item.getDestObjectName();
			} else {
				return "";
			}
		case 4:
			return getTableRowNum(item, true);
		case 5:
			return getTableRowNum(item, false);
		}

		return "";
	}

	@Override
	protected AbstractAction[] doGetColumnActions(final Object element, int columnIndex) {
		// Only column 6 gets an action, the single config-edit entry; every other column returns
		// null.
		if (columnIndex == 6) {
			final BaseItem item = (BaseItem) element;

			AbstractAction transformAction = new AbstractAction() {

				@Override
				public String getActionImage() {
					return Images.CONFIG_EDIT;
				}

				@Override
				public String getActionName() {
					return "转换";
				}

				@Override
				public void run() {
					openConfigDialog(item);
				}

			};
			return new AbstractAction[] { transformAction };
		}
		return null;
	}

	@Override
	protected ListGridFieldType doGetColumnType(int columnIndex) {
		switch (columnIndex) {
		case 6:
			return ListGridFieldType.IMAGE;
		}
		return ListGridFieldType.TEXT;
	}

	@Override
	protected Object doGetColumnWidthCommon(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return 200;
		case 4:
		case 5:
			return 100;
		case 6:
			return 60;
		}
		return super.doGetColumnWidthCommon(columnIndex);
	}

	@Override
	protected Alignment doGetColumnAlign(int columnIndex) {
		switch (columnIndex) {
		case 4:
			return Alignment.CENTER;
		case 5:
			return Alignment.CENTER;
		case 6:
			return Alignment.CENTER;
		}
		return super.doGetColumnAlign(columnIndex);
	}

	@Override
	protected void doOpenConfigDialog(BaseItem item) {
		// A pair missing either side is rejected with a warning before any dialog is built.
		CompareItem compareItem = (CompareItem) item;
		if (!checkCompareItem(compareItem)) {
			return;
		}
		CompareConfigDialog dialog = null;
		// 1: 表, 4: 序列
		if (compareItem.getItemType() == 1) {
			dialog = createCompareTableConfigDialog(compareItem);
		} else if (compareItem.getItemType() == 4) {
			dialog = createCompareSequenceConfigDialog(compareItem);
		} else {
			// Item types other than table and sequence get a plain CompareConfigDialog.
			dialog = new CompareConfigDialog();
		}

		// The factory methods are protected, so a subclass override may return null, in which case
		// nothing is drawn.
		if (dialog != null) {
			dialog.setComparator(getPluginer());
			dialog.setCompareId(getMetaData().getPluginId());
			dialog.setMappingCompareItem(compareItem);
			dialog.setMetaData(getMetaData());
			List<CompareItem> itemList = new ArrayList<CompareItem>();
			for (Object element : objectTable.getElements()) {
				// Collects the other rows of the same item type, excluding this row by id; for
				// example, with three table rows and one sequence row, opening a table row passes
				// the other two table rows.
				if (((CompareItem) element).getId() != compareItem.getId() && ((CompareItem) element).getItemType() == compareItem.getItemType()) {
					itemList.add((CompareItem) element);
				}
			}
			dialog.setSameTypeCompareItems(itemList.toArray(new CompareItem[itemList.size()]));
			dialog.draw();
		}
	}

	@Override
	protected boolean doCanModify(Object element, int columnIndex) {
		switch (columnIndex) {
		case 1:
		case 3:
			return true;
		}
		return super.doCanModify(element, columnIndex);
	}

	@Override
	protected FormItem doGetColumnEditor(final Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
		final CompareItem item = (CompareItem) element;

		if (columnIndex == 1) {
			return addColumnEditor(true, item);
		} else if (columnIndex == 3) {
			return addColumnEditor(false, item);
		}
		return super.doGetColumnEditor(element, columnIndex, rowNum, context);
	}

	/**
	 * Wraps a combo box in a DynamicForm inside a CanvasItem so it can serve as a grid cell
	 * editor; source selects which name map and which side of the pair a change applies to.
	 */
	protected FormItem addColumnEditor(final boolean source, final BaseItem item) {
		CanvasItem canvasItem = new CanvasItem();
		canvasItem.setShowTitle(false);
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setMargin(0);
		form.setTitleAlign(Alignment.LEFT);
		final ComboBoxItem comboBoxItem = new ComboBoxItem();
		comboBoxItem.setShowTitle(false);
		comboBoxItem.setWidth("*");
		comboBoxItem.setColSpan(2);
		Map<String, String> objNameMap = new HashMap<String, String>();
		// If the server sent no list for this item type, get returns null and the combo box
		// starts empty.
		List<String> objNames = source ? sourceObjNamesMap.get(item.getItemType()) : destObjNamesMap.get(item.getItemType());
		// Each name maps to itself, so duplicates collapse into one entry, and the combo order
		// follows the HashMap's iteration order rather than the server's list order.
		for (String objName : objNames != null ? objNames : new ArrayList<String>()) {
			objNameMap.put(objName, objName);
		}
		comboBoxItem.setValueMap(new java.util.LinkedHashMap(objNameMap));
		comboBoxItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Every change is sent at once with the item's id, type and side flag, and the
				// table is reloaded only after the server accepts it.
				String objectName = (String) event.getValue();
				dtsService.compareReplaceObjectName(getMetaData().getPluginId(), item.getId(), item.getItemType(), source, objectName, new AsyncCallback<Void>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("服务器内部错误", caught);
					}

					@Override
					public void onSuccess(Void result) {
						objectTable.refreshData(1);
					}

				});
			}

		});
		form.setFields(comboBoxItem);
		canvasItem.setCanvas(form);
		return canvasItem;
	}

	/**
	 * 创建表对比对象配置对话框
	 * 
	 * @param compareItem
	 * @return
	 */
	protected CompareConfigDialog createCompareTableConfigDialog(final CompareItem compareItem) {
		// The returned data config is stored on the in-memory item only; no server call is made
		// here.
		return new CompareTableConfigDialog() {

			@Override
			protected void afterOk(CompareDataConfig dataConfig) {
				compareItem.setDataConfig(dataConfig);
			}

		};
	}

	/**
	 * 创建序列对比对象配置对话框
	 * 
	 * @param compareItem
	 * @return
	 */
	protected CompareConfigDialog createCompareSequenceConfigDialog(CompareItem compareItem) {
		// Unlike the table dialog, no callback writes results back to the item.
		return new CompareSequenceConfigDialog();
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// The server answers with an invalid pair, or null when there is none; on failure only the
		// error dialog is shown.
		dtsService.compareCheckCompareObjPage(getMetaData().getPluginId(), new AsyncCallback<BaseItem>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("服务器内部错误", caught);
			}

			@Override
			public void onSuccess(BaseItem result) {
				// result为检测到第一个无效的对比对象
				if (!checkCompareItem(result)) {
					callback.execute(false);
				} else {
					doBeforeNextPageShow(callback);
				}
			}

		});
	}

	/**
	 * Lets the anonymous callback reach the inherited beforeNextPageShow, since super inside that
	 * callback would refer to the callback's own superclass.
	 */
	private void doBeforeNextPageShow(final BooleanCallback callback) {
		super.beforeNextPageShow(callback);
	}

	/**
	 * 校验对比对象
	 * 
	 * @param item
	 * @return
	 */
	protected boolean checkCompareItem(BaseItem item) {
		// Null means there is nothing to reject. The source side is tested first, so a pair
		// missing both sides reports only the missing source, naming the destination object.
		if (item == null) {
			return true;
		}
		if (item.getSourceObject() == null) {
			SimpleMessageDialog.openWarning("目的" + IPluginPageConstant.getItemTypeStr(item.getItemType()) + "(" + item.getDestObjectName() + ")" + "对应的源为空!");
			return false;
		} else if (item.getDestObject() == null) {
			SimpleMessageDialog.openWarning("源" + IPluginPageConstant.getItemTypeStr(item.getItemType()) + "(" + item.getSourceObjectName() + ")" + "对应的目的为空!");
			return false;
		}
		return true;
	}

	/**
	 * 获取源或目的表行数
	 * 
	 * @param compareItem
	 * @return
	 */
	public String getTableRowNum(BaseItem compareItem, boolean source) {
		// Only item type 1 shows row counts; -1 is treated as an unknown count and shown blank, so
		// a count of 0 displays "0" while -1 displays "".
		if (compareItem.getItemType() != 1) {
			return "";
		}
		Table table = source ? compareItem.getSourceTable() : compareItem.getDestTable();
		if (table == null || table.getRowCount() == -1) {
			return "";
		}
		return String.valueOf(table.getRowCount());
	}

	@Override
	protected void doAddOtherButtons(ToolStrip pageToolStrip) {
		// Two sort buttons share one server call; true sorts by the source side and false by the
		// destination side, and each reloads the table once the server finishes.
		ButtonItem sortBySourceColNumsButton = new ButtonItem();
		sortBySourceColNumsButton.setShowDisabled(false);
		sortBySourceColNumsButton.setTitle("按源行数排序");
		sortBySourceColNumsButton.setTooltip("按源行数排序");
		sortBySourceColNumsButton.setWidth(100);
		sortBySourceColNumsButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				dtsService.compareSortItemsByColNums(getMetaData().getPluginId(), true, new AsyncCallback<Void>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("服务器内部错误", caught);
					}

					@Override
					public void onSuccess(Void result) {
						objectTable.refreshData(1);
					}

				});
			}

		});
		pageToolStrip.addFormItem(sortBySourceColNumsButton);
		pageToolStrip.setStyleName("unBorderBottom");

		ButtonItem sortByDestColNumsButton = new ButtonItem();
		sortByDestColNumsButton.setShowDisabled(false);
		sortByDestColNumsButton.setTitle("按目的行数排序");
		sortByDestColNumsButton.setTooltip("按目的行数排序");
		sortByDestColNumsButton.setWidth(100);
		sortByDestColNumsButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				dtsService.compareSortItemsByColNums(getMetaData().getPluginId(), false, new AsyncCallback<Void>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("服务器内部错误", caught);
					}

					@Override
					public void onSuccess(Void result) {
						objectTable.refreshData(1);
					}

				});
			}

		});
		pageToolStrip.addFormItem(sortByDestColNumsButton);
		pageToolStrip.setStyleName("unBorderBottom");
	}

}
