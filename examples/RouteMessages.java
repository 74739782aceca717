/*
 * Maps one portlet's output box and another portlet's input box onto the same shared box, sends a
 * string through the output's targets, and reads it back through the input's source. The store is
 * initialised with a session id before any mapping is saved.
 */
import message.MessageBoxKey;
import message.MessageStore;
import message.store.BasicMessageStore;

/**
 * A caller's part: one portlet sends through a shared box, another reads it.
 */
public class RouteMessages {
  public static void main(String[] args) {
    MessageStore store = new BasicMessageStore();
    store.initialise("session-1");

    MessageBoxKey out = new MessageBoxKey("portletA", "out", false);
    MessageBoxKey in = new MessageBoxKey("portletB", "in", false);
    MessageBoxKey shared = new MessageBoxKey("", "news", false);
    store.saveOutputMapping(out, shared);
    store.saveInputMapping(in, shared);

    // The target set resolved for the output key includes the shared box, which is where the
    // input's source then points.
    store.sendMessage(store.findOutputTargets(out), "hello from portletA");
    System.out.println("portletB reads: " + store.getMessage(store.getInputSource(in)));
    System.out.println("public boxes: " + store.getPublicBoxKeys());
    System.out.println("portletB inputs: " + store.getInputKeys("portletB"));
  }
}
