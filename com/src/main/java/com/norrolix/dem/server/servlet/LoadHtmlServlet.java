/*
 * Serves an HTML file from the web application directory to a GET request. It does so only when
 * the request's token matches LoadHtml.getToken for the same filePath and fileName and the
 * resolved file lies inside the repository directory. Missing parameters, a token mismatch, an
 * unresolvable path or an absent file are logged and answered with a fixed error page, while a
 * path outside the repository raises a ServletException. The file is copied to the response in
 * chunks the size of the response buffer.
 */
package com.norrolix.dem.server.servlet;

import com.norrolix.common.gwt.fileload.LoadHtml;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.util.PathUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取html的GWT Servlet。
 */
public class LoadHtmlServlet extends BaseServlet {
	
	public static final String URL = "/loadHtml";
	
	public static final String REQ_PARAM_FILE_PATH = "filePath"; // 获取文件的相对路径
	public static final String REQ_PARAM_FILE_NAME = "fileName";
	public static final String REQ_PARAM_TOKEN = "token";
	
	private static final long serialVersionUID = 7184986715438618679L;
	
	/**
	 * This is only a request; the container may choose a larger buffer, which is why the copy loop
	 * reads the actual size back.
	 */
	private static final int BUF_SIZE = 32 * 1024; // 32K

	private Log log = LogFactory.getLog( LoadHtmlServlet.class );
	
	@Override
	protected void doGet( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException {
		// 指定编码为utf-8
		req.setCharacterEncoding( "utf-8" );
		resp.setCharacterEncoding( "utf-8" );

		setAuditUserObjBySession( req ); // 用于记录用户操作的审计信息
		

		String filePath = StringUtil.trimToEmpty( req.getParameter( REQ_PARAM_FILE_PATH ) );
		String fileName = StringUtil.trimToEmpty( req.getParameter( REQ_PARAM_FILE_NAME ) );
		String token = StringUtil.trimToEmpty( req.getParameter( REQ_PARAM_TOKEN ) );
		
		if ( StringUtil.isEmpty( filePath ) ) {
			log.error( "The loadHtml's filePath is empty!" );
			sendErrorPage( resp );
			return;
		}
		if ( StringUtil.isEmpty( fileName ) ) {
			log.error( "The loadHtml's fileName is empty!" );
			sendErrorPage( resp );
			return;
		}
		if ( StringUtil.isEmpty( token ) ) {
			log.error( "The loadHtml's token is empty!" );
			sendErrorPage( resp );
			return;
		}
		
		// The token is recomputed from both parameters, so changing either the path or the name
		// without a matching token is refused.
		String newToken = LoadHtml.getToken( filePath, fileName );
		if ( !token.equals( newToken ) ) {
			log.error( new StringBuilder( "The loadHtml's token (" ).append( token ).append( "," ).append( filePath ).append( "," ).append( fileName ).append( ") is illegal!" ).toString() );
			sendErrorPage( resp );
			return;
		}
		
		// Both the repository and the requested file are canonicalised, so ".." segments and
		// symbolic links are resolved before the prefix comparison.
		File repositoryDir = new File( PathUtil.getRepoPath() ).getCanonicalFile();
		File file = null;
		try {
			file = new File( new StringBuilder( String.valueOf( PathUtil.getWebAppPath() ) ).append( "/" ).append( filePath ).append( "/" ).append( fileName ).toString() ).getCanonicalFile();
		} catch(Throwable e) {
			log.error( "Failed to get the file's path", e );
			sendErrorPage( resp );
			return;
		}
		// Appending the separator makes repository "/data/repo" accept "/data/repo/a.html" but
		// reject "/data/repo2/a.html" and the repository directory itself.
		if ( !file.getPath().startsWith( repositoryDir.getPath() + File.separator ) ) {
			throw new ServletException( new StringBuilder("the file's path(").append( file.getPath() ).append( ") is illegal!" ).toString() ); 
		}
		
		// A directory or a missing path fails isFile/exists and gets the error page instead of
		// content.
		if ( file != null && file.exists() && file.isFile() ) {
			resp.setBufferSize( BUF_SIZE );
			resp.setContentType( "text/html" );

			// Add the file to the response
			resp.addHeader( "Content-Length", Long.toString( file.length() ) );
			int readBytes = 0;
			// Uses the buffer size the container actually granted, which may exceed BUF_SIZE.
			int bufSize = resp.getBufferSize();
			byte[] buffer = new byte[ bufSize ];
			BufferedInputStream bis = new BufferedInputStream( new FileInputStream( file ), bufSize );
			BufferedOutputStream bos = new BufferedOutputStream( resp.getOutputStream() );
			// read returns -1 only at end of stream, so the loop copies every byte.
			while ( ( readBytes = bis.read( buffer, 0, bufSize ) ) >= 0 ) {
				bos.write( buffer, 0, readBytes );
			}
			MiscUtil.close( bis );
			bos.flush();
			MiscUtil.close( bos );
		} else {
			log.error( new StringBuilder( "File " ).append( "\"" ).append( fileName ).append( "\" is not a file or not exists!" ).toString() );
			sendErrorPage( resp );
			return;
		}
	}
	
	private void sendErrorPage( HttpServletResponse resp ) throws IOException {
		// The message is in Chinese, and each Chinese character takes three bytes in UTF-8, so the
		// content length uses the encoded byte count rather than the String length.
		String errorPage = "<p style=\"margin-left: 20px; color: #B85450\">获取文件失败，错误原因请查看dem后台日志</p>";
		byte[] errorMsg = errorPage.getBytes( "utf-8" );
		resp.setContentType( "text/html" );
		resp.setContentLength( errorMsg.length );
		OutputStream os = resp.getOutputStream();
		os.write( errorMsg );
		os.flush();
		MiscUtil.close( os );
	}
	
	@Override
	public void noticeSetAuditInfo() {
		// No need to notice now
	}
}
