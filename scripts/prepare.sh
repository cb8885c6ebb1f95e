#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that Maven resolved into the class folders,
# runs Debian's aapt over the app's resources and theirs (R and target/resources.ap_), and makes
# the stand-in site's key and the trust store that the JVM is given for it.
set -e
t=target
mkdir -p $t/aar $t/gen $t/classes $t/test-classes
res=""; pkgs=""
unpack() { # aar, classes folder
  d=$t/aar/$(basename "$1" .aar)
  [ -d "$d" ] || unzip -qo "$1" -d "$d"
  unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  return 0
}
for a in $(tr ':' ' ' < $t/aar-main.txt); do
  unpack "$a" $t/classes
  d=$t/aar/$(basename "$a" .aar)
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  pkgs="$pkgs${pkgs:+:}$p"
done
for a in $(tr ':' ' ' < $t/aar-test.txt); do
  grep -q "$a" $t/aar-main.txt || unpack "$a" $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  -J $t/gen --extra-packages "$pkgs" -F $t/resources.ap_
if [ ! -f $t/stub-trust.p12 ]; then
  keytool -genkeypair -keyalg RSA -alias stub -dname CN=stub -validity 3650 \
    -ext SAN=dns:www26.gogoanimes.tv,dns:gogo-stream.com,dns:config-host.example,ip:127.0.0.1 \
    -keystore $t/stub-key.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore $t/stub-key.p12 -storepass changeit -file $t/stub.cer
  keytool -importcert -noprompt -alias stub -file $t/stub.cer -keystore $t/stub-trust.p12 \
    -storetype PKCS12 -storepass changeit
fi
