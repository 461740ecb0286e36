/*
 * Builds a tabbed SmartGWT dialog that either creates a new table (actionType 1) or changes an
 * existing one, and sends the result to the table service as DDL text or as a create or modify
 * call. createDialog builds the pages and initDialog fills them. onSelectionPageChange and the
 * field handlers re-run the reset methods, which lock, unlock and default fields by table type.
 * checkFields copies every page into tempTable, sqlColumns and partitionInfo before buildDDL or
 * okPressed send them. Column properties live in the selected row's SQLColumn and move to and from
 * the property form through resetColumnProperty and saveColumnProperty, which use mirrored value
 * mappings.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.ConstraintModel;
import com.norrolix.dem.client.model.dbtool.manager.PartitionInfo;
import com.norrolix.dem.client.model.dbtool.manager.TableDialogInitParameter;
import com.norrolix.dem.client.model.dbtool.manager.VertPartition;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Cipher;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.Distribute;
import com.norrolix.manager.model.HugeTableSpace;
import com.norrolix.manager.model.Partition;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableCreateColumnModel;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.layout.VStack;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dialog keeps two Table objects, table and tempTable, and several column lists. On modify it
 * sends the original and current states side by side, so the server call can compare them. On
 * create both table fields point at the same object.
 */
public class TableDialog extends DatabaseObjectDialog
{
    /**
     * Holds the schema name for display only. It is disabled when built and filled once by
     * initGeneralPage, and nothing reads it back into tempTable.
     */
    private TextItem schemaNameText;
    /**
     * Table name entry, read and trimmed by checkGeneralPage and the constraint actions. The
     * constructor argument is 1 when the double-quote preference is off and 0 when it is on.
     */
    private CommonCaseTextItem tableNameText;
    /**
     * The editable grid of column rows. Each row is a TableCreateColumnModel, and its SQLColumn is
     * the object the property form below reads and writes, so edits land directly on the row's
     * column.
     */
    private ColumnTable columnTable;
    /**
     * The fields from here down to columnCommentText show the one selected column.
     * resetColumnProperty copies the column into them and saveColumnProperty copies them back, so
     * a new field needs matching code in both methods.
     */
    private TextItem columnNameText;
    private TextItem columnTypeText;
    private TextItem defaultValueText;
    /**
     * When checked, the text in defaultValueText is taken as the virtual column's expression, and
     * saveColumnProperty refuses to save if that text is empty.
     */
    private CheckboxItem virColButton;
    private TextItem checkConstraintText;
    private TextItem foreignKeyText;
    private SelectItem uniqueSelect;
    /**
     * Stored as the inverse of SQLColumn.isVisible: checked means the column is saved as not
     * visible.
     */
    private CheckboxItem unvisColButton;
    /**
     * Holding the first strYN entry marks the column as identity. Its change handler unlocks
     * seedText and increamentText only while that entry is chosen.
     */
    private SelectItem identitySelect;
    private TextItem seedText;
    private TextItem increamentText;
    /**
     * This field and contextIndexSelect are display-only. resetColumnProperty sets them from
     * CSQLUtil checks on the column's type name, and saveColumnProperty never reads them.
     */
    private SelectItem normalIndexSelect;
    private SelectItem contextIndexSelect;
    private TextItem columnCommentText;
    
    /**
     * These labels are compared by equality in resetColumnProperty, saveColumnProperty and the
     * encryption-mode handler. Reordering them would change which enc_type code each label is
     * saved as.
     */
    private final String[] encryptTypes = {"不加密", "透明加密", "半透明加密"};
    private SelectItem encryptTypeSelect;
    private SelectItem encryptCipherSelect;
    /**
     * Editable only in the second encryption mode. Once the auto-encrypt reply arrives, its
     * visibility follows columnAutoEncrypt.
     */
    private CommonPasswordItem encryptPasswordText;
    private SelectItem hashCipherSelect;
    private SelectItem hashTypeSelect;
    
    /**
     * Starts false. The getColumnAutoEncrypt reply may set it, and checkGeneralPage copies it onto
     * every column before the DDL or create call.
     */
    private boolean columnAutoEncrypt;
    
    /**
     * Read-only list of user entries filled through UserChooseDialog. This field, chooseEncUserBtn
     * and the two fields below are built only when DEM.TD_XX is true, so every use checks for null
     * first.
     */
    private TextItem encUserText;
    private ButtonItem chooseEncUserBtn;
    /**
     * Storage key text and its wrapped flag. Both are editable only in the third encryption mode,
     * and both are saved onto the column only when they exist.
     */
    private CommonPasswordItem encColumnStoragePwdText;
    private CheckboxItem wrappedEncColumnStoragePwdBtn;    
    
    /**
     * Public table type labels. The reset and check methods compare the radio group value against
     * these labels, and the getTableType methods turn positions 0, 1 and 2 into the codes 1, 2 and
     * 5.
     */
    public static final String[] TABLE_TYPES = { "普通表", "临时表", "HUGE表" };
    /**
     * Horizontal radio group with no value set at build time. initOptionPage selects the first
     * label, and every table type change re-runs resetOptionByTableType.
     */
    private RadioGroupItem tableTypeRadioGroup;
    /**
     * Clustered primary key choice. checkOptionPage saves true only for the first strYN entry, and
     * the reset forces the second entry while no column is a primary key.
     */
    private SelectItem clusterKeySelect;

    /**
     * checkOptionPage saves the selected position plus one, so the default label becomes 1 and the
     * last label becomes 3.
     */
    private final String[] COMMIT_OPTIONS = { "<--DEFAULT-->", "删除行", "保留行" };
    private SelectItem commitOptionSelect;

    /**
     * Saved as position plus one (1 to 4). The reset locks this select to the default for the
     * first two table type labels.
     */
    private final String[] LOG_OPTIONS = { "<--DEFAULT-->", "不记录", "记录最后", "记录所有" };
    private SelectItem logOptionSelect;

    /**
     * Saved as position plus one (1 to 3). The reset locks it to the default for any type other
     * than the first two labels.
     */
    private final String[] ERROR_OPTIONS = { "<--DEFAULT-->", "出错删除", "出错阻止" };
    private SelectItem errorOptionSelect;

    /**
     * Unlike the other option selects, this one is saved as the bare position, 0 to 2.
     */
    private final String[] ROW_MOVE_OPTIONS = { "<--DEFAULT-->", "允许行迁移", "禁止行迁移" };
    private SelectItem rowMoveOptionSelect;

    /**
     * Positions 4 to 6 require a distribute column. Positions 5 and 6 also require a filled range
     * or list table.
     */
    private final String[] DISTRIBUTE_OPTIONS = { "<--DEFAULT-->", "默认方式分发", "完全分发", "随机分发", "指定哈希列分发", "指定范围列分发", "指定列表列分发" };
    private SelectItem distributeOptionSelect;
    /**
     * Locked for direct typing and filled by the column chooser behind distributeColumnButton.
     * Both distribute tables are also given this field when built.
     */
    private TextItem distributeColumnText;
    private ButtonItem distributeColumnButton;
    /**
     * The range table is built with true and the list table with false. Each has its own action
     * layout, and resetOptionByTableType shows at most one of the two.
     */
    private DistributeTable distributeRangeTable;
    private VLayout distributeRangeTableLayout;
    private DistributeTable distributeListTable;
    private VLayout distributeListTableLayout;

    /**
     * Constraint list. Its elements are the ConstraintModel objects that checkConstraintPage
     * checks for duplicate names and that getConstraints hands to the service.
     */
    private ConstraintTable consTable;
    /**
     * Property view of the selected constraint. consTable receives it when built, and
     * refreshPropertyTable updates it after deletes and failed checks.
     */
    private ConstraintPropertyTable propertyTable;

    /**
     * Its value map switches between tsNamesWithDefault and htsNamesWithDefault when
     * resetStoragePage sees a new table type code. The default entry is saved as an empty
     * tablespace list.
     */
    private SelectItem tableSpaceSelect;
    /**
     * The three extent fields start at 1 and fill factor starts at 0. They are editable only for
     * table codes 1 and 2, but checkStoragePage saves their text whatever their state.
     */
    private TextItem initExtText;
    private TextItem nextExtText;
    private TextItem minExtText;
    private TextItem fillFactorText;
    /**
     * The section and file size fields are editable only for table code 5. When locked they are
     * saved as empty strings.
     */
    private TextItem sectionText;
    private StaticTextItem sectionInfo;
    private TextItem fileSizeText;
    /**
     * Locked for typing. checkStoragePage reads the "columns" attribute of this item, not its
     * text, and only while unStateColumnButton is enabled.
     */
    private TextItem unStateColumnText;
    private ButtonItem unStateColumnButton;

    /**
     * Created on the storage page, so it stays null until that page is built. It is locked for any
     * table type label other than the first two.
     */
    private CheckboxItem addLogicLogButton;

    /**
     * Saved as position plus one. The select is enabled only by the partition checkbox handler,
     * and checkStoragePage reads it only while that checkbox is set.
     */
    private final String[] HASHPARTMAP_OPTIONS = { "<--DEFAULT-->", "按分区个数取余", "按二的整数幂取余" };
    private SelectItem hashpartmapSelect;

    /**
     * Saved as position plus one. Editable only for table code 1; other codes force the default
     * label.
     */
    private final String[] COUNTER_OPTIONS = { "<--DEFAULT-->", "With Counter", "Without Counter" };
    private SelectItem counterSelect;

    /**
     * Parallel arrays: BRANCH_INFOS[i] is the hint shown in branchText when BRANCH_OPTIONS[i] is
     * chosen. The selected position plus one is saved as the branch option code.
     */
    private final String[] BRANCH_OPTIONS = { "<--DEFAULT-->", "不设定分支", "单分支", "双分支" };
    private final String[] BRANCH_INFOS = { "", "", "<并发分支数>", "<并发分支数>, <非并发分支数>" };
    private SelectItem branchSelect;
    private TextItem branchText;

    /**
     * The second label turns on the space limit and requires spaceLimitText. The default label
     * saves the limit as off.
     */
    private final String[] SPACE_LIMIT_OPTIONS = { "<--DEFAULT-->", "设定限制空间" };
    private SelectItem spaceLimitSelect;
    private TextItem spaceLimitText;

    /**
     * Saved as position plus one. Positions 2 and 3 need a column list taken from compressText.
     */
    private final String[] COMPRESS_OPTIONS = { "<--DEFAULT-->", "压缩", "指定压缩列", "指定非压缩列" };
    private SelectItem compressSelect;
    private TextItem compressText;
    private ButtonItem compressButton;

    /**
     * Public static and not final, so the shared array could be replaced or changed. The first
     * entry means no level and is saved as null.
     */
    public static String[] hugeCompressLevels = { "<--DEFAULT-->", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

	/**
	 * Like the level list: the first entry means no query setting and is saved as null.
	 */
	public static String[] hugeCompressQuerys = { "<--DEFAULT-->", "FOR 'QUERY'", "FOR 'QUERY LOW'", "FOR 'QUERY HIGH'" };

	private SelectItem hugeCompressLevelSelectItem;

	private SelectItem hugeCompressQuerySelectItem;

	/**
	 * Checked by default. It counts only while enabled, which resetStoragePage allows only for
	 * table code 5.
	 */
	private CheckboxItem hugeWithDeltaButton;

	/**
	 * This checkbox and advancedLogButton are never disabled anywhere in this class, so
	 * checkStoragePage saves their checked state as it is.
	 */
	private CheckboxItem useLongRowButton;

	private CheckboxItem advancedLogButton;

    /**
     * Position 0 drives the horizontal form and position 1 the vertical partition table. For table
     * code 5, resetPartitionPage narrows the select to position 0.
     */
    private final String[] PART_TYPES = { "水平分区", "垂直分区" };
    private CheckboxItem partitionTableCheckbox;
    private SelectItem partitionTypeSelect;
    private SelectItem lockTypeSelect;
    /**
     * The blank first entry leaves tempTable's lock type untouched. The other two entries are
     * saved as 1 and 2.
     */
    private final String[] LOCK_TYPES = { "", "封锁根表", "封锁分区" };
    /**
     * Holds both partition layouts. resetPartitionPage hides or shows each so that at most one is
     * visible.
     */
    private VStack partStack;
    private VLayout horizonalLayout;
    /**
     * Horizontal partition editor, built with a reference to this dialog. checkPartitionPage reads
     * its partition, tree root and tree, and calls its savePartitionProperty.
     */
    protected HorizonalPartitionForm hPartitionForm;
    private VLayout vertLayout;
    private PartitionTable vertPartTable;

    private TextAreaItem commentTextArea;
    /**
     * GWT RPC async proxy from GWT.create. Each call here passes httpSession and answers through
     * an AsyncCallback.
     */
    private ITableServiceAsync tableService = GWT.create(ITableService.class);
    private IUserServiceAsync userService = GWT.create(IUserService.class);
    /**
     * The existing columns passed in for modify. It stays null on create, where initGeneralPage
     * never reads it.
     */
    private List<Column> columnList;
    /**
     * Database list passed to both distribute tables when the option page is built.
     */
    private List<Database> dbList;
    /**
     * Both name arrays keep "<--DEFAULT-->" at index 0. They are shared, not copied, with
     * tableSpaceSelect, vertPartTable and the getters below.
     */
    private String[] tsNamesWithDefault;
    private String[] htsNamesWithDefault;
    private List<Cipher> cipherList;
    private Table tempTable;  //tempTable是设计界面临时保存用的，创建时等同于table
    /**
     * The node's own Table. On modify it holds the original state for the modify call. On success
     * it is reset from the server's result so the tree node shows the new state.
     */
    private Table table;
    /**
     * Rebuilt by checkGeneralPage on every check in row order, and sent with the create request.
     * It is null until the first check.
     */
    private SQLColumn[] sqlColumns;
    /**
     * Replaced by a new object on each checkPartitionPage run, and null before that. Only the
     * create path sends it.
     */
    private PartitionInfo partitionInfo;

    // 数据库类型
    private List<String> dbTypeList;

    // 初始的新的表名称
    private String newTableName;

    // 修改时记录原始的列值和现在界面的列值
    private List<TableCreateColumnModel> modifyOrgColumnList;

    /**
     * Rebuilt by checkGeneralPage from the rows in display order. It is sent on modify alongside
     * the backups in modifyOrgColumnList.
     */
    private List<TableCreateColumnModel> modifyCurColumnList;

    /**
     * On create, tempTable is the same object as the node's table, so edits go straight into it.
     * On modify, it is a fresh Table that carries only id, name and schema. It collects the new
     * settings while table keeps the original for the modify DDL. columnList and
     * modifyOrgColumnList are set only on modify.
     */
    public TableDialog(int actionType, TableNode tableNode, TableDialogInitParameter initParameter)
    {
        super(actionType, tableNode);
        // The node's object must be a Table, or this cast throws.
        this.table = (Table) dbObjectTreeNode.getNodeObject();

        if (actionType == 1)
        {
            this.tempTable = table;
        }
        else
        {
            // 修改时需要保存原始版本的table
            this.tempTable = new Table();
            this.tempTable.setId(this.table.getId());
            this.tempTable.setName(this.table.getName());
            this.tempTable.setSchema(this.table.getSchema());
            // A fresh list per dialog. initGeneralPage appends one clone per original column
            // through backupTableColumn.
            this.columnList = initParameter.getColumnList();
            this.modifyOrgColumnList = new ArrayList<TableCreateColumnModel>(16);
        }
        
        // References from initParameter are kept as they are. The tablespace lists below are
        // copied into arrays of names.
        this.dbList = initParameter.getDbList();
        this.dbTypeList = initParameter.getDbTypeList();
        this.newTableName = initParameter.getNewTableName();

        // Index 0 is always "<--DEFAULT-->" and tablespace i goes to slot i+1. An empty list gives
        // an array that holds only the default entry.
        List<TableSpace> tsList = initParameter.getTsList();
        this.tsNamesWithDefault = new String[tsList.size() + 1];
        tsNamesWithDefault[0] = "<--DEFAULT-->";
        for (int i = 1; i <= tsList.size(); i++)
        {
            tsNamesWithDefault[i] = tsList.get(i - 1).getName();
        }

        // Same layout as the ordinary tablespace array. For example, two huge tablespaces give a
        // three-entry array: the default entry, then both names in list order.
        List<HugeTableSpace> htsList = initParameter.getHtsList();
        this.htsNamesWithDefault = new String[htsList.size() + 1];
        htsNamesWithDefault[0] = "<--DEFAULT-->";
        for (int i = 1; i <= htsList.size(); i++)
        {
            htsNamesWithDefault[i] = htsList.get(i - 1).getName();
        }

        // Must not be null before createDialog runs, because getColumnEncryptPropertyTab loops
        // over it to build both cipher lists.
        this.cipherList = initParameter.getCipherList();
    }

    /**
     * Returns the field itself, so a caller that changes an entry changes what the tablespace
     * select and partition table use.
     */
    public String[] getTsNames()
    {
        return tsNamesWithDefault;
    }

    /**
     * Returns the same shared huge tablespace array that resetStoragePage puts on the tablespace
     * select for table code 5.
     */
    public String[] getHtsNames()
    {
        return htsNamesWithDefault;
    }

    @Override
    protected String getDialogImg()
    {
        return Images.TABLE;
    }

    @Override
    protected String getDatabaseObjectTypeName()
    {
        return "表";
    }

    /**
     * Constraint, option, storage and partition pages exist only for actionType 1 (create). Code
     * that touches their fields must check actionType first, or the fields are null on modify.
     */
    @Override
    protected void createDialog()
    {
        // The general page comes first and exists in both modes. It builds the column table and
        // property fields that the later pages and checks read.
        addGeneralPage();
        if (actionType == 1)
        {
            addConstraintPage();
            addOptionPage();
            addStoragePage();
            addPartitionPage();
        }
        // The comment and DDL pages exist in both modes, so on modify they follow the general page
        // directly.
        addCommentPage();
        addDDLPage();
    }

    private void addGeneralPage()
    {
        // Two columns. Every item here spans both columns, so each takes a full row.
        DynamicForm generalForm = newPage("常规");
        generalForm.setNumCols(2);

        schemaNameText = new TextItem();
        schemaNameText.setTitle("模式名");
        schemaNameText.setColSpan(2);
        schemaNameText.setWidth("100%");
        schemaNameText.setDisabled(true);

        // The argument is 1 when the double-quote preference is off and 0 when it is on.
        tableNameText = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
        tableNameText.setTitle("表名");
        tableNameText.setColSpan(2);
        tableNameText.setWidth("100%");

        // Built before the property tabs, so the anonymous resetColumnProperty must only run after
        // getColumnPropertyTab and getColumnEncryptPropertyTab have created its fields.
        columnTable = createColumnTable();
        // The up and down actions are disabled again in initGeneralPage on modify, so existing
        // columns keep their order there.
        VLayout tableVlayout = columnTable.getActionLayout("列", columnTable.addColumnAction, columnTable.deleteColumnAction, columnTable.upElementAction,
                columnTable.downElementAction);
        CanvasItem columnCanvasItem = new CanvasItem();
        columnCanvasItem.setShowTitle(false);
        columnCanvasItem.setColSpan(2);
        columnCanvasItem.setWidth("100%");
        columnCanvasItem.setHeight("100%");
        columnCanvasItem.setCanvas(tableVlayout);

        // Both tabs show the same selected column. resetColumnProperty fills both and
        // saveColumnProperty reads both.
        TabSet propertyTabSet = new TabSet();
        propertyTabSet.addTab(getColumnPropertyTab());
        propertyTabSet.addTab(getColumnEncryptPropertyTab());

        CanvasItem columnPropertyCanvasItem = new CanvasItem();
        columnPropertyCanvasItem.setShowTitle(false);
        columnPropertyCanvasItem.setColSpan(2);
        columnPropertyCanvasItem.setWidth("100%");
        columnPropertyCanvasItem.setHeight("100%");
        columnPropertyCanvasItem.setCanvas(propertyTabSet);

        generalForm.setFields(schemaNameText, tableNameText, columnCanvasItem, columnPropertyCanvasItem);
    }

    /**
     * columnAutoEncrypt is a boolean, so its value at this moment is passed. A later change made
     * by the async reply does not reach the ColumnTable through this argument.
     */
    private ColumnTable createColumnTable() {
    	return new ColumnTable(actionType, columnAutoEncrypt) {
            @Override
            protected List<String> getDbTypeList()
            {
                // Reads the dialog field on each call, so the ColumnTable sees whatever list the
                // constructor stored.
                return TableDialog.this.dbTypeList;
            }

            // Refreshes every column property field from the first selected row, or blanks and
            // locks them when nothing is selected. Later blocks override earlier ones: the
            // virtual-column block resets foreign key, unique and identity after they were set.
            // Keep this order when adding fields.
            @Override
            protected void resetColumnProperty()
            {
                SQLColumn sqlColumn = null;
                TableCreateColumnModel columnModel = null;
                Object[] elements = getSelectElements();
                // Only elements[0] is shown. With several rows selected, the others are not
                // displayed.
                if (elements != null && elements.length != 0)
                {
                    columnModel = (TableCreateColumnModel) elements[0];
                    sqlColumn = columnModel.getColumn();
                }

                // Name and type stay locked whatever is selected. The form only shows them.
                String value = sqlColumn != null ? sqlColumn.getName() : "";
                columnNameText.setDisabled(true);
                columnNameText.setValue(value);

                value = sqlColumn != null ? sqlColumn.getTypeName() : "";
                columnTypeText.setDisabled(true);
                columnTypeText.setValue(value);

                value = sqlColumn != null ? sqlColumn.getDefaultValue() : "";
                // Editable whenever a column is selected, in both modes. A virtual column uses
                // this text as its expression.
                defaultValueText.setDisabled(!(sqlColumn != null));
                defaultValueText.setValue(value);

                virColButton.setValue(sqlColumn != null ? sqlColumn.isVisualColumn() : false);
                // The virtual flag is editable only when the selected model reports isNewColumn.
                // With no selection it is unchecked and locked.
                virColButton.setDisabled(!(columnModel != null ? columnModel.isNewColumn() : false));

                value = sqlColumn != null ? sqlColumn.getCheckConstraint() : "";
                // Check and foreign key constraint texts are editable only on create with a column
                // selected. On modify they are always locked.
                checkConstraintText.setDisabled(!(TableDialog.this.actionType == 1 && sqlColumn != null));
                checkConstraintText.setValue(value);

                value = sqlColumn != null ? sqlColumn.getRefConstraint() : "";
                foreignKeyText.setDisabled(!(TableDialog.this.actionType == 1 && sqlColumn != null));
                foreignKeyText.setValue(value);

                // 修改界面时只有新增列的唯一约束可以修改
                value = sqlColumn != null && sqlColumn.isUnique() ? CStringUtil.strYN[0] : CStringUtil.strYN[1];
                // On create every property is editable. On modify, the unique choice is editable
                // only for columns added in this dialog (isNewColumn).
                if (TableDialog.this.actionType == 1)
                {
                    uniqueSelect.setDisabled(!(sqlColumn != null));
                }
                else
                {
                    uniqueSelect.setDisabled(!(columnModel != null && columnModel.isNewColumn()));
                }
                uniqueSelect.setValue(value);

                // Editable whenever a row is selected, in both modes. The checkbox shows the
                // inverse of isVisible.
                unvisColButton.setDisabled(!(columnModel != null));
                unvisColButton.setValue(sqlColumn != null && !sqlColumn.isVisible());

                // Three cases: an identity column unlocks all three fields; no selection blanks
                // and locks them; any other column shows its seed and increment locked, and allows
                // identity only when CSQLUtil.hasIdentity accepts the type name.
                if (sqlColumn != null && sqlColumn.isIdentity())
                {
                    identitySelect.setDisabled(false);
                    identitySelect.setValue(CStringUtil.strYN[0]);
                    seedText.setDisabled(false);
                    seedText.setValue(sqlColumn.getI_seed());
                    increamentText.setDisabled(false);
                    increamentText.setValue(sqlColumn.getI_increment());
                }
                else if (sqlColumn == null)
                {
                    // 未选定列
                    identitySelect.setDisabled(true);
                    identitySelect.setValue(CStringUtil.strYN[1]);
                    seedText.setDisabled(true);
                    seedText.setValue("");
                    increamentText.setDisabled(true);
                    increamentText.setValue("");
                }
                else
                {
                    // For a type the check rejects, identity stays locked at the second strYN
                    // entry and the identity handler never runs, so seed and increment stay
                    // locked.
                    boolean canIdentity = CSQLUtil.hasIdentity(sqlColumn.getTypeName());
                    identitySelect.setValue(CStringUtil.strYN[1]);
                    identitySelect.setDisabled(!canIdentity);
                    seedText.setValue(sqlColumn.getI_seed());
                    seedText.setDisabled(true);
                    increamentText.setValue(sqlColumn.getI_increment());
                    increamentText.setDisabled(true);
                }

                // A virtual column can have no foreign key, uniqueness or identity. Seed and
                // increment are shown as 1, the same default that saveColumnProperty uses for
                // blank input.
                if (sqlColumn != null && sqlColumn.isVisualColumn())
                {
                    foreignKeyText.setValue("");
                    foreignKeyText.setDisabled(true);
                    uniqueSelect.setValue(CStringUtil.strYN[1]);
                    uniqueSelect.setDisabled(true);
                    identitySelect.setValue(CStringUtil.strYN[1]);
                    identitySelect.setDisabled(true);
                    seedText.setValue("1");
                    seedText.setDisabled(true);
                    increamentText.setValue("1");
                    increamentText.setDisabled(true);
                }

                // 根据列类型显示是否可建普通索引和全文索引
                normalIndexSelect.setDisabled(true);
                // For example, a type for which canCreateCommonIndex returns true shows the first
                // strYN entry. With no selection both selects show the second entry.
                normalIndexSelect.setValue(sqlColumn != null && CSQLUtil.canCreateCommonIndex(sqlColumn.getTypeName()) ? CStringUtil.strYN[0] : CStringUtil.strYN[1]);
                contextIndexSelect.setDisabled(true);
                contextIndexSelect.setValue(sqlColumn != null && CSQLUtil.canCreateContextIndex(sqlColumn.getTypeName()) ? CStringUtil.strYN[0] : CStringUtil.strYN[1]);

                value = sqlColumn != null ? sqlColumn.getComment() : "";
                // The comment text is editable whenever a column is selected.
                columnCommentText.setDisabled(!(sqlColumn != null));
                columnCommentText.setValue(value);

                // Virtual columns and "no selection" both blank the encryption tab. The optional
                // encUserText and encColumnStoragePwdText fields exist only when DEM.TD_XX is set,
                // hence the null checks.
                if (sqlColumn == null || sqlColumn.isVisualColumn())
                {
                    encryptTypeSelect.setDisabled(true);
                    encryptTypeSelect.setValue(encryptTypes[0]);
                    encryptCipherSelect.setDisabled(true);
                    encryptCipherSelect.setValue("");
                    if (encryptPasswordText != null)
                    {
                        encryptPasswordText.setDisabled(true);
                        encryptPasswordText.setValue("");
                    }
                    // Hash salting is reset to the first strYN entry here, which
                    // saveColumnProperty would save as hash_type 0.
                    hashTypeSelect.setDisabled(true);
                    hashTypeSelect.setValue(CStringUtil.strYN[0]);
                    hashCipherSelect.setDisabled(true);
                    hashCipherSelect.setValue("");
                    if (encUserText != null)
                    {
                    	encUserText.setValue("");
                    }
                    
                    if (encColumnStoragePwdText != null)
                    {
                    	encColumnStoragePwdText.setValue("");
                    	wrappedEncColumnStoragePwdBtn.setValue(false);
                    }
                }
                else
                {
                	// A hash_type of 0 is shown as the first strYN entry. saveColumnProperty
                	// writes the same mapping back, so these two places must stay in step.
                	hashTypeSelect.setValue(sqlColumn != null && sqlColumn.getHash_type() == 0 ? CStringUtil.strYN[0] : CStringUtil.strYN[1]);
                	value = sqlColumn != null ? sqlColumn.getHash_cipher_name() : "";
                    hashCipherSelect.setValue(value);
                    // Salting is editable only when the column already has a hash cipher name. The
                    // second mode below leaves this state as it is.
                    hashTypeSelect.setDisabled(!(sqlColumn != null && CStringUtil.isNotEmpty(sqlColumn.getHash_cipher_name())));
                    
                    value = sqlColumn != null ? sqlColumn.getEnc_password() : "";
                    // encryptPasswordText is always built in getColumnEncryptPropertyTab, so
                    // unlike the DEM.TD_XX fields it needs no null check.
                    encryptPasswordText.setValue(value);
                    value = sqlColumn != null ? sqlColumn.getEnc_cipher_name() : "";
                    encryptCipherSelect.setValue(value);
                    // This branch runs only when sqlColumn is non-null, because the null case was
                    // handled above. The "sqlColumn != null" tests inside it are therefore always
                    // true.
                    if (encUserText != null && sqlColumn.getEncUserLst() != null)
                    {
                    	encUserText.setValue(sqlColumn.getEncUserLst());
                    }
                    
                    if (encColumnStoragePwdText != null)
                    {
                    	encColumnStoragePwdText.setValue(sqlColumn.getEncColStoragePwd());
                    	wrappedEncColumnStoragePwdBtn.setValue(sqlColumn.isWrappedEncColStoragePwd());
                    }
                    
                    // enc_type maps to encryptTypes by index: 0 means none, 1 means transparent,
                    // and any other value means semi-transparent. This matches the reverse mapping
                    // in saveColumnProperty.
                    int encType = sqlColumn != null?sqlColumn.getEnc_type():0;
                    
                    if (encType == 0)
                    {
                    	encryptTypeSelect.setValue(encryptTypes[0]);
                    	encryptTypeSelect.setDisabled(!(sqlColumn != null));
                    	encryptCipherSelect.setDisabled(true);
                        encryptPasswordText.setDisabled(true);
                        hashCipherSelect.setDisabled(true);
                        hashTypeSelect.setDisabled(true);
                        if (chooseEncUserBtn != null)
                        {
                        	chooseEncUserBtn.setDisabled(true);
                        }
                        if (encColumnStoragePwdText!=null)
                        {
                        	encColumnStoragePwdText.setDisabled(true);
                        	wrappedEncColumnStoragePwdBtn.setDisabled(true);
                        }
                    }
                    else if (encType == 1)
                    {
                    	// In the second mode the password is editable, and the user chooser and
                    	// storage key stay locked. The salting lock keeps the state set from the
                    	// hash cipher name above.
                    	encryptTypeSelect.setValue(encryptTypes[1]);
                    	encryptTypeSelect.setDisabled(false);
                    	encryptCipherSelect.setDisabled(false);
                    	encryptPasswordText.setDisabled(false);
                    	hashCipherSelect.setDisabled(false);
                    	if (chooseEncUserBtn != null)
                        {
                        	chooseEncUserBtn.setDisabled(true);
                        }
                    	if (encColumnStoragePwdText!=null)
                        {
                    		encColumnStoragePwdText.setDisabled(true);
                    		wrappedEncColumnStoragePwdBtn.setDisabled(true);
                        }
                    }
                    else
                    {
                    	// In the third mode the password is locked, and the user chooser and
                    	// storage key become editable when they exist.
                    	encryptTypeSelect.setValue(encryptTypes[2]);
                    	encryptTypeSelect.setDisabled(false);
                    	encryptCipherSelect.setDisabled(false);
                        encryptPasswordText.setDisabled(true);
                        hashCipherSelect.setDisabled(false);
                        if (chooseEncUserBtn != null)
                        {
                        	chooseEncUserBtn.setDisabled(false);
                        }
                        if (encColumnStoragePwdText!=null)
                        {
                        	encColumnStoragePwdText.setDisabled(false);
                        	wrappedEncColumnStoragePwdBtn.setDisabled(false);
                        }
                    }
                }
            }
        };
    }
    
    private Tab getColumnPropertyTab()
    {
        // Four grid columns: a 90-pixel title column and a flexible field column, repeated twice
        // per row.
        Tab columnPropertyTab = new Tab("列属性");
        DynamicForm columnPropertyForm = new DynamicForm();
        columnPropertyForm.setWidth100();
        columnPropertyForm.setHeight100();
        columnPropertyForm.setTitleAlign(Alignment.LEFT);
        columnPropertyForm.setNumCols(4);
        // Title widths must match the numCols value above. A column-span of 3 fills a title plus
        // the remaining three cells.
        columnPropertyForm.setColWidths(new Object[] { 90, "*", 90, "*" });
        columnPropertyTab.setPane(columnPropertyForm);

        columnNameText = new TextItem();
        columnNameText.setTitle("列名");
        columnNameText.setColSpan(1);
        columnNameText.setWidth("*");
        columnNameText.setDisabled(true);

        columnTypeText = new TextItem();
        columnTypeText.setTitle("数据类型");
        columnTypeText.setColSpan(1);
        columnTypeText.setWidth("*");
        columnTypeText.setDisabled(true);

        defaultValueText = new TextItem();
        defaultValueText.setTitle("默认值");
        defaultValueText.setColSpan(2);
        defaultValueText.setWidth("*");

        // Start and end row are off, so the checkbox sits beside the default value field on the
        // same row instead of taking a new one.
        virColButton = new CheckboxItem();
        virColButton.setShowTitle(false);
        virColButton.setStartRow(false);
        virColButton.setEndRow(false);
        virColButton.setTitle("虚拟列");
        virColButton.setColSpan(1);
        virColButton.setWidth("*");

        checkConstraintText = new TextItem();
        checkConstraintText.setTitle("检查约束");
        checkConstraintText.setColSpan(3);
        checkConstraintText.setWidth("*");

        foreignKeyText = new TextItem();
        foreignKeyText.setTitle("外键约束");
        foreignKeyText.setColSpan(3);
        foreignKeyText.setWidth("*");

        uniqueSelect = new SelectItem();
        uniqueSelect.setTitle("值唯一");
        uniqueSelect.setColSpan(2);
        uniqueSelect.setWidth("*");
        // setDefaultToFirstOption shows the first strYN entry when no value is set, and
        // saveColumnProperty reads that entry as unique.
        uniqueSelect.setValueMap(CStringUtil.strYN);
        uniqueSelect.setDefaultToFirstOption(true);

        // Placed beside uniqueSelect on the same row, in the same way as virColButton.
        unvisColButton = new CheckboxItem();
        unvisColButton.setTitle("列不可见");
        unvisColButton.setShowTitle(false);
        unvisColButton.setStartRow(false);
        unvisColButton.setEndRow(false);
        unvisColButton.setColSpan(1);
        unvisColButton.setWidth("*");

        identitySelect = new SelectItem();
        identitySelect.setTitle("自增列");
        identitySelect.setColSpan(3);
        identitySelect.setWidth("*");
        identitySelect.setValueMap(CStringUtil.strYN);
        identitySelect.setDefaultToFirstOption(true);

        // Seed and increment sit side by side in one row. Blank input is saved as 1 and
        // non-integer input fails the save.
        seedText = new TextItem();
        seedText.setTitle("种子");
        seedText.setColSpan(1);
        seedText.setWidth("*");

        increamentText = new TextItem();
        increamentText.setTitle("增量值");
        increamentText.setColSpan(1);
        increamentText.setWidth("*");

        normalIndexSelect = new SelectItem();
        normalIndexSelect.setTitle("可建普通索引");
        normalIndexSelect.setColSpan(1);
        normalIndexSelect.setWidth("*");
        normalIndexSelect.setValueMap(CStringUtil.strYN);
        normalIndexSelect.setDefaultToFirstOption(true);
        // 仅作显示，不能编辑
        normalIndexSelect.setDisabled(true);

        contextIndexSelect = new SelectItem();
        contextIndexSelect.setTitle("可建全文索引");
        contextIndexSelect.setColSpan(1);
        contextIndexSelect.setWidth("*");
        contextIndexSelect.setValueMap(CStringUtil.strYN);
        contextIndexSelect.setDefaultToFirstOption(true);
        // 仅作显示，不能编辑
        contextIndexSelect.setDisabled(true);

        columnCommentText = new TextItem();
        columnCommentText.setTitle("列注释");
        columnCommentText.setColSpan(3);
        columnCommentText.setWidth("*");

        // Item order sets grid placement in the four columns. Moving an item changes which fields
        // share a row.
        columnPropertyForm.setItems(columnNameText, columnTypeText, defaultValueText, virColButton, checkConstraintText, foreignKeyText, uniqueSelect, unvisColButton,
                identitySelect, seedText, increamentText, normalIndexSelect, contextIndexSelect, columnCommentText);

        // 当选择自增列时才能修改种子和增量值
        identitySelect.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                // Seed and increment are unlocked only while the identity select holds the first
                // strYN entry.
                if (CStringUtil.equals(identitySelect.getValueAsString(), CStringUtil.strYN[0]))
                {
                    seedText.setDisabled(false);
                    increamentText.setDisabled(false);
                }
                else
                {
                    seedText.setDisabled(true);
                    increamentText.setDisabled(true);
                }
            }

        });
        return columnPropertyTab;
    }

    private Tab getColumnEncryptPropertyTab()
    {
        // Three grid columns. Optional fields are added to the item list only when they are built.
        Tab columnEncryptPropertyTab = new Tab("列加密属性");
        DynamicForm columnEncryptPropertyForm = new DynamicForm();
        columnEncryptPropertyForm.setWidth100();
        columnEncryptPropertyForm.setHeight100();
        columnEncryptPropertyForm.setNumCols(3);
        columnEncryptPropertyForm.setTitleAlign(Alignment.LEFT);
        columnEncryptPropertyTab.setPane(columnEncryptPropertyForm);
        
        encryptTypeSelect=new SelectItem();
        encryptTypeSelect.setTitle("加密模式");
        encryptTypeSelect.setWidth("*");
        encryptTypeSelect.setValueMap(encryptTypes);
        encryptTypeSelect.setDefaultToFirstOption(true);
        encryptTypeSelect.setColSpan(2);
        // The empty first entry stands for no cipher, and saveColumnProperty saves it as an empty
        // name.
        List<String> encrptyCipherList=new ArrayList<String>();
        encrptyCipherList.add("");
        // Only ciphers of type 1 or 2 are offered for encryption, and only type 4 for hashing
        // below. An empty first entry in each list means none is selected.
        for (Cipher cipher:cipherList)
        {
        	if (cipher.getType()!=1 && cipher.getType()!=2)
        	{
        		continue;
        	}
        	encrptyCipherList.add(cipher.getName());
        }
        encryptCipherSelect=new SelectItem();
        // Asks SmartGWT to escape HTML in the select's values, so cipher names are shown as plain
        // text.
        encryptCipherSelect.setAttribute("escapeHTML", true);
        encryptCipherSelect.setTitle("加密算法");
        encryptCipherSelect.setWidth("*");
        encryptCipherSelect.setValueMap(encrptyCipherList.toArray(new String[]{}));
        encryptCipherSelect.setDefaultToFirstOption(true);
        encryptCipherSelect.setColSpan(2);
        
        // Built in every mode. initGeneralPage later sets its visibility from the auto-encrypt
        // reply.
        encryptPasswordText = new CommonPasswordItem();
        encryptPasswordText.setTitle("透明加密密码");
        encryptPasswordText.setWidth("*");
        encryptPasswordText.setColSpan(2);

        if (DEM.TD_XX)
        {
	        encUserText = new TextItem();
	        encUserText.setTitle("用户");
	        encUserText.setWidth("*");
	        encUserText.setDisabled(true);
	        
	        // Each click fetches a fresh user list from the server before opening the chooser.
	        chooseEncUserBtn = new ButtonItem();
	        chooseEncUserBtn.setTitle("选择用户");
	        chooseEncUserBtn.setStartRow(false);
	        chooseEncUserBtn.setWidth("80");
	        chooseEncUserBtn.addClickHandler(new ClickHandler()
			{
	            @Override
	            public void onClick(ClickEvent event)
	            {
	                // Asynchronous. Nothing opens until the reply arrives, and a failure shows an
	                // error without opening the chooser.
	                userService.getUsers(httpSession, new AsyncCallback<List<User>>()
	                {
	                    @Override
	                    public void onFailure(Throwable caught)
	                    {
	                        SimpleMessageDialog.openError("获取用户信息失败!", caught);
	                    }

	                    @Override
	                    public void onSuccess(List<User> result)
	                    {
	                        // Names are collected in the order the server returns them.
	                        List<String> userNames = new ArrayList<String>();
	                        for (User r : result)
	                        {
	                        	userNames.add(r.getName());
	                        }
	                        
	                        // The user text is read as a comma-separated list of entries that each
	                        // have one wrapping character on both ends, which is stripped before
	                        // matching. For example, two quoted names joined by a comma become
	                        // those two bare names. An entry shorter than two characters makes
	                        // substring throw.
	                        String selectUserNameStr = CStringUtil.trimToEmpty(encUserText.getValueAsString());
	    	                List<String> selectUserNames = new ArrayList<String>();
	    	                if (CStringUtil.isNotEmpty(selectUserNameStr))
	    	                {
	    	                	String userNameArr[] = selectUserNameStr.split(",");
	    	                	for(String userName : userNameArr)
	    	                	{
	    	                		selectUserNames.add(userName.substring(1, userName.length()-1));
	    	                	}
	    	                }
	                        // The chooser receives all user names, the preselected names and
	                        // encUserText as its target field.
	                        UserChooseDialog dlg = new UserChooseDialog(userNames.toArray( new String[0]), selectUserNames.toArray(new String[0]), encUserText);
	                        dlg.draw();
	                    }
	                });
	            }
	        });
	
	        // Locked at build time. Only the third encryption mode unlocks it and its wrapped
	        // checkbox.
	        encColumnStoragePwdText = new CommonPasswordItem();
	        encColumnStoragePwdText.setTitle("列存储秘钥");
	        encColumnStoragePwdText.setWidth("*");
	        encColumnStoragePwdText.setDisabled(true);
	        encColumnStoragePwdText.setEndRow(false);
	        
	        wrappedEncColumnStoragePwdBtn = new CheckboxItem();
	        wrappedEncColumnStoragePwdBtn.setTitle("密文");
	        wrappedEncColumnStoragePwdBtn.setWidth("80");
	        wrappedEncColumnStoragePwdBtn.setShowTitle(false);
	        wrappedEncColumnStoragePwdBtn.setStartRow(false);
        }
        // Hash ciphers are listed behind an empty entry, in cipherList order.
        List<String> hashCipherList=new ArrayList<String>();
        hashCipherList.add("");
        for (Cipher cipher:cipherList)
        {
        	if (cipher.getType()==4)
        	{
        		hashCipherList.add(cipher.getName());
        	}
        }
    	hashCipherSelect=new SelectItem();
    	hashCipherSelect.setTitle("散列算法");
        hashCipherSelect.setWidth("*");
        hashCipherSelect.setValueMap(hashCipherList.toArray(new String[]{}));
        hashCipherSelect.setDefaultToFirstOption(true);
        hashCipherSelect.setColSpan(2);
    	
        // Salting values come from strYN. The first entry is saved as hash_type 0 and any other as
        // 1.
        hashTypeSelect = new SelectItem();
        hashTypeSelect.setTitle("散列是否加盐");
        hashTypeSelect.setWidth("*");
        hashTypeSelect.setValueMap(CStringUtil.strYN);
        hashTypeSelect.setDefaultToFirstOption(true);
        hashTypeSelect.setColSpan(2);
        
        // The item list must match the fields built above. The TD_XX-only fields are left out
        // otherwise, because they are null then.
        if (DEM.TD_XX)
        {
        	columnEncryptPropertyForm.setItems(encryptTypeSelect, encryptCipherSelect, encryptPasswordText, encUserText, chooseEncUserBtn, 
        			encColumnStoragePwdText, wrappedEncColumnStoragePwdBtn, hashCipherSelect, hashTypeSelect);
        }
        else
        {
        	columnEncryptPropertyForm.setItems(encryptTypeSelect, encryptCipherSelect, encryptPasswordText, hashCipherSelect, hashTypeSelect);
        }
        
        // Changing the encryption mode sets editability only. Values already entered stay and are
        // still saved by saveColumnProperty. Hash salting is always locked here and is unlocked
        // only when a hash cipher is chosen through the handler below.
        encryptTypeSelect.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				String value=encryptTypeSelect.getValueAsString();
				if (CStringUtil.equals(value, encryptTypes[0]))
				{
					encryptCipherSelect.setDisabled(true);
					encryptPasswordText.setDisabled(true);
					hashCipherSelect.setDisabled(true);
					hashTypeSelect.setDisabled(true);
					if (chooseEncUserBtn != null)
					{
						chooseEncUserBtn.setDisabled(true);
					}
					if (encColumnStoragePwdText != null)
					{
						encColumnStoragePwdText.setDisabled(true);
						wrappedEncColumnStoragePwdBtn.setDisabled(true);
					}
				}
				else if (CStringUtil.equals(value, encryptTypes[1]))
				{
					encryptCipherSelect.setDisabled(false);
					encryptPasswordText.setDisabled(false);
					hashCipherSelect.setDisabled(false);
					hashTypeSelect.setDisabled(true);
					if (chooseEncUserBtn != null)
					{
						chooseEncUserBtn.setDisabled(true);
					}
					if (encColumnStoragePwdText != null)
					{
						encColumnStoragePwdText.setDisabled(true);
						wrappedEncColumnStoragePwdBtn.setDisabled(true);
					}
				}
				else
				{
					encryptCipherSelect.setDisabled(false);
					encryptPasswordText.setDisabled(true);
					hashCipherSelect.setDisabled(false);
					hashTypeSelect.setDisabled(true);
					if (chooseEncUserBtn != null)
					{
						chooseEncUserBtn.setDisabled(false);
					}
					if (encColumnStoragePwdText != null)
					{
						encColumnStoragePwdText.setDisabled(false);
						wrappedEncColumnStoragePwdBtn.setDisabled(false);
					}
				}
			}
		});        
        
        // Salting can be chosen only after a hash cipher is picked. Clearing the cipher locks it
        // again without changing its value.
        hashCipherSelect.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				String value=hashCipherSelect.getValueAsString();
				if (CStringUtil.isEmpty(value))
				{
					hashTypeSelect.setDisabled(true);
				}
				else
				{
					hashTypeSelect.setDisabled(false);
				}
			}
		});
        return columnEncryptPropertyTab;
    }

    /**
     * 保存选中的列的属性值
     * 
     * @param sqlColumn 要保存的列，为null时取当前选中的列
     * @return 属性有效时返回true
     */
    private boolean saveColumnProperty(SQLColumn sqlColumn)
    {
        if (sqlColumn == null)
        {
            // With no selection there is nothing to save, and true lets callers such as
            // checkFields go on.
            Object[] selElements = columnTable.getSelectElements();
            if (selElements == null || selElements.length <= 0)
            {
                return true;
            }
            // Only the first selected row is saved, matching resetColumnProperty, which shows only
            // the first.
            sqlColumn = ((TableCreateColumnModel) selElements[0]).getColumn();
        }

        // Trimmed before storing. For example, " 0 " is saved as "0", and a blank field is saved
        // as the empty string.
        String value = CStringUtil.trimToEmpty(defaultValueText.getValueAsString());
        sqlColumn.setDefaultValue(value);

        sqlColumn.setVisualColumn(virColButton.getValueAsBoolean());
        // A virtual column needs its expression, which is taken from the default value field. This
        // is why the check follows setDefaultValue.
        if (sqlColumn.isVisualColumn() && CStringUtil.isEmpty(sqlColumn.getDefaultValue())){
        	SimpleMessageDialog.openError("虚拟列表达式不能为空!");
        	return false;
        } 

        value = CStringUtil.trimToEmpty(checkConstraintText.getValueAsString());
        sqlColumn.setCheckConstraint(value);

        value = CStringUtil.trimToEmpty(foreignKeyText.getValueAsString());
        sqlColumn.setRefConstraint(value);

        // Unique is true only for the first strYN entry. Anything else, including an empty value,
        // saves false.
        value = uniqueSelect.getValueAsString();
        sqlColumn.setUnique(CStringUtil.equals(CStringUtil.strYN[0], value));

        // The checkbox means not visible, so the saved flag is its inverse.
        sqlColumn.setVisible(!unvisColButton.getValueAsBoolean());

        value = identitySelect.getValueAsString();
        // Identity is saved even when identitySelect is locked, using whatever entry it currently
        // shows.
        sqlColumn.setIdentity(CStringUtil.equals(CStringUtil.strYN[0], value));

        // A blank seed or increment is stored as 1. A value that Integer.valueOf cannot parse,
        // such as "1.5" or a number above 2147483647, rejects the whole save.
        value = CStringUtil.trimToEmpty(seedText.getValueAsString());
        if (CStringUtil.isNotEmpty(value))
        {
            try
            {
                // For example, " 5 " trims to "5" and is saved as 5. The identity flag has already
                // been written when this parse can still fail.
                sqlColumn.setI_seed(Integer.valueOf(value));
            }
            catch (NumberFormatException e)
            {
                SimpleMessageDialog.openError("无效的种子配置!");
                return false;
            }
        }
        else
        {
            sqlColumn.setI_seed(1l);
        }
        value = CStringUtil.trimToEmpty(increamentText.getValueAsString());
        if (CStringUtil.isNotEmpty(value))
        {
            try
            {
                sqlColumn.setI_increment(Integer.valueOf(value));
            }
            catch (NumberFormatException e)
            {
                SimpleMessageDialog.openError("无效的增量值配置!");
                return false;
            }
        }
        else
        {
            sqlColumn.setI_increment(1l);
        }

        // Comment text is trimmed and saved, with an empty string for a blank field.
        value = CStringUtil.trimToEmpty(columnCommentText.getValueAsString());
        sqlColumn.setComment(value);
        
        // Any label other than the first two is saved as 2. This is the inverse of the enc_type
        // mapping in resetColumnProperty.
        value=encryptTypeSelect.getValueAsString();
        if (CStringUtil.equals(value, encryptTypes[0]))
        {
        	sqlColumn.setEnc_type(0);
        }
        else if (CStringUtil.equals(value, encryptTypes[1]))
        {
        	sqlColumn.setEnc_type(1);
        }
        else
        {
        	sqlColumn.setEnc_type(2);
        }
        // Cipher name, password and hash cipher are saved trimmed, even when their fields are
        // locked in the current mode.
        value=CStringUtil.trimToEmpty(encryptCipherSelect.getValueAsString());
        sqlColumn.setEnc_cipher_name(value);
        value=CStringUtil.trimToEmpty(encryptPasswordText.getValueAsString());
        sqlColumn.setEnc_password(value);
        value=CStringUtil.trimToEmpty(hashCipherSelect.getValueAsString());
        sqlColumn.setHash_cipher_name(value);
        value=CStringUtil.trimToEmpty(hashTypeSelect.getValueAsString());
        // The first strYN entry is stored as hash_type 0, and anything else (including empty) as
        // 1.
        sqlColumn.setHash_type(CStringUtil.equals(value, CStringUtil.strYN[0])?0:1);
        
        // These fields exist only when DEM.TD_XX is set. Without it the column keeps whatever user
        // list and storage key it already had.
        if (encUserText!=null)
        {
        	value=CStringUtil.trimToEmpty(encUserText.getValueAsString());
        	sqlColumn.setEncUserLst(value);
        }
        
        if (encColumnStoragePwdText!=null)
        {
        	value=CStringUtil.trimToEmpty(encColumnStoragePwdText.getValueAsString());
        	sqlColumn.setEncColStoragePwd(value);
        	sqlColumn.setWrappedEncColStoragePwd(wrappedEncColumnStoragePwdBtn.getValueAsBoolean());
        }

        return true;
    }

    private void addConstraintPage()
    {
        // The constraint page, page 1 on create. One column, with titles above the two canvases.
        DynamicForm generalForm = newPage("约束");
        generalForm.setNumCols(1);
        generalForm.setTitleOrientation(TitleOrientation.TOP);

        // Built first so consTable can receive it and update it when the selection changes.
        propertyTable = new ConstraintPropertyTable();
        propertyTable.setWidth100();
        propertyTable.setHeight100();

        CanvasItem propertyTableItem = new CanvasItem();
        propertyTableItem.setWidth("*");
        propertyTableItem.setTitle("约束属性");
        propertyTableItem.setCanvas(propertyTable);

        // The three actions are instance fields declared below. The table is given their current
        // values at this point.
        consTable = new ConstraintTable(editConsAction, addConsAction, deleteConsAction, propertyTable);
        consTable.setWidth100();
        consTable.setHeight100();
        Layout tableLayout = consTable.getLayout();
        tableLayout.setWidth100();
        tableLayout.setHeight100();

        CanvasItem consTableItem = new CanvasItem();
        consTableItem.setWidth("*");
        consTableItem.setTitle("约束列表");
        consTableItem.setCanvas(tableLayout);

        generalForm.setFields(consTableItem, propertyTableItem);
    }

    /**
     * Public action that opens the editor matching the selected constraint's type code.
     */
    public AbstractAction editConsAction = new AbstractAction()
                                         {
                                             public String getActionName()
                                             {
                                                 return "编辑";
                                             }

                                             public String getActionImage()
                                             {
                                                 return Images.EDIT;
                                             }

                                             public String getActionImageDisabled()
                                             {
                                                 return Images.EDIT_DISABLED;
                                             }

                                             // The pending column edits are saved first, so the
                                             // constraint dialogs see current column data.
                                             // Constraint type codes: 0 primary key, 1 foreign
                                             // key, 2 check, 3 unique. Other codes do nothing.
                                             public void run()
                                             {
                                                 // 编辑前先保存列的属性
                                                 if (!saveColumnProperty(null))
                                                 {
                                                     return;
                                                 }

                                                 // An empty selection ends the action quietly, after
                                                 // the column edits have already been saved.
                                                 Object[] selectElements = consTable.getSelectElements();
                                                 if (selectElements == null || selectElements.length == 0)
                                                 {
                                                     return;
                                                 }

                                                 ConstraintModel consModel = (ConstraintModel) consTable.getSelectElements()[0];
                                                 // The trimmed table name from the form is passed so
                                                 // the editors see the name as typed, even before it
                                                 // is saved to tempTable.
                                                 String tableName = CStringUtil.trimToEmpty(tableNameText.getValueAsString());
                                                 switch (consModel.getType())
                                                 {
                                                 case 0:// 主键约束
                                                     // The primary key, foreign key and unique editors
                                                     // also receive the current column array from
                                                     // getSqlColumn. The check editor does not.
                                                     PrimaryKeyDialog pkDialog = new PrimaryKeyDialog(httpSession, 2, consModel, tableName, getSqlColumn(),
                                                             consTable);
                                                     pkDialog.draw();
                                                     break;
                                                 case 1:// 外键
                                                     ForeignKeyDialog fkDialog = new ForeignKeyDialog(httpSession, 2, consModel, tableName, getSqlColumn(),
                                                             consTable);
                                                     fkDialog.draw();
                                                     break;
                                                 case 2:// 检查约束
                                                     CheckConstraintDialog ckDialog = new CheckConstraintDialog(httpSession, 2, consModel, tableName, consTable);
                                                     ckDialog.draw();
                                                     break;
                                                 case 3:// 唯一约束
                                                     UniqueConstraintDialog ukDialog = new UniqueConstraintDialog(httpSession, 2, consModel, tableName, getSqlColumn(),
                                                             consTable);
                                                     ukDialog.draw();
                                                     break;
                                                 default:
                                                     break;
                                                 }
                                             }
                                         };

    /**
     * Public action that opens ConstraintDialog for a new constraint on the current columns.
     */
    public AbstractAction addConsAction = new AbstractAction()
                                        {
                                            public String getActionName()
                                            {
                                                return "添加";
                                            }

                                            public String getActionImage()
                                            {
                                                return Images.ADD;
                                            }

                                            public String getActionImageDisabled()
                                            {
                                                return Images.ADD_DISABLED;
                                            }

                                            public void run()
                                            {
                                                // 添加前先保存列的属性
                                                if (!saveColumnProperty(null))
                                                {
                                                    return;
                                                }

                                                String tableName = CStringUtil.trimToEmpty(tableNameText.getValueAsString());
                                                // Passes the node's table object, not tempTable,
                                                // together with the typed name and the current
                                                // columns.
                                                ConstraintDialog dialog = new ConstraintDialog(httpSession, table, tableName, getSqlColumn(), consTable);
                                                dialog.draw();
                                            }
                                        };

    /**
     * Public action that removes every selected constraint at once.
     */
    public AbstractAction deleteConsAction = new AbstractAction()
                                           {
                                               public String getActionName()
                                               {
                                                   return "删除";
                                               }

                                               public String getActionImage()
                                               {
                                                   return Images.DELETE;
                                               }

                                               public String getActionImageDisabled()
                                               {
                                                   return Images.DELETE_DISABLED;
                                               }

                                               // After removal, the row above the first removed one
                                               // is selected, or row 0 when the removal started at
                                               // the top. The property table is then refreshed to
                                               // match.
                                               public void run()
                                               {
                                                   Object[] selectElements = consTable.getSelectElements();
                                                   if (selectElements == null || selectElements.length == 0)
                                                   {
                                                       return;
                                                   }
                                                   // The index is read before removal, while the
                                                   // element is still in the table. For example,
                                                   // removing rows 3 and 4 gives firstIndex 3, and row
                                                   // 2 is selected afterwards.
                                                   int firstIndex = consTable.getElementIndex(selectElements[0]);
                                                   consTable.removeElements(selectElements);

                                                   if (firstIndex != 0)
                                                   {
                                                       consTable.selectElement(firstIndex - 1);
                                                   }
                                                   else
                                                   {
                                                       consTable.selectElement(0);
                                                   }
                                                   consTable.refreshPropertyTable();
                                               }
                                           };

    private void addOptionPage()
    {
        // The option page, page 2 on create. Five grid columns, where the fifth holds the column
        // chooser button.
        DynamicForm optionForm = newPage("选项");
        optionForm.setNumCols(5);
        optionForm.setColWidths(new Object[] { 90, "*", 80, "*", 70 });

        tableTypeRadioGroup = new RadioGroupItem();
        tableTypeRadioGroup.setTitle("表类型");
        tableTypeRadioGroup.setColSpan(4);
        tableTypeRadioGroup.setWidth("*");
        tableTypeRadioGroup.setVertical(false);
        // No value is set here. initOptionPage selects the first label.
        tableTypeRadioGroup.setValueMap(TABLE_TYPES);

        clusterKeySelect = new SelectItem();
        clusterKeySelect.setTitle("聚集型主键");
        clusterKeySelect.setColSpan(4);
        clusterKeySelect.setWidth("*");
        clusterKeySelect.setValueMap(CStringUtil.strYN);
        clusterKeySelect.setDefaultToFirstOption(true);

        commitOptionSelect = new SelectItem();
        commitOptionSelect.setTitle("提交选项设置");
        commitOptionSelect.setColSpan(4);
        commitOptionSelect.setWidth("*");
        commitOptionSelect.setValueMap(COMMIT_OPTIONS);
        commitOptionSelect.setDefaultToFirstOption(true);

        logOptionSelect = new SelectItem();
        logOptionSelect.setTitle("日志选项设置");
        logOptionSelect.setColSpan(4);
        logOptionSelect.setWidth("*");
        logOptionSelect.setValueMap(LOG_OPTIONS);
        logOptionSelect.setDefaultToFirstOption(true);

        errorOptionSelect = new SelectItem();
        errorOptionSelect.setTitle("错误选项设置");
        errorOptionSelect.setColSpan(4);
        errorOptionSelect.setWidth("*");
        errorOptionSelect.setValueMap(ERROR_OPTIONS);
        errorOptionSelect.setDefaultToFirstOption(true);

        rowMoveOptionSelect = new SelectItem();
        rowMoveOptionSelect.setTitle("行迁移选项");
        rowMoveOptionSelect.setColSpan(4);
        rowMoveOptionSelect.setWidth("*");
        rowMoveOptionSelect.setValueMap(ROW_MOVE_OPTIONS);
        rowMoveOptionSelect.setDefaultToFirstOption(true);

        // Spans one column so the column text and chooser button fit on the same row.
        distributeOptionSelect = new SelectItem();
        distributeOptionSelect.setTitle("分发选项设置");
        distributeOptionSelect.setColSpan(1);
        distributeOptionSelect.setWidth("*");
        distributeOptionSelect.setValueMap(DISTRIBUTE_OPTIONS);
        distributeOptionSelect.setDefaultToFirstOption(true);

        distributeColumnText = new TextItem();
        distributeColumnText.setTitle("指定分发列");
        distributeColumnText.setColSpan(1);
        distributeColumnText.setWidth("*");
        distributeColumnText.setDisabled(true);

        distributeColumnButton = new ButtonItem("选择列");
        distributeColumnButton.setColSpan(1);
        distributeColumnButton.setWidth(60);
        distributeColumnButton.setStartRow(false);
        distributeColumnButton.setEndRow(false);
        distributeColumnButton.setShowTitle(false);

        // Both distribute tables share dbList and distributeColumnText. They start hidden, and the
        // reset shows one of them only in the range or list mode.
        distributeRangeTable = new DistributeTable(true, dbList, distributeColumnText);
        distributeRangeTableLayout = distributeRangeTable.getActionLayout(distributeRangeTable.addDistributeAction, distributeRangeTable.deleteDistributeAction,
                distributeRangeTable.upElementAction, distributeRangeTable.downElementAction);
        distributeRangeTableLayout.setWidth100();
        distributeRangeTableLayout.setHeight100();
        distributeRangeTableLayout.hide();

        distributeListTable = new DistributeTable(false, dbList, distributeColumnText);
        distributeListTableLayout = distributeListTable.getActionLayout(distributeListTable.addDistributeAction, distributeListTable.deleteDistributeAction,
                distributeListTable.upElementAction, distributeListTable.downElementAction);
        distributeListTableLayout.setWidth100();
        distributeListTableLayout.setHeight100();
        distributeListTableLayout.hide();

        // Both tables share one stack so only the shown one takes space.
        VStack stack = new VStack();
        stack.addMember(distributeRangeTableLayout);
        stack.addMember(distributeListTableLayout);
        CanvasItem distributeCanvasItem = new CanvasItem();
        distributeCanvasItem.setWidth("*");
        distributeCanvasItem.setHeight("*");
        distributeCanvasItem.setShowTitle(false);
        distributeCanvasItem.setColSpan(5);
        distributeCanvasItem.setCanvas(stack);

        optionForm.setItems(tableTypeRadioGroup, clusterKeySelect, commitOptionSelect, logOptionSelect, errorOptionSelect, rowMoveOptionSelect,
                distributeOptionSelect, distributeColumnText, distributeColumnButton, distributeCanvasItem);

        // Both the table type and the distribute choice go through the same full reset, so every
        // option's editability is recomputed together.
        tableTypeRadioGroup.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                resetOptionByTableType(tableTypeRadioGroup.getValueAsString());
            }
        });

        distributeOptionSelect.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                resetOptionByTableType(tableTypeRadioGroup.getValueAsString());
            }
        });

        // The chooser lists the current columns and writes the picked ones into
        // distributeColumnText.
        distributeColumnButton.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                ColumnChooseDialog dialog = new ColumnChooseDialog(getSqlColumn(), distributeColumnText);
                dialog.draw();
            }
        });
    }

    /**
     * Sets which option fields can be edited for the given table type and the current distribute
     * choice. Fields that get locked are also reset to their first, "<--DEFAULT-->", entry, so
     * checkOptionPage never saves a hidden choice. tableType is echoed back into the radio group
     * first, which makes a caller-supplied label the current selection.
     */
    private void resetOptionByTableType(String tableType)
    {
        tableTypeRadioGroup.setValue(tableType);

        // The clustered primary key choice is allowed only if some column is already marked as a
        // primary key. Otherwise it is forced to the second strYN entry.
        boolean hasPrimaryKey = false;
        // The scan stops at the first primary key column. An empty grid leaves the clustered
        // choice locked.
        Object[] elements = columnTable.getElements();
        for (Object element : elements)
        {
            if (((TableCreateColumnModel) element).getColumn().isPrimaryKey())
            {
                hasPrimaryKey = true;
                break;
            }
        }
        if (hasPrimaryKey)
        {
            clusterKeySelect.setDisabled(false);
        }
        else
        {
            clusterKeySelect.setDisabled(true);
            clusterKeySelect.setValue(CStringUtil.strYN[1]);
        }

        // Worked case: with the second label, commit becomes editable and log is forced to the
        // default. With the third label, commit, error and row move are forced to their defaults
        // and log becomes editable.
        if (CStringUtil.equals(tableType, TABLE_TYPES[0]))
        {
            commitOptionSelect.setDisabled(true);
            commitOptionSelect.setValue(COMMIT_OPTIONS[0]);
            logOptionSelect.setDisabled(true);
            logOptionSelect.setValue(LOG_OPTIONS[0]);
            errorOptionSelect.setDisabled(false);
            rowMoveOptionSelect.setDisabled(false);
            distributeOptionSelect.setDisabled(false);
            // addLogicLogButton is created only on the storage page. The null checks cover the
            // call made on the option page before that page has been built.
            if (addLogicLogButton != null)
            {
            	addLogicLogButton.setDisabled(false);
            }
        }
        else if (CStringUtil.equals(tableType, TABLE_TYPES[1]))
        {
            commitOptionSelect.setDisabled(false);
            logOptionSelect.setDisabled(true);
            logOptionSelect.setValue(LOG_OPTIONS[0]);
            errorOptionSelect.setDisabled(false);
            rowMoveOptionSelect.setDisabled(false);
            distributeOptionSelect.setDisabled(false);
            if (addLogicLogButton != null)
            {
            	addLogicLogButton.setDisabled(false);
            }
        }
        else
        {
            commitOptionSelect.setDisabled(true);
            commitOptionSelect.setValue(COMMIT_OPTIONS[0]);
            logOptionSelect.setDisabled(false);
            errorOptionSelect.setDisabled(true);
            errorOptionSelect.setValue(ERROR_OPTIONS[0]);
            rowMoveOptionSelect.setDisabled(true);
            rowMoveOptionSelect.setValue(ROW_MOVE_OPTIONS[0]);
            distributeOptionSelect.setDisabled(false);
            
            // Reached for any label other than the first two, including the huge table label.
            if (addLogicLogButton != null)
            {
            	// huge表不支持逻辑日志
            	addLogicLogButton.setDisabled(true);
            }
        }

        // Only the three column-based distribute modes allow choosing columns. The first three
        // modes clear any earlier column text. The range and list tables are shown only for their
        // own modes (index 5 and 6).
        String distribute = distributeOptionSelect.getValueAsString();
        if (CStringUtil.equals(distribute, DISTRIBUTE_OPTIONS[0]))
        {
            distributeColumnButton.setDisabled(true);
            distributeColumnText.setValue("");
            distributeRangeTableLayout.hide();
            distributeListTableLayout.hide();
        }
        else if (CStringUtil.equals(distribute, DISTRIBUTE_OPTIONS[1]))
        {
            distributeColumnButton.setDisabled(true);
            distributeColumnText.setValue("");
            distributeRangeTableLayout.hide();
            distributeListTableLayout.hide();
        }
        else if (CStringUtil.equals(distribute, DISTRIBUTE_OPTIONS[2]))
        {
            distributeColumnButton.setDisabled(true);
            distributeColumnText.setValue("");
            distributeRangeTableLayout.hide();
            distributeListTableLayout.hide();
        }
        else if (CStringUtil.equals(distribute, DISTRIBUTE_OPTIONS[3]))
        {
            // Hash mode keeps any column text already chosen and hides both tables.
            distributeColumnButton.setDisabled(false);
            distributeRangeTableLayout.hide();
            distributeListTableLayout.hide();
        }
        else if (CStringUtil.equals(distribute, DISTRIBUTE_OPTIONS[4]))
        {
            distributeColumnButton.setDisabled(false);
            distributeRangeTableLayout.hide();
            distributeListTableLayout.hide();
        }
        else if (CStringUtil.equals(distribute, DISTRIBUTE_OPTIONS[5]))
        {
            distributeColumnButton.setDisabled(false);
            distributeRangeTableLayout.show();
            distributeListTableLayout.hide();
        }
        else if (CStringUtil.equals(distribute, DISTRIBUTE_OPTIONS[6]))
        {
            distributeColumnButton.setDisabled(false);
            distributeRangeTableLayout.hide();
            distributeListTableLayout.show();
        }
    }

    private void addStoragePage()
    {
        // The storage page, page 3 on create. Five grid columns, with the extent fields nested in
        // form1 below.
        DynamicForm storageForm = newPage("存储");
        storageForm.setNumCols(5);
        storageForm.setColWidths(new Object[] { 150, "*", 100, "*", 100 });

        tableSpaceSelect = new SelectItem();
        // Asks SmartGWT to escape HTML in the tablespace names it displays.
        tableSpaceSelect.setAttribute("escapeHTML", true);
        tableSpaceSelect.setTitle("表空间设置");
        tableSpaceSelect.setColSpan(4);
        tableSpaceSelect.setWidth("*");
        tableSpaceSelect.setValueMap(tsNamesWithDefault);
        tableSpaceSelect.setDefaultToFirstOption(true);

        // A nested six-column form so each extent field has its range hint on the same row.
        DynamicForm form1 = new DynamicForm();
        form1.setWidth100();
        form1.setHeight(50);
        form1.setCellPadding(0);
        form1.setTitleAlign(Alignment.LEFT);
        form1.setNumCols(6);
        form1.setColWidths(new Object[] { 150, "*", 50, "150", "*", 50 });

        initExtText = new TextItem();
        initExtText.setTitle("初始分配簇数");
        initExtText.setColSpan(1);
        initExtText.setWidth("*");
        // The text starts at "1", so an untouched field passes the non-empty check in
        // checkStoragePage.
        initExtText.setValue("1");
        initExtText.setStartRow(true);

        StaticTextItem initExtInfo = new StaticTextItem();
        initExtInfo.setShowTitle(false);
        initExtInfo.setValue("(1~256)");
        initExtInfo.setStartRow(false);

        nextExtText = new TextItem();
        nextExtText.setTitle("下次分配簇数");
        nextExtText.setColSpan(1);
        nextExtText.setWidth("*");
        nextExtText.setValue("1");
        nextExtText.setStartRow(false);

        StaticTextItem nextExtInfo = new StaticTextItem();
        nextExtInfo.setShowTitle(false);
        nextExtInfo.setValue("(1~256)");
        nextExtInfo.setStartRow(false);

        minExtText = new TextItem();
        minExtText.setTitle("最小分配簇数");
        minExtText.setColSpan(1);
        minExtText.setWidth("*");
        minExtText.setValue("1");
        minExtText.setStartRow(true);

        StaticTextItem minExtInfo = new StaticTextItem();
        minExtInfo.setShowTitle(false);
        minExtInfo.setValue("(1~256)");
        minExtInfo.setStartRow(false);

        fillFactorText = new TextItem();
        fillFactorText.setTitle("填充比例");
        fillFactorText.setColSpan(1);
        fillFactorText.setWidth("*");
        // Starts at "0", the low end of the range shown beside it.
        fillFactorText.setValue("0");
        nextExtText.setStartRow(false);

        StaticTextItem fillFactorInfo = new StaticTextItem();
        fillFactorInfo.setShowTitle(false);
        fillFactorInfo.setValue("(0~100)");
        fillFactorInfo.setStartRow(false);

        form1.setItems(initExtText, initExtInfo, nextExtText, nextExtInfo, minExtText, minExtInfo, fillFactorText, fillFactorInfo);
        CanvasItem columnCanvasItem = new CanvasItem();
        columnCanvasItem.setShowTitle(false);
        columnCanvasItem.setColSpan(6);
        columnCanvasItem.setWidth("100%");
        columnCanvasItem.setHeight("100%");
        columnCanvasItem.setCanvas(form1);

        hashpartmapSelect = new SelectItem();
        hashpartmapSelect.setTitle("哈希分区定位规则");
        hashpartmapSelect.setColSpan(4);
        hashpartmapSelect.setWidth("*");
        hashpartmapSelect.setValueMap(HASHPARTMAP_OPTIONS);
        hashpartmapSelect.setDefaultToFirstOption(true);
        // Disabled until the partition checkbox handler enables it.
        hashpartmapSelect.disable();

        sectionText = new TextItem();
        sectionText.setTitle("HUGE表区大小");
        sectionText.setColSpan(3);
        sectionText.setWidth("*");
        // Starts at 65536, inside the range shown beside it. No range check is done before saving.
        sectionText.setValue("65536");

        sectionInfo = new StaticTextItem();
        sectionInfo.setShowTitle(false);
        sectionInfo.setValue("(1024~1048576)");

        fileSizeText = new TextItem();
        fileSizeText.setTitle("HUGE表文件大小");
        fileSizeText.setColSpan(3);
        fileSizeText.setWidth("*");
        fileSizeText.setValue("64");

        StaticTextItem fileSizeInfo = new StaticTextItem();
        fileSizeInfo.setShowTitle(false);
        fileSizeInfo.setValue("(16~1048576)");

        // Locked for typing. Columns are picked only through unStateColumnButton.
        unStateColumnText = new TextItem();
        unStateColumnText.setTitle("非数据统计列");
        unStateColumnText.setColSpan(3);
        unStateColumnText.setWidth("*");
        unStateColumnText.setDisabled(true);

        unStateColumnButton = new ButtonItem();
        unStateColumnButton.setTitle("选择列");
        unStateColumnButton.setWidth(60);
        unStateColumnButton.setStartRow(false);
        unStateColumnButton.setEndRow(false);

        counterSelect = new SelectItem();
        counterSelect.setTitle("COUNTER表选项");
        counterSelect.setColSpan(4);
        counterSelect.setWidth("*");
        counterSelect.setValueMap(COUNTER_OPTIONS);
        counterSelect.setDefaultToFirstOption(true);

        branchSelect = new SelectItem();
        branchSelect.setTitle("堆表选项");
        branchSelect.setWidth("*");
        branchSelect.setValueMap(BRANCH_OPTIONS);
        branchSelect.setDefaultToFirstOption(true);

        branchText = new TextItem();
        branchText.setTitle("分支数");
        branchText.setColSpan(2);
        branchText.setWidth("*");
        // 显示提示
        branchText.setShowHintInField(true);

        spaceLimitSelect = new SelectItem();
        spaceLimitSelect.setTitle("空间设定");
        spaceLimitSelect.setWidth("*");
        spaceLimitSelect.setValueMap(SPACE_LIMIT_OPTIONS);
        spaceLimitSelect.setDefaultToFirstOption(true);

        spaceLimitText = new TextItem();
        spaceLimitText.setTitle("设定空间");
        spaceLimitText.setWidth("*");

        StaticTextItem spaceLimitInfo = new StaticTextItem();
        spaceLimitInfo.setShowTitle(false);
        spaceLimitInfo.setValue("(M:1~1048576)");

        compressSelect = new SelectItem();
        compressSelect.setTitle("压缩选项");
        compressSelect.setWidth("*");
        compressSelect.setValueMap(COMPRESS_OPTIONS);
        compressSelect.setDefaultToFirstOption(true);

        compressText = new TextItem();
        compressText.setTitle("压缩列");
        compressText.setWidth("*");

        compressButton = new ButtonItem();
        compressButton.setTitle("选择列");
        compressButton.setWidth(60);
        compressButton.setStartRow(false);
        compressButton.setEndRow(false);
        
        hugeCompressLevelSelectItem = new SelectItem();
        hugeCompressLevelSelectItem.setTitle("HUGE表压缩级别");
        hugeCompressLevelSelectItem.setWidth("*");
        hugeCompressLevelSelectItem.setValueMap(hugeCompressLevels);
        hugeCompressLevelSelectItem.setDefaultToFirstOption(true);
        hugeCompressLevelSelectItem.setDisabled(true);
        
        hugeCompressQuerySelectItem = new SelectItem();
        hugeCompressQuerySelectItem.setTitle("HUGE表压缩率");
        hugeCompressQuerySelectItem.setWidth("*");
        hugeCompressQuerySelectItem.setValueMap(hugeCompressQuerys);
        hugeCompressQuerySelectItem.setDefaultToFirstOption(true);
        hugeCompressQuerySelectItem.setDisabled(true);
        hugeCompressQuerySelectItem.setColSpan(2);
        
        hugeWithDeltaButton = new CheckboxItem();
        hugeWithDeltaButton.setTitle("HUGE表启用行辅助表");
        hugeWithDeltaButton.setShowTitle(false);
        hugeWithDeltaButton.setStartRow(true);
        hugeWithDeltaButton.setEndRow(true);
        hugeWithDeltaButton.setColSpan(1);
        // Starts checked, but counts only while resetStoragePage keeps it enabled for table code
        // 5.
        hugeWithDeltaButton.setValue(true);
        
        useLongRowButton = new CheckboxItem();
        useLongRowButton.setTitle("启用超长记录");
        useLongRowButton.setShowTitle(false);
        useLongRowButton.setStartRow(true);
        useLongRowButton.setEndRow(true);
        useLongRowButton.setColSpan(1);
        
        advancedLogButton = new CheckboxItem();
        advancedLogButton.setTitle("启用高级日志");
        advancedLogButton.setShowTitle(false);
        advancedLogButton.setStartRow(true);
        advancedLogButton.setEndRow(true);
        advancedLogButton.setColSpan(1);
        
        
        addLogicLogButton = new CheckboxItem();
        addLogicLogButton.setTitle("启用记录物理逻辑日志");
        addLogicLogButton.setShowTitle(false);
        addLogicLogButton.setStartRow(true);
        addLogicLogButton.setEndRow(true);
        addLogicLogButton.setColSpan(1);

        // Field order sets grid placement in the five columns.
        storageForm.setFields(tableSpaceSelect, columnCanvasItem, hashpartmapSelect, sectionText, sectionInfo, fileSizeText, fileSizeInfo, unStateColumnText,
                unStateColumnButton, counterSelect, branchSelect, branchText, spaceLimitSelect, spaceLimitText, spaceLimitInfo, compressSelect, compressText, compressButton, 
                hugeCompressLevelSelectItem, hugeCompressQuerySelectItem, hugeWithDeltaButton, useLongRowButton, advancedLogButton, addLogicLogButton);

        // The chooser writes the picked columns into unStateColumnText.
        unStateColumnButton.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                ColumnChooseDialog dialog = new ColumnChooseDialog(getSqlColumn(), unStateColumnText);
                dialog.draw();
            }
        });

        // The chooser writes the picked columns into compressText, which checkStoragePage reads as
        // text.
        compressButton.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                ColumnChooseDialog dialog = new ColumnChooseDialog(getSqlColumn(), compressText);
                dialog.draw();
            }
        });

        // 堆表选项需要根据分支选项确定可编辑性
        branchSelect.addChangedHandler(new ChangedHandler()
        {

            @Override
            public void onChanged(ChangedEvent event)
            {
                resetStoragePage(tableTypeRadioGroup.getValueAsString());
            }
        });

        // 空间设定需要根据选项确定可编辑性
        spaceLimitSelect.addChangedHandler(new ChangedHandler()
        {

            @Override
            public void onChanged(ChangedEvent event)
            {
                resetStoragePage(tableTypeRadioGroup.getValueAsString());
            }
        });

        // Changing the compress choice re-runs the full reset, which may unlock the column button
        // or the huge compression selects.
        compressSelect.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                resetStoragePage(tableTypeRadioGroup.getValueAsString());
            }
        });
    }

    /**
     * Table type code seen on the last resetStoragePage call. It lets the tablespace list be
     * swapped only when the type actually changes, so a user's tablespace choice survives repeated
     * resets for the same type.
     */
    private int orgTableTypeForStoragePageReset = 1;

    /**
     * Sets which storage fields can be edited for the table type and the current branch, space
     * limit and compress choices. This runs on every page switch and again in checkStoragePage.
     * checkStoragePage then reads getCanEdit() to decide which values reach tempTable, so this
     * method also controls what gets saved.
     */
    private void resetStoragePage(String tableTypeStr)
    {
        // Worked case: switching from the first label to the third gives code 5 and puts the huge
        // tablespace names on the select. Switching back to either other label puts the ordinary
        // names back.
        int tableType = getTableType(tableTypeStr);
        if (tableType != orgTableTypeForStoragePageReset)
        {
            // Type 5 uses the huge tablespace names, every other type uses the ordinary ones. Both
            // arrays begin with "<--DEFAULT-->".
            if (tableType == 5)
            {
                tableSpaceSelect.setValueMap(htsNamesWithDefault);
            }
            else
            {
                tableSpaceSelect.setValueMap(tsNamesWithDefault);
            }
        }
        // Saved on every call, so the value map changes only when the code differs from the
        // previous call's code.
        orgTableTypeForStoragePageReset = tableType;
        
        if (tableType == 1)
        {
            initExtText.setDisabled(false);
            nextExtText.setDisabled(false);
            minExtText.setDisabled(false);
            fillFactorText.setDisabled(false);

            sectionText.setDisabled(true);
            fileSizeText.setDisabled(true);
            unStateColumnButton.setDisabled(true);
            
            // The counter option is editable only for code 1. Codes 2 and 5 force it to the
            // default.
            counterSelect.setDisabled(false);

            // 非分支、单分支、双分支
            branchSelect.setDisabled(false);
            // The branch count text is editable only for single and double branch. Its hint shows
            // the expected format: one number, or two numbers joined by a comma.
            String value = branchSelect.getValueAsString();
            if (CStringUtil.equals(value, BRANCH_OPTIONS[0]))
            {
                branchText.setDisabled(true);
                branchText.setHint(BRANCH_INFOS[0]);
            }
            else if (CStringUtil.equals(value, BRANCH_OPTIONS[1]))
            {
                branchText.setDisabled(true);
                branchText.setHint(BRANCH_INFOS[1]);
            }
            else if (CStringUtil.equals(value, BRANCH_OPTIONS[2]))
            {
                branchText.setDisabled(false);
                branchText.setHint(BRANCH_INFOS[2]);
            }
            else if (CStringUtil.equals(value, BRANCH_OPTIONS[3]))
            {
                branchText.setDisabled(false);
                branchText.setHint(BRANCH_INFOS[3]);
            }

            // The space limit select is editable for codes 1 and 2. Code 5 forces it to the
            // default and locks the text.
            spaceLimitSelect.setDisabled(false);
            // The limit text is editable only when the second space option is chosen.
            spaceLimitText.setDisabled(!(CStringUtil.equals(spaceLimitSelect.getValueAsString(), SPACE_LIMIT_OPTIONS[1])));

            compressSelect.setDisabled(false);
            value = compressSelect.getValueAsString();
            // Compress columns are picked only through the chooser button. The text field itself
            // is never editable.
            if (CStringUtil.equals(value, COMPRESS_OPTIONS[0]) || CStringUtil.equals(value, COMPRESS_OPTIONS[1]))
            {
                compressText.setDisabled(true);
                compressButton.setDisabled(true);
            }
            else
            {
                compressText.setDisabled(true);
                compressButton.setDisabled(false);
            }
            hugeCompressLevelSelectItem.setDisabled(true);
            hugeCompressQuerySelectItem.setDisabled(true);
            hugeWithDeltaButton.setDisabled(true);
        }
        else if (tableType == 2)
        {
            initExtText.setDisabled(false);
            nextExtText.setDisabled(false);
            minExtText.setDisabled(false);
            fillFactorText.setDisabled(false);

            sectionText.setDisabled(true);
            fileSizeText.setDisabled(true);
            unStateColumnButton.setDisabled(true);
            // Code 2 uses the same extent, branch and compress rules as code 1, except that the
            // counter option is locked.
            counterSelect.setDisabled(true);
            counterSelect.setValue(COUNTER_OPTIONS[0]);

            // 非分支、单分支、双分支
            branchSelect.setDisabled(false);
            String value = branchSelect.getValueAsString();
            if (CStringUtil.equals(value, BRANCH_OPTIONS[0]))
            {
                branchText.setDisabled(true);
                branchText.setHint(BRANCH_INFOS[0]);
            }
            else if (CStringUtil.equals(value, BRANCH_OPTIONS[1]))
            {
                branchText.setDisabled(true);
                branchText.setHint(BRANCH_INFOS[1]);
            }
            else if (CStringUtil.equals(value, BRANCH_OPTIONS[2]))
            {
                branchText.setDisabled(false);
                branchText.setHint(BRANCH_INFOS[2]);
            }
            else if (CStringUtil.equals(value, BRANCH_OPTIONS[3]))
            {
                branchText.setDisabled(false);
                branchText.setHint(BRANCH_INFOS[3]);
            }

            spaceLimitSelect.setDisabled(false);
            spaceLimitText.setDisabled(!(CStringUtil.equals(spaceLimitSelect.getValueAsString(), SPACE_LIMIT_OPTIONS[1])));

            compressSelect.setDisabled(false);
            value = compressSelect.getValueAsString();
            if (CStringUtil.equals(value, COMPRESS_OPTIONS[0]) || CStringUtil.equals(value, COMPRESS_OPTIONS[1]))
            {
                compressText.setDisabled(true);
                compressButton.setDisabled(true);
            }
            else
            {
                compressText.setDisabled(true);
                compressButton.setDisabled(false);
            }
            hugeCompressLevelSelectItem.setDisabled(true);
            hugeCompressQuerySelectItem.setDisabled(true);
            hugeWithDeltaButton.setDisabled(true);
        }
        else
        {
            // Any code other than 1 and 2 locks the extent fields and unlocks the section, file
            // size and non-statistics column fields.
            initExtText.setDisabled(true);
            nextExtText.setDisabled(true);
            minExtText.setDisabled(true);
            fillFactorText.setDisabled(true);

            sectionText.setDisabled(false);
            fileSizeText.setDisabled(false);
            unStateColumnButton.setDisabled(false);
            counterSelect.setDisabled(true);
            counterSelect.setValue(COUNTER_OPTIONS[0]);

            // 非分支
            branchSelect.setDisabled(true);
            branchSelect.setValue(BRANCH_OPTIONS[0]);
            branchText.setDisabled(true);
            branchText.setHint(BRANCH_INFOS[0]);

            spaceLimitSelect.setDisabled(true);
            spaceLimitSelect.setValue(SPACE_LIMIT_OPTIONS[0]);
            spaceLimitText.setDisabled(true);

            compressSelect.setDisabled(false);
            String value = compressSelect.getValueAsString();
            if (CStringUtil.equals(value, COMPRESS_OPTIONS[0]) || CStringUtil.equals(value, COMPRESS_OPTIONS[1]))
            {
                compressText.setDisabled(true);
                compressButton.setDisabled(true);
            }
            else
            {
                compressText.setDisabled(true);
                compressButton.setDisabled(false);
            }
            
            // The huge compression level and query selects are editable for any compress option
            // except the default one, including the column-list options.
            if (CStringUtil.equals(value, COMPRESS_OPTIONS[0]))
            {
                hugeCompressLevelSelectItem.setDisabled(true);
                hugeCompressQuerySelectItem.setDisabled(true);
            }
            else
            {
                hugeCompressLevelSelectItem.setDisabled(false);
                hugeCompressQuerySelectItem.setDisabled(false);
            }
            hugeWithDeltaButton.setDisabled(false);
        }
    }

    private void addPartitionPage()
    {
        // The partition page, page 4 on create. Two grid columns, with every item spanning both.
        DynamicForm partitionForm = newPage("分区");
        partitionForm.setNumCols(2);

        partitionTableCheckbox = new CheckboxItem();
        partitionTableCheckbox.setTitle("创建为分区表");
        partitionTableCheckbox.setShowTitle(false);
        partitionTableCheckbox.setEndRow(true);
        partitionTableCheckbox.setColSpan(2);

        partitionTypeSelect = new SelectItem();
        partitionTypeSelect.setTitle("分区类型");
        partitionTypeSelect.setWidth("*");
        partitionTypeSelect.setValueMap(PART_TYPES);
        partitionTypeSelect.setColSpan(2);

        // No value is set here. initPartitionPage selects the blank first entry.
        lockTypeSelect = new SelectItem();
        lockTypeSelect.setTitle("封锁模式");
        lockTypeSelect.setWidth("*");
        lockTypeSelect.setValueMap(LOCK_TYPES);
        lockTypeSelect.setColSpan(2);

        CanvasItem partStackCanvasItem = new CanvasItem();
        partStackCanvasItem.setShowTitle(false);
        partStackCanvasItem.setColSpan(2);
        partStackCanvasItem.setWidth("*");
        partStackCanvasItem.setHeight("*");

        // Both layouts are added at build time, and resetPartitionPage chooses which one is shown.
        partStack = new VStack();
        partStackCanvasItem.setCanvas(partStack);
        // 水平分区
        partStack.addMember(getHorizonalLayout());
        // 垂直分区
        partStack.addMember(getVertLayout());

        partitionForm.setItems(partitionTableCheckbox, partitionTypeSelect, lockTypeSelect, partStackCanvasItem);

        // Toggling the checkbox always goes back to horizontal partitioning with the blank lock
        // mode, whatever was selected before.
        partitionTableCheckbox.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                // This also unlocks the hash partition rule on the storage page, which
                // checkStoragePage reads only while this box is checked.
                if (partitionTableCheckbox.getValueAsBoolean())
                {
                    hashpartmapSelect.enable();
                }
                else
                {
                    hashpartmapSelect.disable();
                }

                resetPartitionPage(tableTypeRadioGroup.getValueAsString(), partitionTableCheckbox.getValueAsBoolean(), PART_TYPES[0], LOCK_TYPES[0]);
            }
        });

        // This handler passes true for partTable because the type select can only be edited while
        // partitioning is on.
        partitionTypeSelect.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                resetPartitionPage(tableTypeRadioGroup.getValueAsString(), true, partitionTypeSelect.getValueAsString(), lockTypeSelect.getValueAsString());
            }
        });
    }

    /**
     * Table type code (1, 2 or 5, from getTableType(String)) seen on the last resetPartitionPage
     * call. Starting at 1 means the first reset for the first table type does not count as a type
     * change.
     */
    private int orgTableTypeForPartPageReset = 1;

    /**
     * Maps a table type label to its code: TABLE_TYPES[0] gives 1, [1] gives 2, [2] gives 5. An
     * unknown or null label gives 1. The no-argument getTableType below maps an unknown label to 5
     * instead, so the two can disagree when nothing is selected.
     */
    private int getTableType(String tableTypeStr)
    {
        int tableType = 1;
        if (CStringUtil.equals(tableTypeStr, TABLE_TYPES[0]))
        {
            tableType = 1;
        }
        else if (CStringUtil.equals(tableTypeStr, TABLE_TYPES[1]))
        {
            tableType = 2;
        }
        else if (CStringUtil.equals(tableTypeStr, TABLE_TYPES[2]))
        {
            tableType = 5;
        }
        return tableType;
    }

    /**
     * Rebuilds the partition page for the given table type, checkbox state, partition type and
     * lock mode. When the table type differs from the one seen on the last call, the caller's
     * partTable and partType are overridden: partitioning is switched off and horizontal is
     * chosen. Both partition editors are also reset, so settings made for another table type never
     * carry over.
     */
    private void resetPartitionPage(String tableTypeStr, boolean partTable, String partType, String lockType)
    {
        // Worked case: after a reset with the first label, a call with the third label gives code
        // 5. That differs from the stored 1, so partitioning is turned off before the checkbox is
        // set.
        int tableType = getTableType(tableTypeStr);
        if (orgTableTypeForPartPageReset != tableType)
        {
            partTable = false;
            partType = PART_TYPES[0];

            // Table type 5 gets only the first partition type, so vertical partitioning cannot be
            // picked for it. Any other type gets the full list back.
            if (tableType == 5)
            {
                partitionTypeSelect.setValueMap(PART_TYPES[0]);
            }
            else
            {
                partitionTypeSelect.setValueMap(PART_TYPES);
            }

            // Each editor is reset to the new code, so partitions defined for the earlier type are
            // dropped.
            hPartitionForm.reset(tableType);
            vertPartTable.resetTableType(tableType);
        }
        // Saved after the comparison so the next call compares against this call's type.
        orgTableTypeForPartPageReset = tableType;

        partitionTableCheckbox.setValue(partTable);
        partitionTypeSelect.setValue(partType);

        // Partition type and lock mode are editable only while partitioning is on.
        partitionTypeSelect.setDisabled(!partTable);
        lockTypeSelect.setDisabled(!partTable);
        // The lock mode is applied without a check, so a caller label outside LOCK_TYPES is set as
        // it is.
        lockTypeSelect.setValue(lockType);

        // Turning partitioning off also resets the horizontal form and empties the vertical
        // partition table. Re-checking the box therefore starts from scratch rather than restoring
        // earlier entries.
        if (!partTable)
        {
            hPartitionForm.reset(tableType);
            horizonalLayout.hide();
            vertPartTable.removeElements();
            vertLayout.hide();
        }
        else if (CStringUtil.equals(partType, PART_TYPES[0]))
        {
            vertLayout.hide();
            horizonalLayout.show();
        }
        else if (CStringUtil.equals(partType, PART_TYPES[1]))
        {
            horizonalLayout.hide();
            vertLayout.show();
        }
        else
        {
            // A partition type that matches neither label hides both editors.
            horizonalLayout.hide();
            vertLayout.hide();
        }
    }

    private VLayout getHorizonalLayout()
    {
        // Creates the layout and stores it in horizonalLayout for resetPartitionPage to show and
        // hide.
        horizonalLayout = new VLayout();
        horizonalLayout.setWidth100();
        horizonalLayout.setHeight100();
        horizonalLayout.setLayoutMargin(0);

        // The form keeps this dialog reference and is stored in hPartitionForm for the reset and
        // check methods.
        hPartitionForm = new HorizonalPartitionForm(TableDialog.this);
        horizonalLayout.addMember(hPartitionForm);

        return horizonalLayout;
    }

    private VLayout getVertLayout()
    {
        // Creates the vertical layout and stores it for resetPartitionPage.
        vertLayout = new VLayout();
        vertLayout.setWidth100();
        vertLayout.setHeight100();
        vertLayout.setLayoutMargin(0);

        AbstractAction addPartAction = new AbstractAction()
        {
            @Override
            public void run()
            {
                // Each confirmed column choice becomes one vertical partition that holds the
                // chosen column list.
                ColumnChooseDialog dialog = new ColumnChooseDialog(getSqlColumn(), null)
                {
                    @Override
                    protected void onOkPressed()
                    {
                        VertPartition partition = new VertPartition();
                        partition.setColumnList(getColumnStr());
                        vertPartTable.addPartition(partition);
                        // The chooser is destroyed only after the partition has been added.
                        destroy();
                    }
                };
                dialog.draw();
            }

            @Override
            public String getActionName()
            {
                return "添加";
            }

            @Override
            public String getActionImage()
            {
                return Images.ADD;
            }
        };
        // Built with code 4 and the same shared tablespace arrays the storage select uses.
        vertPartTable = new PartitionTable(4, tsNamesWithDefault, htsNamesWithDefault);
        VLayout vertPartTableLayout = vertPartTable.getActionLayout(addPartAction, vertPartTable.deleteElementAction, vertPartTable.upElementAction, vertPartTable.downElementAction);
        vertPartTableLayout.setWidth100();
        vertPartTableLayout.setHeight100();
        vertLayout.addMember(vertPartTableLayout);

        return vertLayout;
    }

    private void addCommentPage()
    {
        // The comment page. It exists in both modes and follows the general page directly on
        // modify.
        DynamicForm commentForm = newPage("注释");
        commentForm.setNumCols(2);

        commentTextArea = new TextAreaItem();
        commentTextArea.setWidth("*");
        commentTextArea.setHeight("*");
        commentTextArea.setShowTitle(false);
        commentTextArea.setColSpan(2);

        commentForm.setItems(commentTextArea);
    }

    protected void initDialog()
    {
        // Mirrors createDialog, so each init method runs only for pages that were built.
        initGeneralPage();
        if (actionType == 1)
        {
            initConstraintPage();
            initOptionPage();
            initStoragePage();
            initPartitionPage();
        }
        initCommentPage();
    }

    private void initGeneralPage()
    {
        // The schema name comes from the node's table in both modes.
        schemaNameText.setValue(table.getSchemaName());
        if (actionType != 1)
        {
            tableNameText.setValue(table.getName());
            tableNameText.setDisabled(true);
            // On modify, existing columns cannot be reordered. The property locks set here are
            // recomputed by resetColumnProperty at the end, which applies the same modify rules.
            columnTable.getActionButton(columnTable.upElementAction).disable();
            columnTable.getActionButton(columnTable.downElementAction).disable();
            checkConstraintText.setDisabled(true);
            foreignKeyText.setDisabled(true);
            uniqueSelect.setDisabled(true);
            // On modify, each original column becomes a row numbered from 1. A cloned copy of it
            // is kept in modifyOrgColumnList so the DDL can compare the original and current
            // states. The first row also becomes columnTable.orgColumn.
            for (int i = 0; i < columnList.size(); i++)
            {
                // i + 1 becomes the model's old column id, which backupTableColumn copies onto the
                // backup.
                TableCreateColumnModel model = new TableCreateColumnModel(columnList.get(i).getSqlColumn(), false, i + 1);
                columnTable.addElement(model);

                // 修改时保存原始的列状态
                backupTableColumn(model);
                if (i == 0)
                {
                    columnTable.orgColumn = model;
                }
            }
            // Selects the first row so the property fields have a column to show.
            columnTable.selectSingleRecord(0);
        }
        else
        {
            // On create the suggested name is filled in and focused. The grid starts with no rows.
            tableNameText.setValue(newTableName);
            tableNameText.focusInItem();
        }
        
        // The auto-encrypt flag arrives asynchronously. Until the reply comes, columnAutoEncrypt
        // keeps its default, and a failure is ignored, leaving it at that default. The ColumnTable
        // was already built with the value read at construction time.
        tableService.getColumnAutoEncrypt(httpSession, new AsyncCallback<Boolean>()
		{
			@Override
			public void onSuccess(Boolean result)
			{
				columnAutoEncrypt=result;
				// Only the password field's visibility follows the flag. ColumnTable keeps the
				// value it was built with.
				encryptPasswordText.setVisible(columnAutoEncrypt);
			}
			
			@Override
			public void onFailure(Throwable caught)
			{
			}
		});

        // Runs after the rows are loaded, so the property fields show row 0 on modify and stay
        // blank on create.
        columnTable.resetColumnProperty();
    }

    /**
     * 备份Table中的原始Column
     * 
     * @param model
     */
    private void backupTableColumn(TableCreateColumnModel model)
    {
        // Stores a clone with the same old column id. modifyOrgColumnList therefore holds objects
        // separate from the ones the property form edits.
        SQLColumn sqlColumn = model.getColumn();
        SQLColumn bkSqlColumn = sqlColumn.clone();
        modifyOrgColumnList.add(new TableCreateColumnModel(bkSqlColumn, false, model.getOldColumnId()));
    }

    /**
     * Nothing is loaded into the constraint page when the dialog opens.
     */
    private void initConstraintPage()
    {
    }

    private void initOptionPage()
    {
        // Selects the first table type label and derives every option lock from it.
        resetOptionByTableType(TABLE_TYPES[0]);
    }

    private void initStoragePage()
    {
        // Passes the first label, code 1, which equals the starting stored code, so the tablespace
        // value map is not swapped.
        resetStoragePage(TABLE_TYPES[0]);
    }

    /**
     * The initial state is a plain table with no partitioning. The horizontal property tab starts
     * with no partition selected.
     */
    private void initPartitionPage()
    {
        resetPartitionPage(TABLE_TYPES[0], false, PART_TYPES[0], LOCK_TYPES[0]);
        // Null means no partition is selected in the property tab.
        hPartitionForm.resetPartitionPropertyTab1(null);
    }

    private void initCommentPage()
    {
        // A table with no comment shows an empty text area.
        commentTextArea.setValue(table.getComment() != null ? table.getComment() : "");
    }

    /**
     * Page numbers follow the order in createDialog: 2 is options, 3 is storage, 4 is partition.
     * They hold only on create, which is why the actionType check comes first.
     */
    @Override
    protected void onSelectionPageChange(int pageNum)
    {
        if (actionType == 1)
        {
            if (pageNum == 2)
            {
                resetOptionByTableType(tableTypeRadioGroup.getValueAsString());
            }
            else if (pageNum == 3)
            {
                resetStoragePage(tableTypeRadioGroup.getValueAsString());
            }
            else if (pageNum == 4)
            {
                // The current checkbox, type and lock values are passed back, so switching pages
                // keeps them unless the table type changed.
                resetPartitionPage(tableTypeRadioGroup.getValueAsString(), partitionTableCheckbox.getValueAsBoolean(), partitionTypeSelect.getValueAsString(), lockTypeSelect
                        .getValueAsString());
            }
        }
    }

    /**
     * 构建DDL
     */
    @Override
    protected void buildDDL()
    {
        // On create, the DDL is built from tempTable, sqlColumns, partitionInfo and the
        // constraints that checkFields filled in. On modify, the original table is compared with
        // the current, original, added and deleted column lists.
        if (actionType == 1)
        {
        	// The quote preference is copied onto tempTable just before the request, so the DDL
        	// follows the current preference.
        	tempTable.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
            // Sends the values that checkFields stored, along with the constraints currently in
            // consTable.
            tableService.buildTableCreateDDL(httpSession, tempTable, sqlColumns, partitionInfo, consTable.getConstraints(),
                    false, new AsyncCallback<List<String>>()
                    {
                        @Override
                        public void onFailure(Throwable caught)
                        {
                            SimpleMessageDialog.openError("DDL语句获取失败!", caught);
                        }

                        @Override
                        public void onSuccess(List<String> result)
                        {
                            // Each returned statement goes on its own line, each ending with a
                            // newline.
                            StringBuilder sql = new StringBuilder(32);
                            for (String tsql : result)
                            {
                                sql.append(tsql);
                                sql.append("\n");
                            }

                            setDDL(sql.toString());
                        }
                    });
        }
        else
        {
            // Passes tempTable, table, the current and original column lists, and the
            // ColumnTable's add and delete lists in that order.
            tableService.buildTableModifyDDL(httpSession, tempTable, table, modifyCurColumnList, modifyOrgColumnList, columnTable.modifyAddColumnList,
                    columnTable.modifyDelColumnList, false, false, new AsyncCallback<List<String>>()
                    {
                        @Override
                        public void onFailure(Throwable caught)
                        {
                            SimpleMessageDialog.openError("DDL语句获取失败!", caught);
                        }

                        @Override
                        public void onSuccess(List<String> result)
                        {
                            // Each statement is followed by a newline.
                            StringBuilder sql = new StringBuilder(32);
                            for (String tsql : result)
                            {
                                sql.append(tsql);
                                sql.append("\n");
                            }

                            setDDL(sql.toString());
                        }
                    });
        }
    }

    /**
     * A failure re-enables the dialog so the user can correct it and retry. On success the node's
     * table takes the server result before the node is added or refreshed, and the dialog is then
     * destroyed.
     */
    @Override
    protected void okPressed()
    {
        if (actionType == 1)
        {
        	// The same preference copy as in buildDDL, so the sent table matches the DDL preview.
        	tempTable.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
            tableService.createTable(httpSession, tempTable, sqlColumns, partitionInfo, consTable.getConstraints(), new AsyncCallback<Table>()
            {
                @Override
                public void onFailure(Throwable caught)
                {
                    SimpleMessageDialog.openError("表创建失败!", caught);
                    enableDialog();
                }

                @Override
                public void onSuccess(Table result)
                {
                    // 重设table的值
                    table.reset(result);

                    // 在导航树上添加节点
                    addNewNode();
                    destroy();
                }
            });
        }
        else
        {
            // The same argument order as the modify DDL request.
            tableService.modifyTable(httpSession, tempTable, table, modifyCurColumnList, modifyOrgColumnList, columnTable.modifyAddColumnList, columnTable.modifyDelColumnList,
                    new AsyncCallback<Table>()
                    {
                        @Override
                        public void onFailure(Throwable caught)
                        {
                            SimpleMessageDialog.openError("表修改失败!", caught);
                            enableDialog();
                        }

                        @Override
                        public void onSuccess(Table result)
                        {
                            // 重设table的值
                            table.reset(result);

                            // 刷新节点
                            dbObjectTreeNode.refresh();
                            destroy();
                        }
                    });
        }
    }

    /**
     * Always saves the selected column first so its pending edits reach the column before
     * validation. Each page check also copies its values into tempTable, sqlColumns or
     * partitionInfo. buildDDL and okPressed rely on this having run.
     */
    @Override
    protected boolean checkFields(boolean check)
    {
        if (!saveColumnProperty(null))
        {
            return false;
        }

        // Only checkGeneralPage reads check, to skip the empty-name error. The other pages
        // validate either way.
        if (!checkGeneralPage(check))
        {
            return false;
        }
        if (actionType == 1)
        {
            // The order matters: the option and storage checks refresh their locks before reading
            // values, and checkPartitionPage builds partitionInfo last.
            if (!checkConstraintPage(check))
            {
                return false;
            }
            if (!checkOptionPage(check))
            {
                return false;
            }
            if (!checkStoragePage(check))
            {
                return false;
            }
            if (!checkPartitionPage(check))
            {
                return false;
            }
        }
        if (!checkCommentPage(check))
        {
            return false;
        }
        return true;
    }

    private boolean checkGeneralPage(boolean check)
    {
        // The name is trimmed first, so a name of only spaces counts as empty.
        String value = CStringUtil.trimToEmpty(tableNameText.getValueAsString());
        if (CStringUtil.isEmpty(value) && check)
        {
            selectPage(0);
            SimpleMessageDialog.openError("表名不能为空!");
            tableNameText.focusInItem();
            return false;
        }

        // The table name is written even when check is false and the name is empty.
        tempTable.setName(value);

        // 校验列
        Object[] elements = columnTable.getElements();
        // Also rebuilds sqlColumns and modifyCurColumnList from the current rows in display order,
        // and stamps each column with the auto-encrypt flag.
        if (elements.length == 0)
        {
            selectPage(0);
            SimpleMessageDialog.openError("列不能为空!");
            columnTable.getActionButton(columnTable.addColumnAction).focus();
            return false;
        }
        // Both arrays are rebuilt on each check, so a deleted row disappears from them on the next
        // check.
        modifyCurColumnList = new ArrayList<TableCreateColumnModel>();
        sqlColumns = new SQLColumn[elements.length];
        for (int i=0;i<elements.length;i++)
        {
        	SQLColumn tmpColumn = ((TableCreateColumnModel) elements[i]).getColumn();
        	// A row with no SQLColumn is skipped for the flag but is still added to both lists.
        	if (tmpColumn!=null)
        	{
        		tmpColumn.setAutoEncrypt(columnAutoEncrypt);
        	}
            modifyCurColumnList.add((TableCreateColumnModel) elements[i]);
            
            sqlColumns[i] = ((TableCreateColumnModel) elements[i]).getColumn();
        }
        return true;
    }

    /**
     * Rejects two constraints that share a non-empty name. Unnamed constraints are never compared.
     * The check is quadratic in the number of constraints.
     */
    private boolean checkConstraintPage(boolean check)
    {
        Object[] objs = consTable.getElements();
        if (objs == null || objs.length == 0)
        {
            return true;
        }

        // 检查是否存在同名约束
        for (int i = 0; i < objs.length; i++)
        {
            // Worked case: names "A", "", "A". At i = 2 the inner loop compares with j = 0, finds
            // "A", and selects the third row.
            String consName = ((ConstraintModel) objs[i]).getConsName();
            if (CStringUtil.isEmpty(consName))
            {
                continue;
            }
            for (int j = 0; j < i; j++)
            {
                if (CStringUtil.equals(consName, ((ConstraintModel) objs[j]).getConsName()))
                {
                    selectPage(1);
                    SimpleMessageDialog.openError("存在同名约束!");
                    consTable.selectElement(objs[i]);
                    consTable.refreshPropertyTable();
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Reads the radio group directly. Any value other than the first two labels, including null,
     * gives 5. Used when writing tempTable and partitionInfo.
     */
    int getTableType(){
    	int tableType = 1;
        String value = tableTypeRadioGroup.getValueAsString();
        if (CStringUtil.equals(value, TABLE_TYPES[0]))
        {
            tableType = 1;
        }
        else if (CStringUtil.equals(value, TABLE_TYPES[1]))
        {
            tableType = 2;
        }
        else
        {
            tableType = 5;
        }
        return tableType;
    }

    private boolean checkOptionPage(boolean check)
    {
        // Runs the editability reset first, so fields locked for this table type hold their
        // defaults before they are read.
        resetOptionByTableType(tableTypeRadioGroup.getValueAsString());

        // The radio group value is read directly here. The earlier reset has already echoed the
        // same label back into it.
        tempTable.setTableType( getTableType());

        // True only for the first strYN entry. With no primary key column the reset has forced the
        // second entry.
        tempTable.setClusterPrimary(CStringUtil.equals(clusterKeySelect.getValueAsString(), CStringUtil.strYN[0]));

        // Each select label maps to a code by position. Most options start at 1 for
        // "<--DEFAULT-->", but the row move option starts at 0. The distribute option skips 5, so
        // hash is 6, range 7 and list 8. An unmatched label leaves the earlier value in tempTable.
        String value = commitOptionSelect.getValueAsString();
        if (CStringUtil.equals(value, COMMIT_OPTIONS[0]))
        {
            tempTable.setCommitOption(1);
        }
        else if (CStringUtil.equals(value, COMMIT_OPTIONS[1]))
        {
            tempTable.setCommitOption(2);
        }
        else if (CStringUtil.equals(value, COMMIT_OPTIONS[2]))
        {
            tempTable.setCommitOption(3);
        }

        value = logOptionSelect.getValueAsString();
        if (CStringUtil.equals(value, LOG_OPTIONS[0]))
        {
            tempTable.setLogOption(1);
        }
        else if (CStringUtil.equals(value, LOG_OPTIONS[1]))
        {
            tempTable.setLogOption(2);
        }
        else if (CStringUtil.equals(value, LOG_OPTIONS[2]))
        {
            tempTable.setLogOption(3);
        }
        else if (CStringUtil.equals(value, LOG_OPTIONS[3]))
        {
            tempTable.setLogOption(4);
        }

        value = errorOptionSelect.getValueAsString();
        if (CStringUtil.equals(value, ERROR_OPTIONS[0]))
        {
            tempTable.setErrorOption(1);
        }
        else if (CStringUtil.equals(value, ERROR_OPTIONS[1]))
        {
            tempTable.setErrorOption(2);
        }
        else if (CStringUtil.equals(value, ERROR_OPTIONS[2]))
        {
            tempTable.setErrorOption(3);
        }

        value = rowMoveOptionSelect.getValueAsString();
        if (CStringUtil.equals(value, ROW_MOVE_OPTIONS[0]))
        {
            tempTable.setRowMoveOption(0);
        }
        else if (CStringUtil.equals(value, ROW_MOVE_OPTIONS[1]))
        {
            tempTable.setRowMoveOption(1);
        }
        else if (CStringUtil.equals(value, ROW_MOVE_OPTIONS[2]))
        {
            tempTable.setRowMoveOption(2);
        }

        value = distributeOptionSelect.getValueAsString();
        if (CStringUtil.equals(value, DISTRIBUTE_OPTIONS[0]))
        {
            tempTable.setDistributeOption(1);
        }
        else if (CStringUtil.equals(value, DISTRIBUTE_OPTIONS[1]))
        {
            tempTable.setDistributeOption(2);
        }
        else if (CStringUtil.equals(value, DISTRIBUTE_OPTIONS[2]))
        {
            tempTable.setDistributeOption(3);
        }
        else if (CStringUtil.equals(value, DISTRIBUTE_OPTIONS[3]))
        {
            tempTable.setDistributeOption(4);
        }
        else if (CStringUtil.equals(value, DISTRIBUTE_OPTIONS[4]))
        {
            tempTable.setDistributeOption(6);
            // The column list is stored before the empty check, so a failed check leaves the empty
            // list in tempTable.
            tempTable.setDistributeColumnList(CStringUtil.trimToEmpty(distributeColumnText.getValueAsString()));
            if (CStringUtil.isEmpty(tempTable.getDistributeColumnList()))
            {
                selectPage(2);
                SimpleMessageDialog.openError("没有指定分发列!");
                distributeColumnText.focusInItem();
                return false;
            }
        }
        else if (CStringUtil.equals(value, DISTRIBUTE_OPTIONS[5]))
        {
            tempTable.setDistributeOption(7);
            tempTable.setDistributeColumnList(CStringUtil.trimToEmpty(distributeColumnText.getValueAsString()));
            if (CStringUtil.isEmpty(tempTable.getDistributeColumnList()))
            {
                selectPage(2);
                SimpleMessageDialog.openError("没有指定分发列!");
                distributeColumnText.focusInItem();
                return false;
            }

            // 校验范围
            Object[] elements = distributeRangeTable.getElements();
            if (elements == null || elements.length == 0)
            {
                selectPage(2);
                distributeRangeTable.focus();
                SimpleMessageDialog.openError("没有指定分发范围!");
                return false;
            }

            // A new list is built on each check and replaces the one tempTable held.
            List<Distribute> distributeRangeList = new ArrayList<Distribute>();
            // Every range or list entry needs both an expression and a site. The first entry
            // missing either is selected and the save stops.
            for (Object element : elements)
            {
                Distribute distribute = (Distribute) element;
                if (CStringUtil.isEmpty(distribute.getExpListStr()) || CStringUtil.isEmpty(distribute.getSite()))
                {
                    selectPage(2);
                    SimpleMessageDialog.openError("无效的范围配置!");
                    distributeRangeTable.selectElement(element);
                    distributeRangeTable.focus();
                    return false;
                }
                distributeRangeList.add(distribute);
            }
            tempTable.setDistributeRangeList(distributeRangeList);
        }
        else if (CStringUtil.equals(value, DISTRIBUTE_OPTIONS[6]))
        {
            // List distribution follows the same steps as range distribution, but with the list
            // table.
            tempTable.setDistributeOption(8);
            tempTable.setDistributeColumnList(CStringUtil.trimToEmpty(distributeColumnText.getValueAsString()));
            if (CStringUtil.isEmpty(tempTable.getDistributeColumnList()))
            {
                selectPage(2);
                SimpleMessageDialog.openError("指定分发列!");
                distributeColumnText.focusInItem();
                return false;
            }

            // 校验列表
            Object[] elements = distributeListTable.getElements();
            if (elements == null || elements.length == 0)
            {
                selectPage(2);
                SimpleMessageDialog.openError("没有指定分发列表!");
                distributeListTable.focus();
                return false;
            }

            List<Distribute> distributeListList = new ArrayList<Distribute>();
            for (Object element : elements)
            {
                Distribute distribute = (Distribute) element;
                if (CStringUtil.isEmpty(distribute.getExpListStr()) || CStringUtil.isEmpty(distribute.getSite()))
                {
                    selectPage(2);
                    SimpleMessageDialog.openError("无效的列表配置!");
                    distributeListTable.selectElement(element);
                    distributeListTable.focus();
                    return false;
                }
                distributeListList.add(distribute);
            }
            tempTable.setDistributeListList(distributeListList);
        }
        return true;
    }

    private boolean checkStoragePage(boolean check)
    {
        // Editability is refreshed first because the checks below use getCanEdit() to skip fields
        // that do not apply to the table type.
        resetStoragePage(tableTypeRadioGroup.getValueAsString());

        String value = tableSpaceSelect.getValueAsString();
        List<TableSpace> list = new ArrayList<TableSpace>();
        // The default entry means no tablespace, which is sent as an empty list.
        if (!CStringUtil.equals(value, "<--DEFAULT-->"))
        {
            // A chosen name becomes a single-entry tablespace list.
            list.add(new TableSpace(value));
        }

        tempTable.setTableSpaceList(list);

        // Extent values are stored even when locked. Only an editable field must be non-empty. The
        // ranges shown next to the fields are not enforced here.
        value = CStringUtil.trimToEmpty(initExtText.getValueAsString());
        tempTable.setIniExtents(value);
        // getDisabled returns a Boolean. Boolean.TRUE.equals treats both false and null as
        // enabled, so a never-disabled field is checked.
        if (!Boolean.TRUE.equals(initExtText.getDisabled()) && CStringUtil.isEmpty(value))
        {
            SimpleMessageDialog.openError("初始分配簇数不能为空!");
            selectPage(3);
            initExtText.focusInItem();
            return false;
        }

        value = CStringUtil.trimToEmpty(nextExtText.getValueAsString());
        tempTable.setNextExtents(value);
        if (!Boolean.TRUE.equals(nextExtText.getDisabled()) && CStringUtil.isEmpty(value))
        {
            SimpleMessageDialog.openError("下次分配簇数不能为空!");
            selectPage(3);
            nextExtText.focusInItem();
            return false;
        }

        value = CStringUtil.trimToEmpty(minExtText.getValueAsString());
        tempTable.setMinExtents(value);
        if (!Boolean.TRUE.equals(minExtText.getDisabled()) && CStringUtil.isEmpty(value))
        {
            SimpleMessageDialog.openError("最小分配簇数不能为空!");
            selectPage(3);
            minExtText.focusInItem();
            return false;
        }

        value = CStringUtil.trimToEmpty(fillFactorText.getValueAsString());
        tempTable.setFillFactor(value);
        if (!Boolean.TRUE.equals(fillFactorText.getDisabled()) && CStringUtil.isEmpty(value))
        {
            SimpleMessageDialog.openError("填充比例不能为空!");
            selectPage(3);
            fillFactorText.focusInItem();
            return false;
        }

        // The hash partition rule is taken only when the partition checkbox is set. Otherwise
        // tempTable keeps whatever value it had.
        if (partitionTableCheckbox.getValueAsBoolean())
        {
            value = hashpartmapSelect.getValueAsString();
            if (CStringUtil.equals(value, HASHPARTMAP_OPTIONS[0]))
            {
                tempTable.setHashPartMap(1);
            }
            else if (CStringUtil.equals(value, HASHPARTMAP_OPTIONS[1]))
            {
                tempTable.setHashPartMap(2);
            }
            else if (CStringUtil.equals(value, HASHPARTMAP_OPTIONS[2]))
            {
                tempTable.setHashPartMap(3);
            }
        }

        // A locked section or file size is saved as an empty string, so earlier input does not
        // leak into a table type that does not use it.
        if (!Boolean.TRUE.equals(sectionText.getDisabled()))
        {
            tempTable.setSection(CStringUtil.trimToEmpty(sectionText.getValueAsString()));
        }
        else
        {
            tempTable.setSection("");
        }

        if (!Boolean.TRUE.equals(fileSizeText.getDisabled()))
        {
            tempTable.setFileSize(CStringUtil.trimToEmpty(fileSizeText.getValueAsString()));
        }
        else
        {
            tempTable.setFileSize("");
        }

        // The non-statistics column list comes from the "columns" attribute set on the text item,
        // not from its displayed text.
        if (!Boolean.TRUE.equals(unStateColumnButton.getDisabled()))
        {
            // An enabled button with no attribute set saves a null list.
            String[] columns = unStateColumnText.getAttributeAsStringArray("columns");
            if (columns != null)
            {
                tempTable.setUnStateColumnList(Arrays.asList(columns));
            }
            else
            {
                tempTable.setUnStateColumnList(null);
            }
        }
        else
        {
            tempTable.setUnStateColumnList(null);
        }
        
        // The counter option is saved from the select even when locked. The reset has already
        // forced locked selects to the default.
        value = counterSelect.getValueAsString();
        if (CStringUtil.equals(value, COUNTER_OPTIONS[0]))
        {
            tempTable.setCounterOption(1);
        }
        else if (CStringUtil.equals(value, COUNTER_OPTIONS[1]))
        {
            tempTable.setCounterOption(2);
        }
        else if (CStringUtil.equals(value, COUNTER_OPTIONS[2]))
        {
            tempTable.setCounterOption(3);
        }

        // 设置堆表选项
        value = branchSelect.getValueAsString();
        // Worked cases for the last branch: "3,2" splits into two parts and passes, "3" fails, and
        // "3," also fails because split drops the trailing empty part.
        if (CStringUtil.equals(value, BRANCH_OPTIONS[0]))
        {
            tempTable.setBranchOption(1);
        }
        else if (CStringUtil.equals(value, BRANCH_OPTIONS[1]))
        {
            tempTable.setBranchOption(2);
        }
        else if (CStringUtil.equals(value, BRANCH_OPTIONS[2]))
        {
            tempTable.setBranchOption(3);
            tempTable.setBranchList(CStringUtil.trimToEmpty(branchText.getValueAsString()));
            if (CStringUtil.isEmpty(tempTable.getBranchList()))
            {
                SimpleMessageDialog.openError("分支数不能为空!");
                selectPage(3);
                branchText.focusInItem();
                return false;
            }
        }
        else
        {
            tempTable.setBranchOption(4);
            tempTable.setBranchList(CStringUtil.trimToEmpty(branchText.getValueAsString()));
            if (CStringUtil.isEmpty(tempTable.getBranchList()))
            {
                SimpleMessageDialog.openError("分支数不能为空!");
                selectPage(3);
                branchText.focusInItem();
                return false;
            }
            if (tempTable.getBranchList().split(",").length != 2)
            {
                SimpleMessageDialog.openError("分支数格式不正确!");
                selectPage(3);
                branchText.focusInItem();
                return false;
            }
        }

        // 空间设定
        value = spaceLimitSelect.getValueAsString();
        // Any label other than the default turns the limit on and requires a non-empty limit text.
        if (CStringUtil.equals(value, SPACE_LIMIT_OPTIONS[0]))
        {
            tempTable.setSpaceLimited(false);
        }
        else
        {
            tempTable.setSpaceLimited(true);
            tempTable.setLimitSpace(CStringUtil.trimToEmpty(spaceLimitText.getValueAsString()));
            if (CStringUtil.isEmpty(tempTable.getLimitSpace()))
            {
                SimpleMessageDialog.openError("空间限制不能为空!");
                selectPage(3);
                spaceLimitText.focusInItem();
                return false;
            }
        }

        // 处理压缩选项
        value = compressSelect.getValueAsString();
        if (CStringUtil.equals(value, COMPRESS_OPTIONS[0]))
        {
            tempTable.setCompressOption(1);
        }
        else if (CStringUtil.equals(value, COMPRESS_OPTIONS[1]))
        {
            tempTable.setCompressOption(2);
        }
        else if (CStringUtil.equals(value, COMPRESS_OPTIONS[2]))
        {
            tempTable.setCompressOption(3);
            tempTable.setCompressColumnList(CStringUtil.trimToEmpty(compressText.getValueAsString()));
            if (CStringUtil.isEmpty(tempTable.getCompressColumnList()))
            {
                SimpleMessageDialog.openError("压缩列不能为空!");
                selectPage(3);
                compressText.focusInItem();
                return false;
            }
        }
        else if (CStringUtil.equals(value, COMPRESS_OPTIONS[3]))
        {
            tempTable.setCompressOption(4);
            tempTable.setCompressColumnList(CStringUtil.trimToEmpty(compressText.getValueAsString()));
            if (CStringUtil.isEmpty(tempTable.getCompressColumnList()))
            {
                SimpleMessageDialog.openError("非压缩列不能为空!");
                selectPage(3);
                compressText.focusInItem();
                return false;
            }
        }
        
        // A level is sent only when the select is enabled and not on the default entry. For
        // example, "5" is sent as "5".
        value = hugeCompressLevelSelectItem.getValueAsString();
        // A locked field or the default entry sends null, so the level or query is left out.
        if(!Boolean.TRUE.equals(hugeCompressLevelSelectItem.getDisabled()))
        {
        	if (!CStringUtil.equals(value, "<--DEFAULT-->"))
            {
        		tempTable.setHugeCompressLevel(value);
            }
        	else
        	{
        		tempTable.setHugeCompressLevel(null);	
        	}
        }
        else 
        {
        	tempTable.setHugeCompressLevel(null);	
        }
        
        value = hugeCompressQuerySelectItem.getValueAsString();
        if(!Boolean.TRUE.equals(hugeCompressQuerySelectItem.getDisabled()))
        {
        	if (!CStringUtil.equals(value, "<--DEFAULT-->"))
            {
        		tempTable.setHugeCompressQuery(value);
            }
        	else
        	{
        		tempTable.setHugeCompressQuery(null);
        	}
        }
        else 
        {
        	tempTable.setHugeCompressQuery(null);
        }
        
        // Checkbox flags count only while editable. A box left checked on a locked field is saved
        // as false.
        tempTable.setWithDelta(!Boolean.TRUE.equals(hugeWithDeltaButton.getDisabled()) && hugeWithDeltaButton.getValueAsBoolean());
        tempTable.setUseLongRow(!Boolean.TRUE.equals(useLongRowButton.getDisabled()) && useLongRowButton.getValueAsBoolean());
        tempTable.setAdvancedLog(!Boolean.TRUE.equals(advancedLogButton.getDisabled()) && advancedLogButton.getValueAsBoolean());
        
        // A null checkbox counts as false, as do a locked box and an unchecked one.
        tempTable.setAddLogicLog((addLogicLogButton!=null)&& !Boolean.TRUE.equals(addLogicLogButton.getDisabled()) && addLogicLogButton.getValueAsBoolean());
        return true;
    }

    /**
     * Refreshes the partition page first, which may turn partitioning off if the table type
     * changed. It then fills the lock type and a new partitionInfo. Only the vertical branch
     * switches to page 4 on error.
     */
    private boolean checkPartitionPage(boolean check)
    {
        // The values passed in are the current ones, so only a table type change alters them.
        resetPartitionPage(tableTypeRadioGroup.getValueAsString(), partitionTableCheckbox.getValueAsBoolean(), partitionTypeSelect.getValueAsString(), lockTypeSelect
                .getValueAsString());

        // Only the last two lock labels set a value. The blank first label leaves tempTable's lock
        // type as it was.
        if (lockTypeSelect != null)
        {
            String value = lockTypeSelect.getValueAsString();
            if (CStringUtil.equals(value, LOCK_TYPES[1]))
            {
                tempTable.setLockType(1);
            }
            else if (CStringUtil.equals(value, LOCK_TYPES[2]))
            {
                tempTable.setLockType(2);
            }
        }

        // A new PartitionInfo is built on each check, so values from an earlier check never carry
        // over.
        partitionInfo = new PartitionInfo();
        partitionInfo.setTableType(getTableType());
        partitionInfo.setPartitionTable(partitionTableCheckbox.getValueAsBoolean());
        if (partitionInfo.isPartitionTable())
        {
            String value = partitionTypeSelect.getValueAsString();
            if (CStringUtil.equals(value, PART_TYPES[0]))
            {
            	//水平分区校验以及组装
            	Partition partition = hPartitionForm.partition;
            	CommonTreeNode pNode = hPartitionForm.partitionTreeRootNode;
            	if(partition==null){
            		SimpleMessageDialog.openError("未添加分区!");
            		return false;
            	}
            	//校验第一级分区
            	if(!partition.isUseTemplate() && (partition.getPartitionItems()==null ||  partition.getPartitionItems().size()==0)){
            		SimpleMessageDialog.openError(PartitionDialog.getSymbol(partition.getType(), partition.getColumnList()) +"未添加分区项!");
            		hPartitionForm.partitionTree.selectSingleRecord(pNode);
            		return false;
            	}
            	//保存第一级分区
            	if(!hPartitionForm.savePartitionProperty()) return false;
            	int pCount = 1;
            	// Walks the subpartition chain and follows the first child tree node at each
            	// level, so a failing level is selected in the tree.
            	while((partition = partition.getSubPartition()) != null){
            		pNode = pNode.getChildNodes().get(0);
            		//校验分区项
            		if(!partition.isUseTemplate() && (partition.getPartitionItems()==null ||  partition.getPartitionItems().size()==0)){
                		SimpleMessageDialog.openError(PartitionDialog.getSymbol(partition.getType(), partition.getColumnList()) +"未添加分区项!");
                		hPartitionForm.partitionTree.selectSingleRecord(pNode);
                		return false;
                	}
            		pCount++;
            	}
            	// pCount counts the top level plus each subpartition. For example, a top level
            	// with eight subpartition levels gives 9 and is rejected.
            	if(pCount>8){
            		SimpleMessageDialog.openError("分区层级过多，最多支持8级分区!");
            		return false;
            	}
            	partitionInfo.setHorizonalPartition(hPartitionForm.partition);
            }
            else if (CStringUtil.equals(value, PART_TYPES[1]))
            {
                // Partition type 4 marks vertical partitioning, matching the 4 passed to the
                // PartitionTable constructor.
                partitionInfo.setPartitionType(4);

                Object[] elements = vertPartTable.getElements();
                if (elements == null || elements.length == 0)
                {
                    SimpleMessageDialog.openError("分区表不能为空!");
                    selectPage(4);
                    vertPartTable.focus();
                    return false;
                }
                // Vertical partitions are sent in table row order.
                partitionInfo.setVertPartitions(vertPartTable.getElementList().toArray(new VertPartition[0]));
            }
        }
        return true;
    }

    private boolean checkCommentPage(boolean check)
    {
        // The trimmed comment is saved in both modes, with an empty string for a blank area.
        String value = CStringUtil.trimToEmpty(commentTextArea.getValueAsString());
        tempTable.setComment(value);
        return true;
    }

    /**
     * Builds a fresh array of the columns currently in the table, in row order. It returns an
     * empty array, never null, when there are no rows. The pickers use it to offer the current
     * columns.
     */
    SQLColumn[] getSqlColumn()
    {
        Object[] elements = columnTable.getElements();
        // A null element array gives length 0, so callers receive an empty array.
        SQLColumn[] sqlColumns = new SQLColumn[elements != null ? elements.length : 0];
        if (sqlColumns.length != 0)
        {
            for (int i = 0; i < sqlColumns.length; i++)
            {
                sqlColumns[i] = ((TableCreateColumnModel) elements[i]).getColumn();
            }
            return sqlColumns;
        }
        else
        {
            return sqlColumns;
        }
    }
}
