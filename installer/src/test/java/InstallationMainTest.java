/*
 * Installs the bundled application into a fresh temporary folder under target, then looks among
 * this JVM's child processes for the one whose command line names the installed jar. It checks the
 * extracted files, the child's working directory and that the child survives its start, and it
 * stops the child at the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class InstallationMainTest {

	@Test
	public void installsTheBundledZipAndStartsTheAppFromTheFolder() throws Exception {
		// The real path is needed because the /proc link read below gives the resolved folder, not
		// any symbolic link in its path.
		Path folder = Files.createTempDirectory(Path.of("target"), "install").toRealPath();
		InstallationMain.main(new String[] { folder.toString() });
		ProcessHandle app = null;
		// The installer starts the app without waiting for it, so the test polls at most 100
		// times, 100 ms apart, for about 10 seconds in all.
		for (int i = 0; i < 100 && app == null; i++) {
			Thread.sleep(100);
			app = ProcessHandle.current().children()
				.filter(child -> child.info().commandLine().orElse("").contains("clip-catch-2.0.9.jar")).findFirst()
				.orElse(null);
		}
		assertNotNull("the app was not started", app);
		try {
			assertTrue(new File(folder.toFile(), "Jars/clip-catch-2.0.9.jar").isFile());
			assertTrue(new File(folder.toFile(), "Images/Clip Catch.gif").isFile());
			// Reading /proc/<pid>/cwd works only on Linux.
			assertEquals(folder, Files.readSymbolicLink(Path.of("/proc/" + app.pid() + "/cwd")));
			Thread.sleep(2000);
			assertTrue("the app ended at its start", app.isAlive());
		} finally {
			// Runs only once the app was found, so the started app does not outlive the test, even
			// when an assertion fails.
			app.destroy();
		}
	}
}
