/*
 * Wizard page that groups deploy instances into primary/standby sets, keeps them as DeployGroup
 * objects in metaData, and shows them as a tree. In the tree each primary is a root and its
 * standbys sit under it. The toolbar buttons open selection dialogs or remove the selected
 * instance. Each of these changes rebuilds the table from metaData.getDeployGroups(), so metaData
 * is the source of truth and the table is a flattened view of it. fillPage rebuilds the groups
 * from saved metadata by matching instance names against the current instances. beforeNextPageShow
 * checks the relationships before the wizard may continue.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployPsEpSelectDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 部署配置主备关系页面
 */
public class DeployPsEpConfigPage extends BaseDeployPage {
    /**
     * Tree table whose elements are DeployEp objects from every group; several methods read their
     * candidate lists from it, so it must be built before they are called.
     */
    protected CommonTreeTable table;
    protected CommonButton addPrimaryBtn;

    protected DeployPsEpConfigPage(DeployMetaData metaData) {
        super("page_group_config", metaData);
        this.setTitle("主备关系配置");
        this.setDescription("配置实例之间的主备关系");
    }

    /**
     * <实例是否为主库>
     */
    protected boolean isPrimary(DeployEp deployEp) {
        // Type 1 marks a primary; every other type, including type 4, is handled as a standby of
        // its group.
        if (deployEp.getEpType() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void beforeNextPageShow(BooleanCallback callback) {
        // 获取参与校验的实例
        Object[] objs = getPsEpElements();
        // An empty table means no group was set up at all, so the page stops before any
        // per-instance check.
        if (objs.length == 0) {
            SimpleMessageDialog.openError("没有配置主备关系!");
            callback.execute(false);
            return;
        }
        // 主备个数的验证
        for (Object tmpObj : objs) {
            DeployEp deployEp = (DeployEp) tmpObj;
            if (isPrimary(deployEp)) {
                // The standby requirement holds only when metaData.isPs() is true; otherwise a
                // primary with no standbys passes.
                if (this.metaData.isPs() && (deployEp.getDeployGroup().getStandbyEpList() == null
                        || deployEp.getDeployGroup().getStandbyEpList().size() == 0)) {
                    SimpleMessageDialog.openError("主库" + deployEp.getInstName() + "没有备库!");
                    callback.execute(false);
                    return;
                }
            } else {
                // 异步备库
                if (deployEp.getEpType() == 4) {
                    // When versionLargedmwatcher4_0() is false, a type-4 instance must name a
                    // source; when it is true, an empty source is allowed but a named one is still
                    // checked below.
                    if (!this.metaData.versionLargedmwatcher4_0()
                            && CStringUtil.isEmpty(deployEp.getHostEpName())) {
                        SimpleMessageDialog.openError("异步备库" + deployEp.getInstName() + "需要配置源库!");
                        callback.execute(false);
                        return;
                    }
                    if (CStringUtil.isNotEmpty(deployEp.getHostEpName())
                            && deployEp.getHostEpName().equals(deployEp.getInstName())) {
                        SimpleMessageDialog.openError("异步备库" + deployEp.getInstName() + "的源库不能为自己!");
                        callback.execute(false);
                        return;
                    }
                    if (CStringUtil.isNotEmpty(deployEp.getHostEpName())) {
                        boolean find = false;
                        // The named source must be another instance of the same group, matched by
                        // instance name; the loop keeps scanning after a hit, which does not
                        // change the result.
                        for (DeployEp tempEp : deployEp.getDeployGroup().getAllEpList()) {
                            if (deployEp.getHostEpName().equals(tempEp.getInstName())
                                    && tempEp != deployEp) {
                                find = true;
                            }
                        }
                        if (!find) {
                            SimpleMessageDialog.openError("异步备库" + deployEp.getInstName() + "对应的源库"
                                    + deployEp.getHostEpName() + "不存在!");
                            callback.execute(false);
                            return;
                        }
                    }
                }
            }
        }
        int epSiteNum = this.metaData.getDeployEps().size();
        // Compares the total number of deploy instances with the number placed in groups; for
        // example, 5 instances with only 4 in the table means one was never assigned.
        if (epSiteNum > this.getEpElements().length) {
            SimpleMessageDialog.openError("存在没有配置主备关系的实例,请进行配置!");
            callback.execute(false);
            return;
        }
        // For MPP-style deployments, meaning type 1 or versionLargedmwatcher3_0() with dmWatchType
        // 1, at least two groups are required, so a single primary with standbys is rejected.
        if (this.metaData.getType() == 1
                || (this.metaData.versionLargedmwatcher3_0()
                        && this.metaData.getDmWatchType() == 1)) {
            if (this.metaData.getDeployGroups().size() < 2) {
                // MPP站点不能少于2个
                SimpleMessageDialog.openError("MPP站点不能少于2个!");
                callback.execute(false);
                return;
            }
        }
        callback.execute(true);
    }

    /**
     * <得到参与主备校验的节点>
     */
    protected Object[] getPsEpElements() {
        // Supplies the instances for the per-instance checks in beforeNextPageShow; it returns
        // every table element, the same list as getEpElements.
        return this.table.getElements();
    }

    /**
     * <得到所有节点>
     */
    protected Object[] getEpElements() {
        // Supplies the instances for the unassigned-instance count in beforeNextPageShow.
        return this.table.getElements();
    }

    @Override
    public void afterCurrentPageShow() {
        // The table is rebuilt from metaData every time the page is shown, so changes made on
        // other pages or by fillPage appear here.
        this.refreshTable(this.metaData.getDeployGroups());
    }

    @Override
    protected void fillPage(DeployMetaData existMetaData) {
        super.fillPage(existMetaData);
        // A fresh group list is built and replaces the current one at the end; with no saved
        // groups, metaData ends up with an empty list rather than keeping old groups.
        List<DeployGroup> groups = new ArrayList<DeployGroup>();
        List<DeployGroup> existGroups = existMetaData.getDeployGroups();
        if (existGroups != null && existGroups.size() > 0) {
            for (DeployGroup group : existGroups) {
                DeployGroup deployGroup = new DeployGroup();
                groups.add(deployGroup);
                deployGroup.setGroupName(group.getGroupName());
                DeployEp deployEp = null;
                List<DeployEp> existEps = group.getAllEpList();
                for (DeployEp existEp : existEps) {
                    // Reset on each pass so that an instance with no match is skipped instead of
                    // re-adding the previous iteration's instance.
                    deployEp = null;
                    if (existEp instanceof DeployRacEps) {
                    	// A RAC entry is rebuilt with a new DeployRacEps and DeployRacMetaData;
                    	// its member list is made from current instances whose names match the
                    	// saved members, and saved members with no match are dropped.
                    	deployEp = new DeployRacEps();
                    	DeployRacMetaData racMetaData = new DeployRacMetaData(this.metaData.getDeployId());
                    	List<DeployEp> eps = new ArrayList<DeployEp>();
                    	List<DeployEp> racEps = ((DeployRacEps)existEp).getEps();
                    	for(DeployEp racEp : racEps){
                    		for(DeployEp deployEp2:this.metaData.getDeployEps()){
                    			if(CStringUtil.equals(racEp.getInstName(), deployEp2.getInstName())){
                    				eps.add(deployEp2);
                    				break;
                    			}
                    		}
                    	}
                    	((DeployRacEps) deployEp).FillEps(eps, metaData, racMetaData);
                    	((DeployRacEps) deployEp).getMetaData().setDeployName(((DeployRacEps) existEp).getMetaData().getDeployName());
                    }else{
                    	// Plain instances are not copied; the current metaData object with the
                    	// same instance name (first match) is reused, so later edits act on the
                    	// live instance.
                    	for (DeployEp deployEp2 : metaData.getDeployEps()) {
                            if (CStringUtil.equals(existEp.getInstName(),
                                    deployEp2.getInstName())) {
                                deployEp = deployEp2;
                                break;
                            }
                        }
                    }
                    if (deployEp != null) {
                        // Type and source name come from the saved instance; type 1 makes it the
                        // group's primary and any other type adds it as a standby.
                        deployEp.setEpType(existEp.getEpType());
                        deployEp.setHostEpName(existEp.getHostEpName());
                        if (deployEp.getEpType() == 1) {
                            deployGroup.setPrimaryEp(deployEp);
                        } else {
                            deployGroup.addStandbyEp(deployEp);
                        }
                    }
                }
            }
        }
        this.metaData.setDeployGroups(groups);
    }

    protected void refreshTable(List<DeployGroup> groups) {
        List<Object> elements = new ArrayList<Object>();
        if (groups != null && groups.size() > 0) {
            for (DeployGroup deployGroup : groups) {
                // getAllEpList order decides row order; a null or empty group list leaves the
                // table empty.
                elements.addAll(deployGroup.getAllEpList());
            }
        }

        this.table.setElements(elements.toArray());
        // Expanded so standbys under each primary are visible without clicking.
        this.table.expandAll();
    }

    @Override
    protected void doCreatePageLayout(final VLayout pageLayout) {
        // 增加Button
        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        // The toolbar is added first so it sits above the table in the page layout.
        this.createToolStrip(toolStrip);
        pageLayout.addMember(toolStrip);
        // 实例分组列表
        this.table = this.createTable();
        this.table.setWidth100();
        this.table.setHeight100();
        this.table.setStyleName("borderLeftAndRight");
        pageLayout.addMember(this.table);
    }

    protected CommonTreeTable createTable() {
        return new CommonTreeTable() {
            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "组名", "实例名", "主机", "实例类型", "源库", "" };
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                Object value = null;
                switch (columnIndex) {
                case 0:
                    value = 150;
                    break;
                case 1:
                    value = 80;
                    break;
                case 2:
                    value = 150;
                    break;
                case 3:
                    value = 150;
                    break;
                case 4:
                // Columns 4 and 5 share a width of 120; any other index falls to "*", which takes
                // the remaining space.
                case 5:
                    value = 120;
                    break;
                default:
                    value = "*";
                    break;
                }
                return value;
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                Alignment value = super.getColumnAlign(columnIndex);
                return value;
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                Object value = null;
                DeployEp deployEp = (DeployEp) element;
                switch (columnIndex) {
                case 0:
                    // The group name is shown only on the primary row, so it appears once per tree
                    // node instead of on every standby.
                    if (isPrimary(deployEp)) {
                        value = deployEp.getDeployGroup().getGroupName();
                    }
                    break;
                case 1:
                    value = deployEp.getInstName();
                    break;
                case 2:
                    value = deployEp.getDeployMainframe().getHostDisplayName();
                    break;
                case 3:
                    value = deployEp.getEpTypeStr();
                    break;
                case 4:
                    value = deployEp.getHostEpName();
                    break;
                }
                return value;
            }

            @Override
            protected String getColumnIdText(Object element) {
                DeployEp deployEp = (DeployEp) element;
                return deployEp.getId();
            }

            @Override
            protected String getColumnParentIdText(Object element) {
                DeployEp deployEp = (DeployEp) element;
                if (isPrimary(deployEp)) {
                    return null;
                } else {
                    // A standby's parent is its group's primary, found by id; this relies on every
                    // group with standbys having a primary set.
                    return deployEp.getDeployGroup().getPrimaryEp().getId();
                }
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                if (columnIndex == 0) {
                    return false;
                }
                return super.getColumnEscapeHTML(columnIndex);
            }

            @Override
            protected boolean canModify(Object element, int columnIndex) {
                // Editable cells: the group name on a primary row, the type on any non-primary
                // row, and the source only on type-4 rows; the && pairs bind tighter than ||.
                if (columnIndex == 0 && isPrimary((DeployEp) element)) {
                    return true;
                } else if (((DeployEp) element).getEpType() != 1
                        && columnIndex == 3
                        || ((DeployEp) element).getEpType() == 4 && columnIndex == 4) {
                    return true;
                }
                return false;
            }

            @Override
            protected void modify(Object element, int columnIndex, Object newValue) {
                // An empty edit is refused with an error naming the column header, and the old
                // value stays.
                if (newValue == null || newValue.toString().length() == 0) {
                    SimpleMessageDialog
                            .openError(getColumnHeaders()[columnIndex].concat("不能为空!"));
                    return;
                }
                DeployEp deployEp = (DeployEp) element;
                if (columnIndex == 0) {
                    deployEp.getDeployGroup().setGroupName(newValue.toString());
                } else if (columnIndex == 3) {
                    // The displayed type string is turned back into its numeric code before the
                    // source rule below is applied.
                    deployEp.setEpType(deployEp.getEpTypeByStr(newValue.toString()));
                    // Only type 4 with versionLargedmwatcher4_0() false gets a default source: the
                    // group's primary, and only if none is set. Every other case clears the
                    // source, including type 4 when versionLargedmwatcher4_0() is true.
                    if (deployEp.getEpType() == 4
                            && !DeployPsEpConfigPage.this.metaData.versionLargedmwatcher4_0()) {
                        if (CStringUtil.isEmpty(deployEp.getHostEpName())) {
                            deployEp.setHostEpName(
                                    deployEp.getDeployGroup().getPrimaryEp().getInstName());
                        }
                    } else {
                        deployEp.setHostEpName(null);
                    }
                } else if (columnIndex == 4) {
                    deployEp.setHostEpName(newValue.toString());
                }
            }

            @Override
            protected boolean canCustomizerEditor() {
                return true;
            }

            @Override
            protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum,
                    ListGridEditorContext context) {
                DeployEp deployEp = (DeployEp) element;
                if (columnIndex == 3) {
                    SelectItem epTypeItem = new SelectItem();
                    epTypeItem.setShowTitle(false);
                    epTypeItem.setAlign(Alignment.CENTER);
                    epTypeItem.setColSpan(1);
                    // The type choices come from metaData.supportEpTypeStrs(false); modify later
                    // converts the chosen string back with getEpTypeByStr.
                    epTypeItem.setValueMap(
                            DeployPsEpConfigPage.this.metaData.supportEpTypeStrs(false));
                    return epTypeItem;
                } else if (columnIndex == 4) {
                    SelectItem epHostNameItem = new SelectItem();
                    epHostNameItem.setShowTitle(false);
                    epHostNameItem.setAlign(Alignment.CENTER);
                    epHostNameItem.setColSpan(1);
                    // The source choices depend on the row, so the map is rebuilt each time the
                    // editor opens.
                    LinkedHashMap<String, String> otherEpNameMap = getHostEpNames(deployEp);
                    epHostNameItem.setValueMap(otherEpNameMap);
                    return epHostNameItem;
                }
                return super.getColumnEditor(element, columnIndex, rowNum, context);
            }
        };
    }

    protected LinkedHashMap<String, String> getHostEpNames(DeployEp deployEp) {
        // A LinkedHashMap keeps table order in the drop-down; key and value are both the instance
        // name, so duplicate names collapse into one entry.
        LinkedHashMap<String, String> otherEpNameMap = new LinkedHashMap<String, String>();
        Object[] elements = this.table.getElements();
        if (this.metaData.versionLargedmwatcher4_0()) {
            // The blank first entry lets the user clear the source, which matches the empty source
            // allowed by beforeNextPageShow when versionLargedmwatcher4_0() is true.
            otherEpNameMap.put("", "");
            for (Object element : elements) {
                DeployEp tempEp = (DeployEp) element;
                // In this branch the candidates are other type-4 instances of the same group,
                // compared by group id.
                if (tempEp != deployEp && tempEp.getEpType() == 4
                        && tempEp.getDeployGroup().getId().equals(deployEp.getDeployGroup().getId())) {
                    otherEpNameMap.put(tempEp.getInstName(), tempEp.getInstName());
                }
            }
        } else {
            for (Object element : elements) {
                DeployEp tempEp = (DeployEp) element;
                // In this branch any other instance in the table, from any group, can be chosen
                // except DeployRacEp instances.
                if (tempEp != deployEp && !(tempEp instanceof DeployRacEp)) {
                        otherEpNameMap.put(tempEp.getInstName(), tempEp.getInstName());
                }
            }
        }
        return otherEpNameMap;
    }

    private void createToolStrip(final ToolStrip toolStrip) {
        // 添加主库
        this.addPrimaryBtn = new CommonButton(1);
        this.addPrimaryBtn.setTitle("添加主库");
        this.addPrimaryBtn.setIcon(Images.ADD);
        this.addPrimaryBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                addPrimaryEp();
            }
        });
        toolStrip.addMember(this.addPrimaryBtn);
        // 添加备库
        CommonButton addStandbyBtn = new CommonButton(1);
        addStandbyBtn.setTitle("添加备库");
        addStandbyBtn.setIcon(Images.ADD_BATCH);
        addStandbyBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                addStandbyEp();
            }
        });
        toolStrip.addMember(addStandbyBtn);
        // 移除所选实例
        CommonButton removeBtn = new CommonButton(1);
        removeBtn.setTitle("删除主/备库");
        removeBtn.setIcon(Images.DELETE);
        removeBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                removeEps();
            }
        });
        toolStrip.addMember(removeBtn);
    }

    protected void addPrimaryEp() {
        // A null primary tells the dialog to create a new group; the table is refreshed only after
        // OK, so cancelling leaves it unchanged.
        DeployPsEpSelectDialog dlg = new DeployPsEpSelectDialog(null, this.metaData) {
            @Override
            protected void afterOkPressed() {
                super.afterOkPressed();
                DeployPsEpConfigPage.this
                        .refreshTable(DeployPsEpConfigPage.this.metaData.getDeployGroups());
            }
        };
        dlg.draw();
    }

    protected void addStandbyEp() {
        // 获取所选的主库
        DeployEp primaryEp = this.getSelectedPrimaryEp();
        if (primaryEp == null) {
            SimpleMessageDialog.openWarning("请选择要添加备库的主库");
            return;
        }
        DeployPsEpSelectDialog dlg = new DeployPsEpSelectDialog(primaryEp, this.metaData) {
            @Override
            protected void afterOkPressed() {
                super.afterOkPressed();
                DeployPsEpConfigPage.this
                        .refreshTable(DeployPsEpConfigPage.this.metaData.getDeployGroups());
            }
        };
        dlg.draw();
    }

    protected DeployEp getSelectedPrimaryEp() {
        // Only the first selected row is used; with nothing selected the method returns null.
        Object[] objs = this.table.getSelectElements();
        DeployEp selectEp = null;
        if (objs != null && objs.length > 0) {
            selectEp = (DeployEp) objs[0];
        } else {
            return null;
        }

        DeployEp primaryEp = null;
        if (isPrimary(selectEp)) {
            primaryEp = selectEp;
        } else {
            primaryEp = selectEp.getDeployGroup().getPrimaryEp();
        }

        return primaryEp;
    }

    protected void removeEps() {
        // Only the first selected row is removed, and the table is refreshed even when nothing is
        // selected.
        Object[] objs = this.table.getSelectElements();
        if (objs != null && objs.length > 0) {
            DeployEp selectEp = (DeployEp) objs[0];
            DeployEp removeEp = selectEp;
            removeEp.setHostEpName(null);
            DeployGroup group = removeEp.getDeployGroup();
            if (isPrimary(removeEp)) {
                // Removing a primary removes its whole group: each member is detached from the
                // group and the group is dropped from metaData.
                for (DeployEp ep : group.getAllEpList()) {
                    ep.setDeployGroup(null);
                }
                this.metaData.getDeployGroups().remove(group);
            } else {
                group.removeStandbyEp(removeEp);
            }
            // 检查其他实例的host实例是否与被删除的实例一致
            refreshHostName(removeEp);

        }
        this.refreshTable(this.metaData.getDeployGroups());
    }

    protected void refreshHostName(DeployEp removeEp) {
        // Scans the table's elements, not metaData, so it must be called before the table is
        // rebuilt.
        Object[] objs = this.table.getElements();
        for (Object obj : objs) {
            DeployEp tempEp = (DeployEp) obj;
            if (tempEp.getEpType() == 4
                    && CStringUtil.equals(removeEp.getInstName(), tempEp.getHostEpName())) {
                tempEp.setHostEpName(null);
            }
        }
    }

}
