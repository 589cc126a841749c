package Post.Global;

/**
 * One element of the input file: a source text and its machine translation, held XML-escaped as
 * they stand in the file, with their languages and the translation system.
 */
public class EvalElement {

    private final int id;
    private final String src;
    private final String srcLng;
    private final String trans;
    private final String transLng;
    private final String sys;

    public EvalElement(int id, String src, String srcLng, String trans, String transLng, String sys) {
        this.id = id;
        this.src = src;
        this.srcLng = srcLng;
        this.trans = trans;
        this.transLng = transLng;
        this.sys = sys;
    }

    public int getId() {
        return id;
    }

    public String getSrc() {
        return src;
    }

    public String getSrcLng() {
        return srcLng;
    }

    public String getTrans() {
        return trans;
    }

    public String getTransLng() {
        return transLng;
    }

    public String getSys() {
        return sys;
    }
}
