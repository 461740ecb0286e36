/*
 * Tree node for an agent whose children and menu depend on the agent's enable flag. When the agent
 * is enabled, expanding it adds fixed job, alert and operator container nodes without a server
 * call; when it is disabled it shows no children. The menu reuses three action objects held in
 * fields and resets their enabled state from the flag each time it is built.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AgentConfigAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AgentEnvAction;
import com.norrolix.manager.model.Agent;
import com.norrolix.manager.model.Alerts;
import com.norrolix.manager.model.Jobs;
import com.norrolix.manager.model.Operators;

public class AgentNode extends FilterableTreeNode {

	/**
	 * Created once per node; getSingleActions only toggles enablement, so the same instances
	 * appear in every menu built for this node.
	 */
	private AgentEnvAction agentInitAction = new AgentEnvAction(this, true);
	private AgentEnvAction agentClearAction = new AgentEnvAction(this, false);
	private AgentConfigAction agentConfigAction = new AgentConfigAction(this);

	public AgentNode(CommonTreeNode lastNode, Object nodeObject) {
		super(lastNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		return Images.JOB_MANAGER;
	}

	@Override
	protected void initExportScriptActions() {
		// super runs first so the removals below act on the export menu it builds; besides alter
		// and select, the insert, update and delete entries and a separator are also taken out.
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);//不提供修改和查询脚本
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}
	
	@Override
	public String getNodeTitle() {
		return "代理";
	}

	@Override
	public boolean hasChild() {
		return ((Agent) nodeObject).isEnable();
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// Mirrors hasChild: each child gets a new empty model object, and afterLoadChild follows
		// the three additions.
		if(((Agent)nodeObject).isEnable()){
		addChild(new JobsNode(this, new Jobs()));
		addChild(new AlertsNode(this, new Alerts()));
		addChild(new OperatorsNode(this, new Operators()));
		afterLoadChild();
		}
		
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		checkScriptActions();
		Agent agent = (Agent) nodeObject;
		// Init is the opposite of clear and config: an enabled agent gets clear and config active
		// and init greyed, and a disabled agent gets the reverse.
		agentInitAction.setEnable(!agent.isEnable());
		agentClearAction.setEnable(agent.isEnable());
		agentConfigAction.setEnable(agent.isEnable());
		CommonContextAction[] actions = new CommonContextAction[] {
				agentInitAction, agentClearAction, separatorAction,
				agentConfigAction, separatorAction, refreshAction };
		return actions;
	}
}
