/*
 * Fills in an installation description for a zipped application bundled as a resource, then starts
 * the installer on the Swing thread with the command-line arguments.
 */
import abt.packaging.desktop.PackageDesktopConstants;

import abtinstaller.AbtInstaller;
import abtinstaller.InstallationData;

import javax.swing.SwingUtilities;

public class InstallationMain {

    public static void main (final String[] args) {
        
        final InstallationData installationData = new InstallationData ();
        installationData.type = InstallationData.Type.RESOURCE;
        installationData.moduleName = "Clip Catch";
        // The same version string appears in resourceName, so both must change together.
        installationData.version = "2.0.9";
        installationData.applicationType = PackageDesktopConstants.ApplicationType.BOTH;
        installationData.resourceName = "/Clip Catch-2.0.9.zip";
        // Only a path prefix ending in a hyphen, not a full jar file name.
        installationData.mainJarFileNameWithPathPrefix = "Jars/clip-catch-";
        installationData.launchAfterInstall = true;
            
        installationData.compiledBy = "Compiled by ABT version 1.0.20 (Build: 843), AR Common version: 1.1.8 (Build: 1532)";

        // Construction is queued on the event dispatch thread, and main returns right after
        // queuing it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The anonymous Runnable can capture args and installationData only because both
                // are final.
                new AbtInstaller(args, installationData);
            }
        });
        
    }

}
