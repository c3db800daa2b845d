/*
 * Checks that a truncated JSON answer from the engine comes out as AlprException.
 */
package com.eldetec.jni;

import org.junit.Test;

public class AlprTest {

  @Test(expected = AlprException.class)
  public void unparseableAnswerIsAlprException() throws Exception {
    Alpr.parse("{\"imgWidth\":420");
  }
}
