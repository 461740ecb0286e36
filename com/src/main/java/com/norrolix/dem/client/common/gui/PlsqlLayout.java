/*
 * Shows a PL/SQL text in a read-only CodeMirror editor beside a tree of its structure, and selects
 * the matching editor range when a tree node is clicked. The constructor builds both panes through
 * init, loading initSql into the editor. The public refreshSqlTree sends the editor's current text
 * and typeName to the hyperlink service, and the returned PlsqlTreeNode is copied recursively into
 * CPlsqlTreeNode wrappers under a fixed root. The JavaScript function from
 * exportCodeMirrorTextChangeFn can be registered as a CodeMirror change handler, which triggers
 * that refresh after a short delay.
 */
package com.norrolix.dem.client.common.gui;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.PlsqlTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.ISqlHyperlinkService;
import com.norrolix.dem.client.service.dbtool.manager.ISqlHyperlinkServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.List;

public class PlsqlLayout extends Layout {
	private CodeMirror codeMirror;
	private int startLine;
	private int endLine;
	private CommonTree sqlTree;
	private String typeName = "";
	private String initSql;
	/**
	 * Unique per instance and used to build the editor's element id, so two layouts on one page
	 * get distinct editors.
	 */
	private String plsqlLayoutGeneratorId = CIDGenerator.generate();
	private HttpSession httpSession;
	private HLayout workspaceLayout;
	private HLayout codeMirrorLayout;

	/**
	 * Asynchronous RPC proxy; every refresh goes through it, and results arrive later in
	 * callbacks, not in the calling method.
	 */
	private ISqlHyperlinkServiceAsync sqlHyperlinkService = GWT.create(ISqlHyperlinkService.class);

	public PlsqlLayout(HttpSession httpSession, String initSql, String typeName) { 
		this.httpSession = httpSession;
		this.initSql = initSql;
		this.typeName = typeName;
		init();
	}

	private void init() {
		workspaceLayout = new HLayout();
		workspaceLayout.setWidth100();
		workspaceLayout.setHeight100();
		workspaceLayout.setPadding(0);

		// Tree pane on the left; a single click on a node moves the editor selection to that
		// node's source range.
		sqlTree = new CommonTree() {
			//不显示表头
			@Override
			protected boolean showColumnHeader() {
				return false;
			}

			@Override
			protected void onSingleClick(RecordClickEvent event) {
				// Every record in this tree is a CPlsqlTreeNode wrapping a PlsqlTreeNode, because
				// init and addTreeNodes create only that kind.
				CPlsqlTreeNode treeNode = (CPlsqlTreeNode) event.getRecord();
				PlsqlTreeNode plsqlTreeNode = (PlsqlTreeNode) treeNode.getNodeObject();
				// A non-null, non-empty position array must hold at least four entries; nodes
				// without positions leave the selection unchanged.
				if (plsqlTreeNode.getLineAndColIndex() != null && plsqlTreeNode.getLineAndColIndex().length != 0) {
					//0行 1列 2行 3列
					codeMirror.setSelection(plsqlTreeNode.getLineAndColIndex()[0], plsqlTreeNode.getLineAndColIndex()[1],
							plsqlTreeNode.getLineAndColIndex()[2], plsqlTreeNode.getLineAndColIndex()[3]);
				}
			}

		};
		sqlTree.setCanDrag(false);
		sqlTree.setCanAcceptDrop(false);
		sqlTree.setShowResizeBar(true);
		sqlTree.setWidth("40%");
		// The root wraps an empty PlsqlTreeNode and is kept for the layout's lifetime; refreshes
		// replace only its children.
		CPlsqlTreeNode cRootNode = new CPlsqlTreeNode(sqlTree, null, new PlsqlTreeNode());
		sqlTree.setRoot(cRootNode);
		workspaceLayout.addMember(sqlTree);

		codeMirrorLayout = new HLayout();
		codeMirrorLayout.setOverflow(Overflow.HIDDEN);
		codeMirrorLayout.setWidth("60%");
		codeMirrorLayout.setHeight100();
		codeMirrorLayout.setPadding(0);

		DynamicForm form = new DynamicForm();
		form.setHeight100();
		form.setWidth100();
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(2);
		form.setPadding(0);
		// The form and the wrapping layout are passed to the editor together with an id made
		// unique by plsqlLayoutGeneratorId.
		codeMirror = new CodeMirror("code_mirror_" + plsqlLayoutGeneratorId, new Canvas[] { form, codeMirrorLayout });
		codeMirror.setShowTitle(false);
		codeMirror.setReLoadCursor(true);
		codeMirror.setShowLineNum(true);
		codeMirror.setStyleActiveLine(true);
		codeMirror.setShowBorder(false);
		codeMirror.setText(initSql);
		// The text is set before the editor is made read-only, so users can browse the source but
		// not change it here.
		codeMirror.setReadOnly(true);
		codeMirror.setColSpan(2);
		form.setItems(new FormItem[] { codeMirror });
		codeMirrorLayout.addMember(form);
		workspaceLayout.addMember(codeMirrorLayout);
		addMember(workspaceLayout);
	}

	/**
	 * Rebuilds the tree from a server result: it clears the old children, then adds each child of
	 * result in order, and the result node itself never appears. A null result leaves the tree
	 * empty.
	 */
	private void refreshSqlTree(PlsqlTreeNode result) {
		sqlTree.getRoot().removeChildren();
		// Redrawing right after clearing shows an empty tree even when nothing is added
		// afterwards.
		sqlTree.redraw();
		if (result != null) {
			List<PlsqlTreeNode> treeNodeList = result.getChildNodes();
			for (int i = 0; i < treeNodeList.size(); i++) {
				addTreeNodes(treeNodeList.get(i), (CPlsqlTreeNode) sqlTree.getRoot());
			}
		}
		sqlTree.redraw();
	}

	/**
	 * Depth-first copy that keeps sibling order; each PlsqlTreeNode gets one wrapper attached to
	 * cParentNode before its own children are added beneath it.
	 */
	private void addTreeNodes(PlsqlTreeNode node, CPlsqlTreeNode cParentNode) {
		CPlsqlTreeNode cRootNode = new CPlsqlTreeNode(cParentNode, node);
		cParentNode.addChild(cRootNode);
		List<PlsqlTreeNode> treeNodeList = node.getChildNodes();
		for (int i = 0; i < treeNodeList.size(); i++) {
			addTreeNodes(treeNodeList.get(i), cRootNode);
		}
	}

	public void refreshSqlTree() {
		// Parses whatever text the editor holds now, not initSql, so later text changes are
		// reflected.
		sqlHyperlinkService.getPlsqlTreeNode(httpSession, codeMirror.getText(), typeName, new AsyncCallback<PlsqlTreeNode>() {

			@Override
			public void onSuccess(PlsqlTreeNode result) {
				// Empty or missing results return early, so the tree keeps its previous contents
				// instead of being cleared.
				if (result == null || result.getChildNodes().size() == 0) {
					return;
				}
				refreshSqlTree(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("分析PLSQL结构失败!", caught);
			}
		});

	}

	/**
	 * Returns a change handler that does nothing while the page-level needReLoadCursor flag is
	 * set. On an empty document it refreshes at once. Otherwise it walks up from the cursor line,
	 * stopping at an empty line, to find a line made only of CREATE or CREATE OR REPLACE. It then
	 * walks down to a line made only of slashes. If a CREATE line was found, it stores both line
	 * numbers in startLine and endLine after 200 ms and refreshes the tree. endLine stays -1 when
	 * no slash line appears.
	 */
	public native JavaScriptObject exportCodeMirrorTextChangeFn() /*-{
		var _t = this;
		var fn = function(cm, changed) {
			if ($wnd.needReLoadCursor) {
				return;
			}
			var cursor = cm.getCursor();
			var lineCount = cm.lineCount();
			var startLineNumber = -1;
			var endLineNumber = -1;
			if (lineCount === 0) {
				_t.@com.norrolix.dem.client.common.gui.PlsqlLayout::refreshSqlTree()();
				return;
			}
			for (var i = cursor.line; i > 0; i--) {
				var lineText = cm.getLine(i);
				if (!lineText) {
					break;
				}
				lineText = lineText.toUpperCase();
				//create or create or replace  
				if (/^[ ]*CREATE[ ]+(OR[ ]+REPLACE[ ]+)?$/.test(lineText)) {
					startLineNumber = i;
					break;
				}
			}

			if (startLineNumber != -1) {
				for (var i = cursor.line; i < lineCount; i++) {
					var lineText = cm.getLine(i);
					if (!lineText) {
						break;
					}
					if (/^[ ]*[\/]+[ ]*$/.test(lineText)) {
						endLineNumber = i;
						break;
					}
				}
			}

			if (startLineNumber != -1) {
				//ms
				var timeout = setTimeout(function() {
					var startLine = startLineNumber;
					var endLine = endLineNumber;
					_t.@com.norrolix.dem.client.common.gui.PlsqlLayout::startLine = startLine;
					_t.@com.norrolix.dem.client.common.gui.PlsqlLayout::endLine = endLine;
					_t.@com.norrolix.dem.client.common.gui.PlsqlLayout::refreshSqlTree()();
					//clear timeout
					clearTimeout(timeout);
				}, 200);
			}
		};
		return fn;
	}-*/;

	/**
	 * Tree node wrapper that takes its label and icon from the PlsqlTreeNode it holds.
	 */
	static class CPlsqlTreeNode extends CommonTreeNode {

		public CPlsqlTreeNode(CommonTree tree, CommonTreeNode parentNode, PlsqlTreeNode nodeObject) {
			super(tree, parentNode, nodeObject);
		}

		public CPlsqlTreeNode(CommonTreeNode parentNode, PlsqlTreeNode nodeObject) {
			super(parentNode, nodeObject);
		}

		@Override
		public String getColumnText(int columnIndex) {
			return ((PlsqlTreeNode) nodeObject).getName();
		}

		@Override
		public boolean hasLoad() {
			return true;
		}

		@Override
		public boolean hasChild() {
			if (getChildNodes().size() > 0) {
				return true;
			}
			return false;
		}

		@Override
		public String getNodeImage() {
			Object obj = getNodeObject();
			PlsqlTreeNode plsqlTreeNode = (PlsqlTreeNode) obj;
			if (plsqlTreeNode.getType() == 6) {
				return Images.PACKAGE;
			}
			if (plsqlTreeNode.getType() == 1) {
				return Images.FUNCTION;
			}
			if (plsqlTreeNode.getType() == 2) {
				return Images.PROCEDURE;
			}
			if (plsqlTreeNode.getType() == 3) {
				return Images.PROCEDURE_PARAMETER;
			}
			if (plsqlTreeNode.getType() == 4) {
				return Images.PROCEDURE_RETURN;
			}
			if (plsqlTreeNode.getType() == 5) {
				return Images.VARIABLE_VIEW;
			}
			if (plsqlTreeNode.getType() == 7) {
				return Images.SQL;
			}
			return super.getNodeImage();
		}
	}

	public void selectInnerObjectNode(String innerObjectName) {
		if (CStringUtil.isNotEmpty(innerObjectName)) {
			//查找第一层及其子节点
			outter: for (CommonTreeNode node : sqlTree.getRoot().getChildNodes()) {
				if (CStringUtil.equalsIgnoreCase(innerObjectName, node.getName())) {
					return;
				} else if (node.hasChild()) {
					for (CommonTreeNode subNode : node.getChildNodes()) {
						if (CStringUtil.equalsIgnoreCase(innerObjectName, subNode.getName())) {
							return;
						}
					}
					continue outter;
				}
			}
		}
	}
}
