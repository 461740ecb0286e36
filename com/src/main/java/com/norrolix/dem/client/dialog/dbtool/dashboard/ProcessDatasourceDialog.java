/*
 * Dialog for adding or editing a process data source, made of a host chooser and a process start
 * command. The constructor keeps the original data source and prepares newDs. initDialog fills the
 * host combo from mfList and, when editing, preloads the old values. The Test and OK buttons each
 * run checkFields first, which copies the host name and the trimmed command into newDs. Test then
 * asks the agent service how many processes the command matches, while OK destroys the dialog and
 * hands newDs to onAfterOk.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteProcessDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.List;

/**
 *	进程数据源对话框封装 : 添加进程和修改进程。
 */
public class ProcessDatasourceDialog extends BaseDialog {
	/** 主机选择框 */
	private ComboBoxItem mfItem;
	/** 选择按钮 */
	private ButtonItem selectItem;
	/** 进程启动命令输入框 */
	private TextAreaItem commandText;
	/** 添加的新数据源/修改后的, 即确定后返回的对象*/
	private DashboardDatasource newDs;
	/** 仅编辑有用的, 即此前的*/
	private DashboardDatasource oldDs;
	/** 主机列表 */
	private List<Mainframe> mfList;
	/** 主机列表映射 */
	private LinkedHashMap<String, Mainframe> mfMap;

	/**
	 * 构造器函数。
	 * 
	 * @param actionType 操作类型。
	 * @param oldDs 原数据源, 为null时为添加动作
	 * @param mfList 主机列表
	 */
	public ProcessDatasourceDialog(int actionType, DashboardDatasource oldDs, List<Mainframe> mfList) {
		super(actionType);
		this.oldDs = oldDs;
		// newDs is always a separate object from oldDs. When editing, it is reset from oldDs, and
		// later edits are written into newDs only.
		this.newDs = new DashboardDatasource();
		if (oldDs != null) {
			newDs.reset(this.oldDs);
		}
		this.mfList = mfList;
	}
	
	@Override
	protected String getDialogImg() {
		return Images.PROCESS;
	}

	/*
	 * 获取对话框的标题。
	 * 
	 * @return 对话框标题。
	 */
	@Override
	protected String getDialogTitle() {
		// Only actionType 1 gets the add title. Every other value falls through to the edit title.
		if (actionType == 1) {
			return "添加进程";
		}

		return "编辑进程";
	}

	/*
	 * 获取对话框的大小。
	 * 
	 * @return 对话框大小。
	 */
	@Override
	protected int getDialogSize() {
		return 2;
	}
	
	@Override
	protected void initDialog() {
		//初始化主机列表框
		if (mfList != null && mfList.size() > 0) {
			mfMap = new LinkedHashMap<>();
			LinkedHashMap<String, String> tempMfMap = new LinkedHashMap<>();
			// Both maps are keyed by host name and keep list order. If two hosts share a name, the
			// later one replaces the earlier. The combo shows each host's outer IP as the display
			// text for its name key.
			for (Mainframe mf : mfList) {
				mfMap.put(mf.getName(), mf);
				tempMfMap.put(mf.getName(), mf.getMfInfo().getOuterIp());
			}
			mfItem.setValueMap(tempMfMap);
		}
		if (oldDs == null) {
			return;
		}
		mfItem.setValue(oldDs.getName());
		commandText.setValue(oldDs.processStartCmd);
	}

	/*
	 * 创建对话框的各个布局区和控件。
	 * 
	 * @param layout 对话框布局区。
	 */
	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setNumCols(3);
		form.setTitleAlign(Alignment.LEFT);
		// Three columns: a 100-pixel title column, a flexible middle and an 80-pixel column. The
		// Select button sits in the last column beside the two-column command caption because the
		// caption sets endRow false.
		form.setColWidths(new Object[]{"100", "*", "80"});
		form.setCellPadding(5);
		layout.addMember(form);
		
		// The combo resolves a typed or chosen name back to a Mainframe through mfMap. mfMap is
		// only filled once initDialog runs.
		mfItem = new MainframeComboBoxItem() {
			@Override
			protected Mainframe getMainframe(String mainframeName) {
				return mfMap.get(mainframeName);
			}
		};
		mfItem.setTitle("*主机");
		mfItem.setWidth("*");
		mfItem.setColSpan(3);
		mfItem.setWrapTitle(false);
		
		StaticTextItem commandTitleItem = new StaticTextItem();
		commandTitleItem.setShowTitle(false);
		commandTitleItem.setWidth("*");
		commandTitleItem.setEndRow(false);
		commandTitleItem.setColSpan(2);
		commandTitleItem.setValue("*进程启动命令:");
		
		selectItem = new ButtonItem();
		selectItem.setTitle("选择...");
		selectItem.setStartRow(false);
		selectItem.setColSpan(1);
		selectItem.setAlign(Alignment.RIGHT);
		selectItem.setWidth("*");		
		selectItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				Mainframe mainframe = checkMainframe();
				if (mainframe == null) {
					return;
				}
				// The process picker is opened against the chosen host's outer IP.
				new RemoteProcessDialog(mainframe.getMfInfo().getOuterIp()) {
					@Override
					protected void okPressed() {
						// The base handling runs before the selection is inspected. On the error
						// paths below, the buttons are re-enabled and commandText keeps its
						// previous value.
						super.okPressed();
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
						// Only the first selected process is used. For example, selecting three
						// processes copies just the command line of services[0].
						ProcessDatasourceDialog.this.commandText.setValue(services[0].getCmdLine());
					}
				}.draw();
			}
		});
		
		commandText = new TextAreaItem();
		commandText.setShowTitle(false);
		commandText.setWidth("*");
		commandText.setHeight("*");
		commandText.setColSpan(3);
		commandText.setHint("进程启动命令用来定位进程, 需要保证命令的唯一性, 当主机上存在多个相同启动命令的进程时, 将随机选择一个进行状态监控.");
		commandText.setShowHintInField(true);

		//布局
		form.setItems(new FormItem[]{mfItem, commandTitleItem, selectItem, commandText});
	}

	/*
	 * 创建对话框底部的按钮。
	 * 
	 * @param hlayout 底部的按钮布局区。
	 */
	@Override
	protected void createButton(HLayout hlayout) {
		// The 32-pixel waiting label on the left is balanced by the hidden 32-pixel busyLabelBk on
		// the right. The two full-width spacers then keep the buttons centred.
		waiting = new Label();
		waiting.setWidth(32);
		waiting.setHeight(32);
		hlayout.addMember(waiting);

		Label label1 = new Label();
		label1.setWidth100();
		label1.setHeight(32);
		hlayout.addMember(label1);

		CommonButton testButton = new CommonButton("测试", 0);
		testButton.setWidth(100);
		testButton.setHeight(25);
		testButton.focus();
		hlayout.addMember(testButton);

		testButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// checkFields must pass first, because it fills newDs.ip and
				// newDs.processStartCmd, which testPressed then reads.
				if (checkFields()) {
					disableButtonsAndShowWaiting();
					testPressed();
				}
			}
		});

		Label label = new Label();
		label.setWidth(20);
		label.setHeight(32);
		hlayout.addMember(label);

		// 确定按钮
		if ((getOCButton() & 1) != 0) {
			okButton = new CommonButton(getOKButtonTitle(), 0);
			okButton.setWidth(100);
			okButton.setHeight(25);
			okButton.focus();
			hlayout.addMember(okButton);

			okButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				@Override
				public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
					// As with Test, validation fills newDs before okPressed passes it on.
					if (checkFields()) {
						disableButtonsAndShowWaiting();
						okPressed();
					}
				}
			});
		}

		// label占位符
		if ((getOCButton() & 1) != 0 && (getOCButton() & 2) != 0) {
			label = new Label();
			label.setWidth(20);
			label.setHeight(32);
			hlayout.addMember(label);
		}

		// 取消按钮
		if ((getOCButton() & 2) != 0) {
			cancleButton = new CommonButton(getCancleButtonTitle(), 0);
			cancleButton.setWidth(100);
			cancleButton.setHeight(25);
			cancleButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				@Override
				public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
					// canCancle can veto closing. Otherwise cancle runs before the dialog is
					// destroyed.
					if (canCancle()) {
						cancle();
						destroy();
					}
				}
			});
			hlayout.addMember(cancleButton);
		}

		Label label2 = new Label();
		label2.setWidth100();
		label2.setHeight(32);
		hlayout.addMember(label2);

		// 此刻占位作用，用于保持按钮居中
		Label busyLabelBk = new Label();
		busyLabelBk.setWidth(32);
		busyLabelBk.setHeight(32);
		busyLabelBk.hide();
		hlayout.addMember(busyLabelBk);
	}

	/**
	 * 处理测试按钮回调函数。 根据定位到的进程数显示测试结果，失败时显示出错对话框，最后使能按钮。
	 */
	private void testPressed() {
		IDMAgentServiceClientServiceAsync dmagentService = (IDMAgentServiceClientServiceAsync) GWT
				.create(IDMAgentServiceClientService.class);
		// The host is looked up by newDs.getName() after checkFields has filled newDs.
		Mainframe mainframe = mfMap.get(newDs.getName());
		dmagentService.testProcess(mainframe.getMfInfo().getOuterIp(), newDs.processStartCmd, new AsyncCallback<Integer>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("进程有效性测试失败!", caught);
				enableButtonsAndHideWaiting();
			}

			@Override
			public void onSuccess(Integer result) {
				// The result is the number of matching processes. For example, 3 gives a warning,
				// 1 gives success, and 0 or any negative value gives an error. The buttons are
				// re-enabled on every outcome, including failure.
				if (result > 1) {
					SimpleMessageDialog.openWarning("指定的启动命令定位到多个进程!");
				} else if (result == 1) {
					SimpleMessageDialog.openInformation("进程有效性测试成功!");
				} else {
					SimpleMessageDialog.openError("指定的启动命令未定位到进程!");
				}
				enableButtonsAndHideWaiting();
			}
		});
	}

	@Override
	protected void okPressed() {
		// The dialog is destroyed before the callback, so onAfterOk receives newDs as checkFields
		// last filled it.
		destroy();
		onAfterOk(newDs);
	}

	/**
	 * Hook for subclasses to take the added or edited data source. The base version does nothing.
	 */
	protected void onAfterOk(DashboardDatasource newDs) {
		// override
	}

	private Mainframe checkMainframe() {
		String name = mfItem.getValueAsString();
		// An empty selection, or a typed name that is not a key of mfMap, is rejected. In both
		// cases focus returns to the host combo.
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
	
	/**
	 * 检查编辑控件上的数据源的有效性。
	 * @return true : 检查通过; false : 检查失败
	 */
	@Override
	protected boolean checkFields() {
		Mainframe mainframe = checkMainframe();
		if (mainframe == null) {
			return false;
		}
		//填充名称
		newDs.ip = mainframe.getName();
		//检查进程启动命令
		String cmd = CStringUtil.trimToEmpty(commandText.getValueAsString());
		if (CStringUtil.isEmpty(cmd)) {
			SimpleMessageDialog.openError("进程启动命令不能为空!");
			commandText.focusInItem();
			return false;
		}
		//填充进程启动命令
		newDs.processStartCmd = cmd;		

		return true;
	}

}
