<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<%-- Shown by AutoLoginServlet / AutoLoginExServlet; the request attribute error_msg holds the reason. --%>
<html>
<head><meta charset="UTF-8"><title>DEM</title></head>
<body>
<p>Automatic login failed.</p>
<p><%= String.valueOf(request.getAttribute("error_msg")).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></p>
</body>
</html>
