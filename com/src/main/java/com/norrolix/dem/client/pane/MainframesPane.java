/*
 * Shows the monitored hosts in a grouped grid, topped by a summary section and an alert area, with
 * toolbar and context-menu actions that act on the selected hosts. refresh() reloads the grid
 * through Table.reloadData, whose success callback replaces the rows, retitles the countdown
 * button, recounts the summary and updates the alerts. refreshSummary writes into the forms built
 * by getSummaryLayout, finding items by the names given there, so those canvases must exist before
 * the first load completes. show and hide drive the shared countdownAction: the first show loads
 * data and starts it, later shows resume it, and hide suspends it. Most actions read the table's
 * current selection and either open a panel through PanelEngine or call the async host service,
 * then refresh the pane after a change.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.dialog.dma.MainframeDialog;
import com.norrolix.dem.client.dialog.dma.MainframeNetCfgDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.dashboard.MainframeDashboardPanel;
import com.norrolix.dem.client.panel.dma.MainframeCorePanel;
import com.norrolix.dem.client.panel.dma.MainframePanel;
import com.norrolix.dem.client.panel.dma.ResourcePanel;
import com.norrolix.dem.client.panel.dma.awr.MainframeAwrPanel;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.client.service.dma.IMainframeServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Autofit;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.grid.GroupNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class MainframesPane extends ResourcesPane{
    
	/**
	 * A single instance serves as the last toolbar entry and is also driven by show/hide and
	 * retitled in reloadData, so the button the user sees is the one being started, suspended and
	 * updated.
	 */
	private CountdownAction countdownAction = new CountdownAction();
	/**
	 * An async RPC proxy shared by every load, delete, alert and subscription call in this pane.
	 */
	private IMainframeServiceAsync mfService = GWT.create(IMainframeService.class);
	
	public MainframesPane(String tabTitle) {
		super(tabTitle);
	}
	
	@Override
	public void show() {
		super.show();
		if (firstShow) {
			refresh();
			countdownAction.setUICountdownStart();
			firstShow = false;
		}else {
		    countdownAction.setUICountdownResume();
		}
	}
	@Override
	public void hide() {
		super.hide();
		countdownAction.setUICountdownSuspend();
	}
	@Override
	protected PaneAction[] getToolStripActions() {
		// The toolbar NetCfgAction is built with a null host, while the context-menu one receives
		// the selected host.
		return new PaneAction[] {searchAction, new RefreshAction(), new DeleteAction(), PaneAction.separatorAction,
				new NetCfgAction(null), new IgnoreAlertAction(),PaneAction.separatorAction,
				new CollapseAction(), new ExpandAction(), PaneAction.separatorAction,
				new ExportAction(DemModule.RESOURCE.title + "(主机)"), PaneAction.separatorAction, countdownAction};
	}
	@Override
	protected void createContextArea(VLayout areaLayout) {
		VLayout vLayout = new VLayout();
		vLayout.setWidth100();
    	vLayout.setHeight100();
    	vLayout.setOverflow(Overflow.AUTO);
    	areaLayout.addMember(vLayout);
    	
    	vLayout.addMember(summaryLayout);
    	vLayout.addMember(alertLayout);
    	
    	table = new Table();
    	table.setWidth100();
    	table.setHeight100();
    	table.setStyleName("unBorderTop");
    	table.setAutoFitData(Autofit.VERTICAL);
    	table.setAutoFitMaxRecords(1000);
    	vLayout.addMember(table);
	}
	@Override
	public void refresh() {
		table.refreshData(1L);
		
		// 刷新子面板的概览信息
		List<BasePanel> panels = PanelEngine.getPanels();
		if (panels == null || panels.size() == 0) {
			return;
		}
		for (BasePanel panel : panels) {
			if (panel instanceof MainframePanel) {
				((ResourcePanel) panel).refreshOverview();
			}
		}
	}

	class Table extends ResourceTable{
		/**
		 * Turns on hover components so getCellHoverComponent below supplies each cell's tooltip
		 * canvas.
		 */
		public Table() {
			setShowHoverComponents(true);
		}
		
		@Override
		protected Canvas getCellHoverComponent(Record record, Integer rowNum, Integer colNum) {
			Label hoverCanvas = new Label();
			hoverCanvas.setAutoHeight();
			String hoverHtml = "";
			if (record.getAttributeAsBoolean("_isGroup")) {
				ListGridRecord[] members = getGroupMembers(new GroupNode(record.getJsObj()), true);
				PropertyEngine.Property property = new PropertyEngine.Property();
				property.put("主机数", String.valueOf(members.length));
				hoverHtml = property.toString(false);
			}else {
				hoverHtml = super.getHoverCustomizerCommon(colNum).hoverHTML(null, (ListGridRecord) record, rowNum, colNum);
			}
			hoverCanvas.setContents(hoverHtml);
			return hoverCanvas;
		}
		
		@Override
		protected Canvas getRollOverCanvas(Integer rowNum, Integer colNum) {
			if (rowNum != null && rowNum == 0) {
				return null;
			}
			return super.getRollOverCanvas(rowNum, colNum);
		}
		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			Mainframe mf = (Mainframe) element;
			Object ret = null;
			switch (columnIndex) {
			case 0:
				ret = StyleUtil.imgHTML(mf.getAliveStatusImg());
				break;
			case 1:
				ret = mf.getNameForDisplay();
				break;
			case 2:
				ret = mf.getAlertCount(true);
				break;
			default:
				break;
			}
			return ret;
		}		
		@Override
		protected String[] getFilterMatchColumnTexts(ListGridRecord record, int... columns) {
			Mainframe mf = (Mainframe) getElement(record);
			return new String[] {mf.getName()};
		}
		@Override
		protected boolean getGroupClosedRecover() {
			return true;
		}	
		@Override
		protected int[] getGroupColumns() {
			return new int[] {1};
		}
		@Override
		protected CommonGroupValueFunction[] getGroupValueFunction() {
			return new CommonGroupValueFunction[] {new CommonGroupValueFunction() {
				@Override
				public Object getGroupValue(Object element, CommonTable table) {
					return "";
				}
			}};
		}
		@Override
		protected CommonGroupTitleRenderer[] getGroupTitleRenderer() {
			return new CommonGroupTitleRenderer[] {new CommonGroupTitleRenderer() {
				@Override
				public String getGroupTitle(Object groupValue, List<Object> elementList, CommonTable table) {
					List<String[]> propList = new ArrayList<>(10);
					propList.add(new String[] {"主机", "*", "left"});
					return formateGroupTitle(Table.this, propList);
				}
			}};
		}
		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
		    mfService.getPaneObjects(null, new AsyncCallback<List<Mainframe>>() {
				
				@Override
				public void onSuccess(List<Mainframe> result) {
					MainframesPane.this.resetElements(result.toArray());
					hideContextMenu();
					
					countdownAction.resetTitle(result.toArray(new Resource[0]));
					refreshSummary(result);
					MainframesPane.this.refreshAlerts(result);
				}
				
				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("主机获取失败!", caught);
				}
			});
		}
		@Override
		protected CommonContextAction[] getContextActions() {
			Object[] elements = getSelectElements();
			if(elements == null || elements.length == 0) {
				return null;
			}
			if (elements.length > 1) {
			    return new CommonContextAction[] {new DeleteAction()};
			}
			return new CommonContextAction[] {new OpenAction(), CommonContextAction.separatorAction,
			        new NetCfgAction((Mainframe) elements[0]), 
			        new UpgradeAction(), CommonContextAction.separatorAction, 
			        new SubscriptAction(), CommonContextAction.separatorAction, 
			        new EditAction(), new DeleteAction()};
		}
		
		@Override
		protected void onSingleClick(Object element, int rowNum, int columnNum) {
		    if (columnNum == 2) { // 警告
			    MainframePanel mdbPanel = (MainframePanel) PanelEngine.openPanel(new MainframePanel((Mainframe) element, MainframePanel.ALERT_HISTORY_PANEL_IDX));
				mdbPanel.selectedPanel(MainframePanel.ALERT_HISTORY_PANEL_IDX);
            }
		}
		
		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			MainframePanel panel = (MainframePanel) PanelEngine.openPanel(new MainframePanel((Mainframe) element));
			panel.selectedPanel(MainframePanel.DEFAULT_PANEL_IDX);
		}		
	}
	@Override
	protected SectionLayout getSummaryLayout() {
		// The title row holds a bold label, three spacers and two status items, six items for six
		// columns with the first column 35 px wide. The status items are named with the same
		// strings that refreshSummary uses to look them up.
		return new SectionLayout() {
			
			@Override
			protected Canvas createTitleCanvas() {
				String itemWidth = "*";
				String secItemWidth = "*";
				List<FormItem> itemList = new ArrayList<>();
				StaticTextItem item = null;
				item = new StaticTextItem();
				item.setShowTitle(false);
				item.setWidth(itemWidth);
				item.setHeight(secItemWidth);
				item.setValue(StyleUtil.boldString("摘要"));
				itemList.add(item);
				itemList.add(new SpacerItem() {{ setWidth(itemWidth); setShowTitle(false); }});
				itemList.add(new SpacerItem() {{ setWidth(itemWidth); setShowTitle(false); }});
				itemList.add(new SpacerItem() {{ setWidth(itemWidth); setShowTitle(false); }});
				
				String[] statuses = {"成功", "未知"};
				for (int i = 0; i < statuses.length; i++) {
					item = new StaticTextItem();
					item.setName(statuses[i]);
					item.setShowTitle(false);
					item.setWidth(itemWidth);
					item.setHeight(secItemWidth);
					item.setAttribute("vAlign", VerticalAlignment.CENTER);
					item.setAlign(Alignment.LEFT);
					itemList.add(item);
				}
				
				summaryTitleForm = new DynamicForm();
				summaryTitleForm.setWidth100();
				summaryTitleForm.setHeight100();
				summaryTitleForm.setNumCols(6);
				summaryTitleForm.setColWidths(new Object[] {"35", itemWidth, itemWidth, itemWidth, itemWidth, itemWidth});
				summaryTitleForm.setItems(itemList.toArray(new FormItem[0]));
				return summaryTitleForm;
			}
			
			@Override
			protected Canvas createContentCanvas() {
				VLayout vLayout = new VLayout();
				vLayout.setWidth100();
				vLayout.setHeight(1);
				vLayout.setMembersMargin(5);
				// A flexible spacer is placed above the two forms.
				vLayout.addMember(new LayoutSpacer() {{ setWidth(5); setHeight("*"); }});

				DynamicForm form = null;
				List<String[]> itemNamesList = new ArrayList<>();
				itemNamesList.add(new String[] { "Windows", "Linux" });
				itemNamesList.add(new String[] { "macOS", "Other" });

				String[] itemNames = null;
				StaticTextItem item = null;
				List<FormItem> itemList = null;
				String itemWidth = "*", spaceWidth = "5";
				Object[] colWidths = null;
				for (int i = 0; i < 2; i++) {
					itemList = new ArrayList<>();
					itemNames = itemNamesList.get(i);
					colWidths = new String[itemNames.length * 2 - 1];
					for (int j = 0; j < itemNames.length; j++) {
						item = new StaticTextItem();
						item.setName(itemNames[j]);
						item.setShowTitle(false);
						item.setWidth(itemWidth);
						item.setHeight(20);
						item.setAlign(Alignment.LEFT);
						item.setCellStyle(summaryCellStyle);
						
						// The spacer is added before the item, and only for items after the first,
						// so spacers fall into the odd columns reserved for spaceWidth.
						if(j > 0) {
							itemList.add(new SpacerItem() {{ setShowTitle(false); setWidth(itemWidth); }});
						}
						itemList.add(item);

						if (j > 0) {
							colWidths[j * 2 - 1] = spaceWidth;
						}
						colWidths[j * 2] = itemWidth;
					}

					form = new DynamicForm();
					form.setWidth100();
					form.setHeight100();
					form.setCellPadding(0);
					form.setNumCols(colWidths.length);
					form.setColWidths(colWidths);
					// Forms are appended in loop order, so index 0 is the Windows/Linux form and
					// index 1 is the macOS/Other form, the order refreshSummary relies on.
					summaryContentFormList.add(form);
					
					form.setItems(itemList.toArray(new FormItem[0]));
					vLayout.addMember(form);
				}
				return vLayout;
			}
		};
	}
	/**
	 * Counts alive hosts as the first status and all others as the second. It then buckets each
	 * host by a case-sensitive prefix of its OS name. For example, hosts "Linux", "AIX" and "Mac
	 * OS X" with one alive give 1 and 2 for the statuses, 2 in the Linux bucket and 1 in macOS.
	 * With a null or empty list, every count stays 0 and the forms still show zeros.
	 */
	private void refreshSummary(List<Mainframe> mfList) {
		int succ = 0, unknown = 0, 
				osWin = 0, osLinux = 0, osMac = 0, osOther = 0;
		if (mfList != null && mfList.size() > 0) {
			for (Mainframe mf : mfList) {
				if (mf.isAlive()) {
					succ++;
				} else {
					unknown++;
				}

				MainframeInfo mfInfo = mf.getMfInfo();
				String osname = mfInfo.getOsName();
				if (osname.startsWith("Win")) {
					osWin++;
				} else if (osname.startsWith("Linux") || osname.startsWith("AIX") || osname.startsWith("Solaris")
						|| osname.startsWith("Sun") || osname.startsWith("HP-UX") || osname.startsWith("FreeBSD")) {
					osLinux++;
				} else if (osname.startsWith("Mac OS")) {
					osMac++;
				} else {
					osOther++;
				}
			}
		}

		// These three arrays run in parallel by index. The names must match the item names set in
		// createTitleCanvas, and the same counts are repeated in the summary tooltip.
		String[] statusNames = { "成功", "未知" };
		int[] statusValues = { succ, unknown };
		String[] imgs = { StyleUtil.imgHTML(Images.MAINFRAME_STATUS), StyleUtil.imgHTML(Images.MAINFRAME_STATUS_UNKNOWN) };
	
		for (int i = 0; i < statusNames.length; i++) {
			summaryTitleForm.getItem(statusNames[i]).setValue(getItemValueStr(getStringValue(statusValues[i]), imgs[i]));
		}
		summaryLayout.setTooltip(getTooltipStr(imgs, statusNames, statusValues));
		
		// Fixed indexes follow the creation order in createContentCanvas, and item names must
		// match the strings set there.
		DynamicForm form0 = summaryContentFormList.get(0);
		DynamicForm form1 = summaryContentFormList.get(1);
		form0.getItem("Windows").setValue(getItemValueStr(getStringValue(osWin), StyleUtil.colorString("Windows", "#3088d8")));
		form0.getItem("Linux").setValue(getItemValueStr(getStringValue(osLinux), StyleUtil.colorString("Linux", "#3088d8")));
			
		form1.getItem("macOS").setValue(getItemValueStr(getStringValue(osMac), StyleUtil.colorString("macOS", "#3088d8")));
		form1.getItem("Other").setValue(getItemValueStr(getStringValue(osOther), StyleUtil.colorString("Other", "#3088d8")));
	}
	
	class OpenAction extends DummyOpenAction{
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			MainframePanel panel = (MainframePanel) PanelEngine.openPanel(new MainframePanel((Mainframe) table.getSelectElement()));
			panel.selectedPanel(MainframePanel.DEFAULT_PANEL_IDX);
		}
	}
	class AwrAction extends PaneAction {
		public AwrAction() {
			super("负载分析", Images.CHART_LINE);
		}
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			PanelEngine.openPanel(new MainframeAwrPanel((Mainframe) table.getSelectElement()));
		}
	}
	
	class DashboardAction extends PaneAction {
		public DashboardAction() {
			super("实时监控", Images.DASHBOARD);
		}
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			Mainframe mainframe = (Mainframe) table.getSelectElement();
			DashboardDatasource ds = new DashboardDatasource();
			ds.ip = mainframe.getMfInfo().getOuterIp();
			ds.port = String.valueOf(mainframe.getMfInfo().getAgentServicePort());
			Dashboard dashboard = new Dashboard();
			dashboard.type = "MF";
			dashboard.toDma = true;
			dashboard.name = mainframe.getName();
			dashboard.resId = mainframe.getId();
			dashboard.dsList = new ArrayList<>();
			dashboard.dsList.add(ds);
			
			PanelEngine.openPanel(new MainframeDashboardPanel(dashboard));
		}
	}
	
	class CoreAction extends PaneAction {
		public CoreAction() {
			super("Core监控", Images.CORE);
		}
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			PanelEngine.openPanel(new MainframeCorePanel((Mainframe) table.getSelectElement()));
		}
	}
	
	class NetCfgAction extends PaneAction{
		/**
		 * The host captured when the action is built; the toolbar instance holds null.
		 */
		private Mainframe mainframe;
		public NetCfgAction(Mainframe mainframe) {
			super("配置网络", Images.NET_CONFIG);
			this.mainframe = mainframe;
		}
		
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			new MainframeNetCfgDialog(mainframe) {
				@Override
				protected void onCloseDialog(CloseClickEvent event) {
					MainframesPane.this.refresh();
					super.onCloseDialog(event);
				}
			}.draw();
		}
	}
	class IgnoreAlertAction extends PaneAction{
		public IgnoreAlertAction() {
			super("忽略告警", Images.ALL_PROCESSED);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("确认忽略所有主机上的告警，将全部告警标记为已处理?", new SimpleMessageDialog.CallBack() {
				@Override
				public void onButtonClick(String buttonId) {
					if (buttonId.equals("是")) {
						mfService.ignoreAllMainframeAlertHistories(new AsyncCallback<Void>() {
							@Override
							public void onSuccess(Void result) {
								MainframesPane.this.refresh();
							}
							
							@Override
							public void onFailure(Throwable caught) {
								com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("标记告警失败!", caught);
							}
						});
					}
				}
			});
		}
	}

	class UpgradeAction extends PaneAction{
		public UpgradeAction() {
			super("升级代理", Images.UPGRADE);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			Mainframe mainframe = (Mainframe) table.getSelectElement();
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestionConfirm("升级代理将导致此代理暂不可用,且会打断此代理所有正在进行的动作,是否确认升级?", new SimpleMessageDialog.CallBack() {
				@Override
				public void onButtonClick(String buttonId) {
					if (buttonId != "是") {
						return;
					}
					IDMAgentServiceClientServiceAsync agentService = (IDMAgentServiceClientServiceAsync) GWT.create(IDMAgentServiceClientService.class);
					agentService.upgradeAgent(mainframe.getMfInfo().getOuterIp(), new AsyncCallback<Void>() {
						
						@Override
						public void onFailure(Throwable caught) {
						    com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("目标代理升级失败", caught);
						}
	
						@Override
						public void onSuccess(Void result) {
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openInformation("目标代理升级成功,请等待其重启");
							
						}
					});
				}});
		}
	}
	
	class EditAction extends DummyEditAction {
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			MainframeDialog dialog = new MainframeDialog((Mainframe) table.getSelectElement()) {
				@Override
				protected void afterSuccess() {
					Object[] elements = table.getElements();
					for(Object telement:elements) {
						Mainframe tmainframe = (Mainframe) telement;
						if (CStringUtil.equals(tmainframe.getId(), mainframe.getId())) {
						    tmainframe.setHasName(mainframe.isHasName());
						    tmainframe.setName(mainframe.isHasName() ? mainframe.getName() : "");
							table.refreshElement(tmainframe);
							break;
						}
					}

				}
			};
			dialog.draw();
		}
	}
	class DeleteAction extends DummyDeleteAction{
	    @Override
	    public void run(int rowNum, int columnNum, ListGridRecord... records) {
	        Object[] objs = table.getSelectElements();
	        if (!checkObjects(objs)) {
	            return;
	        }
	        
	        com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("删除主机将级联删除主机上的所有数据库监控, 确认删除这(" + objs.length + ")个主机? ", 
	                new SimpleMessageDialog.CallBack() {
				
				@Override
				public void onButtonClick(String buttonId) {
					if (buttonId.equals("是")) {
					    List<Mainframe> mfList = new ArrayList<>();
					    for (Object object : objs) {
					        mfList.add((Mainframe) object);
                        }
					    mfService.deleteMainframes(mfList, true, new AsyncCallback<String>() {
							
							// A non-empty result string is shown as an error and the pane is not
							// refreshed. An empty result means success and triggers a reload.
							@Override
							public void onSuccess(String result) {
								if (CStringUtil.isNotEmpty(result)) {
									com.norrolix.dem.client.dialog.SimpleMessageDialog.openError(result);
								} else {
									MainframesPane.this.refresh();
								}
							}
							
							@Override
							public void onFailure(Throwable caught) {
								com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("删除主机失败!", caught);
							}
						});
					}

				}
			});
	    }
	}
	
	class SubscriptAction extends PaneAction{
        /**
         * The label and icon are chosen from the selected host's subscription flag when the menu
         * is built, so a selection must exist. Such a selection is present only in the
         * single-selection context menu.
         */
        public SubscriptAction() {
            super(((Mainframe) table.getSelectElement()).getHasSubscription() ? "取消订阅"
                    : "订阅", ((Mainframe) table.getSelectElement()).getHasSubscription()
                            ? Images.SUBSCRIBE
                            : Images.SUBSCRIBE_DISABLED);
        }
        @Override
        public void run(int rowNum, int columnNum, ListGridRecord... records) {
            Mainframe mainframe = (Mainframe) table.getSelectElement();
            if (mainframe.getHasSubscription()) {
                mfService.cancleSubscriptionMainframe(DEM.currentUser.getId(), mainframe.getMfInfo().getMfId(),
                        new AsyncCallback<Void>() {
                            
                            @Override
                            public void onFailure(Throwable caught) {
                                com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("取消订阅失败!", caught);
                            }
                            
                            @Override
                            public void onSuccess(Void result) {
                                mainframe.setHasSubscription(false);
                                com.norrolix.dem.client.dialog.SimpleMessageDialog.openInformation("取消订阅成功!");
                            }
                        });
            } else {
                mfService.addSubscriptionMainframe(DEM.currentUser.getId(), mainframe.getMfInfo().getMfId(),
                        new AsyncCallback<Boolean>() {
                            @Override
                            public void onFailure(Throwable caught) {
                                com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("订阅失败!", caught);
                            }
                            
                            @Override
                            public void onSuccess(Boolean result) {
                                if (result) {
                                    mainframe.setHasSubscription(true);
                                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openInformation("订阅成功, 订阅信息稍后发送到用户邮箱("
                                                    + DEM.currentUser.getEmail() + ").");
                                } else {
                                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openError(
                                            "订阅失败, 请检查用户邮箱信息是否正确!");
                                }
                            }
                        });
            }
        }
    }
}
