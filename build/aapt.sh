#!/usr/bin/env bash
# Compiles src/main/res with the AAR libraries' res into target/resources.ap_ (the resource
# package that Robolectric loads) and generates the R classes: the app's, the packages that the
# code imports R from, and each library's. Debian's aapt links against Android 10's framework-res,
# so library resources that need newer platform attributes are dropped or trimmed on the way.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
# Debian's aapt keeps one of two values of the same name without a word: refuse them here.
dups=$(for f in src/main/res/values/*.xml; do grep -o '<\(string\|color\|dimen\|bool\|integer\|style\|plurals\|string-array\|array\|item type="[a-z]*"\) name="[^"]*"' "$f" | sort -u; done | sort | uniq -d | grep -v 'type="id"' || true)
if [ -n "$dups" ]; then echo "resources defined twice in src/main/res/values: $dups" >&2; exit 1; fi
rm -rf $T/aapt && mkdir -p $T/aapt/lib $T/src $T/classes
# Each AAR (copied by the dependency plugin): its classes go into target/classes, which every
# class path of the build holds; its manifest and res stay under target/aar/NAME for aapt.
for a in $T/aar/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] && [ "$d" -nt "$a" ] && continue
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$a")")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd $T/classes && jar xf "../../$j" && rm -rf META-INF/MANIFEST.MF)
  done
done
pkgs="com.pspdfkit:com.pspdfkit.viewer.shared:com.pspdfkit.viewer.filesystem:com.pspdfkit.barcodescanner"
python3 build/libres.py $T/aar $T/aapt/lib
libres=()
for d in $T/aar/*/; do
  [ -d "$T/aapt/lib/$(basename "$d")" ] && libres+=(-S "$T/aapt/lib/$(basename "$d")")
done
args=(package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FW
      -J $T/src -F $T/resources.ap_ --output-text-symbols $T/aapt --extra-packages "$pkgs" -S src/main/res "${libres[@]}")
# the assets: the AAR libraries' (pdfbox-android's fonts, glyph lists and cmaps) and the app's own
rm -rf $T/assets && mkdir -p $T/assets
for d in $T/aar/*/assets src/main/assets; do if [ -d "$d" ]; then cp -r "$d"/. $T/assets/; fi; done
args+=(-A $T/assets)
aapt "${args[@]}"
python3 build/rlibs.py $T/aar $T/aapt/R.txt $T/src
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.pspdfkit.viewer
P
