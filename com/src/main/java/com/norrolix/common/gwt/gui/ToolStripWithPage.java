/*
 * Tool strip with first, previous, page-select, next and last controls, plus an optional label
 * showing the record range. Each control updates curPageNum and then calls the pageChanged hook.
 * The subclass loads that page and is expected to call refreshPageStatus with the total and the
 * page's record count. That call rebuilds the select list, the range label and the enabled state
 * of the four buttons. The page size comes from getPageSize, which is 50 by default.
 */
package com.norrolix.common.gwt.gui;

import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.LinkedHashMap;

/**
 * define toolstrip with page control
 */
public class ToolStripWithPage extends ToolStrip
{
	/**
	 * Current page, 1-based. All click handlers, the select item and refreshPageStatus share it.
	 */
	protected int curPageNum = 1;

	private Label pageInfolabel;
	private CommonButton firstPageButton;
	private CommonButton prePageButton;
	private CommonButton lastPageButton;
	private CommonButton nextPageButton;

	private SelectItem pageItem;

	/**
	 * Set only by refreshPageStatus; it stays 0 until that method is first called, and the
	 * last-page button jumps to it.
	 */
	private int pageCount;

	public ToolStripWithPage()
	{
		setWidth100();
		setHeight(30);
		// Runs before the page controls are added, so members from createLeftButton appear to
		// their left. Overrides also run before the subclass's field initialisers.
		createLeftButton();
		createPageButton();
	}

	private void createPageButton()
	{
		firstPageButton = new CommonButton(1);
		firstPageButton.setIcon(Images.FIRST_PAGE);
		firstPageButton.setDisabledIcon(Images.FIRST_PAGE_DISABLED);
		firstPageButton.setActionType(SelectionType.BUTTON);
		firstPageButton.setTooltip("\u9996\u9875");
		addMember(firstPageButton);

		prePageButton = new CommonButton(1);
		prePageButton.setIcon(Images.PREVIOUS_PAGE);
		prePageButton.setDisabledIcon(Images.PREVIOUS_PAGE_DISABLED);
		prePageButton.setActionType(SelectionType.BUTTON);
		prePageButton.setTooltip("\u4e0a\u4e00\u9875");
		addMember(prePageButton);

		addSeparator();
		pageItem = new SelectItem();
		pageItem.setShowTitle(false);
		pageItem.setWidth(80);

		// The value-map keys are page numbers as strings, so parsing the selected key gives the
		// page directly.
		pageItem.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				String value = pageItem.getValueAsString();
				curPageNum = Integer.parseInt(value);
				pageChanged(curPageNum);
			}
		});
		addFormItem(pageItem);
		addSeparator();

		nextPageButton = new CommonButton(1);
		nextPageButton.setIcon(Images.NEXT_PAGE);
		nextPageButton.setDisabledIcon(Images.NEXT_PAGE_DISABLED);
		nextPageButton.setActionType(SelectionType.BUTTON);
		nextPageButton.setTooltip("\u4e0b\u4e00\u9875");
		addMember(nextPageButton);

		lastPageButton = new CommonButton(1);
		lastPageButton.setIcon(Images.LAST_PAGE);
		lastPageButton.setDisabledIcon(Images.LAST_PAGE_DISABLED);
		lastPageButton.setActionType(SelectionType.BUTTON);
		lastPageButton.setTooltip("\u672b\u9875");
		addMember(lastPageButton);

		firstPageButton.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				curPageNum = 1;
				pageChanged(curPageNum);
			}
		});
		prePageButton.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				// No range check here; staying in bounds relies on refreshPageStatus having
				// disabled this button on page 1, and the next button on the last page.
				curPageNum--;
				pageChanged(curPageNum);
			}

		});
		nextPageButton.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				curPageNum++;
				pageChanged(curPageNum);
			}
		});
		lastPageButton.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				curPageNum = pageCount;
				pageChanged(curPageNum);
			}
		});

		// addFill pushes the range label to the right end of the strip.
		if (showPageInfo())
		{
			addFill();
			pageInfolabel = new Label("");
			pageInfolabel.setWidth(100);
			addMember(pageInfolabel);
		}
	}

	protected void createLeftButton()
	{
		// create left button if needed
	}

	protected void pageChanged(int curPageNum)
	{
		// pls implement your logic here
	}

	protected int getPageSize()
	{
		return 50;
	}

	protected boolean showPageInfo()
	{
		return true;
	}

	/**
	 * The page count is a ceiling division: 120 records at 50 per page gives 2 + 1 = 3 pages, and
	 * 0 records gives 0 pages and an empty select list.
	 */
	public void refreshPageStatus(long totalCount, long curPageRecordCount)
	{
		if (totalCount % getPageSize() == 0)
		{
			pageCount = (int) (totalCount / getPageSize());
		}
		else
		{
			pageCount = (int) (totalCount / getPageSize() + 1);
		}
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		for (int i = 1; i <= pageCount; i++)
		{
			valueMap.put(i + "", "<span style='font-family:courier'>" + i + "/" + pageCount + "</span>");
		}
		pageItem.setValueMap(valueMap);
		// Both the default and the current value are set, so the select shows curPageNum after its
		// options are replaced.
		pageItem.setDefaultValue(curPageNum + "");
		pageItem.setValue(curPageNum + "");

		if (showPageInfo())
		{
			// The range covers the records on this page: page 3 with 20 records at 50 per page
			// shows 101-120.
			long start = (curPageNum - 1) * getPageSize() + 1;
			long end = start + curPageRecordCount - 1;
			// With no records the computed end would be start - 1, so a fixed zero text is shown
			// instead.
			if (curPageRecordCount == 0)
			{
				pageInfolabel.setContents("\u51710, \u663e\u793a 0-0");
			}
			else
			{
				pageInfolabel.setContents("\u5171" + totalCount + ", \u663e\u793a" + start + "-" + end);
			}
		}
		// No records disables every button. Page 1 disables first and previous, and the last page
		// disables next and last. When there is only one page, all four are disabled. Middle pages
		// enable all four.
		if (curPageRecordCount == 0)
		{
			firstPageButton.disable();
			prePageButton.disable();
			lastPageButton.disable();
			nextPageButton.disable();
		}
		else if (curPageNum == 1)
		{
			firstPageButton.disable();
			prePageButton.disable();
			if (pageCount > 1)
			{
				lastPageButton.enable();
				nextPageButton.enable();
			}
			else
			{
				lastPageButton.disable();
				nextPageButton.disable();
			}
		}
		else if (curPageNum == pageCount)
		{
			lastPageButton.disable();
			nextPageButton.disable();
			if (pageCount > 1)
			{
				firstPageButton.enable();
				prePageButton.enable();
			}
			else
			{
				firstPageButton.disable();
				prePageButton.disable();
			}
		}
		else
		{
			firstPageButton.enable();
			prePageButton.enable();
			lastPageButton.enable();
			nextPageButton.enable();
		}
	}
}
