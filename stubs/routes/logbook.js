// Logbook: each user's daily work plan (rencana, tambahan) and work results (hasil) with their proof files,
// held in memory from data/logbook.json (logbooks keyed by NIP). Proof files come as multipart parts "upload",
// one per result in the order of the results, and are kept here for viewfile.
'use strict';
const Busboy = require('busboy');

module.exports = function (app, io, ctx) {
  const books = {}; // nip -> [{idlogbook, tanggal: yyyy-mm-dd, rencana, tambahan, penilaian, lokasi, hasil: [...]}]
  let lastId = 0;
  for (const [nip, list] of Object.entries(ctx.data.logbook || {})) {
    books[nip] = list.map((b) => Object.assign({}, b, {
      hasil: b.hasil.map((h) => ({
        idhasil: h.idhasil, hasil: h.hasil,
        file: h.file ? { name: h.file.name, type: h.file.type, data: Buffer.from(h.file.text) } : null,
      })),
    }));
    for (const b of list) lastId = Math.max(lastId, Number(b.idlogbook), ...b.hasil.map((h) => Number(h.idhasil)));
  }
  const nextId = () => String(++lastId);
  const pad = (n) => String(n).padStart(2, '0');
  const today = () => { const d = new Date(); return d.getFullYear() + '-' + pad(d.getMonth() + 1) + '-' + pad(d.getDate()); };
  // the app names a day as dd-MM-yyyy
  const dayOf = (text) => { const m = /^(\d{2})-(\d{2})-(\d{4})$/.exec(String(text || '')); return m ? m[3] + '-' + m[2] + '-' + m[1] : null; };
  const extOf = (name) => { const m = /\.([A-Za-z0-9]+)$/.exec(name || ''); return m ? m[1].toLowerCase() : ''; };
  const plain = (html) => String(html || '').replace(/<[^>]*>/g, '').replace(/&nbsp;/g, ' ').trim();
  const mine = (req) => books[req.user.nip] || (books[req.user.nip] = []);
  const ok = (res, message, data) => res.json(Object.assign({ code: 200, success: true, message },
    data === undefined ? {} : { streams: ctx.enc(data) }));

  function bodyOf(streams, res) {
    try {
      const body = ctx.dec(streams);
      if (body && typeof body === 'object') return body;
    } catch (e) { /* answered below */ }
    ctx.fail(res, 400, 'Data tidak valid');
    return null;
  }

  app.post('/akademik/logbook/list', ctx.auth, (req, res) => {
    const data = mine(req).slice().sort((a, b) => b.tanggal.localeCompare(a.tanggal)).map((b) => ({
      idlogbook: b.idlogbook, tglpekerjaan: b.tanggal + 'T00:00:00.000Z', penilaian: b.penilaian,
      pekerjaan: b.rencana, tambahan: b.tambahan,
    }));
    ok(res, 'Data logbook', { data });
  });

  // An empty tglpekerjaan writes today's plan (a new logbook when today has none); a dd-MM-yyyy date updates that day.
  app.post('/akademik/logbook/entry', ctx.auth, (req, res) => {
    const body = bodyOf(req.body.streams, res);
    if (!body) return;
    if (!plain(body.rencana)) return ctx.fail(res, 422, 'Rencana kerja tidak boleh kosong');
    const list = mine(req);
    if (!body.tglpekerjaan) {
      let book = list.find((b) => b.tanggal === today());
      if (!book) {
        book = { idlogbook: nextId(), tanggal: today(), tambahan: '', penilaian: null, hasil: [] };
        list.push(book);
      }
      book.rencana = String(body.rencana);
      if (body.tambahan) book.tambahan = String(body.tambahan);
      book.lokasi = body.lokasi;
      return ok(res, 'Rencana kerja berhasil disimpan');
    }
    const book = list.find((b) => b.tanggal === dayOf(body.tglpekerjaan));
    if (!book) return ctx.fail(res, 404, 'Logbook tanggal ' + body.tglpekerjaan + ' tidak ditemukan');
    book.rencana = String(body.rencana);
    book.tambahan = String(body.tambahan || '');
    ok(res, 'Logbook berhasil diperbarui');
  });

  app.post('/akademik/logbook/detail', ctx.auth, (req, res) => {
    const body = bodyOf(req.body.streams, res);
    if (!body) return;
    const book = mine(req).find((b) => b.idlogbook === String(body.idlogbook));
    if (!book) return ctx.fail(res, 404, 'Logbook tidak ditemukan');
    ok(res, 'Detail logbook', {
      hasilkerja: book.hasil.map((h) => ({ idhasil: h.idhasil, hasil: h.hasil, stsupload: h.file ? extOf(h.file.name) : '' })),
    });
  });

  // multipart: field "streams" plus one part "upload" per result; a part without a file name carries no file
  app.post('/akademik/logbook/entryhasil', ctx.auth, (req, res) => {
    let busboy;
    try {
      busboy = Busboy({ headers: req.headers, limits: { fileSize: 10 * 1024 * 1024 } });
    } catch (e) {
      return ctx.fail(res, 400, 'Data tidak valid');
    }
    let streams = null;
    const uploads = [];
    busboy.on('field', (name, value) => {
      if (name === 'streams') streams = value;
      else if (name === 'upload') uploads.push(null);
    });
    busboy.on('file', (name, file, info) => {
      if (name !== 'upload') return file.resume();
      const part = { name: info.filename, type: info.mimeType, chunks: [] };
      uploads.push(part);
      file.on('data', (chunk) => part.chunks.push(chunk));
      file.on('limit', () => { part.tooBig = true; });
    });
    busboy.on('error', () => { if (!res.headersSent) ctx.fail(res, 400, 'Data tidak valid'); });
    busboy.on('close', () => {
      const body = bodyOf(streams, res);
      if (!body) return;
      const book = mine(req).find((b) => b.tanggal === dayOf(body.tglpekerjaan));
      if (!book) return ctx.fail(res, 404, 'Logbook tanggal ' + body.tglpekerjaan + ' tidak ditemukan');
      const items = Array.isArray(body.hasil) ? body.hasil : [];
      if (!items.length) return ctx.fail(res, 422, 'Hasil pekerjaan belum diisi');
      if (uploads.some((u) => u && u.tooBig)) return ctx.fail(res, 413, 'Ukuran file bukti maksimal 10 MB');
      const byId = (id) => book.hasil.find((h) => h.idhasil === String(id));
      if (items.some((it) => it.idhasil && !byId(it.idhasil))) return ctx.fail(res, 404, 'Hasil pekerjaan tidak ditemukan');
      items.forEach((it, i) => {
        let hasil = it.idhasil ? byId(it.idhasil) : null;
        if (!hasil) {
          hasil = { idhasil: nextId(), file: null };
          book.hasil.push(hasil);
        }
        hasil.hasil = String(it.hasil || '');
        const up = uploads[i];
        if (up && up.name) hasil.file = { name: up.name, type: up.type, data: Buffer.concat(up.chunks) };
      });
      book.lokasiHasil = body.lokasi;
      ok(res, 'Hasil pekerjaan berhasil disimpan');
    });
    req.pipe(busboy);
  });

  app.post('/akademik/logbook/delhasil', ctx.auth, (req, res) => {
    const body = bodyOf(req.body.streams, res);
    if (!body) return;
    const book = mine(req).find((b) => b.tanggal === dayOf(body.tglpekerjaan));
    const at = book ? book.hasil.findIndex((h) => h.idhasil === String(body.idhasil)) : -1;
    if (at < 0) return ctx.fail(res, 404, 'Hasil pekerjaan tidak ditemukan');
    book.hasil.splice(at, 1);
    ok(res, 'Hasil pekerjaan berhasil dihapus');
  });

  app.post('/akademik/logbook/viewfile', ctx.auth, (req, res) => {
    const body = bodyOf(req.body.streams, res);
    if (!body) return;
    let hasil = null;
    for (const b of mine(req)) hasil = hasil || b.hasil.find((h) => h.idhasil === String(body.idhasil));
    if (!hasil || !hasil.file) return ctx.fail(res, 404, 'File bukti tidak ditemukan');
    res.set('Content-Disposition', 'attachment; filename="' + hasil.file.name.replace(/"/g, '') + '"');
    res.type(hasil.file.type || 'application/octet-stream').send(hasil.file.data);
  });
};
