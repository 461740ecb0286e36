/*
 * Drives a grid of BaseItem rows whose checked state is kept on the server: each change goes
 * through a dtsService item-table call keyed by type, id and getItemType. selectedCount, the
 * checked total across pages, is kept in step by the selection handler, which adds or subtracts
 * one per row once the server confirms. The bulk actions (range select, reset, invert) and the
 * selection after a reload take a count from the server or from the rows. They then offset it for
 * the on-page rows their selectElements call will toggle, so the handler's per-row changes land on
 * the right total. move reorders rows on the server, then locally.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;

import java.util.ArrayList;
import java.util.List;

public class BaseItemTable extends DtsCommonTable {

	public BaseItemTable(DtsModeType type, long id) {
		super(type, id);
	}

	@Override
	protected void addSelectionChangedHandler() {
		// The item's checked flag is set before the server call; the count change, the new
		// destination object and the row refresh wait for success, while a failure opens an error
		// dialog.
		addSelectionChangedHandler(new SelectionChangedHandler() {

			@Override
			public void onSelectionChanged(SelectionEvent event) {
				// Wraps the event's record so getElement can map it back to its BaseItem; a record
				// with no element is ignored.
				ListGridRecord select = ListGridRecord.getOrCreateRef(event.getRecord().getJsObj());
				final BaseItem item = (BaseItem) getElement(select);

				if (item == null) {
					return;
				}
				item.setChecked(event.getState());
				dtsService.itemTableSetChecked(type, id, item.getId(),
						getItemType(), event.getState(),
						new AsyncCallback<BaseItem>() {

							@Override
							public void onFailure(Throwable t) {
								SimpleMessageDialog.openError("服务器内部错误", t);
							}

							@Override
							public void onSuccess(BaseItem result) {
								if (event.getState()) {
									selectedCount++;
								} else {
									selectedCount--;
								}
								changeSelectRowCount(selectedCount);
								item.setDestObject(result.getDestObject());
								refreshElement(item);
								doOnSelectionChanged(event);
							}
						});

			}
		});
	}

	/**
	 * Each checked row is subtracted before it is selected because the handler adds one back per
	 * selected row; with a count of 10 and 3 checked rows on the page, the count drops to 7 and
	 * returns to 10.
	 */
	@Override
	protected void selectElementsAfterReloadData(Object[] elements) {
		List<BaseItem> selecteds = new ArrayList<BaseItem>();
		for (Object element : elements) {
			BaseItem showableTransformItem = (BaseItem) element;
			if (showableTransformItem.isChecked()) {
				selecteds.add(showableTransformItem);
				selectedCount--;
			}
		}
		selectElements(selecteds.toArray());
	}

	@Override
	protected void doSelect() {
		// getRange gives the inclusive start and end rows; null means there is no range, and
		// nothing is sent.
		int[] ranges = getRange();
		if (ranges == null) {
			return;
		}
		final int startRow = ranges[0];
		final int endRow = ranges[1];

		AsyncCallback<Integer> callback = new AsyncCallback<Integer>() {

			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("服务器内部错误", t);
			}

			@Override
			public void onSuccess(Integer result) {
				// The reply is the new checked total. Rows already checked stay selected, and
				// range rows on this page that were unchecked are added and subtracted from the
				// count for the handler to add back; a total of 50 with 5 such rows gives 45
				// before selectElements and 50 after.
				selectedCount = result;
				List<Object> selectElements = new ArrayList<Object>();
				for (Object element : getElements()) {
					if(((BaseItem)element).isChecked()){
						selectElements.add(element);
					}
				}
				int needSelectInTableCount = 0;
				int inTableRowIndex = -1;
				for (int rowIndex = startRow; rowIndex < endRow + 1; rowIndex++) {
					// -1 marks a range row that is not on the current page; it is skipped.
					inTableRowIndex = getInTableRowIndex(rowIndex);
					if (inTableRowIndex != -1
							&& !((BaseItem) getElement(inTableRowIndex))
									.isChecked()) {
						needSelectInTableCount++;
						selectElements.add(getElement(inTableRowIndex));
					}
				}
				selectedCount -= needSelectInTableCount;
				selectElements(selectElements.toArray());
				changeSelectRowCount(selectedCount);
			}
		};
		select(startRow, endRow, callback);
	}

	@Override
	protected void doReset() {
		AsyncCallback<Void> callback = new AsyncCallback<Void>() {

			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("服务器内部错误", t);
			}

			@Override
			public void onSuccess(Void result) {
				// After the server reset, the count is set to the page's still-checked rows, and
				// clearing the grid selection lets the handler subtract each one; with 4 checked
				// rows the count goes 4 and then 0.
				selectedCount = 0;
				int checkedCount = 0;
				for (Object element : getElements()) {
					if(((BaseItem)element).isChecked()){
						checkedCount++;
					}
				}
				selectedCount += checkedCount;
				selectElements(new Object[0]);
				changeSelectRowCount(selectedCount);
			}
		};

		reset(callback);
	}

	@Override
	protected void doUnSelected() {
		AsyncCallback<Void> callback = new AsyncCallback<Void>() {

			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("服务器内部错误", t);
			}

			@Override
			public void onSuccess(Void result) {
				// Inversion: the new off-page count is the total minus the old count. On this
				// page, rows that were unchecked become the grid selection, so they are
				// subtracted, and rows that were checked are added back, because selectElements
				// below deselects and reselects rows and the selection handler corrects
				// selectedCount row by row. For example, with total 100, old count 7, and 3 checked
				// of 20 on this page, the result is 93 - 17 + 3 = 79, which the handler brings to 93.
				selectedCount = getPagedTableTotalRowCount() - selectedCount;
				int checkedCount = 0;
				for (Object element : getElements()) {
					if(((BaseItem)element).isChecked()){
						checkedCount++;
					}
				}
				
				int noCheckedCount = 0;
				List<Object> unSelectElements = new ArrayList<Object>();
				for (Object element : getElements()) {
					if(!((BaseItem)element).isChecked()){
						noCheckedCount++;
						unSelectElements.add(element);
					}
				}
				
				selectedCount = selectedCount - noCheckedCount + checkedCount;
				selectElements(unSelectElements.toArray());
				changeSelectRowCount(selectedCount);
			}
		};

		unSelectAll(callback);
	}

	protected boolean supportMoveButton() {
		return true;
	}

	protected void reset(AsyncCallback<Void> callback) {
		dtsService.itemTableReset(type, id, getItemType(), callback);
	}

	protected void select(int start, int end, AsyncCallback<Integer> callback) {
		dtsService.itemTableSelect(type, id, getItemType(), start, end,
				getFilter(), callback);
	}

	protected void unSelectAll(AsyncCallback<Void> callback) {
		dtsService.itemTableUnSelectAll(type, id, getItemType(), callback);
	}

	/**
	 * Null by default; the value is passed to itemTableSelect on each range select, and subclasses
	 * may override it.
	 */
	protected TransformObjectFilter getFilter() {
		return null;
	}

	@Override
	protected void move(boolean up) {
		// Sends every row id and every selected id in grid order, with the direction; the grid
		// changes only after the server accepts and newOrder returns true, and selectedCount is
		// zeroed before the selection is restored because selectElements feeds the handler again.
		final Object[] allElements = getElements();
		final Object[] selElements = getSelectElements();
		if (selElements == null || selElements.length == 0) {
			return;
		}

		long[] allTransfromIds = new long[allElements.length];
		long[] selectedTransformIds = new long[selElements.length];

		for (int i = 0; i < allElements.length; i++) {
			allTransfromIds[i] = ((BaseItem) allElements[i]).getId();
		}
		for (int i = 0; i < selElements.length; i++) {
			selectedTransformIds[i] = ((BaseItem) selElements[i]).getId();
		}

		dtsService.itemTableMove(type, id, getItemType(), allTransfromIds,
				selectedTransformIds, up, new AsyncCallback<Void>() {
					public void onFailure(Throwable caught) {

					}

					public void onSuccess(Void result) {
						if (newOrder(allElements, selElements, up)) {
							setElements(allElements);
							selectedCount = 0;
							selectElements(selElements);
						}
					}
				});
	}

	/**
	 * Item type passed to each item-table call; subclasses override it with their own value.
	 */
	protected int getItemType() {
		return -1;
	}

}
