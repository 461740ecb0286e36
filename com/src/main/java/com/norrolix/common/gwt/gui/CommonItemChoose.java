/*
 * Two-list chooser: a left and a right CommonTable with arrow buttons between them that move
 * elements across, plus optional up/down buttons that reorder the right table. Each button click,
 * and each double-click on a cell that canModify refuses, goes to resetElements. resetElements
 * turns the source button into add and remove arrays and hands them to processLeftClick and
 * processRightClick. Those two methods move the elements, ask canRemove for each one, and restore
 * a sensible selection. The tables and button visibility come from overridable hooks read during
 * construction.
 */
package com.norrolix.common.gwt.gui;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.TransferImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

public class CommonItemChoose extends HLayout {

	private CommonTable leftTable; // 左边选择项表格
	private CommonTable rightTable; // 右边选择项表格
	/**
	 * resetElements compares buttons by identity to choose its action. The all-buttons and the
	 * up/down buttons stay null when their hooks hide them.
	 */
	private TransferImgButton rightImgButton; // 添加右边
	private TransferImgButton rightAllImgButton; // 添加全部到右边
	private TransferImgButton leftImgButton; // 添加至左边
	private TransferImgButton leftAllImgButton; // 添加全部到左边
	private TransferImgButton upImgButton; // 上移
	private TransferImgButton downImgButton; // 下移

	/**
	 * The tables come from factories that subclasses can override, called during construction. The
	 * up/down column is added after the right table, so it sits at the far right and only acts on
	 * the right table.
	 */
	public CommonItemChoose() {
		super();
		this.setMembersMargin(0);
		this.setMargin(0);
		this.setBorder("1px solid var(--theme_border_color_default)");
		// 左边表格
		this.leftTable = this.getLeftTable();
		this.leftTable.setBorder("0px");
		this.leftTable.setWidth100();
		this.leftTable.setHeight100();
		this.addMember(this.leftTable);
		// 添加按钮
		this.addMember(this.getLROperateLayout());
		// 右边表格
		this.rightTable = this.getRightTable();
		this.rightTable.setBorder("0px");
		this.rightTable.setWidth100();
		this.rightTable.setHeight100();

		this.addMember(this.rightTable);
		if (showUpAndDownButton()) {
			this.addMember(this.getUDOperateLayout());
		}
		this.leftTable.addRecordDoubleClickHandler(new RecordDoubleClickHandler() {
			@Override
			public void onRecordDoubleClick(RecordDoubleClickEvent event) {// left double click left to right
				// When the row-number column is shown, fieldNum counts it, so fieldNum is shifted
				// down by one to give the data column index that canModify expects.
				// Double-clicking a cell that canModify refuses moves the selected rows to the
				// right, just like the single-arrow button.
				int fieldNum = event.getFieldNum();
				if (CommonItemChoose.this.leftTable.getShowRowNumbers()) {
					fieldNum--;
				}
				if (!CommonItemChoose.this.leftTable.canModify(CommonItemChoose.this.leftTable.getSelectElement(), fieldNum)) {
					CommonItemChoose.this.resetElements(CommonItemChoose.this.rightImgButton);
				}
			}
		});
		this.rightTable.addRecordDoubleClickHandler(new RecordDoubleClickHandler() {
			@Override
			public void onRecordDoubleClick(RecordDoubleClickEvent event) {// right double click right to left
				// Same shift as for the left table. Double-clicking a refused cell moves the right
				// table's selected rows back to the left.
				int fieldNum = event.getFieldNum();
				if (CommonItemChoose.this.rightTable.getShowRowNumbers()) {
					fieldNum--;
				}
				if (!CommonItemChoose.this.rightTable.canModify(CommonItemChoose.this.rightTable.getSelectElement(), fieldNum)) {
					CommonItemChoose.this.resetElements(CommonItemChoose.this.leftImgButton);
				}
			}
		});
	}

	/**
	 * Spacer labels above and below take up the free height, keeping the arrow buttons centred
	 * vertically. The all-buttons exist only when showLeftAndRightAllButton returns true.
	 */
	private VLayout getLROperateLayout() {
		VLayout optLayout = new VLayout();
		optLayout.setWidth(32);
		optLayout.setHeight100();
		optLayout.setAlign(Alignment.CENTER);
		optLayout.setLayoutLeftMargin(6);
		optLayout.setLayoutRightMargin(6);
		optLayout.setMembersMargin(10);
		optLayout.setStyleName("borderLeftAndRight");
		final Label vl1 = new Label();
		vl1.setHeight100();
		optLayout.addMember(vl1);

		// 添加全部到右边
		if (this.showLeftAndRightAllButton()) {
			this.rightAllImgButton = new TransferImgButton(TransferImgButton.RIGHT_ALL);
			this.rightAllImgButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					CommonItemChoose.this.resetElements(CommonItemChoose.this.rightAllImgButton);
				}
			});
			this.rightAllImgButton.setWidth(20);
			this.rightAllImgButton.setHeight(20);
			optLayout.addMember(this.rightAllImgButton);
		}

		// 添加右边
		this.rightImgButton = new TransferImgButton(TransferImgButton.RIGHT);
		this.rightImgButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				CommonItemChoose.this.resetElements(CommonItemChoose.this.rightImgButton);
			}
		});
		this.rightImgButton.setWidth(20);
		this.rightImgButton.setHeight(20);
		optLayout.addMember(this.rightImgButton);

		// 添加至左边
		this.leftImgButton = new TransferImgButton(TransferImgButton.LEFT);
		this.leftImgButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				CommonItemChoose.this.resetElements(CommonItemChoose.this.leftImgButton);
			}
		});
		this.leftImgButton.setWidth(20);
		this.leftImgButton.setHeight(20);
		optLayout.addMember(this.leftImgButton);

		// 添加全部到左边
		if (this.showLeftAndRightAllButton()) {
			this.leftAllImgButton = new TransferImgButton(TransferImgButton.LEFT_ALL);
			this.leftAllImgButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					CommonItemChoose.this.resetElements(CommonItemChoose.this.leftAllImgButton);
				}
			});
			this.leftAllImgButton.setWidth(20);
			this.leftAllImgButton.setHeight(20);
			optLayout.addMember(this.leftAllImgButton);
		}

		final Label vl2 = new Label();
		vl2.setHeight100();
		optLayout.addMember(vl2);
		return optLayout;
	}

	private VLayout getUDOperateLayout() {
		VLayout optLayout = new VLayout();
		optLayout.setWidth(32);
		optLayout.setHeight100();
		optLayout.setAlign(Alignment.CENTER);
		optLayout.setLayoutLeftMargin(6);
		optLayout.setLayoutRightMargin(6);
		optLayout.setMembersMargin(10);
		optLayout.setStyleName("borderLeft");
		final Label vl1 = new Label();
		vl1.setHeight100();
		optLayout.addMember(vl1);

		// 向上按钮
		this.upImgButton = new TransferImgButton(TransferImgButton.UP);
		this.upImgButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				CommonItemChoose.this.resetElements(CommonItemChoose.this.upImgButton);
			}
		});
		this.upImgButton.setWidth(20);
		this.upImgButton.setHeight(20);
		optLayout.addMember(this.upImgButton);
		// 向下按钮
		this.downImgButton = new TransferImgButton(TransferImgButton.DOWN);
		this.downImgButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				CommonItemChoose.this.resetElements(CommonItemChoose.this.downImgButton);
			}
		});
		this.downImgButton.setWidth(20);
		this.downImgButton.setHeight(20);
		optLayout.addMember(this.downImgButton);

		final Label vl2 = new Label();
		vl2.setHeight100();
		optLayout.addMember(vl2);
		return optLayout;
	}

	/**
	 * Turns a button into arrays of elements to add and to remove. Each move uses one array for
	 * both sides, so the same elements leave one table and enter the other. Up and down act
	 * directly on the right table and leave every array null, so the two process calls then do
	 * nothing.
	 */
	private void resetElements(TransferImgButton button) {
		Object[] leftAddElements = null;
		Object[] leftDeleteElements = null;
		Object[] rightAddElements = null;
		Object[] rightDeleteElements = null;
		if (button == this.rightAllImgButton) {// left >> right
			rightAddElements = this.leftTable.getElements();
			leftDeleteElements = rightAddElements;
		} else if (button == this.rightImgButton) {// left > right
			rightAddElements = this.leftTable.getSelectElements();
			leftDeleteElements = rightAddElements;
		} else if (button == this.leftImgButton) {// left < right
			leftAddElements = this.rightTable.getSelectElements();
			rightDeleteElements = leftAddElements;
		} else if (button == this.leftAllImgButton) {// left << right
			leftAddElements = this.rightTable.getElements();
			rightDeleteElements = leftAddElements;
		} else if (button == this.upImgButton) {
			this.rightTable.upElementAction.run();
		} else if (button == this.downImgButton) {
			this.rightTable.downElementAction.run();
		}
		// processLeftClick runs first, so a leftward move adds to the left before removing from
		// the right. For a rightward move only processRightClick has work: it removes from the
		// left before adding on the right.
		this.processLeftClick(leftAddElements, rightDeleteElements);
		this.processRightClick(leftDeleteElements, rightAddElements);
	}

	/**
	 * An element is added to the left only if canRemove lets it leave the right table, and the
	 * same check decides its removal, so a refused element stays where it was. All passed elements
	 * are then selected on the left, refused ones included.
	 */
	protected void processLeftClick(Object[] leftAddElements, Object[] rightDeleteElements) {
		if (leftAddElements != null && leftAddElements.length > 0) {
			for (int i = 0; i < leftAddElements.length; i++) {
				if (this.canRemove(this.rightTable, leftAddElements[i])) {
					this.leftTable.addElement(leftAddElements[i]);
				}
			}
			this.leftTable.selectElements(leftAddElements);
		}
		if (rightDeleteElements != null && rightDeleteElements.length > 0) {
			// The row to select is found before removing, because removal shifts indexes. An index
			// of 0 or -1 leaves selectItem null, and the first remaining row is selected instead.
			int index = this.getSelectIndex(this.rightTable, rightDeleteElements);
			Object selectItem = null;
			if (index > 0) {
				selectItem = this.rightTable.getElement(index);
			}
			for (int i = 0; i < rightDeleteElements.length; i++) {
				if (this.canRemove(this.rightTable, rightDeleteElements[i])) {
					this.rightTable.removeElement(rightDeleteElements[i]);
				}
			}
			if (selectItem == null) {
				this.rightTable.selectElement(0);
			} else {
				this.rightTable.selectElement(selectItem);
			}
		}
	}

	/**
	 * Mirror of processLeftClick for a rightward move. The left table is trimmed first, using the
	 * same reselection rule, then elements that canRemove lets leave the left table are added on
	 * the right and selected.
	 */
	protected void processRightClick(Object[] leftDeleteElements, Object[] rightAddElements) {
		if (leftDeleteElements != null && leftDeleteElements.length > 0) {
			int index = this.getSelectIndex(this.leftTable, leftDeleteElements);
			Object selectItem = null;
			if (index > 0) {
				selectItem = this.leftTable.getElement(index);
			}
			for (int i = 0; i < leftDeleteElements.length; i++) {
				if (this.canRemove(this.leftTable, leftDeleteElements[i])) {
					this.leftTable.removeElement(leftDeleteElements[i]);
				}
			}
			if (selectItem == null) {
				this.leftTable.selectElement(0);
			} else {
				this.leftTable.selectElement(selectItem);
			}

		}
		if (rightAddElements != null && rightAddElements.length > 0) {
			for (int i = 0; i < rightAddElements.length; i++) {
				if (this.canRemove(this.leftTable, rightAddElements[i])) {
					this.rightTable.addElement(rightAddElements[i]);
				}
			}
			this.rightTable.selectElements(rightAddElements);
		}
	}

	/**
	 * Matches by identity (==), not equals, so the elements must be the same instances the table
	 * holds.
	 */
	private boolean contains(Object[] objs, Object obj) {
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] == obj) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks up from the last selected element to the nearest row not in the selection. For rows
	 * [a,b,c,d] with {c,d} selected it starts at 3, skips d and c, and returns 1 (b). With {a,b}
	 * selected it returns -1, as it also does when the last element is not found.
	 */
	private int getSelectIndex(CommonTable table, Object[] selects) {
		if (selects == null || selects.length == 0) {
			return -1;
		}
		int idx = 0;
		idx = table.getElementIndex(selects[selects.length - 1]);
		for (; idx >= 0; idx--) {
			if (!this.contains(selects, table.getElement(idx))) {
				return idx;
			}
		}
		return idx;
	}

	/**
	 * Lets subclasses keep elements in their table: returning false keeps an element out of both
	 * the add loop and the remove loop of a move. table is always the source table of the move.
	 */
	protected boolean canRemove(CommonTable table, Object element) {
		return true;
	}

	/**
	 * Factory called from the constructor. It returns "*" as the width for every column, and
	 * onDoubleClick is overridden with an empty body. Moving on double-click is done by the
	 * handlers added in the constructor.
	 */
	protected CommonTable getLeftTable() {
		return new CommonTable() {
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {

			}

		};
	}

	/**
	 * Built the same way as the left table. Subclasses override either factory to change columns
	 * or widths.
	 */
	protected CommonTable getRightTable() {
		return new CommonTable() {
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {

			}
		};
	}

	/**
	 * Read twice while the buttons are built, once for each all-button, so it should return the
	 * same value both times.
	 */
	protected boolean showLeftAndRightAllButton() {
		return true;
	}

	protected boolean showUpAndDownButton() {
		return true;
	}

}
