#!/bin/sh
# The agent of this agent home as the systemd service DmAgentService:
#   service.sh install | remove | start | stop | restart | status
# The service reads its environment from service/DmAgentService.conf (NAME=VALUE lines). An upgrade of the
# agent writes UPGRADE_SCRIPT_PATH there and exits with 99; the service then starts again and runs that
# script in place of the agent, which removes the entry and exits with 99 once more.
AGENT_HOME=$(cd "$(dirname "$0")" && pwd)
UNIT=/etc/systemd/system/DmAgentService.service
case "$1" in
install)
	mkdir -p "$AGENT_HOME/service" && touch "$AGENT_HOME/service/DmAgentService.conf"
	cat >"$UNIT" <<UNIT_END
[Unit]
Description=DmAgentService
After=network.target

[Service]
EnvironmentFile=-$AGENT_HOME/service/DmAgentService.conf
WorkingDirectory=$AGENT_HOME
ExecStart=$AGENT_HOME/service.sh run
Restart=on-failure
RestartForceExitStatus=99

[Install]
WantedBy=multi-user.target
UNIT_END
	systemctl daemon-reload && systemctl enable DmAgentService;;
remove)
	systemctl disable --now DmAgentService
	rm -f "$UNIT" && systemctl daemon-reload;;
run)
	[ -n "$UPGRADE_SCRIPT_PATH" ] && exec "$UPGRADE_SCRIPT_PATH"
	exec "$AGENT_HOME/start.sh" "$AGENT_HOME/agent.ini";;
start|stop|restart|status)
	systemctl "$1" DmAgentService;;
*)
	echo "Usage: $0 install | remove | start | stop | restart | status"
	exit 1;;
esac
