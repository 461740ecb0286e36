/*
 * A text field for searching or filtering that hands its text to the subclass's search(String). It
 * carries an inline search or filter icon and a clear icon that is shown on focus. In
 * STYLE_SEARCH, a search runs on the Enter key or a click on the icon. In STYLE_FILTER, the icon
 * uses the filter image and a default cursor, and a search runs on every changed value. Clearing,
 * through reset, empties the field and then searches with the empty value, so results are
 * refreshed as well.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.widgets.form.fields.FormItemIcon;
import com.smartgwt.client.widgets.form.fields.PickerIcon;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.FormItemClickHandler;
import com.smartgwt.client.widgets.form.fields.events.FormItemIconClickEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;

public abstract class CommonSearchItem extends TextItem{
	public static final int STYLE_SEARCH = 1, STYLE_FILTER=2;
	public int style=STYLE_SEARCH;
	private PickerIcon clearPicker, searchPicker;
	public CommonSearchItem(int style){
		// Each instance gets its own generated ID attribute.
		setAttribute("ID", CIDGenerator.generateStrId());
		this.style = style;

        setShowTitle(false);
        setShowHintInField(true);		

		clearPicker=new PickerIcon(PickerIcon.CLEAR, new FormItemClickHandler() {
			@Override
			public void onFormItemClick(FormItemIconClickEvent event) {
				reset();
			}
		});
		clearPicker.setAttribute("inline", true);
		clearPicker.setAttribute("inlineIconAlign", Alignment.RIGHT);
		clearPicker.setAttribute("baseStyle", "clearPickerIcon");
		clearPicker.setAttribute("showOnFocus", true);

		searchPicker=new PickerIcon(PickerIcon.SEARCH, new FormItemClickHandler() {
			@Override
			public void onFormItemClick(FormItemIconClickEvent event) {
				CommonSearchItem.this.search(getValueAsString());
			}
		});

		// Only the look of the icon differs here; in both styles a click on it still runs search.
		if(style==STYLE_FILTER){
			searchPicker.setSrc(Images.FILTER);
			searchPicker.setAttribute("cursor", Cursor.DEFAULT);
		}
		searchPicker.setAttribute("inline", true);

		searchPicker.setAttribute("baseStyle", "searchPickerIcon");
		searchPicker.setWidth(20);
		searchPicker.setAttribute("inlineIconAlign", Alignment.CENTER);
		setIcons(searchPicker, clearPicker);

		// Any style value other than the two constants gets neither the changed handler nor the
		// key handler, so searches then come only from the icons or from direct calls.
		if(style==STYLE_FILTER){
			addChangedHandler(new ChangedHandler() {				
				@Override
				public void onChanged(ChangedEvent event) {
					search(getValueAsString());
				}
			});
		}else if(style==STYLE_SEARCH){
			addKeyPressHandler(new KeyPressHandler() {			
				@Override
				public void onKeyPress(KeyPressEvent event) {
					if(CStringUtil.equalsIgnoreCase(event.getKeyName(), "enter")){
						search(getValueAsString());
					}
				}
			});
		}
		
	}
	protected abstract void search(String value); 
	public void search(){
		search(getValueAsString());
	}
	public void clear(){
		clearValue();
	}
	/**
	 * The search after clear passes the emptied field value to the subclass.
	 */
	public void reset(){
		clear();
		search(getValueAsString());
	}
}
