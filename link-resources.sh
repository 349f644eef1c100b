#!/usr/bin/env bash
# Run by Maven in target/: unpacks the classes of each AAR that the dependency plugin copied
# to aars/, then links the app's resources with those of appcompat through Debian's aapt into
# R.java and app.ap_, which Robolectric finds through test_config.properties.
set -e
root=$(dirname "$0")
for a in aars/*.aar; do
	n=$(basename "$a" .aar); d=classes
	case $n in androidx.test*) d=test-classes;; esac
	rm -rf "aar/$n"; mkdir -p "aar/$n" $d; unzip -qo "$a" -d "aar/$n"; unzip -qo "aar/$n/classes.jar" -d $d
done
s=aar/com.android.support
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay \
	--extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
	-M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" -S $s.appcompat-v7-28.0.0/res \
	-S $s.support-compat-28.0.0/res -S $s.coordinatorlayout-28.0.0/res \
	-I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.ap_
echo "android_resource_apk=$PWD/app.ap_" > test-classes/com/android/tools/test_config.properties
