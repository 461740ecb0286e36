/*
 * Hosts a group batch wizard inside a panel. The constructor keeps the group and batch, and
 * derives the panel id from the batch id. createPanel builds the wizard and makes its destroy also
 * close this panel. destroy tears down every wizard page, and the wizard reads the group and batch
 * back through the getters.
 */
package com.norrolix.dem.client.panel.dma.batch;

import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dma.BaseDmaPanel;

public class DatabaseGroupBatchPanel extends BaseDmaPanel
{
    private Group group;

    private Batch batch;

    private String batchId;

    private CommonWizard wizard;
    
    public DatabaseGroupBatchPanel(Group group, Batch batch)
    {
        super();
        this.group = group;
        this.batch = batch;
        // Cached as text so getPanelId can key the panel, e.g. batch id 42 gives the panel id
        // DatabaseGroupBatchPanel_42.
        this.batchId = String.valueOf(batch.getId());
        setLayoutMargin(0);
    }

    /**
     * Static so callers can find or close the panel from a batch id alone, without an instance.
     */
    public static String getPanelId(String batchId)
    {
        return "DatabaseGroupBatchPanel_" + batchId;
    }

    public String getPanelId()
    {
        return getPanelId(batchId);
    }

    public String getPanelName()
    {
        return "批量执行 - \"" + batch.getName() + "\"";
    }

    public String getPanelImage()
    {
        return Images.BATCH;
    }

    protected void createPanel()
    {
        // The override makes destroying the wizard also close this panel through PanelEngine by
        // its id.
        wizard = new DatabaseGroupBatchWizard(this)
        {
            public void destroy()
            {
                super.destroy();
                PanelEngine.closePanel(DatabaseGroupBatchPanel.this.getPanelId());
            }
        };
        addMember(wizard.getLayout());
    }

    public void destroy()
    {
        super.destroy();
        // Null if createPanel never ran or destroy already ran; nulling it below makes a repeat
        // call return here.
        if (wizard == null)
            return;

        for (IWizardPage page : wizard.getPages())
        {
            page.destroy();
        }
        wizard = null;
    }

    public Batch getBatch()
    {
        return batch;
    }

    public Group getGroup()
    {
        return group;
    }
}
