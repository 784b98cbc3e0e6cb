package params;

/** primitive: the app's own goods list is wanted even where the server would send a pay link. */
public class DiamondParams {
    public boolean primitive;

    public static DiamondParams create(boolean primitive) {
        DiamondParams params = new DiamondParams();
        params.primitive = primitive;
        return params;
    }
}
