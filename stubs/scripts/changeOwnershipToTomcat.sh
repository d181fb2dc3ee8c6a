#!/usr/bin/env bash
# Stand-in for the appliance's script that hands a folder to the web server's user. It changes no
# owner: it fails on a path that does not exist, else records the path in its state folder
# (target/script-state/ownership).
set -u
state="$(cd "$(dirname "$0")/../.." && pwd)/target/script-state"
if [ $# -ne 1 ] || [ ! -e "$1" ]; then
  echo "no such path: ${1:-}" >&2; exit 1
fi
mkdir -p "$state"
printf '%s\n' "$1" >> "$state/ownership"
