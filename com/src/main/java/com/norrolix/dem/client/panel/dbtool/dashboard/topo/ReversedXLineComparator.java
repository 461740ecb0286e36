/*
 * Reverses the supplied XLine comparator. A negative result becomes 1, a positive one becomes -1
 * and 0 stays 0, so an inner -5 yields 1.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection.XLine;

import java.util.Comparator;

class ReversedXLineComparator implements Comparator<XLine> {

	ReversedXLineComparator(LinesCollection linesCollection, Comparator comparator) {
		this.linesCollection = linesCollection;
		this.comparator = comparator;
	}

	public int compare(XLine o1, XLine o2) {
		int ret = comparator.compare(o1, o2);
		return ret != 0 ? ret <= 0 ? 1 : -1 : 0;
	}

	final LinesCollection linesCollection;
	private final Comparator comparator;
}
