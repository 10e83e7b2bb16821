#!/bin/sh
# Starts the program from the repository root, with the stand-ins it needs from stubs/: the web
# server scripts under tomcat/bin, the CPU summary agent, the tray application, the HTTP SMS
# service (127.0.0.1:8866), a GSM modem on /dev/ttyGSM0, GreenMail's SMTP server (127.0.0.1:3025,
# SSL 3465), and a remote computer (SSH on 127.0.0.1:2222, password "secret"; shutdown agent on
# TCP and UDP 31234). What they receive goes to target/stubs/*.log. Ctrl-C ends them all.
cd "$(dirname "$0")/.." || exit 1
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt \
  dependency:copy -Dartifact=com.icegreen:greenmail-standalone:2.1.13 -DoutputDirectory=target/stubs || exit 1
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt || exit 1
mkdir -p tomcat target/stubs
rm -rf tomcat/bin && cp -r stubs/tomcat/bin tomcat/bin
python3 -u stubs/cpuagent.py > target/stubs/cpuagent.log 2>&1 &
pids=$!
python3 -u stubs/tray.py > target/stubs/tray.log 2>&1 &
pids="$pids $!"
python3 -u stubs/smsservice.py > target/stubs/sms.log 2>&1 &
pids="$pids $!"
python3 -u stubs/modem.py /dev/ttyGSM0 > target/stubs/modem.log 2>&1 &
pids="$pids $!"
java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.smtps -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.auth.disabled \
  -Dgreenmail.verbose -jar target/stubs/greenmail-standalone-2.1.13.jar > target/stubs/mail.log 2>&1 &
pids="$pids $!"
java -cp "target/classes:target/test-classes:$(cat target/test-classpath.txt)" stubs.RemoteComputer 2222 secret > target/stubs/remote.log 2>&1 &
pids="$pids $!"
PATH="$PWD/stubs/bin:$PATH"
export PATH
trap 'kill $pids 2>/dev/null' EXIT INT TERM
java -cp "target/classes:$(cat target/classpath.txt)" cn.com.sellato.UpsMonitor
