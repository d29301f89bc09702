/*
 * Robolectric tests for the report screens reached from MainActivity's drawer: recharge status
 * lookup, the transaction report with its filters, paging, refunds and receipt download, the
 * summary with its graph, and the wallet and transfer statements. Drawer screens are read as the
 * root view of the fragment in R.id.frame_container via open, while the transaction report is
 * followed into its own activity via report. Rows are compared as the texts of chosen views joined
 * by "|" through row, and day makes expected dates relative to the run date. Paging is driven by
 * scrollToEnd, and shownRowsStayUntilPosted holds back AsyncTask results to check that a list's
 * adapter does not change before onPostExecute.
 */
package store.payims.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import store.payims.com.circle_graph.graphview.CircleGraphView;
import store.payims.com.circle_graph.vo.circlegraph.CircleGraph;
import store.payims.com.database.DatabaseHandler;

public class ReportsTest extends AppTest {

    @Test
    public void rechargeStatusListsTheNumbersTransactions() {
        View v = open(R.id.checkrechargestatus);
        ListView list = v.findViewById(R.id.list_wallet_statement);
        EditText number = v.findViewById(R.id.mobile_nameEditText);
        // A blank number is refused with a toast before any lookup.
        v.findViewById(R.id.btn_status).performClick();
        assertEquals("mobile no can not be blank, please fill it.", toast());

        number.setText(MOBILE);
        v.findViewById(R.id.btn_status).performClick();
        waitUntil("status rows", () -> list.getAdapter().getCount() == 2);
        // The app logs each URL it requests under the tag InternetText; the check shows the status
        // lookup calls the all-transactions endpoint.
        assertTrue(ShadowLog.getLogsForTag("InternetText").stream().anyMatch(l -> l.msg.equals(
                "https://recharge-portal.example/software/transactions/android_get_all_transactions/")));
        // Row 0 is the successful recharge from three days ago, and row 1 a failed one of 149.00.
        assertEquals("9876543210|Airtel|299.00|SUCCESS|" + day(3) + " 11:15:20", row(list, 0,
                R.id.tvReloadNo, R.id.tvOperator, R.id.tvReloadAmt, R.id.tvStatus, R.id.tvUpdatedTime));
        assertEquals("149.00|FAIL", row(list, 1, R.id.tvReloadAmt, R.id.tvStatus));

        // A number with no transactions hides the list and shows nodata_text with that number in
        // it.
        number.setText("5550001111");
        v.findViewById(R.id.btn_status).performClick();
        TextView none = v.findViewById(R.id.nodata_text);
        waitUntil("no-data message", () -> none.getVisibility() == View.VISIBLE);
        assertEquals("No transaction found for 5550001111.", none.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void transactionReportFiltersAndPages() {
        GetAllTransactionActivity r = report();
        ListView list = r.findViewById(R.id.orderlist);
        Spinner status = r.findViewById(R.id.selectwallet);
        // The status choice list has 8 entries and the main-type list has 15; positions 6 and 7 of
        // the status list are used below.
        assertEquals(8, status.getCount());
        assertEquals(15, ((Spinner) r.findViewById(R.id.selectmaintype)).getCount());
        assertEquals("Tata Play|1234567890|TXN240003|Recharge|InProcess|201.00|" + day(0) + " 10:05:00", row(list, 0,
                R.id.lbltitle, R.id.lbldescription, R.id.txn_id, R.id.main_type, R.id.status, R.id.amount, R.id.datetime));

        // Selecting row 3 of the four loaded rows brings the end into view, and the count going
        // from 4 to 5 shows the next page came in.
        list.setSelection(3);
        waitUntil("next page", () -> list.getCount() == 5);
        assertEquals("TXN239998", row(list, 4, R.id.txn_id));
        list.setSelection(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        // With only a start date, refresh shows a toast asking for the end date and does not
        // search.
        pick(r.findViewById(R.id.etFromDate), day(3));
        r.findViewById(R.id.bt_refrash).performClick();
        assertEquals("Please fill end date", toast());
        // From three days ago to two days ago gives two rows, here in descending id order.
        pick(r.findViewById(R.id.etToDate), day(2));
        r.findViewById(R.id.bt_refrash).performClick();
        waitUntil("dated rows", () -> list.getCount() == 2);
        assertEquals("TXN240002", row(list, 0, R.id.txn_id));
        assertEquals("TXN240001", row(list, 1, R.id.txn_id));

        // Reset clears the dates and brings back the four-row first page.
        r.findViewById(R.id.bt_restet).performClick();
        waitUntil("reset", () -> list.getCount() == 4);
        // Choosing a status is enough to reload the list, with no refresh tap, so the wait follows
        // setSelection directly.
        status.setSelection(6);
        assertEquals("Fail", status.getSelectedItem());
        waitUntil("failed ones", () -> list.getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals("Fail", row(list, i, R.id.status));
        }
        status.setSelection(7);
        // Status 7 matches no row: the list is emptied and a toast says so.
        waitUntil("no match", () -> "No Record Found.".equals(toast()));
        assertEquals(0, list.getCount());
    }

    @Test
    public void refundIsRequestedOnce() {
        GetAllTransactionActivity r = report();
        ListView list = r.findViewById(R.id.orderlist);
        // The first refund for an id is registered. A second request for it is refused with its
        // Requested state, and an already refunded one is refused with Refunded.
        refund(list, "TXN240001");
        waitUntil("refund reply", () -> "Refund request for TXN240001 registered.".equals(toast()));
        refund(list, "TXN240001");
        waitUntil("second refund refused", () -> toast().equals("Transaction TXN240001 already has a complaint or refund: Requested."));
        refund(list, "TXN240002");
        waitUntil("refunded one refused", () -> toast().equals("Transaction TXN240002 already has a complaint or refund: Refunded."));
    }

    @Test
    public void receiptOfASuccessfulRechargeIsDownloaded() {
        GetAllTransactionActivity r = report();
        ListView list = r.findViewById(R.id.orderlist);
        // Row 0 is the in-process transaction, whose download button is hidden; the successful
        // one's button is clicked.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.download).getVisibility());
        View row = list.getAdapter().getView(at(list, "TXN240001"), null, list);
        row.findViewById(R.id.download).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) r.getSystemService(Context.DOWNLOAD_SERVICE));
        waitUntil("download handed over", () -> downloads.getRequestCount() == 1);
        // The request is looked up under the shadow's static queueCounter, taken here as the id of
        // the request just enqueued.
        DownloadManager.Request request = downloads.getRequest(ReflectionHelpers.<Long>getStaticField(ShadowDownloadManager.class, "queueCounter"));
        String url = shadowOf(request).getUri().toString();
        // The URL carries the transaction's numeric id and the user's id, while the file title
        // uses the TXN code.
        assertEquals("https://recharge-portal.example/software/transactions/android_download_pdf_reciept/?transaction_id=501&user_id=1003", url);
        assertEquals("TXN240001.pdf", shadowOf(request).getTitle().toString());
        // Handing over the download also starts the receipts screen, and follow moves the test
        // onto it.
        waitUntil("receipts screen", () -> shadowOf(r).peekNextStartedActivity() != null);
        follow(r, PDFLoadActivity.class);
    }

    @Test
    public void summaryShowsTotalsRowsAndGraph() {
        View v = open(R.id.summaryreport);
        TextView success = v.findViewById(R.id.tvSuccess);
        waitUntil("totals", () -> success.getText().length() > 0);
        assertEquals("299.00", success.getText().toString());
        assertEquals("447.00", ((TextView) v.findViewById(R.id.tvfail)).getText().toString());
        assertEquals("201.00", ((TextView) v.findViewById(R.id.tvpending)).getText().toString());
        // Each note block lists its Dr row and then its Cr row. Amounts of a thousand or more get
        // a grouping comma (2,600.00), while the totals above have none.
        assertEquals("Dr 50.00|Cr 50.00", notes(v.findViewById(R.id.layout_debite_note)));
        assertEquals("Dr 600.00|Cr 2,600.00", notes(v.findViewById(R.id.layout_transfer_note)));
        CircleGraphView graph = (CircleGraphView) ((ViewGroup) v.findViewById(R.id.layoutGraphView)).getChildAt(0);
        List<String> slices = new ArrayList<>();
        // The graph's slice list is private and read by reflection; the slices come in the order
        // Success, Fail, Pending and hold the same totals as doubles.
        for (CircleGraph c : ReflectionHelpers.<List<CircleGraph>>getField(graph, "graphs")) {
            slices.add(c.getName() + " " + c.getValue());
        }
        assertEquals("[Success 299.0, Fail 447.0, Pending 201.0]", slices.toString());
    }

    @Test
    public void walletStatementFiltersAndPages() throws Exception {
        View v = open(R.id.walletstatement);
        ListView list = v.findViewById(R.id.list_wallet_statement);
        waitUntil("today's entries", () -> list.getCount() == 1);
        // The balances add up: opening 1701.00 less the 201.00 debit leaves a closing balance of
        // 1500.00.
        assertEquals("Recharge|dr|201.00|1701.00|1500.00|Recharge of 1234567890 (Tata Play)|" + day(0) + " 10:05:00", row(list, 0,
                R.id.maintype, R.id.consider, R.id.txt_amount, R.id.open, R.id.close, R.id.message, R.id.date));

        // The type dialog lists the entry kinds, and clicking the one that reads CR keeps only
        // credits.
        v.findViewById(R.id.type).performClick();
        ListView types = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView1);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            View item = types.getAdapter().getView(i, null, types).findViewById(R.id.description);
            if (((TextView) item).getText().toString().equals("CR")) {
                item.performClick();
            }
        }
        pick(v.findViewById(R.id.etFromDate), day(2));
        pick(v.findViewById(R.id.etToDate), day(2));
        // The search runs with task results held back, which checks that the list keeps its
        // current rows until onPostExecute.
        shownRowsStayUntilPosted(list, () -> v.findViewById(R.id.tvSearch).performClick());
        waitUntil("credits of that day", () -> list.getCount() == 1 && row(list, 0, R.id.maintype).equals("Refund"));
        // The one credit on that day is a refund of 199.00.
        assertEquals("cr|199.00", row(list, 0, R.id.consider, R.id.txt_amount));

        v.findViewById(R.id.tvReset).performClick();
        waitUntil("first page", () -> list.getCount() == 4);
        // Scrolling to the end of the four-row first page loads four more, giving 8.
        shownRowsStayUntilPosted(list, () -> scrollToEnd(list));
        waitUntil("next page", () -> list.getCount() == 8);
        assertEquals("Debitnote|cr|50.00", row(list, 4, R.id.maintype, R.id.consider, R.id.txt_amount));
    }

    @Test
    public void transferStatementPagesThenSearchesByDate() throws Exception {
        View v = open(R.id.transferreport);
        ListView list = v.findViewById(R.id.list_wallet_statement);
        waitUntil("first page", () -> list.getCount() == 4);
        assertEquals("Dr|asha|Amount: 100.00|Success|" + day(4) + " 19:00:00", row(list, 0,
                R.id.credit_debit, R.id.tvOtherUser, R.id.tvReloadAmt, R.id.tvStatus, R.id.tvUpdatedTime));
        // The next page adds one row to the four, giving 5.
        shownRowsStayUntilPosted(list, () -> scrollToEnd(list));
        waitUntil("next page", () -> list.getCount() == 5);
        assertEquals("Cr|dt01|Amount: 2000.00", row(list, 4, R.id.credit_debit, R.id.tvOtherUser, R.id.tvReloadAmt));

        // The same day as both ends gives three rows.
        pick(v.findViewById(R.id.etFromDate), day(5));
        pick(v.findViewById(R.id.etToDate), day(5));
        shownRowsStayUntilPosted(list, () -> v.findViewById(R.id.tvSearch).performClick());
        waitUntil("that day's transfers", () -> list.getVisibility() == View.VISIBLE && list.getCount() == 3);
        assertEquals("Dr|dt01|Amount: 500.00", row(list, 0, R.id.credit_debit, R.id.tvOtherUser, R.id.tvReloadAmt));
    }

    @Test
    public void statementsOfAUserWhosePasswordHasReservedCharacters() throws Exception {
        MainActivity main = home();
        // The & in this password would split a query parameter unless percent-encoded, so
        // Uri.encode is used both for the change and for the login.
        String pass = "ravi&1234";
        new URL("https://recharge-portal.example/software/users/android_change_password/?username=" + USER
                + "&password=" + PASS + "&new_password=" + Uri.encode(pass)).openStream().close();
        byte[] login = new URL("https://topup-service.example/software/users/android_login/?username=" + USER
                + "&password=" + Uri.encode(pass)).openStream().readAllBytes();
        // The login reply and the raw password are stored. The statement screens below must then
        // get rows back for this user, which the waits check.
        new DatabaseHandler(main).setuserdetails(new String(login, StandardCharsets.UTF_8), pass);
        // Earlier tests' screens are never destroyed, so these static page counters may not be 0.
        TransferStatement.pageCount = WalletStatement.pageCount = 0;

        ListView transfers = open(main, R.id.transferreport).findViewById(R.id.list_wallet_statement);
        waitUntil("transfers", () -> transfers.getCount() == 4);
        View v = open(main, R.id.walletstatement);
        ListView wallet = v.findViewById(R.id.list_wallet_statement);
        waitUntil("today's entries", () -> wallet.getCount() == 1);
        ((EditText) v.findViewById(R.id.etReload)).setText("Recharge of");
        v.findViewById(R.id.tvSearch).performClick();
        waitUntil("entries with these words", () -> wallet.getVisibility() == View.VISIBLE && wallet.getCount() == 1);
    }

    private View open(int item) {
        // Each call builds a fresh home screen before picking the drawer item.
        return open(home(), item);
    }

    private static View open(MainActivity main, int item) {
        // drawer picks the item, and the fragment then in frame_container gives its root view.
        drawer(main, item);
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    private GetAllTransactionActivity report() {
        MainActivity main = home();
        drawer(main, R.id.rechargereport);
        // The recharge report is its own activity: follow moves the test onto it, and the wait
        // holds until the four-row first page has loaded.
        GetAllTransactionActivity r = follow(main, GetAllTransactionActivity.class);
        ListView list = r.findViewById(R.id.orderlist);
        waitUntil("first page", () -> list.getCount() == 4);
        return r;
    }

    private static String day(int daysAgo) {
        // ISO yyyy-MM-dd, e.g. day(0) is today and day(3) is three days back, the same form the
        // rows and date fields show.
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    /** The texts of these views in row i, joined by "|". */
    private static String row(ListView list, int i, int... ids) {
        // A fresh view is built for position i from the adapter instead of reading the list's
        // children, so rows outside the visible area can still be read.
        View row = list.getAdapter().getView(i, null, list);
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return String.join("|", texts);
    }

    private static int at(ListView list, String txnId) {
        // Returns the first position whose txn_id text equals txnId, or fails with an
        // AssertionError naming it.
        for (int i = 0; i < list.getCount(); i++) {
            if (row(list, i, R.id.txn_id).equals(txnId)) {
                return i;
            }
        }
        throw new AssertionError("no row " + txnId);
    }

    private static void refund(ListView list, String txnId) {
        // Taps the refund button of that row, checks the confirm dialog's question, then presses
        // its positive button.
        list.getAdapter().getView(at(list, txnId), null, list).findViewById(R.id.refund).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Refund?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void pick(View field, String date) {
        // The tap on the field opens the date dialog. DatePicker months are zero-based, so April
        // (4) is passed as 3. After OK the looper is idled, and the field must then show the same
        // ISO date.
        field.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate x = LocalDate.parse(date);
        d.updateDate(x.getYear(), x.getMonthValue() - 1, x.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(date, ((TextView) field).getText().toString());
    }

    /** The list shows its last row and the scroll comes to rest, as after a fling to the end. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The idle scroll state is delivered by hand to the list's own listener, read by
        // reflection, to finish the fling the screens react to.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Does the action, lets the background work of the tasks it starts end and keeps their
     * onPostExecute waiting: until then the shown list must still hold the rows it was told of.
     */
    private static void shownRowsStayUntilPosted(ListView list, Runnable action) throws InterruptedException {
        // A single-thread executor replaces AsyncTask's for the action's tasks. shutdown followed
        // by awaitTermination lets their background work finish while the main looper is not run,
        // so their onPostExecute stays queued. The default executor is put back with null.
        // list.getCount is the count the ListView last took from its adapter, so a mismatch means
        // the adapter's data changed without the list being told.
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        action.run();
        background.shutdown();
        assertTrue(background.awaitTermination(15, TimeUnit.SECONDS));
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals("rows changed under the shown list", list.getCount(), list.getAdapter().getCount());
    }

    private static String notes(ViewGroup rows) {
        // Joins each child row as its type then amount, separated by a space, and joins the rows
        // with "|", e.g. "Dr 50.00|Cr 50.00".
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View r = rows.getChildAt(i);
            texts.add(((TextView) r.findViewById(R.id.type)).getText() + " " + ((TextView) r.findViewById(R.id.amount)).getText());
        }
        return String.join("|", texts);
    }
}
