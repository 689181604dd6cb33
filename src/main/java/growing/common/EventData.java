package growing.common;

/**
 * EventBus event: strNet names what happened (e.g. "TYPE_PUSH_TOKEN_ID"), t carries the id or
 * value that goes with it.
 */
public class EventData<T> {

    private T t;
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

    public String getStrNet() {
        return strNet;
    }
}
