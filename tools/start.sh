#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) against the shop server's stand-in: the launcher
# activity hands over to MainActivity, whose texts are printed; a screenshot goes to
# target/start-screen.png. The stand-in's log is stubs/shop/target/shop.log.
cd "$(dirname "$0")/.."
exec tools/with-shop.sh bash -c 'mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dshop.argLine="$SHOP_ARGLINE" -DtrimStackTrace=false && cat target/start-screen.txt'
