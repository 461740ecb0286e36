/*
 * Shows one SQL query result as a grid with a toolbar, and keeps unsaved row inserts, deletes and
 * edits on the client until they are sent to the SQL executor service in a single call. The
 * constructor stores the result set and session, then createPanel builds the table, the toolbar
 * and the selection listener in that order, because each later step reads what the earlier one
 * created. The inner ResultSetTable holds the pending changes plus copies of the original rows:
 * saveUpdate clears them once the server accepts, and cancelUpdate restores the grid from them.
 * Editing is gated by a lock toggle that asks the server whether the result set can be updated,
 * and the fetch buttons append further batches of rows to the same table.
 */
package com.norrolix.dem.client.panel.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.fileload.LoadFileInfo;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ToggleRowDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ViewContentDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ViewContentOperator;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLColumn;
import com.norrolix.dem.client.model.dbtool.manager.CSQLResultSet;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLColumn;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLResultSet;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLResultSetEvent;
import com.norrolix.dem.client.model.dbtool.manager.ICSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.TableCellData;
import com.norrolix.dem.client.model.dbtool.preference.SQLResultPreference;
import com.norrolix.dem.client.service.dbtool.manager.ISqlExecutorService;
import com.norrolix.dem.client.service.dbtool.manager.ISqlExecutorServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.SortNormalizer;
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

/**
 * SqlEditor下方的结果集展示面板，在本面板中显示查询结果
 *
 */
public class SQLResultPanel extends VLayout {
	private static final boolean SHOW_ALL = false;
	/**
	 * SQLResultPanel组件ID前缀
	 */
	public static final String SQL_RESULT_PANEL_PREFIX = "sql_result_panel_";
	// SqlEditPanel的GeneratorId
	private String sqlEditGeneratorId;
	// 关联的结果集
	private ICSQLResultSet cSQLResultSet;
	/* 结果集显示表格 */
	private ResultSetTable resultSetTable;
	/* 操作时间，当返回结果集时表示SQL的执行时间，
	 * 当获取更多结果集时表示获取结果集花费的时间 */
	private long elapsedTime;
	
	// 信息Label及工具栏按钮
	private Label infoLabel;
	/**
	 * The toolbar buttons are created in createSQLResultToolBar, and
	 * ResultSetTable.notifyContentChanged and the selection listener enable or disable them, so
	 * these fields stay null until createPanel has built the toolbar.
	 */
	private CommonButton updateButton;
	private CommonButton addRowButton;
	private CommonButton deleteRowButton;
	private CommonButton okButton;
	private CommonButton cancelButton;
	private CommonButton firstButton;
	private CommonButton previousButton;
	private CommonButton nextButton;
	private CommonButton lastButton;
	private CommonButton moreResultButton;
	private CommonButton allResultButton;
	private CommonButton stopGetResultButton;
	/**
	 * Starts disabled when the result has no rows, and the selection listener enables it once any
	 * row is selected.
	 */
	private CommonButton toggleRowButton;
	private CommonButton refreshButton;
	
	// 用户信息
	private HttpSession httpSession;
	// 模态对话框，在进行一些操作需要打开模态对话框
	private ModalWindow modalWindow;
	/**
	 * 结果集展示表格
	 */
	class ResultSetTable extends CommonTable {
		
		/**
		 * Rows created by addRow that have no database counterpart yet; deleting one of them only
		 * drops it from this list and never adds it to deleteRows.
		 */
		private List<CSQLRow> insertRows = new ArrayList<CSQLRow>();
		/**
		 * Existing rows removed from the grid; deleteRows also stores their pre-change copy in
		 * oldRows so cancelUpdate can put them back.
		 */
		private List<CSQLRow> deleteRows = new ArrayList<CSQLRow>();
		/**
		 * A HashSet, so a row edited many times is listed once; modify never adds a row that is in
		 * insertRows.
		 */
		private Set<CSQLRow> updateRows = new HashSet<CSQLRow>();
		/**
		 * Keyed by row generator id, holding a clone taken before a row's first edit or its
		 * deletion; it is sent with saveUpdate and read by cancelUpdate and openViewContentDialog.
		 */
		private Map<String,CSQLRow> oldRows = new HashMap<String, CSQLRow>();
		
		public ResultSetTable(){
			super();
		}
		@Override
		public String[] getColumnHeaders() {
			// Column headers come from getColumnHeaderList, so whether they carry type markup
			// depends on the current preference at the time of the call.
			return getColumnHeaderList().toArray(new String[0]);
		}
		
		/**
		 * Returns the plain column names when the preference hides types or there are no names;
		 * otherwise each header becomes two div blocks, the escaped name above the escaped type
		 * text from CSQLUtil.getRealTypeName.
		 */
		private List<String> getColumnHeaderList() {
			List<String> columnNames = cSQLResultSet.getColumnNames();
			SQLResultPreference sqlResultPreference = DEM.preference.getSqlResultPreference();
			if(columnNames == null || columnNames.size() == 0 || !sqlResultPreference.isShowColumnType()){
				return cSQLResultSet.getColumnNames();
			}
			List<String> result = new ArrayList<String>();
			for(ICSQLColumn column : cSQLResultSet.getColumns()){
				String typeName = column.getTypeName();
				if(column.getScale() == 7
						&& (typeName.equalsIgnoreCase("CHAR")
								|| typeName.equalsIgnoreCase("CHARACTER")
								|| typeName.equalsIgnoreCase("VARCHAR")
								|| typeName.equalsIgnoreCase("VARCHAR2")
								|| typeName.equalsIgnoreCase("NVARCHAR")
								|| typeName.equalsIgnoreCase("NVARCHAR2")
								|| typeName.equalsIgnoreCase("NCHAR"))){
					// For the listed character type names with scale 7 the size passed on is
					// divided by four, so a reported size of 40 is rendered from the string "10";
					// every other column passes its size unchanged.
					result.add(new StringBuilder("<div>").append(htmlText(column.getName()))
							.append("</div><div>").append(htmlText(CSQLUtil.getRealTypeName(column.getTypeName(), String.valueOf(column.getSize()/4),String.valueOf(column.getScale())))).append("</div>").toString());
				}else{
					result.add(new StringBuilder("<div>").append(htmlText(column.getName()))
							.append("</div><div>").append(htmlText(CSQLUtil.getRealTypeName(column.getTypeName(), String.valueOf(column.getSize()),String.valueOf(column.getScale())))).append("</div>").toString());
					
				}
			}
			return result;
		}
		
		private String htmlText(String text) {
			// Header text is escaped here because, when types are shown, isColumnHeaderHtml2Escape
			// tells the table not to escape the header; a null name is shown as the text null.
			return text == null ? "null" : SafeHtmlUtils.htmlEscape(text);
		}
		
		@Override
		protected boolean isColumnHeaderHtml2Escape(){
			// When types are shown, the header already contains div markup with escaped parts, so
			// the table must not escape it again; plain name headers are left for the table to
			// escape.
			SQLResultPreference sqlResultPreference = DEM.preference.getSqlResultPreference();
			if(sqlResultPreference.isShowColumnType()){
				return false;
			}
			return true;
		}
		
		@Override 
		protected boolean canSort(int colNum) {
			// Every column, LOB columns included, can be sorted.
			return true;
		}
		 
		@Override 
		protected SortNormalizer getSortNormalizer(final int colNum) {
			// Sorting uses the raw string held in the row at colNum, not the display text from
			// getColumnText, so the (NULL) placeholder and trimmed datetimes do not take part in
			// ordering.
			return new SortNormalizer() {  
				public Object normalize(ListGridRecord record, String fieldName) {  
					CSQLRow csqlRow = (CSQLRow) getElement(record);
					return csqlRow.getValues().get(colNum);  
				}  
			}; 
		}
		@Override
		public String getColumnText(Object element, int column) {
			CSQLRow csqlRow = (CSQLRow) element;
			// The displayed text is the stored value; with the datetime preference on, DATE and
			// TIMESTAMP values are first passed through CStringUtil.trimToEmpty and
			// CStringUtil.trimTime, and only a value still null at the end is shown as (NULL).
			String value = csqlRow.getValues().get(column);
			SQLResultPreference sqlResultPreference = DEM.preference.getSqlResultPreference();
			if(sqlResultPreference.isDatetimeFormatOptimate()){
				ICSQLColumn sqlColumn = cSQLResultSet.getColumns().get(column);
				// 91: DATE, 93: TIMESTAMP
				if(sqlColumn.getType() == 91 || sqlColumn.getType() == 93){
					value = CStringUtil.trimTime(CStringUtil.trimToEmpty(value));  
				}
			}
			
			return value == null ? "(NULL)" :  value;
		}
		/**
		 * Every column gets the same width rule and a 100 pixel minimum in the next method, so a
		 * narrow result stretches to fill the grid.
		 */
		protected Object getColumnWidthCommon(int columnIndex){
			return "100%";
		}
		
		protected int getColumnMinWidthCommon(int columnIndex){
			return 100;
		}
		
		@Override
		protected boolean showRowNumber(){
			// Row numbers are shown alongside the data columns.
			return true;
		}

		//双击显示值对话框
		protected void onDoubleClick(Object element, int rowNum,	int columnNum){
			// A read-only result set, or a row id or row number column, opens the content dialog
			// read-only; in an updatable result set only LOB columns open it, in edit mode, while
			// other columns get no dialog here because canModify reports them as editable.
			if(element == null){
				return;
			}
			CSQLRow sqlRow = (CSQLRow)element;
			if(!cSQLResultSet.isUpdatable() || CSQLUtil.isRowIdOrRowNum(cSQLResultSet.getColumnNames().get(columnNum))){
				openViewContentDialog(sqlRow,rowNum,columnNum,false);
			}else{
				ICSQLColumn sqlColumn = cSQLResultSet.getColumns().get(columnNum);
				if(CSQLUtil.isLobType(sqlColumn.getType())){
					openViewContentDialog((CSQLRow)element,rowNum,columnNum,true);
				}
			}
		}
		/**
		 * 右键菜单Action，全选
		 */
		private CommonContextAction  selectAllAction = new CommonContextAction (){

			@Override
			public String getActionName() {
				return "全选";
			}

			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... record) {
				// Selects every element currently loaded in the grid, not rows the server has not
				// yet fetched.
				resultSetTable.selectElements(resultSetTable.getElements());
			}
		};
		/**
		 * 右键菜单Action，查看
		 */
		private CommonContextAction  viewContentAction = new CommonContextAction (){

			@Override
			public String getActionName() {
				return "查看";
			}

			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... record) {
				// Opens the dialog in edit mode when the result set is updatable and the column is
				// not a row id or row number column; unlike onDoubleClick this also covers non-LOB
				// columns.
				if(record != null && record.length > 0){
					CSQLRow row = (CSQLRow)getElement(rowNum);
					openViewContentDialog(row,rowNum,columnNum,SQLResultPanel.this.cSQLResultSet.isUpdatable() && !CSQLUtil.isRowIdOrRowNum(cSQLResultSet.getColumnNames().get(columnNum)));
				}
			}
		};
		/**
		 * 右键菜单Action,已加载结果集
		 */
		private CommonContextAction exportAction  = new CommonContextAction (){

			@Override
			public String getActionName() {
				return "已加载结果集";
			}
			
			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... record) {
				// Copies every loaded row into a CSQLRow array and sends it with the column names;
				// the server answers with the location of the generated file.
				Object[] objs = resultSetTable.getElements();
				CSQLRow[] sqlRows = new CSQLRow[objs.length];
				for(int i = 0; i < objs.length; i++){
					sqlRows[i] = (CSQLRow)objs[i];
				}
				sqlExecutorService.exportLoadedResult(httpSession, sqlRows, cSQLResultSet.getColumnNames().toArray(new String[0]),new AsyncCallback<LoadFileInfo>(){
					
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("导出已加载结果集失败!", caught);
					}
					@Override
					public void onSuccess(LoadFileInfo result) {
						// The download identity is parent path, slash, file name, so parent dir
						// and name r.txt give dir/r.txt; String.valueOf turns a null parent into
						// the text null.
						String identity = new StringBuilder(String.valueOf(result.getFileParentPath())).append("/").append(result.getFileName()).toString();
						List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
						params.add(new Pair<String, String>("module", DemModule.MANAGER.toString()));
						params.add(new Pair<String, String> ("identity",identity ));
						Download2File downloadFile = new Download2File("fileDownload",params);
						downloadFile.download();
					}
				});
			}
		};
		/**
		 * 右键菜单Action，选中结果集行
		 */
		private CommonContextAction exportSelectedAction  = new CommonContextAction (){

			@Override
			public String getActionName() {
				return "选中结果集行";
			}
			
			@Override
			public boolean isEnable(){
				// Keeps the export-selected entry disabled while no row is selected, so run always
				// gets at least one element.
				Object[] objs = resultSetTable.getSelectElements();
				if(objs == null || objs.length <= 0){
					return false;
				}
				return true;
			}
			
			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... record) {
				// Same flow as the loaded-rows export, but only the selected rows are sent.
				Object[] objs = resultSetTable.getSelectElements();
				CSQLRow[] sqlRows = new CSQLRow[objs.length];
				for(int i = 0; i < objs.length; i++){
					sqlRows[i] = (CSQLRow)objs[i];
				}
				sqlExecutorService.exportLoadedResult(httpSession, sqlRows, cSQLResultSet.getColumnNames().toArray(new String[0]),new AsyncCallback<LoadFileInfo>(){
					
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("导出选中结果集失败!", caught);
					}
					@Override
					public void onSuccess(LoadFileInfo result) {
						String identity = new StringBuilder(String.valueOf(result.getFileParentPath())).append("/").append(result.getFileName()).toString();
						List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
						params.add(new Pair<String, String>("module", DemModule.MANAGER.toString()));
						params.add(new Pair<String, String> ("identity",identity ));
						Download2File downloadFile = new Download2File("fileDownload",params);
						downloadFile.download();
					}
				});
			}
		};
		/**
		 * 右键菜单Action，所有结果集
		 */
		private CommonContextAction exportAllAction  = new CommonContextAction (){

			@Override
			public String getActionName() {
				return "所有";
			}
			
			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... record) {
				// Sends the statement text held by the result set instead of any loaded rows; the
				// download step is the same as in the other two exports.
				sqlExecutorService.exportAllResult(httpSession, cSQLResultSet.getSql(), new AsyncCallback<LoadFileInfo>(){
					
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("导出所有结果集失败!", caught);
					}
					@Override
					public void onSuccess(LoadFileInfo result) {
						String identity = new StringBuilder(String.valueOf(result.getFileParentPath())).append("/").append(result.getFileName()).toString();
						List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
						params.add(new Pair<String, String>("module", DemModule.MANAGER.toString()));
						params.add(new Pair<String, String> ("identity",identity ));
						Download2File downloadFile = new Download2File("fileDownload",params);
						downloadFile.download();
					}
				});
			}
		};

		@Override
		protected boolean canModify(Object element, int columnIndex) {
			// Editing in place needs an updatable result set and a column that is neither a row id
			// or row number column nor a LOB type; LOB values are edited through the content
			// dialog instead.
			if(!cSQLResultSet.isUpdatable() || CSQLUtil.isRowIdOrRowNum(cSQLResultSet.getColumnNames().get(columnIndex))){
				return false;
			}
			ICSQLColumn sqlColumn = cSQLResultSet.getColumns().get(columnIndex);
			
			return !CSQLUtil.isLobType(sqlColumn.getType());
		}

		@Override
		protected void modify(Object element, int columnIndex, Object newValue) {
			// The first edit of an existing row stores a clone in oldRows and adds the row to
			// updateRows; later edits skip this, so after editing a to b and then to c the copy
			// still holds a. Newly inserted rows are never copied.
			CSQLRow csqlRow = (CSQLRow)element;
			
			if(!insertRows.contains(csqlRow) && !updateRows.contains(csqlRow)){
				oldRows.put(csqlRow.getGeneratorId(),csqlRow.cloneCSQLRow());
				updateRows.add((CSQLRow)element);
			}
			csqlRow.setValue(columnIndex, (String)newValue);
			// Enables OK and Cancel after every edit, even if the new value equals the old one.
			notifyContentChanged();
		}

		@Override
		protected CommonContextAction[] getContextActions() {
			// The three export actions are grouped under one export submenu after select-all and
			// view.
			CommonContextAction expAction = new CommonContextAction ("导出", Images.EXPORT, exportAction,exportSelectedAction,exportAllAction);
			return new CommonContextAction []{selectAllAction,CommonContextAction.separatorAction,viewContentAction,CommonContextAction.separatorAction,expAction};
		}

		/**
		 * 添加一行
		 */
		public void addRow() {
			// A blank row with one cell per column and a fresh generator id, which keys it in
			// oldRows and tells it apart on the server.
			CSQLRow sqlRow = new CSQLRow(SQLResultPanel.this.cSQLResultSet.getColumnNames().size());
			sqlRow.setGeneratorId(CIDGenerator.generate());
			insertRows.add(sqlRow);
			addElement(sqlRow);
			notifyContentChanged();
		}
		/**
		 * 删除数据行
		 */
		public void deleteRows(){
			// Each selected row is handled by origin: an inserted row is only dropped from
			// insertRows, while an existing row moves from updateRows to deleteRows and keeps its
			// earliest copy, so a row edited and then deleted is restored by cancelUpdate to its
			// loaded values.
			Object[] rows = this.getSelectElements();
			for(Object row : rows){
				if(insertRows.contains(row)){
					insertRows.remove(row);
				}else{
					if(updateRows.contains(row)){
						updateRows.remove(row);
					}
					deleteRows.add((CSQLRow)row);
					// If the row was edited first, modify already stored its pre-edit copy, and
					// this check keeps that copy instead of the edited state.
					if(!this.oldRows.containsKey(((CSQLRow)row).getGeneratorId())){
						this.oldRows.put(((CSQLRow)row).getGeneratorId(), ((CSQLRow)row).cloneCSQLRow());
					}
				}
			}
			this.removeElements(rows);
			notifyContentChanged();
		}
		/**
		 * 提交更改
		 */
		public void saveUpdate(final boolean isOkClick){
			// Sends all four collections in one call while the modal covers the table; on failure
			// nothing is cleared, so the user can retry or cancel.
			showModalWindow(true);
			sqlExecutorService.saveUpdate(httpSession, sqlEditGeneratorId, cSQLResultSet.getGeneratorId(), insertRows, deleteRows, updateRows, oldRows,new AsyncCallback<Void>(){
				@Override
				public void onFailure(Throwable caught) {
					showModalWindow(false);
					SimpleMessageDialog.openError("保存失败", caught);
				}
				@Override
				public void onSuccess(Void result) {
					// OK keeps edit mode open and only disables OK and Cancel; the save triggered
					// from the lock question passes false and locks the result set after success.
					if(isOkClick){
						okButton.disable();
						cancelButton.disable();
					}else{
						lockResultSetUpdate();//锁定
					}
					insertRows.clear();
					deleteRows.clear();
					updateRows.clear();
					oldRows.clear();
					showModalWindow(false);
				}
				
			});
		}
		/**
		 * 取消更改
		 */
		public void cancelUpdate(){
			// Inserted rows are removed, deleted rows are added back from their copies, and edited
			// rows get their values and LOB ids copied back; all lookups in oldRows must happen
			// before the collections are cleared at the end.
			this.removeElements(insertRows.toArray());
			for(CSQLRow row : deleteRows){
				addElement(oldRows.get(row.getGeneratorId()));
			}
			CSQLRow oldRow = null;
			for(CSQLRow row : updateRows){
				oldRow = oldRows.get(row.getGeneratorId());
				// New lists are built so the restored row and its copy do not share lists that a
				// later edit could change through either of them.
				row.setLobIds(new ArrayList<String>(oldRow.getLobIds()));
				row.setValues(new ArrayList<String>(oldRow.getValues()));
				refreshElement(row);
			}
			
			insertRows.clear();
			deleteRows.clear();
			updateRows.clear();
			oldRows.clear();
			this.redraw();
		}
		/**
		 * 是否已经修改
		 * @return
		 */
		public boolean isModify(){
			// oldRows is not counted, since it only ever holds copies for rows in updateRows or
			// deleteRows.
			return (insertRows.size() > 0 || deleteRows.size() > 0 || updateRows.size() > 0);
		}
		/**
		 * 通知内容改变
		 */
		public void notifyContentChanged(){
			// This method does not touch addRowButton or deleteRowButton; setModifyButtonStatus
			// handles those.
			okButton.enable();
			cancelButton.enable();
		}
		/**
		 * 打开查看内容对话框
		 * @param row
		 * @param rowNum
		 * @param columnNum
		 * @param edit 编辑True  查看False
		 */
		private void openViewContentDialog(CSQLRow row,final int rowNum,final int columnNum,boolean edit){
			// The operator carries the column and the row and column index, which
			// ContentOperator.saveData reads later to find the cell to write back.
			final ContentOperator operator = new ContentOperator();
			final ICSQLColumn sqlColumn = cSQLResultSet.getColumns().get(columnNum);
			operator.setSqlColumn((CSQLColumn)sqlColumn);
			operator.setRowAndColumnIndex(new int[]{rowNum,columnNum});

			//如果是lob类型，并且有大字段ID
			if(CSQLUtil.isLobType(sqlColumn.getType()) 
						&& row.getLobIds().get(columnNum) != null){
				//如果不是新插入的行，并且大字段没有被修改过
				if(!insertRows.contains(row) 
						&& (oldRows.get(row.getGeneratorId()) == null 
								|| row.getLobIds().get(columnNum).equals(oldRows.get(row.getGeneratorId()).getLobIds().get(columnNum)))){
					// A LOB cell unchanged since loading (not inserted, no copy, or a LOB id equal
					// to the copy's) is fetched by editor id, result set id and LOB id; otherwise
					// the id was set by ContentOperator.saveData and is fetched on its own with a
					// BLOB flag.
					sqlExecutorService.getTableCellData(httpSession, sqlEditGeneratorId, cSQLResultSet.getGeneratorId(), row.getLobIds().get(columnNum),new AsyncCallback<TableCellData>(){
						
						@Override
						public void onSuccess(TableCellData result) {
							// Text and full cell data are set on the operator before the dialog is
							// created, since the dialog opens only after the asynchronous fetch
							// returns.
							operator.setData(result.getText());
							operator.setTableCellData(result);
							ViewContentDialog dialog = new ViewContentDialog(httpSession,operator,edit,null,new String[]{sqlEditGeneratorId,cSQLResultSet.getGeneratorId(),row.getLobIds().get(columnNum)});
							dialog.draw();
						}
						
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("查询大字段数据失败!", caught);
						}
					});
				}else{
					sqlExecutorService.getTableCellData(httpSession, row.getLobIds().get(columnNum), CSQLUtil.isBLobType(sqlColumn.getType()),new AsyncCallback<TableCellData>(){
						
						@Override
						public void onSuccess(TableCellData result) {
							operator.setData(result.getText());
							operator.setTableCellData(result);
							ViewContentDialog dialog = new ViewContentDialog(httpSession,operator,edit,null,new String[]{sqlEditGeneratorId,cSQLResultSet.getGeneratorId(),row.getLobIds().get(columnNum)});
							dialog.draw();
						}
						
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("查询大字段数据失败!", caught);
						}
					});
				}
			}else{ //非大字段就走到这里
				// Non-LOB values, and LOB cells without an id, need no server call, so the dialog
				// opens at once with the stored value.
				operator.setData(row.getValue(columnNum));
				ViewContentDialog dialog = new ViewContentDialog(httpSession,operator,edit,null,new String[]{sqlEditGeneratorId,cSQLResultSet.getGeneratorId(),row.getLobIds().get(columnNum)});
				dialog.draw();
			}
		}
		
		/**
		 * Writes the dialog result back into the row found by the index captured when the dialog
		 * opened, going through modify so the change is tracked like an in-place edit.
		 */
		private class ContentOperator extends ViewContentOperator {


			@Override
			public void saveData(String data,boolean setNull,boolean fileWay,boolean binary) {
				CSQLRow csqlRow = (CSQLRow)resultSetTable.getElement(rowAndColumnIndex[0]);
				int columnIndex = rowAndColumnIndex[1];
				// An explicit null request and null data both clear the cell value and its LOB id.
				if(setNull){//设置为空的逻辑
					modify(csqlRow,columnIndex,null);
					csqlRow.getLobIds().set(columnIndex, null);
				}else{     //不为空的逻辑
					String value = data;
					if(value == null){
						modify(csqlRow,columnIndex,null);
						csqlRow.getLobIds().set(columnIndex, null);
					}else{
						// For file input the cell shows a placeholder, binary-data text for BLOB
						// columns and long-text otherwise, while the LOB id slot holds the data
						// itself.
						if(fileWay){
							modify(csqlRow, columnIndex, CSQLUtil.isBLobType(sqlColumn.getType()) ? "(二进制数据)" : "(长文本)");
							csqlRow.getLobIds().set(columnIndex, value);
						}else{
							// Blank text is stored as null in non-character columns and kept as is
							// in character columns, so two spaces entered in a numeric column
							// become null but stay two spaces in a VARCHAR column.
							if(value.trim().length() == 0){//内容trim后为空的逻辑
								int sqlType = sqlColumn.getType();
								// 1: CHAR, 12: VARCHAR, -1: LONGVARCHAR, 2005: CLOB
								if( !(sqlType == 1 
										|| sqlType == 12
										|| sqlType == -1
										|| sqlType == 2005) ){
									// 如果不是字符串类型就会将内容设置为null
									modify(csqlRow,columnIndex,null);
									csqlRow.getLobIds().set(columnIndex, null);
									refreshElement(csqlRow);
									// Returns early after refreshing so the blank value is not
									// written back by the general path below.
									return;
								}
							}
							modify(csqlRow,columnIndex,value);
							// A typed value replaces any LOB id, so the cell no longer points at
							// stored LOB content.
							csqlRow.getLobIds().set(columnIndex, null);
						}
					}
					
				}
				// Redraws the row so the grid shows the new value or placeholder.
				refreshElement(csqlRow);
			}
			
		}
	}
	// 更新状态
	private boolean updateing = false;
	// SQL执行服务
	private ISqlExecutorServiceAsync sqlExecutorService = GWT.create(ISqlExecutorService.class);
	
	/**
	 * 构造方法
	 * @param rsEvent 事件参数列表
	 * @param sqlEditGeneratorId SqlEditPanel的id
	 * @param httpSession 用户信息
	 */
	public SQLResultPanel(ICSQLResultSetEvent rsEvent,String sqlEditGeneratorId, HttpSession httpSession){
		// Only the session, result set, editor id and elapsed time are set before createPanel,
		// because the toolbar label and button states read them.
		this.httpSession = httpSession;
		cSQLResultSet = rsEvent.getSqlResultSet();
		this.sqlEditGeneratorId = sqlEditGeneratorId;
		elapsedTime = cSQLResultSet.getElapsedTime();
		// The database session id from the event is adopted only while the HTTP session still has
		// 0, so an id already present is never overwritten.
		if(httpSession.getDbSessionId() == 0 && rsEvent.getDbSessionId() != 0){
			httpSession.setDbSessionId(rsEvent.getDbSessionId());
		}
		createPanel();
	}
	/**
	 * 创建结果集面板，包括按钮和表格
	 */
	private void createPanel(){
		// The table must exist before the toolbar, whose info label counts table records, and the
		// buttons must exist before the selection listener and setModifyButtonStatus use them.
		initResultSetTable();
		createSQLResultToolBar();
		initResultSetTableHandler();
		// modalWindow is still null at this point, so this call only sets the edit buttons from
		// the result set's updatable flag.
		setModifyButtonStatus(false);
		// The modal window covers the table during long operations and starts hidden.
		modalWindow = new ModalWindow(resultSetTable);
		modalWindow.hide();
	}
	
	/**
	 * 创建结果集工具栏
	 */
	private void createSQLResultToolBar() {
		// Members are added left to right: info label, a fill, then the lock, edit, navigation,
		// fetch, toggle and refresh groups.
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.addSpacer(10);
		infoLabel = new Label();
		// Reads the record count from the table built by initResultSetTable, which is why the
		// table is created first.
		setInfoLabelContext();
		toolStrip.addMember(infoLabel);
		toolStrip.addFill();
		
		/* 锁定按钮 */
		updateButton = new CommonButton(1);
		// The lock button is never disabled in this file, so its disabled icon matches the normal
		// one.
		updateButton.setIcon(Images.LOCK);
		updateButton.setDisabledIcon(Images.LOCK);
		updateButton.setActionType(SelectionType.BUTTON);
		updateButton.setTooltip("编辑数据");
		updateButton.setShowDisabled(false);
		toolStrip.addMember(updateButton);
		
		toolStrip.addSeparator();
		
		/* 添加一行 */
		addRowButton = new CommonButton(1);
		addRowButton.setIcon(Images.ADD);
		addRowButton.setDisabledIcon(Images.ADD_DISABLED);
		addRowButton.setActionType(SelectionType.BUTTON);
		addRowButton.setTooltip("增加一行");
		addRowButton.setShowDisabled(false);
		// Adding rows stays disabled until the lock button switches the result set into edit mode.
		addRowButton.disable();
		toolStrip.addMember(addRowButton);
				
		/* 删除一行 */
		deleteRowButton = new CommonButton(1);
		deleteRowButton.setIcon(Images.DELETE2);
		deleteRowButton.setDisabledIcon(Images.DELETE2_DISABLED);
		deleteRowButton.setActionType(SelectionType.BUTTON);
		deleteRowButton.setTooltip("删除选中行");
		deleteRowButton.setShowDisabled(false);
		deleteRowButton.disable();
		toolStrip.addMember(deleteRowButton);
				
		/* OK */
		okButton = new CommonButton(1);
		okButton.setIcon(Images.OK);
		okButton.setDisabledIcon(Images.OK_DISABLED);
		okButton.setActionType(SelectionType.BUTTON);
		okButton.setTooltip("保存修改");
		okButton.setShowDisabled(false);
		okButton.disable();
		toolStrip.addMember(okButton);
				
		/* Cancel */
		cancelButton = new CommonButton(1);
		cancelButton.setIcon(Images.REVERT);
		cancelButton.setDisabledIcon(Images.REVERT_DISABLED);
		cancelButton.setActionType(SelectionType.BUTTON);
		cancelButton.setTooltip("取消修改");
		cancelButton.setShowDisabled(false);
		cancelButton.disable();
		toolStrip.addMember(cancelButton);
		
		toolStrip.addSeparator();
		
		/* 第一行 */
		firstButton = new CommonButton(1);
		firstButton.setIcon(Images.FIRST_PAGE);
		firstButton.setDisabledIcon(Images.FIRST_PAGE_DISABLED);
		firstButton.setActionType(SelectionType.BUTTON);
		firstButton.setTooltip("第一行");
		firstButton.setShowDisabled(false);
		// The first row is selected at start, so first and previous begin disabled while next and
		// last stay enabled unless initResultSetTableHandler finds at most one row.
		firstButton.disable();
		toolStrip.addMember(firstButton);
		
		/* 上一行 */
		previousButton = new CommonButton(1);
		previousButton.setIcon(Images.PREVIOUS_PAGE);
		previousButton.setDisabledIcon(Images.PREVIOUS_PAGE_DISABLED);
		previousButton.setActionType(SelectionType.BUTTON);
		previousButton.setTooltip("前一行");
		previousButton.setShowDisabled(false);
		previousButton.disable();
		toolStrip.addMember(previousButton);
		
		/* 下一行 */
		nextButton = new CommonButton(1);
		nextButton.setIcon(Images.NEXT_PAGE);
		nextButton.setDisabledIcon(Images.NEXT_PAGE_DISABLED);
		nextButton.setActionType(SelectionType.BUTTON);
		nextButton.setTooltip("后一行");
		nextButton.setShowDisabled(false);
		toolStrip.addMember(nextButton);
		
		/* 最后一行 */
		lastButton = new CommonButton(1);
		lastButton.setIcon(Images.LAST_PAGE);
		lastButton.setDisabledIcon(Images.LAST_PAGE_DISABLED);
		lastButton.setActionType(SelectionType.BUTTON);
		lastButton.setTooltip("最后一行");
		lastButton.setShowDisabled(false);
		toolStrip.addMember(lastButton);
		
		toolStrip.addSeparator();
		/* 增量获取结果集 */
		moreResultButton = new CommonButton(1);
		moreResultButton.setIcon(Images.FETCH);
		moreResultButton.setDisabledIcon(Images.FETCH_DISABLED);
		moreResultButton.setActionType(SelectionType.BUTTON);
		moreResultButton.setTooltip("更多记录");
		moreResultButton.setShowDisabled(false);
		toolStrip.addMember(moreResultButton);
		
		/* 获取全部结果集 */
		allResultButton = new CommonButton(1);
		allResultButton.setIcon(Images.FETCH_ALL);
		allResultButton.setDisabledIcon(Images.FETCH_ALL_DISABLED);
		allResultButton.setActionType(SelectionType.BUTTON);
		allResultButton.setTooltip("所有记录");
		allResultButton.setShowDisabled(false);
		toolStrip.addMember(allResultButton);
		
		/* 停止获取结果集 */
		stopGetResultButton = new CommonButton(1);
		stopGetResultButton.setIcon(Images.STOP);
		stopGetResultButton.setDisabledIcon(Images.STOP_DISABLED);
		stopGetResultButton.setActionType(SelectionType.BUTTON);
		stopGetResultButton.setTooltip("停止");
		stopGetResultButton.setShowDisabled(false);
		// Stop is enabled only by setGetMoreResultButtonStatus while a fetch is running.
		stopGetResultButton.disable();
		toolStrip.addMember(stopGetResultButton);
		
		toolStrip.addSeparator();
		
		/* Toggle Row */
		toggleRowButton = new CommonButton(1);
		toggleRowButton.setIcon(Images.TOGGLE_ROW);
		toggleRowButton.setDisabledIcon(Images.TOGGLE_ROW_DISABLED);
		toggleRowButton.setActionType(SelectionType.BUTTON);
		toggleRowButton.setTooltip("单记录显示"); 
		toggleRowButton.setShowDisabled(false);
		// An empty result leaves nothing to show in single-record view.
		if (cSQLResultSet.getResultList().size() == 0)
			toggleRowButton.disable();
		toolStrip.addMember(toggleRowButton);
		
		/* 刷新结果集 */
		refreshButton = new CommonButton(1);
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.setDisabledIcon(Images.REFRESH_DISABLED);
		refreshButton.setActionType(SelectionType.BUTTON);
		refreshButton.setTooltip("刷新");
		refreshButton.setShowDisabled(false);
		toolStrip.addMember(refreshButton);
		/* 
		 * 初始化
		 * 当结果集中没有更多记录时就禁用这两个按钮
		 * */
		if(!cSQLResultSet.isHasNext()) {
			moreResultButton.disable();
			allResultButton.disable();
		}
		/* 
		 * 锁定/解锁按钮，切换结果集的编辑状态
		 * */
		updateButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// When locked, the server decides whether the result set can be updated; the
				// answer is stored on the result set and in updateing, and true switches the icon
				// and enables adding rows, while false only shows a warning that differs for MPP
				// result sets.
				if(!updateing){
					sqlExecutorService.updateResultSet(httpSession,sqlEditGeneratorId,cSQLResultSet.getGeneratorId(), new AsyncCallback<Boolean>(){
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取结果集更新状态失败!", caught);
						}
						public void onSuccess(Boolean result){
							  boolean updatable = result;
							  cSQLResultSet.setUpdatable(updatable);
							  updateing=updatable;
							  if (updatable) {
								  updateButton.setIcon(Images.LOCK_OPEN);  
								  refreashUpdateButtons(false);
								  } 
							  else {
								  if(cSQLResultSet != null && cSQLResultSet.isMpp()){
									  com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("MPP环境暂不支持结果集更新。");
								  }else{
									  com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("结果集不可更新，请在查询结果中包含值唯一的列。");
								  }
							  }
							}  
					});
				}else{
					// Pending changes are detected through the OK button state; the question
					// dialog either saves and then locks, or reverts through the cancel handler
					// and then locks.
					if(okButton.isEnable()){//更改信息没有提交
						com.norrolix.common.gwt.gui.SimpleMessageDialog.openQuestionConfirm("结果集已经修改，是否保存修改？", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack(){
							public void onButtonClick(String buttonId) {
								if(buttonId == "是"){
									resultSetTable.saveUpdate(false);
								}else if(buttonId == "否"){
									// Firing the click runs the cancel handler itself, so the grid
									// and buttons are restored exactly as after a manual cancel
									// before locking.
									cancelButton.fireEvent(new ClickEvent(cancelButton.getJsObj()));
									lockResultSetUpdate();//锁定
							    }
						    }
					     });

					} else{//没有更改信息，直接锁定
						// Without pending changes the result set is locked at once, with no server
						// call.
						lockResultSetUpdate();
					}
					
				}
			}
		});
		
		/* 增加一行 */
		addRowButton.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				// The new row is appended to the grid and enables OK and Cancel.
				resultSetTable.addRow();
			}
		});
		
		/* 删除一行*/
		deleteRowButton.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				// 打开模态对话框
				showModalWindow(true);
				// 执行删除所选行
				resultSetTable.deleteRows();
				// 禁用删除按钮
				deleteRowButton.disable();
				// 关闭模态对话框
				showModalWindow(false);
			}
		});
		
		/* OK按钮*/
		okButton.addClickHandler(new ClickHandler(){
			// Passing true keeps edit mode open after a successful save.
			@Override
			public void onClick(ClickEvent event) {
				// 提交所有修改
				resultSetTable.saveUpdate(true);
			}
		});

		/* Cancel按钮*/
		cancelButton.addClickHandler(new ClickHandler(){
			// After reverting, the selection may point at a removed inserted row, so the delete
			// button is disabled when nothing remains selected.
			@Override
			public void onClick(ClickEvent event) {
				// 打开模态对话框
				showModalWindow(true);
				// 禁用okButton
				okButton.disable();
				// 禁用cancelButton
				cancelButton.disable();
				// 取消所有修改
				resultSetTable.cancelUpdate();
				// 设置删除按钮
				Object[] objs = resultSetTable.getSelectElements();
				if (objs == null || objs.length == 0) {
					deleteRowButton.disable();
				}
				// 关闭模态对话框
				showModalWindow(false);
			}
		});
		
		/* 第一行 */
		firstButton.addClickHandler(new ClickHandler(){
			// Selecting a record fires the selection listener, which updates the navigation
			// buttons.
			@Override
			public void onClick(ClickEvent event) {
				// 打开模态对话框
				showModalWindow(true);
				// 选中第一行
				resultSetTable.selectSingleRecord(0);
				// 关闭模态对话框
				showModalWindow(false);
			}
		});
				
		/* 前一行*/
		previousButton.addClickHandler(new ClickHandler(){
			// The selection listener disables this button on the first row, so the index passed on
			// does not drop below zero through normal use.
			@Override
			public void onClick(ClickEvent event) {
				// 获取当前被选中的ListGridRecord对象
				ListGridRecord listGridRecord = resultSetTable.getSelectedRecord();
				// 获取被选中的对象的下标值
				int selectIndex = resultSetTable.getRecordIndex(listGridRecord);
				// 选中前一个ListGridRecord对象
				resultSetTable.selectSingleRecord(selectIndex-1);
			}
		});
		
		/* 后一行*/
		nextButton.addClickHandler(new ClickHandler(){
			// The selection listener disables this button on the last row, so the next index stays
			// within the loaded records.
			@Override
			public void onClick(ClickEvent event) {
				// 获取当前被选中的ListGridRecord对象
				ListGridRecord listGridRecord = resultSetTable.getSelectedRecord();
				// 获取被选中的对象的下标值
				int selectIndex = resultSetTable.getRecordIndex(listGridRecord);
				// 选中后一个ListGridRecord对象
				resultSetTable.selectSingleRecord(selectIndex+1);
			}
		});

		/* 最后一行 */
		lastButton.addClickHandler(new ClickHandler(){
			// The last index is the record count minus one, for example 4 when five rows are
			// loaded.
			@Override
			public void onClick(ClickEvent event) {
				// 开启模态对话框
				showModalWindow(true);
				// 选中最后一个对象
				resultSetTable.selectSingleRecord(resultSetTable.getRecords().length-1);
				// 关闭模态对话框
				showModalWindow(false);
			}
		});
		
		/* 更多结果 */
		moreResultButton.addClickHandler(new ClickHandler(){
			// Passes the number of loaded rows so the server continues after them, and false asks
			// for one more batch; setGetMoreResultButtonStatus shows the modal and leaves only
			// Stop enabled meanwhile.
			@Override
			public void onClick(ClickEvent event) {
				// 获取更多结果集的开启状态
				setGetMoreResultButtonStatus(true);
				// 执行获取更多结果集的方法getMoreResult
				sqlExecutorService.getMoreResult(httpSession, sqlEditGeneratorId, cSQLResultSet.getGeneratorId(),resultSetTable.getElementCount(), false, new AsyncCallback<CSQLResultSet>(){
					@Override
					public void onSuccess(CSQLResultSet result) {
						// 获取更多的结果集
						List<ICSQLRow> list = result.getResultList();
						// 将新获取的结果集添加到原始的结果集中
						if (list != null) {
							resultSetTable.addElements(list.toArray());
							
						}
						// 获取当前被选中的记录
						ListGridRecord selectListGridRecord = resultSetTable.getSelectedRecord();
						// Keeps the current selection, or selects the first row when nothing was
						// selected and rows arrived.
						if (selectListGridRecord == null && list.size() > 0) { // 选中第一个
							resultSetTable.selectSingleRecord(0);
						}else{
							resultSetTable.selectSingleRecord(selectListGridRecord);
						}
						
						// Fetch time is added to the running total, so a 1.2 s query followed by a
						// 0.3 s fetch shows 1.500 seconds.
						elapsedTime += result.getElapsedTime();
						setInfoLabelContext();
						// 设置moreResultButton和allResultButton是否可用
						if(result.isHasNext()) {
							moreResultButton.enable();
							allResultButton.enable();
						}
						else {
							moreResultButton.disable();
							allResultButton.disable();
						}
						// 设置其他按钮是否可用
						stopGetResultButton.disable();
						// setModifyButtonStatus(false) on the next line hides the modal and
						// restores the edit buttons from the updatable flag and pending changes.
						refreshButton.enable();
						// 设置所有与Update相关的按钮是否可用
						setModifyButtonStatus(false);
					}
					// On failure both fetch buttons are enabled again whatever the server state,
					// so the user can retry.
					@Override
					public void onFailure(Throwable caught) {
						// 恢复与更新相关的按钮状态
						setModifyButtonStatus(false);
						moreResultButton.enable();
						allResultButton.enable();
						stopGetResultButton.disable();
						refreshButton.enable();
						// 便于客户得知更多结果集获取失败
						SimpleMessageDialog.openError("获取更多结果集失败!", caught);
					}
				});
			}
		});
		
		/* 获取全部结果集 */
		allResultButton.addClickHandler(new ClickHandler(){
			// Same flow as the more-rows handler, but true asks the server for all remaining rows.
			@Override
			public void onClick(ClickEvent event) {
				// 获取更多结果集的开启状态
				setGetMoreResultButtonStatus(true);
				// 执行获取更多结果集的方法getMoreResult
				sqlExecutorService.getMoreResult(httpSession, sqlEditGeneratorId, cSQLResultSet.getGeneratorId(),resultSetTable.getElementCount(), true, new AsyncCallback<CSQLResultSet>(){
					@Override
					public void onSuccess(CSQLResultSet result) {
						// 获取更多的结果集
						List<ICSQLRow> list = result.getResultList();
						// 将新获取的结果集添加到原始的结果集中
						if( list != null ) { 
							resultSetTable.addElements(list.toArray());
						}
						// 获取当前被选中的记录
						ListGridRecord selectListGridRecord = resultSetTable.getSelectedRecord();
						if (selectListGridRecord == null && list.size() > 0) { // 选中第一个
							resultSetTable.selectSingleRecord(0);
						}else{
							resultSetTable.selectSingleRecord(selectListGridRecord);
						}
						
						elapsedTime += result.getElapsedTime();
						setInfoLabelContext();
						// 设置moreResultButton和allResultButton是否可用
						if(result.isHasNext()) {
							moreResultButton.enable();
							allResultButton.enable();
						}
						else {
							moreResultButton.disable();
							allResultButton.disable();
						}
						// 设置其他按钮是否可用
						stopGetResultButton.disable();
						refreshButton.enable();
						// 设置所有与Update相关的按钮是否可用
						setModifyButtonStatus(false);
					}
					@Override
					public void onFailure(Throwable caught) {
						setModifyButtonStatus(false);// 恢复与更新相关的按钮状态
						moreResultButton.enable();
						allResultButton.enable();
						stopGetResultButton.disable();
						refreshButton.enable();
						// 提示获取失败
						SimpleMessageDialog.openError("获取所有结果集失败!", caught);
					}
				});
			}
		});
		
		/* 停止获取更多结果集 */
		stopGetResultButton.addClickHandler(new ClickHandler(){
			// Stop disables itself at once so a second click cannot send a duplicate request.
			@Override
			public void onClick(ClickEvent event) {
				// 设置其他按钮是否可用
				stopGetResultButton.disable();
				sqlExecutorService.stopGetMoreResult(httpSession, sqlEditGeneratorId, cSQLResultSet.getGeneratorId(), new AsyncCallback<Void>(){
					@Override
					public void onFailure(Throwable caught) {
						// Stop is enabled again only while the fetch is still running, which is
						// when the more-rows button is still disabled.
						if(!moreResultButton.isEnable()){
							stopGetResultButton.enable();	
						}
						SimpleMessageDialog.openError("停止获取结果集失败!", caught);
					}						
					public void onSuccess(Void result) {
						// Only hides the modal; the pending fetch callback is what restores the
						// other buttons.
						showModalWindow(false);
					}
				});				
			}
		});
		
		/* 单记录显示 */
		toggleRowButton.addClickHandler(new ClickHandler() {	
			// Nothing opens unless the selected element is a CSQLRow; the dialog receives the row
			// index and column names together with the row.
			@Override
			public void onClick(ClickEvent event) {
				// 打开模态对话框
				showModalWindow(true);
				// 获取当前被选中的ListGridRecord对象
				ListGridRecord listGridRecord = resultSetTable.getSelectedRecord();
				// 获取当前被选中的CSQLRow对象
				Object obj = resultSetTable.getElement(listGridRecord);
				if(obj instanceof CSQLRow){
					ToggleRowDialog toggleRowDialog = new ToggleRowDialog(resultSetTable.getRecordIndex(listGridRecord),cSQLResultSet.getColumnNames().toArray(new String[0]),(CSQLRow)obj);
					toggleRowDialog.draw();
				}
				// 关闭模态对话框
				showModalWindow(false);
			}
		});
		
		/* 刷新 */
		refreshButton.addClickHandler(new ClickHandler(){
			// This handler only sends the refresh request and hides the modal; the grid changes
			// only when refrestResultSet is called with a new result set.
			@Override
			public void onClick(ClickEvent event) {
				// 打开模态对话框
				showModalWindow(true);
				// 请求刷新结果集
				sqlExecutorService.refrestResult(httpSession, sqlEditGeneratorId, cSQLResultSet.getGeneratorId(), new AsyncCallback<Void>(){
					@Override
					public void onFailure(Throwable caught) {
						// 刷新结果集失败
						showModalWindow(false);
					}
					@Override
					public void onSuccess(Void result) {
						// 刷新结果集成功
						showModalWindow(false);
					}	
				});
			}
		});
		// 添加工具栏
		addMember(toolStrip);
	}
	/**
	 * 初始化结果集表格
	 */
	private void initResultSetTable() {
		resultSetTable = new ResultSetTable();
		resultSetTable.setWidth100();
		resultSetTable.setHeight100();  
		resultSetTable.setStyleName("unBorderBottom");
		SQLResultPreference sqlResultPreference = DEM.preference.getSqlResultPreference();
		if(sqlResultPreference.isShowColumnType()){
			// Two-line headers with name and type need more height than the default.
			resultSetTable.setHeaderHeight(40);
		}
		
		List<ICSQLRow> resultList = cSQLResultSet.getResultList();
		
		// Only the rows already loaded into the result set are shown; more arrive through the
		// fetch buttons.
		resultSetTable.setElements(resultList.toArray());
		
		
		// 默认选中第一行
		resultSetTable.selectRecord(0);
		// The table is added before the toolbar, so it sits above it in this vertical layout.
		addMember(resultSetTable);
		
	}
	
	/**
	 * 初始化结果集表格的联动按钮效果，当表格选中行发生改变后，按钮可用和禁用状态随之改变
	 */
	private void initResultSetTableHandler() {
		// Computes the selected record's position and sets the navigation buttons from it;
		// deleting is enabled whenever the result set is updatable and a row is selected.
		resultSetTable.addSelectionChangedHandler(new SelectionChangedHandler(){

			@Override
			public void onSelectionChanged(SelectionEvent event) {
				int resultSize = resultSetTable.getRecords().length;
				// 获取当前被选中的ListGridRecord对象
				ListGridRecord listGridRecord = event.getSelectedRecord();
				if(listGridRecord == null){
					return;
				}
				// 获取被选中的对象的下标值
				int selectIndex = resultSetTable.getRecordIndex(listGridRecord);
				if(selectIndex == -1){
					return;
				}
				// 可删除就激活删除按钮
				if(cSQLResultSet.isUpdatable()){
					deleteRowButton.enable();
				}
				// With five rows and index 4 selected, the last-row branch enables first and
				// previous and disables next and last; a single row disables all four.
				if(selectIndex == 0 && selectIndex == resultSize-1) {
					// 结果集中只有一条记录，将第一行，前一行，下一行，最后一行都禁用
					firstButton.disable();
					previousButton.disable();
					nextButton.disable();
					lastButton.disable();
				}
				else if(selectIndex == 0){
					// 禁用第一行和前一行按钮，取消禁用下一行和最后一行按钮。
					firstButton.disable();
					previousButton.disable();
					nextButton.enable();
					lastButton.enable();
				}else if(selectIndex == resultSize-1){
					// 禁用下一行和最后一行，取消禁用第一行和前一行
					firstButton.enable();
					previousButton.enable();
					nextButton.disable();
					lastButton.disable();
				}else{
					// 取消禁用
					firstButton.enable();
					previousButton.enable();
					nextButton.enable();
					lastButton.enable();
				}
				// 取消禁用单记录显示
				if(!toggleRowButton.isEnable())
					toggleRowButton.enable();
				//当用户选中某一行的时候，试图中显示选中的行
				resultSetTable.scrollToRow(selectIndex);
			}
			
		});
		// 记录不超过一行时禁用下一行和最后一行按钮
		if(resultSetTable.getRecords().length <= 1) {
			// The listener only runs on selection changes, so the states for a result of zero or
			// one row are set once here.
			nextButton.disable();
			lastButton.disable();
		}
	}
	
	/**
	 * 设置信息，就是第一个Label的消息，告诉用户当前结果集有多少行，耗时多少秒
	 */
	private void setInfoLabelContext() {
		// Shows the loaded row count and the elapsed seconds, for example 25 rows and
		// 1,234,567,890 ns give 25行,1.235秒.
		infoLabel.setContents(new StringBuilder(String.valueOf(resultSetTable.getRecords().length))
								.append("行,")
								.append(getTimeUsedText(elapsedTime)).append("秒").toString());
	}
	
	/**
	 * 设置执行时间提示
	 * @param nanoseconds 单位纳秒
	 */
	private String getTimeUsedText(long nanoseconds) {
		// Whole seconds come from integer division and the remainder is rounded to milliseconds
		// and left-padded to three digits, so 2,005,400,000 ns gives 2 and 5, shown as 2.005.
		long seconds = nanoseconds/1000000000;
		long milliseconds = Math.round((nanoseconds%1000000000)/1000000.0);
		
		String result = new StringBuilder(String.valueOf(seconds)).append(".").toString();
		if (milliseconds<10) {
			result = new StringBuilder(result).append("00").toString();
		}else if (milliseconds<100) {
			result = new StringBuilder(result).append("0").toString();
		}
		result = new StringBuilder(result).append(milliseconds).toString();
		return String.valueOf(result);
	}
	
	/**
	 * 设置获取更多结果集的状态
	 * @param start 远程操作数据库线程，是否开启
	 */
	private void setGetMoreResultButtonStatus(boolean start) {
		// Only the start case is handled; callers restore the buttons themselves, through
		// setModifyButtonStatus(false) and the fetch callbacks.
		if (start) {
			setModifyButtonStatus(true);
			firstButton.disable();
			previousButton.disable();
			nextButton.disable();
			lastButton.disable();
			moreResultButton.disable();
			allResultButton.disable();
			stopGetResultButton.enable();
			toggleRowButton.disable();
			refreshButton.disable();
		}
	}
	
	/**
	 * 开启，关闭模态窗口
	 * @param isShow 显示
	 */
	public void showModalWindow(boolean isShow) {
		if (isShow) {
			// The argument true is passed to ModalWindow.show each time the window is opened.
			modalWindow.show(true);
		}else {
			modalWindow.hide();
		}
	}
	
	/**
	 * 设置与Update和Lock相关的按钮是否可用
	 * @param start 启动状态
	 */
	private void setModifyButtonStatus(boolean start) {
		// The modal follows start, so true covers the table and false uncovers it; a non-updatable
		// result set always disables all four edit buttons.
		if(modalWindow != null){
			showModalWindow(start);
		}
		if(!cSQLResultSet.isUpdatable()) {
			addRowButton.disable();
			deleteRowButton.disable();
			okButton.disable();
			cancelButton.disable();
			return;
		}
		if (start) {
			addRowButton.disable();
			deleteRowButton.disable();
			okButton.disable();
			cancelButton.disable();
		}else {
			// Delete is enabled only with a selection, and OK and Cancel only when isModify finds
			// pending changes.
			addRowButton.enable();
			if (resultSetTable.getSelectElements().length>0) {
				deleteRowButton.enable();
			}
			if (resultSetTable.isModify()) {
				okButton.enable();
				cancelButton.enable();
			}
		}
	}
	
	/**
	 * 刷新结果集表格
	 */
	private void refrestResultSetTable() {
		// Headers are rebuilt because the new result set may have different columns, and elapsed
		// time is reset, not added, since this is a new run.
		resultSetTable.resetColumnHeaders(resultSetTable.getColumnHeaders(),null, null, null,null,null);
		resultSetTable.setElements(this.cSQLResultSet.getResultList().toArray());
		resultSetTable.redraw();
		resultSetTable.selectRecord(0);
		elapsedTime = cSQLResultSet.getElapsedTime();
		setInfoLabelContext();
	}
	
	/**
	 * 刷新结果集
	 * @param cSQLResultSet 对应的结果集
	 */
	public void refrestResultSet(ICSQLResultSet cSQLResultSet) {
		// The new result set replaces the old one before the table is rebuilt from it, and the
		// fetch buttons then follow its has-next flag.
		this.cSQLResultSet = cSQLResultSet;
		refrestResultSetTable();
		
		// 设置moreResultButton和allResultButton是否可用
		if(cSQLResultSet.isHasNext()) {
			moreResultButton.enable();
			allResultButton.enable();
		}
		else {
			moreResultButton.disable();
			allResultButton.disable();
		}
		// 设置所有与Update相关的按钮是否可用
		setModifyButtonStatus(false);
	}
	/**
	 * 表格中第一个被选中的行
	 * id，表格中没有行的时候为-1
	 */
	private int selectionIndex() {
		// Returns -1 for an empty table or an empty selection, otherwise the index of the first
		// selected element.
		int eleCount = resultSetTable.getElementCount();
		if(eleCount == 0){
			return -1;
		}
		Object[] objs = resultSetTable.getSelectElements();
		if (objs == null || objs.length == 0) {
			return -1;
		}
		return resultSetTable.getElementIndex(objs[0]);
	}
	
	/**
	 * 根据是否锁定设置更新相关按钮（添加行、删除行、保存、取消）的状态
	 * */
	private void refreashUpdateButtons(boolean lock){
		// OK and Cancel are disabled in both branches, since no changes are pending right after
		// locking or unlocking.
		if (lock) {
			addRowButton.disable();
			deleteRowButton.disable();
			okButton.disable();
			cancelButton.disable();
		} else {
			if(cSQLResultSet != null){
				if(cSQLResultSet.isUpdatable()){
					addRowButton.enable();
					if (selectionIndex() != -1) {
						deleteRowButton.enable();
					} else {
						deleteRowButton.disable();
					}
				}else{
					addRowButton.disable();
					deleteRowButton.disable();
				}
			}
			okButton.disable();
			cancelButton.disable();
		}
	}
	
	/**
	 * 结果集锁定方法
	 */
	private void lockResultSetUpdate(){
		// Clearing the updatable flag makes canModify, onDoubleClick and setModifyButtonStatus
		// treat the result set as read-only until the lock button asks the server again.
		if(cSQLResultSet != null){
			cSQLResultSet.setUpdatable(false);
		}
		updateing = false;
		updateButton.setIcon(Images.LOCK);
		refreashUpdateButtons(true);
	}
}
