#!/usr/bin/env bash
# Maven's part of an Android build: unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes (classes.jar, libs/*.jar) on the class path, and links the app's
# resources with those of the AARs through aapt into R classes and target/resources.ap_.
#   main: the app's AARs into target/classes, then aapt
#   test: the test-only AARs (Robolectric's) into target/test-classes
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mode=${1:-main}
out=$target/classes
[ "$mode" = test ] && out=$target/test-classes
mkdir -p "$out" "$target/aar/x"

unpack() { # aar-file
    local aar=$1 dir=$target/aar/x/$(basename "$1" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    return 0
}

if [ "$mode" = test ]; then
    for aar in "$target"/aar/test/*.aar; do
        [ -e "$aar" ] || continue
        [ -e "$target/aar/main/$(basename "$aar")" ] || unpack "$aar"
    done
    exit 0
fi

packages=() resdirs=()
for aar in "$target"/aar/main/*.aar; do
    unpack "$aar"
    dir=$target/aar/x/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        resdirs+=(-S "$dir/res")
    fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" "${assets[@]}" \
    --custom-package com.meltabex.android.local \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -S src/main/res "${resdirs[@]}"
# The app's Manifest class (its permission names) is committed source; aapt's copy would clash.
rm -f "$target/generated-sources/r/com/meltabex/android/local/Manifest.java"
