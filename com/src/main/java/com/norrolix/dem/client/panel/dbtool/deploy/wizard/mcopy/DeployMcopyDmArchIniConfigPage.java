/*
 * Adds three interval settings (XMAL_HB_INTERVAL, RAFT_HB_INTERVAL and RAFT_VOTE_INTERVAL) to the
 * inherited archive configuration page. When the page is shown, each listed EP with a zero vote
 * interval gets a free default, then the inherited page takes over. The three text fields mirror
 * the selected EP's DmArchIni: selectionChanged loads them, blur handlers validate and write them
 * back, and saveEditItem forces those handlers to run. The same values travel through
 * buildDmArchiniParams and setParamValue, ahead of the inherited archive parameters.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.mcopy;

import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyIniParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.DeployDmArchIniConfigPage;
import com.norrolix.manager.model.Timer;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;

import java.util.ArrayList;
import java.util.List;

public class DeployMcopyDmArchIniConfigPage extends DeployDmArchIniConfigPage {

	/**
	 * Editors assigned only in createEditItems, which must run before selectionChanged or
	 * saveEditItem uses them.
	 */
	private TextItem xmlHbIntervalItem;
	private TextItem raftHbIntervalItem;
	private TextItem raftVoteIntervalItem;


	public DeployMcopyDmArchIniConfigPage(DeployMetaData metaData) {
		super(metaData);
		setDescription("多副本BP配置归档信息");

	}
	/**
	 * Returns start if no EP in allEps already uses it; otherwise it retries with start+1000. Past
	 * 18000 the candidate wraps as (start+1)%18000, so if 18000 is taken the next try is 19000,
	 * which becomes 19001%18000 = 1001, then 2001 and so on. EPs still at 0 never collide, because
	 * the search starts at 1000.
	 */
	protected int genRaftVoteInterval(List<? extends  DeployEp> allEps,int start){
		boolean exist=false;
		for(DeployEp deployEp:allEps){
			if(start==deployEp.getDmArchIni().getRaftVoteInterval()){
				exist=true;
				break;
			}
		}
		if(exist){
			start = start+1000;
			if(start<5 || start > 18000){
				start = (start+1)%18000;
			}
			return genRaftVoteInterval(allEps, start);
		}else{
			return start;
		}
	}
	
	/**
	 * 设置缺省的RaftVoteInterval
	 */
	protected void configDefaultRaftVoteInterval(){
		// Uses the overridable EP list, so subclasses decide which EPs get defaults. Values
		// assigned earlier in the loop count as taken for later EPs.
		List<DeployEp> allEps=getDeployEps() ; 
		for(DeployEp deployEp:allEps){
			if(deployEp.getDmArchIni().getRaftVoteInterval()==0){
				deployEp.getDmArchIni().setRaftVoteInterval(genRaftVoteInterval(allEps,1000));
			}
		}
	}
	public void afterCurrentPageShow() {
	    // The timer name and timer configuration fields are hidden here. Defaults are filled in
	    // before the inherited show logic runs, so it starts with the assigned values in place.
	    editorForm.hideItem(archTimerNameItem.getName());
	    editorForm.hideItem(timerConifgItem.getName());
		configDefaultRaftVoteInterval();
		super.afterCurrentPageShow();
	}
	protected List<DeployEp> getDeployEps(){
		return metaData.getDeployEps();
	}
	protected String getDisplayDmArchIniConfig(DeployEp deployEp,DmArchIni dmArchIni){
		// The div uses word-wrap so the long line breaks inside the display. The three interval
		// values are joined with commas rather than the separator string.
		String value="<div style=\"word-wrap:break-word;\">"+"ARCH_DEST="+dmArchIni.getArchDest()+getSeparatorStr()+"ARCH_FILE_SIZE="+dmArchIni.getArchFileSize()+
	    	getSeparatorStr()+"ARCH_SPACE_LIMIT="+dmArchIni.getArchSpaceLimit()+
	    	getSeparatorStr()+"ARCH_FLUSH="+dmArchIni.getArchFlushBufSize()+","+"XMAL_HB_INTERVAL="+
	    			dmArchIni.getXmalHbInterval();
		value+=","+"RAFT_HB_INTERVAL="+
				dmArchIni.getRaftHbInterval();
		value+=","+"RAFT_VOTE_INTERVAL="+
				dmArchIni.getRaftVoteInterval();
	    value+="</div>";
	    return value;
	}
	@Override
	protected void selectionChanged() {
		super.selectionChanged();
		// Typed as String so each setValue call resolves to one overload; a bare null literal
		// would be ambiguous among them.
		String nullStr=null;
		if(this.selectDeployEp!=null){
			DmArchIni dmArchIni=getDmArchIni();
			xmlHbIntervalItem.setValue(dmArchIni.getXmalHbInterval());
			raftHbIntervalItem.setValue(dmArchIni.getRaftHbInterval());
			raftVoteIntervalItem.setValue(dmArchIni.getRaftVoteInterval());
		}else{
			xmlHbIntervalItem.setValue(nullStr);
			raftHbIntervalItem.setValue(nullStr);
			raftVoteIntervalItem.setValue(nullStr);
		}
	}

	protected List<FormItem> createEditItems() {
		List<FormItem> items = new ArrayList<FormItem>();
		xmlHbIntervalItem = new TextItem();
		xmlHbIntervalItem.setTitle("XMAL_HB_INTERVAL");
		xmlHbIntervalItem.setColSpan(1);
		xmlHbIntervalItem.setWidth("*");
		xmlHbIntervalItem.setStartRow(true);
		xmlHbIntervalItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				if(selectDeployEp!=null){
					// A result of -1 means the input is rejected for the range 0..600, and the
					// field is reset to the stored value. Valid input is stored, followed by
					// refreshEp.
					int xmlHbInterval=getIntergerValue(xmlHbIntervalItem,0,600);
					if(xmlHbInterval!=-1){
						getDmArchIni().setXmalHbInterval(xmlHbInterval);
						refreshEp();
					}else{
						xmlHbIntervalItem.setValue(getDmArchIni().getXmalHbInterval());
					}
				}
			}
		});
		items.add(xmlHbIntervalItem);
		StaticTextItem hintItem = newHintItem(getHintStr(11,0,600));
		hintItem.setColSpan(2);
		items.add(hintItem);
		
		raftHbIntervalItem = new TextItem();
		raftHbIntervalItem.setTitle("RAFT_HB_INTERVAL");
		raftHbIntervalItem.setColSpan(1);
		raftHbIntervalItem.setWidth("*");
		raftHbIntervalItem.setStartRow(true);
		raftHbIntervalItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				if(selectDeployEp!=null){
					// Same store-or-reset pattern, with the range 5..1800.
					int raftHbInterval=getIntergerValue(raftHbIntervalItem,5,1800);
					if(raftHbInterval!=-1){
						getDmArchIni().setRaftHbInterval(raftHbInterval);
						refreshEp();
					}else{
						raftHbIntervalItem.setValue(getDmArchIni().getRaftHbInterval());
					}
				}
			}
		});
		items.add(raftHbIntervalItem);
		hintItem = newHintItem(getHintStr(12,5,1800));
		hintItem.setColSpan(2);
		items.add(hintItem);
		raftVoteIntervalItem = new TextItem();
		raftVoteIntervalItem.setTitle("RAFT_VOTE_INTERVAL");
		raftVoteIntervalItem.setColSpan(1);
		raftVoteIntervalItem.setWidth("*");
		raftVoteIntervalItem.setStartRow(true);
		raftVoteIntervalItem.addBlurHandler(new EditorExitHandler() {
			@Override
			public void onEditorExit(EditorExitEvent event) {
				if(selectDeployEp!=null){
					// The upper bound 18000 is the same one at which genRaftVoteInterval wraps its
					// candidates.
					int raftVoteInterval=getIntergerValue(raftVoteIntervalItem,5,18000);
					if(raftVoteInterval!=-1){
						getDmArchIni().setRaftVoteInterval(raftVoteInterval);
						refreshEp();
					}else{
						raftVoteIntervalItem.setValue(getDmArchIni().getRaftVoteInterval());
					}
				}
			}
		});
		items.add(raftVoteIntervalItem);
		hintItem = newHintItem(getHintStr(12,5,18000));
		hintItem.setColSpan(2);
		items.add(hintItem);
		// The three interval rows come first, followed by the inherited edit items.
		items.addAll(super.createEditItems());
		return items;
	}
	protected boolean saveEditItem() {
		// Firing editor-exit events runs the blur handlers, so values typed but never blurred are
		// committed before the inherited save.
		xmlHbIntervalItem.fireEvent(new EditorExitEvent(xmlHbIntervalItem.getJsObj()));
		raftHbIntervalItem.fireEvent(new EditorExitEvent(raftHbIntervalItem.getJsObj()));
		raftVoteIntervalItem.fireEvent(new EditorExitEvent(raftVoteIntervalItem.getJsObj()));
		return super.saveEditItem();
	}
	protected void setParamValue(DeployEp selectEp,DmArchIni dmArchIni,DeployApplyIniParam param) {
		// Parameters are matched by name and their values are cast to Integer, as
		// buildDmArchiniParams stores them. Any other name goes to the inherited handler.
		if(param.getParamName().equals("XMAL_HB_INTERVAL")){
			dmArchIni.setXmalHbInterval((Integer)param.getParamValue());
		}else if(param.getParamName().equals("RAFT_HB_INTERVAL")){
			dmArchIni.setRaftHbInterval((Integer)param.getParamValue());
		}else if(param.getParamName().equals("RAFT_VOTE_INTERVAL")){
			dmArchIni.setRaftVoteInterval((Integer)param.getParamValue());
		}else{
			super.setParamValue(selectEp, dmArchIni,param);
		}
	}


	/**
	 * Each parameter carries the ini name, the current value and the setter name. The three
	 * intervals precede the inherited archive parameters.
	 */
	protected List<DeployApplyIniParam> buildDmArchiniParams(DmArchIni dmArchIni,Timer timer){
	    List<DeployApplyIniParam> params = new ArrayList<DeployApplyIniParam>();
		DeployApplyIniParam param = new DeployApplyIniParam();
		param.setParamName("XMAL_HB_INTERVAL");
		param.setParamValue(dmArchIni.getXmalHbInterval());
		param.setSetMethodName("setXmalHbInterval");
		params.add(param);
		param = new DeployApplyIniParam();
		param.setParamName("RAFT_HB_INTERVAL");
		param.setParamValue(dmArchIni.getRaftHbInterval());
		param.setSetMethodName("setRaftHbInterval");
		params.add(param);
		param = new DeployApplyIniParam();
		param.setParamName("RAFT_VOTE_INTERVAL");
		param.setParamValue(dmArchIni.getRaftVoteInterval());
		param.setSetMethodName("setRaftVoteInterval");
		params.add(param);
		params.addAll(super.buildDmArchiniParams(dmArchIni,timer));
		return params;
	}
}
