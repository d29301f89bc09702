/*
 * Lets the user open receipt PDFs, either from a fixed folder listed on screen or from a document
 * chosen in the system picker. loadFiles fills pdfFiles and the shown names in the same order, so
 * a tapped position indexes the right file, which is turned into a content URI through
 * FileProvider before a viewer is asked to open it. A picked document already has a URI and goes
 * straight to openPdf.
 */
package store.payims.com;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PDFLoadActivity extends AppCompatActivity {
    /**
     * Request code that lets onActivityResult tell the picker's reply apart.
     */
    private static final int PICK_PDF = 1;
    ListView pdfView;
    List<File> pdfFiles = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfload);

        pdfView = (ListView) findViewById(R.id.pdfView);
        pdfView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The authority must match a provider declared for the app, or getUriForFile
                // throws.
                openPdf(FileProvider.getUriForFile(PDFLoadActivity.this, "store.payims.com.provider", pdfFiles.get(position)));
            }
        });

        Button pickFile = (Button) findViewById(R.id.pickFile);
        pickFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");
                try {
                    startActivityForResult(intent, PICK_PDF);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(PDFLoadActivity.this, "No file picker found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        loadFiles();
    }

    private void loadFiles() {
        File folder;
        // From Android 10 (Q) the folder is looked up under the public Downloads directory; before
        // that, at the root of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BigRRecept");
        } else {
            folder = new File(Environment.getExternalStorageDirectory().toString(), "BigRRecept");
        }
        // Cleared first so pdfFiles and the name list stay index-aligned.
        pdfFiles.clear();
        List<String> names = new ArrayList<String>();
        File[] files = folder.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, which ends as an
        // empty list and the toast below.
        if (files != null) {
            // Files are ordered by path, so names appear alphabetically; the .pdf check ignores
            // case, so "A.PDF" is kept.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().endsWith(".pdf")) {
                    pdfFiles.add(file);
                    names.add(file.getName());
                }
            }
        }
        if (names.isEmpty()) {
            Toast.makeText(this, "No receipts in BigRRecept folder", Toast.LENGTH_SHORT).show();
        }
        pdfView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    private void openPdf(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // Without this grant the viewer app could not read a content URI served by the
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No PDF viewer found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PDF && resultCode == RESULT_OK && data != null && data.getData() != null) {
            openPdf(data.getData());
        }
    }
}
