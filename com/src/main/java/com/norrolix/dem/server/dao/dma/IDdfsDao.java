/*
 * Returns DdfsFile entries as a list, or a single DdfsFile from getDdfsFileTree.
 */
package com.norrolix.dem.server.dao.dma;

import com.norrolix.dem.client.model.dma.DdfsFile;

import java.util.List;

public interface IDdfsDao {

    public List<DdfsFile> getDdfsFiles();

    public DdfsFile getDdfsFileTree();
}
