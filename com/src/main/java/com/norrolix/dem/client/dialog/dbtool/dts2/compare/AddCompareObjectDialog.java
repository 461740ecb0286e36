/*
 * Dialog for choosing comparison objects on either the source or the destination side of a compare
 * plugin. The toolbar holds a name search, an object-type select and a total-count hint. A paged
 * BaseItemTable loads its rows through compareGetSelectableObjects, whose result list holds the
 * count, the page items and the available item types. The footer has two checkboxes: one adds the
 * same-named objects on the other side, and one ignores case. On OK those flags go to
 * compareAddSourceDestItem, and when that call succeeds the dialog is destroyed and the afterOk
 * hook runs.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseItemTable;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @discription 添加对比对象
 */
public class AddCompareObjectDialog extends BaseDialog {

	/**
	 * Picks the side being edited. getDesc labels this side and getAsynAddDesc labels the opposite
	 * side, so the title and the sync checkbox always name different sides.
	 */
	private boolean source;
	/**
	 * Starts true to match the checkbox, which is also set to true when it is built.
	 */
	private boolean asynAddDest = true;
	/**
	 * Seeded from the constructor, shown in the ignore-case checkbox, and updated when the user
	 * changes it.
	 */
	private boolean ignoreCase = false;

	private BaseItemTable objectTable;

	private CheckboxItem asynButton;
	private CheckboxItem ignoreCaseButton;
	private ToolStrip toolStrip;
	private TextItem searchItem;
	private StaticTextItem searchHintItem;
	private ButtonItem compareAnalyButton;
	private SelectItem objectTypeItem;
	private DtsCMetaData cmetaData;
	private long pluginId;
	protected IDtsService2Async dtsService = (IDtsService2Async) GWT
			.create(IDtsService2.class);
	private TransformObjectFilter filter;
	/**
	 * Stays null until the first successful load fills it. While it is null, getFilter leaves out
	 * the object type. initDialog sets it back to null.
	 */
	private Map<String, String> objectTypeMap;

	public AddCompareObjectDialog(long pluginId, DtsCMetaData cmetaData, boolean source,boolean ignoreCase) {
		this.pluginId = pluginId;
		this.source = source;
		this.cmetaData = cmetaData;
		this.ignoreCase = ignoreCase;
	}
	
	private String getDesc(){
		return source?"源":"目的";
	}
	
	private String getAsynAddDesc(){
		return !source?"源":"目的";
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected String getDialogTitle() {
		return "添加对比" +getDesc()+ "对象";
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		layout.setMargin(5);
		toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setStyleName("unBorderBottom");
		createToolStrip(toolStrip);
		layout.addMember(toolStrip);

		this.objectTable = new BaseItemTable(DtsModeType.COMPARE,pluginId) {
			@Override
			protected int getItemType() {
				// The item type reported to the table depends on the side: -100 for source and
				// -200 for destination.
				return source?-100:-200;
			}
			
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "模式", "对象", "表类型", "大字段", "行数", "表大小" };
			}
			
			
			
			@Override
			protected long getPageSize() {
				return 50;
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Only items of type 1 are cast to Table and show table type, LOB flag, row count
				// and size. Every other item type gets empty text in columns 2 to 5.
				BaseItem item = (BaseItem) element;
				TransformObject to = item.getSourceObject();
				switch (columnIndex) {
				case 0:
					return to.getSchemaName();
				case 1:
					return to.getName();
				case 2:
					if(item.getItemType()==1){
						return IPluginPageConstant.getTableType((Table)to);
					}
					return "";
				case 3:
					if(item.getItemType()==1){
						Table table = (Table)to;
						// A table with null or zero columns shows an empty LOB cell rather than
						// "no".
						if (table.getColumns() != null && table.getColumns().length > 0) {
							return IPluginPageConstant.hasLob((table).getColumns()) ? "是" : "否";
						}
					}
					return "";
				case 4:
					if(item.getItemType()==1){
						// A row count of -1 is shown as an empty cell, and any other count as its
						// number.
						if(((Table)to).getRowCount()!=-1){
							return String.valueOf(((Table)to).getRowCount());
						}
					}
					return "";
				case 5:
					if(item.getItemType()==1){
						return ((Table)to).getUsedStr();
					}
					return "";
				default:
					return "";
				}
			}

			@Override
			protected boolean canSort(int columnIndex) {
				if(columnIndex==0){//排序不支持schema排序
					return false;
				}
				return true;
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 0:
				case 1:
					return Alignment.LEFT;
				default:
					return Alignment.CENTER;
				}
			}
			
			@Override
			protected String getColumnImage(Object element, int columnIndex) {
				switch (columnIndex) {
				case 2:
					// Only the table-type column carries an icon, chosen by item type.
					return IPluginPageConstant.getImg(((BaseItem)element).getItemType());
				default:
					return "";
				}
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 100;
				case 1:
					// "*" lets the object-name column take the width left after the fixed columns.
					return "*";
				case 2:
				case 3:
					return 65;
				case 4:
				case 5:
					return 80;
				default:
					return "*";
				}
			}

			// Shows the mask, saves the filter it sends in the field, and fills the count hint,
			// the table and, once, the type list from the response. Every success and failure path
			// hides the mask again.
			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				showMask();
				filter = getFilter();
				dtsService.compareGetSelectableObjects(pluginId,
						source, filter, getPageSize(), curPageNumber,
						new AsyncCallback<List<Object>>() {
							@Override
							public void onFailure(Throwable caught) {
								hideMask();
								SimpleMessageDialog.openError("服务器内部出错", caught);
							}

							@Override
							public void onSuccess(List<Object> result) {
								// An empty result only sets the hint to zero, and the table keeps
								// its previous count and rows.
								if(result.size()==0){
									searchHintItem.setValue("(共0)");
									hideMask();
									return;
								}
								Integer count = (Integer)result.get(0);
								searchHintItem.setValue("(共"+count+")");
								afterGetTotalRowCount(count.intValue(), curPageNumber,reloadData);
								if(reloadData){
									afterReloadData(((List)result.get(1)).toArray());
								}
								// The type list is built only on the first load after initDialog,
								// so later reloads keep the user's choice. The "-1" all-types
								// entry goes first and is selected, and a LinkedHashMap keeps the
								// server's type order after it.
								if(objectTypeMap==null){
									@SuppressWarnings("unchecked")
									List<Integer> itemTypes = (List<Integer>)result.get(2);
									objectTypeMap = new LinkedHashMap<String, String>();
									objectTypeMap.put("-1", "所有对象类型");
									for(Integer type:itemTypes){
										objectTypeMap.put(String.valueOf(type), IPluginPageConstant.getItemTypeStr(type));
									}
									objectTypeItem.setValueMap(new java.util.LinkedHashMap(objectTypeMap));
									objectTypeItem.setValue(-1);
								}
								hideMask();
							}
						});
			}

			// Rows arrive in getTotalRowCount's callback when reloadData is true, so this override
			// has no body.
			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
			}

			@Override
			protected boolean supportMoveButton() {
				return false;
			}
			
			// The select's string value is parsed back to an int, so the "-1" entry sends -1. For
			// example, choosing type 1 sends objType 1 together with the current name text.
			@Override
			protected TransformObjectFilter getFilter() {
				TransformObjectFilter filter = new TransformObjectFilter();
				filter.setNameFilter(searchItem.getValueAsString());
				if(objectTypeMap!=null){
					filter.setObjType(Integer.valueOf(objectTypeItem.getValueAsString()));
				}
				return filter;
			}
		};
		this.objectTable.setWidth100();
		this.objectTable.setHeight100();
		layout.addMember(this.objectTable.getPageLayout(true));
	}
	
	/**
	 * Lays out the footer from left to right: the sync checkbox form, the ignore-case form, a
	 * full-width spacer label, and a right-aligned layout that receives the base dialog's buttons.
	 */
	@Override
	protected void createButton(HLayout hlayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setAlign(Alignment.LEFT);
		form.setPadding(0);
		form.setNumCols(1);
		hlayout.addMember(form);
		List<FormItem> items = new ArrayList<FormItem>();
		
		asynButton = new CheckboxItem();
		asynButton.setTitle("同步添加相同名称的"+getAsynAddDesc()+"对象");
		asynButton.setWrapTitle(false);
		asynButton.setShowTitle(false);
		asynButton.setStartRow(false);
		asynButton.setEndRow(false);
		asynButton.setWidth("*");
		asynButton.setColSpan(1);
		asynButton.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// Copied into the field so that okPressed reads the flag without going back to the
				// form item.
				asynAddDest = asynButton.getValueAsBoolean();
			}
		});
		asynButton.setValue(true);
		items.add(asynButton);
		
		form.setItems(items.toArray(new FormItem[items.size()]));
		hlayout.addMember(form);
		
		DynamicForm form2 = new DynamicForm();
		form2.setWidth100();
		form2.setTitleAlign(Alignment.LEFT);
		form2.setAlign(Alignment.LEFT);
		form2.setPadding(0);
		form2.setNumCols(1);
		hlayout.addMember(form2);
		List<FormItem> items2 = new ArrayList<FormItem>();
		ignoreCaseButton = new CheckboxItem();
		ignoreCaseButton.setTitle("忽略大小写");
		ignoreCaseButton.setWrapTitle(false);
		ignoreCaseButton.setShowTitle(false);
		ignoreCaseButton.setStartRow(false);
		ignoreCaseButton.setEndRow(false);
		ignoreCaseButton.setWidth("*");
		ignoreCaseButton.setColSpan(1);
		ignoreCaseButton.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				ignoreCase = ignoreCaseButton.getValueAsBoolean();
			}
		});
		// Shows the flag passed to the constructor, so the dialog opens with the caller's setting.
		ignoreCaseButton.setValue(ignoreCase);
		items2.add(ignoreCaseButton);
		form2.setItems(items2.toArray(new FormItem[items2.size()]));
		hlayout.addMember(form2);

		Label label = new Label();
		label.setWidth100();
		label.setHeight(32);
		hlayout.addMember(label);

		HLayout _hlayout = new HLayout();
		_hlayout.setWidth100();
		_hlayout.setAlign(Alignment.RIGHT);
		_hlayout.setAlign(VerticalAlignment.CENTER);
		hlayout.addMember(_hlayout);
		super.createButton(_hlayout);
	}

	@Override
	protected void okPressed() {
		// Uses the plugin id from cmetaData rather than the pluginId field. The base okPressed
		// runs as soon as the request is sent, without waiting for the reply. afterOk runs only
		// after a successful reply and after destroy.
		dtsService.compareAddSourceDestItem(cmetaData.getPluginId(), source,asynAddDest, ignoreCase, new AsyncCallback<Void>() {
			
			@Override
			public void onSuccess(Void result) {
				destroy();
				afterOk();
			}
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("服务器内部错误", caught);
				
			}
		});
		super.okPressed();
	}
	
	/**
	 * Hook for callers to react once objects were added. It does nothing here.
	 */
	public void afterOk(){
		
	}

	@Override
	public void initDialog() {
		// Clearing the map makes the next load omit the type filter and rebuild the type list from
		// the server's reply.
		objectTypeMap = null;
		objectTable.refreshData(1);
	}

	private void createToolStrip(ToolStrip toolStrip) {
		searchItem = new TextItem();
		searchItem.setTitle("查找");
		searchItem.setWrapTitle(false);
		searchItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Any change to the search text reloads from page 1.
				objectTable.refreshData(1);
			}
		});
		toolStrip.addFormItem(searchItem);
		
		objectTypeItem = new SelectItem();
		objectTypeItem.setShowTitle(false);
		objectTypeItem.setWrapTitle(false);
		objectTypeItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// A new object type reloads from page 1 using the parsed type value.
				objectTable.refreshData(1);
			}
		});
		toolStrip.addFormItem(objectTypeItem);

		// Shows the total count from the last load, for example "(共12)".
		searchHintItem = new StaticTextItem();
		searchHintItem.setShowTitle(false);
		searchHintItem.setWrap(false);
		toolStrip.addFormItem(searchHintItem);
		
		toolStrip.addFill();
		createTabTopRightButtons(toolStrip);
	}
	
	/**
	 * Protected so that subclasses can place their own controls on the right of the toolbar, after
	 * the fill added by createToolStrip.
	 */
	protected void createTabTopRightButtons(ToolStrip toolStrip) {
		compareAnalyButton = new ButtonItem();
		compareAnalyButton.setStartRow(false);
		compareAnalyButton.setEndRow(false);
		compareAnalyButton.setTitle("获取对象信息");
		compareAnalyButton.setWidth(100);
		compareAnalyButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
			}
		});
	}

}
