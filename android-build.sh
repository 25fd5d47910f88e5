#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs onto the class path, makes R and the resource apk
# with aapt, builds native-lib for the host with gcc and writes Robolectric's test config.
# Usage: bash android-build.sh JAVA_HOME   (from the project folder)
set -euo pipefail
java_home="$1"
base="$(pwd)"
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk

extract() { # zip file, into folder
    mkdir -p "$2"
    if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$java_home/bin/jar" xf "$1"); fi
}

unpack() { # aar, classes folder
    local d="$t/aar/$(basename "$1" .aar)"
    rm -rf "$d"
    extract "$1" "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then extract "$jar" "$2"; fi
    done
    rm -rf "$2/META-INF"
}

mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/native" "$t/test-classes/com/android/tools"
res=() packages=()
for aar in "$t"/aars/*.aar; do
    unpack "$aar" "$t/classes"
    d="$t/aar/$(basename "$aar" .aar)"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    if [ -d "$d/res" ]; then
        # aapt v1 does not know the <id name="x"/> shorthand
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
done
for aar in "$t"/aars-test/*.aar; do
    if [ ! -f "$t/aars/$(basename "$aar")" ]; then unpack "$aar" "$t/test-classes"; fi
done

aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$framework" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    src/main/cpp/native-lib.c -o "$t/native/libnative-lib.so"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.vellaza
EOF
