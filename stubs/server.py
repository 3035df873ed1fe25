# Stand-in of the app's backend server, for local runs and tests (Python 3 standard library only).
# Serves the API that connection/API.java calls, from data.json (kept in memory) and the images in images/.
# Usage: python3 stubs/server.py [port]   (default 8088, binds localhost)
import json, os, random, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, unquote, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json")) as f:
    DATA = json.load(f)
WALLS = {w["id"]: w for w in DATA["wallpapers"]}
CATS, TAGS = DATA["categories"], DATA["tags"]
W_CAT = [tuple(p) for p in DATA["wallpaper_category"]]
W_TAG = [tuple(p) for p in DATA["wallpaper_tag"]]
RATINGS = {(r["wallpaper_id"], r["serial"]): r for r in DATA["ratings"]}
DEVICES = {}
ORDERS = {"FEATURED": "last_update", "POPULAR": "total_view", "RATED": "avg_rate", "RECENT": "created_at"}


def recompute(wid):
    rates = [r["rating"] for (w, _), r in RATINGS.items() if w == wid]
    WALLS[wid]["total_rate"] = len(rates)
    WALLS[wid]["avg_rate"] = round(sum(rates) / len(rates), 2) if rates else 0.0


for wid in WALLS:
    recompute(wid)


def ordered(walls, type_, seed=None):
    if type_ == "SHUFFLE":
        walls = sorted(walls, key=lambda w: w["id"])
        (random.Random(int(seed)) if seed not in (None, "") else random).shuffle(walls)
        return walls
    if type_ == "FEATURED":
        walls = [w for w in walls if w["featured"] == 1]
    return sorted(walls, key=lambda w: w[ORDERS.get(type_ or "RECENT")], reverse=True)


def categories():
    cats = [dict(c, wallpaper_count=sum(1 for _, cid in W_CAT if cid == c["id"])) for c in CATS]
    return sorted(cats, key=lambda c: c["priority"])


def home():
    walls = list(WALLS.values())
    res = {t.lower(): ordered(walls, t)[:10] for t in ("FEATURED", "POPULAR", "RATED", "RECENT", "SHUFFLE")}
    return dict(res, status="success", category=categories(), tag=TAGS)


def wallpapers(q):
    type_, cat = q.get("type"), int(q.get("category_id") or -1)
    tags = {int(t) for t in (q.get("tag_ids") or "").split(",") if t.strip()}
    text = (q.get("q") or "").lower()
    walls = [w for w in WALLS.values() if text in w["name"].lower()
             and (cat <= 0 or (w["id"], cat) in W_CAT)
             and tags <= {t for wid, t in W_TAG if wid == w["id"]}]
    return {"status": "success", "wallpapers": ordered(walls, type_, q.get("seed"))}


def details(q):
    w = WALLS.get(int(q.get("id") or -1))
    if w is None:
        return {"status": "failed"}
    if q.get("eligible") == "1":
        w["total_view"] += 1
    tag_ids = {t for wid, t in W_TAG if wid == w["id"]}
    cat_ids = {c for wid, c in W_CAT if wid == w["id"]}
    return {"status": "success", "wallpaper": w, "rating": RATINGS.get((w["id"], q.get("serial"))),
            "tags": [t for t in TAGS if t["id"] in tag_ids],
            "categories": [c for c in categories() if c["id"] in cat_ids]}


def rating(body):
    wid, serial = int(body["wallpaper_id"]), body["serial"]
    if wid not in WALLS:
        return {"status": "failed"}
    old = RATINGS.get((wid, serial))
    r = {"wallpaper_id": wid, "serial": serial, "rating": float(body["rating"]),
         "created_at": old["created_at"] if old else body.get("created_at", -1),
         "last_update": body.get("last_update", -1)}
    RATINGS[(wid, serial)] = r
    recompute(wid)
    return {"status": "success", "rating": r}


def device(body):
    DEVICES[body.get("serial")] = body
    return {"status": "success"}


def info(q):
    return {"status": "success", "info": {"out_of_date": int(q.get("version") or 0) < DATA["latest_version"]},
            "content": DATA["content"], "notification": DATA["notification"]}


GETS = {"/services/info": info, "/services/home": lambda q: home(), "/services/wallpapers": wallpapers,
        "/services/wallpaper_details": details}
POSTS = {"/services/rating": rating, "/services/device": device}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_api(self, routes, arg):
        url = urlparse(self.path)
        path = url.path.rstrip("/")
        if self.command == "GET" and path.startswith("/uploads/wallpaper/"):
            return self.image(unquote(path[len("/uploads/wallpaper/"):]))
        if path not in routes:
            return self.send(404, {"status": "failed"})
        try:
            res = routes[path](arg(url))
        except (ValueError, KeyError, TypeError):
            res = {"status": "failed"}
        self.send(200, res)

    def image(self, name):
        file = os.path.join(HERE, "images", os.path.basename(name))
        if not os.path.isfile(file):
            return self.send(404, {"status": "failed"})
        with open(file, "rb") as f:
            self.send(200, f.read(), "image/png" if name.endswith(".png") else "image/jpeg")

    def do_GET(self):
        self.handle_api(GETS, lambda url: {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()})

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        self.handle_api(POSTS, lambda url: json.loads(raw))


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8088
    print("stand-in server on http://localhost:%d/" % port, flush=True)
    HTTPServer(("localhost", port), Handler).serve_forever()
