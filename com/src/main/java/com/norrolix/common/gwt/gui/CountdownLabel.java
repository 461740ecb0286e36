/*
 * A label that counts curCount down by step every freq milliseconds once start is called, showing
 * the number on a coloured badge. At zero or below it calls doCountover, then restarts from count
 * when repeat is set or cancels the timer otherwise. Clicking toggles disable, which freezes the
 * count and greys the badge; suspend freezes the count without changing the colour.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.gwt.util.StyleUtil;
import com.google.gwt.user.client.Timer;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;

/**
 * 倒数显示
 */
public class CountdownLabel extends Label {
	public int count = 60;
	public int step = 1;
	public int freq = 1000;
	public int curCount = count;
	public boolean repeat = true;

	public boolean disable = false;
	public boolean suspended = false;
	
	public Timer timer = null;

	public CountdownLabel(int count, int step, int freq, boolean repeat) {
		super();
		this.count = count;
		this.step = step;
		this.freq = freq;
		this.curCount = count;
		this.repeat = repeat;
		
		timer = new Timer() {
			public void run() {
				if (disable || suspended) return;
				// For example, with count 10 and step 3 the label shows 7, 4 and 1, and the next
				// tick reaches -2 and ends the round.
				curCount = curCount - CountdownLabel.this.step;
				if (curCount <= 0) {
					countover();
				} else {
					resetContents();
				}
			}
		};
		if (canSuspend()) {
			setTooltip("暂停/继续");
			addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					CountdownLabel.this.onClick();
				}
			});
		}
		resetContents();
	}
	
	public String getColor() {
		return "#3088d8";
	}

	public boolean canSuspend() {
		return true;
	}

	public void start(){
		timer.scheduleRepeating(freq);
	}
	
	public boolean isStop() {
		return this.disable;
	}
	
	public void suspend() {
		suspended = true;
	}
	
	public void resume() {
		suspended = false;
	}
	
	public void reset() {
		curCount = count;
		disable = false;
		suspended = false;
	}
	
	public void resetContents() {
		resetContents(curCount, disable ? "#969696" : getColor());
	}
	
	protected void resetContents(int count, String color) {
		this.setContents(StyleUtil.cusColorString("#FFFFFF", color, String.valueOf(count), false, false, "4px", null, true, null));
	}
	
	public void countover() {
		doCountover();
		if (repeat) {
			reset();
		} else {
			timer.cancel();
		}
	}
	
	protected void doCountover() {}
	
	protected void onClick() {
		// Toggled by clicking; isStop reports this flag.
		disable = !disable;
		resetContents();
	}
	
	/**
	 * The timer is cancelled and cleared, so no tick runs after destruction.
	 */
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
