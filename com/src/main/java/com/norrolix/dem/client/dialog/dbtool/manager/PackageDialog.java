/*
 * Builds the create-or-modify dialog for a database package or class, working out which of the two
 * from the node's object. The constructor fixes two things: the working copy `pkg` and the
 * original texts `orgPkgDef` (index 0 is the spec, index 1 is the body). `createDialog` then
 * builds the general and body pages, and `initDialog` fills them, so `initDialog` must run after
 * the items exist. `checkFields` copies the form values into `pkg`, `pkgDef` and `pkgBody`.
 * `buildDDL` and `okPressed` read those values when they call the asynchronous package service, so
 * they rely on `checkFields` having run first.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PackageNode;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.EditorEnterEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorEnterHandler;

import java.util.List;

/**
 * 包和类对话框，包含新建和修改，需要区分是包还是类
 * 
 */
public class PackageDialog extends DatabaseObjectDialog {

	/**
	 * 调用者权限可选值
	 */
	private String[] AUTH_TYPES = new String[] { "<--DEFAULT-->", "CURRENT_USER", "DEFINER" };

	/**
	 * 模式名
	 */
	private TextItem schNameTextItem;

	/**
	 * 包名
	 */
	private CommonCaseTextItem pkgNameTextItem;

	/**
	 * 权限可选择
	 */
	private SelectItem authIdSelectItem;

	/**
	 * 加密标志
	 */
	private CheckboxItem encryptCheckboxItem;

	/**
	 * 包规范定义
	 */
	private CodeMirror pkgDefCodeMirror;

	/**
	 * 包体加密
	 */
	private CheckboxItem encryptBodyCheckboxItem;

	/**
	 * 包体定义
	 */
	private CodeMirror pkgBodyCodeMirror;

	/**
	 * 持有的包
	 */
	private com.norrolix.manager.model.Package pkg;

	/**
	 * 原来的包或类
	 */
	private com.norrolix.manager.model.Package orgPkg;

	/**
	 * 包服务
	 */
	final IPackageServiceAsync pkgService = GWT.create(IPackageService.class);

	/**
	 * 包定义
	 */
	private String pkgDef;

	/**
	 * 包体定义
	 */
	private String pkgBody;

	/**
	 * 原来的定义和体
	 */
	protected String[] orgPkgDef;

	/**
	 * 构造函数
	 * 
	 * @param actionType
	 *            动作类型
	 * @param pkgNode
	 *            包节点
	 * @param orgPkgDef
	 *            原定义和体
	 */
	public PackageDialog(int actionType, PackageNode pkgNode, String[] orgPkgDef) {
		// An `actionType` of 2 is the modify path and 1 is the create path, matching how
		// `initDialog`, `buildDDL` and `okPressed` branch.
		super(actionType, pkgNode);
		this.orgPkg = (com.norrolix.manager.model.Package) pkgNode.getNodeObject();
		if (actionType == 2) {
			// When modifying, the edits go to a fresh object of the same subtype, so `orgPkg`
			// stays untouched until the server returns a result. Assigning `new Class()` to a
			// `Package` field means `Class` is a subtype of `Package`.
			this.pkg = orgPkg instanceof com.norrolix.manager.model.Class ? new com.norrolix.manager.model.Class() : new com.norrolix.manager.model.Package();
			this.pkg.reset(orgPkg);
			// An encrypted original is blanked in the caller's array. The original definition sent
			// to the modify calls is then "", which matches how `checkFields` turns the untouched
			// placeholder into "".
			if (orgPkg.isEncrypt()) {
				orgPkgDef[0] = "";
			}
			if (orgPkg.isEncryptBody()) {
				orgPkgDef[1] = "";
			}
		} else {
			// When creating, `pkg` is the node's own object, so `checkFields` writes straight into
			// it.
			this.pkg = orgPkg;
		}
		// The array must hold at least two entries, because `initDialog`, `buildDDL` and
		// `okPressed` read indexes 0 and 1 when modifying.
		this.orgPkgDef = orgPkgDef;
	}

	@Override
	protected String getDialogImg() {
		// A `Class` node gets the class icon; any other `Package` gets the package icon.
		if (orgPkg instanceof com.norrolix.manager.model.Class) {
			return Images.CLASS;
		}
		return Images.PACKAGE;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		// This one-character label is reused in page titles, field titles and every error message,
		// so class and package dialogs differ only through it.
		if (orgPkg instanceof com.norrolix.manager.model.Class) {
			return "类";
		}
		return "包";
	}

	@Override
	protected void createDialog() {
		// Pages are added in this order. `checkFields` calls `selectPage(0)` for both of its
		// errors, and both fields involved are on the general page added first.
		addGeneralPage();
		addBodyPage();
		addDDLPage();

	}

	/**
	 * 添加常规页和相应字段
	 */
	private void addGeneralPage() {
		DynamicForm generalForm = newPage("常规");
		// Two columns: a 100-wide title column and a value column that takes the rest of the
		// width.
		generalForm.setNumCols(2);
		generalForm.setColWidths(100, "*");

		schNameTextItem = new TextItem();
		schNameTextItem.setTitle("模式名");
		schNameTextItem.setWrapTitle(false);
		schNameTextItem.setColSpan(2);
		schNameTextItem.setWidth("100%");
		// The schema name is display only; `initDialog` fills it from `orgPkg` in both modes.
		schNameTextItem.setDisabled(true);

		// Passes 0 when the double-quote preference is on and 1 otherwise. The same preference is
		// copied onto `pkg` in `buildDDL`.
		pkgNameTextItem = new CommonCaseTextItem(DEM.preference.getManagerPreference().isAddDoubleQuote() ? 0 : 1);
		pkgNameTextItem.setTitle(getDatabaseObjectTypeName() + "名");
		pkgNameTextItem.setWrapTitle(false);
		pkgNameTextItem.setColSpan(2);
		pkgNameTextItem.setWidth("100%");

		authIdSelectItem = new SelectItem();
		authIdSelectItem.setTitle("调用权限");
		authIdSelectItem.setWrapTitle(false);
		authIdSelectItem.setColSpan(2);
		authIdSelectItem.setWidth("100%");
		authIdSelectItem.setValueMap(AUTH_TYPES);
		// If `initDialog` gets no valid authorization option, the select stays on the first entry,
		// `<--DEFAULT-->`.
		authIdSelectItem.setDefaultToFirstOption(true);

		encryptCheckboxItem = new CheckboxItem();
		encryptCheckboxItem.setTitle("加密定义");
		encryptCheckboxItem.setWrapTitle(false);
		encryptCheckboxItem.setShowTitle(false);
		encryptCheckboxItem.setColSpan(2);
		encryptCheckboxItem.setStartRow(true);
		encryptCheckboxItem.setEndRow(true);

		// Each editor gets a generated id, so the spec and body editors never share one.
		pkgDefCodeMirror = new CodeMirror(CIDGenerator.generate());
		pkgDefCodeMirror.setTitle(getDatabaseObjectTypeName() + "规范定义");
		pkgDefCodeMirror.setWrapTitle(false);
		pkgDefCodeMirror.setColSpan(2);
		pkgDefCodeMirror.setWidth("100%");
		pkgDefCodeMirror.setHeight("100%");
		pkgDefCodeMirror.setTitleOrientation(TitleOrientation.TOP);

		// The editor is loaded only once its form is drawn. The clearing handler is registered
		// only when the original spec is encrypted.
		generalForm.addDrawHandler(new DrawHandler() {

			@Override
			public void onDraw(DrawEvent event) {
				if (pkgDefCodeMirror != null) {
					pkgDefCodeMirror.onLoad();
				}

				if (orgPkg.isEncrypt()) {
					pkgDefCodeMirror.addFocusHandler(new EditorEnterHandler() {
						@Override
						public void onEditorEnter(EditorEnterEvent event) {
							// 修改已加密的包或类时，进入编辑器后清除加密提示文字，否则保持不变
							if (actionType == 2 && "/*对象的定义被加密，不可见*/".equals(pkgDefCodeMirror.getText())) {
								pkgDefCodeMirror.setText("");
							}

						}
					});
				}
			}
		});

		generalForm.setFields(schNameTextItem, pkgNameTextItem, authIdSelectItem, encryptCheckboxItem, pkgDefCodeMirror);
		// Registers the form together with its editor, in the same way as the body page.
		putFormAndCodeMirror(generalForm, pkgDefCodeMirror);
	}

	/**
	 * 添加包体页和相应字段
	 */
	private void addBodyPage() {
		// The page title is "包体" or "类体", depending on the object type.
		DynamicForm bodyForm = newPage(getDatabaseObjectTypeName() + "体");
		bodyForm.setNumCols(2);

		encryptBodyCheckboxItem = new CheckboxItem();
		encryptBodyCheckboxItem.setTitle("加密定义");
		encryptBodyCheckboxItem.setShowTitle(false);
		encryptBodyCheckboxItem.setEndRow(true);

		pkgBodyCodeMirror = new CodeMirror(CIDGenerator.generate());
		pkgBodyCodeMirror.setTitle(getDatabaseObjectTypeName() + "体定义");
		pkgBodyCodeMirror.setColSpan(2);
		pkgBodyCodeMirror.setWidth("100%");
		pkgBodyCodeMirror.setHeight("100%");
		pkgBodyCodeMirror.setTitleOrientation(TitleOrientation.TOP);
		bodyForm.setFields(encryptBodyCheckboxItem, pkgBodyCodeMirror);

		// Mirrors the general page's draw handler, but for the body editor and the body encryption
		// flag.
		bodyForm.addDrawHandler(new DrawHandler() {

			@Override
			public void onDraw(DrawEvent event) {
				if (pkgBodyCodeMirror != null) {
					pkgBodyCodeMirror.onLoad();
				}

				if (orgPkg.isEncryptBody()) {
					pkgBodyCodeMirror.addFocusHandler(new EditorEnterHandler() {
						@Override
						public void onEditorEnter(EditorEnterEvent event) {
							// 修改体已加密的包或类时，进入编辑器后清除加密提示文字，否则保持不变
							if (actionType == 2 && "/*对象的定义被加密，不可见*/".equals(pkgBodyCodeMirror.getText())) {
								pkgBodyCodeMirror.setText("");
							}

						}
					});
				}
			}
		});
		putFormAndCodeMirror(bodyForm, pkgBodyCodeMirror);
	}

	/**
	 * 初始化对话框显示
	 */
	@Override
	protected void initDialog() {
		// The schema name is shown for both create and modify.
		schNameTextItem.setValue(orgPkg.getSchemaName());

		// 修改时显示相应信息
		if (this.actionType == 2) {
			pkgNameTextItem.setValue(orgPkg.getName());
			// The name is fixed when modifying; `checkFields` also applies the name only when
			// creating.
			pkgNameTextItem.setDisabled(true);

			int authOpt = orgPkg.getAuthIDOption();
			// Options 1 to 3 map to `AUTH_TYPES[opt - 1]`; for example, 3 gives `DEFINER`. A value
			// of 0 or 4 fails the check and leaves the select's default.
			if (authOpt > 0 && authOpt <= AUTH_TYPES.length) {
				authIdSelectItem.setValue(AUTH_TYPES[authOpt - 1]);
			}

			if (!orgPkg.isEncrypt()) {
				encryptCheckboxItem.setValue(false);
				pkgDefCodeMirror.setText(CStringUtil.trimToEmpty(orgPkgDef[0]));
			} else {
				encryptCheckboxItem.setValue(true);
				pkgDefCodeMirror.setText("/*对象的定义被加密，不可见*/");
			}

			if (!orgPkg.isEncryptBody()) {
				encryptBodyCheckboxItem.setValue(false);
				pkgBodyCodeMirror.setText(CStringUtil.trimToEmpty(orgPkgDef[1]));
			} else {
				encryptBodyCheckboxItem.setValue(true);
				pkgBodyCodeMirror.setText("/*对象的定义被加密，不可见*/");
			}
		} else {
			// New objects start with a grammar hint wrapped in a comment. `filterInfo` strips the
			// hint before the text is used.
			if (orgPkg instanceof com.norrolix.manager.model.Class) {
				pkgDefCodeMirror.setText(CLASS_DEF_DESC);
				pkgBodyCodeMirror.setText(CLASS_BODY_DESC);
			} else {
				pkgDefCodeMirror.setText(PKG_DEF_DESC);
				pkgBodyCodeMirror.setText(PKG_BODY_DESC);
			}
		}
	}

	/**
	 * 生成包或类的DDL
	 */
	@Override
	protected void buildDDL() {
		// For a preview, `pkgDef` and `pkgBody` hold whatever the last `checkFields` call stored.
		if (actionType == 1) {
			pkg.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			pkgService.buildPackageCreateDDL(httpSession, pkg, pkgDef, pkgBody, new AsyncCallback<List<String>>() {

				@Override
				public void onSuccess(List<String> result) {
					// Each returned statement is followed by a blank line; for example, ["A","B"]
					// becomes "A\n\nB\n\n".
					StringBuilder sql = new StringBuilder();
					for (String str : result) {
						sql.append(str);
						sql.append("\n");
						sql.append("\n");
					}
					setDDL(sql.toString());
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败!", caught);
				}
			});
		}

		if (actionType == 2) {
			pkg.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			// Modify sends the edited copy and the original object, plus the new and original spec
			// and body texts, so the service can compare them.
			pkgService.buildPackageModifyDDL(httpSession, pkg, orgPkg, pkgDef, orgPkgDef[0], pkgBody, orgPkgDef[1], new AsyncCallback<List<String>>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败!", caught);
				}

				@Override
				public void onSuccess(List<String> result) {
					StringBuilder sql = new StringBuilder();
					for (String str : result) {
						sql.append(str);
						sql.append("\n");
						sql.append("\n");
					}
					setDDL(sql.toString());
				}
			});
		}
	}

	/**
	 * 确定，创建或修改包或类
	 */
	@Override
	protected void okPressed() {
		if (actionType == 1) {
			// Create sends only the working object and the two filtered texts.
			pkgService.createPackage(httpSession, pkg, pkgDef, pkgBody, new AsyncCallback<com.norrolix.manager.model.Package>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError(new StringBuilder("创建").append(getDatabaseObjectTypeName()).append("失败!").toString(), caught);
					// On failure the dialog is enabled again so the user can correct the input and
					// retry.
					enableDialog();
				}

				@Override
				public void onSuccess(com.norrolix.manager.model.Package result) {
					// The server's returned object is copied into `orgPkg` before the tree node is
					// added. When creating, `pkg` and `orgPkg` are the same object.
					orgPkg.reset(result);
					addNewNode();
					destroy();
				}
			});
		}
		if (actionType == 2) {
			pkgService.modifyPackage(httpSession, pkg, orgPkg, pkgDef, orgPkgDef[0], pkgBody, orgPkgDef[1], new AsyncCallback<com.norrolix.manager.model.Package>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError(new StringBuilder("修改").append(getDatabaseObjectTypeName()).append("失败!").toString(), caught);
					enableDialog();
				}

				@Override
				public void onSuccess(com.norrolix.manager.model.Package result) {
					orgPkg.reset(result);
					// After a successful modify, the existing node is refreshed instead of a new
					// node being added.
					dbObjectTreeNode.refresh();
					destroy();

				}
			});
		}
	}

	/**
	 * 校验各字段并把值保存到对应属性：名称（仅创建时）、调用权限、规范定义、体定义、加密与否。
	 * 加密提示文字被当作空定义处理。
	 * 
	 * @param validate
	 *            是否校验标志，true：进行校验，false：不校验
	 * 
	 * @return 是否验证通过，true：通过，false：不通过
	 */
	@Override
	protected boolean checkFields(boolean validate) {
		// The name is read every time but is validated and stored only when creating.
		String pkgName = CStringUtil.trimToEmpty(pkgNameTextItem.getValueAsString());
		if (actionType == 1) {
			if (validate && CStringUtil.isEmpty(pkgName)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(new StringBuilder(getDatabaseObjectTypeName()).append("名不能为空!").toString());
				selectPage(0);
				pkgNameTextItem.focusInItem();
				return false;
			}
			pkg.setName(pkgName);
		}
		String auth = authIdSelectItem.getValueAsString();
		// This is the reverse of `initDialog`'s mapping: `CURRENT_USER` gives 2, `DEFINER` gives
		// 3, and anything else, including the default entry or no value, gives 1.
		if (CStringUtil.equals(auth, AUTH_TYPES[1])) {
			pkg.setAuthIDOption(2);
		} else if (CStringUtil.equals(auth, AUTH_TYPES[2])) {
			pkg.setAuthIDOption(3);
		} else {
			pkg.setAuthIDOption(1);
		}

		pkg.setEncrypt(encryptCheckboxItem.getValueAsBoolean());
		// Comments are filtered first, then the text is trimmed, and an unchanged encryption
		// placeholder becomes "", so an untouched encrypted spec is sent as empty.
		pkgDef = CStringUtil.trimToEmpty(filterInfo(pkgDefCodeMirror.getText()));
		if (CStringUtil.equals("/*对象的定义被加密，不可见*/", pkgDef)) {
			pkgDef = "";
		}
		// Only the spec is required. The body check below never fails, so an empty body is
		// accepted.
		if (validate && CStringUtil.isEmpty(pkgDef)) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError(new StringBuilder(getDatabaseObjectTypeName()).append("规范定义不能为空!").toString());
			selectPage(0);
			pkgDefCodeMirror.focusInItem();
			return false;
		}

		pkg.setEncryptBody(encryptBodyCheckboxItem.getValueAsBoolean());
		// The body follows the same filter, trim and placeholder steps as the spec.
		pkgBody = CStringUtil.trimToEmpty(filterInfo(pkgBodyCodeMirror.getText()));
		if (CStringUtil.equals("/*对象的定义被加密，不可见*/", pkgBody)) {
			pkgBody = "";
		}
		return true;
	}

	/**
	 * 包或类的规范定义和体定义除掉注释，只在创建时生效
	 */
	private String filterInfo(String orgStr) {
		// Comments are stripped only on create; on modify, the text is passed through as typed.
		if (actionType == 1) {
			if (CStringUtil.isEmpty(orgStr)) {
				return "";
			}
			int idx1 = orgStr.indexOf("/*");
			int idx2 = orgStr.indexOf("*/");

			if (idx1 == -1 || idx2 == -1) {
				return orgStr;
			}
			return orgStr.substring(0, idx1) + filterInfo(orgStr.substring(idx2 + 2));
		}
		return orgStr;
	}

	/**
	 * 新建时显示的语法说明
	 */
	public static String PKG_DEF_DESC = "/*\n" + 
			"<调用者权限> ::= AUTHID DEFINER | AUTHID CURRENT_USER\n" +
			"<包内声明列表> ::= <包内声明>;{<包内声明>;}\n" +
			"<包内声明> ::= <变量列表定义>|<游标定义>|<异常定义>|<过程定义>|<函数定义>|<类型声明>\n" +
			"<变量列表定义>::= <变量定义>{<变量定义>}\n" +
			"<变量定义> ::= <变量名><变量类型>[<赋值标识><表达式>];\n" +
			"<变量类型>::=<DMSQL程序类型> | [<模式名>.]<表名>.<列名>%TYPE | [<模式名>.]<表名>%ROWTYPE> | <记录类型>\n" +
			"<赋值标识>::=DEFAULT | ASSIGN | :=\n" +
			"<记录类型>::= RECORD(<变量名> <DMSQL程序类型>;{<变量名> <DMSQL程序类型>;})\n" +
			"<游标定义> ::= CURSOR <游标名> [FOR <查询语句>]\n" +
			"<异常定义> ::= <异常名> EXCEPTION [FOR <异常码>]\n" +
			"<过程定义> ::= PROCEDURE <过程名> <参数列表>\n" +
			"<函数定义> ::= FUNCTION <函数名><参数列表> RETURN <返回值数据类型>[RESULT_CACHE] [DETERMINISTIC] [PIPELINED]\n" +
			"<类型声明> ::= TYPE <类型名称> IS <数据类型>*/";

	/**
	 * Because each hint is wrapped in a single comment, an unedited hint filters to "". An
	 * untouched package body is therefore accepted as empty, while an untouched spec fails
	 * validation.
	 */
	public static String PKG_BODY_DESC = "/*\n" + 
			"<包体部分> ::= <包体声明列表> [<初始化代码>]\n" +
			"<包体声明列表> ::=<包体声明>[{,<包体声明> }]\n" +
			"<包体声明>::=<变量定义>|<游标定义>|<异常定义>|<过程定义>|<函数定义>|<类型声明> |<存储过程实现>|<函数实现>\n" +
			"<变量定义> ::= <变量名列表> <数据类型> [<默认值定义>]\n" +
			"<游标定义> ::= CURSOR <游标名> [FOR <查询语句>]\n" +
			"<异常定义> ::= <异常名> EXCEPTION [FOR <异常码>]\n" +
			"<过程定义> ::= PROCEDURE <过程名> <参数列表>\n" +
			"<函数定义> ::= FUNCTION <函数名> <参数列表> RETURN <返回值数据类型>\n" +
			"<类型声明> ::= TYPE <类型名称> IS <数据类型>\n" +
			"<存储过程实现> ::= PROCEDURE <过程名> <参数列表>  AS|IS  BEGIN <实现体> END [<过程名>];\n" +
			"<函数实现> ::= FUNCTION <函数名><参数列表> RETURN <返回值数据类型>[DETERMINISTIC] [PIPELINED]<AS|IS> BEGIN <实现体> END [<函数名>];\n" +
			"<初始化代码> ::= [[<说明部分>]BEGIN<执行部分>[<异常处理部分>]]\n" +
			"<说明部分> ::=[DECLARE]<说明定义>{<说明定义>}\n" +
			"<说明定义>::=<变量列表说明>|<异常变量说明>|<游标定义>|<子过程定义>|<子函数定义>;\n" +
			"<变量列表说明>::= <变量初始化>{<变量初始化>}\n" +
			"<记录类型>::= RECORD(<变量名> <DMSQL程序类型>;{<变量名> <DMSQL程序类型>;})\n" +
			"<异常变量说明>::=<异常变量名>EXCEPTION[FOR<错误号>]\n" +
			"<游标定义>::=cursor <游标名> [FOR<查询表达式>|<表连接>]\n" +
			"<子过程定义>::=PROCEDURE<过程名>[(<参数列>)]<IS|AS><模块体>\n" +
			"<子函数定义>::=FUNCTION<函数名>[(<参数列>)]RETURN<返回数据类型><IS|AS><模块体>\n" +
			"<执行部分>::=<SQL过程语句序列>{< SQL过程语句序列>}\n" +
			"< SQL过程语句序列>::=[<标号说明>]<SQL过程语句>;\n" +
			"<标号说明>::=<<<标号名>>>\n" +
			"<SQL过程语句>::=<SQL语句>|<SQL控制语句>\n" +
			"<异常处理部分>::=EXCEPTION<异常处理语句>{<异常处理语句>}\n" +
			"<异常处理语句>::= WHEN <异常名> THEN < SQL过程语句序列>\n" +
			"*/";
	
	/**
	 * The spec hint used when the node holds a `Class`; it is stripped on create like the package
	 * hints.
	 */
	public static String CLASS_DEF_DESC = "/*\n" + 
			"<类内声明列表> ::= <类内声明>;{<类内声明>;}\n" +
			"<类内声明> ::= <变量定义>|<过程定义>|<函数定义>|<类型声明>\n" +
			"<变量定义> ::= <变量名列表> <数据类型> [默认值定义]\n" +
			"<过程定义> ::= [<方法继承属性>][STATIC|MEMBER] PROCEDURE <过程名> <参数列表>\n" +
			"<函数定义> ::= [<方法继承属性>] [MAP] [STATIC|MEMBER] FUNCTION <函数名><参数列表> RETURN <返回值数据类型>[DETERMINISTIC][PIPELINED] \n" +
			"<方法继承属性> ::= <重载属性> | <final属性> | <重载属性> <final属性>\n" +
			"<重载属性> ::= [NOT] OVERRIDING\n" +
			"<final属性> ::= FINAL | NOT FINAL | INSTANTIABLE | NOT INSTANTIABLE\n" +
			"<类型声明> ::= TYPE <类型名称> IS <数据类型>\n" +
			"*/";
	
	/**
	 * The class body hint; left unedited, it becomes an empty body, which `checkFields` accepts.
	 */
	public static String CLASS_BODY_DESC = "/*\n" + 
			"<类体部分> ::= <存储过程/函数列表> [<初始化代码>]\n" +
			"<存储过程/函数列表> ::= <存储过程实现|函数实现>{,<存储过程实现|函数实现> }\n" +
			"<存储过程实现> ::= [STATIC] PROCEDURE <过程名> <参数列表> AS|IS  BEGIN <实现体> END [过程名]\n" +
			"<函数实现> ::= [STATIC] FUNCTION <函数名><参数列表> RETURN <返回值数据类型>[DETERMINISTIC] [PIPELINED] AS|IS BEGIN <实现体> END [函数名]\n" +
			"<初始化代码> ::= [[<说明部分>]BEGIN<执行部分>[<异常处理部分>]]\n" +
			"<说明部分> ::=[DECLARE]<说明定义>{<说明定义>}\n" +
			"<说明定义>::=<变量说明>|<异常变量说明>|<游标定义>|<子过程定义>|<子函数定义>\n" +
			"<变量说明>::=<变量名>{,<变量名>}<变量类型>[DEFAULT|ASSIGN|:=<表达式>];\n" +
			"<变量类型>::=<PLSQL类型>|< [模式名.]表名.列名%TYPE>|<[模式名.]表名%ROWTYPE>|<记录类型>\n" +
			"<记录类型>::= RECORD(<变量名> <PLSQL类型>{,<变量名> <PLSQL类型>})\n" +
			"<异常变量说明>::=<异常变量名>EXCEPTION[FOR<错误号>]\n" +
			"<游标定义>::=CURSOR <游标名> [FOR<不带INTO查询表达式>|<表连接>]\n" +
			"<子过程定义>::=PROCEDURE<过程名>[(<参数列>)]<IS|AS><模块体>\n" +
			"<子函数定义>::=FUNCTION<函数名>[(<参数列>)]RETURN<返回数据类型> [PIPELINED]<IS|AS><模块体>\n" +
			"<执行部分>::=<SQL过程语句序列>{;< SQL过程语句序列>}\n" +
			"< SQL过程语句序列>::=[<标号说明>]<SQL过程语句>;\n" +
			"<标号说明>::=<<<标号名>>>\n" +
			"<SQL过程语句>::=<SQL语句>|<SQL控制语句>\n" +
			"<异常处理部分>::=EXCEPTION<异常处理语句>{;<异常处理语句>};\n" +
			"<异常处理语句>::= WHEN <异常名> THEN < SQL过程语句序列>\n" +
			"*/";

}
