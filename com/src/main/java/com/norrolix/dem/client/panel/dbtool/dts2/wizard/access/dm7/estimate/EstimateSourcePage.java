/*
 * Source page for the estimate wizard. It differs from SourcePage only in returning true from
 * hasDestButton.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.access.dm7.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.access.dm7.SourcePage;

/**
 * 评估的源页面
 */
public class EstimateSourcePage extends SourcePage {

	@Override
	protected boolean hasDestButton() {
		return true;
	}
}
