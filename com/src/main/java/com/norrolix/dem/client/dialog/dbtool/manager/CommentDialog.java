/*
 * Lets the user edit the comment of a column, view or table chosen in the tool tree, and saves it
 * through the remote comment service. The constructor takes the object and session from the tree
 * node, and createDialogArea shows the old comment as the starting text. checkFields must run
 * before okPressed, because it fills comment from the text area. okPressed closes at once when
 * nothing changed. Otherwise it puts the new comment on the local model and sends it to the
 * server, and it closes only when the call succeeds.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.ICommentService;
import com.norrolix.dem.client.service.dbtool.manager.ICommentServiceAsync;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.View;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 注释对话框
 * 
 */
public class CommentDialog extends BaseDialog {
	/**
	 * One async proxy made by GWT.create and shared by every instance of the dialog.
	 */
	private static final ICommentServiceAsync commentService = (ICommentServiceAsync) GWT.create(ICommentService.class);
	private TextAreaItem commentTextItem;
	private DatabaseObject dbobj;
	private HttpSession httpSession;
	protected String comment;
	private String orgComment;
	/**
	 * With a null treeNode, dbobj and httpSession stay null, and the service call still receives
	 * those nulls.
	 */
	public CommentDialog(ToolTreeNode treeNode, String orgComment) {
		super(0);
		this.orgComment = orgComment;
		if (treeNode != null) {
			this.dbobj = (DatabaseObject) treeNode.getNodeObject();
			this.httpSession = treeNode.getHttpSession();
		}
	}
	@Override
	protected String getDialogImg() {
		return Images.COMMIT;
	}
	@Override
	protected String getDialogTitle() {
		return "注释";
	}
	@Override
	protected int getDialogSize() {
		return 1;
	}
	@Override
	protected void createDialogArea(VLayout mainVlayout) {
		commentTextItem = new TextAreaItem();
		commentTextItem.setShowTitle(false);
		commentTextItem.setColSpan(2);
		commentTextItem.setWidth("*");
		commentTextItem.setHeight("*");
		// Fills the editor with the existing comment, so an unchanged text can be detected in
		// okPressed.
		commentTextItem.setValue(orgComment);// 设置初始值
		DynamicForm commentForm = new DynamicForm();
		commentForm.setPadding(6);
		commentForm.setCellPadding(4);
		commentForm.setTitleAlign(Alignment.LEFT);
		commentForm.setWidth100();
		commentForm.setHeight100();
		commentForm.setFields(new FormItem[] { commentTextItem });
		mainVlayout.addMember(commentForm);
	}
	@Override
	protected void okPressed() {
		// Compares the original comment with the trimmed text taken in checkFields, and skips the
		// server call when they match.
		if (CStringUtil.equals(orgComment, comment)) {
			destroy();
			return;
		}
		// 设置模型对象注释
		if (dbobj instanceof Column) {
			// The instanceof tests run in order and the first match wins; any other object type
			// reaches the service without a local update.
			Column column = (Column) dbobj;
			column.getSqlColumn().setComment(comment);
		} else if (dbobj instanceof View) {
			View view = (View) dbobj;
			view.setComment(comment);
		} else if (dbobj instanceof Table) {
			Table table = (Table) dbobj;
			table.setComment(comment);
		}
		// The local model already holds the new comment before this call returns.
		commentService.setComment(httpSession, dbobj, comment, new AsyncCallback<Void>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("设置注释失败!", caught);
				// On failure the dialog stays open with its buttons re-enabled, so the user can
				// retry or cancel.
				enableButtonsAndHideWaiting();
			}
			@Override
			public void onSuccess(Void result) {
				destroy();
			}
		});
	}
	@Override
	protected boolean checkFields() {
		// Always accepts the input; its only work is to store the trimmed text for okPressed.
		comment = CStringUtil.trimToEmpty(commentTextItem.getValueAsString());
		return true;
	}
}
