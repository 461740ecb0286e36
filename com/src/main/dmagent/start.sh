#!/bin/sh
# Runs the agent of this agent home (jars in lib/):
#   start.sh <plugin> <ini>    a plugin, e.g. start.sh command agent.ini
#   start.sh [-d] agent.ini    the long-running agent; -d in the background (output in nohup.out)
#   start.sh (--list | -l)     the agent processes running
# JAVA_HOME chooses the java, JAVA_OPTS adds options to it.
AGENT_HOME=$(cd "$(dirname "$0")" && pwd)
JAVA=java
[ -n "$JAVA_HOME" ] && JAVA="$JAVA_HOME/bin/java"
case "$1" in
-l|--list)
	ps -ef | grep "com.norrolix.agent.Agent" | grep -v grep
	exit 0;;
-d)
	shift
	nohup "$JAVA" $JAVA_OPTS -Dagent.home="$AGENT_HOME" -cp "$AGENT_HOME/lib/*" com.norrolix.agent.Agent "$@" \
		</dev/null >>"$AGENT_HOME/nohup.out" 2>&1 &
	exit 0;;
esac
exec "$JAVA" $JAVA_OPTS -Dagent.home="$AGENT_HOME" -cp "$AGENT_HOME/lib/*" com.norrolix.agent.Agent "$@"
