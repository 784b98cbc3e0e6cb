package item;

/** One answer a question offers. */
public class QaOption {
    public String id;
    public String content;

    public QaOption(String id, String content) {
        this.id = id;
        this.content = content;
    }
}
