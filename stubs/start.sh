#!/bin/sh
# Starts the program from the repository root, with the stand-ins it needs from stubs/: the web
# server scripts under tomcat/bin and the CPU summary agent. Ends with the program (Ctrl-C).
cd "$(dirname "$0")/.." || exit 1
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt || exit 1
mkdir -p tomcat
rm -rf tomcat/bin && cp -r stubs/tomcat/bin tomcat/bin
python3 stubs/cpuagent.py &
agent=$!
trap 'kill $agent 2>/dev/null' EXIT
java -cp "target/classes:$(cat target/classpath.txt)" cn.com.sellato.UpsMonitor
