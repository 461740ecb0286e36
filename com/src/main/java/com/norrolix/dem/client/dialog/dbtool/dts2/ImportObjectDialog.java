/*
 * Shows a dialog that reads the names of objects to import from an uploaded text file or from SQL
 * (an uploaded .sql file or text typed in a sub-dialog), shows them in a paged table, and sends
 * the rows the user picked to the server for import. The mode radio group and the uploaded file
 * name decide which source every server call uses; the text-file format settings and the typed SQL
 * are passed along with them. Selection is kept as absolute row numbers in one shared list, so it
 * survives paging. Loading a new source clears that list, and the count callback then selects
 * every row by default.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.InputSqlDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.DtsCommonTable;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.ImportMode;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.wisepersist.gwt.uploader.client.File;
import org.wisepersist.gwt.uploader.client.Uploader;
import org.wisepersist.gwt.uploader.client.events.FileDialogCompleteEvent;
import org.wisepersist.gwt.uploader.client.events.FileDialogCompleteHandler;
import org.wisepersist.gwt.uploader.client.events.FileDialogStartEvent;
import org.wisepersist.gwt.uploader.client.events.FileDialogStartHandler;
import org.wisepersist.gwt.uploader.client.events.FileQueueErrorEvent;
import org.wisepersist.gwt.uploader.client.events.FileQueueErrorHandler;
import org.wisepersist.gwt.uploader.client.events.FileQueuedEvent;
import org.wisepersist.gwt.uploader.client.events.FileQueuedHandler;
import org.wisepersist.gwt.uploader.client.events.UploadCompleteEvent;
import org.wisepersist.gwt.uploader.client.events.UploadCompleteHandler;
import org.wisepersist.gwt.uploader.client.events.UploadErrorEvent;
import org.wisepersist.gwt.uploader.client.events.UploadErrorHandler;
import org.wisepersist.gwt.uploader.client.events.UploadProgressEvent;
import org.wisepersist.gwt.uploader.client.events.UploadProgressHandler;
import org.wisepersist.gwt.uploader.client.events.UploadStartEvent;
import org.wisepersist.gwt.uploader.client.events.UploadStartHandler;
import org.wisepersist.gwt.uploader.client.events.UploadSuccessEvent;
import org.wisepersist.gwt.uploader.client.events.UploadSuccessHandler;

public class ImportObjectDialog extends BaseDialog{
	
	private TextItem fileItem;
	protected DtsCommonTable table;
	protected RadioGroupItem importfromModeItem;
	/**
	 * Encoding, column separator and text quote for text-file sources; the format dialog changes
	 * it and every server call sends it as is.
	 */
	private TxtTransformFile transformFile;
	private long pluginId;
	private IDtsService2Async dtsService = GWT.create(IDtsService2.class);
	private DtsModeType type;
	protected Context rangeText;
	/**
	 * Zero-based row numbers across all pages, not positions on the current page; this list is
	 * what the OK button sends to the server.
	 */
	private List<Integer> selectedList = new ArrayList<Integer>();
	/**
	 * Set only by the count callback; it bounds both select-all and invert-selection.
	 */
	private long totalRow; 
	/**
	 * SQL typed in the input dialog; in SQL mode it lets the server be asked even when no file was
	 * uploaded.
	 */
	private String sql;
	
	
	public ImportObjectDialog(DtsModeType type,long pluginId) {			
		this.pluginId = pluginId;
		this.type = type;
		this.transformFile = new TxtTransformFile();
	}
	
	@Override
	protected String getDialogTitle() {
		return "导入"+ type.getName() +"对象";
	}
	
	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		createToolStrip(layout);
		// The table asks the server for one page of objects at a time, so every selection handler
		// below maps page positions to absolute rows and keeps selectedList in step with what is
		// highlighted.
		table = new DtsCommonTable(type,pluginId) {
			
			@Override
			protected String[] getColumnHeaders() {
				// Compare mode shows source and destination side by side; every other type shows
				// only the source schema and object, so columns 2 and 3 are not shown.
				if(type == DtsModeType.COMPARE){
					return new String[]{"源模式","源对象","目的模式","目的对象"};
				}
				return new String[]{"模式名","对象名"};
			}
			
			@Override
			protected String getColumnText(Object element, int columnIndex) {
				// An item with no object gives an empty cell rather than a name.
				BaseItem importItem = (BaseItem) element;
				switch (columnIndex) {
				case 0:
					return importItem.getSourceSchema() == null ? "" : importItem
							.getSourceSchema();
				case 1:
					return importItem.getSourceObject() == null ? "" : importItem.getSourceObjectName();
				case 2:
					return importItem.getDestSchema() == null ? "" : importItem
							.getDestSchema();
				case 3:
					return importItem.getDestObject() == null ? ""
							: importItem.getDestObjectName();
				default:
					break;
				}
				return "";
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
			
			@Override
			protected boolean supportMoveButton() {
				return false;
			}
			
			@Override
			protected void doSelect() {
				// Adds an inclusive row range to the selection without dropping rows already
				// selected.
				int[] ranges = getRange();
				if (ranges == null) {
					return;
				}
				int startRow = ranges[0];
				int endRow = ranges[1];
				
				List<Object> selectElements = new ArrayList<Object>();
				// Starts from what is highlighted now, because selectElements replaces the table's
				// whole selection.
				Object[] elements = table.getSelectElements();
				//保留当前已选中的对象
				if(elements != null) {
					for (Object element : elements) {
						selectElements.add(element);
					}
				}
				//选中范围内的行
				int inTableRowIndex = -1;
				// The end row is included: a range of 10 to 12 adds rows 10, 11 and 12.
				for (int i = startRow; i < endRow+1; i++) {
					inTableRowIndex = this.getInTableRowIndex(i);
					// A result of -1 means the row is on another page, so there is nothing to
					// highlight; the row number is still recorded so it is selected when that page
					// loads.
					if (inTableRowIndex != -1){
						selectElements.add(getElement(inTableRowIndex));
					}
					if (!selectedList.contains(i)) {
						selectedList.add(i);
					}					
				}
				
				selectElements(selectElements.toArray());
				changeSelectRowCount(selectedList.size());
				
				
			}
			
			@Override
			protected void doReset() {
				// Clears the highlight and the row list together so the count shown goes to zero.
				selectElements(new Object[]{});
				selectedList.clear();
				changeSelectRowCount(selectedList.size());
			}

			@Override
			protected void doUnSelected() {

				List<Object> selectElements = new ArrayList<Object>();
				int inTableRowIndex = -1;
				List<Integer> newSelected = new ArrayList<Integer>();		
				// Inverts the selection over all rows: with 5 rows and {0, 2} selected, the result
				// is {1, 3, 4}, and only rows on the current page are highlighted.
				for (int i = 0; i < totalRow; i++) {
					if (!selectedList.contains(i)) {
						newSelected.add(i);
						inTableRowIndex = this.getInTableRowIndex(i);
						if (inTableRowIndex != -1){
							Object element = getElement(inTableRowIndex);
							selectElements.add(element);
						}						
					}
				}
				
				selectedList.clear();
				selectedList.addAll(newSelected);
				selectElements(selectElements.toArray());
				changeSelectRowCount(selectedList.size());
			}
			
			@Override
			protected void getTotalRowCount(final long curPageNumber,
					final boolean reloadData) {
				showMask();
				boolean bysql = false;
				
				// The same source check appears in reloadData and okPressed. With no file in text
				// mode, or with neither file nor SQL in SQL mode, nothing is sent to the server.
				final String fileName = CStringUtil.trimToEmpty(fileItem.getValueAsString());				
				//设置文件格式方式从txt文件中读取对象
				if (importfromModeItem.getValueAsString().equals(ImportMode.SET_FORMAT + "")) {					
					if(CStringUtil.isEmpty(fileName)){
						hideMask();
						return;
					}
				//从SQL脚本中读取对象
				}else{
					if(CStringUtil.isEmpty(fileName) && CStringUtil.isEmpty(sql)){
						hideMask();
						return;
					}
					bysql = true;
				}
				
				dtsService.getImportObjectCount(type,pluginId,
						bysql,fileName,transformFile,sql, new AsyncCallback<Long>() {								
							@Override
							public void onFailure(Throwable caught) {			
								hideMask();
								SimpleMessageDialog.openError("服务器内部错误",
										caught);
							}

							@Override
							public void onSuccess(Long result) {
								ImportObjectDialog.this.totalRow = result;
								// An empty list here means a new source was just loaded, so every
								// row starts selected; afterGetTotalRowCount then goes on to load
								// the page.
								if(ImportObjectDialog.this.selectedList.size()==0) {
									ImportObjectDialog.this.selectAll();
								}						
								afterGetTotalRowCount(result, curPageNumber, reloadData);
								hideMask();								
							}
						});
				
			}
			
			@Override
			protected void onSingleClick(Object element, int rowNum, int colNum) {
				super.onSingleClick(element, rowNum, colNum);
				// Converts the page position to an absolute row: on page 3 with 50 rows a page,
				// position 4 is row 104.
				int row = (int) ((getCurPageNumber()-1)*pageSize + rowNum);
				if (isSelect(getElement(rowNum))) {					
					if (!selectedList.contains(row)) {
						selectedList.add(row);
					}
				} else {
					// Boxing the row makes this remove by value; remove(int) would drop whatever
					// sits at that index of the list.
					selectedList.remove(new Integer(row));
				}
				changeSelectRowCount(selectedList.size());
			}
			
			@Override
			protected void reloadData(final long pageSize, final long curPageNumber) {
				showMask();
				boolean bysql = false;
				
				final String fileName = CStringUtil.trimToEmpty(fileItem.getValueAsString());
				//设置文件格式方式从txt文件中读取对象
				if (importfromModeItem.getValueAsString().equals(ImportMode.SET_FORMAT + "")) {					
					if(CStringUtil.isEmpty(fileName)){
						return;
					}
				//从SQL脚本中读取对象	
				}else{
					if(CStringUtil.isEmpty(fileName) && CStringUtil.isEmpty(sql)){
						return;
					}
					bysql = true;
				}
				
				dtsService.getImportObjects(type,pluginId,bysql,
						fileName,transformFile,sql,pageSize, curPageNumber,new AsyncCallback<List<BaseItem>>() {
					@Override
					public void onSuccess(List<BaseItem> result) {				
						
						// After the page is shown, its rows are highlighted again from
						// selectedList, so a selection made on another page stays visible when the
						// user comes back.
						afterReloadData(result.toArray());
						
						List<Object> selects = new ArrayList<Object>();
						for (int i = 0; i < result.size(); i++) {
							// Same mapping as in onSingleClick: position i on page curPageNumber
							// is row (curPageNumber - 1) * pageSize + i.
							int row = (int) (i + (curPageNumber - 1)* pageSize);							
							if (selectedList.contains(row)) {
								selects.add(result.get(i));
							}
							
						}
						
						ImportObjectDialog.this.table.selectElements(selects.toArray());
						changeSelectRowCount(selectedList.size());
						hideMask();
					}
					
					@Override
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError("导入失败!", t);
						hideMask();
					}
				});			
			}
			
			@Override
			protected long getPageSize() {
				// Fixed page size; the row-number mapping above depends on the same value.
				return 50;
			}
		};
		table.setWidth100();
		table.setHeight100();
		layout.addMember(table.getPageLayout(true));		
	}
	
	/**
	 * Appends without checking for duplicates; it is only called when the list is empty.
	 */
	final void selectAll(){
		for (int i = 0; i < totalRow; i++) {
			selectedList.add(i);
		}
	}	
	
	/**
	 * Clearing first makes the next count callback select every row of the new source, then the
	 * table returns to page 1.
	 */
	private void refresh(){
		this.selectedList.clear();
		this.table.refreshData(1);
	}

	private void createToolStrip(Layout layout) {
		importfromModeItem = new RadioGroupItem();
		importfromModeItem.setShowTitle(false);
		importfromModeItem.setStartRow(false);
		importfromModeItem.setWrap(false);
		importfromModeItem.setWrapTitle(false);
		// Keys are the ImportMode values as strings; every mode check in this class compares
		// against these strings.
		importfromModeItem.setValueMap(getImportModeValueMap());
		importfromModeItem.setDefaultValue(ImportMode.SET_FORMAT + "");
		importfromModeItem.setVertical(false);
		importfromModeItem.setAlign(Alignment.LEFT);
		importfromModeItem.setEndRow(true);
		importfromModeItem.setColSpan(4);		
		
		fileItem = new TextItem();		
		fileItem.setTitle("文件名");
		fileItem.setWrapTitle(false);
		fileItem.setWidth("*");
		fileItem.setColSpan(1);
		// Read-only: only the upload-complete handler fills it, with the uploaded file's name.
		fileItem.setDisabled(true);
		fileItem.setStartRow(true);
		fileItem.setAlign(Alignment.LEFT);
		
		CanvasItem browseButton = new CanvasItem();
		browseButton.setTitle("浏览...");
		browseButton.setShowTitle(false);
		browseButton.setAlign(Alignment.LEFT);
		browseButton.setStartRow(false);
		browseButton.setEndRow(false);
		browseButton.setColSpan(1);
		browseButton.setWidth(40);
		browseButton.setHeight(20);
		
		VLayout vLayout = new VLayout();
		vLayout.addMember(createUploader());
		browseButton.setCanvas(vLayout);
		
		final ButtonItem fileFormatItem = new ButtonItem();
		fileFormatItem.setWidth(100);
		fileFormatItem.setWrapTitle(false);
		fileFormatItem.setStartRow(false);
		
		fileFormatItem.setTitle("设置文件格式");
		// The button title records the mode, and the click handler below chooses its action by
		// comparing against the same title texts, so both places must change together.
		importfromModeItem.addChangedHandler(new ChangedHandler(){

			@Override
			public void onChanged(ChangedEvent event) {				
				if (importfromModeItem.getValueAsString().equals(ImportMode.SET_FORMAT + "")) {
					fileFormatItem.setTitle("设置文件格式");
				//从SQL脚本生成对象
				}else if(importfromModeItem.getValueAsString().equals(ImportMode.INPUT_SQL + "")) {
					fileFormatItem.setTitle("输入SQL");
				}else{
					fileFormatItem.setTitle("出错");
				}					
				
			}
			
		});
		
		// Text mode opens the format dialog and SQL mode opens the SQL editor; either one
		// refreshes the table when confirmed, so the row list is rebuilt from the new settings.
		fileFormatItem.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				//设置文件格式方式从txt文件中读取对象
				if (fileFormatItem.getTitle().equals("设置文件格式")) {
					ImportFileFormatDialog dlg = new ImportFileFormatDialog(
							transformFile.getEncoding(),
							transformFile.getColumnSeparator(),
							transformFile.getRowSeparator()) {
						@Override
						protected void afterOkPressed(String encode,
								String colSplit, String textQuote) {
							// The new format is kept for every later count, page and import call.
							transformFile.setEncoding(encode);
							transformFile.setColumnSeparator(colSplit);
							transformFile.setTextQuote(textQuote);
							ImportObjectDialog.this.refresh();//刷新表格
						}
					};
					dlg.draw();
				//从SQL脚本生成对象	
				}else if (fileFormatItem.getTitle().equals("输入SQL")) {
					InputSqlDialog dlg = new InputSqlDialog(){
						@Override
						protected void okPressed()
						{
							super.okPressed();
							// The typed SQL is stored before the refresh so the reload sends it to
							// the server.
							ImportObjectDialog.this.sql = getSql();
							ImportObjectDialog.this.refresh();
						}
					};
					dlg.draw();
				}else{
					Window.alert("出错");
				}
			}
		});
		
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight(50);
		form.setStyleName("unBorderBottom");
		layout.addMember(form);
		form.setNumCols(4);
		form.setColWidths(new Object[]{"60","*","60","100"});
		form.setFields(new FormItem[]{importfromModeItem, fileItem,browseButton,fileFormatItem});
	}

	/**
	 * SQL parsing is offered only for the transform type; the other types get only the text-file
	 * option.
	 */
	protected LinkedHashMap<String, String> getImportModeValueMap() {
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put(ImportMode.SET_FORMAT + "", "对象名信息直接存储在文件中");
		if(type == DtsModeType.TRANSFORM){
			valueMap.put(ImportMode.INPUT_SQL + "", "从SQL脚本解析出对象名信息");
		}		
		return valueMap;
	}
	
	/**
	 * The accepted extension follows the mode selected when the file is queued.
	 */
	public String doGetFileTypes() {
		if (importfromModeItem.getValueAsString().equals(ImportMode.INPUT_SQL + "")){
			return "*.sql";
		}else{
			return "*.txt";	
		}
		
	}
	
	private Uploader createUploader() {
		// The upload URL is built from the plugin id and type; the start handler rebuilds it
		// before each upload.
		String baseUploadUrl = IPluginPageConstant.getUploaderUrl(pluginId,type,"impTransformObjFile",true);
		final Uploader uploader = new Uploader();
		uploader.setButtonText("<div id=\"isc_214\" style=\"display:inline-block;-moz-box-sizing:border-box;max-width:100%;vertical-align:middle;overflow:hidden;text-overflow:ellipsis\">浏览...</div>");
		uploader.setButtonWidth(40);
		uploader.setButtonHeight(20);
		uploader.setUploadURL(baseUploadUrl);
		uploader.setButtonCursor(Uploader.Cursor.HAND);
		uploader.setButtonAction(Uploader.ButtonAction.SELECT_FILE);
		uploader.setStyleName("button");
		uploader
				.setFileQueuedHandler(new FileQueuedHandler() {

					@Override
					public boolean onFileQueued(
							FileQueuedEvent fileQueuedEvent) {
						String promptInfo = "";
						File file = fileQueuedEvent.getFile();
						// 校验文件格式
						String fileName = file.getName().toLowerCase();
						// A name with no dot has no extension and is rejected.
						int idx = fileName.lastIndexOf('.');
						if (idx < 0) {
							promptInfo = "不支持的文件类型!";
						}
						if (CStringUtil.isNotEmpty(doGetFileTypes())) {
							String fileType = doGetFileTypes().toLowerCase();
							// The extension, including its dot, must occur in the pattern:
							// "Names.TXT" becomes ".txt", which is found in "*.txt".
							if (idx < 0 || fileType.contains(fileName.substring(idx)) == false) {
								promptInfo = "不支持的文件类型(仅支持" + doGetFileTypes()
										+ ")!";
							}
						}

						// The size limit is 10 × 1024 × 1024 = 10,485,760 bytes, and it is checked
						// only when the type check passed.
						if (CStringUtil.isEmpty(promptInfo)
								&& file.getSize() > 1024 * 1024 * 10) {
							promptInfo = "文件大小超过(10M)限制!";
						}

						if (CStringUtil.isNotEmpty(promptInfo)) {
							// A rejected file is cancelled and reported, and returning false means
							// the file is never uploaded.
							uploader.cancelUpload(file.getId(), false);
							SimpleMessageDialog.openError(promptInfo);
							return false;
						}
						return true;
					}
				})
				.setFileQueueErrorHandler(new FileQueueErrorHandler() {

					@Override
					public boolean onFileQueueError(
							FileQueueErrorEvent fileQueueErrorEvent) {
						String msg = CStringUtil
								.trimToEmpty(fileQueueErrorEvent.getMessage());
						if (CStringUtil.isNotEmpty(msg)) {
							SimpleMessageDialog.openError(msg);
						}
						return true;
					}
				}).setFileDialogStartHandler(new FileDialogStartHandler() {

					@Override
					public boolean onFileDialogStartEvent(
							FileDialogStartEvent fileDialogStartEvent) {
						return true;
					}
				}).setFileDialogCompleteHandler(new FileDialogCompleteHandler() {

					@Override
					public boolean onFileDialogComplete(
							FileDialogCompleteEvent fileDialogCompleteEvent) {
						// Uploads begin as soon as the file dialog closes, but only if something
						// was queued and no upload is running.
						if (fileDialogCompleteEvent.getTotalFilesInQueue() > 0
								&& uploader.getStats()
										.getUploadsInProgress() <= 0) {
							uploader.startUpload();
						}
						return true;
					}
				}).setUploadProgressHandler(new UploadProgressHandler() {

					@Override
					public boolean onUploadProgress(
							UploadProgressEvent uploadProgressEvent) {
						return true;
					}
				}).setUploadCompleteHandler(new UploadCompleteHandler() {

					@Override
					public boolean onUploadComplete(
							UploadCompleteEvent uploadCompleteEvent) {
						// Calling startUpload again starts any next queued file. After that, the
						// name is shown and the table is reloaded from the new file with every row
						// selected again.
						uploader.startUpload();
						File file = uploadCompleteEvent.getFile();
						fileItem.setValue(file.getName());
						refresh();
						return true;
					}
				}).setUploadErrorHandler(new UploadErrorHandler() {

					@Override
					public boolean onUploadError(
							UploadErrorEvent uploadErrorEvent) {
						String msg = CStringUtil
								.trimToEmpty(uploadErrorEvent.getMessage());
						if (CStringUtil.isNotEmpty(msg)) {
							SimpleMessageDialog.openError(msg);
						}
						return true;
					}
				}).setUploadStartHandler(new UploadStartHandler() {

					@Override
					public boolean onUploadStart(
							UploadStartEvent uploadStartEvent) {
						// The URL is rebuilt from the current plugin id and type before each
						// upload.
						uploader.setUploadURL(IPluginPageConstant.getUploaderUrl(
								pluginId,type,"impTransformObjFile",true));
						return true;
					}
				}).setUploadSuccessHandler(new UploadSuccessHandler() {

					@Override
					public boolean onUploadSuccess(
							UploadSuccessEvent uploadSuccessEvent) {
						return true;
					}
				});

		return uploader;
	}
	
	@Override
	protected void okPressed(){
		// With nothing selected, the buttons are turned back on and the dialog stays open.
		if(selectedList.size()==0){
			SimpleMessageDialog.openWarning("没有选中导入的迁移对象!");
			enableButtonsAndHideWaiting();
			return;
		}else{
			//设置文件格式方式从txt文件中读取对象
			String fileName = CStringUtil.trimToEmpty(fileItem.getValueAsString());	
			boolean bysql = false;
			// This is the same source check as the table uses, so the import reads the same rows
			// the user saw.
			if(importfromModeItem.getValueAsString().equals(ImportMode.SET_FORMAT + "")) {
				if(CStringUtil.isEmpty(fileName)){
					return;
				}					
			//从SQL脚本中读取对象
			}else{
				if(CStringUtil.isEmpty(fileName) && CStringUtil.isEmpty(sql)){
					return;
				}
				bysql = true;
			}
			// The server gets the absolute row numbers and reads the objects again from the same
			// file or SQL.
			dtsService.importObjects(type,pluginId, bysql,fileName,transformFile,sql,selectedList, new AsyncCallback<Long>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("导入迁移对象失败!", caught);
					enableButtonsAndHideWaiting();
				}

				@Override
				public void onSuccess(Long result) {
					// The count the server returns goes to the hook, and then the dialog closes;
					// on failure it stays open with its buttons turned back on.
					afterOkPressed(result);
					destroy();
				}				
			});					
		}					
	}
	
	/**
	 * Does nothing by default; subclasses override it to act on the number returned by the import.
	 */
	protected void afterOkPressed(long newSelectCount) {};
	
}
