/*
 * Keeps the clip history as one lazily created static list, loaded from a serialized file when
 * that file exists and otherwise started empty. save drops entries from the front to keep the last
 * 200, then writes the file.
 */
package zalvavia;

import arcommon.ApplicationUtil;
import arcommon.persistens.SerializableUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class ClipList extends ArrayList<Clip> implements Serializable {
	
	public static final int MAXIMUM_SIZE = 200;
	
	public static final String FILE_NAME = ApplicationUtil.USER_DATA_PATH + "Clip Catch.data"; 
	
	private static ClipList clipList;
	
	public static ClipList getClipList() {
		if (clipList==null) {
			if (new File(FILE_NAME).exists()) {
				System.out.print("Loading clips....");
				clipList = (ClipList) SerializableUtil.loadObjectFromFile(FILE_NAME);
				System.out.println("Done");
			} else {
				clipList = new ClipList();
			}
		}
		return clipList;
	}
	
	/**
	 * getClipList must run first, since save uses the static field directly.
	 */
	public static void save() {
		if (clipList.size()>MAXIMUM_SIZE) {
			// With 250 clips, indexes 0 to 49 are removed.
			clipList.removeRange(0, clipList.size() -MAXIMUM_SIZE);
		}
		System.out.print("Saving clips....");
		SerializableUtil.saveObjectToFile(FILE_NAME, clipList);
		System.out.println("Done");
	}

	private static final long serialVersionUID = 2445157165206282748L;
}
