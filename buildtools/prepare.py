#!/usr/bin/env python3
"""Android steps that Maven has no plugin for: unpack the AARs, link resources with aapt,
relocate the Kotlin Android Extensions plugin, and copy the sources.
Usage: prepare.py <basedir>"""
import glob, os, re, shutil, struct, sys, zipfile

base = sys.argv[1]
target = os.path.join(base, 'target')
APP_PKG = 'android.gpswox.com.gpswoxclientv3'
EXTRA_PKGS = ['com.GPatrolGPSclient.android']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
LSTAR = 0x01010647


def unpack_aars():
    classes = os.path.join(target, 'classes')
    res_dirs, pkgs = [], []
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
        out = os.path.join(target, 'aar', os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for dirpath, dirs, files in os.walk(out):
            os.chmod(dirpath, 0o755)
            for f in files:
                os.chmod(os.path.join(dirpath, f), 0o644)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        pkgs.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            fix_res(res)
            res_dirs.append(res)
    return res_dirs, pkgs


def fix_res(res):
    """Edits that Debian's aapt (v1, API 29 framework) needs on AAR resources."""
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    macros = {}
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
            macros[name] = value
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        new = text
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            new = re.sub(r'<id name=', '<item type="id" name=', new)
            new = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', new)
            new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', new)
            new = re.sub(r'<attr name="android:lStar"\s*/>', '', new)
            new = re.sub(r'<item name="android:lStar">[^<]*</item>', '', new)
            new = re.sub(r'<declare-styleable name="[^"]+">.*?</declare-styleable>', dedupe_styleable, new, flags=re.S)
        else:
            new = re.sub(r'"@id/', '"@+id/', new)
            new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
        new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)


def dedupe_styleable(m):
    seen, out = set(), []
    for line in re.split(r'(?=<attr )', m.group(0)):
        a = re.match(r'<attr\b[^>]*?name="(android:[^"]+)"[^>]*?/>', line)
        if a:
            if a.group(1) in seen:
                line = line[len(a.group(0)):]
            else:
                seen.add(a.group(1))
                line = '<attr name="%s"/>' % a.group(1) + line[len(a.group(0)):]
        out.append(line)
    return ''.join(out)


def stage_app_res():
    """aapt v1 knows no 'navigation' resource type: navigation graphs are linked as xml resources."""
    out = os.path.join(target, 'res')
    shutil.copytree(os.path.join(base, 'src', 'main', 'res'), out, dirs_exist_ok=True)
    nav = os.path.join(out, 'navigation')
    if os.path.isdir(nav):
        os.makedirs(os.path.join(out, 'xml'), exist_ok=True)
        for f in os.listdir(nav):
            shutil.move(os.path.join(nav, f), os.path.join(out, 'xml', f))
        os.rmdir(nav)
    for path in glob.glob(os.path.join(out, 'layout*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        if '@navigation/' in text:
            open(path, 'w', encoding='utf-8').write(text.replace('@navigation/', '@xml/'))
    return out


def run_aapt(res_dirs, pkgs):
    r_dir = os.path.join(target, 'generated-sources', 'r')
    os.makedirs(r_dir, exist_ok=True)
    extra = sorted(set(pkgs + EXTRA_PKGS) - {APP_PKG})
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
           '-S', stage_app_res()]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-I', FRAMEWORK, '-J', r_dir, '--extra-packages', ':'.join(extra),
            '-F', os.path.join(target, 'resources.ap_')]
    if os.system(' '.join("'%s'" % c for c in cmd)) != 0:
        sys.exit('aapt failed')
    for r in glob.glob(os.path.join(r_dir, '**', 'R.java'), recursive=True):
        add_lstar(r)


def add_lstar(path):
    """core 1.9.0 reads R.styleable.ColorStateListItem_android_lStar, which aapt (API 29) cannot link:
    put android.R.attr.lStar back into the array, after the other framework attributes."""
    text = open(path, encoding='utf-8').read()
    m = re.search(r'int\[\] ColorStateListItem\s*=\s*\{([^}]*)\}', text)
    if not m or 'ColorStateListItem_android_lStar' in text:
        return
    ids = re.findall(r'0x[0-9a-fA-F]+', m.group(1))
    at = len([i for i in ids if int(i, 16) < LSTAR])
    ids.insert(at, '0x%08x' % LSTAR)
    text = text.replace(m.group(0), 'int[] ColorStateListItem = { %s }' % ', '.join(ids))
    text = re.sub(r'(int ColorStateListItem_\w+\s*=\s*)(\d+);',
                  lambda mm: mm.group(1) + str(int(mm.group(2)) + (int(mm.group(2)) >= at)) + ';', text)
    text = text.replace('public static final int ColorStateListItem_',
                        'public static final int ColorStateListItem_android_lStar = %d;\n        public static final int ColorStateListItem_' % at, 1)
    open(path, 'w', encoding='utf-8').write(text)


def relocate_kae():
    """The Android Extensions plugin names the shaded 'org/jetbrains/kotlin/com/intellij' packages;
    kotlin-maven-plugin runs the unshaded compiler."""
    src = glob.glob(os.path.join(target, 'plugins', 'kotlin-android-extensions-*.jar'))[0]
    dst = os.path.join(target, 'plugins', 'kae-relocated.jar')
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, 'w', zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item.filename)
            if item.filename.endswith('.class'):
                data = relocate_class(data)
            zout.writestr(item, data)


def relocate_class(data):
    out, pos = bytearray(data[:10]), 10
    count = struct.unpack('>H', data[8:10])[0]
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    i = 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + n].replace(b'org/jetbrains/kotlin/com/intellij/', b'com/intellij/') \
                .replace(b'org.jetbrains.kotlin.com.intellij.', b'com.intellij.')
            out += bytes([1]) + struct.pack('>H', len(s)) + s
            pos += 3 + n
        else:
            out += data[pos:pos + 1 + sizes[tag]]
            pos += 1 + sizes[tag]
            if tag in (5, 6):
                i += 1
        i += 1
    return bytes(out + data[pos:])


def copy_sources():
    dst = os.path.join(target, 'src')
    for root_rel in ('src/main/java', 'stubs/src'):
        root = os.path.join(base, root_rel)
        for dirpath, dirs, files in os.walk(root):
            for f in files:
                path = os.path.join(dirpath, f)
                if not f.endswith(('.kt', '.java')):
                    continue
                out = os.path.join(dst, os.path.relpath(path, root))
                os.makedirs(os.path.dirname(out), exist_ok=True)
                shutil.copy(path, out)


def write_test_config():
    cfg = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' % (
            os.path.join(target, 'resources.ap_'), os.path.join(base, 'src', 'main', 'AndroidManifest.xml'), APP_PKG))


res_dirs, pkgs = unpack_aars()
run_aapt(res_dirs, pkgs)
relocate_kae()
copy_sources()
write_test_config()
