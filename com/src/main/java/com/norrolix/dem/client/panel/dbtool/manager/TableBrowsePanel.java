/*
 * Shows one database table or view as a paged grid whose cells can be edited, backed by
 * ITableBrowseService RPC calls. The inner TableBrowseTable loads each page through
 * getTotalRowCount and reloadData. It turns inline cell edits into an INSERT or UPDATE statement
 * keyed by rowid, built on the client. Edits are held for one row at a time in the outer fields
 * modified, modifiedRow and modifiedColumnValueMap, and are saved when another row is clicked,
 * when Save is chosen, before a content-dialog save, or on a confirmed close. When the table may
 * be modified, a trailing row whose id is "*" stands for a new record, and the saveing flag keeps
 * saves from overlapping.
 */
package com.norrolix.dem.client.panel.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.dbtool.manager.TableBrowseFilterDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ViewContentDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ViewContentOperator;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLColumn;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.norrolix.dem.client.model.dbtool.manager.TableCellData;
import com.norrolix.dem.client.model.dbtool.preference.SQLResultPreference;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.service.dbtool.manager.ITableBrowseService;
import com.norrolix.dem.client.service.dbtool.manager.ITableBrowseServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.QueryCondition;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.View;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;

import java.util.HashMap;

public class TableBrowsePanel extends BaseToolPanel{

	/**
	 * Created in createPanel; every later call on it assumes that has already happened.
	 */
	private TableBrowseTable tableBrowseTable;
	private ITableBrowseServiceAsync tableBrowseService = GWT.create(ITableBrowseService.class);
	private Table table;
	/**
	 * Current filter; null or empty means unfiltered. It is passed unchanged to every row-count
	 * and page query and is kept across refreshPanel.
	 */
	private QueryCondition[] queryConditions;
	/**
	 * Column metadata and rows of the most recently loaded page; null until the first reloadData
	 * succeeds, so column lookups by index depend on it.
	 */
	private CSQLTable sqlTable;
	
	/**
	 * Gates inline editing, the "*" append row, deletion, and the editable flag of the content
	 * dialog.
	 */
	private boolean tableCanModify = false;
	
	/**
	 * Together with modifiedRow and modifiedColumnValueMap this is the single pending edit: at
	 * most one row is dirty, and the map holds its changed values keyed by column index.
	 */
	private boolean modified = false;
	private CSQLRow modifiedRow = null;
	private HashMap<Integer, Object> modifiedColumnValueMap = null;
	/**
	 * True while a save RPC chain is running; saveModify ignores calls while it is set.
	 */
	private boolean saveing = false;
	
	public TableBrowsePanel(HttpSession httpSession, Table table, boolean canModify){
		super(httpSession);
		
		this.table = table;
		this.tableCanModify = canModify;
	}
	
	/**
	 * Concatenates the session id and the table id so each table opened in each session gets its
	 * own panel id; for session "S1" and table id "7" this yields "TableBrowsePanel_S17".
	 */
	public static String generateId(HttpSession httpSession, Table table){
		return "TableBrowsePanel_" + httpSession.getId() + table.getId();
	}
	
	@Override
	public String getPanelId() {
		return generateId(httpSession, table);
	}
	
	@Override
	public String getPanelName(){
		return table.getName();
	}
	
	@Override
	public String getPanelImage(){
		if(table instanceof View){
			return Images.VIEW;
		}
		else{
			return Images.TABLE;
		}
	}

	@Override
	protected void createPanel() {
		tableBrowseTable = new TableBrowseTable();
		VLayout vlayout = tableBrowseTable.getLayout();
		vlayout.setWidth100();
		vlayout.setHeight100();
		this.addMember(vlayout);
	}
	
	@Override
	protected void initPanel(){
		// Pages are numbered from 1.
		tableBrowseTable.refreshData(1l);
	}
	
	/**
	 * Swaps in a new table and permission and reloads page 1; queryConditions is not reset, so a
	 * filter set earlier still applies.
	 */
	public void refreshPanel(Table table, boolean canModify){
		this.table = table;
		this.tableCanModify = canModify;
		tableBrowseTable.refreshData(1l);
	}
	
	@Override
	public void onPanelClose(TabCloseClickEvent event,boolean byCodeInvoke){
		// Closes issued by code skip the unsaved-changes question.
		if(byCodeInvoke){
			super.onPanelClose(event,byCodeInvoke);
		}
		else{
			if(modified){
				// A user close with unsaved edits is cancelled first and only repeated through
				// PanelEngine after the answer. "是" saves and closes once the save completes, "否"
				// closes and drops the edits, and any other button leaves the panel open.
				event.cancel();
				SimpleMessageDialog.openQuestionConfirm("是否保存所做的修改?", new SimpleMessageDialog.CallBack() {
					@Override
					public void onButtonClick(String buttonId) {
						if(CStringUtil.equals(buttonId, "是")){
							tableBrowseTable.saveModify(new Runnable() {
								@Override
								public void run() {
									PanelEngine.closePanel(TableBrowsePanel.this.getPanelId());
								}
							});
						}
						else if(CStringUtil.equals(buttonId, "否")){
							PanelEngine.closePanel(TableBrowsePanel.this.getPanelId());
						}
					}
				});
			}
			else{
				super.onPanelClose(event,byCodeInvoke);
			}
		}
	}
	
	/**
	 * Grid that pages through the table's rows as CSQLRow elements, renders and validates cell
	 * text, builds the SQL for inline edits and hosts the toolbar and context-menu actions.
	 */
	public class TableBrowseTable extends CommonTable{
		
		private CommonButton filterButton = null;
		private CommonButton saveButton = null;
		
		private AbstractAction filterAction = new AbstractAction() {
			
			@Override
			public String getActionName() {
				return "过滤";
			}
			
			@Override
			public String getActionImage() {
				return Images.FILTER;
			}
			
			@Override
			public void run() {
				// The dialog gets the current conditions and this grid so it can apply a new
				// filter back here.
				TableBrowseFilterDialog dialog = new TableBrowseFilterDialog(httpSession, table, queryConditions, TableBrowseTable.this);
				dialog.draw();
			}
		};
		
		private CommonContextAction saveAction = new CommonContextAction() {
			
			@Override
			public String getActionName() {
				return "保存";
			}
			
			@Override
			public String getActionImage() {
				return Images.SAVE;
			}
			
			@Override
			public String getActionImageDisabled() {
				return Images.SAVE_DISABLED;
			}
			
			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... records) {
				// Saving only makes sense when a dirty row exists; otherwise nothing is sent.
				if(modified && modifiedRow != null){
					saveModify(null);
				}
			}
		};
		
		private CommonContextAction viewContentAction = new CommonContextAction() {
			
			@Override
			public String getActionName() {
				return "查看";
			}
			
			@Override
			public String getActionImage() {
				return Images.VIEW_CONTENT;
			}
			
			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... records) {
				// Opens the dialog on the clicked cell, editable only if the table may be
				// modified.
				if(records != null && records.length > 0){
					openViewContentDialog(rowNum, columnNum, tableCanModify);
				}
			}
		};
		
		private CommonContextAction deleteAction = new CommonContextAction() {
			
			@Override
			public String getActionName() {
				return "删除";
			}
			
			@Override
			public String getActionImage() {
				return Images.DELETE2;
			}
			
			@Override
			public String getActionImageDisabled() {
				return Images.DELETE2_DISABLED;
			}
			
			@Override
			public void run(int rowNum, int columnNum, final ListGridRecord... records) {
				if(records != null && records.length > 0){
					SimpleMessageDialog.openConfirm("确认删除选择记录?", new SimpleMessageDialog.CallBack() {
						@Override
						public void onButtonClick(String buttonId) {
							if(CStringUtil.equals(buttonId, "确定")){
								// Each selected record is deleted by its own RPC, so one failure
								// does not stop the others. The "*" append row has no database row
								// and is reported as an error instead of deleted.
								for(ListGridRecord record : records){
									final CSQLRow row = (CSQLRow)getElement(record);
									final ListGridRecord record2 = record;
									if(!CStringUtil.equals(row.getRowId(), "*")){
										tableBrowseService.deleteRow(httpSession, table, String.valueOf(row.getRowId()), new AsyncCallback<Void>() {
											
											@Override
											public void onFailure(Throwable caught) {
												com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("删除行失败!", caught);
											}
	
											@Override
											public void onSuccess(Void result) {
												// After a delete, refreshData is called for the
												// current page and the record is removed from the
												// grid. If the deleted row held the pending edit,
												// the dirty state is dropped so it is not saved
												// later.
												refreshData(getCurPageNumber(), false);
												removeReocrd(record2);
												if(modified && row == modifiedRow){
													setDirty(false, null);
												}
											}
										});
									}
									else{
										SimpleMessageDialog.openError("系统错误!");
									}
								}
							}
						}
					});
				}
			}
		};
		
		private CommonContextAction refreshAction = new CommonContextAction() {
			
			@Override
			public String getActionName() {
				return "刷新";
			}
			
			@Override
			public String getActionImage() {
				return Images.REFRESH;
			}
			
			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... records) {
				refreshData(1l);
			}
		};
		
		/**
		 * Handles saves from the content dialog, which write one column of one row through the
		 * column-specific insert and update RPCs instead of generated SQL.
		 */
		private class ContentOperator extends ViewContentOperator{

			@Override
			public void saveData(final String data, boolean setNull, boolean fileWay , boolean binary) {
				// Any pending inline edit is saved first: this runnable is passed to saveModify as
				// its completion callback, so it runs only once that save finishes.
				Runnable savaData = new Runnable() {
					@Override
					public void run() {
						// rowAndColumnIndex is set by openViewContentDialog, so index 0 is the
						// grid row the dialog was opened for.
						final CSQLRow csqlRow = (CSQLRow)getElement(rowAndColumnIndex[0]);
						if(CStringUtil.equals(csqlRow.getRowId(), "*")){
							tableBrowseService.insertBrowseData(httpSession, table.getFullName(), sqlColumn, data , setNull, fileWay, binary , new AsyncCallback<String>() {
								@Override
								public void onFailure(Throwable caught) {
									com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("修改数据失败!", caught);
									selectElement(csqlRow);
									saveing = false;
								}
								
								@Override
								public void onSuccess(String result) {
									// The insert returns the new row's id, which is used to fetch
									// the stored values; the "*" row then becomes that real row
									// and a fresh append row is added below it.
									tableBrowseService.getRow(httpSession, table, result, new AsyncCallback<CSQLRow>() {
										@Override
										public void onFailure(Throwable caught) {
											com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取所插入新行出错!", caught);
											selectElement(csqlRow);
											saveing = false;
										}
										@Override
										public void onSuccess(CSQLRow result) {
											csqlRow.setRowId(result.getRowId());
											csqlRow.setValues(result.getValues());
											csqlRow.setValuesLength(result.getValuesLength());
											refreshElement(csqlRow);
											addAppendRow();
											saveing = false;
										}
									});

								}
							});
						}
						else{
							tableBrowseService.updateBrowseData(httpSession, table.getFullName(), String.valueOf(csqlRow.getRowId()) ,sqlColumn, data != null ? data.toString() : null, setNull,fileWay, binary, new AsyncCallback<Long>() {
								@Override
								public void onSuccess(Long result) {
									// Re-reads the row after the update so the grid shows the
									// values as stored.
									tableBrowseService.getRow(httpSession, table, String.valueOf(csqlRow.getRowId()), new AsyncCallback<CSQLRow>() {
										@Override
										public void onFailure(Throwable caught) {
											com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取所更新行出错!", caught);
											selectElement(csqlRow);
											saveing = false;
										}
										@Override
										public void onSuccess(CSQLRow result) {
											csqlRow.setValues(result.getValues());
											csqlRow.setValuesLength(result.getValuesLength());
											refreshElement(csqlRow);
											saveing = false;
										}
									});
								}
								
								@Override
								public void onFailure(Throwable caught) {
									com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("修改数据失败!", caught);
									selectElement(csqlRow);
									saveing = false;
								}
							});
						}
					}
				};
				saveModify(savaData);
			}
		}
		
		@Override
		protected boolean showRowNumber(){
			return true;
		}
		
		@Override
		protected boolean cellSelect(){
			return true;
		}
		
		/**
		 * Every column shares the available width, with the 100 pixel minimum below.
		 */
		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			return "*";
		}

		@Override
		protected int getColumnMinWidthCommon(int columnIndex) {
			return 100;
		}
		
		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			CSQLRow row = (CSQLRow)element;
			// The text is looked up by column index, which lines up with sqlTable's columns for
			// the current page.
			String value = row.getValue(columnIndex);
			SQLResultPreference sqlResultPreference = DEM.preference.getSqlResultPreference();
			if(sqlResultPreference.isDatetimeFormatOptimate()){
				CSQLColumn sqlColumn = sqlTable.getColumns()[columnIndex];
				// 91 = DATE, 93 = TIMESTAMP
				if(sqlColumn.getType() == 91 ||
						sqlColumn.getType() == 93){
					// Only DATE and TIMESTAMP values are trimmed, and only when the
					// datetime-format preference is on; other types are shown as stored.
					value = CStringUtil.trimTime(CStringUtil.trimToEmpty(value));
				}
			}
			// Null values are shown as "(NULL)", which isValueValid accepts and getColumnValue
			// writes back as SQL NULL.
			return value == null ? "(NULL)" : value;
		}

		@Override
		protected boolean canModify(Object element, int columnIndex) {
			// Editing needs table permission, a loaded page and a column that
			// columnCanModifyInTable allows. Identity, visual, large-object and struct columns
			// fall back to the content dialog on double-click.
			if(tableCanModify
					&& sqlTable != null
					&& columnCanModifyInTable(sqlTable.getColumns()[columnIndex])){
				return true;
			}
			return false;
		}
		
		@Override
		protected void modify(Object element, int columnIndex, Object newValue) {
			CSQLRow sqlRow = (CSQLRow)element;
			Object oldValue = sqlRow.getValue(columnIndex);
			String oldText = oldValue != null ? oldValue.toString() : null;
			String newText = newValue != null ? newValue.toString() : null;
			// Unchanged text is ignored, so reselecting a cell does not mark the row dirty.
			if(CStringUtil.equals(oldText, newText)){
				return;
			}
			
			// The grid row is changed locally at once; the database is only written when
			// saveModify runs.
			sqlRow.getValues().set(columnIndex, newText);
			
			// Edits to another row, or the first edit after a save, start a fresh map. Later edits
			// to the same row add to it, so saving a row with two changed cells writes both.
			if(!modified || modifiedRow != sqlRow){
				modifiedColumnValueMap  = new HashMap<Integer, Object>();
			}
			modifiedColumnValueMap.put(columnIndex, newValue);
			
			// Typing into the "*" row for the first time adds a new "*" row below, so an empty
			// append row stays at the bottom.
			if(CStringUtil.equals(sqlRow.getRowId(), "*") && !modified){
				addAppendRow();
			}
			
			setDirty(true, sqlRow);
		}
		
		/**
		 * Single place that changes the dirty state. It mirrors that state onto the panel and onto
		 * the toolbar save button, so saveButton must already exist from getLayout.
		 */
		public void setDirty(boolean dirty, CSQLRow sqlRow){
			modified = dirty;
			modifiedRow = sqlRow;
			
			setPanelDirty(dirty);
			
			if(dirty){
				saveButton.enable();
			}
			else{
				saveButton.disable();
			}
		}
		
		@Override
		protected boolean isValueValid(Object element, int rowNum, int colNum, Object value) {
			String text = value != null ? value.toString() : null;
			// The null and placeholder markers always pass, since they are not real typed values.
			if(CStringUtil.equals(text, "(NULL)") 
					|| CStringUtil.equals(text, "(!NULL)") 
					|| CStringUtil.equals(text, "(!NOT NULL)")){
				return true;
			}
			
			CSQLColumn sqlColumn = sqlTable.getColumns()[colNum];
			// Other text is checked against the column's SQL type; a rejection shows the column
			// name and type and refuses the edit.
			if(CSQLUtil.isValidValue(sqlColumn.getType(), text)){
				return true;
			}
			else{
				SimpleMessageDialog.openError("列" + sqlColumn.getName() + "(" + sqlColumn.getTypeName() + ")值无效!");
				return false;
			}
		}
		
		private boolean columnCanModifyInTable(CSQLColumn sqlColumn){
			int columnType = sqlColumn.getType();
			// BLOB, LONGVARBINARY, CLOB, LONGVARCHAR and STRUCT columns are not edited inline
			if(sqlColumn.isIdentity()
					|| sqlColumn.isVisualColumn()
					|| columnType == 2004
					|| columnType == -4
					|| columnType == 2005
					|| columnType == -1
					|| columnType == 2002){
				return false;
			}
			else{
				return true;
			}
		}
		
		// Appends the "*" placeholder row used for entering a new record
		public void addAppendRow(){
			// Placeholders show whether each column accepts null: "(!NULL)" for nullable columns,
			// "(!NOT NULL)" for others. Only cells the user changes enter modifiedColumnValueMap,
			// so untouched placeholders are never sent.
			CSQLRow newSqlRow = new CSQLRow(sqlTable.getColumnCount());
			newSqlRow.setRowId("*");
			for(int colIdx = 0 ; colIdx < sqlTable.getColumnCount() ; colIdx++){
				if(sqlTable.getColumns()[colIdx].isAllowNull()){
					newSqlRow.setValue(colIdx, "(!NULL)");
				}
				else{
					newSqlRow.setValue(colIdx, "(!NOT NULL)");
				}
			}
			addElement(newSqlRow);
		}
		
		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum){
			// Cells that cannot be edited inline open the content dialog instead. This is also the
			// read-only path when the table may not be modified.
			if(!canModify(element, columnNum)){
				openViewContentDialog(rowNum, columnNum, tableCanModify);
			}
		}
		
		@Override
		protected void onSingleClick(Object element, int rowNum, int columnNum){
			// Moving to a different row saves the pending row first, which keeps the
			// single-dirty-row rule.
			if(modified && modifiedRow != null && modifiedRow != element){
				saveModify(null);
			}
		}
		
		/**
		 * Runs at most one save at a time: while saveing is set the call is ignored, including its
		 * callback. The row is captured in savingRow because modifiedRow may change while the RPCs
		 * run, and the dirty state is cleared only if the saved row is still the pending one. On
		 * any failure the row is reselected, saveing is cleared and the row stays dirty so it can
		 * be saved again.
		 */
		private void saveModify(final Runnable callback){
			if(!saveing){
				saveing = true;
				final CSQLRow savingRow = modifiedRow;
				// With nothing pending the callback runs directly.
				if(modifiedRow == null){
					if(callback != null){
						callback.run();
					}
				}
				else if(CStringUtil.equals(modifiedRow.getRowId(), "*")){
					// New rows are inserted with generated SQL; the returned id is then used to
					// fetch the stored row, so the placeholder gets a real id and values.
					String sql = getInsertSql(sqlTable, modifiedColumnValueMap);
					tableBrowseService.insertBrowseData(httpSession, sql, new AsyncCallback<String>() {
						@Override
						public void onFailure(Throwable caught) {
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("插入新行出错!", caught);
							selectElement(savingRow);
							saveing = false;
						}
						
						@Override
						public void onSuccess(String result) {
							tableBrowseService.getRow(httpSession, table, result, new AsyncCallback<CSQLRow>() {
								@Override
								public void onFailure(Throwable caught) {
									com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取所插入新行出错!", caught);
									selectElement(savingRow);
									saveing = false;
								}
								@Override
								public void onSuccess(CSQLRow result) {
									savingRow.setRowId(result.getRowId());
									savingRow.setValues(result.getValues());
									savingRow.setValuesLength(result.getValuesLength());
									refreshElement(savingRow);
									if(modifiedRow == savingRow){
										setDirty(false, null);
									}
									saveing = false;
									if(callback != null){
										callback.run();
									}
								}
							});
						}
					});
				}
				else{
					// Existing rows are updated by rowid, then re-read so the grid shows the
					// stored values.
					String sql = getUpdateSql(sqlTable, modifiedColumnValueMap, modifiedRow);
					tableBrowseService.updateBrowseData(httpSession, sql, new AsyncCallback<Long>() {
						@Override
						public void onFailure(Throwable caught) {
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("数据更新出错!", caught);
							selectElement(savingRow);
							saveing = false;
						}
						
						@Override
						public void onSuccess(Long result) {
							tableBrowseService.getRow(httpSession, table, String.valueOf(savingRow.getRowId()), new AsyncCallback<CSQLRow>() {
								@Override
								public void onFailure(Throwable caught) {
									com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取所更新行出错!", caught);
									selectElement(savingRow);
									saveing = false;
								}
								@Override
								public void onSuccess(CSQLRow result) {
									savingRow.setValues(result.getValues());
									savingRow.setValuesLength(result.getValuesLength());
									refreshElement(savingRow);
									if(modifiedRow == savingRow){
										setDirty(false, null);
									}
									saveing = false;
									if(callback != null){
										callback.run();
									}
								}
							});
						}
					});
				}
			}
		}
		
		/**
		 * True only for a modifiable table with a selection that is not just the last element,
		 * which is the "*" append row. With 10 rows plus the append row, selecting index 10 alone
		 * gives false, while selecting it together with any other row gives true.
		 */
		private boolean canDelete(){
			if(tableCanModify){
				Object[] elements = getSelectElements();
				if(elements.length != 0){
					if(elements.length != 1){
						return true;
					}
					else{
						int idx = getElementIndex(elements[0]);
						if(idx != getElementCount() - 1){
							return true;
						}
					}
				}
			}
			return false;
		}
		
		@Override
		protected boolean beforeShowContextMenu(Object selectElement,
				int rowNum, int columnNum) {
			CSQLRow sqlRow = (CSQLRow)selectElement;
			// Action states are refreshed only when the menu opens over a row; the menu itself is
			// always shown.
			if(sqlRow != null){
				deleteAction.setEnable(canDelete());
				// Save is disabled while a save is running, matching saveModify's guard.
				saveAction.setEnable(modified && !saveing);
			}
			
			return true;
		}
		
		@Override
		protected CommonContextAction[] getContextActions(){
			return new CommonContextAction[]{
					saveAction,
					CommonContextAction.separatorAction,
					viewContentAction,
					deleteAction,
					CommonContextAction.separatorAction,
					refreshAction};
		}
		
		public VLayout getLayout(){
			// Save and Filter become toolbar buttons, and their button handles are looked up right
			// after, so filterButton and saveButton are null until this runs. Save starts disabled
			// until an edit marks a row dirty.
			VLayout layout = (VLayout)super.getLayout(true, false, false, true, null, saveAction,filterAction);
			filterButton = getActionButton(filterAction);
			saveButton = getActionButton(saveAction);
			saveButton.disable();
			return layout;
		}
		
		public void refresh(QueryCondition[] queryConditions){
			// Stores the conditions on the panel so the row-count and page queries pick them up.
			// It marks the filter icon when any condition is set and reloads from page 1.
			TableBrowsePanel.this.queryConditions = queryConditions;
			if(queryConditions != null && queryConditions.length > 0){
				filterButton.setIcon(Images.FILTER_APPLYED);
			}
			else{
				filterButton.setIcon(Images.FILTER);
			}
			super.refreshData(1l);
		}
		
		@Override
		protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
			tableBrowseService.getRowCount(httpSession, table, queryConditions, new AsyncCallback<Long>() {
				@Override
				public void onSuccess(Long totalRowCount) {
					// The page is only loaded after the count arrives; on failure the error is
					// shown and no page is loaded.
					afterGetTotalRowCount(totalRowCount, curPageNumber, reloadData);
				}
				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取总行数失败!", caught);
				}
			});
		}
		
		@Override
		protected void reloadData(long pageSize,long curPageNumber) {
			// The page size is narrowed to int for the service call.
			tableBrowseService.selectBrowseData(httpSession, table, queryConditions, (int)pageSize, curPageNumber, new AsyncCallback<CSQLTable>() {
				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("表数据获取失败", caught);
				}
				@Override
				public void onSuccess(final CSQLTable result) {
					// Each page replaces sqlTable, and all columns are reset to left-aligned text
					// with shared width.
					sqlTable = result;
					
					String[] columnNames = sqlTable.getColumnNames();
					Object[] columnWidths = new Object[columnNames.length];
					Object[] columnValueMaps = new Object[columnNames.length];
					Object[] columnAligns = new Object[columnNames.length];
					Object[] columnTypes = new Object[columnNames.length];
					Object[] columnImages = new Object[columnNames.length];
					
					for(int i = 0 ; i < columnNames.length ; i++){
						columnWidths[i] = "*";
						columnValueMaps[i] = null;
						columnAligns[i] = Alignment.LEFT;
						columnTypes[i] = ListGridFieldType.TEXT;
						columnImages[i] = null;
					}
					
					resetColumnHeaders(columnNames, columnWidths, columnValueMaps, columnAligns, columnTypes, columnImages);
					afterReloadData(result.getRows());
					
					// Loading a page clears the dirty state, so edits not yet saved are no longer
					// tracked.
					setDirty(false, null);
					
					if(tableCanModify){
						// The append row goes last, which is what canDelete relies on.
						addAppendRow();
					}
				}
			});
		}

		/**
		 * Builds one assignment per changed column in the map's iteration order, quoting names and
		 * formatting values with getColumnValue, then drops the last ", " and adds the rowid
		 * filter. For changes {NAME: "Bob", AGE: "(NULL)"} on a string NAME column this gives
		 * update T set "NAME"='Bob', "AGE"=NULL where rowid='R1'. A null row falls back to
		 * modifiedRow.
		 */
		public String getUpdateSql(CSQLTable sqlTable, HashMap<Integer, Object> colValueMap, CSQLRow row){
			String fullName = table.getFullName();
			CSQLColumn[] columns = sqlTable.getColumns();
			StringBuilder sqlBuilder = new StringBuilder(64);
			sqlBuilder.append("update " + fullName + " set ");
			for(Integer colIdx : colValueMap.keySet()){
				sqlBuilder.append("\"" + CSQLUtil.processDoubleQuoteOfName(columns[colIdx.intValue()].getName()) + "\"" + "=" + getColumnValue(columns, colValueMap.get(colIdx), colIdx.intValue()));
				sqlBuilder.append(", ");
			}
			
			String sql = sqlBuilder.toString();
			if(sql.endsWith(", ")){
				sql = sql.substring(0, sql.lastIndexOf(", "));
			}
			if(row == null){
				sql +=  " where rowid='" + modifiedRow.getRowId() + "'";
			}
			else{
				sql +=  " where rowid='" + row.getRowId() + "'";
			}
			return sql;
		}
		
		/**
		 * Lists the changed columns and their values in the same map order, then removes the
		 * trailing separators. For example, insert into T("NAME", "AGE", ) values ('Bob', NULL, )
		 * becomes insert into T("NAME", "AGE") values ('Bob', NULL).
		 */
		public String getInsertSql(CSQLTable sqlTable, HashMap<Integer, Object> colValueMap){
			String fullName = table.getFullName();
			CSQLColumn[] columns = sqlTable.getColumns();
			StringBuilder sqlBuilder = new StringBuilder(64);
			sqlBuilder.append("insert into " + fullName + "(");
			for(Integer colIdx : colValueMap.keySet()){
				sqlBuilder.append("\"" + CSQLUtil.processDoubleQuoteOfName(columns[colIdx.intValue()].getName()) + "\"");
				sqlBuilder.append(", ");
			}
			sqlBuilder.append(") values (");
			for(Integer colIdx : colValueMap.keySet()){
				sqlBuilder.append(getColumnValue(columns, colValueMap.get(colIdx), colIdx.intValue()));
				sqlBuilder.append(", ");
			}
			sqlBuilder.append(")");
			return sqlBuilder.toString().replace(", )", ")");
		}
		
		private String getColumnValue(CSQLColumn[] columns, Object newValue, int colIdx){
			// A null value or the "(NULL)" marker becomes the SQL keyword NULL.
			if(newValue == null || CStringUtil.equals(newValue.toString(), "(NULL)")){
				return "NULL";
			}
			String colValue = newValue.toString();
			// bfile values are written as "directory:file" and split at the first colon, so
			// "DIR:a.txt" becomes bfilename('DIR', 'a.txt'). Empty text, or text without a colon,
			// becomes NULL.
			if(CStringUtil.equalsIgnoreCase(columns[colIdx].getTypeName(), "bfile")){
				int idx = colValue.indexOf(':');
				if(CStringUtil.isEmpty(colValue) || idx < 0){
					return "NULL";
				}
				else{
					return "bfilename('" + colValue.substring(0, idx) + "', '" + colValue.substring(idx + 1) + "')";
				}
			}
			else{
				// Values of string types get their single quotes processed and are wrapped in
				// quotes; others are written as typed.
				if(CSQLUtil.isStringValue(columns[colIdx].getType())){
					colValue = CSQLUtil.processSingleQuoteOfName(colValue);
					colValue = "'" + colValue + "'";
				}
				return colValue;
			}
		}
		
		/**
		 * Prepares a ContentOperator with the column, grid position and row id, then opens the
		 * dialog once its data is ready.
		 */
		private void openViewContentDialog(int rowNum, int columnNum, boolean editable){
			CSQLRow row = (CSQLRow)getElement(rowNum);
			CSQLColumn sqlColumn = sqlTable.getColumns()[columnNum];
			ContentOperator operator = new ContentOperator();
			operator.setSqlColumn(sqlColumn);
			operator.setRowAndColumnIndex(new int[]{rowNum, columnNum});
			operator.setRowId(row.getRowId());
			// CLOB, LONGVARCHAR, BLOB and LONGVARBINARY contents are fetched separately
			if(sqlColumn.getType() == 2005
					|| sqlColumn.getType() == -1
					|| sqlColumn.getType() == 2004
					|| sqlColumn.getType() == -4){
				// The "*" row has no stored content, so the dialog starts empty instead of calling
				// the server.
				if(CStringUtil.equals(row.getRowId(), "*")){
					operator.setData(null);
					operator.setTableCellData(new TableCellData());
					ViewContentDialog dialog = new ViewContentDialog(httpSession, operator, editable, table, null);
					dialog.draw();
				}
				else{
					tableBrowseService.getTableCellData(httpSession, table, String.valueOf(row.getRowId()), sqlColumn.getName(), new AsyncCallback<TableCellData>() {
						@Override
						public void onSuccess(TableCellData result) {
							operator.setData(result.getText());
							operator.setTableCellData(result);
							ViewContentDialog dialog = new ViewContentDialog(httpSession, operator, editable, table, null);
							dialog.draw();
						}
						@Override
						public void onFailure(Throwable caught) {
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("查询大字段数据失败!", caught);
						}
					});
				}
			}
			else{
				// Other types use the value already in the grid row, which includes any unsaved
				// inline edit.
				operator.setData(row.getValue(columnNum));
				ViewContentDialog dialog = new ViewContentDialog(httpSession, operator, editable, table, null);
				dialog.draw();
			}
		}
	}
}
