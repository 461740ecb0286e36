/*
 * Builds the detail dialog for comparing database objects of the same type. Below the base dialog
 * area it adds a row of strategy labels and, for item type 1, two tabs: a data compare strategy
 * form and a disabled column mapping table. createStrategyList filters the item's transform
 * strategies and colours each one by whether it matches the strategy that getTransformStrategy
 * derives from the task type. The column table is filled asynchronously through IDtsService2
 * compareGetTaskDetailColumns when it is built, again in initDialog, and in reloadData. The form
 * and table fields stay null unless the tabs were built, and initDialog checks this before using
 * them.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.CompareColumnMap;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 该弹出框在比较类型为相同类型的数据库对象比较里面使用
 * 
 */
public class CompareTypeSameDialog extends CompareTaskDetailDialog {

    private DtsShowableTask task;

    protected DataCompareStrategyForm dataCompareStrategyForm;

    protected MappingTableViewer mappingTableViewer;

    /**
     * Async RPC proxy created once per dialog; every column fetch in this class goes through it.
     */
    private IDtsService2Async dtsService = (IDtsService2Async) GWT.create(IDtsService2.class);

    private long pluginId;

    public CompareTypeSameDialog(DtsShowableTask task, long pluginId) {
        super(task, pluginId);
        this.task = task;
        this.pluginId = pluginId;
    }

    @Override
    public String getDialogTitle() {
        return super.getDialogTitle();
    }

    @Override
    protected void createDialogArea(VLayout parent) {
        // The base dialog area is built first, so the strategy row and the tabs are appended below
        // it.
        super.createDialogArea(parent);
        //1.切分成三块区域：比较的对象名称、对比策略、比较对象详情

        //2. 设置对比策略文案区域
        HLayout hlayout = new HLayout();
        hlayout.setAutoHeight();

        Label compareStrategiesLabel = new Label();
        compareStrategiesLabel.setHeight(30);
        compareStrategiesLabel.setWrap(false);
        hlayout.addMember(compareStrategiesLabel);

        StringBuilder content = new StringBuilder();
        content.append(CStringUtil.getHtmlBlankSpace(2)).append(
                StyleUtil.formatAsFormTitle("对比策略"));
        compareStrategiesLabel.setContents(content.toString());

        // Reads task.getItem() here, so task must be non-null even though the tab check below
        // tests for null.
        List<String> strategyStrList = createStrategyList(task);

        VLayout vlayout1 = new VLayout();
        // Lays the labels out six per row: with 8 strategies there are 8/6+1 = 2 rows, the first
        // holding indices 0 to 5 and the second 6 to 7. The inner bound j < size stops the last
        // row early.
        for (int i = 0; i < (strategyStrList.size() / 6 + 1); i++) {
            HLayout hlayout1 = new HLayout();
            for (int j = i * 6; (j < (i + 1) * 6 && j < strategyStrList.size()); j++) {
                Label label2 = new Label();
                label2.setWidth("80%");
                label2.setHeight(30);
                label2.setWrap(false);
                label2.setAlign(Alignment.LEFT);
                label2.setContents(strategyStrList.get(j));
                hlayout1.addMember(label2);
            }
            vlayout1.addMember(hlayout1);
        }
        hlayout.addMember(vlayout1);
        parent.addMember(hlayout);

        // Only item type 1 gets the data strategy and column tabs; for any other type both fields
        // stay null.
        if (task != null && task.getItemType() == 1) {
            TabSet tabSet = new TabSet();
            tabSet.setHeight100();
            tabSet.setWidth100();
            tabSet.setCanEditTabTitles(false);
            tabSet.setTabs(createTabs());

            parent.addMember(tabSet);
        }
    }

    /**
     * 列出当前比较对象的对比策略
     */
    protected List<String> createStrategyList(DtsShowableTask task) {
        Set<TransformStrategy> strategies = task.getItem().getTransformStrategies();
        // Returns an empty list when the item has no strategies, so no strategy labels are shown.
        if (strategies == null || strategies.size() == 0) {
            return new ArrayList<String>();
        }

        Set<TransformStrategy> newStrategies = new LinkedHashSet<TransformStrategy>();
        for (TransformStrategy strategy : strategies) {
            // COMPARE_DATA and COMPARE_DEFINE are left out of the display. LinkedHashSet keeps the
            // remaining strategies in the source set's iteration order.
            if (strategy != TransformStrategy.COMPARE_DATA
                    && strategy != TransformStrategy.COMPARE_DEFINE) {
                newStrategies.add(strategy);
            }
        }

        if (newStrategies == null || newStrategies.size() == 0) {
            return new ArrayList<String>();
        }

        List<String> strategiesNames = new ArrayList<String>();

        TransformStrategy taskStrategy = getTransformStrategy(task.getItemType(), task.getTaskType());

        for (TransformStrategy strategy : newStrategies) {
            String str = IPluginPageConstant.getStrategyName(strategy);

            // A strategy is highlighted when it equals the task's strategy or is the combined form
            // that contains it. A DROP or CREATE task highlights DROP_AND_CREATE, and an
            // INSERT_ROW task highlights DELETE_AND_INSERT_ROW. A null task strategy leaves every
            // label in the second colour.
            if (taskStrategy != null
                    && (taskStrategy == strategy
                            || (taskStrategy == TransformStrategy.DROP && strategy == TransformStrategy.DROP_AND_CREATE)
                            || (taskStrategy == TransformStrategy.CREATE && strategy == TransformStrategy.DROP_AND_CREATE) || (taskStrategy == TransformStrategy.INSERT_ROW && strategy == TransformStrategy.DELETE_AND_INSERT_ROW))) {
                str = StyleUtil.colorString(str, "#A9C4EB");
            } else {
                str = StyleUtil.colorString(str, "#969696");
            }

            strategiesNames.add(str);
        }

        return strategiesNames;
    }

    /**
     * 根据任务类型得到对应的迁移策略，无对应策略时返回null
     */
    private TransformStrategy getTransformStrategy(int itemType, int taskType) {
        // Switches on the task field's own task type rather than the taskType argument; itemType
        // is consulted only in case 21.
        switch (task.getTaskType()) {
        case -1:
        case 0:
        case 1:
            return null;
        case 2:
        case 4:
        case 6:
        case 8:
        case 10:
        case 12:
        case 23:
        case 26:
        case 29:
        case 31:
        case 33:
        case 35:
        case 37:
        case 39:
        case 41:
            return TransformStrategy.CREATE;
        case 3:
        case 5:
        case 7:
        case 9:
        case 11:
        case 24:
        case 25:
        case 27:
        case 28:
        case 30:
        case 32:
        case 34:
        case 36:
        case 38:
        case 40:
            return TransformStrategy.DROP;
        case 13:
            return TransformStrategy.TRANSFORM_INDEXES;
        case 14:
            return TransformStrategy.TRANSFORM_COMMENTS;
        case 15:
            return TransformStrategy.DELETE_AND_INSERT_ROW;
        case 16:
            return TransformStrategy.INSERT_ROW;
        case 17:
            return TransformStrategy.TRANSFORM_PRIMARY_KEY;
        case 18:
            return TransformStrategy.TRANSFORM_FOREIGN_KEY;
        case 19:
            return TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS;
        case 20:
            return TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS;
        case 21:
            // For task type 21, item type 12 maps to CREATE; every other item type maps to
            // TRANSFORM_TABLE_TRIGGERS.
            if (itemType == 12) {
                return TransformStrategy.CREATE;
            }
            return TransformStrategy.TRANSFORM_TABLE_TRIGGERS;
        case 22:
            return TransformStrategy.TRANSFORM_PRIVILEGES;
        // Unlisted task types, like -1, 0 and 1 above, yield null, which createStrategyList treats
        // as no highlight.
        default:
            return null;
        }
    }

    /**
     * 生成数据对比策略的页签
     */
    protected Tab[] createTabs() {
        // Both tab panes are built eagerly, so building the column tab also starts the first
        // column fetch.
        Tab dataStrategyTab = new Tab("数据对比策略");
        HLayout dataStrategyLayout = new HLayout();
        dataStrategyLayout.setWidth100();
        dataStrategyLayout.setHeight100();
        dataStrategyLayout.setOverflow(Overflow.AUTO);
        createDataStrategyTab(dataStrategyLayout);

        dataStrategyTab.setPane(dataStrategyLayout);

        Tab dataColumnTab = new Tab("数据对比列");
        VLayout dataColumnLayout = new VLayout();
        dataColumnLayout.setWidth100();
        dataColumnLayout.setHeight100();
        dataStrategyLayout.setOverflow(Overflow.AUTO);
        createDataColumnMappingTab(dataColumnLayout);

        dataColumnTab.setPane(dataColumnLayout);

        return new Tab[] { dataStrategyTab, dataColumnTab };

    }

    private void createDataStrategyTab(HLayout dataStrategyLayout) {
        dataCompareStrategyForm = createDataCompareStrategyForm();
        dataCompareStrategyForm.setWidth100();
        dataCompareStrategyForm.setHeight100();
        dataStrategyLayout.addMember(dataCompareStrategyForm);
    }

    private void createDataColumnMappingTab(Layout dataColumnLayout) {
        VLayout vLayout = new VLayout();
        vLayout.setWidth100();
        vLayout.setHeight100();
        dataColumnLayout.addMember(vLayout);

        // The table is disabled, so the fetched column mappings are only displayed and not edited
        // through it.
        mappingTableViewer = new MappingTableViewer();
        mappingTableViewer.setWidth100();
        mappingTableViewer.setHeight100();
        mappingTableViewer.setDisabled(true);

        initMappingTableViewer();
        vLayout.addMember(mappingTableViewer);
    }

    private DataCompareStrategyForm createDataCompareStrategyForm() {
        // Anonymous subclass fixes supportDiffTableName to false for the form in this dialog.
        return new DataCompareStrategyForm(pluginId) {
            @Override
            protected boolean supportDiffTableName() {
                return false;
            }
        };
    }

    /**
     * 从服务端获取对比列并填充到列映射表中
     */
    private void initMappingTableViewer() {
        // Fetches the compare columns for the task's item, which must be a CompareItem or the cast
        // throws. The result replaces the table's elements whenever it arrives.
        dtsService.compareGetTaskDetailColumns(pluginId, (CompareItem) task.getItem(),
                new AsyncCallback<List<CompareColumnMap>>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        // On failure the error is shown, the dialog buttons are re-enabled and the
                        // waiting state is hidden, while the table keeps its previous elements.
                        SimpleMessageDialog.openError("获取对比列失败", caught);
                        enableButtonsAndHideWaiting();
                    }

                    @Override
                    public void onSuccess(List<CompareColumnMap> result) {
                        mappingTableViewer.setElements(result.toArray());
                    }
                });
    }

    /**
     * 用于列举出需要比较的列
     */
    public class MappingTableViewer extends CommonTable {

        public boolean isModified = false;

        @Override
        protected String[] getColumnHeaders() {
            return new String[] { "源列名", "数据类型", "目的列名", "数据类型" };
        }

        @Override
        protected boolean showCheckBox() {
            return true;

        }

        @Override
        protected Object getColumnText(final Object element, final int columnIndex) {
            // Each row element is a CompareColumnMap. Columns 0 and 1 read the source column and
            // columns 2 and 3 the destination. A missing side shows as empty text, as does any
            // column index above 3.
            CompareColumnMap columnMap = (CompareColumnMap) element;
            switch (columnIndex) {
            case 0:
                Column srcColumn = columnMap.getSource();
                return srcColumn == null ? "" : srcColumn.getColumnName();
            case 1:
                srcColumn = columnMap.getSource();
                return srcColumn == null ? "" : srcColumn.getColumnTypeName();
            case 2:
                Column destColumn = columnMap.getDest();
                return destColumn == null ? "" : destColumn.getColumnName();
            case 3:
                destColumn = columnMap.getDest();
                return destColumn == null ? "" : destColumn.getColumnTypeName();
            default:
                break;
            }
            return "";
        }

        @Override
        protected void reloadData(long pageSize, long curPageNumber) {
            // Ignores the page size and page number and reloads the full column list, handing it
            // to afterReloadData rather than setElements.
            dtsService.compareGetTaskDetailColumns(pluginId, (CompareItem) task.getItem(),
                    new AsyncCallback<List<CompareColumnMap>>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("获取对比列失败", caught);
                            enableButtonsAndHideWaiting();
                        }

                        @Override
                        public void onSuccess(List<CompareColumnMap> result) {
                            afterReloadData(result.toArray());
                        }
                    });
        }
    }

    @Override
    protected void initDialog() {
        // The form and the column table are null when the item type is not 1, because the tabs
        // were never built; the column table is re-queried only when it exists.
        final CompareDataConfig dataConfig = ((CompareItem) task.getItem()).getDataConfig();
        if (dataCompareStrategyForm != null) {
            // The compare-data flag is set to false before init receives the item's data config.
            dataCompareStrategyForm.isCompareData(false);
            dataCompareStrategyForm.init(dataConfig);
        }
        if (mappingTableViewer != null) {
            initMappingTableViewer();
        }
    }
}
