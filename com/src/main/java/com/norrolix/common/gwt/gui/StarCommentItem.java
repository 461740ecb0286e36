/*
 * Form item that shows a row of clickable star images, a score label and, optionally, a submit
 * link, all built when the form initialises the item. Clicking a star sets the score to two points
 * per star, up to and including that star, and repaints the stars and the label. setScore maps a
 * score back to lit stars. Star count, size, showEvaluate and the link handler are read only in
 * init, so they must be set before initialisation, while the disable and show/hide methods also
 * act on an existing link.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.gwt.util.StyleUtil;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.LinkItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.FormItemInitHandler;
import com.smartgwt.client.widgets.layout.HLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 五星评分的FormItem类，可在DynamicForm中直接使用，通过<br>
 * {@link #setShowEvaluate(boolean)} 是否显示评价链接<br>
 * {@link #addEvaluateClickHandler(com.smartgwt.client.widgets.form.fields.events.ClickHandler)} 
 * 评价链接的点击事件处理，提交评分等请求由事件处理类提交
 * {@link #setDisableEvaluate(boolean)} 允许开启和屏蔽评价功能
 *
 */
public class StarCommentItem extends CanvasItem {
	
	/**
	 * Stars in display order, filled by init; before init it is empty and setScore only stores the
	 * value.
	 */
	List<Img> starImgList = new ArrayList<Img>();
	
	int starCount = 5;
	
	int score = 0;
    
    int size = 16;
    
    private StaticTextItem scoreText;
    
    private LinkItem linkItem;
    
    private ClickHandler linkItemClickHandler;
    
    private boolean showEvaluate = true;
    
    /** evaluate非法化，值为true时，图被鼠标click无效 */
    private boolean disableEvaluate = false;
	
	/**
	 * Building waits for the form's init callback, so setters called after construction still
	 * shape the layout.
	 */
	public StarCommentItem() {
		setInitHandler(new FormItemInitHandler() {
		
			@Override
			public void onInit(FormItem item) {
				init();
			}
		});
		setShowTitle(false);
		setWidth(150);
		setHeight(25);
	}
	
	public void setStarCount(int count) {
		this.starCount = count;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	@SuppressWarnings("deprecation")
	protected void init() {
		HLayout layout = new HLayout();
		layout.setMargin(0);
		layout.setLayoutMargin(1);
		for(int i = 0;i < starCount;i++) {
			// Captured on each pass so each click handler knows its own star position.
			final Integer index = i; 
			final Img starImag = new Img(Images.Comment_0,size,size);
			starImgList.add(index,starImag);
			starImgList.get(index).addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			
				@Override
				public void onClick(ClickEvent event) {
					if(!disableEvaluate) {
						Img starImag = starImgList.get(index);
						// The score restarts at zero and gains 2 for each star up to the clicked
						// one; clicking the third star (index 2) gives 6.
						score = 0;
						for(int i = 0;i <= index;i ++) {
							score = score + 2;
							starImgList.get(i).setSrc(Images.Comment_2);
						}
						// Stars after the clicked one get the empty image, so a lower click clears
						// higher stars.
						for(int i = index + 1; i < starImgList.size();i++) {
							starImgList.get(i).setSrc(Images.Comment_0);
						}
						starImag.redraw();
						
						// 更新评分
						reDrawScoreLabel(true);
					}
				}
			});
			layout.addMember(starImag);
		}
		
		DynamicForm form = new DynamicForm();
		form.setNumCols(2);
		layout.addMember(form);
		
		scoreText = new StaticTextItem();
		scoreText.setColSpan(1);
		scoreText.setWidth(40);
		scoreText.setShowTitle(false);
		scoreText.setAlign(Alignment.CENTER);
		reDrawScoreLabel(false);
		if(showEvaluate) {// 显示评论的提交链接
			linkItem = new LinkItem();
			linkItem.setColSpan(1);
			linkItem.setShowTitle(false);
			linkItem.setLinkTitle("提交");
			linkItem.setAlign(Alignment.LEFT);
			linkItem.setDisabled(disableEvaluate);
			// addEvaluateClickHandler only stores the handler, so only a handler registered before
			// init is attached here.
			if(linkItemClickHandler != null) {
				linkItem.addClickHandler(linkItemClickHandler);
			}
			form.setItems(scoreText,linkItem);
		}
		else { // 只显示评分
			form.setItems(scoreText);
		}
		
		setCanvas(layout);
	}
	
	private void reDrawScoreLabel(boolean reDraw) {
		// Dividing by 1.0 turns the int into a double, so 6 is shown as 6.0.
		scoreText.setValue(StyleUtil.boldString(String.valueOf(score/1.0)));
		if(reDraw) {
			scoreText.redraw();
		}
	}
	
	public int getScore() {
		return score;
	}
	
	public void setScore(int value) {
		score = value;
		// Two points per lit star with integer division, so 7 lights three stars and 1 lights
		// none.
		int index = score/2;
		for(int i = 0;i <   starImgList.size();i++) {
			if(i < index) {
				starImgList.get(i).setSrc(Images.Comment_2);
			}
			else {
				starImgList.get(i).setSrc(Images.Comment_0);
			}
			starImgList.get(i).redraw();
		}
		// scoreText is created in init(), so before initialisation only the score is stored and
		// init shows it later.
		if(scoreText != null) {
			reDrawScoreLabel(true);
		}
	}
	
	/** 增加评价提交按钮事件处理 */
	public void addEvaluateClickHandler(ClickHandler clickHandler) {
		// Only one handler is kept, and a later call replaces it.
		this.linkItemClickHandler = clickHandler;
	}
	
	public void setShowEvaluate(boolean showEvaluate) {
		this.showEvaluate = showEvaluate;
		
	}
	
	/** 屏蔽或开启评分功能<br>
	 * true 屏蔽<br>
	 * false 开启 
	 *  */
	public void setDisableEvaluate(boolean disable) {
		// Before init the link is null, so only the flag changes, and init passes it to the new
		// link.
		if(linkItem != null) {
			linkItem.setDisabled(disable);
			linkItem.setVisible(!disable);
		}
		this.disableEvaluate = disable;
	}

	/** 开启评分功能 */
	public void showEvaluate() {
		if(linkItem != null) {
			linkItem.setDisabled(false);
			linkItem.show();
		}
		disableEvaluate = false;
	}
	
	/** 关闭评分功能  */
	public void hideEvaluate() {
		if(linkItem != null) {
			linkItem.hide();
		}
		disableEvaluate = true;
	}
}
