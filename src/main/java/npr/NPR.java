package npr;

import com.eldetec.jni.Alpr;
import com.eldetec.jni.AlprException;
import com.eldetec.jni.AlprPlate;
import com.eldetec.jni.AlprPlateResult;
import com.eldetec.jni.AlprResults;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.videoio.VideoCapture;

/**
 * Reads plates from a webcam or from image files and reports candidates that match a template or
 * the plate given on the command line.
 */
public class NPR {

	// load Open CV library
	static {
		// This runs once when the class loads, before main, so OpenCV types like Mat and
		// VideoCapture can be used.
		System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
	}


	/**
	 * Every candidate plate is compared against this value, which is set from the sixth argument.
	 */
	private static String npCheck = "";//ident number plate

	//main method
	public static void main(String[] args) throws Exception {

		//instantaiate variablesr
		String country = "";
		String configfile ="";
		String runtimeDataDir ="";
		String car ="";
		int input =0;
		
		// Exactly six arguments are needed, otherwise the program exits with status 1. The fifth
		// must parse as an int, or parseInt throws.
		if(args.length == 6){
			country = args[0];
			configfile = args[1];
			runtimeDataDir = args[2];
			car = args[3];
			input = Integer.parseInt(args[4]);
			npCheck = args[5]; // take in a numberplate to check
		}else{
			System.err.println("Program requires 6 arguments: Country, Config File, runtime_data dir, license plate image, input time - webcam(0) or still images (1) and a number plate to check (If not wanted, enter na)");
			System.exit(1);
		}
				
		//run main
		runNPR(country, configfile, runtimeDataDir, car, input);

	}

	/*
	 * Calls method to process images
	 */
	public static void runNPR(String country, String configfile,
			String runtimeDataDir, String car, int input) throws IOException, AlprException{

		Alpr alpr = new Alpr(country, configfile, runtimeDataDir);
		
		//alpr settings
		alpr.setTopN(5);
		alpr.setDefaultRegion("md");


		//check if wanstreaming images
		// Zero selects the webcam; any other value reads files from the given path.
		if(input ==0){

			VideoCapture camera = new VideoCapture();
			camera.open(0);
			Mat image = new Mat();
			int count =0;
			boolean scan = true;

			// The loop ends only when no frame can be read. Frames are numbered from one, so the
			// third frame becomes img3.jpg, and a later run overwrites it.
			try{
				while(scan && camera.read(image)){ //webcam active, take a picture

					// usable image - convets to jpg
					count++;
					String imgName = "img"+count;
					//create appropiate path
					String imgfile = "/app/npr/videoStills/"+ imgName +".jpg";
					// The frame is saved to disk first because doNPR reads its bytes from a path. The
					// existence check skips frames that were not written.
					Imgcodecs.imwrite(imgfile, image);

					Path path = Paths.get(imgfile);
					File file = path.toFile();
					boolean exists = file.exists();

					// if it exists process it
					if (exists) {
						doNPR(path, alpr, input);
					}	
				}
			}finally{
				// Unloads alpr and releases the underlying camera
				alpr.unload();
				// The camera is released after the loop so the device is freed once reading stops.
				camera.release();
			}

		}else{
			//get the path to the image

			Path path = Paths.get(car);
			File file = path.toFile();

			// can handle arguments with multiple files
			boolean exists = file.exists();
			boolean isDirectory = file.isDirectory();

			// For a directory, each regular file is processed and subdirectories are skipped. Any
			// other path goes straight to doNPR, so a missing file makes readAllBytes throw.
			try{
				if(exists && isDirectory){
					File[] files = file.listFiles();

					for(File f :files){

						if(f.isFile()){
							path = Paths.get(f.getPath());

							doNPR( path, alpr, input);
						}
					}
				}else{
					doNPR( path, alpr, input);
				}
			}finally{
				// Unloads alpr
				alpr.unload();
			}
		}

	}

	/*
	 * Method for each image
	 */
	public static void doNPR(Path path, Alpr alpr, int input) throws IOException, AlprException{

		//convert image to a byte array
		byte[] imagedata = Files.readAllBytes(path);

		// run recogise recogises characters and find all best number plates based on templates
		AlprResults results = alpr.recognize(imagedata);

		boolean isMatch = false;

		//loop through plates to find matches (paramter input is for write to file)
		for (AlprPlateResult result : results.getPlates()) {

			// Each top-N candidate is checked on its own, so one plate can produce several match
			// reports.
			for (AlprPlate plate : result.getTopNPlates()) {
				if (plate.isMatchesTemplate()) { // template succesful
					System.out.print("  * ");
					isMatch= true;
					foundMatch(isMatch, path, results, plate, input); // print all relevant details
				}else if(plate.getCharacters().contentEquals(npCheck)){
					isMatch = true;
					foundMatch(isMatch, path, results, plate, input); 
				}
			}
		}

	}

	/*
	 * Prints relevant information to the terminal
	 */
	public static void foundMatch( boolean isMatch, Path path,
			AlprResults results, AlprPlate plate, int input)throws IOException{
		if(isMatch){
			System.out.println("---MATCH FOUND ---");
			System.out.println("Image: " + path.toString() + " \nImage Size: " + results.getImgWidth() + "x"	+ results.getImgHeight());
			System.out.println("Found " + results.getPlates().size() + " results");

			System.out.format("  %-15s%-8s\n", "Plate Number", "Confidence");
			System.out.print("  - ");
			System.out.format("%-15s%-8f\n", plate.getCharacters(),plate.getOverallConfidence());
			writeToFile(path, results, plate, input);
		}
	}

	/*
	 * @params input - 0 webcam, 1 still images
	 * writes to file
	 */
	public static void writeToFile(Path path, AlprResults results, AlprPlate plate, int input) throws IOException{
		// The timestamp records when the match is written, not when the image was taken.
		Date dateTime = new Date();
		SimpleDateFormat sdf = 
				new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String currdateTime = sdf.format(dateTime);

		//open file with an append so that it does not overwrite previous files
		BufferedWriter out = new BufferedWriter(new FileWriter("/app/npr/output/output.txt", true));

		//write the match details depending on the input type
		out.write("---MATCH FOUND ---\n");
		if(input ==0){
			out.write("--Processing Live Image... \n");
		}else{
			out.write("--Processing Still Image... \n");
		}
		
		out.write("Image: " + path.toString() + " \nImage Size: "+ results.getImgWidth() + "x"+ results.getImgHeight());
		out.write("\nFound " + results.getPlates().size() + " results");

		// The newline inside the header text puts Plate Number on its own line after the results
		// count.
		out.write(String.format("  %-15s%-8s\n", "\nPlate Number", "Confidence"));
		out.write("  - ");
		out.write(String.format("%-15s%-8f\n", plate.getCharacters(),plate.getOverallConfidence()));
		out.write("At " + currdateTime + "\n");

		// Closing flushes the buffered text. Because the file was opened in append mode, earlier
		// matches are kept.
		out.close();

	}

}
