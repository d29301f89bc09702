/*
 * Immutable pair of a bank id and its display name, both fixed by the constructor and only read
 * through getters.
 */
package store.payims.com.info;

/**
 * One bank of the money-transfer bank list.
 */
public class BankData {

    private String id;
    private String bankName;

    public BankData(String id, String bankName) {
        this.id = id;
        this.bankName = bankName;
    }

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }
}
