// Backend replacement for the app: one HTTPS server (express 4 + socket.io 1.7.4) on 127.0.0.1:443 that
// serves the endpoints and socket events the app calls, working on the seed data in data/ held in memory.
// Every route file in routes/ adds its part; see README.md.
'use strict';
const fs = require('fs');
const path = require('path');
const https = require('https');
const crypto = require('crypto');
const express = require('express');

const settings = JSON.parse(fs.readFileSync(path.join(__dirname, 'settings.json'), 'utf8'));
const key = Buffer.from(settings.key, 'base64');

const data = {};
for (const f of fs.readdirSync(path.join(__dirname, 'data'))) {
  if (f.endsWith('.json')) data[f.slice(0, -5)] = JSON.parse(fs.readFileSync(path.join(__dirname, 'data', f), 'utf8'));
}

function hmac(text) {
  return crypto.createHmac('sha256', key).update(text).digest('hex');
}

// The streams encryption: Base64 of JSON {iv, value, mac}, AES-256-CBC, mac = hex HMAC-SHA256(iv + value).
function enc(obj) {
  const plain = typeof obj === 'string' ? obj : JSON.stringify(obj);
  const iv = crypto.randomBytes(16);
  const cipher = crypto.createCipheriv('aes-256-cbc', key, iv);
  const value = Buffer.concat([cipher.update(plain, 'utf8'), cipher.final()]).toString('base64');
  const ivText = iv.toString('base64');
  return Buffer.from(JSON.stringify({ iv: ivText, value, mac: hmac(ivText + value) })).toString('base64');
}

function dec(streams) {
  const box = JSON.parse(Buffer.from(String(streams), 'base64').toString('utf8'));
  const mac = hmac(box.iv + box.value);
  if (typeof box.mac !== 'string' || box.mac.length !== mac.length ||
      !crypto.timingSafeEqual(Buffer.from(box.mac), Buffer.from(mac))) {
    throw new Error('The MAC is invalid.');
  }
  const decipher = crypto.createDecipheriv('aes-256-cbc', key, Buffer.from(box.iv, 'base64'));
  const plain = Buffer.concat([decipher.update(Buffer.from(box.value, 'base64')), decipher.final()]).toString('utf8');
  try { return JSON.parse(plain); } catch (e) { return plain; }
}

const tokens = new Map(); // token -> user

function bareToken(value) {
  return String(value || '').replace(/^Bearer\s+/i, '').trim();
}

function userOfToken(value) {
  return tokens.get(bareToken(value)) || null;
}

function userOf(req) {
  return userOfToken(req.get('Authorization'));
}

function fail(res, code, message) {
  return res.status(code).json({ message });
}

function auth(req, res, next) {
  const user = userOf(req);
  if (!user) return fail(res, 401, 'Sesi anda telah berakhir, silahkan login kembali');
  req.user = user;
  next();
}

function issueToken(user) {
  const token = crypto.randomBytes(24).toString('hex');
  tokens.set(token, user);
  return token;
}

const app = express();
app.use(express.urlencoded({ extended: true, limit: '20mb' }));
app.use(express.json({ limit: '20mb' }));

const server = https.createServer({
  key: fs.readFileSync(path.join(__dirname, 'tls', 'key.pem')),
  cert: fs.readFileSync(path.join(__dirname, 'tls', 'cert.pem')),
}, app);
const io = require('socket.io')(server, { path: '/messenger/chat' });

const ctx = { data, enc, dec, auth, userOf, userOfToken, bareToken, issueToken, tokens, fail };
for (const f of fs.readdirSync(path.join(__dirname, 'routes')).sort()) {
  if (f.endsWith('.js')) require(path.join(__dirname, 'routes', f))(app, io, ctx);
}

app.use((req, res) => fail(res, 404, 'Not found: ' + req.method + ' ' + req.path));
app.use((err, req, res, next) => fail(res, 400, err.message));

const host = process.env.STUB_ADDR || '127.0.0.1';
const port = Number(process.env.STUB_PORT || 443);
server.listen(port, host, () => console.log('stub listening on ' + host + ':' + port));
