#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies put in target/aars
# (their classes into target/classes, their res/ for aapt), then has Debian's aapt make R and
# target/app.apk (manifest, resources, assets), which Robolectric loads.
# $1: the androidx.test:monitor AAR that Robolectric brings; its classes.jar goes on the test class path.
set -e
out=target
rm -rf $out/aar-res
mkdir -p $out/classes $out/aar-res $out/generated-sources/r $out/monitor
res=(-S src/main/res)
packages=
for aar in $out/aars/*.aar; do
  dir=$out/aar-res/$(basename "$aar" .aar)
  unzip -qo "$aar" classes.jar 'res/*' R.txt AndroidManifest.xml -d "$dir" >/dev/null 2>&1 || true
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out/classes -x 'META-INF/*'
  if [ -d "$dir/res" ]; then
    # Debian's aapt has no <id> tag
    find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
  fi
done
unzip -qo "$1" classes.jar -d $out/monitor
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r -F $out/app.apk \
  --extra-packages "${packages#:}"
