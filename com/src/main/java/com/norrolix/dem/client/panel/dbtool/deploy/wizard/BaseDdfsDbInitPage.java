/*
 * Base wizard page holding the distributed file system settings for a deployment: replica count,
 * region strategy, custom dmdfs.ini parameters and each instance's DRS group table. Subclasses
 * build their forms from the create* factories, which also store the items in fields, so those
 * factories must run before initDdfs or checkDdfs touch them. initDdfs copies metadata into the
 * items, or hides them all when the metadata is not on DDFS. checkDdfs reads the items back into
 * the metadata and returns false at the first invalid value. fillPage carries settings over from
 * earlier metadata, matching instances by instance name.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDDFS;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRSGroup;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseDdfsDbInitPage extends BaseDeployPage
{
    private TextItem copyNumItem;
    
    private SelectItem regionModeItem;
    
    private TextItem customerDfsIniParamItem;
    
    private CanvasItem epDrsItem;
    
    private CommonTable drsTable;
    
    protected BaseDdfsDbInitPage(String pageName, DeployMetaData metaData)
    {
        super(pageName, metaData);
    }
    
    @Override
    public void beforeNextPageShow(BooleanCallback callback)
    {
        
    }
    
    @Override
    public void afterCurrentPageShow()
    {
        
    }
    
    @Override
    protected void fillPage(DeployMetaData existMetaData)
    {
        // Copies replica count, region mode and the custom ini map from the earlier DDFS settings;
        // both metadata objects are cast, so both must be BaseDeployDDFSMetaData.
        super.fillPage(existMetaData);
        DeployDDFS ddfs = ((BaseDeployDDFSMetaData)metaData).getDeployDDFS();
        DeployDDFS existDdfs = ((BaseDeployDDFSMetaData)existMetaData).getDeployDDFS();
        ddfs.setCopyNum(existDdfs.getCopyNum());
        ddfs.setRegionMode(existDdfs.getRegionMode());
        
        List<DeployEp> eps = metaData.getDeployEps();
        List<DeployEp> existEps = existMetaData.getDeployEps();
        // Only instances found in the earlier list by instance name take over its DRS group; the
        // rest keep theirs, and getEpDrsElements later fills any that are still null.
        for (DeployEp ep : eps)
        {
            DeployEp existEp = findEpByInstanceName(existEps, ep.getInstName());
            if (existEp != null)
            {
                ep.setDrsGroup(existEp.getDrsGroup());
            }
        }
        ddfs.setModifyDfsIniValueMap(existDdfs.getModifyDfsIniValueMap());
    }
    
    @Override
    protected void doCreatePageLayout(VLayout pageLayout)
    {
        
    }
    
    protected List<FormItem> createDfsIniInitItems(int colSpan)
    {
        List<FormItem> items = new ArrayList<FormItem>();
        
        // Items are kept in fields so initDdfs and checkDdfs can show and read them later; calling
        // this again replaces the references.
        copyNumItem = new TextItem();
        copyNumItem.setTitle("副本数");
        copyNumItem.setColSpan(colSpan);
        copyNumItem.setWidth("*");
        
        /** 区块策略 */
        regionModeItem = new SelectItem();
        regionModeItem.setTitle("区块策略");
        regionModeItem.setColSpan(colSpan);
        regionModeItem.setWidth("*");
        regionModeItem.setValueMap(DeployDDFS.REGION_MODE_VALUES_MAP);
        // With no value set, the select shows the first entry of REGION_MODE_VALUES_MAP.
        regionModeItem.setDefaultToFirstOption(true);
        
        items.add(copyNumItem);
        items.add(regionModeItem);
        
        return items;
    }
    
    protected TextItem createDfsIniModifyItem(int colSpan)
    {
        customerDfsIniParamItem = new TextItem();
        customerDfsIniParamItem.setTitle("自定义dmdfs.ini参数配置");
        customerDfsIniParamItem.setWrapTitle(false);
        customerDfsIniParamItem.setWidth("*");
        customerDfsIniParamItem.setColSpan(colSpan);
        // Shown inside the empty field; it asks for name=value pairs joined by semicolons, such as
        // A=1;B=2.
        customerDfsIniParamItem.setHint("(格式:参数名=参数值,多个参数用分号分开)");
        customerDfsIniParamItem.setShowHintInField(true);
        return customerDfsIniParamItem;
    }
    
    protected CanvasItem createEpDrsTableItem(int colSpan)
    {
        epDrsItem = new CanvasItem();
        epDrsItem.setStartRow(true);
        epDrsItem.setTitle("指定实例DRS");
        epDrsItem.setColSpan(colSpan);
        epDrsItem.setTitleOrientation(TitleOrientation.TOP);
        // Kept in drsTable so initDdfs can load the instance rows into it.
        drsTable = createEpDrsTable();
        drsTable.setMinHeight(100);
        drsTable.setWidth100();
        epDrsItem.setCanvas(drsTable);
        
        return epDrsItem;
    }
    
    protected boolean checkDdfs()
    {
        // When the metadata is not on DDFS nothing is checked or written, and the method returns
        // true.
        if (metaData instanceof BaseDeployDDFSMetaData && ((BaseDeployDDFSMetaData)metaData).isOnDDFS())
        {
            // The select's value is a numeric key of the region mode map held as a string, so it
            // is parsed to int before being stored.
            int regionMode = Integer.valueOf(Integer.parseInt(regionModeItem.getValueAsString()));
            ((BaseDeployDDFSMetaData)metaData).getDeployDDFS().setRegionMode(regionMode);
            
            // Bounded by the DDFS minimum and maximum replica counts; a result of -1 is taken as a
            // rejected entry and stops the check before anything further is stored.
            int copyNum = getIntergerValue(copyNumItem, ((BaseDeployDDFSMetaData)metaData).getDeployDDFS().getMinCopyNum(), ((BaseDeployDDFSMetaData)metaData).getDeployDDFS()
                .getMaxCopyNum());
            if (copyNum == -1)
            {
                return false;
            }
            ((BaseDeployDDFSMetaData)metaData).getDeployDDFS().setCopyNum(copyNum);
            
            // An empty field trims to the empty string before parsing.
            String iniStr = CStringUtil.trimToEmpty(customerDfsIniParamItem.getValueAsString());
            try
            {
                // Any exception while parsing the ini text rejects the page and leaves the earlier
                // map on the metadata.
                Map<String, String> modifyIniMap = convertStrToMap(iniStr);
                ((BaseDeployDDFSMetaData)metaData).getDeployDDFS().setModifyDfsIniValueMap(modifyIniMap);
            }
            catch (Exception e)
            {
                return false;
            }
            
            // DRS groups are validated last, after region mode, replica count and the ini map have
            // already been written to the metadata.
            if (!checkEpDrsGroup())
            {
                return false;
            }
        }
        return true;
    }
    
    protected void initDdfs()
    {
        if (metaData instanceof BaseDeployDDFSMetaData && ((BaseDeployDDFSMetaData)metaData).isOnDDFS())
        {
            regionModeItem.show();
            // When isExistGreadFd is false, the mode is forced to 0 and the select is disabled.
            if (!((BaseDeployDDFSMetaData)metaData).getDeployDDFS().isExistGreadFd())
            {
                ((BaseDeployDDFSMetaData)metaData).getDeployDDFS().setRegionMode(0);
                regionModeItem.disable();
            }
            // This check runs second, so its branch settles the outcome: without micro FD the mode
            // becomes 1 and stays disabled, otherwise the select is enabled again even if the
            // first branch disabled it.
            if (!((BaseDeployDDFSMetaData)metaData).getDeployDDFS().isExistMicroFd())
            {
                ((BaseDeployDDFSMetaData)metaData).getDeployDDFS().setRegionMode(1);
                regionModeItem.disable();
            }
            else
            {
                regionModeItem.enable();
            }
            // The select then shows whatever mode the two checks left in the metadata.
            regionModeItem.setValue(((BaseDeployDDFSMetaData)metaData).getDeployDDFS().getRegionMode());
            
            copyNumItem.show();
            copyNumItem.setValue(((BaseDeployDDFSMetaData)metaData).getDeployDDFS().getCopyNum());
            
            // getEpDrsElements also assigns DRS groups to instances that had none, so they get a
            // default before the table shows them.
            List<Object> epDrsElements = getEpDrsElements();
            drsTable.setElements(epDrsElements.toArray());
            epDrsItem.show();
            
            customerDfsIniParamItem.show();
            customerDfsIniParamItem.setValue(convertMapToStr(((BaseDeployDDFSMetaData)metaData).getDeployDDFS().getModifyDfsIniValueMap()));
        }
        else
        {
            // Off DDFS every DDFS item is hidden and the metadata is left untouched.
            copyNumItem.hide();
            regionModeItem.hide();
            epDrsItem.hide();
            customerDfsIniParamItem.hide();
        }
    }
    
    protected DynamicForm createCustomIniForm()
    {
        DynamicForm custormerForm = new DynamicForm();
        // 以下Form格式:标签左，输入框右
        custormerForm.setWidth100();
        custormerForm.setHeight("*");
        // Two columns: a 160-pixel title aligned left, and the input filling the rest of the
        // width.
        custormerForm.setNumCols(2);
        custormerForm.setCellPadding(5);
        custormerForm.setColWidths(
            new Object[] {160, "*"});
        custormerForm.setTitleAlign(Alignment.LEFT);
        // Reuses createDfsIniModifyItem, so this form's field becomes the customerDfsIniParamItem
        // that checkDdfs reads.
        custormerForm.setFields(createDfsIniModifyItem(1));
        return custormerForm;
    }
    
    protected boolean checkEpDrsGroup()
    {
        List<DeployEp> epList = metaData.getDeployEps();
        // Every instance needs a DRS group with a non-empty archive path; the first failure shows
        // an error naming the instance and stops.
        for (DeployEp ep : epList)
        {
            if (ep.getDrsGroup() == null)
            {
                SimpleMessageDialog.openError(ep.getFullName() + "的" + "需要指定DRS组!");
                return false;
            }
            if (CStringUtil.isEmpty(ep.getDrsGroup().getDsArchPath()))
            {
                SimpleMessageDialog.openError(ep.getFullName() + "的" + "归档存放路径不能为空!");
                return false;
            }
        }
        
        // DMDSC
        if (metaData.getType() == 5)
        {
            // For type 5 the first two instances set the rule, so the list must hold at least two.
            // If they share one group object, every instance must use it; otherwise each instance
            // needs a group no earlier instance used.
            boolean same = false;
            List<DeployDRSGroup> usedDrsGroups = new ArrayList<DeployDRSGroup>();
            int i = 0;
            DeployDRSGroup drsGroup = epList.get(i++).getDrsGroup();
            DeployDRSGroup drsGroup1 = epList.get(i++).getDrsGroup();
            // Groups A,A,A pass, and so do A,B,C; A,B,A fails at the third instance.
            if (drsGroup == drsGroup1)
            {
                same = true;
            }
            else
            {
                same = false;
                usedDrsGroups.add(drsGroup);
                usedDrsGroups.add(drsGroup1);
            }
            // The loop resumes at index 2, after the two instances already read.
            for (; i < epList.size(); i++)
            {
                DeployEp ep = epList.get(i);
                if (same)
                {
                    if (ep.getDrsGroup() != drsGroup)
                    {
                        SimpleMessageDialog.openError("DMDSC所有节点要么指定相同DRS组,要么每个节点在不同的DRS组!");
                        return false;
                    }
                }
                else
                {
                    // contains compares with equals, while the shared-group case above compares by
                    // identity.
                    if (usedDrsGroups.contains(ep.getDrsGroup()))
                    {
                        SimpleMessageDialog.openError("DMDSC所有节点要么指定相同DRS组,要么每个节点在不同的DRS组!");
                        return false;
                    }
                    usedDrsGroups.add(ep.getDrsGroup());
                }
            }
        }
        return true;
    }
    
    protected List<Object> getEpDrsElements()
    {
        final List<DeployEp> epList = metaData.getDeployEps();
        List<Object> elements = new ArrayList<Object>();
        List<DeployDRSGroup> drsGroupList = ((BaseDeployDDFSMetaData)metaData).getDeployDDFS().getDeployDrsGroups();
        // RAC metadata fills missing groups from the groups already in use; other types hand
        // groups out in turn.
        if (metaData instanceof DeployRacMetaData)
        {
            List<DeployDRSGroup> usedDrsGroups = new ArrayList<DeployDRSGroup>();
            for (DeployEp ep : epList)
            {
                if (ep.getDrsGroup() != null && !usedDrsGroups.contains(ep.getDrsGroup()))
                {
                    usedDrsGroups.add(ep.getDrsGroup());
                }
            }
            // When no instance has a group yet, the first configured group counts as used, so
            // drsGroupList must not be empty.
            if (usedDrsGroups.size() == 0)
            {
                usedDrsGroups.add(drsGroupList.get(0));
            }
            for (DeployEp ep : epList)
            {
                if (ep.getDrsGroup() == null)
                {
                    // With two or more groups in use, the instance gets the last group in
                    // drsGroupList that is not yet used, since each match overwrites the one
                    // before; with fewer, it joins the single used group.
                    if (usedDrsGroups.size() >= 2)
                    {
                        for (DeployDRSGroup noUsedDrsGroup : drsGroupList)
                        {
                            if (!usedDrsGroups.contains(noUsedDrsGroup))
                            {
                                ep.setDrsGroup(noUsedDrsGroup);
                            }
                        }
                    }
                    else
                    {
                        ep.setDrsGroup(usedDrsGroups.get(0));
                    }
                }
                // Each instance is added to the rows whether or not it was assigned here.
                elements.add(ep);
            }
        }
        else
        {
            // 未指定DRS组的实例轮流分配
            int i = 0;
            for (DeployEp ep : epList)
            {
                if (ep.getDrsGroup() == null)
                {
                    // i counts only instances that lacked a group. With groups G0, G1, G2 and four
                    // such instances, they get G0, G1, G2, G0, while instances that already had a
                    // group are skipped.
                    DeployDRSGroup drsGroup = drsGroupList.get(i % drsGroupList.size());
                    ep.setDrsGroup(drsGroup);
                    i++;
                }
                elements.add(ep);
            }
        }
        return elements;
    }
}
