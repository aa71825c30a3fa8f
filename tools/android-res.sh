#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# (direct and transitive) to target/aar/<scope>/<groupId>.<artifactId>.aar. Does what the Android
# Gradle plugin would:
#  1. class path: each AAR's classes.jar (and libs/*.jar) is unzipped into target/classes (main-code
#     AARs: javac and surefire see them there) or target/aar-test-classes (test-scope AARs such as
#     androidx.test:monitor; surefire's additionalClasspathElements lists that folder);
#  2. aapt over src/main/res plus every main AAR's res/ -> R.java for the app and for every library
#     package (--extra-packages), and the binary resources apk target/resources.ap_ for Robolectric;
#  3. target/robolectric-config/com/android/tools/test_config.properties (on surefire's class path),
#     which points Robolectric at the manifest, the apk and the R package.
# Usage: android-res.sh <project basedir> <build dir> <app package> [extra R packages, a:b:c]
#   (the optional 4th argument names more packages that need an R class of the app's resources,
#   e.g. the packages of in-tree library modules whose code says <their.package>.R)
# Needs: aapt, android-framework-res (Debian), unzip.
set -euo pipefail
BASE=$1 OUT=$2 APP_PACKAGE=$3 EXTRA_R=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/aapt
CONFIG=$OUT/robolectric-config/com/android/tools

command -v "$AAPT" >/dev/null || { echo "android-res.sh: no aapt; apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: no $FRAMEWORK_RES; apt-get install android-framework-res" >&2; exit 1; }
shopt -s nullglob

# 1. classes
aars=()   # unpacked main-code AARs
for scope in compile provided runtime system test; do
  for f in "$OUT/aar/$scope"/*.aar; do
    d=${f%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" -d "$d"
    if [ "$scope" = test ]; then dest=$OUT/aar-test-classes; else dest=$OUT/classes; aars+=("$d"); fi
    mkdir -p "$dest"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
    rm -f "$dest/META-INF/MANIFEST.MF"
  done
done

# 2. resources. aapt ranks the -S folders left to right; the later ones are overlays, and
# --auto-add-overlay adds what only they define. Order: the app, then the libraries by the size of
# their R.txt, biggest first (an AAR's R.txt lists its dependencies' symbols too, so a library comes
# before the ones it uses). Each library with a non-empty R.txt gets its R class (its classes.jar has none).
res_args=(-S "$BASE/src/main/res")
packages=()
while read -r _ d; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && packages+=("$pkg")
done < <(for d in "${aars[@]}"; do [ -s "$d/R.txt" ] && echo "$(wc -l < "$d/R.txt") $d"; done | sort -k1,1nr -k2,2)
IFS=: read -r -a own <<< "$EXTRA_R"; packages+=(${own[@]+"${own[@]}"})
extra=$(printf '%s\n' ${packages[@]+"${packages[@]}"} | { grep -vx -e "$APP_PACKAGE" -e '' || true; } | sort -u | paste -sd: -)
[ -d "$BASE/src/main/assets" ] && res_args+=(-A "$BASE/src/main/assets")

rm -rf "$GEN" && mkdir -p "$GEN"
cmd=("$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" "${res_args[@]}" -I "$FRAMEWORK_RES"
     -J "$GEN" ${extra:+--extra-packages "$extra"} -F "$OUT/resources.ap_")
printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"
"${cmd[@]}"

# 3. Robolectric's build-system API (what AGP writes for unitTests.includeAndroidResources)
mkdir -p "$CONFIG"
cat > "$CONFIG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
