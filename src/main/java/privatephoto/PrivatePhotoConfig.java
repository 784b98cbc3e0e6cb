package privatephoto;

/** Price in diamonds of one private photo of a user, whether each purchase asks first, and how locked photos show. */
public class PrivatePhotoConfig {
    public int price;
    public boolean alwaysConfirm;
    public int photoSetting;
}
