/*
 * STAND-IN for the JTopo canvas topology library (jtopo.com), which no package registry serves as a browser build (npm's
 * "jtopo" 0.1.3 is a CommonJS ES6 port with another API). It is NOT JTopo: only the names and members the console's
 * wrappers (com.norrolix.common.gwt.gui.jtopo) use, drawn plainly on a <canvas>, so that the code runs:
 *   JTopo.Node(text), JTopo.TextNode(text), JTopo.Container(text), JTopo.Link(nodeA, nodeB, text, type), scenes.
 * JtopoTest is the console's own page script: JtopoTest.getTest(canvasId) -> {init() -> scene, getRandomColor(),
 * getCanvasWidth(), getCanvasHeight()}; JtopoTest.createLayout(type, vGap, hGap) -> layout function for a container.
 */
(function(window, document) {
	function rgb(c, alpha) { return c.indexOf(",") > 0 ? "rgba(" + c + "," + (alpha == null ? 1 : alpha) + ")" : c; }

	function Element(text) {
		this.text = text == null ? "" : text;
		this.x = 0; this.y = 0; this.width = 32; this.height = 32;
		this.font = "12px sans-serif"; this.fontColor = "0,0,0"; this.textPosition = "Bottom_Center";
		this.textOffsetX = 0; this.textOffsetY = 0; this.borderWidth = 0; this.borderRadius = 0; this.borderColor = "0,0,0";
		this.fillColor = "22,124,255"; this.alpha = 1;
	}
	Element.prototype.setText = function(text) { this.text = text; repaint(this.scene); };
	Element.prototype.setLocation = function(x, y) { this.x = x; this.y = y; repaint(this.scene); };
	Element.prototype.setSize = function(w, h) { this.width = w; this.height = h; repaint(this.scene); };
	Element.prototype.setBound = function(b) { this.x = b.x; this.y = b.y; this.width = b.width; this.height = b.height; repaint(this.scene); };
	Element.prototype.setImage = function(href) {
		var me = this;
		this.image = new Image();
		this.image.onload = function() { repaint(me.scene); };
		this.image.src = href;
	};
	Element.prototype.paint = function(ctx) {
		ctx.globalAlpha = this.alpha;
		if (this.image && this.image.complete) ctx.drawImage(this.image, this.x, this.y, this.width, this.height);
		else if (!this.isText) { ctx.fillStyle = rgb(this.fillColor, this.isContainer ? 0.15 : 1); ctx.fillRect(this.x, this.y, this.width, this.height); }
		if (this.borderWidth > 0) { ctx.lineWidth = this.borderWidth; ctx.strokeStyle = rgb(this.borderColor); ctx.strokeRect(this.x, this.y, this.width, this.height); }
		if (!this.text) return;
		var p = (this.isText ? "Middle_Center" : this.textPosition).split("_");
		ctx.font = this.font; ctx.fillStyle = rgb(this.color || this.fontColor);
		ctx.textAlign = { Left: "right", Right: "left" }[p[1]] || "center";
		ctx.textBaseline = { Top: "bottom", Bottom: "top" }[p[0]] || "middle";
		var tx = { Left: this.x, Right: this.x + this.width }[p[1]], ty = { Top: this.y, Bottom: this.y + this.height }[p[0]];
		ctx.fillText(this.text, (tx == null ? this.x + this.width / 2 : tx) + this.textOffsetX,
			(ty == null ? this.y + this.height / 2 : ty) + this.textOffsetY);
	};

	function Node(text) { Element.call(this, text); }
	Node.prototype = Object.create(Element.prototype);
	function TextNode(text) { Element.call(this, text); this.isText = true; this.width = 0; this.height = 0; }
	TextNode.prototype = Object.create(Element.prototype);
	function Container(text) { Element.call(this, text); this.isContainer = true; this.childs = []; this.textPosition = "Top_Center"; }
	Container.prototype = Object.create(Element.prototype);
	Container.prototype.add = function(e) { this.childs.push(e); if (this.layout) this.layout(this, this.childs); repaint(this.scene); };
	Container.prototype.setLayout = function(layout) { if (typeof layout === "function") { this.layout = layout; layout(this, this.childs); } };
	function Link(nodeA, nodeB, text, type) {
		Element.call(this, text); this.nodeA = nodeA; this.nodeB = nodeB; this.type = type;
		this.lineWidth = 1; this.strokeColor = "0,0,0"; this.dashedPattern = 0;
	}
	Link.prototype = Object.create(Element.prototype);
	Link.prototype.paint = function(ctx) {
		var a = this.nodeA, b = this.nodeB;
		ctx.globalAlpha = this.alpha; ctx.lineWidth = this.lineWidth; ctx.strokeStyle = rgb(this.strokeColor);
		ctx.setLineDash(this.dashedPattern ? [this.dashedPattern, this.dashedPattern] : []);
		ctx.beginPath(); ctx.moveTo(a.x + a.width / 2, a.y + a.height / 2); ctx.lineTo(b.x + b.width / 2, b.y + b.height / 2); ctx.stroke();
		ctx.setLineDash([]);
	};

	function Scene(canvas) { this.canvas = canvas; this.childs = []; this.visible = true; }
	Scene.prototype.add = function(e) { e.scene = this; this.childs.push(e); repaint(this); };
	Scene.prototype.remove = function(e) {
		var list = [].concat(e);
		this.childs = this.childs.filter(function(c) { return list.indexOf(c) < 0; });
		repaint(this);
	};
	Scene.prototype.findElements = function(fn) { return fn ? this.childs.filter(fn) : this.childs.slice(0); };
	Scene.prototype.getDisplayedElements = function() { return this.visible ? this.childs.slice(0) : []; };
	Scene.prototype.getDisplayedNodes = function() { return this.getDisplayedElements().filter(function(e) { return e instanceof Node; }); };
	Scene.prototype.show = function() { this.visible = true; repaint(this); };
	Scene.prototype.hide = function() { this.visible = false; repaint(this); };
	Scene.prototype.paint = function() {
		var ctx = this.canvas.getContext("2d");
		ctx.clearRect(0, 0, this.canvas.width, this.canvas.height);
		if (!this.visible) return;
		var order = function(e) { return e instanceof Container ? 0 : e instanceof Link ? 1 : 2; };
		this.childs.slice(0).sort(function(a, b) { return order(a) - order(b); }).forEach(function(e) { ctx.save(); e.paint(ctx); ctx.restore(); });
	};
	function repaint(scene) {
		if (!scene || scene.pending) return;
		scene.pending = true;
		window.requestAnimationFrame(function() { scene.pending = false; scene.paint(); });
	}
	function bindMouse(scene) {
		var over = null, canvas = scene.canvas;
		function hit(e) {
			var r = canvas.getBoundingClientRect(), x = e.clientX - r.left, y = e.clientY - r.top;
			var nodes = scene.getDisplayedNodes();
			for (var i = nodes.length - 1; i >= 0; i--) {
				var n = nodes[i];
				if (x >= n.x && x <= n.x + n.width && y >= n.y && y <= n.y + n.height) return n;
			}
			return null;
		}
		canvas.addEventListener("click", function(e) { var n = hit(e); if (n && n.click) n.click(e); });
		canvas.addEventListener("mousemove", function(e) {
			var n = hit(e);
			if (n === over) return;
			if (over && over.mouseout) over.mouseout(e);
			over = n;
			if (n && n.mouseover) n.mouseover(e);
		});
	}

	window.JTopo = { Node: Node, TextNode: TextNode, Container: Container, Link: Link, Scene: Scene };

	window.JtopoTest = {
		getTest: function(canvasId) {
			var canvas = document.getElementById(canvasId);
			return {
				init: function() { var scene = new Scene(canvas); bindMouse(scene); return scene; },
				getRandomColor: function() {
					return [0, 0, 0].map(function() { return Math.floor(Math.random() * 256); }).join(",");
				},
				getCanvasWidth: function() { return canvas ? canvas.width : 0; },
				getCanvasHeight: function() { return canvas ? canvas.height : 0; }
			};
		},
		// lays a container's children out in rows from its top left corner, hGap apart across and vGap apart down
		createLayout: function(type, vGap, hGap) {
			return function(container, childs) {
				var x = container.x + hGap, y = container.y + vGap, rowHeight = 0;
				childs.forEach(function(c) {
					if (x + c.width > container.x + container.width && x > container.x + hGap) { x = container.x + hGap; y += rowHeight + vGap; rowHeight = 0; }
					c.x = x; c.y = y; x += c.width + hGap; rowHeight = Math.max(rowHeight, c.height);
				});
			};
		}
	};
})(window, document);
