/*
 * Callback-style counterpart of IDmAsmService for GWT client code. Each method has the same name
 * and parameter types as its synchronous twin, plus a trailing AsyncCallback. It returns at once
 * and later delivers the server's result or failure to that callback. Methods that are void on the
 * server take AsyncCallback<Void>, whose success value is null.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.dem.client.model.dma.AsmObj;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.dmasm.ASMDisk;
import com.norrolix.dmasm.ASMDiskGroup;
import com.norrolix.dmasm.ASMFile;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;
import java.util.Map;

public interface IDmAsmServiceAsync extends IRemoteServiceAsync {
    /**
     * login returns before the server answers, so code that needs its String result must run in
     * the callback's onSuccess rather than after this call.
     */
    void login(String ip, int port, String user, String password, AsyncCallback<String> async);

    void getAsmDiskGroups(String asmKey, AsyncCallback<List<AsmObj>> async);

    void addDiskToDiskGroup(String asmKey, String diskGroup, String disk,
                            AsyncCallback<Void> async);

    void createAsmDir(String asmKey, String name, AsyncCallback<Void> async);

    void createAsmFile(String asmKey, String name, long size, AsyncCallback<Void> async);

    void createDiskGroup(String asmKey, String groupName, String diskNames, AsyncCallback<Void> async);

    void deleteAsmObj(String asmKey, AsmObj obj, AsyncCallback<Void> async);

    void downloadAsmFile(String asmKey, AsmObj file, AsyncCallback<Void> callback);

    void getAsmDiskByGroup(String asmKey, ASMDiskGroup group, AsyncCallback<List<ASMDisk>> async);

    void getFiles(String asmKey, String path, AsyncCallback<Map<ASMFile, AsmObj[]>> async);

    void getNoUsedDisks(String asmKey, String dcrDisk, AsyncCallback<List<String>> async);

    void extendFile(String asmKey, String fullName, long appendSize, long eachSize,
                    long bufferSize, AsyncCallback<Void> async);

    /**
     * The last String before the sizes is named session in the synchronous interface and asmKey
     * here. GWT pairs the two methods by name and parameter types only, so both refer to the same
     * argument.
     */
    void truncFile(String asmKey, String fullName, long fileSize, long bufferSize,
                   AsyncCallback<Void> async);

    void close(String asmKey, AsyncCallback<Void> async);

    void deleteUploadFile(String dir, String file, String beginTime, AsyncCallback<Void> callback);

    void searchFiles(String asmKey, String path, String diskGroupPath, AsyncCallback<List<AsmObj>> callback);

    void reLogin(String asmKey, String ip, int port, String user, String password, AsyncCallback<Void> callback);
}
