#!/usr/bin/env bash
# Called by the pom (generate-sources). Turns the AARs that maven-dependency-plugin copied into
# target/aar/ into what a Gradle build would give Robolectric:
#  - each AAR's classes.jar (and libs/*.jar) unzipped into target/classes, so javac, kotlinc and
#    the tests see them (Maven puts no AAR on a class path);
#  - R.java for the app and for every library that has resources, and the resource APK, made by
#    Debian's aapt from src/main/res and the libraries' res/;
#  - com/android/tools/test_config.properties, which tells Robolectric where the manifest and APK are.
set -euo pipefail
target="$1"; base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
aar="$target/aar"; res="$target/aar-res"; gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
rm -rf "$res"; mkdir -p "$res"
overlays=(); packages=()
for file in "$aar"/*.aar; do
  name=$(basename "$file" .aar); dir="$aar/$name/"
  [ "$file" -nt "$dir" ] && { rm -rf "$dir"; unzip -qqo "$file" classes.jar "libs/*" "res/*" AndroidManifest.xml -d "$dir" 2>/dev/null || true; }
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -x "META-INF/*" -d "$target/classes" 2>/dev/null || true
    [ -f "$jar" ] && unzip -qqo "$jar" "META-INF/*.kotlin_module" -d "$target/classes" 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$res/$name"
    # Debian's aapt is aapt 1 and its framework-res is API 29: write <id> as <item type="id">,
    # drop the platform attributes that API 29 lacks, and give android: attributes no format.
    find "$res/$name" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
    # and let layouts name an id before the view that declares it
    find "$res/$name" -name '*.xml' -path '*/layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    overlays+=(-S "$res/$name")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${overlays[@]}" \
  -I "$framework" -J "$gen" ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_" \
  -A "$base/src/main/assets"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=apps.rummycircle.com.mobilerummy
PROPS
# the onboarding module's resources, as their own package beside the app's (see onboarding-res.sh)
bash "$base/build-tools/onboarding-res.sh" "$target"
