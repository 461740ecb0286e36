/*
 * Builds a read-only detail view of one transfer item. The view is a two-column form that shows
 * the source and destination names as static text, with a one-column table below that lists the
 * item's transform strategies as Chinese labels. The constructor only stores the mode, page id and
 * item. createDialogArea reads the item when it builds the layout. The mode drives the table
 * header and also the label wording: in ESTIMATE mode, many object-kind strategies show an
 * "evaluate" label instead of a "migrate" label. Items of type 3 show only schema names, and for
 * them CREATE is labeled as schema creation.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.google.gwt.core.shared.GWT;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * DTS2版本: 查看详细设置的Dialog
 */
public class ViewSummaryDetailDialog extends BaseDialog {

    /** 源文本框 */
    private StaticTextItem sourceTextItem;

    /** 目的文本框 */
    private StaticTextItem destTextItem;

    /** 转换策略表 */
    private CommonTable strategyTable;

    /** 传入对象 */
    private BaseItem item;

    /** 页面ID */
    protected long id;

    /** 页面操作Servce */
    protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);

    /**
     * Mode of the dialog. The anonymous strategy table reads it for its header and for every label
     * choice, so it must be set before createDialogArea runs.
     */
    private DtsModeType type;

    /**
     * Only stores its arguments, with no checks. item is dereferenced throughout createDialogArea,
     * so passing null here fails later, when the layout is built, and not here.
     */
    public ViewSummaryDetailDialog(DtsModeType type, long id, BaseItem item) {
        this.item = item;
        this.id = id;
        this.type = type;
    }

    @Override
    protected String getDialogTitle() {
        return "查看详情";
    }

    @Override
    protected String getDialogImg() {
        return Images.DETAIL;
    }

    @Override
    protected int getDialogSize() {
        return 2;
    }

    /** 初始化Dialog */
    @Override
    protected void initDialog() {

    }

    /** 创建Dialog内容,Form表单 */
    @Override
    protected void createDialogArea(VLayout layout) {
        // 创建对话框表单
        DynamicForm form = new DynamicForm();
        // The form fills the full width and the remaining height. It has two columns: a 50-pixel
        // title column and a value column that takes the rest.
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(2);
        form.setColWidths("50", "*");
        form.setPadding(0);
        // Collects every field, so that a single setFields call at the end installs them in
        // display order: source, destination, then the strategy table.
        final List<FormItem> items = new ArrayList<FormItem>();

        // 初始化源
        sourceTextItem = new StaticTextItem();
        sourceTextItem.setTitle("源");
        sourceTextItem.setWidth("*");
        sourceTextItem.setWrap(false);
        sourceTextItem.setWrapTitle(false);

        // 初始化目的
        destTextItem = new StaticTextItem();
        destTextItem.setTitle("目的");
        destTextItem.setWidth("*");
        destTextItem.setWrap(false);

        // 设置源和目的（项类型3时只显示模式名）
        String source = "";
        // Type-3 items show only the schema name. Other items show "schema.object" when a schema
        // is present, so schema HR with object EMP gives "HR.EMP"; with no schema they fall back
        // to the bare object name. The middle branch needs getSourceObject() to be non-null.
        if (item.getItemType() == 3) {
            source = item.getSourceSchema();
        } else if (CStringUtil.isNotEmpty(item.getSourceSchema())) {
            source = item.getSourceSchema() + "." + item.getSourceObject().getName();
        } else {
            source = item.getSourceObjectName();
        }
        sourceTextItem.setValue(source);
        String dest = "";
        // Follows the same three-way rule as the source: schema only for type 3, "schema.object"
        // when a destination schema exists, otherwise the plain destination object name. The
        // middle branch needs getDestObject() to be non-null.
        if (item.getItemType() == 3) {
            dest = item.getDestSchema();
        } else if (CStringUtil.isNotEmpty(item.getDestSchema())) {
            dest = item.getDestSchema() + "." + item.getDestObject().getName();
        } else {
            dest = item.getDestObjectName();
        }
        destTextItem.setValue(dest);

        // 该表单中加入"源"和"目的"
        items.add(sourceTextItem);
        items.add(destTextItem);
        form.setFields(sourceTextItem, destTextItem);

        // 初始化策略列表
        strategyTable = new CommonTable() {

            @Override
            protected String[] getColumnHeaders() {
                // The single header is the mode name followed by "策略" (strategy). It matches the
                // hidden title of the canvas item that wraps this table.
                return new String[]{type.getName() + "策略"};
            }

            @Override
            protected Object getColumnWidthCommon(final int columnIndex) {
                // The single column takes all available width.
                return "*";
            }

            @Override
            protected Object getColumnText(final Object element, final int columnIndex) {
                // Each row element comes from item.getTransformStrategies(), so the cast assumes
                // that collection holds only TransformStrategy values. Any other element type
                // throws ClassCastException here.
                TransformStrategy transformStrategy = (TransformStrategy) element;
                switch (columnIndex) {
                    case 0: // 策略列
                        return getStrategyName(transformStrategy);
                    default:
                        // Any column other than 0 falls back to the CommonTable default text.
                        return super.getColumnText(element, columnIndex);
                }
            }

            /**
             * 获取中文转换策略
             *
             * @param strategy
             * @return 策略的中文名称
             */
            private String getStrategyName(TransformStrategy strategy) {
                // Stays empty for any strategy the switch does not name, so such a row shows a
                // blank cell instead of failing.
                String str = "";
                // Switching on a null enum value throws NullPointerException, so a null entry in
                // the strategy collection breaks rendering of that row.
                switch (strategy) {
                    case TRANSFORM_TABLES:
                        // In ESTIMATE mode the method returns the evaluate label at once. Every
                        // other mode falls through to the migrate label and the shared return at
                        // the end.
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估表";
                        }
                        str = "迁移表";
                        break;
                    case TRANSFORM_VIEWS:
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估视图";
                        }
                        str = "迁移视图";
                        break;
                    case TRANSFORM_MVIEWS:
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估物化视图";
                        }
                        str = "迁移物化视图";
                        break;
                    case TRANSFORM_SEQUENCES:
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估序列";
                        }
                        str = "迁移序列";
                        break;
                    case TRANSFORM_PROCEDURE_FUNCTIONS:
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估存储过程和函数";
                        }
                        str = "迁移存储过程和函数";
                        break;
                    // Database-level triggers and table triggers map to the same text, so an item
                    // that holds both shows two rows that look identical.
                    case TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS:
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估触发器";
                        }
                        str = "迁移触发器";
                        break;
                    case TRANSFORM_TABLE_TRIGGERS:
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估触发器";
                        }
                        str = "迁移触发器";
                        break;
                    case TRANSFORM_PACKAGES:
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估包";
                        }
                        str = "迁移包";
                        break;
                    case TRANSFORM_CLASSES:
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估类";
                        }
                        str = "迁移类";
                        break;
                    case TRANSFORM_SYNONYM:
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估同义词";
                        }
                        str = "迁移同义词";
                        break;
                    case TRANSFORM_TYPES:
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估自定义类型";
                        }
                        str = "迁移自定义类型";
                        break;
                    case TRANSFORM_DIRECTORIES:
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估目录";
                        }
                        str = "迁移目录";
                        break;
                    // From here on, several strategies have no estimate variant. They show the
                    // same label in every mode, so ESTIMATE mode can still list "migrate" wording
                    // for contexts, compression, privileges and the constraint options.
                    case TRANSFORM_CONTEXTES:
                        str = "迁移上下文";
                        break;
                    case TRANSFORM_COMPRESS:
                        str = "迁移压缩属性";
                        break;
                    case FORCE_CLUSTERD_PRIMARYKEY:
                        str = "强制聚集主键";
                        break;
                    case FORCE_NOCLUSTERD_PRIMARYKEY:
                        str = "强制非聚集主键";
                        break;
                    case TRANSFORM_INDEXES:
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估索引";
                        }
                        str = "迁移索引";
                        break;
                    case TRANSFORM_TABLE_STORE_OPTION:
                        if (type == DtsModeType.ESTIMATE) {
                            return "评估表储存";
                        }
                        str = "迁移表储存";
                        break;
                    case TRANSFORM_PRIVILEGES:
                        str = "迁移权限";
                        break;
                    case TRANSFORM_FOREIGN_KEY:
                        str = "迁移外键";
                        break;
                    case TRANSFORM_UNIQUE_CONSTRAINTS:
                        str = "迁移唯一约束";
                        break;
                    case TRANSFORM_CHECK_CONSTRAINTS:
                        str = "迁移检验约束";
                        break;
                    case TRANSFORM_PRIMARY_KEY:
                        str = "迁移主键";
                        break;
                    case TRANSFORM_COMMENTS:
                        str = "迁移表或视图的注释";
                        break;
                    case TRANSFORM_INDEX_STORE_OPTION:
                        str = "迁移索引存储";
                        break;
                    case PARTITION_AS_LIST:
                        str = "分区表迁移为list表";
                        break;
                    case FORCE_GLOBAL_INDEX:
                        str = "強制迁移为全局索引";
                        break;
                    case SAVE_DATA_IN_SEPARATE_FILE:
                        str = "保存数据到单独文件";
                        break;
                    case SAVE_LOB_IN_SEPARATE_FILE:
                        str = "保存LOB到单独文件";
                        break;
                    case USE_FLDR:
                        str = "使用FLDR";
                        break;
                    case DELETE_AND_INSERT_ROW:
                        str = "替换数据";
                        break;
                    case IDENTITY_INSERT:
                        str = "启用标志列";
                        break;
                    case DISPLAY_ROWNUM:
                        str = "显示行数";
                        break;
                    case INSERT_ROW:
                        str = "插入数据";
                        break;
                    case PARALLEL_EXPORT_DATAS:
                        str = "并行导出数据";
                        break;
                    case DONT_TRANSFORM_DATA_IF_EXIST:
                        str = "如果目的表存在不迁移数据";
                        break;
                    case SEQUENCE_START_WITH_NEXT:
                        str = "迁移序列时，开始值为源序列的下一个值";
                        break;
                    case SEQUENCE_START_WITH_START:
                        str = "迁移序列时，开始值为源序列的开始值";
                        break;
                    case CUSTORMER_COMPATILITY_TRANSFORM:
                        str = "自定义兼容性转换";
                        break;
                    case DROP_AND_CREATE:
                        str = "先删除后创建对象";
                        break;
                    case CREATE:
                        // CREATE is the only label that depends on the item type. A type-3 item in
                        // ESTIMATE mode gives "评估模式DDL", and in any other mode gives "创建模式". Every
                        // other item type gives "创建对象", whatever the mode.
                        if (item.getItemType() == 3) {
                            if (type == DtsModeType.ESTIMATE) {
                                return "评估模式DDL";
                            }
                            str = "创建模式";
                        } else {
                            str = "创建对象";
                        }
                        break;
                    case DROP:
                        str = "删除对象";
                        break;
                    case CREATE_OR_REPLACE:
                        str = "替换对象";
                        break;
                    case COMPARE_IGNORE_CASE:
                        str = "忽略大小写匹配";
                        break;
                    case COMPARE_DEFINE:
                        str = "对比定义";
                        break;
                    case COMPARE_DDL:
                        str = "直接对比CREATE脚本";
                        break;
                    case COMPARE_COLUMNS:
                        str = "对比列";
                        break;
                    case COMPARE_COLUMN_COUNT:
                        str = "对比列数";
                        break;
                    case COMPARE_COLUMN_TYPE_COMPATIBILITY:
                        str = "对比列类型";
                        break;
                    case COMPARE_COLUMN_PRECISION_SCALE:
                        str = "对比列精度和标度";
                        break;
                    case COMPARE_COLUMN_DEFAULT:
                        str = "对比列默认值";
                        break;
                    case COMPARE_COLUMN_NULLABLE:
                        str = "对比列非空属性";
                        break;
                    case COMPARE_COLUMN_IDENTITY:
                        str = "对比列自增属性";
                        break;
                    case COMPARE_PK:
                        str = "对比主键";
                        break;
                    case COMPARE_FK:
                        str = "对比外键";
                        break;
                    case COMPARE_UK:
                        str = "对比唯一约束";
                        break;
                    case COMPARE_CK:
                        str = "对比CHECK约束";
                        break;
                    case COMPARE_INDEX:
                        str = "对比索引";
                        break;
                    case COMPARE_COMMENT:
                        str = "对比注释";
                        break;
                    case COMPARE_DATA:
                        str = "对比数据";
                        break;
                    case COMPARE_SEQ_START:
                        str = "对比起始值";
                        break;
                    case COMPARE_SEQ_INCREMENT:
                        str = "对比增量";
                        break;
                    case COMPARE_SEQ_MIN:
                        str = "对比最小值";
                        break;
                    case COMPARE_SEQ_MAX:
                        str = "对比最大值";
                        break;
                    case COMPARE_SEQ_CUR:
                        str = "对比当前值";
                        break;
                    case COMPARE_SEQ_CYCLE:
                        str = "对比循环";
                        break;
                    case COMPARE_SEQ_CACHE:
                        str = "对比高速缓存";
                        break;
                    case COMPARE_SEQ_ORDER:
                        str = "对比顺序";
                        break;
                    case IGNORE_CASE_WHEN_COMPARE_NAME:
                        str = "对比属性名称忽略大小写";
                        break;
                    case ESTIMATE_DDL:
                        str = "评估DDL";
                        break;
                    // Strategies not covered above keep the empty string set at the start.
                    default:
                        break;
                }
                return str;
            }

            @Override
            protected boolean getColumnEscapeHTML(final int columnIndex) {
                if (columnIndex == 1) {
                    // 第1列不转义HTML字符
                    return false;
                } else if (columnIndex == 3) {
                    // 第3列不转义HTML字符
                    return false;
                } else {
                    return super.getColumnEscapeHTML(columnIndex);
                }
            }
        };
        // 加载转换策略
        strategyTable.setElements(item.getTransformStrategies().toArray());
        strategyTable.setWidth100();
        strategyTable.setHeight100();

        // Wraps the table in a CanvasItem so it can sit in the same form as the text fields. A
        // column span of 2 lets it cover both the title and value columns.
        CanvasItem strategyItem = new CanvasItem();
        strategyItem.setTitleOrientation(TitleOrientation.TOP);
        strategyItem.setTitle(type.getName() + "策略");
        // The form title is hidden because the table header already shows the same
        // mode-plus-strategy text.
        strategyItem.setShowTitle(false);
        strategyItem.setWrapTitle(false);
        strategyItem.setCanvas(strategyTable);
        strategyItem.setWidth("*");
        strategyItem.setColSpan(2);
        items.add(strategyItem);

        // Replaces the form's fields with the full collected list. This is how the strategy table
        // is placed below the source and destination rows.
        form.setFields(items.toArray(new FormItem[items.size()]));
        // The form is the dialog's only content; its "*" height lets the strategy table take the
        // remaining vertical space.
        layout.addMember(form);
    }
}
