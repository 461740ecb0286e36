/*
 * Wraps a SmartGWT DrawOval so it can be handled as a DmDrawItem. It passes draw and destroy
 * straight to the oval and reads and writes the oval's bounds through DrawUtil. It extends
 * DmDrawItem, not DmDrawLinkedItem, so it cannot be passed to the DmDrawLink constructor as an
 * endpoint.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawOval;
import com.smartgwt.client.widgets.drawing.DrawPane;

/**
 * 
 * DmDrawOval
 */
public class DmDrawOval extends DmDrawItem
{
    private static final long serialVersionUID = 1L;
    
    private DrawOval drawOval;
    
    /**
     * The constructor
     */
    public DmDrawOval(DrawPane drawPane)
    {
        super(drawPane);
        drawOval = new DrawOval();
    }
    
    @Override
    public Bound getBound()
    {
        return DrawUtil.getBound(drawOval);
    }
    
    @Override
    public void draw()
    {
        this.drawOval.draw();
    }
    
    @Override
    public void destroy()
    {
        this.drawOval.destroy();
    }

    @Override
    public DrawItem getDrawItem()
    {
        return drawOval;
    }
    
    public void setBound(Bound bound)
    {
        DrawUtil.setBound(drawOval, bound);
    }
    
    public DrawOval getDrawOval()
    {
        return drawOval;
    }
    
    public void setDrawOval(DrawOval drawOval)
    {
        // After a replacement, the draw, destroy, getBound and setBound calls act on the new oval.
        this.drawOval = drawOval;
    }
    
}
