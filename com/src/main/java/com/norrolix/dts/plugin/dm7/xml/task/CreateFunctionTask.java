/*
 * Writes one Function element with name, schema and isExternal attributes. An external function
 * gets Type, LibaryPath, an optional Parameters list and an optional Return child. A non-external
 * function gets a definition child instead; that text is generated by the dialect adapter and
 * stored on the destination procedure. Both kinds then add a Privileges child when the procedure
 * has any privileges. The Function element is closed at the end.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.ITransformer;

/**
 * 创建函数
 */
public class CreateFunctionTask extends BaseXMLTask {

	/**
	 * @param transformer   transformer
	 * @param transformItem transformItem
	 */
	public CreateFunctionTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		setTaskName(createTaskName(Messages.getMessage("task.function.create", transformItem.getDestProc().getName())));
	}

	/**
	 * 获得任务类型
	 *
	 * @return 任务类型ID
	 */
	@Override
	public int getTaskType() {
		return 44;
	}
	
	@Override
	protected void buildXMLElement() {
		Procedure sourceProcedure = item.getSourceProc();
		Procedure destProcedure = item.getDestProc();
		
		XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();
		
		xmlStreamWriter.writeStartElement("Function");
		xmlStreamWriter.writeAttribute("name", destProcedure.getName());
		xmlStreamWriter.writeAttribute("schema", destProcedure.getSchemaName());
		
		xmlStreamWriter.writeAttribute("isExternal", String.valueOf(destProcedure.isExternal()));
		
		if (destProcedure.isExternal())
		{
			// getExternalType 2 maps to JAVA and 3 maps to DNET. Any other value, including
			// unexpected ones, is written as SHLIB.
			String type = null;
			if (destProcedure.getExternalType() == 2)
				type = "JAVA";
			else if (destProcedure.getExternalType() == 3)
				type = "DNET";
			else
				type = "SHLIB";
			xmlStreamWriter.writeStartElement("Type");
			xmlStreamWriter.writeCharacters(type);	
			xmlStreamWriter.writeEndElement();
		
			xmlStreamWriter.writeStartElement("LibaryPath");
			xmlStreamWriter.writeCharacters(destProcedure.getLocation());	
			xmlStreamWriter.writeEndElement();

			Parameter[] params = destProcedure.getParams();
			Parameter retParam = null;
			// With two or more parameters, all of them go through the loop. With exactly one, that
			// parameter is used as the return value without checking its type. With null or none,
			// there is no Return element.
			if (params != null && params.length > 1)
			{
				xmlStreamWriter.writeStartElement("Parameters");
				for (Parameter p: params)
				{
					// 类型4为返回值
					if (p.getParaType() == 4)
						retParam = p;
					else
					{
						xmlStreamWriter.writeStartElement("Parameter");
						xmlStreamWriter.writeAttribute("name", p.getParaName());
						xmlStreamWriter.writeAttribute("dataType", p.getDataType());
						xmlStreamWriter.writeAttribute("precision", String.valueOf(p.getPrecision()));
						
						// Types 1, 2 and 3 map to IN, OUT and IN OUT. Any other value writes a
						// Parameter with no type attribute.
						switch (p.getParaType())
						{
						case 1:
							xmlStreamWriter.writeAttribute("type", "IN");
							break;
						case 2:
							xmlStreamWriter.writeAttribute("type", "OUT");
							break;
						case 3:
							xmlStreamWriter.writeAttribute("type", "IN OUT");
							break;
						}
						
						xmlStreamWriter.writeEndElement();
					}
				}
				xmlStreamWriter.writeEndElement();
			}
			else if (params != null && params.length > 0)
				retParam = params[0];

			if (retParam != null)
			{
				xmlStreamWriter.writeStartElement("Return");
				xmlStreamWriter.writeAttribute("name", retParam.getParaName());
				xmlStreamWriter.writeAttribute("dataType", retParam.getDataType());
				xmlStreamWriter.writeAttribute("precision", String.valueOf(retParam.getPrecision()));	
				xmlStreamWriter.writeEndElement();
			}
		}
		else
		{		
			// 创建自定义函数
			destProcedure.setReplace(item.getTransformStrategies().contains(TransformStrategy.CREATE_OR_REPLACE));
			// The adapter receives destProcedure after its CREATE_OR_REPLACE flag has been set.
			// The returned text is stored back on destProcedure and also written as the definition
			// element.
			String definition = transformer.getDialectAdapter().getDestProcedureDefinition(sourceProcedure, destProcedure);
			destProcedure.setDefinition(definition);
			xmlStreamWriter.writeStartElement("definition");
			xmlStreamWriter.writeCharacters(definition);	
			xmlStreamWriter.writeEndElement();
		}
		
		Privilege[] privileges = destProcedure.getPrivileges();
		// Written for both external and non-external functions. A null or empty array writes no
		// Privileges element. withGrant is the string "true" or "false".
		if (privileges != null && privileges.length != 0)
		{
			xmlStreamWriter.writeStartElement("Privileges");
			// 处理权限
			for (Privilege p: privileges)
			{
				xmlStreamWriter.writeStartElement("Privilege");
				xmlStreamWriter.writeAttribute("name", p.getPrivName());
				xmlStreamWriter.writeAttribute("userOrRoleName", p.getUrName());
				xmlStreamWriter.writeAttribute("withGrant", String.valueOf(p.isGrantable()));
				xmlStreamWriter.writeEndElement();
			}
		
			xmlStreamWriter.writeEndElement();
		}
		
		// Closes Function. Enclosing elements are left to countOfElementNeedClose.
		xmlStreamWriter.writeEndElement();
	}
}
