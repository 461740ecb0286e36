/*
 * Dialog for defining a new full-text index: it loads schemas, tables, text-indexable columns,
 * lexers and tablespaces from async services into cascading select lists, then copies the user's
 * choices into the node's ContextIndex and asks the server to build DDL or create the index.
 * Changing the schema reloads tables, and changing the table reloads columns. Each reload first
 * clears the lists below it, so a stale table or column id cannot survive a parent change. Each
 * select list keeps an id-to-display-text map, plus an id-to-model map that the next level's
 * service call needs. checkFields turns ids back into names before buildDDL or okPressed send the
 * model.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ContextIndexNode;
import com.norrolix.dem.client.service.dbtool.manager.IContextIndexService;
import com.norrolix.dem.client.service.dbtool.manager.IContextIndexServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.ContextIndex;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ContextIndexDialog extends DatabaseObjectDialog {

    /**
     * The same ContextIndex instance held by the navigator node; checkFields writes the form into
     * it and resetContextIndex copies server-assigned values back after creation.
     */
    private ContextIndex contextIndex;
    private CommonCaseTextItem nameTextItem;
    //Select Items
    private SelectItem schemaNameSelectItem;
    private SelectItem tableNameSelectItem;
    private SelectItem colNameSelectItem;
    private SelectItem lexerSelectItem;
    private SelectItem tableSpaceSelectItem;
    private RadioGroupItem syncModeRadioItem;

    /**
     * Radio labels whose array position is the sync mode code that checkFields stores (index 0, 1
     * or 2), so order matters here.
     */
    private static final String[] SYNC_MODES = {"不填充索引信息", "创建后同步填充索引信息",
            "事务提交后增量更新填充索引信息"};
    // Service
    private final static ISchemaServiceAsync schemaService = GWT
            .create(ISchemaService.class);
    private final static ITableServiceAsync tableService = GWT
            .create(ITableService.class);
    private final static ITableSpaceServiceAsync tsService = GWT
            .create(ITableSpaceService.class);
    private final static IContextIndexServiceAsync contextIndexService = GWT
            .create(IContextIndexService.class);
    // Mapping
    private HashMap<String, Schema> schemaMap = new HashMap<String, Schema>();
    /**
     * Id to model object, filled as results arrive, so a selected id can be turned back into the
     * Table passed to getColumns; schemaMap plays the same role for getTables.
     */
    private HashMap<String, Table> tableMap = new HashMap<String, Table>();
    private HashMap<String, Column> colMap = new HashMap<String, Column>();
    // Select item value maps (id -> display text)
    private LinkedHashMap<String, String> schemaValueMap = new LinkedHashMap<String, String>();
    /**
     * Id to display text; checkFields reads the selected table name from here, so the list must be
     * filled before a table can validate.
     */
    private LinkedHashMap<String, String> tableValueMap = new LinkedHashMap<String, String>();
    /**
     * Only columns whose type passes CSQLUtil.canCreateContextIndex get entries, and the display
     * text carries the type suffix that getColumnName strips.
     */
    private LinkedHashMap<String, String> colValueMap = new LinkedHashMap<String, String>();

    public ContextIndexDialog(int handleType, ContextIndexNode contextIndexNode) {
        super(handleType, contextIndexNode);
        // The cast assumes the node's object is a ContextIndex; any other type throws
        // ClassCastException at construction.
        contextIndex = (ContextIndex) contextIndexNode.getNodeObject();
    }

    @Override
    protected String getDialogImg() {
        return Images.CONTEXT_INDEX;
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        return "全文索引";
    }

    @Override
    protected void createDialog() {
        DynamicForm generalForm = newPage("常规");
        generalForm.setNumCols(2);

        // Name TextItem
        nameTextItem = new CommonCaseTextItem(DEM.preference.getManagerPreference().isAddDoubleQuote() ? 0 : 1);
        nameTextItem.setColSpan(2);
        nameTextItem.setTitle("名称");
        nameTextItem.setWrapTitle(false);
        nameTextItem.setWidth("100%");

        // SchemaName SelectItem
        schemaNameSelectItem = new SelectItem();
        schemaNameSelectItem.setAttribute("escapeHTML", true);
        schemaNameSelectItem.setColSpan(2);
        schemaNameSelectItem.setTitle("模式名");
        schemaNameSelectItem.setWrapTitle(false);
        schemaNameSelectItem.setWidth("100%");
        // Reloading tables on every schema change keeps the table and column lists consistent with
        // the chosen schema.
        schemaNameSelectItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                updateTableSelectItem();
            }
        });

        // TableName SelectItem
        tableNameSelectItem = new SelectItem();
        tableNameSelectItem.setAttribute("escapeHTML", true);
        tableNameSelectItem.setColSpan(2);
        tableNameSelectItem.setTitle("表名");
        tableNameSelectItem.setWrapTitle(false);
        tableNameSelectItem.setWidth("100%");
        tableNameSelectItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                updateColumnSelectItem();
            }
        });

        // ColumnName SelectItem
        colNameSelectItem = new SelectItem();
        colNameSelectItem.setAttribute("escapeHTML", true);
        colNameSelectItem.setColSpan(2);
        colNameSelectItem.setTitle("列名");
        colNameSelectItem.setWrapTitle(false);
        colNameSelectItem.setWidth("100%");

        // LexerName SelectItem
        lexerSelectItem = new SelectItem();
        lexerSelectItem.setColSpan(2);
        lexerSelectItem.setTitle("分词类型");
        lexerSelectItem.setWrapTitle(false);
        lexerSelectItem.setWidth("100%");

        // StorageTSName SelectItem
        tableSpaceSelectItem = new SelectItem();
        tableSpaceSelectItem.setColSpan(2);
        tableSpaceSelectItem.setTitle("存储表空间");
        tableSpaceSelectItem.setWrapTitle(false);
        tableSpaceSelectItem.setWidth("100%");

        // SyncMode RadioItem
        syncModeRadioItem = new RadioGroupItem("不填充索引信息");
        syncModeRadioItem.setColSpan(2);
        // Overridden at the end of this block, where the first sync mode becomes the default
        // selection.
        syncModeRadioItem.setValue(false);
        syncModeRadioItem.setShowTitle(false);
        syncModeRadioItem.setWidth("100%");
        syncModeRadioItem.setVertical(true);
        syncModeRadioItem.setValueMap(SYNC_MODES);
        syncModeRadioItem.setValue(SYNC_MODES[0]);

        generalForm.setFields(new FormItem[]{nameTextItem, schemaNameSelectItem,
                tableNameSelectItem, colNameSelectItem, lexerSelectItem,
                tableSpaceSelectItem, syncModeRadioItem});

        addDDLPage();
    }

    /**
     * Resets all three cascading lists and their selections, then fetches schemas. When a schema
     * name matches the session's database user name, case-insensitively, that schema is
     * preselected and its tables are loaded at once. The value map is applied only after the loop,
     * once every schema has been added.
     */
    private void updateSchemaSelectItem() {
        schemaValueMap.clear();
        tableValueMap.clear();
        colValueMap.clear();
        schemaNameSelectItem.clearValue();
        tableNameSelectItem.clearValue();
        colNameSelectItem.clearValue();

        schemaService.getSchemas(httpSession, new AsyncCallback<List<Schema>>() {
            @Override
            public void onSuccess(List<Schema> result) {
                for (Schema schema : result) {
                    schemaValueMap.put(schema.getId(), schema.getName());
                    schemaMap.put(schema.getId(), schema);
                    // Preselecting here, before setValueMap, works because updateTableSelectItem
                    // reads the item's value, not its option list.
                    if (CStringUtil.equalsIgnoreCase(schema.getName(), httpSession.getDbSessionUserName())) {
                        schemaNameSelectItem.setValue(schema.getId());
                        updateTableSelectItem();
                    }
                }
                schemaNameSelectItem.setValueMap(schemaValueMap);
            }

            @Override
            public void onFailure(Throwable caught) {
                // Uses the server's message when it has one, otherwise a fixed fallback text.
                SimpleMessageDialog.openError(CStringUtil.isEmpty(caught.getMessage()) ? "获取模式失败" : caught.getMessage(), caught);
            }
        });
    }

    /**
     * Clears tables and columns, then loads tables for the selected schema id. With no schema
     * selected, the lists stay empty and no request is made. The selected id must already be in
     * schemaMap, which only updateSchemaSelectItem fills.
     */
    private void updateTableSelectItem() {
        tableValueMap.clear();
        colValueMap.clear();
        tableNameSelectItem.clearValue();
        colNameSelectItem.clearValue();

        String id = schemaNameSelectItem.getValueAsString();
        if (CStringUtil.isNotEmpty(id)) {
            Schema schema = schemaMap.get(id);
            // The numeric and boolean arguments are passed as fixed values to the table service.
            tableService.getTables(httpSession, schema, 2, false,
                    new AsyncCallback<List<Table>>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("获取表失败", caught);
                        }

                        @Override
                        public void onSuccess(List<Table> result) {
                            for (Table table : result) {
                                tableValueMap.put(table.getId(), table.getName());
                                tableMap.put(table.getId(), table);
                            }
                            tableNameSelectItem.setValueMap(tableValueMap);
                        }
                    });
        }
    }

    /**
     * Clears the column list, then loads columns for the selected table through its Table object
     * from tableMap. Results are filtered by type, so a table with no indexable columns leaves the
     * list empty and checkFields will reject the form.
     */
    private void updateColumnSelectItem() {
        colValueMap.clear();
        colNameSelectItem.clearValue();

        String id = tableNameSelectItem.getValueAsString();
        if (CStringUtil.isNotEmpty(id)) {
            Table table = tableMap.get(id);
            tableService.getColumns(httpSession, table, true,
                    new AsyncCallback<List<Column>>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("获取列失败", caught);
                        }

                        @Override
                        public void onSuccess(List<Column> result) {
                            for (Column col : result) {
                                if (CSQLUtil.canCreateContextIndex(col.getSqlColumn().getTypeName())) {
                                    colValueMap.put(col.getId(), getColumnString(col));
                                    colMap.put(col.getId(), col);
                                }
                            }
                            colNameSelectItem.setValueMap(colValueMap);
                        }
                    });
        }
    }

    /**
     * Runs the schema cascade and the tablespace fetch independently, so their callbacks may
     * arrive in either order. The lexer list is static and defaults to its first option.
     */
    @Override
    protected void initDialog() {
        // SchemaName Select init
        updateSchemaSelectItem();

        // Lexer Select init
        lexerSelectItem.setValueMap(CSQLUtil.LEXER_MAP);
        lexerSelectItem.setDefaultToFirstOption(true);

        // TableSpace Select init
        tsService.getTableSpaces(httpSession, null, false, 0, new AsyncCallback<List<TableSpace>>() {

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取表空间失败!", caught);
            }

            @Override
            public void onSuccess(List<TableSpace> tableSpaces) {
                // Tablespace names serve as both key and label, so the selected value is the name
                // itself.
                LinkedHashMap<String, String> tsNameMap = new LinkedHashMap<String, String>();
                String[] tsNames = TableSpace
                        .getTsNames(tableSpaces, true);
                for (int i = 0; i < tsNames.length; i++) {
                    tsNameMap.put(tsNames[i], tsNames[i]);
                }
                // Preselects the first name returned by TableSpace.getTsNames, which assumes the
                // array has at least one entry.
                tableSpaceSelectItem.setValue(tsNames[0]);
                tableSpaceSelectItem.setValueMap(tsNameMap);
            }
        });
    }

    /**
     * Builds the label "name(type[(size...)])". CHAR, VARCHAR, BINARY, VARBINARY, BLOB and CLOB
     * add the size. Types containing NUMERIC, DEC or NUMBER add size and scale. FLOAT adds the
     * scale. For example, VARCHAR of size 50 on column TITLE gives "TITLE(VARCHAR(50))", and
     * NUMBER 10,2 on AMT gives "AMT(NUMBER(10, 2))".
     */
    private String getColumnString(Column column) {
        StringBuilder text = new StringBuilder();
        text.append(column.getName());
        String dataType = column.getSqlColumn().getTypeName();
        text.append('(');
        text.append(dataType);

        if (CStringUtil.equalsIgnoreCase(dataType, "CHAR")
                || CStringUtil.equalsIgnoreCase(dataType, "VARCHAR")
                || CStringUtil.equalsIgnoreCase(dataType, "BINARY")
                || CStringUtil.equalsIgnoreCase(dataType, "VARBINARY")
                || CStringUtil.equalsIgnoreCase(dataType, "BLOB")
                || CStringUtil.equalsIgnoreCase(dataType, "CLOB")) {
            text.append('(');
            text.append(column.getSqlColumn().getSize());
            text.append(')');
        } else if (dataType.indexOf("NUMERIC") != -1 || dataType.indexOf("DEC") != -1
                || dataType.indexOf("NUMBER") != -1) {
            text.append('(');
            text.append(column.getSqlColumn().getSize());
            text.append(", ");
            text.append(column.getSqlColumn().getScale());
            text.append(')');
        } else if ("FLOAT".equals(dataType)) {
            text.append('(');
            text.append(column.getSqlColumn().getScale());
            text.append(')');
        }
        text.append(')');
        return text.toString();
    }

    /**
     * Reverses getColumnString by cutting at the first '('; for example, "TITLE(VARCHAR(50))"
     * yields "TITLE". Null or empty input yields "".
     */
    private String getColumnName(String columnString) {
        if (CStringUtil.isNotEmpty(columnString)) {
            int index = columnString.indexOf('(');
            return index == -1 ? columnString : columnString.substring(0, index);
        }
        return "";
    }

    @Override
    protected void buildDDL() {
        contextIndex.setAddDoubleQuote(DEM.preference.getManagerPreference()
                .isAddDoubleQuote());
        contextIndexService.buildDDL(httpSession, contextIndex,
                new AsyncCallback<String>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取DDL失败!", caught);
                    }

                    @Override
                    public void onSuccess(String ddl) {
                        setDDL(ddl);
                    }
                });
    }

    @Override
    protected void okPressed() {
        contextIndex.setAddDoubleQuote(DEM.preference.getManagerPreference()
                .isAddDoubleQuote());

        contextIndexService.createContextIndex(httpSession, contextIndex,
                new AsyncCallback<ContextIndex>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("创建全文索引失败!", caught);
                        enableDialog();
                    }

                    @Override
                    public void onSuccess(ContextIndex tempContextIndex) {
                        resetContextIndex(tempContextIndex);
                        addNewNode();
                        destroy();
                    }
                });
    }

    @Override
    protected boolean checkFields(boolean validate) {
        String contextIndexName = CStringUtil.trimToEmpty(nameTextItem
                .getValueAsString());
        // Unlike the table and column lookups, this result is not trimmed, so an unknown id gives
        // null, which the emptiness check below still rejects.
        String contextIndexSchemaName = schemaValueMap.get(CStringUtil.trimToEmpty(schemaNameSelectItem
                .getValueAsString()));
        String contextIndexTableName = CStringUtil.trimToEmpty(tableValueMap.get(CStringUtil.trimToEmpty(tableNameSelectItem
                .getValueAsString())));
        String contextIndexColName = CStringUtil.trimToEmpty(colValueMap.get(CStringUtil.trimToEmpty(colNameSelectItem
                .getValueAsString())));
        String contextIndexLexerName = CStringUtil.trimToEmpty(lexerSelectItem
                .getValueAsString());
        String contextIndexTSName = CStringUtil.trimToEmpty(tableSpaceSelectItem
                .getValueAsString());

        if (contextIndexTSName.equals("<--DEFAULT-->")) {
            contextIndexTSName = "";
        }

        if (validate) {
            if (CStringUtil.isEmpty(contextIndexName)) {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("名称不能为空!");
                selectPage(0);
                nameTextItem.focusInItem();
                return false;
            }
            if (CStringUtil.isEmpty(contextIndexSchemaName)) {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("模式名不能为空!");
                selectPage(0);
                schemaNameSelectItem.focusInItem();
                return false;
            }
            if (CStringUtil.isEmpty(contextIndexTableName)) {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("表名不能为空!");
                selectPage(0);
                tableNameSelectItem.focusInItem();
                return false;
            }
            if (CStringUtil.isEmpty(contextIndexColName)) {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("列名不能为空!");
                selectPage(0);
                colNameSelectItem.focusInItem();
                return false;
            }
            if (CStringUtil.isEmpty(contextIndexLexerName)) {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("分词类型不能为空!");
                selectPage(0);
                lexerSelectItem.focusInItem();
                return false;
            }
        }

        contextIndex.setName(contextIndexName);
        contextIndex.setSchemaName(contextIndexSchemaName);
        contextIndex.setTableName(contextIndexTableName);
        // The column value map holds the decorated label, so the bare column name is recovered
        // here.
        contextIndex.setColumnName(getColumnName(contextIndexColName));
        contextIndex.setLexerName(contextIndexLexerName);
        contextIndex.setStorageTSName(contextIndexTSName);

        // Matches the radio label back to its index; a value matching none of the three labels
        // leaves the model's previous sync mode unchanged.
        String synMode = syncModeRadioItem.getValueAsString();
        if (CStringUtil.equals(synMode, SYNC_MODES[0])) {
            contextIndex.setSyncMode(0);
        } else if (CStringUtil.equals(synMode, SYNC_MODES[1])) {
            contextIndex.setSyncMode(1);
        } else if (CStringUtil.equals(synMode, SYNC_MODES[2])) {
            contextIndex.setSyncMode(2);
        }
        return true;
    }

    /**
     * Copies only the fields the server may assign or normalize (id, lexer, update time,
     * tablespace); name, schema, table and column keep the values from checkFields.
     */
    private void resetContextIndex(ContextIndex tempContextIndex) {
        contextIndex.setId(tempContextIndex.getId());
        contextIndex.setLexerName(tempContextIndex.getLexerName());
        contextIndex.setUpdateTime(tempContextIndex.getUpdateTime());
        contextIndex.setStorageTSName(tempContextIndex.getStorageTSName());
    }
}
