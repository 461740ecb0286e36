/*
 * On each GWT timer tick, runs up to onceRunCount lines from the shared lineList. It resumes at
 * the cursor num left by the previous tick, so the lines take turns across ticks.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Timer;

class LinesRunTimer extends Timer {

	LinesRunTimer(LinesCollection linesCollection) {
		super();
		this.linesCollection = linesCollection;
	}

	public void run() {
		try {
			for (int i = 0; i < linesCollection.onceRunCount; i++) {
				// Stops on an empty list, and also once as many lines have run as the list holds,
				// so no line runs twice in one tick.
				if (linesCollection.lineList.size() == 0 || i == linesCollection.lineList.size())
					break;
				// Wraps the shared cursor back to the first line after the last one.
				if (linesCollection.num == linesCollection.lineList.size())
					linesCollection.num = 0;
				Line line = linesCollection.lineList.get(linesCollection.num);
				line.run();
				linesCollection.num++;
			}

		} catch (Throwable throwable) {
			// Skip the failing line so later lines still get their turn.
			linesCollection.num++;
			GWT.log("Line run failed", throwable);
		}
	}

	final LinesCollection linesCollection;
}
