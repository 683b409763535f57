const test = require('node:test');
const assert = require('node:assert');
const { open, page, type, close } = require('./helper.js');

test.after(close);

test('a value that does not fit its type is invalid', async () => {
  const w = await open(page(
    `<xf:instance><d xmlns=""><a>M</a><b xsi:type="xs:integer">1</b></d></xf:instance><xf:bind nodeset="a" type="t:size"/>
    <xs:schema xmlns:t="urn:t" targetNamespace="urn:t"><xs:simpleType name="size"><xs:restriction base="xs:string">
    <xs:enumeration value="M"/><xs:enumeration value="L"/></xs:restriction></xs:simpleType></xs:schema>`,
    '<xf:input id="a" ref="a"><xf:label>a</xf:label></xf:input><xf:input id="b" ref="b"><xf:label>b</xf:label></xf:input>').replace('<head>', '<head xmlns:t="urn:t">'));
  const d = w.document;
  const invalid = () => ['a', 'b'].map((id) => d.getElementById(id).getAttribute('class').includes('xf-invalid'));
  assert.deepStrictEqual(invalid(), [false, false]);
  type(w, d.querySelector('#a .xf-field'), 'XL');
  type(w, d.querySelector('#b .xf-field'), '1.5');
  assert.deepStrictEqual(invalid(), [true, true]);
});

test('built-in types and facets', async () => {
  const w = await open(page('<xf:instance><d xmlns=""/></xf:instance>', ''));
  const S = w.Schema;
  const xs = (name, values) => values.map((v) => S.valid('xs:' + name, v, { xs: S.NS }));
  assert.deepStrictEqual(xs('integer', ['12', '-3', '1.0', '']), [true, true, false, false]);
  assert.deepStrictEqual(xs('decimal', ['1.5', '.5', '1e3']), [true, true, false]);
  assert.deepStrictEqual(xs('double', ['1e3', 'INF', 'x']), [true, true, false]);
  assert.deepStrictEqual(xs('boolean', ['true', '0', 'yes']), [true, true, false]);
  assert.deepStrictEqual(xs('date', ['2026-12-17', '2026-13-01']), [true, false]);
  assert.deepStrictEqual(xs('dateTime', ['2026-12-17T10:00:00Z', '2026-12-17']), [true, false]);
  assert.deepStrictEqual(xs('time', ['23:59:59', '24:00:00']), [true, false]);
  S.load({ xs: S.NS, f: 'urn:f' }, 'urn:f', [
    { name: 'code', base: 'xs:string', pattern: ['[A-Z]\\d'], minLength: '2', maxLength: '2' },
    { name: 'range', base: 'xs:decimal', minInclusive: '1', maxExclusive: '10', totalDigits: '3', fractionDigits: '1' },
    { name: 'day', base: 'xs:date', minExclusive: '2026-01-01', maxInclusive: '2026-12-31' },
    { name: 'codes', itemType: 'f:code', length: '2' },
    { name: 'either', memberTypes: 'f:code xs:boolean' },
  ]);
  const f = (name, values) => values.map((v) => S.valid('f:' + name, v, { f: 'urn:f' }));
  assert.deepStrictEqual(f('code', ['A1', 'a1', 'A12']), [true, false, false]);
  assert.deepStrictEqual(f('range', ['1', '9.5', '10', '0.5', '9.55', '99.5', '5.10']), [true, true, false, false, false, false, true]);
  assert.deepStrictEqual(f('day', ['2026-01-01', '2026-06-01', '2027-01-01']), [false, true, false]);
  assert.deepStrictEqual(f('codes', ['A1 B2', 'A1', 'A1 b2']), [true, false, false]);
  assert.deepStrictEqual(f('either', ['A1', 'true', 'x']), [true, true, false]);
});
