/*
 * Runs one group of sub labels on several worker threads and waits for all of them.
 * executeSubLabels evaluates the count labels and clones the rest. It gives each worker its own
 * ExecProcessor and submits it to AgentExecutorService. It then waits on the futures in order,
 * lifting the caller's result to any worse worker result.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.AgentExecutorService;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;

import org.dom4j.Element;

public class MORETHREAD extends AbstractLabel<Boolean> {

    private MORETHREAD(){}

    public MORETHREAD(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.MORETHREAD, subLabels, isClear);
    }


    /**
     * do nothing. （所有操作放在executeSubLabels里）
     *
     * @param processor
     * @return true
     * @throws Exception
     */
    @Override
    protected Boolean doExecute(ExecProcessor processor) throws Exception {
        return true;
    }

    /**
     * MORETHREAD里面支持TIMES和NUM标签,用来定义起多少线程和每个线程执行几次
     *
     * @param processor
     * @return null
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Object executeSubLabels(ExecProcessor processor) throws Exception {
        if (subLabels == null || subLabels.size() == 0) {
            return null;
        }
        int times = 1;//default
        int threads = 1;//default
        LinkedList<AbstractLabel<?>> threadLabels = new LinkedList<AbstractLabel<?>>();
        for (AbstractLabel<?> label : subLabels) {
            if (label.type == LabelType.MORETHREAD_TIMES && !processor.canSkip(label)) {
                times = processor.execute((MORETHREAD_TIMES) label).intValue();
            } else if (label.type == LabelType.MORETHREAD_NUM && !processor.canSkip(label)) {
                threads = processor.execute((MORETHREAD_NUM) label).intValue();
            } else {
                // Each non-control label is cloned once here, and this single list of clones is
                // handed to every worker processor.
                threadLabels.add(label.clone());
            }
        }
        Future[] futures = new Future[threads];
        ExecProcessor[] processors = new ExecProcessor[threads];
        for (int i = 0; i < threads; i++) {
            // Each worker gets the caller's dbSession reference, the shared label list and times.
            // A threads value of 0 creates no workers, so the method returns at once.
            processors[i] = new ExecProcessor(processor.dbSession, threadLabels, times);
            futures[i] = AgentExecutorService.submit(processors[i]);
        }
        //等所以线程都执行完后，才继续执行
        for (int i = 0; i < threads; i++) {
            // get() blocks until that worker ends and rethrows a failure as an ExecutionException,
            // which leaves the wait loop. A worker whose execResult is numerically higher than the
            // caller's passes its result, reason and failure text to processor.failed.
            futures[i].get();
            if(processors[i].execResult.intValue()>processor.execResult.intValue()) {
                processor.failed(processors[i].execResult, processors[i].failReason, processors[i].failedStringBuilder.toString());
            }
        }
        return null;
    }

    @Override
    public MORETHREAD clone() {
        MORETHREAD cloneObj = new MORETHREAD();
        cloneObj.cloneFrom(this);
        return cloneObj;
    }

}
