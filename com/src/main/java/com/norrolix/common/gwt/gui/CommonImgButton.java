/*
 * Image button whose images, size and tooltip come from protected hooks, with every click
 * forwarded to doClick. The hooks run inside the constructor, so overrides must not depend on
 * subclass instance fields, which are not yet initialized at that point.
 */
package com.norrolix.common.gwt.gui;

import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.SCStatefulImgConfig;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.MouseOutEvent;
import com.smartgwt.client.widgets.events.MouseOutHandler;
import com.smartgwt.client.widgets.events.MouseOverEvent;
import com.smartgwt.client.widgets.events.MouseOverHandler;

public class CommonImgButton extends ImgButton {
	public CommonImgButton() {
		this.setSrc(new SCStatefulImgConfig().set_base(this.getImageBase()).setSelected(this.getImageSelected())
				.setOver(this.getImageOver()).setDown(this.getImageOver()).setDisabled(this.getImageDisabled()).get_base()); // 2.5 Img takes one src; state images follow its naming

		this.setSize(this.getCommonImgButtonSize());
		this.setTooltip(this.getCommonImgButtonTooltip());

		this.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				CommonImgButton.this.doClick(event);
			}
		});

		this.addMouseOverHandler(new MouseOverHandler() {

			@Override
			public void onMouseOver(MouseOverEvent event) {
			}
		});

		this.addMouseOutHandler(new MouseOutHandler() {

			@Override
			public void onMouseOut(MouseOutEvent event) {
			}
		});
	}

	/**
	 * Empty by default. The selected, over and disabled images all fall back to this base unless
	 * they are overridden.
	 */
	protected String getImageBase() {
		return "";
	}

	protected String getImageSelected() {
		return this.getImageBase();
	}

	protected String getImageOver() {
		return this.getImageBase();
	}

	protected String getImageDown() {
		return this.getImageBase();
	}

	protected String getImageDisabled() {
		return this.getImageBase();
	}

	protected String getCommonImgButtonTooltip() {
		return "";
	}

	protected int getCommonImgButtonSize() {
		return 16;
	}

	/**
	 * Does nothing by default. Subclasses put the button's action here, and it receives the
	 * original click event.
	 */
	protected void doClick(ClickEvent event) {

	}

}
