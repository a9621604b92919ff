/*
 * Static helpers that read, overwrite, append to and delete files in the app's private file area
 * through a Context. Game uses them to keep database.txt and level.txt.
 */
package com.drabelia.dockey;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Filemanager {

	/**
	 * Reads the file line by line and adds "\n" after each line, so the text "a\nb" comes back as
	 * "a\nb\n". Any IOException, including a missing file, makes it return an empty string.
	 */
	public static String readText(String fileName, Context context) {
		
		try {
			StringBuffer outStringBuf = new StringBuffer();

			FileInputStream fIn = context.openFileInput(fileName);

			InputStreamReader isr = new InputStreamReader(fIn);
			BufferedReader inBuff = new BufferedReader(isr);
			String inputLine = "";
			while ((inputLine = inBuff.readLine()) != null) {
				outStringBuf.append(inputLine);
				outStringBuf.append("\n");
			}
			inBuff.close();
			return outStringBuf.toString();
		} catch (IOException e) {
			 
		}
		return "";
	}
	/*
	 * append to a existing file the string
	 */
	public static boolean appendFileValue(String fileName, String value,
			Context context) {
		return writeToFile(fileName, value, context, Context.MODE_APPEND);
	}

	/*
	 * set a new value to the file
	 */

	public static boolean setFileValue(String fileName, String value,
			Context context) {
		// The mode has no MODE_APPEND flag, so openFileOutput replaces the whole file with value.
		return writeToFile(fileName, value, context, Context.MODE_WORLD_READABLE);
	}

	/*
	 * general method to write to files
	 */

	public static boolean writeToFile(String fileName, String value,
			Context context, int writeOrAppendMode) {
		
		// Only the world-readable, world-writeable and append modes get through. Any other mode,
		// such as MODE_PRIVATE, returns false before the file is opened.
		if (writeOrAppendMode != Context.MODE_WORLD_READABLE
				&& writeOrAppendMode != Context.MODE_WORLD_WRITEABLE
				&& writeOrAppendMode != Context.MODE_APPEND)
			return false;

		try {
			FileOutputStream fOut = context.openFileOutput(fileName,
					writeOrAppendMode);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);
			osw.write(value);
			osw.flush();
			osw.close();
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	/*
	 * delete file
	 */

	public static void deleteFile(String fileName, Context context) {
		context.deleteFile(fileName);
	}
}
