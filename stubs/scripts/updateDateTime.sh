#!/usr/bin/env bash
# Stand-in for the appliance's script that sets the system clock. It never changes the clock: it
# checks the date is MMddHHmmyyyy and records it in its state folder (target/script-state/date).
set -u
state="$(cd "$(dirname "$0")/../.." && pwd)/target/script-state"
mkdir -p "$state"
if [[ ! "${1:-}" =~ ^[0-9]{12}$ ]]; then
  echo "usage: $0 MMddHHmmyyyy" >&2; exit 2
fi
printf '%s\n' "$1" > "$state/date"
