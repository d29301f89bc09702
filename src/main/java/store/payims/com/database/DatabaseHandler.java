/*
 * Keeps the app's local SQLite cache of server-supplied configuration, user session, operator,
 * bank, plan and notification data, and holds the endpoint and placeholder constants used to reach
 * the server. Parser methods (setInit, setInit2, setInit3, setuserdetails, setMyBank,
 * setSystemBank) take an XML string, clear the matching tables and refill them row by row. Getter
 * methods then read those tables, mostly by fixed column index, so the column order in onCreate is
 * part of their contract. Small key rows (idc 1, 2, 3) in the profile, userid and vmn tables act
 * as shared slots for the logged-in user, the app PIN, the mode and the selected VMN. Network and
 * UI helpers (download, connectivity checks, SMS, toasts, a progress dialog, an icon font) ride
 * along on the same instance, which needs the Context given to the constructor.
 */
package store.payims.com.database;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import store.payims.com.XMLParser;
import store.payims.com.info.Info_op_type;

/**
 * Handles Database tasks i.e. add and upgrade database and URLS
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    //Version of database
    private static final int DATABASE_VERSION = 1;

    //Database name
    private static final String DATABASE_NAME = "ms_table.db";

    // MAIN TYPE
    public static String MAIN_TYPE_FILTER = "http://recharge-portal.example/software/users/android_get_all_maintype/";

    // GET LIST OF USER's BANKERS
    public static final String GET_MY_BANKER_LIST = "http://recharge-portal.example/software/user_bankers/get_my_bankers?user_id=";

    // GET LIST OF SPONSOR BANKERS
    public static String GET_SPONSOR_BANKERS_LIST = "https://recharge-portal.example/software/user_bankers/android_sponsor_bankers_list";

    // GET LIST OF SYSTEM BANKERS
    public static final String GET_SYSTEM_BANKER_LIST = "http://recharge-portal.example/software/system_bankers/get_system_bankers";

    // MANAGE USER's BANKERS
    public static final String ADD_NEW_BANK = "http://recharge-portal.example/software/user_bankers/android_manage_user_bankers";

    // GET LIST OF SYSTEM BANKERS
    public static final String GET_SYSTEM_BANKER_LIST_NEW = "http://recharge-portal.example/software/system_bankers/android_manage_system_bankers";

    //fetch bill
    public String  FETCH_BILL="http://recharge-portal.example/software/transactions/android_ajax_fetch_billing_data";

    //pay bill
    public String RECHARGE_SUBMIT="https://recharge-portal.example/software/transactions/recharge3";

    /**
     * Root for every constant below that is built by concatenation; those are fixed once at class
     * load, so changing it moves them but not the absolute URLs declared above it.
     */
    public static final String BASEURL = "https://recharge-portal.example/software";

    /**
     * These are non-final statics, so any caller can reassign them at runtime and later readers
     * will see the new value.
     */
    public static String FUND_REQUEST_New = BASEURL + "/fund_requests/android_fund_request_sent/";
    public static String GET_FUND_REPORT = BASEURL + "/fund_requests/android_fund_request_list/";
    public static String GET_FIELDS_PARAMS = BASEURL + "/params/android_getparams?";
    public static String ReceiptDownload = BASEURL + "/transactions/android_download_pdf_reciept/?transaction_id=";
    public static String TransactionReport = BASEURL + "/transactions/android_get_all_transactions/";
    public static String RefundRequest = BASEURL + "/transactions/android_refund_request/";

    public static int LOGO_HEIGHT = 44;
    public static int LOGO_WIDTH = 71;

    //  DMT URLS

    public static final String DMT_STEP_1 = "http://recharge-portal.example/software/dmr_process_transactions/android_step1";

    public static final String STEP_ONE_MONEY_TRANSFER = "http://recharge-portal.example/software/dmr_process_transactions/android_step1/";
    public static final String STEP_TWO_MONEY_TRANSFER = "https://recharge-portal.example/software/dmr_process_transactions/android_step2/";
    public static final String STEP_THREE_MONEY_TRANSFER = "http://recharge-portal.example/software/dmr_process_transactions/android_step3/";
    public static final String STEP_FOUR_MONEY_TRANSFER = "http://recharge-portal.example/software/dmr_process_transactions/android_step4/";
    public static final String ADD_BENEFICIARY = "http://recharge-portal.example/software/dmr_process_transactions/android_ajax_add_beneficiary/";
    public static final String GET_BANK_LIST = "http://recharge-portal.example/software/dmr_process_transactions/android_bank_list/";
    public static String RE_SEND_OTP = "https://recharge-portal.example/software/dmr_process_transactions/android_send_resend_otp/";
    public static final String FETCH_BEFE_LIST = "http://recharge-portal.example/software/dmr_process_transactions/android_fetch_bene_list/";

    public static final String FILTER_MAINTYPE = BASEURL + "/transactions/android_get_maintype/";
    public static final String REGISTER_URL = BASEURL + "/users/android_registration/";
    public static final String URL_GETID = BASEURL + "/users/get_user/";
    public static final String URLINIT = BASEURL + "/users/get_xml?un=";
    public static final String LOGIN_URL = BASEURL + "/users/android_login/";
    public static final String URLCHANGE = BASEURL + "/users/android_change_password/";
    public static final String FORGOT_PASSWORD_URL = BASEURL + "/users/android_forget_password/";

    public static final String URLOP_TYPE = BASEURL + "/operators/get_op_types";
    public static final String URLOPTR = BASEURL +"/operators/get_operators";
    /**
     * Carries #...# tokens such as #USER# and #PAGE# that must be replaced with real values before
     * the URL is requested; no method in this class performs that substitution.
     */
    public static final String URL_WALLETSTATEMENT = BASEURL + "/wallet_statements/get_all_transactions/?username=#USER#&password=#PASS#&type=#TYPE#&consideras=#CONSI#&fromdate=#FDATE#&todate=#TDATE#&offset=#PAGE#";
    public static final String URL_SUMMARY = BASEURL + "/transactions/get_summery_transactions/?username=#USER#";
    /**
     * Each #TOKEN# here stands for one query parameter; a token left unreplaced is sent to the
     * server literally.
     */
    public static final String URL_TRANSACTION = BASEURL + "/transactions/get_all_transactions/?username=#USER#&password=#PASS#&offset=#PAGE#&date=#DATE#&reload_no=#RNUMBER#&maintype=#MAINTYPE#&opr=#OPID#&sts=#STATUS#&type=#TYPE#";
    public static final String URL_TRANSFER = BASEURL + "/transactions/get_transfer_report/?username=#USER#&password=#PASS#&offset=#PAGE#&date=#DATE#";
    /**
     * Shares the #USER#, #PASS# and #RNUMBER# tokens with the report URLs above and adds
     * #USER_ID#.
     */
    public static final String URL_CHECK_RECHARGES_STATUS = BASEURL + "/transactions/android_get_all_transactions/?username=#USER#&password=#PASS#&reload_no=#RNUMBER#&user_id=#USER_ID#";
    public static final String URL_GET_RECHARGE_STATUS = BASEURL + "/transactions/android_get_recharge_status/?sub_num=";
    public static final String KEY_TRANSACTIONINFO = "TRANSACTIONINFO";
    public static final String KEY_SUMMERY = "ROW";

    public static final String CHKOPERATOR = "http://operator-lookup.example/selectoperator.php?num=";

    /**
     * Placeholder tokens for building request strings, kept in the same #NAME# form as the URL
     * tokens above.
     */
    public static final String TXNID = "#TXNID#";
    public static final String MOBILE = "#MOBILE#";
    public static final String OPERATORCODE = "#OPCODE#";
    public static final String AMOUNT = "#AMOUNT#";
    public static final String BANKCODE = "#BANKCODE#";
    public static final String OLDPASSWDCODE = "#OLDP#";
    public static final String NEWPASSWDCODE = "#NEWP#";
    /**
     * These string keys match the idc numbers under which setInit stores the WEB values, so
     * passing one to getWeb returns that setting; for example getWeb(SAPERATOR) reads the row
     * written with idc 14.
     */
    public static final String SAPERATOR = "14";
    public static final String MSGVAR = "15";
    public static final String MOBVAR = "16";
    public static final String PASS = "17";

    /**
     * Token for extra parameters, to be joined using EXTRA_SEPRATOR.
     */
    public static final String EXTRA_PARAMS = "#EXTRA_PARAMS_INFO#";
    public static final String EXTRA_SEPRATOR = ".";

    public static final String EPINFORMATE = "18";
    public static final String SUPPORT = "";
    public static final String FAQ = "";
    public static final String TNC = "";
    /**
     * Also getWeb keys: "7" reads the BALANCE value, "8" FUND_TRANSFER, "9" FUND_REQUEST, "10"
     * REGISTER, "11" COMPLAINT, "12" LAST5, "13" RECHARGE and "6" LONGCODE, exactly as setInit
     * numbers them.
     */
    public static final String BALANCE = "7";
    public static final String FUND_TRANSFER = "8";
    public static final String FUND_REQUEST = "9";
    public static final String COMPLAINT = "11";
    public static final String LAST5 = "12";
    public static final String RECHARGE = "13";
    public static final String LONGCODE = "6";
    public static final String REGISTER = "10";

    /**
     * Fetches the URL with a blocking HTTP GET, reads exactly Content-Length bytes into a buffer
     * and returns them as a single-line Base64 string (NO_WRAP adds no line breaks). The loop
     * advances x by each read count until the buffer is full; for a 3000-byte body read in chunks
     * of 1024, 1024 and 952, x goes 1024, 2048, 3000 and stops. Every exception is swallowed, so
     * on failure the Base64 of whichever array was current is returned. Runs network I/O, so it
     * must be called off the main thread, as getDownloadBkg does.
     */
    public String DownloadFromUrl(String imageURL) {  //this is the downloader method
        byte[] myImageByte = new byte[1];
        try {
            HttpGet httpRequest = null;
            httpRequest = new HttpGet(imageURL);

            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient
                    .execute(httpRequest);

            HttpEntity entity = response.getEntity();
            // The reported length sizes the whole buffer, so the body is read in one piece rather
            // than streamed.
            int length = (int) entity.getContentLength();
            InputStream is = entity.getContent();


            myImageByte = new byte[length];


            int x = 0;
            int read = 0;

            while (x < myImageByte.length)
            {
                read = is.read(myImageByte, x, myImageByte.length-x);
                x=x+read;

            }



        } catch (Exception ex) {

        }
        return Base64.encodeToString(myImageByte, Base64.NO_WRAP);
    }

    /**
     * Adds an app-PIN-style profile row with idc 2 and blank fields, then an ms_userid row with
     * idc 2 holding the given user and pass. Nothing is deleted first, so each call appends
     * another pair of rows. Any database error is only logged.
     */
    public void changeWebPin(String userID, String pass) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("idc", 2); //idc
            values.put("userid", ""); //userid
            values.put("username", ""); //username
            values.put("password", ""); //password
            values.put("name", ""); //name
            values.put("mobile", ""); //mobile
            values.put("email", ""); //email
            db.insert(TABLE_USERPROFILE, null, values);
            values = new ContentValues();
            values.put("idc", 2); //idc
            values.put("user", userID); //userid
            values.put("pass", pass); //password
            db.insert(TABLE_USERID, null, values);
        } catch (Exception e) {
            Log.d("chk", "changeWebPin" + e);
        }
    }

    /**
     * Rebuilds ms_userprofile and ms_plancode from a login XML. The profile table is emptied
     * first, including any idc 2 app PIN row, then each MAINTAG element becomes a row whose id and
     * idc are its 1-based position, so the first user gets idc 1, the row getUserDetails reads.
     * The password comes from the argument, not the XML, and is stored on every row. Parse or
     * profile insert errors are not caught here and reach the caller; only the plan code section
     * has its own catch.
     */
    public void setuserdetails(String xml, String password) {
        String response = "";

        SQLiteDatabase db = this.getWritableDatabase();
        Document doc;
        XMLParser parser = new XMLParser();
        doc = parser.getDomElement(xml);
        NodeList nl = doc.getElementsByTagName("MAINTAG");

        String userid, username, name, mobile, email;

        // Clearing before inserting keeps ids 1..n free for the explicit id values below.
        db.delete(TABLE_USERPROFILE, null, null);

        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            response = parser.getValue(e, "RESPONSE");
            userid = parser.getValue(e, "USERID");
            username = parser.getValue(e, "USERNAME");
            name = parser.getValue(e, "NAME");
            mobile = parser.getValue(e, "MOBILE");
            email = parser.getValue(e, "EMAIL");
            ContentValues values = new ContentValues();
            values.put("id", i + 1); //id
            values.put("idc", i + 1); //idc
            values.put("userid", userid); //userid
            values.put("username", username); //username
            values.put("password", password); //password
            values.put("name", name); //name
            values.put("mobile", mobile); //mobile
            values.put("email", email); //email
            db.insert(TABLE_USERPROFILE, null, values);


        }
        try {
            // Same plan code refresh as setInit; done in its own try so a bad PLANCODE section
            // cannot undo the profile rows already inserted.
            db.delete(TABLE_PLANCODE, null, null);
            NodeList nl1 = doc.getElementsByTagName("PLANCODE");

            String name1 = null, code= null;
            for (int i = 0; i < nl1.getLength(); i++) {

                Element e = (Element) nl1.item(i);
                name1 = parser.getValue(e, "NAME");
                code = parser.getValue(e, "CODE");


                ContentValues values = new ContentValues();

                values.put("name", name1); //name
                values.put("code", code); //code

                Log.i("" + code, "name gh==" + name1);
                db.insert(TABLE_PLANCODE, null, values);
            }
        } catch (Exception e) {
            Log.i("", "error in get xml plan==" + e);
        }
    }

    /**
     * Removes every profile row, so getUserDetails returns all blanks afterwards and getApp_pin
     * falls back to "1234" until a new PIN row is written.
     */
    public void logout() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USERPROFILE, null, null);
    }

    /**
     * Keeps at most one URL code row by deleting all rows before the insert. Closes the database
     * afterwards; the next getWritableDatabase call on this helper reopens it.
     */
    public void setURLCode(String str) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.i("", "inserturlcode==" + str);
        db.delete(TABLE_URLCODE, null, null);
        ContentValues values = new ContentValues();
        values.put("_urlcode", str);
        Log.i("", "value in url code table==" + str);
        db.insert(TABLE_URLCODE, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Runs DownloadFromUrl on AsyncTask's worker thread with the first URL argument. setInit waits
     * on it with get(), so the calling thread is still blocked until the download finishes.
     */
    class getDownloadBkg extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            return DownloadFromUrl(urls[0]);

        }

    }

    /**
     * Rebuilds the VMN, plan code, WEB settings and logo tables from one init XML. Each of the
     * three sections has its own try, so a failure in one is logged and the next still runs, but a
     * failure partway through a section leaves its table partly filled since the delete has
     * already happened. The WEB section stores the first WEB element's values as rows keyed by idc
     * 1 to 17, which getWeb and the string constants above read back. The database is closed at
     * the end.
     */
    public void setInit(String xml) {
        String vmnNo;

        Log.i("", "vmn get xml==" + xml);
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Document doc;
            XMLParser parser = new XMLParser();

            doc = parser.getDomElement(xml); // getting DOM element
            try {
                db.delete(TABLE_VMN, null, null);
                NodeList nl0 = doc.getElementsByTagName("VMNNO");

                // Each VMNNO becomes a row with id equal to its 1-based position; only the first
                // is marked idc 1, the selected one. With three numbers the rows are (1,1), (2,0),
                // (3,0), so getVmn returns the first until setVmn changes the mark.
                for (int i=0;i<nl0.getLength();i++) {
                    vmnNo = getElementValueVMN(nl0.item(i));

                    ContentValues values = new ContentValues();
                    values.put("id", i + 1); //id
                    values.put("idc", (i == 0) ? 1 : 0); //idc
                    values.put("name", vmnNo); //info
                    Log.i("" + ((i == 0) ? 1 : 0), "value in vmn table==" + vmnNo);
                    db.insert(TABLE_VMN, null, values);
                }
            } catch (Exception e) {
                Log.i("", "error in get xml vmn==" + e);
            }

            try {
                db.delete(TABLE_PLANCODE, null, null);
                NodeList nl1 = doc.getElementsByTagName("PLANCODE");

                String name, code;
                for (int i = 0; i < nl1.getLength(); i++) {

                    Element e = (Element) nl1.item(i);
                    name = parser.getValue(e, "NAME");
                    code = parser.getValue(e, "CODE");


                    ContentValues values = new ContentValues();

                    values.put("name", name); //name
                    values.put("code", code); //code

                    Log.i("" + code, "name gh==" + name);
                    db.insert(TABLE_PLANCODE, null, values);
                }
            } catch (Exception e) {
                Log.i("", "error in get xml plan==" + e);
            }
            try {
                db.delete(TABLE_WEB, null, null);
                db.delete(TABLE_LOGO, null, null);

                // Only the first WEB element is used; any further WEB elements are ignored.
                Element e = (Element) doc.getElementsByTagName("WEB").item(0);
                // These log calls sit in their own try so an error while logging does not skip the
                // inserts that follow.
                try {
                    Log.i("1", "check me==" + parser.getValue(e, "LOGOURL") + "");
                    Log.i("2", "check me==" + parser.getValue(e, "TCURL") + "");
                    Log.i("3", "check me==" + parser.getValue(e, "FAQ") + "");
                    Log.i("4", "check me==" + parser.getValue(e, "SUPPORT") + "");
                    Log.i("5", "check me==" + parser.getValue(e, "FURL") + "");
                    Log.i("6", "check me==" + parser.getValue(e, "LONGCODE") + "");
                    Log.i("7", "check me==" + parser.getValue(e, "BALANCE") + "");
                    Log.i("8", "check me==" + parser.getValue(e, "FUND_TRANSFER") + "");
                    Log.i("9", "check me==" + parser.getValue(e, "FUND_REQUEST") + "");
                    Log.i("10", "check me==" + parser.getValue(e, "REGISTER") + "");
                    Log.i("11", "check me==" + parser.getValue(e, "COMPLAINT") + "");
                    Log.i("12", "check me==" + parser.getValue(e, "LAST5") + "");
                    Log.i("13", "check me==" + parser.getValue(e, "RECHARGE") + "");
                } catch (Exception ex) {
                    Log.i("", "error in get xml web===" + ex);
                    ex.printStackTrace();
                }

                // The idc numbers 1 to 17 below are the keys getWeb and the class's string
                // constants use; keep them in step when adding a setting.
                ContentValues values = new ContentValues();
                values.put("idc", 1); //logo
                values.put("name", parser.getValue(e, "LOGOURL")); //logo
                db.insert(TABLE_WEB, null, values);

                ContentValues values1 = new ContentValues();
                values1.put("idc", 2); //TCURL
                values1.put("name", parser.getValue(e, "TCURL")); //tc
                db.insert(TABLE_WEB, null, values1);


                ContentValues values2 = new ContentValues();
                values2.put("idc", 3); //FAQ
                values2.put("name", parser.getValue(e, "FAQ")); //faq
                db.insert(TABLE_WEB, null, values2);

                ContentValues values3 = new ContentValues();
                values3.put("idc", 4); //SUPPORT
                values3.put("name", parser.getValue(e, "SUPPORT")); //SUPPORT
                db.insert(TABLE_WEB, null, values3);

                ContentValues values4 = new ContentValues();
                values4.put("idc", 5); //FURL
                values4.put("name", parser.getValue(e, "FURL")); //FURL
                db.insert(TABLE_WEB, null, values4);

                ContentValues values5 = new ContentValues();
                values5.put("idc", 6); //LONGCODE
                values5.put("name", parser.getValue(e, "LONGCODE")); //LONGCODE
                db.insert(TABLE_WEB, null, values5);

                ContentValues values6 = new ContentValues();
                values6.put("idc", 7); //BALANCE
                values6.put("name", parser.getValue(e, "BALANCE")); //BALANCE
                db.insert(TABLE_WEB, null, values6);

                ContentValues values7 = new ContentValues();
                values7.put("idc", 8); //FUND_TRANSFER
                values7.put("name", parser.getValue(e, "FUND_TRANSFER")); //FUND_TRANSFER
                db.insert(TABLE_WEB, null, values7);

                ContentValues values8 = new ContentValues();
                values8.put("idc", 9); //FUND_REQUEST
                values8.put("name", parser.getValue(e, "FUND_REQUEST")); //FUND_REQUEST
                db.insert(TABLE_WEB, null, values8);

                ContentValues values9 = new ContentValues();
                values9.put("idc", 10); //REGISTER
                values9.put("name", parser.getValue(e, "REGISTER")); //REGISTER
                db.insert(TABLE_WEB, null, values9);

                ContentValues values10 = new ContentValues();
                values10.put("idc", 11); //COMPLAINT
                values10.put("name", parser.getValue(e, "COMPLAINT")); //COMPLAINT
                db.insert(TABLE_WEB, null, values10);

                ContentValues values11 = new ContentValues();
                values11.put("idc", 12); //LAST5
                values11.put("name", parser.getValue(e, "LAST5"));
                db.insert(TABLE_WEB, null, values11);

                ContentValues values12 = new ContentValues();
                values12.put("idc", 13); //RECHARGE
                values12.put("name", parser.getValue(e, "RECHARGE"));
                db.insert(TABLE_WEB, null, values12);

                ContentValues values13 = new ContentValues();
                values13.put("idc", 14); //SAPERATOR
                values13.put("name", parser.getValue(e, "SAPERATOR"));
                db.insert(TABLE_WEB, null, values13);

                ContentValues values14 = new ContentValues();
                values14.put("idc", 15); //MSGVAR
                values14.put("name", parser.getValue(e, "MSGVAR"));
                db.insert(TABLE_WEB, null, values14);

                ContentValues values15 = new ContentValues();
                values15.put("idc", 16); //MOBVAR
                values15.put("name", parser.getValue(e, "MOBVAR"));
                db.insert(TABLE_WEB, null, values15);

                ContentValues values16 = new ContentValues();
                values16.put("idc", 17); //PASS
                values16.put("name", parser.getValue(e, "PASS"));
                db.insert(TABLE_WEB, null, values16);

                // logo is downloaded and stored Base64 encoded
                ContentValues values17 = new ContentValues();
                // execute(...).get() blocks here until the background download returns, so the
                // logo row is inserted only after the whole image has been fetched and encoded.
                String stl = new getDownloadBkg().execute(parser.getValue(e,
                        "LOGOURL")).get();
                values17.put("logo", stl);
                db.insert(TABLE_LOGO, null, values17);
            } catch (Exception e) {
                Log.i("", "error in get xml web==" + e);
            }

            // Closed only on the normal path; if getWritableDatabase or parsing throws, the outer
            // catch logs and the database stays open.
            db.close(); // Closing database connection
        } catch(Exception e){
            Log.d("chk","setInit:"+e);
        }
    }

    /**
     * Rebuilds ms_operator and ms_additional_info from an operator XML holding a PREPAIDMOBILE and
     * a POSTPAIDMOBILE section. Each OPERATOR in either section adds one operator row plus one
     * ms_additional_info row per nested Additional_row, linked by opid. Both tables are cleared
     * once at the start, so the postpaid rows are added after the prepaid ones. Neither section is
     * null-checked: a missing section makes item(0) null and the next call throws, and that
     * exception, like a non-numeric prepaid RTYPE, is not caught and ends the method.
     */
    public void setInit2(String xml1) {
        Log.d("chk1", xml1);
        SQLiteDatabase db = this.getWritableDatabase();
        Document doc;
        XMLParser parser = new XMLParser();
        doc = parser.getDomElement(xml1);
        Element e = (Element) doc.getElementsByTagName("PREPAIDMOBILE").item(0);
        NodeList nl1 = e.getElementsByTagName("OPERATOR");
        db.delete(TABLE_OPERATOR, null, null);
        db.delete(TABLE_ADDITIONAL_INFO, null, null);
        Log.i("OPERATOR SIZE", "operatore size===" + nl1.getLength());
        for (int i = 0; i < nl1.getLength(); i++) {
            // These initial values are all overwritten by the getValue calls below before use.
            String Rtype = "blank", opname = "-1", op_val = "N/A", opcode = "N/A", logo = "N/A", servicetype = "", opid = "";
            Element e1 = (Element) nl1.item(i);
            Rtype = parser.getValue(e1, "RTYPE");
            op_val = parser.getValue(e1, "OPTYPE");
            opid = parser.getValue(e1, "OPID");
            opname = parser.getValue(e1, "OPNAME");
            opcode = parser.getValue(e1, "OPCODE");
            logo = parser.getValue(e1, "LOGO");
            servicetype = parser.getValue(e1, "SERVICETYPE");
            // Errors in the extra-field rows are swallowed, so the operator row itself is still
            // inserted.
            try {
                NodeList nl2 = e1.getElementsByTagName("Additional_row");
                for (int j = 0; j < nl2.getLength(); j++) {
                    String  addname = "", addkeyname = "", addrequired = "";
                    String addis_numeric="",addmin_len="",addmax_len="";

                    Element e2 = (Element) nl2.item(j);

                    addname = parser.getValue(e2, "addname");
                    addkeyname = parser.getValue(e2, "addkeyname");
                    addrequired = parser.getValue(e2, "addrequired");
                    addis_numeric = parser.getValue(e2, "addis_numeric");
                    addmin_len = parser.getValue(e2, "addmin_len");
                    addmax_len = parser.getValue(e2, "addmax_len");

                    ContentValues values6 = new ContentValues();
                    values6.put("opid", opid);
                    values6.put("name", addname);
                    values6.put("key_name", addkeyname);
                    values6.put("required", addrequired);
                    values6.put("is_numeric", addis_numeric);
                    values6.put("min_len", addmin_len);
                    values6.put("max_len", addmax_len);

                    db.insert(TABLE_ADDITIONAL_INFO, null, values6);

                }
            } catch (Exception ex) {

            }

            ContentValues values = new ContentValues();
            // Prepaid RTYPE is parsed to int; a value such as "abc" throws NumberFormatException,
            // which stops the whole method with the remaining operators unstored.
            values.put("idc", Integer.parseInt(Rtype)); //idc
            values.put("name", opname); //info
            values.put("code", opcode);
            values.put("opid", opid);
            values.put("opservice", servicetype);
            try {
                values.put("logo", logo);

            } catch (Exception e33) {
                e33.printStackTrace();
            }

            db.insert(TABLE_OPERATOR, null, values);
        }
        // Reuses e and nl1 for the postpaid section; the tables are not cleared again, so these
        // rows join the prepaid ones.
        e = (Element) doc.getElementsByTagName("POSTPAIDMOBILE").item(0);
        nl1 = e.getElementsByTagName("OPERATOR");
        Log.i("OPERATOR SIZE", "operatore size===" + nl1.getLength());

        for (int i = 0; i < nl1.getLength(); i++) {
            String Rtype = "", opname = "", op_val = "", opcode = "", logo = "", servicetype = "", opid = "";
            Element e1 = (Element) nl1.item(i);
            Rtype = parser.getValue(e1, "RTYPE");
            op_val = parser.getValue(e1, "OPTYPE");
            opid = parser.getValue(e1, "OPID");
            opname = parser.getValue(e1, "OPNAME");
            opcode = parser.getValue(e1, "OPCODE");
            logo = parser.getValue(e1, "LOGO");
            servicetype = parser.getValue(e1, "SERVICETYPE");

            try {
                NodeList nl2 = e1.getElementsByTagName("Additional_row");
                for (int j = 0; j < nl2.getLength(); j++) {
                    String  addname = "", addkeyname = "", addrequired = "";
                    String addis_numeric="",addmin_len="",addmax_len="";

                    Element e2 = (Element) nl2.item(j);

                    addname = parser.getValue(e2, "addname");
                    addkeyname = parser.getValue(e2, "addkeyname");
                    addrequired = parser.getValue(e2, "addrequired");
                    addis_numeric = parser.getValue(e2, "addis_numeric");
                    addmin_len = parser.getValue(e2, "addmin_len");
                    addmax_len = parser.getValue(e2, "addmax_len");

                    ContentValues values6 = new ContentValues();
                    values6.put("opid", opid);
                    values6.put("name", addname);
                    values6.put("key_name", addkeyname);
                    values6.put("required", addrequired);
                    values6.put("is_numeric", addis_numeric);
                    values6.put("min_len", addmin_len);
                    values6.put("max_len", addmax_len);

                    db.insert(TABLE_ADDITIONAL_INFO, null, values6);

                }
            } catch (Exception ex) {

            }




            Log.d("Values", Rtype + op_val + opname + opcode + logo + "\n");
            ContentValues values1 = new ContentValues();
            // postpaid operators with RTYPE 1 are stored under idc 0
            if(Rtype.equalsIgnoreCase("1"))
            {
                values1.put("idc", "0"); //idc
            }else {
                values1.put("idc", Rtype);
            }
            values1.put("name", opname); //info
            values1.put("code", opcode);
            values1.put("opid", opid);
            values1.put("opservice", servicetype);
            try {
                values1.put("logo", logo);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            db.insert(TABLE_OPERATOR, null, values1);
        }
    }

    /**
     * Replaces ms_op_type with the TYPE entries of the XML and then appends one extra row with
     * op_type 0 and label BillPAY, the same idc value setInit2 uses for postpaid RTYPE "1"
     * operators. OP_ID must be numeric; a parse failure is not caught, leaving the table with only
     * the rows inserted so far and without the BillPAY row.
     */
    public void setInit3(String xml1) {
        SQLiteDatabase db = this.getWritableDatabase();
        Document doc;
        int i;

        XMLParser parser = new XMLParser();
        doc = parser.getDomElement(xml1);
        NodeList nl1 = doc.getElementsByTagName("TYPE");
        db.delete(TABLE_OP_TYPE, null, null);

        Log.i("", "operatore size===" + nl1.getLength());
        for (i = 0; i < nl1.getLength(); i++) {
            String op_id, op_val;
            int op_type;
            Element e = (Element) nl1.item(i);
            op_id = parser.getValue(e, "OP_ID");
            op_val = parser.getValue(e, "OP_VAL");
            op_type = Integer.parseInt(op_id);
            ContentValues values = new ContentValues();
            values.put("op_type", op_type);
            values.put("op_val", op_val);
            Log.i("" + op_val, "Rtype of oppp==" + op_type);
            db.insert(TABLE_OP_TYPE, null, values);
        }
        ContentValues values = new ContentValues();
        values.put("op_type", "0");
        values.put("op_val", "BillPAY");
        Log.i("" + values.get("op_val"), "Rtype of oppp==" + values.get("op_type"));
        db.insert(TABLE_OP_TYPE, null, values);
    }

    /**
     * Returns one list per ms_additional_info row for the given opid, each holding all eight
     * columns in table order: id, opid, name, key_name, required, is_numeric, min_len, max_len.
     * The opid is placed into the SQL text without quotes. An empty result, or any query error
     * (logged), gives an empty list.
     */
    public List<List<String>> getOperatorAdditionalInfo(String opid) {
        List<List<String>> list = new ArrayList<List<String>>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "select * from ms_additional_info where opid=" + opid;

            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    // The first row's id gates the whole loop; when it is non-empty every matching
                    // row is copied, one per loop pass.
                    if (!cursor.getString(0).equals("")) {

                        for (int i = 0; i < cursor.getCount(); i++) {
                            List<String> list11 = new ArrayList<String>();

                            list11.add(cursor.getString(0));
                            list11.add(cursor.getString(1));
                            list11.add(cursor.getString(2));
                            list11.add(cursor.getString(3));
                            list11.add(cursor.getString(4));
                            list11.add(cursor.getString(5));
                            list11.add(cursor.getString(6));
                            list11.add(cursor.getString(7));
                            list.add(list11);
                            cursor.moveToNext();

                        }
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getWeb"+e);
        }

        Log.i("", "check get web==" + list);
        return list;
    }

    /**
     * Returns the value of the first child of elem that is not a text node, or "" when elem is
     * null, has no children or has only text children; for an element child the DOM gives a null
     * value, which is returned as is.
     */
    public final String getElementValue(Node elem) {
        Node kid;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (kid = elem.getFirstChild(); kid != null; kid = kid
                        .getNextSibling()) {
                    if (kid.getNodeType() != Node.TEXT_NODE) {
                        return kid.getNodeValue();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the value of elem's first child, whatever its type; for an element like
     * <VMNNO>5</VMNNO> that is the text "5". Gives "" when elem is null or has no children.
     */
    public final String getElementValueVMN(Node elem) {
        Node kid;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                kid = elem.getFirstChild();
                if(kid != null) {
                    return kid.getNodeValue();
                }
            }
        }
        return "";
    }


    /**
     * Returns each ms_bank row as five strings, skipping id: bank name, code, account number,
     * IFSC, holder name, the order setMyBank fills them.
     */
    public List<List<String>> getBanksList() {
        List<List<String>> list = new ArrayList<List<String>>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            String selectQuery = "SELECT * FROM " + TABLE_BANK;
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    List<String> list11 = new ArrayList<String>();

                    list11.add(cursor.getString(1));
                    list11.add(cursor.getString(2));
                    list11.add(cursor.getString(3));
                    list11.add(cursor.getString(4));
                    list11.add(cursor.getString(5));
                    list.add(list11);
                    cursor.moveToNext();

                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getPlanName"+e);
        }
        return list;
    }

    /**
     * Looks up the opid of the first operator row with this exact name; returns "" when no row
     * matches or on error. The same name under several idc values returns whichever row the cursor
     * yields first.
     */
    public String getOpID(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "";

        try {
            String selectQuery = "select opid from ms_operator where name=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    if (!cursor.getString(0).equals("")) {
                        str = cursor.getString(0);
                    } else {
                        str = "";
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getCache"+e);
        }
        return str;

    } //get operator id by name

    /**
     * Same first-match lookup as getOpID, returning the service type stored by setInit2, or ""
     * when absent or on error.
     */
    public String getOpServiceName(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "";

        try {
            String selectQuery = "select opservice from ms_operator where name=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    if (!cursor.getString(0).equals("")) {
                        str = cursor.getString(0);
                    } else {
                        str = "";
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getCache"+e);
        }
        return str;

    } //get operator service by name

    /**
     * Same first-match pattern for the pinamount column; any query error is logged and "" is
     * returned.
     */
    public String getAmountByName(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "";

        try {
            String selectQuery = "select pinamount from ms_operator where name=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    if (!cursor.getString(0).equals("")) {
                        str = cursor.getString(0);
                    } else {
                        str = "";
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getCache"+e);
        }
        return str;

    } //get pin amount by operator name

    /**
     * Returns the stored logo value for the operator name, or "N/A" when there is no row, the
     * value is empty, or the query fails. Reads by column name rather than index.
     */
    public String getOpLogo(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "N/A";

        try {
            String selectQuery = "select logo from ms_operator where name=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    if (!cursor.getString(cursor.getColumnIndex("logo")).equals("")) {
                        str = cursor.getString(cursor.getColumnIndex("logo"));
                    } else {
                        str = "N/A";
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getCache"+e);
        }
        Log.d("ret", str + "");
        return str;
    } //get operator logo by name

    /**
     * Returns the operator code, or the sentinel "NL" when no row matches, the code is empty, or
     * the query fails; callers should test for "NL" rather than for an empty string.
     */
    public String getCode(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "NL";

        try {
            String selectQuery = "select code from ms_operator where name=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    if (!cursor.getString(0).equals("")) {
                        str = cursor.getString(0);
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getCache"+e);
        }
        return str;
    } //get operator code by name

    /**
     * Looks up a cached code for idc and the first 10 characters of number; a 12-character number
     * is matched on its first 10 only. A number shorter than 10 characters makes substring throw,
     * which is caught, so the method returns "ERR", the same value as a cache miss.
     */
    public String getCache(int idc, String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "ERR";

        try {
            Log.d("chk", "select code from ms_cache where idc=" + idc + " and num='" + number.substring(0, 10) + "'");
            String selectQuery = "select code from ms_cache where idc=" + idc + " and num=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{number.substring(0, 10)});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    if (!cursor.getString(0).equals("")) {
                        str = cursor.getString(0);
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getCache"+e);
        }
        return str;
    }

    /**
     * Adds a cache row keyed by idc and the first 10 characters of number. Existing rows are not
     * replaced, so caching the same key twice leaves two rows and getCache returns whichever comes
     * first. Numbers shorter than 10 characters throw inside the try and nothing is stored.
     */
    public void setCache(int idc, String number, String code) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("idc", idc); //IDC
            values.put("num", number.substring(0, 10)); //NUM
            values.put("code", code); //CODE

            db.insert(TABLE_CACHE, null, values);
        } catch (Exception e) {
            Log.d("chk", "setCache"+e);
        }
    }

    /**
     * The mode lives in the pass column of the ms_userid row with idc 3; "2" is returned when that
     * row is missing, empty, or the query fails.
     */
    public String getMode() {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "2";

        try {
            String selectQuery = "SELECT pass FROM ms_userid where idc=3";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                if (!cursor.getString(0).equals("")) {
                    str = cursor.getString(0);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getMode"+e);
        }
        return str;
    }

    /**
     * Delete-then-insert keeps exactly one idc 3 row after a successful call. The user column is
     * written blank, so getWeb_pin, which reads the same row, returns {"", ""} for a row made
     * here. Returns true even when an error was caught.
     */
    public Boolean setMode(String mode) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_USERID, "idc=3", null);
            ContentValues values = new ContentValues();
            values.put("idc", 3); //IDC
            values.put("user", "");
            values.put("pass", mode); //mode
            db.insert(TABLE_USERID, null, values);

        } catch (Exception e) {
            Log.d("chk", "setMode"+e);
        }
        return true;
    }

    /**
     * Returns the names of operators whose idc equals str, in cursor order; str is inserted into
     * the SQL unquoted. A match count of zero yields an empty array; the two-slot "blank" array
     * survives only if the query itself throws.
     */
    public String[] getOperator(String str) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] str1 = new String[2];
        str1[0] = "blank";
        try {
            String selectQuery = "SELECT id,name FROM ms_operator where idc=" + str;
            Cursor cursor = db.rawQuery(selectQuery, null);
            str1 = new String[cursor.getCount()];
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    str1[i] = cursor.getString(1);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getOperator"+e);
        }
        return str1;
    }

    /**
     * Maps operator name to opid over all operator rows; when two rows share a name, the later
     * row's opid replaces the earlier one.
     */
    public HashMap<String, String> getAllOperatorList() {
        SQLiteDatabase db = this.getWritableDatabase();
        HashMap<String, String> map = new HashMap<String, String>();

        try {
            String selectQuery = "SELECT opid,name FROM ms_operator" ;
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    map.put(cursor.getString(1), cursor.getString(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getOperator"+e);
        }
        return map;
    }


    /**
     * Builds one Info_op_type per ms_op_type row from column 1 (op_type) and column 2 (op_val),
     * including the BillPAY row setInit3 appends. Unlike most getters here it has no try, so a
     * query error reaches the caller.
     */
    public ArrayList<Info_op_type> getOptypearr() {
        ArrayList<Info_op_type> obs = new ArrayList<Info_op_type>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor c1 = db.rawQuery("SELECT * FROM " + TABLE_OP_TYPE, null);
        if (c1.moveToFirst()) {
            do {
                Info_op_type i1 = new Info_op_type();
                i1.op_id(c1.getInt(1));
                i1.op_val(c1.getString(2));
                obs.add(i1);
            } while (c1.moveToNext());
        }

        return obs;
    }


    /**
     * Returns only the bank names (column 1) of ms_bank in cursor order; an empty table gives an
     * empty array.
     */
    public String[] getFundRequest() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] str = new String[2];
        str[0] = "blank";
        try {
            String selectQuery = "SELECT id,name FROM ms_bank";
            Cursor cursor = db.rawQuery(selectQuery, null);
            str = new String[cursor.getCount()];
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    str[i] = cursor.getString(1);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getFundRequest"+e);
        }
        return str;
    }

    /**
     * Returns the code stored for the bank name, which setMyBank fills from RECORDID, or "NL" when
     * not found, empty, or on error.
     */
    public String getBankCodeByName(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "NL";

        try {
            String selectQuery = "select code from ms_bank where name=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    if (!cursor.getString(0).equals("")) {
                        str = cursor.getString(0);
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getBankCodeByName"+e);
        }
        return str;
    }

    /**
     * Formats each ms_bank row for display from column 5 (holder name), 1 (bank), 3 (account
     * number) and 4 (IFSC), so reordering the CREATE statement would change what is shown.
     */
    public String[] getBanks() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] str = new String[2];
        str[0] = "blank";
        try {
            String selectQuery = "SELECT * FROM " + TABLE_BANK;
            Cursor cursor = db.rawQuery(selectQuery, null);
            str = new String[cursor.getCount()];
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    //A/C Holder Name
                    str[i] = "Name: " + cursor.getString(5) + "\nBANK: " + cursor.getString(1) + "\nA/C no: " + cursor.getString(3) + "\nIFSC: " + cursor.getString(4);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getPlanName"+e);
        }
        return str;
    }

    /**
     * Returns plan names from column 1 of ms_plancode; the second column selected here is name
     * because the query lists id first.
     */
    public String[] getPlanName() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] str = new String[2];
        str[0] = "blank";
        try {
            String selectQuery = "SELECT id,name FROM ms_plancode";
            Cursor cursor = db.rawQuery(selectQuery, null);
            str = new String[cursor.getCount()];
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    str[i] = cursor.getString(1);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getPlanName"+e);
        }
        return str;
    }

    /**
     * Returns the code for a plan name, or "NL" when there is no usable match or the query fails.
     */
    public String getPlanCodeByName(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "NL";

        try {
            String selectQuery = "select code from ms_plancode where name=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    if (!cursor.getString(0).equals("")) {
                        str = cursor.getString(0);
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getPlanCodeByName"+e);
        }
        return str;
    }

    /**
     * The app PIN is kept in the userid column of the profile row with idc 2; "1234" is returned
     * when that row is missing, its value is empty, or the query fails.
     */
    public String getApp_pin() {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "1234";

        try {
            String selectQuery = "SELECT userid FROM ms_userprofile where idc=2";

            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                if (!cursor.getString(0).equals("")) {
                    str = cursor.getString(0);
                } else {
                    str = "1234";
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getApp_pin"+e);
        }
        return str;
    }

    /**
     * Deleting idc 2 rows first leaves one PIN row after success, and frees id 2 for the explicit
     * id written below.
     */
    public void changeApp_pin(String appPin) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_USERPROFILE, "idc=2", null);
            ContentValues values = new ContentValues();
            values.put("id", 2);
            values.put("idc", 2); //APPPIN
            values.put("userid", appPin);
            values.put("username", "");
            values.put("password", "");
            values.put("name", "");
            values.put("mobile", "");
            values.put("email", "");
            db.insert(TABLE_USERPROFILE, null, values);
        } catch (Exception e) {
            Log.d("chk", "changeApp_pin"+e);
        }
    }

    /**
     * Fills a Point with the default display's size in pixels through the activity's window
     * manager.
     */
    public android.graphics.Point GetScreenSize(Activity act) {
        android.graphics.Point size = new android.graphics.Point();
        act.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Returns the VMN number currently marked idc 1, or "" when none is marked or on error.
     */
    public String getVmn() {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "";

        try {
            String selectQuery = "SELECT name FROM ms_vmn where idc=1";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                if (!cursor.getString(0).equals("")) {
                    str = cursor.getString(0);
                } else {
                    str = "";
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getVmn"+e);
        }
        return str;
    }

    /**
     * Returns every stored VMN number in cursor order; the two-slot "blank" array is returned only
     * when the query throws.
     */
    public String[] getVmns() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] str = new String[2];
        str[0] = "blank";
        try {
            String selectQuery = "SELECT name FROM ms_vmn";
            Cursor cursor = db.rawQuery(selectQuery, null);
            str = new String[cursor.getCount()];
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    str[i] = cursor.getString(0);
                    Log.w("" + i, "my vmn no===" + str[i]);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getVmns"+e);
        }
        return str;
    }

    /**
     * Returns the id of the VMN marked idc 1, defaulting to 1 when none is marked; that id is what
     * setVmn takes to change the selection.
     */
    public int getVmnId() {
        SQLiteDatabase db = this.getWritableDatabase();
        int id = 1;

        try {
            String selectQuery = "SELECT id FROM ms_vmn where idc=1";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getVmnId"+e);
        }
        return id;
    }

    /**
     * Moves the selection in two updates: every row is set to idc 0, then the row whose id equals
     * vmn_id is set to 1. With vmn_id "2", getVmn afterwards returns the second number stored by
     * setInit. An id that matches no row leaves no VMN selected. Returns true even when an error
     * was caught.
     */
    public Boolean setVmn(String vmn_id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("idc", "0");
            db.update(TABLE_VMN, cv, null, null);
            cv = new ContentValues();
            cv.put("idc", "1");
            db.update(TABLE_VMN, cv, "id=" + vmn_id, null);

        } catch (Exception e) {
            Log.d("chk", "setMode"+e);
        }
        return true;
    }

    /**
     * Returns {user, pass} from the ms_userid row with idc 3; both stay "" when the row is missing
     * or its user is empty, even if pass holds a value.
     */
    public String[] getWeb_pin() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] webpin = {"", ""};

        try {
            String selectQuery = "SELECT user,pass FROM ms_userid where idc=3";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                if (!cursor.getString(0).equals("")) {
                    webpin[0] = cursor.getString(0);
                    webpin[1] = cursor.getString(1);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getWeb_pin"+e);
        }
        return webpin;
    }

    /**
     * Returns the logged-in user as eight strings in the SELECT order (id, idc, userid, username,
     * password, name, mobile, email) from the profile row with idc "1"; null columns and a missing
     * row leave "".
     */
    public String[] getUserDetails() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] details = {"", "", "", "", "", "", "", ""};

        try {
            String selectQuery = "SELECT id,idc,userid,username,password,name,mobile,email FROM ms_userprofile where idc=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{"1"});
            if (cursor.moveToFirst()) {
                for (int i = 0; i < details.length; i++) {
                    if (cursor.getString(i) != null) {
                        details[i] = cursor.getString(i);
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getUserDetails"+e);
        }
        return details;
    }

    /**
     * Returns the WEB setting stored under idc by setInit, for example getWeb("7") gives the
     * BALANCE value; idc goes into the SQL unquoted, and a missing row or error returns "".
     */
    public String getWeb(String idc) {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "";
        try {
            String selectQuery = "select name from ms_web where idc=" + idc;

            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    if (!cursor.getString(0).equals("")) {
                        str = cursor.getString(0);
                    } else {
                        str = "";
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getWeb"+e);
        }
        Log.i("", "check get web==" + str);
        return str;
    }//get varibale by idc

    /**
     * Returns the Base64 logo string saved by setInit from the first ms_logo row, or "" when the
     * table is empty or the read fails; callers decode it themselves.
     */
    public String getLogo() {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "";
        try {
            String selectQuery = "select logo from ms_logo";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    if (!cursor.getString(0).equals("")) {
                        str = cursor.getString(0);
                    } else {
                        str = "";
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getLogo"+e);
        }
        Log.i("", "check get logo==" + str);
        return str;
    } //get logo which is stored in database in encoded form

    /**
     * Adds one operator row without clearing the table; idc must parse as an int, otherwise false
     * is returned and nothing is stored.
     */
    public Boolean updateApp(String idc, String name, String code) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("idc", Integer.parseInt(idc)); //idc
            values.put("name", name); //info
            values.put("code", code); //info
            db.insert(TABLE_OPERATOR, null, values);

        } catch (Exception e) {
            Log.d("chk", "updateApp"+e);
            return false;
        }
        return true;
    }

    /**
     * Clears the op type, WEB, userid, URL code, profile and plan code tables; operator,
     * additional info, cache, VMN, bank, system bank, logo and notification tables keep their
     * rows.
     */
    public void updateDlt() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_OP_TYPE, null, null);
        db.delete(TABLE_WEB, null, null);
        db.delete(TABLE_USERID, null, null);
        db.delete(TABLE_URLCODE, null, null);
        db.delete(TABLE_USERPROFILE, null, null);
        db.delete(TABLE_PLANCODE, null, null);
    }

    /**
     * Returns the single stored URL code written by setURLCode, or "" when none is stored or on
     * error.
     */
    public String getUrlCode() {
        SQLiteDatabase db = this.getWritableDatabase();
        String str = "";

        try {
            String selectQuery = "select _urlcode from ms_urlcode";
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    if (!cursor.getString(0).equals("")) {
                        str = cursor.getString(cursor
                                .getColumnIndexOrThrow("_urlcode"));
                    } else {
                        str = "";
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getWeb"+e);
        }
        Log.i("", "check get URL code==" + str);
        return str;
    }

    /**
     * Writes the rows of several tables to the debug log, one line per row, reading fixed column
     * indexes; a table with fewer columns than indexed throws, and the catch ends the dump at that
     * point.
     */
    public void getLog() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c;
        try {
            c = db.rawQuery("select * from ms_operator", null);
            if (c.moveToFirst()) {
                do {
                    Log.d("chk", "" + c.getString(0));
                } while (c.moveToNext());
            }
            Log.d("chk", "--------------------------------------------");
            c = db.rawQuery("SELECT  * FROM ms_userid", null);
            if (c.moveToFirst()) {

                do {

                    Log.d("chk", c.getString(0) + "  " + c.getString(1) + "  " + c.getString(2) + "  " + c.getString(3));
                } while (c.moveToNext());
            }

            Log.d("chk", "--------------------------------------------");
            c = db.rawQuery("SELECT  * FROM ms_vmn", null);
            if (c.moveToFirst()) {

                do {

                    Log.d("chk", c.getString(0) + "  " + c.getString(1) + "  " + c.getString(2));
                } while (c.moveToNext());
            }
            Log.d("chk", "--------------------------------------------");
            c = db.rawQuery("SELECT  * FROM ms_bank", null);
            if (c.moveToFirst()) {

                do {

                    Log.d("chk", c.getString(0) + "  " + c.getString(1) + "  " + c.getString(2)
                            + "  " + c.getString(3) + "  " + c.getString(4));
                } while (c.moveToNext());
            }
            Log.d("chk",
                    "--------------------------------------------");
            c = db.rawQuery("SELECT  * FROM ms_plancode", null);
            if (c.moveToFirst()) {

                do {

                    Log.d("chk", c.getString(0) + "  " + c.getString(1) + "  " + c.getString(2));
                } while (c.moveToNext());
            }
            Log.d("chk", "--------------------------------------------");
            c = db.rawQuery("SELECT  * FROM ms_logo", null);
            if (c.moveToFirst()) {

                do {

                    Log.d("chk", c.getString(0) + "");
                } while (c.moveToNext());
            }
            Log.d("chk", "--------------------------------------------");
            c = db.rawQuery("SELECT  * FROM ms_web", null);
            if (c.moveToFirst()) {

                do {

                    Log.d("chk", c.getString(0) + "  " + c.getString(1) + "  " + c.getString(2));
                } while (c.moveToNext());


            }

            Log.d("chk",
                    "--------------------------------------------");
            // Only this last cursor is closed, and only when it has rows.
            c = db.rawQuery("SELECT  * FROM ms_cache", null);
            if (c.moveToFirst()) {

                do {

                    Log.d("chk", c.getString(0) + "  " + c.getString(1) + "  " + c.getString(2)
                            + "  " + c.getString(3) + "  ");
                } while (c.moveToNext());
                Log.d("chk",
                        "--------------------------------------------");
                c.close();
            }


        } catch (Exception e) {
            Log.d("db err1", e + "");
        }
    }//show all tables in log

    /**
     * Returns true only when a network is reported connected and an HTTP connection to a fixed
     * external URL answers 200 within a 3-second connect timeout. Performs network I/O, so on
     * Android it has to run off the main thread; any exception yields false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL(
                        "http://www.google.com").openConnection());
                urlc.setConnectTimeout(3000);
                urlc.connect();
                if (urlc.getResponseCode() == 200) {
                    return true;
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }//check internet access by reaching google

    /**
     * Spinner dialog built in the constructor; it is null if construction failed there.
     */
    public ProgressDialog progressbar;

    /**
     * Keeps the context for toasts and connectivity checks, prepares a spinner ProgressDialog, and
     * loads the icon font from assets. Dialog errors are only printed, but a missing font asset
     * makes createFromAsset throw, so the constructor fails.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        try {
            progressbar = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fontAwesomeFont = Typeface.createFromAsset(this.context.getAssets(),
                "fontawesome-webfont.ttf");

    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order in these statements is what the index-based getters rely on, e.g. getBanks
        // reads column 5 as the holder name.
        String CREATE_URLCODE_TABLE = "CREATE TABLE " + TABLE_URLCODE + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "_urlcode TEXT" + ")";
        String CREATE_USERPROFILE_TABLE = "CREATE TABLE " + TABLE_USERPROFILE + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "idc TEXT," + "userid TEXT," + "username TEXT," + "password TEXT,"
                + "name TEXT," + "mobile TEXT," + "email TEXT)";
        String CREATE_USERID_TABLE = "CREATE TABLE " + TABLE_USERID + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "idc INTEGER," + "user TEXT,"
                + "pass TEXT)";
        String CREATE_OPERATOR_TABLE = "CREATE TABLE " + TABLE_OPERATOR + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "idc INTEGER," + "opid TEXT," + "name TEXT," + "code TEXT,"
                + "logo TEXT,"+"opservice TEXT)";
        String CREATE_ADDITIONAL_INFO_TABLE = "CREATE TABLE " + TABLE_ADDITIONAL_INFO + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "opid TEXT," + "name TEXT," + "key_name TEXT," + "required TEXT," + "is_numeric TEXT,"
                + "min_len TEXT," + "max_len TEXT)";
        String CREATE_OP_TYPE = "CREATE TABLE " + TABLE_OP_TYPE + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "op_type INTEGER," + "op_val TEXT)";
        String CREATE_CACHE_TABLE = "CREATE TABLE " + TABLE_CACHE + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "idc INTEGER," + "num TEXT," + "code TEXT)";
        // ms_vmn has no primary key; its ids come from setInit's positions and setVmn selects by
        // them.
        String CREATE_VMN_TABLE = "CREATE TABLE " + TABLE_VMN + "(" + "id INTEGER," + "idc INTEGER," + "name TEXT)";
        String CREATE_PLANCODE_TABLE = "CREATE TABLE " + TABLE_PLANCODE + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "code TEXT," + "name TEXT)";
        String CREATE_BANK_TABLE = "CREATE TABLE " + TABLE_BANK + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "name TEXT," + "code TEXT,"
                + "acno TEXT," + "ifsc TEXT," + "ac_holder_name TEXT" + ")";
        // The logo column is declared BLOB, but setInit stores the Base64 text, and getLogo reads
        // it back with getString.
        String CREATE_LOGO_TABLE = "CREATE TABLE " + TABLE_LOGO + "("
                + "logo BLOB)";
        String CREATE_WEB_TABLE = "CREATE TABLE " + TABLE_WEB + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "idc INTEGER," + "name TEXT)";

        String CREATE_SYSTEM_BANK_TABLE = "CREATE TABLE " + TABLE_SYSTEM_BANK + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "ac_name TEXT," + "code TEXT,"
                + "acno TEXT," + "bank_name TEXT," + "micr TEXT," + "aadhaar TEXT," + "ifsc TEXT" + ")";
        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_All_NOTIFICATIONS + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "name TEXT," + "status TEXT)";

        db.execSQL(CREATE_URLCODE_TABLE);
        db.execSQL(CREATE_USERPROFILE_TABLE);
        db.execSQL(CREATE_USERID_TABLE);
        db.execSQL(CREATE_OPERATOR_TABLE);
            db.execSQL(CREATE_ADDITIONAL_INFO_TABLE);

        db.execSQL(CREATE_OP_TYPE);
        db.execSQL(CREATE_CACHE_TABLE);
        db.execSQL(CREATE_VMN_TABLE);
        db.execSQL(CREATE_PLANCODE_TABLE);
        db.execSQL(CREATE_BANK_TABLE);
        db.execSQL(CREATE_LOGO_TABLE);
        db.execSQL(CREATE_WEB_TABLE);
        db.execSQL(CREATE_SYSTEM_BANK_TABLE);
        db.execSQL(CREATE_NOTIFICATION_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Only shows a toast; no tables are altered or recreated on a version change.
        alert(context, "Databse error");
    }

    /**
     * Several queries above spell these table names literally, so renaming a constant also
     * requires editing those SQL strings.
     */
    private static final String TABLE_URLCODE = "ms_urlcode";
    private static final String TABLE_USERPROFILE = "ms_userprofile";
    private static final String TABLE_USERID = "ms_userid";
    private static final String TABLE_OPERATOR = "ms_operator";
    private static final String TABLE_ADDITIONAL_INFO = "ms_additional_info";

    private static final String TABLE_OP_TYPE = "ms_op_type";
    private static final String TABLE_CACHE = "ms_cache";
    private static final String TABLE_VMN = "ms_vmn";
    private static final String TABLE_PLANCODE = "ms_plancode";
    private static final String TABLE_BANK = "ms_bank";
    private static final String TABLE_LOGO = "ms_logo";
    private static final String TABLE_WEB = "ms_web";

    private static final String TABLE_SYSTEM_BANK = "ms_system_bank";
    private static final String TABLE_All_NOTIFICATIONS = "ms_notifications";

    private Context context;
    public Typeface fontAwesomeFont;

    /**
     * Sends the text through the default SmsManager with no sent or delivery callbacks, so the
     * caller learns nothing about the outcome.
     */
    public static void sendSMS(String phoneNo, String sms) {
        SmsManager sm = SmsManager.getDefault();
        sm.sendTextMessage(phoneNo, null, sms, null, null);
    }

    public void alert(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    /**
     * Checks Wi-Fi first, then mobile data, and returns true if either is available and connected;
     * otherwise shows a short toast and returns false. Unlike isOnline it makes no network
     * request.
     */
    public boolean isInternetConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiNetwork != null && wifiNetwork.isAvailable()
                && wifiNetwork.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (mobileNetwork != null && mobileNetwork.isAvailable()
                && mobileNetwork.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        Toast.makeText(context, "Sorry Not Internet Connection",
                Toast.LENGTH_SHORT).show();
        return false;
    } //check is device connected to internet

    /**
     * Replaces ms_bank with the BANKER entries of the XML. Bank name, record id, account number,
     * IFSC and holder name are stored; the table has no columns for MICR or AADHAAR. Errors after
     * the delete are logged and leave the table partly filled.
     */
    public void setMyBank(String xml) {
        String ACCNAME, NUMBER, BANKNAME, RECORDID, MICR, AADHAAR, IFSC;

        SQLiteDatabase db = this.getWritableDatabase();
        Document doc;
        XMLParser parser = new XMLParser();


        doc = parser.getDomElement(xml); // getting DOM element
        try {
            db.delete(TABLE_BANK, null, null);
            NodeList nl0 = doc.getElementsByTagName("BANKER");


            for (int i = 0; i < nl0.getLength(); i++) {
                Element e = (Element) nl0.item(i);
                ACCNAME = parser.getValue(e, "ACCNAME");
                RECORDID = parser.getValue(e, "RECORDID");
                NUMBER = parser.getValue(e, "NUMBER");
                BANKNAME = parser.getValue(e, "BANKNAME");
                MICR = parser.getValue(e, "MICR");
                AADHAAR = parser.getValue(e, "AADHAAR");
                IFSC = parser.getValue(e, "IFSC");

                ContentValues values = new ContentValues();
                values.put("name", BANKNAME);
                values.put("code", RECORDID);
                values.put("acno", NUMBER);
                values.put("ifsc", IFSC);
                values.put("ac_holder_name", ACCNAME);
                db.insert(TABLE_BANK, null, values);
            }
        } catch (Exception e) {
            Log.i("", "error in get xml==" + e);
        }

    }

    /**
     * Replaces ms_system_bank with the BANKER entries, storing all seven values including MICR and
     * AADHAAR. As in setMyBank, a failure midway is logged and keeps the rows already inserted.
     */
    public void setSystemBank(String xml) {

        String ACCNAME, NUMBER, BANKNAME, RECORDID, MICR, AADHAAR, IFSC;

        SQLiteDatabase db = this.getWritableDatabase();
        Document doc;
        XMLParser parser = new XMLParser();


        doc = parser.getDomElement(xml); // getting DOM element
        try {
            db.delete(TABLE_SYSTEM_BANK, null, null);
            NodeList nl0 = doc.getElementsByTagName("BANKER");


            for (int i = 0; i < nl0.getLength(); i++) {
                Element e = (Element) nl0.item(i);
                ACCNAME = parser.getValue(e, "ACCNAME");
                RECORDID = parser.getValue(e, "RECORDID");
                NUMBER = parser.getValue(e, "NUMBER");
                BANKNAME = parser.getValue(e, "BANKNAME");
                MICR = parser.getValue(e, "MICR");
                AADHAAR = parser.getValue(e, "AADHAAR");
                IFSC = parser.getValue(e, "IFSC");

                ContentValues values = new ContentValues();
                values.put("ac_name", ACCNAME);
                values.put("code", RECORDID);
                values.put("acno", NUMBER);
                values.put("bank_name", BANKNAME);
                values.put("micr", MICR);
                values.put("aadhaar", AADHAAR);
                values.put("ifsc", IFSC);
                db.insert(TABLE_SYSTEM_BANK, null, values);
            }
        } catch (Exception e) {
            Log.i("", "error in get xml==" + e);
        }
    }

    /**
     * Formats each system bank for display from column 1 (account name), 3 (account number), 4
     * (bank name) and 7 (IFSC).
     */
    public String[] getSystemBanks() {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] str = new String[2];
        str[0] = "blank";
        try {
            String selectQuery = "SELECT * FROM " + TABLE_SYSTEM_BANK;
            Cursor cursor = db.rawQuery(selectQuery, null);
            str = new String[cursor.getCount()];
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    //A/C Holder Name
                    str[i] = "Name: " + cursor.getString(1) + "\n" + "A/C no: " + cursor.getString(3) + "\n" + "BANK: " + cursor.getString(4) + "\n" + "IFSC:  " + cursor.getString(7);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getPlanName"+e);
        }
        return str;
    }

    /**
     * Stores a new notification marked "unread" and closes the database afterwards; the next call
     * on this helper reopens it.
     */
    public void addNotification(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("status", "unread");
            db.insert(TABLE_All_NOTIFICATIONS, null, values);
        } catch (Exception exp) {
            Log.i("", "error in get xml plan==" + exp);
        }
        db.close(); // Closing database connection
    }

    /**
     * Marks the notification with the given id as "read"; id is placed into the WHERE clause
     * unquoted, and an id that matches no row changes nothing.
     */
    public void editNotification(String id) {

        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("is db open", "" + db.isOpen());
        if (!db.isOpen()) {

        }
        try {
            ContentValues values = new ContentValues();
            values.put("status", "read");
            db.update(TABLE_All_NOTIFICATIONS, values, "id =" + id, null);
        } catch (Exception e) {
            Log.d("chk", "location"+e);
        }
    }

    /**
     * Returns every notification as [id, name, status] in cursor order, or an empty list on error.
     */
    public List<List<String>> getNotification() {
        List<List<String>> list = new ArrayList<List<String>>();
        SQLiteDatabase db = this.getWritableDatabase();

        try {

            String selectQuery = "SELECT * FROM " + TABLE_All_NOTIFICATIONS;
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    List<String> list11 = new ArrayList<String>();

                    list11.add(cursor.getString(0));
                    list11.add(cursor.getString(1));
                    list11.add(cursor.getString(2));
                    list.add(list11);
                    cursor.moveToNext();

                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("chk", "getOperator"+e);
        }

        return list;
    }

    /**
     * Removes all notifications; new ones then continue from fresh AUTOINCREMENT ids rather than
     * reusing the deleted ones.
     */
    public void deleteAllNotifications() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_All_NOTIFICATIONS, null, null);
    }


}
