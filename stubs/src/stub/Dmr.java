package stub;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Money transfer (DMR): remitter look-up, registration and OTP, banks, beneficiaries and the
 * transfer, which debits the agent's wallet and records a DmrTransaction. Step 1 gives a reference
 * number (ourRefNo) that ties the later calls to the agent and the remitter's mobile. The OTP would
 * reach the remitter by SMS; this stand-in says it in its reply instead (and keeps it in the outbox).
 * Replies: step1, step2 and the OTP resend answer a JSON object; the bene list, add beneficiary and
 * step3 a one-element array; the bank list a bare {id: name} object ({} when refused).
 */
final class Dmr {
    private Dmr() {
    }

    static final class Remitter {
        String mobile, name, city, dob, pincode, otp;
        boolean verified;
    }

    static final class Bene {
        String id, remitter, bank, name, account, ifsc, mobile;
    }

    /** The DMR data of one server state: a reset makes a new State and so a new book. */
    static final class Book {
        final Map<String, String[]> banks = new LinkedHashMap<>();
        final Map<String, Remitter> remitters = new LinkedHashMap<>();
        final List<Bene> benes = new ArrayList<>();
        /** ourRefNo to {agent username, remitter mobile}. */
        final Map<String, String[]> refs = new LinkedHashMap<>();
    }

    private static final Map<State, Book> BOOKS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final String PATH = "/software/dmr_process_transactions/";
    private static final String BAD_SESSION = "Invalid login or reference number. Please enter the remitter mobile again.";

    static void register(Router r) {
        r.on(PATH + "android_step1/", Dmr::step1);
        r.on(PATH + "android_step2/", Dmr::step2);
        r.on(PATH + "android_send_resend_otp/", Dmr::resendOtp);
        r.on(PATH + "android_fetch_bene_list/", Dmr::beneList);
        r.on(PATH + "android_bank_list/", Dmr::bankList);
        r.on(PATH + "android_ajax_add_beneficiary/", Dmr::addBeneficiary);
        r.on(PATH + "android_step3/", Dmr::transfer);
    }

    static Book book(State s) {
        return BOOKS.computeIfAbsent(s, k -> {
            Book b = new Book();
            for (Map<String, String> row : s.seed.rows("dmr_banks")) {
                b.banks.put(row.get("id"), new String[]{row.get("name"), row.get("ifsc")});
            }
            for (Map<String, String> row : s.seed.rows("dmr_remitters")) {
                Remitter r = new Remitter();
                r.mobile = row.get("mobile");
                r.name = row.get("name");
                r.city = row.get("city");
                r.dob = row.get("dob");
                r.pincode = row.get("pincode");
                r.verified = "1".equals(row.get("verified"));
                b.remitters.put(r.mobile, r);
            }
            for (Map<String, String> row : s.seed.rows("dmr_beneficiaries")) {
                Bene e = new Bene();
                e.id = row.get("id");
                e.remitter = row.get("remitter");
                e.bank = row.get("bank");
                e.name = row.get("name");
                e.account = row.get("account");
                e.ifsc = row.get("ifsc");
                e.mobile = row.get("mobile");
                b.benes.add(e);
            }
            return b;
        });
    }

    private static void reply(Req q, boolean array, boolean ok, String msg, Object data) throws IOException {
        Map<String, Object> o = Json.obj("RESPONSE", ok, "RESPONSE_MSG", msg);
        if (data != null) {
            o.put("RESPONSE_DATA", data);
        }
        q.json(array ? Json.arr(o) : o);
    }

    /** {agent, remitter mobile} of refno if the login is right and the reference is this agent's, else null. */
    private static String[] session(Req q) {
        State.User u = q.state.login(q.p("username"), q.p("password"));
        String[] ref = book(q.state).refs.get(q.p("refno"));
        return u != null && ref != null && ref[0].equals(u.username) ? ref : null;
    }

    /** A verified remitter of the session, else null. */
    private static Remitter verified(Req q) {
        String[] ref = session(q);
        Remitter r = ref == null ? null : book(q.state).remitters.get(ref[1]);
        return r != null && r.verified ? r : null;
    }

    private static String sendOtp(State s, Remitter r) {
        r.otp = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        s.sms(r.mobile, "Your money transfer OTP is " + r.otp + ".");
        return "OTP sent to " + r.mobile + ". (Stand-in server: no SMS is sent; the OTP is " + r.otp + ".)";
    }

    /** remitter_mobile: clear_step NEWUSER (unknown), EXISTUSER (OTP pending, a new one is sent) or TRANSACTION. */
    static void step1(Req q) throws Exception {
        State.User u = q.state.login(q.p("username"), q.p("password"));
        String mobile = q.p("remitter_mobile").trim();
        if (u == null || !mobile.matches("\\d{10}")) {
            reply(q, false, false, u == null ? "Invalid login details." : "Please enter a valid 10 digit mobile number.", null);
            return;
        }
        Book b = book(q.state);
        String ref = "DMR" + (100001 + b.refs.size());
        b.refs.put(ref, new String[]{u.username, mobile});
        Remitter r = b.remitters.get(mobile);
        String step = r == null ? "NEWUSER" : r.verified ? "TRANSACTION" : "EXISTUSER";
        String msg = r == null ? "Remitter not registered. Please register the remitter."
                : r.verified ? "Welcome " + r.name + "." : sendOtp(q.state, r);
        reply(q, false, true, msg, Json.obj("ourRefNo", ref, "clear_step", step));
    }

    /** With otp: checks it and verifies the remitter. Without: registers the remitter and sends an OTP. */
    static void step2(Req q) throws Exception {
        String[] ref = session(q);
        Book b = book(q.state);
        Remitter r = ref == null ? null : b.remitters.get(ref[1]);
        Object next = Json.obj("ourRefNo", q.p("refno"), "clear_step", "TRANSACTION");
        if (q.params.containsKey("otp")) {
            if (r == null || r.verified) {
                reply(q, false, r != null, ref == null ? BAD_SESSION : r == null ? "Remitter not registered."
                        : "Remitter already verified.", r == null ? null : next);
            } else if (r.otp == null || !r.otp.equals(q.p("otp").trim())) {
                reply(q, false, false, "Invalid OTP. Please try again.", null);
            } else {
                r.verified = true;
                r.otp = null;
                reply(q, false, true, "Remitter " + r.name + " verified.", next);
            }
            return;
        }
        String name = q.p("remitter_name").trim();
        String city = q.p("remitter_city").trim();
        String pin = q.p("remitter_pincode").trim();
        LocalDate dob = null;
        try {
            dob = LocalDate.parse(q.p("remitter_dob").trim());
        } catch (RuntimeException e) {
            // answered below
        }
        String problem = ref == null ? BAD_SESSION
                : r != null ? "Remitter " + ref[1] + " is already registered."
                : !name.matches("[A-Za-z][A-Za-z .]*") ? "Please enter the remitter's name."
                : city.isEmpty() ? "Please enter the city."
                : dob == null ? "Please enter the date of birth."
                : Period.between(dob, LocalDate.now()).getYears() < 18 ? "The remitter must be at least 18 years old."
                : !pin.isEmpty() && !pin.matches("\\d{6}") ? "Please enter a valid 6 digit pincode." : null;
        if (problem != null) {
            reply(q, false, false, problem, null);
            return;
        }
        r = new Remitter();
        r.mobile = ref[1];
        r.name = name;
        r.city = city;
        r.dob = dob.toString();
        r.pincode = pin;
        b.remitters.put(r.mobile, r);
        reply(q, false, true, "Remitter registered. " + sendOtp(q.state, r),
                Json.obj("ourRefNo", q.p("refno"), "clear_step", "EXISTUSER"));
    }

    static void resendOtp(Req q) throws Exception {
        String[] ref = session(q);
        Remitter r = ref == null ? null : book(q.state).remitters.get(ref[1]);
        if (r == null || r.verified) {
            reply(q, false, false, ref == null ? BAD_SESSION : r == null ? "Remitter not registered."
                    : "Remitter already verified.", null);
            return;
        }
        reply(q, false, true, sendOtp(q.state, r), null);
    }

    /** bene_list of {bank, recipient_mobile, recipient_name, ifsc, account, recipient_id}. */
    static void beneList(Req q) throws Exception {
        Remitter r = verified(q);
        if (r == null) {
            reply(q, true, false, session(q) == null ? BAD_SESSION : "Remitter not verified.", null);
            return;
        }
        Book b = book(q.state);
        List<Object> list = new ArrayList<>();
        for (Bene e : b.benes) {
            if (e.remitter.equals(r.mobile)) {
                list.add(Json.obj("bank", b.banks.get(e.bank)[0], "recipient_mobile", e.mobile,
                        "recipient_name", e.name, "ifsc", e.ifsc, "account", e.account, "recipient_id", e.id));
            }
        }
        reply(q, true, true, list.size() + " beneficiaries.", Json.obj("bene_list", list));
    }

    static void bankList(Req q) throws Exception {
        Map<String, Object> banks = new LinkedHashMap<>();
        if (session(q) != null) {
            for (Map.Entry<String, String[]> e : book(q.state).banks.entrySet()) {
                banks.put(e.getKey(), e.getValue()[0]);
            }
        }
        q.json(banks);
    }

    /** The IFSC must belong to the chosen bank (its first four letters); verify=1 checks the account too. */
    static void addBeneficiary(Req q) throws Exception {
        Remitter r = verified(q);
        Book b = book(q.state);
        String[] bank = b.banks.get(q.p("bank_id"));
        String account = q.p("beneficiaryAccountNo").trim();
        String name = q.p("beneficiaryName").trim();
        String ifsc = q.p("beneficiaryIFSC").trim().toUpperCase();
        String mobile = q.p("beneficiaryMobile").trim();
        boolean known = false;
        for (Bene e : b.benes) {
            known |= r != null && e.remitter.equals(r.mobile) && e.account.equals(account) && e.ifsc.equals(ifsc);
        }
        String problem = r == null ? (session(q) == null ? BAD_SESSION : "Remitter not verified.")
                : bank == null ? "Please select a valid bank."
                : !account.matches("\\d{9,18}") ? "Please enter a valid account number (9 to 18 digits)."
                : !name.matches("[A-Za-z][A-Za-z .]*") ? "Please enter the beneficiary's name."
                : !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") ? "Please enter a valid IFSC code."
                : !ifsc.startsWith(bank[1]) ? "IFSC " + ifsc + " is not a " + bank[0] + " branch."
                : !mobile.matches("\\d{10}") ? "Please enter a valid 10 digit mobile number."
                : known ? "This beneficiary is already added." : null;
        if (problem != null) {
            reply(q, true, false, problem, null);
            return;
        }
        Bene e = new Bene();
        long id = 0;
        for (Bene x : b.benes) {
            id = Math.max(id, Long.parseLong(x.id));
        }
        e.id = String.valueOf(id + 1);
        e.remitter = r.mobile;
        e.bank = q.p("bank_id");
        e.name = name;
        e.account = account;
        e.ifsc = ifsc;
        e.mobile = mobile;
        b.benes.add(e);
        reply(q, true, true, "Beneficiary " + name + " added" + ("1".equals(q.p("verify"))
                ? "; account " + account + " verified." : "."), null);
    }

    /** transferType 1 = IMPS, 2 = NEFT; the amount within the [dmr] min and max and the agent's balance. */
    static void transfer(Req q) throws Exception {
        State s = q.state;
        Remitter r = verified(q);
        Bene bene = null;
        for (Bene e : book(s).benes) {
            if (r != null && e.remitter.equals(r.mobile) && e.id.equals(q.p("beneid"))
                    && e.account.equals(q.p("beneAccountNo")) && e.ifsc.equalsIgnoreCase(q.p("beneIFSC"))) {
                bene = e;
            }
        }
        String mode = "1".equals(q.p("transferType")) ? "IMPS" : "2".equals(q.p("transferType")) ? "NEFT" : null;
        double amount = -1;
        try {
            amount = State.round(Double.parseDouble(q.p("transferAmount").trim()));
        } catch (NumberFormatException e) {
            // answered below
        }
        double min = Double.parseDouble(s.seed.values("dmr").getOrDefault("min", "1"));
        double max = Double.parseDouble(s.seed.values("dmr").getOrDefault("max", "25000"));
        State.User u = r == null ? null : s.user(session(q)[0]);
        String problem = r == null ? (session(q) == null ? BAD_SESSION : "Remitter not verified.")
                : bene == null ? "Please select a valid beneficiary."
                : mode == null ? "Please choose IMPS or NEFT."
                : amount < min || amount > max ? "The amount must be from Rs " + State.money(min) + " to Rs " + State.money(max) + "."
                : amount > u.balance ? "Insufficient balance: your wallet has Rs " + State.money(u.balance) + "." : null;
        if (problem != null) {
            reply(q, true, false, problem, null);
            return;
        }
        State.Txn t = new State.Txn();
        t.user = u.username;
        t.reloadNo = bene.account;
        t.mainType = "DmrTransaction";
        t.type = "D";
        t.operator = "";
        for (State.Operator o : s.operators) {
            t.operator = "17".equals(o.type) ? o.id : t.operator;
        }
        t.amount = amount;
        t.status = "Success";
        t.refundStatus = "";
        t.way = "GPRS";
        t.opTxnId = mode + String.format("%010d", ThreadLocalRandom.current().nextLong(10000000000L));
        s.addTxn(t);
        s.post(u, "DmrTransaction", "dr", amount, mode + " to " + bene.name + " A/c " + bene.account
                + " for remitter " + r.mobile, t.txnId);
        reply(q, true, true, "Rs " + State.money(amount) + " sent to " + bene.name + " (A/c " + bene.account + ") by "
                + mode + ". Ref " + t.opTxnId + ". Balance: Rs " + State.money(u.balance) + ".", null);
    }
}
