/*
 * Lists the file names in the messenger's hidden status folder on external storage. Tapping a row
 * copies that file into a StatusSaver folder at the storage root. The folder is read once, in
 * onCreate, so files added later only appear when the screen is created again. The adapter and the
 * copy routine share the two directory File objects and the names array captured in onCreate.
 */
package com.cyleza.coinwin.Activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleza.coinwin.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Lists the statuses the messenger keeps (WhatsApp/Media/.Statuses); a tap saves a copy in StatusSaver/.
public class StatusSaver extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_saver);
        final File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        final File saved = new File(Environment.getExternalStorageDirectory(), "StatusSaver");
        // list() returns null when the folder is missing or unreadable. An empty array then gives
        // an empty list instead of a crash.
        final String[] names = statuses.list() == null ? new String[0] : statuses.list();
        RecyclerView list = findViewById(R.id.statusList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // A built-in row with a single line of text. The holder is an anonymous subclass
                // because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ((TextView) holder.itemView).setText(names[position]);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Source and target use the same file name, so saving the same status
                        // again overwrites the earlier copy.
                        save(new File(statuses, names[position]), new File(saved, names[position]));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return names.length;
            }
        });
    }

    private void save(File from, File to) {
        try {
            // Creates the StatusSaver folder on the first save. Its result is ignored, so a
            // failure to create it shows up as an IOException when the output stream opens.
            to.getParentFile().mkdirs();
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8192-byte chunks until read returns -1 at end of file. For example, a
            // 20000-byte file takes reads of 8192, 8192 and 3616 bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            // The toast names the destination folder, not the file.
            Toast.makeText(this, "Saved to " + to.getParent(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // Any read or write failure shows the generic error string, including a status that
            // was removed after the list was read.
            Toast.makeText(this, getString(R.string.wrong), Toast.LENGTH_SHORT).show();
        }
    }
}
