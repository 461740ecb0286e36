/*
 * Base class for shapes that lines can attach to. It keeps two lists of DmDrawLink objects: links
 * that start at this item and links that end at it. The DmDrawLink constructor adds each new link
 * to these lists.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawPane;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * DmDrawLinkedItem
 */
public abstract class DmDrawLinkedItem extends DmDrawItem
{
    private static final long serialVersionUID = 1L;
    
    protected List<DmDrawLink> startDmDrawLinePathList = new ArrayList<DmDrawLink>();
    
    protected List<DmDrawLink> endDmDrawLinePathList = new ArrayList<DmDrawLink>();
    
    /**
     * The constructor
     */
    public DmDrawLinkedItem(DrawPane drawPane)
    {
        super(drawPane);
    }
    
    /**
     * Returns the live list, not a copy, and DmDrawLink adds to it directly.
     */
    public List<DmDrawLink> getStartDmDrawLinePathList()
    {
        return startDmDrawLinePathList;
    }
    
    public void setStartDmDrawLinePathList(
            List<DmDrawLink> startDmDrawLinePathList)
    {
        // Once the list is replaced, links registered in the old list can no longer be reached
        // through this item.
        this.startDmDrawLinePathList = startDmDrawLinePathList;
    }
    
    public List<DmDrawLink> getEndDmDrawLinePathList()
    {
        return endDmDrawLinePathList;
    }
    
    public void setEndDmDrawLinePathList(List<DmDrawLink> endDmDrawLinePathList)
    {
        this.endDmDrawLinePathList = endDmDrawLinePathList;
    }
    
}
