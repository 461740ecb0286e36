/*
 * Source connection page: a Dm7Page titled "Source" with setSourcePage(true), registered first by
 * TransformWizard.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm6;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class SourcePage extends Dm7Page {

	public SourcePage() {
		super("Source");
		setSourcePage(true);
	}
}
