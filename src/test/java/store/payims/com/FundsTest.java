/*
 * Tests fund requests, the fund request report, and the two bank-account tables (the user's own
 * accounts and the system accounts) against the reset stub server. Each test reaches its screen
 * through the drawer, and the helpers read views from whatever fragment is currently in
 * frame_container, so the lookups follow the fragment as it changes. Loads run in the background
 * and are awaited by count: report rows, spinner entries, or table children. holdTasks queues a
 * blocker on the serial AsyncTask executor, so a test can switch fragments while a load is
 * pending, release it, and check that the shown fragment still ends up with its own lists.
 */
package store.payims.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Fund requests, their report, and the user's and the company's bank accounts. */
public class FundsTest extends AppTest {

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static <T extends View> T view(MainActivity main, int id) {
        return shown(main).getView().findViewById(id);
    }

    private static int rows(MainActivity main) {
        ListView list = view(main, R.id.list_wallet_statement);
        // -1 means no adapter is set yet, which keeps "not loaded" apart from an empty report.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The row's text at position i of the fund report, by view id. */
    private static TextView cell(MainActivity main, int i, int id) {
        ListView list = view(main, R.id.list_wallet_statement);
        // A fresh row is built for position i with no view to reuse, so each cell reflects only
        // that row's data.
        return list.getAdapter().getView(i, null, list).findViewById(id);
    }

    private static void select(Spinner s, int position) {
        s.setSelection(position);
        // Waits because the selection is not reported at once by getSelectedItemPosition.
        waitUntil("spinner selection", () -> s.getSelectedItemPosition() == position);
    }

    /** Picks a date in the date picker the view opens, days from today. */
    private static void pickDate(View field, int days) {
        field.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // days is added to today's date, so -1 is yesterday; the Calendar month is zero-based, as
        // updateDate expects.
        c.add(Calendar.DAY_OF_MONTH, days);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the app's background tasks started after this call until the latch is counted down. */
    private static CountDownLatch holdTasks() {
        CountDownLatch hold = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in order, so every task queued after this
        // blocker waits until hold is counted down.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return hold;
    }

    /** The report of the drawer's request item, loaded with its rows and its status list. */
    private MainActivity openReport() {
        MainActivity main = home();
        drawer(main, R.id.request);
        // The report counts as loaded only with both parts present: two rows and four status
        // entries.
        waitUntil("fund report", () -> shown(main) instanceof FundRequestReportFragment && rows(main) == 2
                && ((Spinner) view(main, R.id.selectwallet)).getCount() == 4);
        return main;
    }

    private MainActivity openForm() {
        MainActivity main = openReport();
        view(main, R.id.newRequest).performClick();
        // The form counts as loaded once its company bank spinner has three entries.
        waitUntil("request form", () -> shown(main) instanceof MainActivity1Fragment
                && ((Spinner) view(main, R.id.company_banks)).getCount() == 3);
        return main;
    }

    @Test
    public void fundRequestToTheCompanyIsSentAndListedAsPending() {
        MainActivity main = openForm();
        // Request type 1 is chosen first; position 2 of sponsors shows the sponsors' bank spinner
        // and position 1 shows the company bank spinner.
        select(view(main, R.id.requestspinner), 1);
        select(view(main, R.id.sponsors), 2);
        assertEquals(View.VISIBLE, view(main, R.id.sponsors_banks).getVisibility());
        assertEquals("Axis Bank(UTIB0000049)", ((Spinner) view(main, R.id.sponsors_banks)).getItemAtPosition(1));
        select(view(main, R.id.sponsors), 1);
        assertEquals(View.VISIBLE, view(main, R.id.company_banks).getVisibility());
        ((EditText) view(main, R.id.requestamt)).setText("750");
        view(main, R.id.btn_set).performClick();
        // An amount with no company bank picked is refused at once.
        assertEquals("Please select Company bank", toast());
        select(view(main, R.id.company_banks), 2);
        ((EditText) view(main, R.id.requestamt)).setText("");
        view(main, R.id.btn_set).performClick();
        // With a bank picked, an empty amount is refused at once.
        assertEquals("Please Enter Amount", toast());

        ((EditText) view(main, R.id.requestamt)).setText("750");
        pickDate(view(main, R.id.fund_request_dob), -1);
        ((EditText) view(main, R.id.remark)).setText("IMPS 5511");
        view(main, R.id.btn_set).performClick();
        // After sending, the view returns to the report, and it now has three rows with the new
        // request first.
        waitUntil("report with the new request", () -> shown(main) instanceof FundRequestReportFragment && rows(main) == 3);
        assertEquals("Fund request of Rs 750.00 sent. It is pending approval.", toast());
        assertEquals("PENDING", cell(main, 0, R.id.status).getText().toString());
        assertEquals(main.getResources().getColor(R.color.pending), cell(main, 0, R.id.status).getCurrentTextColor());
        assertEquals("HDFC Bank - 50200012345", cell(main, 0, R.id.system_banker).getText().toString());
        assertEquals("Punjab National Bank - 0123000100045", cell(main, 0, R.id.user_banker).getText().toString());
        assertEquals("IMPS 5511", cell(main, 0, R.id.btn_set).getText().toString());
        // The row's date starts with yesterday in ISO form plus a space, matching the date picked
        // above.
        assertTrue(cell(main, 0, R.id.date).getText().toString().startsWith(LocalDate.now().minusDays(1) + " "));
        assertTrue(cell(main, 0, R.id.amount).getText().toString().endsWith(" 750.00"));
    }

    @Test
    public void fundReportFiltersByStatusAndDateAndResets() {
        MainActivity main = openReport();
        assertEquals("REJECTED", cell(main, 0, R.id.status).getText().toString());
        assertEquals(main.getResources().getColor(R.color.fav_color), cell(main, 0, R.id.status).getCurrentTextColor());
        assertEquals("State Bank of India - 30112233445", cell(main, 0, R.id.system_banker).getText().toString());
        assertEquals("APPROVED", cell(main, 1, R.id.status).getText().toString());
        assertEquals(main.getResources().getColor(R.color.success), cell(main, 1, R.id.status).getCurrentTextColor());
        assertEquals("Axis Bank - 917020012345678", cell(main, 1, R.id.system_banker).getText().toString());
        assertEquals("dt01", cell(main, 1, R.id.approved_by).getText().toString());
        ListView list = view(main, R.id.list_wallet_statement);
        // Each list is one row of eleven strings, the fifth of which is the amount; the first row
        // has "null" there and the second 2000.00.
        FundRequestReportAdapter noAmountFirst = new FundRequestReportAdapter(main, Arrays.asList(
                Arrays.asList("ravi", "", "", "", "null", "", "", "", "", "", ""),
                Arrays.asList("ravi", "Axis Bank - 91", "", "ICICI Bank - 00", "2000.00", "2026-12-12 10:00:00", "APPROVED", "", "dt01", "2026-12-12 12:00:00", "")));
        // A row with "null" as its amount hides its status block.
        View row = noAmountFirst.getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.fund_statuslayout).getVisibility());
        // The same row view is passed back in for position 1, so the adapter has to make the
        // status and date blocks visible again when it reuses the view.
        noAmountFirst.getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fund_statuslayout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.fund_datelayout).getVisibility());

        Spinner status = view(main, R.id.selectwallet);
        assertEquals("APPROVED", status.getItemAtPosition(2));
        // Position 2 of the status spinner is APPROVED; after refresh one row remains and the
        // spinner keeps its four entries.
        select(status, 2);
        view(main, R.id.bt_refrash).performClick();
        waitUntil("approved only", () -> rows(main) == 1 && status.getCount() == 4);
        assertEquals("APPROVED", cell(main, 0, R.id.status).getText().toString());

        // With the from-date three days back and the status filter still on, the single row shown
        // is the rejected request.
        pickDate(view(main, R.id.etFromDate), -3);
        view(main, R.id.bt_refrash).performClick();
        waitUntil("from three days ago", () -> rows(main) == 1 && "REJECTED".equals(cell(main, 0, R.id.status).getText().toString()));

        view(main, R.id.bt_restet).performClick();
        // Created after the reset click, so tasks the reset already queued run before the blocker
        // while later ones wait.
        CountDownLatch statusList = holdTasks();
        waitUntil("all again", () -> rows(main) == 2);
        assertEquals("", ((TextView) view(main, R.id.etFromDate)).getText().toString());
        view(main, R.id.newRequest).performClick();
        waitUntil("request form", () -> shown(main) instanceof MainActivity1Fragment);
        // Released only after the form is shown, so the test checks that the form still fills its
        // three company banks.
        statusList.countDown();
        waitUntil("its lists, after the report's status list", () -> ((Spinner) view(main, R.id.company_banks)).getCount() == 3);
    }

    private static TableLayout table(MainActivity main) {
        return view(main, R.id.table123);
    }

    private static String bank(MainActivity main, int i) {
        // Every account takes two child views, its text first, so account i is child 2i; four
        // children mean two accounts and six mean three.
        return ((TextView) table(main).getChildAt(2 * i)).getText().toString();
    }

    private static AlertDialog fillBankForm(String holder, String number, String ifsc) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.add_bank_holdername)).setText(holder);
        ((EditText) d.findViewById(R.id.add_bank_accno)).setText(number);
        ((EditText) d.findViewById(R.id.add_bank_ifsc)).setText(ifsc);
        // The form in the latest alert dialog is submitted; the dialog is returned so callers can
        // check whether it closed.
        d.findViewById(R.id.btnsubmit).performClick();
        return d;
    }

    @Test
    public void myBankAccountsAreListedAddedAndChanged() {
        MainActivity main = home();
        drawer(main, R.id.bankDetails);
        assertEquals(4, table(main).getChildCount());
        assertEquals("Name: Ravi Kumar\nBANK: ICICI Bank\nA/C no: 001101234567\nIFSC: ICIC0000011", bank(main, 0));

        view(main, R.id.lbl_add_request).performClick();
        // The IFSC is typed in lower case and is listed below in upper case.
        AlertDialog add = fillBankForm("Ravi Kumar", "50100998877", "hdfc0000456");
        waitUntil("added account listed", () -> table(main).getChildCount() == 6);
        assertEquals("Bank account added.", toast());
        assertTrue(!add.isShowing());
        assertEquals("Name: Ravi Kumar\nBANK: HDFC Bank\nA/C no: 50100998877\nIFSC: HDFC0000456", bank(main, 2));

        // Tapping an account's text opens the same form filled with that account.
        table(main).getChildAt(0).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("001101234567", ((EditText) d.findViewById(R.id.add_bank_accno)).getText().toString());
        fillBankForm("Ravi Kumar", "001101239999", "ICIC0000011");
        waitUntil("changed account listed", () -> bank(main, 0).contains("A/C no: 001101239999"));
        assertEquals("Bank account updated.", toast());
        // An update replaces the account in place, so the table keeps six children.
        assertEquals(6, table(main).getChildCount());

        view(main, R.id.lbl_add_request).performClick();
        AlertDialog third = fillBankForm("Ravi Kumar", "50100112233", "HDFC0000456");
        // Queued after the submit click, so tasks the submit queued run first, and only tasks
        // started after this point are held.
        CountDownLatch bankList = holdTasks();
        waitUntil("third account added", () -> !third.isShowing());
        drawer(main, R.id.systembankDetails);
        bankList.countDown();
        // Released after switching to the system accounts, so the table has to show the four
        // children of the system list.
        waitUntil("system banks, after the bank list", () -> table(main).getChildCount() == 4);
    }

    @Test
    public void systemBankAccountsAreListed() {
        MainActivity main = home();
        // The system list's load is held while the screen is left for home, then released, and the
        // screen is opened again to check that it fills.
        CountDownLatch systemBanks = holdTasks();
        drawer(main, R.id.systembankDetails);
        drawer(main, R.id.home);
        systemBanks.countDown();
        drawer(main, R.id.systembankDetails);
        waitUntil("system banks", () -> table(main).getChildCount() == 4);
        assertEquals("System Bank List", ((TextView) view(main, R.id.lbl_start)).getText().toString());
        assertEquals("Name: Example Recharge Services Pvt Ltd\nA/C no: 30112233445\nBANK: State Bank of India\nIFSC:  SBIN0001234",
                bank(main, 0));
        assertTrue(bank(main, 1).contains("BANK: HDFC Bank"));
    }

    @Test
    public void refusedRequestsAndBankAccounts() {
        MainActivity main = openForm();
        ((EditText) view(main, R.id.requestamt)).setText("750");
        view(main, R.id.btn_set).performClick();
        // With an amount but no company or sponsor, the request is refused after a reply and the
        // form stays shown.
        waitUntil("server refuses a request for nobody", () -> "Please select Company or Sponsor.".equals(toast()));
        assertTrue(shown(main) instanceof MainActivity1Fragment);

        drawer(main, R.id.bankDetails);
        waitUntil("bank accounts", () -> table(main).getChildCount() == 4);
        view(main, R.id.lbl_add_request).performClick();
        AlertDialog d = fillBankForm("Ravi Kumar", "50100998877", "ZZZZ0000456");
        waitUntil("bad IFSC refused", () -> "Please enter a valid IFSC code.".equals(toast()));
        // A refused IFSC leaves the form open and the table unchanged at four children.
        assertTrue(d.isShowing());
        assertEquals(4, table(main).getChildCount());
    }
}
