/*
 * Lets the user create one level or range, or a numbered batch of them, under the policy taken
 * from the parent tree node. The constructor fixes the object type and reads the policy from the
 * parent's Levels or Ranges object. addGeneralPage builds the form, where a radio group switches
 * between single fields (name, number) and batch fields (count, prefix, start number). checkFields
 * validates the form and rebuilds levelList or rangeList, along with the shared nodeList of
 * matching tree nodes. buildDDL and okPressed send whatever list the latest checkFields call
 * produced, which is null before any call.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.LevelNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.RangeNode;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Level;
import com.norrolix.manager.model.Levels;
import com.norrolix.manager.model.Policy;
import com.norrolix.manager.model.Range;
import com.norrolix.manager.model.Ranges;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建等级和范围对话框
 */
public class LevelRangeDialog extends DatabaseObjectDialog
{
    /** 等级 */
    public static final int LEVEL = 1;
    /** 范围 */
    public static final int RANGE = 2;

    /** 策略名文本框 */
    private TextItem policyNameTextItem;
    /** 创建方式单选组 */
    private RadioGroupItem createTypeRadioGroupItem;
    /** 名称文本框 */
    private CommonCaseTextItem nameTextItem;
    /** 编号文本框 */
    private TextItem numTextItem;
    /** 数量文本框 */
    private TextItem countTextItem;
    /** 名前缀文本框 */
    private CommonCaseTextItem namePrefixTextItem;
    /** 起始编号文本框 */
    private TextItem startNumTextItem;

    /** 对象类型 */
    private int objType;
    /** 对象类型名 */
    private String objTypeName;

    /** 标题图标 */
    private String titleImage;

    /** 策略 */
    private Policy policy;

    /**
     * Rebuilt by every checkFields call when objType is LEVEL and null until the first one;
     * buildDDL and okPressed send it to the policy service.
     */
    private List<Level> levelList;

    /**
     * Range counterpart of levelList: rebuilt by checkFields when objType is RANGE and null until
     * then.
     */
    private List<Range> rangeList;

    /** 树节点列表 */
    private List<ToolTreeNode> nodeList;

    /** 父节点 */
    private ToolTreeNode parentNode;

    /** 策略服务的异步接口 */
    private IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);

    /** 创建方式值 */
    private static final String[] createTypeValues =
    { "创建单个", "创建多个" };

    /**
     * 构造函数
     */
    public LevelRangeDialog(int actionType, List<ToolTreeNode> nodeList, ToolTreeNode parentNode, int objType)
    {
        // The same nodeList object is stored below, so nodes that checkFields adds to it are
        // visible through the reference given to the superclass.
        super(actionType, parentNode, nodeList);

        this.objType = objType;
        this.parentNode = parentNode;
        this.nodeList = nodeList;

        // The cast requires the parent node's object to match objType, Levels for LEVEL and Ranges
        // for RANGE, or a ClassCastException is thrown. Any other objType leaves objTypeName,
        // titleImage and policy null.
        if (objType == LEVEL)
        {
            objTypeName = "等级";
            titleImage = Images.LEVEL;
            Levels levels = (Levels) parentNode.getNodeObject();
            policy = levels.getPolicy();
        }
        else if (objType == RANGE)
        {
            objTypeName = "范围";
            titleImage = Images.RANGE;
            Ranges ranges = (Ranges) parentNode.getNodeObject();
            policy = ranges.getPolicy();
        }
    }

    @Override
    protected void createDialog()
    {
        addGeneralPage();
        addDDLPage();

        // 设置标题
        String title = StyleUtil.imgHTML(titleImage, 1) + "新建" + objTypeName;
        // For a level the title reads "新建等级" after the icon HTML.
        setTitle(title);
    }

    /**
     * 添加“常规”页
     */
    private void addGeneralPage()
    {
        DynamicForm form = newPage("常规");
        // Each title takes one column; most inputs span the remaining two, while the two number
        // fields span one.
        form.setNumCols(3);

        policyNameTextItem = new TextItem();
        policyNameTextItem.setTitle("策略名");
        policyNameTextItem.setWrapTitle(false);
        policyNameTextItem.setWidth("*");
        policyNameTextItem.setColSpan(2);

        createTypeRadioGroupItem = new RadioGroupItem();
        createTypeRadioGroupItem.setTitle("创建方式");
        createTypeRadioGroupItem.setWrapTitle(false);
        createTypeRadioGroupItem.setWidth("*");
        createTypeRadioGroupItem.setVertical(false);
        createTypeRadioGroupItem.setValueMap(createTypeValues);
        createTypeRadioGroupItem.setColSpan(2);

        // The argument is 1 when the add-double-quote preference is off and 0 when it is on; the
        // prefix field below uses the same rule.
        nameTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
        nameTextItem.setTitle(objTypeName + "名");
        nameTextItem.setWrapTitle(false);
        nameTextItem.setWidth("*");
        nameTextItem.setColSpan(2);

        numTextItem = new TextItem();
        numTextItem.setTitle(objTypeName + "编号");
        numTextItem.setWrapTitle(false);
        numTextItem.setWidth("*");
        numTextItem.setHint("<nobr>0~9999</nobr>");
        // Only digit keystrokes are accepted, so a minus sign cannot be typed; the 0~9999 range
        // itself is checked in checkFields.
        numTextItem.setKeyPressFilter("[0-9]");
        numTextItem.setColSpan(1);

        countTextItem = new TextItem();
        countTextItem.setTitle(objTypeName + "数量");
        countTextItem.setWrapTitle(false);
        countTextItem.setWidth("*");
        countTextItem.setKeyPressFilter("[0-9]");
        countTextItem.setColSpan(2);
        // The batch fields start hidden to match the single-create choice that initDialog selects.
        countTextItem.setVisible(false);

        namePrefixTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
        namePrefixTextItem.setTitle(objTypeName + "名前缀");
        namePrefixTextItem.setWrapTitle(false);
        namePrefixTextItem.setWidth("*");
        namePrefixTextItem.setColSpan(2);
        namePrefixTextItem.setVisible(false);

        startNumTextItem = new TextItem();
        startNumTextItem.setTitle(objTypeName + "起始编号");
        startNumTextItem.setWrapTitle(false);
        startNumTextItem.setWidth("*");
        startNumTextItem.setHint("<nobr>0~9999</nobr>");
        startNumTextItem.setKeyPressFilter("[0-9]");
        startNumTextItem.setColSpan(1);
        startNumTextItem.setVisible(false);

        createTypeRadioGroupItem.addChangedHandler(new ChangedHandler()
        {
            @Override
            public void onChanged(ChangedEvent event)
            {
                // The value is compared with the first option ignoring case; any other value
                // counts as batch mode and swaps which field set is shown.
                if (CStringUtil.equalsIgnoreCase(createTypeRadioGroupItem.getValueAsString(), createTypeValues[0].toString()))
                {
                    nameTextItem.show();
                    numTextItem.show();
                    countTextItem.hide();
                    namePrefixTextItem.hide();
                    startNumTextItem.hide();
                }
                else
                {
                    nameTextItem.hide();
                    numTextItem.hide();
                    countTextItem.show();
                    namePrefixTextItem.show();
                    startNumTextItem.show();
                }
            }
        });

        form.setFields(new FormItem[]
        { policyNameTextItem, createTypeRadioGroupItem, nameTextItem, numTextItem, countTextItem, namePrefixTextItem, startNumTextItem });
    }

    @Override
    protected void initDialog()
    {
        policyNameTextItem.setValue(policy.getName());
        // The policy comes from the parent node and is fixed, so its name is display-only.
        policyNameTextItem.setDisabled(true);
        // Single-create is the default, which matches the field visibility set up in
        // addGeneralPage.
        createTypeRadioGroupItem.setValue(createTypeValues[0].toString());
    }

    @Override
    protected void buildDDL()
    {
        switch (objType)
        {
            case LEVEL:
                // levelList is sent as checkFields last built it; the service returns one
                // statement per level.
                policyService.buildLevelCreateDDL(httpSession, policy, levelList, new AsyncCallback<List<String>>()
                {
                    public void onFailure(Throwable caught)
                    {
                        SimpleMessageDialog.openError("获取DDL失败", caught);
                    }

                    public void onSuccess(List<String> ddlList)
                    {
                        StringBuilder sql = new StringBuilder(64);
                        for (String str : ddlList)
                        {
                            // Each statement is followed by a blank line, so statements A and B
                            // give "A\n\nB\n\n"; an empty list gives empty DDL.
                            sql.append(str + "\n" + "\n");
                        }
                        setDDL(sql.toString());
                    }
                });
                break;

            case RANGE:
                policyService.buildRangeCreateDDL(httpSession, policy, rangeList, new AsyncCallback<List<String>>()
                {
                    public void onFailure(Throwable caught)
                    {
                        SimpleMessageDialog.openError("获取DDL失败", caught);
                    }

                    public void onSuccess(List<String> ddlList)
                    {
                        StringBuilder sql = new StringBuilder(64);
                        for (String str : ddlList)
                        {
                            sql.append(str + "\n" + "\n");
                        }
                        setDDL(sql.toString());
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected void okPressed()
    {
        // Fields are not re-validated here; the current list is sent as it stands. On success the
        // new nodes are added and the dialog is destroyed. On failure it stays open and is
        // re-enabled for another try.
        switch (objType)
        {
            case LEVEL:
                policyService.createLevel(httpSession, policy, levelList, new AsyncCallback<Void>()
                {
                    public void onSuccess(Void v)
                    {
                        addNewNodes();
                        destroy();
                    }

                    public void onFailure(Throwable caught)
                    {
                        SimpleMessageDialog.openError("创建等级失败", caught);
                        enableDialog();
                    }
                });
                break;

            case RANGE:
                policyService.createRange(httpSession, policy, rangeList, new AsyncCallback<Void>()
                {
                    public void onFailure(Throwable caught)
                    {
                        SimpleMessageDialog.openError("创建范围失败", caught);
                        enableDialog();
                    }

                    public void onSuccess(Void v)
                    {
                        addNewNodes();
                        destroy();
                    }
                });
                break;

            default:
                break;

        }
    }

    @Override
    protected boolean checkFields(boolean check)
    {
        // Only the list for objType is replaced. The other list keeps its earlier value, or null.
        Level level = null;
        Range range = null;
        // Every false return below happens before anything is added. On failure the fresh list
        // stays empty and nodeList is left as it was.
        if (objType == LEVEL)
        {
            levelList = new ArrayList<Level>();
        }
        else
        {
            rangeList = new ArrayList<Range>();
        }

        // Any value other than the single-create option goes to batch creation.
        if (!CStringUtil.equalsIgnoreCase(createTypeRadioGroupItem.getValueAsString(), createTypeValues[0].toString()))
        {
            int count = 0;
            int startNum = 0;
            String val = CStringUtil.trimToEmpty(countTextItem.getValueAsString());
            if (CStringUtil.isEmpty(val))
            {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(objTypeName + "数量不能为空");
                selectPage(0);
                countTextItem.focusInItem();
                return false;
            }
            else
            {
                try
                {
                    // Digits too large for an int throw NumberFormatException, which maps to -1
                    // and the same "invalid" message as zero. Count has no upper limit here.
                    count = Integer.valueOf(val);
                }
                catch (NumberFormatException e)
                {
                    count = -1;
                }
                if (count <= 0)
                {
                    com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(objTypeName + "数量设置无效");
                    selectPage(0);
                    countTextItem.focusInItem();
                    return false;
                }
            }
            val = CStringUtil.trimToEmpty(namePrefixTextItem.getValueAsString());
            if (CStringUtil.isEmpty(val))
            {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(objTypeName + "名前缀不能为空");
                selectPage(0);
                namePrefixTextItem.focusInItem();
                return false;
            }
            String prefix = val;

            val = CStringUtil.trimToEmpty(startNumTextItem.getValueAsString());
            if (CStringUtil.isEmpty(val))
            {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(objTypeName + "起始编号不能为空");
                selectPage(0);
                startNumTextItem.focusInItem();
                return false;
            }
            else
            {
                try
                {
                    startNum = Integer.valueOf(val);
                }
                catch (NumberFormatException e)
                {
                    startNum = -1;
                }
                // Only the start number is limited to 0..9999. Each later number in the batch is
                // startNum + i.
                if (startNum < 0 || startNum > 9999)
                {
                    com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(objTypeName + "起始编号无效");
                    selectPage(0);
                    startNumTextItem.focusInItem();
                    return false;
                }
            }

            // The shared node list is cleared so repeated checks do not pile up nodes. The
            // single-creation branch below clears it as well.
            nodeList.clear();

            // Example: prefix "L", start 7, count 3 gives names L7, L8, L9 with ids "7", "8", "9".
            // Ids come from String.valueOf, so they never have leading zeros.
            if (objType == LEVEL)
            {
                // The list was created empty at the top of this call, so the batch always starts
                // from nothing.
                levelList.clear();
                for (int i = 0; i < count; i++)
                {
                    level = new Level();
                    level.setPolicy(policy);
                    level.setName(prefix + String.valueOf(startNum + i));
                    level.setId(String.valueOf(startNum + i));
                    levelList.add(level);
                    LevelNode levelNode = new LevelNode(parentNode, level);
                    // Each new node shares the parent's session.
                    levelNode.setHttpSession(parentNode.getHttpSession());
                    nodeList.add(levelNode);
                }
            }
            else
            {
                rangeList.clear();
                for (int i = 0; i < count; i++)
                {
                    range = new Range();
                    range.setPolicy(policy);
                    range.setName(prefix + String.valueOf(startNum + i));
                    range.setId(String.valueOf(startNum + i));
                    rangeList.add(range);
                    RangeNode rangeNode = new RangeNode(parentNode, range);
                    rangeNode.setHttpSession(parentNode.getHttpSession());
                    nodeList.add(rangeNode);
                }
            }
        }
        else
        {
            // The object is created before validation and is simply discarded if a check below
            // fails.
            if (objType == LEVEL)
            {
                level = new Level();
                level.setPolicy(policy);
            }
            else
            {
                range = new Range();
                range.setPolicy(policy);
            }

            String val = CStringUtil.trimToEmpty(nameTextItem.getValueAsString());
            if (CStringUtil.isEmpty(val))
            {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(objTypeName + "名不能为空");
                selectPage(0);
                nameTextItem.focusInItem();
                return false;
            }
            String name = val;

            val = CStringUtil.trimToEmpty(numTextItem.getValueAsString());
            if (CStringUtil.isEmpty(val))
            {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(objTypeName + "编号不能为空");
                selectPage(0);
                numTextItem.focusInItem();
                return false;
            }
            int numInt = -1;
            try
            {
                numInt = Integer.valueOf(val);
            }
            catch (NumberFormatException e)
            {
                numInt = -1;
            }
            // The same parse rules as the batch start number apply: empty, non-numeric,
            // overflowing or out-of-range input is rejected.
            if (numInt < 0 || numInt > 9999)
            {
                com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(objTypeName + "编号无效");
                selectPage(0);
                numTextItem.focusInItem();
                return false;
            }
            // The trimmed text is kept rather than the parsed int, so "007" passes the check as 7
            // but becomes id "007".
            String num = val;

            nodeList.clear();

            // Exactly one object and one matching tree node are added in single mode.
            if (objType == LEVEL)
            {
                level.setId(num);
                level.setName(name);
                levelList.add(level);
                LevelNode levelNode = new LevelNode(parentNode, level);
                levelNode.setHttpSession(parentNode.getHttpSession());
                nodeList.add(levelNode);
            }
            else
            {
                range.setId(num);
                range.setName(name);
                rangeList.add(range);
                RangeNode rangeNode = new RangeNode(parentNode, range);
                rangeNode.setHttpSession(parentNode.getHttpSession());
                nodeList.add(rangeNode);
            }

        }

        // Reached only when the list for objType and nodeList hold the same new objects, in the
        // same order.
        return true;
    }

    /**
     * Returns the live list built by the last checkFields call, or null if it has not run for
     * levels.
     */
    public List<Level> getLevelList()
    {
        return levelList;
    }

    /**
     * Returns the live range list from the last checkFields call, or null if it has not run for
     * ranges.
     */
    public List<Range> getRangeList()
    {
        return rangeList;
    }
}
