#!/usr/bin/env bash
# Makes the certificate of the local server stand-in (stubs/com/lorvenix/standin/server): one
# self-signed certificate whose subjectAltNames are localhost, 127.0.0.1 and every host of the
# hosts file (src/test/resources/hosts), written as
#   stubs/server/localhost.p12     key and certificate of the server (PKCS12, alias localhost, password changeit)
#   stubs/server/truststore.p12    the certificate as trusted entry (PKCS12, alias localhost, password changeit),
#                                  for -Djavax.net.ssl.trustStore
#   src/main/res/raw/localhost.crt the certificate (PEM) that cloud/CloudHttpClient trusts
#   src/test/resources/com/dropbox/core/trusted-certs.raw
#                                  the certificate in the Dropbox SDK's trust list (the class path
#                                  resource its SSLConfig reads in place of the JVM's trust store:
#                                  2-byte length and DER of each certificate, 0 length at the end)
# Run it again after adding a host to the hosts file. Needs openssl and keytool.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
HOSTS=$ROOT/src/test/resources/hosts
OUT=$ROOT/stubs/server
W=$(mktemp -d)
trap 'rm -rf "$W"' EXIT

SAN="DNS:localhost,IP:127.0.0.1"
for h in $(sed -e 's/#.*//' "$HOSTS" | awk '{for (i = 2; i <= NF; i++) print $i}' | sort -u); do
  [ "$h" = localhost ] || SAN="$SAN,DNS:$h"
done

openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 9000 \
  -subj "/CN=localhost" \
  -addext "subjectAltName=$SAN" \
  -addext "basicConstraints=critical,CA:TRUE" \
  -addext "keyUsage=critical,digitalSignature,keyEncipherment,keyCertSign" \
  -addext "extendedKeyUsage=serverAuth" \
  -keyout "$W/key.pem" -out "$W/cert.pem" 2>/dev/null

openssl pkcs12 -export -name localhost -inkey "$W/key.pem" -in "$W/cert.pem" \
  -passout pass:changeit -out "$W/localhost.p12"
keytool -importcert -noprompt -alias localhost -file "$W/cert.pem" \
  -keystore "$W/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null

cp "$W/localhost.p12" "$OUT/localhost.p12"
cp "$W/truststore.p12" "$OUT/truststore.p12"
cp "$W/cert.pem" "$ROOT/src/main/res/raw/localhost.crt"
openssl x509 -in "$W/cert.pem" -outform DER -out "$W/cert.der"
LEN=$(wc -c < "$W/cert.der")
mkdir -p "$ROOT/src/test/resources/com/dropbox/core"
{ printf "\\$(printf %03o $((LEN >> 8)))\\$(printf %03o $((LEN & 255)))"; cat "$W/cert.der"; printf '\000\000'; } \
  > "$ROOT/src/test/resources/com/dropbox/core/trusted-certs.raw"
echo "certificate for: $SAN"
