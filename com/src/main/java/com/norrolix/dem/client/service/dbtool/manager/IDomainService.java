package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT RPC path "domain". Paging here is offset plus limit, unlike the page index used by
 * IDBLinkService.
 */
@RemoteServiceRelativePath("domain")
public interface IDomainService extends IRemoteService {

    /**
     * 获取域列表
     *
     * @param session
     * @param schema  域的所属方案
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<Domain> getDomains(HttpSession session, Schema schema);

    /**
     * 通过搜索条件获取域列表
     *
     * @param session
     * @param keyword            搜索关键字
     * @param ignoreCase         是否忽略大小写
     * @param exactMatch         是否全匹配
     * @param owner              拥有者
     * @param includeSys         是否包括SYS用户的相关类型
     * @param hideInvidual       是否隐藏查询条件中列出的类型
     * @param offset 当前页中开始项的偏移量
     * @param limit              分页大小
     * @param orderByItem        排序项
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<Domain> getDomains(HttpSession session, String keyword, boolean ignoreCase, boolean exactMatch, String owner,
            boolean includeSys, boolean hideInvidual, long offset, long limit, OrderByObject orderByItem);

    /**
     * 获取符合条件的域数量
     *
     * @param session
     * @param keyword            搜索关键字
     * @param ignoreCase         是否忽略大小写
     * @param exactMatch         是否全匹配
     * @param owner              拥有者
     * @param includeSys         是否包括SYS用户的相关类型
     * @param hideInvidual       是否隐藏查询条件中列出的类型
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    long getDomainsCount(HttpSession session, String keyword, boolean ignoreCase, boolean exactMatch, String owner,
            boolean includeSys, boolean hideInvidual);

    /**
     * 创建域
     *
     * @param session
     * @param domain  域
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    Domain createDomain(HttpSession session, Domain domain);

    /**
     * 生成创建域语句
     *
     * @param session
     * @param domain  域
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildDomainCreateDDL(HttpSession session, Domain domain);

    /**
     * 创建删除域语句
     *
     * @param session
     * @param domain  域
     * @param cascade 是否级联删除
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildDomainDropDDL(HttpSession session, Domain domain, boolean cascade);

    /**
     * Create DDL for the listed domains in one string. The parameter is named Domains in capitals;
     * this does not affect the RPC.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildDomainListCreateDDL(HttpSession session, List<Domain> Domains);

    /**
     * cascade applies to every domain in the list. The text is only built, never run.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildDomainListDropDDL(HttpSession session, List<Domain> domains, boolean cascade);

    /**
     * 删除域
     *
     * @param session
     * @param domain  要删除的域
     * @param cascade 是否级联删除
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    void dropDomain(HttpSession session, Domain domain, boolean cascade);

    /**
     * Schema overload: the domains are taken from the given schema instead of being passed in.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    public String buildDomainListCreateDDL(HttpSession session, Schema schema);

    /**
     * Schema-wide drop DDL, with one cascade flag applied to the whole output.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    public String buildDomainListDropDDL(HttpSession session, Schema schema, boolean cascade);
}
