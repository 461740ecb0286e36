package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.SortNormalizer;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 数据库
class DatabaseSiteTable extends CommonTable {

	/**
	 * Table of database sites on the dashboard; each row element is a DatabaseSite, and column
	 * indexes 0 to 12 follow the order of getColumnHeaders.
	 */
	final BaseDashboardPanel dashboardPanel;
	
    /**
     * When isDpc is true, rows are grouped by the DPC mode of each site, so every element must
     * then be a DatabaseGroupDpcSite.
     */
    DatabaseSiteTable(BaseDashboardPanel dashboardPanel,boolean isDpc)
    {
    	super();
        this.dashboardPanel = dashboardPanel;
        this.isDpc=isDpc;
    }
 
    @Override
	protected String[] getColumnHeaders() {
		// The last header is the action column; getColumnActions finds it by its position as
		// length minus one, so new columns must go before it.
		return new String[]{"数据库","连接","健康度","运行时长","会话","每秒事务","CPU","内存","磁盘读","磁盘写","网络读","网络写","操作"};
	}

	@Override
	protected Object getColumnWidthCommon(int colNum) {
		// Fixed pixel widths for name, status, health, run time and actions; the metric columns
		// share the remaining width through "*".
		switch (colNum){
			case 0:return 190;
			case 1:return 50;
			case 2:return 50;
			case 3:return 80;
			case 4:return "*";
			case 5:return "*";
			case 6:return "*";
			case 7:return "*";
			case 8:return "*";
			case 9:return "*";
			case 10:return "*";
			case 11:return "*";
			case 12:return 50;
		}
		return "*";
	}
	@Override
	protected Alignment getColumnAlign(int colNum){
		switch (colNum){
			case 0:return Alignment.LEFT;
			case 1:return Alignment.CENTER;
			case 2:return Alignment.CENTER;
			case 3:return Alignment.RIGHT;
			case 4:return Alignment.RIGHT;
			case 5:return Alignment.RIGHT;
			case 6:return Alignment.RIGHT;
			case 7:return Alignment.RIGHT;
			case 8:return Alignment.RIGHT;
			case 9:return Alignment.RIGHT;
			case 10:return Alignment.RIGHT;
			case 11:return Alignment.RIGHT;
			case 12:return Alignment.CENTER;
		}
		return Alignment.LEFT;
	}
    
    @Override
	protected boolean getColumnEscapeHTML(int colNum)
	{
		// Cells carry HTML such as the standby icon and the coloured health score, so escaping is
		// off for every column.
		return false;
	}
	
    @Override
	protected boolean canSort(int colNum)
	{
		// Columns 1 to 11 sort by the raw values from getSortNormalizer rather than by the
		// formatted text such as "--" or unit strings.
		switch (colNum)
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
		    return true;  
		}
		return super.canSort(colNum);
	}
	@Override
	protected SortNormalizer getSortNormalizer(final int colNum){
		return new SortNormalizer() {
		    
		    public Object normalize(ListGridRecord record, String fieldName) {
		        DatabaseSite site=(DatabaseSite)getElement(record);
		        // Sort keys are raw numbers, so "12 KBps" sorts below "2 MBps"; the keys must stay
		        // in step with the column order in getColumnText.
		        switch (colNum){
					case 1:
						return site.getConnStatus();
					case 2:
						return site.getHealth();
					case 3:
						return site.getRunTime();
					case 4:
						return site.getSessActive();
					case 5: // 每秒事务
			    		return site.getTps(); 
					case 6: // CPU
			    		return site.getCpuDbUseRate();    
					case 7: // 内存
			    		return site.getMemDbUseRate();
					case 8: // 磁盘读
			    		return site.getFi();    
					case 9: // 磁盘写
			    		return site.getFo();	
					case 10: // 网络读
			    		return site.getNi();    
					case 11: // 网络写
			    		return site.getNo();	
		        }
		        return "";        
		    }
		};
	}
	
    
	@Override
	protected Object getColumnText(Object elem,int colNum)
    {
		DatabaseSite dbSite = (DatabaseSite)elem;
	 	switch (colNum) { 
	    	case 0:
	    		// A standby site gets a connector icon before its name, which sets it apart from
	    		// the primary in the list.
	    		if(dbSite.isStandby())
	    			return new StringBuilder().append(StyleUtil.imgHTML(Images.CONNECTOR_END, 1))
	    					.append(dbSite.getVisibleName()).toString();
	    		else
	    			return dbSite.getVisibleName();
	    	case 1:
	    		// Status codes 1 and 2 are shown as text; any other code is shown as the bare
	    		// number.
	    		switch (dbSite.connStatus) {  
					case 1: 
		    		case 2: 
		    			return dbSite.getConnStatusStr(true); 
	    			default: 
	    				return dbSite.connStatus; 
				}
	    	case 2: // 健康度
	    		// Health and run time need only an alive site, while columns 4 to 11 need
	    		// connStatus 1 and otherwise show "--".
	    		if(dbSite.isAlive())
			    	return StyleUtil.cusColorString(BaseDashboardPanel.getHealthColor(dbSite.grade.getScore()), null, dbSite.grade.getScore()+"", true, true, false, "30px");
	    		else
	    			return "--";    
			case 3:
	    		if(dbSite.isAlive())
			    	return CUnitUtil.formatTimeUsed(dbSite.getRunTime(),"毫秒");
	    		else
	    			return "--";    
	    	case 4: 
	    		if(dbSite.connStatus == 1)
	    			return dbSite.getSessActive()+"/"+dbSite.getSessTotal(); 
	    		else
	    			return "--";
		    case 5: // 每秒事务
	    		if(dbSite.connStatus == 1)
	    			return dbSite.getTps(); 
	    		else
	    			return "--";
		    case 6: // CPU
	    		if(dbSite.connStatus == 1)
	    			return CUnitUtil.formatPercent(dbSite.getCpuDbUseRate()); 
	    		else
	    			return "--";    
		    case 7: // 内存
	    		if(dbSite.connStatus == 1)
	    			return CUnitUtil.formatPercent(dbSite.getMemDbUseRate()); 
	    		else
	    			return "--";    
			case 8: // 磁盘读
	    		if(dbSite.connStatus == 1)
	    			return CUnitUtil.format(dbSite.getFi(),"Bps"); 
	    		else
	    			return "--";    
			case 9: // 磁盘写
	    		if(dbSite.connStatus == 1)
	    			return CUnitUtil.format(dbSite.getFo(),"Bps"); 
	    		else
	    			return "--";   
			case 10: // 网络读
	    		if(dbSite.connStatus == 1)
	    			return CUnitUtil.format(dbSite.getNi(),"Bps"); 
	    		else
	    			return "--";  	
			case 11: // 网络写
	    		if(dbSite.connStatus == 1)
	    			return CUnitUtil.format(dbSite.getNo(),"Bps"); 
	    		else
	    			return "--";    
                  }
    	return "";
    }
	
    @Override
	protected String[] getFilterMatchColumnTexts(ListGridRecord row, int... textColumns)
	{
		DatabaseSite dbSite = (DatabaseSite)getElement(row);
		List<String> filterTexts=new ArrayList<String>();
		// Filtering matches the DPC mode, visible name and status text, so typing a mode name also
		// finds the rows in that group.
		if (dbSite instanceof DatabaseGroupDpcSite)
		filterTexts.add(((DatabaseGroupDpcSite) dbSite).dpcMode);
		filterTexts.add(dbSite.getVisibleName());
		filterTexts.add(dbSite.getConnStatusStr(false));  	
		return filterTexts.toArray(new String[0]);
	}
    
    @Override
	protected int[] getGroupColumns()
	{
    	// Grouping uses column 1, and the group value comes from dpcMode instead of the connection
    	// status.
    	if(isDpc)
    		return new int[]{1};
    	return super.getGroupColumns();
	}
    
    @Override
	protected CommonGroupValueFunction[] getGroupValueFunction()
	{
    	return new CommonGroupValueFunction[]{new CommonGroupValueFunction(){
	
			public Object getGroupValue(Object elem, com.norrolix.common.gwt.gui.CommonTable source) {
				DatabaseGroupDpcSite dbGroupSite = (DatabaseGroupDpcSite)elem;
				return dbGroupSite.dpcMode;
			}}};
	}
    
    @Override
	protected CommonGroupTitleRenderer[] getGroupTitleRenderer()
	{
    	return new CommonGroupTitleRenderer[]{new CommonGroupTitleRenderer(){
    		public String getGroupTitle(Object groupValue, List<Object> elementGroup, com.norrolix.common.gwt.gui.CommonTable source) {
    			// Group title shows the DPC mode and the instance count, such as "实例数: 3"; the two
    			// color entries pair with the two texts.
    			String[] text={groupValue.toString(),"实例数: "+elementGroup.size()};
    			String[] color={"174","50"};
    			return dashboardPanel.formatGroupTitle(text, color);
    			}
    	}};
	}
    
    @Override
	protected boolean getGroupClosedRecover()
	{
    	// A group the user closed stays closed when the table is refreshed.
    	return true;
    }
    
    @Override
	protected Integer getHoverWidthCommon(int colNum)
	{
		switch (colNum)
		{
		case 0:
		    return 400;    
		}
		return super.getHoverWidthCommon(colNum);
	}
    
    @Override
	protected HoverCustomizer getHoverCustomizerCommon(int colNum)
	{
		
		switch (colNum)
		{
			case 0:
			    return new HoverCustomizer()
			    {
			        public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum)
			        {
			        	Object elem = getElement(record);
			        	if(elem == null)
			        		return "";
		            	return PropertyEngine.getObjectProperty(elem).toString();
			        }
			    };
			case 2:
			    return new HoverCustomizer()
			    {
			        public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum)
			        {
		            	DatabaseSite db = (DatabaseSite)getElement(record);
		            	// Returning null shows no hover for a site that is not alive.
		            	if(db == null || !db.isAlive())
		            		return null;
		            	if(db.grade.getGradeItems() == null || db.grade.getGradeItems().size() == 0)
		            		return "无扣分项";
		            	Map<String, List<String[]>> table = new HashMap<String, List<String[]>>(8);
		            	// Each grade item is read as type, name, deducted points and advice, and
		            	// items are grouped by type; every item must have at least four entries.
		            	for (String[] item : db.grade.getGradeItems()) {
		            		List<String[]> ll = null;
		            		if(table.containsKey(item[0]))
		            			ll = table.get(item[0]);
		            		else{
		            			ll = new ArrayList<String[]>(8);
		            			table.put(item[0], ll);
		            		}
		            		ll.add(new String[]{item[1], item[2], item[3]});
						}
	            		StringBuilder sb = new StringBuilder(64);
	            		String nLine = "<br/>";
	            		// Groups come from a HashMap, so their order in the hover is not fixed.
	            		for (String sType : table.keySet()) {
	            			int indent = 4;
	            			sb.append(StyleUtil.boldString(sType));
	            			sb.append(nLine);
	            			for (String[] item : table.get(sType)) {
	            				// Each deduction is shown as a line like "    |- name(-5)" in red,
	            				// followed by its advice in green.
	            				sb.append(CStringUtil.repeat(" ", indent) + "|- " + dashboardPanel.getText(item[0]+"(-"+item[1]+")", null, "#B85450", null, false, false, true, false));
								sb.append("    "+dashboardPanel.getText(item[2], null, "#82B366", null, false, false, true, false));
								sb.append(nLine);
							}
								
	    				}
	            		return dashboardPanel.getText(sb.toString(), null,null,null, true, false, true, false);
			        }
			    };
		}
		return super.getHoverCustomizerCommon(colNum);
	}
    
    @Override
    protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum){
   	 	DatabaseSite dbSite = (DatabaseSite)getElement(record);
   	 	// For sites with connStatus 2, no load color is applied to any column.
   	 	if(dbSite == null || dbSite.connStatus == 2)
    		 return super.getCellCSSText(record, rowNum, colNum);
    	switch (colNum){
		case 6: // CPU
			int cpuDbP=dbSite.getCpuDbUseRate();
			// CPU and memory above 70 percent use warning color 1, and above 40 percent use color
			// 0.
			if (cpuDbP>70) 
				return "background: " + BaseDashboardPanel.getTableCellBColor(1)+";";
			else if (cpuDbP > 40)
				return "background: " + BaseDashboardPanel.getTableCellBColor(0)+";";
			break;   
		case 7: // 内存
			int memDbP=dbSite.getMemDbUseRate();  
			if (memDbP>70)
				return "background: " + BaseDashboardPanel.getTableCellBColor(1)+";";
			else if (memDbP > 40) 
				return "background: " + BaseDashboardPanel.getTableCellBColor(0)+";";
		    break;
		case 8: // 磁盘读
			long fi=dbSite.getFi();   
			// Disk and network rates above 10 MiB/s, which is 10485760 bytes, use color 1, and
			// above 1 MiB/s use color 0.
			if (fi>10 * 1024 * 1024) 
				return "background: " + BaseDashboardPanel.getTableCellBColor(1)+";";
			else if (fi > 1 * 1024 * 1024)
				return "background: " + BaseDashboardPanel.getTableCellBColor(0)+";";
		    break;
		case 9: // 磁盘写
			long fo=dbSite.getFo();
			if (fo>10 * 1024 * 1024) 
				return "background: " + BaseDashboardPanel.getTableCellBColor(1)+";";
			else if (fo > 1 * 1024 * 1024)
				return "background: " + BaseDashboardPanel.getTableCellBColor(0)+";";  	
		    break;
		case 10: // 网络读
			long ni=dbSite.getNi(); 
			if (ni>10 * 1024 * 1024) 
				return "background: " + BaseDashboardPanel.getTableCellBColor(1)+";";
			else if (ni > 1 * 1024 * 1024) 
				return "background: " + BaseDashboardPanel.getTableCellBColor(0)+";";
		    break;
		case 11: // 网络写
			long no=dbSite.getNo();  
			if (no>10 * 1024 * 1024) 
				return "background: " + BaseDashboardPanel.getTableCellBColor(1)+";";
			else if (no > 1 * 1024 * 1024) 
				return "background: " + BaseDashboardPanel.getTableCellBColor(0)+";";
		    break;
    	}
    	return super.getCellCSSText(record, rowNum, colNum);
   }
    
    @Override
	protected boolean showColumnAction()
	{
		return true;
	}
    
    
    @Override
	protected boolean showRowNumber() {
		return false;
	}
    
    @Override
	protected AbstractAction[] getColumnActions(final Object element, int colNum)
	{
		// Only the last column holds the "more" menu; all other columns and empty rows keep the
		// default actions.
		if(element == null || colNum != getColumnHeaders().length - 1)
		    return super.getColumnActions(element, colNum);
		AbstractAction optMenuAction = new AbstractAction() {
			public String getActionName() {
				return "";
			}
			public String getActionImage() {
				return Images.MORE;
			}
			public String getActionImageDisabled() {
				return Images.MORE_DISABLED;
			}
			@Override
	        public void run() {
													
				// The menu holds only a property item, which opens a dialog showing the same
				// property text as the name-column hover.
				MenuItem propertyItem = new MenuItem("属性",Images.PROPERTY);
				propertyItem.addClickHandler(new ClickHandler() {    
				    public void onClick(MenuItemClickEvent event) {
				    	final PropertyEngine.Property propery = PropertyEngine.getObjectProperty(element);
				    	new ValueViewDialog(Images.PROPERTY, "属性", propery.toString()){
				    		protected int getDialogSize() {
								return 2;
							}
				    	}.draw();
				    }   
				});
				Menu menu=new Menu();  
				menu.setData(propertyItem);
				menu.showContextMenu();
			}
		};
		return new AbstractAction[]{optMenuAction};
	}
    private final boolean isDpc;
}
