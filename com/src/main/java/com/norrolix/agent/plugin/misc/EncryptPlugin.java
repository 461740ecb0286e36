/*
 * Command-line plugin that encrypts one text argument and prints the ciphertext, with an optional
 * engine chosen by -e. Argument parsing in init mirrors the decrypt plugin, and doStart catches
 * any Throwable so a failure prints a message instead of propagating.
 */
package com.norrolix.agent.plugin.misc;

import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.common.util.StringUtil;

public class EncryptPlugin extends AbstractPlugin {

    private String engine;
	private String text;
    
    public EncryptPlugin() {
        super(Type.ENCRYPT);
    }

    @Override
    public boolean init(String[] args) {
        if(args.length < 2) {
            printUsage();
            return false;
        }
        
        boolean isengine = false;
        // Parsing starts at index 1. A trailing "-e" with nothing after it leaves the engine
        // empty, so doStart falls back to the single-argument encrypt call.
        for(int i = 1; i < args.length; i++) {
        	if(StringUtil.equals("-e", args[i])){
        		isengine = true;
        	} else if(isengine){
        		engine = args[i];
        		isengine = false;
        	} else {
        		text = args[i];
        	}
        }

        if(StringUtil.isEmpty(this.text)) {
            printUsage();
            return false;
        }

        return true;
    }
    
    private void printUsage(){
        System.out.println("Usage: start " + type.toString().toLowerCase() + " [-e engine] ${TEXT}");
    }

    @Override
    protected void doStart() throws Exception {
        try{
        	if(StringUtil.isEmpty(engine))
        		System.out.println(StringUtil.encrypt(this.text));
        	else
        		System.out.println(StringUtil.encrypt(this.text, this.engine));
        } catch (Throwable t) {
            System.out.println("encrypt fail: " + t.getMessage());
        }
    }
}
