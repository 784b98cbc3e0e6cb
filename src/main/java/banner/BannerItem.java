/*
 * A banner entry's image, held in a public mutable field.
 */
package banner;

public class BannerItem {
    public String image;
}
