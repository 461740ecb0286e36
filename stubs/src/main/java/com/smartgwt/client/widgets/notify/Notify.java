// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.notify;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.user.client.Timer;
import com.smartgwt.client.types.MultiMessageMode;
import com.smartgwt.client.util.Page;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;

/**
 * Shows each message as a bar at the top centre of the page, with a button per action. A message
 * goes away after its duration, on a click when it can be dismissed, or through dismissMessage.
 */
public class Notify {
	private static NotifySettings defaultSettings = new NotifySettings();
	private static final List<MessageID> messages = new ArrayList<MessageID>();

	public static void configureDefaultSettings(NotifySettings settings) {
		defaultSettings = settings;
	}

	public static MessageID addMessage(String contents, NotifyAction[] actions, String notifyType,
			NotifySettings settings) {
		if (defaultSettings.multiMessageMode == MultiMessageMode.REPLACE) {
			dismissMessage(notifyType);
		}
		int width = defaultSettings.autoFitMaxWidth != null ? defaultSettings.autoFitMaxWidth : 400;
		HLayout bar = new HLayout(8);
		bar.setWidth(width);
		bar.setAutoHeight();
		bar.setPadding(8);
		bar.setBackgroundColor("#FFFFF0");
		bar.setBorder("1px solid #C0C0C0");
		bar.setLeft(Math.max(0, (Page.getWidth() - width) / 2));
		bar.setTop(0);
		final MessageID messageID = new MessageID(notifyType, bar);
		Label text = new Label(contents);
		text.setWidth("*");
		text.setAutoHeight();
		if (settings == null || !Boolean.FALSE.equals(settings.canDismiss)) {
			text.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					dismissMessage(messageID);
				}
			});
		}
		bar.addMember(text);
		for (final NotifyAction action : actions == null ? new NotifyAction[0] : actions) {
			IButton button = new IButton(action.title);
			button.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					if (action.actionCallback != null) {
						action.actionCallback.execute();
					}
				}
			});
			bar.addMember(button);
		}
		messages.add(messageID);
		bar.draw();
		if (settings != null && settings.duration != null && settings.duration > 0) {
			new Timer() {
				public void run() {
					dismissMessage(messageID);
				}
			}.schedule(settings.duration);
		}
		return messageID;
	}

	/** Dismisses every message of this type. */
	public static void dismissMessage(String notifyType) {
		for (MessageID messageID : new ArrayList<MessageID>(messages)) {
			if (notifyType == null ? messageID.notifyType == null : notifyType.equals(messageID.notifyType)) {
				dismissMessage(messageID);
			}
		}
	}

	public static void dismissMessage(MessageID messageID) {
		if (messageID != null && messages.remove(messageID)) {
			messageID.canvas.destroy();
		}
	}
}
