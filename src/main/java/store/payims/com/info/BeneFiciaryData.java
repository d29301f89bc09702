/*
 * Keeps six strings describing a beneficiary, all fixed by the constructor and read through
 * getters. There are no setters, so an edited beneficiary needs a new object.
 */
package store.payims.com.info;

/**
 * One beneficiary of the remitter's list.
 */
public class BeneFiciaryData {

    private String bank;
    private String recipient_mobile;
    private String recipient_name;
    private String ifsc;
    private String account;
    private String recipient_id;

    /**
     * Parameter order is bank, mobile, name, ifsc, account, id. All are Strings, so swapping two
     * at a call site compiles silently.
     */
    public BeneFiciaryData(String bank, String recipient_mobile, String recipient_name, String ifsc, String account, String recipient_id) {
        this.bank = bank;
        this.recipient_mobile = recipient_mobile;
        this.recipient_name = recipient_name;
        this.ifsc = ifsc;
        this.account = account;
        this.recipient_id = recipient_id;
    }

    public String getBank() {
        return bank;
    }

    public String getRecipient_mobile() {
        return recipient_mobile;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getAccount() {
        return account;
    }

    public String getRecipient_id() {
        return recipient_id;
    }
}
