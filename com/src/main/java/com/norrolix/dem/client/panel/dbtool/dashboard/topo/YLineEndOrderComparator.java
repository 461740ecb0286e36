/*
 * Orders two YLine entries by walking both underlying lines in step from their idx1 positions,
 * each in the direction set by idx1 against idx2. At each step the first line's segment code picks
 * which coordinate of the current points is compared. The first difference decides, and a full
 * tied walk or any exception gives 0.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection.YLine;
import com.smartgwt.client.widgets.drawing.Point;

import java.util.Comparator;

class YLineEndOrderComparator implements Comparator<YLine> {

	YLineEndOrderComparator(LinesCollection linesCollection) {
		this.linesCollection = linesCollection;
	}

	public int compare(YLine o1, YLine o2) {
		try {
			int quadrant1 = -1;
			Point ps1[] = o1.line.getPoints();
			Point ps2[] = o2.line.getPoints();
			int count;
			// The shorter point count bounds the walk, so lines with 4 and 6 points take at most 4
			// steps.
			if (ps1.length < ps2.length)
				count = ps1.length;
			else
				count = ps2.length;
			boolean prev1 = true;
			boolean prev2 = true;
			int idx1 = o1.idx1;
			int idx2 = o2.idx1;
			if (o1.idx1 < o1.idx2)
				prev1 = true;
			else
				prev1 = false;
			if (o2.idx1 < o2.idx2)
				prev2 = true;
			else
				prev2 = false;
			for (int i = 0; i < count; i++) {
				if (prev1)
					quadrant1 = Line.getQuadrant(ps1[idx1 - 1], ps1[idx1]);
				else
					quadrant1 = Line.getQuadrant(ps1[idx1 + 1], ps1[idx1]);
				// Codes 0 and 6 put the lower X or Y first, while codes 2 and 4 put the higher Y
				// or X first. Ties and any other codes move on to the next step.
				switch (quadrant1) {
					case 0:
						if (ps1[idx1].getX() == ps2[idx2].getX())
							break;
						if (ps1[idx1].getX() < ps2[idx2].getX())
							return -1;
						if (ps1[idx1].getX() > ps2[idx2].getX())
							return 1;

					case 2:
						if (ps1[idx1].getY() == ps2[idx2].getY())
							break;
						if (ps1[idx1].getY() < ps2[idx2].getY())
							return 1;
						if (ps1[idx1].getY() > ps2[idx2].getY())
							return -1;

					case 4:
						if (ps1[idx1].getX() == ps2[idx2].getX())
							break;
						if (ps1[idx1].getX() < ps2[idx2].getX())
							return 1;
						if (ps1[idx1].getX() > ps2[idx2].getX())
							return -1;

					case 6:
						if (ps1[idx1].getY() != ps2[idx2].getY())
							if (ps1[idx1].getY() < ps2[idx2].getY())
								return -1;
							else if (ps1[idx1].getY() > ps2[idx2].getY())
								return 1;
						break;
				}
				// Indices wrap at the array ends, so a backward walk from 0 continues at the last
				// point.
				if (prev1) {
					if (++idx1 == ps1.length)
						idx1 = 0;
				} else if (--idx1 == -1)
					idx1 = ps1.length - 1;
				if (prev2) {
					if (++idx2 == ps2.length)
						idx2 = 0;
					continue;
				}
				if (--idx2 == -1)
					idx2 = ps2.length - 1;
			}

			return 0;
		} catch (Exception e) {
			return 0;
		}
	}

	final LinesCollection linesCollection;
}
