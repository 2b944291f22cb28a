#!/bin/bash
# usage: android-res.sh BASEDIR TARGETDIR APP_PACKAGE [FRAMEWORK_RES_APK]
set -euo pipefail
BASE=$1 T=$2 APP_PKG=$3
FW=${4:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "android-res.sh: needs Debian packages: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
X=$T/android
GEN=$T/generated-sources/r
GENT=$T/generated-test-sources/r
rm -rf "$X" "$GEN" "$GENT"
mkdir -p "$X/aar" "$X/res" "$X/shim/res/values" "$X/r" "$GEN" "$GENT" "$T/classes" "$T/test-classes"
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -1; }

# --- the app's own resources: if a hand-written R.java is committed, pin its ids with <public>
APP_R=$BASE/src/main/java/${APP_PKG//.//}/R.java
cp -r "$BASE/src/main/res" "$X/app-res"
if [ -f "$APP_R" ]; then
  NAMES=$( { grep -rhoE '\bname="[^"]+"' "$BASE/src/main/res" --include='*.xml' | sed -E 's/name="([^"]+)"/\1/';
             find "$BASE/src/main/res" -type f | sed -E 's#.*/##; s#\..*##'; } | sort -u)
  mkdir -p "$X/app-res/values"
  {
    echo '<resources>'
    awk '/static final class [A-Za-z_]+/ { match($0, /class [A-Za-z_]+/); t = substr($0, RSTART + 6, RLENGTH - 6) }
         /static (final )?int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+;/ {
           match($0, /int [A-Za-z0-9_]+/); n = substr($0, RSTART + 4, RLENGTH - 4)
           match($0, /0x[0-9a-fA-F]+/); print t, n, substr($0, RSTART, RLENGTH) }' "$APP_R" |
    while read -r type field id; do
      name=$field
      for cand in $NAMES; do [ "${cand//./_}" = "$field" ] && name=$cand && break; done
      echo "    <public type=\"$type\" name=\"$name\" id=\"$id\" />"
    done
    echo '</resources>'
  } > "$X/app-res/values/zz_public_from_R.xml"
fi
RES_ARGS=(-S "$X/app-res")
PKGS=(); TEST_PKGS=()
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for f in "$T/aar/$scope"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d=$X/aar/$n
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$out"; done
    if [ -d "$d/res" ]; then cp -r "$d/res" "$X/res/$n"; RES_ARGS+=(-S "$X/res/$n"); fi
    if [ -s "$d/R.txt" ]; then p=$(pkg_of "$d"); PKGS+=("$p"); [ "$scope" = test ] && TEST_PKGS+=("$p"); fi
  done
done
grep -rlE '<id name=' "$X/res" --include='*.xml' | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'

cat > "$X/shim/AndroidManifest.xml" <<'EOF'
<manifest package="android" />
EOF
cat > "$X/shim/res/values/attrs.xml" <<'EOF'
<resources>
    <attr name="lStar" format="float" />
    <public type="attr" name="lStar" id="0x01010647" />
    <attr name="dataExtractionRules" format="reference" />
    <public type="attr" name="dataExtractionRules" id="0x0101063e" />
    <attr name="enableOnBackInvokedCallback" format="boolean" />
    <public type="attr" name="enableOnBackInvokedCallback" id="0x0101066c" />
</resources>
EOF
aapt package -f -x -M "$X/shim/AndroidManifest.xml" -S "$X/shim/res" -F "$X/framework-shim.apk"

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" \
  -I "$X/framework-shim.apk" -I "$FW" \
  --extra-packages "$EXTRA" \
  -J "$X/r" -F "$T/resources.ap_" 2> >(grep -v '^ResourceType W' >&2)

APP_PKGS=("$APP_PKG")
if [ -f "$APP_R" ]; then
  gen_ids() { awk '/static final class [A-Za-z_]+/ { match($0, /class [A-Za-z_]+/); t = substr($0, RSTART + 6, RLENGTH - 6) }
                 /static (final )?int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+;/ {
                   match($0, /int [A-Za-z0-9_]+/); n = substr($0, RSTART + 4, RLENGTH - 4)
                   match($0, /0x[0-9a-fA-F]+/); print t "." n "=" tolower(substr($0, RSTART, RLENGTH)) }' "$1" | sort; }
  missing=$(comm -23 <(gen_ids "$APP_R") <(gen_ids "$X/r/${APP_PKG//.//}/R.java"))
  if [ -n "$missing" ]; then echo "android-res.sh: committed R.java disagrees with aapt: $missing" >&2; exit 1; fi
  APP_PKGS=()
fi
for p in "${PKGS[@]}" "${APP_PKGS[@]}"; do
  dir=${p//.//}; dest=$GEN
  for tp in "${TEST_PKGS[@]}"; do [ "$tp" = "$p" ] && dest=$GENT; done
  mkdir -p "$dest/$dir"; mv "$X/r/$dir/R.java" "$dest/$dir/R.java"
done
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
EOF
