/*
 * General message object. An int Type says what the message means, and Id, Name, SignId, Count and
 * Index carry whatever that Type needs. Nothing is validated or defaulted, so unset Strings read
 * null and unset ints read 0. Senders and receivers have to agree on which fields each Type fills.
 */
package growing.model;

/**
 * EventBus 通用消息
 */
public class EventBusModel {

    private int Type;
    private String Id;
    private String Name;
    private String SignId;
    private int Count;
    private int Index;

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getSignId() {
        return SignId;
    }

    public void setSignId(String SignId) {
        this.SignId = SignId;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int Index) {
        this.Index = Index;
    }
}
