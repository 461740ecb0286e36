package com.norrolix.dem.server.dao.dma;

import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.client.model.dma.filter.ResourcePkgFilter;

import java.util.List;

/**
 * 巡检包dao
 * */
public interface IResourcePkgDao {
    /**
     * 创建资源包
     * @param p
     */
    long createResourcePkg(ResourcePkg p);

    /**
     * 修改资源包
     * @param p
     */
    void modifyResourcePkg(ResourcePkg p);

    /**
     * 删除资源包
     * @param id
     */
    void deleteResourcePkg(long id);

    /**
     * 根据ID获取资源包
     * @param id
     * @return
     */
    ResourcePkg getResourcePkgById(long id);

    /**
     * 获取资源包计数
     * @param filters
     * @return
     */
    long getResourcePkgCount(List<ResourcePkgFilter> filters);

    /**
     * 获取资源包列表
     * @param filters
     * @param offset
     * @param row
     * @return
     */
    List<ResourcePkg> getResourcePkgs(List<ResourcePkgFilter> filters, long offset, long row);

    /**
     * 批量删除资源包列表
     * @param ids
     */
    void deleteResourcePkgs(List<Long> ids);

    /**
     * Variant of modifyResourcePkg; the flag tells whether the package's identifying data is also
     * updated.
     */
    void modifyResourcePkg(ResourcePkg resourcePkg, boolean isUpdateIden);

    /**
     * 获取资源包列表
     * @param filters
     * @param begin
     * @param limit
     * @param enable true表示启用资源包,false表示获取所有包
     * @return
     */
    List<ResourcePkg> getResourcePkgs(List<ResourcePkgFilter> filters, long begin, long limit, boolean enable);

    /**
     * Loads a package by id; the flag matches the one given to the modify variant.
     */
    ResourcePkg getResourcePkgById(long resPkgId, boolean isUpdateIden);
}
