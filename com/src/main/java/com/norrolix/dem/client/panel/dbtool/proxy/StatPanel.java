/*
 * Shows SQL statistics for one proxy site in two tables, high-frequency SQL and slow SQL, which
 * share a single toolbar. Only one table is visible at a time, and every toolbar handler acts on
 * whichever table is currently visible. Each table keeps its own filter and count text, and
 * switching tables writes that text back into the shared fields. refresh reads the count, rejects
 * values above 100, copies the node's session onto the site, then asks the async proxy service for
 * rows and loads them into the matching table. initPanel's first refresh and every handler depend
 * on the widgets built in createPanel.
 */
package com.norrolix.dem.client.panel.dbtool.proxy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.proxy.Message;
import com.norrolix.dem.client.dialog.dbtool.proxy.StatDialog;
import com.norrolix.dem.client.model.dbtool.proxy.PsSite;
import com.norrolix.dem.client.model.dbtool.proxy.PsStat;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.PsTreeNode;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

public class StatPanel extends BasePanel
{
	private PsTreeNode				node;
	/**
	 * Taken from the tree node's object; it is sent with every service call and supplies the name
	 * and session id for getPanelId.
	 */
	private PsSite					ps;
	private CommonButton			refreshButton;
	private TextItem				countItem;

	// 高频SQL
	private CommonButton			hreqSqlButton;
	private String					hreqSql					= "高频SQL";
	private CommonTable				hreqTable;
	/**
	 * Per-table text for the filter and count fields, saved so that switching tables restores it;
	 * an empty count string means TOP_DEFAULT.
	 */
	private String					hreqFilterString		= "";
	private String					hreqTopString			= "";

	// 慢SQL
	private CommonButton			slowSqlButtion;
	private String					slowSql					= "慢SQL";
	private CommonTable				slowTable;
	private String					slowFilterString		= "";
	private String					slowTopString			= "";

	/**
	 * Shared by both tables; its saved text is swapped in by the two tab buttons.
	 */
	private TextItem				filterItem;

	/**
	 * Selects which table refresh loads; no other values are handled.
	 */
	private static final int		REFRESH_HREQ			= 2;
	private static final int		REFRESH_SLOW			= 3;
	private static final int		TOP_DEFAULT				= 20;

	private IProxyServiceAsync	proxyService			= (IProxyServiceAsync) GWT.create(IProxyService.class);

	public StatPanel(PsTreeNode node)
	{
		super();

		this.node = node;
		// Throws ClassCastException if the node's object is not a PsSite.
		ps = (PsSite) node.getNodeObject();
	}

	public String getPanelImage()
	{
		return Images.SQLSTAT;
	}

	public String getPanelName()
	{
		// For a site whose toString is "a", the result is SQL统计 - "a".
		return new StringBuilder("SQL统计 - \"").append(ps.toString()).append("\"").toString();
	}

	protected void createPanel()
	{
		ToolStrip toolStrip = new ToolStrip();
		addMember(toolStrip);

		// Underlines this button's title and shows its own table, then restores that table's saved
		// filter and count text.
		hreqSqlButton = new CommonButton(1) {
			@Override
			protected void onButtonClick()
			{
				hreqSqlButton.setTitle(StyleUtil.underLineString(hreqSql));
				slowSqlButtion.setTitle(slowSql);

				hreqTable.setVisible(true);
				slowTable.setVisible(false);

				filterItem.setValue(hreqFilterString);
				countItem.setValue(hreqTopString);

				// A table is fetched the first time it is shown; a table whose last fetch returned
				// no rows is fetched again on every switch.
				if (hreqTable.getElementCount() == 0)
					refresh(REFRESH_HREQ);
			}
		};
		hreqSqlButton.setTitle(StyleUtil.underLineString(hreqSql));
		toolStrip.addMember(hreqSqlButton);

		toolStrip.addSeparator();

		slowSqlButtion = new CommonButton(1) {
			@Override
			protected void onButtonClick()
			{
				hreqSqlButton.setTitle(hreqSql);
				slowSqlButtion.setTitle(StyleUtil.underLineString(slowSql));

				hreqTable.setVisible(false);
				slowTable.setVisible(true);

				filterItem.setValue(slowFilterString);
				countItem.setValue(slowTopString);

				if (slowTable.getElementCount() == 0)
					refresh(REFRESH_SLOW);
			}
		};
		slowSqlButtion.setTitle(slowSql);
		toolStrip.addMember(slowSqlButtion);

		toolStrip.addFill();

		filterItem = new TextItem();
		filterItem.setShowTitle(false);
		filterItem.setHint("过滤:");
		filterItem.setWidth(250);
		filterItem.setShowHintInField(true);
		filterItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event)
			{
				// The trimmed text is stored for whichever table is visible before that table is
				// filtered, so switching back restores it.
				String filterString = CStringUtil.trimToEmpty(((TextItem) event.getItem()).getValueAsString());
				if (hreqTable.isVisible())
				{
					hreqFilterString = filterString;
					hreqTable.filterElements(filterString, 0, 3);
				}
				else if (slowTable.isVisible())
				{
					slowFilterString = filterString;
					slowTable.filterElements(filterString, 0, 3);
				}
			}
		});
		toolStrip.addFormItem(filterItem);

		toolStrip.addSeparator();

		countItem = new TextItem();
		countItem.setShowTitle(false);
		countItem.setWidth(100);
		// Only digits can be typed, but the 100 limit stated in the hint is enforced in refresh,
		// not here.
		countItem.setKeyPressFilter("[0-9]");
		countItem.setHint("最多前100条");
		countItem.setShowHintInField(true);
		countItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event)
			{
				// Only records the count; nothing is reloaded until refresh is clicked or Enter is
				// pressed.
				String value = CStringUtil.trimToEmpty(countItem.getValueAsString());
				if (hreqTable.isVisible())
				{
					hreqTopString = value;
				}
				else if (slowTable.isVisible())
				{
					slowTopString = value;
				}
			}
		});
		countItem.addKeyPressHandler(new KeyPressHandler() {
			public void onKeyPress(KeyPressEvent event)
			{
				if (event.getKeyName().equalsIgnoreCase("Enter"))
				{
					// Enter reuses the refresh button's click handler, so both paths clear the
					// filter and reload in the same way.
					refreshButton.fireEvent(new ClickEvent(refreshButton.getJsObj()));
				}
			}
		});
		toolStrip.addFormItem(countItem);

		refreshButton = new CommonButton(1);
		refreshButton.setShowTitle(false);
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event)
			{
				// A reload clears the visible table's filter, both the saved string and the field;
				// the hidden table's saved state is left untouched.
				if (hreqTable.isVisible())
				{
					hreqFilterString = "";
					filterItem.setValue(hreqFilterString);
					refresh(REFRESH_HREQ);
				}
				else if (slowTable.isVisible())
				{
					slowFilterString = "";
					filterItem.setValue(slowFilterString);
					refresh(REFRESH_SLOW);
				}
			}
		});
		toolStrip.addMember(refreshButton);

		// High-frequency table: SQL text, last start time, execution count, and a dbId column that
		// is hidden but still used for grouping.
		hreqTable = new CommonTable() {
			protected String[] getColumnHeaders()
			{
				return new String[] { "SQL", "上次执行开始时间", "执行次数", "dbId" };
			}

			protected boolean isShowAlllRecords()
			{
				return false;
			}

			@Override
			protected int getCellHeightCommon()
			{
				return 40;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex)
			{
				if (columnIndex == 0)
					return "*";
				else if (columnIndex == 1)
					return 150;
				else if (columnIndex == 2)
					return 100;
				else
					return "*";
			}

			protected Alignment getColumnAlign(int columnIndex)
			{
				if (columnIndex == 0)
					return Alignment.LEFT;
				else if (columnIndex == 1)
					return Alignment.LEFT;
				else if (columnIndex == 2)
					return Alignment.RIGHT;

				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected boolean showRowNumber()
			{
				return true;
			}

			protected int[] getGroupColumns()
			{
				// Returns a one-element array that holds index 0.
				return new int[1];
			}

			@Override
			protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] getGroupValueFunction()
			{
				// Rows are grouped by database id through this function, not by any visible column
				// text.
				return new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] { new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction() {
					@Override
					public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable table)
					{
						return ((PsStat) element).getDbID();
					}
				} };
			}

			protected Object getColumnText(Object element, int columnIndex)
			{
				PsStat stat = (PsStat) element;
				Object val = "";
				switch (columnIndex)
				{
				case 0:
					val = stat.getSql();
					// Long SQL is shortened for display: a 150-character statement shows its first
					// 100 characters plus "...", 103 characters in all. Unmatched column indexes
					// fall through and show "".
					if (val.toString().length() > 100)
						val = new StringBuilder(val.toString().substring(0, 100)).append("...").toString();
					break;
				case 1:
					val = stat.getLastExecuteTS();
					break;
				case 2:
					val = stat.getExecuteCount();
					break;
				case 3:
					val = stat.getDbID();
					break;
				}
				return val;
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum)
			{
				// The dialog receives the full row; this table passes mode 0 and the slow table
				// passes 1.
				new StatDialog((PsStat) element, 0).draw();
			}
		};
		hreqTable.setWidth100();
		hreqTable.setHeight100();
		hreqTable.setVisible(true);
		hreqTable.setStyleName("unBorderTop");
		// Hides dbId, column 3, which must exist because getColumnHeaders returns four entries.
		hreqTable.getField(3).setHidden(true);
		addMember(hreqTable);

		// Slow table: same layout as the high-frequency table, but columns 1 and 2 show when the
		// longest run occurred and its duration.
		slowTable = new CommonTable() {
			protected String[] getColumnHeaders()
			{
				return new String[] { "SQL", "执行开始时间", "执行耗时(ms)", "dbId" };
			}

			protected boolean isShowAlllRecords()
			{
				return false;
			}

			@Override
			protected int getCellHeightCommon()
			{
				return 40;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex)
			{
				// Column 0 has no explicit case here, so it shares the "*" width with column 3, as
				// the SQL column does in hreqTable.
				if (columnIndex == 1)
					return 150;
				else if (columnIndex == 2)
					return 100;
				else
					return "*";
			}

			protected Alignment getColumnAlign(int columnIndex)
			{
				if (columnIndex == 0)
					return Alignment.LEFT;
				else if (columnIndex == 1)
					return Alignment.LEFT;
				else if (columnIndex == 2)
					return Alignment.RIGHT;

				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected boolean showRowNumber()
			{
				return true;
			}

			protected int[] getGroupColumns()
			{
				return new int[1];
			}

			@Override
			protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] getGroupValueFunction()
			{
				return new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] { new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction() {
					@Override
					public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable table)
					{
						return ((PsStat) element).getDbID();
					}
				} };
			}

			protected Object getColumnText(Object element, int columnIndex)
			{
				PsStat stat = (PsStat) element;
				Object val = "";
				switch (columnIndex)
				{
				case 0:
					val = stat.getSql();
					if (val.toString().length() > 100)
						val = new StringBuilder(val.toString().substring(0, 100)).append("...").toString();
					break;
				case 1:
					val = stat.getExecuteSpanMaxOccurTime();
					break;
				case 2:
					val = stat.getExecuteSpanMax();
					break;
				case 3:
					val = stat.getDbID();
					break;
				}
				return val;
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum)
			{
				new StatDialog((PsStat) element, 1).draw();
			}
		};
		slowTable.setWidth100();
		slowTable.setHeight100();
		slowTable.setVisible(false);
		slowTable.setStyleName("unBorderTop");
		slowTable.getField(3).setHidden(true);
		addMember(slowTable);
	}

	@Override
	protected void initPanel()
	{
		// Loads only the high-frequency table, because it is the one visible at first; the slow
		// table waits until its button is clicked.
		refresh(REFRESH_HREQ);
	}

	private void refresh(int refreshType)
	{
		if (refreshType == REFRESH_HREQ)
		{
			// An empty count gives 20, and "150" gives a warning, focus on the count field and no
			// request. The 100 check applies only to the visible table's saved string, not to
			// whatever the field currently shows.
			int count = CStringUtil.isEmpty(hreqTopString) ? TOP_DEFAULT : Integer.valueOf(hreqTopString);
			if (count > 100)
			{
				SimpleMessageDialog.openWarning("最多前100条记录!");
				countItem.focusInItem();
				return;
			}

			// Must run before the call so that ps carries the node's current session when it is
			// sent.
			resetDemSession();
			proxyService.getHfreqSqls(ps, count, new AsyncCallback<List<PsStat>>() {
				public void onFailure(Throwable caught)
				{
					Message.openError("获取高频SQL信息失败!", caught, ProxyNode.getProxyConnTreeNode(node));
				}

				public void onSuccess(List<PsStat> result)
				{
					// Replaces all rows in the table, which also decides whether the tab buttons
					// fetch again on later switches.
					hreqTable.setElements(result.toArray(new PsStat[0]));
				}
			});
		}
		else if (refreshType == REFRESH_SLOW)
		{
			int count = CStringUtil.isEmpty(slowTopString) ? TOP_DEFAULT : Integer.valueOf(slowTopString);
			if (count > 100)
			{
				SimpleMessageDialog.openWarning("最多前100条记录!");
				countItem.focusInItem();
				return;
			}

			resetDemSession();
			proxyService.getSlowSqls(ps, count, new AsyncCallback<List<PsStat>>() {
				public void onFailure(Throwable caught)
				{
					// The error dialog is tied to the proxy connection node found from this
					// panel's node.
					Message.openError("获取慢SQL信息失败!", caught, ProxyNode.getProxyConnTreeNode(node));
				}

				public void onSuccess(List<PsStat> result)
				{
					slowTable.setElements(result.toArray(new PsStat[0]));
				}
			});
		}
	}

	/** 在作为类变量的PsSite与PsTreeNode节点下的变量之间同步dem session */
	private void resetDemSession()
	{
		// When the node has no session, ps keeps whatever session it already held.
		if (ProxyNode.getProxyDemSession(node) != null)
			ps.setDemSession(ProxyNode.getProxyDemSession(node));
	}

	public String getPanelId()
	{
		// The id joins the base id, the site name and the session id, so it changes whenever
		// resetDemSession installs a different session. ps must already hold a session, or getId
		// fails.
		return new StringBuilder(String.valueOf(super.getPanelId())).append(ps.getName()).append(ps.getDemSession().getId()).toString();
	}
}
