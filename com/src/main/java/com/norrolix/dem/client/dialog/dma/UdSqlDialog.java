/*
 * Dialog for creating (action type 1) or modifying (action type 2) a user-defined SQL monitor with
 * a name, description, frequency, timeout and SQL text. When editing, initDialog reloads the
 * record by id and fills the form. checkFields validates each input and copies it into the shared
 * udSql instance, which okPressed then sends to the create or modify service. A server rejection
 * that carries a SQL parse or column-mismatch code becomes a yes/no prompt; answering yes
 * resubmits with those server checks switched off. On success the dialog closes and asks its
 * parent, if any, to refresh.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.shared.Freq;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.AbstractFreqConfigDialog;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.UdSql;
import com.norrolix.dem.client.service.dma.IUdSqlService;
import com.norrolix.dem.client.service.dma.IUdSqlServiceAsync;
import com.norrolix.dem.shared.ShowableException;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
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

/*
 * 功能描述：自定义SQL对话框
 */
public class UdSqlDialog extends BaseDialog{
	
	private TextItem nameText;
	
	private TextAreaItem descItem;
	
	private TextItem  freqItem;
	
	private ButtonItem freqButtonItem;
	
	private TextItem timeoutItem;
	
	private CodeMirror codeMirror;
	
	private IUdSqlServiceAsync udSqlService = GWT.create(IUdSqlService.class);
	
	/**
	 * Single working copy shared by all methods: filled from the constructor argument or the
	 * server reply, overwritten field by field in checkFields, and sent as-is to the service
	 * together with the check flags set in okPressed and doOnFailure.
	 */
	private UdSql udSql = new UdSql();
	

	public UdSqlDialog(int actionType, UdSql udSql){
		super(null,actionType);
		if(actionType != 1){
			// For create the blank UdSql stays; otherwise the caller's values are copied in, so
			// getDialogTitle has the name and initDialog has the id.
			this.udSql.reset(udSql);
		}
	}
	
	@Override
	protected String getDialogImg() {
		return Images.FILE_SQL;
	}

	@Override
	protected String getDialogTitle() {
		StringBuilder sb = new StringBuilder(32);
		// The title reads create for 1 and modify for 2; any other action type gets only the base
		// label, and a non-empty name is appended in quotes.
		if(actionType == 1){
			sb.append("新建");
		}else if(actionType == 2){
			sb.append("修改");
		}
		sb.append("自定义SQL");
		if(CStringUtil.isNotEmpty(udSql.getName())){
			sb.append(new StringBuilder(" - \"").append(udSql.getName()).append("\"").toString());
		}
		return sb.toString();
	}
	
	@Override
	protected void createDialogArea(VLayout vl) {
		
		DynamicForm form = new DynamicForm();  
		form.setWidth100();  
		form.setHeight100(); 
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(5);  
		// Six columns: each field's title takes a column, so name and description span the rest of
		// their row. Frequency (title, field, button) and timeout (title, field, unit) share one
		// row because the button does not end it.
		form.setNumCols(6);  
		form.setColWidths("100", "*", "60", 100, "*", "60");  
	    vl.addMember(form); 
		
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
		// Frequency is read-only text that changes only through the 配置 button's dialog, which
		// writes the new string back here.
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
		// The key filter only blocks non-digit typing, so checkFields still parses the value,
		// since the text can be empty or too large.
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
		tipsItem.setValue("*SQL语句(单条或多条, 结果集单列或多列, 最后一条SQL的结果集首行数值类型列可用来配置告警及生成历史图表):");
		
		codeMirror = new CodeMirror(CIDGenerator.generate(),new Canvas[]{form,vl});
		codeMirror.setReLoadCursor(true);
		codeMirror.setShowLineNum(true);
		codeMirror.setShowTitle(false);
		codeMirror.setWidth("*");
		codeMirror.setHeight("*");
		codeMirror.setColSpan(6);
		
		form.setItems(
			nameText,
			descItem,
			freqItem,freqButtonItem,
			timeoutItem,timeoutUnitItem,
			tipsItem,
			codeMirror
		);

	
		freqButtonItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				Freq freq = null;
				// Existing text is parsed back into a Freq; an empty field starts the editor from
				// a one-entry default of 60.
				if(CStringUtil.isNotEmpty(freqItem.getValueAsString())){
					freq = new Freq(freqItem.getValueAsString());
				}else{
					freq = new Freq(new int[]{60});
				}
				AbstractFreqConfigDialog dialog = new AbstractFreqConfigDialog(freq, 60,null,false) {
					@Override
					protected void okPressed() {
						// Only the OK path writes the edited frequency back; closing the editor
						// any other way leaves the field unchanged.
						UdSqlDialog.this.freqItem.setValue(this.freq.toString());
						destroy();
					}
					@Override
					protected LinkedHashMap<String,String> getFreqTypeValues() {
						LinkedHashMap<String,String> valueMap = new LinkedHashMap<String,String>();
						valueMap.put("1","固定频率");
						valueMap.put("2","自定义");
						return valueMap;
					}
				};
				dialog.draw();	
			}
		});
		
	}

	@Override
	protected void initDialog() {
		if(actionType!=1){
			// Reloads the stored record by id rather than using the passed-in object; a null reply
			// leaves the form at its defaults.
			udSqlService.getUdSqlById(udSql.getId(), new AsyncCallback<UdSql>(){
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取自定义SQL信息失败!", caught);
				}
				@Override
				public void onSuccess(UdSql result) {
					if(result == null){
						return;
					}
					UdSqlDialog.this.udSql.reset(result);
					UdSqlDialog.this.nameText.setValue(UdSqlDialog.this.udSql.getName());
					UdSqlDialog.this.descItem.setValue(UdSqlDialog.this.udSql.getDescription());
					UdSqlDialog.this.freqItem.setValue(UdSqlDialog.this.udSql.getFrequence());
					UdSqlDialog.this.timeoutItem.setValue(UdSqlDialog.this.udSql.getTimeout());
					UdSqlDialog.this.codeMirror.setText(UdSqlDialog.this.udSql.getSql());
				}
				
			});
		}
	}

	@Override
	protected boolean checkFields() {
		// Checks run top to bottom and stop at the first failure, which shows an error and focuses
		// that field. Values that already passed stay copied into udSql.
		String value = nameText.getValueAsString();
		if(CStringUtil.isEmpty(value)){
			SimpleMessageDialog.openError("名称不能为空!");
			nameText.focusInItem();
			return false;
		}
		if(value.length()>128){
			SimpleMessageDialog.openError("名称长度不能超过128!");
			nameText.focusInItem();
			return false;
		}
		this.udSql.setName(value);
		value = descItem.getValueAsString();
		if(CStringUtil.isNotEmpty(value) && value.length()>1000){
			SimpleMessageDialog.openError("描述长度不能超过1000!");
			descItem.focusInItem();
			return false;
		}
		this.udSql.setDescription(value);

		value = freqItem.getValueAsString();
		if(CStringUtil.isEmpty(value)){
			SimpleMessageDialog.openError("频率不能为空!");
			freqItem.focusInItem();
			return false;
		}
		this.udSql.setFrequence(value);
		try {
			//validate value
			this.udSql.setTimeout((timeoutItem.getValue() == null ? null : Integer.valueOf(timeoutItem.getValueAsString())));
		} catch (Throwable e) {
			SimpleMessageDialog.openError("超时时间输入非法!");
			timeoutItem.focusInItem();
			return false;
		}
		value = codeMirror.getText();
		if(CStringUtil.isEmpty(value)){
			SimpleMessageDialog.openError("sql语句不能为空!");
			codeMirror.focusInItem();
			return false;
		}
		// Limits enforced here: name 1 to 128 characters, description optional and up to 1000, SQL
		// 1 to 8000.
		if(value.length()>8000){
			SimpleMessageDialog.openError("sql语句长度不能超过8000!");
			codeMirror.focusInItem();
			return false;
		}
		this.udSql.setSql(value);
		return true;
	}

	@Override
	protected void okPressed() {
		if(actionType == 1){
			// Create asks the server to check the SQL for errors; modify also asks it to check
			// that the result columns still match.
			udSql.setCheckIsError(true);
			udSqlService.createUdSql(udSql, new AsyncCallback<UdSql>(){
				@Override
				public void onSuccess(UdSql result) {
					destroy();
					afterOkPressed(result);
				}
				@Override
				public void onFailure(Throwable caught) {
					doOnFailure(caught, true);
				}
			});
		} else if(actionType == 2){
			udSql.setCheckIsError(true);
			udSql.setCheckColumnMatch(true);
			udSqlService.modifyUdSql(udSql, new AsyncCallback<UdSql>(){
				@Override
				public void onSuccess(UdSql result) {
					destroy();
					afterOkPressed(result);
				}
				@Override
				public void onFailure(Throwable caught) {
					doOnFailure(caught, false);
				}
			});
		}
	}
	/**
	 * compatible for modify and create udSql
	 * @param caught
	 * @param isCreate
	 */
	private void doOnFailure(Throwable caught, final boolean isCreate){
		// Anything other than a ShowableException is a plain failure: the message depends on
		// isCreate, and the buttons are re-enabled so the user can retry.
		if(!(caught instanceof ShowableException)){
			if(isCreate){
				SimpleMessageDialog.openError("添加自定义SQL监控失败!", caught);
			}else{
				SimpleMessageDialog.openError("修改自定义SQL监控失败!", caught);
			}
			enableButtonsAndHideWaiting();
			return;
		}
		ShowableException e = (ShowableException)caught;
		// A parse error lets the user confirm saving anyway. Answering 是 clears both check flags
		// in udSql and resends through create or modify; any other answer just re-enables the
		// dialog.
		if(e.getErrorCode() == ShowableException.UDSQL_PARSE_ERROR.getErrorCode()){
			SimpleMessageDialog.openQuestion("自定义SQL异常,确认是否保存?", caught, new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack(){
				@Override
				public void onButtonClick(String buttonId) {
					if(buttonId.equals("是")){
						udSql.setCheckIsError(false);
						udSql.setCheckColumnMatch(false);
						if(isCreate){
							udSqlService.createUdSql(udSql, new AsyncCallback<UdSql>(){
								@Override
								public void onSuccess(UdSql result) {
									destroy();
									afterOkPressed(result);
								}
								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("添加自定义SQL监控失败!", caught);
									enableButtonsAndHideWaiting();
								}
							});
						}else{
							udSqlService.modifyUdSql(udSql, new AsyncCallback<UdSql>(){
								@Override
								public void onSuccess(UdSql result) {
									destroy();
									afterOkPressed(result);
								}
								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("修改自定义SQL监控失败!", caught);
									enableButtonsAndHideWaiting();
								}
							});
						}
					}else{
						enableButtonsAndHideWaiting();
					}
				}
			});
		}else if(e.getErrorCode() == ShowableException.UDSQL_COLUMN_UNMATCH.getErrorCode()){
			// Only the modify path requests the column check, so on 是 the flags are cleared and
			// modifyUdSql is called again.
			SimpleMessageDialog.openQuestion("自定义SQL异常,可能对历史信息的显示存在影响,确认是否修改?", caught, new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack(){
				@Override
				public void onButtonClick(String buttonId) {
					if(buttonId.equals("是")){
						udSql.setCheckIsError(false);
						udSql.setCheckColumnMatch(false);
						udSqlService.modifyUdSql(udSql, new AsyncCallback<UdSql>(){
							@Override
							public void onSuccess(UdSql result) {
								destroy();
								afterOkPressed(result);
							}
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("修改自定义SQL监控失败!", caught);
								enableButtonsAndHideWaiting();
							}
						});
					}else{
						enableButtonsAndHideWaiting();
					}
				}
			});
		}else{
			// Any other error code is shown as a plain create or modify failure.
			if(isCreate){
				SimpleMessageDialog.openError("添加自定义SQL监控失败!", caught);
			}else{
				SimpleMessageDialog.openError("修改自定义SQL监控失败!", caught);
			}
			enableButtonsAndHideWaiting();
		}
	}
	
	protected void afterOkPressed(UdSql udSql){
		// Without a parent there is nothing to refresh; subclasses can override this method to use
		// the saved result.
		if(parent == null){
			return;
		}
		parent.refresh();
	}

}
