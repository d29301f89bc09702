/*
 * Robolectric tests that drive MainActivity from the home grid through an operator grid to the
 * recharge form, then check what each screen shows and how it answers. Every test starts from
 * home() and reaches the form in the same order: tap a category, tap an operator, then wait until
 * the form's field rows exist. The helpers tap, form, field and link find and click things inside
 * the fragment in R.id.frame_container and the rows of R.id.additional_info. submit fills the
 * number and amount, taps proceed, then confirms, and so leads to the response dialog. The nested
 * Contacts provider answers the contact lookups made in the contact-picking test.
 */
package store.payims.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RechargeTest extends AppTest {

    /**
     * After a fragment replace, this is the screen now up, so tests check its type to tell which
     * screen is showing.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Clicks the first adapter item whose toString equals label, using the view the adapter builds
     * for that position with id equal to position. It then idles the main looper so work posted by
     * the click runs before the caller checks anything; if no item matches, an AssertionError
     * names the label instead of the test going on.
     */
    private static void tap(AdapterView<?> list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Home, a type, an operator: the recharge form once its fields have come. */
    private static RechargeActivityFragment form(MainActivity main, String type, String operator) {
        tap((GridView) main.findViewById(R.id.category), type);
        tap((GridView) main.findViewById(R.id.grid_op), operator);
        // Both parts of the condition are needed: the container can be missing or empty for a
        // while, and the rows are the form's fields.
        waitUntil("form", () -> main.findViewById(R.id.additional_info) != null
                && ((LinearLayout) main.findViewById(R.id.additional_info)).getChildCount() > 0);
        return (RechargeActivityFragment) shown(main);
    }

    /** The n-th field of the form. */
    private static EditText field(MainActivity main, int n) {
        // Each row has its own R.id.edittext, so the lookup is done on the n-th row, not on the
        // activity; n is zero-based, and in these tests 0 is the number or consumer field and 1
        // the amount.
        return ((LinearLayout) main.findViewById(R.id.additional_info)).getChildAt(n).findViewById(R.id.edittext);
    }

    private static View link(MainActivity main, int n, int id) {
        // Same row lookup as field, for any view inside row n, such as the fetch-bill or
        // contact-pick buttons.
        return ((LinearLayout) main.findViewById(R.id.additional_info)).getChildAt(n).findViewById(id);
    }

    /** The live threads of java.util.Timer (the home slider's). */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number by default, so the
            // name alone is enough to find them.
            if (t.getName().startsWith("Timer-")) {
                timers.add(t);
            }
        }
        return timers;
    }

    @Test
    public void homeGridShowsTypesWithGlyphsSlidesAndOpensTheirOperators() {
        // Earlier tests may leave their timer threads running, so the set taken before home() is
        // subtracted from the one taken after; exactly one new thread must be left.
        Set<Thread> before = timers();
        MainActivity main = home();
        Set<Thread> slider = timers();
        slider.removeAll(before);
        assertEquals(1, slider.size());
        GridView grid = main.findViewById(R.id.category);
        int[] glyphs = {R.string.fa_tablet_mobile, R.string.fa_desktop_dth, R.string.fa_bolt_electricity,
                R.string.fa_inr, R.string.fa_btc_bill};
        String[] names = {"Mobile Prepaid", "DTH", "Electricity", "Money Transfer", "BillPAY"};
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.view_name)).getText().toString());
            // The icons are text glyphs kept as HTML strings, so the expected value is parsed the
            // same way before the compare.
            assertEquals(Html.fromHtml(main.getString(glyphs[i])).toString(),
                    ((TextView) cell.findViewById(R.id.view_icon)).getText().toString());
        }
        ViewPager pager = main.findViewById(R.id.pager);
        int first = pager.getCurrentItem();
        // The page must change without any input, which shows the new timer is driving the pager.
        waitUntil("slide", () -> pager.getCurrentItem() != first);

        // This category starts another activity instead of showing operators, so the check is on
        // the next started activity's class.
        tap(grid, "Money Transfer");
        assertEquals(DMRActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(grid, "DTH");
        // Leaving home for the operator grid must end the slider's thread, the single thread held
        // in slider.
        waitUntil("the slider's timer ends with the home view", () -> !slider.iterator().next().isAlive());
        GridView operators = main.findViewById(R.id.grid_op);
        assertEquals(2, operators.getAdapter().getCount());
        // For this grid getItem returns the operator's name string, which is compared directly.
        assertEquals("Tata Play", operators.getAdapter().getItem(0));
        assertEquals("Dish TV", operators.getAdapter().getItem(1));
    }

    @Test
    public void operatorGridShowsLogoOrCodeFiltersAndOpensTheForm() {
        MainActivity main = home();
        tap((GridView) main.findViewById(R.id.category), "Mobile Prepaid");
        GridView grid = main.findViewById(R.id.grid_op);
        // Position 0 has a logo, so the image shows and the text fallback is gone; position 1 has
        // no logo and shows a short code as text instead.
        View airtel = grid.getAdapter().getView(0, null, grid);
        assertEquals("Airtel", ((TextView) airtel.findViewById(R.id.lbl_name)).getText().toString());
        assertEquals(View.VISIBLE, airtel.findViewById(R.id.img_child).getVisibility());
        assertEquals(View.GONE, airtel.findViewById(R.id.myImageViewText).getVisibility());
        View jio = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, jio.findViewById(R.id.myImageViewText).getVisibility());
        assertEquals("JIO", ((TextView) jio.findViewById(R.id.myImageViewText)).getText().toString());

        ((SearchView) main.findViewById(R.id.searchView1)).setQuery("ji", false);
        // A query that is not submitted still filters. The results come later, so the test waits
        // until one item is left for the two-letter query.
        waitUntil("filter", () -> grid.getAdapter().getCount() == 1);
        tap(grid, "Jio");
        waitUntil("form", () -> shown(main) instanceof RechargeActivityFragment);
        // The form's arguments carry the operator's name, ids, type, service and URL, all as
        // strings, including the numeric ids.
        Bundle args = shown(main).getArguments();
        assertEquals("Jio", args.getString("otpname"));
        assertEquals("2", args.getString("otp_id"));
        assertEquals("1", args.getString("otp_type_id"));
        assertEquals("Mobile Prepaid", args.getString("otptype"));
        assertEquals("Recharges", args.getString("op_service_name"));
        assertEquals("N/A", args.getString("otpurl"));
    }

    @Test
    public void mobileFormHasFieldsCirclesAndPlanTabsAndAPlanFillsTheAmount() {
        MainActivity main = home();
        form(main, "Mobile Prepaid", "Airtel");
        // The hint belongs to the TextInputLayout around the edit text, so it is read from
        // ti_edittext.
        assertEquals("Mobile Number", ((TextInputLayout) ((LinearLayout) main.findViewById(R.id.additional_info))
                .getChildAt(0).findViewById(R.id.ti_edittext)).getHint().toString());
        Spinner circles = main.findViewById(R.id.operatorCircleSpinner);
        // Five entries are a prompt at position 0 plus the four circles selected below as 1 to 4.
        waitUntil("circles", () -> circles.getAdapter() != null && circles.getAdapter().getCount() == 5);
        assertEquals("Select Operator Circle", circles.getAdapter().getItem(0).toString());

        TabLayout tabs = main.findViewById(R.id.packagetablayout);
        // Each circle selection reloads the plan tabs: circle 1 gives three tabs, 2 gives two, 3
        // gives nine and 4 gives none.
        circles.setSelection(1);
        waitUntil("Delhi NCR plans", () -> tabs.getTabCount() == 3);
        assertEquals("Unlimited", tabs.getTabAt(0).getText().toString());
        assertEquals("Talktime", tabs.getTabAt(2).getText().toString());
        // The plan list is found inside the ViewPager, which holds the page of the selected tab.
        RecyclerView plans = ((ViewPager) main.findViewById(R.id.viewPager)).findViewById(R.id.transactionrv);
        waitUntil("plan rows", () -> plans.getChildCount() == 2);
        assertEquals("299", ((TextView) plans.getChildAt(0).findViewById(R.id.amount)).getText().toString());
        // The select button copies the plan's amount into field 1, the amount field.
        plans.getChildAt(0).findViewById(R.id.select_plan).performClick();
        assertEquals("299", field(main, 1).getText().toString());

        circles.setSelection(2);
        // Going from three tabs to two shows that the old tabs are removed and not kept alongside
        // the new ones.
        waitUntil("Karnataka plans replace the old tabs", () -> tabs.getTabCount() == 2);
        assertEquals("Data", tabs.getTabAt(1).getText().toString());

        circles.setSelection(3);
        waitUntil("Maharashtra's nine plan tabs", () -> tabs.getTabCount() == 9);
        // The ninth tab is selected first so its page gets built. findViewsWithText adds to annual
        // on every poll, so a match found on any poll ends the wait.
        tabs.getTabAt(8).select();
        assertEquals("Annual", tabs.getTabAt(8).getText().toString());
        ArrayList<View> annual = new ArrayList<>();
        waitUntil("the ninth tab's plan", () -> {
            ((ViewPager) main.findViewById(R.id.viewPager)).findViewsWithText(annual, "2999", View.FIND_VIEWS_WITH_TEXT);
            return !annual.isEmpty();
        });

        circles.setSelection(4);
        // A circle with no plans must clear the tabs to zero and show a toast.
        waitUntil("a circle without plans drops the old tabs", () -> tabs.getTabCount() == 0);
        assertEquals("Plan Not Available", toast());
    }

    @Test
    public void fetchBillFillsTheAmountReadOnlyUnlessPartial() {
        MainActivity main = home();
        form(main, "Electricity", "City Power");
        assertEquals(View.VISIBLE, main.findViewById(R.id.edittext_for_mobile).getVisibility());
        EditText consumer = field(main, 0);
        EditText amount = field(main, 1);

        // Three consumer numbers give three replies: no bill, a bill that may be paid in part, and
        // a bill that must be paid whole. A partial bill leaves the amount editable (focusable),
        // while a full bill makes it read-only.
        consumer.setText("123456");
        link(main, 0, R.id.fetch_bill).performClick();
        waitUntil("no bill", () -> "No bill found for 123456.".equals(toast()));

        consumer.setText("100200301");
        link(main, 0, R.id.fetch_bill).performClick();
        waitUntil("partial bill", () -> amount.getText().toString().equals("560.50"));
        assertTrue(amount.isFocusable());

        consumer.setText("100200300");
        link(main, 0, R.id.fetch_bill).performClick();
        waitUntil("full bill", () -> amount.getText().toString().equals("1240.00"));
        assertFalse(amount.isFocusable());
    }

    /** The contacts app's part: one contact with two numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.TYPE});
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && "7".equals(args[0])) {
                c.addRow(new Object[]{"70", "+91 (981) 112-2233", "Mohan", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
                c.addRow(new Object[]{"70", "011 2345 6789", "Mohan", ContactsContract.CommonDataKinds.Phone.TYPE_HOME});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedContactFillsItsLastTenDigits() {
        MainActivity main = home();
        form(main, "Mobile Prepaid", "Jio");
        // The provider is registered under the contacts authority, so the app's lookup of the
        // picked contact reaches Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // READ_CONTACTS is granted before the tap so the reading of the picked contact is allowed.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        link(main, 0, R.id.fetch_contectno).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI ends in 7, the id that Contacts answers.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        shadowOf(Looper.getMainLooper()).idle();
        // With two numbers for the contact, a dialog lists both to choose from.
        ListView numbers = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView1);
        assertEquals(2, numbers.getAdapter().getCount());
        numbers.performItemClick(null, 0, 0);
        // The first number has a country code, brackets, spaces and a dash. Keeping only its
        // digits gives twelve, and the last ten of them are the expected field text.
        assertEquals("9811122233", field(main, 0).getText().toString());
    }

    /** Fills the Airtel form, proceeds, confirms: the response dialog. */
    private static Dialog submit(MainActivity main, String amount) {
        field(main, 0).setText(MOBILE);
        field(main, 1).setText(amount);
        main.findViewById(R.id.btn_recharge_proceed).performClick();
        // Idling lets the tap on proceed build the confirm dialog before it is fetched as the
        // latest.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm dialog stays the latest until the response dialog replaces it, so the wait
        // ends when the newest dialog has R.id.responce.
        waitUntil("response", () -> ShadowDialog.getLatestDialog().findViewById(R.id.responce) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void submitRechargesThenTheToolbarShowsTheNewBalance() {
        MainActivity main = home();
        form(main, "Mobile Prepaid", "Airtel");
        // Kept so that, after the blank-number tap, the check that no new dialog appeared can
        // compare by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.btn_recharge_proceed).performClick();
        assertEquals("Please Enter Mobile Number", ((TextInputLayout) ((LinearLayout) main.findViewById(R.id.additional_info))
                .getChildAt(0).findViewById(R.id.ti_edittext)).getError().toString());
        assertEquals(before, ShadowDialog.getLatestDialog());

        Dialog done = submit(main, "299");
        // The reply starts with the amount given two decimals, then the number and the operator
        // name in brackets.
        assertTrue(text(done, R.id.responce).startsWith("Recharge of Rs 299.00 for " + MOBILE + " (Airtel) is successful."));
        assertEquals(R.drawable.ic_success,
                shadowOf(((ImageView) done.findViewById(R.id.responce_img)).getDrawable()).getCreatedFromResId());
        done.findViewById(R.id.btn_ok).performClick();
        // The balance is read through MainActivity's static view. 1201.00 is the 1500.00 balance
        // named in the refusal test minus the 299 just spent.
        waitUntil("toolbar balance", () -> MainActivity.balance.getText().toString().equals("INR 1201.00"));
        assertEquals(View.GONE, MainActivity.layout_loading.getVisibility());
        // After OK, the loading overlay is hidden and the home fragment is back in the frame.
        assertTrue(shown(main) instanceof HomeFragmentNew);
    }

    @Test
    public void submitRefusedForShortBalanceShowsTheServersMessage() {
        MainActivity main = home();
        form(main, "Mobile Prepaid", "Airtel");
        // 5000 is more than the 1500.00 balance, so the server's refusal text is shown as is, the
        // button shows the close text and the icon is the error drawable.
        Dialog refused = submit(main, "5000");
        assertEquals("Insufficient balance. Your balance is Rs 1500.00.", text(refused, R.id.responce));
        assertEquals(main.getString(R.string.text_close), text(refused, R.id.btn_ok));
        assertEquals(R.drawable.ic_error,
                shadowOf(((ImageView) refused.findViewById(R.id.responce_img)).getDrawable()).getCreatedFromResId());
    }
}
