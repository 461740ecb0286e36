package com.norrolix.common.gwt.util;

import com.google.gwt.core.client.JsArrayInteger;
import com.google.gwt.core.client.JsArrayString;

/**
 * 所有页面工具类<br/>
 */
public class CHtmlUtil {

    /**
     * 去掉页面的所有的标签
     *
     * @param content 处理的内容
     * @return 去掉标签后的内容
     */
    public static native String removeHtmlTag(String content)/*-{
                var result = "";
                if (!content || content == "") {
                result = "";
                } else {
                result = content.replace(/<[^>]+>/g, "");
                }
                return result;
    }-*/;

    /**
     * 把页面的HTML数据转化为普通HTML格式数据
     *
     * @param content 内容
     * @return 转化后的数据
     */
    public static native String html2Escape(String content)/*-{
                if (content == null) return content;
                return content.replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;")
                        .replace(/"/g, "&quot;").replace(/'/g, "&#39;");
    }-*/;

    /**
     * 普通HTML格式数据转化为页面的HTML数据
     *
     * @param content 内容
     * @return 转化后的数据
     */
    public static native String escape2Html(String content)/*-{
                if (content == null) return content;
                return content.replace(/&lt;/g, "<").replace(/&gt;/g, ">").replace(/&quot;/g, '"')
                        .replace(/&#39;/g, "'").replace(/&amp;/g, "&");
    }-*/;

    /**
     * Returns a new, empty native JavaScript array typed as a string array, so callers can push
     * values into it and hand it to JSNI or JavaScript APIs without copying from a Java list.
     */
    public static native JsArrayString getNativeArray()/*-{
                return [ ];
    }-*/;

    /**
     * Returns [width, height] of the whole page, each being the larger of the scrolled content
     * size and the visible window size. Index 1 is read as the page height by
     * CUIUtil.reviseMenuPoint. The body-size branches are ordered from the most specific browser
     * property to the most general fallback.
     */
    public static native JsArrayInteger getDocumentScrollArr()/*-{
                var th, w, h, xScroll, yScroll;
                if ($wnd.innerHeight && $wnd.scrollMaxY) {
                xScroll=$doc.body.scrollWidth;
                yScroll=$wnd.innerHeight+$wnd.scrollMaxY;
                } else if ($doc.body.scrollHeight > $doc.body.offsetHeight) {
                xScroll=$doc.body.scrollWidth;
                yScroll=$doc.body.scrollHeight;
                } else {
                xScroll=$doc.body.offsetWidth;
                yScroll=$doc.body.offsetHeight;
                }
                var windowWidth, windowHeight;
                if ($wnd.innerHeight) {
                windowWidth = $wnd.innerWidth;
                windowHeight = $wnd.innerHeight;
                } else if ($doc.documentElement && $doc.documentElement.clientHeight) {
                windowWidth = $doc.documentElement.clientWidth;
                windowHeight = $doc.documentElement.clientHeight;
                } else if ($doc.body) {
                windowWidth = $doc.body.clientWidth;
                windowHeight = $doc.body.clientHeight;
                }
                if(yScroll < windowHeight) {
                th = pageHeight = windowHeight;
                } else {
                th = pageHeight = yScroll;
                }
                if(xScroll < windowWidth) {
                w = pageWidth = windowWidth;
                } else {
                w = pageWidth = xScroll;
                }
                return [w, th];
    }-*/;

    /**
     * True while the document is visible or being prerendered, so work can go ahead for a
     * prerendered page. A hidden tab and a browser without visibilityState both give false.
     */
    public static native boolean isVisible()/*-{
                var state = $doc.visibilityState;
                return state === 'visible' || state === 'prerender';
    }-*/;

    /**
     * String.prototype.repeat函数为ES6新增
     * @param pattern 重复项
     * @param count 次数
     * @return 组合
     */
    public static native String repeat(String pattern, int count)/*-{
                if (count < 1) return '';
                var result = '';
                while (count > 1) {
	                if (count & 1) result += pattern;
        	        //右移一位相当于除2，并取整
        	        count >>= 1, pattern += pattern;
        	    }
                return result + pattern;
    }-*/;

    /**
     * Copies text to the clipboard by trying browser-specific paths in turn. The IE clipboardData
     * object comes first, then a special case for Opera, then the Mozilla XPCOM clipboard. If none
     * applies, nothing is copied and no error is raised. The transfer length is copytext.length *
     * 2 because text/unicode data counts two bytes per character.
     */
    public static native void copyToClipboard(String pass)/*-{
                var host = document.getElementsByTagName("body")[0];
                if ($wnd.clipboardData) {
        	    $wnd.clipboardData.clearData();
			    $wnd.clipboardData.setData("text", pass);
                } else if (navigator.userAgent.indexOf("Opera") != -1) {
        	    window.location = pass;
                } else if ($wnd.netscape) {
                    if ($wnd.netscape.security.PrivilegeManager.enablePrivilege) {
                	$wnd.netscape.security.PrivilegeManager.enablePrivilege("UniversalXPConnect");
                    }
                    var clip = Components.classes["@mozilla.org/widget/clipboard;1"].createInstance(Components.interfaces.nsIClipboard);
                    if (!clip)
					return ;
                    var trans = Components.classes["@mozilla.org/widget/transferable;1"].createInstance(Components.interfaces.nsITransferable);
                    if (!trans)
					return ;
                    trans.addDataFlavor('text/unicode');
                    var str = new Object();
                    var len = new Object();
                    var str = Components.classes["@mozilla.org/supports-string;1"].createInstance(Components.interfaces.nsISupportsString);
                    var copytext = pass;
                    str.data = copytext;
                    trans.setTransferData("text/unicode", str, copytext.length * 2);
                    var clipid = Components.interfaces.nsIClipboard;
                    if (!clip)
					return false; clip.setData(trans,null,clipid.kGlobalClipboard);
                }
    }-*/;

    /**
     * 检查指定的邮箱地址是否合法，如果是返回true，否则返回false
     * @param content 地址
     * @return boolean
     */
    public static native boolean checkMail(String content)/*-{
                var emails = content.split(';');
                var result = true;
                for ( var i = 0; i < emails.length; i++) {
                var str = emails[i];
                var filter = /^\s*\w[\w-]*(?:\.[\w-]+)*@[a-zA-Z0-9\-\.\w]+(?:\.[\w-]+)*(?:\.[a-zA-Z]{2,})$/;
                if (!filter.test(str)) {
                result = false;
                break;
                }
                }
                return result;
    }-*/;

    /**
     * 检查IP地址是不是合法，如果合法则返回true，否则返回false
     * @param content 要检查的IP地址
     * @return boolean
     */
    public static native boolean checkIP(String content)/*-{
                var regexp=/^([01]?\d\d?|2[0-4]\d|25[0-5])\.([01]?\d\d?|2[0-4]\d|25[0-5])\.([01]?\d\d?|2[0-4]\d|25[0-5])\.([01]?\d\d?|2[0-4]\d|25[0-5])$/;//IP地址
                if(regexp.test(content)) return true;
                else return false;
    }-*/;

    /**
     * 指定字符串是否是数字+字母+下划线+中划线
     * @param content 要检查的字符串
     * @return boolean
     */
    public static native boolean checkLoginName(String content)/*-{
                var regexp=/^[A-Za-z0-9]+([_-][A-Za-z0-9]+)*$/;
                if(regexp.test(content)) return true;
                else return false;
    }-*/;

    /**
     * 简单的检查手机号是否符合标准
     * @param content 手机号，多个以;号分隔
     * @return 仅仅只允许;号区别，且只看11位
     */
    public static native boolean checkCellPhone(String content)/*-{
                var regexp=/^(1\d{2}\d{8})((;(1\d{2}\d{8}))*)$/;
                if(regexp.test(content)) return true;
                else return false;
    }-*/;

    /**
     * 部署单位格式
     * @param content 检查字符串
     * @return boolean
     */
    public static native boolean checkDeployName(String content)/*-{
                var regexp=/^[a-z0-9_]+$/i;
                if(regexp.test(content)) return true;
                else return false;
    }-*/;
}
