/*
 * Compiles a batch of selected views, procedures, functions, triggers, packages, classes or custom
 * types one at a time, showing each object's status in a table. okPressed starts or resumes the
 * run, and compileObject sends the remote compile call for the node at compileObjectIndex. The
 * shared CompileCallback records the result on that node, moves the index on, and calls
 * compileObject again until the list ends, the user stops, or an error occurs with
 * continue-on-error off. Status and exception are kept on each tree node under per-dialog keys,
 * and the table renderer reads them back. buildDDL separately asks the server for the compile
 * statement of every node and shows them together once all have answered.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeService;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerService;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IViewService;
import com.norrolix.dem.client.service.dbtool.manager.IViewServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.Type;
import com.norrolix.manager.model.View;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;

/**
 * 编译对象对话框
 * 
 * 
 */
public class CompileDialog extends DatabaseObjectDialog {

	// ---------------------------------------------------
	// 对象类型
	public static final int OBJ_TYPE_VIEW = 1;
	public static final int OBJ_TYPE_PROC = 2;
	public static final int OBJ_TYPE_FUNC = 3;
	public static final int OBJ_TYPE_TRIG = 4;
	public static final int OBJ_TYPE_PACKAGE = 5;
	public static final int OBJ_TYPE_CLASS = 6;
	public static final int OBJ_TYPE_TYPE = 7;

	/**
	 * Chooses both the service and its method in compileObject and buildDDL; PROC and FUNC share
	 * the procedure service, and PACKAGE and CLASS share the package service.
	 */
	private int objType = OBJ_TYPE_VIEW;

	// ---------------------------------------------------
	// 编译状态
	private static final int STATUS_WAITTING = 0;
	private static final int STATUS_EXECUTING = 1;
	private static final int STATUS_FINISH = 2;
	private static final int STATUS_ERROR = 3;

	/**
	 * The keys are built from a generated id, and the node data set under them is read by the
	 * table renderer and the click handler.
	 */
	private final String EXCEPTION_KEY = "e" + CIDGenerator.generate();
	private final String STATUS_KEY = "s" + CIDGenerator.generate();

	private String image = null;
	private String objTypeName = null;
	private StaticTextItem nameTextItem;
	private CommonTable objectsTableViewer;
	private CheckboxItem debugCheckboxItem;
	private CheckboxItem continueWhenErrorCheckButton;
	private Button stopButton;

	private boolean debug;
	private boolean continueWhenError;
	/**
	 * Set by the stop button; it is checked only when a call comes back, so the object already in
	 * progress still finishes.
	 */
	private boolean cancle;
	/**
	 * True while a compile call is outstanding; okPressed ignores clicks during that time.
	 */
	private boolean compiling;

	private CommonTreeNode[] selectedNodes;
	private CompileCallback<?> callback;
	/**
	 * Index of the node being compiled, or next to compile; it equals selectedNodes.length after a
	 * full run.
	 */
	private int compileObjectIndex;
	/**
	 * Collects DDL texts or failure messages in the order the replies arrive, not in node order.
	 */
	private ArrayList<String> ddlsql;

	private static final IViewServiceAsync viewService = (IViewServiceAsync) GWT.create(IViewService.class);
	private static final IProcedureServiceAsync procedureService = (IProcedureServiceAsync) GWT
			.create(IProcedureService.class);
	private static final ITriggerServiceAsync triggerService = (ITriggerServiceAsync) GWT.create(ITriggerService.class);
	private static final IPackageServiceAsync pkgService = (IPackageServiceAsync) GWT.create(IPackageService.class);
	private static final ICustomTypeServiceAsync typeService = (ICustomTypeServiceAsync) GWT
			.create(ICustomTypeService.class);

	public CompileDialog(HttpSession httpSession, CommonTreeNode[] treeNode, int objType) {
		// The dialog base gets a placeholder tree node that carries only the session, since this
		// dialog works on many objects.
		super(new ToolTreeNode(null, null, httpSession));
		selectedNodes = treeNode;
		this.objType = objType;
		compileObjectIndex = 0;
		// An unknown objType leaves callback, image and objTypeName null.
		switch (objType) {
		case OBJ_TYPE_VIEW:
			objTypeName = "视图";
			image = Images.VIEW;
			// The CompileCallback constructor marks every node as waiting, so selectedNodes must
			// be assigned before this point.
			callback = new CompileCallback<>();
			break;
		case OBJ_TYPE_PROC:
			objTypeName = "存储过程";
			image = Images.PROCEDURE;
			callback = new CompileCallback<>();
			break;
		case OBJ_TYPE_FUNC:
			objTypeName = "函数";
			image = Images.FUNCTION;
			callback = new CompileCallback<>();
			break;
		case OBJ_TYPE_TRIG:
			objTypeName = "触发器";
			image = Images.TRIGGER;
			callback = new CompileCallback<>();
			break;
		case OBJ_TYPE_PACKAGE:
			objTypeName = "包";
			image = Images.PACKAGE;
			callback = new CompileCallback<>();
			break;
		case OBJ_TYPE_CLASS:
			objTypeName = "类";
			image = Images.CLASS;
			callback = new CompileCallback<>();
			break;
		case OBJ_TYPE_TYPE:
			objTypeName = "自定义类型";
			image = Images.CUSTOM_TYPE;
			callback = new CompileCallback<>();
			break;
		default:
			break;
		}
	}

	@Override
	protected String getDialogImg() {
		return image;
	}

	@Override
	protected String getDialogTitle(DatabaseObject dbObject) {
		// The title depends only on objTypeName; the dbObject argument is ignored.
		return new StringBuilder("编译").append(objTypeName).toString();
	}

	@Override
	protected void createDialog() {
		addGeneralPage();
		addDDLPage();
	}

	private void addGeneralPage() {
		DynamicForm form = newPage("常规");
		form.setNumCols(2);

		ArrayList<FormItem> fields = new ArrayList<FormItem>();

		nameTextItem = new StaticTextItem();
		nameTextItem.setShowTitle(false);
		nameTextItem.setColSpan(2);
		nameTextItem.setWidth("*");
		nameTextItem.setAlign(Alignment.LEFT);
		// Shows the total number of selected objects.
		nameTextItem.setValue(new StringBuilder("所有对象: 共").append(selectedNodes.length).toString());
		fields.add(nameTextItem);

		objectsTableViewer = new CommonTable() {

			// Column 0 holds the status icon, columns 1 to 3 share the free width, and column 4
			// holds the details link.
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 25;
				case 1:
				case 2:
				case 3:
					return "*";
				case 4:
					return "55";
				default:
					return 100;
				}
			}

			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 1) {
					return Alignment.LEFT;
				} else {
					return Alignment.CENTER;
				}
			}

			protected String getColumnImage(Object element, int columnIndex) {
				if (0 != columnIndex) {
					return null;
				}
				CommonTreeNode node = (CommonTreeNode) element;
				Object status = node.getData(STATUS_KEY);
				// The unboxing cast needs every node to have a status set; the callback
				// constructor does this before the table is filled.
				switch ((Integer) status) {
				case STATUS_WAITTING:
					return Images.WAITING;
				case STATUS_EXECUTING:
					return Images.EXECUTING;
				case STATUS_FINISH:
					return Images.FINISH;
				case STATUS_ERROR:
					return Images.ERROR;
				default:
					return null;
				}
			}

			protected ListGridFieldType getColumnType(int columnIndex) {
				if (columnIndex == 0) {
					return ListGridFieldType.IMAGE;
				} else if (columnIndex == 4) {
					return ListGridFieldType.LINK;
				} else {
					return super.getColumnType(columnIndex);
				}
			}

			protected Object getColumnText(Object element, int columnIndex) {
				CommonTreeNode node = (CommonTreeNode) element;
				switch (columnIndex) {
				case 1:
					return node.getColumnText(0);
				case 2:
					// Under the header "对象类型" this column shows the text of the node's parent in
					// the tree.
					return node.getParentNode().getColumnText(0);
				case 3:
					Object status = node.getData(STATUS_KEY);
					switch ((Integer) status) {
					case STATUS_WAITTING:
						return "等待..";
					case STATUS_EXECUTING:
						return "正在执行";
					case STATUS_FINISH:
						return "成功";
					case STATUS_ERROR:
						return "失败";
					default:
						return "";
					}
				case 4:// 消息
					Object obj = node.getData(STATUS_KEY);
					// Only failed rows show the link text that the click handler responds to.
					if ((Integer) obj == STATUS_ERROR) {
						return "详细信息";
					} else {
						return "";
					}
				}

				return "";
			}

			protected String[] getColumnHeaders() {
				return new String[] { "", "对象名", "对象类型", "状态", "消息" };
			}

			// Clicks outside column 4 are ignored; a click on the link opens the exception stored
			// by onFailure.
			protected void onSingleClick(Object element, int rowNum, int columnNum) {
				if (columnNum != 4) {
					return;
				}
				CommonTreeNode node = (CommonTreeNode) element;
				Throwable t = (Throwable) node.getData(EXCEPTION_KEY);
				if (t != null) {
					SimpleMessageDialog.openErrorDialog(
							new StringBuilder(String.valueOf(node.getColumnText(0))).append("编译失败").toString(), t);
				}
			}
		};

		CanvasItem objectsTableViewerItem = new CanvasItem();
		objectsTableViewerItem.setShowTitle(false);
		objectsTableViewerItem.setColSpan(2);
		objectsTableViewerItem.setWidth("*");
		objectsTableViewerItem.setHeight("*");
		objectsTableViewerItem.setCanvas(objectsTableViewer);
		fields.add(objectsTableViewerItem);

		// The continue-on-error option exists only for more than one object, starting checked;
		// with one object continueWhenError stays false.
		if (selectedNodes != null && selectedNodes.length > 1) {
			continueWhenErrorCheckButton = new CheckboxItem();
			continueWhenErrorCheckButton.setTitle("出错后继续");
			continueWhenErrorCheckButton.setShowTitle(false);
			continueWhenErrorCheckButton.setColSpan(2);
			continueWhenErrorCheckButton.setWidth("*");
			continueWhenErrorCheckButton.setValue(true);
			fields.add(continueWhenErrorCheckButton);
		}
		// Views are compiled without a debug flag, so the debug box appears only for the other
		// types.
		if (objType != OBJ_TYPE_VIEW) {
			debugCheckboxItem = new CheckboxItem("调试");
			debugCheckboxItem.setShowTitle(false);
			debugCheckboxItem.setColSpan(2);
			debugCheckboxItem.setWidth("*");
			debugCheckboxItem.setValue(false);
			fields.add(debugCheckboxItem);
		}

		form.setFields(fields.toArray(new FormItem[] {}));
	}

	@Override
	protected void initDialog() {
		// The table rows are the selected tree nodes themselves, so status changes on a node show
		// after a row refresh.
		objectsTableViewer.setElements(selectedNodes);
	}

	@Override
	protected void createButton(VLayout mainVlayout) {
		// 按钮选项
		HLayout hlayout = new HLayout();
		hlayout.setWidth100();
		hlayout.setHeight(45);
		hlayout.setLayoutMargin(10);
		hlayout.setAlign(Alignment.RIGHT);
		hlayout.setAlign(VerticalAlignment.CENTER);

		Label label;
		label = new Label();
		label.setWidth100();
		hlayout.addMember(label);

		// The compile button is replaced by the stop button while a run moves to the next object.
		okButton = new Button("编译");
		okButton.setWidth(100);
		okButton.show();
		okButton.enable();
		hlayout.addMember(okButton);

		stopButton = new Button("停止");
		stopButton.setWidth(100);
		stopButton.hide();
		stopButton.disable();
		hlayout.addMember(stopButton);

		label = new Label();
		label.setWidth(20);
		hlayout.addMember(label);
		cancleButton = new Button("取消");
		cancleButton.setWidth(100);
		hlayout.addMember(cancleButton);

		label = new Label();
		label.setWidth100();
		hlayout.addMember(label);
		mainVlayout.addMember(hlayout);

		okButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Reads the checkbox options before a run starts.
				if (checkFields(true)) {
					okPressed();
				}
			}
		});
		stopButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				okButton.show();
				okButton.enable();
				stopButton.hide();
				stopButton.disable();
				// Only raises the flag; the pending call still completes and its callback then
				// stops the run and restores the compile button.
				cancle = true;
			}

		});
		cancleButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				destroy();
			}
		});
	}

	/**
	 * Compiles the node at compileObjectIndex and leaves the next step to the callback; it also
	 * changes the inherited dbObject field.
	 */
	private void compileObject() {
		compiling = true;
		dbObject = (DatabaseObject) selectedNodes[compileObjectIndex].getNodeObject();
		switch (objType) {
		case OBJ_TYPE_VIEW:
			// The raw cast lets the one generic callback serve every service method, whatever its
			// result type.
			viewService.compileView(httpSession, (View) dbObject, (AsyncCallback) callback);
			break;
		case OBJ_TYPE_PROC:
		case OBJ_TYPE_FUNC:
			procedureService.compileProcedure(httpSession, (Procedure) dbObject, debug,
					(AsyncCallback) callback);
			break;
		case OBJ_TYPE_TRIG:
			triggerService.compileTrigger(httpSession, (Trigger) dbObject, debug, (AsyncCallback) callback);
			break;
		case OBJ_TYPE_PACKAGE:
		case OBJ_TYPE_CLASS:
			pkgService.compilePackage(httpSession, (com.norrolix.manager.model.Package) dbObject, debug,
					(AsyncCallback) callback);
			break;
		case OBJ_TYPE_TYPE:
			typeService.compileType(httpSession, (Type) dbObject, debug, (AsyncCallback) callback);
			break;
		default:
			break;
		}
	}

	/**
	 * If the last run reached the end, the index and statuses are reset and the run starts over;
	 * otherwise it resumes. Example: with 3 objects, a failure on the first with continue-on-error
	 * off leaves the index at 1, so the next press compiles objects 2 and 3 and keeps the first
	 * one's error status.
	 */
	protected void okPressed() {
		cancle = false;
		if (compiling) {
			return;
		}
		if (compileObjectIndex == selectedNodes.length) {
			compileObjectIndex = 0;
			callback.resetNodeStatus();
			objectsTableViewer.refreshElements(selectedNodes);
		}
		compileObject();
	}

	/**
	 * Sends one DDL request per node at once and puts the texts together only when the count of
	 * replies equals the node count.
	 */
	@Override
	protected void buildDDL() {
		ddlsql = new ArrayList<String>();
		for (final CommonTreeNode node : selectedNodes) {
			dbObject = (DatabaseObject) node.getNodeObject();
			// This local callback hides the field of the same name.
			AsyncCallback<String> callback = new AsyncCallback<String>() {
				@Override
				public void onFailure(Throwable caught) {
					ddlsql.add(new StringBuilder("获取").append(node.getColumnText(0)).append("编译DDL语句失败!")
							.toString());
					// The separator depends on which reply comes last: if it is a failure, the
					// entries are joined with nothing between them.
					if (ddlsql.size() == (selectedNodes.length)) {
						StringBuilder builder = new StringBuilder();
						for (String sql : ddlsql) {
							builder.append(sql);
						}
						setDDL(builder.toString());
					}
				}

				@Override
				public void onSuccess(String result) {
					ddlsql.add(result);
					// When a success reply comes last, every entry, including failure messages, is
					// followed by a blank line.
					if (ddlsql.size() == (selectedNodes.length)) {
						StringBuilder builder = new StringBuilder();
						for (String sql : ddlsql) {
							builder.append(new StringBuilder(String.valueOf(sql)).append("\n").append("\n").toString());
						}
						setDDL(builder.toString());
					}
				}
			};

			switch (objType) {
			case OBJ_TYPE_VIEW:
				viewService.buildCompileViewDDL(httpSession, (View) dbObject, callback);
				break;
			case OBJ_TYPE_PROC:
			case OBJ_TYPE_FUNC:
				procedureService.buildCompileProcedureDDL(httpSession, (Procedure) dbObject, debug, callback);
				break;
			case OBJ_TYPE_TRIG:
				triggerService.buildCompileTriggerDDL(httpSession, (Trigger) dbObject, debug, callback);
				break;
			case OBJ_TYPE_PACKAGE:
			case OBJ_TYPE_CLASS:
				pkgService.buildCompileTypeDDL(httpSession, (com.norrolix.manager.model.Package) dbObject, debug,
						callback);
				break;
			case OBJ_TYPE_TYPE:
				typeService.buildCompileTypeDDL(httpSession, (Type) dbObject, debug, callback);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A missing checkbox leaves its flag at the previous value, which starts as false.
	 */
	@Override
	protected boolean checkFields(boolean check) {
		if (debugCheckboxItem != null) {
			debug = debugCheckboxItem.getValueAsBoolean();
		}
		if (continueWhenErrorCheckButton != null) {
			continueWhenError = continueWhenErrorCheckButton.getValueAsBoolean();
		}
		return true;
	}

	/**
	 * A single instance serves the whole run; it finds its node through compileObjectIndex, not
	 * through the reply.
	 */
	public class CompileCallback<T> implements AsyncCallback<T> {

		public CompileCallback() {
			resetNodeStatus();
		}

		public void resetNodeStatus() {
			for (CommonTreeNode node : selectedNodes) {
				node.setData(STATUS_KEY, STATUS_WAITTING);
			}
		}

		/**
		 * Marks the current node as failed, keeps the exception for the details link, and moves
		 * the index past it.
		 */
		public void onFailure(Throwable caught) {
			compiling = false;
			CommonTreeNode node = selectedNodes[compileObjectIndex];
			node.setData(STATUS_KEY, STATUS_ERROR);
			node.setData(EXCEPTION_KEY, caught);
			objectsTableViewer.refreshElement(node);
			compileObjectIndex++;
			// After an error the run goes on only if more nodes remain, stop was not pressed and
			// continue-on-error is checked.
			if (compileObjectIndex < selectedNodes.length && !cancle && continueWhenError) {
				stopButton.show();
				stopButton.enable();
				okButton.hide();
				okButton.disable();
				compileObject();
			} else {
				stopButton.hide();
				stopButton.disable();
				okButton.show();
				okButton.enable();
			}
		}

		/**
		 * Marks the current node as finished and advances; success continues the run whatever the
		 * continue-on-error setting.
		 */
		public void onSuccess(T restlt) {
			compiling = false;
			CommonTreeNode node = selectedNodes[compileObjectIndex];
			node.setData(STATUS_KEY, STATUS_FINISH);
			objectsTableViewer.refreshElement(node);
			compileObjectIndex++;
			// The stop button first appears here, after the first object finishes, because
			// okPressed does not show it.
			if (compileObjectIndex < selectedNodes.length && !cancle) {
				stopButton.show();
				stopButton.enable();
				okButton.hide();
				okButton.disable();
				compileObject();
			} else {
				stopButton.hide();
				stopButton.disable();
				okButton.show();
				okButton.enable();
			}
		}
	}
}
