/*
 * Shows one debug source in a CodeMirror editor placed in a form: either a database object's debug
 * SQL, read-only, or, when isDebugPanel is set, an editable anonymous-block template. The owning
 * SQLDebugSQLPanel does the breakpoint bookkeeping and calls back into redrawBreakPoint,
 * removeBreakPoint, redrawStack and removeStack to paint gutter markers. BreakPoint line numbers
 * are 1-based while the editor's are 0-based, so every call to the editor subtracts one. Tree
 * nodes dropped on the form go to the owner to open more panels. A right-click menu toggles
 * breakpoints, opens objects, or reloads the object from the server and puts its breakpoints back
 * on the same lines.
 */
package com.norrolix.dem.client.panel.dbtool.manager.debug;

import com.norrolix.common.codemirror.CodeMirrorLoadHandle;
import com.norrolix.common.codemirror.CodeMirrorUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.BreakPointImageHandle;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.util.CDDSUtil;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.preference.SQLEditPreference;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.ISqlDebugServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.BreakPoint;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.DebugDatabaseObject;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArrayInteger;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.EventHandler;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.DropEvent;
import com.smartgwt.client.widgets.events.DropHandler;
import com.smartgwt.client.widgets.events.ShowContextMenuEvent;
import com.smartgwt.client.widgets.events.ShowContextMenuHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import java.util.ArrayList;
import java.util.List;

public class SQLDebugSQLPartPanel extends VLayout {

	public static final String SQL_DEBUG_SQL_PART_PANEL_PREFIX = "sql_debug_sql_part_panel_";

	private SQLDebugSQLPanel sqlDebugSQLPanel;

	private DynamicForm form;

	/**
	 * 代码编辑器
	 */
	private CodeMirror codeMirror;

	private HttpSession httpSession;

	/**
	 * 被调试对象
	 */
	private DebugDatabaseObject debugObject;

	/**
	 * Breakpoints for this panel, each with a 1-based line number, as the context-menu toggle
	 * compares them with the 0-based cursor line plus one.
	 */
	private List<BreakPoint> breakPointList = new ArrayList<BreakPoint>();

	private HLayout sqlDebugPartLayout;

	/**
	 * True for the scratch panel that holds an editable call block rather than an object's source;
	 * it also makes getPanelName return "DEBUG".
	 */
	private boolean isDebugPanel;

	private ISqlDebugServiceAsync sqlDebugService;

	private Menu contextMenu;

	public SQLDebugSQLPartPanel(SQLDebugSQLPanel sqlDebugSQLPanel, HttpSession httpSession,
			DebugDatabaseObject debugObject) {

		this(sqlDebugSQLPanel, httpSession, debugObject, false);
	}

	public SQLDebugSQLPartPanel(SQLDebugSQLPanel sqlDebugSQLPanel, HttpSession httpSession,
			DebugDatabaseObject debugObject, boolean isDebugPanel) {
		this.sqlDebugSQLPanel = sqlDebugSQLPanel;
		this.httpSession = httpSession;
		this.debugObject = debugObject;
		this.isDebugPanel = isDebugPanel;
		// The owner must already be attached to a debug panel that exposes the service, because it
		// is read here, before createPanel builds the editor.
		this.sqlDebugService = sqlDebugSQLPanel.getSqlDebugPanel().getSqlDebugService();
		createPanel();
	}

	/**
	 * Maps the debug object type to an icon constant, for example type 2 gives Images.PROCEDURE;
	 * any type outside 1 to 5 gives an empty string.
	 */
	public String getPanelImage() {
		String imageStr = "";
		switch (debugObject.getDebugObjType()) {
		case 1:
			imageStr = Images.FUNCTION;
			break;
		case 2:
			imageStr = Images.PROCEDURE;
			break;
		case 3:
			imageStr = Images.PACKAGE;
			break;
		case 4:
			imageStr = Images.CLASS;
			break;
		case 5:
			imageStr = Images.TRIGGER;
			break;
		default:
			break;
		}
		return imageStr;
	}

	public void setHttpSession(HttpSession httpSession) {
		this.httpSession = httpSession;
	}

	private void createPanel() {
		sqlDebugPartLayout = new HLayout();
		sqlDebugPartLayout.setOverflow(Overflow.HIDDEN);
		sqlDebugPartLayout.setWidth100();
		sqlDebugPartLayout.setHeight100();

		form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setPadding(0);
		form.setCellPadding(0);
		codeMirror = new CodeMirror("code_mirror_" + CIDGenerator.generate(), new Canvas[] { form, sqlDebugPartLayout });
		// Only the debug panel may be edited; object source is shown read-only.
		codeMirror.setReadOnly(!isDebugPanel);
		codeMirror.setGutterType(2);
		codeMirror.setShowTitle(false);
		codeMirror.setReLoadCursor(true);
		SQLEditPreference sqlEditPreference = DEM.preference.getSqlEditPreference();
		codeMirror.setShowLineNum(sqlEditPreference.isShowLineNum());
		codeMirror.setStyleActiveLine(sqlEditPreference.isShowLinghtLine());
		codeMirror.setShowBorder(false);
		codeMirror.setColSpan(2);
		// The debug panel gets its template at once, while object SQL is set in a one-time load
		// handler, after the editor has loaded.
		if (isDebugPanel) {
			codeMirror.setText(getDebugInitCallSQL());
		} else {
			codeMirror.addOnceLoadHandle(new CodeMirrorLoadHandle() {

				@Override
				public void handle() {
					codeMirror.setText(debugObject.getDebugSql());
				}
			});
		}

		// Runs on every load, not just the first, so the owner can redraw this panel's breakpoints
		// and other state each time the editor is rebuilt.
		codeMirror.addLoadHandle(new CodeMirrorLoadHandle() {

			@Override
			public void handle() {
				sqlDebugSQLPanel.redrawCurPanelAllInfo(SQLDebugSQLPartPanel.this, false, -1);
			}
		});
		form.setItems(new FormItem[] { codeMirror });

		form.setCanAcceptDrop(true);
		form.addDropHandler(new DropHandler() {

			public void onDrop(DropEvent event) {
				Canvas target = EventHandler.getDragTarget();
				if (target instanceof CommonTree) {
					CommonTree tree = (CommonTree) target;
					Record[] records = tree.getDragData();
					for (Record record : records) {
						if (record instanceof ToolTreeNode) {
							ToolTreeNode treeBode = (ToolTreeNode) record;
							HttpSession treeNodeHttpSession = treeBode.getHttpSession();
							// A dropped node counts as the same connection only when both the
							// database host and the port match this panel's session.
							boolean isSameHttpSesion = (treeNodeHttpSession.getDbSessionHost().equals(httpSession
									.getDbSessionHost()) && treeNodeHttpSession.getDbSessionPort().equals(
									httpSession.getDbSessionPort()));
							if (!isSameHttpSesion) {
								SimpleMessageDialog.openWarning("非此数据库连接的相关数据库对象，请重新选择!");
								// The first node from another connection shows a warning and stops
								// the whole drop, so the records after it are not handled.
								return;
							}
							Object obj = treeBode.getNodeObject();
							if (obj != null && obj instanceof DatabaseObject) {
								// Objects that CSQLUtil does not accept as debuggable end the drop
								// without a message.
								if (!CSQLUtil.isDebugObj((DatabaseObject) obj)) {
									return;
								}
								sqlDebugSQLPanel.addSQLPartPanel((DatabaseObject) obj);
							}
						}
					}
				}
			}
		});

		form.addShowContextMenuHandler(new ShowContextMenuHandler() {

			public void onShowContextMenu(ShowContextMenuEvent event) {
				// Cancelling the event suppresses the browser's own menu; the replacement is built
				// and shown anew on every right-click.
				event.cancel(); // 屏蔽原生右击事件
				contextMenu = getSQLEditContextMenu();
				// Under IE the menu is moved to the mouse position read through CDDSUtil after it
				// has been shown.
				if (SC.isIE()) {
					JsArrayInteger point = CDDSUtil.getMousePoint();
					contextMenu.setLeft(point.get(0));
					contextMenu.setTop(point.get(1));
				}
			}
		});

		sqlDebugPartLayout.addMember(form);
		addMember(sqlDebugPartLayout);

	}

	public CodeMirror getCodeMirror() {
		return codeMirror;
	}

	private Menu getSQLEditContextMenu() {
		MenuItem separator = new MenuItem();
		separator.setIsSeparator(true);

		Menu contextMenu = new Menu();
		List<MenuItem> menuItemList = new ArrayList<MenuItem>();
		final MenuItem breakPointMenuItem = new MenuItem("添加/删除断点");
		menuItemList.add(breakPointMenuItem);
		breakPointMenuItem.addClickHandler(new ClickHandler() {

			public void onClick(MenuItemClickEvent event) {
				// The cursor line is 0-based, so a breakpoint on the fifth line (index 4) is found
				// by matching getLineNum() against 5; the owner receives the 0-based index either
				// way.
				int lineNum = codeMirror.getCursor()[0];

				boolean hasBreakPoint = false;
				for (BreakPoint tmpBreakPoint : breakPointList) {
					if (tmpBreakPoint.getLineNum() == (lineNum + 1)) {
						hasBreakPoint = true;
						break;
					}
				}
				if (hasBreakPoint) {
					sqlDebugSQLPanel.removeBreakPoint(SQLDebugSQLPartPanel.this, lineNum);
				} else {
					sqlDebugSQLPanel.addBreakPoint(SQLDebugSQLPartPanel.this, lineNum);
				}
			}
		});

		menuItemList.add(separator);
		final MenuItem selectObjMenuItem = new MenuItem("打开对象");
		menuItemList.add(selectObjMenuItem);
		selectObjMenuItem.addClickHandler(new ClickHandler() {

			public void onClick(MenuItemClickEvent event) {
				sqlDebugSQLPanel.openDebugObjectChooseDialog();
			}
		});

		final MenuItem refreshObjMenuItem = new MenuItem("刷新对象");
		menuItemList.add(refreshObjMenuItem);
		refreshObjMenuItem.addClickHandler(new ClickHandler() {

			public void onClick(MenuItemClickEvent event) {
				// Reloads the object from the server; the callback clears the old breakpoints,
				// swaps in the new source, and re-adds breakpoints on the same line numbers.
				sqlDebugService.getDebugDatabaseObject(httpSession, debugObject.getDatabaseObject(), null,
						new AsyncCallback<DebugDatabaseObject>() {

							public void onFailure(Throwable caught) {
								com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取调试对象信息失败!", caught);
							}

							public void onSuccess(DebugDatabaseObject result) {
								// Iterating over an array copy keeps the loop unaffected by any
								// change that removeBreakPoint makes to breakPointList.
								BreakPoint[] bpArr = breakPointList.toArray(new BreakPoint[breakPointList.size()]);
								List<Integer> linuNumList = new ArrayList<Integer>();
								for (BreakPoint tmpBreakPoint : bpArr) {
									sqlDebugSQLPanel.removeBreakPoint(SQLDebugSQLPartPanel.this, tmpBreakPoint);
									linuNumList.add(tmpBreakPoint.getLineNum());
								}
								debugObject = result;
								// Re-registers the new object in the owner's map under this
								// panel's name, replacing the entry for the old object.
								sqlDebugSQLPanel.getDebugObjMap().put(getPanelName(), debugObject);
								codeMirror.setText(debugObject.getDebugSql());
								for (Integer lineNum : linuNumList) {
									sqlDebugSQLPanel.addBreakPoint(SQLDebugSQLPartPanel.this, lineNum - 1);
								}
								sqlDebugSQLPanel.getSqlDebugPanel().getSqlDebugToolPanel()
										.refreshBreakPoint(sqlDebugSQLPanel.getBreakPointList());
							}
						});
			}
		});

		// A breakpoint can't be toggled from a blank line, so the item is disabled when the cursor
		// line is empty.
		int cursorLine = codeMirror.getCursor()[0];
		if (CStringUtil.isEmpty(codeMirror.getLineString(cursorLine))) {
			breakPointMenuItem.setEnabled(false);
		}
		// Reloading is blocked for the debug panel, which has no server object, and whenever the
		// owner reports that it is initialized.
		if (sqlDebugSQLPanel.isInited() || isDebugPanel) {
			refreshObjMenuItem.setEnabled(false);
		}
		contextMenu.setData(menuItemList.toArray(new MenuItem[menuItemList.size()]));

		contextMenu.showContextMenu();

		return contextMenu;
	}

	/**
	 * 绘制断点
	 * 
	 * @param breakPoint
	 */
	public void redrawBreakPoint(BreakPoint breakPoint) {
		// Puts the marker for the breakpoint's status in the gutter of the 0-based line.
		CodeMirrorUtil.createBreakPoint(codeMirror.getCodeMirrorJSObject(), breakPoint.getLineNum() - 1,
				createBreakPointHtml(breakPoint.getBreakPointStatus()));
	}

	/**
	 * 重新绘制断点
	 * 
	 * @param lineNum
	 * @param breakPointStatus
	 */
	public void redrawStack(int lineNum, int breakPointStatus) {
		// Same drawing as redrawBreakPoint, but for a bare 1-based line number and status, as used
		// for stack positions.
		CodeMirrorUtil.createBreakPoint(codeMirror.getCodeMirrorJSObject(), lineNum - 1,
				createBreakPointHtml(breakPointStatus));
	}

	public void removeBreakPoint(BreakPoint breakPoint) {
		// Passing empty HTML clears the gutter marker on that line.
		CodeMirrorUtil.createBreakPoint(codeMirror.getCodeMirrorJSObject(), breakPoint.getLineNum() - 1, "");
	}

	public void removeStack(int lineNum) {
		CodeMirrorUtil.createBreakPoint(codeMirror.getCodeMirrorJSObject(), lineNum - 1, "");
	}

	/**
	 * Builds the gutter marker: a div whose breakPointStatus attribute holds the status, for
	 * example breakPointStatus=1, wrapping the image that BreakPointImageHandle picks for that
	 * status.
	 */
	private String createBreakPointHtml(int breakPointStatus) {
		StringBuilder sb = new StringBuilder();
		sb.append("<div style=\"padding:1px 0px; \" breakPointStatus=" + breakPointStatus + ">");
		String imageStr = BreakPointImageHandle.getImage(breakPointStatus);
		sb.append("<img src=\"" + imageStr + "\"></img>");
		sb.append("</div>");
		return sb.toString();
	}

	public List<BreakPoint> getBreakPointList() {
		return breakPointList;
	}

	public void setBreakPointList(List<BreakPoint> breakPointList) {
		// Replaces the list object itself, so later toggles and refreshes use the caller's list.
		this.breakPointList = breakPointList;
	}

	/**
	 * Selects the whole of the breakpoint's line, from column 0 to the length of its text.
	 */
	public void selectBreakPointLine(BreakPoint breakPoint) {
		int lineNum = breakPoint.getLineNum() - 1;
		JsArrayInteger startArr = JavaScriptObject.createArray().cast();
		startArr.set(0, lineNum);
		startArr.set(1, 0);

		JsArrayInteger endArr = JavaScriptObject.createArray().cast();
		endArr.set(0, lineNum);
		endArr.set(1, codeMirror.getLineString(lineNum).length());

		// This selection covers the whole line, using the 0-based line number. The startArr and
		// endArr arrays built above are not used.
		codeMirror.setSelection(lineNum, 0, lineNum, codeMirror.getLineString(lineNum).length());
	}

	public String getPanelName() {
		// This name is the key used in the owner's debug object map.
		return isDebugPanel ? "DEBUG" : debugObject.getDatabaseObject().getFullName();
	}
	
	/**
	 * Returns an empty string when no debug object is set, instead of failing.
	 */
	public String geDatabaseObjectFullName() {
		if(debugObject == null) {
			return "";
		}
		return debugObject.getDatabaseObject().getFullName();
	}

	public DebugDatabaseObject DebugDatabaseObject() {
		return debugObject;
	}

	/**
	 * Returns the debug panel's starting text: a block that declares one integer variable and has
	 * a blank line between BEGIN and END for the statements to debug.
	 */
	public String getDebugInitCallSQL() {
		StringBuilder sb = new StringBuilder();
		sb.append("DECLARE").append("\n");
		sb.append("\t").append("--变量").append("\n");
		sb.append("\t").append("I INTEGER;").append("\n");
		sb.append("BEGIN").append("\n");
		sb.append("\t").append("--调试语句");
		sb.append("\n");
		sb.append("\n");
		sb.append("END").append("\n");
		return sb.toString();
	}

	/**
	 * Fills in the schema, package and method names on the breakpoint from the object's debug
	 * names, at indexes 0, 1 and 2. Nothing is done for a null breakpoint or for the debug panel,
	 * which has no object names.
	 */
	public void setDebugDatabaseObjectNames(BreakPoint bp) {
		if (bp == null) {
			return;
		}
		if (isDebugPanel) {
			return;
		}
		String[] names = debugObject.getDebugNames();
		bp.setSchName(names[0]);
		bp.setPkgName(names[1]);
		bp.setMethodName(names[2]);
	}

}
