// Stand-in for the campus UPZ (zakat/infaq) backend: /upz/getform, /upz/setform, /upz/getriwayat,
// /upz/setbatal. It holds each employee's gross monthly salary (data/upz.json), works out the zakat
// maal due (persen_zakat of the yearly gross, due when the yearly gross reaches nisab_tahun), keeps
// the submitted transactions in memory and cancels them. Replies are encrypted in `streams`.
'use strict';

module.exports = function (app, io, ctx) {
  const cfg = ctx.data.upz;
  const transaksi = []; // { nip, idpegawai, kdzakat, kdpembayaran, bulan, bulanpemotongan, tahun, nominal, sistem, tgltransaksi, tglpembatalan }

  // Timestamps as the app shows them: Jakarta wall-clock time (WIB) in yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
  function wib(date) { return new Date(date.getTime() + 7 * 3600 * 1000); }
  function stamp(date) { return wib(date).toISOString(); }

  function salaryOf(user) {
    return cfg.gaji.find(g => g.idpegawai === user.idpegawai);
  }

  function hitung(user) {
    const g = salaryOf(user);
    if (!g) return null;
    const tahunan = g.gaji * 12;
    const wajib = tahunan >= cfg.nisab_tahun;
    return { idpegawai: user.idpegawai, gaji: g.gaji, gajipertahun: tahunan,
      zakat: wajib ? Math.round(tahunan * cfg.persen_zakat / 100) : 0, statuszakat: wajib ? '1' : '0' };
  }

  function streamsOf(req, res) {
    try { return ctx.dec(req.body.streams); } catch (e) { ctx.fail(res, 400, 'Data tidak valid'); return null; }
  }

  // "1.500.000" or "1.500.000,00" -> 1500000 (the app groups with '.', decimals after ',').
  function rupiah(text) {
    const digits = String(text == null ? '' : text).split(',')[0].replace(/[^0-9]/g, '');
    return digits === '' ? 0 : parseInt(digits, 10);
  }

  app.post('/upz/getform', ctx.auth, (req, res) => {
    const h = hitung(req.user);
    if (!h) return ctx.fail(res, 404, 'Data penghasilan anda belum tersedia');
    const tahun = wib(new Date()).getUTCFullYear();
    res.json({ streams: ctx.enc({
      data: [{ idpegawai: h.idpegawai, gaji: String(h.gaji), gajipertahun: String(h.gajipertahun),
        zakat: String(h.zakat), statuszakat: h.statuszakat }],
      ddlpembayaran: cfg.ddlpembayaran,
      tglakhir: [{ tahun: String(tahun), tglakhir: tahun + '-12-31' }]
    }) });
  });

  app.post('/upz/setform', ctx.auth, (req, res) => {
    const p = streamsOf(req, res);
    if (!p) return;
    const h = hitung(req.user);
    if (!h) return ctx.fail(res, 404, 'Data penghasilan anda belum tersedia');
    const kdzakat = String(p.kdzakat);
    const kdpembayaran = parseInt(p.kdpembayaran, 10);
    const nominal = rupiah(p.nominal);
    const now = new Date();
    const bulan = wib(now).getUTCMonth() + 1;
    const tahun = wib(now).getUTCFullYear();
    const reply = (kdstatus, keterangan) => res.json({ streams: ctx.enc({ data: [{ kdstatus, keterangan }] }) });

    if (!cfg.jenis[kdzakat]) return reply('0', 'Jenis pembayaran tidak dikenal');
    if (!cfg.ddlpembayaran.some(d => d.kdpembayaran === kdpembayaran)) return reply('0', 'Pilihan pembayaran belum dipilih');
    if (nominal <= 0) return reply('0', 'Nominal pembayaran belum diisi');
    if (nominal > h.gajipertahun) return reply('0', 'Nominal melebihi penghasilan anda setahun');
    if (transaksi.some(t => t.nip === req.user.nip && t.kdzakat === kdzakat && t.bulan === bulan && t.tahunpengajuan === tahun && !t.tglpembatalan)) {
      return reply('0', 'Anda sudah mengajukan ' + cfg.jenis[kdzakat] + ' bulan ini. Batalkan pengajuan sebelumnya bila ingin mengubahnya');
    }
    // Deducted from next month's salary.
    const bulanpemotongan = bulan === 12 ? 1 : bulan + 1;
    transaksi.push({ nip: req.user.nip, idpegawai: req.user.idpegawai, kdzakat, kdpembayaran, bulan,
      bulanpemotongan, tahun: bulan === 12 ? tahun + 1 : tahun, tahunpengajuan: tahun, nominal,
      sistem: rupiah(p.nominalsistem), tgltransaksi: stamp(now), tglpembatalan: null });
    reply('1', 'Pengajuan ' + cfg.jenis[kdzakat] + ' berhasil disimpan dan akan dipotong dari penghasilan bulan berikutnya');
  });

  app.post('/upz/getriwayat', ctx.auth, (req, res) => {
    const p = streamsOf(req, res);
    if (!p) return;
    const kdzakat = String(p.kdzakat);
    if (!cfg.jenis[kdzakat]) return ctx.fail(res, 400, 'Jenis pembayaran tidak dikenal');
    const rows = transaksi.filter(t => t.nip === req.user.nip && t.kdzakat === kdzakat).reverse().map(t => ({
      idpegawai: t.idpegawai, kdzakat: t.kdzakat, jeniszakat: cfg.jenis[t.kdzakat], bulan: t.bulan,
      bulanpemotongan: t.bulanpemotongan, tahun: t.tahun, kdpembayaran: String(t.kdpembayaran),
      nominalzakat: t.nominal, zakatbysistem: t.sistem,
      stspembatalan: t.tglpembatalan ? '0' : '1',
      tgltransaksi: t.tgltransaksi, tglpembatalan: t.tglpembatalan, tglstspembatalan: t.tglpembatalan,
      tglpembayaran: null, file_pernyataan: null, tglvalidasi: null
    }));
    res.json({ streams: ctx.enc({ data: rows }) });
  });

  app.post('/upz/setbatal', ctx.auth, (req, res) => {
    const p = streamsOf(req, res);
    if (!p) return;
    if (String(p.idpegawai) !== String(req.user.idpegawai)) return ctx.fail(res, 403, 'Transaksi ini bukan milik anda');
    const t = transaksi.find(x => x.nip === req.user.nip && x.kdzakat === String(p.kdzakat)
      && x.bulan === parseInt(p.bulan, 10) && !x.tglpembatalan);
    if (!t) return ctx.fail(res, 404, 'Transaksi tidak ditemukan atau sudah dibatalkan');
    t.tglpembatalan = stamp(new Date());
    res.json({ streams: ctx.enc({ data: [{ kdstatus: '1', keterangan: 'Transaksi berhasil dibatalkan' }] }) });
  });
};
