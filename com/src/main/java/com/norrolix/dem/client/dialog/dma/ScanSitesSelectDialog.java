/*
 * Reconciles sites found by a scan with the sites already in a group dialog's site table and lets
 * the user pick which changes to apply. initDialog matches scanned sites to existing ones by name
 * and type. Each pair becomes a replace row, each unmatched scanned site becomes an add row, and
 * each leftover existing site becomes a delete row. All rows start selected. checkFields splits
 * the selected rows into add, modify and delete lists, and okPressed applies them to the group's
 * table in the order delete, refresh, add.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanSitesSelectDialog extends BaseDialog {

	private GroupDialog groupDialog;
	private CommonTable table;
	
	private List<Database> newSiteList;
	/**
	 * These are the group table's current elements, taken at construction; each one is cast to
	 * Database in initDialog.
	 */
	private List<Object> oldSiteList;
	private List<Database> addSiteList;
	private List<Database> modifySiteList;
	private List<Database> delSiteList;
	
	/**
	 * Rows are stored here by their id. The field is static, so every dialog instance shares it,
	 * and ids restart at 0 on each initDialog.
	 */
	private static Map<Integer, SiteDemo> siteDemoMap = new HashMap<Integer, SiteDemo>();
	
	/**
	 * Pairs an existing site with a scanned one, together with the planned operation: add rows
	 * hold only a new site, delete rows only an old one, and replace rows hold both.
	 */
	class SiteDemo {
		public static final int OP_TYPE_ADD = 1;
		public static final int OP_TYPE_MODIFY = 3;
		public static final int OP_TYPE_DELETE = 5;
		
		private Database oldSite;
		private Database newSite;
		private int op;	
		private int id;
		
		public SiteDemo(int id){
			this.id = id;		
		}
		
		public Database getOldSite(){
			return this.oldSite;
		}
		
		public Database getNewSite(){
			return this.newSite;
		}
		
		public int getOp(){
			return this.op;
		}
		
		public void setOldSite(Database site){
			this.oldSite = site;
		}
		
		public void setNewSite(Database site){
			this.newSite = site;
		}
		
		public void setOp(int op){
			this.op = op;
		}
		
		public void setId(int id){
			this.id = id;
		}
		
		public int getId(){
			return this.id;
		}
	}
	
	/**
	 * Create the dialog.
	 * 
	 * @param groupDialog
	 *            站点所属的集群对话框
	 * @param newSiteList
	 *            扫描到的新站点
	 */
	public ScanSitesSelectDialog(GroupDialog groupDialog, List<Database> newSiteList) {
		super(0);
		this.groupDialog = groupDialog;
		this.newSiteList = newSiteList;	
		this.oldSiteList = groupDialog.getSiteTable().getElementList();
	}
	
	@Override
	protected String getDialogTitle() {
		return "站点选择";
	}
	
	@Override
	protected int getDialogSize() {
		return 2;
	}
	
	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(380);
		setHeight(280);
	}
	
	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		table = new CommonTable() {
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			
			@Override
			protected boolean showCheckBox() {
				return true;
			}
			
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "类型", "原站点", "新站点", "操作" };
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch(columnIndex){
				case 0: return Alignment.CENTER;
				case 3: return Alignment.CENTER;
				default: return super.getColumnAlign(columnIndex);
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				SiteDemo siteKV = (SiteDemo) element;
				String value = null;
				switch (columnIndex) {
				case 0:			
					// Delete rows have no new site and add rows have no old site, so the type
					// column shows whichever side is present.
					if (siteKV.getOldSite() != null) {
						value = siteKV.getOldSite().getType();
					}else if(siteKV.getNewSite() != null){
						value = siteKV.getNewSite().getType();
					}
					break;
				case 1:	
					if (siteKV.getOldSite() != null) {
						value = siteKV.getOldSite().getName();			
						// A non-empty instance name is appended in brackets, so "db1" with
						// instance "i1" displays as "db1[i1]".
						if (CStringUtil.isNotEmpty(siteKV.getOldSite().getInstName())) {
							value += "[" + CStringUtil.trimToEmpty(siteKV.getOldSite().getInstName()) + "]";
						}
					}
					break;
				case 2:			
					if (siteKV.getNewSite() != null) {
						value = siteKV.getNewSite().getName();			
						if (CStringUtil.isNotEmpty(siteKV.getNewSite().getInstName())) {
							value += "[" + CStringUtil.trimToEmpty(siteKV.getNewSite().getInstName()) + "]";
						}
					}
					break;
				case 3:			
					if(siteKV.getOp() == SiteDemo.OP_TYPE_MODIFY){
						value = "替换";
					}else if(siteKV.getOp() == SiteDemo.OP_TYPE_ADD){
						value = "添加";
					}else if (siteKV.getOp() == SiteDemo.OP_TYPE_DELETE){
						value = "删除";
					}
					break;
				}
				return value;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch(columnIndex){
				case 0: return "70";
				case 3: return "80";
				default: return "*";
				}
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				return super.getColumnType(columnIndex);
			}

			@Override
			protected Object getColumnValueMap(int columnIndex) {
				return super.getColumnValueMap(columnIndex);
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				return super.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				return super.canModify(element, columnIndex);
			}
		};

		table.setHeight100();
		table.setWidth100();
		layout.addMember(table);
	}

	@Override
	protected void initDialog() {	
		Map<String, Database> oldSiteMap = new HashMap<String, Database>();
		List<SiteDemo> siteDemoList = new ArrayList<SiteDemo>();
		
		SiteDemo siteDemo = null;
		
		// Existing sites are keyed by name; if two share a name, the later one overwrites the
		// earlier in the map.
		if(oldSiteList != null && oldSiteList.size() > 0){
			for(Object obj : oldSiteList){
				oldSiteMap.put(((Database)obj).getName(), (Database)obj);	
			}
		}

		int id = 0;
		if(newSiteList != null && newSiteList.size() > 0){
			for(Database newSite : newSiteList){
				siteDemo = new SiteDemo(id++);
				siteDemo.setNewSite(newSite);
				// A name match with a different type counts as an add. For example, with existing
				// A(X) and B(Y) and scanned A(X), C and B(Z): A becomes a replace, C and B(Z)
				// become adds, and the old B stays in the map and becomes a delete.
				if(!oldSiteMap.containsKey(newSite.getName()) || !oldSiteMap.get(newSite.getName()).getType().equals(newSite.getType())){
					siteDemo.setOp(SiteDemo.OP_TYPE_ADD);//新增
					siteDemoList.add(siteDemo);
					siteDemoMap.put(siteDemo.getId(), siteDemo);
				}else{
					siteDemo.setOldSite(oldSiteMap.get(newSite.getName()));
					siteDemo.setOp(SiteDemo.OP_TYPE_MODIFY);//替换
					// Replace and delete rows are inserted at the front, so they appear above the
					// adds; the example yields delete B, replace A, add C, add B.
					siteDemoList.add(0, siteDemo);
					siteDemoMap.put(siteDemo.getId(), siteDemo);
					// Removing the matched site keeps it out of the delete rows built below.
					oldSiteMap.remove(newSite.getName());
				}
			}
		}
		
		// Existing sites that no scanned site matched by name and type are offered for deletion.
		if(oldSiteMap.size() > 0){
			for(Database oldSite : oldSiteMap.values()){
				siteDemo = new SiteDemo(id++);
				siteDemo.setOldSite(oldSite);
				siteDemo.setOp(SiteDemo.OP_TYPE_DELETE);//删除
				siteDemoList.add(0, siteDemo);
				siteDemoMap.put(siteDemo.getId(), siteDemo);
			}
		}
		
		table.setElements(siteDemoList.toArray());
		// Every proposed change starts selected, so the user deselects the ones to skip.
		table.selectAllRecords();
	}

	@Override
	protected boolean checkFields() {

		// The lists are rebuilt on every check, so pressing OK again does not carry entries over
		// from an earlier attempt.
		addSiteList = new ArrayList<Database>();
		modifySiteList = new ArrayList<Database>();
		delSiteList = new ArrayList<Database>();
		
		Object[] elements = table.getSelectElements();
		if(elements.length == 0){
			SimpleMessageDialog.openError("请选择集群站点!");
			return false;
		}
		
		for(Object element : elements){
			SiteDemo siteDemo = (SiteDemo) element;
			if(SiteDemo.OP_TYPE_ADD == siteDemo.getOp()){
				addSiteList.add(siteDemo.getNewSite());
			}else if(SiteDemo.OP_TYPE_MODIFY == siteDemo.getOp()){
				// The old site object already in the group table is updated in place from the
				// scanned one, so okPressed only needs to redraw it.
				siteDemo.getOldSite().reset(siteDemo.getNewSite());
				modifySiteList.add(siteDemo.getOldSite());
			}else if(SiteDemo.OP_TYPE_DELETE == siteDemo.getOp()){
				delSiteList.add(siteDemo.getOldSite());
			}
		}
		
		return true;
	}

	@Override
	protected void okPressed() {
		// Deletes are applied first, then the replaced sites are redrawn, then the new sites are
		// added, and only after that does the base class finish the OK action.
		groupDialog.getSiteTable().removeElements(delSiteList.toArray());
		for(Database site: modifySiteList){
			groupDialog.getSiteTable().refreshElement(site);
		}
		groupDialog.getSiteTable().addElements(addSiteList.toArray());
		super.okPressed();
	}

}
