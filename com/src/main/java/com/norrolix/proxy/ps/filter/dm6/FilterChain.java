/*
 * Runs each request phase (startup, login, prepare, execute, other) through an ordered array of
 * filters and then the processor. Each call takes the filter at cursor fpos, advances the cursor
 * and hands the chain to that filter, which continues by calling the same phase back on the chain.
 * Once the cursor passes the last filter, the processor's matching method runs.
 */
package com.norrolix.proxy.ps.filter.dm6;

import com.norrolix.proxy.ps.Dm6Processor;

public class FilterChain {
	private Dm6Processor processor;
	private IFilter[] filters;
	private int fpos=0;
	
	public FilterChain(Dm6Processor processor,IFilter... filters){
		this.processor=processor;
		this.filters=filters;
		this.fpos=0;
	}
	
	/**
	 * The cursor is shared by all five phases; without a reset, a later call after a full pass
	 * skips every filter and goes straight to the processor.
	 */
	public FilterChain reset(){
		this.fpos=0;
		return this;
	}
	
	public void startup() throws Throwable{
		if(fpos < filters.length){
			filters[fpos++].startup(this);
		}else{
			processor.startup();
		}
	}

	public void login() throws Throwable{
		if(fpos < filters.length){
			filters[fpos++].login(this);
		}else{
			processor.login();
		}
	}

	public void prepare() throws Throwable{
		if(fpos < filters.length){
			filters[fpos++].prepare(this);
		}else{
			processor.prepare();
		}
	}

	public void execute() throws Throwable{
		if(fpos < filters.length){
			filters[fpos++].execute(this);
		}else{
			processor.execute();
		}
	}

	public void other() throws Throwable{
		if(fpos < filters.length){
			filters[fpos++].other(this);
		}else{
			processor.other();
		}
	}
}
