/*
 * Container node for aliases that depends on the Aliass enable flag: hasChild reports children
 * only while the flag is set, and expansion fetches the alias list asynchronously and adds one
 * AliasNode per entry. The menu reuses three action fields, re-enabling them from the flag each
 * time it is built. afterLoadChild ends the load whether the fetch succeeds or fails.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AliasCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AliasEnvAction;
import com.norrolix.dem.client.service.dbtool.manager.IAliasService;
import com.norrolix.dem.client.service.dbtool.manager.IAliasServiceAsync;
import com.norrolix.manager.model.Alias;
import com.norrolix.manager.model.Aliass;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class AliassNode extends FilterableTreeNode {

	public AliassNode(CommonTreeNode lastNode, Object nodeObject) {
		super(lastNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		// super runs first so the six removals act on the menu it has just built.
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
		return "类型别名";
	}

	@Override
	public boolean hasChild() {
		return ((Aliass) nodeObject).isEnable();
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// Unlike AgentNode, loading does not check the flag itself; the flag is checked only in
		// hasChild. An empty result adds nothing but still calls afterLoadChild.
		aliasService.getAlias(httpSession,  
				new AsyncCallback<List<Alias>>() {
					public void onSuccess(List<Alias> result) {
						for(Alias alias : result){
							addChild(new AliasNode(AliassNode.this, alias));
						}

						afterLoadChild();
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!",caught);
						afterLoadChild();
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		checkScriptActions();
		Aliass aliass = (Aliass) nodeObject;
		// An enabled Aliass turns clear and create on and init off; a disabled one leaves only
		// init active among the three.
		aliasInitAction.setEnable(!aliass.isEnable());
		aliasClearAction.setEnable(aliass.isEnable());
		aliasCreateAction.setEnable(aliass.isEnable());
		CommonContextAction[] actions = new CommonContextAction[] {
				aliasInitAction, aliasClearAction, separatorAction,
				aliasCreateAction, exportScriptMenuAction, separatorAction,
				getFilterSettingAction(), getFilterRemoveAction(),
				separatorAction, refreshAction };
		return actions;
	}
	/**
	 * The three actions are created once per node and shared by every menu; the service proxy is
	 * one per node instance.
	 */
	private AliasCreateAction aliasCreateAction =new AliasCreateAction(this);
	private AliasEnvAction aliasInitAction = new AliasEnvAction(this, true);
	private AliasEnvAction aliasClearAction = new AliasEnvAction(this, false);
	private final IAliasServiceAsync aliasService = GWT.create(IAliasService.class);	
}
