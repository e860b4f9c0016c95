// Replacement for the maker's installer (stubs/, see README.md): what to install and how.
package abtinstaller;

import abt.packaging.desktop.PackageDesktopConstants;

public class InstallationData {
	public enum Type {
		/**
		 * The application comes as a zip resource on the installer's classpath.
		 */
		RESOURCE
	}

	public Type type;
	public String moduleName;
	public String version;
	public PackageDesktopConstants.ApplicationType applicationType;
	public String resourceName;
	public String mainJarFileNameWithPathPrefix;
	public boolean launchAfterInstall;
	public String compiledBy;
}
