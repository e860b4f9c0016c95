// Replacement for the maker's common library (stubs/, see README.md): the settings object, stored as XML in the data folder.
package arcommon.persistens;

import arcommon.ApplicationUtil;
import arcommon.xml.XmlDeserializerMapper;
import arcommon.xml.XmlUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The XML holds an element per public field of the settings class given to
 * ApplicationUtil.initGuiApplication.
 */
public class SettingsUtil {
	private static Object settings;

	private static File file() {
		return new File(ApplicationUtil.USER_DATA_PATH + ApplicationUtil.applicationName + " settings.xml");
	}

	/**
	 * Read from the file on the first call, or made new when there is no file; later calls give
	 * the same object. Stored names are renamed through XmlDeserializerMapper, and unknown ones
	 * are skipped.
	 */
	public static synchronized Object load() {
		if (settings != null) {
			return settings;
		}
		Class<?> type = ApplicationUtil.settingsClass;
		try {
			Object loaded = type.getConstructor().newInstance();
			if (file().exists()) {
				Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file())
					.getDocumentElement().getFirstChild();
				for (; node != null; node = node.getNextSibling()) {
					if (!(node instanceof Element)) {
						continue;
					}
					Field field;
					try {
						field = type.getField(XmlDeserializerMapper.getFieldName(type, node.getNodeName()));
					} catch (NoSuchFieldException e) {
						continue;
					}
					String value = node.getTextContent();
					if (field.getType() == int.class) {
						field.setInt(loaded, Integer.parseInt(value));
					} else if (field.getType() == boolean.class) {
						field.setBoolean(loaded, Boolean.parseBoolean(value));
					} else {
						field.set(loaded, value);
					}
				}
			}
			settings = loaded;
			return settings;
		} catch (Exception e) {
			throw new RuntimeException("Cannot load the settings from " + file(), e);
		}
	}

	/**
	 * Writes the XML to a temp file beside the settings file and moves it over that file, only
	 * when it differs from what is stored.
	 */
	public static synchronized void saveUsingTempFileIfChanged() {
		Object settings = load();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n");
		try {
			for (Field field : settings.getClass().getFields()) {
				Object value = field.get(settings);
				if (value != null && !Modifier.isStatic(field.getModifiers())) {
					xml.append("\t<" + field.getName() + ">" + XmlUtil.encodeXmlString(value.toString()) + "</"
						+ field.getName() + ">\n");
				}
			}
			byte[] bytes = xml.append("</settings>\n").toString().getBytes(StandardCharsets.UTF_8);
			Path path = file().toPath();
			if (Files.exists(path) && Arrays.equals(Files.readAllBytes(path), bytes)) {
				return;
			}
			Path tempPath = path.resolveSibling(path.getFileName() + ".tmp");
			Files.write(tempPath, bytes);
			Files.move(tempPath, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (Exception e) {
			throw new RuntimeException("Cannot save the settings to " + file(), e);
		}
	}
}
