#!/bin/sh
# Starts the app under Robolectric from its launcher: bash start.sh [activity class] [key=value ...]
# Prints each screen's texts and view ids; PNGs go to target/screens.
set -e
cd "$(dirname "$0")"
screen="${1:-}"
[ $# -gt 0 ] && shift
extras=$(IFS=,; echo "$*")
exec sh build.sh test -q -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dhost.screen=$screen" "-Dhost.extras=$extras"
