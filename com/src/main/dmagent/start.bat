@echo off
setlocal
rem Runs the agent of this agent home (jars in lib\):
rem   start.bat <plugin> <ini>    a plugin, e.g. start.bat command agent.ini
rem   start.bat agent.ini         the long-running agent
rem JAVA_HOME chooses the java, JAVA_OPTS adds options to it.
set "AGENT_HOME=%~dp0"
set "AGENT_HOME=%AGENT_HOME:~0,-1%"
set "JAVA=java"
if defined JAVA_HOME set "JAVA=%JAVA_HOME%\bin\java"
"%JAVA%" %JAVA_OPTS% "-Dagent.home=%AGENT_HOME%" -cp "%AGENT_HOME%\lib\*" com.norrolix.agent.Agent %*
