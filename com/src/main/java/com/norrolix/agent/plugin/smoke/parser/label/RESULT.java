/*
 * Collects expected rows from nested record labels, repeating each one by the count in a preceding
 * count label, and hands the rows to the processor's comparator. The collection repeats RECORD's
 * two-pass pattern one level up: each row is a list of strings, and this label gathers a list of
 * rows. A flag set from outside chooses whether the rows are compared as a result set or as bound
 * parameters.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;

/**
 * 比较预期的结果集或绑定参数
 */
public class RESULT extends AbstractLabel<Boolean> {
	private RESULT() {
	}

	//是否比较绑定参数（否则比较结果集）
	private boolean bindParamCompare = false;
	
	public RESULT(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.RESULT,subLabels,isClear);
	}

	/**
	 * Takes effect in doExecute, so it must be set before this label runs.
	 */
	public void setBindParamCompare(boolean bindParamCompare) {
		this.bindParamCompare = bindParamCompare;
	}

	@Override
	protected Object executeSubLabels(ExecProcessor processor) throws Exception {
		if(subLabels==null || subLabels.size()==0){
			return null;
		}
		List<List<String>> expectRecords = new LinkedList<List<String>>();
		//对应多个<RECORD>标签，每个<RECORD>的循环次数也不同，例如：<RESULT>...<RESULT><RECORDNUMS>2<RECORDNUMS><RECORD>...<RECORD><RECORD>...<RESULT><RECORDNUMS>...
		int recordnums = 1;
		List<Integer> recordnumsList = new LinkedList<Integer>();
		List<RECORD> recordList = new LinkedList<RECORD>();
		AbstractLabel<?> label = null;
		for(int i=0;i<subLabels.size();i++){
			label = subLabels.get(i);
			// Example: count 3, record R1, record R2 queues R1 three times and R2 once, because
			// the count resets to 1 after each queued record.
			if(label.type==LabelType.RECORDNUMS && !processor.canSkip(label)){
				recordnums = processor.execute((RECORDNUMS)label);
			}else if(label.type==LabelType.RECORD && !processor.canSkip(label)){
				recordnumsList.add(recordnums);
				recordList.add((RECORD)label);
				recordnums = 1;
			}else{
				processor.execute(label);
			}
		}
		RECORD record = null;
		for(int j=0;j<recordnumsList.size();j++){
			recordnums = recordnumsList.get(j);
			record = recordList.get(j);
			for(int irecord=1;irecord<=recordnums;irecord++){
				//支持在<RECORD>标签中引用@RECORDNUMS，引用当前的位次
				processor.getReplaceMap().put("@RECORDNUMS", String.valueOf(irecord));
				expectRecords.add(processor.execute(record));
			}
			// Cleared after each record's loop so later labels do not see a stale position.
			processor.getReplaceMap().remove("@RECORDNUMS");
		}
		return expectRecords;
	}
	
	@Override
	protected Boolean doExecute(ExecProcessor processor) throws Exception {
		// With no comparator on the processor, the label reports success without comparing
		// anything.
		if(processor.comparator==null){
			return true;
		}else if(bindParamCompare){
			processor.comparator.setExpectBindParam((List<List<String>>)subReturnValue);
			return processor.comparator.compareBindParam();
		}else {
			processor.comparator.setExpectResultSet((List<List<String>>)subReturnValue);
			return processor.comparator.compareResultSet();
		}
	}
	
	@Override
	public RESULT clone(){
		RESULT cloneObj = new RESULT();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
