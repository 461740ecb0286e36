/*
 * Draws one member site of a shared-storage cluster as a node in a topology diagram. The
 * constructor takes a site record, and every other method reads it back by casting the inherited
 * data. The outer class turns that record into a type tag, a liveness flag and a two-column table
 * of label and value rows. Two inner classes draw the node at two sizes: a 220x60 small view and a
 * 220x130 full view. Each builds its shapes in createItems and recolors them in updateContent from
 * the record's connection status, and the full view also recolors per-metric cells.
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

public class DscEpNode extends BaseNode {

	// 数据
	public DatabaseGroupDscSite site;

	/**
	 * The site is dereferenced here for its database name, so a null site fails at construction
	 * even though later methods still guard against null data.
	 */
	public DscEpNode(TopoPane topoPane, DatabaseGroupDscSite site, String distMode) {
		super(topoPane, site.getDbName(), site, distMode);

		this.site = site;
	}

	@Override
	protected String getImage() {
		return Images.TOPO_DATABASE;
	}
	
	@Override
	protected String getType(){
		// Works from the inherited data, not the field above. A dead or missing site gets "--"
		// rather than a role, so a stale control flag is never shown.
		DatabaseGroupDscSite site = (DatabaseGroupDscSite)data;
		if(site==null||!site.isAlive()) return "--";
		if(site.isControlNode()){
			return "主控";
		}else{
			return "普通";
		}
	}

	@Override
	public boolean isAlive() {
		DatabaseGroupDscSite site = (DatabaseGroupDscSite) data;
		return (site == null || !site.isAlive()) ? false : true;
	}

	@Override
	public String[][] getInfos() {
		// When getDefaultInfoValue returns a non-empty string, most rows show that string instead
		// of live values. The name, connection and archive rows are always computed from the
		// record.
		DatabaseGroupDscSite site = (DatabaseGroupDscSite) data;
		String defaultValue = getDefaultInfoValue();
		
		List<String[]> infoList = new ArrayList<String[]>();
		infoList.add(new String[] { "名称", name });
		
		//连接
		String connValue = null;
		// Only status codes 0, 1 and 2 are mapped: 0 is unknown (orange), 1 is connected (green)
		// and 2 is failed (red). Any other code leaves connValue null before it is formatted.
		if(site==null||site.connStatus==0){
			connValue = StyleUtil.cusColorString("#FFB366", null, "未知", true, true, false, "30px");
		}else if(1 == site.connStatus){
			connValue = StyleUtil.cusColorString("#82B366", null, "成功", true, true, false, "30px");
		}else if(2 == site.connStatus){
			connValue = StyleUtil.cusColorString("#B85450", null, "失败", true, true, false, "30px");
		}
		infoList.add(new String[] { "连接", formatInfoValue(connValue) });
		
		// 健康度
		String healthValueStr = formatInfoValue(CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(StyleUtil.cusColorString(BaseDashboardPanel.getHealthColor(site.grade.getScore()), null,
						String.valueOf(site.grade.getScore()), true, true, false, "30px")));
		infoList.add(new String[] { "健康度", healthValueStr });
		
		// 运行时长
		String runTimeValueStr = formatInfoValue(CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(CUnitUtil.formatTimeUsed(site.getRunTime(), "毫秒")));
		infoList.add(new String[] { "运行时长", runTimeValueStr });
		
		// 归档状态
		if(site==null){
			infoList.add(new String[] { "归档状态", "--" });
		}else{
			String archStatus = null;
			// An empty archive status means archiving is not configured, shown in blue with a
			// wider 40px box. Otherwise the record's own validity check picks red or green.
			if(CStringUtil.isEmpty(site.archStatus)){
				archStatus = StyleUtil.cusColorString("#3088d8", null, "无归档", true, true, false, "40px");
			}else{
				if(site.isArchInvalid()){
					archStatus = StyleUtil.cusColorString("#B85450", null, "无效", true, true, false, "30px");
				}else{
					archStatus = StyleUtil.cusColorString("#82B366", null, "有效", true, true, false, "30px");
				}
			}
			infoList.add(new String[] { "归档状态",  formatInfoValue(archStatus)});
		}
		
		// 类型
		String typeValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.epMode);
		infoList.add(new String[] { "类型", typeValueStr });
		
		// EP序号
		String epSeqNoValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(String.valueOf(site.epSeqNo));
		infoList.add(new String[] { "节点序号", epSeqNoValueStr });
		
		// 实例
		String instanceValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(site.instanceName);
		infoList.add(new String[] { DatabaseGroupDwSite.INST_NAME, instanceValueStr });
		
		// 模式
		String modeValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(site.mode);
		infoList.add(new String[] { DatabaseGroupDscSite.MODE, modeValueStr });
		
		// 状态
		String statusValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(site.getStatus());
		infoList.add(new String[] { DatabaseGroupMcopySite.STATUS, statusValueStr });
		
		//会话
		String sessionValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(site.getSessActive()+"/"+site.getSessTotal());
		infoList.add(new String[] { "会话", sessionValueStr });
		
		//TPS
		String tpsValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(String.valueOf(site.getTps()));
		infoList.add(new String[] { "TPS", tpsValueStr });
		
		// cpu
		String cpuValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(String.valueOf(site.cpuDbUseRate));
		infoList.add(new String[] { "CPU", cpuValueStr });

		// mem
		String memValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(String.valueOf(site.memDbUseRate));
		infoList.add(new String[] { "内存", memValueStr });

		// fi
		String fiValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(String.valueOf(site.fi));
		infoList.add(new String[] { "磁盘读", fiValueStr });

		// fo
		String foValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(String.valueOf(site.fo));
		infoList.add(new String[] { "磁盘写", foValueStr });

		// ni
		String niValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(String.valueOf(site.ni));
		infoList.add(new String[] { "网络读", niValueStr });

		// no
		String noValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(String.valueOf(site.no));
		infoList.add(new String[] { "网络写", noValueStr });

		// 启动时间
		String startTimeValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(site.startTime);
		infoList.add(new String[] { DatabaseGroupDwSite.START_TIME, startTimeValueStr });

		// 服务版本
		String svrVersionValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(site.svrVersion);
		infoList.add(new String[] { DatabaseGroupDwSite.SVR_VER, svrVersionValueStr });

		// 数据库版本
		String dbVersionValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(site.dbVersion);
		infoList.add(new String[] { DatabaseGroupDwSite.DB_VER, dbVersionValueStr });

		// 页大小
		String pageSizeValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(site.getPageSizeStr());
		infoList.add(new String[] { DatabaseGroupDwSite.PAGE_SIZE, pageSizeValueStr });

		// 字符集
		String charsetValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(site.getCharsetStr());
		infoList.add(new String[] { DatabaseGroupDwSite.CHARTSET, charsetValueStr });

		// 大小写敏感
		String caseSenSetiveValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(site.getCaseSensitiveStr());
		infoList.add(new String[] { DatabaseGroupDwSite.CASE_SENSETIVE, caseSenSetiveValueStr });

		// 时区
		String timeZoneValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(site.timeZone);
		infoList.add(new String[] { DatabaseGroupDwSite.TIME_ZONE, timeZoneValueStr });

		// LSN
		String lsnValueStr = CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue("CKPT_LSN(" + site.ckptLsn + ")," + "FILE_LSN" + "(" + site.fileLsn + ")," + "FLUSH_LSN"
						+ "(" + site.flushLsn + ")," + "CUR_LSN" + "(" + site.curLsn + ")");
		infoList.add(new String[] { DatabaseGroupDwSite.LSN, lsnValueStr });

		// Rows keep the order in which they were added, and each row is a {label, value} pair.
		return infoList.toArray(new String[][] {});
	}

	@Override
	protected BaseSmallImageNode createSmallImageNode() {

		return new SmallImageNode(220, 60);
	}

	/**
	 * Compact view with three thin stacked bars that only reflect connection status. It has no
	 * metric cells.
	 */
	protected class SmallImageNode extends BaseSmallImageNode {
		private DrawRect imageRect1, imageRect2, imageRect3;

		public SmallImageNode(int width, int height) {
			super(width, height);
		}

		@Override
		protected void createItems() {
			// The three bars must be created before updateContent runs, because it sets their fill
			// colors and would dereference null otherwise. super.createItems comes last, after
			// everything has been added to itemList.
			createBgRect();

			// 创建images
			imageRect1 = new DrawRect();
			imageRect1.setLeft(bgRect.getLeft());
			imageRect1.setTop(bgRect.getTop());
			setImageRectProperties(imageRect1);
			itemList.add(imageRect1);
			imageRect2 = new DrawRect();
			imageRect2.setLeft(imageRect1.getLeft());
			// Each bar sits below the previous one, separated by half the padding. For example,
			// with a padding of 4 and a bar height of 19, the tops are t, t+21 and t+42.
			imageRect2.setTop(imageRect1.getTop() + imageRect1.getHeight() + padding / 2);
			setImageRectProperties(imageRect2);
			itemList.add(imageRect2);
			imageRect3 = new DrawRect();
			imageRect3.setLeft(imageRect2.getLeft());
			imageRect3.setTop(imageRect2.getTop() + imageRect2.getHeight() + padding / 2);
			setImageRectProperties(imageRect3);

			itemList.add(imageRect3);

			createInfo();

			updateContent();

			super.createItems();
		}

		private void setImageRectProperties(DrawRect imageRect) {
			imageRect.setWidth(imageWidth);
			// The fill color is not set here, so the bars get a color only from updateContent.
			imageRect.setHeight(19);
			imageRect.setLineWidth(1);
			imageRect.setLineOpacity(0);
			imageRect.setFillOpacity(1);
		}
		
		@Override
		protected String getNameLabelContent(){
			DatabaseGroupDscSite site = (DatabaseGroupDscSite)data;
			
			String instName = site==null?"--":(CStringUtil.isNotEmpty(site.instanceName)?site.instanceName:site.getDbName());
			// Produces a caption such as "[主控]inst1". It falls back to the database name when the
			// instance name is empty, and uses "--" when there is no record.
			return "["+getType()+"]"+instName;
		}

		@Override
		public void updateContent() {
			// A status code outside 0–2 leaves the bars' previous fill untouched. On the first
			// call in the compact view, that means the bars have no fill at all.
			DatabaseGroupDscSite site = (DatabaseGroupDscSite) data;
			// 按连接状态着色
			if (site == null||site.connStatus==0) {
				imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect2.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect3.setFillColor(getTableCellBColor(COLOR_ORANGE));
			} else {
				if(2 == site.connStatus){
					imageRect1.setFillColor(getTableCellBColor(COLOR_RED));
					imageRect2.setFillColor(getTableCellBColor(COLOR_RED));
					imageRect3.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(1 == site.connStatus){
					imageRect1.setFillColor("#82B366");
					imageRect2.setFillColor("#82B366");
					imageRect3.setFillColor("#82B366");
				}

			}
		}

	}

	@Override
	protected BaseImageNode createImageNode() {

		// The full view is taller than the compact one, leaving room for the metric cells colored
		// in updateContent.
		return new ImageNode(220, 130);
	}

	protected class ImageNode extends BaseImageNode {

		/**
		 * Same three-bar layout as the compact view, but the bars are 41 high and separated by the
		 * full padding.
		 */
		private DrawRect imageRect1, imageRect2, imageRect3;

		public ImageNode(int width, int height) {
			super(width, height);
		}

		@Override
		protected void createItems() {
			createBgRect();

			// 创建images
			imageRect1 = new DrawRect();
			imageRect1.setLeft(bgRect.getLeft());
			imageRect1.setTop(bgRect.getTop());
			setImageRectProperties(imageRect1);
			itemList.add(imageRect1);
			imageRect2 = new DrawRect();
			imageRect2.setLeft(imageRect1.getLeft());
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

		private void setImageRectProperties(DrawRect imageRect) {
			imageRect.setWidth(imageWidth);
			imageRect.setHeight(41);
			imageRect.setLineWidth(1);
			imageRect.setLineOpacity(0);
			// Green is the starting fill, so a status code that updateContent does not map keeps
			// the bars green.
			imageRect.setFillColor("#82B366");
			imageRect.setFillOpacity(1);
		}
		
		@Override
		protected String getNameLabelContent(){
			DatabaseGroupDscSite site = (DatabaseGroupDscSite)data;
			
			String instName = site==null?"--":(CStringUtil.isNotEmpty(site.instanceName)?site.instanceName:site.getDbName());
			return "["+getType()+"]"+instName;
		}

		@Override
		public void updateContent() {
			DatabaseGroupDscSite site = (DatabaseGroupDscSite) data;
			// 按连接状态着色
			if (site == null||site.connStatus==0) {
				imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect2.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect3.setFillColor(getTableCellBColor(COLOR_ORANGE));
			} else {
				if(2 == site.connStatus){
					imageRect1.setFillColor(getTableCellBColor(COLOR_RED));
					imageRect2.setFillColor(getTableCellBColor(COLOR_RED));
					imageRect3.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(1 == site.connStatus){
					imageRect1.setFillColor("#82B366");
					imageRect2.setFillColor("#82B366");
					imageRect3.setFillColor("#82B366");
				}

			}

			// 更新磁盘读写等指标
			String defaultValue = getDefaultInfoValue();

			// When a default display value is active, all six metric labels show it and their
			// highlight cells are cleared, so stale warning colors do not remain.
			if (CStringUtil.isNotEmpty(defaultValue)) {
				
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

			} else {
				double cpuValue = site.getCpuDbUseRate();
				double memValue = site.getMemDbUseRate();
				double fiValue = site.getFi();
				double foValue = site.getFo();
				double niValue = site.getNi();
				double noValue = site.getNo();

				// CPU and memory are formatted as percentages, and disk and network rates in bytes
				// per second.
				cpuValueLabel.setContents(formatInfoValue(CUnitUtil.format(cpuValue, "%")));
				memValueLabel.setContents(formatInfoValue(CUnitUtil.format(memValue, "%")));
				fiValueLabel.setContents(formatInfoValue(CUnitUtil.format(fiValue, "Bps")));
				foValueLabel.setContents(formatInfoValue(CUnitUtil.format(foValue, "Bps")));
				niValueLabel.setContents(formatInfoValue(CUnitUtil.format(niValue, "Bps")));
				noValueLabel.setContents(formatInfoValue(CUnitUtil.format(noValue, "Bps")));

				// Strict comparisons are used: 55 turns orange, 70 stays orange, 70.1 turns red,
				// and 40 or below has no highlight.
				if(cpuValue>70){
					cpuValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(cpuValue>40){
					cpuValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				}else{
					cpuValueRect.setFillColor(null);
				}
				
				if(memValue>70){
					memValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(memValue>40){
					memValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				}else{
					memValueRect.setFillColor(null);
				}
				
				// Thresholds are 10485760 B/s (10 MiB/s) for red and 1048576 B/s (1 MiB/s) for
				// orange. For example, 2097152 B/s turns orange. The same limits apply to disk
				// writes and to network reads and writes.
				if(fiValue>10*1024*1024){
					fiValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(fiValue>1*1024*1024){
					fiValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				}else{
					fiValueRect.setFillColor(null);
				}
				
				if(foValue>10*1024*1024){
					foValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(foValue>1*1024*1024){
					foValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				}else{
					foValueRect.setFillColor(null);
				}
				
				if(niValue>10*1024*1024){
					niValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(niValue>1*1024*1024){
					niValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				}else{
					niValueRect.setFillColor(null);
				}
				
				if(noValue>10*1024*1024){
					noValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				}else if(noValue>1*1024*1024){
					noValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				}else{
					noValueRect.setFillColor(null);
				}
			}

		}

	}

}
