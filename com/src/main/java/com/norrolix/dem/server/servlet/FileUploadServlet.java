/*
 * Accepts one multipart file upload for a DEM module and writes it into a per-request directory on
 * the server, optionally unzipping it there. doPost wraps the work so that any failure is logged
 * and turned into a ServletException, and the DEM session is closed either way. doPostInnner
 * validates the module and decrypted identity parameters, extracts the single uploaded item and
 * passes both to uploadFile. The target directory is the module's upload path joined with the
 * identity, and because UploadReqParams.clear defaults to true, any existing contents are removed
 * before the new file is written.
 */
package com.norrolix.dem.server.servlet;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.server.dao.dma.IResourcePkgDao;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 文件上传Servlet。
 */
@SuppressWarnings("deprecation")
public class FileUploadServlet extends BaseServlet {

	private static final long serialVersionUID = -5154942583003459270L;
	
	private static final Log log = LogFactory.getLog(FileUploadServlet.class);
	
	/**
	 * 上传文件限制大小（超出指定大小不能上传）
	 */
	public static final long UPLOAD_FILE_SIZE_LIMIT = 10*1024*1024*1024L; // 单位byte
	
	/**
	 * 上传的文件数量
	 */
	public static final long UPLOAD_FILE_COUNT_LIMIT = 20L; // 单位个
	
	@SuppressWarnings("unused")
	@Override
	public void doPost(final HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		setAuditUserObjBySession( request );
		// The session is local to this call, so concurrent requests on the same servlet instance
		// each keep their own session.
		DEMSession session = null;
		// Every Throwable, validation failures from getUploadReqParams included, is logged with
		// its cause and replaced by one generic ServletException, so the client never receives the
		// specific reason.
		try {
			session = getDEMSession();
			doPostInnner( request, response );			
		} catch(Throwable e) {
			log.error( e.getMessage(), e );
			throw new ServletException( "failed to upload file!" );
		} finally {
			MiscUtil.close( session );
		}
	}

	private void doPostInnner(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The request encoding has to be set before the first getParameter call in
		// getUploadReqParams; per the servlet API a later call no longer changes how parameters
		// are decoded.
		response.setContentType( "text/html;charset=UTF-8" );
        request.setCharacterEncoding( "UTF-8" );
        
        UploadReqParams reqParams = getUploadReqParams( request );
		FileItem fileItem = getFileItem( request );
		uploadFile( response, fileItem, reqParams );

	}
	
	/**
	 * Trims each parameter and treats a missing one as empty; uncompress is true only for the text
	 * "true" in any case, so an absent value means false.
	 */
	private UploadReqParams getUploadReqParams( HttpServletRequest request ) throws ServletException {
		UploadReqParams reqParams = new UploadReqParams();
		String module = StringUtil.trimToEmpty( request.getParameter( "module" ) );
		String identity = StringUtil.trimToEmpty( request.getParameter( "identity" ) );
		// Decryption comes before every check below, so the empty, relative-path and numeric
		// checks all apply to the decrypted value.
		identity = CryptFieldModel.decrypt( identity );
		boolean uncompress = Boolean.parseBoolean( StringUtil.trimToEmpty( request.getParameter( "uncompress" ) ) );
		
		DemModule demModule = DemModule.valueOf( module );
		if ( demModule == null ) {
			throw new ServletException( new StringBuilder("module(").append( module ).append( ") is illegal!" ).toString() );
		}
		if ( StringUtil.isEmpty( identity ) ) {
			throw new ServletException( new StringBuilder("identity(").append( identity ).append( ") is empty!" ).toString() );
		}
		
		// Rejecting relative segments here keeps identity from leading out of the module upload
		// path when getUploadDirPath joins the two.
		if ( StringUtil.isRelativePath( identity ) ) {
			throw new ServletException( new StringBuilder("identity(").append( identity ).append( ") contains relative path!" ).toString() );
		}

		// For RESOURCE_PKG the identity must be a numeric id with no stored ResourcePkg yet; for
		// example "42" passes only when getResourcePkgById(42) returns null, so uploads go only to
		// packages not yet created.
		switch ( demModule ) {
		case RESOURCE_PKG:
			if ( !StringUtil.isLong( identity ) ) {
				throw new ServletException( new StringBuilder("identity(").append( identity ).append( ") is illegal!" ).toString() ); 
			}
			IResourcePkgDao resourcePkgDao = DaoFactory.getDao( IResourcePkgDao.class );
			ResourcePkg resourcePkg = resourcePkgDao.getResourcePkgById( Long.valueOf( identity ) );
			if ( resourcePkg != null ) {
				throw new ServletException( new StringBuilder("identity(").append( identity ).append( ") is illegal!" ).toString() ); 
			}
			break;
		// Other modules accept any identity that passed the general checks above.
		default:
		}
		
		reqParams.module = demModule;
		reqParams.identity = identity;
		reqParams.uncompress = uncompress;
		
		return reqParams;
	}
	
	/**
	 * Caps the request at 20 parts and each file at 10*1024*1024*1024 = 10,737,418,240 bytes. A
	 * non-multipart request leaves the list empty and fails below.
	 */
	private FileItem getFileItem( HttpServletRequest request ) throws Exception {
		List<FileItem> fileItemList = new ArrayList<FileItem>();
		ServletFileUpload servletFileUpload = new ServletFileUpload( new DiskFileItemFactory() );
		servletFileUpload.setFileCountMax( UPLOAD_FILE_COUNT_LIMIT );
		servletFileUpload.setFileSizeMax( UPLOAD_FILE_SIZE_LIMIT );
		if ( ServletFileUpload.isMultipartContent( request ) ) {
			List<FileItem> tmpItemList = servletFileUpload.parseRequest( request );
			if ( tmpItemList != null ) {
				for ( FileItem tmpItem : tmpItemList ) {
					fileItemList.add( tmpItem );
				}
			}
		}
		if ( fileItemList.size() == 0 ) {
			throw new ServletException( "failed to get upload file item!" );
		}
		
		// parseRequest returns plain form fields as items too, so a multipart body with one file
		// plus any extra field is rejected here.
		if ( fileItemList.size() > 1 ) {
			throw new ServletException( "olny one file can be uploaded!" );
		}
		
		return fileItemList.get( 0 );
	}
	
	/**
	 * Resolves the target directory, validates the client-supplied file name and writes the item,
	 * then unzips it when uncompress was requested.
	 */
	private void uploadFile( HttpServletResponse response, FileItem fileItem, UploadReqParams reqParams ) throws Exception {
		File uploadDirFile = FileUtil.getNewFile( getUploadDirPath( reqParams ) );
		String fileName = StringUtil.trimToEmpty( fileItem.getName() );
		if ( StringUtil.isRelativePath( fileName ) ) {
			throw new ServletException( new StringBuilder("file name(").append( fileName ).append( ") contains relative path!" ).toString() ); 
		}
		File file = FileUtil.getNewFile( uploadDirFile, fileName );
		// A second containment check, run after the file name is joined to the already checked
		// directory.
		if ( !file.getPath().startsWith( uploadDirFile.getPath() ) ) {
			throw new ServletException( new StringBuilder("upload file's path(").append( file.getPath() ).append( ") is illegal!" ).toString() ); 
		}
		
		// A new directory is simply created; an existing one is emptied of files and
		// subdirectories when clear is set, removing leftovers and earlier unzipped content.
		if ( !uploadDirFile.exists() ) {
			uploadDirFile.mkdirs();
		} else {
			if ( reqParams.clear ) {
				for ( File tmpFile : uploadDirFile.listFiles() ) {
					FileUtil.delete( tmpFile );
				}
			}
		}
		// Writing only after the clearing loop keeps the new file from being deleted with the old
		// contents.
		fileItem.write( file );
		
		if ( reqParams.uncompress ) { // 解压缩zip文件
			// Extracts into the archive's own directory, so the unpacked entries sit next to the
			// uploaded zip.
			ZipUtil.unZip( file.getParent(), file.getPath(), true, true );
		}
	}
		
	/**
	 * RESOURCE_PKG takes its root from the configured storage path; any other module gets the
	 * repository path plus its lowercase name, for example a module named FOO maps to the
	 * repository's "foo" subdirectory.
	 */
	private String getModuleUploadPath( DemModule module ) throws ServletException {
		String moduleUploadPath = "";
		
		switch ( module ) {
		case RESOURCE_PKG: // 资源包上传路径从配置中读取
			moduleUploadPath = FileUtil.getNewFile( PathUtil.getResPkgStoragePath( DEM.config.resource_package_storage_path.value ) ).getPath();
			break;
		default:
			moduleUploadPath = FileUtil.getNewFile( PathUtil.getRepoPath(), module.toString().toLowerCase() ).getPath();
		}
		
		if ( StringUtil.isEmpty( moduleUploadPath ) ) {
			throw new ServletException( "failed to get module upload path!" );
		}
		
		return moduleUploadPath;
	}
	
	/**
	 * Joins the module path and identity; for example module path "/data/res" and identity "42"
	 * give "/data/res/42". The result must still begin with the module path as a plain string
	 * prefix.
	 */
	private String getUploadDirPath( UploadReqParams reqParams ) throws ServletException {
		String moduleUploadPath = getModuleUploadPath( reqParams.module );
		
		String uploadDirPath = FileUtil.getNewFile( moduleUploadPath, reqParams.identity ).getPath();
		if ( !uploadDirPath.startsWith( moduleUploadPath ) ) {
			throw new ServletException( new StringBuilder("upload directory path(").append( uploadDirPath ).append( ") is illegal!" ).toString() ); 
		}
		
		return uploadDirPath;
	}
	

	/**
	 * Reports this servlet as a SET (write) operation to BaseServlet.
	 */
	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}
	
	/**
	 * 上传请求参数
	 */
	class UploadReqParams implements Serializable {
		private static final long serialVersionUID = 4255359474538928191L;
		public DemModule module;
		public String identity; // 模块上传路径下的目标目录名称
		public boolean uncompress;
		public boolean clear = true; // 是否清空已有的上传文件目录
	}

	@Override
	public void noticeSetAuditInfo() {
		// No need to notice now
	}
}
