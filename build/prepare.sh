#!/usr/bin/env bash
# The Android part of the build, run by Maven before compiling: puts the unpacked AARs' classes on
# the class path, links the resources and assets with Debian's aapt (R for the app and each AAR), tells
# Robolectric where they are, and makes the stand-in server's certificate stores.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=${1:-$top/target}
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for a in "$t"/aar/*.aar; do
    d=${a%.aar}
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && (cd "$t/classes" && unzip -qo "$d/classes.jar")
    if [ -d "$d/res" ]; then
        # aapt 1 takes ids only as <item type="id" .../>
        for v in "$d"/res/values/values.xml; do
            [ -f "$v" ] && sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$v"
        done
        res+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.apk"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$t/resources.apk
android_custom_package=com.camera.translate.languages
PROPS

if [ ! -f "$t/stub-truststore.p12" ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
        -ext SAN=dns:translate.googleapis.com,dns:translation.googleapis.com,dns:oauth2.googleapis.com,dns:site-one.example \
        -keystore "$t/stub-keystore.p12" -storetype PKCS12 -storepass changeit
    keytool -exportcert -alias stub -keystore "$t/stub-keystore.p12" -storepass changeit -file "$t/stub.crt"
    keytool -importcert -noprompt -alias stub -file "$t/stub.crt" -keystore "$t/stub-truststore.p12" \
        -storetype PKCS12 -storepass changeit
fi
