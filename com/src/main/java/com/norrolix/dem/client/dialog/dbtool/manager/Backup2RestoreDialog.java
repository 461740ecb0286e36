/*
 * Builds the restore dialog for one backup set. It has two modes: a backup range of 3 restores one
 * table picked by schema and table name, and any other range restores a table space, with optional
 * data files, backup and archive scan directories and a point-in-time limit. createDialog builds
 * the general, advanced and DDL pages and keeps each widget in a field, and initDialog fills them
 * from the Backupset, the parent Backups node and the array passed to the constructor. checkFields
 * copies every widget that exists into a fresh Restore2, which buildDDL and okPressed send to the
 * restore service along with whether the instance status is MOUNT. A null check on a field stands
 * in for a mode test, because widgets of the other mode are never created.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.Backup2Node;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2Service;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2ServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IRestore2Service;
import com.norrolix.dem.client.service.dbtool.manager.IRestore2ServiceAsync;
import com.norrolix.manager.model.BackupWorkDir;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Restore2;
import com.norrolix.manager.model.RestoreFile;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceFile;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TimeDisplayFormat;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.TimeItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backup2RestoreDialog extends DatabaseObjectDialog {
	/**
	 * Backup set being restored. Its range picks the mode, and its name, path, device type and
	 * cipher seed the form.
	 */
	private Backupset backup;
	/**
	 * Title parts. The constructor sets objTypeName from the range, and it stays null for any
	 * range other than 1, 2 or 3. objName is the backed-up object's name and is also used to
	 * preselect the table space.
	 */
	private String objTypeName, objName;

	private SelectItem schSelectItem, tabSelectItem;  // select restore table
	private SelectItem tsSelectItem; // select restore tablespace
	private TextItem backupNameText, backupPathText;

	/**
	 * Created only in table-space mode. When it is ticked, checkFields restricts the restore to
	 * the rows ticked in datafileTable.
	 */
	private CheckboxItem datafileCheckbox;
	private CommonTable datafileTable;

	// backup scan dir
	private CommonTable backupDirTable;
	/**
	 * Toolbar actions of backupDirTable. The delete action is switched on and off by that table's
	 * selection handler.
	 */
	private AbstractAction addBackupDirAction, deleteBackupDirAction;

	private CheckboxItem withIndexCheckbox, withConstraintCheckbox, // for table
			restoreStructCheckbox, restoreDataCheckbox;

	private SelectItem deviceTypeSelectItem;
	private TextItem deviceTypeText;
	private SelectItem encCipherSelectItem;
	private CommonPasswordItem passwordText;
	private SelectItem traceLevelSelectItem;
	private TextItem traceFileText;
	private ButtonItem traceFileBrowseButton;
	private TextItem taskThreadText;
	private TextItem mappedFileText;
	private ButtonItem mappedFileBrowseButton;

	/**
	 * Table-space mode only. While it is unticked, untilForm stays disabled and checkFields
	 * ignores the until values.
	 */
	private CheckboxItem untilRestoreCheckbox; // for tablespace
	private DynamicForm untilForm;
	/**
	 * Value 1 enables the date and time items and value 2 enables the LSN item; checkFields reads
	 * it the same way.
	 */
	private RadioGroupItem untilRG;
	private DateItem untilDateText;
	private TimeItem untilTimeText;
	private TextItem untilLsnText;

	/**
	 * Archive scan directories on the advanced page, created in table-space mode only. It is
	 * seeded from the same Backups directory list as backupDirTable.
	 */
	private CommonTable archDirTable;

	private AbstractAction addArchDirAction, deleteArchDirAction;

	private CheckboxItem noParallelCheckbox;

	/**
	 * Name-keyed lookups rebuilt by the combo update methods. schemaMap supplies the Schema passed
	 * to getTables and tsMap answers the objName preselect check; tabMap is filled but not read in
	 * this class.
	 */
	private Map<String, Table> tabMap = new HashMap<String, Table>();
	private Map<String, Schema> schemaMap = new HashMap<String, Schema>();
	private Map<String, TableSpace> tsMap = new HashMap<String, TableSpace>();

	/**
	 * Only one of these is set, depending on the constructor used, and the other stays null.
	 * updateSchemaCombo returns early on null and updateTablespaceCombo shows only the blank
	 * entry.
	 */
	private TableSpace[] tsList;
	private Schema[] schList;

	/**
	 * GWT.create gives client-side async proxies for the two RPC services. Results arrive later in
	 * callbacks, never as return values.
	 */
	private IRestore2ServiceAsync restore2Service = (IRestore2ServiceAsync) GWT
			.create(IRestore2Service.class);
	private IBackup2ServiceAsync backup2Service = (IBackup2ServiceAsync) GWT
			.create(IBackup2Service.class);

	/**
	 * Rebuilt from scratch by each checkFields call and null before the first one. buildDDL and
	 * okPressed send whatever the latest call left here.
	 */
	private Restore2 restore;
	/**
	 * The parent node's object, cast without a check, so the node must sit under a Backups node.
	 * Its bakDirList seeds both directory tables.
	 */
	private Backups backups;

	/**
	 * Table-space variant. It keeps tsList for the table-space combo and leaves schList null.
	 */
	public Backup2RestoreDialog(Backup2Node backup2Node,
			Backupset backup, TableSpace[] tsList) {
		super(backup2Node);
		this.backups = (Backups) backup2Node
				.getParentNode().getNodeObject();

		this.backup = backup;
		this.tsList = tsList;

		// Ranges 1 and 2 share the table-space label and 3 takes the table label. With no default
		// branch, any other range leaves objTypeName null.
		switch (backup.getRange()) {
		case 1:
		case 2:
			objTypeName = "表空间";
			break;
		case 3:
			objTypeName = "表";
			break;
		}

		this.objName = backup.getObjName();
	}

	/**
	 * Schema variant, used for table restores. It keeps schList for the schema combo and leaves
	 * tsList null; the range switch matches the other constructor.
	 */
	public Backup2RestoreDialog(Backup2Node backup2Node,
			Backupset backup, Schema[] schList) {
		super(backup2Node);
		this.backups = (Backups) backup2Node
				.getParentNode().getNodeObject();

		this.backup = backup;
		this.schList = schList;

		switch (backup.getRange()) {
		case 1:
		case 2:
			objTypeName = "表空间";
			break;
		case 3:
			objTypeName = "表";
			break;
		}

		this.objName = backup.getObjName();
	}

	@Override
	protected String getDialogImg() {
		return Images.BACKUP;
	}

	/**
	 * The title is objTypeName, a fixed suffix, " - " and objName, so a range-3 backup of ORDERS
	 * gets the table label followed by " - ORDERS". The dbObject argument is not used.
	 */
	@Override
	protected String getDialogTitle(DatabaseObject dbObject) {
		return objTypeName + "备份还原" + " - " + objName;
	}

	/**
	 * Page order is fixed at general 0, advanced 1, then DDL. checkFields jumps with selectPage(0)
	 * and selectPage(1) and relies on this order.
	 */
	@Override
	protected void createDialog() {
		addGeneralPage();
		addAdvancePage();
		addDDLPage();
	}

	private void addGeneralPage() {
		DynamicForm form = newPage("常规");
		form.setNumCols(4);

		List<FormItem> items = new ArrayList<FormItem>();

		// Table mode adds schema and table combos and the other mode adds one table-space combo.
		// Later code tells the modes apart by which of these fields is non-null.
		if (backup.getRange() == 3) {
			schSelectItem = new SelectItem();
			schSelectItem.setTitle("模式名");
			schSelectItem.setColSpan(3);
			schSelectItem.setWidth("*");
			schSelectItem.setDefaultToFirstOption(true);
			// A schema change empties the table combo at once and refills it when the getTables
			// reply arrives.
			schSelectItem.addChangedHandler(new ChangedHandler() {
				public void onChanged(ChangedEvent event) {
					updateTableCombo();
				}
			});
			items.add(schSelectItem);

			tabSelectItem = new SelectItem();
			tabSelectItem.setTitle("表名");
			tabSelectItem.setColSpan(3);
			tabSelectItem.setWidth("*");
			tabSelectItem.setDefaultToFirstOption(true);
			items.add(tabSelectItem);
		} else {
			tsSelectItem = new SelectItem();
			tsSelectItem.setTitle("表空间名");
			tsSelectItem.setColSpan(3);
			tsSelectItem.setWidth("*");
			tsSelectItem.setDefaultToFirstOption(true);
			// A table-space change reloads the data-file rows for the newly chosen table space.
			tsSelectItem.addChangedHandler(new ChangedHandler() {
				public void onChanged(ChangedEvent event) {
					resetDatafileTv();
				}
			});
			items.add(tsSelectItem);
		}

		backupNameText = new TextItem();
		backupNameText.setTitle("备份名");
		backupNameText.setColSpan(3);
		backupNameText.setWidth("*");
		// Backup name and path are shown read-only. checkFields takes them from backup, not from
		// these items.
		backupNameText.setDisabled(true);
		items.add(backupNameText);

		backupPathText = new TextItem();
		backupPathText.setTitle("备份集目录");
		backupPathText.setColSpan(3);
		backupPathText.setWidth("*");
		backupPathText.setDisabled(true);
		items.add(backupPathText);

		// Data-file and backup-directory widgets exist only outside table mode, so the two
		// CanvasItems share the page with the table-space combo.
		if (backup.getRange() != 3) {
			datafileCheckbox = new CheckboxItem();
			datafileCheckbox.setTitle("数据文件");
			datafileCheckbox.setColSpan(4);
			datafileCheckbox.setShowTitle(false);
			datafileCheckbox.setWidth("*");
			// Keeps the table's enabled state in step with the box. initDialog starts the box
			// unticked and the table disabled to match.
			datafileCheckbox.addChangedHandler(new ChangedHandler() {
				public void onChanged(ChangedEvent event) {
					if (datafileCheckbox.getValueAsBoolean()) {
						datafileTable.enable();
					} else {
						datafileTable.disable();
					}
				}
			});
			items.add(datafileCheckbox);

			CanvasItem dfTableCanvasItem = new CanvasItem();
			dfTableCanvasItem.setCanvas(createDatafileTable());
			dfTableCanvasItem.setShowTitle(false);
			dfTableCanvasItem.setColSpan(4);
			dfTableCanvasItem.setWidth("*");
			items.add(dfTableCanvasItem);

			CanvasItem bakDirTableCanvasItem = new CanvasItem();
			bakDirTableCanvasItem.setCanvas(createBackupDirTable());
			bakDirTableCanvasItem.setShowTitle(false);
			bakDirTableCanvasItem.setColSpan(4);
			bakDirTableCanvasItem.setWidth("*");
			bakDirTableCanvasItem.setHeight("*");
			items.add(bakDirTableCanvasItem);
		}

		// Table-mode options. Constraints and table data start ticked, while index and table
		// structure start unticked.
		if (backup.getRange() == 3) {
			withIndexCheckbox = new CheckboxItem();
			withIndexCheckbox.setTitle("索引");
			withIndexCheckbox.setShowTitle(false);
			withIndexCheckbox.setWidth("*");
			items.add(withIndexCheckbox);

			withConstraintCheckbox = new CheckboxItem();
			withConstraintCheckbox.setTitle("约束");
			withConstraintCheckbox.setShowTitle(false);
			withConstraintCheckbox.setColSpan(4);
			withConstraintCheckbox.setWidth("*");
			withConstraintCheckbox.setValue(true);
			items.add(withConstraintCheckbox);

			restoreStructCheckbox = new CheckboxItem();
			restoreStructCheckbox.setTitle("表结构");
			restoreStructCheckbox.setShowTitle(false);
			restoreStructCheckbox.setColSpan(4);
			restoreStructCheckbox.setWidth("*");
			items.add(restoreStructCheckbox);

			restoreDataCheckbox = new CheckboxItem();
			restoreDataCheckbox.setTitle("表数据");
			restoreDataCheckbox.setShowTitle(false);
			restoreDataCheckbox.setColSpan(4);
			restoreDataCheckbox.setWidth("*");
			restoreDataCheckbox.setValue(true);
			items.add(restoreDataCheckbox);
		}

		form.setItems(items.toArray(new FormItem[0]));
	}

	/**
	 * Six columns laid out as two title/field/button triples, so a colSpan of 2 fills half a row
	 * and 6 fills a whole one.
	 */
	private void addAdvancePage() {
		DynamicForm advanceForm = newPage("高级");
		advanceForm.setNumCols(6);
		advanceForm.setColWidths(new Object[] { "100", "*", "60", "100", "*",
				"60" });

		List<FormItem> itemList = new ArrayList<FormItem>();
		deviceTypeSelectItem = new SelectItem();
		deviceTypeSelectItem.setTitle("介质类型");
		deviceTypeSelectItem.setColSpan(2);
		deviceTypeSelectItem.setWidth("*");
		// The keys are parsed with Integer.valueOf in checkFields, so they must stay numeric
		// strings. "0" is the default entry.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("0", "<--DEFAULT-->");
		valueMap.put("1", "磁盘");
		valueMap.put("2", "磁带");
		deviceTypeSelectItem.setValueMap(valueMap);
		deviceTypeSelectItem.setDefaultToFirstOption(true);
		itemList.add(deviceTypeSelectItem);

		deviceTypeText = new TextItem();
		deviceTypeText.setTitle("介质参数");
		deviceTypeText.setColSpan(2);
		deviceTypeText.setWidth("*");
		itemList.add(deviceTypeText);

		encCipherSelectItem = new SelectItem();
		encCipherSelectItem.setTitle("加密算法");
		encCipherSelectItem.setColSpan(2);
		encCipherSelectItem.setWidth("*");
		encCipherSelectItem.setDefaultToFirstOption(true);
		// No value map is set on this combo. It only gets a value in initDialog, when the backup
		// carries a non-empty cipher.
		itemList.add(encCipherSelectItem);

		passwordText = new CommonPasswordItem();
		passwordText.setTitle("加密密码");
		passwordText.setColSpan(2);
		passwordText.setWidth("*");
		itemList.add(passwordText);

		traceLevelSelectItem = new SelectItem();
		traceLevelSelectItem.setTitle("日志级别");
		traceLevelSelectItem.setColSpan(6);
		traceLevelSelectItem.setWidth("*");
		valueMap = new LinkedHashMap<String, String>();
		valueMap.put("0", "<--DEFAULT-->");
		valueMap.put("1", "不记录跟踪日志");
		valueMap.put("2", "记录跟踪日志");
		traceLevelSelectItem.setValueMap(valueMap);
		traceLevelSelectItem.setDefaultToFirstOption(true);
		itemList.add(traceLevelSelectItem);

		traceFileText = new TextItem();
		traceFileText.setTitle("跟踪日志");
		traceFileText.setColSpan(4);
		traceFileText.setWidth("*");
		itemList.add(traceFileText);

		traceFileBrowseButton = new ButtonItem();
		traceFileBrowseButton.setTitle("浏览");
		traceFileBrowseButton.setShowTitle(false);
		traceFileBrowseButton.setStartRow(false);
		traceFileBrowseButton.setWidth("*");
		// Opens a remote file chooser on the session's host. After the base okPressed runs, the
		// first selected path is copied into traceFileText, and an empty selection leaves the text
		// unchanged.
		traceFileBrowseButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				RemoteFileDialog dlg = new RemoteFileDialog(
						httpSession.getDbSessionHost(), 1) {
					@Override
					protected void okPressed() {
						super.okPressed();

						RemoteFile[] remoteFiles = getSelectFiles();
						if (remoteFiles != null && remoteFiles.length > 0) {
							traceFileText.setValue(remoteFiles[0].getPath());
						}
					}
				};
				dlg.draw();
			}
		});
		itemList.add(traceFileBrowseButton);

		// Thread count, mapped file, until options, archive directories and the non-parallel flag
		// all exist only outside table mode.
		if (backup.getRange() != 3) {
			taskThreadText = new TextItem();
			taskThreadText.setTitle("线程数");
			taskThreadText.setColSpan(6);
			taskThreadText.setWidth("*");
			// The filter limits typing to digits. checkFields still tests the text with isInteger
			// before using it.
			taskThreadText.setKeyPressFilter("[0-9]");
			itemList.add(taskThreadText);

			mappedFileText = new TextItem();
			mappedFileText.setTitle("映射文件");
			mappedFileText.setColSpan(4);
			mappedFileText.setWidth("*");
			itemList.add(mappedFileText);

			mappedFileBrowseButton = new ButtonItem();
			mappedFileBrowseButton.setTitle("浏览");
			mappedFileBrowseButton.setShowTitle(false);
			mappedFileBrowseButton.setStartRow(false);
			mappedFileBrowseButton.setWidth("*");
			// Same chooser pattern as the trace file: the first selected path goes into
			// mappedFileText, and an empty selection changes nothing.
			mappedFileBrowseButton.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					RemoteFileDialog dlg = new RemoteFileDialog(
							httpSession.getDbSessionHost(),
							1) {
						@Override
						protected void okPressed() {
							super.okPressed();

							RemoteFile[] remoteFiles = getSelectFiles();
							if (remoteFiles != null && remoteFiles.length > 0) {
								mappedFileText.setValue(remoteFiles[0]
										.getPath());
							}
						}
					};
					dlg.draw();
				}
			});
			itemList.add(mappedFileBrowseButton);

			untilRestoreCheckbox = new CheckboxItem();
			untilRestoreCheckbox.setTitle("部分还原");
			untilRestoreCheckbox.setColSpan(6);
			untilRestoreCheckbox.setShowTitle(false);
			untilRestoreCheckbox.setWidth("*");
			// Enables untilForm only while the box is ticked and highlights its border to match.
			// The unticked border is the same one createUntilForm starts with.
			untilRestoreCheckbox.addChangedHandler(new ChangedHandler() {
				public void onChanged(ChangedEvent event) {
					untilForm.setDisabled(!untilRestoreCheckbox
							.getValueAsBoolean());
					untilForm
							.setBorder(untilRestoreCheckbox.getValueAsBoolean() ? "1px solid #165FA7"
									: "1px solid var(--theme_border_color_default)");
				}
			});
			itemList.add(untilRestoreCheckbox);

			CanvasItem formCanvasItem = new CanvasItem();
			formCanvasItem.setShowTitle(false);
			formCanvasItem.setColSpan(6);
			formCanvasItem.setWidth("*");
			formCanvasItem.setCanvas(createUntilForm());
			itemList.add(formCanvasItem);

			// The variable is reused for a second CanvasItem that holds the archive-directory
			// table and takes the remaining height.
			formCanvasItem = new CanvasItem();
			formCanvasItem.setShowTitle(false);
			formCanvasItem.setColSpan(6);
			formCanvasItem.setWidth("*");
			formCanvasItem.setHeight("*");
			formCanvasItem.setCanvas(createArchDirTable());
			itemList.add(formCanvasItem);

			noParallelCheckbox = new CheckboxItem();
			noParallelCheckbox.setTitle("非并行");
			noParallelCheckbox.setColSpan(6);
			noParallelCheckbox.setShowTitle(false);
			noParallelCheckbox.setWidth("*");
			itemList.add(noParallelCheckbox);
		}

		advanceForm.setItems(itemList.toArray(new FormItem[0]));
	}

	/**
	 * Three-column form: the vertical radio group spans two rows on the left, with the date and
	 * time items and the LSN item beside it. The LSN item starts disabled because the radio group
	 * starts on 1.
	 */
	private DynamicForm createUntilForm() {
		untilForm = new DynamicForm();
		untilForm.setBorder("1px solid var(--theme_border_color_default)");
		untilForm.setNumCols(3);
		untilForm.setColWidths(new Object[] { "120", "130", "90" });
		untilForm.setPadding(6);
		untilForm.setCellPadding(4);
		untilForm.setTitleAlign(Alignment.LEFT);

		untilRG = new RadioGroupItem();
		untilRG.setShowTitle(false);
		untilRG.setColSpan(1);
		untilRG.setRowSpan(2);
		untilRG.setVertical(true);

		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1", "截止时间点");
		valueMap.put("2", "截止LSN");
		untilRG.setValueMap(valueMap);
		// The value is set as an integer while the map keys are strings. The handler and
		// checkFields both go through toString or getValueAsString and Integer.valueOf, so either
		// form compares as 1.
		untilRG.setValue(1);
		untilRG.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				// Choosing 1 enables date and time and disables the LSN item; choosing 2 does the
				// reverse. Exactly one until criterion is ever editable.
				if (Integer.valueOf(event.getValue().toString()) == 1) {
					untilDateText.setDisabled(false);
					untilTimeText.setDisabled(false);

					untilLsnText.setDisabled(true);
				} else {
					untilDateText.setDisabled(true);
					untilTimeText.setDisabled(true);

					untilLsnText.setDisabled(false);
				}
			}
		});

		untilDateText = new DateItem();
		untilDateText.setShowTitle(false);
		untilDateText.setUseTextField(true);
		// Date and time both default to the moment the form is built. checkFields joins them into
		// a single until-time string.
		untilDateText.setDefaultValue(new Date());
		untilDateText.setWidth("*");

		untilTimeText = new TimeItem();
		untilTimeText.setShowTitle(false);
		untilTimeText.setAttribute("use24HourTime", true);
		untilTimeText.setTimeFormatter(TimeDisplayFormat.TOPADDED24HOURTIME);
		untilTimeText.setDefaultValue(new Date());
		untilTimeText.setWidth("*");

		untilLsnText = new TextItem();
		untilLsnText.setShowTitle(false);
		untilLsnText.setWidth("*");
		untilLsnText.setKeyPressFilter("[0-9]");
		untilLsnText.setDisabled(true);

		untilForm.setItems(new FormItem[] { untilRG, untilDateText,
				untilTimeText, untilLsnText });

		return untilForm;
	}

	/**
	 * Fills the widgets built by createDialog, and each null check skips those of the other mode.
	 * The schema combo must be filled before updateTableCombo reads it. Right after being rebuilt,
	 * its value is empty or the default entry, so that first call takes the no-request branch.
	 */
	@Override
	protected void initDialog() {
		if (schSelectItem != null) {
			updateSchemaCombo(schList);
		}
		if (tabSelectItem != null) {
			updateTableCombo();
		}
		if (tsSelectItem != null) {
			updateTablespaceCombo(tsList);

			// Preselects the backed-up table space only when it survived the RLOG/TEMP filter.
			// Otherwise the combo keeps its first, blank entry.
			if (tsMap.containsKey(objName)) {
				tsSelectItem.setValue(objName);
			}
		}

		backupNameText.setValue(backup.getName());
		backupPathText.setValue(backup.getPath());

		// Loads the files of the current table space, then leaves the box unticked and the table
		// disabled. By default no data-file list is sent.
		if (datafileTable != null) {
			resetDatafileTv();

			datafileCheckbox.setValue(false);
			datafileTable.disable();
		}

		if (backupDirTable != null) {
			// Each row is a new BackupWorkDir set up by reset from a node entry. Editor calls to
			// setBakDir therefore land on these row objects, not on the objects in the node's
			// list.
			for (BackupWorkDir wd : backups.getBakDirList()) {
				BackupWorkDir newDir = new BackupWorkDir();
				newDir.reset(wd);
				backupDirTable.addElement(newDir);
			}
		}

		if (deviceTypeSelectItem != null) {
			deviceTypeSelectItem.setValue(backup.getDeviceType());
		}
		// An empty cipher leaves the combo on its first option.
		if (CStringUtil.isNotEmpty(backup.getEncryptCipher())) {
			encCipherSelectItem.setValue(backup.getEncryptCipher());
		}

		// Starts disabled to match the unticked until box. Table mode has no untilForm, so this
		// must not run there.
		if (backup.getRange() != 3) {
			untilForm.setDisabled(true);
		}

		// Seeded from the same bakDirList as the backup-directory table, using the same per-row
		// reset.
		if (archDirTable != null) {
			for (BackupWorkDir wd : backups.getBakDirList()) {
				BackupWorkDir newDir = new BackupWorkDir();
				newDir.reset(wd);
				archDirTable.addElement(newDir);
			}
		}
	}

	/**
	 * Clears the rows at once, then fetches the chosen table space's files asynchronously. A blank
	 * selection leaves the table empty without a request.
	 */
	private void resetDatafileTv() {
		datafileTable.removeElements();
		if (CStringUtil.isNotEmpty(tsSelectItem.getValueAsString())) {
			restore2Service.getTsDataFile(httpSession,
					tsSelectItem.getValueAsString(),
					new AsyncCallback<List<TableSpaceFile>>() {
						public void onSuccess(List<TableSpaceFile> resFileList) {
							datafileTable.setElements(resFileList.toArray());
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取数据文件失败!", caught);
						}
					});
		}
	}

	/**
	 * Rebuilds the choices with a blank first entry, which checkFields rejects, and leaves out
	 * RLOG and TEMP. For example, SYSTEM, RLOG, MAIN, TEMP gives "", SYSTEM, MAIN, and tsMap holds
	 * only SYSTEM and MAIN.
	 */
	private void updateTablespaceCombo(TableSpace[] tsList) {
		tsSelectItem.clearValue();
		tsMap.clear();

		List<String> valueList = new ArrayList<String>();
		valueList.add("");

		if (tsList != null && tsList.length > 0) {
			for (TableSpace ts : tsList) {
				String tsName = ts.getName();
				if (CStringUtil.equals(tsName, "RLOG")
						|| CStringUtil.equals(tsName, "TEMP"))
					continue;

				valueList.add(tsName);
				tsMap.put(tsName, ts);
			}
		}

		tsSelectItem.setValueMap(valueList.toArray(new String[0]));
	}

	/**
	 * A null or empty array returns after clearing, without setting a new value map. Otherwise the
	 * default entry comes first and checkFields turns it into a null schema name.
	 */
	private void updateSchemaCombo(Schema[] result) {
		schSelectItem.clearValue();
		schemaMap.clear();

		if (result == null || result.length <= 0) {
			return;
		}

		List<String> valueList = new ArrayList<String>();
		valueList.add("<--DEFAULT-->");

		for (Schema schema : result) {
			valueList.add(schema.getName());
			schemaMap.put(schema.getName(), schema);
		}

		schSelectItem.setValueMap(valueList.toArray(new String[0]));
	}

	/**
	 * Rebuilds the table choices for the selected schema. The default entry always comes first and
	 * becomes a null table name in checkFields.
	 */
	private void updateTableCombo() {
		tabSelectItem.clearValue();
		tabMap.clear();

		String schemaName = schSelectItem.getValueAsString();
		// A real schema triggers getTables with its Schema from schemaMap, and the combo fills
		// when the reply arrives. An empty or default schema gets only the default entry, with no
		// request.
		if (CStringUtil.isNotEmpty(schemaName)
				&& !CStringUtil.equals("<--DEFAULT-->", schemaName)) {
			backup2Service.getTables(httpSession,
					schemaMap.get(schemaName),
					new AsyncCallback<List<Table>>() {

						public void onSuccess(List<Table> result) {
							List<String> valueList = new ArrayList<String>();
							valueList.add("<--DEFAULT-->");

							if (result != null && result.size() > 0) {
								for (Table table : result) {
									valueList.add(table.getName());
									tabMap.put(table.getName(), table);
								}
							}

							tabSelectItem.setValueMap(valueList
									.toArray(new String[0]));
						}

						public void onFailure(Throwable t) {
							SimpleMessageDialog.openError("获取表失败!", t);
						}
					});
		} else {
			List<String> valueList = new ArrayList<String>();
			valueList.add("<--DEFAULT-->");

			tabSelectItem.setValueMap(valueList.toArray(new String[0]));
		}

	}

	/**
	 * Sends the Restore2 built by the latest checkFields call, plus whether the instance status is
	 * MOUNT. Each returned statement is followed by a blank line, so ["A", "B"] becomes
	 * "A\n\nB\n\n".
	 */
	@Override
	protected void buildDDL() {
		Database database = httpSession
				.getDatabase();
		restore2Service.buildRestoreDDL(httpSession, restore, "MOUNT"
				.equals(database.getInstanceStatus()),
				new AsyncCallback<List<String>>() {

					public void onSuccess(List<String> sqlList) {
						StringBuilder sql = new StringBuilder();
						for (String str : sqlList) {
							sql.append(str + "\n" + "\n");
						}
						setDDL(sql.toString());
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取DDL失败!", caught);
					}
				});
	}

	/**
	 * Runs the restore with the Restore2 from checkFields and the MOUNT flag. Success shows a
	 * message and destroys the dialog; failure shows the error and calls enableDialog so the user
	 * can change values and retry.
	 */
	@Override
	protected void okPressed() {
		Database database = httpSession
				.getDatabase();
		restore2Service.restore(httpSession, restore, "MOUNT".equals(database
				.getInstanceStatus()), new AsyncCallback<Void>() {
			public void onSuccess(Void result) {
				SimpleMessageDialog.openInformation(objTypeName
						+ "备份恢复成功!");

				destroy();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("恢复失败!", caught);

				enableDialog();
			}
		});
	}

	/**
	 * Builds a new Restore2 from every widget that exists. With check false, every validation is
	 * skipped and the object is still filled. With check true, the first failing rule shows an
	 * error, switches to the page holding the widget, focuses it and returns false, leaving
	 * restore only partly filled.
	 */
	@Override
	protected boolean checkFields(boolean check) {
		restore = new Restore2();
		restore.setBakName(backup.getName());
		restore.setBakPath(backup.getPath());
		restore.setRange(backup.getRange());

		if (schSelectItem != null) {
			String schName = schSelectItem.getValueAsString();
			// The default entry means no schema and is stored as null.
			if ("<--DEFAULT-->".equals(schName))
				schName = null;
			restore.setSchName(schName);
		}
		if (tabSelectItem != null) {
			String tabName = tabSelectItem.getValueAsString();
			if ("<--DEFAULT-->".equals(tabName))
				tabName = null;

			restore.setTabName(tabName);
		}
		// A chosen schema with a default table is rejected. When both are default, both names stay
		// null and no error is raised.
		if (check && (restore.getSchName() != null)
				&& (restore.getTabName() == null)) {
			SimpleMessageDialog.openError("表名不能为空");
			selectPage(0);

			tabSelectItem.focusInItem();
			return false;
		}

		if (tsSelectItem != null) {
			String tsName = tsSelectItem.getValueAsString();
			// The blank first entry of the table-space combo fails here.
			if (check && CStringUtil.isEmpty(tsName)) {
				SimpleMessageDialog.openError("表空间名不能为空");
				selectPage(0);

				tsSelectItem.focusInItem();
				return false;
			}
			restore.setTsName(tsName);
		}

		// Data files are sent only when the box is ticked. With check true, at least one ticked
		// row is required.
		if (datafileCheckbox != null && datafileCheckbox.getValueAsBoolean()
				&& datafileTable != null) {
			ArrayList<TableSpaceFile> datafileList = new ArrayList<TableSpaceFile>();

			Object[] datafiles = datafileTable.getSelectElements();
			if (check && (datafiles == null || datafiles.length == 0)) {
				SimpleMessageDialog.openError("未指定数据文件!");
				selectPage(0);

				datafileTable.focus();
				return false;
			}

			for (Object df : datafiles) {
				datafileList.add((TableSpaceFile) df);
			}

			restore.setDatafileList(datafileList);
		}

		// Each row becomes a RestoreFile named by its path. A table with no rows still sends an
		// empty list, and with check true an empty path is rejected on the general page.
		if (backupDirTable != null) {
			ArrayList<RestoreFile> bakDirList = new ArrayList<RestoreFile>();

			Object[] objs = backupDirTable.getElements();
			if (objs != null && objs.length != 0) {
				for (Object obj : objs) {
					if (check
							&& CStringUtil.isEmpty(((BackupWorkDir) obj)
									.getBakDir())) {
						SimpleMessageDialog.openError("备份扫描路径不能为空!");
						selectPage(0);

						backupDirTable.selectElement(obj);
						return false;
					}

					RestoreFile file = new RestoreFile();
					file.setName(((BackupWorkDir) obj).getBakDir());
					bakDirList.add(file);
				}
			}

			restore.setBakDirList(bakDirList);
		}

		if (deviceTypeSelectItem != null) {
			// Parses the selected key, giving 0, 1 or 2 from the value map.
			restore.setDeviceType(Integer.valueOf(deviceTypeSelectItem
					.getValueAsString()));
		}
		if (deviceTypeText != null) {
			restore.setDeviceParms(CStringUtil
					.trimToEmpty(deviceTypeText.getValueAsString()));
		}
		// A blank or whitespace-only password is sent as null rather than as an empty string.
		if (passwordText != null) {
			String password = CStringUtil
					.trimToEmpty(passwordText.getValueAsString());
			if (CStringUtil.isEmpty(password))
				password = null;

			restore.setPassword(password);
		}
		if (encCipherSelectItem != null) {
			restore.setCipherName(CStringUtil
					.trimToEmpty(encCipherSelectItem.getValueAsString()));
		}
		if (traceFileText != null) {
			restore.setTraceFile(CStringUtil
					.trimToEmpty(traceFileText.getValueAsString()));
		}
		if (traceLevelSelectItem != null) {
			restore.setTraceLevel(Integer.valueOf(traceLevelSelectItem
					.getValueAsString()));
		}
		if (mappedFileText != null) {
			restore.setMappedFile(CStringUtil
					.trimToEmpty(mappedFileText.getValueAsString()));
		}

		// Same conversion as the backup directories, but errors point to the advanced page, where
		// this table sits.
		if (archDirTable != null) {
			ArrayList<RestoreFile> archDirList = new ArrayList<RestoreFile>();

			Object[] objs = archDirTable.getElements();
			if (objs != null && objs.length != 0) {
				for (Object obj : objs) {
					if (check
							&& CStringUtil.isEmpty(((BackupWorkDir) obj)
									.getBakDir())) {
						SimpleMessageDialog.openError("归档扫描路径不能为空");
						selectPage(1);

						archDirTable.selectElement(obj);
						return false;
					}

					RestoreFile file = new RestoreFile();
					file.setName(((BackupWorkDir) obj).getBakDir());
					archDirList.add(file);
				}
			}

			restore.setArchDirList(archDirList);
		}

		// bit 1: table structure, bit 2: table data
		int restoreType = 0;
		if (restoreStructCheckbox != null
				&& restoreStructCheckbox.getValueAsBoolean()) {
			restoreType |= 1;
		}
		if (restoreDataCheckbox != null
				&& restoreDataCheckbox.getValueAsBoolean()) {
			restoreType |= 2;
		}

		// Only table mode requires at least one bit. Other modes always send 0 because their
		// checkboxes are null.
		if (check && backup.getRange() == 3
				&& restoreType == 0) {
			SimpleMessageDialog.openError("请在表结构和表数据中至少选择一个!");
			selectPage(0);

			restoreDataCheckbox.focusInItem();
			return false;
		} else {
			restore.setRestoreType(restoreType);
		}

		if (withIndexCheckbox != null) {
			// A ticked index box maps to 1 and an unticked one to 3.
			restore.setIndexType(withIndexCheckbox.getValueAsBoolean() ? 1
					: 3);
		}
		if (withConstraintCheckbox != null) {
			restore.setWithConstraint(withConstraintCheckbox
					.getValueAsBoolean());
		}

		if (untilRestoreCheckbox != null
				&& untilRestoreCheckbox.getValueAsBoolean()) {
			if (Integer.valueOf(untilRG.getValueAsString()) == 1) {
				// The until time is the date formatted with CDateUtil style 0, a space, then the
				// time formatted with style 3.
				restore.setUntilTime(CDateUtil.getDateString(
						untilDateText.getValueAsDate(), 0)
						+ " "
						+ CDateUtil.getDateString(
								(java.util.Date) untilTimeText.getValue(),
								3));
			} else {
				// LSN mode requires a non-empty LSN when checking. An empty LSN with check false
				// is still set on restore.
				if (check && CStringUtil.isEmpty(untilLsnText.getValueAsString())) {
					SimpleMessageDialog.openError("截止LSN不能为空!");
					untilLsnText.focusInItem();
					selectPage(1);
					return false;
				}

				restore.setUntilLsn(untilLsnText.getValueAsString());
			}
		}
		if (noParallelCheckbox != null) {
			restore.setNotParallel(noParallelCheckbox.getValueAsBoolean());
		}
		// An empty thread count sends nothing. A non-integer value is rejected only when checking;
		// otherwise it is silently left out.
		if (taskThreadText != null) {
			String value = taskThreadText.getValueAsString();
			if (CStringUtil.isNotEmpty(value)) {
				if (CStringUtil.isInteger(value)) {
					restore.setTaskThreadText(value);
				} else {
					if (check) {
						SimpleMessageDialog.openError("无效的线程数!");
						selectPage(1);
						taskThreadText.focusInItem();

						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Builds a one-column editable list of backup scan paths. It has a text-plus-browse editor, a
	 * duplicate-path check, and add and delete actions shown in a titled layout that is returned
	 * instead of the bare table.
	 */
	private Canvas createBackupDirTable() {
		backupDirTable = new CommonTable() {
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
				return ((BackupWorkDir) element).getBakDir();
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				return true;
			}

			@Override
			protected void modify(Object element, int columnIndex,
					Object newValue) {
				// The committed value is trimmed here, while the editor's changed handler stores
				// the raw text as typed.
				String dirText = CStringUtil.trimToEmpty(newValue.toString());

				((BackupWorkDir) element).setBakDir(dirText);
			}

			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}

			// Column 0 gets a small form holding the path text and a browse button. The form is
			// wrapped in a CanvasItem so both sit inside the grid cell.
			@Override
			protected FormItem getColumnEditor(final Object element,
					int columnIndex, int rowNum, ListGridEditorContext context) {
				switch (columnIndex) {
				case 0:
					final DynamicForm pathForm = new DynamicForm();
					pathForm.setWidth100();
					pathForm.setNumCols(2);
					pathForm.setColWidths(new Object[] { "*", "30" });

					final TextItem pathText = new TextItem();
					pathText.setShowTitle(false);
					pathText.setWidth("*");
					pathText.setColSpan(1);

					Object title = getColumnText(element, columnIndex);
					if (title != null) {
						pathText.setValue(title.toString());
					}

					// Each change writes straight to the row object and redraws the row, so the
					// model follows the text before the edit is committed.
					pathText.addChangedHandler(new ChangedHandler() {
						public void onChanged(ChangedEvent event) {
							String value = pathText.getValueAsString();
							((BackupWorkDir) element).setBakDir(value);

							backupDirTable.refreshElement(element);
						}
					});

					final ButtonItem browseButton = new ButtonItem();
					browseButton.setTitle("...");
					browseButton.setStartRow(false);
					browseButton.setEndRow(false);
					browseButton.setShowTitle(false);
					browseButton.setWidth("*");
					browseButton.setColSpan(1);
					browseButton.addClickHandler(new ClickHandler() {
						public void onClick(ClickEvent event) {
							// Directory chooser on the session host. The first selected path,
							// trimmed, goes to both the text and the row; an empty selection sets
							// both to "".
							RemoteFileDialog dlg = new RemoteFileDialog(
									httpSession.getDbSessionHost(), 2) {
								@Override
								protected void okPressed() {
									super.okPressed();

									RemoteFile[] remoteFiles = getSelectFiles();
									String path = null;
									if (remoteFiles != null
											&& remoteFiles.length > 0) {
										path = remoteFiles[0].getPath();
									}
									pathText.setValue(CStringUtil
											.trimToEmpty(path));
									((BackupWorkDir) element)
											.setBakDir(CStringUtil
													.trimToEmpty(path));

									backupDirTable.refreshElement(element);
								}
							};
							dlg.draw();
						}
					});

					pathForm.setItems(new FormItem[] { pathText, browseButton });

					CanvasItem canvasItem = new CanvasItem();
					canvasItem.setShowTitle(false);
					canvasItem.setCanvas(pathForm);

					return canvasItem;
				}

				// The table has only column 0, so this fallback is reached only for indexes
				// outside it.
				return super.getColumnEditor(element, columnIndex, rowNum,
						context);
			}

			// Rejects a path that already appears in any other row, comparing trimmed text, then
			// reselects the edited row. Empty values skip this check.
			@Override
			protected boolean isValueValid(Object element, int rowNum,
					int colNum, Object value) {
				if (colNum == 0 && value != null
						&& CStringUtil.isNotEmpty(value.toString())) {
					String path = CStringUtil.trimToEmpty(value.toString());
					Object[] elements = getElements();
					if (elements != null && elements.length != 0) {
						for (Object temp : elements) {
							String dir = CStringUtil
									.trimToEmpty(((BackupWorkDir) temp)
											.getBakDir());
							// The identity test skips the edited row itself. For example,
							// re-entering /bak on the row that already holds /bak is accepted,
							// while entering " /bak " on another row is rejected once trimmed.
							if (temp != element && CStringUtil.equals(dir, path)) {
								SimpleMessageDialog.openError("目录已存在!");

								selectElement(element);
								return false;
							}
						}
					}
				}

				return super.isValueValid(element, rowNum, colNum, value);
			}
		};

		addBackupDirAction = new AbstractAction() {
			@Override
			public String getActionImage() {
				return Images.ADD;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.ADD_DISABLED;
			}

			@Override
			public String getActionName() {
				return "添加";
			}

			@Override
			public void run() {
				// Adds an empty-path row and opens its editor at once. An empty path passes
				// isValueValid but fails checkFields when checking.
				BackupWorkDir newElement = new BackupWorkDir("");
				backupDirTable.addElement(newElement);
				backupDirTable.startEditing(backupDirTable
						.getElementIndex(newElement), 0, false);
			}
		};

		deleteBackupDirAction = new AbstractAction() {
			@Override
			public String getActionImage() {
				return Images.DELETE;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.DELETE_DISABLED;
			}

			@Override
			public String getActionName() {
				return "删除";
			}

			// Removes every selected row, then selects the row just before the first removed one,
			// or row 0 when that one was first. For example, deleting row 2 of four selects row 1.
			@Override
			public void run() {
				Object[] elements = backupDirTable.getSelectElements();
				if (elements != null && elements.length > 0) {
					int idx = backupDirTable.getElementIndex(elements[0]);
					backupDirTable.removeElements(elements);
					if (idx - 1 >= 0) {
						backupDirTable.selectElement(idx - 1);
					} else {
						backupDirTable.selectElement(0);
					}
				}
			}
		};

		// The delete action is enabled only while at least one row is selected.
		backupDirTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			public void onSelectionChanged(SelectionEvent event) {
				Object[] elements = backupDirTable.getSelectElements();
				if (elements != null && elements.length > 0) {
					backupDirTable.setActionDisabled(deleteBackupDirAction,
							false);
				} else {
					backupDirTable.setActionDisabled(deleteBackupDirAction,
							true);
				}
			}
		});
		backupDirTable.setWidth100();
		backupDirTable.setHeight100();

		Layout layout = backupDirTable.getLayout(false, false, false, true,
				"备份扫描路径", addBackupDirAction, deleteBackupDirAction);
		return layout;
	}

	/**
	 * Same design as the backup-directory table, applied to archive scan paths. Duplicates are
	 * checked only against rows of this table, not against backup directories.
	 */
	private Canvas createArchDirTable() {
		archDirTable = new CommonTable() {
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
				return ((BackupWorkDir) element).getBakDir();
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				return true;
			}

			@Override
			protected void modify(Object element, int columnIndex,
					Object newValue) {
				// Trims the committed value; the changed handler below stores raw text.
				String dirText = CStringUtil.trimToEmpty(newValue.toString());

				((BackupWorkDir) element).setBakDir(dirText);
			}

			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}

			@Override
			protected FormItem getColumnEditor(final Object element,
					int columnIndex, int rowNum, ListGridEditorContext context) {
				switch (columnIndex) {
				case 0:
					final DynamicForm pathForm = new DynamicForm();
					pathForm.setWidth100();
					pathForm.setNumCols(2);
					pathForm.setColWidths(new Object[] { "*", "30" });

					final TextItem pathText = new TextItem();
					pathText.setShowTitle(false);
					pathText.setWidth("*");
					pathText.setColSpan(1);

					Object title = getColumnText(element, columnIndex);
					if (title != null) {
						pathText.setValue(title.toString());
					}

					// Writes each change to the row object and redraws the row, as in the
					// backup-directory editor.
					pathText.addChangedHandler(new ChangedHandler() {
						public void onChanged(ChangedEvent event) {
							String value = pathText.getValueAsString();
							((BackupWorkDir) element).setBakDir(value);

							archDirTable.refreshElement(element);
						}
					});

					final ButtonItem browseButton = new ButtonItem();
					browseButton.setTitle("...");
					browseButton.setStartRow(false);
					browseButton.setEndRow(false);
					browseButton.setShowTitle(false);
					browseButton.setWidth("*");
					browseButton.setColSpan(1);
					browseButton.addClickHandler(new ClickHandler() {
						public void onClick(ClickEvent event) {
							// The first chosen path, trimmed, goes to the text and the row, and an
							// empty selection sets both to "".
							RemoteFileDialog dlg = new RemoteFileDialog(
									httpSession.getDbSessionHost(), 2) {
								@Override
								protected void okPressed() {
									super.okPressed();

									RemoteFile[] remoteFiles = getSelectFiles();
									String path = null;
									if (remoteFiles != null
											&& remoteFiles.length > 0) {
										path = remoteFiles[0].getPath();
									}
									pathText.setValue(CStringUtil
											.trimToEmpty(path));
									((BackupWorkDir) element)
											.setBakDir(CStringUtil
													.trimToEmpty(path));

									archDirTable.refreshElement(element);
								}
							};
							dlg.draw();
						}
					});

					pathForm.setItems(new FormItem[] { pathText, browseButton });

					CanvasItem canvasItem = new CanvasItem();
					canvasItem.setShowTitle(false);
					canvasItem.setCanvas(pathForm);

					return canvasItem;
				}

				return super.getColumnEditor(element, columnIndex, rowNum,
						context);
			}

			// Rejects a trimmed path already present in another row of this table and reselects
			// the edited row. Empty values skip the check.
			@Override
			protected boolean isValueValid(Object element, int rowNum,
					int colNum, Object value) {
				if (colNum == 0 && value != null
						&& CStringUtil.isNotEmpty(value.toString())) {
					String path = CStringUtil.trimToEmpty(value.toString());
					Object[] elements = getElements();
					if (elements != null && elements.length != 0) {
						for (Object temp : elements) {
							String dir = CStringUtil
									.trimToEmpty(((BackupWorkDir) temp)
											.getBakDir());
							if (temp != element && CStringUtil.equals(dir, path)) {
								SimpleMessageDialog.openError("目录已存在!");

								selectElement(element);
								return false;
							}
						}
					}
				}

				return super.isValueValid(element, rowNum, colNum, value);
			}
		};

		addArchDirAction = new AbstractAction() {
			@Override
			public String getActionImage() {
				return Images.ADD;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.ADD_DISABLED;
			}

			@Override
			public String getActionName() {
				return "添加";
			}

			@Override
			public void run() {
				// Appends an empty-path row and starts editing its path cell.
				BackupWorkDir newElement = new BackupWorkDir("");
				archDirTable.addElement(newElement);
				archDirTable.startEditing(archDirTable
						.getElementIndex(newElement), 0, false);
			}
		};

		deleteArchDirAction = new AbstractAction() {
			@Override
			public String getActionImage() {
				return Images.DELETE;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.DELETE_DISABLED;
			}

			@Override
			public String getActionName() {
				return "删除";
			}

			// Removes the selected rows and moves the selection to the previous row, or to row 0.
			@Override
			public void run() {
				Object[] elements = archDirTable.getSelectElements();
				if (elements != null && elements.length > 0) {
					int idx = archDirTable.getElementIndex(elements[0]);
					archDirTable.removeElements(elements);
					if (idx - 1 >= 0) {
						archDirTable.selectElement(idx - 1);
					} else {
						archDirTable.selectElement(0);
					}
				}
			}
		};

		// The delete action follows the selection, enabled only while some row is selected.
		archDirTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			public void onSelectionChanged(SelectionEvent event) {
				Object[] elements = archDirTable.getSelectElements();
				if (elements != null && elements.length > 0) {
					archDirTable.setActionDisabled(deleteArchDirAction, false);
				} else {
					archDirTable.setActionDisabled(deleteArchDirAction, true);
				}
			}
		});
		archDirTable.setWidth100();
		archDirTable.setHeight100();

		Layout layout = archDirTable.getLayout(false, false, false, true,
				"归档扫描路径", addArchDirAction, deleteArchDirAction);
		return layout;
	}

	/**
	 * Builds a checkbox-selectable table of TableSpaceFile rows with id and path columns. The
	 * ticked rows are what checkFields reads through getSelectElements.
	 */
	private Canvas createDatafileTable() {
		datafileTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "编号", "文件路径" };
			}

			@Override
			protected boolean showCheckBox() {
				return true;
			}

			// Column 0 shows the file id as text and column 1 the file path. Any other index
			// yields "".
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String text = "";

				TableSpaceFile file = (TableSpaceFile) element;
				switch (columnIndex) {
				case 0:
					text = String.valueOf(file.getId());
					break;
				case 1:
					text = file.getFilePath();
					break;
				}

				return text;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 60;
				default:
					return "*";
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return Alignment.CENTER;
				default:
					return Alignment.LEFT;
				}
			}
		};

		datafileTable.setWidth100();
		// Takes half the height of the general page, leaving room for the backup-directory table
		// below it.
		datafileTable.setHeight("50%");

		return datafileTable;
	}
}
