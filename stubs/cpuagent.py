#!/usr/bin/env python3
"""Stand-in for the CPU summary agent (another program, not in this tree).

Serves http://127.0.0.1:8189/cpusum.json as cynevel.CPUInfo reads it, measured on this machine:
"CPU SPEED" (MHz, /proc/cpuinfo), "CPU TEMPERATURE" (degrees C, the first thermal zone, 0 when
there is none) and "CPU LOAD" (percent busy over the last half second, /proc/stat).
"""
import glob
import json
import time
from http.server import BaseHTTPRequestHandler, HTTPServer


def busy_and_total():
    with open("/proc/stat") as f:
        values = [int(v) for v in f.readline().split()[1:]]
    idle = values[3] + values[4]
    return sum(values) - idle, sum(values)


def summary():
    speed = 0
    with open("/proc/cpuinfo") as f:
        for line in f:
            if line.startswith("cpu MHz"):
                speed = int(float(line.split(":")[1]))
                break
    temperature = 0
    for zone in sorted(glob.glob("/sys/class/thermal/thermal_zone*/temp")):
        with open(zone) as f:
            temperature = int(f.read()) // 1000
        break
    busy1, total1 = busy_and_total()
    time.sleep(0.5)
    busy2, total2 = busy_and_total()
    load = round(100.0 * (busy2 - busy1) / max(total2 - total1, 1), 2)
    return {"CPU SPEED": speed, "CPU TEMPERATURE": temperature, "CPU LOAD": max(load, 0.01)}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path != "/cpusum.json":
            self.send_error(404)
            return
        body = json.dumps(summary()).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


HTTPServer(("127.0.0.1", 8189), Handler).serve_forever()
