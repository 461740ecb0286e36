/*
 * Shows the page at the URL held in an AI info object inside an iframe that fills a padded HTML
 * pane, taking the panel's name and id from the same info.
 */
package com.norrolix.dem.client.panel.dbtool.ai;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.ai.WuhanAIInfo;
import com.norrolix.dem.client.panel.BasePanel;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.HTMLPane;

public class WuhanAIPanel extends BasePanel {
	public static final String ID = "WuhanAIPanel";

	private HTMLPane aiHtml;
	private WuhanAIInfo wuhanAIInfo;

	public WuhanAIPanel(WuhanAIInfo wuhanAIInfo) {
		this.wuhanAIInfo = wuhanAIInfo;
	}

	@Override
	public String getPanelName() {
		return wuhanAIInfo.getName();
	}

	@Override
	public String getPanelId() {
		// The info id suffix gives each info entry its own panel. The info object must be
		// non-null, because name and id read it without a check.
		return super.getPanelId() + "_" + wuhanAIInfo.getId();
	}

	@Override
	public String getPanelImage() {
		return Images.WUHAN_AI_NODE;
	}

	@Override
	protected void createPanel() {
		aiHtml = new HTMLPane();
		aiHtml.setWidth100();
		aiHtml.setHeight100();
		aiHtml.setPadding(5);
		aiHtml.setOverflow(Overflow.VISIBLE);
		aiHtml.setContents("<iframe frameborder=\"0\" width=\"100%\" height=\"99%\" src=\"" + wuhanAIInfo.getUrl() + "\"></iframe>");
		addMember(aiHtml);
	}

}
