/*
 * Draws one database site as a topology node and builds its detail rows. The constructor hands a
 * DatabaseGroupDwSite to BaseNode as `data`, and every method here casts `data` back to that type.
 * getInfos turns the site into label/value rows. Two inner drawings are created through the
 * factory overrides: a compact one and a full one that adds six metric cells. Each drawing stacks
 * three bars whose fill follows connStatus. Its createItems must build the bars before
 * updateContent runs, and calls super.createItems last. Whenever getDefaultInfoValue is non-empty,
 * it replaces most site values in both the rows and the metric cells.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.cutil.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySite;
import com.norrolix.dem.client.panel.dbtool.dashboard.BaseDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.smartgwt.client.widgets.drawing.DrawRect;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *    数据库节点
 * </pre>
 * 
 */
public class PrimaryNode extends BaseNode{

	/**
	 * The site's database name becomes the node name, and the site becomes `data`, the object
	 * every later cast relies on.
	 */
	public PrimaryNode(TopoPane topoPane, DatabaseGroupDwSite site, String mode) {
		super(topoPane,site.getDbName(), site,mode);
	}
	
	@Override
	protected String getImage() {
		return Images.TOPO_DATABASE;
	}
	
	@Override
	protected String getType() {
		// The type shown in the rows and in the name labels is the site's architecture type
		// string.
		return ((DatabaseGroupDwSite) data).getArchTypeStr();
	}

	@Override
	public boolean isAlive() {
		return ((DatabaseGroupDwSite) data).isAlive();
	}
	
	@Override
	public String[][] getInfos() {
		// Rows come out in insertion order as {label, value} pairs; a non-empty defaultValue
		// stands in for most values, while the name, connection, type and archive rows always show
		// real data.
		DatabaseGroupDwSite node = (DatabaseGroupDwSite) data;
		String defaultValue = getDefaultInfoValue();

		List<String[]> infoList = new ArrayList<String[]>();
		
		infoList.add(new String[]{"名称",name});
		String connStatusStr=null;
		// connStatus: 0 unknown, 1 success, 2 failed
		if(node!=null&&node.connStatus!=0){
			if(1==node.connStatus){
				connStatusStr= StyleUtil.cusColorString("#82B366",null, "成功",true,true,false,"30px");		
			}else  if(2==node.connStatus){
				connStatusStr= StyleUtil.cusColorString("#B85450",null, "失败",true,true,false,"30px");		
			}
		}else {
			connStatusStr= StyleUtil.cusColorString("#FFB366",null, "未知",true,true,false,"30px");		
		}		
		infoList.add(new String[]{"连接",formatInfoValue(connStatusStr)});
		
		// The health score is colored by BaseDashboardPanel.getHealthColor and printed as its
		// number, unless defaultValue replaces it.
		infoList.add(new String[]{"健康度",
				formatInfoValue(CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(StyleUtil.cusColorString(BaseDashboardPanel.getHealthColor(node.grade.getScore()),null, String.valueOf(node.grade.getScore()),true,true,false,"30px")))});
		
		// The run time is formatted by CUnitUtil.formatTimeUsed with the unit "毫秒", i.e. it is
		// treated as milliseconds.
		infoList.add(new String[]{"运行时长",
				formatInfoValue(CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(CUnitUtil.formatTimeUsed(node.getRunTime(), "毫秒")))});

		// The archive row exists only when standbyList is non-null; an empty archStatus shows blue
		// "无归档" in a 40px cell sized for the longer text, isArchInvalid shows red, otherwise
		// green.
		if(node.standbyList!=null){
			String archStatus="";
			if(CStringUtil.isEmpty(node.archStatus)){
				archStatus= StyleUtil.cusColorString("#3088d8",null, "无归档",true,true,false,"40px");		
			}else if(node.isArchInvalid()){
				archStatus= StyleUtil.cusColorString("#B85450",null, "无效",true,true,false,"30px");		
			}else {
				archStatus= StyleUtil.cusColorString("#82B366",null, "有效",true,true,false,"30px");		
			}
			infoList.add(new String[]{"归档状态",formatInfoValue(archStatus)});
		}

		infoList.add(new String[]{"类型",getType()});
		infoList.add(new String[]{DatabaseGroupDwSite.INST_NAME,
				CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.instanceName)});
		infoList.add(new String[]{DatabaseGroupDscSite.MODE,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.mode)});
		infoList.add(new String[]{DatabaseGroupMcopySite.STATUS,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.getStatus())});
		
		// Sessions render as active/total, e.g. 3 active of 20 gives "3/20".
		infoList.add(new String[]{"会话",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.getSessActive()+"/"+node.getSessTotal())});
		infoList.add(new String[]{"TPS",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.getTps()+"")});
		infoList.add(new String[]{"CPU",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.cpuDbUseRate+"")});
		infoList.add(new String[]{"内存",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.memDbUseRate+"")});
		infoList.add(new String[]{"磁盘读",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.fi+"")});
		infoList.add(new String[]{"磁盘写",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.fo+"")});
		infoList.add(new String[]{"网络读",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.ni+"")});
		infoList.add(new String[]{"网络写",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.no+"")});
		
		infoList.add(new String[]{DatabaseGroupDwSite.INST_NAME,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.instanceName)});
		infoList.add(new String[]{DatabaseGroupMcopySite.STATUS,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.getStatus())});
		infoList.add(new String[]{DatabaseGroupDwSite.START_TIME,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.startTime)});
		infoList.add(new String[]{DatabaseGroupDwSite.SVR_VER,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.svrVersion)});
		infoList.add(new String[]{DatabaseGroupDwSite.DB_VER,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.dbVersion)});
		infoList.add(new String[]{DatabaseGroupDwSite.PAGE_SIZE,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.getPageSizeStr())});
		infoList.add(new String[]{DatabaseGroupDwSite.CHARTSET,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.getCharsetStr())});
		infoList.add(new String[]{DatabaseGroupDwSite.CASE_SENSETIVE,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.getCaseSensitiveStr())});
		infoList.add(new String[]{DatabaseGroupDwSite.TIME_ZONE,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(node.timeZone)});
		// All four LSNs share one cell, e.g.
		// "CKPT_LSN(100),FILE_LSN(120),FLUSH_LSN(130),CUR_LSN(140)".
		infoList.add(new String[]{DatabaseGroupDwSite.LSN,
				CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue("CKPT_LSN("+node.ckptLsn+"),"
				+"FILE_LSN("+node.fileLsn+"),"
				+"FLUSH_LSN("+node.flushLsn+"),"
				+"CUR_LSN("+node.curLsn+")"
				)});

		// Passing a zero-length array lets toArray allocate a String[n][] sized to the row count.
		return infoList.toArray(new String[0][]);
	}

	@Override
	protected BaseSmallImageNode createSmallImageNode() {
		// The compact drawing is 220 wide and 60 high.
		return new SmallImageNode(220,60);
	}
	
	@Override
	protected BaseImageNode createImageNode() {	
		// The full drawing is 220 wide and 130 high, leaving room for the metric cells.
		return new ImageNode(220,130);
	}
	
	/**
	 * Compact drawing: three 19px bars separated by half the padding, colored by connection state,
	 * plus the name label.
	 */
	protected class SmallImageNode extends BaseSmallImageNode {
		
		private DrawRect imageRect1;
		private DrawRect imageRect2;
		private DrawRect imageRect3;
	 
		public SmallImageNode(int width, int height) {
			super(width, height);
		}

		@Override
		protected void createItems() {
			// The background must exist first because the first bar copies its left and top.
			createBgRect();
	
			imageRect1=new DrawRect();
			imageRect1.setLeft(bgRect.getLeft());
			imageRect1.setTop(bgRect.getTop());
			setImageRectProperties(imageRect1);
			itemList.add(imageRect1);
			
			imageRect2=new DrawRect();
			imageRect2.setLeft(imageRect1.getLeft());
			// Each bar sits below the previous one by its height plus padding/2; with a top of 0
			// and a padding of 10, the bars start at 0, 24 and 48.
			imageRect2.setTop(imageRect1.getTop()+imageRect1.getHeight()+padding/2);
			setImageRectProperties(imageRect2);
			itemList.add(imageRect2);
			
			imageRect3=new DrawRect();
			imageRect3.setLeft(imageRect2.getLeft());
			imageRect3.setTop(imageRect2.getTop()+imageRect2.getHeight()+padding/2);
			setImageRectProperties(imageRect3);
			itemList.add(imageRect3);
			
			// updateContent runs here so the bars get their status color as soon as they are
			// built; it needs all three rects, so it must follow their creation.
			createInfo();
			updateContent();
			
			super.createItems();
		}

		private void setImageRectProperties(DrawRect rect) {
			rect.setWidth(imageWidth);
			rect.setHeight(19);
			rect.setLineWidth(1);
			rect.setLineOpacity(0);

			// Green is only the starting fill; updateContent overwrites it according to
			// connStatus.
			rect.setFillColor("#82B366");
			rect.setFillOpacity(1);		
		}
		
		@Override
		protected String getNameLabelContent(){
			DatabaseGroupDwSite node=(DatabaseGroupDwSite) data;
			// Display name: "--" without data, else the instance name if non-empty, else the
			// database name; the result looks like "[type]inst1".
			String showName=node==null?"--":CStringUtil.isNotEmpty(node.instanceName)?node.instanceName:node.getDbName();
			return "[" + getType() + "]" + showName;
		}
	
		@Override
		public void updateContent() {			
			DatabaseGroupDwSite node=(DatabaseGroupDwSite) data;
			// A failed connection (2) paints red and a successful one (1) green; a null node or
			// status 0 paints orange; other codes keep the current fill.
			if(node!=null && node.connStatus!=0){
				if(2==node.connStatus){
					imageRect1.setFillColor(getTableCellBColor(COLOR_RED));
					imageRect2.setFillColor(getTableCellBColor(COLOR_RED));
					imageRect3.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(1==node.connStatus){
					imageRect1.setFillColor("#82B366");	
					imageRect2.setFillColor("#82B366");	
					imageRect3.setFillColor("#82B366");	
				}
			}else {
				imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect2.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect3.setFillColor(getTableCellBColor(COLOR_ORANGE));
			}

			nameLabel.setContents(getNameLabelContent());
		}

	}
	
	/**
	 * Full drawing: three 41px bars separated by the full padding, plus six metric cells whose
	 * value labels and background rects are filled by updateContent.
	 */
	protected class ImageNode extends BaseImageNode {
		
		private DrawRect imageRect1;
		private DrawRect imageRect2;
		private DrawRect imageRect3;
	 
		public ImageNode(int width, int height) {
			super(width, height);
		}

		@Override
		protected void createItems() {
			createBgRect();
	
			imageRect1=new DrawRect();
			imageRect1.setLeft(bgRect.getLeft());
			imageRect1.setTop(bgRect.getTop());
			setImageRectProperties(imageRect1);
			itemList.add(imageRect1);
			
			imageRect2=new DrawRect();
			imageRect2.setLeft(imageRect1.getLeft());
			// The bars step down by height plus padding, e.g. with a padding of 10 they start at
			// top+0, +51 and +102.
			imageRect2.setTop(imageRect1.getTop()+imageRect1.getHeight()+padding);
			setImageRectProperties(imageRect2);
			itemList.add(imageRect2);
			
			imageRect3=new DrawRect();
			imageRect3.setLeft(imageRect2.getLeft());
			imageRect3.setTop(imageRect2.getTop()+imageRect2.getHeight()+padding);
			setImageRectProperties(imageRect3);
			itemList.add(imageRect3);
			
			// As in the compact drawing, the bars and info must exist before updateContent is
			// called, and the base items are added last.
			createInfo();
			updateContent();
			
			super.createItems();
		}

		private void setImageRectProperties(DrawRect rect) {
			rect.setWidth(imageWidth);
			// Each bar is 41px high, more than twice the compact drawing's 19px bars.
			rect.setHeight(41);
			rect.setLineWidth(1);
			rect.setLineOpacity(0);

			rect.setFillColor("#82B366");
			rect.setFillOpacity(1);		
		}
		
		@Override
		protected String getNameLabelContent(){
			DatabaseGroupDwSite node=(DatabaseGroupDwSite) data;
			String showName=node==null?"--":CStringUtil.isNotEmpty(node.instanceName)?node.instanceName:node.getDbName();
			return "[" + getType() + "]" + showName;
		}
		
		@Override
		public void updateContent() {			
			// The three bars use the same connStatus colors as the compact drawing.
			DatabaseGroupDwSite node=(DatabaseGroupDwSite) data;
			if(node!=null && node.connStatus!=0){
				if(2==node.connStatus){
					imageRect1.setFillColor(getTableCellBColor(COLOR_RED));
					imageRect2.setFillColor(getTableCellBColor(COLOR_RED));
					imageRect3.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(1==node.connStatus){
					imageRect1.setFillColor("#82B366");	
					imageRect2.setFillColor("#82B366");	
					imageRect3.setFillColor("#82B366");	
				}
			}else {
				imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect2.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect3.setFillColor(getTableCellBColor(COLOR_ORANGE));
			}

			nameLabel.setContents(getNameLabelContent());
			nameLabel.setContents(getNameLabelContent());
			
			// When a default value is set, all six metric labels show it and their highlight fills
			// are cleared, so no threshold coloring applies.
			String defaultValue = getDefaultInfoValue();
			if(CStringUtil.isNotEmpty(defaultValue)){
				cpuValueLabel.setContents(defaultValue);
				memValueLabel.setContents(defaultValue);
				fiValueLabel.setContents(defaultValue);
				foValueLabel.setContents(defaultValue);
				niValueLabel.setContents(defaultValue);
				noValueLabel.setContents(defaultValue);
				
				cpuValueRect.setFillColor(null);
				memValueRect.setFillColor(null);
				fiValueRect.setFillColor(null);
				foValueRect.setFillColor(null);
				niValueRect.setFillColor(null);
				noValueRect.setFillColor(null);
			}else{
				// Read values are formatted with "%" for CPU and memory and with "Bps" for the
				// four I/O rates.
				double cpu=node.getCpuDbUseRate();
				double mem=node.getMemDbUseRate();
				double fi=node.getFi();
				double fo=node.getFo();
				double ni=node.getNi();
				double no=node.getNo();
				
				cpuValueLabel.setContents(formatInfoValue(CUnitUtil.format(cpu, "%")));
				memValueLabel.setContents(formatInfoValue(CUnitUtil.format(mem, "%")));
				fiValueLabel.setContents(formatInfoValue(CUnitUtil.format(fi, "Bps")));
				foValueLabel.setContents(formatInfoValue(CUnitUtil.format(fo, "Bps")));
				niValueLabel.setContents(formatInfoValue(CUnitUtil.format(ni, "Bps")));
				noValueLabel.setContents(formatInfoValue(CUnitUtil.format(no, "Bps")));
				
				// CPU and memory use strict thresholds: above 70 is red, above 40 is orange,
				// otherwise no fill; e.g. 55 is orange and exactly 70 is still orange.
				if(cpu>70){
					cpuValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(cpu>40){
					cpuValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				}else{
					cpuValueRect.setFillColor(null);
				}
				
				if(mem>70){
					memValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(mem>40){
					memValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				}else{
					memValueRect.setFillColor(null);
				}
				
				// I/O thresholds are in bytes per second: above 10485760 (10×1024×1024) is red,
				// above 1048576 is orange; e.g. 2,000,000 is orange.
				if(fi>(1024.0*1024.0*10.0)){
					fiValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(fi>(1024.0*1024.0)){
					fiValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				}else{
					fiValueRect.setFillColor(null);
				}
				
				// Disk write uses the same byte thresholds as disk read.
				if(fo>(1024.0*1024.0*10.0)){
					foValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(fo>(1024.0*1024.0)){
					foValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				}else{
					foValueRect.setFillColor(null);
				}
				
				// Network read uses the same byte thresholds.
				if(ni>(1024.0*1024.0*10.0)){
					niValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(ni>(1024.0*1024.0)){
					niValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				}else{
					niValueRect.setFillColor(null);
				}
				
				// Network write uses the same byte thresholds, ending the six metric checks.
				if(no>(1024.0*1024.0*10.0)){
					noValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(no>(1024.0*1024.0)){
					noValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				}else{
					noValueRect.setFillColor(null);
				}
			}
		}

	}
	
}
