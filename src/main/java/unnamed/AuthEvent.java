/*
 * Holds a boolean flag given at construction, plus text that stays null until setText is called.
 */
package unnamed;

public class AuthEvent {
    public boolean flag;

    public String text;

    public AuthEvent(boolean flag) {
        this.flag = flag;
    }

    public String getText() {
        return text;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setText(String text) {
        this.text = text;
    }
}
