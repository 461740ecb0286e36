/*
 * Shows one estimate result in a dialog: a header line with the object type, the object name and
 * schema for non-SQL objects, and the coloured compatibility result, above a tab set holding the
 * source text and, for results 2 and 3, the converted text. Every method reads the shared
 * EstimateStatistic passed to the constructor. createTab builds a read-only CodeMirror editor and
 * a toolstrip for each tab, and marks the stored error position once the editor loads. The
 * converted tab also gets an edit/reset toggle and a check button that sends the current editor
 * text to the DTS service together with estimateId.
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
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.toolbar.ToolStripButton;

public class EstimateSqlDialog extends BaseDialog {

	/**
	 * RPC proxy used only by the check button on the converted tab.
	 */
	private IDtsService2Async dtsService = GWT.create(IDtsService2.class);
	private EstimateStatistic estimateStatistic;
	/**
	 * True selects the source tab and false selects the converted tab; see the XOR test in
	 * createTab.
	 */
	private boolean viewSource;
	protected long estimateId;
	protected int itemType;

	/**
	 * @param estimateId
	 * @param itemType
	 *            对象类型，23为评估SQL
	 * @param estimateStatistic
	 *            评估结果统计信息类
	 * @param viewSource
	 *            是否查看source
	 */
	public EstimateSqlDialog(long estimateId, int itemType, EstimateStatistic estimateStatistic, boolean viewSource) {
		this.estimateId = estimateId;
		this.itemType = itemType;
		this.estimateStatistic = estimateStatistic;
		this.viewSource = viewSource;
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected String getDialogImg() {
		return Images.DETAIL;
	}

	@Override
	protected String getDialogTitle() {
		// Item type 23 is an SQL estimate and gets a fixed title. Any other type gets a DDL title
		// built from its item type string.
		if (itemType == 23) {
			return "评估SQL";
		}
		return ("评估对象DDL_" + IPluginPageConstant.getItemTypeStr(itemType));
	}

	@Override
	protected void createDialogArea(VLayout dialogLayout) {
		// 信息区域
		Label statusLabel = new Label();
		statusLabel.setWidth100();
		statusLabel.setHeight(30);
		statusLabel.setWrap(false);

		dialogLayout.addMember(statusLabel);
		StringBuilder statusSb = new StringBuilder();
		statusSb.append(CStringUtil.getHtmlBlankSpace(2)).append(StyleUtil.formatAsFormTitle("对象类型")).append(IPluginPageConstant.getItemTypeStr(itemType));
		// A negative object type marks an SQL estimate, so the name and schema parts appear only
		// for real database objects.
		if (estimateStatistic.getObjectType() >= 0) {
			// 非评估SQL
			statusSb.append(CStringUtil.getHtmlBlankSpace(2));
			statusSb.append(StyleUtil.formatAsFormTitle("对象名")).append(estimateStatistic.getObjectName());
			if (CStringUtil.isNotEmpty(estimateStatistic.getSchemaName())) {
				statusSb.append(CStringUtil.getHtmlBlankSpace(2));
				statusSb.append(StyleUtil.formatAsFormTitle("所属模式")).append(estimateStatistic.getSchemaName());
			}
		}
		statusSb.append(CStringUtil.getHtmlBlankSpace(2));
		statusSb.append(StyleUtil.formatAsFormTitle("兼容情况")).append(StyleUtil.colorString(IPluginPageConstant.getEstimateResultStr(estimateStatistic.getEstimateResult()),
				IPluginPageConstant.getEstimateResultColor(estimateStatistic.getEstimateResult())));
		statusLabel.setContents(statusSb.toString());

		// 显示内容区域
		TabSet tabSet = new TabSet();
		tabSet.setWidth100();
		tabSet.setHeight100();
		tabSet.setCanEditTabTitles(false);
		dialogLayout.addMember(tabSet);
		// 创建原始对象
		createTab(tabSet, true);

		// 创建转换对象
		if (estimateStatistic.getEstimateResult() == 2 || estimateStatistic.getEstimateResult() == 3) {
			createTab(tabSet, false);
		}
	}

	private void createTab(TabSet tabSet, final boolean source) {
		// The title depends on two things: whether the object type is negative (SQL or DDL) and
		// which side of the conversion the tab shows.
		String title = "";
		if (estimateStatistic.getObjectType() < 0) {
			// 评估SQL
			if (source) {
				title = "原SQL";
			} else {
				title = "转换后SQL";
			}
		} else {
			// 非评估SQL
			if (source) {
				title = "原DDL";
			} else {
				title = "转换后DDL";
			}
		}
		final Tab tab = new Tab(title);
		tab.setIcon(Images.SQL, 16);
		tabSet.addTab(tab);

		VLayout vlayout = new VLayout();
		vlayout.setHeight100();
		vlayout.setWidth100();
		tab.setPane(vlayout);

		DynamicForm form = new DynamicForm();

		form.setWidth100();
		form.setHeight100();
		form.setPadding(0);
		form.setCellPadding(0);
		vlayout.addMember(form);

		// The editor gets a freshly generated id and both the form and the layout canvases it is
		// placed in.
		final CodeMirror sqlCodeMirror = new CodeMirror(CIDGenerator.generate(), new Canvas[] { form, vlayout });
		sqlCodeMirror.setGutterType(3);

		sqlCodeMirror.setShowTitle(false);
		sqlCodeMirror.setReadOnly(true);
		sqlCodeMirror.setShowBorder(true);
		sqlCodeMirror.setShowLineNum(true);
		sqlCodeMirror.setShowSqlHyperlink(false);
		sqlCodeMirror.setReLoadCursor(true);
		sqlCodeMirror.setWidth("*");
		sqlCodeMirror.setHeight("*");
		sqlCodeMirror.setColSpan(2);

		String sql = source ? estimateStatistic.getSourceSql() : estimateStatistic.getDestSql();
		// Null text is shown as an empty editor, and the stored text is trimmed before display.
		sqlCodeMirror.setText(sql == null ? "" : CStringUtil.trim(sql));

		CanvasItem canvasItem = new CanvasItem();
		canvasItem.setShowTitle(false);
		canvasItem.setColSpan(2);
		canvasItem.setWidth("*");

		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setBorder("unBorderTop");
		createToolStrip(toolStrip, sqlCodeMirror, source);
		canvasItem.setCanvas(toolStrip);

		form.setItems(new FormItem[] { sqlCodeMirror, canvasItem });

		// 刷新错误信息
		sqlCodeMirror.addOnceLoadHandle(new CodeMirrorLoadHandle() {
			public void handle() {
				refreshErrorMark(source, sqlCodeMirror);
			}
		});
		sqlCodeMirror.addLoadHandle(new CodeMirrorLoadHandle() {
			public void handle() {
				refreshErrorMark(source, sqlCodeMirror);
			}
		});
		// 选中与viewSource对应的Tab
		if (!(viewSource ^ source)) {
			tabSet.selectTab(tab);
		}

	}

	/**
	 * Reads the row, column and error text of the tab's side. It adds a gutter marker at the row,
	 * then underlines the error text when a column is known.
	 */
	private void refreshErrorMark(boolean source, CodeMirror sqlCodeMirror) {
		int errorRow = source ? estimateStatistic.getSourceErrorLine() : estimateStatistic.getDestErrorLine();
		// A negative row means no error was recorded, so neither a marker nor an underline is
		// drawn.
		if (errorRow < 0) {
			return;
		}
		CodeMirrorUtil.createPreCompileErrors(sqlCodeMirror.getCodeMirrorJSObject(), errorRow, createPreCompileErrorHtml());

		int errorCol = source ? estimateStatistic.getSourceErrorCol() : estimateStatistic.getDestErrorCol();
		String errText = source ? estimateStatistic.getSourceErrorText() : estimateStatistic.getDestErrorText();
		int errorTextLen = errText == null ? 0 : errText.length();
		// The underline runs from errorCol to errorCol plus the text length on one row. For
		// example, column 7 with a 6-character error text underlines columns 7 to 13. A missing
		// column (-1) or empty text leaves only the gutter marker.
		if (errorCol != -1 && errorTextLen > 0) {
			CodeMirrorUtil.underlineText(sqlCodeMirror.getCodeMirrorJSObject(), errorRow, errorCol, errorRow, errorCol + errorTextLen);
		}

	}

	/**
	 * Builds the HTML for the gutter marker: the pre-compile error image inside a div with 1px
	 * vertical padding.
	 */
	private String createPreCompileErrorHtml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<div style=\"padding:1px 0px; \">");
		sb.append(StyleUtil.imgHTML(Images.PRE_COMPILE_ERROR));
		sb.append("</div>");
		return sb.toString();
	}

	/**
	 * 创建ToolStrip
	 */
	private void createToolStrip(ToolStrip toolStrip, final CodeMirror sqlCodeMirror, final boolean source) {
		final Label statusLabel = new Label();
		statusLabel.setWrap(false);
		statusLabel.setWidth(600);
		statusLabel.setOverflow(Overflow.CLIP_H);
		statusLabel.setContents(CStringUtil.getHtmlBlankSpace(2));
		toolStrip.addMember(statusLabel);

		// The fill pushes the buttons added later to the right end of the strip, after the 600px
		// status label.
		toolStrip.addFill();

		refreshStatusContent(statusLabel, source);

		// 原始对象没有修改和校验按钮
		if (source) {
			return;
		}

		final ToolStripButton editButton = new ToolStripButton();
		editButton.setTitle("修改");
		editButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The button title holds the mode. "修改" means the editor is read-only, and a click
				// makes it editable. "重置" means editing is on, and a click restores the status
				// text, read-only mode and the stored text, discarding the edits.
				if (editButton.getTitle().equals("修改")) {
					statusLabel.setContents(CStringUtil.getHtmlBlankSpace(2) + "修改中...");
					sqlCodeMirror.setReadOnlyInRuntime(false);
					sqlCodeMirror.enable();
					editButton.setTitle("重置");
				} else {
					refreshStatusContent(statusLabel, source);
					sqlCodeMirror.setReadOnlyInRuntime(true);
					sqlCodeMirror.disable();
					editButton.setTitle("修改");

					// Source tabs return before any buttons are created, so this branch always
					// reloads the stored converted text.
					String sql = source ? estimateStatistic.getSourceSql() : estimateStatistic.getDestSql();
					sqlCodeMirror.setText(sql == null ? "" : sql);
				}
			}
		});
		toolStrip.addButton(editButton);

		ToolStripButton checkButton = new ToolStripButton();
		checkButton.setTitle("校验");
		checkButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Sends whatever is in the editor now, including unsaved edits. Success opens the
				// compatible message; an RPC failure opens the incompatible message with the
				// caught error.
				dtsService.estimateCheckSql(estimateId, sqlCodeMirror.getText(), new AsyncCallback<Boolean>() {
					public void onSuccess(Boolean result) {
						SimpleMessageDialog.openInformation("兼容!");
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("不兼容!", caught);
					}
				});
			}
		});
		toolStrip.addButton(checkButton);
	}

	/**
	 * Only result 3 (incompatible) and result 0 (unknown) set text here. Any other result leaves
	 * the label's current contents as they are.
	 */
	private void refreshStatusContent(Label statusLabel, boolean source) {
		String exception = null;
		if (source) {
			exception = estimateStatistic.getSourceException();
		} else {
			exception = estimateStatistic.getDestException();
		}

		if (estimateStatistic.getEstimateResult() == 3) {
			if (source) {
				StringBuilder sb = new StringBuilder();
				sb.append("不支持的语法(").append(exception == null ? null : exception).append(")");
				statusLabel.setContents(StyleUtil.formatAsFormTitle("不兼容原因") + StyleUtil.colorString(sb.toString(), "#B85450"));
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("尝试转换失败");
				// Exception detail is shown only when converted text exists and an exception was
				// recorded; otherwise the message just says the conversion attempt failed.
				if (CStringUtil.isNotEmpty(estimateStatistic.getDestSql())) {
					if (exception != null) {
						sb.append("(").append(exception).append(")");
					}
				}
				statusLabel.setContents(StyleUtil.formatAsFormTitle("转换后不兼容原因") + StyleUtil.colorString(sb.toString(), "#B85450"));
			}
		} else if (estimateStatistic.getEstimateResult() == 0) {
			StringBuilder sb = new StringBuilder();
			if (exception != null) {
				sb.append(exception);
			}
			statusLabel.setContents(StyleUtil.formatAsFormTitle("兼容情况未知原因") + StyleUtil.colorString(sb.toString(), "#B85450"));
		}
	}

	/**
	 * Nothing to load, since all the data comes through the constructor.
	 */
	@Override
	protected void initDialog() {
	}
}
