# Links the app's resources with those of the AARs (Debian's aapt) and makes R; unpacks the AARs' classes.
set -e
T=target; A=$T/aar
for f in $A/*.aar; do d=${f%.aar}; [ -d $d ] || unzip -qo $f -d $d; done
mkdir -p $T/classes $T/generated-sources/r
for j in $A/*/classes.jar; do unzip -qo $j -d $T/classes; done
res=$(for d in $A/*/res; do [ -d $d ] && echo -S $d; done)
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $A/*/AndroidManifest.xml | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $pkgs
