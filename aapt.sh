#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/ and runs Debian's aapt over the app's resources
# and theirs: R.java for the app and each library package, and the resource package Robolectric loads.
set -euo pipefail
T=target R=target/generated-sources/r
rm -rf $T/aar $R && mkdir -p $T/aar $T/classes $T/test-aar-classes $R/com/dralebex/girls
res=() packages=()
for a in $T/aars/*.aar $T/test-aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar) classes=$T/classes
    case "$a" in $T/test-aars/*) classes=$T/test-aar-classes;; esac
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $classes -x 'META-INF/*'; fi; done
    if [ $classes = $T/classes ] && [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $R/com/dralebex/girls -F $T/app.ap_
# this aapt writes one R.java; each library package gets a copy of it under its own name
for p in "${packages[@]}"; do
    mkdir -p $R/${p//.//}
    sed "s/^package com.dralebex.girls;/package $p;/" $R/com/dralebex/girls/R.java > $R/${p//.//}/R.java
done
