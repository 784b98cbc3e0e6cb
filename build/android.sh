#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, compiles the resources with Debian's aapt (R for the app and
# module packages, and the .ap_ that Robolectric reads), and generates the view bindings from the layouts.
set -euo pipefail
FW=$1
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/generated-sources/viewbinding
RES=()
PKGS=(com.zenvevel.module_user com.zenvevel.module_chat com.zenvevel.module_common)
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n
  unzip -qo "$a" -d "$d"
  out=$T/classes; case $n in test-*) out=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  case $n in classesonly-*|test-*) continue;; esac
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # aapt (v1) rejects <id name="x"/> in values: write it in its long form
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
    RES+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res "${RES[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" --version-name 1.0 --version-code 1 \
  -J $T/generated-sources/r -F $T/resources.ap_
java build/ViewBindingGen.java src/main/res/layout $T/generated-sources/viewbinding
