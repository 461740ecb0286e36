/*
 * Declares the GWT RPC contract for an ASM storage service, served at the path "dmasm" relative to
 * the GWT module base URL. It covers logging in, listing disk groups, disks and files, creating
 * groups, files and directories, adding disks, resizing, deleting and downloading objects, and
 * closing the connection. GWT client code calls it through IDmAsmServiceAsync. Most operations
 * take a String named asmKey as their first argument.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.dem.client.model.dma.AsmObj;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dmasm.ASMDisk;
import com.norrolix.dmasm.ASMDiskGroup;
import com.norrolix.dmasm.ASMFile;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;
import java.util.Map;

/**
 * The servlet on the server must be mapped to this path under the module base URL, or calls from
 * the async proxy will not reach an implementation.
 */
@RemoteServiceRelativePath("dmasm")
public interface IDmAsmService extends IRemoteService {
    /**
     * login and reLogin are the only methods here that receive host, port and credentials; login
     * returns a String and, unlike reLogin, takes no asmKey.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    String login(String ip, int port, String user, String password);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<AsmObj> getAsmDiskGroups(String asmKey);

    /**
     * The group is sent as a whole ASMDiskGroup object rather than a name. Like every parameter
     * and return type in this contract, it crosses the wire through GWT serialization and must be
     * serializable by GWT.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<ASMDisk> getAsmDiskByGroup(String asmKey, ASMDiskGroup group);

    /**
     * The result maps each ASMFile key to an array of AsmObj values for the given path. Both types
     * must survive GWT serialization as a map key and as array elements.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Map<ASMFile, AsmObj[]> getFiles(String asmKey, String path);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void createDiskGroup(String asmKey, String groupName, String diskNames);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<String> getNoUsedDisks(String asmKey, String dcrDisk);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void createAsmFile(String asmKey, String name, long size);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void createAsmDir(String asmKey, String name);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void deleteAsmObj(String asmKey, AsmObj obj);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void addDiskToDiskGroup(String asmKey, String diskGroup, String disk);

    /**
     * appendSize, eachSize and bufferSize are plain longs with no unit or range fixed by this
     * contract, so the client and the implementation have to agree on them.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void extendFile(String asmKey, String fullName, long appendSize,
                    long eachSize, long bufferSize);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void truncFile(String session, String fullName, long fileSize, long bufferSize);

    /**
     * This method is tagged GET but returns void, so no file content comes back through the RPC
     * result.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    void downloadAsmFile(String asmKey, AsmObj obj);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void close(String asmKey);

    /**
     * Unlike the calls around it, this method takes no asmKey, only the dir, file and beginTime
     * strings.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void deleteUploadFile(String dir, String file, String beginTime);

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<AsmObj> searchFiles(String asmKey, String path, String diskGroupPath);

    /**
     * This method returns void, so unlike login it hands the caller no new String; the caller
     * keeps the asmKey it passed in.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void reLogin(String asmKey, String ip, int port, String user, String pwd);
}
