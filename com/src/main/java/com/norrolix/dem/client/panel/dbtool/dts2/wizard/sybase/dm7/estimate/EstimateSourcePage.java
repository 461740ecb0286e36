/*
 * Reuses the text-file source page for estimate runs, overriding only hasDestButton to return
 * true.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sybase.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.sybase.dm7.SourcePage;

public class EstimateSourcePage extends SourcePage {
	
	@Override
	protected boolean hasDestButton() {
		return true;
	}
}
