/*
 * Page-level helpers of the web console that the GWT client calls through JSNI ($wnd.X). Plain JS, the project's own
 * code; needs CodeMirror (codemirror-5.65.21.js) loaded first.
 *   DebugUtil.BREAKPOINT_TYPE_*              handler types of the debugger's merge view (MergeView.addCodeMirrorHandler)
 *   dmoaEditId option (wrapper id), CodeMirror.setSize/getLeftChunks/foundNextDiff/foundPrevDiff/instanceGutterClick/updateBreakpoints/bpnormal
 *   text/x-dmsql, text/dm-properties         editor modes (CodeMirror.fillOptionsDefaultContent)
 *   showHint({list: {...}}), closeHints(cm, hintType), isExistForHint(id)   SQL assistant lists (DemCodeMirrorUtil, SQLEditSQLPanel)
 *   ddsMousePoint                            last mouse position [x, y] in the page (CDDSUtil.getMousePoint)
 */
(function(window, document, CodeMirror) {
	window.DebugUtil = { BREAKPOINT_TYPE_NOT_ENABLED: 0, BREAKPOINT_TYPE_ENABLED: 1, BREAKPOINT_TYPE_WAITING: 2 };

	document.addEventListener("mousemove", function(e) { window.ddsMousePoint = [e.pageX, e.pageY]; }, true);

	// the console's SQL dialect and its properties files, on the SQL (PL/SQL flavour) and properties modes
	CodeMirror.defineMIME("text/x-dmsql", CodeMirror.mimeModes["text/x-plsql"]);
	CodeMirror.defineMIME("text/dm-properties", "text/x-properties");

	CodeMirror.setSize = function(cm, width, height) { cm.setSize(width, height); };

	// the editor's wrapper carries the id the client gives (CodeMirror.onLoad builds a new editor only while none has it)
	CodeMirror.defineOption("dmoaEditId", null, function(cm, id) { if (id) cm.getWrapperElement().id = id; });

	// the merge view is kept on each of its editors (the client reads editor.mergeView)
	var MergeView = CodeMirror.MergeView;
	CodeMirror.MergeView = function(node, options) {
		var mv = new MergeView(node, options);
		[mv.edit, mv.left && mv.left.orig, mv.right && mv.right.orig].forEach(function(cm) { if (cm) cm.mergeView = mv; });
		return mv;
	};
	CodeMirror.getLeftChunks = function(cm) { var mv = cm.mergeView; return mv && mv.left ? mv.left.chunks : []; };

	// moves the cursor to the next (dir 1) or previous (dir -1) difference; false when there is none
	function goDiff(cm, dir) {
		var mv = cm.mergeView, chunks = mv ? (mv.right ? mv.right.chunks : CodeMirror.getLeftChunks(cm)) : [];
		var line = cm.getCursor().line;
		for (var i = dir > 0 ? 0 : chunks.length - 1; i >= 0 && i < chunks.length; i += dir) {
			var to = dir > 0 ? chunks[i].from : chunks[i].to;
			if (dir > 0 ? to > line : to < line) {
				cm.setCursor(to, 0);
				return true;
			}
		}
		return false;
	}
	CodeMirror.foundNextDiff = function(cm) { return goDiff(cm, 1); };
	CodeMirror.foundPrevDiff = function(cm) { return goDiff(cm, -1); };

	// breakpoints: a gutter marker plus a text mark holding the breakpoint's expression (innerExp), which
	// CodeMirrorUtil.getBpInfosForDebugPanel reads; a click on a line that has one removes it
	var gutterCm = null;
	CodeMirror.defineInitHook(function(cm) { cm.on("gutterClick", function(c) { gutterCm = c; }); });
	CodeMirror.bpnormal = "bpnormal";
	CodeMirror.updateBreakpoints = function(line, exp, className, info, gutterId) {
		var cm = gutterCm;
		if (!cm) return;
		var end = { line: line, ch: cm.getLine(line).length };
		var marks = cm.findMarks({ line: line, ch: 0 }, end).filter(function(m) { return m.innerExp !== undefined; });
		if (marks.length) {
			marks.forEach(function(m) { m.clear(); });
			cm.setGutterMarker(line, gutterId, null);
			return;
		}
		var mark = cm.markText({ line: line, ch: 0 }, end, { className: className, clearWhenEmpty: false });
		mark.innerExp = exp || "";
		var el = document.createElement("div");
		el.className = className;
		el.type = gutterId;
		el.innerHTML = "&#9679;";
		cm.setGutterMarker(line, gutterId, el);
	};
	CodeMirror.instanceGutterClick = function(cm, line, gutterId) {
		gutterCm = cm;
		CodeMirror.updateBreakpoints(line, null, CodeMirror.bpnormal, cm.lineInfo(line), gutterId);
	};

	// the client passes a ready list {list: {from, to, list, selectedHint, className, id, hintType}}
	var showHint = CodeMirror.prototype.showHint;
	CodeMirror.defineExtension("showHint", function(options) {
		var data = options && options.list && options.list.list ? options.list : null;
		if (!data) return showHint.call(this, options);
		showHint.call(this, { completeSingle: false, hint: function() {
			return { from: data.from, to: data.to, list: data.list, selectedHint: data.selectedHint || 0 };
		} });
		var active = this.state.completionActive;
		if (active) {
			active.hintType = data.hintType;
			if (active.widget) {
				active.widget.hints.id = data.id;
				if (data.className) active.widget.hints.className = data.className;
			}
		}
	});
	window.closeHints = function(cm, hintType) {
		var active = cm.state.completionActive;
		if (active && (!hintType || active.hintType === hintType)) active.close();
	};
	window.isExistForHint = function(id) { return !!document.getElementById(id); };
})(window, document, window.CodeMirror);
