/*
 * Shows one estimate statistic as a read-only advice dialog. A header label gives the object type,
 * name, schema and compatibility result, a second label gives the step sequence, and a form below
 * holds a read-only code editor for the converted SQL or DDL (only when dest SQL is present)
 * followed by a disabled text area with the manual editing advice. Each load of the editor calls
 * refreshErrorMark, which puts a gutter marker on the dest error row and underlines the error
 * text. The statistic and item type are fixed in the constructor and read while the area is built;
 * initDialog does nothing.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.estimate;

import com.norrolix.common.codemirror.CodeMirrorLoadHandle;
import com.norrolix.common.codemirror.CodeMirrorUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估结果-查看修改建议
 */
public class EstimateAdviseDialog extends BaseDialog {

	/**
	 * Supplies every value shown in the dialog; getDialogTitle and createDialogArea read it
	 * without a null check, so it must be non-null.
	 */
	private EstimateStatistic estimateStatistic;
	/**
	 * Decides the type shown in the header label and whether name and schema appear there, apart
	 * from the statistic's own object type, which only the dialog title and editor title use.
	 */
	private int itemType;

	public EstimateAdviseDialog(EstimateStatistic estimateStatistic, int itemType) {
		this.estimateStatistic = estimateStatistic;
		this.itemType = itemType;
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected String getDialogImg() {
		return Images.INFORMATION;
	}

	@Override
	protected String getDialogTitle() {
		// A negative object type means the statistic is for a SQL statement rather than a named
		// object, so the title omits the type and the name.
		if(estimateStatistic.getObjectType()<0){
			// SQL
			return "修改建议_SQL";
		}else{
			// For a non-negative type the title joins the prefix, the type text, an underscore and
			// the object name, so an object named ORDERS ends in _ORDERS.
			return new StringBuilder("修改建议_").append(IPluginPageConstant.getItemTypeStr(estimateStatistic.getObjectType())).append("_").append(estimateStatistic.getObjectName()).toString();	
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void createDialogArea(VLayout parent) {
		Label label = new Label();
		label.setWidth100();
		label.setHeight(30);
		label.setWrap(false);
		parent.addMember(label);
		StringBuilder content = new StringBuilder();
		// Each field is a formatted title, two HTML blank spaces and the value; the built string
		// is set as the label's HTML contents.
		content.append(StyleUtil.formatAsFormTitle("对象类型")).append(CStringUtil.getHtmlBlankSpace(2)).append(IPluginPageConstant.getItemTypeStr(itemType));
		// 23: SQL类型
		if (itemType != 23) {
			content.append(CStringUtil.getHtmlBlankSpace(2));
			content.append(StyleUtil.formatAsFormTitle("对象名")).append(estimateStatistic.getObjectName());
			// The schema is added only when non-empty, so a blank schema leaves no empty field
			// title in the header.
			if (CStringUtil.isNotEmpty(estimateStatistic.getSchemaName())) {
				content.append(CStringUtil.getHtmlBlankSpace(2));
				content.append(StyleUtil.formatAsFormTitle("所属模式")).append(estimateStatistic.getSchemaName());
			}
		}
		content.append(CStringUtil.getHtmlBlankSpace(2));
		content.append(StyleUtil.formatAsFormTitle("兼容情况")).append(StyleUtil.colorString(IPluginPageConstant.getEstimateResultStr(estimateStatistic.getEstimateResult()),
				IPluginPageConstant.getEstimateResultColor(estimateStatistic.getEstimateResult())));
		label.setContents(content.toString());
		// The label variable is reused for a second fixed-height row that holds the step sequence.
		label = new Label();
		label.setWidth100();
		label.setHeight(30);
		label.setWrap(false);
		parent.addMember(label);
		content = new StringBuilder();

		content.append(StyleUtil.formatAsFormTitle("修改建议"));
		content.append(CStringUtil.getHtmlBlankSpace(2));
		// The step numbers depend on whether an automatic conversion exists. With dest SQL the
		// steps read "1.自动转换" and "2.手动编辑"; without it, manual editing becomes step 1.
		int index = 1;
		if (CStringUtil.isNotEmpty(estimateStatistic.getDestSql())) {
			content.append(StyleUtil.cusColorString("#FFFFFF", "#82B366", new StringBuilder(String.valueOf(index++)).append(".").append("自动转换").toString(), false, false, "50px", "100%",
					false,null,false));
			content.append("=======>");
		}
		content.append(StyleUtil.cusColorString("#FFFFFF", "#FFB366", new StringBuilder(String.valueOf(index++)).append(".").append("手动编辑").toString(), false, false, "11px", "100%", false,null,false));
		label.setContents(content.toString());

		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setPadding(0);
		form.setCellPadding(0);
		form.setNumCols(2);
		form.setTitleOrientation(TitleOrientation.TOP);
		parent.addMember(form);

		List<FormItem> items = new ArrayList<FormItem>();
		// The numbering restarts here so the editor and text area titles match the step numbers in
		// the label above.
		index = 1;
		if (CStringUtil.isNotEmpty(estimateStatistic.getDestSql())) {
			final CodeMirror sqlCodeMirror = new CodeMirror(CIDGenerator.generate(), new Canvas[] {form, parent});
			sqlCodeMirror.setGutterType(3);
			sqlCodeMirror.setShowTitle(true);
			sqlCodeMirror.setWrapTitle(false);
			sqlCodeMirror.setTitle(StyleUtil.colorString(new StringBuilder(String.valueOf(index++)).append(".").append("自动转换").append("后").append((estimateStatistic.getObjectType() < 0? "SQL" : "DDL")).toString(), "#82B366"));
			sqlCodeMirror.setReadOnly(true);
			sqlCodeMirror.setShowBorder(true);
			sqlCodeMirror.setShowLineNum(true);
			sqlCodeMirror.setShowSqlHyperlink(false);
			sqlCodeMirror.setReLoadCursor(true);
			sqlCodeMirror.setWidth("*");
			sqlCodeMirror.setHeight("*");
			sqlCodeMirror.setColSpan(2);
			String sql = estimateStatistic.getDestSql();
			sqlCodeMirror.setText(sql == null ? "" : CStringUtil.trim(sql));
			items.add(sqlCodeMirror);
			// The error mark is applied once on first load and again on every later load, because
			// a reload of the editor would clear the earlier marks.
			sqlCodeMirror.addOnceLoadHandle(new CodeMirrorLoadHandle() {
				@Override
				public void handle() {
					refreshErrorMark(false, sqlCodeMirror);
				}
			});
			sqlCodeMirror.addLoadHandle(new CodeMirrorLoadHandle() {
				@Override
				public void handle() {
					refreshErrorMark(false, sqlCodeMirror);
				}
			});
		}
		TextAreaItem item = new TextAreaItem();
		// index is read here without being incremented, so this title carries 2 after the editor
		// and 1 when there is no dest SQL.
		item.setTitle(StyleUtil.colorString(new StringBuilder(String.valueOf(index)).append(".").append("手动编辑").append("建议").toString(), "#FFB366"));
		item.setDisabled(true);
		item.setColSpan(2);
		item.setWidth("*");
		// Left empty when there is no exception, so the manual editing area shows nothing instead
		// of the text "null".
		if (estimateStatistic.getDestException() != null) {
			item.setValue(new StringBuilder(String.valueOf(estimateStatistic.getDestException())).append(",建议参考相关手册介绍手动编辑").toString());
		}
		items.add(item);
		form.setItems(items.toArray(new FormItem[] {}));
	}

	@SuppressWarnings("rawtypes")
	private void refreshErrorMark(boolean isSrc, final CodeMirror sqlCodeMirror) {
		// isSrc picks the source or the dest error fields; the calls in this class pass false, so
		// the dest fields are used.
		int errorRow = isSrc ? estimateStatistic.getSourceErrorLine() : estimateStatistic.getDestErrorLine();
		// A negative row means no error position is known, so neither the marker nor the underline
		// is drawn.
		if (errorRow < 0) {
			return;
		}
		CodeMirrorUtil.createPreCompileErrors(sqlCodeMirror.getCodeMirrorJSObject(), errorRow, createPreCompileErrorHtml());

		int errorCol = isSrc ? estimateStatistic.getSourceErrorCol() : estimateStatistic.getDestErrorCol();
		String errText = isSrc ? estimateStatistic.getSourceErrorText() : estimateStatistic.getDestErrorText();
		int errorTextLen = errText == null ? 0 : errText.length();
		// The underline needs both a known column and non-empty error text, and spans the text
		// length on the error row: row 4, column 7 and text DUAL underline from column 7 to column
		// 11.
		if (errorCol != -1 && errorTextLen > 0) {
			CodeMirrorUtil.underlineText(sqlCodeMirror.getCodeMirrorJSObject(), errorRow, errorCol, errorRow, errorCol + errorTextLen);
		}
	}

	/**
	 * 生成预编译错误html
	 */
	private String createPreCompileErrorHtml() {
		// The returned HTML wraps the precompile error image in a div with 1px vertical padding
		// and serves as the gutter marker content.
		StringBuilder sb = new StringBuilder();
		sb.append("<div style=\"padding:1px 0px; \">");
		sb.append(StyleUtil.imgHTML(Images.PRE_COMPILE_ERROR));
		sb.append("</div>");
		return sb.toString();
	}

	@Override
	protected void initDialog() {

	}
}
