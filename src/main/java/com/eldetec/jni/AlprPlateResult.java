/*
 * Turns one plate's JSON object into its candidate readings, one AlprPlate per topNPlates entry,
 * kept in array order.
 */
package com.eldetec.jni;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One plate found in an image, with its candidate readings.
 *
 */
public class AlprPlateResult {

  private final List<AlprPlate> topNPlates = new ArrayList<>();

  AlprPlateResult(JSONObject o) {
    JSONArray a = o.getJSONArray("topNPlates");
    for (int i = 0; i < a.length(); i++) {
      topNPlates.add(new AlprPlate(a.getJSONObject(i)));
    }
  }

  /**
   * Returns the list itself, so changes made by a caller show here.
   */
  public List<AlprPlate> getTopNPlates() {
    return topNPlates;
  }
}
