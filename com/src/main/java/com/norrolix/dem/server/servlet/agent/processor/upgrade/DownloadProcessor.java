/*
 * Sends the agent file to the requesting agent. doProcess only resolves the file into respData,
 * and afterProcess then closes the session and copies the file's bytes into the HTTP response.
 */
package com.norrolix.dem.server.servlet.agent.processor.upgrade;

import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;
import com.norrolix.dem.server.util.PathUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadProcessor extends AbstractProcessor {
	
	private static int BUF_SIZE=32*1024;
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The File is stored in respData, and afterProcess casts it back, so it must stay a File.
		this.respData = FileUtil.getNewFile(PathUtil.getAgentFilePath());
		return true;
	};
	
	@Override
	protected void afterProcess(boolean successful,	HttpServletResponse response)throws IOException {
		// The session is closed before streaming begins, so the copy below does not use it.
		MiscUtil.close(session);
		byte[] buf=new byte[BUF_SIZE];
		int len;
		BufferedInputStream bis=null;
		BufferedOutputStream bos=null;
		try {
			bis = new BufferedInputStream(new FileInputStream((File) this.respData), BUF_SIZE);
			bos = new BufferedOutputStream(response.getOutputStream());
			// read returns -1 at end of file, so a 70 KB file is copied as chunks of 32, 32 and 6
			// KB.
			while ((len=bis.read(buf)) >= 0) {
				bos.write(buf,0,len);
			}
			bos.flush(); 
		} finally {
			// Both streams are closed in finally even if the copy fails; the successful flag is
			// never checked, so the copy is tried regardless.
			MiscUtil.close(bis);
			MiscUtil.close(bos);
		}
	}
}
