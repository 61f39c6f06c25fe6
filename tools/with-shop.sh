#!/usr/bin/env bash
# Runs a command with the shop server's stand-in (stubs/shop) started, and the test JVM's settings
# that reach it in SHOP_ARGLINE; stops the stand-in afterwards. Usage: tools/with-shop.sh CMD ARGS...
set -uo pipefail
cd "$(dirname "$0")/.."
stubs/shop/shop.sh start >/dev/null || exit 1
trap 'stubs/shop/shop.sh stop >/dev/null' EXIT
SHOP_ARGLINE="$(stubs/shop/shop.sh argline)" "$@"
