/*
 * Compares the definition of one object pair that is taken straight from the item rather than
 * listed from a database. doRun settles a missing side or an unconfigured definition compare
 * before running the base comparison. extract wraps each side's object with putBuf, and doCompare
 * checks each CompareProp from the comparator and writes the difference text into reason. The
 * finally block adds one to the transformer's summary count unless a subclass turns this off
 * through needUpdateSummaryCount. reason feeds doGetResultDesc and is cleared by reset.
 */
package com.norrolix.dts.plugin.support.task.compare;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.model.compare.CompareProp;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.compare.BaseComparator;

/**
 * <pre>
 * 本Task用于比较两个对象的定义.
 * item中sourceObject或destObject其中一个为null时,只记录结果而不进行比较.
 * </pre>
 *
 */
public class BaseCompareObjTask extends BaseCompareTask {
    /**
     * Holds the text for the latest differing property; buildReason overwrites it, so if keys A
     * and B both differ and neither stops the loop, only B's text remains.
     */
    protected String reason; // value: diff reason

    public BaseCompareObjTask(IPluginer pluginer, BaseItem item) {
        super(pluginer, item);
    }

    @Override
    public int getTaskType() {
        return 0;
    }

    @Override
    protected void doRun() throws Throwable {
        try {
            // 如果源数据库的对象为空,则双方不相同
            if (item.getSourceObject() == null) {
                setResult(2);
                return;
            }
            // 如果目标数据库的对象为空,则双方不相同
            if (item.getDestObject() == null) {
                setResult(0);
                return;
            }
            // 如果未配置定义比较,则不进行比较
            if (!item.getTransformStrategies().contains(
                    TransformStrategy.COMPARE_DEFINE)) {
                return;
            }
            // 否则进行比较
            super.doRun();
        } finally {
            // The finally block also runs after the early returns, so the summary gets result 2 or
            // 0 as set above, or the result as it stands when no definition compare is configured.
            if (needUpdateSummaryCount()) {
                transformer
                        .updateSummaryCount(item.getItemType(), getResult(), 1L);
            }
        }
    }

    /**
     * 是否需要更新主任务中的摘要
     */
    protected boolean needUpdateSummaryCount() {
        return true;
    }

    /**
     * 放进缓存
     *
     * @param source 是否是源
     * @param to     对象
     * @throws Throwable
     */
    protected void putBuf(boolean source, TransformObject to) throws Throwable {
        // Each side gets a single CompareObject with the same fixed id "1".
        CompareObject compareObject = new CompareObject();
        compareObject.setCompareValue(to);
        compareObject.setId("1");
        putOne(source, compareObject);
    }

    @Override
    protected boolean needSessionWhenExtract(boolean source) {
        // No session is needed because extract reads the objects from the item and never uses the
        // service.
        return false;
    }

    @Override
    protected int doCompare(CompareObject source, CompareObject dest) {
        TransformObject sourceObj = (TransformObject) source.getCompareValue();
        TransformObject destObj = (TransformObject) dest.getCompareValue();
        boolean existWarn = false;

        // 获取比较属性列表
        CompareProp[] props = ((BaseComparator) transformer)
                .getCompareProps(item, sourceObj, destObj);

        // 比较所有属性
        for (int i = 0; i < props.length; i++) {
            // 属性不相同需要记录原因
            if (!props[i].compare()) {
                // 过长或HUGE等类型的数据不显示前后值
                if (!props[i].isTooLong() && props[i].getType() != CompareProp.TYPE_OBJECT
                        && props[i].getType() != CompareProp.TYPE_OBJECT_ARRAY && props[i].getType() != CompareProp.TYPE_STRING_ARRAY) {
                    // String.valueOf turns a null value into the text "null", which is not empty,
                    // so a null on one side still shows in the reason.
                    buildReason(String.valueOf(props[i].getSourceValue()),
                            String.valueOf(props[i].getDestValue()),
                            props[i].getKey());
                } else {
                    buildReason(null, null, props[i].getKey());
                }

                // A property marked stop-when-different ends the comparison at once, and later
                // properties are not checked or described.
                if (props[i].isStopWhenDiff()) {
                    return -1;
                }

                existWarn = true;
            }
        }

        // Otherwise every property is checked and any difference gives -1; an empty property array
        // gives 0.
        if (existWarn) {
            return -1;
        }

        return 0;
    }

    @Override
    protected void extract(boolean source, int threadNo, IDbService service,
                           Session session) throws Throwable {
        // The source flag picks which of the item's two objects goes into that side's buffer.
        putBuf(source, source ? item.getSourceObject() : item.getDestObject());
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing reason keeps a reused task from reporting an earlier difference.
        reason = null;
    }

    @Override
    protected boolean isSorted() {
        // Each side holds exactly one object, so it is always in order.
        return true;
    }

    @Override
    protected CompareDiff buildDiff(int type, CompareObject left,
                                    CompareObject right) {
        return super.buildDiff(type, left, right);
    }

    @Override
    protected void doRecordDiff(CompareDiff diff) {

    }

    /**
     * Worked example: tip "length" with values "10" and "20" gives "length(10:20)" followed by the
     * diff message; if either value is empty only "length" and the message remain.
     */
    protected void buildReason(String source, String dest, String tip) {
        reason = tip;
        if (StringUtil.isNotEmpty(source) && StringUtil.isNotEmpty(dest)) {
            reason += "(" + source + ":" + dest + ")";
        }
        reason += Messages.getMessage("dts.compare.result.diff");
    }

    @Override
    protected String doGetResultDesc() {
        // A null or empty reason, including when no comparison ran, reads as the same message.
        return StringUtil.isEmpty(reason) ? Messages
                .getMessage("dts.compare.result.same") : reason;
    }

    @Override
    protected void buildStorageTask(StorageTask storageTask) {
        super.buildStorageTask(storageTask);
    }

}
