#!/usr/bin/env bash
# Creates the pay server's database and its user (as in 002_api conf/jdbc.properties), then loads
# the schema and seed rows. Needs a running MariaDB (bin/mariadb-up.sh), reached as root over its socket.
set -euo pipefail
cd "$(dirname "$0")/.."
mariadb -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS prilefen_pay DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'pay'@'localhost' IDENTIFIED BY 'pay';
CREATE USER IF NOT EXISTS 'pay'@'127.0.0.1' IDENTIFIED BY 'pay';
GRANT ALL ON prilefen_pay.* TO 'pay'@'localhost';
GRANT ALL ON prilefen_pay.* TO 'pay'@'127.0.0.1';
SQL
mariadb -u root prilefen_pay < 002_api/src/main/resources/sql/schema.sql
