package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One change of a ticket update message (mid 4): kind N (new), D (deleted) or E (edited), the
 * path to the changed value (ticket id, then field), and the values before (lhs) and after (rhs).
 */
public class DifferenceDataEntity<L, R> {

    @SerializedName("kind")
    private String kind;

    @SerializedName("path")
    private List<Object> path;

    @SerializedName("lhs")
    private L lhs;

    @SerializedName("rhs")
    private R rhs;

    public List<Object> getPath() {
        return path;
    }

    public R getRhs() {
        return rhs;
    }

    @Override
    public String toString() {
        return "DifferenceDataEntity{" +
                "kind='" + kind + '\'' +
                ", path=" + path +
                ", lhs=" + lhs +
                ", rhs=" + rhs +
                '}';
    }
}
