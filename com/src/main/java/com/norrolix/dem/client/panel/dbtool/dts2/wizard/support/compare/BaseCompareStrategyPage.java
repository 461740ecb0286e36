/*
 * Builds and drives the wizard page where object-level and data-level compare settings are chosen.
 * On the first show after entering forward, afterCurrentPageShow finds the config item of type 1
 * or creates one. It then asks dtsService for the available strategies, and the reply fills the
 * strategy table and objStrategyMap. That map is shared by the page and the inner table, whose
 * cell clicks switch options on and off in it. beforeNextPageShow validates the data form and
 * writes the data config, the map and the ignore-case flag into the ComparatorConfigMode. It sends
 * that config to the service and lets the wizard advance only when the service succeeds.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare;

import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.compare.DataCompareStrategyForm;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizardPage;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.ComparatorConfigMode;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 对象对比策略
 */
public class BaseCompareStrategyPage extends BasePluginWizardPage {

    // 对象层的layout
    protected ObjectCompareStrategyForm objectCompareStrategyForm;

    // 数据层的layout
    protected DataCompareStrategyForm dataCompareStrategyForm;

    // 对比数据差异详情
    protected CheckboxItem compareDataDetails;

    // 对比源/目标数据行数
    protected CheckboxItem compareDataLineNums;
    /**
     * The config item of type 1, found or created on the first show, from which both forms are
     * initialized. Going back does not clear it, so on a later return it is still set even when
     * the config holds no type-1 item, and the init path is taken instead of the create path.
     */
    protected CompareItem modeTableCompareItem;

    // 是否第一次进入改中心
    protected boolean hasRefreshedRule = false;
    /**
     * Strategy of each object type mapped to the compare options enabled for it. Filled only by
     * the service reply in the two init paths, so it stays null until that reply arrives. The
     * click handler dereferences it without a null check.
     */
    private Map<TransformStrategy, Set<TransformStrategy>> objStrategyMap;

    /**
     * "Object_strategy" is passed to the base page as the page identifier, and the title and
     * description are what the wizard shows.
     */
    public BaseCompareStrategyPage() {
        super("Object_strategy");
        setTitle("对象策略");
        setDescription("设置对象的对比策略");
    }

    @Override
    public void beforePreviousPageShow(BooleanCallback callback) {
        super.beforePreviousPageShow(callback);
        // Clearing the flag makes the next afterCurrentPageShow reload the strategies and rebind
        // both forms instead of only revalidating.
        hasRefreshedRule = false;
    }

    @Override
    protected void validatePage() {
        // The page is always reported complete, because real validation happens in
        // beforeNextPageShow through the data form's check.
        setPageComplete(true);
    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        // Splits the page into a 40% object panel and a 60% data panel; both forms are created
        // here and must exist before afterCurrentPageShow calls init on them.
        HLayout objectStrategyLayout = new HLayout();
        objectStrategyLayout.setWidth100();
        objectStrategyLayout.setHeight100();
        pageLayout.addMember(objectStrategyLayout);

        // 对象对比策略
        HLayout objectLayout = new HLayout();
        objectLayout.setGroupTitle("对象对比策略");
        objectLayout.setIsGroup(true);
        objectLayout.setWidth("40%");
        objectLayout.setHeight("95%");
        objectLayout.setMargin(5);
        objectStrategyLayout.addMember(objectLayout);

        createObjectStrategyLayout(objectLayout);

        // 数据对比策略
        HLayout dataLayout = new HLayout();
        dataLayout.setGroupTitle("数据对比策略");
        dataLayout.setIsGroup(true);
        dataLayout.setWidth("60%");
        dataLayout.setHeight("95%");
        dataLayout.setMargin(5);
        objectStrategyLayout.addMember(dataLayout);

        createDataStrategyLayout(dataLayout);
    }

    @Override
    public void afterCurrentPageShow() {
        DtsCMetaData cmetaData = getMetaData();
        BaseConfigMode config = cmetaData.getConfig();

        // Loading runs only once per forward entry, so later shows keep the user's edits and just
        // revalidate.
        if (!hasRefreshedRule) {
            hasRefreshedRule = true;
            // Only the first item with type 1 is used and any other items are ignored; a null list
            // leads to the create path.
            List<? extends BaseItem> compareItems = config.getItems();
            if (compareItems != null) {
                for (BaseItem compareItem : compareItems) {
                    if (compareItem.getItemType() == 1) {
                        // The cast relies on a type-1 item being a CompareItem.
                        modeTableCompareItem = (CompareItem) compareItem;
                        break;
                    }
                }
            }

            if (modeTableCompareItem == null) {
                createModeTableCompareItem();
                validatePage();
            } else {
                initTableStrategyLayout(cmetaData);
                validatePage();

            }

        } else {
            validatePage();
        }
    }

    protected void createObjectStrategyLayout(HLayout objectLayout) {
        objectCompareStrategyForm = new ObjectCompareStrategyForm();
        objectCompareStrategyForm.setHeight100();
        objectCompareStrategyForm.setWidth100();
        objectCompareStrategyForm.setPadding(15);
        objectLayout.addMember(objectCompareStrategyForm);
    }

    protected void createDataStrategyLayout(HLayout dataLayout) {
        // The anonymous subclass makes supportDiffTableName return false for the data form.
        dataCompareStrategyForm = new DataCompareStrategyForm(getMetaData().getPluginId()) {
            @Override
            protected boolean supportDiffTableName() {
                return false;
            }
        };
        dataCompareStrategyForm.setWidth100();
        dataCompareStrategyForm.setHeight100();
        dataCompareStrategyForm.setPadding(15);
        dataLayout.addMember(dataCompareStrategyForm);
    }

    /**
     * Builds a new type-1 item with an empty data config, then requests the strategy list. The
     * data form is bound to that empty config at once, while the object table waits for the
     * asynchronous reply.
     */
    protected void createModeTableCompareItem() {
        DtsCMetaData cmetaData = getMetaData();
        modeTableCompareItem = new CompareItem();
        CompareDataConfig dataConfig = new CompareDataConfig();
        modeTableCompareItem.setDataConfig(dataConfig);

        modeTableCompareItem.setItemType(1);
        // The reply list is read by position: index 0 is the set of strategies offered and index 1
        // is the map from each strategy to its enabled compare options.
        dtsService.getAllObjectStrategys(getDtsModeType(),
                cmetaData.getPluginId(), new AsyncCallback<List<Object>>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取信息出错!", caught);
                    }

                    @Override
                    public void onSuccess(List<Object> result) {
                        // Ordering by ordinal lists the rows in enum declaration order; for
                        // example, strategies with ordinals 4 and 1 come out as 1 then 4. Ordinals
                        // are small and non-negative, so the subtraction cannot overflow.
                        Set<TransformStrategy> sortStrategies = new TreeSet<TransformStrategy>((o1, o2) -> {
                            return o1.ordinal() - o2.ordinal();
                        });
                        sortStrategies.addAll((Set<TransformStrategy>) result.get(0));
                        // The sorted set is stored on the item so that initTableStrategyLayout can
                        // show it again on a later entry.
                        modeTableCompareItem.setTransformStrategies(sortStrategies);
                        // This map instance is the one the table's clicks mutate and
                        // beforeNextPageShow saves.
                        objStrategyMap = (Map<TransformStrategy, Set<TransformStrategy>>) result.get(1);
                        objectCompareStrategyForm.init(sortStrategies);
                    }
                });

        dataCompareStrategyForm.init(modeTableCompareItem.getDataConfig());
    }

    protected void initTableStrategyLayout(DtsCMetaData cmetaData) {
        // The table is filled straight away from the strategies stored on the item, so rows appear
        // before the reply; the reply then replaces them with the service's set.
        objectCompareStrategyForm.init(modeTableCompareItem.getTransformStrategies());
        dtsService.getAllObjectStrategys(getDtsModeType(),
                cmetaData.getPluginId(), new AsyncCallback<List<Object>>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取信息出错!", caught);
                    }

                    @Override
                    public void onSuccess(List<Object> result) {
                        Set<TransformStrategy> sortStrategies = new TreeSet<TransformStrategy>((o1, o2) -> {
                            return o1.ordinal() - o2.ordinal();
                        });
                        // The saved strategies are not written back here, unlike the create path.
                        // Only the table is refreshed, and a saved option map is kept when present.
                        sortStrategies.addAll((Set<TransformStrategy>) result.get(0));
                        // The cast relies on the metadata config being a ComparatorConfigMode.
                        ComparatorConfigMode savedConfig = (ComparatorConfigMode) cmetaData.getConfig();
                        objStrategyMap = savedConfig.getObjStrategyMap() != null ? savedConfig.getObjStrategyMap()
                                : (Map<TransformStrategy, Set<TransformStrategy>>) result.get(1);
                        objectCompareStrategyForm.init(sortStrategies);
                        // init just above sets the checkbox from whether COMPARE_IGNORE_CASE is in
                        // the set. When a saved map exists, the flag saved with it overrides that,
                        // so this must come after init.
                        if (savedConfig.getObjStrategyMap() != null) {
                            objectCompareStrategyForm.ignoreCaseItem.setValue(savedConfig.isIgnoreCase());
                        }
                    }
                });

        // The data form edits the data config already held by the existing item.
        dataCompareStrategyForm.init(modeTableCompareItem.getDataConfig());
    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        // A fresh CompareDataConfig is filled by check, which also reports whether the form is
        // valid. On false the wizard stays on this page and no service call is made.
        final DtsCMetaData cmetaData = getMetaData();
        ComparatorConfigMode config = (ComparatorConfigMode) cmetaData.getConfig();
        CompareDataConfig dataConfig = new CompareDataConfig();
        if (!dataCompareStrategyForm.check(dataConfig)) {
            callback.execute(false);
            return;
        }
        config.setCompareDataConfig(dataConfig);
        // Stores the same map instance the table edited; it is null if no strategy reply has
        // arrived.
        config.setObjStrategyMap(objStrategyMap);
        config.setIgnoreCase(objectCompareStrategyForm.isIgnoreCase());

        // The wizard advances only after the service accepts the config; a failure shows an error
        // and passes false.
        dtsService.configStrategyPage(getDtsModeType(), cmetaData.getPluginId(), config,
                new AsyncCallback<Void>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("配置对比策略失败!", caught);
                        callback.execute(false);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        callback.execute(true);
                    }
                });
    }

    @Override
    protected void doFillPage(BaseConfigMode configMode) {
        DtsCMetaData cMetaData = getMetaData();
        ComparatorConfigMode config = (ComparatorConfigMode) cMetaData.getConfig();
        config.setItems(configMode.getItems());
        config.setCompareDataConfig(((ComparatorConfigMode) configMode).getCompareDataConfig());
        config.setIgnoreCase(((ComparatorConfigMode) configMode).isIgnoreCase());
        config.setObjStrategyMap(((ComparatorConfigMode) configMode).getObjStrategyMap());
    }

    /**
     * A six-column form with the match-strategy radio group spanning two columns, the ignore-case
     * checkbox spanning one, and the strategy table spanning all six on its own row.
     */
    class ObjectCompareStrategyForm extends DynamicForm {

        protected CheckboxItem ignoreCaseItem;
        protected RadioGroupItem nameCompareButton;
        /**
         * The only match strategy offered, and also the radio group's default.
         */
        protected static final String NAME = "NAME_MATCH";
        protected ObjectStrategyViewer objStrategyTv;

        public ObjectCompareStrategyForm() {
            setTitleAlign(Alignment.LEFT);
            setNumCols(6);
            setPadding(0);
            setFields(createFormItems());
        }

        private FormItem[] createFormItems() {
            List<FormItem> items = new ArrayList<FormItem>();
            nameCompareButton = new RadioGroupItem();
            nameCompareButton.setTitle("对象匹配策略");
            nameCompareButton.setShowTitle(true);
            nameCompareButton.setVertical(false);
            nameCompareButton.setColSpan(2);

            LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
            valueMap.put(NAME, "按名称匹配对比");
            nameCompareButton.setValueMap(valueMap);
            nameCompareButton.setWidth("*");
            nameCompareButton.setDefaultValue(NAME);
            items.add(nameCompareButton);

            ignoreCaseItem = new CheckboxItem();
            ignoreCaseItem.setTitle("忽略大小写");
            ignoreCaseItem.setShowTitle(false);
            ignoreCaseItem.setWrapTitle(false);
            ignoreCaseItem.setColSpan(1);
            ignoreCaseItem.setWidth("*");
            items.add(ignoreCaseItem);

            CanvasItem tableItem = new CanvasItem();
            tableItem.setTitle("对象对比策略");
            tableItem.setTitleOrientation(TitleOrientation.TOP);
            tableItem.setColSpan(6);
            tableItem.setWidth("*");
            tableItem.setHeight("*");
            // The table is placed in the form through a CanvasItem so that it fills the remaining
            // width and height.
            objStrategyTv = new ObjectStrategyViewer();
            objStrategyTv.setTop(5);
            objStrategyTv.setWidth100();
            objStrategyTv.setHeight100();
            tableItem.setCanvas(objStrategyTv);
            items.add(tableItem);
            return items.toArray(new FormItem[] {});
        }

        /**
         * The checkbox is ticked exactly when COMPARE_IGNORE_CASE is in the set. The rows are the
         * set's elements in its iteration order, which is ordinal order for the sorted sets built
         * above.
         */
        private void init(Set<TransformStrategy> compareStrategies) {
            if (compareStrategies.contains(TransformStrategy.COMPARE_IGNORE_CASE))
                ignoreCaseItem.setValue(true);
            else
                ignoreCaseItem.setValue(false);
            objStrategyTv.setElements(compareStrategies
                    .toArray());
        }

        public boolean isIgnoreCase() {
            // Reads the checkbox, which beforeNextPageShow saves as the config's ignore-case flag.
            return ignoreCaseItem.getValueAsBoolean();
        }
    }

    /**
     * Has one row per strategy: the strategy name, then toggles for compare definition, compare
     * data and ignoring name case. The last two toggles apply only to the TRANSFORM_TABLES row,
     * and each toggle is drawn as a checked or unchecked image built from objStrategyMap.
     */
    public class ObjectStrategyViewer extends CommonTable {
        @Override
        protected String[] getColumnHeaders() {
            return new String[] { "对象类型", "对比定义", "对比数据", "对比属性名称忽略大小写" };
        }

        @Override
        protected Object getColumnWidthCommon(int columnIndex) {
            // Fixed widths for the four known columns; any other index gets 100.
            switch (columnIndex) {
            case 0:
                return "100";
            case 1:
                return "60";
            case 2:
                return "60";
            case 3:
                return "200";
            }
            return 100;
        }

        @Override
        protected Alignment getColumnAlign(int colIndex) {
            switch (colIndex) {
            case 0:
                return Alignment.LEFT;
            case 1:
            case 2:
                return Alignment.CENTER;
            case 3:
                return Alignment.CENTER;
            default:
                return Alignment.LEFT;
            }
        }

        @Override
        protected boolean getColumnEscapeHTML(int colIndex) {
            // Columns 1 to 3 return image HTML, so escaping is turned off for them so that the
            // images render; other columns use the base behaviour.
            switch (colIndex) {
            case 1:
            case 2:
            case 3:
                return false;
            default:
                return super.getColumnEscapeHTML(colIndex);
            }
        }

        @Override
        protected Object getColumnText(Object element, int columnIndex) {

            // Each row element is a TransformStrategy, as set by init through setElements.
            TransformStrategy strategy = (TransformStrategy) element;

            StringBuilder out;
            switch (columnIndex) {
            case 0:
                return IPluginPageConstant.getStrategyName(strategy);
            case 1:
                // A strategy without an entry in the map, or a map not yet loaded, shows as
                // unchecked.
                if (hasOption(strategy, TransformStrategy.COMPARE_DEFINE)) {
                    out = new StringBuilder(
                            "<img width=\"13\" height=\"13\" border=\"0\" align=\"TEXTTOP\" suppress=\"TRUE\" "
                                    + "style=\"vertical-align:middle;margin-left:2px;margin-right:2px;\" "
                                    + "eventpart=\"valueicon\" src=\"");
                    out.append(Images.CHECKED);
                    out.append("\"></img>");
                } else {
                    out = new StringBuilder(
                            "<img width=\"13\" height=\"13\" border=\"0\" align=\"TEXTTOP\" suppress=\"TRUE\" "
                                    + "style=\"vertical-align:middle;margin-left:2px;margin-right:2px;\" "
                                    + "eventpart=\"valueicon\" src=\"");
                    out.append(Images.UNCHECKED);
                    out.append("\"></img>");
                }
                return out.toString();
            case 2:
                // Only the tables row shows a data toggle; other rows get an empty cell.
                if (strategy != TransformStrategy.TRANSFORM_TABLES)
                    return "";
                if (hasOption(strategy, TransformStrategy.COMPARE_DATA)) {
                    out = new StringBuilder(
                            "<img width=\"13\" height=\"13\" border=\"0\" align=\"TEXTTOP\" suppress=\"TRUE\" "
                                    + "style=\"vertical-align:middle;margin-left:2px;margin-right:2px;\" "
                                    + "eventpart=\"valueicon\" src=\"");
                    out.append(Images.CHECKED);
                    out.append("\"></img>");
                } else {
                    out = new StringBuilder(
                            "<img width=\"13\" height=\"13\" border=\"0\" align=\"TEXTTOP\" suppress=\"TRUE\" "
                                    + "style=\"vertical-align:middle;margin-left:2px;margin-right:2px;\" "
                                    + "eventpart=\"valueicon\" src=\"");
                    out.append(Images.UNCHECKED);
                    out.append("\"></img>");
                }
                return out.toString();
            case 3:
                if (strategy != TransformStrategy.TRANSFORM_TABLES)
                    return "";
                if (hasOption(strategy, TransformStrategy.IGNORE_CASE_WHEN_COMPARE_NAME)) {
                    out = new StringBuilder(
                            "<img width=\"13\" height=\"13\" border=\"0\" align=\"TEXTTOP\" suppress=\"TRUE\" "
                                    + "style=\"vertical-align:middle;margin-left:2px;margin-right:2px;\" "
                                    + "eventpart=\"valueicon\" src=\"");
                    out.append(Images.CHECKED);
                    out.append("\"></img>");
                } else {
                    out = new StringBuilder(
                            "<img width=\"13\" height=\"13\" border=\"0\" align=\"TEXTTOP\" suppress=\"TRUE\" "
                                    + "style=\"vertical-align:middle;margin-left:2px;margin-right:2px;\" "
                                    + "eventpart=\"valueicon\" src=\"");
                    out.append(Images.UNCHECKED);
                    out.append("\"></img>");
                }
                return out.toString();
            default:
                return "";
            }
        }

        /**
         * Looks the option up without failing on a null map or a missing entry. For example, with
         * the map {TRANSFORM_TABLES -> {COMPARE_DATA}}, the option COMPARE_DATA gives true for
         * that row and COMPARE_DEFINE gives false.
         */
        private boolean hasOption(TransformStrategy strategy, TransformStrategy option) {
            return objStrategyMap != null && objStrategyMap.get(strategy) != null
                    && objStrategyMap.get(strategy).contains(option);
        }

        @Override
        protected void onSingleClick(Object element, int rowNum, int columnNum) {
            TransformStrategy strategy = (TransformStrategy) element;
            // Clicks in columns 2 and 3 are ignored for rows other than TRANSFORM_TABLES.
            if (columnNum > 1) {
                if (strategy != TransformStrategy.TRANSFORM_TABLES)
                    return;
            }
            // Clicks in columns 0 and 1 both switch COMPARE_DEFINE, so clicking the name also
            // changes that toggle.
            TransformStrategy compareStrategy = TransformStrategy.COMPARE_DEFINE;
            if (columnNum == 2) {
                compareStrategy = TransformStrategy.COMPARE_DATA;
            }
            if (columnNum == 3) {
                compareStrategy = TransformStrategy.IGNORE_CASE_WHEN_COMPARE_NAME;
            }
            // Switches the option. For example, a click on the TRANSFORM_TABLES row in column 2
            // removes COMPARE_DATA if it is present and adds it otherwise.
            if (objStrategyMap.get(strategy) != null && objStrategyMap.get(strategy).contains(compareStrategy)) {
                objStrategyMap.get(strategy).remove(compareStrategy);
            } else {
                if (objStrategyMap.get(strategy) == null) {
                    // A set is created on the first enable. Removing an option later leaves an
                    // empty set, which hasOption reads as unchecked.
                    objStrategyMap.put(strategy, new LinkedHashSet<>());
                }
                objStrategyMap.get(strategy).add(compareStrategy);
            }
            // Redraws only the clicked row so that its image shows the new state.
            refreshElement(strategy);
        }
    }

}
