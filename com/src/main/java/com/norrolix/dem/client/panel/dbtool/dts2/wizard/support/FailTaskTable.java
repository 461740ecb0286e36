/*
 * Tracks which failed tasks are checked in a paged grid by storing task ids rather than grid rows,
 * so choices survive page changes and reloads. Absolute row numbers become task ids through
 * taskIdList, which callers supply with setTaskIdList. getRealRowNumber turns page-local rows into
 * absolute rows, and getInTableRowIndex turns them back. Clicks, range selection, range inversion
 * and reset each update selectedList first, then push the matching rows and the selected count to
 * the grid.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;

import java.util.ArrayList;
import java.util.List;

public class FailTaskTable  extends DtsCommonTable {
	//记录所选任务的id
	private List<Integer> selectedList = new ArrayList<Integer>();

	/**
	 * Maps each absolute row index to its task id. It is empty until setTaskIdList is called, and
	 * rows past its end use their own row number as the id.
	 */
	private List<Integer> taskIdList=new ArrayList<Integer>();

	public FailTaskTable(DtsModeType dtsModeType, long taskId) {
		super(dtsModeType, taskId);
		
	}
	
	protected BaseShowableTaskFilter getFilter() {
		return null;
	}
	
	
	@Override
	protected void addSelectionChangedHandler() {
		addSelectionChangedHandler(new SelectionChangedHandler() {

			public void onSelectionChanged(SelectionEvent event) {
				ListGridRecord select = ListGridRecord.getOrCreateRef(event.getRecord().getJsObj());
				DtsShowableTask task = (DtsShowableTask) getElement(select);
				if (task == null) {
					return;
				}

				// If the recorded ids already agree with the new state, only the count is
				// refreshed, and returning here keeps an id from being added twice.
				if (isElementChecked(getRealRowNumber(getElementIndex(task))) == event.getState())
				{
					changeSelectRowCount(selectedList.size());
					return;
				}

				task.setChecked(event.getState());
				if (event.getState()) 
				{
					// The page-local index is shifted to the absolute row before its id is looked
					// up. For example, row 3 on page 2 with 20 rows per page becomes row 23.
					selectedList.add(getTaskId(getRealRowNumber(getElementIndex(task))));
				}
				else {
					// Wrapping the id in an Integer makes List.remove drop that value rather than
					// the element at that index.
					selectedList.remove(new Integer(getTaskId(getRealRowNumber(getElementIndex(task))).intValue()));
				}
				
				changeSelectRowCount(selectedList.size());
				refreshElement(task);

				doOnSelectionChanged(event);
			}
		});
	}
	
	
	/**
	 * After a reload, checks each row on the new page whose task id is in selectedList, using the
	 * row's absolute number to find the id.
	 */
	@Override
	protected void selectElementsAfterReloadData(Object[] elements) {
		//重新勾选已记录任务id对应的行
		List<DtsShowableTask> selecteds = new ArrayList<DtsShowableTask>();
		for (int i = 0; i < elements.length; i++) {
			DtsShowableTask showableTask = (DtsShowableTask) elements[i];
			if (selectedList.contains(getTaskId(getRealRowNumber(i)))) {
				showableTask.setChecked(true);
				selecteds.add(showableTask);
			}
		}
		selectElements(selecteds.toArray());
	}
	
	@Override
	protected void doSelect() {
		// The range text is "start-end" with 1-based rows, so "3-7" gives start 2 and end 6. Text
		// without '-' or with non-numbers throws and ends in the warning.
		String range = rangeItem.getValueAsString();

		int start = -1;
		int end = -1;
		long itemCount = -1;
		try {
			start = new Integer(range.substring(0, range.indexOf('-')).trim())
					.intValue() - 1;
			end = new Integer(range.substring(range.indexOf('-') + 1,
					range.length()).trim()).intValue() - 1;
			itemCount = getPagedTableTotalRowCount();

			if (start < 0 || start > end || end >= itemCount
					|| itemCount == 0)
				throw new Exception();

			List<Object> selectObjects = new ArrayList<Object>();
			for (int rowIndex = start; rowIndex < end + 1; rowIndex++) {
				List<Object> objects = this.getElementList();
				// Only rows on the current page get a grid object to select; rows on other pages
				// are still recorded by id below.
				int inTableRowIndex = this.getInTableRowIndex(rowIndex);
				if (inTableRowIndex != -1)
					selectObjects.add(objects.get(inTableRowIndex));

				// Skipping ids already recorded keeps the list free of duplicates and the count
				// correct.
				if (!selectedList.contains(getTaskId(rowIndex))) {
					selectedList.add(getTaskId(rowIndex));
				}
			}

			selectElements(selectObjects.toArray());
			changeSelectRowCount(selectedList.size());
		} catch (Exception e) {
			SimpleMessageDialog.openWarning("选择范围无效！");
		}

	}
	
	@Override
	protected void doReset() {
		selectedList.clear();
		selectElements(new Object[] {});
		changeSelectRowCount(selectedList.size());
	}
	
	@Override
	protected void doUnSelected() {
		// Inverts the selection over the same "start-end" range as doSelect: each id in the range
		// is removed if recorded and added if not.
		String range = rangeItem.getValueAsString();

		int start = -1;
		int end = -1;
		long itemCount = -1;
		try {
			start = new Integer(range.substring(0, range.indexOf('-')).trim())
					.intValue() - 1;
			end = new Integer(range.substring(range.indexOf('-') + 1,
					range.length()).trim()).intValue() - 1;
			itemCount = getPagedTableTotalRowCount();

			if (start < 0 || start > end || end >= itemCount
					|| itemCount == 0)
				throw new Exception();

			List<Object> selectObjects = new ArrayList<Object>();
			for (int rowIndex = start; rowIndex < end + 1; rowIndex++) {
				List<Object> objects = this.getElementList();
				int inTableRowIndex = this.getInTableRowIndex(rowIndex);
				if (inTableRowIndex != -1) {
					// This is read before the row's id is toggled below, so only rows that were
					// unchecked are passed to selectElements.
					boolean checked = isElementChecked(rowIndex);
					if (!checked) // 未选中的对象
						selectObjects.add(objects.get(inTableRowIndex));
				}
				int taskId = getTaskId(rowIndex);
				if (selectedList.contains(taskId)) 
					selectedList.remove(new Integer(taskId));
				else 
					selectedList.add(taskId);
			}

			selectElements(selectObjects.toArray());
			changeSelectRowCount(selectedList.size());
		} catch (Exception e) {
			SimpleMessageDialog.openWarning("选择范围无效！");
		}

	}
	/**
	 * 取得当前对象是否是被选中的状态
	 * 
	 * @param id
	 */
	protected boolean isElementChecked(int id) {
		// Takes an absolute row number and answers from selectedList alone, not from the grid's
		// own flags.
		if (selectedList.contains(getTaskId(id)))
			return true;
		else
			return false;
	}
	/**
	 * 获得指定行的任务id，超出范围时返回行号
	 */
	public Integer getTaskId(int line) {
		// Rows beyond the id list return the row number itself, so row 7 with a 5-entry list
		// yields 7.
		if (taskIdList.size() <= line)
			return line;

		return taskIdList.get(line).intValue();
	}
	
	@Override
	public int getInTableRowIndex(int rowIndex) {
		int inTableRowIndex = -1;
		// Returns -1 for rows on other pages. With 20 rows per page on page 2, row 25 gives 5 and
		// row 45 gives -1.
		if (rowIndex >= (getCurPageNumber() - 1) * pageSize
				&& rowIndex < getCurPageNumber() * pageSize) {
			inTableRowIndex = rowIndex
					- (int) ((getCurPageNumber() - 1) * pageSize);
		}
		return inTableRowIndex;
	}
	
	@Override
	public long getSelectedCount() {
		// Counts recorded ids across all pages, not only rows visible on this page.
		return selectedList.size();
	}
	
	protected int getRealRowNumber(int rowNumber) {
		return rowNumber + (int)((getCurPageNumber() - 1) * getPageSize());
	}
	
	public List<Integer> getTaskIdList() {
		return taskIdList;
	}

	public void setTaskIdList(List<Integer> taskIdList) {
		this.taskIdList = taskIdList;
	}

	public List<Integer> getSelectedList() {
		// Returns the field itself, so a caller's changes alter the selection directly.
		return selectedList;
	}

}
