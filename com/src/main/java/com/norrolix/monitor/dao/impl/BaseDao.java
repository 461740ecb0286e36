/*
 * Serves as the shared base for monitor DAOs, supplying an optimizer hint string for queries and
 * loading database details into the current session once.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.Service;
import com.norrolix.manager.dao.IDatabaseDao;
import com.norrolix.manager.model.Database;
import com.norrolix.monitor.dao.IBaseDao;

@Service
public class BaseDao extends JdbcDao implements IBaseDao{
	
	protected String getMppHint(){
		return " /*+optimizer_version(70032)*/ ";
	}

	@Override
	public void setDatabaseInfo() {
		// Does nothing when there is no current session, and loads only while "DATABASE" is still
		// unset, so the lookup runs once per session.
		Session session=SessionContext.currentSession();
  	  	if(session!=null){
  	  	  if(session.get("DATABASE")==null){
			  IDatabaseDao databaseDao=DaoFactory.getDao(IDatabaseDao.class);
	  		  Database database=databaseDao.getDatabase();
	  		  session.set("DATABASE",database);//将数据库的信息设置到会话中
	  		  //数据库为其他状态
	  		  session.setSuspend("SUSPEND".equals(database.getInstanceStatus()));
	  		  session.setMount("MOUNT".equals(database.getInstanceStatus()));
	  		  //获取数据库的版本号：取"trunc"之前最后一个"-"之后的部分
	  		  String dbversion=database.getServerVersion();
	  		  // Example: for "srv-1.2.3trunc", endIndex points at "trunc", the last "-" before it
	  		  // is at index 3, and "1.2.3" is stored. A version without "trunc", or with no "-"
	  		  // before it, leaves the version unset.
	  		  int endIndex=dbversion.lastIndexOf("trunc");
	  		  if(endIndex>=0){
	  			  int beginIndex=dbversion.substring(0, endIndex).lastIndexOf("-");
	  			  if(beginIndex>=0 && beginIndex<endIndex){
	  				session.getSessionMetaData().setDatabaseVersion(dbversion.substring(beginIndex+1, endIndex));
	  			  }
	  		  }
		  } 
  	    }
	}

}
