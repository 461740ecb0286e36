/*
 * Shows a dialog with no button bar whose whole area is an HTML pane embedding an iframe that
 * loads autoplay.html.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.layout.VLayout;

/***
 * 
* <p>Title: TestDialog</p>
*
*/
public class TestDialog extends BaseDialog {
	
	@Override
	protected boolean suportButton() {
		return false;
	}

	public TestDialog() {
		super(0);
	}
	
	@Override
	protected String getDialogTitle() {
		return "Test";
	}

	@Override
	protected String getDialogImg() {
		return Images.USER;
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		HTMLPane pane = new HTMLPane();
		pane.setWidth100();
		pane.setHeight100();
		pane.setOverflow(Overflow.HIDDEN);
		// Hidden overflow on the pane and scrolling=no on the iframe together keep scrollbars off.
		// The iframe is sized to fill the pane.
		pane.setContents("<iframe frameBorder=0 scrolling=no width='100%' height='100%' id='timeline' " +
				"src='autoplay.html'/>");
		layout.addMember(pane);
	}

}
