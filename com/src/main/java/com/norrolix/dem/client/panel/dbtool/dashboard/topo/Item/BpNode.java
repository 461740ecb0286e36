/*
 * Draws one DPC site as a node in the topology pane and supplies the label/value rows for its
 * detail view. getInfos reads the site held in data and returns one row per property, swapping
 * every metric value for getDefaultInfoValue() whenever that placeholder is non-empty. Two drawn
 * variants are built through the factory methods: a compact 220×60 one and a full 220×130 one.
 * Each draws three stacked bars coloured by connStatus: 1 is green, 2 is red, and 0 or no site is
 * orange. Each variant builds its shapes in createItems, fills them through updateContent, and
 * only then hands over to the base class.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.cutil.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySite;
import com.norrolix.dem.client.panel.dbtool.dashboard.BaseDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.smartgwt.client.widgets.drawing.DrawRect;

import java.util.ArrayList;
import java.util.List;

public class BpNode extends BaseNode{
	public BpNode(TopoPane topoPane, DatabaseGroupDpcSite site, String mode) {
		super(topoPane, site.getVisibleName(), site, mode);
	}
	
	@Override
	protected String getImage() {
		return Images.TOPO_DATABASE;
	}
	
	@Override
	protected String getType() {
		return "BP";
	}

	@Override
	public boolean isAlive() {
		return ((DatabaseGroupDpcSite) data).isAlive();
	}

	@Override
	public String[][] getInfos() {
		DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
		String defaultValue = getDefaultInfoValue();
		List<String[]> infoList = new ArrayList<String[]>();
		infoList.add(new String[] { "名称", name });
		// The type row reads "BP", or "BP-SHADOW" when the site's raftShadow flag is set.
		infoList.add(new String[] { "类型", getType() + (site.raftShadow?"-SHADOW":"") });
		
		// A null site shows the placeholder in place of the raft group number.
		infoList.add(new String[] { "RAFT组", site == null ? defaultValue : String.valueOf(site.raftId) });
		
		// connStatus 1 gives a green success tag and 2 a red failure tag. 0 or a null site gives
		// an orange unknown tag. Any other non-zero code leaves the string null, and it is passed
		// on to formatInfoValue as is.
		String connStatusStr = null;
		if(site != null && site.connStatus != 0) {
			if(1 == site.connStatus) {
				connStatusStr = StyleUtil.cusColorString("#82B366", null, "成功", true, true, false, "30px");
			} else if(2 == site.connStatus) {
				connStatusStr = StyleUtil.cusColorString("#B85450", null, "失败", true, true, false, "30px");
			}
		} else {
			connStatusStr = StyleUtil.cusColorString("#FFB366", null, "未知", true, true, false, "30px");
		}
		infoList.add(new String[] { "连接", formatInfoValue(connStatusStr) });
		
		// From here on, a non-empty placeholder hides the real value in each row. Otherwise the
		// grade score is shown, coloured by BaseDashboardPanel.getHealthColor.
		infoList.add(new String[] { "健康度", formatInfoValue(CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(StyleUtil.cusColorString(BaseDashboardPanel.getHealthColor(site.grade.getScore()), null, String.valueOf(site.grade.getScore()), true, true, false, "30px"))) });
		
		// The site's run time is treated as milliseconds and turned into a readable duration by
		// CUnitUtil.formatTimeUsed.
		infoList.add(new String[] { "运行时长", formatInfoValue(CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(CUnitUtil.formatTimeUsed(Long.valueOf(site.getRunTime()), "毫秒"))) });
		
		// Sessions appear as active/total; for example, 3 active of 20 gives "3/20".
		infoList.add(new String[] { "会话", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.getSessActive() + "/" + site.getSessTotal()) });
		infoList.add(new String[] { "TPS", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.getTps())) });
		
		// Only CPU gets a "%" unit here; memory, disk and network values are shown as the bare
		// numbers held on the site.
		infoList.add(new String[] { "CPU", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(CUnitUtil.format(Integer.valueOf(site.cpuDbUseRate), "%")) });
		infoList.add(new String[] { "内存", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.memDbUseRate)) });
		infoList.add(new String[] { "磁盘读", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.fi)) });
		infoList.add(new String[] { "磁盘写", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.fo)) });
		infoList.add(new String[] { "网络读", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.ni)) });
		infoList.add(new String[] { "网络写", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.no)) });
		
		// These labels come from constants on DatabaseGroupDwSite and DatabaseGroupMcopySite, not
		// from literals in this class.
		infoList.add(new String[] { DatabaseGroupDwSite.INST_NAME, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.instanceName) });
		infoList.add(new String[] { DatabaseGroupMcopySite.STATUS, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.getStatus()) });
		infoList.add(new String[] { DatabaseGroupDwSite.START_TIME, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.startTime) });
		infoList.add(new String[] { DatabaseGroupDwSite.SVR_VER, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.svrVersion) });
		infoList.add(new String[] { DatabaseGroupDwSite.DB_VER, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.dbVersion) });
		infoList.add(new String[] { DatabaseGroupDwSite.PAGE_SIZE, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.getPageSizeStr()) });
		infoList.add(new String[] { DatabaseGroupDwSite.CHARTSET, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.getCharsetStr()) });
		infoList.add(new String[] { DatabaseGroupDwSite.CASE_SENSETIVE, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.getCaseSensitiveStr()) });
		infoList.add(new String[] { DatabaseGroupDwSite.TIME_ZONE, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.timeZone) });
		// The four LSN values share one row; for example, 100, 120, 130 and 140 give
		// "CKPT_LSN(100),FILE_LSN(120),FLUSH_LSN(130),CUR_LSN(140)".
		infoList.add(new String[] { DatabaseGroupDwSite.LSN,
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(
						"CKPT_LSN" + "(" + site.ckptLsn + "),"
						+ "FILE_LSN" + "(" + site.fileLsn + "),"
						+ "FLUSH_LSN" + "(" + site.flushLsn + "),"
						+ "CUR_LSN" + "(" + site.curLsn + ")") });
		
		// Each row is a two-element {label, value} array, and rows keep the order in which they
		// were added.
		return infoList.toArray(new String[0][]);
	}
	
	@Override
	protected BaseNode.BaseSmallImageNode createSmallImageNode() {
		// The compact variant is 220 wide and 60 high.
		return new SmallImageNode(220, 60);
	}

	@Override
	protected BaseNode.BaseImageNode createImageNode() {
		// The full variant is 220 wide and 130 high, which leaves room for the taller bars and the
		// metric cells.
		return new ImageNode(220, 130);
	}
	
	/**
	 * Compact drawing: three thin bars stacked down the left edge of the background, plus the
	 * shared info labels.
	 */
	protected class SmallImageNode extends BaseNode.BaseSmallImageNode {
		private DrawRect imageRect1;
		private DrawRect imageRect2;
		private DrawRect imageRect3;
		
		public SmallImageNode(int width, int height) {
			super(width, height);
		}
		
		@Override
		protected void createItems() {
			// The background comes first because the first bar takes its left and top from bgRect.
			createBgRect();
			
			imageRect1 = new DrawRect();
			imageRect1.setLeft(bgRect.getLeft());
			imageRect1.setTop(bgRect.getTop());
			setImageRectProperties(imageRect1);
			itemList.add(imageRect1);
			
			imageRect2 = new DrawRect();
			imageRect2.setLeft(imageRect1.getLeft());
			// Each bar sits below the previous one, separated by half the padding; the second
			// bar's top is bgRect top + 19 + padding/2.
			imageRect2.setTop(imageRect1.getTop() + imageRect1.getHeight() + padding/2);
			setImageRectProperties(imageRect2);
			itemList.add(imageRect2);
			
			imageRect3 = new DrawRect();
			imageRect3.setLeft(imageRect2.getLeft());
			imageRect3.setTop(imageRect2.getTop() + imageRect2.getHeight() + padding/2);
			setImageRectProperties(imageRect3);
			itemList.add(imageRect3);
			
			// updateContent writes to all three bars, so it must run after they exist. The base
			// createItems runs last, once itemList holds every shape.
			createInfo();
			
			updateContent();
			
			super.createItems();
		}
		
		/**
		 * Gives a bar its shared geometry and starting look: imageWidth wide, 19 high, outline
		 * fully transparent, opaque orange fill until updateContent recolours it.
		 */
		private void setImageRectProperties(final DrawRect imageRect) {
			imageRect.setWidth(imageWidth);
			imageRect.setHeight(19);
			imageRect.setLineWidth(1);
			imageRect.setLineOpacity(0);
			imageRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			imageRect.setFillOpacity(1);
		}
		
		@Override
		protected String getNameLabelContent() {
			DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
			// Prefers the instance name and falls back to the database name, or "--" with no site;
			// for example, instance "inst1" gives "[BP]inst1".
			String name = site == null ? "--" : CStringUtil.isNotEmpty(site.instanceName) ? site.instanceName : site.getDbName();
			return "[" + getType() + "]" + name;
		}
		
		@Override
		public void updateContent() {
			DatabaseGroupDpcSite site = (DatabaseGroupDpcSite)data;
			if(site == null || site.connStatus == 0) {
				imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect2.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect3.setFillColor(getTableCellBColor(COLOR_ORANGE));
			} else {
				if(2 == site.connStatus) {
					imageRect1.setFillColor(getTableCellBColor(COLOR_RED));
					imageRect2.setFillColor(getTableCellBColor(COLOR_RED));
					imageRect3.setFillColor(getTableCellBColor(COLOR_RED));
				} else if(1 == site.connStatus) {
					imageRect1.setFillColor("#82B366");
					imageRect2.setFillColor("#82B366");
					imageRect3.setFillColor("#82B366");
				}
			}
			nameLabel.setContents(getNameLabelContent());
		}
	}
	
	/**
	 * Full drawing: three taller bars spaced by the full padding, plus the CPU, memory and I/O
	 * value cells inherited from BaseImageNode. Each cell is tinted by threshold.
	 */
	protected class ImageNode extends BaseNode.BaseImageNode {
		private DrawRect imageRect1;
		private DrawRect imageRect2;
		private DrawRect imageRect3;
		
		public ImageNode(int width, int height) {
			super(width, height);
		}
		
		@Override
		protected void createItems() {
			createBgRect();
			
			imageRect1 = new DrawRect();
			imageRect1.setLeft(bgRect.getLeft());
			imageRect1.setTop(bgRect.getTop());
			setImageRectProperties(imageRect1);
			itemList.add(imageRect1);
			
			imageRect2 = new DrawRect();
			imageRect2.setLeft(imageRect1.getLeft());
			// The gap here is the full padding, so the second bar's top is bgRect top + 41 +
			// padding.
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
		
		private void setImageRectProperties(final DrawRect imageRect) {
			imageRect.setWidth(imageWidth);
			// Bars here are 41 high, compared with 19 in the compact variant.
			imageRect.setHeight(41);
			imageRect.setLineWidth(1);
			imageRect.setLineOpacity(0);
			imageRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			imageRect.setFillOpacity(1);
		}
		
		@Override
		protected String getNameLabelContent() {
			DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
			String name = site == null ? "--" : CStringUtil.isNotEmpty(site.instanceName) ? site.instanceName : site.getDbName();
			return "[" + getType() + "]" + name;
		}
		
		@Override
		public void updateContent() {
			DatabaseGroupDpcSite site = (DatabaseGroupDpcSite)data;
			if(site == null || site.connStatus == 0) {
				imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect2.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect3.setFillColor(getTableCellBColor(COLOR_ORANGE));
			} else {
				if(2 == site.connStatus) {
					imageRect1.setFillColor(getTableCellBColor(COLOR_RED));
					imageRect2.setFillColor(getTableCellBColor(COLOR_RED));
					imageRect3.setFillColor(getTableCellBColor(COLOR_RED));
				} else if(1 == site.connStatus) {
					imageRect1.setFillColor("#82B366");
					imageRect2.setFillColor("#82B366");
					imageRect3.setFillColor("#82B366");
				}
			}
			nameLabel.setContents(getNameLabelContent());
			
			// With a placeholder, every metric cell shows it and loses its tint, so nothing stays
			// highlighted from an earlier refresh.
			String defaultValue = getDefaultInfoValue();
			if(CStringUtil.isNotEmpty(defaultValue)) {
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
				// This branch reads the metrics through the site's getters and shows them as
				// doubles, unlike getInfos, which reads the fields directly.
				double cpuUseRate = site.getCpuDbUseRate();
				double memDbUseRate = site.getMemDbUseRate();
				double fi = site.getFi();
				double fo = site.getFo();
				double ni = site.getNi();
				double no = site.getNo();
				
				// CPU and memory carry a "%" unit, and the four I/O values carry "Bps".
				cpuValueLabel.setContents(formatInfoValue(CUnitUtil.format(cpuUseRate, "%")));
				memValueLabel.setContents(formatInfoValue(CUnitUtil.format(memDbUseRate, "%")));
				fiValueLabel.setContents(formatInfoValue(CUnitUtil.format(fi, "Bps")));
				foValueLabel.setContents(formatInfoValue(CUnitUtil.format(fo, "Bps")));
				niValueLabel.setContents(formatInfoValue(CUnitUtil.format(ni, "Bps")));
				noValueLabel.setContents(formatInfoValue(CUnitUtil.format(no, "Bps")));
				
				// percentages: red above 70, orange above 40
				if(cpuUseRate > 70.0) {
					cpuValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if(cpuUseRate > 40.0) {
					cpuValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					cpuValueRect.setFillColor(null);
				}
				// Both tests are strict: exactly 70.0 gives orange, and exactly 40.0 leaves no
				// fill.
				if(memDbUseRate > 70.0) {
					memValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if(memDbUseRate > 40.0) {
					memValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					memValueRect.setFillColor(null);
				}
				// bytes per second: red above 10 MB/s, orange above 1 MB/s
				if(fi > 1.048576E07) {
					fiValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if(fi > 1.048576E06) {
					fiValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					fiValueRect.setFillColor(null);
				}
				// Disk writes use the same two limits as disk reads, and neither limit is
				// inclusive.
				if(fo > 1.048576E07) {
					foValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if(fo > 1.048576E06) {
					foValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					foValueRect.setFillColor(null);
				}
				// Network reads use the same byte-per-second limits.
				if(ni > 1.048576E07) {
					niValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if(ni > 1.048576E06) {
					niValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					niValueRect.setFillColor(null);
				}
				// Network writes use the same limits. This is the last cell, so every cell has now
				// been given a fill or had its fill cleared.
				if(no > 1.048576E07) {
					noValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if(no > 1.048576E06) {
					noValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					noValueRect.setFillColor(null);
				}
			}
		}
	}
}
