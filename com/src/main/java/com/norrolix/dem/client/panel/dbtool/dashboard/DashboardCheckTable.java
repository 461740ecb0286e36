/*
 * Lists inspection grade items in a grid of two columns with no header. Column 0 holds an icon
 * rendered as HTML and column 1 the item text. Both depend on the item's score, where any score
 * above zero counts as a deduction. Hover text for every column comes from
 * DashboardCheckHoverCustomizer, which calls back into getColumnText for column 1, so the hover
 * always matches the visible text.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.agent.plugin.inspect.grade.Grade;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.HoverCustomizer;

class DashboardCheckTable extends CommonTable {

	final BaseDashboardPanel owner;

	DashboardCheckTable(BaseDashboardPanel owner) {
		this.owner = owner;
	}

	@Override
	protected String[] getColumnHeaders() {
		return new String[] { "巡检状态", "巡检项" };
	}

	@Override
	protected boolean showColumnHeader() {
		return false;
	}

	@Override
	protected int getCellHeightCommon() {
		return 24;
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		return Alignment.LEFT;
	}

	@Override
	protected boolean getColumnEscapeHTML(int columnIndex) {
		// Both columns return markup or text meant to render unescaped, since column 0 is an img
		// tag, so escaping is off only for these two.
		if (columnIndex == 0 || columnIndex == 1)
			return false;
		else
			return super.getColumnEscapeHTML(columnIndex);
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		Grade.GradeItem<?> g = (Grade.GradeItem<?>) element;
		switch (columnIndex) {
		case 0:
			// Any positive score shows the warning icon; zero or a negative score shows the
			// success icon.
			if (g.getScore() > 0)
				return Canvas.imgHTML(Images.WARNING, 16, 16);
			else
				return Canvas.imgHTML(Images.NODE_SUCC, 16, 16);
		case 1:
			if (g.getScore() > 0) {
				StringBuilder builder = new StringBuilder();
				// For example, desc "A", suggest "B" and score 5 give "A, B.健康度扣5". A score of
				// zero or less shows the description alone.
				builder.append(g.getDesc()).append(", ").append(g.getSuggest())
						.append(".健康度扣").append(g.getScore());
				return builder.toString();
			} else
				return g.getDesc();
		default:
			return super.getColumnText(element, columnIndex);
		}
	}

	@Override
	protected Integer getHoverWidthCommon(int colNum) {
		switch (colNum) {
		case 0:
		case 1:
			return 300;
		default:
			return super.getHoverWidthCommon(colNum);
		}
	}

	@Override
	protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
		// The same customizer serves every column, so the hover never depends on which cell is
		// under the pointer.
		return new DashboardCheckHoverCustomizer(this);
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		switch (columnIndex) {
		case 0:
			// A fixed width of 20 fits the 16×16 icon, and "*" lets column 1 take the remaining
			// width.
			return 20;
		case 1:
			return "*";
		default:
			return super.getColumnWidthCommon(columnIndex);
		}
	}

}
