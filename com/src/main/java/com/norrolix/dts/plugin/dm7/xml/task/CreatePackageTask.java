/*
 * Writes one Package element with name and schema attributes. It has two text children:
 * packageDefinition for the specification and packageBodyDefinition for the body. Both come from
 * getDestPackageDefinition, with false giving the specification and true giving the body. Each
 * text is also stored on the destination package. The CREATE_OR_REPLACE strategy is copied onto
 * that package before either text is generated.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.ITransformer;

/**
 * 创建PACKAGE
 */
public class CreatePackageTask extends BaseXMLTask {
	/**
	 * @param transformer transformer
	 * @param transformItem transformItem
	 */
	public CreatePackageTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		setTaskName(createTaskName(Messages.getMessage("task.package.create", transformItem.getDestPackage().getName())));
	}

	/**
	 * 获得任务类型
	 *
	 * @return
	 */
	@Override
	public int getTaskType() {
		return 12;
	}

	@Override
	protected void buildXMLElement() {
		DMPackage sourcePackage = item.getSourcePackage();
		DMPackage destPackge = item.getDestPackage();
		
		XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();
		
		xmlStreamWriter.writeStartElement("Package");
		xmlStreamWriter.writeAttribute("name", destPackge.getName());
		xmlStreamWriter.writeAttribute("schema", destPackge.getSchemaName());

		// 创建包规范
		destPackge.setReplace(item.getTransformStrategies().contains(TransformStrategy.CREATE_OR_REPLACE));
		// Passing false returns the specification text, which is then stored through
		// setDefinition.
		String packageDefinition = transformer.getDialectAdapter().getDestPackageDefinition(sourcePackage, destPackge, false);
		destPackge.setDefinition(packageDefinition);
		xmlStreamWriter.writeStartElement("packageDefinition");
		xmlStreamWriter.writeCharacters(packageDefinition);
		xmlStreamWriter.writeEndElement();

		// Passing true returns the body text, which is stored separately through
		// setPackageBodyDefinition.
		String packageBodyDefinition = transformer.getDialectAdapter().getDestPackageDefinition(sourcePackage, destPackge, true);
		destPackge.setPackageBodyDefinition(packageBodyDefinition);
		xmlStreamWriter.writeStartElement("packageBodyDefinition");
		xmlStreamWriter.writeCharacters(packageBodyDefinition);
		xmlStreamWriter.writeEndElement();
		
		// Closes Package only. Parent elements are closed through countOfElementNeedClose in
		// BaseXMLTask.
		xmlStreamWriter.writeEndElement();
	}
	
}
