/*
 * Shows a list of items in pages inside a single section that is always expanded and cannot be
 * collapsed; its body is a VLayout, and its header controls hold page-number labels and a "more"
 * button. Subclasses fill the body through createAreaLayout and add header members through
 * addHeaderButton. When isShowPageData returns true, they also receive each page's slice of the
 * data through showPageData(List). setDataList and every resize of the body rebuild the page
 * labels and show page 1. Hovering a label switches to that page and underlines its number. The
 * page size is the body height divided by getPageItemHeight.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.MouseOverEvent;
import com.smartgwt.client.widgets.events.MouseOverHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class TagLayout extends SectionStack
{

    /**
     * The stack's only section, created at field initialisation so the constructor can configure
     * it before calling createHeader.
     */
    private SectionStackSection section = new SectionStackSection();
    private VLayout areaLayout;

    /**
     * The items being paged; while null there is one page, no labels are shown, and every page
     * slice is empty.
     */
    private List<? extends Object> dataList;

    /**
     * Page-number labels currently in the header; index i-1 holds the label for page i, and
     * refreshHeader replaces the whole list.
     */
    private List<Label> labelList;
    /**
     * Members placed after the labels; this holds only moreButton, and only when isShowMore
     * returns true.
     */
    private List<CommonButton> buttonList;

    private HLayout pageLayout;
    private CommonButton moreButton;

    /**
     * Items per page, 0 until the body has a height; set again on every resize and filled in
     * lazily by getPageCount.
     */
    private int pageSize;

    public TagLayout(String title)
    {
        this(title, null);
    }

    public TagLayout(String title, String image)
    {
        super();
        if (CStringUtil.isNotEmpty(image))
        {
            title = Canvas.imgHTML(image) + " " + title;
        }
        // The title is empty only when no image was given, and then the section header is hidden.
        if (CStringUtil.isEmpty(title))
        {
            section.setShowHeader(false);
        }
        section.setTitle(title);
        section.setCanCollapse(false);
        section.setAttribute("clipTitle", false);
        section.setExpanded(true);
        // createHeader calls isShowMore and addHeaderButton from this constructor, so subclass
        // overrides run before the subclass's own field initialisers.
        createHeader(section);

        areaLayout = new VLayout();
        areaLayout.setWidth100();
        areaLayout.setHeight100();
        areaLayout.setOverflow(Overflow.HIDDEN);
        createAreaLayout(areaLayout);
        section.setItems(areaLayout);
        setSections(section);

        // A new height changes the page size, for example 280 / 28 = 10 items per page, so the
        // labels are rebuilt and paging restarts at page 1.
        areaLayout.addResizedHandler(new ResizedHandler()
        {
            public void onResized(ResizedEvent event)
            {
                pageSize = getPageSize();
                refreshHeader();
                if (isShowPageData())
                {
                    showPageData(1);
                }
            }
        });

        setOverflow(Overflow.HIDDEN);
    }

    private void createHeader(SectionStackSection section)
    {
        pageLayout = new HLayout();
        pageLayout.setWidth100();
        pageLayout.setAlign(Alignment.RIGHT);
        pageLayout.setAlign(VerticalAlignment.CENTER);
        pageLayout.setLayoutMargin(2);

        addHeaderButton(pageLayout);

        labelList = new ArrayList<Label>();
        buttonList = new ArrayList<CommonButton>();
        if (isShowMore())
        {
            // Created once; refreshHeader re-adds this same instance instead of building a new
            // button.
            moreButton = new CommonButton("\u66f4\u591a&gt;&gt;", 1)
            {
                @Override
                protected void onButtonClick()
                {
                    onMoreClick();
                }
            };
            moreButton.setWidth(100);
            moreButton.setAlign(Alignment.CENTER);
            moreButton.setValign(VerticalAlignment.CENTER);
            buttonList.add(moreButton);
        }
        // Added after any members from addHeaderButton, so the more button sits at the right end.
        for (Canvas addedMember : buttonList.toArray(new CommonButton[0])) pageLayout.addMember(addedMember);
        section.setControls(pageLayout);
    }

    protected void addHeaderButton(HLayout pageLayout)
    {
        //add button use 'pageLayout.addMembers' if need
    }

    private void refreshHeader()
    {
        // Removing the old labels and buttons first keeps the order as labels, then the more
        // button, while members from addHeaderButton stay in front.
        pageLayout.removeMembers(labelList.toArray(new Label[0]));
        pageLayout.removeMembers(buttonList.toArray(new CommonButton[0]));
        labelList = new ArrayList<Label>();
        buttonList = new ArrayList<CommonButton>();
        if (isShowPageData())
        {
            // With a single page, for example 5 items at 10 per page, no labels are shown.
            if (dataList != null && getPageCount() > 1)
            {
                for (int i = 1; i <= getPageCount(); i++)
                {
                    final int pageNum = i;
                    Label label = new Label(i + "");
                    label.setWidth(20);
                    // Pages switch on mouse-over, not on click.
                    label.addMouseOverHandler(new MouseOverHandler()
                    {
                        @Override
                        public void onMouseOver(MouseOverEvent event)
                        {
                            showPageData(pageNum);
                        }
                    });
                    label.setAlign(Alignment.CENTER);
                    label.setValign(VerticalAlignment.CENTER);
                    labelList.add(label);
                }
            }
        }
        if (isShowMore())
        {
            buttonList.add(moreButton);
        }
        for (Canvas addedMember : labelList.toArray(new Label[0])) pageLayout.addMember(addedMember);
        for (Canvas addedMember : buttonList.toArray(new CommonButton[0])) pageLayout.addMember(addedMember);
        pageLayout.redraw();
    }

    protected void createAreaLayout(VLayout areaLayout)
    {
        //add layout member use 'areaLayout.addMember' if need
    }

    protected boolean isShowMore()
    {
        return true;
    }

    protected void onMoreClick()
    {
        //if isShowMore return true, this method will called on more button clicked
    }

    protected int getPageItemHeight()
    {
        return 28;
    }

    protected int getPageItemWidth()
    {
        return 28;
    }

    protected boolean isShowPageData()
    {
        return false;
    }

    protected void showPageData(List<? extends Object> dataList)
    {
        //isShowPageData return true will called in this method, pls implement it.
    }

    /**
     * Fetches the slice for the page, hands it to the subclass hook, then marks the matching
     * label.
     */
    protected void showPageData(int pageNum)
    {
        List<? extends Object> data = getPageData(pageNum);
        if (data == null)
        {
            return;
        }
        showPageData(data);

        afterShowPageData(pageNum);
    }

    /**
     * Underlines only the label whose position equals pageNum; every other label shows its plain
     * number.
     */
    protected void afterShowPageData(int pageNum)
    {
        for (int i = 1; i <= labelList.size(); i++)
        {
            Label label = labelList.get(i - 1);
            if (i == pageNum)
            {
                label.setContents("<u>" + i + "</u>");
            }
            else
            {
                label.setContents(String.valueOf(i));
            }
            label.redraw();
        }
    }

    /**
     * Out-of-range pages and a null list give an empty list, so the hook still runs. For 23 items
     * at 10 per page, page 3 is subList(20, 23). subList returns a view backed by dataList.
     */
    private List<? extends Object> getPageData(int pageNum)
    {
        if (pageNum > getPageCount())
        {
            return new ArrayList<Object>();
        }
        if (pageNum < 1)
        {
            return new ArrayList<Object>();
        }
        if (dataList == null)
        {
            return new ArrayList<Object>();
        }
        return dataList.subList(pageSize * (pageNum - 1), (pageSize * pageNum > dataList.size()) ? dataList.size() : (pageSize * pageNum));
    }

    /**
     * Ceiling division: 23 items at 10 per page gives 2 + 1 = 3 pages. It returns 1 when there is
     * no list or the height still yields a page size of 0.
     */
    private int getPageCount()
    {
        if (dataList == null)
        {
            return 1;
        }
        if (pageSize == 0)
        {
            pageSize = getPageSize();
        }
        if (pageSize == 0)
        {
            return 1;
        }
        return dataList.size() / pageSize + (dataList.size() % pageSize == 0 ? 0 : 1);
    }

    /**
     * Integer division, so leftover height is dropped, for example 100 / 28 = 3. An unset height
     * gives 0.
     */
    protected int getPageSize()
    {
        Integer areaLayoutHeight = areaLayout.getHeight();
        if (areaLayoutHeight == null)
        {
            return 0;
        }
        return areaLayoutHeight / getPageItemHeight();
    }

    public List<? extends Object> getDataList()
    {
        return dataList;
    }

    /**
     * Rebuilds the labels for the new list before showing page 1, so the underline lands on the
     * new labels.
     */
    public void setDataList(List<? extends Object> dataList)
    {
        this.dataList = dataList;
        refreshHeader();
        showPageData(1);
    }

    public VLayout getAreaLayout()
    {
        return areaLayout;
    }
}
