/*
 * Lets the user pick databases from a checkbox table and keeps a ';'-separated text of the chosen
 * entries in an editable field. initDialog loads dbList and preselects each database whose
 * toString equals a valid "ip:port" entry in selectDBStr. Each selection change rewrites the field
 * from the table. okPressed passes the field's text to afterOk, which subclasses override, and
 * then runs the base close step.
 */
package com.norrolix.dem.client.dialog.admin;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class SYSConfigDBSelectDialog extends BaseDialog {
	private CommonTable dbTable;
	private TextItem selectDBItem;
	private StaticTextItem descItem;
	
	private List<Database> dbList;
	private String selectDBStr;
	
	public SYSConfigDBSelectDialog(List<Database> dbList, String selectDBStr) {
		this.dbList = dbList;
		this.selectDBStr = selectDBStr;
	}

	@Override
	protected String getDialogTitle() {
		return "选择数据库";
	}

	@Override
	protected int getDialogSize() {
		return 3;
	}

	@Override
	protected void initDialog() {
		// The table is created in createDialogArea, so that method has to run before this one.
		dbTable.setElements(dbList.toArray());
		
		String tmpStr = CStringUtil.trimToEmpty(selectDBStr);
		if(CStringUtil.isEmpty(tmpStr)) {
			return;
		}
		
		List<String> dbHostAndPortList = new ArrayList<String>();
		
		String[] strArr = tmpStr.split(";");
		for(int i=0;i<strArr.length;i++) {
			String tmpStr1 = CStringUtil.trimToEmpty(strArr[i]);
			if(CStringUtil.isEmpty(tmpStr1)) {
				continue;
			}
			
			// The split uses the first colon, so the part before it must pass checkIP and
			// everything after it must be an integer.
			int index = tmpStr1.indexOf(":");
			if(index == -1) {
				continue;
			}
			if(!CHtmlUtil.checkIP(tmpStr1.substring(0, index))) {
				continue;
			}
			if(!CStringUtil.isInteger(tmpStr1.substring(index+1))) {
				continue;
			}
			
			dbHostAndPortList.add(tmpStr1);
		}
		
		List<Database> tmpList = new ArrayList<Database>();
		for(Database db: dbList) {
			// Matching compares each database's toString with the kept entries, so a database is
			// preselected only when its text is exactly the same.
			if(dbHostAndPortList.contains(db.toString())) {
				tmpList.add(db);
			}
		}
		
		dbTable.selectElements(tmpList.toArray());
		// The field shows the trimmed original string, including entries that matched no database,
		// rather than a string rebuilt from the selection. Because it is set after selectElements,
		// it replaces any value the selection handler may have written.
		selectDBItem.setValue(tmpStr);
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(4);
		form.setPadding(5);
		form.setColWidths("100", "*", "*", "80");
		layout.addMember(form);
		
		selectDBItem = new TextItem();
		selectDBItem.setTitle("监控数据库");
		selectDBItem.setColSpan(2);
		selectDBItem.setWidth("*");
		
		descItem = new StaticTextItem();
		descItem.setValue("(以';'间隔)");
		descItem.setShowTitle(false);
		descItem.setColSpan(1);
		descItem.setWidth("*");
		
		form.setFields(new FormItem[] {selectDBItem, descItem});
		
		createTable(layout);
	}
	
	private void createTable(VLayout layout) {
		dbTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] {"数据库"};
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Database db = (Database) element;
				
				switch(columnIndex) {
				case 0:
					return db.getName();
				}
				
				return super.getColumnText(element, columnIndex);
			}

			@Override
			protected boolean showCheckBox() {
				return true;
			}
			
			@Override
			protected boolean canSort(int colNum) {
				return true;
			}
		};
		dbTable.setWidth100();
		dbTable.setHeight100();
		// Every selection change overwrites the field, so anything typed by hand is lost once the
		// user ticks or unticks a row.
		dbTable.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {
			@Override
			public void onSelectionUpdated(SelectionUpdatedEvent event) {
				String str = getSelectDBListStr();
				selectDBItem.setValue(str);
			}
		});
		
		layout.addMember(dbTable);
	}

	@Override
	protected void okPressed() {
		if(!checkDBList()) {
			return;
		}
		
		// The value comes from the text field, which the user can edit freely, so it may differ
		// from the rows ticked in the table.
		afterOk(selectDBItem.getValueAsString());
		
		super.okPressed();
	}
	
	/**
	 * Empty hook that receives the final ';'-separated string; subclasses override it to use the
	 * result.
	 */
	protected void afterOk(String str) {
		
	}
	
	private boolean checkDBList() {
		return true;
	}
	
	/**
	 * Joins the toString of each selected database with ';' and adds no trailing separator; for
	 * example, two selections give "a;b" and none gives "".
	 */
	private String getSelectDBListStr() {
		StringBuilder sb = new StringBuilder();
		
		Object[] objArr = this.dbTable.getSelectElements();
		if(objArr.length == 0) {
			return "";
		}
		
		for(int i=0;i<objArr.length;i++) {
			Database db = (Database) objArr[i];
			sb.append(db.toString());
			if(i < objArr.length-1) {
				sb.append(";");
			}
		}
		
		return sb.toString();
	}
}
