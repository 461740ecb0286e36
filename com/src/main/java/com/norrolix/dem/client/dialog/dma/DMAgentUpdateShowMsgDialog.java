/*
 * Dialog listing agent-upgrade messages: the second element of each String array in msgList
 * becomes one line of an HTML pane, with lines separated by <br/>.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

public class DMAgentUpdateShowMsgDialog extends BaseDialog {

	private List<String[]> msgList;

	public DMAgentUpdateShowMsgDialog(List<String[]> msgList) {
		this.msgList = msgList;
	}

	@Override
	protected String getDialogImg() {
		return Images.AGENT;
	}

	@Override
	protected String getDialogTitle() {
		return "升级代理信息";
	}

	@Override
	protected int getDialogMMCButton() {
		return 4;
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		HTMLPane pane = new HTMLPane();
		pane.setWidth100();
		pane.setHeight100();
		pane.setOverflow(Overflow.HIDDEN);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < msgList.size(); i++) {
			// Only index 1 of each entry is shown, so every array needs at least two elements;
			// overflow is hidden, so long lists are clipped.
			sb.append(msgList.get(i)[1]).append("<br/>");
		}
		pane.setContents(sb.toString());
		layout.addMember(pane);
	}

}
