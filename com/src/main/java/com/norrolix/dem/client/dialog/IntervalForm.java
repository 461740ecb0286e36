/*
 * A compact form that edits a duration as hours, minutes and seconds, converting to and from a
 * single total in seconds. setValue splits a total across the three text fields, getValue
 * recombines them, and focus moves the caret to the seconds field.
 */
package com.norrolix.dem.client.dialog;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

class IntervalForm extends DynamicForm{
	
	private TextItem hourText;
	private TextItem minText;
	private TextItem secondText;

	public IntervalForm() {
		super();
		
		setMargin(0);
        setPadding(0);
        setNumCols(6);
        // Each of the three inputs is followed by a 20px column for its unit hint (hour, minute,
        // second).
        setColWidths(new Object[] { "*", "20", "*", "20", "*", "20" });
		
		hourText = new TextItem();
		hourText.setShowTitle(false);
		hourText.setWidth(80);
		// Only digit keys are let through, which keeps typed input to unsigned digits for the
		// integer parsing in getValue.
		hourText.setKeyPressFilter("[0-9]");
		hourText.setTextAlign(Alignment.RIGHT);
		hourText.setHint("时");
		hourText.setShowHintInField(false);
		hourText.setAttribute("minHintWidth", 20);
		hourText.setValue(0);
		
		minText = new TextItem();
		minText.setShowTitle(false);
		minText.setWidth(80);
		minText.setKeyPressFilter("[0-9]");
		minText.setTextAlign(Alignment.RIGHT);
		minText.setHint("分");
		minText.setShowHintInField(false);
		minText.setAttribute("minHintWidth", 20);
		minText.setValue(0);
		
		secondText = new TextItem();
		secondText.setShowTitle(false);
		secondText.setWidth(80);
		secondText.setKeyPressFilter("[0-9]");
		secondText.setTextAlign(Alignment.RIGHT);
		secondText.setHint("秒");
		secondText.setShowHintInField(false);
		secondText.setAttribute("minHintWidth", 20);
		secondText.setValue(0);
		 
		 setItems(new FormItem[] {hourText, minText, secondText});
	}
	
	public void setValue(int seconds)
	{
		// Example: 3725 gives 1 hour, 2 minutes and 5 seconds. Zero or a negative total sets all
		// three fields to 0.
		int hour = seconds>0 ? seconds/3600 : 0;
		int min =  seconds>0 ? (seconds%3600)/60 : 0;
		int second =  seconds>0 ? (seconds%60) : 0;
		
		hourText.setValue(hour);
		minText.setValue(min);
		secondText.setValue(second);
	}
	
	public Integer getValue()
	{
		// If any field's value is null the whole result is null, which callers treat as invalid.
		// Example: 1, 2 and 5 give 3600 + 120 + 5 = 3725. The fields are not capped, so 90 minutes
		// is accepted as 5400 seconds.
		Integer hour = (hourText.getValue() == null ? null : Integer.valueOf(hourText.getValueAsString()));
		Integer min = (minText.getValue() == null ? null : Integer.valueOf(minText.getValueAsString()));
		Integer second = (secondText.getValue() == null ? null : Integer.valueOf(secondText.getValueAsString()));
		
		if(hour != null && min != null && second != null)
		{
			return hour*3600 + min*60 + second;
		}
		return null;
	}
	
	@Override
	public void focus() {
		super.focus();
		// Focuses the form, then puts the caret in the seconds field, the one the validating
		// dialog sends the user back to.
		focusInItem(secondText);
	}
}
