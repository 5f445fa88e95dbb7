// QR scanning jobs: graduation (wisuda) attendance scan, e-signature verification of signed documents
// (with their PDFs), and api.ipify.org's public-address echo. Formats: see README.md (QR codes).
'use strict';
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

module.exports = function (app, io, ctx) {
  const sha256 = (buf) => crypto.createHash('sha256').update(buf).digest('hex');
  // Each document's PDF is read once; its hash is what a signer's recorded hash must equal.
  const docs = ctx.data.esign.documents.map((d) => {
    const pdf = fs.readFileSync(path.join(__dirname, '..', 'data', d.file));
    return Object.assign({}, d, { pdf, hash: sha256(pdf) });
  });
  const wisudaHadir = new Map(); // kode wisuda -> Map(nip -> time)

  function body(req, res) {
    try { return ctx.dec(req.body.streams); } catch (e) { ctx.fail(res, 400, 'Data tidak valid'); return null; }
  }

  // api.ipify.org: the caller's address as plain text.
  app.get('/', (req, res, next) => {
    if (req.hostname !== 'api.ipify.org') return next();
    res.type('text/plain').send(String(req.socket.remoteAddress).replace(/^::ffff:/, ''));
  });

  // QR on a signed document: https://<host>/slims/1.0/sign/doc/<id>
  app.post('/slims/1.0/sign/verify/mobile', ctx.auth, (req, res) => {
    const b = body(req, res);
    if (!b) return;
    const m = /^https:\/\/[^/]+\/slims\/1\.0\/sign\/doc\/([A-Za-z0-9-]+)$/.exec(String(b.url || '').trim());
    const doc = m && docs.find((d) => d.id === m[1]);
    if (!doc) return ctx.fail(res, 404, 'Dokumen tidak ditemukan atau QR Code bukan tanda tangan elektronik');
    const signer = doc.signers.map((s) => ({
      verified: s.hash === doc.hash,
      nomor: doc.nomor, tanggal: s.tanggal, penandatangan: s.penandatangan, unit_kerja: s.unit_kerja,
    }));
    const ok = signer.length > 0 && signer.every((s) => s.verified);
    res.json({
      code: 200, success: true,
      streams: ctx.enc({
        file: req.protocol + '://' + req.get('host') + '/slims/1.0/sign/file/' + doc.id,
        message: ok ? 'Dokumen "' + doc.perihal + '" asli dan ditandatangani secara elektronik.'
          : 'Dokumen "' + doc.perihal + '" telah berubah setelah ditandatangani.',
        signer,
      }),
    });
  });

  app.get('/slims/1.0/sign/file/:id', (req, res) => {
    const doc = docs.find((d) => d.id === req.params.id);
    if (!doc) return ctx.fail(res, 404, 'Dokumen tidak ditemukan');
    res.type('application/pdf').send(doc.pdf);
  });

  // Graduation QR: WISUDA:<kode>:<token>; unknown kode or a token that differs is refused, and each
  // user is recorded once per ceremony.
  app.post('/akademik/wisuda/scan', ctx.auth, (req, res) => {
    const b = body(req, res);
    if (!b) return;
    const m = /^WISUDA:([A-Za-z0-9-]+):([A-Za-z0-9]+)$/.exec(String(b.qrcode || '').trim());
    const acara = m && ctx.data.wisuda.find((w) => w.kode === m[1]);
    if (!acara) return ctx.fail(res, 404, 'QR Code wisuda tidak dikenal');
    if (acara.token !== m[2]) return ctx.fail(res, 400, 'QR Code wisuda tidak sah');
    const hadir = wisudaHadir.get(acara.kode) || new Map();
    wisudaHadir.set(acara.kode, hadir);
    if (hadir.has(req.user.nip)) {
      return ctx.fail(res, 409, 'Anda sudah tercatat hadir pada ' + acara.nama + ' pukul ' + hadir.get(req.user.nip) + '.');
    }
    const jam = new Date().toTimeString().slice(0, 5);
    hadir.set(req.user.nip, jam);
    res.json({
      code: 200, success: true,
      streams: ctx.enc({ messages: 'Kehadiran ' + req.user.nama + ' pada ' + acara.nama + ' (' + acara.tempat + ') tercatat pukul ' + jam + '.' }),
    });
  });
};
