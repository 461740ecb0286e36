/*
 * Smoke test tab built on ResourcePanel with two lazily loaded panes: a "service" pane holding
 * SmokeServicePanel and an "api" pane holding SmokeApiPanel, in that order.
 */
package com.norrolix.dem.client.panel.admin;

import com.norrolix.dem.client.panel.dma.ResourcePanel;
import com.norrolix.dem.shared.DemModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 冒烟测试 tab
 */
public class SmokePanel extends ResourcePanel {
	/**
	 * Passed to the ResourcePanel constructor; 0 is the position of the service pane in the array
	 * built by getPanes.
	 */
	public static int DEFAULT_PANEL_IDX = 0;

	public SmokePanel() {
		super(DEFAULT_PANEL_IDX);
	}

	@Override
	public String getPanelName() {
		return DemModule.SMOKE.title;
	}

	@Override
	protected LazyLoadPane[] getPanes() {
		List<LazyLoadPane> panes = new ArrayList<LazyLoadPane>();
		panes.add(new ServicePane());
		panes.add(new ApiPane());
		return panes.toArray(new LazyLoadPane[0]);
	}

	protected class ServicePane extends LazyLoadPane {
		@Override
		public String getPaneName() {
			return "service";
		}

		@Override
		protected void initPane() {
			// The initializer block sets the nested panel's layout margin to zero so that it sits
			// flush inside the pane.
			addMember(new SmokeServicePanel() {{ setLayoutMargin(0); }});
		}
	}

	protected class ApiPane extends LazyLoadPane {
		@Override
		public String getPaneName() {
			return "api";
		}

		@Override
		protected void initPane() {
			addMember(new SmokeApiPanel() {{ setLayoutMargin(0); }});
		}
	}
}
