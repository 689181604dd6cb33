package growing.common;

/**
 * EventBus event: strNet names what happened (e.g. "TYPE_PUSH_TOKEN_ID"), t (and t1) carry the id
 * or values that go with it.
 */
public class EventData<T> {

    private T t;
    private T t1;
    private String strNet;

    public EventData(String strNet) {
        this.strNet = strNet;
    }

    public EventData(T t, String strNet) {
        this.t = t;
        this.strNet = strNet;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    /** A second value that goes with the event */
    public T getT1() {
        return t1;
    }

    public void setT1(T t1) {
        this.t1 = t1;
    }

    public String getStrNet() {
        return strNet;
    }
}
