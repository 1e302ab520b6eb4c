#!/usr/bin/env python3
"""Build step for the Maven build (no Android Gradle plugin here).

Unpacks the AARs that maven-dependency-plugin copied to target/aar-main and target/aar-test:
each classes.jar (and libs/*.jar) goes into the classes or test-classes folder, each res/ folder is
rewritten for Debian's aapt (v1), and one aapt run links the app's res/ over them, writing the R
classes (the app's packages and the libraries') and the resource apk that Robolectric reads.
Usage: android_res.py <project dir> <build dir>
"""
import os, re, shutil, subprocess, sys, zipfile

APP_PACKAGES = ['com.quanorel.seaweed.common', 'com.quanorel.seaweed.core']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if name.endswith('.class') and not name.startswith('META-INF/'):
                jar.extract(name, dest)


def rewrite(path, in_values):
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'<id(\s+name=)', r'<item type="id"\1', text) if in_values else text
    if in_values:
        android_attr = lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)) if 'name="android:' in m.group(0) else m.group(0)
        new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>',
                     lambda m: re.sub(r'<attr\b[^>]*>', android_attr, m.group(0)), new, flags=re.S)
    else:
        new = new.replace('="@id/', '="@+id/')
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)


def main(project, build):
    res_dirs, packages = [], []
    for kind, classes in (('main', 'classes'), ('test', 'test-classes')):
        src = os.path.join(build, 'aar-' + kind)
        if not os.path.isdir(src):
            continue
        for aar in sorted(os.listdir(src)):
            if not aar.endswith('.aar') or kind != 'main' and os.path.exists(os.path.join(build, 'aar-main', aar)):
                continue
            out = os.path.join(build, 'aar', aar[:-4])
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(src, aar)) as z:
                z.extractall(out)
            jars = [os.path.join(out, 'classes.jar')]
            libs = os.path.join(out, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    unpack_jar(jar, os.path.join(build, classes))
            if kind != 'main':
                continue
            manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            r_ref = (package.replace('.', '/') + '/R$').encode()
            if any(os.path.exists(j) and any(r_ref in zipfile.ZipFile(j).read(n)
                                             for n in zipfile.ZipFile(j).namelist() if n.endswith('.class'))
                   for j in jars):
                packages.append(package)
            res = os.path.join(out, 'res')
            if os.path.isdir(res) and os.listdir(res):
                for folder in os.listdir(res):
                    for f in os.listdir(os.path.join(res, folder)):
                        if f.endswith('.xml'):
                            rewrite(os.path.join(res, folder, f), folder.startswith('values'))
                res_dirs.append(res)
    gen = os.path.join(build, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(project, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-S', os.path.join(project, 'src/main/res')]
    for res in res_dirs:
        cmd += ['-S', res]
    assets = os.path.join(project, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', gen, '-F', os.path.join(build, 'resources.ap_'),
            '--extra-packages', ':'.join(APP_PACKAGES + sorted(set(packages)))]
    subprocess.run(cmd, check=True)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
