#!/usr/bin/env bash
# "Start the app" under Robolectric: launches the manifest's MAIN/LAUNCHER activity (or the one given),
# prints its view tree and writes target/screenshots/<Activity>.png.
#   scripts/run-app.sh                          # launcher activity
#   scripts/run-app.sh com.fenvotor.android.controller.activity.welcome.WelcomeActivity
set -euo pipefail
cd "$(dirname "$0")/.."
args=(-q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false)
[ $# -ge 1 ] && args+=("-Dactivity=$1")
exec mvn "${args[@]}"
