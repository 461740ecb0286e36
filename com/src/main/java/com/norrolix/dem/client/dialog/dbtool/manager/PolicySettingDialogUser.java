/*
 * Creates or edits one user's assignment to a policy: its four level names, its range and group
 * privilege rows and a privilege bit mask, all read and written through asynchronous calls to the
 * policy service. createDialog builds the widgets and initDialog fills them, so the init methods
 * assume the items already exist. Action 1 loads the levels, ranges and groups of a policy the
 * user does not yet have. Any other action runs separate callback chains that load the stored
 * level names, the range and group privileges and the mask. checkFields copies the form into
 * tempUp and the cur lists, which buildDDL and okPressed send to the service; edits also send the
 * org values. After a successful save, resetField writes the saved levels and mask back into the
 * tree node's UserPolicy.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Group;
import com.norrolix.manager.model.Level;
import com.norrolix.manager.model.Policy;
import com.norrolix.manager.model.Range;
import com.norrolix.manager.model.RangeGroupPriv;
import com.norrolix.manager.model.UserPolicy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建/修改用户级策略
 */
public class PolicySettingDialogUser extends DatabaseObjectDialog {

    // general page
    private TextItem userNameTextItem;
    /**
     * The four level selects are linked: each one below max offers only the level chosen above it
     * and the levels after that one in the server's level list.
     */
    private SelectItem policyNameSelectItem;
    private SelectItem maxLevelNameSelectItem;
    private SelectItem defLevelNameSelectItem;
    private SelectItem rowLevelNameSelectItem;
    private SelectItem minLevelNameSelectItem;

    // range group page
    private RangeGroupPrivTable rangePrivTable;
    /**
     * Two instances of one table type, built with true for ranges and false for groups, the same
     * flag passed to getRangeGroupPrivList and resetPrivValue.
     */
    private RangeGroupPrivTable groupPrivTable;

    // privilege
    private CheckboxItem readCheckboxItem;
    /**
     * Each checkbox stands for one bit of the privilege mask, which initPrivPage decodes and
     * checkFields encodes.
     */
    private CheckboxItem fullCheckboxItem;
    private CheckboxItem writeUpCheckboxItem;
    private CheckboxItem writeDownCheckboxItem;
    private CheckboxItem writeAccrossCheckboxItem;

    /**
     * policyList and upList come from the caller; levelList, rangeList and groupList are replaced
     * on each server response for the selected policy.
     */
    private List<Policy> policyList;
    private List<UserPolicy> upList;
    private List<Level> levelList;
    private List<Range> rangeList;
    private List<Group> groupList;

    /**
     * The cur lists are rebuilt by checkFields from the rows whose read flag is ticked. The org
     * lists hold what the server returned for the stored assignment and stay null in create mode.
     */
    private List<RangeGroupPriv> curRangeList;
    private List<RangeGroupPriv> orgRangeList;
    private List<RangeGroupPriv> curGroupList;
    private List<RangeGroupPriv> orgGroupList;
    /**
     * Stored level names fetched in edit mode. They stay null in create mode and are passed
     * unchanged to the modify calls.
     */
    private String orgMaxLevel;
    private String orgMinLevel;
    private String orgDefLevel;
    private String orgRowLevel;
    /**
     * The stored mask, set only in edit mode; in create mode it stays 0.
     */
    private int orgPriv = 0;
    /**
     * Set once the last of the four level-name fetches succeeds. The level-list callback reads it
     * to decide whether to apply the stored levels.
     */
    private boolean orgLevelsLoaded = false;

    /**
     * up is the tree node's object. tempUp collects the form values, and in create mode it is the
     * same object.
     */
    private UserPolicy up;
    private UserPolicy tempUp;

    /**
     * Proxy made by GWT.create for the RPC interface. Every server call below goes through it and
     * returns its result in a callback.
     */
    private IPolicyServiceAsync policyService = (IPolicyServiceAsync)GWT.create(IPolicyService.class);

    public PolicySettingDialogUser(int actionType, ToolTreeNode dbObjectTreeNode, List<Policy> policyList,
            List<UserPolicy> upList) {
        // The base constructor receives the action and node before the fields below are set.
        super(actionType, dbObjectTreeNode);

        // The node object must be a UserPolicy that carries its user, since initGeneralPage reads
        // up.getUser().getName().
        this.up = (UserPolicy)dbObjectTreeNode.getNodeObject();
        this.policyList = policyList;
        this.upList = upList;

        // Action 1 creates: edits go straight into up. Any other action edits a copy holding only
        // policy and user, which resetField copies back after a successful save.
        if (actionType == 1) {
            tempUp = up;
        }
        else {
            tempUp = new UserPolicy();
            tempUp.setPolicy(up.getPolicy());
            tempUp.setUser(up.getUser());
        }
    }

    @Override
    protected String getDialogImg() {
        return Images.USER_POLICY;
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        return "用户策略";
    }

    /**
     * The pages are added in this order, and each add method assigns the item fields that
     * initDialog and checkFields later dereference.
     */
    @Override
    protected void createDialog() {
        addGeneralPage();
        addRangePage();
        addGroupPage();
        addPrivilegePage();
        addDDLPage();
    }

    private void addGeneralPage() {
        DynamicForm form = newPage("常规");

        // Filled from the node's user and disabled in initGeneralPage, so its value is never read
        // back in checkFields.
        userNameTextItem = new TextItem();
        userNameTextItem.setWidth("*");
        userNameTextItem.setTitle("用户名");
        userNameTextItem.setWrapTitle(false);

        policyNameSelectItem = new SelectItem();
        // Level and policy names come from the server, so they are shown escaped rather than as
        // HTML.
        policyNameSelectItem.setAttribute("escapeHTML", true);
        policyNameSelectItem.setWidth("*");
        policyNameSelectItem.setTitle("策略名");
        policyNameSelectItem.setWrapTitle(false);

        maxLevelNameSelectItem = new SelectItem();
        maxLevelNameSelectItem.setAttribute("escapeHTML", true);
        maxLevelNameSelectItem.setWidth("*");
        maxLevelNameSelectItem.setTitle("最高等级");
        maxLevelNameSelectItem.setWrapTitle(false);

        defLevelNameSelectItem = new SelectItem();
        defLevelNameSelectItem.setAttribute("escapeHTML", true);
        defLevelNameSelectItem.setWidth("*");
        defLevelNameSelectItem.setTitle("默认等级");
        defLevelNameSelectItem.setWrapTitle(false);

        rowLevelNameSelectItem = new SelectItem();
        rowLevelNameSelectItem.setAttribute("escapeHTML", true);
        rowLevelNameSelectItem.setWidth("*");
        rowLevelNameSelectItem.setTitle("行等级");
        rowLevelNameSelectItem.setWrapTitle(false);

        minLevelNameSelectItem = new SelectItem();
        minLevelNameSelectItem.setAttribute("escapeHTML", true);
        minLevelNameSelectItem.setWidth("*");
        minLevelNameSelectItem.setTitle("最低等级");
        minLevelNameSelectItem.setWrapTitle(false);

        // Changing the policy reloads its levels and, in create mode, rebuilds the range and group
        // tables for the new policy.
        policyNameSelectItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                policySelectedChanged(policyNameSelectItem.getValueAsString());
            }
        });
        // Example with levels [A,B,C,D]: choosing B as max limits default to [B,C,D] and keeps
        // default C if it was C. Row and min are then narrowed from whatever default now holds.
        maxLevelNameSelectItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                // Cascade order is max, then default, then row, then min. Each step reads the
                // value the step before may have just changed, so the calls must run in this
                // order.
                String lname = maxLevelNameSelectItem.getValueAsString();
                resetLevelSelectItem(defLevelNameSelectItem, lname);
                lname = defLevelNameSelectItem.getValueAsString();
                resetLevelSelectItem(rowLevelNameSelectItem, lname);
                lname = rowLevelNameSelectItem.getValueAsString();
                resetLevelSelectItem(minLevelNameSelectItem, lname);
            }
        });
        // A default change narrows only row and then min; max keeps its value and its full level
        // list.
        defLevelNameSelectItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                String lname = defLevelNameSelectItem.getValueAsString();
                resetLevelSelectItem(rowLevelNameSelectItem, lname);
                lname = rowLevelNameSelectItem.getValueAsString();
                resetLevelSelectItem(minLevelNameSelectItem, lname);
            }
        });
        // Row is the last link that narrows another item, so only min is reset here.
        rowLevelNameSelectItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                String lname = rowLevelNameSelectItem.getValueAsString();
                resetLevelSelectItem(minLevelNameSelectItem, lname);
            }
        });

        // The general page shows the user name, the policy and the levels from max down to min.
        form.setFields(new FormItem[]{userNameTextItem, policyNameSelectItem, maxLevelNameSelectItem,
                defLevelNameSelectItem, rowLevelNameSelectItem, minLevelNameSelectItem});
    }

    /**
     * The range table fills the whole page through a CanvasItem with no title that spans both form
     * columns.
     */
    private void addRangePage() {
        DynamicForm form = newPage("范围");
        form.setOverflow(Overflow.HIDDEN);

        rangePrivTable = new RangeGroupPrivTable(true);
        rangePrivTable.setWidth100();
        rangePrivTable.setHeight100();
        rangePrivTable.setBorder("1px solid var(--theme_border_color_default)");

        CanvasItem tableItem = new CanvasItem();
        tableItem.setShowTitle(false);
        tableItem.setColSpan(2);
        tableItem.setWidth("100%");
        tableItem.setHeight("100%");
        tableItem.setCanvas(rangePrivTable);

        form.setFields(new FormItem[]{tableItem});
    }

    /**
     * Built like the range page. In create mode its rows also carry a parent group name from
     * policySelectedChanged.
     */
    private void addGroupPage() {
        DynamicForm form = newPage("组");
        form.setOverflow(Overflow.HIDDEN);

        groupPrivTable = new RangeGroupPrivTable(false);
        groupPrivTable.setWidth100();
        groupPrivTable.setHeight100();
        groupPrivTable.setBorder("1px solid var(--theme_border_color_default)");

        CanvasItem tableItem = new CanvasItem();
        tableItem.setShowTitle(false);
        tableItem.setColSpan(2);
        tableItem.setWidth("100%");
        tableItem.setHeight("100%");
        tableItem.setCanvas(groupPrivTable);

        form.setFields(new FormItem[]{tableItem});
    }

    /**
     * The checkboxes span both columns with their left titles hidden. Their state is read only in
     * checkFields.
     */
    private void addPrivilegePage() {
        DynamicForm form = newPage("策略特权");

        readCheckboxItem = new CheckboxItem("读权限");
        readCheckboxItem.setWidth("*");
        readCheckboxItem.setShowTitle(false);
        readCheckboxItem.setColSpan(2);

        fullCheckboxItem = new CheckboxItem("完全");
        fullCheckboxItem.setWidth("*");
        fullCheckboxItem.setShowTitle(false);
        fullCheckboxItem.setColSpan(2);

        writeUpCheckboxItem = new CheckboxItem("向上写");
        writeUpCheckboxItem.setWidth("*");
        writeUpCheckboxItem.setShowTitle(false);
        writeUpCheckboxItem.setColSpan(2);

        writeDownCheckboxItem = new CheckboxItem("向下写");
        writeDownCheckboxItem.setWidth("*");
        writeDownCheckboxItem.setShowTitle(false);
        writeDownCheckboxItem.setColSpan(2);

        writeAccrossCheckboxItem = new CheckboxItem("交叉写");
        writeAccrossCheckboxItem.setWidth("*");
        writeAccrossCheckboxItem.setShowTitle(false);
        writeAccrossCheckboxItem.setColSpan(2);

        form.setFields(new FormItem[]{readCheckboxItem, fullCheckboxItem, writeUpCheckboxItem, writeDownCheckboxItem,
                writeAccrossCheckboxItem});
    }

    /**
     * In create mode only initGeneralPage does work, because the other three return at once. In
     * edit mode each runs its own server calls, and they can finish in any order.
     */
    @Override
    protected void initDialog() {
        initGeneralPage();
        initRangePage();
        initGroupPage();
        initPrivPage();
    }

    private void initGeneralPage() {
        // The user name always comes from the node, both when creating and when editing.
        userNameTextItem.setValue(up.getUser().getName());
        // The user comes from the tree node and is shown read-only.
        userNameTextItem.setDisabled(true);

        // Action 1 offers only policies the user does not yet have and then loads the first one's
        // levels, ranges and groups.
        if (actionType == 1) {
            // 新建时，可用的策略列表为：所有策略 - 已经应用的策略
            String[] valueArray = getPolicyNames(getApplyablePolicyList());
            policyNameSelectItem.setValueMap(valueArray);
            // An empty list leaves "", which checkFields rejects as an empty policy name.
            policyNameSelectItem.setValue(valueArray.length > 0 ? valueArray[0] : "");

            policySelectedChanged(policyNameSelectItem.getValueAsString());
        }
        else {
            // 编辑时，只显示策略名，且不能改变
            policyNameSelectItem.setValueMap(getPolicyNames(policyList));
            // The value map still lists every policy, so the stored name matches an entry even
            // though it is not applyable.
            policyNameSelectItem.setValue(up.getName());
            policyNameSelectItem.disable();

            // policySelectedChanged also loads the levels, and its callback resets all four
            // selects to the first level. Whichever of it and the level-name chain below finishes
            // last applies the stored levels, so they are not overwritten.
            policySelectedChanged(policyNameSelectItem.getValueAsString());

            // The four level names are fetched one after another. orgRowLevel is assigned last,
            // and only then are the selects filled, so every org level is known before it is used.
            // A failure at any step stops the chain and leaves the later org values null.
            policyService.getLabelLevelName(httpSession, up.getMaxLevel(), new AsyncCallback<String>() {

                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("获取最高等级名失败!", caught);
                }

                @Override
                public void onSuccess(String result) {
                    orgMaxLevel = result;

                    policyService.getLabelLevelName(httpSession, up.getMinLevel(), new AsyncCallback<String>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("获取最低等级名失败!", caught);
                        }

                        @Override
                        public void onSuccess(String result) {
                            orgMinLevel = result;

                            policyService.getLabelLevelName(httpSession, up.getDefLevel(), new AsyncCallback<String>() {

                                @Override
                                public void onFailure(Throwable caught) {
                                    SimpleMessageDialog.openError("获取默认等级名失败!", caught);
                                }

                                @Override
                                public void onSuccess(String result) {
                                    orgDefLevel = result;

                                    policyService.getLabelLevelName(httpSession, up.getRowLevel(),
                                            new AsyncCallback<String>() {

                                                @Override
                                                public void onFailure(Throwable caught) {
                                                    SimpleMessageDialog.openError("获取行等级名失败!", caught);
                                                }

                                                @Override
                                                public void onSuccess(String result) {
                                                    orgRowLevel = result;
                                                    orgLevelsLoaded = true;

                                                    if (levelList != null) {
                                                        applyOrgLevels();
                                                    }
                                                }

                                            });
                                }

                            });
                        }

                    });
                }

            });
        }
    }

    /**
     * Called only when levelList is non-null and orgLevelsLoaded is true. That matters because
     * resetLevelSelectItem reads levelList through getLowerLevelList.
     */
    private void applyOrgLevels() {
        // The four set calls come first, so narrowing the items below sees the stored values and
        // not the first-level defaults policySelectedChanged put in.
        maxLevelNameSelectItem.setValue(orgMaxLevel);
        defLevelNameSelectItem.setValue(orgDefLevel);
        rowLevelNameSelectItem.setValue(orgRowLevel);
        minLevelNameSelectItem.setValue(orgMinLevel);

        // Narrowing runs only after all four original values
        // are set, so each item keeps its stored level if
        // that level lies in range.
        resetLevelSelectItem(defLevelNameSelectItem, maxLevelNameSelectItem.getValueAsString());
        resetLevelSelectItem(rowLevelNameSelectItem, defLevelNameSelectItem.getValueAsString());
        resetLevelSelectItem(minLevelNameSelectItem, rowLevelNameSelectItem.getValueAsString());
    }

    /**
     * In create mode the range table is filled by policySelectedChanged with default rows.
     */
    private void initRangePage() {
        if (actionType == 1) {
            return;
        }

        // The privilege list must arrive before the ranges, because resetPrivValue reads
        // orgRangeList while each range row is built.
        policyService.getRangeGroupPrivList(httpSession, up, true, new AsyncCallback<List<RangeGroupPriv>>() {

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取范围组权限失败!", caught);
            }

            @Override
            public void onSuccess(List<RangeGroupPriv> result) {
                orgRangeList = result;

                policyService.getRanges(httpSession, up.getPolicy(), new AsyncCallback<List<Range>>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取范围失败!", caught);
                    }

                    @Override
                    public void onSuccess(List<Range> result) {
                        rangeList = result;

                        // One row per range of the stored policy, in the server's order, each with
                        // the stored flags if a stored entry has the same name.
                        for (Range range : rangeList) {
                            RangeGroupPriv priv = new RangeGroupPriv(range.getName());
                            resetPrivValue(priv, true);

                            // Rows are appended without clearing, because in edit mode this is the
                            // only place that fills the table.
                            rangePrivTable.addElement(priv);
                        }
                    }

                });
            }

        });
    }

    /**
     * The group counterpart of initRangePage. In create mode policySelectedChanged fills this
     * table.
     */
    private void initGroupPage() {
        if (actionType == 1) {
            return;
        }

        // orgGroupList must be set before the groups load, because resetPrivValue reads it for
        // each group row.
        policyService.getRangeGroupPrivList(httpSession, up, false, new AsyncCallback<List<RangeGroupPriv>>() {

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取范围组权限失败!", caught);
            }

            @Override
            public void onSuccess(List<RangeGroupPriv> result) {
                orgGroupList = result;

                policyService.getGroups(httpSession, up.getPolicy(), new AsyncCallback<List<Group>>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取组失败!", caught);
                    }

                    @Override
                    public void onSuccess(List<Group> result) {
                        groupList = result;

                        // Edit-mode group rows are built from the name alone, so they carry no
                        // parent group name, unlike the create-mode rows.
                        for (Group group : groupList) {
                            RangeGroupPriv priv = new RangeGroupPriv(group.getName());
                            resetPrivValue(priv, false);

                            groupPrivTable.addElement(priv);
                        }
                    }

                });
            }

        });

    }

    private void initPrivPage() {
        if (actionType == 1) {
            return;
        }

        // Kept as the stored mask, which buildDDL and okPressed send beside the new mask.
        orgPriv = up.getPriv();

        // orgPriv is a bit mask: 1 read, 2 full, 4 write up, 8 write down, 0x10 write across. A
        // stored value of 0x13 ticks read, full and write across.
        if ((orgPriv & 2) != 0) {
            fullCheckboxItem.setValue(true);
        }
        if ((orgPriv & 1) != 0) {
            readCheckboxItem.setValue(true);
        }
        if ((orgPriv & 0x10) != 0) {
            writeAccrossCheckboxItem.setValue(true);
        }
        if ((orgPriv & 8) != 0) {
            writeDownCheckboxItem.setValue(true);
        }
        if ((orgPriv & 4) != 0) {
            writeUpCheckboxItem.setValue(true);
        }
    }

    /**
     * An empty name or one that matches no policy returns without a server call, so the level
     * selects and tables keep their old contents.
     */
    private void policySelectedChanged(String name) {
        if (CStringUtil.isEmpty(name)) {
            return;
        }

        // First policy in policyList whose name matches, checked in list order.
        final Policy policy = getPolicy(name);
        if (policy == null) {
            return;
        }

        // 清除等级选择
        policyService.getLevels(httpSession, policy, true, new AsyncCallback<List<Level>>() {

            @Override
            public void onSuccess(List<Level> result) {
                // levelList is assigned before any select is narrowed, since getLowerLevelList
                // walks it.
                levelList = result;

                // Values are cleared before the value maps are replaced, so a level from the
                // previously selected policy is not left behind.
                maxLevelNameSelectItem.clearValue();
                minLevelNameSelectItem.clearValue();
                defLevelNameSelectItem.clearValue();
                rowLevelNameSelectItem.clearValue();

                List<String> valueList = new ArrayList<String>();
                for (Level level : result) {
                    valueList.add(level.getName());
                }

                // Each item gets its own array from toArray. All four start with every level of
                // the policy, in the server's order.
                maxLevelNameSelectItem.setValueMap(valueList.toArray(new String[0]));
                defLevelNameSelectItem.setValueMap(valueList.toArray(new String[0]));
                rowLevelNameSelectItem.setValueMap(valueList.toArray(new String[0]));
                minLevelNameSelectItem.setValueMap(valueList.toArray(new String[0]));

                // valueList.get(0) throws when the policy has no levels.
                maxLevelNameSelectItem.setValue(valueList.get(0));
                defLevelNameSelectItem.setValue(valueList.get(0));
                rowLevelNameSelectItem.setValue(valueList.get(0));
                minLevelNameSelectItem.setValue(valueList.get(0));

                // If the level-name chain already finished, this callback is the later of the two
                // and must apply the stored levels itself.
                if (orgLevelsLoaded) {
                    applyOrgLevels();
                }

                // When editing, the range and group tables are filled by initRangePage and
                // initGroupPage with the stored privileges, so they are not reset here.
                if (actionType == 2) {
                    return;
                }

                // 清除范围和组选择
                policyService.getRanges(httpSession, policy, new AsyncCallback<List<Range>>() {

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取范围失败!", caught);
                    }

                    @Override
                    public void onSuccess(List<Range> result) {
                        rangeList = result;

                        rangePrivTable.removeElements();
                        for (Range range : result) {
                            rangePrivTable.addElement(new RangeGroupPriv(range.getName()));
                        }

                        // Groups are requested only after ranges succeed. A range failure leaves
                        // the group table as it was.
                        policyService.getGroups(httpSession, policy, new AsyncCallback<List<Group>>() {

                            @Override
                            public void onFailure(Throwable caught) {
                                SimpleMessageDialog.openError("获取组失败!", caught);
                            }

                            @Override
                            public void onSuccess(List<Group> result) {
                                // groupList is assigned first because getParentGroupName searches
                                // it for each row added below.
                                groupList = result;

                                groupPrivTable.removeElements();
                                for (Group group : result) {
                                    // The parent name is looked up among this policy's groups. A
                                    // parent id with no match gives "".
                                    groupPrivTable.addElement(new RangeGroupPriv(group.getName(), getParentGroupName(
                                            groupList, group.getParentId())));
                                }
                            }

                        });
                    }
                });
            }

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取等级失败!", caught);
            }

        });
    }

    /**
     * Returns null when no name matches; each caller either stops or substitutes a Policy of its
     * own.
     */
    private Policy getPolicy(String name) {
        for (Policy policy : policyList) {
            if (CStringUtil.equals(policy.getName(), name)) {
                return policy;
            }
        }
        return null;
    }

    /**
     * The parameter shadows the field of the same name. Returns the first group whose id equals
     * pid.
     */
    private String getParentGroupName(List<Group> groupList, String pid) {
        for (Group group : groupList) {
            if (CStringUtil.equals(group.getId(), pid)) {
                return group.getName();
            }
        }
        return "";
    }

    /**
     * Narrows selectItem to lname and the levels below it, keeping the current choice if it is
     * still allowed and otherwise falling back to the first allowed level. An empty lname leaves
     * the item cleared and its old value map in place.
     */
    private void resetLevelSelectItem(SelectItem selectItem, String lname) {
        // The current value is read before clearValue discards it. Example with levels [A,B,C,D]
        // and lname B: the list becomes [B,C,D], a current D is kept, and a current A falls back
        // to B.
        String orgName = selectItem.getValueAsString();

        // 清除
        selectItem.clearValue();

        // Clearing happens first, so an empty lname still leaves the item without a value.
        if (CStringUtil.isEmpty(lname)) {
            return;
        }

        // 重新设置
        List<Level> lowerList = getLowerLevelList(lname);
        List<String> valueList = new ArrayList<String>();
        for (Level level : lowerList) {
            valueList.add(level.getName());
        }
        selectItem.setValueMap(valueList.toArray(new String[0]));

        // 尽可能设定原值
        int idx = valueList.indexOf(orgName);
        if (idx >= 0) {
            selectItem.setValue(orgName);
        }
        else {
            // valueList.get(0) throws when lname is not found in levelList, since the list is then
            // empty.
            selectItem.setValue(valueList.get(0));
        }
    }

    /**
     * Needs levelList set by policySelectedChanged first; before that arrives it is null and the
     * loop throws.
     */
    private List<Level> getLowerLevelList(String lname) {
        // idx counts the levels before the first one named lname, so with duplicate names the
        // first one wins.
        int idx = 0;
        for (Level level : levelList) {
            if (CStringUtil.equals(lname, level.getName())) {
                break;
            }
            idx++;
        }
        // Returns the chosen level and every level after it in levelList, so the server's level
        // order decides what counts as lower. For five levels with lname at index 2, this is
        // subList(2, 5), three entries. An unknown name leaves idx equal to size, which gives an
        // empty list.
        return levelList.subList(idx, levelList.size());
    }

    /**
     * Policies whose name already appears in upList are left out, matched by name. With no applied
     * policies, the caller gets policyList itself, not a copy.
     */
    private List<Policy> getApplyablePolicyList() {
        // upList is compared only by name, so upList must already hold every policy the user has.
        int upSize = upList.size();
        if (upSize == 0) {
            return policyList;
        }

        List<Policy> list = new ArrayList<Policy>();
        // i is declared outside the inner loop so that its final value shows whether a break
        // happened. i equal to upSize means no applied policy had this name. Example: policies
        // [P1,P2,P3] with applied [P2] gives [P1,P3].
        int i;
        for (Policy policy : policyList) {
            for (i = 0; i < upSize; i++) {
                if (CStringUtil.equals(policy.getName(), upList.get(i).getName())) {
                    break;
                }
            }
            if (upSize == i) {
                list.add(policy);
            }
        }

        return list;
    }

    /**
     * The names keep the list's order, so the first array entry is the first policy in the list.
     * An empty list gives an empty array.
     */
    private String[] getPolicyNames(List<Policy> policyList) {
        String[] names = new String[policyList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = policyList.get(i).getName();
        }
        return names;
    }

    /**
     * Copies read, write, def and row from the first stored entry with the same name. A name with
     * no stored entry keeps the defaults of a new RangeGroupPriv. A null stored list throws.
     */
    private void resetPrivValue(RangeGroupPriv priv, boolean range) {
        // range true reads orgRangeList and false reads orgGroupList. In edit mode both are set
        // before their rows are built.
        String name = priv.getName();
        List<RangeGroupPriv> privList = null;

        if (range) {
            privList = orgRangeList;
        }
        else {
            privList = orgGroupList;
        }

        for (RangeGroupPriv orgPriv : privList) {
            if (!CStringUtil.equals(orgPriv.getName(), name)) {
                continue;
            }

            priv.setRead(orgPriv.isRead());
            priv.setWrite(orgPriv.isWrite());
            priv.setDef(orgPriv.isDef());
            priv.setRow(orgPriv.isRow());
            break;
        }
    }

    /**
     * The DDL is built from curRangeList, curGroupList and tempUp, which only checkFields fills.
     * Before checkFields has run, the cur lists are still null.
     */
    @Override
    protected void buildDDL() {
        if (actionType == 1) {
            policyService.buildApplyUserPolicyDDL(httpSession, tempUp, curRangeList, curGroupList,
                    new AsyncCallback<List<String>>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("获取DDL失败!", caught);
                        }

                        @Override
                        public void onSuccess(List<String> result) {
                            // The builder starts at a capacity of 32 and grows as statements are
                            // appended in the order the server returned them.
                            StringBuilder sql = new StringBuilder(32);
                            for (String str : result) {
                                // Each statement is followed by a blank line.
                                sql.append(str + "\n" + "\n");
                            }
                            setDDL(sql.toString());
                        }

                    });
        }
        else {
            // The edit call passes each stored org value beside its current counterpart: the four
            // level names, the range and group lists and the mask.
            policyService.buildModifyUserPolicyDDL(httpSession, tempUp, orgMaxLevel, orgMinLevel, orgDefLevel,
                    orgRowLevel, curRangeList, orgRangeList, curGroupList, orgGroupList, orgPriv,
                    new AsyncCallback<List<String>>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("获取DDL失败!", caught);
                        }

                        @Override
                        public void onSuccess(List<String> result) {
                            StringBuilder sql = new StringBuilder(32);
                            for (String str : result) {
                                sql.append(str + "\n" + "\n");
                            }
                            setDDL(sql.toString());
                        }

                    });
        }
    }

    /**
     * Both branches send tempUp and the cur lists as checkFields left them. On success the dialog
     * is destroyed; on failure it stays open.
     */
    @Override
    protected void okPressed() {
        if (actionType == 1) {
            // In create mode tempUp is up, so the resetField call on success copies each value
            // onto itself.
            policyService.applyUserPolicy(httpSession, tempUp, curRangeList, curGroupList, new AsyncCallback<Void>() {

                @Override
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openError("应用策略失败!", caught);
                    // The dialog is enabled again only on failure, so the user can correct the
                    // input and retry.
                    enableDialog();
                }

                @Override
                public void onSuccess(Void result) {
                    // resetField runs before addNewNode, so the new node sees the saved values.
                    resetField();
                    addNewNode();
                    destroy();
                }

            });

        }
        else {
            // The stored values go with the current ones, in the same order as in buildDDL.
            policyService.modifyUserPolicy(httpSession, tempUp, orgMaxLevel, orgMinLevel, orgDefLevel, orgRowLevel,
                    curRangeList, orgRangeList, curGroupList, orgGroupList, orgPriv, new AsyncCallback<Void>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            SimpleMessageDialog.openError("修改策略失败!", caught);
                            enableDialog();
                        }

                        @Override
                        public void onSuccess(Void result) {
                            // Unlike creation, no new node is added: the existing node's
                            // UserPolicy is updated in place by resetField.
                            resetField();
                            destroy();
                        }

                    });
        }
    }

    /**
     * Copies the saved levels and privilege mask back into the tree node's object. The policy name
     * and the range and group lists are not copied.
     */
    private void resetField() {
        up.setMaxLevel(tempUp.getMaxLevel());
        up.setMinLevel(tempUp.getMinLevel());
        up.setRowLevel(tempUp.getRowLevel());
        up.setDefLevel(tempUp.getDefLevel());
        up.setPriv(tempUp.getPriv());
    }

    /**
     * When check is false, nothing is validated and no error is shown, but tempUp and the cur
     * lists are still filled and true is returned.
     */
    @Override
    protected boolean checkFields(boolean check) {
        String val;

        // The policy name is read only when creating. When editing, tempUp keeps the policy the
        // constructor copied from up.
        if (actionType == 1) {// policy name
            val = policyNameSelectItem.getValueAsString();
            if (check && CStringUtil.isEmpty(val)) {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("策略名不能为空");
                selectPage(0);
                policyNameSelectItem.focusInItem();
                return false;
            }
            Policy policy = getPolicy(val);
            // With check off, an unknown name is replaced by a Policy named "" so that tempUp
            // never holds a null policy.
            if (policy == null) {
                policy = new Policy();
                policy.setName("");
            }
            tempUp.setPolicy(policy);
            tempUp.setName(policy.getName());
        }

        // max level
        val = maxLevelNameSelectItem.getValueAsString();
        // Max level is the only required level. Default, row and min are stored as they are, even
        // when empty.
        if (check && CStringUtil.isEmpty(val)) {
            com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("最高等级不能为空");
            selectPage(0);
            maxLevelNameSelectItem.focusInItem();
            return false;
        }
        tempUp.setMaxLevel(val);

        // def level
        val = defLevelNameSelectItem.getValueAsString();
        tempUp.setDefLevel(val);

        // row level
        val = rowLevelNameSelectItem.getValueAsString();
        tempUp.setRowLevel(val);

        // min level
        val = minLevelNameSelectItem.getValueAsString();
        tempUp.setMinLevel(val);

        // range
        Object[] elements = rangePrivTable.getElements();
        // Only rows with read ticked are kept. Example: R1 read and R2 not read gives [R1],
        // whatever their other flags.
        curRangeList = new ArrayList<RangeGroupPriv>();
        for (Object element : elements) {
            RangeGroupPriv model = (RangeGroupPriv)element;
            if (model.isRead()) {
                curRangeList.add(model);
            }
        }

        // group
        elements = groupPrivTable.getElements();
        // Same filter as for ranges. The list is new on each call, so earlier results are not
        // carried over.
        curGroupList = new ArrayList<RangeGroupPriv>();
        for (Object element : elements) {
            RangeGroupPriv model = (RangeGroupPriv)element;
            if (model.isRead()) {
                curGroupList.add(model);
            }
        }

        // priv
        int priv = 0;
        // Encoding mirrors initPrivPage's decoding. Example: read and write down ticked give 1 | 8
        // = 9.
        if (readCheckboxItem.getValueAsBoolean()) {
            priv |= 1;
        }
        if (fullCheckboxItem.getValueAsBoolean()) {
            priv |= 2;
        }
        if (writeUpCheckboxItem.getValueAsBoolean()) {
            priv |= 4;
        }
        if (writeDownCheckboxItem.getValueAsBoolean()) {
            priv |= 8;
        }
        if (writeAccrossCheckboxItem.getValueAsBoolean()) {
            priv |= 0x10;
        }
        tempUp.setPriv(priv);

        // Reaching here means every required field passed, or that check was false.
        return true;
    }

}
