package com.norrolix.dem.client.dialog;

import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.shared.DEM;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.BkgndRepeat;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

public class AboutDialog extends BaseDialog{

	@Override
	protected String getDialogImg() {
		return super.getDialogImg();
	}	
	
	@Override
	protected String getDialogTitle() {
		return "关于";
	}
	
	@Override
	protected int getDialogSize() {
		return 5;
	}
	
	@Override
	protected int getDialogMMCButton() {
		return 4;
	}
	
	@Override
	protected int getOCButton() {
		return 1;
	}
	
	@Override
	protected void getDialogWidthAndHeight() {
		super.setWidth(480);
		super.setHeight(300);
	}	
	
	@Override
	protected void createDialogArea(VLayout mainLayout) {
		// The logo is drawn once at the bottom-left of the whole dialog area. The content layout
		// has left, right and bottom margins but no top margin, so the text sits over it.
		mainLayout.setBackgroundImage(Images.DATABASE_LOGO);
		mainLayout.setBackgroundRepeat(BkgndRepeat.NO_REPEAT);
		mainLayout.setBackgroundPosition("left bottom");
		
		VLayout contentLayout = new VLayout();
		contentLayout.setWidth100();
		contentLayout.setHeight100();
		contentLayout.setLayoutLeftMargin(15);
    	contentLayout.setLayoutRightMargin(15);
    	contentLayout.setLayoutBottomMargin(15);
    	contentLayout.setMembersMargin(10);
    	mainLayout.addMember(contentLayout);

		// The title label takes all the height the other labels leave over. Because the three
		// labels after it size to their content, they end up grouped at the bottom.
		Label titleLabel = new Label();
		titleLabel.setValign(VerticalAlignment.TOP);
		titleLabel.setAlign(Alignment.LEFT);
		titleLabel.setContents(StyleUtil.boldString(StyleUtil.sizeString(DEM.title + "<br>", 4))
				+ StyleUtil.colorString(StyleUtil.sizeString("Example Enterprise Manager", 3), "#969696"));
		titleLabel.setWidth100();
		titleLabel.setHeight100();
		contentLayout.addMember(titleLabel);

		Label versionLabel = new Label();
		versionLabel.setAlign(Alignment.RIGHT);
		// Joins four static DEM fields into one line, in the form "Version: v (Build date, srcNum)
		// mode".
		versionLabel.setContents("Version: " + DEM.version + " (Build " + DEM.date + ", " + DEM.srcNum + ") " + DEM.RUN_MODE);
		versionLabel.setWidth100();
		versionLabel.setAutoHeight();
		contentLayout.addMember(versionLabel);
		
		Label copyrightLabel = new Label();
		copyrightLabel.setAlign(Alignment.RIGHT);
		copyrightLabel.setContents("版权所有(C) Example Software Co.");
		copyrightLabel.setWidth100();
		copyrightLabel.setAutoHeight();
		contentLayout.addMember(copyrightLabel);
		
		Label linkLabel = new Label();
		linkLabel.setAlign(Alignment.RIGHT);
		// The visible text is only a caption. Clicking the anchor runs the page-level JavaScript
		// function named in the href instead of navigating to that text.
		linkLabel.setContents("<a href=\"javascript:newWindowToNorrolixHome()\">http://www.vendor.example</a>");
		linkLabel.setWidth100();
		linkLabel.setAutoHeight();
		contentLayout.addMember(linkLabel);
	}
	
	@Override
	protected void createButton(HLayout buttonLayout) {
		super.createButton(buttonLayout);
	}
}
