#!/usr/bin/env bash
# Stand-in for the appliance's UPnP port-mapping script. It never touches the router: "enable"
# records the mappings in its state folder (target/script-state), "status" prints them and exits 0,
# or exits 3 while UPnP is disabled, and "disable" removes them.
set -u
state="$(cd "$(dirname "$0")/../.." && pwd)/target/script-state"
mkdir -p "$state"
case "${1:-}" in
  enable)
    printf 'http-port-mapped:80\nhttps-port-mapped:443\n' > "$state/upnp-mappings" ;;
  disable)
    rm -f "$state/upnp-mappings" ;;
  status)
    if [ -f "$state/upnp-mappings" ]; then cat "$state/upnp-mappings"; else echo "upnp:disabled"; exit 3; fi ;;
  *)
    echo "usage: $0 enable|disable|status" >&2; exit 2 ;;
esac
