/*
 * A form dialog shared by creating (actionType 1) and modifying (actionType 2) a user-defined
 * script. It lays out the name, description, frequency, timeout and content fields, and in modify
 * mode initDialog loads the script by id to fill them. Frequency is read-only text that only a
 * frequency-config sub-dialog writes back. checkFields validates the fields in order and copies
 * each accepted value into udScript, stopping at the first failure with focus on that field.
 * okPressed then calls create or modify, and on success destroys the dialog and refreshes the
 * parent if one exists.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.shared.Freq;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.AbstractFreqConfigDialog;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.UdScript;
import com.norrolix.dem.client.service.dma.IUdScriptService;
import com.norrolix.dem.client.service.dma.IUdScriptServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;

/**
 * 新建/修改 自定义脚本 公用的对话框
 * 
 */
public class UdScriptDialog extends BaseDialog {

	/**
	 * 自定义脚本
	 */
	private UdScript udScript;
	// 名称
	private TextItem nameText;
	// 描述
	private TextAreaItem descItem;
	// 监控频率
	private TextItem freqItem;
	/**
	 * Opens the frequency configuration dialog; its click handler is attached after the form items
	 * are set.
	 */
	private ButtonItem freqButtonItem;
	// 超时时间
	private TextItem timeoutItem;
	// 脚本内容
	private TextAreaItem contentItem;
	
	/**
	 * An instance-level RPC proxy, created once per dialog.
	 */
	private IUdScriptServiceAsync udScriptService = (IUdScriptServiceAsync) GWT.create(IUdScriptService.class);

	public UdScriptDialog(int actionType, UdScript udScript) {
		// actionType, read throughout this class, is kept by the base class.
		super(null, actionType);
		this.udScript = new UdScript();
		// 1: 新建, 2: 修改
		if (actionType != 1) {
			// For any action type other than 1 the given script is copied in, and its id is what
			// initDialog uses to load the stored version.
			this.udScript.reset(udScript);
		}
	}

	@Override
	protected String getDialogImg() {
		return Images.FILE_SCRIPT;
	}

	@Override
	protected String getDialogTitle() {
		StringBuilder builder = new StringBuilder(32);
		
		// For example, modifying a script named "abc" gives 修改自定义脚本 - "abc"; an action type other
		// than 1 or 2 gets no prefix.
		if (actionType == 1) {
			builder.append("新建");
		} else if (actionType == 2) {
			builder.append("修改");
		}
		
		builder.append("自定义脚本");
		if (CStringUtil.isNotEmpty(udScript.getName())) {
			builder.append(new StringBuilder(" - \"").append(udScript.getName()).append("\""));
		}
		
		return builder.toString();
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(5);
		form.setNumCols(6);
		// Six columns let two title/field/extra triples share one row: frequency takes title,
		// field and button, and timeout takes title, field and unit. Name, description and content
		// span the whole width.
		form.setColWidths("100", "*", "60", 100, "*", "60");

		layout.addMember(form);
		
		nameText = new TextItem();
		nameText.setTitle("*名称");
		nameText.setShowTitle(true);
		nameText.setWidth("*");
		nameText.setColSpan(5);
		
		descItem = new TextAreaItem();
		descItem.setTitle("描述");
		descItem.setWidth("*");
		descItem.setHeight(80);
		descItem.setColSpan(5);
		
		freqItem = new TextItem();
		freqItem.setTitle("*监控频率");
		freqItem.setShowTitle(true);
		freqItem.setWidth("*");
		freqItem.setColSpan(1);
		// The field is disabled so only the config dialog can set it, yet checkFields still
		// requires it to be non-empty.
		freqItem.setDisabled(true);
		freqItem.setHint("通过'配置'进行编辑");
		freqItem.setShowHintInField(true);
		
		freqButtonItem = new ButtonItem("配置");
		freqButtonItem.setColSpan(1);
		freqButtonItem.setWidth("*");
		freqButtonItem.setStartRow(false);
		freqButtonItem.setEndRow(false);
		freqButtonItem.setShowTitle(false);
		
		timeoutItem = new TextItem();	
		timeoutItem.setTitle("*超时时间");
		timeoutItem.setShowTitle(true);
		timeoutItem.setColSpan(1);
		timeoutItem.setWidth("*");
		timeoutItem.setValue(0);
		// Only digit keys are accepted, so a minus sign cannot be typed; checkFields still guards
		// the parse.
		timeoutItem.setKeyPressFilter("[0-9]");
		timeoutItem.setHint("0表示不限制");
		timeoutItem.setShowHintInField(true);
		
		StaticTextItem timeoutUnitItem = new StaticTextItem();
		timeoutUnitItem.setValue("(S:>=0)");
		timeoutUnitItem.setShowTitle(false);
		timeoutUnitItem.setColSpan(1);
		timeoutUnitItem.setWidth("*");
		
		StaticTextItem tipsItem = new StaticTextItem();
		tipsItem.setWidth("*");
		tipsItem.setHeight(20);
		tipsItem.setColSpan(6);
		tipsItem.setShowTitle(false);
		tipsItem.setValue("*脚本内容(脚本退出码可用来配置告警及生成历史图表):");
		
		contentItem = new TextAreaItem();
		contentItem.setShowTitle(false);
		contentItem.setWidth("*");
		contentItem.setHeight("*");
		contentItem.setColSpan(6);
		
		form.setItems(nameText, descItem, freqItem, freqButtonItem, timeoutItem, timeoutUnitItem, tipsItem, contentItem);
		
		freqButtonItem.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				Freq freq = null;
				if (CStringUtil.isNotEmpty(freqItem.getValueAsString())) {
					freq = new Freq(freqItem.getValueAsString());
				} else {
					// With no frequency yet, the sub-dialog starts from a single value of 60.
					freq = new Freq(new int[] { 60 });
				}

				// 监控频率配置对话框
				AbstractFreqConfigDialog dialog = new AbstractFreqConfigDialog(freq, 60, null, false) {
					@Override
					protected void okPressed() {
						// Stores the sub-dialog's frequency as a string; the next click passes
						// this same text to new Freq(String).
						UdScriptDialog.this.freqItem.setValue(this.freq.toString());
						destroy();
					}
					
					@Override
					protected LinkedHashMap<String, String> getFreqTypeValues() {
						LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
						// Only these two frequency types are offered.
						valueMap.put("1", "固定频率");
						valueMap.put("2", "自定义");
						return valueMap;
					}
				};
				dialog.draw();
			}
		});
	}

	@Override
	protected void initDialog() {
		// Only modify mode loads data; in create mode the fields stay blank except timeout, which
		// starts at 0.
		if (actionType == 2) {
			// 获取自定义脚本信息
			udScriptService.getUdScriptById(udScript.getId(), new AsyncCallback<UdScript>() {
				public void onSuccess(UdScript result) {
					if (result == null) {
						return;
					}
					
					udScript.reset(result);		
					// 设置名称、描述、频率等的值
					nameText.setValue(udScript.getName());				
					descItem.setValue(udScript.getDescription());
					freqItem.setValue(udScript.getFrequence());
					timeoutItem.setValue(udScript.getTimeout());
					
					// 展示监控的脚本内容
					contentItem.setValue(udScript.getContent());
				}

				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取自定义脚本信息失败!", caught);
				}
			});
		}
	}

	@Override
	protected boolean checkFields() {
		
		String value = nameText.getValueAsString();
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("名称不能为空!");
			nameText.focusInItem();
			return false;
		}
		// The limit is 128 characters, so a name of exactly 128 passes.
		if (value.length() > 128) {
			SimpleMessageDialog.openError("名称长度不能超过128!");
			nameText.focusInItem();
			return false;
		}
		udScript.setName(value);
		
		value = descItem.getValueAsString();
		// The description is optional; an empty value is stored as it is, and only lengths over
		// 1000 are rejected.
		if (CStringUtil.isNotEmpty(value) && value.length() > 1000) {
			SimpleMessageDialog.openError("描述长度不能超过1000!");
			descItem.focusInItem();
			return false;
		}
		udScript.setDescription(value);
		
		value = freqItem.getValueAsString();
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("频率不能为空!");
			freqItem.focusInItem();
			return false;
		}
		udScript.setFrequence(value);
		
		try {
			// A null field value stores a null timeout. Text that does not parse, or overflows an
			// int such as "99999999999", makes Integer.valueOf throw, and the catch reports it as
			// invalid input.
			udScript.setTimeout((timeoutItem.getValue() == null ? null : Integer.valueOf(timeoutItem.getValueAsString())));
		} catch (Throwable e){
			SimpleMessageDialog.openError("超时时间输入非法!");
			timeoutItem.focusInItem();
			return false;
		}
		
		value = contentItem.getValueAsString();
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("脚本不能为空!");
			contentItem.focusInItem();
			return false;
		}
		// Script content may be up to 8000 characters; 8001 is rejected.
		if (value.length() > 8000) {
			SimpleMessageDialog.openError("脚本长度不能超过8000!");
			contentItem.focusInItem();
			return false;
		}
		udScript.setContent(value);
		
		return true;
	}

	@Override
	protected void okPressed() {
		if (actionType == 1) {
			udScriptService.createUdScript(udScript, new AsyncCallback<UdScript>() {
				public void onSuccess(UdScript result) {
					
					destroy();
					// Receives the script returned by the server, not the local copy, and runs
					// after the dialog is destroyed.
					afterOkPressed(result);
				}

				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("添加自定义脚本监控失败!", caught);
					enableButtonsAndHideWaiting();
				}
			});
		} else if (actionType == 2) {
			udScriptService.modifyUdScript(udScript, new AsyncCallback<UdScript>() {
				public void onSuccess(UdScript result) {
					destroy();
					afterOkPressed(result);
				}

				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改自定义脚本监控失败!", caught);
					enableButtonsAndHideWaiting();
				}
			});
		}
	}

	protected void afterOkPressed(UdScript udScript) {
		// Without a parent there is nothing to refresh.
		if (parent == null) {
			return;
		}

		parent.refresh();
	}
	
}
