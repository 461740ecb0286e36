/*
 * Builds the dialog that creates or modifies one audit analysis rule. It has a general page (user,
 * result filter, counters, allowed IPs and time ranges), a rule options page that chooses one
 * audited operation, and a DDL page. The constructor sorts the server-supplied operation maps by
 * key, and createDialog builds the widgets that initDialog then fills from defaults or from the
 * existing rule. checkFields copies widget values into tempRule and into the userName, schName and
 * objName fields. buildDDL and okPressed pass those to the async audit service, and after a
 * successful save resetRule copies tempRule back into rule.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.Line;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.FunctionNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProcedureNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SchemaNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SchemasNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggerNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ViewNode;
import com.norrolix.dem.client.service.dbtool.manager.IAuditService;
import com.norrolix.dem.client.service.dbtool.manager.IAuditServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.AuditRule;
import com.norrolix.manager.model.ConnectionLimit;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Schemas;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * actionType 1 is treated as create and 2 as modify in the constructor, init, DDL, save and
 * validation code; other values fall through to the modify branches in buildDDL and okPressed.
 */
public class AuditRuleDialog extends DatabaseObjectDialog {

    /**
     * Order matters twice: getGroupName returns the first entry contained in an operation name, so
     * longer names such as "tablespace", "package body" and "context index" sit before "table",
     * "package" and "index". createButton also lays out groups in this order.
     */
    public static String[] GROUP_NAMES = {"tvdml", "transaction", "execute", "server", "audit", "connect", "tablespace", "user", "table", "policy", "level",
            "compartment", "group", "session", "label", "view", "procedure", "function", "schema", "package body", "package", "trigger", "context index",
            "index", "role", "synonym", "sequence", "others"};
    /**
     * The same list without the trailing "others", so getGroupName can only reach "others" through
     * its fallback.
     */
    public static String[]      GROUP_NAMES_NO_OTHERS;
    /**
     * Labels of the operation type radio; index 0 is DDL, 1 is DML (the object tree), 2 is MAC and
     * 3 is other, and the change handler, initRuleOptionPage and checkFields compare against these
     * exact strings.
     */
    public static String[]      AUDIT_OPERATION_TYPE;
    /**
     * Labels of the result select; indexes 0, 1 and 2 map to the stored whenever values "ALL",
     * "SUCCESSFUL" and "FAIL" in initGeneralPage and checkFields.
     */
    public static String[]      SUCC_TYPE;
    private CommonCaseTextItem  ruleNameTextItem;                                                                                                       //规则名文本框
    private SelectItem          userNameSelectItem;                                                                                                     //用户名下拉框
    private SelectItem          succFlagSelectItem;                                                                                                     //操作结果下拉框
    private TextItem            intervalTextItem;                                                                                                       //时间间隔文本
    private TextItem            timeTextItem;                                                                                                           //门限次数文本
    private ConnectionLimitTable ipLimitTable;                                                                                                          //允许ip列表
    private ConnectionLimitTable dtLimitTable;                                                                                                          //允许时间间隔
    private AbstractAction ipAddColumnAction;                                                                                                           //ip add按钮
    private AbstractAction ipDeleteColumnAction;                                                                                                        //ip delete按钮
    private AbstractAction dtAddColumnAction;                                                                                                           //时间段add按钮
    private AbstractAction dtDeleteColumnAction;                                                                                                        //时间段delete按钮
    private RadioGroupItem auditOperationTypeGroupItem;                                                                                                 //操作类型列表单选框
    private List<FormItem> ddlItemList;                                                                                                                 //ddl按钮列表
    private List<FormItem> macItemList;                                                                                                                 //mac按钮列表
    private List<FormItem> othItemList;                                                                                                                 //其他按钮列表
    /**
     * Key of the radio most recently changed in any of the DDL, MAC or other lists, or the rule's
     * stored opt type in modify mode; checkFields uses it for every type except DML.
     */
    private Integer        auditOperationId;
    private CommonTree     dmlOperationTree;                                                                                                            //选择对象树
    private SchemasNode    schemasNode;                                                                                                                 //根节点
    private CanvasItem     treeCanvasItem;                                                                                                              //对象树容器项
    private RadioGroupItem dmlOperationNameGroupItem;                                                                                                  //操作名称 radio list
    /**
     * Stored operation key of the rule being modified, used to preselect a radio; stays null when
     * creating.
     */
    private Integer        optType    = null;
    /**
     * Only assigned in modify mode; initRuleOptionPage switches on it for rules whose object id is
     * "-1".
     */
    private Integer        subType    = null;
    private List<User>     users      = null;
    /**
     * These three are only assigned in checkFields and are passed unchanged to the service calls
     * in buildDDL and okPressed.
     */
    private String         userName   = null;
    private String         schName    = null;
    private String         objName    = null;
    /**
     * The rule object held by the tree node passed to the constructor; it is only overwritten by
     * resetRule after the server accepts the change.
     */
    private AuditRule rule;
    /**
     * Collects the edited values. When creating it is the same object as rule, so edits land on
     * rule directly; when modifying it is a separate object holding only id and name at first.
     */
    private AuditRule tempRule;

    /**
     * Each of these maps is produced by getLinkedHashMap, so its keys iterate in ascending numeric
     * order.
     */
    private LinkedHashMap<Integer, String> tabValueMap;                                                                                                 //TABLE 值map
    private LinkedHashMap<Integer, String> viewValueMap;                                                                                                //VIEW map
    private LinkedHashMap<Integer, String> procValueMap;                                                                                                //PROCEDURE map
    private LinkedHashMap<Integer, String> trigValueMap;                                                                                                //TRIGGER map
    private LinkedHashMap<Integer, String> ddlValueMap;                                                                                                //DDL map
    private LinkedHashMap<Integer, String> macValueMap;                                                                                                //MAC map
    private LinkedHashMap<Integer, String> otherValueMap;                                                                                                //Other map

    /**
     * GWT.create returns the client proxy for the audit RPC service; every call on it is
     * asynchronous and reports through an AsyncCallback.
     */
    private IAuditServiceAsync auditService = (IAuditServiceAsync) GWT.create(IAuditService.class);

    static {
        // Copies every entry except the last one, "others", into GROUP_NAMES_NO_OTHERS.
        GROUP_NAMES_NO_OTHERS = new String[GROUP_NAMES.length - 1];
        System.arraycopy(GROUP_NAMES, 0, GROUP_NAMES_NO_OTHERS, 0, GROUP_NAMES.length - 1);
        AUDIT_OPERATION_TYPE = new String[] {"DDL型操作", "DML型操作", "MAC型操作", "其他"};
        SUCC_TYPE            = new String[] {"所有", "成功", "失败"};
    }

    /**
     * allAuditOperationMap is keyed by strings built from two digits, and each selected submap is
     * copied into a key-sorted LinkedHashMap; subType is only kept for modification.
     */
    public AuditRuleDialog(int actionType, ToolTreeNode dbObjectTreeNode, List<User> users, HashMap<String, HashMap<Integer, String>> allAuditOperationMap, Integer subType) {
        super(actionType, dbObjectTreeNode);
        rule = (AuditRule) dbObjectTreeNode.getNodeObject();
        tempRule = rule;
        this.users = users;
        // String plus int concatenates, so the lookups use "20" to "23" for the table, view,
        // procedure and trigger maps and "10", "12" and "13" for the DDL, MAC and other maps.
        String objStr = String.valueOf(2);
        String stmtStr = String.valueOf(1);
        tabValueMap  = this.getLinkedHashMap(allAuditOperationMap.get(objStr + 0));
        viewValueMap = this.getLinkedHashMap(allAuditOperationMap.get(objStr + 1));
        procValueMap = this.getLinkedHashMap(allAuditOperationMap.get(objStr + 2));
        trigValueMap = this.getLinkedHashMap(allAuditOperationMap.get(objStr + 3));
        ddlValueMap  = this.getLinkedHashMap(allAuditOperationMap.get(stmtStr + 0));
        macValueMap  = this.getLinkedHashMap(allAuditOperationMap.get(stmtStr + 2));
        otherValueMap= this.getLinkedHashMap(allAuditOperationMap.get(stmtStr + 3));

        // For modification the edits go into a fresh rule carrying only id and name, so rule keeps
        // the old values that buildAuditRuleModifyDDL and modifyAuditRule receive alongside it.
        if(actionType == 2){
            tempRule = new AuditRule();
            tempRule.setId(rule.getId());
            tempRule.setName(rule.getName());
            optType = rule.getOptType();
            this.subType = subType;
        }
    }

    @Override
    protected String getDialogImg() {
        return Images.AUDIT_RULE;
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        return "审计分析规则";
    }

    @Override
    protected void createDialog() {
        // checkFields jumps with selectPage(0) for a missing name and selectPage(1) for a missing
        // condition, which matches the order these pages are added here.
        addGeneralPage();//常规参数
        addRuleOptionPage();//规则选项
        addDDLPage();//DDL
    }

    private void addGeneralPage() {
        DynamicForm form = newPage("常规");//初始化常规页面

        // Passes 1 when the manager preference to add double quotes is off and 0 when it is on.
        ruleNameTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
        ruleNameTextItem.setWidth("*");
        ruleNameTextItem.setTitle("规则名");
        ruleNameTextItem.setWrapTitle(false);

        userNameSelectItem = new SelectItem();
        userNameSelectItem.setAttribute("escapeHTML", true);
        userNameSelectItem.setWidth("*");
        userNameSelectItem.setTitle("用户名");
        userNameSelectItem.setWrapTitle(false);

        succFlagSelectItem = new SelectItem();
        succFlagSelectItem.setWidth("*");
        succFlagSelectItem.setTitle("操作结果");
        succFlagSelectItem.setWrapTitle(false);

        intervalTextItem = new TextItem();
        intervalTextItem.setWidth("*");
        intervalTextItem.setTitle("时间间隔");
        intervalTextItem.setWrapTitle(false);
        // Only digit keystrokes are accepted; checkFields stores the value as a trimmed string
        // without further parsing.
        intervalTextItem.setKeyPressFilter("[0-9]");

        timeTextItem = new TextItem();
        timeTextItem.setWidth("*");
        timeTextItem.setTitle("门限次数");
        timeTextItem.setWrapTitle(false);
        timeTextItem.setKeyPressFilter("[0-9]");

        //允许登录IP列表
        ipLimitTable = new ConnectionLimitTable(1, false);
        ipLimitTable.setWidth100();
        ipLimitTable.setHeight100();
        ipLimitTable.setCanEdit(true);
        ipAddColumnAction = new AbstractAction() {//添加
            @Override
            public String getActionName() {
                return "添加";
            }
            @Override
            public String getActionImage() {
                return Images.ADD;
            }
            @Override
            public void run() {
                // Opens an input dialog bound to ipLimitTable; whatever rows the table holds are
                // read back as ConnectionLimit objects in checkFields.
                AddrInputDialog dialog = new AddrInputDialog(1, ipLimitTable);
                dialog.draw();
            }
        };
        ipDeleteColumnAction = new AbstractAction() {//删除
            @Override
            public String getActionName() {
                return "删除";
            }
            @Override
            public String getActionImage() {
                return Images.DELETE;
            }
            @Override
            public void run() {
                // Removes each selected row's element; a null selection does nothing.
                ListGridRecord[] rs = ipLimitTable.getSelectedRecords();
                if (rs == null) return;
                for (ListGridRecord r : rs) {
                    ipLimitTable.removeElement(ipLimitTable.getElement(r));
                }
            }
        };
        // Wraps the table with a titled toolbar carrying the add and delete actions, and the
        // canvas item below embeds it across both form columns.
        VLayout ipTableVlayout = ipLimitTable.getActionLayout("允许的IP", ipAddColumnAction, ipDeleteColumnAction);
        CanvasItem ipCanvasItem = new CanvasItem();
        ipCanvasItem.setColSpan(2);
        ipCanvasItem.setShowTitle(false);
        ipCanvasItem.setWidth("100%");
        ipCanvasItem.setHeight("100%");
        ipCanvasItem.setCanvas(ipTableVlayout);

        //允许登录时间段列表
        dtLimitTable = new ConnectionLimitTable(2, false);
        dtLimitTable.setWidth100();
        dtLimitTable.setHeight100();
        dtLimitTable.setCanEdit(true);
        dtAddColumnAction = new AbstractAction() {//添加
            @Override
            public String getActionName() {
                return "添加";
            }
            @Override
            public String getActionImage() {
                return Images.ADD;
            }
            @Override
            public void run() {
                // Adds time ranges to dtLimitTable in the same way the IP action adds addresses.
                TimeDurationDialog dialog = new TimeDurationDialog(1, false, dtLimitTable);
                dialog.draw();
            }
        };
        dtDeleteColumnAction = new AbstractAction() {//删除
            @Override
            public String getActionName() {
                return "删除列";
            }
            @Override
            public String getActionImage() {
                return Images.DELETE;
            }
            @Override
            public void run() {
                ListGridRecord[] rs = dtLimitTable.getSelectedRecords();
                if (rs == null) return;
                for (ListGridRecord r : rs) {
                    dtLimitTable.removeElement(dtLimitTable.getElement(r));
                }
            }
        };
        VLayout dtTableVlayout = dtLimitTable.getActionLayout("允许的时间间隔", dtAddColumnAction, dtDeleteColumnAction);
        CanvasItem dtCanvasItem = new CanvasItem();
        dtCanvasItem.setColSpan(2);
        dtCanvasItem.setShowTitle(false);
        dtCanvasItem.setWidth("100%");
        dtCanvasItem.setHeight("100%");
        dtCanvasItem.setCanvas(dtTableVlayout);

        // The counter field is placed before the interval field, so the form order differs from
        // the creation order above.
        form.setFields(ruleNameTextItem, userNameSelectItem, succFlagSelectItem, timeTextItem, intervalTextItem, ipCanvasItem, dtCanvasItem);
    }

    /**
     * Turns an operation map into a list of form items: a separator line before each operation
     * group and one horizontal radio group per chunk of up to three operations, in GROUP_NAMES
     * order. Selecting any radio records its key in auditOperationId and clears the others in the
     * same list. The radio whose label equals the label stored under key type is preselected.
     */
    private List<FormItem> createButton(LinkedHashMap<Integer, String> map, Integer type){

        String gNames[] = GROUP_NAMES;
        String selectStr = null; //将radio选为哪个
        List<DbOptListItem> oList = new ArrayList<DbOptListItem>();//带组名的操作项
        List<ItemWithKey> optList = new ArrayList<ItemWithKey>();//map中的键值对
        //将键值map转换成list
        if(map != null) {
            Set<Integer> keys = map.keySet();
            for (Integer key : keys) {
                optList.add(new ItemWithKey(key, map.get(key)));
                // Compares int values because two boxed Integers with the same value need not be
                // the same object.
                if(type != null && type.intValue() == key.intValue()) {
                    selectStr = map.get(key);
                }
            }
        }

        // Pairs every operation with the group name found by getGroupName so getItemGroup can sort
        // them into buckets.
        for(ItemWithKey op : optList){
            DbOptListItem tmp = new DbOptListItem();
            String gName = getGroupName(op.getValue());
            tmp.setGroupName(gName);
            tmp.setDBOpt(op.getValue());
            tmp.setKey(op.getKey());
            oList.add(tmp);
        }

        // getItemGroup fills a list for every GROUP_NAMES entry, empty where no operation matched,
        // so the lookups below get a list for each name.
        Map<String, List<ItemWithKey>> groupMap = this.getItemGroup(oList);
        List<FormItem> formItemList = new ArrayList<FormItem>();

        // groupName holds the key of the previously emitted chunk, so a chunk continuing the same
        // group can skip its separator line.
        String groupName = ""; //上一个组名
        String curGroupName = ""; //当前的组名
        for(int i = 0; i < gNames.length; i++){
            List<ItemWithKey> itemGroup = groupMap.get(gNames[i]);
            Map<String, List<ItemWithKey>> groupsMap = new TreeMap<String, List<ItemWithKey>>();

            if(itemGroup.size() == 0 || itemGroup == null) continue;

            // A group with more than three operations is cut into chunks of three keyed "name-0",
            // "name-1" and so on. For 7 operations gnum is 7/3+1 = 3, giving index ranges 0..3,
            // 3..6 and 6..7.
            if(itemGroup.size() > 3){  //当需要按组分多个item放置
                int gnum = (itemGroup.size() / 3) + 1;
                for(int t = 0; t < gnum; t++){
                    int toIndex = ((t + 1) * 3) > itemGroup.size() ? itemGroup.size() : ((t + 1) * 3);
                    groupsMap.put(gNames[i] + "-" + t, itemGroup.subList(t * 3, toIndex));
                }
            }else{
                groupsMap.put(gNames[i], itemGroup);
            }

            // The TreeMap iterates chunk keys in string order, so chunks come out as name-0,
            // name-1, name-2.
            for(Map.Entry<String, List<ItemWithKey>> groupListEntry : groupsMap.entrySet()){
                List<ItemWithKey> groupList = groupListEntry.getValue();
                curGroupName = groupListEntry.getKey();

                RadioGroupItem item = new RadioGroupItem();
                item.setVertical(false);
                item.setWidth ("*");
                item.setHeight (10);
                item.setShowTitle(false);
                item.setWrap(false);
                item.setColSpan(2);

                CanvasItem lineItem = new CanvasItem();
                lineItem.setWidth("*");
                lineItem.setHeight(1);
                lineItem.setShowTitle(false);
                lineItem.setColSpan(2);
                lineItem.setCanvas(new Line());

                LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();

                // Radio keys are the operation keys as strings and labels are the operation names;
                // the preselected chunk is found by comparing labels ignoring case.
                for (ItemWithKey optX: groupList) {
                    valueMap.put(String.valueOf(optX.getKey()), optX.getValue());
                    //查看是不是选中的值
                    if(CStringUtil.equalsIgnoreCase(selectStr, optX.getValue())){
                        item.setValue(optX.getKey());
                    }
                }
                item.setValueMap(valueMap);
                // A separator line is added before the first chunk overall and before any group
                // that was not split. For a split group it is added only when the part before "-"
                // differs from the previous key, so "table-1" and "table-2" follow "table-0"
                // without lines.
                if(CStringUtil.isEmpty(groupName) || !curGroupName.contains("-")){
                    formItemList.add(lineItem);
                    groupName = groupListEntry.getKey();
                }else{
                    if(!CStringUtil.equals(groupName.split("-")[0], curGroupName.split("-")[0])){
                        formItemList.add(lineItem);
                    }
                    groupName = groupListEntry.getKey();
                }
                formItemList.add(item);
            }
        }

        // Each radio group is a separate widget, so this handler makes the items of one returned
        // list behave as a single choice. Lists from different createButton calls do not clear
        // each other, but all of them write the shared auditOperationId.
        for(FormItem curItem : formItemList){ //增加checked事件
            curItem.addChangedHandler(new ChangedHandler() {
                @Override
                public void onChanged(ChangedEvent event) {
                    auditOperationId = Integer.valueOf(curItem.getValue().toString());
                    for(FormItem item : formItemList){
                        if(item.equals(curItem))
                            continue;
                        item.clearValue();
                    }
                }
            });
        }
        return formItemList;
    }

    //按分组名获取所在的子类
    private Map<String, List<ItemWithKey>> getItemGroup(List<DbOptListItem> optList){
        // Builds one bucket per GROUP_NAMES entry, matching group names ignoring case, and orders
        // each bucket through reSortGroup before storing it.
        Map<String, List<ItemWithKey>> retMap = new HashMap<String, List<ItemWithKey>>();
        String gNames[] = GROUP_NAMES;
        //按照类别排序
        for(int i = 0; i < gNames.length; i++){
            String gName = gNames[i];
            List<ItemWithKey> tempList = new ArrayList<ItemWithKey>();
            for(DbOptListItem opt : optList){
                if(CStringUtil.equalsIgnoreCase(opt.getGroupName(), gName)){
                    tempList.add(new ItemWithKey(opt.getKey(), opt.getDBOpt()));
                }
            }
            tempList = reSortGroup(tempList);
            retMap.put(gName, tempList);
        }
        return retMap;
    }

    //获取该操作名称所属的组名
    private String getGroupName(String name){
        // Picks the bucket for an operation name. Fixed names are checked first: any name
        // containing "LABELS" goes to session, STARTUP, SHUTDOWN and ALTER DATABASE to server,
        // EXECUTE variants to execute, transaction statements to transaction and table DML to
        // tvdml. A null name goes to others.
        String gNames[] = GROUP_NAMES_NO_OTHERS;
        String retStr = "";
        if(name == null) return "others";
        for(String s : gNames) {
            // These fixed checks do not depend on s, so they decide on the first iteration; only
            // the substring test below uses the loop variable.
            if(name.toUpperCase().contains("LABELS")){retStr = "session";break;};
            if(CStringUtil.equalsIgnoreCase(name, "STARTUP") || CStringUtil.equalsIgnoreCase(name, "SHUTDOWN") || CStringUtil.equalsIgnoreCase(name, "ALTER DATABASE")){retStr = "server"; break;}
            if(CStringUtil.equalsIgnoreCase(name, "EXECUTE") || CStringUtil.equalsIgnoreCase(name, "EXECUTE TRIGGER")){retStr = "execute"; break;}
            if(CStringUtil.equalsIgnoreCase(name, "SET ISOLATION") || CStringUtil.equalsIgnoreCase(name, "COMMIT") || CStringUtil.equalsIgnoreCase(name, "ROLLBACK") ||
                    CStringUtil.equalsIgnoreCase(name, "SAVEPOINT")){retStr = "transaction"; break;}
            if (CStringUtil.equalsIgnoreCase(name, "LOCK TABLE") || CStringUtil.equalsIgnoreCase(name, "MERGE INTO") || CStringUtil.equalsIgnoreCase(name, "SELECT") ||
                    CStringUtil.equalsIgnoreCase(name, "INSERT") || CStringUtil.equalsIgnoreCase(name, "UPDATE") || CStringUtil.equalsIgnoreCase(name, "DELETE")){retStr = "tvdml"; break;}
            // First group name contained in the upper-cased operation name wins. For example,
            // "CREATE TABLESPACE" reaches "tablespace" before "table", while "CREATE TABLE" falls
            // through to "table".
            if (name.toUpperCase().contains(s.toUpperCase())){retStr = s; break;}
        }
        // A name matching no group is put in "others", which createButton places last.
        if(CStringUtil.isEmpty(retStr)) retStr = "others";
        return retStr;
    }

    //重新将同组的按类别排序
    private List<ItemWithKey> reSortGroup(List<ItemWithKey> gList){
        // Moves operations whose label contains "create" to the front and the one containing
        // "drop" to the end. Create items are inserted at index 0, so their relative order
        // reverses: [CREATE A, ALTER A, CREATE B, DROP A] becomes [CREATE B, CREATE A, ALTER A,
        // DROP A].
        List<ItemWithKey> retGroupList = new ArrayList<ItemWithKey>();
        String ht[] = new String[]{"create", "drop"};

        ItemWithKey tmp = null;
        for(ItemWithKey opt : gList){
            if(opt.getValue().trim().toLowerCase().contains(ht[0])){
                retGroupList.add(0, opt);
            }else{
                retGroupList.add(opt);
            }
        }
        // If several labels contain "drop", tmp ends on the last of them, and only that one is
        // moved to the end.
        for(ItemWithKey opt : retGroupList){
            if(opt.getValue().trim().toLowerCase().contains(ht[1])){
                tmp = opt;
            }
        }
        if(tmp != null){
            retGroupList.remove(tmp);
            retGroupList.add(tmp);
        }

        return retGroupList;
    }

    //生成规则选项页面
    private void addRuleOptionPage() {
        // Builds the rule options page. The operation type radio decides which of the DDL items,
        // the object tree with its condition radio, the MAC items or the other items are visible.
        DynamicForm form = newPage("规则选项");//初始化规则选项

        form.setMargin(0);
        form.setCellPadding(0);

        //审计操作类型（ddl、tvdml、mac、others）
        auditOperationTypeGroupItem = new RadioGroupItem();
        auditOperationTypeGroupItem.setVertical(false);
        auditOperationTypeGroupItem.setWidth("*");
        auditOperationTypeGroupItem.setTitle("审计操作类型");
        auditOperationTypeGroupItem.setWrapTitle(false);
        auditOperationTypeGroupItem.setWrap(false);

        // Maps the chosen type label to the visibility switch; a value matching none of the labels
        // changes nothing.
        auditOperationTypeGroupItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                String value = auditOperationTypeGroupItem.getValueAsString();
                if(CStringUtil.equalsIgnoreCase(value, AUDIT_OPERATION_TYPE[0])) { //ddl
                    showItemByAuditOperationType(true, false, false, false);
                }else if(CStringUtil.equalsIgnoreCase(value, AUDIT_OPERATION_TYPE[1])){ //tvdml
                    showItemByAuditOperationType(false, true, false, false);
                }else if(CStringUtil.equalsIgnoreCase(value, AUDIT_OPERATION_TYPE[2])){ //mac
                    showItemByAuditOperationType(false, false, true, false);
                }else if(CStringUtil.equalsIgnoreCase(value, AUDIT_OPERATION_TYPE[3])){ //others
                    showItemByAuditOperationType(false, false, false, true);
                }
            }
        });

        // All three lists get the rule's optType, so in modify mode the matching operation label
        // is preselected wherever it occurs.
        ddlItemList   = this.createButton(ddlValueMap, optType);
        macItemList   = this.createButton(macValueMap, optType);
        othItemList   = this.createButton(otherValueMap, optType);

        // The tree's click handler refills dmlOperationNameGroupItem, which is created further
        // below but before any click can happen.
        dmlOperationTree = this.getObjPrivilegeTree();

        // The schemas node sits under a placeholder parent holding an empty DatabaseObject and
        // receives the dialog's session before it becomes the tree root.
        CommonTreeNode   parentNode = new CommonTreeNode(dmlOperationTree, null, new DatabaseObject());
        schemasNode = new SchemasNode(parentNode ,new Schemas());
        schemasNode.setHttpSession(this.httpSession);

        dmlOperationTree.setRoot(schemasNode);
        dmlOperationTree.setWidth100();
        dmlOperationTree.setHeight100();
        dmlOperationTree.setBorder("1px solid var(--theme_border_color_default)");

        //审计DML操作名称
        dmlOperationNameGroupItem = new RadioGroupItem();
        dmlOperationNameGroupItem.setVertical(false);
        dmlOperationNameGroupItem.setWidth("100%");
        dmlOperationNameGroupItem.setHeight("100%");
        dmlOperationNameGroupItem.setTitle("审计条件");
        dmlOperationNameGroupItem.setTitleOrientation(TitleOrientation.TOP);
        dmlOperationNameGroupItem.setWrap(false);
        dmlOperationNameGroupItem.setColSpan(2);

        // The condition radio lives in its own form under the tree, so it is shown and hidden
        // together with the tree's canvas item.
        DynamicForm dmlForm = new DynamicForm();
        dmlForm.setFields(dmlOperationNameGroupItem);

        VLayout layout = new VLayout();
        // These percentages replace the full-height setting above and split the embedded layout
        // 70/30 between tree and conditions.
        dmlOperationTree.setHeight("70%");
        dmlForm.setHeight("30%");
        layout.addMember(dmlOperationTree);
        layout.addMember(dmlForm);

        treeCanvasItem = new CanvasItem();
        treeCanvasItem.setColSpan(2);
        treeCanvasItem.setTitle("对象");
        treeCanvasItem.setTitleOrientation(TitleOrientation.TOP);
        treeCanvasItem.setWidth("100%");
        treeCanvasItem.setHeight("100%");
        treeCanvasItem.setCanvas(layout);
        // The form keeps every type's items at all times; showItemByAuditOperationType only
        // toggles visibility, so hidden radios keep their values.
        List<FormItem> itemList = new ArrayList<FormItem>();
        itemList.add(auditOperationTypeGroupItem);
        itemList.addAll(ddlItemList);
        itemList.add(treeCanvasItem);
        itemList.addAll(macItemList);
        itemList.addAll(othItemList);
        form.setFields(itemList.toArray(new FormItem[0]));
    }

    //按审计操作类型显示对应的选项
    private void showItemByAuditOperationType(boolean ddl, boolean dml, boolean mac, boolean other) {
        // Shows the items of exactly one operation type and hides the rest; the first true flag
        // wins, and all false leaves visibility unchanged.
        if (ddl) {
            for (FormItem ddlItem : ddlItemList) {
                ddlItem.show();
            }
            treeCanvasItem.hide();
            dmlOperationNameGroupItem.hide();
            for (FormItem macItem : macItemList) {
                macItem.hide();
            }
            for (FormItem othItem : othItemList) {
                othItem.hide();
            }
            return;
        }

        if (dml) {
            for (FormItem ddlItem : ddlItemList) {
                ddlItem.hide();
            }
            treeCanvasItem.show();

            dmlOperationNameGroupItem.show();

            for (FormItem macItem : macItemList) {
                macItem.hide();
            }
            for (FormItem othItem : othItemList) {
                othItem.hide();
            }
            return;
        }

        if (mac) {
            for (FormItem ddlItem : ddlItemList) {
                ddlItem.hide();
            }
            treeCanvasItem.hide();
            dmlOperationNameGroupItem.hide();

            for (FormItem macItem : macItemList) {
                macItem.show();
            }
            for (FormItem othItem : othItemList) {
                othItem.hide();
            }
            return;
        }

        if (other) {
            for (FormItem ddlItem : ddlItemList) {
                ddlItem.hide();
            }
            treeCanvasItem.hide();
            dmlOperationNameGroupItem.hide();

            for (FormItem macItem : macItemList) {
                macItem.hide();
            }
            for (FormItem othItem : othItemList) {
                othItem.show();
            }
            return;
        }

    }

    /**
     * Fills the widgets built in createDialog, so those fields must already exist when this runs.
     */
    @Override
    protected void initDialog() {

        initGeneralPage();
        initRuleOptionPage();
    }

    private void initGeneralPage() {
        // Slot 0 is the "all users" label and slots 1..n hold the user names in list order;
        // getUserId turns the label into "-1".
        String[] unames = new String[users.size() + 1];
        unames[0] = "所有用户";
        for (int i = 1; i < unames.length; i++) {
            unames[i] = users.get(i - 1).getName();
        }
        userNameSelectItem.setValueMap(unames);
        succFlagSelectItem.setValueMap(SUCC_TYPE);

        // Create mode uses "all users", the all-results label and zero for both counters.
        switch (actionType) {
            case 1: {
                userNameSelectItem.setValue(unames[0]);
                succFlagSelectItem.setValue(SUCC_TYPE[0]);
                intervalTextItem.setValue(0);
                timeTextItem.setValue(0);
            }
            break;
            case 2: {
                this.ruleNameTextItem.setValue(rule.getName());
                // The name is fixed once the rule exists, and checkFields only copies it into
                // tempRule when creating.
                this.ruleNameTextItem.setDisabled(true);
                userNameSelectItem.setValue(getUserName(rule.getUserId()));
                // Reverses the mapping in checkFields; any other stored value leaves the select
                // empty.
                String str = rule.getWhenever();
                if(CStringUtil.equals(str, "ALL"))
                    succFlagSelectItem.setValue(SUCC_TYPE[0]);
                else if(CStringUtil.equals(str, "SUCCESSFUL"))
                    succFlagSelectItem.setValue(SUCC_TYPE[1]);
                else if(CStringUtil.equals(str, "FAIL"))
                    succFlagSelectItem.setValue(SUCC_TYPE[2]);
                intervalTextItem.setValue(rule.getInterval());
                timeTextItem.setValue(rule.getTimes());
                // Fills the tables with the rule's stored limits when the lists are present; null
                // lists leave them empty.
                List<ConnectionLimit> ips = rule.getAllowIpList();
                if(ips != null)
                    this.ipLimitTable.setElements(ips.toArray());
                List<ConnectionLimit> dts = rule.getAllowDtList();
                if(dts != null)
                    this.dtLimitTable.setElements(dts.toArray());
            }
            break;
            default:
                break;
        }
    }

    private void initRuleOptionPage() {
        auditOperationTypeGroupItem.setValueMap(AUDIT_OPERATION_TYPE);

        // A new rule starts on the DDL type with the DDL radios shown.
        if (actionType == 1) {
            this.showItemByAuditOperationType(true, false, false, false);
            auditOperationTypeGroupItem.setValue(AUDIT_OPERATION_TYPE[0]);
        } else {
            // Seeds auditOperationId with the stored operation, so saving a non-DML rule without
            // touching the radios keeps its operation.
            auditOperationId = rule.getOptType();
            // An object id of "-1" marks a rule not tied to a table, view or routine; checkFields
            // writes the same marker for every non-DML type.
            if (CStringUtil.equals(rule.getObjId(), "-1")) {
                // subType 0, 2 and 3 select DDL, MAC and other; any other value leaves the type
                // radio unset and visibility unchanged.
                switch (subType) {
                    case 0: {//sql
                        auditOperationTypeGroupItem.setValue(AUDIT_OPERATION_TYPE[0]);
                        this.showItemByAuditOperationType(true, false, false, false);
                    }
                    break;
                    case 2: {//mac
                        auditOperationTypeGroupItem.setValue(AUDIT_OPERATION_TYPE[2]);
                        this.showItemByAuditOperationType(false, false, true, false);
                    }
                    break;
                    case 3: {//other
                        auditOperationTypeGroupItem.setValue(AUDIT_OPERATION_TYPE[3]);
                        this.showItemByAuditOperationType(false, false, false, true);
                    }
                    break;
                    default:
                        break;
                }
            }else{
                auditOperationTypeGroupItem.setValue(AUDIT_OPERATION_TYPE[1]);
                this.showItemByAuditOperationType(false, true, false, false);
                // Looks for the root child whose object id equals the rule's schema id; if none
                // matches, objNode stays at the root and the search below covers the whole tree.
                CommonTreeNode objNode = (CommonTreeNode)dmlOperationTree.getData().getRoot();
                List<CommonTreeNode> schNodes = objNode.getChildNodes();
                for(CommonTreeNode schNode : schNodes){
                    DatabaseObject dbobj = (DatabaseObject)schNode.getNodeObject();
                    if(dbobj != null && CStringUtil.equals(dbobj.getId(), rule.getSchemaId())){
                        objNode = schNode;
                        break;
                    }
                }
                // Depth-first search for the rule's object under the chosen schema; null means it
                // was not found and the tree is left unselected.
                objNode = this.getObjNode(objNode, rule.getObjId());
                //打开对象树
                if(objNode != null){
                    // Opens the parent folder so the selected node is visible, then loads the
                    // condition radios for it; setDMLOperationNameGroupItemValueMap then
                    // preselects optType because the node's id matches the rule.
                    dmlOperationTree.getTree().openFolder(objNode.getParentNode());
                    dmlOperationTree.selectSingleRecord(objNode);

                    this.getObjAuditConds(objNode);
                }
            }
        }
    }

    /**
     * Pre-order depth-first search returning the first node whose object id equals objId; a null
     * start node gives null.
     */
    private CommonTreeNode getObjNode(CommonTreeNode node, String objId){
        if(node == null)
            return null;
        DatabaseObject dbobj = (DatabaseObject)node.getNodeObject();
        if(dbobj != null && CStringUtil.equals(dbobj.getId(), objId)){
            return node;
        }
        List<CommonTreeNode> nodes = node.getChildNodes();
        CommonTreeNode objNode;
        for(CommonTreeNode tnode : nodes){
            objNode = getObjNode(tnode, objId);
            if(objNode != null)
                return objNode;
        }
        return null;
    }

    //获取指定对象的审计条件
    private void getObjAuditConds(CommonTreeNode snode){
        // Chooses the operation list from the node's class: procedures and functions share one
        // list, and any other node gets an empty radio.
        if (snode instanceof TableNode) {
            this.setDMLOperationNameGroupItemValueMap(tabValueMap, snode);
        } else if (snode instanceof ViewNode) {
            this.setDMLOperationNameGroupItemValueMap(viewValueMap, snode);
        } else if (snode instanceof ProcedureNode ||
                snode instanceof  FunctionNode) {
            this.setDMLOperationNameGroupItemValueMap(procValueMap, snode);
        }else if(snode instanceof TriggerNode){
            this.setDMLOperationNameGroupItemValueMap(trigValueMap, snode);
        }else {
            this.setDMLOperationNameGroupItemValueMap(null, snode);
        }
    }

    /**
     * Sorts the keys ascending by exchanging pairs whenever an earlier key is larger, then copies
     * entries in that order. For keys {5, 1, 3} the map iterates 1, 3, 5. The argument must be
     * non-null since keySet is called on it directly.
     */
    private LinkedHashMap<Integer, String>getLinkedHashMap(HashMap<Integer, String> result){
        Integer[] keyArray = result.keySet().toArray(new Integer[0]);
        int temp = 0;
        for(int i =0;i < keyArray.length;i++){
            for(int j = i;j < keyArray.length;j++){
                if(keyArray[i] > keyArray[j]){
                    temp = keyArray[i];
                    keyArray[i] = keyArray[j];
                    keyArray[j] = temp;
                }
            }
        }
        LinkedHashMap<Integer, String> valueMap = new LinkedHashMap<Integer, String>();
        for(Integer key : keyArray){
            valueMap.put(key, result.get(key));
        }
        return valueMap;
    }

    /**
     * Replaces the condition radio's choices with the map's entries, keys turned into strings in
     * map order; a null map leaves the radio with no choices.
     */
    private void setDMLOperationNameGroupItemValueMap(LinkedHashMap<Integer, String> result, CommonTreeNode snode) {
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        if (result != null) {
            for (Integer key : result.keySet()) {
                valueMap.put(String.valueOf(key), result.get(key));
            }
        }
        this.dmlOperationNameGroupItem.setValueMap(valueMap);

        // Preselects the stored operation only when the node is the rule's own object, so a
        // different object shows its choices with nothing selected.
        DatabaseObject dbobj = (DatabaseObject)snode.getNodeObject();
        if(dbobj != null && CStringUtil.equals(dbobj.getId(), this.rule.getObjId())){
            dmlOperationNameGroupItem.setValue(optType);
        }
    }

    /**
     * Returns the name of the user whose id matches, or the "all users" label when none does.
     */
    private String getUserName(String userId) {
        for(User user : users){
            if(CStringUtil.equals(userId, user.getId())){
                return user.getName();
            }
        }
        return "所有用户";
    }

    /**
     * Reverse of getUserName; the "all users" label and any unknown name give "-1".
     */
    private String getUserId(String userName){
        for(User user : users){
            if(CStringUtil.equals(userName, user.getName())){
                return user.getId();
            }
        }
        return "-1";
    }

    /**
     * Asks the server for DDL text and shows it on the DDL page; a failure only opens an error
     * dialog and leaves the old text.
     */
    @Override
    protected void buildDDL() {
        if (1 == actionType) {
            // Create sends only tempRule; the modify call below also sends the unchanged rule so
            // old and new values reach the service together.
            this.auditService.buildAuditRuleCreateDDL(httpSession, tempRule, userName, schName, objName, new AsyncCallback<String>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取DDL失败!", caught);
                }

                @Override
                public void onSuccess(String result) {
                    AuditRuleDialog.this.setDDL(result);
                }
            });
        }else{
            this.auditService.buildAuditRuleModifyDDL(httpSession, tempRule, rule, userName, schName, objName, new AsyncCallback<String>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取DDL失败", caught);
                }

                @Override
                public void onSuccess(String result) {
                    AuditRuleDialog.this.setDDL(result);
                }
            });
        }

    }

    /**
     * Saves through the service; on failure the error is shown and the dialog is re-enabled so the
     * user can correct and retry.
     */
    @Override
    protected void okPressed() {
        if (1 == actionType) {
            this.auditService.createAuditRule(httpSession, tempRule, userName, schName, objName, new AsyncCallback<AuditRule>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("创建设计规则失败", caught);
                    AuditRuleDialog.this.enableDialog();
                }
                @Override
                public void onSuccess(AuditRule result) {
                    // Copies the edited values into rule first, so the node added for the new rule
                    // and the existing tree node carry the saved values.
                    AuditRuleDialog.this.resetRule();
                    AuditRuleDialog.this.addNewNode();
                    AuditRuleDialog.this.destroy();
                }
            });
        } else {
            this.auditService.modifyAuditRule(httpSession, tempRule, rule, userName, schName, objName, new AsyncCallback<AuditRule>() {
                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("修改设计规则失败", caught);
                    AuditRuleDialog.this.enableDialog();
                }
                @Override
                public void onSuccess(AuditRule result) {
                    AuditRuleDialog.this.resetRule();
                    AuditRuleDialog.this.destroy();
                }
            });
        }
    }

    //将编辑后的值写回原规则对象
    private void resetRule()
    {
        // Copies everything except id and name, which stay fixed after creation; when creating,
        // tempRule is rule, so these copies leave it as it was.
        this.rule.setUserId(this.tempRule.getUserId());
        this.rule.setSchemaId(this.tempRule.getSchemaId());
        this.rule.setObjId(this.tempRule.getObjId());
        this.rule.setOptType(this.tempRule.getOptType());
        this.rule.setWhenever(this.tempRule.getWhenever());
        this.rule.setAllowIpList(this.tempRule.getAllowIpList());
        this.rule.setAllowDtList(this.tempRule.getAllowDtList());
        this.rule.setInterval(this.tempRule.getInterval());
        this.rule.setTimes(this.tempRule.getTimes());
    }

    /**
     * Copies widget values into tempRule and the name fields. With check true, a missing name or
     * condition opens an error, switches to the page concerned and returns false. With check
     * false, the same values are collected without those checks.
     */
    @Override
    protected boolean checkFields(boolean check) {
        // The name is read only when creating; in modify mode tempRule already carries it from the
        // constructor.
        if (this.actionType == 1) {
            String value = CStringUtil.trimToEmpty(ruleNameTextItem.getValueAsString());
            if (CStringUtil.isEmpty(value) && check) {
                SimpleMessageDialog.openError("规则名不能为空");
                selectPage(0);
                return false;
            }
            tempRule.setName(value);
        }

        // The selected label is kept for the service call and also turned into a user id; "all
        // users" becomes "-1".
        this.userName = userNameSelectItem.getValueAsString();
        tempRule.setUserId(this.getUserId(userName));

        // An empty or unknown selection leaves whenever as it was on tempRule.
        String value = succFlagSelectItem.getValueAsString();
        if(CStringUtil.equals(value, SUCC_TYPE[0])) //全部
            tempRule.setWhenever("ALL");
        else if(CStringUtil.equals(value, SUCC_TYPE[1])) //SUCCESSFUL
            tempRule.setWhenever("SUCCESSFUL");
        else if(CStringUtil.equals(value, SUCC_TYPE[2])) //FAIL
            tempRule.setWhenever("FAIL");
        // Both counters are stored as trimmed strings, so an empty field becomes "" rather than 0.
        value = intervalTextItem.getValueAsString();
        tempRule.setInterval(CStringUtil.trimToEmpty(value));
        value = timeTextItem.getValueAsString();
        tempRule.setTimes(CStringUtil.trimToEmpty(value));

        // An empty table stores null instead of an empty list; each element is cast to
        // ConnectionLimit, which the tables must hold.
        Object[] elements = ipLimitTable.getElements();
        if(elements == null || elements.length == 0){
            tempRule.setAllowIpList(null);
        }else{
            List<ConnectionLimit> ipList = new ArrayList<ConnectionLimit>();
            for(Object element : elements){
                ipList.add((ConnectionLimit)element);
            }
            tempRule.setAllowIpList(ipList);
        }

        elements = dtLimitTable.getElements();
        if(elements == null || elements.length == 0){
            tempRule.setAllowDtList(null);
        }else{
            List<ConnectionLimit> dtList = new ArrayList<ConnectionLimit>();
            for(Object element : elements){
                dtList.add((ConnectionLimit)element);
            }
            tempRule.setAllowDtList(dtList);
        }

        Integer type = null;
        value = auditOperationTypeGroupItem.getValueAsString();

        // Every type except DML stores the operation from auditOperationId and clears the object
        // part of the rule.
        if(!CStringUtil.equalsIgnoreCase(value, AUDIT_OPERATION_TYPE[1])){//除了tvdml
            type = auditOperationId;
            if (type == null && check) {
                SimpleMessageDialog.openError("没有指定审计条件");
                selectPage(1);
                return false;
            }
            // The schema and object ids are set to "-1", the marker initRuleOptionPage tests when
            // reopening the rule.
            objName = null;
            schName = null;
            tempRule.setSchemaId("-1");
            tempRule.setObjId("-1");
            tempRule.setOptType(type);
        } else {
            // Radio values are the operation keys written as strings, so they parse back to the
            // Integer key; no selection gives null.
            type = this.dmlOperationNameGroupItem.getValueAsString() == null ? null : Integer.valueOf(this.dmlOperationNameGroupItem.getValueAsString());
            if (type == null && check) {
                SimpleMessageDialog.openError("没有指定审计条件");
                selectPage(1);
                return false;
            }
            tempRule.setOptType(type);

            // Without a tree selection the method returns true at once, leaving tempRule's schema
            // and object ids, schName and objName as they were.
            CommonTreeNode sNode = (CommonTreeNode)this.dmlOperationTree.getSelectedRecord();
            if(sNode == null)
                return true;

            this.objName = ((DatabaseObject)sNode.getNodeObject()).getName();
            tempRule.setObjId(((DatabaseObject)sNode.getNodeObject()).getId());

            //获取选择其所在的schema
            CommonTreeNode pNode = sNode.getParentNode();
            // Walks up from the selected object to the nearest SchemaNode ancestor; if there is
            // none, the schema id and name are not changed.
            while(pNode != null && !(pNode instanceof SchemaNode)){
                pNode = pNode.getParentNode();
            }
            if(pNode != null){
                this.schName = ((DatabaseObject)pNode.getNodeObject()).getName();
                tempRule.setSchemaId(((DatabaseObject)pNode.getNodeObject()).getId());
            }
        }
        return true;
    }

    /**
     * Builds the single-selection object tree without header, border or popup menu.
     */
    private CommonTree getObjPrivilegeTree() {
        CommonTree ret = new CommonTree(){
            @Override
            protected boolean showColumnHeader() {
                return false;
            }

            @Override
            protected SelectionStyle getRecordSelectionStyle() {
                return SelectionStyle.SINGLE;
            }

            @Override
            protected boolean showTreeBorder() {
                return false;
            }

            @Override
            protected boolean showPopupMenu() {
                return false;
            }

            // Clears the current condition before reloading choices for the clicked node, so no
            // value from the previous object's list stays selected.
            @Override
            protected void onSingleClick(RecordClickEvent event) {
                dmlOperationNameGroupItem.clearValue();
                CommonTreeNode snode = (CommonTreeNode) event.getRecord();
                AuditRuleDialog.this.getObjAuditConds(snode);
            }
        };
        return ret;
    }

}
