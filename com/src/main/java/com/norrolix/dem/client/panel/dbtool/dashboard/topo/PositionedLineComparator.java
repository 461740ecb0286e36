/*
 * Compares two lines by first choosing, for each line, which end serves as its endPoint with
 * respect to a node side. It then hands both wrapped lines to the supplied comparator. For
 * positions 1, 4, 7 and 10, a first point lying in the node's top, bottom, left or right,
 * respectively, makes the last point the endPoint. Otherwise the first point is used.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item.BaseNode;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection;
import com.smartgwt.client.widgets.drawing.Point;

import java.util.Comparator;

class PositionedLineComparator implements Comparator<Line> {

	PositionedLineComparator(LinesCollection linesCollection, int position, BaseNode node, Comparator comparator) {
		this.linesCollection = linesCollection;
		this.position = position;
		this.node = node;
		this.comparator = comparator;
	}

	public int compare(Line o1, Line o2) {
		Point p1 = null;
		Point p2 = null;
		Point points1[] = o1.getPoints();
		Point points2[] = o2.getPoints();
		if ((position != 1 || !node.inTop(points1[0])) && (position != 4 || !node.inBottom(points1[0])) && (position != 7 || !node.inLeft(points1[0])) && (position != 10 || !node.inRight(points1[0])))
			p1 = points1[0];
		else
			p1 = points1[points1.length - 1];
		if ((position != 1 || !node.inTop(points2[0])) && (position != 4 || !node.inBottom(points2[0])) && (position != 7 || !node.inLeft(points2[0])) && (position != 10 || !node.inRight(points2[0])))
			p2 = points2[0];
		else
			p2 = points2[points2.length - 1];
		// ComparaedLine is an inner class, so each wrapper is created through the stored
		// LinesCollection instance.
		return comparator.compare(linesCollection.new ComparaedLine(p1, points1), linesCollection.new ComparaedLine(p2, points2));
	}

	final LinesCollection linesCollection;
	private final int position;
	private final BaseNode node;
	private final Comparator comparator;
}
