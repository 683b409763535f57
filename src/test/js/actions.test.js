const test = require('node:test');
const assert = require('node:assert');
const { open, page, until, requests, close } = require('./helper.js');

test.after(close);

const click = (d, selector) => d.querySelector(selector).click();
const value = (d, id) => d.querySelector(`[id="${id}"] .xf-field, [id="${id}"] .xf-value`).value;
const messages = (d) => [...d.querySelectorAll('.xf-message')].map((m) => m.firstChild.nodeValue);

test('an action runs on DOMActivate', async () => {
  const w = await open('page.xhtml');
  click(w.document, '#ten button');
  assert.strictEqual(value(w.document, 'quantity'), '10');
  assert.strictEqual(w.document.querySelector('#total .xf-value').textContent, '100');
});

test('a submission sends the data and takes the answer', async () => {
  const w = await open(page(
    `<xf:instance><d xmlns=""><a>1</a><b><c>x y</c><e>2</e></b></d></xf:instance><xf:bind nodeset="a" required="true()"/>
    <xf:submission id="post" method="post" action="echo" replace="instance"><xf:message ev:event="xforms-submit-done">done</xf:message>
    <xf:message ev:event="xforms-submit-error">invalid</xf:message></xf:submission>
    <xf:submission id="get" method="get" action="echo?q=1" ref="b" replace="none"/>
    <xf:submission id="bad" method="put" action="nowhere" replace="none"><xf:message ev:event="xforms-submit-error">failed</xf:message></xf:submission>`,
    `<xf:submit id="s" submission="post"><xf:label>s</xf:label></xf:submit><xf:trigger id="t"><xf:label>t</xf:label>
    <xf:action ev:event="DOMActivate"><xf:setvalue ref="b/e">3</xf:setvalue><xf:send submission="get"/><xf:send submission="bad"/></xf:action></xf:trigger>
    <xf:input id="a" ref="a"><xf:label>a</xf:label></xf:input>`));
  const d = w.document;
  click(d, '#s button');
  await until(() => messages(d).length);
  assert.strictEqual(requests.pop().body.replace(' xmlns=""', ''), '<d><a>1</a><b><c>x y</c><e>2</e></b></d>');
  assert.deepStrictEqual(messages(d), ['done']);
  click(d, '#t button');
  await until(() => messages(d).length == 2);
  assert.deepStrictEqual(requests.slice(-2).map((r) => r.method + ' ' + r.url), ['GET /echo?q=1&c=x%20y&e=3', 'PUT /nowhere']);
  assert.deepStrictEqual(messages(d), ['done', 'failed']);
  // a required node left empty stops the submission before it is sent
  const sent = requests.length;
  d.querySelector('#a .xf-field').value = '';
  d.querySelector('#a .xf-field').dispatchEvent(new w.Event('change', { bubbles: true }));
  click(d, '#s button');
  assert.deepStrictEqual([requests.length - sent, messages(d)], [0, ['done', 'failed', 'invalid']]);
});

test('a repeat follows insert and delete at its index', async () => {
  const w = await open('page.xhtml');
  const d = w.document;
  const rows = () => [...d.querySelectorAll('#lines .xf-repeat-item')].map((r) => r.querySelector('.xf-field').value + (r.getAttribute('class').includes('xf-repeat-index') ? '*' : ''));
  assert.deepStrictEqual(rows(), ['Pen*', 'Ink']);
  click(d, '#add button');
  assert.deepStrictEqual(rows(), ['Pen', 'Ink*', 'Ink']);
  d.querySelectorAll('#lines .xf-repeat-item .xf-value')[2].click();
  assert.deepStrictEqual(rows(), ['Pen', 'Ink', 'Ink*']);
  d.querySelectorAll('#lines .xf-repeat-item .xf-value')[0].click();
  click(d, '#remove button');
  assert.deepStrictEqual(rows(), ['Ink*', 'Ink']);
  click(d, '#reset button');
  assert.deepStrictEqual(rows(), ['Pen*', 'Ink']);
});

test('a switch shows its selected case and toggle shows another', async () => {
  const w = await open(page('<xf:instance><d xmlns=""/></xf:instance>',
    '<xf:switch id="s"><xf:case id="a"/><xf:case id="b" selected="true"><xf:trigger id="t"><xf:label>t</xf:label>' +
    '<xf:toggle ev:event="DOMActivate" case="c"/></xf:trigger></xf:case><xf:case id="c"/></xf:switch>'));
  const d = w.document;
  const shown = () => ['a', 'b', 'c'].filter((id) => d.getElementById(id).getAttribute('class').includes('xf-selected'));
  assert.deepStrictEqual(shown(), ['b']);
  click(d, '#t button');
  assert.deepStrictEqual(shown(), ['c']);
});

test('events follow their phase, observer, target and propagation', async () => {
  const w = await open(page('<xf:instance><d xmlns=""><log/></d></xf:instance>',
    `<xf:group id="g"><xf:setvalue ev:event="DOMActivate" ev:phase="capture" ref="log" value="concat(., 'g')"/>
    <xf:trigger id="t"><xf:label>t</xf:label><xf:setvalue ev:event="DOMActivate" ref="log" value="concat(., 't')"/></xf:trigger>
    <xf:trigger id="u"><xf:label>u</xf:label><xf:setvalue ev:event="DOMActivate" ev:propagate="stop" ref="log" value="concat(., 'u')"/></xf:trigger>
    <xf:setvalue ev:event="DOMActivate" ev:target="t" ref="log" value="concat(., 'G')"/></xf:group>
    <xf:setvalue ev:event="DOMActivate" ev:observer="u" ref="log" value="concat(., 'o')"/>`));
  const d = w.document;
  click(d, '#t button');
  click(d, '#u button');
  assert.strictEqual(w.xforms.defs.m.children[0].doc.documentElement.textContent, 'gtGguo');
});
