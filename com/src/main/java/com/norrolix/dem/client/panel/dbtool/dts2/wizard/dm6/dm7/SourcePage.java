/*
 * Source connection page: a Dm6Page titled "Source" with setSourcePage(true); EstimateSourcePage
 * builds on it.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm6Page;

public class SourcePage extends Dm6Page {

	public SourcePage() {
		super("Source");
		setSourcePage(true);
	}
}
