/*
 * Writes one empty Directory element with name and path attributes. The startNode and endNode
 * flags let consecutive directory tasks share one Directories wrapper. The task with startNode
 * opens it, and the task with endNode closes it.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.transformer.ITransformer;

/**
 * 创建目录
 */
public class CreateDirectoryTask extends BaseXMLTask {
	/**
	 * With both flags set, a single task writes the whole Directories wrapper. With neither set,
	 * only a bare Directory is written inside the currently open element.
	 */
	private boolean startNode = false;
	private boolean endNode = false;

	/**
	 * @param transformer   transformer
	 * @param transformItem item
	 */
	public CreateDirectoryTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		setTaskName(createTaskName(Messages.getMessage("dts.task.name.createDirectoryDef", transformItem.getDestDirectory().getName())));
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
		return 33;
	}

	@Override
	protected void buildXMLElement() {
		XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();
		Directory destDirectory = item.getDestDirectory();

		if (startNode)
			xmlStreamWriter.writeStartElement("Directories");

		xmlStreamWriter.writeStartElement("Directory");
		xmlStreamWriter.writeAttribute("name", destDirectory.getName());
		xmlStreamWriter.writeAttribute("path", destDirectory.getPath());
		
		// Directory has no child elements, so it is closed right after its two attributes.
		xmlStreamWriter.writeEndElement();

		// Writes one end element, which closes the Directories opened by a task that had startNode
		// set.
		if (endNode)
			xmlStreamWriter.writeEndElement();
	}
}
