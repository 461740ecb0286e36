#!/bin/sh
# The agent of this agent home as the systemd service DmAgentService:
#   service.sh install | remove | start | stop | restart | status
# The service reads its environment from service/DmAgentService.conf (NAME=VALUE lines). An upgrade of the
# agent writes UPGRADE_SCRIPT_PATH there and exits with 99; the service then starts again and runs that
# script in place of the agent, which removes the entry and exits with 99 once more.
AGENT_HOME=$(cd "$(dirname "$0")" && pwd)
case "$1" in
install|remove)
	# installed and removed by the service tool (ServiceScriptUtil, type dmagent) as the unit DmAgentService
	JAVA=java
	[ -n "$JAVA_HOME" ] && JAVA="$JAVA_HOME/bin/java"
	ACTION=install
	[ "$1" = remove ] && ACTION=delete
	exec "$JAVA" -Dtype=dmagent -Dtools.home="$AGENT_HOME" -cp "$AGENT_HOME/lib/*" \
		com.norrolix.common.osservice.tools.script.ServiceScriptUtil $ACTION;;
run)
	[ -n "$UPGRADE_SCRIPT_PATH" ] && exec "$UPGRADE_SCRIPT_PATH"
	exec "$AGENT_HOME/start.sh" "$AGENT_HOME/agent.ini";;
start|stop|restart|status)
	systemctl "$1" DmAgentService;;
*)
	echo "Usage: $0 install | remove | start | stop | restart | status"
	exit 1;;
esac
