/*
 * Dialog for creating or altering an external table. It builds a general page with schema, table
 * name, comment, a column grid and a four-way choice of how the table is sourced (control file,
 * control file directory, data file, data file directory), and adds a DDL page through addDDLPage.
 * Action type 1 takes the create path and works directly on the tree node's ExternalTable; any
 * other value edits a copy and keeps the original table and cloned original columns as a baseline.
 * createDialog builds the widgets, initDialog loads directory names from the server and only then
 * fills the fields, and checkFields copies the form into newExternalTable and captures sqlColumns.
 * buildDDL and okPressed then send that state to the table service, as either a create or a modify
 * against the originals.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IDirectoryService;
import com.norrolix.dem.client.service.dbtool.manager.IDirectoryServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Directory;
import com.norrolix.manager.model.ExternalTable;
import com.norrolix.manager.model.TableCreateColumnModel;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class ExternalTableDialog extends DatabaseObjectDialog {

    /**
     * The object the form writes into. For action type 1 it is the same instance as
     * orgExternalTable, so checkFields edits the tree node's object directly; otherwise it is a
     * separate copy filled by reset.
     */
    private ExternalTable newExternalTable;
    /**
     * The ExternalTable read from the tree node when the dialog opened; on the modify path it is
     * sent alongside newExternalTable as the state to compare against.
     */
    private ExternalTable orgExternalTable;
    
    private TextItem schemaNameText;
    private CommonCaseTextItem tableNameText;
    private TextItem commentText;
    private ButtonItem commentButton;
    private ColumnTable columnTable;
    
    /**
     * Its value is one of the string keys 1 to 4. The same number is stored as the create style
     * and picks which of the four sub-forms in createStyleStack is visible.
     */
    private RadioGroupItem createStyleRadioGroup;
    private VStack createStyleStack;
    private DynamicForm ctrlForm;
    private TextItem ctrl_pathText;
    private DynamicForm ctrlDirForm;
    private ComboBoxItem ctrlDir_dirCombo;
    private TextItem ctrlDir_fileText;
    private DynamicForm dataForm;
    private TextItem data_pathText;
    private TextAreaItem data_paramTextArea;
    private DynamicForm dataDirForm;
    private ComboBoxItem dataDir_dirCombo;
    private TextItem dataDir_fileText;
    private TextAreaItem dataDir_paramTextArea;

    private ITableServiceAsync tableService = GWT.create(ITableService.class);
    private IDirectoryServiceAsync dirService = GWT.create(IDirectoryService.class);
    
    /**
     * Cloned copies of the columns as loaded on the modify path, sent as the baseline by buildDDL
     * and okPressed; the create path leaves it empty.
     */
    private List<SQLColumn> orgSQLColumns = new ArrayList<SQLColumn>();
    /**
     * Existing columns passed in by the caller. It is only assigned when actionType is not 1, and
     * only read in that case.
     */
    private List<Column> columnList;
    /**
     * Directory names received from dirService, used as the choices of both directory combo boxes.
     */
    private List<String> dirList = new ArrayList<String>();
    
    /**
     * Columns last read from columnTable by checkFields; null until checkFields has run, and after
     * that an array that may be empty.
     */
    private SQLColumn[] sqlColumns = null;
    
    /**
     * Data types offered in the column grid, handed to columnTable through its getDbTypeList
     * override.
     */
    protected List<String> dbTypeList = Arrays.asList(CSQLUtil.DM_DB_TYPES_FOR_ETAB);
    
    public ExternalTableDialog(int actionType, ToolTreeNode dbObjectTreeNode, List<Column> columnList) {
        super(actionType, dbObjectTreeNode);
        
        orgExternalTable = (ExternalTable)dbObjectTreeNode.getNodeObject();
        // Action type 1 edits the node's object in place; other types work on a copy, so
        // orgExternalTable keeps the values read from the node.
        if (actionType == 1) {
            newExternalTable = orgExternalTable;
        } else {
            newExternalTable = new ExternalTable();
            newExternalTable.reset(orgExternalTable);
            this.columnList = columnList;
        }
    }
    
    @Override
    protected String getDatabaseObjectTypeName() {
        return "外部表";
    }

    @Override
    protected void createDialog() {
        // Both pages are built here, and every widget must exist before initDialog fills it.
        addGeneralPage();
        addDDLPage();
    }    

    /**
     * Lays out the general page on a three-column grid (100, the rest, 60): full-width rows for
     * schema and table name, one row shared by the comment text and its button, then the column
     * grid, the create style radio group and a stack holding the four style-specific sub-forms.
     */
    private void addGeneralPage() {
        DynamicForm form = newPage("常规");
        
        form.setColWidths("100", "*", "60");
        form.setNumCols(3);
        
        schemaNameText = new TextItem();
        schemaNameText.setTitle("模式名");
        schemaNameText.setWidth("*");
        schemaNameText.setColSpan(3);
        
        // The constructor argument is 1 when the add-double-quote preference is off and 0 when it
        // is on.
        tableNameText = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
        tableNameText.setTitle("表名");
        tableNameText.setWidth("*");
        tableNameText.setColSpan(3);
        
        commentText = new TextItem();
        commentText.setTitle("注释");
        commentText.setWidth("*");
        commentText.setColSpan(1);
        
        commentButton = new ButtonItem();
        commentButton.setTitle("...");
        commentButton.setWidth("*");
        commentButton.setColSpan(1);
        commentButton.setShowTitle(false);
        commentButton.setStartRow(false);
        // Opens a CommentDialog seeded with the current comment; its okPressed copies the edited
        // comment back into commentText and then closes itself.
        commentButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                CommentDialog dialog = new CommentDialog(dbObjectTreeNode, commentText.getValueAsString()) {
                    @Override
                    protected void okPressed() {
                        ExternalTableDialog.this.commentText.setValue(this.comment);
                        
                        destroy();
                    }
                };
                dialog.draw();
            }
        });
        
        // Anonymous subclass so that the grid draws its type choices from this dialog's
        // dbTypeList.
        columnTable = new ColumnTable(actionType, true, true) {
            @Override
            protected List<String> getDbTypeList() {
                return ExternalTableDialog.this.dbTypeList;
            }
            
        };
        Layout layout = columnTable.getLayout(false, false, false, true, "列", columnTable.addColumnAction, columnTable.deleteColumnAction, columnTable.upElementAction, columnTable.downElementAction);
        
        CanvasItem tableCanvas = new CanvasItem();
        tableCanvas.setShowTitle(false);
        tableCanvas.setWidth("*");
        tableCanvas.setHeight("*");
        tableCanvas.setColSpan(3);
        tableCanvas.setCanvas(layout);
        
        createStyleRadioGroup = new RadioGroupItem();
        createStyleRadioGroup.setTitle("创建方式");
        // LinkedHashMap keeps insertion order, so the radio buttons appear as 1, 2, 3, 4.
        LinkedHashMap<String,String> valueMap = new LinkedHashMap<String,String>();
        valueMap.put("1", "控制文件");
        valueMap.put("2", "控制文件目录");
        valueMap.put("3", "数据文件");
        valueMap.put("4", "数据文件目录");
        createStyleRadioGroup.setValueMap(valueMap);
        createStyleRadioGroup.setDefaultValue(Integer.valueOf(1));
        createStyleRadioGroup.setWidth("*");
        createStyleRadioGroup.setColSpan(3);
        createStyleRadioGroup.setVertical(false);
        // Shows exactly one sub-form for the chosen style, hides the other three, then redraws the
        // stack. For example, choosing 3 leaves only dataForm shown. A value outside 1 to 4 leaves
        // visibility unchanged.
        createStyleRadioGroup.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // The radio values are the strings 1 to 4, so the choice is parsed back to an
                // Integer before the switch.
                Integer cs = Integer.valueOf(createStyleRadioGroup.getValueAsString());
                switch (cs) {
                case 1:
                    ctrlForm.show();
                    ctrlDirForm.hide();
                    dataForm.hide();
                    dataDirForm.hide();
                    break;
                case 2:
                    ctrlForm.hide();
                    ctrlDirForm.show();
                    dataForm.hide();
                    dataDirForm.hide();
                    break;
                case 3:
                    ctrlForm.hide();
                    ctrlDirForm.hide();
                    dataForm.show();
                    dataDirForm.hide();
                    break;
                case 4:
                    ctrlForm.hide();
                    ctrlDirForm.hide();
                    dataForm.hide();
                    dataDirForm.show();
                    break;
                }
                createStyleStack.redraw();
            }
        });

        CanvasItem createStyleStackCanvasItem = new CanvasItem();
        createStyleStackCanvasItem.setShowTitle(false);
        createStyleStackCanvasItem.setColSpan(3);
        createStyleStackCanvasItem.setWidth("*");
        createStyleStackCanvasItem.setHeight("*");
        // The VStack holds all four sub-forms, added below in order; the changed handler decides
        // which one is visible.
        createStyleStack = new VStack();
        createStyleStackCanvasItem.setCanvas(createStyleStack);
        
        // Item order sets the layout. With colSpan 1 on each and startRow false on the button, the
        // comment title, its field and the button fill the three columns of a single row.
        form.setItems(schemaNameText, tableNameText, commentText, commentButton, tableCanvas, createStyleRadioGroup, createStyleStackCanvasItem);
        
        // Control file form: a path field and a browse button on one row, in columns of 100, the
        // rest and 100.
        ctrlForm = new DynamicForm();
        ctrlForm.setWidth100();
        ctrlForm.setHeight100();
        ctrlForm.setNumCols(3);
        ctrlForm.setColWidths(100, "*", 100);
        ctrlForm.setMargin(0);
        ctrlForm.setPadding(0);
        ctrlForm.setTitleAlign(Alignment.LEFT);
        createStyleStack.addMember(ctrlForm);
        ctrl_pathText = new TextItem();
        ctrl_pathText.setTitle("控制文件路径");
        ctrl_pathText.setWidth("*");
        ButtonItem ctrl_pathBrowseButton = new ButtonItem();
        ctrl_pathBrowseButton.setTitle("浏览");
        ctrl_pathBrowseButton.setShowTitle(false);
        ctrl_pathBrowseButton.setStartRow(false);
        ctrl_pathBrowseButton.setColSpan(1);
        ctrl_pathBrowseButton.setWidth("*");
        // Opens a remote file browser on the database session host. When it is confirmed, the
        // first selected file's path goes into ctrl_pathText and any further selections are
        // ignored.
        ctrl_pathBrowseButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                RemoteFileDialog dlg = new RemoteFileDialog(
                        httpSession.getDbSessionHost(), 1) {

                        @Override
                        protected void okPressed() {
                            // The base dialog's own OK handling runs before the selection is read.
                            super.okPressed();
                            
                            RemoteFile[] remoteFiles = getSelectFiles();
                            if (remoteFiles != null && remoteFiles.length > 0) {
                                ExternalTableDialog.this.ctrl_pathText.setValue(remoteFiles[0].getPath());
                            }
                        }
                };
                dlg.draw();
            }
        });
        ctrlForm.setItems(ctrl_pathText, ctrl_pathBrowseButton);
        
        // Control file directory form. Its four columns hold the directory combo and the file name
        // side by side as title and field pairs. Unlike the other three forms, it sets no height.
        ctrlDirForm = new DynamicForm();
        ctrlDirForm.setWidth100();
        ctrlDirForm.setNumCols(4);
        ctrlDirForm.setMargin(0);
        ctrlDirForm.setPadding(0);
        ctrlDirForm.setTitleAlign(Alignment.LEFT);
        createStyleStack.addMember(ctrlDirForm);
        ctrlDir_dirCombo = new ComboBoxItem();
        ctrlDir_dirCombo.setTitle("控制文件目录名");
        ctrlDir_dirCombo.setWidth("*");
        ctrlDir_fileText = new TextItem();
        ctrlDir_fileText.setTitle("控制文件名");
        ctrlDir_fileText.setWidth("*");
        ctrlDirForm.setItems(ctrlDir_dirCombo, ctrlDir_fileText);
        
        // Data file form: laid out like ctrlForm, with a parameter text area below that spans all
        // three columns.
        dataForm = new DynamicForm();
        dataForm.setWidth100();
        dataForm.setHeight100();
        dataForm.setNumCols(3);
        dataForm.setColWidths(100, "*", 100);
        dataForm.setMargin(0);
        dataForm.setPadding(0);
        dataForm.setTitleAlign(Alignment.LEFT);
        createStyleStack.addMember(dataForm);
        data_pathText = new TextItem();
        data_pathText.setTitle("数据文件路径");
        data_pathText.setWidth("*");
        ButtonItem data_pathBrowseButton = new ButtonItem();
        data_pathBrowseButton.setTitle("浏览");
        data_pathBrowseButton.setColSpan(1);
        data_pathBrowseButton.setShowTitle(false);
        data_pathBrowseButton.setStartRow(false);
        data_pathBrowseButton.setWidth("*");
        // Same browse flow as the control file button, but it fills data_pathText.
        data_pathBrowseButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                RemoteFileDialog dlg = new RemoteFileDialog(
                        httpSession.getDbSessionHost(), 1) {

                        @Override
                        protected void okPressed() {
                            super.okPressed();
                            
                            RemoteFile[] remoteFiles = getSelectFiles();
                            if (remoteFiles != null && remoteFiles.length > 0) {
                                ExternalTableDialog.this.data_pathText.setValue(remoteFiles[0].getPath());
                            }
                        }
                };
                dlg.draw();
            }
        });
        data_paramTextArea = new TextAreaItem();
        data_paramTextArea.setTitle("参数列表");
        data_paramTextArea.setWidth("*");
        data_paramTextArea.setHeight("*");
        data_paramTextArea.setColSpan(3);
        dataForm.setItems(data_pathText, data_pathBrowseButton, data_paramTextArea);
        
        // Data file directory form: the directory combo and file name sit on one row, with the
        // parameter area across all four columns beneath.
        dataDirForm = new DynamicForm();
        dataDirForm.setWidth100();
        dataDirForm.setHeight100();
        dataDirForm.setNumCols(4);
        dataDirForm.setMargin(0);
        dataDirForm.setPadding(0);
        dataDirForm.setTitleAlign(Alignment.LEFT);
        createStyleStack.addMember(dataDirForm);
        dataDir_dirCombo = new ComboBoxItem();
        dataDir_dirCombo.setTitle("数据文件目录名");
        dataDir_dirCombo.setWidth("*");
        dataDir_fileText = new TextItem();
        dataDir_fileText.setTitle("数据文件名");
        dataDir_fileText.setWidth("*");
        dataDir_paramTextArea = new TextAreaItem();
        dataDir_paramTextArea.setTitle("参数列表");
        dataDir_paramTextArea.setColSpan(4);
        dataDir_paramTextArea.setWidth("*");
        dataDir_paramTextArea.setHeight("*");
        dataDirForm.setItems(dataDir_dirCombo, dataDir_fileText, dataDir_paramTextArea);
    }
    
    @Override
    protected void initDialog() {
        initGeneralPage();
    }
    
    private void initGeneralPage() {
        // The directory list is fetched first, and the form is filled only in the success callback
        // because the combo boxes take their choices from it. If the fetch fails, only the error
        // dialog is shown and initGeneralPageLow does not run.
        dirService.getDirectorys(httpSession, new AsyncCallback<List<Directory>>() {

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("目录列表获取失败!", caught);
            }

            @Override
            public void onSuccess(List<Directory> dirs) {
                // Only the names are kept, appended to dirList in the order received.
                for (Directory dir :dirs) {
                    dirList.add(dir.getName());
                }
                initGeneralPageLow();
            }
            
        });
    }
    
    /**
     * Fills the general page once dirList is ready. On the modify path it loads the original name,
     * comment, columns and the fields of the original create style, then locks the name, the
     * column actions, the style and the parameters. On the create path it asks the server for a
     * free default table name and starts on style 1.
     */
    private void initGeneralPageLow() {
        schemaNameText.setValue(newExternalTable.getSchemaName());
        
        // Both combos get the same choices, copied into arrays from the names loaded so far.
        ctrlDir_dirCombo.setValueMap(dirList.toArray(new String[0]));
        dataDir_dirCombo.setValueMap(dirList.toArray(new String[0]));
        
        if (actionType != 1) {
            tableNameText.setValue(orgExternalTable.getName());
            tableNameText.setDisabled(true);
            commentText.setValue(orgExternalTable.getComment());
            columnTable.setActionDisabled(true);
            
            // Each column becomes a grid row numbered from 0 in list order and is also cloned into
            // orgSQLColumns, so the baseline matches what the grid shows on opening.
            int i = 0;
            for (Column column : columnList) {
                TableCreateColumnModel model = new TableCreateColumnModel(column.getSqlColumn(), false, i++);
                columnTable.addElement(model);
                this.backupTableColumn(column.getSqlColumn());
            }
            
            // Only the fields of the original create style are filled. For example, with style 4
            // the directory, file name and parameters go into the data directory form and the
            // other three forms stay blank. A null path, directory or file name leaves its field
            // untouched, and parameters pass through trimToEmpty.
            String val = null;
            switch (orgExternalTable.getCreateStyle()) {
            case 1:
                val = orgExternalTable.getPath();
                if (val != null) {
                    ctrl_pathText.setValue(val);
                }                
                break;
            case 2:
                val = orgExternalTable.getDir();
                if (val != null) {
                    ctrlDir_dirCombo.setValue(val);
                }
                val = orgExternalTable.getDirFile();
                if (val != null) {
                    ctrlDir_fileText.setValue(val);
                }
                break;
            case 3:
                val = orgExternalTable.getPath();
                if (val != null) {
                    data_pathText.setValue(val);
                }
                data_paramTextArea.setValue(CStringUtil.trimToEmpty(orgExternalTable.getParams()));
                data_paramTextArea.setDisabled(true);
                break;
            case 4:
                val = orgExternalTable.getDir();
                if (val != null) {
                    dataDir_dirCombo.setValue(val);
                }
                val = orgExternalTable.getDirFile();
                if (val != null) {
                    dataDir_fileText.setValue(val);
                }
                dataDir_paramTextArea.setValue(CStringUtil.trimToEmpty(orgExternalTable.getParams()));
                dataDir_paramTextArea.setDisabled(true);
                break;
            }
            // setValue does not run the changed handler, so the event is fired by hand to show the
            // matching sub-form; the style is then locked.
            createStyleRadioGroup.setValue(orgExternalTable.getCreateStyle());
            createStyleRadioGroup.fireEvent(new ChangedEvent(null));
            createStyleRadioGroup.setDisabled(true);
        } else {
            // Asks for the existing table names in the node's schema to propose a default name.
            // The reply arrives after this call returns, so the radio group below is set before
            // the callback runs.
            tableService.getTableNames(httpSession, newExternalTable.getSchema().getName(), 2, new AsyncCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> nameList) {
                    	// Starts at TABLE_1. When names exist, it tries TABLE_1, TABLE_2 and so on
                    	// until a candidate matches no entry, ignoring case. With existing names
                    	// TABLE_1 and table_2, both are taken and TABLE_3 is chosen. The loop ends
                    	// because the list is finite.
                    	String newTableName = "TABLE_1";
                    	if (nameList != null && nameList.size() != 0) {
                    		// first TABLE_n whose name is not taken yet
        					for (int i = 1;;i++) {
        						newTableName = "TABLE_" + i;
        						int j;
        						for (j = 0; j < nameList.size(); j++) {
        							if (CStringUtil.equalsIgnoreCase(newTableName, nameList.get(j))) {
        								break;
        							}
        						}
        						// j reaches the list size only when the inner scan found no match,
        						// which means the candidate is free.
        						if (j == nameList.size()) {
        							break;
        						}
        					}
                    	}
                       	// The proposed name is selected and focused, so typing replaces it.
                       	tableNameText.setValue(newTableName);
                    	tableNameText.selectValue();
                    	tableNameText.focusInItem();
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                    	// If the lookup fails, the name starts empty, and a checked checkFields
                    	// will refuse to continue until a name is typed.
                    	tableNameText.setValue("");
                    	tableNameText.selectValue();
                    	tableNameText.focusInItem();
                    }
            });    

            // New tables start on style 1, the control file form; firing the event applies the
            // visibility, because setValue alone does not.
            createStyleRadioGroup.setValue(1);
            createStyleRadioGroup.fireEvent(new ChangedEvent(null));
        }
    }
    
    /**
     * Stores a clone, not the grid's object, so the baseline keeps the column as loaded even if
     * the same SQLColumn is changed later.
     */
    private void backupTableColumn(SQLColumn sqlColumn) {
        orgSQLColumns.add(sqlColumn.clone());
    }
    
    @Override
    protected void buildDDL() {
        if (this.actionType == 1) {
            newExternalTable.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
            tableService.buildExternalTableCreateDDL(httpSession, newExternalTable, sqlColumns, false, new AsyncCallback<String>() {
                @Override
                public void onSuccess(String ddl) {
                    ExternalTableDialog.this.setDDL(ddl);
                }
    
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取DDL失败!", caught);
                }
            });            
        } else {
            tableService.buildExternalTableCreateDDL(httpSession, newExternalTable, orgExternalTable, sqlColumns, orgSQLColumns.toArray(new SQLColumn[0]), false, new AsyncCallback<String>() {
                @Override
                public void onSuccess(String ddl) {
                    ExternalTableDialog.this.setDDL(ddl);
                }
    
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取DDL失败!", caught);
                }
            });            
        }
    }

    @Override
    protected void okPressed() {
        if (this.actionType == 1) {
            // The quoting preference is read at submit time, so a change made while the dialog is
            // open still applies.
            newExternalTable.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
            tableService.createExternalTable(httpSession, newExternalTable, sqlColumns, new AsyncCallback<ExternalTable>() {
                
                @Override
                public void onSuccess(ExternalTable extTable) {
                	dbObjectTreeNode.setNodeObject(extTable);
                	addNewNode();
                    destroy();
                }
                
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("新建外部表失败!", caught); 
                    enableDialog();
                }
            });
        } else {
            tableService.modifyExternalTable(httpSession, newExternalTable, orgExternalTable, sqlColumns, orgSQLColumns.toArray(new SQLColumn[0]), new AsyncCallback<ExternalTable>() {
                
                @Override
                public void onSuccess(ExternalTable extTable) {
                	dbObjectTreeNode.setNodeObject(extTable);
                	dbObjectTreeNode.refresh();
                    destroy();
                }
                
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("修改外部表失败!", caught); 
                    enableDialog();
                }
            });
        }
    }

    @Override
    protected boolean checkFields(boolean check) {
        String value = tableNameText.getValueAsString();
        if (check && CStringUtil.isEmpty(value)) {
            SimpleMessageDialog.openError("表名不能为空!");
            tableNameText.focusInItem();
            selectPage(0);
            return false;
        }
        newExternalTable.setName(value);
        newExternalTable.setComment(CStringUtil.trimToEmpty(commentText.getValueAsString()));

        // sqlColumns is refreshed even when check is false, and this array is what buildDDL and
        // okPressed send.
        sqlColumns = columnTable.getSqlColumns();
        if (check) {
            if (sqlColumns.length == 0) {
                SimpleMessageDialog.openError("无列信息!"); 
                selectPage(0);
                return false;
            }
            // 判断表列重名
            for (int i = 0; i < sqlColumns.length; i++) {
                // Each column is compared with every earlier one, ignoring case. For example,
                // columns ID, Name, id fail at i = 2, j = 0.
                for (int j = 0; j < i; j++) {
                    if (CStringUtil.equalsIgnoreCase(sqlColumns[i].getName(), sqlColumns[j].getName())) {
                        SimpleMessageDialog.openError("存在同名列"); 
                        return false;
                    }
                }
            }
        }
        // The style is parsed from the radio value, and then only the fields of that style are
        // validated and copied. Fields of the other styles keep whatever newExternalTable already
        // held.
        newExternalTable.setCreateStyle(Integer.valueOf(createStyleRadioGroup.getValueAsString()));
        switch (newExternalTable.getCreateStyle()) {
        case 1:
            value = ctrl_pathText.getValueAsString();
            if (check && CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError("控制文件路径不能为空!");
                ctrl_pathText.focusInItem();
                selectPage(0);
                return false;
            }
            newExternalTable.setPath(value);
            break;
        case 2:
            // The directory and the file name are checked in turn, so a missing directory stops
            // the method before the file name is read.
            value = ctrlDir_dirCombo.getValueAsString();
            if (check && CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError("控制文件目录不能为空!");
                ctrlDir_dirCombo.focusInItem();
                selectPage(0);
                return false;
            }
            newExternalTable.setDir(value);
            
            value = ctrlDir_fileText.getValueAsString();
            if (check && CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError("控制文件名不能为空!");
                ctrlDir_fileText.focusInItem();
                selectPage(0);
                return false;
            }
            newExternalTable.setDirFile(value);
            break;
        case 3:
            value = data_pathText.getValueAsString();
            if (check && CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError("数据文件路径不能为空!");
                data_pathText.focusInItem();
                selectPage(0);
                return false;
            }
            newExternalTable.setPath(value);
            // Parameters are optional and only trimmed. On the modify path the area is disabled,
            // but its loaded value is still read back here.
            newExternalTable.setParams(CStringUtil.trimToEmpty(data_paramTextArea.getValueAsString()));
            break;
        case 4:
            value = dataDir_dirCombo.getValueAsString();
            if (check && CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError("数据文件目录不能为空!");
                dataDir_dirCombo.focusInItem();
                selectPage(0);
                return false;
            }
            newExternalTable.setDir(value);
            
            value = dataDir_fileText.getValueAsString();
            if (check && CStringUtil.isEmpty(value)) {
                SimpleMessageDialog.openError("数据文件名不能为空!");
                dataDir_fileText.focusInItem();
                selectPage(0);
                return false;
            }
            newExternalTable.setDirFile(value);

            // As with the data file form, parameters are optional and copied after trimming, even
            // while the area is disabled.
            newExternalTable.setParams(CStringUtil.trimToEmpty(dataDir_paramTextArea.getValueAsString()));
            break;
        }

        return true;
    }
    
}
