/*
 * Writes one Type element into the shared XML output for a transform item, holding the destination
 * type's name, schema, specification text and body text. Both texts come from the transformer's
 * dialect adapter, which is asked twice with the same source and destination types and a flag
 * choosing which text to build. Each text is also stored back on the destination DMType, so the
 * model holds exactly what went into the file.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.ITransformer;

/**
 * 创建类型任务
 * 
 * @category com.norrolix.dts.plugin.dm7.xml.task
 */
public class CreateTypeTask extends BaseXMLTask
{
    
    public CreateTypeTask(ITransformer transformer, BaseItem transformItem)
    {
        super(transformer, transformItem);
        // The task name is a localized message filled with the destination type's name, so the
        // item must already carry a destination type when the task is built.
        setTaskName(this.createTaskName(Messages.getMessage("task.type.create", transformItem.getDestType()
                .getName())));
    }
    
    @Override
    public int getTaskType()
    {
        return 31;
    }
    
    @Override
    protected void buildXMLElement()
    {
        DMType sourceType = item.getSourceType();
        DMType destType = item.getDestType();
        XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();
        xmlStreamWriter.writeStartElement("Type");
        xmlStreamWriter.writeAttribute("name", destType.getName());
        xmlStreamWriter.writeAttribute("schema", destType.getSchemaName());
        
        // The replace flag is set before either definition is requested, so the destType handed to
        // the adapter already carries it for both calls.
        destType.setReplace(item.getTransformStrategies().contains(TransformStrategy.CREATE_OR_REPLACE));
        // The flag selects the text: false gives the text written as TypeDefinition, and true,
        // below, gives the text written as TypeBodyDefinition.
        String typeDefinition = transformer.getDialectAdapter().getDestTypeDefinition(sourceType, destType, false);
        destType.setDefinition(typeDefinition);
        xmlStreamWriter.writeStartElement("TypeDefinition");
        xmlStreamWriter.writeCharacters(typeDefinition);
        xmlStreamWriter.writeEndElement();
        
        String typeBodyDefinition = transformer.getDialectAdapter().getDestTypeDefinition(sourceType, destType, true);
        destType.setTypeBodyDefinition(typeBodyDefinition);
        xmlStreamWriter.writeStartElement("TypeBodyDefinition");
        xmlStreamWriter.writeCharacters(typeBodyDefinition);
        xmlStreamWriter.writeEndElement();
        // This closes the Type element opened at the top, after both child elements are complete,
        // which keeps the nesting balanced for whatever is written next.
        xmlStreamWriter.writeEndElement();
        
    }
    
}
