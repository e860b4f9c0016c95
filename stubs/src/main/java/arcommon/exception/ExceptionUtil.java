// Replacement for the maker's common library (stubs/, see README.md): reports an exception.
package arcommon.exception;

import arcommon.ApplicationUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class ExceptionUtil {
	/**
	 * Prints the stack trace, appends it to error.log in the data folder and shows the message.
	 */
	public static void printLogAndShowException(Exception exception) {
		exception.printStackTrace();
		try (PrintWriter log = new PrintWriter(new FileWriter(ApplicationUtil.USER_DATA_PATH + "error.log", true))) {
			exception.printStackTrace(log);
		} catch (IOException e) {
			e.printStackTrace();
		}
		JOptionPane.showMessageDialog(null, exception.toString(), "Error", JOptionPane.ERROR_MESSAGE);
	}
}
