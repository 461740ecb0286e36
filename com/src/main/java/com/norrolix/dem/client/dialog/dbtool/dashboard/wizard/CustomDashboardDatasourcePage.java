/*
 * Provides the data-source step of the dashboard wizard: a grid editor where the user adds, drags,
 * resizes and configures monitoring blocks. CustomLayout owns the Member panels and their
 * CustomDashboard blocks, and converts between pixel geometry and grid cells. The right-hand form
 * always mirrors the layout's selectedMember, and each field's changed handler writes its value
 * straight into that member's block and re-runs check. Selecting a member calls afterSelectMember,
 * which loads the block into the form and re-applies the rules that show or hide fields. Leaving
 * forward runs saveMembers, which validates every block and sorts the blocks by row and column.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.agent.shared.SQLRow;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteProcessDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.CustomDashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardDataService;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardDataServiceAsync;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.Random;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.DragAppearance;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DragRepositionMoveEvent;
import com.smartgwt.client.widgets.events.DragRepositionMoveHandler;
import com.smartgwt.client.widgets.events.DragRepositionStartEvent;
import com.smartgwt.client.widgets.events.DragRepositionStartHandler;
import com.smartgwt.client.widgets.events.DragRepositionStopEvent;
import com.smartgwt.client.widgets.events.DragRepositionStopHandler;
import com.smartgwt.client.widgets.events.MouseOutEvent;
import com.smartgwt.client.widgets.events.MouseOutHandler;
import com.smartgwt.client.widgets.events.MouseOverEvent;
import com.smartgwt.client.widgets.events.MouseOverHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 数据源配置
 */
public class CustomDashboardDatasourcePage extends BaseDashboardDatasourcePage {

	/**
	 * The grid editor, created in doCreatePageLayout. Every save method writes into its
	 * selectedMember, so the form handlers require that field to be non-null.
	 */
	private CustomLayout leftLayout;
	private TextItem titleItem;
	private SelectItem visualTypeItem;
	private TextItem refreshFreqItem;
	private TextItem chartMaxPointItem;
	private TextItem tableMaxRowItem;
	private RadioGroupItem addDataItem;
	private SelectItem dataTypeItem;
	private TextItem hostItem, portItem, userItem;
	/**
	 * Lists mainframes for the process data types; its value map is filled only after mfMap has
	 * been loaded in changeDataType.
	 */
	private ComboBoxItem mfItem;
	private StaticTextItem commandTitleItem;
	private ButtonItem selectItem;
	private TextAreaItem commandTextItem;
	private CommonPasswordItem passwordItem;
	private VLayout formLayout;
	private DynamicForm sqlForm;
	private TextAreaItem sqlItem;

	/**
	 * Used only to build the title field's label with a leading "*"; default member titles are
	 * numbered separately in CustomLayout.addMember.
	 */
	private String titleItemDefaultValue = "标题";

	/**
	 * Mainframes keyed by name. It stays null until a process data type is first chosen and the
	 * lookup succeeds, and checkMainframe treats null as an invalid host.
	 */
	private LinkedHashMap<String, Mainframe> mfMap;

	public CustomDashboardDatasourcePage() {
		super("DATASOURCE_CUSTOM");
		setTitle("配置监控项");
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * Going back copies the layout's dashboard into the wizard without validation, so the previous
	 * page can always be reached, even when blocks are incomplete.
	 */
	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		((DashboardWizard) getWizard()).dashboard.customDashboard = leftLayout.customDashboard;
		callback.execute(true);
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// saveMembers rebuilds the blocks list and shows its own error when any block is
		// incomplete, so this method only has to veto the transition with false.
		if (!leftLayout.saveMembers()) {
			callback.execute(false);
			return;
		}
		((DashboardWizard) getWizard()).dashboard.customDashboard = leftLayout.customDashboard;
		callback.execute(true);
	}

	@Override
	public void afterCurrentPageShow() {
		setDescription("1、监控项标题处拖拽移动位置 2、监控项右下角拖拽调整大小");

		// A fresh dashboard has no blocks, so one default member is added first, which guarantees
		// the form has a target.
		if (leftLayout.memberList.size() == 0) {
			leftLayout.addMember();
		}
		// The synthetic click reaches the Member click handler, which calls selectMember and so
		// afterSelectMember to fill the form. If the first member is already selected,
		// selectMember returns early and the form keeps its current values.
		leftLayout.memberList.get(0).fireEvent(new ClickEvent(leftLayout.memberList.get(0).getJsObj()));
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		// The wizard's dashboard supplies the CustomDashboard whose colNum, rowHeight and blocks
		// seed the layout.
		Dashboard dashboard = ((DashboardWizard) getWizard()).dashboard;
		HLayout workspaceLayout = new HLayout();
		workspaceLayout.setWidth100();
		workspaceLayout.setHeight100();
		workspaceLayout.setLayoutTopMargin(5);
		workspaceLayout.setLayoutBottomMargin(5);
		workspaceLayout.setMembersMargin(5);
		pageLayout.addMember(workspaceLayout);
		// 左区域为自定义绘图区域
		VLayout leftVLayout = new VLayout();
		leftVLayout.setWidth100();
		leftVLayout.setHeight100();
		leftVLayout.setOverflow(Overflow.AUTO);
		leftVLayout.setBorder("1px solid var(--theme_border_color_default)");
		leftVLayout.setLayoutMargin(5);
		workspaceLayout.addMember(leftVLayout);
		// Passing true makes the layout an editor: members can be selected and show sample content
		// instead of live data with refresh timers.
		leftLayout = new CustomLayout(dashboard.customDashboard, true) {
			@Override
			public void afterSelectMember() {
				// The form is refilled from the newly selected block. selectMember assigns
				// selectedMember before this hook runs, which matters because changeVisualType and
				// changeDataType below can write back into the selected block.
				titleItem.setValue(selectedMember.block.visualization.title);
				visualTypeItem.setValue(selectedMember.block.visualization.type);
				changeVisualType();
				refreshFreqItem.setValue(selectedMember.block.visualization.refreshFreq);
				dataTypeItem.setValue(selectedMember.block.ds.dataType);
				// changeDataType may narrow the visual type list, force the table type for disk
				// space and overwrite the block's addData. It therefore runs after the visual type
				// is loaded and before the address fields are filled.
				changeDataType();
				hostItem.setValue(selectedMember.block.ds.ip);
				portItem.setValue(selectedMember.block.ds.port);
				userItem.setValue(selectedMember.block.ds.userName);
				passwordItem.setValue(selectedMember.block.ds.password);
				sqlItem.setValue(CStringUtil.trimToEmpty(selectedMember.block.ds.sql));
				chartMaxPointItem.setValue(selectedMember.block.visualization.chartMaxPoint);
				tableMaxRowItem.setValue(selectedMember.block.visualization.tableMaxRow);
				addDataItem.setValue(selectedMember.block.visualization.addData);
				// mfItem and hostItem both show ds.ip. changeDataType leaves only one of them
				// visible, and that one is where the user edits the address.
				mfItem.setValue(selectedMember.block.ds.ip);
				commandTextItem.setValue(selectedMember.block.ds.processStartCmd);
				// Refreshes the title label so that an incomplete block shows the failure icon as
				// soon as it is selected.
				selectedMember.check();
			}
		};
		leftLayout.setWidth100();
		leftLayout.setHeight100();
		leftVLayout.addMember(leftLayout);

		// 右区域包含ToolStrip和配置区域
		VLayout rightVLayout = new VLayout();
		rightVLayout.setWidth(290);
		rightVLayout.setHeight100();
		rightVLayout.setMembersMargin(5);
		workspaceLayout.addMember(rightVLayout);
		createToolstrip(rightVLayout, dashboard.customDashboard);
		createForm(rightVLayout);
	}

	private void createToolstrip(Layout layout, CustomDashboard customDashboard) {
		ToolStrip toolStrip = new ToolStrip();
		layout.addMember(toolStrip);
		CommonButton addButton = new CommonButton(1);
		addButton.setTitle("添加监控项");
		addButton.setIcon(Images.ADD);
		addButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// addMember places the new member in the first free grid slot and selects it.
				leftLayout.addMember();
			}
		});
		CommonButton deleteButton = new CommonButton(1);
		deleteButton.setTitle("删除监控项");
		deleteButton.setIcon(Images.DELETE);
		deleteButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// removeMember keeps at least one member: when the last one goes, a new default
				// member is added and selected.
				leftLayout.removeMember(leftLayout.selectedMember);
			}
		});
		toolStrip.addMember(addButton);
		toolStrip.addMember(deleteButton);
	}

	private void createForm(Layout layout) {
		// The panel stacks two forms. The first holds the single-line fields, and sqlForm, which
		// fills the rest of the height, holds the two text areas.
		formLayout = new VLayout();
		formLayout.setWidth100();
		formLayout.setHeight100();
		formLayout.setOverflow(Overflow.AUTO);
		formLayout.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(formLayout);
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight(1);
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(5);
		form.setNumCols(2);
		// Fixed 100 px title column, with the rest of the width for values. sqlForm uses the same
		// widths, so the labels of both forms line up.
		form.setColWidths(new Object[] { "100", "*" });
		formLayout.addMember(form);

		titleItem = new TextItem();
		titleItem.setTitle("*" + titleItemDefaultValue);
		titleItem.setWidth("*");
		titleItem.setColSpan(1);
		// Every field follows the same pattern: its changed handler writes the trimmed value into
		// the selected member's block at once. There is no separate apply step, so switching
		// members never loses edits.
		titleItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				saveTitleItemValue();
			}
		});
		visualTypeItem = new SelectItem();
		visualTypeItem.setTitle("*显示类型");
		visualTypeItem.setWidth("*");
		visualTypeItem.setColSpan(1);
		visualTypeItem.setValueMap("折线图", "面积图", "饼图", "表格", "指标值");
		// Defaulting to the first option starts a new form on "折线图". changeDataType later replaces
		// this value map according to the data type.
		visualTypeItem.setDefaultToFirstOption(true);
		visualTypeItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				saveVisualTypeItemValue();
				changeVisualType();
			}
		});
		refreshFreqItem = new TextItem();
		refreshFreqItem.setTitle("*刷新频率(s)");
		// Only digit keys are accepted, so the integer parse in the save method normally fails
		// only when the field is empty.
		refreshFreqItem.setKeyPressFilter("[0-9]");
		refreshFreqItem.setWidth("*");
		refreshFreqItem.setColSpan(1);
		refreshFreqItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				saveRefreshFreqItemValue();
			}
		});
		chartMaxPointItem = new TextItem();
		chartMaxPointItem.setTitle("*保留点数");
		chartMaxPointItem.setKeyPressFilter("[0-9]");
		chartMaxPointItem.setWidth("*");
		chartMaxPointItem.setColSpan(1);
		chartMaxPointItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				saveChartMaxPointItemValue();
			}
		});
		tableMaxRowItem = new TextItem();
		tableMaxRowItem.setTitle("*保留行数");
		tableMaxRowItem.setKeyPressFilter("[0-9]");
		tableMaxRowItem.setWidth("*");
		tableMaxRowItem.setColSpan(1);
		tableMaxRowItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				saveTableMaxRowItemValue();
			}
		});
		addDataItem = new RadioGroupItem();
		addDataItem.setTitle("*数据添加");
		addDataItem.setWidth("*");
		addDataItem.setColSpan(1);
		addDataItem.setVertical(false);
		addDataItem.setAttribute("fillHorizontalSpace", false);
		addDataItem.setWrap(false);
		// The two modes are "追加" (append) and "替换" (replace). Only "追加" reveals the point or row
		// limit fields in changeAddData.
		addDataItem.setValueMap("追加", "替换");
		addDataItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				saveAddDataItemValue();
				changeAddData();
			}
		});
		dataTypeItem = new SelectItem();
		dataTypeItem.setTitle("*数据类型");
		dataTypeItem.setWidth("*");
		dataTypeItem.setColSpan(1);
		// The fourteen data types fall into four groups: five host types, four process types, four
		// database types and custom SQL. changeDataType, Member.check, Member.refreshData and the
		// chart and table factories all branch on these exact strings, so a renamed entry must be
		// changed in each of them.
		dataTypeItem.setValueMap("主机CPU使用率", "主机内存使用率", "主机磁盘读写速率", "主机网络读写速率", "主机磁盘空间使用", "进程CPU使用率", "进程内存使用率", "进程虚存使用",
				"进程磁盘读写速率", "数据库CPU使用率", "数据库内存使用率", "数据库磁盘读写速率", "数据库网络读写速率", "数据库自定义SQL");
		dataTypeItem.setDefaultToFirstOption(true);
		dataTypeItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				saveDataTypeItemValue();
				// The new type is stored first so that the check calls made inside changeDataType,
				// through saveVisualTypeItemValue and saveAddDataItemValue, validate against it.
				changeDataType();
			}
		});
		hostItem = new TextItem();
		hostItem.setTitle("*主机");
		hostItem.setWidth("*");
		hostItem.setColSpan(1);
		hostItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				saveHostItemValue();
			}
		});
		portItem = new TextItem();
		portItem.setTitle("*端口号");
		portItem.setKeyPressFilter("[0-9]");
		portItem.setWidth("*");
		portItem.setColSpan(1);
		portItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				savePortItemValue();
			}
		});
		userItem = new TextItem();
		userItem.setTitle("*用户名");
		userItem.setWidth("*");
		userItem.setColSpan(1);
		userItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				saveUserItemValue();
			}
		});
		passwordItem = new CommonPasswordItem();
		passwordItem.setTitle("*密码");
		passwordItem.setWidth("*");
		passwordItem.setColSpan(1);
		passwordItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				savePasswordItemValue();
			}
		});
		sqlForm = new DynamicForm();
		sqlForm.setWidth100();
		sqlForm.setHeight100();
		sqlForm.setTitleAlign(Alignment.LEFT);
		sqlForm.setCellPadding(5);
		sqlForm.setNumCols(2);
		sqlForm.setColWidths(new Object[] { "100", "*" });
		formLayout.addMember(sqlForm);
		sqlItem = new TextAreaItem();
		sqlItem.setTitle("*SQL");
		sqlItem.setWidth("*");
		sqlItem.setHeight("*");
		sqlItem.setColSpan(1);
		sqlItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				saveSqlItemValue();
			}
		});
		
		// Resolves a chosen mainframe name to its Mainframe through mfMap.
		mfItem = new BaseDialog.MainframeComboBoxItem() {
			@Override
			protected Mainframe getMainframe(String name) {
				return mfMap.get(name);
			}
		};
		mfItem.setTitle("*主机");
		mfItem.setWidth("*");
		mfItem.setColSpan(1);
		mfItem.setWrapTitle(false);
		mfItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				saveMfItemValue();
			}
		});
		commandTitleItem = new StaticTextItem();
		commandTitleItem.setShowTitle(false);
		commandTitleItem.setWidth("*");
		commandTitleItem.setEndRow(false);
		commandTitleItem.setColSpan(1);
		// The static label and the select button share one row, because the label does not end the
		// row and the button does not start one.
		commandTitleItem.setValue("*启动命令:");
		selectItem = new ButtonItem();
		selectItem.setTitle("选择...");
		selectItem.setStartRow(false);
		selectItem.setColSpan(1);
		selectItem.setAlign(Alignment.RIGHT);
		selectItem.setWidth("80");
		selectItem.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
				// A process can only be picked on a known mainframe. When checkMainframe returns
				// null it has already shown the error and focused the host field.
				Mainframe mainframe = checkMainframe();
				if (mainframe == null) {
					return;
				}
				// The process dialog is opened for the chosen mainframe's outer IP.
				new RemoteProcessDialog(mainframe.getMfInfo().getOuterIp()) {
					@Override
					protected void okPressed() {
						super.okPressed();

						// Only the first selected process is used. Its command line becomes the
						// block's processStartCmd, which check requires for process types. On
						// either error the dialog's buttons are re-enabled so that another process
						// can be chosen.
						ProcessData[] services = getSelectProcessDatas();
						if (services == null || services.length == 0) {
							SimpleMessageDialog.openError("没有选择进程!");
							enableButtonsAndHideWaiting();
							return;
						}
						if (CStringUtil.isEmpty(services[0].getCmdLine())) {
							SimpleMessageDialog.openError("选择的进程启动命令没有获取到，无法监控!");
							enableButtonsAndHideWaiting();
							return;
						}
						commandTextItem.setValue(services[0].getCmdLine());
						saveCommandItemValue();
					}
				}.draw();
			}
		});
		commandTextItem = new TextAreaItem();
		commandTextItem.setShowTitle(false);
		commandTextItem.setWidth("*");
		commandTextItem.setHeight("*");
		// With no title and a span of 2, the command area takes the full width of sqlForm below
		// the SQL area. changeDataType shows at most one of the two.
		commandTextItem.setColSpan(2);
		commandTextItem.setHint(
				"进程启动命令用来定位进程, 需要保证命令的唯一性, 当主机上存在多个相同启动命令的进程时, 将随机选择一个进行状态监控.");
		commandTextItem.setShowHintInField(true);
		// The order of the items here is their order on screen.
		form.setItems(titleItem, dataTypeItem, visualTypeItem, addDataItem, chartMaxPointItem, tableMaxRowItem,
				refreshFreqItem, hostItem, portItem, userItem, passwordItem, mfItem, commandTitleItem, selectItem);
		sqlForm.setItems(sqlItem, commandTextItem);
	}

	/**
	 * Returns the selected Mainframe, or null after an error dialog. A name missing from mfMap is
	 * reported as an invalid host, and so is any name while mfMap has not loaded yet.
	 */
	private Mainframe checkMainframe() {
		String name = mfItem.getValueAsString();
		if (CStringUtil.isEmpty(name)) {
			SimpleMessageDialog.openError("主机不能为空!");
			mfItem.focusInItem();
			return null;
		}
		if (mfMap == null || !mfMap.containsKey(name)) {
			SimpleMessageDialog.openError("无效的主机, 或主机上未启动数据库代理!");
			mfItem.focusInItem();
			return null;
		}
		return mfMap.get(name);
	}

	public void saveTitleItemValue() {
		// setSelectedMemberTitle ignores an unchanged title. On a change it re-runs check, which
		// also redraws the member's title label.
		String value = CStringUtil.trimToEmpty(titleItem.getValueAsString());
		leftLayout.setSelectedMemberTitle(value);
	}

	public void saveVisualTypeItemValue() {
		// A new type rebuilds the member's sample canvas through setSelectedMemberContentCanvas,
		// which does nothing when the type is unchanged.
		String type = CStringUtil.trimToEmpty(visualTypeItem.getValueAsString());
		leftLayout.setSelectedMemberContentCanvas(type);
		leftLayout.selectedMember.check();
	}

	public void saveAddDataItemValue() {
		String value = CStringUtil.trimToEmpty(addDataItem.getValueAsString());
		leftLayout.selectedMember.block.visualization.addData = value;
		leftLayout.selectedMember.check();
	}

	public void saveRefreshFreqItemValue() {
		// A failed parse, such as on an empty field, is swallowed: the block keeps its previous
		// frequency while check still runs. Example: clearing the field after "10" leaves
		// refreshFreq at 10.
		String freqStr = CStringUtil.trimToEmpty(refreshFreqItem.getValueAsString());
		try {
			int freq = 5;

			freq = Integer.parseInt(freqStr);
			leftLayout.selectedMember.block.visualization.refreshFreq = freq;
		} catch (Exception e) {
		}
		leftLayout.selectedMember.check();
	}

	public void saveChartMaxPointItemValue() {
		// Same rule as the refresh frequency: an unparsable value leaves chartMaxPoint as it was.
		String chartMaxPointStr = CStringUtil.trimToEmpty(chartMaxPointItem.getValueAsString());
		try {
			int chartMaxPoint = 30;

			chartMaxPoint = Integer.parseInt(chartMaxPointStr);
			leftLayout.selectedMember.block.visualization.chartMaxPoint = chartMaxPoint;
		} catch (Exception e) {
		}
		leftLayout.selectedMember.check();
	}

	public void saveTableMaxRowItemValue() {
		// Same rule again: an unparsable value leaves tableMaxRow as it was.
		String tableMaxRowStr = CStringUtil.trimToEmpty(tableMaxRowItem.getValueAsString());
		try {
			int tableMaxRow = 10;

			tableMaxRow = Integer.parseInt(tableMaxRowStr);
			leftLayout.selectedMember.block.visualization.tableMaxRow = tableMaxRow;
		} catch (Exception e) {
		}
		leftLayout.selectedMember.check();
	}

	public void saveDataTypeItemValue() {
		String dataType = CStringUtil.trimToEmpty(dataTypeItem.getValueAsString());
		// Only stores the type. The dependent visibility is applied by changeDataType, which the
		// changed handler calls next.
		leftLayout.selectedMember.block.ds.dataType = dataType;
		leftLayout.selectedMember.check();
	}

	public void saveHostItemValue() {
		String host = CStringUtil.trimToEmpty(hostItem.getValueAsString());
		// Shares ds.ip with saveMfItemValue. For host, database and SQL types this is the address
		// the user types.
		leftLayout.selectedMember.block.ds.ip = host;
		leftLayout.selectedMember.check();
	}

	/**
	 * The port is kept as a string; check only requires it to be non-empty.
	 */
	public void savePortItemValue() {
		String port = CStringUtil.trimToEmpty(portItem.getValueAsString());
		leftLayout.selectedMember.block.ds.port = port;
		leftLayout.selectedMember.check();
	}

	public void saveUserItemValue() {
		String user = CStringUtil.trimToEmpty(userItem.getValueAsString());
		leftLayout.selectedMember.block.ds.userName = user;
		leftLayout.selectedMember.check();
	}

	public void savePasswordItemValue() {
		String password = CStringUtil.trimToEmpty(passwordItem.getValueAsString());
		leftLayout.selectedMember.block.ds.password = password;
		leftLayout.selectedMember.check();
	}

	public void saveSqlItemValue() {
		String sql = CStringUtil.trimToEmpty(sqlItem.getValueAsString());
		leftLayout.selectedMember.block.ds.sql = sql;
		leftLayout.selectedMember.check();
	}
	
	public void saveMfItemValue() {
		// For process types, ds.ip receives the combo's stored value. That value is the mainframe
		// name, the key of its value map, and refreshProcessData later sends it as the host
		// argument.
		String host = CStringUtil.trimToEmpty(mfItem.getValueAsString());
		leftLayout.selectedMember.block.ds.ip = host;
		leftLayout.selectedMember.check();
	}
	
	public void saveCommandItemValue() {
		String cmd = CStringUtil.trimToEmpty(commandTextItem.getValueAsString());
		leftLayout.selectedMember.block.ds.processStartCmd = cmd;
		leftLayout.selectedMember.check();
	}

	/**
	 * 根据选择的监控数据类型，隐藏和显示数据库参数配置项目
	 */
	public void changeDataType() {
		// Reads the widget rather than the block, so it reflects the value just selected or loaded
		// by afterSelectMember.
		String dataType = CStringUtil.trimToEmpty(dataTypeItem.getValueAsString());

		if (CStringUtil.equals("进程CPU使用率", dataType)
				|| CStringUtil.equals("进程内存使用率", dataType)
				|| CStringUtil.equals("进程虚存使用", dataType)
				|| CStringUtil.equals("进程磁盘读写速率", dataType)) {
			// The mainframe list is loaded only once. A failure leaves mfMap null, so the next
			// process-type selection tries again. The result arrives asynchronously, after this
			// method has returned.
			if (mfMap == null) {
				getMainframes(new AsyncCallback<List<Mainframe>>() {
					@Override
					public void onFailure(Throwable caught) {
					}
	
					@Override
					public void onSuccess(List<Mainframe> result) {
						// The combo's value map pairs each name, as the stored value, with its
						// outer IP as the display text. mfMap keeps the full Mainframe under the
						// same name.
						mfMap = new LinkedHashMap<String, Mainframe>();
						LinkedHashMap<String, String> tempMfMap = new LinkedHashMap<String, String>();
						for (Mainframe mf : result) {
							mfMap.put(mf.getName(), mf);
							tempMfMap.put(mf.getName(), mf.getMfInfo().getOuterIp());
						}
						mfItem.setValueMap(tempMfMap);
					}
				});
			}
		}		
		
		// Disk space usage can only be shown as a table. The value is set before the list is
		// narrowed, then saved so that the block's type and sample canvas follow.
		if (CStringUtil.equals("主机磁盘空间使用", dataType)) {
			visualTypeItem.setValue("表格");
			visualTypeItem.setValueMap("表格");
			saveVisualTypeItemValue();
		} else if (CStringUtil.equals("主机CPU使用率", dataType)
				|| CStringUtil.equals("主机内存使用率", dataType)
				|| CStringUtil.equals("数据库CPU使用率", dataType)
				|| CStringUtil.equals("数据库内存使用率", dataType)
				|| CStringUtil.equals("进程CPU使用率", dataType)
				|| CStringUtil.equals("进程内存使用率", dataType)) {
			// Pie charts are offered only for the CPU and memory usage types, which createPieChart
			// splits into usage and "其他". Every other type gets the list without "饼图".
			visualTypeItem.setValueMap("折线图", "面积图", "饼图", "表格", "指标值");
		} else {
			visualTypeItem.setValueMap("折线图", "面积图", "表格", "指标值");
		}

		// Host types need only host and port, and database types add user and password. Process
		// types swap the address fields for the mainframe combo and start command, and custom SQL
		// shows the database fields plus the SQL area. An empty or unknown type leaves visibility
		// as it was.
		if (CStringUtil.equals("主机CPU使用率", dataType)
				|| CStringUtil.equals("主机内存使用率", dataType)
				|| CStringUtil.equals("主机磁盘读写速率", dataType)
				|| CStringUtil.equals("主机网络读写速率", dataType)
				|| CStringUtil.equals("主机磁盘空间使用", dataType)) {
			hostItem.show();
			portItem.show();
			userItem.hide();
			passwordItem.hide();
			sqlItem.hide();
			mfItem.hide();
			commandTitleItem.hide();
			selectItem.hide();
			commandTextItem.hide();
		} else if ((CStringUtil.equals("数据库CPU使用率", dataType)
				|| CStringUtil.equals("数据库内存使用率", dataType)
				|| CStringUtil.equals("数据库磁盘读写速率", dataType)
				|| CStringUtil.equals("数据库网络读写速率", dataType))) {
			hostItem.show();
			portItem.show();
			userItem.show();
			passwordItem.show();
			sqlItem.hide();
			mfItem.hide();
			commandTitleItem.hide();
			selectItem.hide();
			commandTextItem.hide();
		} else if ((CStringUtil.equals("进程CPU使用率", dataType)
				|| CStringUtil.equals("进程内存使用率", dataType)
				|| CStringUtil.equals("进程虚存使用", dataType)
				|| CStringUtil.equals("进程磁盘读写速率", dataType))) {
			hostItem.hide();
			portItem.hide();
			userItem.hide();
			passwordItem.hide();
			sqlItem.hide();
			mfItem.show();
			commandTitleItem.show();
			selectItem.show();
			commandTextItem.show();
		}  else if (CStringUtil.equals("数据库自定义SQL", dataType)) {
			hostItem.show();
			portItem.show();
			userItem.show();
			passwordItem.show();
			sqlItem.show();
			mfItem.hide();
			commandTitleItem.hide();
			selectItem.hide();
			commandTextItem.hide();
		}
		
		// The add mode is then fixed by type: all time-series types append, disk space replaces,
		// and only custom SQL offers both and restores the block's own choice. changeAddData runs
		// before the save, so the limit fields match the new mode.
		if (CStringUtil.equals("主机CPU使用率", dataType)
				|| CStringUtil.equals("主机内存使用率", dataType)
				|| CStringUtil.equals("主机磁盘读写速率", dataType)
				|| CStringUtil.equals("主机网络读写速率", dataType)
				|| CStringUtil.equals("进程CPU使用率", dataType)
				|| CStringUtil.equals("进程内存使用率", dataType)
				|| CStringUtil.equals("进程虚存使用", dataType)
				|| CStringUtil.equals("进程磁盘读写速率", dataType)
				|| CStringUtil.equals("数据库CPU使用率", dataType)
				|| CStringUtil.equals("数据库内存使用率", dataType)
				|| CStringUtil.equals("数据库磁盘读写速率", dataType)
				|| CStringUtil.equals("数据库网络读写速率", dataType)) {
			addDataItem.setValueMap("追加");
			addDataItem.setValue("追加");
			changeAddData();
			saveAddDataItemValue();
		} else if (CStringUtil.equals("主机磁盘空间使用", dataType)) {
			addDataItem.setValueMap("替换");
			addDataItem.setValue("替换");
			changeAddData();
			saveAddDataItemValue();
		} else if (CStringUtil.equals("数据库自定义SQL", dataType)) {
			addDataItem.setValueMap("追加", "替换");
			addDataItem.setValue(leftLayout.selectedMember.block.visualization.addData);
			changeAddData();
			saveAddDataItemValue();
		}
	}

	/**
	 * 根据选择的显示类型, 显示或隐藏数据添加方式
	 */
	public void changeVisualType() {
		// Only line, area and table show the add mode. For pie and stat values it is hidden, and
		// changeAddData then hides both limit fields.
		String visualType = visualTypeItem.getValueAsString();

		if (CStringUtil.equals("折线图", visualType)
				|| CStringUtil.equals("面积图", visualType)
				|| CStringUtil.equals("表格", visualType)) {
			addDataItem.show();
		} else {
			addDataItem.hide();
		}

		changeAddData();
	}

	/**
	 * 根据是否追加内容和显示类型，修改点数/行数配置，若是表格，点数需要隐藏，行数显示，
	 * 若是折线图/面积图, 点数显示,行数隐藏
	 */
	public void changeAddData() {
		// A null visibility counts as visible; only an explicit FALSE suppresses the limits.
		// Example: "表格" with "追加" shows the row limit and hides the point limit, while "折线图" with
		// "替换" hides both.
		String addData = addDataItem.getValueAsString();
		String visualType = visualTypeItem.getValueAsString();
		if (!Boolean.FALSE.equals(addDataItem.getVisible())
				&& CStringUtil.equals("追加", addData)
				&& (CStringUtil.equals("折线图", visualType)
				|| CStringUtil.equals("面积图", visualType))) {
			chartMaxPointItem.show();
		} else {
			chartMaxPointItem.hide();
		}
		if (!Boolean.FALSE.equals(addDataItem.getVisible())
				&& CStringUtil.equals("追加", addData)
				&& CStringUtil.equals("表格", visualType)) {
			tableMaxRowItem.show();
		} else {
			tableMaxRowItem.hide();
		}
	}

	/**
	 * 自定义布局
	 */
	public static class CustomLayout extends Canvas {
		
		/**
		 * Pixel gap between adjacent cells. Every pixel-to-cell formula counts one margin per cell
		 * boundary.
		 */
		private final int MARGIN_SIZE = 5;
		
		/**
		 * Fine-cell width in pixels, recomputed from the inner width by calcPerCellWidth on each
		 * later resize. Every snap and conversion multiplies or divides by it.
		 */
		protected int perCellWidth;
		protected int perCellHeight;
		/**
		 * Default size of an added member, in dashboard columns and rows. With colNum 24, a width
		 * of 12 spans half the grid.
		 */
		private int MEMBER_DEFAULT_WIDTH = 12;
		private int MEMBER_DEFAULT_HEIGHT = 6;
		/**
		 * Number of fine columns across the layout. When calcTotalWidthCells finds a multiple of
		 * colNum, each dashboard column spans a whole number of fine cells.
		 */
		protected int totalWidthCells = 24;

		private CustomDashboard customDashboard;
		/**
		 * dropTarget is the visible placeholder that shows where a dragged member will land.
		 * placeDropTarget is never shown; it serves as a probe rectangle for collision tests in
		 * addMember and during drags.
		 */
		private DropTarget dropTarget; // 拖拽目标区域
		private DropTarget placeDropTarget; // 释放区域

		/**
		 * Mouse position and member geometry captured when a drag starts. The Inc pair holds the
		 * previous mouse position during a resize, to tell growing from shrinking.
		 */
		private int dragStartX, dragStartY, dragStartLeft, dragStartTop, dragStartXInc,
				dragStartYInc, dragStartWidth, dragStartHeight;

		/**
		 * Rebuilt at each drag start with dropTarget first, then every member except the dragged
		 * one. Compaction runs over this list, so the placeholder takes up space like a member and
		 * the dragged member is ignored.
		 */
		private List<Member> moveList;

		/**
		 * Kept in creation order. The first entry receives the default selection after the page is
		 * shown, and after a removal when no neighbour is found.
		 */
		public List<Member> memberList = new ArrayList<Member>(8);

		public Member selectedMember;

		public boolean sample;

		/**
		 * Numbers default titles. It is incremented before use, so the first added member is
		 * "标题1", and it is never decreased when members are removed.
		 */
		private int titleId;
		
		/**
		 * Static RPC proxies shared by every layout instance and used by the members' refresh
		 * methods.
		 */
		private static IDashboardDataServiceAsync dashboardDataService = GWT
				.create(IDashboardDataService.class);
		
		private static IDMAgentServiceClientServiceAsync dmagentClientService = GWT
				.create(IDMAgentServiceClientService.class);

		private final String currentDateKey = "_currentDate-";

		public CustomLayout(CustomDashboard customDashboard, boolean sample) {
			setOverflow(Overflow.AUTO);
			this.sample = sample;
			this.customDashboard = customDashboard;

			// Rebuilding the fine grid also writes colNum back to the dashboard. The row height is
			// used directly as the fine cell height.
			calcTotalWidthCells(customDashboard.colNum);
			perCellHeight = customDashboard.rowHeight;
			// Both placeholders are children of the layout from the start and stay hidden until
			// they are used.
			dropTarget = new DropTarget();
			dropTarget.hide();
			addChild(dropTarget);
			placeDropTarget = new DropTarget();
			placeDropTarget.hide();
			addChild(placeDropTarget);

			addResizedHandler(new ResizedHandler() {
				boolean first = true;

				@Override
				public void onResized(ResizedEvent event) {
					// The first resize event is skipped. Each later one recomputes the cell width
					// and repositions every member from its stored cells, so members scale with
					// the layout.
					if (first) {
						first = false;
						return;
					}
					
					calcPerCellWidth();
					calcMembersPosition();
					afterResized();
				}
			});
		}

		/**
		 * Hook for subclasses, called after members have been repositioned on a resize.
		 */
		protected void afterResized() {}

		public boolean saveMembers() {
			// The list is replaced with the members' current blocks before validation, so even a
			// false result leaves customDashboard.blocks holding every block.
			customDashboard.blocks = new ArrayList<CustomDashboard.CustomDashboardBlock>();
			boolean check = true;
			for (Member member : memberList) {
				// check runs for every member without short-circuiting, so each incomplete block
				// gets its failure icon. calcCells then stores the pixel position as grid cells.
				if (!member.check()) {
					check = false;
				}
				member.calcCells();
				customDashboard.blocks.add(member.block);
			}
			if (!check) {
				SimpleMessageDialog.openError("监控项信息不完整!");
				return false;
			}
			// Orders blocks by top row, then by left column. Example: blocks at (row 0, col 6),
			// (row 3, col 0) and (row 0, col 0) sort to (0,0), (0,6), (3,0).
			Collections.sort(customDashboard.blocks, new Comparator<CustomDashboard.CustomDashboardBlock>() {
				@Override
				public int compare(CustomDashboard.CustomDashboardBlock b1, CustomDashboard.CustomDashboardBlock b2) {
					if (b1.topRow == b2.topRow) {
						return b1.leftCol - b2.leftCol;
					}
					return b1.topRow - b2.topRow;
				}
			});
			return true;
		}

		public void calcMembersCells() {
			for (Member member : memberList) {
				member.calcCells();
			}
		}
		
		public void calcMembersPosition() {
			for (Member member : memberList) {
				member.calcPosition();
			}
		}

		/**
		 * Call only on a live layout: timers are created in Member.onInit when sample is false,
		 * and members of an editor layout have none.
		 */
		public void cancleTimers() {
			for (Member member : memberList) {
				member.timer.cancel();
			}
		}

		/**
		 * Restarts each member's timer at its block's refresh frequency. Like cancleTimers, it
		 * needs a live layout.
		 */
		public void scheduleRepeatingTimers() {
			for (Member member : memberList) {
				member.scheduleRepeating();
			}
		}

		/**
		 * Canvas element创建并插入document结构后调用，创建子元素
		 */
		@Override
		protected void onInit() {
			super.onInit();

			// Existing blocks become members positioned from their stored cells. An unrecognised
			// visual type yields no content canvas, so that member shows only its title.
			for (CustomDashboard.CustomDashboardBlock block : this.customDashboard.blocks) {
				Member member = new Member(block);
				member.calcPosition();
				addChild(member);
				memberList.add(member);
				Canvas sampleCanvas = createSample(member);
				if (sampleCanvas != null) {
					sampleCanvas.setWidth100();
					sampleCanvas.setHeight100();
					member.setContentCanvas(sampleCanvas);
				}
			}
		}

		/**
		 * 计算总网格列数, totalWidthCells需要能够被colNum整除
		 */
		public void calcTotalWidthCells(int colNum) {
			customDashboard.colNum = colNum;
			// Picks the smallest value from 24 to 49 that colNum divides. Examples: colNum 5 gives
			// 25, 7 gives 28 and 12 gives 24. When no value in the range fits, the previous value
			// (24 at first) stays.
			for (int i = 24; i < 50; i++) {
				if (i%colNum == 0) {
					totalWidthCells = i;
					break;
				}
			}
		}
		
		/**
		 * 计算单个网格宽度
		 */
		public void calcPerCellWidth() {
			int innerWidth = this.getInnerContentWidth();
			// Integer width left after reserving the gaps. Example: an inner width of 1000 with 24
			// cells gives (1000 - 115) / 24 = 36. A negative result from a very narrow layout is
			// ignored, and so is an unchanged width.
			int cellWidth = (innerWidth - MARGIN_SIZE*(totalWidthCells-1))/totalWidthCells;
			if (cellWidth < 0 || cellWidth == this.perCellWidth) {
				return;
			}
			this.perCellWidth = cellWidth;
		}

		/**
		 * 计算单个网格高度
		 */
		public void calcPerCellHeight(int rowHeight) {
			// Rows are not subdivided, so the dashboard row height is itself the fine cell height.
			customDashboard.rowHeight = rowHeight;
			this.perCellHeight = rowHeight;
		}
		
		public int getBlockWidth(int col) {
			// Converts dashboard columns to fine cells, then to pixels, with gaps only between
			// cells. Example: 24 fine cells, colNum 12 and perCellWidth 36 turn col 3 into 6 cells
			// and 6*36 + 5*5 = 241 px.
			int cellNum = totalWidthCells*col/customDashboard.colNum;
			return perCellWidth * cellNum
					+ MARGIN_SIZE * (cellNum - 1);
		}
		
		public int getBlockCol(int width) {
			// Inverse of getBlockWidth, with truncation. 241 px gives (241+5)/41 = 6 cells and
			// 6*12/24 = 3 columns; any partial cell is dropped.
			int cellNum = (width + MARGIN_SIZE) / (perCellWidth + MARGIN_SIZE);
			return cellNum*customDashboard.colNum/totalWidthCells;
		}

		public int getBlockHeight(int row) {
			// Example: perCellHeight 40 and 6 rows give 240 + 25 = 265 px.
			return perCellHeight * row + MARGIN_SIZE * (row - 1);
		}
		
		public int getBlockRow(int height) {
			// Inverse of getBlockHeight: (265 + 5) / 45 = 6 rows.
			return (height + MARGIN_SIZE) / (perCellHeight + MARGIN_SIZE);
		}
		
		public int getBlockLeft(int leftCol) {
			// Left edge of a dashboard column. With 24 fine cells, colNum 12 and a pitch of 41,
			// column 2 starts 4 cells in, at 164 px.
			int cellNum = totalWidthCells*leftCol/customDashboard.colNum;
			return (perCellWidth + MARGIN_SIZE)*cellNum;
		}

		public int getBlockLeftCol(int left) {
			// Truncates to whole fine cells, then to whole dashboard columns. 164 px maps back to
			// column 2, but 41 px, one fine cell, maps to column 0 when each column spans two
			// cells.
			int cellNum = left/(perCellWidth + MARGIN_SIZE);
			return  cellNum*customDashboard.colNum/totalWidthCells;
		}

		public int getBlockTop(int topRow) {
			// Rows stack at a pitch of cell height plus margin: with height 40, row 3 starts at
			// 135 px.
			return (perCellHeight + MARGIN_SIZE) * topRow;
		}
		
		public int getBlockTopRow(int top) {
			// Inverse of getBlockTop, truncated: any top from 135 to 179 px gives row 3 at a pitch
			// of 45.
			return top / (perCellHeight + MARGIN_SIZE);
		}

		public int getTotalWidth() {
			// Width of all fine cells with their gaps: 36 px cells give 24*36 + 23*5 = 979 px.
			return perCellWidth * totalWidthCells + MARGIN_SIZE * (totalWidthCells - 1);
		}

		public void addMember() {
			// The probe starts at the origin with the default size and moves one fine cell right
			// at a time. Once its right edge passes the total width it wraps to the next row at
			// the left edge, and the search ends when it overlaps no member.
			placeDropTarget.updatePosition(0, 0, getBlockWidth(MEMBER_DEFAULT_WIDTH),
					getBlockHeight(MEMBER_DEFAULT_HEIGHT));
			boolean conflict = false;
			int totalWidth = getTotalWidth();
			while (true) {
				conflict = false;
				for (Member member : memberList) {
					if (!outBound(placeDropTarget, member)) {
						conflict = true;
						break;
					}
				}
				if (!conflict) {
					break;
				}
				
				// The step right and the wrap are separate checks, so a step that pushes the probe
				// past the edge wraps in the same iteration.
				if (placeDropTarget.getRight() <= totalWidth) {
					placeDropTarget.setLeft(placeDropTarget.getLeft() + (perCellWidth + MARGIN_SIZE) * 1);
				}
				if (placeDropTarget.getRight() > totalWidth) {
					placeDropTarget.setLeft(0);
					placeDropTarget.setTop(placeDropTarget.getTop() + (perCellHeight + MARGIN_SIZE) * 1);
				}
			}
			
			// New blocks get a numbered title and a default address and port. Position and size
			// come from the probe, and calcCells records them as cells.
			CustomDashboard.CustomDashboardBlock block = new CustomDashboard.CustomDashboardBlock();
			block.visualization.title = "标题" + (++titleId);
			block.ds.ip = "LOCALHOST";
			block.ds.port = "5236";
			Member newMember = new Member(block);
			newMember.setLeft(placeDropTarget.getLeft());
			newMember.setTop(placeDropTarget.getTop());
			newMember.setWidth(placeDropTarget.getWidth());
			newMember.setHeight(placeDropTarget.getHeight());
			newMember.calcCells();
			addChild(newMember);
			memberList.add(newMember);
			Canvas newCanvas = createSample(newMember);
			newCanvas.setWidth100();
			newCanvas.setHeight100();
			newMember.setContentCanvas(newCanvas);
			placeDropTarget.updatePosition(0, 0, 100, 100);
			selectMember(newMember);
		}

		public void removeMember(Member member) {
			// The next selection is chosen before the removal: the first nearest neighbour below,
			// else to the left, else to the right, else above.
			Member selectMember = null;
			find: {
				List<Member> bList = null;
				List<Member> lList = null;
				List<Member> rList = null;
				List<Member> tList = null;
				if (true) {
					bList = getNearestBottomList(member, null);
					if (bList != null && bList.size() > 0) {
						selectMember = bList.get(0);
						break find;
					}
				}
				if (true) {
					lList = getNearestLeftList(member, null);
					if (lList != null && lList.size() > 0) {
						selectMember = lList.get(0);
						break find;
					}
				}
				if (true) {
					rList = getNearestRightList(member, null);
					if (rList != null && rList.size() > 0) {
						selectMember = rList.get(0);
						break find;
					}
				}
				if (true) {
					tList = getNearestTopList(member, null);
					if (tList != null && tList.size() > 0) {
						selectMember = tList.get(0);
						break find;
					}
				}
			}
			member.destroy();
			removeChild(member);
			memberList.remove(member);
			// Clearing the selection first keeps selectMember from running beforeSelectMember and
			// setDefaultBorder on the destroyed member.
			if (member == selectedMember) {
				selectedMember = null;
			}
			// Pulls all remaining members upward into the freed space, skipping the removed one.
			ups(null, null, member, null);
			if (selectMember == null && memberList.size() > 0) {
				selectMember = memberList.get(0);
			}
			if (selectMember != null) {
				selectMember(selectMember);
			} else {
				// With no members left a default one is added, so the layout is never empty after
				// a removal.
				addMember();
			}
		}

		public void selectMember(Member member) {
			// Selection exists only in editor layouts. A null member or the current selection is
			// ignored.
			if (!sample) {
				return;
			}
			if (member == null || member == selectedMember) {
				return;
			}
			if (selectedMember != null) {
				beforeSelectMember();
				selectedMember.setDefaultBorder();
			}
			member.setSelectedBorder();
			selectedMember = member;
			// Scrolls vertically just enough to bring the member fully into view. Example: a
			// bottom of 900 with scroll top 0 and height 600 scrolls down by 300; a top of 50 with
			// scroll top 200 scrolls up by 150.
			if (selectedMember.getBottom() > getScrollTop() + getHeight()) {
				scrollBy(0, selectedMember.getBottom() - getScrollTop() - getHeight());
			} else if (selectedMember.getTop() < getScrollTop()) {
				scrollBy(0, selectedMember.getTop() - getScrollTop());
			}
			afterSelectMember();
		}

		/**
		 * Empty hooks; the page overrides afterSelectMember to load the form.
		 */
		public void beforeSelectMember() {}

		public void afterSelectMember() {}

		public void setSelectedMemberTitle(String title) {
			if (CStringUtil.equals(title, this.selectedMember.block.visualization.title)) {
				return;
			}
			this.selectedMember.block.visualization.title = title;
			this.selectedMember.check();
		}

		public void setSelectedMemberContentCanvas(String type) {
			// Only a real change of visual type rebuilds the content; setContentCanvas destroys
			// the old canvas.
			if (CStringUtil.equals(type, this.selectedMember.block.visualization.type)) {
				return;
			}
			this.selectedMember.block.visualization.type = type;
			this.selectedMember.setContentCanvas(createSample(this.selectedMember));
		}

		/**
		 * 创建折线图/面积图
		 */
		private CommonChart createLineChart(CustomDashboard.CustomDashboardBlock block) {
			// The editor shows a single "值" series. The live chart gets series titles and a
			// formatter by data type: percentValueFormatter for usage types, bValueFormatter for
			// virtual memory, and bpsValueFormatter with read and write series for disk and
			// network rates. Custom SQL gets neither here.
			if (this.sample) {
				ChartType chartType = null;
				if (CStringUtil.equals("折线图",
						block.visualization.type)) {
					chartType = ChartType.LINE;
				} else if (CStringUtil.equals("面积图",
						block.visualization.type)) {
					chartType = ChartType.AREA;
				}
				CommonChart chart = new SampleLineChart(this, chartType, block.visualization.title);
				chart.setShowTitle(false);
				chart.setValueTitles("值");
				return chart;
			}
			ChartType chartType = null;
			if (CStringUtil.equals("折线图",
					block.visualization.type)) {
				chartType = ChartType.LINE;
			} else if (CStringUtil.equals("面积图",
					block.visualization.type)) {
				chartType = ChartType.AREA;
			}
			CommonChart chart = new LiveLineChart(this, chartType, block.visualization.title, block);
			chart.setShowTitle(false);
			// The data types are distinct strings, so the two leading if statements and the
			// else-if chain starting with the database CPU type never apply together.
			if (CStringUtil.equals("主机CPU使用率",
					block.ds.dataType)) {
				chart.setValueTitles("主机CPU使用率");
				chart.setValueFormatter(CommonChart.percentValueFormatter);
			} 
			if (CStringUtil.equals("进程CPU使用率",
					block.ds.dataType)) {
				chart.setValueTitles("进程CPU使用率");
				chart.setValueFormatter(CommonChart.percentValueFormatter);
			}
			if (CStringUtil.equals("数据库CPU使用率",
					block.ds.dataType)) {
				chart.setValueTitles("数据库CPU使用率");
				chart.setValueFormatter(CommonChart.percentValueFormatter);
			} else if (CStringUtil.equals("主机内存使用率",
					block.ds.dataType)) {
				chart.setValueTitles("主机内存使用率");
				chart.setValueFormatter(CommonChart.percentValueFormatter);
			} else if (CStringUtil.equals("进程内存使用率",
					block.ds.dataType)) {
				chart.setValueTitles("进程内存使用率");
				chart.setValueFormatter(CommonChart.percentValueFormatter);
			} else if (CStringUtil.equals("进程虚存使用",
					block.ds.dataType)) {
				chart.setValueTitles("进程虚存使用");
				chart.setValueFormatter(CommonChart.bValueFormatter);
			} else if (CStringUtil.equals("数据库内存使用率",
					block.ds.dataType)) {
				chart.setValueTitles("数据库内存使用率");
				chart.setValueFormatter(CommonChart.percentValueFormatter);
			} else if (CStringUtil.equals("主机磁盘读写速率",
					block.ds.dataType)) {
				chart.setValueTitles("主机磁盘读速率",
						"主机磁盘写速率");
				chart.setValueFormatter(CommonChart.bpsValueFormatter);
			} else if (CStringUtil.equals("进程磁盘读写速率",
					block.ds.dataType)) {
				chart.setValueTitles("进程磁盘读速率",
						"进程磁盘写速率");
				chart.setValueFormatter(CommonChart.bpsValueFormatter);
			} else if (CStringUtil.equals("数据库磁盘读写速率",
					block.ds.dataType)) {
				chart.setValueTitles("数据库磁盘读速率",
						"数据库磁盘写速率");
				chart.setValueFormatter(CommonChart.bpsValueFormatter);
			} else if (CStringUtil.equals("主机网络读写速率",
					block.ds.dataType)) {
				chart.setValueTitles("主机网络读速率",
						"主机网络写速率");
				chart.setValueFormatter(CommonChart.bpsValueFormatter);
			} else if (CStringUtil.equals("数据库网络读写速率",
					block.ds.dataType)) {
				chart.setValueTitles("数据库网络读速率",
						"数据库网络写速率");
				chart.setValueFormatter(CommonChart.bpsValueFormatter);
			}
			return chart;
		}

		/**
		 * 饼图
		 */
		private CommonChart createPieChart(CustomDashboard.CustomDashboardBlock block) {
			// The editor shows two fixed slices, used and unused. The live chart always uses the
			// percent formatter and shows the usage against "其他" for the CPU and memory types.
			if (this.sample) {
				CommonChart chart = new SamplePieChart(this, ChartType.PIE, block.visualization.title,
						"", "");
				chart.setShowTitle(false);
				chart.setValueTitles("已使用", "未使用");
				chart.setDataColors("#82B366", "#969696");
				chart.setValueFormatter(CommonChart.percentValueFormatter);
				return chart;
			}
			CommonChart chart = new UsagePieChart(this, ChartType.PIE, block.visualization.title,
					"", "", block);
			chart.setShowTitle(false);
			chart.setValueFormatter(CommonChart.percentValueFormatter);
			if (CStringUtil.equals("主机CPU使用率",
					block.ds.dataType)) {
				chart.setValueTitles("主机CPU使用率", "其他");
			} 
			if (CStringUtil.equals("数据库CPU使用率",
					block.ds.dataType)) {
				chart.setValueTitles("数据库CPU使用率", "其他");
			}
			if (CStringUtil.equals("进程CPU使用率",
					block.ds.dataType)) {
				chart.setValueTitles("进程CPU使用率", "其他");
			} else if (CStringUtil.equals("主机内存使用率",
					block.ds.dataType)) {
				chart.setValueTitles("主机内存使用率", "其他");
			} else if (CStringUtil.equals("数据库内存使用率",
					block.ds.dataType)) {
				chart.setValueTitles("数据库内存使用率", "其他");
			} else if (CStringUtil.equals("进程内存使用率",
					block.ds.dataType)) {
				chart.setValueTitles("进程内存使用率", "其他");
			}
			return chart;
		}

		/**
		 * 表格
		 */
		private CommonTable createTable(CustomDashboard.CustomDashboardBlock block) {
			if (this.sample) {
				CommonTable table = new SampleValueTable(this);
				// Six sample rows with timestamps 200 s apart, ending at now: row 0 is 1000 s
				// earlier and row 5 is now. Each value is a random integer from 0 to 15.
				Object[][] valuesArr = new Object[6][];
				Date now = new Date();
				for (int i = 0; i < valuesArr.length; i++) {
					valuesArr[i] = new Object[2];
					valuesArr[i][0] = CDateUtil.getDateString(new Date(now.getTime()
							- (valuesArr.length - 1 - i) * 200 * 1000), 2);
					valuesArr[i][1] = Random.nextInt(16);
				}
				table.setStyleName("borderTop");
				table.setElements(valuesArr);
				return table;
			}
			// Usage types get CpuMemUsageTable, read/write rate types get IoSpeedTable and disk
			// space gets FileStoreTable. Custom SQL and unknown types return null.
			if (CStringUtil.equals("主机CPU使用率",
					block.ds.dataType)
					|| CStringUtil.equals("主机内存使用率",
							block.ds.dataType)
					|| CStringUtil.equals("进程CPU使用率",
							block.ds.dataType)
					|| CStringUtil.equals("进程内存使用率",
							block.ds.dataType)
					|| CStringUtil.equals("进程虚存使用",
							block.ds.dataType)
					|| CStringUtil.equals("数据库CPU使用率",
							block.ds.dataType)
					|| CStringUtil.equals("数据库内存使用率",
							block.ds.dataType)) {
				CommonTable table = new CpuMemUsageTable(this, block);
				table.setStyleName("borderTop");
				return table;
			} else if (CStringUtil.equals("主机磁盘读写速率",
					block.ds.dataType)
					|| CStringUtil.equals("主机网络读写速率",
							block.ds.dataType)
					|| CStringUtil.equals("进程磁盘读写速率",
							block.ds.dataType)
					|| CStringUtil.equals("数据库磁盘读写速率",
							block.ds.dataType)
					|| CStringUtil.equals("数据库网络读写速率",
							block.ds.dataType)) {
				CommonTable table = new IoSpeedTable(this, block);
				table.setStyleName("borderTop");
				return table;
			} else if (CStringUtil.equals("主机磁盘空间使用",
					block.ds.dataType)) {
				CommonTable table = new FileStoreTable(this);
				table.setStyleName("borderTop");
				return table;
			}
			return null;
		}
		
		/**
		 * 指标值
		 */
		private CommonSingleStatPane createStatPane(Member member) {
			// The editor shows a fixed value of "30". The live pane receives the whole member, not
			// just the block.
			if (this.sample) {
				CommonSingleStatPane statPane = new SampleStatPane(this, member);
				CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
				statData.value = "30";
				statData.valueColor = "#3088d8";
				statPane.setData(statData);
				return statPane;
			}
			
			CommonSingleStatPane statPane = new LiveStatPane(this, member);
			return statPane;
		}
		
		/**
		 * 根据显示类型，创建对应的图表Canvas
		 * 目前支持类型有：折线图，面积图，饼图，表格，指标值
		 */
		private Canvas createSample(Member member) {

			// Dispatches on the block's visual type; anything outside the five types, including an
			// empty type, returns null.
			CustomDashboard.CustomDashboardBlock block = member.block;
			if (CStringUtil.equals("折线图",
					block.visualization.type)
					|| CStringUtil.equals("面积图",
							block.visualization.type)) {
				return createLineChart(block);
			} else if (CStringUtil.equals("饼图",
					block.visualization.type)) {
				return createPieChart(block);
			} else if (CStringUtil.equals("表格",
					block.visualization.type)) {
				return createTable(block);
			} else if (CStringUtil.equals("指标值",
					block.visualization.type)) {
				return createStatPane(member);
			}
			return null;
		}

		/**
		 * One dashboard block on the layout: a title label that acts as the drag handle, with a
		 * content canvas beneath it. In live layouts a timer calls refreshData every refreshFreq
		 * seconds.
		 */
		class Member extends VLayout {
			final CustomLayout layout = CustomLayout.this;
			public Canvas contentCanvas;
			public CustomDashboard.CustomDashboardBlock block;
			public Timer timer;
			public Canvas titleCanvas;
			public Canvas ResizeCanvas;
			/**
			 * Set when a refresh starts. While it is true, later refreshData calls show a notice
			 * and send no request.
			 */
			boolean refreshData;

			/**
			 * Used by DropTarget. The block stays null, which makes onInit skip the timer.
			 */
			public Member() {
			}

			public Member(CustomDashboard.CustomDashboardBlock block) {
				this.block = block;
				setDefaultBorder();

				titleCanvas = createTitleCanvas(block.visualization.title);
				// doDragRepositionMove cancels each move event, so the member stays put while
				// dropTarget tracks the snapped position. The member moves only on drop.
				setDragAppearance(DragAppearance.TARGET);
				addDragRepositionStartHandler(new DragRepositionStartHandler() {
					@Override
					public void onDragRepositionStart(DragRepositionStartEvent event) {
						doDragRepositionStart(event);
					}
				});
				addDragRepositionMoveHandler(new DragRepositionMoveHandler() {
					@Override
					public void onDragRepositionMove(DragRepositionMoveEvent event) {
						doDragRepositionMove(event);
					}
				});
				addDragRepositionStopHandler(new DragRepositionStopHandler() {
					@Override
					public void onDragRepositionStop(DragRepositionStopEvent event) {
						doDragRepositionStop(event);
					}
				});
				// Clicking anywhere on the member selects it; afterCurrentPageShow selects the
				// first member the same way.
				addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						selectMember(Member.this);
					}
				});
				addMouseOverHandler(new MouseOverHandler() {
					@Override
					public void onMouseOver(MouseOverEvent event) {
						// The hover style is applied only to unselected members, so the selected
						// style is never overwritten.
						if (selectedMember == Member.this) {
							return;
						}
						Member.this.setContents("<div class='memberWrap moverWrap'></div>");
					}
				});
				addMouseOutHandler(new MouseOutHandler() {
					@Override
					public void onMouseOut(MouseOutEvent event) {
						if (selectedMember == Member.this) {
							return;
						}
						Member.this.setContents("<div class='memberWrap'></div>");
					}
				});
				// The title is the drag handle. setDragTarget makes dragging it reposition the
				// whole member, which is why the drag handlers cast the event source to Member.
				titleCanvas.setStyleName("customLayoutMemberTitle");
				titleCanvas.setCanDragReposition(true);
				titleCanvas.setDragAppearance(DragAppearance.TARGET);
				titleCanvas.setDragTarget(this);
				addMember(titleCanvas);
			}

			public void setDefaultBorder() {
				setStyleName("customLayoutMemberUnselected");
			}

			public void setSelectedBorder() {
				setStyleName("customLayoutMemberSelected");
			}

			public void setContentCanvas(Canvas canvas) {
				// The old content is destroyed before the new one is added, which keeps exactly
				// one content canvas under the title.
				if (contentCanvas != null) {
					contentCanvas.destroy();
					removeMember(contentCanvas);
				}
				addMember(canvas);
				this.contentCanvas = canvas;
			}

			protected Canvas createTitleCanvas(String title) {
				Label label = new Label();
				label.setWidth100();
				label.setHeight(30);
				label.setWrap(false);
				label.setAlign(Alignment.CENTER);
				label.setContents(title);
				return label;
			}

			@Override
			protected JavaScriptObject create() {
				return super.create();
			}

			@Override
			protected void onInit() {
				super.onInit();

				// Editor layouts and placeholders get no timer. Live members fetch once at once
				// and then every refreshFreq seconds.
				if (CustomLayout.this.sample || block == null) {
					return;
				}

				this.timer = new Timer() {
					@Override
					public void run() {
						refreshData();
					}
				};
				refreshData();
				scheduleRepeating();
			}

			public void scheduleRepeating() {
				// Converts seconds to milliseconds: a refresh frequency of 5 repeats every 5000
				// ms.
				timer.scheduleRepeating(block.visualization.refreshFreq * 1000);
			}

			public boolean check() {
				// Required fields depend on the data-type group. Host types need title, address
				// and port; process types need title, address and start command; database types
				// need title, address, port, user and password; custom SQL also needs the SQL
				// text. An empty or unknown type passes.
				boolean check = true;
				if (CStringUtil.equals("主机CPU使用率",
						block.ds.dataType)
						|| CStringUtil.equals("主机内存使用率",
								block.ds.dataType)
						|| CStringUtil.equals("主机磁盘读写速率",
								block.ds.dataType)
						|| CStringUtil.equals("主机网络读写速率",
								block.ds.dataType)
						|| CStringUtil.equals("主机磁盘空间使用",
								block.ds.dataType)) {
					check = CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.visualization.title))
							&& CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.ds.ip))
							&& CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.ds.port));
				} else if (CStringUtil.equals("进程CPU使用率",
						block.ds.dataType)
						|| CStringUtil.equals("进程内存使用率",
								block.ds.dataType)
						|| CStringUtil.equals("进程虚存使用",
								block.ds.dataType)
						|| CStringUtil.equals("进程磁盘读写速率",
								block.ds.dataType)) {
							check = CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.visualization.title))
									&& CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.ds.ip))
									&& CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.ds.processStartCmd));
				} else if (CStringUtil.equals("数据库CPU使用率",
						block.ds.dataType)
						|| CStringUtil.equals("数据库内存使用率",
								block.ds.dataType)
						|| CStringUtil.equals("数据库磁盘读写速率",
								block.ds.dataType)
						|| CStringUtil.equals("数据库网络读写速率",
								block.ds.dataType)) {
					check = CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.visualization.title))
							&& CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.ds.ip))
							&& CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.ds.port))
							&& CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.ds.userName))
							&& CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.ds.password));
				} else if (CStringUtil.equals("数据库自定义SQL",
						block.ds.dataType)) {
					check = CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.visualization.title))
							&& CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.ds.ip))
							&& CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.ds.port))
							&& CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.ds.userName))
							&& CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.ds.password))
							&& CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(block.ds.sql));
				}
				// The result also shows on the title label: a failure puts the NODE_FAIL icon
				// before the title, and success restores the plain title.
				if (!check) {
					titleCanvas.setContents(
							StyleUtil.imgHTML(Images.NODE_FAIL, 1) + block.visualization.title);
				} else {
					titleCanvas.setContents(block.visualization.title);
				}
				return check;
			}

			/**
			 * Shows an error dialog that names the block by its title and carries the failure
			 * cause.
			 */
			final void notifyError(Throwable caught) {
				SimpleMessageDialog.openError("获取" + block.visualization.title + "信息失败!", caught);
			}

			/**
			 * Each refresh method passes the block's data source to one service call, with a
			 * callback bound to this member. Host disk rates and disk space use the same
			 * getMainframeDiskData call and differ only in their callback.
			 */
			private void refreshMainframCpu() {
				dashboardDataService.getMainframeCpuData(block.ds, new CpuDataCallback(this));
			}
			
			private void refreshMainframeMem() {
				dashboardDataService.getMainframeMemData(block.ds, new MemDataCallback(this));
			}
			
			private void refreshMainframeFio() {
				dashboardDataService.getMainframeDiskData(block.ds, new DiskDataCallback(this));
			}
			
			private void refreshMainframeNio() {
				dashboardDataService.getMainframeNetData(block.ds, new NetDataCallback(this));
			}
			
			private void refreshMainframeDisk() {
				dashboardDataService.getMainframeDiskData(block.ds, new DiskFileStoresCallback(this));
			}
			
			private void refreshProcessData() {
				// For process types, ds.ip holds the value chosen in mfItem, and the start command
				// selects the process.
				dmagentClientService.getProcessDatas(block.ds.ip, block.ds.processStartCmd, 
								true, "", new MemberProcessDataCallback(this));
			}
			
			private void refreshDatabaseSite() {
				dashboardDataService.getCustomDatabaseSite(block.ds, new MemberDatabaseSiteCallback(this));
			}
			
			final boolean checkNumericField(SQLRow sqlRow) {
				// A custom SQL result can be drawn only if it has at least one numeric column.
				// Otherwise the title gets the failure icon and a tooltip, and false is returned.
				List<String> numericFileds = sqlRow.numericFields();
				if (numericFileds == null || numericFileds.size() == 0) {
					titleCanvas.setContents(
							StyleUtil.imgHTML(Images.NODE_FAIL, 1) + block.visualization.title);
					titleCanvas.setTooltip("绘图错误,缺少数值类型的数据,需要修改配置的SQL!");
					return false;
				}
				return true;
			}
			
			private void refreshDatabaseSql() {
				dashboardDataService.getCustomSqlData(block.ds, new MemberSqlRowsCallback(this));
			}

			public void refreshData() {
				if (refreshData) {
					SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
					return;
				}
				// The flag is raised before dispatch. At most one branch applies, because the
				// data-type strings are distinct.
				refreshData = true;
				if (CStringUtil.equals("主机CPU使用率",
						block.ds.dataType)) {
					refreshMainframCpu();
				} else if (CStringUtil.equals("主机内存使用率",
						block.ds.dataType)) {
					refreshMainframeMem();
				} else if (CStringUtil.equals("主机磁盘读写速率",
						block.ds.dataType)) {
					refreshMainframeFio();
				} else if (CStringUtil.equals("主机网络读写速率",
						block.ds.dataType)) {
					refreshMainframeNio();
				} else if (CStringUtil.equals("主机磁盘空间使用",
						block.ds.dataType)) {
					refreshMainframeDisk();
				} else if (CStringUtil.equals("进程CPU使用率",
						block.ds.dataType)
						|| CStringUtil.equals("进程内存使用率",
								block.ds.dataType)
						|| CStringUtil.equals("进程虚存使用",
								block.ds.dataType)
						|| CStringUtil.equals("进程磁盘读写速率",
								block.ds.dataType)) {
					refreshProcessData();
				} else if (CStringUtil.equals("数据库CPU使用率",
						block.ds.dataType)
						|| CStringUtil.equals("数据库内存使用率",
								block.ds.dataType)
						|| CStringUtil.equals("数据库磁盘读写速率",
								block.ds.dataType)
						|| CStringUtil.equals("数据库网络读写速率",
								block.ds.dataType)) {
					refreshDatabaseSite();
				} else if (CStringUtil.equals("数据库自定义SQL",
						block.ds.dataType)) {
					refreshDatabaseSql();
				}
			}

			public void calcCells() {
				// Stores the current pixel geometry as grid cells through the layout's truncating
				// conversions. calcPosition is the inverse, and for a member aligned to dashboard
				// columns and rows the two round-trip exactly.
				block.leftCol = CustomLayout.this.getBlockLeftCol(getLeft());
				block.topRow = CustomLayout.this.getBlockTopRow(getTop());
				block.col = CustomLayout.this.getBlockCol(getWidth());
				block.row = CustomLayout.this.getBlockRow(getHeight());
			}
			
			public void calcPosition() {
				setLeft(CustomLayout.this.getBlockLeft(block.leftCol));
				setTop(CustomLayout.this.getBlockTop(block.topRow));
				setWidth(CustomLayout.this.getBlockWidth(block.col));
				setHeight(CustomLayout.this.getBlockHeight(block.row));
			}

			/**
			 * Copies another canvas's rectangle; a resize uses it to apply dropTarget's final
			 * geometry.
			 */
			public void updatePosition(Canvas dropTarget) {
				this.setLeft(dropTarget.getLeft());
				this.setTop(dropTarget.getTop());
				this.setWidth(dropTarget.getWidth());
				this.setHeight(dropTarget.getHeight());
			}
		}

		/**
		 * Visual placeholder with a blue border and a 20% opaque blue fill. It has no block, so
		 * its onInit starts no timer.
		 */
		private class DropTarget extends Member {
			public DropTarget() {
				super();
				setBorder("1px solid #3088d8");
				Canvas canvas = new Canvas();
				canvas.setWidth100();
				canvas.setHeight100();
				canvas.setBackgroundColor("#3088d8");
				canvas.setOpacity(20);
				addMember(canvas);
			}

			/**
			 * Sets position and size in one call; the Canvas overload delegates here.
			 */
			public void updatePosition(int left, int top, int width, int height) {
				this.setLeft(left);
				this.setTop(top);
				this.setWidth(width);
				this.setHeight(height);
			}

			@Override
			public void updatePosition(Canvas canvas) {
				updatePosition(canvas.getLeft(), canvas.getTop(), canvas.getWidth(), canvas.getHeight());
			}
		}

		/**
		 * Records the drag origin, shows dropTarget over the member, selects the member and builds
		 * moveList for the compaction in doDragRepositionMove.
		 */
		final void doDragRepositionStart(DragRepositionStartEvent event) {
			dragStartX = event.getX();
			dragStartY = event.getY();
			Member dragMember = (Member) event.getSource();
			dragStartLeft = dragMember.getLeft();
			dragStartTop = dragMember.getTop();
			dropTarget.updatePosition(dragMember.getLeft(), dragMember.getTop(),
					dragMember.getWidth(), dragMember.getHeight());
			dropTarget.show();
			selectMember(dragMember);

			moveList = new ArrayList<Member>();
			moveList.add(dropTarget);
			for (Member member : memberList) {
				if (member == dragMember) {
					continue;
				}
				moveList.add(member);
			}
		}

		/**
		 * The member jumps to the placeholder's last position, then all cells are recomputed and
		 * the afterDrag hook runs.
		 */
		public void doDragRepositionStop(DragRepositionStopEvent event) {
			dropTarget.hide();
			Member dragMember = (Member) event.getSource();
			dragMember.moveTo(dropTarget.getLeft(), dropTarget.getTop());
			calcMembersCells();
			afterDrag();
		}

		final void doDragRepositionMove(DragRepositionMoveEvent event) {
			// Cancelling the default move keeps the member in place; while dragging, only the
			// placeholder and the other members move.
			event.cancel();
			Member dragMember = (Member) event.getSource();
			// The target is the start position plus whole cell pitches. Example: with cell width
			// 36 and pitch 41, a move 80 px right gives 80/36 = 2, so +82 px; a move 40 px left
			// truncates toward zero to -1, so -41 px.
			int targetLeft = dragStartLeft
					+ (event.getX() - dragStartX) / perCellWidth * (perCellWidth + MARGIN_SIZE);
			int targetTop = dragStartTop + (event.getY() - dragStartY)
					/ perCellHeight * (perCellHeight + MARGIN_SIZE);
			// Clamped to the top and left edges. If the member would pass the inner width, its
			// right edge is pinned to the grid's total width.
			if (targetLeft < 0) {
				targetLeft = 0;
			}
			if (targetTop < 0) {
				targetTop = 0;
			}
			if (targetLeft + dragMember.getWidth() > getInnerContentWidth()) {
				targetLeft = getTotalWidth() - dragMember.getWidth();
			}
			placeDropTarget.updatePosition(targetLeft, targetTop, dragMember.getWidth(),
					dragMember.getHeight());

			// Members hit by the probe are pushed below it, together with the members stacked
			// under them.
			for (Member member : moveList) {
				if (member == dropTarget) {
					continue;
				}
				if (!outBound(placeDropTarget, member)) {
					down(member, placeDropTarget.getBottom() + MARGIN_SIZE, moveList);
				}
			}
			// The probe is first lifted into any gap above it and the placeholder takes that spot.
			// Then every member in moveList is pulled up to close gaps, so the layout stays
			// compact during the drag.
			ups(Arrays.asList(new Member[] { placeDropTarget }), null, null, moveList);
			dropTarget.moveTo(placeDropTarget.getLeft(), placeDropTarget.getTop());
			ups(moveList, null, null, moveList);
			// Cells are refreshed on every move, so the blocks always match what is on screen.
			calcMembersCells();
		}

		/**
		 * Same setup as a reposition, plus the start size. bringToFront keeps the member above the
		 * placeholder and its neighbours while it follows the mouse, and in editor layouts the
		 * selected border is dropped until the resize ends.
		 */
		final void doDragResizeStart(DragRepositionStartEvent event, Member dragMember) {
			dragStartX = event.getX();
			dragStartY = event.getY();
			dragStartXInc = dragStartX;
			dragStartYInc = dragStartY;
			dragStartLeft = dragMember.getLeft();
			dragStartTop = dragMember.getTop();
			dragStartWidth = dragMember.getWidth();
			dragStartHeight = dragMember.getHeight();

			dragMember.bringToFront();
			dropTarget.updatePosition(dragMember.getLeft(), dragMember.getTop(),
					dragMember.getWidth(), dragMember.getHeight());
			dropTarget.show();

			moveList = new ArrayList<Member>();
			moveList.add(dropTarget);
			for (Member member : memberList) {
				if (member == dragMember) {
					continue;
				}
				moveList.add(member);
			}

			selectMember(dragMember);
			if (CustomLayout.this.sample) {
				dragMember.setDefaultBorder();
			}

		}

		final void doDragResizeMove(DragRepositionMoveEvent event, Member dragMember) {
			event.cancel();
			int targetLeft = dragMember.getLeft();
			int targetTop = dragMember.getTop();
			// Size snaps like position: the start size plus whole cell pitches of mouse travel, at
			// least one cell, and no wider than the full dashboard width from
			// getBlockWidth(colNum).
			int targetWidth = dragStartWidth
					+ (event.getX() - dragStartX) / perCellWidth * (perCellWidth + MARGIN_SIZE);
			int targetHeight = dragStartHeight
					+ (event.getY() - dragStartY) / perCellHeight * (perCellHeight + MARGIN_SIZE);
			if (targetWidth < perCellWidth) {
				targetWidth = perCellWidth;
			}
			
			int totalWidth = getBlockWidth(customDashboard.colNum);
			if (targetWidth > totalWidth) {
				targetWidth = totalWidth;
			}
			
			if (targetHeight < perCellHeight) {
				targetHeight = perCellHeight;
			}
			if (targetLeft < 0) {
				targetLeft = 0;
			}
			if (targetTop < 0) {
				targetTop = 0;
			}
			placeDropTarget.updatePosition(targetLeft, targetTop, targetWidth, targetHeight);

			// 改变ResizeCanvas位置,移动的位置以鼠标的位置为准
			int offsetX = getOffsetX() + 8;
			int offsetY = getOffsetY() + 8;

			// The member itself follows the mouse without snapping: its new size runs from its
			// top-left corner to the mouse offset plus 8 px. The resize handle moves to the new
			// bottom-right corner.
			int newWidth = offsetX - dragMember.getLeft();
			int newHeight = offsetY - dragMember.getTop();

			dragMember.ResizeCanvas.moveTo(newWidth - dragMember.ResizeCanvas.getWidth(),
					newHeight - dragMember.ResizeCanvas.getHeight());
			dragMember.resizeTo(newWidth, newHeight);

			// The mouse is compared with its previous position. Any growth right or down pushes
			// overlapping members down; no movement only updates the placeholder; any other case
			// is a shrink, which also pulls members back up.
			if (event.getX() - dragStartXInc > 0 || event.getY() - dragStartYInc > 0) {
				// If the grown block no longer fits from its left edge, the probe restarts at
				// column 0 and steps down one row at a time, at least once, until it clears every
				// member it hit. The placeholder shows that wrapped spot.
				if (targetLeft + targetWidth > totalWidth) {
					placeDropTarget.updatePosition(0, targetTop, targetWidth, targetHeight);
					List<Member> conflictList = new ArrayList<Member>(8);
					for (Member member : memberList) {
						if (member == dragMember
								|| outBound(placeDropTarget, member)) {
							continue;
						}
						conflictList.add(member);
					}

					boolean search = true;
					do {
						placeDropTarget.moveTo(placeDropTarget.getLeft(),
								placeDropTarget.getTop() + perCellHeight + MARGIN_SIZE);
						search = true;
						for (Member member : conflictList) {
							if (!outBound(placeDropTarget, member)) {
								search = false;
								break;
							}
						}

					} while (!search);

					dropTarget.updatePosition(placeDropTarget);
					for (Member member : memberList) {
						if (member == dragMember
								|| outBound(placeDropTarget, member)) {
							continue;
						}
						down(member, placeDropTarget.getBottom() + MARGIN_SIZE, null);
					}

				} else {
					dropTarget.updatePosition(placeDropTarget);
					for (Member member : memberList) {
						if (member == dragMember
								|| outBound(placeDropTarget, member)) {
							continue;
						}
						down(member, placeDropTarget.getBottom() + MARGIN_SIZE, null);
					}
				}
			} else if (event.getX() - dragStartXInc >= 0 && event.getY() - dragStartYInc >= 0) {
				dropTarget.updatePosition(placeDropTarget);
			} else {
				dropTarget.updatePosition(placeDropTarget);
				ups(moveList, null, null, moveList);
			}

			// The previous mouse position advances on every event, so growth and shrinking are
			// judged per step, not from the drag start.
			dragStartXInc = event.getX();
			dragStartYInc = event.getY();
			calcMembersCells();
		}

		public void doDragResizeStop(DragRepositionStopEvent event, Member dragMember) {
			// The member takes the placeholder's snapped rectangle, and the resize handle is
			// re-anchored to its new bottom-right corner.
			dragMember.updatePosition(dropTarget);
			dragMember.ResizeCanvas.setLeft(
					dragMember.getWidth() - dragMember.ResizeCanvas.getWidth());
			dragMember.ResizeCanvas.setTop(
					dragMember.getHeight() - dragMember.ResizeCanvas.getHeight());
			dropTarget.hide();
			if (CustomLayout.this.sample) {
				dragMember.setSelectedBorder();
			}
			afterDrag();
		}
		
		protected void afterDrag() {}

		/**
		 * 判断两个矩形是否相交，相交返回false，否则返回true
		 * 
		 * @param dragCanvas
		 *            矩形1
		 * @param boundCanvas
		 *            矩形2
		 * @return true：不相交 false：相交
		 */
		private boolean outBound(Canvas dragCanvas, Canvas boundCanvas) {
			// Edges are compared strictly, so rectangles that share an edge coordinate count as
			// intersecting, while members separated by a MARGIN_SIZE gap do not. Example: a right
			// edge at 100 against a left edge at 100 intersects.
			if (dragCanvas.getLeft() > boundCanvas.getRight()
					|| dragCanvas.getRight() < boundCanvas.getLeft()
					|| dragCanvas.getBottom() < boundCanvas.getTop()
					|| dragCanvas.getTop() > boundCanvas.getBottom()) {
				return true;
			}
			return false;
		}

		/**
		 * 向上移动监控项，填补空缺
		 */
		private void ups(List<Member> bottomMemberList, Member topMember, Member repositionMember,
				List<Member> moveList) {
			// Works in two modes. Without topMember, each member rises to MARGIN_SIZE below its
			// nearest member above, or to 0 when none is above; with topMember, each member is
			// placed directly below it, moving up or down. Either way the members just below it
			// are then placed beneath it recursively. Example: a top of 200 under a bottom of 100
			// moves to 105.
			List<Member> memberList = bottomMemberList == null ? this.memberList
					: bottomMemberList;
			List<Member> bList = null;
			List<Member> tList = null;
			for (Member member : memberList) {
				if (repositionMember != null) {
					if (member == repositionMember) {
						continue;
					}
				}
				if (topMember != null) {
					member.moveTo(member.getLeft(), topMember.getBottom() + MARGIN_SIZE);
					bList = getNearestBottomList(member, moveList);
					if (bList != null && bList.size() != 0) {
						ups(bList, member, member, moveList);
					}
				} else {
					tList = getNearestTopList(member, moveList);
					if (tList == null || tList.size() == 0) {
						if (member.getTop() <= 0) {
							continue;
						}
						member.moveTo(member.getLeft(), 0);
					} else {
						// A member already within one margin of the member above is left alone,
						// and its lower neighbours are not visited from it.
						if (member.getTop() - tList.get(0).getBottom() <= MARGIN_SIZE) {
							continue;
						}
						member.moveTo(member.getLeft(), tList.get(0).getBottom() + MARGIN_SIZE);
					}

					bList = getNearestBottomList(member, moveList);
					if (bList != null && bList.size() != 0) {
						ups(bList, member, member, moveList);
					}
				}
			}
		}

		/**
		 * Member向下移动
		 */
		private void down(Member member, int top, List<Member> moveList) {
			// Lower neighbours are found before the move, so the chain follows the old stacking;
			// each is then pushed below this member's new bottom. Example: moved to top 300 with
			// height 100, its neighbours go to 405 and push their own neighbours in turn.
			List<Member> bList = getNearestBottomList(member, moveList);
			member.moveTo(member.getLeft(), top);
			if (bList != null && bList.size() > 0) {
				for (Member bMember : bList) {
					down(bMember, member.getBottom() + MARGIN_SIZE, moveList);
				}
			}
		}

		/**
		 * 找到拖拽元素上方最近的元素
		 */
		private List<Member> getNearestTopList(Member dragMember, List<Member> moveList) {
			// Candidates must overlap horizontally, edges included, and lie strictly above. All
			// candidates at the minimum gap are returned, so side-by-side members with equal
			// bottoms come back together. Returns null, not an empty list, when none qualify.
			// Example: for a top of 105, bottoms of 100, 100 and 50 return the first two.
			List<Member> list = moveList != null ? moveList : this.memberList;
			int d = -1;
			int tempD = 0;
			List<Member> tList = new ArrayList<Member>(2);
			for (Member member : list) {
				if (member == dragMember) {
					continue;
				}
				if (dragMember.getLeft() > member.getRight() || dragMember.getRight() < member.getLeft()) {
					continue;
				}
				tempD = dragMember.getTop() - member.getBottom();
				if (tempD <= 0) {
					continue;
				}
				tList.add(member);
				// d tracks the smallest gap so far. Every candidate is kept, and the list is
				// filtered down to that gap afterwards.
				if (d != -1 && tempD >= d) {
					continue;
				}
				d = tempD;
			}
			if (tList.size() == 0) {
				return null;
			}
			List<Member> retList = new ArrayList<Member>();
			for (Member member : tList) {
				tempD = dragMember.getTop() - member.getBottom();
				if (tempD == d) {
					retList.add(member);
				}
			}
			return retList;
		}

		/**
		 * 找到拖拽元素下方最近的元素
		 */
		private List<Member> getNearestBottomList(Member dragMember, List<Member> moveList) {
			// Mirror of getNearestTopList for members strictly below, measured from this member's
			// bottom to their tops.
			List<Member> list = moveList != null ? moveList : this.memberList;
			int d = -1;
			int tempD = 0;
			List<Member> bList = new ArrayList<Member>(2);
			for (Member member : list) {
				if (member == dragMember) {
					continue;
				}
				if (dragMember.getLeft() > member.getRight() || dragMember.getRight() < member.getLeft()) {
					continue;
				}
				tempD = member.getTop() - dragMember.getBottom();
				if (tempD <= 0) {
					continue;
				}
				bList.add(member);
				if (d != -1 && tempD >= d) {
					continue;
				}
				d = tempD;
			}
			if (bList.size() == 0) {
				return null;
			}
			List<Member> retList = new ArrayList<Member>();
			for (Member member : bList) {
				tempD = member.getTop() - dragMember.getBottom();
				if (tempD == d) {
					retList.add(member);
				}
			}
			return retList;
		}

		/**
		 * 找到拖拽元素左面最近的元素
		 */
		private List<Member> getNearestLeftList(Member dragMember, List<Member> moveList) {
			// The same search sideways: candidates must overlap vertically and lie strictly to the
			// left, and the nearest gap wins.
			List<Member> list = moveList != null ? moveList : this.memberList;
			int d = -1;
			int tempD = 0;
			List<Member> lList = new ArrayList<Member>(2);
			for (Member member : list) {
				if (member == dragMember) {
					continue;
				}
				if (dragMember.getTop() > member.getBottom() || dragMember.getBottom() < member.getTop()) {
					continue;
				}
				tempD = dragMember.getLeft() - member.getRight();
				if (tempD <= 0) {
					continue;
				}
				lList.add(member);
				if (d != -1 && tempD >= d) {
					continue;
				}
				d = tempD;
			}
			if (lList.size() == 0) {
				return null;
			}
			List<Member> retList = new ArrayList<Member>();
			for (Member member : lList) {
				tempD = dragMember.getLeft() - member.getRight();
				if (tempD == d) {
					retList.add(member);
				}
			}
			return retList;
		}

		/**
		 * 找到拖拽元素右面最近的元素
		 */
		private List<Member> getNearestRightList(Member dragMember, List<Member> moveList) {
			// Mirror of getNearestLeftList for members strictly to the right.
			List<Member> list = moveList != null ? moveList : this.memberList;
			int d = -1;
			int tempD = 0;
			List<Member> rList = new ArrayList<Member>(2);
			for (Member member : list) {
				if (member == dragMember) {
					continue;
				}
				if (dragMember.getTop() > member.getBottom() || dragMember.getBottom() < member.getTop()) {
					continue;
				}
				tempD = member.getLeft() - dragMember.getRight();
				if (tempD <= 0) {
					continue;
				}
				rList.add(member);
				if (d != -1 && tempD >= d) {
					continue;
				}
				d = tempD;
			}
			if (rList.size() == 0) {
				return null;
			}
			List<Member> retList = new ArrayList<Member>();
			for (Member member : rList) {
				tempD = member.getLeft() - dragMember.getRight();
				if (tempD == d) {
					retList.add(member);
				}
			}
			return retList;
		}

	}
}
