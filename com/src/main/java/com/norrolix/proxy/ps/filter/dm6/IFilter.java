/*
 * Base filter whose every phase simply passes control to the chain's same phase, so a subclass
 * overrides only the phases it wraps and calls super to continue down the chain.
 */
package com.norrolix.proxy.ps.filter.dm6;

import com.norrolix.proxy.ps.Dm6Processor;

public class IFilter {
	public Dm6Processor processor;
	
	public IFilter(Dm6Processor processor){
		this.processor=processor;
	}
	
	public void startup(FilterChain chain) throws Throwable{
		chain.startup();
	}

	public void login(FilterChain chain) throws Throwable{
		chain.login();
	}

	public void prepare(FilterChain chain) throws Throwable{
		chain.prepare();
	}

	public void execute(FilterChain chain) throws Throwable{
		chain.execute();
	}

	public void other(FilterChain chain) throws Throwable{
		chain.other();
	}


}
