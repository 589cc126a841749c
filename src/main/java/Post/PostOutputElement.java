package Post;

import Post.Global.EvalElement;

/**
 * An input element with its evaluation: the post-edited translation and the comment, held
 * XML-escaped as in the output file, the seconds spent on it, and whether it has been evaluated.
 */
public class PostOutputElement extends EvalElement {

    private String eval = "";
    private String cmt = "";
    private int time;
    private boolean evaluated;

    public PostOutputElement(int id, String src, String srcLng, String trans, String transLng, String sys) {
        super(id, src, srcLng, trans, transLng, sys);
    }

    public String getEval() {
        return eval;
    }

    public void setEval(String eval) {
        this.eval = eval;
    }

    public String getCmt() {
        return cmt;
    }

    public void setCmt(String cmt) {
        this.cmt = cmt;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isEvaluated() {
        return evaluated;
    }

    public void setEvaluated(boolean evaluated) {
        this.evaluated = evaluated;
    }
}
