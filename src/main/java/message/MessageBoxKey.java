package message;

import java.io.Serializable;

/**
 * Names a message box: the portlet namespace that owns it ("" for a shared box), its name,
 * and whether it is local to that portlet.
 */
public class MessageBoxKey implements Comparable, Serializable {
  protected String namespace;
  protected String name;
  protected boolean local;

  public MessageBoxKey(String namespace, String name, boolean local) {
    this.namespace = namespace;
    this.name = name;
    this.local = local;
  }
  public String getNamespace() {
    return namespace;
  }
  public boolean isLocal() {
    return local;
  }

  // Ordered by namespace, then name, then local, as equals compares them.
  public int compareTo(Object o) {
    MessageBoxKey other = (MessageBoxKey)o;
    int c = namespace.compareTo(other.namespace);
    if(c==0) c = name.compareTo(other.name);
    if(c==0 && local!=other.local) c = local ? 1 : -1;
    return c;
  }
  public boolean equals(Object o) {
    return o instanceof MessageBoxKey && compareTo(o)==0;
  }
  public int hashCode() {
    return (namespace.hashCode()*31 + name.hashCode())*2 + (local ? 1 : 0);
  }
  public String toString() {
    return namespace + ":" + name;
  }
}
