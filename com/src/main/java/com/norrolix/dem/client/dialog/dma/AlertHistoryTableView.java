/*
 * Builds a panel that lists alert-history records for one alert or one resource, with a toolbar
 * above a paged, grouped table. The toolbar buttons and the search box each call filter, which
 * rebuilds the shared filterList: always the owner's id filter, plus an unread or text filter.
 * filter then calls refresh, which pages the inner table from page 1. The table's count and page
 * calls both read that same outer filterList, so it must be built before the table loads. Marking
 * records goes to the alert service after a confirm dialog, then calls refresh so the list
 * reflects the new state.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.common.gwt.util.GWTEventServiceUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.BaseNotifyModel;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.AlertHistoryFilter;
import com.norrolix.dem.client.service.dma.IAlertService;
import com.norrolix.dem.client.service.dma.IAlertServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlertHistoryTableView extends VLayout {
	private CommonButton allButton;
	private String BUTTON_TITLE_ALL = "所有";
	private CommonButton unreadButton;
	private String BUTTON_TITLE_UNREAD = "未读";
	private CommonSearchItem searchItem;
	private AlertHistoryTable table;
	/**
	 * One async proxy serves counting, paging and marking; the constructor also registers it for
	 * client-specific events.
	 */
	private IAlertServiceAsync alertService = (IAlertServiceAsync) GWT.create(IAlertService.class);
	/**
	 * Starts null and is replaced, never appended to, on each filter call; refresh treats null or
	 * empty as "no filter yet".
	 */
	private List<AlertHistoryFilter> filterList;

	public final static int TYPE_ALERT = 1;
	public final static int TYPE_RES = 2;
	/**
	 * Decides how obj is cast (Alert or Resource), which id filter and mark call are used, and
	 * whether the table has a leading target column.
	 */
	private int objType;
	private Object obj;
	private String panelName;

	/**
	 * type must be TYPE_ALERT or TYPE_RES to match obj, since later code casts obj by this value;
	 * panelName only feeds the export file name.
	 */
	public AlertHistoryTableView(Object obj, int type, String panelName) {
		this.obj = obj;
		this.objType = type;
		this.panelName = panelName;
		// Overwrites the field default before createToolStrip runs, so the unread button gets this
		// label, and filter later restores this same text.
		BUTTON_TITLE_UNREAD = "未处理";
		setMembersMargin(0);
		createToolStrip();
		table = new AlertHistoryTable();
		// The table layout is added after the toolbar, so the toolbar sits above it in this
		// vertical layout.
		Layout tableLayout = table.getLayout(true, false, false, false, null);
		tableLayout.setWidth100();
		tableLayout.setHeight100();
		tableLayout.setStyleName("unBorderTop");
		addMember(tableLayout);
		GWTEventServiceUtil.registerClientSpecific((ServiceDefTarget) alertService);
	}

	private void createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		addMember(toolStrip);

		// 标记已经处理
		CommonButton readButton = new CommonButton(1);
		readButton.setTitle("标记已处理");
		readButton.setIcon(Images.PROCESSED);
		readButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				markAlertHistory(false);
			}
		});
		toolStrip.addMember(readButton);

		// 标记全部已经处理
		CommonButton readAllButton = new CommonButton(1);
		readAllButton.setTitle("全部标记已处理");
		readAllButton.setIcon(Images.ALL_PROCESSED);
		readAllButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				markAlertHistory(true);
			}
		});
		toolStrip.addMember(readAllButton);
		toolStrip.addSeparator();

		// 导出
		CommonButton exportButton = new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The file name is "export-", then panelName with characters invalid in file names
				// replaced by "-", then the current date in format 1 of CDateUtil.
				String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(panelName, "-") + "-"
						+ CDateUtil.getDateString(new Date(), 1);
				ExportUtil.exportPdf(AlertHistoryTableView.this, pdfName);
			}
		});
		toolStrip.addMember(exportButton);

		toolStrip.addSeparator();
		// 所有
		allButton = new CommonButton(1);
		allButton.setIcon(Images.ALL);
		allButton.setTitle(BUTTON_TITLE_ALL);
		allButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				filter(allButton);
			}
		});
		toolStrip.addMember(allButton);

		// 未读
		unreadButton = new CommonButton(1);
		unreadButton.setIcon(Images.NOT_PROCESSED);
		unreadButton.setTitle(BUTTON_TITLE_UNREAD);
		unreadButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				filter(unreadButton);
			}
		});
		toolStrip.addMember(unreadButton);
		toolStrip.addSeparator();

		// 目标/消息
		searchItem = new CommonSearchItem(1) {
			@Override
			protected void search(String searchString) {
				AlertHistoryTableView.this.filter(searchItem);
			}
		};
		searchItem.setWidth(300);
		searchItem.setHint("目标/消息");
		searchItem.setShowHintInField(true);
		toolStrip.addFormItem(searchItem);

		toolStrip.addFill();
	}

	/**
	 * Adds the filter that limits results to the owner object; every branch of filter calls this
	 * first, so each query is scoped to one alert or one resource.
	 */
	private void setFilterObjectId() {
		switch (objType) {
		case AlertHistoryTableView.TYPE_ALERT:
			AlertHistoryFilter af = new AlertHistoryFilter();
			// Filter type 6 carries the alert id as a string.
			af.setFilterType(6);
			af.setFilterValue(String.valueOf(((Alert) obj).getId()));
			filterList.add(af);
			break;
		case AlertHistoryTableView.TYPE_RES:
			AlertHistoryFilter resfilter = new AlertHistoryFilter();
			// Filter type 5 carries the resource id directly.
			resfilter.setFilterType(5);
			resfilter.setFilterValue(((Resource) obj).getId());
			filterList.add(resfilter);
			filterList.add(resfilter);
			break;
		}
	}

	/**
	 * filterButton is compared by identity with the two buttons and the search item; any other
	 * object leaves the list empty before refresh runs.
	 */
	private void filter(Object filterButton) {
		// A new list on each call, so filters from an earlier choice never carry over.
		filterList = new ArrayList<AlertHistoryFilter>();
		if (filterButton == allButton) {
			setFilterObjectId();
			// The active choice is shown by underlining its title, and the other button's plain
			// title is restored.
			allButton.setTitle(StyleUtil.underLineString(BUTTON_TITLE_ALL));
			unreadButton.setTitle(BUTTON_TITLE_UNREAD);
		} else if (filterButton == unreadButton) {
			setFilterObjectId();
			AlertHistoryFilter unReadfilterFile = new AlertHistoryFilter();
			// Filter type 3 is added with no value; the unread choice is expressed by the type
			// alone.
			unReadfilterFile.setFilterType(3);
			filterList.add(unReadfilterFile);
			allButton.setTitle(BUTTON_TITLE_ALL);
			unreadButton.setTitle(StyleUtil.underLineString(BUTTON_TITLE_UNREAD));
		} else if (filterButton == searchItem) {
			setFilterObjectId();
			AlertHistoryFilter textSearchFilterFile = new AlertHistoryFilter();
			textSearchFilterFile.setFilterType(4);
			// Filter type 4 carries the trimmed search text; a null value becomes an empty string,
			// not null.
			textSearchFilterFile.setFilterValue(CStringUtil.trimToEmpty(searchItem.getValueAsString()));
			filterList.add(textSearchFilterFile);
			allButton.setTitle(BUTTON_TITLE_ALL);
			unreadButton.setTitle(BUTTON_TITLE_UNREAD);
		}
		refresh();
	}

	/**
	 * Public entry point for reloading. If no filter has been built yet, it builds the "all"
	 * filter, and that path calls back into refresh with a non-empty list.
	 */
	public void refresh() {
		if (filterList != null && filterList.size() > 0) {
			table.refresh(filterList);
		} else {
			filter(allButton);
		}
	}

	/**
	 * all=false marks only the selected rows and needs at least one; all=true ignores the
	 * selection and marks everything for the owner object.
	 */
	private void markAlertHistory(final boolean all) {
		final Object[] objects = table.getSelectElements();
		// The selection is read before the dialog opens, so rows picked while it is open are not
		// included.
		if (!all && (objects == null || objects.length == 0)) {
			SimpleMessageDialog.openWarning("尚未选择记录!");
			return;
		}
		SimpleMessageDialog.openQuestion(all ? "确认标记所有记录?" : "确认标记所选记录?",
				new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

					@Override
					public void onButtonClick(String buttonId) {
						// The dialog reports the pressed button by its label, so only this exact
						// label proceeds.
						if (buttonId.equals("是")) {
							// A null id list is passed when marking all, and the owner id given
							// alongside it scopes the mark.
							List<Long> idList = null;
							if (!all) {
								idList = new ArrayList<Long>();
								for (Object object : objects) {
									idList.add(((AlertHistory) object).getId());
								}
							}
							AsyncCallback<Void> callback = new AsyncCallback<Void>() {
								@Override
								public void onSuccess(Void result) {
									// Reloads with the current filterList, so the unread view
									// drops the marked rows.
									refresh();
								}

								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("标记告警失败!", caught);
								}
							};
							// The owner id goes in the argument slot that matches its type, and
							// the other id slots stay null.
							switch (objType) {
							case AlertHistoryTableView.TYPE_ALERT:
								alertService.markAlertHistories(idList, ((Alert) obj).getId(), null, null, callback);
								break;
							case AlertHistoryTableView.TYPE_RES:
								alertService.markAlertHistories(idList, null, ((Resource) obj).getId(), null, callback);
								break;
							}
						}
					}
				});
	}

	public final static int GROUP_FUTURE = 1;
	public final static int GROUP_TODAY = 2;
	public final static int GROUP_YESTORY = 3;
	public final static int GROUP_YESTORY_BEFORE = 4;
	public final static int GROUP_EARLIER = 5;

	/**
	 * Maps a group code to its day label; unknown codes get the same label as GROUP_EARLIER.
	 */
	public static String getGroupStr(int group) {
		switch (group) {
		case GROUP_FUTURE:
			return "未来";
		case GROUP_TODAY:
			return "今天";
		case GROUP_YESTORY:
			return "昨天";
		case GROUP_YESTORY_BEFORE:
			return "前天";
		case GROUP_EARLIER:
			return "更早";
		default:
			return "更早";
		}
	}

	/**
	 * Takes a timestamp whose date part comes before the first space. An empty string, a string
	 * with no space, or one that starts with a space all fall through to GROUP_EARLIER.
	 */
	public static int calcGroup(String time) {
		if (CStringUtil.isNotEmpty(time)) {
			int idx = time.indexOf(' ');
			// The date part is compared with CDateUtil.getDate(): a difference of 0 days is today,
			// 1 is yesterday, 2 is the day before, negative is future, and larger values are
			// earlier.
			if (idx > 0) {
				int days = AlertHistoryTableView
						.daysOfTwo(CDateUtil.getDate(time.substring(0, idx)), CDateUtil.getDate());
				if (days < 0) {
					return GROUP_FUTURE;
				} else if (days == 0) {
					return GROUP_TODAY;
				} else if (days == 1) {
					return GROUP_YESTORY;
				} else if (days == 2) {
					return GROUP_YESTORY_BEFORE;
				} else {
					return GROUP_EARLIER;
				}
			}
		}
		return GROUP_EARLIER;

	}

	/**
	 * Returns whole days from fDate to oDate, or -1 when either is null. calcGroup maps that -1 to
	 * GROUP_FUTURE.
	 */
	private static int daysOfTwo(Date fDate, Date oDate) {
		if (fDate == null || oDate == null) {
			return -1;
		}
		// Integer division truncates toward zero. A 36-hour gap is 129,600,000 ms, which gives
		// 36000, then 1500, then 1 day. A gap of -12 hours gives 0, so only a gap of more than a
		// full day ahead counts as future.
		return (int) ((oDate.getTime() - fDate.getTime()) / 3600 / 24 / 1000);
	}

	/**
	 * Binds the generic table to alert history. Column layout depends on objType: resource views
	 * drop the target column, so every index shifts down by one.
	 */
	class AlertHistoryTable extends CommonTable {
		@Override
		protected String[] getColumnHeaders() {
			// The header count drives getColumnAlign, so adding or removing a header shifts which
			// columns are right-aligned and centered.
			if (AlertHistoryTableView.this.objType == AlertHistoryTableView.TYPE_RES) {
				return new String[] { "消息", "时间", "级别", "邮件推送", "自定义推送" };
			}
			return new String[] { "目标", "消息", "时间", "级别", "邮件推送", "自定义推送" };
		}

		@Override
		protected boolean showCheckBox() {
			return true;
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			// "*" makes the message column take the remaining width, while the others have fixed
			// pixel widths.
			if (AlertHistoryTableView.this.objType == AlertHistoryTableView.TYPE_RES) {
				switch (columnIndex) {
				case 0:
					return "*";
				case 1:
					return 160;
				case 2:
				case 3:
				case 4:
					return 80;
				default:
					return super.getColumnWidthCommon(columnIndex);
				}

			} else {
				switch (columnIndex) {
				case 0:
					return 200;
				case 1:
					return "*";
				case 2:
					return 160;
				case 3:
				case 4:
				case 5:
					return 80;
				default:
					return super.getColumnWidthCommon(columnIndex);
				}
			}
		}

		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			// Alignment is counted from the end. With 5 headers, column 1 (time) is right-aligned
			// and columns 2 to 4 are centered; with 6 headers, column 2 is right-aligned and
			// columns 3 to 5 are centered.
			if (columnIndex == this.getColumnHeaders().length - 4) {
				return Alignment.RIGHT;
			} else if (columnIndex == this.getColumnHeaders().length - 1
					|| columnIndex == this.getColumnHeaders().length - 2
					|| columnIndex == this.getColumnHeaders().length - 3) {
				return Alignment.CENTER;
			} else {
				return super.getColumnAlign(columnIndex);
			}
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			// Returns HTML markup per column. Text from the record is escaped with html2Escape
			// before styling, because getColumnEscapeHTML turns off the grid's own escaping.
			String value = "";
			if (AlertHistoryTableView.this.objType == AlertHistoryTableView.TYPE_RES) {

				AlertHistory alertHistory = (AlertHistory) element;
				switch (columnIndex) {
				case 0:
					// Valid records show their notify-type icon and a bold rule name; others show
					// the processed icon and plain text.
					if (alertHistory.isValid()) {
						value = StyleUtil.imgHTML(alertHistory.getNotifyTypeImage(), 1)
								+ StyleUtil.boldString(CHtmlUtil.html2Escape(alertHistory.getRuleName()));
					} else {
						value = StyleUtil.imgHTML(Images.PROCESSED, 1) + CHtmlUtil.html2Escape(alertHistory.getRuleName());
					}
					value += StyleUtil.colorString(" - " + CHtmlUtil.html2Escape(alertHistory.getMessage()), "#969696");
					break;
				case 1:
					value = CStringUtil.trimToEmpty(alertHistory.getGmtCreate());
					int group = calcGroup(value);
					// For today, yesterday and the day before, only the text after the first space
					// is kept, since the group header already names the day.
					if (group == GROUP_TODAY || group == GROUP_YESTORY || group == GROUP_YESTORY_BEFORE) {
						int idx = value.indexOf(' ');
						if (idx > 0) {
							value = value.substring(idx + 1);
						}
					}
					if (alertHistory.isValid()) {
						value = StyleUtil.boldString(value);
					}
					break;
				case 2:
					value = StyleUtil.cusColorString(AlertRule.getLevelColor(alertHistory.getLevel()), null,
							alertHistory.getLevel(), true, true, false, "40px");
					break;
				case 3:
					value = alertHistory.getMailNotifyInfoStyled();
					break;
				case 4:
					value = alertHistory.getCustomNotifyInfoStyled();
					break;
				}
			} else if (AlertHistoryTableView.this.objType == AlertHistoryTableView.TYPE_ALERT) {
				AlertHistory alertHistory = (AlertHistory) element;
				switch (columnIndex) {
				case 0:
					// The target is built as "[type]name" and escaped as a whole before the icon
					// markup is prefixed.
					value = "[" + alertHistory.getResType() + "]" + alertHistory.getResName();
					value = CHtmlUtil.html2Escape(value);
					if (alertHistory.isValid()) {
						value = StyleUtil.imgHTML(alertHistory.getNotifyTypeImage(), 1) + StyleUtil.boldString(value);
					} else {
						value = StyleUtil.imgHTML(Images.PROCESSED, 1) + value;
					}
					break;
				case 1:
					value = CHtmlUtil.html2Escape(alertHistory.getRuleName());
					if (alertHistory.isValid()) {
						value = StyleUtil.boldString(value);
					}
					value += StyleUtil.colorString(" - " + CHtmlUtil.html2Escape(alertHistory.getMessage()), "#969696");
					break;
				case 2:
					value = CStringUtil.trimToEmpty(alertHistory.getGmtCreate());
					int group = calcGroup(value);
					if (group == GROUP_TODAY || group == GROUP_YESTORY || group == GROUP_YESTORY_BEFORE) {
						int idx = value.indexOf(' ');
						if (idx > 0) {
							value = value.substring(idx + 1);
						}
					}
					if (alertHistory.isValid()) {
						value = StyleUtil.boldString(value);
					}
					break;
				case 3:
					value = StyleUtil.cusColorString(AlertRule.getLevelColor(alertHistory.getLevel()), null,
							alertHistory.getLevel(), true, true, false, "40px");
					break;
				case 4:
					value = alertHistory.getMailNotifyInfoStyled();
					break;
				case 5:
					value = alertHistory.getCustomNotifyInfoStyled();
					break;
				}
			}
			return value;
		}

		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			// Must stay false, or the img and style markup from getColumnText would show as
			// literal text.
			return false;
		}

		@Override
		protected HoverCustomizer getHoverCustomizerCommon(final int colNum) {

			// The mail and custom push columns sit at 3 and 4 without the target column, and at 4
			// and 5 with it.
			int MailColumn = AlertHistoryTableView.this.objType == AlertHistoryTableView.TYPE_RES ? 3 : 4;
			int CustomColumn = AlertHistoryTableView.this.objType == AlertHistoryTableView.TYPE_RES ? 4 : 5;

			if (colNum == MailColumn) {
				return new HoverCustomizer() {
					@Override
					public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
						Object element = getElement(record);
						BaseNotifyModel m = (BaseNotifyModel) element;
						// "NO" and "SUCC" give an empty hover; any other mail info string is shown
						// as the hover HTML unchanged.
						if (CStringUtil.equals(m.mailNotifyInfo, "NO")
								|| CStringUtil.equals(m.mailNotifyInfo, "SUCC")) {
							return "";
						}
						return m.mailNotifyInfo;
					}
				};
			} else if (colNum == CustomColumn) {
				return new HoverCustomizer() {
					@Override
					public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
						Object element = getElement(record);
						BaseNotifyModel m = (BaseNotifyModel) element;
						if (CStringUtil.equals(m.customNotifyInfo, "NO")
								|| CStringUtil.equals(m.customNotifyInfo, "SUCC")) {
							return "";
						}
						return m.customNotifyInfo;
					}
				};
			}
			return super.getHoverCustomizerCommon(colNum);
		}

		@Override
		protected int[] getGroupColumns() {
			if (AlertHistoryTableView.this.objType == AlertHistoryTableView.TYPE_RES) {
				return new int[] { 2 };
			} else {
				return new int[] { 3 };
			}
		}

		@Override
		protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] getGroupValueFunction() {
			// Groups each record by calcGroup of its creation time, so group values are the GROUP_
			// integer codes; a null element falls back to the base function.
			return new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] { new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction() {
				@Override
				public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable t) {
					if (element == null) {
						return super.getGroupValue(element, t);
					}
					return calcGroup(((AlertHistory) element).getGmtCreate());
				}
			} };
		}

		@Override
		protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupTitleRenderer[] getGroupTitleRenderer() {
			return new com.norrolix.common.gwt.gui.CommonTable.CommonGroupTitleRenderer[] { new com.norrolix.common.gwt.gui.CommonTable.CommonGroupTitleRenderer() {
				@Override
				public String getGroupTitle(Object groupValue, List<Object> elementList,
						com.norrolix.common.gwt.gui.CommonTable t) {
					String groupTitle = "";
					int group = (Integer) groupValue;
					groupTitle = AlertHistoryTableView.getGroupStr(group);
					// The title is the day label plus a link showing the group's row count; the
					// link calls the page function selectOrUnselectTableGroup with the table id
					// and the group code.
					return groupTitle + " (<a href=\"javascript:selectOrUnselectTableGroup('" + tableId + "', '"
							+ group + "')\">" + elementList.size() + "</a>)";
				}
			} };
		}

		@Override
		protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
			AsyncCallback<Long> callback = new AsyncCallback<Long>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取告警历史记录数失败!", caught);
				}

				@Override
				public void onSuccess(Long result) {
					afterGetTotalRowCount(result, curPageNumber, reloadData);
				}
			};
			alertService.getAlertHistoriesCount(filterList, callback);
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			// Fetches one page using the same outer filterList as the count, so both calls must
			// see the same list.
			alertService.getAlertHistories(filterList, pageSize, curPageNumber,
					new AsyncCallback<List<AlertHistory>>() {
						@Override
						public void onSuccess(List<AlertHistory> result) {
							afterReloadData(result.toArray());
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取告警历史信息失败!", caught);
						}
					});
		}

		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			AlertHistory alertHistory = (AlertHistory) element;
			// Opens a detail dialog for the double-clicked record; the column clicked does not
			// matter.
			AlertHistoryDetailDialog dialog = new AlertHistoryDetailDialog(alertHistory);
			dialog.draw();
		}

		public void refresh(List<AlertHistoryFilter> filterList) {
			// The passed list is not read here; the count and page calls read the outer field, and
			// paging restarts at page 1.
			refreshData(1L);
		}
	}
}
