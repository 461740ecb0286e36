/*
 * Builds a SmartGWT dialog that runs a database export or import on the server and follows it
 * live. The tree nodes given to the first constructor fix the scope, the general page collects
 * options, and resetExpOption copies them into one ExpOption. okPressed validates through
 * checkFields, asks existFile whether the target file exists, and then doImpExp starts the job.
 * Remote events for this dialog's id feed the log page and unlock the download button. buildDDL
 * previews the command from a clone of the options, and the second constructor reopens a stored
 * ImpExp in view mode with only the log and command pages.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.util.GWTEventServiceUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ImpExp;
import com.norrolix.dem.client.model.dbtool.manager.ImpExpMessageEvent;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ManagerNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SchemaNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SchemasNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TablesNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UserNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UsersNode;
import com.norrolix.dem.client.service.dbtool.manager.ICipherService;
import com.norrolix.dem.client.service.dbtool.manager.ICipherServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IImpExpService;
import com.norrolix.dem.client.service.dbtool.manager.IImpExpServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.manager.model.Cipher;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.ExpOption;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.TimeDisplayFormat;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.TimeItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.listener.RemoteEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.wisepersist.gwt.uploader.client.File;
import org.wisepersist.gwt.uploader.client.Uploader;
import org.wisepersist.gwt.uploader.client.events.FileDialogCompleteEvent;
import org.wisepersist.gwt.uploader.client.events.FileDialogCompleteHandler;
import org.wisepersist.gwt.uploader.client.events.FileDialogStartEvent;
import org.wisepersist.gwt.uploader.client.events.FileDialogStartHandler;
import org.wisepersist.gwt.uploader.client.events.FileQueueErrorEvent;
import org.wisepersist.gwt.uploader.client.events.FileQueueErrorHandler;
import org.wisepersist.gwt.uploader.client.events.FileQueuedEvent;
import org.wisepersist.gwt.uploader.client.events.FileQueuedHandler;
import org.wisepersist.gwt.uploader.client.events.UploadCompleteEvent;
import org.wisepersist.gwt.uploader.client.events.UploadCompleteHandler;
import org.wisepersist.gwt.uploader.client.events.UploadErrorEvent;
import org.wisepersist.gwt.uploader.client.events.UploadErrorHandler;
import org.wisepersist.gwt.uploader.client.events.UploadProgressEvent;
import org.wisepersist.gwt.uploader.client.events.UploadProgressHandler;
import org.wisepersist.gwt.uploader.client.events.UploadStartEvent;
import org.wisepersist.gwt.uploader.client.events.UploadStartHandler;
import org.wisepersist.gwt.uploader.client.events.UploadSuccessEvent;
import org.wisepersist.gwt.uploader.client.events.UploadSuccessHandler;

/**
 * The dialog has two modes. A live dialog is built from selected tree nodes and can start a job. A
 * view dialog is built from a stored ImpExp record and only shows that record's log and command.
 * The view flag set by the constructors decides which pages exist and where each value is read
 * from.
 */
public class ImpExpDialog extends DatabaseObjectDialog {
	/**
	 * Besides the title, this value decides which option fields are built. Table mode (4) adds
	 * fuzzy matching on export, while every other mode adds schema mapping on import. It is also
	 * copied onto impExp, so a viewed record keeps it.
	 */
	private int impExpType;
	/**
	 * Element 0 decides the scope in the constructor and in addGeneralPage. The array is null in
	 * view mode, which is why addGeneralPage is skipped there.
	 */
	private ToolTreeNode[] selectedNodes;
	/**
	 * Holds the escaped schema.table list from the constructor, set only when table nodes were
	 * selected. resetExpOption writes it back into expOption whenever fuzzy matching is unchecked.
	 */
	private String selectedTables;
	
	/**
	 * Lists the selected objects with their kind on the general page. It is display only and is
	 * not read back into the options.
	 */
	private CommonTable objectTableViewer;
	/**
	 * Exists only on import. It holds the name of the uploaded file and is filled by the uploader,
	 * not by typing.
	 */
	private TextItem impFileText;
	/**
	 * The dump file name sent to the server. On import it is copied from the uploaded name unless
	 * the upload is a .zip or .rar archive.
	 */
	private TextItem dmpFileText;
	private TextItem logFileText;
	/**
	 * Created only for an export of exactly one table node, and null otherwise; resetExpOption
	 * skips it when null.
	 */
	private TextItem queryConditionText;
	/**
	 * The single option object sent to the server. The constructor seeds the scope, resetExpOption
	 * overwrites the rest from the fields before each preview and each run, and buildDDL works on
	 * a clone so its placeholders stay out of it.
	 */
	private ExpOption expOption;
	/**
	 * The job record passed to the impExp RPC. In a live dialog it carries the id, user, scope and
	 * options. In view mode it is the stored record whose files, command and log are shown.
	 */
	private ImpExp impExp;
	/**
	 * The checkboxes from here to grants are created in both modes and start checked.
	 * resetExpOption reads them without a null check.
	 */
	private CheckboxItem rowsCheckButton;
	private CheckboxItem indexsCheckButton;
	private CheckboxItem constraintsCheckButton;
	private CheckboxItem triggersCheckButton;
	private CheckboxItem grantsCheckButton;
	private CheckboxItem simpleLogCheckButton;
	/**
	 * The fields from here to the encryption checkbox are split by mode. Dirty read, compress,
	 * delete-after-export and encrypt exist only on export, while ignore exists only on import.
	 * Fields of the other mode stay null.
	 */
	private CheckboxItem withURCheckButton;
	private CheckboxItem ignoreCheckButton;
	private CheckboxItem deleteCheckButton;
	private CheckboxItem compressCheckButton;
	private TextItem feedBackText;
	/**
	 * Export only; on import the encryption fields are always enabled and this field is null.
	 */
	private CheckboxItem encryptCheckButton;
	private CommonPasswordItem encryptText;
	private TextItem filesizeText;
	private TextItem fileNumText;
	private TextAreaItem descText;
	/**
	 * The compile, index-first and table-first checkboxes and the index file field exist only on
	 * import.
	 */
	private CheckboxItem compileCheckButton;
	private CheckboxItem indexFirstCheckButton;
	private CheckboxItem tableFirstCheckButton;
	/**
	 * Created in both modes but added to the form by each mode's own branch, so it sits at a
	 * different place in each layout.
	 */
	private CheckboxItem mppLocalCheckButton;
	/**
	 * Export only. The box is labelled as "do not separate", so resetExpOption stores its
	 * negation.
	 */
	private CheckboxItem colDefautltSeparateCheckButton;
	private CheckboxItem ctrlInfoCheckButton;
	/**
	 * Non-null only for a table-mode export; checkFields and resetExpOption test it for null
	 * before use.
	 */
	private CheckboxItem fuzzyMatchCheckButton;
	private CheckboxItem showServerInfoCheckButton;
	private CheckboxItem autoFreeKeyCheckButton;
	private TextItem fuzzyMatchText;
	private TextItem indexFileText;
	/**
	 * Filled asynchronously by initDialog from the cipher list on the server. Until that reply
	 * arrives it has no options.
	 */
	private SelectItem encCipherCombo;
	/**
	 * True for export, false for import. A view dialog takes it from the stored record.
	 */
	private boolean export;
	
	/**
	 * Import only. It starts at 5000 and is passed to the server as text.
	 */
	private TextItem commitRowsText;
	/**
	 * Import only. Checking it enables the fast-load fields and the table parallel field, and
	 * unchecking disables them again.
	 */
	private CheckboxItem dmfldrCheckButton;
	private TextItem parallelText;
	private TextItem tableParallelText;
	/**
	 * The flashback fields exist only on export. The two checkboxes exclude each other through
	 * their change handlers.
	 */
	private CheckboxItem flashbackLSNCheckButton;
	private TextItem flashbackLSNText;
	private CheckboxItem flashbackTimeCheckButton;
	private DateItem flashbackTimeStartDate;
	private TimeItem flashbackTimeStartTime;
	private CheckboxItem fldrOrderCheckButton;
	private CheckboxItem fldrNotLobButton;
	/**
	 * Fast-load numbers are kept as text. checkFields parses them only when fast load is checked.
	 */
	private TextItem fldrThreadNumText;
	private TextItem fldrBufSizeText;
	private TextItem fldrSendNodeNumText;
	/**
	 * Schema mapping exists only for an import that is not in table mode; both fields are null
	 * otherwise.
	 */
	private TextItem sourceSchemaText;
	private TextItem targetSchemaText;
	private CheckboxItem logWriteButton;
	/**
	 * The tablespace checkbox and the table pool field exist only on export.
	 */
	private CheckboxItem tableSpaceButton;
	private TextItem tablePoolText;
	/**
	 * These three combos exist only on import. Their blank first entry is the default.
	 */
	private SelectItem tableExistsActionCombo;
	private SelectItem primaryConflictCombo;
	private SelectItem ignoreInitParaCombo;
	
	/**
	 * Read-only text area that addLog appends to. Its text is trimmed from the front once it holds
	 * MAX_SHOW_LOG_COUNT chunks.
	 */
	private TextAreaItem logText;
	/**
	 * Disabled until a job finishes successfully, or, in view mode, until the stored record is
	 * marked finished.
	 */
	private ButtonItem downButtonItem;
	/**
	 * Shows the generated command. It is refilled each time the command page is selected.
	 */
	private TextAreaItem cmdText;
	/**
	 * Passed to every CSQLUtil escaping call, so names are escaped for the shell the tool runs
	 * under.
	 */
	private boolean isRunOnWin;

	/**
	 * GWT.create builds the asynchronous proxy for the import/export RPC service. Every server
	 * call in this dialog except the cipher list goes through it.
	 */
	private IImpExpServiceAsync impExpService = (IImpExpServiceAsync) GWT
			.create(IImpExpService.class);
	/**
	 * Used only by initDialog to fill the cipher combo.
	 */
	private ICipherServiceAsync cipherService = (ICipherServiceAsync) GWT
			.create(ICipherService.class);
		
	/**
	 * Identifies this job. The upload URL, the event domain, existFile, zipExportFile and
	 * stopImpExp all pass it, so the server can match uploads, events and files to one job.
	 */
	private long id;
	private boolean view = false;
	/**
	 * One entry per addLog call holding that chunk's length. It lets the oldest chunk be cut off
	 * the front of the log text without searching for line breaks.
	 */
	private List<Integer> oldLogLenghs = new ArrayList<Integer>();
	/**
	 * Serves both as the cap on kept chunks in addLog and as the line limit passed to getLogs.
	 */
	private final int MAX_SHOW_LOG_COUNT = 100;
	/**
	 * True from doImpExp until a finished event or a successful stop. While it is set, cancle asks
	 * to stop the job instead of closing.
	 */
	private boolean running = false;

	/**
	 * Fills impExp and expOption from the selection, so the pages built later can rely on both
	 * being set. Any node type not listed in the branches below leaves impExpType at 0, which
	 * makes the title fall back to the plain export or import text.
	 */
	public ImpExpDialog(ToolTreeNode[] selectedNodes, boolean export, boolean isRunOnWin) {
		super(null);

		this.selectedNodes = selectedNodes;
		this.export = export;
		this.isRunOnWin = isRunOnWin;

		// httpSession is taken only from the first node. This assumes all selected nodes share one
		// session. The code below dereferences selectedNodes and httpSession with no null guard,
		// so an empty or null selection fails here.
		if (selectedNodes != null && selectedNodes.length > 0) {
			this.httpSession = selectedNodes[0].getHttpSession();
		}

		// A fresh option object per dialog; only the scope fields are set here, and resetExpOption
		// sets everything else.
		expOption = new ExpOption();

		// The session host, port and login name are stored on the record, and getSessionInfo reads
		// them back when the job is later shown in view mode.
		impExp = new ImpExp();
		impExp.setExp(export);
		impExp.setDbSessionHost(this.httpSession.getDbSessionHost());
		impExp.setDbSessionPort(this.httpSession.getDbSessionPort());
		impExp.setDbSessionLoginName(this.httpSession.getDbSessionUserName());

		// Generated once per dialog and reused for every call about this job.
		id = CIDGenerator.getId();

		// impExpType sets the scope of the job: 1 means the whole database, 2 means users, 3 means
		// schemas and 4 means tables. Only a single ManagerNode selects the full mode.
		if (selectedNodes.length == 1
				&& selectedNodes[0] instanceof ManagerNode) {
			// Full mode sets only the full flag, with no users, schemas or tables, and shows the
			// node's first column text as the object.
			expOption.setFull(true);
			impExpType = 1;
			impExp.setImpExpObjs(selectedNodes[0].getColumnText(0));
		} 
		else if (selectedNodes[0] instanceof UserNode) {
			// users collects the escaped names for the command line, while impExpObjs keeps the
			// raw names that are stored on the record.
			String users = "";
			String impExpObjs = "";
			for (ToolTreeNode node : selectedNodes) {
				// Each name is escaped for the command line and joined with commas, and the
				// trailing comma is removed after the loop. impExpObjs keeps the raw names for
				// display. For example, users A and B give "A,B".
				users += CSQLUtil.processSpecialCharacter(node.getColumnText(0),isRunOnWin) + ",";
				impExpObjs += node.getColumnText(0) + ",";
			}
			
			// Cutting the last character drops the trailing comma. The loop runs at least once
			// because element 0 exists, so the string is never empty here.
			expOption.setUsers(users.substring(0, users.length() - 1));
			impExpType = 2;
			impExpObjs = impExpObjs.substring(0, impExpObjs.length() - 1);
			impExp.setImpExpObjs(impExpObjs);
		} 
		else if (selectedNodes[0] instanceof SchemaNode) {
			String schemas = "";
			String impExpObjs = "";
			for (ToolTreeNode node : selectedNodes) {
				// Schemas use the escaping meant for the command executable
				// (processSpecial4CmdExe), while user names above use processSpecialCharacter.
				schemas += CSQLUtil.processSpecial4CmdExe(node.getColumnText(0),isRunOnWin) + ",";
				impExpObjs += node.getColumnText(0) + ",";
			}
			
			expOption.setSchemas(schemas.substring(0, schemas.length() - 1));
			impExpType = 3;
			impExpObjs = impExpObjs.substring(0, impExpObjs.length() - 1);
			impExp.setImpExpObjs(impExpObjs);
		} 
		else if (selectedNodes[0] instanceof TableNode) {
			String tables = "";
			String impExpObjs = "";
			for (ToolTreeNode node : selectedNodes) {
				// Every node in the selection is cast to TableNode, so this branch needs a
				// selection made only of table nodes. Each table's name is taken from its schema
				// and model object, not from the column text.
				Table table = (Table) ((TableNode) node).getNodeObject();
				// Table entries are written as schema.table, with each part escaped on its own.
				// The result is kept in selectedTables so it can be restored when fuzzy matching
				// is turned off.
				tables += CSQLUtil.processSpecial4CmdExe(table.getSchema().getName(),isRunOnWin)
				+ "." + CSQLUtil.processSpecial4CmdExe(table.getName(),isRunOnWin) + ",";
				impExpObjs += table.getSchema().getName() + "." + table.getName() + ",";
			}
			
			this.selectedTables = tables.substring(0, tables.length() - 1);
			expOption.setTables(selectedTables);
			impExpType = 4;
			impExpObjs = impExpObjs.substring(0, impExpObjs.length() - 1);
			impExp.setImpExpObjs(impExpObjs);
		} 
		else if (selectedNodes[0] instanceof TablesNode) {
			// A container node sets the list to null and leaves impExpObjs unset. The scope is
			// still set by impExpType.
			expOption.setTables(null);
			impExpType = 4;
		} 
		else if (selectedNodes[0] instanceof SchemasNode) {
			expOption.setSchemas(null);
			impExpType = 3;
		} 
		else if (selectedNodes[0] instanceof UsersNode) {
			expOption.setUsers(null);
			impExpType = 2;
		}

		// These fields are set in every branch, after the scope is fixed. The user id comes from
		// the current logged-in user, not from the selection.
		impExp.setId(id);
		impExp.setUserId(DEM.currentUser.getId());
		impExp.setImpExpType(impExpType);
		impExp.setExpOption(expOption);
	}
	
/**
 * The dialog becomes non-modal once the SmartGWT object has been created, so the rest of the
 * application stays usable while a job runs.
 */
@Override
protected JavaScriptObject create() {
	JavaScriptObject jso = super.create();
	setIsModal(false);
	return jso;
}
	/**
	 * The view constructor shows a finished job. It leaves selectedNodes and expOption null, so
	 * only the log and command pages may be built in this mode.
	 */
	public ImpExpDialog(ImpExp impExp) {
		super(null);

		// The stored id is reused, so getLogs and the download ask the server for this job's files
		// and log.
		this.id = impExp.getId();
		view = true;
		this.impExp = impExp;
		this.export = impExp.isExp();
		// The stored type keeps the title the same as when the job was started.
		impExpType = impExp.getImpExpType();
	}

	/**
	 * The dialog icon follows the direction only, not the scope.
	 */
	protected String getDialogImg() {
		return export ? Images.EXPORT : Images.IMPORT;
	}

	/**
	 * The title combines the direction with the scope number. For example, impExpType 3 on export
	 * gives the schema-mode export title.
	 */
	protected String getDialogTitle(DatabaseObject dbObject) {
		if (impExpType == 1) {
			return export ? "全库导出" : "全库导入";
		} 
		else if (impExpType == 2) {
			return export ? "以用户方式导出" : "以用户方式导入";
		} 
		else if (impExpType == 3) {
			return export ? "以模式方式导出" : "以模式方式导入";
		} 
		else if (impExpType == 4) {
			return export ? "以表方式导出" : "以表方式导入";
		}

		return export ? "导出" : "导入";
	}

	/**
	 * Pages are added in order: general, log, command. okPressed's selectPage(1) and the indexes
	 * in onSelectionPageChange depend on this order and on the general page being absent in view
	 * mode.
	 */
	protected void createDialog() {
		if (!view) {
			addGeneralPage();
		}
		addLogPage();
		addCommandPage();
	}

	/**
	 * Lays out three columns, a fixed title column, a stretching field column and a narrow
	 * 45-pixel column that holds the browse buttons on import. The object table and the option
	 * group span all three.
	 */
	private void addGeneralPage() {
		final DynamicForm generalForm = newPage("常规");
		generalForm.setNumCols(3);
		generalForm.setColWidths(new Object[]{"80","*","45"});

		// The object table has a stretching name column and a type column. Only the name column is
		// left aligned.
		objectTableViewer = new CommonTable() {
			protected String[] getColumnHeaders() {
				return new String[] { "对象名", "对象类型" };
			}

			protected Object getColumnWidthCommon(int columnIndex) {
				if(columnIndex == 0){
					return "*";
				}
				return super.getColumnWidthCommon(columnIndex);
			}

			protected Alignment getColumnAlign(int columnIndex) {
				if(columnIndex == 0){
					return Alignment.LEFT;
				}
				return Alignment.CENTER;
			}
			
			// A ManagerNode shows the database name from the session instead of its own column
			// text. Container nodes reach the final return and show nothing.
			protected Object getColumnText(Object element, int columnIndex) {
				CommonTreeNode node = (CommonTreeNode) element;
				if (node instanceof ManagerNode) {
					if (columnIndex == 0) {
						Database database = httpSession.getDatabase();
						return database.getName();
					}
					
					return "数据库";
				} 
				else if (node instanceof UserNode) {
					return columnIndex == 0 ? node.getColumnText(0) : "用户";
				} 
				else if (node instanceof SchemaNode) {
					return columnIndex == 0 ? node.getColumnText(0) : "模式";
				} 
				else if (node instanceof TableNode) {
					return columnIndex == 0 ? node.getColumnText(0) : "表";
				}

				return null;
			}
		};

		// Only individual object nodes are listed. A container selection such as TablesNode leaves
		// the table empty.
		if (selectedNodes[0] instanceof TableNode
				|| selectedNodes[0] instanceof SchemaNode
				|| selectedNodes[0] instanceof UserNode
				|| selectedNodes[0] instanceof ManagerNode) {
			objectTableViewer.setElements(selectedNodes);
		}
		CanvasItem objectItem = new CanvasItem();
		objectItem.setShowTitle(false);
		objectItem.setColSpan(3);
		objectItem.setWidth("*");
		objectItem.setCanvas(objectTableViewer);

		dmpFileText = new TextItem();
		dmpFileText.setTitle(export ? "导出文件名" : "导入文件名");
		dmpFileText.setWidth("*");
		dmpFileText.setWrapTitle(false);
		dmpFileText.setColSpan(2);
		// A default dump name is filled in so the field is never blank on first open; checkFields
		// still rejects it if cleared.
		dmpFileText.setValue("imp_exp.dmp");

		logFileText = new TextItem();
		logFileText.setTitle("日志文件");
		logFileText.setWrapTitle(false);
		logFileText.setWidth("*");
		logFileText.setColSpan(2);
		// The default log name is "exp_" or "imp_", then the current date formatted by CDateUtil
		// with code 4, then ".log".
		if (export) {
			logFileText.setValue("exp_"
					+ CDateUtil.getDateString(CDateUtil.getDate(), 4) + ".log");
		} 
		else {
			logFileText.setValue("imp_"
					+ CDateUtil.getDateString(CDateUtil.getDate(), 4) + ".log");
		}

		// The option group is a separate form hosted in a canvas item, so it can have its own
		// four-column layout, border and scrolling.
		final CanvasItem optionItem = new CanvasItem();
		optionItem.setShowTitle(false);
		optionItem.setWidth("*");
		optionItem.setColSpan(3);
		optionItem.setTitleOrientation(TitleOrientation.TOP);

		final DynamicForm optionForm = new DynamicForm();
		optionForm.setWidth100();
		optionForm.setHeight100();
		optionForm.setIsGroup(true);
		optionForm.setGroupTitle(export ? "导出选项" : "导入选项");
		optionForm.setPadding(0);
		optionForm.setCellPadding(5);
		optionForm.setTitleAlign(Alignment.LEFT);
		optionForm.setBorder("1px solid var(--theme_border_color_default)");
		optionForm.setOverflow(Overflow.AUTO);
		createOptionForm(optionForm);
		optionItem.setCanvas(optionForm);

		// Export shows the objects, dump name, log name and options. Import adds the uploaded-file
		// field and the index-file field, each followed by its own browse button.
		if (export) {
			dmpFileText.setColSpan(2);
			generalForm.setFields(new FormItem[] { objectItem, dmpFileText,logFileText, optionItem });
		} 
		else {
			impFileText = new TextItem();
			impFileText.setTitle("导入文件");
			impFileText.setWidth("*");
			impFileText.setWrapTitle(false);
			// The field is disabled, so it is filled by the upload-complete handler, which also
			// calls fillDmpFileFromImpFile itself.
			impFileText.setDisabled(true);
			impFileText.setColSpan(1);
			impFileText.addChangedHandler(new ChangedHandler() {
				public void onChanged(ChangedEvent event) {
					fillDmpFileFromImpFile();
				}
			});
			// With null file types any file with an extension is accepted; the index file below is
			// limited to "*.txt".
			CanvasItem browseImpButton = createBrowseFileButton(null,impFileText);
			
			indexFileText = new TextItem();
			indexFileText.setTitle("索引文件");
			indexFileText.setWrapTitle(false);
			indexFileText.setWidth("*");
			indexFileText.setColSpan(1);
			CanvasItem browseIndexButton = createBrowseFileButton("*.txt",indexFileText);

			generalForm.setFields(new FormItem[] { objectItem, dmpFileText,
					impFileText, browseImpButton, logFileText,
					indexFileText,browseIndexButton,optionItem });
		}

	}
	
	/**
	 * A .zip or .rar upload is an archive holding the dump. For any other file the dump name must
	 * equal the uploaded name, so it is filled in automatically; checkFields enforces the same rule.
	 */
	private void fillDmpFileFromImpFile() {
		// The archive test is case-sensitive and only looks at the end of the name. For example,
		// "data.dmp" is copied into the dump name, while "data.zip" leaves the dump name
		// unchanged.
		if (!impFileText.getValueAsString().endsWith(".zip")
				&& !impFileText.getValueAsString().endsWith(".rar")) {
			dmpFileText.setValue(impFileText
					.getValueAsString());
		}
	}
	
	/**
	 * Wraps an uploader in a 40 by 20 layout so it fits the narrow third column next to its text
	 * field.
	 */
	private CanvasItem createBrowseFileButton(String fileTypes,final TextItem textItem) {
		CanvasItem browseButton = new CanvasItem();
		browseButton.setTitle("浏览");
		browseButton.setShowTitle(false);
		browseButton.setAlign(Alignment.LEFT);
		browseButton.setStartRow(false);
		browseButton.setEndRow(false);
		browseButton.setColSpan(1);
		browseButton.setWidth(40);
		browseButton.setHeight(20);
		VLayout vLayout = new VLayout();

		vLayout.addMember(createUploader(fileTypes,textItem));
		browseButton.setCanvas(vLayout);
		
		return browseButton;
	}
	
	/**
	 * Registers every upload event on one uploader. The setter calls are chained, so all handlers
	 * are attached before it is returned. The handlers whose names refer to the file dialog,
	 * progress and success only return true.
	 */
	private Uploader createUploader(final String fileTypes, final TextItem textItem) {
		// The upload URL carries this dialog's id, so the server files the upload with the same
		// job the later RPCs refer to.
		String baseUploadUrl = com.google.gwt.core.client.GWT.getModuleBaseURL() + "imp_exp?id="+id;
		// The uploader is final so the handlers below can call back into it to cancel, start and
		// read statistics.
		final Uploader uploader = new Uploader();
		uploader.setButtonText("<div id=\"isc_214\" style=\"display:inline-block;-moz-box-sizing:border-box;max-width:100%;vertical-align:middle;overflow:hidden;text-overflow:ellipsis\">浏览...</div>");
		uploader.setButtonWidth(40);
		uploader.setButtonHeight(20);
		uploader.setUploadURL(baseUploadUrl);
		uploader.setButtonCursor(Uploader.Cursor.HAND);
		uploader.setButtonAction(Uploader.ButtonAction.SELECT_FILE);
		uploader.setStyleName("button");
		uploader.setFileQueuedHandler(new FileQueuedHandler() {
			public boolean onFileQueued(FileQueuedEvent fileQueuedEvent) {
				String promptInfo = "";
    			File file = fileQueuedEvent.getFile();
    			// The name is lowercased first, so the extension test ignores case. For example,
    			// "A.TXT" passes the "*.txt" filter.
    			String fileName = file.getName().toLowerCase();
    			// A name with no extension is always rejected. When fileTypes is given, the
    			// extension, including its dot, must appear in that pattern. For example, ".txt"
    			// passes for "*.txt".
    			int idx = fileName.lastIndexOf('.');
    			if(idx < 0){
    				promptInfo = "不支持的文件类型!";
    			}
    			if(CStringUtil.isNotEmpty(fileTypes)){
    				String fileType = fileTypes.toLowerCase();
    				if( idx < 0
    						|| !fileType.contains(fileName.substring(idx))){
    					promptInfo = "不支持的文件类型(" + fileTypes + ")!";
    				}
    			}
    			
    			// promptInfo stays empty only when every check passed; any message marks the file
    			// as rejected.
    			if(CStringUtil.isNotEmpty(promptInfo)){
    				// A rejected file is taken off the queue before the error shows, and returning
    				// false stops it from uploading.
    				uploader.cancelUpload(file.getId(), false);
    				SimpleMessageDialog.openError(promptInfo);
    				return false;
    			}
				
				return true;
			}
    	}).setFileQueueErrorHandler(new FileQueueErrorHandler() {
				public boolean onFileQueueError(FileQueueErrorEvent fileQueueErrorEvent) {
					String msg = CStringUtil.trimToEmpty(fileQueueErrorEvent.getMessage());
					if(CStringUtil.isNotEmpty(msg)){
						SimpleMessageDialog.openError(msg);
					}
					
					return true;
				}
		}).setFileDialogStartHandler(new FileDialogStartHandler() {
			public boolean onFileDialogStartEvent(FileDialogStartEvent fileDialogStartEvent) {
				return true;
			}	
		}).setFileDialogCompleteHandler(new FileDialogCompleteHandler() {
			public boolean onFileDialogComplete(FileDialogCompleteEvent fileDialogCompleteEvent) {
				// The upload starts as soon as the picker closes with files queued and nothing is
				// already uploading.
				if (fileDialogCompleteEvent.getTotalFilesInQueue() > 0 &&
                        uploader.getStats().getUploadsInProgress() <= 0) {
                    uploader.startUpload();
                }
				
				return true;
			}
		}).setUploadProgressHandler(new UploadProgressHandler() {
			public boolean onUploadProgress(UploadProgressEvent uploadProgressEvent) {
				return true;
			}	
		}).setUploadCompleteHandler(new UploadCompleteHandler() {
			public boolean onUploadComplete(UploadCompleteEvent uploadCompleteEvent) {
				// This call starts the next queued file, if any. The text field then gets the name
				// of the file that just completed.
				uploader.startUpload();
				// The text field gets the completed file's name, and on the import field the dump
				// name is filled in the same way a change would fill it.
				File file =uploadCompleteEvent.getFile();
		        textItem.setValue(file.getName());
				if (textItem == impFileText) {
					fillDmpFileFromImpFile();
				}
				return true;
			}
		}).setUploadErrorHandler(new UploadErrorHandler() {
			public boolean onUploadError(UploadErrorEvent uploadErrorEvent) {
				String msg = CStringUtil.trimToEmpty(uploadErrorEvent.getMessage());
				if(CStringUtil.isNotEmpty(msg)){
					SimpleMessageDialog.openError(msg);
				}

				return true;
			}
		}).setUploadStartHandler(new UploadStartHandler() {
			public boolean onUploadStart(UploadStartEvent uploadStartEvent) {
				// The URL is set again before each upload in the same form as baseUploadUrl, built
				// from this dialog's id.
				uploader.setUploadURL(com.google.gwt.core.client.GWT.getModuleBaseURL() + "imp_exp?id="+id);
				return true;
			}
		}).setUploadSuccessHandler(new UploadSuccessHandler() {
			public boolean onUploadSuccess(UploadSuccessEvent uploadSuccessEvent) {
				return true;
			}	
		});
		return uploader;
	}

	/**
	 * Builds the option group in four equal columns. Shared checkboxes are added first and each
	 * mode then appends its own. Some items are created before the branch but placed by it, and
	 * one setFields call at the end adds the whole list.
	 */
	private void createOptionForm(DynamicForm optionForm) {
		optionForm.setNumCols(4);
		optionForm.setColWidths(new Object[]{"25%","25%","25%","25%"});

		// Items are collected here and handed to the form in a single call at the end, so their
		// order in this list is their order on screen.
		final List<FormItem> items = new ArrayList<FormItem>();
		
		rowsCheckButton = new CheckboxItem();
		rowsCheckButton.setTitle("数据行");
		rowsCheckButton.setShowTitle(false);
		rowsCheckButton.setStartRow(false);
		rowsCheckButton.setEndRow(false);
		rowsCheckButton.setColSpan(1);
		rowsCheckButton.setValue(true);
		rowsCheckButton.setWidth("*");
		items.add(rowsCheckButton);

		indexsCheckButton = new CheckboxItem();
		indexsCheckButton.setTitle("索引");
		indexsCheckButton.setShowTitle(false);
		indexsCheckButton.setStartRow(false);
		indexsCheckButton.setEndRow(false);
		indexsCheckButton.setColSpan(1);
		indexsCheckButton.setValue(true);
		indexsCheckButton.setWidth("*");
		items.add(indexsCheckButton);

		constraintsCheckButton = new CheckboxItem();
		constraintsCheckButton.setTitle("约束");
		constraintsCheckButton.setShowTitle(false);
		constraintsCheckButton.setStartRow(false);
		constraintsCheckButton.setEndRow(false);
		constraintsCheckButton.setColSpan(1);
		constraintsCheckButton.setValue(true);
		constraintsCheckButton.setWidth("*");
		items.add(constraintsCheckButton);

		triggersCheckButton = new CheckboxItem();
		triggersCheckButton.setTitle("触发器");
		triggersCheckButton.setShowTitle(false);
		triggersCheckButton.setStartRow(false);
		triggersCheckButton.setEndRow(false);
		triggersCheckButton.setColSpan(1);
		triggersCheckButton.setValue(true);
		triggersCheckButton.setWidth("*");
		items.add(triggersCheckButton);

		grantsCheckButton = new CheckboxItem();
		grantsCheckButton.setTitle("权限");
		grantsCheckButton.setShowTitle(false);
		grantsCheckButton.setStartRow(false);
		grantsCheckButton.setEndRow(false);
		grantsCheckButton.setColSpan(1);
		grantsCheckButton.setValue(true);
		grantsCheckButton.setWidth("*");
		items.add(grantsCheckButton);

		// The simple log option starts unset, unlike the object checkboxes above it.
		simpleLogCheckButton = new CheckboxItem();
		simpleLogCheckButton.setTitle("简要日志");
		simpleLogCheckButton.setShowTitle(false);
		simpleLogCheckButton.setStartRow(false);
		simpleLogCheckButton.setEndRow(false);
		simpleLogCheckButton.setColSpan(1);
		simpleLogCheckButton.setWidth("*");
		items.add(simpleLogCheckButton);
		
		// Created here but not added; each mode's branch places it at its own position.
		mppLocalCheckButton = new CheckboxItem();
		mppLocalCheckButton.setTitle("MPP_LOCAL登录");
		mppLocalCheckButton.setShowTitle(false);
		mppLocalCheckButton.setStartRow(false);
		mppLocalCheckButton.setEndRow(false);
		mppLocalCheckButton.setColSpan(1);
		mppLocalCheckButton.setValue(false);
		mppLocalCheckButton.setWidth("*");

		logWriteButton = new CheckboxItem();
		logWriteButton.setTitle("日志实时写入");
		logWriteButton.setShowTitle(false);
		logWriteButton.setStartRow(false);
		logWriteButton.setEndRow(false);
		logWriteButton.setColSpan(1);
		logWriteButton.setValue(false);
		logWriteButton.setWidth("*");
		
		// The progress field is shared by both modes but shown inside a row form: beside the table
		// pool on export and beside commit rows on import.
		feedBackText = new TextItem();
		feedBackText.setTitle("进度显示");
		feedBackText.setWrapTitle(false);
		feedBackText.setColSpan(1);
		feedBackText.setWidth("*");
		
		// The parallel field is shared by both modes and placed inside each branch's parallel row.
		parallelText = new TextItem();
		parallelText.setTitle("并发数");
		parallelText.setWrapTitle(false);
		parallelText.setColSpan(1);
		parallelText.setWidth("*");

		// One encryption row is built for both modes. Export uses three columns, checkbox,
		// password and cipher, and import uses five columns without the checkbox.
		CanvasItem encryptItem = createCanvasItem();
		DynamicForm encryptForm = (DynamicForm)encryptItem.getCanvas();
		encryptForm.setCellPadding(3);
		if (export) {
			encryptForm.setNumCols(3);
			encryptForm.setColWidths(new Object[]{"60","70","*"});
		}else{
			encryptForm.setNumCols(5);
			encryptForm.setColWidths(new Object[]{"95","*","5","90","*"});
		}
		
		encryptCheckButton = new CheckboxItem();
		encryptCheckButton.setTitle("加密");
		encryptCheckButton.setShowTitle(false);
		encryptCheckButton.setStartRow(false);
		encryptCheckButton.setEndRow(false);
		encryptCheckButton.setColSpan(1);
		// Encryption defaults to off. The password and cipher fields are enabled only while the
		// box is checked, and only for export.
		encryptCheckButton.setValue(false);
		encryptCheckButton.setWidth("*");
		encryptCheckButton.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				if(encryptCheckButton.getValueAsBoolean()){
					encryptText.enable();
					encCipherCombo.enable();
				}else{
					encryptText.disable();
					encCipherCombo.disable();
				}
			}
		});
		
		encryptText = new CommonPasswordItem();
		encryptText.setTitle("加密密码");
		encryptText.setWrapTitle(false);
		encryptText.setColSpan(1);
		encryptText.setWidth("*");
		
		encCipherCombo = new SelectItem();
		encCipherCombo.setTitle("加密算法");
		encCipherCombo.setWrapTitle(false);
		encCipherCombo.setColSpan(1);
		encCipherCombo.setWidth("*");
		
		if (export) {
			encryptForm.setFields(new FormItem[] {encryptCheckButton,encryptText,new SpacerItem(),encCipherCombo});
			encryptText.disable();
			encCipherCombo.disable();
		}
		else{
			// On import there is no encrypt checkbox. Password and cipher are always editable, and
			// encryptCheckButton stays null.
			encryptForm.setFields(new FormItem[] {encryptText,new SpacerItem(),encCipherCombo});
		}
		
		// Export-only options. Every field created in this branch stays null on import.
		if (export) {
			
			withURCheckButton = new CheckboxItem();
			withURCheckButton.setTitle("允许脏读");
			withURCheckButton.setShowTitle(false);
			withURCheckButton.setStartRow(false);
			withURCheckButton.setEndRow(false);
			withURCheckButton.setColSpan(1);
			withURCheckButton.setValue(false);
			withURCheckButton.setWidth("*");
			items.add(withURCheckButton);


			compressCheckButton = new CheckboxItem();
			compressCheckButton.setTitle("压缩");
			compressCheckButton.setShowTitle(false);
			compressCheckButton.setStartRow(false);
			compressCheckButton.setEndRow(false);
			compressCheckButton.setColSpan(1);
			compressCheckButton.setValue(false);
			compressCheckButton.setWidth("*");
			items.add(compressCheckButton);
			
			deleteCheckButton = new CheckboxItem();
			deleteCheckButton.setTitle("导出后删除");
			deleteCheckButton.setShowTitle(false);
			deleteCheckButton.setStartRow(false);
			deleteCheckButton.setEndRow(false);
			deleteCheckButton.setColSpan(1);
			deleteCheckButton.setValue(false);
			deleteCheckButton.setWidth("*");
			items.add(deleteCheckButton);
			
			items.add(logWriteButton);
			
			tableSpaceButton = new CheckboxItem();
			tableSpaceButton.setTitle("定义包含表空间");
			tableSpaceButton.setShowTitle(false);
			tableSpaceButton.setStartRow(false);
			tableSpaceButton.setEndRow(false);
			tableSpaceButton.setColSpan(1);
			tableSpaceButton.setValue(false);
			tableSpaceButton.setWidth("*");
			
			items.add(tableSpaceButton);
			
			items.add(mppLocalCheckButton);

			colDefautltSeparateCheckButton = new CheckboxItem();
			colDefautltSeparateCheckButton.setTitle("列默认值不分开导出");
			colDefautltSeparateCheckButton.setShowTitle(false);
			colDefautltSeparateCheckButton.setStartRow(false);
			colDefautltSeparateCheckButton.setEndRow(false);
			colDefautltSeparateCheckButton.setColSpan(1);
			colDefautltSeparateCheckButton.setValue(false);
			colDefautltSeparateCheckButton.setWidth("*");
			
			items.add(colDefautltSeparateCheckButton);

			ctrlInfoCheckButton = new CheckboxItem();
			ctrlInfoCheckButton.setTitle("控制信息");
			ctrlInfoCheckButton.setShowTitle(false);
			ctrlInfoCheckButton.setStartRow(false);
			// Inside this branch export is true, so the control info checkbox ends its row.
			ctrlInfoCheckButton.setEndRow(export ? true:false);
			ctrlInfoCheckButton.setColSpan(1);
			ctrlInfoCheckButton.setValue(false);
			ctrlInfoCheckButton.setWidth("*");
			
			items.add(ctrlInfoCheckButton);
			
			// Fuzzy table matching is offered only for a table-mode export. Elsewhere
			// fuzzyMatchCheckButton stays null, and checkFields and resetExpOption test for that.
			if (impExpType == 4) {
				CanvasItem fuzzyMatchItem = createCanvasItem();
				DynamicForm fuzzyMatchForm = (DynamicForm)fuzzyMatchItem.getCanvas();
				fuzzyMatchForm.setNumCols(3);
				fuzzyMatchForm.setColWidths(new Object[]{"70","70","*"});
				
				fuzzyMatchCheckButton = new CheckboxItem();
				fuzzyMatchCheckButton.setTitle("模糊匹配");
				fuzzyMatchCheckButton.setShowTitle(false);
				fuzzyMatchCheckButton.setStartRow(false);
				fuzzyMatchCheckButton.setEndRow(false);
				fuzzyMatchCheckButton.setColSpan(1);
				fuzzyMatchCheckButton.setValue(false);
				fuzzyMatchCheckButton.setWidth("*");
				fuzzyMatchCheckButton.setLeft(0);
				fuzzyMatchCheckButton.addChangedHandler(new ChangedHandler() {
					
					@Override
					public void onChanged(ChangedEvent event) {
						if(fuzzyMatchCheckButton.getValueAsBoolean())
						fuzzyMatchText.enable();
						else
						fuzzyMatchText.disable();
					}
				});
				
				fuzzyMatchText = new TextItem();
				fuzzyMatchText.setTitle("匹配表名");
				fuzzyMatchText.setWrapTitle(false);
				fuzzyMatchText.setColSpan(1);
				fuzzyMatchText.setWidth("*");
				fuzzyMatchText.disable();
				
				fuzzyMatchForm.setFields(new FormItem[] {fuzzyMatchCheckButton,fuzzyMatchText});
				
				items.add(fuzzyMatchItem);
			}

			// The parallel row pairs the overall parallel count with the per-table count. On
			// export the per-table field stays enabled.
			final CanvasItem parrelItem = createCanvasItem();
			final DynamicForm parrelForm = (DynamicForm)parrelItem.getCanvas();
			parrelForm.setNumCols(5);
			parrelForm.setColWidths(new Object[]{"60","*","5","75","*"});
			
			tableParallelText = new TextItem();
			tableParallelText.setTitle("表内并发数");
			tableParallelText.setWrapTitle(false);
			tableParallelText.setColSpan(1);
			tableParallelText.setWidth("*");
		
			parrelForm.setFields(new FormItem[] {parallelText,new SpacerItem(),tableParallelText});
			
			items.add(parrelItem);

			// The flashback row is added only here, so the flashback fields are null on import.
			items.add(createFlashbackCanvasItem());

			items.add(encryptItem);

			// Table pool and progress share one five-column row, with a spacer column between
			// them.
			CanvasItem rowItem = createCanvasItem();
			DynamicForm rowForm = (DynamicForm)rowItem.getCanvas();
			rowForm.setNumCols(5);
			rowForm.setColWidths(new Object[]{"90","*","5","70","*"});
			
			tablePoolText = new TextItem();
			tablePoolText.setTitle("表缓冲区个数");
			tablePoolText.setWrapTitle(false);
			tablePoolText.setColSpan(1);
			tablePoolText.setWidth("*");
			
			rowForm.setFields(new FormItem[] {tablePoolText,new SpacerItem(),feedBackText});
			items.add(rowItem);

			rowItem = createCanvasItem();
			rowForm = (DynamicForm)rowItem.getCanvas();
			rowForm.setCellPadding(3);
			rowForm.setNumCols(3);
			rowForm.setColWidths(new Object[]{"85","*","68"});

			// These fields go into a three-column form. The query condition and description span
			// two columns, and the others end their row.
			List<FormItem> otherItems = new ArrayList<FormItem>();
			filesizeText = new TextItem();
			filesizeText.setTitle("文件尺寸");
			filesizeText.setWrapTitle(false);
			filesizeText.setEndRow(true);
			filesizeText.setColSpan(1);
			filesizeText.setWidth("*");
			// The hints state the expected ranges. resetExpOption passes file size and file number
			// on as plain text.
			filesizeText.setHint("(M:>=128)");
			
			otherItems.add(filesizeText);
			
			fileNumText = new TextItem();
			fileNumText.setTitle("文件数");
			fileNumText.setWrapTitle(false);
			fileNumText.setEndRow(true);
			fileNumText.setColSpan(1);
			fileNumText.setWidth("*");
			fileNumText.setHint("(1~99)");

			otherItems.add(fileNumText);
			
			// A filter condition is offered only for a single table. resetExpOption adds a "WHERE
			// " prefix when the user leaves it out.
			if (selectedNodes.length == 1
					&& selectedNodes[0] instanceof TableNode) {
				queryConditionText = new TextItem();
				queryConditionText.setTitle("过滤条件");
				queryConditionText.setWrapTitle(false);
				queryConditionText.setEndRow(true);
				queryConditionText.setColSpan(2);
				queryConditionText.setWidth("*");
				
				otherItems.add(queryConditionText);
			}

			descText = new TextAreaItem();
			descText.setTitle("描述信息");
			descText.setWrapTitle(false);
			descText.setEndRow(true);
			descText.setColSpan(2);
			descText.setWidth("*");
			
			otherItems.add(descText);
			
			rowForm.setFields(otherItems.toArray(new FormItem[otherItems.size()]));
			
			items.add(rowItem);
		}
		else{
			// Import-only options. Compile starts checked, and the remaining import checkboxes
			// start unchecked.
			compileCheckButton = new CheckboxItem();
			compileCheckButton.setTitle("编译");
			compileCheckButton.setShowTitle(false);
			compileCheckButton.setStartRow(false);
			compileCheckButton.setEndRow(false);
			compileCheckButton.setColSpan(1);
			compileCheckButton.setValue(true);
			compileCheckButton.setWidth("*");
			items.add(compileCheckButton);

			ignoreCheckButton = new CheckboxItem();
			ignoreCheckButton.setTitle("忽略创建错误");
			ignoreCheckButton.setShowTitle(false);
			ignoreCheckButton.setStartRow(false);
			ignoreCheckButton.setEndRow(false);
			ignoreCheckButton.setColSpan(1);
			ignoreCheckButton.setValue(false);
			ignoreCheckButton.setWidth("*");
			items.add(ignoreCheckButton);

			indexFirstCheckButton = new CheckboxItem();
			indexFirstCheckButton.setTitle("导入时先建索引");
			indexFirstCheckButton.setShowTitle(false);
			indexFirstCheckButton.setStartRow(false);
			indexFirstCheckButton.setEndRow(false);
			indexFirstCheckButton.setColSpan(1);
			indexFirstCheckButton.setValue(false);
			indexFirstCheckButton.setWidth("*");
			items.add(indexFirstCheckButton);

			tableFirstCheckButton = new CheckboxItem();
			tableFirstCheckButton.setTitle("先导入表");
			tableFirstCheckButton.setShowTitle(false);
			tableFirstCheckButton.setStartRow(false);
			tableFirstCheckButton.setEndRow(false);
			tableFirstCheckButton.setColSpan(1);
			tableFirstCheckButton.setValue(false);
			tableFirstCheckButton.setWidth("*");
			items.add(tableFirstCheckButton);

			items.add(mppLocalCheckButton);

			items.add(logWriteButton);
			
			showServerInfoCheckButton = new CheckboxItem();
			showServerInfoCheckButton.setTitle("显示服务器信息");
			showServerInfoCheckButton.setShowTitle(false);
			showServerInfoCheckButton.setStartRow(false);
			showServerInfoCheckButton.setEndRow(false);
			showServerInfoCheckButton.setColSpan(1);
			showServerInfoCheckButton.setValue(false);
			showServerInfoCheckButton.setWidth("*");
			
			items.add(showServerInfoCheckButton);

			autoFreeKeyCheckButton = new CheckboxItem();
			autoFreeKeyCheckButton.setTitle("释放密钥");
			autoFreeKeyCheckButton.setShowTitle(false);
			autoFreeKeyCheckButton.setStartRow(false);
			// Inside this branch export is false, so the free-key checkbox ends its row.
			autoFreeKeyCheckButton.setEndRow(export ? false:true);
			autoFreeKeyCheckButton.setColSpan(1);
			autoFreeKeyCheckButton.setValue(false);
			autoFreeKeyCheckButton.setWidth("*");
			
			items.add(autoFreeKeyCheckButton);
			
			CanvasItem rowItem = createCanvasItem();
			DynamicForm rowForm = (DynamicForm)rowItem.getCanvas();
			rowForm.setNumCols(5);
			rowForm.setColWidths(new Object[]{"90","*","5","70","*"});
			
			commitRowsText = new TextItem();
			commitRowsText.setTitle("批量提交行数");
			commitRowsText.setWrapTitle(false);
			commitRowsText.setColSpan(1);
			commitRowsText.setWidth("*");
			// Commit rows starts at 5000 rather than blank.
			commitRowsText.setValue(5000);
			
			rowForm.setFields(new FormItem[] {commitRowsText,new SpacerItem(),feedBackText});
			
			items.add(rowItem);
			
			final CanvasItem parrelItem = createCanvasItem();
			final DynamicForm parrelForm = (DynamicForm)parrelItem.getCanvas();
			parrelForm.setNumCols(5);
			parrelForm.setColWidths(new Object[]{"60","*","5","75","*"});
			
			tableParallelText = new TextItem();
			tableParallelText.setTitle("表内并发数");
			tableParallelText.setWrapTitle(false);
			tableParallelText.setColSpan(1);
			tableParallelText.setWidth("*");
			// Table-level parallelism on import is tied to fast load and is enabled only while
			// fast load is checked.
			tableParallelText.disable();
		
			parrelForm.setFields(new FormItem[] {parallelText,new SpacerItem(),tableParallelText});
			
			items.add(parrelItem);
			
			// The fast-load row uses four columns, so the checkboxes share a line and each
			// two-column number field takes half a line.
			CanvasItem fldrItem = createCanvasItem();
			DynamicForm fldrForm = (DynamicForm)fldrItem.getCanvas();
			fldrForm.setCellPadding(3);
			fldrForm.setNumCols(4);
			fldrForm.setColWidths(new Object[]{"130","*","*","80"});
			
			// Unchecked by default, so all fast-load inputs start disabled. The change handler
			// turns them on and off together.
			dmfldrCheckButton = new CheckboxItem();
			dmfldrCheckButton.setTitle("使用快速装载");
			dmfldrCheckButton.setShowTitle(false);
			dmfldrCheckButton.setStartRow(false);
			dmfldrCheckButton.setEndRow(false);
			dmfldrCheckButton.setColSpan(1);
			dmfldrCheckButton.setValue(false);
			dmfldrCheckButton.setWidth("*");
			dmfldrCheckButton.addChangedHandler(new ChangedHandler() {
				
				@Override
				public void onChanged(ChangedEvent event) {
					if(dmfldrCheckButton.getValueAsBoolean()){
						fldrOrderCheckButton.enable();
						fldrNotLobButton.enable();
						fldrThreadNumText.enable();
						fldrBufSizeText.enable();
						fldrSendNodeNumText.enable();
						tableParallelText.enable();
					}else{
						fldrOrderCheckButton.disable();
						fldrNotLobButton.disable();
						fldrThreadNumText.disable();
						fldrBufSizeText.disable();
						fldrSendNodeNumText.disable();
						tableParallelText.disable();
					}
				}
			});
			
			fldrOrderCheckButton = new CheckboxItem();
			fldrOrderCheckButton.setTitle("按顺序导入数据");
			fldrOrderCheckButton.setShowTitle(false);
			fldrOrderCheckButton.setStartRow(false);
			fldrOrderCheckButton.setEndRow(false);
			fldrOrderCheckButton.setColSpan(1);
			// Ordered loading starts checked, but it only reaches the options while fast load is
			// on.
			fldrOrderCheckButton.setValue(true);
			fldrOrderCheckButton.setWidth("*");
			fldrOrderCheckButton.disable();
			
			fldrNotLobButton = new CheckboxItem();
			fldrNotLobButton.setTitle("大字段表不使用快速装载");
			fldrNotLobButton.setShowTitle(false);
			fldrNotLobButton.setStartRow(false);
			fldrNotLobButton.setEndRow(false);
			fldrNotLobButton.setColSpan(1);
			fldrNotLobButton.setValue(false);
			fldrNotLobButton.setWidth("*");
			fldrNotLobButton.disable();
			
			fldrThreadNumText = new TextItem();
			fldrThreadNumText.setTitle("快速装载线程数");
			fldrThreadNumText.setWrapTitle(false);
			fldrThreadNumText.setColSpan(2);
			fldrThreadNumText.setWidth("*");
			fldrThreadNumText.disable();
			fldrThreadNumText.setHint("(1~128)");
			
			fldrBufSizeText = new TextItem();
			fldrBufSizeText.setTitle("快速装载缓冲区大小");
			fldrBufSizeText.setWrapTitle(false);
			fldrBufSizeText.setColSpan(2);
			fldrBufSizeText.setWidth("*");
			fldrBufSizeText.disable();
			fldrBufSizeText.setHint("(M:1~2048)");
			
			fldrSendNodeNumText = new TextItem();
			fldrSendNodeNumText.setTitle("快速装载发送节点个数");
			fldrSendNodeNumText.setWrapTitle(false);
			fldrSendNodeNumText.setColSpan(2);
			fldrSendNodeNumText.setWidth("*");
			fldrSendNodeNumText.disable();
			fldrSendNodeNumText.setHint("(16~65535)");
			
			fldrForm.setFields(new FormItem[] {dmfldrCheckButton,fldrOrderCheckButton,fldrNotLobButton,
					fldrThreadNumText,fldrBufSizeText,fldrSendNodeNumText});
			
			items.add(fldrItem);

			items.add(encryptItem);

			// Schema mapping is left out in table mode, where the objects are tables rather than
			// schemas.
			if (impExpType != 4) {
				CanvasItem schemaItem = createCanvasItem();
				DynamicForm schemaForm = (DynamicForm)schemaItem.getCanvas();
				schemaForm.setCellPadding(3);
				schemaForm.setNumCols(4);
				schemaForm.setColWidths(new Object[]{"70","*","30","*"});
				
				sourceSchemaText = new TextItem();
				sourceSchemaText.setTitle("模式映射");
				sourceSchemaText.setWrapTitle(false);
				sourceSchemaText.setColSpan(1);
				sourceSchemaText.setWidth("*");
				
				StaticTextItem toLabel = new StaticTextItem();
				toLabel.setShowTitle(false);
				toLabel.setColSpan(1);
				toLabel.setWidth("*");
				toLabel.setValue("-->");
				
				targetSchemaText = new TextItem();
				targetSchemaText.setShowTitle(false);
				targetSchemaText.setColSpan(1);
				targetSchemaText.setWidth("*");
				
				schemaForm.setFields(new FormItem[] {sourceSchemaText,toLabel,targetSchemaText});
				
				items.add(schemaItem);
			}
			
			rowItem = createCanvasItem();
			rowForm = (DynamicForm)rowItem.getCanvas();
			rowForm.setNumCols(5);
			rowForm.setColWidths(new Object[]{"95","*","5","90","*"});
			
			// A blank choice is the first option and the default. resetExpOption passes the
			// selected text unchanged, so the blank means no action is set.
			tableExistsActionCombo = new SelectItem();
			tableExistsActionCombo.setTitle("表存在时的操作");
			tableExistsActionCombo.setWrapTitle(false);
			tableExistsActionCombo.setColSpan(1);
			tableExistsActionCombo.setWidth("*");
			tableExistsActionCombo.setValueMap(new String[] {"","SKIP","APPEND","TRUNCATE","REPLACE"});
			tableExistsActionCombo.setDefaultToFirstOption(true);
			
			primaryConflictCombo = new SelectItem();
			primaryConflictCombo.setTitle("主键冲突处理");
			primaryConflictCombo.setWrapTitle(false);
			primaryConflictCombo.setColSpan(1);
			primaryConflictCombo.setWidth("*");
			// Like the action combo, the conflict combo sends its text as chosen, with a blank
			// default.
			primaryConflictCombo.setValueMap(new String[] {"","IGNORE","OVERWRITE","OVERWRITE2"});
			primaryConflictCombo.setDefaultToFirstOption(true);
			
			ignoreInitParaCombo = new SelectItem();
			ignoreInitParaCombo.setTitle("忽略建库参数不同");
			ignoreInitParaCombo.setWrapTitle(false);
			ignoreInitParaCombo.setColSpan(3);
			ignoreInitParaCombo.setWidth("*");
			ignoreInitParaCombo.setValueMap(new String[] {"","CASE_SENSITIVE","LENGTH_IN_CHAR","CASE_SENSITIVE AND LENGTH_IN_CHAR"});
			ignoreInitParaCombo.setDefaultToFirstOption(true);
			
			rowForm.setFields(new FormItem[] {tableExistsActionCombo,new SpacerItem(),primaryConflictCombo});
			
			items.add(rowItem);

			rowItem = createCanvasItem();
			rowForm = (DynamicForm)rowItem.getCanvas();
			rowForm.setNumCols(5);
			rowForm.setColWidths(new Object[]{"95","*","5","90","10"});

			// This second combo replaces the one built above, and only this one is added to the
			// form. resetExpOption therefore reads this one.
			ignoreInitParaCombo = new SelectItem();
			ignoreInitParaCombo.setTitle("忽略建库参数不同");
			ignoreInitParaCombo.setWrapTitle(false);
			ignoreInitParaCombo.setColSpan(3);
			ignoreInitParaCombo.setWidth("*");
			ignoreInitParaCombo.setValueMap(new String[] {"","CASE_SENSITIVE","LENGTH_IN_CHAR","CASE_SENSITIVE AND LENGTH_IN_CHAR"});
			ignoreInitParaCombo.setDefaultToFirstOption(true);

			rowForm.setFields(new FormItem[] {ignoreInitParaCombo});

			items.add(rowItem);
		}

		// Handing over the whole list at once fixes the layout in the order the items were added.
		optionForm.setFields(items.toArray(new FormItem[items.size()]));
	}

	/**
	 * Each row built here spans all four columns of the option form and holds its own zero-padding
	 * form. Callers cast getCanvas back to DynamicForm to configure it.
	 */
	private CanvasItem createCanvasItem(){
		CanvasItem canvasItem = new CanvasItem();
		canvasItem.setShowTitle(false);
		canvasItem.setWidth("*");
		canvasItem.setColSpan(4);

		DynamicForm canvasForm = new DynamicForm();
		canvasForm.setWidth100();
		canvasForm.setPadding(0);
		canvasForm.setCellPadding(0);
		canvasForm.setTitleAlign(Alignment.LEFT);
		canvasItem.setCanvas(canvasForm);

		return canvasItem;
	}

	/**
	 * Builds the flashback row: LSN checkbox and text, then time checkbox, date and time, with
	 * spacer columns between them. All four inputs start unchecked or disabled.
	 */
	private CanvasItem createFlashbackCanvasItem(){
		CanvasItem flashbackItem = createCanvasItem();

		DynamicForm flashbackForm = (DynamicForm)flashbackItem.getCanvas();
		flashbackForm.setNumCols(8);
		flashbackForm.setColWidths(new Object[]{"60","5","70","5","75","5","60","60"});

		flashbackLSNCheckButton = new CheckboxItem();
		flashbackLSNCheckButton.setTitle("闪回LSN");
		flashbackLSNCheckButton.setShowTitle(false);
		flashbackLSNCheckButton.setStartRow(false);
		flashbackLSNCheckButton.setEndRow(false);
		flashbackLSNCheckButton.setColSpan(1);
		flashbackLSNCheckButton.setValue(false);
		flashbackLSNCheckButton.setWidth("*");
		flashbackLSNCheckButton.setLeft(0);
		flashbackLSNCheckButton.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(flashbackLSNCheckButton.getValueAsBoolean()){
					flashbackLSNText.enable();
				}else{
					flashbackLSNText.disable();
				}
				
				// Flashback by LSN and flashback by time exclude each other. Checking one unchecks
				// the other and disables its inputs.
				if(flashbackTimeCheckButton.getValueAsBoolean()){
					flashbackTimeCheckButton.setValue(false);
					flashbackTimeStartDate.disable();
					flashbackTimeStartTime.disable();
				}
			}
		});

		flashbackLSNText = new TextItem();
		flashbackLSNText.setShowTitle(false);
		flashbackLSNText.setWrapTitle(false);
		flashbackLSNText.setColSpan(1);
		flashbackLSNText.setWidth("*");
		flashbackLSNText.disable();

		flashbackTimeCheckButton = new CheckboxItem();
		flashbackTimeCheckButton.setTitle("闪回时间");
		flashbackTimeCheckButton.setShowTitle(false);
		flashbackTimeCheckButton.setStartRow(false);
		flashbackTimeCheckButton.setEndRow(false);
		flashbackTimeCheckButton.setColSpan(1);
		flashbackTimeCheckButton.setValue(false);
		flashbackTimeCheckButton.setWidth("*");
		flashbackTimeCheckButton.setLeft(0);
		flashbackTimeCheckButton.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if(flashbackTimeCheckButton.getValueAsBoolean()){
					flashbackTimeStartDate.enable();
					flashbackTimeStartTime.enable();
				}else{
					flashbackTimeStartDate.disable();
					flashbackTimeStartTime.disable();
				}
				
				if(flashbackLSNCheckButton.getValueAsBoolean()){
					flashbackLSNCheckButton.setValue(false);
					flashbackLSNText.disable();
				}
			}
		});

		// One Date is used for both pickers, so the default flashback time is the moment the
		// dialog was built.
		Date date = new Date();
		flashbackTimeStartDate = new DateItem();
		flashbackTimeStartDate.setShowTitle(false);
		flashbackTimeStartDate.setColSpan(1);
		flashbackTimeStartDate.setUseTextField(true);
		flashbackTimeStartDate.setDefaultValue(date);
		flashbackTimeStartDate.setUseMask(true);
		flashbackTimeStartDate.setWidth(100);
		flashbackTimeStartDate.setPickerIconPrompt("选择开始日期");
		flashbackTimeStartDate.disable();

		flashbackTimeStartTime = new TimeItem();
		flashbackTimeStartTime.setShowTitle(false);
		flashbackTimeStartTime.setColSpan(1);
		// These attributes are set as raw attributes to get a 24-hour typed time field, and the
		// padded 24-hour formatter shows it the same way.
		flashbackTimeStartTime.setAttribute("use24HourTime", true);
		flashbackTimeStartTime.setAttribute("useTextField", true);
		flashbackTimeStartTime.setUseMask(true);
		flashbackTimeStartTime.setTimeFormatter(TimeDisplayFormat.TOPADDED24HOURTIME);
		flashbackTimeStartTime.setWidth(70);
		flashbackTimeStartTime.setDefaultValue(date);
		flashbackTimeStartTime.disable();

		flashbackForm.setFields(new FormItem[] {flashbackLSNCheckButton,new SpacerItem(),flashbackLSNText,
				new SpacerItem(),flashbackTimeCheckButton,new SpacerItem(),flashbackTimeStartDate,flashbackTimeStartTime});

		return flashbackItem;
	}

	/**
	 * The log page holds the log text above a right-aligned download button. Both the live and
	 * view modes use it.
	 */
	private void addLogPage() {
		final DynamicForm logForm = newPage("日志");
		logForm.setNumCols(1);

		logText = new TextAreaItem();
		logText.setShowTitle(false);
		logText.setColSpan(1);
		logText.setWidth("*");
		logText.setHeight("*");
		// Disabled stops typing, but addLog still writes into it with setValue.
		logText.setDisabled(true);
		
		downButtonItem  = new ButtonItem();
		downButtonItem.setTitle(export ? "下载导出和日志文件" : "下载日志文件");
		downButtonItem.setAlign(Alignment.RIGHT);
		downButtonItem.setWidth(export ? 120 : 80);
		downButtonItem.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The list may end up empty if no file names are set; it is sent as is.
				List<String> files = new ArrayList<String>();
				// In view mode the file names come from the stored impExp record. Otherwise they
				// come from the current options; the index file is included only in that case.
				if (view) {
					if (CStringUtil.isNotEmpty(impExp.getDmpFile())) {
						files.add(impExp.getDmpFile());
					}
					if (CStringUtil.isNotEmpty(impExp.getLogFile())) {
						files.add(impExp.getLogFile());
					}
				}else{
					if (CStringUtil.isNotEmpty(expOption.getDmpFile())) {
						files.add(expOption.getDmpFile());
					}
					if (CStringUtil.isNotEmpty(expOption.getLogFile())) {
						files.add(expOption.getLogFile());
					}
					if (CStringUtil.isNotEmpty(expOption.getIndexFile())) {
						files.add(expOption.getIndexFile());
					}
				}
				// The server packs the listed files under this dialog's id, and the returned name
				// is downloaded under the "imp_exp/" path.
				impExpService.zipExportFile(String.valueOf(id),files.toArray(new String[0]), new AsyncCallback<String>() {
					public void onSuccess(String result) {
						// The returned name is prefixed with "imp_exp/" and sent as the identity
						// parameter together with the module name.
						String identity = "imp_exp/"+result;
						List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
						params.add(new Pair<String, String>("module", DemModule.MANAGER
								.toString()));
						params.add(new Pair<String, String>("identity", identity));
						Download2File downloadFile = new Download2File("fileDownload",params);
						downloadFile.download();
					}
	
					// Failure shows the server's message with the exception, and no download
					// starts.
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(caught.getMessage(), caught);
					}
				});
			}
		});
		// For a live dialog the download stays disabled until a successful finished event enables
		// it. A viewed record enables it only if it had finished.
		if (view && impExp.isFinished()) {
			downButtonItem.enable();
		}
		else{
			downButtonItem.disable();
		}
		
		
		logForm.setFields(new FormItem[] { logText,downButtonItem });
	}

	/**
	 * The command page holds a single read-only area that buildDDL fills.
	 */
	private void addCommandPage() {
		final DynamicForm commandForm = newPage("命令");
		commandForm.setNumCols(1);

		cmdText = new TextAreaItem();
		cmdText.setShowTitle(false);
		cmdText.setColSpan(1);
		cmdText.setWidth("*");
		cmdText.setHeight("*");
		cmdText.setDisabled(true);

		commandForm.setFields(new FormItem[] { cmdText });
	}

	/**
	 * Runs the base class handling first, then refreshes the command or log page as it becomes
	 * visible.
	 */
	protected void onSelectionPageChange(int pageNum) {
		super.onSelectionPageChange(pageNum);

		// The command page is index 2 when the general page exists and index 1 in view mode,
		// because createDialog skips the general page when viewing. The page order in createDialog
		// and these indexes must change together.
		if ((!view && pageNum == 2) || (view && pageNum == 1)) {
			cmdText.setValue("");
			buildDDL();
		}
		
		// In view mode page 0 is the log page. It is cleared and refilled from the server each
		// time it is shown, and the chunk lengths are reset with it so the trimming in addLog
		// starts fresh.
		if (view && pageNum == 0) {
			logText.setValue("");
			oldLogLenghs.clear();
			getLog();
		}
	}
	
	/**
	 * Reads at most MAX_SHOW_LOG_COUNT lines of the stored job's log. Each line gets a newline
	 * before addLog, and a failure writes the error message into the log area instead.
	 */
	private void getLog(){
		impExpService.getLogs(String.valueOf(impExp.getId()),impExp.getLogFile(), impExp.isExp(), MAX_SHOW_LOG_COUNT, new AsyncCallback<List<String>>() {
			public void onFailure(Throwable caught) {
				addLog(caught.getMessage());
			}
			
			public void onSuccess(List<String> result) {
				for (String log : result) {
					addLog(log+ "\n");
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a message and focuses
	 * the offending field. The order therefore decides which error the user sees first.
	 */
	protected boolean checkFields(boolean check) {
		String dmpFileName = CStringUtil.trimToEmpty(dmpFileText
				.getValueAsString());
		String logFileName = CStringUtil.trimToEmpty(logFileText
				.getValueAsString());

		// Every check guarded by check runs only on submit. A preview calls this with false, so
		// only the flashback LSN check can fail then.
		if (check && dmpFileName.trim().length() == 0) {
			SimpleMessageDialog.openError(export ? "导出文件名不能为空." : "导入文件名不能为空.");
			dmpFileText.focusInItem();
			return false;
		}

		// Dump, log and index names must be bare file names. Any slash or backslash is rejected,
		// since the server chooses the directory.
		if (check && (dmpFileName.indexOf("/") != -1 || dmpFileName.indexOf("\\") != -1)) {
			SimpleMessageDialog.openError(export ? "导出文件名不能是绝对路径." : "导入文件名不能是绝对路径.");
			dmpFileText.focusInItem();
			return false;
		}

		// Import needs an uploaded file, because the dump name alone does not say what the server
		// received.
		if (check && !export
				&& CStringUtil.trimToEmpty(impFileText.getValueAsString()).trim().length() == 0) {
			SimpleMessageDialog.openError("导入文件不能为空.");
			impFileText.focusInItem();
			return false;
		}

		if (check && !export && !impFileText.getValueAsString().endsWith(".zip")
				&& !impFileText.getValueAsString().endsWith(".rar")
				&& !CStringUtil.equals(dmpFileName,CStringUtil.trimToEmpty(impFileText.getValueAsString()))) {
			SimpleMessageDialog.openError("导入文件不是多个文件(*.zip,*.rar)时,导入文件名和导入文件必须一致.");
			impFileText.focusInItem();
			return false;
		}

		// The same bare-name rule as the dump name applies to the log file.
		if (check && (logFileName.indexOf("/") != -1 || logFileName.indexOf("\\") != -1)) {
			SimpleMessageDialog.openError("日志文件不能是绝对路径.");
			logFileText.focusInItem();
			return false;
		}

		// indexFileText exists only on import, so this block is guarded by the mode.
		if (!export) {
			String indexFileName = CStringUtil.trimToEmpty(indexFileText
					.getValueAsString());
			if (check && (indexFileName.indexOf("/") != -1 || indexFileName.indexOf("\\") != -1)) {
				SimpleMessageDialog.openError("索引文件不能是绝对路径.");
				indexFileText.focusInItem();
				return false;
			}
		}
		
		// The export guard matters here, because encryptCheckButton is null on import. The message
		// asks for a key only when encryption is checked.
		if (check && export && encryptCheckButton.getValueAsBoolean() 
				&& CStringUtil.isEmpty(encryptText.getValueAsString())) {
			SimpleMessageDialog.openError("数据文件加密，必须提供密钥");
			encryptCheckButton.focusInItem();
			return false;
		}
		
		// The fast-load numbers are checked only when fast load is on. Empty means unset, while
		// anything else must parse and fall within 1–128 threads, 1–2048 MB of buffer, or 16–65535
		// nodes.
		if(check && !export && dmfldrCheckButton.getValueAsBoolean()){
			String sValue = fldrThreadNumText.getValueAsString();
			if(CStringUtil.isNotEmpty(sValue)){
				// The -1 start is always replaced or the method returns. For example, "abc" fails
				// to parse, and "0" parses but is outside 1–128.
				int iValue = -1;
				try {
					iValue = Integer.parseInt(sValue);
				}catch (Exception e) {
					SimpleMessageDialog.openError("快速装载线程数无效.");
					fldrThreadNumText.focusInItem();
					return false;
				}
				
				if(iValue < 1 || iValue > 128){
					SimpleMessageDialog.openError("快速装载线程数范围1~128");
					fldrThreadNumText.focusInItem();
					return false;
				}
			}
			
			sValue = fldrBufSizeText.getValueAsString();
			if(CStringUtil.isNotEmpty(sValue)){
				int iValue = -1;
				try {
					iValue = Integer.parseInt(sValue);
				}catch (Exception e) {
					SimpleMessageDialog.openError("快速装载缓冲区大小无效.");
					fldrBufSizeText.focusInItem();
					return false;
				}
				
				if(iValue < 1 || iValue > 2048){
					SimpleMessageDialog.openError("快速装载缓冲区大小范围1~2048(M).");
					fldrBufSizeText.focusInItem();
					return false;
				}
			}
			
			sValue = fldrSendNodeNumText.getValueAsString();
			if(CStringUtil.isNotEmpty(sValue)){
				int iValue = -1;
				try {
					iValue = Integer.parseInt(sValue);
				}catch (Exception e) {
					SimpleMessageDialog.openError("快速装载发送节点数无效.");
					fldrSendNodeNumText.focusInItem();
					return false;
				}
				
				if(iValue < 16 || iValue > 65535){
					SimpleMessageDialog.openError("快速装载发送节点数范围16~65535..");
					fldrSendNodeNumText.focusInItem();
					return false;
				}
			}
		}
		
		// The pattern is required only while fuzzy matching is checked; the null check covers
		// exports that are not in table mode.
		if(check && export && fuzzyMatchCheckButton!=null && fuzzyMatchCheckButton.getValueAsBoolean()){
			String MatchString = CStringUtil.trimToEmpty(fuzzyMatchText
					.getValueAsString());
			if (CStringUtil.isEmpty(MatchString)) {
				SimpleMessageDialog.openError("匹配表名不能为空.");
				fuzzyMatchText.focusInItem();
				return false;
			}
		}
		
		// This check has no check guard, so a bad LSN also fails the preview build.
		if(export && flashbackLSNCheckButton.getValueAsBoolean()){
			String sValue = flashbackLSNText.getValueAsString();
			if(CStringUtil.isEmpty(sValue)){
				SimpleMessageDialog.openError("闪回LSN不能为空.");
				flashbackLSNText.focusInItem();
				return false;
			}
			
			try {
				// Only whether the text parses as a long is tested here. For example, "12a" is
				// rejected.
				Long.parseLong(sValue);
			}catch (Exception e) {
				SimpleMessageDialog.openError("闪回LSN无效.");
				flashbackLSNText.focusInItem();
				return false;
			}
		}
		
		// Reaching here means every active rule passed for the current mode and check flag.
		return true;
	}

	/**
	 * Copies every field into expOption. Fields created for only one mode are null-checked, while
	 * fields built in both modes are read directly, so this may only run after addGeneralPage.
	 */
	private void resetExpOption() {
		// The connection values come from the session at call time, not from the values copied
		// onto impExp in the constructor.
		expOption.setHost(httpSession.getDbSessionHost());
		// An empty session port becomes 0; a non-numeric one makes Integer.parseInt throw.
		if (CStringUtil.isNotEmpty(httpSession.getDbSessionPort())) {
			expOption.setPort(Integer.parseInt(httpSession.getDbSessionPort()));
		}else{
			expOption.setPort(0);
		}
		expOption.setLoginName(httpSession.getDbSessionUserName());
		expOption.setLoginPwd(httpSession.getDbSessionPassword());
		expOption.setDmpFile(CStringUtil.trimToEmpty(dmpFileText
				.getValueAsString()));
		// On import the dump directory is the uploaded file's name; buildDDL's clone overwrites it
		// with a placeholder for the preview.
		if (!export) {
			expOption.setDmpDir(CStringUtil.trimToEmpty(impFileText
					.getValueAsString()));
		}
		expOption.setLogFile(CStringUtil.trimToEmpty(logFileText
				.getValueAsString()));
		
		// These flags come from the checkboxes built in both modes, so no null checks are needed.
		expOption.setExpRows(rowsCheckButton.getValueAsBoolean());
		expOption.setExpIndexs(indexsCheckButton.getValueAsBoolean());
		expOption.setExpConstraints(constraintsCheckButton.getValueAsBoolean());
		expOption.setExpTriggers(triggersCheckButton.getValueAsBoolean());
		expOption.setExpGrants(grantsCheckButton.getValueAsBoolean());
		expOption.setSimpleLog(simpleLogCheckButton.getValueAsBoolean());
		
		// value is a scratch variable reused for every text field below.
		String value = "";
		value = feedBackText.getValueAsString();
		expOption.setExpFeedback(value);
		// The password and cipher are copied whether or not encryption is checked; on export the
		// separate encrypt flag below records the checkbox.
		expOption.setExpEncrpytPassword(encryptText.getValueAsString());
		expOption.setExpEncrpytCipher(encCipherCombo.getValueAsString());
		
		if (filesizeText!=null) {
			value = filesizeText.getValueAsString();
			expOption.setExpFilesize(value);
		}
		if (fileNumText!=null) {
			value = fileNumText.getValueAsString();
			expOption.setFileNum(value);
		}
		if (withURCheckButton!=null) {
			expOption.setWithUR(withURCheckButton.getValueAsBoolean());
		}
		if (compressCheckButton!=null) {
			expOption.setExpCompress(compressCheckButton.getValueAsBoolean());
		}
		if (encryptCheckButton!=null) {
			expOption.setExpEncrypt(encryptCheckButton.getValueAsBoolean());
		}
		if (descText!=null) {
			expOption.setExpDesc(descText.getValueAsString());
		}
		if (ignoreCheckButton!=null) {
			expOption.setIgnore(ignoreCheckButton.getValueAsBoolean());
		}
		if (compileCheckButton!=null) {
			expOption.setCompile(compileCheckButton.getValueAsBoolean());
		}
		if (indexFirstCheckButton!=null) {
			expOption.setIndexFirst(indexFirstCheckButton.getValueAsBoolean());
		}
		if (tableFirstCheckButton!=null) {
			expOption.setTableFirst(tableFirstCheckButton.getValueAsBoolean());
		}
		if (mppLocalCheckButton!=null) {
			expOption.setMppLocal(mppLocalCheckButton.getValueAsBoolean());
		}
		if (colDefautltSeparateCheckButton!=null) {
			// The checkbox means "do not separate", so the stored flag is its negation.
			expOption.setColDefaultSepetare(!colDefautltSeparateCheckButton.getValueAsBoolean());
		}
		if (ctrlInfoCheckButton!=null) {
			expOption.setCtrlInfo(ctrlInfoCheckButton.getValueAsBoolean());
		}
		// The index file name is trimmed like the dump and log names and also ends up in the
		// download list.
		if (indexFileText!=null) {
			expOption.setIndexFile(CStringUtil.trimToEmpty(indexFileText
					.getValueAsString()));
		}
		if (deleteCheckButton!=null) {
			expOption.setDropAfterExp(deleteCheckButton.getValueAsBoolean());
		}
		
		// A non-empty condition is trimmed and prefixed before it is stored.
		if (queryConditionText!=null) {
			String queryCondition = CStringUtil.trimToEmpty(queryConditionText.getValueAsString());
			
			if(CStringUtil.isNotEmpty(queryCondition)){
				// The prefix test ignores case and looks only at the start. For example, "id>5"
				// becomes "WHERE id>5", and "where id>5" is kept as it is.
				if(!queryCondition.toUpperCase().startsWith("WHERE")){
					queryCondition = "WHERE " + queryCondition;
				}
				expOption.setQueryCondition(queryCondition);
			}
		}

		if (commitRowsText!=null) {
			value = commitRowsText.getValueAsString();
			expOption.setCommitRows(value);
		}
		
		// The fast-load details are copied only while fast load is checked. The fast-load flag
		// itself is copied either way.
		if (dmfldrCheckButton!=null) {
			expOption.setFastLoad(dmfldrCheckButton.getValueAsBoolean());
			if (dmfldrCheckButton.getValueAsBoolean()) {
				// This table-parallel value is overwritten further down whenever the field exists,
				// so the later assignment is the one that sticks.
				value = tableParallelText.getValueAsString();
				expOption.setTableParallel(value);
				
				expOption.setFldrOrder(fldrOrderCheckButton.getValueAsBoolean());
				expOption.setFldrNotLob(fldrNotLobButton.getValueAsBoolean());
				value = fldrThreadNumText.getValueAsString();
				expOption.setFldrThreadNum(value);
				value = fldrBufSizeText.getValueAsString();
				expOption.setFldrBufSize(value);
				value = fldrSendNodeNumText.getValueAsString();
				expOption.setFldrSendNodeNum(value);
			}
			
		}

		// Parallel and table parallel are passed as raw text, with no parsing here.
		if (parallelText!=null) {
			value = parallelText.getValueAsString();
			expOption.setParallel(value);
		}
		
		if (tableParallelText!=null) {
			value = tableParallelText.getValueAsString();
			expOption.setTableParallel(value);
		}
		if (sourceSchemaText!=null) {
			expOption.setSourceSchema(CStringUtil.trimToEmpty(sourceSchemaText
					.getValueAsString()));
		}
		if (targetSchemaText!=null) {
			expOption.setTargetSchema(CStringUtil.trimToEmpty(targetSchemaText
					.getValueAsString()));
		}
		
		if (logWriteButton!=null) {
			expOption.setLogWrite(logWriteButton.getValueAsBoolean());
		}

		if (showServerInfoCheckButton!=null) {
			expOption.setShowServerInfo(showServerInfoCheckButton.getValueAsBoolean());
		}

		if (autoFreeKeyCheckButton!=null) {
			expOption.setAutoFreeKey(autoFreeKeyCheckButton.getValueAsBoolean());
		}

		if (tableSpaceButton!=null) {
			expOption.setTableSpace(tableSpaceButton.getValueAsBoolean());
		}

		if (tablePoolText!=null) {
			value = tablePoolText.getValueAsString();
			expOption.setTablePool(value);
		}
		
		if (tableExistsActionCombo!=null) {
			value = tableExistsActionCombo.getValueAsString();
			expOption.setTableExistsAction(value);
		}
		
		if (primaryConflictCombo!=null) {
			value = primaryConflictCombo.getValueAsString();
			expOption.setPrimaryConflict(value);
		}
		
		// The combo read here is the second one built in createOptionForm.
		if (ignoreInitParaCombo!=null) {
			value = ignoreInitParaCombo.getValueAsString();
			// Combo text maps to a number: "CASE_SENSITIVE" is 1, "LENGTH_IN_CHAR" is 2, both
			// together is 3, and empty or unknown is 0.
			if(CStringUtil.equals(value,"CASE_SENSITIVE"))
				expOption.setIgnoreInitPara(1);
			else if(CStringUtil.equals(value,"LENGTH_IN_CHAR"))
				expOption.setIgnoreInitPara(2);
			else if(CStringUtil.equals(value,"CASE_SENSITIVE AND LENGTH_IN_CHAR"))
				expOption.setIgnoreInitPara(3);
			else
				expOption.setIgnoreInitPara(0);
		}
		
		
		if (fuzzyMatchCheckButton!=null ) {
			expOption.setFuzzyMatch(fuzzyMatchCheckButton.getValueAsBoolean());
			
			// When fuzzy matching is on, the typed pattern replaces the selected tables. Turning
			// it off restores the tables escaped in the constructor.
			expOption.setTables(CStringUtil.trimToEmpty(fuzzyMatchCheckButton.getValueAsBoolean() 
					?  convertTablesText(fuzzyMatchText.getValueAsString()): selectedTables));
		}
		
		// Both flashback checkboxes exist only on export, so import skips the whole block.
		if (flashbackLSNCheckButton!=null && flashbackTimeCheckButton!=null) {
			if(flashbackLSNCheckButton.getValueAsBoolean()){
				// The LSN is read as a long, matching the values checkFields accepts.
				expOption.setFlashbackLSN(flashbackLSNText.getValue() == null ? null : Long.valueOf(flashbackLSNText.getValueAsString()));
				expOption.setFlashbackTime("");
			}
			// If both boxes were somehow checked, this branch runs after the LSN branch and resets
			// the LSN to 0, so time wins.
			if(flashbackTimeCheckButton.getValueAsBoolean()){
				expOption.setFlashbackLSN(0L);
				// The flashback time is the date with "-" turned to "/", then a space, then the
				// time, in the formats CDateUtil uses for codes 0 and 3.
				expOption.setFlashbackTime((CDateUtil.getDateString(flashbackTimeStartDate.getValueAsDate(), 
						0).replace("-", "/")+ " " + CDateUtil.getDateString((Date)flashbackTimeStartTime.getValue(),3)));
			}
			// With neither box checked the LSN is 0 and the time is empty, the same values the
			// other branches use for the unused option.
			if(!flashbackLSNCheckButton.getValueAsBoolean() && !flashbackTimeCheckButton.getValueAsBoolean()){
				expOption.setFlashbackLSN(0L);
				expOption.setFlashbackTime("");
			}
		}

		// Only the file names are copied onto impExp. The other options reach the server through
		// the expOption set in the constructor.
		impExp.setDmpFile(expOption.getDmpFile());
		impExp.setLogFile(expOption.getLogFile());
	}

	// Escapes every schema and table name of a comma-separated "schema.table" list for the command line.
	private String convertTablesText(String tablesText){
		// The 80 is only the starting capacity of the builder; longer lists grow it.
		StringBuilder convertedStr = new StringBuilder(80);
		tablesText = CStringUtil.trimToEmpty(tablesText);
		String[] schemaAndTable = tablesText.split(",");
		for(String entry : schemaAndTable) {
			// Each "schema.table" entry is split on dots and every part is escaped. For example,
			// "a.b,c" becomes esc(a).esc(b),esc(c). Empty input still produces one empty segment.
			String[] schemaOrTable = entry.split("\\.");
			for(String segment : schemaOrTable) {
				convertedStr.append(CSQLUtil.processSpecial4CmdExe(segment, this.isRunOnWin));
				convertedStr.append('.');
			}
			
			// Each inner loop leaves a trailing dot that is removed here before the comma. For
			// example, "s.t" becomes "esc(s).esc(t)." and then "esc(s).esc(t),".
			convertedStr.deleteCharAt(convertedStr.length()-1);
			convertedStr.append(',');
		}
		// The last comma is removed once the whole list is built, so a single entry gives no
		// separator.
		convertedStr.deleteCharAt(convertedStr.length()-1);
		
		return convertedStr.toString();
	}
	
	/**
	 * In view mode the header shows the host, port and login name stored on the record, because
	 * the dialog has no live session selection.
	 */
	protected String getSessionInfo(HttpSession httpSession) {
		if(view){
			StringBuilder sb = new StringBuilder();
			sb.append("<b>服务器</b>: ");
			sb.append(impExp.getDbSessionHost()+":"+impExp.getDbSessionPort());
			sb.append("<br/>");
			sb.append("<br/>");
			sb.append("<b>登录用户</b>: ");
			sb.append(impExp.getDbSessionLoginName());
			return sb.toString();
		}
		// A live dialog uses the base class's session text.
		return super.getSessionInfo(httpSession);
	}
	
	/**
	 * Fills the command page. View mode shows the command stored on the record, and a live dialog
	 * asks the server to build one from the current fields.
	 */
	protected void buildDDL() {
		if (view) {
			cmdText.setValue(impExp.getCmd());
		}else{
			// A failed check only blanks the command text. The command is still built from
			// whatever the fields hold, so the preview shows even when the input is incomplete.
			if (!checkFields(false)) {
				cmdText.setValue("");
			}

			resetExpOption();
			// The command is built from a clone, so the placeholders for password and directory
			// never reach the expOption that okPressed later sends to the server.
			ExpOption tempExpOption = expOption.clone();
			tempExpOption.setLoginPwd("(PASSWORD)");
			tempExpOption.setDmpDir("(DOWNPATH)");
			// The server builds the text from the clone, the session and the direction. Any
			// failure leaves the area empty rather than showing an error.
			impExpService.buildCommand(httpSession,tempExpOption,
					export, new AsyncCallback<String>() {
						public void onSuccess(String result) {
							cmdText.setValue(result);
						}

						public void onFailure(Throwable caught) {
							cmdText.setValue("");
						}
					});
		}
	}
	
	/**
	 * Runs a job from the current fields. The old log and chunk lengths are cleared first, so a
	 * second run starts with an empty area and trims correctly.
	 */
	protected void okPressed() {
		logText.setValue("");
		oldLogLenghs.clear();
		
		// Submitting uses the full set of checks, unlike the preview.
		if (!checkFields(true)) {
			return;
		}

		// selectPage(1) switches to the log page before the job starts, because in non-view mode
		// page 1 is the log page.
		selectPage(1);
		resetExpOption();

		// The mask stays up until one of the paths below ends. existFile failure, a declined
		// question, or the end of the impExp RPC each call hideMask.
		showMask();
		// The server is asked first whether the target file already exists. A non-empty reply is
		// shown as a question, and the job only runs on "是"; any other answer just removes the
		// mask.
		impExpService.existFile(httpSession, String.valueOf(id), export, expOption, new AsyncCallback<String>() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(caught.getMessage(), caught);
				hideMask();
			}

			@Override
			public void onSuccess(String result) {
				// An empty reply means the target does not exist, and the job starts without
				// asking.
				if (CStringUtil.isNotEmpty(result)) {
					SimpleMessageDialog.openQuestion(result+"是否重新"+(export ? "导出" : "导入")+"!",new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
						public void onButtonClick(String buttonId) {
							if (buttonId.equals("是")) {
								doImpExp();
							}else{
								hideMask();
							}
						}
					});
				}else{
					doImpExp();
				}
			}
		});
	}
	/**
	 * Starts the job with impExp, which carries the expOption that resetExpOption just filled. The
	 * RPC callback only removes the mask; progress and completion arrive as remote events.
	 */
	private void doImpExp(){
		// running is set before the RPC returns. It is cleared only by a finished event or a
		// successful stop, so cancle asks the server to stop instead of closing the dialog.
		running = true;
		impExpService.impExp(httpSession, impExp, new AsyncCallback<Void>() {
			public void onSuccess(Void result) {
				hideMask();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(export ? "导出失败!"
								: "导入失败!", caught);
				hideMask();
			}
		});
	}
	/**
	 * While a job runs, cancelling only asks the server to stop. The dialog itself closes only
	 * through super.cancle once running is false.
	 */
	protected void cancle() {
		if (running) {
			SimpleMessageDialog.openConfirm("确定取消" + (export ? "导出?" : "导入?"),new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
				public void onButtonClick(String buttonId) {
					if ("确定".equals(buttonId)) {
						// The stop request is sent by job id. The dialog stays open, and a later
						// cancel closes it once running is false.
						impExpService.stopImpExp(String.valueOf(id), new AsyncCallback<Void>() {
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("取消失败!", caught);
							}
							
							// A failed stop leaves running set, so the next cancel asks again
							// instead of closing.
							public void onSuccess(Void result) {
								running = false;
							}
						});
					}
				}
			});
		}else{
			super.cancle();
		}
	}

	/**
	 * This override only delegates to the base class.
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * The event listener is registered before anything else can start a job, so no message for
	 * this id is missed.
	 */
	protected void initDialog() {
		super.initDialog();
		
		addEventListener();
		// Page 0 is triggered once at start, so a viewed job loads its log right away.
		onSelectionPageChange(0);
		
		// Only ciphers of type 1 or 2 are listed. A blank entry is always added, and the set
		// removes duplicate names. A failed load leaves the combo empty and shows no error.
		cipherService.getCiphers(this.httpSession, new AsyncCallback<List<Cipher>>() {
			@Override
			public void onFailure(Throwable caught) {
			}

			@Override
			public void onSuccess(List<Cipher> cipherList) {
				// A HashSet has no defined order, so the combo order is not the server's order,
				// and the first option that export defaults to is whichever entry the set yields
				// first.
				Set<String> encipherNames = new HashSet<String>();
				encipherNames.add("");
				for (Cipher cipher : cipherList) {
					if(cipher.getType()==1
							|| cipher.getType()==2){
						encipherNames.add(cipher.getName());
					}
				}
				// The value map replaces whatever the combo held, so a late reply overwrites
				// nothing the user chose from it.
				encCipherCombo.setValueMap(encipherNames.toArray(new String[encipherNames.size()]));
				if(export){
					encCipherCombo.setDefaultToFirstOption(true);
				}
			}
		});
	}
	
	/**
	 * Appends text to the log area while keeping at most MAX_SHOW_LOG_COUNT chunks. oldLogLenghs
	 * holds the length of each appended chunk in order, so dropping the oldest chunk means cutting
	 * that many characters off the front. For example, with chunks of lengths 10, 20, 30, ... the
	 * first eviction takes substring(10).
	 */
	private void addLog(String newLog) {
		if (CStringUtil.isNotEmpty(newLog)) {
			// Windows line endings are collapsed to "\n" before the length is recorded, so the
			// stored lengths match the text actually held in the area.
			newLog = newLog.replaceAll("\\r\\n", "\n");
		}
		// The current text is read back from the area. The trimming below works on that text, not
		// on a separate buffer.
		String log = logText.getValueAsString();
		if (CStringUtil.isNotEmpty(log)) {
			// The eviction runs only when the area already holds text and the list is full. It
			// drops exactly one chunk per call, so the list stays at the cap once it is reached.
			if (oldLogLenghs.size() >= MAX_SHOW_LOG_COUNT) {
				// oldLogLenghs.get(0) is the length of the oldest chunk. With a cap of 100, the
				// 101st call with text present cuts that many characters from the front before
				// appending.
				log = log.substring(oldLogLenghs.get(0));
				oldLogLenghs.remove(0);
			}
			// The new chunk goes at the end, so the front-trim offsets in oldLogLenghs stay in
			// arrival order.
			logText.setValue(log + newLog);
		}else{
			logText.setValue(newLog);
		}
		
		// A length is recorded for every call, including empty or null text (as 0). This keeps the
		// list lined up one-to-one with addLog calls so the front-trim offsets stay correct.
		oldLogLenghs.add(newLog == null ? 0 : newLog.length());
		
		// The value is read back after the update, so the caret position matches the text actually
		// shown.
		String value = logText.getValueAsString();
		if (CStringUtil.isEmpty(value)) {
			// This moves the caret to the end so the newest log line stays in view.
			logText.setSelectionRange(0, 0);
		}else{
			logText.setSelectionRange(value.length(), value.length());
		}
	}
	
	/**
	 * Subscribes this dialog to remote events for its own id. Each event appends its log text, and
	 * a finished event also ends the running state and reports the result.
	 */
	private void addEventListener() {
		// The listener is bound to a domain built from this dialog's id, so only messages for this
		// job's id reach this dialog's log.
		GWTEventServiceUtil.addUnlistenListener();
		GWTEventServiceUtil.addListener(ImpExpMessageEvent
				.getDomain(String.valueOf(id)),
				new RemoteEventListener() {
					public void apply(Event anEvent) {
						// Events of any other type on this domain are ignored.
						if (anEvent instanceof ImpExpMessageEvent) {
							ImpExpMessageEvent messageEvent = (ImpExpMessageEvent) anEvent;
							addLog(messageEvent.getLog());
							
							// A finished event clears running, so a following cancel closes the
							// dialog instead of asking the server to stop.
							if (messageEvent.isFinished()) {
								running = false;
								if (messageEvent.isSuccessful()) {
									downButtonItem.enable();
									// After a successful export the download is started by firing
									// the button's own click handler. Both paths therefore share
									// the same file list.
									if (export) {
										downButtonItem.fireEvent(new ClickEvent(downButtonItem.getJsObj()));
									}
								} 
								else if(CStringUtil.isNotEmpty(messageEvent.getLog())){
									SimpleMessageDialog.openError((export ? "导出失败:" : "导入失败:")+messageEvent.getLog());
								}
								else {
									SimpleMessageDialog.openError(export ? "导出失败!"
											: "导入失败!");
								}
							}
						}
					}
				});
	}
}
