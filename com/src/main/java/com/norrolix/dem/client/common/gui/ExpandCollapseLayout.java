/*
 * Layout with a grey clickable title bar and a content area below it that can be hidden and shown.
 * The constructor calls overridable hooks to set the direction, title, optional "more" button and
 * content. Because of that, subclass overrides run before the subclass's own field initializers.
 * Clicking the title flips the expand flag through setExpand, then calls afterExpandChanged.
 * setExpand changes icons and visibility only once drawn, and a draw handler applies the stored
 * flag on first draw.
 */
package com.norrolix.dem.client.common.gui;

import com.norrolix.dem.client.Images;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.events.MouseOutEvent;
import com.smartgwt.client.widgets.events.MouseOutHandler;
import com.smartgwt.client.widgets.events.MouseOverEvent;
import com.smartgwt.client.widgets.events.MouseOverHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;

/**
 * 可展开可收缩的布局
 */
public class ExpandCollapseLayout extends Layout {
	private Label titleLabel;
	private Layout contextLayout;

	/**
	 * Defaults to expanded. A value set before drawing is only recorded and takes effect in the
	 * draw handler.
	 */
	private boolean expand = true; // 展开状态否
	
    public static final int V_LAYOUT = 1;
    public static final int H_LAYOUT = 2;

	public ExpandCollapseLayout() {
		// Vertical by default, stacking the title bar above the content. A subclass returning
		// false puts them side by side.
		setVertical(isLayoutVertical());
		setShowHover(false);
		setOverflow(Overflow.VISIBLE);

		HLayout toolLayout = new HLayout();
		toolLayout.setWidth100();
		toolLayout.setHeight(22);
		toolLayout.setMargin(0);
		toolLayout.setPadding(0);
		toolLayout.setBackgroundColor("#969696");
		addMember(toolLayout);

		titleLabel = new Label();
		titleLabel.setWidth100();
		titleLabel.setHeight100();
		titleLabel.setCursor(Cursor.HAND);
		titleLabel.setOverflow(Overflow.VISIBLE);
		// Starts with the expanded icon to match the default expand value.
		if (isLayoutVertical()) {
			titleLabel.setIcon(Images.EXPAND_VERTIVAL);
		} else {
			titleLabel.setIcon(Images.EXPAND_HORIZONTAL);
		}
		titleLabel.setContents(getLayoutTitle());
		titleLabel.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Toggles first and then calls the hook, so afterExpandChanged sees the new state
				// through isExpand.
				setExpand(!expand);
				afterExpandChanged();
			}
		});
		titleLabel.addMouseOverHandler(new MouseOverHandler() {
			@Override
			public void onMouseOver(MouseOverEvent event) {
				// Dims the title to 70 percent opacity while hovered; the mouse-out handler
				// restores full opacity.
				titleLabel.setOpacity(70);// 设置透明度
			}
		});
		titleLabel.addMouseOutHandler(new MouseOutHandler() {
			@Override
			public void onMouseOut(MouseOutEvent event) {
				titleLabel.setOpacity(100);
			}
		});
		toolLayout.addMember(titleLabel);

		// The button is added only when a subclass enables it, and its click goes to
		// onMoreButtonClick.
		if (showMoreButton()) {
			Label moreButton = new Label();
			moreButton.setHeight100();
			moreButton.setWidth(45);
			moreButton.setCursor(Cursor.HAND);
			moreButton.setContents("更多>>");
			moreButton.setPrompt("历史记录");
			moreButton.setAlign(Alignment.RIGHT);
			moreButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					onMoreButtonClick();
				}
			});
			toolLayout.addMember(moreButton);
		}

		contextLayout = new Layout();
		contextLayout.setWidth100();
		contextLayout.setHeight100();
		// The subclass adds its widgets to contextLayout here. setExpand later shows and hides
		// these members.
		createLayoutContext(contextLayout);
		addMember(contextLayout);

		addDrawHandler(new DrawHandler() {
			@Override
			public void onDraw(DrawEvent event) {
				// Reapplies the stored state on draw, since setExpand skips visual work while the
				// layout is undrawn.
				setExpand(expand);
			}
		});
	}

	protected void onMoreButtonClick() {
	};

	protected boolean showMoreButton() {
		return false;
	};

	protected void afterExpandChanged() {
	};

	protected boolean isLayoutVertical() {
		return true;
	}

	protected String getLayoutTitle() {
		return "";
	}

	protected void createLayoutContext(Layout layout) {
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
		// Before drawing, only the flag changes; the draw handler catches up later.
		if (isDrawn()) {
			String icon = "";
			if (expand) {
				icon = Images.EXPAND_VERTIVAL;
				if(!isLayoutVertical()){
					icon = Images.EXPAND_HORIZONTAL;
				}
				
				titleLabel.setIcon(icon);
				contextLayout.show();
				// After showing the container, each member is shown too, undoing the per-member
				// hide from collapsing.
				Canvas[] members = contextLayout.getMembers();
				if (members != null && members.length > 0) {
					for (Canvas member : members) {
						member.show();
					}
				}
			} else {
				icon = Images.COLLAPSE_VERTIVAL;
				if(!isLayoutVertical()){
					icon = Images.COLLAPSE_HORIZONTAL;
				}
				titleLabel.setIcon(icon);
				// Collapsing hides the members first and the container last, the reverse of the
				// expand path.
				Canvas[] members = contextLayout.getMembers();
				if (members != null && members.length > 0) {
					for (Canvas member : members) {
						member.hide();
					}
				}
				contextLayout.hide();
			}
		}
	}
}
