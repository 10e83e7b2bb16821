#!/bin/sh
# Stand-in for the web server's start script: starts webserver.py in the background.
cd "$(dirname "$0")" || exit 1
nohup python3 webserver.py >/dev/null 2>&1 &
echo $! > webserver.pid
