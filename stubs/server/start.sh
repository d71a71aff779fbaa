#!/bin/bash
# Starts the stand-in web server (StubServer.java: a stand-in for the web services the app calls and that
# are not here) on 127.0.0.1, http :80 and https :443, unless it already answers. Run from anywhere; the
# build calls it before the tests. Its files go to /tmp/stationstotal-stub: keystore and truststore.jks
# (the tests trust it, storepass changeit), server.crt (PEM, for curl --cacert), server.log, server.pid,
# requests.log and what the services received (push-tokens.txt, feedback/).
# Restart after a change: bash stubs/server/start.sh --restart  (stops the server of server.pid first)
set -euo pipefail
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN=/tmp/stationstotal-stub
PASS=changeit
# Hosts the code calls over https, plus the http ones in case a caller switches scheme.
HOSTS="club.example loyalty-service.example graph.facebook.com maps.googleapis.com ws.stations.example
  fuel-prices.example carousel-service.example ads.stations.example notifications.example feedback.example
  webservices.example webservices.provider.example localhost"

answers() {  # true when our server answers its health check on 127.0.0.1:80
  (
    exec 3<>/dev/tcp/127.0.0.1/80 || exit 1
    printf 'GET /__stub/health HTTP/1.0\r\nHost: localhost\r\n\r\n' >&3
    resp=$(timeout 3 cat <&3 || true)
    [[ $resp == *"stationstotal-stub ok"* ]]
  )
}

mkdir -p "$RUN"
exec 9>"$RUN/start.lock"   # one start at a time (builds may run in parallel)
if command -v flock >/dev/null; then flock -w 120 9 || { echo "error: $RUN/start.lock stays taken" >&2; exit 1; }; fi

if [ "${1:-}" = --restart ] && [ -f "$RUN/server.pid" ]; then
  pid=$(cat "$RUN/server.pid")
  if grep -q StubServer "/proc/$pid/cmdline" 2>/dev/null; then
    kill "$pid"
    for _ in $(seq 20); do  # until it is gone (or a zombie)
      state=$(awk '{print $3}' "/proc/$pid/stat" 2>/dev/null || true)
      [ -n "$state" ] && [ "$state" != Z ] || break
      sleep 0.25
    done
  fi
fi

if answers 2>/dev/null; then
  echo "stub server already answers on 127.0.0.1:80"
  [ -f "$RUN/truststore.jks" ] || echo "warning: $RUN/truststore.jks is missing; restart the server" >&2
  exit 0
fi
for i in $(seq 10); do  # a server being stopped may hold the port a moment
  (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null || break
  if [ "$i" = 10 ]; then echo "error: something else listens on 127.0.0.1:80" >&2; exit 1; fi
  sleep 0.5
done

# The certificate is kept across restarts (a running test JVM keeps the truststore it loaded); it is made
# again only when missing or when the host list changes.
SAN=""
for h in $HOSTS; do SAN="${SAN:+$SAN,}dns:$h"; done
SAN="$SAN,ip:127.0.0.1"
if [ ! -f "$RUN/server.p12" ] || [ ! -f "$RUN/truststore.jks" ] || [ "$(cat "$RUN/san.txt" 2>/dev/null)" != "$SAN" ]; then
  rm -f "$RUN/server.p12" "$RUN/truststore.jks" "$RUN/server.crt"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stationstotal-stub" \
    -ext "SAN=$SAN" -keystore "$RUN/server.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" >/dev/null 2>&1
  keytool -exportcert -rfc -alias stub -keystore "$RUN/server.p12" -storepass "$PASS" -file "$RUN/server.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$RUN/server.crt" -keystore "$RUN/truststore.jks" \
    -storetype JKS -storepass "$PASS" >/dev/null 2>&1
  echo "$SAN" >"$RUN/san.txt"
fi

nohup setsid java -Djava.awt.headless=true "$HERE/StubServer.java" --data "$HERE/data" --run "$RUN" \
  --http 80 --https 443 --keystore "$RUN/server.p12" --storepass "$PASS" \
  </dev/null >>"$RUN/server.log" 2>&1 9>&- &
echo $! >"$RUN/server.pid"

for _ in $(seq 60); do
  if answers 2>/dev/null; then
    echo "stub server started (pid $(cat "$RUN/server.pid"), log $RUN/server.log)"
    exit 0
  fi
  sleep 0.5
done
echo "error: stub server did not answer within 30 s; see $RUN/server.log:" >&2
tail -20 "$RUN/server.log" >&2 || true
exit 1
