/*
 * Builds the row filter SQL for one side (source or destination) of a data compare, either from a
 * condition table or as typed text. Condition rows edited in the table or through the column
 * chooser dialogs each end with resetSql, which rebuilds the statement through buildQueryDDL and
 * shows it in the read-only design editor. A checkbox turns the feature on, and a radio picks the
 * design or input mode, which decides both what is shown and which editor getFilterSql reads.
 * setComponentStatus keeps the widgets enabled only while data comparison is on and the checkbox
 * is ticked. Callers can run init to load any stored query SQL, then check and getFilterSql.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.DDSQueryObject;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.compare.CompareColumnMap;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataFilterSqlForm extends DynamicForm{

	protected CheckboxItem useSqlFilterButton;
	
	protected RadioGroupItem filterModeRadio;

	private CommonTable conColTable;

	private AbstractAction confConColAction;
	private AbstractAction addConColAction;
	private AbstractAction deleteConColAction;
	private AbstractAction upConColAction;
	private AbstractAction downConColAction;
	private CodeMirror sqlCodeMirror;
	private CodeMirror inputSqlMirror;
	private VLayout conColVlayout;
	
	private StaticTextItem inputSqlTip;
	
	/**
	 * Keys of the mode radio; getFilterSql, init and the radio handler compare the radio value
	 * against DESIGN, and anything else counts as input mode.
	 */
	protected final static String  DESIGN = "design";
	protected final static String  INPUT = "input";
	//是否是数据比较
	private boolean isCompareData  = true;
	
	/**
	 * Picks which side is used everywhere: the source or destination column of each mapping, and
	 * the source or destination table and schema of compareItem.
	 */
	private boolean fromSource = true; //true:源表  false:目标表
	
	/**
	 * Each element is cast to CompareColumnMap wherever it is read; both the SELECT list and the
	 * chooser column names come from it.
	 */
	private Object[] compareColumns;
	
	private CompareItem compareItem;
	
	/**
	 * Last statement built by resetSql; the design editor is set to the same text.
	 */
	private String sql = "";
	
	private CanvasItem designItem;
	private DynamicForm designForm;
	
	private CanvasItem inputSqlItem;
	private DynamicForm inputSqlForm;
	
	/**
	 * The three fields must be set before createFormItems runs, because it calls resetSql, which
	 * reads compareColumns and compareItem.
	 */
	public DataFilterSqlForm(boolean fromSource, Object[] compareColumns, CompareItem compareItem) {
		this.fromSource = fromSource;
		this.compareColumns = compareColumns;
		this.compareItem = compareItem;
		
		setTitleOrientation(TitleOrientation.TOP);
		setTitleAlign(Alignment.LEFT);
		setNumCols(4);
		setPadding(0);
		
		setFields(createFormItems());
	}

	/**
	 * Main form has four columns: checkbox (1) plus radio (2) plus tip (1) fill the first row, and
	 * the design and input panels each span all four, with only one shown at a time.
	 */
	private FormItem[] createFormItems() {
		
        List<FormItem> items = new ArrayList<FormItem>();
        
        //复选框
        this.useSqlFilterButton = new CheckboxItem();
        useSqlFilterButton.setTitle("使用表数据查询SQL");
        useSqlFilterButton.setShowTitle(false);
        useSqlFilterButton.setAttribute("wrapHintText", false);
        useSqlFilterButton.setColSpan(1);
        useSqlFilterButton.setWidth("*");
        // Ticking or clearing the checkbox only refreshes the enabled state; the SQL text is not
        // rebuilt here.
        useSqlFilterButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
        items.add(useSqlFilterButton);
        
        //单选按钮
        filterModeRadio = new RadioGroupItem();
        filterModeRadio.setColSpan(2);
        filterModeRadio.setShowTitle(false);
        filterModeRadio.setVertical(false);
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String,String>();
	    valueMap.put(DESIGN, "查询设计器");
	    valueMap.put(INPUT, "输入SQL语句");
		filterModeRadio.setValueMap(valueMap);
		filterModeRadio.setDefaultValue(DESIGN);
		filterModeRadio.setWidth("*");
		items.add(filterModeRadio);
		
		// Warning shown only in input mode, since a typed statement must return the same columns
		// as the compare mapping.
		inputSqlTip = new StaticTextItem();
		inputSqlTip.setColSpan(1);
		inputSqlTip.setShowTitle(false);
		inputSqlTip.setValue(StyleUtil.colorString("SQL返回列请与数据对比列一致！", "#B85450"));
		items.add(inputSqlTip);
		
		//设计器
		designItem = new CanvasItem();
		designItem.setShowTitle(false);
		designItem.setColSpan(4);
		designItem.setWidth("*");
		designForm = new DynamicForm();
		designForm.setWidth100();
		designForm.setHeight100();
		designForm.setTitleAlign(Alignment.LEFT);
		designForm.setTitleOrientation(TitleOrientation.TOP);
		designForm.setNumCols(6);
		designForm.setColWidths("*","*", "*", "*", "*", "*", "*");
		designForm.setPadding(0);
		designItem.setCanvas(designForm);
		
		List<FormItem> designItems = new ArrayList<FormItem>();
		{
			//条件字段列表
			conColTable = new CommonTable(){
				@Override
				protected String[] getColumnHeaders() {
					return new String[]{"列","表/视图","模式","比较符*","比较值*","关系*"};
				}
	
				@Override
				protected Object getColumnText(Object element, int columnIndex) {
					DDSQueryObject queryObj = ((DDSQueryObject)element);
					String text = "";
					switch (columnIndex) {
					case 0:
						text = queryObj.getColumnName();
						break;
					case 1:
						text = queryObj.getColumnObjectName();
						break;
					case 2:
						text = queryObj.getColumnSchemaName();
						break;
					case 3:
						text = queryObj.getColumnRopts();
						break;
					case 4:
						text = queryObj.getColumnRoptValue();
						break;
					case 5:
						text = queryObj.getColumnLopts();
						break;
					default:
						break;
					}
					return text;
				}
	
				@Override
				protected Map<?, ?> getColumnValueMap(int columnIndex) {
					
					//构建一个map 让key value一致
					LinkedHashMap<String ,String> valueMap = new LinkedHashMap<String,String>();
					if(columnIndex == 3){
						for (String s : DDSQueryObject.ROPTS) {
							valueMap.put(s, s);
						}
						return valueMap;
					}else if(columnIndex == 5){
						for (String s : DDSQueryObject.LOPTS) {
							valueMap.put(s, s);
						}
						return valueMap;
					}else{
						return null;
					}
				}
	
				@Override
				protected boolean canModify(Object element, int columnIndex) {
					DDSQueryObject queryObject = (DDSQueryObject)element;
					boolean modify = false;
					switch (columnIndex) {
					case 0:
						modify = false;
						break;
					case 1:
						modify = false;
						break;
					case 2:
						modify = false;
						break;
					case 3:
						modify = true;
						break;
					case 4:
						 // The value cell is editable unless the row's comparator is one of the
						 // last two entries of ROPTS, which take no value.
						 if(!CStringUtil.equals(queryObject.getColumnRopts(), DDSQueryObject.ROPTS[DDSQueryObject.ROPTS.length - 1]) //最后两个比较符不允许填写比较值
					    		&& !CStringUtil.equals(queryObject.getColumnRopts(), DDSQueryObject.ROPTS[DDSQueryObject.ROPTS.length - 2])){
							 modify = true;
						 }else{
							 modify = false;
						 }
						 break;
					case 5:
						modify = true;
						break;
					default:
						break;
					}
					return modify;
				}
	
				@Override
				protected void modify(Object element, int columnIndex, Object newValue) {
					DDSQueryObject queryObj = ((DDSQueryObject)element);
					// Calls toString on newValue, so the table must not pass null here.
					String newText = CStringUtil.trimToEmpty(newValue.toString());
					switch (columnIndex) {
					case 3:
						queryObj.setColumnRopts(newText);
						// Choosing a comparator always overwrites the value: empty for the last
						// two ROPTS entries, otherwise the <VALUE> placeholder, so a value typed
						// earlier is lost when the comparator changes.
						if(CStringUtil.equals(newText, DDSQueryObject.ROPTS[DDSQueryObject.ROPTS.length - 1]) //最后两个比较符不允许填写比较值
					    		|| CStringUtil.equals(newText, DDSQueryObject.ROPTS[DDSQueryObject.ROPTS.length - 2])
					    ){
							queryObj.setColumnRoptValue("");
						}else{
							queryObj.setColumnRoptValue("<VALUE>");
						}
						break;
					case 4:
						queryObj.setColumnRoptValue(newText);
						break;
					case 5:
						queryObj.setColumnLopts(newText);
						break;
					default:
						break;
					}
	
					//重新生成语句
					resetSql();
				}
	
				@Override
				protected Object getColumnWidthCommon(int columnIndex) {
					return "*";
				}
				
			};
		}
		
		{
			//条件字段
			confConColAction = new AbstractAction() {
				@Override
				public String getActionName() {
					return "配置条件列";
				}
	
				@Override
				public String getActionImage() {
					return Images.ENV_EDIT;
				}
				
				@Override
				public boolean isEnable() {
					
					return false;
				}
	
				@Override
				public void run() {
	
					// Does nothing when the table has no rows; the add action has no such check.
					if(conColTable.getElementList() == null || conColTable.getElementList().size() <=0){
					   return;
				    }
					
					List<String> compareColumnNames = new ArrayList<String>();
					// Only non-empty column names from the side chosen by fromSource are offered
					// in the chooser. A mapping with no column on that side is skipped.
					for (Object compareColumn : compareColumns) {
						CompareColumnMap colMap = (CompareColumnMap)compareColumn;
						Column col = fromSource ? colMap.getSource() : colMap.getDest();
						if(col != null && CStringUtil.isNotEmpty(col.getColumnName())){
							compareColumnNames.add(col.getColumnName());
						}
					}
					
					// Only this table's schema and name feed the chooser; the dialog gets a single
					// query object built from them.
					Table table = fromSource ? compareItem.getSourceTable() : compareItem.getDestTable();
					
					List<DDSQueryObject> queryList = new ArrayList<DDSQueryObject>();	//对比表
					DDSQueryObject queryObject = new DDSQueryObject(table.getSchemaName(), table.getName(), "表", true);
					queryList.add(queryObject);
					DDSQueryObject[] columnQueryObjects= conColTable.getElementList() == null ? null : conColTable.getElementList().toArray(new DDSQueryObject[0]);
					// Passes true as the last argument, and afterOk replaces all table rows with
					// the ticked ones; the add action passes false and appends instead.
					InnerColumnChooseDialog dialog = new InnerColumnChooseDialog(queryList.toArray(new DDSQueryObject[0]), compareColumnNames, columnQueryObjects, true) {
						
						@Override
						protected void afterOk(DDSQueryObject[] checkQueryObjectArr) {
							conColTable.setElements(checkQueryObjectArr);
							//重新生成Sql 语句
							resetSql();
						}
					};
					dialog.draw();
				}
				
			};
			
	
			addConColAction = new AbstractAction() {
				@Override
				public String getActionName() {
					return "添加条件列";
				}
	
				@Override
				public String getActionImage() {
					return Images.ADD;
				}
				
	
				@Override
				public boolean isEnable() {
					
					return false;
				}
	
				@Override
				public void run() {
					// Collects the same column name list as the configure action: non-empty names
					// from the side picked by fromSource.
					List<String> compareColumnNames = new ArrayList<String>();
					for (Object compareColumn : compareColumns) {
						CompareColumnMap colMap = (CompareColumnMap)compareColumn;
						Column col = fromSource ? colMap.getSource() : colMap.getDest();
						if(col != null && CStringUtil.isNotEmpty(col.getColumnName())){
							compareColumnNames.add(col.getColumnName());
						}
					}
					
					Table table = fromSource ? compareItem.getSourceTable() : compareItem.getDestTable();
					
					List<DDSQueryObject> queryList = new ArrayList<DDSQueryObject>();	//对比表
					
					DDSQueryObject queryObject = new DDSQueryObject(table.getSchemaName(), table.getName(), "表", true);
					queryList.add(queryObject);
					DDSQueryObject[] columnQueryObjects= conColTable.getElementList() == null ? null : conColTable.getElementList().toArray(new DDSQueryObject[0]);
					InnerColumnChooseDialog dialog = new InnerColumnChooseDialog(queryList.toArray(new DDSQueryObject[0]), compareColumnNames, columnQueryObjects, false) {
						
						@Override
						protected void afterOk(DDSQueryObject[] checkQueryObjectArr) {
							// New rows are appended after the existing ones, and the statement is
							// rebuilt so the WHERE part includes them.
							conColTable.addElements(checkQueryObjectArr);
							//重新生成Sql 语句
							resetSql();
						}
					};
					dialog.draw();
				}
				
			};
	
			deleteConColAction = new AbstractAction() {
				@Override
				public String getActionName() {
					return "删除条件列";
				}
	
				@Override
				public String getActionImage() {
					return Images.DELETE;
				}
				
	
				@Override
				public boolean isEnable() {
					return false;
				}
	
				@Override
				public void run() {
					// Keeps focus near the removed rows: with rows 2 and 3 selected, idx is 2 and
					// row 1 gets selected after removal; when row 0 is removed, row 0 is selected
					// again.
					ListGridRecord[] selectRecords = conColTable.getSelectedRecords();
					if(selectRecords != null && selectRecords.length != 0){
						int idx = conColTable.getRecordIndex(selectRecords[0]);
						for(ListGridRecord record : selectRecords){
							conColTable.removeReocrd(record);
						}
	
						idx = (idx-1)>=0?(idx-1):0;
						conColTable.selectSingleRecord(idx);
					}
					//重置SQL
					resetSql();
				}
				
			};
			
	
			upConColAction = new UpElementAction(conColTable);
			downConColAction = new DownElementAction(conColTable);
			
			
			// Wraps the table with its five action buttons in one layout placed across all six
			// design columns.
			conColVlayout = this.conColTable.getActionLayout("条件列", confConColAction, addConColAction, deleteConColAction, upConColAction, downConColAction);
			CanvasItem conColCanvasItem = new CanvasItem();
			conColCanvasItem.setShowTitle(false);
			conColCanvasItem.setWidth("100%");
			conColCanvasItem.setHeight("100%");
			conColCanvasItem.setCanvas(conColVlayout);
			conColCanvasItem.setColSpan(6);
			
			designItems.add(conColCanvasItem);
		}
		
		{
			sqlCodeMirror = new CodeMirror(CIDGenerator.generate());
			sqlCodeMirror.setColSpan(6);
			sqlCodeMirror.setTitle("SQL语句");
			sqlCodeMirror.setWrapTitle(false);
			sqlCodeMirror.setWidth("100%");
			sqlCodeMirror.setHeight("100%");
			// Read-only because this editor only shows generated text; manual SQL goes in
			// inputSqlMirror.
			sqlCodeMirror.setReadOnly(true);
			designItems.add(sqlCodeMirror);
		}
	
		// Must run after conColTable and sqlCodeMirror exist, since resetSql reads the table rows
		// and writes to the editor.
		resetSql();
		
		designForm.setFields(designItems.toArray(new FormItem[0]));
		
		items.add(designItem);
		
		inputSqlItem = new CanvasItem();
		inputSqlItem.setShowTitle(false);
		inputSqlItem.setColSpan(4);
		inputSqlItem.setWidth("*");
		inputSqlForm = new DynamicForm();
		inputSqlForm.setWidth100();
		inputSqlForm.setHeight100();
		inputSqlForm.setTitleAlign(Alignment.LEFT);
		inputSqlForm.setTitleOrientation(TitleOrientation.TOP);
		inputSqlForm.setNumCols(6);
		inputSqlForm.setColWidths("*","*", "*", "*", "*", "*", "*");
		inputSqlForm.setPadding(0);
		inputSqlItem.setCanvas(inputSqlForm);
		
		inputSqlMirror = new CodeMirror(CIDGenerator.generate());
		inputSqlMirror.setColSpan(6);
		inputSqlMirror.setShowTitle(false);
		inputSqlMirror.setWrapTitle(false);
		inputSqlMirror.setHeight("100%");
		inputSqlMirror.setWidth("100%");
		
		inputSqlForm.setFields(inputSqlMirror);
		items.add(inputSqlItem);
		
		//事件
		filterModeRadio.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				if(CStringUtil.equals(filterModeRadio.getValueAsString(), DESIGN)){
					designItem.show();
					inputSqlItem.hide();
					inputSqlTip.hide();
				}else{
					designItem.hide();
					inputSqlItem.show();
					inputSqlTip.show();
				}
				
				setComponentStatus();
			}
		});
		return items.toArray(new FormItem[0]);
	}

	
	/**
	 * Stores the flag and refreshes widget state right away, so turning data comparison off
	 * disables every filter control.
	 */
	protected void isCompareData(Boolean isCompareData){
		this.isCompareData = isCompareData;
		//设置各个组件状态
		setComponentStatus();
	}
	
	/**
	 * Overwrites the design editor, including any stored SQL that init loaded into it.
	 */
	public void resetSql() {
		//生成 select字段 from表 where 条件语句
		sql = buildQueryDDL(this.compareColumns, this.conColTable.getElements(),this.fromSource);
		this.sqlCodeMirror.setValue(sql);
	}
	
	/**
	 * Builds SELECT, FROM and WHERE in order. The schema comes from compareItem.getSourceSchema or
	 * getDestSchema, not from the table. Example, with names that the quoting helper leaves
	 * unchanged: schema hr, table emp, columns id and name, one row with comparator = and
	 * connector and gives SELECT "hr"."emp"."id","hr"."emp"."name", a newline, FROM "hr"."emp", a
	 * newline, and WHERE followed by the row's full name, " = <VALUE> ", with the trailing "and "
	 * cut off.
	 */
	public String buildQueryDDL(Object[] compareColumns, Object[] condColuQueryObjects,Boolean fromSource) {
		StringBuilder sql = new StringBuilder();
		String objName = fromSource ? compareItem.getSourceTable().getName() : compareItem.getDestTable().getName() ;
		String schemaName = fromSource ? compareItem.getSourceSchema() : compareItem.getDestSchema();
		
		String objectQuery = new StringBuilder("\"").append(CSQLUtil.processDoubleQuoteOfName(schemaName)).append("\".\"").append(CSQLUtil.processDoubleQuoteOfName(objName)).append("\"").toString();

        /* 添加select语句 */

        if(compareColumns != null && compareColumns.length>0){
            sql.append("SELECT ");
            
            for(Object object : compareColumns){
                CompareColumnMap compareColumnMap = (CompareColumnMap) object;
                Column column = fromSource ? compareColumnMap.getSource() : compareColumnMap.getDest();
                if(column != null){
                    String colName = column.getColumnName();
                    sql.append(new StringBuilder(objectQuery).append(".\"").append(CSQLUtil.processDoubleQuoteOfName(colName)).append("\"").toString());
                    sql.append(",");
                }
            }
            sql.deleteCharAt(sql.length()-1);
        }
                   

        /* 添加From语句 */
        if(objName != null && schemaName != null){
            if(compareColumns == null||compareColumns.length == 0){
                sql.append("SELECT * ");
            }
            sql.append("\n");
            sql.append("FROM ");
            sql.append(objectQuery);
        }

        /* 添加条件语句 */
        if(condColuQueryObjects != null && condColuQueryObjects.length != 0){
            sql.append("\n");
            sql.append("WHERE ");
            // Each row adds its full name, comparator, value and connector, each separated by
            // spaces, so every row, including the last one, ends with its connector.
            for(Object object :condColuQueryObjects){
                DDSQueryObject queryObject = (DDSQueryObject) object;
                sql.append(queryObject.getFullName());
                sql.append(new StringBuilder(" ").append(queryObject.getColumnRopts()).append(" ").toString());
                sql.append(queryObject.getColumnRoptValue());
                sql.append(new StringBuilder(" ").append(queryObject.getColumnLopts()).append(" ").toString());
            }
            // Removes the last row's connector only when it ends exactly as "and " or "or "
            // (lowercase), leaving one trailing space.
            if(sql.toString().endsWith("and ")){
                sql.delete(sql.length()-4, sql.length());
            }else if(sql.toString().endsWith("or ")){
                sql.delete(sql.length()-3, sql.length());
            }
        }
        // With no columns, names or conditions, the result is an empty string.
        if(CStringUtil.isEmpty(sql.toString())) {
        	return "";
        }
        return sql.toString();
	}

	/**
	 * 上移操作
	 */
	class UpElementAction extends AbstractAction{
		private CommonTable table;
		
		
		public UpElementAction(CommonTable table){
			this.table = table;
		}
		
		@Override
		public String getActionName() {
			return "上移";
		}

		@Override
		public String getActionImage() {
			return Images.UP;
		}

		@Override
		public boolean isEnable() {
			return false;
		}

		/**
		 * The array given to newOrder is the one written back to the table, so the new order must
		 * be carried in that array; the selection is then restored and the SQL rebuilt.
		 */
		@Override
		public void run() {
			Object[] allElements = this.table.getElements();
			Object[] selElements = this.table.getSelectElements();
			this.table.newOrder(allElements, selElements, true);
			this.table.removeElements();
			this.table.setElements(allElements);
			this.table.selectElements(selElements);
			//重置Sql语句
			resetSql();
		}
	}
	
	class DownElementAction extends AbstractAction{
		private CommonTable table;
		
		public DownElementAction(CommonTable table){
			this.table = table;
		}
		
		@Override
		public String getActionName() {
			return "下移";
		}

		@Override
		public String getActionImage() {
			return Images.DOWN;
		}

		@Override
		public boolean isEnable() {
			return false;
		}

		/**
		 * Same steps as moving up, with false passed to newOrder for the downward direction.
		 */
		@Override
		public void run() {
			Object[] allElements = this.table.getElements();
			Object[] selElements = this.table.getSelectElements();
			this.table.newOrder(allElements, selElements, false);
			this.table.removeElements();
			this.table.setElements(allElements);
			this.table.selectElements(selElements);
			//重置 sql  语句
			resetSql();
		}
	}
	
	/**
	 * 设置组件的状态
	 */
	protected void setComponentStatus(){
		// The checkbox depends only on isCompareData; the radio, both editors and the condition
		// table also need the checkbox ticked.
		GUIUtil.setEnabled(useSqlFilterButton, isCompareData);
		boolean isUseSqlFilter = useSqlFilterButton.getValueAsBoolean();
		GUIUtil.setEnabled(filterModeRadio, isCompareData && isUseSqlFilter);
		GUIUtil.setEnabled(sqlCodeMirror, isCompareData && isUseSqlFilter);		
		GUIUtil.setEnabled(inputSqlMirror, isCompareData && isUseSqlFilter);

		conColTable.setDisabled(!isCompareData || !isUseSqlFilter);
		
	}
	
	/**
	 * Syncs panel visibility with the current mode, then loads the side's stored query SQL into
	 * both editors and ticks the checkbox when that SQL is non-empty. This is skipped while the
	 * checkbox is disabled or data comparison is off.
	 */
	public void init() {
		if(CStringUtil.equals(filterModeRadio.getValueAsString(), DESIGN)){
			this.designItem.show();
			this.inputSqlItem.hide();
			inputSqlTip.hide();
		}else{
			designItem.hide();
			inputSqlItem.show();
			inputSqlTip.hide();
		}
		
		if(!this.useSqlFilterButton.isDisabled() && isCompareData){
			String tableFilterSql = "";
			if(fromSource){
				tableFilterSql = compareItem.getSourceTable().getQuerySQL();
			}else{
				tableFilterSql = compareItem.getDestTable().getQuerySQL();
			}
			
			if(CStringUtil.isNotEmpty(tableFilterSql)){
				useSqlFilterButton.setValue(true);
				sqlCodeMirror.setValue(tableFilterSql);
				inputSqlMirror.setValue(tableFilterSql);
			}
		}
	}
	
	
	/**
	 * Reads the design editor in design mode and the typed editor in any other mode.
	 */
	public String getFilterSql(){
		if(CStringUtil.equals(filterModeRadio.getValueAsString(), DESIGN)){
			return sqlCodeMirror.getText();
		}else{
			return inputSqlMirror.getText();
		}
	}
	
	/**
	 * Passes at once when the checkbox is clear; otherwise the chosen text must be non-empty and,
	 * after trimming, start with "select" in any case, and each failure opens an error dialog.
	 */
	public boolean check(){
		if(isUseFilter()){
			if(CStringUtil.isEmpty(getFilterSql())) {
				SimpleMessageDialog.openError("sql查询语句为空");
				return false;
			}
			
			if(!getFilterSql().trim().toLowerCase().startsWith("select")){
				SimpleMessageDialog.openError("SQL语句请以\"select\"开头");
				return false; 
			}
		}
		return true;
	}
	
	public boolean isUseFilter(){
		return useSqlFilterButton.getValueAsBoolean();
	}

}
