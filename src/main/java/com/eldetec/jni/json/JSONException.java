package com.eldetec.jni.json;

/**
 * Used in any case where JSON cannot be parsed correctly.
 *
 */
public class JSONException extends Exception {

  /**
   * JSONException ctor
   * @param message Exception message
   */
  public JSONException(String message) {
    // Keeps the message available through getMessage for the caller.
    super(message);
  }
}
