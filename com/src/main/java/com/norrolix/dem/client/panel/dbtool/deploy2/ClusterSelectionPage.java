/*
 * A deploy wizard page that lists database clusters and records the one the user picks. The
 * table's reloadData fetches databases from the server and groups them by their Group id into one
 * row per cluster; each row expands into a sub-table of its databases. On next, beforeNextPageShow
 * writes the chosen group, cluster type and cluster id into the deploy and its metadata, and
 * clears settings made on later pages. It then chains two server calls, generateExecuteId and then
 * saveClusterType, before answering the wizard's callback. Double-clicking a row takes the same
 * path through the container's nextPressed.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.gwt.gui.wizard.CommonWizardContainer;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Autofit;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择集群
 */
public class ClusterSelectionPage extends BaseDeployPage<BaseDeployMetaData> {
	private CommonTable clusterTable = null;
	/**
	 * The last filter text applied from the toolbar, kept so that a reload can reapply it.
	 */
	private String filterStr;

	public ClusterSelectionPage(Deploy deploy) {
		super("page_select_cluster", deploy);
		setTitle("选择集群");
		setDescription("请选择要" + getActionText() + "的集群");
	}

	/**
	 * Filters passed to getDatabases. This returns null here, so only an overriding subclass
	 * narrows the database list.
	 */
	protected List<DatabaseFilter> getDatabaseFilters() {
		return null;
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		clusterTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "集群名称" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return "*";
				default:
					return "*";
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Group group = (Group) element;
				switch (columnIndex) {
				case 0:
					return group.getType() + " - " + group.getName();
				default:
					return super.getColumnText(element, columnIndex);
				}
			}
			
			@Override
			protected long getPageSize() {
				return -1;
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				showMask();
				deployService.getDatabases(pageSize, curPageNumber, getDatabaseFilters(),
						Database.PROP_DBINFO | Database.PROP_DBSTAT | Database.PROP_MFINFO, new AsyncCallback<List<Database>>() {
							@Override
							public void onSuccess(List<Database> result) {
								hideMask();
								// The server list goes through Database.adjust, and it is the
								// adjusted list that gets grouped.
								result = Database.adjust(result);
								// The LinkedHashMap keeps clusters in the order their first
								// database appears. Example: databases A(g1), B(no group), C(g1),
								// D(g2) give row g1 with [A, C] and row g2 with [D]; B is dropped.
								Map<String, Group> clusterMap = new LinkedHashMap<String, Group>();
								for (Database db : result) {
									Group cluster = db.getGroup();
									if (cluster == null || CStringUtil.isEmpty(cluster.getId())) {
										continue;
									}
									// The Group object from the first database seen for an id is
									// kept; later databases with the same id are added to that
									// object's resource list, not to their own Group.
									if (!clusterMap.containsKey(cluster.getId())) {
										clusterMap.put(cluster.getId(), cluster);
									}
									clusterMap.get(cluster.getId()).getResList().add(db);
								}
								afterReloadData(clusterMap.values().toArray());
								// Reapplies the saved filter to the freshly loaded rows so that a
								// refresh keeps the user's filter.
								if (CStringUtil.isNotEmpty(filterStr)) {
									filterElements(filterStr, 0);
								}
							}
							
							@Override
							public void onFailure(Throwable caught) {
								hideMask();
								SimpleMessageDialog.openError("数据库集群组列表获取失败!", caught);
							}
						});
			}

			@Override
			protected boolean showActionToolStripRight() {
				return false;
			}

			@Override
			protected boolean showActionToolStripTitle() {
				return true;
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				// Double-clicking a row acts like pressing next, so it goes through
				// beforeNextPageShow's validation and server calls.
				if (element != null) {
					((CommonWizardContainer) getContainer()).nextPressed();
				}
			}

			protected Canvas getExpansionComponent(ListGridRecord record) {
				CommonTable subTable = new CommonTable() {
					@Override
					protected String[] getColumnHeaders() {
						return new String[] { "", "数据库" };
					}

					@Override
					protected boolean showColumnHeader() {
						return false;
					}
					
					@Override
					protected Object getColumnWidthCommon(int columnIndex) {
						switch (columnIndex) {
						case 0:
							return 20;
						default:
							return "*";
						}
					}

					@Override
					protected Object getColumnText(Object element, int columnIndex) {
						Database db = (Database) element;
						switch (columnIndex) {
						case 0:
							// Column 0 holds an image tag, which is why getColumnEscapeHTML
							// returns false for this sub-table.
							return StyleUtil.imgHTML(db.getAliveStatusImg());
						case 1:
							return Database.getNameForDisplay(db);
						default:
							return super.getColumnText(element, columnIndex);
						}
					}

					@Override
					protected boolean getColumnEscapeHTML(int columnIndex) {
						return false;
					}

					@Override
					protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
						if (colNum == 1) {
							return new HoverCustomizer() {
								@Override
								public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
									// Looks up the database behind the hovered row; a row with no
									// element gets an empty tooltip.
									Object element = getElement(record);
									if (element == null) {
										return "";
									}
									return PropertyEngine.getProperty((Database) element).toString();
								}
							};
						}
						return super.getHoverCustomizerCommon(colNum);
					}

					@Override
					protected Integer getHoverWidthCommon(int colNum) {
						return 400;
					}

					// Does nothing, unlike the outer table, so double-clicking a database in an
					// expanded row does not call nextPressed.
					@Override
					protected void onDoubleClick(Object element, int rowNum, int columnNum) {
						// ignore
					}
				};
				subTable.setWidth100();
				subTable.setHeight100();
				subTable.setBorder("0px");
				// Clears the header button base style and the header bar style so that the nested
				// table shows no styled header.
				com.smartgwt.client.util.JSOHelper.setAttribute(subTable.getConfig(), "headerButtonProperties", new Button() {{ setBaseStyle(null); }}.getConfig());
				subTable.setHeaderBarStyle(null);
				subTable.setAutoFitData(Autofit.VERTICAL);
				subTable.setAutoFitMaxRecords(1000);
				// Rows come from the group's resource list filled in reloadData, so expanding
				// shows the databases grouped under that cluster.
				Group group = (Group) clusterTable.getElement(record);
				subTable.setElements(group.getResList().toArray());
				return subTable;
			}

			@Override
			protected void runRefreshAction() {
				refreshTable();
			}

			@Override
			public void collapse() {
				for (ListGridRecord collapsed : getRecords()) collapseRecord(collapsed);
			}

			@Override
			public void expand() {
				for (ListGridRecord expanded : getRecords()) expandRecord(expanded);
			}
		};
		clusterTable.setWidth100();
		clusterTable.setHeight100();
		clusterTable.setStyleName("borderLeftAndRight");
		clusterTable.setCanExpandRecords(true);
		pageLayout.addMember(clusterTable.getToolStripLayout(getToolstripActions()));
	}

	private AbstractAction[] getToolstripActions() {
		com.norrolix.common.gwt.gui.CommonTable.FilterAction filterAction = new com.norrolix.common.gwt.gui.CommonTable.FilterAction() {
			@Override
			public String getActionName() {
				return "集群名称";
			}

			@Override
			protected void filter(String filterString) {
				clusterTable.filterElements(filterString, 0);
				// The filter string is stored after filtering so that reloadData can reapply it
				// after a refresh.
				filterStr = filterString;
			}
		};
		return new AbstractAction[] { filterAction, clusterTable.refreshElementsAction, clusterTable.collapseElementsAction,
				clusterTable.expandElementsAction };
	}

	@Override
	public void afterCurrentPageShow() {
		refreshTable();
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		// Unlike the summary page, this does not call super; it disables button 0 and sets button
		// 1 to "next" itself.
		getContainer().getButton(0).disable();
		getContainer().getButton(1).setTitle("下一步");
		getContainer().getButton(1).setTooltip("下一步");
		getContainer().getButton(1).enable();
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		final Object element = clusterTable.getSelectElement();
		// With no selected row, an error is shown and the wizard is told false so it stays on this
		// page.
		if (element == null) {
			SimpleMessageDialog.openError("必须选择一个集群!");
			callback.execute(false);
			return;
		}
		// These assignments happen before any server call, so they remain on the deploy even if
		// the calls below fail.
		deploy.setSelectGroup((Group) element);
		deploy.setClusterType(ClusterType.parseFromGroupType(((Group) element).getType()));
		metaData.setClusterId(((Group) element).getId());
		// 集群更改，原先该页面之后设置的内容都应重新选择
		if (metaData instanceof DeployMetaData) {
			((DeployMetaData) metaData).getDeployMainframes().clear();
			// The DPC subtype also holds a raft list, which is cleared along with the mainframes.
			if (metaData instanceof DeployDpcMetaData) {
				((DeployDpcMetaData) metaData).getRaftList().clear();
			}
		}

		// Second stage of the chain: it runs after generateExecuteId and, if that succeeded, saves
		// the cluster type. The wizard's callback gets true only when both calls succeed, and
		// false if either fails.
		final BooleanCallback saveClusterTypeCallback = new BooleanCallback() {
			@Override
			public void execute(Boolean value) {
				if (value) {
					deployService.saveClusterType(deploy, deploy.getClusterType(), new AsyncCallback<Void>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openWarning("保存配置信息失败!");
							callback.execute(false);
						}

						@Override
						public void onSuccess(Void result) {
							callback.execute(true);
						}
					});
				} else {
					callback.execute(false);
				}

			}
		};
		// The generated execute id is stored on both the deploy and its metadata before the
		// cluster type is saved.
		deployService.generateExecuteId(new AsyncCallback<String>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("服务器内部错误", caught);
				saveClusterTypeCallback.execute(false);
			}

			@Override
			public void onSuccess(String result) {
				deploy.setRunningExecuteId(result);
				deploy.getMetaData().setExecuteId(result);
				saveClusterTypeCallback.execute(true);
			}
		});

	}

	final void refreshTable() {
		// Reloads through the table's reloadData above; afterCurrentPageShow calls this every time
		// the page is shown.
		clusterTable.refreshData(1L);
	}

}
