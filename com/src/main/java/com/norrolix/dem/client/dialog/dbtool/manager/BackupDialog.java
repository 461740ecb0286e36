/*
 * Collects settings for a database, tablespace or table backup, copies them into a Backup model
 * object and sends that object to a remote backup service. The constructor derives range from the
 * concrete Backups subtype, and range then decides which form items addGeneralPage builds and
 * which branches resetBackupName and checkFields take. checkFields writes form values into the
 * shared backup object that the node also holds. buildDDL and okPressed pass that object to the
 * service asynchronously. After a successful create, resetBackup copies the server's result back
 * into the same object before the node is added and the dialog is destroyed.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.BackupNode;
import com.norrolix.dem.client.service.dbtool.manager.IBackupService;
import com.norrolix.dem.client.service.dbtool.manager.IBackupServiceAsync;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.Cipher;
import com.norrolix.manager.model.DatabaseBackups;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableBackups;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class BackupDialog extends DatabaseObjectDialog {
	/**
	 * Backup scope: 1 is database, 2 is tablespace, 3 is table, as getDatabaseObjectTypeName
	 * labels them. It is set in the constructor and decides which form items exist, so items built
	 * for one scope are null in the others.
	 */
	private int range = 1;

	private TextItem backupNameText;

	private RadioGroupItem backupTypeRG;

	private TextItem backupPathText;

	private TextItem maxSizeText;

	private CheckboxItem sizeCheckBox;

	private RadioGroupItem backupCompressRG;

	private RadioGroupItem backupLogRG;

	private RadioGroupItem encryptTypeRG;

	private CommonPasswordItem passwordText;

	private CommonPasswordItem confirmPasswordText;

	private SelectItem encCipherSelect;

	private TextItem backupDescText;

	private TextItem paraText;

	/**
	 * Only entries whose type is 1 or 2 are offered in the cipher select.
	 */
	private List<Cipher> cipherList;

	private SelectItem schemaNameSelect;

	private SelectItem tableNameSelect;

	/**
	 * Fills the schema select, and updateTableNameSelect searches it by name to find the chosen
	 * Schema.
	 */
	private List<Schema> schemaList;

	private final IBackupServiceAsync backupService = GWT.create(IBackupService.class);

	private SelectItem tsNameSelect;

	/**
	 * Supplies the backup directory used to seed the incremental path table and to build default
	 * backup paths.
	 */
	private Backups backups;
	/**
	 * The node's own model object; checkFields fills it in place, and the service calls receive
	 * this instance.
	 */
	private Backup backup;

	private Schema curSchema;
	/**
	 * Replaced by the service result whenever the schema selection changes.
	 */
	private List<Table> tabList;
	private List<TableSpace> tsList;

	/**
	 * Rows are BackupDir elements; it is built only for range 1 or 2, so it stays null for table
	 * backups.
	 */
	private CommonTable incrDirTable;
	private CanvasItem incrDirTableCanvas;

	public BackupDialog(int actionType, BackupNode backupNode, Backups backups, List<Cipher> cipherList,
			List<Schema> schemaList, Schema curSchema, List<Table> tabList, List<TableSpace> tsList) {
		super(actionType, backupNode);

		this.backups = backups;
		// The range is written into the model right away, so the Backup carries its scope even
		// before checkFields runs.
		backup = (Backup) backupNode.getNodeObject();
		// Any Backups subtype other than DatabaseBackups and TableBackups falls to the else branch
		// and is treated as a tablespace backup (range 2).
		if (backups instanceof DatabaseBackups) {
			range = 1;
		} else if (backups instanceof TableBackups) {
			range = 3;
		} else {
			range = 2;
		}
		backup.setRange(range);

		this.schemaList = schemaList;
		this.curSchema = curSchema;
		this.tabList = tabList;
		this.cipherList = cipherList;
		this.tsList = tsList;

	}

	@Override
	protected String getDialogImg() {
		return Images.BACKUP;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		// For a range outside 1 to 3 the prefix stays empty and only the "备份" suffix is returned.
		String backupObjectType = "";
		switch (range) {
		case 1:
			backupObjectType = "库";
			break;
		case 2:
			backupObjectType = "表空间";
			break;
		case 3:
			backupObjectType = "表";
			break;
		}
		return backupObjectType + "备份";
	}

	@Override
	protected void createDialog() {
		addGeneralPage();

		addDDLPage();
	}

	@Override
	protected void initDialog() {
		resetBackupName();
		if (backupPathText != null && !Boolean.FALSE.equals(backupPathText.getVisible())) {
			backupNameText.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					backupPathText.setValue(getBackupPathStr(backupNameText.getValueAsString()));
				}
			});
		}
	}

	/**
	 * The form has four columns. Range 1 adds the log choice and the parallel mapping path. Range
	 * 3 adds schema and table selects but no backup type or incremental table. The remaining case
	 * adds a tablespace select. The items passed to setItems must match the fields that
	 * checkFields reads for the same range.
	 */
	private void addGeneralPage() {
		DynamicForm generalForm = newPage("常规");
		generalForm.setNumCols(4);

		backupNameText = new TextItem();
		backupNameText.setTitle("备份名");
		backupNameText.setColSpan(3);
		backupNameText.setWidth("*");
		backupNameText.setShowHint(false);
		backupNameText.setHeight(23);

		if (range == 1 || range == 2) {
			backupTypeRG = new RadioGroupItem();
			backupTypeRG.setTitle("备份类型");
			backupTypeRG.setColSpan(3);
			backupTypeRG.setVertical(false);
			LinkedHashMap<String, String> typeValueMap = new LinkedHashMap<String, String>();
			typeValueMap.put("0", "完全备份");
			typeValueMap.put("1", "增量备份");
			backupTypeRG.setValueMap(typeValueMap);
			backupTypeRG.setDefaultValue(0);
			backupTypeRG.setWidth("*");
			backupTypeRG.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					// Key "1" in the type map means incremental, and only then is the base backup
					// scan path table shown.
					if (Integer.valueOf(backupTypeRG.getValueAsString()) == 1) {
						incrDirTableCanvas.show();
					} else {
						incrDirTableCanvas.hide();
					}
				}
			});

			/** 增量备份路径 */
			incrDirTable = CreateIncrementDirTable();
			incrDirTable.setWidth100();
			incrDirTable.setHeight100();
			// The table starts with one row holding the backups' own directory.
			incrDirTable.addElement(new BackupDir(backups.getBakDir()));

			AbstractAction addIncrDirAction = new AbstractAction() {
				@Override
				public void run() {
					BackupDir element = new BackupDir("");
					incrDirTable.addElement(element);
					// The new empty row is the last one, so selecting index size-1 puts it in
					// focus for editing.
					incrDirTable.selectSingleRecord(incrDirTable.recordList.size() - 1);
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

			AbstractAction deleteIncrDirAction = new AbstractAction() {
				@Override
				public void run() {
					// Every selected row is removed. If any rows remain, the last one is selected
					// afterwards, so a selection persists; an empty table is left with nothing
					// selected.
					ListGridRecord[] rs = incrDirTable.getSelectedRecords();
					if (rs != null) {
						for (ListGridRecord r : rs) {
							incrDirTable.removeElement(incrDirTable.getElement(r));
						}
					}
					if (incrDirTable.recordList.size() > 0) {
						incrDirTable.selectSingleRecord(incrDirTable.recordList.size() - 1);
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

			VLayout tableVlayout = incrDirTable.getActionLayout("基备份扫描路径", addIncrDirAction,
					deleteIncrDirAction);

			incrDirTableCanvas = new CanvasItem();
			incrDirTableCanvas.setWidth("*");
			incrDirTableCanvas.setHeight("*");
			incrDirTableCanvas.setShowTitle(false);
			incrDirTableCanvas.setColSpan(4);
			incrDirTableCanvas.setCanvas(tableVlayout);

			// Hidden at first because the type defaults to 0, full backup.
			incrDirTableCanvas.setVisible(false);

		}

		backupPathText = new TextItem();
		backupPathText.setTitle("备份路径");
		backupPathText.setColSpan(3);
		backupPathText.setWidth("*");
		backupPathText.setShowHint(false);
		backupPathText.setHeight(23);
		// When the session may not change backup paths, the item is hidden and checkFields derives
		// the path with getBackupPathStr instead.
		if (!httpSession.canModifyBakupPath()) {
			backupPathText.setVisible(false);
		}

		maxSizeText = new TextItem();
		maxSizeText.setTitle("备份最大大小");
		maxSizeText.setColSpan(1);
		maxSizeText.setWidth("*");
		// It starts at 2048 and stays disabled until the limit checkbox is ticked. The key filter
		// admits digits only. The 16 to 2048 range shown beside it is enforced in checkFields.
		maxSizeText.setValue(2048);
		maxSizeText.setKeyPressFilter("[0-9]");
		maxSizeText.setDisabled(true);

		StaticTextItem maxSizeDesc = new StaticTextItem();
		maxSizeDesc.setValue("(M:16~2048)");
		maxSizeDesc.setShowTitle(false);

		sizeCheckBox = new CheckboxItem("限制");
		sizeCheckBox.setShowTitle(false);
		sizeCheckBox.setColSpan(1);
		sizeCheckBox.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (sizeCheckBox.getValueAsBoolean()) {
					maxSizeText.enable();
				} else {
					maxSizeText.disable();
				}
			}
		});

		backupCompressRG = new RadioGroupItem();
		backupCompressRG.setTitle("备份压缩");
		backupCompressRG.setColSpan(4);
		backupCompressRG.setWidth("*");
		backupCompressRG.setVertical(false);
		// The keys are the strings "false" and "true", which checkFields turns back into booleans
		// with Boolean.valueOf.
		LinkedHashMap<String, String> booleanValueMap = new LinkedHashMap<String, String>();
		booleanValueMap.put("false", "不压缩");
		booleanValueMap.put("true", "压缩");
		backupCompressRG.setValueMap(booleanValueMap);
		backupCompressRG.setDefaultValue(false);

		encryptTypeRG = new RadioGroupItem();
		encryptTypeRG.setTitle("加密类型");
		encryptTypeRG.setColSpan(3);
		encryptTypeRG.setWidth("*");
		encryptTypeRG.setVertical(false);
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("0", "不加密");
		valueMap.put("1", "简单口令加密");
		valueMap.put("2", "完全数据加密");
		encryptTypeRG.setValueMap(valueMap);
		encryptTypeRG.setDefaultValue(0);
		// Type 0 disables the password, confirmation and cipher items. Types 1 and 2 enable all
		// three and move focus to the password. The handler runs only after the user changes the
		// value, by which time those items, created further down, already exist.
		encryptTypeRG.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				switch (Integer.valueOf(encryptTypeRG.getValueAsString())) {
				case 0:
					passwordText.disable();
					confirmPasswordText.disable();
					encCipherSelect.disable();
					break;
				case 1:
				case 2:
					passwordText.enable();
					confirmPasswordText.enable();
					encCipherSelect.enable();
					passwordText.focusInItem();
					break;
				}
			}
		});

		passwordText = new CommonPasswordItem();
		passwordText.setTitle("加密密码");
		passwordText.setColSpan(3);
		passwordText.setWidth("*");
		passwordText.setDisabled(true);

		confirmPasswordText = new CommonPasswordItem();
		confirmPasswordText.setTitle("确认密码");
		confirmPasswordText.setColSpan(3);
		confirmPasswordText.setWidth("*");
		confirmPasswordText.setDisabled(true);

		encCipherSelect = new SelectItem();
		encCipherSelect.setAttribute("escapeHTML", true);
		encCipherSelect.setTitle("加密算法");
		encCipherSelect.setColSpan(3);
		encCipherSelect.setWidth("*");
		List<String> cipherNames = new ArrayList<String>();
		// A blank first entry, together with setDefaultToFirstOption, makes the cipher start out
		// empty.
		cipherNames.add("");
		for (Cipher cipher : cipherList) {
			if (cipher.getType() == 1 || cipher.getType() == 2) {
				cipherNames.add(cipher.getName());
			}
		}
		encCipherSelect.setValueMap(cipherNames.toArray(new String[cipherNames.size()]));
		encCipherSelect.setDefaultToFirstOption(true);
		encCipherSelect.setDisabled(true);

		backupDescText = new TextItem();
		backupDescText.setTitle("备份描述");
		backupDescText.setColSpan(3);
		backupDescText.setWidth("*");
		backupDescText.setHeight(23);

		if (range == 1) {
			backupLogRG = new RadioGroupItem();
			backupLogRG.setTitle("备份日志");
			backupLogRG.setColSpan(3);
			backupLogRG.setWidth("*");
			backupLogRG.setVertical(false);
			booleanValueMap = new LinkedHashMap<String, String>();
			booleanValueMap.put("false", "不备份日志");
			booleanValueMap.put("true", "备份日志");
			backupLogRG.setValueMap(booleanValueMap);
			// This item exists only for range 1, and checkFields reads it only in that case.
			backupLogRG.setDefaultValue(true);

			paraText = new TextItem();
			paraText.setTitle("并行映射文件路径");
			paraText.setColSpan(3);
			paraText.setWidth("*");
			paraText.setShowHint(false);
			if (!httpSession.canModifyBakupPath()) {
				paraText.setVisible(false);
			}

			generalForm.setItems(backupNameText, backupTypeRG, backupPathText, maxSizeText, maxSizeDesc, sizeCheckBox,
					backupCompressRG, backupLogRG, encryptTypeRG, passwordText, confirmPasswordText, encCipherSelect,
					backupDescText, paraText, incrDirTableCanvas);
		} else if (range == 3) {
			schemaNameSelect = new SelectItem();
			schemaNameSelect.setAttribute("escapeHTML", true);
			schemaNameSelect.setTitle("模式名");
			schemaNameSelect.setColSpan(3);
			schemaNameSelect.setWidth("*");
			// With a null or empty list, the select gets no options and no value. Otherwise it
			// starts on curSchema's name, or on the first schema when curSchema is null.
			if (schemaList != null && schemaList.size() > 0) {
				LinkedHashMap<String, String> schNameValueMap = new LinkedHashMap<String, String>();
				for (Schema schema : schemaList) {
					schNameValueMap.put(schema.getName(), schema.getName());
				}
				schemaNameSelect.setValueMap(schNameValueMap);
				if (curSchema != null) {
					schemaNameSelect.setValue(curSchema.getName());
				} else {
					schemaNameSelect.setValue(schemaList.get(0).getName());
				}
			}
			// Changing the schema reloads its tables asynchronously; the table select and the
			// backup name are updated only when the reply arrives.
			schemaNameSelect.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					updateTableNameSelect();
				}
			});

			tableNameSelect = new SelectItem();
			tableNameSelect.setAttribute("escapeHTML", true);
			tableNameSelect.setTitle("表名");
			tableNameSelect.setColSpan(3);
			tableNameSelect.setWidth("*");
			// The table select starts on the first table in tabList; with no tables it stays empty
			// and checkFields rejects it.
			if (tabList != null && tabList.size() > 0) {
				List<String> tempTabList = new ArrayList<String>();
				for (Table table : tabList) {
					tempTabList.add(table.getName());
				}

				tableNameSelect.setValueMap(tempTabList.toArray(new String[tempTabList.size()]));
				tableNameSelect.setValue(tempTabList.get(0));
			}
			tableNameSelect.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					resetBackupName();
				}
			});

			generalForm.setItems(schemaNameSelect, tableNameSelect, backupNameText, backupPathText, maxSizeText,
					maxSizeDesc, sizeCheckBox, backupCompressRG, encryptTypeRG, passwordText, confirmPasswordText,
					encCipherSelect, backupDescText);
		} else {
			tsNameSelect = new SelectItem();
			tsNameSelect.setAttribute("escapeHTML", true);
			tsNameSelect.setTitle("表空间名");
			tsNameSelect.setColSpan(3);
			tsNameSelect.setWidth("*");
			if (tsList != null && tsList.size() > 0) {
				List<String> tempTsList = new ArrayList<String>();
				String tsName;
				for (TableSpace ts : tsList) {
					tsName = ts.getName();
					// The four named tablespaces are left out of the choice. If nothing else
					// remains, the select has no value, and checkFields reports an empty
					// tablespace name.
					if (!CStringUtil.equals(tsName, "RLOG") && !CStringUtil.equals(tsName, "ROLL")
							&& !CStringUtil.equals(tsName, "SYSTEM") && !CStringUtil.equals(tsName, "TEMP")) {
						tempTsList.add(tsName);
					}
				}

				if (tempTsList.size() > 0) {
					tsNameSelect.setValueMap(tempTsList.toArray(new String[tempTsList.size()]));
					tsNameSelect.setValue(tempTsList.get(0));
				}
			}
			tsNameSelect.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					resetBackupName();
				}
			});

			generalForm.setItems(tsNameSelect, backupNameText, backupTypeRG, backupPathText, maxSizeText, maxSizeDesc,
					sizeCheckBox, backupCompressRG, encryptTypeRG, passwordText, confirmPasswordText, encCipherSelect,
					backupDescText, incrDirTableCanvas);
		}
	}

	/**
	 * One editable column holds each row's directory, and edited text is trimmed before it is
	 * stored in the BackupDir.
	 */
	private CommonTable CreateIncrementDirTable() {
		return new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "路径" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				return ((BackupDir) element).getDir();
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				String dirText = CStringUtil.trimToEmpty(newValue.toString());
				((BackupDir) element).setDir(dirText);
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				return true;
			}

		};
	}

	/**
	 * The name is the object name followed by "_BAK_" and the current date from CDateUtil format
	 * 4. For example, schema "S" and table "T1" give "S_T1_BAK_" followed by the date string. The
	 * path is refreshed only when its item is visible.
	 */
	protected void resetBackupName() {
		String prefix = "_BAK_" + CDateUtil.getDateString(new Date(), 4);
		String backupName = "";
		switch (range) {
		case 1:
			backupName = httpSession.getDatabase().getName() + prefix;
			break;
		case 2:
			backupName = (CStringUtil.trimToEmpty(tsNameSelect.getValueAsString())) + prefix;
			break;
		case 3:
			backupName = CStringUtil.trimToEmpty(schemaNameSelect.getValueAsString()) + "_"
					+ CStringUtil.trimToEmpty(tableNameSelect.getValueAsString()) + prefix;
			break;
		}
		// The regex matches a literal double quote, so every '"' is stripped from the name, e.g. a
		// quoted schema name loses its quotes.
		backupName = backupName.replaceAll("\\\"", "");

		backupNameText.setValue(backupName);
		if (backupPathText != null && !Boolean.FALSE.equals(backupPathText.getVisible())) {
			backupPathText.setValue(getBackupPathStr(backupName));
		}
	}

	/**
	 * The separator is chosen by whether the directory already contains a backslash. For example,
	 * "/data/bak" plus "X" gives "/data/bak/X.bak", and "D:\bak\" plus "X" gives "D:\bak\X.bak",
	 * with no doubled separator.
	 */
	private String getBackupPathStr(String backupName) {
		String backupDir = backups.getBakDir();
		StringBuilder temp = new StringBuilder();
		temp.append(backupDir);
		if (backupDir.contains("\\")) {
			if (!backupDir.endsWith("\\")) {
				temp.append("\\");
			}
		} else {
			if (!backupDir.endsWith("/")) {
				temp.append("/");
			}
		}
		temp.append(backupName);
		temp.append(".bak");
		return temp.toString().replaceAll("\\\"", "");
	}

	/**
	 * The last schema whose name equals the selected value wins. If none matches, no request is
	 * sent and the table select keeps its old entries.
	 */
	protected void updateTableNameSelect() {
		curSchema = null;
		for (Schema schema : schemaList) {
			if (schema.getName().equals(schemaNameSelect.getValueAsString())) {
				curSchema = schema;
			}
		}
		if (curSchema != null) {
			backupService.getTables(httpSession, curSchema, new AsyncCallback<List<Table>>() {
				@Override
				public void onSuccess(List<Table> result) {
					tabList = result;
					String[] tabNames = new String[result.size()];

					int i = 0;
					for (Table table : result) {
						tabNames[i] = table.getName();
						i++;
					}

					// Clearing first means an empty result leaves no stale table name selected; in
					// that case resetBackupName builds the name with an empty table part.
					tableNameSelect.clearValue();
					tableNameSelect.setValueMap(tabNames);
					if (tabNames.length > 0) {
						tableNameSelect.setValue(tabNames[0]);
					}
					resetBackupName();
				}

				@Override
				public void onFailure(Throwable caught) {
					// On failure, the table select and tabList keep the previous schema's values.
					SimpleMessageDialog.openError("获取表失败!", caught);
				}
			});
		}
	}

	@Override
	protected boolean checkFields(boolean check) {
		String name = "";
		if (range == 2) {
			name = CStringUtil.trimToEmpty(tsNameSelect.getValueAsString());
			if (check && CStringUtil.isEmpty(name)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("表空间名不能为空!");
				selectPage(0);
				tsNameSelect.focusInItem();
				return false;
			}
			backup.setObjName(name);
		} else if (range == 3) {
			name = CStringUtil.trimToEmpty(schemaNameSelect.getValueAsString());
			if (check && CStringUtil.isEmpty(name)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("模式名不能为空!");
				selectPage(0);
				schemaNameSelect.focusInItem();
				return false;
			}
			backup.setSchemaName(name);

			name = CStringUtil.trimToEmpty(tableNameSelect.getValueAsString());
			if (check && CStringUtil.isEmpty(name)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("表名不能为空!");
				selectPage(0);
				tableNameSelect.focusInItem();
				return false;
			}
			backup.setObjName(name);
		}

		String backupName = CStringUtil.trimToEmpty(backupNameText.getValueAsString());
		if (check && CStringUtil.isEmpty(backupName)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("备份名不能为空!");
			selectPage(0);
			backupNameText.focusInItem();
			return false;
		}
		backup.setName(backupName);

		int backupType;
		if (range == 1 || range == 2) {
			backupType = Integer.valueOf(backupTypeRG.getValueAsString());

			// The directory list is set only for incremental backups; a full backup leaves any
			// earlier dirList on the model unchanged.
			if (backupType == 1) {
				Object[] objs = incrDirTable.getElements();

				List<String> dirList = new ArrayList<String>();
				for (Object obj : objs) {
					dirList.add(((BackupDir) obj).getDir());
				}

				backup.setDirList(dirList);
			}

			backup.setType(backupType);
		}

		String backupPath = "";
		// A visible path is the user's text and must not be empty. A hidden path is rebuilt from
		// the backup name so that it always gets a value.
		if (!Boolean.FALSE.equals(backupPathText.getVisible())) {
			backupPath = CStringUtil.trimToEmpty(backupPathText.getValueAsString());
			if (check && CStringUtil.isEmpty(backupPath)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("备份路径不能为空!");
				selectPage(0);
				backupPathText.focusInItem();
				return false;
			}

			// A path shorter than 4 characters cannot already end in ".bak", so the suffix is
			// added straight away, e.g. "ab" becomes "ab.bak".
			int pathLength = backupPath.length();

			// append ".bak" unless the path already ends with it (case-insensitive)
			if (pathLength >= 4) {
				// For example, "D:/x.BAK" is kept as it is, while "D:/x.bk" becomes "D:/x.bk.bak".
				if ((backupPath.charAt(pathLength - 1) == 'k' || backupPath.charAt(pathLength - 1) == 'K')
						&& (backupPath.charAt(pathLength - 2) == 'a' || backupPath.charAt(pathLength - 2) == 'A')
						&& (backupPath.charAt(pathLength - 3) == 'b' || backupPath.charAt(pathLength - 3) == 'B')
						&& backupPath.charAt(pathLength - 4) == '.') {
				} else {
					backupPath += ".bak";
				}
			} else {
				backupPath += ".bak";
			}
		} else {
			backupPath = getBackupPathStr(backupName);
		}
		backup.setPath(backupPath);

		int encryptType = Integer.valueOf(encryptTypeRG.getValueAsString());
		String password = "";
		if (encryptType != 0) {
			password = CStringUtil.trimToEmpty(passwordText.getValueAsString());
			if (check) {
				if (CStringUtil.isEmpty(password)) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("密码不能为空!");
					selectPage(0);
					passwordText.focusInItem();
					return false;
				}
				// The limit counts encoded bytes, not characters, so multibyte characters use up
				// the 128 faster.
				if (password.getBytes().length > 128) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("密码太长!");
					selectPage(0);
					passwordText.focusInItem();
					return false;
				}

				if (!CStringUtil.equals(password, CStringUtil.trimToEmpty(confirmPasswordText.getValueAsString()))) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("两次密码输入不一致!");
					selectPage(0);
					confirmPasswordText.focusInItem();
					return false;
				}
			}
		}
		backup.setEncryptType(encryptType);
		// With encryption type 0 the password sent is the empty string, whatever is typed in the
		// disabled items.
		backup.setPassword(password);

		// The value is passed on as selected, and that can be the blank first entry.
		String encryptCipher = encCipherSelect.getValueAsString();
		backup.setEncryptCipher(encryptCipher);

		// Compression maps to level 1 for "true" and 0 for "false".
		backup.setCompresseLevel((Boolean.valueOf(backupCompressRG.getValueAsString())) ? 1 : 0);

		if (range == 1) {
			backup.setWithLog(Boolean.valueOf(backupLogRG.getValueAsString()));
		}

		// Zero means no size limit. Both a value that cannot be parsed and one outside 16 to 2048
		// go through the same catch. For example, "8" or an empty box is rejected, while "512" is
		// accepted.
		int maxSize = 0;
		if (sizeCheckBox.getValueAsBoolean()) {
			try {
				maxSize = Integer.valueOf(CStringUtil.trimToEmpty(maxSizeText.getValueAsString()));
				if (maxSize < 16 || maxSize > 2048) {
					throw new NumberFormatException();
				}
			} catch (NumberFormatException e) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("备份最大大小配置无效!");
				selectPage(0);
				maxSizeText.focusInItem();
				return false;
			}
		}
		backup.setMaxSize(maxSize);

		String backupDesc = CStringUtil.trimToEmpty(backupDescText.getValueAsString());
		if (check && backupDesc.getBytes().length > 128) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("备份描述太长!");
			selectPage(0);
			backupDescText.focusInItem();
			return false;
		}
		backup.setDescription(backupDesc);

		// The parallel mapping path exists only for range 1, and it is copied only when shown to
		// the user.
		if (paraText != null && !Boolean.FALSE.equals(paraText.getVisible())) {
			backup.setParaPath(CStringUtil.trimToEmpty(paraText.getValueAsString()));
		}

		return true;
	}

	@Override
	protected void buildDDL() {
		// The server builds the statement from the backup as it stands, so it reflects whatever
		// checkFields last wrote into it.
		backupService.buildBackupDDL(httpSession, backup, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败!", caught);
			}
		});
	}

	@Override
	protected void okPressed() {
		// On success, the returned fields are copied in before the node is added, so the new node
		// shows server-assigned values such as the id. On failure the error is shown and the
		// dialog is re-enabled so the user can retry.
		backupService.createBackup(httpSession, backup, new AsyncCallback<Backup>() {
			@Override
			public void onSuccess(Backup result) {
				resetBackup(result);

				addNewNode();
				destroy();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("创建备份失败!", caught);
				enableDialog();
			}
		});
	}

	/**
	 * Copies field by field into the existing object rather than replacing it, because the node
	 * keeps a reference to this same Backup instance.
	 */
	protected void resetBackup(Backup newBackup) {
		backup.setId(newBackup.getId());
		backup.setName(newBackup.getName());
		backup.setDescription(newBackup.getDescription());
		backup.setType(newBackup.getType());

		backup.setRange(newBackup.getRange());
		backup.setSchemaName(newBackup.getSchemaName());
		backup.setObjName(newBackup.getObjName());
		backup.setBaseName(newBackup.getBaseName());

		backup.setBackupTime(newBackup.getBackupTime());
		backup.setPath(newBackup.getPath());
		backup.setPageSize(newBackup.getPageSize());
		backup.setExtentSize(newBackup.getExtentSize());
		backup.setCaseSensitive(newBackup.isCaseSensitive());
		backup.setLogPageSize(newBackup.getLogPageSize());
		backup.setCharset(newBackup.getCharset());
		backup.setDbVersion(newBackup.getDbVersion());
		backup.setGlobalVersion(newBackup.getGlobalVersion());
		backup.setEnablePolicy(newBackup.isEnablePolicy());

		backup.setEncryptType(newBackup.getEncryptType());
		backup.setCompresseLevel(newBackup.getCompresseLevel());
		backup.setPassword(newBackup.getPassword());
		backup.setEncryptCipher(newBackup.getEncryptCipher());

		// This tests the range just copied from the server result, and only database backups take
		// the log flag.
		if (backup.getRange() == 1) {
			backup.setWithLog(newBackup.isWithLog());
		}
	}
}
