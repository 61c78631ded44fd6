#!/usr/bin/env python3
"""Build step that build.sh runs before Maven.

1. Fetches the Android libraries named in tools/deps/pom.xml (once), merges the classes of their
   AARs and jars into target/deps/android-libs.jar and copies each AAR's res/ in a form that
   Debian's aapt (v1) reads.
2. Links every file of src/main/java into target/sources, except those in build-exclude.txt.
3. Runs aapt: R classes into target/generated-sources/r, resources into target/app.ap_, and
   writes Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
DEPS = os.path.join(T, 'deps')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# Jars that pom.xml takes from Maven itself.
OWN_JARS = ('kotlin-stdlib', 'kotlinx-coroutines', 'annotations-13')


def fetch():
    stamp = os.path.join(DEPS, 'stamp')
    pom = os.path.join(ROOT, 'tools', 'deps', 'pom.xml')
    if os.path.exists(stamp) and os.path.getmtime(stamp) > os.path.getmtime(pom):
        return
    shutil.rmtree(DEPS, ignore_errors=True)
    lib = os.path.join(DEPS, 'lib')
    subprocess.run(['mvn', '-B', '-q', '-f', pom, 'dependency:copy-dependencies',
                    '-DincludeTypes=aar,jar', '-DoutputDirectory=' + lib], check=True)
    seen = set()
    packages = []
    with zipfile.ZipFile(os.path.join(DEPS, 'android-libs.jar'), 'w') as out:
        for name in sorted(os.listdir(lib)):
            path = os.path.join(lib, name)
            if name.startswith(OWN_JARS):
                continue
            jars = []
            if name.endswith('.aar'):
                with zipfile.ZipFile(path) as aar:
                    names = aar.namelist()
                    for n in names:
                        if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                            jars.append(aar.read(n))
                    manifest = aar.read('AndroidManifest.xml').decode()
                    pkg = re.search(r'package="([^"]+)"', manifest).group(1)
                    if any(n.startswith('res/') and not n.endswith('/') for n in names):
                        copy_res(aar, os.path.join(DEPS, 'res', name[:-4]))
                        packages.append(pkg)
            else:
                jars.append(open(path, 'rb').read())
            for data in jars:
                tmp = os.path.join(DEPS, 'tmp.jar')
                open(tmp, 'wb').write(data)
                with zipfile.ZipFile(tmp) as jar:
                    for n in jar.namelist():
                        if n.endswith('/') or n in seen or n.upper().startswith('META-INF/') and not n.startswith('META-INF/services/') and not n.endswith('.kotlin_module'):
                            continue
                        seen.add(n)
                        out.writestr(n, jar.read(n))
                os.remove(tmp)
    open(os.path.join(DEPS, 'packages'), 'w').write(':'.join(packages))
    open(stamp, 'w').write('ok')


def copy_res(aar, dest):
    """Copies an AAR's res/, rewritten for aapt v1."""
    for n in aar.namelist():
        if not n.startswith('res/') or n.endswith('/'):
            continue
        folder = n.split('/')[1]
        m = re.search(r'-v(\d+)$', folder)
        if m and int(m.group(1)) > 29:
            continue
        data = aar.read(n)
        if n.endswith('.xml'):
            text = data.decode('utf-8')
            if folder.startswith('values'):
                text = re.sub(r'<macro[^>]*>.*?</macro>|<macro[^>]*/>', '', text, flags=re.S)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
                text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
                text = re.sub(r'<declare-styleable.*?</declare-styleable>', first_attrs, text, flags=re.S)
            else:
                text = text.replace('"@id/', '"@+id/')
            data = text.encode('utf-8')
        target = os.path.join(dest, n[4:])
        os.makedirs(os.path.dirname(target), exist_ok=True)
        open(target, 'wb').write(data)


def first_attrs(m):
    seen = set()

    def keep(a):
        if a.group(1) in seen:
            return ''
        seen.add(a.group(1))
        return a.group(0)
    return re.sub(r'<attr\b[^>]*?name="([^"]+)"[^>]*?(/>|>.*?</attr>)', keep, m.group(0), flags=re.S)


def link_sources():
    src = os.path.join(ROOT, 'src', 'main', 'java')
    dest = os.path.join(T, 'sources')
    shutil.rmtree(dest, ignore_errors=True)
    excluded = set()
    for line in open(os.path.join(ROOT, 'build-exclude.txt')):
        line = line.split('#')[0].strip()
        if line:
            excluded.add(line)
    for folder, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(folder, f), src)
            if rel in excluded:
                continue
            os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
            os.symlink(os.path.join(folder, f), os.path.join(dest, rel))


def resources():
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(T, 'app.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    res = os.path.join(DEPS, 'res')
    for name in sorted(os.listdir(res)):
        cmd += ['-S', os.path.join(res, name)]
    cmd += ['-I', FRAMEWORK, '-J', gen, '-F', apk,
            '--extra-packages', open(os.path.join(DEPS, 'packages')).read()]
    subprocess.run(cmd, check=True)
    pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    conf = os.path.join(T, 'test-config', 'com', 'android', 'tools')
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                % (apk, manifest, pkg))


if __name__ == '__main__':
    fetch()
    link_sources()
    resources()
