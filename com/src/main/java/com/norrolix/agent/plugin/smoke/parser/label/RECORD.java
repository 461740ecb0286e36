/*
 * Builds the expected values of one result row by running its nested column labels, where a count
 * label sets how many times the next column repeats. A first pass runs the count labels and pairs
 * each non-skipped column with the pending count. A second pass runs each queued column that many
 * times and collects every returned string in order. That list is what this label yields.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;

public class RECORD extends AbstractLabel<List<String>> {
	private RECORD() {
	}

	public RECORD(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.RECORD,subLabels,isClear);
	}
	
	@Override
	protected List<String> executeSubLabels(ExecProcessor processor) throws Exception {
		// An empty or missing sub-label list yields null rather than an empty list.
		if(subLabels==null || subLabels.size()==0){
			return null;
		}
		List<String> expectColumns = new LinkedList<String>();
		//对应多个<COLUMN>标签，每个<COLUMN>的循环次数也不同，例如：<RESULT>...<RESULT><RECORD><COLUMNNUMS>2<COLUMNNUMS></COLUMN>...<COLUMN><COLUMN>...<RESULT><RECORD>...
		int columnnums = 1;
		List<Integer> numList = new LinkedList<Integer>();
		List<COLUMN> columnList = new LinkedList<COLUMN>();
		AbstractLabel<?> label = null;
		for(int i=0;i<subLabels.size();i++){
			label = subLabels.get(i);
			// Example: count 2, column A, column B queues A with 2 and B with 1, because the count
			// resets to 1 after each queued column.
			if(label.type==LabelType.COLUMNNUMS && !processor.canSkip(label)){
				columnnums = processor.execute((COLUMNNUMS)label);
			}else if(label.type==LabelType.COLUMN && !processor.canSkip(label)){
				numList.add(columnnums);
				columnList.add((COLUMN)label);
				columnnums = 1;
			}else{
				// Labels of any other type, and skipped counts or columns, go to processor.execute
				// in the first pass, before any column runs.
				processor.execute(label);
			}
		}
		COLUMN column = null;
		for(int j=0;j<numList.size();j++){
			columnnums = numList.get(j);
			column = columnList.get(j);
			for(int icolumn=1;icolumn<=columnnums;icolumn++){
				//支持在<COLUMN>标签中引用@COLUMNNUMS，引用当前的位次
				processor.getReplaceMap().put("@COLUMNNUMS", String.valueOf(icolumn));
				expectColumns.add(processor.execute(column));
			}
			// Removed after each column's repetitions so the position does not stay in the replace
			// map for later labels.
			processor.getReplaceMap().remove("@COLUMNNUMS");
		}
		return expectColumns;
	}

	@Override
	protected List<String> doExecute(ExecProcessor processor) throws Exception {
		return (List<String>)subReturnValue;
	}

	@Override
	public RECORD clone(){
		RECORD cloneObj = new RECORD();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
