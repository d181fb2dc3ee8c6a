#!/usr/bin/env bash
# Stand-in for the appliance's dynamic DNS update script. It changes no DNS record: it appends the
# time it was asked to its state folder (target/script-state/dns-updates).
set -u
state="$(cd "$(dirname "$0")/../.." && pwd)/target/script-state"
mkdir -p "$state"
date +%s >> "$state/dns-updates"
