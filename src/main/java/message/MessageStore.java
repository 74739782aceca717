/*
 * Declares routing for one session: each input key maps to one source box, and each output key
 * maps to a set of target boxes. Messages live in boxes keyed by MessageBoxKey. Callers resolve
 * keys through findOutputTargets or getInputSource before they call sendMessage or getMessage.
 */
package message;

import java.util.Map;
import java.util.Set;

/**
 * Routes messages between the portlets of one session through mappings and message boxes.
 */
public interface MessageStore {
  public void initialise(String sessionID);
  public void saveInputMapping(MessageBoxKey key, MessageBoxKey source);
  public void deleteInput(MessageBoxKey key);
  public void saveOutputMapping(MessageBoxKey key, MessageBoxKey target);
  public void clearAllOutputMappings(MessageBoxKey key);
  public void deleteOutput(MessageBoxKey key);
  public Set findOutputTargets(MessageBoxKey key);
  public MessageBoxKey getInputSource(MessageBoxKey key);
  public Object getMessage(MessageBoxKey key);
  /**
   * Takes the Set returned by findOutputTargets as targetKeys.
   */
  public void sendMessage(Set targetKeys, Object message);
  public Set getInputKeys(String portletID);
  public Set getOutputKeys(String portletID);
  public Set getPublicBoxKeys();
  public Map getBoxes();
  public Set getAllInputKeys();
  public Set getAllOutputKeys();
  public boolean isValid();
}
