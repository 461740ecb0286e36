/*
 * Base filter whose phase methods each just call the chain onward, so a subclass overrides only
 * the phases it inspects and calls super to reach the next filter or the processor.
 */
package com.norrolix.proxy.ps.filter.dm7;

import com.norrolix.proxy.ps.Dm7Processor;

public class IFilter 
{
	public Dm7Processor processor;
	
	public IFilter(Dm7Processor processor)
	{
		this.processor = processor;
	}
	
	public void startup(FilterChain chain) throws Exception 
	{
		chain.startup();
	}

	public void login(FilterChain chain) throws Exception 
	{
		chain.login();
	}

	public void prepare(FilterChain chain) throws Exception 
	{
		chain.prepare();
	}

	public void execute(FilterChain chain) throws Exception 
	{
		chain.execute();
	}

	public void execDirect(FilterChain chain) throws Exception 
	{
		chain.execDirect();
	}

	public void other(FilterChain chain) throws Exception 
	{
		chain.other();
	}
}
