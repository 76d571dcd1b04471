#!/usr/bin/env bash
# Unzips each AAR that maven-dependency-plugin copied (repository layout) to <unpack dir>/<group>/<artifact>/<version>/
# and the classes of each (classes.jar, libs/*.jar) into <classes dir>.
# Usage: tools/aar-unpack.sh <aar dir> <unpack dir> <classes dir>
set -euo pipefail
if ! command -v unzip >/dev/null 2>&1; then
  echo "aar-unpack.sh: unzip not found; run: apt-get install -y unzip" >&2
  exit 1
fi
aars=$1 unpack=$2 classes=$3
mkdir -p "$unpack" "$classes"
[ -d "$aars" ] || exit 0
find "$aars" -name '*.aar' | LC_ALL=C sort | while IFS= read -r aar; do
  rel=$(dirname "${aar#"$aars"/}")
  dest="$unpack/$rel"
  rm -rf "$dest" && mkdir -p "$dest"
  unzip -q -o "$aar" -d "$dest"
  for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
  done
done
rm -f "$classes/META-INF/MANIFEST.MF"
