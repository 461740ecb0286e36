/*
 * Callback form of IDdfsService: each call returns at once and later delivers the file list or the
 * single DdfsFile to its AsyncCallback.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.DdfsFile;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IDdfsServiceAsync extends IRemoteServiceAsync {

	void getDdfsFiles(Database database, AsyncCallback<List<DdfsFile>> callback);

	void getDdfsFileTree(Database database, AsyncCallback<DdfsFile> callback);

}
