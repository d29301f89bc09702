/*
 * Keeps the full list in items and the filtered subset in shown, which backs the RecyclerView
 * adapter. Every edit of the search box rebuilds shown with a case-insensitive substring match on
 * getItemTitle, then redraws the list. A tap maps the row back to its item and reports that item's
 * index in the full list, not its row number.
 */
package store.payims.com.searchdialog.core;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import store.payims.com.R;

/**
 * Dialog with a title, a search box and the list of items whose title contains the typed text.
 * Tapping an item reports it to the SearchResultListener. Subclasses say what an item's title is.
 */
public abstract class BaseSearchDialogCompat<T> extends AppCompatDialog {

    private final String title;
    private final String searchHint;
    private final ArrayList<T> items;
    /**
     * Filled with every item in the constructor so the whole list is visible before anything is
     * typed.
     */
    private final ArrayList<T> shown = new ArrayList<T>();
    private final SearchResultListener<T> listener;
    private final ItemsAdapter adapter = new ItemsAdapter();

    protected BaseSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                     ArrayList<T> items, SearchResultListener<T> listener) {
        super(context);
        this.title = title;
        this.searchHint = searchHint;
        // A null list becomes empty, so the loops and indexOf never meet null. A non-null list is
        // used as given, without a copy.
        this.items = items == null ? new ArrayList<T>() : items;
        this.listener = listener;
        shown.addAll(this.items);
    }

    protected abstract String getItemTitle(T item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this precedes
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_dialog_compat);
        if (getWindow() != null) {
            // Full screen width, height only as tall as the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(title);
        EditText txtSearch = findViewById(R.id.txt_search);
        txtSearch.setHint(searchHint);
        RecyclerView rvItems = findViewById(R.id.rv_items);
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        rvItems.setAdapter(adapter);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged gives the whole current text, so every keystroke filters again
                // from the full list.
                showMatching(s.toString());
            }
        });
    }

    private void showMatching(String query) {
        // Trimmed and lower-cased in the default locale: "  SBI " becomes "sbi" and matches "Sbi
        // Card".
        String needle = query.trim().toLowerCase(Locale.getDefault());
        shown.clear();
        for (T item : items) {
            String itemTitle = getItemTitle(item);
            // An empty or all-blank query keeps every item, including those with a null title.
            if (needle.length() == 0
                    || (itemTitle != null && itemTitle.toLowerCase(Locale.getDefault()).contains(needle))) {
                shown.add(item);
            }
        }
        // The whole subset is rebuilt, so the adapter is told everything changed rather than given
        // single-row updates.
        adapter.notifyDataSetChanged();
    }

    private class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView text;

            Holder(View view) {
                super(view);
                // simple_list_item_1 consists of one TextView with the id text1.
                text = view.findViewById(android.R.id.text1);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            final Holder holder = new Holder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, because rows are reused after filtering.
                    // NO_POSITION means the row is being removed or laid out and is ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        T item = shown.get(position);
                        // Row position is mapped to the full list by indexOf. With items [A, B, C]
                        // and a query matching only C, row 0 reports 2. indexOf uses equals, so
                        // for duplicates the first index is reported.
                        listener.onSelected(BaseSearchDialogCompat.this, item, items.indexOf(item));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.text.setText(getItemTitle(shown.get(position)));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
