/*
 * Shows a database's DM.INI parameters as a read-only table that can be filtered by parameter name
 * and exported to PDF. The rows come from the constructor as string arrays: the first array is the
 * header and the rest are data. createPanel builds the toolbar and the table, and initPanel fills
 * the table with the data rows. When there are no rows, neither step adds anything.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dma.Database;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.Date;
import java.util.List;

public class DatabaseDmIniPanel extends BaseDmaPanel {

	// UI
	private CommonTable table;

	// Model
	private Database db;
	/**
	 * Row 0 holds the column headers. Every later row needs at least as many cells as the header,
	 * because getColumnText indexes by column.
	 */
	private List<String[]> itemList;// 包括header

	public DatabaseDmIniPanel(Database db, List<String[]> itemList) {
		super(null);
		this.db = db;
		this.itemList = itemList;
	}

	@Override
	public String getPanelImage() {
		return Images.FILE_INI;
	}

	@Override
	public String getPanelName() {
		// Dereferences db, as getPanelId does, so db must not be null.
		return "DM.INI - \"" + db.getName() + "\"";
	}

	@Override
	public String getPanelId() {
		return super.getPanelId() + db.getId();
	}

	@Override
	protected void createPanel() {

		// With a null or empty list nothing is built and table stays null, which initPanel checks
		// for.
		if (itemList == null || itemList.size() <= 0) {
			return;
		}

		setMembersMargin(0);

		ToolStrip toolStrip = new ToolStrip();
		addMember(toolStrip);

		TextItem filterItem = new CommonSearchItem(1) {

			@Override
			protected void search(String searchString) {
				searchString = CStringUtil.trimToEmpty(searchString);
				// Filtering works on column 0, the column that the hint labels PARA_NAME.
				table.filterElements(searchString, 0);
			}
		};
		filterItem.setHint("PARA_NAME");
		filterItem.setWidth(250);
		toolStrip.addFormItem(filterItem);

		toolStrip.addSeparator();

		// 导出
		CommonButton exportButton = new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				String pdfName = "export-"
						+ CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-") + "-"
						+ CDateUtil.getDateString(new Date(), 1);
				// The whole panel is exported, toolbar included, under its panel name plus the
				// current date.
				ExportUtil.exportPdf(DatabaseDmIniPanel.this, pdfName);

			}
		});
		toolStrip.addMember(exportButton);

		table = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return itemList.get(0);
			}

			@Override
			protected boolean showRowNumber() {
				return false;
			}

			@Override
			protected boolean isShowAlllRecords() {
				return false;
			}

			@Override
			protected Alignment getColumnAlign(int column) {
				return super.getColumnAlign(column);
			}

			@Override
			protected Object getColumnWidthCommon(int index) {
				return "*";
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String[] row = (String[]) element;
				return CStringUtil.trimToEmpty(row[columnIndex]);
			}
		};
		table.setWidth100();
		table.setHeight100();
		table.setStyleName("unBorderTop");
		addMember(table);
	}

	@Override
	protected void initPanel() {
		// 无数据时未创建表格
		if (table == null) {
			return;
		}
		// Skips the header row. For example, a list of 5 arrays gives 4 table rows (indices 1 to
		// 4), and a header-only list gives an empty table.
		table.setElements(itemList.subList(1, itemList.size()).toArray());
	}
}
