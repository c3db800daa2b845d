package com.eldetec.jni;

/**
 * Used in any case where an exception occurs dealing with Alpr Results
 *
 */
public class AlprException extends Exception {

  /**
   * Used when an exception occurs in the Alpr application with Alpr detections.
   * @param message Exception message
   */
  public AlprException(String message) {
    // Passes the message to Exception so callers can read it through getMessage.
    super(message);
  }

}
