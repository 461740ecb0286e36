/*
 * Page wrapper whose page size comes from the DEM config's dem_page_size value, the same source
 * CommonTable uses.
 */
package com.norrolix.dem.client.common.gui;

import com.norrolix.dem.shared.DEM;
import com.smartgwt.client.widgets.Canvas;

public class PageWrapperInForm extends com.norrolix.common.gwt.gui.PageWrapperInForm {

	public PageWrapperInForm(Canvas objCanvas, boolean showRefresh) {
		super(objCanvas, showRefresh);
	}

	@Override
	protected long getPageSize() {
		return DEM.config.dem_page_size.value.intValue();
	}	
}
