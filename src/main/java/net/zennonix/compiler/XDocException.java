/*
 * Checked exception that carries a list of Context.Message items; its toString prints each message
 * on its own line instead of the fixed "XForms errors" text.
 */
package net.zennonix.compiler;

import java.util.List;

public class XDocException extends Exception {

  private List<Context.Message> messages;

  public XDocException(List<Context.Message> messages) {
    super("XForms errors");
    this.messages = messages;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (Context.Message message : this.messages) {
      sb.append(message.toString());
      sb.append("\n");
    }
    return sb.toString();
  }
}
