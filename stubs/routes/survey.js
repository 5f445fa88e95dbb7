// Stand-in for the campus internal survey backend: /akademik/listkategorisurveiinternal,
// /akademik/listsurveiinternal, /akademik/inupsurvei, /akademik/inupselesai. Categories and
// questions come from data/survey.json; each user's answers and finished categories are kept in
// memory, and the counts and status of a category are worked out from them.
'use strict';

module.exports = function (app, io, ctx) {
  const cfg = ctx.data.survey;
  const jawaban = {};  // nip -> idpertanyaan -> { pilihan: [idpilihanjawaban], essay: String }
  const selesai = {};  // nip -> kdkategori -> { lokasi, periode, thnakademik, waktu }

  const answersOf = nip => (jawaban[nip] = jawaban[nip] || {});
  const doneOf = nip => (selesai[nip] = selesai[nip] || {});
  const kategoriOf = kd => cfg.kategori.find(k => k.kdkategori === String(kd));

  function findPertanyaan(id) {
    for (const k of cfg.kategori) {
      const q = k.pertanyaan.find(x => x.idpertanyaan === String(id));
      if (q) return { k, q };
    }
    return null;
  }

  function answered(a) { return !!a && (a.pilihan.length > 0 || (a.essay || '').trim() !== ''); }

  function streamsOf(req, res) {
    try { return ctx.dec(req.body.streams); } catch (e) { ctx.fail(res, 400, 'Data tidak valid'); return null; }
  }

  app.post('/akademik/listkategorisurveiinternal', ctx.auth, (req, res) => {
    const ans = answersOf(req.user.nip), done = doneOf(req.user.nip);
    res.json({ streams: ctx.enc(cfg.kategori.map(k => {
      const isi = k.pertanyaan.filter(q => answered(ans[q.idpertanyaan])).length;
      return { kdkategori: k.kdkategori, deskripsi: k.deskripsi, kategori: k.kategori,
        jmlpertanyaan: String(k.pertanyaan.length), jmlsdhisi: String(isi),
        stspengisian: isi === k.pertanyaan.length ? '1' : '0', stsselesai: done[k.kdkategori] ? '1' : '0' };
    })) });
  });

  app.post('/akademik/listsurveiinternal', ctx.auth, (req, res) => {
    const p = streamsOf(req, res);
    if (!p) return;
    const k = kategoriOf(p.kdkategori);
    if (!k) return ctx.fail(res, 404, 'Kategori survei tidak ditemukan');
    if (doneOf(req.user.nip)[k.kdkategori]) return ctx.fail(res, 400, 'Survei ini sudah selesai diisi');
    const ans = answersOf(req.user.nip);
    res.json({ streams: ctx.enc({ kdkategori: k.kdkategori, thnakademik: cfg.thnakademik, periode: cfg.periode,
      detail: k.pertanyaan.map(q => {
        const a = ans[q.idpertanyaan] || { pilihan: [], essay: '' };
        const dipilih = q.pilihanjawaban.filter(o => a.pilihan.includes(o.idpilihanjawaban));
        return { idpertanyaan: q.idpertanyaan, pertanyaan: q.pertanyaan, nourutpertanyaan: q.nourutpertanyaan,
          kdtypejawaban: q.kdtypejawaban, typejawaban: cfg.typejawaban[q.kdtypejawaban],
          pilihanjawaban: q.pilihanjawaban, jawabanpegawai: dipilih,
          jawaban: q.kdtypejawaban === '3' ? (a.essay ? [a.essay] : []) : dipilih.map(o => o.pilihanjawaban) };
      }) }) });
  });

  // Single choice replaces the answer, multiple choice toggles the option (the app posts once per
  // tap, checking or unchecking), essay stores the text (empty text clears it).
  app.post('/akademik/inupsurvei', ctx.auth, (req, res) => {
    const p = streamsOf(req, res);
    if (!p) return;
    const found = findPertanyaan(p.idpertanyaan);
    if (!found) return ctx.fail(res, 404, 'Pertanyaan tidak ditemukan');
    if (p.thnakademik !== cfg.thnakademik) return ctx.fail(res, 400, 'Tahun akademik survei tidak sesuai');
    if (doneOf(req.user.nip)[found.k.kdkategori]) return ctx.fail(res, 400, 'Survei ini sudah selesai diisi');
    const ans = answersOf(req.user.nip);
    const a = ans[found.q.idpertanyaan] = ans[found.q.idpertanyaan] || { pilihan: [], essay: '' };
    const id = String(p.idpilihanjawaban || '');
    if (found.q.kdtypejawaban === '3') {
      a.essay = String(p.jawaban || '');
    } else {
      if (!found.q.pilihanjawaban.some(o => o.idpilihanjawaban === id)) return ctx.fail(res, 400, 'Pilihan jawaban tidak valid');
      if (found.q.kdtypejawaban === '1') a.pilihan = [id];
      else a.pilihan = a.pilihan.includes(id) ? a.pilihan.filter(x => x !== id) : a.pilihan.concat(id);
    }
    res.json({ streams: ctx.enc({ idpertanyaan: found.q.idpertanyaan, jawaban: found.q.kdtypejawaban === '3' ? a.essay : a.pilihan }) });
  });

  app.post('/akademik/inupselesai', ctx.auth, (req, res) => {
    const p = streamsOf(req, res);
    if (!p) return;
    const k = kategoriOf(p.kdkategori);
    if (!k) return ctx.fail(res, 404, 'Kategori survei tidak ditemukan');
    const done = doneOf(req.user.nip);
    if (done[k.kdkategori]) return ctx.fail(res, 400, 'Survei ini sudah selesai diisi');
    if (p.periode !== cfg.periode || p.thnakademik !== cfg.thnakademik) return ctx.fail(res, 400, 'Periode survei tidak sesuai');
    const lokasi = String(p.lokasi || '').split(',').map(Number);
    if (lokasi.length !== 2 || lokasi.some(n => !isFinite(n)) || Math.abs(lokasi[0]) > 180 || Math.abs(lokasi[1]) > 90) {
      return ctx.fail(res, 400, 'Lokasi tidak valid, aktifkan GPS anda');
    }
    const ans = answersOf(req.user.nip);
    const kosong = k.pertanyaan.filter(q => !answered(ans[q.idpertanyaan])).length;
    if (kosong > 0) return ctx.fail(res, 400, 'Masih ada ' + kosong + ' pertanyaan yang belum dijawab');
    done[k.kdkategori] = { lokasi: p.lokasi, periode: p.periode, thnakademik: p.thnakademik, waktu: new Date().toISOString() };
    res.json({ message: 'Terima kasih, survei ' + k.kategori + ' telah selesai', streams: ctx.enc(done[k.kdkategori]) });
  });
};
