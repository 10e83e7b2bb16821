#!/bin/sh
# Stand-in for the web server's stop script: ends what start.sh started.
cd "$(dirname "$0")" || exit 1
[ -f webserver.pid ] && kill "$(cat webserver.pid)" 2>/dev/null
rm -f webserver.pid
