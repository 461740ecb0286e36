/*
 * Shows database tablespaces in two tabs: a tree table of tablespaces with their data files nested
 * under them, and a flat table of rows from a separate huge-tablespace query. refreshPanel makes
 * two independent async calls, one for each tab. The first call's result is flattened into one
 * element array. The tree table then links files to tablespaces through the "TS_" and "DF_" keys
 * built by the id and parent-id overrides. The huge-tablespace headers come from column info
 * gathered in the constructor, and the table's overrides read that list whenever they run.
 * Changing tabs turns the inherited filter off or on, chosen by the tab title.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.monitor.DataFile;
import com.norrolix.dem.client.model.dbtool.monitor.Tablespace;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.IStorageService;
import com.norrolix.dem.client.service.dbtool.monitor.IStorageServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tab.events.TabSelectedEvent;
import com.smartgwt.client.widgets.tab.events.TabSelectedHandler;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 表空间面板
 */
public class TableSpacePanel extends BaseMonitorPanel {
	//表空间服务
	private IStorageServiceAsync storageService = GWT.create(IStorageService.class);
	//表空间Table
	private CommonTreeTable tsTable;
	//大表空间Table
	private CommonTable hugeTableSpaceTable;
	//大表空间头信息列表
	private List<String>  hugeTableSpaceHeaderList;
	
	/**
	 * Column names are copied in their given order. The first name is later dropped, because the
	 * huge-tablespace table shows its own row-number column in that place. Auto-refresh starts at
	 * "60".
	 */
	public TableSpacePanel(ToolTreeNode toolTreeNode, List<ColumnInfo> tableSpaceColumnInfoList, List<ColumnInfo> hugeTableSpaceColumnInfoList){
		super(toolTreeNode, tableSpaceColumnInfoList);
		hugeTableSpaceHeaderList = new ArrayList<String>();
		for (ColumnInfo columnInfo : hugeTableSpaceColumnInfoList) {
			hugeTableSpaceHeaderList.add(columnInfo.getColName());
		}
		autoRefreshFrequenceItem.setValue("60");
	}
	
	@Override
	protected boolean supportFilter(){
		//不支持过滤
		return false;
	}
	
	/*
	 *以下为工具条开始
	 */
	/**
	 * 创建工具条
	 */
	protected void createToolbar(ToolStrip toolStrip){
		super.createToolbar(toolStrip);
	}
	/*
	 *以下为表内容开始
	 */
	/**
	 * 创建内容区域
	 */
	protected void createContentArea(final VLayout contentLayout){
		TabSet tabSet = new TabSet();
		tabSet.setMargin(0);
		tabSet.setPadding(0);
		tabSet.setEdgeMarginSize(0);
		tabSet.setEdgeSize(0);
		tabSet.addTabSelectedHandler(new TabSelectedHandler() {
			public void onTabSelected(TabSelectedEvent event) {
				// The tab is matched by its literal title. If the title given to the
				// huge-tablespace tab below is changed without changing this string, the filter
				// stays enabled on that tab.
				if(CStringUtil.equals(event.getTab().getTitle(), "大表空间")){
					disableFilter();
				}else{
					enableFilter();
				}
			}
		});
		//表空间
		Tab tablespaceTab = new Tab("表空间");
		HLayout hlayout = new HLayout();
		hlayout.setWidth100();
		hlayout.setHeight100();
		hlayout.setLayoutMargin(0);
		hlayout.setMembersMargin(0);
		// The ten headers, widths, alignments and texts are all matched by column index. Inserting
		// a column means updating every switch below at the same index.
		tsTable = new CommonTreeTable(){
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"名称", "大小", "空闲空间", "使用率(%)", "文件数" ,"自动扩展", "最大大小", "类型", "状态", "完整路径"};
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				// Column 9 (full path) gets "*", so it takes whatever width is left after the
				// fixed columns. An index past 9 falls back to the base width.
				switch(columnIndex){
				case 0:
					value = 150;
					break;
				case 1:
				case 2:
					value = 80;
					break;
				case 3:
					value = 150;
					break;
				case 4:
				case 5:
					value = 60;
					break;
				case 6:
					value = 100;
					break;
				case 7:
				case 8:
					value = 50;
					break;
				case 9:
					value = "*";
					break;
				default:
					value = super.getColumnWidthCommon(columnIndex);
				}
				return value;
			}
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				Alignment value = null;
				switch(columnIndex){
				case 0:
					value = Alignment.LEFT;
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					value = Alignment.RIGHT;
					break;
				case 5:
					value = Alignment.CENTER;
					break;
				case 6:
					value = Alignment.RIGHT;
					break;
				case 7:
				case 8:
					value = Alignment.CENTER;
					break;
				case 9:
					value = Alignment.LEFT;
					break;
				default:
					value = super.getColumnAlign(columnIndex);
				}
				return value;
			}
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				// Tablespace rows and data file rows fill different columns. A tablespace leaves
				// auto-extend and path blank. A data file leaves file count and type blank, always
				// shows "正常" as its status, and formats its max size in MB instead of using a
				// preformatted string.
				if(element instanceof Tablespace){
					Tablespace ts = (Tablespace)element;
					switch (columnIndex) {
					case 0:
						value = ts.getName();
						break;
					case 1:
						value = CUnitUtil.format(ts.getTotalSize(), "KB");
						break;
					case 2:
						value = CUnitUtil.format(ts.getFreeSize(), "KB");
						break;
					case 3:
						value = StyleUtil.getProgressBar(ts.getUsedPercent());
						break;
					case 4:
						value = ts.getFileNum();
						break;
					case 5:
						value = "";
						break;
					case 6:
						value = ts.getMaxSizeStr();
						break;
					case 7:
						value = ts.getTypeStr();
						break;
					case 8:
						value = ts.getStatusStr();
						break;
					case 9:
						value = "";
						break;
					default:
						value = "";
						break;
					}
				}else if(element instanceof DataFile){
					DataFile df = (DataFile)element;
					switch (columnIndex) {
					case 0:
						value = df.getName();
						break;
					case 1:
						value = CUnitUtil.format(df.getTotalSize(), "KB");
						break;
					case 2:
						value = CUnitUtil.format(df.getFreeSize(), "KB");
						break;
					case 3:
						value = StyleUtil.getProgressBar(df.getUsedPercent());
						break;
					case 4:
						value = "";
						break;
					case 5:
						// Only the value 1 shows "是"; any other value shows "否".
						value = df.getAutoExtend() == 1 ? "是" : "否";
						break;
					case 6:
						value = CUnitUtil.format(df.getMaxSize(), "MB");
						break;
					case 7:
						value = "";
						break;
					case 8:
						value = "正常";
						break;
					case 9:
						value = df.getPath();
						break;
					default:
						value = "";
						break;
					}
				}
				return value;
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// Column 3 holds the progress-bar markup returned by StyleUtil, so it must stay
				// unescaped to render. Every other column keeps the base escaping.
				if(columnIndex == 3){
					return false;
				}
				return super.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected String getColumnIdText(Object element) {
				if(element instanceof Tablespace){
					Tablespace ts = (Tablespace)element;
					// For example, a tablespace with id 5 gets the key "TS_5".
					return new StringBuilder("TS_").append(ts.getId()).toString();
				}else if(element instanceof DataFile){
					DataFile df = (DataFile)element;
					// The group id is part of the key, so files with the same id in different
					// tablespaces still get distinct keys. For example, group 5 and id 2 give
					// "DF_5_2".
					return new StringBuilder("DF_").append(df.getGroupId()).append("_").append(df.getId()).toString();
				}
				return "";
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				if(element instanceof Tablespace){
					// Every tablespace reports the same parent "1", so all of them sit at one
					// level. Data files instead point at "TS_<groupId>", which matches their
					// tablespace's own key.
					return "1";
				}else if(element instanceof DataFile){
					DataFile df = (DataFile)element;
					return new StringBuilder("TS_").append(df.getGroupId()).toString();
				}
				return "";
			}
		};
		tsTable.setStyleName("borderTop");
		hlayout.addMember(tsTable);
		tablespaceTab.setPane(hlayout);
		tablespaceTab.setAttribute("paneMargin", 0);
		//大表空间
		Tab hugeTablespaceTab = new Tab("大表空间");
		hugeTableSpaceTable = new CommonTable(){
			@Override
			protected String[] getColumnHeaders() {
				// The first column name is skipped. For example, names [A, B, C, D] become headers
				// [B, C, D].
				return hugeTableSpaceHeaderList.subList(1, hugeTableSpaceHeaderList.size()).toArray(new String[0]);
			}
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The last shown column has index size-2. With four names, three columns are
				// shown, and index 2 gets "*" to fill the rest of the width.
				if(columnIndex == hugeTableSpaceHeaderList.size()-2){
					return "*";
				}
				return super.getColumnWidthCommon(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Each row's value 0 matches the dropped first name, so display column i reads
				// value i+1. The text is passed through trimToEmpty.
				CSQLRow csqlRow = (CSQLRow)element;
				//第一列为行号
				return CStringUtil.trimToEmpty(csqlRow.getValue(columnIndex+1));
			}

			@Override
			protected boolean showRowNumber() {
				return true;
			}
		};
		hugeTableSpaceTable.setWidth100();
		hugeTableSpaceTable.setHeight100();
		hugeTableSpaceTable.setBorder("0px");
		hugeTablespaceTab.setPane(hugeTableSpaceTable);
		hugeTablespaceTab.setAttribute("paneMargin", 0);
		tabSet.setTabs(tablespaceTab, hugeTablespaceTab);
		contentLayout.addMember(tabSet);
	}
	/**
	 * 初始化面板
	 */
	protected void initPanel() {
		super.initPanel();
	}
	/**
	 * 刷新面板
	 */
	public void refreshPanel() {
		//刷新表空间
		storageService.getTableSpaces(httpSession, rowFilterCondList, 50L, 1L, new AsyncCallback<List<Tablespace>>() {
			// Builds the element list so that each tablespace comes right before its data files,
			// for example T1, F1a, F1b, T2. A tablespace whose file list is null or empty adds
			// only itself.
			public void onSuccess(List<Tablespace> tsList) {
				List<Object> elementList = new ArrayList<Object>();
				for (Tablespace ts : tsList) {
					elementList.add(ts);
					List<DataFile> dfList = ts.getDfList();
					if(dfList == null || dfList.size() == 0){
						continue;
					}
					for (DataFile df : dfList) {
						elementList.add(df);
					}
				}
				tsTable.setElements(elementList.toArray());
			}
			// When this call fails, the tree table is left with the elements it already had.
			public void onFailure(Throwable caught) {
			}
		});
		//刷新大表空间
		storageService.getHugeTableSpaces(new AsyncCallback<List<CSQLRow>>(){
			public void onFailure(Throwable caught) {
			}
			public void onSuccess(List<CSQLRow> result) {
				// The huge-tablespace table is replaced with every row returned. This call does
				// not wait for the tablespace call, so either one may finish first.
				hugeTableSpaceTable.setElements(result.toArray(new CSQLRow[0]));
			}
		});
	}
}
