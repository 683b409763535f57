/*
 * Registers the seven XML Events attributes under their own namespace. Event, phase, propagate and
 * defaultAction are string attributes; the last three accept only the listed values, so
 * ev:phase='x' is refused with "Value not valid". Observer, target and handler are reference
 * attributes.
 */
package net.zennonix.compiler.events;

import net.zennonix.compiler.Library;
import net.zennonix.compiler.RefAttributeCreator;
import net.zennonix.compiler.StringAttributeCreator;

/**
 * Makes the XML Events attributes known to the compiler. They are always prefixed, so their
 * creators keep the namespace.
 */
public class EventsLibrary extends Library {
	public static final String NAMESPACE = "http://www.w3.org/2001/xml-events";
	public EventsLibrary() {
		super(NAMESPACE);
		this.registerAttribute("event", new StringAttributeCreator(NAMESPACE, null));
		this.registerAttribute("observer", new RefAttributeCreator(NAMESPACE, null, null));
		this.registerAttribute("target", new RefAttributeCreator(NAMESPACE, null, null));
		this.registerAttribute("handler", new RefAttributeCreator(NAMESPACE, null, null));
		this.registerAttribute("phase", new StringAttributeCreator(NAMESPACE, "capture, default"));
		this.registerAttribute("propagate", new StringAttributeCreator(NAMESPACE, "stop, continue"));
		this.registerAttribute("defaultAction", new StringAttributeCreator(NAMESPACE, "cancel, perform"));
	}
}
