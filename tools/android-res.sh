#!/bin/bash
# Called by the Maven build (generate-sources).
# Args: <basedir> <build dir> <app package>[:<more packages that get a copy of the app's R>] [<jetifier class path>]
#  1. reads <build dir>/aars.txt (the AARs Maven resolved, written by dependency:build-classpath)
#     and, given a jetifier class path, rewrites android.support.* to androidx.* in them
#     (and the jars listed in <build dir>/jars-to-jetify.txt, unpacked into <build dir>/classes)
#  2. extracts each AAR's classes.jar (and libs/*.jar) into <build dir>/classes, so javac,
#     kotlinc and surefire see them (the output directory is on every Maven class path)
#  3. runs aapt over the app's res/ plus every AAR's res/: resource package + R.java for the
#     app package(s) and for every library package that has resources
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASE=$1; T=$2; PKG=${3%%:*}; MORE=${3#"$PKG"}; JETIFIER_CP=${4:-}
IFS=: read -r -a AARS <<< "$(cat "$T/aars.txt")"   # one line, no newline at its end
if [ -n "$JETIFIER_CP" ]; then
  rm -rf "$T/aar-jetified"
  java -cp "$JETIFIER_CP" "$BASE/tools/Jetify.java" "$T/aar-jetified" "${AARS[@]}"
  AARS=("$T"/aar-jetified/*.aar)
fi
JARS=()
if [ -n "$JETIFIER_CP" ] && [ -s "$T/jars-to-jetify.txt" ]; then
  # plain jars (Glide 3) that name android.support.*: their jetified classes go into <build dir>/classes,
  # which comes before the dependency jars on every class path
  IFS=: read -r -a JARS <<< "$(cat "$T/jars-to-jetify.txt")"
  rm -rf "$T/jar-jetified"
  java -cp "$JETIFIER_CP" "$BASE/tools/Jetify.java" "$T/jar-jetified" "${JARS[@]}"
  JARS=("$T"/jar-jetified/*.jar)
fi
X=$T/aar-unpacked
rm -rf "$X"; mkdir -p "$X" "$T/classes" "$T/src" "$T/test-classes/com/android/tools"
for j in "${JARS[@]}"; do
  unzip -q -o "$j" -d "$T/classes" -x module-info.class 'META-INF/*' 2>/dev/null
done
res=(); pkgs=(); assets=()
[ -d "$BASE/src/main/assets" ] && assets+=(-A "$BASE/src/main/assets")
i=0
for aar in "${AARS[@]}"; do
  i=$((i+1)); d=$X/$(printf %03d $i)-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x module-info.class 'META-INF/versions/*' 2>/dev/null
  done
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt2-only syntax that aapt 1 rejects: <id name=".."/>, a format= on a reused android: attr,
    # and @id/x used in a layout before the @+id/x that declares it
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/="@id\//="@+id\//g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" ${MORE//:/ } | sort -u | grep -vx "$PKG" | paste -sd: -)
/usr/bin/aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package "$PKG" --extra-packages "$extra" \
  -J "$T/src" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
