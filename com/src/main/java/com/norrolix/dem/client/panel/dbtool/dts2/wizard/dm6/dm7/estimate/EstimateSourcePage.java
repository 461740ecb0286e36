/*
 * Source page for the estimate wizard: the Dm6Page-based SourcePage with hasDestButton returning
 * true.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm7.SourcePage;

public class EstimateSourcePage extends SourcePage {
	@Override
	protected boolean hasDestButton() {
		return true;
	}
}
