package support;

/**
 * How many private photos were bought after a confirmation that could be skipped; 0 means ask again.
 */
public class PrivatePhotoCounter {
    private static final PrivatePhotoCounter INSTANCE = new PrivatePhotoCounter();
    private int count;

    public static PrivatePhotoCounter getInstance() {
        return INSTANCE;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
