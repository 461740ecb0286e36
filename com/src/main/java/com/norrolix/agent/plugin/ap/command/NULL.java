/*
 * Defines a command with no body. Its request carries only the header with type TYPE_NULL, and its
 * processor always answers with the AP_INVALID_PARAM error.
 */
package com.norrolix.agent.plugin.ap.command;

import com.norrolix.agent.AgentException;
import com.norrolix.common.util.buffer.Buffer;

/**
 * 不做任何事
 */
public class NULL {

	public static class Req extends CMD.Req {

		public Req() {
			super(CMD.TYPE_NULL);
		}

		@Override
		public void doEncode(Buffer buffer) {
			super.doEncode(buffer);
		}

		@Override
		public void doDecode(Buffer buffer) {
			super.doDecode(buffer);
		}
	}

	public static class Rsp extends CMD.Rsp {

		public Rsp(Req req) {
			super(req);
		}

		@Override
		public void doEncode(Buffer buffer) {
			super.doEncode(buffer);
		}

		@Override
		public void doDecode(Buffer buffer) {
			super.doDecode(buffer);
		}
	}

	public static class Processor extends CMD.Processor<Req, Rsp> {
		public Processor(Buffer buffer) {
			req = new Req();
			req.decode(buffer);
			rsp = new Rsp(req);
		}

		@Override
		public void process() throws Exception {
			// The response then encodes this exception's code and message in its header and body.
			rsp.exception = AgentException.AP_INVALID_PARAM;
		}
	}
}
