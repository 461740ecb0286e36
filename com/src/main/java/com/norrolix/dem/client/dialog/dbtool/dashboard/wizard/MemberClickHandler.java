/*
 * Forwards a click on a dashboard member to its owning layout, passing the member so the layout
 * selects exactly that one.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;

class MemberClickHandler implements ClickHandler {
	final CustomDashboardDatasourcePage.CustomLayout.Member member;

	MemberClickHandler(CustomDashboardDatasourcePage.CustomLayout.Member member) {
		this.member = member;
	}

	@Override
	public void onClick(ClickEvent event) {
		this.member.layout.selectMember(this.member);
	}
}
