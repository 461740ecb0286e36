/*
 * Keeps an in-memory list of execution log entries, where a group collects the items run inside it
 * and ungrouped items sit at the top level. Callers bracket work with the begin and end methods on
 * one ExecuteContext, which carries the open group and item between calls. Text appended to an
 * item also flows into its group, and a group's success is derived from its children when it ends.
 */
package com.norrolix.dem.server.sql.executor;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.tree.AbstractTreeNode;
import com.norrolix.common.tree.ITreeNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExecuteLog
{
	/**
	 * Shared instance, created lazily on the first getInstance call; newInstance builds
	 * independent logs instead.
	 */
	private static ExecuteLog defaultInstance = null;
	/**
	 * Context keys under which the open group and item are stored between begin and end calls.
	 */
	private static final String LOG_GROUP = "logGroup";
	private static final String LOG_ITEM = "logItem";

	/**
	 * Top-level entries only: groups, and items logged while no group was open.
	 */
	private List<LogItem> logs = new ArrayList<LogItem>();

	public static class LogItem extends AbstractTreeNode implements Cloneable
	{
		private boolean success;
		private String sql;
		private Date date;
		private StringBuilder textBuffer=new StringBuilder();
		
		public LogItem()
		{
			super();
			date=new Date();
		}
		public Date getDate()
		{
			return date;
		}
		public boolean isSuccess()
		{
			return success;
		}
		public void setSuccess( boolean success )
		{
			this.success = success;
		}
		public String getSql()
		{
			return sql;
		}
		public void setSql( String sql )
		{
			this.sql = sql;
		}
		public void append( String text )
		{
			textBuffer.append(text);
			// Mirror the text into the parent group, so the group text holds every child's
			// messages in order.
			if(parent!=null)
			{
				((LogGroup)parent).append(text);
			}
		}
		public String getText()
		{
			return textBuffer.toString();
		}
		protected void loadChildren()
		{
			return ;
		}
		public boolean hasChildren()
		{
			return false;
		}
		
		public void setParent(LogItem parent)
		{
			this.parent=parent;
		}
		
		public LogItem clone()
		{
			LogItem log=null;
			try
			{
				log=(LogItem)super.clone();
			}
			catch ( CloneNotSupportedException e )
			{
				log=new LogItem();
				log.sql=this.sql;
				log.success=this.success;
				log.date=this.date;
			}
			
			// Buffer and child list are copied so later appends or child changes on the clone
			// leave this entry alone; the child objects themselves are shared and re-parented to
			// the clone below.
			log.textBuffer=new StringBuilder();
			log.textBuffer.append(this.textBuffer);
			log.children=new ArrayList<ITreeNode>();
			log.children.addAll(this.children);
			
			for(ITreeNode child:log.children)
			{
				((LogItem)child).parent=log;
			}
			return log;
		}
	}

	public static class LogGroup extends LogItem
	{
		public LogGroup()
		{
			super();
			setSql( Messages.getMessage( "isql.executor.execute_log.execute_sql_group" ) );
		}

		public void addLog( LogItem log )
		{
			addChild(log);
			// Setting the parent is what makes the child's later append calls reach this group.
			log.setParent( this );
		}
		
		public ITreeNode[] getChildren(boolean reload)
		{
			return children.toArray( new ITreeNode[children.size()] );
		}
		
		public boolean hasChildren()
		{
			
			return true;
			
		}
		
		protected void loadChildren()
		{
			return;
		}
	}
	
	public static ExecuteLog getInstance()
	{
		if(defaultInstance==null)
			defaultInstance=new ExecuteLog();
			
		return defaultInstance;
	}
	
	public static ExecuteLog newInstance()
	{
		return new ExecuteLog();
	}
	
	public void beginGroupExecute(ExecuteContext context,String msg)
	{
		LogGroup logGroup = new LogGroup();
		logGroup.append( msg );
		context.set( LOG_GROUP, logGroup );
		logs.add( logGroup );
	}

	public void beginItemExecute(ExecuteContext context,ExecuteItem item,String msg)
	{
		LogItem logItem = new LogItem();

		// Attach to the open group if one was begun on this context; otherwise the item becomes a
		// top-level entry.
		LogGroup logGroup=(LogGroup)context.get(LOG_GROUP);
		if(logGroup!=null)
		{
			logGroup.addLog(logItem);
		}
		else
		{
			logs.add(logItem);
		}
		logItem.setSql( item.sql );
		logItem.append( msg );
		
		context.set( LOG_ITEM, logItem );
	}

	public void endItemExecute( ExecuteContext context, boolean success, String msg )
	{
		// Does nothing when no item was begun on this context.
		LogItem logItem = (LogItem) context.get( LOG_ITEM );
		
		if(logItem!=null)
		{
			logItem.append( msg );
			logItem.setSuccess( success );
		}
	}

	public void addItemLog( ExecuteContext context,String msg)
	{
		// Requires an earlier beginItemExecute on the same context.
		LogItem logItem = (LogItem) context.get( LOG_ITEM );
		logItem.append( msg );
	}

	public void endGroupExecute( ExecuteContext context, String msg )
	{
		// Requires an earlier beginGroupExecute on the same context.
		LogGroup logGroup = (LogGroup) context.get( LOG_GROUP );
		logGroup.append( msg );
		
		// The group succeeds only if every child did; an empty group counts as successful.
		boolean success = true;

		for ( Object child : logGroup.getChildren() )
		{
			success = success && ( (LogItem) child ).isSuccess();
		}
		
		logGroup.setSuccess(success);
	}
	
	/**
	 * Returns the entries dropped from the top-level list. Example: for a group G holding only
	 * item I, remove(I) detaches I, finds G empty, drops G and returns {G}; a top-level entry is
	 * returned as itself.
	 */
	public Set<LogItem> remove(LogItem log)
	{
		Set<LogItem> logItems=new HashSet<LogItem>();
		if(!logs.remove( log ))
		{
			if(log.getParent()!=null)
			{
				log.getParent().removeChild(log);
				
				if(log.getParent().getChildCount()==0)
				{
					logs.remove(log.getParent());
					logItems.add((LogItem)log.getParent());
				}
			}
			else if(log instanceof LogGroup)
			{
				// A parentless group outside the list: each child is removed recursively, and the
				// sets those calls return are ignored.
				for(ITreeNode node:((LogGroup)log).getChildren())
				{
					LogItem logNode=(LogItem)node;
					remove(logNode);
				}
				logItems.add(log);
				return logItems;
			}
		}
		else
		{
			logItems.add(log);
		}
		
		return logItems;
	}
	
	public void removeAll()
	{
		logs.clear();
	}

	public void remove( int i )
	{
		logs.remove( i );
	}

	
	public int getSize()
	{
		return logs.size();
	}
	
	public LogItem getLastLogItem()
	{
		if(logs.size()!=0)
			return logs.get( logs.size() - 1 );
		
		return null;
	}

	public LogItem get( int i )
	{
		return logs.get( i );
	}
	
	public LogItem[] getAll()
	{
		// Returns a new array, so later list changes do not alter it.
		return logs.toArray( new LogItem[logs.size()] );
	}
}
