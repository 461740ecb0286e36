/*
 * Text item that reports whether the user changed its value. A change handler sets a flag, and
 * every setValue overload clears it before storing the value. isDirty therefore means a user edit
 * happened since the last programmatic set.
 */
package com.norrolix.dem.client.common.gui;

import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;

import java.util.Date;
import java.util.Objects;

/**
 * 脏数据的TextItem：输入框的值被用户修改过即为脏，通过setValue设置值后重置为非脏。
 */
public class DirtyTextItem extends TextItem {
	private boolean dirty;

	public DirtyTextItem() {
		addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				// Only a real change, compared with Objects.equals, marks the item dirty. Once
				// set, the flag stays true until the next setValue, even if the user types the
				// original value back.
				if (!dirty && !Objects.equals(event.getOldValue(), event.getValue())) {
					dirty = true;
				}
			}
		});
	}

	@Override
	public void setValue(boolean value) {
		dirty = false;
		super.setValue(value);
	}

	@Override
	public void setValue(Date value) {
		dirty = false;
		super.setValue(value);
	}

	@Override
	public void setValue(double value) {
		dirty = false;
		super.setValue(value);
	}

	@Override
	public void setValue(int value) {
		dirty = false;
		super.setValue(value);
	}

	@Override
	public void setValue(Object value) {
		dirty = false;
		super.setValue(value);
	}

	@Override
	public void setValue(String value) {
		dirty = false;
		super.setValue(value);
	}
	
	public boolean isDirty() {
		return dirty;
	}
}
