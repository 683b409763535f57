/*
 * ZennoNix runtime. It runs the forms that the compiler writes: the page's init() hands it the
 * XPath expressions, the schema types and every XForms element (xforms.add), then xforms.init()
 * builds the models and binds the controls to the instance data.
 */
var XHTML = 'http://www.w3.org/1999/xhtml';

var Core = {

	fileName: 'zennonix.js',

	messages: {},

	/** The folder of the runtime, taken from the src of the script that loaded it. */
	dir: function () {
		var scripts = document.getElementsByTagName('script');
		for (var i = 0; i < scripts.length; i++) {
			var src = scripts[i].getAttribute('src') || '';
			if (src.substr(src.length - Core.fileName.length) == Core.fileName)
				return src.substr(0, src.length - Core.fileName.length);
		}
		return '';
	},

	/** Loads messages.properties, then the bundles of the browser's language: es, then es_ES. */
	loadMessages: function (done) {
		var parts = (navigator.language || '').split('-'), names = [''], i = 0, dir = Core.dir();
		if (parts[0]) names.push('_' + parts[0]);
		if (parts[1]) names.push('_' + parts[0] + '_' + parts[1].toUpperCase());
		(function next() {
			if (i == names.length)
				return done();
			var req = new XMLHttpRequest();
			req.open('GET', dir + 'messages' + names[i++] + '.properties', true);
			req.onload = function () {
				if (req.status == 200)
					Core.parse(req.responseText);
				next();
			};
			req.onerror = next;
			req.send(null);
		})();
	},

	/** Reads "key=value" lines; non-ASCII characters are written as \uXXXX. */
	parse: function (text) {
		var lines = text.split(/\r?\n/);
		for (var i = 0; i < lines.length; i++) {
			var m = /^\s*([^#!=:\s]+)\s*[=:]\s*(.*)$/.exec(lines[i]);
			if (m)
				Core.messages[m[1]] = m[2].replace(/\\u([0-9a-fA-F]{4})/g, function (s, hex) {
					return String.fromCharCode(parseInt(hex, 16));
				});
		}
	},

	msg: function (key) {
		return Core.messages[key] || key;
	},

	hasClass: function (el, name) {
		return el.nodeType == 1 && (' ' + el.getAttribute('class') + ' ').indexOf(' ' + name + ' ') >= 0;
	},

	setClass: function (el, name, on) {
		var names = (el.getAttribute('class') || '').split(/\s+/).filter(String), i = names.indexOf(name);
		if (on && i < 0)
			names.push(name);
		else if (!on && i >= 0)
			names.splice(i, 1);
		el.setAttribute('class', names.join(' '));
	},

	element: function (name, className, text) {
		var el = document.createElementNS(XHTML, name);
		el.setAttribute('class', className);
		if (text != null)
			el.appendChild(document.createTextNode(text));
		return el;
	}
};

/**
 * XPath 1.0 through the browser's evaluator. instance('id') may stand as the first step, and
 * index('id') anywhere.
 */
var XPath = {

	namespaces: {},

	compile: function (expr, namespaces) {
		XPath.namespaces[expr] = namespaces;
	},

	evaluate: function (expr, node, type) {
		var ns = XPath.namespaces[expr] || {};
		var m = /^\s*instance\(\s*['"]([^'"]*)['"]\s*\)/.exec(expr);
		if (m) {
			node = xforms.defs[m[1]].doc.documentElement;
			expr = '.' + expr.substr(m[0].length);
		}
		expr = expr.replace(/index\(\s*['"]([^'"]*)['"]\s*\)/g, function (s, id) {
			return xforms.defs[id].index;
		});
		var doc = node.nodeType == 9 ? node : node.ownerDocument;
		return doc.evaluate(expr, node, function (prefix) {
			return ns[prefix] || null;
		}, type, null);
	},

	nodes: function (expr, node) {
		var res = XPath.evaluate(expr, node, 7), list = [];
		for (var i = 0; i < res.snapshotLength; i++)
			list.push(res.snapshotItem(i));
		return list;
	},

	string: function (expr, node) {
		return XPath.evaluate(expr, node, 2).stringValue;
	},

	bool: function (expr, node) {
		return XPath.evaluate(expr, node, 3).booleanValue;
	},

	number: function (expr, node) {
		return XPath.evaluate(expr, node, 1).numberValue;
	}
};

/**
 * XML Schema simple types: the built-in ones and those that compiled schemas load.
 */
var Schema = {

	NS: 'http://www.w3.org/2001/XMLSchema',

	prefixes: {},

	types: {},

	builtin: {
		string: /^[\s\S]*$/,
		boolean: /^(true|false|1|0)$/,
		decimal: /^[+-]?(\d+(\.\d*)?|\.\d+)$/,
		integer: /^[+-]?\d+$/,
		double: /^([+-]?(\d+(\.\d*)?|\.\d+)([eE][+-]?\d+)?|-?INF|NaN)$/,
		date: /^-?\d{4,}-(0[1-9]|1[0-2])-(0[1-9]|[12]\d|3[01])(Z|[+-]\d\d:\d\d)?$/,
		dateTime: /^-?\d{4,}-(0[1-9]|1[0-2])-(0[1-9]|[12]\d|3[01])T([01]\d|2[0-3]):[0-5]\d:[0-5]\d(\.\d+)?(Z|[+-]\d\d:\d\d)?$/,
		time: /^([01]\d|2[0-3]):[0-5]\d:[0-5]\d(\.\d+)?(Z|[+-]\d\d:\d\d)?$/
	},

	registerPrefix: function (prefix, ns) {
		Schema.prefixes[prefix] = ns;
	},

	/** Called by a compiled schema: its prefixes, its target namespace and its named types. */
	load: function (namespaces, target, types) {
		for (var i = 0; i < types.length; i++) {
			types[i].namespaces = namespaces;
			Schema.types[target + ' ' + types[i].name] = types[i];
		}
	},

	/** Whether the value fits the type "prefix:name"; an unknown type takes any value. */
	valid: function (qname, value, namespaces) {
		var i = qname.indexOf(':'), prefix = qname.substr(0, Math.max(i, 0)), name = qname.substr(i + 1);
		var ns = (namespaces && namespaces[prefix]) || Schema.prefixes[prefix];
		if (ns == Schema.NS && Schema.builtin[name])
			return Schema.builtin[name].test(name == 'string' ? value : value.trim());
		var type = Schema.types[ns + ' ' + name];
		return !type || Schema.check(type, value);
	},

	check: function (t, v) {
		var items = null, n = t.namespaces, ok;
		if (t.itemType) {
			items = v.trim() ? v.trim().split(/\s+/) : [];
			ok = items.every(function (item) { return Schema.valid(t.itemType, item, n); });
		} else if (t.memberTypes) {
			ok = t.memberTypes.split(/\s+/).some(function (type) { return Schema.valid(type, v, n); });
		} else {
			ok = Schema.valid(t.base, v, n);
			if (!/string$/.test(t.base))
				v = v.trim();
		}
		var length = items ? items.length : v.length, f = t;
		var digits = v.replace(/^[+-]/, '').replace(/(\.\d*?)0+$/, '$1').replace(/\.$/, '');
		return ok && (!f.enumeration || f.enumeration.indexOf(v) >= 0)
			&& (!f.pattern || f.pattern.every(function (p) { return new RegExp('^(?:' + p + ')$').test(v); }))
			&& (f.length == null || length == f.length)
			&& (f.minLength == null || length >= f.minLength)
			&& (f.maxLength == null || length <= f.maxLength)
			&& (f.minInclusive == null || Schema.compare(v, f.minInclusive) >= 0)
			&& (f.maxInclusive == null || Schema.compare(v, f.maxInclusive) <= 0)
			&& (f.minExclusive == null || Schema.compare(v, f.minExclusive) > 0)
			&& (f.maxExclusive == null || Schema.compare(v, f.maxExclusive) < 0)
			&& (f.totalDigits == null || digits.replace('.', '').replace(/^0+(?=\d)/, '').length <= f.totalDigits)
			&& (f.fractionDigits == null || (digits.split('.')[1] || '').length <= f.fractionDigits);
	},

	/** Numbers compare as numbers, anything else (dates) as text. */
	compare: function (a, b) {
		var x = Number(a), y = Number(b);
		if (a === '' || isNaN(x) || isNaN(y)) {
			x = a;
			y = b;
		}
		return x < y ? -1 : x > y ? 1 : 0;
	}
};

var xforms = {

	defs: {},

	list: [],

	/** Nesting of running actions and events; the last one to end updates the form. */
	depth: 0,

	add: function (type, id, parent, a, text) {
		var def = { type: type, id: id, a: a, text: text, children: [], parent: xforms.defs[parent] || null };
		xforms.defs[id] = def;
		xforms.list.push(def);
		if (def.parent)
			def.parent.children.push(def);
	},

	init: function () {
		xforms.each(function (def) {
			if (def.type == 'instance') {
				var text = def.text;
				if (def.a.src) {
					var req = new XMLHttpRequest();
					req.open('GET', def.a.src, false);
					req.send(null);
					text = req.responseText;
				}
				def.initial = text;
				def.doc = xforms.parse(text);
			} else if (def.type == 'model') {
				xforms.models = xforms.models || [];
				xforms.models.push(def);
			} else if (def.type == 'repeat') {
				def.index = 1;
			}
			var observer = xforms.defs[def.a.observer] || def.parent;
			if (def.a.event && observer)
				(observer.listeners = observer.listeners || []).push(def);
		});
		document.addEventListener('click', xforms.click, false);
		document.addEventListener('input', function (e) { xforms.edit(e, true); }, false);
		document.addEventListener('change', function (e) { xforms.edit(e, false); }, false);
		xforms.update();
		xforms.models.forEach(function (model) {
			xforms.dispatch(model, 'xforms-ready', { model: model, node: xforms.root(model) });
		});
	},

	each: function (f) {
		xforms.list.forEach(f);
	},

	parse: function (text) {
		return new DOMParser().parseFromString(text, 'application/xml');
	},

	/** The context of a model: the root element of its first instance. */
	root: function (model) {
		return model.children.filter(function (d) { return d.type == 'instance'; })[0].doc.documentElement;
	},

	/** The nodes that a def's bind, ref or nodeset gives in the context; null if it has none. */
	bound: function (def, ctx) {
		var a = def.a, model = a.model ? xforms.defs[a.model] : ctx.model;
		var node = model != ctx.model ? xforms.root(model) : ctx.node, expr = a.ref || a.nodeset;
		if (a.bind)
			return xforms.defs[a.bind].nodes;
		return expr ? XPath.nodes(expr, node) : null;
	},

	value: function (node) {
		return node.nodeType == 2 ? node.value : node.textContent;
	},

	setValue: function (node, value) {
		if (node.nodeType == 2)
			node.value = value;
		else
			node.textContent = value;
	},

	/** Applies the binds again: each bound node gets the expressions of its bind. */
	rebuild: function (model) {
		(model.bound || []).forEach(function (node) { delete node.mips; });
		model.bound = [];
		(function apply(binds, node) {
			binds.forEach(function (bind) {
				if (bind.type != 'bind')
					return;
				bind.nodes = XPath.nodes(bind.a.nodeset, node);
				bind.nodes.forEach(function (n) {
					n.mips = bind.a;
					model.bound.push(n);
					apply(bind.children, n);
				});
			});
		})(model.children, xforms.root(model));
	},

	recalculate: function (model) {
		model.bound.forEach(function (node) {
			if (node.mips.calculate)
				xforms.setValue(node, XPath.string(node.mips.calculate, node));
		});
	},

	/**
	 * The state of a node: relevant and readonly come from its ancestors too; a calculated node is
	 * readonly; it is invalid when required and empty, or when its constraint or type fails.
	 */
	state: function (node) {
		var s = { relevant: true, readonly: false, required: false, valid: true }, mips = node.mips || {};
		for (var n = node; n && n.nodeType != 9; n = n.parentNode || n.ownerElement) {
			var m = n.mips || {};
			if (m.relevant && !XPath.bool(m.relevant, n))
				s.relevant = false;
			if ((m.readonly && XPath.bool(m.readonly, n)) || (n == node && m.calculate && !m.readonly))
				s.readonly = true;
		}
		var value = xforms.value(node);
		var type = mips.type || (node.getAttributeNS && node.getAttributeNS('http://www.w3.org/2001/XMLSchema-instance', 'type'));
		s.required = !!mips.required && XPath.bool(mips.required, node);
		s.valid = !(s.required && value == '') && (!mips.constraint || XPath.bool(mips.constraint, node))
			&& (!type || Schema.valid(type, value));
		return s;
	},

	/** Whether every relevant node of the tree is valid, as a submission needs. */
	validTree: function (node) {
		var s = xforms.state(node);
		if (!s.relevant)
			return true;
		var nodes = [].slice.call(node.attributes || []).concat([].slice.call(node.childNodes));
		return s.valid && nodes.every(function (n) { return n.nodeType > 2 || xforms.validTree(n); });
	},

	update: function () {
		xforms.models.forEach(function (model) {
			xforms.rebuild(model);
			xforms.recalculate(model);
		});
		xforms.each(function (def) {
			if (!def.parent)
				xforms.render(def, { model: xforms.models[0], node: xforms.root(xforms.models[0]) }, document);
		});
		xforms.inserted = null;
	},

	/** Shows a def and its descendants in the part of the page given by scope. */
	render: function (def, ctx, scope) {
		var type = def.type, el = scope.querySelector('[id="' + def.id + '"]');
		if (!el)
			return;
		var model = def.a.model ? xforms.defs[def.a.model] : ctx.model;
		var nodes = xforms.bound(def, ctx), node = nodes && nodes[0];
		var inner = { model: model, node: node || (model != ctx.model ? xforms.root(model) : ctx.node) };
		if (type == 'repeat')
			return xforms.renderRepeat(def, el, nodes, inner);
		var s = node ? xforms.state(node) : { relevant: !nodes, readonly: false, required: false, valid: true };
		Core.setClass(el, 'xf-nonrelevant', !s.relevant);
		Core.setClass(el, 'xf-readonly', s.readonly);
		Core.setClass(el, 'xf-required', s.required);
		Core.setClass(el, 'xf-invalid', !s.valid);
		el.xf = { def: def, node: node, ctx: inner, el: el };
		var field = /^(input|secret|textarea|select1?|trigger|submit)$/.test(type) && el.querySelector('.xf-field');
		var value = node ? xforms.value(node) : '';
		if (field)
			[field].concat([].slice.call(field.querySelectorAll('input'))).forEach(function (f) {
				f.disabled = s.readonly;
			});
		if (type == 'input' || type == 'secret' || type == 'textarea') {
			if (field.value != value)
				field.value = value;
		} else if (type == 'output') {
			el.querySelector('.xf-value').textContent = def.a.value ? XPath.string(def.a.value, inner.node) : value;
		} else if (type == 'select' || type == 'select1') {
			var values = value.split(/\s+/);
			[].forEach.call(field.querySelectorAll('option, input'), function (option) {
				option[option.tagName.toLowerCase() == 'option' ? 'selected' : 'checked'] = values.indexOf(option.value) >= 0;
			});
		} else if (type == 'switch') {
			var cases = def.children.filter(function (d) { return d.type == 'case'; });
			def.selected = def.selected || (cases.filter(function (d) { return d.a.selected; })[0] || cases[0]).id;
			cases.forEach(function (d) {
				var c = el.querySelector('[id="' + d.id + '"]');
				if (c)
					Core.setClass(c, 'xf-selected', d.id == def.selected);
			});
		}
		if (field && !el.querySelector('.xf-alert') && type != 'trigger' && type != 'submit')
			el.appendChild(Core.element('span', 'xf-alert', Core.msg('invalid')));
		def.children.forEach(function (child) {
			xforms.render(child, inner, scope);
		});
	},

	/** One row per node, made from the repeat's first content; the row at the index is marked. */
	renderRepeat: function (def, el, nodes, ctx) {
		if (!el.template) {
			el.template = document.createDocumentFragment();
			while (el.firstChild)
				el.template.appendChild(el.firstChild);
		}
		while (el.childNodes.length < nodes.length)
			el.appendChild(Core.element('div', 'xf-repeat-item')).appendChild(el.template.cloneNode(true));
		while (el.childNodes.length > nodes.length)
			el.removeChild(el.lastChild);
		var inserted = nodes.indexOf(xforms.inserted);
		def.index = Math.max(Math.min(inserted >= 0 ? inserted + 1 : def.index, nodes.length), nodes.length ? 1 : 0);
		nodes.forEach(function (node, i) {
			var row = el.childNodes[i];
			row.xf = { repeat: def, index: i + 1 };
			Core.setClass(row, 'xf-repeat-index', i + 1 == def.index);
			def.children.forEach(function (child) {
				xforms.render(child, { model: ctx.model, node: node }, row);
			});
		});
	},

	/** The control around a page element. */
	view: function (el) {
		for (; el; el = el.parentNode)
			if (el.xf && el.xf.def)
				return el.xf;
		return null;
	},

	edit: function (e, key) {
		var v = xforms.view(e.target);
		if (!v || !v.node || (key && !v.def.a.incremental))
			return;
		var field = e.target, type = v.def.type, value = field.value;
		if (type == 'select' || type == 'select1') {
			var list = v.def.a.appearance == 'full' ? '.xf-field input' : '.xf-field option';
			value = [].filter.call(v.el.querySelectorAll(list), function (o) {
				return o.checked || o.selected;
			}).map(function (o) { return o.value; }).join(' ');
		}
		if (value == xforms.value(v.node))
			return;
		xforms.setValue(v.node, value);
		xforms.dispatch(v.def, 'xforms-value-changed', v.ctx);
	},

	click: function (e) {
		var t = e.target;
		if (Core.hasClass(t, 'xf-message-close'))
			return t.parentNode.parentNode.removeChild(t.parentNode);
		if (Core.hasClass(t, 'xf-help-button'))
			return Core.setClass(t.parentNode, 'xf-help-shown', !Core.hasClass(t.parentNode, 'xf-help-shown'));
		xforms.depth++;
		for (var n = t; n; n = n.parentNode)
			if (n.xf && n.xf.repeat)
				n.xf.repeat.index = n.xf.index;
		var v = xforms.view(t), def = v && v.def;
		if (def && (def.type == 'trigger' || def.type == 'submit') && t.closest('.xf-field') && !t.closest('.xf-field').disabled)
			if (xforms.dispatch(def, 'DOMActivate', v.ctx) && def.type == 'submit')
				xforms.submit(xforms.defs[def.a.submission], v.ctx);
		xforms.end();
	},

	end: function () {
		if (--xforms.depth == 0)
			xforms.update();
	},

	/**
	 * XML Events: the listeners of the target's ancestors in the capture phase, then those of the
	 * target and its ancestors. Returns false when a listener cancels the default action.
	 */
	dispatch: function (target, name, ctx) {
		var path = [], stop = false, cancel = false;
		for (var d = target; d; d = d.parent)
			path.push(d);
		xforms.depth++;
		function phase(def, phase) {
			(def.listeners || []).forEach(function (l) {
				var a = l.a;
				if (a.event != name || (a.phase || 'default') != phase || (a.target && a.target != target.id))
					return;
				xforms.run(xforms.defs[a.handler] || l, ctx);
				stop = stop || a.propagate == 'stop';
				cancel = cancel || a.defaultAction == 'cancel';
			});
		}
		for (var i = path.length - 1; i >= 0 && !stop; i--)
			phase(path[i], 'capture');
		for (i = 0; i < path.length && !stop; i++)
			phase(path[i], 'default');
		xforms.end();
		return !cancel;
	},

	/** Runs an action in the context of the event's target. */
	run: function (def, ctx) {
		var a = def.a, nodes = xforms.bound(def, ctx) || [], model = a.model ? xforms.defs[a.model] : ctx.model;
		xforms.depth++;
		if (def.type == 'action') {
			def.children.forEach(function (child) { xforms.run(child, ctx); });
		} else if (def.type == 'setvalue' && nodes[0]) {
			xforms.setValue(nodes[0], a.value ? XPath.string(a.value, nodes[0]) : def.text);
		} else if (def.type == 'toggle') {
			xforms.defs[a['case']].parent.selected = a['case'];
		} else if (def.type == 'send') {
			xforms.submit(xforms.defs[a.submission], ctx);
		} else if (def.type == 'message') {
			xforms.message(def.text, a.level);
		} else if ((def.type == 'insert' || def.type == 'delete') && nodes.length) {
			var at = Math.round(XPath.number(a.at, ctx.node)), node = nodes[Math.min(Math.max(at || nodes.length, 1), nodes.length) - 1];
			if (def.type == 'delete') {
				node.parentNode.removeChild(node);
			} else {
				xforms.inserted = nodes[nodes.length - 1].cloneNode(true);
				node.parentNode.insertBefore(xforms.inserted, a.position == 'before' ? node : node.nextSibling);
			}
		} else if (def.type == 'reset') {
			(model || xforms.models[0]).children.forEach(function (d) {
				if (d.type == 'instance')
					d.doc = xforms.parse(d.initial);
			});
		}
		xforms.end();
	},

	message: function (text, level) {
		var box = Core.element('div', 'xf-message xf-' + level, text);
		box.appendChild(Core.element('button', 'xf-message-close', Core.msg('close')));
		document.body.appendChild(box);
		if (level == 'ephemeral')
			setTimeout(function () { box.parentNode && box.parentNode.removeChild(box); }, 3000);
	},

	/**
	 * Sends the node of a submission (by default the root of the model's first instance): post and
	 * put as XML, get as a query of its leaf values. A node that is required and empty or invalid
	 * stops it with xforms-submit-error.
	 */
	submit: function (sub, ctx) {
		var a = sub.a, model = sub.parent, root = xforms.root(model);
		var node = (xforms.bound(sub, { model: model, node: root }) || [root])[0], url = a.action, body = null;
		var fail = function () { xforms.dispatch(sub, 'xforms-submit-error', ctx); };
		if (!node || !xforms.validTree(node))
			return fail();
		if (a.method == 'get') {
			var query = [].filter.call(node.getElementsByTagName('*'), function (n) { return !n.firstElementChild; });
			url += (url.indexOf('?') < 0 ? '?' : '&') + (node.firstElementChild ? query : [node]).map(function (n) {
				return encodeURIComponent(n.localName) + '=' + encodeURIComponent(n.textContent);
			}).join('&');
		} else {
			body = new XMLSerializer().serializeToString(node);
		}
		var req = new XMLHttpRequest();
		req.open(a.method.toUpperCase(), url, true);
		if (body != null)
			req.setRequestHeader('Content-Type', 'application/xml');
		req.onerror = fail;
		req.onload = function () {
			if (req.status < 200 || req.status > 299)
				return fail();
			if (a.replace == 'instance') {
				var doc = xforms.parse(req.responseText);
				if (doc.getElementsByTagName('parsererror').length)
					return fail();
				model.children.forEach(function (d) {
					if (d.doc == node.ownerDocument)
						d.doc = doc;
				});
			} else if (a.replace == 'all') {
				var type = /html/.test(req.getResponseHeader('Content-Type')) ? 'text/html' : 'application/xml';
				var page = new DOMParser().parseFromString(req.responseText, type);
				document.replaceChild(document.importNode(page.documentElement, true), document.documentElement);
			}
			xforms.dispatch(sub, 'xforms-submit-done', ctx);
		};
		req.send(body);
	}
};

window.addEventListener('load', function () {
	Core.loadMessages(function () {
		init();
	});
}, false);
