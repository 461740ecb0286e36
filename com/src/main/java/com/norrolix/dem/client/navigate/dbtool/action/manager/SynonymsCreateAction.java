/*
 * Opens a creation dialog for a new synonym. doRun walks up from the clicked node to the nearest
 * SynonymsNode or PublicSynonymsNode and fetches the schema list from the schema service. The
 * callback then builds an empty Synonym inside a SynonymNode under that folder and draws
 * SynonymDialog with it. Both callback branches call afterDoRun to end the run.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.SynonymDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PublicSynonymsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SynonymNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SynonymsNode;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Synonym;
import com.norrolix.manager.model.Synonyms;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class SynonymsCreateAction extends ToolTreeNodeAction
{

    public SynonymsCreateAction(CommonTreeNode treeNode)
    {
        super(treeNode);
    }

    @Override
    public String getActionName()
    {
        return "新建同义词";
    }

    @Override
    public String getActionImage()
    {
        return Images.ADD;
    }

    @Override
    protected boolean showMaskWhenDoRun()
    {
        return true;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception
    {
        /**向上查找，将树节点更新为最近的Synonyms或PublicSynonyms树节点**/
        while (!(treeNode instanceof SynonymsNode) && !(treeNode instanceof PublicSynonymsNode))
        {
            // The loop reassigns the shared treeNode field, so the rest of the run, including the
            // callback, works on the folder node and not the clicked node. It has no stop of its
            // own, so the action relies on being started inside a synonyms or public synonyms
            // subtree.
            treeNode = treeNode.getParentNode();
        }
        ISchemaServiceAsync schemaService = GWT.create(ISchemaService.class);
        schemaService.getSchemas(httpSession, new AsyncCallback<List<Schema>>()
        {

            @Override
            public void onFailure(Throwable caught)
            {
                SimpleMessageDialog.openError("模式获取失败!", caught);
                afterDoRun();
            }

            @Override
            public void onSuccess(List<Schema> result)
            {
                // Only a SynonymsNode carries a Synonyms object with a schema. For a public
                // synonyms folder, schema stays null and the dialog receives null.
                Schema schema = null;
                if (treeNode instanceof SynonymsNode)
                {
                    schema = ((Synonyms) treeNode.getNodeObject()).getSchema();
                }
                Synonym synonym = new Synonym();
                // The new node is parented to the folder found above and wraps a fresh, empty
                // Synonym.
                SynonymNode synonymNode = new SynonymNode(treeNode, synonym);
                // The new node takes its session from the folder node, so the dialog works in the
                // same session as the tree it came from.
                synonymNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
                // TableCreateAction passes the same first argument, 1, to TableDialog for a new
                // object, while TableModifyAction passes 2. The full schema list is handed over
                // with the folder's own schema.
                SynonymDialog synonymDialog = new SynonymDialog(1, synonymNode, schema, result);
                synonymDialog.draw();
                // afterDoRun runs right after draw, so the action finishes while the dialog is
                // still open.
                afterDoRun();
            }
        });
    }
}
