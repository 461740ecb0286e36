/*
 * Stand-in for SmartClient's Realtime Messaging module (isc.Messaging), which no registry serves:
 * subscribe(channel, callback) only, what com.smartgwt.client.rpc.Messaging calls. One long poll at a
 * time asks com.isomorphic.messaging.MessagingServlet (<module base>/messaging) for the messages of
 * all subscribed channels and hands each message's data to that channel's callbacks.
 */
(function () {
	var script = document.currentScript ? document.currentScript.src : "";
	var callbacks = {}, since = -1, xhr = null;

	function channels() {
		var names = [];
		for (var name in callbacks) names.push(encodeURIComponent(name));
		return names.join(",");
	}

	function poll() {
		var request = new XMLHttpRequest();
		xhr = request;
		request.open("GET", isc.Messaging.messagingURL + "?channels=" + channels() + "&since=" + since);
		request.onload = function () {
			if (request !== xhr) return;
			var answer = request.status == 200 ? JSON.parse(request.responseText) : null;
			if (answer) {
				since = answer.seq;
				for (var i = 0; i < answer.messages.length; i++) {
					var list = callbacks[answer.messages[i].channel] || [];
					for (var j = 0; j < list.length; j++) list[j](answer.messages[i].data);
				}
			}
			setTimeout(poll, answer ? 0 : 5000);
		};
		request.onerror = function () {
			if (request === xhr) setTimeout(poll, 5000);
		};
		request.send();
	}

	isc.Messaging = {
		messagingURL: script.replace(/[^\/]*$/, "") + "messaging",
		subscribe: function (channel, callback) {
			(callbacks[channel] = callbacks[channel] || []).push(callback);
			if (xhr) xhr.abort();
			poll();
		}
	};
})();
