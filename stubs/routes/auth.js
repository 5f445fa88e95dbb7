// Account endpoints of the login backend: forgotten password, version notice, notifications, profile
// photo, password change, Telegram linking (with a stand-in for the Telegram bot's chats), device
// registration, logout, and the terms and privacy pages. State lives in memory.
'use strict';
const fs = require('fs');
const path = require('path');
module.exports = function (app, io, ctx) {
  const users = ctx.data.users;
  const resets = [];                 // password reset requests: {nip, perangkat, os, kode, at}
  const noticeShown = new Set();     // tokens that have already seen the update notice
  const notifications = {};          // nip -> [{title, pesan, tgltransaksi}], seeded from data/notifikasi.json
  const pendingTelegram = {};        // nip -> {idtelegram, kode}
  const telegramChats = {};          // chat id -> messages the bot sent there (the Telegram stand-in)
  const devices = {};                // nip -> {idfcm, versi, perangkat, os, buildversi}
  const latest = ctx.data.aplikasi;  // newest app release and its notes

  for (const nip of Object.keys(ctx.data.notifikasi || {})) notifications[nip] = ctx.data.notifikasi[nip].slice();

  function now() {
    const d = new Date();
    const p = (n) => String(n).padStart(2, '0');
    return d.getFullYear() + '-' + p(d.getMonth() + 1) + '-' + p(d.getDate()) + ' ' +
      p(d.getHours()) + ':' + p(d.getMinutes()) + ':' + p(d.getSeconds());
  }

  function notify(nip, title, pesan) {
    (notifications[nip] = notifications[nip] || []).unshift({ title, pesan, tgltransaksi: now() });
  }

  function payload(req, res) {
    try { return ctx.dec(req.body.streams); } catch (e) { ctx.fail(res, 400, 'Data tidak valid'); return null; }
  }

  function telegramFail(res, code, message) {
    return res.status(code).json({ code, success: false, message });
  }

  function kode() {
    return String(Math.floor(100000 + Math.random() * 900000));
  }

  function passwordRule(p) {
    if (/\s/.test(p)) return 'Password baru tidak boleh mengandung spasi';
    if (p.length < 8 || p.length > 10) return 'Password baru harus 8 sampai 10 karakter';
    if (!/[a-z]/.test(p) || !/[A-Z]/.test(p) || !/[0-9]/.test(p)) {
      return 'Password baru harus mengandung huruf kecil, huruf besar dan angka';
    }
    if (!/[~`!@#$%^&*()_=+|{};:'/?.>,<]/.test(p)) return 'Password baru harus mengandung simbol';
    return null;
  }

  app.post('/login/lupapassword', (req, res) => {
    const body = payload(req, res);
    if (!body) return;
    const nip = String(body.username || '').trim();
    if (!nip) return ctx.fail(res, 422, 'NIP harus diisi');
    const user = users.find((u) => u.nip === nip);
    if (!user) return ctx.fail(res, 404, 'NIP ' + nip + ' tidak terdaftar');
    resets.push({ nip, perangkat: body.perangkat, os: body.os, kode: kode(), at: now() });
    const where = user.idtelegram ? 'Telegram anda' : 'email yang terdaftar';
    res.json({ code: 200, success: true, message: 'Tautan reset password telah dikirim ke ' + where, streams: ctx.enc({}) });
  });

  // The app sends no version, so the backend announces its newest release once per login session.
  app.post('/login/cekupdate', ctx.auth, (req, res) => {
    const body = payload(req, res);
    if (!body) return;
    const token = ctx.bareToken(req.get('Authorization'));
    const show = String(body.sts) === '1' && !noticeShown.has(token);
    noticeShown.add(token);
    res.json({
      code: 200, success: true, message: 'OK',
      streams: ctx.enc({ sts: show ? 1 : 0, data: show ? 'Versi ' + latest.versi + ' telah tersedia. ' + latest.catatan : '' }),
    });
  });

  app.post('/login/notifikasi', ctx.auth, (req, res) => {
    res.json({ code: 200, success: true, message: 'OK', streams: ctx.enc({ data: notifications[req.user.nip] || [] }) });
  });

  app.post('/login/profil/updatephoto/nonstudent', ctx.auth, (req, res) => {
    const body = payload(req, res);
    if (!body) return;
    const bytes = Buffer.from(String(body.photo || ''), 'base64');
    const png = bytes.length > 8 && bytes.readUInt32BE(0) === 0x89504e47;
    const jpeg = bytes.length > 3 && bytes[0] === 0xff && bytes[1] === 0xd8 && bytes[2] === 0xff;
    if (!png && !jpeg) return ctx.fail(res, 422, 'File harus berupa gambar JPG atau PNG');
    req.user.foto = bytes.toString('base64');
    res.json({ code: 200, success: true, message: 'Foto profil berhasil diperbarui', streams: ctx.enc({ data: req.user.foto }) });
  });

  app.post('/login/gantipassword', ctx.auth, (req, res) => {
    const body = payload(req, res);
    if (!body) return;
    const user = req.user;
    if (body.pswd_lama !== user.password) return ctx.fail(res, 422, 'Password lama salah');
    if (body.pswd_baru !== body.pswd_konfirmasi) return ctx.fail(res, 422, 'Konfirmasi password baru tidak sama');
    const rule = passwordRule(String(body.pswd_baru || ''));
    if (rule) return ctx.fail(res, 422, rule);
    if (body.pswd_baru === user.password) return ctx.fail(res, 422, 'Password baru harus berbeda dari password lama');
    user.password = body.pswd_baru;
    notify(user.nip, 'Password diganti', 'Password anda diganti dari alamat ' + (body.ipakses || '-'));
    res.json({ code: 200, success: true, message: 'OK', streams: ctx.enc({ info: 'Password berhasil diganti' }) });
  });

  // Telegram replies are plain JSON {code, success, message}.
  app.post('/login/checktelegram', (req, res) => {
    const user = ctx.userOf(req);
    if (!user) return telegramFail(res, 401, 'Sesi anda telah berakhir, silahkan login kembali');
    let body;
    try { body = ctx.dec(req.body.streams); } catch (e) { return telegramFail(res, 400, 'Data tidak valid'); }
    const id = String(body.idtelegram || '').trim();
    if (!/^[0-9]{5,15}$/.test(id)) return telegramFail(res, 422, 'ID Telegram harus berupa angka');
    if (users.some((u) => u !== user && u.idtelegram === id)) return telegramFail(res, 409, 'ID Telegram sudah dipakai pengguna lain');
    const code = kode();
    pendingTelegram[user.nip] = { idtelegram: id, kode: code };
    (telegramChats[id] = telegramChats[id] || []).push('Kode verifikasi SISTER anda: ' + code);
    res.json({ code: 200, success: true, message: 'Kode verifikasi telah dikirim' });
  });

  app.post('/login/updatetelegram', (req, res) => {
    const user = ctx.userOf(req);
    if (!user) return telegramFail(res, 401, 'Sesi anda telah berakhir, silahkan login kembali');
    let body;
    try { body = ctx.dec(req.body.streams); } catch (e) { return telegramFail(res, 400, 'Data tidak valid'); }
    const pending = pendingTelegram[user.nip];
    if (!pending || pending.idtelegram !== String(body.idtelegram)) return telegramFail(res, 422, 'Minta kode verifikasi terlebih dahulu');
    if (pending.kode !== String(body.kode).trim()) return telegramFail(res, 422, 'Kode verifikasi salah');
    delete pendingTelegram[user.nip];
    user.idtelegram = pending.idtelegram;
    notify(user.nip, 'Telegram terhubung', 'ID Telegram ' + user.idtelegram + ' terhubung dengan akun anda');
    res.json({ code: 200, success: true, message: 'ID Telegram berhasil disimpan' });
  });

  app.post('/login/hapustelegram', (req, res) => {
    const user = ctx.userOf(req);
    if (!user) return telegramFail(res, 401, 'Sesi anda telah berakhir, silahkan login kembali');
    if (!user.idtelegram) return telegramFail(res, 404, 'Belum ada ID Telegram yang terdaftar');
    user.idtelegram = '';
    res.json({ code: 200, success: true, message: 'ID Telegram berhasil dihapus' });
  });

  // Stand-in for the Telegram bot's side: the messages it sent to a chat, as the user would read them.
  app.get('/telegram/chat/:id', (req, res) => res.json({ messages: telegramChats[req.params.id] || [] }));

  app.post('/login/kirimfcmsft', ctx.auth, (req, res) => {
    const body = payload(req, res);
    if (!body) return;
    if (!body.idfcm) return ctx.fail(res, 422, 'ID perangkat kosong');
    devices[req.user.nip] = { idfcm: body.idfcm, versi: body.versi, perangkat: body.perangkat, os: body.os, buildversi: body.buildversi };
    res.json({ code: 200, success: true, message: 'Perangkat ' + body.idfcm + ' terdaftar', streams: ctx.enc({}) });
  });

  app.post('/login/logout', (req, res) => {
    const token = ctx.bareToken(String(req.get('Authorization') || '').replace(/^Bearer\s+/i, ''));
    const user = ctx.tokens.get(token);
    if (!user) return ctx.fail(res, 401, 'Sesi anda telah berakhir, silahkan login kembali');
    ctx.tokens.delete(token);
    noticeShown.delete(token);
    res.json({ code: 200, success: true, message: 'Berhasil keluar' });
  });

  for (const page of ['ketentuan-layanan', 'kebijakan-privasi']) {
    const html = fs.readFileSync(path.join(__dirname, '..', 'pages', page + '.html'), 'utf8');
    app.get('/' + page, (req, res) => res.type('html').send(html));
  }
};
