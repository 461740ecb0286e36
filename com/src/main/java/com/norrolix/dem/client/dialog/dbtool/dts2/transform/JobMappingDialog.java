/*
 * Adapts the definition mapping dialog to jobs: it labels the object as a job, keeps the inherited
 * create-or-replace strategy and does not offer replace.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.dts.core.model.TransformStrategy;

public class JobMappingDialog extends DefinitionMappingDialog
{
    @Override
    protected String getTransformObjectDesc()
    {
        return "作业";
    }

    @Override
    protected TransformStrategy getCreateOrReplaceStrategy()
    {
        //作业都是只创建的
        return super.getCreateOrReplaceStrategy();
    }

    @Override
    protected boolean supportReplace()
    {
        return false;
    }
}
