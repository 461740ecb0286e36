/*
 * Builds the create and modify dialog for a database sequence: createDialog lays out the form
 * fields, initDialog fills them from the sequence node's object, checkFields validates the inputs
 * and copies them into tempSeq, and buildDDL and okPressed send tempSeq to the sequence RPC
 * service. An actionType of 1 means create; any other value is treated as modify, and 2 also shows
 * the current value field. In modify mode, the original seq and the edited tempSeq are separate
 * objects, so the service receives both the old and the new state.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SequenceNode;
import com.norrolix.dem.client.service.dbtool.manager.ISequenceService;
import com.norrolix.dem.client.service.dbtool.manager.ISequenceServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Sequence;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

/** 该类定义创建、修改序列对话框 */
public class SequenceDialog extends DatabaseObjectDialog {
	private TextItem schNameText, startValText, incrementText, minValText,
			maxValText, currentValText, cacheExpText;
	private CommonCaseTextItem seqNameText;
	private CheckboxItem cycleCheckBox, orderCheckBox, cacheCheckBox;
	/**
	 * Asynchronous RPC proxy used for DDL preview and for creating or modifying the sequence.
	 */
	final ISequenceServiceAsync sequenceService = GWT
			.create(ISequenceService.class);
	/**
	 * In create mode this is the node's placeholder object; in modify mode it keeps the unedited
	 * state that buildModifyDDL and modifySequence compare against.
	 */
	private Sequence seq;// 对应当前序列节点的序列对象
	private Sequence tempSeq;// 用来存放临时创建的序列对象

	public SequenceDialog(int actionType, SequenceNode sequenceNode) {
		super(actionType, sequenceNode);
		seq = (Sequence) sequenceNode.getNodeObject();
		// When creating, edits go straight into the node's object, because there is no prior state
		// to keep.
		if (actionType == 1) {
			tempSeq = seq;
		} else {
			// When modifying, a separate object is filled from seq through reset, so later edits
			// to tempSeq leave seq as the baseline.
			tempSeq = new Sequence();
			tempSeq.reset(seq);
		}
	}

	@Override
	protected String getDialogImg() {
		return Images.SEQUENCE;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "序列";
	}

	@Override
	protected void createDialog() {
		DynamicForm generalForm = newPage("常规");
		// The three columns are 150, 150 and the remaining width. Most fields span all three,
		// while the cache checkbox and cache size field take one column each and share a row.
		generalForm.setNumCols(3);
		generalForm.setColWidths(new Object[] { 150, 150, "*" });

		schNameText = new TextItem();
		schNameText.setTitle("模式名");
		schNameText.setColSpan(3);
		schNameText.setWidth("100%");
		schNameText.setDisabled(true);
		schNameText.setWrapTitle(false);

		// The constructor argument is 0 when the double-quote preference is on and 1 otherwise.
		seqNameText = new CommonCaseTextItem(DEM.preference
				.getManagerPreference().isAddDoubleQuote() ? 0 : 1);
		seqNameText.setTitle("序列名");
		seqNameText.setColSpan(3);
		seqNameText.setWidth("100%");
		seqNameText.setWrapTitle(false);

		startValText = new TextItem();
		startValText.setTitle("起始值");
		startValText.setColSpan(3);
		startValText.setWidth("100%");
		startValText.setWrapTitle(false);

		incrementText = new TextItem();
		incrementText.setTitle("增量");
		incrementText.setColSpan(3);
		incrementText.setWidth("100%");
		incrementText.setWrapTitle(false);

		minValText = new TextItem();
		minValText.setTitle("最小值");
		minValText.setColSpan(3);
		minValText.setWidth("100%");
		minValText.setWrapTitle(false);

		maxValText = new TextItem();
		maxValText.setTitle("最大值");
		maxValText.setColSpan(3);
		maxValText.setWidth("100%");
		maxValText.setWrapTitle(false);

		// The current value field exists only in mode 2. Elsewhere currentValText stays null,
		// which checkFields relies on.
		if (actionType == 2) {
			currentValText = new TextItem();
			currentValText.setTitle("当前值");
			currentValText.setColSpan(3);
			currentValText.setWidth("100%");
			currentValText.setWrapTitle(false);
		}

		cacheCheckBox = new CheckboxItem("高速缓存");
		cacheCheckBox.setShowTitle(false);
		cacheCheckBox.setWrapTitle(false);
		cacheCheckBox.setColSpan(1);
		cacheCheckBox.setEndRow(false);
		// The cache size field is editable only while the checkbox is ticked. The handler reads
		// cacheExpText when a change event fires, after the field below has been assigned.
		cacheCheckBox.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if ((Boolean) event.getValue()) {
					cacheExpText.enable();
				} else {
					cacheExpText.disable();
				}
			}
		});

		cacheExpText = new TextItem();
		cacheExpText.setShowTitle(false);
		cacheExpText.setWrapTitle(false);
		cacheExpText.setHint("<nobr>(2~50000)</nobr>");
		cacheExpText.setDefaultValue("2");
		cacheExpText.setDisabled(true);
		cacheExpText.setColSpan(1);
		cacheExpText.setWidth("100%");
		// Typing is limited to digits, so a sign or decimal point cannot be entered for the cache
		// size.
		cacheExpText.setKeyPressFilter("[0-9]");

		cycleCheckBox = new CheckboxItem("循环");
		cycleCheckBox.setColSpan(3);
		cycleCheckBox.setWidth("100%");
		cycleCheckBox.setShowTitle(false);
		cycleCheckBox.setWrapTitle(false);

		orderCheckBox = new CheckboxItem("顺序");
		orderCheckBox.setColSpan(3);
		orderCheckBox.setWidth("100%");
		orderCheckBox.setShowTitle(false);
		orderCheckBox.setWrapTitle(false);

		if (actionType == 2) {
			generalForm.setFields(new FormItem[] { schNameText, seqNameText,
					startValText, incrementText, minValText, maxValText,
					currentValText, cacheCheckBox, cacheExpText, cycleCheckBox,
					orderCheckBox });
		} else {
			generalForm.setFields(new FormItem[] { schNameText, seqNameText,
					startValText, incrementText, minValText, maxValText,
					cacheCheckBox, cacheExpText, cycleCheckBox, orderCheckBox });
		}

		addDDLPage();
	}

	@Override
	protected void initDialog() {
		schNameText.setValue(CStringUtil.trimToEmpty(seq.getSchema().getName()));
		// In create mode only the schema name is filled and the other fields keep their defaults.
		if (actionType == 2) {
			seqNameText.setValue(seq.getName());
			// The name is locked when modifying, because modifySequence receives tempSeq with the
			// same name.
			seqNameText.setDisabled(true);
			startValText.setValue(seq.getStartValue());
			incrementText.setValue(seq.getIncrement());
			minValText.setValue(seq.getMinValue());
			maxValText.setValue(seq.getMaxValue());
			currentValText.setValue(seq.getCurrentValue());
			// When caching is off, the checkbox is left unset and the size field stays disabled
			// with its default "2".
			if (seq.isCache()) {
				cacheCheckBox.setValue(seq.isCache());
				cacheExpText.setDisabled(false);
				cacheExpText.setValue(seq.getCacheExp());
			}
			cycleCheckBox.setValue(seq.isCycle());
			orderCheckBox.setValue(seq.isOrder());
		}
	}

	@Override
	protected boolean checkFields(boolean check) {
		// 获取各个字段的值
		String seqName = CStringUtil.trimToEmpty(seqNameText
				.getValueAsString()), startValue = CStringUtil
				.trimToEmpty(startValText.getValueAsString()), increment = CStringUtil
				.trimToEmpty(incrementText.getValueAsString()), maxValue = CStringUtil
				.trimToEmpty(maxValText.getValueAsString()), minValue = CStringUtil
				.trimToEmpty(minValText.getValueAsString()), currentValue = (currentValText != null ? CStringUtil
				.trimToEmpty(currentValText.getValueAsString()) : null), cacheExp = CStringUtil
				.trimToEmpty(cacheExpText.getValueAsString());
		boolean isCycle = cycleCheckBox.getValueAsBoolean(), isCache = cacheCheckBox
				.getValueAsBoolean(), isOrder = orderCheckBox
				.getValueAsBoolean();

		// 判斷参数的有效性
		if (check) {
			if (CStringUtil.isEmpty(seqName)) {
				SimpleMessageDialog.openError("序列名不能为空!");
				selectPage(0);// 转向常规页
				seqNameText.focusInItem();
				return false;
			}
			// Length is counted in bytes, not characters, so a 128-byte name is rejected and the
			// limit is effectively 127.
			if (seqName.getBytes().length >= 128) {
				SimpleMessageDialog.openError("序列名长度不能超过128!");
				selectPage(0);
				seqNameText.focusInItem();
				return false;
			}
			if (CStringUtil.isNotEmpty(startValue)) {
				try {
					// A leading "+" is stripped before parsing, and the stripped text is what gets
					// stored. For example, "+5" is saved as "5". Stripping happens only when check
					// is true.
					if (startValue.startsWith("+")) {
						startValue = startValue.substring(1);
					}
					Long.parseLong(startValue);
				} catch (NumberFormatException e) {
					SimpleMessageDialog.openError("无效的起始值!");
					selectPage(0);
					startValText.focusInItem();
					return false;
				}
			}
			if (CStringUtil.isNotEmpty(increment)) {
				try {
					if (increment.startsWith("+")) {
						increment = increment.substring(1);
					}
					Long.parseLong(increment);
				} catch (NumberFormatException e) {
					SimpleMessageDialog.openError("无效的增量!");
					selectPage(0);
					incrementText.focusInItem();
					return false;
				}
			}
			if (CStringUtil.isNotEmpty(minValue)) {
				try {
					if (minValue.startsWith("+")) {
						minValue = minValue.substring(1);
					}
					Long.parseLong(minValue);
				} catch (NumberFormatException e) {
					SimpleMessageDialog.openError("无效的最小值!");
					selectPage(0);
					minValText.focusInItem();
					return false;
				}
				if (CStringUtil.isNotEmpty(startValue)) {
					// A start value below the minimum is refused. For example, start 3 with min 5
					// fails, while start 5 with min 5 passes.
					if (Long.parseLong(startValue) < Long.parseLong(minValue)) {
						SimpleMessageDialog.openError("最小值不能大于初始值!");
						selectPage(0);
						minValText.focusInItem();
						return false;
					}
				}
			}
			if (CStringUtil.isNotEmpty(maxValue)) {
				// This strip is outside the try block, unlike the other fields, but the effect is
				// the same.
				if (maxValue.startsWith("+")) {
					maxValue = maxValue.substring(1);
				}
				try {
					Long.parseLong(maxValue);
				} catch (NumberFormatException e) {
					SimpleMessageDialog.openError("无效的最大值!");
					selectPage(0);
					maxValText.focusInItem();
					return false;
				}
				if (CStringUtil.isNotEmpty(startValue)) {
					if (Long.parseLong(maxValue) < Long.parseLong(startValue)) {
						SimpleMessageDialog.openError("最大值不能小于初始值!");
						selectPage(0);
						maxValText.focusInItem();
						return false;
					}
				}
				if (CStringUtil.isNotEmpty(minValue)) {
					// Equal bounds are also refused. For example, min 10 with max 10 fails.
					if (Long.parseLong(maxValue) <= Long.parseLong(minValue)) {
						SimpleMessageDialog.openError("最小值不能大于或等于最大值!");
						selectPage(0);
						minValText.focusInItem();
						return false;
					}
				}
			}
			if (CStringUtil.isNotEmpty(currentValue)) {
				try {
					if (currentValue.startsWith("+")) {
						currentValue = currentValue.substring(1);
					}
					Long.parseLong(currentValue);
				} catch (NumberFormatException e) {
					SimpleMessageDialog.openError("无效的当前值!");
					selectPage(0);
					currentValText.focusInItem();
					return false;
				}
			}
			// Here the cache size is checked only for emptiness.
			if (isCache && CStringUtil.isEmpty(cacheExp)) {
				SimpleMessageDialog.openError("缓存大小不能为空!");
				selectPage(0);
				cacheExpText.focusInItem();
				return false;
			}
		}

		// Whatever was read, validated or not, replaces tempSeq's properties, so buildDDL and
		// okPressed see the values from the last checkFields call.
		tempSeq.setName(seqName);
		tempSeq.setIncrement(increment);
		tempSeq.setStartValue(startValue);
		tempSeq.setMaxValue(maxValue);
		tempSeq.setMinValue(minValue);
		tempSeq.setCurrentValue(currentValue);
		tempSeq.setCycle(isCycle);
		tempSeq.setCache(isCache);
		tempSeq.setCacheExp(cacheExp);
		tempSeq.setOrder(isOrder);

		return true;
	}

	@Override
	protected void buildDDL() {
		AsyncCallback<String> callback = new AsyncCallback<String>() {
			public void onSuccess(String result) {
				setDDL(result);
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败!", caught);
			}
		};
		// Creation previews the full DDL with the current quoting preference. Modification sends
		// both the edited and the original sequence so the service can build DDL from them.
		if (actionType == 1) {
			tempSeq.setAddDoubleQuote(DEM.preference.getManagerPreference()
					.isAddDoubleQuote());
			sequenceService.buildDDL(httpSession, tempSeq, callback);
		} else {
			sequenceService.buildModifyDDL(httpSession, tempSeq, seq, callback);
		}
	}

	@Override
	protected void okPressed() {
		// The quoting preference is copied onto tempSeq again at submit time, since the preference
		// may have changed after the preview.
		if (actionType == 1) {// 创建序列
			tempSeq.setAddDoubleQuote(DEM.preference.getManagerPreference()
					.isAddDoubleQuote());
			sequenceService.createSequence(httpSession, tempSeq,
					new AsyncCallback<Sequence>() {
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("创建序列失败!", caught);
							// Re-enables the dialog so the user can correct the input and retry.
							enableDialog();
						}

						public void onSuccess(Sequence result) {
							// The node takes the server's returned sequence, not tempSeq, before
							// the dialog is destroyed.
							dbObjectTreeNode.setNodeObject(result);
							addNewNode();
							destroy();
						}
					});
		} else {// 修改序列
			sequenceService.modifySequence(httpSession, tempSeq, seq,
					new AsyncCallback<Sequence>() {
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("修改序列失败!", caught);
							enableDialog();
						}

						public void onSuccess(Sequence result) {
							dbObjectTreeNode.setNodeObject(result);
							destroy();
						}
					});
		}
	}
}
