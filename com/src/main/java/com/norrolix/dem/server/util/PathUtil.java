/*
 * Works out the server's file-system locations from the place its own classes were loaded.
 * getWebAppPath finds the web application root once and caches it in a static field. Every other
 * path method builds on that root, either directly or through another path method, by appending
 * the separator and a directory name held in DEM. The repository, resource, SSL and WEB-INF paths
 * therefore form one tree under the web app root. DEM's directory names are mutable static fields,
 * so each result reflects their values at the moment of the call. Resource package file paths join
 * a storage directory chosen by getResPkgStoragePath with the package id and name.
 */
package com.norrolix.dem.server.util;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;

public class PathUtil {
    
    /** the web application's path. */
    private static String WEB_APP_PATH = "";
    
    /**
     * Get the web application's path.
     * 
     * @return the path of the web application
     */
    public static String getWebAppPath() {
        // The lookup runs only while the cache is still empty, so the code-source inspection
        // normally happens once per class loader.
        if (StringUtil.isEmpty(WEB_APP_PATH)) {
            try {
                // Converting through toURI and new File(URI) turns the URL form into a platform
                // path, so escaped characters such as %20 come back as real characters.
                String path = new File(PathUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
                File file = FileUtil.getNewFile(path);
                // Classes loaded from a directory sit two levels below the root. For example,
                // /srv/app/WEB-INF/classes gives parent /srv/app/WEB-INF, and its parent /srv/app
                // becomes the root.
                if (file.isDirectory()) {// classes directory: <webapp>/WEB-INF/classes/
                    WEB_APP_PATH = file.getParentFile().getParent();
                } else {// jar file: <webapp>/WEB-INF/lib/xxx.jar
                    // Classes loaded from a jar sit three levels below the root. For example,
                    // /srv/app/WEB-INF/lib/x.jar steps up through lib and then WEB-INF to reach
                    // /srv/app.
                    WEB_APP_PATH = file.getParentFile().getParentFile().getParent();
                }
            } catch (Throwable e) {
                // Any failure lands here and becomes an unchecked exception with a fixed message,
                // leaving the cache empty so the next call tries again. Failures include a missing
                // code source or a location with too few parent directories, which makes a parent
                // lookup return null.
                throw new RuntimeException("failed to get the web app's path");
            }
            
        }
        return WEB_APP_PATH;
    }
    
    public static String getAgentPath() {
        // With root /srv/app and "/" as the separator, this yields /srv/app/dmagent.
        return new StringBuilder(getWebAppPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.AGENT_FILE_ROOT_PATH)
            .toString();
    }
    
    /**
     * Nests the repository directory under the agent directory, e.g. /srv/app/dmagent/repository,
     * which is separate from getRepoPath's /srv/app/repository.
     */
    public static String getAgentRepoPath() {
        return new StringBuilder(getAgentPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_FILE_ROOT_PATH)
            .toString();
    }
    
    /**
     * Common parent for most of the repository getters below, e.g. /srv/app/repository.
     */
    public static String getRepoPath() {
        return new StringBuilder(getWebAppPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_FILE_ROOT_PATH)
            .toString();
    }
    
    public static String getBatchRepoPath() {
        return new StringBuilder(getRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_BATCH_ROOT_PATH)
            .toString();
    }
    
    public static String getDashboardRepoPath() {
        return new StringBuilder(getRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_DASHBOARD_ROOT_PATH)
            .toString();
    }
    
    public static String getDeployRepoPath() {
        return new StringBuilder(getRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_DEPLOY_ROOT_PATH)
            .toString();
    }
    
    /**
     * Built on getDeployRepoPath rather than on the repository root, e.g.
     * /srv/app/repository/deploy/ssl.
     */
    public static String getDeploySslRepoPath() {
        return new StringBuilder(getDeployRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.DEPLOY_SSL_ROOT_PATH)
            .toString();
    }
    
    public static String getDeploy1RepoPath() {
        return new StringBuilder(getRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_DEPLOY1_ROOT_PATH)
            .toString();
    }
    
    /**
     * Shares the leaf name with the deploy SSL path but sits under deploy1, e.g.
     * /srv/app/repository/deploy1/ssl.
     */
    public static String getDeploy1SslRepoPath() {
        return new StringBuilder(getDeploy1RepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.DEPLOY1_SSL_ROOT_PATH)
            .toString();
    }
    
    public static String getResourceRepoPath() {
        return new StringBuilder(getRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_RESOURCE_ROOT_PATH)
            .toString();
    }
    
    /**
     * Nested inside the resource repository, e.g. /srv/app/repository/resource/dmasm.
     */
    public static String getDmaAsmRepoPath() {
        return new StringBuilder(getResourceRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.DMA_ASM_ROOT_PATH)
            .toString();
    }
    
    public static String getDmaMonitorRepoPath() {
        return new StringBuilder(getResourceRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.DMA_MONITOR_ROOT_PATH)
            .toString();
    }
    
    public static String getDteRepoPath() {
        return new StringBuilder(getRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_DTE_ROOT_PATH)
            .toString();
    }
    
    public static String getDtsRepoPath() {
        return new StringBuilder(getRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_DTS_ROOT_PATH)
            .toString();
    }
    
    public static String getDtsSslRepoPath() {
        return new StringBuilder(getDtsRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.DTS_SSL_ROOT_PATH)
            .toString();
    }
    
    public static String getInspectRepoPath() {
        return new StringBuilder(getRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_INSPECT_ROOT_PATH)
            .toString();
    }
    
    /**
     * A sibling of the inspect repository, not a child of it: /srv/app/repository/inspect_db.
     */
    public static String getInspectDbRepoPath() {
        return new StringBuilder(getRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_INSPECT_DB_ROOT_PATH)
            .toString();
    }
    
    public static String getManagerRepoPath() {
        return new StringBuilder(getRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_MANAGER_ROOT_PATH)
            .toString();
    }
    
    public static String getManagerSslRepoPath() {
        return new StringBuilder(getManagerRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.MANAGER_SSL_ROOT_PATH)
            .toString();
    }
    
    public static String getMonitorRepoPath() {
        return new StringBuilder(getRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_MONITOR_ROOT_PATH)
            .toString();
    }
    
    public static String getReplaceRepoPath() {
        return new StringBuilder(getRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_REPLACE_ROOT_PATH)
            .toString();
    }
    
    public static String getResourcePkgRepoPath() {
        return new StringBuilder(getRepoPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.REPO_RESOURCE_PKG_ROOT_PATH)
            .toString();
    }
    
    // DEM server resources path
    public static String getResPath() {
        // Root of the bundled server resources, e.g. /srv/app/resources; the resource getters
        // below hang off it.
        return new StringBuilder(getWebAppPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.RES_FILE_ROOT_PATH)
            .toString();
    }
    
    public static String getAwrResPath() {
        return new StringBuilder(getResPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.RES_AWR_ROOT_PATH)
            .toString();
    }
    
    public static String getAgentResPath() {
        return new StringBuilder(getResPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.RES_AGENT_ROOT_PATH)
            .toString();
    }
    
    public static String getDocumentResPath() {
        return new StringBuilder(getResPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.RES_DOCUMENT_ROOT_PATH)
            .toString();
    }
    
    public static String getDteResPath() {
        return new StringBuilder(getResPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.RES_DTE_ROOT_PATH)
            .toString();
    }
    
    public static String getDtsResPath() {
        return new StringBuilder(getResPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.RES_DTS_ROOT_PATH)
            .toString();
    }
    
    public static String getProductResPath() {
        return new StringBuilder(getResPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.RES_PRODUCT_ROOT_PATH)
            .toString();
    }
    
    public static String getWebInfPath() {
        return new StringBuilder(getWebAppPath()).append(SystemUtil.FILE_SEPARATOR)
            .append(DEM.WEBINF_FILE_ROOT_PATH)
            .toString();
    }
    
    public static String getResPkgFilePath(ResourcePkg resPkg) {
        // Id 1 is answered with the bundled agent archive. Its storage path is never looked at, so
        // no existence check is made for it.
        if (resPkg.getId() == 1l) {
            return getAgentFilePath();
        }
        // Other packages resolve to <storage>/<id>/<name>. For example, id 42, name pkg.zip and no
        // storage path give /srv/app/repository/resource_pkg/42/pkg.zip. The storage lookup may
        // throw before any path is built.
        return FileUtil.getNewFile(getResPkgStoragePath(resPkg.getStoragePath()),
                new StringBuilder().append(resPkg.getId())
                    .append(SystemUtil.FILE_SEPARATOR)
                    .append(resPkg.getName())
                    .toString())
            .getPath();
    }
    
    public static String getAgentFilePath() {
        // The file name is the agent directory name, a dash, a version and .zip, placed in the
        // agent resource directory, e.g. /srv/app/resources/dmagent/dmagent-7.0.3.zip.
        return FileUtil.getNewFile(getAgentResPath(),
                new StringBuilder(DEM.RES_AGENT_ROOT_PATH).append("-")
                    .append("7.0.3")
                    .append(".zip")
                    .toString())
            .getPath();
    }
    
    /**
     * <p>
     * 方法描述： 查找资源包存储路径
     * </p>
     * 
     * @param storagePath 存储路径，优先使用该路径
     * @return 存储路径，为空时使用默认的资源包仓库路径
     * @throws ShowableException 指定的存储路径不存在
     */
    public static String getResPkgStoragePath(String storagePath) {
        String path = StringUtil.trimToEmpty(storagePath);
        // An empty trimmed value selects the default package repository. That default is returned
        // without checking that it exists on disk.
        if (StringUtil.isEmpty(path)) {
            File file = FileUtil.getNewFile(getResourcePkgRepoPath());
            return file.getPath();
        }
        File file = FileUtil.getNewFile(path);
        // A caller-supplied directory must already exist. Otherwise a ShowableException is thrown,
        // whose message says the package storage path does not exist.
        if (!file.exists()) {
            throw new ShowableException("资源包存储路径不存在!");
        }
        return file.getPath();
    }
    
    public static void main(String[] args) {
        // When run outside a container, the code source is usually a build output directory or
        // jar, so the printed value is whatever lies two or three levels above it.
        System.out.println(PathUtil.getWebAppPath());
    }
}
