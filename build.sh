#!/bin/sh
# Builds the app and runs its tests: bash build.sh [Maven goals and options; default: test]
set -e
cd "$(dirname "$0")"
python3 tools/prepare.py
if [ $# -eq 0 ]; then set -- test; fi
exec mvn -B "$@"
