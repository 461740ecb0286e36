package com.norrolix.dem.client.panel.dbtool.dashboard;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.util.CRecordUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.gui.CommonTableDataModel;
import com.norrolix.dem.client.common.gui.CommonTableField;
import com.norrolix.dem.client.common.gui.EmptyTableField;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcTask;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSessInfo;
import com.norrolix.dem.client.model.dbtool.dashboard.InstanceGroupDpc;
import com.norrolix.dem.client.model.dbtool.dashboard.InstanceGroupDsc;
import com.norrolix.dem.client.model.dbtool.dashboard.MainframeOverview;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardDataService;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardDataServiceAsync;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.client.service.dma.IMainframeServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStripSeparator;

import java.util.ArrayList;
import java.util.List;

public class BaseDashboardPanel extends BaseToolPanel {
	// 使用的service
	// 数据服务
	protected IDashboardDataServiceAsync dashboardDataService = GWT.create(IDashboardDataService.class);

	protected IMainframeServiceAsync mfService = GWT.create(IMainframeService.class);

	public Dashboard dashboard;

	// 是否在刷新主机数据
	protected boolean refreshMf = false;

	// 数据库详情拓扑画布
	protected TopoPane topoPane;
	// 详情拓扑缩略图画布
	protected Canvas topoPaneOutline;
	// 详情拓扑放大按钮
	protected CommonButton zoomUpButton;
	// 详情拓扑缩小按钮
	protected CommonButton zoomDownButton;
	// 撤销所有修改按钮
	protected CommonButton revertAllButton;
	// 撤销修改按钮
	protected CommonButton revertButton;
	// 重做修改按钮
	protected CommonButton redoButton;
	// 详情拓扑缩放选择
	protected DynamicForm topoZoomForm;
	// 详情拓扑视图类型选择
	protected DynamicForm topoViewForm;
	// 详情拓扑节点信息表格
	protected CommonTable topoNodeTable;
	// 详情拓扑中主机的IP和代理服务端口列表
	protected List<String[]> mfHostList;
	protected Canvas topoZoomSpace1;
	protected Canvas topoZoomSpace2;
	protected Canvas topoRevertSpace1;
	protected Canvas topoRevertSpace2;
	protected Canvas topoViewSpace1;
	protected Canvas topoViewSpace2;
	protected ToolStripSeparator topoZoomSeparator;
	protected ToolStripSeparator topoRevertSeparator;
	protected ToolStripSeparator topoViewSeparator;
	// 缩略图按钮
	protected CommonButton outlineButton;
	// 切换拓扑布局
	protected CommonButton switchTopoLayoutLabel;
	// 会话列表
	protected CommonTable sessTable;
	// 实例列表
	protected CommonTable instanceTable;
	// 拓扑导出按钮
	protected CommonButton topoExportButton;

	// 更新拓扑缩略图
	protected void updateTopooOutline() {
		// Builds the outline by copying the main topology SVG and rewriting its size attributes,
		// so the outline shows the whole diagram scaled into the outline canvas.
		String svg = topoPane.getSvgString();

		// 几个替换操作可能会失败
		String baseline = "dominant-baseline='text-before-edge'";
		svg = svg.replaceAll(baseline, "");
		String widthStr = "width='";
		String heightStr = "height='";
		// The first "width='" in the string and the next "height='" after it are taken as one
		// pair. The closing quote is searched from one character past the start of the height
		// value, so the value is assumed to be at least one character long.
		int idx1 = svg.indexOf(widthStr), idx2 = svg.indexOf(heightStr, idx1), idx3 = svg
				.indexOf("'", idx2 + heightStr.length() + 1);
		// The slice runs from "width='" through the closing quote of the height value, so both
		// attributes are replaced together.
		widthStr = svg.substring(idx1, idx3 + 1);
		// The first pair is set to the outline canvas size in px; for example, an outline of 200
		// by 150 gives "width='200px' height='150px'".
		String newSizeStr = new StringBuilder().append("width='").append(topoPaneOutline.getWidth()).append("px")
				.append("' height='").append(topoPaneOutline.getHeight()).append("px'").toString();
		// replaceFirst reads its first argument as a regular expression, so the slice is matched
		// as a pattern and not as literal text.
		svg = svg.replaceFirst(widthStr, newSizeStr);
		widthStr = "<svg width='";
		heightStr = "height='";
		// Second pass: this time the pair that directly follows the "<svg " opening is located and
		// rewritten.
		idx1 = svg.indexOf(widthStr);
		idx2 = svg.indexOf(heightStr, idx1);
		idx3 = svg.indexOf("'", idx2 + heightStr.length() + 1);
		widthStr = svg.substring(idx1, idx3 + 1);
		// The root size is set to the pane size divided by the zoom level, giving the unzoomed
		// diagram size. For example, a pane 800 px wide at zoom 2.0 gives width='400'; at zoom 0.5
		// it gives 1600.
		newSizeStr = new StringBuilder().append("<svg width='")
				.append((int) (topoPane.getWidth() / topoPane.getZoomLevelAsDouble())).append("' height='")
				.append((int) (topoPane.getHeight() / topoPane.getZoomLevelAsDouble())).append("'").toString();
		svg = svg.replaceFirst(widthStr, newSizeStr);

		topoPaneOutline.setContents(svg);
	}

	/**
	 * 更新切换拓扑布局按钮的提示和图标
	 */
	private void updateSwitchTopoLayoutLabel() {
		// The tooltip and icon reflect the node table's current visibility, so call this after
		// that visibility changes.
		switchTopoLayoutLabel.setTooltip((topoNodeTable.isVisible() ? "隐藏信息栏" : "显示信息栏"));
		switchTopoLayoutLabel.setIcon((topoNodeTable.isVisible() ? Images.LAYOUT : Images.LAYOUT_V_2));
	}

	// 设置详情拓扑上方工具条按钮的显示与否
	protected void setTopoToolStripVisible(boolean isVisible) {
		// Every topology toolbar control, spacer and separator is toggled together, so a control
		// added to the toolbar must also be added to both branches.
		if (isVisible) {
			topoZoomForm.show();
			zoomUpButton.show();
			zoomDownButton.show();
			topoZoomSpace1.show();
			topoZoomSeparator.show();
			topoZoomSpace2.show();
			revertAllButton.show();
			revertButton.show();
			redoButton.show();
			topoRevertSpace1.show();
			topoRevertSeparator.show();
			topoRevertSpace2.show();
			topoViewForm.show();
			topoViewSpace1.show();
			topoViewSeparator.show();
			topoViewSpace2.show();
			outlineButton.show();
			switchTopoLayoutLabel.show();
			topoExportButton.show();
		} else {
			topoZoomForm.hide();
			zoomUpButton.hide();
			zoomDownButton.hide();
			topoZoomSpace1.hide();
			topoZoomSeparator.hide();
			topoZoomSpace2.hide();
			revertAllButton.hide();
			revertButton.hide();
			redoButton.hide();
			topoRevertSpace1.hide();
			topoRevertSeparator.hide();
			topoRevertSpace2.hide();
			topoViewForm.hide();
			topoViewSpace1.hide();
			topoViewSeparator.hide();
			topoViewSpace2.hide();
			outlineButton.hide();
			switchTopoLayoutLabel.hide();
			topoExportButton.hide();
		}

	}

	// 创建数据库详情拓扑图
	protected void createTopoPane(Object data, final String mode, final String viewType, String defaultSelectedName,
			double zoomLevel) {
		// 由子类实现
	}

	// 更新详情拓扑图中代理服务器IP和端口
	protected void refreshTopoMFPort(String mfAddrStr) {
		// Host lookups are done only when the dashboard is marked toDma; otherwise the topology
		// keeps whatever host data it already has.
		if (!dashboard.toDma) {
			return;
		}
		List<MainframeFilter> mFilters = new ArrayList<MainframeFilter>();
		MainframeFilter mFilter = new MainframeFilter();
		mFilter.setFilterType(8);
		mFilter.setFilterValue(mfAddrStr);
		mFilters.add(mFilter);
		// Failures are ignored, and an empty or null result returns early. In both cases
		// mfHostList and the topology keep their previous values.
		mfService.getMainframes(-1L, -1L, mFilters, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {

			@Override
			public void onFailure(Throwable caught) {
			}

			@Override
			public void onSuccess(List<Mainframe> result) {
				if (result == null || result.size() == 0) {
					return;
				}
				// The list is rebuilt from scratch on every successful lookup, one {outer IP,
				// agent service port} pair per host, in the order the service returns them.
				mfHostList = new ArrayList<>();
				for (Mainframe mf : result) {
					mfHostList.add(new String[] { mf.getMfInfo().getOuterIp(),
							String.valueOf(mf.getMfInfo().getAgentServicePort()) });
				}
				refreshTopoMFData();
			}
		});
	}

	protected void refreshTopoMFData() {
		// refreshMf blocks overlapping overview requests: while one is in flight, further calls
		// return at once without queuing.
		if (refreshMf) {
			return;
		}
		refreshMf = true;
		dashboardDataService.getMainframeOverviews(mfHostList, new AsyncCallback<List<MainframeOverview>>() {

			@Override
			public void onSuccess(List<MainframeOverview> result) {
				// The flag is cleared before the empty-result check, and also in onFailure, so an
				// empty or failed reply never leaves refreshes blocked.
				refreshMf = false;
				if (result == null || result.size() == 0) {
					return;
				}
				// Subclasses receive only non-empty results.
				doAfterRefreshTopoMfData(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				refreshMf = false;
			}
		});
	}

	protected void doAfterRefreshTopoMfData(List<MainframeOverview> result) {
		// 由子类实现
	}

	protected void updateTopoPaneData(Object data) {
		// 由子类实现
	}

	protected CommonButton getCommonButton(final String src, final String srcDisable, final String tooltip,
			final ClickHandler clickHandler) {
		// The same tooltip is returned by getButtonTooltip and also set directly on the button.
		CommonButton button = new CommonButton(1) {
			@Override
			protected String getButtonImage() {
				return src;
			}

			@Override
			protected String getButtonDisabledImage() {
				return srcDisable;
			}

			@Override
			protected void onButtonClick() {
				// The click handler is always called with a null event, so handlers passed in must
				// not read the event.
				clickHandler.onClick(null);
			}

			@Override
			protected String getButtonTooltip() {
				return tooltip;
			}
		};
		button.setTooltip(tooltip);
		return button;
	}

	/**
	 * 得到具有指定属性的html内容
	 * 
	 * @param text
	 *            内容
	 * @param fontSize
	 *            字体大小,例如:11px
	 * @param color
	 *            字体颜色, #000000或#000
	 * @param align
	 *            对齐方式, left center right
	 * @param block
	 *            如果是false则用span,否则用div
	 * @param overflowHidden
	 *            是否用overflow: hidden样式
	 * @param whiteSpace
	 *            是否不折叠空白符
	 * @param nowrap
	 *            是否用nowrap样式
	 */
	protected String getText(String text, String fontSize, String color, String align, boolean block,
			boolean overflowHidden, boolean whiteSpace, boolean nowrap) {
		// text is inserted as-is after trimming, with null becoming empty, so any HTML in it is
		// rendered as markup.
		StringBuilder sb = new StringBuilder();
		if (block) {
			sb.append("<div style=\"");
		} else {
			sb.append("<span style=\"");
		}
		if (CStringUtil.isNotEmpty(fontSize)) {
			sb.append("font-size: ").append(fontSize).append(";");
		}
		// The Consolas font is always applied, whatever the other arguments are.
		sb.append("font-family: Consolas;");
		if (CStringUtil.isNotEmpty(color)) {
			sb.append("color: ").append(color).append(";");
		}
		if (CStringUtil.isNotEmpty(align)) {
			sb.append("text-align: ").append(align).append(";");
		}
		// overflowHidden already adds "white-space: nowrap". If whiteSpace or nowrap is also set,
		// a later white-space declaration in the same style overrides it, and nowrap, appended
		// last, wins.
		if (overflowHidden) {
			sb.append("overflow: hidden;");
			sb.append("white-space: nowrap;");
			sb.append("text-overflow: ellipsis;");
		}
		if (whiteSpace) {
			sb.append("white-space: pre;");
		}
		if (nowrap) {
			sb.append("white-space: nowrap;");
		}
		sb.append("\">");
		sb.append(CStringUtil.trimToEmpty(text));
		if (block) {
			sb.append("</div>");
		} else {
			sb.append("</span>");
		}
		return sb.toString();
	}

	/**
	 * 创建实例表格
	 * 
	 * @param contentVLayout
	 */
	protected void createInstanceTable(VLayout contentVLayout, final boolean isDpc) {
		instanceTable = new CommonTable() {

			@Override
			protected CommonTableDataModel getModel() {
				// The columns are laid out by position. The DPC set and the other set differ after
				// the first eight columns, so getRecord must fill the attributes that match the
				// same isDpc choice.
				final CommonTableDataModel model = new CommonTableDataModel(1) {

					@Override
					public void createFields() {
						addField(new EmptyTableField("状态", 0, 60));
						addField(new EmptyTableField("代理服务器", 0, 110));
						addField(new EmptyTableField("DM服务器", 0, 110));
						addField(new EmptyTableField("实例名", 0, 90));
						addField(new EmptyTableField("连接数", 0, "*"));
						addField(new EmptyTableField("进程数", 0, "*"));
						addField(new EmptyTableField("日志数", 0, "*"));
						addField(new EmptyTableField("事务数", 0, "*"));
						if (isDpc) {
							addField(new EmptyTableField("ODBC数", 0, "*"));
							addField(new EmptyTableField("OGG数", 0, "*"));
							addField(new EmptyTableField("DW数", 0, "*"));
							addField(new EmptyTableField("阻塞数", 0, "*"));
							addField(new EmptyTableField("等待数", 0, "*"));
							addField(new EmptyTableField("等锁数", 0, "*"));
							addField(new EmptyTableField("锁数", 0, "*"));
						} else {
							addField(new EmptyTableField("阻塞等待", 0, "*"));
							addField(new EmptyTableField("执行时间", 0, "*"));
							addField(new EmptyTableField("TPS", 0, "*"));
							addField(new EmptyTableField("QPS", 0, "*"));
						}
					}

				};
				return model;
			}

			@Override
			protected Record getRecord(Object obj, CommonTableField[] tableFields) {
				Record rec = CRecordUtil.newRecord();
				// Every row shows a green "ON" state regardless of the object. An object that is
				// neither InstanceGroupDpc nor InstanceGroupDsc produces a row carrying only this
				// state.
				rec.setAttribute("state", getText("ON", "9pt", "#60A917", "left", false, true, false, false));
				if (obj instanceof InstanceGroupDpc) {
					InstanceGroupDpc igDpc = (InstanceGroupDpc) obj;
					// The source object is kept under "_data" so that later handlers can get back
					// the model from the row.
					rec.setAttributeAsObject("_data", obj);
					rec.setAttribute("mfOuterIpPort", igDpc.mfInfo);
					rec.setAttribute("dbInfo", igDpc.dbInfo);
					rec.setAttribute("instName", igDpc.instname);
					rec.setAttribute("cpSize", igDpc.cpsize);
					rec.setAttribute("pinSize", igDpc.pinsize);
					rec.setAttribute("logSize", igDpc.logsize);
					rec.setAttribute("trxSize", igDpc.trxsize);
					rec.setAttribute("odbcSize", igDpc.odbcsize);
					rec.setAttribute("oggSize", igDpc.oggsize);

					rec.setAttribute("dwSize", igDpc.dwsize);
					rec.setAttribute("blockCnt", igDpc.blockcnt);
					rec.setAttribute("waitCnt", igDpc.waitcnt);
					rec.setAttribute("checkLockCount", igDpc.checkLockCount);
					rec.setAttribute("lockCnt", igDpc.lockcnt);
				} else if (obj instanceof InstanceGroupDsc) {
					InstanceGroupDsc igDsc = (InstanceGroupDsc) obj;
					rec.setAttributeAsObject("_data", obj);
					rec.setAttribute("mfOuterIpPort", igDsc.mfInfo);
					rec.setAttribute("dbInfo", igDsc.dbInfo);
					rec.setAttribute("instName", igDsc.instname);
					rec.setAttribute("cpSize", igDsc.cpsize);
					rec.setAttribute("pinSize", igDsc.pinsize);
					rec.setAttribute("logSize", igDsc.logsize);
					rec.setAttribute("trxSize", igDsc.trxsize);
					rec.setAttribute("odbcSize", igDsc.odbcsize);
					rec.setAttribute("blockWaitCnt", igDsc.blockwaitcnt);
					rec.setAttribute("execTime", igDsc.exectime);
					rec.setAttribute("trxTPS", igDsc.trxtps);
					rec.setAttribute("sqlQPS", igDsc.sqlqps);
				}
				return rec;
			}

		};
		instanceTable.setWidth100();
		instanceTable.setHeight100();
		instanceTable.setCanReorderFields(false);
		contentVLayout.addMember(instanceTable);
	}

	/**
	 * delay 0 gives a 20%-alpha tint of #FFB366, delay 1 gives a 20%-alpha tint of #B85450, and
	 * any other value gives transparent.
	 */
	public static String getTableCellBColor(int delay) {
		if (0 == delay) {
			return "rgba(" + StyleUtil.html2RGBColor("#FFB366") + ",0.2)";
		} else if (1 == delay) {
			return "rgba(" + StyleUtil.html2RGBColor("#B85450") + ",0.2)";
		}
		return "transparent";
	}

	/**
	 * 得到任务组标题
	 * 
	 * @param titles
	 *            标题
	 * @param width
	 *            宽度
	 */
	protected String formatGroupTitle(String[] titles, String[] width) {
		// Builds a one-row inline table with one fixed-width cell per title. width must have at
		// least as many entries as titles, or the loop throws.
		final StringBuilder sb = new StringBuilder(64);
		sb.append(
				"<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" style=\"display:inline-table;table-layout:fixed;overflow:hidden;padding-left:0px;padding-right:0px;vertical-align:middle; \">");
		sb.append("<tr>");
		for (int i = 0; i < titles.length; i++) {
			sb.append("<td");
			// Width values are written unchanged into the width attribute, so "80" and "30%" are
			// both passed through as given.
			sb.append(" width=\"").append(width[i]).append("\">");
			sb.append(titles[i]);
			sb.append("</td>");
		}
		sb.append("</tr>");
		sb.append("</table>");
		return sb.toString();
	}

	/**
	 * 判断是否为组会话
	 */
	protected boolean isGroupSess(Object element) {
		// Every type listed here is then cast to DatabaseSess by the close and cancel methods, so
		// a type added here must be a DatabaseSess as well.
		return (element instanceof DatabaseGroupDpcTask) || (element instanceof DatabaseGroupDpcSess)
				|| (element instanceof DatabaseGroupMppSess) || (element instanceof DatabaseGroupDscSess)
				|| (element instanceof DatabaseGroupDwSess) || (element instanceof DatabaseGroupMcopySess);
	}

	/**
	 * 关闭会话
	 */
	protected void closeDatabaseSess(final Object element) {
		if (isGroupSess(element)) {
			// Group sessions are closed through the dashboard as a whole; single sessions are
			// closed by id only.
			dashboardDataService.closeGroupSession(httpSession, dashboard, (DatabaseSess) element,
					new AsyncCallback<Void>() {

						@Override
						public void onSuccess(Void result) {
							// The row is removed from the session table only after the server
							// reports success. The message says the session will actually close a
							// little later.
							sessTable.removeElement(element);
							SimpleMessageDialog.openInformation("关闭会话成功,会话稍后将关闭.");
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("关闭会话失败!", caught);
						}
					});
		} else {
			dashboardDataService.closeDatabaseSess(httpSession, ((DatabaseSess) element).id, new AsyncCallback<Void>() {

				@Override
				public void onSuccess(Void result) {
					sessTable.removeElement(element);
					SimpleMessageDialog.openInformation("关闭会话成功,会话稍后将关闭.");
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("关闭会话失败!", caught);
				}
			});
		}
	}

	/**
	 * 终止会话操作
	 */
	protected void cancleDatabaseSess(final Object element) {
		// Unlike closing, cancelling leaves the row in the session table, because only the current
		// operation is stopped.
		if (isGroupSess(element)) {
			dashboardDataService.cancleGroupSession(httpSession, dashboard, (DatabaseSess) element,
					new AsyncCallback<Void>() {

						@Override
						public void onSuccess(Void result) {
							SimpleMessageDialog.openInformation("终止会话操作成功,会话稍后将终止.");
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("终止会话操作失败!", caught);
						}
					});
		} else {
			dashboardDataService.cancleDatabaseSessOperation(httpSession, ((DatabaseSess) element).id,
					new AsyncCallback<Void>() {

						@Override
						public void onSuccess(Void result) {
							SimpleMessageDialog.openInformation("终止会话操作成功,会话稍后将终止.");
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("终止会话操作失败!", caught);
						}
					});
		}
	}

	/**
	 * 会话查看对话框
	 */
	protected class SessDialog extends BaseDialog {
		private DatabaseSessInfo sessInfo;
		private TextItem idItem;// 会话ID
		private TextItem statusItem;// 会话状态
		private TextItem userNameItem;// 用户名
		private TextItem createTimeItem;// 创建时间
		private TextItem clientIpItem;// 客户端IP
		private TextItem clientTypeItem;// 客户端类型
		private TextItem lastRecieveTimeItem;// 最近接收消息时间
		private TextItem lastSendTimeItem;// 最近发送消息时间
		private CheckboxItem autoCommItem;// 自动提交
		private CodeMirror sqlTextItem;// 最近执行SQL

		public SessDialog(BaseDashboardPanel parent, DatabaseSessInfo sessInfo) {
			// sessInfo is stored after the super constructor runs, so the base class must not call
			// getDialogTitle or initDialog from within that constructor, or sessInfo would still
			// be null.
			super(parent, 3);
			this.sessInfo = sessInfo;
		}

		@Override
		protected String getDialogTitle() {
			return "查看会话 - \"" + sessInfo.id + "\"";
		}

		@Override
		protected void createDialogArea(VLayout dialogVLayout) {
			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setHeight100();
			form.setCanEdit(false);
			// With 8 columns, each item spans 3 columns plus 1 column for its title, so two items
			// fit on each row. The SQL editor spans 7 plus its title, so it takes a full row.
			form.setNumCols(8);

			idItem = new TextItem();
			idItem.setTitle("会话ID");
			idItem.setWidth("*");
			idItem.setColSpan(3);

			statusItem = new TextItem();
			statusItem.setTitle("会话状态");
			statusItem.setWidth("*");
			statusItem.setColSpan(3);

			userNameItem = new TextItem();
			userNameItem.setTitle("用户名");
			userNameItem.setWidth("*");
			userNameItem.setColSpan(3);

			createTimeItem = new TextItem();
			createTimeItem.setTitle("创建时间");
			createTimeItem.setWidth("*");
			createTimeItem.setColSpan(3);

			clientIpItem = new TextItem();
			clientIpItem.setTitle("客户端IP");
			clientIpItem.setWidth("*");
			clientIpItem.setColSpan(3);

			clientTypeItem = new TextItem();
			clientTypeItem.setTitle("客户端类型");
			clientTypeItem.setWidth("*");
			clientTypeItem.setColSpan(3);

			lastRecieveTimeItem = new TextItem();
			lastRecieveTimeItem.setTitle("最近接收消息时间");
			lastRecieveTimeItem.setWidth("*");
			lastRecieveTimeItem.setColSpan(3);

			lastSendTimeItem = new TextItem();
			lastSendTimeItem.setTitle("最近发送消息时间");
			lastSendTimeItem.setWidth("*");
			lastSendTimeItem.setColSpan(3);

			autoCommItem = new CheckboxItem();
			autoCommItem.setTitle("自动提交");
			autoCommItem.setTextAlign(Alignment.LEFT);
			autoCommItem.setWidth("*");
			autoCommItem.setColSpan(3);

			// The editor receives a generated unique id together with the form and the dialog
			// layout it sits in.
			sqlTextItem = new CodeMirror(CIDGenerator.generate(), new Canvas[] { form, dialogVLayout });
			sqlTextItem.setTitle("最近执行SQL");
			sqlTextItem.setReadOnly(true);
			sqlTextItem.setShowBorder(true);
			sqlTextItem.setShowLineNum(false);
			sqlTextItem.setHeight("*");
			sqlTextItem.setWidth("*");
			sqlTextItem.setColSpan(7);

			form.setFields(
					new FormItem[] { idItem, statusItem, userNameItem, createTimeItem, clientIpItem, clientTypeItem,
							lastRecieveTimeItem, lastSendTimeItem, autoCommItem, sqlTextItem });
			dialogVLayout.addMember(form);
		}

		@Override
		protected void createButton(HLayout dialogHLayout) {
			dialogHLayout.setStyleName("normal");
			super.createButton(dialogHLayout);
		}

		@Override
		protected void initDialog() {
			setData(sessInfo);
		}

		private void setData(DatabaseSessInfo result) {
			// With a null sessInfo the fields stay blank, but the dialog still opens.
			if (result == null) {
				return;
			}

			idItem.setValue(result.id);
			// Text values are trimmed, and null becomes empty, before display. The id is set
			// without any conversion.
			statusItem.setValue(CStringUtil.trimToEmpty(result.state));
			userNameItem.setValue(CStringUtil.trimToEmpty(result.userName));
			createTimeItem.setValue(CStringUtil.trimToEmpty(result.createTime));
			clientIpItem.setValue(CStringUtil.trimToEmpty(result.clntIp));
			clientTypeItem.setValue(CStringUtil.trimToEmpty(result.clntType));
			autoCommItem.setValue(result.autoCommit);
			lastRecieveTimeItem.setValue(CStringUtil.trimToEmpty(result.lastRecieveTime));
			lastSendTimeItem.setValue(CStringUtil.trimToEmpty(result.lastSendTime));
			sqlTextItem.setText(CStringUtil.trimToEmpty(result.sqlText));
		}
	}
}
