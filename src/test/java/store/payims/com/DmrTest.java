/*
 * Drives the money-transfer screens end to end against the reset stub server: lookup of a
 * remitter's mobile number, registration with date-of-birth checks, OTP verification and resend,
 * choosing and adding beneficiaries, and a transfer whose result is then seen in the wallet dialog
 * and the transaction report. DMRActivity is reached from the drawer or from a home tile, and the
 * screens it starts are taken one by one with follow. Where a test has to return to DMRActivity it
 * keeps the ActivityController, so pause then resume can make the activity reload. The last test
 * puts each fragment step directly into the home frame with hand-made arguments and checks only
 * that its proceed button sends a request.
 */
package store.payims.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import store.payims.com.database.DatabaseHandler;

/** Money transfer: DMRActivity with AddNewRemitter, VerifyOTP and AddBeneficiary, against the stand-in. */
public class DmrTest extends AppTest {
    /** Seed remitters: verified with two beneficiaries, registered without OTP, unknown. */
    private static final String SUNIL = "9800000001", POOJA = "9800000002", NEW = "9811111111";

    /** DMRActivity as the drawer's dmr item starts it (a controller, to pause and resume it). */
    private ActivityController<DMRActivity> fromDrawer() {
        // drawer only posts the start; started then consumes the intent and builds the activity
        // from it.
        MainActivity main = home();
        drawer(main, R.id.dmr);
        return started(main);
    }

    private static ActivityController<DMRActivity> started(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(DMRActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent so extras such as the reference passed on to later screens
        // are kept; setup is returned without get so callers can pause and resume it.
        return Robolectric.buildActivity(DMRActivity.class, next).setup();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The number is typed before the click because proceed reads the field at click time; which
     * screen follows depends on the server's reply for that number.
     */
    private static void proceed(DMRActivity a, String mobile) {
        type(a, R.id.mobilenumber, mobile);
        a.findViewById(R.id.btn_proceed).performClick();
    }

    /** A verified remitter's beneficiaries are on show. */
    private static Spinner beneficiaries(DMRActivity a, int count) {
        Spinner spinner = a.findViewById(R.id.beneficiarySpinner);
        // A missing adapter counts as zero rows, so with count 0 the wait passes once the transfer
        // view is visible with an empty list.
        waitUntil(count + " beneficiaries", () -> a.findViewById(R.id.transferView).getVisibility() == View.VISIBLE
                && (spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount()) == count);
        return spinner;
    }

    private static String otpIn(String message) {
        // Exactly six digits after the phrase are captured; a message without it fails with the
        // message as the assertion text.
        Matcher m = Pattern.compile("the OTP is (\\d{6})").matcher(message);
        assertTrue(message, m.find());
        return m.group(1);
    }

    private static void waitToast(String part) {
        // toast() is null until a toast is shown, hence the null check before contains.
        waitUntil("toast with " + part, () -> toast() != null && toast().contains(part));
    }

    @Test
    public void newRemitterIsRegistered() {
        DMRActivity dmr = fromDrawer().get();
        proceed(dmr, NEW);
        waitUntil("AddNewRemitter", () -> shadowOf(dmr).peekNextStartedActivity() != null);
        AddNewRemitter add = follow(dmr, AddNewRemitter.class);
        type(add, R.id.remitter_name, "Neha Gupta");
        type(add, R.id.remitter_city, "Delhi");
        add.findViewById(R.id.btn_proceed).performClick();
        // Checked right after the click with no wait, so the missing date of birth is refused
        // before any request is sent.
        assertEquals("Enter Dob", toast());

        add.findViewById(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 0 here shows as 01 in the field checked
        // below.
        picker.updateDate(2015, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2015-01-15", text(add, R.id.dob));
        add.findViewById(R.id.btn_proceed).performClick();
        // A date of birth under 18 years is refused after the click, and the screen stays open for
        // another try.
        waitToast("at least 18");
        assertFalse(add.isFinishing());

        add.findViewById(R.id.dob).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(add, R.id.pincode, "110001");
        add.findViewById(R.id.btn_proceed).performClick();
        // Waits on the started intent instead of the toast, since the OTP toast and the start of
        // VerifyOTP come from the same reply.
        waitUntil("VerifyOTP", () -> shadowOf(add).peekNextStartedActivity() != null);
        assertTrue(toast(), toast().startsWith("Remitter registered. OTP sent to " + NEW));
        // The OTP is read from the toast rather than fixed, because the server issues it.
        String otp = otpIn(toast());
        VerifyOTP verify = follow(add, VerifyOTP.class);
        // Registration closes itself once it hands over to VerifyOTP.
        assertTrue(add.isFinishing());
        type(verify, R.id.otpView, otp);
        verify.findViewById(R.id.verifyOtp).performClick();
        // Verification success is seen as VerifyOTP finishing, then its toast names the remitter.
        waitUntil("verified", verify::isFinishing);
        assertEquals("Remitter Neha Gupta verified.", toast());
    }

    @Test
    public void otpIsCheckedAndResent() {
        ActivityController<DMRActivity> c = fromDrawer();
        DMRActivity dmr = c.get();
        proceed(dmr, POOJA);
        waitUntil("VerifyOTP", () -> shadowOf(dmr).peekNextStartedActivity() != null);
        VerifyOTP verify = follow(dmr, VerifyOTP.class);
        verify.findViewById(R.id.verifyOtp).performClick();
        // An empty OTP is refused at once, without a request.
        assertEquals("Enter OTP", toast());
        type(verify, R.id.otpView, "000000");
        verify.findViewById(R.id.verifyOtp).performClick();
        // A wrong six-digit code is refused by the server, and the screen stays open.
        waitToast("Invalid OTP");
        assertFalse(verify.isFinishing());

        verify.findViewById(R.id.btn_resend_otp).performClick();
        waitToast("OTP sent to " + POOJA);
        // After a resend, the code to use is the one in the resend toast.
        String otp = otpIn(toast());
        type(verify, R.id.otpView, otp);
        verify.findViewById(R.id.verifyOtp).performClick();
        waitUntil("verified", verify::isFinishing);
        assertEquals("Remitter Pooja Singh verified.", toast());

        // Cycling the kept controller lets DMRActivity resume after VerifyOTP closes; proceeding
        // again with the now verified number shows the transfer view with no beneficiaries.
        c.pause().resume();
        proceed(dmr, POOJA);
        beneficiaries(dmr, 0);
    }

    @Test
    public void beneficiaryIsChosenFromTheHomeTile() {
        MainActivity main = home();
        HomeFragmentNew home = (HomeFragmentNew) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        GridView grid = home.getView().findViewById(R.id.category);
        int tile = -1;
        // Keeps the last index whose op_id is 17; with no match tile stays -1 and the click below
        // goes to position -1.
        for (int i = 0; i < home.opTypes.size(); i++) {
            tile = home.opTypes.get(i).op_id == 17 ? i : tile;
        }
        // The tile click starts DMRActivity directly from MainActivity, so started reads the
        // intent from main.
        grid.performItemClick(null, tile, tile);
        DMRActivity dmr = started(main).get();
        dmr.findViewById(R.id.addbeneficiary).performClick();
        // Adding a beneficiary before any remitter is looked up is refused immediately.
        assertEquals("Please Verify User", toast());

        proceed(dmr, SUNIL);
        Spinner spinner = beneficiaries(dmr, 2);
        // Position 1 is the second of the two seeded beneficiaries; the detail fields update after
        // selection, so the test waits for the name before checking the rest.
        spinner.setSelection(1);
        waitUntil("second beneficiary", () -> text(dmr, R.id.name).equals("Geeta Yadav"));
        assertEquals("112233445566", text(dmr, R.id.acno));
        assertEquals("ICIC0001122", text(dmr, R.id.ifsc));
        assertEquals("9811122244", text(dmr, R.id.mobile));
        assertEquals("ICICI Bank", ((TextView) spinner.getSelectedView()).getText().toString());
    }

    @Test
    public void beneficiaryIsAdded() {
        ActivityController<DMRActivity> c = fromDrawer();
        DMRActivity dmr = c.get();
        proceed(dmr, SUNIL);
        beneficiaries(dmr, 2);
        dmr.findViewById(R.id.addbeneficiary).performClick();
        AddBeneficiary add = follow(dmr, AddBeneficiary.class);
        // The reference DMRActivity holds after lookup is passed to AddBeneficiary as the refno
        // extra.
        assertEquals(add.getIntent().getStringExtra("refno"), dmr.refNo);
        // The bank list arrives asynchronously; seven entries are expected from the reset server.
        waitUntil("bank list", () -> add.bankDataList.size() == 7);

        add.findViewById(R.id.testView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView banks = dialog.findViewById(R.id.rv_items);
        assertEquals(7, banks.getAdapter().getItemCount());
        ((EditText) dialog.findViewById(R.id.txt_search)).setText("hdfc");
        // Typing in the search field filters the adapter straight away, narrowing seven banks to
        // one.
        assertEquals(1, banks.getAdapter().getItemCount());
        // A RecyclerView creates its row views only on layout, so it is measured and laid out here
        // before getChildAt(0) can return a row to click.
        banks.measure(0, 0);
        banks.layout(0, 0, 1000, 1000);
        banks.getChildAt(0).performClick();
        // Picking a bank closes the dialog and puts the bank's name in testView.
        assertFalse(dialog.isShowing());
        assertEquals("HDFC Bank", text(add, R.id.testView));

        type(add, R.id.accout_number, "50100123456");
        type(add, R.id.name, "Anil Mehta");
        type(add, R.id.ifsc_code, "SBIN0001111");
        type(add, R.id.address, "9811100000");
        add.findViewById(R.id.radio_no).performClick();
        add.findViewById(R.id.btn_proceed).performClick();
        // The IFSC prefix has to belong to the chosen bank; a code from another bank is refused
        // and the form stays open.
        waitToast("is not a HDFC Bank branch");
        assertFalse(add.isFinishing());
        type(add, R.id.ifsc_code, "HDFC0001111");
        add.findViewById(R.id.btn_proceed).performClick();
        waitUntil("added", add::isFinishing);
        assertEquals("Beneficiary Anil Mehta added.", toast());

        // Resuming DMRActivity after AddBeneficiary closes reloads the list, so three
        // beneficiaries are awaited and the new one is at position 2.
        c.pause().resume();
        Spinner spinner = beneficiaries(dmr, 3);
        spinner.setSelection(2);
        waitUntil("new beneficiary", () -> text(dmr, R.id.name).equals("Anil Mehta"));
        assertEquals("HDFC0001111", text(dmr, R.id.ifsc));
    }

    /** The title of the result dialog, once it shows the given text. */
    private static TextView result(String part) {
        waitUntil("result dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog that is missing or already dismissed counts as not yet shown, so the wait
            // skips dialogs left over from earlier steps.
            TextView title = d == null || !d.isShowing() ? null : d.findViewById(R.id.title);
            return title != null && title.getText().toString().contains(part);
        });
        // Read again after the wait; the condition above only returned a boolean.
        return ShadowDialog.getLatestDialog().findViewById(R.id.title);
    }

    @Test
    public void moneyIsTransferred() {
        MainActivity main = home();
        drawer(main, R.id.dmr);
        DMRActivity dmr = started(main).get();
        proceed(dmr, SUNIL);
        beneficiaries(dmr, 2);
        waitUntil("first beneficiary", () -> text(dmr, R.id.name).equals("Ramesh Yadav"));
        dmr.findViewById(R.id.finalSubmit).performClick();
        // A missing amount is refused before any request.
        assertEquals("Enter Amount", toast());

        type(dmr, R.id.transferAmount, "2000");
        dmr.findViewById(R.id.finalSubmit).performClick();
        // An amount of 2000 over the 1500.00 wallet balance is refused; the title uses the
        // fav_color colour and OK leaves the transfer screen open.
        TextView title = result("Insufficient balance: your wallet has Rs 1500.00.");
        assertEquals(dmr.getResources().getColor(R.color.fav_color), title.getCurrentTextColor());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(dmr.isFinishing());

        type(dmr, R.id.transferAmount, "1200");
        // The neft button chooses the transfer mode that the result text then names.
        dmr.findViewById(R.id.neft).performClick();
        dmr.findViewById(R.id.finalSubmit).performClick();
        title = result("Rs 1200.00 sent to Ramesh Yadav (A/c 30211234567) by NEFT.");
        // 1500.00 less 1200.00 leaves the 300.00 balance the title ends with, and that the wallet
        // dialog shows below as INR 300.00.
        assertTrue(title.getText().toString().endsWith("Balance: Rs 300.00."));
        assertEquals(dmr.getResources().getColor(R.color.success), title.getCurrentTextColor());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // OK after a successful transfer closes the transfer screen, unlike OK after the refusal.
        assertTrue(dmr.isFinishing());

        main.findViewById(R.id.wallet).performClick();
        waitUntil("wallet balance", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView balance = d == null || !d.isShowing() ? null : d.findViewById(R.id.responce);
            return balance != null && balance.getText().toString().equals("INR 300.00");
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        drawer(main, R.id.rechargereport);
        GetAllTransactionActivity report = follow(main, GetAllTransactionActivity.class);
        ListView list = report.findViewById(R.id.orderlist);
        waitUntil("transaction report", () -> list.getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        // The first report row, joined with "|", carries the service name, the account number, the
        // type, the status and the amount of the transfer just made.
        assertEquals("Money Transfer|30211234567|DmrTransaction|Success|1200.00", String.join("|",
                ((TextView) row.findViewById(R.id.lbltitle)).getText(), ((TextView) row.findViewById(R.id.lbldescription)).getText(),
                ((TextView) row.findViewById(R.id.main_type)).getText(), ((TextView) row.findViewById(R.id.status)).getText(),
                ((TextView) row.findViewById(R.id.amount)).getText()));
    }

    /** A step of the fragment flow in the home screen's frame, with the arguments the step before it passes. */
    private static <T extends Fragment> T step(MainActivity main, T step, String... args) {
        Bundle bundle = new Bundle();
        // args are read as key and value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < args.length; i += 2) {
            bundle.putString(args[i], args[i + 1]);
        }
        step.setArguments(bundle);
        // commitNow runs the replace at once, so the step's view exists when the caller looks up
        // its fields.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, step).commitNow();
        return step;
    }

    /** Proceed sends the step (its progress shows) rather than opening the next step without arguments. */
    private static void send(Fragment step, DatabaseHandler db) {
        step.getView().findViewById(R.id.btn_proceed).performClick();
        // The progress bar has to be showing right after the click, which is how a sent request is
        // told apart from a plain move to the next step.
        assertTrue(step.getClass().getSimpleName() + " sent nothing", db.progressbar.isShowing());
        // Returns once the reply has hidden the progress bar.
        waitUntil("reply", () -> !db.progressbar.isShowing());
    }

    @Test
    public void fragmentStepsAreSent() {
        MainActivity main = home();
        Step1 one = step(main, new Step1());
        ((EditText) one.getView().findViewById(R.id.name)).setText("Sunil Yadav");
        ((EditText) one.getView().findViewById(R.id.mobilenumber)).setText(SUNIL);
        send(one, one.db);

        Step2 two = step(main, new Step2(), "remitterName", "Sunil Yadav", "remitterMobile", SUNIL, "refId", "DMR100001");
        ((EditText) two.getView().findViewById(R.id.otp)).setText("123456");
        send(two, two.db);

        // befeList is a JSON array with one saved beneficiary whose BID is "1", the id that
        // picking it from the list sets.
        Step3 three = step(main, new Step3(), "refId", "DMR100001", "befeList", "[{\"BID\":\"1\",\"BENEFICIARYNAME\":\"Ramesh Yadav\","
                + "\"BENEFICIARYACCOUNTNO\":\"30211234567\",\"BENEFICIARYIFSC\":\"SBIN0004321\",\"BENEFICIARYADDRESS\":\"New Delhi\","
                + "\"BENEFICIARYMOBILE\":\"9811122233\"}]");
        three.getView().findViewById(R.id.listviewbutton).performClick();
        ListView saved = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        // The row is built through the adapter and its select button clicked, without laying out
        // the dialog's list.
        saved.getAdapter().getView(0, null, saved).findViewById(R.id.btn_select).performClick();
        assertEquals("1", three.beneficiaryId);
        // Reset clears the picked beneficiary id to an empty string before new details are typed.
        three.getView().findViewById(R.id.btn_reset).performClick();
        assertEquals("", three.beneficiaryId);
        ((EditText) three.getView().findViewById(R.id.accout_number)).setText("50100123456");
        ((EditText) three.getView().findViewById(R.id.name)).setText("Anil Mehta");
        ((EditText) three.getView().findViewById(R.id.ifsc_code)).setText("HDFC0001111");
        ((EditText) three.getView().findViewById(R.id.address)).setText("Delhi");
        send(three, three.db);
        // The fields typed after the reset are still sent, and the reply's toast asks for a valid
        // beneficiary.
        assertEquals("Please select a valid beneficiary.", toast());

        // Step4 receives the reference and the beneficiary name as earlier steps would pass them.
        Step4 four = step(main, new Step4(), "refId", "DMR100001", "beneficiaryName", "Anil Mehta");
        ((EditText) four.getView().findViewById(R.id.amount)).setText("500");
        send(four, four.db);
    }
}
