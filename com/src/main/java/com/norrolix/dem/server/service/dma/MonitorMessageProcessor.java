/*
 * Keeps a synchronized list of monitor messages and passes each accepted one on to the registered
 * listeners. Before storing a message, addMessage removes date-time stamps and the 组(...) and
 * 实例名(...) markers from it. It then walks back from the newest stored message through the run of
 * stored messages that match once those markers are removed. If any message in that run equals the
 * new one with only its timestamp removed, the new message is dropped. getMessages hands out the
 * live list, which close and clear empty.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 消息管理类，相同的消息会去重，此消息的去重是指日志中的此消息连续出现两次的情况下，只保留一次 
 *
 */
class MonitorMessageProcessor
{
	/**
	 * The same list object is returned by getMessages, so callers see later additions and
	 * removals; a caller that iterates it must synchronize on it, as Collections.synchronizedList
	 * requires.
	 */
	private List<String> messageList = Collections.synchronizedList(new ArrayList<String>());
	private List<IMessageListener> messageListeners = new ArrayList<IMessageListener>();

	
	Pattern instNamePattern = null;
	Pattern groupNamePattern = null;
	Pattern dataTimePattern = null; 

	private int maxMessageCount;

	/**
	 * 设置最大消息值
	 * @param maxMessageCount 消息最大值
	 */
	public MonitorMessageProcessor(int maxMessageCount)
	{
		
		instNamePattern = Pattern.compile("实例名\\(([^\\)]*)\\)");
		groupNamePattern = Pattern.compile("组\\(([^\\)]*)\\)");
		String space = "[\\s| ]*";
		// Matches years 1600 to 9999, months 1 to 12, days 1 to 31 and hours 0 to 23, with an
		// optional leading zero on each field; the date and time may be separated by any run of
		// whitespace or '|' characters.
		dataTimePattern = Pattern.compile("((1[6-9]|[2-9]\\d)\\d\\d)-(0?[1-9]|1[012])-(0?[1-9]|[12]\\d|3[01])" + space + "(20|21|22|23|[0-1]?\\d):[0-5]?\\d:[0-5]?\\d"); 
		this.maxMessageCount = maxMessageCount;
	}
	
	/**
	 * 添加消息
	 * @param message 消息
	 * @param containList 监听时是否包含列表（对message的类型可能为聚合项或其他）
	 */
	public void addMessage(String message, boolean containList,String panelId)
	{
		if(StringUtil.isEmpty(message))
			return;
		
		// The oldest entry is evicted only when size already exceeds the cap, and this runs before
		// the add, so the list can hold maxMessageCount + 1 entries.
		if (messageList.size() > maxMessageCount) {
			messageList.remove(0);
		}
		
		// tempMsg is the comparison key with the timestamp, group and instance markers removed;
		// each stored message is reduced the same way inside the loop.
		String tempMsg = dataTimePattern.matcher(message).replaceAll("").trim();
		tempMsg = groupNamePattern.matcher(tempMsg).replaceAll("");
		tempMsg = instNamePattern.matcher(tempMsg).replaceAll("");

		String lastMsg = "";
		// Example: stored ["组(A)失败", "组(B)失败"] and new "组(A)失败". At i=1 the timestamp-free texts
		// differ, but both reduce to "失败", so the scan continues. At i=0 they are equal, so the
		// message is dropped.
		for (int i=messageList.size()-1;i>=0;i--) {
			lastMsg = dataTimePattern.matcher(messageList.get(i)).replaceAll("").trim();
			if (dataTimePattern.matcher(message).replaceAll("").trim().equals(lastMsg)) {
				return;
			}
			lastMsg = groupNamePattern.matcher(lastMsg).replaceAll("");
			lastMsg = instNamePattern.matcher(lastMsg).replaceAll("");
			if (!tempMsg.equals(lastMsg)) {
				break;
			} 
		}

		messageList.add(message);
		for(IMessageListener listener: messageListeners)
			listener.addMessage(message, containList,panelId);
	}
	
	/**
	 * 关闭，清空消息列表
	 */
	public void close()
	{
		clear();
	}
	
	/**
	 * 得到当前消息
	 * @return
	 */
	public List<String> getMessages()
	{
		return messageList;
	}
	
	/**
	 * 清空消息列表
	 */
	public void clear()
	{
		messageList.clear();
	}
	
	/**
	 * 添加消息监听器
	 * @param listener 消息监听器
	 */
	public void addMessageListener(IMessageListener listener)
	{
		messageListeners.add(listener);
	}
	
	/**
	 * 删除消息监听器
	 * @param listener 消息监听器
	 */
	public void removeMessageListener(IMessageListener listener)
	{
		messageListeners.remove(listener);
	}
}
