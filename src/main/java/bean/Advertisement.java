/*
 * An advertisement's image, held in a public mutable field.
 */
package bean;

public class Advertisement {
    public String image;
}
