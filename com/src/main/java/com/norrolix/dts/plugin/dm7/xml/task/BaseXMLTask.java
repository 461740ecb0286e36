/*
 * Base for tasks that append to one shared XMLStreamWriter, which is kept as the document of the
 * metadata's transform file. doRun calls the subclass's buildXMLElement first. It then writes
 * countOfElementNeedClose end elements to close parent elements opened by earlier tasks. Last, it
 * flushes if shouldSave is set. Both fields must be set before the task runs.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseTransformTask;

public abstract class BaseXMLTask extends BaseTransformTask {
	
	/**
	 * When true, doRun flushes the writer after this task's output and its closing tags.
	 */
	protected boolean shouldSave;
	/**
	 * The number of extra end elements written after this task's own element. 0 closes nothing; 2
	 * would close two enclosing parents.
	 */
	protected int countOfElementNeedClose = 0;
	
	public BaseXMLTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
	}

	/**
	 * @param countOfElementNeedClose the countOfElementNeedClose to set
	 */
	public void setCountOfElementNeedClose(int countOfElementNeedClose) {
		this.countOfElementNeedClose = countOfElementNeedClose;
	}

	/**
	 * @param shouldSave the shouldSave to set
	 */
	public void setShouldSave(boolean shouldSave) {
		this.shouldSave = shouldSave;
	}

	protected XMLStreamWriter getXMLStreamWriter()
	{
		// Every task gets the same writer, so the order in which tasks run fixes the nesting of
		// the XML.
		return (XMLStreamWriter) (((TransformerMetaData) transformer.getMetaData()).getTransformFile().getDocument());
	}

	@Override
	protected void doRun() throws Throwable {
		buildXMLElement();
		XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();
		
		// 关闭需要关闭的节点
		for (int i = 0; i < this.countOfElementNeedClose; i++)
		{
			xmlStreamWriter.writeEndElement();
		}
		
		if (shouldSave)
			xmlStreamWriter.flush();
	}
	
	/**
	 * 生成对应的XML结构
	 */
	protected abstract void buildXMLElement();
}
