#!/usr/bin/env bash
# Run by Maven at generate-sources (see pom.xml). Unpacks every AAR that Maven resolved: its classes
# go to target/classes (test-only AARs to target/test-classes), its res/ to aapt. Then one aapt run
# makes the R classes (final ids) for the app, its core and components packages and every library
# package that has resources, the binary resources apk, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.belbelio.android.iris
EXTRA=(com.belbelio.android.iris.core com.belbelio.android.ui.components)

rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

runtime=$(tr ':' '\n' < "$T/aar-runtime.txt")
resdirs=()
n=0
for aar in $(tr ':' '\n' < "$T/aar-test.txt"); do
  [ -f "$aar" ] || continue
  n=$((n + 1))
  dir="$T/aars/$n-$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  if grep -qxF "$aar" <<< "$runtime"; then out="$T/classes"; else out="$T/test-classes"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  grep -qxF "$aar" <<< "$runtime" || continue
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$dir/res" ]; then
    # aapt v1 takes neither the short <id name=".."/> form nor API 31's android:lStar attribute.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g' {} +
    resdirs+=(-S "$dir/res")
  fi
  if [ -n "$pkg" ] && { [ -d "$dir/res" ] || [ -f "$dir/R.txt" ]; }; then EXTRA+=("$pkg"); fi
done

extra=$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${resdirs[@]}" \
  --custom-package "$APP_PACKAGE" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
