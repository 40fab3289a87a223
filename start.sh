#!/usr/bin/env bash
# The start command: runs the app under Robolectric with the bot stand-in, reading commands from
# the file given, or from standard input. See README.md.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/run.classpath -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stdout \
  -cp "target/test-classes:target/classes:$(cat target/run.classpath)" start.AppRunner "$@"
