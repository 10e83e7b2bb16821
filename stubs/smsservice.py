#!/usr/bin/env python3
"""Stand-in for the HTTP SMS service of the LADIS build (a vendor's server, not in this tree).

Usage: smsservice.py [port [apiCode secret]]  (defaults 8866, "demo", "demo123")
Takes the form POST that cn.com.sellato.modem.SendSMSByHttp sends, checks the account and that
numbers and text are there, prints each message, and answers <Result>短信提交成功</Result> (submitted)
or a Result naming what is wrong.
"""
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8866
ACCOUNT = (sys.argv[2], sys.argv[3]) if len(sys.argv) > 3 else ("demo", "demo123")


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        if (form.get("apiCode"), form.get("secret")) != ACCOUNT:
            result = "账号或密码错误"  # wrong account
        elif not form.get("mobiles") or not form.get("content"):
            result = "号码或内容为空"  # no number or no text
        else:
            result = "短信提交成功"
            for mobile in form["mobiles"].split(","):
                print("sms to %s: %s" % (mobile, form["content"]), flush=True)
        body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Result>%s</Result></Response>" % result).encode()
        self.send_response(200)
        self.send_header("Content-Type", "text/xml; charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


HTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
