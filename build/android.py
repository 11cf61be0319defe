#!/usr/bin/env python3
"""Does for Maven what Android's Gradle plugin would: unpacks the AARs that
maven-dependency-plugin copied to target/aars (classes.jar and libs/*.jar into target/classes,
res/ for aapt), links the app's and the AARs' resources with Debian's aapt into R sources and
target/resources.ap_, and writes Robolectric's test_config.properties.

Usage: android.py <project dir>
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
target = os.path.join(root, 'target')
classes = os.path.join(target, 'classes')
aar_res = os.path.join(target, 'aar-res')
r_dir = os.path.join(target, 'generated-sources', 'r')
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
app_res = os.path.join(root, 'src', 'main', 'res')
assets = os.path.join(root, 'src', 'main', 'assets')
framework = '/usr/share/android-framework-res/framework-res.apk'

# aapt reads the older resource syntax only.
ID_TAG = re.compile(r'<id name="([^"]+)"\s*/>')
ANDROID_ATTR = re.compile(r'<attr\b[^>]*name="android:[^"]+"[^>]*>')
FORMAT = re.compile(r'\s+format="[^"]*"')
LSTAR = re.compile(r'<attr name="android:lStar"[^>]*/>')


def rewrite(path, data):
    text = data.decode('utf-8')
    if '/values' in path:
        text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
        text = ANDROID_ATTR.sub(lambda m: FORMAT.sub('', m.group(0)), text)
        text = LSTAR.sub('', text)
    elif '/layout' in path:
        text = text.replace('"@id/', '"@+id/')
    return text.encode('utf-8')


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    package = None
    res_out = os.path.join(aar_res, name)
    shutil.rmtree(res_out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(z.read(entry))) as jar:
                    for member in jar.namelist():
                        if not member.endswith("/") and member != "META-INF/MANIFEST.MF":
                            jar.extract(member, classes)
            elif entry.startswith('res/') and not entry.endswith('/'):
                out = os.path.join(res_out, entry)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                data = z.read(entry)
                if entry.endswith('.xml'):
                    data = rewrite(entry, data)
                with open(out, 'wb') as f:
                    f.write(data)
            elif entry == 'AndroidManifest.xml':
                m = re.search(r'package="([^"]+)"', z.read(entry).decode('utf-8'))
                package = m.group(1) if m else None
    res = os.path.join(res_out, 'res')
    return (res if os.path.isdir(res) else None), package


def main():
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
        res, package = unpack(aar)
        if res:
            res_dirs.append(res)
            if package and package not in packages:
                packages.append(package)
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-S', app_res]
    for res in res_dirs:
        cmd += ['-S', res]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', framework, '-J', r_dir, '-F', apk, '--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)
    config = os.path.join(classes, 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.sellelia.sleep\n'
                % (manifest, apk))


if __name__ == '__main__':
    main()
