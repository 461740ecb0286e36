/*
 * Builds the objects an editor needs to debug a stored database routine and keeps its breakpoints
 * in step with a debug DAO. getDebugDatabaseObject finds a schema object through getDrapObject,
 * then fills a DebugDatabaseObject with a three-slot name array, the source text from getObjDDL
 * and a call statement whose arguments are named bind placeholders. getBreakPointsMap sends each
 * breakpoint to an IDebugDao, drops failed and duplicate results, rewrites the caller's list in
 * place and groups what is left by method full name. All catalog and source lookups go through the
 * four DAOs held by the nested DebugDBDaos.
 */
package com.norrolix.manager.editor.debug;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IDebugDao;
import com.norrolix.manager.dao.IPackageDao;
import com.norrolix.manager.dao.IProcedureDao;
import com.norrolix.manager.dao.ITriggerDao;
import com.norrolix.manager.dao.ITypeDao;
import com.norrolix.manager.model.BreakPoint;
import com.norrolix.manager.model.Class;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.DebugDatabaseObject;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.Package;
import com.norrolix.manager.model.Parameter;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.SubFunction;
import com.norrolix.manager.model.SubParameter;
import com.norrolix.manager.model.SubProcedure;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.Type;
import com.norrolix.tool.Globals;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑器Debug辅助类
 */
public class DebugFunctionsUtil
{
    /**
     * Debug Tab名
     * 
     */
    final public static String DEBUG_CALL_TAB_NAME = "DEBUG";
    
    /**
     * 取得调试对象
     * 
     * @param schName - 模式名，为null时返回null
     * @param objName - 对象名，为null时返回null
     * @param subObjName - 子例程名，可以为null
     * @param daos - 编辑器的所有dao对象，不能为null
     */
    public static DebugDatabaseObject getDebugDatabaseObject(String schName,String objName,String subObjName,DebugDBDaos daos)
    {
        // Returns null when no procedure, function, package, trigger or type of that name is
        // found, so callers get null for both missing names and missing objects.
        DatabaseObject dbobj = DebugFunctionsUtil.getDrapObject(schName, objName,daos);
        if ( dbobj == null)
        {
            return null;
        }
        return getDebugDatabaseObject(dbobj, subObjName, daos);
    }

    
    /**
     * 根据数据库对象生成调试对象，不支持的对象类型返回null
     * 
     * @param dbobj - 类/包/函数/存储过程/触发器/类型数据库对象，不为null
     * @param subObjName - 子例程名，如果dbobj为类或包，把该值当成子例程名
     */
    public static DebugDatabaseObject getDebugDatabaseObject(DatabaseObject dbobj,String subObjName,DebugDBDaos daos)
    {
        DebugDatabaseObject debugObject = new DebugDatabaseObject();
        // Slot 0 holds the schema name, slot 1 the containing class, package or type name, and
        // slot 2 the routine or trigger name; any slot a branch does not set stays null.
        String[] debugObjectNames = new String[3];
        StringBuilder buffer = new StringBuilder();
        List<Parameter> paramList = null;
        
        // Branches are matched top to bottom, so an object that fits more than one instanceof test
        // takes the first matching branch.
        if (dbobj instanceof Function)
        {
            Function function = (Function)dbobj;
            paramList = daos.getProcDao().getParameters(function);
            buffer.append(function.getFullName() + "(");
            for (Parameter param : paramList)
            {
                // Parameters whose type code is 3 get no placeholder in the generated call.
                if (param.getType() != 3)
                {
                    buffer.append(new StringBuilder(":\"").append(SQLUtil.processDoubleQuoteOfName(param.getName())).append("\", ").toString());
                }
            }
            // Drops the ", " left by the last placeholder: for S.F with parameters A and B the
            // buffer holds S.F(:"A", :"B", and ends as S.F(:"A", :"B"); while with no parameters
            // the character before "(" is not a comma and the result is S.F();.
            if (buffer.charAt(buffer.length()-2) == ',')
            {
                buffer.delete(buffer.length()-2, buffer.length());
            }
            buffer.append(");");

            debugObjectNames[0] = function.getSchema().getName();
            debugObjectNames[2] = function.getName();
            // Each branch stores its own numeric kind code, 1 to 6, alongside the names.
            debugObject.setDebugObjType(1);
        }
        else if (dbobj instanceof Procedure)
        {
            Procedure proc = (Procedure)dbobj;
            paramList = daos.getProcDao().getParameters(proc);
            buffer.append(proc.getFullName() + "(");
            for (Parameter param : paramList)
            {
                if (param.getType() != 3)
                {
                    buffer.append(new StringBuilder(":\"").append(SQLUtil.processDoubleQuoteOfName(param.getName())).append("\", ").toString());
                }
            }
            if (buffer.charAt(buffer.length()-2) == ',')
            {
                buffer.delete(buffer.length()-2, buffer.length());
            }
            buffer.append(");");

            debugObjectNames[0] = proc.getSchema().getName();
            debugObjectNames[2] = proc.getName();
            debugObject.setDebugObjType(2);
        }
        else if (dbobj instanceof Class)
        {
            // getSubParameter takes a Package yet receives this Class, so Class is assignable to
            // Package; testing Class first keeps classes out of the Package branch.
            Class cls = ((Class)dbobj);
            if (!StringUtil.isEmpty(subObjName))
            {
                // The routine name is wrapped in double quotes after the full name, e.g. C and
                // sub-routine m give C."m"( before the argument placeholders are added.
                buffer.append(new StringBuilder(String.valueOf(cls.getFullName())).append(".\"").append(SQLUtil.processDoubleQuoteOfName(subObjName)).append("\"(").toString());
                List<SubParameter> subParamList = DebugFunctionsUtil.getSubParameter(cls, subObjName,daos);
                for (SubParameter param : subParamList)
                {
                    // Return values are not call arguments, so only entries with isRet false get a
                    // placeholder.
                    if (!param.isRet())
                    {
                        buffer.append(new StringBuilder(":\"").append(SQLUtil.processDoubleQuoteOfName(param.getName())).append("\", ").toString());
                    }
                }
                if (buffer.charAt(buffer.length()-2) == ',')
                {
                    buffer.delete(buffer.length()-2, buffer.length());
                }
                buffer.append(");");
            }
            else
            {
                // Without a sub-routine name the call holds a literal placeholder the user must
                // replace before running it.
                buffer.append(cls.getFullName() + ".<PROCEDURE_NAME | FUNCTION_NAME>();");
            }
            debugObjectNames[0] = cls.getSchema().getName();
            debugObjectNames[1] = cls.getName();
            debugObject.setDebugObjType(4);
        }
        else if (dbobj instanceof Package)
        {
            Package pkg = ((Package)dbobj);
            if (!StringUtil.isEmpty(subObjName))
            {
                // Same call layout as the Class branch, with parameters taken from the package's
                // matching sub-procedure or sub-function.
                buffer.append(new StringBuilder(String.valueOf(pkg.getFullName())).append(".\"").append(SQLUtil.processDoubleQuoteOfName(subObjName)).append("\"(").toString());
                List<SubParameter> subParamList = DebugFunctionsUtil.getSubParameter(pkg, subObjName,daos);
                for (SubParameter param : subParamList)
                {
                    if (!param.isRet())
                    {
                        buffer.append(new StringBuilder(":\"").append(SQLUtil.processDoubleQuoteOfName(param.getName())).append("\", ").toString());
                    }
                }
                if (buffer.charAt(buffer.length()-2) == ',')
                {
                    buffer.delete(buffer.length()-2, buffer.length());
                }
                buffer.append(");");
            }
            else
            {
                buffer.append(pkg.getFullName() + ".<PROCEDURE_NAME | FUNCTION_NAME>();");
            }
            debugObjectNames[0] = pkg.getSchema().getName();
            debugObjectNames[1] = pkg.getName();
            debugObject.setDebugObjType(3);
        }
        else if (dbobj instanceof Trigger)
        {
            Trigger trigger = (Trigger)dbobj;
            // Triggers are not called directly, so the call SQL is an empty string.
            buffer.append("");
            // A trigger with no owner schema leaves slot 0 null.
            if (trigger.getOwnerSchema() != null)
            {
                debugObjectNames[0] = trigger.getOwnerSchema().getName();
            }
            debugObjectNames[2] = trigger.getName();
            debugObject.setDebugObjType(5);
        }
        else if (dbobj instanceof Type)
        {
            Type type = (Type)dbobj;
            // Types always get the placeholder call, as subObjName is ignored here.
            buffer.append(type.getFullName() + ".<PROCEDURE_NAME | FUNCTION_NAME>();");
            if (type.getSchema() != null)
            {
                debugObjectNames[0] = type.getSchema().getName();
            }
            debugObjectNames[1] = type.getName();
            debugObject.setDebugObjType(6);
        }
        else
        {
            // Unsupported object kinds return before any source text is fetched.
            return null;
        }
        
        // Fetched after the branch so every supported kind shares one source lookup, which may
        // return the encrypted marker instead of real text.
        String ddl = getObjDDL(dbobj,daos);
        
        debugObject.setDebugNames(debugObjectNames);
        debugObject.setDebugSql(ddl);
        debugObject.setCallSql(buffer.toString());
        debugObject.setDatabaseObject(dbobj);

        return debugObject;
    }

    
    /**
     * Finds the parameter list of the named sub-procedure or sub-function inside a package, or an
     * empty list when no name matches, which yields a call with empty parentheses.
     */
    private static List<SubParameter> getSubParameter(Package pkg,String subObjName,DebugDBDaos daos)
    {
        List<SubProcedure> subProcList = new ArrayList<SubProcedure>();
        List<SubFunction> subFuncList = new ArrayList<SubFunction>();
        // Only the sub-procedure and sub-function lists are wanted here; the other output
        // arguments are passed as null.
        daos.getPkgDao().extractPackageInfo(pkg, null, subProcList, subFuncList, null);
        // Sub-procedures are searched before sub-functions, so if both share the name the
        // sub-procedure's parameters are used.
        for (SubProcedure subProc : subProcList)
        {
            if (StringUtil.equals(subObjName, subProc.getName()))
            {
                return subProc.getParamList();
            }
        }
        for (SubFunction subFunc : subFuncList)
        {
            if (StringUtil.equals(subObjName, subFunc.getName()))
            {
                return subFunc.getParamList();
            }
        }
        return new ArrayList<SubParameter>();
    }


    /**
     * 根据给定的schema和对象名，依次查找存储过程/函数、包、触发器、类型对象
     * @param schName
     * @param objName
     * @param daos
     */
    public static DatabaseObject getDrapObject(String schName,String objName,DebugDBDaos daos)
    {
        // Either name being null ends the search without touching any DAO.
        if (schName == null || objName == null)
        {
            return null;
        }
        
        // The first matching entry of the first non-empty result wins; the search order is
        // procedures and functions, then packages, then triggers, then types.
        List<Procedure> procList = daos.getProcDao().getProcedures(
                                                                   schName,
                                                                   true,
                                                                   false,
                                                                   objName,
                                                                   true,
                                                                   false,
                                                                   0,
                                                                   0, false, 0, null);
        if (procList.size() != 0)
        {
            return procList.get(0);
        }
        // Repeats the procedure lookup with only the ninth argument changed from false to true.
        procList = daos.getProcDao().getProcedures(schName,
                                                   true,
                                                   false,
                                                   objName,
                                                   true,
                                                   false,
                                                   0,
                                                   0, true, 0, null);
        if (procList.size() != 0)
        {
            return procList.get(0);
        }
        // Package lookup, also run twice with only one boolean argument flipped between the two
        // calls.
        List<Package> pkgList = daos.getPkgDao().getPackages(schName,
                                                             true,
                                                             false,
                                                             objName,
                                                             true,
                                                             false,
                                                             0,
                                                             0, false, null);
        if (pkgList.size() != 0)
        {
            return pkgList.get(0);
        }

        pkgList = daos.getPkgDao().getPackages(schName,
                                               true,
                                               false,
                                               objName,
                                               true,
                                               false,
                                               0,
                                               0, true, null);
        if (pkgList.size() != 0)
        {
            return pkgList.get(0);
        }
        
        // Only the filter in the name position after the four unused filter groups is given, so
        // triggers are matched by objName within the schema.
        List<Trigger> triList = daos.getTriDao().getTriggers(schName, 
                                                             true, 
                                                             false,
                                                             null, false, false,
                                                             null, false, false,
                                                             null, false, false,
                                                             null, false, false,
                                                             objName, true, false,
                                                             0, 0,
                                                             15,
                                                             null);
        if (triList.size() != 0)
        {
            return triList.get(0);
        }

        // Types are the last kind tried; if none match, the method returns null.
        List<Type> typeList = daos.getTypeDao().getTypes(schName,
                                                         true,
                                                         false,
                                                         objName,
                                                         true,
                                                         false,
                                                         0,
                                                         0, null);
        if(typeList.size() != 0)
        {
            return typeList.get(0);
        }
        
        return null;
    }
    
    /**
     * Returns the source text for a supported object, the encrypted marker for encrypted
     * functions, procedures and triggers, and null for any other kind.
     */
    public static String getObjDDL(DatabaseObject dbobj,DebugDBDaos daos)
    {
        String text = null;
        if (dbobj instanceof Function)
        {
            // Encrypted objects skip the DAO call entirely and return the shared marker text.
            if (((Function)dbobj).isEncrypted())
            {
                return Globals.ENCRYPTED_TEXT; // encrypted text 
            }
            text = daos.getProcDao().getDDL((Function)dbobj);
        }
        else if (dbobj instanceof Procedure)
        {
            if (((Procedure)dbobj).isEncrypted())
            {
                return Globals.ENCRYPTED_TEXT; // encrypted text 
            }
            text = daos.getProcDao().getDDL((Procedure)dbobj);
        }
        else if (dbobj instanceof Class)
        {
            // Package and class text come back as an array and element 1 is the text used here.
            text = daos.getPkgDao().getPackageText((Class)dbobj)[1];
        }
        else if (dbobj instanceof Package)
        {
            text = daos.getPkgDao().getPackageText((Package)dbobj)[1];
        }
        else if (dbobj instanceof Trigger)
        {
            if (((Trigger)dbobj).isEncrypted())
            {
                return Globals.ENCRYPTED_TEXT; // encrypted text 
            }
            text = daos.getTriDao().getDDL((Trigger)dbobj);
        }
        else if (dbobj instanceof Type)
        {
            // Type text also comes back as an array, with element 1 used.
            text = daos.getTypeDao().getTypeText((Type)dbobj)[1];
        }
        return text;
    }
    
    
    /**
     * 设置断点信息，将断点的状态刷新到断点列表中，并按方法全名分组返回。
     * 
     * @param debugDao
     * @param breakPointList 断点列表，执行后被刷新
     * @throws Exception
     */
    public static Map<String,List<BreakPoint>> getBreakPointsMap(IDebugDao debugDao,List<BreakPoint> breakPointList) 
    	throws Exception
	{
		// Collects the breakpoints that survive; it replaces the caller's list only after the
		// whole loop has finished, so an exception from the DAO leaves that list untouched.
		List<BreakPoint> newList = new ArrayList<BreakPoint>();
		if (breakPointList != null && breakPointList.size() > 0)
		{
			for (int i = 0; i < breakPointList.size(); i++)
			{
				BreakPoint oldBp = breakPointList.get(i);
				// Each breakpoint is pushed to the debug session and the returned copy reflects
				// its actual state.
				BreakPoint returnBp = debugDao.setBreakPoint(oldBp);
				// A null result drops the breakpoint completely, neither the old nor a new entry
				// is kept.
				if (returnBp == null)
				{
					continue;
				}
				// A breakpoint that could not be enabled keeps its original object, so it is not
				// removed from the list.
				if (!returnBp.isEnable()) // 该断点设置不成功,保留原断点
				{
					newList.add(oldBp);
				}
				else // 该断点设置成功
				{
					// A successfully set breakpoint is added only if no other entry, either later in
					// the caller's list or among those already kept, has the same method full name
					// (ignoring case) and line number. The identity check skips oldBp itself, so a
					// breakpoint never counts as a duplicate of its own entry.
					int j = 0;
					List<BreakPoint> tmpList = new ArrayList<BreakPoint>();
					// The caller's remaining entries and newList are searched together, so a
					// duplicate is caught whether it is still pending or was already accepted
					// earlier in this loop.
					tmpList.addAll(breakPointList.subList(i + 1, breakPointList.size()));
					tmpList.addAll(newList);
					int len = tmpList.size();
					for (j = 0; j < len; j++)
					{
						BreakPoint tempBp = tmpList.get(j);
						if (tempBp != oldBp
								&& returnBp.getMethodFullName().equalsIgnoreCase(
										tempBp.getMethodFullName())
								&& returnBp.getLineNum() == tempBp.getLineNum())
						{
							break;
						}
					}
					if (j == len) // 不存在重复断点，才加入列表
					{
						newList.add(returnBp);
					}
				}
			}
		}
		else // 没有断点的情况
		{
			// With no breakpoints, one blank BreakPoint is still sent, and whatever the DAO
			// returns becomes the only entry.
			BreakPoint returnBp = debugDao.setBreakPoint(new BreakPoint());
			newList.add(returnBp);
		}
		
		// Groups the surviving breakpoints by method full name, keeping their list order within
		// each group.
		Map<String,List<BreakPoint>> map = new HashMap<String,List<BreakPoint>>();
		for (BreakPoint tmpBreakPoint : newList)
		{
			String methodFullName = tmpBreakPoint.getMethodFullName();
			// Breakpoints without a method name are filed under the DEBUG tab name, so the call
			// script's breakpoints share that key.
			if (StringUtil.isEmpty(methodFullName)) // 无方法名的断点
			{
			    methodFullName = DebugFunctionsUtil.DEBUG_CALL_TAB_NAME;
			}
			
			if (map.containsKey(methodFullName))
			{
				map.get(methodFullName).add(tmpBreakPoint);
			}
			else
			{
				List<BreakPoint> list = new ArrayList<BreakPoint>();
				list.add(tmpBreakPoint);
				map.put(methodFullName, list);
			}
		}
		
		// 刷新breakPointList列表
		if (breakPointList != null)
		{
			// The caller's list is updated in place, so references held elsewhere see the
			// refreshed breakpoints; a null list is left null.
			breakPointList.clear();
			breakPointList.addAll(newList);
		}
		
		return map;
	}
    
    
    /**
     * Editor Debug 用到的DAOs
     */
    public static class DebugDBDaos implements Serializable
    {
    	private static final long serialVersionUID = 8968218128081606498L;
    	
		private IProcedureDao procDao;
        private IPackageDao   pkgDao;
        private ITriggerDao   triDao;
        private ITypeDao      typeDao;
        
        /**
         * None of the DAOs are checked for null here; a null one fails only when a lookup needs
         * it.
         */
        public DebugDBDaos(IProcedureDao procDao, IPackageDao pkgDao,
                ITriggerDao triDao, ITypeDao typeDao)
        {
            super();
            this.procDao = procDao;
            this.pkgDao = pkgDao;
            this.triDao = triDao;
            this.typeDao = typeDao;
        }
        public IProcedureDao getProcDao()
        {
            return procDao;
        }
        public IPackageDao getPkgDao()
        {
            return pkgDao;
        }
        public ITriggerDao getTriDao()
        {
            return triDao;
        }
		public ITypeDao getTypeDao() {
			return typeDao;
		}
        
        
    }
 
}
