package bean;

/** The system-notice row: latest notice title (defaultTitle when there is none), its time and the unread count. */
public class HeaderInfo {
    public String title;
    public String defaultTitle;
    public long time;
    public int unreadCount;
}
