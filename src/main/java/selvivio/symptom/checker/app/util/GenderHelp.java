package selvivio.symptom.checker.app.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The gender help dialog's flags, shared by the body and head screens. dontShowFlag is set once
 * the user touches a body screen; dontShowAgainFlag when the help's "don't show again" box is
 * ticked, and writeFlagtoFile keeps it in flagFile (under java.io.tmpdir, which Android points at
 * the app's cache directory).
 */
public class GenderHelp {

	public static Boolean dontShowFlag = false;
	public static Boolean dontShowAgainFlag = false;
	public static File flagFile = new File(System.getProperty("java.io.tmpdir"), "genderHelpFlag");

	/**
	 * Overwrites flagFile with "true" or "false" and a newline. IO errors are only printed.
	 */
	public static Boolean writeFlagtoFile() {
		try {
			flagFile.createNewFile();
			BufferedWriter bw = new BufferedWriter(new FileWriter(flagFile));
			bw.write(Boolean.toString(dontShowAgainFlag));
			bw.newLine();
			bw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
}
