// Stand-in for the unserved library yogesh.firzen.filelister (FileListerDialog): only the members the app calls.
// A dialog listing the folders of the current folder (first row ".." goes up); tapping a folder goes
// into it, and "Select" hands the current folder to the listener.
package yogesh.firzen.filelister;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileListerDialog {
    public enum FILE_FILTER {ALL_FILES, DIRECTORY_ONLY}

    private final Context context;
    private String title;
    private File dir;
    private FILE_FILTER filter = FILE_FILTER.ALL_FILES;
    private OnFileSelectedListener listener;
    private ArrayAdapter<String> adapter;
    private AlertDialog dialog;

    private FileListerDialog(Context context) {
        this.context = context;
    }

    public static FileListerDialog createFileListerDialog(Context context) {
        return new FileListerDialog(context);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDefaultDir(File dir) {
        this.dir = dir;
    }

    public void setFileFilter(FILE_FILTER filter) {
        this.filter = filter;
    }

    public void setOnFileSelectedListener(OnFileSelectedListener listener) {
        this.listener = listener;
    }

    private void list() {
        adapter.clear();
        adapter.add("..");
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory() || filter == FILE_FILTER.ALL_FILES) {
                    adapter.add(f.getName());
                }
            }
        }
        if (dialog != null) {
            dialog.setMessage(dir.getAbsolutePath());
        }
    }

    public void show() {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File next = position == 0 ? dir.getParentFile() : new File(dir, adapter.getItem(position));
                if (next != null && next.isDirectory()) {
                    dir = next;
                    list();
                } else if (next != null && listener != null) {
                    dialog.dismiss();
                    listener.onFileSelected(next, next.getAbsolutePath());
                }
            }
        });
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(dir.getAbsolutePath()).setView(listView)
                .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onFileSelected(dir, dir.getAbsolutePath());
                        }
                    }
                })
                .setNegativeButton("Cancel", null).create();
        list();
        dialog.show();
    }
}
