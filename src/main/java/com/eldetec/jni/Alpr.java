package com.eldetec.jni;

import com.eldetec.jni.json.JSONException;

/**
 * JNI binding to the plate-recognition engine.
 *
 */
public class Alpr {

  static {
    // Loads the engine from java.library.path before any native call.
    System.loadLibrary("alprjni");
  }

  private native void initialize(String country, String configFile, String runtimeDir);
  private native void dispose();
  private native void nativeSetTopN(int topN);
  private native void nativeSetDefaultRegion(String region);
  private native String nativeRecognize(byte[] imageBytes);

  /**
   * Starts the engine for a country's plates.
   * @param country Country code, such as us
   * @param configFile Engine config file
   * @param runtimeDir runtime_data dir
   */
  public Alpr(String country, String configFile, String runtimeDir) {
    initialize(country, configFile, runtimeDir);
  }

  /**
   * @param topN Most candidates kept for each plate
   */
  public void setTopN(int topN) {
    nativeSetTopN(topN);
  }

  /**
   * @param region Region whose templates candidates are matched against
   */
  public void setDefaultRegion(String region) {
    nativeSetDefaultRegion(region);
  }

  /**
   * Finds the plates in an encoded image.
   * @param imageBytes Image file contents
   * @return Plates found
   */
  public AlprResults recognize(byte[] imageBytes) throws AlprException {
    // The engine's JSON answer is parsed here, so a malformed answer reaches callers as
    // AlprException.
    return parse(nativeRecognize(imageBytes));
  }

  /**
   * Static, so the JSON conversion can be run from a plain string. Every JSONException from
   * parsing becomes AlprException, and callers catch only that type.
   */
  static AlprResults parse(String json) throws AlprException {
    try {
      return new AlprResults(json);
    } catch (JSONException e) {
      // Only the parser's message is carried over into the AlprException.
      throw new AlprException(e.getMessage());
    }
  }

  /**
   * Frees the engine.
   */
  public void unload() {
    dispose();
  }
}
