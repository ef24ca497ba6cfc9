#!/usr/bin/env python3
"""Writes the flattened <dependencies> list into pom.xml (between the deps:begin/deps:end comments).

Run by hand after editing build/deps-roots.txt:  python3 build/deps.py
Roots file lines: GROUP:ARTIFACT:VERSION [compile|test|provided] [pin]   (# starts a comment)
  pin: this version is kept whatever else asks (and the module stays out of its family's alignment);
  out: the module is left out of the list even where others ask for it (a stand-in in stubs/ takes its place);
  a version may be written ${property} and is then read from the pom's <properties>.
Gradle-like semantics: the highest requested version wins, families are aligned to one version, each entry
gets its packaging as type (aar) and a *:* exclusion; a jar whose POM has a parent keeps its transitive deps
(Maven resolves them); import BOMs give missing versions; POM-only and Kotlin multiplatform root modules are walked, not listed.
POMs are fetched only through Maven (one batched `mvn dependency:resolve` per round) and read from ~/.m2.
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET
from collections import defaultdict

HERE = os.path.dirname(os.path.abspath(__file__))
POM = os.path.join(HERE, "..", "pom.xml")
ROOTS = os.path.join(HERE, "deps-roots.txt")
REPO = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
BEGIN, END = "<!-- deps:begin (written by build/deps.py) -->", "<!-- deps:end -->"

# Families aligned to one version: (group regex, artifact regex)
FAMILIES = [(r"androidx\.lifecycle", ".*"), (r"androidx\.compose\.(ui|foundation|material|runtime|animation)", ".*"),
            (r"androidx\.activity", ".*"), (r"androidx\.fragment", ".*"), (r"androidx\.navigation", ".*"),
            (r"androidx\.camera", ".*"), (r"androidx\.room", ".*"), (r"androidx\.work", ".*"),
            (r"androidx\.emoji2", ".*"), (r"androidx\.collection", ".*"), (r"androidx\.savedstate", ".*"),
            (r"androidx\.sqlite", ".*"), (r"androidx\.test\.espresso", ".*"),
            (r"org\.jetbrains\.kotlinx", r"kotlinx-coroutines-.*"), (r"org\.jetbrains\.kotlin", r"kotlin-.*")]


def vkey(v):
    """Maven-like order: numbers numerically, alpha < beta < milestone < rc < snapshot < release < other."""
    order = {"dev": 0, "alpha": 1, "a": 1, "beta": 2, "b": 2, "milestone": 3, "m": 3, "rc": 4, "cr": 4,
             "snapshot": 5, "": 6, "ga": 6, "final": 6, "release": 6}
    out = []
    for t in re.findall(r"\d+|[a-zA-Z]+", v):
        out.append((2, int(t), "") if t.isdigit() else (1, order.get(t.lower(), 7), t.lower()))
    while out and out[-1] == (2, 0, ""):
        out.pop()
    return out + [(1, 6, "")]


def ns(tag):
    return "{http://maven.apache.org/POM/4.0.0}" + tag


def kid(el, name):
    if el is None:
        return None
    c = el.find(ns(name))
    if c is None:
        c = el.find(name)
    return c


def kids(el, name):
    if el is None:
        return []
    return el.findall(ns(name)) + el.findall(name)


def txt(el, name, default=None):
    c = kid(el, name)
    return c.text.strip() if c is not None and c.text else default


def pom_path(g, a, v):
    return os.path.join(REPO, *g.split("."), a, v, f"{a}-{v}.pom")


class Missing(Exception):
    pass


missing = set()      # (g, a, v) POMs needed but not local
unavailable = set()  # (g, a, v) Maven could not fetch
_models = {}


def model(g, a, v):
    """Effective POM: packaging, has_parent, properties, depmgmt {(g,a): (v, type)}, deps list."""
    key = (g, a, v)
    if key in _models:
        return _models[key]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        if key not in unavailable:
            missing.add(key)
        raise Missing(key)
    root = ET.parse(p).getroot()
    par = kid(root, "parent")
    props, mgmt, deps = {}, {}, []
    if par is not None:
        pm = model(txt(par, "groupId"), txt(par, "artifactId"), txt(par, "version"))
        props.update(pm["props"])
        mgmt.update(pm["mgmt"])
        deps.extend(dict(d) for d in pm["deps"])
    for c in list(kid(root, "properties") or []):
        props[c.tag.split("}")[-1]] = (c.text or "").strip()
    props.update({"project.version": v, "pom.version": v, "version": v, "project.groupId": g,
                  "project.artifactId": a})
    if par is not None:
        props["project.parent.version"] = txt(par, "version")
        props["project.parent.groupId"] = txt(par, "groupId")

    def interp(s):
        for _ in range(10):
            if not s or "${" not in s:
                break
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s

    def dep(d):
        return {"g": interp(txt(d, "groupId")), "a": interp(txt(d, "artifactId")),
                "v": interp(txt(d, "version")), "type": interp(txt(d, "type", "jar")),
                "classifier": txt(d, "classifier"), "scope": interp(txt(d, "scope", "")),
                "optional": interp(txt(d, "optional", "false")) == "true",
                "excl": {(txt(e, "groupId"), txt(e, "artifactId")) for e in kids(kid(d, "exclusions"), "exclusion")}}

    own = {}
    for d in kids(kid(kid(root, "dependencyManagement"), "dependencies"), "dependency"):
        d = dep(d)
        if d["scope"] == "import" and d["type"] == "pom":
            bom = model(d["g"], d["a"], d["v"])
            for k, val in bom["mgmt"].items():
                own.setdefault(k, val)
        else:
            own[(d["g"], d["a"])] = d
    for k, val in own.items():  # own dependencyManagement beats the parent's
        mgmt[k] = val
    for d in kids(kid(root, "dependencies"), "dependency"):
        deps.append(dep(d))
    for d in deps:
        m = mgmt.get((d["g"], d["a"]))
        if m:
            d["v"] = d["v"] or m["v"]
            d["scope"] = d["scope"] or m["scope"]
            d["excl"] = d["excl"] | m["excl"]
    res = {"packaging": interp(txt(root, "packaging", "jar")), "has_parent": par is not None,
           "props": props, "mgmt": mgmt, "deps": deps}
    _models[key] = res
    return res


def plain_version(v):
    """'[1.2.3]' -> 1.2.3, '[1.0,2.0)' -> 1.0, '1.2' -> 1.2."""
    if v and v[0] in "[(":
        parts = v.strip("[]()").split(",")
        return (parts[0] or parts[-1]).strip()
    return v


def fetch(keys):
    """Brings the POMs in keys into ~/.m2 through Maven; marks those it can't get as unavailable."""
    todo = sorted(k for k in keys if not os.path.exists(pom_path(*k)))
    while todo:
        seen, batch, rest = set(), [], []
        for k in todo:  # one version of a group:artifact per batch
            (rest if k[:2] in seen else batch).append(k)
            seen.add(k[:2])
        body = "".join(
            f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>"
            "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
            "</dependency>" for g, a, v in batch)
        with tempfile.TemporaryDirectory() as d:
            with open(os.path.join(d, "pom.xml"), "w") as f:
                f.write("<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>fetch</artifactId>"
                        f"<version>1</version><packaging>pom</packaging><dependencies>{body}</dependencies></project>")
            print(f"  mvn: fetching {len(batch)} POMs", file=sys.stderr)
            r = subprocess.run(["mvn", "-B", "-q", "dependency:resolve"], cwd=d, capture_output=True, text=True)
        failed = [k for k in batch if not os.path.exists(pom_path(*k))]
        if failed and len(failed) < len(batch) and r.returncode != 0:
            rest += failed  # the run may have stopped early: try those once more on their own
            for k in failed:
                r = subprocess.run(["mvn", "-B", "-q", "dependency:get", f"-Dartifact={k[0]}:{k[1]}:{k[2]}:pom",
                                    "-Dtransitive=false"], capture_output=True, text=True)
                if not os.path.exists(pom_path(*k)):
                    unavailable.add(k)
                rest.remove(k)
        else:
            unavailable.update(failed)
        todo = rest


def read_roots():
    props = {}
    m = re.search(r"<properties>(.*?)</properties>", open(POM).read(), re.S)
    if m:
        props = dict(re.findall(r"<([\w.-]+)>([^<]*)</\1>", m.group(1)))
    roots = []
    for line in open(ROOTS):
        line = line.split("#")[0].split()
        if not line:
            continue
        g, a, v = line[0].split(":")
        written = v
        v = re.sub(r"\$\{([^}]+)\}", lambda m: props[m.group(1)], v)
        scope = next((w for w in line[1:] if w in ("compile", "test", "provided")), "compile")
        roots.append({"g": g, "a": a, "v": v, "written": written, "scope": scope, "pin": "pin" in line[1:], "out": "out" in line[1:]})
    return roots


def family(ga):
    for i, (gre, are) in enumerate(FAMILIES):
        if re.fullmatch(gre, ga[0]) and re.fullmatch(are, ga[1]):
            return i
    return None


def walk(roots, V):
    """One pass from the roots with versions V; returns requests, scopes, packaging and parent flags."""
    reqs, scope, info = defaultdict(set), {}, {}
    rank = {"compile": 0, "provided": 1, "test": 2}
    queue = [((r["g"], r["a"]), r["v"], r["scope"], frozenset()) for r in roots]
    seen = set()
    while queue:
        ga, v, sc, excl = queue.pop(0)
        reqs[ga].add(v)
        v = V.get(ga, v)
        if (ga, v, sc, excl) in seen:
            continue
        seen.add((ga, v, sc, excl))
        if ga not in scope or rank[sc] < rank[scope[ga]]:
            scope[ga] = sc
        try:
            m = model(ga[0], ga[1], v)
        except Missing:
            continue
        info[ga] = m
        if m["has_parent"] and m["packaging"] not in ("pom", "aar"):
            continue  # Maven resolves its transitive deps itself
        for d in m["deps"]:
            if d["scope"] not in ("", "compile", "runtime") or d["optional"] or not d["v"]:
                continue
            if d["classifier"] or any(e in excl for e in [(d["g"], d["a"]), (d["g"], "*"), ("*", "*")]):
                continue
            queue.append(((d["g"], d["a"]), plain_version(d["v"]), sc, excl | d["excl"]))
    return reqs, scope, info


def resolve(roots):
    pins = {(r["g"], r["a"]): r["v"] for r in roots if r["pin"]}
    V = {}
    for rnd in range(1, 60):
        missing.clear()
        reqs, scope, info = walk(roots, V)
        if missing:
            fetch(missing)
            continue
        new = {ga: max(vs | ({V[ga]} if ga in V else set()), key=vkey) for ga, vs in reqs.items()}
        fam = defaultdict(list)
        for ga in new:
            if ga not in pins and family(ga) is not None:
                fam[family(ga)].append(ga)
        for members in fam.values():
            top = max((new[ga] for ga in members), key=vkey)
            for ga in members:
                new[ga] = top
        new.update({ga: v for ga, v in pins.items()})
        if new == V:
            return V, reqs, scope, info
        V = new
    sys.exit("versions did not settle")


def main():
    roots = read_roots()
    V, reqs, scope, info = resolve(roots)
    written = {(r["g"], r["a"]): r["written"] for r in roots if r["pin"]}
    out = {(r["g"], r["a"]) for r in roots if r["out"]}
    lines, skipped = [], []
    for ga in sorted(scope, key=lambda x: ({"compile": 0, "provided": 1, "test": 2}[scope[x]], x)):
        v = V[ga]
        if ga in out:
            skipped.append(f"{ga[0]}:{ga[1]}:{v} (out: a stand-in in stubs/ takes its place)")
            continue
        if (ga[0], ga[1], v) in unavailable or ga not in info:
            skipped.append(f"{ga[0]}:{ga[1]}:{v} (POM not served)")
            continue
        m = info[ga]
        if m["packaging"] == "pom" or any(d["g"] == ga[0] and d["a"] in (ga[1] + "-jvm", ga[1] + "-android")
                                          for d in m["deps"]):
            skipped.append(f"{ga[0]}:{ga[1]}:{v} (Kotlin multiplatform root: its -jvm/-android variant is listed)")
            continue
        typ = "<type>aar</type>" if m["packaging"] == "aar" else ""
        sc = "" if scope[ga] == "compile" else f"<scope>{scope[ga]}</scope>"
        ex = "" if m["has_parent"] and m["packaging"] != "aar" else \
            "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
        lines.append(f"    <dependency><groupId>{ga[0]}</groupId><artifactId>{ga[1]}</artifactId>"
                     f"<version>{written.get(ga, v)}</version>{typ}{sc}{ex}</dependency>")
    text = open(POM).read()
    i, j = text.index(BEGIN) + len(BEGIN), text.index(END)
    with open(POM, "w") as f:
        f.write(text[:i] + "\n" + "\n".join(lines) + "\n    " + text[j:])
    for ga in sorted(reqs):
        if len(reqs[ga]) > 1 and ga in V:
            print(f"  {ga[0]}:{ga[1]}: {' '.join(sorted(reqs[ga], key=vkey))} -> {V[ga]}", file=sys.stderr)
    for s in skipped:
        print("  skipped " + s, file=sys.stderr)
    print(f"{len(lines)} dependencies written to pom.xml", file=sys.stderr)


if __name__ == "__main__":
    main()
