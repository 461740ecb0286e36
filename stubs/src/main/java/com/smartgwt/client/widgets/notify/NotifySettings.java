// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.notify;

import com.smartgwt.client.types.EdgeName;
import com.smartgwt.client.types.MultiMessageMode;
import com.smartgwt.client.types.NotifyTransition;

public class NotifySettings {
	MultiMessageMode multiMessageMode;
	Boolean autoFitWidth;
	Integer autoFitMaxWidth;
	Integer slideSpeed;
	Boolean canDismiss;
	EdgeName position;
	NotifyTransition appearMethod;
	NotifyTransition disappearMethod;
	Integer duration;
	Integer messagePriority;

	public void setMultiMessageMode(MultiMessageMode multiMessageMode) {
		this.multiMessageMode = multiMessageMode;
	}

	public void setAutoFitWidth(Boolean autoFitWidth) {
		this.autoFitWidth = autoFitWidth;
	}

	public void setAutoFitMaxWidth(Integer autoFitMaxWidth) {
		this.autoFitMaxWidth = autoFitMaxWidth;
	}

	public void setSlideSpeed(Integer slideSpeed) {
		this.slideSpeed = slideSpeed;
	}

	public void setCanDismiss(Boolean canDismiss) {
		this.canDismiss = canDismiss;
	}

	public void setPosition(EdgeName position) {
		this.position = position;
	}

	public void setAppearMethod(NotifyTransition appearMethod) {
		this.appearMethod = appearMethod;
	}

	public void setDisappearMethod(NotifyTransition disappearMethod) {
		this.disappearMethod = disappearMethod;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public void setMessagePriority(Integer messagePriority) {
		this.messagePriority = messagePriority;
	}
}
