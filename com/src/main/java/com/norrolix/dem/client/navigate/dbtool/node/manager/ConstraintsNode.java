/*
 * Folder node for a table's constraints, filled by two chained requests. Check constraints are
 * loaded first, then unique constraints, and each becomes a CheckConstraintNode or
 * UniqueConstraintNode child. Its menu offers creation of either kind, a pruned script-export
 * submenu, filtering and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CheckConstraintCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UniqueConstraintCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.CheckConstraint;
import com.norrolix.manager.model.Constraints;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.UniqueConstraint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ConstraintsNode extends FilterableTreeNode
{
	private final ITableServiceAsync tableService = GWT.create(ITableService.class);

	public ConstraintsNode(CommonTreeNode parentNode, Object nodeObject)
	{
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions()
	{
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		// As in CheckConstraintNode, the drop-script entry is kept only when the table's getType()
		// is 2. The other removals apply to every table.
		if (((Constraints) nodeObject).getTable().getType() != 2)
		{
			exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		}
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}
	
	@Override
	public String getNodeTitle()
	{
		return "约束";
	}

	@Override
	protected boolean showMaskWhenLoad()
	{
		return true;
	}

	@Override
	protected void loadChild()
	{
		// The table variable is final so that the nested callback can reuse it for the second
		// request.
		final Table table = (Table) getParentNode().getNodeObject();
		tableService.getCheckConstraints(httpSession, table, new AsyncCallback<List<CheckConstraint>>()
		{
			@Override
			public void onFailure(Throwable caught)
			{
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				afterLoadChild();
			}

			@Override
			public void onSuccess(List<CheckConstraint> result)
			{
				for (CheckConstraint object : result)
				{
					addChild(new CheckConstraintNode(ConstraintsNode.this, object));
				}
				// The unique-constraint request is only sent after the check-constraint request
				// succeeds, so if the first request fails no unique constraints are loaded. If
				// this second request fails, the check-constraint children already added stay in
				// the tree.
				tableService.getUniqueConstraints(httpSession, table, new AsyncCallback<List<UniqueConstraint>>()
				{
					@Override
					public void onFailure(Throwable caught)
					{
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
						// Each path through the two callbacks calls afterLoadChild once: first
						// failure, second failure, or second success.
						afterLoadChild();
					}

					@Override
					public void onSuccess(List<UniqueConstraint> result)
					{
						for (UniqueConstraint object : result)
						{
							// Unique-constraint children always follow the check-constraint
							// children in the tree, because they are added only in the second
							// callback.
							addChild(new UniqueConstraintNode(ConstraintsNode.this, object));
						}
						afterLoadChild();
					}
				});
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions()
	{
		checkScriptActions();
		// checkScriptActions runs before the export submenu is placed in the returned array.
		return new CommonContextAction[] { new CheckConstraintCreateAction(this), new UniqueConstraintCreateAction(this), exportScriptMenuAction, separatorAction, getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
	}
}
