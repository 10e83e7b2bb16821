#!/usr/bin/env python3
"""Stand-in for the web server the program starts (the web front end is not in this tree).

Answers the liveness check of cn.com.sellato.tomcat.Cmd: "VP_LINK" on UDP 127.0.0.1:51223 gets
"tomcatOK". Runs until stop.sh ends it.
"""
import socket

sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
sock.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
sock.bind(("127.0.0.1", 51223))
while True:
    data, peer = sock.recvfrom(1024)
    if data.strip() == b"VP_LINK":
        sock.sendto(b"tomcatOK", peer)
