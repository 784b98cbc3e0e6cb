package bean;

public class Advertisement {
    public String image;
    public String title;
}
