/*
 * Orders integers from largest to smallest by subtracting the first value from the second.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import java.util.Comparator;

class DescendingIntegerComparator implements Comparator<Integer> {
	public int compare(Integer o1, Integer o2) {
		return o2.intValue() - o1.intValue();
	}
}
