package net.zennonix.compiler.tokens;

import java.util.ArrayList;
import java.util.List;

/**
 * "[xf:input | xf:select]": one part that counts a match of any of its items.
 */
public class Choices extends Expr {
	private List<Item> items = new ArrayList<Item>();
	private String string;
	public Choices(Modifier modifier,String choices) {
		super(modifier);
		string = choices;
		for (String name : choices.split(" \\| ")) {
			items.add(new Item(name));
		}
	}
	private Choices(Modifier modifier,List<Item> items,String string) {
		super(modifier);
		this.items = items;
		this.string = string;
	}
	public boolean validate(String namespace,String name) {
		for (Item item : items) {
			if (item.validate(namespace,name)) {
				increment();
				return true;
			}
		}
		return false;
	}
	/**
	 * The copy starts with a count of zero and shares the items.
	 */
	public Expr clone() {
		return new Choices(modifier,items,string);
	}
	public String toString() {
		return "["+string+"]";
	}
}
