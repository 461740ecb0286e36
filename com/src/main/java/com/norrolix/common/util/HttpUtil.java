package com.norrolix.common.util;

import com.norrolix.common.util.msg.MSG;
import com.norrolix.web.wrapper.BodyReaderHttpServletRequestWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * 以JSON交换消息的HTTP请求与应答（请求体与应答体都是UTF-8的JSON）。
 */
public class HttpUtil {

	/**
	 * 把req以JSON POST到url，应答体按JSON转为clazz的对象；应答体为空时返回null，状态不是200时抛出异常。
	 */
	public static <T> T request(String url, Object req, Class<T> clazz) throws IOException {
		byte[] body = post(url, req, null);
		String text = new String(body, StandardCharsets.UTF_8);
		return StringUtil.isEmpty(text.trim()) ? null : JsonUtil.fromJson(text, clazz);
	}

	/** 把req以JSON POST到url，应答体写到out */
	public static void request(String url, Object req, OutputStream out) throws IOException {
		post(url, req, out);
	}

	private static byte[] post(String url, Object req, OutputStream out) throws IOException {
		if (req instanceof MSG) {
			// token是加密的发送时刻，接收方据此检查消息
			((MSG) req).resetToken();
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(JsonUtil.toJson(req), ContentType.APPLICATION_JSON));
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				throw new IOException("request(" + url + ") error, status code: " + status);
			}
			if (response.getEntity() == null) {
				return new byte[0];
			}
			try (InputStream in = response.getEntity().getContent()) {
				if (out != null) {
					IOUtils.copyLarge(in, out);
					return new byte[0];
				}
				return IOUtils.toByteArray(in);
			}
		} finally {
			MiscUtil.abort(post);
		}
	}

	/** 请求体（UTF-8的JSON）转为clazz的对象 */
	public static <T> T parse(HttpServletRequest request, Class<T> clazz) throws IOException {
		String body = getRequestBodyString(request);
		return StringUtil.isEmpty(body.trim()) ? null : JsonUtil.fromJson(body, clazz);
	}

	/** 请求体文本；请求已被{@link BodyReaderHttpServletRequestWrapper}包装时取其保存的请求体 */
	public static String getRequestBodyString(ServletRequest request) throws IOException {
		if (request instanceof BodyReaderHttpServletRequestWrapper) {
			return new String(((BodyReaderHttpServletRequestWrapper) request).getBody(), StandardCharsets.UTF_8);
		}
		return IOUtils.toString(request.getInputStream(), StandardCharsets.UTF_8);
	}

	/** 把对象以JSON写入应答 */
	public static void response(HttpServletResponse response, Object msg) throws IOException {
		response.setContentType("application/json;charset=UTF-8");
		byte[] bytes = JsonUtil.toJson(msg).getBytes(StandardCharsets.UTF_8);
		response.setContentLength(bytes.length);
		OutputStream out = response.getOutputStream();
		out.write(bytes);
		out.flush();
	}

	/** 客户端IP：依次取X-Forwarded-For的第一个地址、X-Real-IP和连接的对端地址 */
	public static String parseClientIp(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (StringUtil.isNotEmpty(ip) && !"unknown".equalsIgnoreCase(ip.trim())) {
			return ip.split(",")[0].trim();
		}
		ip = request.getHeader("X-Real-IP");
		if (StringUtil.isNotEmpty(ip) && !"unknown".equalsIgnoreCase(ip.trim())) {
			return ip.trim();
		}
		return request.getRemoteAddr();
	}
}
