#!/usr/bin/env python3
"""Prints the flattened dependency closure of the given artifacts as Maven <dependency> elements.

Maven puts no AAR on a class path and Google's POMs name their AAR dependencies without
<type>aar</type>, so the pom lists every artifact of the closure itself, each with its type and a
*:* exclusion. Run by hand when a version changes; paste the output between the BEGIN/END markers
of pom.xml:

    python3 tools/closure.py $(cat tools/closure-args.txt) > deps.xml

Arguments: group:artifact:version roots, and --pin group:artifact:version to force a version.
Versions are chosen like Gradle does: the highest version asked for anywhere in the graph wins.
"""
import os
import re
import sys
import urllib.request
import xml.etree.ElementTree as ET

REPO = 'https://repo.maven.apache.org/maven2'
CACHE = os.path.expanduser('~/.m2/repository')
NS = re.compile(r'^\{[^}]*\}')


def fetch(path):
    local = os.path.join(CACHE, path)
    if os.path.exists(local):
        return open(local, 'rb').read()
    try:
        data = urllib.request.urlopen(f'{REPO}/{path}', timeout=60).read()
    except Exception as e:
        raise LookupError(f'{path}: {e}')
    os.makedirs(os.path.dirname(local), exist_ok=True)
    with open(local, 'wb') as out:
        out.write(data)
    return data


def exists(path):
    if os.path.exists(os.path.join(CACHE, path)):
        return True
    try:
        urllib.request.urlopen(urllib.request.Request(f'{REPO}/{path}', method='HEAD'), timeout=60)
        return True
    except Exception:
        return False


def base(g, a, v):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}"


def strip(elem):
    for e in elem.iter():
        e.tag = NS.sub('', e.tag)
    return elem


def text(elem, path, default=None):
    found = elem.find(path)
    return found.text.strip() if found is not None and found.text else default


class Pom:
    cache = {}

    @classmethod
    def load(cls, g, a, v):
        key = (g, a, v)
        if key not in cls.cache:
            cls.cache[key] = Pom(g, a, v)
        return cls.cache[key]

    def __init__(self, g, a, v):
        root = strip(ET.fromstring(fetch(base(g, a, v) + '.pom')))
        self.g, self.a, self.v = g, a, v
        self.packaging = text(root, 'packaging', 'jar')
        self.parent = None
        parent = root.find('parent')
        if parent is not None:
            self.parent = Pom.load(text(parent, 'groupId'), text(parent, 'artifactId'), text(parent, 'version'))
        self.props = dict(self.parent.props) if self.parent else {}
        for p in root.findall('properties/*'):
            self.props[p.tag] = (p.text or '').strip()
        self.props.update({'project.groupId': g, 'project.artifactId': a, 'project.version': v,
                           'pom.groupId': g, 'pom.version': v, 'version': v, 'groupId': g})
        if self.parent:
            self.props.update({'project.parent.version': self.parent.v, 'parent.version': self.parent.v,
                               'project.parent.groupId': self.parent.g})
        self.managed = dict(self.parent.managed) if self.parent else {}
        for d in root.findall('dependencyManagement/dependencies/dependency'):
            dg, da, dv = (self.expand(text(d, k)) for k in ('groupId', 'artifactId', 'version'))
            if text(d, 'scope') == 'import':
                self.managed.update(Pom.load(dg, da, dv).managed)
            else:
                self.managed[(dg, da)] = dv
        self.deps = []
        for d in root.findall('dependencies/dependency'):
            if text(d, 'scope', 'compile') not in ('compile', 'runtime') or text(d, 'optional') == 'true':
                continue
            dg, da = self.expand(text(d, 'groupId')), self.expand(text(d, 'artifactId'))
            dv = self.expand(text(d, 'version')) or self.managed.get((dg, da))
            self.deps.append((dg, da, plain(dv)))

    def expand(self, value):
        for _ in range(5):
            if not value or '${' not in value:
                break
            value = re.sub(r'\$\{([^}]+)\}', lambda m: self.props.get(m.group(1), m.group(0)), value)
        return value


def plain(version):
    """[1.2] and [1.2,2.0) become their lower bound."""
    if version and version[0] in '[(':
        version = version[1:-1].split(',')[0].strip()
    return version


def vkey(version):
    return [(0, int(p), '') if p.isdigit() else (-1, 0, p) for p in re.split(r'[.\-]', version)]


def closure(roots, pins):
    chosen = {}
    while True:
        asked, seen, missing = {}, set(), set()
        todo = list(roots)
        while todo:
            g, a, v = todo.pop()
            v = pins.get((g, a)) or chosen.get((g, a)) or v
            if (g, a, v) in seen:
                continue
            seen.add((g, a, v))
            try:
                deps = Pom.load(g, a, v).deps
            except LookupError:
                missing.add((g, a, v))  # a version that loses needs no POM
                continue
            for dg, da, dv in deps:
                asked.setdefault((dg, da), set()).add(dv)
                todo.append((dg, da, dv))
        for g, a, v in roots:
            asked.setdefault((g, a), set()).add(v)
        now = {ga: pins.get(ga) or max(vs, key=vkey) for ga, vs in asked.items()}
        if now == chosen:
            for g, a, v in missing:
                if now.get((g, a)) == v:
                    sys.exit(f'{g}:{a}:{v}: no POM')
            for ga, vs in asked.items():
                if ga in pins and any(vkey(x) > vkey(pins[ga]) for x in vs):
                    print(f'warning: {ga[0]}:{ga[1]} pinned to {pins[ga]}, asked for {max(vs, key=vkey)}',
                          file=sys.stderr)
            return chosen
        chosen = now


def kind(g, a, v):
    pom = Pom.load(g, a, v)
    if pom.packaging == 'pom':
        return 'pom'
    if pom.packaging == 'aar' or not exists(base(g, a, v) + '.jar'):
        return 'aar' if exists(base(g, a, v) + '.aar') else 'jar'
    return 'jar'


def main(args):
    roots, pins = [], {}
    it = iter(args)
    for arg in it:
        if arg == '--pin':
            g, a, v = next(it).split(':')
            pins[(g, a)] = v
        else:
            roots.append(tuple(arg.split(':')))
    for (g, a), v in sorted(closure(roots, pins).items()):
        t = kind(g, a, v)
        print('        <dependency>')
        print(f'            <groupId>{g}</groupId>')
        print(f'            <artifactId>{a}</artifactId>')
        print(f'            <version>{v}</version>')
        if t != 'jar':
            print(f'            <type>{t}</type>')
        print('            <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>')
        print('        </dependency>')


if __name__ == '__main__':
    main(sys.argv[1:])
