#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR's classes (androidx.test's into the test
# classes) and links the app's resources with theirs through aapt into R and the resource package
# that Robolectric loads.
set -e
cd target
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=; pkgs=
for aar in aars/*.aar; do
    d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
    out=classes; case $aar in aars/androidx.*) out=test-classes;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $out -x 'META-INF/*' || [ $? = 11 ]; fi  # 11: empty
    done
    if [ -d "$d/res" ] && [ $out = classes ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
    -J generated-sources/r -F resources.ap_
echo "android_resource_apk=$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
