/*
 * Dialog for restoring a backup at one of three scopes, chosen by the backup's range: 1 goes to
 * the database-restore service calls, 2 to the tablespace ones, 3 to the table ones. The
 * constructor fixes the range and the display name; createDialog then builds the pages.
 * checkFields copies the form state into fields (restore mode, password, cipher, directory and
 * file lists). buildDDL and okPressed send those fields to the asynchronous restore service, so
 * they only carry what the last checkFields run collected. buildDDL previews the SQL; okPressed
 * runs the restore and closes the dialog on success.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.navigate.dbtool.node.manager.BackupNode;
import com.norrolix.dem.client.service.dbtool.manager.IRestoreService;
import com.norrolix.dem.client.service.dbtool.manager.IRestoreServiceAsync;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.Cipher;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.RestoreFile;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BackupRestoreDialog extends DatabaseObjectDialog {

	private Backup backup;
	private TextItem objNameText;
	/**
	 * Restore scope from the backup. It picks the title wording, whether the archive and file
	 * tables exist, and which service method is called.
	 */
	private int range;
	private String objTypeName = "";
	private String objName = "";
	private TextItem backupNameText;
	private TextItem backupPathText;
	private RadioGroupItem restoreTypeRG;
	private CommonPasswordItem passwordText;
	private SelectItem encCipherSelect;
	private List<Cipher> cipherList;
	private CommonTable backupDirTable;
	private CommonTable archDirTable;
	private CommonTable restoreFileTable;
	private List<RestoreFile> resFileList;

	/**
	 * Rows of the restore-file table gathered by checkFields. It stays null when that table was
	 * never built.
	 */
	private List<RestoreFile> fileList;
	private List<RestoreFile> archDirList;
	private List<RestoreFile> bakDirList;
	/**
	 * Set by checkFields only when a non-empty cipher is selected. Otherwise it keeps its previous
	 * value, which starts as null.
	 */
	private String cipherName;
	private String password;
	/**
	 * True means restore by backup name, false by backup path. checkFields sets it, and it is
	 * forced true when the user cannot change paths.
	 */
	private boolean useName;
	
	private IRestoreServiceAsync restoreService = (IRestoreServiceAsync) GWT.create(IRestoreService.class);
	private DynamicForm pathForm;
	
	/**
	 * The range must be set before createDialog runs, because page layout depends on it. A range
	 * other than 1 to 3 leaves the title parts empty, and buildDDL and okPressed then send
	 * nothing.
	 */
	public BackupRestoreDialog(int actionType, BackupNode backupNode,List<Cipher> cipherList,List<RestoreFile> resFileList) {
		super(actionType, backupNode);
		backup = (Backup) backupNode.getNodeObject();
		range = backup.getRange();
		this.cipherList=cipherList;
		this.resFileList=resFileList;
		switch (range) {
		case 1:
			objTypeName = "库";
			objName = backup.getObjName();
			break;
		case 2:
			objTypeName = "表空间";
			objName = backup.getObjName();
			break;
		// Tables are shown schema-qualified, for example schema "S" and object "T" give "S.T".
		case 3:
			objTypeName = "表";
			objName = backup.getSchemaName() + "." + backup.getObjName();
			break;
		}
	}
	
	@Override
	protected String getDialogTitle(DatabaseObject dbObject) {
		return objTypeName + "备份恢复" + " - " + objName;
	}
	
	@Override
	protected String getDialogImg() {
		return Images.BACKUP;
	}
	

	@Override
	protected void createDialog() {
		addGeneralPage();
		// The advanced path page is built only with path-modify permission. Without it, pathForm
		// stays null and checkFields skips all list collection.
		if (httpSession.canModifyBakupPath()){
			addPathPage();
		}
		addDDLPage();
	}

	private void addGeneralPage() {
		DynamicForm generalForm = newPage("常规");
		generalForm.setNumCols(4);
		objNameText = new TextItem();
		objNameText.setTitle(objTypeName+"名");
		objNameText.setColSpan(3);
		objNameText.setWidth("*");
		objNameText.setValue(objName);
		objNameText.setDisabled(true);

		backupNameText = new TextItem();
		backupNameText.setTitle("备份名");
		backupNameText.setColSpan(3);
		backupNameText.setWidth("*");
		backupNameText.setValue(backup.getName());
		backupNameText.setDisabled(true);

		backupPathText = new TextItem();
		backupPathText.setTitle("备份路径");
		backupPathText.setColSpan(3);
		backupPathText.setWidth("*");
		backupPathText.setValue(backup.getPath());
		backupPathText.setDisabled(true);

		restoreTypeRG = new RadioGroupItem();
		restoreTypeRG.setTitle("恢复方式");
		restoreTypeRG.setColSpan(3);
		restoreTypeRG.setWidth("*");
		restoreTypeRG.setVertical(false);
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1", "使用备份名");
		valueMap.put("2", "使用备份路径");
		restoreTypeRG.setValueMap(valueMap);
		// The default is mode 2, restore by backup path. checkFields parses this value as an
		// integer, so the keys must stay numeric strings.
		restoreTypeRG.setValue(2);

		// Without path permission the path and mode controls are hidden but still added to the
		// form. checkFields reads the hidden radio group and then treats the mode as
		// restore-by-name.
		if(!httpSession.canModifyBakupPath()){
			backupPathText.setVisible(false);
			restoreTypeRG.setVisible(false);
		}
		
		
		// Password and cipher controls exist only for encrypted backups. checkFields relies on
		// passwordText being null for an unencrypted backup.
		if (backup.getEncryptType() != 0) {
			passwordText = new CommonPasswordItem();
			passwordText.setTitle("加密密码");
			passwordText.setColSpan(3);
			passwordText.setWidth("*");

			encCipherSelect = new SelectItem();
			encCipherSelect.setAttribute("escapeHTML", true);
			encCipherSelect.setTitle("加密算法");
			encCipherSelect.setColSpan(3);
			encCipherSelect.setWidth("*");
			encCipherSelect.setDefaultToFirstOption(true);

			List<String> cipherNames = new ArrayList<String>();
			// The leading empty entry lets the user pick no cipher. checkFields then leaves
			// cipherName unchanged. Only ciphers of type 1 or 2 are offered.
			cipherNames.add("");
			// With a null or empty cipher list no value map is set, so the select offers no
			// choices.
			if (cipherList != null && cipherList.size() > 0) {
				for (Cipher cipher : cipherList) {
					if (cipher.getType() == 1 || cipher.getType() == 2) {
						cipherNames.add(cipher.getName());
					}
				}
				encCipherSelect.setValueMap(cipherNames.toArray(new String[cipherNames.size()]));
			}

			generalForm.setItems(objNameText, backupNameText, backupPathText, restoreTypeRG, passwordText,
					encCipherSelect);
		} else {
			generalForm.setItems(objNameText, backupNameText, backupPathText, restoreTypeRG);
		}
	}

	private void addPathPage() {
		pathForm = newPage("高级");
		pathForm.setNumCols(4);
		
		backupDirTable = CreateBackupDirTable();
		backupDirTable.setWidth100();
		backupDirTable.setHeight100();
		// Adds an empty directory row and selects it. The blank name must be filled in, or
		// checkFields rejects it when checking.
		AbstractAction addBakDirAction = new AbstractAction() {
			@Override
			public void run() {
				RestoreFile restoreFile = new RestoreFile();
				backupDirTable.addElement(restoreFile);
				backupDirTable.selectSingleRecord(backupDirTable.recordList.size() - 1);
			}
			
			@Override
			public String getActionName() {
				return "添加";
			}
			
			@Override
			public String getActionImage() {
				return Images.ADD;
			}
		};
		
		AbstractAction deleteBakDirAction = new AbstractAction() {
			@Override
			public void run() {
				ListGridRecord[] rs = backupDirTable.getSelectedRecords();
				if (rs != null) {
					for (ListGridRecord r : rs) {
						backupDirTable.removeReocrd(r);
					}
				}
				// After deletion the last remaining row is selected, if any rows are left.
				if (backupDirTable.recordList != null && backupDirTable.recordList.size() > 0) {
					backupDirTable.selectSingleRecord(backupDirTable.recordList.size() - 1);
				}
			}
			
			@Override
			public String getActionName() {
				return "删除";
			}
			
			@Override
			public String getActionImage() {
				return Images.DELETE;
			}
		};
		VLayout bakTableVlayout = backupDirTable.getActionLayout("备份目录", addBakDirAction, deleteBakDirAction);
		
		CanvasItem bakDirTableCanvas = new CanvasItem();
		bakDirTableCanvas.setWidth("*");
		bakDirTableCanvas.setHeight("*");
		bakDirTableCanvas.setShowTitle(false);
		bakDirTableCanvas.setColSpan(4);
		bakDirTableCanvas.setCanvas(bakTableVlayout);
		
		//表空间和库才有的项
		if (range == 3){
			pathForm.setItems(bakDirTableCanvas);
		} else {
		
			archDirTable = CreateBackupDirTable();
			archDirTable.setWidth100();
			archDirTable.setHeight100();
			AbstractAction addArchDirAction = new AbstractAction() {
				@Override
				public void run() {
					RestoreFile restoreFile = new RestoreFile();
					archDirTable.addElement(restoreFile);
					archDirTable.selectSingleRecord(archDirTable.recordList.size() - 1);
				}
				
				@Override
				public String getActionName() {
					return "添加";
				}
				
				@Override
				public String getActionImage() {
					return Images.ADD;
				}
			};
			
			AbstractAction deleteArchDirAction = new AbstractAction() {
				@Override
				public void run() {
					ListGridRecord[] rs = archDirTable.getSelectedRecords();
					if (rs != null) {
						for (ListGridRecord r : rs) {
							archDirTable.removeReocrd(r);
						}
					}
					if (archDirTable.recordList != null && archDirTable.recordList.size() > 0) {
						archDirTable.selectSingleRecord(archDirTable.recordList.size() - 1);
					}
				}
				
				@Override
				public String getActionName() {
					return "删除";
				}
				
				@Override
				public String getActionImage() {
					return Images.DELETE;
				}
			};
			VLayout archTableVlayout = archDirTable.getActionLayout("归档目录", addArchDirAction, deleteArchDirAction);
			
			CanvasItem archDirTableCanvas = new CanvasItem();
			archDirTableCanvas.setWidth("*");
			archDirTableCanvas.setHeight("*");
			archDirTableCanvas.setShowTitle(false);
			archDirTableCanvas.setColSpan(4);
			archDirTableCanvas.setCanvas(archTableVlayout);
			
			StaticTextItem staticItem = new StaticTextItem();
			staticItem.setShowTitle(false);  
			staticItem.setValue("恢复文件:");
			staticItem.setColSpan(4);
			staticItem.setWidth("*");
			 
			restoreFileTable = CreateRestoreFileTable();
			restoreFileTable.setWidth100();
			restoreFileTable.setHeight100();
			// The file table is filled from the list passed to the constructor. Rows are edited in
			// place, so changes to the restore path land on those same RestoreFile objects.
			if(resFileList != null)
			restoreFileTable.setElements(resFileList.toArray());
			VLayout vlayout = new VLayout();
			vlayout.setLayoutMargin(0);
			vlayout.setPadding(0);
			vlayout.addMember(restoreFileTable);   
			CanvasItem fileTableCanvas = new CanvasItem();  
			fileTableCanvas.setWidth("*");
			fileTableCanvas.setHeight("*");
			fileTableCanvas.setShowTitle(false);
			fileTableCanvas.setColSpan(4);
			fileTableCanvas.setCanvas(vlayout);
			
			pathForm.setItems(bakDirTableCanvas,archDirTableCanvas,staticItem,fileTableCanvas);
		}
	}
	
	/**
	 * Builds a single-column editable table whose rows are RestoreFile objects keyed by name. Both
	 * directory tables are built this way.
	 */
	private CommonTable CreateBackupDirTable() {
		CommonTable table = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "目录" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				return ((RestoreFile) element).getName();
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				// The edited directory is stored trimmed, so a name made only of spaces becomes
				// empty and fails validation.
				String dirText = CStringUtil.trimToEmpty(newValue.toString());
				((RestoreFile) element).setName(dirText);
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				return true;
			}
		};
		return table;
	}
	
	/**
	 * Builds the restore-file table with three columns: the original path, the target path and the
	 * file type. Only the target path (column 1) can be edited.
	 */
	private CommonTable CreateRestoreFileTable() {
		CommonTable table = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "源文件文件路径", "恢复后文件路径","文件类型" }; 
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String text = "";
				RestoreFile file=(RestoreFile) element;
				switch (columnIndex) {
				case 0:
					text = file.getOrgName();
					break;
				case 1:
					text = file.getName();
					break;
				case 2:
					text = file.getType();
					break;
				}
				return text;
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				// A null edit is stored as an empty string. That string then fails the non-empty
				// check in checkFields.
				String text = ""; 
				if (newValue != null) {
					text = CStringUtil.trimToEmpty(newValue.toString());
				}
				RestoreFile file = (RestoreFile) element;
				switch (columnIndex) {
				case 1:
					file.setName(text);
					break;
				}
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				if (columnIndex == 1)
					return true;
				return false;
			}
		};
		return table;
	}
	
	
	/**
	 * When check is false, nothing is validated and no error is shown, but the fields are still
	 * collected. The first empty entry fails validation: an error is shown, the matching page
	 * opens, and the offending row or field is focused.
	 */
	@Override
	protected boolean checkFields(boolean check) {
		// getVisible may return null, which counts as visible here. Only an explicit false forces
		// restore-by-name.
		if (!Boolean.FALSE.equals(restoreTypeRG.getVisible())) {
			useName = Integer.valueOf(restoreTypeRG.getValueAsString()) == 1;
		} else {
			useName = true;
		}
		if (passwordText != null) {
			// The password is trimmed before both the emptiness check and its later use. It stays
			// null when the backup is unencrypted.
			password = CStringUtil.trimToEmpty(passwordText.getValueAsString());
			if (check && CStringUtil.isEmpty(password)) {
				SimpleMessageDialog.openError("密码不能为空!");
				selectPage(0);
				passwordText.focusInItem();
				return false;
			}
		}
		
		if (backup.getEncryptType() != 0) {
			if(CStringUtil.isNotEmpty(encCipherSelect.getValueAsString())){
				cipherName = encCipherSelect.getValueAsString();
			}
		}
		
		
		// Page index 1 is the path page. That page exists whenever pathForm is non-null, which
		// makes the selectPage(1) calls below valid.
		if (pathForm != null) {
			if (backupDirTable != null) {
				// The list is rebuilt on each call, so rows deleted since the last call do not
				// linger. An empty table yields an empty list, not null.
				bakDirList = new ArrayList<RestoreFile>();
				Object[] objs = backupDirTable.getElements();
				if (objs != null && objs.length != 0) {
					for (Object obj : objs) {
						RestoreFile file = (RestoreFile) obj;
						if (check && CStringUtil.isEmpty(file.getName())) {
							SimpleMessageDialog.openError("备份目录不能为空!");
							selectPage(1);
							backupDirTable.selectElement(file);
							return false;
						}
						bakDirList.add(file);
					}
				}
			}

			if (archDirTable != null) {
				archDirList = new ArrayList<RestoreFile>();
				Object[] objs = archDirTable.getElements();
				if (objs != null && objs.length != 0) {
					for (Object obj : objs) {
						RestoreFile file = (RestoreFile) obj;
						if (check && CStringUtil.isEmpty(file.getName())) {
							SimpleMessageDialog.openError("归档目录不能为空!");
							selectPage(1);
							archDirTable.selectElement(file);
							return false;
						}
						archDirList.add(file);
					}
				}
			}

			if (restoreFileTable != null) {
				fileList = new ArrayList<RestoreFile>();
				Object[] objs = restoreFileTable.getElements();
				if (objs != null && objs.length != 0) {
					for (Object obj : objs) {
						RestoreFile file = (RestoreFile) obj;
						if (check && CStringUtil.isEmpty(file.getName())) {
							SimpleMessageDialog.openError("恢复文件路径不能为空!");
							selectPage(1);
							restoreFileTable.selectElement(file);
							return false;
						}
						fileList.add(file);
					}
				}
			}
			
		}
		return true;
	}
	
	
	@Override
	protected void buildDDL() {
		switch (range) {
		case 1:
			// The password is sent wrapped in a CryptFieldModel, not as a plain string.
			restoreService.buildDatabaseRestoreDDL(httpSession, backup, useName, new CryptFieldModel(password), cipherName, bakDirList, archDirList, fileList, new AsyncCallback<String>() {
				@Override
				public void onSuccess(String result) {
					setDDL(result);
				}
				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取DDL失败!", caught);
				}
			});
			break;
		case 2:
			restoreService.buildTableSpaceRestoreDDL(httpSession, backup, useName, new CryptFieldModel(password), cipherName, bakDirList, archDirList, fileList, new AsyncCallback<List<String>>() {
				@Override
				public void onSuccess(List<String> sqlList) {
					// The tablespace service returns several statements. Each is followed by a
					// blank line, for example ["A","B"] becomes "A\n\nB\n\n". String.valueOf turns
					// a null element into "null".
					StringBuilder sql=new StringBuilder();
					for(String str:sqlList){
						sql.append(new StringBuilder(String.valueOf(str)).append("\n").append("\n").toString());
					}
					setDDL(sql.toString());
				}
				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取DDL失败!", caught);
				}
			});
			break;
		case 3:
			
			// Table restores pass only the backup directory list, matching the single table built
			// on the path page.
			restoreService.buildTableRestoreDDL(httpSession, backup, useName, new CryptFieldModel(password), cipherName, bakDirList, new AsyncCallback<String>() {
				@Override
				public void onSuccess(String result) {
					setDDL(result);
				}
				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取DDL失败!", caught);
				}
			});
			break;
		}
	}
	

	@Override
	protected void okPressed() {
		switch (range) {
		case 1:
			restoreService.restoreDatabase(httpSession, backup, useName, new CryptFieldModel(password), cipherName, bakDirList, archDirList, fileList, new AsyncCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
					// The success text uses objTypeName, so the message names the restored scope.
					SimpleMessageDialog.openInformation(objTypeName + "备份恢复成功!");
					BackupRestoreDialog.this.destroy();
				}
				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("恢复失败!", caught);
					BackupRestoreDialog.this.enableDialog();
				}
			});
			break;
		case 2:
			restoreService.restoreTableSpace(httpSession, backup, useName, new CryptFieldModel(password),cipherName,bakDirList, archDirList,  fileList, new AsyncCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
					SimpleMessageDialog.openInformation(objTypeName + "备份恢复成功!");
					BackupRestoreDialog.this.destroy();
				}
				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("恢复失败!", caught);
					BackupRestoreDialog.this.enableDialog();
				}
			});
			break;
		case 3:
			restoreService.restoreTable(httpSession, backup, useName, new CryptFieldModel(password), cipherName,bakDirList ,new AsyncCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
					SimpleMessageDialog.openInformation(objTypeName + "备份恢复成功!");
					BackupRestoreDialog.this.destroy();
				}
				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("恢复失败!", caught);
					BackupRestoreDialog.this.enableDialog();
				}
			});
			break;
		}
	}
}
