/*
 * Wraps a SmartGWT DrawRect as a shape that lines can attach to. As a DmDrawLinkedItem it can be
 * the start or end of a DmDrawLink. It passes draw and destroy straight to the rectangle and reads
 * and writes the rectangle's bounds through DrawUtil.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawPane;
import com.smartgwt.client.widgets.drawing.DrawRect;

/**
 * 
 * DmDrawRect
 */
public class DmDrawRect extends DmDrawLinkedItem
{
    private static final long serialVersionUID = 1L;
    
    private DrawRect drawRect;
    
    /**
     * The constructor
     */
    public DmDrawRect(DrawPane drawPane)
    {
        super(drawPane);
        drawRect = new DrawRect();
    }
    
    public DrawRect getDrawRect()
    {
        return drawRect;
    }
    
    public void setDrawRect(DrawRect drawRect)
    {
        // Replacing the rectangle leaves the link lists unchanged. Attached links keep their
        // geometry until their setLinkType is called again, and later calls here act on the new
        // shape.
        this.drawRect = drawRect;
    }
    
    @Override
    public Bound getBound()
    {
        return DrawUtil.getBound(drawRect);
    }
    
    @Override
    public void draw()
    {
        this.drawRect.draw();
    }
    
    @Override
    public void destroy()
    {
        this.drawRect.destroy();
    }

    @Override
    public DrawItem getDrawItem()
    {
        return drawRect;
    }
    
    public void setBound(Bound bound)
    {
        DrawUtil.setBound(drawRect, bound);
    }
   
}
