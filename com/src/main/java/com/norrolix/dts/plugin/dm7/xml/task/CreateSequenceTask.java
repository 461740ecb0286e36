/*
 * Describes the creation of one sequence as a Sequence element. Name and schema come from the
 * destination sequence. Every numeric and flag attribute, and the privilege list, come from the
 * source sequence, so the item must carry both. The constructor names the task after the
 * destination sequence.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.transformer.ITransformer;

public class CreateSequenceTask extends BaseXMLTask {

    @Override
    public int getTaskType() {
        return 8;
    }

    public CreateSequenceTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
        // getDestSequence() must be non-null, or building the name throws a NullPointerException.
        setTaskName(createTaskName(
                Messages.getMessage("task.name.createsequencedef", transformItem.getDestSequence().getName())));
    }

    @Override
    protected void buildXMLElement() {
        XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();
        Sequence destSeq = item.getDestSequence();
        // sourceSeq must also be non-null, because it supplies every attribute after schema. A
        // null source fails at the increment attribute.
        Sequence sourceSeq = item.getSourceSequence();

        xmlStreamWriter.writeStartElement("Sequence");
        xmlStreamWriter.writeAttribute("name", destSeq.getName());
        xmlStreamWriter.writeAttribute("schema", destSeq.getSchemaName());
        // Numbers are written as String.valueOf text, so an increment of 5 becomes increment="5".
        xmlStreamWriter.writeAttribute("increment", String.valueOf(sourceSeq.getIncrement()));
        xmlStreamWriter.writeAttribute("min", String.valueOf(sourceSeq.getMinValue()));
        xmlStreamWriter.writeAttribute("max", String.valueOf(sourceSeq.getMaxValue()));
        xmlStreamWriter.writeAttribute("current", String.valueOf(sourceSeq.getCurValue()));
        xmlStreamWriter.writeAttribute("isCycle", String.valueOf(sourceSeq.isCycle()));
        xmlStreamWriter.writeAttribute("isOrder", String.valueOf(sourceSeq.isOrder()));
        // isCache is always written, while the cache expression below is optional.
        xmlStreamWriter.writeAttribute("isCache", String.valueOf(sourceSeq.isCache()));
        xmlStreamWriter.writeAttribute("start", String.valueOf(sourceSeq.getStart()));
        // cacheExp is left out when the source expression is empty, so readers see either a
        // missing attribute or a real value, never an empty one.
        if (StringUtil.isNotEmpty(sourceSeq.getCacheExp())) {
            xmlStreamWriter.writeAttribute("cacheExp", String.valueOf(sourceSeq.getCacheExp()));
        }

        // These privileges come from the source sequence, unlike CreateProcedureTask, which reads
        // them from the destination object.
        Privilege[] privileges = sourceSeq.getPrivileges();
        if (privileges != null && privileges.length != 0) {
            xmlStreamWriter.writeStartElement("Privileges");
            for (Privilege p : privileges) {
                xmlStreamWriter.writeStartElement("Privilege");
                xmlStreamWriter.writeAttribute("name", p.getPrivName());
                xmlStreamWriter.writeAttribute("userOrRoleName", p.getUrName());
                xmlStreamWriter.writeAttribute("withGrant", String.valueOf(p.isGrantable()));
                xmlStreamWriter.writeEndElement();
            }
            xmlStreamWriter.writeEndElement();
        }
        // This closes Sequence after the optional Privileges child, so the privileges nest inside
        // it.
        xmlStreamWriter.writeEndElement();
    }
}
