/*
 * Estimate wizard's source page: the transform SourcePage with hasDestButton returning true.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.informix.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.informix.dm7.SourcePage;

public class EstimateSourcePage extends SourcePage {

	public EstimateSourcePage() {
		super();
	}

	@Override
	protected boolean hasDestButton() {
		return true;
	}

}
