/*
 * Reuses the package's SourcePage, with the label "Source" and the source flag set, and overrides
 * hasDestButton to always return true.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.kingbase.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.kingbase.dm7.SourcePage;

public class EstimateSourcePage extends SourcePage {

	@Override
	protected boolean hasDestButton() {
		return true;
	}

}
