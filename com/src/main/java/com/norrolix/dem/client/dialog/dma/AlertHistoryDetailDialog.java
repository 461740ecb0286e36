/*
 * Shows one alert notification record in a dialog, with a bold, enlarged title label above a
 * scrolling HTML pane that lists the alert's name, source, time and message. The constructor only
 * stores the record. initDialog then fills the widgets built in createDialogArea, so it relies on
 * that method having run first.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.HTMLFlow;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Date;

/** 告警邮件通知历史详情页面 */
public class AlertHistoryDetailDialog extends BaseDialog {
	/**
	 * Held from construction until initDialog reads it; a null record fails there with a
	 * NullPointerException.
	 */
	private AlertHistory alertHistory;
	private HTMLFlow contentPane;
	private Label titleLabel;

	public AlertHistoryDetailDialog(AlertHistory alertHistory) {
		this.alertHistory = alertHistory;
	}

	@Override
	protected String getDialogTitle() {
		return "告警详情";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected int getDialogMMCButton() {
		return 6;
	}

	@Override
	protected void createDialogArea(VLayout layout) {

		titleLabel = new Label();
		titleLabel.setWidth100();
		titleLabel.setPadding(5);

		titleLabel.setAlign(Alignment.LEFT);
		titleLabel.setValign(VerticalAlignment.CENTER);
		titleLabel.setHeight(40);
		titleLabel.setStyleName("borderBottom2");
		layout.addMember(titleLabel);

		contentPane = new CommonHTMLPane();
		contentPane.setWidth100();
		contentPane.setHeight100();
		contentPane.setPadding(5);
		contentPane.setOverflow(Overflow.AUTO);
		contentPane.addStyleName("autoLineWidth");
		layout.addMember(contentPane);

	}

	@Override
	protected int getOCButton() {
		return 2;
	}

	@Override
	protected String getCancleButtonTitle() {
		return "关闭";
	}

	@Override
	protected void initDialog() {
		// The mail title is escaped before the bold and size markup wraps it, so markup inside the
		// title shows as plain text.
		titleLabel.setContents(getStyledTitle(CHtmlUtil.html2Escape(this.alertHistory.getMailTitle())));
		contentPane.setContents(getMailContent(alertHistory));
	}

	protected String getStyledTitle(String title) {
		return StyleUtil.sizeString(StyleUtil.boldString(title), 2);
	}

	// 邮件内容
	public String getMailContent(AlertHistory alertHistory) {
		// Each record field is HTML-escaped before it is appended, and every field after the name
		// starts after a <br/>, so each field takes its own line in the HTML pane.
		StringBuilder content = new StringBuilder(256);
		content.append(CHtmlUtil.html2Escape(alertHistory.getAlertName()));
		content.append("<br/>");
		content.append("告警来源：["
				+ CHtmlUtil.html2Escape(alertHistory.getResType())
				+ "]"
				+ CHtmlUtil.html2Escape(alertHistory.getResName()));

		content.append("<br/>");
		// The timestamp is read as epoch milliseconds, because that is what the Date constructor
		// expects.
		content.append("告警时间："
				+ CDateUtil.getDateString(new Date(alertHistory.getTs()),
						2));
		content.append("<br/>");
		content.append("告警内容："
				+ CHtmlUtil.html2Escape(alertHistory.getMessageWithLevel()));
		return content.toString();
	}

}
