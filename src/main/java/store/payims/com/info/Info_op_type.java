package store.payims.com.info;

/**
 * One operator type (service) row of ms_op_type.
 */
public class Info_op_type {

    public int op_id;
    public String op_val;

    public void op_id(int op_id) {
        this.op_id = op_id;
    }

    public void op_val(String op_val) {
        this.op_val = op_val;
    }
}
