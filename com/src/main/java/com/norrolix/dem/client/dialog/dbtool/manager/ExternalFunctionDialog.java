/*
 * Creates or edits an external function through a general page and a DDL page. The general page
 * holds schema, name, platform type, library path, referenced function name and a parameter table.
 * The constructor seeds newFunc with schema and id from the tree node's function. checkFields
 * copies the form into newFunc, and buildDDL and okPressed send newFunc as it stands, so they rely
 * on checkFields having filled it. actionType 2 means edit: the form is filled from oldFunc and
 * the name is locked. Success replaces the tree node's object; failure shows an error and
 * re-enables the dialog.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.RemoteFileDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.ExternalFunction;
import com.norrolix.manager.model.Parameter;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 外部函数管理: 创建与编辑对话框
 */
public class ExternalFunctionDialog extends DatabaseObjectDialog {

	//---------  常规 -------
	private TextItem schNameText; //模式名
	private CommonCaseTextItem funcNameText; //外部函数名
	private RadioGroupItem funcTypeRG; //外部函数平台类型
	private TextItem extPkgDirText; //库文件路径
	private ButtonItem extPkgDirButton; //库文件路径的按钮
	private TextItem extPkgFuncNameText; //引用的函数名
	private ParameterTable parametersTable; //参数

	private IProcedureServiceAsync procedureService = (IProcedureServiceAsync) GWT
	.create(IProcedureService.class);

	/**
	 * The object held by the tree node; it is only read, never sent to the server.
	 */
	private ExternalFunction oldFunc; //编辑前的外部函数
	/**
	 * Starts with only schema and id; checkFields fills in the rest before it is sent.
	 */
	private ExternalFunction newFunc; //编辑后的外部函数

	public ExternalFunctionDialog(int actionType, ToolTreeNode dbObjectTreeNode) {
		super(actionType, dbObjectTreeNode);
		// The node must already hold an ExternalFunction even when creating, because its schema is
		// read right away.
		oldFunc = (ExternalFunction)dbObjectTreeNode.getNodeObject();
		newFunc = new ExternalFunction();
		newFunc.setSchema(oldFunc.getSchema());
		newFunc.setId(oldFunc.getId());
	}

	@Override
	protected String getDialogImg() {
		return Images.FUNCTION_EXTERNAL;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "外部函数";
	}

	@Override
	protected void createDialog() {
		addGeneralPage();
		addDDLPage();
	}

	/**
	 * 新建常规页
	 */
	private void addGeneralPage() {
		DynamicForm form = newPage("常规");
		form.setNumCols(4);
		// The 60-wide last column holds the browse button, which follows the path field's title
		// and two columns on the same row because setStartRow is false.
		form.setColWidths("100", "*", "*", 60);

		schNameText = new TextItem();
		schNameText.setTitle("模式名");
		schNameText.setColSpan(4);
		schNameText.setWidth("*");
		schNameText.setDisabled(true);

		// Passes 1 when double quoting of names is off and 0 when it is on.
		funcNameText = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
		funcNameText.setTitle("外部函数名");
		funcNameText.setColSpan(4);
		funcNameText.setWidth("*");

		funcTypeRG = new RadioGroupItem();
		funcTypeRG.setTitle("平台类型");
		funcTypeRG.setColSpan(4);
		funcTypeRG.setWidth("*");
		funcTypeRG.setVertical(false);
		// Keys are the codes stored as extType (parsed with Integer.valueOf in checkFields) and
		// values are the labels; the LinkedHashMap keeps this order on screen.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("0", "C");
		valueMap.put("1", "JAVA");
		valueMap.put("2", "CS");
		valueMap.put("3", "PYTHON2");
		valueMap.put("4", "PYTHON3");
		funcTypeRG.setValueMap(valueMap);
		// New functions default to key 0, the C platform.
		funcTypeRG.setDefaultValue(0);

		extPkgDirText = new TextItem();
		extPkgDirText.setTitle("库文件路径");
		extPkgDirText.setColSpan(2);
		extPkgDirText.setWidth("*");

		extPkgDirButton = new ButtonItem();
		extPkgDirButton.setTitle("浏览");
		extPkgDirButton.setColSpan(1);
		extPkgDirButton.setShowTitle(false);
		extPkgDirButton.setWidth("*");
		extPkgDirButton.setStartRow(false);

		extPkgDirButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				RemoteFileDialog dlg = new RemoteFileDialog(httpSession
						.getDbSessionHost(), 1) {

					@Override
					protected void okPressed() {
						super.okPressed();
						// Only the first selected file's path is used; a null or empty selection
						// leaves the path field unchanged.
						RemoteFile[] remoteFiles = getSelectFiles();
						if (remoteFiles != null && remoteFiles.length > 0) {
							extPkgDirText.setValue(remoteFiles[0].getPath());
						}
					}
				};
				dlg.draw();
			}
		});

		extPkgFuncNameText = new TextItem();
		extPkgFuncNameText.setTitle("引用的函数名");
		extPkgFuncNameText.setColSpan(4);
		extPkgFuncNameText.setWidth("*");

		parametersTable = new ParameterTable();

		AbstractAction addParamAction = new AbstractAction() {
			@Override
			public void run() {
				parametersTable.add();
			}

			@Override
			public String getActionName() {
				return "添加";
			}

			@Override
			public String getActionImage() {
				return Images.ADD;
			}

		};

		// Only the add action is built here; the delete, up and down actions come from
		// ParameterTable itself.
		VLayout paramTableLayout = parametersTable.getActionLayout("参数列表",
				addParamAction, parametersTable.deleteElementAction,
				parametersTable.upElementAction, parametersTable.downElementAction);
		CanvasItem paramTableItem = new CanvasItem();
		paramTableItem.setShowTitle(false);
		paramTableItem.setColSpan(4);
		paramTableItem.setHeight("*");
		paramTableItem.setWidth("*");
		paramTableItem.setCanvas(paramTableLayout);

		form.setItems(new FormItem[]{schNameText, funcNameText, funcTypeRG, extPkgDirText,
				extPkgDirButton, extPkgFuncNameText, paramTableItem});
	}

	@Override
	protected void initDialog() {
		initGeneralPage();
	}

	/**
	 * 初始化常规页
	 */
	private void initGeneralPage() {
		schNameText.setValue(oldFunc.getSchema().getName());
		// Only in edit mode are the existing values copied; otherwise name, path and referenced
		// name start empty and the platform keeps its default.
		if (2 == actionType) {
			funcNameText.setValue(oldFunc.getName());
			// The name cannot be changed while editing.
			funcNameText.setDisabled(true);
			funcTypeRG.setValue(oldFunc.getExtType());
			extPkgDirText.setValue(oldFunc.getRefDir());
			extPkgFuncNameText.setValue(oldFunc.getRefFuncName());
		}

		initParameterTable();
	}

	/**
	 * 初始化参数表
	 */
	private void initParameterTable() {
		// Starts from an empty table, then either loads the existing parameters or adds one
		// default row.
		parametersTable.setElements(new Object[0]);
		if (2 == actionType) {
			List<Parameter> parameterList = oldFunc.getParameters();
			Parameter[] parameters = parameterList
			.toArray(new Parameter[parameterList.size()]);
			parametersTable.setElements(parameters);
		} else { //新建时，默认添加一个参数
			// The default row is INT with precision 10, scale 0 and type 3.
			Parameter newParameter = new Parameter();
			newParameter.setDataType("INT");
			newParameter.setPrecision(10);
			newParameter.setScale(0);
			newParameter.setType(3);
			parametersTable.addElement(newParameter);
		}
	}

	@Override
	protected void buildDDL() {
		// The quote flag is read from the preference on every request, so the DDL follows the
		// current setting.
		newFunc.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
		procedureService.buildExternalFunctionDDL(httpSession, newFunc,
				2 == actionType, new AsyncCallback<String>() {

					public void onSuccess(String ddl) {
						setDDL(ddl);
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取DDL失败!", caught);
					}

				});
	}

	@Override
	protected void okPressed() {
		if (1 == actionType) {
			newFunc.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			procedureService.createExternalFunction(httpSession, newFunc,
					new AsyncCallback<ExternalFunction>() {

						public void onSuccess(ExternalFunction result) {
							// The server's returned function replaces the node object before the
							// new node is added.
							dbObjectTreeNode.setNodeObject(result); //成功后使用新的对象
							addNewNode();
							destroy();
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("新建外部函数失败!", caught);
							// The dialog is re-enabled so it can be corrected and submitted again.
							enableDialog();
						}

					});
		} else {
			procedureService.modifyExternalFunction(httpSession, newFunc,
					new AsyncCallback<ExternalFunction>() {

						public void onSuccess(ExternalFunction result) {
							// The returned object replaces the old one, and refresh updates the
							// existing node in place.
							dbObjectTreeNode.setNodeObject(result);
							dbObjectTreeNode.refresh();
							destroy();
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("修改外部函数失败!", caught);
							enableDialog();
						}

					});
		}
	}

	@Override
	protected boolean checkFields(boolean check) {
		// When check is false, the fields are copied into newFunc without any validation.
		String funcName = CStringUtil.trimToEmpty(funcNameText.getValueAsString());
		if (check) {
			if (CStringUtil.isEmpty(funcName)) {
				SimpleMessageDialog.openError("外部函数名称不能为空!");
				funcNameText.focusInItem();
				return false;
			}
			// Length is counted in bytes, not characters: 50 characters of 3 bytes each give 150
			// bytes and are rejected.
			if (funcName.getBytes().length > 128) {
				SimpleMessageDialog.openError("外部函数名称长度不能超过128!");
				funcNameText.focusInItem();
				return false;
			}
		}
		newFunc.setName(funcName);
		// The selected key becomes extType; for example "3" (PYTHON2) gives 3.
		newFunc.setExtType(Integer.valueOf(funcTypeRG.getValueAsString()));
		String pkgDir = CStringUtil.trimToEmpty(extPkgDirText.getValueAsString()); //去除左右空格
		// When the path is empty, the method returns after name and type have already been written
		// into newFunc.
		if (check && CStringUtil.isEmpty(pkgDir)) {
			SimpleMessageDialog.openError("库文件路径不能为空!");
			extPkgDirText.focusInItem();
			return false;
		}
		newFunc.setRefDir(pkgDir);
		// The referenced function name is not validated and may be empty.
		newFunc.setRefFuncName(CStringUtil.trimToEmpty(extPkgFuncNameText.getValueAsString()));

		Object[] elements = parametersTable.getElements();
		// Parameters are copied in table order, so moving rows up or down changes their order in
		// newFunc.
		List<Parameter> parameters = new ArrayList<Parameter>(elements.length);
		for (Object element : elements) {
			parameters.add((Parameter) element);
		}
		newFunc.setParameters(parameters);
		return true;
	}
}
