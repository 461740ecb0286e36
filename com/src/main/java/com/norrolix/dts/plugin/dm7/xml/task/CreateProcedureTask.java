/*
 * Builds the XML description of one procedure to be created in the destination database, as the
 * buildXMLElement override of BaseXMLTask. The constructor names the task after the destination
 * procedure. buildXMLElement writes a Procedure element whose content depends on whether the
 * destination procedure is external. An external procedure gets its library type, its path and its
 * parameters. Any other procedure gets a definition produced by the transformer's dialect adapter.
 * Both kinds then get the same optional privilege list.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.ITransformer;

public class CreateProcedureTask extends BaseXMLTask {
    public CreateProcedureTask(ITransformer transformer, TransformItem transformItem) {
        super(transformer, transformItem);
        // getDestProc() must be non-null here, or the getName() call throws a NullPointerException
        // before the task exists.
        setTaskName(createTaskName(Messages.getMessage("task.procedure.create", transformItem.getDestProc().getName())));
    }

    @Override
    public int getTaskType() {
        return 10;
    }

    @Override
    protected void buildXMLElement() {
        Procedure sourceProcedure = item.getSourceProc();
        Procedure destProcedure = item.getDestProc();
        XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();
        // The name, schema and isExternal attributes are written right after this start tag,
        // before any child element is opened.
        xmlStreamWriter.writeStartElement("Procedure");
        xmlStreamWriter.writeAttribute("name", destProcedure.getName());
        xmlStreamWriter.writeAttribute("schema", destProcedure.getSchemaName());
        xmlStreamWriter.writeAttribute("isExternal", String.valueOf(destProcedure.isExternal()));
        if (destProcedure.isExternal()) {
            // external type codes: 2 = Java, 3 = .NET, anything else = shared library
            String type = null;
            if (destProcedure.getExternalType() == 2) {
                type = "JAVA";
            } else if (destProcedure.getExternalType() == 3){
                type = "DNET";
            } else {
                // Any other code lands here, so an external type of 0 or 1 both give "SHLIB".
                type = "SHLIB";
            }

            xmlStreamWriter.writeStartElement("LibaryType");
            xmlStreamWriter.writeCharacters(type);
            xmlStreamWriter.writeEndElement();

            xmlStreamWriter.writeStartElement("LibaryPath");
            xmlStreamWriter.writeCharacters(destProcedure.getLocation());
            xmlStreamWriter.writeEndElement();

            Parameter[] params = destProcedure.getParams();
            // A null or empty parameter array writes no Parameters element at all, not an empty
            // one.
            if (params != null && params.length > 0) {
                xmlStreamWriter.writeStartElement("Parameters");
                for (Parameter p : params) {
                    xmlStreamWriter.writeStartElement("Parameter");
                    xmlStreamWriter.writeAttribute("name", p.getParaName());
                    xmlStreamWriter.writeAttribute("dataType", p.getDataType());
                    xmlStreamWriter.writeAttribute("precision", String.valueOf(p.getPrecision()));
                    // parameter mode codes: 1 = IN, 2 = OUT, 3 = IN OUT
                    switch (p.getParaType()) {
                        case 1:
                            xmlStreamWriter.writeAttribute("type", "IN");
                            break;
                        case 2:
                            xmlStreamWriter.writeAttribute("type", "OUT");
                            break;
                        case 3:
                            xmlStreamWriter.writeAttribute("type", "IN OUT");
                            break;
                    }

                    xmlStreamWriter.writeEndElement();
                }
                xmlStreamWriter.writeEndElement();
            }
        } else {
            // This flag is set before getDestProcedureDefinition is called, because that call
            // receives destProcedure and can read it.
            destProcedure.setReplace(item.getTransformStrategies().contains(TransformStrategy.CREATE_OR_REPLACE));
            String definition = transformer.getDialectAdapter().getDestProcedureDefinition(sourceProcedure,
                    destProcedure);
            // The generated text is stored on the model as well as written out, so destProcedure
            // and the XML carry the same definition.
            destProcedure.setDefinition(definition);
            xmlStreamWriter.writeStartElement("definition");
            xmlStreamWriter.writeCharacters(definition);
            xmlStreamWriter.writeEndElement();
        }

        // Privileges are read from the destination procedure, whether or not it is external. A
        // null or empty array writes no Privileges element.
        Privilege[] privileges = destProcedure.getPrivileges();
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

        xmlStreamWriter.writeEndElement();
    }
}
