/*
 * Drives the DSS step of a deploy wizard, where every DSS instance must be bound to one FD whose
 * type is MICRO or GREAT. An FD table and a DSS tree table read and edit the DeployFD and
 * DeployDSS objects held in the shared DeployDDFSMetaData. The DSS table's FD column stores an FD
 * id and shows its name through a value map that is rebuilt from the FD table rows after FDs are
 * added or removed. afterCurrentPageShow fills both tables and creates or reuses FDs so each DSS
 * gets one. The toolbar buttons add and delete FDs and rebind the affected DSS. beforeNextPageShow
 * writes the FD rows back to the metadata and blocks the step while any DSS has no FD.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.ddfs;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDSS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployFD;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.BaseDeployPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.RightMouseDownEvent;
import com.smartgwt.client.widgets.events.RightMouseDownHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every method casts metaData to DeployDDFSMetaData without checking, so any other metadata type
 * fails with a ClassCastException.
 */
public class DeployDSSPage extends BaseDeployPage{
	
	/**
	 * Both tables are created in doCreatePageLayout, so the page callbacks and button handlers
	 * rely on the layout having been built first. The FD table holds DeployFD rows and the DSS
	 * table holds DeployDSS rows.
	 */
	protected CommonTable fdTable;
	protected CommonTreeTable dssTable;
	
	/**
	 * Registers the page under the id page_dss, with the title and description the wizard shows.
	 */
	public DeployDSSPage(DeployMetaData metaData) {
        super("page_dss",metaData);
        setTitle("DSS配置");
        setDescription("配置DSS相关信息");
    }
	
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// The FD table rows, not the metadata, are what count here. They replace the metadata FD
		// list only after the non-empty check passes, and an empty table sends false to the
		// callback.
		Object[] elements =fdTable.getElements();
        if(elements == null || elements.length==0){
        	SimpleMessageDialog.openError("至少配置一个FD");
        	callback.execute(false);
        	return;
        }else{
        	List<DeployFD> fdList=new ArrayList<>();
        	for (Object element : elements) {
        		fdList.add((DeployFD)element);
			}
        	((DeployDDFSMetaData) metaData).setFdList(fdList);
        }
        // The first DSS with no FD stops the check with an error naming its instance, and the
        // callback receives false.
        elements =dssTable.getElements();
        
        for (Object element : elements) {
        	if(((DeployDSS)element).getDeployFd()==null){
        		SimpleMessageDialog.openError("DSS "+((DeployDSS)element).getInstName()+"需要指定FD");
            	callback.execute(false);
            	return;
        	}
		}

		// Reaching this line means at least one FD exists and every DSS has one, so the wizard may
		// advance.
		callback.execute(true);
	}
	@Override
	public void afterCurrentPageShow() {
		List<DeployDSS> dssList=((DeployDDFSMetaData) metaData).getDeployDSSList();
		DeployDCS deployDcs=((DeployDDFSMetaData) metaData).getDeployPrimaryOrNormalDCS();
		List<DeployFD> fdList=((DeployDDFSMetaData) metaData).getFdList();
		// A null FD list means no FDs were kept before. One FD is created per DSS, named by
		// position, sized with the DCS micro size and bound to that DSS. With three DSS this gives
		// FD1, FD2 and FD3 in list order.
		if(fdList==null){
			fdList=new ArrayList<>();
			for (int i = 0; i < dssList.size(); i++) {
				DeployFD fd=new DeployFD();
				fd.setSize(deployDcs.getMicroSize());
				fd.setName("FD" + (i + 1));
				dssList.get(i).setDeployFd(fd);
				fdList.add(fd);
			}
		}
		// Gathers, in FD list order, the FDs that no DSS references by id. These are handed out
		// before any new FD is made.
		List<DeployFD> noUseFdList=new ArrayList<>();
		boolean use=false;
		for (DeployFD deployFD : fdList) {
			use=false;
			for (int i = 0; i < dssList.size(); i++) {
				if(dssList.get(i).getDeployFd()!=null && dssList.get(i).getDeployFd().getId().equals(deployFD.getId())){
					use=true;
					break;
				}
			}
			if(use==false){
				noUseFdList.add(deployFD);
			}
		}

		// Each show overwrites every DSS page size with the DCS page size. A DSS without an FD
		// takes the first unused FD, which is removed from the pool so no two DSS get it. When the
		// pool is empty, a new FD with the lowest free FDk name is appended to fdList, so the next
		// name search also sees it.
		for (DeployDSS deploydss : dssList) {
			deploydss.setPageSize(((DeployDDFSMetaData) metaData).getDeployPrimaryOrNormalDCS().getPageSize());
			if(deploydss.getDeployFd() == null){
				if(noUseFdList.size()>0){
					deploydss.setDeployFd(noUseFdList.get(0));
					noUseFdList.remove(0);
				}else{
					DeployFD newFd=newDeployFd(fdList.toArray(new DeployFD[0]));
					deploydss.setDeployFd(newFd);
					fdList.add(newFd);
				}
			}
		}
		// The tables are filled before refreshFd because refreshFd builds the FD choices from the
		// FD table rows.
		fdTable.setElements(fdList.toArray());
		dssTable.setElements(dssList.toArray());
		refreshFd();
        // The PAGE_CHECK column (index 6) offers only 0 or 1.
        LinkedHashMap<String, String> pageCheckMap = new LinkedHashMap<String, String>();
        pageCheckMap.put("0", "0");
        pageCheckMap.put("1", "1");
        dssTable.getField(6).setValueMap(pageCheckMap);
	}
	@Override
	protected void fillPage(DeployMetaData existMetaData) {
		super.fillPage(existMetaData);
		((DeployDDFSMetaData) metaData).setFdList(((DeployDDFSMetaData) existMetaData).getFdList());
		List<DeployDSS> dssList=((DeployDDFSMetaData) metaData).getDeployDSSList();
		List<DeployDSS> existDssList=((DeployDDFSMetaData) existMetaData).getDeployDSSList();
		for (DeployDSS dss : dssList) {
			DeployDSS existDss = findEpByInstanceName(existDssList, dss.getInstName());
			if(existDss!=null){
				dss.setAutoRestart(existDss.isAutoRestart());
				dss.setDbfSize(existDss.getDbfSize());
				dss.setDeployFd(existDss.getDeployFd());
				dss.setListenIp(existDss.getListenIp());
				dss.setPageCheck(existDss.getPageCheck());
				dss.setRlogSize(existDss.getRlogSize());
			}
		}
	}
	/**
	 * Sets the choices of DSS column 7 to an id-to-name map in FD table order, so a stored FD id
	 * is displayed as the FD name.
	 */
	private void refreshFd(){
		Object[] elements =fdTable.getElements();
        LinkedHashMap<String, String> fdMap = new LinkedHashMap<String, String>();
        for (Object element : elements) {
        	fdMap.put(((DeployFD)element).getId(), ((DeployFD)element).getName());
		}
        dssTable.getField(7).setValueMap(fdMap);
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		
		 // The toolbar carries the FD title and the add and delete FD buttons above the FD table.
		 ToolStrip toolStrip = new ToolStrip();
		 toolStrip.setWidth100();
		 toolStrip.setHeight(30);
		 createFdToolStrip(toolStrip);
		 pageLayout.addMember(toolStrip);
		
		 // Only the name and type columns of the FD table can be edited. The third column is empty
		 // filler that takes the remaining width.
		 fdTable = new CommonTable(){

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "名称", "微/宏区", "" };
			}
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 150;
				case 1:
					return 150;
				default:
					return "*";
				}
			}
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DeployFD fd=(DeployFD)element;
				switch (columnIndex) {
                case 0:
                	return fd.getName();
                case 1:
                	return fd.getType();
				default:
					return "";
				}
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				switch (columnIndex) {
				case 0:
					return true;
				case 1:
					return true;
				default:
					return false;
				}
			}
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				// A null edit is refused with an error naming the column, and the FD is left
				// unchanged.
				if(newValue==null){
					SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
					return;
				}
				String newText = newValue.toString();
				DeployFD fd =(DeployFD)element;
				switch (columnIndex) {
				case 0:
					 // The other rows are compared by reference, so an FD may keep its own name. A
					 // name already used by a different FD is refused and not applied.
					 Object[] elements =fdTable.getElements();
					 for (Object item : elements) {
					      if (element != item) {
					       if(((DeployFD)item).getName().equals(newText)){
					    	   SimpleMessageDialog.openError("已存在相同名称的FD!");
					    	   return;
					       }
					      }
					 }

					fd.setName((String)newValue);
					break;
				case 1:
					// Changing the type resizes the FD from the DCS: MICRO takes the micro size
					// and any other value takes the great size. Every DSS bound to this same FD
					// object then has its DBF size set to -1, and its row is redrawn.
					fd.setType(newText);
					if("MICRO".equals(fd.getType())){
						fd.setSize(((DeployDDFSMetaData) metaData).getDeployPrimaryOrNormalDCS().getMicroSize());
					}else{
						fd.setSize(((DeployDDFSMetaData) metaData).getDeployPrimaryOrNormalDCS().getGreatSize());
					}
					elements =dssTable.getElements();
					for (Object item : elements) {
	        			if(((DeployDSS)item).getDeployFd()==element){
	        				((DeployDSS)item).setDbfSize(-1);
	        				((DeployDSS)item).setDeployFd(fd);
	        				dssTable.refreshElement(item);
	        			}
	        		}
					break;
				default:
					break;
				}
			}
			@Override
			protected Object getColumnValueMap(int columnIndex) {
				// Column 1 is edited through a MICRO or GREAT choice, shown with its Chinese
				// labels. Other columns use the base behaviour.
				if(columnIndex==1){
					LinkedHashMap<String, String> typeMap = new LinkedHashMap<String, String>();
					typeMap.put("MICRO", "微区");
					typeMap.put("GREAT", "宏区");
					return typeMap;
				}else{
					return super.getColumnValueMap(columnIndex);
				}
			}
			
		 };
		 fdTable.setWidth100();
		 fdTable.setHeight("30%");
		 fdTable.setStyleName("unBorderTop");
		 pageLayout.addMember(fdTable);
	     Label dssLabel = new Label();
	     dssLabel.setHeight(20);
		 dssLabel.setContents(StyleUtil.formatAsFormTitle("DSS"));
		 pageLayout.addMember(dssLabel);
		 // The DSS table takes the lower 70 percent of the page, below the FD table's 30 percent.
		 dssTable =createTable();
		 dssTable.setWidth100();
		 dssTable.setHeight("70%");
		 dssTable.setStyleName("unBorderBottom");
		 // A right mouse press makes the DSS table select index -1 rather than the clicked row.
		 dssTable.addRightMouseDownHandler(new RightMouseDownHandler() {
			@Override
			public void onRightMouseDown(RightMouseDownEvent event) {
				dssTable.selectElement(-1);
			}
		});
		 pageLayout.addMember(dssTable);
		
	}
	/**
	 * Returns an FD with the lowest free name FDk, counting k from 1, and the DCS micro size. The
	 * FD is not added to any list. If FD1 and FD3 exist, FD1 is taken, so k rises to 2 and FD2 is
	 * returned.
	 */
	private DeployFD newDeployFd(DeployFD[] fds){
		int i=1;
		String newFdName="FD"+i;
		 while(containFd(fds,newFdName)){
			 i++;
			 newFdName="FD"+i;
		 }
		
		 DeployFD newFd=new DeployFD();
		 newFd.setSize(((DeployDDFSMetaData) metaData).getDeployPrimaryOrNormalDCS().getMicroSize());
		 newFd.setName(newFdName);
		 return newFd;
	}
	
	private void createFdToolStrip(ToolStrip toolStrip){

		Label fdLabel = new Label();
		fdLabel.setContents(StyleUtil.formatAsFormTitle("FD"));
		toolStrip.addMember(fdLabel);
		
		toolStrip.addFill();
		
		CommonButton epConfigBtn= new CommonButton(1);
		epConfigBtn.setTitle("添加FD");
		epConfigBtn.setIcon(Images.ADD);
		epConfigBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The new FD's name is chosen against the current FD rows. The FD is then appended
				// and offered as a choice, and every DSS still without an FD is bound to it, so
				// several unbound DSS may share this one FD.
				List<DeployFD> fdList=new ArrayList<>();
				for (Object element : fdTable.getElements()) {
					fdList.add((DeployFD)element);
				}
				DeployFD newFd=newDeployFd(fdList.toArray(new DeployFD[0]));
				fdTable.addElement(newFd);
				dssTable.getField(7).setValueMap(getFdMap());
				for (Object element : dssTable.getElements()) {
					if(((DeployDSS)element).getDeployFd()==null){
						((DeployDSS)element).setDeployFd(newFd);
					}
				}
				dssTable.refreshElements(dssTable.getElements());
				refreshFd();
			}
		 });
		toolStrip.addMember(epConfigBtn);
	
		CommonButton addEpBtn= new CommonButton(1);
		addEpBtn.setTitle("删除FD");
		addEpBtn.setIcon(Images.REMOVE);
		addEpBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Deleting does nothing when no FD is selected.
				Object[] objs =fdTable.getSelectElements();
				if( objs == null || objs.length<=0)
					return;
				
				for (Object obj : objs) {
					DeployFD fd=(DeployFD)obj;
					for (Object element : dssTable.getElements()) {
						DeployDSS dss=(DeployDSS)element;
						// A DSS is matched to the deleted FD by id. If no other FD in the table is
						// free, the DSS is left without an FD, and beforeNextPageShow later
						// refuses to advance.
						if(dss.getDeployFd()!=null && dss.getDeployFd().getId().equals(fd.getId())){
							dss.setDeployFd(null);
							// reassign the DSS to the first remaining FD that no DSS uses
							List<DeployFD> noUseFdList=new ArrayList<>();
							boolean use=false;
							for (Object fd1 : fdTable.getElements()) {
								use=false;
								if(!fd1.equals(obj)){
									for (Object dss1 : dssTable.getElements()) {
										if(((DeployDSS)dss1).getDeployFd()!=null&&(((DeployDSS)dss1).getDeployFd().getId().equals(((DeployFD)fd1).getId())))
											{
												use=true;
												break;
											}
									}
									
									if(use==false){
										noUseFdList.add((DeployFD)fd1);
									}
								}
								
							}
							if(noUseFdList.size()>0){
								dss.setDeployFd(noUseFdList.get(0));
							}
							dssTable.refreshElements(dssTable.getElements());
						}
					}
				}
				// The rows are removed only after all rebinding, so the FD table reads above still
				// include the selected FDs.
				fdTable.removeElements(objs);
				dssTable.getField(7).setValueMap(getFdMap());
				refreshFd();
		    }
		 });
		toolStrip.addMember(addEpBtn);
	}
	
	/**
	 * Searches linearly for an exact, case-sensitive name match. An empty array gives false.
	 */
	private boolean containFd(DeployFD[] elements,String fdName){
		for (DeployFD element : elements) {
			if(element.getName().equals(fdName)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds the same id-to-name map as refreshFd but returns it rather than applying it. It also
	 * backs the FD column through getColumnValueMap.
	 */
	private LinkedHashMap<String, String> getFdMap(){
		Object[] elements =fdTable.getElements();
        LinkedHashMap<String, String> fdMap = new LinkedHashMap<String, String>();
        for (Object element : elements) {
        	fdMap.put(((DeployFD)element).getId(), ((DeployFD)element).getName());
		}
        return fdMap;
	}

	/**
	 * Builds the DSS table with eleven columns, the last of which fills the remaining width.
	 * Instance, port, region size and page size cannot be edited.
	 */
	protected CommonTreeTable createTable() {
		return new CommonTreeTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "实例名",  "PORT",  
					        "REGION_SIZE("+GUIUtil.getUnitStr(1)+")",
				            "RLOG_SIZE("+GUIUtil.getUnitStr(1)+")", "DBF_SIZE("+GUIUtil.getUnitStr(1)+")", 
				            "PAGE_SZIE("+GUIUtil.getUnitStr(2)+")",
				            "PAGE_CHECK", "FD","LISTEN_IP", "自动重启(dmagent守护)", "自定义DSS.INI参数配置(格式:参数名=参数值,多个用分号分开,例:TASK_THREADS=4;BUFFER=100)" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = 180;
					break;
				case 1:
					value = 55;
					break;
				case 2:
					value = 120;
					break;
				case 3:
					value = 100;
					break;
				case 4:
					value = 90;
					break;
				case 5:
					value = 90;
					break;
				case 6:
					value = 100;
					break;
				case 7:
					value = 100;
					break;
				case 8:
					value = 120;
					break;
				case 9:
					value = 150;
					break;
				default:
					value = "*";
					break;
				}
				return value;
			}

			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				Alignment value = null;
				// Column 0 is left aligned, columns 1 to 6 fall through to right alignment, and
				// columns 7 to 9 are centred.
				switch (columnIndex) {
				case 0:
					value = Alignment.LEFT;
					break;
				case 1:
					;
				case 2:;
				case 3:
				case 4:	
				case 5:
				case 6:
					value = Alignment.RIGHT;
					break;
				case 7:
				case 8:
				case 9:
					value = Alignment.CENTER;
					break;
				default:
					value = super.getColumnAlign(columnIndex);
					break;
				}
				return value;
			}

			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}
			
			@Override
			protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
				// The listen IP editor is a drop-down of the IP names of this DSS's mainframe. An
				// empty first entry lets the IP be left blank.
				if(columnIndex == 8) {
    				SelectItem ipItem = new SelectItem();
    				ipItem.setShowTitle(false);
    				ipItem.setAlign(Alignment.CENTER);
    				ipItem.setColSpan(1);
    				DeployDSS deployDSS = (DeployDSS)element;
    				LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
    				List<MainframeIp> ipList = deployDSS.getDeployMainframe().getMainframe().getMfInfo().getIpList();
    				valueMap.put("", "");
    				for(MainframeIp ip:ipList) {
    					valueMap.put(ip.getName(), ip.getName());
    				}
    				ipItem.setValueMap(valueMap);
        			return ipItem;
    			} else {
    				return super.getColumnEditor(element, columnIndex, rowNum, context);
    			}
			}
			
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				DeployDSS deployDSS = (DeployDSS)element;
				switch (columnIndex) {
				case 0:
					// Column 0 shows the instance name followed by its host in brackets, for
					// example DSS0(h1).
					value = deployDSS.getInstName()+"("+deployDSS.getDeployMainframe().getHost()+")";
					break;
				case 1:
					value = deployDSS.getInstPort();
					break;
				case 2:
					value = deployDSS.getRegionSize();
					break;
				case 3:
					value = deployDSS.getRlogSize();
					break;
				case 4:
					value = deployDSS.getDbfSize();
					break;
				case 5:
					value = deployDSS.getPageSize()+"";
					break;
				case 6:
					value = deployDSS.getPageCheck()+"";
					break;
				case 7:
					// The cell holds the FD id, which getFdMap turns into the name on screen. A
					// DSS without an FD shows an empty cell.
					value = deployDSS.getDeployFd()==null?"":deployDSS.getDeployFd().getId();
					break;
				case 8:
					value = deployDSS.getListenIp();
					break;
				case 9:
					// The first strYN entry stands for true and the second for false, and modify
					// reads the choice back the same way.
					value = deployDSS.isAutoRestart()?CStringUtil.strYN[0]:CStringUtil.strYN[1];
					break;
				case 10:
					// With no custom INI map, the cell value stays null.
					if(deployDSS.getModifyIniValueMap() != null) {						
						value = convertMapToStr(deployDSS.getModifyIniValueMap());
					}
					break;
				default:
					break;
				}
				return value;
			}
		
			@Override
			protected Object getColumnValueMap(int columnIndex) {
				if(columnIndex==7){
					return getFdMap();
				}else	if(columnIndex==9){
					LinkedHashMap<String, String> autoStartMap = new LinkedHashMap<String, String>();
					autoStartMap.put(CStringUtil.strYN[0], CStringUtil.strYN[0]);
					autoStartMap.put(CStringUtil.strYN[1], CStringUtil.strYN[1]);
					return autoStartMap;
				}
				else{
					return super.getColumnValueMap(columnIndex);
				}
			}
			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// Only the RLOG size, DBF size, page check, FD, listen IP, autostart and custom
				// INI columns can be edited.
				if(columnIndex == 3||  columnIndex == 4 || columnIndex ==6 || columnIndex ==7 || columnIndex ==8 || columnIndex ==9 || columnIndex ==10) {
					return true;
				} else {
					return false;
				}
			}
			
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				DeployDSS deployDSS = (DeployDSS) element;
				// Only column 10 may be cleared, and there null becomes an empty string. A null in
				// any other column is refused.
				if(columnIndex != 10 && newValue == null) {
					SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
					return;
				}
				String newText = newValue==null?"":newValue.toString();
				// The RLOG size must parse as an int between 128 and 10240 inclusive. For example,
				// 100 and 20000 get the range error, 2048 is stored, and abc gets the numeric-type
				// error.
				if(columnIndex == 3) {
					int rlogSize = -1;
					try {
						rlogSize = Integer.valueOf(newText);
					} catch (Exception e) {
						SimpleMessageDialog.openError( "请输入有效的数值类型!");
						return;
					}
					if(rlogSize < 128||rlogSize>10240) {
						SimpleMessageDialog.openError( getColumnHeaders()[columnIndex] +"的有效值范围为128-10240!");
						return;
					}
					deployDSS.setRlogSize(rlogSize);
				}else	if(columnIndex == 4) {
					int dfsSize = -1;
					try {
						dfsSize = Integer.valueOf(newText);
					} catch (Exception e) {
						SimpleMessageDialog.openError( "请输入有效的数值类型!");
						return;
					}
					if(dfsSize < 64 || dfsSize>Integer.MAX_VALUE) {
						SimpleMessageDialog.openError( getColumnHeaders()[columnIndex] +"的有效值范围为 64-"+Integer.MAX_VALUE+"!");
						return;
					}
					deployDSS.setDbfSize(dfsSize);	
				} else if(columnIndex==5){
					// Columns 5 and 6 are parsed with Integer.parseInt, with no range check and no
					// catch.
					deployDSS.setPageSize(Integer.parseInt(newText));
				}else if(columnIndex==6){
					deployDSS.setPageCheck(Integer.parseInt(newText));
				}else if(columnIndex==7){
					// The chosen id is resolved to the FD object in the FD table, so the DSS
					// shares that instance. An id that is not found leaves the DSS unchanged.
					Object[] elements =fdTable.getElements();
					for (Object item : elements) {
					       if (((DeployFD)item).getId().equals(newText)) {
					    	   deployDSS.setDeployFd((DeployFD)item);
					    	   refreshElement(element);
					    	   break;
					       }
					}
					
				}else if(columnIndex==8){
					deployDSS.setListenIp(newText);
				}else if(columnIndex==9){
					// Any value other than the first strYN entry turns autostart off.
					deployDSS.setAutoRestart(CStringUtil.strYN[0].equals(newText));
				}
				
				else if(columnIndex==10){
					// An empty entry clears the existing INI map, so earlier custom parameters
					// are removed.
					if(CStringUtil.isNotEmpty(newText)){						
						deployDSS.setModifyIniValueMap(convertStrToMap(newText));
					}else{
						deployDSS.setModifyIniValueMap(null);
					}
				}
			}
		};
	}
}
