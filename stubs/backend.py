#!/usr/bin/env python3
# Backend stand-in for the toolbox app: a small in-memory HTTP server that replaces
# the real backend, which cannot be had here. Python 3 standard library only.
# Usage: python3 stubs/backend.py --port 8080 [--data stubs/data.json] [--files DIR]
import argparse
import hashlib
import hmac
import json
import mimetypes
import os
import re
import secrets
import signal
import sys
import tempfile
import threading
from email.parser import BytesParser
from email.policy import default as email_policy
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
CATEGORY = {"id": None, "name": None, "icon": None, "description": None, "sortOrder": 0, "enabled": True}
TOOL = {"id": None, "name": None, "description": None, "icon": None, "categoryId": None,
        "htmlFilePath": None, "thumbnailPath": None, "enabled": True, "sortOrder": 0}
BANNER = {"id": None, "title": None, "imagePath": None, "linkType": "none", "linkTarget": None,
          "sortOrder": 0, "enabled": True}
VERSION = {"id": None, "versionCode": None, "versionName": None, "platform": None, "updateContent": None,
           "downloadUrl": None, "forceUpdate": False, "fileSize": None, "createTime": None, "updateTime": None}
IMAGE_EXTS = (".jpg", ".jpeg", ".png", ".gif", ".webp")
FAVORITE_TYPES = ("tool", "category")

CATEGORIES, TOOLS, BANNERS, VERSIONS, AGREEMENTS = {}, {}, [], [], {}
USERS, TOKENS, FAVORITES = {}, {}, {}  # username -> user, token -> user, user id -> {type: [ids]}
LOCK = threading.Lock()
FILES_DIR = None  # where uploaded avatars are stored


class ApiError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code, self.message = code, message


class Raw:  # a non-JSON answer (HTML page, image) with a normal HTTP status
    def __init__(self, status, content_type, body):
        self.status, self.content_type = status, content_type
        self.body = body.encode("utf-8") if isinstance(body, str) else body


def pick(item, fields):
    return {key: item.get(key, default) for key, default in fields.items()}


def by_order(items):
    return sorted(items, key=lambda item: (item["sortOrder"], item["id"]))


def load_data(path):
    with open(path, encoding="utf-8") as f:
        data = json.load(f)
    CATEGORIES.update({c["id"]: pick(c, CATEGORY) for c in data["categories"]})
    TOOLS.update({t["id"]: pick(t, TOOL) for t in data["tools"]})
    BANNERS.extend(pick(b, BANNER) for b in data["banners"])
    VERSIONS.extend(pick(v, VERSION) for v in data["versions"])
    AGREEMENTS.update(userAgreement=data["agreements"]["userAgreement"],
                      privacyPolicy=data["agreements"]["privacyPolicy"])


def hash_password(password, salt):
    return hashlib.pbkdf2_hmac("sha256", password.encode("utf-8"), salt, 100_000)


def set_password(user, password):
    user["salt"] = secrets.token_bytes(16)
    user["hash"] = hash_password(password, user["salt"])


def check_password(user, password):
    return hmac.compare_digest(user["hash"], hash_password(password, user["salt"]))


def user_out(user):
    return {key: user[key] for key in ("id", "username", "nickname", "avatar", "email", "phone")}


def tool_out(tool):
    return dict(tool, category=CATEGORIES.get(tool["categoryId"]))


def sign_in(user):
    token = secrets.token_hex(32)
    TOKENS[token] = user
    return {"token": token, "userId": user["id"], "username": user["username"],
            "nickname": user["nickname"], "avatar": user["avatar"]}


def credentials(h):
    body = h.json_body()
    username, password = body.get("username"), body.get("password")
    if not isinstance(username, str) or not username.strip() or not isinstance(password, str) or not password:
        raise ApiError(400, "用户名和密码不能为空")
    return username.strip(), password


def register(h):
    username, password = credentials(h)
    if username in USERS:
        raise ApiError(409, "用户名已存在")
    user = {"id": len(USERS) + 1, "username": username, "nickname": None, "avatar": None,
            "email": None, "phone": None}
    set_password(user, password)
    USERS[username] = user
    return sign_in(user)


def login(h):
    username, password = credentials(h)
    user = USERS.get(username)
    if user is None or not check_password(user, password):
        raise ApiError(401, "用户名或密码错误")
    return sign_in(user)


def update_profile(h):
    user, body = h.user(), h.json_body()
    if body.get("nickname") is not None:
        user["nickname"] = body["nickname"]
    user["email"], user["phone"] = body.get("email"), body.get("phone")
    if body.get("avatar") is not None:
        user["avatar"] = body["avatar"]
    return user_out(user)


def change_password(h):
    user, body = h.user(), h.json_body()
    old, new = body.get("oldPassword"), body.get("newPassword")
    if not isinstance(old, str) or not isinstance(new, str):
        raise ApiError(400, "请填写原密码和新密码")
    if not check_password(user, old):
        raise ApiError(400, "原密码错误")
    if len(new) < 6:
        raise ApiError(400, "新密码至少需要6位")
    set_password(user, new)
    return None


def upload_avatar(h):
    user = h.user()
    content_type = h.headers.get("Content-Type", "")
    head = b"Content-Type: " + content_type.encode("latin-1") + b"\r\n\r\n"
    message = BytesParser(policy=email_policy).parsebytes(head + h.raw)
    for part in message.iter_parts():
        if part.get_param("name", header="content-disposition") == "file":
            ext = os.path.splitext(part.get_filename() or "")[1].lower()
            name = f"{user['id']}_{secrets.token_hex(8)}{ext if ext in IMAGE_EXTS else '.jpg'}"
            with open(os.path.join(FILES_DIR, name), "wb") as f:
                f.write(part.get_payload(decode=True) or b"")
            user["avatar"] = name
            return {"path": name}
    raise ApiError(400, "缺少文件 file")


def serve_file(h, kind, name):
    kind, name = unquote(kind), unquote(name)
    if "/" in kind or "/" in name or ".." in kind or ".." in name:
        return Raw(404, "text/plain; charset=utf-8", "not found")
    folder = FILES_DIR if kind == "avatar" else os.path.join(HERE, "files", kind)
    path = os.path.join(folder, name)
    if not os.path.isfile(path):
        return Raw(404, "text/plain; charset=utf-8", "not found")
    with open(path, "rb") as f:
        return Raw(200, mimetypes.guess_type(name)[0] or "image/jpeg", f.read())


def favorites_of(user, kind):
    if kind not in FAVORITE_TYPES:
        raise ApiError(400, "收藏类型只能是 tool 或 category")
    return FAVORITES.setdefault(user["id"], {"tool": [], "category": []})[kind]


def favorite_ids(h):
    user = h.user()
    return {"toolIds": list(favorites_of(user, "tool")), "categoryIds": list(favorites_of(user, "category"))}


def favorite_list(h):
    user = h.user()
    return {"tools": [tool_out(TOOLS[i]) for i in favorites_of(user, "tool")],
            "categories": [CATEGORIES[i] for i in favorites_of(user, "category")]}


def add_favorite(h):
    user, body = h.user(), h.json_body()
    kind, target = body.get("targetType"), body.get("targetId")
    ids = favorites_of(user, kind)
    if not isinstance(target, int) or isinstance(target, bool):
        raise ApiError(400, "targetId 必须是整数")
    if target not in (TOOLS if kind == "tool" else CATEGORIES):
        raise ApiError(404, "工具不存在" if kind == "tool" else "分类不存在")
    if target not in ids:
        ids.append(target)
    return None


def remove_favorite(h, kind, target):
    ids = favorites_of(h.user(), unquote(kind))
    if not re.fullmatch(r"-?\d+", target):
        raise ApiError(400, "targetId 必须是整数")
    if int(target) in ids:
        ids.remove(int(target))
    return None


def home(h):
    tools = by_order(t for t in TOOLS.values() if t["enabled"])
    return [{"category": c, "tools": [tool_out(t) for t in tools if t["categoryId"] == c["id"]]}
            for c in by_order(c for c in CATEGORIES.values() if c["enabled"])]


def banners(h):
    return by_order(b for b in BANNERS if b["enabled"])


def tool_html(h, tool_id):
    tool = TOOLS.get(int(tool_id)) if tool_id.isdigit() else None
    if tool and tool["htmlFilePath"]:
        path = os.path.join(HERE, "tools", os.path.basename(tool["htmlFilePath"]))
        if os.path.isfile(path):
            with open(path, "rb") as f:
                return Raw(200, "text/html; charset=utf-8", f.read())
    page = "<!DOCTYPE html><meta charset=\"utf-8\"><title>未找到</title>工具不存在"
    return Raw(404, "text/html; charset=utf-8", page)


def agreements(h):
    return AGREEMENTS


def latest_version(h):
    platform = h.query.get("platform", ["android"])[0]
    found = [v for v in VERSIONS if v["platform"] == platform]
    if not found:
        raise ApiError(404, "没有该平台的版本信息")
    return max(found, key=lambda v: int(v["versionCode"]))


ROUTES = [
    ("POST", r"/api/auth/register", register),
    ("POST", r"/api/auth/login", login),
    ("PUT", r"/api/user/profile", update_profile),
    ("PUT", r"/api/user/password", change_password),
    ("POST", r"/api/user/avatar", upload_avatar),
    ("GET", r"/api/files/([^/]+)/(.+)", serve_file),
    ("GET", r"/api/favorites/ids", favorite_ids),
    ("GET", r"/api/favorites", favorite_list),
    ("POST", r"/api/favorites", add_favorite),
    ("DELETE", r"/api/favorites/([^/]+)/([^/]+)", remove_favorite),
    ("GET", r"/api/tools/home", home),
    ("GET", r"/api/banners", banners),
    ("GET", r"/api/tools/([^/]+)/html", tool_html),
    ("GET", r"/api/config/agreements", agreements),
    ("GET", r"/api/version/latest", latest_version),
]


class Handler(BaseHTTPRequestHandler):
    def log_message(self, format, *args):
        pass

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def do_PUT(self):
        self.dispatch("PUT")

    def do_DELETE(self):
        self.dispatch("DELETE")

    def dispatch(self, method):
        url = urlsplit(self.path)
        self.query = parse_qs(url.query)
        self.raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            for route_method, pattern, handler in ROUTES:
                match = re.fullmatch(pattern, url.path)
                if match and route_method == method:
                    with LOCK:
                        result = handler(self, *match.groups())
                    break
            else:
                raise ApiError(404, "not found")
        except ApiError as e:
            return self.send_json(e.code, e.message, None)
        if isinstance(result, Raw):
            return self.send(result.status, result.content_type, result.body)
        self.send_json(200, "success", result)

    def json_body(self):
        try:
            body = json.loads(self.raw)
        except ValueError:
            raise ApiError(400, "请求体不是有效的 JSON")
        if not isinstance(body, dict):
            raise ApiError(400, "请求体必须是 JSON 对象")
        return body

    def user(self):
        auth = self.headers.get("Authorization", "")
        if not auth.startswith("Bearer "):
            raise ApiError(401, "未登录")
        user = TOKENS.get(auth[len("Bearer "):].strip())
        if user is None:
            raise ApiError(401, "登录已过期")
        return user

    def send_json(self, code, message, data):
        body = json.dumps({"code": code, "message": message, "data": data}, ensure_ascii=False)
        self.send(200, "application/json; charset=utf-8", body.encode("utf-8"))

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    global FILES_DIR
    parser = argparse.ArgumentParser(description="Backend stand-in for the toolbox app")
    parser.add_argument("--port", type=int, required=True, help="port to listen on (0 picks a free one)")
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"), help="data file to load")
    parser.add_argument("--files", help="folder for uploaded avatars (default: a fresh temp dir)")
    args = parser.parse_args()
    load_data(args.data)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    with tempfile.TemporaryDirectory(prefix="toolbox-avatars-") as temp_dir:
        FILES_DIR = args.files or temp_dir
        os.makedirs(FILES_DIR, exist_ok=True)
        server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
        print(f"listening on port {server.server_address[1]}", flush=True)
        try:
            server.serve_forever()
        except KeyboardInterrupt:
            pass
        finally:
            server.server_close()


if __name__ == "__main__":
    main()
