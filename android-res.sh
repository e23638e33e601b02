#!/usr/bin/env bash
# Android side of the build, run by Maven in generate-sources (pom.xml, maven-antrun-plugin):
# unpacks the AAR libraries onto the classpath, makes R and the resources apk with Debian's aapt,
# and tells Robolectric where they are. Argument: aapt's platform, framework-res.apk.
set -euo pipefail
framework=$1
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/assets

for kind in aar aar-test; do
	out=$t/classes
	[ $kind = aar-test ] && out=$t/test-classes
	for a in $t/$kind/*.aar; do
		[ -e "$a" ] || continue
		d=${a%.aar}
		rm -rf "$d" && unzip -qo "$a" -d "$d"
		for j in "$d"/classes.jar "$d"/libs/*.jar; do
			[ -e "$j" ] && unzip -qo "$j" -x META-INF/MANIFEST.MF -d $out
		done
	done
done

res=() packages=()
for d in $t/aar/*/; do
	[ -d "$d/res" ] && res+=(-S "$d/res")
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
	-S src/main/res "${res[@]}" -A $t/assets --extra-packages "$extra" \
	-J $t/generated-sources/r -F $t/resources.ap_

top=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/src/main/res
android_merged_assets=$top/$t/assets
android_resource_apk=$top/$t/resources.ap_
android_custom_package=ru.torvetra.dict
EOF
