const test = require('node:test');
const assert = require('node:assert');
const { open, page, type, close } = require('./helper.js');

test.after(close);

const field = (d, id) => d.querySelector(`[id="${id}"] .xf-field`);
const cls = (d, id) => d.getElementById(id).getAttribute('class').split(' ');

test('a control shows its node and writes an edit back', async () => {
  const w = await open('page.xhtml');
  const d = w.document;
  assert.strictEqual(field(d, 'name').value, 'Ann');
  assert.strictEqual(d.querySelector('#total .xf-value').textContent, '20');
  type(w, field(d, 'quantity'), '3', true);
  assert.strictEqual(d.querySelector('#total .xf-value').textContent, '30');
  assert.strictEqual(d.querySelector('#echo .xf-value').textContent, 'Ann x 3');
});

test('model item properties show as states', async () => {
  const w = await open('page.xhtml');
  const d = w.document;
  assert.ok(field(d, 'price').disabled && cls(d, 'price').includes('xf-readonly'));
  type(w, field(d, 'name'), '');
  assert.deepStrictEqual(cls(d, 'name').slice(2), ['xf-required', 'xf-invalid']);
  type(w, field(d, 'quantity'), '0');
  assert.ok(cls(d, 'quantity').includes('xf-invalid'));
  assert.ok(!cls(d, 'notes').includes('xf-nonrelevant'));
  type(w, d.querySelector('#delivery select'), 'pickup');
  assert.ok(cls(d, 'notes').includes('xf-nonrelevant'));
});

test('context comes from the nearest bound ancestor, then the model', async () => {
  const w = await open(page(
    '<xf:instance><d xmlns=""><a>1</a><g><a>2</a></g></d></xf:instance></xf:model><xf:model id="n"><xf:instance><e xmlns=""><a>3</a></e></xf:instance><xf:bind id="b" nodeset="a"/>',
    '<xf:output id="o1" ref="a"/><xf:group ref="g"><xf:output id="o2" ref="a"/><xf:output id="o3" model="n" ref="a"/></xf:group><xf:output id="o4" bind="b"/>'));
  const text = (id) => w.document.querySelector(`#${id} .xf-value`).textContent;
  assert.deepStrictEqual(['o1', 'o2', 'o3', 'o4'].map(text), ['1', '2', '3', '3']);
});

test('selects keep their values space separated', async () => {
  const w = await open('page.xhtml');
  const d = w.document;
  const boxes = [...d.querySelectorAll('#extras input')];
  assert.deepStrictEqual(boxes.map((b) => b.checked), [true, true, false]);
  boxes[2].checked = true;
  boxes[0].checked = false;
  boxes[2].dispatchEvent(new w.Event('change', { bubbles: true }));
  assert.strictEqual(w.xforms.defs.data.doc.querySelector('extras').textContent, 'card ribbon');
  const radios = [...d.querySelectorAll('#paid input')];
  assert.deepStrictEqual(radios.map((b) => b.checked), [false, true]);
  radios[0].checked = true;
  radios[0].dispatchEvent(new w.Event('change', { bubbles: true }));
  assert.strictEqual(w.xforms.defs.data.doc.querySelector('paid').textContent, 'true');
});

test('the runtime speaks the browser language', async () => {
  const w = await open(page('<xf:instance><d xmlns=""><a>x</a></d></xf:instance><xf:bind nodeset="a" type="xs:integer"/>',
    '<xf:input id="i" ref="a"><xf:label>A</xf:label></xf:input>'), 'es');
  assert.ok(cls(w.document, 'i').includes('xf-invalid'));
  assert.strictEqual(w.document.querySelector('#i .xf-alert').textContent, 'El valor no es v\u00e1lido');
});
