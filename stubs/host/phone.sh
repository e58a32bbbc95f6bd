#!/usr/bin/env bash
# Starts the app as a phone would: builds it, starts the stand-in server on 127.0.0.1:18080 (unless one
# already runs there, so two phones share it), then runs the app in Robolectric (com.evvanex.stubhost.Phone),
# which reads commands from standard input; outside plain-http hosts go through the stand-in server (phone.proxy).
# Arguments go to Phone; -D options go to its JVM first.
# "phone.sh --server" builds and runs the stand-in server alone (until Ctrl-C), for sessions with several phones;
# a phone that finds a server running neither rebuilds the app under it nor stops it.
set -euo pipefail
cd "$(dirname "$0")/../.."
mkdir -p target
# One phone.sh at a time builds and starts the server; one started meanwhile waits here, then finds it running.
exec 9>target/phone.lock
flock 9
RUNNING=false
if (exec 3<>/dev/tcp/127.0.0.1/18080) 2>/dev/null; then RUNNING=true; fi
if [ "${1:-}" = "--server" ] && [ "$RUNNING" = true ]; then
  echo "a server already runs on 127.0.0.1:18080" >&2; exit 1
fi
if [ "$RUNNING" = false ] || [ ! -f target/classpath.txt ]; then
  mvn -B -q -ntp -DskipTests process-test-classes
fi
CP="target/test-classes:target/classes:$(cat target/classpath.txt)"
JOPTS=(-Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Dphone.proxy=true)
while [ $# -gt 0 ] && [[ "$1" == -D* ]]; do JOPTS+=("$1"); shift; done
if [ "$RUNNING" = false ]; then
  java -cp "$CP" com.evvanex.stubserver.StubServer > target/stubserver.log 2>&1 &
  SERVER=$!
  trap 'kill $SERVER 2>/dev/null' EXIT
  for _ in $(seq 100); do grep -q 'stub server on' target/stubserver.log && break; sleep 0.1; done
fi
flock -u 9
if [ "${1:-}" = "--server" ]; then
  tail -n +1 -f --pid=$SERVER target/stubserver.log
  exit
fi
java "${JOPTS[@]}" -cp "$CP" com.evvanex.stubhost.Phone "$@"
