package store.payims.com.searchdialog.adapters;

/**
 * One entry of a ContactSearchDialogCompat: an id and the title that is listed and searched.
 * The four further strings are not used by the dialog.
 */
public class ContactModel {

    private String opId;
    private String title;

    public ContactModel(String opId, String title, String detail1, String detail2, String detail3, String detail4) {
        this.opId = opId;
        this.title = title;
    }

    public String getOpId() {
        return opId;
    }

    public String getTitle() {
        return title;
    }
}
