/*
 * Builds the work items for an Excel export. When the target is a single shared file (isOne), a
 * CREATE_FILE item is dispatched before the items the base class creates, and a SAVE_FILE item
 * after them; each one adds to total. Retry runs rebuild only the redo items and add neither of
 * these items. The save item is dispatched in a finally block, so it is queued even when base item
 * creation throws.
 */
package com.norrolix.dts.plugin.dm7.excel.task;

import com.norrolix.dts.core.log.task.FailTaskReader;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.ExcelTransformFile;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseAnalyzeTransformTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnalyzeTransformTask extends BaseAnalyzeTransformTask {
    public AnalyzeTransformTask(IPluginer plugin, BaseExecutor manager) {
        super(plugin, manager);
    }

    public AnalyzeTransformTask(IPluginer plugin,
                                BaseExecutor manager, List<Integer> indexs,
                                FailTaskReader failTaskReader, Map<Integer, String> retryRules,
                                Boolean onlyRedoErrorData) {
        super(plugin, manager, indexs, failTaskReader, retryRules, onlyRedoErrorData);
    }

    @Override
    protected void createItems() throws Throwable {
        // Retry stops after the redo items, so no CREATE_FILE or SAVE_FILE item is dispatched on a
        // retry.
        if (retry) {
            doCreateRedoItems();
            return;
        }

        TransformerMetaData transformerMetaData = (TransformerMetaData) transformer.getMetaData();
        //创建Excel文件
        if(((ExcelTransformFile) transformerMetaData.getTransformFile()).isOne()){
            // The create item has no tables and carries only the CREATE_FILE strategy. It is
            // dispatched before super.createItems(), so it comes ahead of every data item in
            // dispatch order.
            BaseItem createItem = new BaseItem();
            Set<TransformStrategy> transformStrategies = new HashSet<TransformStrategy>();
            transformStrategies.add(TransformStrategy.CREATE_FILE);
            createItem.setTransformStrategies(transformStrategies);
            // total counts this extra item along with the data items the base class adds. The save
            // item below adds one more, so a shared file adds two in all.
            this.total++;
            List<BaseItem> items = new ArrayList<BaseItem>();
            items.add(createItem);
            dispatchItem(items);
        }
        try {
            super.createItems();
        } finally {
            //保存Excel文件
            if(((ExcelTransformFile) transformerMetaData.getTransformFile()).isOne()){
                // This runs in finally, so the shared workbook still gets a save item when
                // creating the data items throws. The exception is rethrown after this block.
                BaseItem saveItem = new BaseItem();
                Set<TransformStrategy> saveTransformStrategies = new HashSet<TransformStrategy>();
                saveTransformStrategies.add(TransformStrategy.SAVE_FILE);
                saveItem.setTransformStrategies(saveTransformStrategies);
                this.total++;
                List<BaseItem> saveItems = new ArrayList<BaseItem>();
                saveItems.add(saveItem);
                dispatchItem(saveItems);
            }
        }
    }
}
