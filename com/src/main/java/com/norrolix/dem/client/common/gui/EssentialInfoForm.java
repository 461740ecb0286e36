/*
 * Two-column read-only form that shows name/value pairs. setInformation builds one field per
 * EssentialInfo, keyed by its id: a link item when the info is linked, otherwise static text.
 * refresh later copies the current values from the same stored list into those fields. refresh
 * therefore needs setInformation to have run first.
 */
package com.norrolix.dem.client.common.gui;

import com.norrolix.common.gwt.util.StyleUtil;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.LinkItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EssentialInfoForm extends DynamicForm {
	/**
	 * List from the last setInformation call; while it is null or empty, refresh does nothing.
	 */
	List<EssentialInfo> infoList = null;

	public EssentialInfoForm() {
		this.setNumCols(2);
		this.setTitleAlign(Alignment.RIGHT);
		this.setCellPadding(3);
		this.setPadding(5);
		this.setCellBorder(0);
		this.setCanSelectText(true);
	}

	@Override
	public void setTitle(String title) {
		// Shows the title as a bold, size-3 group caption framed by a 4px silver border.
		setIsGroup(true);
		setAttribute("groupBorderCSS", "4px solid Silver", true);
		setGroupTitle(StyleUtil.sizeString(StyleUtil.boldString(title), 3));
	}

	public void setInformation(EssentialInfo... infos) {
		setInformation(Arrays.asList(infos));
	}

	public void setInformation(List<EssentialInfo> infoList) {
		// Stores the caller's list itself, so refresh picks up later changes to the values of
		// these EssentialInfo objects.
		this.infoList = infoList;
		List<FormItem> items = new ArrayList<FormItem>();
		for (EssentialInfo info : infoList) {
			if (info.isLinked()) {
				LinkItem item = new LinkItem(info.getId());
				item.setShowTitle(true);
				item.setWrapTitle(false);
				item.setWrap(false);
				item.setTitleAlign(Alignment.LEFT);
				item.setTitle(StyleUtil.boldString(info.getName()));
				item.setLinkTitle(info.getValue());
				if (info.getLinkHandler() != null) {
					item.addClickHandler(info.getLinkHandler());
				}
				items.add(item);
			} else {
				StaticTextItem item = new StaticTextItem(info.getId());
				item.setShowTitle(true);
				item.setWrapTitle(false);
				item.setWrap(false);
				item.setTitleAlign(Alignment.LEFT);
				item.setTitle(StyleUtil.boldString(info.getName()));
				item.setValue(info.getValue());
				items.add(item);
			}
		}
		// Replaces every existing field with the newly built ones.
		setFields(items.toArray(new FormItem[0]));
	}

	public void refresh() {
		if (infoList != null && infoList.size() > 0) {
			for (EssentialInfo info : infoList) {
				if (info.isLinked()) {
					((LinkItem) getField(info.getId())).setLinkTitle(info.getValue());
				} else {
					getField(info.getId()).setValue(info.getValue());
				}
			}
		}
	}
}
