/*
 * Renders a standby database site as a topology node: a table of label/value rows, plus a small
 * and a full-size drawing. Each drawing shows three stacked bars coloured by the site's connection
 * status. All of it reads a DatabaseGroupDwSite held in the inherited data field. When
 * getDefaultInfoValue returns a non-empty string, most metric rows and the full-size metric labels
 * show that string instead of live values. Each inner node builds its shapes in createItems in a
 * fixed order (background, bars, info, first paint, super call), and later refreshes go through
 * updateContent.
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

public class StandbyNode extends BaseNode {
	
	public StandbyNode(TopoPane parent, DatabaseGroupDwSite site,String type) {
		// The site's database name becomes the node name that getInfos shows in its first row.
		super(parent, site.getDbName(), site,type);
	}

	@Override
	protected String getImage() {
		return Images.TOPO_STANDBY_DATABASE;
	}

	@Override
	protected String getType() {
		DatabaseGroupDwSite site = (DatabaseGroupDwSite)data;
		// Falls back to the fixed standby label only when no site is set; otherwise the site
		// supplies its archive-type text, which also prefixes the name label in both drawings.
		return site==null?"备库":site.getArchTypeStr();
	}

	@Override
	public boolean isAlive() {
		return ((DatabaseGroupDwSite)data).isAlive();
	}

	@Override
	public String[][] getInfos() {
		DatabaseGroupDwSite site = (DatabaseGroupDwSite)data;
		// A non-empty default replaces most metric values below. The name, connection,
		// archive-status and type rows ignore it.
		String defaultValue = getDefaultInfoValue();
		List<String[]> infoList = new ArrayList<String[]>();
		infoList.add(new String[]{"名称",name});
		String connStatusStr = null;
		// Maps connStatus to a coloured badge: null site or 0 gives orange "unknown", 1 gives
		// green "success", 2 gives red "failure". Any other code leaves connStatusStr null, and
		// that null is passed to formatInfoValue.
		if(site==null || (site!=null && site.connStatus==0)){
			connStatusStr = StyleUtil.cusColorString("#FFB366", null, "未知", true, true,
					false, "30px");
		}else if(1==site.connStatus){
			connStatusStr = StyleUtil.cusColorString("#82B366", null, "成功", true, true,
					false, "30px");
		}else if(2==site.connStatus){
			connStatusStr = StyleUtil.cusColorString("#B85450", null, "失败", true, true,
					false, "30px");
		}
		infoList.add(new String[]{"连接",formatInfoValue(connStatusStr)});
		// The health score is both the printed text and the input to
		// BaseDashboardPanel.getHealthColor, so the badge colour follows the score.
		infoList.add(new String[]{"健康度",formatInfoValue(CStringUtil.isNotEmpty(defaultValue)?defaultValue:
			formatInfoValue(StyleUtil.cusColorString(BaseDashboardPanel.getHealthColor(site.grade.getScore()), null,
					String.valueOf(site.grade.getScore()), true, true, false, "30px")))});
		// Run time is handed to CUnitUtil.formatTimeUsed with a milliseconds unit label.
		infoList.add(new String[]{"运行时长",formatInfoValue(CStringUtil.isNotEmpty(defaultValue)?defaultValue:
			formatInfoValue(CUnitUtil.formatTimeUsed(site.getRunTime(), "毫秒")))});
		// A null site gets a bare "--" that skips formatInfoValue. A site with empty archStatus is
		// shown as "no archive" in blue with a wider 40px badge. Otherwise isArchInvalid picks red
		// "invalid" or green "valid".
		if(site==null){
			infoList.add(new String[] { "归档状态", "--"});
		}else{
			String archStatus = null;
			if(CStringUtil.isEmpty(site.archStatus))
				archStatus = StyleUtil.cusColorString("#3088d8", null, "无归档", true, true,
						false, "40px");
			else if(site.isArchInvalid())
				archStatus = StyleUtil.cusColorString("#B85450", null, "无效", true, true,
						false, "30px");
			else
				archStatus = StyleUtil.cusColorString("#82B366", null, "有效", true, true,
						false, "30px");
			infoList.add(new String[] { "归档状态", formatInfoValue(archStatus)});
		}
		
		// The type row always shows getType, even when the default value is set.
		infoList.add(new String[]{"类型",getType()});
		// Row labels come from constants on DatabaseGroupDwSite, DatabaseGroupDscSite and
		// DatabaseGroupMcopySite, while the values all come from the same standby site.
		infoList.add(new String[]{DatabaseGroupDwSite.INST_NAME,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.instanceName)});
		infoList.add(new String[]{DatabaseGroupDscSite.MODE,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.mode)});
		infoList.add(new String[]{DatabaseGroupMcopySite.STATUS,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.getStatus())});
		// Delay and the two speed rows below are formatted by CUnitUtil with "ms" and "Bps" units;
		// the send speed uses the site's total over recent log sends.
		infoList.add(new String[]{"主备时延",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(CUnitUtil.format(site.delay, "ms"))});
		infoList.add(new String[]{"归档发送",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(CUnitUtil.format(site.getRecntLogSendSpeedTotal(), "Bps"))});
		infoList.add(new String[]{"归档重演",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(CUnitUtil.format(site.recntApplySpeed, "Bps"))});
		// Joins task count and task memory with a slash; for example, 3 tasks using 2048 bytes
		// gives "3/" followed by CUnitUtil's formatting of 2048 with unit "B".
		infoList.add(new String[]{"重演任务"
				,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.taskNum+"/"+CUnitUtil.format(site.taskMemUsed, "B"))});
		// Sessions show as active/total; for example, 5 active of 120 gives "5/120".
		infoList.add(new String[]{"会话",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.getSessActive()+"/"+site.getSessTotal())});
		infoList.add(new String[]{"TPS",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.getTps()+"")});
		// These rows concatenate the raw numbers with no unit, unlike the full-size drawing, which
		// formats the same fields with "%" or "Bps".
		infoList.add(new String[]{"CPU",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.cpuDbUseRate+"")});
		infoList.add(new String[]{"内存",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.memDbUseRate+"")});
		infoList.add(new String[]{"磁盘读",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.fi+"")});
		infoList.add(new String[]{"磁盘写",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.fo+"")});
		infoList.add(new String[]{"网络读",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.ni+"")});
		infoList.add(new String[]{"网络写",CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.no+"")});
		infoList.add(new String[]{DatabaseGroupDwSite.START_TIME,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.startTime)});
		infoList.add(new String[]{DatabaseGroupDwSite.SVR_VER,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.svrVersion)});
		infoList.add(new String[]{DatabaseGroupDwSite.DB_VER,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.dbVersion)});
		infoList.add(new String[]{DatabaseGroupDwSite.PAGE_SIZE,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.getPageSizeStr())});
		infoList.add(new String[]{DatabaseGroupDwSite.CHARTSET,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.getCharsetStr())});
		infoList.add(new String[]{DatabaseGroupDwSite.CASE_SENSETIVE,CStringUtil.isNotEmpty(defaultValue)?defaultValue:
			formatInfoValue(site.getCaseSensitiveStr())});
		infoList.add(new String[]{DatabaseGroupDwSite.TIME_ZONE,CStringUtil.isNotEmpty(defaultValue)?defaultValue:formatInfoValue(site.timeZone)});
		// Packs the four LSN values into one string, in the form
		// CKPT_LSN(a),FILE_LSN(b),FLUSH_LSN(c),CUR_LSN(d).
		infoList.add(new String[]{DatabaseGroupDwSite.LSN,CStringUtil.isNotEmpty(defaultValue)?defaultValue:
			formatInfoValue("CKPT_LSN(" + site.ckptLsn + ")," + "FILE_LSN" + "(" + site.fileLsn + ")," + "FLUSH_LSN" + "("+ site.flushLsn + ")," + "CUR_LSN" + "(" + site.curLsn + ")")});
		
		// Rows come out in the order they were added, so the list order above is the display
		// order.
		return infoList.toArray(new String[0][]);
	}
	
	@Override
	protected BaseSmallImageNode createSmallImageNode() {
		// The small drawing is 220 by 60 and the full one 220 by 130; the bar heights of 19 and 41
		// are set to fit inside these sizes.
		return new SmallImageNode(220, 60);
	}
	
	@Override
	protected BaseImageNode createImageNode() {
		return new ImageNode(220,130);
	}
	
	/**
	 * Compact drawing: three thin status bars and a name label, without the metric boxes.
	 */
	protected class SmallImageNode extends BaseSmallImageNode{
		private DrawRect imageRect1;
		private DrawRect imageRect2;
		private DrawRect imageRect3;
		public SmallImageNode(int width,int height){
			super(width,height);
		}
		
		protected void createItems() {
			createBgRect();
			// three stacked status bars
			imageRect1 = new DrawRect();
			// The first bar starts at the background's top-left corner. Each next bar sits below
			// the previous one by its height plus half the padding, so bar 2's top is top1 + 19 +
			// padding/2.
			imageRect1.setLeft(bgRect.getLeft());
			imageRect1.setTop(bgRect.getTop());
			setImageRectProperties(imageRect1);
			itemList.add(imageRect1);
			imageRect2 = new DrawRect();
			imageRect2.setLeft(imageRect1.getLeft());
			imageRect2.setTop(imageRect1.getTop() + imageRect1.getHeight() + padding/2);
			setImageRectProperties(imageRect2);
			itemList.add(imageRect2);
			imageRect3 = new DrawRect();
			imageRect3.setLeft(imageRect2.getLeft());
			imageRect3.setTop(imageRect2.getTop() + imageRect2.getHeight() + padding/2);
			setImageRectProperties(imageRect3);
			itemList.add(imageRect3);

			createInfo();

			// updateContent recolours the three bars, so it must run after they are created.
			// super.createItems comes last, after itemList holds every shape.
			updateContent();
			super.createItems();
		}
		
		private void setImageRectProperties(DrawRect rect){
			rect.setWidth(imageWidth);
			// Every bar has the same fixed height, an invisible outline (line opacity 0) and a
			// half-transparent green fill that updateContent may replace.
			rect.setHeight(19);
			rect.setLineWidth(1);
			rect.setLineOpacity(0F);
			rect.setFillColor("#82B366");
			rect.setFillOpacity(0.5F);
		}
		
		@Override
		protected String getNameLabelContent() {
			DatabaseGroupDwSite site = (DatabaseGroupDwSite)data;
			// Prefers the instance name and falls back to the database name; with a null site it
			// shows "--". The result looks like "[type]name".
			String name = site==null?"--":(
					CStringUtil.isNotEmpty(site.instanceName)?site.instanceName:site.getDbName());
			return "[" + getType() + "]" + name;
		}
		
		@Override
		public void updateContent() {
			DatabaseGroupDwSite site = (DatabaseGroupDwSite)data;
			// Applies the same status-to-colour mapping as the connection row. A connStatus other
			// than 0, 1 or 2 changes no bar and leaves the previous colours in place, though the
			// name label is still refreshed.
			if(site==null || (site!=null && site.connStatus==0)){
				imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect2.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect3.setFillColor(getTableCellBColor(COLOR_ORANGE));
			}else if(2==site.connStatus){
				imageRect1.setFillColor(getTableCellBColor(COLOR_RED));
				imageRect2.setFillColor(getTableCellBColor(COLOR_RED));
				imageRect3.setFillColor(getTableCellBColor(COLOR_RED));
			}else if(1==site.connStatus){
				imageRect1.setFillColor("#82B366");
				imageRect2.setFillColor("#82B366");
				imageRect3.setFillColor("#82B366");
			}
			nameLabel.setContents(getNameLabelContent());
		}
		
	}
	
	/**
	 * Full-size drawing: taller bars, plus six labelled metric boxes that updateContent fills and
	 * tints.
	 */
	protected class ImageNode extends BaseImageNode{
		private DrawRect imageRect1;
		private DrawRect imageRect2;
		private DrawRect imageRect3;
		public ImageNode(int width,int height){
			super(width,height);
		}
		
		protected void createItems() {
			createBgRect();
			// three stacked status bars
			imageRect1 = new DrawRect();
			imageRect1.setLeft(bgRect.getLeft());
			imageRect1.setTop(bgRect.getTop());
			setImageRectProperties(imageRect1);
			itemList.add(imageRect1);
			imageRect2 = new DrawRect();
			imageRect2.setLeft(imageRect1.getLeft());
			// Uses the full padding between bars instead of half; for example, bar 2's top is top1
			// + 41 + padding.
			imageRect2.setTop(imageRect1.getTop() + imageRect1.getHeight() + padding);
			setImageRectProperties(imageRect2);
			itemList.add(imageRect2);
			imageRect3 = new DrawRect();
			imageRect3.setLeft(imageRect2.getLeft());
			imageRect3.setTop(imageRect2.getTop() + imageRect2.getHeight() + padding);
			setImageRectProperties(imageRect3);
			itemList.add(imageRect3);

			createInfo();

			updateContent();
			super.createItems();
		}
		
		private void setImageRectProperties(DrawRect rect){
			rect.setWidth(imageWidth);
			rect.setHeight(41);
			rect.setLineWidth(1);
			rect.setLineOpacity(0F);
			rect.setFillColor("#82B366");
			rect.setFillOpacity(0.5F);
		}
		
		@Override
		protected String getNameLabelContent() {
			DatabaseGroupDwSite site = (DatabaseGroupDwSite)data;
			String name = site==null?"--":(
					CStringUtil.isNotEmpty(site.instanceName)?site.instanceName:site.getDbName());
			return "[" + getType() + "]" + name;
		}
		
		@Override
		public void updateContent() {
			DatabaseGroupDwSite site = (DatabaseGroupDwSite)data;
			if(site==null || (site!=null && site.connStatus==0)){
				imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect2.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect3.setFillColor(getTableCellBColor(COLOR_ORANGE));
			}else if(2==site.connStatus){
				imageRect1.setFillColor(getTableCellBColor(COLOR_RED));
				imageRect2.setFillColor(getTableCellBColor(COLOR_RED));
				imageRect3.setFillColor(getTableCellBColor(COLOR_RED));
			}else if(1==site.connStatus){
				imageRect1.setFillColor("#82B366");
				imageRect2.setFillColor("#82B366");
				imageRect3.setFillColor("#82B366");
			}
			nameLabel.setContents(getNameLabelContent());
			String defaultValue = getDefaultInfoValue();
			// With a default value, all six labels show it and every box loses its tint. The early
			// return means no site metrics are read on this path.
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
				return;
			}
			// Values are read through the getters, and the labels below format them with "%" for
			// CPU and memory and "Bps" for the I/O rates.
			double cpu = site.getCpuDbUseRate();
			double mem = site.getMemDbUseRate();
			double fi = site.getFi();
			double fo = site.getFo();
			double ni = site.getNi();
			double no = site.getNo();
			cpuValueLabel.setContents(formatInfoValue(CUnitUtil.format(cpu, "%")));
			memValueLabel.setContents(formatInfoValue(CUnitUtil.format(mem, "%")));
			fiValueLabel.setContents(formatInfoValue(CUnitUtil.format(fi, "Bps")));
			foValueLabel.setContents(formatInfoValue(CUnitUtil.format(fo, "Bps")));
			niValueLabel.setContents(formatInfoValue(CUnitUtil.format(ni, "Bps")));
			noValueLabel.setContents(formatInfoValue(CUnitUtil.format(no, "Bps")));
			
			//cpu值框颜色设置
			if(cpu>70){
				cpuValueRect.setFillColor(getTableCellBColor(COLOR_RED));
			}else if(cpu>40){
				cpuValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			}else{
				cpuValueRect.setFillColor(null);
			}
			//内存值框颜色设置
			if(mem>70){
				memValueRect.setFillColor(getTableCellBColor(COLOR_RED));
			}else if(mem>40){
				memValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			}else{
				memValueRect.setFillColor(null);
			}
			//磁盘读值框颜色设置
			if(fi/(1024*1024)>10){
				fiValueRect.setFillColor(getTableCellBColor(COLOR_RED));
			}else if(fi/(1024*1024)>1){
				fiValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			}else{
				fiValueRect.setFillColor(null);
			}
			//磁盘写值框颜色设置
			if(fo/(1024*1024)>10){
				foValueRect.setFillColor(getTableCellBColor(COLOR_RED));
			}else if(fo/(1024*1024)>1){
				foValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			}else{
				foValueRect.setFillColor(null);
			}
			//网络读值框颜色设置
			if(ni/(1024*1024)>10){
				niValueRect.setFillColor(getTableCellBColor(COLOR_RED));
			}else if(ni/(1024*1024)>1){
				niValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			}else{
				niValueRect.setFillColor(null);
			}
			//网络写值框颜色设置
			if(no/(1024*1024)>10){
				noValueRect.setFillColor(getTableCellBColor(COLOR_RED));
			}else if(no/(1024*1024)>1){
				noValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			}else{
				noValueRect.setFillColor(null);
			}
		}
		
	}
	
	
	
}
