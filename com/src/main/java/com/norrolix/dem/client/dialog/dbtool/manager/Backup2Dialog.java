/*
 * Builds a SmartGWT dialog that gathers the options for one backup job and submits them through
 * the asynchronous backup service. The int range is fixed by whichever constructor runs: database,
 * tablespace, table or archive backups. It decides which sub-forms createDialog builds, so many
 * widget fields stay null and later code tests them before use. initDialog then fills the combos,
 * the default name and path, and the radio states. checkFields rebuilds the Backupset field from
 * the widgets, and buildDDL or okPressed send that object to the server. Several one-option radio
 * groups behave as a single choice because each reset method clears the other groups.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonNumberTextItem;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.Backup2Node;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2Service;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2ServiceAsync;
import com.norrolix.manager.model.ArchiveBackups;
import com.norrolix.manager.model.BackupWorkDir;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.DatabaseBackups;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableBackups;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceBackups;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TimeDisplayFormat;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.TimeItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backup2Dialog extends DatabaseObjectDialog {
    /**
     * Client proxy made by GWT deferred binding. Every server call in the dialog goes through it:
     * DDL preview, creation, the table list and the cipher names. Each call answers on an
     * AsyncCallback, so nothing here blocks waiting for a result.
     */
    private IBackup2ServiceAsync backup2Service = (IBackup2ServiceAsync) GWT.create(IBackup2Service.class);
    /**
     * Existing backup collection for the chosen scope. The only thing read from it is its
     * working-directory list, which prefills the incremental scan-path table in initGeneralPage.
     */
    private Backups backups;
    /**
     * Starts as the tree node's object, with the scope stamped on it. Each checkFields call
     * replaces it with a new Backupset, and buildDDL and okPressed send whatever this field holds
     * when they run.
     */
    private Backupset backup;
    /**
     * Scope code set once by the constructor: 1 for database, 2 for tablespace, 3 for table and 4
     * for archive backups. It picks the general-page layout, the title label, the default name
     * prefix and which advanced options exist.
     */
    private int range;                         // 备份范围

    /**
     * Filled only when the server confirms a successful creation. addNewNode and getBackup read
     * it, so both see null until then.
     */
    protected Backupset retBackup;

    private SelectItem tsSelectItem;           // 表空间名
    private SelectItem schSelectItem;          // 模式名
    private SelectItem tabSelectItem;          // 表名
    private TextItem backupNameText;           // 备份名
    private TextItem backupPathText;           // 备份集目录
    private TextItem maxSizeText;              // 备份片大小
    private CheckboxItem maxSizeCheckBox;
    private TextItem backupDescText;           // 备份描述
    private DynamicForm backupTypeForm;        // 备份类型
    private RadioGroupItem backupTypeRG;       // 备份类型
    private CheckboxItem ddlCloneCheckbox;     // 数据库克隆
    private Map<String, Table> tabMap = new HashMap<String, Table>();              // 表名映射
    /**
     * Schema name to model object, rebuilt by updateSchemaCombo; updateTableCombo looks up the
     * selected name here to pass the full Schema to getTables.
     */
    private Map<String, Schema> schemaMap = new HashMap<String, Schema>();         // 模式名映射
    private Map<String, TableSpace> tsMap = new HashMap<String, TableSpace>();     // 表空间名映射

    private DynamicForm incrBackupForm;      // 增量备份
    private TextItem incrBaseSetText;        // 基备份目录
    private ButtonItem incrBaseSetBrowseButton;
    private RadioGroupItem incrBaseLatestRG;      // 使用最近一次备份作为基备份
    private RadioGroupItem incrBaseSetRG;         // 基备份目录
    private CommonTable incrBaseDirTable;         // 基备份扫描路径
    private AbstractAction deleteIncrDirAction;   // 基备份扫描路径删除按钮(删除)
    private AbstractAction addIncrDirAction;      // 基备份扫描路径添加按钮(添加)

    private CheckboxItem archBackupDelCheckbox;   // 备份后删除归档
    private CheckboxItem lsnFromCheckbox;      // 开始LSN
    private TextItem lsnFromText;
    private CheckboxItem lsnUntilCheckbox;     // 截止LSN
    private TextItem lsnUntilText;
    private CheckboxItem timeFromCheckbox;     // 开始时间点
    private CheckboxItem timeUntilCheckbox;    // 截止时间点
    private RadioGroupItem archBackupAllRG;    // 备份所有归档
    private RadioGroupItem archBackupLsnRG;    // 备份指定LSN
    private RadioGroupItem archBackupTimeRG;   // 备份指定时间点
    private CheckboxItem filterCheckbox;       // 备份归档过滤
    /**
     * Captured once when the dialog object is built, so every date and time picker defaults to
     * that moment rather than to when the pickers are shown.
     */
    private Date today = new Date();
    private DateItem timeFromDateText;         // 开始时间点
    private TimeItem timeFromTimeText;
    private TimeItem timeUntilTimeText;        // 截至时间点
    private DateItem timeUntilDateText;
    private DynamicForm archBackupFilterForm;           // 备份归档过滤
    private RadioGroupItem archBackupFilterRG;          // 归档已经备过的文件
    private TextItem archBackupFilterNumText;
    private DateItem archBackupFilterDateText;
    private TimeItem archBackupFilterTimeText;

    private DynamicForm archBackupForm;        // 备份归档

    // 高级
    private RadioGroupItem compressRG;               // 压缩备份
    private SelectItem compressedLevelSelectItem;    // 压缩级别
    private RadioGroupItem backupLogRG;              // 备份日志
    private RadioGroupItem encryptTypeRG;            // 加密类型
    private CommonPasswordItem passwordText;         // 加密密码
    private CommonPasswordItem confirmPasswordText;  // 确认密码
    private SelectItem encCipherSelectItem;          // 加密算法
    private SelectItem deviceTypeSelectItem;         // 介质类型
    private TextItem deviceTypeText;                 // 介质参数
    private TextItem traceFileText;                  // 跟踪日志
    private ButtonItem traceFileBrowseButton;        // 浏览按钮
    private SelectItem traceLevelSelectItem;
    private TextItem taskThreadText;           // 线程数
    private CheckboxItem parallelCheckbox;     // 并行备份
    private TextItem parallelText;             // 并行数
    private StaticTextItem ioSpeedLimitText;
    private CommonNumberTextItem readSpeedText;      // 读取速度
    private CommonNumberTextItem writeSpeedText;     // 写入速度

    /**
     * Supplied only by the tablespace constructor (tsList) or the table constructor (schList);
     * they are null for other scopes and are read only by initGeneralPage.
     */
    private TableSpace[] tsList;
    private Schema[] schList;
    private RadioGroupItem incrBaseDirRG;
    private CheckboxItem cumulativeCheckbox;

    /**
     * Tablespace scope. The node's Backupset receives the same range straight away, so the object
     * matches the dialog before any field has been read.
     */
    public Backup2Dialog(Backup2Node backup2Node, TableSpaceBackups backups, TableSpace[] tsList) {
        super(1, backup2Node);
        this.backups = backups;
        backup = (Backupset) backup2Node.getNodeObject();
        range = 2;
        backup.setRange(range);
        this.tsList = tsList;
    }

    /**
     * Table scope; schList feeds the schema combo, and the schema selection in turn drives the
     * asynchronous table combo.
     */
    public Backup2Dialog(Backup2Node backup2Node, TableBackups backups, Schema[] schList) {
        super(1, backup2Node);
        this.backups = backups;
        backup = (Backupset) backup2Node.getNodeObject();
        range = 3;
        backup.setRange(range);
        this.schList = schList;
    }

    /**
     * Database scope, the only one that gets the clone checkbox on the general page and the
     * backup-log choice on the advanced page.
     */
    public Backup2Dialog(Backup2Node backup2Node, DatabaseBackups backups) {
        super(1, backup2Node);
        this.backups = backups;
        backup = (Backupset) backup2Node.getNodeObject();
        range = 1;
        backup.setRange(range);
    }

    /**
     * Archive scope: the general page shows the archive selection and filter form instead of the
     * full/incremental choice.
     */
    public Backup2Dialog(Backup2Node backup2Node, ArchiveBackups backups) {
        super(1, backup2Node);
        this.backups = backups;
        backup = (Backupset) backup2Node.getNodeObject();
        range = 4;
        backup.setRange(range);
    }

    @Override
    protected String getDialogImg() {
        return Images.BACKUP;
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        // Maps the scope to a label and always appends the backup suffix. For example, range 2
        // gives "表空间备份", and a range outside 1–4 leaves only the suffix.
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
            case 4:
                backupObjectType = "归档";
            default:
                break;
        }
        return backupObjectType + "备份";
    }

    @Override
    protected void createDialog() {
        // Page order is relied on elsewhere: the validation code calls selectPage(0) for general
        // fields and selectPage(1) for advanced fields, so the general page must be added first.
        addGeneralPage();
        addAdvancePage();
        addDDLPage();
    }

    private void addGeneralPage() {
        DynamicForm rootContainer = newPage("常规");
        // Three columns: a 120-pixel title column, a stretching field and a 60-pixel slot for the
        // browse button or the limit checkbox beside the path and size fields.
        rootContainer.setNumCols(3);
        rootContainer.setColWidths(new Object[]{"120", "*", "60"});

        backupNameText = new TextItem();
        backupNameText.setTitle("备份名");
        backupNameText.setColSpan(3);
        backupNameText.setWidth("*");

        backupPathText = new TextItem();
        backupPathText.setTitle("备份集目录");
        backupPathText.setColSpan(1);
        backupPathText.setWidth("*");

        ButtonItem browseButton = new ButtonItem("浏览");
        browseButton.setStartRow(false);
        browseButton.setShowTitle(false);
        browseButton.setWidth("*");
        browseButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                // Opens a file chooser on the database session's host. Only the first selected
                // entry's path is copied into the field, and closing with no selection leaves the
                // field unchanged.
                RemoteFileDialog dlg = new RemoteFileDialog(httpSession.getDbSessionHost(), 2) {
                    @Override
                    protected void okPressed() {
                        super.okPressed();
                        RemoteFile[] remoteFiles = getSelectFiles();
                        if (remoteFiles != null && remoteFiles.length > 0) {
                            backupPathText.setValue(remoteFiles[0].getPath());
                        }
                    }
                };
                dlg.draw();
            }
        });

        maxSizeText = new TextItem();
        maxSizeText.setTitle("备份片大小");
        maxSizeText.setColSpan(1);
        maxSizeText.setWidth("*");
        // Defaults to 2048 but stays disabled until the limit checkbox is ticked. While unticked,
        // checkGeneralPage ignores this text and sends 0.
        maxSizeText.setValue(2048);
        // Only digits can be typed, so no sign can be entered. The value can still be empty or too
        // long for Integer.valueOf, and checkGeneralPage routes both cases to its
        // NumberFormatException handler.
        maxSizeText.setKeyPressFilter("[0-9]");
        maxSizeText.setDisabled(true);
        maxSizeText.setPrompt("最小值:128M; 最大值:32位系统2G, 64位系统128G");

        maxSizeCheckBox = new CheckboxItem("限制");
        maxSizeCheckBox.setShowTitle(false);
        maxSizeCheckBox.setWidth("*");
        maxSizeCheckBox.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent changedEvent) {
                maxSizeText.setDisabled(!maxSizeCheckBox.getValueAsBoolean());
            }
        });

        backupDescText = new TextItem();
        backupDescText.setTitle("备份描述");
        backupDescText.setColSpan(3);
        backupDescText.setWidth("*");

        // Each scope gets its own item list. Table scope gets no backup type form, so
        // backupTypeRG, cumulativeCheckbox and all incremental widgets stay null there; archive
        // scope gets the archive form instead.
        if (range == 2) {
            tsSelectItem = new SelectItem();
            tsSelectItem.setTitle("表空间名");
            tsSelectItem.setColSpan(3);
            tsSelectItem.setWidth("*");
            // A new tablespace choice rebuilds the default name and path, because both embed the
            // tablespace name.
            tsSelectItem.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    resetBackupName();
                }
            });

            rootContainer.setItems(new FormItem[]{tsSelectItem, backupNameText, backupPathText, browseButton,
                    maxSizeText, maxSizeCheckBox, backupDescText, createBackupTypeForm()});

        } else if (range == 3) {
            schSelectItem = new SelectItem();
            schSelectItem.setTitle("模式名");
            schSelectItem.setColSpan(3);
            schSelectItem.setWidth("*");
            // A new schema clears the table combo and reloads tables from the server. The name is
            // refreshed only once the reply fills the table combo.
            schSelectItem.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    updateTableCombo();
                }
            });

            tabSelectItem = new SelectItem();
            tabSelectItem.setTitle("表名");
            tabSelectItem.setColSpan(3);
            tabSelectItem.setWidth("*");
            tabSelectItem.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    resetBackupName();
                }
            });

            rootContainer.setItems(new FormItem[]{schSelectItem, tabSelectItem, backupNameText, backupPathText,
                    browseButton, maxSizeText, maxSizeCheckBox, backupDescText});

        } else if (range == 1) {
            rootContainer.setItems(new FormItem[]{backupNameText, backupPathText, browseButton, maxSizeText,
                    maxSizeCheckBox, backupDescText, createBackupTypeForm()});

        } else if (range == 4) {
            rootContainer.setItems(new FormItem[]{backupNameText, backupPathText, browseButton, maxSizeText,
                    maxSizeCheckBox, backupDescText, createArchBackupForm()});

        }
    }

    /**
     * Built only for database and tablespace scopes, and wraps the full/incremental choice in a
     * titled group.
     */
    private CanvasItem createBackupTypeForm() {
        backupTypeForm = new DynamicForm();
        backupTypeForm.setNumCols(3);
        backupTypeForm.setIsGroup(true);
        backupTypeForm.setGroupTitle("备份类型");
        backupTypeForm.setPadding(6);
        backupTypeForm.setCellPadding(4);
        backupTypeForm.setTitleAlign(Alignment.LEFT);

        backupTypeRG = new RadioGroupItem();
        backupTypeRG.setTitle("备份类型");
        backupTypeRG.setShowTitle(false);
        backupTypeRG.setColSpan(1);
        backupTypeRG.setRowSpan(2);
        backupTypeRG.setWidth("*");
        backupTypeRG.setVertical(true);
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put("0", "完全备份");
        valueMap.put("1", "增量备份");
        backupTypeRG.setValueMap(valueMap);
        // Starts on full (0). The change handler switches the incremental sub-form, the clone
        // checkbox and the cumulative checkbox. It then rebuilds the name, which carries FULL_ or
        // INCRE_.
        backupTypeRG.setValue(0);

        backupTypeRG.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                // Incremental disables clone and makes cumulative choosable; full reverses both.
                // ddlCloneCheckbox is tested for null because only the database scope creates it.
                if (Integer.valueOf(backupTypeRG.getValueAsString()) == 1) {
                    setIncrBackupFormEnable(true);
                    if (null != ddlCloneCheckbox) {
                        ddlCloneCheckbox.setDisabled(true);
                    }
                    cumulativeCheckbox.setDisabled(false);
                } else {
                    setIncrBackupFormEnable(false);
                    if (null != ddlCloneCheckbox) {
                        ddlCloneCheckbox.setDisabled(false);
                    }
                    cumulativeCheckbox.setDisabled(true);
                }
                resetBackupName();
            }
        });

        cumulativeCheckbox = new CheckboxItem("累积增量备份");
        cumulativeCheckbox.setShowTitle(false);
        cumulativeCheckbox.setDisabled(true);
        cumulativeCheckbox.setValue(false);
        cumulativeCheckbox.setColSpan(2);
        cumulativeCheckbox.setRowSpan(1);
        // In database scope the cell beside the two-row radio holds the clone checkbox. Other
        // scopes put an empty static item there, so the cumulative checkbox and the incremental
        // form keep the same grid position.
        if (range == 1) {
            ddlCloneCheckbox = new CheckboxItem("数据库克隆");
            ddlCloneCheckbox.setShowTitle(false);
            ddlCloneCheckbox.setDisabled(false);
            ddlCloneCheckbox.setValue(false);
            ddlCloneCheckbox.setColSpan(2);
            ddlCloneCheckbox.setRowSpan(1);

            backupTypeForm.setItems(new FormItem[]{backupTypeRG, ddlCloneCheckbox, cumulativeCheckbox, createIncrBackupForm()});
        } else {
            StaticTextItem emptyItem = new StaticTextItem();
            emptyItem.setShowTitle(false);
            emptyItem.setColSpan(2);
            emptyItem.setRowSpan(1);

            backupTypeForm.setItems(new FormItem[]{backupTypeRG, emptyItem, cumulativeCheckbox, createIncrBackupForm()});
        }
        CanvasItem formCanvasItem = new CanvasItem();
        formCanvasItem.setCanvas(backupTypeForm);
        formCanvasItem.setColSpan(3);
        formCanvasItem.setShowTitle(false);
        formCanvasItem.setWidth("*");
        formCanvasItem.setHeight("*");
        return formCanvasItem;
    }

    private CanvasItem createIncrBackupForm() {
        incrBackupForm = new DynamicForm();
        incrBackupForm.setBorder("1px solid var(--theme_border_color_default)");
        incrBackupForm.setNumCols(3);
        incrBackupForm.setColWidths(new Object[]{"120", "*", "60"});
        incrBackupForm.setPadding(6);
        incrBackupForm.setCellPadding(4);
        incrBackupForm.setTitleAlign(Alignment.LEFT);

        // Three radio groups, each with one option, stand in for a single three-way choice of
        // incremental base: 3 for the latest backup, 2 for a given base backup set directory and 4
        // for scan paths. Every change handler routes to resetIncrBaseType, which sets the picked
        // group and clears the other two.
        incrBaseLatestRG = new RadioGroupItem();

        incrBaseLatestRG.setShowTitle(false);
        incrBaseLatestRG.setColSpan(3);
        incrBaseLatestRG.setVertical(true);
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put("3", "使用最近一次备份作为基备份");
        incrBaseLatestRG.setValueMap(valueMap);

        incrBaseLatestRG.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                resetIncrBaseType(event.getValue());
            }
        });

        incrBaseSetRG = new RadioGroupItem();
        incrBaseSetRG.setShowTitle(false);
        incrBaseSetRG.setColSpan(1);
        incrBaseSetRG.setVertical(true);
        valueMap = new LinkedHashMap<String, String>();
        valueMap.put("2", "基备份集目录:");
        incrBaseSetRG.setValueMap(valueMap);
        incrBaseSetRG.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                resetIncrBaseType(event.getValue());
            }
        });

        incrBaseSetText = new TextItem();
        incrBaseSetText.setShowTitle(false);
        incrBaseSetText.setRowSpan(1);
        incrBaseSetText.setWidth("*");

        incrBaseSetBrowseButton = new ButtonItem("浏览");
        incrBaseSetBrowseButton.setShowTitle(false);
        incrBaseSetBrowseButton.setRowSpan(1);
        incrBaseSetBrowseButton.setStartRow(false);
        incrBaseSetBrowseButton.setWidth("*");
        incrBaseSetBrowseButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                RemoteFileDialog dlg = new RemoteFileDialog(httpSession.getDbSessionHost(), 2) {
                    @Override
                    protected void okPressed() {
                        super.okPressed();
                        RemoteFile[] remoteFiles = getSelectFiles();
                        if (remoteFiles != null && remoteFiles.length > 0) {
                            incrBaseSetText.setValue(remoteFiles[0].getPath());
                        }
                    }
                };
                dlg.draw();
            }
        });

        incrBaseDirRG = new RadioGroupItem();
        incrBaseDirRG.setShowTitle(false);
        incrBaseDirRG.setColSpan(3);
        incrBaseDirRG.setVertical(true);
        valueMap = new LinkedHashMap<String, String>();
        valueMap.put("4", "基备份扫描路径:");
        incrBaseDirRG.setValueMap(valueMap);
        incrBaseDirRG.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                resetIncrBaseType(event.getValue());
            }
        });

        incrBackupForm.setItems(new FormItem[]{incrBaseLatestRG, incrBaseSetRG, incrBaseSetText,
                incrBaseSetBrowseButton, incrBaseDirRG, createIncrBaseDirTable()});

        CanvasItem formCanvasItem = new CanvasItem();
        formCanvasItem.setShowTitle(false);
        formCanvasItem.setColSpan(3);
        formCanvasItem.setWidth("*");
        formCanvasItem.setHeight("*");
        formCanvasItem.setCanvas(incrBackupForm);
        return formCanvasItem;
    }

    /**
     * Editable list of base-backup scan paths. Its Add and Delete actions are wired into the
     * toolbar of the layout returned by getLayout, and that layout is what the form embeds.
     */
    private CanvasItem createIncrBaseDirTable() {
        // 基备份扫描路径列表
        incrBaseDirTable = new CommonTable() {
        };
        addIncrDirAction = new AbstractAction() {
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
                // Appends a blank row and opens the editor on its first column. A row left blank
                // is later rejected by checkGeneralPage when the scan-path base is chosen.
                BackupWorkDir newElement = new BackupWorkDir("");

                incrBaseDirTable.addElement(newElement);
                incrBaseDirTable.startEditing(incrBaseDirTable.getElementIndex(newElement), 0, false);
            }
        };
        deleteIncrDirAction = new AbstractAction() {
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

            @Override
            public void run() {
                // After removal, selection moves to the row before the first selected one, or to
                // row 0. For example, with rows 0–4 and rows 2 and 3 selected, rows 0, 1 and 4
                // remain and row 1 is selected. Deleting row 0 selects the new row 0.
                Object[] elements = incrBaseDirTable.getSelectElements();
                if (elements != null && elements.length > 0) {
                    int idx = incrBaseDirTable.getElementIndex(elements[0]);

                    incrBaseDirTable.removeElements(elements);

                    if (idx - 1 >= 0) {
                        incrBaseDirTable.selectElement(idx - 1);
                    } else {
                        incrBaseDirTable.selectElement(0);
                    }
                }
            }
        };
        // Any selection change re-evaluates the actions, so Delete is enabled only while a row is
        // selected.
        incrBaseDirTable.addSelectionChangedHandler(new SelectionChangedHandler() {
            @Override
            public void onSelectionChanged(SelectionEvent event) {
                setIncrBaseDirTableActionsEnable(true);
            }
        });
        incrBaseDirTable.setWidth100();
        incrBaseDirTable.setHeight100();
        Layout layout = incrBaseDirTable.getLayout(false, false, false, true, "", addIncrDirAction, deleteIncrDirAction);

        CanvasItem formCanvasItem = new CanvasItem();
        formCanvasItem.setShowTitle(false);
        formCanvasItem.setColSpan(3);
        formCanvasItem.setWidth("*");
        formCanvasItem.setHeight("*");
        formCanvasItem.setCanvas(layout);

        return formCanvasItem;
    }

    /**
     * A no-op for table and archive scopes, where incrBackupForm is null. Enabling highlights the
     * border and re-runs the action check. Disabling only disables the table, leaving the action
     * states as they were.
     */
    private void setIncrBackupFormEnable(boolean enable) {
        if (incrBackupForm != null) {
            incrBackupForm.setDisabled(!enable);
            incrBackupForm.setBorder(enable ? "1px solid #165FA7" : "1px solid var(--theme_border_color_default)");

            if (enable) {
                incrBaseDirTable.enable();
                setIncrBaseDirTableActionsEnable(enable);
            } else {
                incrBaseDirTable.disable();
            }
        }
    }

    /**
     * When enabling, Add is always turned on and Delete follows the current selection. When
     * disabling, the table-wide setter turns off every action at once.
     */
    protected void setIncrBaseDirTableActionsEnable(boolean enable) {
        if (enable) {
            incrBaseDirTable.setActionDisabled(addIncrDirAction, false);

            Object[] elements = incrBaseDirTable.getSelectElements();
            if (elements != null && elements.length > 0) {
                incrBaseDirTable.setActionDisabled(deleteIncrDirAction, false);
            } else {
                incrBaseDirTable.setActionDisabled(deleteIncrDirAction, true);
            }
        } else {
            incrBaseDirTable.setActionDisabled(!enable);
        }

    }

    /**
     * A null type is ignored. Any value other than 3 or 4, including 2, takes the base-set branch.
     * For example, initGeneralPage passes 3: the latest option is set, the set path and browse
     * button are disabled, and the scan table and its actions are turned off.
     */
    protected void resetIncrBaseType(Object type) {
        if (type != null) {
            if (Integer.parseInt(type.toString()) == 3) {
                incrBaseLatestRG.setValue(3);

                incrBaseSetRG.clearValue();
                incrBaseSetText.setDisabled(true);
                incrBaseSetBrowseButton.setDisabled(true);

                incrBaseDirRG.clearValue();
                incrBaseDirTable.setDisabled(true);
                setIncrBaseDirTableActionsEnable(false);
            } else if (Integer.parseInt(type.toString()) == 4) {
                incrBaseLatestRG.clearValue();

                incrBaseSetRG.clearValue();
                incrBaseSetText.setDisabled(true);
                incrBaseSetBrowseButton.setDisabled(true);

                incrBaseDirRG.setValue(4);
                incrBaseDirTable.setDisabled(false);
                setIncrBaseDirTableActionsEnable(true);
            } else {
                incrBaseLatestRG.clearValue();

                incrBaseSetRG.setValue(2);
                incrBaseSetText.setDisabled(false);
                incrBaseSetBrowseButton.setDisabled(false);

                incrBaseDirRG.clearValue();
                incrBaseDirTable.setDisabled(true);
                setIncrBaseDirTableActionsEnable(false);
            }
        }
    }

    /**
     * Form for the archive scope with three parts. The first picks which archives to back up: all,
     * an LSN range or a time range. The second is an optional filter that skips files already
     * backed up, and the third is delete-after-backup.
     */
    private CanvasItem createArchBackupForm() {
        archBackupForm = new DynamicForm();
        archBackupForm.setNumCols(3);
        archBackupForm.setPadding(0);
        archBackupForm.setCellPadding(0);
        archBackupForm.setWidth100();
        archBackupForm.setHeight100();
        archBackupForm.setTitleAlign(Alignment.LEFT);

        DynamicForm backupTypeForm = new DynamicForm();
        backupTypeForm.setIsGroup(true);
        backupTypeForm.setGroupTitle("备份类型");
        backupTypeForm.setPadding(6);
        backupTypeForm.setCellPadding(4);
        backupTypeForm.setTitleAlign(Alignment.LEFT);
        backupTypeForm.setNumCols(4);
        backupTypeForm.setColWidths(new Object[]{"150", "110", "130", "90"});

        // Same one-option radio pattern as the incremental base: 1 for all, 2 for LSN and 3 for
        // time. resetArchBackupType keeps exactly one group set.
        archBackupAllRG = new RadioGroupItem();
        archBackupAllRG.setShowTitle(false);
        archBackupAllRG.setColSpan(4);
        archBackupAllRG.setWidth("*");
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put("1", "备份所有归档");
        archBackupAllRG.setValueMap(valueMap);

        archBackupAllRG.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                resetArchBackupType(event.getValue());
            }
        });

        // 备份指定LSN区间
        archBackupLsnRG = new RadioGroupItem();
        archBackupLsnRG.setShowTitle(false);
        archBackupLsnRG.setRowSpan(2);
        archBackupLsnRG.setAttribute("vAlign", VerticalAlignment.TOP);
        archBackupLsnRG.setWidth("*");
        valueMap = new LinkedHashMap<String, String>();
        valueMap.put("2", "备份指定的LSN");
        archBackupLsnRG.setValueMap(valueMap);
        archBackupLsnRG.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                resetArchBackupType(event.getValue());
            }
        });

        lsnFromCheckbox = new CheckboxItem();
        lsnFromCheckbox.setTitle("开始LSN");
        lsnFromCheckbox.setShowTitle(false);
        lsnFromCheckbox.setWidth("*");
        // Each bound checkbox enables its own input. resetArchBackupType reapplies the same rule,
        // so choosing the LSN option again restores each text field's state from its checkbox.
        lsnFromCheckbox.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                lsnFromText.setDisabled(!lsnFromCheckbox.getValueAsBoolean());
            }
        });

        lsnFromText = new TextItem();
        lsnFromText.setShowTitle(false);
        lsnFromText.setWidth("*");
        lsnFromText.setKeyPressFilter("[0-9]");

        lsnUntilCheckbox = new CheckboxItem();
        lsnUntilCheckbox.setTitle("截止LSN");
        lsnUntilCheckbox.setShowTitle(false);
        lsnUntilCheckbox.setWidth("*");
        lsnUntilCheckbox.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                lsnUntilText.setDisabled(!lsnUntilCheckbox.getValueAsBoolean());
            }
        });

        lsnUntilText = new TextItem();
        lsnUntilText.setShowTitle(false);
        lsnUntilText.setWidth("*");
        lsnUntilText.setKeyPressFilter("[0-9]");

        // 备份指定时间点
        archBackupTimeRG = new RadioGroupItem();
        archBackupTimeRG.setShowTitle(false);
        archBackupTimeRG.setRowSpan(2);
        archBackupTimeRG.setAttribute("vAlign", VerticalAlignment.TOP);
        archBackupTimeRG.setWidth("*");
        valueMap = new LinkedHashMap<String, String>();
        valueMap.put("3", "备份指定的时间点");
        archBackupTimeRG.setValueMap(valueMap);
        archBackupTimeRG.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                resetArchBackupType(event.getValue());
            }
        });

        timeFromCheckbox = new CheckboxItem();
        timeFromCheckbox.setTitle("开始时间点");
        timeFromCheckbox.setShowTitle(false);
        timeFromCheckbox.setWidth("*");
        timeFromCheckbox.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                timeFromDateText.setDisabled(!timeFromCheckbox.getValueAsBoolean());
                timeFromTimeText.setDisabled(!timeFromCheckbox.getValueAsBoolean());
            }
        });

        timeFromDateText = new DateItem();
        timeFromDateText.setShowTitle(false);
        timeFromDateText.setUseTextField(true);
        timeFromDateText.setDefaultValue(today);
        timeFromDateText.setWidth("*");

        timeFromTimeText = new TimeItem();
        timeFromTimeText.setShowTitle(false);
        timeFromTimeText.setAttribute("use24HourTime", true);
        timeFromTimeText.setTimeFormatter(TimeDisplayFormat.TOPADDED24HOURTIME);
        timeFromTimeText.setDefaultValue(today);
        timeFromTimeText.setWidth("*");

        timeUntilCheckbox = new CheckboxItem();
        timeUntilCheckbox.setTitle("截止时间点");
        timeUntilCheckbox.setShowTitle(false);
        timeUntilCheckbox.setWidth("*");
        timeUntilCheckbox.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                timeUntilDateText.setDisabled(!timeUntilCheckbox.getValueAsBoolean());
                timeUntilTimeText.setDisabled(!timeUntilCheckbox.getValueAsBoolean());
            }
        });

        timeUntilDateText = new DateItem();
        timeUntilDateText.setShowTitle(false);
        timeUntilDateText.setUseTextField(true);
        timeUntilDateText.setDefaultValue(today);
        timeUntilDateText.setWidth("*");

        timeUntilTimeText = new TimeItem();
        timeUntilTimeText.setShowTitle(false);
        timeUntilTimeText.setAttribute("use24HourTime", true);
        timeUntilTimeText.setTimeFormatter(TimeDisplayFormat.TOPADDED24HOURTIME);
        timeUntilTimeText.setDefaultValue(today);
        timeUntilTimeText.setWidth("*");


        StaticTextItem emptyItem1 = new StaticTextItem();
        emptyItem1.setShowTitle(false);
        StaticTextItem emptyItem2 = new StaticTextItem();
        emptyItem2.setShowTitle(false);
        // Four columns. The all-archives radio fills the first row. The LSN radio spans two rows
        // beside the from and until checkbox/text pairs, which are padded by empty items to keep
        // the columns aligned. The time radio spans two rows beside the checkbox/date/time
        // triples.
        backupTypeForm.setItems(new FormItem[]{archBackupAllRG,
                archBackupLsnRG, lsnFromCheckbox, lsnFromText, emptyItem1, lsnUntilCheckbox, lsnUntilText, emptyItem2,
                archBackupTimeRG, timeFromCheckbox, timeFromDateText, timeFromTimeText, timeUntilCheckbox, timeUntilDateText, timeUntilTimeText});


        CanvasItem backupTypeFormItem = new CanvasItem();
        backupTypeFormItem.setCanvas(backupTypeForm);
        backupTypeFormItem.setColSpan(3);
        backupTypeFormItem.setShowTitle(false);
        backupTypeFormItem.setWidth("*");

        // 备份归档过滤

        filterCheckbox = new CheckboxItem();
        filterCheckbox.setTitle("备份归档过滤, 满足以下条件的归档文件不再备份");
        filterCheckbox.setShowTitle(false);
        filterCheckbox.setColSpan(3);
        filterCheckbox.setWidth("*");
        filterCheckbox.setHeight(30);
        filterCheckbox.setAttribute("vAlign", VerticalAlignment.BOTTOM);
        // The new checkbox value is turned into a boolean via its string form, then the whole
        // filter form is enabled or disabled to match.
        filterCheckbox.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                setArchBackupFilterFormEnable(Boolean.valueOf(event.getValue().toString()));
            }
        });

        archBackupFilterForm = new DynamicForm();
        archBackupFilterForm.setPadding(6);
        archBackupFilterForm.setCellPadding(4);
        archBackupFilterForm.setTitleAlign(Alignment.LEFT);
        archBackupFilterForm.setNumCols(3);
        archBackupFilterForm.setColWidths(new Object[]{"260", "130", "90"});
        archBackupFilterForm.setBorder("1px solid #165FA7");

        // Filter choices: 1 skips every archive already backed up, 2 skips archives by how many
        // times they have been backed up, and 3 skips archives backed up after a given time. Only
        // 2 and 3 have inputs.
        archBackupFilterRG = new RadioGroupItem();
        archBackupFilterRG.setShowTitle(false);
        archBackupFilterRG.setColSpan(1);
        archBackupFilterRG.setRowSpan(3);
        archBackupFilterRG.setWidth("*");
        valueMap = new LinkedHashMap<String, String>();
        valueMap.put("1", "所有已经备份过的归档文件");
        valueMap.put("2", "归档文件已经备份的次数");
        valueMap.put("3", "指定时间之后已经备份的归档文件");
        archBackupFilterRG.setValueMap(valueMap);
        archBackupFilterRG.setDefaultValue(1);
        archBackupFilterRG.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                resetArchBackupFilterType(event.getValue());
            }
        });

        archBackupFilterNumText = new TextItem();
        archBackupFilterNumText.setShowTitle(false);
        archBackupFilterNumText.setWidth("*");
        archBackupFilterNumText.setKeyPressFilter("[0-9]");

        archBackupFilterDateText = new DateItem();
        archBackupFilterDateText.setShowTitle(false);
        archBackupFilterDateText.setUseTextField(true);
        archBackupFilterDateText.setDefaultValue(today);
        archBackupFilterDateText.setWidth("*");

        archBackupFilterTimeText = new TimeItem();
        archBackupFilterTimeText.setShowTitle(false);
        archBackupFilterTimeText.setAttribute("use24HourTime", true);
        archBackupFilterTimeText.setTimeFormatter(TimeDisplayFormat.TOPADDED24HOURTIME);
        archBackupFilterTimeText.setDefaultValue(today);
        archBackupFilterTimeText.setWidth("*");


        emptyItem1 = new StaticTextItem();
        emptyItem1.setShowTitle(false);
        emptyItem2 = new StaticTextItem();
        emptyItem2.setShowTitle(false);
        StaticTextItem emptyItem3 = new StaticTextItem();
        emptyItem3.setShowTitle(false);
        // The radio spans three rows in the first column. The empty items leave nothing beside
        // option 1, the count field beside option 2, and the date and time beside option 3.
        archBackupFilterForm.setItems(new FormItem[]{archBackupFilterRG, emptyItem1,
                emptyItem2, archBackupFilterNumText, emptyItem3, archBackupFilterDateText, archBackupFilterTimeText});

        CanvasItem archBackupFilterFormCanvasItem = new CanvasItem();
        archBackupFilterFormCanvasItem.setCanvas(archBackupFilterForm);
        archBackupFilterFormCanvasItem.setColSpan(3);
        archBackupFilterFormCanvasItem.setShowTitle(false);
        archBackupFilterFormCanvasItem.setWidth("*");
        // 备份后删除归档
        archBackupDelCheckbox = new CheckboxItem("备份后删除归档");
        archBackupDelCheckbox.setColSpan(3);
        archBackupDelCheckbox.setShowTitle(false);
        archBackupDelCheckbox.setWidth("*");
        archBackupDelCheckbox.setHeight(30);
        archBackupDelCheckbox.setAttribute("vAlign", VerticalAlignment.BOTTOM);

        archBackupForm.setItems(new FormItem[]{backupTypeFormItem, filterCheckbox, archBackupFilterFormCanvasItem, archBackupDelCheckbox});

        CanvasItem formCanvasItem = new CanvasItem();
        formCanvasItem.setCanvas(archBackupForm);
        formCanvasItem.setColSpan(3);
        formCanvasItem.setShowTitle(false);
        formCanvasItem.setWidth("*");
        formCanvasItem.setHeight("*");

        return formCanvasItem;
    }

    /**
     * Also sets the radio value, so initGeneralPage can call it directly. It enables only the
     * inputs of the chosen filter; any value other than 1 or 2 enables the date and time pickers.
     */
    protected void resetArchBackupFilterType(Object type) {
        if (type != null) {
            archBackupFilterRG.setValue(Integer.valueOf(type.toString()));
            if (Integer.valueOf(type.toString()) == 1) {
                archBackupFilterNumText.setDisabled(true);
                archBackupFilterDateText.setDisabled(true);
                archBackupFilterTimeText.setDisabled(true);
            } else if (Integer.valueOf(type.toString()) == 2) {
                archBackupFilterNumText.setDisabled(false);
                archBackupFilterDateText.setDisabled(true);
                archBackupFilterTimeText.setDisabled(true);
            } else {
                archBackupFilterNumText.setDisabled(true);
                archBackupFilterDateText.setDisabled(false);
                archBackupFilterTimeText.setDisabled(false);
            }
        }
    }

    /**
     * Toggles only the form, not filterCheckbox; checkGeneralPage reads the filter values only
     * while that checkbox is ticked.
     */
    protected void setArchBackupFilterFormEnable(boolean enable) {
        archBackupFilterForm.setDisabled(!enable);
        archBackupFilterForm.setBorder(enable ? "1px solid #165FA7" : "1px solid var(--theme_border_color_default)");
    }

    /**
     * For example, type 2 clears the all and time groups and disables every time input. It enables
     * both LSN checkboxes and sets each LSN text's state from its checkbox.
     */
    private void resetArchBackupType(Object type) {
        if (type != null) {
            if (Integer.parseInt(type.toString()) == 1) {
                archBackupAllRG.setValue(1);

                archBackupLsnRG.clearValue();
                lsnFromCheckbox.setDisabled(true);
                lsnFromText.setDisabled(true);
                lsnUntilCheckbox.setDisabled(true);
                lsnUntilText.setDisabled(true);

                archBackupTimeRG.clearValue();
                timeFromCheckbox.setDisabled(true);
                timeFromDateText.setDisabled(true);
                timeFromTimeText.setDisabled(true);
                timeUntilCheckbox.setDisabled(true);
                timeUntilDateText.setDisabled(true);
                timeUntilTimeText.setDisabled(true);
            } else if (Integer.parseInt(type.toString()) == 2) {
                archBackupAllRG.clearValue();

                archBackupLsnRG.setValue(2);
                lsnFromCheckbox.setDisabled(false);
                lsnFromText.setDisabled(!lsnFromCheckbox.getValueAsBoolean());
                lsnUntilCheckbox.setDisabled(false);
                lsnUntilText.setDisabled(!lsnUntilCheckbox.getValueAsBoolean());

                archBackupTimeRG.clearValue();
                timeFromCheckbox.setDisabled(true);
                timeFromDateText.setDisabled(true);
                timeFromTimeText.setDisabled(true);
                timeUntilCheckbox.setDisabled(true);
                timeUntilDateText.setDisabled(true);
                timeUntilTimeText.setDisabled(true);
            } else {
                archBackupAllRG.clearValue();

                archBackupLsnRG.clearValue();
                lsnFromCheckbox.setDisabled(true);
                lsnFromText.setDisabled(true);
                lsnUntilCheckbox.setDisabled(true);
                lsnUntilText.setDisabled(true);


                archBackupTimeRG.setValue(3);
                timeFromCheckbox.setDisabled(false);
                timeFromDateText.setDisabled(!timeFromCheckbox.getValueAsBoolean());
                timeFromTimeText.setDisabled(!timeFromCheckbox.getValueAsBoolean());
                timeUntilCheckbox.setDisabled(false);
                timeUntilDateText.setDisabled(!timeUntilCheckbox.getValueAsBoolean());
                timeUntilTimeText.setDisabled(!timeUntilCheckbox.getValueAsBoolean());
            }
        }
    }

    /**
     * Five columns, so the speed row can hold the label plus a title and field each for read and
     * write. Items are gathered in a list because some are added only for certain scopes.
     */
    private void addAdvancePage() {
        List<FormItem> itemList = new ArrayList<FormItem>();
        DynamicForm advanceForm = newPage("高级");
        advanceForm.setNumCols(5);
        advanceForm.setColWidths(new Object[]{"100", "100", "*", "100", "*"});

        compressRG = new RadioGroupItem();
        compressRG.setTitle("备份压缩");
        compressRG.setWidth("*");
        compressRG.setColSpan(5);
        compressRG.setVertical(false);
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put("0", "不压缩");
        valueMap.put("1", "压缩");
        compressRG.setValueMap(valueMap);
        compressRG.setValue(0);

        compressRG.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                // A level matters only when compressing. While uncompressed the level stays
                // disabled and checkAdvancePage sends -1 whatever is selected.
                if (Integer.valueOf(compressRG.getValue().toString()) == 0) {
                    compressedLevelSelectItem.setDisabled(true);
                } else {
                    compressedLevelSelectItem.setDisabled(false);
                }
            }
        });
        itemList.add(compressRG);

        compressedLevelSelectItem = new SelectItem();
        compressedLevelSelectItem.setTitle("压缩级别");
        compressedLevelSelectItem.setColSpan(5);
        compressedLevelSelectItem.setWidth("*");
        // The first option is a placeholder that checkAdvancePage maps to level 0; the digits 1 to
        // 9 are sent as chosen.
        compressedLevelSelectItem.setValueMap(new String[]{"<--DEFAULT-->", "1", "2", "3", "4", "5", "6", "7", "8", "9"});
        compressedLevelSelectItem.setDefaultToFirstOption(true);
        compressedLevelSelectItem.setDisabled(true);
        itemList.add(compressedLevelSelectItem);

        if (range == 1) {
            backupLogRG = new RadioGroupItem();
            backupLogRG.setTitle("备份日志");
            backupLogRG.setWidth("*");
            backupLogRG.setColSpan(5);
            backupLogRG.setVertical(false);
            valueMap = new LinkedHashMap<String, String>();
            valueMap.put("0", "不备份日志");
            valueMap.put("1", "备份日志");
            backupLogRG.setValueMap(valueMap);
            // Only the database scope offers this, and it defaults to backing up the log;
            // checkAdvancePage turns 1 into withLog true.
            backupLogRG.setValue(1); // 默认选中 备份日志
            itemList.add(backupLogRG);
        }

        encryptTypeRG = new RadioGroupItem();
        encryptTypeRG.setTitle("加密类型");
        encryptTypeRG.setWidth("*");
        encryptTypeRG.setColSpan(5);
        encryptTypeRG.setVertical(false);
        valueMap = new LinkedHashMap<String, String>();
        valueMap.put("0", "不加密");
        valueMap.put("1", "简单口令加密");
        valueMap.put("2", "完全数据加密");
        encryptTypeRG.setValueMap(valueMap);
        encryptTypeRG.setValue(0);

        encryptTypeRG.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Any type other than 0 enables the password, the confirmation and the cipher, and
                // moves focus to the password field.
                int encryptType = Integer.valueOf(encryptTypeRG.getValueAsString());
                if (encryptType == 0) {
                    passwordText.setDisabled(true);
                    confirmPasswordText.setDisabled(true);
                    encCipherSelectItem.setDisabled(true);
                } else {
                    passwordText.setDisabled(false);
                    confirmPasswordText.setDisabled(false);
                    encCipherSelectItem.setDisabled(false);
                    passwordText.focusInItem();
                }
            }
        });

        itemList.add(encryptTypeRG);

        passwordText = new CommonPasswordItem();
        passwordText.setTitle("加密密码");
        passwordText.setColSpan(5);
        passwordText.setWidth("*");
        itemList.add(passwordText);

        confirmPasswordText = new CommonPasswordItem();
        confirmPasswordText.setTitle("确认密码");
        confirmPasswordText.setColSpan(5);
        confirmPasswordText.setWidth("*");
        itemList.add(confirmPasswordText);

        encCipherSelectItem = new SelectItem();
        encCipherSelectItem.setTitle("加密算法");
        encCipherSelectItem.setColSpan(5);
        encCipherSelectItem.setWidth("*");
        // No options are set here. updateEncryptCipher later loads them from the server with the
        // placeholder first, and default-to-first-option then selects it.
        encCipherSelectItem.setDefaultToFirstOption(true);
        itemList.add(encCipherSelectItem);

        deviceTypeSelectItem = new SelectItem();
        deviceTypeSelectItem.setTitle("介质类型");
        deviceTypeSelectItem.setColSpan(5);
        deviceTypeSelectItem.setWidth("*");
        valueMap = new LinkedHashMap<String, String>();
        // The map keys are what checkAdvancePage parses into the device type, so the placeholder
        // is sent as 0. The trace level select below follows the same scheme.
        valueMap.put("0", "<--DEFAULT-->");
        valueMap.put("1", "磁盘");
        valueMap.put("2", "磁带");
        deviceTypeSelectItem.setValueMap(valueMap);
        deviceTypeSelectItem.setDefaultToFirstOption(true);
        itemList.add(deviceTypeSelectItem);

        deviceTypeText = new TextItem();
        deviceTypeText.setTitle("介质参数");
        deviceTypeText.setColSpan(5);
        deviceTypeText.setWidth("*");
        itemList.add(deviceTypeText);

        traceFileText = new TextItem();
        traceFileText.setTitle("跟踪日志");
        traceFileText.setColSpan(3);
        traceFileText.setWidth("*");
        itemList.add(traceFileText);

        traceFileBrowseButton = new ButtonItem();
        traceFileBrowseButton.setTitle("浏览");
        traceFileBrowseButton.setShowTitle(false);
        traceFileBrowseButton.setStartRow(false);
        traceFileBrowseButton.setWidth("*");
        traceFileBrowseButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                RemoteFileDialog dlg = new RemoteFileDialog(httpSession.getDbSessionHost(), 1) {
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

        traceLevelSelectItem = new SelectItem();
        traceLevelSelectItem.setTitle("日志级别");
        traceLevelSelectItem.setColSpan(5);
        traceLevelSelectItem.setWidth("*");
        valueMap = new LinkedHashMap<String, String>();
        valueMap.put("0", "<--DEFAULT-->");
        valueMap.put("1", "不记录跟踪日志");
        valueMap.put("2", "记录跟踪日志");
        traceLevelSelectItem.setValueMap(valueMap);
        traceLevelSelectItem.setDefaultToFirstOption(true);
        itemList.add(traceLevelSelectItem);


        // Thread count and parallel options exist in every scope except table, which leaves these
        // fields null; checkAdvancePage then skips them.
        if (range != 3) {
            taskThreadText = new TextItem();
            taskThreadText.setTitle("线程数");
            taskThreadText.setColSpan(5);
            taskThreadText.setWidth("*");
            taskThreadText.setKeyPressFilter("[0-9]");
            itemList.add(taskThreadText);

            parallelCheckbox = new CheckboxItem();
            parallelCheckbox.setTitle("并行数");
            parallelCheckbox.setShowTitle(false);
            parallelCheckbox.setWidth("*");
            parallelCheckbox.addChangedHandler(new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                    parallelText.setDisabled(!parallelCheckbox.getValueAsBoolean());
                }
            });
            itemList.add(parallelCheckbox);

            parallelText = new TextItem();
            parallelText.setShowTitle(false);
            parallelText.setColSpan(4);
            parallelText.setWidth("*");
            parallelText.setKeyPressFilter("[0-9]");
            parallelText.setDisabled(true);
            itemList.add(parallelText);
        }

        // The static label starts a new row, and the read and write number fields follow it on the
        // same row because startRow is false.
        ioSpeedLimitText = new StaticTextItem();
        ioSpeedLimitText.setShowTitle(false);
        ioSpeedLimitText.setColSpan(1);
        ioSpeedLimitText.setWidth("*");
        ioSpeedLimitText.setValue("速度限制:");
        ioSpeedLimitText.setStartRow(true);
        itemList.add(ioSpeedLimitText);

        readSpeedText = new CommonNumberTextItem();
        readSpeedText.setTitle("读取速度");
        readSpeedText.setColSpan(1);
        readSpeedText.setWidth("*");
        readSpeedText.setStartRow(false);
        itemList.add(readSpeedText);

        writeSpeedText = new CommonNumberTextItem();
        writeSpeedText.setTitle("写入速度");
        writeSpeedText.setColSpan(1);
        writeSpeedText.setWidth("*");
        writeSpeedText.setStartRow(false);
        itemList.add(writeSpeedText);

        advanceForm.setItems(itemList.toArray(new FormItem[0]));
    }

    /**
     * Needs the widgets created by createDialog. Encryption starts off with its inputs disabled,
     * and the cipher list arrives asynchronously.
     */
    @Override
    protected void initDialog() {
        initGeneralPage();
        encryptTypeRG.setValue(0);
        passwordText.setDisabled(true);
        confirmPasswordText.setDisabled(true);
        encCipherSelectItem.setDisabled(true);

        if (encCipherSelectItem != null) {
            updateEncryptCipher();
        }
    }

    /**
     * The combos are filled first because resetBackupName reads the selected tablespace, or the
     * schema and table, to build the name.
     */
    private void initGeneralPage() {
        if (range == 2) {
            updateTablespaceCombo(tsList);
        }

        if (range == 3) {
            updateSchemaCombo(schList);
        }

        resetBackupName();

        if (incrBackupForm != null) {
            // The default incremental base is the latest backup. The incremental form starts
            // disabled because the backup type starts as full.
            resetIncrBaseType(3);
            setIncrBackupFormEnable(false);
            if (incrBaseDirTable != null) {
                // Each stored directory is copied into a new BackupWorkDir through reset, so the
                // table rows are separate objects from the entries in the backups list.
                for (BackupWorkDir wd : backups.getBakDirList()) {
                    BackupWorkDir newDir = new BackupWorkDir();
                    newDir.reset(wd);
                    incrBaseDirTable.addElement(newDir);
                }
            }

        }

        if (archBackupAllRG != null) {
            // Archive defaults: back up all archives, filter option 1 preselected, and the filter
            // form disabled until its checkbox is ticked.
            resetArchBackupType(1);
        }

        if (archBackupFilterForm != null) {
            resetArchBackupFilterType(1);
            setArchBackupFilterFormEnable(false);
        }
    }

    @Override
    protected void buildDDL() {
        // Sends the current backup field with the flag true and shows the returned text through
        // setDDL. On failure an error dialog appears and the DDL shown stays as it was.
        backup2Service.buildBackupDDL(httpSession, backup, true, new AsyncCallback<String>() {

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
        // On success, keeps the server's Backupset, attaches it to the tree and closes the dialog.
        // On failure, shows the error and re-enables the dialog so the user can retry.
        backup2Service.createBackup(httpSession, backup, new AsyncCallback<Backupset>() {
            @Override
            public void onSuccess(Backupset result) {
                retBackup = result;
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

    public Backupset getBackup() {
        return retBackup;
    }

    @Override
    public void addNewNode() {
        // Puts the server's copy into the tree node before the base class adds it; nothing happens
        // when creation has not succeeded.
        if (retBackup != null) {
            dbObjectTreeNode.setNodeObject(retBackup);
            super.addNewNode();
        }
    }

    @Override
    protected boolean checkFields(boolean check) {
        // A new object on each call means values from an earlier pass, such as an LSN from a
        // since-changed choice, do not carry over. When check is false, empty required inputs do
        // not stop collection, though some range checks still do. The advanced page is read only
        // if the general page passes.
        backup = new Backupset();
        backup.setRange(range);
        boolean ret = checkGeneralPage(check);
        if (ret)
            ret = checkAdvancePage(check);
        return ret;
    }

    private boolean checkGeneralPage(boolean check) {
        String value = "";
        // Tablespace scope stores the tablespace in objName. Table scope stores the table in
        // objName and the schema in schName. Only one of tsSelectItem and tabSelectItem exists, so
        // objName is set at most once.
        if (tsSelectItem != null) {
            value = CStringUtil.trimToEmpty(tsSelectItem.getValueAsString());
            if (check && CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError("表空间名不能为空!");
                selectPage(0);
                tsSelectItem.focusInItem();
                return false;
            }
            backup.setObjName(value);
        }

        if (schSelectItem != null) {
            value = CStringUtil.trimToEmpty(schSelectItem.getValueAsString());
            if (check && CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError("模式名不能为空!");
                selectPage(0);
                schSelectItem.focusInItem();
                return false;
            }
            backup.setSchName(value);
        }

        if (tabSelectItem != null) {
            value = CStringUtil.trimToEmpty(tabSelectItem.getValueAsString());
            if (check && CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError("表名不能为空!");
                selectPage(0);
                tabSelectItem.focusInItem();
                return false;
            }
            backup.setObjName(value);
        }

        // The name has no requirement and may be sent empty, unlike the set directory below.
        if (backupNameText != null) {
            value = CStringUtil.trimToEmpty(backupNameText.getValueAsString());
            backup.setName(value);
        }

        if (backupPathText != null) {
            value = CStringUtil.trimToEmpty(backupPathText.getValueAsString());
            if (check && CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError("备份集目录不能为空!");
                selectPage(0);
                backupPathText.focusInItem();
                return false;
            }
            backup.setPath(value);
        }

        if (maxSizeText != null) {
            if (maxSizeCheckBox.getValueAsBoolean()) {
                int maxSize = 0;
                try {
                    // Accepts 128 to 131072, which is 128 × 1024, matching the prompt's 128M
                    // minimum and 128G maximum in the same unit. Out-of-range values reuse the
                    // parse-error path. For example, "64" is rejected and "4096" is stored. This
                    // runs whenever the box is ticked, whatever check is.
                    maxSize = Integer.valueOf(CStringUtil.trimToEmpty(maxSizeText.getValueAsString()));
                    if (maxSize < 128 || maxSize > 131072) {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException e) {
                    SimpleMessageDialog.openError("无效的备份片大小!");
                    selectPage(0);
                    maxSizeText.focusInItem();
                    return false;
                }
                backup.setMaxSize(maxSize);
            } else {
                backup.setMaxSize(0); // 无限制
            }
        }

        if (backupDescText != null) {
            String backupDesc = CStringUtil.trimToEmpty(backupDescText.getValueAsString());
            backup.setDescription(backupDesc);
        }

        if (backupTypeForm != null) {
            // backupTypeRG exists whenever backupTypeForm does. Clone applies only to a full
            // backup in database scope; the cumulative flag and the base settings apply only to
            // incremental.
            int backupType = Integer.parseInt(backupTypeRG.getValueAsString());
            backup.setType(backupType);
            if (backupType == 0 && ddlCloneCheckbox != null) {
                backup.setDdlClone(ddlCloneCheckbox.getValueAsBoolean());
            } else if (backupType == 1) {
                int incrBaseType = 0;
                backup.setCumulative(cumulativeCheckbox.getValueAsBoolean());
                // Groups are tested in the order latest, scan paths, base set. resetIncrBaseType
                // keeps only one set, and if none is set the base type stays 0.
                if (incrBaseLatestRG != null && incrBaseLatestRG.getValue() != null) {
                    incrBaseType = Integer.valueOf(incrBaseLatestRG.getValueAsString());
                } else if (incrBaseDirRG != null && incrBaseDirRG.getValue() != null) {
                    incrBaseType = Integer.valueOf(incrBaseDirRG.getValueAsString());
                    if (incrBaseDirTable != null) {
                        List<String> dirList = new ArrayList<String>();
                        // Every row needs a non-blank path, and this stops collection even when
                        // check is false. The blank test trims, but the stored path is the
                        // untrimmed value.
                        for (Object element : incrBaseDirTable.getElements()) {
                            String dir = CStringUtil.trimToEmpty(((BackupWorkDir) element).getBakDir());
                            if (CStringUtil.isEmpty(dir)) {
                                incrBaseDirTable.focus();
                                incrBaseDirTable.selectElement(element);
                                SimpleMessageDialog.openError("基备份扫描路径不能为空!");
                                return false;
                            }
                            dirList.add(((BackupWorkDir) element).getBakDir());
                        }
                        backup.setBaseDirList(dirList);
                    }
                } else if (incrBaseSetRG != null && incrBaseSetRG.getValue() != null) {
                    incrBaseType = Integer.valueOf(incrBaseSetRG.getValueAsString());
                    if (incrBaseSetText != null) {
                        value = CStringUtil.trimToEmpty(incrBaseSetText.getValueAsString());
                        if (check && CStringUtil.isEmpty(value)) {
                            SimpleMessageDialog.openError("基备份集目录不能为空!");
                            selectPage(0);
                            incrBaseSetText.focusInItem();
                            return false;
                        }
                        backup.setBaseBackupSet(value);
                    }
                }

                backup.setIncrBaseType(incrBaseType);
            }
        }

        // 备份归档
        if (archBackupForm != null) {
            // Takes the value of whichever group is set, or 0 if none is.
            int archBackupType = 0;
            // 备份所有归档
            if (archBackupAllRG != null && archBackupAllRG.getValue() != null) {
                archBackupType = Integer.parseInt(archBackupAllRG.getValueAsString());
            }
            // 备份指定LSN
            else if (archBackupLsnRG != null && archBackupLsnRG.getValue() != null) {
                archBackupType = Integer.parseInt(archBackupLsnRG.getValueAsString());
            }
            // 备份指定时间点
            else if (archBackupTimeRG != null && archBackupTimeRG.getValue() != null) {
                archBackupType = Integer.parseInt(archBackupTimeRG.getValueAsString());
            }

            backup.setArchBakType(archBackupType);
            if (archBackupType == 2) {
                // An LSN range needs at least one end, and each ticked end needs a value. For
                // example, with only from ticked and "1000" entered, archFrom becomes "1000" and
                // archUntil is left unset on the new object.
                if (check && !lsnFromCheckbox.getValueAsBoolean() && !lsnUntilCheckbox.getValueAsBoolean()) {
                    SimpleMessageDialog.openError("未指定LSN区间!");
                    selectPage(0);
                    lsnFromCheckbox.focusInItem();
                    return false;
                }

                if (lsnFromCheckbox.getValueAsBoolean()) {
                    value = CStringUtil.trimToEmpty(lsnFromText.getValueAsString());
                    if (check && CStringUtil.isEmpty(value)) {
                        SimpleMessageDialog.openError("未指定开始LSN");
                        lsnFromText.focusInItem();
                        selectPage(0);
                        return false;
                    }
                    backup.setArchFrom(value);
                }

                if (lsnUntilCheckbox.getValueAsBoolean()) {
                    value = CStringUtil.trimToEmpty(lsnUntilText.getValueAsString());
                    if (check && CStringUtil.isEmpty(value)) {
                        SimpleMessageDialog.openError("未指定截止LSN");
                        lsnUntilText.focusInItem();
                        selectPage(0);
                        return false;
                    }
                    backup.setArchUntil(value);
                }
            } else if (archBackupType == 3) {
                if (check && !timeFromCheckbox.getValueAsBoolean() && !timeUntilCheckbox.getValueAsBoolean()) {
                    SimpleMessageDialog.openError("未指定时间点区间!");
                    selectPage(0);
                    timeFromCheckbox.focusInItem();
                    return false;
                }
                if (timeFromCheckbox.getValueAsBoolean()) {
                    // The date part uses CDateUtil pattern 0 and the time part pattern 3, joined
                    // by one space. The time item's value is cast to Date.
                    backup.setArchFrom(CDateUtil.getDateString(timeFromDateText.getValueAsDate(), 0) + " " +
                            CDateUtil.getDateString((java.util.Date) timeFromTimeText.getValue(), 3));
                }
                if (timeUntilCheckbox.getValueAsBoolean()) {
                    backup.setArchUntil(CDateUtil.getDateString(timeUntilDateText.getValueAsDate(), 0) + " " +
                            CDateUtil.getDateString((java.util.Date) timeUntilTimeText.getValue(), 3));
                }
            }

            // Applies only while the filter checkbox is ticked. Type 1 sets only the type, type 3
            // adds the formatted time, and type 2 requires a non-empty count.
            if (filterCheckbox != null && filterCheckbox.getValueAsBoolean()) {
                int filterType = Integer.valueOf(archBackupFilterRG.getValueAsString());
                backup.setNotBackedUpType(filterType);
                if (filterType == 3) {
                    backup.setNotBackedUpTime(CDateUtil.getDateString(archBackupFilterDateText.getValueAsDate(), 0) + " " +
                            CDateUtil.getDateString((java.util.Date) archBackupFilterTimeText.getValue(), 3));
                } else if (filterType == 2) {
                    value = CStringUtil.trimToEmpty(archBackupFilterNumText.getValueAsString());
                    if (check && CStringUtil.isEmpty(value)) {
                        SimpleMessageDialog.openError("归档文件已经备份的次数不能为空!");
                        archBackupFilterNumText.focusInItem();
                        selectPage(0);
                        return false;
                    }
                    backup.setNotBackedUpNum(value);
                }
            }
        }

        if (archBackupDelCheckbox != null) {
            backup.setArchDelete(archBackupDelCheckbox.getValueAsBoolean());
        }

        return true;
    }

    private boolean checkAdvancePage(boolean check) {
        // Compression level encoding: -1 means no compression, 0 means compressed at the default
        // level, and 1–9 is the chosen level.
        if (Integer.valueOf(compressRG.getValueAsString()) == 1) {
            String cmpLevel = CStringUtil.trimToEmpty(compressedLevelSelectItem.getValueAsString());
            if (CStringUtil.isNotEmpty(cmpLevel) && !CStringUtil.equals(cmpLevel, "<--DEFAULT-->")) {
                backup.setCompresseLevel(Integer.valueOf(cmpLevel));
            } else {
                backup.setCompresseLevel(0);
            }
        } else {
            backup.setCompresseLevel(-1);
        }

        if (encryptTypeRG != null) {
            int encryptType = Integer.valueOf(encryptTypeRG.getValueAsString());
            String password = "";
            if (encryptType != 0) {
                password = CStringUtil.trimToEmpty(passwordText.getValueAsString());
                if (check) {
                    if (CStringUtil.isEmpty(password)) {
                        SimpleMessageDialog.openError("加密密码不能为空!");
                        selectPage(1);
                        passwordText.focusInItem();
                        return false;
                    }
                    // The limit counts bytes from getBytes rather than characters, so a multi-byte
                    // character uses more than one of the 128. Both entries are trimmed before
                    // being compared and stored.
                    if (password.getBytes().length > 128) {
                        SimpleMessageDialog.openError("加密密码超长!");
                        selectPage(1);
                        passwordText.focusInItem();
                        return false;
                    }
                    if (!CStringUtil.equals(password, CStringUtil.trimToEmpty(confirmPasswordText.getValueAsString()))) {
                        SimpleMessageDialog.openError("两次密码输入不一致!");
                        selectPage(1);
                        confirmPasswordText.focusInItem();
                        return false;
                    }
                }

                // Encryption values are written only for a non-zero type; with type 0 the new
                // Backupset keeps whatever its own defaults are.
                backup.setEncryptType(encryptType);
                backup.setEncryptPassword(password);
                String encryptCipher = encCipherSelectItem.getValueAsString();
                // The placeholder is sent as an empty string; any real cipher name is sent
                // unchanged.
                if (CStringUtil.equals(encryptCipher, "<--DEFAULT-->")) {
                    backup.setEncryptCipher("");
                } else {
                    backup.setEncryptCipher(encryptCipher);
                }
            }
        }

        if (backupLogRG != null) {
            backup.setWithLog(Integer.valueOf(backupLogRG.getValueAsString()) == 1);
        }

        if (deviceTypeSelectItem != null) {
            backup.setDeviceType(Integer.valueOf(deviceTypeSelectItem.getValueAsString()));
        }

        if (deviceTypeText != null) {
            backup.setDeviceParms(deviceTypeText.getValueAsString());
        }

        if (traceFileText != null) {
            backup.setTraceFile(traceFileText.getValueAsString());
        }

        if (traceLevelSelectItem != null) {
            backup.setTraceLevel(Integer.valueOf(traceLevelSelectItem.getValueAsString()));
        }

        // An empty thread count is left unset, and a non-integer stops collection only when check
        // is true. Parallel follows the same rule, and its text is read only while the parallel
        // box is ticked.
        if (taskThreadText != null) {
            String taskVal = CStringUtil.trimToEmpty(taskThreadText.getValueAsString());
            if (CStringUtil.isNotEmpty(taskVal)) {
                if (CStringUtil.isInteger(taskVal)) {
                    backup.setTaskThreadText(taskVal);
                } else if (check) {
                    SimpleMessageDialog.openError("无效的线程数1");
                    selectPage(1);
                    taskThreadText.focusInItem();
                    return false;
                }
            }
        }

        if (parallelCheckbox != null) {
            backup.setParallel(parallelCheckbox.getValueAsBoolean());
            if (parallelCheckbox.getValueAsBoolean()) {
                String parallelVal = CStringUtil.trimToEmpty(parallelText.getValueAsString());
                if (CStringUtil.isNotEmpty(parallelVal)) {
                    if (CStringUtil.isInteger(parallelVal)) {
                        backup.setParallelText(parallelVal);
                    } else if (check) {
                        SimpleMessageDialog.openError("无效的并行数!");
                        selectPage(1);
                        parallelText.focusInItem();
                        return false;
                    }
                }
            }
        }

        if (readSpeedText != null) {
            String value = readSpeedText.getValueAsString();
            if (CStringUtil.isNotEmpty(value)) {
                // Any digit string of 18 characters or fewer fits in a long, whose maximum has 19
                // digits, so Long.valueOf cannot overflow here. Values above Integer.MAX_VALUE
                // (2147483647) are then refused. For example, "3000000000" passes the length test
                // but fails the cap, and empty sends 0. Both checks run even when check is false.
                if (value.length() > 18) {
                    SimpleMessageDialog.openError("读取速度太大!");
                    return false;
                }

                if (Long.valueOf(value) > Integer.MAX_VALUE) {
                    SimpleMessageDialog.openError("读取速度太大!");
                    return false;
                }

                backup.setReadSpeed(Long.valueOf(value));
            } else {
                backup.setReadSpeed(0L);
            }
        }

        if (writeSpeedText != null) {
            String value = writeSpeedText.getValueAsString();
            if (CStringUtil.isNotEmpty(value)) {
                if (value.length() > 18) {
                    SimpleMessageDialog.openError("写入速度太大!");
                    return false;
                }

                if (Long.valueOf(value) > Integer.MAX_VALUE) {
                    SimpleMessageDialog.openError("写入速度太大!");
                    return false;
                }

                backup.setWriteSpeed(Long.valueOf(value));
            } else {
                backup.setWriteSpeed(0L);
            }
        }

        return true;
    }

    /**
     * Builds the default name from a scope prefix, object names, FULL_ or INCRE_, and a timestamp
     * from CDateUtil pattern 4. For a database named SALES this gives "DB_SALES_FULL_" plus the
     * timestamp. Table names have no type part, and archives get "ARCH_" plus the timestamp. It
     * overwrites any name and path the user typed.
     */
    private void resetBackupName() {
        boolean incr = false;
        String prefix = CDateUtil.getDateString(new Date(System.currentTimeMillis()), 4);
        String backupName = "";

        if (backupTypeRG != null) {
            // backupTypeRG is null for table and archive scopes, so incr stays false; neither of
            // those name formats uses it.
            incr = (Integer.valueOf(backupTypeRG.getValueAsString()) == 1);
        }

        switch (range) {
            case 1:
                Database database = httpSession.getDatabase();
                backupName = "DB_" + CStringUtil.trimToEmpty(database.getName()) +
                        "_" + (incr ? "INCRE_" : "FULL_") + prefix;
                break;
            case 2:
                backupName = "TS_" + CStringUtil.trimToEmpty(tsSelectItem.getValueAsString()) +
                        "_" + (incr ? "INCRE_" : "FULL_") + prefix;
                break;
            case 3:
                backupName = "TAB_" + CStringUtil.trimToEmpty(schSelectItem.getValueAsString()) + "_" +
                        CStringUtil.trimToEmpty(tabSelectItem.getValueAsString()) + "_" + prefix;
                break;
            case 4:
                backupName = "ARCH_" + prefix;
                break;
            default:
                break;
        }
        // The regex \" strips double quotes from the name only; the path field receives the same
        // text with any quotes left in.
        backupNameText.setValue(backupName.replaceAll("\\\"", ""));
        backupPathText.setValue(backupName);
    }

    private void updateTablespaceCombo(TableSpace[] tsList) {
        tsSelectItem.clearValue();
        tsMap.clear();
        if (tsList != null && tsList.length > 0) {
            List<String> valueList = new ArrayList<String>();
            for (TableSpace ts : tsList) {
                String tsName = ts.getName();
                // Tablespaces named RLOG or TEMP are left out of the combo; the first remaining
                // name becomes the selection.
                if (!CStringUtil.equals(tsName, "RLOG") && !CStringUtil.equals(tsName, "TEMP")) {
                    valueList.add(tsName);
                    tsMap.put(tsName, ts);
                }
            }
            tsSelectItem.setValueMap(valueList.toArray(new String[0]));
            tsSelectItem.setValue(valueList.get(0));
            return;
        }

    }

    private void updateSchemaCombo(Schema[] result) {
        schSelectItem.clearValue();
        schemaMap.clear();
        if (result != null && result.length > 0) {
            List<String> valueList = new ArrayList<String>();
            for (Schema schema : result) {
                valueList.add(schema.getName());
                schemaMap.put(schema.getName(), schema);
            }
            schSelectItem.setValueMap(valueList.toArray(new String[0]));
            // The default schema is the session's user name rather than the first entry, and the
            // table list for it is then requested.
            schSelectItem.setValue(httpSession.getDbSessionUserName());
            updateTableCombo();
            return;
        }

    }

    private void updateTableCombo() {
        tabSelectItem.clearValue();
        tabMap.clear();
        // The table combo stays empty until the reply arrives. An empty or null reply leaves it
        // empty and does not refresh the name, and a failure shows an error dialog.
        String schemaName = schSelectItem.getValueAsString();
        if (CStringUtil.isNotEmpty(schemaName)) {
            backup2Service.getTables(httpSession, schemaMap.get(schemaName), new AsyncCallback<List<Table>>() {

                @Override
                public void onSuccess(List<Table> result) {
                    if (result != null && result.size() > 0) {
                        List<String> valueList = new ArrayList<String>();
                        for (Table table : result) {
                            valueList.add(table.getName());
                            tabMap.put(table.getName(), table);
                        }
                        tabSelectItem.setValueMap(valueList.toArray(new String[0]));
                        tabSelectItem.setValue(valueList.get(0));
                        resetBackupName();
                        return;
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    SimpleMessageDialog.openError("获取表失败!", t);
                }
            });
        }
    }

    private void updateEncryptCipher() {
        backup2Service.getEncriptCipherNames(httpSession, new AsyncCallback<List<String>>() {

            @Override
            public void onSuccess(List<String> cipherNameList) {
                // The placeholder goes in at index 0 so default-to-first-option selects it;
                // checkAdvancePage then sends it as an empty cipher.
                cipherNameList.add(0, "<--DEFAULT-->");
                encCipherSelectItem.setValueMap(cipherNameList.toArray(new String[0]));
            }

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取加密算法失败!", caught);
            }
        });
    }

}
