"""Copies the AAR libraries' res into target/aapt/lib for Debian's aapt (Android 10's), making the
few changes that it needs: it knows no <macro> (each @macro/ reference gets the macro's value), no
<id> tag (it takes <item type="id">), no id used before the layout declares it, no fraction in <dimen>, no folder for an API level past 29, no attribute that
framework-res 29 lacks (android:lStar: it is dropped where set, and a styleable lists the app's own
lStar in its place, so that the libraries' ..._android_lStar index stays valid), and no attribute
listed twice in one styleable."""
import os, re, shutil, sys

src, dst = sys.argv[1], sys.argv[2]
macros = {}
for root, _, files in os.walk(src):
    for f in files:
        if f.endswith('.xml') and '/res/values' in root:
            text = open(os.path.join(root, f), encoding='utf-8').read()
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[m.group(1)] = m.group(2).strip()

def fix(text):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    for _ in range(3):
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*android:lStar="[^"]*"', '', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="lStar"/>', text)
    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, text, flags=re.S)

for lib in sorted(os.listdir(src)):
    res = os.path.join(src, lib, 'res')
    if not os.path.isdir(res):
        continue
    for q in os.listdir(res):
        v = re.search(r'-v(\d+)', q)
        if v and int(v.group(1)) > 29:
            continue
        for root, _, files in os.walk(os.path.join(res, q)):
            for f in files:
                s = os.path.join(root, f)
                d = os.path.join(dst, lib, os.path.relpath(s, res))
                os.makedirs(os.path.dirname(d), exist_ok=True)
                if f.endswith('.xml'):
                    open(d, 'w', encoding='utf-8').write(fix(open(s, encoding='utf-8').read()))
                else:
                    shutil.copyfile(s, d)
