#!/usr/bin/env bash
# Builds the client if needed, starts the stand-ins (stubs/standin) and then the client with the
# given properties file (default config.properties). Run it in the stand-in desktop:
#   stubs/desktop.sh stubs/start.sh [config.properties]
set -e
cd "$(dirname "$0")/.."
config=${1:-config.properties}
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
classpath="target/classes:$(cat target/classpath.txt)"
java -cp "$classpath" standin.StandIns "$config" &
standins=$!
trap 'kill $standins 2>/dev/null' EXIT
servlet=$(grep '^ERP_CORE_FEED_CLIENT_SERVLET_URL=' "$config" | cut -d= -f2-)
until curl -s -o /dev/null "$servlet"; do sleep 0.2; done
java -cp "$classpath" com.solterix.erp.core.feed.client.ApplAwi4 "$config"
