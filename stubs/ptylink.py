"""A pseudo-terminal for the device stand-ins (modem.py, ups.py), linked under a name jSerialComm lists."""
import os
import signal
import tty


def open_link(link):
    """Opens a raw pseudo-terminal linked as link; returns its master side. SIGTERM ends the caller
    as Ctrl-C does, so that it removes the link."""
    signal.signal(signal.SIGTERM, signal.default_int_handler)
    master, slave = os.openpty()
    tty.setraw(slave)
    if os.path.lexists(link):
        os.remove(link)
    os.symlink(os.ttyname(slave), link)
    return master
