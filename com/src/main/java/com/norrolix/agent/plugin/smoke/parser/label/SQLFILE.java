/*
 * Runs the statements of a script file by turning each parsed statement into an SQL label and
 * executing them as this label's sub-labels. The file is located under the configured script
 * directory. The label's own result is always true.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.SmokeConfig;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;
import com.norrolix.common.sql.util.SQLUtil;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;

public class SQLFILE extends AbstractLabel<Boolean>{
	private SQLFILE() {
	}

	public SQLFILE(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.SQLFILE,subLabels,isClear);
	}
	
	@Override
	protected Object executeSubLabels(ExecProcessor processor) throws Exception {
		// rawText is used, untrimmed, as a path relative to scriptFileDir.
		File sqlFile = Paths.get(SmokeConfig.GLOBAL.scriptFileDir,rawText).toFile();
		FileReader reader = null;
		// Parsed statements replace the contents of subLabels on every run, so executing this label again
		// runs the file's statements once.
		if(subLabels==null){
			subLabels = new LinkedList<AbstractLabel<?>>();
		}else{
			subLabels.clear();
		}
		// The reader is closed in finally even when parsing fails; in that case no statements are
		// added and the exception propagates.
		try{
			reader = new FileReader(sqlFile);
			List<String> sqls = SQLUtil.parseSqls(reader);
			for(String sql:sqls){
				// These labels have no following label type, so each runs immediately under the
				// processor's current expectation.
				subLabels.add(new SQL(sql,null,isClear));
			}
		}finally{
			if(reader!=null){
				reader.close();
			}
		}
		return super.executeSubLabels(processor);
	}

	@Override
	protected Boolean doExecute(ExecProcessor processor) throws Exception {
		// Always true; failures surface only as exceptions from the sub-labels.
		return true;
	}

	@Override
	public SQLFILE clone() {
		SQLFILE cloneObj = new SQLFILE();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
