#!/usr/bin/env bash
# Starts the stand-in server and runs the app in its host (Robolectric): build/start.sh [test class]
# With no argument it runs AppHost, which launches the app and prints what reaches the screen.
set -e
cd "$(dirname "$0")/.."
java stubs/server/OpenApiServer.java > target-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for i in $(seq 1 100); do (exec 3<>/dev/tcp/127.0.0.1/8480) 2>/dev/null && break; sleep 0.2; done
if [ $# -gt 0 ]; then mvn -B "$@"; else mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false; fi
