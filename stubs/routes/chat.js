// Stand-in for the messenger backend of the chat screens (a small working replacement, not the
// real service): REST under /messenger/* and the socket.io events on path /messenger/chat.
// State (conversations, messages, read marks, blocks) lives in memory, seeded from data/chat.json.
// Every ack and push carries one JSON array, as the app reads args[0] as a JSONArray.
module.exports = function (app, io, ctx) {
  const users = ctx.data.users;
  const seed = ctx.data.chat || {};
  const idp = (u) => String(u.idpersonal);
  const userByIdp = (id) => users.find((u) => u.idpersonal != null && idp(u) === String(id));
  let seq = 0;
  const nextId = (prefix) => prefix + (++seq);
  const convs = [];
  const blocks = (seed.blocks || []).map((b) => ({ by: String(b.by), target: String(b.target) }));
  const DELETED = 'Pesan ini telah dihapus';

  const hhmm = (d) => String(d.getHours()).padStart(2, '0') + ':' + String(d.getMinutes()).padStart(2, '0');
  const roomOf = (conv) => 'conv:' + conv.id;
  const part = (conv, id) => conv && conv.participants.find((p) => p.idpersonal === String(id) && p.active);
  const userOfPid = (conv, pid) => userByIdp(conv.participants.find((p) => p.pid === pid).idpersonal);
  const blocked = (a, b) => blocks.some((x) => (x.by === a && x.target === b) || (x.by === b && x.target === a));
  const other = (conv, me) => conv.participants.find((p) => p.idpersonal !== me);
  const sockets = () => Object.keys(io.sockets.connected).map((k) => io.sockets.connected[k]);
  const socketsOf = (id) => sockets().filter((s) => s.user && idp(s.user) === String(id));

  function newConv(typecode, title, members, adminIdp) {
    const conv = { id: nextId('c'), typecode, title, messages: [],
      participants: members.map((m) => ({ pid: nextId('p'), idpersonal: String(m), admin: String(m) === adminIdp, active: true })) };
    convs.push(conv);
    return conv;
  }

  function storeMessage(conv, p, text, typecode, at) {
    const m = { id: nextId('m'), pid: p.pid, message: text, typecode, at: at || new Date(), readAt: null,
      readBy: new Set([p.pid]), hidden: new Set(), deletedAt: null };
    conv.messages.push(m);
    return m;
  }

  function msgOut(conv, m) {
    return { id: m.id, message: m.deletedAt ? DELETED : m.message, created_at: hhmm(m.at),
      deleted_at: m.deletedAt ? hhmm(m.deletedAt) : null, read_at: m.readAt ? hhmm(m.readAt) : null,
      nama: userOfPid(conv, m.pid).nama, participants_id: m.pid, type: conv.typecode,
      delete_all: m.deletedAt ? '1' : '0', typecode: m.typecode };
  }

  const members = (conv) => conv.participants.filter((p) => p.active).map((p) => {
    const u = userByIdp(p.idpersonal);
    return { nim: u.nip, users: u.nama, stsadmin: p.admin ? '1' : '0', idpersonal: p.idpersonal };
  });
  const friendIds = (conv, me) => conv.participants.filter((p) => p.active && p.idpersonal !== me)
    .map((p) => ({ nim: userByIdp(p.idpersonal).nip, idpersonal: p.idpersonal }));
  const visible = (conv, p) => conv.messages.filter((m) => !m.hidden.has(p.pid));
  const titleFor = (conv, me) => conv.typecode === '1' ? userByIdp(other(conv, me).idpersonal).nama : conv.title;

  function inConv(conv, p) {
    return { conversation_id: conv.id, participant_id: p.pid, list_message: visible(conv, p).map((m) => msgOut(conv, m)),
      group: { participants_id: members(conv), stsadmin: p.admin ? '1' : '0', title: titleFor(conv, p.idpersonal) } };
  }

  function roomsOf(me) {
    return convs.filter((c) => part(c, me)).map((c) => {
      const p = part(c, me);
      const shown = visible(c, p);
      const last = shown[shown.length - 1];
      return { conversation_id: c.id, id: p.pid, title: titleFor(c, me), typecode: c.typecode,
        unread: String(shown.filter((m) => !m.readBy.has(p.pid)).length), friend_id: friendIds(c, me),
        last_messages: last ? [msgOut(c, last)] : [], at: last ? last.at.getTime() : 0 };
    }).sort((a, b) => b.at - a.at).map((r) => { delete r.at; return r; });
  }

  function pushRooms(ids) {
    ids.forEach((id) => socketsOf(id).forEach((s) => s.emit('ROOM_CHAT', roomsOf(id))));
  }
  const everyone = (conv) => conv.participants.map((p) => p.idpersonal);

  function post(conv, p, text, typecode) {
    const m = storeMessage(conv, p, text, typecode);
    io.to(roomOf(conv)).emit('NEW_MESSAGE_IN_CONVERSATION', [msgOut(conv, m)]);
    pushRooms(everyone(conv));
    return m;
  }

  function changed(conv) {
    io.to(roomOf(conv)).emit('UPDATE_CONVERSATION', [{ conversation_id: conv.id }]);
  }

  (seed.conversations || []).forEach((s) => {
    const conv = newConv(s.typecode, s.title || '', s.members, s.admin != null ? String(s.admin) : null);
    (s.messages || []).forEach((sm) => {
      const m = storeMessage(conv, part(conv, sm.from), sm.message, sm.typecode || '1',
        new Date(Date.now() - (sm.ago || 0) * 60000));
      if (sm.read) {
        conv.participants.forEach((p) => m.readBy.add(p.pid));
        m.readAt = m.at;
      }
    });
  });

  // ---------------------------------------------------------------- REST
  const streamsOf = (req) => {
    try { return ctx.dec(req.body.streams); } catch (e) { return null; }
  };

  app.post('/messenger/countcontact', ctx.auth, (req, res) => {
    const n = users.filter((u) => u.idpersonal != null && idp(u) !== idp(req.user)).length;
    res.json({ streams: ctx.enc({ data: String(n) }) });
  });

  app.post('/messenger/searchuser', ctx.auth, (req, res) => {
    const body = streamsOf(req);
    const term = body && typeof body.term === 'string' ? body.term.trim().toLowerCase() : '';
    if (!term) return ctx.fail(res, 422, 'Kata kunci pencarian wajib diisi');
    const data = users.filter((u) => u.idpersonal != null && idp(u) !== idp(req.user) &&
      (u.nama.toLowerCase().includes(term) || String(u.nip).includes(term)))
      .map((u) => ({ idpersonal: idp(u), users: u.nama, nim: u.nip }));
    res.json({ streams: ctx.enc({ data }) });
  });

  app.post('/messenger/block/list', ctx.auth, (req, res) => {
    const data = blocks.filter((b) => b.by === idp(req.user)).map((b) => {
      const u = userByIdp(b.target);
      return { id: b.target, nama: u.nama, nim: u.nip };
    });
    res.json({ streams: ctx.enc({ data }) });
  });

  app.post('/messenger/block/un', ctx.auth, (req, res) => {
    const body = streamsOf(req);
    const target = body && body.idblock != null ? String(body.idblock) : '';
    const i = blocks.findIndex((b) => b.by === idp(req.user) && b.target === target);
    if (i < 0) return ctx.fail(res, 404, 'Kontak tidak ada dalam daftar blokir');
    blocks.splice(i, 1);
    const u = userByIdp(target);
    res.json({ streams: ctx.enc({ data: { idblock: target } }), message: 'Blokir ' + u.nama + ' telah dibuka' });
  });

  // ---------------------------------------------------------------- socket.io
  io.on('connection', (socket) => {
    socket.user = ctx.userOfToken(socket.handshake.query.Authorization);
    if (!socket.user || socket.user.idpersonal == null) return socket.disconnect(true);
    const me = idp(socket.user);

    const on = (name, fn) => socket.on(name, (a, b) => {
      const ack = typeof a === 'function' ? a : (typeof b === 'function' ? b : () => {});
      const data = typeof a === 'function' || !a ? {} : a;
      try { fn(data, ack); } catch (e) { console.error('chat ' + name, e); ack([{ message: 'Terjadi kesalahan' }]); }
    });
    const convOf = (data) => convs.find((c) => c.id === String(data.conversation_id || socket.conv || ''));
    const join = (conv) => {
      // leave() drops the room name from socket.rooms only on the next tick, so leaving and
      // joining the same room at once would leave the socket outside it.
      if (socket.conv && socket.conv !== conv.id) socket.leave('conv:' + socket.conv);
      socket.conv = conv.id;
      socket.pendingWith = null;
      socket.join(roomOf(conv));
    };
    const adminOnly = (conv, ack) => {
      const p = part(conv, me);
      if (!p || conv.typecode !== '2') { ack([{ message: 'Group tidak ditemukan' }]); return null; }
      if (!p.admin) { ack([{ message: 'Hanya admin group yang dapat melakukan ini' }]); return null; }
      return p;
    };
    // The group calls name the members to notify in receiver_id, a JSON array.
    const receiversOk = (data, ack) => {
      if (Array.isArray(data.receiver_id)) return true;
      ack([{ message: 'Daftar penerima (receiver_id) tidak valid' }]);
      return false;
    };

    on('ROOM_CHAT', (data, ack) => ack(roomsOf(me)));
    on('BACKGROUND', (data, ack) => { socket.background = data.status; ack([]); });

    on('IN_CONVERSATION', (data, ack) => {
      let conv = data.conversation_id ? convs.find((c) => c.id === String(data.conversation_id)) : null;
      if (!data.conversation_id && typeof data.receiver_id === 'string') {
        conv = convs.find((c) => c.typecode === '1' && part(c, me) && part(c, data.receiver_id));
      }
      const p = part(conv, me);
      if (!p) {
        if (socket.conv) socket.leave('conv:' + socket.conv);
        socket.conv = null;
        socket.pendingWith = typeof data.receiver_id === 'string' ? data.receiver_id : null;
        return ack([]);
      }
      join(conv);
      ack([inConv(conv, p)]);
    });

    on('OUT_CONVERSATION', (data, ack) => {
      if (socket.conv) socket.leave('conv:' + socket.conv);
      socket.conv = null;
      socket.pendingWith = null;
      ack([]);
    });

    on('READ_MESSAGE', (data, ack) => {
      const conv = convOf(data);
      const p = part(conv, me);
      if (!p) return ack([]);
      let n = 0;
      conv.messages.forEach((m) => {
        if (m.readBy.has(p.pid)) return;
        m.readBy.add(p.pid);
        if (!m.readAt) m.readAt = new Date();
        n++;
      });
      if (n > 0) {
        socket.broadcast.to(roomOf(conv)).emit('MESSAGE_READ', [{ conversation_id: conv.id }]);
        pushRooms(everyone(conv));
      }
      ack([]);
    });

    on('ADD_CONVERSATION', (data, ack) => {
      const target = typeof data.receiver_id === 'string' ? userByIdp(data.receiver_id) : null;
      const text = String(data.message || '');
      if (!target || idp(target) === me) return ack([{ message: 'Penerima tidak ditemukan' }]);
      if (blocked(me, idp(target))) return ack([{ message: 'Percakapan ini diblokir' }]);
      if (!text.trim()) return ack([{ message: 'Pesan tidak boleh kosong' }]);
      let conv = convs.find((c) => c.typecode === '1' && part(c, me) && part(c, idp(target)));
      const existed = !!conv;
      if (!conv) conv = newConv('1', '', [me, idp(target)], null);
      const p = part(conv, me);
      // The ack goes first: it gives the sender its participant id before any row arrives.
      ack([{ conversation_id: conv.id, participant_id: p.pid }]);
      join(conv);
      const m = storeMessage(conv, p, text, '1');
      if (existed) socket.broadcast.to(roomOf(conv)).emit('NEW_MESSAGE_IN_CONVERSATION', [msgOut(conv, m)]);
      pushRooms(everyone(conv));
      socket.emit('NEW_MESSAGE_NEW_CONVERSATION', [{ conversation_id: conv.id }]);
      socketsOf(idp(target)).filter((s) => s.pendingWith === me)
        .forEach((s) => s.emit('NEW_MESSAGE_NEW_CONVERSATION', [{ conversation_id: conv.id }]));
    });

    on('ADD_MESSAGE', (data, ack) => {
      const conv = convOf(data);
      const p = part(conv, me);
      const text = String(data.message || '');
      if (!p) return ack([{ message: 'Percakapan tidak ditemukan' }]);
      if (conv.typecode === '1' && blocked(me, other(conv, me).idpersonal)) return ack([{ message: 'Percakapan ini diblokir' }]);
      if (!text.trim()) return ack([{ message: 'Pesan tidak boleh kosong' }]);
      const m = post(conv, p, text, '1');
      ack([{ id: m.id }]);
    });

    on('TYPED', (data, ack) => {
      const conv = convOf(data);
      if (conv && part(conv, me) && socket.conv === conv.id) {
        socket.broadcast.to(roomOf(conv)).emit('TYPING', [{ status: data.status === true, message: socket.user.nama + ' sedang mengetik...' }]);
      }
      ack([]);
    });

    on('DELETE_MESSAGE', (data, ack) => {
      const conv = convOf(data);
      const p = part(conv, me);
      const m = p && conv.messages.find((x) => x.id === String(data.message_id));
      if (!m || m.hidden.has(p.pid)) return ack([{ message: 'Pesan tidak ditemukan' }]);
      if (String(data.type) === '1') {
        if (m.pid !== p.pid || m.typecode !== '1') return ack([{ message: 'Hanya pengirim yang dapat menghapus pesan ini' }]);
        m.deletedAt = new Date();
        io.to(roomOf(conv)).emit('MESSAGE_DELETED', [{ message_id: m.id, status: '1', message: DELETED, type: '1' }]);
        pushRooms(everyone(conv));
      } else {
        m.hidden.add(p.pid);
        pushRooms([me]);
      }
      ack([{ message: 'Pesan dihapus' }]);
    });

    on('ADD_GROUP', (data, ack) => {
      const title = String(data.title || '').trim();
      const list = Array.isArray(data.members) ? data.members : [];
      const ids = [...new Set(list.map((x) => String(x.idpersonal)))].filter((x) => x !== me && userByIdp(x));
      if (!title) return ack([{ message: 'Nama group tidak boleh kosong' }]);
      if (ids.length === 0) return ack([{ message: 'Pilih minimal satu anggota' }]);
      const conv = newConv('2', title, [me].concat(ids), me);
      const p = part(conv, me);
      storeMessage(conv, p, socket.user.nama + ' membuat group "' + title + '"', '2');
      ack([{ conversation: { conversation_id: conv.id, id: p.pid, friend_id: friendIds(conv, me) } }]);
      pushRooms(everyone(conv));
    });

    on('GET_CONVERSATION', (data, ack) => {
      const conv = convOf(data);
      const p = part(conv, me);
      if (!p) return ack([]);
      ack([{ conversation_id: conv.id, id: p.pid, title: titleFor(conv, me), participants_id: members(conv), stsadmin: p.admin ? '1' : '0' }]);
    });

    on('RENAME_GROUP', (data, ack) => {
      const conv = convOf(data);
      const p = adminOnly(conv, ack);
      if (!p || !receiversOk(data, ack)) return;
      const title = String(data.new_title || '').trim();
      if (!title) return ack([{ message: 'Nama group tidak boleh kosong' }]);
      if (title === conv.title) return ack([{ message: 'Nama group tidak berubah' }]);
      const old = conv.title;
      conv.title = title;
      post(conv, p, socket.user.nama + ' mengubah nama group "' + old + '" menjadi "' + title + '"', '2');
      changed(conv);
      ack([{ message: 'Nama group berhasil diubah' }]);
    });

    on('ADD_PARTICIPANTS', (data, ack) => {
      const conv = convOf(data);
      const p = adminOnly(conv, ack);
      if (!p || !receiversOk(data, ack)) return;
      const added = [];
      (Array.isArray(data.new_participants) ? data.new_participants : []).forEach((np) => {
        const u = userByIdp(np.idpersonal);
        if (!u || part(conv, idp(u))) return;
        const old = conv.participants.find((x) => x.idpersonal === idp(u));
        if (old) old.active = true;
        else conv.participants.push({ pid: nextId('p'), idpersonal: idp(u), admin: false, active: true });
        added.push(u);
      });
      if (added.length === 0) return ack([{ message: 'Anggota sudah ada di group' }]);
      added.forEach((u) => post(conv, p, socket.user.nama + ' menambahkan ' + u.nama, '2'));
      changed(conv);
      ack([{ message: added.length + ' anggota berhasil ditambahkan' }]);
    });

    on('DELETE_PARTICIPANTS', (data, ack) => {
      const conv = convOf(data);
      const p = adminOnly(conv, ack);
      if (!p || !receiversOk(data, ack)) return;
      const sel = data.selected_participants || {};
      const t = part(conv, sel.idpersonal);
      if (!t) return ack([{ message: 'Anggota tidak ditemukan' }]);
      if (t.admin) return ack([{ message: 'Admin tidak dapat dikeluarkan' }]);
      t.active = false;
      const u = userByIdp(t.idpersonal);
      socketsOf(t.idpersonal).forEach((s) => { if (s.conv === conv.id) { s.leave(roomOf(conv)); s.conv = null; } });
      post(conv, p, socket.user.nama + ' mengeluarkan ' + u.nama, '2');
      pushRooms([t.idpersonal]);
      changed(conv);
      ack([{ message: u.nama + ' telah dikeluarkan dari group' }]);
    });

    on('DELETE_CONVERSATION', (data, ack) => {
      const conv = convOf(data);
      const p = adminOnly(conv, ack);
      if (!p || !receiversOk(data, ack)) return;
      convs.splice(convs.indexOf(conv), 1);
      sockets().forEach((s) => { if (s.conv === conv.id) { s.leave(roomOf(conv)); s.conv = null; } });
      pushRooms(everyone(conv));
      ack([{ message: 'Group dihapus' }]);
    });

    on('LEAVE_GROUP', (data, ack) => {
      const conv = convOf(data);
      const p = part(conv, me);
      if (!p || conv.typecode !== '2') return ack([{ message: 'Group tidak ditemukan' }]);
      p.active = false;
      if (p.admin) {
        p.admin = false;
        const next = conv.participants.find((x) => x.active);
        if (next && !conv.participants.some((x) => x.active && x.admin)) next.admin = true;
      }
      if (socket.conv === conv.id) { socket.leave(roomOf(conv)); socket.conv = null; }
      post(conv, p, socket.user.nama + ' keluar dari group', '2');
      changed(conv);
      ack([{ message: 'Anda keluar dari group' }]);
    });
  });
};
