#!/usr/bin/env python3
"""Rewrites build/in.txt: the largest set of the tree's files that compiles together.
Starts from every file (or those named on the command line: folders or files), compiles them, drops
each file that has an error, and again, until the rest compiles.  Run after mvn generate-sources."""
import os, re, subprocess, sys
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
out = os.environ.get('OUT', '/tmp/stage')
os.makedirs(out, exist_ok=True)
roots = sys.argv[1:] or ['src/main/java', 'stubs']
files = sorted(os.path.join(d, f) for r in roots for d, _, fs in os.walk(r) for f in fs
               if f.endswith(('.java', '.kt'))) if any(os.path.isdir(r) for r in roots) else roots
ERR = re.compile(r'^(?:e: )?(?:file://)?(?:%s/)?(\S+?\.(?:java|kt)):\d+(?::\d+)?:? (?:error|e):' % re.escape(root))
SUPER = re.compile(r'^\s+class ([\w.]+), unresolved supertypes')
while True:
    lst = os.path.join(out, 'list.txt')
    open(lst, 'w').write('\n'.join(files) + '\n')
    for f in ('kotlin-errors.txt', 'java-errors.txt'):
        open(os.path.join(out, f), 'w').close()
    # Kotlin first: while kotlinc fails, javac's errors would only be the missing Kotlin classes
    r = subprocess.run(['bash', 'build/compile.sh', 'main', lst], env=dict(os.environ, OUT=out, MAXLINES='0', KOTLIN_FIRST='1'),
                       capture_output=True, text=True)
    text = open(os.path.join(out, 'kotlin-errors.txt')).read() + open(os.path.join(out, 'java-errors.txt')).read()
    bad = set()
    for line in text.splitlines():
        m = ERR.match(line)
        if m: bad.add(os.path.relpath(os.path.join(root, m.group(1)), root) if m.group(1).startswith('/') else m.group(1))
        m = SUPER.match(line)
        if m:
            pkg, _, cls = m.group(1).rpartition('.')
            d = 'src/main/java/' + pkg.replace('.', '/') + '/'
            bad.update(f for f in files if f.startswith(d) and os.path.basename(f).split('.')[0] == cls)
    bad &= set(files)
    print(f'{len(files)} files, {len(bad)} with errors', *sorted(bad)[:20], flush=True)
    if r.returncode == 0 and not bad: break
    if not bad:
        print(text[-3000:]); sys.exit(1)
    files = [f for f in files if f not in bad]
    # a file that names a dropped class by its package's import or from the same package can't compile either
    dropped, texts = list(bad), {}
    while dropped:
        f = dropped.pop()
        pkg = os.path.dirname(f).split('java/', 1)[-1].replace('/', '.')
        cls = os.path.basename(f).split('.')[0]
        word = re.compile(r'\b%s\b' % re.escape(cls))
        for g in list(files):
            t = texts.get(g) or texts.setdefault(g, open(g, encoding='utf-8', errors='replace').read())
            if word.search(t) and (os.path.dirname(g) == os.path.dirname(f) or pkg + '.' + cls in t or pkg + '.*' in t):
                files.remove(g); dropped.append(g)
with open('build/in.txt', 'w') as f:
    f.write('# Files of the tree that the default build compiles (one path a line): build/stage.py writes it;\n'
            '# mvn -Pwhole compile compiles them all.\n')
    f.write('\n'.join(files) + '\n')
