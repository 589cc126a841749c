package Post.Global;

/**
 * A mutable int that is passed by reference: PostGUI hands the same objects to PostParser,
 * PostProcess and MessageBox, so a count set by one is seen by the others.
 */
public class Int {

    private int value;

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }
}
