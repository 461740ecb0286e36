/*
 * Base for a resource view made of tabbed cards. createPanel takes the panes from getPanes and
 * adds each one as a card titled by getPaneName. It keeps the returned cards in cardList in the
 * same order and shows card panelIdx first. selectedPanel indexes cardList by that order.
 * refreshOverview forwards to overviewPane when a subclass has set it.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.common.gwt.gui.CommonCardSet;
import com.norrolix.dem.client.panel.BasePanel;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class ResourcePanel extends BasePanel {

	// 卡片面板目录标题高度
	private int headHeight = 30;

	private CommonCardSet cardSet;

	private List<CommonCardSet.Card> cardList;

	protected int panelIdx;

	// 概述面板
	protected ResourceOverviewPane overviewPane;

	public ResourcePanel(int panelIdx) {
		this.panelIdx = panelIdx;
	}

	@Override
	protected void createPanel() {
		cardList = new ArrayList<>();

		cardSet = new CommonCardSet() {
			@Override
			protected int getDefaultSelectedCardIndex() {
				return panelIdx;
			}
		};
		cardSet.setHeadHeight(headHeight);
		cardSet.setMembersMargin(5);

		for (LazyLoadPane pane : getPanes()) {
			cardList.add(cardSet.addCard(pane.getPaneName(), pane));
		}

		addMember(cardSet);
	}

	/**
	 * 获取资源关联的面板
	 */
	protected LazyLoadPane[] getPanes() {
		// A subclass must override this, because createPanel iterates the result and a null throws
		// a NullPointerException.
		return null;
	}

	/**
	 * 选中指定的Pane
	 */
	public void selectedPanel(int index) {
		// An index outside the pane list throws an IndexOutOfBoundsException from cardList.
		cardSet.selectCard(cardList.get(index).id);
	}

	/**
	 * 刷新概述栏信息
	 */
	public void refreshOverview() {
		if (overviewPane == null) {
			return;
		}
		overviewPane.refresh();
	}

	public class LazyLoadPane extends VLayout {

		protected LazyLoadPane() {
			super();
		}

		public String getPaneName() {
			return "";
		}

		@Override
		protected void onInit() {
			super.onInit();
			// Content is built in initPane after the base onInit, not in the constructor.
			initPane();
		}

		protected void initPane() {

		}
	}

	protected class ResourceOverviewPane extends LazyLoadPane {

		protected ResourceOverviewPanel overviewPanel;

		@Override
		public String getPaneName() {
			return "概述";
		}

		public void refresh() {
			// Stays null until a subclass's initPane creates it, so an earlier refresh does
			// nothing.
			if (overviewPanel == null) {
				return;
			}
			overviewPanel.refresh();
		}
	}
}
