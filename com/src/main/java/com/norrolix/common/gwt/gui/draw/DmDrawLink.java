/*
 * Connects two linkable shapes with a SmartGWT line path on a drawing pane. Creating a link adds
 * it to the start item's list of links that begin there and to the end item's list of links that
 * end there, so each endpoint can find the links attached to it. Only setLinkType gives the line
 * its geometry: it passes the bounds of both endpoints and a line type to DrawUtil. The draw,
 * destroy and getDrawItem methods all act on that one path.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawLinePath;
import com.smartgwt.client.widgets.drawing.DrawPane;

/**
 * 
 * DmDrawLink
 */
public class DmDrawLink extends DmDrawItem
{
    private static final long serialVersionUID = 1L;
    
    private DmDrawLinkedItem startDrawItem;
    
    private DmDrawLinkedItem endDrawItem;
    
    /** DrawLinePath */
    private DrawLinePath drawLinePath;
    
    /**
     * The constructor
     * @param startDrawItem startDrawItem
     * @param endDrawItem endDrawItem
     * @param drawPane drawPane
     */
    public DmDrawLink(DmDrawLinkedItem startDrawItem, DmDrawLinkedItem endDrawItem, DrawPane drawPane)
    {
        super(drawPane);
        
        this.startDrawItem = startDrawItem;
        this.endDrawItem = endDrawItem;
        
        // Nothing in this class gives the new path its points except setLinkType, so call one
        // overload before draw.
        this.drawLinePath = new DrawLinePath();
        
        // Both endpoints are dereferenced here, so a null start or end item throws a
        // NullPointerException. Both items' lists hold this same link object.
        startDrawItem.getStartDmDrawLinePathList().add(this);
        endDrawItem.getEndDmDrawLinePathList().add(this);
    }
    
    
    /**
     * setLinkType
     * @param lineType lineType
     */
    public void setLinkType(int lineType)
    {
        // Reads both endpoints' bounds at the time of the call. This class does not reroute the
        // path when an endpoint later moves, so call setLinkType again after a move.
        DrawUtil.linkDrawItem(drawLinePath, startDrawItem.getBound(), endDrawItem.getBound(), lineType);
    }
    
    /**
     * setLinkType
     * @param lineType lineType
     */
    public void setLinkType(int lineType, boolean isVerticalLine, int distance)
    {
        // Routes the same way, but also passes the orientation flag and the distance to DrawUtil
        // unchanged.
        DrawUtil.linkDrawItem(drawLinePath, startDrawItem.getBound(), endDrawItem.getBound(), lineType, isVerticalLine, distance);
    }
    
    public DrawLinePath getDrawLinePath()
    {
        return drawLinePath;
    }
    
    public void setDrawLinePath(DrawLinePath drawLinePath)
    {
        this.drawLinePath = drawLinePath;
    }
    
    public DmDrawItem getStartDrawItem()
    {
        return startDrawItem;
    }
    
    public void setStartDrawItem(DmDrawLinkedItem startDrawItem)
    {
        // Replacing an endpoint leaves both items' link lists as they were. The path also keeps
        // its old geometry until setLinkType runs again.
        this.startDrawItem = startDrawItem;
    }
    
    public DmDrawLinkedItem getEndDrawItem()
    {
        return endDrawItem;
    }
    
    public void setEndDrawItem(DmDrawLinkedItem endDrawItem)
    {
        this.endDrawItem = endDrawItem;
    }
    
    @Override
    public Bound getBound()
    {
        // DmDrawLink不需要Bound属性
        return new Bound();
    }
    
    @Override
    public void draw()
    {
        drawLinePath.draw();
    }
    
    @Override
    public void destroy()
    {
        drawLinePath.destroy();
    }

    @Override
    public DrawItem getDrawItem()
    {
        return drawLinePath;
    }

}
