/*
 * Orders YLine entries by minimum Y and breaks ties by maximum Y. For spans [1,8] and [3,4], 1 < 3
 * puts the first span first regardless of the maximums.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection.YLine;

import java.util.Comparator;

class YLineMinMaxYComparator implements Comparator<YLine> {

	YLineMinMaxYComparator(LinesCollection linesCollection) {
		this.linesCollection = linesCollection;
	}

	public int compare(YLine o1, YLine o2) {
		if (o1.getMinY() < o2.getMinY())
			return -1;
		else if (o1.getMinY() > o2.getMinY())
			return 1;
		else if (o1.getMaxY() < o2.getMaxY())
			return -1;
		else if (o1.getMaxY() > o2.getMaxY())
			return 1;
		else
			return 0;
	}

	final LinesCollection linesCollection;
}
