/*
 * Dialog for hand-editing the body of a CREATE TABLE statement for a table in a transform, and for
 * choosing the table's type. initDialog fills the type selector from the Table and loads the body,
 * either from a server-built definition or from the body stored on the Table. The type selector
 * writes its choice straight into the Table. Preview and OK both fetch a fresh statement head for
 * that Table, so the head follows the current type. OK hands the old full SQL, the new head and
 * the edited body to afterOk, an empty hook for subclasses.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;

public class EditSqlDialog extends BaseDialog {
	private long transfromerId;
	private Table table;
	private CodeMirror sqlViewer;
	private SelectItem tableTypeRadioItem;
	/**
	 * Head plus body as loaded in initDialog; edits do not change it, and it reaches afterOk as
	 * the old statement.
	 */
	private String sql;
	/**
	 * Only this body part is edited in sqlViewer; the head always comes from the server.
	 */
	private String createTableSqlBody;
	// 得到RPC服务
	protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);

	public EditSqlDialog(long transfromerId, Table table) {
		this.transfromerId = transfromerId;
		this.table = table;
	}

	@Override
	protected String getDialogTitle() {
		return "手工编辑建表语句";
	}

	@Override
	protected int getDialogSize() {
		return 5;
	}

	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(550);
		setHeight(440);
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(2);
		form.setPadding(5);
		layout.addMember(form);
		StaticTextItem labelItem = new StaticTextItem();// 提示
		labelItem.setTitle("注意");
		labelItem.setShowTitle(false);
		labelItem.setWrapTitle(false);
		labelItem.setWrap(false);
		labelItem.setValue("注意:如果你手动编辑下面的SQL语句,将不能再在映射页修改列信息");
		labelItem.setWidth("*");
		labelItem.setColSpan(2);
		tableTypeRadioItem = new SelectItem();
		tableTypeRadioItem.setTitle("表类型");
		tableTypeRadioItem.setTitleOrientation(TitleOrientation.LEFT);
		tableTypeRadioItem.setWidth("*");
		tableTypeRadioItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// tempType is cleared first, so only choosing 1 leaves the table marked temporary;
				// choosing 19 or 0 writes the matching db type.
				table.setTempType(0);
				String value=tableTypeRadioItem.getValueAsString();
				// The value map offers only the keys 0, 1 and 19, so parseInt gets a numeric
				// string once initDialog has set a value.
				int type=Integer.parseInt(value);
				if(type==1){
					table.setTempType(1);
				}else if(type==19){
					table.setTableDbType(19);
				}else{
					table.setTableDbType(0);
				}
			}
		});
		// The editor gets a generated id and the form and layout it sits in;
		// addDrawAndResizedHandler, called after setFields, ties its sizing to them.
		sqlViewer =new CodeMirror(CIDGenerator.generate(), new Canvas[]{form,layout});
		sqlViewer.setTitle("表结构");
		sqlViewer.setTitleOrientation(TitleOrientation.TOP);
		sqlViewer.setShowBorder(true);
		sqlViewer.setShowLineNum(false);
		sqlViewer.setWidth("100%");
		sqlViewer.setHeight("100%");
		sqlViewer.setColSpan(2);

		ButtonItem viewSQLBtn = new ButtonItem();
		viewSQLBtn.setTitle("预览...");
		viewSQLBtn.setWidth(60);
		viewSQLBtn.setColSpan(2);
		viewSQLBtn.setAlign(Alignment.RIGHT);
		viewSQLBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				//建表语句头
				dtsService.getTableSqlHead(DtsModeType.TRANSFORM,transfromerId,table, false, new AsyncCallback<String>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("拼写创建脚本出错!",caught);
					}
					@Override
					public void onSuccess(String createTableSqlHead) {
						// The preview joins the freshly fetched head and the current editor text
						// with nothing in between; for example, head H and body B give HB.
						ViewSqlDialog dlg=new ViewSqlDialog(createTableSqlHead+sqlViewer.getText());
						dlg.draw();
					}
				});
			}
		});
		form.setFields(labelItem,tableTypeRadioItem, sqlViewer,viewSQLBtn);
		sqlViewer.addDrawAndResizedHandler(form, layout);
	}
	//获取表类型的SQL语句
	protected String buildTableTypeSQL() {
		// Maps the selected type to a keyword fragment padded with spaces: 1 gives GLOBAL
		// TEMPORARY, 19 gives HUGE, and any other value gives an empty string.
		String value=tableTypeRadioItem.getValueAsString();
		int type=Integer.parseInt(value);
		if(type==1){
			return " GLOBAL TEMPORARY ";//临时表
		}else if(type==19){
			return " HUGE ";
		}else{
			return "";
		}
	}

	@Override
	protected void initDialog() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// 普通
		map.put("0", "普通表");
		map.put("1", "临时表");
		map.put("19", "HUGE表");
		tableTypeRadioItem.setValueMap(map);
		// A table marked temporary shows as 1 even when it is also a huge table.
		if(table.getTempType()==1){
			tableTypeRadioItem.setValue("1");
		}else if (table.isHugeTable()){
			tableTypeRadioItem.setValue("19");
		}else{
			tableTypeRadioItem.setValue("0");
		}
		if(table.isDefinitionAutoGenerated()){
			dtsService.getTableCreateSql(DtsModeType.TRANSFORM,transfromerId,table,false, new AsyncCallback<String[]>() {
				@Override
				public void onSuccess(String[] result) {
					createTableSqlBody=result[1];//真正的建表语句
					sql=result[0]+createTableSqlBody;
					sqlViewer.setText(createTableSqlBody);

				}
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("拼写表定义出错!",caught);
				}
			});
		}else{
			dtsService.getTableSqlHead(DtsModeType.TRANSFORM,transfromerId,table, false, new AsyncCallback<String>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取表定义出错!",caught);
				}
				@Override
				public void onSuccess(String head) {
					createTableSqlBody= table.getCreateTableSqlBody();
					sql=head+createTableSqlBody;
					sqlViewer.setText(createTableSqlBody);
				}
			});
		}

	}
	/**
	 * The edited body is read only after the head request succeeds; if the request fails, the
	 * dialog stays open and afterOk is not called.
	 */
	@Override
	protected void okPressed() {
		//建表语句头
		dtsService.getTableSqlHead(DtsModeType.TRANSFORM,transfromerId,table, false, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String createTableSqlHead) {
				createTableSqlBody=sqlViewer.getText();
				// The dialog is destroyed before afterOk runs, so overrides get the head and body
				// through the arguments rather than from the editor.
				EditSqlDialog.this.destroy();
				afterOk(sql, createTableSqlHead,createTableSqlBody);
			}
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取目的对象名出错!",caught);
			}
		});
	}

	/**
	 * Empty here; subclasses override it to apply the result, receiving the statement as first
	 * loaded along with the new head and the edited body.
	 */
	protected void afterOk(String oldSql,String newCreateTableSqlHead, String newCreateTableSqlBody) {
		//添加方法实现
	}

}
