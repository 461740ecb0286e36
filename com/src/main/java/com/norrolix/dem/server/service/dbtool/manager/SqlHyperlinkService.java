/*
 * Serves two kinds of SQL-editor requests. The first looks up database objects that match a text
 * fragment, turns each into a link entry with icon HTML and a type name, and later returns the
 * definition of the link the user picks. The second parses PL/SQL text into a display tree:
 * buildFullSql prepares the text and its base position in a PlSql, ParseUtil parses it, and
 * loadChildren walks the result while initPlsqlOffsets gives each node its line and column bounds.
 * getDBObjectType maps the DAO's type codes to DBObjectType both when links are built and when a
 * link is matched back to its object. The HTTP session holds the latest hyperlink request and a
 * request-time value that throttles tree building.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.sql.ParseUtil;
import com.norrolix.common.sql.format.SQLFormatter;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.util.HtmlUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.PlsqlTreeNode;
import com.norrolix.dem.client.model.dbtool.manager.sqlhyperlink.DBObjectShowInfo;
import com.norrolix.dem.client.model.dbtool.manager.sqlhyperlink.SqlHyperlink;
import com.norrolix.dem.client.service.dbtool.manager.ISqlHyperlinkService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.isql.dao.ISqlEditorDao;
import com.norrolix.isql.dao.impl.SqlEditorDao;
import com.norrolix.isql.model.DBObject;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import plsql.DBObjectType;
import plsql.model.OMGBlock;
import plsql.model.OMGFunction;
import plsql.model.OMGObject;
import plsql.model.OMGPackage;
import plsql.model.OMGProcedure;
import plsql.model.SubDeclaration;
import plsql.model.SubParameter;
import plsql.model.SubStatement;

public class SqlHyperlinkService extends BaseToolService implements ISqlHyperlinkService{

	/**
	 * Session key under which getHyperlinks stores the {text, line, charIndex} array of the latest
	 * request.
	 */
	private static final String HYPER_LINK_REQ = "HYPER_LINK_REQ";
	
	/**
	 * Session key read by getPlsqlTreeNode to decide whether a tree request came too soon after
	 * the previous one.
	 */
	private static final String PLSQL_LAST_REQ_TIME = "PLSQL_LAST_REQ_TIME";
	
    /**
     * DAO used to look up objects by name and to fetch their definitions; obtained once per
     * service instance from DaoFactory.
     */
    private ISqlEditorDao sqlEditorDao = DaoFactory.getDao(ISqlEditorDao.class);
	
	/**
	 * Blank or whitespace-only text returns an empty list before the session or the database is
	 * touched. Otherwise each object the DAO finds for the text becomes one link. Objects whose
	 * type code getDBObjectType cannot map are dropped, so the list can be shorter than the lookup
	 * result.
	 */
	@Override
	public List<SqlHyperlink> getHyperlinks(HttpSession httpSession, String text, String line, String charIndex) {
		List<SqlHyperlink> sqlHyperlinkList = new ArrayList<SqlHyperlink>();
		if (StringUtil.isEmpty(StringUtil.trimToEmpty(text))) {
			return sqlHyperlinkList;
		}
		String[] requestStrArr = {text, line, charIndex};
		
		// Records this request in the session before the lookup runs, replacing whatever request
		// was stored before.
		this.getRequest().getSession().setAttribute(HYPER_LINK_REQ, requestStrArr);
		
		if (StringUtil.isNotEmpty(text)) {
			List<DBObject> list = sqlEditorDao.getDBObjects(text);
			// A null or empty lookup result yields the empty list.
			if (list == null || list.size() <= 0) {
				return sqlHyperlinkList;
			}
			for (int i = 0; i < list.size(); i++) {
				DBObject dbObject = list.get(i);
				DBObjectType dbObjectType = getDBObjectType(dbObject);
				if (dbObjectType == null) {
					continue;
				}
				SqlHyperlink sqlHyperlink = new SqlHyperlink();
				sqlHyperlink.setStyledString(getDisplayStyledString(dbObjectType, 
						SqlEditorDao.getDBObjectFullName(dbObject)));
				// The full name and the type name stored here are what getDBObjectShowInfo later
				// needs to find this exact object again.
				sqlHyperlink.setDbObjFullName(SqlEditorDao.getDBObjectFullName(dbObject));
				// Objects of an unknown type were skipped above, so name() is safe here.
				sqlHyperlink.setDbObjectType(dbObjectType.name());
				sqlHyperlink.setText(text);
				sqlHyperlinkList.add(sqlHyperlink);
			}
			Object obj = this.getRequest().getSession().getAttribute(HYPER_LINK_REQ);
			if (obj != null && obj instanceof String[]) {
				String[] strArr = (String[])obj;
				if (!requestStrArr[0].equals(strArr[0]) 
						|| !requestStrArr[1].equals(strArr[1]) 
						|| !requestStrArr[2].equals(strArr[2])) {
					return sqlHyperlinkList;
				}
			}
		}
		return sqlHyperlinkList;
	}
	
	/**
	 * 获取对象类型对应的图片及显示名称
	 */
	private static String getDisplayStyledString(DBObjectType objectType, String fullName) {
		// Only the full name is HTML-escaped; the image path from SqlAssistantService goes into
		// src as returned. The icon is fixed at 16 by 16 pixels and comes before the name.
		StringBuilder styledString = new StringBuilder();
		String image = SqlAssistantService.getImage(objectType);
		styledString.append("<img width=\"16\" height=\"16\" style=\"vertical-align: middle; margin-right: 5px\" src=\""
				+ image + "\">");
		styledString.append(HtmlUtil.escapeHtml(fullName));
		return styledString.toString();
	}
	/**
	 * Compares the DAO's type code case-insensitively and refines some codes with extra fields, so
	 * 'utab' gives TABLE. Any unlisted code gives null, and so does a CONS whose constraint kind
	 * is not P, F, C or U. getHyperlinks treats null as "skip this object", and
	 * getDBObjectShowInfo treats it as "no match".
	 */
	private DBObjectType getDBObjectType(DBObject dbObject){
		String type = dbObject.getDBObjType();
		if(StringUtil.equalsIgnoreCase("STAB", type) ||
				StringUtil.equalsIgnoreCase("UTAB", type)){
			return DBObjectType.TABLE;
		}else if(StringUtil.equalsIgnoreCase(type, "VIEW")){
			// A view counts as materialized when info1 shares any set bit with this mask;
			// otherwise it is a plain view.
			if((dbObject.getInfo1() & 0x0001fffe0) != 0){
				return DBObjectType.MATERIALIZED_VIEW;
			}else{
				return DBObjectType.VIEW;
			}
		}
		else if (StringUtil.equalsIgnoreCase(type, "INDEX")) {
			return DBObjectType.INDEX;
		} else if (StringUtil.equalsIgnoreCase(type, "CNTIND")) {
			return DBObjectType.CONTEXT_INDEX;
		}
		else if(StringUtil.equalsIgnoreCase(type, "CONS")){
			if(StringUtil.equalsIgnoreCase("P", dbObject.getConsType())){
				return DBObjectType.PRIMARY_KEY;
			}else if(StringUtil.equalsIgnoreCase("F", dbObject.getConsType())){
				return DBObjectType.FOREIGN_KEY;
			}else if(StringUtil.equalsIgnoreCase("C", dbObject.getConsType())){
				return DBObjectType.CHECK_CONSTRAINT;
			}else if(StringUtil.equalsIgnoreCase("U", dbObject.getConsType())){
				return DBObjectType.UNIQUE_CONSTRAINT;
			}
		}else if (StringUtil.equalsIgnoreCase(type, "PROC")){
			// For PROC the lowest bit of info1 decides: clear gives FUNCTION and set gives
			// PROCEDURE. For example, info1 = 6 is a function and info1 = 7 is a procedure.
			if((dbObject.getInfo1() & 0x0000001) == 0){
				return DBObjectType.FUNCTION;
			}else{
				return DBObjectType.PROCEDURE;
			}
		}
		else if (StringUtil.equalsIgnoreCase(type, "TRIG")) {
			return DBObjectType.TRIGGER;
		}
		else if (StringUtil.equalsIgnoreCase(type, "PKG")) {
			return DBObjectType.PACKAGE;
		}
		else if (StringUtil.equalsIgnoreCase(type, "CLASS")) {
			return DBObjectType.CLASS;
		}
		else if (StringUtil.equalsIgnoreCase(type, "JCLASS")) {
			return DBObjectType.CLASS_JAVA;
		}
		else if(StringUtil.equalsIgnoreCase(type, "SEQ")){
			return DBObjectType.SEQUENCE;
		}
		else if (StringUtil.equalsIgnoreCase(type, "DBLINK")) {
			return DBObjectType.DBLINK;
		}else if (StringUtil.equalsIgnoreCase(type, "GDBLINK")) {
			return DBObjectType.PUBLIC_DBLINK;
		}else if (StringUtil.equalsIgnoreCase(type, "GSYNOM") || StringUtil.equalsIgnoreCase(type, "DSYNOM")) {
			return DBObjectType.SYNONYM;
		}
		else if (StringUtil.equalsIgnoreCase(type, "SYNOM")) {
			return DBObjectType.SYNONYM;
		}
		else if (StringUtil.equalsIgnoreCase(type, "USER")) {
			return DBObjectType.USER;
		}else if (StringUtil.equalsIgnoreCase(type, "ROLE")) {
			return DBObjectType.ROLE;
		}
		else if (StringUtil.equalsIgnoreCase(type, "SCH")) {
			return DBObjectType.SCHEMA;
		}
		else if (StringUtil.equalsIgnoreCase(type, "POLICY")) {
			return DBObjectType.POLICY;
		}
		else if (StringUtil.equalsIgnoreCase(type, "DIR")) {
			return DBObjectType.DIRECTORY;
		}
		else if (StringUtil.equalsIgnoreCase(type, "TYPE")) {
			return DBObjectType.TYPE;
		}
		else if (StringUtil.equalsIgnoreCase(type, "CONTEXT")) {
			return DBObjectType.CONTEXT;
		}
		else if (StringUtil.equalsIgnoreCase(type, "DOMAIN")) {
			return DBObjectType.DOMAIN;
		}
		return null;
	}
	
	/**
	 * Looks up by the full name and picks the first object whose full name matches exactly,
	 * case-sensitively, and whose mapped type equals the given type. Returns null when the lookup
	 * is empty or nothing matches. dbObjectType must name a DBObjectType constant, as
	 * getHyperlinks stores it. valueOf throws IllegalArgumentException for any other string and
	 * NullPointerException for null.
	 */
	@Override
	public DBObjectShowInfo getDBObjectShowInfo(HttpSession httpSession, String dbObjFullName, String dbObjectType) {
		List<DBObject> list = sqlEditorDao.getDBObjects(dbObjFullName);
		if (list.size() == 0){
			return null;
		}
		DBObject dbObject = null;
		for (int i = 0; i < list.size(); i++) {
			DBObject tmpDBObject = list.get(i);
			if(SqlEditorDao.getDBObjectFullName(tmpDBObject).equals(dbObjFullName)  &&
					DBObjectType.valueOf(dbObjectType) != null && 
					DBObjectType.valueOf(dbObjectType) == getDBObjectType(tmpDBObject)){
				dbObject = tmpDBObject;
				break;
			}
		}
		if (dbObject == null) {
			return null;
		}
		// The definition is fetched only once an object has been matched.
		String define = sqlEditorDao.getDBObjectDefinition(dbObject);
		String type = dbObject.getDBObjType();
		boolean showSqlTree = false;
		String innerObjectName = null;
		// Code-bearing types (PROC, TRIG, PKG, CLASS, JCLASS, TYPE) get a formatted definition and
		// the tree flag. All other types return the definition unformatted and without a tree.
		if (StringUtil.equalsIgnoreCase(type, "PROC")||
				StringUtil.equalsIgnoreCase(type, "TRIG") ||
				StringUtil.equalsIgnoreCase(type, "PKG") ||
				StringUtil.equalsIgnoreCase(type, "CLASS") || 
				StringUtil.equalsIgnoreCase(type, "JCLASS") || 
				StringUtil.equalsIgnoreCase(type, "TYPE")) {
			showSqlTree = true;
			// When the lexed full name has more than one token, the last token becomes the inner
			// object name; a single-token name leaves it null.
			List<String> splits = StringUtil.lex(SqlEditorDao.getDBObjectFullName(dbObject), true, true, false);
			if (splits!= null && splits.size() > 1) {
				innerObjectName = splits.get(splits.size() - 1);
			}
			define = SQLFormatter.format(define);
		}
		DBObjectShowInfo dbObjectShowInfo = new DBObjectShowInfo();
		dbObjectShowInfo.setDefine(define);
		dbObjectShowInfo.setInnerObjectName(innerObjectName);
		dbObjectShowInfo.setShowSqlTree(showSqlTree);
		dbObjectShowInfo.setDbObjFullName(SqlEditorDao.getDBObjectFullName(dbObject));
		return dbObjectShowInfo;
	}
	
	/**
	 * 根据SQL文本及对象类型获取SQL语法节点树
	 * @param sql
	 * @param typeName
	 * @return
	 */
	@Override
	public PlsqlTreeNode getPlsqlTreeNode(HttpSession httpSession, String sql, String typeName) {
		// Returns null and builds nothing when the session holds a request time less than 500 ms
		// old. Otherwise it prepares the text with buildFullSql, parses it and fills a fresh root
		// node. The root itself gets no label or bounds; only its children do.
		HttpServletRequest request = this.getRequest();
		// The value read here must be a String of epoch milliseconds: any other type fails the
		// cast below, and a non-numeric string fails parseLong.
		Object arrObj = request.getSession().getAttribute(PLSQL_LAST_REQ_TIME);
		if (arrObj == null) {
			//arrObj为空，第一次加载处理
			request.setAttribute(PLSQL_LAST_REQ_TIME, System.currentTimeMillis() + "");
		} else {
			//arrObj有值，不是第一次加载，和上一次时间相比较，如果在500毫秒内则跳过
			long lastTime = Long.parseLong((String)arrObj);
			if ((System.currentTimeMillis() - lastTime) < 500) {
				return null;
			}
		}
		
		
		PlsqlTreeNode rootTreeNode = new PlsqlTreeNode();
		PlSql plsql = buildFullSql(sql, typeName);
		OMGObject obj = ParseUtil.getPlsqlObject(plsql.getSql());
		// Passed in empty, so initPlsqlOffsets stores line and column bounds on the nodes rather
		// than character offsets.
		List<Integer> offsetList = new ArrayList<Integer>();
		loadChildren(rootTreeNode, obj, offsetList, plsql);
		return rootTreeNode;
	}
	
	// 树节点类型编码
	private int getPlsqlTreeNodeType(OMGObject obj) {
		if (obj instanceof OMGProcedure) {
			return 2;
		} else if(obj instanceof OMGPackage) {
			return 6;
		}else if(obj instanceof OMGFunction) {
			return 1;
		}
		else if(obj instanceof SubParameter) {
			if (StringUtil.equals("RETURN", ((SubParameter)obj).getName())) {
				return 4;
			} 
			return 3;
		}
		else if(obj instanceof SubDeclaration) {
			return 5;
		}
		else if(obj instanceof SubStatement) {
			return 7;
		}
		
		
		return 0;
	}
	/**
	 * Recursively adds the children of obj under node. Procedures, packages and blocks are
	 * expanded section by section. Each non-empty section becomes a group node (type 0) whose
	 * bounds span its first to last member, and the members then sit under it as leaves. Nested
	 * procedures become named nodes that are expanded in turn. Any other OMGObject becomes one
	 * leaf.
	 */
	private void loadChildren(PlsqlTreeNode node, Object obj, List<Integer> offsetList, PlSql plSqlInfo) {
		if(obj instanceof OMGObject){
			// The instanceof tests run in order, so the first matching kind decides which sections
			// are read.
			if(obj instanceof OMGProcedure){		
				OMGProcedure proc = (OMGProcedure)obj;		
				// Only a procedure gets a parameter section; package and block nodes start at
				// declarations.
				if(proc.getParamList() != null && proc.getParamList().size() > 0){
					PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, "参数", 0);
					initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, proc.getParamList().toArray(new OMGObject[0]));
					loadChildren(tmpNode, proc.getParamList().toArray(new OMGObject[0]), offsetList, plSqlInfo); 
				}
				if(proc.getDeclareList() != null && proc.getDeclareList().size() > 0){
					PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, "声明", 0);
					initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, proc.getDeclareList().toArray(new OMGObject[0]));
					loadChildren(tmpNode, proc.getDeclareList().toArray(new OMGObject[0]), offsetList, plSqlInfo); 
				}
				
				// Nested procedures come between declarations and statements, each as its own
				// named node rather than under a group node.
				if(proc.getProcList() != null && proc.getProcList().size() > 0){
					for(OMGProcedure subProc: proc.getProcList()){
						PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, subProc.getDisplayName(), 
								getPlsqlTreeNodeType(subProc));
						initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, subProc);
						loadChildren(tmpNode, subProc, offsetList, plSqlInfo);  
					}
				}
				
				if(proc.getStmtList() != null && proc.getStmtList().size() > 0){
					PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, "语句", 0);
					initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, proc.getStmtList().toArray(new OMGObject[0]));
					loadChildren(tmpNode, proc.getStmtList().toArray(new OMGObject[0]), offsetList, plSqlInfo); 
				}
				
				if(proc.getExceptionList() != null && proc.getExceptionList().size() > 0){
					PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, "异常处理", 0);
					initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, proc.getExceptionList().toArray(new OMGObject[0]));
					loadChildren(tmpNode, proc.getExceptionList().toArray(new OMGObject[0]), offsetList, plSqlInfo); 
				}
			}else if(obj instanceof OMGPackage){
				OMGPackage pkg = (OMGPackage)obj;
				if(pkg.getDeclareList() != null && pkg.getDeclareList().size() > 0){
					PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, "声明", 0);
					initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, pkg.getDeclareList().toArray(new OMGObject[0]));
					loadChildren(tmpNode, pkg.getDeclareList().toArray(new OMGObject[0]), offsetList, plSqlInfo);
				}
				if(pkg.getProcList() != null && pkg.getProcList().size() > 0){
					for(OMGProcedure proc: pkg.getProcList()){
						PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, proc.getDisplayName(), getPlsqlTreeNodeType(proc));  
						initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, proc);
						loadChildren(tmpNode, proc, offsetList, plSqlInfo);
					}
				}
				if(pkg.getStmtList() != null && pkg.getStmtList().size() > 0){
					PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, "语句", 0);
					initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, pkg.getStmtList().toArray(new OMGObject[0]));
					loadChildren(tmpNode, pkg.getStmtList().toArray(new OMGObject[0]), offsetList, plSqlInfo);
				}
				if(pkg.getExceptionList() != null && pkg.getExceptionList().size() > 0){
					PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, "异常处理", 0);
					initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, pkg.getExceptionList().toArray(new OMGObject[0]));
					loadChildren(tmpNode, pkg.getExceptionList().toArray(new OMGObject[0]), offsetList, plSqlInfo);
				}
			}else if(obj instanceof OMGBlock){
				OMGBlock block = (OMGBlock)obj;
				if(block.getDeclareList() != null && block.getDeclareList().size() > 0){
					PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, "声明", 0);
					initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, block.getDeclareList().toArray(new OMGObject[0]));
					loadChildren(tmpNode, block.getDeclareList().toArray(new OMGObject[0]), offsetList, plSqlInfo);
				}
				if(block.getProcList() != null && block.getProcList().size() > 0){
					for(OMGProcedure subProc: block.getProcList()){
						PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, subProc.getDisplayName(), getPlsqlTreeNodeType(subProc));  
						initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, subProc);
						loadChildren(tmpNode, subProc, offsetList, plSqlInfo);
					}
				}
				if(block.getStmtList() != null && block.getStmtList().size() > 0){
					PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, "语句", 0);
					initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, block.getStmtList().toArray(new OMGObject[0]));
					loadChildren(tmpNode, block.getStmtList().toArray(new OMGObject[0]), offsetList, plSqlInfo);
				}
				if(block.getExceptionList() != null && block.getExceptionList().size() > 0){
					PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, "异常处理", 0);
					initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, block.getExceptionList().toArray(new OMGObject[0]));
					loadChildren(tmpNode, block.getExceptionList().toArray(new OMGObject[0]), offsetList, plSqlInfo);
				}
			}
			else{
				if(obj != null){
					PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, ((OMGObject)obj).getDisplayName(), 
							getPlsqlTreeNodeType(((OMGObject)obj)));
					initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, obj);
				}
			}
		}
		else if(obj instanceof OMGObject[]){
			// Each array element becomes a leaf; an element's own sections are not expanded here.
			if(obj != null){
				for(OMGObject tmpObj: (OMGObject[])obj){
					PlsqlTreeNode tmpNode = new PlsqlTreeNode(node, tmpObj.getDisplayName(), 
							getPlsqlTreeNodeType(tmpObj));
					initPlsqlOffsets(tmpNode, offsetList, plSqlInfo, tmpObj);
				}
			}
		}
		else{
			System.out.println(obj.toString());
		}
	}
	
	private void initPlsqlOffsets(PlsqlTreeNode plsqlTreeNode, List<Integer> offsetList, PlSql plSqlInfo, Object obj){
		int start_line = plSqlInfo.getStartLine(), end_line = plSqlInfo.getEndLine();
		int start_col = plSqlInfo.getStartColumn(), end_col = plSqlInfo.getEndColumn();
		if (obj == null) {
			return;
		}
		
		if(obj instanceof OMGObject){
			OMGObject omgObj = (OMGObject)obj;
			start_line += omgObj.getStartPosition().getLine_no();
			if(omgObj.getStartPosition().getLine_no() > 0){
				start_col = omgObj.getStartPosition().getCol_no();
			}else{
				start_col += omgObj.getStartPosition().getCol_no();
			}
			
			end_line += omgObj.getEndPosition().getLine_no();
			if(omgObj.getEndPosition().getLine_no() > 0){
				end_col = omgObj.getEndPosition().getCol_no();
			}else{
				end_col += omgObj.getEndPosition().getCol_no();
			}
		}
		else if(obj instanceof OMGObject[]){
			// An array takes its start from the first element and its end from the last. Callers
			// pass only arrays built from non-empty lists, since index 0 of an empty array would
			// throw.
			OMGObject[] childList = (OMGObject[])obj;
			OMGObject startObj = childList[0];
			OMGObject endObj = childList[childList.length - 1];
			
			start_line += startObj.getStartPosition().getLine_no();
			if(startObj.getStartPosition().getLine_no() > 0){
				start_col = startObj.getStartPosition().getCol_no();
			}else{
				start_col += startObj.getStartPosition().getCol_no();
			}
			
			end_line += endObj.getEndPosition().getLine_no();
			if(endObj.getEndPosition().getLine_no() > 0){
				end_col = endObj.getEndPosition().getCol_no();
			}else{
				end_col += endObj.getEndPosition().getCol_no();
			}
		}else {
			return;
		}
		
		// With an empty offset list the node receives {startLine, startCol, endLine, endCol}.
		if(offsetList.size() == 0){
			plsqlTreeNode.setLineAndColIndex(new int[]{start_line, start_col, end_line, end_col});
		}else{
			if(offsetList.size() - 1 < start_line || 
					offsetList.size() - 1< end_line){
				return;
			}else if(offsetList.get(start_line) - 1 < start_col || 
					offsetList.get(start_line) - 1 < end_col){
				return;
			}else{
				int start_off = start_col + offsetList.get(start_line > 0 ? start_line - 1 : 0);
				int end_off = offsetList.get(end_line > 0 ? end_line - 1 : 0) + end_col;
				plsqlTreeNode.setStartAndEndOff(new int[]{start_off, end_off});
			}
		}
	}
	
	/**
	 * With a type name, the body is wrapped in a temporary create statement and the base stays at
	 * 0. Without one, the last statement of the input is extracted and its start becomes the base.
	 * Example: typeName 'package' gives 'create or replace package temp as', a line separator, the
	 * body, a line separator, and then 'end'.
	 */
	private PlSql buildFullSql(String sql, String typeName){
		PlSql plSql = new PlSql();
		// 'java class' is tested first; the general branch below would otherwise wrap it with 'as'
		// and 'end' instead of braces.
		if (StringUtil.equalsIgnoreCase(typeName, "java class")) {
			String head = "create or replace " + typeName + " temp { " + StringUtil.LINE_SEPARATOR;
			String end = StringUtil.LINE_SEPARATOR+"}";
			plSql.setSql(head + sql + end);
		} else if (StringUtil.isNotEmpty(typeName)) {
			if (StringUtil.equalsIgnoreCase(typeName, "class")) {
				//若是CLASS OBJECT这样就按TYPE OBJECT来分析
				if (sql.trim().toLowerCase().startsWith("object")) {
					typeName = "type";
				}
			}
			String head = "create or replace " + typeName + " temp as " + StringUtil.LINE_SEPARATOR;
			// TYPE bodies get no closing end, and that includes a CLASS body rewritten to TYPE
			// above.
			String end = StringUtil.equalsIgnoreCase(typeName, "type")? 
					"" : StringUtil.LINE_SEPARATOR+"end";
			plSql.setSql(head + sql + end);
		} else {
			// An empty type name means free text: the lexer splits it into statements, and only
			// the last one is parsed.
			SQLLexer lexer = ParseUtil.parseSqls(sql);
			if (lexer != null && lexer.getSqlCount() > 0) {
				SQLLexer.SqlPosition sqlPosition = lexer.getSqlPositions().get(lexer.getSqlCount() - 1);
				String lastSql = ParseUtil.processSql(lexer.getSqls().get(lexer.getSqlCount() - 1), sqlPosition);
				plSql.setStartLine(sqlPosition.startLine);
				plSql.setStartColumn(sqlPosition.startColumn);
				// The end line and column are also based at the statement's start, because the
				// parser measures both ends within the extracted statement.
				plSql.setEndLine(sqlPosition.startLine);
				plSql.setEndColumn(sqlPosition.startColumn);
				plSql.setSql(lastSql);
			} else {
				// If the lexer finds no statement, the input is parsed as it is, with base 0.
				plSql.setSql(sql);
			}
		}
		return plSql;
	}
	
	public static void main(String[] args) {
		
	}
	
	/**
	 * Holds the text handed to the parser and the line and column where that text begins in the
	 * caller's text; every position defaults to 0.
	 */
	static class PlSql{
		private int startLine;
		private int endLine;
		private int startColumn;
		private int endColumn;
		private String sql;
		public int getStartLine() {
			return startLine;
		}
		public void setStartLine(int startLine) {
			this.startLine = startLine;
		}
		public int getEndLine() {
			return endLine;
		}
		public void setEndLine(int endLine) {
			this.endLine = endLine;
		}
		public String getSql() {
			return sql;
		}
		public void setSql(String sql) {
			this.sql = sql;
		}
		public int getStartColumn() {
			return startColumn;
		}
		public void setStartColumn(int startColumn) {
			this.startColumn = startColumn;
		}
		public int getEndColumn() {
			return endColumn;
		}
		public void setEndColumn(int endColumn) {
			this.endColumn = endColumn;
		}
	}
}
