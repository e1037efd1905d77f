#!/usr/bin/env bash
# Makes sure MariaDB runs here: installs Debian's mariadb-server when it is missing and starts the
# server when it is not answering. Prints "started" when this call started it.
set -euo pipefail
if mariadb -u root -e 'SELECT 1' >/dev/null 2>&1; then
  exit 0
fi
if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server >/dev/null
fi
mkdir -p /run/mysqld
chown mysql:mysql /run/mysqld
start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
for _ in $(seq 60); do
  if mariadb -u root -e 'SELECT 1' >/dev/null 2>&1; then
    echo started
    exit 0
  fi
  sleep 1
done
echo "MariaDB did not start" >&2
exit 1
