package model;

/** data: the text the leave dialog shows. */
public class InterceptInfo {
    public String data;
}
