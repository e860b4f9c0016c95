// Replacement for the maker's common library (stubs/, see README.md): Java serialization to and from files.
package arcommon.persistens;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableUtil {

	public static Object loadObjectFromFile(String fileName) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileName))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new RuntimeException("Cannot load " + fileName, e);
		}
	}

	public static void saveObjectToFile(String fileName, Object object) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName))) {
			out.writeObject(object);
		} catch (IOException e) {
			throw new RuntimeException("Cannot save " + fileName, e);
		}
	}
}
