/*
 * Base for one wizard step, giving no-op hooks that WizardDialog calls during navigation.
 */
package com.norrolix.dem.client.dialog.dma;

import com.smartgwt.client.widgets.layout.Layout;

public abstract class WizardDialogPage extends Layout {

	int actionType = 0;

	public WizardDialogPage(int actionType) {
		this.actionType = actionType;
		// createArea runs inside this constructor, before subclass field initializers run.
		createArea();
	}

	protected String getDialogTitle() {
		return "";
	}

	protected void createArea() {
	}
	
	protected void initPage() {		
	}

	protected boolean checkFields() {
		return true;
	}

	protected void afterCurrentPageShow() {		
	}

	protected void beforeNextPageShow() {		
	}

	protected void beforePrevPageShow() {
	}

}
