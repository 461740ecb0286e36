/*
 * Presents a dialog in which the user picks alert rules and appends them to a caller-supplied tree
 * table. The constructor derives the distinct resource types from the given resources and splits
 * the global rule items into ordinary and user-defined lists that apply to those types.
 * createDialogArea builds a type radio group and three hidden tables, and initDialog and
 * checkFields use these, so it has to run before them. initDialog fills the two rule tables from
 * the lists and loads rule sets asynchronously, and the radio group then shows one table at a
 * time. checkFields keeps the visible table's selection in selectedObjects, and okPressed turns
 * each entry into rows of ruleTable.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.AlertRules;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.RuleFilter;
import com.norrolix.dem.client.service.dma.IAlertService;
import com.norrolix.dem.client.service.dma.IAlertServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemAlertRule;
import com.norrolix.dem.shared.DemAlertRule.RuleItem;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 告警规则选择对话框
 */
public class AlertRuleSelectDialog extends BaseDialog {
    //当前资源类型常规规则
    private List<DemAlertRule.RuleItem> normalList;

    //当前资源类型自定义规则
    private List<DemAlertRule.RuleItem> udList;

    //选中的规则
    protected Object[] selectedObjects;

    //普通规则列表
    private CommonTable normalTable;

    //高级规则列表
    private CommonTable advanceTable;

    //规则集合列表
    private CommonTable rulesTable;

    /**
     * Toolbar-wrapped container of normalTable; resetAlertType shows at most one of the three
     * layouts at a time.
     */
    private Layout normalTableLayout;

    /**
     * Toolbar-wrapped container of advanceTable, shown when the advanced type is chosen.
     */
    private Layout advanceTableLayout;

    /**
     * Toolbar-wrapped container of rulesTable, only reachable when the rule-set option exists,
     * i.e. when resList is non-empty.
     */
    private Layout rulesTableLayout;

    //告警规则类型
    private RadioGroupItem typeRG;

    /**
     * Target tree table; okPressed copies its current elements, appends the new rules and writes
     * the whole list back.
     */
    private CommonTreeTable ruleTable;

    /**
     * Source resources; null or empty leaves resTypeList empty and removes the rule-set option
     * from the radio group.
     */
    private List<Resource> resList;

    /**
     * Distinct resource types of resList, filled once in the constructor and used to filter which
     * rule items are offered.
     */
    private List<String> resTypeList = new ArrayList<String>(8);

    //普通规则标识
    private static final int ALERT_TYPE_NORMAL = 1;

    //高级规则标识
    private static final int ALERT_TYPE_ADVANCE = 2;

    //规则集合标识
    private static final int ALERT_TYPE_RULES = 3;

    /**
     * 告警规则管理服务类的代理类
     */
    private IAlertServiceAsync alertService =
            (IAlertServiceAsync) GWT.create(IAlertService.class);

    /**
     * 构造方法
     */
    public AlertRuleSelectDialog(List<Resource> resList, CommonTreeTable ruleTable) {
        super(0);
        this.ruleTable = ruleTable;
        this.resList = resList;
        // With no resources the type list stays empty, and rule filtering below then depends only
        // on what containsResourceType does with an empty list.
        if(resList != null && resList.size() > 0){
            // The map serves as a set to drop repeated types; resources of types A, A, B yield two
            // entries, in HashMap order rather than resList order.
            Map<String, Boolean> resTypeMap = new HashMap<String, Boolean>(8);
            for(Resource res : resList){
                if(!resTypeMap.containsKey(res.getType())){
                    resTypeMap.put(res.getType(), true);
                }
            }

            for(String resType : resTypeMap.keySet()){
                resTypeList.add(resType);
            }
        }

        normalList = new ArrayList<DemAlertRule.RuleItem>();
        udList = new ArrayList<DemAlertRule.RuleItem>();
        // Walks every globally registered rule item once; the same item never lands in both lists.
        Iterator<RuleItem> ruleIt = DEM.alertRule.itemMap.values().iterator();
        while (ruleIt.hasNext()) {
            RuleItem item = ruleIt.next();
            //排除mfCore规则和表行数规则，只保留适用于当前资源类型的规则
            if (item.id != DEM.alertRule.mfCore.id
                && item.id != DEM.alertRule.dbTableRowCount.id
                && item.containsResourceType(resTypeList)) {
                // User-defined rules go to the advanced table and all others to the ordinary one,
                // which decides how okPressed handles them later.
                if (item.isUserDefineRule()) {
                    udList.add(item);
                } else {
                    normalList.add(item);
                }
            }
        }
    }

    /**
     * 设置对话框标题.
     * 
     * @return 对话框标题
     */
    @Override
    protected String getDialogTitle() {
        return "添加规则";
    }

    /**
     * 设置对话框布局大小.
     * 
     * @return 布局大小
     */
    @Override
    protected int getDialogSize() {
        return 2;
    }

    /**
     * 设置对话框按钮显示.
     * 
     * @return 按钮显示
     */
    @Override
    protected int getDialogMMCButton() {
        return 4;
    }

    /**
     * 初始化对话框.
     */
    @Override
    protected void initDialog() {
        // All three layouts start hidden, so selecting the ordinary type and calling
        // resetAlertType is what makes a table visible.
        typeRG.setValue(ALERT_TYPE_NORMAL);
        resetAlertType();
        this.normalTable.setElements(normalList.toArray(new Object[0]));
        this.advanceTable.setElements(udList.toArray(new Object[0]));
        RuleFilter ruleFilter = new RuleFilter();
        // The single filter and the -1 arguments are passed unchanged to getAlertRuleList; the
        // reply only feeds the rule-set table.
        ruleFilter.setFilterType(9);
        ruleFilter.setFilterValue("");
        this.alertService.getAlertRuleList(-1L, -1L, Arrays.asList(new RuleFilter[]{ruleFilter}),
            new AsyncCallback<List<AlertRule>>() {
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取告警规则集合信息失败!", caught);
                }

                public void onSuccess(List<AlertRule> result) {
                    // A null or empty reply leaves the rule-set table without rows, so choosing
                    // that type then fails the selection check.
                    if(null != result && 0 != result.size()){
                        Map<Long, Boolean> alertRulesMap = new HashMap<Long, Boolean>();
                        List<AlertRules> alertRulesList = new ArrayList<AlertRules>();
                        for(AlertRule rule : result){
                            // Several returned rules can belong to one rule set; deduplicating by
                            // set id means set ids 5, 5, 7 produce two rows, in first-seen order.
                            if(!alertRulesMap.containsKey(rule.getRules().getId())){
                                alertRulesMap.put(rule.getRules().getId(), true);
                                alertRulesList.add(rule.getRules());
                            }
                        }
                        rulesTable.setElements(alertRulesList.toArray(new Object[0]));
                    }
                }
            });
    }

    /**
     * 切换告警规则类型
     */
    private void resetAlertType() {
        // The radio values are the keys "1", "2" and "3" of the value map; any other value leaves
        // every layout's visibility unchanged.
        int type = Integer.valueOf(this.typeRG.getValueAsString());
        if (type == ALERT_TYPE_NORMAL) {
            this.normalTableLayout.show();
            this.advanceTableLayout.hide();
            this.rulesTableLayout.hide();
        } else if (type == ALERT_TYPE_ADVANCE) {
            this.normalTableLayout.hide();
            this.advanceTableLayout.show();
            this.rulesTableLayout.hide();
        } else if (type == ALERT_TYPE_RULES) {
            this.normalTableLayout.hide();
            this.advanceTableLayout.hide();
            this.rulesTableLayout.show();
        }
    }

    /**
     * 创建对话框输入控件列表.
     * 
     * @param layout 对话框布局容器
     */
    @Override
    protected void createDialogArea(VLayout layout) {
        layout.setMembersMargin(0);
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setNumCols(2);
        form.setColWidths(new Object[]{"80", "*"});
        form.setTitleAlign(Alignment.LEFT);
        layout.addMember(form);

        // 选择规则类型
        typeRG = new RadioGroupItem();
        typeRG.setTitle("规则类型");
        typeRG.setColSpan(2);
        typeRG.setWidth("*");
        typeRG.setVertical(false);
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put(String.valueOf(ALERT_TYPE_NORMAL), "常规");
        valueMap.put(String.valueOf(ALERT_TYPE_ADVANCE), "高级");
        // The rule-set option is offered only when resources were passed in, matching the empty
        // type list otherwise.
        if(resList != null && resList.size() > 0){
            valueMap.put(String.valueOf(ALERT_TYPE_RULES), "集合");
        }
        typeRG.setValueMap(valueMap);
        // Every change of the radio value swaps the visible table immediately; table selections
        // are kept while hidden.
        typeRG.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                resetAlertType();
            }
        });
        form.setItems(new FormItem[]{typeRG});

        // 常规告警规则表格
        this.normalTable = new CommonTable() {
            // Ordinary rows are RuleItem objects and show only their name; any other column index
            // yields null.
            protected Object getColumnText(Object element, int columnIndex) {
                RuleItem ruleTempl = (RuleItem) element;
                Object value = null;
                switch (columnIndex) {
                case 0:
                    value = ruleTempl.name;
                    break;
                default:
                }
                return value;
            }

            protected String[] getColumnHeaders() {
                return new String[] { "规则" };
            }

            protected Object getColumnWidthCommon(int columnIndex) {
                return "*";
            }

            protected boolean showCheckBox() {
                return true;
            }

            protected boolean showRowNumber() {
                return false;
            }
        };
        // Simple selection lets the user toggle several rows, so checkFields can return more than
        // one element.
        this.normalTable.setSelectionType(SelectionStyle.SIMPLE);
        // Wraps the table with a filter toolbar whose text is matched against column 0, the rule
        // name.
        this.normalTableLayout = this.normalTable.getToolStripLayout(new com.norrolix.common.gwt.gui.CommonTable.FilterAction() {
            public String getActionName() {
                return "规则名";
            }

            protected void filter(String filterString) {
                normalTable.filterElements(filterString, 0);
            }
        });
        // Hidden until resetAlertType runs in initDialog.
        this.normalTableLayout.hide();
        layout.addMember(this.normalTableLayout);

        // 高级告警规则表格
        this.advanceTable = new CommonTable() {
            protected Object getColumnText(Object element, int columnIndex) {
                RuleItem ruleTempl = (RuleItem) element;
                Object value = null;
                switch (columnIndex) {
                case 0:
                    value = ruleTempl.name;
                    break;
                default:
                }
                return value;
            }

            protected String[] getColumnHeaders() {
                return new String[] { "规则" };
            }

            protected Object getColumnWidthCommon(int columnIndex) {
                return "*";
            }

            protected boolean showCheckBox() {
                return true;
            }

            protected boolean showRowNumber() {
                return false;
            }
        };
        this.advanceTable.setSelectionType(SelectionStyle.SIMPLE);
        this.advanceTableLayout = this.advanceTable.getToolStripLayout(new com.norrolix.common.gwt.gui.CommonTable.FilterAction() {
            public String getActionName() {
                return "规则名";
            }

            protected void filter(String filterString) {
                advanceTable.filterElements(filterString, 0);
            }
        });
        this.advanceTableLayout.hide();
        layout.addMember(this.advanceTableLayout);

        // 规则集合表格
        this.rulesTable = new CommonTable() {
            // Rule-set rows are AlertRules objects with name in column 0 and description in column
            // 1.
            protected Object getColumnText(Object element, int columnIndex) {
                AlertRules alertRules = (AlertRules) element;
                Object value = null;
                switch (columnIndex) {
                case 0:
                    value = alertRules.getName();
                    break;
                case 1:
                    value = alertRules.getDescription();
                    break;
                default:
                }
                return value;
            }

            protected String[] getColumnHeaders() {
                return new String[] { "名称", "描述" };
            }

            protected Object getColumnWidthCommon(int columnIndex) {
                return "*";
            }

            protected boolean showCheckBox() {
                return true;
            }

            protected boolean showRowNumber() {
                return false;
            }
        };
        this.rulesTable.setSelectionType(SelectionStyle.SIMPLE);
        this.rulesTableLayout = this.rulesTable.getToolStripLayout(new com.norrolix.common.gwt.gui.CommonTable.FilterAction() {
            public String getActionName() {
                return "规则名";
            }

            protected void filter(String filterString) {
                // Filtering looks only at column 0, so descriptions are not searched.
                rulesTable.filterElements(filterString, 0);
            }
        });
        this.rulesTableLayout.hide();
        layout.addMember(this.rulesTableLayout);
    }

    /**
     * 选项检查.
     * 
     * @return 选项检查结果，true：通过；
     */
    protected boolean checkFields() {
        // Only the table of the currently chosen type is consulted; selections left in hidden
        // tables are ignored.
        int type = Integer.valueOf(this.typeRG.getValueAsString());
        if (type == ALERT_TYPE_NORMAL) {
            Object[] objects = this.normalTable.getSelectElements();
            if (null != objects && 0 != objects.length) {
                // Stored for okPressed, which reads selectedObjects without checking it, so a
                // successful check must come first.
                selectedObjects = objects;
                return true;
            } else {
                // An empty selection shows an error, moves focus to the table and keeps the dialog
                // open by returning false.
                SimpleMessageDialog.openError("请选择规则!");
                this.normalTable.focus();
                return false;
            }
        } else if (type == ALERT_TYPE_ADVANCE) {
            Object[] objects = this.advanceTable.getSelectElements();
            if (null != objects && 0 != objects.length) {
                selectedObjects = objects;
                return true;
            } else {
                SimpleMessageDialog.openError("请选择规则!");
                this.advanceTable.focus();
                return false;
            }
        } else if (type == ALERT_TYPE_RULES) {
            Object[] objects = this.rulesTable.getSelectElements();
            if (null != objects && 0 != objects.length) {
                selectedObjects = objects;
                return true;
            } else {
                SimpleMessageDialog.openError("请选择规则!");
                this.rulesTable.focus();
                return false;
            }
        }
        // Reached only for a type value outside 1 to 3, which rejects the dialog input.
        return false;
    }

    /**
     * 对话框销毁清理
     */
    public void destroy() {
        // Adds no cleanup of its own; the tables and layouts are left to the base class.
        super.destroy();
    }

    /**
     * 对话框确认事件处理
     */
    protected void okPressed() {
        // Starts from a copy of the tree table's existing elements so the new rules are appended,
        // not substituted.
        AlertRule rule = null;
        List<Object> ruleList = new ArrayList<Object>(8);
        if(null != this.ruleTable.getElementList()){
            ruleList.addAll(this.ruleTable.getElementList());
        }

        // A selected rule set adds a wrapper row plus each member rule, a user-defined item opens
        // a further dialog and adds nothing here, and an ordinary item adds one new rule.
        // Selecting one ordinary item and a set holding three rules appends 1 + 1 + 3 = 5
        // elements.
        for (int i = 0; i < selectedObjects.length; i++) {
            if(selectedObjects[i] instanceof AlertRules){
                AlertRules rules = (AlertRules) selectedObjects[i];

                // The wrapper carries only the set reference; no id or level is assigned to it
                // here.
                rule = new AlertRule();
                rule.setRules(rules);
                ruleList.add(rule);

                List<AlertRule> alerRuleList = rules.getRuleList();
                if(null != alerRuleList && alerRuleList.size() > 0){
                    ruleList.addAll(alerRuleList);
                }
            } else if (((RuleItem) selectedObjects[i]).isUserDefineRule()) {
                // The follow-up dialog gets the same resources and target table, so it adds its
                // rules to ruleTable itself.
                AlertRuleAdvanceSelectDialog dialog =
                        new AlertRuleAdvanceSelectDialog((RuleItem) selectedObjects[i],
                                this.resList, this.ruleTable);
                dialog.draw();
            } else {
                // Ordinary rules get a freshly generated id and the fixed level "致命".
                rule = new AlertRule();
                rule.setRuleTemplItem((RuleItem) selectedObjects[i]);
                rule.setId(CIDGenerator.getId());
                rule.setLevel("致命");
                ruleList.add(rule);
            }
        }

        // Replaces the whole element list with the combined one, then expands every node so the
        // added rows are visible.
        ruleTable.setElements(ruleList.toArray(new Object[0]));
        ruleTable.expandAll();

        // Called last, after the target table has been updated.
        super.okPressed();
    }
}
