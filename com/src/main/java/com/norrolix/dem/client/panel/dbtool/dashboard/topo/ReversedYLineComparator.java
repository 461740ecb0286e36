/*
 * Reverses the supplied YLine comparator. A negative result becomes 1, a positive one becomes -1
 * and 0 stays 0, so an inner 7 yields -1.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection.YLine;

import java.util.Comparator;

class ReversedYLineComparator implements Comparator<YLine> {

	ReversedYLineComparator(LinesCollection linesCollection, Comparator comparator) {
		this.linesCollection = linesCollection;
		this.comparator = comparator;
	}

	public int compare(YLine o1, YLine o2) {
		int ret = comparator.compare(o1, o2);
		return ret != 0 ? ret <= 0 ? 1 : -1 : 0;
	}

	final LinesCollection linesCollection;
	private final Comparator comparator;
}
