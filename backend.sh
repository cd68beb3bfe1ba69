#!/usr/bin/env bash
# Installs what a new machine lacks, then starts PostgreSQL and the Parse Server of
# parse-server.json on loopback unless they already run, and waits until the server answers.
set -eu
cd "$(dirname "$0")"
missing=
for p in aapt android-framework-res unzip postgresql curl; do
  dpkg -s "$p" >/dev/null 2>&1 || missing="$missing $p"
done
if [ -n "$missing" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing
fi
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
pg_isready -q -h 127.0.0.1 || service postgresql start
until pg_isready -q -h 127.0.0.1; do sleep 1; done
if runuser -u postgres -- createuser calipus 2>/dev/null; then
  runuser -u postgres -- createdb -O calipus calipus
  echo "ALTER ROLE calipus PASSWORD :'pw'" | runuser -u postgres -- psql -q -v pw=calipus
fi
health=http://127.0.0.1:1337/parse/health
if ! curl -sf "$health" >/dev/null; then
  nohup node_modules/.bin/parse-server parse-server.json >/tmp/calipus-parse-server.log 2>&1 &
fi
for i in $(seq 60); do curl -sf "$health" >/dev/null && exit 0; sleep 1; done
echo "Parse Server did not answer; see /tmp/calipus-parse-server.log" >&2
exit 1
