"""Does the Android part of the Maven build: unpacks the AARs, makes R and the resource package with aapt.

Usage: android.py main BUILD_DIR   (AARs in BUILD_DIR/aars: classes into BUILD_DIR/classes, R into
                                    BUILD_DIR/generated-sources/r, resources into BUILD_DIR/resources.ap_)
       android.py test BUILD_DIR   (AARs in BUILD_DIR/test-aars: classes into BUILD_DIR/test-classes)
"""
import glob, os, re, subprocess, sys, zipfile

mode, build = sys.argv[1], sys.argv[2]
aars = sorted(glob.glob(os.path.join(build, 'aars' if mode == 'main' else 'test-aars', '*.aar')))
classes = os.path.join(build, 'classes' if mode == 'main' else 'test-classes')
os.makedirs(classes, exist_ok=True)


def unjar(data_zip, name):
    with zipfile.ZipFile(data_zip.open(name)) as jar:
        for entry in jar.namelist():
            if not entry.endswith('/') and not entry.startswith('META-INF/'):
                jar.extract(entry, classes)


res_dirs, packages = [], []
for aar in aars:
    out = os.path.join(build, 'aar', os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', name):
                unjar(z, name)
        if mode != 'main':
            continue
        z.extractall(out)
    res = os.path.join(out, 'res')
    rtxt = os.path.join(out, 'R.txt')
    if not os.path.isdir(res) and not os.path.exists(rtxt):
        continue
    declared = set()
    for values in glob.glob(os.path.join(res, 'values*', '*.xml')):
        text = open(values, encoding='utf-8').read()
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
        text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
        open(values, 'w', encoding='utf-8').write(text)
        declared.update(re.findall(r'<item type="id" name="([^"]+)"', text))
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        ids = set(re.findall(r'^int id (\S+) ', open(rtxt).read(), re.M)) - declared
        if ids and os.path.isdir(res):
            os.makedirs(os.path.join(res, 'values'), exist_ok=True)
            with open(os.path.join(res, 'values', 'aapt_ids.xml'), 'w') as f:
                f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')
    if os.path.isdir(res):
        res_dirs.append(res)

if mode == 'main':
    gen = os.path.join(build, 'generated-sources', 'r')
    os.makedirs(gen, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
           '-I', '/usr/share/android-framework-res/framework-res.apk', '-S', 'src/main/res']
    for res in res_dirs:
        cmd += ['-S', res]
    cmd += ['-A', 'src/main/assets', '-J', gen, '-F', os.path.join(build, 'resources.ap_'),
            '--extra-packages', ':'.join(sorted(set(packages)))]
    subprocess.run(cmd, check=True)
