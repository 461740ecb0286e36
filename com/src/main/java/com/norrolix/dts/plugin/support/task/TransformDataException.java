/*
 * Unchecked exception for a failed row or statement during import or export. It carries the table
 * and either the failing column and value, the whole row, or the SQL text, plus a table definition
 * string. The three detail constructors each fill one of those groups and pass nulls for the rest
 * through a private constructor. printStackTrace joins whatever is present into one prefix line on
 * standard output before the normal trace.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.Column;

public class TransformDataException extends RuntimeException
{
	
	private static final long serialVersionUID = 8771297775553586367L;
	
	private Object[] row;
	/**
	 * 处理的表名
	 */
	private String table;
	private boolean imp;
	
	private Column column;
	private Object value;
	
	private String sql;
	
	private String tabDef;
	
	public TransformDataException()
	{
		super();
	}
	
	public TransformDataException(String message)
	{
		super(message);
	}
	
	public TransformDataException(Throwable cause)
	{
		super(cause);
	}
	
	public TransformDataException(String message,Throwable cause)
	{
		super(message,cause);
	}
	
	public TransformDataException(Throwable cause,boolean imp,String table,Column column,Object value,String def)
	{
		this(cause,imp,table,column,value,null,null,def);
	}
	
	public TransformDataException(Throwable cause,boolean imp,String table,Object[] row,String def)
	{
		this(cause,imp,table,null,null,row,null,def);
	}
	
	public TransformDataException(Throwable cause,boolean imp,String table,String sql)
	{
		this(cause,imp,table,null,null,null,sql,null);
	}
	
	private TransformDataException(Throwable cause,boolean imp,String table,Column column,Object value,Object[] row,String sql,String def)
	{
		super(getException(cause));
		this.imp=imp;
		this.table=table;
		this.column=column;
		this.value=value;
		this.row=row;
		this.sql=sql;
		this.tabDef=def;
	}
	
	/**
	 * A NumberFormatException is swapped for a plain Exception with a localized message, so the
	 * original exception and its trace are not kept as the cause; any other cause is passed
	 * through unchanged.
	 */
	private static Throwable getException(Throwable cause)
	{
		if(cause instanceof NumberFormatException)
			return new Exception(Messages.getMessage("error.exception.numberfomat"));
		return cause;
	}
	
	
	
	@Override
	public void printStackTrace()
	{
		StringBuffer error = new StringBuffer();
		// Builds "imp:" or "exp:", then each present part followed by a colon, e.g.
		// "imp:T1:C1(VARCHAR):abc:"; the value is printed only when a column is set, and row
		// values are joined with spaces.
		error.append(imp?"imp":"exp").append(":");
		if(table!=null)
		{
			error.append(table).append(":");
		}
		if(column!=null)
		{
			error.append(column.getColumnName()).append("(").append(column.getColumnTypeName()).append(")").append(":");
			if(value!=null)
			{
				error.append(value).append(":");
			}
		}
		
		if(row!=null)
		{
			error.append("[").append(CStringUtil.join(row," ")).append("]").append(":");
		}
		if(sql!=null)
		{
			error.append(sql);
		}
		System.out.println(error.toString());
		// The prefix goes to System.out while the inherited trace goes to System.err, so the two
		// may not appear together; only this no-argument overload adds the prefix.
		super.printStackTrace();
	}

	public String getTabDef() {
		return tabDef;
	}
	
	
	
}
