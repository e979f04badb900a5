#!/usr/bin/env bash
# Starts the example host (after `mvn install`) with the mod and the stand-in host on its class path;
# it reads one action per line from standard input, e.g. ./host.sh < example/walkthrough.txt
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME="${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)}"
mvn -q -B -f mod dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile=target/classpath.txt >/dev/null 2>&1
exec "$JAVA_HOME/bin/java" -cp "mod/target/classes:$(cat mod/target/classpath.txt)" net.neoforged.example.ExampleHost
