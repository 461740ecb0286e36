/*
 * Pops up a small dialog showing the full value of one property-table row. It is titled with the
 * row's name and an icon and has a single OK button that closes it.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 用来显示属性表中某一行的属性值
 */
class PropertyViewDialog extends BaseDialog {
	
	/**
	 * 当前选择的表格的行
	 */
	private DatabaseObjectPropertyDialog.PropertyItem currentRow;
	
	public PropertyViewDialog(DatabaseObjectPropertyDialog.PropertyItem currentRow, String image) {
		super(0);
		this.currentRow = currentRow;
		// The title is the icon HTML followed by 属性值 - "name". For example, a row named 范围名 gives
		// the icon then 属性值 - "范围名".
		String title = new StringBuilder(String.valueOf(StyleUtil.imgHTML(image, 1)))
				.append("属性值").append(" - \"").append(currentRow.getName()).append("\"").toString();
		setTitle(title);
		// 没有最大化按钮
		setShowMaximizeButton(false);
	}

	/**
	 * 获取对话框大小
	 */
	@Override
	protected int getDialogSize() {
		return 1;
	}
	
	@Override
	protected void createDialogArea(VLayout layout) {
		HTMLPane pane = new HTMLPane();
		pane.setHeight100();
		pane.setWidth100();
		pane.setBorder("1px solid var(--theme_border_color_default)");
		// The value is HTML-escaped so it appears as literal text inside the HTMLPane. It must be
		// non-null because toString is called on it.
		pane.setContents(SafeHtmlUtils.htmlEscape(currentRow.getValue().toString()));
		
		layout.setLayoutMargin(5);
		layout.addMember(pane);
	}
	

	/**
	 * 创建按钮
	 * @param hlayout 按钮容器
	 */
	@Override
	protected void createButton(HLayout hlayout) {
		// A lone OK button, aligned right.
		okButton = new CommonButton(getOKButtonTitle(), 0);
		okButton.setWidth(100);
		okButton.setHeight(25);
		okButton.focus();
		
		/* 设置居右 */
		hlayout.setAlign(Alignment.RIGHT);
		hlayout.addMember(okButton);

		/* 注册事件 */
		okButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				okPressed();
			}
		});
	}
	
	@Override
	protected void okPressed() {
		// Closing is the only effect; nothing is passed back to the dialog that opened this one.
		destroy();
	}

	
	
}
