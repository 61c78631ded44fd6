#!/bin/sh
# Starts the app under Robolectric from its launcher, then runs the given steps (see README):
#   bash start.sh [activity class | key=value | tap:<text or view id>] ...
# Prints each screen's texts and view ids; PNGs go to target/screens.
set -e
cd "$(dirname "$0")"
args=$(IFS='|'; echo "$*")
exec sh build.sh test -q -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false "-Dhost.args=$args"
