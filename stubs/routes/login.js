// Login: checks NIP and password against data/users.json and issues a token.
'use strict';
module.exports = function (app, io, ctx) {
  app.post('/login/loginsft', (req, res) => {
    let body;
    try { body = ctx.dec(req.body.streams); } catch (e) { return ctx.fail(res, 400, 'Data tidak valid'); }
    const user = ctx.data.users.find((u) => u.nip === String(body.username || '').trim());
    if (!user || user.password !== body.password) {
      return ctx.fail(res, 401, 'NIP atau password salah');
    }
    const token = ctx.issueToken(user);
    res.json({
      code: 200, success: true, message: 'Login berhasil',
      streams: ctx.enc({ token, nama: user.nama, username: user.nip, foto: user.foto || '', idtelegram: user.idtelegram || '' }),
    });
  });
};
