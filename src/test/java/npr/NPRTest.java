/*
 * Runs NPR end to end on plate images drawn with OpenCV and checks the text it appends to a shared
 * output file. Each test writes images, calls run, and passes the new text to assertEntries, which
 * counts entries of one kind and looks for each image path and reading.
 */
package npr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class NPRTest {

	static final Path OUT = Paths.get("/app/npr/output/output.txt");

	static {
		System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Draws black text on a white 420x120 colour image and saves it in the format of f's
	 * extension; assertEntries expects that size.
	 */
	static File plate(File f, String text) {
		Mat m = new Mat(120, 420, CvType.CV_8UC3, new Scalar(255, 255, 255));
		Imgproc.putText(m, text, new Point(15, 80), Imgproc.FONT_HERSHEY_DUPLEX, 2.2, new Scalar(0, 0, 0), 5);
		Imgcodecs.imwrite(f.getPath(), m);
		return f;
	}

	// runs NPR as the start does and returns what output.txt gained
	static String run(String car, String input) throws Exception {
		Files.createDirectories(Paths.get("/app/npr/videoStills"));
		Files.createDirectories(OUT.getParent());
		// The length is 0 when the file does not exist yet; returning only the text after it
		// leaves out entries from earlier runs.
		long before = OUT.toFile().length();
		NPR.main(new String[] {"us", "none", "stubs/runtime_data", car, input, "7XK4821"});
		return new String(Files.readAllBytes(OUT)).substring((int) before);
	}

	static void assertEntries(String out, String kind, String... plates) {
		// Values alternate path and reading, so four values expect two entries; splitting on the
		// marker gives one more piece than it has occurrences.
		assertEquals(plates.length / 2, out.split("Processing " + kind).length - 1);
		for (int i = 0; i < plates.length; i += 2) {
			assertTrue(out, out.contains("Image: " + plates[i] + " \nImage Size: 420x120"));
			assertTrue(out, out.contains("  - " + plates[i + 1] + " "));
		}
	}

	@Test
	public void folderReportsTemplateAndCheckedPlatesAndSkipsSubfolders() throws Exception {
		File dir = tmp.newFolder();
		// The image in the nested folder must not be reported, as only two entries are expected.
		plate(new File(tmp.newFolder(dir.getName(), "sub"), "c.png"), "ABC1234");
		File a = plate(new File(dir, "a.png"), "7XK4821"), b = plate(new File(dir, "b.png"), "ABC1234");
		assertEntries(run(dir.getPath(), "1"), "Still", a.getPath(), "7XK4821", b.getPath(), "ABC1234");
	}

	@Test
	public void singleImage() throws Exception {
		File a = plate(tmp.newFile("a.jpg"), "ABC1234");
		assertEntries(run(a.getPath(), "1"), "Still", a.getPath(), "ABC1234");
		// a missing image still frees the engine: Tesseract reports a leak at exit otherwise
		Process p = new ProcessBuilder("./npr", "us", "none", "stubs/runtime_data", "/no.jpg", "1", "na")
				.redirectErrorStream(true).start();
		// Reading the output to its end before waitFor keeps the child from blocking on a full
		// pipe.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(out, p.waitFor() == 1 && out.contains("NoSuchFile") && !out.contains("LEAK"));
	}

	@Test
	public void webcamFrames() throws Exception {
		// frames already in the camera folder are set aside for the test
		File cam = new File("/app/npr/camera"), aside = new File("/app/npr/camera.aside");
		cam.renameTo(aside);
		cam.mkdirs();
		// The names sort so that test1 is read first, matching img1.jpg below.
		File a = plate(new File(cam, "npr-test1.png"), "7XK4821"), b = plate(new File(cam, "npr-test2.png"), "ABC1234");
		try {
			assertEntries(run("unused", "0"), "Live", "/app/npr/videoStills/img1.jpg", "7XK4821",
					"/app/npr/videoStills/img2.jpg", "ABC1234");
		} finally {
			a.delete();
			b.delete();
			// Deleting the frames first leaves the folder empty so it can be removed, and only
			// then can the old folder be renamed back.
			cam.delete();
			aside.renameTo(cam);
		}
	}
}
