"""Writes each AAR library's R class with the symbols of its R.txt, taking their values from the
app's R.txt that aapt wrote (every library's resources are linked into the app's one table)."""
import os, re, sys

aar_dir, app_rtxt, out = sys.argv[1:4]
values = {}
for line in open(app_rtxt):
    kind, typ, name, val = line.rstrip('\n').split(' ', 3)
    values[(typ, name)] = (kind, val)
for lib in sorted(os.listdir(aar_dir)):
    d = os.path.join(aar_dir, lib)
    rtxt, manifest = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
    if not os.path.isfile(rtxt) or not os.path.isfile(manifest) or os.path.getsize(rtxt) == 0:
        continue
    pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    types = {}
    for line in open(rtxt):
        parts = line.rstrip('\n').split(' ', 3)
        # an ..._android_lStar index stands under the app's own lStar (see libres.py)
        key = re.sub(r'_android_lStar$', '_lStar', parts[2]) if len(parts) == 4 else None
        if len(parts) == 4 and (parts[1], key) in values:
            kind, val = values[(parts[1], key)]
            types.setdefault(parts[1], []).append(f'        public static final {kind} {parts[2]} = {val};')
    path = os.path.join(out, *pkg.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write(f'package {pkg};\n\npublic final class R {{\n')
        for typ, lines in types.items():
            f.write(f'    public static final class {typ} {{\n' + '\n'.join(lines) + '\n    }\n')
        f.write('}\n')
