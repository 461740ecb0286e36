/*
 * First wizard step: shows the cluster types allowed for the current deploy mode as a tree, with
 * some types nested under a category row. Selecting a ClusterType row marks the page complete.
 * getNextPage then records that type on the shared Deploy, rebuilds the following wizard pages and
 * the default metadata for it, and returns the first of those pages. beforeNextPageShow saves the
 * chosen type to the server, and going back clears it.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.dem.client.model.dbtool.deploy.DeployTypeCategory;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.CommonWizardContainer;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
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

/**
 * Deploy selection page.
 * 
 */
public class DeploySelectionPage extends CommonWizardPage {

	private CommonTreeTable deployTreeTable;
	/**
	 * Shared wizard state; this page sets its cluster type and reads its deploy type to decide
	 * what is offered.
	 */
	private Deploy deploy;
	private IDeployServiceAsync deployService = GWT.create(IDeployService.class);

	public DeploySelectionPage(Deploy deploy) {
		super("page_select_wizard");
		this.deploy = deploy;
		setTitle("选择集群类型");
		setDescription("从下面列表中选择一个向导.");
	}

	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		// Going back clears the chosen cluster type so the Deploy holds none while the user is
		// before this step.
		deploy.setClusterType(null);
		callback.execute(true);
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// A failed save only shows a warning; the callback still gets true, so the wizard advances
		// anyway.
		deployService.saveClusterType(deploy, deploy.getClusterType(), new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				callback.execute(true);
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openWarning("保存配置信息失败!");
				callback.execute(true);
			}
		});

	}

	@Override
	public IWizardPage getNextPage() {
		// Only a ClusterType row yields a next page. A category row, no selection, or an exception
		// thrown inside returns null.
		Object select = deployTreeTable.getSelectElement();
		if (select != null && select instanceof ClusterType) {
			try {
				DeployWizard wizard = (DeployWizard)getWizard();
				deploy.setClusterType((ClusterType) select);
				//保存配置向导默认的部署元数据
				wizard.removeDeployPagesAfter(this);
				// Default metadata is built from the chosen type, with the flag true only in
				// redeploy mode.
				wizard.setMetaData(BaseDeployMetaData.createDeployMetaData(((ClusterType) select), deploy.getDeployType() == Deploy.DEPLOY_TYPE_REDEPLOY));
				// Redeploy continues at the page with id "page_select_cluster", and a new deploy
				// continues at "page_select_dmagent", the host selection page.
				if(deploy.getDeployType() == Deploy.DEPLOY_TYPE_REDEPLOY) {//如果是重部署集群
					wizard.addRedeployPages();
					return wizard.getPage("page_select_cluster");
				}else {
					wizard.addDeployPages();
					return wizard.getPage("page_select_dmagent");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void afterCurrentPageShow() {
		// The tree is rebuilt and fully expanded each time the page is shown, so nested cluster
		// types are visible at once.
		List<Object> elements = supportedClusterTypes();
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
				// Each row is an icon tag followed by the name; HTML escaping is switched off
				// below so the tag renders as an image.
				Object value = null;
				String image = "";
				if (element instanceof DeployTypeCategory) {
					DeployTypeCategory category = (DeployTypeCategory) element;
					image = Images.DEPLOY_TYPE_CATEGORY;
					value = new StringBuilder("<img align=\"texttop\" src=\"").append(image).append("\"></img>&nbsp;&nbsp;")
							.append(category.getName()).toString();
				} else if (element instanceof ClusterType) {
					ClusterType deployType = (ClusterType) element;
					image = Images.DEPLOY_TYPE;
					value = new StringBuilder("<img align=\"texttop\" src=\"").append(image).append("\"></img>&nbsp;&nbsp;")
							.append(deployType.getName()).toString();
				}
				return value;
			}

			@Override
			protected String getColumnIdText(Object element) {
				// Row ids use separate prefixes for categories and cluster types, so equal numeric
				// ids cannot clash. For example, a category with id 7 gets
				// "deploy_type_category7".
				if (element instanceof DeployTypeCategory) {
					DeployTypeCategory category = (DeployTypeCategory) element;
					return new StringBuilder("deploy_type_category").append(category.getId()).toString();
				} else if (element instanceof ClusterType) {
					ClusterType deployType = (ClusterType) element;
					return new StringBuilder("deploy_type").append(deployType.getId()).toString();
				}
				return "";
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				// Categories and uncategorised cluster types are roots. A categorised type names
				// its category's row id as parent, which nests it under that row.
				if (element instanceof DeployTypeCategory) {
					return null;
				} else if (element instanceof ClusterType) {
					ClusterType clusterType = (ClusterType) element;
					if (clusterType.getCategory() == null) {
						return null;
					}
					return new StringBuilder("deploy_type_category").append(clusterType.getCategory().getId()).toString();
				}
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
				// Double-clicking a cluster type acts like pressing the container's next button;
				// double-clicking a category does nothing.
				if (element != null && element instanceof ClusterType) {
					((CommonWizardContainer) DeploySelectionPage.this.getContainer()).nextPressed();
				}
			}

		};
		deployTreeTable.setWidth100();
		deployTreeTable.setHeight100();
		deployTreeTable.setStyleName("unBorderBottom");
		pageLayout.addMember(deployTreeTable);

		deployTreeTable.addSelectionChangedHandler(new SelectionChangedHandler() {

			@Override
			public void onSelectionChanged(SelectionEvent event) {
				// Page completion follows the selection: it is true only while a ClusterType row
				// is selected.
				Object element = deployTreeTable.getSelectElement();
				if (element != null && element instanceof ClusterType) {
					setPageComplete(true);
				} else
					setPageComplete(false);
			}
		});
	}

	/**
	 * get deploy types supported
	 * @return ClusterTypes List
	 */
	protected List<Object> supportedClusterTypes() {
		// Deploy mode offers five top-level types plus the DW_4_0 category with three nested
		// types. Redeploy mode offers one type, and any other mode gets an empty list and so an
		// empty tree.
		List<Object> elements = new ArrayList<>();
		if(deploy.getDeployType() == Deploy.DEPLOY_TYPE_DEPLOY) {
			elements.add(new ClusterType(null, 1));
			elements.add(new ClusterType(null, 32));
			elements.add(new ClusterType(null, 2));
			elements.add(new ClusterType(null, 4));
			elements.add(new ClusterType(null, 64));
			elements.add(DeployTypeCategory.DW_4_0);
			elements.add(new ClusterType(DeployTypeCategory.DW_4_0, 2));
			elements.add(new ClusterType(DeployTypeCategory.DW_4_0, 12));
			elements.add(new ClusterType(DeployTypeCategory.DW_4_0, 20));
		}else if(deploy.getDeployType() == Deploy.DEPLOY_TYPE_REDEPLOY){
			elements.add(new ClusterType(null, 32));
		}
		return elements;
	}

}
