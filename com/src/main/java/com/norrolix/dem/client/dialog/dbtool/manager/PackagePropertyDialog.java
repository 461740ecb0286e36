/*
 * A read-only property dialog shared by packages and classes. It treats a class as a package
 * subtype: the constructor checks the runtime type once and stores a type name that is used in the
 * labels, the icon and the dialog title. The DDL page is filled asynchronously from the package
 * service.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class PackagePropertyDialog extends DatabaseObjectPropertyDialog
{
	private com.norrolix.manager.model.Package pkg;

	private boolean isClass = false;

	private String typeName;

	/**
	 * A single static service proxy is shared by every instance of this dialog.
	 */
	private static final IPackageServiceAsync packageService = (IPackageServiceAsync) GWT
			.create(IPackageService.class);

	public PackagePropertyDialog(HttpSession session, com.norrolix.manager.model.Package pkg)
	{
		super(session, pkg);
		this.pkg = pkg;
		// A class model object is also a package here, so this instanceof check decides which of
		// the two variants the dialog shows.
		this.isClass = (pkg instanceof com.norrolix.manager.model.Class);
		this.typeName = isClass ? "类" : "包";
	}

	@Override
	protected PropertyItem[] getPropertyItems()
	{
		// A class gets a seventh row for the Java class flag, so the array size must match the
		// isClass branch below.
		PropertyItem[] items = new PropertyItem[isClass ? 7 : 6];
		// This needs the package's schema to be set, because its name is read directly.
		items[0] = new PropertyItem("模式名", pkg.getSchema().getName(), "该" + typeName + "所属的模式名");
		items[1] = new PropertyItem(typeName + "名", pkg.getName(), typeName + "的名称");
		items[2] = new PropertyItem(typeName + "头加密", pkg.isEncrypt() ? CStringUtil.strYN[0]: CStringUtil.strYN[1], typeName + "头定义是否加密");
		items[3] = new PropertyItem(typeName + "体加密", pkg.isEncryptBody() ? CStringUtil.strYN[0]: CStringUtil.strYN[1], typeName + "体定义是否加密");
		// An authorization option of 2 is shown as CURRENT_USER, and any other value as DEFINER.
		items[4] = new PropertyItem("调用权限", pkg.getAuthIDOption() == 2 ? "CURRENT_USER" : "DEFINER", "调用权限类型");
		items[5] = new PropertyItem("是否可编译", pkg.isValid() ? CStringUtil.strYN[0]: CStringUtil.strYN[1], "是否可编译（依赖及头体是否一致）");
		if (isClass)
		{
			items[6] = new PropertyItem("是否是Java类", ((com.norrolix.manager.model.Class) pkg).isJavaClass() ? CStringUtil.strYN[0]: CStringUtil.strYN[1], "是否是Java class 对象");
		}
		return items;
	}

	@Override
	protected String getDialogImg()
	{
		return isClass ? Images.CLASS : Images.PACKAGE;
	}

	@Override
	protected String getDatabaseObjectTypeName()
	{
		return typeName;
	}

	@Override
	protected void buildDDL()
	{
		// The DDL request passes the package object as is; for a class it is the class object.
		packageService.getDDL(this.httpSession, this.pkg, new AsyncCallback<String>()
		{
			public void onSuccess(String result)
			{
				PackagePropertyDialog.this.setDDL(result);
			}

			public void onFailure(Throwable caught)
			{
				SimpleMessageDialog.openError("获取DDL失败!", caught);
			}
		});
	}
}
