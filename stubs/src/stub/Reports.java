/*
 * Builds report responses from the state's transaction and wallet lists: rows are filtered to the
 * user, sorted newest first and cut to one page of the seed's [reports] page size, 10 when unset;
 * refund, summary and receipt check no password, and receipt returns a PDF built by pdf.
 */
package stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Reports read back from the state: recharge status, transaction report with refund and receipt,
 * summary, wallet and transfer statements. Paged reports take "offset" as a page number (0, 1, ...)
 * of [reports] page rows.
 */
final class Reports {
    private Reports() {
    }

    static void register(Router r) {
        r.on("/software/transactions/android_get_all_transactions/", Reports::transactions);
        r.on("/software/transactions/android_refund_request/", Reports::refund);
        r.on("/software/transactions/android_download_pdf_reciept/", Reports::receipt);
        r.on("/software/transactions/get_summery_transactions/", Reports::summary);
        r.on("/software/wallet_statements/get_all_transactions/", Reports::wallet);
        r.on("/software/transactions/get_transfer_report/", Reports::transfers);
    }

    /**
     * username, password, user_id and either forstatus=1 with reload_no (every transaction of that
     * number) or the report filters status, maintype (labels), fromdate, todate and offset:
     * [{RESPONSE, RESPONSE_MSG: {TRANSACTIONINFO: [18 keys]} or a message}]; a page past the
     * last one is an empty list.
     */
    static void transactions(Req q) throws Exception {
        State s = q.state;
        State.User u = s.login(q.p("username"), q.p("password"));
        if (u == null || !(q.p("user_id").isEmpty() || u.id.equals(q.p("user_id")))) {
            q.json(Json.arr(Json.obj("RESPONSE", false, "RESPONSE_MSG", "Invalid User Credentials")));
            return;
        }
        boolean forStatus = !q.p("forstatus").isEmpty();
        String from = q.p("fromdate"), to = q.p("todate");
        List<State.Txn> rows = new ArrayList<>();
        for (State.Txn t : s.txns) {
            boolean match = forStatus ? q.p("reload_no").trim().equals(t.reloadNo)
                    : is(key(s, q.p("status")), t.status) && is(key(s, q.p("maintype")), t.mainType)
                    && within(t.inserted, from, to);
            if (t.user.equals(u.username) && match) {
                rows.add(t);
            }
        }
        rows.sort(Comparator.comparing((State.Txn t) -> t.inserted).thenComparing(t -> Long.parseLong(t.recordId)).reversed());
        int page = forStatus ? 0 : page(q);
        rows = forStatus ? rows : page(s, rows, page);
        if (rows.isEmpty() && page == 0) {
            String msg = forStatus ? "No transaction found for " + q.p("reload_no").trim() + "." : "No Record Found.";
            q.json(Json.arr(Json.obj("RESPONSE", false, "RESPONSE_MSG", msg)));
            return;
        }
        List<Object> info = new ArrayList<>();
        for (State.Txn t : rows) {
            State.Operator o = s.operator(t.operator);
            info.add(Json.obj("LOGINID", t.user, "RELOADNO", t.reloadNo, "MAINTYPE", t.mainType, "TYPE", t.type,
                    "OPERATOR", o == null ? t.operator : o.name, "OPERATOR_MAINTYPE", o == null ? "" : s.opTypeName(o.type),
                    "Service", o == null ? "" : o.service, "OPERATORLOGO", o == null || o.logo.equals("N/A") ? "" : o.logo,
                    "AMOUNT", State.money(t.amount), "FOR_REFUND_TXNID", t.txnId, "RECORD_ID", t.recordId,
                    "OP_TXNID", t.opTxnId, "CASHBACKAMOUNT", State.money(t.cashback), "STATUS", t.status,
                    "REFUND_STATUS", t.refundStatus, "WAY", t.way, "UPDATEDTIME", t.updated, "INSERTEDTIME", t.inserted));
        }
        q.json(Json.arr(Json.obj("RESPONSE", true, "RESPONSE_MSG", Json.obj("TRANSACTIONINFO", info))));
    }

    /**
     * data = a TXN id (the app sends no login with it): the transaction is marked for refund unless
     * it already has a complaint or refund, or has failed.
     */
    static void refund(Req q) throws Exception {
        State.Txn t = null;
        for (State.Txn x : q.state.txns) {
            // The loop does not stop at the first match, so the last transaction with that id
            // wins.
            t = x.txnId.equals(q.p("data").trim()) ? x : t;
        }
        String problem = t == null ? "Transaction not found."
                : t.refundStatus != null && !t.refundStatus.isEmpty() ? "Transaction " + t.txnId + " already has a complaint or refund: " + t.refundStatus + "."
                : "Fail".equals(t.status) ? "Transaction " + t.txnId + " failed: nothing to refund." : null;
        if (problem != null) {
            q.json(Json.arr(Json.obj("RESPONSE", false, "RESPONSE_MSG", problem)));
            return;
        }
        t.refundStatus = "Requested";
        q.json(Json.arr(Json.obj("RESPONSE", true, "RESPONSE_MSG",
                Json.obj("display_msg", "Refund request for " + t.txnId + " registered."))));
    }

    /** transaction_id (RECORD_ID), user_id: a one-page PDF receipt of the user's successful transaction. */
    static void receipt(Req q) throws Exception {
        State s = q.state;
        State.User u = s.userById(q.p("user_id"));
        State.Txn t = null;
        for (State.Txn x : s.txns) {
            t = u != null && x.recordId.equals(q.p("transaction_id")) && x.user.equals(u.username) ? x : t;
        }
        if (t == null || !t.status.equals("Success")) {
            q.send(404, "text/plain", "No receipt for this transaction.".getBytes(StandardCharsets.UTF_8));
            return;
        }
        State.Operator o = s.operator(t.operator);
        q.send(200, "application/pdf", pdf("Payment Receipt", "Transaction ID: " + t.txnId, "Date: " + t.inserted,
                "Customer: " + u.name + " (" + u.username + ")", "Number: " + t.reloadNo,
                "Operator: " + (o == null ? t.operator : o.name), "Type: " + t.mainType,
                "Amount: Rs " + State.money(t.amount), "Status: " + t.status, "Operator reference: " + t.opTxnId));
    }

    /**
     * username (no password is sent): XMLDATA with TotalSuccess, TotalFail, TotalPending of the
     * transactions, then DebitNote and Transfer rows (Type D or C, Amount, Rows) of the wallet.
     */
    static void summary(Req q) throws Exception {
        State s = q.state;
        State.User u = s.user(q.p("username"));
        if (u == null) {
            q.text("NO DATA FUOUND");
            return;
        }
        double ok = 0, fail = 0, pending = 0;
        for (State.Txn t : s.txns) {
            if (t.user.equals(u.username)) {
                ok += t.status.equals("Success") ? t.amount : 0;
                fail += t.status.equals("Fail") ? t.amount : 0;
                // Any status other than Success or Fail counts as pending.
                pending += t.status.equals("Success") || t.status.equals("Fail") ? 0 : t.amount;
            }
        }
        Xml x = new Xml("SUMMARY").open("XMLDATA").add("TotalSuccess", grouped(ok)).add("TotalFail", grouped(fail))
                .add("TotalPending", grouped(pending)).close();
        for (String[] group : new String[][]{{"Debitnote", "DebitNote"}, {"Transfer", "Transfer"}}) {
            for (String consider : new String[]{"dr", "cr"}) {
                double sum = 0;
                int n = 0;
                for (State.Wallet w : s.wallet) {
                    if (w.user.equals(u.username) && w.type.equals(group[0]) && w.consider.equals(consider)) {
                        sum += w.amount;
                        n++;
                    }
                }
                if (n > 0) {
                    x.open(group[1]).add("Type", consider.equals("dr") ? "D" : "C").add("Amount", grouped(sum)).add("Rows", n).close();
                }
            }
        }
        q.xml(x);
    }

    /**
     * username, password, type (text searched in type, transaction and narration), consideras
     * (cr, dr or ""), fromdate, todate, offset: WALLET rows, newest first.
     */
    static void wallet(Req q) throws Exception {
        State s = q.state;
        State.User u = s.login(q.p("username"), q.p("password"));
        if (u == null) {
            q.text("Invalid User Credentials");
            return;
        }
        String find = q.p("type").trim().toLowerCase(Locale.ROOT);
        List<State.Wallet> rows = newest(s.wallet, w -> w.user.equals(u.username) && is(q.p("consideras"), w.consider)
                && (w.type + " " + w.transaction + " " + w.narration).toLowerCase(Locale.ROOT).contains(find)
                && within(w.created, q.p("fromdate"), q.p("todate")));
        Xml x = new Xml("WALLETS");
        for (State.Wallet w : page(s, rows, page(q))) {
            x.open("WALLET").add("USER", w.user).add("TRANSACTION", w.transaction).add("TYPE", w.type)
                    .add("CONSIDER", w.consider).add("AMOUNT", State.money(w.amount)).add("OPENBAL", State.money(w.open))
                    .add("CLOSEBAL", State.money(w.close)).add("NARRATION", w.narration).add("CREATED", w.created).close();
        }
        q.xml(x);
    }

    /**
     * username, password, date = "from:to" (either may be empty), offset: TRANSACTIONINFO rows of the
     * user's wallet transfers, the other user being the one booked on the same transaction.
     */
    static void transfers(Req q) throws Exception {
        State s = q.state;
        State.User u = s.login(q.p("username"), q.p("password"));
        if (u == null) {
            q.text("Invalid User Credentials");
            return;
        }
        String[] date = (q.p("date") + ":").split(":", -1);
        List<State.Wallet> rows = newest(s.wallet, w -> w.user.equals(u.username) && w.type.equals("Transfer")
                && within(w.created, date[0].trim(), date[1].trim()));
        Xml x = new Xml("TRANSFERS");
        for (State.Wallet w : page(s, rows, page(q))) {
            String other = "";
            for (State.Wallet o : s.wallet) {
                other = java.util.Objects.equals(o.transaction, w.transaction) && o.type.equals("Transfer") && !o.user.equals(w.user) ? o.user : other;
            }
            x.open("TRANSACTIONINFO").add("LOGINUSER", w.user).add("OTHERUSER", other)
                    .add("TRTYPE", w.consider.equals("cr") ? "Cr" : "Dr").add("AMOUNT", State.money(w.amount))
                    .add("STATUS", "Success").add("INSERTEDTIME", w.created).close();
        }
        q.xml(x);
    }

    /** An empty filter matches everything; else the value, ignoring case. */
    private static boolean is(String filter, String value) {
        return filter.trim().isEmpty() || filter.trim().equalsIgnoreCase(value);
    }

    /** The key of a filter label the app sends back (seed [maintypes]), else the text itself. */
    private static String key(State s, String label) {
        for (Map<String, String> r : s.seed.rows("maintypes")) {
            if (r.get("label").equalsIgnoreCase(label.trim())) {
                return r.get("key");
            }
        }
        return label;
    }

    /** The date part (yyyy-MM-dd) of a time lies within from and to; an empty end is open. */
    private static boolean within(String time, String from, String to) {
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    private static List<State.Wallet> newest(List<State.Wallet> all, Predicate<State.Wallet> keep) {
        List<State.Wallet> rows = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (keep.test(all.get(i))) {
                rows.add(all.get(i));
            }
        }
        rows.sort(Comparator.comparing((State.Wallet w) -> w.created).reversed());
        return rows;
    }

    private static int page(Req q) {
        return q.p("offset").matches("\\d{1,6}") ? Integer.parseInt(q.p("offset")) : 0;
    }

    private static <T> List<T> page(State s, List<T> rows, int page) {
        int size = Integer.parseInt(s.seed.values("reports").getOrDefault("page", "10"));
        // With a page size of 10, page 2 gives rows 20 to 29, and a page past the end gives an
        // empty list.
        return rows.subList(Math.min(rows.size(), page * size), Math.min(rows.size(), (page + 1) * size));
    }

    /** Money with thousands commas, e.g. "2,600.00". */
    private static String grouped(double v) {
        return String.format(Locale.ROOT, "%,.2f", v);
    }

    /** A one-page PDF 1.4 document: the first line as a heading, the others below it (Helvetica). */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT\n/F1 18 Tf\n50 780 Td\n");
        for (int i = 0; i < lines.length; i++) {
            // Characters outside printable ASCII become ?, and backslashes and parentheses are
            // escaped so the PDF string literal stays intact.
            String line = lines[i].replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append(i == 0 ? "" : i == 1 ? "/F1 11 Tf\n0 -32 Td\n" : "0 -18 Td\n").append('(').append(line).append(") Tj\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // Each xref entry records the offset where its object starts, and the character count
            // equals the byte offset because the output is ASCII.
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
