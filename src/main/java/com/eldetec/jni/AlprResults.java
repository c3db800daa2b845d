/*
 * Parses the engine's JSON answer for one image into its width, height and a list of plate
 * results, building each nested object in turn. Any org.json failure, including one thrown inside
 * a nested constructor, comes out as the package's own JSONException.
 */
package com.eldetec.jni;

import com.eldetec.jni.json.JSONException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The engine's answer for one image.
 *
 */
public class AlprResults {

  private int imgWidth;
  private int imgHeight;
  private final List<AlprPlateResult> plates = new ArrayList<>();

  AlprResults(String json) throws JSONException {
    try {
      JSONObject o = new JSONObject(json);
      imgWidth = o.getInt("imgWidth");
      imgHeight = o.getInt("imgHeight");
      JSONArray a = o.getJSONArray("plates");
      for (int i = 0; i < a.length(); i++) {
        plates.add(new AlprPlateResult(a.getJSONObject(i)));
      }
    } catch (org.json.JSONException e) {
      // Only the message is carried over to the new exception.
      throw new JSONException(e.getMessage());
    }
  }

  public int getImgWidth() {
    return imgWidth;
  }

  public int getImgHeight() {
    return imgHeight;
  }

  public List<AlprPlateResult> getPlates() {
    return plates;
  }
}
