/*
 * Orders two lines by walking both from their starting ends in step, for at most ten points, and
 * asking the shared LinesCollection which line comes first. The side rule is picked by position: 0
 * uses getTopOrder, 1 getBottomOrder, 2 getLeftOrder and 3 getRightOrder. The first nonzero answer
 * decides, and ten tied steps yield 0.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection.ComparaedLine;
import com.smartgwt.client.widgets.drawing.Point;

import java.util.Comparator;

class ComparaedLineOrderComparator implements Comparator<ComparaedLine> {

	ComparaedLineOrderComparator(LinesCollection linesCollection, int i) {
		position = i;
		this.linesCollection = linesCollection;
	}

	public int compare(ComparaedLine c1, ComparaedLine c2) {
		int order = 0;
		Point ps1[] = c1.points;
		Point ps2[] = c2.points;
		Point p1 = null;
		Point p2 = null;
		Point nextP1 = null;
		Point next2P1 = null;
		Point nextP2 = null;
		Point next2P2 = null;
		boolean headStart1 = true;
		boolean headStart2 = true;
		// endPoint is matched by reference against the two ends, and the walk starts at the other
		// end. When it matches neither end, headStart keeps its default of true and the walk
		// starts at index 0.
		if (c1.endPoint == ps1[0]) {
			headStart1 = false;
		} else if (c1.endPoint == ps1[ps1.length - 1]) {
			headStart1 = true;
		}
		if (c2.endPoint == ps2[0]) {
			headStart2 = false;
		} else if (c2.endPoint == ps2[ps2.length - 1]) {
			headStart2 = true;
		}
		// Caps the walk at ten steps, so lines that share a long common path past that point
		// compare as equal.
		for (int i = 0; i < 10; i++) {
			if (i + 1 >= ps1.length)
				return -1;
			// Walking from the tail, step i reads from the far end. With five points and i = 0, p1
			// is ps1[4], nextP1 is ps1[3] and next2P1 is ps1[2].
			p1 = headStart1 ? ps1[i] : ps1[(ps1.length - 1) - i];
			// Needs a following point, which the guard above ensures.
			nextP1 = headStart1 ? ps1[i + 1] : ps1[(ps1.length - 1) - i - 1];
			// Near the end of the line there is no second following point, so the order methods
			// receive null for it.
			if (i + 2 < ps1.length)
				next2P1 = headStart1 ? ps1[i + 2] : ps1[(ps1.length - 1) - i - 2];
			else
				next2P1 = null;

			if (i + 1 >= ps2.length)
				return -1;
			p2 = headStart2 ? ps2[i] : ps2[(ps2.length - 1) - i];
			nextP2 = headStart2 ? ps2[i + 1] : ps2[(ps2.length - 1) - i - 1];
			if (i + 2 < ps2.length)
				next2P2 = headStart2 ? ps2[i + 2] : ps2[(ps2.length - 1) - i - 2];
			else
				next2P2 = null;
			// Any position outside 0 to 3 leaves order at 0, so every step ties and compare
			// returns 0.
			if (position == 0)
				order = linesCollection.getTopOrder(p1, nextP1, next2P1, p2, nextP2, next2P2);
			else if (position == 1)
				order = linesCollection.getBottomOrder(p1, nextP1, next2P1, p2, nextP2, next2P2);
			else if (position == 2)
				order = linesCollection.getLeftOrder(p1, nextP1, next2P1, p2, nextP2, next2P2);
			else if (position == 3)
				order = linesCollection.getRightOrder(p1, nextP1, next2P1, p2, nextP2, next2P2);
			if (order != 0)
				return order;
		}

		return 0;
	}

	private final int position;
	final LinesCollection linesCollection;
}
