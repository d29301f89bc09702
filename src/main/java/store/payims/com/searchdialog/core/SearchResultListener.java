package store.payims.com.searchdialog.core;

/**
 * Told which item the user tapped in a search dialog. The dialog stays open until the listener
 * dismisses it.
 */
public interface SearchResultListener<T> {

    /**
     * position is the index of item in the list the dialog was given.
     */
    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
