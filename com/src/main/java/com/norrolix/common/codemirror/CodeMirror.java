/*
 * Turns a SmartGWT text area item into a CodeMirror editor once its textarea exists in the page,
 * and wraps that editor's editing operations. Setters called before the editor is built only
 * record entries in Java maps. onLoad combines defaults and those maps into a JSON options object,
 * builds the editor from the textarea, attaches JS listeners selected by the handlerType bits,
 * writes back text buffered in storeText and runs one-shot handlers. Draw events on the parent
 * canvases call onLoad; resize events call reOnLoad, which saves text, selection, cursor and
 * scroll, rebuilds the editor and restores them. The remaining methods read lines and rewrite
 * ranges of the live editor held in codeMirror.
 */
package com.norrolix.common.codemirror;

import com.norrolix.common.cutil.CStringUtil;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.core.client.JsArrayInteger;
import com.google.gwt.core.client.JsArrayString;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONBoolean;
import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The editor's content lives in the JS object held in codeMirror. Most editing methods pass that
 * field straight to CodeMirrorUtil, so they assume onLoad has already succeeded. Only getText,
 * setText, the two-argument appandText and getSelectionText try to load the editor first.
 */
public class CodeMirror  extends TextAreaItem 
{	//先定一些常量
	/**
	 * fillOptionsDefaultContent turns these values into the "mode" option. MODE_SQL and any value
	 * not listed there fall to its final else branch, which is text/x-dmsql.
	 */
	public final static int MODE_SQL = 1;
    public final static int MODE_XML = 2;
    public final static int MODE_C = 3;
    public final static int MODE_CPP = 4;
    public final static int MODE_JAVA = 5;
    public final static int MODE_NULL = 6;
    public final static int MODE_SHELL = 7;
    public final static int MODE_DM_PROPERTIES = 8;
    
	//默认为SQL
	private int mode = 1;
	
	public final static String ITEM_SEP1 = "\n";
	public final static String ITEM_SEP2 = "\n\n";
	public final static String CODE_MIRROR_PREFIX = "code_mirror_";
	//是否只读.
	private boolean readOnly;
	/**
	 * Holds the item name given to the constructor. It is also sent as the dmoaEditId option, and
	 * onLoad looks it up as a DOM id: if an element with this id exists, onLoad does not rebuild
	 * the editor.
	 */
	protected String mirrorId;
	//对应的textarea的id
	private String textAreaId;
	/**
	 * Created once, on first use, and reused by every build. A key written by an earlier build
	 * stays unless a later build overwrites it. For example, a "gutters" entry stays after
	 * gutterType changes to GUTTER_TYPE_NONE, because that branch writes nothing.
	 */
	protected JSONObject options;
	//记录了CodeMirror初始化之后的CodeMirror对象；
	protected JavaScriptObject codeMirror;
	//便于获取配置项用的map
	protected Map<String, String> optionsStringMap = new HashMap<String, String>();
	/**
	 * createNativeOptions copies every map entry over the defaults, so an entry replaces the
	 * default with the same key. For example, setShowLineNum(true) puts lineNumbers=true here,
	 * which overrides the default false.
	 */
	protected Map<String, Boolean> optionsBooleanMap = new HashMap<String, Boolean>();
	private Map<String, Integer> optionsIntMap = new HashMap<String, Integer>();
	//用于缓存一些javascriptObject的配置
	protected Map<String, JavaScriptObject> optionsJSOMap = new HashMap<String, JavaScriptObject>();
	private Map<String, JSONObject> optionsJSONObjectMap = new HashMap<String, JSONObject>();
	//codeMirror装载时的记录原有装态.
	private CodeMirrorStatus codeMirrorStatus;
	//标记是否更新游标
	private boolean reLoadCursor;
	//codemirror未装载时暂存的文本
	protected String storeText = "";
	//存放再装载codemirror后，需要完成的初始化方法.
	protected List<CodeMirrorLoadHandle> onceHandleList;
	//存放再每次装载codemirror后，需要完成的初始化方法.
	protected List<CodeMirrorLoadHandle> handleList;
	
	private JSONObject schemaObj;
	/**
	 * 设置codemirror的event监听事件对应的标签，各事件类型为2的x次幂的形式，所以该标签可以表示多种事件类型的组合；
	 * 如handlerType为CodeMirror.FOCUS_HANDLER_TYPE表示添加focus获取焦点事件
	 * 
	 */
	//对应着change事件
	public static final int CHANGE_HANDLER_TYPE = 1 ;
	//对应着focus事件
	public static final int FOCUS_HANDLER_TYPE = 2 ;
	//对应着gutterClick事件
	public static final int GUTTER_CLICK_HANDLER_TYPE = 4 ;
	//对应着mouseover事件
	public static final int MOUSE_OVER_HANDLER_TYPE = 8 ;
	
	/**
	 * Evaluates to 1|2|4 = 7, which leaves out the mouseover bit. Hyperlink popovers must be
	 * requested explicitly, for example BASE_HANDLER_TYPE|MOUSE_OVER_HANDLER_TYPE = 15.
	 */
	public static final int BASE_HANDLER_TYPE = CHANGE_HANDLER_TYPE|FOCUS_HANDLER_TYPE|GUTTER_CLICK_HANDLER_TYPE ;
	
	/**
	 * The bit mask that addCodeMirrorHandler tests with (handlerType & bit). It is applied on
	 * every build, so changing it affects only editors built afterwards.
	 */
	protected int handlerType = BASE_HANDLER_TYPE;
	
	//用于设置gutter的type类型，默认为数字标签类型
	
	public static final int GUTTER_TYPE_NONE = 0;
	
	/**
	 * In fillOptionsDefaultContent, LINE adds a line-number gutter column. DEBUG adds the
	 * line-number column plus "breakpoints", and PRE_COMPILE adds it plus "pre_compile_errors".
	 * NONE writes no gutters option at all.
	 */
	public static final int GUTTER_TYPE_LINE = 1;
	
	public static final int GUTTER_TYPE_DEBUG = 2;
	
	public static final int GUTTER_TYPE_PRE_COMPILE = 3;
	
	private int gutterType = GUTTER_TYPE_LINE;
	
	/**
	 * 构造函数.默认添加BASE_HANDLER_TYPE中的监听事件
	 * 
	 * @param id
	 * @param parents 需要监听draw和resized事件的面板.
	 */
	public CodeMirror(String id, Canvas... parents){
		// Delegates with the default mask, so change, focus and gutterClick bits are set and
		// mouseover is not.
		this(id, BASE_HANDLER_TYPE, parents);
	}
	
	/**
	 * 构造函数.采用handlerType标签填充需要添加的codemirror监听事件
	 * 
	 * @param handlerType 参考codemirror上的四个类型，采用其组合标签；
	 */
	public CodeMirror(String id, int handlerType, Canvas... parents){
		super(id);
		setWidth("100%");
		setHeight("100%");
		mirrorId = id;
		this.handlerType = handlerType;
		// Handlers are registered here so that the first draw of a parent canvas triggers the
		// first load.
		addDrawAndResizedHandler(parents);
	}
	/**
	 * 当codemirror是嵌套到了smartgwt的控件中时，为了加载机制一定要重新装载一次，这时必须要增加
	 * draw和resize方法的响应；
	 * @param parents
	 */
	public void addDrawAndResizedHandler(Canvas... parents) {
		// With no parents, nothing drives the load automatically. The editor is then built only by
		// an explicit onLoad or by the accessors that try to load it.
		if(parents == null||parents.length==0){
			return;
		}
		for(Canvas parent:parents){
			parent.addDrawHandler(new DrawHandler(){

				@Override
				public void onDraw(DrawEvent event) {
					// A draw has no previous editor state to save, so this calls onLoad directly.
					// If the editor element already exists, onLoad returns false and does nothing.
					onLoad();
				}
	  	    });
			parent.addResizedHandler(new ResizedHandler() {
	
				@Override
				public void onResized(ResizedEvent event) {
					// reOnLoad returns at once if the editor was never built, so a resize before
					// the first load has no effect.
					reOnLoad();
				}
	
			});			
		}
	}
	/**
	 * 当子组件已经渲染时，会调用此方法.绑定出一个CodeMirror的JS对象.并恢复文本信息
	 * 
	 * @return
	 */
	public boolean onLoad(){
		// Resolved lazily and kept once it is non-empty. getDataElementId returns null until the
		// form has created the item, so the lookup is retried on the next call.
		if(CStringUtil.isEmpty(textAreaId)){
			textAreaId = getDataElementId();
		}
		Element textAreaElement = Document.get().getElementById(textAreaId);
		// The textarea is not in the DOM yet. The method reports failure and leaves codeMirror
		// unchanged, so later calls can try again.
		if(textAreaElement == null){
			return false;
		}
		// Java evaluates this as (isIE && CodeMirrorUtil lookup is null) || (document lookup is
		// null). Outside IE only the document lookup decides. When an element carrying mirrorId is
		// present, the editor is not rebuilt.
		if(SC.isIE()&&CodeMirrorUtil.getElementById(mirrorId) == null||Document.get().getElementById(mirrorId)==null){
			// The options are rebuilt from the current maps and from the textarea's inline width
			// and height, so setters called since the last build apply here.
			codeMirror = CodeMirrorUtil.nativeFromTextArea(textAreaElement, createNativeOptions(textAreaElement));
			// Listeners are attached to each new JS instance, because an instance built by a
			// reload carries none of the previous instance's listeners.
			addCodeMirrorHandler(codeMirror, handlerType);
			// Applies text that setText buffered before the editor existed. setText now sees a
			// non-null codeMirror, so it writes to the editor and clears storeText.
			if(codeMirror != null&&storeText.length()>0){
				setText(storeText);
			}
			// One-shot handlers run after the next successful build and are then discarded. A
			// handler added after the first load waits for a later successful onLoad.
			if(onceHandleList != null){
				for(CodeMirrorLoadHandle handle : onceHandleList){
					handle.handle();
				}
				onceHandleList.clear();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * The id SmartGWT 2.5 gives the item's text area (isc_NN); null before the form has made the item.
	 */
	private native String getDataElementId()/*-{
		var item = this.@com.smartgwt.client.core.DataClass::getJsObj()();
		return item == null || !item.getDataElementId ? null : item.getDataElementId();
	}-*/;

	/**
	 * 针对有面板变更之后的情况，重新装载codemirror，并将原有信息恢复.
	 */
	public void reOnLoad(){
		// The snapshot must come from the old instance before onLoad replaces codeMirror. If
		// onLoad returns false because the editor element still exists, the snapshot is dropped
		// and nothing is restored.
		if(codeMirror == null){
			return;
		}
		//记录原有codeMirror状态.
		CodeMirrorStatus status = getCodeMirrorStatus();
		//给新的codemirror恢复已经设置好了的属性.
		if(onLoad()){
			//恢复只读属性.
			setReadOnlyInRuntime(readOnly);
			//恢复状态.
			setCodeMirrorStatus(status);
			// Persistent handlers run after each successful reload and are never cleared. onLoad
			// itself runs only the one-shot list, so these do not run on the first build.
			if(handleList != null){
				for(CodeMirrorLoadHandle handle: handleList){
					handle.handle();
				}
			}
		}
	}
	
	/**
	 * 设置mode类型.
	 * 
	 * @param mode
	 */
	public void setMode(int mode) {
		// Only stores the value; the mode takes effect at the next build through
		// fillOptionsDefaultContent.
		this.mode = mode;
	}

	/**
	 * 获取模式类型.
	 * 
	 * @return
	 */
	public int getMode() {
		return mode;
	}
	
	/**
	 * 获取切换到codemirror用的native的Options.
	 * 
	 * @param textAreaElement
	 * @return
	 */
	protected JavaScriptObject createNativeOptions(Element textAreaElement) {
		//填充默认信息
		fillOptionsDefaultContent(textAreaElement);
		// The merge order is string, boolean, int, JSONObject, then JS object maps, all applied
		// after the defaults. A key present in two maps ends up with the value from the later map.
		if(optionsStringMap.size() != 0){
			for(String name : optionsStringMap.keySet()){
				options.put(name, new JSONString(optionsStringMap.get(name)));
			}
		}
		if(optionsBooleanMap.size() != 0){
			for(String name : optionsBooleanMap.keySet()){
				options.put(name, JSONBoolean.getInstance(optionsBooleanMap.get(name)));
			}
		}
		if(optionsIntMap.size() != 0){
			for(String name : optionsIntMap.keySet()){
				options.put(name, new JSONNumber(optionsIntMap.get(name)));
			}
		}
		if(optionsJSONObjectMap.size() != 0){
			for(String name : optionsJSONObjectMap.keySet()){
				options.put(name, optionsJSONObjectMap.get(name));
			}
		}
		if(optionsJSOMap.size() != 0){
			for(String name : optionsJSOMap.keySet()){
				// Wrapping the raw JS object keeps a JS function intact. This is how
				// setTextChangeFn replaces the empty default textChangeFn.
				options.put(name, new JSONObject(optionsJSOMap.get(name)));
			}
		}
		// Returns the JS object behind the shared options instance, not a separate copy built for
		// this call.
		return options.getJavaScriptObject();
	}
	
	/**
	 * 填充options对象的默认配置.
	 * 
	 * @param textAreaElement 
	 */
	protected void fillOptionsDefaultContent(Element textAreaElement){
		if(options == null){
			options = new JSONObject();
		}
		//从mode状态中取配置信息，如果没有就用默认值.
		if(mode == MODE_XML){
			options.put("mode", new JSONString("application/xml"));
		}else if(mode == MODE_C){
			options.put("mode", new JSONString("text/x-csrc"));
		}else if(mode == MODE_CPP){
			options.put("mode", new JSONString("text/x-c++src"));
		}else if(mode == MODE_JAVA){
			options.put("mode", new JSONString("text/x-java"));
		}else if(mode == MODE_NULL){
			options.put("mode", new JSONString("null"));
		}else if(mode == MODE_SHELL){
			options.put("mode", new JSONString("text/x-sh"));
		}else if(mode == MODE_DM_PROPERTIES){
			options.put("mode", new JSONString("text/dm-properties"));
		}else{
			options.put("mode", new JSONString("text/x-dmsql"));
		}

		options.put("dmoaEditId", new JSONString(mirrorId));
		if(textAreaElement != null){
			// These read the textarea's inline style only, so a size set through CSS classes
			// arrives as an empty string.
			options.put("dmoaEditWidth", new JSONString(textAreaElement.getStyle().getWidth()));
			options.put("dmoaEditHeight", new JSONString(textAreaElement.getStyle().getHeight()));			
		}
		options.put("styleActiveLine", JSONBoolean.getInstance(true));
		//默认设置成不显示个行数
		options.put("lineNumbers", JSONBoolean.getInstance(false));
		options.put("lineWrapping", JSONBoolean.getInstance(true));
		options.put("showBorder", JSONBoolean.getInstance(true));
		//默认不显示SQL超链接
		options.put("showSqlHyperlink", JSONBoolean.getInstance(false));
		// GWT's createFunction yields an empty function. The change listener's instanceof Function
		// test therefore passes but does nothing until setTextChangeFn supplies a real callback.
		options.put("textChangeFn", new JSONObject(JavaScriptObject.createFunction()));
		//根据类型设置好各类型的gutter
        if(gutterType == GUTTER_TYPE_DEBUG){
			JSONArray jsonArr = new JSONArray();
			jsonArr.set(0, new JSONString("CodeMirror-linenumbers"));
			jsonArr.set(1, new JSONString("breakpoints"));
			options.put("gutters", jsonArr);
		}else if(gutterType == GUTTER_TYPE_PRE_COMPILE){
			JSONArray jsonArr = new JSONArray();
			jsonArr.set(0, new JSONString("CodeMirror-linenumbers"));
			jsonArr.set(1, new JSONString("pre_compile_errors"));
			options.put("gutters", jsonArr);
		}else if(gutterType == GUTTER_TYPE_LINE){
			JSONArray jsonArr = new JSONArray();
			jsonArr.set(0, new JSONString("CodeMirror-linenumbers"));
			options.put("gutters", jsonArr);
		}
        //根据reLoadCursor设置是否自动获取焦点
		options.put("autofocus", JSONBoolean.getInstance(reLoadCursor));
	}
	
	
	/**根据handlerType组合标签，给codemirror统一添加监听事件.
	 * 
	 * @param codeMirror
	 * @param handlerType
	 */
	public static native void addCodeMirrorHandler(JavaScriptObject codeMirror, int handlerType)/*-{
	  	  	if((handlerType&1) >= 1){
	  	   		codeMirror.on('change', function(CodeMirror) {
				   var setValueFn = CodeMirror.getOption('textChangeFn');
				   if(setValueFn && setValueFn instanceof Function) {
					   $wnd.setTimeout(function() { setValueFn(); }, 0);
				   }
			    });
	  	  	}

			if((handlerType&4) >= 4){
		    	codeMirror.on('gutterClick', function(codeMirrorInstance, lineNumber) {
	    	 		var me = $wnd.CodeMirror;
	    	 		var gutterMarkers =[];
	    	 		var bps;
	    	 		//每加新的gutter标记类的时候需要基于"CodeMirror-lines"的gutter
		 			var info = codeMirrorInstance.lineInfo(lineNumber);
					// if specified, lineNumber is a line number else it's a line handle
		 			if (typeof lineNumber == "number") info = codeMirrorInstance.lineInfo(lineNumber);
					else {info = lineNumber; lineNumber = info.line};

					if (info.gutterMarkers){
						gutterMarkers = info.gutterMarkers;
					}
		 			for(i=0;i<gutterMarkers.length;i++){
			 			var marker =gutterMarkers[i];
			 			if(marker && marker.type && marker.type == 'breakpoints'){
			 				bps = marker;
			 				break;
			 			}
		 			}
		        	if(bps){
		 				me.updateBreakpoints(lineNumber, null, me.bpnormal, info, 'breakpoints', 'bpdisabled');
		 			}else{
		        		me.updateBreakpoints(lineNumber, null, me.bpnormal, info, 'breakpoints', 'bpdisabled');
		 			}
			    });
			}
		
			if((handlerType&8) >= 8){
				codeMirror.on('mouseover', function(codeMirrorInstance, $event) {
					var elementId = $event.target.id;
					if(elementId&&elementId.indexOf('sql_function_hyperlink_')>=0){
						var codeMirrorObj = $wnd.CodeMirror;
						var $element = codeMirrorObj($event.target);
						var finalElem = null;
						if(!elementId||elementId.indexOf('finalFunctionHyperLink')<0){
							var $elems = $element.find("#finalFunctionHyperLink");
							for(var i = 0; i < $elems.length; i++){
								var $elem = codeMirrorObj($elems[i]);
								var xy = [$event.pageX, $event.pageY];
								
								var elemxy = [$elem.offset().left, $elem.offset().top];
								var width = $elem.width();
								var height = $elem.height();
								if( xy[0]-elemxy[0]>=0&&xy[0]-elemxy[0]<=width&&xy[1]-elemxy[1]>=0&&xy[1]-elemxy[1]<=height){
									finalElem = $elem[0];
									break;
								}
							}
						}					
						$element.popover({
							Trigger: "manual",
							animation: false,
							html: true,
							placement: "left",
							container: "body"
						});
						if(!finalElem){
							finalElem = $event.target;
						}
						codeMirrorObj(finalElem).popover('show');
					}else{
						var $element = $wnd.CodeMirror($event.target);
						$element.popover('destroy');
					}
				});
				
				codeMirror.on('cursorActivity', function(codeMirrorInstance) {
					var getMode = codeMirrorInstance.getMode();
					if(getMode&&getMode.name !='norrolix-full-sql'){
						return;
					};
					var marks = codeMirrorInstance.findMarks(codeMirrorInstance.getCursor("start"),codeMirrorInstance.getCursor("end"));
					for(var i=0;i<marks.length;i++){
						var $curMarker=marks[i];
						var codeMirrorObj = $wnd.CodeMirror;
						var elems  = codeMirrorObj("span[id^='sql_function_hyperlink_']",$curMarker.lines[0]['order']);
						if(elems && elems.length>0){
							var $element = codeMirrorObj(elems[0]);
							$element.popover({
								Trigger: "manual",
								animation: false,
								html: true,
								placement: "left",
								container: "body"
							});
							$element.popover('show');
							break;
						}
					}
				});
			}
	}-*/;
	
	/**
	 * This is null until the first successful onLoad and is replaced by every reload, so a
	 * reference cached by a caller can point to a discarded instance.
	 */
	public JavaScriptObject getCodeMirrorJSObject(){
		return codeMirror;
	}
	/**
	 * 设置autoPrompt选项.
	 * @param autoPrompt
	 */
	public void setAutoPrompt(boolean autoPrompt){
		// Like the other option setters, this only fills a map used at the next build; a live
		// editor keeps its current setting. For an immediate change, use setOption with isRuntime
		// true.
		optionsBooleanMap.put("autoPrompt", autoPrompt);
	}
	
	/**
	 * 设置是否显示行号
	 */
	public void setShowLineNum(boolean showLineNum){
		optionsBooleanMap.put("lineNumbers", showLineNum);
	}
	
	/**
	 * 设置是否折行
	 * @param showLineWrapping
	 */
	public void setShowLineWrapping(boolean showLineWrapping){
		optionsBooleanMap.put("lineWrapping", showLineWrapping);
	}
	
	/**
	 * 设置是否显示活动行
	 * @param styleActiveLine
	 */
	public void setStyleActiveLine(boolean styleActiveLine){
		optionsBooleanMap.put("styleActiveLine", styleActiveLine);
	}
	
	/**
	 * 设置是否显示边框
	 * @param showBorder
	 */
	public void setShowBorder(boolean showBorder){
		optionsBooleanMap.put("showBorder", showBorder);
	}
	
	/**
	 * 设置只读
	 * @param readOnly
	 */
	public void setReadOnly(boolean readOnly){
		// Sets both the field, which reOnLoad re-applies after a rebuild, and the build option.
		this.readOnly = readOnly;
		optionsBooleanMap.put("readOnly", readOnly);
	}
	
	/**
	 * 设置缩进单元
	 * @param indentUnit
	 */
	public void setIndentUnit(int indentUnit){
		// Goes through optionsIntMap, so it is written as a JSON number at the next build.
		optionsIntMap.put("indentUnit", indentUnit);
	}
	
	/**
	 * 设置是否显示SQL超链接
	 * @param showSqlHyperlink
	 */
	public void setShowSqlHyperlink(boolean showSqlHyperlink){
		optionsBooleanMap.put("showSqlHyperlink", showSqlHyperlink);
	}
	
	/**
	 * 设置文本改变事件
	 * @param textChangeFn
	 */
	public void setTextChangeFn(JavaScriptObject textChangeFn){
		// The change listener calls this function through setTimeout(…, 0), so it runs after the
		// change event has finished. It runs only when the CHANGE bit (1) is in handlerType.
		optionsJSOMap.put("textChangeFn", textChangeFn);
	}
	
	/**
	 * 设置快捷键与其形同的键值
	 * @param extraMap
	 */
	public void setExtraKeys(Map<String, String> extraMap){
		// An empty map leaves any earlier extraKeys entry untouched, and a null map throws
		// NullPointerException at size(). Each value is sent as a JSON string.
		if(extraMap.size()>0){
			JSONObject extraKeys = new JSONObject();
			for(String key : extraMap.keySet()){
				extraKeys.put(key, new JSONString(extraMap.get(key)));
			}
			optionsJSONObjectMap.put("extraKeys", extraKeys);
		}
	}
	
	/**
	 * 设置匹配项
	 */
	public void setHintOptions(){
		// Uses the schemaObj field, whereas the overload below wraps a JS object passed in. Both
		// replace the whole hintOptions entry.
		JSONObject hintOptions = new JSONObject();
		hintOptions.put("schemaInfo", schemaObj);
		optionsJSONObjectMap.put("hintOptions", hintOptions);
	}
	public void setHintOptions(JavaScriptObject schemaObj){
		JSONObject hintOptions = new JSONObject();
		hintOptions.put("schemaInfo", new JSONObject(schemaObj));
		optionsJSONObjectMap.put("hintOptions", hintOptions);
	}
	
	/**
	 * 设置与选择匹配的
	 */
	public void setMatchHighLighterOptions(){
		// Turns off token highlighting and turns on scrollbar annotations for text that matches
		// the selection.
		JSONObject matchHighLightOptions = new JSONObject();
		matchHighLightOptions.put("showToken", JSONBoolean.getInstance(false));
		matchHighLightOptions.put("annotateScrollbar", JSONBoolean.getInstance(true));
		optionsJSONObjectMap.put("highlightSelectionMatches", matchHighLightOptions);
	}
	
	/**
	 * 判断是否可写的时候直接看这里.这个参数.
	 * 
	 * @return
	 */
	public boolean isReadOnlyInRuntime(){
		// Returns the last value given to setReadOnly or setReadOnlyInRuntime; it does not ask the
		// live editor.
		return readOnly;
	}
	
	/**
	 * 在codemirror装载后，设置只读模式.
	 * 
	 * @param readOnly
	 */
	public void setReadOnlyInRuntime(boolean readOnly){
		this.readOnly = readOnly;
		// Writes directly to the live editor, so codeMirror must already be loaded.
		// optionsBooleanMap keeps its old value, which is why reOnLoad re-applies the field after
		// each rebuild.
		setOption("readOnly", readOnly, true);
	}

	/**
	 * 设置options
	 * @param option
	 * @param value
	 * @param isRuntime
	 */
	public void setOption(String option, String value, boolean isRuntime){
		// With isRuntime true, only the live editor changes, so a later rebuild from the maps
		// loses the value. With false, only the map changes, and the value waits for the next
		// build.
		if(isRuntime){
			CodeMirrorUtil.setCodeMirrorOption(codeMirror, option, value);
		}else{
			optionsStringMap.put(option, value);
		}
	}
	
	/**
	 * 设置
	 * @param option
	 * @param value
	 * @param isRuntime
	 */
	public void setOption(String option, boolean value, boolean isRuntime){
		// Follows the same rule as the String overload: the runtime path and the map path never
		// update each other.
		if(isRuntime){
			CodeMirrorUtil.setCodeMirrorOption(codeMirror, option, value);
		}else{
			optionsBooleanMap.put(option, value);
		}
	}
	
	/**
	 * 设置再重新装载codemirror时，是否要覆盖原有的游标信息.
	 * 
	 * @param reLoadCursor
	 */
	public void setReLoadCursor(boolean reLoadCursor){
		// Also controls the autofocus option and whether the cursor is saved and restored across
		// reloads.
		this.reLoadCursor = reLoadCursor;
	}
	
	/**
	 * 获取文本.操作storeText 和 codeMirror的text属性.
	 * 
	 * @return
	 */
	public String getText() {
		// Tries to build the editor first. If that still fails, it returns the buffered storeText,
		// which is "" when nothing has been set.
		if(codeMirror == null){
			onLoad();
		}
		if(codeMirror == null){
			return storeText;
		}
		return CodeMirrorUtil.getCodeMirrorText(codeMirror);
	}

	/**
	 * 设置文本.操作storeText 和 codeMirror的text属性.
	 */
	public void setText(String text) {
		if(codeMirror == null){
			onLoad();
		}
		if(codeMirror == null){
			// A null text is buffered as "", so getText never returns null before the editor
			// loads.
			storeText = text == null?"":text;
			return ;
		}
		// Clears the buffer so a later successful onLoad does not write stale text over content
		// set directly in the editor.
		storeText = "";
		CodeMirrorUtil.setCodeMirrorText(codeMirror, text);	
	}

	/**
	 * 直接在最后一排加文本.
	 */
	public void appandText(String text){
		// Unlike the two-argument overload, this makes no attempt to load the editor and passes
		// codeMirror as it is.
		CodeMirrorUtil.appandCodeMirrorText(codeMirror, text, false);
	}
	
	/**
	 * 在原有的文本基础上，添加text;
	 * @param text 
	 * @param select，是否要选中
	 */
	public void appandText(String text, boolean select){
		if(codeMirror == null){
			onLoad();
		}
		CodeMirrorUtil.appandCodeMirrorText(codeMirror, text, select);
	}
	
	public String getSelectionText(){
		if(codeMirror == null){
			onLoad();
		}
		return CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
	}
	
	/***
	 * 根据每行的序号获取当行文本
	 * 
	 * @param number
	 * @return
	 */
	public String getLineString(int number){
		return CodeMirrorUtil.getLineString(codeMirror, number);
	}
	
	public int[] getPoint(){
		return CodeMirrorUtil.getPoint(codeMirror);
	}
	
	public void setSelection(int startIndex, int endIndex){
		CodeMirrorUtil.setCodeMirrorSelection(codeMirror, startIndex, endIndex);
	}
	
	public void setSelection(int formLine, int formCh, int toLine, int toCh){
		CodeMirrorUtil.setCodeMirrorSelection(codeMirror, formLine, formCh, toLine, toCh);
	}
	
	/**
	 * 选中断点所在行.
	 * 
	 * @param lineNum
	 */
	public void updateActiveLineForBreakPoint(int lineNum){
		String lineStr = CodeMirrorUtil.getLineString(codeMirror, lineNum);
		CodeMirrorUtil.setCodeMirrorSelection(codeMirror, lineNum, 0, lineNum, lineStr.length());
	}

	/**
	 * 标记堆栈所在行.
	 * 
	 * @param lineNum
	 * @param isNow
	 */
	public void updateActiveLineForStack(int lineNum, boolean isNow){
		//为该行添加堆栈行样式.
		CodeMirrorUtil.addStackLineClass(codeMirror, lineNum, isNow);
		if(lineNum > 8){
			CodeMirrorUtil.setCursor(codeMirror, (lineNum + 6), 0);
			CodeMirrorUtil.setCursor(codeMirror, lineNum, 0);
		}
	}
	
	public void removeActiveLineForStack(int lineNum){
		CodeMirrorUtil.removeStackLineClass(codeMirror, lineNum);
	}
	
	/**
	 * 根据每行的序号和行内位置设置CodeMirror 游标.
	 * 
	 * @param lineNumber
	 * @param lineChIndex
	 */
	public void setCursor(int lineNumber, int lineChIndex){
		CodeMirrorUtil.setCursor(codeMirror, lineNumber, lineChIndex);
	}
	
	/**
	 * 获取CodeMirror游标在当前文本中的位置.
	 * 
	 * @return
	 */
	public int[] getCursor(){
		// The util returns [line, ch]; the values are copied into a Java array in that order.
		JsArrayInteger jsArr = CodeMirrorUtil.getCursor(codeMirror);
		return new int[]{jsArr.get(0), jsArr.get(1)};
	}
	
	/**
	 * 判断最后一行是否为空
	 * 
	 * @return
	 */
	public boolean lastIsEmpty(){
		return CodeMirrorUtil.lastIsEmpty(codeMirror);
	}
	
	/**
	 * 记录codemirror原有信息.
	 */
	private CodeMirrorStatus getCodeMirrorStatus(){
		// The snapshot is also kept in the codeMirrorStatus field. Selection bounds are saved only
		// for a non-empty selection, and the cursor only when reLoadCursor is set.
		codeMirrorStatus = new CodeMirrorStatus();
		codeMirrorStatus.setText(CodeMirrorUtil.getCodeMirrorText(codeMirror));
		codeMirrorStatus.setSelectText(CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror));
		if(CStringUtil.isNotEmpty(codeMirrorStatus.getSelectText())){
			codeMirrorStatus.setSelectBegin(CodeMirrorUtil.getCodeMirrorCursor(codeMirror, true));
			codeMirrorStatus.setSelectEnd(CodeMirrorUtil.getCodeMirrorCursor(codeMirror, false));
		}
		if(reLoadCursor){
			codeMirrorStatus.setCursor(CodeMirrorUtil.getCodeMirrorCursor(codeMirror));
		}
		codeMirrorStatus.setScrollInfo(CodeMirrorUtil.getCodeMirrorScrollInfo(codeMirror));
		return codeMirrorStatus;
	}
	
	/**
	 * 当重新渲染之后重新加载codeMirror原信息.
	 * 
	 * @param codeMirrorStatus
	 */
	private void setCodeMirrorStatus(CodeMirrorStatus codeMirrorStatus){
		// Text is restored first because the positions restored next refer to the new document.
		// Scroll is applied last so the final view is the saved scroll position rather than
		// wherever the cursor placement left it.
		CodeMirrorUtil.setCodeMirrorText(codeMirror, codeMirrorStatus.getText());
		if(CStringUtil.isNotEmpty(codeMirrorStatus.getSelectText())){
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, codeMirrorStatus.getSelectBegin(), codeMirrorStatus.getSelectEnd());
		}
		if(reLoadCursor){
			CodeMirrorUtil.setCodeMirrorCursor(codeMirror, codeMirrorStatus.getCursor());
		}
		CodeMirrorUtil.setCodeMirrorScrollTo(codeMirror, codeMirrorStatus.getScrollInfo());
	}
	
	public void undo(){
		CodeMirrorUtil.undo(codeMirror);
	}
	
	public void redo(){
		CodeMirrorUtil.redo(codeMirror);
	}
	
	public int[] getDoInfo(){
		// Returns the two integers from the util's do-info array in the order the util gives them.
		JsArrayInteger jsArr = CodeMirrorUtil.getDoInfo(codeMirror);
		return new int[]{jsArr.get(0), jsArr.get(1)};
	}
	
	/**
	 * 若有选中，全选中行都增加缩进，没有选中，当行增加缩进
	 */	
	public void increaseIndent(){
		// With a selection, every line from the start line to the end line gains a leading tab.
		// The block is rewritten from (start,0) to the end of the last line, and both selection
		// ends shift right by one. For example, (2,3)-(4,5) becomes (2,4)-(4,6).
		String selectText = CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
		if(CStringUtil.isNotEmpty(selectText)){
			JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, true);
			JsArrayInteger endArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, false);
			StringBuilder sb = new StringBuilder();
			String lastLineStr = "";
			for(int i = startArr.get(0); i <= endArr.get(0); i++){
				lastLineStr = CodeMirrorUtil.getLineString(codeMirror, i);
				sb.append("\t").append(lastLineStr);
				if(i != endArr.get(0)){
					sb.append("\n");
				}
			}
			CodeMirrorUtil.replaceRange(codeMirror, sb.toString(), startArr.get(0), 0, endArr.get(0), lastLineStr.length());
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(startArr.get(0), startArr.get(1) + 1), 
					CodeMirrorUtil.getPointObj(endArr.get(0), endArr.get(1) + 1));
		}else{
			// Without a selection, only the cursor line gets a tab prepended.
			int lineNum = CodeMirrorUtil.getLineNumber(codeMirror);
			String lineStr = CodeMirrorUtil.getLineString(codeMirror, lineNum);
			CodeMirrorUtil.setLineString(codeMirror, lineNum, "\t" + lineStr);
		}
	}
	
	/**
	 * 若有选中，全选中行都减少缩进(构建新字符串，转为selected中)，没有选中，当行减少缩进.
	 */	
	public void reduceIndent(){
		String selectText = CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
		if(CStringUtil.isNotEmpty(selectText)){
			JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, true);
			JsArrayInteger endArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, false);
			StringBuilder sb = new StringBuilder();
			String lastLineStr = "";
			boolean beginFlag = false, endFlag = false;
			for(int i = startArr.get(0); i <= endArr.get(0); i++){
				lastLineStr = CodeMirrorUtil.getLineString(codeMirror, i);
				if(i == startArr.get(0)){
					beginFlag = lastLineStr.startsWith("\t");
				}
				if(i == endArr.get(0)){
					endFlag = lastLineStr.startsWith("\t");
				}
				if(lastLineStr.startsWith("\t")){
					sb.append(lastLineStr.substring(1));
				}else{
					sb.append(lastLineStr);
				}
				if(i != endArr.get(0)){
					sb.append("\n");
				}
			}
			CodeMirrorUtil.replaceRange(codeMirror, sb.toString(), startArr.get(0), 0, endArr.get(0), lastLineStr.length());
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(startArr.get(0), (startArr.get(1) - (beginFlag? 1:0))), 
					CodeMirrorUtil.getPointObj(endArr.get(0), (endArr.get(1) - (endFlag? 1:0))));
		}else{
			int lineNum = CodeMirrorUtil.getLineNumber(codeMirror);
			String lineStr = CodeMirrorUtil.getLineString(codeMirror, lineNum);
			// Only a leading tab is removed; leading spaces leave the line unchanged.
			if(lineStr.startsWith("\t")){
				CodeMirrorUtil.setLineString(codeMirror, lineNum, lineStr.substring(1));
			}
		}
	}
	
	/**
	 * 如果行首有"--"，就去掉行首的"--"，不然就加"--"
	 */	
	public void addAndRemoveComment(){
		// Each line is toggled on its own, so a selection with mixed lines comes out with
		// commented and uncommented lines swapped.
		String selectText = CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
		if(CStringUtil.isNotEmpty(selectText)){
			JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, true);
			JsArrayInteger endArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, false);
			StringBuilder sb = new StringBuilder();
			String lastLineStr = "";
			boolean beginFlag = false, endFlag = false;
			for(int i = startArr.get(0); i <= endArr.get(0); i++){
				lastLineStr = CodeMirrorUtil.getLineString(codeMirror, i);
				if(i == startArr.get(0)){
					beginFlag = lastLineStr.startsWith("--");
				}
				if(i == endArr.get(0)){
					endFlag = lastLineStr.startsWith("--");
				}
				if(lastLineStr.startsWith("--")){
					sb.append(lastLineStr.substring(2));
				}else{
					sb.append("--").append(lastLineStr);
				}
				if(i != endArr.get(0)){
					sb.append("\n");
				}
			}
			CodeMirrorUtil.replaceRange(codeMirror, sb.toString(), startArr.get(0), 0, endArr.get(0), lastLineStr.length());
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(startArr.get(0), (startArr.get(1) - (beginFlag? 2:-2))), 
					CodeMirrorUtil.getPointObj(endArr.get(0), (endArr.get(1) - (endFlag? 2:-2))));
		}else{
			int lineNum = CodeMirrorUtil.getLineNumber(codeMirror);
			String lineStr = CodeMirrorUtil.getLineString(codeMirror, lineNum);
			if(lineStr.startsWith("--")){
				CodeMirrorUtil.setLineString(codeMirror, lineNum, lineStr.substring(2));
			}else{
				CodeMirrorUtil.setLineString(codeMirror, lineNum, "--" + lineStr);
			}
		}
	}
	
	/**
	 * 选中文本添加块注释或去除块注释
	 */
	public void addAndRemoveBlockComment(boolean add){
		String selectText = CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
		// An empty selection does nothing. Removal needs both markers at the selection's edges;
		// otherwise the text stays the same and no edit happens.
		if(CStringUtil.isEmpty(selectText)){
			return;
		}
		String newText = selectText;
		//根据add添加或去除块注释
		if(add){
			// The markers written are slash-star and star-slash; each adds 2 characters at its
			// end, so the end moves by 4 below.
			newText = "/*" + selectText + "*/";
		}else{
			if(selectText.startsWith("/*") && selectText.endsWith("*/")){
				newText = selectText.substring(2, selectText.length() - 2);
			}
		}
		
		// Positions are read before replaceSelection, so the start is restored unchanged. For a
		// one-line selection (0,2)-(0,7), adding markers gives (0,2)-(0,11).
		JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, true);
		JsArrayInteger endArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, false);
		if(!newText.equals(selectText)){
			CodeMirrorUtil.replaceSelection(codeMirror, newText);
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(startArr.get(0), (startArr.get(1))), 
					CodeMirrorUtil.getPointObj(endArr.get(0), (endArr.get(1) + (add? 4:-4))));
		}
	}
	
	/**
	 * 选中文本转大小写
	 */
	public void tranUpAndLow(boolean up){
		String selectText = CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
		if(CStringUtil.isEmpty(selectText)){
			return;
		}
		String newText = "";
		if(up){
			// Java's toUpperCase and toLowerCase can change the length for some characters (for
			// example ß becomes SS). The positions below are therefore read after the replacement
			// rather than computed.
			newText = selectText.toUpperCase();
		}else{
			newText = selectText.toLowerCase();
		}
		// Text already in the target case leaves the editor and the selection as they were.
		if(!newText.equals(selectText)){
			CodeMirrorUtil.replaceSelection(codeMirror, newText);
			
			JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, true);
			JsArrayInteger endArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, false);
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(startArr.get(0), (startArr.get(1))), 
					CodeMirrorUtil.getPointObj(endArr.get(0), (endArr.get(1))));
		}
	}
	
	/**
	 * 获取当行序号
	 * @return
	 */
	public int getLineNumber(){
		return CodeMirrorUtil.getLineNumber(codeMirror);
	}
	
	/**
	 * 获取文档总行数
	 * @return
	 */
	public int getLineCount(){
		return CodeMirrorUtil.getLineCount(codeMirror);
	}
	
	/**
	 * 删除行
	 */
	public void removeLine(){
		String selectText = CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
		if(CStringUtil.isNotEmpty(selectText)){
			JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, true);
			JsArrayInteger endArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, false);
			
			int lastLine = CodeMirrorUtil.getLastLine(codeMirror);			
			if(lastLine == endArr.get(0)){
				CodeMirrorUtil.replaceRange(codeMirror, "", startArr.get(0), 0, endArr.get(0),
						CodeMirrorUtil.getLineString(codeMirror, endArr.get(0)).length());	
			}else{
				CodeMirrorUtil.replaceRange(codeMirror, "", startArr.get(0), 0, endArr.get(0) + 1, 0);
			}
			
		}else{
			int lineNum = CodeMirrorUtil.getLineNumber(codeMirror);
			CodeMirrorUtil.removeLine(codeMirror, lineNum);
		}
	}
	
	/**
	 * 复制当行或选中行插入当行上方
	 */
	public void copyUpLine(){
		String selectText = CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
		if(CStringUtil.isNotEmpty(selectText)){
			JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, true);
			JsArrayInteger endArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, false);
			StringBuilder sb = new StringBuilder();
			String lastLineStr = "";
			for(int i = startArr.get(0); i <= endArr.get(0); i++){
				lastLineStr = CodeMirrorUtil.getLineString(codeMirror, i);
				sb.append(lastLineStr);
				if(i != endArr.get(0)){
					sb.append("\n");
				}
			}
			String copyStr = sb.toString() + "\n" + sb.toString();
			CodeMirrorUtil.replaceRange(codeMirror, copyStr, startArr.get(0), 0, endArr.get(0), lastLineStr.length());
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(startArr.get(0), 0), 
					CodeMirrorUtil.getPointObj(endArr.get(0), lastLineStr.length()));
		}else{
			int lineNum = CodeMirrorUtil.getLineNumber(codeMirror);
			String lineStr = CodeMirrorUtil.getLineString(codeMirror, lineNum);
			String newStr = lineStr + "\n" + lineStr;
			CodeMirrorUtil.replaceRange(codeMirror, newStr, lineNum, 0, lineNum, lineStr.length());
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(lineNum, 0), 
					CodeMirrorUtil.getPointObj(lineNum, lineStr.length()));
		}
	}
	
	/**
	 * 复制当行或选中行插入当行下方
	 */
	public void copyDownLine(){
		String selectText = CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
		if(CStringUtil.isNotEmpty(selectText)){
			JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, true);
			JsArrayInteger endArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, false);
			StringBuilder sb = new StringBuilder();
			String lastLineStr = "";
			for(int i = startArr.get(0); i <= endArr.get(0); i++){
				lastLineStr = CodeMirrorUtil.getLineString(codeMirror, i);
				sb.append(lastLineStr);
				if(i != endArr.get(0)){
					sb.append("\n");
				}
			}
			String copyStr = sb.toString() + "\n" + sb.toString();
			CodeMirrorUtil.replaceRange(codeMirror, copyStr, startArr.get(0), 0, endArr.get(0), lastLineStr.length());
			int lineCount = endArr.get(0) - startArr.get(0) + 1;
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(endArr.get(0) + 1, 0), 
					CodeMirrorUtil.getPointObj(endArr.get(0) + lineCount, lastLineStr.length()));
		}else{
			int lineNum = CodeMirrorUtil.getLineNumber(codeMirror);
			String lineStr = CodeMirrorUtil.getLineString(codeMirror, lineNum);
			String newStr = lineStr + "\n" + lineStr;
			CodeMirrorUtil.replaceRange(codeMirror, newStr, lineNum, 0, lineNum, lineStr.length());
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(lineNum + 1, 0), 
					CodeMirrorUtil.getPointObj(lineNum + 1, lineStr.length()));
		}
	}
	
	/**
	 * 当行或选中行向上移
	 */
	public void upLine(){
		String selectText = CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
		if(CStringUtil.isNotEmpty(selectText)){
			JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, true);
			JsArrayInteger endArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, false);
			if(startArr.get(0) == 0){
				return;
			}
			
			StringBuilder sb = new StringBuilder();
			String lastLineStr = "";
			for(int i = startArr.get(0); i <= endArr.get(0); i++){
				lastLineStr = CodeMirrorUtil.getLineString(codeMirror, i);
				sb.append(lastLineStr);
				sb.append("\n");
			}
			sb.append(CodeMirrorUtil.getLineString(codeMirror, startArr.get(0) - 1));
			
			CodeMirrorUtil.replaceRange(codeMirror, sb.toString(), startArr.get(0) - 1, 0, endArr.get(0), lastLineStr.length());
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(startArr.get(0) - 1, 0), 
					CodeMirrorUtil.getPointObj(endArr.get(0) - 1, lastLineStr.length()));
		}else{
			int lineNum = CodeMirrorUtil.getLineNumber(codeMirror);
			if(lineNum == 0){
				return;
			}
			String upStr = CodeMirrorUtil.getLineString(codeMirror, lineNum - 1);
			String downStr = CodeMirrorUtil.getLineString(codeMirror, lineNum);
			String newStr = downStr + "\n" + upStr;
			CodeMirrorUtil.replaceRange(codeMirror, newStr, lineNum - 1, 0, lineNum, downStr.length());
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(lineNum - 1, 0), 
					CodeMirrorUtil.getPointObj(lineNum - 1, downStr.length()));
		}
	}
	
	/**
	 * 当行或选中行向下移
	 */
	public void downLine(){
		String selectText = CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
		if(CStringUtil.isNotEmpty(selectText)){
			JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, true);
			JsArrayInteger endArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, false);
			
			int lastLine = CodeMirrorUtil.getLastLine(codeMirror);			
			// A block that ends on the last line cannot move down.
			if(lastLine == endArr.get(0)){
				return;
			}
			
			StringBuilder sb = new StringBuilder();
			// The line below the block is written first, then the block, so the block moves down
			// one line and the selection follows it.
			String lastLineStr = CodeMirrorUtil.getLineString(codeMirror, endArr.get(0) + 1);
			sb.append(lastLineStr).append("\n");
			String newLastLineStr = "";
			for(int i = startArr.get(0); i <= endArr.get(0); i++){
				newLastLineStr = CodeMirrorUtil.getLineString(codeMirror, i);
				sb.append(newLastLineStr);
				if(i != endArr.get(0)){
					sb.append("\n");
				}
			}
			
			CodeMirrorUtil.replaceRange(codeMirror, sb.toString(), startArr.get(0), 0, endArr.get(0) + 1, 
					lastLineStr.length());
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(startArr.get(0) + 1, 0), 
					CodeMirrorUtil.getPointObj(endArr.get(0) + 1, newLastLineStr.length()));
			
		}else{
			int lineNum = CodeMirrorUtil.getLineNumber(codeMirror);
			int lastLineNum = CodeMirrorUtil.getLastLine(codeMirror);
			// The cursor line cannot move down when it is already the last line.
			if(lineNum == lastLineNum){
				return;
			}
			String upStr = CodeMirrorUtil.getLineString(codeMirror, lineNum);
			String downStr = CodeMirrorUtil.getLineString(codeMirror, lineNum + 1);
			String newStr = downStr + "\n" + upStr;
			// The next line is written in place of the current one and the current line after it.
			// The moved line is then selected at its new position, lineNum+1.
			CodeMirrorUtil.replaceRange(codeMirror, newStr, lineNum, 0, lineNum + 1, downStr.length());
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(lineNum + 1, 0), 
					CodeMirrorUtil.getPointObj(lineNum + 1, upStr.length()));
		}
	}
	
	/**
	 * 替换一行和多行
	 * @param text
	 */
	public void replaceLine(String text){
		String selectText = CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
		if(CStringUtil.isNotEmpty(selectText)){
			JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, true);
			JsArrayInteger endArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, false);
			// Replaces exactly the selected range, not whole lines, and then selects the inserted
			// text.
			CodeMirrorUtil.replaceRange(codeMirror, text, startArr.get(0), startArr.get(1), endArr.get(0), endArr.get(1));
			// String.split drops trailing empty strings, so text ending in a newline is counted
			// without its last empty line. A one-line text ends at startCh+length ("xyz" at (2,5)
			// gives (2,8)); multi-line text ends at the length of its last line ("ab\ncd" gives
			// (3,2)).
			String[] textArray = text.split("\n");
			int index = textArray.length == 1 ? startArr.get(1) : 0;
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(startArr.get(0), startArr.get(1)), 
					CodeMirrorUtil.getPointObj(startArr.get(0) + textArray.length - 1, index + textArray[textArray.length - 1].length()));
		}else{
			int[] cursor = getCursor();
			// With no selection, the text is inserted at the cursor as a zero-length replace.
			CodeMirrorUtil.replaceRange(codeMirror, text, cursor[0], cursor[1], cursor[0], cursor[1]);
			String[] textArray = text.split("\n");
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(cursor[0], cursor[1]), 
					CodeMirrorUtil.getPointObj(cursor[0] + textArray.length - 1, textArray[textArray.length - 1].length()));
		}
	}
	
	public void resetSelection(){
		String text = CodeMirrorUtil.getCodeMirrorSelectionText(codeMirror);
		if(CStringUtil.isNotEmpty(text)){
			JsArrayInteger startArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, true);
			text = getLineString(startArr.get(0));
			// The selection start moves to the first non-blank character of its line; for "
			// select x" that is column 2. A line containing only whitespace trims to "", whose
			// indexOf gives 0.
			startArr.set(1, text.indexOf(text.trim()));
			JsArrayInteger endArr = CodeMirrorUtil.getCodeMirrorCursorArr(codeMirror, false);
			text = getLineString(endArr.get(0));
			// The selection end extends to the end of its line, so the new selection covers whole
			// lines without the leading indentation.
			endArr.set(1, text.length());
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(startArr.get(0), startArr.get(1)), 
					CodeMirrorUtil.getPointObj(endArr.get(0), endArr.get(1)));
		}else{
			int[] cursor = getCursor();
			text = getLineString(cursor[0]);
			// With no selection, the cursor line from its first non-blank character to its end is
			// selected.
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(cursor[0], text.indexOf(text.trim())), 
					CodeMirrorUtil.getPointObj(cursor[0], text.length()));
		}
	}
	
	/**
	 * 添加装载完毕后处理.
	 * 
	 * @param handle
	 */
	public void addLoadHandle(CodeMirrorLoadHandle handle){
	    // Created on first use. Handlers added here run after each successful reOnLoad, in the
	    // order they were added.
	    if(handleList == null){
	    	handleList = new ArrayList<CodeMirrorLoadHandle>();
	    }
	    handleList.add(handle);
	}
	
	/**
	 * 添加一次性装载完毕后处理
	 * 
	 * @param onceHandle
	 */
	public void addOnceLoadHandle(CodeMirrorLoadHandle onceHandle){
		if(onceHandleList == null){
			onceHandleList = new ArrayList<CodeMirrorLoadHandle>();
		}
		// Consumed and cleared by the next successful onLoad.
		onceHandleList.add(onceHandle);
	}
	
	/**
	 * 获取断点信息的整型二维数组,每个元素为带两个整数的一维数组.
	 * 
	 * @return
	 */
	public int[][] getBpInfosForDebugPanel(){
		JsArray<JsArrayString> bpInfosJsObj = CodeMirrorUtil.getBpInfosForDebugPanel(codeMirror);
		int bpCount = bpInfosJsObj.length();
		int[][] bpInfosArr = new int[bpCount][2];
		JsArrayString infoJsObj;
		for(int i = 0; i < bpCount; i++){
			infoJsObj = bpInfosJsObj.get(i);
			bpInfosArr[i] = new int[2];
			// Each breakpoint entry holds two strings that are parsed to int, so a non-numeric
			// entry throws NumberFormatException. The result has one row of two ints per entry.
			bpInfosArr[i][0] = Integer.valueOf(infoJsObj.get(0));
			bpInfosArr[i][1] = Integer.valueOf(infoJsObj.get(1));
		}
		return bpInfosArr;
	}
	
	/**
	 * 清空撤销重做记录
	 */
	public void clearHistory(){
		CodeMirrorUtil.clearHistory(codeMirror);
	}
	
	/**
	 * 获取gutter类型
	 */
	public int getGutterType() {
		return gutterType;
	}

	/**
	 * 设置标签类型
	 */
	public void setGutterType(int gutterType) {
		// Only stores the value; the gutter columns change at the next build.
		this.gutterType = gutterType;
	}

	public String getTextAreaId() {
		return textAreaId;
	}
	/**
	 * 对插入部分文本进行处理
	 * @param text
	 */
	public void insertText(String text, boolean selected){
		// Inserts at the cursor as a zero-length replace. When selected is true, the end of the
		// selection is computed from the split lines in the same way as the no-selection branch of
		// replaceLine.
		int[] cursor = getCursor();
		CodeMirrorUtil.replaceRange(codeMirror, text, cursor[0], cursor[1], cursor[0], cursor[1]);
		if(selected){
			String[] textArray = text.split("\n");
			CodeMirrorUtil.setCodeMirrorSelection(codeMirror, CodeMirrorUtil.getPointObj(cursor[0], cursor[1]), 
					CodeMirrorUtil.getPointObj(cursor[0] + textArray.length - 1, textArray[textArray.length - 1].length()));
		}
	}
}
