/*
 * Wraps a DrawImage together with a business object and the list of connector lines attached to
 * it, so destroying the image also destroys those lines. show and hide also act on the image's
 * title label when it has one.
 */
package com.norrolix.common.gwt.gui.draw;

import com.smartgwt.client.widgets.drawing.DrawImage;
import com.smartgwt.client.widgets.drawing.DrawItem;
import com.smartgwt.client.widgets.drawing.DrawPane;

import java.util.ArrayList;
import java.util.List;

/**
 * 共通DrawImage
 *
 */
public class DmDrawImage extends DmDrawLinkedItem {

    /** 序列化用 ID */
    private static final long serialVersionUID = 1L;
    
	private DrawImage drawImage = new DrawImage();
	// 真正存入后台的对象
	private Object element;
	// 与此图片相连的连线
	private List<DmDrawLine> dmDrawLineList;
	
	public DmDrawImage(DrawPane drawPane) {
		super(drawPane);
	}
	
    /**
     * DrawImage获取前台画线属性DrawImage
     * @return：DrawImage
     */
	public DrawImage getDrawImage() {
		return drawImage;
	}

	public void setDrawImage(DrawImage drawImage) {
		this.drawImage = drawImage;
	}
	
	/**
	 * 取得画图Bound（x, y, width, height）
	 * @return
	 */
	public Bound getBound() {
		return DrawUtil.getBound(drawImage);
	}

	/**
	 * The list is created lazily when the first line is added; adding the same line twice stores
	 * it twice.
	 */
	public void addDmDrawLine(DmDrawLine dmDrawLine) {
		if (dmDrawLineList == null) {
			dmDrawLineList = new ArrayList<DmDrawLine>();
		}
		dmDrawLineList.add(dmDrawLine);
	}

	public void resetDmDrawLineList() {
		dmDrawLineList = new ArrayList<DmDrawLine>();
	}

	/**
	 * Destroys every attached line, then swaps in a new empty list, so the image keeps no
	 * references to destroyed lines.
	 */
	public void destroyDmDrawLineList() {
		if (dmDrawLineList != null && dmDrawLineList.size() > 0) {
			for (DmDrawLine dmDrawLine : dmDrawLineList) {
				dmDrawLine.destroy();
			}
		}
		resetDmDrawLineList();
	}

	@Override
	public void draw() {
		drawImage.draw();
	}

	@Override
	public void destroy() {
		drawImage.destroy();
		if(dmDrawLineList!=null)
		{
		//DmDrawImage在销毁的时候，把以此DmDrawImage开始的或结束的连线同时销毁
		destroyDmDrawLineList();
		}
	}

	@Override
	public DrawItem getDrawItem() {
		return drawImage;
	}
	
	/**
	 * 设定画图Bound（x, y, width, height）
	 */
	public void setBound(Bound bound) {
		DrawUtil.setBound(drawImage, bound);
	}

	public Object getElement() {
		return element;
	}

	public void setElement(Object element) {
		this.element = element;
	}
	public void show()
	{
		drawImage.show();
		if(drawImage.getTitleLabel()!=null)
		{
		drawImage.getTitleLabel().show();
		}
	}
	public void hide(){
		drawImage.hide();
		if(drawImage.getTitleLabel()!=null)
		{
		drawImage.getTitleLabel().hide();
		}
	}
}
