/*
 * Shows the sequences of one schema as SequenceNode children, fetched through the sequence RPC
 * service. It has filter actions and a context menu chosen by session user type. The schema comes
 * from the parent node's object, so this node must sit under a node holding a Schema. Both
 * callbacks end with afterLoadChild; the failure path first shows an error titled with this node's
 * title.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.SequenceCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ISequenceService;
import com.norrolix.dem.client.service.dbtool.manager.ISequenceServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Sequence;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class SequencesNode extends FilterableTreeNode {

	private final ISequenceServiceAsync sequenceService = (ISequenceServiceAsync) GWT
			.create(ISequenceService.class);

	public SequencesNode(final CommonTreeNode parentNode, final Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		// Same trimming as SequenceNode, so the list-level script menu offers Create To, Drop To
		// and Select To.
		super.initExportScriptActions();
		this.exportScriptMenuAction
				.removeAction(this.exportAlterScriptMenuAction);
		this.exportScriptMenuAction
				.removeAction(this.exportInsertScriptMenuAction);
		this.exportScriptMenuAction
				.removeAction(this.exportUpdateScriptMenuAction);
		this.exportScriptMenuAction
				.removeAction(this.exportDeleteScriptMenuAction);
	}

	public String getNodeTitle() {
		return "序列";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		// Throws ClassCastException if the parent's object is not a Schema.
		final Schema schema = (Schema) this.getParentNode().getNodeObject();
		this.sequenceService.getSequences(this.httpSession, schema,
				new AsyncCallback<List<Sequence>>() {
					public void onFailure(final Throwable t) {
						SimpleMessageDialog.openError((new StringBuilder(String
								.valueOf(SequencesNode.this.getNodeTitle())))
								.append("获取失败!").toString(), t);
						SequencesNode.this.afterLoadChild();
					}

					public void onSuccess(final List<Sequence> sequences) {
						// Children are added in the order the service returns them; unlike the
						// function list, no sort is applied.
						for (final Sequence sequence : sequences) {
							SequencesNode.this.addChild(new SequenceNode(
									SequencesNode.this, sequence));
						}
						SequencesNode.this.afterLoadChild();
					}
				});
	}

	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		// Same user-type mapping as SequenceNode; other values return null.
		switch (this.getHttpSession().getDbSessionUserType()) {
		case 0: {
			actions = this.getSingleActionsForDba();
			break;
		}
		case 1: {
			actions = this.getSingleActionsForAudit();
			break;
		}
		case 2: {
			actions = this.getSingleActionsForPolicy();
			break;
		}
		case 3: {
			actions = this.getSingleActionsForDbo();
			break;
		}
		}
		return actions;
	}

	private CommonContextAction[] getSingleActionsForDba() {
		//更新脚本生成菜单的有效性
		this.checkScriptActions();
		// Offers create plus the filter set and remove actions; there is no drop or property at
		// list level.
		return new CommonContextAction[] {
				new SequenceCreateAction(this),
				this.exportScriptMenuAction, this.separatorAction,
				this.getFilterSettingAction(), this.getFilterRemoveAction(),
				this.separatorAction, this.refreshAction };
	}

	/**
	 * 获取AUDIT权限下的菜单选项
	 */
	private CommonContextAction[] getSingleActionsForAudit() {
		// AUDIT gets null.
		return null;
	}

	/**
	 * 获取POLICY权限下的菜单选项
	 */
	private CommonContextAction[] getSingleActionsForPolicy() {
		// POLICY keeps filtering and refresh but has no create or script menu.
		return new CommonContextAction[] { this.getFilterSettingAction(),
				this.getFilterRemoveAction(), this.separatorAction,
				this.refreshAction };
	}

	/**
	 * 获取DBO权限下的菜单选项
	 */
	private CommonContextAction[] getSingleActionsForDbo() {
		// DBO shares the DBA menu.
		return this.getSingleActionsForDba();
	}
}
