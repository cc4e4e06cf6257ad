// Stand-in for the unserved library yogesh.firzen.filelister (FileListerDialog): only the members the app calls.
package yogesh.firzen.filelister;

import java.io.File;

public interface OnFileSelectedListener {
    void onFileSelected(File file, String path);
}
