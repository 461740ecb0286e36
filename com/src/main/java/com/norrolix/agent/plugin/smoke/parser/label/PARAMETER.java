/*
 * Label that gathers rows of bind values and then runs the pending SQL with them. The constructor
 * reads the batch and continueBatchOnError attributes, and executeSubLabels turns RECORDNUMS and
 * RECORD children into a list of rows. doExecute casts subReturnValue to that row-list type and
 * pushes the flags and rows into dbSession and sqlRunner before executeCurrentSql.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.LinkedList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class PARAMETER extends AbstractLabel<Boolean> {
    public static final String BATCH_STR = "batch";
    public static final String CONTINUE_BATCH_ON_ERROR_STR = "continueBatchOnError";

    private boolean batch = false;
    private boolean continueBatchOnError = false;

    private PARAMETER(){}

    public PARAMETER(Element xmlElement, List<AbstractLabel<?>> subLabels, boolean isClear) {
        super(xmlElement, LabelType.PARAMETER, subLabels, isClear);
        // Attribute names match ignoring case, and a flag is true only when its value equals
        // "true" ignoring case. If an attribute repeats, the last one wins.
        parseAttributes(attributes);
    }

    @Override
    protected void parseAttributes(List<Attribute> attributes) {
        if (attributes != null && attributes.size() != 0) {
            for(Attribute attr : attributes) {
                if (attr.getName().equalsIgnoreCase(PARAMETER.BATCH_STR)) {
                    batch = attr.getValue().equalsIgnoreCase("true");
                }else if (attr.getName().equalsIgnoreCase(PARAMETER.CONTINUE_BATCH_ON_ERROR_STR)) {
                    continueBatchOnError = attr.getValue().equalsIgnoreCase("true");
                }
            }
        }
    }

    // collects the bind parameter rows; each RECORD is repeated by the RECORDNUMS before it
    @Override
    protected List<List<String>> executeSubLabels(ExecProcessor processor) throws Exception {
        if (subLabels == null || subLabels.size() == 0) {
            return null;
        }
        int recordnums = 1;//default
        List<Integer> recordnumsList = new LinkedList<Integer>();
        List<RECORD> recordList = new LinkedList<RECORD>();
        AbstractLabel<?> label = null;
        for (int i = 0; i < subLabels.size(); i++) {
            label = subLabels.get(i);
            if (label.type == LabelType.RECORDNUMS && !processor.canSkip(label)) {
                // The count is the result text parsed as an integer, so a non-numeric RECORDNUMS
                // throws NumberFormatException. It applies only to the next RECORD.
                recordnums = Integer.valueOf(processor.execute(label).toString());
            } else if (label.type == LabelType.RECORD && !processor.canSkip(label)) {
                // Example: RECORDNUMS 3, RECORD A, RECORD B yields A three times and B once. Other
                // children run right away in this first pass, before any RECORD is evaluated.
                recordnumsList.add(recordnums);
                recordList.add((RECORD) label);
                recordnums = 1;
            } else {
                processor.execute(label);
            }
        }
        List<List<String>> expectRecords = new LinkedList<List<String>>();
        RECORD record = null;
        for (int j = 0; j < recordnumsList.size(); j++) {
            recordnums = recordnumsList.get(j);
            record = recordList.get(j);
            // Each repetition sets "@RECORDNUMS" to 1, 2 and so on, so the RECORD can vary per
            // row. A count below 1 adds no rows for that RECORD.
            for (int irecord = 1; irecord <= recordnums; irecord++) {
                processor.getReplaceMap().put("@RECORDNUMS", String.valueOf(irecord));
                expectRecords.add(processor.execute(record));
            }
            processor.getReplaceMap().remove("@RECORDNUMS");
        }
        return expectRecords;

    }

    @SuppressWarnings("unchecked")
    @Override
    protected Boolean doExecute(ExecProcessor processor) throws Exception {
        //绑定SQL参数
        processor.dbSession.setContinueBatchOnError(continueBatchOnError);
        // continueBatchOnError reaches the session even with no pending sqlRunner. Batch mode, the
        // rows and execution need one, and empty sub labels give null rows.
        if (processor.sqlRunner != null) {
            processor.sqlRunner.setBatch(batch);
            processor.sqlRunner.setBindParams((List<List<String>>) subReturnValue);
            processor.executeCurrentSql();
        }
        return true;
    }

    @Override
    public PARAMETER clone() {
        PARAMETER cloneObj = new PARAMETER();
        cloneObj.cloneFrom(this);
        // The private constructor skips parseAttributes, so without these copies a clone would
        // have both flags false.
        cloneObj.batch = batch;
        cloneObj.continueBatchOnError = continueBatchOnError;
        return cloneObj;
    }

}
