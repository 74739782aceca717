/*
 * Keeps the routing state for one session's message boxes. An input map links a box key to the key
 * it reads from, an output map links a key to the set of keys it sends to, and a box map holds the
 * latest message sent to each key. initialise must run before any other method, because all three
 * maps start out null. Senders get their targets from findOutputTargets and pass them to
 * sendMessage, while readers resolve their key with getInputSource and then call getMessage.
 */
package message.store;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import message.MessageBoxKey;
import message.MessageStore;

/**
 * An implementation of MessageStore for message routing within a session.
 */
public class BasicMessageStore implements MessageStore, Serializable {
  protected Map inputKeyMap = null;
  protected Map outputKeyMap = null;
  protected Map msgBoxes = null;

  public void initialise(String sessionID) {
    inputKeyMap = new HashMap();
    outputKeyMap = new HashMap();
    msgBoxes = new HashMap();
  }
  public void saveInputMapping(MessageBoxKey key, MessageBoxKey source) {
    inputKeyMap.put(key, source);
  }
  public void deleteInput(MessageBoxKey key) {
    inputKeyMap.remove(key);
  }
  public void saveOutputMapping(MessageBoxKey key, MessageBoxKey target) {
    // findOutputTargets returns the stored set, creating it if needed, so this add persists even
    // for a key seen for the first time.
    Set targetKeys = findOutputTargets(key);
    targetKeys.add(target);
  }
  public void clearAllOutputMappings(MessageBoxKey key) {
    outputKeyMap.put(key,new HashSet());
  }
  public void deleteOutput(MessageBoxKey key) {
    outputKeyMap.remove(key);
  }
  public Set findOutputTargets(MessageBoxKey key) {
    Set targetKeys = null;
    Object value = outputKeyMap.get(key);

    if(value!=null && value instanceof Set) {
      targetKeys = (Set)value;
    } else {
      targetKeys = new HashSet();
      outputKeyMap.put(key,targetKeys);
    }
    // Every target set includes its own key, so a sender's own box also gets what it sends. After
    // clearAllOutputMappings, the next lookup adds the key back.
    if(!targetKeys.contains(key)) targetKeys.add(key);
    return targetKeys;
  }

  public MessageBoxKey getInputSource(MessageBoxKey key) {
    MessageBoxKey boxKey = (MessageBoxKey)inputKeyMap.get(key);
    // A key with no saved input mapping reads from its own box.
    if(boxKey==null) boxKey = key;
    return boxKey;
  }
  public Object getMessage(MessageBoxKey key) {
    return msgBoxes.get(key);
  }

  // Send message to given target box keys.
  // If message is null then clear the given target boxes.
  // If target keys are null then do nothing.
  public void sendMessage(Set targetKeys, Object message) {
    if(targetKeys==null) return;

    for(Iterator it=targetKeys.iterator(); it.hasNext();) {
      MessageBoxKey targetKey = (MessageBoxKey)it.next();
      // A non-null message overwrites the box, so each box holds only the latest message.
      if(message!=null) {
        msgBoxes.put(targetKey, message);
        continue;
      }
      msgBoxes.remove(targetKey);
    }
  }

  public Set getInputKeys(String portletID) {
    return getKeysWithNamespace(inputKeyMap.keySet(),portletID);
  }
  public Set getOutputKeys(String portletID) {
    return getKeysWithNamespace(outputKeyMap.keySet(),portletID);
  }
  public Set getPublicBoxKeys() {
    // TreeSet sorts by natural ordering, so the keys must be mutually comparable.
    Set allBoxes = new TreeSet();
    for(Iterator it=outputKeyMap.values().iterator(); it.hasNext(); ) {
      Collection keys = (Collection)it.next();
      allBoxes.addAll(keys);
    }
    allBoxes.addAll(inputKeyMap.values());
    // remove local
    Set keys = new TreeSet();
    for(Iterator it=allBoxes.iterator(); it.hasNext(); ) {
      Object key = it.next();
      if(key instanceof MessageBoxKey &&  !((MessageBoxKey)key).isLocal()) {
        keys.add(key);
      }
    }
    return keys;
  }

  public Map getBoxes(){
      // Returns the live map, so changes made by the caller change the store.
      return msgBoxes;
  }
  
  public Set getAllInputKeys() {
    return new TreeSet(inputKeyMap.keySet());
  }
  public Set getAllOutputKeys() {
    return new TreeSet(outputKeyMap.keySet());
  }

  public boolean isValid() {
    return true;
  }

  protected Set getKeysWithNamespace(Collection searchKeys, String ns) {
    // A null namespace matches the same keys as an empty one.
    if(ns==null)
    	ns ="";
    Set keys = new TreeSet();
    for(Iterator it=searchKeys.iterator(); it.hasNext(); ) {
      Object key = it.next();
      if(key instanceof MessageBoxKey &&
        ((MessageBoxKey)key).getNamespace().equals(ns)) {
        keys.add(key);
      }
    }
    return keys;
  }
}
