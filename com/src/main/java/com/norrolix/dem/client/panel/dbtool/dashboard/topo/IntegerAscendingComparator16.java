/*
 * Orders Integer values ascending by returning the first minus the second, so 3 against 7 yields
 * -4. A null element throws NullPointerException from intValue.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection;

import java.util.Comparator;

class IntegerAscendingComparator16 implements Comparator<Integer> {

    IntegerAscendingComparator16(LinesCollection linesCollection) {
        this.linesCollection = linesCollection;
    }

    public int compare(Integer o1, Integer o2) {
        return o1.intValue() - o2.intValue();
    }


    final LinesCollection linesCollection;
}
