/*
 * Writes one self-contained Class element for a user-defined type. The element carries name and
 * schema attributes and has two text children, ClassDefinition and ClassBodyDefinition. Both texts
 * come from the dialect adapter's getDestClassDefinition and are also stored on the destination
 * class object. The element is opened and closed here. Any enclosing elements are closed by
 * BaseXMLTask.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.ITransformer;

/**
 * 创建自定义数据类型
 */
public class CreateClassTask extends BaseXMLTask {
	/**
	 * @param transformer   transformer
	 * @param transformItem transformItem
	 */
	public CreateClassTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		setTaskName(createTaskName(Messages.getMessage("task.class.create", transformItem.getDestClass().getName())));
	}

	/**
	 * 获得任务类型
	 *
	 * @return
	 */
	@Override
	public int getTaskType() {
		return 26;
	}

	@Override
	protected void buildXMLElement() {
		DMClass sourceClass = item.getSourceClass();
		DMClass destClass = item.getDestClass();

		XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();
		
		xmlStreamWriter.writeStartElement("Class");
		xmlStreamWriter.writeAttribute("name", destClass.getName());
		xmlStreamWriter.writeAttribute("schema", destClass.getSchemaName());

		// Set before either definition is generated, because both adapter calls receive destClass
		// with this flag.
		destClass.setReplace(item.getTransformStrategies().contains(TransformStrategy.CREATE_OR_REPLACE));

		// The boolean selects the text: false here gives the class specification, and true below
		// gives the body.
		String ClassDefinition = transformer.getDialectAdapter().getDestClassDefinition(sourceClass, destClass, false);
		// The text is saved on destClass as well as written into the XML.
		destClass.setDefinition(ClassDefinition);
		xmlStreamWriter.writeStartElement("ClassDefinition");
		xmlStreamWriter.writeCharacters(ClassDefinition);
		xmlStreamWriter.writeEndElement();

		String ClassBodyDefinition = transformer.getDialectAdapter().getDestClassDefinition(sourceClass, destClass, true);
		destClass.setClassBodyDefinition(ClassBodyDefinition);
		xmlStreamWriter.writeStartElement("ClassBodyDefinition");
		xmlStreamWriter.writeCharacters(ClassBodyDefinition);
		xmlStreamWriter.writeEndElement();
		
		// Closes Class only. Parents opened by earlier tasks are closed through
		// countOfElementNeedClose.
		xmlStreamWriter.writeEndElement();
	}
	
}
