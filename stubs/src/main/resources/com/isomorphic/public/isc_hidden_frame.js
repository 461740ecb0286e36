/*
 * Stand-in for the hidden-frame transport of the SmartGWT server edition (isc.Comm.sendHiddenFrame),
 * which no registry serves and which the SmartGWT 2.5 runtime lacks: without it RPCManager drops every
 * request sent with transport "hiddenFrame", among them the export of ListGrid.exportClientData. It
 * posts the request's fields and the transaction, in RPCManager's serialization, as the form field
 * _transaction to the request's URL (com.isomorphic.servlet.IDACall) in a hidden iframe. The answer
 * is a file, which the browser downloads and which never answers the transaction, so the transaction
 * is cleared at once.
 */
(function () {
	var frameName = "isc_hiddenFrame";

	isc.Comm.sendHiddenFrame = function (request) {
		if (!document.getElementsByName(frameName).length) {
			var frame = document.createElement("iframe");
			frame.name = frameName;
			frame.style.display = "none";
			document.body.appendChild(frame);
		}
		var fields = isc.addProperties({}, request.fields,
				{ _transaction: isc.RPCManager.serializeTransaction(request.transaction) });
		var form = document.createElement("form");
		form.method = "POST";
		form.action = request.URL;
		form.target = frameName;
		form.acceptCharset = "UTF-8";
		for (var name in fields) {
			var input = document.createElement("input");
			input.type = "hidden";
			input.name = name;
			input.value = fields[name];
			form.appendChild(input);
		}
		document.body.appendChild(form);
		form.submit();
		document.body.removeChild(form);
		isc.RPCManager.clearTransaction(request.transactionNum);
	};
})();
