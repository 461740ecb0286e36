/*
 * Configures a borderless, headerless, unpaged list grid with three columns (icon, name, action),
 * used as the base table of panes. Hovering over the name column shows the element's properties,
 * and hovering over a row shows a small button on the right that selects the row and opens its
 * context menu. The rollover button is created once and reused, with the hovered row and column
 * stored in fields that its click handler reads.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;

/**
 * @ClassName		: PaneTable
 * @Description		: 设置表格未设置行标题、未设置表格边框、隐藏标题
 */
public class PaneTable extends CommonTable{
	
	// 滑过时可进行编辑的布局
	public HLayout rollOverCanvas;
	// 当前进行滑过操作的行号
	public int rollOverRowNum;
	// 当前进行滑过操作的列号
	public int rollOverColumnNum;

	public PaneTable(){
		// Rollover canvases are enabled and the rollunder canvas is turned off, so only the button
		// layout from getRollOverCanvas is shown.
		setShowRollOverCanvas(true);
		setAttribute("showRollUnderCanvas", false, true);
		setBorder("0px");
	}
	
	// 是否展示列头
	@Override
	protected boolean showColumnHeader() {
		return false;
	}
	
	@Override
	protected String[] getColumnHeaders(){
		return new String[]{"图标","名称","操作"};
	}
	
	// 所需要进行查询的列名
	public int[] getSearchColumns() {
		// Only the name column (index 1) is searched.
		return new int[]{1};
	}
	
	@Override
	protected ListGridFieldType getColumnType(int columnNum){
		// Column 0 is declared as an image column so getColumnImage values render as icons.
		if(columnNum == 0)	return ListGridFieldType.IMAGE;
		
		return super.getColumnType(columnNum);
	}

	@Override
	protected Object getColumnWidthCommon(int columnNum) {
		switch(columnNum){
		// The icon and action columns are fixed at 20 pixels and the name column takes the
		// remaining width, for example 300 px grid → 260 px name.
		case 0: return 20;
		case 1: return "*";
		case 2: return 20;
		default:break;
		}

		return "*";
	}
	
	@Override
	protected Alignment getColumnAlign(int columnNum){
		switch(columnNum){
			case 0:return Alignment.CENTER;
			case 1:return Alignment.LEFT;
			default:break;
		}
		
		return super.getColumnAlign(columnNum);
	}
	
	@Override
	protected HoverCustomizer getHoverCustomizerCommon(final int colNum){
		if(colNum == 1) return new HoverCustomizer(){

			@Override
			public String hoverHTML(Object value, ListGridRecord record, int rowNumTip, int colNumTip) {
				// Rows without a mapped element show an empty hover instead of property text.
				Object element = getElement(record);
				if(element == null)	return "";
				
				return PropertyEngine.getObjectProperty(element).toString();
			}
			
		};

		return super.getHoverCustomizerCommon(colNum);
	}
	
	// 不显示每页显示数量输入框
	@Override
	protected long getPageSize() {
		// A page size of -1 hides the per-page count input.
		return -1L;
	}
	
	protected Canvas getRollOverCanvas(Integer rowNum, Integer colNum) {
		// The hovered position is updated on every call, even when the existing canvas is reused,
		// so the single click handler acts on the row last hovered; a null index becomes 0.
		rollOverRowNum = rowNum == null ? 0 : rowNum;
		rollOverColumnNum = colNum == null ? 0 : colNum;

		if (rollOverCanvas != null) return rollOverCanvas;

		// 鼠标滑过显示可修改按钮
		rollOverCanvas = new HLayout();
		// The 18×18 layout snaps to the right edge of the row, holding the 16×16 button.
		rollOverCanvas.setSnapTo("R");
		rollOverCanvas.setWidth(18);
		rollOverCanvas.setHeight(18);

		ImgButton editImg = new ImgButton();
		editImg.setShowDown(false);
		editImg.setShowRollOver(false);
		editImg.setLayoutAlign(Alignment.CENTER);
		editImg.setSrc(Images.MORE);
		editImg.setHeight(16);
		editImg.setWidth(16);
		
		editImg.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				onRollOverCanvasClick(rollOverRowNum, rollOverColumnNum);
			}
		});

		rollOverCanvas.addMember(editImg);
		
		return rollOverCanvas;
	}
	
	// 滑过时列的点击事件
	protected void onRollOverCanvasClick(int rollOverRowNum,int rollOverColumnNum){
		// The row is selected before the menu is built, because getContextActions reads the
		// current selection.
		selectSingleRecord(rollOverRowNum);
		
		showContextMenu(rollOverRowNum, rollOverColumnNum, getContextActions());
	}
	
	@Override
	protected void onDoubleClick(Object element, int rowNum, int columnNum){
	}
}
