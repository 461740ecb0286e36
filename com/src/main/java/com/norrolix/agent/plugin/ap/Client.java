/*
 * Load-test client for the AP listener. run opens a new socket per iteration and sends a JEXE
 * request that calls funcName from funcLocate with two int arguments of 1 and an int return type.
 * It then prints the returned value or the error message. access does one request/response
 * exchange over the current streams, so it can only work after run has set soc, sos and sis.
 */
package com.norrolix.agent.plugin.ap;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.plugin.ap.command.CMD;
import com.norrolix.agent.plugin.ap.command.JEXE;
import com.norrolix.common.util.buffer.Buffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class Client implements Runnable {

	private Socket soc = null;
	private OutputStream sos = null;
	private InputStream sis = null;

	private String host;
	private int port;
	private String funcLocate;
	private String funcName;

	private int count;

	private Buffer buffer = Buffer.allocate(Math.max(64, CMD.Rsp.HEAD_LEN), true, 0);
	public Client(String host, int port, String funcLocate, String funcName, int count) {
		this.host = host;
		this.port = port;
		this.funcLocate = funcLocate;
		this.funcName = funcName;
		this.count = count;
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		for (int i = 0; i < count; i++) {
			System.out.print(i+"...");
			try {
				this.soc = new Socket(host, port);
				this.sos = soc.getOutputStream();
				this.sis = soc.getInputStream();
				JEXE.Req req = new JEXE.Req();
				req.charset = CMD.CHARSET_GBK;
				req.funcLocate = this.funcLocate;
				req.funcName = this.funcName;
				req.retDataType = CMD.DT_INT;
				req.isSc = false;
				req.args = new JEXE.Arg[] {new JEXE.Arg(CMD.DT_INT, CMD.OT_IN, 1), new JEXE.Arg(CMD.DT_INT, CMD.OT_IN, 1)};
				JEXE.Rsp rsp = new JEXE.Rsp(req);
				access(req, rsp);
				System.out.println(rsp.data);
			} catch (Exception e) {
				System.err.println(e.getMessage());
			} finally {
				// Errors on close are ignored so that one failed iteration does not stop the loop.
				try {soc.close();}catch(Exception e){}
			}
		}
		System.out.println("escape: "+(System.currentTimeMillis()-start));
	}

	public void access(CMD.Req req, CMD.Rsp rsp) {
		try {
			buffer.clear(0);
			req.encode(buffer);
			buffer.flush(sos);
			buffer.clear(0);
			// The 64-byte header is read first because the body length is only known from its
			// length field.
			buffer.load(sis, CMD.Rsp.HEAD_LEN);
			int len = CMD.Rsp.decodeLength(buffer);
			if (len > 0) {
				buffer.load(sis, len);
			}
			rsp.decode(buffer);
			if (rsp.exception != null) {
				rsp.exception.throwException();
			}
		} catch (AgentException e) {
			throw e;
		} catch (IOException e) {
			AgentException.AP_COMM_ERROR.throwException(e);
		} catch (Throwable e) {
			AgentException.SYSTEM_ERROR.throwException();
		}
	}
}
