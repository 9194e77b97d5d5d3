#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied every AAR to target/aar.
#  1. unzips each AAR; its classes.jar (and libs/*.jar) go into target/classes, so kotlinc, surefire and Robolectric see them;
#  2. filters each AAR's res/ for aapt v1, which links against framework-res.apk of API 29:
#     aapt2-only <id name=.../> becomes <item type="id" .../>, android:lStar (API 31) is dropped, -v30+ folders are dropped;
#  3. aapt v1 compiles src/main/res plus all library res into target/app.ap_ (Robolectric's android_resource_apk), and writes
#     R.java for every library package (--extra-packages, ids of that same table) to target/generated-sources/r;
#     aapt's R for the app package is deleted: the hand-written one in src/main/java stays, public.xml pins its ids.
set -eu
cd "$(dirname "$0")"
T=target
GEN=$T/generated-sources/r
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
rm -rf $T/aar-x $GEN
mkdir -p $T/aar-x $T/classes $T/aapt $GEN
RES=""
PKGS=""
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -type d -regex '.*-v\([3-9][0-9]\|[1-9][0-9][0-9]\)' -prune -exec rm -rf {} +
    find "$d/res" -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' -e 's/ android:lStar="[^"]*"//g' {} +
    RES="$RES -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
# android:dataExtractionRules (API 31) is unknown to the API 29 framework: aapt gets the manifest without it.
sed '/android:dataExtractionRules=/d' src/main/AndroidManifest.xml > $T/aapt/AndroidManifest.xml
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --extra-packages "${PKGS#:}" \
  -M $T/aapt/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $GEN -F $T/app.ap_
rm "$GEN/$(echo "$APP" | tr . /)/R.java"
