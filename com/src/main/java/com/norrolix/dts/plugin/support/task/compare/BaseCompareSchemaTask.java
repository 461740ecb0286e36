/*
 * For each transform strategy on the item, asks the comparator for one side's objects in that
 * side's schema, sorts them by equalName and passes them to the base task as one batch per
 * strategy. Each batch is sorted on its own, so objects from different strategies are never
 * ordered against one another. totalChanged adds one per queued object, and counting and result
 * text come from BaseCompareObjExistTask.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.compare.IComparator;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

/**
 * <pre>
 * 任务用于进行模式下对象的存在比较:
 * 按每个比较策略列出源端与目标端的对象,按名称排序后比较,
 * 统计仅一边存在的对象和同名对象.
 * </pre>
 *
 */
public class BaseCompareSchemaTask extends BaseCompareObjExistTask {
    public BaseCompareSchemaTask(IPluginer pluginer, BaseItem item) {
        super(pluginer, item);
    }

    @Override
    public int getTaskType() {
        return 201;
    }

    @Override
    protected void extract(boolean source, int threadNo, IDbService service,
                           Session session) throws Throwable {
        int batchRow = 0;
        CompareObject[] rows = null;
        // Strategies that decide which object kinds are listed come from the item, while equalName
        // converts names with the strategies in the comparator metadata.
        Set<TransformStrategy> strategies = item.getTransformStrategies();

        for (TransformStrategy strategy : strategies) {
            // Checked before each strategy's query so that a stopped or failed run does not start
            // another listing.
            if (Thread.interrupted() || compareError != null
                    || extractError != null
                    || getTaskStatus() == TaskStatus.CANCELED || stopNormalCompare) {
                break;
            }

            // The transformer must be an IComparator; the schema follows the side flag so each
            // side lists its own schema.
            TransformObject[] dbObjects = ((IComparator) transformer)
                    .getObjectsByStrategy(
                            strategy,
                            service,
                            session,
                            source ? item.getSourceSchema() : item
                                    .getDestSchema(), null, null);

            Arrays.sort(dbObjects, new Comparator<TransformObject>() {
                @Override
                public int compare(TransformObject o1, TransformObject o2) {
                    return equalName(o1, o2);
                }
            });

            // A fresh array per strategy, sized to its objects but at least one slot, so an empty
            // result still gives a batch with a single null entry.
            rows = new CompareObject[dbObjects.length == 0 ? 1 : dbObjects.length];

            for (TransformObject dbObject : dbObjects) {
                // Stops filling on interruption, error, cancellation or stopNormalCompare; the
                // partly filled batch is still passed on below.
                if (Thread.interrupted() || compareError != null
                        || extractError != null
                        || getTaskStatus() == TaskStatus.CANCELED || stopNormalCompare) {
                    break;
                }

                CompareObject co = new CompareObject();
                co.setCompareValue(dbObject);
                rows[batchRow++] = co;
                totalChanged(source, 1);
            }
            // One batch is sent per strategy, even for a strategy that found nothing.
            putBuf(source, rows);

            // Reset so the next strategy's array fills from index 0.
            batchRow = 0;
        }
        rows = null;
    }
}
