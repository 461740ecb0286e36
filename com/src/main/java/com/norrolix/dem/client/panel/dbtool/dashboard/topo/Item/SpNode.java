/*
 * Topology node for an SP database site. It wraps a DatabaseGroupDpcSite, reports whether the site
 * is alive, and builds a table of label and value rows from the site's metrics. It also supplies
 * two drawn variants: a small 220x60 node and a full 220x130 node. Both variants stack three
 * DrawRect bars under the background rectangle, colour them by the site's connStatus, and show the
 * name as "[SP]" followed by the instance or database name. The full variant also fills the CPU,
 * memory, disk and network value labels and shades their cells by thresholds. Whenever
 * getDefaultInfoValue returns a non-empty string, that string replaces the site's metric values.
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

public class SpNode extends BaseNode {

	/**
	 * The site's visible name becomes the node name shown in the first info row; the methods below
	 * read the site back by casting the inherited data field to DatabaseGroupDpcSite.
	 */
	public SpNode(TopoPane topoPane, DatabaseGroupDpcSite site, String mode) {
		super(topoPane, site.getVisibleName(), site, mode);
	}

	@Override
	protected String getImage() {
		return Images.TOPO_DATABASE;
	}

	@Override
	protected String getType() {
		// This type code appears both as the second info row and inside the bracketed name label,
		// so changing it changes both.
		return "SP";
	}

	@Override
	public boolean isAlive() {
		return ((DatabaseGroupDpcSite) data).isAlive();
	}

	@Override
	public String[][] getInfos() {
		// Returns {label, value} pairs in a fixed order. Each metric row takes defaultValue when
		// it is non-empty, and only the health and run-time rows pass it through formatInfoValue;
		// otherwise the row shows the site's own formatted figure.
		DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
		String defaultValue = getDefaultInfoValue();
		List<String[]> list = new ArrayList<>();
		list.add(new String[] { "\u540d\u79f0", this.name });// 名称
		list.add(new String[] { "\u7c7b\u578b", getType() });// 类型
		// Only the RAFT row and the connection row check for a missing site; here the RAFT id
		// falls back to defaultValue in that case.
		list.add(new String[] { "RAFT\u7ec4", site == null ? defaultValue : String.valueOf(site.raftId) });// RAFT组
		// A missing site or connStatus 0, then 1, then 2 each map to their own coloured label. Any
		// other code leaves connStatus null, and that null is what gets passed to formatInfoValue.
		String connStatus = null;
		if (site == null || site.connStatus == 0) {
			connStatus = StyleUtil.cusColorString("#FFB366", null, "\u672A\u77E5", true, true, false, "30px");// 未知
		} else if (1 == site.connStatus) {
			connStatus = StyleUtil.cusColorString("#82B366", null, "\u6210\u529F", true, true, false, "30px");// 成功
		} else if (2 == site.connStatus) {
			connStatus = StyleUtil.cusColorString("#B85450", null, "\u5931\u8D25", true, true, false, "30px");// 失败
		}
		list.add(new String[] { "\u8FDE\u63A5", formatInfoValue(connStatus) });// 连接
		// The score is read once for the colour from BaseDashboardPanel.getHealthColor and again
		// for the displayed text, so the colour and the number always come from the same grade.
		list.add(new String[] { "\u5065\u5EB7\u5EA6",
				formatInfoValue(CStringUtil.isNotEmpty(defaultValue) ? defaultValue
						: formatInfoValue(StyleUtil.cusColorString(BaseDashboardPanel.getHealthColor(site.grade.getScore()), null,
								String.valueOf(site.grade.getScore()), true, true, false, "30px"))) });// 健康度
		// The run time is passed to CUnitUtil.formatTimeUsed together with the unit label given
		// beside it, and the result is then wrapped by formatInfoValue.
		list.add(new String[] { "\u8FD0\u884C\u65F6\u957F",
				formatInfoValue(CStringUtil.isNotEmpty(defaultValue) ? defaultValue
						: formatInfoValue(CUnitUtil.formatTimeUsed(site.getRunTime(), "\u6BEB\u79D2"))) });// 运行时长
		// Sessions show as active/total; for example, 3 active sessions out of 10 gives "3/10".
		list.add(new String[] { "\u4F1A\u8BDD",
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue
						: formatInfoValue(site.getSessActive() + "/" + site.getSessTotal()) });// 会话
		list.add(new String[] { "TPS",
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.getTps())) });
		list.add(new String[] { "CPU",
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.cpuDbUseRate)) });
		list.add(new String[] { "\u5185\u5B58",
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.memDbUseRate)) });// 内存
		list.add(new String[] { "\u78C1\u76D8\u8BFB", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.fi)) });// 磁盘读
		list.add(new String[] { "\u78C1\u76D8\u5199", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.fo)) });// 磁盘写
		list.add(new String[] { "\u7F51\u7EDC\u8BFB", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.ni)) });// 网络读
		list.add(new String[] { "\u7F51\u7EDC\u5199", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(String.valueOf(site.no)) });// 网络写
		// These rows reuse label constants from the Dw and Mcopy site models, so the SP table
		// shares their headings.
		list.add(new String[] { DatabaseGroupDwSite.INST_NAME, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.instanceName) });
		list.add(new String[] { DatabaseGroupMcopySite.STATUS, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.getStatus()) });
		list.add(new String[] { DatabaseGroupDwSite.START_TIME, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.startTime) });
		list.add(new String[] { DatabaseGroupDwSite.SVR_VER, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.svrVersion) });
		list.add(new String[] { DatabaseGroupDwSite.DB_VER, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.dbVersion) });
		list.add(new String[] { DatabaseGroupDwSite.PAGE_SIZE, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.getPageSizeStr()) });
		list.add(new String[] { DatabaseGroupDwSite.CHARTSET, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.getCharsetStr()) });
		list.add(new String[] { DatabaseGroupDwSite.CASE_SENSETIVE,
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.getCaseSensitiveStr()) });
		list.add(new String[] { DatabaseGroupDwSite.TIME_ZONE, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : formatInfoValue(site.timeZone) });
		// The four LSN values are joined into one cell; for example, ckpt 100, file 120, flush 120
		// and cur 130 give "CKPT_LSN(100),FILE_LSN(120),FLUSH_LSN(120),CUR_LSN(130)".
		list.add(new String[] { DatabaseGroupDwSite.LSN,
				CStringUtil.isNotEmpty(defaultValue) ? defaultValue
						: formatInfoValue(new StringBuilder("CKPT_LSN").append("(").append(site.ckptLsn).append("),").append("FILE_LSN").append("(")
								.append(site.fileLsn).append("),").append("FLUSH_LSN").append("(").append(site.flushLsn).append("),").append("CUR_LSN")
								.append("(").append(site.curLsn).append(")").toString()) });
		// Sizing the outer array to list.size() yields exactly one row per entry added above.
		return list.toArray(new String[list.size()][]);
	}

	@Override
	protected BaseSmallImageNode createSmallImageNode() {
		return new SmallImageNode(220, 60);
	}

	@Override
	protected BaseImageNode createImageNode() {
		return new ImageNode(220, 130);
	}

	protected class SmallImageNode extends BaseSmallImageNode {
		/**
		 * Three bars stacked from the background's top-left corner; updateContent recolours all
		 * three together from connStatus.
		 */
		private DrawRect imageRect1, imageRect2, imageRect3;

		public SmallImageNode(int width, int height) {
			super(width, height);
		}

		@Override
		protected void createItems() {
			// The background is created first because the first bar copies its left and top from
			// bgRect.
			createBgRect();

			imageRect1 = new DrawRect();
			imageRect1.setLeft(bgRect.getLeft());
			imageRect1.setTop(bgRect.getTop());
			setImageRectProperties(imageRect1);
			itemList.add(imageRect1);

			imageRect2 = new DrawRect();
			imageRect2.setLeft(imageRect1.getLeft());
			// Each bar sits below the previous one by its height plus half the padding; with a
			// height of 19, the second bar's top is bgRect's top + 19 + padding / 2.
			imageRect2.setTop(imageRect1.getTop() + imageRect1.getHeight() + padding / 2);
			setImageRectProperties(imageRect2);
			itemList.add(imageRect2);

			imageRect3 = new DrawRect();
			imageRect3.setLeft(imageRect2.getLeft());
			imageRect3.setTop(imageRect2.getTop() + imageRect2.getHeight() + padding / 2);
			setImageRectProperties(imageRect3);
			itemList.add(imageRect3);

			createInfo();

			// This call must come after the bars are built, since updateContent recolours
			// imageRect1 to imageRect3, which are only assigned above.
			updateContent();

			super.createItems();
		}

		private void setImageRectProperties(DrawRect rect) {
			rect.setWidth(this.imageWidth);
			// Small-node bars are 19 high, so the three bars span 57 plus two half-padding gaps.
			rect.setHeight(19);
			rect.setLineWidth(1);
			rect.setLineOpacity(0);
			// The starting fill is the same COLOR_ORANGE cell colour used for unknown status, so a
			// connStatus outside 0 to 2 on first draw leaves the bars in that colour.
			rect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			rect.setFillOpacity(1);
		}

		@Override
		protected String getNameLabelContent() {
			DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
			// The instance name is preferred and the database name is used when it is empty; for
			// example, an empty instanceName with a database named db1 gives "[SP]db1", and a
			// missing site gives "[SP]--".
			String name = site == null ? "--" : (CStringUtil.isNotEmpty(site.instanceName) ? site.instanceName : site.getDbName());
			return new StringBuilder("[").append(getType()).append("]").append(name).toString();
		}

		@Override
		public void updateContent() {
			DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
			// This uses the same status mapping as the connection row in getInfos; a code outside
			// 0 to 2 keeps whatever fill the bars already had.
			if (site == null || site.connStatus == 0) {
				imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect2.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect3.setFillColor(getTableCellBColor(COLOR_ORANGE));
			} else if (2 == site.connStatus) {
				imageRect1.setFillColor(getTableCellBColor(COLOR_RED));
				imageRect2.setFillColor(getTableCellBColor(COLOR_RED));
				imageRect3.setFillColor(getTableCellBColor(COLOR_RED));
			} else if (1 == site.connStatus) {
				imageRect1.setFillColor("#82B366");
				imageRect2.setFillColor("#82B366");
				imageRect3.setFillColor("#82B366");
			}
			// The name label is rebuilt on every update, so a change of instance or database name
			// reaches the display.
			nameLabel.setContents(getNameLabelContent());
		}
	}

	protected class ImageNode extends BaseImageNode {
		/**
		 * These are the same three stacked status bars as in the small node, but taller and
		 * separated by the full padding.
		 */
		private DrawRect imageRect1, imageRect2, imageRect3;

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
			// The full node spaces its bars by the whole padding rather than half of it.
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

		private void setImageRectProperties(DrawRect rect) {
			rect.setWidth(this.imageWidth);
			// At 41 high, the three bars span 123 plus two padding gaps.
			rect.setHeight(41);
			rect.setLineWidth(1);
			rect.setLineOpacity(0);
			rect.setFillColor(getTableCellBColor(COLOR_ORANGE));
			rect.setFillOpacity(1);
		}

		@Override
		protected String getNameLabelContent() {
			DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
			String name = site == null ? "--" : (CStringUtil.isNotEmpty(site.instanceName) ? site.instanceName : site.getDbName());
			return new StringBuilder("[").append(getType()).append("]").append(name).toString();
		}

		@Override
		public void updateContent() {
			DatabaseGroupDpcSite site = (DatabaseGroupDpcSite) data;
			if (site == null || site.connStatus == 0) {
				imageRect1.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect2.setFillColor(getTableCellBColor(COLOR_ORANGE));
				imageRect3.setFillColor(getTableCellBColor(COLOR_ORANGE));
			} else if (2 == site.connStatus) {
				imageRect1.setFillColor(getTableCellBColor(COLOR_RED));
				imageRect2.setFillColor(getTableCellBColor(COLOR_RED));
				imageRect3.setFillColor(getTableCellBColor(COLOR_RED));
			} else if (1 == site.connStatus) {
				imageRect1.setFillColor("#82B366");
				imageRect2.setFillColor("#82B366");
				imageRect3.setFillColor("#82B366");
			}
			nameLabel.setContents(getNameLabelContent());

			// When a default string is active, every value label shows it and every value cell
			// loses its fill, so threshold colours from an earlier update do not linger.
			String defaultValue = getDefaultInfoValue();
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
				// This branch reads the site without a null check, so it relies on the site being
				// present whenever defaultValue is empty.
				double cpuUsage = site.getCpuDbUseRate();
				double memUsage = site.getMemDbUseRate();
				double fi = site.getFi();
				double fo = site.getFo();
				double ni = site.getNi();
				double no = site.getNo();

				// CPU and memory are formatted as percentages, and the four I/O rates with the
				// "Bps" unit.
				cpuValueLabel.setContents(formatInfoValue(CUnitUtil.format(cpuUsage, "%")));
				memValueLabel.setContents(formatInfoValue(CUnitUtil.format(memUsage, "%")));

				fiValueLabel.setContents(formatInfoValue(CUnitUtil.format(fi, "Bps")));
				foValueLabel.setContents(formatInfoValue(CUnitUtil.format(fo, "Bps")));
				niValueLabel.setContents(formatInfoValue(CUnitUtil.format(ni, "Bps")));
				noValueLabel.setContents(formatInfoValue(CUnitUtil.format(no, "Bps")));

				// CPU and memory use strict bands: above 70 is COLOR_RED, above 40 is
				// COLOR_ORANGE, otherwise there is no fill. For example, 55 and exactly 70 both
				// give orange, 71 gives red, and 40 clears the fill.
				if (cpuUsage > 70) {
					cpuValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if (cpuUsage > 40) {
					cpuValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					cpuValueRect.setFillColor(null);
				}
				if (memUsage > 70) {
					memValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if (memUsage > 40) {
					memValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					memValueRect.setFillColor(null);
				}

				// Disk and network rates use byte bands: above 10 * 1024 * 1024 = 10485760 is red,
				// above 1024 * 1024 = 1048576 is orange. For example, fi = 2000000 gives orange;
				// the same bands apply to fo, ni and no.
				if (fi > (10 * 1024 * 1024)) {
					fiValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if (fi > (1024 * 1024)) {
					fiValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					fiValueRect.setFillColor(null);
				}
				if (fo > (10 * 1024 * 1024)) {
					foValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if (fo > (1024 * 1024)) {
					foValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					foValueRect.setFillColor(null);
				}
				if (ni > (10 * 1024 * 1024)) {
					niValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if (ni > (1024 * 1024)) {
					niValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					niValueRect.setFillColor(null);
				}
				if (no > (10 * 1024 * 1024)) {
					noValueRect.setFillColor(getTableCellBColor(COLOR_RED));
				} else if (no > (1024 * 1024)) {
					noValueRect.setFillColor(getTableCellBColor(COLOR_ORANGE));
				} else {
					noValueRect.setFillColor(null);
				}
			}
		}
	}
}
