package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.DBLink;
import com.norrolix.manager.model.OrderByObject;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT RPC path for this service, relative to the module base URL. The server servlet mapping must
 * use the same name, and IDBLinkServiceAsync must mirror every method here with a trailing
 * AsyncCallback, or GWT fails to bind the async proxy.
 */
@RemoteServiceRelativePath("dbLink")
public interface IDBLinkService extends IRemoteService {

	/**
	 * 获取数据库链接列表
	 * 
	 * @param session
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<DBLink> getDBLinks(HttpSession session);

	/**
	 * 通过搜索条件获取数据库链接列表
	 * 
	 * @param session
	 * @param keyword
	 *            搜索关键字
	 * @param ignoreCase
	 *            是否忽略大小写
	 * @param exactMatch
	 *            是否全匹配
	 * @param owner
	 *            拥有者
	 * @param includeSys
	 *            是否包括SYS用户的相关类型
	 * @param hideInvidual
	 *            是否隐藏查询条件中列出的类型
	 * @param currentPageIndex
	 *            当前页码
	 * @param pageSize
	 *            分页大小
	 * @param currentPageFirstItemIndex
	 *            当前页第一条所在的索引号
	 * @param oItem
	 *            排序项
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<DBLink> getDBLinks(HttpSession session, String keyword, boolean ignoreCase, boolean exactMatch,
			String owner, boolean includeSys, boolean hideInvidual, int currentPageIndex, long pageSize,
			long currentPageFirstItemIndex, OrderByObject oItem);

	/**
	 * 获取符合条件的数据库链接数量
	 * 
	 * @param session
	 * @param keyword
	 *            搜索关键字
	 * @param ignoreCase
	 *            是否忽略大小写
	 * @param exactMatch
	 *            是否全匹配
	 * @param owner
	 *            拥有者
	 * @param includeSys
	 *            是否包括SYS用户的相关类型
	 * @param hideInvidual
	 *            是否隐藏查询条件中列出的类型
	 * @param currentPageIndex
	 *            当前页码
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	int getDbLinksCount(HttpSession session, String keyword, boolean ignoreCase, boolean exactMatch, String owner,
			boolean includeSys, boolean hideInvidual, int currentPageIndex);

	/**
	 * 创建数据库链接
	 * 
	 * @param session
	 * @param dbLink
	 *            数据库链接
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	DBLink createDbLink(HttpSession session, DBLink dbLink);

	/**
	 * 生成数据库链接DDL
	 * 
	 * @param session
	 * @param dbLink
	 *            数据库链接
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildDbLinkCreateDDL(HttpSession session, DBLink dbLink);

	/**
	 * 删除数据库链接
	 * 
	 * @param session
	 * @param dbLink
	 *            数据库链接
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void dropDbLink(HttpSession session, DBLink dbLink);

	/**
	 * 获取删除数据库链接DDL
	 * 
	 * @param session
	 * @param dbLink
	 *            数据库链接
	 * @return
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildDbLinkDropDDL(HttpSession session, DBLink dbLink);

	/**
	 * Builds the create DDL for several links in one string. Only DDL text comes back, and nothing
	 * runs, which is why this is annotated GET and not SET.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildDbLinkListCreateDDL(HttpSession session, List<DBLink> dbLinks);

	/**
	 * Drop DDL for the given links, returned as text only. The drop is not performed; dropDbLink
	 * is the SET call that changes the database.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildDbLinkListDropDDL(HttpSession session, List<DBLink> dbLinks);

	/**
	 * Overload keyed by a boolean instead of a list, so the server picks the links itself, and
	 * includePublic decides whether public links are included. Because of the overload, the async
	 * side needs the matching (session, boolean, callback) signature.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildDbLinkListCreateDDL(HttpSession session, boolean includePublic);

	/**
	 * Drop DDL counterpart of the boolean overload above, with includePublic applied the same way.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildDbLinkListDropDDL(HttpSession session, boolean includePublic);
}
