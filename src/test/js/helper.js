// Compiles pages with the project's example program and opens them in jsdom, served over HTTP
// beside the runtime's files (target/classes).
const { JSDOM, VirtualConsole } = require('jsdom');
const { execFileSync } = require('child_process');
const fs = require('fs');
const http = require('http');
const os = require('os');
const path = require('path');

const root = path.join(__dirname, '..', '..', '..');
const dir = fs.mkdtempSync(path.join(os.tmpdir(), 'zennonix-'));
const requests = [];

const server = http.createServer((req, res) => {
  let body = '';
  req.on('data', (chunk) => (body += chunk));
  req.on('end', () => {
    requests.push({ method: req.method, url: req.url, body });
    if (req.url.startsWith('/echo')) {
      res.writeHead(200, { 'Content-Type': 'application/xml' });
      return res.end(body || '<echo/>');
    }
    const name = path.basename(req.url.split('?')[0]);
    const file = [dir, path.join(root, 'target', 'classes')].map((d) => path.join(d, name)).find(fs.existsSync);
    if (!file) {
      res.writeHead(404);
      return res.end();
    }
    const type = name.endsWith('.xhtml') ? 'application/xhtml+xml' : name.endsWith('.js') ? 'text/javascript' : 'text/plain';
    res.writeHead(200, { 'Content-Type': type });
    res.end(fs.readFileSync(file));
  });
});
const listening = new Promise((resolve) => server.listen(0, '127.0.0.1', resolve));

let count = 0;

/** Compiles a page (a file of examples/ or the text of one) and opens it; resolves once the form is ready. */
async function open(page, language) {
  await listening;
  const name = `page${count++}.xhtml`;
  let source = path.join(root, 'examples', page);
  if (page.startsWith('<')) {
    source = path.join(dir, name + '.src');
    fs.writeFileSync(source, page);
  }
  execFileSync('java', ['-cp', path.join(root, 'target', 'classes'), path.join(root, 'examples', 'Compile.java'), source, path.join(dir, name)]);
  const virtualConsole = new VirtualConsole();
  virtualConsole.on('jsdomError', (e) => console.error(e.message));
  const dom = await JSDOM.fromURL(`http://127.0.0.1:${server.address().port}/${name}`, {
    runScripts: 'dangerously',
    resources: 'usable',
    virtualConsole,
    beforeParse(window) {
      if (language) Object.defineProperty(window.navigator, 'language', { value: language });
    },
  });
  await until(() => dom.window.xforms && dom.window.xforms.models);
  return dom.window;
}

async function until(test) {
  for (let i = 0; i < 200 && !test(); i++) await new Promise((resolve) => setTimeout(resolve, 10));
  if (!test()) throw new Error('timed out');
}

/** A page with the given model and body. */
function page(model, body) {
  return `<html xmlns="http://www.w3.org/1999/xhtml" xmlns:xf="http://www.w3.org/2002/xforms"
    xmlns:ev="http://www.w3.org/2001/xml-events" xmlns:xs="http://www.w3.org/2001/XMLSchema"
    xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"><head><title>t</title>
    <xf:model id="m">${model}</xf:model></head><body>${body}</body></html>`;
}

/** Types into a field as a user does: its value, then an input event, and a change event unless only typing. */
function type(window, field, value, typing) {
  field.value = value;
  field.dispatchEvent(new window.Event('input', { bubbles: true }));
  if (!typing) field.dispatchEvent(new window.Event('change', { bubbles: true }));
}

module.exports = { open, page, type, until, requests, close: () => server.close() };
