/*
 * Tree node for a class. It takes its icon from the Java and validity flags and builds its child
 * folders locally. A Java class gets a variables folder and a functions folder. Any other class
 * also gets procedures and types folders, and every folder model points back at the class through
 * setPackage. When the session user type is 2, a policy folder for the class is appended after the
 * other folders.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.manager.model.ObjectPolicys;
import com.norrolix.manager.model.SubFunctions;
import com.norrolix.manager.model.SubProcedures;
import com.norrolix.manager.model.SubTypes;
import com.norrolix.manager.model.SubVariables;

/**
 * Reuses the package node behaviour for a class; the object behind the node is a
 * com.norrolix.manager.model.Class.
 */
public class ClassNode extends PackageNode
{
	public ClassNode(CommonTreeNode parentNode, Object nodeObject)
	{
		super(parentNode, nodeObject);
	}

	@Override
	public boolean hasChild()
	{
		// The node is always expandable, because loadChild adds at least the variables and
		// functions folders for every class.
		return true;
	}

	@Override
	public String getNodeImage()
	{
		com.norrolix.manager.model.Class clazz = (com.norrolix.manager.model.Class) nodeObject;
		// The Java check runs first, so a Java class shows the Java icon whatever its validity.
		// Only non-Java classes are split into valid and invalid icons.
		if (clazz.isJavaClass())
		{
			return Images.CLASS_JAVA;
		}
		if (clazz.isValid())
		{
			return Images.CLASS;
		}
		else
		{
			return Images.CLASS_INVALID;
		}
	}

	@Override
	protected void loadChild()
	{
		com.norrolix.manager.model.Class clazz = (com.norrolix.manager.model.Class) nodeObject;
		if (clazz.isJavaClass())
		{
			SubVariables subVariables = new SubVariables();
			subVariables.setPackage(clazz);
			addChild(new SubVariablesNode(this, subVariables));
			SubFunctions subFunctions = new SubFunctions();
			subFunctions.setPackage(clazz);
			addChild(new SubFunctionsNode(this, subFunctions));
		}
		else
		{
			SubVariables subVariables = new SubVariables();
			subVariables.setPackage(clazz);
			addChild(new SubVariablesNode(this, subVariables));
			SubProcedures subProcedures = new SubProcedures();
			subProcedures.setPackage(clazz);
			addChild(new SubProceduresNode(this, subProcedures));
			SubFunctions subFunctions = new SubFunctions();
			subFunctions.setPackage(clazz);
			addChild(new SubFunctionsNode(this, subFunctions));
			SubTypes subTypes = new SubTypes();
			subTypes.setPackage(clazz);
			addChild(new SubTypesNode(this, subTypes));
		}

		// 策略节点
		if (getHttpSession().getDbSessionUserType() == 2)
		{
			ObjectPolicys objectPolicys = new ObjectPolicys();
			objectPolicys.setColName("");
			// The class id must parse as a long, or Long.parseLong throws NumberFormatException.
			// The object type sent is "PACKAGE" even for a class, and the column name is set
			// empty.
			objectPolicys.setObjID(Long.parseLong(clazz.getId()));
			objectPolicys.setObjType("PACKAGE");
			addChild(new ObjectPolicysNode(this, objectPolicys));
		}
	}
}
