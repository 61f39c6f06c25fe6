#!/usr/bin/env bash
# Starts and stops the stand-in for the app's shop server (which can't be had).
#   shop.sh start    build if needed, make a TLS key and trust store, start it, write target/argline
#   shop.sh stop     stop it
#   shop.sh argline  print the test JVM's settings (proxy to its relay, trust store for its certificate)
# Log: target/shop.log (one line per request). Nothing key-like is kept outside target/.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
t="$here/target"
pidfile="$t/shop.pid"

running() { [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; }

start() {
    if running; then
        echo "shop stand-in already running (pid $(cat "$pidfile"))"
        cat "$t/argline"; echo
        return 0
    fi
    # Build when the jar is missing or older than the sources.
    if [ ! -f "$t/shop-stub.jar" ] || [ -n "$(find "$here/src" "$here/pom.xml" -newer "$t/shop-stub.jar" -print -quit)" ]; then
        mvn -q -B -Dstyle.color=never -f "$here/pom.xml" package
    fi
    # A fresh key pair for both host names and a trust store holding its certificate.
    local tls="$t/tls" pw
    rm -rf "$tls"; mkdir -p "$tls"
    pw="$(od -An -N12 -tx1 /dev/urandom | tr -d ' \n')"
    keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 30 -dname "CN=www.shop.example" \
        -ext "SAN=DNS:www.shop.example,DNS:www.orders.example,DNS:graph.facebook.com" -keystore "$tls/server.p12" -storetype PKCS12 \
        -storepass "$pw" -keypass "$pw" 2>/dev/null
    keytool -exportcert -rfc -alias shop -keystore "$tls/server.p12" -storetype PKCS12 -storepass "$pw" -file "$tls/shop.pem" 2>/dev/null
    keytool -importcert -noprompt -alias shop -file "$tls/shop.pem" -keystore "$tls/truststore.p12" -storetype PKCS12 \
        -storepass "$pw" 2>/dev/null

    rm -f "$t/relay.port" "$t/argline"
    SHOP_STOREPASS="$pw" nohup java -Djava.awt.headless=true -jar "$t/shop-stub.jar" --data "$here/shop-data.json" \
        --keystore "$tls/server.p12" --port-file "$t/relay.port" > "$t/shop.log" 2>&1 < /dev/null &
    echo $! > "$pidfile"
    for _ in $(seq 1 100); do
        [ -s "$t/relay.port" ] && break
        if ! running; then echo "shop stand-in failed to start; see $t/shop.log" >&2; cat "$t/shop.log" >&2; return 1; fi
        sleep 0.2
    done
    if [ ! -s "$t/relay.port" ]; then echo "shop stand-in did not start listening; see $t/shop.log" >&2; stop; return 1; fi
    local port
    port="$(tr -d ' \n' < "$t/relay.port")"
    printf '%s' "-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=$port -Djavax.net.ssl.trustStore=$tls/truststore.p12 -Djavax.net.ssl.trustStorePassword=$pw -Djavax.net.ssl.trustStoreType=PKCS12" > "$t/argline"
    echo "shop stand-in running (pid $(cat "$pidfile"), relay port $port)"
    cat "$t/argline"; echo
}

stop() {
    if running; then
        local pid
        pid="$(cat "$pidfile")"
        kill "$pid"
        for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
        kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
        echo "shop stand-in stopped"
    fi
    rm -f "$pidfile"
}

case "${1:-}" in
    start) start ;;
    stop) stop ;;
    argline) cat "$t/argline" ;;
    *) echo "usage: $0 start|stop|argline" >&2; exit 2 ;;
esac
