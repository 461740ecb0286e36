/*
 * Orders XLine entries by minimum X and breaks ties by maximum X. For spans [2,9] and [2,5], the
 * minimums tie, and 5 < 9 puts the second span first, while matching spans give 0.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection.XLine;

import java.util.Comparator;

class XLineMinMaxXComparator implements Comparator<XLine> {

    XLineMinMaxXComparator(LinesCollection linesCollection) {
        this.linesCollection = linesCollection;
    }

    public int compare(XLine o1, XLine o2) {
        if (o1.getMinX() < o2.getMinX())
            return -1;
        else if (o1.getMinX() > o2.getMinX())
            return 1;
        else if (o1.getMaxX() < o2.getMaxX())
            return -1;
        else if (o1.getMaxX() > o2.getMaxX())
            return 1;
        else
            return 0;
    }

    final LinesCollection linesCollection;
}
