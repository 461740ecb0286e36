/*
 * Builds a resources pane with two collapsible sections, a summary and an alert section, plus HTML
 * helpers for group titles, count cells and tooltips. refreshAlerts adds up the alert counts of
 * the given resources, writes one capped count per level into the alert title form, puts full
 * counts in the title tooltip, and lists the three newest alert history entries as tinted cards.
 * Each SectionLayout builds its title bar, divider and content in create() through two overridable
 * factories, which also assign the pane's form and table fields. Expand and collapse actions
 * switch both sections and the pane table's group nodes together.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.Line;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.ResourceAlert;
import com.norrolix.dem.client.model.dma.ResourcesAlert;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Autofit;
import com.smartgwt.client.types.EmbeddedPosition;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.ShowContextMenuEvent;
import com.smartgwt.client.widgets.events.ShowContextMenuHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.grid.GroupNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 资源窗口面板.
 * 
 *
 */
@SuppressWarnings("javadoc")
public class ResourcesPane extends BasePane{

	public ResourcesPane(String title) {
		super(title);
	}

	/**
	 * Static, so it needs no pane. Each props entry is read as {text, width, align}, and each
	 * entry becomes one cell of a single-row fixed-layout table. The text is trimmed to empty and
	 * clipped with an ellipsis. The table is 32 px narrower than dbTable; a 500 px table gives
	 * width 468.
	 */
	public static String formateGroupTitle(CommonTable dbTable, List<String[]> props){
		int totalWidth = dbTable.getWidth() - 32;

		StringBuilder contentSb = new StringBuilder();

		contentSb.append("<table width=\"" + totalWidth + "\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" style=\"display:inline-table;table-layout:fixed;overflow:hidden;padding-left:0px;padding-right:0px;vertical-align:middle;\">");
		{
			contentSb.append("<tr>");

			for (String[] prop : props) {
				contentSb.append(//
						"<td align=\"" + prop[2] + "\"  width=\"" + prop[1] + "\" style=\"vertical-align:middle;padding-top: 0px; padding-bottom: 0px; overflow: hidden;\">"//
								+ "<div style=\"vertical-align:middle;overflow:hidden;text-overflow:ellipsis;white-space:nowrap;" + "\" cellclipdiv=\"true\"/>"//
								+ CStringUtil.trimToEmpty(prop[0])//
								+ "</div></td>");

			}

			contentSb.append("</tr>");
		}

		contentSb.append("</table>");
		
		return contentSb.toString();
	}
	
	/**
	 * Caps a count for the narrow title cells: 999 prints as "999" and 1000 prints as "...". The
	 * tooltip shows the full numbers.
	 */
	protected String getStringValue(long num){
		return num > 999 ? "...":String.valueOf(num);
	}

	/**
	 * Counts come only from resources with non-null alertInfo, and history only from those that
	 * also have a history list. An empty or null list leaves every level at the ResourcesAlert
	 * defaults and sets an empty message with no watermark. alertTitleForm and alertContentTable
	 * exist only after alertLayout's create() has run, so this must not be called before then.
	 */
	protected void refreshAlerts(List<? extends Resource> resourceList) {
		ResourcesAlert alert = new ResourcesAlert();

		if (resourceList != null && resourceList.size() > 0) {
			List<ResourceAlert> resCountList = new ArrayList<ResourceAlert>();
			List<AlertHistory> resHisList = new ArrayList<AlertHistory>();

			for (Resource res : resourceList) {
				if(res.alertInfo == null){
					continue;
				}
				
				alert.level1 += res.alertInfo.level1;
				alert.level2 += res.alertInfo.level2;
				alert.level3 += res.alertInfo.level3;
				alert.level4 += res.alertInfo.level4;
				alert.levelRecover += res.alertInfo.levelRecover;

				if (res.alertInfo.alertHistoryList == null) {
					continue;
				}
				
				for (AlertHistory history : res.alertInfo.alertHistoryList) {
					resHisList.add(history);
				}

			}
			if(resHisList.size() > 0){
				// Newest first: ts2 is compared against ts1. Each entry's gmtCreate must parse
				// through CDateUtil, or getTime() has no date to read.
				Collections.sort(resHisList, new Comparator<AlertHistory>(){
					public int compare(AlertHistory o1, AlertHistory o2) {
						long ts1 = CDateUtil.parse(o1.getGmtCreate(), 2).getTime();
						long ts2 = CDateUtil.parse(o2.getGmtCreate(), 2).getTime();
						return Long.compare(ts2, ts1);
					}
				});
			}
			
			alert.resourceAlertList = resCountList.subList(0, Math.min(3, resCountList.size()));
			// Because of the descending sort, this keeps the three most recent entries across all
			// resources; with fewer, it keeps them all.
			alert.alertHistoryList = resHisList.subList(0, Math.min(3, resHisList.size()));
			// The watermark appears only when resources exist but none have history, so an empty
			// pane shows a blank table.
			alertContentTable.setEmptyMessage(StyleUtil.getEmptyWatermark());
		}else{
			alertContentTable.setEmptyMessage("");
		}

		// The order must match the item names created in getAlertLayout's title form, because
		// getItem looks items up by these strings. Index 0 pairs with levelRecover and index 4
		// with level1, so the counts run from level4 up to level1 after recovery.
		String[] levelNames = new String[] {"恢复", "轻微", "一般", "严重", "致命"};
		int[] levelValues = new int[] { alert.getLevelRecover(), alert.getLevel4(), alert.getLevel3(), alert.getLevel2(), alert.getLevel1() };
		String[] imgs = new String[] {
				StyleUtil.imgHTML(Images.ALERT_LEVEL_RECOVER),
				StyleUtil.imgHTML(Images.ALERT_LEVEL4),
				StyleUtil.imgHTML(Images.ALERT_LEVEL3),
				StyleUtil.imgHTML(Images.ALERT_LEVEL2),
				StyleUtil.imgHTML(Images.ALERT_LEVEL1) };
		
		for(int i=0; i<levelNames.length; i++){
			// Each title cell gets its level icon and the capped count from getStringValue.
			alertTitleForm.getItem(levelNames[i]).setValue(getItemValueStr(getStringValue(levelValues[i]), imgs[i]));
		}
		alertLayout.setTitleTooltip(getTooltipStr(imgs, levelNames, levelValues));
		// Each history entry becomes one row, drawn by the card built in createRecordComponent.
		alertContentTable.setElements(alert.getAlertHistoryList().toArray(new Object[0]));
	}
	
	/**
	 * Wraps a 13x13 icon in a div padded 3 px from the top.
	 */
	protected String getSummaryImg(String img){
		return "<div style=\"padding-top: 3px;\">"
				+ Canvas.imgHTML(img, 13, 13)
				+ "</div>";
	}

	/**
	 * Builds a three-cell row: a 2 px spacer, the icon, then the text centred in a cell that takes
	 * the remaining width.
	 */
	protected String getItemValueStr(String row, String img) {
		StringBuilder builder = new StringBuilder(64);

		builder.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
		{
			builder.append("<tr>");
			{
				builder.append("<td >");
				builder.append(Canvas.imgHTML(Images.SPACE, 2, 16));
				builder.append("</td>");
				builder.append("<td>");
				builder.append(img);
				builder.append("</td>");
				builder.append("<td width=\"100%\">");
				builder.append("<div style=\"text-align:center;\">" + row + "</div>");
				builder.append("</td>");
			}
			builder.append("</tr>");
		}
		builder.append("</table>");

		return builder.toString();
	}
	
	/**
	 * Builds one row per entry of values, so imgs and names must be at least as long. Width 1 lets
	 * the table shrink to its content, and names and values get fixed 35 px and 40 px columns.
	 */
	protected String getTooltipStr(String[] imgs, String[] names, int[] values) {
		StringBuilder builder = new StringBuilder(64);

		builder.append("<table width=\"1\" cellspacing=\"0\" cellpadding=\"0\">");
		
		for(int i=0; i<values.length; i++){
			builder.append("<tr>");
			{
				builder.append("<td >");
				builder.append(Canvas.imgHTML(Images.SPACE, 2, 16));
				builder.append("</td>");
				builder.append("<td>");
				builder.append(imgs[i]);
				builder.append("</td>");
				builder.append("<td >");
				builder.append(Canvas.imgHTML(Images.SPACE, 1, 16));
				builder.append("</td>");
				builder.append("<td>");
				builder.append("<div style=\"width: 35px;\">" + names[i] + "</div>");
				builder.append("</td>");
				builder.append("<td>");
				builder.append("<div style=\"width: 40px; text-align:right;\">" + values[i] + "</div>");
				builder.append("</td>");
			}
			builder.append("</tr>");
		}
		
		builder.append("</table>");

		return builder.toString();
	}
	
	//------------------------------------------------------------------------------------
	// 摘要和告警.
	//------------------------------------------------------------------------------------
	protected SectionLayout summaryLayout = getSummaryLayout(); 
	/**
	 * Assigned only when summaryLayout's title canvas is created.
	 */
	protected DynamicForm summaryTitleForm; 
	/**
	 * Gets one form per row when the summary content is created: index 0 is the DB row and index 1
	 * is the DW row.
	 */
	protected List<DynamicForm> summaryContentFormList = new ArrayList<DynamicForm>();
	
	/**
	 * Declared after summaryLayout's initializer but read only later, inside createContentCanvas,
	 * so it already holds its value by then.
	 */
	protected String summaryCellStyle = "backgroundBlue10Percents";
	
	protected SectionLayout getSummaryLayout(){
		return new SectionLayout(){
			protected Canvas createTitleCanvas(){
				String itemWidth = "*";
				List<FormItem> itemList = new ArrayList<FormItem>();
				
				StaticTextItem item = new StaticTextItem();
				item.setShowTitle(false);
				item.setWidth(itemWidth);
				item.setHeight(itemWidth);
				item.setValue(StyleUtil.boldString("摘要"));
				itemList.add(item);
				
				itemList.add(new SpacerItem() {{ setWidth(itemWidth); setShowTitle(false); }});
				itemList.add(new SpacerItem() {{ setWidth(itemWidth); setShowTitle(false); }});
				
				String[] statuses = new String[] {"成功", "未知", "失败"};
				for(int i=0; i<statuses.length; i++){
					item = new StaticTextItem();
					item.setName(statuses[i]);
					item.setShowTitle(false);
					item.setWidth(itemWidth);
					item.setHeight(itemWidth);
					item.setAttribute("vAlign", VerticalAlignment.CENTER);
					item.setAlign(Alignment.LEFT);
					itemList.add(item);
				}
				
				summaryTitleForm = new DynamicForm();
				summaryTitleForm.setWidth100();
				summaryTitleForm.setHeight100();
				// Six columns fit six items: the bold title in the 35 px column, two spacers, then
				// the three status cells, each named so callers can set their values.
				summaryTitleForm.setNumCols(6);
				summaryTitleForm.setColWidths(new Object[]{"35", itemWidth, itemWidth, itemWidth, itemWidth, itemWidth});
				summaryTitleForm.setItems(itemList.toArray(new FormItem[0]));
				
				return summaryTitleForm;
			}
			
			// Builds two rows of named summary cells with a 5 px gap between them. Each row is its
			// own form, with columns that alternate between a cell and a spacer.
			protected Canvas createContentCanvas(){
				VLayout vLayout = new VLayout();
				vLayout.setWidth100();
				vLayout.setHeight(1);
				vLayout.setMembersMargin(5);
				{
					vLayout.addMember(new LayoutSpacer() {{ setWidth(5); setHeight("*"); }});
					
					DynamicForm form = null;
					List<String[]> itemNamesList = new ArrayList<String[]>();
					itemNamesList.add(new String[] {"DB", "MPP", "DSC", "RW"});
					itemNamesList.add(new String[] {"DW", "DPC", "MCOPY"});
					String[] itemNames = null;
					
					StaticTextItem item = null;
					List<FormItem> itemList = null;
					String itemWidth = "*";
					String spaceWidth = "5";
					Object[] colWidths = null;
					
					// Two passes, one per entry of itemNamesList.
					for(int i=0; i<2; i++){
						itemList = new ArrayList<FormItem>();
						itemNames = itemNamesList.get(i);
						
						// n cells need n-1 spacers between them. For the four DB names this gives
						// 7 columns: cells at even indexes 0, 2, 4, 6 and "5" px spacers at 1, 3,
						// 5.
						colWidths = new String[itemNames.length * 2 - 1];
						
						for(int j=0; j<itemNames.length; j++){
							item = new StaticTextItem();
							item.setName(itemNames[j]);
							item.setShowTitle(false);
							item.setWidth("*");
							item.setHeight(20);
							item.setAlign(Alignment.LEFT);
							item.setCellStyle(summaryCellStyle);

							// Skipping the spacer before the first cell keeps itemList in step
							// with colWidths.
							if(j > 0){
								itemList.add(new SpacerItem() {{ setShowTitle(false); setWidth(itemWidth); }});
							}
							itemList.add(item);
							
							if(j>0){
								colWidths[j * 2 - 1] = spaceWidth;
							}
							colWidths[j * 2] = itemWidth;
						}
						
						form = new DynamicForm();
						form.setWidth100();
						form.setHeight100();
						form.setCellPadding(0);
						form.setNumCols(colWidths.length);
						form.setColWidths(colWidths);

						summaryContentFormList.add(form);
						form.setItems(itemList.toArray(new FormItem[0]));
						
						vLayout.addMember(form);
					}
				}
				
				return vLayout;
			}
		};
	}
	
	/**
	 * Like summaryLayout, this is built during field initialization, but its children are created
	 * lazily in create().
	 */
	protected SectionLayout alertLayout = getAlertLayout();
	protected DynamicForm alertTitleForm;
	
	protected CommonTable alertContentTable;
	
	protected SectionLayout getAlertLayout(){
		return new SectionLayout(){
			// One title cell plus five level cells, each named with the same strings refreshAlerts
			// uses to find them.
			protected Canvas createTitleCanvas(){
				String itemWidth = "*";
				List<FormItem> itemList = new ArrayList<FormItem>();
				
				StaticTextItem item = new StaticTextItem();
				item.setShowTitle(false);
				item.setWidth(itemWidth);
				item.setHeight(itemWidth);
				item.setValue(StyleUtil.boldString("告警"));
				itemList.add(item);

				String[] levels = new String[] {"恢复", "轻微", "一般", "严重", "致命"};
				for(int i=0; i<levels.length; i++){
					
					item = new StaticTextItem();
					item.setName(levels[i]);
					item.setShowTitle(false);
					item.setWidth(itemWidth);
					item.setHeight(itemWidth);
					item.setAttribute("vAlign", VerticalAlignment.CENTER);
					item.setAlign(Alignment.LEFT);
					itemList.add(item);
				}
				
				alertTitleForm = new DynamicForm();
				alertTitleForm.setWidth100();
				alertTitleForm.setHeight100();
				alertTitleForm.setNumCols(6);
				alertTitleForm.setColWidths(new Object[]{"35", itemWidth, itemWidth, itemWidth, itemWidth, itemWidth});
				alertTitleForm.setItems(itemList.toArray(new FormItem[0]));
				
				return alertTitleForm;
			}
			
			// Creates the alert table with no header, a blank empty message and one full-width
			// column. Each row is 55 px, which is the 5 px spacer plus the card from
			// createRecordComponent.
			protected Canvas createContentCanvas(){
				alertContentTable = new CommonTable(){
					@Override
					protected boolean showColumnHeader() {
						return false;
					}
					
					@Override
					public String getCommonEmptyMessage() {
						return " ";
					}
					
					@Override
					protected Object getColumnWidthCommon(int columnIndex) {
						return "*";
					}
					
					@Override
					protected int getCellHeightCommon() {
						return 55;
					}
					
					@Override
					protected Object getColumnText(Object element, int columnIndex) {
						// 2.5 draws the cell's text under the card, whose tint lets it show through.
						return "";
					}
					
					@Override
					protected Canvas createRecordComponent(ListGridRecord record,
							Integer colNum) {
						// Card layout: the level icon and resource name sit on the left, the date
						// in a 100 px column on the right, and the HTML-escaped message spans both
						// columns below them on one clipped line.
						AlertHistory alertHis = (AlertHistory) getElement(record);
						int itemHeight = 20;
						
						StaticTextItem nameItem = new StaticTextItem();
						nameItem.setShowTitle(false);
						nameItem.setWidth("*");
						nameItem.setHeight(itemHeight);
						nameItem.setValue(StyleUtil.imgHTML(AlertRule.getAlertLevelImg(alertHis.getLevel()), 1) + alertHis.getResName());
						
						StaticTextItem dateItem = new StaticTextItem();
						dateItem.setShowTitle(false);
						dateItem.setWidth("*");
						dateItem.setHeight(itemHeight);
						dateItem.setAlign(Alignment.RIGHT);
						String date = alertHis.getGmtCreate();
						// Keeps the text between the first '-' and the last ':'. For a
						// "year-month-day hour:minute:second" value this drops the year and the
						// seconds. gmtCreate must contain a '-' before a ':' for the substring
						// bounds to be valid.
						dateItem.setValue(date.substring(date.indexOf("-")+1, date.lastIndexOf(":")));

						StaticTextItem messageItem = new StaticTextItem();
						messageItem.setShowTitle(false);
						messageItem.setWidth("*");
						messageItem.setHeight(itemHeight);
						messageItem.setColSpan(2);
						messageItem.setClipValue(true);
						messageItem.setWrap(false);
						messageItem.setEscapeHTML(true);
						messageItem.setValue(alertHis.getMessage());
													
						DynamicForm form = new DynamicForm();
						form.setWidth100();
						form.setHeight100();
						form.setPadding(4);
						form.setNumCols(2);
						form.setCellPadding(0);
						form.setColWidths("*", "100");
						
						// Tints the card with the level colour's RGB components at alpha 0.1.
						form.setBackgroundColor("rgba(" + StyleUtil.html2RGBColor(AlertRule.getLevelColor(alertHis.getLevel())) + ",0.1)");
						form.setItems(nameItem, dateItem, messageItem);
						
						VLayout recordLayout = new VLayout();
						recordLayout.setWidth100();
						recordLayout.setHeight100();
						recordLayout.setMembers(new LayoutSpacer() {{ setWidth("100%"); setHeight(5); }}, form);
						
						return recordLayout;
					}
					
				};
				
				alertContentTable.setShowRollOver(false);

				// Rows are drawn by the embedded record components rather than cell text. Vertical
				// autofit lets the table grow with its rows, of which refreshAlerts passes at most
				// three.
				alertContentTable.setShowRecordComponents(true);
				alertContentTable.setRecordComponentPosition(EmbeddedPosition.WITHIN);
				alertContentTable.setAutoFitData(Autofit.VERTICAL);

				alertContentTable.setBorder("0px");

				HLayout hLayout = new HLayout();
				hLayout.setHeight(20);
				hLayout.addMember(new LayoutSpacer() {{ setWidth(5); setHeight("100%"); }});
				hLayout.addMember(alertContentTable);
				hLayout.addMember(new LayoutSpacer() {{ setWidth(5); setHeight("100%"); }});
				
				return hLayout;
			}
		};
	}
	
	/**
	 * Expands both sections, then opens the group nodes the pane table returns for 2. If none are
	 * returned, only the sections change.
	 */
	protected class ExpandAction extends PaneAction{
		public ExpandAction(){
			super("展开", Images.EXPAND);
		}
		
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			summaryLayout.expand();
			alertLayout.expand();

			List<GroupNode> nodes = table.getGroupNodes(2);
			if(nodes == null || nodes.size() == 0){
				return;
			}
			
			table.changeGroupNodeStat(true, nodes.toArray(new GroupNode[0]));
		}
	}
	
	/**
	 * Collapses both sections, then closes the group nodes the pane table returns for 1. A null or
	 * empty result stops after the sections.
	 */
	protected class CollapseAction extends PaneAction{
		public CollapseAction(){
			super("收缩", Images.COLLAPSE);
		}
		
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			
			summaryLayout.collapse();
			alertLayout.collapse();
			
			List<GroupNode> nodes = table.getGroupNodes(1);
			if(nodes == null || nodes.size() == 0){
				return;
			}
			
			table.changeGroupNodeStat(false, nodes.toArray(new GroupNode[0]));
		}
	}
	
	/**
	 * A section with a fixed 30 px title bar and a 1 px line above its content. Subclasses supply
	 * the title and content through the two factory methods, and clicking the arrow icon toggles
	 * the content.
	 */
	protected class SectionLayout extends VLayout{
		private Canvas titleEventCanvas;
		private Canvas imgCanvas;
		private Canvas titleCanvas;
		private Canvas contentCanvas;

		protected SectionLayout(){
			setPadding(0);
			setAutoHeight();
		}
		
		@Override
		protected JavaScriptObject create() {
			
			HLayout titleLayout = new HLayout();
			titleLayout.setWidth100();
			titleLayout.setHeight(30);
			titleLayout.setOverflow(Overflow.HIDDEN);
			
			addMember(titleLayout);
			addMember(new Line(1));
			
			contentCanvas = createContentCanvas();
			addMember(contentCanvas);
			
			imgCanvas = new Canvas();
			imgCanvas.setWidth(16);
			imgCanvas.setHeight(16);
			imgCanvas.setLayoutAlign(VerticalAlignment.CENTER);
			imgCanvas.setContents(Canvas.imgHTML(Images.TABLE_GROUP_OPENED, 16, 16));
			imgCanvas.addClickHandler(new ClickHandler(){
				public void onClick(ClickEvent event) {
					doClickTitle();
				}
			});
			
			titleLayout.addMember(new LayoutSpacer() {{ setWidth(1); setHeight("100%"); }});
			titleLayout.addMember(imgCanvas);
			titleLayout.addMember(new LayoutSpacer() {{ setWidth(2); setHeight("100%"); }});
			
			titleCanvas = createTitleCanvas();
			titleLayout.addMember(titleCanvas);

			//覆盖标题区域, 用于显示提示信息.
			titleEventCanvas = new Canvas();
			// 19 px is the 1 px spacer, the 16 px icon and the 2 px spacer. The overlay therefore
			// covers only the title canvas, which keeps the tooltip there while clicks on the icon
			// still reach it.
			titleEventCanvas.setLeft(19);
			titleEventCanvas.setWidth100();
			titleEventCanvas.setHeight100();
			titleLayout.addChild(titleEventCanvas);
			
			addShowContextMenuHandler(new ShowContextMenuHandler(){
				public void onShowContextMenu(ShowContextMenuEvent event) {
					// Cancels the browser or default context menu anywhere in the section.
					event.cancel();
				}});
			
			return super.create();
		}
		
		protected void doClickTitle(){
			if(isExpand()){
				collapse();
			}else{
				expand();
			}
		}
		
		/**
		 * Expansion state is simply whether the content is visible, so callers that hide the
		 * content directly also change it.
		 */
		public boolean isExpand(){
			return this.contentCanvas.isVisible();
		}
		
		/**
		 * Does nothing if already collapsed. Otherwise it swaps to the closed-group icon and hides
		 * the content; expand does the reverse.
		 */
		public void collapse(){
			if(!isExpand()){
				return;
			}
			
			this.imgCanvas.setContents(Canvas.imgHTML(Images.TABLE_GROUP_CLOSED, 16, 16));
			this.contentCanvas.hide();
		}
		
		public void expand(){
			if(isExpand()){
				return;
			}
			
			this.imgCanvas.setContents(Canvas.imgHTML(Images.TABLE_GROUP_OPENED, 16, 16));
			this.contentCanvas.show();
		}
		
		protected Canvas createTitleCanvas() {
			return new Canvas();
		}
		
		protected Canvas createContentCanvas(){
			return new Canvas();
		}
		
		/**
		 * titleEventCanvas is set only in create(), so this can be called only after the section
		 * has been created.
		 */
		public void setTitleTooltip(String tooltip){
			this.titleEventCanvas.setTooltip(tooltip);
		}
	}
	
}
