/*
 * Builds the second wizard page for a backup job: one form for backup-set options and one for full
 * and incremental schedules, both placed on the page by createArea. initPage fills both forms from
 * the old Backup, and checkFields reads them back into the new Backup. The order of that check
 * matters: the option form builds a fresh Backupset and stores it as the new config's full option,
 * and the schedule form then takes that same object, marks it as full, and clones it for the
 * incremental option. A small frequency dialog writes an edited Freq back into the text field that
 * opened it.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.gather.model.backup.online.Backupset;
import com.norrolix.agent.shared.Freq;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.dialog.AbstractFreqConfigDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Backup;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class BackupDialogPage2 extends WizardDialogPage
{

	/**
	 * Receives the values read from both forms; the schedule form also reads back the full option
	 * that the option form placed here.
	 */
	private Backup newBackupConfig;

	/**
	 * Used only by initPage; null makes both forms show their defaults.
	 */
	private Backup oldBackupConfig;

	// ==========================================================================

	private BackupOptionForm backupOptionForm; // 备份选项

	private ScheduleForm scheduleForm; // 调度配置

	// ==========================================================================

	public BackupDialogPage2(int actionType, Backup oldConfig, Backup newConfig)
	{
		super(actionType);

		this.newBackupConfig = newConfig;
		this.oldBackupConfig = oldConfig;
	}

	// ==========================================================================

	protected String getDialogTitle()
	{
		return "备份配置";
	}

	/**
	 * Creates both forms in display order; initPage must run after this, since it calls into the
	 * fields built here.
	 */
	protected void createArea()
	{
		setMembersMargin(5);

		// 添加备份配置
		backupOptionForm = new BackupOptionForm();
		addMember(backupOptionForm);

		// 添加调度配置
		scheduleForm = new ScheduleForm();
		addMember(scheduleForm);
	}

	protected void initPage()
	{
		backupOptionForm.initFields(oldBackupConfig);
		scheduleForm.initFields(oldBackupConfig);
		// Action type 3 shows the loaded values with both forms disabled, so nothing can be
		// edited.
		if(actionType==3){
			backupOptionForm.setDisabled(true);
			scheduleForm.setDisabled(true);
		}
	}

	public void disable()
	{
		super.disable();
	}

	public void enable()
	{
		super.enable();
	}

	protected boolean checkFields()
	{
		// The && stops before scheduleForm when the option form fails. This order is needed
		// because the schedule check reads the full Backupset that the option form has just stored
		// in newBackupConfig, and would otherwise work on an older or missing one.
		if (backupOptionForm.checkFields() && scheduleForm.checkFields()) {
			return true;
		}
		return false;
	}

	// ==========================================================================

	private class BackupFreqConfigDialog extends AbstractFreqConfigDialog
	{
		/**
		 * Text field that receives the edited frequency string when OK is pressed.
		 */
		private TextItem parent;

		public BackupFreqConfigDialog(TextItem parent, Freq freq, Integer min, Integer max, Boolean nullable)
		{
			super(freq, min, max, nullable);
			this.parent = parent;
		}

		/**
		 * Offers a single frequency type, key "2", so only the custom kind can be picked in this
		 * dialog.
		 */
		protected LinkedHashMap<String, String> getFreqTypeValues()
		{
			LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
			valueMap.put("2", "自定义");
			return valueMap;
		}

		/**
		 * Writes the dialog's Freq as text into the field that opened it, then destroys the
		 * dialog; the frequency fields are disabled for typing, so edits by the user go through
		 * here.
		 */
		protected void okPressed()
		{
			parent.setValue(freq.toString());
			destroy();
		}

	}

	// ==========================================================================

	class BackupOptionForm extends DynamicForm
	{
		// 是否备份日志
		private RadioGroupItem backupLogRG;

		// 备份文件最大值
		private CheckboxItem maxSizeCheckBox;

		/**
		 * Piece size used only when the checkbox beside it is ticked; checkFields accepts 32 to
		 * 131072.
		 */
		private TextItem maxSizeText;

		// 介质类型
		private SelectItem deviceTypeSelectItem;

		// 介质参数
		private TextItem deviceTypeText;

		// 线程数
		private TextItem taskThreadText;
		// 并行数
		private CheckboxItem parallelCheckbox;

		/**
		 * Read by checkFields only while parallelCheckbox is ticked.
		 */
		private TextItem parallelText;

		// 压缩级别
		private RadioGroupItem compressRG;

		/**
		 * The first entry "<--DEFAULT-->" is saved as level 0; entries 1 to 9 are saved as the
		 * chosen number.
		 */
		private SelectItem compressedLevelSelectItem;

		// 加密类型
		private RadioGroupItem encryptTypeRG;

		// 加密密码
		private CommonPasswordItem passwordText;

		/**
		 * Must equal passwordText, both trimmed, whenever encryption is on.
		 */
		private CommonPasswordItem confirmPasswordText;

		// 跟踪日志
		private SelectItem traceLevelSelectItem;

		/**
		 * Lays out a three-column grid with a 100-wide title column, a stretching field column and
		 * a 30-wide column, so the size and parallel text fields share a row with their checkboxes
		 * on the right. Each item goes into itemList in display order, and the list is set on the
		 * form once at the end.
		 */
		public BackupOptionForm()
		{
			setIsGroup(false);
			setGroupTitle("备份选项");
			setWidth100();
			setHeight100();
			setNumCols(3);
			setColWidths("100", "*", "30");
			setTitleAlign(Alignment.LEFT);
			setCellPadding(5);

			List<FormItem> itemList = new ArrayList<FormItem>();
			LinkedHashMap<String, String> valueMap1;

			// 是否备份日志
			backupLogRG = new RadioGroupItem();
			backupLogRG.setTitle("备份日志");
			backupLogRG.setWidth("*");
			backupLogRG.setColSpan(3);
			backupLogRG.setVertical(false);

			valueMap1 = new LinkedHashMap<String, String>();
			valueMap1.put("false", "不备份日志");
			valueMap1.put("true", "备份日志");
			backupLogRG.setValueMap(valueMap1);

			itemList.add(backupLogRG);

			// 备份片文件最大值
			maxSizeText = new TextItem();
			maxSizeText.setTitle("备份片大小");
			maxSizeText.setColSpan(1);
			maxSizeText.setWidth("*");
			// Only digit keys can be typed; checkFields still parses the value and checks its
			// range.
			maxSizeText.setKeyPressFilter("[0-9]");
			maxSizeText.setPrompt("最小值:32M; 最大值:32位系统2G, 64位系统128G");
			itemList.add(maxSizeText);

			// 备份片大小
			maxSizeCheckBox = new CheckboxItem();
			maxSizeCheckBox.setTitle("");
			maxSizeCheckBox.setShowTitle(false);
			maxSizeCheckBox.setWidth("*");
			maxSizeCheckBox.setAlign(Alignment.RIGHT);
			maxSizeCheckBox.addChangedHandler(new ChangedHandler()
			{

				public void onChanged(ChangedEvent event)
				{
					// Enables the size field exactly when the box is ticked; the cast expects the
					// event value to be a Boolean.
					maxSizeText.setDisabled(!(Boolean) event.getValue());
				}
			});
			itemList.add(maxSizeCheckBox);

			// 介质类型
			deviceTypeSelectItem = new SelectItem();
			deviceTypeSelectItem.setTitle("介质类型");
			deviceTypeSelectItem.setColSpan(3);
			deviceTypeSelectItem.setWidth("*");
			deviceTypeSelectItem.setDefaultToFirstOption(true);

			LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
			valueMap.put("1", "磁盘");
			valueMap.put("2", "磁带");
			deviceTypeSelectItem.setValueMap(valueMap);

			itemList.add(deviceTypeSelectItem);

			// 介质参数
			deviceTypeText = new TextItem();
			deviceTypeText.setTitle("介质参数");
			deviceTypeText.setColSpan(3);
			deviceTypeText.setWidth("*");
			itemList.add(deviceTypeText);

			// 线程数
			taskThreadText = new TextItem();
			taskThreadText.setTitle("线程数");
			taskThreadText.setColSpan(3);
			taskThreadText.setWidth("*");
			taskThreadText.setKeyPressFilter("[0-9]");
			itemList.add(taskThreadText);

			// 并行数
			parallelText = new TextItem();
			parallelText.setTitle("并行数");
			parallelText.setWidth("*");
			parallelText.setKeyPressFilter("[0-9]");
			itemList.add(parallelText);

			// 并行数
			parallelCheckbox = new CheckboxItem();
			parallelCheckbox.setTitle("");
			parallelCheckbox.setShowTitle(false);
			parallelCheckbox.setWidth("*");
			parallelCheckbox.setAlign(Alignment.RIGHT);
			parallelCheckbox.addChangedHandler(new ChangedHandler()
			{
				public void onChanged(ChangedEvent event)
				{
					parallelText.setDisabled(!(Boolean) event.getValue());
				}
			});
			itemList.add(parallelCheckbox);

			// 是否压缩
			compressRG = new RadioGroupItem();
			compressRG.setTitle("备份压缩");
			compressRG.setWidth("*");
			compressRG.setColSpan(3);
			compressRG.setVertical(false);

			valueMap1 = new LinkedHashMap<String, String>();
			valueMap1.put("false", "不压缩");
			valueMap1.put("true", "压缩");
			compressRG.setValueMap(valueMap1);
			compressRG.addChangedHandler(new ChangedHandler()
			{

				public void onChanged(ChangedEvent event)
				{
					// Reads the radio group's string value, "true" or "false", so the level list
					// is enabled only when compression is chosen.
					compressedLevelSelectItem.setDisabled(!Boolean.valueOf(compressRG.getValueAsString()));
				}
			});

			itemList.add(compressRG);

			// 压缩级别
			compressedLevelSelectItem = new SelectItem();
			compressedLevelSelectItem.setTitle("压缩级别");
			compressedLevelSelectItem.setColSpan(3);
			compressedLevelSelectItem.setWidth("*");
			compressedLevelSelectItem.setDefaultToFirstOption(true);

			compressedLevelSelectItem.setValueMap("<--DEFAULT-->", "1", "2", "3", "4", "5", "6", "7", "8", "9");
			itemList.add(compressedLevelSelectItem);

			// 是否加密
			encryptTypeRG = new RadioGroupItem();
			encryptTypeRG.setTitle("加密类型");
			encryptTypeRG.setWidth("*");
			encryptTypeRG.setColSpan(3);
			encryptTypeRG.setVertical(false);

			valueMap = new LinkedHashMap<String, String>();
			valueMap.put("0", "不加密");
			valueMap.put("1", "简单口令加密");
			valueMap.put("2", "完全数据加密");
			encryptTypeRG.setValueMap(valueMap);
			encryptTypeRG.addChangedHandler(new ChangedHandler()
			{

				public void onChanged(ChangedEvent event)
				{
					// Type 0 means no encryption and locks both password fields; types 1 and 2
					// unlock them and move focus to the first one.
					int encryptType = Integer.valueOf(encryptTypeRG.getValueAsString());
					if (encryptType == 0) {
						passwordText.setDisabled(true);
						confirmPasswordText.setDisabled(true);
					}
					else {
						passwordText.setDisabled(false);
						confirmPasswordText.setDisabled(false);
						passwordText.focusInItem();
					}
				}
			});
			itemList.add(encryptTypeRG);

			// 加密密码
			passwordText = new CommonPasswordItem();
			passwordText.setTitle("加密密码");
			passwordText.setColSpan(3);
			passwordText.setWidth("*");
			itemList.add(passwordText);

			// 确认密码
			confirmPasswordText = new CommonPasswordItem();
			confirmPasswordText.setTitle("确认密码");
			confirmPasswordText.setColSpan(3);
			confirmPasswordText.setWidth("*");
			itemList.add(confirmPasswordText);

			// 跟踪日志
			traceLevelSelectItem = new SelectItem();
			traceLevelSelectItem.setTitle("跟踪日志");
			traceLevelSelectItem.setColSpan(3);
			traceLevelSelectItem.setWidth("*");
			traceLevelSelectItem.setDefaultToFirstOption(true);

			valueMap = new LinkedHashMap<String, String>();
			valueMap.put("1", "不记录跟踪日志");
			valueMap.put("2", "记录跟踪日志");
			traceLevelSelectItem.setValueMap(valueMap);
			itemList.add(traceLevelSelectItem);

			setItems(itemList.toArray(new FormItem[0]));
		}

		/**
		 * First resets every field to its default, then overwrites from the source set when there
		 * is one. The source is the full backup option, falling back to the incremental one when
		 * no full option exists, so a job with only an incremental set still fills this form.
		 */
		public void initFields(Backup backupCfg)
		{
			Backupset backupOption = (backupCfg == null) ? null
					: (backupCfg.getFullBackupOption() != null ? backupCfg.getFullBackupOption()
							: backupCfg.getIncrBackupOption());

			backupLogRG.setValue(true);

			maxSizeCheckBox.setValue(false);
			// Default piece size 2048 is shown but stays disabled until the checkbox is ticked.
			maxSizeText.setValue(2048);
			maxSizeText.setDisabled(true);
			deviceTypeSelectItem.setValue(1);
			deviceTypeText.clearValue();

			taskThreadText.clearValue();

			parallelCheckbox.setValue(false);
			parallelText.clearValue();
			parallelText.setDisabled(true);

			compressRG.setValue(false);
			compressedLevelSelectItem.setValue("<--DEFAULT-->");
			compressedLevelSelectItem.setDisabled(true);

			encryptTypeRG.setValue(0);
			passwordText.clearValue();
			confirmPasswordText.clearValue();
			passwordText.setDisabled(true);
			confirmPasswordText.setDisabled(true);

			traceLevelSelectItem.setValue(1);

			if (backupOption != null) {
				backupLogRG.setValue(backupOption.isWithLog());

				// 备份片大小
				maxSizeCheckBox.setValue(backupOption.getMaxSize() > 0);
				maxSizeText.setValue(backupOption.getMaxSize());
				maxSizeText.setDisabled(backupOption.getMaxSize() <= 0);
				deviceTypeSelectItem.setValue(backupOption.getDeviceType());
				deviceTypeText.setValue(backupOption.getDeviceParms());

				taskThreadText.setValue(backupOption.getTaskThreadText());

				parallelCheckbox.setValue(backupOption.isParallel());
				parallelText.setValue(backupOption.getParallelText());
				parallelText.setDisabled(!backupOption.isParallel());

				// Level -1 is the stored form of no compression. Any level of 0 or more selects
				// compression and shows that level; otherwise the default entry is shown.
				compressRG.setValue(backupOption.getCompresseLevel() >= 0);
				compressedLevelSelectItem
						.setValue(backupOption.getCompresseLevel() >= 0 ? backupOption.getCompresseLevel()
								: "<--DEFAULT-->");
				compressedLevelSelectItem.setDisabled(!(backupOption.getCompresseLevel() >= 0));

				encryptTypeRG.setValue(backupOption.getEncryptType());
				// Passwords are loaded into both fields only when encryption is on, so the
				// confirmation matches from the start.
				if (backupOption.getEncryptType() != 0) {
					passwordText.setValue(backupOption.getEncryptPassword());
					confirmPasswordText.setValue(backupOption.getEncryptPassword());
				}

				// 跟踪日志
				traceLevelSelectItem.setValue(backupOption.getTraceLevel());
			}
		}

		/**
		 * Builds a new Backupset from the form and stores it as newBackupConfig's full option only
		 * after every check passes. Any failure opens an error, focuses the offending field and
		 * returns false before newBackupConfig is touched.
		 */
		public boolean checkFields()
		{
			Backupset newBackupOption = new Backupset();
			newBackupOption.setRange(1);

			// 是否备份日志
			newBackupOption.setWithLog(Boolean.valueOf(backupLogRG.getValueAsString()));

			// 备份片大小
			if (maxSizeCheckBox.getValueAsBoolean()) {
				int maxSize = 0;
				try {
					// Parses the trimmed text. Example: "64" is kept, "16" fails the lower bound,
					// and "200000" fails the upper bound of 131072, which is 128G counted in
					// megabytes as the field's prompt gives the range.
					maxSize = Integer.valueOf(CStringUtil.trimToEmpty(maxSizeText.getValueAsString()));
					if (maxSize < 32 || maxSize > 131072) {
						// Throwing here sends out-of-range values through the same catch as
						// unparsable ones, so both get one message.
						throw new NumberFormatException();
					}
				}
				catch (NumberFormatException e) {
					SimpleMessageDialog.openError("无效的备份片大小!");
					maxSizeText.focusInItem();
					return false;
				}
				newBackupOption.setMaxSize(maxSize);
			}
			else {
				// 0 is the stored value for no size limit, which initFields reads back as an
				// unticked box.
				newBackupOption.setMaxSize(0);
			}

			// 介质类型
			newBackupOption.setDeviceType(Integer.valueOf(deviceTypeSelectItem.getValueAsString()));

			// 介质参数
			newBackupOption.setDeviceParms(deviceTypeText.getValueAsString());

			// 线程数
			String taskVal = CStringUtil.trimToEmpty(taskThreadText.getValueAsString());
			// An empty thread count is allowed and leaves the option's thread text unset; any
			// other value must pass isInteger and is stored as the trimmed string.
			if (CStringUtil.isNotEmpty(taskVal)) {
				if (!CStringUtil.isInteger(taskVal)) {
					SimpleMessageDialog.openError("无效的线程数!");
					taskThreadText.focusInItem();
					return false;
				}
				newBackupOption.setTaskThreadText(taskVal);
			}
			// 并行数
			newBackupOption.setParallel(parallelCheckbox.getValueAsBoolean());
			// Parallel text is read only when the box is ticked; an unticked box stores false and
			// ignores whatever the field holds.
			if(parallelCheckbox.getValueAsBoolean()){
				String parallelVal = CStringUtil.trimToEmpty(parallelText.getValueAsString());
				if (CStringUtil.isNotEmpty(parallelVal)) {
					if (!CStringUtil.isInteger(parallelVal)) {
						SimpleMessageDialog.openError("无效的并行数!");
						parallelText.focusInItem();
						return false;
					}
					newBackupOption.setParallelText(parallelVal);
				}
			}

			// 是否压缩
			if (Boolean.valueOf(compressRG.getValueAsString())) {
				// Compression with "<--DEFAULT-->" or an empty value stores 0, a chosen level such
				// as "5" stores 5, and no compression stores -1.
				String cmpLevel = CStringUtil.trimToEmpty(compressedLevelSelectItem.getValueAsString());
				if (CStringUtil.isNotEmpty(cmpLevel) && !CStringUtil.equals(cmpLevel, "<--DEFAULT-->")) {
					newBackupOption.setCompresseLevel(Integer.valueOf(cmpLevel));
				}
				else {
					newBackupOption.setCompresseLevel(0);
				}
			}
			else {
				newBackupOption.setCompresseLevel(-1);
			}

			// 是否加密
			if (encryptTypeRG != null) {
				// Type 0 skips all password checks and sets no encryption fields on the new set.
				int encryptType = Integer.valueOf(encryptTypeRG.getValueAsString());
				String password = "";
				if (encryptType != 0) {
					password = CStringUtil.trimToEmpty(passwordText.getValueAsString());
					if (CStringUtil.isEmpty(password)) {
						SimpleMessageDialog.openError("加密密码不能为空!");
						passwordText.focusInItem();
						return false;
					}
					// The limit counts bytes, not characters, so characters that encode to several
					// bytes use it up faster; for example 50 characters of 3 bytes each give 150
					// bytes and are rejected.
					if (password.getBytes().length > 128) {
						SimpleMessageDialog.openError("加密密码超长!");
						passwordText.focusInItem();
						return false;
					}
					// Both sides are trimmed before comparing, so surrounding spaces alone do not
					// cause a mismatch.
					if (!CStringUtil.equals(password, CStringUtil.trimToEmpty(confirmPasswordText
							.getValueAsString()))) {
						SimpleMessageDialog.openError("两次密码输入不一致!");
						confirmPasswordText.focusInItem();
						return false;
					}

					newBackupOption.setEncryptType(encryptType);
					newBackupOption.setEncryptPassword(password);
				}
			}

			// 跟踪日志
			newBackupOption.setTraceLevel(Integer.valueOf(traceLevelSelectItem.getValueAsString()));
			// Only trace levels above 1 get a trace file, taken from the new set's path.
			if (newBackupOption.getTraceLevel() > 1) {
				newBackupOption.setTraceFile(newBackupOption.getPath());
			}

			// Stored only after every check has passed; ScheduleForm.checkFields reads this object
			// back, so it must run after this method.
			newBackupConfig.setFullBackupOption(newBackupOption);
			return true;
		}
	}

	// ==========================================================================

	class ScheduleForm extends DynamicForm
	{

		// 完全备份组
		private CheckboxItem fullCheckBox;

		/**
		 * Kept in a field so initFields can call it directly to sync the full form's enabled state
		 * with the checkbox.
		 */
		private ChangedHandler fullCheckBoxHandler;

		/**
		 * Nested form holding the full-backup type, frequency and count, shown through a
		 * CanvasItem and enabled only while fullCheckBox is ticked.
		 */
		private DynamicForm fullForm;

		private RadioGroupItem fullBackupRG;

		/**
		 * Disabled for typing; holds a Freq string set by the frequency dialog or by initFields,
		 * which checkFields parses.
		 */
		private TextItem fullFreqItem;

		private ButtonItem fullFreqButtonItem;

		/**
		 * An empty value means unlimited and is saved as -1.
		 */
		private TextItem fullCountItem;

		// 增量备份组
		private CheckboxItem incrCheckBox;

		/**
		 * Kept in a field so initFields can call it directly to sync the incremental form's
		 * enabled state.
		 */
		private ChangedHandler incrCheckBoxHandler;

		/**
		 * Nested form for the incremental type, frequency and count, enabled only while
		 * incrCheckBox is ticked.
		 */
		private DynamicForm incrForm;

		private RadioGroupItem incrBackupRG;

		private TextItem incrFreqItem;

		private ButtonItem incrFreqButtonItem;

		private TextItem incrCountItem;

		/**
		 * Builds an outer one-column form with two checkbox rows, each followed by a nested form
		 * wrapped in a CanvasItem. Each nested form is a four-column grid holding the type radios,
		 * the frequency field with its button, and the count. The one separator item object is
		 * reused for spacing in both nested forms.
		 */
		public ScheduleForm()
		{
			setIsGroup(false);
			setGroupTitle("调度选项");
			setWidth100();
			setHeight100();

			setNumCols(1);

			StaticTextItem separateItem = new StaticTextItem();
			separateItem.setShowTitle(false);
			separateItem.setColSpan(1);

			StaticTextItem rowItem = new StaticTextItem();
			rowItem.setShowTitle(false);
			rowItem.setColSpan(3);

			// Date.getYear counts from 1900 and getMonth from 0, so both are shifted to calendar
			// values before building the starting Freq.
			Date date = CDateUtil.getDate();
			int year = date.getYear() + 1900;
			int month = date.getMonth() + 1;
			int day = date.getDate();
			int hours = date.getHours();
			int minutes = date.getMinutes();
			int seconds = date.getSeconds();

			// One Freq built from the current time, with 86400 as its first value, gives the
			// default text of both frequency fields and is the instance that both configure
			// buttons pass to the dialog.
			final Freq freq = new Freq(new int[] { 86400, year, month, day, hours, minutes, seconds });

			// -----------------------------------------------------------------------
			// 完全备份
			// -----------------------------------------------------------------------
			fullCheckBox = new CheckboxItem("*完全备份");
			fullCheckBox.setShowTitle(false);
			fullCheckBox.setWidth("*");
			fullCheckBox.setColSpan(8);
			fullCheckBoxHandler = new ChangedHandler()
			{
				public void onChanged(ChangedEvent event)
				{
					// Reads the checkbox rather than the event, so initFields can call this with a
					// null event.
					boolean selected = fullCheckBox.getValueAsBoolean();
					fullForm.setDisabled(!selected);
				}
			};
			fullCheckBox.addChangedHandler(fullCheckBoxHandler);

			// 完全备份
			fullForm = new DynamicForm();
			fullForm.setWidth100();
			fullForm.setHeight100();

			fullForm.setNumCols(4);
			fullForm.setColWidths("80", "80", "*", "60");
			fullForm.setTitleAlign(Alignment.LEFT);

			CanvasItem fullFormItem = new CanvasItem();
			fullFormItem.setCanvas(fullForm);
			fullFormItem.setShowTitle(false);

			List<FormItem> fieldlist = new ArrayList<FormItem>();
			fieldlist.add(separateItem);

			// 完全备份:备份类型
			fullBackupRG = new RadioGroupItem("备份类型");
			fullBackupRG.setVertical(false);
			fullBackupRG.setWidth(300);
			fullBackupRG.setColSpan(2);

			LinkedHashMap<String, String> valueMap1 = new LinkedHashMap<String, String>();
			valueMap1.put("false", "全库备份");
			valueMap1.put("true", "数据库克隆");
			fullBackupRG.setValueMap(valueMap1);
			fieldlist.add(fullBackupRG);
			fieldlist.add(separateItem);

			// 完全备份:备份频率
			fullFreqItem = new TextItem();
			fullFreqItem.setTitle("*备份频率");
			fullFreqItem.setShowTitle(true);
			fullFreqItem.setWidth("*");
			fullFreqItem.setColSpan(1);
			fullFreqItem.setDisabled(true);
			fullFreqItem.setHint("通过'配置'进行编辑");
			fullFreqItem.setShowHintInField(true);
			fullFreqItem.setDefaultValue(freq.toString());
			fieldlist.add(fullFreqItem);

			fullFreqButtonItem = new ButtonItem("配置");
			fullFreqButtonItem.setWidth("*");
			fullFreqButtonItem.setColSpan(1);
			fullFreqButtonItem.setStartRow(false);
			fullFreqButtonItem.setEndRow(false);
			fullFreqButtonItem.setShowTitle(false);
			fullFreqButtonItem.addClickHandler(new ClickHandler()
			{
				public void onClick(ClickEvent event)
				{
					// Opens the dialog on the shared Freq with 60 as min, no max and not nullable;
					// on OK the result lands in fullFreqItem.
					new BackupFreqConfigDialog(fullFreqItem, freq, 60, null, false).draw();
				}
			});
			fieldlist.add(fullFreqButtonItem);

			// 完全备份:执行次数
			fieldlist.add(separateItem);
			fullCountItem = new TextItem();
			fullCountItem.setTitle("执行次数");
			fullCountItem.setWidth("*");
			fullCountItem.setHint("无限制");
			fullCountItem.setShowHintInField(true);
			fullCountItem.setKeyPressFilter("[0-9]");

			fieldlist.add(fullCountItem);

			fullForm.setFields(fieldlist.toArray(new FormItem[0]));

			// -----------------------------------------------------------------------
			// 增量备份
			// -----------------------------------------------------------------------
			incrCheckBox = new CheckboxItem("增量备份");
			incrCheckBox.setShowTitle(false);
			incrCheckBox.setWidth("*");
			incrCheckBox.setColSpan(8);
			incrCheckBoxHandler = new ChangedHandler()
			{
				public void onChanged(ChangedEvent event)
				{
					boolean selected = incrCheckBox.getValueAsBoolean();
					incrForm.setDisabled(!selected);
				}
			};
			incrCheckBox.addChangedHandler(incrCheckBoxHandler);

			// 增量备份
			incrForm = new DynamicForm();
			incrForm.setWidth100();
			incrForm.setHeight100();

			incrForm.setNumCols(4);
			incrForm.setColWidths("80", "80", "*", "60");
			incrForm.setTitleAlign(Alignment.LEFT);

			CanvasItem incrFormItem = new CanvasItem();
			incrFormItem.setCanvas(incrForm);
			incrFormItem.setShowTitle(false);

			List<FormItem> fieldlistIncr = new ArrayList<FormItem>();
			fieldlistIncr.add(separateItem);

			// 增量备份:备份类型
			incrBackupRG = new RadioGroupItem("备份类型");
			incrBackupRG.setVertical(false);
			incrBackupRG.setWidth(300);
			incrBackupRG.setColSpan(2);

			valueMap1 = new LinkedHashMap<String, String>();
			valueMap1.put("false", "差异增量备份");
			valueMap1.put("true", "累积增量备份");
			incrBackupRG.setValueMap(valueMap1);
			fieldlistIncr.add(incrBackupRG);

			fieldlistIncr.add(separateItem);

			// 增量备份:备份频率
			incrFreqItem = new TextItem();
			incrFreqItem.setTitle("*备份频率");
			incrFreqItem.setShowTitle(true);
			incrFreqItem.setWidth("*");
			incrFreqItem.setColSpan(1);
			incrFreqItem.setDisabled(true);
			incrFreqItem.setHint("通过'配置'进行编辑");
			incrFreqItem.setShowHintInField(true);
			incrFreqItem.setDefaultValue(freq.toString());

			fieldlistIncr.add(incrFreqItem);

			incrFreqButtonItem = new ButtonItem("配置");
			incrFreqButtonItem.setWidth("*");
			incrFreqButtonItem.setColSpan(1);
			incrFreqButtonItem.setStartRow(false);
			incrFreqButtonItem.setEndRow(false);
			incrFreqButtonItem.setShowTitle(false);
			incrFreqButtonItem.addClickHandler(new ClickHandler()
			{
				public void onClick(ClickEvent event)
				{
					// Same dialog on the same shared Freq, but OK writes the result into
					// incrFreqItem.
					new BackupFreqConfigDialog(incrFreqItem, freq, 60, null, false).draw();
				}
			});
			fieldlistIncr.add(incrFreqButtonItem);

			// 增量备份:执行次数
			fieldlistIncr.add(separateItem);
			incrCountItem = new TextItem();
			incrCountItem.setTitle("执行次数");
			incrCountItem.setWidth("*");
			incrCountItem.setHint("无限制");
			incrCountItem.setShowHintInField(true);
			incrCountItem.setKeyPressFilter("[0-9]");
			fieldlistIncr.add(incrCountItem);
			incrForm.setFields(fieldlistIncr.toArray(new FormItem[0]));

			// Only these four items sit in the outer form; the other items live in the two nested
			// forms.
			setFields(new FormItem[] { fullCheckBox, fullFormItem, incrCheckBox, incrFormItem });
		}

		/**
		 * Resets both groups to full on and incremental off. When a config exists, it ticks each
		 * box only if that Backupset exists and loads its type, frequency string and count. The
		 * handlers are called last so each nested form's enabled state matches its checkbox.
		 */
		public void initFields(Backup backupCfg)
		{
			fullCheckBox.setValue(true);
			fullBackupRG.setValue(false);
			fullFreqItem.clearValue();
			fullCountItem.clearValue();

			incrCheckBox.setValue(false);
			incrBackupRG.setValue(false);
			incrFreqItem.clearValue();
			incrCountItem.clearValue();

			if (backupCfg != null) {
				Backupset fullBackupOption = backupCfg.getFullBackupOption();
				fullCheckBox.setValue(fullBackupOption != null);
				fullBackupRG.setValue(fullBackupOption != null ? fullBackupOption.isDdlClone() : false);
				fullFreqItem.setValue(backupCfg.getFullFreq());
				// 值为-1时不限制次数，清空输入
				fullCountItem.setValue(backupCfg.getFullCountLimit() == -1 ? null : backupCfg.getFullCountLimit());

				Backupset incrBackupOption = backupCfg.getIncrBackupOption();
				incrCheckBox.setValue(incrBackupOption != null);
				incrBackupRG.setValue(incrBackupOption != null ? incrBackupOption.isCumulative() : false);
				incrFreqItem.setValue(backupCfg.getIncrFreq());
				// 值为-1时不限制次数，清空输入
				incrCountItem.setValue(backupCfg.getIncrCountLimit() == -1 ? null : backupCfg.getIncrCountLimit());
			}

			// Called with null because the handlers read the checkbox values; without these calls
			// the nested forms would keep whatever enabled state they had before.
			fullCheckBoxHandler.onChanged(null);
			incrCheckBoxHandler.onChanged(null);
		}

		/**
		 * Requires full backup. It marks the full Backupset stored by the option form as type 0
		 * and, when incremental is ticked, starts the incremental set from a clone of it as type
		 * 1. Frequency and count are parsed into newBackupConfig, and each failure gets its own
		 * message and focus.
		 */
		public boolean checkFields()
		{
			// Expects the set just stored by BackupOptionForm.checkFields; the page's checkFields
			// runs that method first.
			Backupset fullBackupOption = newBackupConfig.getFullBackupOption();
			Backupset incrBackupOption;

			// 完全备份
			boolean full = fullCheckBox.getValueAsBoolean();
			// An unticked full backup is always an error, so a saved config always carries a full
			// option.
			if (!full) {
				SimpleMessageDialog.openError("至少执行一次完全备份!");
				fullCheckBox.focusInItem();
				return false;
			}
			else {
				fullBackupOption.setType(0);
				fullBackupOption.setDdlClone(Boolean.valueOf(fullBackupRG.getValueAsString()));
				// The frequency field is read-only (disabled on 2.5): whether it counts follows its form.
				if (!fullForm.isDisabled()) {
					try {
						// 配置完全备份策略
						if (CStringUtil.isEmpty(fullFreqItem.getValueAsString())) {
							SimpleMessageDialog.openError("请指定完全备份的开始时间和备份频率!");
							fullFreqItem.focusInItem();
							return false;
						}

						String fullFreqStr = fullFreqItem.getValueAsString();
						// Freq's constructor parses the string, and any exception it throws falls
						// to the catch below. On success the raw string, the interval and the
						// start date are all stored.
						Freq freq = new Freq(fullFreqStr);
						newBackupConfig.setFullFreq(fullFreqStr);
						newBackupConfig.setFullIntv(freq.freq);
						newBackupConfig.setFullStartTime(freq.startDate);
					}
					catch (Exception e) {
						SimpleMessageDialog.openError("指定的完全备份的开始时间或备份频率无效!");
						fullFreqItem.focusInItem();
						return false;
					}
				}

				if (!fullCountItem.isDisabled()) {
					try {
						String fullCountStr = fullCountItem.getValueAsString();
						// Empty becomes -1 for unlimited and "5" becomes 5; text too large for an
						// int throws and reports the invalid-count error.
						int fullCount = CStringUtil.isEmpty(fullCountStr) ? -1 : Integer.valueOf(fullCountStr);
						newBackupConfig.setFullCountLimit(fullCount);
					}
					catch (Exception e) {
						SimpleMessageDialog.openError("指定的完全备份执行次数无效!");
						fullCountItem.focusInItem();
						return false;
					}
				}
				// Sets the same object back, now carrying type 0 and the clone flag.
				newBackupConfig.setFullBackupOption(fullBackupOption);
			}

			// 增量备份
			boolean incr = incrCheckBox.getValueAsBoolean();
			if (incr) {
				// Cloning after the full set is filled lets the incremental set start from the
				// same options before its type and cumulative flag are set.
				incrBackupOption = fullBackupOption.clone();
				incrBackupOption.setType(1);
				incrBackupOption.setCumulative(Boolean.valueOf(incrBackupRG.getValueAsString()));
				if (!incrForm.isDisabled()) {
					try {
						// 配置增量备份策略
						if (CStringUtil.isEmpty(incrFreqItem.getValueAsString())) {
							SimpleMessageDialog.openError("请指定增量备份的开始时间和备份频率!");
							incrFreqItem.focusInItem();
							return false;
						}

						String incrFreqStr = incrFreqItem.getValueAsString();
						Freq freq = new Freq(incrFreqStr);
						newBackupConfig.setIncrFreq(incrFreqStr);
						newBackupConfig.setIncrIntv(freq.freq);
						newBackupConfig.setIncrStartTime(freq.startDate);
					}
					catch (Exception e) {
						SimpleMessageDialog.openError("指定的增量备份的开始时间或备份频率无效!");
						incrFreqItem.focusInItem();
						return false;
					}
				}

				if (!incrCountItem.isDisabled()) {
					try {
						String incrCountStr = incrCountItem.getValueAsString();
						// Empty becomes -1 for unlimited, matching the "无限制" hint and what
						// initFields clears back to empty.
						int incrCount = CStringUtil.isEmpty(incrCountStr) ? -1 : Integer.valueOf(incrCountStr);
						newBackupConfig.setIncrCountLimit(incrCount);
					}
					catch (Exception e) {
						SimpleMessageDialog.openError("指定的增量备份执行次数无效!");
						incrCountItem.focusInItem();
						return false;
					}
				}

				// When incremental is unticked this step is skipped, so any incremental option
				// already on newBackupConfig stays as it was.
				newBackupConfig.setIncrBackupOption(incrBackupOption);
			}

			return true;
		}

	}

}
