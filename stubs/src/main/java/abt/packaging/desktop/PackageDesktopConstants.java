// Replacement for the maker's packaging library (stubs/, see README.md): constants of a desktop package.
package abt.packaging.desktop;

public class PackageDesktopConstants {
	public enum ApplicationType {
		BOTH
	}
}
