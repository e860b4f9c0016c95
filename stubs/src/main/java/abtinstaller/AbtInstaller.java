// Replacement for the maker's installer (stubs/, see README.md): installs the application from its zip resource and starts it.
package abtinstaller;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

public class AbtInstaller {

	/**
	 * Extracts the zip resource into the folder args[0], else into a folder named moduleName under
	 * user.home, then starts the installed jar from that folder when launchAfterInstall is set. A
	 * missing resource or a folder that cannot be written is reported.
	 */
	public AbtInstaller(String[] args, InstallationData installationData) {
		System.out.println(installationData.compiledBy);
		File folder = args.length > 0 ? new File(args[0])
			: new File(System.getProperty("user.home"), installationData.moduleName);
		try (InputStream resource = AbtInstaller.class.getResourceAsStream(installationData.resourceName)) {
			if (resource == null) {
				throw new IOException("The installer holds no " + installationData.resourceName);
			}
			ZipInputStream zipInputStream = new ZipInputStream(resource);
			for (ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry()) {
				File file = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					Files.createDirectories(file.toPath());
				} else {
					Files.createDirectories(file.getParentFile().toPath());
					Files.copy(zipInputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			System.out.println(installationData.moduleName + " " + installationData.version + " installed in " + folder);
			if (installationData.launchAfterInstall) {
				File jar = new File(folder, installationData.mainJarFileNameWithPathPrefix + installationData.version + ".jar");
				new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
					"-jar", jar.getAbsolutePath()).directory(folder).inheritIO().start();
			}
		} catch (IOException e) {
			String message = "Installation into " + folder + " failed: " + e;
			System.err.println(message);
			if (!GraphicsEnvironment.isHeadless()) {
				JOptionPane.showMessageDialog(null, message, "Installation failed", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
