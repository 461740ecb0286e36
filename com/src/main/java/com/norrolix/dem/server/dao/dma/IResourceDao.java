/*
 * Looks up Resource records by an array of resource names.
 */
package com.norrolix.dem.server.dao.dma;

import com.norrolix.dem.client.model.dma.Resource;

import java.util.List;

public interface IResourceDao {
    /**
     * 根据资源名获取该资源
     * @param names
     * @return
     */
    List<Resource> getResources(String[] names);
}
