/*
 * Runs a batch dialog that drops the selected database objects one at a time and shows each one's
 * progress in a status table. The constructor wraps every selected tree node in a DropNode, and
 * initDialog loads those rows into the table. checkFields resets the run state and reads the
 * cascade and continue-on-error boxes, then okPressed starts deleteNode at the current row.
 * doDeleteNode picks a remote drop call by node type, and the shared DropAsyncCallback starts the
 * next row only after a reply arrives, so the calls run strictly in sequence. When a run stops,
 * the dropped nodes are detached from the tree, while buildDDL separately requests drop DDL for
 * all nodes at once for the DDL page.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AlertNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AliasNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.AuditRuleNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.Backup2Node;
import com.norrolix.dem.client.navigate.dbtool.node.manager.BackupNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.CheckConstraintNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ColumnNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ContextIndexNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ContextNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.CustomTypeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DBLinkNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DirectoryNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DomainNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ForeignKeyNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.FunctionNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.GroupNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.HugeTableSpaceNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.IndexNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.JobNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.LabelNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.LevelNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewLogNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ObjectPolicyNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.OperatorNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PackageNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PolicyNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PrimaryKeyNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProcedureNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProfileNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.RangeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.RoleNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SchemaNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SequenceNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SynonymNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TablePolicyNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableSpaceNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TimerNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TriggerNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UDOperatorNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UDOperatorOverrideNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UDOperatorsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UniqueConstraintNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UserNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UserPolicyNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ViewNode;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IAliasService;
import com.norrolix.dem.client.service.dbtool.manager.IAliasServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IAuditService;
import com.norrolix.dem.client.service.dbtool.manager.IAuditServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2Service;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2ServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IBackupService;
import com.norrolix.dem.client.service.dbtool.manager.IBackupServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IContextIndexService;
import com.norrolix.dem.client.service.dbtool.manager.IContextIndexServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IContextService;
import com.norrolix.dem.client.service.dbtool.manager.IContextServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeService;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IDBLinkService;
import com.norrolix.dem.client.service.dbtool.manager.IDBLinkServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IDirectoryService;
import com.norrolix.dem.client.service.dbtool.manager.IDirectoryServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IDomainService;
import com.norrolix.dem.client.service.dbtool.manager.IDomainServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IMViewService;
import com.norrolix.dem.client.service.dbtool.manager.IMViewServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IProfileService;
import com.norrolix.dem.client.service.dbtool.manager.IProfileServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IRoleService;
import com.norrolix.dem.client.service.dbtool.manager.IRoleServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISequenceService;
import com.norrolix.dem.client.service.dbtool.manager.ISequenceServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymService;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITimerService;
import com.norrolix.dem.client.service.dbtool.manager.ITimerServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerService;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorService;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IViewService;
import com.norrolix.dem.client.service.dbtool.manager.IViewServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Alert;
import com.norrolix.manager.model.Alias;
import com.norrolix.manager.model.AuditRule;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.CheckConstraint;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Context;
import com.norrolix.manager.model.ContextIndex;
import com.norrolix.manager.model.DBLink;
import com.norrolix.manager.model.Directory;
import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.Group;
import com.norrolix.manager.model.HugeTableSpace;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Job;
import com.norrolix.manager.model.Label;
import com.norrolix.manager.model.Level;
import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.MViewLog;
import com.norrolix.manager.model.ObjectPolicy;
import com.norrolix.manager.model.Operator;
import com.norrolix.manager.model.Policy;
import com.norrolix.manager.model.PrimaryKey;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Profile;
import com.norrolix.manager.model.Range;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Sequence;
import com.norrolix.manager.model.Synonym;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TablePolicy;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.Timer;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.Type;
import com.norrolix.manager.model.UDOperator;
import com.norrolix.manager.model.UDOperatorOverride;
import com.norrolix.manager.model.UniqueConstraint;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserPolicy;
import com.norrolix.manager.model.View;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Row status codes in DropNode are 0 waiting, 1 executing, 2 finished and 3 failed, matching the
 * icons chosen in getColumnImage; deleteNode, resetDropNodeInfo and the callback all depend on
 * these values.
 */
public class DropDialog extends DatabaseObjectDialog {

	/**
	 * Table of DropNode rows; initDialog fills it from dropNodeList in order, so dropNodeIndex
	 * points to the same object in both.
	 */
	protected CommonTable dropNodeTable;
	/**
	 * Created only when cascadeEnabled finds a listed node type; otherwise it stays null and
	 * checkFields treats cascade as false.
	 */
	private CheckboxItem cascadeItem;
	/**
	 * Read into continueWhenError by checkFields; when it is unchecked, the first failure ends the
	 * run.
	 */
	private CheckboxItem continueWhenErrorItem;

	/**
	 * The caller's selection, kept by reference; its size is the total in the status line and the
	 * reply count buildDDL waits for.
	 */
	private List<CommonTreeNode> selectedNodeList;
	/**
	 * Nodes whose drop succeeded in the current run; removeNodes detaches them from the tree when
	 * the run stops, not after each drop.
	 */
	private List<CommonTreeNode> shouldRemoveNodeList;
	/**
	 * One DropNode per selected node, in selection order.
	 */
	private List<DropNode> dropNodeList;
	/**
	 * Snapshot of the cascade box taken in checkFields, passed to every drop and DDL call that
	 * takes a cascade argument.
	 */
	private boolean cascade;
	/**
	 * Snapshot of the continue-on-error box taken in checkFields.
	 */
	private boolean continueWhenError;
	/**
	 * Row currently being dropped; checkFields resets it to 0 and only the callback paths move it
	 * forward, so only one remote drop is outstanding at a time.
	 */
	private int dropNodeIndex = 0;
	/**
	 * Set by any failure in the run; at the end it decides between closing the dialog (no errors)
	 * and re-enabling it.
	 */
	private boolean hasError = false;
	/**
	 * DDL fragments gathered by buildDDL, in the order replies arrive rather than in selection
	 * order.
	 */
	private ArrayList<String> dropddlsql;

	/**
	 * Drives the sequential run: each reply updates the row at dropNodeIndex and then starts
	 * deleteNode on the next row or ends the run. It reads the shared index instead of holding its
	 * own row, which is why a new drop may start only after the previous reply.
	 */
	public class DropAsyncCallback implements AsyncCallback<Void> {

		protected DropAsyncCallback() {
		}

		@Override
		public void onFailure(Throwable e) {
			// The failure counter is bumped before formatting; the arguments are total, succeeded
			// and failed, so with 5 selected, 2 done and this first failure the line shows 5, 2,
			// 1.
			dropNodeTable.setActionTitle(CStringUtil.format(STATUS_FORMAT, selectedNodeList.size(), succ, ++fail));
			hasError = true;

			// Marks the row failed (status 3) and keeps the throwable so the message column can
			// open the error details.
			DropNode dropNode = (DropNode) dropNodeTable.getElement(dropNodeIndex);
			resetDropNodeInfo(dropNode, 3, e);

			// With continue-on-error the failed row is passed over and the next one started.
			// Without it the run stops here, later rows stay waiting, and nodes already dropped
			// are still detached from the tree.
			if (continueWhenError) {
				dropNodeIndex++;
				// 是否删除结束
				if (dropNodeIndex < dropNodeList.size()) {
					DropNode nextNode = (DropNode) dropNodeTable.getElement(dropNodeIndex);
					deleteNode(nextNode, callback);
				} else {
					// The last row failed: end the run but keep the dialog open, since hasError is
					// now set.
					removeNodes();
					enableDialog();
				}
			} else {
				// Stopping on the first error: nodes dropped earlier in this run are detached and
				// the dialog is re-enabled so the user can retry.
				removeNodes();
				enableDialog();
			}

			// The subclass hook runs last, after the next row has already been started or the run
			// has ended.
			deleteFailure(dropNode.getNode(), e);
		}

		@Override
		public void onSuccess(Void result) {
			// succ is not reset by okPressed, so it accumulates across retries. For example, 2
			// successes in a first run plus one more in a retry show 3 succeeded, which stays
			// consistent because finished rows are skipped on a retry.
			dropNodeTable.setActionTitle(CStringUtil.format(STATUS_FORMAT, selectedNodeList.size(), ++succ, fail));
			DropNode dropNode = (DropNode) dropNodeTable.getElement(dropNodeIndex);
			// The tree node is queued for removal at the end of the run instead of being detached
			// now.
			shouldRemoveNodeList.add(dropNode.getNode());

			// Status 2 also makes deleteNode skip this row if OK is pressed again after a partial
			// failure.
			resetDropNodeInfo(dropNode, 2, null);

			// Subclass hook; by default it refreshes the operator folder for user-defined
			// operators.
			deleteSuccess(dropNode.getNode());
			dropNodeIndex++;
			// 是否删除结束
			if (dropNodeIndex < dropNodeList.size()) {
				dropNode = (DropNode) dropNodeTable.getElement(dropNodeIndex);
				deleteNode(dropNode, callback);
			} else {
				// All rows are processed: close the dialog only if nothing in this run failed,
				// otherwise re-enable it so failed rows can be inspected or retried.
				removeNodes();
				if (!hasError) {
					destroy();
				} else {
					enableDialog();
				}
			}
		}

		/**
		 * Skip path used by deleteNode for rows already finished or executing; it advances like
		 * onSuccess but leaves the counters and the row unchanged. Because deleteNode calls it
		 * directly, a run of skipped rows recurses once per row through deleteNode and onContinue.
		 */
		public void onContinue() {
			dropNodeIndex++;
			if (dropNodeIndex < dropNodeList.size()) {
				DropNode dropNode = (DropNode) dropNodeTable.getElement(dropNodeIndex);
				deleteNode(dropNode, callback);
			} else {
				removeNodes();
				// hasError here reflects failures earlier in the same run, which is possible when
				// continue-on-error is set.
				if (!hasError) {
					destroy();
				} else {
					enableDialog();
				}
			}
		}

		/**
		 * Used when doDeleteNode throws before any remote call is made: stops the run regardless
		 * of continue-on-error, detaches nodes dropped so far and re-enables the dialog.
		 */
		public void onBreak() {
			removeNodes();
			enableDialog();
		}
	}

	/**
	 * A new instance is made by each okPressed; deleteNode passes it along so every row of one run
	 * reports to the same object.
	 */
	private DropAsyncCallback callback = null;
	/**
	 * Placeholders are, in order, the total selected, the successful drops and the failures.
	 */
	private static final String STATUS_FORMAT = "所有对象: %s 删除: %s 失败: %s";
	/**
	 * Counts successful drops across every run of this dialog, while fail is reset by each
	 * okPressed because failed rows are tried again.
	 */
	private int succ = 0;
	private int fail = 0;

	/**
	 * The base dialog receives a ToolTreeNode built only from the session; per-node state lives in
	 * the DropNode wrappers built below.
	 */
	public DropDialog(HttpSession httpSession, int type, List<CommonTreeNode> selectedNodeList) {
		super(type, new ToolTreeNode(null, null, httpSession));
		this.selectedNodeList = selectedNodeList;
		dropNodeList = new ArrayList<DropNode>();
		// Wrapping lets each row carry a status, message and throwable without changing the tree
		// node itself.
		for (CommonTreeNode node : selectedNodeList) {
			dropNodeList.add(new DropNode(node));
		}
	}

	/**
	 * A single generic type name is used because one selection can mix object kinds, each
	 * dispatched separately by doDeleteNode.
	 */
	@Override
	protected String getDatabaseObjectTypeName() {
		return "对象";
	}

	/**
	 * Builds one page holding the status table, the optional cascade box and the continue-on-error
	 * box, then the DDL page when supportDdl allows it.
	 */
	@Override
	protected void createDialog() {
		DynamicForm generalForm = newPage("常规");
		generalForm.setNumCols(2);

		// 对象表格
		dropNodeTable = new CommonTable() {
			// Six columns: status icon, name, type, schema, status text and an error link.
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { " ", "对象名", "对象类型", "所属模式", "状态", "消息" };
			}

			// Maps a row to cell text; column 5 gets link text only for failed rows (status 3),
			// which is the case onSingleClick reacts to.
			@Override
			public String getColumnText(Object element, int column) {
				DropNode dropNode = (DropNode) element;
				CommonTreeNode node = dropNode.getNode();
				String str = "";
				switch (column) {
				case 0:
					str = Images.WAITING;
					break;
				case 1:
					str = node.getColumnText(0);
					break;
				case 2:
					// Type label comes from doGetOjbectType, which by default uses the parent
					// node's first column text.
					str = doGetOjbectType(node);
					break;
				case 3:
					str = getObjectSchema(node);
					break;
				case 4:
					str = dropNode.getStatusDesc();
					break;
				case 5:
					if (dropNode.getStatus() == 3)
						str = "详细信息";
					break;
				}
				return str;
			}

			// Fixed 25 for the icon and 80 for status and message, while name and schema share the
			// remaining width through "*".
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0)
					return 25;
				else if (columnIndex == 1 || columnIndex == 3)
					return "*";
				else if (columnIndex == 4 || columnIndex == 5)
					return 80;
				return super.getColumnWidthCommon(columnIndex);
			}

			// The icon column is typed as an image and the message column as a link; other columns
			// keep the table default.
			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				if (columnIndex == 0)
					return ListGridFieldType.IMAGE;
				else if (columnIndex == 5)
					return ListGridFieldType.LINK;
				return super.getColumnType(columnIndex);
			}

			// Statuses 0 to 3 select the waiting, executing, finished or error icon; any other
			// value yields null.
			@Override
			protected String getColumnImage(Object element, int columnIndex) {
				String image = null;
				DropNode dropNode = (DropNode) element;
				switch (dropNode.getStatus()) {
				case 0:
					image = Images.WAITING;
					break;
				case 1:
					image = Images.EXECUTING;
					break;
				case 2:
					image = Images.FINISH;
					break;
				case 3:
					image = Images.ERROR;
					break;
				}
				return image;
			}

			// Only a click on the message link of a failed row opens the error dialog, using the
			// throwable stored by resetDropNodeInfo.
			@Override
			protected void onSingleClick(Object element, int rowNum, int columnNum) {
				DropNode dropNode = (DropNode) element;
				String objectName = dropNode.getNode().getColumnText(0);
				if (columnNum == 5 && dropNode.getStatus() == 3)
					SimpleMessageDialog.openErrorDialog("删除(" + objectName + ")失败!", dropNode.getThrowable());
			}
		};
		dropNodeTable.setWidth100();
		dropNodeTable.setHeight100();

		// The table is embedded in the form through a canvas item spanning both columns; its
		// action layout starts with the status line built from the current counters.
		CanvasItem canvasItem = new CanvasItem();
		canvasItem.setShowTitle(false);
		canvasItem.setColSpan(2);
		canvasItem.setWidth("*");
		canvasItem.setHeight("*");
		canvasItem.setCanvas(dropNodeTable
				.getActionLayout(CStringUtil.format(STATUS_FORMAT, selectedNodeList.size(), succ, fail)));

		// The cascade box appears only when cascadeEnabled finds a qualifying node in the
		// selection.
		if (cascadeEnabled()) {
			cascadeItem = new CheckboxItem();
			cascadeItem.setTitle("级联删除");
			cascadeItem.setShowTitle(false);
			cascadeItem.setColSpan(2);
			cascadeItem.setWidth("*");
		}

		continueWhenErrorItem = new CheckboxItem();
		continueWhenErrorItem.setTitle("出错后继续");
		continueWhenErrorItem.setShowTitle(false);
		continueWhenErrorItem.setColSpan(2);
		continueWhenErrorItem.setWidth("*");

		// The field list depends on whether the cascade box was created.
		if (cascadeItem == null) {
			generalForm.setFields(canvasItem, continueWhenErrorItem);
		} else {
			generalForm.setFields(canvasItem, cascadeItem, continueWhenErrorItem);
		}

		// The DDL page is added only when supportDdl returns true.
		if (supportDdl())
			addDDLPage();
	}

	/**
	 * Subclasses can return false to leave out the DDL page.
	 */
	protected boolean supportDdl() {
		return true;
	}

	/**
	 * Reads the label of the node's parent, so every selected node is expected to have a parent.
	 */
	protected String doGetOjbectType(CommonTreeNode node) {
		return node.getParentNode().getColumnText(0);
	}

	/**
	 * Rows are loaded in dropNodeList order, which keeps the table indexes aligned with
	 * dropNodeIndex.
	 */
	@Override
	protected void initDialog() {
		dropNodeTable.setElements(dropNodeList.toArray(new DropNode[0]));
	}

	/**
	 * Empty hook for subclasses, called after a failed row has been updated and the run has moved
	 * on or stopped.
	 */
	protected void deleteFailure(CommonTreeNode node, Throwable caught) {
	}

	/**
	 * After a user-defined operator or override is dropped, walks up to the nearest
	 * UDOperatorsNode ancestor, refreshes it and reopens it; the loop expects such an ancestor to
	 * exist.
	 */
	protected void deleteSuccess(CommonTreeNode node) {
		if (node instanceof UDOperatorNode || node instanceof UDOperatorOverrideNode) {
			while (!(node instanceof UDOperatorsNode))
				node = node.getParentNode();

			// 刷新
			((UDOperatorsNode) node).refresh();
			((UDOperatorsNode) node).openNode();
		}
	}

	/**
	 * Starts a run at dropNodeIndex, relying on checkFields having reset it to 0 and created
	 * shouldRemoveNodeList; later rows are started from the callback, not from here.
	 */
	@Override
	protected void okPressed() {
		callback = new DropAsyncCallback();
		// Only the failure count restarts, because failed rows are retried while finished rows
		// keep their success counts.
		fail = 0;
		DropNode dropNode = (DropNode) dropNodeTable.getElement(dropNodeIndex);
		deleteNode(dropNode, callback);
	}

	/**
	 * Resets the per-run state and snapshots both checkboxes; it always returns true, so it never
	 * blocks OK.
	 */
	@Override
	protected boolean checkFields(boolean block) {
		dropNodeIndex = 0;
		hasError = false;
		// A fresh list each run, so nodes detached in an earlier run are not detached again.
		shouldRemoveNodeList = new ArrayList<CommonTreeNode>(selectedNodeList.size());
		// Without the cascade box, cascade is false for every call in the run.
		cascade = (cascadeItem != null ? cascadeItem.getValueAsBoolean() : false);
		continueWhenError = continueWhenErrorItem.getValueAsBoolean();
		return true;
	}

	/**
	 * Handles one row: scrolls to it, skips it if already finished or executing, marks it
	 * executing and issues the remote drop. The reply later arrives in callback, which calls this
	 * method again for the next row.
	 */
	protected void deleteNode(DropNode dropNode, DropAsyncCallback callback) {
		dropNodeTable.scrollToRow(dropNodeIndex);
		// Retry case: with 3 rows where row 0 finished and row 1 failed, a second OK skips row 0
		// through onContinue and tries row 1 again, since failed status 3 is not skipped.
		if (dropNode.getStatus() == 2 || dropNode.getStatus() == 1) {
			callback.onContinue();
			return;
		}
		resetDropNodeInfo(dropNode, 1, null);
		CommonTreeNode node = dropNode.getNode();
		// Only synchronous errors land in the catch block, such as the unknown-type exception or a
		// failed cast; remote errors arrive in onFailure instead.
		try {
			doDeleteNode(node, callback);
		} catch (Exception e) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(e.getMessage());
			// The row goes back to waiting and the whole run stops through onBreak, whatever the
			// continue-on-error setting.
			resetDropNodeInfo(dropNode, 0, null);
			callback.onBreak();
		}
	}

	/**
	 * Chooses the service call from the node's runtime class, and the first matching instanceof
	 * wins, so any node class that extends another must be checked above it. The node object is
	 * cast to the model type that call expects, and cascade is passed only to the calls that take
	 * it.
	 */
	protected void doDeleteNode(CommonTreeNode node, DropAsyncCallback callback) {
		if (node instanceof SchemaNode) {
			ISchemaServiceAsync schemaService = GWT.create(ISchemaService.class);
			schemaService.dropSchema(httpSession, (Schema) node.getNodeObject(), cascade, callback);
		} else if (node instanceof MViewNode) {
			IMViewServiceAsync mvService = GWT.create(IMViewService.class);
			mvService.dropMView(httpSession, (MView) node.getNodeObject(), cascade, callback);
		} else if (node instanceof MViewLogNode) {
			IMViewServiceAsync mvService = GWT.create(IMViewService.class);
			mvService.dropMViewLog(httpSession, (MViewLog) node.getNodeObject(), callback);
		} else if (node instanceof ViewNode) {
			IViewServiceAsync viewService = GWT.create(IViewService.class);
			viewService.dropView(httpSession, (View) node.getNodeObject(), cascade, callback);
		} else if (node instanceof TableNode) {
			ITableServiceAsync tableService = GWT.create(ITableService.class);
			tableService.dropTable(httpSession, (Table) node.getNodeObject(), cascade, callback);
		} else if (node instanceof ColumnNode) {
			ITableServiceAsync tableService = GWT.create(ITableService.class);
			tableService.dropColumn(httpSession, (Column) node.getNodeObject(), cascade, callback);
		} else if (node instanceof ProcedureNode || node instanceof FunctionNode) {
			IProcedureServiceAsync procedureService = GWT.create(IProcedureService.class);
			procedureService.dropProcedure(httpSession, (Procedure) node.getNodeObject(), callback);
		} else if (node instanceof SequenceNode) {
			ISequenceServiceAsync sequenceService = GWT.create(ISequenceService.class);
			sequenceService.dropSequence(httpSession, (Sequence) node.getNodeObject(), callback);
		} else if (node instanceof SynonymNode) {
			ISynonymServiceAsync synonymService = GWT.create(ISynonymService.class);
			synonymService.dropSynonym(httpSession, (Synonym) node.getNodeObject(), callback);
		} else if (node instanceof TriggerNode) {
			ITriggerServiceAsync triggerService = GWT.create(ITriggerService.class);
			triggerService.dropTrigger(httpSession, (Trigger) node.getNodeObject(), callback);
		} else if (node instanceof ContextIndexNode) {
			IContextIndexServiceAsync contextIndexService = GWT.create(IContextIndexService.class);
			contextIndexService.dropContextIndex(httpSession, (ContextIndex) node.getNodeObject(), callback);
		} else if (node instanceof DBLinkNode) {
			IDBLinkServiceAsync dbLinkService = GWT.create(IDBLinkService.class);
			dbLinkService.dropDbLink(httpSession, (DBLink) node.getNodeObject(), callback);
		} else if (node instanceof PrimaryKeyNode) {
			// Primary and foreign keys both go through dropKey, while unique and check constraints
			// go through dropConstraint.
			PrimaryKey pk = (PrimaryKey) node.getNodeObject();
			ITableServiceAsync tableService = GWT.create(ITableService.class);
			tableService.dropKey(httpSession, pk, cascade, callback);
		} else if (node instanceof ForeignKeyNode) {
			ForeignKey fk = (ForeignKey) node.getNodeObject();
			ITableServiceAsync tableService = GWT.create(ITableService.class);
			tableService.dropKey(httpSession, fk, cascade, callback);
		} else if (node instanceof UniqueConstraintNode) {
			UniqueConstraint uc = (UniqueConstraint) node.getNodeObject();
			ITableServiceAsync tableService = GWT.create(ITableService.class);
			tableService.dropConstraint(httpSession, uc, cascade, callback);
		} else if (node instanceof CheckConstraintNode) {
			CheckConstraint cc = (CheckConstraint) node.getNodeObject();
			ITableServiceAsync tableService = GWT.create(ITableService.class);
			tableService.dropConstraint(httpSession, cc, cascade, callback);
		} else if (node instanceof IndexNode) {
			ITableServiceAsync tableService = GWT.create(ITableService.class);
			Index index = (Index) node.getNodeObject();
			tableService.dropTableIndex(httpSession, index, callback);
		} else if (node instanceof RoleNode) {
			IRoleServiceAsync roleService = GWT.create(IRoleService.class);
			Role role = (Role) node.getNodeObject();
			roleService.dropRole(httpSession, role, cascade, callback);
		} else if (node instanceof UserNode) {
			IUserServiceAsync userService = GWT.create(IUserService.class);
			User user = (User) node.getNodeObject();
			userService.dropUser(httpSession, user, cascade, callback);
		} else if (node instanceof ProfileNode) {
			IProfileServiceAsync userService = GWT.create(IProfileService.class);
			Profile profile = (Profile) node.getNodeObject();
			userService.dropProfile(httpSession, profile, cascade, callback);
		} else if (node instanceof TimerNode) {
			ITimerServiceAsync timerService = GWT.create(ITimerService.class);
			Timer timer = (Timer) node.getNodeObject();
			timerService.dropTimer(httpSession, timer, callback);
		} else if (node instanceof AuditRuleNode) {
			IAuditServiceAsync auditService = GWT.create(IAuditService.class);
			AuditRule rule = (AuditRule) node.getNodeObject();
			auditService.dropAuditRule(httpSession, rule, callback);
		} else if (node instanceof PolicyNode) {
			IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
			policyService.dropPolicy(httpSession, (Policy) node.getNodeObject(), callback);
		} else if (node instanceof LabelNode) {
			IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
			policyService.dropLabel(httpSession, (Label) node.getNodeObject(), callback);
		} else if (node instanceof LevelNode) {
			IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
			policyService.dropLevel(httpSession, (Level) node.getNodeObject(), callback);
		} else if (node instanceof RangeNode) {
			IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
			policyService.dropRange(httpSession, (Range) node.getNodeObject(), callback);
		} else if (node instanceof GroupNode) {
			IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
			policyService.dropGroup(httpSession, (Group) node.getNodeObject(), callback);
		} else if (node instanceof TablePolicyNode) {
			IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
			policyService.dropTablePolicy(httpSession, (TablePolicy) node.getNodeObject(), cascade, callback);
		} else if (node instanceof UserPolicyNode) {
			IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
			policyService.dropUserPolicy(httpSession, (UserPolicy) node.getNodeObject(), callback);
		} else if (node instanceof ObjectPolicyNode) {
			IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
			policyService.dropObjectPolicy(httpSession, (ObjectPolicy) node.getNodeObject(), callback);
		} else if (node instanceof PackageNode) {
			IPackageServiceAsync packageService = GWT.create(IPackageService.class);
			packageService.dropPackage(httpSession, (com.norrolix.manager.model.Package) node.getNodeObject(),
					callback);
		} else if (node instanceof DomainNode) {
			IDomainServiceAsync domainService = GWT.create(IDomainService.class);
			domainService.dropDomain(httpSession, (Domain) node.getNodeObject(), cascade, callback);
		} else if (node instanceof TableSpaceNode) {
			ITableSpaceServiceAsync tableSpaceService = GWT.create(ITableSpaceService.class);
			tableSpaceService.dropTableSpace(httpSession, (TableSpace) node.getNodeObject(), callback);
		} else if (node instanceof HugeTableSpaceNode) {
			ITableSpaceServiceAsync tableSpaceService = GWT.create(ITableSpaceService.class);
			tableSpaceService.dropHugeTableSpace(httpSession, (HugeTableSpace) node.getNodeObject(), callback);
		} else if (node instanceof AliasNode) {
			IAliasServiceAsync aliasService = GWT.create(IAliasService.class);
			aliasService.dropAlias(httpSession, (Alias) node.getNodeObject(), callback);
		} else if (node instanceof DirectoryNode) {
			IDirectoryServiceAsync dirServcie = GWT.create(IDirectoryService.class);
			dirServcie.dropDirectory(httpSession, (Directory) node.getNodeObject(), callback);
		} else if (node instanceof ContextNode) {
			IContextServiceAsync contextService = GWT.create(IContextService.class);
			contextService.dropContext(httpSession, (Context) node.getNodeObject(), callback);
		} else if (node instanceof BackupNode) {
			IBackupServiceAsync backupService = GWT.create(IBackupService.class);
			// A backup's directory is read from its parent node, whose object must be a Backups.
			Backups bakups = (Backups) node.getParentNode().getNodeObject();
			backupService.dropBackup(httpSession, (Backup) node.getNodeObject(), bakups.getBakDir(), callback);
		} else if (node instanceof JobNode) {
			IAgentServiceAsync jobService = GWT.create(IAgentService.class);
			jobService.dropJob(httpSession, (Job) node.getNodeObject(), callback);
		} else if (node instanceof AlertNode) {
			IAgentServiceAsync alertService = GWT.create(IAgentService.class);
			alertService.dropAlert(httpSession, (Alert) node.getNodeObject(), callback);
		} else if (node instanceof OperatorNode) {
			IAgentServiceAsync optService = GWT.create(IAgentService.class);
			optService.dropOperator(httpSession, (Operator) node.getNodeObject(), callback);
		} else if (node instanceof Backup2Node) {
			IBackup2ServiceAsync bak2Service = GWT.create(IBackup2Service.class);
			bak2Service.dropBackup(httpSession, (Backupset) node.getNodeObject(), cascade, callback);
		} else if (node instanceof CustomTypeNode) {
			ICustomTypeServiceAsync cusTypeService = GWT.create(ICustomTypeService.class);
			cusTypeService.dropCustomType(httpSession, (Type) node.getNodeObject(), cascade, callback);
		} else if (node instanceof UDOperatorNode) {
			IUDOperatorServiceAsync udOperatorService = GWT.create(IUDOperatorService.class);
			udOperatorService.dropUDOperator(httpSession, (UDOperator) node.getNodeObject(), callback);
		} else if (node instanceof UDOperatorOverrideNode) {
			IUDOperatorServiceAsync udOperatorService = GWT.create(IUDOperatorService.class);
			udOperatorService.dropUDOperatorOverride(httpSession, (UDOperatorOverride) node.getNodeObject(), callback);
		} else {
			// deleteNode catches this, shows the message and stops the run.
			throw new RuntimeException("无效的对象类型");
		}
	}

	/**
	 * Updates one row and redraws it; detail holds the throwable's message, or an empty string
	 * when there is no throwable.
	 */
	private void resetDropNodeInfo(DropNode dropNode, int status, Throwable throwable) {
		dropNode.setStatus(status);
		dropNode.setDetail(throwable == null ? "" : throwable.getMessage());
		dropNode.setThrowable(throwable);
		dropNodeTable.refreshElement(dropNode);
	}

	/**
	 * Detaches each successfully dropped node from its parent and leaves parentless nodes alone.
	 * It runs once when a run stops, whether the run finished, stopped on an error or broke off.
	 */
	private void removeNodes() {
		CommonTreeNode parentNode = null;
		for (CommonTreeNode node : shouldRemoveNodeList) {
			parentNode = node.getParentNode();
			if (parentNode != null) {
				parentNode.removeChild(node);
			}
		}
	}

	/**
	 * Text for the schema column: most types expose a Schema object, triggers use their owner
	 * schema, context indexes return a name directly, and overrides take the schema of their
	 * parent operator.
	 */
	private String getObjectSchema(CommonTreeNode node) {
		Object nodeObject = node.getNodeObject();
		if (nodeObject instanceof Table) {
			return ((Table) nodeObject).getSchema().getName();
		} else if (nodeObject instanceof Procedure) {
			return ((Procedure) nodeObject).getSchema().getName();
		} else if (nodeObject instanceof Sequence) {
			return ((Sequence) nodeObject).getSchema().getName();
		} else if (nodeObject instanceof com.norrolix.manager.model.Package) {
			return ((com.norrolix.manager.model.Package) nodeObject).getSchema().getName();
		} else if (nodeObject instanceof Trigger) {
			return ((Trigger) nodeObject).getOwnerSchema().getName();
		} else if (nodeObject instanceof ContextIndex) {
			return ((ContextIndex) nodeObject).getSchemaName();
		} else {
			// Unlisted types, and a null schema from the last three checks, yield an empty string.
			Schema schema = null;
			if (nodeObject instanceof Synonym) {
				schema = ((Synonym) nodeObject).getSchema();
			}
			if (nodeObject instanceof UDOperator) {
				schema = ((UDOperator) nodeObject).getSchema();
			}
			if (nodeObject instanceof UDOperatorOverride) {
				schema = ((UDOperatorOverride) nodeObject).getParent().getSchema();
			}
			return schema != null ? schema.getName() : "";
		}
	}

	/**
	 * True as soon as any selected node is one of the listed types; for example, a sequence plus a
	 * table shows the cascade box, but a sequence alone does not. The chosen value then applies to
	 * every call in the run that takes a cascade argument.
	 */
	protected boolean cascadeEnabled() {
		for (CommonTreeNode node : selectedNodeList) {
			if (node instanceof SchemaNode || node instanceof TableNode || node instanceof ViewNode
					|| node instanceof ColumnNode || node instanceof PrimaryKeyNode || node instanceof ForeignKeyNode
					|| node instanceof CheckConstraintNode || node instanceof UniqueConstraintNode
					|| node instanceof RoleNode || node instanceof UserNode || node instanceof TablePolicyNode
					|| node instanceof DomainNode || node instanceof Backup2Node || node instanceof BackupNode
					|| node instanceof ProfileNode)
				return true;
		}
		return false;
	}

	/**
	 * Requests drop DDL for every selected node at once and builds the page text when the number
	 * of replies, successes and failures together, equals the selection size. For example, with 3
	 * nodes the third reply to arrive, of either kind, triggers setDDL with all three pieces.
	 */
	@Override
	protected void buildDDL() {
		// Starts empty each time buildDDL runs.
		dropddlsql = new ArrayList<String>();
		for (CommonTreeNode node : selectedNodeList) {
			// Each node gets its own callback capturing that node, so a failure entry can name the
			// object.
			AsyncCallback<String> callback = new AsyncCallback<String>() {

				@Override
				public void onFailure(Throwable caught) {
					// A failure is recorded as a message in place of the DDL so the reply count
					// still reaches the selection size.
					dropddlsql.add("获取" + node.getColumnText(0) + "编译DDL语句失败!");
					if (dropddlsql.size() == selectedNodeList.size()) {
						StringBuilder sb = new StringBuilder();
						for (String sql : dropddlsql) {
							sb.append(sql);
						}
						setDDL(sb.toString());
					}
				}

				@Override
				public void onSuccess(String result) {
					// Each successful piece is followed by a blank line to separate statements in
					// the joined text.
					dropddlsql.add(result + "\n" + "\n");
					if (dropddlsql.size() == selectedNodeList.size()) {
						StringBuilder sb = new StringBuilder();
						for (String sql : dropddlsql) {
							sb.append(sql);
						}
						setDDL(sb.toString());
					}
				}
			};
			// Same type dispatch as doDeleteNode but calling the DDL builders; cascade holds the
			// value last read by checkFields, or false if checkFields has not run.
			if (node instanceof SchemaNode) {
				ISchemaServiceAsync schemaService = GWT.create(ISchemaService.class);
				schemaService.buildDropDDL(httpSession, (Schema) node.getNodeObject(), cascade, callback);
			} else if (node instanceof MViewNode) {
				IMViewServiceAsync mvService = GWT.create(IMViewService.class);
				mvService.buildMViewDropDDL(httpSession, (MView) node.getNodeObject(), cascade, callback);
			} else if (node instanceof MViewLogNode) {
				IMViewServiceAsync mvService = GWT.create(IMViewService.class);
				mvService.buildMViewLogDropDDL(httpSession, (MViewLog) node.getNodeObject(), callback);
			} else if (node instanceof ViewNode) {
				IViewServiceAsync viewService = GWT.create(IViewService.class);
				viewService.buildViewDropDDL(httpSession, (View) node.getNodeObject(), cascade, callback);
			} else if (node instanceof TableNode) {
				ITableServiceAsync tableService = GWT.create(ITableService.class);
				tableService.buildTableDropDDL(httpSession, (Table) node.getNodeObject(), cascade, callback);
			} else if (node instanceof ColumnNode) {
				ITableServiceAsync tableService = GWT.create(ITableService.class);
				tableService.buildColumnDropDDL(httpSession, (Column) node.getNodeObject(), cascade, callback);
			} else if (node instanceof ProcedureNode || node instanceof FunctionNode) {
				IProcedureServiceAsync procedureService = GWT.create(IProcedureService.class);
				procedureService.buildDropDDL(httpSession, (Procedure) node.getNodeObject(), callback);
			} else if (node instanceof SequenceNode) {
				ISequenceServiceAsync sequenceService = GWT.create(ISequenceService.class);
				sequenceService.buildDropDDL(httpSession, (Sequence) node.getNodeObject(), callback);
			} else if (node instanceof SynonymNode) {
				ISynonymServiceAsync synonymService = GWT.create(ISynonymService.class);
				synonymService.buildDropDDL(httpSession, (Synonym) node.getNodeObject(), callback);
			} else if (node instanceof TriggerNode) {
				ITriggerServiceAsync triggerService = GWT.create(ITriggerService.class);
				triggerService.buildDropDDL(httpSession, (Trigger) node.getNodeObject(), callback);
			} else if (node instanceof ContextIndexNode) {
				IContextIndexServiceAsync contextIndexService = GWT.create(IContextIndexService.class);
				contextIndexService.buildDropDDL(httpSession, (ContextIndex) node.getNodeObject(), callback);
			} else if (node instanceof DBLinkNode) {
				IDBLinkServiceAsync dbLinkService = GWT.create(IDBLinkService.class);
				dbLinkService.buildDbLinkDropDDL(httpSession, (DBLink) node.getNodeObject(), callback);
			} else if (node instanceof PrimaryKeyNode) {
				PrimaryKey pk = (PrimaryKey) node.getNodeObject();
				ITableServiceAsync tableService = GWT.create(ITableService.class);
				tableService.buildKeyDropDDL(httpSession, pk, cascade, callback);
			} else if (node instanceof ForeignKeyNode) {
				ForeignKey fk = (ForeignKey) node.getNodeObject();
				ITableServiceAsync tableService = GWT.create(ITableService.class);
				tableService.buildKeyDropDDL(httpSession, fk, cascade, callback);
			} else if (node instanceof UniqueConstraintNode) {
				UniqueConstraint uc = (UniqueConstraint) node.getNodeObject();
				ITableServiceAsync tableService = GWT.create(ITableService.class);
				tableService.buildConstraintDropDDL(httpSession, uc, cascade, callback);
			} else if (node instanceof CheckConstraintNode) {
				CheckConstraint cc = (CheckConstraint) node.getNodeObject();
				ITableServiceAsync tableService = GWT.create(ITableService.class);
				tableService.buildConstraintDropDDL(httpSession, cc, cascade, callback);
			} else if (node instanceof IndexNode) {
				ITableServiceAsync tableService = GWT.create(ITableService.class);
				Index index = (Index) node.getNodeObject();
				tableService.buildIndexDropDDL(httpSession, index, callback);
			} else if (node instanceof RoleNode) {
				IRoleServiceAsync roleService = GWT.create(IRoleService.class);
				Role role = (Role) node.getNodeObject();
				roleService.buildRoleDropDDL(httpSession, role, cascade, callback);
			} else if (node instanceof UserNode) {
				IUserServiceAsync userService = GWT.create(IUserService.class);
				User user = (User) node.getNodeObject();
				userService.buildUserDropDDL(httpSession, user, cascade, callback);
			} else if (node instanceof ProfileNode) {
				IProfileServiceAsync profileService = GWT.create(IProfileService.class);
				Profile profile = (Profile) node.getNodeObject();
				profileService.buildDropProfileDDL(httpSession, profile, cascade, callback);
			} else if (node instanceof TimerNode) {
				ITimerServiceAsync timerService = GWT.create(ITimerService.class);
				Timer timer = (Timer) node.getNodeObject();
				timerService.buildDropDDL(httpSession, timer, callback);
			} else if (node instanceof AuditRuleNode) {
				IAuditServiceAsync auditService = GWT.create(IAuditService.class);
				AuditRule rule = (AuditRule) node.getNodeObject();
				auditService.buildAuditRuleDropDDL(httpSession, rule, callback);
			} else if (node instanceof PolicyNode) {
				IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
				policyService.buildPolicyDropDDL(httpSession, (Policy) node.getNodeObject(), callback);
			} else if (node instanceof LabelNode) {
				IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
				policyService.buildLabelDropDDL(httpSession, (Label) node.getNodeObject(), callback);
			} else if (node instanceof LevelNode) {
				IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
				policyService.buildLevelDropDDL(httpSession, (Level) node.getNodeObject(), callback);
			} else if (node instanceof RangeNode) {
				IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
				policyService.buildRangeDropDDL(httpSession, (Range) node.getNodeObject(), callback);
			} else if (node instanceof GroupNode) {
				IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
				policyService.buildGroupDropDDL(httpSession, (Group) node.getNodeObject(), callback);
			} else if (node instanceof TablePolicyNode) {
				IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
				policyService.buildApplyTablePolicyDropDDL(httpSession, (TablePolicy) node.getNodeObject(), cascade,
						callback);
			} else if (node instanceof UserPolicyNode) {
				IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
				policyService.buildApplyUserPolicyDropDDL(httpSession, (UserPolicy) node.getNodeObject(), callback);
			} else if (node instanceof ObjectPolicyNode) {
				IPolicyServiceAsync policyService = GWT.create(IPolicyService.class);
				policyService.buildApplyObjectPolicyDropDDL(httpSession, (ObjectPolicy) node.getNodeObject(), callback);

			} else if (node instanceof PackageNode) {
				IPackageServiceAsync packageService = GWT.create(IPackageService.class);
				packageService.buildPackageDropDDL(httpSession, (com.norrolix.manager.model.Package) node.getNodeObject(),
						cascade, callback);
			} else if (node instanceof DomainNode) {
				IDomainServiceAsync domainService = GWT.create(IDomainService.class);
				domainService.buildDomainDropDDL(httpSession, (Domain) node.getNodeObject(), cascade, callback);
			} else if (node instanceof TableSpaceNode) {
				ITableSpaceServiceAsync tableSpaceService = GWT.create(ITableSpaceService.class);
				tableSpaceService.buildTableSpaceDropDDL(httpSession, (TableSpace) node.getNodeObject(), callback);
			} else if (node instanceof HugeTableSpaceNode) {
				ITableSpaceServiceAsync tableSpaceService = GWT.create(ITableSpaceService.class);
				tableSpaceService.buildHugeTableSpaceDropDDL(httpSession, (HugeTableSpace) node.getNodeObject(),
						callback);
			} else if (node instanceof AliasNode) {
				IAliasServiceAsync aliasService = GWT.create(IAliasService.class);
				aliasService.buildAliasDropDDL(httpSession, (Alias) node.getNodeObject(), callback);
			} else if (node instanceof DirectoryNode) {
				IDirectoryServiceAsync dirServcie = GWT.create(IDirectoryService.class);
				dirServcie.buildDirectoryDropDDL(httpSession, (Directory) node.getNodeObject(), callback);
			} else if (node instanceof ContextNode) {
				IContextServiceAsync contextService = GWT.create(IContextService.class);
				contextService.buildContextDropDDL(httpSession, (Context) node.getNodeObject(), callback);
			} else if (node instanceof BackupNode) {
				// DDL for a plain backup is requested only when DEM.USE_BAK2 is set.
				if (DEM.USE_BAK2) {
					IBackupServiceAsync backupService = GWT.create(IBackupService.class);
					backupService.buildBackupDDL(httpSession, (Backup) node.getNodeObject(), callback);
				}

			} else if (node instanceof JobNode) {
				IAgentServiceAsync jobService = GWT.create(IAgentService.class);
				jobService.buildJobDropDDL(httpSession, (Job) node.getNodeObject(), callback);
			} else if (node instanceof AlertNode) {
				IAgentServiceAsync alertService = GWT.create(IAgentService.class);
				alertService.buildAlertDropDDL(httpSession, (Alert) node.getNodeObject(), callback);
			} else if (node instanceof OperatorNode) {
				IAgentServiceAsync optService = GWT.create(IAgentService.class);
				optService.buildOperatorDropDDL(httpSession, (Operator) node.getNodeObject(), callback);
			} else if (node instanceof Backup2Node) {
				IBackup2ServiceAsync bak2Service = GWT.create(IBackup2Service.class);
				bak2Service.buildBackupDropDDL(httpSession, (Backupset) node.getNodeObject(), cascade, callback);
			} else if (node instanceof CustomTypeNode) {
				ICustomTypeServiceAsync cusTypeService = GWT.create(ICustomTypeService.class);
				cusTypeService.buildDropDDL(httpSession, (Type) node.getNodeObject(), cascade, callback);
			} else if (node instanceof UDOperatorNode) {
				IUDOperatorServiceAsync udOperatorService = GWT.create(IUDOperatorService.class);
				udOperatorService.buildDropDDL(httpSession, (UDOperator) node.getNodeObject(), callback);
			} else if (node instanceof UDOperatorOverrideNode) {
				IUDOperatorServiceAsync udOperatorService = GWT.create(IUDOperatorService.class);
				udOperatorService.buildDropOverrideDDL(httpSession, (UDOperatorOverride) node.getNodeObject(), callback);
			} else {
				// Unlike in doDeleteNode, nothing here catches this exception, so it propagates to
				// the caller of buildDDL.
				throw new RuntimeException("无效的对象类型");
			}
		}
	}
}
