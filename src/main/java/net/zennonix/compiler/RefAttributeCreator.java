/*
 * Builds attribute nodes whose value must be the id of another element in the same document. The
 * referenced element may optionally be limited to certain node names.
 */
package net.zennonix.compiler;

import java.util.Arrays;

public class RefAttributeCreator extends Creator {

	/**
	 * process resolves the value through getElementById on the owner document. A missing id gives
	 * an "Element ... not found" error. If refNames is set, the target's node name must equal one
	 * of them exactly, or an error lists the allowed names.
	 */
	public class RefAttribute extends XNode {

		private String[] refNames;

		public RefAttribute(String namespace, String name, String refNS,
				String[] refNames) {
			super(Type.attribute);
			setNamespaceURI(namespace);
			setNodeName(name);
			this.refNames = refNames;
		}

		@Override
		public void process() {
			String value = getNodeValue();
			XElement element = getOwnerDocument().getElementById(value);
			if (element == null) {
				Context.getInstance().addError(this, "Element " + value + " not found");
			} else {
				if (refNames != null) {
					boolean finded = false;
					for (String name : refNames) {
						if (element.getNodeName().equals(name)) {
							finded = true;
							break;
						}
					}
					if (!finded) {
						Context.getInstance().addError(this, "Element " + value + " must be " + Arrays.toString(this.refNames));
					}
				}
			}
		}

	}

	private String[] refNames;
	private String refNS;

	public RefAttributeCreator(String refNS, String refName) {
		this(null, refNS, refName);
	}

	public RefAttributeCreator(String namespace, String refNS, String refName) {
		super(namespace);
		// A null refName leaves refNames null, so any element type is accepted.
		this.refNames = refName != null ? refName.split(" | ") : null;
		this.refNS = refNS;
	}

	@Override
	public XNode create(String nodeName) {
		return new RefAttribute(getNamespace(), nodeName, refNS, refNames);
	}

}
