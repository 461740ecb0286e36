/*
 * Finishes the XML file opened by CreateXMLTask. It takes the writer stored on the TransformFile,
 * ends the document, then flushes and closes the stream. It must run after every task that writes
 * into that document.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseTransformTask;

/**
 * 保存xml任务
 * 
 * @category com.norrolix.dts.plugin.dm7.xml.task
 */
public class SaveXMLTask extends BaseTransformTask
{

    public SaveXMLTask(ITransformer transformer)
    {
        super(transformer);
        this.setTaskName(Messages.getMessage("task.xml.save"));
    }

    @Override
    public int getTaskType()
    {
        return -1;
    }

    @Override
    protected void doRun() throws Throwable
    {
        // The cast assumes getDocument holds the XMLStreamWriter that CreateXMLTask stored there.
        XMLStreamWriter xmlStreamWriter = (XMLStreamWriter) ((TransformerMetaData) transformer.getMetaData())
                .getTransformFile().getDocument();
        xmlStreamWriter.writeEndDocument();
        // Flushing before close makes sure buffered output reaches the file.
        xmlStreamWriter.flush();
        xmlStreamWriter.close();
    }
}
