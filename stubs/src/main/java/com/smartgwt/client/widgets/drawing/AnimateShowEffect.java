// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets.drawing;

import com.smartgwt.client.types.AnimationEffect;

public class AnimateShowEffect {
	private AnimationEffect effect;
	private String startFrom;
	private String endAt;

	public AnimateShowEffect setEffect(AnimationEffect effect) {
		this.effect = effect;
		return this;
	}

	public AnimationEffect getEffect() {
		return effect;
	}

	public AnimateShowEffect setStartFrom(String startFrom) {
		this.startFrom = startFrom;
		return this;
	}

	public AnimateShowEffect setEndAt(String endAt) {
		this.endAt = endAt;
		return this;
	}
}
