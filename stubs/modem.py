#!/usr/bin/env python3
"""Stand-in for a GSM modem on a serial port (a device).

Usage: modem.py [link]  (default /dev/ttyGSM0)
Opens a pseudo-terminal linked as the given name, which jSerialComm lists under its base name,
and answers the AT commands ModemAdapter sends: it echoes each line, answers AT and AT+CMGF with
OK, AT+CMGS with the "> " prompt, and takes the message (text in mode 1, a UCS2 PDU in mode 0) up
to Ctrl-Z, then prints it and answers +CMGS. Ends on Ctrl-C or SIGTERM, removing the link.
"""
import os
import sys

from ptylink import open_link

LINK = sys.argv[1] if len(sys.argv) > 1 else "/dev/ttyGSM0"


def decode_pdu(pdu):
    """(number, text) of the SMS-SUBMIT PDU PDUUCS2Format builds."""
    i = 2 + 2 * int(pdu[0:2], 16)  # service centre
    i += 4  # first octet, message reference
    digits = int(pdu[i:i + 2], 16)
    i += 4  # length, type of number
    swapped = pdu[i:i + digits + digits % 2]
    number = "".join(swapped[k + 1] + swapped[k] for k in range(0, len(swapped), 2)).rstrip("F")
    i += len(swapped) + 6  # PID, DCS, VP
    length = int(pdu[i:i + 2], 16)
    return number, bytes.fromhex(pdu[i + 2:i + 2 + 2 * length]).decode("utf-16-be")


def main():
    master = open_link(LINK)
    print("modem on", LINK, flush=True)
    mode, number, message, line, ref = "1", None, None, b"", 0
    try:
        while True:
            for byte in os.read(master, 1024):
                ch = bytes([byte])
                if message is not None:
                    if byte == 0x1A:
                        text = message.decode("utf-8", "replace").strip()
                        if mode == "0":
                            number, text = decode_pdu("".join(text.split()))
                        print("sms to %s: %s" % (number, text), flush=True)
                        ref += 1
                        os.write(master, b"\r\n+CMGS: %d\r\n\r\nOK\r\n" % ref)
                        message = None
                    else:
                        message += ch
                        os.write(master, ch)
                    continue
                if byte == 0x1A:
                    continue
                if ch not in b"\r\n":
                    line += ch
                    continue
                if not line:
                    continue
                command, line = line.decode("utf-8", "replace").strip(), b""
                os.write(master, command.encode() + b"\r\n")
                upper = command.upper()
                if upper.startswith("AT+CMGF="):
                    mode = upper[8:]
                    os.write(master, b"OK\r\n")
                elif upper.startswith("AT+CMGS="):
                    number, message = command[8:].strip('"'), b""
                    os.write(master, b"> ")
                elif upper.startswith("AT"):
                    os.write(master, b"OK\r\n")
                else:
                    os.write(master, b"ERROR\r\n")
    except KeyboardInterrupt:
        pass
    finally:
        os.remove(LINK)


main()
