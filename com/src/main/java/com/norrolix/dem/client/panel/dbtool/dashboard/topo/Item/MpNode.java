/*
 * Shows one DatabaseGroupDpcSite as an "MP" node in the topology pane, both as a table of
 * label/value rows and as a drawn image. Every part reads the same inherited data field, cast to
 * DatabaseGroupDpcSite. When getDefaultInfoValue returns a non-empty string, that string replaces
 * the live metric values both in the rows and in the full image. The base class gets a full or a
 * small drawing from the two factory methods. Each drawing stacks three bars whose colour follows
 * connStatus under a name label, and only the full drawing also fills and highlights six metric
 * cells.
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

public class MpNode extends BaseNode {

	/**
	 * The site's visible name becomes the node name shown in the first info row, and the site
	 * itself becomes the data that every other method casts back.
	 */
	public MpNode(TopoPane topoPane, DatabaseGroupDpcSite site, String key) {
		super(topoPane, site.getVisibleName(), site, key);
	}

	@Override
	protected String getImage() {
		return Images.TOPO_DATABASE;
	}

	@Override
	protected String getType() {
		// This string appears in the type row of getInfos and as the bracketed prefix of the name
		// label in both drawings.
		return "MP";
	}
	
	@Override
	public boolean isAlive() {
		// Liveness comes straight from the site, so the node adds no rule of its own.
		DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
		return site.isAlive();
	}

	@Override
	public String[][] getInfos() {
		DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
		String defaultValue = getDefaultInfoValue();
		List<String[]> infoList = new ArrayList<String[]>();
		infoList.add(new String[]{"名称", name});
		// A shadow replica of the raft group gets "-SHADOW" appended, for example "MP-SHADOW".
		infoList.add(new String[]{"类型", getType() + (site.raftShadow ? "-SHADOW" : "")});
		infoList.add(new String[]{"RAFT组", site == null ? defaultValue : String.valueOf(site.raftId)});

		String connStatusStr = null;
		// Status 0 or no site shows the unknown label in orange, 1 shows success in the green also
		// used by the image bars, and 2 shows failure in red. Any other code leaves the string
		// null when it reaches formatInfoValue.
		if (site ==null || site.connStatus==0) {
			connStatusStr = StyleUtil.cusColorString("#FFB366", null, "未知", true, true, false, "30px");
		} else if (1==site.connStatus) {
			connStatusStr = StyleUtil.cusColorString("#82B366", null, "成功", true, true, false, "30px");
		} else if (2== site.connStatus){
			connStatusStr = StyleUtil.cusColorString("#B85450", null, "失败", true, true, false, "30px");
		}  
		infoList.add(new String[] {"连接", formatInfoValue(connStatusStr)});  
		infoList.add(new String[]{"健康度", formatInfoValue(CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
			formatInfoValue(StyleUtil.cusColorString(BaseDashboardPanel.getHealthColor(site.grade.getScore()), null, String.valueOf(site.grade.getScore()), true, true, false, "30px")))});
		infoList.add(new String[]{"运行时长",
				formatInfoValue(CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(CUnitUtil.formatTimeUsed(site.getRunTime(), "毫秒")))});
		infoList.add(new String[] { "会话", CStringUtil.isNotEmpty(defaultValue) ? defaultValue
				: formatInfoValue(site.getSessActive() + "/" + site.getSessTotal()), });
		infoList.add(new String[] { "TPS",
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.getTps())) });
		infoList.add(new String[] { "CPU",
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue( (CUnitUtil.format(site.cpuDbUseRate, "%")))});
		infoList.add(new String[] { "内存",
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.memDbUseRate))});
		infoList.add(new String[] { "磁盘读",
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.fi))});
		infoList.add(new String[] { "磁盘写",
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.fo))});
		infoList.add(new String[] { "网络读",
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.ni))});
		infoList.add(new String[] { "网络写",
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.no))});
		infoList.add(new String[] { DatabaseGroupDwSite.INST_NAME,
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.instanceName) });
		infoList.add(new String[] { DatabaseGroupMcopySite.STATUS,
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.getStatus())});
		infoList.add(new String[] { DatabaseGroupDwSite.START_TIME,
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.startTime) });
		infoList.add(new String[] { DatabaseGroupDwSite.SVR_VER,
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.svrVersion) });
		infoList.add(new String[] { DatabaseGroupDwSite.DB_VER,
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.dbVersion) });
		infoList.add(new String[] { DatabaseGroupDwSite.PAGE_SIZE,
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.getPageSizeStr())});
		infoList.add(new String[] { DatabaseGroupDwSite.CHARTSET,
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.getCharsetStr())});
		infoList.add(new String[] { DatabaseGroupDwSite.CASE_SENSETIVE,
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.getCaseSensitiveStr())});
		infoList.add(new String[] { DatabaseGroupDwSite.TIME_ZONE,
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.timeZone)});
		// The four log sequence numbers are joined into one value. For example, ckptLsn 10,
		// fileLsn 12, flushLsn 12 and curLsn 15 give
		// "CKPT_LSN(10),FILE_LSN(12),FLUSH_LSN(12),CUR_LSN(15)".
		infoList.add(new String[] { DatabaseGroupDwSite.LSN,
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(("CKPT_LSN(" + site.ckptLsn + "),") + "FILE_LSN" + "(" + site.fileLsn + "),"
						+ "FLUSH_LSN" + "(" + site.flushLsn + ")," + "CUR_LSN" + "(" + site.curLsn + ")")});
		return infoList.toArray(new String[0][]);
	}
	
	@Override
	protected BaseSmallImageNode createSmallImageNode() {
		// The small drawing has the same width as the full one but less than half its height, so
		// its bars are shorter and packed closer.
		return new SmallImageNode(220, 60);
	}
	
	@Override
	protected BaseImageNode createImageNode() {
		return new ImageNode(220, 130);
	}

	/**
	 * Full drawing: three stacked status bars, the name label, and six metric cells whose
	 * backgrounds warn on high load.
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
			// The bars go in first and updateContent runs only after them and createInfo, because
			// updateContent recolours the bars and writes into the label and cell fields. The base
			// createItems runs last.
			createBgRect();
			imageRect1 = new DrawRect();
			imageRect1.setLeft(bgRect.getLeft());
			imageRect1.setTop(bgRect.getTop());
			setImageRectProperties(imageRect1);
			itemList.add(imageRect1);
			imageRect2 = new DrawRect();
			imageRect2.setLeft(imageRect1.getLeft());
			// Each bar sits one bar height plus padding below the one above. With 41-pixel bars
			// the tops are at bgTop, bgTop + 41 + padding and bgTop + 82 + 2 * padding.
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

		/**
		 * Gives a bar its fixed size and an invisible border. The orange fill set here is only a
		 * starting colour, which updateContent overwrites for status codes 0, 1 and 2.
		 */
		private void setImageRectProperties(DrawRect imageRect) {
			imageRect.setWidth(imageWidth);
			imageRect.setHeight(41);
			imageRect.setLineWidth(1);
			imageRect.setLineOpacity(0.0f);
			imageRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			imageRect.setFillOpacity(1f);
		}

		@Override
		protected String getNameLabelContent() {
			DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
			// A non-empty instance name wins over the database name. For example, an empty
			// instanceName with dbName "DB1" gives "[MP]DB1", and a missing site gives "[MP]--".
			String name = site==null?"--":((CStringUtil.isNotEmpty(site.instanceName) ? site.instanceName : site.getDbName()));
			return "[" + getType() + "]" + name;
		}

		@Override
		public void updateContent() {
			DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
			if (site ==null || site.connStatus==0) {
				imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect2.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect3.setFillColor(getTableCellBColor(COLOR_ORANGE));
			} else if(2== site.connStatus){
				imageRect1.setFillColor(getTableCellBColor(COLOR_RED));
				imageRect2.setFillColor(getTableCellBColor(COLOR_RED));
				imageRect3.setFillColor(getTableCellBColor(COLOR_RED));
			} else if (1==site.connStatus) {
				imageRect1.setFillColor("#82B366");
				imageRect2.setFillColor("#82B366");
				imageRect3.setFillColor("#82B366");
			} 
			nameLabel.setContents(getNameLabelContent());
			String defaultValue = getDefaultInfoValue();
			// In placeholder mode all six cells show the default value and lose their highlight,
			// so no stale warning colour stays behind.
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

				// The checks use strict greater-than. CPU or memory above 70 percent is red and
				// above 40 percent is orange, so exactly 70.0 is still orange and exactly 40.0
				// gets no fill.
				if (cpu > 70.0) {
					cpuValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if (cpu > 40.0) {
					cpuValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					cpuValueRect.setFillColor(null);
				}
				if (mem > 70.0) {
					memValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if (mem > 40.0) {
					memValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					memValueRect.setFillColor(null);
				}
				// Disk and network rates are compared in bytes per second against 10 MiB
				// (10,485,760) for red and 1 MiB (1,048,576) for orange. For example, a read rate
				// of 2,000,000 turns the cell orange.
				if (fi > 10 * 1024 * 1024) {
					fiValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if (fi > 1024 * 1024) {
					fiValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					fiValueRect.setFillColor(null);
				}
				if (fo > 10 * 1024 * 1024) {
					foValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if (fo > 1024 * 1024) {
					foValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					foValueRect.setFillColor(null);
				}
				if (ni > 10 * 1024 * 1024) {
					niValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if (ni > 1024 * 1024) {
					niValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					niValueRect.setFillColor(null);
				}
				if (no > 10 * 1024 * 1024) {
					noValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if (no > 1024 * 1024) {
					noValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					noValueRect.setFillColor(null);
				}
			}
		}
	}
	
	/**
	 * Compact drawing with the same three status bars and name label, but no metric cells.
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
			// The order is the same as in the full drawing: bars, then info, then a first
			// updateContent, then the base items.
			createBgRect();
			imageRect1 = new DrawRect();
			imageRect1.setLeft(bgRect.getLeft());
			imageRect1.setTop(bgRect.getTop());
			setImageRectProperties(imageRect1);
			itemList.add(imageRect1);
			imageRect2 = new DrawRect();
			imageRect2.setLeft(imageRect1.getLeft());
			// Gaps are half the padding of the full drawing. With 19-pixel bars and padding 6, the
			// tops are at bgTop, bgTop + 22 and bgTop + 44.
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
			// The 19-pixel height keeps all three bars inside the 60-pixel-high small node, while
			// the fill and border settings match the full drawing.
			imageRect.setHeight(19);
			imageRect.setLineWidth(1);
			imageRect.setLineOpacity(0.0f);
			imageRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			imageRect.setFillOpacity(1f);
		}

		@Override
		protected String getNameLabelContent() {
			DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
			String name = site==null?"--":((CStringUtil.isNotEmpty(site.instanceName) ? site.instanceName : site.getDbName()));
			return "[" + getType() + "]" + name;
		}

		@Override
		public void updateContent() {
			DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
			if (site ==null || site.connStatus==0) {
				imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect2.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect3.setFillColor(getTableCellBColor(COLOR_ORANGE));
			} else if(2== site.connStatus){
				imageRect1.setFillColor(getTableCellBColor(COLOR_RED));
				imageRect2.setFillColor(getTableCellBColor(COLOR_RED));
				imageRect3.setFillColor(getTableCellBColor(COLOR_RED));
			} else if (1==site.connStatus) {
				imageRect1.setFillColor("#82B366");
				imageRect2.setFillColor("#82B366");
				imageRect3.setFillColor("#82B366");
			}
			nameLabel.setContents(getNameLabelContent());
		}
	}
}
