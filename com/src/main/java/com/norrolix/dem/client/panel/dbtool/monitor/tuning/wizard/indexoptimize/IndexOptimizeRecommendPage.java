/*
 * Shows the index recommendations and log messages of a server-side index optimization run as one
 * page of the performance tuning wizard. Building the layout takes the session and tuning model
 * from the wizard and subscribes to remote message events for that tuning id. When the page is
 * shown while the model is flagged as running, it clears the table and console and starts the run
 * over RPC. Progress then arrives only through those events: they append log lines and
 * recommendation rows, and on the finish event they clear the running flag and set the wizard
 * buttons. Leaving forward copies the table rows back into the model.
 */
package com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.indexoptimize;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.util.GWTEventServiceUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.gui.Console;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexOptimizeMessageEvent;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexRecommend;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.PerformanceTuning;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.PerformanceTuningWizard;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceTuningService;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceTuningServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.smartgwt.client.types.Side;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tab.events.CloseClickHandler;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;
import com.smartgwt.client.widgets.tab.events.TabSelectedEvent;
import com.smartgwt.client.widgets.tab.events.TabSelectedHandler;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.listener.RemoteEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class IndexOptimizeRecommendPage extends CommonConfigWizardPage {
	
	/**
	 * Keyed by pageId; each page adds itself when shown and removes itself in destroy.
	 */
	static private Map<String, IndexOptimizeRecommendPage> indexRecommendPageMap = new HashMap<String, IndexOptimizeRecommendPage>();
	
	//服务
    private IPerformanceTuningServiceAsync performanceTuningService = GWT.create(IPerformanceTuningService.class);
    
    private CommonTable indexRecommendTable;
    private TabSet msgTabSet;
	private Console logConsole;
	private HttpSession httpSession;
	private PerformanceTuning performanceTuning;
	/**
	 * Generated in the constructor, so it is different for each instance; it is also the base of
	 * the message tab's id.
	 */
	private String pageId;
	private String tabIdPrefix;
    
    public IndexOptimizeRecommendPage() {
    	super("INDEX_OPTIMIZE_RECOMMEND_PAGE");
    	
    	pageId = CIDGenerator.generate();
    	// The message tab's id is this prefix, so each page instance gets a distinct tab id.
    	tabIdPrefix = pageId+"ssdb";
    	
    	setTitle("优化建议");
    	setDescription("对于给定的工作负荷,可以通过创建下面建议的索引来查看性能是否有改变.");
    }
	
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		//索引推荐列表
		indexRecommendTable = new IndexRecommendTable();
		indexRecommendTable.setWidth100();
		indexRecommendTable.setHeight100();
		indexRecommendTable.setBorder("1px solid var(--theme_border_color_default)");
		
		// An empty 6px-high spacer between the table and the message tabs.
		VLayout vlayout = new VLayout();
		vlayout.setWidth100();
		vlayout.setHeight(6);
	    
	    //执行消息Tab
  		msgTabSet=createMsgTabSet();
  		
  		pageLayout.addMember(indexRecommendTable);
  		pageLayout.addMember(vlayout);
  		pageLayout.addMember(msgTabSet);
  		
  		// The session and model come from the wizard, so this page must be hosted by a
  		// PerformanceTuningWizard or the cast fails.
  		httpSession=((PerformanceTuningWizard)getWizard()).getHttpSession();
  		performanceTuning=((PerformanceTuningWizard)getWizard()).getPerformanceTuning();
  		// Gives the index optimize request the tuning's id, the same id the event listener below
  		// subscribes with.
  		performanceTuning.getIndexOptimize().setId(performanceTuning.getId());
  		
  		
  		// Must follow the assignments above, because the listener's event domain is built from
  		// performanceTuning's id.
  		addEventListener();
  		
	}
    
	/**
	 * Builds a tab set with one tab that holds logConsole; panes are kept when tabs are removed
	 * because destroyPanes is false.
	 */
	protected TabSet createMsgTabSet(){
		final TabSet msgTabSet=new TabSet();
		msgTabSet.setWidth100();
		msgTabSet.setHeight("50%");
		msgTabSet.setMinHeight(100);
		msgTabSet.setStyleName("borderTop");
		msgTabSet.setTabBarPosition(Side.TOP);
		msgTabSet.setTabBarAlign(Side.LEFT);
		msgTabSet.setTabBarThickness(30);
		msgTabSet.setDestroyPanes(false);
		// Closing the selected tab uses the default behaviour. Closing any other tab is done by
		// hand: the default close is cancelled, the tab is selected, its pane is detached and the
		// tab removed, then logConsole is set as the pane of the previously selected tab and that
		// tab is selected again.
		msgTabSet.addCloseClickHandler(new CloseClickHandler() {  
			@Override  
			public void onCloseClick(final TabCloseClickEvent event) {  
				final Tab selectedTab=msgTabSet.getSelectedTab();
				final Tab closeTab=event.getTab();
				if(selectedTab==closeTab) return;

				event.cancel();
				msgTabSet.selectTab(closeTab);
				msgTabSet.updateTab(closeTab,null);
				msgTabSet.removeTab(closeTab);
				msgTabSet.updateTab(selectedTab,logConsole);
				msgTabSet.selectTab(selectedTab);
			}  
		}); 
		
        Tab msgTab=new Tab("执行消息");
        msgTab.setID(tabIdPrefix);
        msgTab.setIcon(Images.MESSAGE,16);
        msgTab.addTabSelectedHandler(new TabSelectedHandler(){
			@Override
			public void onTabSelected(TabSelectedEvent event) {
				
			}
        });
        logConsole=new Console();
        msgTab.setPane(logConsole);
        
		msgTabSet.setTabs(new Tab[]{msgTab});
		return msgTabSet;
	}
	
	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		// Going back is always allowed.
		callback.execute(true);
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// Converts each table row with IndexRecommend.valueOf and stores the list in the model, so
		// the model holds exactly the rows currently in the table.
		performanceTuning.getIndexOptimize().setIndexRecommendList(indexRecommendTable.getElementList().stream().map(IndexRecommend::valueOf).collect(Collectors.toList()));
		
		super.beforeNextPageShow(callback);
	}
	
	@Override
	public void afterCurrentPageShow() {
		// Registered on every show, not only when a run starts.
		indexRecommendPageMap.put(pageId, this);
		
		// When the flag is false, for example when this page is shown again after a finished run,
		// the existing rows and log are kept and nothing runs again.
		if (!performanceTuning.isRunning()) { //不在运行中
			return;
		}
		
		indexRecommendTable.removeElements();
		logConsole.setContents("");
		
		// This call only starts the run; results and completion arrive as
		// IndexOptimizeMessageEvents, so onSuccess does nothing. A failed call clears the running
		// flag, enables buttons 0, 2 and 3 and shows the error.
		performanceTuningService.executeIndexOptimize(httpSession, performanceTuning.getIndexOptimize(),new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
			}

			@Override
			public void onFailure(Throwable caught) {
				performanceTuning.setRunning(false);
				getContainer().getButton(0).enable();
				getContainer().getButton(2).enable();
				getContainer().getButton(3).enable();
				SimpleMessageDialog.openError("获取索引优化建议失败!",caught);
			}
		});
	}
	
	private void addEventListener() {
		// Registers this client with the event service through the tuning service before the
		// listener is added.
		GWTEventServiceUtil.registerClientSpecific((ServiceDefTarget)performanceTuningService);
		GWTEventServiceUtil.addUnlistenListener();

		
		//索引优化执行
        GWTEventServiceUtil.addListener(IndexOptimizeMessageEvent.getDomain(performanceTuning.getId()),new RemoteEventListener(){
			@Override
			public void apply(Event anEvent) {
				if(anEvent instanceof IndexOptimizeMessageEvent){
					IndexOptimizeMessageEvent messageEvent=(IndexOptimizeMessageEvent) anEvent;
					
					//提示
					if(CStringUtil.isNotEmpty(messageEvent.getLog())){
						Console.Item item=new Console.Item(messageEvent.getLogLevel(),messageEvent.getLog());
						logConsole.append(item);
					}
					
					//收到索引建议
					if(messageEvent.getIndexRecommendList() != null && messageEvent.getIndexRecommendList().size()>0){
						indexRecommendTable.addElements(messageEvent.getIndexRecommendList().toArray(new IndexRecommend[0]));
					}
					
					//执行完成
					if(messageEvent.isFinished()){
						
						performanceTuning.setRunning(false);
						getContainer().getButton(0).enable();
						getContainer().getButton(1).enable();
						getContainer().getButton(3).enable();
						
						if(messageEvent.isSuccessful()==true){//执行成功
							if((indexRecommendTable.getElements()==null) || (indexRecommendTable.getElements().length==0)){//无建议
								getContainer().getButton(1).disable();
								getContainer().getButton(2).enable();
							}
							
							
						}else{//执行失败
							getContainer().getButton(1).disable();
							getContainer().getButton(2).enable();
							
							// The failure message includes the event's log text when it has any.
							if(CStringUtil.isNotEmpty(messageEvent.getLog())){
								SimpleMessageDialog.openError("获取索引优化建议失败: "+messageEvent.getLog());
							}else{
								SimpleMessageDialog.openError("获取索引优化建议失败!");
							}
						}
					}
				}
			}
        });
	}
	
	
	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		// All buttons start disabled; during a run they stay disabled until the finish event or an
		// RPC failure enables some of them.
		getContainer().disableButtons();
		if(performanceTuning.isRunning()==false){//未执行
			getContainer().getButton(0).enable();
			getContainer().getButton(1).enable();
			getContainer().getButton(3).enable();
		}
		
		// Button 1 is relabelled on every show, whatever the run state.
		CommonButton finishButton=getContainer().getButton(1);
		finishButton.setTitle("索引脚本");
		finishButton.setTooltip(finishButton.getTitle());
	}
	
	@Override
	public void destroy() {
		indexRecommendPageMap.remove(pageId);
		
		super.destroy();
	}
	
	/**
	 * Three columns: table or view name, existing indexes, and recommended index columns; each row
	 * is an IndexRecommend.
	 */
	class IndexRecommendTable extends CommonTable {
		@Override
		protected String[] getColumnHeaders() {
			return new String[]{
					"表/视图名称",
					"已经存在的索引",
					"建议创建索引的列"
			};
		}

		@Override
		protected String getColumnHeaderHover(int columnIndex) {
			if(columnIndex==0){
				return "表/视图名称";
			}else if(columnIndex==1){
				return "已经存在的索引";
			}else if(columnIndex==2){
				return "建议创建索引的列";
			}
			return super.getColumnHeaderHover(columnIndex);
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			IndexRecommend command=(IndexRecommend)element;
			switch(columnIndex) {
			case 0:
				return command.getTableOrViewName();
			case 1:
				return command.getExistIndex();
			case 2:
				return command.getRecommendIndex();
			}

			return super.getColumnText(element, columnIndex);
		}
		
		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			// The first two columns are fixed at 300 px and the third takes the remaining width.
			switch(columnIndex) {
			case 0:
				return 300;
			case 1:
				return 300;
			case 2:
				return "*";
			}
			return super.getColumnWidthCommon(columnIndex);
		}
	}

}
