/*
 * Lets the user edit the backup work directories held by a Backups object in an editable table.
 * initDialog fills the table with new BackupWorkDir rows built from the Backups list, and the cell
 * editors and the add and delete buttons change those rows. Default-directory rows cannot be
 * edited or deleted. On confirm, checkFields rebuilds bakDirList from the rows and rejects an
 * empty path or an empty table. okPressed then stores that list in backups, so it relies on
 * checkFields having built the list.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.manager.model.BackupWorkDir;
import com.norrolix.manager.model.Backups;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** 
 * ClassName:Backup2WorkDirectoryDialog
 * Function:  管理服务器备份集工作目录
 */
public class Backup2WorkDirectoryDialog extends BaseDialog {
	
	private Backups backups;
	/**
	 * Built by checkFields from the table rows and handed to backups in okPressed; stays null
	 * until checkFields runs.
	 */
	private List<BackupWorkDir> bakDirList = null;
	

	CommonTable bakDirTable;
	private ButtonItem addBtn;
	HttpSession httpSession;
	/**
	 * Enabled only while the selection holds at least one non-default row; see the selection
	 * handler below.
	 */
	private ButtonItem delBtn;
	public Backup2WorkDirectoryDialog(Backups backups,HttpSession httpSession) {
		super();
		this.backups = backups;
		this.httpSession = httpSession;
	}

	@Override
	protected String getDialogTitle() {
		return "工作目录";
	}

	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(560);
		setHeight(360);
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}
	
	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm rootForm = new DynamicForm();
		rootForm.setWidth100();
		rootForm.setHeight100();
		rootForm.setNumCols(3);
		rootForm.setColWidths(new Object[] { "*", "60", "60" });
		layout.addMember(rootForm);

		bakDirTable = new CommonTable() {

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				switch (columnIndex) {
					case 0:
						return ((BackupWorkDir)element).getBakDir(); // 备份工作目录
					case 1:
						return ((BackupWorkDir)element).getDeviceType(); // 介质类型
					case 2:
						// For a default row with no description, the description column shows
						// DEVICE_TYPE_ITEMS[0] instead of an empty cell.
						if(CStringUtil.isEmpty(((BackupWorkDir)element).getDesc()) && ((BackupWorkDir)element).isDefaultDir()) return DEVICE_TYPE_ITEMS[0];
						return ((BackupWorkDir)element).getDesc();
					default:
						return "";
				}
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// Default rows are read-only in every column; for other rows only the path and
				// media type columns can be edited, and the description never can.
				if(((BackupWorkDir)element).isDefaultDir()) return false; // default directory can not be edit
				switch (columnIndex) {
				case 0:
				case 1:
					return true;
				default:
					return false;
				}
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				// A null value becomes an empty string before trimming, so both cases receive a
				// non-null string.
				String text = newValue == null ? "" : CStringUtil.trimToEmpty(newValue.toString());
				switch (columnIndex) {
					case 0:
						((BackupWorkDir)element).setBakDir(text);
						break;
					case 1:
						((BackupWorkDir)element).setDeviceType(Integer.valueOf(text));
						break;
				}
			}

			@Override
			protected Object getColumnValueMap(int columnIndex) {
				if(columnIndex == 1){
					// The keys are the stored device type codes and the values are their labels;
					// LinkedHashMap keeps the dropdown in insertion order. Other columns get no
					// map.
					LinkedHashMap<String, String> valueMap = new LinkedHashMap<>();
					valueMap.put("1", DEVICE_TYPE_ITEMS[1]);
					valueMap.put("2", DEVICE_TYPE_ITEMS[2]);
					return valueMap;
				}
				return null;
				
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch(columnIndex){
					case 0: return "*";
					default:
						return 100;
				}
			}
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"备份工作目录","介质类型","备注"};
			}
			
			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}
			
			/**
			 * 编辑当前单元格的编辑组件
			 */
			@Override
			protected FormItem getColumnEditor(final Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
				// The path column gets its own editor: a text field and a browse button in a
				// two-column form, wrapped in a CanvasItem so the grid can host it.
				if(columnIndex == 0) {
					final DynamicForm pathForm = new DynamicForm();
					pathForm.setWidth100();
					pathForm.setNumCols(2);
					pathForm.setColWidths(new Object[] { "*", "30" });
					//path 
					final TextItem pathText = new TextItem();
					pathText.setShowTitle(false);
					pathText.setWidth("*");
					pathText.setColSpan(1);
					Object title = getColumnText(element, columnIndex);
					if (title != null) pathText.setValue(title.toString());
					// Every change writes the raw, untrimmed text to the row and refreshes it; the
					// exit handler below replaces it with the trimmed value.
					pathText.addChangedHandler(new ChangedHandler() {
						public void onChanged(ChangedEvent event) {
							String value = pathText.getValueAsString();
							((BackupWorkDir)element).setBakDir(value);
							bakDirTable.refreshElement(element);
						}
					});
					pathText.addBlurHandler(new EditorExitHandler() {
						@Override
						public void onEditorExit(EditorExitEvent event) {
							String value = CStringUtil.trimToEmpty(pathText.getValueAsString());
							BackupWorkDir backupWorkDir = (BackupWorkDir)element;
							backupWorkDir.setBakDir(value);
							bakDirTable.refreshElement(element);
						}
					});

					pathText.addKeyPressHandler(new KeyPressHandler() {						
						@Override
						public void onKeyPress(KeyPressEvent event) {
							// Enter is cancelled and editing is closed with cancelEditing; the
							// path already written by the handlers stays on the row.
							if("enter".equalsIgnoreCase(event.getKeyName())){
								event.cancel();
								bakDirTable.cancelEditing();
							}
						}
					});
					
					//browse button
					ButtonItem browseButton = new ButtonItem();
					browseButton.setTitle("...");
					browseButton.setStartRow(false);
					browseButton.setEndRow(false);
					browseButton.setShowTitle(false);
					browseButton.setWidth("*");
					browseButton.setColSpan(1);
					browseButton.addClickHandler(new ClickHandler() {
						
						@Override
						public void onClick(ClickEvent event) {
							// Lets the user pick a directory on the host of the current database
							// session.
							RemoteFileDialog dlg = new RemoteFileDialog(httpSession.getDbSessionHost(), 2) {
								@Override
								protected void okPressed() {
									super.okPressed();
									RemoteFile[] remoteFiles = getSelectFiles();
									// With no file selected, path stays null and is passed through
									// trimToEmpty before being written to both the text field and
									// the row.
									String path = null;
									if (remoteFiles != null && remoteFiles.length > 0)
										path = remoteFiles[0].getPath();

									pathText.setValue(CStringUtil.trimToEmpty(path));
									((BackupWorkDir)element).setBakDir(CStringUtil.trimToEmpty(path));
									bakDirTable.refreshElement(element);
									
									// Firing the exit event runs the exit handler, which stores
									// the trimmed path, before the editor is closed.
									pathText.fireEvent(new EditorExitEvent(pathText.getJsObj()));
									bakDirTable.cancelEditing();
								};
							};
							
							dlg.draw();
						}
					});
					
					pathForm.setItems(new FormItem[] { pathText, browseButton});
					
					CanvasItem canvasItem = new CanvasItem();
					canvasItem.setShowTitle(false);
					canvasItem.setCanvas(pathForm);
					
					return canvasItem;
				}
				return super.getColumnEditor(element, columnIndex, rowNum, context);
			}
			
			@Override
			protected boolean isValueValid(Object element, int rowNum, int colNum, Object value) {
				// Paths are compared after trimming, so " /a" and "/a" count as the same. Every
				// other row is compared; the row being edited is skipped.
				if (colNum == 0 && value != null && CStringUtil.isNotEmpty(value.toString())) {
					String path = CStringUtil.trimToEmpty(value.toString());
					
					Object[] elements = getElements();
					if (elements == null || elements.length == 0)
						return super.isValueValid(element, rowNum, colNum, value);
					
					for (Object temp : elements) {
						// Rows are compared by identity, so only the row being edited is skipped,
						// even if another row holds an equal object.
						if (temp == element)
							continue;
						String dir = CStringUtil.trimToEmpty(((BackupWorkDir)temp).getBakDir());
						if (!CStringUtil.equals(dir, path))
							continue;
						// Example: with an existing row "/data", entering " /data " trims to
						// "/data", matches, and is rejected after the edited row is reselected.
						SimpleMessageDialog.openError("目录已存在!"); //$NON-NLS-1$
						selectElement(element);
						return false;
					}
				}
				
				return super.isValueValid(element, rowNum, colNum, value);
			}
		};
		
		bakDirTable.setWidth100();
		bakDirTable.setHeight100();
		//table
		CanvasItem tableCanvasItem = new CanvasItem();
		tableCanvasItem.setCanvas(bakDirTable);
		tableCanvasItem.setShowTitle(false);
		tableCanvasItem.setColSpan(3);
		tableCanvasItem.setWidth("*");
		
		//empty
		StaticTextItem emptyItem = new StaticTextItem();
		emptyItem.setShowTitle(false);
		emptyItem.setWidth("*");
		
		//add button
		addBtn = new ButtonItem();
		addBtn.setTitle("添加");
		addBtn.setWidth("*");
		addBtn.setStartRow(false);
		addBtn.setEndRow(false);
		addBtn.setShowTitle(false);
		addBtn.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				BackupWorkDir newElement = new BackupWorkDir();
				bakDirTable.addElement(newElement);
				// The new row starts empty and opens straight into editing of its path column,
				// found by its index in the table.
				bakDirTable.startEditing(bakDirTable.getElementIndex(newElement), 0, false);
			}
		});
		
		//del button
		delBtn = new ButtonItem();
		delBtn.setTitle("删除");
		delBtn.setWidth("*");
		delBtn.setStartRow(false);
		delBtn.setEndRow(false);
		delBtn.setDisabled(true);
		delBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				Object[] selectElements = bakDirTable.getSelectElements();
				if(selectElements == null || selectElements.length == 0) return;
				// The index of the first selected row is taken before removal and used to place
				// the selection afterwards. Default rows in the selection are skipped and remain.
				int idx = bakDirTable.getElementIndex(selectElements[0]);
				for (Object element : selectElements) {
					if(!((BackupWorkDir)element).isDefaultDir())  bakDirTable.removeElement(element);
				}
				// After deletion the same index is selected if it still exists, so the row that
				// moved up is selected; otherwise the row before it. Example: three rows, delete
				// row 2, count becomes 2, so row 1 is selected.
				if(idx==0) bakDirTable.selectElement(0);
				else {
					if(idx < bakDirTable.getElementCount()) bakDirTable.selectElement(idx);
					else  bakDirTable.selectElement(idx-1);
				}
			}
		});

		bakDirTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				Object[] elements = bakDirTable.getSelectElements();
				if(elements == null || elements.length == 0){
					delBtn.setDisabled(true);
				}else{
					// Deleting is allowed as soon as one selected row is not a default directory;
					// a selection made only of default rows keeps the button disabled.
					boolean allDefaultDir = true;
					for (Object element : elements) {
						if(!((BackupWorkDir)element).isDefaultDir()){
							allDefaultDir = false;
							break;
						}
					}
					if(allDefaultDir){
						delBtn.setDisabled(true);
					}else{
						delBtn.setDisabled(false);
					}
				}
			}
		});
		
		rootForm.setItems(new FormItem[] { tableCanvasItem, emptyItem, addBtn, delBtn });
	}
	
	@Override
	protected void initDialog() {
		// Each table row is a new BackupWorkDir filled by reset from the original, not the object
		// from the Backups list itself.
		for(BackupWorkDir dir:backups.getBakDirList()){
			BackupWorkDir newDir = new BackupWorkDir();
			newDir.reset(dir);
			bakDirTable.addElement(newDir);
		}
	}
	
	@Override
	protected boolean checkFields() {
		bakDirList = new ArrayList<BackupWorkDir>();
		// Rows are checked in table order; the first with an empty trimmed path is selected and
		// stops the check. Rows that pass are added to bakDirList with their stored paths
		// unchanged.
		for (Object element : bakDirTable.getElements()) {
			String dir = CStringUtil.trimToEmpty(((BackupWorkDir)element).getBakDir());
			//禁止备份工作目录为空
			if(CStringUtil.isEmpty(dir)){
				bakDirTable.focus();
				bakDirTable.selectElement(element);
				SimpleMessageDialog.openError("备份工作目录不能为空!");
				return false;
			}
			bakDirList.add((BackupWorkDir)element);
		}
		// A table with no rows is rejected too, so a confirmed list is never empty.
		if(bakDirList.size() == 0){
			SimpleMessageDialog.openError("没有指定备份工作目录");
			bakDirTable.focus();
			return false;
		}
		return true;
	}
	
	@Override
	protected void okPressed() {
		// Replaces the directory list of backups with the rows accepted by checkFields.
		backups.setBakDirList(bakDirList);
		super.okPressed();
	}
	/**
	 * Index 0 is the label shown for a default row with no description; indexes 1 and 2 label the
	 * device type codes "1" and "2".
	 */
	public static final String[] DEVICE_TYPE_ITEMS = new String[]{"<--DEFAULT-->","磁盘","磁带"};
}
