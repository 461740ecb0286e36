package com.norrolix.dem.client;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ImpExpDialog;
import com.norrolix.dem.client.dialog.dma.AlertHistoryDetailDialog;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.client.model.BaseNotifyModel;
import com.norrolix.dem.client.model.NotifyFilter;
import com.norrolix.dem.client.model.TaskNotify;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dbtool.manager.ImpExp;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.panel.NotifyPanel;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.batch.BatchPanel;
import com.norrolix.dem.client.panel.dbtool.deploy.DeployPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.IniModifyPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.StartStopPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.UndeployPanel;
import com.norrolix.dem.client.panel.dbtool.dts2.DtsPanel;
import com.norrolix.dem.client.panel.dbtool.inspect.InspectPanel;
import com.norrolix.dem.client.panel.dbtool.replace.ReplacePanel;
import com.norrolix.dem.client.panel.dma.batch.DatabaseGroupBatchPanel;
import com.norrolix.dem.client.service.INotifyCenterService;
import com.norrolix.dem.client.service.INotifyCenterServiceAsync;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployServiceAsync;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectService;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IImpExpService;
import com.norrolix.dem.client.service.dbtool.manager.IImpExpServiceAsync;
import com.norrolix.dem.client.service.dma.IGroupService;
import com.norrolix.dem.client.service.dma.IGroupServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DoubleClickEvent;
import com.smartgwt.client.widgets.events.DoubleClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class NotifyCenter extends VLayout {
	private static INotifyCenterServiceAsync notifyService = (INotifyCenterServiceAsync) GWT.create(INotifyCenterService.class);
	static IGroupServiceAsync groupService = (IGroupServiceAsync) GWT.create(IGroupService.class);
	/**
	 * 通知数量
	 */
	private long notifyCount = 0;
	/**
	 * 默认情况下显示最近20条新通知
	 */
	private int notifyLimit = 20;
	/**
	 * 筛选集合
	 */
	private List<NotifyFilter> notifyFilterList;
	/**
	 * 满足当前时间比较时间时筛选集合
	 */
	private List<NotifyFilter> notifyFilterListWithNotifyTimeDecrease;
	private NotifyFilter notifyTimeDecreaseFilter;
	/**
	 * 头部标题
	 */
	private HLayout header;
	/**
	 * 中间通知记录列表
	 */
	private VLayout contentLayout;
	/**
	 * 到底部显示的标签
	 */
	private Label footLabel;
	/**
	 * 头部标题显示通知数量
	 */
	private Label headerLabel;

	/**
	 * 通知布局中每个通知间隔的高度
	 */
	private int notifyRowLayoutMargin = 5;

	/**
	 * The filter lists are built after the UI, so refresh() must not run before the constructor
	 * ends. DEM.currentUser must already be set at this point.
	 */
	public NotifyCenter() {
		notifyTimeDecreaseFilter = new NotifyFilter();
		createNotifyCenter();
		setAnimateTime(400);
		fillFilterList();
	}

	private void fillFilterList() {
		notifyFilterList = new ArrayList<NotifyFilter>();
		notifyFilterListWithNotifyTimeDecrease = new ArrayList<NotifyFilter>();
		/* 当前用户ID筛选 */
		NotifyFilter filter = new NotifyFilter();
		// Filter types 2 (current user), 3 (unread) and 7 (time comparison) are codes shared with
		// the notify service. The same filter objects are put in both lists, so changing one
		// affects both queries.
		filter.setFilterType(2);
		filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
		notifyFilterList.add(filter);
		notifyFilterListWithNotifyTimeDecrease.add(filter);
		/* 未读通知筛选 */
		filter = new NotifyFilter();
		filter.setFilterType(3);
		notifyFilterList.add(filter);
		notifyFilterListWithNotifyTimeDecrease.add(filter);

		// This filter object is reused, and its value is set just before each "fetch next" query
		// in the close handler.
		notifyTimeDecreaseFilter.setFilterType(7);
		notifyFilterListWithNotifyTimeDecrease.add(notifyTimeDecreaseFilter);
	}

	/**
	 * 显示通知详细信息
	 */
	public static void viewNotifyDetail(BaseNotifyModel notifyModel) {
		// -1 is passed when the notification is not a TaskNotify. The executeId is not forwarded
		// by the overload below.
		long executeId = -1;
		if (notifyModel instanceof TaskNotify) {
			executeId = ((TaskNotify) notifyModel).getExecuteId();
		}
		viewNotifyDetail(notifyModel.getNotifyModelId(), executeId, notifyModel.getNotifyModelType());
	}

	public static void viewNotifyDetail(String notifyModelId, long executeId, int notifyModelType) {
		notifyService.getNotifyObject(notifyModelId, notifyModelType, new AsyncCallback<BaseModel>() {
			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("获取对象出错!", t);
			}

			@Override
			public void onSuccess(BaseModel result) {
				if (result == null) {
					return;
				}
				// The cases here must stay in line with the notification model type codes used in
				// cancelTask and in the close handler, where type 0 means an alert history record.
				// The result is cast according to the type, so a mismatched type and object throws
				// a ClassCastException.
				switch (notifyModelType) {
				case 0: {
					AlertHistory ah = (AlertHistory) result;
					AlertHistoryDetailDialog dialog = new AlertHistoryDetailDialog(ah);
					dialog.draw();
				}
					break;
				case 1:
				case 6:
				case 13:
					DtsPanel panel = new DtsPanel((DtsMode) result);
					PanelEngine.openPanel(panel);
					break;
				case 2:
				case 3:
					ImpExpDialog dlg = new ImpExpDialog((ImpExp) result);
					dlg.draw();
					break;
				case 4: {
					PanelEngine.openPanel(new DeployPanel((Deploy) result));
				}
					break;
				case 14:
				case 15:
					PanelEngine.openPanel(new com.norrolix.dem.client.panel.dbtool.deploy2.DeployPanel((com.norrolix.dem.client.model.dbtool.deploy2.Deploy) result));
					break;
				case 16:
					PanelEngine.openPanel(new UndeployPanel((com.norrolix.dem.client.model.dbtool.deploy2.Deploy) result));
					break;
				case 17:
					PanelEngine.openPanel(new StartStopPanel((com.norrolix.dem.client.model.dbtool.deploy2.Deploy) result));
					break;
				case 18:
					PanelEngine.openPanel(new IniModifyPanel((com.norrolix.dem.client.model.dbtool.deploy2.Deploy) result));
					break;
				case 10: {
					Batch batch = ((Batch) result);
					// Batch types 3 and 4 need the owning group, with database and MF info, before
					// their panel can open. That makes a second asynchronous call here; every
					// other batch type opens straight away.
					if (batch.getBatchType().getType() == 3 || batch.getBatchType().getType() == 4) {
						groupService.getGroup(String.valueOf(batch.getGroupId()), Database.PROP_DBINFO | Database.PROP_MFINFO, new AsyncCallback<Group>() {
							@Override
							public void onFailure(Throwable t) {
								SimpleMessageDialog.openError("获取集群失败!", t);
							}

							@Override
							public void onSuccess(Group group) {
								PanelEngine.openPanel(new DatabaseGroupBatchPanel(group, batch));
							}
						});
					} else {
						PanelEngine.openPanel(new BatchPanel((Batch) result));
					}
				}
					break;
				case 9: {
					PanelEngine.openPanel(new InspectPanel((Inspect) result));
				}
					break;
				case 11: {
					PanelEngine.openPanel(new ReplacePanel((Replace) result));
				}
					break;
				default:
					break;
				}
			}
		});

	}

	public void draw() {
		super.draw();
	}

	/* 控件动画显示方法 */
	public void animateShow(AnimationEffect effect) {
		super.animateShow(effect);
		refresh();
	}

	/* 控件动画移动方法 */
	public void animateMove(Integer left, Integer top) {
		super.animateMove(left, top);
		refresh();
	}

	private void createNotifyCenter() {
		setCanDrag(false);
		setCanAcceptDrop(false);
		setCanDragReposition(false);
		setCanDragResize(false);
		setOverflow(Overflow.HIDDEN);
		setStyleName("notifyCenter");
		/* 头部 */
		header = new HLayout();
		header.setHeight(30);
		header.setWidth100();
		header.setAlign(VerticalAlignment.CENTER);
		header.setStyleName("borderBottom");
		addMember(header);
		headerLabel = new Label();
		headerLabel.setAlign(Alignment.LEFT);
		headerLabel.setPadding(5);
		setHeaderTitle(0);
		header.addMember(headerLabel);
		header.addMember(new LayoutSpacer());
		Label readAllLabel = new Label();
		readAllLabel.setIconHeight(16);
		readAllLabel.setIconWidth(16);
		readAllLabel.setWidth(16);
		readAllLabel.setAlign(Alignment.CENTER);
		readAllLabel.setIcon(Images.ALL_PROCESSED);
		readAllLabel.setTooltip("全部标记已读");
		readAllLabel.setBottom(5);
		readAllLabel.setCursor(Cursor.HAND);
		readAllLabel.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Null for both id lists stands for "mark every notification of the current user";
				// on success the list is emptied and the count is set to 0.
				markNotifies(null, null);
			}
		});
		header.addMember(readAllLabel);

		/* 空行 */
		VLayout vLayout = new VLayout();
		vLayout.setWidth100();
		vLayout.setHeight(notifyRowLayoutMargin);
		addMember(vLayout);

		/* 通知布局 */
		contentLayout = new VLayout();
		contentLayout.setHeight100();
		contentLayout.setWidth100();
		contentLayout.setMembersMargin(notifyRowLayoutMargin);
		contentLayout.setOverflow(Overflow.AUTO);
		addMember(contentLayout);

		/* 底部 */
		footLabel = new Label();
		footLabel.setHeight(16);
		footLabel.setWidth100();
		footLabel.setPadding(4);
		footLabel.setStyleName("notifycenter-footer");
		footLabel.setAlign(Alignment.CENTER);
		footLabel.setContents("查看更多");
		footLabel.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				DemMain.demMain.hiddenNotifyCenter();
				PanelEngine.openPanel(new NotifyPanel());
			}
		});
		addMember(footLabel);
	}

	private void setHeaderTitle(long count) {
		notifyCount = count;
		headerLabel.setContents(StyleUtil.sizeString("通知(" + count + ")", 2));
	}

	public void refresh() {
		// 获取通知数量
		notifyService.getNotifiesCount(notifyFilterList, new AsyncCallback<Long>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取通知数量失败!", caught);
			}

			@Override
			public void onSuccess(Long result) {
				setHeaderTitle(result);
			}
		});
		// 获取通知信息
		notifyService.getNotifies(notifyFilterList, notifyLimit, 1, new AsyncCallback<List<BaseNotifyModel>>() {

			@Override
			public void onSuccess(List<BaseNotifyModel> result) {
				// 移除布局中已有的通知
				Canvas[] members = contentLayout.getMembers();
				// Clears old rows, including any earlier "no data" layout, before adding new ones,
				// so repeated refreshes do not pile up duplicates.
				if (members != null && members.length > 0) {
					contentLayout.removeMembers(members);
				}
				// 将获取到的通知加入到布局中
				if (result == null || result.size() == 0) {
					contentLayout.addMember(getNoDataVLayout());
					return;
				}
				// Iterates backwards and inserts each row at index 0, so the final order matches
				// the order of the result list.
				for (int i = result.size() - 1; i >= 0; i--) {
					contentLayout.addMember(new NotifyRow(result.get(i)), 0);
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				// On failure the existing rows are kept. The "no data" placeholder is added only
				// when the last known count is zero, and it is added on top of whatever members
				// are already there.
				if (notifyCount == 0) {
					contentLayout.addMember(getNoDataVLayout());
				}
				SimpleMessageDialog.openError("获取通知信息失败!", caught);
			}
		});
	}

	private VLayout getNoDataVLayout() {
		VLayout vLayout = new VLayout();
		vLayout.setWidth100();
		vLayout.setHeight100();

		VLayout fillVLayout = new VLayout();
		fillVLayout.setWidth100();
		fillVLayout.setHeight100();
		vLayout.addMember(fillVLayout);

		Canvas noDataCanvas = new Canvas();
		noDataCanvas.setWidth100();
		noDataCanvas.setHeight100();
		noDataCanvas.setContents("<div style=\"text-align: center;\">没有新通知!</div>");
		vLayout.addMember(noDataCanvas);

		fillVLayout = new VLayout();
		fillVLayout.setWidth100();
		fillVLayout.setHeight100();
		vLayout.addMember(fillVLayout);

		return vLayout;
	}

	@Override
	public void show() {
		super.show();
		refresh();
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			refresh();
		}
	}

	public void markNotifies(List<Long> taskHistoryIds, List<Long> alertHistoryIds) {
		doMarkNotifies(taskHistoryIds, alertHistoryIds, new AsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				// Removes every row without adding the "no data" placeholder. The placeholder
				// comes back only on the next refresh.
				contentLayout.removeMembers(contentLayout.getMembers());
				setHeaderTitle(0);
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("标记失败!", caught);
			}
		});
	}

	// 调用标记接口
	private void doMarkNotifies(List<Long> taskHistoryIds, List<Long> alertHistoryIds, AsyncCallback<Void> callback) {
		notifyService.markNotifies(taskHistoryIds, alertHistoryIds, DEM.currentUser.getId(), callback);
	}

	// 取消任务
	private void cancelTask(TaskNotify taskNotify) {
		switch (taskNotify.getNotifyModelType()) {
		// 传输
		case 1:
		case 6:
		case 13: {
			IDtsService2Async dtsService = (IDtsService2Async) GWT.create(IDtsService2.class);
			DtsModeType type = DtsModeType.TRANSFORM;
			// Types 1, 6 and 13 map to the DTS modes TRANSFORM, ESTIMATE and COMPARE. The model id
			// must parse as a long, or parseLong throws before any request is sent.
			if (taskNotify.getNotifyModelType() == 6)
				type = DtsModeType.ESTIMATE;
			if (taskNotify.getNotifyModelType() == 13)
				type = DtsModeType.COMPARE;
			dtsService.stopExecute(type, Long.parseLong(taskNotify.getNotifyModelId()), taskNotify.getExecuteId(), new AsyncCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					// The list is reloaded whether stopping succeeds or fails, so the row's state
					// always comes from the server.
					refresh();
				}

				@Override
				public void onFailure(Throwable caught) {
					refresh();

				}
			});
			break;
		}
		// 导入导出
		case 2:
		case 3:
			IImpExpServiceAsync impExpService = GWT.create(IImpExpService.class);
			impExpService.stopImpExp(taskNotify.getNotifyModelId(), new AsyncCallback<Void>() {
				public void onSuccess(Void result) {
					refresh();
				}

				public void onFailure(Throwable caught) {
					refresh();
				}
			});
			break;
		// 部署
		case 4: {
			IDeployServiceAsync deployService = (IDeployServiceAsync) GWT.create(IDeployService.class);
			deployService.cancel(taskNotify.getNotifyModelId(), String.valueOf(taskNotify.getExecuteId()), new AsyncCallback<Void>() {
				@Override
				public void onFailure(Throwable caught) {
					refresh();
				}

				@Override
				public void onSuccess(Void result) {
					refresh();
				}
			});
			break;
			// 新版部署
		}
		case 14:
		case 15:
		case 16:
		case 17:
		case 18: {
			com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync deployService = (com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync) GWT
					.create(com.norrolix.dem.client.service.dbtool.deploy2.IDeployService.class);
			deployService.cancel(taskNotify.getNotifyModelId(), String.valueOf(taskNotify.getExecuteId()), new AsyncCallback<Boolean>() {
				public void onFailure(Throwable caught) {
					refresh();
				}

				public void onSuccess(Boolean result) {
					refresh();
				}
			});
			break;
		}
		// 巡检-----
		case 9: {
			IInspectServiceAsync inspectService = (IInspectServiceAsync) GWT.create(IInspectService.class);
			inspectService.stopExecute(taskNotify.getNotifyModelId(), String.valueOf(taskNotify.getExecuteId()), new AsyncCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					refresh();
				}

				@Override
				public void onFailure(Throwable caught) {
					refresh();
				}
			});
			break;
		}

		default:
			break;
		}
	}

	class NotifyRow extends HLayout {
		// 通知模型
		private BaseNotifyModel notifyModel;

		public NotifyRow(BaseNotifyModel notifyModel) {
			this.notifyModel = notifyModel;
			setWidth100();
			// Fixed height of 184 px. The summary area is fixed at 72 px, so with the 16 px rows
			// plus padding only a few summary lines fit before overflow.
			setHeight(184);
			createRow();
		}

		private void createRow() {
			/* 左空格 */
			addMember(getVLayout(notifyRowLayoutMargin, 0));
			/* 中间填充 */
			HLayout contentHLayout = new HLayout();
			contentHLayout.setWidth100();
			contentHLayout.setHeight100();
			contentHLayout.setStyleName("notifyRow");
			// 双击通知查看详细信息
			contentHLayout.addDoubleClickHandler(new DoubleClickHandler() {
				@Override
				public void onDoubleClick(DoubleClickEvent event) {
					viewNotifyDetail(notifyModel);
				}
			});
			addMember(contentHLayout);

			/* 通知标题、内容布局 */
			VLayout titleAndContentLayout = new VLayout();
			titleAndContentLayout.setHeight100();
			titleAndContentLayout.setWidth100();
			contentHLayout.addMember(titleAndContentLayout);

			/* 按钮布局 */
			final VLayout buttonLayout = new VLayout();
			buttonLayout.setWidth(24);
			buttonLayout.setHeight100();
			contentHLayout.addMember(buttonLayout);

			/* 右空格 */
			addMember(getVLayout(notifyRowLayoutMargin, 0));

			/** 标题 **/
			titleAndContentLayout.addMember(getInfoCanvas(notifyModel.getNotifyModelImage(), StyleUtil.boldString(escapeText(getShortInfo(notifyModel.getNotifyTitle(), 30))), "left", null));
			titleAndContentLayout.addMember(getVLayout(0, 0));
			titleAndContentLayout.addMember(getInfoCanvas(notifyModel.getNotifyTypeImage(), escapeText(getShortInfo(notifyModel.getNotifyMessage(), 60)), "left", null));
			titleAndContentLayout.addMember(getVLayout(0, 0));
			VLayout summaryVLayout = new VLayout();
			summaryVLayout.setWidth100();
			summaryVLayout.setHeight(72);
			titleAndContentLayout.addMember(summaryVLayout);
			String summary = notifyModel.getSummary();
			if (CStringUtil.isNotEmpty(summary)) {
				// The summary is split on the literal "<br/>" and each piece is escaped on its own
				// line, so markup inside a piece shows as text instead of being rendered.
				String[] rows = summary.split("<br/>");
				if (rows != null && rows.length > 0) {
					summaryVLayout.addMember(getVLayout(0, 0));
					for (String row : rows) {
						summaryVLayout.addMember(getInfoCanvas(null, escapeText(getShortInfo(row, 36)), "left", "#969696"));
					}
				}
				summaryVLayout.addMember(getVLayout(0, 0));
			}
			titleAndContentLayout.addMember(getVLayout(0, 5));
			HLayout notifyTimeHLayout = new HLayout();
			notifyTimeHLayout.setWidth100();
			notifyTimeHLayout.setHeight(24);
			titleAndContentLayout.addMember(notifyTimeHLayout);
			notifyTimeHLayout.addMember(getVLayout(10, 0));
			notifyTimeHLayout.addMember(getInfoCanvas(Images.CLOCK, escapeText(getShortInfo(notifyModel.getNotifyTime(), 30)), "center", null));
			notifyTimeHLayout.addMember(getVLayout(10, 0));
			titleAndContentLayout.addMember(getVLayout(100, 2));

			/** 按钮布局 **/
			buttonLayout.addMember(getVLayout(0, 0));
			/* 关闭按钮 */
			Canvas closeImage = getImageButtonCanvas(Images.CLOSE, "关闭", new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					List<Long> taskHistoryIds = new ArrayList<Long>();
					List<Long> alertHistoryIds = new ArrayList<Long>();
					// Type 0 notifications are alert histories; all other types are treated as
					// task execution histories. getHisId must be a numeric string.
					if (notifyModel.getNotifyModelType() == 0)
						// 告警记录的Id添加到
						alertHistoryIds.add(Long.valueOf(notifyModel.getHisId()));
					else
						// 执行记录Id添加到
						taskHistoryIds.add(Long.valueOf(notifyModel.getHisId()));
					// 标记信息
					doMarkNotifies(taskHistoryIds, alertHistoryIds, new AsyncCallback<Void>() {

						@Override
						public void onFailure(Throwable caught) {
							// A failed mark is only printed, so the row stays on screen and no
							// error dialog appears.
							System.out.println(caught.getMessage());
						}

						@Override
						public void onSuccess(Void result) {
							// 获取最后一个通知对象的通知时间，作为通知信息查询的开始时间
							Canvas[] members = contentLayout.getMembers();
							// Takes the notify time of the last row still in the list, read before
							// this row is destroyed so that the last member is always a loaded
							// notification. This assumes every member is a NotifyRow; the "no
							// data" layout added by refresh is not one and would fail the cast.
							String notifyTime = ((NotifyRow) members[members.length - 1]).notifyModel.getNotifyTime();
							destroy();
							// 更新未读通知数量
							setHeaderTitle(notifyCount - 1);
							// 获取通知信息
							notifyTimeDecreaseFilter.setFilterValue(notifyTime);
							// Asks for exactly one notification (limit 1, page 1) matching the
							// user, unread and time-decrease filters. The time filter holds the
							// last visible row's time, so the result is the next notification that
							// fills the slot freed by the closed row.
							notifyService.getNotifies(notifyFilterListWithNotifyTimeDecrease, 1, 1, new AsyncCallback<List<BaseNotifyModel>>() {

								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("获取通知信息失败!", caught);
								}

								@Override
								public void onSuccess(List<BaseNotifyModel> result) {
									if (result == null || result.size() == 0) {
										return;
									}
									// Appends at the end rather than at index 0, because the
									// fetched notification comes after every row already shown.
									contentLayout.addMember(new NotifyRow(result.get(0)));
								}
							});
						}
					});
				}
			});
			buttonLayout.addMember(closeImage);
			if (notifyModel instanceof TaskNotify) {
				// 取消按钮
				if (((TaskNotify) notifyModel).getTaskStatus() == TaskStatus.RUNNING) {
					Canvas cancleImage = getImageButtonCanvas(Images.CANCEL, "取消", new ClickHandler() {

						@Override
						public void onClick(ClickEvent event) {
							Canvas cancelCanvas = (Canvas) event.getSource();
							// The cancel button is removed at once so it cannot be clicked twice.
							// It stays gone even if cancelling fails, until the next refresh
							// rebuilds the row.
							buttonLayout.removeMember(cancelCanvas);
							cancelTask((TaskNotify) notifyModel);
						}
					});
					buttonLayout.addMember(cancleImage);
				}
				// 导出按钮
				if (((TaskNotify) notifyModel).getNotifyModelType() == 5 && ((TaskNotify) notifyModel).getTaskStatus() == TaskStatus.FINISHED) {
					Canvas exportImage = getImageButtonCanvas(Images.EXPORT, "导出", new ClickHandler() {
						@Override
						public void onClick(ClickEvent event) {
						}
					});
					buttonLayout.addMember(exportImage);
				}
			}

			buttonLayout.addMember(getVLayout(0, 0));
		}

		private VLayout getVLayout(int width, int height) {
			VLayout vLayout = new VLayout();
			if (width == 0) {
				vLayout.setWidth100();
			} else {
				vLayout.setWidth(width);
			}

			if (height == 0) {
				vLayout.setHeight100();
			} else {
				vLayout.setHeight(height);
			}
			return vLayout;
		}

		private String escapeText(String text) {
			// Keeps null as null; getInfoCanvas later turns it into an empty string through
			// trimToEmpty.
			return text == null ? null : SafeHtmlUtils.htmlEscape(text);
		}

		private String getShortInfo(String info, int limit) {
			// Truncation is measured in bytes from String.getBytes() with the platform default
			// charset, not in characters. Multi-byte characters such as Chinese count as several
			// bytes, so a limit of 30 keeps fewer Chinese characters than Latin ones.
			if (CStringUtil.isNotEmpty(info) && info.getBytes().length > limit) {
				int bytesCount = 0;
				int beginIndex = 0;
				String s = null;
				// Walks one character at a time and stops at the first character whose bytes would
				// push the total past the limit. The loop only ends through that break: the outer
				// check ensures the byte length exceeds the limit, so the break is reached before
				// substring runs past the end. For example, with a limit of 6 and three 3-byte
				// characters, the third character brings the total to 9, beginIndex stays at 2,
				// and the result is the first two characters plus "..".
				while (CStringUtil.isNotEmpty(s = info.substring(beginIndex, beginIndex + 1))) {
					bytesCount += s.getBytes().length;
					if (bytesCount > limit)
						break;
					beginIndex++;
				}
				// The ".." suffix is added on top of the limit, so a truncated string can be up to
				// two bytes longer than the limit.
				info = info.substring(0, beginIndex) + "..";
			}
			return info;
		}

		private Canvas getInfoCanvas(String src, String info, String align, String color) {
			Canvas infoCanvas = new Canvas();
			infoCanvas.setWidth100();
			infoCanvas.setHeight(16);
			infoCanvas.setPadding(4);

			StringBuilder builder = new StringBuilder(128);
			builder.append("<div style=\"");
			if (CStringUtil.isNotEmpty(align)) {
				builder.append("text-align: ").append(align).append(";");
			}
			if (CStringUtil.isNotEmpty(color)) {
				builder.append("color: ").append(color).append(";");
			}
			builder.append("\">");
			if (CStringUtil.isNotEmpty(src)) {
				builder.append(imgHTML(CStringUtil.trimToEmpty(src), 16, 16)).append(" ");
			}

			builder.append(CStringUtil.trimToEmpty(info)).append("</div>");
			infoCanvas.setContents(builder.toString());
			return infoCanvas;
		}

		private Canvas getImageButtonCanvas(String src, String toolTip, ClickHandler handler) {
			Canvas imageButtonCanvas = new Canvas();
			imageButtonCanvas.setWidth(24);
			imageButtonCanvas.setHeight(24);
			imageButtonCanvas.setPadding(4);
			imageButtonCanvas.setContents(imgHTML(src, 16, 16));
			imageButtonCanvas.setCursor(Cursor.POINTER);
			// The hover width is estimated at 14 px per character, so for example the 2-character
			// tooltip "关闭" gets 28 px. Hover wrapping is turned off, so this width needs to fit
			// the text.
			imageButtonCanvas.setHoverWidth(toolTip.length() * 14);
			imageButtonCanvas.setHoverDelay(200);
			imageButtonCanvas.setHoverWrap(false);
			imageButtonCanvas.setTooltip(toolTip);
			imageButtonCanvas.addClickHandler(handler);
			return imageButtonCanvas;
		}
	}

}
