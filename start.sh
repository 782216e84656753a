#!/bin/bash
# Starts the stand-in server, then the app under Robolectric from the manifest's launcher
# (see README). Screens reached are printed; the last one is written to target/screen.png.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8765}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" standin.server.StandInServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; do kill -0 $SERVER; sleep 0.2; done
mvn -B -q surefire:test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dcyclingclub.server=http://127.0.0.1:$PORT
