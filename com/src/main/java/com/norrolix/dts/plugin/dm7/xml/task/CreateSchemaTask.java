/*
 * Writes one empty Schema element whose only attribute is the destination schema name. The
 * constructor names the task after the same schema.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;

public final class CreateSchemaTask extends BaseXMLTask {
    public CreateSchemaTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
        // The task name uses the schema name string directly, since the item holds no schema
        // object.
        this.setTaskName(createTaskName(Messages.getMessage("task.name.createschema", transformItem.getDestSchema())));
    }

    @Override
    public int getTaskType() {
        return 2;
    }

    @Override
    protected void buildXMLElement() {
        XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();
        String destSchema = item.getDestSchema();
        xmlStreamWriter.writeStartElement("Schema");
        xmlStreamWriter.writeAttribute("name", destSchema);
        // The element is closed straight after its single attribute, so it has no children.
        xmlStreamWriter.writeEndElement();
    }

}
