package store.payims.com.info;

/**
 * One TRANSACTIONINFO entry of the transfer statement.
 */
public class Info_Transfer {

    public String LOGINUSER;
    public String OTHERUSER;
    public String TRTYPE;
    public String AMOUNT;
    public String STATUS;
    public String INSERTEDTIME;
}
