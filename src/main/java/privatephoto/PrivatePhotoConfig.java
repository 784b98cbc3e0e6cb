package privatephoto;

/** Price in diamonds of one private photo of a user, and whether each purchase asks first. */
public class PrivatePhotoConfig {
    public int price;
    public boolean alwaysConfirm;
}
