/*
 * Chooses the server for later statements from the label text and records it on the processor.
 */
package com.norrolix.agent.plugin.smoke.parser.label;

import com.norrolix.agent.plugin.smoke.SmokeConfig;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.exec.ExecProcessor;

import java.util.List;

import org.dom4j.Element;

public class SERVER extends AbstractLabel<String> {
	private SERVER() {
	}

	public SERVER(Element xmlElement,List<AbstractLabel<?>> subLabels,boolean isClear) {
		super(xmlElement,LabelType.SERVER,subLabels,isClear);
	}

	@Override
	protected String doExecute(ExecProcessor processor) throws Exception {
		String server = null;
		// Text without "@" is taken literally as the server name.
		if(rawText.indexOf("@")==-1){
			server = rawText;
		}else{
			//以@引用时取末位数字作为服务器序号，例如@SERVER0、@SERVER1
			int i = 0;
			try{
				// Only the last character is read, so "@SERVER1" gives index 1 and "@SERVER12"
				// gives index 2. A non-digit last character leaves the index at 0, which selects
				// the first configured server.
				i = Integer.valueOf(rawText.substring(rawText.length()-1));
			}catch(NumberFormatException e){}
			server = SmokeConfig.GLOBAL.getServers()[i];
		}
		processor.setSERVER(server);
		return server;
	}
	
	@Override
	public SERVER clone(){
		SERVER cloneObj = new SERVER();
		cloneObj.cloneFrom(this);
		return cloneObj;
	}
}
