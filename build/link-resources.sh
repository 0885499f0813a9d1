#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks each AAR
# of target/classpath.txt (its classes into target/classes), links src/main/res and the AARs' res
# with Debian's aapt into target/app.ap_ and the app's R, and gives every library package and the
# shared module an R whose inner classes extend the app's.
set -euo pipefail
app=com.lanvetor.mixupstudiodrumpads
out=target/aar
gen=target/generated-sources/r
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" target/classes
res=(-S src/main/res)
packages=(com.lanvetor.shared_hms_iap)
IFS=: read -ra files < target/classpath.txt || true
for f in "${files[@]}"; do
  [[ $f == *.aar ]] || continue
  d=$out/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # What aapt v1 rejects in these AARs: <id/> in values, format= on android: attrs, and an
  # @id/x used above its @+id/x.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J "$gen" -F target/app.ap_ \
  > target/aapt.log 2>&1 || { cat target/aapt.log; exit 1; }
r=$gen/${app//.//}/R.java
sed -i 's/public static final class/public static class/' "$r"
kinds=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' "$r")
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$p" = "$app" ] && continue
  mkdir -p "$gen/${p//.//}"
  {
    echo "package $p;"
    echo "public final class R {"
    for k in $kinds; do echo "  public static class $k extends $app.R.$k {}"; done
    echo "}"
  } > "$gen/${p//.//}/R.java"
done
