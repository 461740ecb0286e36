/*
 * Writes the item's destination trigger as one Trigger element whose attributes carry its name,
 * database or schema scope, timing, event, owning schema, body text and enabled flag.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.transformer.ITransformer;

public class CreateTriggerTask extends BaseXMLTask {

    /**
     * The task name comes from the "task.name.createtrigger.databaseAndSchema" message filled with
     * the destination trigger's name.
     */
    public CreateTriggerTask(ITransformer transformer, BaseItem item) {
        super(transformer, item);
        String msgKey = "task.name.createtrigger.databaseAndSchema";
        String msg = Messages.getMessage(msgKey, item.getDestTrigger().getName());
        setTaskName(createTaskName(msg));
    }

    @Override
    public int getTaskType() {
        return 21;
    }

    @Override
    protected void buildXMLElement() {
        XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();
        Trigger trigger = item.getDestTrigger();

        xmlStreamWriter.writeStartElement("Trigger");
        xmlStreamWriter.writeAttribute("name", trigger.getName());
        // Trigger type 1 maps to DATABASE and any other value to SCHEMA. E type 'B' maps to BEFORE
        // and any other code to AFTER.
        xmlStreamWriter.writeAttribute("type", trigger.getType() == 1?"DATABASE":"SCHEMA");
        xmlStreamWriter.writeAttribute("eType", trigger.getEType() == 'B'?"BEFORE":"AFTER");
        xmlStreamWriter.writeAttribute("triggerEvent", trigger.getTriggerEvent());
        xmlStreamWriter.writeAttribute("onSchema", trigger.getTableOwner());
        // The trigger body goes into an attribute, not element text.
        xmlStreamWriter.writeAttribute("body", trigger.getTriggerBody());
        xmlStreamWriter.writeAttribute("enabled", String.valueOf(trigger.isEnabled()));
        xmlStreamWriter.writeEndElement();
    }
}
