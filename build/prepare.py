#!/usr/bin/env python3
"""Android preparation step of the Maven build (exec-maven-plugin, generate-sources; run from the project root).

1. target/src-main: links to src/main/java and src/main/kotlin sources, less those named in pom.xml's
   <excluded.sources> (paths relative to src/main/java or src/main/kotlin).
2. Each AAR of target/aars/main (and the test-only ones of target/aars/all): classes.jar and libs/*.jar unpacked into
   target/classes (test-only: target/test-classes), META-INF/*.kotlin_module renamed per AAR, META-INF/services joined;
   res/, AndroidManifest.xml and R.txt to target/android/aar/NAME.
3. Resources merged into target/android/res (AARs first, src/main/res last), made readable for aapt1 and the API 29
   framework; manifests merged into target/android/AndroidManifest.xml.
4. aapt: target/generated-sources/r (app R with an R.navigation class), target/android/resources.ap_, and one R class
   per AAR package from that AAR's R.txt with the app's values.
"""
import json, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

A = "http://schemas.android.com/apk/res/android"
TOOLS = "http://schemas.android.com/tools"
for prefix, uri in [("android", A), ("tools", TOOLS), ("app", "http://schemas.android.com/apk/res-auto"),
                    ("xliff", "urn:oasis:names:tc:xliff:document:1.2"), ("aapt", "http://schemas.android.com/aapt")]:
    ET.register_namespace(prefix, uri)
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MAX_API = 29  # the framework-res.apk aapt links against
T = "target"
OUT = os.path.join(T, "android")
LOG = []


def log(msg):
    LOG.append(msg)


def fresh(path):
    shutil.rmtree(path, ignore_errors=True)
    os.makedirs(path)


def source_tree():
    pom = open("pom.xml").read()
    m = re.search(r"<excluded\.sources>(.*?)</excluded\.sources>", pom, re.S)
    excluded = set(re.split(r"[\s,]+", m.group(1).strip())) - {""} if m else set()
    dst = os.path.join(T, "src-main")
    fresh(dst)
    seen, linked = set(), 0
    for base in ("src/main/java", "src/main/kotlin"):
        for d, _, files in os.walk(base):
            for f in files:
                rel = os.path.relpath(os.path.join(d, f), base)
                seen.add(rel)
                if rel in excluded or not f.endswith((".kt", ".java")):
                    continue
                os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
                os.symlink(os.path.abspath(os.path.join(base, rel)), os.path.join(dst, rel))
                linked += 1
    for rel in sorted(excluded - seen):
        print(f"prepare: excluded.sources names a missing file: {rel}")
    print(f"prepare: {linked} app sources in target/src-main, {len(excluded & seen)} excluded")


# ---------------------------------------------------------------- AARs
def unpack_aars():
    """Unpacks each AAR once (a stamp in DEST/.aars remembers it and its services); target/aars is removed
    afterwards, so that copy-dependencies fills it anew next time and no stale version is picked up."""
    main = sorted(os.listdir(os.path.join(T, "aars/main"))) if os.path.isdir(os.path.join(T, "aars/main")) else []
    every = sorted(os.listdir(os.path.join(T, "aars/all"))) if os.path.isdir(os.path.join(T, "aars/all")) else []
    aars = [(os.path.join(T, "aars/main", n), "classes") for n in main] + \
           [(os.path.join(T, "aars/all", n), "test-classes") for n in every if n not in main]
    services, result, fresh_count = {}, [], 0
    for path, dest in aars:
        name = os.path.basename(path)[:-4]
        outdir, resdir = os.path.join(T, dest), os.path.join(OUT, "aar", name)
        stamp = os.path.join(outdir, ".aars", name)
        if not os.path.exists(stamp):
            fresh_count += 1
            fresh(resdir)
            found = {}
            with zipfile.ZipFile(path) as z:
                for entry in z.namelist():
                    if entry.endswith("/"):
                        continue
                    if entry in ("AndroidManifest.xml", "R.txt") or entry.startswith("res/"):
                        target = os.path.join(resdir, entry)
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, "wb") as f:
                            f.write(z.read(entry))
                    elif entry == "classes.jar" or re.fullmatch(r"libs/[^/]+\.jar", entry):
                        unpack_jar(z.open(entry), outdir, name, found)
            os.makedirs(os.path.dirname(stamp), exist_ok=True)
            with open(stamp, "w") as f:
                json.dump(found, f)
        with open(stamp) as f:
            for svc, lines in json.load(f).items():
                services.setdefault(outdir, {}).setdefault(svc, []).extend(lines)
        result.append((name, resdir, dest == "test-classes"))
    for outdir, files in services.items():
        for svc, lines in files.items():
            target = os.path.join(outdir, "META-INF/services", svc)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, "w") as f:
                f.write("\n".join(lines) + "\n")
    print(f"prepare: {len(result)} AARs ({fresh_count} unpacked now)")
    return result


def unpack_jar(stream, outdir, aar, services):
    with zipfile.ZipFile(stream) as j:
        for entry in j.namelist():
            if entry.endswith("/") or entry.endswith("module-info.class") or entry.startswith("META-INF/versions/") \
                    or entry == "META-INF/MANIFEST.MF" or re.match(r"META-INF/[^/]+\.(SF|RSA|DSA)$", entry):
                continue
            data = j.read(entry)
            if entry.startswith("META-INF/services/"):
                services.setdefault(entry[len("META-INF/services/"):], []).append(data.decode().strip())
                continue
            if re.fullmatch(r"META-INF/[^/]+\.kotlin_module", entry):
                entry = f"META-INF/{aar}__{entry[9:]}"
            target = os.path.join(outdir, entry)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, "wb") as f:
                f.write(data)


# ---------------------------------------------------------------- resources
def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x\w+ android:attr/(\w+): flags=0x4", out))


TYPE_OF = {"string-array": "array", "integer-array": "array", "declare-styleable": "styleable"}


def res_type(el):
    return el.get("type") if el.tag == "item" else TYPE_OF.get(el.tag, el.tag)


def merge_resources(aars, fw_attrs):
    """Merged res dirs: {dir: {"values": {(type, name): el}, "files": {stem: src}}}."""
    merged = {}
    app_res = "src/main/res"
    sources = [(os.path.join(d, "res"), False) for _, d, _ in aars] + [(app_res, True)]
    for res, is_app in sources:
        if not os.path.isdir(res):
            continue
        for sub in sorted(os.listdir(res)):
            quals = sub.split("-")
            v = [int(q[1:]) for q in quals if re.fullmatch(r"v\d+", q)]
            if v and v[0] > MAX_API:
                continue
            kind = "xml" if quals[0] == "navigation" else quals[0]
            outsub = "-".join([kind] + quals[1:])
            slot = merged.setdefault(outsub, {"values": {}, "files": {}})
            for f in sorted(os.listdir(os.path.join(res, sub))):
                src = os.path.join(res, sub, f)
                if kind != "values":
                    slot["files"][f.split(".")[0]] = (src, f, quals[0] == "navigation")
                    continue
                try:
                    root = ET.parse(src).getroot()
                except ET.ParseError as e:
                    sys.exit(f"prepare: {src}: {e}")
                for el in root:
                    add_value(slot["values"], el, is_app)
    return merged


def add_value(values, el, is_app):
    if not isinstance(el.tag, str) or el.tag in ("eat-comment", "overlayable", "staging-public-group",
                                                 "staging-public-group-final", "public-group", "java-symbol"):
        return
    if el.tag == "public":
        if is_app:
            values[("public", el.get("type") + "/" + el.get("name"))] = el
        return
    if el.tag == "id":
        el = ET.Element("item", {"type": "id", "name": el.get("name")})
    if el.tag == "dimen" and (el.text or "").strip().endswith("%"):
        text = el.text.strip()
        el = ET.Element("item", {"type": "dimen", "format": "fraction", "name": el.get("name")})
        el.text = text
    key = (res_type(el), el.get("name"))
    old = values.get(key)
    if el.tag == "declare-styleable" and old is not None:  # union of attrs
        have = {a.get("name") for a in old}
        for a in el:
            if a.get("name") not in have:
                old.append(a)
        return
    values[key] = el


def fix_resources(merged, fw_attrs):
    """The aapt1 / API 29 fixes that need the whole merged set."""
    macros = {}
    for slot in merged.values():
        for (t, n), el in list(slot["values"].items()):
            if t == "macro":
                macros[n] = (el.text or "").strip()
                del slot["values"][(t, n)]
    declared_ids = {n for (t, n) in merged.get("values", {"values": {}})["values"] if t == "id"}
    used_ids = set()

    def text_fix(s):
        if not s:
            return s
        for _ in range(5):
            if "@macro/" not in s:
                break
            s = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), s)
        used_ids.update(re.findall(r"(?<![+\w])@id/([\w.]+)", s))
        return s.replace("@navigation/", "@xml/")

    def android_attr_ok(name):
        return not name.startswith("{%s}" % A) or name[len(A) + 2:] in fw_attrs

    for sub, slot in merged.items():
        for key, el in list(slot["values"].items()):
            if key[0] == "styleable":
                for a in el:
                    nm = a.get("name", "")
                    if nm.startswith("android:"):
                        a.attrib.pop("format", None)
                        if nm[8:] not in fw_attrs:  # e.g. lStar (API 31): keep the field name, as a local attr
                            a.attrib.clear()
                            a.set("name", "android_" + nm[8:])
                            a.set("format", "float" if nm == "android:lStar" else "reference|string|integer|boolean|color|float|dimension|fraction")
                            del a[:]
            if key[0] == "style":
                for item in list(el):
                    nm = item.get("name", "")
                    if nm.startswith("android:") and nm[8:] not in fw_attrs:
                        el.remove(item)
            for node in el.iter():
                node.text, node.tail = text_fix(node.text), text_fix(node.tail)
                for k, v in list(node.attrib.items()):
                    node.set(k, text_fix(v))
        for stem, (src, fname, _) in list(slot["files"].items()):
            if not fname.endswith(".xml") or sub.startswith("raw"):
                continue
            root = ET.parse(src).getroot()
            for node in root.iter():
                for k, v in list(node.attrib.items()):
                    if not android_attr_ok(k):
                        del node.attrib[k]
                    else:
                        node.set(k, text_fix(v))
                node.text = text_fix(node.text)
            slot["files"][stem] = (root, fname, slot["files"][stem][2])
    values = merged.setdefault("values", {"values": {}, "files": {}})["values"]
    for n in sorted(used_ids - declared_ids):
        values[("id", n)] = ET.Element("item", {"type": "id", "name": n})


def write_resources(merged):
    res = os.path.join(OUT, "res")
    fresh(res)
    nav_names = set()
    for sub, slot in sorted(merged.items()):
        d = os.path.join(res, sub)
        if slot["values"]:
            os.makedirs(d, exist_ok=True)
            root = ET.Element("resources")
            for key in sorted(slot["values"], key=lambda k: k[0] == "public"):  # publics last
                root.append(slot["values"][key])
            ET.ElementTree(root).write(os.path.join(d, "values.xml"), encoding="utf-8", xml_declaration=True)
        for stem, (content, fname, is_nav) in slot["files"].items():
            os.makedirs(d, exist_ok=True)
            if is_nav:
                nav_names.add(stem)
            if isinstance(content, str):
                shutil.copyfile(content, os.path.join(d, fname))
            else:
                ET.ElementTree(content).write(os.path.join(d, fname), encoding="utf-8", xml_declaration=True)
    return nav_names


# ---------------------------------------------------------------- manifest
def full_name(name, pkg):
    if name.startswith("."):
        return pkg + name
    return name if "." in name else pkg + "." + name


def merge_manifest(aars, fw_attrs, app_pkg):
    app = ET.parse("src/main/AndroidManifest.xml").getroot()
    application = app.find("application")
    if application is None:
        application = ET.SubElement(app, "application")
    key = lambda e: (e.tag, e.get("{%s}name" % A))
    have = {key(e): e for e in list(app) + list(application)}
    for _, d, _ in aars:
        path = os.path.join(d, "AndroidManifest.xml")
        if not os.path.exists(path):
            continue
        lib = ET.parse(path).getroot()
        pkg = lib.get("package")
        nodes = [(e, app) for e in lib if e.tag in ("uses-permission", "permission", "uses-permission-sdk-23")]
        for la in lib.findall("application"):
            nodes += [(e, application) for e in la]
        for e, parent in nodes:
            if e.get("{%s}node" % TOOLS) == "remove":
                continue
            if e.tag in ("activity", "service", "receiver", "provider", "activity-alias") and e.get("{%s}name" % A):
                e.set("{%s}name" % A, full_name(e.get("{%s}name" % A), pkg))
            old = have.get(key(e))
            if old is None:
                parent.append(e)
                have[key(e)] = e
            else:  # same component from several AARs (e.g. androidx.startup's provider): join children
                names = {key(c) for c in old}
                old.extend(c for c in e if key(c) not in names and c.get("{%s}node" % TOOLS) != "remove")
    for node in app.iter():
        for k, v in list(node.attrib.items()):
            if k.startswith("{%s}" % TOOLS) or (k.startswith("{%s}" % A) and k[len(A) + 2:] not in fw_attrs):
                del node.attrib[k]
            else:
                node.set(k, v.replace("${applicationId}", app_pkg))
    ET.ElementTree(app).write(os.path.join(OUT, "AndroidManifest.xml"), encoding="utf-8", xml_declaration=True)


# ---------------------------------------------------------------- R classes
def run_aapt(app_pkg, nav_names):
    gen = os.path.join(T, "generated-sources/r")
    fresh(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(OUT, "AndroidManifest.xml"), "-S", os.path.join(OUT, "res"), "-I", FRAMEWORK,
           "-J", gen, "-F", os.path.join(OUT, "resources.ap_"), "--min-sdk-version", "21",
           "--target-sdk-version", "35", "--output-text-symbols", OUT]
    with open(os.path.join(OUT, "aapt-command.txt"), "w") as f:
        f.write(" ".join(cmd) + "\n")
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("prepare: aapt failed (command in target/android/aapt-command.txt)")
    symbols = {}
    for line in open(os.path.join(OUT, "R.txt")):
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        symbols[(typ, name)] = (kind, value)
    r_java = os.path.join(gen, *app_pkg.split("."), "R.java")
    if nav_names:  # navigation graphs were compiled as xml: R.navigation names them too
        src = open(r_java).read()
        fields = "".join(f"        public static final int {n}={symbols[('xml', n)][1]};\n" for n in sorted(nav_names))
        src = src[:src.rstrip().rindex("}")] + "    public static final class navigation {\n" + fields + "    }\n}\n"
        open(r_java, "w").write(src)
    return gen, symbols


def library_r(aars, gen, symbols, app_pkg):
    per_pkg = {}
    for _, d, _ in aars:
        rtxt, man = os.path.join(d, "R.txt"), os.path.join(d, "AndroidManifest.xml")
        if not (os.path.exists(rtxt) and os.path.exists(man)):
            continue
        pkg = ET.parse(man).getroot().get("package")
        if not pkg or pkg == app_pkg:
            continue
        for line in open(rtxt):
            parts = line.rstrip("\n").split(" ", 3)
            if len(parts) == 4:
                per_pkg.setdefault(pkg, {})[(parts[1], parts[2])] = parts[0]
    missing = 0
    for pkg, syms in sorted(per_pkg.items()):
        types = {}
        for (typ, name), kind in sorted(syms.items()):
            if (typ, name) in symbols:
                value = symbols[(typ, name)][1]
            else:
                missing += 1
                log(f"no resource for {pkg}.R.{typ}.{name}")
                value = "{ }" if kind == "int[]" else "0"
            types.setdefault(typ, []).append(f"        public static final {kind} {name} = {value};\n")
        body = "".join(f"    public static final class {t} {{\n{''.join(f)}    }}\n" for t, f in sorted(types.items()))
        d = os.path.join(gen, *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, "R.java"), "w") as f:
            f.write(f"/* From the AAR's R.txt with the app's values (build/prepare.py). */\npackage {pkg};\n\n"
                    f"public final class R {{\n{body}}}\n")
    print(f"prepare: R classes for {len(per_pkg)} library packages ({missing} symbols without a resource, "
          "see target/android-prep.log)")


def main():
    os.makedirs(OUT, exist_ok=True)
    source_tree()
    aars = unpack_aars()
    fw_attrs = framework_attrs()
    app_pkg = ET.parse("src/main/AndroidManifest.xml").getroot().get("package")
    merged = merge_resources(aars, fw_attrs)
    fix_resources(merged, fw_attrs)
    nav_names = write_resources(merged)
    merge_manifest(aars, fw_attrs, app_pkg)
    gen, symbols = run_aapt(app_pkg, nav_names)
    library_r(aars, gen, symbols, app_pkg)
    with open(os.path.join(T, "android-prep.log"), "w") as f:
        f.write("\n".join(LOG) + "\n")
    shutil.rmtree(os.path.join(T, "aars"), ignore_errors=True)


if __name__ == "__main__":
    main()
