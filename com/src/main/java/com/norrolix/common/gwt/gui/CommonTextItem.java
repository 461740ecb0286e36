package com.norrolix.common.gwt.gui;

import com.smartgwt.client.widgets.form.fields.TextItem;

public class CommonTextItem extends TextItem{
	
	/**
	 * Passing false disables the field, greys the text and turns off the focus style; the item is
	 * returned for chaining.
	 */
	public TextItem setCanEdit (Boolean canEdit) {
		super.setDisabled(!canEdit);
		setTextBoxStyle(canEdit?"colorBlack":"colorGray");
		setShowFocused(canEdit);
		return this;
	}
}
