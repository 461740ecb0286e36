/*
 * Screens each request by servlet path and Referer header. Accepted requests continue down the
 * filter chain, and all others are forwarded to /error.jsp. Log, upload, download, dmagent and
 * repository-file directories are always refused, while /resources/dmagent and /resources/document
 * pass freely. The fileUpload, loadHtml and fileDownload endpoints need a session user and a
 * Referer, and other dotted paths that are not .jsp or .html need a Referer.
 */
package com.norrolix.dem.server.filter;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class UrlFilter implements Filter {

	public void destroy() {

	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain filterChain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest)req;
		String servletPath = request.getServletPath();
		String referer = StringUtil.trimToEmpty(request.getHeader("Referer"));
		
		boolean valid = true;
		// A path flagged here stays rejected, because no later branch sets valid back to true.
		if(StringUtil.isRelativePath(servletPath)) {
			valid = false;
		}
		if(servletPath.startsWith("/log/") ||
				servletPath.startsWith("/upload/") ||
				servletPath.startsWith("/download/") ||
				servletPath.startsWith("/dmagent/") ||
				servletPath.startsWith("/" + DEM.REPO_FILE_ROOT_PATH + "/")) {
			valid = false;
		} else if(servletPath.startsWith("/resources/dmagent") || 
				servletPath.startsWith("/resources/document")) {
			//允许项目外资源被引用，也可以说这种引用合法
		} else if(servletPath.endsWith("/fileUpload") || 
				servletPath.endsWith("/loadHtml") ||
				servletPath.endsWith("/fileDownload")) {
			Object obj = request.getSession().getAttribute("USER-ID");
			String userId = StringUtil.trimToEmpty(obj == null ? "" : obj.toString());
			if(StringUtil.isEmpty(userId)) {
				// In TOOL run mode, fileDownload is exempt from the user check, but the Referer
				// check below still applies.
				if(!(servletPath.endsWith("/fileDownload") && DEM.RUN_MODE == RunMode.TOOL)) {
					valid = false;
				}
			}
			if(StringUtil.isEmpty(referer)) {
				valid = false;
			}
		} else if(servletPath.indexOf('.') != -1 && !servletPath.endsWith(".jsp") && 
				!servletPath.endsWith(".html") && StringUtil.isEmpty(referer)) {
			valid = false;
		}
		if(valid) {
			filterChain.doFilter(req, resp);
		} else {
			request.getRequestDispatcher("/error.jsp").forward(req, resp);
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {

	}

}
