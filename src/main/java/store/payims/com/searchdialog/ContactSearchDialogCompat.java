/*
 * Fits the generic search dialog to ContactModel items. getTitle gives the text that each row
 * shows and that the query is matched against; everything else is inherited from
 * BaseSearchDialogCompat.
 */
package store.payims.com.searchdialog;

import android.content.Context;
import android.widget.Filter;

import java.util.ArrayList;

import store.payims.com.searchdialog.adapters.ContactModel;
import store.payims.com.searchdialog.core.BaseSearchDialogCompat;
import store.payims.com.searchdialog.core.SearchResultListener;

/**
 * Search dialog over ContactModel items, listed and searched by their title.
 */
public class ContactSearchDialogCompat<T extends ContactModel> extends BaseSearchDialogCompat<T> {

    public ContactSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                     ArrayList<T> items, SearchResultListener<T> listener) {
        super(context, title, searchHint, filter, items, listener);
    }

    @Override
    protected String getItemTitle(T item) {
        // A null title shows as an empty row and matches only an empty query.
        return item.getTitle();
    }
}
