#!/usr/bin/env python3
"""Wire AAR dependencies into a plain Maven build (no Android SDK, no Gradle).

args: <basedir> <build dir> [excluded sources]; reads <build dir>/aars.txt (dependency:build-classpath, includeTypes=aar)
 0. link src/main/java into <build dir>/src-main, less the excluded paths (globs relative to src/main/java, one a line)
 1. unpack each AAR to target/aars/<name>/, its classes.jar (+ libs/*.jar) into target/classes
 2. copy its res/ to res-aapt1/, rewritten for aapt 1 and the API 29 framework-res.apk
 3. aapt: app + library res -> target/resources.ap_, R.java for the app and every library package with an R.txt
 4. Robolectric's test_config.properties (binary resources mode)
"""
import os, re, shutil, subprocess, sys, zipfile

base, out = sys.argv[1], sys.argv[2]
excluded = [l.strip() for l in (sys.argv[3] if len(sys.argv) > 3 else '').splitlines() if l.strip()]
FW, FW_API = '/usr/share/android-framework-res/framework-res.apk', 29
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
aars_dir, gen, classes = f'{out}/aars', f'{out}/generated-sources/r', f'{out}/classes'
aars = [a for a in open(f'{out}/aars.txt').read().strip().split(os.pathsep) if a]

def read(p): return open(p, encoding='utf-8').read()
def write(p, s): open(p, 'w', encoding='utf-8').write(s)
def xml_files(d):
    for root, _, files in os.walk(d):
        for f in files:
            if f.endswith('.xml'): yield root, os.path.join(root, f)

def unpack():
    shutil.rmtree(aars_dir, ignore_errors=True)
    dump = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True, check=True).stdout
    fw_attrs = set(re.findall(r'spec resource 0x\w+ android:attr/(\w+):', dump))
    unknown = lambda n: n.startswith('android:') and n[8:] not in fw_attrs
    too_new = lambda sub: any(p[:1] == 'v' and p[1:].isdigit() and int(p[1:]) > FW_API for p in sub.split('-')[1:])
    macros, missing = {}, set()

    def fix_values(s):
        for n, v in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', s, re.S):
            macros[n] = v.strip()
        s = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', s, flags=re.S)           # aapt2-only <macro>
        s = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', s)  # aapt2 <id/>
        s = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>',
                   r'<item name="\1" type="dimen" format="fraction">\2</item>', s)     # fraction dimen
        def attr(m):                                    # <attr name="android:x" .../> inside styleables
            tag, name = m.group(0), m.group(1)
            tag = re.sub(r'\s*format="[^"]*"', '', tag)  # re-declaring a framework attr's format: aapt 1 rejects
            if unknown(name):                            # newer than API 29: keep the R field, use a local attr
                missing.add(name[8:]); tag = tag.replace(name, 'android_' + name[8:])
            return tag
        s = re.sub(r'<attr [^>]*name="(android:\w+)"[^>]*/>', attr, s)
        return re.sub(r'\s*<item name="(android:\w+)"[^>]*>.*?</item>',
                      lambda m: '' if unknown(m.group(1)) else m.group(0), s, flags=re.S)

    def fix_xml(s):
        s = s.replace('"@id/', '"@+id/')  # aapt 2 allows forward @id references, aapt 1 wants @+id
        return re.sub(r'\s(android:\w+)="[^"]*"', lambda m: '' if unknown(m.group(1)) else m.group(0), s)

    for aar in aars:
        d = os.path.join(aars_dir, os.path.basename(aar)[:-4])
        zipfile.ZipFile(aar).extractall(d)
        libs = os.path.join(d, 'libs')
        for j in [os.path.join(d, 'classes.jar')] + ([os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []):
            if os.path.exists(j):
                with zipfile.ZipFile(j) as z:
                    z.extractall(classes, [n for n in z.namelist() if n != 'META-INF/MANIFEST.MF' and
                                           not n.endswith('module-info.class') and not n.startswith('META-INF/versions/')])
        if os.path.isdir(os.path.join(d, 'res')):
            for sub in os.listdir(os.path.join(d, 'res')):
                if not too_new(sub):
                    shutil.copytree(os.path.join(d, 'res', sub), os.path.join(d, 'res-aapt1', sub))
            for root, p in xml_files(os.path.join(d, 'res-aapt1')):
                write(p, (fix_values if os.path.basename(root).startswith('values') else fix_xml)(read(p)))
    for root, p in xml_files(aars_dir):
        if '/res-aapt1/' in p and '@macro/' in (s := read(p)):
            write(p, re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], s))
    os.makedirs(f'{aars_dir}/fw-compat/res-aapt1/values')
    write(f'{aars_dir}/fw-compat/res-aapt1/values/attrs.xml', '<resources>\n' + ''.join(
        f'  <attr name="android_{n}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n'
        for n in sorted(missing)) + '</resources>\n')
    write(f'{aars_dir}/.aars.txt', '\n'.join(aars))

def link_sources():
    src, dst = os.path.join(base, 'src/main/java'), f'{out}/src-main'
    pattern = re.compile('|'.join('(' + re.escape(e).replace(r'\*\*', '.*').replace(r'\*', '[^/]*') + ')$' for e in excluded) or '$^')
    shutil.rmtree(dst, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if not pattern.match(rel):
                os.makedirs(os.path.dirname(os.path.join(dst, rel)), exist_ok=True)
                os.symlink(os.path.join(root, f), os.path.join(dst, rel))

link_sources()
if not os.path.exists(f'{aars_dir}/.aars.txt') or read(f'{aars_dir}/.aars.txt') != '\n'.join(aars):
    unpack()

res_dirs, pkgs = [], {}
# Maven's dependency order = overlay precedence (earlier -S wins, the app's own res first)
for d in [os.path.join(aars_dir, os.path.basename(a)[:-4]) for a in aars] + [f'{aars_dir}/fw-compat']:
    if os.path.isdir(f'{d}/res-aapt1'): res_dirs += ['-S', f'{d}/res-aapt1']
    if os.path.exists(f'{d}/R.txt') and os.path.getsize(f'{d}/R.txt'):
        pkg = re.search(r'package="([^"]+)"', read(f'{d}/AndroidManifest.xml')).group(1)
        pkgs.setdefault(pkg, set()).update((l.split()[1], l.split()[2], l.startswith('int[]'))
                                           for l in read(f'{d}/R.txt').splitlines() if l.strip())

app_pkg = re.search(r'package="([^"]+)"', read(manifest)).group(1)
shutil.rmtree(gen, ignore_errors=True); os.makedirs(gen)
subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
                '--extra-packages', 'org.velrotia',  # the in-tree call SDK reads its resources through org.velrotia.R
                '-S', os.path.join(base, 'src/main/res')] + res_dirs +
               (['-A', f'{base}/src/main/assets'] if os.path.isdir(f'{base}/src/main/assets') else []) +
               ['-I', FW, '-J', gen, '-F', f'{out}/resources.ap_'], check=True)

# R for each library package: the app R's values, only for the symbols in that library's R.txt (as AGP does)
app_r = re.sub(r'/\*.*?\*/', '', read(f'{gen}/{app_pkg.replace(".", "/")}/R.java'), flags=re.S)
fields = {(t, m.group(2)): m.group(0)
          for t, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', app_r, re.S)
          for m in re.finditer(r'public static final int(\[\])? (\w+)\s*=[^;]*;', body)}
for pkg, syms in pkgs.items():
    by_type = {}
    for t, n, arr in sorted(syms):
        by_type.setdefault(t, []).append(fields.get((t, n)) or  # not compiled by aapt 1 (e.g. only in -v31)
                                         f'public static final int{"[] " + n + " = {}" if arr else " " + n + " = 0"};')
    os.makedirs(f'{gen}/{pkg.replace(".", "/")}', exist_ok=True)
    write(f'{gen}/{pkg.replace(".", "/")}/R.java', f'package {pkg};\npublic final class R {{\n' + ''.join(
        f'  public static final class {t} {{\n' + ''.join(f'    {f}\n' for f in fs) + '  }\n'
        for t, fs in by_type.items()) + '}\n')
os.makedirs(f'{out}/test-classes/com/android/tools', exist_ok=True)
write(f'{out}/test-classes/com/android/tools/test_config.properties',
      f'android_resource_apk={out}/resources.ap_\nandroid_merged_manifest={manifest}\n'
      f'android_custom_package={app_pkg}\n')
