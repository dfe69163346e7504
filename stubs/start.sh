#!/usr/bin/env bash
# Starts the app: API stand-in + the app in Robolectric, driven by the actions given as arguments or on stdin.
# Usage: stubs/start.sh "tap connectBtn" "wait 3"    or    stubs/start.sh < actions.txt
set -euo pipefail
cd "$(dirname "$0")/.."
mvnq() { mvn -q -B -o "$@" </dev/null || mvn -q -B "$@" </dev/null; }
if [ ! -f target/test-classes/host/Start.class ] || [ -n "$(find src stubs pom.xml -newer target/test-classes/host/Start.class -print -quit)" ]; then
  mvnq test-compile >&2
fi
if [ ! -f target/cp.txt ] || [ pom.xml -nt target/cp.txt ]; then
  mvnq dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2
fi
cp=$(cat target/cp.txt)
# The same system properties as surefire's (pom.xml): the local repository is where the classpath's jars are.
repo=$(tr ':' '\n' <<< "$cp" | grep -m1 '/junit/junit/' | sed 's#/junit/junit/.*##')
exec java -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="$repo" \
  -cp "target/test-classes:target/classes:$cp" host.Start "$@"
