#!/usr/bin/env bash
# Called at the end of aapt.sh. Builds the resources of the onboarding module (src/onboarding) as
# their own package, com.bralanor.onboarding with package id 0x7d, the way a feature split is built
# beside its base: aapt2 (Debian's aapt package) links them against the app's resource APK with
# the ids that the module's first-commit R.java holds (as stable ids), and writes
# target/onboarding.ap_. Its path goes into test_config.properties as onboarding_resource_apk; the
# host adds it to the app's AssetManager, as the system does for an installed split.
set -euo pipefail
target="$1"; base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
work="$target/onboarding"; rm -rf "$work"; mkdir -p "$work"
# aapt2 links only against public resources; a copy of the app's APK with all of them public
java "$base/build-tools/MakePublic.java" "$target/resources.ap_" "$work/base-public.ap_" >/dev/null
# R.java's ids, one "package:type/name = 0x7d......" line each (the styleable arrays are no resources)
awk '/public static final class / { type = $5 }
     type != "styleable" && / public static final int / {
       sub(/;/, "", $7); printf "com.bralanor.onboarding:%s/%s = 0x%08x\n", type, $5, $7 }' \
  "$base/src/main/java/com/bralanor/onboarding/R.java" > "$work/stable-ids.txt"
aapt2 compile --dir "$base/src/onboarding/res" -o "$work/compiled.zip"
aapt2 link -o "$target/onboarding.ap_" --manifest "$base/src/onboarding/AndroidManifest.xml" \
  -I "$framework" -I "$work/base-public.ap_" --package-id 0x7d --allow-reserved-package-id \
  --stable-ids "$work/stable-ids.txt" --no-auto-version "$work/compiled.zip"
echo "onboarding_resource_apk=$target/onboarding.ap_" >> "$target/test-classes/com/android/tools/test_config.properties"
