#!/usr/bin/env bash
# Unpacks the aar libraries that Maven copied, puts their classes on the class path (the app's
# into the main output, the test-only ones into the test output), and makes R and the resource
# package from the app's and the libraries' resources with Debian's aapt.
# Usage: resources.sh <build dir>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$(mkdir -p "$1" && cd "$1" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes" "$out/aar/x" "$out/generated-sources/r"

unpack() { # aar file, classes dir
    local dir="$out/aar/x/$(basename "$1" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}

res=()
for aar in "$out"/aar/main/*.aar; do
    unpack "$aar" "$out/classes"
    dir="$out/aar/x/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
    fi
done
for aar in "$out"/aar/test/*.aar; do
    [ -f "$out/aar/main/$(basename "$aar")" ] || unpack "$aar" "$out/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res[@]}" \
    -A "$root/src/main/assets" \
    -I "$framework" \
    -J "$out/generated-sources/r" \
    -F "$out/resources.ap_" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.recyclerview:androidx.cardview:androidx.constraintlayout.widget:com.yanzhenjie.recyclerview.x:com.alipay.sdk

# Robolectric finds the app's manifest and resources through this file.
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.lanrilia.constellation
PROPS
