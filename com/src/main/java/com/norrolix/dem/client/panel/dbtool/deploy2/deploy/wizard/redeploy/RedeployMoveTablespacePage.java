/*
 * Shows and edits, as one wizard page, the list of tablespace moves between RAFT groups that a
 * redeploy will carry out. When the page is shown, autoConfig fills the deploy metadata's
 * tablespace list with a balanced plan if that list is empty and a BP group is being added or
 * removed; the table then displays that same list. The user can change a row's target group and
 * mode, or add and remove rows, and beforeNextPageShow copies the table rows back into the
 * metadata list. raftMap, built once from the deploy's RAFT-to-tablespace map, lets table cells
 * turn the stored group names back into DeployRaft objects.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.redeploy;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.redeploy.Tablespace;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.redeploy.RedeployMoveTablespaceAddDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.CommonDeployPage;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

public class RedeployMoveTablespacePage extends CommonDeployPage {
	private CommonTable tsTable;
	/**
	 * Group name to DeployRaft, in the key order of deploy.getRaftTsMap(); if two groups share a
	 * name, the later one wins.
	 */
	Map<String,DeployRaft> raftMap;
	public RedeployMoveTablespacePage(Deploy deploy) {
		super("page_redeploy_move_tablespace", deploy);
		setTitle("表空间迁移");
		setDescription("待删除的BP RAFT组必须先将表空间迁移到其他BP RAFT组,待新增的BP RAFT组可以从其他BP RAFT组迁移表空间");
		raftMap = new LinkedHashMap<>(deploy.getRaftTsMap().size());
		deploy.getRaftTsMap().keySet().forEach(raft -> {
			raftMap.put(raft.getName(), raft);
		});
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		Label ps = new Label("**此页面首次加载时会自动填充,以实现在缩扩容后,数据在RAFT组中均衡分布,具体策略为尽可能让每个RAFT组拥有相同数量的表空间.可继续对此预设的迁移计划做个性化调整.");
		ps.setHeight(20);
		
		tsTable = new CommonTable(){
			protected String[] getColumnHeaders()
			{
				return new String[]{"表空间名","来源于RAFT组","迁移到RAFT组","迁移方式"};
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex)
			{
				switch (columnIndex)
				{
					case 0:return 300;
					case 1:return 300;
					case 2:return 300;
					case 3:return 300;
					default:return "*";
				}
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex)
			{
				Tablespace ts = (Tablespace) element;
				DeployRaft raft = null;
				switch (columnIndex)
				{
					case 0 :return ts.getName();
					// The from and to columns hold group names, so the raft is looked up by name
					// to render it with its operation tag.
					case 1 :raft = raftMap.get(ts.getFrom());
						return getStyledRaftName(raft);
					case 2:raft = raftMap.get(ts.getTo());
						return getStyledRaftName(raft);
					case 3 :return ts.getMode().toShowString();
						
					default:return super.getColumnText(element, columnIndex);
				}
			}
			
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex)
			{
				switch (columnIndex)
				{
					case 0 :return true;
					case 1 :
					case 2: return false;
					case 3 :return true;
					default:return super.getColumnEscapeHTML(columnIndex);
				}
			}
			
			@Override
			protected boolean canModify(Object element, int columnIndex)
			{
				// Only the target group and the move mode can be edited in place; name and source
				// stay fixed.
				switch (columnIndex)
				{
					case 2:
					case 3: return true;
						default:return false;
				}
			}
			
			@Override
			protected void modify(Object element, int columnIndex, Object newValue)
			{
				super.modify(element, columnIndex, newValue);
			}
			
			@Override
			protected boolean canCustomizerEditor()
			{
				return true;
			}
			
			@Override
			protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context)
			{
				CanvasItem canvasItem = null;
				DynamicForm form = null;
				switch (columnIndex)
				{
					case 2:{
						String fromRaftName = ((Tablespace)element).getFrom();
						canvasItem = new CanvasItem();
						form = new DynamicForm();
						form.setWidth100();
						form.setNumCols(1);
						SelectItem raftToItem = new SelectItem();
						raftToItem.setShowTitle(false);
						raftToItem.setWidth("*");
						Map<String, String> raftToMap = new LinkedHashMap<>();
						// Offers only groups that are kept or newly added, and leaves out the
						// row's own source group, so a tablespace can't be moved into a group
						// being deleted or back onto itself.
						deploy.getRaftTsMap().keySet().forEach(raft -> {
							if((raft.getOperation() == DeployRaft.OPERATION_NULL || raft.getOperation() == DeployRaft.OPERATION_NEW) && !CStringUtil.equals(fromRaftName, raft.getName())) {
								raftToMap.put(raft.getName(), getStyledRaftName(raft));
							}
						});
						raftToItem.setValueMap(new java.util.LinkedHashMap(raftToMap));
						raftToItem.setValue(((Tablespace)element).getTo());
						raftToItem.setAttribute("pickListCellHeight", 30);
						// The choice is written to the Tablespace when the editor loses focus, and
						// the row is redrawn to show it.
						raftToItem.addBlurHandler(new EditorExitHandler(){

							@Override
							public void onEditorExit(EditorExitEvent event) {
								((Tablespace)element).setTo(raftToItem.getValueAsString());
								refreshElement(element);
							}
						});
						form.setFields(raftToItem);
						
						canvasItem.setCanvas(form);
						
						return canvasItem;
					}
					case 3 :{
						canvasItem = new CanvasItem();
						form = new DynamicForm();
						form.setWidth100();
						form.setNumCols(1);
						SelectItem modeItem = new SelectItem();
						modeItem.setShowTitle(false);
						modeItem.setWidth("*");
						Map<String, String> valueMap = new LinkedHashMap<>(2);
						// Values are the enum names, so Tablespace.Mode.valueOf can turn the
						// selection back into a Mode on blur.
						valueMap.put(Tablespace.Mode.NOT_READ_ONLY.name(), Tablespace.Mode.NOT_READ_ONLY.toShowString());
						valueMap.put(Tablespace.Mode.READ_ONLY.name(), Tablespace.Mode.READ_ONLY.toShowString());
						modeItem.setValueMap(new java.util.LinkedHashMap(valueMap));
						modeItem.setValue(((Tablespace)element).getMode().name());
						modeItem.addBlurHandler(new EditorExitHandler() {
							
							@Override
							public void onEditorExit(EditorExitEvent event) {
								((Tablespace)element).setMode(Tablespace.Mode.valueOf(modeItem.getValueAsString()));
								refreshElement(element);
							}
						});
						form.setFields(modeItem);
						
						canvasItem.setCanvas(form);
						
						return canvasItem;
					}
					
					default:return super.getColumnEditor(element, columnIndex, rowNum, context);
				}
			}
			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum)
			{
			}
			@Override
			protected boolean showActionToolStripRight()
			{
				return false;
			}
			@Override
			protected boolean showActionToolStripTitle()
			{
				return true;
			}
		};
		
		AbstractAction addAction = new AbstractAction()
		{	
			@Override
			public String getActionImage()
			{
				return Images.ADD;
			}
			
			@Override
			public String getActionName()
			{
				return "添加迁移表空间";
			}
			
			@Override
			public void run()
			{
				// Names already in the table are handed to the add dialog so the same tablespace
				// isn't listed twice.
				Set<String> excludeTsSet = new HashSet<>();
				for(Object obj : tsTable.getElements()) {
					excludeTsSet.add(((Tablespace)obj).getName());
				}
				new RedeployMoveTablespaceAddDialog(deploy, raftMap,excludeTsSet){
					@Override
					protected void afterNewTs(List<Tablespace> ts) {
						tsTable.addElements(ts.toArray());
					}
				}.draw();
			}
		};
		
		AbstractAction delAction = new AbstractAction()
		{	
			@Override
			public String getActionImage()
			{
				return Images.DELETE;
			}
			
			@Override
			public String getActionName()
			{
				return "删除迁移表空间";
			}
			
			@Override
			public void run()
			{
				// Removes only table rows; the metadata list is rewritten from the table in
				// beforeNextPageShow.
				tsTable.removeElements(tsTable.getSelectElements());
			}
		};
		
		
		tsTable.setWidth100();
		tsTable.setHeight100();
		tsTable.setStyleName("borderLeftAndRight");
		
		pageLayout.addMember(ps);
		pageLayout.addMember(tsTable.getLayout(false, false, false, true, "",addAction,delAction));
	}
	
	@Override
	public void afterCurrentPageShow()
	{
		List<Tablespace> moveTsList = ((DeployDpcMetaData)deploy.getMetaData()).getTablespaceList();
		
		// autoConfig appends to moveTsList in place, so if it fails partway the table still shows
		// the moves it added before the failure.
		try {
			autoConfig(moveTsList);
		} catch(Throwable e) {
			SimpleMessageDialog.openWarning("配置表空间自动迁移失败,请手动配置!");
		}
		
		tsTable.setElements(moveTsList.toArray());
	}
	
	@Override
	public void beforeNextPageShow(BooleanCallback callback)
	{
		List<Tablespace> list = ((DeployDpcMetaData)deploy.getMetaData()).getTablespaceList();
		
		// The metadata list is rebuilt from the table rows, so edits, additions and deletions made
		// on the page all take effect; the callback always lets the wizard go on.
		list.clear();
		for(Object obj : tsTable.getElements()) {
			list.add((Tablespace)obj);
		}
		callback.execute(true);
	}
	
	final String getStyledRaftName(DeployRaft raft) {
		// Returns HTML: new groups get a green "新" tag and deleted groups a red "删" tag in front
		// of the name, and all other groups show the plain name.
		switch(raft.getOperation()) {
			case DeployRaft.OPERATION_NEW:return StyleUtil.cusColorString("#82B366", null, "新", true, true, "0.35em", null, false, null, false) + CStringUtil.getHtmlBlankSpace(1) + raft.getName();
			case DeployRaft.OPERATION_DEL:return StyleUtil.cusColorString("#B85450", null, "删", true, true, "0.35em", null, false, null, false) + CStringUtil.getHtmlBlankSpace(1) + raft.getName();
			default: return raft.getName();
		}
	}
	
	private void autoConfig(List<Tablespace> moveTsList) {
		// The plan is filled in only while the list is empty, so a plan already built or edited is
		// never overwritten when the page is shown again.
		if(!moveTsList.isEmpty()) {
			return;
		}
		
		boolean needConfig = false;
		// Only a BP group being added or deleted triggers the plan; without one, the list stays
		// empty.
		for(DeployRaft raft : ((DeployDpcMetaData)this.deploy.getMetaData()).getRaftList()) {
			if(raft.getOperation() == DeployRaft.OPERATION_NEW && raft.getEpType() == DeployEp.EpType.BP) {
				needConfig = true;
				break;
			}else if(raft.getOperation() == DeployRaft.OPERATION_DEL && raft.getEpType() == DeployEp.EpType.BP) {
				needConfig = true;
				break;
			}
		}
		
		// 没有BP组增减,无需配置表空间自动迁移
		if(!needConfig) {
			return;
		}
		
		int totalTsCnt = 0;
		int avgTsCnt = 0;
		
		Queue<Tablespace> delTsQueue = new LinkedList<>();
		Map<DeployRaft,Queue<Tablespace>> afterConfigRaftTsMap = new LinkedHashMap<>();
		for(Map.Entry<DeployRaft, List<Tablespace>> entry : this.deploy.getRaftTsMap().entrySet()) {
			DeployRaft raft = entry.getKey();
			List<Tablespace> tsList = entry.getValue();
			
			if(raft.getOperation() == DeployRaft.OPERATION_DEL) {
				// 删除组内所有表空间迁移到其他组
				delTsQueue.addAll(tsList);
			}else {
				Queue<Tablespace> afterConfigTsList = new LinkedList<>();
				afterConfigTsList.addAll(tsList);
				// 新增组或未删除组自动配置后,表空间列表
				afterConfigRaftTsMap.put(raft, afterConfigTsList);
			}
			
			// The count includes tablespaces of deleted groups, since they must be spread over the
			// groups that remain.
			totalTsCnt += tsList.size();
		}
		
		// 自动配置后,组内表空间理论平均值
		avgTsCnt = (int)Math.ceil((double)totalTsCnt/afterConfigRaftTsMap.size());
		// 从大到小排序
		List<Map.Entry<DeployRaft, Queue<Tablespace>>> sortedEntryList = 
		afterConfigRaftTsMap.entrySet().stream().sorted((e1,e2) -> e2.getValue().size() - e1.getValue().size()).collect(Collectors.toList());
		Tablespace ts = null;
		// Index i points at a large group, and j walks from the smallest group toward it. Each
		// smaller group is filled up to avg, first from the deleted groups' queue and then from
		// bigger. Tracing the example with order A5, B3, D0: D takes C's two tablespaces, then one
		// from A, ending with A at 4, B at 3 and D at 3.
		for(int i = 0, j = sortedEntryList.size()-1; i < j; j--) {
			Map.Entry<DeployRaft,Queue<Tablespace>> bigger = sortedEntryList.get(i);
			Map.Entry<DeployRaft, Queue<Tablespace>> smaller = sortedEntryList.get(j);
			//需求: 使每个RAFT组拥有相同数量的表空间  --取整时可能有微小差别
			while((bigger.getValue().size() > avgTsCnt || !delTsQueue.isEmpty()) && smaller.getValue().size() < avgTsCnt) {
				ts = delTsQueue.poll();
				if(ts != null) {
					ts.setTo(smaller.getKey().getName());
					// 转移至组
					smaller.getValue().offer(ts);
					moveTsList.add(ts);
					// Deleted groups' tablespaces are always placed before anything is taken from
					// a kept group.
					continue;
				}else {
					if(bigger.getValue().size() > 0 
							&& bigger.getValue().size() > smaller.getValue().size()) {
						ts = bigger.getValue().poll();
						ts.setTo(smaller.getKey().getName());
						smaller.getValue().offer(ts);
						moveTsList.add(ts);
						
						// After bigger shrinks, a neighbour in the sorted list may now hold more
						// than it does, so i moves to that neighbour and the next move draws from
						// the largest nearby group.
						if(i > 0) {
							Map.Entry<DeployRaft,Queue<Tablespace>> biggerLeft = sortedEntryList.get(i-1);
							if(biggerLeft.getValue().size() > bigger.getValue().size()) {
								i--;
								bigger = sortedEntryList.get(i);
							}
						}
						
						if(i < sortedEntryList.size()-1) {
							Map.Entry<DeployRaft,Queue<Tablespace>> biggerRight = sortedEntryList.get(i+1);
							if(biggerRight.getValue().size() > bigger.getValue().size()) {
								i++;
								bigger = sortedEntryList.get(i);
							}
						}
						
					}
				}
			}
		}
		
		
		// Tablespaces still left from deleted groups, for instance once every smaller group has
		// reached avg, each go to whichever remaining group holds the fewest at that moment.
		ts = null;
		// 待删除组内表空间尚未全部转移,逐个放入当前表空间最少的BP组
		while((ts = delTsQueue.poll()) != null) {
			Map.Entry<DeployRaft, Queue<Tablespace>> any = sortedEntryList.stream().min((e1, e2) -> e1.getValue().size() - e2.getValue().size()).get();
			ts.setTo(any.getKey().getName());
			any.getValue().offer(ts);
			moveTsList.add(ts);
		}
		
	}
	
	
	
	
}
