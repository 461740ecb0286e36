/*
 * Runs a modal multi-step wizard: subclasses supply an ordered list of WizardDialogPage panels,
 * and one of them is visible at a time in the dialog area. The button handlers move an index
 * through that list and call the page hooks in a fixed order: validate, leave hook, hide the old
 * page, show the new one, reset the buttons, then the after-show hook. Pages are added and drawn
 * on their first visit. Closing, cancelling or the default finish destroys every page and then the
 * dialog.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.panel.BasePanel;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class WizardDialog extends BaseDialog {
	private CommonButton prevButton;
	private CommonButton nextButton;
	/**
	 * Index into pageList of the visible page; every navigation helper reads it, and only showPage
	 * changes it.
	 */
	private int currentPageNum = 0;
	protected List<WizardDialogPage> pageList;
	private VLayout areaLayout;

	public WizardDialog(BasePanel parentCanvas, int actionType) {
		super(parentCanvas, actionType);
	}

	/**
	 * Subclasses must override this to return at least one page, because createDialogArea calls
	 * get(0) on the result and an empty list throws there.
	 */
	protected List<WizardDialogPage> getPageList() {
		return new ArrayList<WizardDialogPage>();
	}

	@Override
	protected int getDialogSize() {
		return 3;
	}

	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(950);
		setHeight(600);
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected boolean isModal() {
		return true;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		pageList = getPageList();
		areaLayout = layout;
		// Only the starting page is added here; later pages join the layout in showPage when first
		// shown.
		areaLayout.addMember(pageList.get(currentPageNum));
	}

	@Override
	protected void createButton(HLayout hlayout) {

		waiting = new Label();
		waiting.setWidth(32);
		waiting.setHeight(32);
		waiting.setIcon(Images.BUSY);
		waiting.hide();
		hlayout.addMember(waiting);

		Label leftSpacer = new Label();
		leftSpacer.setWidth100();
		leftSpacer.setHeight(32);
		hlayout.addMember(leftSpacer);

		prevButton = new CommonButton("上一步", 0);
		prevButton.setWidth(100);
		prevButton.setHeight(25);
		hlayout.addMember(prevButton);
		prevButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				WizardDialogPage prevPage = getPrevPage();
				if (prevPage != null) {
					getCurrentPage().beforePrevPageShow();
					showPage(prevPage);
				}
			}
		});

		Label spacer = new Label();
		spacer.setWidth(20);
		spacer.setHeight(32);
		hlayout.addMember(spacer);

		nextButton = new CommonButton("下一步", 0);
		nextButton.setWidth(100);
		nextButton.setHeight(25);
		hlayout.addMember(nextButton);
		nextButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				WizardDialogPage nextPage = getNextPage();
				if (nextPage != null) {
					// Validation guards forward moves only; the previous-page handler skips
					// checkFields, so going back needs no valid input.
					if (getCurrentPage().checkFields()) {
						getCurrentPage().beforeNextPageShow();
						showPage(nextPage);
					}
				}
			}
		});

		spacer = new Label();
		spacer.setWidth(20);
		spacer.setHeight(32);
		hlayout.addMember(spacer);

		okButton = new CommonButton("完成", 0);
		okButton.setWidth(100);
		okButton.setHeight(25);
		okButton.focus();
		hlayout.addMember(okButton);

		spacer = new Label();
		spacer.setWidth(20);
		spacer.setHeight(32);
		hlayout.addMember(spacer);

		cancleButton = new CommonButton("取消", 0);
		cancleButton.setWidth(100);
		cancleButton.setHeight(25);
		hlayout.addMember(cancleButton);
		cancleButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				cancle();
			}
		});

		Label endSpacer = new Label();
		endSpacer.setWidth100();
		endSpacer.setHeight(32);
		hlayout.addMember(endSpacer);

		Label busyLabelBk = new Label();
		busyLabelBk.setWidth(32);
		busyLabelBk.setHeight(32);
		busyLabelBk.hide();
		hlayout.addMember(busyLabelBk);

		okButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The finish path validates only the visible page, which resetButtonStatus keeps
				// at the last page by enabling okButton only there.
				if (getCurrentPage().checkFields()) {
					disableButtonsAndShowWaiting();
					finish();
				}
			}
		});
	}

	@Override
	protected void initDialog() {
		getCurrentPage().initPage();
		resetButtonStatus();
	}
	
	/**
	 * okButton is enabled exactly when there is no next page. With three pages at index 1, prev
	 * and next are enabled and ok is disabled; at index 2 next is disabled and ok enabled. With a
	 * single page, only ok is enabled.
	 */
	protected void resetButtonStatus() {
		
		if (getPrevPage() != null)
			prevButton.setDisabled(false);
		else
			prevButton.setDisabled(true);
		
		if (getNextPage() != null) {
			nextButton.setDisabled(false);
			okButton.setDisabled(true);
		} else {
			nextButton.setDisabled(true);
			okButton.setDisabled(false);
		}		
	}

	private WizardDialogPage getCurrentPage() {
		return pageList.get(currentPageNum);
	}

	private WizardDialogPage getPrevPage() {
		if (currentPageNum == 0)
			return null;
		else
			return pageList.get(currentPageNum - 1);
	}

	private WizardDialogPage getNextPage() {
		if (currentPageNum == pageList.size() - 1)
			return null;
		else
			return pageList.get(currentPageNum + 1);
	}

	public void showPage(WizardDialogPage page) {
		getCurrentPage().hide();
		// The page must be an element of pageList, or indexOf returns -1 and the next
		// getCurrentPage lookup throws.
		currentPageNum = pageList.indexOf(page);
		// initPage runs once per page: here on its first display, or through initDialog for the
		// starting page; revisits only call show.
		if (!page.isDrawn()) {
			areaLayout.addMember(page);
			page.draw();
			page.initPage();
		} else {
			page.show();
		}
		resetButtonStatus();
		page.afterCurrentPageShow();
	}

	protected void finish() {
		cancle();
	}

	@Override
	protected void onCloseDialog(CloseClickEvent event) {
		cancle();
	}

	@Override
	protected void cancle() {
		// Every page is destroyed, including pages never drawn, before the dialog itself.
		for (WizardDialogPage page : pageList) {
			page.destroy();
		}
		destroy();
	}
}
