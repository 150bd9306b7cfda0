// Backend stand-in for the courier app: the real backend can't be had, so this small in-memory server
// answers the app's /api/v1 REST calls and Socket.IO events, for running the app here. Not the real
// backend: state is lost on restart; operator endpoints under /operator/ have no auth (loopback only).
// Start: npm install && node server.js   (env PORT, default 8080)
'use strict';
const { randomUUID: uuid, randomBytes, randomInt } = require('crypto');
const express = require('express');
const { Server } = require('socket.io');

const TTL = 900, FEE = 1500, OFFER_MS = 6e5; // access token s, service fee cents, offer lifetime ms
const REQ = ['NATIONAL_ID', 'LICENSE_FRONT', 'LICENSE_BACK', 'LIBRE_FRONT'], DOCS = [...REQ, 'LIBRE_BACK'];
const CLASSES = [
  ['bike', 'BIKE', 'Motorbike', 'Documents and small parcels', 'SMALL'],
  ['car', 'CAR', 'Car', 'Boxes up to about 30 kg', 'MEDIUM'],
  ['van', 'VAN', 'Van', 'Bulky or heavy loads', 'LARGE'],
].map(([id, code, name, description, maxSize]) => ({ id: 'vc-' + id, code, name, description, maxSize }));
// the first three are non-null strings in the app's Me
const PROFILE = ['firstName', 'lastName', 'serviceCity', 'email', 'vehicleClassId', 'plateNumber', 'vehicleMake', 'vehicleModel', 'vehicleColor'];
const ACTIVE = ['ACCEPTED', 'ARRIVED', 'PICKED_UP'];
const PICKUP = { name: 'Sender', phone: '+251911000001', address: 'Bole Road, Addis Ababa', lat: 9.0108, lng: 38.7613, note: null };
const DROPOFF = { name: 'Recipient', phone: '+251911000002', address: 'Piazza, Addis Ababa', lat: 9.035, lng: 38.75, note: null };

// phone -> {code, exp}; access token -> {cid, exp}; refresh token -> {cid, access}; id -> courier; id -> order
const otps = new Map(), access = new Map(), refresh = new Map(), couriers = new Map(), orders = new Map();
let seq = 1000;

const fail = (statusCode, code, message) => { throw { statusCode, code, message }; };
const bad = (msg) => fail(400, 'VALIDATION', msg);
const gone = () => fail(404, 'NOT_FOUND', 'Order not found');
const now = (ms = 0) => new Date(Date.now() + ms).toISOString();
const sum = (l, k) => l.reduce((s, x) => s + x[k], 0);
const all = () => [...orders.values()];
const cls = (id) => CLASSES.find((v) => v.id === id);
const token = () => randomBytes(32).toString('base64url');
const setLoc = (c, b) => { if (typeof b.lat == 'number' && typeof b.lng == 'number') c.loc = b; };
const approved = (c) => c.approvalStatus === 'APPROVED' || fail(403, 'NOT_APPROVED', 'Your application is not approved yet');
const emit = (c, ev, data) => io.to(c.id).emit(ev, data);
const current = (c) => all().find((o) => o.courierId === c.id && ACTIVE.includes(o.status));
const eligible = (c, o) => c.approvalStatus === 'APPROVED' && c.isOnline && !o.declinedBy.has(c.id) && !current(c);
const offer = (o) => { for (const c of couriers.values()) if (eligible(c, o)) emit(c, 'order:offer', orderJson(o, c)); };
const end = (o) => o.deliveredAt || o.cancelledAt;
const km = (a, b) => Math.hypot(a.lat - b.lat, (a.lng - b.lng) * Math.cos(a.lat / 57.3)) * 111.2; // fine at city scale

function issue(c, isNewUser) {
  const a = token(), r = token();
  access.set(a, { cid: c.id, exp: Date.now() + TTL * 1e3 });
  refresh.set(r, { cid: c.id, access: a });
  return { accessToken: a, refreshToken: r, expiresInSec: TTL, user: { id: c.id, role: 'COURIER' }, isNewUser };
}
function courierFor(tok) {
  const t = access.get(tok);
  return t && t.exp > Date.now() ? couriers.get(t.cid) : null;
}
function ledger(c, type, amountCents, reference, description) {
  c.balance += amountCents;
  const tx = { id: uuid(), reference, type, amountCents, balanceAfterCents: c.balance, description, createdAt: now() };
  c.ledger.unshift(tx);
  emit(c, 'wallet:updated', { id: c.id, balanceCents: c.balance });
  return tx;
}
function meJson(c) {
  const v = cls(c.vehicleClassId);
  return {
    id: c.id, phone: c.phone, firstName: c.firstName, lastName: c.lastName, email: c.email, serviceCity: c.serviceCity,
    approvalStatus: c.approvalStatus, rejectReason: c.rejectReason, isOnline: c.isOnline, rating: null, ratingCount: 0,
    vehicle: v && { classId: v.id, className: v.name, plateNumber: c.plateNumber, make: c.vehicleMake, model: c.vehicleModel, color: c.vehicleColor },
    documents: Object.values(c.docs), requiredDocuments: REQ, walletBalanceCents: c.balance,
    minWalletBalanceCents: 5000, unreadNotifications: 0, supportPhone: '+251900000000',
  };
}
function orderJson(o, c) { // the stored order minus internals, plus the courier's distance to pickup
  const { deliveryCode, declinedBy, courierId, ...rest } = o;
  return { ...rest, pickupDistanceKm: c && c.loc ? Math.round(km(c.loc, o.pickup) * 10) / 10 : null };
}
function parts(req) { // multipart fields as latin1 strings, from express.raw's Buffer
  const p = {}, m = /boundary="?([^";]+)/.exec(req.get('content-type'));
  if (m && Buffer.isBuffer(req.body)) for (const x of req.body.toString('latin1').split('--' + m[1])) {
    const i = x.indexOf('\r\n\r\n'), n = /name="([^"]*)"/.exec(x.slice(0, i));
    if (i > 0 && n) p[n[1]] = x.slice(i + 4, -2);
  }
  if (!p.file) bad('A non-empty multipart part named "file" is required');
  return p;
}

// --- HTTP; non-multipart bodies are read as JSON, so curl -d needs no Content-Type ----------------
const app = express(), server = require('http').createServer(app), io = new Server(server);
const api = express.Router(), op = express.Router();
app.use(express.raw({ type: 'multipart/*', limit: '10mb' }), express.json({ type: () => true }), (req, res, next) => {
  req.body ??= {};
  next();
});
app.use('/api/v1', api);
app.use('/operator', op);
// a route handler f(body, courier, req) returns the JSON answer or throws via fail()
const route = (r, pre) => (m, path, f) => r[m](pre + path, (req, res) => res.json(f(req.body, req.c, req)));
const A = route(api, '/auth/'), C = route(api, '/courier/'), O = route(op, '/');

A('post', 'otp/request', ({ phone }) => {
  if (!phone || typeof phone != 'string') bad('phone is required');
  const code = String(randomInt(1e6)).padStart(6, '0');
  otps.set(phone, { code, exp: Date.now() + 3e5 });
  console.log(`[sms] OTP for ${phone}: ${code}`);
  return { phone, expiresInSec: 300, channel: 'sms' };
});

A('post', 'otp/verify', ({ phone, code }) => {
  const o = otps.get(phone);
  if (!o || o.exp < Date.now() || o.code !== String(code)) fail(400, 'OTP_INVALID', 'Wrong or expired code');
  otps.delete(phone);
  let c = [...couriers.values()].find((x) => x.phone === phone);
  if (c) return issue(c, false);
  c = { id: uuid(), phone, approvalStatus: 'DRAFT', rejectReason: null, isOnline: false, docs: {}, balance: 0, ledger: [], loc: null };
  PROFILE.forEach((k, i) => (c[k] = i < 3 ? '' : null));
  couriers.set(c.id, c);
  return issue(c, true);
});

A('post', 'refresh', ({ refreshToken: rt }) => { // rotation: the old pair is dead
  const t = refresh.get(rt) || fail(401, 'UNAUTHORIZED', 'Invalid refresh token');
  refresh.delete(rt);
  access.delete(t.access);
  return issue(couriers.get(t.cid), false);
});

api.use('/courier', (req, res, next) => {
  const m = /^Bearer (\S+)$/.exec(req.get('authorization'));
  req.c = (m && courierFor(m[1])) || fail(401, 'UNAUTHORIZED', 'Missing, invalid or expired access token');
  next();
});

C('get', 'me', (b, c) => meJson(c));

C('put', 'profile', (b, c) => {
  PROFILE.forEach((k, i) => k in b && (c[k] = b[k] == null ? (i < 3 ? '' : null) : String(b[k])));
  return { ok: true };
});

C('get', 'vehicle-classes', () => CLASSES);

C('post', 'documents/:type', (b, c, { params: { type } }, req) => {
  if (!DOCS.includes(type)) bad('Unknown document type');
  return (c.docs[type] = { id: uuid(), type, status: 'PENDING', reviewNote: null });
});

C('post', 'submit', (b, c) => {
  if (!['DRAFT', 'REJECTED'].includes(c.approvalStatus)) fail(409, 'CONFLICT', 'The application is ' + c.approvalStatus);
  const miss = [...['firstName', 'plateNumber'].filter((k) => !c[k]), ...REQ.filter((t) => !c.docs[t])];
  if (!cls(c.vehicleClassId)) miss.push('vehicleClassId');
  if (miss.length) bad('Missing: ' + miss.join(', '));
  Object.assign(c, { approvalStatus: 'PENDING', rejectReason: null });
  console.log(`[courier] ${c.phone} (${c.id}) submitted the application`);
  return { status: 'PENDING' };
});

C('post', 'online', (b, c) => { // going offline always works
  if (b.online === true) approved(c);
  setLoc(c, b);
  return { online: (c.isOnline = b.online === true) };
});

C('post', 'location', (b, c) => (setLoc(c, b), { ok: true }));

C('get', 'orders/offers', (b, c) => ({ items: all().filter((o) => o.status === 'REQUESTED' && eligible(c, o)).map((o) => orderJson(o, c)) }));

C('get', 'orders/current', (b, c) => ({ order: current(c) ? orderJson(current(c), c) : null }));

C('get', 'orders', (b, c) => ({ // history, newest first
  items: all().filter((o) => o.courierId === c.id && end(o)).sort((x, y) => end(y).localeCompare(end(x))).map((o) => orderJson(o, c)),
}));

C('get', 'orders/:id', (b, c, req) => {
  const o = orders.get(req.params.id);
  return o && (o.courierId === c.id || o.status === 'REQUESTED') ? orderJson(o, c) : gone();
});

function own(req, ...statuses) { // the courier's own order, in one of these statuses
  const o = orders.get(req.params.id);
  if (!o || o.courierId !== req.c.id) gone();
  return statuses.includes(o.status) ? o : fail(409, 'CONFLICT', 'The order is ' + o.status);
}

C('post', 'orders/:id/accept', (b, c, req) => { // the first courier wins
  const o = orders.get(req.params.id) || gone();
  approved(c);
  if (o.courierId === c.id && ACTIVE.includes(o.status)) return orderJson(o, c); // repeated accept
  if (o.status !== 'REQUESTED') fail(409, 'CONFLICT', 'This order is no longer available');
  if (!c.isOnline) fail(403, 'OFFLINE', 'Go online to accept orders');
  if (current(c)) fail(409, 'CONFLICT', 'Finish your current delivery first');
  Object.assign(o, { status: 'ACCEPTED', courierId: c.id, acceptedAt: now() });
  io.except(c.id).emit('order:taken', { id: o.id });
  return orderJson(o, c);
});

C('post', 'orders/:id/decline', (b, c, req) => ((orders.get(req.params.id) || gone()).declinedBy.add(c.id), { ok: true }));

for (const [step, from, to, at] of [['arrive', 'ACCEPTED', 'ARRIVED', 'arrivedAt'], ['pickup', 'ARRIVED', 'PICKED_UP', 'pickedUpAt']])
  C('post', `orders/:id/${step}`, (b, c, req) => orderJson(Object.assign(own(req, from), { status: to, [at]: now() }), c));

C('post', 'orders/:id/release', (b, c, req) => { // give back before pickup: offered to others again
  const o = own(req, 'ACCEPTED', 'ARRIVED');
  Object.assign(o, { status: 'REQUESTED', courierId: null, acceptedAt: null, arrivedAt: null, expiresAt: now(OFFER_MS) });
  o.declinedBy.add(c.id);
  offer(o);
  return { ok: true };
});

C('post', 'orders/:id/proof', (b, c, req) => {
  const o = own(req, 'PICKED_UP'), note = parts(req).note;
  Object.assign(o, { hasProofPhoto: true, proofNote: note ? Buffer.from(note, 'latin1').toString() : null });
  return { ok: true };
});

C('post', 'orders/:id/deliver', ({ code }, c, req) => { // by the 4-digit code, or with a proof photo
  const o = own(req, 'PICKED_UP');
  if (code) {
    if (o.codeAttemptsLeft <= 0) fail(400, 'CODE_LOCKED', 'No code attempts left; deliver with a proof photo');
    if (String(code) !== o.deliveryCode) fail(400, 'WRONG_CODE', `Wrong code, ${--o.codeAttemptsLeft} attempt(s) left`);
  } else if (!o.hasProofPhoto) bad('Enter the delivery code, or upload a proof photo first');
  Object.assign(o, { status: 'DELIVERED', deliveredAt: now(), proofMethod: code ? 'CODE' : 'PHOTO', codStatus: o.codAmountCents ? 'COLLECTED' : 'NONE' });
  ledger(c, 'ORDER_FEE', -o.feeCents, 'ORD-' + o.code, `Service fee, order #${o.code}`);
  emit(c, 'order:updated', { id: o.id, status: o.status });
  return orderJson(o, c);
});

C('get', 'stats/today', (b, c) => {
  const t = Date.now() + 108e5, since = new Date(t - (t % 864e5) - 108e5).toISOString(); // midnight in Addis Ababa (UTC+3)
  const done = all().filter((o) => o.courierId === c.id && o.status === 'DELIVERED' && o.deliveredAt >= since);
  const grossCents = sum(done, 'fareCents'), feeCents = sum(done, 'feeCents');
  return { deliveries: done.length, grossCents, feeCents, netCents: grossCents - feeCents, codCollectedCents: sum(done, 'codAmountCents') };
});

C('get', 'wallet', (b, c, req) => { // COD cash collected is held until handed in
  const page = Math.max(1, parseInt(req.query.page) || 1), held = all().filter((o) => o.courierId === c.id && o.codStatus === 'COLLECTED');
  return {
    balanceCents: c.balance, minWalletBalanceCents: 5000, orderFeeCents: FEE, minTopUpCents: 5000, maxTopUpCents: 1e6,
    codHeldCents: sum(held, 'codAmountCents'), codHeldCount: held.length, items: c.ledger.slice(page * 20 - 20, page * 20), page, total: c.ledger.length,
  };
});

// --- operator (no auth; loopback only): POST couriers/:ref/approve, couriers/:ref/reject {reason},
// couriers/:ref/topup {amountCents}, orders {} (optional: pickup, dropoff, itemDescription, size, fragile,
// vehicleClassId, fareCents, farePayer, codAmountCents, feeCents, priceBand), orders/:ref/cancel {reason}.
// :ref is a courier id or phone, an order id or code.
op.use('/couriers/:ref', (req, res, next) => {
  const r = req.params.ref;
  req.c = couriers.get(r) || [...couriers.values()].find((c) => c.phone === r) || fail(404, 'NOT_FOUND', 'No such courier');
  next();
});
const opOrder = (o) => ({ ...orderJson(o), deliveryCode: o.deliveryCode, courierId: o.courierId });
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
  if (!(Number.isInteger(n) && n > 0)) bad('amountCents must be a positive whole number');
  return { balanceCents: c.balance + n, transaction: ledger(c, 'TOP_UP', n, 'TOP-' + randomBytes(3).toString('hex').toUpperCase(), 'Wallet top-up') };
});

O('post', 'orders', (b) => {
  const int = (v, d) => (Number.isInteger(v) && v >= 0 ? v : d), size = b.size || 'SMALL';
  const pickup = { ...PICKUP, ...b.pickup }, dropoff = { ...DROPOFF, ...b.dropoff }, v = cls(b.vehicleClassId) || CLASSES.find((x) => x.maxSize === size) || CLASSES[0];
  const dist = Math.round(km(pickup, dropoff) * 1300); // straight line x1.3, a rough road distance
  const fare = int(b.fareCents, Math.ceil(50 + dist * 0.012) * 100), cod = int(b.codAmountCents, 0), recipient = b.farePayer === 'RECIPIENT';
  const o = {
    id: uuid(), code: String(++seq), deliveryCode: String(randomInt(1e4)).padStart(4, '0'), status: 'REQUESTED',
    vehicleClass: { id: v.id, code: v.code, name: v.name }, size, fragile: b.fragile === true,
    itemDescription: String(b.itemDescription || 'Parcel'), pickup, dropoff, fareCents: fare, farePayer: recipient ? 'RECIPIENT' : 'SENDER',
    codAmountCents: cod, codStatus: cod ? 'PENDING' : 'NONE', dueAtPickupCents: recipient ? 0 : fare, dueOnDeliveryCents: (recipient ? fare : 0) + cod,
    priceBand: b.priceBand || null, distanceMeters: dist, durationSec: Math.round(dist / 6.9), // ~25 km/h in town
    proofMethod: null, hasProofPhoto: false, codeAttemptsLeft: 3, hasCode: true, feeCents: int(b.feeCents, FEE),
    expiresAt: now(OFFER_MS), requestedAt: now(), acceptedAt: null, pickedUpAt: null, deliveredAt: null, courierId: null, declinedBy: new Set(),
  };
  orders.set(o.id, o);
  console.log(`[order] #${o.code} placed (${o.id}); delivery code ${o.deliveryCode}`);
  offer(o);
  return opOrder(o);
});

O('post', 'orders/:ref/cancel', (b, c, req) => {
  const r = req.params.ref, o = orders.get(r) || all().find((x) => x.code === r) || gone(), data = { id: o.id, reason: b.reason || null };
  if (o.status !== 'REQUESTED' && !ACTIVE.includes(o.status)) fail(409, 'CONFLICT', 'The order is ' + o.status);
  Object.assign(o, { status: 'CANCELLED', cancelledAt: now(), codStatus: o.codAmountCents ? 'CANCELLED' : 'NONE' });
  if (o.courierId) emit(couriers.get(o.courierId), 'order:cancelled', data);
  else io.emit('order:cancelled', data);
  return opOrder(o);
});

app.use(() => fail(404, 'NOT_FOUND', 'No such route'));
app.use((e, req, res, next) => { // every error answers {statusCode, code, message}
  if (e instanceof Error) {
    if (!(e.status < 500)) console.error(e);
    e = e.status < 500 ? { statusCode: e.status, code: 'VALIDATION', message: 'Malformed request body' } : { statusCode: 500, code: 'INTERNAL', message: 'Internal error' };
  }
  res.status(e.statusCode).json(e);
});

// --- Socket.IO: handshake auth {token}; one room per courier id -----------------------------------
io.on('connection', (s) => {
  const c = courierFor(s.handshake.auth.token);
  if (!c) {
    s.emit('auth:error', { code: 'UNAUTHORIZED', message: 'Invalid or expired access token' });
    return s.disconnect(true);
  }
  s.join(c.id);
  s.on('location', (p) => setLoc(c, p || {}));
});

setInterval(() => { // expire orders nobody accepted
  for (const o of orders.values()) if (o.status === 'REQUESTED' && o.expiresAt < now()) {
    o.status = 'EXPIRED';
    io.emit('order:expired', { id: o.id });
  }
}, 2000).unref();

const PORT = +process.env.PORT || 8080;
server.listen(PORT, '127.0.0.1', () => console.log(`courier backend stand-in: http://127.0.0.1:${PORT}/api/v1/ , operator: /operator/`));
