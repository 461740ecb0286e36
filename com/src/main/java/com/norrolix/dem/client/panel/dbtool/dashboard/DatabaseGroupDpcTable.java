/*
 * Renders dashboard tasks as rows of a checkbox grid with seven columns, where only the SQL column
 * is HTML-escaped and the last column carries a per-row menu. Display text, sort keys and SQL
 * lookup each switch on the task's active flag, so an inactive task shows "--" for time, progress
 * and SQL and sorts with -1 for time and progress. Cell background follows execution time, and the
 * row menu passes termination requests to the owning panel after a confirmation dialog.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack;
import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcTask;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.SortNormalizer;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

class DatabaseGroupDpcTable extends CommonTable
{
	/**
	 * Owning dashboard panel; the row menu's terminate item calls its cancel method, so it must be
	 * set before any action runs.
	 */
	final DatabaseGroupDpcDashboardPanel panel;

	DatabaseGroupDpcTable(DatabaseGroupDpcDashboardPanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	protected String[] getColumnHeaders()
	{
		// The header count also decides which column is the action column: index length - 1, here
		// 6, is unsortable and gets the menu.
		return new String[] { "会话ID", "状态", "执行耗时", "执行进度", "内存占用", "SQL", "操作" };
	}

	@Override
	protected boolean showCheckBox()
	{
		return true;
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex)
	{
		switch (columnIndex)
		{
		case 0:
			return 150;
		case 1:
			return 50;
		case 2:
			return 80;
		case 3:
			return 200;
		case 4:
			return 80;
		case 5:
			// "*" lets the SQL column take whatever width the fixed columns leave.
			return "*";
		case 6:
			return 50;
		default:
			return super.getColumnWidthCommon(columnIndex);
		}
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex)
	{
		switch (columnIndex)
		{
		case 0:
			return Alignment.LEFT;
		case 1:
			return Alignment.CENTER;
		case 2:
			return Alignment.LEFT;
		case 3:
			return Alignment.LEFT;
		case 4:
			return Alignment.LEFT;
		case 5:
			return Alignment.LEFT;
		case 6:
			return Alignment.CENTER;
		default:
			return super.getColumnAlign(columnIndex);
		}
	}

	@Override
	protected boolean getColumnEscapeHTML(int columnIndex)
	{
		// Only the raw SQL is escaped; the status badge and progress bar are HTML strings that
		// must render as markup.
		return columnIndex == 5;
	}

	protected boolean canSort(int colNum)
	{
		if (colNum == getColumnHeaders().length - 1)
			return false;
		else
			return true;
	}

	protected SortNormalizer getSortNormalizer(final int colNum)
	{
		return new SortNormalizer()
		{
			public Object normalize(ListGridRecord record, String fieldName)
			{
				// Sort keys mirror what getColumnText shows, but as raw numbers and booleans so
				// ordering is numeric rather than by formatted text.
				DatabaseGroupDpcTask task = (DatabaseGroupDpcTask) getElement(record);
				boolean running = task.isActive();
				switch (colNum)
				{
				case 0:
					return task.id;
				case 1:
					return task.isActive();
				case 2:
					// Inactive rows get -1 so they sort before every running task in ascending
					// order, e.g. -1 < 0 < 42 seconds.
					if (running)
						return task.timeUsed;
					else
						return -1;
				case 3:
					if (running)
						return task.getTaskRunningPercents();
					else
						return -1;
				case 4:
					return task.memory;
				case 5:
					// "--" for inactive rows keeps SQL sort keys consistent with the displayed
					// cell.
					return (running ? task.sqlText : "--");
				default:
					return "";
				}
			}
		};
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex)
	{
		DatabaseGroupDpcTask task = (DatabaseGroupDpcTask) element;
		boolean running = task.isActive();
		switch (columnIndex)
		{
		case 0:
			return task.id;
		case 1:
			return task.isActive()
					? StyleUtil.cusColorString("#82B366", null, "运行", true, true, false, "30px")
					: StyleUtil.cusColorString("#FFB366", null, "等待", true, true, false, "30px");
		case 2:
			if (running)
			{
				// A running task with timeUsed 0 shows "< 1s" instead of a formatted zero; e.g. 75
				// is passed to CUnitUtil.format with unit "s".
				if (task.timeUsed == 0)
					return "< 1s";
				else
					return CUnitUtil.format(task.timeUsed, "s");
			} else
				return "--";
		case 3:
			if (running)
				return StyleUtil.getProgressBar(12, task.getTaskRunningPercents(), "#82B366", true);
			else
				return "--";
		case 4:
			return CUnitUtil.format(task.memory, "B");
		case 5:
			return (running ? task.sqlText : "--");
		default:
			return "";
		}
	}

	@Override
	public String getColumnSql(Object element, int columnNum)
	{
		// Returns null for every column except SQL, and "--" for an inactive task.
		String sql = null;
		if (columnNum == 5)
		{
			DatabaseGroupDpcTask task = (DatabaseGroupDpcTask) element;
			sql = (task.isActive() ? task.sqlText : "--");
		}

		return sql;
	}

	@Override
	protected HoverCustomizer getHoverCustomizerCommon(int colNum)
	{
		if (colNum == 0)
			return new HoverCustomizer()
			{
				public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum)
				{
					// Hover on the session ID column shows the task's property text, or nothing
					// when the record maps to no task.
					DatabaseGroupDpcTask task = (DatabaseGroupDpcTask) getElement(record);
					if (task == null)
						return "";
					// 会话属性
					PropertyEngine.Property property = PropertyEngine.getProperty(task);
					return property.toString();
				}
			};
		else
			return super.getHoverCustomizerCommon(colNum);
	}

	@Override
	protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum)
	{
		DatabaseGroupDpcTask task = (DatabaseGroupDpcTask) getElement(record);
		// Pending tasks and unmapped records keep the default style with no time-based colouring.
		if (task == null || task.isPending())
			return super.getCellCSSText(record, rowNum, colNum);

		// The grid column number is shifted down by one before matching, so case 2 applies to grid
		// column 3.
		switch (colNum - 1)
		{
		case 2:
			long timeUsed = task.timeUsed;
			// 按执行耗时显示背景色
			if (timeUsed > 60)
				return "background: " + DatabaseGroupDpcDashboardPanel.getTableCellBColor(1) + ";";
			else if (timeUsed > 1)
				return "background: " + DatabaseGroupDpcDashboardPanel.getTableCellBColor(0) + ";";
			else
				return super.getCellCSSText(record, rowNum, colNum);
		default:
			return super.getCellCSSText(record, rowNum, colNum);
		}
	}

	@Override
	protected boolean showColumnAction()
	{
		return true;
	}

	@Override
	protected boolean showRowNumber()
	{
		return false;
	}

	@Override
	protected AbstractAction[] getColumnActions(final Object element/* 该行的值 */, final int columnIndex/* 列序号 */)
	{
		final DatabaseGroupDpcTask task = (DatabaseGroupDpcTask) element;

		// Only a non-null task in the last column gets the menu action; every other cell falls
		// back to the superclass actions.
		if (task != null && columnIndex == getColumnHeaders().length - 1)
		{
			AbstractAction optMenuAction = new AbstractAction()
			{
				@Override
				public String getActionImage()
				{
					return Images.MORE;
				}

				@Override
				public String getActionImageDisabled()
				{
					return Images.MORE_DISABLED;
				}

				@Override
				public String getActionName()
				{
					return "";
				}

				@Override
				public void run()
				{
					// The menu and its items are rebuilt on every click, so each one captures the
					// current row's element.
					MenuItem cancelSessItem = new MenuItem("终止任务", Images.STOP);
					cancelSessItem.addClickHandler(new ClickHandler()
					{
						@Override
						public void onClick(MenuItemClickEvent event)
						{
							SimpleMessageDialog.openQuestion("是否要终止任务 " + ((DatabaseGroupDpcTask) element).id + " 操作？",
									new CallBack()
									{
										@Override
										public void onButtonClick(String buttonId)
										{
											// Only the "是" button leads to the panel's cancel
											// call; any other answer closes the dialog with no
											// effect.
											if (buttonId == "是")
											{
												panel.cancleDatabaseSess(element);
											}
										}
									});
						}
					});

					MenuItem propertyItem = new MenuItem("属性", Images.PROPERTY);
					propertyItem.addClickHandler(new ClickHandler()
					{
						@Override
						public void onClick(MenuItemClickEvent event)
						{
							// 会话属性
							PropertyEngine.Property property = PropertyEngine
									.getProperty((DatabaseGroupDpcTask) element);
							// Shows the same property text as the ID column hover, in a dialog.
							ValueViewDialog dialog = new ValueViewDialog(Images.PROPERTY, "属性", property.toString())
							{
								@Override
								protected int getDialogSize()
								{
									return 2;
								}
							};
							dialog.draw();
						}
					});

					Menu menu = new Menu();
					menu.setData(cancelSessItem, propertyItem);
					// The menu appears as a context menu when the action icon is clicked.
					menu.showContextMenu();
				}
			};
			return new AbstractAction[] { optMenuAction };
		}

		return super.getColumnActions(element, columnIndex);
	}
}
