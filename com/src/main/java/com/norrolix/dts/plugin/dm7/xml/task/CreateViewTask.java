/*
 * Writes one View element for a transform item: its name, schema and definition text, then any
 * table-level and column-level privileges. The definition is built by the dialect adapter from the
 * source and destination views and is also stored on the destination view.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.ITransformer;

/**
 * 创建视图任务
 * 
 * @category com.norrolix.dts.plugin.dm7.xml.task
 */
public class CreateViewTask extends BaseXMLTask
{

    public CreateViewTask(ITransformer transformer, BaseItem transformItem)
    {
        super(transformer, transformItem);
        String destTableName = transformer.getDestDialect().getFullObjectName(transformItem.getDestTable());
        // The displayed task name uses the destination dialect's full object name rather than the
        // bare view name.
        setTaskName(this.createTaskName(Messages.getMessage("task.view.create", destTableName)));
    }

    @Override
    public int getTaskType()
    {
        return 6;
    }

    /**
     * 从源视图构建目标视图定义语句
     * 
     * @return 目标视图定义语句
     */
    protected String buildDefinitionFromSourceView()
    {
        // The replace flag is copied from the CREATE_OR_REPLACE strategy before the adapter builds
        // the definition, so the view passed in already carries it.
        item.getDestTable().setReplace(item.getTransformStrategies().contains(TransformStrategy.CREATE_OR_REPLACE));
        String definition = transformer.getDialectAdapter().getDestViewDefinition(item.getSourceTable(),
                item.getDestTable());
        return definition;
    }

    @Override
    protected void buildXMLElement()
    {
        XMLStreamWriter xmlStreamWriter = getXMLStreamWriter();
        Table destView = item.getDestTable();
        xmlStreamWriter.writeStartElement("View");
        xmlStreamWriter.writeAttribute("name", destView.getName());
        xmlStreamWriter.writeAttribute("schema", destView.getSchemaName());
        xmlStreamWriter.writeStartElement("definition");
        // The definition is built only after the definition element is opened, so the text lands
        // inside it, and it is kept on destView as well.
        String definition = this.buildDefinitionFromSourceView();
        destView.setDefinition(definition);
        xmlStreamWriter.writeCharacters(definition);
        xmlStreamWriter.writeEndElement();

        Privilege[] privileges = destView.getPrivileges();
        Privilege[] colPrivileges = destView.getColumnPrivileges();
        // A null array and an empty array both count as having no privileges. The Privileges
        // wrapper is written only when at least one list has entries. For example, with privileges
        // null and two column privileges, the wrapper holds two Privilege children, each with a
        // columnName attribute.
        boolean hasPrivilege = privileges != null && privileges.length > 0;
        boolean hasColumnPrivilege = colPrivileges != null && colPrivileges.length > 0;
        if (hasPrivilege || hasColumnPrivilege)
        {
            xmlStreamWriter.writeStartElement("Privileges");
            if (hasPrivilege)
            {
                for (Privilege p : privileges)
                {
                    xmlStreamWriter.writeStartElement("Privilege");
                    xmlStreamWriter.writeAttribute("name", p.getPrivName());
                    xmlStreamWriter.writeAttribute("userOrRoleName", p.getUrName());
                    // isGrantable is written as the text "true" or "false".
                    xmlStreamWriter.writeAttribute("withGrant", String.valueOf(p.isGrantable()));
                    xmlStreamWriter.writeEndElement();
                }
            }
            if (hasColumnPrivilege)
            {
                for (Privilege p : colPrivileges)
                {
                    xmlStreamWriter.writeStartElement("Privilege");
                    xmlStreamWriter.writeAttribute("name", p.getPrivName());
                    // getColumnIndex is used directly as an index into the view's columns, so it
                    // must be in range or an ArrayIndexOutOfBoundsException ends the task.
                    xmlStreamWriter.writeAttribute("columnName", destView.getColumns()[p.getColumnIndex()]
                            .getColumnName());
                    xmlStreamWriter.writeAttribute("userOrRoleName", p.getUrName());
                    xmlStreamWriter.writeAttribute("withGrant", String.valueOf(p.isGrantable()));
                    xmlStreamWriter.writeEndElement();
                }
            }
            xmlStreamWriter.writeEndElement();
        }
        // Closes the View element whether or not a Privileges block was written.
        xmlStreamWriter.writeEndElement();
    }

}
