#!/usr/bin/env bash
# Compiles the app's resources and those of every unpacked AAR with Debian's aapt (v1):
# writes R.java for the app, for each library package and for each package whose code reads an R of its own,
# and target/resources.ap_ (what Robolectric loads).
# Usage: tools/aapt-resources.sh <project basedir> <build directory>
set -euo pipefail
base=$1 build=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}
if ! command -v "$aapt" >/dev/null 2>&1; then
  echo "aapt-resources.sh: '$aapt' not found; run: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
if [ ! -f "$framework" ]; then
  echo "aapt-resources.sh: $framework missing; run: apt-get install -y android-framework-res" >&2
  exit 1
fi
gen="$build/generated-sources/aapt" apk="$build/resources.ap_"
rm -rf "$gen" && mkdir -p "$gen" && rm -f "$apk"
args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" -J "$gen" -F "$apk"
      -S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
# packages whose code reads the app's resources through an R of their own
packages=(com.umeng.umcrash com.halfwinter.common com.qmuiteam.qmui unnamed org.yy.cast.comment)
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(tr '\n' ' ' < "$manifest" | sed -E 's/.*<manifest[^>]*package="([^"]+)".*/\1/')")
  fi
done < <(find "$build/aar" -name AndroidManifest.xml 2>/dev/null | LC_ALL=C sort)
args+=(--extra-packages "$(printf '%s\n' "${packages[@]}" | LC_ALL=C sort -u | paste -sd:)")
[ -n "${AAPT_VERBOSE:-}" ] && printf '%q ' "$aapt" "${args[@]}" && echo
"$aapt" "${args[@]}"
