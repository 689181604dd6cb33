/*
 * Pairs an account name with a nickname for a group member who can be @-mentioned; only the
 * constructor sets them.
 */
package growing.interflow.domain;

/**
 * 可被 @ 的群成员
 */
public class EaseUser {
    /**
     * 用户名（账号）
     */
    private String username;
    /**
     * 昵称
     */
    private String nick;

    public EaseUser(String username, String nick) {
        this.username = username;
        this.nick = nick;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }
}
