<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" isErrorPage="false" %><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>DEM</title></head>
<body>
<p>The request was refused.</p>
</body>
</html>
