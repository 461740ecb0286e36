/*
 * Synchronous GWT RPC contract, served at ddfs, that returns the DdfsFile entries of a given
 * Database, either as a list or as a single DdfsFile. Both methods are GET operations in the
 * RESOURCE module under DEM_SESSION.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.DdfsFile;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * 该类定义了集群相关的服务接口
 */
@RemoteServiceRelativePath("ddfs")
public interface IDdfsService extends IRemoteService {

	@ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
	List<DdfsFile> getDdfsFiles(Database database);

	@ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
	DdfsFile getDdfsFileTree(Database database);
}
