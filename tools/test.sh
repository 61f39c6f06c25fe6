#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric against the shop server's stand-in.
cd "$(dirname "$0")/.."
exec tools/with-shop.sh bash -c 'mvn -B test -Dshop.argLine="$SHOP_ARGLINE" "$@"' test "$@"
