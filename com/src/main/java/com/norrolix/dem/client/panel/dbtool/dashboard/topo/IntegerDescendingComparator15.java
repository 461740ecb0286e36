/*
 * Orders Integer values descending by returning the second minus the first, so 3 against 7 yields
 * 4 and 7 sorts first. A null throws from intValue.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection;

import java.util.Comparator;

class IntegerDescendingComparator15 implements Comparator<Integer> {

    IntegerDescendingComparator15(LinesCollection linesCollection) {
        this.linesCollection = linesCollection;
    }

    public int compare(Integer o1, Integer o2) {
        return o2.intValue() - o1.intValue();
    }


    final LinesCollection linesCollection;
}
