/*
 * Keeps one compilation context per thread: the document, the variables and a list of error and
 * warning messages, each with a source position. Context.create installs a new context for the
 * current thread, and getInstance returns it (null if create was never called on that thread).
 * Node factories and processors report problems here. Compiler.compile then checks hasErrors and
 * throws createException.
 */
package net.zennonix.compiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Locator;

public class Context {
	
	private static final ThreadLocal<Context> HOLDER = new ThreadLocal<Context>();
	
	public static enum Level {error, warning};

	/**
	 * A message's position comes either from explicit line and column numbers or from the node it
	 * concerns. toString gives, for example, "[error][3, 7][attribute: id] Value not valid: x".
	 */
	public class Message {

		private final int lineNumber;
		private final int columnNumber;

		private final XNode node;
		private final String message;
		private final Level level;

		public Message(Level level, int line, int column, String message) {
			this.node = null;
			this.message = message;
			this.lineNumber = line;
			this.columnNumber = column;
			this.level = level;
		}

		public Message(Level level, XNode node, String message) {
			this.node = node;
			this.message = message;
			this.lineNumber = node.getLineNumber();
			this.columnNumber = node.getColumnNumber();
			this.level = level;
		}
		
		public String getMessage() {
			return message;
		}
		
		public XNode getNode() {
			return node;
		}
		
		public int getColumnNumber() {
			return columnNumber;
		}
		
		public int getLineNumber() {
			return lineNumber;
		}
		
		public Level getLevel() {
			return level;
		}

		@Override
		public String toString() {
			return "[" + level.name() +"]" + "[" + lineNumber + ", " + columnNumber + "]" + (this.node != null ? ("[" + node.getNodeType().name() + ": " + node.getNodeName() + "] ") : " ") + message;
		}
		
	}

	private XDocument document;

	private List<Message> messages = new ArrayList<Message>();

	private Map<String, Object> variables = new HashMap<String, Object>();


	/**
	 * Used only by addError(String), which reads its current position, so setLocator must be
	 * called before that overload is used.
	 */
	private Locator locator;

	public Context(XDocument document) {
		this.document = document;
	}

	public void setLocator(Locator locator) {
		this.locator = locator;
	}

	public Locator getLocator() {
		return locator;
	}

	public XDocument getDocument() {
		return document;
	}

	public void setVar(String name, Object expr) {
		variables.put(name, expr);
	}

	public Object getVar(String name) {
		return variables.get(name);
	}

	public void addError(XNode node, String message) {
		messages.add(new Message(Level.error, node, message));
	}

	public void addError(String message) {
		messages.add(new Message(Level.error, locator.getLineNumber(), locator.getColumnNumber(), message));
	}

	public void addWarning(XNode node, String message) {
		messages.add(new Message(Level.warning, node, message));
	}


	public Iterator<Message> getMessages() {
		return messages.iterator();
	}

	/**
	 * Warnings never count; a single error-level message is enough.
	 */
	public boolean hasErrors() {
		for (Message message : messages)
			if (message.getLevel() == Level.error)
				return true;
		return false;
	}

	public XDocException createException() {
		// The exception gets the whole message list, warnings included.
		return new XDocException(messages);
	}

	public static Context getInstance() {
		return HOLDER.get();
	}
	
	public static void create(XDocument doc) {
		HOLDER.set(new Context(doc));
	}

}
