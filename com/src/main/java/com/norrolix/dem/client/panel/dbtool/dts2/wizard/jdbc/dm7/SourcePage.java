/*
 * Source page: a same-package JdbcPage titled "Source" with the source flag set.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.jdbc.dm7;

public class SourcePage extends JdbcPage {

	public SourcePage() {
		super("Source");
		setSourcePage(true);
	}

}
