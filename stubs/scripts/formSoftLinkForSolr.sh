#!/usr/bin/env bash
# Stand-in for the appliance's script that links a cloud's data folder into a Solr core. It makes
# the link under its state folder (target/script-state/solr/core<id>/data) instead of Solr's, and
# fails when the data folder does not exist.
set -u
state="$(cd "$(dirname "$0")/../.." && pwd)/target/script-state"
if [ $# -ne 2 ] || [ ! -d "$1" ]; then
  echo "no data folder: ${1:-}" >&2; exit 1
fi
mkdir -p "$state/solr/core$2"
ln -sfn "$1" "$state/solr/core$2/data"
