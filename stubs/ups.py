#!/usr/bin/env python3
"""Stand-in for a UPS on a serial port (a device).

Usage: ups.py PROTOCOL [LINK [CONTROL_PORT]]   e.g. ups.py P00 /dev/ttyUPS0 9701
PROTOCOL is P00, P01, P02, P74 (Q protocols), P98 (Q1) or PMV (QS); P00V is the V variant of P00
(MN answers V, QMOD has no "("). PMV also answers BT? and BL? (Forza builds). Opens a
pseudo-terminal linked as LINK, which jSerialComm lists under its base name, prints every command
it gets, and answers from a state that changes while it runs. Send a state change as a datagram
to 127.0.0.1:CONTROL_PORT (default 9700), e.g. `echo battery | nc -u -w1 127.0.0.1 9700`:
  line | battery             utility present or failed
  low on|off                 battery low (capacity 15 %)
  fault on|off               UPS fault (QFS kind 14 / code 01)
  warning on|off             a warning in QWS (P98 and PMV)
  overtemp on|off            temperature 70 C instead of 30 C
  selftest                   a 10 s battery self-test
  bypass on|off              output on bypass
  unplug | plug              stop and start answering
  nak CMD | ack CMD          refuse or take the command CMD (its first letters)
Fire-and-forget commands (T, Tnn, TL, CT, S.., S..R...., C, Q) get no reply.
"""
import os
import socket
import sys
import threading
import time

from ptylink import open_link

PROTOCOL = sys.argv[1] if len(sys.argv) > 1 else "P00"
LINK = sys.argv[2] if len(sys.argv) > 2 else "/dev/ttyUPS0"
CONTROL = int(sys.argv[3]) if len(sys.argv) > 3 else 9700
state = {"battery": False, "low": False, "fault": False, "warning": False, "overtemp": False, "bypass": False,
         "test_until": 0.0, "plugged": True, "buzzer": True, "outlets": ["1", "1"], "nak": set()}


def testing():
    return time.time() < state["test_until"]


def q_status():
    """The status bits of QGS: topology, utility failed, battery low, bypass, fault, -, test, -, buzzer off."""
    bits = ["1", "0", "1" if state["battery"] else "0", "1" if state["low"] else "0",
            "1" if state["bypass"] else "0", "1" if state["fault"] else "0", "0",
            "1" if testing() else "0", "0", "0" if state["buzzer"] else "1"]
    return "".join(bits)


def q1_status(line_interactive_bit):
    bits = ["1" if state["battery"] else "0", "1" if state["low"] else "0", "1" if state["bypass"] else "0",
            "1" if state["fault"] else "0", line_interactive_bit, "1" if testing() else "0", "0",
            "1" if state["buzzer"] else "0"]
    return "".join(bits)


def readings():
    inp = "000.0" if state["battery"] else "230.0"
    temp = "070.0" if state["overtemp"] else "030.0"
    capacity = 15 if state["low"] else (80 if state["battery"] else 100)
    return inp, temp, capacity


def answer(cmd):
    """The reply to a command, None for no reply."""
    if any(cmd.startswith(n) for n in state["nak"]):
        return "(NAK"
    if cmd in ("T", "TL", "CT", "C", "Q") or (cmd[:1] == "T" and cmd[1:].isdigit()) or \
            (cmd[:1] == "S" and len(cmd) > 1 and (cmd[1].isdigit() or cmd[1] == ".")):
        if cmd.startswith("T"):
            state["test_until"] = time.time() + (10 if cmd in ("T", "TL") or PROTOCOL in ("P98", "PMV") else 60 * int(cmd[1:]))
        elif cmd == "CT":
            state["test_until"] = 0
        elif cmd == "Q":
            state["buzzer"] = not state["buzzer"]
        return None
    inp, temp, capacity = readings()
    if PROTOCOL == "P98":
        table = {"Q1": "(%s 230.0 230.0 021 50.0 %s %s %s" % (inp, "1.90" if state["low"] else "2.27", temp[1:], q1_status("0")),
                 "I": "#ACME      UPS1000    V1.0", "F": "#230.0 004 024.0 50.0",
                 "QWS": "(1000" if state["warning"] else "(OK", "QFS": "(01" if state["fault"] else "(OK"}
        return table.get(cmd, "(NAK")
    if PROTOCOL == "PMV":
        table = {"QS": "(%s 230.0 230.0 021 50.0 %s --.- %s" % (inp, "21.0" if state["low"] else "27.2", q1_status("1")),
                 "GM": "(NAK", "F": "#230.0 004 024.0 50.0", "QID": "(SN123456",
                 "BT?": "(0050" if state["battery"] else "(0100", "BL?": "090",
                 "QWS": "(1000" if state["warning"] else "(OK", "QFS": "(01" if state["fault"] else "(OK"}
        return table.get(cmd, "(NAK")
    mode = "F" if state["fault"] else "Y" if state["bypass"] else "B" if state["battery"] else "L"
    table = {
        "QPI": "(PI" + PROTOCOL[1:3],
        "QGS": "(%s %s 230.0 50.0 002.1 035 380.0 380.0 041.0 041.0 %s %s" % (inp, "00.0" if state["battery"] else "50.0", temp, q_status()),
        "QMOD": ("" if PROTOCOL == "P00V" else "(") + mode,
        "QWS": "(" + "0" * 64,
        "QBV": "(041.0 03 01 %03d %03d" % (capacity, capacity // 2),
        "QMD": "(#######OL1000VA ###1000 80 1/1 230 230 02 12.0",
        "QRI": "(230.0 004 36.00 50.0", "QID": "(83922012100523", "QVFW": "(VERFW:03836.0001",
        "QBTAH": "(0100 0136", "QHE": "(253 207", "QBYV": "(264 170", "QBYF": "(55.0 45.0",
        "QSK1": "(" + state["outlets"][0], "QSK2": "(" + state["outlets"][1], "QFLAG": "(EpjDa",
        "QFS": "(14 230.0 50.0 000.0 00.0 000 041.0 030.0 00000000" if state["fault"] else "(OK",
        "QBRPD": "(NAK", "MN": "V" if PROTOCOL == "P00V" else "(NAK", "QVP": "(NAK", "QSID": "(NAK", "QSP": "(0,0,9", "QBID": "(0000",
        "QBINF00": "(01 0000 0000 0000 0000 00 00",
    }
    if cmd in table:
        return table[cmd]
    if cmd.startswith("SKON") or cmd.startswith("SKOFF"):
        index = int(cmd[-1]) - 1 if cmd[-1].isdigit() else 0
        if 0 <= index < 2:
            state["outlets"][index] = "1" if cmd.startswith("SKON") else "0"
    elif cmd in ("BZON", "BZOFF"):
        state["buzzer"] = cmd == "BZON"
    elif cmd in ("BYP1", "BYP0"):
        state["bypass"] = cmd == "BYP1"
    elif cmd[:1] == "Q":
        return "(NAK"
    return "(ACK"


def control():
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.bind(("127.0.0.1", CONTROL))
    while True:
        words = sock.recvfrom(256)[0].decode().split()
        if not words:
            continue
        name, arg = words[0], words[1] if len(words) > 1 else "on"
        if name in ("line", "battery"):
            state["battery"] = name == "battery"
        elif name in ("low", "fault", "warning", "overtemp", "bypass"):
            state[name] = arg == "on"
        elif name == "selftest":
            state["test_until"] = time.time() + 10
        elif name in ("unplug", "plug"):
            state["plugged"] = name == "plug"
        elif name in ("nak", "ack"):
            (state["nak"].add if name == "nak" else state["nak"].discard)(arg)
        print("state:", " ".join(words), flush=True)


def main():
    master = open_link(LINK)
    threading.Thread(target=control, daemon=True).start()
    print("%s UPS on %s, control 127.0.0.1:%d" % (PROTOCOL, LINK, CONTROL), flush=True)
    line = b""
    try:
        while True:
            for byte in os.read(master, 1024):
                if byte not in (10, 13):
                    line += bytes([byte])
                    continue
                command, line = line.decode("latin-1").strip(), b""
                if not command:
                    continue
                print("got:", command, flush=True)
                reply = answer(command) if state["plugged"] else None
                if reply is not None:
                    os.write(master, reply.encode("latin-1") + b"\r")
    except KeyboardInterrupt:
        pass
    finally:
        os.remove(LINK)


main()
