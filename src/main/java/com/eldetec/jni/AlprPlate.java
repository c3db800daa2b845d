/*
 * Holds one candidate reading of a plate, copied once from a JSON object's characters,
 * overallConfidence and matchesTemplate fields; the getters return those fixed values.
 */
package com.eldetec.jni;

import org.json.JSONObject;

/**
 * One candidate reading of a plate.
 *
 */
public class AlprPlate {

  private final String characters;
  private final float overallConfidence;
  private final boolean matchesTemplate;

  /**
   * A missing key or a value of the wrong type makes org.json throw here.
   */
  AlprPlate(JSONObject o) {
    characters = o.getString("characters");
    overallConfidence = o.getFloat("overallConfidence");
    matchesTemplate = o.getBoolean("matchesTemplate");
  }

  public String getCharacters() {
    return characters;
  }

  public float getOverallConfidence() {
    return overallConfidence;
  }

  public boolean isMatchesTemplate() {
    return matchesTemplate;
  }
}
