#!/usr/bin/env bash
# Starts the pay server with what it needs: MariaDB (installed and started when missing, the schema
# loaded when its database does not exist yet), the stand-in server of stubs/gateway on port 18080,
# and the pay server itself on port 8080 (jetty-maven-plugin). Ctrl-C stops the stand-in and Jetty.
set -euo pipefail
cd "$(dirname "$0")/.."
bin/mariadb-up.sh
if ! mariadb -u root -e 'USE prilefen_pay' 2>/dev/null; then
  bin/db-setup.sh
fi
mvn -q -B install -DskipTests
mvn -q -B -pl stubs/gateway exec:java &
trap 'kill $! 2>/dev/null' EXIT
mvn -B -pl 002_api jetty:run
