/*
 * A Layout holding one radio-style CommonButton per title returned by getButtonTitles, with a Line
 * between neighbours. All buttons share a group id generated per instance, so selecting one
 * deselects the others. The constructor builds the buttons from overridable hooks (titles, icons,
 * prompts, sizes and style name), so subclasses must answer these hooks without relying on their
 * own field initialisers. Clicks reach onButtonClick by index, and the lookup and selection
 * methods work on the buttons array, which stays null when there are no titles.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.Layout;

/**
 * 按钮组
  */
public class CommonButtonGroup extends Layout {
	private final String BTN_GROUP_ID = CIDGenerator.generate();
	private boolean horizontal = true;

	public CommonButtonGroup() {
		this(true);
	}

	public CommonButtonGroup(boolean horizontal) {
		this.horizontal = horizontal;
		// The main axis gets size 1 and the cross axis gets the button size; with the horizontal
		// defaults this is width 1 and height 30.
		if (horizontal) {
			setVertical(false);
			setWidth(1);
			setHeight(getButtonHeight());
		} else {
			setVertical(true);
			setWidth(getButtonWidth());
			setHeight(1);
		}
		setStyleName(getCssStyleName());
		setMargin(0);
		setLayoutMargin(0);

		String[] btnTitles = getButtonTitles();
		if (btnTitles == null || btnTitles.length == 0)
			return;

		buttons = new CommonButton[btnTitles.length];
		for (int i = 0; i < btnTitles.length; i++) {
			// A line goes before every button except the first, so three titles give the members
			// button, line, button, line, button.
			if (i != 0) {
				addMember(getSeparateLine());
			}
			buttons[i] = createButton(i);
			addMember(buttons[i]);
		}
	}

	private CommonButton createButton(final int index) {
		// getButtonTitles and getButtonPrompts are called again for every button, so both must
		// return arrays of the same order and length on each call.
		CommonButton btn = new CommonButton(getButtonTitles()[index], CommonButton.STYLE_TOOLBUTTON);
		btn.setActionType(SelectionType.RADIO);
		btn.setRadioGroup(BTN_GROUP_ID);
		btn.setShowRollOver(false);
		btn.setShowTitle(showButtonTitle());
		// A prompts array shorter than the titles array throws ArrayIndexOutOfBoundsException
		// here.
		btn.setPrompt(getButtonPrompts()[index]);

		// A size hook returning -1 means 100% of the layout and any other value is pixels; an icon
		// size of -1 keeps the default.
		if (getButtonWidth() == -1) {
			btn.setWidth100();
		} else {
			btn.setWidth(getButtonWidth());
		}
		if (getButtonHeight() == -1) {
			btn.setHeight100();
		} else {
			btn.setHeight(getButtonHeight());
		}

		if (getButtonIconSize() != -1) {
			btn.setIconSize(getButtonIconSize());
		}
		// Horizontal buttons keep their titles on one line, while vertical ones may wrap.
		if (horizontal) {
			btn.setWrap(false);
		} else {
			btn.setWrap(true);
		}

		// When not null, the icons array is indexed like the titles.
		if (getButtonIcons() != null) {
			btn.setIcon(getButtonIcons()[index]);
		}

		btn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				onButtonClick(index);
			}
		});
		return btn;
	}

	protected boolean showButtonTitle() {
		return true;
	}

	protected String getCssStyleName() {
		return CSS.BORDER;
	}

	protected String[] getButtonTitles() {
		return new String[0];
	}

	protected String[] getButtonIcons() {
		return null;
	}

	protected int getButtonIconSize() {
		return -1;
	}

	protected String[] getButtonPrompts() {
		return getButtonTitles();
	}

	protected int getButtonWidth() {
		return horizontal ? 100 : 25;
	}

	protected int getButtonHeight() {
		return horizontal ? 30 : 100;
	}

	protected void onButtonClick(int index) {
	}

	protected Line getSeparateLine() {
		// Gets 0 for horizontal groups and 1 for vertical ones.
		Line sepLine = new Line(horizontal ? 0 : 1);
		sepLine.setLayoutAlign(VerticalAlignment.CENTER);
		return sepLine;
	}

	private CommonButton[] buttons = null;

	public CommonButton[] getButtons() {
		return buttons;
	}

	public CommonButton getButton(String btnTitle) {
		if (buttons == null || buttons.length == 0)
			return null;
		for (int i = 0; i < buttons.length; i++) {
			// Returns the first button whose title matches.
			if (CStringUtil.equals(btnTitle, buttons[i].getTitle()))
				return buttons[i];
		}
		return null;
	}

	public CommonButton getButton(int btnIndex) {
		if (buttons == null || buttons.length == 0)
			return null;
		if (btnIndex >= 0 && btnIndex < buttons.length) {
			return buttons[btnIndex];
		}
		return null;
	}

	public CommonButton selectButton(String btnTitle) {
		int idx = -1;
		// There is no break, so the last matching title wins. No match leaves -1 and returns null,
		// and a group built with no titles throws NullPointerException here.
		for (int i = 0; i < buttons.length; i++) {
			if (CStringUtil.equals(btnTitle, buttons[i].getTitle())) {
				idx = i;
			}
		}
		return selectButton(idx);
	}

	public CommonButton selectButton(int btnIdx) {
		if (buttons == null || buttons.length == 0)
			return null;
		if (btnIdx < 0 || btnIdx >= buttons.length) {
			return null;
		}
		buttons[btnIdx].setSelected(true);
		return buttons[btnIdx];
	}

	public CommonButton getSelectedButton() {
		if (buttons == null || buttons.length == 0)
			return null;
		// Returns the first selected button, or null if none is selected.
		for (CommonButton button : buttons) {
			if (button.isSelected()) {
				return button;
			}
		}
		return null;
	}
}
