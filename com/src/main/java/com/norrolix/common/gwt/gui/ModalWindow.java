package com.norrolix.common.gwt.gui;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;

/**
 * 灰罩: 盖住指定控件, 阻止其操作, 可显示等待图标和消息
 */
public class ModalWindow {

	/** 灰罩的背景色 */
	private static final String MASK_COLOR = "#EEEEEE";
	/** 灰罩的不透明度 */
	private static final int MASK_OPACITY = 50;

	/** [被盖住的控件] */
	private Canvas parent;
	/** [灰罩] */
	private Canvas mask;
	/** [等待图标和消息] */
	private Label label;
	/** [是否正在显示] */
	private boolean show = false;

	/**
	 * @param parent 被盖住的控件
	 */
	public ModalWindow(Canvas parent) {
		this.parent = parent;
	}

	/**
	 * 显示灰罩
	 *
	 * @param showLoading 是否显示等待图标
	 */
	public void show(boolean showLoading) {
		show(null, showLoading);
	}

	/**
	 * 显示灰罩
	 *
	 * @param message 消息, 可为null
	 * @param showLoading 是否显示等待图标
	 */
	public void show(String message, boolean showLoading) {
		if (mask == null) {
			mask = new Canvas();
			mask.setWidth100();
			mask.setHeight100();
			mask.setBackgroundColor(MASK_COLOR);
			mask.setOpacity(MASK_OPACITY);
			parent.addChild(mask);

			label = new Label();
			label.setWidth100();
			label.setHeight100();
			label.setAlign(Alignment.CENTER);
			label.setValign(VerticalAlignment.CENTER);
			label.setWrap(false);
			parent.addChild(label);
		}
		label.setIcon(showLoading ? Images.WAITING : null);
		label.setContents(message == null ? "" : message);
		mask.show();
		mask.bringToFront();
		label.show();
		label.bringToFront();
		show = true;
	}

	/**
	 * 隐藏灰罩
	 */
	public void hide() {
		if (mask != null) {
			mask.hide();
			label.hide();
		}
		show = false;
	}

	/**
	 * 是否正在显示
	 */
	public boolean isShow() {
		return show;
	}
}
