/*
 * A text field that filters out everything except digits and '.' on each change, cancels the
 * original edit and writes back the filtered text, e.g. "1a2.3b" becomes "12.3". A value with
 * several dots, such as "1.2.3", is kept as it is.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;

public class CommonNumberTextItem extends TextItem{

	public CommonNumberTextItem() {
		this(null, null);
	}

	public CommonNumberTextItem(String name) {
		this(name, null);
	}

	public CommonNumberTextItem(String name, String title) {
		if (CStringUtil.isNotEmpty(name)) {
			setName(name);
		}
		if (CStringUtil.isNotEmpty(title)) {
			setTitle(title);
		}
		addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				// A null value is left alone, so the field can still be cleared.
				if (event.getValue() == null)
					return;
				StringBuilder newValue = new StringBuilder(16);
				String value = event.getValue().toString();
				for (int i = 0; i < value.length(); i++) {
					char ch = value.charAt(i);
					if (Character.isDigit(ch) || ch == '.') {
						newValue.append(ch);
					}
				}
				event.cancel();
				setValue(newValue.toString());
			}
		});
	}
}
