/*
 * Orders two XLine entries by walking both underlying lines in step from their idx1 positions. At
 * each step it compares the current points on an axis chosen by the direction code of the first
 * line's segment. The first step that tells the lines apart decides the order. A walk with no
 * difference yields 0, and so does any exception, including an index that steps outside a point
 * array.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo;

import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane.LinesCollection.XLine;
import com.smartgwt.client.widgets.drawing.Point;

import java.util.Comparator;

class XLineEndOrderComparator implements Comparator<XLine> {

    XLineEndOrderComparator(LinesCollection linesCollection) {
        this.linesCollection = linesCollection;
    }

    public int compare(XLine o1, XLine o2) {
        try {
            int quadrant1 = -1;
            Point ps1[] = o1.line.getPoints();
            Point ps2[] = o2.line.getPoints();
            int count;
            // The walk takes as many steps as the shorter line has points, so lines with 3 and 5
            // points take 3 steps.
            if (ps1.length < ps2.length)
                count = ps1.length;
            else
                count = ps2.length;
            boolean prev1 = true;
            boolean prev2 = true;
            int idx1 = o1.idx1;
            int idx2 = o2.idx1;
            // idx1 below idx2 means walking toward higher indices. For example, idx1 = 2 and idx2
            // = 3 walks forward from 2, and the first segment code is taken from point 1 to point
            // 2.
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
                // Only the first line's segment code picks the axis and the winner, and the second
                // line's direction is never examined. Any code other than 0, 2, 4 or 6 compares
                // nothing, and the walk moves on.
                switch (quadrant1) {
                    case 0:
                        // For code 0, the lower X at the current points sorts first, and equal X
                        // passes to the next step.
                        if (ps1[idx1].getX() == ps2[idx2].getX())
                            break;
                        if (ps1[idx1].getX() < ps2[idx2].getX())
                            return -1;
                        if (ps1[idx1].getX() > ps2[idx2].getX())
                            return 1;

                    case 2:
                        // For code 2, the higher Y sorts first.
                        if (ps1[idx1].getY() == ps2[idx2].getY())
                            break;
                        if (ps1[idx1].getY() < ps2[idx2].getY())
                            return 1;
                        if (ps1[idx1].getY() > ps2[idx2].getY())
                            return -1;

                    case 4:
                        // For code 4, the higher X sorts first.
                        if (ps1[idx1].getX() == ps2[idx2].getX())
                            break;
                        if (ps1[idx1].getX() < ps2[idx2].getX())
                            return 1;
                        if (ps1[idx1].getX() > ps2[idx2].getX())
                            return -1;

                    case 6:
                        // For code 6, the lower Y sorts first.
                        if (ps1[idx1].getY() != ps2[idx2].getY())
                            if (ps1[idx1].getY() < ps2[idx2].getY())
                                return -1;
                            else if (ps1[idx1].getY() > ps2[idx2].getY())
                                return 1;
                        break;
                }
                // Each index moves in its own line's direction and wraps at either end of its
                // array, so the two walks stay in step.
                if (prev1) {
                    if (++idx1 == ps1.length)
                        idx1 = 0;
                } else if (--idx1 == -1)
                    idx1 = ps1.length - 1;
                if (prev2) {
                    if (++idx2 == ps2.length)
                        idx2 = 0;
                    // Skips the backward step, which applies only to a second line walked toward
                    // lower indices.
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
