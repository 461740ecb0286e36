/*
 * Builds the second wizard page, which holds four non-negative day counts and an inspection
 * frequency string. The frequency field cannot be typed into; its value changes only through a
 * pop-up dialog that writes its result back into the field. initPage replaces the built-in
 * defaults with the old config's values and locks the form in view mode. checkFields checks and
 * stores each value in a fixed order, then requires a non-empty frequency.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.shared.Freq;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.AbstractFreqConfigDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Inspect;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.IntegerItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import java.util.LinkedHashMap;

/**
 * 指定项巡检配置.
 */
public class InspectDialogPage2 extends WizardDialogPage {

	private Inspect oldConfig;
	private Inspect newConfig;

	private DynamicForm form;

	private IntegerItem archDaysItem;
	private IntegerItem backupDaysItem;
	private IntegerItem deadlockDaysItem;
	private IntegerItem logDaysItem;
	private TextItem freqItem;
	private ButtonItem freqButtonItem;

	public InspectDialogPage2(int actionType, Inspect oldConfig, Inspect newConfig) {
		super(actionType);
		this.newConfig = newConfig;
		this.oldConfig = oldConfig;
	}

	@Override
	protected String getDialogTitle() {
		return "巡检配置";
	}

	@Override
	protected void createArea() {
		setMembersMargin(5);

		form = new DynamicForm();
		form.setWidth100();
		form.setNumCols(3);
		form.setColWidths(new Object[] { "130", "*", "60" });
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(5);
		addMember(form);

		archDaysItem = new IntegerItem();
		archDaysItem.setTitle("*归档文件查看天数");
		archDaysItem.setWidth("*");
		// The defaults of 3, 15, 1 and 10 days only show when there is no old config to copy.
		archDaysItem.setDefaultValue(3);
		archDaysItem.setColSpan(2);

		backupDaysItem = new IntegerItem();
		backupDaysItem.setTitle("*备份文件查看天数");
		backupDaysItem.setWidth("*");
		backupDaysItem.setDefaultValue(15);
		backupDaysItem.setColSpan(2);

		deadlockDaysItem = new IntegerItem();
		deadlockDaysItem.setTitle("*死锁历史查看天数");
		deadlockDaysItem.setWidth("*");
		deadlockDaysItem.setDefaultValue(1);
		deadlockDaysItem.setColSpan(2);

		logDaysItem = new IntegerItem();
		logDaysItem.setTitle("*运行日志查看天数");
		logDaysItem.setWidth("*");
		logDaysItem.setDefaultValue(10);
		logDaysItem.setColSpan(2);

		freqItem = new TextItem();
		freqItem.setTitle("*巡检频率");
		freqItem.setShowTitle(true);
		freqItem.setWidth("*");
		freqItem.setColSpan(1);
		// Kept disabled so the text only changes through the inner dialog's okPressed.
		freqItem.setDisabled(true);
		freqItem.setHint("通过'配置'进行编辑");
		freqItem.setShowHintInField(true);
		// The initial frequency string, which is parsed into a Freq when the button opens the
		// dialog.
		freqItem.setDefaultValue("[86400]");

		freqButtonItem = new ButtonItem("配置");
		freqButtonItem.setWidth("*");
		freqButtonItem.setColSpan(1);
		freqButtonItem.setStartRow(false);
		freqButtonItem.setEndRow(false);
		freqButtonItem.setShowTitle(false);
		freqButtonItem.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The dialog starts from the current text and is given a minimum of 60, no maximum
				// and no null value.
				Freq freq = new Freq(freqItem.getValueAsString());
				new InspectFreqConfigDialog(freq, 60, null, false).draw();
			}
		});

		form.setItems(new FormItem[] { archDaysItem, backupDaysItem, deadlockDaysItem, logDaysItem, freqItem,
				freqButtonItem });
	}

	@Override
	protected void initPage() {
		if (oldConfig != null) {
			archDaysItem.setValue(oldConfig.getArchDays());
			backupDaysItem.setValue(oldConfig.getBackupDays());
			deadlockDaysItem.setValue(oldConfig.getDeadlockDays());
			logDaysItem.setValue(oldConfig.getLogDays());
			// Each old value overwrites the matching default set in createArea.
			freqItem.setValue(oldConfig.getFreq());
		}
		// View mode locks the whole form, including the button that opens the frequency dialog.
		if (actionType == 3) {
			form.setDisabled(true);
		}
	}

	@Override
	public void disable() {
		super.disable();
	}

	@Override
	public void enable() {
		super.enable();
	}

	@Override
	protected boolean checkFields() {
		// 归档文件查看天数
		Integer number = archDaysItem.getValueAsInteger();
		if (number == null) {
			SimpleMessageDialog.openError("归档文件查看天数不能为空!");
			archDaysItem.focusInItem();
			return false;
		}
		if (number.intValue() < 0) {
			SimpleMessageDialog.openError("归档文件查看天数不能小于零!");
			archDaysItem.focusInItem();
			return false;
		}
		newConfig.setArchDays(number);

		// 备份文件查看天数
		number = backupDaysItem.getValueAsInteger();
		if (number == null) {
			SimpleMessageDialog.openError("备份文件查看天数不能为空!");
			backupDaysItem.focusInItem();
			return false;
		}
		if (number.intValue() < 0) {
			SimpleMessageDialog.openError("备份文件查看天数不能小于零!");
			backupDaysItem.focusInItem();
			return false;
		}
		newConfig.setBackupDays(number);

		// 死锁历史查看天数
		number = deadlockDaysItem.getValueAsInteger();
		if (number == null) {
			SimpleMessageDialog.openError("死锁历史查看天数不能为空!");
			deadlockDaysItem.focusInItem();
			return false;
		}
		if (number.intValue() < 0) {
			SimpleMessageDialog.openError("死锁历史查看天数不能小于零!");
			deadlockDaysItem.focusInItem();
			return false;
		}
		newConfig.setDeadlockDays(number);

		// 运行日志查看天数
		number = logDaysItem.getValueAsInteger();
		if (number == null) {
			SimpleMessageDialog.openError("运行日志查看天数不能为空!");
			logDaysItem.focusInItem();
			return false;
		}
		if (number.intValue() < 0) {
			SimpleMessageDialog.openError("运行日志查看天数不能小于零!");
			logDaysItem.focusInItem();
			return false;
		}
		newConfig.setLogDays(number);

		// The frequency string is stored exactly as shown, without parsing it here.
		String str = freqItem.getValueAsString();
		if (CStringUtil.isEmpty(str)) {
			SimpleMessageDialog.openError("巡检频率不能为空!");
			freqItem.focusInItem();
			return false;
		}
		newConfig.setFreq(str);
		return true;
	}

	/**
	 * A non-static inner class, so okPressed can write straight into this page's freqItem.
	 */
	private class InspectFreqConfigDialog extends AbstractFreqConfigDialog {

		public InspectFreqConfigDialog(Freq freq, Integer min,
				Integer max, boolean nullable) {
			super(freq, min, max, nullable);
		}

		@Override
		protected LinkedHashMap<String, String> getFreqTypeValues() {
			// LinkedHashMap keeps insertion order, so the two choices appear as fixed frequency
			// then custom.
			LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
			valueMap.put("1", "固定频率");
			valueMap.put("2", "自定义");
			return valueMap;
		}

		@Override
		protected void okPressed() {
			// Writes the edited Freq (inherited from the base dialog) back as text and closes the
			// dialog; that text is what checkFields later stores.
			freqItem.setValue(freq.toString());
			this.destroy();
		}
	}
}
