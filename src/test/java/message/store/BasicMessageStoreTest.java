/*
 * Tests BasicMessageStore through the MessageStore interface, and setUp gives each test a fresh
 * store initialised for one session. The tests check the fallbacks for unmapped keys, duplicate
 * and cleared output mappings, and null sends. They also check how keys are grouped by namespace
 * and ordered, and that state survives Java serialization.
 */
package message.store;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;

import message.MessageBoxKey;
import message.MessageStore;
import org.junit.Before;
import org.junit.Test;

public class BasicMessageStoreTest {
  MessageStore store;
  MessageBoxKey aOut = new MessageBoxKey("a", "out", false);
  /**
   * Differs from aOut only in the local flag, so equals treats it as a distinct key and compareTo
   * sorts it after aOut.
   */
  MessageBoxKey aLocal = new MessageBoxKey("a", "out", true);
  MessageBoxKey bIn = new MessageBoxKey("b", "in", false);
  MessageBoxKey shared = new MessageBoxKey("", "news", false);

  @Before public void setUp() {
    store = new BasicMessageStore();
    store.initialise("s1");
  }

  @Test public void inputMapping() {
    // The test expects an unmapped input key to resolve to itself, and expects deleteInput to
    // restore that fallback.
    assertEquals(bIn, store.getInputSource(bIn));
    store.saveInputMapping(bIn, shared);
    assertEquals(shared, store.getInputSource(bIn));
    store.deleteInput(bIn);
    assertEquals(bIn, store.getInputSource(bIn));
  }

  @Test public void outputMapping() {
    store.saveOutputMapping(aOut, shared);
    // Saving the same mapping twice should leave a single shared target, and the output key itself
    // is also among its targets.
    store.saveOutputMapping(aOut, shared);
    assertEquals(new HashSet(Arrays.asList(new Object[] {aOut, shared})), store.findOutputTargets(aOut));
    store.clearAllOutputMappings(aOut);
    assertEquals(Collections.singleton(aOut), store.findOutputTargets(aOut));
    store.deleteOutput(aOut);
    // deleteOutput is expected to remove the key entirely, not just its mappings.
    assertTrue(store.getAllOutputKeys().isEmpty());
  }

  @Test public void sendAndRead() {
    store.saveOutputMapping(aOut, shared);
    store.saveInputMapping(bIn, shared);
    store.sendMessage(store.findOutputTargets(aOut), "hi");
    assertEquals("hi", store.getMessage(store.getInputSource(bIn)));
    store.sendMessage(null, "lost");
    // aOut holds "hi" because its own key was among the targets, and the send with null targets
    // left it unchanged.
    assertEquals("hi", store.getMessage(aOut));
    store.sendMessage(store.findOutputTargets(aOut), null);
    assertNull(store.getMessage(shared));
    // Sending null to every target is expected to remove the boxes rather than store null in them.
    assertTrue(store.getBoxes().isEmpty());
  }

  @Test public void keysByNamespace() {
    store.saveInputMapping(bIn, shared);
    store.saveInputMapping(shared, aOut);
    store.saveOutputMapping(aOut, shared);
    assertEquals(Collections.singleton(bIn), store.getInputKeys("b"));
    // A null portlet id is expected to select the shared key, whose namespace is empty.
    assertEquals(Collections.singleton(shared), store.getInputKeys(null));
    assertEquals(Collections.singleton(aOut), store.getOutputKeys("a"));
    assertTrue(store.getOutputKeys("b").isEmpty());
    // The expected order follows compareTo, because "" sorts before "b".
    assertEquals(Arrays.asList(new Object[] {shared, bIn}), new ArrayList(store.getAllInputKeys()));
    assertEquals(Arrays.asList(new Object[] {aOut}), new ArrayList(store.getAllOutputKeys()));
  }

  @Test public void publicBoxKeys() {
    store.saveOutputMapping(aLocal, shared);
    store.saveOutputMapping(aOut, shared);
    store.saveInputMapping(bIn, shared);
    // The local aLocal and the input-only bIn are left out, and "" sorts before "a".
    assertEquals(Arrays.asList(new Object[] {shared, aOut}), new ArrayList(store.getPublicBoxKeys()));
  }

  @Test public void keptInSession() throws Exception {
    store.saveOutputMapping(aOut, shared);
    store.saveInputMapping(bIn, shared);
    store.sendMessage(store.findOutputTargets(aOut), "old");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(store);
    store = (MessageStore)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    assertEquals("old", store.getMessage(store.getInputSource(bIn)));
    // A freshly built key equal to aOut still finds its mappings, so lookups go by equals and
    // hashCode.
    store.sendMessage(store.findOutputTargets(new MessageBoxKey("a", "out", false)), "new");
    assertEquals("new", store.getMessage(store.getInputSource(bIn)));
  }
}
