#!/bin/bash
# Compiles the app's resources with those of its AARs into R and a resource APK for Robolectric;
# unpacks the AARs' classes next to the app's (test-scope AARs next to the tests').
set -e
cd "$(dirname "$0")/.."
T=target; mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
S=""; P=""
for a in $T/aars/*.aar $T/aars-test/*.aar; do [ -f "$a" ] && mkdir -p ${a%.aar} && unzip -qo $a -d ${a%.aar}; done
for d in $T/aars-test/*/; do
  [ -d $T/aars/$(basename $d) ] && continue
  [ -f $d/classes.jar ] && (cd $T/test-classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
done
for d in $T/aars/*/; do
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
  [ -d $d/res ] || continue
  grep -rlE '<id name=' $d/res | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
  S="$S -S $d/res"; P="$P:$(grep -oE 'package="[^"]+"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay \
  --extra-packages ${P#:}:com.coui.appcompat:com.heytap.cloudkit.libguide -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
C=$T/test-classes/com/android/tools/test_config.properties
echo "android_resource_apk=$PWD/$T/resources.ap_" > $C
echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" >> $C
echo "android_custom_package=com.oplus.wifibackuprestore" >> $C
