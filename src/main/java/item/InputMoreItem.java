package item;

/** An entry of the chat's more panel. */
public class InputMoreItem {
    public String title;
    public int iconRes;

    public InputMoreItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
