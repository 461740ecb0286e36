/*
 * Creates or modifies a user-defined database type through three pages: a general page (schema,
 * name, invoker rights, spec text), an advanced page (body text) and a DDL page. The constructor
 * picks the path from actionType. With 1 the tree node's Type is edited directly. With 2 a
 * separate Type is built, and the original and its definition pair are kept for comparison.
 * checkFields copies the form into newType and the two-element newTypeDef, which buildDDL and
 * okPressed then send to the custom type service. After a successful save, resetType copies the
 * server's Type back into the node's object.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeService;
import com.norrolix.dem.client.service.dbtool.manager.ICustomTypeServiceAsync;
import com.norrolix.manager.model.Type;
import com.google.gwt.core.shared.GWT;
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

public class CustomTypeDialog extends DatabaseObjectDialog
{
	ICustomTypeServiceAsync customTypeService = GWT.create(ICustomTypeService.class);

	private Type	      newType;
	/**
	 * Spec text at index 0 and body text at index 1; it is rebuilt only in checkFields, on every
	 * call.
	 */
	private String[]	  newTypeDef;
	private Type	      orgType;
	/**
	 * Filled only when actionType is 2, with the same [spec, body] layout; read by initGeneralPage
	 * and sent with the modify requests.
	 */
	private String[]	  orgTypeDef;

	private TextItem	  schNameText;
	private TextItem	  typeNameText;
	private SelectItem	authIDCombo;

	private CheckboxItem headEncryptButton;
	private CodeMirror	 headText;

	private CheckboxItem bodyEncryptButton;
	private CodeMirror	 bodyText;
	
	public static String HEAD_DESC = "/*\n"+
									 "<记录类型定义子句>|<对象类型定义子句>|<数组类型定义子句>|<集合类型定义子句>\n"+
									 "<对象类型定义子句> ::= OBJECT [UNDER [<模式名>.]<父类型名>] (<对象定义>,{<对象定义>})[[NOT] FINAL] [[NOT] INSTANTIABLE]\n"+
									 "<对象定义> ::= <变量列表定义>|<过程声明>|<函数声明>|<构造函数声明>\n"+
									 "<过程声明> ::= [<方法继承属性>][STATIC|MEMBER] PROCEDURE <过程名> <参数列表>\n"+
									 "<函数声明> ::= [<方法继承属性>][MAP] [STATIC|MEMBER] FUNCTION <函数名> <参数列表> RETURN <返回值数据类型>[DETERMINISTIC]\n"+
									 "<方法继承属性> ::= <重载属性> | <final属性> | <重载属性> <final属性>\n"+
									 "<重载属性> ::= [NOT] OVERRDING\n"+
									 "<final属性> ::= FINAL | NOT FINAL | INSTANTIABLE | NOT INSTANTIABLE\n"+
									 "<构造函数声明> ::= CONSTRUCTOR FUNCTION <函数名> <参数列表>　RETURN SELF AS RESULT\n"+
									 "<记录类型定义子句> ::= RECORD(变量列表定义)\n"+
									 "<数组类型定义子句> ::= ARRAY <数据类型>' [' [<常量表达式>]{,[<常量表达式>]}']'\n"+
									 "<集合类型定义子句> ::= <数组集合定义子句>|<嵌套表定义子句>|<索引表定义子句>\n"+
									 "<数组集合定义子句> ::= VARRAY(<常量表达式>) OF <数据类型>\n"+
									 "<嵌套表定义子句> ::= TABLE OF <数据类型>\n"+
									 "<索引表定义子句> ::= TABLE OF <数据类型> [INDEX BY <数据类型>]\n"+
									 "*/";
	
	/**
	 * Body counterpart of HEAD_DESC, placed in the body editor on create and removed the same way
	 * by filterInfo.
	 */
	public static String BODY_DESC = "/*\n"+
									 "<对象类型体定义子句>::= <对象类型体定义>,{<对象类型体定义>}\n"+
									 "<对象类型体定义>::= <过程实现>|<函数实现>|<构造函数实现>\n"+
									 "<过程实现> ::= [<方法继承属性>][STATIC|MEMBER] PROCEDURE <过程名> <参数列表> AS|IS  BEGIN <实现体> END [过程名]\n"+
									 "<函数实现> ::= [<方法继承属性>][MAP] [STATIC|MEMBER] FUNCTION <函数名><参数列表> RETURN <返回值数据类型>[DETERMINISTIC] [PIPELINED] AS|IS BEGIN <实现体> END [函数名]\n"+
									 "<方法继承属性> ::= <重载属性> | <final属性> | <重载属性> <final属性>\n"+
									 "<重载属性> ::= [NOT] OVERRDING\n"+
									 "<final属性> ::= FINAL | NOT FINAL | INSTANTIABLE | NOT INSTANTIABLE\n"+
									 "<构造函数实现> ::= CONSTRUCTOR FUNCTION <函数名> <参数列表>　RETURN SELF AS RESULT AS|IS BEGIN <实现体> END [函数名]\n"+
									 "*/";
	
	public CustomTypeDialog(int actionType, ToolTreeNode dbObjectTreeNode)
	{
		super(actionType, dbObjectTreeNode);
		// The node must hold a Type, or this cast throws.
		orgType = (Type) dbObjectTreeNode.getNodeObject();
		if (actionType == 2)
		{
			orgTypeDef = orgType.getTypeDef();
			newType = new Type();
			newType.setId(orgType.getId());
			newType.setSchema(orgType.getSchema());
			newType.setName(orgType.getName());
		} else
		{
			// Same object as orgType, so checkFields writes straight into the node's Type, and
			// resetType later copies the server result onto that same object.
			newType = orgType;
		}
	}

	protected String getDialogImg()
	{
		return Images.CUSTOM_TYPE;
	}

	protected String getDatabaseObjectTypeName()
	{
		return "自定义类型";
	}

	protected void createDialog()
	{
		addGeneralPage();
		addAdvancePage();
		addDDLPage();
	}

	private void addGeneralPage()
	{
		DynamicForm form = newPage("常规");
		form.setNumCols(2);

		schNameText = new TextItem();
		schNameText.setTitle("模式名");
		schNameText.setWidth("*");
		schNameText.setColSpan(2);
		schNameText.setDisabled(true);

		typeNameText = new TextItem();
		typeNameText.setTitle("自定义类型名");
		typeNameText.setWidth("*");
		typeNameText.setColSpan(2);

		authIDCombo = new SelectItem();
		authIDCombo.setTitle("调用权限");
		authIDCombo.setWidth("*");
		authIDCombo.setColSpan(2);
		authIDCombo.setDefaultToFirstOption(true);
		// These three strings map to authIDOption 1, 2 and 3 in both initGeneralPage and
		// checkFields, so the literals must match in all three places.
		authIDCombo.setValueMap("<--DEFAULT-->", "CURRENT_USER", "DEFINER");

		headEncryptButton = new CheckboxItem();
		headEncryptButton.setTitle("加密定义");
		headEncryptButton.setWidth("*");
		headEncryptButton.setColSpan(2);
		headEncryptButton.setShowTitle(false);

		headText = new CodeMirror(CIDGenerator.generate());
		headText.setTitle("自定义类型规范定义");
		headText.setShowTitle(true);
		headText.setTitleOrientation(TitleOrientation.TOP);
		headText.setReadOnly(false);
		headText.setShowBorder(true);
		headText.setShowLineNum(true);
		headText.setColSpan(2);
		headText.setWidth("*");
		headText.setHeight("*");

		headText.addFocusHandler(new EditorEnterHandler()
		{

			@Override
			public void onEditorEnter(EditorEnterEvent event)
			{
				// On modify, the fixed encrypted-definition notice is cleared as soon as the user
				// enters the editor, so it is not kept as spec text.
				if (actionType == 2 && "/*对象的定义被加密，不可见*/".equals(headText.getText()))
				{
					headText.setText("");
				}
			}
		});

		form.setItems(schNameText, typeNameText, authIDCombo, headEncryptButton, headText);

		// CodeMirror's onLoad is deferred to the form's draw event, so it runs once the page has
		// been drawn.
		form.addDrawHandler(new DrawHandler()
		{

			public void onDraw(DrawEvent event)
			{
				if (headText != null)
				{
					headText.onLoad();
				}
			}
		});

		putFormAndCodeMirror(form, headText);
	}

	private void addAdvancePage()
	{
		DynamicForm form = newPage("高级");
		form.setNumCols(1);

		bodyEncryptButton = new CheckboxItem();
		bodyEncryptButton.setTitle("加密定义");
		bodyEncryptButton.setWidth("*");
		bodyEncryptButton.setShowTitle(false);

		bodyText = new CodeMirror(CIDGenerator.generate());
		bodyText.setTitle("自定义类型体定义");
		bodyText.setShowTitle(true);
		bodyText.setTitleOrientation(TitleOrientation.TOP);
		bodyText.setReadOnly(false);
		bodyText.setShowBorder(true);
		bodyText.setShowLineNum(true);
		bodyText.setWidth("*");
		bodyText.setHeight("*");

		bodyText.addFocusHandler(new EditorEnterHandler()
		{

			@Override
			public void onEditorEnter(EditorEnterEvent event)
			{
				// Same clearing of the encrypted notice as for the spec editor, applied to the
				// body text.
				if (actionType == 2 && "/*对象的定义被加密，不可见*/".equals(bodyText.getText()))
				{
					bodyText.setText("");
				}
			}
		});

		form.setItems(bodyEncryptButton, bodyText);

		form.addDrawHandler(new DrawHandler()
		{

			public void onDraw(DrawEvent event)
			{
				if (bodyText != null)
				{
					bodyText.onLoad();
				}
			}
		});
		putFormAndCodeMirror(form, bodyText);
	}

	protected void initDialog()
	{
		super.initDialog();
		initGeneralPage();
	}

	private void initGeneralPage()
	{
		// The schema name comes from the original Type on both paths; the field is disabled, so it
		// is never edited.
		schNameText.setValue(orgType.getSchema().getName());
		if (actionType == 2)
		{
			typeNameText.setValue(orgType.getName());
			typeNameText.setDisabled(true);
			// A value outside 1 to 3 sets nothing here, leaving the combo on its first option
			// because setDefaultToFirstOption is on.
			switch (orgType.getAuthIDOption())
			{
			case 1:
				authIDCombo.setValue("<--DEFAULT-->");
				break;
			case 2:
				authIDCombo.setValue("CURRENT_USER");
				break;
			case 3:
				authIDCombo.setValue("DEFINER");
				break;
			}
			headEncryptButton.setValue(orgType.isHeadEncrypted());
			// orgTypeDef was filled in the constructor for this path.
			headText.setText(orgTypeDef[0]);

			bodyEncryptButton.setValue(orgType.isBodyEncrypted());
			bodyText.setText(orgTypeDef[1]);
		} 
		// On create, both editors start with the syntax help, which checkFields later strips
		// through filterInfo.
		if(actionType==1)
		{
			headText.setText(HEAD_DESC);
			bodyText.setText(BODY_DESC);
		}

	}

	protected void buildDDL()
	{
		// Each statement is followed by a blank line, so ["A","B"] gives "A\n\nB\n\n". A null list
		// leaves the DDL page unchanged.
		AsyncCallback<List<String>> callback = new AsyncCallback<List<String>>()
		{
			public void onSuccess(List<String> result)
			{
				if (result != null)
				{
					StringBuilder sql = new StringBuilder();
					for (String str : result)
					{
						sql.append(str+"\n"+"\n");
					}
					setDDL(sql.toString());
				}
			}

			public void onFailure(Throwable caught)
			{
				SimpleMessageDialog.openError("DDL语句获取失败!", caught);
			}
		};
		// Create sends only the new definition; any other actionType also sends the original Type
		// and definition so the server can build a modify script.
		if (actionType == 1)
		{
			customTypeService.buildCreateDDL(httpSession, newType, newTypeDef, callback);
		} else
		{
			customTypeService.buildModifyDDL(httpSession, newType, newTypeDef, orgType, orgTypeDef, callback);
		}
	}

	protected void okPressed()
	{
		if (1 == actionType)
		{

			customTypeService.createCustomType(httpSession, newType, newTypeDef, new AsyncCallback<Type>()
			{
				public void onSuccess(Type result)
				{
					// The server's Type is copied into the node object before the node is added,
					// so the tree shows server-set values such as the id and create date.
					resetType(result);
					addNewNode();
					destroy();
				}

				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("创建自定义类型失败!", caught);
					// Re-enables the dialog after a failure so the user can correct the input and
					// retry.
					enableDialog();
				}
			});
		} else if (2 == actionType)
		{

			customTypeService.modifyCustomType(httpSession, newType, newTypeDef, orgType, orgTypeDef, new AsyncCallback<Type>()
			{
				public void onSuccess(Type result)
				{
					resetType(result);
					dbObjectTreeNode.refresh();
					destroy();
				}

				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("修改自定义类型失败!", caught);
					enableDialog();
				}
			});
		}

		// Runs right after the request is sent, without waiting for either callback.
		super.okPressed();
	}

	protected boolean checkFields(boolean check)
	{
		// With check false, the empty-name and empty-spec tests are skipped, but the form is still
		// copied into newType and newTypeDef.
		newTypeDef = new String[2];
		if (actionType == 1)
		{
			// The name is read only on create; on modify the field is disabled and newType already
			// carries the original name.
			String val = CStringUtil.trimToEmpty(typeNameText.getValueAsString());
			if (check && CStringUtil.isEmpty(val))
			{
				SimpleMessageDialog.openError("自定义类型名不能为空!");
				selectPage(0);
				typeNameText.focusInItem();
				return false;
			}
			newType.setName(val);
		}
		newType.setHeadEncrypted(headEncryptButton.getValueAsBoolean());
		// Anything other than the first two strings, including no selection, maps to 3.
		if (CStringUtil.equals(authIDCombo.getValueAsString(), "<--DEFAULT-->"))
		{
			newType.setAuthIDOption(1);
		} else if (CStringUtil.equals(authIDCombo.getValueAsString(), "CURRENT_USER"))
		{
			newType.setAuthIDOption(2);
		} else
		{
			newType.setAuthIDOption(3);
		}

		// The text is trimmed, stripped of comment blocks on create, then trimmed again, so an
		// editor holding only HEAD_DESC ends up empty and fails the check.
		newTypeDef[0] = CStringUtil.trimToEmpty(filterInfo(CStringUtil.trimToEmpty(headText.getText())));
		if (check && CStringUtil.isEmpty(newTypeDef[0]))
		{
			SimpleMessageDialog.openError("自定义类型规范定义不能为空!");
			selectPage(0);
			headText.focusInItem();
			return false;
		}

		newType.setBodyEncrypted(bodyEncryptButton.getValueAsBoolean());
		// The body has no emptiness check, so an empty body is accepted.
		newTypeDef[1] = CStringUtil.trimToEmpty(filterInfo(CStringUtil.trimToEmpty(bodyText.getText())));
		return true;
	}

	// On create, strips the /* ... */ syntax help blocks from the entered text
	private String filterInfo(String orgStr){
		if (actionType == 1){
			if (CStringUtil.isEmpty(orgStr)){
				return "";
			}else{
				int idx1 = orgStr.indexOf("/*");
				int idx2 = orgStr.indexOf("*/");
				if (idx1 != -1 && idx2 != -1)
				{
					return orgStr.substring(0, idx1)+filterInfo(orgStr.substring(idx2+2));
				}else{
					return orgStr;
				}
			}
		}else{
			return orgStr;
		}
	}
	
	protected void addNewNode()
	{
		super.addNewNode();
	}

	private void resetType(Type tempType)
	{
		// Copies only the id, name, create date, schema and both encryption flags; on create
		// orgType is newType, so this overwrites the object the dialog edited.
		orgType.setId(tempType.getId());
		orgType.setName(tempType.getName());
		orgType.setCreateDate(tempType.getCreateDate());
		orgType.setSchema(tempType.getSchema());
		orgType.setHeadEncrypted(tempType.isHeadEncrypted());
		orgType.setBodyEncrypted(tempType.isBodyEncrypted());
	}
}
