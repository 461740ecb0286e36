@echo off
rem Starts, stops or shows the Windows service DmAgentService that runs this agent home:
rem   service.bat start | stop | status
if "%~1"=="start" sc start DmAgentService
if "%~1"=="stop" sc stop DmAgentService
if "%~1"=="status" sc query DmAgentService
