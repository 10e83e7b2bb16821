#!/usr/bin/env python3
"""Stand-in for the tray application (another program, not in this tree).

Listens on UDP 127.0.0.1:33654, prints every event line the service sends, and answers "(NAK" to
requests (exec, shutdown), so the service runs the script or command itself.
"""
import socket
import sys

sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
sock.bind(("127.0.0.1", 33654))
while True:
    data, peer = sock.recvfrom(4096)
    text = data.decode("utf-8", "replace").strip()
    print("tray:", text, flush=True)
    if not text.startswith("(Event:"):
        sock.sendto(b"(NAK", peer)
