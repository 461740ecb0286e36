/*
 * Runs one request phase through an ordered array of filters, then the processor. Each call hands
 * control to the next filter, which must call the chain again to go on; past the last filter the
 * matching processor method runs.
 */
package com.norrolix.proxy.ps.filter.dm7;

import com.norrolix.proxy.ps.Dm7Processor;

public class FilterChain 
{
	private Dm7Processor processor;
	private IFilter[] filters; 
	/**
	 * One cursor is shared by all six phases, so without reset a completed pass sends later calls
	 * straight to the processor.
	 */
	private int fpos = 0;
	
	public FilterChain(Dm7Processor processor, IFilter... filters)
	{
		this.processor = processor;
		this.filters = filters;
		this.fpos = 0;
	}
	
	public FilterChain reset()
	{
		fpos = 0;
		return this;
	}
	
	public void startup() throws Exception
	{
		if(fpos < filters.length)
			filters[fpos++].startup(this);
		else
			processor.startup();
	}
	
	public void login() throws Exception
	{
		if(fpos < filters.length)
			filters[fpos++].login(this);
		else
			processor.login();
	}
	
	public void prepare() throws Exception
	{
		if(fpos < filters.length)
			filters[fpos++].prepare(this);
		else
			processor.prepare();
	}
	
	public void execute() throws Exception
	{
		if(fpos < filters.length)
			filters[fpos++].execute(this);
		else
			processor.execute();
	}
	
	public void execDirect() throws Exception
	{
		if(fpos < filters.length)
			filters[fpos++].execDirect(this);
		else
			processor.execDirect();
	}
	
	public void other() throws Exception
	{
		if(fpos < filters.length)
			filters[fpos++].other(this);
		else
			processor.other();
	}

}
