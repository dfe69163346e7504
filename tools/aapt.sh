#!/usr/bin/env bash
# Unpacks the AARs in target/aars (classes to target/classes, res/ rewritten for Debian's aapt v1),
# compiles all resources to target/resources.ap_, writes R sources (app + one per library package)
# and Robolectric's test_config.properties. Run from the project root (Maven's exec step does).
set -euo pipefail
T=$PWD/target; W=$T/aapt; GEN=$T/generated-sources/r
rm -rf "$W" "$GEN"; mkdir -p "$W/lib" "$W/ids/values" "$W/assets" "$GEN" "$T/classes"
args=()
for aar in "$T"/aars/*.aar; do
  d=$W/lib/$(basename "$aar" .aar); mkdir -p "$d"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'assets/*' R.txt AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$W/assets/"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x module-info.class 'META-INF/MANIFEST.MF' -d "$T/classes" 2>/dev/null
  done
  [ -d "$d/res" ] && args+=(-S "$d/res")
done
# The 7 rewrites that aapt v1 needs (BUILD.md): versions > 29 skipped by --max-res-version below.
perl -MFile::Find -e '
  find(sub { push @f, $File::Find::name if /\.xml$/ && $File::Find::dir =~ m{/res/} }, @ARGV);
  for (@f) { open my $h, "<", $_; local $/; $s{$_} = <$h>; $m{$1} = $2 while $s{$_} =~ m{<macro name="([^"]+)">\s*([^<]*?)\s*</macro>}g }
  for (@f) { $_ = $s{$f = $_};
    s{<macro name="[^"]*">[^<]*</macro>}{}g;
    s{\@macro/([\w.]+)}{$m{$1}}g;
    s{<attr name="android:lStar"\s*/>}{}g;
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<attr (?:format="[^"]*"\s+)?(name="android:[^"]+")(?:\s+format="[^"]*")?}{<attr $1}g;
    s{<dimen name="([^"]+)">([\d.]+%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
    open my $h, ">", $f; print $h $_ }' "$W/lib"
{ echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_.]+' "$W/lib" src/main/res 2>/dev/null | sort -u | sed -E 's#@id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$W/ids/values/ids.xml"
app=(); [ -d src/main/res ] && app=(-S src/main/res)
assets=(-A "$W/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 29 -M src/main/AndroidManifest.xml \
  "${app[@]}" "${args[@]}" -S "$W/ids" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" --output-text-symbols "$W" -F "$T/resources.ap_"
# One R class per library package: its own symbols, with the final ids from aapt's R.txt.
for d in "$W"/lib/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  out=$GEN/${pkg//.//}/R.java; [ -f "$out" ] && continue; mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; $1 = $2 = $3 = ""; v[k] = substr($0, 4); next }
    { k = $2 " " $3; a = k; sub(/_android_/, "_", a)
      if (!(k in v) && $2 == "styleable" && $1 == "int" && (a in v)) v[k] = v[a]
      if (k in v) { t[$2] = t[$2] "    public static final " $1 " " $3 " = " v[k] ";\n" } }
    END { print "package " pkg ";\npublic final class R {"
      for (x in t) print "  public static final class " x " {\n" t[x] "  }"
      print "}" }' "$W/R.txt" "$d/R.txt" > "$out"
done
mkdir -p "$T/generated-test-resources/com/android/tools"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$W/assets
android_custom_package=com.welsario.gamersvpn
EOF
