package store.payims.com.info;

/**
 * One operator circle of the circle spinner; the spinner shows its title.
 */
public class OperatorCircle {

    private String id;
    private String title;

    public OperatorCircle(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return title;
    }
}
