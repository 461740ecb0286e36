/*
 * Serves one client connection on its own thread. Each round reads a length-prefixed request into
 * a reused Buffer and picks a processor from the request type. It runs the processor, encodes the
 * response into the same buffer and writes it back. Receive or send failure, an encoding error or
 * the stop flag ends the loop, and afterHandler then closes the socket.
 */
package com.norrolix.agent.plugin.ap.handler;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.plugin.ap.command.CMD;
import com.norrolix.agent.plugin.ap.command.JEXE;
import com.norrolix.agent.plugin.ap.command.NULL;
import com.norrolix.common.log.Log;
import com.norrolix.common.util.buffer.Buffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 处理请求的线程
 *
 */
public class RequestHandler extends Handler {
	private Socket soc;
	private InputStream is;
	private OutputStream os;
	
	/**
	 * Incremented once both socket streams open and decremented when the handler closes the
	 * socket.
	 */
	public static final AtomicInteger COUNTER = new AtomicInteger(0);
	
	private static final int LOAD_CHUNK_SIZE = 8192;
	
	public RequestHandler( Socket soc, Log log ) throws IOException {
		super(log);
		
		// Failure to disable Nagle is ignored; the connection is still served.
		try {
			soc.setTcpNoDelay(true);
		} catch ( Exception e ) {			
		}
		
		this.soc = soc;
	}
	
	public void beforeHandler( ) {
		super.beforeHandler( );
		
		log.info("AP: connect from "+soc.getInetAddress().getHostAddress());
		
		try {
			is = soc.getInputStream();
			os = soc.getOutputStream();
			
			COUNTER.getAndIncrement();
		} catch ( Throwable t ) {			
			log.error( "AP: create socket stream fail!", t);
			// Setting stop makes doHandler skip its loop, so afterHandler closes the socket
			// straight away.
			stop = true;
		}		
	}
	
	public void afterHandler( ) {
		super.afterHandler( );
		
		log.info("AP: disconnect from "+soc.getInetAddress().getHostAddress());
		
		try {
			COUNTER.getAndDecrement();
			soc.close();
		} catch ( Throwable t ) {			
		} finally {
			soc = null;
		}
	}
	
	public void doHandler( ) {
		// 64 bytes matches the header size read first in recvReq.
		Buffer buffer = Buffer.allocate(Math.max(64, 64), true, 0);
		
		// The buffer is reused across requests and cleared after each response is sent.
		while ( !stop ) {
			if ( !recvReq(buffer) ) break;
			
			try {
				CMD.Processor<?,?> processor = getProcessor(buffer);
			
				try {
					processor.process( );		
				} catch ( AgentException e ) {
					processor.rsp.exception = e;
				} catch ( Throwable t ) {
					processor.rsp.exception = AgentException.AP_EXTERNAL_FAIL;
					log.error( AgentException.AP_EXTERNAL_FAIL.message, t );
				}
				
				processor.rsp.encode(buffer);			
			} catch ( Throwable t ) {
				// Failing to build a processor or encode the response ends the connection without
				// a reply.
				log.error( AgentException.SYSTEM_ERROR, t );	
				return;
			}
			
			if ( !sendRsp(buffer) ) break;
			
			buffer.clear(0);
		}
	}
	
	/**
	 * Reads the 64-byte header, decodes the body length from it, then loads the body in pieces of
	 * at most 8192 bytes. For example, a length of 20000 is read as 8192, 8192 and 3616. Any
	 * failure, such as the client disconnecting, returns false and ends the loop.
	 */
	private boolean recvReq( Buffer buffer ) {
		try {			
			//先收头部
			buffer.load(is, 64);			
			int msgLen = CMD.Req.decodeLength(buffer);
			
			//再收主体（分段接收，缓冲区随实际收到的数据增长）
			int remaining = msgLen;
			while ( remaining>0 ) {
				int len = Math.min(remaining, LOAD_CHUNK_SIZE);
				buffer.load(is, len);
				remaining -= len;
			}
			
			return true;
		} catch ( Throwable t ) {
			log.info( "AP: receive request fail!", t );
		}
		
		return false;
	}
	
	private boolean sendRsp( Buffer buffer ) {
		try {		
			buffer.flush(os);
			
			return true;
		} catch ( Throwable t ) {
			log.info( "AP: send response fail!", t );
		}
		
		return false;
	}
	
	private CMD.Processor<?,?> getProcessor( Buffer buffer ) {
		CMD.Processor<?,?> processor = null;
		
		// Type 1 selects JEXE; every other type falls back to the NULL processor.
		switch ( CMD.Req.decodeType(buffer) ) {
			case 1:
				processor = new JEXE.Processor(buffer);
				break;			
			default:
				processor = new NULL.Processor(buffer);
				break;
		}
		
		return processor;
	}
}
