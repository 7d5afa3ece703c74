#!/usr/bin/env python3
"""Stand-in for the comic source's servers (s.acg.dmzj.com, v2api.dmzj.com, m.dmzj.com), which cannot be
reached here. It answers as an HTTP proxy on 127.0.0.1 and computes every answer from stubs/dmzj.json.

    python3 stubs/dmzj.py [port]    (default 8080)
"""
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

IMAGES = 'http://images.dmzj.com/'
PAGE_SIZE = 2

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'dmzj.json'), encoding='utf-8') as f:
    COMICS = {str(c['id']): c for c in json.load(f)['comics']}


def pick(comic, keys, **more):
    """The comic's fields of those keys that it has (last_updatetime is not on all), with more."""
    return dict({k: comic[k] for k in keys if k in comic}, **more)


def item(comic, cover):
    authors = '/'.join(a['tag_name'] for a in comic['authors'])
    return pick(comic, ('id', 'name', 'last_updatetime'), cover=cover, authors=authors)


def search(query):
    keyword = parse_qs(query).get('s', [''])[0]
    return [item(c, IMAGES + c['cover']) for c in COMICS.values()
            if keyword in c['name'] or any(keyword in a['tag_name'] for a in c['authors'])]


def detail(comic):
    return pick(comic, ('description', 'authors', 'status', 'chapters', 'last_updatetime'),
                title=comic['name'], cover=IMAGES + comic['cover'])


def pages(comic, chapter_id):
    for group in comic['chapters']:
        for ch in group['data']:
            if str(ch['chapter_id']) == chapter_id:
                return {'chapter_id': ch['chapter_id'], 'page_url': ['%simg/%s/%s/%d.jpg' % (
                    IMAGES, comic['id'], chapter_id, n) for n in range(1, ch['pages'] + 1)]}


def category(segments, page):
    wanted = {int(s) for s in segments if s != '0'}
    found = [c for c in COMICS.values() if wanted <= {t['tag_id'] for t in c['status']}.union(c['types'])]
    found.sort(key=lambda c: c.get('last_updatetime', 0), reverse=True)
    return [item(c, c['cover']) for c in found[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]]


def answer(host, path, query):
    if host == 's.acg.dmzj.com' and path == '/comicsum/search.php':
        return 'var g_search_data = %s;\n' % json.dumps(search(query))
    m = re.fullmatch(r'/comic/(\d+)\.json', path)
    if host == 'v2api.dmzj.com' and m and m[1] in COMICS:
        return detail(COMICS[m[1]])
    m = re.fullmatch(r'/chapter/(\d+)/(\d+)\.json', path)
    if host == 'v2api.dmzj.com' and m and m[1] in COMICS:
        return pages(COMICS[m[1]], m[2])
    m = re.fullmatch(r'/classify/(\d+)-(\d+)-(\d+)-(\d+)-(\d+)-([1-9]\d*)\.json', path)
    if host == 'm.dmzj.com' and m:
        return category(m.groups()[:5], int(m[6]))
    return None


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        url = urlsplit(self.path)
        body = answer(url.hostname, url.path, url.query)
        if body is None:
            self.send_error(404)
            return
        data = (body if isinstance(body, str) else json.dumps(body)).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    HTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()
