/*
 * Shows the sessions of the proxy site held by the given tree node in a table, with a text filter,
 * a refresh button and a per-row menu to close a session or open its details. createPanel builds
 * the toolbar and the table, and initPanel then calls refresh, which fetches the sessions through
 * the proxy service and replaces the table rows when the reply arrives. Both the fetch and the
 * session kill first call resetDemSession, so that the site object carries the node's current DEM
 * session. The ps, node and sessTable fields are shared by these callbacks, so sessTable must
 * exist before refresh's reply comes back.
 */
package com.norrolix.dem.client.panel.dbtool.proxy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.dbtool.proxy.Message;
import com.norrolix.dem.client.dialog.dbtool.proxy.SessionDialog;
import com.norrolix.dem.client.model.dbtool.proxy.PsSession;
import com.norrolix.dem.client.model.dbtool.proxy.PsSite;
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
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

/***************************************************************************
 *   会话统计
 **************************************************************************/
public class SessionsPanel extends BasePanel {

	private PsTreeNode node;
	private PsSite ps;
	private TextItem filterItem;
	private CommonTable sessTable;

	private IProxyServiceAsync proxyService = GWT.create(IProxyService.class);
	
	public SessionsPanel(PsTreeNode node)
	{
		this.node = node;
		// The node object must be a PsSite, or this cast throws ClassCastException when the panel
		// is built.
		this.ps = (PsSite)node.getNodeObject();
	}
	

	public PsTreeNode getNode()
	{
		return this.node;
	}
	
	
	@Override
	public String getPanelImage() 
	{
		return Images.SESSION;
	}

	
	@Override
	public String getPanelName() 
	{
		return "会话统计 - \"" + ps.toString() + "\"";
	}

	
	@Override
	protected void createPanel() 
	{
		ToolStrip toolStrip = new ToolStrip();
		addMember(toolStrip);	
		
		//刷新
		CommonButton refreshButton = new CommonButton(1);
		refreshButton.setTitle("刷新");
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				// Empties the filter box before reloading so the box no longer shows a filter over
				// the freshly loaded rows.
				filterItem.setValue("");
				refresh();
			}});
		toolStrip.addMember(refreshButton);	
		
		toolStrip.addFill();
		
		//搜索框
		filterItem = new TextItem();
		filterItem.setShowTitle(false);
		filterItem.setHint("过滤...");
		filterItem.setWidth(250);
		filterItem.setShowHintInField(true); 
		filterItem.addChangedHandler(new ChangedHandler(){
			public void onChanged(ChangedEvent event) {
				TextItem filterItem = (TextItem)event.getItem();
				// trimToEmpty turns a null value into an empty string, and the filter searches
				// only columns 0 to 3, not the counts or the action column.
				String filterString = CStringUtil.trimToEmpty(filterItem.getValueAsString());						
				sessTable.filterElements(filterString, 0, 1, 2, 3);
			}});
		toolStrip.addFormItem(filterItem);
		
		
		
		sessTable = new CommonTable () 
		{
			protected String[] getColumnHeaders()
			{
				// Six headers, so the last index is 5, which getColumnActions matches as the
				// action column through getColumnHeaders().length - 1.
				return new String[]{"会话ID", "主机(登录用户名)", "客户端登录时间", "数据库IP:端口(登录用户名)", "提交事务数/回滚事务数/事务数", "操作"};
			}
			
			protected boolean isShowAlllRecords()
			{
				return false;
			}		

			protected Object getColumnWidthCommon(int columnIndex) 
			{
				// Id, time, counts and action columns get fixed widths, while "*" lets the host
				// and database columns share whatever width is left.
				if (columnIndex == 0)
					return 150;
				else if (columnIndex == 1)
					return "*";
				else if (columnIndex == 2)
					return 150;
				else if (columnIndex == 3)
					return "*";
				else if (columnIndex == 4)
					return 200;
				else if (columnIndex == 5)
					return 50;
				else
					return "*";
			}

			protected Alignment getColumnAlign(int columnIndex)
			{
				if (columnIndex == 0)
				{
					return Alignment.LEFT;
				}
				else if  (columnIndex == 1)
				{
					return Alignment.LEFT;
				}
				else if  (columnIndex == 2)
				{
					return Alignment.LEFT;
				}
				else if  (columnIndex == 3)
				{
					return Alignment.LEFT;
				}
				else if  (columnIndex == 4)
				{
					return Alignment.RIGHT;
				}
				else if  (columnIndex == 5)
				{
					return Alignment.CENTER;
				}
				else
					return super.getColumnAlign(columnIndex);
			}

			protected boolean showColumnAction()
			{
				return true;
			}
			
			protected boolean showRowNumber()
			{
				return true;
			}
			
			protected AbstractAction[] getColumnActions(final Object element, int columnIndex)
			{
				// A null element gets the base class's default actions instead of a menu.
				if ( element == null)
				{
					return super.getColumnActions(element, columnIndex);
				}
				else if ( columnIndex == this.getColumnHeaders().length - 1)
				{
					// The action shows only an icon, since its name is empty.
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
							// The menu is built anew on each click, and its handlers capture this
							// row's element for the session id.
							MenuItem closeSessItem = new MenuItem("关闭会话" , Images.DELETE);
							closeSessItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler(){
								public void onClick(MenuItemClickEvent event) {
									
									com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("是否要关闭会话 " + ((PsSession)element).getId() + " ?", new SimpleMessageDialog.CallBack(){
										public void onButtonClick(String buttonId) {
											// Only the "是" answer goes on to kill the session; any
											// other button does nothing.
											if (buttonId == "是")
											{
												// The kill request must carry the node's current DEM
												// session, as the fetch in refresh does.
												resetDemSession();
												proxyService.killSession(ps, ((PsSession)element).getId(), new AsyncCallback<Void>(){
													public void onFailure(Throwable caught) {
														Message.openError("关闭会话失败!", caught, ProxyNode.getProxyConnTreeNode(node));
													}
													public void onSuccess(Void result) {
														// On success only this row is removed, with no
														// reload of the whole list.
														sessTable.removeElement(element);	
													}});
											}									
										}});
								}});
							
							MenuItem detailItem = new MenuItem("详细信息" , Images.PROPERTY);
							detailItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler(){
								public void onClick(MenuItemClickEvent event) {
									new SessionDialog(SessionsPanel.this, node, ((PsSession)element).getId()).draw();
								}});
							
							Menu menu = new Menu();
							menu.setData(new MenuItem[]{closeSessItem, detailItem});
							menu.showContextMenu();
						}
					};
					
					return new AbstractAction[]{optMenuAction};
				}
				else
				{
					return super.getColumnActions(element, columnIndex);
				}
			}

			protected Object getColumnText(Object element, int columnIndex) 
			{			
				PsSession psSession = (PsSession)element;
				// Column 5, the action column, falls outside the switch and so shows an empty
				// string.
				Object val = "";
				switch (columnIndex)  
				{
				  case 0:
					val = psSession.getId(); 
					break;
				  case 1:
					val = psSession.getUserIP() + "(" + psSession.getUserName() + ")"; 
					break;
				  case 2:
					val = psSession.getLoginTime(); 
					break;
				  case 3: 
					val = psSession.getDbIP() + ":" + psSession.getDbPort() + "(" + psSession.getDbUser() +")"; 
					break;
				  case 4: 
					// For example, 12 commits, 3 rollbacks and 15 transactions display as
					// "12/3/15".
					val = psSession.getCommitCount() + "/" + psSession.getRollbackCount() + "/" + psSession.getTrxCount(); 
					break;
				}
				return val;
			}		
			
			protected void onDoubleClick(Object element, int rowNum, int columnNum) 
			{
				// Double-clicking a row opens the same detail dialog as the menu's details item.
				new SessionDialog(SessionsPanel.this, node, ((PsSession)element).getId()).draw();
			}
		};
		sessTable.setWidth100();
		sessTable.setHeight100();
		sessTable.setStyleName("unBorderTop");
		addMember(sessTable);
	}
	
	protected void initPanel()  
	{
		// Loads the table as soon as the panel is set up, with no manual refresh needed.
		refresh();
	}
	
	public void refresh() 
	{
		resetDemSession();
		proxyService.getPsSessions(ps, new AsyncCallback<List<PsSession>>(){
			public void onFailure(Throwable caught) {
				Message.openError("获取会话信息失败!", caught,  ProxyNode.getProxyConnTreeNode(node));
			}
			public void onSuccess(List<PsSession> result) {
				// Replaces every row with the new list; an empty list leaves an empty table, and
				// the filter text is not applied again here.
				sessTable.setElements(result.toArray(new PsSession[0]));	
			}});
	}
	
	//更新ps中的DEM会话
	private void resetDemSession()
	{
		// The node's session replaces the site's only when it is non-null; otherwise the site
		// keeps the session it already had.
		if (ProxyNode.getProxyDemSession(node) != null)
			ps.setDemSession(ProxyNode.getProxyDemSession(node));
	}
	
	
	@Override
	public String getPanelId() 
	{
		// Joins the base id, the site name and the DEM session id, so the same site under another
		// session gets a separate panel id; ps.getDemSession() must not be null here.
		return super.getPanelId() + ps.getName() + ps.getDemSession().getId();
	}		
}
