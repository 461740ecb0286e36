/*
 * First step of the deployment wizard: a tree of deployment categories with their deployment
 * types, where only a type can be chosen. Choosing a type marks the page complete, and a
 * double-click on a type acts like Next. getNextPage then builds metadata for that type and
 * installs it on the owning DeployWizard. It calls removeDeployPages and addDeployPages and hands
 * back the host selection page by its id. Before advancing, the deploy's type is saved when the
 * deploy asks for it; going back resets the type to -1.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.CommonWizardContainer;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployType;
import com.norrolix.dem.client.model.dbtool.deploy.DeployTypeCategory;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployConfigService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployConfigServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class DeploySelectionPage extends CommonWizardPage {
    /**
     * Tree of DeployTypeCategory and DeployType elements, linked through the id strings built in
     * getColumnIdText and getColumnParentIdText.
     */
    private CommonTreeTable deployTreeTable;
    /**
     * The deploy being configured; its type is saved before Next and reset on Back, and it seeds
     * the metadata built in getNextPage.
     */
    private Deploy deploy;
    /**
     * Async RPC proxy created through GWT.create; its only use here is saving the chosen deploy
     * type.
     */
    private IDeployConfigServiceAsync deployConfigService = GWT.create(IDeployConfigService.class);

    public DeploySelectionPage(Deploy deploy) {
        super("page_select_wizard");
        setTitle("选择部署集群类型");
        setDescription("从下面列表中选择一个向导。");
        this.deploy = deploy;
    }

    /**
     * 上一页显示前处理事件,主要是将上一次选择的集群的类型设为-1
     */
    @Override
    public void beforePreviousPageShow(BooleanCallback callback) {
        // The reset to -1 follows the call that answers the callback.
        callback.execute(true);
        deploy.setType(-1);
    }

    /**
     * 在下一页显示前，根据deploy的isNeedSaveConfig值保存配置信息
     */
    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        // Every path answers true: a failed save only raises a warning, so navigation never
        // depends on the save succeeding.
        if (deploy.isNeedSaveConfig()) { //需要保存配置
            deployConfigService.saveDeployType(deploy, deploy.getDeployType(), new AsyncCallback<Void>() {
                public void onFailure(Throwable caught) {
                    SimpleMessageDialog.openWarning("保存配置信息失败!");
                    //失败了，也可以向下显示
                    callback.execute(true);
                }

                public void onSuccess(Void result) {
                    callback.execute(true);
                }
            });
        } else {
            //返回一个真，允许导向面板向下一个面板前进
            callback.execute(true);
        }
    }

    //选择一个集群类型后，点下一步，返回主机选择页
    @Override
    public IWizardPage getNextPage() {
        // Only a DeployType selection leads on; a category or no selection returns null. Each call
        // creates new metadata from the selected type, installs it on the wizard and calls
        // removeDeployPages then addDeployPages before looking up the host page. Any exception
        // along the way is printed and also yields null.
        Object select = deployTreeTable.getSelectElement();
        if (select != null && select instanceof DeployType) {
            try {
                DeployWizard wizard = (DeployWizard) getWizard();
                wizard.setMetaData(DeployMetaData.createDeployMetaData(deploy, (DeployType) select));
                wizard.removeDeployPages();
                wizard.addDeployPages();
                // Must match the id DeploySelectDmagentPage hands to its super constructor.
                return wizard.getPage("page_select_dmagent");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * The element list is rebuilt on every show. Types created with a null category have no parent
     * id and so sit at the tree root; the others hang under their category's node.
     */
    public void afterCurrentPageShow() {
        //加载部署类型,为集群类型节点赋子部署类型
        List<Object> elements = new ArrayList<Object>();
        elements.add(new DeployType(null, 7));
        elements.add(new DeployType(null, 2));
        elements.add(new DeployType(null, 3));
        elements.add(new DeployType(null, 8));
        //试验版本才添加2.1版本的部署类型
        if (DEM.RUN_MODE == RunMode.TEST) {
            elements.add(new DeployType(DeployTypeCategory.DW_2_1, 2));
            elements.add(new DeployType(DeployTypeCategory.DW_2_1, 4));
            elements.add(new DeployType(DeployTypeCategory.DW_2_1, 5));
        }
        elements.add(new DeployType(DeployTypeCategory.DW_4_0, 2));
        elements.add(new DeployType(DeployTypeCategory.DW_4_0, 4));
        elements.add(new DeployType(DeployTypeCategory.DW_4_0, 5));
        elements.add(new DeployType(DeployTypeCategory.DDFS, 6));
        elements.add(new DeployType(DeployTypeCategory.DDFS, 1));
        elements.add(new DeployType(DeployTypeCategory.DDFS, 2));
        elements.add(new DeployType(DeployTypeCategory.DDFS, 3));
        //试验版本才能添加2.1
        if (DEM.RUN_MODE == RunMode.TEST) {
            elements.add(DeployTypeCategory.DW_2_1);
        }
        elements.add(DeployTypeCategory.DW_4_0);
        elements.add(DeployTypeCategory.DDFS);
        // 设置树结构对象
        deployTreeTable.setElements(elements.toArray(new Object[elements.size()]));
        deployTreeTable.expandAll();
    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        deployTreeTable = new CommonTreeTable() {
            @Override
            protected String[] getColumnHeaders() {
                return new String[] { "" };
            }

            @Override
            protected boolean showColumnHeader() {
                return false;
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                return "*";
            }

            @Override
            protected Alignment getColumnAlign(int columnIndex) {
                return Alignment.LEFT;
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                // The cell is raw HTML: an img tag with the icon, two non-breaking spaces, then
                // the name. It renders as markup because getColumnEscapeHTML returns false.
                Object value = null;
                String image = "";
                // 部署类型种类
                if (element instanceof DeployTypeCategory) {
                    DeployTypeCategory category = (DeployTypeCategory) element;
                    image = Images.DEPLOY_TYPE_CATEGORY;
                    switch (columnIndex) {
                    case 0:
                        value = (image == null ? ""
                                : "<img align=\"texttop\" src=\"" + image + "\"></img>&nbsp;&nbsp;") + category.getName();
                        break;
                    }
                } else if (element instanceof DeployType) {
                    DeployType deployType = (DeployType) element;
                    image = Images.DEPLOY_TYPE;
                    switch (columnIndex) {
                    case 0:
                        value = (image == null ? ""
                                : "<img align=\"texttop\" src=\"" + image + "\"></img>&nbsp;&nbsp;") + deployType.getName();
                        break;
                    }
                }
                return value;
            }

            @Override
            protected String getColumnIdText(Object element) {
                // Ids carry a prefix per kind, so a category and a type with the same id number
                // stay distinct. A category with id 4 gets "deploy_type_category4", and a type in
                // that category returns the same string from getColumnParentIdText.
                if (element instanceof DeployTypeCategory) {
                    DeployTypeCategory category = (DeployTypeCategory) element;
                    return "deploy_type_category" + category.getId();
                } else if (element instanceof DeployType) {
                    DeployType deployType = (DeployType) element;
                    return "deploy_type" + deployType.getId();
                }
                return "";
            }

            @Override
            protected String getColumnParentIdText(Object element) {
                if (element instanceof DeployTypeCategory) {
                    return null;
                } else if (element instanceof DeployType) {
                    DeployType deployType = (DeployType) element;
                    if (deployType.getCategory() == null) {
                        return null;
                    }
                    return "deploy_type_category" + deployType.getCategory().getId();
                }
                // Elements of any other kind get an empty parent id.
                return "";
            }

            @Override
            protected ListGridFieldType getColumnType(int columnIndex) {
                return super.getColumnType(columnIndex);
            }

            @Override
            protected boolean getColumnEscapeHTML(int columnIndex) {
                return false;
            }

            @Override
            protected void onDoubleClick(Object element, int rowNum, int columnNum) {
                // Only type rows advance the wizard; double-clicking a category does nothing here.
                if (element != null && ((element instanceof DeployType))) {
                    //下一步到选择页
                    ((CommonWizardContainer) getContainer()).nextPressed();
                }
            }
        };
        deployTreeTable.setWidth100();
        deployTreeTable.setHeight100();
        deployTreeTable.setStyleName("unBorderBottom");
        pageLayout.addMember(deployTreeTable);
        // Keeps page completion in step with the selection: completion is granted only for a
        // DeployType, and selecting a category or clearing the selection withdraws it.
        deployTreeTable.addSelectionChangedHandler(new SelectionChangedHandler() {
            public void onSelectionChanged(SelectionEvent event) {
                Object element = deployTreeTable.getSelectElement();
                // 确保选择的是一个详细类型
                if ((element != null) && (element instanceof DeployType)) {
                    setPageComplete(true);
                } else {
                    setPageComplete(false);
                }
            }
        });
    }

}
