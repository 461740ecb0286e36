/*
 * Writes one empty Synonym element with the synonym's name and schema, plus the catalog, schema
 * and name of the object it points to. All of these are read from the destination synonym. The
 * constructor names the task after the same synonym.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.transformer.ITransformer;

public class CreateSynonymTask extends BaseXMLTask {

    public CreateSynonymTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
        // getDestSynonym() must be non-null, or the task cannot be named.
        setTaskName(createTaskName(
                Messages.getMessage("task.name.createsynonymdef", transformItem.getDestSynonym().getName())));
    }

    @Override
    public int getTaskType() {
        return 23;
    }

    @Override
    protected void buildXMLElement() {
        XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();
        // Only the destination synonym is read, and the item's source side is never touched.
        Synonym destSynonym = item.getDestSynonym();

        xmlStreamWriter.writeStartElement("Synonym");
        xmlStreamWriter.writeAttribute("name", destSynonym.getName());
        xmlStreamWriter.writeAttribute("schema", destSynonym.getSchemaName());
        // The target object is identified by three attributes, in catalog, schema, object order.
        xmlStreamWriter.writeAttribute("objDBName", destSynonym.getObjectCatalogName());
        xmlStreamWriter.writeAttribute("objSchemaName", destSynonym.getObjectSchemaName());
        xmlStreamWriter.writeAttribute("objName", destSynonym.getObjectName());
        // No child elements are written, so the element holds attributes only.
        xmlStreamWriter.writeEndElement();
    }

}
