/*
 * Lets the user pick more transform items of the same item type, choose which transform strategies
 * to apply to them, and, for schema items, optionally give one destination schema for all of them.
 * initDialog first asks the service for strategy display names, then doInitDialog loads the first
 * page of items and fills the strategy checklist with every input strategy preselected. The item
 * table fetches counts and pages from the service and records chosen item ids in
 * applyTransformItems, which holds across page loads. okPressed gathers the checked strategies,
 * checks the schema name, then calls super.okPressed and passes ids, strategies and schema name to
 * the afterOk hook.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseItemTable;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectStrategyListDialog extends BaseDialog{

	/**
	 * Paged table of same-type items; its selection changes are mirrored into applyTransformItems
	 * by id.
	 */
	private BaseItemTable transformObjTable;
	/**
	 * Checklist of strategies, hidden until the apply-options button is clicked.
	 */
	private CommonTable strategyTable;
	/**
	 * Strategies given by the caller; all of them are listed and preselected in strategyTable.
	 */
	private Set<TransformStrategy> inputStrategies;
	private String schemaName;
	private boolean isSchemaTransform;
	protected CheckboxItem destSchemaCheckBoxItem;
	protected TextItem destSchemaNameItem;
	/**
	 * GWT.create returns the async RPC proxy for IDtsService2, used for every server call here.
	 */
	protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);
	protected long transformId;
	protected int itemType;
	/**
	 * Ids of the chosen items across all pages; select() replaces it with the server's list,
	 * reset() clears it, and okPressed hands it to afterOk.
	 */
	protected List<Long> applyTransformItems = new ArrayList<Long>();
	private DtsModeType type;
	/**
	 * Maps a strategy ordinal to its display name; it stays empty if the name lookup fails, and
	 * then the strategy column shows no names.
	 */
	private Map<Integer, String> strategyNameMap = new HashMap<Integer, String>();
	
	public ObjectStrategyListDialog(DtsModeType type, long transformId, Set<TransformStrategy> mappingStrategies, String mappingDestSchema, int mappingItemType) {
		this.inputStrategies = mappingStrategies;
		this.schemaName = mappingDestSchema;
		// item type 3 is a schema
		this.isSchemaTransform = (mappingItemType == 3);
		this.itemType = mappingItemType;
		this.transformId = transformId;
		this.type = type;
	}

	@Override
	protected String getDialogTitle() {
		return "选择其他同类对象";
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}
	
	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(1000);
		setHeight(500);
	}

	@Override
	protected void initDialog() {
		// The table is filled only after the name lookup returns; both onSuccess and onFailure
		// call doInitDialog, so the dialog still fills on failure, just without strategy names.
		dtsService.getStrategyNameMap(this.type, transformId, inputStrategies.toArray(new TransformStrategy[inputStrategies.size()]), new AsyncCallback<Map<Integer, String>>() {
			
			@Override
			public void onSuccess(Map<Integer, String> result) {
				strategyNameMap = result;
				doInitDialog();
			}
			
			@Override
			public void onFailure(Throwable caught) {
				doInitDialog();
			}
		});
	}

	protected void doInitDialog() {
		// Starts paging at page 1; the count and rows come from the overridden getTotalRowCount
		// and reloadData below.
		transformObjTable.refreshData(1);
		strategyTable.setElements(inputStrategies.toArray(new TransformStrategy[inputStrategies.size()]));
		// Every input strategy starts checked, so pressing OK without changes returns all of them.
		strategyTable.selectElements(inputStrategies.toArray(new TransformStrategy[inputStrategies.size()]));
		// destSchemaNameItem is created only for schema transforms, so this guard keeps it from
		// being used while null.
		if (isSchemaTransform) {
			destSchemaNameItem.setValue(schemaName);
		}
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		Label objectLabel = new Label();
		objectLabel.setWidth100();
		objectLabel.setHeight(20);
		objectLabel.setContents(StyleUtil.formatAsFormTitle("对象列表"));
		parent.addMember(objectLabel);
		
		transformObjTable = new BaseItemTable(this.type, transformId) {
			
			
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"源模式", "源对象", "目的模式", "目的对象"};
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
			
			@Override
			protected boolean getColumnHidden(int columnIndex) {
				// For schema items, the object columns 1 and 3 are hidden, leaving only the source
				// and destination schema columns.
				if (isSchemaTransform && (columnIndex == 1 || columnIndex == 3)) {
					return true;
				}
				return super.getColumnHidden(columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				BaseItem transformItem = (BaseItem) element;
				switch (columnIndex) {
				case 0:
					return transformItem.getSourceSchema();
				case 1:
					// Object columns return HTML: an optional type icon plus the object name,
					// which is escaped here because getColumnEscapeHTML turns off table escaping
					// for columns 1 and 3.
					if (transformItem.getSourceObject()!=null){
						String image = IPluginPageConstant.getImg(transformItem.getItemType());
						return (image == null? "":StyleUtil.imgHTML(image, 2))+SafeHtmlUtils.htmlEscape(transformItem.getSourceObjectName());
					}
					return "";
				case 2:
					return transformItem.getDestSchema();
				case 3:
					if (transformItem.getDestObject() != null) {
						String image = IPluginPageConstant.getImg(transformItem.getItemType());
						return (image == null? "":StyleUtil.imgHTML(image, 2))+SafeHtmlUtils.htmlEscape(transformItem.getDestObjectName());
					}
					return "";
				default:
					break;
				}
				return super.getColumnText(element, columnIndex);
			}
			
			protected boolean getColumnEscapeHTML(int columnIndex) {
				if (columnIndex == 1 || columnIndex == 3) {
					return false;
				}
				return super.getColumnEscapeHTML(columnIndex);
			};
			
			@Override
			protected void onSingleClick(Object element, int rowNum, int columnNum) {
				// 单击不做任何响应操作
			}
			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				// The count goes to afterGetTotalRowCount to set up paging; on failure an error is
				// shown and afterGetTotalRowCount is not called.
				dtsService.getSameTypeItemCount(type, transformId, itemType, new AsyncCallback<Long>() {
					
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("服务器内部错误", caught);
					}
					
					@Override
					public void onSuccess(Long result) {
						afterGetTotalRowCount(result.longValue(), curPageNumber, reloadData);
					}
				});
			}
			
			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				// Fetches one page of same-type items, of getPageSize rows, and hands the items to
				// afterReloadData.
				dtsService.getSameTypeItems(type, transformId, itemType, pageSize, curPageNumber, new AsyncCallback<List<BaseItem>>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("服务器内部错误", caught);
					}
					
					@Override
					public void onSuccess(List<BaseItem> result) {
						afterReloadData(result.toArray());
					}
				});
				
			}
			
			/**
			 * 重新加载元素后选中所选的转换项, 根据id判断
			 */
			protected void selectElementsAfterReloadData(Object[] elements) {
				// Selection is matched by id against applyTransformItems, so items chosen on
				// another page show as selected when their page is loaded again.
				List<BaseItem> selecteds = new ArrayList<BaseItem>();
				for (Object element : elements) {
					BaseItem showableTransformItem = (BaseItem) element;
					if (applyTransformItems.contains(showableTransformItem.getId())) {
						selecteds.add(showableTransformItem);
					}
				}
				selectElements(selecteds.toArray());
			};
			
			protected void addSelectionChangedHandler() {
				addSelectionChangedHandler(new SelectionChangedHandler() {
					
					@Override
					public void onSelectionChanged(SelectionEvent event) {
						// A selected row adds its id once (the contains check prevents
						// duplicates), a deselected row removes it, and the selected-count display
						// is updated from the list size either way.
						ListGridRecord select = (ListGridRecord) event.getRecord();
						BaseItem transformItem = (BaseItem) transformObjTable.getElement(select);
						if (transformItem != null) {
							if (event.getState()) {
								if (!applyTransformItems.contains(transformItem.getId())) {
									applyTransformItems.add(transformItem.getId());
								}
							} else {
								applyTransformItems.remove(transformItem.getId());
							}
							changeSelectRowCount(applyTransformItems.size());
						}
					}
				});
			}
			
			@Override
			public long getSelectedCount() {
				// The count comes from the id list rather than the visible rows, so it includes
				// selections on other pages.
				return applyTransformItems.size();
			}
			
			@Override
			protected void select(int start, int end, final AsyncCallback<Integer> callback) {
				// The server returns the ids of the same-type items in the start-to-end range;
				// their count goes to the callback, then the list replaces applyTransformItems. On
				// failure only an error is shown and the callback is not called.
				dtsService.selectSameTypeItems(type, transformId, itemType, start, end, new AsyncCallback<List<Long>>() {

					@Override
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError("服务器内部错误!", t);
					}

					@Override
					public void onSuccess(List<Long> result) {
						callback.onSuccess(result.size());
						applyTransformItems = result;
						changeSelectRowCount(applyTransformItems.size());
					}
				});
			}
			
			@Override
			protected void reset(final AsyncCallback<Void> callback) {
				// Clears the stored ids, the count display and the visible row selection.
				applyTransformItems.clear();
				changeSelectRowCount(applyTransformItems.size());
				selectElements(new Object[] {});
			};
			
			@Override
			protected boolean supportUnSelectAllButton() {
				return false;
			}
			
			@Override
			protected boolean supportMoveButton() {
				return false;
			}
			
			@Override
			protected boolean showColumnAction() {
				return false;
			}
			
			@Override
			protected long getPageSize() {
				// 100 items per page, so a type with 250 items spans pages 1 to 3.
				return 100;
			}
			
			public void createPageToolStrip(ToolStrip pageToolStrip, boolean showRefreshButton) {
				super.createPageToolStrip(pageToolStrip, showRefreshButton);
				
				//添加应用选项按钮
				final CommonButton applyStrategyButton = new CommonButton(1);
				applyStrategyButton.setShowDisabled(false);
				applyStrategyButton.setTitle("应用选项>>");
				applyStrategyButton.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(ClickEvent event) {
						strategyTable.setVisible(!strategyTable.isVisible());
						if (strategyTable.isVisible()) {
							applyStrategyButton.setTitle("应用选项<<");
						} else {
							applyStrategyButton.setTitle("应用选项>>");
						}
					}
				});
				pageToolStrip.addButton(applyStrategyButton);
			};
		};
		
		parent.addMember(transformObjTable.getPageLayout(false));
		
		strategyTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"选项"};
			}
			
			@Override
			protected boolean showCheckBox() {
				return true;
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
			 
			protected Object getColumnText(Object element, int columnIndex) {
				TransformStrategy strategy = (TransformStrategy) element;
				switch (columnIndex) {
				case 0:
					// The name is looked up by ordinal in strategyNameMap; a strategy with no
					// entry gets null.
					return strategyNameMap.get(strategy.ordinal());
				}
				return super.getColumnText(element, columnIndex);
			}
		};
		parent.addMember(strategyTable);
		// Starts hidden; the apply-options button in the item table's toolbar shows it.
		strategyTable.setVisible(false);
		
		// Built only for schema transforms: the checkbox decides whether the text field's name is
		// used as a common destination schema.
		if (isSchemaTransform) {
			destSchemaCheckBoxItem = new CheckboxItem();
			destSchemaCheckBoxItem.setShowTitle(false);
			destSchemaCheckBoxItem.setTitle(StyleUtil.formatAsFormTitle("统一迁移到目的模式"));
			
			destSchemaNameItem = new TextItem();
			destSchemaNameItem.setShowTitle(false);
			destSchemaNameItem.setTitleOrientation(TitleOrientation.LEFT);
			destSchemaNameItem.setWidth(100);
			
			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setHeight(20);
			form.setTitleAlign(Alignment.LEFT);
			form.setTitleOrientation(TitleOrientation.TOP);
			form.setNumCols(3);
			form.setPadding(0);
			parent.addMember(form);
			
			form.setFields(new FormItem[] { destSchemaCheckBoxItem, destSchemaNameItem});
		}
	}
	
	
	@Override
	protected void okPressed() {
		// Collects only the strategies whose rows are checked; with none checked the set is empty.
		Set<TransformStrategy> selectStrategies = new HashSet<TransformStrategy>();
		for (Object element: strategyTable.getElements()) {
			if (strategyTable.isElementSelected(element)){
				selectStrategies.add((TransformStrategy)element);
			}
		}
		
		String customSchemaName = null;
		// The custom name is read only for schema transforms with the checkbox ticked; otherwise
		// null goes to afterOk. Boolean.TRUE.equals also treats a null checkbox value as unticked.
		if (this.isSchemaTransform && Boolean.TRUE.equals(destSchemaCheckBoxItem.getValueAsBoolean())) {
			customSchemaName = destSchemaNameItem.getValueAsString();
			// With the box ticked and an empty name, an error is shown, the field gets focus,
			// enableButtonsAndHideWaiting is called, and the method returns before super.okPressed
			// and afterOk run.
			if (CStringUtil.isEmpty(customSchemaName)) {
				SimpleMessageDialog.openError("目的模式名不能为空!");
				destSchemaNameItem.focusInItem();
				enableButtonsAndHideWaiting();
				return;
			}
		}
		
		// super.okPressed runs first, then afterOk receives the results.
		super.okPressed();
		afterOk(applyTransformItems, selectStrategies, customSchemaName);
	}
	
	/**
	 * Empty hook that subclasses override to receive the chosen item ids, the checked strategies,
	 * and the custom schema name, which is null unless one was given.
	 */
	protected void afterOk(List<Long> selectedTransformItemList,Set<TransformStrategy> selectStrategies,String customDestSchemaName) {
	}

}
