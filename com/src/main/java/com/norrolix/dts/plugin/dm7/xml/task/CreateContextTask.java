/*
 * Writes one empty Context element with name, objSchemaName and objName attributes. The startNode
 * and endNode flags let a run of these tasks share a single Contextes wrapper. The first task
 * opens the wrapper, and the last task closes it.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.transformer.ITransformer;

/**
 * 创建上下文
 */
public class CreateContextTask extends BaseXMLTask {
	/**
	 * startNode opens Contextes before this Context, and endNode writes one end element after it.
	 * With both set, the wrapper holds just this context. With neither set, a bare Context is
	 * written inside whatever element is currently open.
	 */
	private boolean startNode = false;
	private boolean endNode = false;

	/**
	 * @param transformer   transformer
	 * @param transformItem item
	 */
	public CreateContextTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		setTaskName(createTaskName(Messages.getMessage("dts.task.name.createContextDef", transformItem.getDestContext().getName())));
	}

	/**
	 * @param startNode
	 *            the startNode to set
	 */
	public void setStartNode(boolean startNode) {
		this.startNode = startNode;
	}

	/**
	 * @param endNode
	 *            the endNode to set
	 */
	public void setEndNode(boolean endNode) {
		this.endNode = endNode;
	}

	/**
	 * 获得任务类型
	 *
	 * @return 任务类型ID
	 */
	@Override
	public int getTaskType() {
		return 35;
	}

	@Override
	protected void buildXMLElement() {
		XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();
		Context destContext = item.getDestContext();

		if (startNode)
			xmlStreamWriter.writeStartElement("Contextes");

		xmlStreamWriter.writeStartElement("Context");
		xmlStreamWriter.writeAttribute("name", destContext.getName());
		xmlStreamWriter.writeAttribute("objSchemaName", destContext.getObjSchemaName());
		xmlStreamWriter.writeAttribute("objName", destContext.getObjName());
		
		// Context has no children, so it is closed right after its attributes.
		xmlStreamWriter.writeEndElement();

		// Writes one end element, which closes the Contextes opened by this task or an earlier
		// task that had startNode set.
		if (endNode)
			xmlStreamWriter.writeEndElement();
	}
}
