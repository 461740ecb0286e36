/*
 * Lets the user pick target hosts for a new deployment from a searchable checkbox table of
 * mainframes, then checks that choice before the wizard moves on. The table's selection handler
 * mirrors each check or uncheck into the shared Deploy's selected-mainframe list, matching hosts
 * by name. After each reload, refreshTableData re-checks the rows found in that list, so choices
 * survive refreshes and searches. On moving forward, beforeNextPageShow rejects hosts without an
 * outer IP and asks the server to check users on the chosen IPs. It then warns about agent version
 * mismatches and fetches an execute id before it lets the wizard continue.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.common.cutil.CMiscUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 部署-选择Agent页。
 * 
 */

public class DeploySelectDmagentPage extends CommonDeployPage {

	/**
	 * Checkbox table of mainframes; its checked rows are what beforeNextPageShow reads when the
	 * user presses next.
	 */
	private CommonTable dmagentTable;
	/**
	 * Search text read by refreshTableData; a non-blank value becomes the single filter of the
	 * host query.
	 */
	private TextItem searchItem;

	protected DeploySelectDmagentPage(Deploy deploy) {
		// The id "page_select_dmagent" is the one the cluster-type page looks up to reach this
		// page for a new deployment.
		super("page_select_dmagent",deploy);
		setTitle("环境准备");
		setDescription("请准备好要部署集群的主机,选择要部署的主机");
	}  

	@Override
	public void doCreatePageLayout(VLayout pageLayout) {

		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		createToolStrip(toolStrip);
		pageLayout.addMember(toolStrip);

		dmagentTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "主机", "操作系统", "描述信息" };
			}
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The host column is 150 wide and the OS column 250 wide; the description column
				// takes the remaining width.
				switch (columnIndex) {
				case 0:
					return 150;
				case 1:
					return 250;
				}
				return "*";
			}
			@Override
			protected boolean showCheckBox() {
				return true;
			}
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.LEFT;
			}
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Mainframe mf = (Mainframe) element;
				MainframeInfo mfInfo = mf.getMfInfo();
				String value = "";
				switch (columnIndex) {
				case 0:
					value = mf.getName();
					break;
				case 1:
					value = mfInfo.getOsName();
					break;
				case 2:
					// The description gathers warnings: a missing agent version gives the
					// unknown-version text, and a version unequal to DEM.version shows both
					// versions. An empty outer IP then appends the no-network note after a comma,
					// so a null version with no IP gives "版本未知,网络未配置".
					if(mfInfo.getAgentVersion() == null) value = "版本未知";
					else if(CStringUtil.compareVersion(DEM.version, mfInfo.getAgentVersion()) != 0) value = new StringBuilder("代理版本(").append(mfInfo.getAgentVersion()).append(")与工具支持版本(").append(DEM.version).append(")不一致").toString();
					if(CStringUtil.isEmpty(mfInfo.getOuterIp())) {
						if(CStringUtil.isNotEmpty(value)) value += ","; 
						value += "网络未配置";
					}
					break;
				}
				return value;
			}
		};
		dmagentTable.setCanEdit(false);
		dmagentTable.setWidth100();
		dmagentTable.setHeight100();
		dmagentTable.setStyleName("borderLeftAndRight");
		dmagentTable.addSelectionChangedHandler(new SelectionChangedHandler() {

			@Override
			public void onSelectionChanged(SelectionEvent event) {
				// Wraps the event's JS record so the table can map it back to the Mainframe
				// element it was built from.
				ListGridRecord record = ListGridRecord.getOrCreateRef(event.getRecord().getJsObj());
				Mainframe mainframe = (Mainframe) dmagentTable.getElement(record);
				if (mainframe != null) {
					List<Mainframe> mainframes = deploy.getSelectMainframes();
					// Checked: add the host unless one with the same name is already listed,
					// creating and storing the list on the Deploy when it is still null.
					if (dmagentTable.isElementSelected(mainframe)) {
						if (mainframes != null) {
							boolean contain = false;
							for (Mainframe tempMainframe : mainframes) {
								if (tempMainframe.getName().equals(mainframe.getName())) {
									contain = true;
									break;
								}
							}
							if (!contain)
								mainframes.add(mainframe);
						} else {
							mainframes = new ArrayList<>();
							mainframes.add(mainframe);
							deploy.setSelectMainframes(mainframes);
						}

					} else {
						// Unchecked: drop the first list entry with the same name; a null list
						// means there is nothing to remove.
						if (mainframes != null) {
							Mainframe removeMainframe = null;
							for (Mainframe tempMainframe : mainframes) {
								if (tempMainframe.getName().equals(mainframe.getName())) {
									removeMainframe = tempMainframe;
									break;
								}
							}
							if (removeMainframe != null) {
								mainframes.remove(removeMainframe);
							}
						}
					}
				}
			}
		});

		pageLayout.addMember(dmagentTable);
	}

	private void createToolStrip(ToolStrip toolStrip) {
		CommonButton refreshButton = new CommonButton(1);
		refreshButton.setTitle("刷新");
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				refreshTableData();
			}
		});
		toolStrip.addMember(refreshButton);

		toolStrip.addSeparator();

		// The search item and the refresh button both reload the whole table through
		// refreshTableData, so a search always queries the server again.
		searchItem = new CommonSearchItem(1) {
			@Override
			protected void search(String searchString) {
				refreshTableData();
			}
		};
		searchItem.setHint("IP/主机名/MAC地址");
		toolStrip.addFormItem(searchItem);
		toolStrip.addFill();
	} 

	@Override
	public void beforeNextPageShow(final BooleanCallback callBack) {
		Object[] elements = dmagentTable.getSelectElements();
		// An empty or null selection fails at once with an error and a false callback.
		if (elements != null && elements.length != 0) {
			final List<Mainframe> mainframes = new ArrayList<>();
			String warnIPs = "";
			for (Object element : elements) {
				Mainframe mainframe = (Mainframe)element;
				// The first checked host without an outer IP stops the step with an error. Hosts
				// whose agent version differs from DEM.version only have their IPs collected,
				// space separated, for a later warning.
				if(CStringUtil.isEmpty(mainframe.getMfInfo().getOuterIp())) {
					SimpleMessageDialog.openError(mainframe.getName() + "未配置网络!");
					callBack.execute(false);
					return;
				}else if(CStringUtil.compareVersion(DEM.version, mainframe.getMfInfo().getAgentVersion()) != 0) {
					warnIPs = warnIPs.concat(mainframe.getMfInfo().getOuterIp()).concat(" ");
				}
				mainframes.add(mainframe);
			}
			final String warnIps = warnIPs;
			// Sends the outer IPs of all checked hosts. A non-empty reply lists hosts whose agent,
			// per the message, runs as root without the dmdba user, and it blocks the step.
			dmagentService.checkUsers(mainframes.stream().map(mf -> mf.getMfInfo().getOuterIp()).collect(Collectors.toList()), new AsyncCallback<List<String>>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError(caught.getMessage());
					callBack.execute(false);
				}

				@Override
				public void onSuccess(List<String> result) {
					if(!CMiscUtil.isEmpty(result)) {
						String errMsg = "以下主机代理为root启动,但是缺少dmdba用户,请自行创建!";
						for(String ip : result) {
							errMsg += "<br/>" + ip;
						}
						SimpleMessageDialog.openError(errMsg);
						callBack.execute(false);
						return;
					}
					// Replaces the deploy's selection with exactly the validated hosts, in table
					// order.
					deploy.setSelectMainframes(mainframes);
					// With mismatched versions the user must answer "是" to continue; any other
					// button refuses the step.
					if(warnIps != "") {
						SimpleMessageDialog.openQuestion("主机" + warnIps + "的agent与DEM版本号不匹配可能导致部署失败，是否继续?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
							@Override
							public void onButtonClick(String buttonId) {
								if ("是".equals(buttonId)) {
									generateExecuteId(callBack);
								} else {
									callBack.execute(false);
								}
							}
						});
					}
					else generateExecuteId(callBack);
				}
			});
		}
		else {
			SimpleMessageDialog.openError("必须选择一个主机!");
			callBack.execute(false);
		}
	}

	/**
	 * Asks the server for a new execute id and stores it on both the Deploy and its metadata
	 * before approving the step. On failure the wizard stays on this page.
	 */
	private void generateExecuteId(final BooleanCallback callBack) {
		deployService.generateExecuteId(new AsyncCallback<String>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("服务器内部错误", caught);
				callBack.execute(false);
			}
			@Override
			public void onSuccess(String result) {
				deploy.setRunningExecuteId(result);
				deploy.getMetaData().setExecuteId(result);
				callBack.execute(true);
			}
		});
	}

	@Override
	public void afterCurrentPageShow() {
		// Reloading on every show re-checks hosts already held by the Deploy, for example after
		// coming back from a later page; finishing is disabled from here.
		refreshTableData();
		((CommonWizard) getWizard()).setCanFinish(false);
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		// Button index 0 is disabled, and button 1 is relabelled and enabled as the next button.
		getContainer().getButton(0).disable();
        getContainer().getButton(1).setTitle("下一步");
        getContainer().getButton(1).setTooltip("下一步");
        getContainer().getButton(1).enable();
	}
	
	private void refreshTableData() {
		// Blank or whitespace-only search text leaves filters null, so the host query runs without
		// a filter.
		String searchKey = CStringUtil.trimToEmpty(searchItem.getValueAsString());
		List<MainframeFilter> filters = null;
		if (CStringUtil.isNotEmpty(searchKey)) {
			filters = new ArrayList<>();
			MainframeFilter filter = new MainframeFilter();
			filter.setFilterType(1);
			filter.setFilterValue(searchKey);
			filters.add(filter);
		}
		getMainframes(-1L, -1L, filters, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {
			@Override
			public void onSuccess(List<Mainframe> result) {
				// Rows are replaced first and then re-checked, so the selection shown matches the
				// Deploy's list rather than the previous table state.
				dmagentTable.afterReloadData(result.toArray());
				// Select selected mainframes
				for (Mainframe mainframe : result) {
					if (isMainframeSelected(mainframe)) {
						dmagentTable.selectElement(mainframe, false);
					}
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("主机获取失败!", caught);
			}
		});
	}

	/**
	 * Matches by name, not object identity; returns false when the Deploy's list is null or empty.
	 */
	private boolean isMainframeSelected(Mainframe mainframe) {
		List<Mainframe> selectMainframes = deploy.getSelectMainframes();
		if (selectMainframes != null && selectMainframes.size() > 0) {
			for (Mainframe selectMainframe : selectMainframes) {
				if (mainframe.getName().equals(selectMainframe.getName())) {
					return true;
				}
			}
		}
		return false;
	}

}
