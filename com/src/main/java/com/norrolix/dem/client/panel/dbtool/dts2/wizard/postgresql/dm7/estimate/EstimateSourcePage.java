/*
 * Estimate-wizard source page that reuses the PostgreSQL source page and returns true from
 * hasDestButton.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.postgresql.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.postgresql.dm7.SourcePage;

public class EstimateSourcePage extends SourcePage {
	@Override
	protected boolean hasDestButton() {
		return true;
	}
}
