// Attendance part of the backend replacement: building polygons, the location log, attendance
// (QR code and biometric, online and synced offline) and the attendance list. Attendance is decided
// here from what the app sends: the fake-GPS flag, the location ("long,lat") inside a building's
// polygon, for a room the room's building and allowed networks, and once a day per kind.
// ctx.presensi.decide(...) is the decision, shared with other routes.
'use strict';

module.exports = function (app, io, ctx) {
  const seed = ctx.data.presensi;
  const attendance = []; // {nip, jenis, date, time, idruang, gedung, keterangan}
  const locationLog = new Map(); // nip -> [{lon, lat, timelog, stsfake}]

  const pad = (n) => String(n).padStart(2, '0');
  function stamp(d) {
    return d.getFullYear() + '-' + pad(d.getMonth() + 1) + '-' + pad(d.getDate()) + ' ' +
      pad(d.getHours()) + ':' + pad(d.getMinutes()) + ':' + pad(d.getSeconds());
  }

  // "long,lat" -> {lon, lat}, or null when it is not two finite numbers in range.
  function parseLokasi(text) {
    const parts = String(text == null ? '' : text).split(',');
    if (parts.length !== 2 || parts.some((p) => p.trim() === '')) return null;
    const lon = Number(parts[0]);
    const lat = Number(parts[1]);
    if (!isFinite(lon) || !isFinite(lat) || Math.abs(lat) > 90 || Math.abs(lon) > 180) return null;
    return { lon, lat };
  }

  // Ray casting over the building's vertices (lat/lng treated as plane coordinates; buildings are small).
  function inside(point, gedung) {
    const k = gedung.koordinat;
    let hit = false;
    for (let i = 0, j = k.length - 1; i < k.length; j = i++) {
      if ((k[i].lat > point.lat) !== (k[j].lat > point.lat) &&
          point.lon < (k[j].lng - k[i].lng) * (point.lat - k[i].lat) / (k[j].lat - k[i].lat) + k[i].lng) {
        hit = !hit;
      }
    }
    return hit;
  }

  function ipv4(text) {
    const m = /^(?:::ffff:)?(\d{1,3})\.(\d{1,3})\.(\d{1,3})\.(\d{1,3})$/.exec(String(text || '').trim());
    if (!m || m.slice(1).some((o) => Number(o) > 255)) return null;
    return m.slice(1).reduce((acc, o) => acc * 256 + Number(o), 0);
  }

  function inNetwork(ip, cidr) {
    const [base, bits] = cidr.split('/');
    const a = ipv4(ip);
    const b = ipv4(base);
    if (a === null || b === null) return false;
    const size = Math.pow(2, 32 - Number(bits));
    return Math.floor(a / size) === Math.floor(b / size);
  }

  function isFake(value) {
    return value === true || String(value).toLowerCase() === 'true';
  }

  // Decides one attendance of user at time `when` ("yyyy-MM-dd HH:mm:ss"), from the app's fields
  // {stsjenisabsensi, lokasi, stsfake, idruang, ippublik}. Records it when accepted.
  // Returns {ok: true, message} or {ok: false, code, message}.
  function decide(user, p, when) {
    const jenis = String(p.stsjenisabsensi == null ? '' : p.stsjenisabsensi);
    const kind = seed.jenis[jenis];
    if (!kind) return { ok: false, code: 422, message: 'Jenis presensi tidak dikenal.' };
    if (p.stsfake == null || p.stsfake === '') return { ok: false, code: 422, message: 'Status lokasi palsu tidak terbaca.' };
    if (isFake(p.stsfake)) {
      return { ok: false, code: 403, message: 'Presensi ditolak: terdeteksi penggunaan lokasi palsu (Fake GPS).' };
    }
    const point = parseLokasi(p.lokasi);
    if (!point) return { ok: false, code: 422, message: 'Lokasi anda tidak terbaca. Aktifkan GPS lalu coba lagi.' };

    let gedung;
    let ruang = null;
    if (jenis === '1') {
      ruang = seed.ruang.find((r) => r.idruang === String(p.idruang || ''));
      if (!ruang) return { ok: false, code: 404, message: 'Ruang tidak terdaftar.' };
      gedung = seed.gedung.find((g) => g.idgedung === ruang.idgedung);
      if (!inside(point, gedung)) {
        return { ok: false, code: 403, message: 'Presensi ditolak: anda berada di luar ' + gedung.nama + '.' };
      }
      if (!ruang.jaringan.some((cidr) => inNetwork(p.ippublik, cidr))) {
        return { ok: false, code: 403, message: 'Presensi ditolak: anda tidak terhubung ke jaringan ' + ruang.nama + '.' };
      }
    } else {
      gedung = seed.gedung.find((g) => inside(point, g));
      if (!gedung) return { ok: false, code: 403, message: 'Presensi ditolak: anda berada di luar area gedung kampus.' };
    }

    const [date, time] = when.split(' ');
    const done = attendance.find((a) => a.nip === user.nip && a.jenis === jenis && a.date === date);
    if (done) {
      return { ok: false, code: 409, message: 'Anda sudah melakukan presensi ' + kind + ' pada tanggal ' + date + ' pukul ' + done.time + '.' };
    }
    const tempat = ruang ? ruang.nama + ', ' + gedung.nama : gedung.nama;
    attendance.push({ nip: user.nip, jenis, date, time, keterangan: 'Hadir - presensi ' + kind + ' pukul ' + time + ' (' + tempat + ')' });
    return { ok: true, message: 'Presensi ' + kind + ' berhasil pukul ' + time + ' di ' + tempat + '.' };
  }

  ctx.presensi = { decide, stamp };

  function payload(req) {
    try {
      return ctx.dec(req.body.streams);
    } catch (e) {
      return null;
    }
  }

  app.post('/perkuliahan/geolocation/daftar-gedung', ctx.auth, (req, res) => {
    res.json({ streams: ctx.enc({ radius: seed.radius, gedung: seed.gedung.map((g) => ({ nama: g.nama, koordinat: g.koordinat })) }) });
  });

  app.post('/perkuliahan/insertkehadirantendik', ctx.auth, (req, res) => {
    const p = payload(req);
    if (!p || typeof p !== 'object') return ctx.fail(res, 400, 'Data presensi tidak valid.');
    const verdict = decide(req.user, p, stamp(new Date()));
    if (!verdict.ok) return ctx.fail(res, verdict.code, verdict.message);
    res.json({ streams: ctx.enc({ messages: verdict.message }) });
  });

  const timelogPattern = /^\d{4}-\d{2}-\d{2} \d{2}:\d{2}:\d{2}$/;

  app.post('/perkuliahan/synckehadiran', ctx.auth, (req, res) => {
    const p = payload(req);
    if (!p || !Array.isArray(p.lokasi)) return ctx.fail(res, 400, 'Data presensi tidak valid.');
    if (p.lokasi.some((row) => !timelogPattern.test(String(row.timelog)) || row.stsfake == null)) {
      return ctx.fail(res, 422, 'Data presensi offline tidak lengkap.');
    }
    const hasil = p.lokasi.map((row) => {
      const verdict = decide(req.user, { stsjenisabsensi: row.stsjenis, lokasi: row.lokasi, stsfake: row.stsfake }, row.timelog);
      return { timelog: row.timelog, diterima: verdict.ok, messages: verdict.message };
    });
    res.json({ streams: ctx.enc({ messages: hasil.filter((h) => h.diterima).length + ' dari ' + hasil.length + ' presensi diterima.', hasil }) });
  });

  app.post('/perkuliahan/inloglokasi', ctx.auth, (req, res) => {
    const p = payload(req);
    if (!p || !Array.isArray(p.lokasi) || p.lokasi.length === 0) return ctx.fail(res, 400, 'Data lokasi tidak valid.');
    const rows = [];
    for (const row of p.lokasi) {
      const point = parseLokasi(row.lokasi);
      if (!point || !timelogPattern.test(String(row.timelog))) return ctx.fail(res, 422, 'Data lokasi tidak valid.');
      rows.push({ lon: point.lon, lat: point.lat, timelog: row.timelog, stsfake: isFake(row.stsfake) });
    }
    const log = locationLog.get(req.user.nip) || [];
    log.push(...rows);
    locationLog.set(req.user.nip, log);
    res.json({ message: rows.length + ' lokasi tersimpan.' });
  });

  const datePattern = /^\d{4}-\d{2}-\d{2}$/;

  app.post('/akademik/monitoringpresensi', ctx.auth, (req, res) => {
    const p = payload(req);
    if (!p || !datePattern.test(String(p.tanggalawal)) || !datePattern.test(String(p.tanggalakhir))) {
      return ctx.fail(res, 422, 'Tanggal awal dan tanggal akhir harus diisi.');
    }
    if (p.tanggalawal > p.tanggalakhir) return ctx.fail(res, 422, 'Tanggal awal melewati tanggal akhir.');
    const rows = attendance
      .filter((a) => a.nip === req.user.nip && a.date >= p.tanggalawal && a.date <= p.tanggalakhir)
      .sort((a, b) => (a.date + a.time).localeCompare(b.date + b.time))
      .map((a) => ({ tglabsen: a.date + ' ' + a.time, keterangan: a.keterangan }));
    res.json({ streams: ctx.enc(rows) });
  });
};
