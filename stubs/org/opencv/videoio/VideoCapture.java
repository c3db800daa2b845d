// Stand-in for OpenCV's camera, org.opencv.videoio.VideoCapture: camera 0 is the folder
// /app/npr/camera, whose image files are read one a frame, in name order.
package org.opencv.videoio;

import java.io.File;
import java.util.Arrays;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class VideoCapture {

  private File[] frames = {};
  private int next;

  public boolean open(int index) {
    File[] f = index == 0 ? new File("/app/npr/camera").listFiles(File::isFile) : null;
    frames = f == null ? new File[0] : f;
    Arrays.sort(frames);
    next = 0;
    return frames.length > 0;
  }

  public boolean read(Mat image) {
    while (next < frames.length) {
      Imgcodecs.imread(frames[next++].getPath()).copyTo(image);
      if (!image.empty()) {
        return true;
      }
    }
    // Unlike a real camera, frames run out here.
    return false;
  }

  public void release() {
    frames = new File[0];
  }
}
