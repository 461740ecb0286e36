/*
 * Deletes the ASM objects passed in one at a time through the async ASM service and shows each
 * object's progress in a table. okPressed starts at dropNodeIndex, and each reply to the shared
 * DropAsyncCallback either moves the index on and sends the next request, or ends the run. At the
 * end of a run, removeNodes takes the objects deleted in that run out of the file table. The
 * dialog closes only when a run finishes with no failures; otherwise the mask is hidden so the
 * user can run it again. Row status codes are 0 waiting, 1 executing, 2 succeeded and 3 failed.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.AsmObj;
import com.norrolix.dem.client.service.dma.IDmAsmService;
import com.norrolix.dem.client.service.dma.IDmAsmServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除ASM对象
 */
public class AsmObjDeleteDialog extends BaseDialog {
	private StaticTextItem text;
	private CommonTable dropNodeTable;
	private CheckboxItem continueWhenErrorItem;

	private List<AsmObj> selectedNodeList;
	/**
	 * Filled only from onSuccess and read by removeNodes; checkFields replaces it with a new list,
	 * so each run removes only its own successes.
	 */
	private List<AsmObj> shouldRemoveNodeList;// 需要移除的对象列表
	/**
	 * Holds one wrapper per selected object, in the same order; dropNodeIndex is used to index
	 * both this list and the table rows built from it.
	 */
	private List<DropAsmObjNode> dropNodeList;
	private boolean continueWhenError;

	/**
	 * One instance serves every request in a run and finds its row through dropNodeIndex, so only
	 * one delete request can be pending at a time.
	 */
	class DropAsyncCallback implements AsyncCallback<Void> {

		@Override
		public void onFailure(Throwable caught) {
			// Setting this keeps the dialog open when a later success finishes the run.
			hasError = true;
			DropAsmObjNode dropNode = (DropAsmObjNode) dropNodeTable
					.getElement(dropNodeIndex);
			// 更新节点信息(3:失败)
			resetDropNodeInfo(dropNode, 3, caught);
			// When the checkbox is unchecked, the run stops at the first failure and later rows
			// keep their current status.
			if (continueWhenError) {
				// 遇到错误时的处理结束，继续执行
				// 删除下一个对象
				dropNodeIndex++;
				if (dropNodeIndex < dropNodeList.size()) {
					dropNode = (DropAsmObjNode) dropNodeTable
							.getElement(dropNodeIndex);
					deleteNode(dropNode, callback);
				} else {
					removeNodes();
					hideMask();// 执行完毕,隐藏屏蔽
				}
			} else {
				// 结束执行，不在继续
				removeNodes();
				hideMask();// 执行完毕,隐藏屏蔽
			}
		}

		@Override
		public void onSuccess(Void result) {
			// 更新节点信息
			DropAsmObjNode dropNode = (DropAsmObjNode) dropNodeTable
					.getElement(dropNodeIndex);
			// Only confirmed deletions are queued for removal from the file table.
			shouldRemoveNodeList.add(dropNode.getNode());
			// 更新界面节点信息(2:成功)
			resetDropNodeInfo(dropNode, 2, null);

			// 删除下一个对象
			dropNodeIndex++;
			if (dropNodeIndex < dropNodeList.size()) {
				dropNode = (DropAsmObjNode) dropNodeTable
						.getElement(dropNodeIndex);
				deleteNode(dropNode, callback);
			} else {
				removeNodes();
				if (!hasError) {// 执行成功无异常退出，其他情况均不退出
					destroy();// 执行完毕,销毁对话框
				} else {
					hideMask();// 执行完毕,隐藏屏蔽
				}
			}
		}

		/**
		 * deleteNode calls this for rows that already succeeded or are executing, so they are
		 * skipped without a request. For example, if rows 0 and 1 succeeded and row 2 failed, a
		 * second OK starts again at 0, skips rows 0 and 1 here, and retries row 2.
		 */
		public void onContinue() {
			// 删除下一个对象
			dropNodeIndex++;
			if (dropNodeIndex < dropNodeList.size()) {
				DropAsmObjNode dropNode = (DropAsmObjNode) dropNodeTable
						.getElement(dropNodeIndex);
				deleteNode(dropNode, callback);
			} else {
				removeNodes();
				if (!hasError) {// 执行成功无异常退出，其他情况均不退出
					destroy();// 执行完毕,销毁对话框
				} else {
					hideMask();// 执行完毕,隐藏屏蔽
				}
			}
		}

		/**
		 * Ends the run without moving to the next row.
		 */
		public void onBreak() {
			removeNodes();
			// 结束执行，不在继续
			hideMask();// 执行完毕,隐藏屏蔽
		}
	}

	/**
	 * The row whose request is pending; checkFields resets it to 0 for each run.
	 */
	private int dropNodeIndex = 0;
	private boolean hasError = false;
	private DropAsyncCallback callback = null;
	private String asmId;
	//文件列表
	private CommonTable fileTv;

	public AsmObjDeleteDialog(String asmId, CommonTable fileTv,
			List<AsmObj> selectedNodeList) {
		this.asmId = asmId;
		this.selectedNodeList = selectedNodeList;
		this.fileTv = fileTv;
		dropNodeList = new ArrayList<DropAsmObjNode>();
		for (AsmObj node : this.selectedNodeList) {
			dropNodeList.add(new DropAsmObjNode(node));
		}
	}

	@Override
	protected String getDialogTitle() {
		return "刪除ASM对象";
	}


	@Override
	protected void createDialogArea(VLayout layout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setPadding(6);
		form.setCellPadding(4);
		layout.addMember(form);

		form.setTitleAlign(Alignment.LEFT);

		text = new StaticTextItem();
		text.setShowTitle(false);
		text.setColSpan(2);
		text.setWidth("*");
		text.setAlign(Alignment.LEFT);
		// Shows only the total, for example "所有对象: 共3" for three selected objects.
		text.setValue(new StringBuilder("所有对象: 共")
				.append(selectedNodeList.size()).toString());

		dropNodeTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { " ", "对象名", "对象类型", "完整路径", "状态", "消息" };
			};

			@Override
			public String getColumnText(Object element, int column) {
				DropAsmObjNode dropNode = (DropAsmObjNode) element;
				AsmObj node = dropNode.getNode();
				String str = "";
				switch (column) {
				case 0:
					str = Images.WAITING;
					break;
				case 1:
					str = node.getName();
					break;
				case 2:
					str = node.getTypeStr();
					break;
				case 3:
					str = node.getPath();
					break;
				case 4:
					str = dropNode.getStatusDesc();
					break;
				case 5:
					// The link text appears only for failed rows, matching the click handler
					// below.
					if (dropNode.getStatus() == 3) {
						str = "详细信息";
					}
					break;
				}
				return str;
			}

			// Uses a fixed 25 px width for the icon column and 55 px for the message link, while
			// name and path share the remaining width.
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					return 25;
				} else if (columnIndex == 1 || columnIndex == 3) {
					return "*";
				} else if (columnIndex == 5) {
					return 55;
				} else {
					return super.getColumnWidthCommon(columnIndex);
				}
			};
			
			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				if (columnIndex == 0) {
					return ListGridFieldType.IMAGE;

				} else if (columnIndex == 5) {
					return ListGridFieldType.LINK;
				}
				return super.getColumnType(columnIndex);
			}

			// Picks the status icon from the row status; any other status gives no image.
			@Override
			protected String getColumnImage(Object element, int columnIndex) {
				String image = null;
				DropAsmObjNode dropNode = (DropAsmObjNode) element;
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

			@Override
			protected void onSingleClick(Object element, int rowNum,
					int columnNum) {
				DropAsmObjNode dropNode = (DropAsmObjNode) element;
				AsmObj dbObject = dropNode
						.getNode();
				// Opens the stored exception only when the message link of a failed row is
				// clicked.
				if (columnNum == 5
						&& dropNode.getStatus() == 3) {
					SimpleMessageDialog.openErrorDialog(new StringBuilder(
							"删除(").append(dbObject.getName()).append(")失败!")
							.toString(), dropNode.getThrowable());
				}
			}
		};
		dropNodeTable.setWidth100();
		dropNodeTable.setHeight100();
		CanvasItem canvasItem = new CanvasItem();
		canvasItem.setShowTitle(false);
		canvasItem.setColSpan(2);
		canvasItem.setWidth("*");
		canvasItem.setHeight("*");
		canvasItem.setCanvas(dropNodeTable);

		continueWhenErrorItem = new CheckboxItem();
		continueWhenErrorItem.setTitle("出错后继续");
		continueWhenErrorItem.setShowTitle(false);
		continueWhenErrorItem.setColSpan(2);
		continueWhenErrorItem.setWidth("*");

		form.setFields(new FormItem[] { text, canvasItem,
				continueWhenErrorItem });
	}

	@Override
	protected void initDialog() {
		// Passes rows in dropNodeList order so that table indexes match dropNodeIndex.
		dropNodeTable.setElements(dropNodeList
				.toArray(new DropAsmObjNode[0]));
	}

	@Override
	public void disableButtonsAndShowWaiting() {
		// 显示正在执行,请等待...
		showMask();
	}

	@Override
	protected void okPressed() {
		// Uses a new callback for each run, starting from the index set by checkFields.
		callback = new DropAsyncCallback();
		DropAsmObjNode dropNode = (DropAsmObjNode) dropNodeTable
				.getElement(dropNodeIndex);
		deleteNode(dropNode, callback);
	}

	@Override
	protected boolean checkFields() {
		// Resets the run state before each run so that the previous run's index, errors and
		// removals do not carry over.
		dropNodeIndex = 0;
		hasError = false;
		shouldRemoveNodeList = new ArrayList<AsmObj>(
				selectedNodeList.size());
		continueWhenError = continueWhenErrorItem.getValueAsBoolean();
		return true;
	}

	protected void deleteNode(DropAsmObjNode dropNode,
			final DropAsyncCallback callback) {
		// 节点已经是成功(2)或正在处理(1)状态，直接continue
		if (dropNode.getStatus() == 2
				|| dropNode.getStatus() == 1) {
			// The callback moves the index on, so skipped rows still move the chain forward or end
			// it.
			callback.onContinue();
			return;
		}
		// 更新节点信息
		resetDropNodeInfo(dropNode, 1, null);
		// The row is marked executing and redrawn before the request is sent.
		AsmObj node = dropNode.getNode();
		// 删除对象
		IDmAsmServiceAsync asmService = GWT
				.create(IDmAsmService.class);
		// The reply goes to callback, which continues the chain.
		asmService.deleteAsmObj(asmId, node, callback);
	}

	private void resetDropNodeInfo(DropAsmObjNode dropNode, int status,
			Throwable e) {
		dropNode.setStatus(status);
		// On success or when marked executing, the message is cleared to an empty string.
		dropNode.setDetail(e == null ? "" : e.getMessage());
		dropNode.setThrowable(e);
		// Redraws the row so that the icon, status and link show the new state.
		dropNodeTable.refreshElement(dropNode);
	}

	private void removeNodes() {
		// Removes only the objects deleted in this run from the file list table.
		for (AsmObj node : shouldRemoveNodeList) {
			fileTv.removeElement(node);
		}
	}
}
