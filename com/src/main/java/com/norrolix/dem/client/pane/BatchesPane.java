/*
 * Lists the current user's batches in a table and connects toolbar, context-menu and double-click
 * actions to the asynchronous batch service and the panel engine. The table loads on the first
 * show. It sends two filters, the current user's id under type 2 and the value 0 under type 5, and
 * replaces its rows with the service result. Add and edit open a BatchDialog whose confirm
 * callback updates table rows in place. Delete asks for confirmation, calls the service, then
 * removes the rows and closes any open batch panels. Open fetches the batch again before building
 * its panel.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.batch.BatchDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchFilter;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.batch.BatchPanel;
import com.norrolix.dem.client.service.dbtool.batch.IBatchService;
import com.norrolix.dem.client.service.dbtool.batch.IBatchServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class BatchesPane extends BasePane {
    /**
     * Proxy created through GWT deferred binding; every server call in this pane goes through it
     * and answers through an AsyncCallback, so each follow-up step lives inside onSuccess or
     * onFailure.
     */
    IBatchServiceAsync batchService = (IBatchServiceAsync) GWT
            .create(IBatchService.class);

    public BatchesPane(String paneTitle) {
        super(paneTitle);
    }

    @Override
    public void show() {
        // The base show runs first; the firstShow flag then limits the initial load to a single
        // time, so later shows keep the rows already loaded.
        super.show();
        if (firstShow) {
            refresh();
            firstShow = false;
        }
    }

    @Override
    public void refresh() {
        // Asks the table to reload starting at page 1, which ends in the reloadData override
        // below.
        table.refreshData(1);
    }

    @Override
    protected PaneAction[] getToolStripActions() {
        // searchAction is an inherited field reused on every call, while the refresh, add and
        // delete actions are new instances each time.
        return new PaneAction[] { searchAction, new RefreshAction(),
                new AddAction(), new DeleteAction() };
    }

    @Override
    protected void createContextArea(VLayout layout) {
        // Assigns the inherited table field that every action in this pane reads, so this must run
        // before any action fires; the style name drops the top border.
        table = new Table();
        table.setWidth100();
        table.setHeight100();
        table.setStyleName("unBorderTop");
        layout.addMember(table);
    }

    /**
     * Renders each Batch as a row with a state icon and its name, and routes double-clicks and
     * context-menu requests to the actions below.
     */
    public class Table extends PaneTable {
        @Override
        protected String getColumnImage(Object element, int columnNum) {
            // A batch marked new gets BATCH_SET. Otherwise the last execution's status picks the
            // icon: 1 gives BATCH_RUNNING, 2 or 4 give BATCH_FAIL, 3 gives BATCH_SUCCESS, and any
            // other value falls back to BATCH_SET.
            Batch batch = (Batch) element;
            // 设计中
            if (batch.isNewExecute())
                return Images.BATCH_SET;
            // 执行中
            if (batch.getLastBatchExecute().getStatus() == 1)
                return Images.BATCH_RUNNING;
            if (batch.getLastBatchExecute().getStatus() == 2
                    || batch.getLastBatchExecute().getStatus() == 4)
                return Images.BATCH_FAIL;
            if (batch.getLastBatchExecute().getStatus() == 3)
                return Images.BATCH_SUCCESS;
            return Images.BATCH_SET;
        }

        @Override
        protected Object getColumnText(Object element, int columnNum) {
            Batch batch = (Batch) element;
            Object value = null;
            // Only column 1 has text, the batch name; any other column number returns null.
            switch (columnNum) {
            case 1:
                value = batch.getName();
                break;
            }
            return value;
        }

        @Override
        protected void reloadData(long pageSize, long pageNumber) {
            // The pageSize and pageNumber arguments are not used here, so the whole filtered list
            // comes back in one call; filter values travel as strings, e.g. user id 7 becomes "7".
            List<BatchFilter> filters = new ArrayList<BatchFilter>(1);
            BatchFilter filter = new BatchFilter();
            filter.setFilterType(2);// 用户
            filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
            filters.add(filter);
            filter = new BatchFilter();
            filter.setFilterType(5);
            filter.setFilterValue(String.valueOf(0));
            filters.add(filter);
            batchService.getBatches(filters, new AsyncCallback<List<Batch>>() {
                @Override
                public void onSuccess(List<Batch> result) {
                    // Replaces all rows with the result; on failure the rows stay as they were and
                    // the error dialog names the pane title.
                    resetElements(result.toArray());
                }

                @Override
                public void onFailure(Throwable caught) {
                    com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取" + title + "列表失败!",
                            caught);
                }
            });
        }

        @Override
        protected void onDoubleClick(Object element, int rowNum, int colNum) {
            // Double-click builds a fresh OpenAction for the clicked row, so it behaves the same
            // as choosing Open from the context menu.
            PaneAction action = new OpenAction();
            action.run(rowNum, colNum, getRecord(rowNum));
        }

        @Override
        protected CommonContextAction[] getContextActions() {
            // The menu depends on the selection: none gives no menu (null), several offer only
            // delete, and exactly one adds open and edit, split by a separator.
            Object[] objects = getSelectElements();
            if (objects == null || objects.length == 0)
                return null;
            else if (objects.length > 1) {
                return new CommonContextAction[] { new DeleteAction() };
            } else {
                return new CommonContextAction[] { new OpenAction(),
                        PaneAction.separatorAction, new EditAction(), new DeleteAction() };
            }
        }
    }

    class AddAction extends DummyAddAction {
        @Override
        public void run(int rowNum, int colNum, ListGridRecord... records) {
            // Mode 1 with no batch; after confirm the returned batch is appended to the table and
            // selected, without reloading the list.
            final BatchDialog dlg = new BatchDialog(null, 1) {
                @Override
                protected void afterOkPressed(Batch batch) {
                    table.addElement(batch);
                    table.selectElement(batch);
                }
            };
            dlg.draw();
        }
    }

    class EditAction extends DummyEditAction {
        @Override
        public void run(int rowNum, int colNum, ListGridRecord... records) {
            // Edits the clicked row's object in place. Only name and description are copied back
            // from the dialog result, then the row is redrawn and the title of any panel open for
            // this batch id is updated.
            final Batch orgBatch = (Batch) table.getElement(rowNum);
            BatchDialog dlg = new BatchDialog(orgBatch, 2) {
                @Override
                protected void afterOkPressed(Batch batch) {
                    orgBatch.setName(batch.getName());
                    orgBatch.setDesc(batch.getDesc());
                    table.refreshElement(orgBatch);
                    PanelEngine.updatePanelTitle(BatchPanel
                            .getPanelId(String.valueOf(orgBatch.getId())));
                }
            };
            dlg.draw();
        }
    }

    class DeleteAction extends DummyDeleteAction {
        @Override
        public void run(int rowNum, int colNum, ListGridRecord... records) {
            // Works on the whole selection, not just the clicked row; checkObjects decides whether
            // the selection is usable and stops the action if not.
            Object[] objects = table.getSelectElements();
            if (!checkObjects(objects))
                return;
            // Final copies let the nested callbacks reach both forms: the typed list is what the
            // service receives, the raw array is what the table removes.
            final Object[] objects1 = objects;
            final List<Batch> batchList = new ArrayList<Batch>(objects.length);
            for (Object obj : objects)
                batchList.add((Batch) obj);
            com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("确认删除这(" + objects.length
                    + ")个" + title + "?", new SimpleMessageDialog.CallBack() {
                @Override
                public void onButtonClick(String id) {
                    // Only the button id "是" proceeds; any other answer closes the question with
                    // no server call.
                    if (id.equals("是")) {
                        batchService.deleteBatches(batchList,
                                new AsyncCallback<Void>() {

                                    @Override
                                    public void onSuccess(Void result) {
                                        // Rows are removed only after the server confirms. Each
                                        // deleted batch's panel is then closed by id, e.g. id 42
                                        // closes the panel whose id BatchPanel.getPanelId("42")
                                        // returns.
                                        table.removeElements(objects1);
                                        for (Batch obj : batchList) {
                                            String panelId = BatchPanel
                                                    .getPanelId(String.valueOf(obj
                                                            .getId()));
                                            PanelEngine.closePanel(panelId);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable caught) {
                                        com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("删除"
                                                + title + "失败!", caught);
                                    }
                                });
                    }
                }
            });
        }
    }

    class OpenAction extends DummyOpenAction {
        @Override
        public void run(int rowNum, int colNum, ListGridRecord... records) {
            final Batch batch = (Batch) table.getElement(rowNum);
            // If a panel with this id exists and is drawn, it is brought forward with no server
            // call; otherwise the batch is fetched again first.
            String panelId = "BatchPanel_" + batch.getId();
            if (PanelEngine.getPanel(panelId) != null
                    && PanelEngine.getPanel(panelId).isDrawn()) {
                PanelEngine.selectPanel(panelId);
                return;
            }
            // 获取最新的批次信息
            batchService.getBatchById(batch.getId(),
                    new AsyncCallback<Batch>() {
                        @Override
                        public void onSuccess(Batch result) {
                            // The fresh copy is merged into the row object with reset, so the
                            // redrawn row and the new BatchPanel share one up-to-date object.
                            batch.reset(result);
                            table.refreshElement(batch);
                            BatchPanel panel = new BatchPanel(batch);
                            PanelEngine.openPanel(panel);
                        }

                        @Override
                        public void onFailure(Throwable caught) {
                            com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取" + title + "["
                                    + batch.getName() + "]失败!", caught);
                        }
                    });
        }
    }
}
