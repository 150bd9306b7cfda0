// Backend stand-in for the courier app: the real backend can't be had, so this small in-memory server
// answers the app's /api/v1 REST calls and Socket.IO events, for running the app here. Not the real
// backend: state is lost on restart; /operator/ endpoints have no auth (loopback only).
// Start: npm install && node server.js   (env PORT, default 8080)
const { randomUUID: uuid, randomBytes, randomInt } = require('crypto');
const express = require('express'), app = express();

const TTL = 900, FEE = 1500, OFFER = 6e5; // access token s, delivery fee cents, offer ms
const REQ = 'NATIONAL_ID LICENSE_FRONT LICENSE_BACK LIBRE_FRONT'.split(' ');
const CLASSES = [
  ['bike', 'BIKE', 'Motorbike', 'Documents and small parcels', 'SMALL'],
  ['car', 'CAR', 'Car', 'Boxes up to about 30 kg', 'MEDIUM'],
  ['van', 'VAN', 'Van', 'Bulky or heavy loads', 'LARGE'],
].map(([id, code, name, description, maxSize]) => ({ id: 'vc-' + id, code, name, description, maxSize }));
// the first 3 are never null
const PROFILE = 'firstName lastName serviceCity email vehicleClassId plateNumber vehicleMake vehicleModel vehicleColor'.split(' ');
const ACTIVE = 'ACCEPTED ARRIVED PICKED_UP'.split(' ');
const PICKUP = { name: 'Sender', phone: '+251911000001', address: 'Bole Road, Addis Ababa', lat: 9.0108, lng: 38.7613, note: null };
const DROPOFF = { name: 'Recipient', phone: '+251911000002', address: 'Piazza, Addis Ababa', lat: 9.035, lng: 38.75, note: null };

// by phone: {code, exp}; by token: {cid, exp}, {cid, access}; by id
const otps = new Map(), access = new Map(), refresh = new Map(), couriers = new Map(), orders = new Map();
let seq = 1000;

const fail = (statusCode, code, message) => { throw { statusCode, code, message }; };
const bad = (msg) => fail(400, 'VALIDATION', msg);
const gone = () => fail(404, 'NOT_FOUND', 'Order not found');
const find = (req) => orders.get(req.params.id) || gone();
const now = (ms = 0) => new Date(Date.now() + ms).toISOString();
const sum = (l, k) => l.reduce((s, x) => s + x[k], 0);
const all = () => [...orders.values()];
const byPhone = (p) => [...couriers.values()].find((c) => c.phone === p);
const setLoc = (c, b) => { if ([b.lat, b.lng].every(Number.isFinite)) c.loc = b; };
const emit = (c, ev, data) => io.to(c.id).emit(ev, data);
const current = (c) => all().find((o) => o.courierId === c.id && ACTIVE.includes(o.status));
const eligible = (c, o) => c.approvalStatus === 'APPROVED' && c.isOnline && !o.declinedBy.has(c.id) && !current(c);
const offer = (o) => { for (const c of couriers.values()) if (eligible(c, o)) emit(c, 'order:offer', orderJson(o, c)); };
const end = (o) => o.deliveredAt || o.cancelledAt;
const km = (a, b) => Math.hypot(a.lat - b.lat, (a.lng - b.lng) * Math.cos(a.lat / 57.3)) * 111.2;

function issue(c, isNewUser) {
  const [a, r] = [1, 2].map(() => randomBytes(32).toString('base64url'));
  access.set(a, { cid: c.id, exp: Date.now() + TTL * 1e3 });
  refresh.set(r, { cid: c.id, access: a });
  return { accessToken: a, refreshToken: r, expiresInSec: TTL, user: { id: c.id, role: 'COURIER' }, isNewUser };
}
const courierFor = (tok, t = access.get(tok)) => t && t.exp > Date.now() && couriers.get(t.cid);
function ledger(c, type, amountCents, reference, description) {
  c.balance += amountCents;
  const tx = { id: uuid(), reference, type, amountCents, balanceAfterCents: c.balance, description, createdAt: now() };
  c.txs.unshift(tx);
  emit(c, 'wallet:updated', { id: c.id, balanceCents: c.balance });
  return tx;
}
const meJson = ({ docs, balance, txs, loc, vehicleClassId: v, plateNumber, vehicleMake: make, vehicleModel: model, vehicleColor: color, ...me }) => ({
  ...me, rating: null, ratingCount: 0, vehicle: (v = CLASSES.find((x) => x.id === v)) ? { classId: v.id, className: v.name, plateNumber, make, model, color } : null,
  documents: Object.values(docs), requiredDocuments: REQ, walletBalanceCents: balance,
  minWalletBalanceCents: 5000, unreadNotifications: 0, supportPhone: '+251900000000',
});
const orderJson = ({ deliveryCode, declinedBy, courierId, ...o }, c) => ({ ...o, pickupDistanceKm: c?.loc ? Math.round(km(c.loc, o.pickup) * 10) / 10 : null });
function note({ body }) { // multipart (a Buffer, express.raw): needs a "file" part, gives the "note"
  const s = String(body);
  if (!s.includes('name="file"')) bad('No "file" part');
  return s.split('name="note"')[1]?.split('\r\n\r\n')[1].split('\r\n--')[0] ?? null;
}

// --- HTTP; non-multipart bodies are read as JSON, so curl -d needs no Content-Type
const PORT = process.env.PORT || 8080;
const io = new (require('socket.io').Server)(app.listen(PORT, '127.0.0.1', () => console.log('listening on 127.0.0.1:' + PORT)));
app.use(express.raw({ type: 'multipart/*', limit: '10mb' }), express.json({ type: () => true }));
// f(body, courier, req) returns the JSON answer or throws via fail()
const route = (pre) => (m, path, f) => app[m](pre + path, (req, res) => res.json(f(req.body || {}, req.c, req)));
const A = route('/api/v1/auth/'), C = route('/api/v1/courier/'), O = route('/operator/');
A('post', 'otp/request', ({ phone }) => {
  if (typeof phone != 'string' || !phone) bad('phone needed');
  const code = String(randomInt(1e6)).padStart(6, '0');
  otps.set(phone, { code, exp: Date.now() + 3e5 });
  console.log(`[sms] OTP for ${phone}: ${code}`);
  return { phone, expiresInSec: 300, channel: 'sms' };
});
A('post', 'otp/verify', ({ phone, code }) => {
  const o = otps.get(phone);
  if (!(o?.exp > Date.now() && o.code === String(code))) fail(400, 'OTP_INVALID', 'Wrong or expired code');
  otps.delete(phone);
  const old = byPhone(phone), c = old || { id: uuid(), phone, approvalStatus: 'DRAFT', rejectReason: null, isOnline: false, docs: {}, balance: 0, txs: [] };
  PROFILE.forEach((k, i) => old || (c[k] = i < 3 ? '' : null));
  couriers.set(c.id, c);
  return issue(c, !old);
});
A('post', 'refresh', ({ refreshToken: rt }) => { // rotation: the old pair is dead
  const t = refresh.get(rt) || fail(401, 'UNAUTHORIZED', 'Bad refresh token');
  refresh.delete(rt);
  access.delete(t.access);
  return issue(couriers.get(t.cid), false);
});

app.use('/api/v1/courier', (req, res, next) => {
  const m = /^Bearer (\S+)$/.exec(req.get('authorization'));
  req.c = (m && courierFor(m[1])) || fail(401, 'UNAUTHORIZED', 'Bad or expired token');
  next();
});
C('get', 'me', (b, c) => meJson(c));
C('put', 'profile', (b, c) => {
  PROFILE.forEach((k, i) => k in b && (c[k] = b[k] == null ? (i < 3 ? '' : null) : String(b[k])));
  return { ok: true };
});
C('get', 'vehicle-classes', () => CLASSES);
C('post', 'documents/:type', (b, c, req, { type } = req.params) => {
  if (![...REQ, 'LIBRE_BACK'].includes(type)) bad('Bad document type');
  note(req);
  return (c.docs[type] = { id: uuid(), type, status: 'PENDING', reviewNote: null });
});
C('post', 'submit', (b, c) => {
  if (!['DRAFT', 'REJECTED'].includes(c.approvalStatus)) fail(409, 'CONFLICT', 'Already ' + c.approvalStatus);
  const miss = [...REQ, 'firstName', 'plateNumber', 'vehicleClassId'].filter((k) => !(c.docs[k] || c[k]));
  if (miss.length) bad('Missing: ' + miss.join(', '));
  Object.assign(c, { approvalStatus: 'PENDING', rejectReason: null });
  console.log('[courier] submitted:', c.phone, c.id);
  return { status: 'PENDING' };
});
C('post', 'online', (b, c) => {
  if (b.online === true && c.approvalStatus !== 'APPROVED') fail(403, 'NOT_APPROVED', 'Not approved yet');
  setLoc(c, b);
  return { online: (c.isOnline = b.online === true) };
});
C('post', 'location', (b, c) => (setLoc(c, b), { ok: true }));

const list = (c, f, sort = () => 0) => ({ items: all().filter(f).sort(sort).map((o) => orderJson(o, c)) });
C('get', 'orders/offers', (b, c) => list(c, (o) => o.status === 'REQUESTED' && eligible(c, o)));
C('get', 'orders/current', (b, c) => ({ order: current(c) ? orderJson(current(c), c) : null }));
C('get', 'orders', (b, c) => list(c, (o) => o.courierId === c.id && end(o), (x, y) => end(y).localeCompare(end(x)))); // history
C('get', 'orders/:id', (b, c, req, o = find(req)) => (o.courierId === c.id || o.status === 'REQUESTED' ? orderJson(o, c) : gone()));
function own(req, ...states) { // the courier's own order, in one of these states
  const o = find(req);
  if (o.courierId !== req.c.id) gone();
  return states.includes(o.status) ? o : fail(409, 'CONFLICT', 'The order is ' + o.status);
}
C('post', 'orders/:id/accept', (b, c, req) => {
  const o = find(req);
  if (o.status !== 'REQUESTED' || !eligible(c, o)) fail(409, 'CONFLICT', 'Order not available');
  Object.assign(o, { status: 'ACCEPTED', courierId: c.id, acceptedAt: now() });
  io.except(c.id).emit('order:taken', { id: o.id });
  return orderJson(o, c);
});
C('post', 'orders/:id/decline', (b, c, req) => (find(req).declinedBy.add(c.id), { ok: true }));

for (const [step, from, to, at] of [['arrive', 'ACCEPTED', 'ARRIVED', 'arrivedAt'], ['pickup', 'ARRIVED', 'PICKED_UP', 'pickedUpAt']])
  C('post', `orders/:id/${step}`, (b, c, req) => orderJson(Object.assign(own(req, from), { status: to, [at]: now() }), c));
C('post', 'orders/:id/release', (b, c, req) => {
  const o = own(req, 'ACCEPTED', 'ARRIVED');
  Object.assign(o, { status: 'REQUESTED', courierId: null, acceptedAt: null, arrivedAt: null, expiresAt: now(OFFER) });
  o.declinedBy.add(c.id);
  offer(o);
  return { ok: true };
});
C('post', 'orders/:id/proof', (b, c, req) => {
  const o = own(req, 'PICKED_UP');
  Object.assign(o, { proofNote: note(req), hasProofPhoto: true });
  return { ok: true };
});
C('post', 'orders/:id/deliver', ({ code }, c, req) => { // by code, or by proof photo
  const o = own(req, 'PICKED_UP');
  if (code && (o.codeAttemptsLeft < 1 || String(code) !== o.deliveryCode)) fail(400, 'WRONG_CODE', `Wrong code, ${o.codeAttemptsLeft && --o.codeAttemptsLeft} tries left`);
  if (!code && !o.hasProofPhoto) bad('Code or proof photo needed');
  Object.assign(o, { status: 'DELIVERED', deliveredAt: now(), proofMethod: code ? 'CODE' : 'PHOTO', codStatus: o.codAmountCents ? 'COLLECTED' : 'NONE' });
  ledger(c, 'ORDER_FEE', -FEE, 'ORD-' + o.code, 'Service fee #' + o.code);
  emit(c, 'order:updated', { id: o.id, status: o.status });
  return orderJson(o, c);
});
C('get', 'stats/today', (b, c) => {
  const day = (t) => new Date(Date.parse(t) + 108e5).toJSON().slice(0, 10); // in Addis Ababa (UTC+3)
  const done = all().filter((o) => o.courierId === c.id && o.status === 'DELIVERED' && day(o.deliveredAt) === day(now()));
  const g = sum(done, 'fareCents'), f = done.length * FEE;
  return { deliveries: done.length, grossCents: g, feeCents: f, netCents: g - f, codCollectedCents: sum(done, 'codAmountCents') };
});
C('get', 'wallet', (b, c, req) => {
  const page = Math.max(1, req.query.page | 0), held = all().filter((o) => o.courierId === c.id && o.codStatus === 'COLLECTED');
  return {
    balanceCents: c.balance, minWalletBalanceCents: 5000, orderFeeCents: FEE, minTopUpCents: 5000, maxTopUpCents: 1e6,
    codHeldCents: sum(held, 'codAmountCents'), codHeldCount: held.length, items: c.txs.slice(page * 20 - 20, page * 20), page, total: c.txs.length,
  };
});

// --- operator (no auth; loopback only). :ref is a courier id or phone, an order id or code
app.use('/operator/couriers/:ref', (req, res, next) => {
  req.c = couriers.get(req.params.ref) || byPhone(req.params.ref) || fail(404, 'NOT_FOUND', 'No such courier');
  next();
});
const opOrder = (o) => ({ ...orderJson(o), deliveryCode: o.deliveryCode });
const review = (c, approvalStatus, rejectReason) => {
  Object.assign(c, { approvalStatus, rejectReason });
  emit(c, 'courier:updated', { id: c.id, approvalStatus });
  return meJson(c);
};
O('post', 'couriers/:ref/approve', (b, c) => {
  for (const d of Object.values(c.docs)) d.status = 'APPROVED';
  return review(c, 'APPROVED', null);
});
O('post', 'couriers/:ref/reject', (b, c) => review(Object.assign(c, { isOnline: false }), 'REJECTED', String(b.reason || 'Rejected')));
O('post', 'couriers/:ref/topup', ({ amountCents: n }, c) => {
  if (!(Number.isInteger(n) && n > 0)) bad('amountCents > 0 needed');
  const tx = ledger(c, 'TOP_UP', n, 'TOP-' + Date.now(), 'Wallet top-up');
  return { balanceCents: c.balance, transaction: tx };
});
O('post', 'orders', (b) => { // {} or any of pickup, dropoff, itemDescription, size, fragile, fareCents, farePayer, codAmountCents
  const pickup = { ...PICKUP, ...b.pickup }, dropoff = { ...DROPOFF, ...b.dropoff }, dist = Math.round(km(pickup, dropoff) * 1300);
  const { size = 'SMALL', fareCents: fare = Math.ceil(50 + dist * 0.012) * 100, codAmountCents: cod = 0, farePayer = 'SENDER' } = b;
  const { id, code, name } = CLASSES[['MEDIUM', 'LARGE'].indexOf(size) + 1], rcpt = farePayer === 'RECIPIENT';
  const o = {
    id: uuid(), code: String(++seq), deliveryCode: String(randomInt(1e4)).padStart(4, '0'), status: 'REQUESTED',
    vehicleClass: { id, code, name }, size, fragile: !!b.fragile, itemDescription: b.itemDescription || 'Parcel', pickup, dropoff,
    fareCents: fare, farePayer, codAmountCents: cod, codStatus: cod ? 'PENDING' : 'NONE', dueAtPickupCents: rcpt ? 0 : fare,
    dueOnDeliveryCents: (rcpt ? fare : 0) + cod, priceBand: null, distanceMeters: dist, durationSec: Math.round(dist / 6.9),
    proofMethod: null, hasProofPhoto: false, codeAttemptsLeft: 3, hasCode: true, feeCents: FEE, expiresAt: now(OFFER),
    requestedAt: now(), acceptedAt: null, pickedUpAt: null, deliveredAt: null, declinedBy: new Set(),
  };
  orders.set(o.id, o);
  console.log(`[order] #${o.code} placed (${o.id}); delivery code ${o.deliveryCode}`);
  offer(o);
  return opOrder(o);
});
O('post', 'orders/:ref/cancel', (b, c, { params: { ref } }) => {
  const o = orders.get(ref) || all().find((x) => x.code === ref) || gone();
  if (!['REQUESTED', ...ACTIVE].includes(o.status)) fail(409, 'CONFLICT', 'The order is ' + o.status);
  Object.assign(o, { status: 'CANCELLED', cancelledAt: now(), codStatus: o.codAmountCents ? 'CANCELLED' : 'NONE' });
  (o.courierId ? io.to(o.courierId) : io).emit('order:cancelled', { id: o.id });
  return opOrder(o);
});

app.use(() => fail(404, 'NOT_FOUND', 'No such route'));
app.use((e, req, res, next) => { // every error answers {statusCode, code, message}
  const ok = e.status < 500; // from the body parsers
  if (e instanceof Error) e = { statusCode: ok ? e.status : (console.error(e), 500), code: ok ? 'BAD_REQUEST' : 'INTERNAL', message: e.message };
  res.status(e.statusCode).json(e);
});

// --- Socket.IO: handshake auth {token}; one room per courier id
io.on('connection', (s) => {
  const c = courierFor(s.handshake.auth.token);
  if (!c) return s.emit('auth:error', { code: 'UNAUTHORIZED', message: 'Bad token' }), s.disconnect(true);
  s.join(c.id);
  s.on('location', (p) => setLoc(c, p || {}));
});

setInterval(() => { // expire orders nobody accepted
  for (const o of orders.values()) if (o.status === 'REQUESTED' && o.expiresAt < now()) {
    o.status = 'EXPIRED';
    io.emit('order:expired', { id: o.id });
  }
}, 2000).unref();

