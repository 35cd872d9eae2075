#!/usr/bin/env bash
# One command on a clean Debian 12 machine (root): installs aapt + framework-res if missing, then builds and
# runs every test. Extra arguments go to mvn; later runs work offline: ./run-tests.sh -o
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null \
   || ! command -v python3 >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip python3 >/dev/null
fi
# no -q: keep Surefire's "Tests run:" lines in the output
exec mvn -B -ntp ${MVN_FLAGS:-} "$@" test
