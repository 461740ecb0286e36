/*
 * Replaces the contents of a shared table with the top N rows taken from a given list of SQL rows.
 * The user picks either the longest-running or the most frequent statements and enters N in the
 * matching text field, and the radio handler keeps only that field enabled. checkFields reads the
 * choice and parses N into fields, and okPressed uses those values. The time option takes the
 * first N rows in list order. The frequency option counts rows per SQL text, ranks one row per
 * text and keeps the first N.
 */
package com.norrolix.dem.client.dialog.dbtool.monitor;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.monitor.model.ObjectStat;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlStatDialog extends BaseDialog{

	private RadioGroupItem radioItem;
	//时间排序
	private TextItem timeTextItem;
	//频率排序
	private TextItem freqTextItem;
	
	/**
	 * These three fields are set by checkFields and read by okPressed. They stay 0 and false until
	 * checkFields has run.
	 */
	private int topTimeSqlNum;
	private int topFreqSqlNum;
	private boolean showTopTimeSql;
	
	/**
	 * These are the radio values. The first one selects the time ranking, and both checkFields and
	 * the change handler compare the radio text against it.
	 */
	private static final String[] topTypes = new String[]
	{
		"执行时间最长的SQL语句",
		"执行频率最高的SQL语句"
	};
	//SQL语句列表
	private List<CSQLRow> sqlRowList = new ArrayList<CSQLRow>();
	//通用表格
	private CommonTable commonTable;
	
	public SqlStatDialog(List<CSQLRow> sqlRowList,CommonTable commonTable){
		super(0);
		this.sqlRowList = sqlRowList;
		this.commonTable = commonTable;
	}
	
	@Override
	protected String getDialogImg() {
		return Images.SQLSTAT;
	}

	@Override
	protected String getDialogTitle() {
		return "SQL语句统计";
	}
	@Override
	protected int getDialogSize() {
		return 1;
	}
	
	@Override
	protected void initDialog(){
		// By default the time option is chosen and N is 10 in both fields.
		radioItem.setValueMap(topTypes);
		radioItem.setValue(topTypes[0]);
		timeTextItem.setValue(10);
		freqTextItem.setValue(10);
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		DynamicForm formPanel = new DynamicForm();
		formPanel.setPadding(6);
		formPanel.setCellPadding(4);
		formPanel.setHeight100();
		formPanel.setWidth100();
		formPanel.setTitleAlign(Alignment.LEFT);
		formPanel.setAlign(Alignment.LEFT);
		formPanel.setNumCols(4);
		
		//Radio
		radioItem = new RadioGroupItem();
		radioItem.setVertical(false);
		radioItem.setWidth("*");
		radioItem.setShowTitle(false);
		radioItem.setWrap(false);
		radioItem.setColSpan(4);
		
		//按时间排序
		timeTextItem = new TextItem();
		timeTextItem.setWidth("*");
		timeTextItem.setShowTitle(false);
		timeTextItem.setColSpan(1);
		timeTextItem.enable();
		StaticTextItem timeInfoItem = new StaticTextItem();
		timeInfoItem.setWidth("*");
		timeInfoItem.setShowTitle(false);
		timeInfoItem.setColSpan(1);
		timeInfoItem.setValue("条");
		
		//按频率排序
		freqTextItem = new TextItem();
		freqTextItem.setWidth("*");
		freqTextItem.setShowTitle(false);
		freqTextItem.setColSpan(1);
		// Starts disabled to match the default radio choice.
		freqTextItem.disable();
		StaticTextItem freqInfoItem = new StaticTextItem();
		freqInfoItem.setWidth("*");
		freqInfoItem.setShowTitle(false);
		freqInfoItem.setColSpan(1);
		freqInfoItem.setValue("条");

		formPanel.setFields(new FormItem[] {radioItem,timeTextItem,timeInfoItem,freqTextItem,freqInfoItem});
		parent.addMember(formPanel);
		
		radioItem.addChangedHandler(new ChangedHandler(){
			@Override
			public void onChanged(ChangedEvent event) {
				// Only the field for the chosen ranking can be edited, so a value typed in the
				// other field is left alone.
				if(CStringUtil.equals(radioItem.getValueAsString(), topTypes[0])){
					timeTextItem.enable();
					freqTextItem.disable();
				}else{
					timeTextItem.disable();
					freqTextItem.enable();
				}
			}
		});
	}

	@Override
	protected void okPressed(){
		if(!showTopTimeSql){
			// With no rows, this returns before super.okPressed, so the table keeps its previous
			// contents and the dialog's own OK handling is skipped.
			if(topFreqSqlNum < 0 || sqlRowList.size() == 0	)
				return;
			//执行频率最高的SQL语句
			Map<String,ObjectStat> map = new HashMap<String,ObjectStat>();
			for(int i = 0 ; i < sqlRowList.size() ; i++){
				// Column 4 holds the SQL text. Each row gets 1 plus the number of earlier rows
				// with the same text, which is the count already stored for that text. For
				// example, texts A, B, A give 1, 1, 2.
				String sql = String.valueOf(sqlRowList.get(i).getValue(4));
				ObjectStat earlier = map.get(sql);
				long num = earlier == null ? 0 : earlier.getStat();
				
				// Each entry holds the latest row with that text as the row that stands for it.
				ObjectStat objectStat = new ObjectStat(sqlRowList.get(i),num+1);
				// Keys are SQL texts, so each statement keeps one entry holding its total count.
				map.put(sql, objectStat);
			}
			ObjectStat[]  objectStats = map.values().toArray(new ObjectStat[map.size()]);
			// A null comparator sorts by ObjectStat's natural ordering, so the ranking direction
			// comes from that class.
			Arrays.sort(objectStats,null);
			//默认判断SQL语句条数决定数据集是否按默认排序
			CSQLRow[] sqlRows = null;
			
			// When there are fewer statements than requested, all of them are shown in ranked order.
			if(objectStats.length < topFreqSqlNum){
				sqlRows = new CSQLRow[objectStats.length];//数组大小以统计结果的大小为准
				for(int i = 0 ; i < objectStats.length ; i ++)
					sqlRows[i] = (CSQLRow)objectStats[i].getObject();
			}else{
				// Otherwise only the first topFreqSqlNum ranked entries are kept: with 8 distinct
				// statements and N = 5, entries 0 to 4.
				sqlRows = new CSQLRow[topFreqSqlNum];
				for(int i = 0 ; i < topFreqSqlNum ; i++)
					sqlRows[i] = (CSQLRow)objectStats[i].getObject();
			}
			commonTable.setElements(sqlRows);
		}else{//执行时间最长的SQL语句
			if(topTimeSqlNum < 0 || sqlRowList.size() == 0)
				return;
			// No sorting is done here. The first N rows are taken in the list's existing order, so
			// N = 10 over 25 rows gives rows 0 to 9, and over 4 rows gives all 4.
			CSQLRow[] rows = null;
			if(sqlRowList.size() < topTimeSqlNum){
				rows = new CSQLRow[sqlRowList.size()];
				for(int i = 0 ; i < sqlRowList.size() ; i++)
					rows[i] = sqlRowList.get(i);
			}else{
				rows = new CSQLRow[topTimeSqlNum];
				for(int i = 0 ; i < topTimeSqlNum ; i++)
					rows[i] = sqlRowList.get(i);
			}
			commonTable.setElements(rows);
		}
			
		// Reached only after the shared table has been updated.
		super.okPressed();
	}
	
	@Override
	protected boolean checkFields() {
		// The mode is decided from the radio text, and only the field for that mode is validated,
		// with focus moved to that field on each error.
		showTopTimeSql = CStringUtil.equals(radioItem.getValueAsString(), topTypes[0]);
		if(showTopTimeSql){
			if(CStringUtil.isEmpty(timeTextItem.getValueAsString())){
				SimpleMessageDialog.openError("条数不能为空!");
				timeTextItem.focusInItem();
				return false;
			} else {
				try {
					// Text with non-digit characters or values outside the int range throw
					// NumberFormatException. A parsed value such as -3 or 0 is then rejected by
					// the next check.
					topTimeSqlNum = Integer.parseInt(timeTextItem.getValueAsString());
				} catch (NumberFormatException e) {
					SimpleMessageDialog.openError("请输入有效值范围(1-)2147483647之内的数字!");
					timeTextItem.focusInItem();
					return false;
				}
				if(topTimeSqlNum <= 0){
					SimpleMessageDialog.openError("条数必须大于0!");
					timeTextItem.focusInItem();
					return false;
				}
			}
		}else{
			if(CStringUtil.isEmpty(freqTextItem.getValueAsString())){
				SimpleMessageDialog.openError("条数不能为空!");
				freqTextItem.focusInItem();
				return false;
			} else {
				try {
					// The same rules as the time count apply here: for example "abc" fails to
					// parse, and "0" parses but is rejected below.
					topFreqSqlNum = Integer.parseInt(freqTextItem.getValueAsString());
				} catch (NumberFormatException e) {
					SimpleMessageDialog.openError("请输入有效值范围(1-)2147483647之内的数字!");
					freqTextItem.focusInItem();
					return false;
				}
				if(topFreqSqlNum <= 0){
					SimpleMessageDialog.openError("条数必须大于0!");
					freqTextItem.focusInItem();
					return false;
				}
			}
		}
		return true;
	}
}
