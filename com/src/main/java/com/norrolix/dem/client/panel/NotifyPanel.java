/*
 * Shows the current user's notifications in a paged table grouped by time, with a toolbar to mark
 * as read, delete, filter by type, switch between all and unread, or search. Each toolbar choice
 * rebuilds the shared filterList, and the inner table sends that list to the notify service when
 * it asks for the row count and for each page of rows. Mark and delete actions, from the toolbar
 * or from a row's action menu, split records into alert history ids (model type 0) and task
 * history ids, call the service, and refresh on success. createPanel must run before initPanel,
 * because filter reads the toolbar items and refresh uses tableView. A nested dialog builds an
 * HTML summary of one notification.
 */
package com.norrolix.dem.client.panel;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.GWTEventServiceUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.NotifyCenter;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.AlertHistoryTableView;
import com.norrolix.dem.client.model.BaseNotifyModel;
import com.norrolix.dem.client.model.NotifyFilter;
import com.norrolix.dem.client.model.TaskNotify;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.service.INotifyCenterService;
import com.norrolix.dem.client.service.INotifyCenterServiceAsync;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectService;
import com.norrolix.dem.client.service.dbtool.inspect.IInspectServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IImpExpService;
import com.norrolix.dem.client.service.dbtool.manager.IImpExpServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.HTMLFlow;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 消息通知中心
 * 
 */
public class NotifyPanel extends BasePanel {

	// 控件
	private CommonButton allButton;
	/**
	 * The plain button titles are kept as fields so filter can restore every button to its plain
	 * title before underlining the active one.
	 */
	private String BUTTON_TITLE_ALL = "所有";
	private CommonButton unreadButton;
	private String BUTTON_TITLE_UNREAD = "未读";
	private CommonButton searchButton;
	private String BUTTON_TITLE_SEARCH = "搜索";
	private SelectItem typeFilterItem;
	private TextItem searchItem;

	// 数据 Service
	private INotifyCenterServiceAsync notifyService = GWT
			.create(INotifyCenterService.class);

	// 主面板
	private CommonTable tableView;

	// 数据
	private List<NotifyFilter> filterList;
	/**
	 * Holds the mode button last passed to filter, so a change of notification type can re-run
	 * filter in the same all, unread or search mode; initPanel first sets it to the unread button.
	 */
	private CommonButton filterButton;

	@Override
	public String getPanelImage() {
		return Images.NOTIFY;
	}

	@Override
	public String getPanelName() {
		return "通知";
	}

	@Override
	protected void createPanel() {
		// No gap between the toolbar and the table below it.
		setMembersMargin(0);

		// 创建工具条
		createToolStrip();

		// 创建通知
		tableView = new NotifyTable();
		// The table's layout is sized to fill whatever space the toolbar leaves in the panel.
		Layout tableLayout = tableView.getLayout(true, false, false, false,
				null);
		tableLayout.setWidth100();
		tableLayout.setHeight100();
		addMember(tableLayout);

		// service
		GWTEventServiceUtil.registerClientSpecific(((ServiceDefTarget) notifyService));
	}

	/**
	 * Builds the toolbar from left to right in the order members are added. It also stores the
	 * type select, mode buttons and search field in fields, because filter reads them later.
	 */
	private void createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setStyleName("unBorderBottom");
		addMember(toolStrip);

		// 标记已读
		CommonButton readButton = new CommonButton(1);
		readButton.setTitle("标记已读");
		readButton.setIcon(Images.PROCESSED);
		readButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// false acts on the rows selected in the table; the "mark all" button passes true
				// and skips the selection check.
				markTaskHistory(false);
			}
		});
		toolStrip.addMember(readButton);
		CommonButton readAllButton = new CommonButton(1);
		readAllButton.setTitle("全部标记已读");
		readAllButton.setIcon(Images.ALL_PROCESSED);
		readAllButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				markTaskHistory(true);
			}
		});
		toolStrip.addMember(readAllButton);

		// 删除
		toolStrip.addSeparator();
		// The delete buttons follow the same selected-versus-all pattern as the mark buttons,
		// using deleteTaskHistory.
		CommonButton deleteButton = new CommonButton(1);
		deleteButton.setTitle("删除");
		deleteButton.setIcon(Images.REMOVE);
		deleteButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				deleteTaskHistory(false);
			}
		});
		toolStrip.addMember(deleteButton);
		CommonButton deleteAllButton = new CommonButton(1);
		deleteAllButton.setTitle("全部删除");
		deleteAllButton.setIcon(Images.REMOVE_ALL);
		deleteAllButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				deleteTaskHistory(true);
			}
		});
		toolStrip.addMember(deleteAllButton);

		// 通知类型filter
		toolStrip.addSeparator();
		typeFilterItem = new SelectItem();
		typeFilterItem.setWrapTitle(false);
		typeFilterItem.setTitle("通知类型");
		// A LinkedHashMap keeps insertion order, so the dropdown lists options in the order
		// written here rather than in key order; for example "14" appears before "9". Keys are
		// notification model type codes, and "-1" stands for no type restriction.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("-1", "所有"); 
		valueMap.put("0", "告警");
		valueMap.put("1", "迁移");
		valueMap.put("2", "导入");
		valueMap.put("3", "导出");
		valueMap.put("4", "部署v1");

		valueMap.put("14", "搭建");
		valueMap.put("15", "维护");
		valueMap.put("16", "卸载");
		valueMap.put("17", "启停");
		valueMap.put("18", "配置");

		valueMap.put("9", "巡检");
		valueMap.put("10", "批量执行");
		valueMap.put("6", "评估");
		valueMap.put("13", "对比");
		valueMap.put("11", "升级");
		typeFilterItem.setValueMap(valueMap);
		// Starts on -1, whose string form matches the "-1" key, so no type filter is added until
		// the user picks a type.
		typeFilterItem.setValue(-1);
		typeFilterItem.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				// Re-applies filtering with the remembered mode button, so changing the type keeps
				// the current all, unread or search mode.
				filter(filterButton);
			}
		});
		toolStrip.addFormItem(typeFilterItem);

		// filter
		toolStrip.addSeparator();
		this.allButton = new CommonButton(1);
		this.allButton.setIcon(Images.ALL);
		this.allButton.setTitle(BUTTON_TITLE_ALL);
		this.allButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				filter(allButton);
			}
		});
		toolStrip.addMember(this.allButton);

		this.unreadButton = new CommonButton(1);
		this.unreadButton.setIcon(Images.NOT_PROCESSED);
		this.unreadButton.setTitle(BUTTON_TITLE_UNREAD);
		this.unreadButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				filter(unreadButton);
			}
		});
		toolStrip.addMember(this.unreadButton);

		this.searchItem = new TextItem();
		this.searchItem.setShowTitle(false);
		this.searchItem.addKeyPressHandler(new KeyPressHandler() {
			public void onKeyPress(KeyPressEvent event) {
				// Pressing Enter in the search field has the same effect as clicking the search
				// button.
				if ("enter".equalsIgnoreCase(event.getKeyName())) {
					filter(searchButton);
				}
			}
		});
		toolStrip.addFormItem(this.searchItem);
		this.searchButton = new CommonButton(1);
		this.searchButton.setTitle(BUTTON_TITLE_SEARCH);
		this.searchButton.setIcon(Images.SEARCH);
		this.searchButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				filter(searchButton);
			}
		});
		toolStrip.addMember(this.searchButton);

		// The trailing fill keeps the controls packed at the left of the toolbar.
		toolStrip.addFill();
	}

	/**
	 * Opens on the unread view; filter then triggers the first data load through refresh.
	 */
	protected void initPanel() {
		// 默认显示未读标签
		filter(this.unreadButton);
	}

	/**
	 * After any call to filter, filterList holds at least the current-user entry, so refresh just
	 * reloads from page 1. If no filter has been built yet, it calls filter(allButton), which
	 * builds the list and calls refresh again, and that second call takes the first branch.
	 */
	public void refresh() {
		// 重新加载数据
		if (this.filterList != null && this.filterList.size() > 0) {
			this.tableView.refreshData(1L);
		} else {
			filter(this.allButton);
		}
	}

	/**
	 * Builds a fresh filter list on every call. Example: type "2" selected and the unread button
	 * clicked gives three entries: type 2 with the user id, type 5 with "2", and type 3 with no
	 * value.
	 */
	private void filter(CommonButton filterButton) {
		this.filterList = new ArrayList<NotifyFilter>();
		NotifyFilter filter = null;

		// 当前用户
		filter = new NotifyFilter();
		filter.setFilterType(2);
		filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
		filterList.add(filter);
		
		// 通知类型
		String type = typeFilterItem.getValueAsString(); 
		// An empty selection or "-1" adds no type entry, so every notification type is returned.
		if(CStringUtil.isNotEmpty(type) && !"-1".equals(type)){
			filter = new NotifyFilter();
			filter.setFilterType(5);
			filter.setFilterValue(type);
			filterList.add(filter);
		}

		// 未读 / 搜索
		if (filterButton != this.allButton) {
			if (filterButton == this.unreadButton) {
				filter = new NotifyFilter();
				filter.setFilterType(3);
				filterList.add(filter);
			} else if (filterButton == this.searchButton) {
				filter = new NotifyFilter();
				filter.setFilterType(4);
				// trimToEmpty turns a null or blank field into "" and removes surrounding spaces
				// before the text is sent.
				filter.setFilterValue(CStringUtil.trimToEmpty(this.searchItem
						.getValueAsString()));
				filterList.add(filter);
			}
		}

		// Titles are reset first so the underline is applied to the plain title; without this,
		// getTitle could return an already underlined title and the markup would nest on repeated
		// clicks.
		this.allButton.setTitle(this.BUTTON_TITLE_ALL);
		this.unreadButton.setTitle(this.BUTTON_TITLE_UNREAD);
		this.searchButton.setTitle(this.BUTTON_TITLE_SEARCH);
		filterButton.setTitle(StyleUtil.underLineString(filterButton.getTitle()));
		this.filterButton = filterButton;
		
		// refresh
		refresh();
	}

	/**
	 * Asks for confirmation, then collects ids and calls doMarkTaskHistory. When all is true, both
	 * id lists stay null and are passed as null. Otherwise a selection is required, and each
	 * selected record goes into the alert list or the task list by model type.
	 */
	private void markTaskHistory(final boolean all) {
		final Object[] objects = this.tableView.getSelectElements();

		// all skips the selection check; without it, an empty or null selection shows a warning
		// instead of a question.
		if (all || (objects != null && objects.length > 0)) {
			SimpleMessageDialog.openQuestion(all ? "确认标记所有记录?": "确认标记所选记录?",
					new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
				public void onButtonClick(String buttonId) {
					// Only the button whose id is "是" (Yes) continues; any other button closes the
					// dialog with no action.
					if (buttonId.equals("是")) {
						List<Long> taskIdList = null;
						List<Long> alertIdList = null;
						if (!all) {
							taskIdList = new ArrayList<Long>();
							alertIdList = new ArrayList<Long>();
							// Records are cast to BaseNotifyModel, so the table is expected to
							// hold only notify models; history ids are parsed with Long.valueOf.
							for (Object object : objects) {
								// 0: 告警
								if (((BaseNotifyModel) object).getNotifyModelType() == 0)
									alertIdList.add(Long.valueOf(((BaseNotifyModel) object).getHisId()));
								else
									taskIdList.add(Long.valueOf(((BaseNotifyModel) object).getHisId()));
							}
						}
						doMarkTaskHistory(taskIdList, alertIdList);
					}
				}
			});
		} else {
			// Reached only for the selected-rows action with nothing selected.
			SimpleMessageDialog.openWarning("尚未选择记录!");
		}
	}

	/**
	 * Sends both id lists together with the current user id. A success reloads page 1 through
	 * refresh, so the bold unread styling updates; a failure shows an error and leaves the table
	 * as it is.
	 */
	private void doMarkTaskHistory(List<Long> taskIdList, List<Long> alertIdList) {
		AsyncCallback<Void> callback = new AsyncCallback<Void>() {
			public void onSuccess(Void result) {
				refresh();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("标记通知失败!", caught);
			}
		};
		this.notifyService.markNotifies(taskIdList, alertIdList, DEM.currentUser.getId(), callback);
	}

	/**
	 * Mirrors markTaskHistory, with a delete confirmation and doDeleteTaskHistory as the final
	 * call.
	 */
	private void deleteTaskHistory(final boolean all) {
		final Object[] objects = this.tableView.getSelectElements();

		if (all || (objects != null && objects.length > 0)) {
			SimpleMessageDialog.openQuestion(all ? "确认删除所有记录?": "确认删除所选记录?",
					new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
				public void onButtonClick(String buttonId) {
					if (buttonId.equals("是")) {
						List<Long> taskIdList = null;
						List<Long> alertIdList = null;
						if (!all) {
							taskIdList = new ArrayList<Long>();
							alertIdList = new ArrayList<Long>();
							for (Object object : objects) {
								// 0: 告警
								if (((BaseNotifyModel) object).getNotifyModelType() == 0)
									alertIdList.add(Long.valueOf(((BaseNotifyModel) object).getHisId()));
								else
									taskIdList.add(Long.valueOf(((BaseNotifyModel) object).getHisId()));
							}
						}
						doDeleteTaskHistory(taskIdList, alertIdList);
					}
				}
			});
		} else {
			SimpleMessageDialog.openWarning("尚未选择记录!");
		}
	}

	/**
	 * Same flow as doMarkTaskHistory, but it calls the service's delete; after success refresh
	 * reloads page 1.
	 */
	private void doDeleteTaskHistory(List<Long> taskIdList, List<Long> alertIdList) {
		AsyncCallback<Void> callback = new AsyncCallback<Void>() {
			public void onSuccess(Void result) {
				refresh();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("删除通知失败!", caught);
			}
		};
		this.notifyService.deleteHistoryNotifies(taskIdList, alertIdList, DEM.currentUser.getId(), callback);
	}

	/**
	 * Table that defines seven columns, renders each notification as HTML, groups rows by a time
	 * group and loads pages through the outer notify service using filterList. Every element it
	 * handles is cast to BaseNotifyModel.
	 */
	class NotifyTable extends CommonTable {
		//操作菜单
		Menu optMenu = new Menu();
		/**
		 * The single action menu is parented to the table and reused; its items are replaced each
		 * time a row's action runs.
		 */
		NotifyTable(){
			optMenu.setParentElement(this);
		}
		/**
		 * The action column must stay last, because getColumnActions finds it as length - 1, which
		 * is index 6 here.
		 */
		protected String[] getColumnHeaders() {
			return new String[] { 
					"类别",
					"目标",
					"消息",
					"时间",
					"邮件推送",
					"自定义推送",
					"操作" };
		}

		protected boolean showCheckBox() {
			return true;
		}

		/**
		 * "*" lets the message column take the width left over by the fixed-width columns.
		 */
		protected Object getColumnWidthCommon(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return 100;
			case 1:
				return 240;
			case 2:
				return "*";
			case 3:
				return 160;
			case 4:
			case 5:
				return 80;
			case 6:
				return 50;
			}
			return super.getColumnWidthCommon(columnIndex);
		}

		/**
		 * Time is right-aligned; the two push-status columns and the action column are centred.
		 */
		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			if (columnIndex == 3)
				return Alignment.RIGHT;
			if (columnIndex == 4 || columnIndex == 5 || columnIndex == 6)
				return Alignment.CENTER;
			return super.getColumnAlign(columnIndex);
		}

		/**
		 * Every column asks for the same model image, whatever its index.
		 */
		protected String getColumnImage(Object element, int columnIndex) {
			BaseNotifyModel notify = (BaseNotifyModel) element;
			return notify.getNotifyModelImage();
		}

		/**
		 * Returns HTML markup, not plain text; unread rows are bolded in the title, target,
		 * message and time columns. Column 6 falls through and returns "" because its cell holds
		 * the action.
		 */
		protected Object getColumnText(Object element, int columnIndex) {
			String value = "";
			BaseNotifyModel notify = (BaseNotifyModel) element;
			switch (columnIndex) {
			case 0: {
				value = notify.getNotifyTitle();
				// The title and message are escaped before bold and colour markup is added,
				// because getColumnEscapeHTML returns false for every column. The target column is
				// escaped the same way.
				value = CHtmlUtil.html2Escape(value);
				if (!notify.isRead()) {
					value = StyleUtil.boldString(value);
				}

				// The icon is prepended after bolding, so the image sits outside the bold markup.
				value = StyleUtil.imgHTML(notify.getNotifyModelImage(), 1) + value;
				break;
			}
			case 1: {
				value = CHtmlUtil.html2Escape(notify.getNotifyModelTarget());
				if (!notify.isRead()) {
					value = StyleUtil.boldString(value);
				}
				break;
			}
			case 2: {
				// The message is escaped first, then greyed, then bolded if unread, and finally
				// given the type icon in front.
				value = StyleUtil.colorString(
						CHtmlUtil.html2Escape(notify.getNotifyMessage()),
						"#969696");
				if (!notify.isRead()) {
					value = StyleUtil.boldString(value);
				}

				value = StyleUtil.imgHTML(notify.getNotifyTypeImage(), 1) + value;
				break;
			}
			case 3: {
				value = CStringUtil.trimToEmpty(notify.getNotifyTime());
				// calcGroup classifies the trimmed time; for groups 2, 3 and 4 the text before the
				// first space is dropped.
				int group = AlertHistoryTableView.calcGroup(value);
				// 这些分组只显示时间部分
				if(group == 2 || group == 3 || group == 4){
					int idx = value.indexOf(' ');
					// idx > 0 leaves the value whole when it has no space or starts with one.
					if(idx > 0){
						value = value.substring(idx + 1);
					}
				}
				if (!notify.isRead()) {
					value = StyleUtil.boldString(value);
				}
				break;
			}
			case 4: {
				// These styled strings are inserted as returned, with no escaping here.
				value = notify.getMailNotifyInfoStyled();
				break;
			}
			case 5: {
				value = notify.getCustomNotifyInfoStyled();
				break;
			}
			}
			return value;
		}

		/**
		 * For the two push-status columns, the hover shows the raw info text unless it is "NO" or
		 * "SUCC", in which case the hover is empty. Other columns use the base behaviour.
		 */
		protected com.smartgwt.client.widgets.grid.HoverCustomizer getHoverCustomizerCommon(
				final int colNum) {
			if (colNum == 4) {
				return new HoverCustomizer() {
					public String hoverHTML(Object value,
							ListGridRecord record, int rowNum, int colNum) {

						Object element = getElement(record);
						BaseNotifyModel notify = (BaseNotifyModel) element;
						if (!CStringUtil.equals(notify.mailNotifyInfo, "NO")
								&& !CStringUtil.equals(notify.mailNotifyInfo, "SUCC"))
							return notify.mailNotifyInfo;
						else
							return "";
					}
				};
			} else if (colNum == 5) {
				return new HoverCustomizer() {
					public String hoverHTML(Object value,
							ListGridRecord record, int rowNum, int colNum) {

						Object element = getElement(record);
						BaseNotifyModel notify = (BaseNotifyModel) element;
						if (!CStringUtil.equals(notify.customNotifyInfo, "NO")
								&& !CStringUtil.equals(
										notify.customNotifyInfo, "SUCC"))
							return notify.customNotifyInfo;
						else
							return "";
					}
				};
			} else {
				return super.getHoverCustomizerCommon(colNum);
			}
		}

		/**
		 * Escaping is off for every column so the bold, colour and image markup renders, which is
		 * why getColumnText escapes user text itself.
		 */
		protected boolean getColumnEscapeHTML(int columnIndex) {
			return false;
		}

		/**
		 * Rows are grouped on the time column.
		 */
		protected int[] getGroupColumns() {
			return new int[] { 3 };
		}

		/**
		 * The group value comes from the raw notify time rather than the shortened display text. A
		 * null element falls back to the base function.
		 */
		protected CommonGroupValueFunction[] getGroupValueFunction() {
			return new CommonGroupValueFunction[] { new CommonGroupValueFunction() {
				public Object getGroupValue(Object element, CommonTable table) {
					if (element == null) {
						return super.getGroupValue(element, table);
					}
					return AlertHistoryTableView
							.calcGroup(((BaseNotifyModel) element)
									.getNotifyTime());
				}
			} };
		}

		protected CommonGroupTitleRenderer[] getGroupTitleRenderer() {
			return new CommonGroupTitleRenderer[] { new CommonGroupTitleRenderer() {
				public String getGroupTitle(Object groupValue,
						List<Object> elementList, CommonTable table) {

					String groupTitle = "";
					// The group value is the int from calcGroup, boxed, so the cast to Integer
					// holds for values from this table.
					int group = (Integer) groupValue;
					groupTitle = AlertHistoryTableView.getGroupStr(group);
					// The count is a link that calls a page script function with this table's id
					// and group number, so clicking it selects or unselects that group.
					return groupTitle + " (<a href=\"javascript:selectOrUnselectTableGroup('"
							+ tableId + "', '" + group + "')\">"
							+ elementList.size() + "</a>)";
				}
			} };
		}

		/**
		 * Uses the same filterList as reloadData, so the total count and the pages describe the
		 * same set of notifications.
		 */
		protected void getTotalRowCount(final long curPageNumber,
				final boolean reloadData) {
			AsyncCallback<Long> callback = new AsyncCallback<Long>() {
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取通知录数失败!", caught);
				}

				public void onSuccess(Long result) {
					afterGetTotalRowCount(result, curPageNumber, reloadData);
				}
			};
			notifyService.getNotifiesCount(filterList, callback);
		}

		/**
		 * Hands the page to the base table as an array. A failure only shows an error, so the
		 * previous rows stay.
		 */
		protected void reloadData(long pageSize, long curPageNumber) {
			notifyService.getNotifies(filterList, pageSize, curPageNumber,
					new AsyncCallback<List<BaseNotifyModel>>() {
						public void onSuccess(
								List<BaseNotifyModel> result) {
							afterReloadData(result.toArray());
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取通知信息失败!", caught);
						}
					});
		}

		private void doOnDoubleClick(Object element, int rowNum, int columnNum) {
			BaseNotifyModel notify = (BaseNotifyModel) element;
			NotifyCenter.viewNotifyDetail(notify);
		}

		/**
		 * A row that is already read opens its detail at once. An unread row is first marked on
		 * the server, and only on success is the detail opened and the row updated; a failed mark
		 * does nothing, so the detail does not open.
		 */
		protected void onDoubleClick(final Object element, final int rowNum,
				final int columnNum) {
			final BaseNotifyModel notify = (BaseNotifyModel) element;
			if (notify.isRead()) {
				doOnDoubleClick(element, rowNum, columnNum);
			} else {
				List<Long> taskHisIdList = new ArrayList<Long>();
				List<Long> alertHisIdList = new ArrayList<Long>();
				// 0: 告警
				if (notify.getNotifyModelType() == 0)
					alertHisIdList.add(Long.valueOf(notify.getHisId()));
				else
					taskHisIdList.add(Long.valueOf(notify.getHisId()));
				notifyService.markNotifies(taskHisIdList, alertHisIdList, DEM.currentUser.getId(),
						new AsyncCallback<Void>() {
							public void onSuccess(Void result) {
								doOnDoubleClick(element, rowNum, columnNum);
								// Sets the local read flag and redraws just this row instead of
								// reloading the page, which removes the bold styling.
								notify.setRead(true);
								refreshElement(notify);
							}

							public void onFailure(Throwable caught) {
							}
						});
			}
		}

		/**
		 * Only the last column gets an action, a "more" button that opens a menu built for that
		 * row.
		 */
		@Override
		protected AbstractAction[] getColumnActions(final Object element,
				final int columnIndex) {
			final BaseNotifyModel notify = (BaseNotifyModel) element;
			if (columnIndex == this.getColumnHeaders().length - 1) {
				AbstractAction optMenuAction = new AbstractAction() {
					public String getActionImage() {
						return Images.MORE;
					}

					public String getActionImageDisabled() {
						return Images.MORE_DISABLED;
					}

					public String getActionName() {
						return "";
					}

					// The menu is rebuilt on every click because the cancel item depends on this
					// notification's current status.
					public void run() {
						List<MenuItem> items = new ArrayList<MenuItem>();
						MenuItem markItem = new MenuItem("标记已读",Images.PROCESSED);
						markItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
							@Override
							public void onClick(MenuItemClickEvent event) {
								List<Long> taskHisIdList = new ArrayList<Long>();
								List<Long> alertHisIdList = new ArrayList<Long>();
								if (notify.getNotifyModelType() == 0)
									alertHisIdList.add(Long.valueOf(notify.getHisId()));
								else
									taskHisIdList.add(Long.valueOf(notify.getHisId()));
								// Menu actions call the do methods directly, with no confirmation
								// dialog, for this one record only.
								doMarkTaskHistory(taskHisIdList, alertHisIdList);
							}
						});
						items.add(markItem);
						MenuItem sepItem = new MenuItem();
						sepItem.setIsSeparator(true);
						items.add(sepItem);
						// Cancel is offered only for a TaskNotify whose status is RUNNING.
						if(notify instanceof TaskNotify && ((TaskNotify)notify).getTaskStatus() == TaskStatus.RUNNING){
							MenuItem cancelItem = new MenuItem("取消",Images.CANCEL);
							cancelItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
								@Override
								public void onClick(MenuItemClickEvent event) {
									// The model type selects the service that stops the task. Any
									// type without a case here, such as 4 or 10, does nothing on
									// click.
									switch (notify.getNotifyModelType()) {
									// 迁移、评估、对比
									case 1:
									case 6:
									case 13:
										// Type 1 keeps TRANSFORM; 6 maps to ESTIMATE and 13 to
										// COMPARE.
										DtsModeType type = DtsModeType.TRANSFORM;
										if(notify.getNotifyModelType() ==  6){
											type = DtsModeType.ESTIMATE;
										}
										if(notify.getNotifyModelType() ==  13){
											type = DtsModeType.COMPARE;
										}
										IDtsService2Async dtsService = GWT.create(IDtsService2.class);
										// The model id is parsed to a long here, and the execute
										// id is passed as well. Both callbacks refresh, so the
										// table shows the latest state whether the stop succeeded
										// or not.
										dtsService.stopExecute(type, Long.parseLong(notify.getNotifyModelId()), ((TaskNotify)notify).getExecuteId(), new AsyncCallback<Boolean>() {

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
									// 导入、导出
									case 2:
									case 3:
										// Import and export are stopped by model id alone, and the
										// list is refreshed either way.
										IImpExpServiceAsync impExpService = GWT.create(IImpExpService.class);
										impExpService.stopImpExp(notify.getNotifyModelId(), new AsyncCallback<Void>() {
											@Override
											public void onSuccess(Void result) {
												refresh();
											}

											@Override
											public void onFailure(Throwable caught) {
												refresh();
											}
										});
										break;
									// 巡检
									case 9:
										IInspectServiceAsync inspectService = GWT.create(IInspectService.class);
										// This service takes the execute id as a string, so it is
										// converted with String.valueOf.
										inspectService.stopExecute(notify.getNotifyModelId(), String.valueOf(((TaskNotify)notify).getExecuteId()), new AsyncCallback<Boolean>() {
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
								}
							});
							items.add(cancelItem);
						}
						MenuItem deleteItem = new MenuItem("删除",Images.DELETE);
						deleteItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
							@Override
							public void onClick(MenuItemClickEvent event) {
								List<Long> taskHisIdList = new ArrayList<Long>();
								List<Long> alertHisIdList = new ArrayList<Long>();
								if (notify.getNotifyModelType() == 0)
									alertHisIdList.add(Long.valueOf(notify.getHisId()));
								else
									taskHisIdList.add(Long.valueOf(notify.getHisId()));
								// Deletes only this record, without confirmation, then reloads
								// page 1 on success.
								doDeleteTaskHistory(taskHisIdList, alertHisIdList);
							}
						});
						items.add(deleteItem);
						// Replacing the data discards the items built for the previous row before
						// the menu is shown at the pointer.
						optMenu.setData(items.toArray(new MenuItem[0]));
						optMenu.showContextMenu();
					}
				};
				return new AbstractAction[] { optMenuAction };
			}
			return super.getColumnActions(element, columnIndex);
		}
		
		protected boolean showColumnAction(){
			return true;
		}
	}

	/**
	 * Dialog that shows one notification as HTML. initDialog writes into contentPane, so
	 * createDialogArea must have run before it.
	 */
	class NotifyDetailDialog extends BaseDialog {
		private BaseNotifyModel notify;
		private HTMLFlow contentPane;

		public NotifyDetailDialog(BaseNotifyModel notify) {
			this.notify = notify;
		}

		protected String getDialogTitle() {
			return "通知详情";
		}

		protected int getDialogSize() {
			return 1;
		}

		protected int getDialogMMCButton() {
			return 6;
		}

		protected void createDialogArea(VLayout layout) {
			this.contentPane = new HTMLFlow();
			this.contentPane.setWidth100();
			this.contentPane.setHeight100();
			this.contentPane.setPadding(5);
			this.contentPane.setOverflow(Overflow.AUTO);
			this.contentPane.addStyleName("autoLineWidth");
			this.contentPane.setBackgroundColor("#FFFFFF");
			layout.addMember(this.contentPane);
		}

		protected boolean suportButton() {
			return false;
		}

		protected void createButton(HLayout hlayout) {
			hlayout.setAlign(Alignment.CENTER);
			// The close button destroys the dialog rather than hiding it.
			CommonButton closeButton = new CommonButton("关闭", 0);
			closeButton.setWidth(100);
			closeButton.setHeight(25);
			closeButton.focus();
			hlayout.addMember(closeButton);
			closeButton.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					destroy();
				}
			});
		}

		protected void initDialog() {
			this.contentPane.setContents(getContent(this.notify));
		}

		/**
		 * Builds four labelled parts separated by line breaks: type, title, time and message. The
		 * title and message pass through html2Escape; the type string and time are appended as
		 * returned.
		 */
		public String getContent(BaseNotifyModel notify) {
			StringBuilder content = new StringBuilder(256);
			content.append("任务类型：" + notify.getNotifyModelTypeStr());
			content.append("<br/>");
			content.append("任务描述：" + CHtmlUtil.html2Escape(notify.getNotifyTitle()));
			content.append("<br/>");
			content.append("通知时间：" + notify.getNotifyTime());
			content.append("<br/>");
			content.append("通知内容："
					+ CHtmlUtil.html2Escape(notify.getNotifyMessage()));
			return content.toString();
		}
	}
}
