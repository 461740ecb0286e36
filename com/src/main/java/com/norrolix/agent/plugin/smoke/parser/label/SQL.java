/*
 * Runs one SQL statement, choosing how it is prepared from an attribute and what result to expect
 * from the type of the label that follows it. The XML constructor receives that following type
 * from its caller. The string constructor, used for statements read from a file, leaves it null.
 * doExecute clears the comparator, replaces references, registers the statement with the processor
 * and runs it, unless parameter binding comes next.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.enums.ExecExpect;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;
import com.norrolix.common.util.StringUtil;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class SQL extends AbstractLabel<String> {
	//语句类型：NSTMT、PSTMT、CSTMT
	private ExecProcessor.STMT_TYPE_ENUM stmtType = ExecProcessor.STMT_TYPE_ENUM.NSTMT;
	//下个子标签的类型，决定执行预期及是否立即执行当前SQL
	private LabelType nextLabelType;
	
	private SQL() {
	}

	public SQL(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear,LabelType nextLabelType) {
		super(xmlElement,LabelType.SQL,subLabels,isClear);
		this.nextLabelType = nextLabelType;
		// Attributes are filled in by the base constructor, so parsing must come after super.
		parseAttributes(attributes);
	}
	
	public SQL(String rawText,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(LabelType.SQL.name(),rawText,LabelType.SQL,subLabels,isClear);
		parseAttributes(attributes);
	}

	@Override
	protected void parseAttributes(List<Attribute> attributes) {
		// With no attributes, the statement type stays NSTMT.
		if(attributes==null || attributes.size()==0){
			return;
		}
		for(Attribute attr:attributes){
			if(ATTR_EXEC_TYPE.equalsIgnoreCase(attr.getName())){
				// Matching ignores case, and any other value selects NSTMT. If several exec-type
				// attributes appear, the last one wins.
				if(ExecProcessor.STMT_TYPE_ENUM.CSTMT.name().equalsIgnoreCase(attr.getValue())){
					stmtType = ExecProcessor.STMT_TYPE_ENUM.CSTMT;
				}else if(ExecProcessor.STMT_TYPE_ENUM.PSTMT.name().equalsIgnoreCase(attr.getValue())){
					stmtType = ExecProcessor.STMT_TYPE_ENUM.PSTMT;
				}else{
					stmtType = ExecProcessor.STMT_TYPE_ENUM.NSTMT;
				}
			}
		}
	}

	@Override
	protected String doExecute(ExecProcessor processor) throws Exception {
		// Cleared first, so even a blank statement leaves no comparator from an earlier statement
		// for a following RESULT or RESULTROWS.
		processor.comparator = null;
		String sql = StringUtil.trimToEmpty(rawText);
		if(StringUtil.isEmpty(sql)){
			return "";
		}
		sql = replace(sql,processor);
		//执行预期，依下个子标签类型调整
		ExecExpect expect = processor.executeExpect;
		// Example: when RESULTROWS follows, the expectation becomes a row-count compare whatever
		// SQL_CASE set. Other following types keep processor.executeExpect.
		if(nextLabelType==LabelType.RESULTROWS){
			//下个预期为结果集行数：<RESULTROWS>
			expect = ExecExpect.DIRECT_EXECUTE_SELECT_COMPARE_ROW_COUNT;
		}else if(nextLabelType==LabelType.OPEN){
			//下个预期为结果集游标：<OPEN>
			expect = ExecExpect.DIRECT_EXECUTE_SELECT_OPEN;
		}
		processor.setCurrentSql(sql,stmtType,expect);
		//本SQL后接参数绑定标签<PARAMETER>，则不需要立即执行当前SQL而只需要编译
		if(nextLabelType!=LabelType.PARAMETER){
			// When PARAMETER follows, the statement is only registered here and is not executed.
			processor.executeCurrentSql();
		}
		// Returns finalText, not the replaced sql local.
		return this.finalText;
	}
	
	@Override
	public SQL clone(){
		SQL cloneObj = new SQL();
		cloneObj.cloneFrom(this);
		// stmtType and nextLabelType belong to this class, so they are copied by hand after
		// cloneFrom.
		cloneObj.stmtType = stmtType;
		cloneObj.nextLabelType = nextLabelType;
		return cloneObj;
	}
}
