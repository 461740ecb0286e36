/*
 * A read-only dialog showing statistics for one SQL statement in one of two layouts, chosen by the
 * type given to the constructor. The high-frequency layout shows execution count and last start
 * time; the slow layout shows longest duration, when it started and its parameters.
 * createDialogArea builds a disabled four-column form holding only the items for that type, and
 * initDialog fills them from the stored PsStat. initDialog dereferences those items, so it needs
 * createDialogArea to have run first.
 */
package com.norrolix.dem.client.dialog.dbtool.proxy;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.proxy.PsStat;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

public class StatDialog extends BaseDialog {
	
	/**
	 * Values accepted for the type argument; any other value gives a form with no fields, and
	 * initDialog then sets nothing.
	 */
	public static final int TYPE_HFREQ = 0;
	public static final int TYPE_SLOW = 1;
	
	/** sql对象*/
	private PsStat stat;
	/** SQL类型*/
	private int type;

	/**
	 * Only the items for the current type are created; the rest stay null, so initDialog may touch
	 * only items in the same type branch.
	 */
	private TextItem dbIdText;				// 数据库ID
	private TextItem executeCountText;		// 执行次数
	private TextItem lastExecuteTSText;		// 上次执行开始时间
	private TextItem executeSpanMaxText;	// 执行耗时
	private TextItem executeSpanMaxOccurTimeText;	// 开始执行时间
	private TextItem lastSlowParametersText;	// 执行参数
	private CodeMirror sqlTextItem;			// 执行SQL
	
	
	public StatDialog(PsStat stat, int type) {
		super(3);
		this.stat = stat;
		this.type = type;
	}

	@Override
	protected String getDialogTitle() {
		return "查看SQL";
	}

	@Override
	protected String getDialogImg() {
		return Images.SQLSTAT;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		// Disabling the whole form makes every item read-only at once.
		form.setDisabled(true);

		form.setNumCols(4);
		// Each 80-pixel title column is followed by a value column sharing the leftover width, so
		// two title/value pairs fit on a row.
		form.setColWidths(new Object[] {80, "*", 80, "*"});
		form.setTitleAlign(Alignment.LEFT);
		// 数据库ID
		dbIdText = new TextItem();
		dbIdText.setTitle("数据库ID");
		dbIdText.setColSpan(1);
		dbIdText.setWidth("*");
		// 执行SQL
		sqlTextItem = new CodeMirror(CIDGenerator.generate(), new Canvas[]{form, layout});
		sqlTextItem.setTitle("最近执行SQL");
		sqlTextItem.setReadOnly(true);
		sqlTextItem.setShowBorder(true);
		sqlTextItem.setShowLineNum(false);
		sqlTextItem.setHeight("*");
		sqlTextItem.setWidth("*");
		// One title cell plus three value columns fills all four columns, and startRow pushes the
		// SQL onto its own row below the text items.
		sqlTextItem.setColSpan(3);
		sqlTextItem.setStartRow(true);

		if (type == TYPE_HFREQ) {
			// 执行次数
			executeCountText = new TextItem();
			executeCountText.setTitle("执行次数");
			executeCountText.setColSpan(1);
			executeCountText.setWidth("*");
			// 上次执行时间
			lastExecuteTSText = new TextItem();
			lastExecuteTSText.setTitle("上次执行开始时间");
			lastExecuteTSText.setColSpan(1);
			lastExecuteTSText.setWidth("*");
			
			form.setFields(new FormItem[]{dbIdText, executeCountText, lastExecuteTSText, sqlTextItem});
		} else if (type == TYPE_SLOW) {
			// 执行耗时
			executeSpanMaxText = new TextItem();
			executeSpanMaxText.setTitle("执行耗时(ms)");
			executeSpanMaxText.setColSpan(1);
			executeSpanMaxText.setWidth("*");
			// 开始执行时间
			executeSpanMaxOccurTimeText = new TextItem();
			executeSpanMaxOccurTimeText.setTitle("开始执行时间");
			executeSpanMaxOccurTimeText.setColSpan(1);
			executeSpanMaxOccurTimeText.setWidth("*");
			// 上次执行参数
			lastSlowParametersText = new TextItem();
			lastSlowParametersText.setTitle("参数");
			lastSlowParametersText.setColSpan(1);
			lastSlowParametersText.setWidth("*");
			
			form.setFields(new FormItem[]{dbIdText, executeSpanMaxText, executeSpanMaxOccurTimeText, lastSlowParametersText, sqlTextItem});
		}
		
		// The form is added only after its fields are set, in both branches.
		layout.addMember(form);
	}

	@Override
	protected void initDialog() {
		if (type == TYPE_HFREQ) {
			dbIdText.setValue(stat.getDbID());
			executeCountText.setValue(stat.getExecuteCount());
			lastExecuteTSText.setValue(stat.getLastExecuteTS());
			sqlTextItem.setText(stat.getSql());
		}
		else if (type == TYPE_SLOW) {
			dbIdText.setValue(stat.getDbID());
			executeSpanMaxText.setValue(stat.getExecuteSpanMax());
			executeSpanMaxOccurTimeText.setValue(stat.getExecuteSpanMaxOccurTime());
			lastSlowParametersText.setValue(stat.getLastSlowParameters());
			sqlTextItem.setText(stat.getSql());
		}
	}

}
