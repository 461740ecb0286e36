/*
 * Stand-in for the SmartGWT server edition's messaging servlet (com.isomorphic.*), which no registry
 * serves. GET ?channels=a,b&since=n answers {"seq": last number, "messages": [{"channel", "data"}]}
 * with the messages after n on those channels, waiting up to 25 s for one; since=-1 (or none) gives
 * only the current number, from which the page then polls.
 */
package com.isomorphic.messaging;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MessagingServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final long WAIT_MILLIS = 25000;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		ISCMessageDispatcher dispatcher = ISCMessageDispatcher.instance();
		String channels = req.getParameter("channels");
		String since = req.getParameter("since");
		long from = since == null || since.isEmpty() ? -1 : Long.parseLong(since);
		JsonObject answer = new JsonObject();
		JsonArray list = new JsonArray();
		long seq = dispatcher.lastSeq();
		if (from >= 0 && channels != null && !channels.isEmpty()) {
			try {
				List<ISCMessage> found = dispatcher.poll(Arrays.asList(channels.split(",")), from, WAIT_MILLIS);
				for (ISCMessage m : found) {
					JsonObject o = new JsonObject();
					o.addProperty("channel", m.channel);
					o.addProperty("data", String.valueOf(m.data));
					list.add(o);
					seq = m.seq;
				}
				if (found.isEmpty()) {
					seq = from;
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		answer.addProperty("seq", seq);
		answer.add("messages", list);
		resp.setContentType("application/json;charset=UTF-8");
		resp.setHeader("Cache-Control", "no-cache");
		resp.getWriter().write(answer.toString());
	}
}
