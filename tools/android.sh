#!/usr/bin/env bash
# Build steps Maven has no plugin for, run from pom.xml:
#   resources  unpacks the AARs (classes onto the class paths, res for aapt) and has Debian's aapt
#              make R and the resource package (.ap_) that Robolectric loads;
#   stub-keys  makes the stub server's self-signed certificate and the truststore the app trusts.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target

case "$1" in
resources)
    res=()
    for aar in $t/aar-main/*.aar; do
        d=$t/aar/$(basename "$aar" .aar)
        if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
            rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
            for jar in "$d"/classes.jar "$d"/libs/*.jar; do
                [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes
            done
        fi
        [ -d "$d/res" ] && res+=(-S "$d/res")
    done
    for aar in $t/aar-test/*.aar; do
        unzip -q -o -j "$aar" classes.jar -d $t/aar-test/tmp
        unzip -q -o $t/aar-test/tmp/classes.jar -d $t/test-classes
    done
    mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
    aapt package -f -m --auto-add-overlay --no-version-vectors \
        --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:com.github.clans.fab:com.sollemex.bannersdk \
        -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
        -I /usr/share/android-framework-res/framework-res.apk \
        -J $t/generated-sources/r -F $t/dreamprediction.ap_
    echo "android_resource_apk=$PWD/$t/dreamprediction.ap_" > $t/test-classes/com/android/tools/test_config.properties
    ;;
stub-keys)
    s=$t/stub
    [ -f $s/truststore.jks ] && exit 0
    mkdir -p $s
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=service-host.example \
        -ext SAN=dns:*.service-host.example,dns:service-host.example \
        -keystore $s/keystore.jks -storetype JKS -storepass stubpass -keypass stubpass
    keytool -exportcert -alias stub -keystore $s/keystore.jks -storepass stubpass -file $s/stub.cer
    keytool -importcert -noprompt -alias stub -file $s/stub.cer -keystore $s/truststore.jks -storetype JKS -storepass stubpass
    ;;
esac
